package unnamed;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnectionNotifier;

/**
 * Create game. Run from the main menu, it listens on the port of the descriptor's Game-Address and
 * shows the waiting screen (state 4) while phones join. Run again from that screen, or once the
 * table is full, it stops listening and starts the table with the phones that have joined.
 */
final class CreateGameThread extends Thread {
    private static StreamConnectionNotifier listener;
    private final TienLenCanvas canvas;

    CreateGameThread(TienLenCanvas canvas) {
        this.canvas = canvas;
    }

    public void run() {
        if (canvas.state == 4) {
            startTable(canvas);
            return;
        }
        String address = canvas.app.getAppProperty("Game-Address");
        StreamConnectionNotifier notifier;
        try {
            // A listener left open by a waiting screen that was left goes first.
            stopListening();
            notifier = (StreamConnectionNotifier) Connector.open("socket://:" + address.substring(address.indexOf(':') + 1));
        } catch (IOException e) {
            canvas.showError("Cannot create a game at " + address);
            TienLenCanvas.showState(canvas, 0);
            canvas.repaint();
            return;
        }
        listen(canvas, notifier);
        try {
            while (canvas.connections.length < Constants.playerCount - 1) {
                join(canvas, notifier, new Session(canvas, notifier.acceptAndOpen()));
            }
            startTable(canvas);
        } catch (IOException e) {
            // The listener was closed: the table has started, or another game is being created.
        }
    }

    private static synchronized void listen(TienLenCanvas canvas, StreamConnectionNotifier notifier) {
        // Phones still waiting from an earlier waiting screen are let go.
        for (int i = 0; canvas.connections != null && i < canvas.connections.length; i++) {
            canvas.connections[i].close();
        }
        listener = notifier;
        canvas.connections = new Session[0];
        TienLenCanvas.showState(canvas, 4);
        canvas.repaint();
    }

    private static synchronized void join(TienLenCanvas canvas, StreamConnectionNotifier notifier, Session session) {
        if (listener != notifier) {
            session.close();
            return;
        }
        Session[] sessions = new Session[canvas.connections.length + 1];
        System.arraycopy(canvas.connections, 0, sessions, 0, canvas.connections.length);
        sessions[canvas.connections.length] = session;
        canvas.connections = sessions;
    }

    /** Seats the host at 0 and the joined phones after it, and sends each its command 2. */
    private static synchronized void startTable(TienLenCanvas canvas) {
        if (listener == null || canvas.connections.length == 0) {
            return;
        }
        stopListening();
        Session[] sessions = canvas.connections;
        LoadThread.seat(canvas, sessions.length + 1, (byte) 0);
        for (int i = 0; i < sessions.length; i++) {
            sessions[i].start();
            TienLenCanvas.send(canvas, 2, i, new byte[] {(byte) (i + 1), (byte) canvas.players.length, canvas.settings.scoreLimit});
        }
        canvas.repaint();
    }

    private static synchronized void stopListening() {
        if (listener != null) {
            try {
                listener.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            listener = null;
        }
    }
}
