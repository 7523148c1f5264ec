/*
 * Builds a table of the distinct monster kinds found in a cell array, showing each kind's sprite,
 * hit points, attack, defense, gold, experience and the life the hero would lose fighting it. The
 * constructor reduces the cells to letterKeys and letterValues; paint draws up to six rows from
 * scrollOffset, and keyPressed scrolls rows with up and down and switches viewMode with left and
 * right to shift the wide columns into view. heroLifeLost and heroLifeLostAt are static and use no
 * canvas state.
 */
package obsaren;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

public class StatusCanvas extends Canvas implements CommandListener {

  public int width;
  public int height;
  /**
   * Codes of distinct sprite cells in first-seen order; a 0 in letterKeys[lastIndex] means nothing
   * has been stored yet.
   */
  private byte[] letterKeys = new byte[26]; // 记录本层所有精灵
  /**
   * Index of the last used slot in both arrays; it stays 0 for an empty list and for a one-entry
   * list.
   */
  private int lastIndex = 0;
  /**
   * For each slot, the code's position in GameScreen.SPRITE_CHARS, which picks the sprite image
   * and the MONSTER_* stats.
   */
  private int[] letterValues = new int[26];
  /**
   * 2 shows the first columns and 5 shifts the table two columns left; keyPressed switches only
   * between these two values.
   */
  private int viewMode = 2;
  /**
   * List slot shown in the top row.
   */
  private int scrollOffset = 0;

  public StatusCanvas(GlyphCell[] cs) {
    width = this.getWidth();
    height = this.getHeight();
    this.addCommand(new Command("确定", Command.OK, 1));
    this.setCommandListener(this);
    byte key;
    int index;
    for (int i = 0; i < cs.length; ++i) {
      boolean flag = false;
      key = cs[i].code;
      // 只对小写字母循环
      if ( (index = GameScreen.SPRITE_CHARS.indexOf(String.valueOf( (char) key))) != -1) {
        // A code already recorded is skipped, so each kind appears once.
        for (int j = 0; j <= lastIndex; ++j) {
          if (letterKeys[j] == key) {
            flag = true;
            break;
          }
        }
        // The first code fills slot 0 without moving lastIndex and later ones advance it; codes a,
        // b, a (all in SPRITE_CHARS) give slots a and b with lastIndex 1. The arrays have 26
        // slots, so cs may carry at most 26 distinct such codes.
        if (!flag) {
          // 非重复项
          if (letterKeys[lastIndex] == 0) {
            letterKeys[lastIndex] = key;
          }
          else {
            letterKeys[ ++lastIndex] = key;
          }
          letterValues[lastIndex] = index;
        }
      }
    }
  }

  // 计算战斗中英雄损失的生命，-1 表示无法战胜
  public static int heroLifeLost(Hero enemy, Hero h) {
    int enemyLife = enemy.life;
    int enemyAttack = enemy.attack;
    int enemyDefense = enemy.defense;
    int heroLife = h.life;
    int heroAttack = h.attack;
    int heroDefense = h.defense;

    // a is the hero's attack less the enemy's defense and b the enemy's attack less the hero's; a
    // value of 0 or less for a gives -1, and otherwise one for b gives 0.
    int a = heroAttack - enemyDefense;
    int b = enemyAttack - heroDefense;
    if (a <= 0) {
      return -1;
    }
    else if (b <= 0) {
      return 0;
    }
    else {
      // If one a finishes the enemy the loss is 0; if one b finishes the hero the result is -1.
      if (enemyLife - a <= 0) {
        return 0;
      }
      else if (heroLife - b <= 0) {
        return -1;
      }
      else {
        // x is 1 plus (enemyLife - a) / (2a) rounded up, y is 1 plus (heroLife - b) / b rounded
        // up; x above y gives -1, otherwise (x - 1) * b. Enemy life 50, a 10, b 5 and hero life
        // 100 give x = 3, y = 20, so 10 is returned.
        int x = 1;
        int y = 1;
        x += (enemyLife - a) / (a * 2);
        if ( (enemyLife - a) % (a * 2) > 0) {
          ++x;
        }
        y += (heroLife - b) / b;
        if ( (heroLife - b) % b > 0) {
          ++y;
        }
        if (x > y) {
          return -1;
        }
        else {
          return (x - 2) * b + b;
        }
      }
    }
  }

