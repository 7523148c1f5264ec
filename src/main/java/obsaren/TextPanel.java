/*
 * Shows text lines centred in a framed panel, one line at a time, with a shadowed font.
 * startScroll runs a thread that steps through the lines every 100 ms and forces each one to be
 * painted. It then hides the panel and restores the default colours and font, so setColors and
 * setFont last for one scroll. giveItem appends the lines for a picked-up item and applies its
 * effect to GameScreen.hero.
 */
package obsaren;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class TextPanel implements Runnable {
  public Vector lines = new Vector();
  private int currentLine = 0;
  public int x;
  public int y;
  public int width;
  public int height;
  public boolean showing = false;
  private Thread scrollThread;
  private Font font;

  /**
   * TOP, RIGHT, HCENTER and VCENTER hold the same values as the MIDP Graphics anchors of those
   * names.
   */
  public static final int TOP = 16;
  public static final int ANCON = 0;
  public static final int RIGHT = 8;
  public static final int HCENTER = 1;
  public static final int VCENTER = 2;
  public static final int DEFAULT = 0;

  private int textColor = 0xCFCE;
  private int borderColor = 0x319A31;
  private int fillColor = 0xCE9A00;

  public TextPanel(int left, int top, int w, int h) {
    this.x = left;
    this.y = top;
    this.width = w;
    this.height = h;
    font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_LARGE);
  }

  public void setFont(int style, int size) {
    font = Font.getFont(Font.FACE_MONOSPACE, style, size);
  }

  public void resetColors() {
    this.textColor = 0xCFCE;
    this.borderColor = 0x319A31;
    this.fillColor = 0xCE9A00;
    font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_LARGE);
  }

  /**
   * At least one line must be present, since paint reads the element at currentLine.
   */
  public void startScroll() {
    scrollThread = new Thread(this);
    scrollThread.start();
  }

  public void run() {
    try {
      currentLine = 0;

      while (currentLine < lines.size() - 1) {
        MainMIDlet.mainScreen.repaint(x, y, width, height);
        MainMIDlet.mainScreen.serviceRepaints();
        Thread.sleep(100);
        currentLine++;
      }

      currentLine = lines.size() - 1;
      MainMIDlet.mainScreen.repaint(x, y, width, height);
      MainMIDlet.mainScreen.serviceRepaints();
      Thread.sleep(100);
      // showing goes false only after the final line, so the panel counts as open for the whole
      // scroll.
      showing = false;
      MainMIDlet.mainScreen.repaint(x, y, width, height);
      MainMIDlet.mainScreen.serviceRepaints();
      // Colours and font return to their defaults after each scroll.
      resetColors();
    } catch (java.lang.InterruptedException re) {
    }
  }

  public void setShowing(final boolean isShowing) {
    this.showing = isShowing;
  }

  public void setColors(int c1, int c2, int c3) {
    textColor = c1;
    borderColor = c2;
    fillColor = c3;
  }

  public void addLine(final String line) {
    lines.addElement(line);
  }

  public void setLines(final String[] lines1) {
    // Replaces the contents but, unlike clearLines, leaves currentLine unchanged.
    lines.removeAllElements();
    for (int i = 0; i < lines1.length; i = i + 1) {
      lines.addElement(lines1[i]);
    }
  }

  public void clearLines() {
    lines.removeAllElements();
    currentLine = 0;
  }

  public void giveItem(final byte itemCode, final int levelIndex) {
    String prefix = "获得一";
    // Codes 7, 8 and 9 only add a line, and unknown codes add a generic line. The other codes also
    // change the hero's stats or flags; code A, for example, adds two lines and raises hero.life
    // by 200.
    switch (itemCode) {
      case '7':
        lines.addElement(prefix + "把金钥匙");
        break;
      case '8':
        lines.addElement(prefix + "把银钥匙");
        break;
      case '9':
        lines.addElement(prefix + "把铁钥匙");
        break;
      case 'A':
        prefix += "瓶红药水";
        lines.addElement(prefix);
        GameScreen.hero.life = GameScreen.hero.life + 200;
        lines.addElement("生命+200");
        break;
      case 'B':
        prefix += "瓶蓝药水";
        lines.addElement(prefix);
        GameScreen.hero.life += 400;
        lines.addElement("生命+400");
        break;

      case 'C':
        prefix += "颗红宝石";
        lines.addElement(prefix);
        GameScreen.hero.attack += 3;
        lines.addElement("攻击+3");
        break;
      case 'D':
        prefix += "颗蓝宝石";
        lines.addElement(prefix);
        GameScreen.hero.defense += 3;
        lines.addElement("防御+3");
        break;
      case 'E':
        prefix += "柄铁剑";
        lines.addElement(prefix);
        GameScreen.hero.attack += 10;
        lines.addElement("攻击+10");
        break;
      case 'F':
        prefix += "面银盾";
        lines.addElement(prefix);
        GameScreen.hero.defense = GameScreen.hero.defense + 10;
        lines.addElement("防御+10");
        break;
      case 'G':
        lines.addElement("得到荣誉之剑");
        GameScreen.hero.attack = GameScreen.hero.attack + 50;
        lines.addElement("攻击+50");
        break;
      case 'H':
        lines.addElement("恭喜得到圣盾");
        GameScreen.hero.defense += 50;
        lines.addElement("防御+50");
        break;
      case 'I':
        lines.addElement("捡到透视眼");
        GameScreen.hero.hasSeeingEye = true;
        lines.addElement("按1查看对手情况");
        // Each pickup of this item adds another command to the main screen.
        MainMIDlet.mainScreen.addCommand(new Command("查看对手", Command.ITEM, 1));
        break;
      case 'J':
        lines.addElement("获得魔法权杖");
        lines.addElement("快去解救仙女");
        GameScreen.hero.hasScepter = true;
        break;
      default:
        lines.addElement(prefix + "个不认识的东西!");
    }

  }

  public void paint(Graphics g) {
    g.setClip(x, y, width, height);
    g.setColor(borderColor);
    final int d = 5;
    // borderColor fills the whole panel, and fillColor then paints the 5-pixel frame over its
    // edges.
    g.fillRect(x, y, width, height);
    g.setColor(fillColor);
    g.fillRect(x, y, width, d);
    g.fillRect(x, y + d, d, height - 2 * d);
    g.fillRect(x + width - d, y + d, d, height - 2 * d);
    g.fillRect(x, y + height - d, width, d);
    g.setColor(0);
    g.setFont(font);
    // Black text one pixel up and left gives the textColor line a shadow.
    g.drawString((String) lines.elementAt(currentLine), x + width / 2 - 1, y + height / 2 - 6, Graphics.TOP | Graphics.HCENTER);
    g.setColor(textColor);
    g.drawString((String) lines.elementAt(currentLine), x + width / 2, y + height / 2 - 5, Graphics.TOP | Graphics.HCENTER);
  }
}
