/*
 * Draws a battle panel comparing two fighters' life, attack and defense, and on its own thread
 * animates the blows by lowering life values and repainting parts of the panel through
 * MainMIDlet.mainScreen. start records the board cell being fought over and launches run. By
 * default run plays a normal fight that pays the right fighter and blanks the cell. If stop was
 * called before run reaches its branch, run instead plays a duel until one side falls and switches
 * to an EndingScreen.
 */
package obsaren;

import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.MediaException;

public class BattleView implements Runnable {
  private Hero leftFighter;
  private Hero rightFighter;
  private int x;
  private int y;
  private int width;
  private int height;
  /**
   * Only setActive sets this true; run clears it once a normal fight ends.
   */
  public boolean active = false;
  private Thread animThread;  // 动画线程
  private GlyphCell foughtCell;
  /**
   * Shared by all instances; each construction reloads it, and on a load failure the field keeps
   * whatever it held before.
   */
  public static Image fgImage;
  /**
   * Read once, where run chooses between the normal fight and the duel, so changing it later does
   * not alter a fight already past that point.
   */
  private boolean stopped = false; // 动画是否停止
  
  public BattleView(Hero left, Hero right) {
    leftFighter = left;
    rightFighter = right;
    try {
      fgImage = Image.createImage("/icons/fg2.png");
    } catch (IOException e) {}
  }
  
  public void setFighters(Hero left, Hero right) {
    leftFighter = left;
    rightFighter = right;
  }
  
  public void setPosition(int positionX, int positionY) {
    x = positionX;
    y = positionY;
  }
  
  public void setSize(int w, int h) {
    width = w;
    height = h;
  }
  
  public void setActive(boolean a) {
    active = a;
  }
  
  /**
   * Inside the clip this draws a 3-pixel gold frame and a header bar ending at y + 17, split at
   * the horizontal middle. Sprites sit in the top corners with names beside them, and three stat
   * rows at y + 18, 33 and 48 have centred labels and values aligned to each edge.
   */
  public void paint(Graphics g) {
    g.setClip(x, y, width, height);
    g.drawImage(fgImage, x, y, Graphics.TOP | Graphics.LEFT);
    g.setColor(0xCE9A00);
    g.fillRect(x, y, width, 3);
    g.fillRect(x, y, 3, height);
    g.fillRect(x, y + height - 3, width, 3);
    g.fillRect(x + width - 3, y, 3, height);
    g.fillRect(x, y + 3 + 14, width, 3);
    g.fillRect(x + width / 2, y, 3, 3 + 14);
    g.drawImage(leftFighter.sprite, x + 3, y + 3, Graphics.TOP | Graphics.LEFT);
    g.drawImage(rightFighter.sprite, x + width - 3, y + 3, Graphics.TOP | Graphics.RIGHT);
    g.setColor(0);
    g.drawString(leftFighter.name, x + 5 + leftFighter.sprite.getWidth(), y + 3, Graphics.TOP | Graphics.LEFT);
    g.setColor(0xFF0000);
    g.drawString(rightFighter.name, x + width - 2 - rightFighter.sprite.getWidth(), y + 3, Graphics.TOP | Graphics.RIGHT);
    g.setColor(0);
    g.drawString("生命值", x + width / 2, y + 18, Graphics.TOP | Graphics.HCENTER);
    g.drawString("攻击力", x + width / 2, y + 33, Graphics.TOP | Graphics.HCENTER);
    g.drawString("防御力", x + width / 2, y + 48, Graphics.TOP | Graphics.HCENTER);
    g.setColor(0x310063);
    g.drawString(String.valueOf(leftFighter.life), x + 3, y + 18, Graphics.TOP | Graphics.LEFT);
    g.drawString(String.valueOf(leftFighter.attack), x + 3, y + 33, Graphics.TOP | Graphics.LEFT);
    g.drawString(String.valueOf(leftFighter.defense), x + 3, y + 48, Graphics.TOP | Graphics.LEFT);
    g.drawString(String.valueOf(rightFighter.life), x + width - 3, y + 18, Graphics.TOP | Graphics.RIGHT);
    g.drawString(String.valueOf(rightFighter.attack), x + width - 3, y + 33, Graphics.TOP | Graphics.RIGHT);
    g.drawString(String.valueOf(rightFighter.defense), x + width - 3, y + 48, Graphics.TOP | Graphics.RIGHT);

  
    // This 2-pixel black shadow lies just outside the bottom and right edges, which is why full
    // repaints in run cover width + 2 by height + 2.
    g.setColor(0);
    g.setClip(x + 3, y + height, width, 2);
    g.fillRect(x + 2, y + height, width, 2);
    g.setClip(x + width, y + 3, 2, height);
    g.fillRect(x + width, y + 2, 2, height);
  }
  
  /**
   * setMediaTime takes microseconds, so this rewinds almost to the start; if it throws, start is
   * tried again alone and a second failure is ignored.
   */
  private void playMusic() {
    try {
        MainMIDlet.player.setMediaTime(5);
        MainMIDlet.player.start();
    } catch (MediaException e) {
        try {
          MainMIDlet.player.start();
        } catch (MediaException me) {

        }
      }
  }
  
