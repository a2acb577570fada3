package unnamed;

import java.util.Vector;

/** A computer seat, playing by the rules in Constants. */
final class Flags {
    /** True from the start of a new game until its first play. */
    static boolean newGame;

    private final int seats;

    Flags(int seats, byte seat) {
        this.seats = seats;
    }

    /**
     * Chooses the move of the seat from its cards in the state: leading, its lowest card; else the
     * lowest play that beats the table, chops included, or a pass. Element 0 of the result is the
     * state, element 1 the TurnResult.
     */
    Vector evaluate(byte depth, HandState state, byte seat) {
        // The seat's held cards are packed at the front of its slots.
        int perSeat = state.allCards.length / seats;
        int first = seat * perSeat;
        int count = 0;
        while (count < perSeat && state.allCards[first + count] != 127) {
            count++;
        }
        byte[] cards = new byte[count];
        System.arraycopy(state.allCards, first, cards, 0, count);
        byte[] play = null;
        if (state.skipTurn[seat] != -1) {
            play = Constants.findPlay(cards, state.lastHand);
        }
        Vector result = new Vector();
        result.addElement(state);
        result.addElement(new TurnResult(play));
        return result;
    }
}
