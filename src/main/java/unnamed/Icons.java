/*
 * Draws labels, key hints and stamps by copying fixed rectangles of the card sheet image. Each
 * method supplies its source rectangle to one shared region-drawing helper. The checkbox alone is
 * drawn with plain shapes.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

/** The labels and marks the screens draw, as regions of the card sheet. */
final class Icons {
    private static final int TOP_LEFT = Graphics.TOP | Graphics.LEFT;

    /**
     * Only the pass stamp and the title icon let the caller pick the anchor; the rest are placed
     * by their top-left corner.
     */
    static void drawPassStamp(Graphics g, int x, int y, int anchor) {
        draw(g, 74, 159, 13, 14, x, y, anchor);
    }

    static void drawScoreTitle(Graphics g, int x, int y) {
        draw(g, 0, 173, 64, 14, x, y, TOP_LEFT);
    }

    static void drawPlayHint(Graphics g, int x, int y) {
        draw(g, 64, 173, 40, 15, x, y, TOP_LEFT);
    }

    static void drawNoSelectionHint(Graphics g, int x, int y) {
        draw(g, 0, 113, 68, 17, x, y, TOP_LEFT);
    }

    static void drawMenuKey(Graphics g, int x, int y) {
        draw(g, 99, 44, 30, 12, x, y, TOP_LEFT);
    }

    static void drawCancelKey(Graphics g, int x, int y) {
        draw(g, 99, 56, 25, 10, x, y, TOP_LEFT);
    }

    static void drawTurnBar(Graphics g, int x, int y) {
        draw(g, 0, 58, 108, 17, x, y, TOP_LEFT);
    }

    static void drawTitleIcon(Graphics g, int x, int y, int anchor) {
        draw(g, 108, 113, 40, 14, x, y, anchor);
    }

    static void drawBackKey(Graphics g, int x, int y) {
        draw(g, 87, 159, 35, 12, x, y, TOP_LEFT);
    }

    static void drawOkKey(Graphics g, int x, int y) {
        draw(g, 99, 66, 50, 13, x, y, TOP_LEFT);
    }

    /** A box, filled inside when checked. */
    static void drawCheckbox(Graphics g, int x, int y, boolean checked) {
        g.setColor(0xffffff);
        // drawRect with 11 covers 12 pixels, from x to x + 11. The 6-pixel fill from x + 3 to x +
        // 8 leaves a 2-pixel gap to the border on each side.
        g.drawRect(x, y, 11, 11);
        if (checked) {
            g.fillRect(x + 3, y + 3, 6, 6);
        }
    }

    private static void draw(Graphics g, int sourceX, int sourceY, int width, int height, int x, int y, int anchor) {
        // TRANS_NONE copies the region unrotated and unmirrored. The anchor decides which point of
        // the region lands on x, y.
        g.drawRegion(Resources.cardSheet(), sourceX, sourceY, width, height, Sprite.TRANS_NONE, x, y, anchor);
    }
}