  public void run() {
    try {
      // Damage taken per blow is the opponent's attack minus one's own defense, floored at 0:
      // right attack 20 against left defense 5 gives leftDamage 15, while left attack 10 against
      // right defense 12 gives -2, clamped to 0.
      int leftDamage = rightFighter.attack - leftFighter.defense;
      int rightDamage = leftFighter.attack - rightFighter.defense;
      if (rightDamage < 0) {
        rightDamage = 0;
      }
      if (leftDamage < 0) {
        leftDamage = 0;
      }
      
      MainMIDlet.mainScreen.repaint(x, y, width+2, height+2);
      Thread.sleep(1000);
      
      // Left takes the first hit; right loses life only if left is still alive after it.
      leftFighter.life = leftFighter.life - leftDamage;
      if (leftFighter.life < 0) {
        leftFighter.life = 0;
      }
      
      // Only the life row, 16 pixels tall from y + 18, changes, so only that strip is repainted.
      MainMIDlet.mainScreen.repaint(x + 3, y + 18, width - 6, 16);
      Thread.sleep(200);
      
      if (leftFighter.life > 0) {
        rightFighter.life = rightFighter.life - rightDamage;
        MainMIDlet.mainScreen.repaint(x + 3, y + 18, width - 6, 16);
        Thread.sleep(200);
      }
      
      // 打完怪兽就停
      if (!stopped) {
        // Left keeps taking blows only while it has more life than one blow removes; with life 40
        // and leftDamage 15 this leaves 25 and then 10, and the block below zeroes the rest.
        while (leftFighter.life > leftDamage) {
          leftFighter.life = leftFighter.life - leftDamage;
          
          MainMIDlet.mainScreen.repaint(x + 3, y + 18, width - 6, 16);
          Thread.sleep(200);
          // A pass can apply two hits to left before right loses rightDamage once.
          if (leftFighter.life > leftDamage) {
            leftFighter.life = leftFighter.life - leftDamage;
            
            MainMIDlet.mainScreen.repaint(x + 3, y + 18, width - 6, 16);
            Thread.sleep(200);
            
            if (rightDamage > 0) {
              rightFighter.life = rightFighter.life - rightDamage;
              
              MainMIDlet.mainScreen.repaint(x + 3, y + 18, width - 6, 16);
              Thread.sleep(200);
            }
          }
        }
        
        // 左方血量归零
        if (leftFighter.life > 0) {
          leftFighter.life = 0;
          MainMIDlet.mainScreen.repaint(x, y, width + 2, height + 2);
          Thread.sleep(200);
        }
        
        // The reward row is the index where SPRITE_CHARS holds the left fighter's direction value
        // read as a character; with no match no gold or experience is added.
        int size = GameScreen.SPRITE_COUNT;
        char name = (char) leftFighter.direction;
        for (int i = 0; i < size; i = i + 1) {
          if (name == GameScreen.SPRITE_CHARS.charAt(i)) {
            rightFighter.gold = rightFighter.gold + GameScreen.MONSTER_GOLD[i];
            rightFighter.exp = rightFighter.exp + GameScreen.MONSTER_EXP[i];
            break;
          }
        }
        
        Thread.sleep(1000);
        active = false;
        MainMIDlet.mainScreen.repaint(x, y, width+2, height+2);
        // Blanking the fought cell and repainting its tile, at boardMargin plus column or row
        // times the tile size, removes the defeated fighter from the board.
        foughtCell.setCode((byte) ' ');
        MainMIDlet.mainScreen.repaint(GameScreen.boardMargin + foughtCell.column * GameScreen.tileWidth,
                                      GameScreen.boardMargin + foughtCell.row * GameScreen.tileHeight,
                                      GameScreen.tileWidth, GameScreen.tileHeight);
      } else {
        
        // 战斗到一方倒下
        while (leftFighter.life > 0 && rightFighter.life > 0 && (leftDamage > 0 || rightDamage > 0)) {
          // Both sides are clamped at 0 each round. If both reach 0 in the same round, left is
          // checked first and EndingScreen(1) wins. When neither side can hurt the other, the
          // loop ends at once and right, who cannot win, gets EndingScreen(0).
          leftFighter.life = leftFighter.life - leftDamage;
          if (leftFighter.life < 0) {
            leftFighter.life = 0;
          }
          
          MainMIDlet.mainScreen.repaint(x + 3, y + 18, width - 6, 16);
          Thread.sleep(200);
          
          rightFighter.life = rightFighter.life - rightDamage;
          if (rightFighter.life < 0) {
            rightFighter.life = 0;
          }
          
          MainMIDlet.mainScreen.repaint(x + 3, y + 18, width - 6, 16);
          Thread.sleep(200);
        }
        if (leftFighter.life <= 0) {
          Display.getDisplay(MainMIDlet.instance).setCurrent(new EndingScreen(1));
        } else {
                 Display.getDisplay(MainMIDlet.instance).setCurrent(new EndingScreen(0));
               }
      }
      
    } catch (InterruptedException ie) {
      
    }
  }
  
  /**
   * foughtCell is set before the thread starts so run can read it; each call starts a new thread.
   */
  public void start(GlyphCell cell) {
    foughtCell = cell;
    animThread = new Thread(this);
    animThread.start();
  }
  
  public void stop() {
      // Nothing resets stopped, so every later run on this instance also takes the duel branch.
      stopped = true;
  }
}
