/*
 * Holds the two fonts the screens draw with, a small plain system font and a medium bold title
 * font. The single holder is created on first request, and both fonts are built with it.
 */
package unnamed;

import javax.microedition.lcdui.Font;

final class Fonts {
    private static Fonts instance;
    private final Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    private final Font titleFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);

    static Fonts getInstance() {
        if (instance == null) {
            instance = new Fonts();
        }
        return instance;
    }

    Font font() {
        return font;
    }

    Font titleFont() {
        return titleFont;
    }

    int stringWidth(String text, Font font) {
        return font.stringWidth(text);
    }
}
