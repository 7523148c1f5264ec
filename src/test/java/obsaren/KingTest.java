package obsaren;

import static obsaren.Play.*;
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Alert;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The demon king's other outcomes: yielding, and a hero who skipped what the floors hold. The king
 * lies deep in the game, so the hero is put at each floor's stairs, with the fairy met and the
 * scepter found.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class KingTest {

  @BeforeClass
  public static void startGame() {
    start();
    newGame();
  }

  private static void toTheKing() {
    goTo(8);
    GameScreen.hero.metFairy = true;
    GameScreen.hero.hasScepter = true;
    stand(3, 1);
    press(RIGHT);
    talk();
    idle();
    walk("R");
    press(UP);
    onFloor(9);
    stand(4, 1);
    press(UP);
    assertEquals(13, talk());
  }

  @Test
  public void step1Yield() {
    toTheKing();
    choose(1);
    shows(EndingScreen.class);
    music("bk3.mid");
    toCredits();
    newGame();
  }

  @Test
  public void step2NeitherCanHurtTheOther() {
    toTheKing();
    // The hero's shield holds against the king's 800, and his sword can't pierce the king's 500.
    GameScreen.hero.attack = 500;
    GameScreen.hero.defense = 800;
    choose(0);
    waitFor("the ending", () -> current() instanceof EndingScreen, 10000);
    music("bk1.mid");
    toCredits();
    newGame();
  }

  @Test
  public void step3HeroFallsThenQuit() throws Exception {
    toTheKing();
    // What a hero comes with who skipped the swords and shields of floors 8 and 9.
    Hero hero = GameScreen.hero;
    hero.life = 8304;
    hero.attack = 665;
    hero.defense = 454;
    choose(0);
    waitFor("the ending", () -> current() instanceof EndingScreen, 60000);
    music("bk1.mid");
    toCredits();
    command("退出游戏");
    waitFor("the game to close", () -> MainMIDlet.instance == null, 5000);
    reopen();
    command("读取进度");
    shows(Alert.class);
  }
}
