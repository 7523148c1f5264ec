/*
 * Runs the game's lifecycle: startApp builds the game and credits screens, starts background music
 * and a loop thread, and the credits commands call startNewGame or loadGame. Those replace
 * loopThread with a fresh thread and set phase before starting it, so run either rebuilds or
 * checks the "obsaren" record store, calls mainScreen.createWorld and then stays in phase 3 as the
 * music keeper. The static player, musicEnabled and phase are shared between that thread and the
 * UI thread, and playMusic, stopMusic and pauseMusic move the player between its media states.
 */
package obsaren;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * The background thread's run() acts on phase: 0 rebuilds the "obsaren" store for a new game, 1
 * loads an existing one, and 3 keeps the music going until phase changes.
 */
public class MainMIDlet extends MIDlet implements Runnable {

  public static MainMIDlet instance;
  public static GameCanvas mainScreen;
  public static boolean musicEnabled = true;
  public static volatile int phase = 0;
  public static Class appClass;
  /**
   * Name of the current tune under /music/, set by playMusic.
   */
  public static String musicFile;
  private CreditsCanvas creditsCanvas;
  private volatile Thread loopThread;
  public static Player player = null;


  public void run() {
    if (phase == 0) {
      musicFile = "bk2.mid";
      try {
        // 删除旧存档文件
        RecordStore.deleteRecordStore("obsaren");
        // After a successful delete, opening without creation throws RecordStoreNotFoundException,
        // so the rebuild below runs both then and when no store existed; any other store error
        // skips it through the last catch.
        RecordStore ruleStore = RecordStore.openRecordStore("obsaren", false);
        ruleStore.closeRecordStore();
      }
      catch (RecordStoreNotFoundException ex) {
        // 初始化所有地图游戏规则
        RecordStore ruleStore = RecordStoreUtil.openStore("obsaren");
        int mapIndex = 1;
        try {
          // The first record is a marker save for level 1; one record per level resource follows,
          // in level order.
          SaveGame save = new SaveGame(mapIndex, "CURRENTLEVEL");
          byte[] data = save.serialize();
          ruleStore.addRecord(data, 0, data.length);
          // Levels are numbered from 1 with no gaps; the loop stops at the first /maps/levelN.png
          // that is not found.
          while (mapIndex > 0) {
            String mapName = "/maps/level" + mapIndex + ".png";
            InputStream mapIs = this.getClass().getResourceAsStream(mapName);
            // 检查地图对象是否存在
            if (mapIs == null) {
              break;
            }
            // 重置当前规则记录
            save = new SaveGame(mapIndex, "");
            int ch;
            // Each byte of the resource becomes one char of saveName, so the file's raw bytes
            // travel inside the SaveGame string.
            while ( (ch = mapIs.read()) != -1) {
              save.saveName = save.saveName + (char) ch;
            }
            mapIs.close();
            // 将当前地图规则保存
            byte[] newData = save.serialize();
            ruleStore.addRecord(newData, 0, newData.length);
            mapIndex++;
          }
          ruleStore.closeRecordStore();
          // createWorld is reached only after every level record was written; an IO or store error
          // skips it and leaves the records written so far.
          mainScreen.createWorld();
        }
        catch (IOException ex1) {
          System.out.println("has save all maps");
        }
        catch (RecordStoreException ex1) {

        }
      }
      catch (RecordStoreException ex) {}
      this.phase = 3;
    }
    else if (phase == 1) {
      musicFile = "bk2.mid";
      try {
        // Opening without creation only tests that a save exists; the store is closed at once, and
        // the credits animation is stopped before the loader and createWorld run.
        RecordStore store = RecordStore.openRecordStore("obsaren", false);
        store.closeRecordStore();
        creditsCanvas.running = false;
        ProgressCanvas loader = new ProgressCanvas(0, 20, 97, 88, 10, 350);
        Display display = Display.getDisplay(instance);
        display.setCurrent(loader);
        loader.start();
        mainScreen.createWorld();
      }
      catch (RecordStoreNotFoundException ex) {
        // With no save, a warning that stays until dismissed is shown and then returns to the
        // credits screen; phase still becomes 3, so this thread goes on to the music loop.
        Alert alert = new Alert(
            "没有记录", "没有游戏记录，无法加载，请选择【新游戏】", null, AlertType.WARNING);
        alert.setTimeout(Alert.FOREVER);
        Display.getDisplay(instance).setCurrent(alert, creditsCanvas);
      }
      catch (RecordStoreException ex) {

      }
      this.phase = 3;
    }
    // Both setup branches switch to bk2.mid, while a thread started from startApp skips them and
    // replays musicFile. musicEnabled is set again because playMusic clears it through stopMusic.
    this.playMusic(musicFile);
    musicEnabled = true;
    // Polls every 50 ms and restarts a player that has dropped back to PREFETCHED while
    // musicEnabled holds. Ends once another thread sets phase away from 3, or once this thread is
    // no longer loopThread: a new game or load has started another, or destroyApp dropped it.
    while (this.phase == 3 && loopThread == Thread.currentThread()) {
      try {
        if (MainMIDlet.musicEnabled) {
          if (player != null &&
              player.getState() == Player.PREFETCHED) {
            // A negative media time is clipped to zero, so the tune restarts from its beginning.
            player.setMediaTime( -1);
            player.start();
            System.out.println(player.getMediaTime());
          }
        }
        Thread.sleep(50);
      }
      catch (InterruptedException ex1) {
      }
      catch (MediaException ex2) {
      }
    }
  }