  /**
   * Same calculation as heroLifeLost, with the enemy's stats passed as plain values.
   */
  public static int heroLifeLostAt(int enemyLife, int enemyAttack, int enemyDefense, Hero h) {
    // paint calls this form with values from the MONSTER_* tables, so no Hero object is needed for
    // the enemy.
    int heroLife = h.life;
    int heroAttack = h.attack;
    int heroDefense = h.defense;

    int a = heroAttack - enemyDefense;
    int b = enemyAttack - heroDefense;
    if (a <= 0) {
      return -1;
    }
    else if (b <= 0) {
      return 0;
    }
    else {
      if (enemyLife - a <= 0) {
        return 0;
      }
      else if (heroLife - b <= 0) {
        return -1;
      }
      else {
        int x = 1;
        int y = 1;
        x += (enemyLife - a) / (a * 2);
        if ( (enemyLife - a) % (a * 2) > 0) {
          ++x;
        }
        y += (heroLife - b) / b;
        if ( (heroLife - b) % b > 0) {
          ++y;
        }
        if (x > y) {
          return -1;
        }
        else {
          return (x - 2) * b + b;
        }
      }
    }
  }

  public void paint(Graphics g) {
    g.setColor(0x222222);
    // The area above the 9-pixel bottom strip is cleared, and the strip gets a green frame with
    // solid end caps.
    g.fillRect(0, 0, width, height - 9);
    g.setColor(0);
    int y = height - 10;
    g.fillRect(0, y, width, 9);
    g.setColor(0x00FF00);
    g.drawRect(0, y, width - 1, 9);
    g.fillRect(0, y, 5, 9);
    g.fillRect(width - 5, y, 5, 9);
    // 表格
    int spacingX = (width-16)/4;
    int x = 18+1;
    // 表格颜色
    g.setColor(0xFF9A00);
    g.fillRect(0, 16, width, 2);
    g.fillRect(0, 0, 1, height-10);
    g.fillRect(17, 0, 2, height-10);
    g.fillRect(x+spacingX, 16, 1, height-26);
    g.fillRect(x+2*spacingX, 16, 1, height-26);
    g.fillRect(x+3*spacingX, 16, 1, height-26);
    g.fillRect(x+4*spacingX, 16, 1, height-26);
    int spriteY = 25;
    int gap = 16;
    // 计算屏幕一共可容纳几个精灵
    int charCount = Math.min(6, lastIndex-scrollOffset+1);
    // 绘制精灵列表
    if (letterKeys[lastIndex] != 0) {
      // Up to six rows from scrollOffset: with lastIndex 9 and scrollOffset 4 the rows are slots 4
      // to 9, and fewer remain near the end of a short list. A 0 in the last slot marks an empty
      // list, which draws nothing.
      for (int i = scrollOffset; i < charCount+scrollOffset; ++i) {
        // Sprites are drawn before the clip and translate, so their column stays put when the
        // table shifts.
        g.drawImage(GameScreen.spriteImages[letterValues[i]], x-10, spriteY,
                  Graphics.HCENTER | Graphics.VCENTER);
        spriteY += gap;
      }
    }
    g.setColor(0x00FF00);
    // The bar in the bottom strip sits left or right to show which half is in view. The clip is
    // set before translate, so it stays at x 15 on screen and shifted columns can't spill over the
    // sprites, while the shift of 2 * spacingX brings the experience and loss columns on screen.
    if (viewMode == 2) {
      g.fillRect(6, height-8, 60, 6);
      g.setClip(15, 0, width-16, height-10);
      g.translate(0, 0);
    }
    else {
      g.fillRect(width-66, height-8, 60, 6);
      g.setClip(15, 0, width-16, height-10);
      g.translate(-(spacingX*2), 0);
    }
    // 表格标题
    int dy = 8;
    g.drawImage(GameScreen.treasureImages[0], x, dy, Graphics.LEFT|Graphics.VCENTER);
    g.drawImage(GameScreen.treasureImages[6], x+spacingX, dy, Graphics.LEFT|Graphics.VCENTER);
    g.drawImage(GameScreen.treasureImages[7], x+2*spacingX, dy, Graphics.LEFT|Graphics.VCENTER);
    g.drawImage(GameScreen.treasureImages[10], x+3*spacingX, dy, Graphics.LEFT|Graphics.VCENTER);
    g.setColor(0xFFFFFF);
    int fontHeight = g.getFont().getHeight();
    g.drawString("经验", x+4*spacingX, dy-fontHeight/2, Graphics.LEFT | Graphics.TOP );
    g.drawString("损失", x+5*spacingX, dy-fontHeight/2, Graphics.LEFT | Graphics.TOP );
    // 表格数据
    if (letterKeys[lastIndex] != 0) {
      // 精灵列表
      int contentY = 18;
      // Rows step down by 16 from y 18, level with the sprites centered from y 25.
      for (int i = scrollOffset; i < charCount+scrollOffset; ++i) {
        g.drawString(String.valueOf(GameScreen.MONSTER_HP[letterValues[i]]),
                     x, contentY,
                     Graphics.LEFT | Graphics.TOP);
        g.drawString(String.valueOf(GameScreen.MONSTER_ATTACK[letterValues[i]]),
                     x+spacingX+1, contentY,
                     Graphics.LEFT | Graphics.TOP);
        g.drawString(String.valueOf(GameScreen.MONSTER_DEFENSE[letterValues[i]]),
                     x+2*spacingX+1, contentY,
                     Graphics.LEFT | Graphics.TOP);
        g.drawString(String.valueOf(GameScreen.MONSTER_GOLD[letterValues[i]]),
                     x+3*spacingX+1, contentY,
                     Graphics.LEFT | Graphics.TOP);
        g.drawString(String.valueOf(GameScreen.MONSTER_EXP[letterValues[i]]),
                     x+4*spacingX+1, contentY,
                     Graphics.LEFT | Graphics.TOP);
        // A fight the hero can't win comes back as -1 and shows as "???".
        int injury = heroLifeLostAt(GameScreen.MONSTER_HP[letterValues[i]],
                                    GameScreen.MONSTER_ATTACK[letterValues[i]],
                                    GameScreen.MONSTER_DEFENSE[letterValues[i]],
                                    GameScreen.hero);
        if (injury != -1) {
          g.drawString(String.valueOf(injury),
                       x+5*spacingX+1, contentY,
                       Graphics.LEFT | Graphics.TOP);
        }
        else {
          g.drawString("???",
                       x+5*spacingX+1, contentY,
                       Graphics.LEFT | Graphics.TOP);
        }
        contentY += gap;
      }
    }
  }

