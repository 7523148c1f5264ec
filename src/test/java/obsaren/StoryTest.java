/*
 * Follows the story from floor 2 up to the demon king in one game whose steps run in name order.
 * Events set flags on Hero that later steps rely on: the seeing eye, metFairy before the fire
 * opens, and the scepter before the fairy's gift opens the stairs. The hero is placed with stand()
 * and moves between floors with goTo(). The last two steps defeat the king and then begin a new
 * game.
 */
package obsaren;

import static obsaren.Play.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The story from floor 2 to the demon king: the people and events along it, the scepter behind the
 * fire and the fairy's gift. The floors lie deep in the game, so the hero is put beside each.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StoryTest {

  @BeforeClass
  public static void toFloorTwo() {
    start();
    newGame();
    goTo(2);
  }

  @Test
  public void step01Opponents() {
    // Key 1 is pressed directly because it is not a game action. Before the eye is taken, it opens
    // nothing.
    keyCode("keyPressed", Canvas.KEY_NUM1);
    sleep(300);
    assertSame("no opponents' view before the eye is taken", MainMIDlet.mainScreen, current());
    stand(5, 4);
    press(RIGHT);
    idle();
    assertTrue(GameScreen.hero.hasSeeingEye);
    keyCode("keyPressed", Canvas.KEY_NUM1);
    shows(StatusCanvas.class);
    StatusCanvas view = (StatusCanvas) current();
    // The arrow keys move through the opponents' view, and paint is called on a 128 by 128
    // off-screen image to run the drawing code.
    press(DOWN);
    press(UP);
    press(RIGHT);
    press(LEFT);
    view.paint(Image.createImage(128, 128).getGraphics());
    press(FIRE);
    back();
    command("查看对手");
    shows(StatusCanvas.class);
    command("确定");
    back();
  }

  @Test
  public void step02NotAMatch() {
    stand(3, 4);
    press(LEFT);
    assertTrue(GameScreen.messageLog.showing);
    assertFalse(GameScreen.battle.active);
    // The first message line shows that the monster was refused, with no battle.
    assertEquals("\u4e0d\u662f\u5bf9\u624b!", GameScreen.messageLog.lines.elementAt(0));
    idle();
    assertEquals('e', cell(2, 4).code);
    at(3, 4);
  }

  @Test
  public void step03FireWithoutFairy() {
    stand(5, 0);
    press(RIGHT);
    assertTrue(GameScreen.dialog.showing);
    // Exit is refused while a dialog is open. Without the fairy, the fire '&' at (6, 0) stays in
    // place after the 5 pages.
    command("退出");
    assertNotNull("no exit while a dialog is open", MainMIDlet.instance);
    assertEquals(5, talk());
    assertEquals('&', cell(6, 0).code);
    at(5, 0);
  }

  @Test
  public void step04Elders() {
    stand(6, 2);
    press(RIGHT);
    assertEquals(6, talk());
    goTo(5);
    stand(1, 2);
    press(RIGHT);
    assertEquals(6, talk());
    press(RIGHT);
    assertEquals(9, talk());
    goTo(6);
    GameScreen.hero.gold = 100;
    stand(7, 0);
    press(RIGHT);
    // Gold falls from 100 to 75 on the press itself, before the 18 dialog pages are turned.
    assertEquals(75, GameScreen.hero.gold);
    assertEquals(18, talk());
    idle();
    goTo(7);
    stand(7, 0);
    press(RIGHT);
    assertEquals(6, talk());
  }

  @Test
  public void step05Trap() {
    stand(4, 3);
    press(DOWN);
    assertEquals(1, talk());
    // Choosing item 0 of the trap moves the hero to (4, 5) and sets cell (4, 4) to '#'.
    choose(0);
    at(4, 5);
    assertEquals('#', cell(4, 4).code);
  }

  @Test
  public void step06FairyFirstTalk() {
    goTo(8);
    stand(3, 1);
    press(RIGHT);
    // The first talk with the fairy is 16 pages and sets metFairy. A second press gives 7 more
    // pages, and afterwards cell 4 holds '#'.
    assertEquals(16, talk());
    assertTrue(GameScreen.hero.metFairy);
    press(RIGHT);
    assertEquals(7, talk());
    assertEquals('#', GameScreen.cells[4].code);
  }

  @Test
  public void step07FireOpensToTheScepter() {
    goTo(2);
    stand(5, 0);
    press(RIGHT);
    // With metFairy set, the fire clears at once without a dialog. The hero walks into (6, 0) and
    // then takes the scepter from (7, 0).
    assertFalse(GameScreen.dialog.showing);
    assertEquals(' ', cell(6, 0).code);
    walk("R");
    press(RIGHT);
    idle();
    assertTrue(GameScreen.hero.hasScepter);
    assertEquals(' ', cell(7, 0).code);
  }

  @Test
  public void step08FairyGift() {
    goTo(8);
    Hero hero = GameScreen.hero;
    int life = hero.life, attack = hero.attack, defense = hero.defense;
    stand(3, 1);
    press(RIGHT);
    // With the scepter, the fairy gives 1000 life and 100 attack and defense. Her cell (4, 1)
    // empties, and cell 4 becomes the up stairs '='.
    assertEquals(14, talk());
    idle();
    assertEquals(life + 1000, hero.life);
    assertEquals(attack + 100, hero.attack);
    assertEquals(defense + 100, hero.defense);
    assertEquals('=', GameScreen.cells[4].code);
    assertEquals(' ', cell(4, 1).code);
  }

  @Test
  public void step09DemonKingFalls() {
    // Walking R puts the hero at (4, 1), below the stairs that just appeared, and UP takes him to
    // floor 9.
    walk("R");
    press(UP);
    onFloor(9);
    // What a hero who takes what the floors hold comes with.
    Hero hero = GameScreen.hero;
    hero.life = 9721;
    hero.attack = 706;
    hero.defense = 713;
    stand(4, 1);
    press(UP);
    // bk3 starts when the hero reaches the king. After 13 pages, choice 0 starts the battle, and
    // the ending that follows plays bk2.
    music("bk3.mid");
    assertEquals(13, talk());
    choose(0);
    assertTrue(GameScreen.battle.active);
    waitFor("the ending", () -> current() instanceof EndingScreen, 60000);
    music("bk2.mid");
  }

  @Test
  public void step10EndingThenNewGame() {
    toCredits();
    // A new game after the credits puts the hero back at his starting cell (5, 8).
    newGame();
    at(5, 8);
  }
}
