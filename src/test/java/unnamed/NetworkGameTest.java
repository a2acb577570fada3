/*
 * Drives two TienLenCanvas objects in this JVM through a network game by pressing keys on each and
 * polling until both reach the expected state. table() seats a host and a guest. deal() and view()
 * then check that both phones show the same state, turn, cards, passes and scores. Every phone
 * made through phone() goes into a list, so the @After method can stop it even when a test fails.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static unnamed.Phone.*;

/** The network game: two phones in this JVM, joined over a loopback socket. */
public class NetworkGameTest {
    private final List<TienLenCanvas> phones = new ArrayList<>();

    @After
    public void stop() {
        // Stops the game on every phone this test made, whether the test passed or not.
        phones.forEach(TienLenCanvas::stopGame);
    }

    private TienLenCanvas phone() {
        TienLenCanvas phone = another();
        phones.add(phone);
        return phone;
    }

    /** Create game on the host, Join game on the guest, and the host's left soft key starts. */
    private TienLenCanvas[] table() {
        TienLenCanvas host = phone();
        TienLenCanvas guest = phone();
        press(host, DOWN, DOWN, FIRE);
        // The guest joins only once the host is in state 4; the last test shows that a join with
        // no host fails.
        await(() -> host.state == 4);
        press(guest, DOWN, FIRE);
        // One session on the host shows that the guest has joined, so the start key below reaches
        // it.
        await(() -> host.connections.length == 1);
        press(host, SOFT_LEFT);
        // Both phones are on the pre-deal screen (state 7), and the host has marked the guest's
        // seat ready from its ready message.
        await(() -> guest.state == 7 && host.state == 7 && host.players[1].ready);
        return new TienLenCanvas[] {host, guest};
    }

    /** What both phones must agree on after each move. */
    private static String view(TienLenCanvas phone) {
        // Two phones agree when these strings are equal: state, turn, then each seat's cards,
        // passed flag and score.
        StringBuilder view = new StringBuilder(phone.state + " " + phone.currentTurn);
        for (MenuItem seat : phone.players) {
            view.append(' ').append(Arrays.toString(seat.cards)).append(seat.passed).append(seat.score);
        }
        return view.toString();
    }

    private static void deal(TienLenCanvas dealer, TienLenCanvas other) {
        press(dealer, SOFT_LEFT);
        // Session moves a phone from state 7 to 8 when the first dealt card arrives; waiting until
        // neither phone is in 7, 8 or 18 lets the deal finish on both.
        await(() -> dealer.state != 7 && dealer.state != 8 && dealer.state != 18
                && other.state != 7 && other.state != 8 && other.state != 18);
        assertEquals(view(dealer), view(other));
    }

    @Test
    public void createAndJoinSeatBothPhonesAtOneTable() {
        TienLenCanvas[] phones = table();
        assertEquals(0, phones[0].mySeat);
        assertEquals(1, phones[1].mySeat);
        for (TienLenCanvas phone : phones) {
            assertEquals(2, phone.players.length);
            assertEquals(1, phone.players[0].status);
            assertEquals("Ba\u0323n", phone.players[phone.mySeat].name);
            assertEquals("Ng\u01B0\u1EDDi ch\u01A1i " + (1 - phone.mySeat), phone.players[1 - phone.mySeat].name);
        }
    }

    @Test
    public void bothPhonesDealPlayAndScoreTheSameRounds() {
        TienLenCanvas[] phones = table();
        deal(phones[0], phones[1]);
        assertEquals(13, phones[1].players[1].cardCount());
        // Each seat plays the hint, or passes when there is none, on its own phone.
        while (phones[0].state == 1) {
            // A phone's seat equals its index in phones (host 0, guest 1), so the host's
            // currentTurn picks the phone that moves.
            TienLenCanvas mover = phones[phones[0].currentTurn];
            TienLenCanvas other = phones[1 - phones[0].currentTurn];
            // UP then SOFT_LEFT plays the hint or passes; the loop ends once the host leaves state
            // 1.
            press(mover, UP, SOFT_LEFT);
            await(() -> view(mover).equals(view(other)));
        }
        assertEquals(10, phones[1].state);
        // The winner is the seat left with status 1; it deals the next round and leads it, as the
        // last assert checks.
        int winner = phones[0].players[0].status == 1 ? 0 : 1;
        press(phones[0], FIRE);
        press(phones[1], FIRE);
        // Dealing before the winner has seen the other seat ready would start without it.
        await(() -> phones[winner].players[1 - winner].ready);
        deal(phones[winner], phones[1 - winner]);
        assertEquals(winner, phones[0].currentTurn);
    }

    @Test
    public void theHostsScoreLimitReachesTheJoinedPhone() {
        TienLenCanvas[] phones = table();
        // Menu, options, down to the limit, two RIGHT presses raise it from 20 to 22, and
        // SOFT_RIGHT goes back.
        press(phones[0], SOFT_RIGHT, DOWN, DOWN, FIRE, DOWN, DOWN, RIGHT, RIGHT, SOFT_RIGHT);
        assertEquals(22, phones[0].settings.scoreLimit);
        // The guest gets the new limit through command 11 in Session.apply.
        await(() -> phones[1].settings.scoreLimit == 22);
    }

    @Test
    public void leavingEndsTheGameForTheOthersAndJoiningNoHostFails() {
        TienLenCanvas[] phones = table();
        // The guest leaves, so the host drops its seat and, with no joined phone left, returns to
        // the main menu.
        press(phones[1], SOFT_RIGHT, SOFT_RIGHT);
        await(() -> phones[0].players.length == 1 && phones[0].state == 0);

        TienLenCanvas[] again = table();
        press(again[0], SOFT_RIGHT, SOFT_RIGHT);
        // The host leaving sends seat 0's leave message, which closes the guest's session.
        await(() -> again[1].state == 0 && again[1].connections[0].isClosed());

        TienLenCanvas lonely = phone();
        // Join game with no host to reach: connections stays null and the main menu comes back.
        press(lonely, DOWN, FIRE);
        await(() -> lonely.connections == null && lonely.state == 0);
    }
}
