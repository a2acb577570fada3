package unnamed;

import java.util.Vector;

/** The game menu, opened with the right soft key at the table; it acts on the item's id. */
final class GameMenu extends Menu {
    private final TienLenCanvas host;

    GameMenu(TienLenCanvas host, TienLenCanvas canvas) {
        this.host = host;
    }

    public void runState() {
        // Options, Instructions and About return to the screen the menu was opened from.
        byte back = TienLenCanvas.getSavedState(host);
        switch (((MenuItem2) items.elementAt(getSelectedIndex())).id) {
            case 5:
                host.resumeFromMenu();
                break;
            case 3:
                newGame(host);
                if (TienLenCanvas.getGameType(host) == 2) {
                    TienLenCanvas.send(host, 3, -1, new byte[0]);
                }
                break;
            case 10:
                TienLenCanvas.setReturnState(host, back);
                host.state = 12;
                break;
            case 11:
                TienLenCanvas.setStateAfterInfo(host, back);
                host.state = 14;
                break;
            case 12:
                TienLenCanvas.setStateAfterAbout(host, back);
                host.state = 15;
                break;
        }
    }

    /**
     * Starts a new game at the same table: scores and round points 0, table and history cleared,
     * seat 0 deals first, and the pre-deal screen shows.
     */
    static void newGame(TienLenCanvas canvas) {
        for (int i = 0; i < canvas.players.length; i++) {
            canvas.players[i].score = 0;
            canvas.players[i].roundPoints = 0;
            canvas.players[i].status = (byte) (i == 0 ? 1 : 0);
        }
        TienLenCanvas.setLastHand(canvas, null);
        TienLenCanvas.setHistoryHands(canvas, new Vector());
        TienLenCanvas.setHistoryOwners(canvas, new Vector());
        Flags.newGame = true;
        TienLenCanvas.showState(canvas, 7);
    }
}
