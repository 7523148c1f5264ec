/*
 * Shows a boxed panel with the hero's counts of three kinds of key, each as an orange label over a
 * black shadow with its key image at the right edge. It reads GameScreen.hero.keys and
 * GameScreen.keyImages on each paint, so the numbers are current whenever the panel is shown. Both
 * the OK command and the FIRE key put MainMIDlet.mainScreen back on the display.
 */
package obsaren;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

public class KeyInfoCanvas extends Canvas implements CommandListener {

  /**
   * The size is read once, when the canvas is built, and is not read again in paint.
   */
  private int width = this.getWidth();
  private int height = this.getHeight();

  public KeyInfoCanvas() {
    this.addCommand(new Command("确定", Command.OK, 1));
    this.setCommandListener(this);
  }

  public void paint(Graphics g) {
    int x = 10;
    int y = 10;
    int w = width - 2*x;
    int bottom = height-y;
    g.setColor(0x30CE);
    g.fillRect(x, y, w, height-2*y );
    g.setColor(0x101410);
    g.drawString("英雄-道具", width / 2, y+2, Graphics.TOP | Graphics.HCENTER);
    g.setColor(0x00FF00);
    g.drawString("英雄-道具", width / 2 - 1, y+1, Graphics.TOP | Graphics.HCENTER);
    int spacingY = g.getFont().getHeight();
    g.setColor(0xFF6531);
    int lineY = y+spacingY+4;
    g.drawLine(x, lineY, width-x, lineY);
    // 数据
    int itemStep = (bottom-lineY)/3;
    int contentY = lineY+(itemStep-spacingY)/2;
    // All three labels are drawn first in black one pixel to the right, then again in orange, so
    // the shadow sits behind the text.
    g.setColor(0x000000);
    String content = "金钥匙: " + GameScreen.hero.keys[0];
    g.drawString(content, x+2, contentY, Graphics.LEFT | Graphics.TOP );
    content = "银钥匙: " + GameScreen.hero.keys[1];
    g.drawString(content, x+2, contentY+itemStep, Graphics.LEFT | Graphics.TOP );
    content = "铁钥匙: " + GameScreen.hero.keys[2];
    g.drawString(content, x+2, contentY+2*itemStep, Graphics.LEFT | Graphics.TOP );
    g.setColor(0xFF9A31);
    content = "金钥匙: " + GameScreen.hero.keys[0];
    g.drawString(content, x+1, contentY, Graphics.LEFT | Graphics.TOP );
    content = "银钥匙: " + GameScreen.hero.keys[1];
    g.drawString(content, x+1, contentY+itemStep, Graphics.LEFT | Graphics.TOP );
    content = "铁钥匙: " + GameScreen.hero.keys[2];
    g.drawString(content, x+1, contentY+2*itemStep, Graphics.LEFT | Graphics.TOP );
    // 钥匙图片
    g.drawImage(GameScreen.keyImages[0], width-x-2, contentY+1, Graphics.RIGHT|Graphics.TOP);
    // The images sit one pixel below each label's top and are right-aligned two pixels inside the
    // box.
    g.drawImage(GameScreen.keyImages[1], width-x-2, contentY+1+itemStep, Graphics.RIGHT|Graphics.TOP);
    g.drawImage(GameScreen.keyImages[2], width-x-2, contentY+1+2*itemStep, Graphics.RIGHT|Graphics.TOP);
  }

  public void commandAction(Command command, Displayable displayable) {
    int type = command.getCommandType();
    if (type == Command.OK) {
      // 返回游戏画面
      Display.getDisplay(MainMIDlet.instance).setCurrent(
          MainMIDlet.mainScreen);
    }
  }

  /**
   * FIRE returns to the game the same way as the OK command; every other key is ignored.
   */
  protected void keyPressed(int keyCode) {
    int action = this.getGameAction(keyCode);
    switch (action) {
      case Canvas.FIRE:
        // 返回游戏画面
        Display.getDisplay(MainMIDlet.instance).setCurrent(
            MainMIDlet.mainScreen);
        break;
    }
  }

}
