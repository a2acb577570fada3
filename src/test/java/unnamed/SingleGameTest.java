package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.*;

/** The single game against the computer, through the MIDlet's canvas and its run loop. */
public class SingleGameTest {
    private static final int TWO = 12;

    private final List<TienLenCanvas> canvases = new ArrayList<>();

    @After
    public void stop() throws InterruptedException {
        canvases.forEach(TienLenCanvas::stopGame);
        // A computer move under way still ends with a play, which clears the static
        // Flags.newGame; it waits for none of the next test's.
        Thread.sleep(1000);
    }

    /**
     * A new single game with the given hands and seat 0 to lead. The run loop passes over state 10
     * while it is set up.
     */
    private TienLenCanvas table(byte[]... hands) {
        TienLenCanvas canvas = another();
        canvases.add(canvas);
        press(canvas, FIRE);
        canvas.state = 10;
        for (int s = 0; s < hands.length; s++) {
            MenuItem seat = new MenuItem(s, canvas.players[s].name);
            System.arraycopy(hands[s], 0, seat.cards, 0, hands[s].length);
            seat.sortCards();
            canvas.players[s] = seat;
        }
        Flags.newGame = false;
        canvas.currentTurn = 0;
        TienLenCanvas.setLastPlayer(canvas, (byte) 0);
        TienLenCanvas.setLastHand(canvas, (byte[]) null);
        TienLenCanvas.setHistoryHands(canvas, new Vector());
        TienLenCanvas.setHistoryOwners(canvas, new Vector());
        canvas.state = 1;
        return canvas;
    }

    private static byte[] cards(int... rankSuit) {
        byte[] cards = new byte[rankSuit.length / 2];
        for (int i = 0; i < cards.length; i++) {
            cards[i] = card(rankSuit[2 * i], rankSuit[2 * i + 1]);
        }
        return cards;
    }

    @Test
    public void theDealGivesThirteenCardsEachAndTheThreeOfSpadesLeads() {
        TienLenCanvas canvas = start();
        press(canvas, FIRE);
        assertEquals(7, canvas.state);
        // A hand that wins straight from the deal ends the round at once; then deal again.
        while (canvas.state != 1) {
            press(canvas, canvas.state == 7 ? SOFT_LEFT : FIRE);
            await(() -> canvas.state != 8 && canvas.state != 18);
        }
        boolean[] dealt = new boolean[53];
        for (MenuItem seat : canvas.players) {
            assertEquals(13, seat.cardCount());
            for (int i = 0; i < 13; i++) {
                assertFalse(dealt[seat.cards[i]]);
                dealt[seat.cards[i]] = true;
            }
        }
        assertEquals(1, canvas.players[canvas.currentTurn].cards[0]);
        if (canvas.currentTurn == 0) {
            // Any first play without the 3 of spades is refused.
            press(canvas, RIGHT, FIRE, SOFT_LEFT);
            assertEquals(13, canvas.players[0].cardCount());
            press(canvas, DOWN, UP, SOFT_LEFT);
        }
        await(() -> TienLenCanvas.getHistoryHands(canvas).size() > 0);
        assertTrue(Constants.contains((byte[]) TienLenCanvas.getHistoryHands(canvas).elementAt(0), (byte) 1));
    }

    @Test
    public void theKeysSelectAndThePlayIsRefusedUnlessItBeatsTheTable() {
        TienLenCanvas canvas = table(cards(0, 0, 5, 0, 5, 1, 9, 0), cards(7, 2, 8, 2), cards(7, 3, 8, 3), cards(6, 2, 6, 3));
        MenuItem me = canvas.players[0];
        // Leading, nothing selected: passing is refused.
        press(canvas, SOFT_LEFT);
        assertEquals(0, canvas.currentTurn);
        // LEFT wraps to the last card, RIGHT back to the first; FIRE selects; an invalid play is refused.
        press(canvas, LEFT, FIRE, RIGHT, FIRE);
        assertArrayEquals(cards(0, 0, 9, 0), me.selectedCards());
        press(canvas, SOFT_LEFT);
        assertEquals(4, me.cardCount());
        // DOWN clears; UP selects the lowest play, which is played.
        press(canvas, DOWN);
        assertEquals(0, me.selectedCards().length);
        press(canvas, UP, SOFT_LEFT);
        assertEquals(3, me.cardCount());
        assertEquals(1, canvas.currentTurn);

        // The computer seats play 10, 10 and pass; the pair of 8s cannot go on the 10.
        await(() -> canvas.currentTurn == 0);
        assertEquals(3, TienLenCanvas.getHistoryHands(canvas).size());
        press(canvas, FIRE, RIGHT, FIRE, SOFT_LEFT);
        assertEquals(3, me.cardCount());
        press(canvas, DOWN, SOFT_LEFT);
        assertTrue(me.passed);

        // LEFT held with no cards left keeps the cursor on a card for the next deal.
        TienLenCanvas empty = table(new byte[0], cards(0, 1), cards(0, 2), cards(0, 3));
        empty.keyRepeated(LEFT);
        empty.players[0].cards[0] = card(0, 0);
        press(empty, FIRE);
        assertArrayEquals(cards(0, 0), empty.players[0].selectedCards());
    }

