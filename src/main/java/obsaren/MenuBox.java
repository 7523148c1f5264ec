package obsaren;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Draws a vertical list of text items with a boxed highlight on the selected one. UP and DOWN move
 * the selection within bounds, and FIRE passes the chosen label to the world's onChoice. The
 * static open flag is shared by every menu.
 */
public class MenuBox {
  public int x;
  public int y;
  public int width;
  public int height;
  private String[] items;
  public static boolean open = false;
  public int selected = 0;
  private GlyphCell listener;

  public MenuBox(int px, int py, int w, int h) {
    this.x = px;
    this.y = py;
    this.width = w;
    this.height = h;
  }

  public void setItems(final String[] _items) {
    items = _items;
    // Rows are 20 pixels apart with 20 pixels of margin at each end, so three items give a height
    // of 100.
    height = 20 * items.length + 40;
  }

  public void setListener(GlyphCell listener) {
    this.listener = listener;
  }

  public void setBounds() {
    x = 3;
    y = 20;
    width = 120;
    height = 98;
  }

  public void paint(Graphics g) {
    g.setColor(0x424542);
    g.fillRect(x, y, width, height);
    g.setColor(0x000000);
    g.fillRect(x, y, width, 3);
    g.fillRect(x, y, 3, height);
    g.fillRect(x, y + height - 3, width, 3);
    g.fillRect(x + width - 3, y, 3, height);
    g.setColor(0);
    
    // textOffset places text at the bottom of its 20-pixel row: a 16-pixel font gives 4, so item 1
    // is drawn at y + 44.
    final int textOffset = 20 - g.getFont().getHeight();
    for (int i = 0; i < items.length; i = i + 1) {
      g.drawString(items[i], x + width / 2, y + 20 + 20 * i + textOffset, Graphics.TOP | Graphics.HCENTER);
    }

    // The selection box is 4 pixels wider than the selected label, which is redrawn in blue one
    // pixel up and left.
    final int boxWidth = 4 + g.getFont().stringWidth(this.items[this.selected]);
    final int fontHeight = g.getFont().getHeight();
    
    g.setColor(0x000000);
    g.drawString(this.items[this.selected], x + width / 2, y + 20 + 20 * this.selected + textOffset, Graphics.TOP | Graphics.HCENTER);
    g.setColor(0x0000FF);
    g.drawRect(x + (width - boxWidth) / 2 - 1, y + 20 + 20 * selected + 1, boxWidth + 2, fontHeight + 4);
    g.drawString(items[selected], x + width / 2 - 1, y + 19 + 20 * selected + textOffset, Graphics.TOP | Graphics.HCENTER);
  }

  /**
   * Expects Canvas game actions rather than raw key codes; any other value does nothing.
   */
  public void handleKey(int keyCode) {
    switch (keyCode) {
      case Canvas.UP:
        if (selected > 0) {
          selected = selected - 1;
          MainMIDlet.mainScreen.repaint(x, y, width, height);
        }
        break;
      case Canvas.FIRE:
        MainMIDlet.mainScreen.world.onChoice(items[selected]);
        break;
      case Canvas.DOWN:
        if (selected < items.length - 1) {
          selected = selected + 1;
          MainMIDlet.mainScreen.repaint(x, y, width, height);
        }
        break;
    }
  }
}
