package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Cards are 1..52: rank (card - 1) / 4 from 3 up to A and 2, suit (card - 1) % 4 spades, clubs,
 * diamonds, hearts.
 */
final class CardRenderer {
    private static final String[] RANKS = {"3", "4", "5", "6", "7", "8", "9", "10", "J", "Q", "K", "A", "2"};
    private static final String[] SUITS = {"\u2660", "\u2663", "\u2666", "\u2665"};

    /** Size 1 is a seat card, 2 a hand card; raised lifts the card a few pixels. */
    static void drawCard(byte card, Graphics g, int x, int y, int colour, boolean raised, int size) {
        int width = size == 1 ? Layout.seatCardWidth : Layout.handCardWidth;
        int height = size == 1 ? Layout.seatCardHeight : Layout.handCardHeight;
        if (raised) {
            y -= 4;
        }
        g.setColor(colour);
        g.fillRect(x, y, width, height);
        g.setColor(0);
        g.drawRect(x, y, width - 1, height - 1);
        int suit = (card - 1) % 4;
        g.setColor(suit >= 2 ? 0xff0000 : 0);
        g.setFont(Fonts.getInstance().font());
        g.drawString(RANKS[(card - 1) / 4], x + 2, y + 1, Graphics.TOP | Graphics.LEFT);
        g.drawString(SUITS[suit], x + 2, y + 1 + g.getFont().getHeight(), Graphics.TOP | Graphics.LEFT);
    }

    /** A seat-sized card back. */
    static void drawCardBack(Graphics g, int x, int y) {
        g.setColor(0x2040a0);
        g.fillRect(x, y, Layout.seatCardWidth, Layout.seatCardHeight);
        g.setColor(0xffffff);
        g.drawRect(x, y, Layout.seatCardWidth - 1, Layout.seatCardHeight - 1);
    }
}
