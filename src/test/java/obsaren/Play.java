package obsaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.media.Player;

import org.microemu.MIDletEntry;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.launcher.Launcher;
import org.microemu.device.impl.ui.CommandManager;

/**
 * Runs obsaren.MainMIDlet in MicroEmulator's headless launcher and plays it as a player would:
 * through the commands that a screen shows and the keys of game actions.
 */
final class Play {
  static final int UP = Canvas.UP, DOWN = Canvas.DOWN, LEFT = Canvas.LEFT, RIGHT = Canvas.RIGHT,
      FIRE = Canvas.FIRE;

  /** Starts the MIDlet once for this JVM and waits for the intro. */
  static void start() {
    Headless.main(new String[] {"--appclassloader", "system", "--device", System.getProperty("device"),
        "obsaren.MainMIDlet"});
    waitFor("intro", () -> MainMIDlet.instance != null && current() instanceof CreditsCanvas, 10000);
    // Lists the game in the phone's application menu, so that it can be opened again after an exit.
    Launcher.addMIDletEntry(new MIDletEntry("obsaren", MainMIDlet.class));
  }

  static Displayable current() {
    return Display.getDisplay(MainMIDlet.instance).getCurrent();
  }

  static void waitFor(String what, BooleanSupplier condition, long millis) {
    long end = System.currentTimeMillis() + millis;
    while (!condition.getAsBoolean()) {
      if (System.currentTimeMillis() > end) {
        fail("timed out waiting for " + what);
      }
      sleep(20);
    }
  }

  static void sleep(long millis) {
    try {
      Thread.sleep(millis);
    } catch (InterruptedException e) {
      throw new RuntimeException(e);
    }
  }

