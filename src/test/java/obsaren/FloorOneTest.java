/*
 * Plays a single new game on floor 1 through the helpers in Play, one step after another. The
 * start() call launches the MIDlet once for the whole class. The steps run in name order and each
 * one depends on what the previous one left behind: the hero's cell, the cleared item, monster and
 * gate cells, and the key count.
 */
package obsaren;

import static obsaren.Play.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** One new game on floor 1, played step by step. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FloorOneTest {

  @BeforeClass
  public static void startGame() {
    start();
  }

  @Test
  public void step1NewGame() {
    newGame();
    // A new game puts the hero at column 5, row 8, with the up stairs '=' at (0, 0) and an item
    // 'A' at (8, 8).
    at(5, 8);
    assertEquals('=', cell(0, 0).code);
    assertEquals('A', cell(8, 8).code);
    for (int i = 0; i < GameScreen.cells.length; i++) {
      if (GameScreen.cells[i].code != ' ') {
        assertNotNull("image of cell " + i, GameScreen.cells[i].image);
      }
    }
    music("bk2.mid");
  }

  @Test
  public void step2Walk() {
    // DOWN and UP both leave the hero at (5, 8), so neither of those neighbouring cells can be
    // walked into.
    press(DOWN);
    at(5, 8);
    press(UP);
    at(5, 8);
    press(RIGHT);
    at(6, 8);
    hold(RIGHT);
    at(7, 8);
    // A held key walks, but only into empty cells.
    hold(RIGHT);
    at(7, 8);
    // The held key stopped beside the item and did not take it.
    assertEquals('A', cell(8, 8).code);
  }

  @Test
  public void step3Item() {
    int life = GameScreen.hero.life;
    // A plain press into the item takes it without moving the hero. A message shows, life rises by
    // 200, and cell (8, 8) empties while the hero stays at (7, 8).
    press(RIGHT);
    assertTrue(GameScreen.messageLog.showing);
    idle();
    assertEquals(life + 200, GameScreen.hero.life);
    assertEquals(' ', cell(8, 8).code);
    at(7, 8);
  }

  @Test
  public void step4BattleAndExitRefused() {
    // LLL takes the hero from (7, 8) to (4, 8), so the next LEFT runs into the monster at (3, 8)
    // and starts a battle.
    walk("LLL");
    Hero hero = GameScreen.hero;
    int life = hero.life;
    press(LEFT);
    assertTrue(GameScreen.battle.active);
    // 退出 is refused during a battle: the MIDlet stays alive and the game screen stays current.
    command("退出");
    assertNotNull(MainMIDlet.instance);
    assertSame(MainMIDlet.mainScreen, current());
    idle();
    assertEquals(' ', cell(3, 8).code);
    assertTrue(hero.life < life);
    // The rewards shown in the opponents' table: gold from MONSTER_GOLD, exp from MONSTER_EXP.
    assertEquals(2, hero.gold);
    assertEquals(1, hero.exp);
    at(4, 8);
  }

  @Test
  public void step5Help() {
    // The help screen can be left either by FIRE or by its 确定 command, and both ways return to the
    // game screen.
    command("帮助");
    shows(StoryScreen.class);
    press(FIRE);
    back();
    command("帮助");
    shows(StoryScreen.class);
    command("确定");
    back();
  }

  @Test
  public void step6Hero() {
    command("英雄");
    shows(StatusCanvas2.class);
    press(FIRE);
    back();
    command("英雄");
    shows(StatusCanvas2.class);
    command("确定");
    back();
  }

  @Test
  public void step7KeysHeld() {
    command("道具");
    shows(KeyInfoCanvas.class);
    press(FIRE);
    back();
    command("道具");
    shows(KeyInfoCanvas.class);
    command("确定");
    back();
  }

  @Test
  public void step8KeysAndGates() {
    walk("LLUUURRUULL");
    at(3, 4);
    press(UP);
    // Without a key, pressing UP into the gate '0' at (3, 3) neither opens it nor moves the hero.
    assertEquals("a gate without its key stays shut", '0', cell(3, 3).code);
    at(3, 4);
    // RDD then LLL bring the hero to (1, 6), and the last L takes the key at (0, 6) from beside
    // it. RRRUUL then walks back to (3, 4).
    walk("RDDLLLL");
    assertEquals(1, GameScreen.hero.keys[0]);
    assertEquals(' ', cell(0, 6).code);
    walk("RRRUUL");
    // With one key held, UP opens the gate and uses up the key, and the hero stays below it.
    press(UP);
    assertEquals(' ', cell(3, 3).code);
    assertEquals(0, GameScreen.hero.keys[0]);
    at(3, 4);
  }

  @Test
  public void step9StairsKeepTheFloor() {
    walk("UULLUUUL");
    at(1, 0);
    // Stepping onto the stairs shows ProgressCanvas while floor 2 loads. The hero arrives at (0,
    // 0), where floor 2 has its down stairs '-'.
    press(LEFT);
    shows(ProgressCanvas.class);
    onFloor(2);
    at(0, 0);
    assertEquals('-', cell(0, 0).code);
    // Going back down reloads floor 1, and the item, monster and gate cells cleared in earlier
    // steps remain empty.
    walk("D");
    press(UP);
    onFloor(1);
    at(0, 0);
    assertEquals(' ', cell(8, 8).code);
    assertEquals(' ', cell(3, 3).code);
    assertEquals(' ', cell(3, 8).code);
  }
}