  /**
   * stopMusic first releases the old player; the new one is asked to loop 1000 times, and appClass
   * must already be set, as the constructor does. If createPlayer fails, player stays null and the
   * loop has nothing to restart.
   */
  public static void playMusic(String musicmid) {
    stopMusic();
    try {
      musicFile = musicmid;
      player = Manager.createPlayer(
          appClass.getResourceAsStream("/music/" + musicmid), "audio/midi");
      player.setLoopCount(1000);
      player.start();
    }
    catch (IOException ex1) {
    }
    catch (MediaException ex2) {
    }
  }

  /**
   * 页面转入得到世界并显示菜单
   */
  public void startApp() {
    // Again after pauseApp: the screens and the music loop are still there, and the loop starts
    // the paused player again.
    if (creditsCanvas != null) {
      musicEnabled = true;
      return;
    }
    mainScreen = new GameCanvas();
    creditsCanvas = new CreditsCanvas();
    playMusic("bk1.mid");
    musicEnabled = true;
    phase = 3;
    loopThread.start();
    Display display = Display.getDisplay(this);
    display.setCurrent(creditsCanvas);
    creditsCanvas.startScroll();
  }

  public static void stopMusic() {
    MainMIDlet.musicEnabled = false;
    try {
      // Each test reads the state again, so a started player is stopped, deallocated and closed in
      // turn before the reference is dropped.
      if (player != null) {
        if (player.getState() == Player.STARTED) {
          player.stop();
        }
        if (player.getState() == Player.PREFETCHED) {
          player.deallocate();
        }
        if (player.getState() == Player.REALIZED ||
            player.getState() == Player.UNREALIZED) {
          player.close();
        }
        player = null;
      }
    }
    catch (MediaException ae) {
      ;
    }
    catch (NullPointerException ex1) {

    }
  }

  /**
   * A playing tune is only stopped, keeping the prefetched player so the loop can start it again
   * after startApp; in any other state the player is released.
   */
  private void pauseMusic() {
    if (player != null && player.getState() == Player.STARTED) {
      try {
        player.stop();
      }
      catch (MediaException ex) {
        player = null;
      }
    }
    else {
      stopMusic();
    }
  }

  /**
   * 释放资源
   */
  public void pauseApp() {
    // Keeps the music loop from starting the paused player again until startApp.
    musicEnabled = false;
    pauseMusic();
  }

  /**
   * param no use now
   */
  public void destroyApp(boolean bol) {
    stopMusic();
    // Clearing loopThread makes the music loop exit at its next check; yield only gives that
    // thread a chance to run and does not wait for it.
    if (loopThread != null) {
      Thread.yield();
      loopThread = null;
    }
  }

  /**
   * 静态方法偶终止程序
   */
  public static void exitGame() {
    // Setting phase to 0 also ends the music loop; the level and progress are saved before the
    // MIDlet is destroyed.
    phase = 0;
    GameScreen.saveLevel(GameScreen.currentFloor);
    GameScreen.saveProgress();
    instance.destroyApp(true);
    instance.notifyDestroyed();
    instance = null;
  }

  public void startNewGame() {
    // The loading screen is shown before the work starts on the new thread.
    ProgressCanvas loader = new ProgressCanvas(0, 20, 97, 88, 10, 1400);
    Display display = Display.getDisplay(instance);
    display.setCurrent(loader);
    loader.start();
    // The old thread is not joined; it leaves its loop at its next 50 ms check because loopThread
    // no longer points to it. phase is set before start so run takes the rebuild branch.
    if (loopThread.isAlive()) {
      Thread.yield();
    }
    loopThread = null;
    loopThread = new Thread(this);
    phase = 0;
    loopThread.start();
  }

  public MainMIDlet() {
    instance = this;
    // The thread is created here but started only in startApp, where phase is already 3, so it
    // goes straight to the music loop.
    loopThread = new Thread(this);
    appClass = this.getClass();
  }

  public void loadGame() {
    if (loopThread.isAlive()) {
      Thread.yield();
    }
    loopThread = null;
    loopThread = new Thread(this);
    // Same hand-over as startNewGame, with phase 1 so run checks for an existing save.
    phase = 1;
    loopThread.start();
  }

  /**
   * A missing store counts as success; other store errors are ignored too.
   */
  public static void deleteSave() {
    try {
      RecordStore.deleteRecordStore("obsaren");
    }
    catch (RecordStoreNotFoundException ex) {}
    catch (RecordStoreException ex) {}
  }

  /**
   * Uses a local player, separate from the static one, so neither stopMusic nor the music loop
   * touches it, and no loop count is set.
   */
  public void playOnce(String musicmid) {
    try {
      // 创建管理
      Player player = Manager.createPlayer(
          appClass.getResourceAsStream("/music/" +
                                       musicmid), "audio/midi");
      player.start();

    }
    catch (MediaException ex11) {
      ex11.printStackTrace();
    }
    catch (java.io.IOException ex11) {
      ex11.printStackTrace();
    }
  }
}