  private static Object call(Object target, Class<?> from, String name, Class<?>[] types, Object... args) {
    for (Class<?> c = from; c != null; c = c.getSuperclass()) {
      try {
        Method m = c.getDeclaredMethod(name, types);
        m.setAccessible(true);
        return m.invoke(target, args);
      } catch (NoSuchMethodException e) {
        // look further up
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    }
    throw new IllegalArgumentException(name);
  }

  /** The labels of the commands that the screen shows on its soft keys and menu. */
  static String labels(Displayable d) {
    StringBuilder s = new StringBuilder();
    for (Object c : (Vector<?>) call(d, Displayable.class, "getCommands", new Class<?>[0])) {
      s.append(((Command) c).getLabel()).append(' ');
    }
    return s.toString();
  }

  /** Picks the command that the current screen shows under this label. */
  static void command(String label) {
    Displayable d = current();
    for (Object c : (Vector<?>) call(d, Displayable.class, "getCommands", new Class<?>[0])) {
      if (((Command) c).getLabel().equals(label)) {
        CommandListener l = (CommandListener) call(d, Displayable.class, "getCommandListener", new Class<?>[0]);
        l.commandAction((Command) c, d);
        return;
      }
    }
    fail(d + " shows no command " + label + ", only " + labels(d));
  }

  /** Picks a command from the emulator's own menu, as its Menu soft key and Select do. */
  static void menuCommand(String label) {
    Displayable screen = current();
    CommandManager.getInstance().commandAction(CommandManager.CMD_MENU);
    waitFor("the emulator's menu", () -> current() instanceof List, 5000);
    List menu = (List) current();
    for (int i = 0; i < menu.size(); i++) {
      if (menu.getString(i).equals(label)) {
        menu.setSelectedIndex(i, true);
        ((CommandListener) call(menu, Displayable.class, "getCommandListener", new Class<?>[0]))
            .commandAction(List.SELECT_COMMAND, menu);
        return;
      }
    }
    fail("the menu of " + screen + " holds no " + label);
  }

  static void keyCode(String method, int code) {
    Displayable d = current();
    call(d, d.getClass(), method, new Class<?>[] {int.class}, code);
  }

  /** Presses the key of a game action on the current screen. */
  static void press(int action) {
    keyCode("keyPressed", ((Canvas) current()).getKeyCode(action));
  }

  /** A key held down: the screen gets keyRepeated. */
  static void hold(int action) {
    keyCode("keyRepeated", ((Canvas) current()).getKeyCode(action));
  }

  static boolean playing(String music) {
    Player p = MainMIDlet.player;
    return music.equals(MainMIDlet.musicFile) && p != null && p.getState() == Player.STARTED;
  }

  static void music(String file) {
    waitFor(file + " playing", () -> playing(file), 5000);
  }

  /** Waits until the display shows a screen of this class. */
  static void shows(Class<?> screen) {
    waitFor(screen.getSimpleName(), () -> screen.isInstance(current()), 5000);
  }

  /** Waits until the display is back on the game screen. */
  static void back() {
    waitFor("the game screen", () -> current() == MainMIDlet.mainScreen, 5000);
  }

  static void newGame() {
    command("新游戏");
    shows(ProgressCanvas.class);
    waitFor("floor 1", () -> current() == MainMIDlet.mainScreen && GameScreen.mapLoaded
        && GameScreen.currentFloor == 1, 30000);
  }

  /** Waits until no battle, message or floor change is under way on the game screen. */
  static void idle() {
    waitFor("the game screen to settle", () -> current() == MainMIDlet.mainScreen
        && !GameScreen.battle.active && !GameScreen.messageLog.showing, 60000);
  }

  /** Walks: each letter is one key press (U, D, L, R), and the game settles after each. */
  static void walk(String keys) {
    for (char k : keys.toCharArray()) {
      press(k == 'U' ? UP : k == 'D' ? DOWN : k == 'L' ? LEFT : RIGHT);
      idle();
    }
  }

  static void at(int col, int row) {
    assertEquals("hero's column", col, GameScreen.hero.gridCol);
    assertEquals("hero's row", row, GameScreen.hero.gridRow);
  }

  static GlyphCell cell(int col, int row) {
    return GameScreen.cells[row * GameScreen.BOARD_WIDTH + col];
  }

  /** Only for jobs deep in the game: puts the hero on a cell of the current floor. */
  static void stand(int col, int row) {
    GameScreen.hero.setGridPosition(col, row);
  }

  /** Steps onto a stair cell and waits for the floor that it leads to. */
  static void stairs(int col, int row, int direction, int floor) {
    stand(col, row);
    press(direction);
    shows(ProgressCanvas.class);
    onFloor(floor);
  }

  /** Waits until the game screen shows this floor, after stairs or a flight. */
  static void onFloor(int floor) {
    waitFor("floor " + floor, () -> current() == MainMIDlet.mainScreen && GameScreen.currentFloor == floor
        && GameScreen.mapLoaded, 20000);
  }

  /** Where the hero steps onto each floor's up stairs ('='), and the key that he presses there. */
  private static final int[][] UP_STAIRS = {{}, {1, 0, LEFT}, {8, 7, DOWN}, {1, 0, LEFT}, {7, 8, RIGHT},
      {1, 0, LEFT}, {1, 8, LEFT}, {1, 8, LEFT}};
  /** The same for the down stairs ('-'). */
  private static final int[][] DOWN_STAIRS = {{}, {}, {}, {1, 8, LEFT}, {1, 0, LEFT}, {5, 8, RIGHT},
      {1, 0, LEFT}, {1, 0, LEFT}, {7, 8, RIGHT}};

  /** Takes the stairs floor by floor, up or down, to this floor. */
  static void goTo(int floor) {
    while (GameScreen.currentFloor != floor) {
      int from = GameScreen.currentFloor;
      int[] s = from < floor ? UP_STAIRS[from] : DOWN_STAIRS[from];
      stairs(s[0], s[1], s[2], from < floor ? from + 1 : from - 1);
    }
  }

  /** Turns the pages of the open dialog until it closes. */
  static int talk() {
    int pages = 0;
    while (GameScreen.dialog.showing && pages < 40) {
      press(FIRE);
      pages++;
    }
    assertTrue("the dialog closes", !GameScreen.dialog.showing);
    return pages;
  }

  /** Picks the menu item at this index. */
  static void choose(int index) {
    assertTrue("a menu is open", MenuBox.open);
    for (int i = 0; i < 10 && GameScreen.choicePanel.selected != index; i++) {
      press(GameScreen.choicePanel.selected < index ? DOWN : UP);
    }
    assertEquals(index, GameScreen.choicePanel.selected);
    press(FIRE);
  }

  /** On an ending: presses a key until the credits end and offer 新游戏 and 退出游戏. */
  static void toCredits() {
    shows(EndingScreen.class);
    waitFor("the credits' commands", () -> {
      press(FIRE);
      sleep(300);
      return labels(current()).equals("新游戏 退出游戏 ");
    }, 90000);
  }

  /** Opens the game again from the phone's application menu, after the MIDlet was destroyed. */
  static void reopen() throws Exception {
    Field f = Common.class.getDeclaredField("launcher");
    f.setAccessible(true);
    Launcher launcher = (Launcher) f.get(null);
    waitFor("the application menu", () -> Display.getDisplay(launcher).getCurrent() instanceof List, 5000);
    Displayable menu = Display.getDisplay(launcher).getCurrent();
    launcher.commandAction(List.SELECT_COMMAND, menu);
    waitFor("intro", () -> MainMIDlet.instance != null && current() instanceof CreditsCanvas, 10000);
  }
}
