package unnamed;

final class Config {
    /** Changed by the keys 7 and 9 during play. */
    static int animationSpeed = 1;
}
