/*
 * Tests the card rules in Constants and the computer seat's move from Flags.evaluate on hands
 * built from rank and suit pairs, without opening any screen. hand() and pairs() turn ranks and
 * suits into card codes through Phone.card, and seat() puts them in a sorted MenuItem.
 * Flags.newGame is static and turns on the first-play rule, so the @After method clears it to keep
 * it from reaching other tests.
 */
package unnamed;

import java.util.Vector;

import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules in Constants and the computer seat's choice. */
public class RulesTest {
    // Ranks: 0 is 3 ... 7 is 10, 8 J, 9 Q, 10 K, 11 A, 12 is 2. Suits: 0 spades, 1 clubs, 2 diamonds, 3 hearts.
    private static final int TWO = 12;

    /**
     * Arguments come as rank, suit pairs: hand(5, 0, 5, 3) is the 8 of spades and the 8 of hearts,
     * codes 21 and 24. With an odd count, the last value is dropped.
     */
    private static byte[] hand(int... rankSuit) {
        byte[] hand = new byte[rankSuit.length / 2];
        for (int i = 0; i < hand.length; i++) {
            hand[i] = Phone.card(rankSuit[2 * i], rankSuit[2 * i + 1]);
        }
        return hand;
    }

    /**
     * Gives count pairs upward from lowRank, each a spade and a heart: pairs(0, 3) is 3-3, 4-4,
     * 5-5 as codes 1, 4, 5, 8, 9, 12.
     */
    private static byte[] pairs(int lowRank, int count) {
        byte[] hand = new byte[2 * count];
        for (int i = 0; i < count; i++) {
            hand[2 * i] = Phone.card(lowRank + i, 0);
            hand[2 * i + 1] = Phone.card(lowRank + i, 3);
        }
        return hand;
    }

    /**
     * Copies the cards to the front of the seat's cards array, then sorts it. More cards than the
     * array holds makes arraycopy throw.
     */
    private static MenuItem seat(int index, byte[] cards) {
        MenuItem seat = new MenuItem(index, "seat " + index);
        System.arraycopy(cards, 0, seat.cards, 0, cards.length);
        seat.sortCards();
        return seat;
    }

    @After
    public void clearFirstPlay() {
        Flags.newGame = false;
    }

    @Test
    public void everyKindOfPlayAndTheFirstPlayRule() {
        // Valid plays: single, pair, triple, four of a kind, straights of three and of five (10 to
        // A, given out of order), three and five consecutive pairs, and a pair of 2s.
        byte[][] valid = {hand(5, 0), hand(5, 0, 5, 3), hand(5, 0, 5, 1, 5, 2), hand(5, 0, 5, 1, 5, 2, 5, 3),
            hand(0, 0, 1, 3, 2, 1), hand(11, 0, 9, 1, 10, 2, 8, 3, 7, 0), pairs(0, 3), pairs(3, 5), hand(TWO, 0, TWO, 2)};
        for (byte[] play : valid) {
            // Code 1 is the 3 of spades. Plays without it pass here, so with Flags.newGame off the
            // second argument does not restrict them.
            assertTrue(Constants.isValidSelection(play, (byte) 1));
        }
        // Invalid: empty, two ranks, two-card straight, K-A-2, 3-4-6, two consecutive pairs, K-A-2
        // pairs, pairs with a gap, and a pair plus one.
        byte[][] invalid = {new byte[0], hand(5, 0, 6, 0), hand(0, 0, 1, 0), hand(10, 0, 11, 0, TWO, 0),
            hand(0, 0, 1, 0, 3, 0), pairs(0, 2), pairs(10, 3), hand(0, 0, 0, 1, 1, 0, 1, 1, 3, 0, 3, 1),
            hand(5, 0, 5, 1, 6, 0)};
        for (byte[] play : invalid) {
            assertFalse(Constants.isValidSelection(play, (byte) 1));
        }
        // The first play of a game must hold the lowest card.
        Flags.newGame = true;
        // With the flag on, a lone 4 lacks the 3 of spades and fails, while a straight starting
        // from it passes.
        assertFalse(Constants.isValidSelection(hand(1, 0), Phone.card(0, 0)));
        assertTrue(Constants.isValidSelection(hand(0, 0, 1, 1, 2, 2), Phone.card(0, 0)));
    }

