/*
 * The game's Canvas loads the ground image and installs help, hero, item and exit commands. It
 * forwards painting and key input to the GameScreen built by createWorld, which must run before
 * the first paint or key press since world starts null. Commands switch the Display to other
 * screens.
 */
package obsaren;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends Canvas implements CommandListener {
  public GameScreen world;
  public static Image groundImage;

  public GameCanvas() {
    try {
      initCommands();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  private void initCommands() throws Exception {
      try {
        groundImage = Image.createImage("/icons/ground.png");
      } catch (IOException e) {}
    setCommandListener(this);
    addCommand(new Command("帮助", Command.HELP, 1));
    addCommand(new Command("英雄", Command.ITEM, 2));
    addCommand(new Command("道具", Command.ITEM, 2));
    addCommand(new Command("退出", Command.EXIT, 1));
  }

  public void createWorld() {
    world = new GameScreen(this.getWidth(), this.getHeight());
  }

  public void commandAction(Command c, Displayable s) {
    if (c.getCommandType() == Command.HELP) {
      Display.getDisplay(MainMIDlet.instance).setCurrent(new StoryScreen());
    } else if (c.getCommandType() == Command.EXIT) {
      if (s == this) {
        // Exit is honoured only while no battle, dialog, message log or menu is open.
        if (!GameScreen.battle.active && !GameScreen.dialog.showing && !GameScreen.messageLog.showing && !MenuBox.open) {
          MainMIDlet.exitGame();
        }
      }
    } else {
      // The ITEM commands share one type, so they are told apart by label; 查看对手 is added at
      // runtime by TextPanel.giveItem.
      if (c.getLabel().equals("英雄")) {
        Display.getDisplay(MainMIDlet.instance).setCurrent(new StatusCanvas2());
      } else if (c.getLabel().equals("道具")) {
        Display.getDisplay(MainMIDlet.instance).setCurrent(new KeyInfoCanvas());
      } else if (c.getLabel().equals("查看对手")) {
        Display.getDisplay(MainMIDlet.instance).setCurrent(new StatusCanvas(GameScreen.cells));
      }
    }
  }

  protected void paint(Graphics g) {
    world.paint(g);
  }

  protected void keyPressed(int keyCode) {
    // Key 1 opens the opponent view only after hasSeeingEye is set; other keys go to world as game
    // actions.
    if (keyCode == KEY_NUM1) {
      if (GameScreen.hero.hasSeeingEye) {
        Display.getDisplay(MainMIDlet.instance).setCurrent(new StatusCanvas(GameScreen.cells));
      }
    } else {
      // getGameAction turns device key codes into Canvas actions such as UP or FIRE; held keys go
      // to moveHero rather than onDirection.
      world.onDirection(getGameAction(keyCode));
    }
  }

  public void keyRepeated(final int mykey) {
    world.moveHero(getGameAction(mykey));
  }
}
