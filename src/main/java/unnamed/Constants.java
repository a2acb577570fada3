package unnamed;

import java.util.Random;
import java.util.Vector;

/**
 * The deck and the rules. A card is 1..52: rank (card - 1) / 4 from 3 (0) up to A (11) and 2
 * (12), suit (card - 1) % 4 spades, clubs, diamonds, hearts, low to high, so a higher card has a
 * higher code. A play is a single, a pair, a triple, four of a kind, a straight of three or more
 * consecutive ranks without a 2, or three or more consecutive pairs without a 2.
 */
final class Constants {
    static final int playerCount = 4;
    static final int cardsPerHand = 13;
    /** Points by finishing place, indexed as playHand does: the first of four seats out takes 3. */
    static final byte[] seatPoints = {1, 2, 3};
    static final byte[] deck = new byte[52];

    private static final int PAIR = 2;
    private static final int QUAD = 4;
    private static final int STRAIGHT = 5;
    private static final int PAIRS = 6;
    private static final int TWO = 12;
    private static final Random random = new Random();

    static void init() {
        for (int i = 0; i < deck.length; i++) {
            deck[i] = (byte) (i + 1);
        }
    }

    static void shuffle() {
        for (int i = deck.length - 1; i > 0; i--) {
            int j = random.nextInt(i + 1);
            byte card = deck[i];
            deck[i] = deck[j];
            deck[j] = card;
        }
    }

    /**
     * A play of one of the kinds, and while Flags.newGame holds (the first play of a game) one
     * that holds lowestCard.
     */
    static boolean isValidSelection(byte[] selection, byte lowestCard) {
        return kind(selection) != 0 && (!Flags.newGame || contains(selection, lowestCard));
    }

    /**
     * Whether hand may go on lastHand: anything on an empty table; the same kind and length with a
     * higher top card; or a chop: three consecutive pairs on a single 2, four of a kind on a single
     * 2, a pair of 2s or three consecutive pairs, four consecutive pairs on any of those.
     */
    static boolean beats(byte[] lastHand, byte[] hand) {
        if (lastHand == null) {
            return true;
        }
        int last = kind(lastHand);
        int play = kind(hand);
        if (play == last && hand.length == lastHand.length) {
            return top(hand) > top(lastHand);
        }
        boolean twos = last <= PAIR && rank(lastHand[0]) == TWO;
        boolean threePairs = last == PAIRS && lastHand.length == 6;
        if (play == PAIRS && hand.length == 6) {
            return twos && lastHand.length == 1;
        }
        if (play == QUAD) {
            return twos || threePairs;
        }
        return play == PAIRS && hand.length == 8 && (twos || threePairs || last == QUAD);
    }

    /** Four of a kind. */
    static boolean isFourOfAKind(byte[] hand) {
        return kind(hand) == QUAD;
    }

    /** Three or more consecutive pairs. */
    static boolean isConsecutivePairs(byte[] hand) {
        return kind(hand) == PAIRS;
    }

    /** Four of a kind or consecutive pairs: the plays that chop. */
    static boolean isCombination(byte[] hand) {
        return isFourOfAKind(hand) || isConsecutivePairs(hand);
    }

    /**
     * Selects in the seat the cards of the play findPlay chooses against lastHand, and says
     * whether there is one.
     */
    static boolean hasCardsToBeat(byte[] lastHand, MenuItem seat) {
        byte[] play = findPlay(seat.remainingCards(), lastHand);
        if (play == null) {
            return false;
        }
        for (int i = 0; i < seat.selected.length; i++) {
            seat.selected[i] = i < seat.cardCount() && contains(play, seat.cards[i]);
        }
        return true;
    }

    /**
     * The lowest play from cards: on an empty table the lowest card, else the play with the fewest
     * cards, then the lowest top card, then the lowest cards, that beats lastHand; null if none.
     */
    static byte[] findPlay(byte[] cards, byte[] lastHand) {
        if (cards.length == 0) {
            return null;
        }
        if (lastHand == null) {
            byte[] lowest = {cards[0]};
            for (int i = 1; i < cards.length; i++) {
                if (cards[i] < lowest[0]) {
                    lowest[0] = cards[i];
                }
            }
            return lowest;
        }
        byte[] best = null;
        for (int mask = 1; mask < 1 << cards.length; mask++) {
            int size = 0;
            for (int bits = mask; bits != 0; bits >>= 1) {
                size += bits & 1;
            }
            if (size != lastHand.length && size != 4 && size != 6 && size != 8) {
                continue;
            }
            byte[] hand = new byte[size];
            for (int i = 0, n = 0; n < size; i++) {
                if ((mask & 1 << i) != 0) {
                    hand[n++] = cards[i];
                }
            }
            if (beats(lastHand, hand) && (best == null || cost(hand) < cost(best))) {
                best = hand;
            }
        }
        return best;
    }

    /** A hand that wins straight from the deal: four 2s, six pairs, or the straight 3 to A. */
    static boolean isInstantWin(byte[] cards) {
        int[] count = rankCounts(cards);
        int pairs = 0;
        int ranks = 0;
        for (int r = 0; r <= TWO; r++) {
            pairs += count[r] / 2;
            if (r < TWO && count[r] > 0) {
                ranks++;
            }
        }
        return count[TWO] == 4 || pairs >= 6 || ranks == 12;
    }

