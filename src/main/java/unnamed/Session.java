package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.StreamConnection;

/**
 * One connection to another phone. A message is a command byte, a length byte and that many data
 * bytes. The reader thread applies what arrives; on the host it first passes it on to the other
 * joined phones.
 */
final class Session extends Thread {
    private final TienLenCanvas canvas;
    private final StreamConnection connection;
    private final DataInputStream input;
    private final DataOutputStream output;
    private boolean closed;
    /** The last message read. */
    int command;
    byte[] data;

    Session(TienLenCanvas canvas, StreamConnection connection) throws IOException {
        this.canvas = canvas;
        this.connection = connection;
        input = connection.openDataInputStream();
        output = connection.openDataOutputStream();
    }

    synchronized void send(int command, byte[] data) throws IOException {
        output.writeByte(command);
        output.writeByte(data.length);
        output.write(data);
        output.flush();
    }

    void receive() throws IOException {
        command = input.readUnsignedByte();
        data = new byte[input.readUnsignedByte()];
        input.readFully(data);
    }

    void close() {
        closed = true;
        try {
            input.close();
            output.close();
            connection.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    boolean isClosed() {
        return closed;
    }

    public void run() {
        try {
            while (!closed) {
                receive();
                if (TienLenCanvas.getGameType(canvas) == 2) {
                    for (int i = 0; i < canvas.connections.length; i++) {
                        if (canvas.connections[i] != this) {
                            TienLenCanvas.send(canvas, command, i, data);
                        }
                    }
                }
                apply();
                canvas.repaint();
            }
        } catch (IOException e) {
            // The other phone has gone, or this side closed the session.
        }
        if (!closed) {
            close();
        }
        TienLenCanvas.allConnectionsClosed(canvas);
        canvas.repaint();
    }

    private void apply() {
        MenuItem[] players = canvas.players;
        switch (command) {
            case 0:
                TienLenCanvas.passTurnOf(canvas, data[0]);
                break;
            case 1:
                byte[] hand = new byte[data[1]];
                System.arraycopy(data, 2, hand, 0, hand.length);
                TienLenCanvas.playHandOf(canvas, data[0], hand);
                break;
            case 3:
                GameMenu.newGame(canvas);
                LoadThread.ready(canvas);
                break;
            case 5:
                // The first dealt card on the pre-deal screen starts this phone's side of the deal,
                // which waits for each card in turn from the dealer, the seat with status 1.
                if (canvas.state == 7) {
                    byte dealer = 0;
                    for (byte s = 0; s < players.length; s++) {
                        for (int i = 0; i < Constants.cardsPerHand; i++) {
                            players[s].cards[i] = 127;
                        }
                        if (players[s].status == 1) {
                            dealer = s;
                        }
                    }
                    TienLenCanvas.setLandedCounts(canvas, new byte[players.length]);
                    TienLenCanvas.resetDealIndex(canvas, (byte) 0);
                    TienLenCanvas.setDealSeat(canvas, dealer);
                    canvas.state = 8;
                }
                TienLenCanvas.setTargetPlayer(canvas, data[0]);
                TienLenCanvas.setDealtRow(canvas, data[1]);
                TienLenCanvas.setDealtCard(canvas, data[2]);
                players[data[0]].cards[data[1]] = data[2];
                break;
            case 8:
                players[data[0]].ready = true;
                break;
            case 11:
                canvas.settings.scoreLimit = data[0];
                break;
            case 127:
                // The host (seat 0) leaving ends the game here; another seat leaving is removed.
                if (data[0] == 0) {
                    close();
                    break;
                }
                TienLenCanvas.removePlayer(canvas, data[0]);
                if (TienLenCanvas.getGameType(canvas) == 2) {
                    close();
                }
                if (canvas.state == 1) {
                    TienLenCanvas.showState(canvas, 17);
                }
                break;
        }
    }
}
