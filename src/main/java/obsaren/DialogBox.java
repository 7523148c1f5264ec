/*
 * Shows dialogue lines one at a time in a framed box, each beside one of two portrait icons, and
 * when the last line is dismissed hides itself and opens a follow-up menu or text panel. Each
 * line's first character is a digit choosing the icon and the rest is the text, so "1Hi" draws
 * icons[1] beside "Hi".
 */
package obsaren;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class DialogBox {
  public String lines[] = null;
  private int lineIndex = 0;
  private Thread timerThread;
  public int x;
  public int y;
  public int width;
  public int height;
  /**
   * Cleared when the last line is dismissed; nothing in this class sets it true.
   */
  public boolean showing = false;
  public Image[] icons = new Image[2];
  private MenuBox nextMenu = null;
  private TextPanel nextPanel = null;

  public DialogBox(int px, int py, int w, int h) {
    this.x = px;
    this.y = py;
    this.width = w;
    this.height = h;
  }

  public void setLines(String[] _lines) {
    this.lines = _lines;
  }

  public void setPosition(int px, int py) {
      x = px;
      y = py;
  }

  public void setMenu(MenuBox menu ) {
    this.nextMenu = menu;
    // lineIndex is reset only here, so new lines start from their first entry only after setMenu
    // is called, even with null.
    this.lineIndex = 0;
    if (menu != null) {
      this.nextMenu.selected = 0;
    }
  }

  public void setPanel(TextPanel panel) {
    this.nextPanel = panel;
  }

  public void setIcons(Image leftIcon, Image rightIcon) {
    icons[0] = leftIcon;
    icons[1] = rightIcon;
  }

  public void paint(Graphics g) {
    g.setClip(x, y, width, height);
    g.setColor(0xFF);
    g.fillRect(x, y, width, height);
    g.setColor(0xCE9A00);
    g.fillRect(x, y, width, 3);
    g.fillRect(x, y, 3, height);
    g.fillRect(x, y + height - 3, width, 3);
    g.fillRect(x + width - 3, y, 3, height);
    
    // 画出左边的人脸
    final int index = Integer.parseInt(lines[lineIndex].substring(0, 1));
    g.setColor(0xff6500);
    final int iw = icons[index].getWidth();
    final int ih = icons[index].getHeight();
    g.fillRect(x + 3, y + 3, iw + 2, 2);
    g.fillRect(x + 3, y + 5, 2, ih + 2);
    g.fillRect(x + 5, y + ih + 5, iw + 2, 2);
    g.fillRect(x + 5 + iw, y + 3, 2, ih + 2);
    g.drawImage(icons[index], x + 5, y + 5, Graphics.TOP | Graphics.LEFT);
    
    // 画出信息
    g.setColor(0x000000);
    final String line = this.lines[lineIndex].substring(1, lines[lineIndex].length());
    g.drawString(line, x + width / 2, y + 23, Graphics.TOP | Graphics.HCENTER);
    // The text is drawn twice, first black then orange one pixel up and left, giving a shadow.
    g.setColor(0xff9a00);
    g.drawString(line, x + width / 2 - 1, y + 22, Graphics.TOP | Graphics.HCENTER);

    // 画出底部提示栏
    final int fontHeight = g.getFont().getHeight();
    g.setColor(0x313031);
    g.fillRect(x + 3, y + height - 5 - fontHeight, width - 6, fontHeight + 2);
    g.setColor(0x000000);
    g.drawString("任意键继续...", x + width / 2 - 1, y + height - 4, Graphics.BOTTOM | Graphics.HCENTER);
    g.setColor(0xffff00);
    g.drawString("任意键继续...", x + width / 2, y + height - 3, Graphics.BOTTOM | Graphics.HCENTER);
  }

  public void onKeyAction(int keyCode) {
    // Any key advances one line; the key value itself is not used.
    if (lineIndex < lines.length - 1) {
      MainMIDlet.mainScreen.repaint(x + 3, y + 3, width - 6, height - 6);
      lineIndex = lineIndex + 1;
    } else {
      // GameCanvas reads showing before allowing exit.
      showing = false;
      MainMIDlet.mainScreen.repaint(x, y, width, height);
      // A menu takes precedence over a panel when both are set; the panel's scroll thread starts
      // at once.
      if (nextMenu != null) {
        MenuBox.open = true;
        MainMIDlet.mainScreen.repaint(nextMenu.x, nextMenu.y, nextMenu.width, nextMenu.height);
      } else if (this.nextPanel != null) {
        nextPanel.setShowing(true);
        MainMIDlet.mainScreen.repaint(nextPanel.x, nextPanel.y, nextPanel.width, nextPanel.height);
        nextPanel.startScroll();
      }
    }
  }
}
