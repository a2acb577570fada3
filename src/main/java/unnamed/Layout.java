package unnamed;

/**
 * Card sizes and spacings, sized so that a 13-card hand and a 13-card seat fit on 240x320. The
 * canvas sets the spacings when it is built.
 */
final class Layout {
    static int seatCardWidth = 20;
    static int seatCardHeight = 28;
    static int handCardWidth = 30;
    static int handCardHeight = 42;
    static int centerCardWidth = 20;
    static int seatSpacing;
    static int handSpacing;
}