    @Test
    public void aPlayBeatsTheSameKindAndLengthWithAHigherTopCard() {
        // The first argument is the play to beat and null means a lead, so anything beats it.
        // Equal ranks go by suit, hearts above diamonds.
        assertTrue(Constants.beats(null, hand(0, 0)));
        assertTrue(Constants.beats(hand(5, 2), hand(5, 3)));
        assertFalse(Constants.beats(hand(5, 3), hand(5, 2)));
        assertTrue(Constants.beats(hand(TWO, 0), hand(TWO, 1)));
        // A pair is judged by its top card: clubs-hearts (top heart) beats spades-diamonds, and
        // spades-hearts loses to clubs-diamonds.
        assertTrue(Constants.beats(hand(5, 0, 5, 2), hand(5, 1, 5, 3)));
        assertFalse(Constants.beats(hand(5, 0, 5, 3), hand(5, 1, 5, 2)));
        assertTrue(Constants.beats(hand(0, 0, 1, 0, 2, 0), hand(1, 0, 2, 0, 3, 0)));
        // Length and kind must match: a four-card straight, two unpaired cards or a pair cannot
        // answer a three-straight, a pair or a single.
        assertFalse(Constants.beats(hand(0, 0, 1, 0, 2, 0), hand(1, 0, 2, 0, 3, 0, 4, 0)));
        assertFalse(Constants.beats(hand(0, 0, 0, 1), hand(4, 0, 5, 0)));
        assertFalse(Constants.beats(hand(4, 0), hand(5, 0, 5, 1)));
    }

    @Test
    public void chopsBeatTwosAndEachOther() {
        byte[] two = hand(TWO, 3);
        byte[] pairOfTwos = hand(TWO, 0, TWO, 1);
        byte[] quad = hand(2, 0, 2, 1, 2, 2, 2, 3);
        assertTrue(Constants.isConsecutivePairs(pairs(0, 3)));
        assertTrue(Constants.isFourOfAKind(quad));
        assertFalse(Constants.isFourOfAKind(hand(2, 0, 2, 1, 2, 2)));

        // Read as previous play then answer: three pairs chop only a single 2, four of a kind also
        // chops a pair of 2s and three pairs, and four pairs chop all of these, four of a kind
        // included.
        assertTrue(Constants.beats(two, pairs(0, 3)));
        assertFalse(Constants.beats(pairOfTwos, pairs(0, 3)));
        assertFalse(Constants.beats(hand(11, 3), pairs(0, 3)));
        assertTrue(Constants.beats(two, quad));
        assertTrue(Constants.beats(pairOfTwos, quad));
        assertTrue(Constants.beats(pairs(5, 3), quad));
        assertFalse(Constants.beats(pairs(5, 4), quad));
        assertTrue(Constants.beats(quad, pairs(0, 4)));
        assertTrue(Constants.beats(pairOfTwos, pairs(0, 4)));
        assertTrue(Constants.beats(pairs(8, 3), pairs(0, 4)));
        assertFalse(Constants.beats(quad, pairs(0, 3)));
    }

    @Test
    public void handsThatWinStraightFromTheDeal() {
        // A deal wins outright with four 2s, six pairs, or 3 through A. Five pairs or a straight
        // missing its A do not.
        assertTrue(Constants.isInstantWin(hand(TWO, 0, TWO, 1, TWO, 2, TWO, 3, 0, 0, 1, 0, 3, 0, 5, 0, 7, 0, 8, 1, 9, 2, 10, 3, 11, 0)));
        assertTrue(Constants.isInstantWin(hand(0, 0, 0, 1, 2, 0, 2, 1, 4, 0, 4, 1, 6, 0, 6, 1, 8, 0, 8, 1, 9, 0, 9, 1, TWO, 0)));
        assertTrue(Constants.isInstantWin(hand(0, 0, 1, 0, 2, 0, 3, 0, 4, 0, 5, 0, 6, 0, 7, 0, 8, 0, 9, 0, 10, 0, 11, 0, 11, 1)));
        assertFalse(Constants.isInstantWin(hand(0, 0, 0, 1, 2, 0, 2, 1, 4, 0, 4, 1, 6, 0, 6, 1, 8, 0, 8, 1, 9, 0, 10, 1, TWO, 0)));
        assertFalse(Constants.isInstantWin(hand(0, 0, 1, 0, 2, 0, 3, 0, 4, 0, 5, 0, 6, 0, 7, 0, 8, 0, 9, 0, 10, 0, TWO, 0, TWO, 1)));
    }

    @Test
    public void seatsStillHoldingCardsPayForWhatTheyAreStuckWith() {
        // Never played from: black 2, red 2, four 9s, pairs of 4, 5, 6, and a 3.
        MenuItem full = seat(1, hand(TWO, 0, TWO, 3, 6, 0, 6, 1, 6, 2, 6, 3, 1, 0, 1, 1, 2, 0, 2, 1, 3, 0, 3, 1, 0, 0));
        MenuItem small = seat(2, hand(0, 1, 5, 2));
        MenuItem out = seat(0, new byte[0]);
        MenuItem winner = seat(3, hand(11, 3));
        out.status = 1;
        winner.status = 2;
        // The 14 is paid by full alone, as its score shows; small, still holding a 3 and an 8,
        // pays nothing.
        assertEquals(1 + 2 + 4 + 3 + 4, Constants.bonus(new MenuItem[] {out, full, small, winner}));
        assertEquals(-14, full.score);
        assertEquals(-14, full.roundPoints);
        assertTrue(full.blackTwoStuck && full.redTwoStuck && full.fourOfAKindStuck && full.threePairsStuck);
        // Every slot but the first is marked unplayable in the seat that never played.
        assertFalse(full.unplayable[0]);
        for (int i = 1; i < Constants.cardsPerHand; i++) {
            assertTrue(full.unplayable[i]);
        }
        assertEquals(0, small.score);
        assertFalse(small.blackTwoStuck || small.unplayable[0]);
        assertEquals(0, winner.score);
    }

