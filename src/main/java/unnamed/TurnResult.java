package unnamed;

/** A computer seat's move: the cards it plays, or none for a pass. */
final class TurnResult {
    final byte[] cards;

    TurnResult(byte[] cards) {
        this.cards = cards;
    }

    boolean isPass() {
        return cards == null;
    }
}
