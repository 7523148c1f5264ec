/*
 * Shows the end-of-game screen for a given outcome: the constructor picks an image and a
 * background tune, then starts a thread on run, which animates a clip window over the image by
 * stepping the offsets that paint reads. When the animation finishes, animDone switches paint over
 * to the CreditsScreen and that scene's own thread is started, so the credits are only drawn after
 * the reveal. Key presses go straight to the scene, and commands either start a new game or clear
 * the save and exit.
 */
package obsaren;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class EndingScreen extends Canvas implements CommandListener, Runnable {
    public int width;
    public int height;
    private Thread animThread;
    private int outcome;
    private CreditsScreen scene;
    private int offsetX;
    private int offsetY;
    private Image image = null;
    private boolean animDone = false;

    public EndingScreen(int outcome) {
        this.outcome = outcome;
        this.width = getWidth();
        this.height = getHeight();
        this.offsetX = 0;
        // offsetY begins at half the height so the clip window in paint starts zero rows tall; run
        // then lowers it to open the window.
        this.offsetY = this.height / 2;
        setCommandListener(this);
        this.scene = new CreditsScreen(this, outcome, 0, 0, this.width, this.height);
        // Outcomes 0 and 1 load an image; any other value leaves image null, so paint only clears
        // to black until the scene takes over. A failed load is ignored, also leaves image null,
        // and skips that branch's music call.
        try {
            if (outcome == 0) {
                this.image = Image.createImage("/icons/loser.png");
                MainMIDlet.playMusic("bk1.mid");
            } else if (outcome == 1) {
                this.image = Image.createImage("/icons/winner.png");
                MainMIDlet.playMusic("bk2.mid");
            } else {
                MainMIDlet.playMusic("bk3.mid");
            }
        } catch (IOException e) {
        }
        this.animThread = new Thread(this);
        this.animThread.start();
    }

    public void paint(Graphics graphics) {
        if (this.animDone) {
            this.scene.draw(graphics);
        } else if (this.image != null) {
            graphics.setColor(0);
            graphics.fillRect(0, 0, this.width, this.height);
            // Only the window between the offsets shows the image
            graphics.setClip(this.offsetX, this.offsetY, this.width - (this.offsetX * 2), this.height - (this.offsetY * 2));
            graphics.drawImage(this.image, this.width / 2, this.height / 2, Graphics.HCENTER | Graphics.VCENTER);
        } else {
            graphics.setColor(0);
            graphics.fillRect(0, 0, this.width, this.height);
        }
    }

    public void commandAction(Command command, Displayable displayable) {
        if (command.getCommandType() == Command.OK) {
            MainMIDlet.instance.startNewGame();
        } else if (command.getCommandType() == Command.EXIT) {
            // Exit deletes the save and resets GameScreen's static cells and floor before leaving
            // the game.
            MainMIDlet.deleteSave();
            GameScreen.cells = null;
            GameScreen.currentFloor = -1;
            MainMIDlet.exitGame();
        }
    }

    // Opens the image window vertically, waits, closes it from all sides, then starts the scene
    public void run() {
        try {
            if (this.outcome != -1) {
                // With a height of 200, offsetY falls from 100 to 0 in 100 steps of 80 ms, about 8
                // seconds, growing the clip to full height.
                while (this.offsetY > 0) {
                    repaint();
                    this.offsetY--;
                    Thread.sleep(80L);
                }
                Thread.sleep(2500L);
                this.offsetX = 0;
                this.offsetY = 0;
                // Both offsets rise together, so the loop runs until the larger half is reached;
                // for a 176 by 208 screen that is 104 steps, while offsetX passes its half of 88.
                while (this.offsetX < this.width / 2 || this.offsetY < this.height / 2) {
                    repaint();
                    this.offsetX++;
                    this.offsetY++;
                    Thread.sleep(80L);
                }
                Thread.sleep(1000L);
            }
            // Outcome -1 skips the animation and goes straight to the scene.
            this.animDone = true;
            this.scene.thread.start();
        } catch (InterruptedException e) {
        }
    }

    public void keyPressed(int key) {
        this.scene.startFadeOut(getGameAction(key));
    }
}
