package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.microedition.io.StreamConnection;

import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.*;

/** The network game: what a phone does with each command that reaches it. */
public class SessionTest {

    /** The far end of a session: what this test writes arrives there, and what it sends is kept. */
    private static final class Wire implements StreamConnection {
        final PipedOutputStream toPhone = new PipedOutputStream();
        final ByteArrayOutputStream fromPhone = new ByteArrayOutputStream();
        private final PipedInputStream input;

        Wire() throws IOException {
            input = new PipedInputStream(toPhone, 4096);
        }

        void send(int command, int... data) throws IOException {
            toPhone.write(command);
            toPhone.write(data.length);
            for (int b : data) {
                toPhone.write(b);
            }
            toPhone.flush();
        }

        /** The commands and data the phone sent, as "command:data" strings. */
        List<String> received() {
            List<String> messages = new ArrayList<>();
            byte[] sent = fromPhone.toByteArray();
            for (int i = 0; i < sent.length; i += 2 + sent[i + 1]) {
                messages.add(sent[i] + ":" + Arrays.toString(Arrays.copyOfRange(sent, i + 2, i + 2 + sent[i + 1])));
            }
            return messages;
        }

        public InputStream openInputStream() {
            return input;
        }

        public DataInputStream openDataInputStream() {
            return new DataInputStream(input);
        }

        public OutputStream openOutputStream() {
            return fromPhone;
        }

        public DataOutputStream openDataOutputStream() {
            return new DataOutputStream(fromPhone);
        }

        public void close() throws IOException {
            toPhone.close();
        }
    }

    private final List<TienLenCanvas> phones = new ArrayList<>();

    @After
    public void stop() {
        phones.forEach(TienLenCanvas::stopGame);
    }

    /** A phone of the given game type at a table of the given seats, with one session per wire. */
    private TienLenCanvas phone(int gameType, int seats, int mySeat, Wire... wires) throws IOException {
        TienLenCanvas phone = another();
        phones.add(phone);
        TienLenCanvas.setGameType(phone, gameType);
        LoadThread.seat(phone, seats, (byte) mySeat);
        phone.connections = new Session[wires.length];
        for (int i = 0; i < wires.length; i++) {
            phone.connections[i] = new Session(phone, wires[i]);
        }
        for (Session session : phone.connections) {
            session.start();
        }
        return phone;
    }

    @Test
    public void aJoinedPhoneAppliesEachCommandFromTheHost() throws Exception {
        Wire host = new Wire();
        TienLenCanvas phone = phone(1, 2, 1, host);
        host.send(8, 0);
        host.send(11, 30);
        await(() -> phone.players[0].ready && phone.settings.scoreLimit == 30);

        // The host deals, seat 0 first; the cards may arrive in any order.
        int[][] hands = {{1, 2, 3, 5, 9, 13, 17, 21, 25, 29, 33, 37, 41}, {6, 7, 8, 10, 14, 18, 22, 26, 30, 34, 38, 49, 50}};
        List<int[]> deal = new ArrayList<>();
        for (int i = 0; i < 26; i++) {
            deal.add(new int[] {i % 2, i / 2, hands[i % 2][i / 2]});
        }
        Collections.shuffle(deal);
        for (int[] card : deal) {
            host.send(5, card);
        }
        await(() -> phone.state == 1);
        assertEquals(Arrays.toString(hands[0]), Arrays.toString(phone.players[0].remainingCards()));
        assertEquals(0, phone.currentTurn);

        // Seat 0 plays the 3 of spades; this phone's seat answers with its own key, which is sent;
        // seat 0 passes and the trick closes.
        host.send(1, 0, 1, 1);
        await(() -> phone.currentTurn == 1);
        assertEquals(12, phone.players[0].cardCount());
        press(phone, UP, SOFT_LEFT);
        assertEquals(0, phone.currentTurn);
        await(() -> host.received().size() == 1);
        host.send(0, 0);
        await(() -> phone.currentTurn == 1 && TienLenCanvas.getHistoryHands(phone).isEmpty());

        // New game from the host: scores cleared, the pre-deal screen, and this seat says it is ready.
        phone.players[0].score = 9;
        host.send(3);
        await(() -> phone.state == 7 && phone.players[1].ready);
        assertEquals(0, phone.players[0].score);
        assertTrue(Flags.newGame);
        await(() -> host.received().size() == 2);
        assertEquals(Arrays.asList("1:[1, 1, 6]", "8:[1]"), host.received());

        // The host leaving closes the session and brings back the main menu.
        host.send(127, 0);
        await(() -> phone.connections[0].isClosed() && phone.state == 0);
    }

    @Test
    public void theHostPassesMessagesOnAndRemovesASeatThatLeaves() throws Exception {
        Wire first = new Wire();
        Wire second = new Wire();
        Wire third = new Wire();
        TienLenCanvas host = phone(2, 4, 0, first, second, third);
        first.send(8, 1);
        // Each message goes out on its own thread, so the test waits for one before the next.
        await(() -> host.players[1].ready && second.received().size() == 1);
        host.state = 1;
        // Seat 3 holds the turn and the lead; they move down with it.
        host.currentTurn = 3;
        TienLenCanvas.setLastPlayer(host, (byte) 3);
        first.send(127, 1);
        await(() -> host.players.length == 3 && host.connections[0].isClosed());
        assertEquals(17, host.state);
        assertEquals(1, host.players[1].seatIndex);
        assertEquals("2 2", host.currentTurn + " " + TienLenCanvas.getLastPlayer(host));
        press(host, FIRE);
        assertEquals(1, host.state);
        await(() -> second.received().size() == 2);
        // That seat, now the last, leaving passes both round to seat 0.
        third.send(127, 2);
        await(() -> host.connections[2].isClosed());
        assertEquals("0 0", host.currentTurn + " " + TienLenCanvas.getLastPlayer(host));
        await(() -> second.received().size() == 3);
        assertEquals(Arrays.asList("8:[1]", "127:[1]", "127:[2]"), second.received());
        assertEquals(Collections.emptyList(), first.received());
        // The last joined phone going away brings back the main menu.
        second.close();
        await(() -> host.state == 0);
    }
}
