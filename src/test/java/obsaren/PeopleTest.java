/*
 * Exercises the shops and choice menus on floors 3 to 6 inside one game that goes from floor to
 * floor. The hero is placed with stand(), and his gold or exp is set directly before each
 * purchase. Each step starts on the floor the previous one left, and goTo climbs or descends by
 * the stairs tables in Play. The floor-6 flight must come last because it returns the hero to
 * floor 1.
 */
package obsaren;

import static obsaren.Play.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The shops and the people with choices, on floors 3 to 6. They lie deep in the game, so the hero
 * is put beside them, with the gold or exp that a purchase needs.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PeopleTest {

  @BeforeClass
  public static void toFloorThree() {
    start();
    newGame();
    goTo(3);
  }

  @Test
  public void step1GoldShop() {
    Hero hero = GameScreen.hero;
    stand(4, 0);
    press(DOWN);
    // talk() returns how many FIRE presses it took to close the dialog, so 5 here means five
    // pages.
    assertEquals(5, talk());
    command("退出");
    assertNotNull("no exit while a menu is open", MainMIDlet.instance);
    int life = hero.life;
    // Without gold, item 0 changes nothing and shows no message.
    choose(0);
    assertEquals("nothing without the gold", life, hero.life);
    assertFalse(GameScreen.messageLog.showing);
    // Starting from 60 gold, item 0 adds 750 life and item 1 raises attack to 15, and the two
    // purchases together leave 10 gold.
    hero.gold = 60;
    choose(0);
    idle();
    assertEquals(life + 750, hero.life);
    choose(1);
    idle();
    assertEquals(15, hero.attack);
    assertEquals(10, hero.gold);
    choose(2);
    assertEquals(10, hero.defense);
    // Item 3 closes the shop menu.
    choose(3);
    assertFalse(MenuBox.open);
  }

  @Test
  public void step2OldKnight() {
    Hero hero = GameScreen.hero;
    int life = hero.life;
    stand(2, 4);
    press(UP);
    // After a 7-page talk, choosing item 0 closes the menu and opens an 8-page dialog. Then the
    // knight grants 300 life and 50 exp, and his cell (2, 3) empties.
    assertEquals(7, talk());
    choose(0);
    assertFalse(MenuBox.open);
    assertEquals(8, talk());
    idle();
    assertEquals(life + 300, hero.life);
    assertEquals(50, hero.exp);
    assertEquals(' ', cell(2, 3).code);
  }

  @Test
  public void step3ExpShop() {
    goTo(4);
    Hero hero = GameScreen.hero;
    // 130 exp pays for exactly two purchases. Item 0 gives 800 life and raises attack to 20 and
    // defense to 15, item 1 raises attack to 24 and brings exp to 0, and item 2 is then refused.
    hero.exp = 130;
    int life = hero.life;
    stand(2, 2);
    press(RIGHT);
    talk();
    choose(0);
    idle();
    assertEquals(life + 800, hero.life);
    assertEquals(20, hero.attack);
    assertEquals(15, hero.defense);
    choose(1);
    idle();
    assertEquals(24, hero.attack);
    assertEquals(0, hero.exp);
    choose(2);
    assertEquals("nothing without the exp", 15, hero.defense);
    choose(3);
  }

  @Test
  public void step4Spirit() {
    Hero hero = GameScreen.hero;
    int life = hero.life;
    stand(3, 4);
    press(RIGHT);
    assertEquals(5, talk());
    // Item 3 of the spirit gives 1000 life and 150 exp, and its cell (4, 4) empties.
    choose(3);
    idle();
    assertEquals(life + 1000, hero.life);
    assertEquals(150, hero.exp);
    assertEquals(' ', cell(4, 4).code);
  }

  @Test
  public void step5KeyShop() {
    goTo(5);
    Hero hero = GameScreen.hero;
    hero.gold = 130;
    // The key counts are copied before buying, so each purchase can be checked as one more key of
    // that kind. The three keys use up exactly 130 gold.
    int[] keys = hero.keys.clone();
    stand(3, 4);
    press(DOWN);
    talk();
    for (int i = 0; i < 3; i++) {
      choose(i);
      idle();
      assertEquals(keys[i] + 1, hero.keys[i]);
    }
    assertEquals(0, hero.gold);
    choose(3);
  }

  @Test
  public void step6WizardNoMatchThenFlight() {
    goTo(6);
    Hero hero = GameScreen.hero;
    stand(5, 5);
    press(RIGHT);
    assertEquals(6, talk());
    // Item 0 shows a message instead of a battle, and afterwards the cell to the right holds '$'.
    choose(0);
    assertTrue(GameScreen.messageLog.showing);
    assertFalse(GameScreen.battle.active);
    idle();
    assertEquals('2', GameScreen.cells[50].code);
    assertEquals('$', cell(6, 5).code);
    int life = hero.life;
    press(RIGHT);
    talk();
    choose(1);
    shows(ProgressCanvas.class);
    onFloor(1);
    at(0, 0);
    // The flight loses a tenth of life, rounded down by integer division. For example, 2345 life
    // becomes 2345 - 234 = 2111.
    assertEquals(life - life / 10, hero.life);
  }
}