    /**
     * At the end of a round each seat still holding cards pays for what it is stuck with: a black
     * 2 one point, a red 2 two, four of a kind four, three consecutive pairs three, a hand never
     * played from four more. The stuck cards are marked unplayable. Returns the total paid.
     */
    static byte bonus(MenuItem[] players) {
        int total = 0;
        for (int s = 0; s < players.length; s++) {
            MenuItem p = players[s];
            if (p.status != 0 || p.cardCount() == 0) {
                continue;
            }
            int[] count = rankCounts(p.cards);
            boolean[] stuck = new boolean[TWO + 1];
            int pay = 0;
            for (int i = 0; i < p.cardCount(); i++) {
                if (rank(p.cards[i]) == TWO) {
                    int cost = twoCost(p.cards[i]);
                    pay += cost;
                    p.blackTwoStuck |= cost == 1;
                    p.redTwoStuck |= cost == 2;
                    stuck[TWO] = true;
                }
            }
            for (int r = 0, run = 0; r < TWO; r++) {
                if (count[r] == 4) {
                    pay += 4;
                    p.fourOfAKindStuck = true;
                    stuck[r] = true;
                }
                run = count[r] >= 2 ? run + 1 : 0;
                if (run == 3) {
                    pay += 3;
                    p.threePairsStuck = true;
                }
                if (run >= 3) {
                    stuck[r] = stuck[r - 1] = stuck[r - 2] = true;
                }
            }
            if (p.cardCount() == cardsPerHand) {
                pay += 4;
            }
            for (int i = 0; i < p.cardCount(); i++) {
                p.unplayable[i] = stuck[rank(p.cards[i])];
            }
            p.score -= pay;
            p.roundPoints -= pay;
            total += pay;
        }
        return (byte) total;
    }

    /**
     * At the end of a trick, each chop in it (four of a kind or consecutive pairs on 2s or on
     * another of those) makes the chopped seat pay: a black 2 one point, a red 2 two, a
     * combination four. Returns the total paid, which the caller credits to the trick's last
     * player.
     */
    static byte bonus(Vector historyHands, Vector historyOwners, MenuItem[] players) {
        int total = 0;
        for (int i = 1; i < historyHands.size(); i++) {
            byte[] chopped = (byte[]) historyHands.elementAt(i - 1);
            byte[] hand = (byte[]) historyHands.elementAt(i);
            boolean twos = kind(chopped) <= PAIR && rank(chopped[0]) == TWO;
            if (!isCombination(hand) || !(twos || isCombination(chopped))) {
                continue;
            }
            MenuItem loser = players[((Byte) historyOwners.elementAt(i - 1)).byteValue()];
            int pay = 4;
            if (twos) {
                pay = 0;
                for (int k = 0; k < chopped.length; k++) {
                    pay += twoCost(chopped[k]);
                }
            }
            loser.twoChopped |= twos;
            loser.comboChopped |= !twos;
            players[((Byte) historyOwners.elementAt(i)).byteValue()].madeChop = true;
            loser.score -= pay;
            loser.roundPoints -= pay;
            total += pay;
        }
        return (byte) total;
    }

    static boolean contains(byte[] hand, byte card) {
        for (int i = 0; i < hand.length; i++) {
            if (hand[i] == card) {
                return true;
            }
        }
        return false;
    }

    static void sort(byte[] cards) {
        for (int i = 1; i < cards.length; i++) {
            byte card = cards[i];
            int j = i;
            for (; j > 0 && cards[j - 1] > card; j--) {
                cards[j] = cards[j - 1];
            }
            cards[j] = card;
        }
    }

    private static int rank(byte card) {
        return (card - 1) / 4;
    }

    /** What a stuck or chopped 2 costs: a black one 1 point, a red one 2. */
    private static int twoCost(byte card) {
        return (card - 1) % 4 < 2 ? 1 : 2;
    }

    private static int top(byte[] hand) {
        int top = 0;
        for (int i = 0; i < hand.length; i++) {
            top = Math.max(top, hand[i]);
        }
        return top;
    }

    /** Orders plays by number of cards, then top card, then the sum of the cards. */
    private static int cost(byte[] hand) {
        int sum = 0;
        for (int i = 0; i < hand.length; i++) {
            sum += hand[i];
        }
        return hand.length * 100000 + top(hand) * 1000 + sum;
    }

    /** How many cards of each rank; empty slots are left out. */
    private static int[] rankCounts(byte[] cards) {
        int[] count = new int[TWO + 1];
        for (int i = 0; i < cards.length; i++) {
            if (cards[i] != 127) {
                count[rank(cards[i])]++;
            }
        }
        return count;
    }

    /**
     * The kind of play, 0 if none: 1 to 4 cards of one rank give 1 to 4 (single, pair, triple,
     * four of a kind), then STRAIGHT and PAIRS.
     */
    private static int kind(byte[] hand) {
        int n = hand.length;
        if (n == 0) {
            return 0;
        }
        byte[] h = new byte[n];
        System.arraycopy(hand, 0, h, 0, n);
        sort(h);
        if (rank(h[0]) == rank(h[n - 1])) {
            return n;
        }
        if (rank(h[n - 1]) == TWO) {
            return 0;
        }
        boolean straight = n >= 3;
        boolean pairs = n >= 6 && n % 2 == 0;
        for (int i = 1; i < n; i++) {
            straight &= rank(h[i]) == rank(h[i - 1]) + 1;
            pairs &= rank(h[i]) == rank(h[i - 1]) + (i % 2 == 0 ? 1 : 0);
        }
        return straight ? STRAIGHT : pairs ? PAIRS : 0;
    }
}
