package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

/** The PNGs in the JAR, each loaded on first use. The art is missing: they are blank placeholders. */
final class Resources {
    private static Image cardSheet;
    private static Image bonusIcons;
    private static Image tableBackground;
    private static Image splashImage;

    /** The labels the screens draw, as regions. */
    static Image cardSheet() {
        if (cardSheet == null) {
            cardSheet = load("/cards.png");
        }
        return cardSheet;
    }

    /** The marks for what a seat paid, as regions. */
    static Image bonusIcons() {
        if (bonusIcons == null) {
            bonusIcons = load("/bonus.png");
        }
        return bonusIcons;
    }

    static Image tableBackground() {
        if (tableBackground == null) {
            tableBackground = load("/table.png");
        }
        return tableBackground;
    }

    /** The instructions page. */
    static Image splashImage() {
        if (splashImage == null) {
            splashImage = load("/splash.png");
        }
        return splashImage;
    }

    static void release() {
        cardSheet = null;
        bonusIcons = null;
        tableBackground = null;
        splashImage = null;
    }

    private static Image load(String name) {
        try {
            return Image.createImage(name);
        } catch (IOException e) {
            throw new RuntimeException(name + ": " + e);
        }
    }
}
