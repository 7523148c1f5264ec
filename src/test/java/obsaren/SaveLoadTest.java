/*
 * Checks that a game saved on exit is restored after the MIDlet is reopened. The first step plays
 * a little and then exits through the emulator's own menu. The second step reopens the game from
 * the launcher and loads the save, so the two steps must run in this order.
 */
package obsaren;

import static obsaren.Play.*;
import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** 退出 saves the floor and the hero; 读取进度 brings them back after the game is opened again. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SaveLoadTest {

  @BeforeClass
  public static void startGame() {
    start();
  }

  @Test
  public void step1ExitSaves() {
    newGame();
    // RRR takes the hero from (5, 8) to (7, 8), and the third R takes the 200-life item, which
    // brings life from 1000 to 1200.
    walk("RRR");
    at(7, 8);
    assertEquals(1200, GameScreen.hero.life);
    menuCommand("退出");
    waitFor("the game to close", () -> MainMIDlet.instance == null, 5000);
  }

  @Test
  public void step2LoadBringsBack() throws Exception {
    reopen();
    command("读取进度");
    shows(ProgressCanvas.class);
    // The screen being current is not enough, so the wait also requires the loaded world to be set
    // before anything is checked.
    waitFor("the saved game", () -> current() == MainMIDlet.mainScreen && MainMIDlet.mainScreen.world != null,
        20000);
    assertEquals(1, GameScreen.currentFloor);
    at(7, 8);
    assertEquals(1200, GameScreen.hero.life);
    assertEquals(' ', cell(8, 8).code);
  }
}
