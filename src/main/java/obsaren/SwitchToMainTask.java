/*
 * Timer task that makes MainMIDlet.mainScreen the current display when it runs.
 */
package obsaren;

import java.util.TimerTask;

import javax.microedition.lcdui.Display;

public class SwitchToMainTask extends TimerTask
{
	public void run()
	{
		Display.getDisplay(MainMIDlet.instance).setCurrent(MainMIDlet.mainScreen);
	}
}
