/*
 * Scrolls a fixed block of story text up the screen on its own thread, then reveals a centered
 * logo through a band that widens from the middle, while offering new-game, load and exit
 * commands. startScroll starts run, which moves textY and scrollIndex or logoY and calls repaint;
 * paint reads those fields and showLogo to draw the frame. commandAction clears running, which
 * ends either animation loop at its next pass.
 */
package obsaren;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class CreditsCanvas extends Canvas implements CommandListener, Runnable {
  private Thread scrollThread;
  private int scrollIndex = 0;
  private int textY = 50;
  private int lineSpacing;
  private Image logoImage;
  private int width;
  private int height;
  public boolean running = true;
  // 画logo
  private int logoY;
  private boolean showLogo = false;
  // 字符串数组
  private final String[] lines = {
      "欢迎来到帝国迷城",
      "", "",
      "处处迷雾重重",
      "处处都是机关陷进",
      "处处都是妖魔鬼怪",
      "处处都是好人坏人",
      "处处都是金钱宝物",
      "这里处处都是诱惑",
      "这里处处充满危险",
      "", "",
      "年轻的勇士",
      "欢迎参加迷城的考验", "",
      "古老而神秘的迷城中",
      "你能否抵挡诱惑",
      "识别机关?",
      "", "",
      "你能战胜内心的恐惧",
      "顺利地通过考验吗?",
      "胆小者选择[退出]",
      "勇敢者将获得荣誉",
      "", "",
      "开始选择吧..."};

  public CreditsCanvas() {
    width = this.getWidth();
    height = this.getHeight();
    // Five rows fit between the 10-pixel top and bottom margins; a 180-pixel screen gives (180 -
    // 20) / 5 = 32.
    lineSpacing = (height - 20)/5;
    // Starting at the middle keeps the logo band empty until run lowers logoY.
    logoY = height/2;
    this.setCommandListener(this);
    addCommand(new Command("新游戏", Command.OK, 1));
    addCommand(new Command("读取进度", Command.SCREEN, 1));
    addCommand(new Command("退出", Command.EXIT, 1));
    try {
      logoImage = Image.createImage("/icons/logo.png");
    }
    catch (IOException ex) {
    }
  }

  public void paint(Graphics g) {
    g.setColor(0x222222);
    g.fillRect(0, 0, width, height);
    int i = 0;

    g.setColor(0xFF);
    g.setClip(0, 10, width, height-20);
    // Up to seven rows are drawn, enough to fill the clipped area while the top row slides off;
    // this first pass is a blue shadow one pixel up and left, and the second pass draws red text
    // over it.
    while (i < 7 && (scrollIndex + i) < lines.length) {
      g.drawString(lines[scrollIndex + i], width / 2 - 1, textY + i * lineSpacing - 1,
                   Graphics.HCENTER | Graphics.TOP);
      ++i;
    }

    g.setColor(0xFF0000);
    for (i = 0; i < 7 && (scrollIndex + i) < lines.length; ++i) {
      g.drawString(lines[scrollIndex + i], width / 2, textY + i * lineSpacing,
                   Graphics.HCENTER | Graphics.TOP);
    }
    if (showLogo) {
      // The band runs from logoY to height - logoY and grows 4 pixels taller each step as logoY
      // drops by 2.
      g.setClip(0, logoY, width, height-2*logoY);
      g.drawImage(logoImage, width / 2, height / 2, Graphics.HCENTER | Graphics.VCENTER);
    }
  }

  public void commandAction(Command command, Displayable displayable) {
    int type = command.getCommandType();
    if (type == Command.OK) {
      // 新游戏
      this.running = false;
      MainMIDlet.instance.startNewGame();
    }
    else if (type == Command.SCREEN) {
      // 读取进度
      MainMIDlet.instance.loadGame();
    }
    else if (type == Command.EXIT) {
      // 退出程序
      this.running = false;
      MainMIDlet.exitGame();
    }
  }

  public void run() {
    try {
      Thread.sleep(200);
      while(running) {
        // Scrolling ends once scrollIndex reaches lines.length, when every line has left the top;
        // paint then draws no text.
        if (scrollIndex < lines.length) {
          Thread.sleep(50);
        }
        else {
          break;
        }
        textY--;
        // textY falls one pixel every 50 ms, so it hits this value exactly; the top row is then a
        // full row above the clip edge, the next line becomes the first row and textY goes back to
        // 10. With lineSpacing 32, textY runs from 50 down to -22, then restarts at 10.
        if (textY == 10 - lineSpacing) {
          ++scrollIndex;
          textY = 10;
        }
        this.repaint();
      }
      Thread.sleep(200);
      showLogo = true;
      while(running) {
        // logoY starts at height / 2 and drops by 2 until it reaches 0, when the band covers the
        // full height; only the band is repainted.
        if (logoY > 0) {
          logoY -= 2;
          repaint(0, logoY, width, height-2*logoY);
        }
        else {
          break;
        }
        Thread.sleep(50);
      }
    }
    catch (InterruptedException ex) {
    }
  }
  public void startScroll() {
    scrollThread = new Thread(this);
    scrollThread.start();
  }
}
