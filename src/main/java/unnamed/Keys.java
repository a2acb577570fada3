package unnamed;

/** The soft key codes of MicroEmulator's device. */
final class Keys {
    static final int softLeft = -6;
    static final int softRight = -7;
}
