/*
 * Handles the main-menu choice on a TienLenCanvas by index. A new local game is set up in place,
 * loading and creating a game are handed to background threads, three info screens get 0 as the
 * state to go back to, and the last choice exits the app.
 */
package unnamed;

import java.util.Vector;

final class StateHandler extends Menu {
    private final TienLenCanvas host;

    StateHandler(TienLenCanvas host, TienLenCanvas canvas) {
        this.host = host;
    }

    /**
     * Runs the main-menu choice, then saves the settings if sound is on, as the canvas does. The
     * save happens after every choice, including exit.
     */
    public final void runState() { 
        switch (this.host.mainMenu.getSelectedIndex()) {
            // New game: seat 0 is the player and seats 1 to playerCount-1 are machine players
            // labelled with their index, e.g. 1 to 3 for four players.
            case 0:
                TienLenCanvas.setGameType(this.host, 0);
                this.host.players = new MenuItem[Constants.playerCount];
                this.host.players[0] = new MenuItem(0, "Ba\u0323n ");
                for (int i = 1; i < this.host.players.length; i += 1) {
                    this.host.players[i] = new MenuItem(i, "Ma\u0301y " + String.valueOf(i));
                }
                // Clears the last hand and both history vectors so nothing from a previous game
                // carries over.
                TienLenCanvas.setLastHand(this.host, null);
                TienLenCanvas.setHistoryHands(this.host, new Vector());
                TienLenCanvas.setHistoryOwners(this.host, new Vector());
                this.host.mySeat = 0;
                TienLenCanvas.resetDealtCount(this.host, (byte) 0);
                Flags.newGame = true;
                this.host.gameMenu = null;
                this.host.state = 7;
                break;
            case 1:
                this.host.gameMenu = null;
                TienLenCanvas.setGameType(this.host, 1);
                // Loading runs on its own thread, so this method returns at once without changing
                // state itself.
                new LoadThread(this.host).start();
                break;
            case 2:
                this.host.gameMenu = null;
                TienLenCanvas.setGameType(this.host, 2);
                new CreateGameThread(this.host).start();
                break;
            case 3:
                // Each info-screen case records 0 first, so that screen knows where to return.
                TienLenCanvas.setReturnState(this.host, (byte) 0);
                this.host.state = 12;
                break;
            case 4:
                TienLenCanvas.setStateAfterInfo(this.host, (byte) 0);
                this.host.state = 14;
                break;
            case 5:
                TienLenCanvas.setStateAfterAbout(this.host, (byte) 0);
                this.host.state = 15;
                break;
            case 6:
                // The settings save after the switch still runs once exit() returns.
                this.host.app.exit();
                break;
        }
        if (this.host.settings.soundOn) {
            SaveManager.getInstance().save();
        }
    }

}
