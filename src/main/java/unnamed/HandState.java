package unnamed;

/** The table as a computer seat sees it. */
final class HandState {
    /** Every seat's card slots, seat after seat. */
    final byte[] allCards;
    /** -1 for each seat that passed in this trick, else 0. */
    final byte[] skipTurn;
    /** The hand on the table, null when it is empty. */
    final byte[] lastHand;

    HandState(byte[] allCards, byte[] skipTurn, byte[] lastHand) {
        this.allCards = allCards;
        this.skipTurn = skipTurn;
        this.lastHand = lastHand;
    }
}
