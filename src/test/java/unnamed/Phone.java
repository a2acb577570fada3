package unnamed;

import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import midlet.BaiTienLen;

import static org.junit.Assert.fail;

/** Runs the MIDlet in MicroEmulator's headless 240x320 device with the app descriptor. */
final class Phone {
    static BaiTienLen app;
    private static TienLenCanvas canvas;

    /** Starts the MIDlet once per test JVM and returns its canvas. */
    static TienLenCanvas start() {
        if (app == null) {
            Headless.main(new String[] {"--appclassloader", "system", "--resizableDevice", "240", "320",
                    "--propertiesjad", "src/main/jad/TienLen.jad", "midlet.BaiTienLen"});
            app = (BaiTienLen) MIDletBridge.getCurrentMIDlet();
            await(() -> Display.getDisplay(app).getCurrent() instanceof TienLenCanvas);
            canvas = (TienLenCanvas) Display.getDisplay(app).getCurrent();
        }
        return canvas;
    }

    /** Another phone's canvas in this JVM, set up and started as the MIDlet starts its own. */
    static TienLenCanvas another() {
        start();
        TienLenCanvas canvas = new TienLenCanvas(app);
        canvas.settings = new GameSettings();
        canvas.startGame();
        return canvas;
    }

    // The key codes of MicroEmulator's device.
    static final int UP = -1;
    static final int DOWN = -2;
    static final int LEFT = -3;
    static final int RIGHT = -4;
    static final int FIRE = -5;
    static final int SOFT_LEFT = -6;
    static final int SOFT_RIGHT = -7;

    static void press(TienLenCanvas canvas, int... keys) {
        for (int key : keys) {
            canvas.keyPressed(key);
        }
    }

    static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** What the canvas shows now, as 0xRRGGBB pixels. */
    static int[] screen(TienLenCanvas canvas) {
        Image image = Image.createImage(240, 320);
        canvas.paint(image.getGraphics());
        int[] rgb = new int[240 * 320];
        image.getRGB(rgb, 0, 240, 0, 0, 240, 320);
        for (int i = 0; i < rgb.length; i++) {
            rgb[i] &= 0xffffff;
        }
        return rgb;
    }

    /** Card code of a rank (0 is 3, 12 is 2) and suit (0 spades .. 3 hearts). */
    static byte card(int rank, int suit) {
        return (byte) (rank * 4 + suit + 1);
    }
}
