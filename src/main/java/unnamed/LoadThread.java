package unnamed;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;
import javax.microedition.lcdui.Form;

/**
 * Join game: connects to the host at the descriptor's Game-Address and waits for command 2 [this
 * phone's seat, the number of seats, the score limit] to seat it at the table.
 */
final class LoadThread extends Thread {
    private final TienLenCanvas canvas;

    LoadThread(TienLenCanvas canvas) {
        this.canvas = canvas;
    }

    public void run() {
        String address = canvas.app.getAppProperty("Game-Address");
        try {
            Session session = new Session(canvas, (StreamConnection) Connector.open("socket://" + address));
            canvas.connections = new Session[] {session};
            Form waiting = new Form("Join game");
            waiting.append("Waiting for the host at " + address);
            canvas.app.getDisplay().setCurrent(waiting);
            do {
                session.receive();
            } while (session.command != 2);
            canvas.settings.scoreLimit = session.data[2];
            seat(canvas, session.data[1], session.data[0]);
            session.start();
            ready(canvas);
        } catch (IOException e) {
            canvas.showError("Cannot join the game at " + address);
            TienLenCanvas.showState(canvas, 0);
        }
        canvas.repaint();
    }

    /**
     * Seats this phone at a network table: its own seat is "Ba\u0323n", the others are numbered.
     * Seat 0, the host, deals first.
     */
    static void seat(TienLenCanvas canvas, int seats, byte mySeat) {
        canvas.players = new MenuItem[seats];
        for (int i = 0; i < seats; i++) {
            canvas.players[i] = new MenuItem(i, i == mySeat ? "Ba\u0323n" : "Ng\u01B0\u1EDDi ch\u01A1i " + i);
        }
        canvas.mySeat = mySeat;
        TienLenCanvas.resetDealtCount(canvas, (byte) 0);
        GameMenu.newGame(canvas);
    }

    /** Marks this phone's seat ready for the next deal and tells the others. */
    static void ready(TienLenCanvas canvas) {
        canvas.players[canvas.mySeat].ready = true;
        TienLenCanvas.send(canvas, 8, -1, new byte[] {canvas.mySeat});
    }
}
