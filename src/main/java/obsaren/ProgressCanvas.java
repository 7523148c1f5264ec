/*
 * Loading screen whose bar fills in 9 equal segments on its own thread, then waits for
 * GameScreen.mapLoaded and switches the display to the main screen. The constructor sizes the
 * segments and loads the images, and start() launches run(). paint() draws the frame, icons and
 * caption only while progress ≤ 3. After that it paints just the segment at startX, which run()
 * advances.
 */
package obsaren;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// 遊戲的進度條

public class ProgressCanvas extends Canvas implements Runnable
{
	private Thread loadThread;
	private int	   stepCount;
	private int	   progress = 0;

	// 進度條的繪製座標和寬高
	private int    barX;
	private int	   barY;
	private int    barWidth;
	private int	   barHeight;

	public static int stepLimit;
	private	Image  barCell;
	private	Image  iconImages[] = new Image[2];
	
	private int    stepDelay = 350; 	// 表示每秒約進行3格

	private	int   level;
  	private	int	  startX, endX, stepSize;
  	
	public ProgressCanvas(int level, int x, int y, int width, int height, int speed)
	{
		this.level = level;
		barX = x;
		barY = y;
		barWidth = width;
		barHeight = height;
		
		stepCount = 9;
		startX = barX;
		// Segments are whole pixels; e.g. a width of 100 gives stepSize 11 and barWidth is trimmed
		// to 99, so 9 segments fill the bar exactly.
		stepSize = barWidth / stepCount ;
		endX = startX + stepSize;
		barWidth = stepSize * stepCount ;
		
		stepDelay = speed;

		try
		{
			barCell = Image.createImage("/icons/barcell.png");
			for (int i=0;i<2;i++)
				iconImages[i] = Image.createImage("/icons/t" + (i+1) + ".png");
		}
		catch (IOException e)
		{
		}

		loadThread = new Thread(this);
	}
	
	// 設置進度條的當前值
	public void setProgress(int value)
	{
		// Changing `progress` here also changes how many steps run() still takes and whether
		// paint() redraws the frame.
		progress = value;
		repaint(barX, barY, barWidth, barHeight);
	}
	
	// 繪製進度條
	public void paint(Graphics g)
	{
		// 進度超過3格後只重繪進度條本身
		if (progress > 3)
			g.setClip(0, 0, 0, 0);
		else
		{
			// The positions are fixed and assume a 128×128 frame centered near (63,64).
			g.drawImage(GameCanvas.groundImage, 63, 64, Graphics.HCENTER | Graphics.VCENTER);
			
			// 先繪製一個自己的邊框
			g.setColor(0xce6531);
			// 四角的邊框線
			g.fillRect(0, 0, 127, 1);
			g.fillRect(0, 1, 1, 127 );
			g.fillRect(126, 1, 1, 127 );
			g.fillRect(1, 127, 127, 1 );
			
			// 繪製兩個圖標和進度條
			g.drawImage(iconImages[0], getWidth() / 4, 40, Graphics.HCENTER | Graphics.VCENTER);
			g.drawImage(iconImages[1], getWidth() * 3 / 4, 40, Graphics.HCENTER | Graphics.VCENTER);
			g.setColor(0x5a5d5a);
			g.fillRect(barX, barY, barWidth, barHeight);
			
			// 表示可直接進入遊戲的提示
			String s = "欢迎进入";
			if (level > 0)
				s += "第 " + level + " 层";
			int w = g.getFont().stringWidth(s);
			int h = g.getFont().getHeight();
			int x = (getWidth() - w) / 2 - 2;
			int y = barY - 25;
			g.setColor(0x5a5d5a);
			// Dark box offset down-right and light box up-left give a raised panel; the text is
			// then drawn black and white one pixel apart.
			g.fillRect(x, y, w+6, h+4);
			g.setColor(0x9ccfff);
			g.fillRect(x-2, y-2, w+6, h+4);
			g.setColor(0);
			g.drawString(s, x+2, y+2, Graphics.TOP | Graphics.LEFT);
			g.setColor(0xffffff);
			g.drawString(s, x+1, y+1, Graphics.TOP | Graphics.LEFT);
		}

		// 繪製自製的進度條格間隔
		int stepWidth = barCell.getWidth();
		// startX begins at barX, so the first segment appears before run() advances; after the
		// ninth advance startX is at the bar's end and the clip width is 0.
		g.setClip(startX, barY, barWidth + barX - startX, barHeight);
		for(int i = startX; i < (startX+stepSize); i += stepWidth)
			g.drawImage(barCell, i, barY, Graphics.TOP | Graphics.LEFT);
	}
	
	// 啟用運行線程，開始進度條循環
	public void start()
	{
		loadThread.start();
	}
	
	public void run()
	{
		try
		{
			// 繪製進度條和準備遊戲內容
			while(progress < stepCount)
			{
				progress++;
				Thread.sleep(stepDelay);	// 每次進行一格休眠 stepDelay 毫秒
				startX += stepSize;
				
				// Only the new segment's rectangle is invalidated, which limits each repaint to
				// that area.
				repaint(startX, barY, stepSize, barHeight);
			}
			// 等待地圖加載完成
			while (!GameScreen.mapLoaded)
				Thread.sleep(100);
		}
		catch (InterruptedException e)
		{
		}
		// 準備完成，設置遊戲的主屏幕
		Display.getDisplay(MainMIDlet.instance).setCurrent(MainMIDlet.mainScreen);
	}
}
