package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

/** The PNGs in the JAR, each loaded on first use. The art is missing: they are blank placeholders. */
final class Resources {
    private static final String[] NAMES = {"/cards.png", "/bonus.png", "/table.png", "/splash.png"};
    private static Image[] images = new Image[NAMES.length];

    /** The labels the screens draw, as regions. */
    static Image cardSheet() {
        return image(0);
    }

    /** The marks for what a seat paid or won, as regions. */
    static Image bonusIcons() {
        return image(1);
    }

    static Image tableBackground() {
        return image(2);
    }

    /** The instructions page. */
    static Image splashImage() {
        return image(3);
    }

    static void release() {
        images = new Image[NAMES.length];
    }

    private static Image image(int index) {
        Image[] loaded = images;
        if (loaded[index] == null) {
            try {
                loaded[index] = Image.createImage(NAMES[index]);
            } catch (IOException e) {
                throw new RuntimeException(NAMES[index] + ": " + e);
            }
        }
        return loaded[index];
    }
}
