/*
 * Drawing helpers for a translucent copy of an image, a dark bordered panel and the highlight bar
 * of a list row.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class ImageUtil {

    /** Draws the image at the given opacity, 0 (invisible) to 255 (opaque). */
    static void drawBlended(Graphics g, Image image, int x, int y, int alpha) {
        int width = image.getWidth();
        int height = image.getHeight();
        // A full ARGB copy is made on every call: a 40x14 image takes 560 ints.
        int[] rgb = new int[width * height];
        image.getRGB(rgb, 0, width, 0, 0, width, height);
        for (int i = 0; i < rgb.length; i++) {
            // Each pixel's own alpha is replaced and its colour kept. With alpha 128, 0xff2040a0
            // becomes 0x802040a0.
            rgb[i] = (alpha << 24) | (rgb[i] & 0xffffff);
        }
        g.drawImage(Image.createRGBImage(rgb, width, height, true), x, y, Graphics.TOP | Graphics.LEFT);
    }

    static void drawPanel(Graphics g, int x, int y, int width, int height) {
        g.setColor(0x202040);
        g.fillRect(x, y, width, height);
        g.setColor(0xaaaaaa);
        // Using width - 1 and height - 1 puts the outline on the filled area's last column and
        // row.
        g.drawRect(x, y, width - 1, height - 1);
    }

    /** The bar behind the selected row of a list. */
    static void drawHighlight(Graphics g, int x, int y, int width, int height) {
        g.setColor(0x3060c0);
        g.fillRect(x, y, width, height);
    }
}
