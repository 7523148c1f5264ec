/*
 * Shows a short instruction text in white on a blue background, scrolling it upward from below the
 * screen. The constructor starts a thread whose run loop lowers scrollY and repaints; paint
 * word-wraps the text once into wrappedLines and draws each line downward from scrollY. Either the
 * OK command or the fire key switches the display back to the main screen.
 */
package obsaren;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class StoryScreen extends Canvas implements Runnable, CommandListener {
    private String storyText = "    按上下左右键移动主角。战斗获得金钱和经验。\n" +
            "    铁钥匙开铁门，银钥匙开银门，金钥匙开金门，一把钥匙只能开一扇门。";
    private Vector wrappedLines = null;
    private int screenWidth = getWidth();
    private int screenHeight = getHeight();
    /**
     * Starting at the screen height places the first line just below the bottom edge.
     */
    private int scrollY = screenHeight;
    private Thread scrollThread;

    public StoryScreen() {
        this.scrollThread = new Thread(this);
        this.scrollThread.start();
        setCommandListener(this);
        addCommand(new Command("确定", Command.OK, 1));
    }

    public void paint(Graphics graphics) {
        // 238 is 0x0000EE in the 0xRRGGBB form setColor takes, a blue; 16777215 further down is
        // white.
        graphics.setColor(238);
        graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
        Font font = graphics.getFont();
        // Split the text into lines on first paint, at newlines and at the screen width
        if (this.wrappedLines == null) {
            this.wrappedLines = new Vector();
            int start = 0;
            int textLength = this.storyText.length();
            for (int i = 0; i < textLength; i++) {
                if (this.storyText.charAt(i) == '\n') {
                    this.wrappedLines.addElement(this.storyText.substring(start, i));
                    start = i + 1;
                } else {
                    // When the text from start up to but excluding i is wider than the screen less
                    // a 4-pixel margin, the line is cut one character earlier and that character
                    // opens the next line.
                    if (font.stringWidth(this.storyText.substring(start, i)) > this.screenWidth - 4) {
                        this.wrappedLines.addElement(this.storyText.substring(start, i - 1));
                        start = i - 1;
                    }
                }
            }
            // Text after the last newline or cut is added here, since the loop itself only emits a
            // line at a newline or a cut.
            if (start < textLength) {
                this.wrappedLines.addElement(this.storyText.substring(start, textLength));
            }
        }
        int lineCount = this.wrappedLines.size();
        // Each line advances by the font height plus 4 pixels of spacing.
        int lineHeight = 4 + font.getHeight();
        int y = this.scrollY;
        graphics.setColor(16777215);
        for (int i2 = 0; i2 < lineCount; i2++) {
            graphics.drawString((String) this.wrappedLines.elementAt(i2), 2, y, Graphics.LEFT | Graphics.TOP);
            y += lineHeight;
        }
    }

    public void commandAction(Command command, Displayable displayable) {
        if (command.getCommandType() == Command.OK) {
            Display.getDisplay(MainMIDlet.instance).setCurrent(MainMIDlet.mainScreen);
        }
    }

    public void keyPressed(int key) {
        // Only the fire action leaves; other keys are ignored.
        if (getGameAction(key) == FIRE) {
            Display.getDisplay(MainMIDlet.instance).setCurrent(MainMIDlet.mainScreen);
        }
    }

    // Scrolls the text upwards until it has nearly left the screen
    public void run() {
        try {
            // On a 200-pixel screen the loop runs 210 times at 50 ms, about 10.5 seconds, and
            // stops with the first line's top at y = -10 while later lines stay visible.
            while (this.scrollY > -10) {
                repaint();
                this.scrollY--;
                Thread.sleep(50L);
            }
        } catch (InterruptedException e) {
        }
    }
}