    @Test
    public void chopsInATrickMakeTheChoppedSeatsPay() {
        MenuItem[] players = {seat(0, new byte[0]), seat(1, new byte[0]), seat(2, new byte[0]), seat(3, new byte[0])};
        Vector hands = new Vector();
        Vector owners = new Vector();
        byte[][] trick = {hand(11, 0), hand(TWO, 2), pairs(0, 3), hand(5, 0, 5, 1, 5, 2, 5, 3)};
        for (int i = 0; i < trick.length; i++) {
            hands.addElement(trick[i]);
            owners.addElement(new Byte((byte) i));
        }
        // Seat 1's 2 is chopped by seat 2's three pairs, which four of a kind then chops: seat 1
        // pays 2 and seat 2 pays 4.
        assertEquals(2 + 4, Constants.bonus(hands, owners, players));
        assertEquals(0, players[0].score);
        assertEquals(-2, players[1].score);
        assertEquals(-4, players[2].roundPoints);
        assertTrue(players[1].twoChopped && players[2].comboChopped && players[2].madeChop && players[3].madeChop);
        assertFalse(players[0].twoChopped || players[1].comboChopped || players[0].madeChop || players[1].madeChop);

        // With only the ace and the 2 left there is no chop, so nothing is paid.
        hands.removeElementAt(3);
        hands.removeElementAt(2);
        assertEquals(0, Constants.bonus(hands, owners, players));
    }

    /**
     * Seat 1's sorted hand goes in the second half of a flat two-seat array. Element 1 of
     * evaluate's Vector holds its TurnResult, and a skip of -1 makes it pass.
     */
    private static byte[] choice(byte[] cards, byte skip, byte[] lastHand) {
        byte[] allCards = new byte[2 * Constants.cardsPerHand];
        MenuItem seat = seat(1, cards);
        System.arraycopy(seat.cards, 0, allCards, Constants.cardsPerHand, Constants.cardsPerHand);
        Vector v = new Flags(2, (byte) 1).evaluate((byte) 0, new HandState(allCards, new byte[] {0, skip}, lastHand), (byte) 1);
        return ((TurnResult) v.elementAt(1)).cards;
    }

    @Test
    public void theComputerLeadsLowAndAnswersWithTheLowestPlayThatBeats() {
        byte[] cards = hand(TWO, 3, 9, 0, 9, 1, 3, 2, 1, 1, 2, 1, 0, 3, 3, 3, 4, 0);
        // Hand: 3♥ 4♣ 5♣ 6♦ 6♥ 7♠ J♠ J♣ 2♥. Each answer is the lowest play that beats: 4♣ over 4♠,
        // 6-6 over 5-5, and 2♥ over 2♣.
        assertArrayEquals(hand(0, 3), choice(cards, (byte) 0, null));
        assertArrayEquals(hand(1, 1), choice(cards, (byte) 0, hand(1, 0)));
        assertArrayEquals(hand(0, 3, 1, 1, 2, 1), choice(cards, (byte) 0, hand(0, 0, 1, 0, 2, 0)));
        assertArrayEquals(hand(3, 2, 3, 3), choice(cards, (byte) 0, hand(2, 2, 2, 3)));
        assertArrayEquals(hand(TWO, 3), choice(cards, (byte) 0, hand(TWO, 1)));
        // Its one pair that could answer is J♠J♣, whose top card is below the J♥, so it passes.
        assertNull(choice(cards, (byte) 0, hand(9, 2, 9, 3)));
        assertNull(choice(cards, (byte) -1, hand(0, 0)));
        // A 2 is chopped with three consecutive pairs when no higher 2 is held.
        assertArrayEquals(pairs(4, 3), choice(pairs(4, 3), (byte) 0, hand(TWO, 3)));

        // The hint selects the same cards in the seat.
        MenuItem seat = seat(0, cards);
        // The hint marks the chosen cards as selected in the seat and returns false when nothing
        // beats.
        assertTrue(Constants.hasCardsToBeat(hand(2, 2, 2, 3), seat));
        assertArrayEquals(hand(3, 2, 3, 3), seat.selectedCards());
        assertFalse(Constants.hasCardsToBeat(hand(9, 2, 9, 3), seat));
    }
}
