/*
 * Draws a horizontal bar on a dark 5-pixel surround, filled in proportion to value out of a fixed
 * maximum of 9.
 */
package obsaren;

import javax.microedition.lcdui.Graphics;

public class ProgressBar {
  private int maxValue;
  private int value = 0;
  public int posX;
  public int posY;
  public int width;
  public int height;
  public boolean visible = false;

  public ProgressBar(int px, int py, int w, int h) {
    this.posX = px;
    this.posY = py;
    this.width = w;
    this.height = h;
    this.maxValue = 9;
  }

  public void setValue(int v) {
    this.value = v;
  }

  public void setVisible(boolean v) {
    visible = v;
  }

  public void paint(Graphics g) {
    g.setColor(0x222222);
    g.fillRect(posX-5, posY-5, this.width+10, this.height+10);
    g.setColor(0x319AFF);
    g.fillRect(posX, posY, this.width, this.height);
    g.setColor(0x3100CE);
    // Fill width is (width - 2) * value / 9: width 92 and value 3 give 30; the fill stays inside
    // the bar only for values 0 to 9.
    g.fillRect(posX + 1, posY + 1, ((this.width - 2) * value) / maxValue, this.height - 2);
  }
}
