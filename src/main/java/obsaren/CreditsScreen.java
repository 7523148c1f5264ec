/*
 * Shows an end-of-game message chosen from the game status, fading it in from black, fading it out
 * on request, then scrolling a fixed credit list upward and finally adding new-game and exit
 * commands to the canvas. The constructor picks the text and creates a thread without starting it,
 * so the caller must start `thread`. run() on that thread advances `phase`, `grayLevel` and
 * `scrollY` and calls canvas.repaint(). draw(), called from the canvas paint, renders from those
 * same fields. startFadeOut() is the only outside way to move from the fade-in hold to the
 * fade-out.
 */
package obsaren;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class CreditsScreen implements Runnable
{
	private int		mode = 0;
	private int		textX;
	private int		textY;
	private int		textWidth;
	private int		textHeight;
	private String	text;
	private Vector	lines = null;
	/**
	 * Gray value used for all three color components of the message: it rises 0→254 in steps of 2,
	 * then falls by 3 and is finally forced to 0.
	 */
	private int		grayLevel = 0;
	private	int		spacing = 0;
	private	int		lineSpacing = 0;
	private	int		reserved = 0;

	public	Thread	thread;
	private Canvas	canvas;

	/**
	 * 0 = fade in and hold, 1 = fade out, 2 = scroll credits; written by run() and startFadeOut(),
	 * read by draw() on the paint thread.
	 */
	private int		phase = 0;
	/**
	 * Offset of the first credit line below textY; run() counts it down from textHeight to 10.
	 */
	private	int		scrollY;
	/**
	 * run() checks this on each pass of its loop, so clearing it from outside stops the thread
	 * after the current step.
	 */
	public	boolean running = true;

	private	String	credits[] =
	{
		"版本号 1.0",
		"(C)2003",
		"示例游戏",
		"工作室"
	};

	// 根据游戏结局选择要显示的文字
	public CreditsScreen(Canvas canvas, int gameStatus, int x, int y, int width, int height)
	{
		String specialEndings[] =
		{	
			"    恭喜你光荣地成为一名真正的骑士！面对孤老幼小时，你表现出了最诚挚的爱心，面对阴险邪恶，你展示了男子汉最重要的勇敢和智慧。这是你的夜晚！祝贺你！",
			"    风潇潇兮，草木含悲！时不利兮，壮士捐躯！这是一个黑暗的夜晚，勇敢的骑士选择了战斗，在危险的关头，你勇敢地面对邪恶。你是一位让世人敬仰的真正的男子汉，虽败犹荣！",
			"    这是一个考验智慧和毅力的游戏，在关键时刻，你放弃了自己的信仰，没有坚持勇敢的主张。从头开始，你能战胜心中的恐惧吗？"
		};

   		// 通过不同的文字内容对象显示
		if (gameStatus == -1)
			text = specialEndings[2];
		else if (gameStatus == 0)
			text = specialEndings[1];
		else
			text = specialEndings[0];

		// 保存实例变量, 包括字符串
		this.canvas = canvas;
		this.mode = gameStatus;
		textX = x;
		textY = y;
		textWidth = width;
		textHeight = height;
		// Starts the credits at the bottom of the box; run() sets the same value again when
		// scrolling begins.
		scrollY = textHeight;

		thread = new Thread(this);
	}

	// 开始画文字了
	public void draw(Graphics g)
	{
		// 先填充为黑色
		g.setColor(0);
		g.fillRect(textX, textY, textWidth, textHeight);

		Font font = g.getFont();
		int fontHeight = font.getHeight();
		switch(phase)
		{
			case 0:	// 正在浮现或隐退的文字
			case 1:
				// The text is wrapped only on the first draw, because the width needs the Graphics
				// font; later draws reuse `lines`.
				if (lines == null)
				{
					// 需要初始化分页了
					lines = new Vector();
					int start = 0;
					int limit = text.length();
					// When text[start, end) gets wider than the box, the line ends one char
					// earlier and the next line starts at that char; e.g. too wide at end=10 with
					// start=0 gives substring(0,9), and the next line starts at 9.
					for(int end = 0; end < limit; end++)
					{
						// 超出宽度时换行
						int w = font.stringWidth(text.substring(start, end));
						if (w > textWidth)
						{
							lines.addElement(text.substring(start, end - 1));
							start = end - 1;
						}
					}
					// 最后的一句字幕
					if (start < limit)
						lines.addElement(text.substring(start, limit));
				}
	
				// 文字内容的垂直spacing
				int count = lines.size();
				// Lines share the height evenly. For height 100, 5 lines and a 14 px font, each
				// slot is 20 and text starts 3 px into it, below the box's top edge.
				int totalCharHeight = textHeight / count;
				int lineY = textY + (totalCharHeight-fontHeight) / 2;
	
				// 开始真正地画字
				g.setColor(grayLevel, grayLevel, grayLevel);
				for(int i = 0; i < count; i++)
				{
					g.drawString((String)lines.elementAt(i), textX, lineY, (Graphics.TOP | Graphics.LEFT) );
					lineY += totalCharHeight;
				}
				break;
			case 2:	// 滚动文字
				g.setColor(16777215);
				// The 5 px pad keeps the first credit below the top of the scroll position.
				int y = textY + scrollY + 5;
				// For a box height of 100 and 4 credits the step is (100-30)/4 = 17 px; credits
				// are drawn at x=3, not at textX.
				int creditSpacing = (textHeight - 30) / credits.length;
				for(int i = 0; i < credits.length; i++)
				{
					g.drawString(credits[i], 3, y, (Graphics.TOP | Graphics.LEFT) );
					y += creditSpacing;
				}
				break;
		}
	}				// end of public void draw(Graphics g)


	// 处理文本的渐显渐隐和滚动
	public void run()
	{
		try
		{
			while(running)
			{
				switch(phase)
				{
					case	0:	// 字幕从无到有地显示出來 
					{
						// Fade-in takes 127 steps of 80 ms (0→254) and then polls every 100 ms
						// until startFadeOut() changes the phase.
						if (grayLevel < 254)
						{
							canvas.repaint();
							grayLevel += 2;
							Thread.sleep(80);
						}
						else
							Thread.sleep(100);
						break;
					}

					case 1:	// 字幕逐漸隐退
					{
						// From 254 it takes 84 steps of 3 to reach 2; the value is then forced to
						// 0 so the last frame is fully black.
						if (grayLevel > 3)
						{
							canvas.repaint();
							grayLevel -= 3;
							Thread.sleep(50);
						}
						else
						{
							grayLevel = 0;
							canvas.repaint();
							Thread.sleep(50);
							// The phase is switched before the 500 ms pause, so repaints during
							// the pause already use the scroll branch of draw().
							phase = 2;
							Thread.sleep(500);
						}
						break;
					}
					case 2:
					{
						// Scrolls one pixel every 50 ms; a height of 100 gives 90 steps, about 4.5
						// s, all within this single case.
						scrollY = textHeight;
						while(scrollY > 10)
						{
							scrollY--;
							canvas.repaint();
							Thread.sleep(50);
						}
						// Clearing `running` ends the loop after one scroll, so the two commands
						// are added only once.
						running = false;
						canvas.addCommand( new Command("新游戏", Command.OK, 1) );
      				    canvas.addCommand( new Command("退出游戏", Command.EXIT, 1) );
						break;
					}
					default:
					{
						Thread.sleep(100);
						break;
					}
				}			// end of switch(phase)
			}			// end of while(running)
		}
		catch (InterruptedException e)
		{
		}
	}					// end of public void run()

	/**
	 * `value` is ignored; only phase 0 changes, and only while the thread runs, so repeated or
	 * late calls do nothing.
	 */
	public void startFadeOut(int value)
	{
		if (thread.isAlive())
		{
			if (phase == 0)
				phase = 1;
		}
	}
}				// end of class CreditsScreen
