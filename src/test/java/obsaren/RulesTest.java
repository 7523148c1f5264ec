package obsaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** The rules under the jobs: the battle forecast and the save records. */
public class RulesTest {

  private static Hero fighter(int life, int attack, int defense) {
    Hero h = new Hero("x");
    h.life = life;
    h.attack = attack;
    h.defense = defense;
    return h;
  }

  @Test
  public void heroLifeLostForecastsTheBattle() {
    Hero hero = fighter(50, 12, 5);
    // The hero's blows do no harm: he cannot win.
    assertEquals(-1, StatusCanvas.heroLifeLost(fighter(100, 20, 12), hero));
    // The enemy's blows do no harm: nothing is lost.
    assertEquals(0, StatusCanvas.heroLifeLost(fighter(100, 5, 2), hero));
    // One blow ends the enemy.
    assertEquals(0, StatusCanvas.heroLifeLost(fighter(10, 10, 2), hero));
    // Damage 10 against 5 a blow: ceil(90 / 20) more rounds cost 5 each.
    assertEquals(25, StatusCanvas.heroLifeLost(fighter(100, 10, 2), hero));
    // The hero would fall first.
    assertEquals(-1, StatusCanvas.heroLifeLost(fighter(1000, 10, 2), hero));
    assertEquals(-1, StatusCanvas.heroLifeLost(fighter(100, 60, 2), hero));
  }

  @Test
  public void saveGameKeepsAHeroAndARecordWithoutOne() {
    Hero hero = fighter(1234, 56, 78);
    hero.gridCol = 3;
    hero.gridRow = 7;
    hero.exp = 9;
    hero.gold = 10;
    hero.keys[0] = 1;
    hero.keys[1] = 2;
    hero.keys[2] = 3;
    hero.hasSeeingEye = true;
    hero.metFairy = true;
    SaveGame save = new SaveGame(4, "CURRENTLEVEL");
    save.setHero(hero);
    Hero back = SaveGame.deserialize(save.serialize()).hero;
    assertEquals("3 7 1234 56 78 9 10 1 2 3 true false true", describe(back));

    SaveGame floor = SaveGame.deserialize(new SaveGame(2, "#= \n").serialize());
    assertEquals(2, floor.slot);
    assertEquals("#= \n", floor.saveName);
    assertNull(floor.hero);
  }

  private static String describe(Hero h) {
    return h.gridCol + " " + h.gridRow + " " + h.life + " " + h.attack + " " + h.defense + " " + h.exp + " "
        + h.gold + " " + h.keys[0] + " " + h.keys[1] + " " + h.keys[2] + " " + h.hasSeeingEye
        + " " + h.hasScepter + " " + h.metFairy;
  }
}
