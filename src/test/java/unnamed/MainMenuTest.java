package unnamed;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import org.microemu.MIDletBridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.*;

/** The start, the main menu, the options, the instructions and about. The exit runs last. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MainMenuTest {

    @Test
    public void aboutAndInstructionsOpenAndReturn() {
        TienLenCanvas canvas = start();
        press(canvas, UP, UP, FIRE);
        assertEquals(14, canvas.state);
        press(canvas, SOFT_RIGHT);
        assertEquals(0, canvas.state);

        press(canvas, DOWN, SOFT_LEFT);
        assertEquals(15, canvas.state);
        assertEquals("TienLen 1.0", app.getApplicationFullName());
        assertEquals("unnamed", app.getApplicationVendor());
        assertEquals("http://localhost/", app.getApplicationWebSite());
        // The card in the middle of the page: a white face with a black border.
        int[] screen = screen(canvas);
        assertEquals(0xffffff, screen[160 * 240 + 120 + Layout.handCardWidth / 2 - 3]);
        assertEquals(0, screen[160 * 240 + 120 + Layout.handCardWidth / 2 + 1]);
        press(canvas, SOFT_RIGHT);
        assertEquals(0, canvas.state);
        press(canvas, DOWN);
    }

    @Test
    public void optionsChangeAndComeBackAfterRestart() {
        TienLenCanvas canvas = start();
        GameSettings saved = SettingsStore.loadSettings();
        assertTrue(saved.soundOn && saved.vibrateOn);
        assertEquals(20, saved.scoreLimit);

        // From the main menu: sound off, vibration off, the limit up one and held at 127.
        press(canvas, DOWN, DOWN, DOWN, FIRE);
        assertEquals(12, canvas.state);
        press(canvas, FIRE, DOWN, SOFT_LEFT, DOWN, RIGHT);
        assertFalse(canvas.settings.soundOn);
        assertFalse(canvas.settings.vibrateOn);
        assertEquals(21, canvas.settings.scoreLimit);
        canvas.settings.scoreLimit = 126;
        press(canvas, RIGHT, RIGHT);
        assertEquals(127, canvas.settings.scoreLimit);
        canvas.settings.scoreLimit = 4;
        press(canvas, LEFT, LEFT);
        assertEquals(3, canvas.settings.scoreLimit);
        press(canvas, SOFT_RIGHT);
        assertEquals(0, canvas.state);

        // From a single game's menu, the options are stored and load again at the next start.
        press(canvas, UP, UP, UP, FIRE, SOFT_RIGHT);
        assertEquals(2, canvas.state);
        press(canvas, DOWN, DOWN, FIRE);
        assertEquals(12, canvas.state);
        press(canvas, UP, UP, FIRE, SOFT_RIGHT);
        assertEquals(7, canvas.state);
        saved = SettingsStore.loadSettings();
        assertTrue(saved.soundOn);
        assertFalse(saved.vibrateOn);
        assertEquals(3, saved.scoreLimit);
        press(canvas, SOFT_RIGHT, SOFT_RIGHT);
        assertEquals(0, canvas.state);
    }

    @Test
    public void startsOnTheMainMenuWhichMovesChoosesAndExits() {
        TienLenCanvas canvas = start();
        assertEquals(0, canvas.state);
        assertEquals(6, canvas.mainMenu.items.size());
        press(canvas, UP);
        assertEquals(5, canvas.mainMenu.getSelectedIndex());
        press(canvas, DOWN, DOWN);
        assertEquals(1, canvas.mainMenu.getSelectedIndex());
        press(canvas, UP, SOFT_LEFT);
        assertEquals(7, canvas.state);
        press(canvas, SOFT_RIGHT, SOFT_RIGHT);
        assertEquals(0, canvas.state);

        // The MIDlet is destroyed: the phone no longer knows it.
        press(canvas, SOFT_RIGHT);
        assertNull(MIDletBridge.getMIDletContext(app));
    }
}
