package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/** A list screen: the subclass's runState acts on the selected item. */
abstract class Menu {
    final Vector items = new Vector();
    private int selected;

    void add(MenuItem2 item) {
        items.addElement(item);
    }

    void moveUp() {
        selected = (selected + items.size() - 1) % items.size();
    }

    void moveDown() {
        selected = (selected + 1) % items.size();
    }

    int getSelectedIndex() {
        return selected;
    }

    void select() {
        runState();
    }

    public abstract void runState();

    /** Draws the labels centred on the whole screen, the selected one on the highlight bar. */
    void draw(Graphics g) {
        int width = g.getClipWidth();
        int rowHeight = Fonts.getInstance().font().getHeight() + 6;
        int y = (g.getClipHeight() - rowHeight * items.size()) >> 1;
        g.setFont(Fonts.getInstance().font());
        for (int i = 0; i < items.size(); i++, y += rowHeight) {
            if (i == selected) {
                ImageUtil.drawHighlight(g, 0, y, width, rowHeight);
            }
            String label = ((MenuItem2) items.elementAt(i)).label;
            g.setColor(0xffffff);
            g.drawString(label, (width - Fonts.getInstance().stringWidth(label, g.getFont())) >> 1, y + 3, Graphics.TOP | Graphics.LEFT);
        }
    }
}
