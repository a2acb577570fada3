package unnamed;

/**
 * The options the options screen edits. Record 1 of the store "Tra\u0323ng tha\u0301i" keeps them
 * in this order: soundOn, vibrateOn, scoreLimit.
 */
public final class GameSettings {
    public boolean soundOn = true;
    public boolean vibrateOn = true;
    public byte scoreLimit = 20;
}