    @Test
    public void theComputerAnswersATrickClosesWhenAllPassAndAChopPays() {
        byte[] chopped = cards(TWO, 3);
        TienLenCanvas canvas = table(cards(0, 0, 1, 0, 1, 1, 2, 0, 2, 1, 3, 0, 3, 1, 10, 0),
            cards(4, 2, 11, 2), cards(5, 2, 6, 2), cards(7, 2, 8, 2));
        canvas.state = 10;
        TienLenCanvas.setLastHand(canvas, chopped);
        TienLenCanvas.getHistoryHands(canvas).addElement(chopped);
        TienLenCanvas.getHistoryOwners(canvas).addElement(new Byte((byte) 3));
        TienLenCanvas.setLastPlayer(canvas, (byte) 3);
        canvas.state = 1;

        // The hint is the three pairs, which chop the 2; no computer seat can answer.
        press(canvas, UP, SOFT_LEFT);
        assertEquals(2, canvas.players[0].cardCount());
        await(() -> TienLenCanvas.getHistoryHands(canvas).isEmpty());
        assertEquals(0, canvas.currentTurn);
        assertEquals(2, canvas.players[0].roundPoints);
        assertEquals(-2, canvas.players[3].roundPoints);

        // The K is answered with the lowest single above it, the A.
        press(canvas, RIGHT, FIRE, SOFT_LEFT);
        await(() -> TienLenCanvas.getHistoryHands(canvas).size() == 2);
        assertArrayEquals(cards(11, 2), (byte[]) TienLenCanvas.getHistoryHands(canvas).elementAt(1));
        await(() -> canvas.currentTurn == 0);
        press(canvas, SOFT_LEFT);
        await(() -> TienLenCanvas.getHistoryHands(canvas).size() == 1);
        assertArrayEquals(cards(4, 2), (byte[]) TienLenCanvas.getHistoryHands(canvas).elementAt(0));
        assertEquals((byte) 1, TienLenCanvas.getHistoryOwners(canvas).elementAt(0));
    }

    @Test
    public void theRoundEndsWhenOneSeatIsLeftAndTheLimitEndsTheGame() {
        TienLenCanvas canvas = table(cards(10, 0), new byte[0], new byte[0], cards(TWO, 0, 0, 2));
        canvas.players[1].status = 1;
        canvas.players[2].status = 2;
        press(canvas, FIRE, SOFT_LEFT);
        assertEquals(10, canvas.state);
        // Third place is 1 point, and the last seat's black 2 another.
        assertEquals(2, canvas.players[0].roundPoints);
        assertEquals(-1, canvas.players[3].score);
        assertTrue(canvas.players[3].blackTwoStuck && canvas.players[3].unplayable[1]);
        screen(canvas);

        // Any key: the pre-deal screen; the next deal is led by the last round's winner.
        press(canvas, DOWN);
        assertEquals(7, canvas.state);
        assertTrue(canvas.players[0].ready);
        press(canvas, SOFT_LEFT);
        await(() -> canvas.state != 8 && canvas.state != 18);
        assertEquals(1, canvas.currentTurn);

        TienLenCanvas over = table(cards(10, 0), cards(0, 1), cards(0, 2), cards(0, 3));
        over.players[0].score = over.settings.scoreLimit - 3;
        press(over, FIRE, SOFT_LEFT);
        assertEquals(11, over.state);
        screen(over);
        press(over, SOFT_RIGHT);
        assertEquals(0, over.state);
    }

    @Test
    public void starAndHashShowThePanelsAndTheGameMenuWorks() {
        TienLenCanvas canvas = table(cards(0, 0), cards(0, 1), cards(0, 2), cards(0, 3));
        canvas.players[2].score = 5;
        int[] table = screen(canvas);
        press(canvas, TienLenCanvas.KEY_STAR);
        int[] roundPoints = screen(canvas);
        press(canvas, TienLenCanvas.KEY_STAR, TienLenCanvas.KEY_POUND);
        int[] scoreboard = screen(canvas);
        press(canvas, TienLenCanvas.KEY_POUND);
        assertTrue(Arrays.equals(table, screen(canvas)));
        assertFalse(Arrays.equals(table, roundPoints) || Arrays.equals(table, scoreboard) || Arrays.equals(roundPoints, scoreboard));

        // Continue, Options, Instructions and About come back to the table.
        int[][] items = {{FIRE}, {DOWN, DOWN, FIRE}, {DOWN, FIRE}, {DOWN, FIRE}};
        int[] screens = {1, 12, 14, 15};
        for (int i = 0; i < items.length; i++) {
            press(canvas, SOFT_RIGHT);
            assertEquals(2, canvas.state);
            press(canvas, items[i]);
            assertEquals(screens[i], canvas.state);
            if (i > 0) {
                press(canvas, SOFT_RIGHT);
            }
            assertEquals(1, canvas.state);
        }
        // New game: scores cleared, the pre-deal screen, the first-play rule again.
        press(canvas, SOFT_RIGHT, DOWN, DOWN, FIRE);
        assertEquals(7, canvas.state);
        assertEquals(0, canvas.players[2].score);
        assertTrue(Flags.newGame);
        press(canvas, SOFT_RIGHT, SOFT_RIGHT);
        assertEquals(0, canvas.state);
    }
}
