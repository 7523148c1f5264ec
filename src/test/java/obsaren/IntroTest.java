/*
 * Checks the intro screen that a fresh start shows, loading when no save exists, pausing and
 * resuming the MIDlet with its music, and exiting. The steps share the single MIDlet launched by
 * start() and run in name order. The exit step must come last because it clears
 * MainMIDlet.instance.
 */
package obsaren;

import static obsaren.Play.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The intro, before any game is saved, and the music that the host stops. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class IntroTest {

  @BeforeClass
  public static void startGame() {
    start();
  }

  @Test
  public void step1Intro() {
    Canvas intro = (Canvas) current();
    assertEquals(128, intro.getWidth());
    assertEquals(128, intro.getHeight());
    // labels() puts a space after every label, which is why the expected string ends in a space.
    assertEquals("新游戏 读取进度 退出 ", labels(intro));
    music("bk1.mid");
    // The note is half a second long; the player loops it.
    sleep(1500);
    // Half a second of music would have ended by now; the check after 1.5 s shows that the player
    // is still going.
    assertTrue(playing("bk1.mid"));
  }

  @Test
  public void step2LoadWithoutSave() {
    command("读取进度");
    shows(Alert.class);
    assertEquals("没有记录", current().getTitle());
    // The alert shows one command, so its labels with the trailing space trimmed give that
    // command's label, and picking it returns to the intro.
    command(labels(current()).trim());
    shows(CreditsCanvas.class);
  }

  @Test
  public void step3PauseStopsMusicAndResumeStartsIt() {
    waitFor("music", () -> MainMIDlet.player != null && MainMIDlet.player.getState() == Player.STARTED, 5000);
    // The Player object is captured once it is started, so every later state check is made on that
    // same object.
    Player player = MainMIDlet.player;
    Canvas intro = (Canvas) current();
    // What the emulator does when its window is minimized, then restored.
    MainMIDlet.instance.pauseApp();
    assertEquals(Player.PREFETCHED, player.getState());
    // The 300 ms wait checks that nothing starts the music again while the MIDlet is paused.
    sleep(300);
    assertEquals("the music stays paused", Player.PREFETCHED, player.getState());
    MainMIDlet.instance.startApp();
    assertSame(intro, current());
    waitFor("the music again", () -> player.getState() == Player.STARTED, 5000);
  }

  @Test
  public void step4ExitFromIntro() {
    // Exiting from the intro clears both the MIDlet instance and the player.
    command("退出");
    assertNull(MainMIDlet.instance);
    assertNull(MainMIDlet.player);
  }
}