  public void commandAction(Command command, Displayable displayable) {
    int type = command.getCommandType();
    if (type == Command.OK) {
      // 返回游戏画面
      Display.getDisplay(MainMIDlet.instance).setCurrent(
          MainMIDlet.mainScreen);
    }
  }

  protected void keyPressed(int keyCode) {
    int action = this.getGameAction(keyCode);
    switch (action) {
      case Canvas.UP:
        if (scrollOffset > 0) {
          --scrollOffset;
          // Only the rows below the header are repainted, since vertical scrolling leaves the
          // header unchanged.
          this.repaint(0, 18, width, height-18);
        }
        break;
      case Canvas.DOWN:
        // Scrolling stops once the last slot is in the bottom row: with lastIndex 9, scrollOffset
        // goes no higher than 4.
        if (scrollOffset < lastIndex-5) {
          ++scrollOffset;
          this.repaint(0, 18, width, height-18);
        }
        break;
      case Canvas.LEFT:
        // Left and right repaint the whole canvas, since the header and the bottom bar change too.
        if (viewMode == 5) {
          viewMode = 2;
          this.repaint();
        }
        break;
      case Canvas.RIGHT:
        if (viewMode == 2) {
          viewMode = 5;
          this.repaint();
        }
        break;
      case Canvas.FIRE:
        // 返回游戏画面
        Display.getDisplay(MainMIDlet.instance).setCurrent(
            MainMIDlet.mainScreen);
        break;
    }
  }
}
