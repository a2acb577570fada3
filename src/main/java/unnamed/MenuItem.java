package unnamed;

/**
 * A seat at the table. cards has Constants.cardsPerHand slots: the held cards packed at the
 * front, 127 (empty) after them.
 */
final class MenuItem {
    String name;
    byte seatIndex;
    byte[] cards = new byte[Constants.cardsPerHand];
    boolean[] selected = new boolean[Constants.cardsPerHand];
    /** Cards the seat was stuck with at the end of a round. */
    boolean[] unplayable = new boolean[Constants.cardsPerHand];
    /** 0 while playing, n once it finished n-th. */
    byte status;
    int score;
    int roundPoints;
    boolean passed;
    boolean ready;
    boolean revealed;
    // What the seat paid or won this round, shown on the round result: stuck with a black 2, a
    // red 2, four of a kind, three consecutive pairs; its 2 chopped, its combination chopped; it
    // chopped.
    boolean blackTwoStuck;
    boolean redTwoStuck;
    boolean fourOfAKindStuck;
    boolean threePairsStuck;
    boolean twoChopped;
    boolean comboChopped;
    boolean madeChop;

    MenuItem(int seatIndex, String name) {
        this.seatIndex = (byte) seatIndex;
        this.name = name;
        for (int i = 0; i < cards.length; i++) {
            cards[i] = 127;
        }
    }

    byte cardCount() {
        byte count = 0;
        while (count < cards.length && cards[count] != 127) {
            count++;
        }
        return count;
    }

    byte[] selectedCards() {
        int count = 0;
        for (int i = 0; i < cardCount(); i++) {
            if (selected[i]) {
                count++;
            }
        }
        byte[] hand = new byte[count];
        for (int i = 0, n = 0; n < count; i++) {
            if (selected[i]) {
                hand[n++] = cards[i];
            }
        }
        return hand;
    }

    byte[] remainingCards() {
        byte[] hand = new byte[cardCount()];
        System.arraycopy(cards, 0, hand, 0, hand.length);
        return hand;
    }

    /** Low to high; the empty slots, 127, come last. */
    void sortCards() {
        Constants.sort(cards);
    }

    /** Takes the hand's cards out, packs the rest at the front and clears the selection. */
    void playCards(byte[] hand) {
        int n = 0;
        for (int i = 0; i < cards.length; i++) {
            if (!Constants.contains(hand, cards[i])) {
                cards[n++] = cards[i];
            }
        }
        while (n < cards.length) {
            cards[n++] = 127;
        }
        for (int i = 0; i < selected.length; i++) {
            selected[i] = false;
        }
    }

    void resetForRound() {
        sortCards();
        for (int i = 0; i < cards.length; i++) {
            selected[i] = false;
            unplayable[i] = false;
        }
        blackTwoStuck = redTwoStuck = fourOfAKindStuck = threePairsStuck = false;
        twoChopped = comboChopped = madeChop = false;
    }

    void setRevealed(boolean revealed) {
        this.revealed = revealed;
    }
}
