/*
 * MIDlet the phone starts: it builds the table canvas once, gives it the saved settings, shares
 * them with the save manager and starts play. Exit stops the game before ending.
 */
package midlet;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.SaveManager;
import unnamed.SettingsStore;
import unnamed.TienLenCanvas;

/** The MIDlet the phone starts: it builds the table once and runs it. */
public class BaiTienLen extends MIDlet {
    private TienLenCanvas canvas;

    protected void startApp() {
        // startApp runs again after each resume from pause, so the canvas is built only on the
        // first call.
        if (canvas == null) {
            canvas = new TienLenCanvas(this);
            canvas.settings = SettingsStore.loadSettings();
            // The save manager receives the same settings object the canvas holds.
            SaveManager.getInstance().settings = canvas.settings;
            canvas.startGame();
        }
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        if (canvas != null) {
            canvas.stopGame();
        }
    }

    public Display getDisplay() {
        return Display.getDisplay(this);
    }

    public void exit() {
        // The platform does not call destroyApp when a MIDlet ends itself, so it is called here to
        // stop the game before notifyDestroyed.
        destroyApp(true);
        notifyDestroyed();
    }

    /** The descriptor's name and version. */
    public String getApplicationFullName() {
        return getAppProperty("MIDlet-Name") + " " + getAppProperty("MIDlet-Version");
    }

    public String getApplicationVendor() {
        return getAppProperty("MIDlet-Vendor");
    }

    public String getApplicationWebSite() {
        return getAppProperty("MIDlet-Info-URL");
    }
}
