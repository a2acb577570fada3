package unnamed;

import java.io.IOException;

/** Sends one message on its own thread, to every open session or to one alone. */
final class MessageSender extends Thread {
    private final TienLenCanvas canvas;
    private final int command;
    private final int target;
    private final byte[] data;

    MessageSender(TienLenCanvas canvas, int command, byte[] data) {
        this(canvas, command, -1, data);
    }

    /** target is an index into canvas.connections; -1 sends to all. */
    MessageSender(TienLenCanvas canvas, int command, int target, byte[] data) {
        this.canvas = canvas;
        this.command = command;
        this.target = target;
        this.data = data;
    }

    public void run() {
        // A single game has no sessions.
        Session[] sessions = canvas.connections;
        for (int i = 0; sessions != null && i < sessions.length; i++) {
            if ((target == -1 || target == i) && !sessions[i].isClosed()) {
                try {
                    sessions[i].send(command, data);
                } catch (IOException e) {
                    sessions[i].close();
                }
            }
        }
    }
}
