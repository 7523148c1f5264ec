/*
 * Full-screen panel that shows GameScreen.hero's name, five stats and some treasure icons, using
 * offset text for depth. The OK command and the FIRE game key both return the display to
 * MainMIDlet.mainScreen. The screen size is read once in the constructor.
 */
package obsaren;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

public class StatusCanvas2 extends Canvas implements CommandListener
{
	private int screenWidth;
	private	int screenHeight;
	public StatusCanvas2()
	{
		screenWidth = getWidth();
		screenHeight = getHeight();

		addCommand( new Command("确定", Command.OK, 1) );
		setCommandListener(this);
	}

	public void paint(Graphics g)
	{
		int x = 10;
		int y = x;
		// Leaves a 10 px margin on every side of the panel.
		int width = screenWidth - 2 * x;
		int height = screenHeight - 2 * y;
		int rightEdge = x + width;
		g.setColor(0x30ce);
		g.fillRect(x, y, width, height);
		// 显示英雄的名称. 使用3D效果
		String name = "英雄-" + GameScreen.hero.name;
		g.setColor(0x101410);
		// A dark copy drawn one pixel lower and to the right sits under the green name to give a
		// shadow.
		g.drawString(name, (screenWidth / 2), (y + 2), (Graphics.TOP | Graphics.HCENTER));
		g.setColor(0x00ff00);
		g.drawString(name, (screenWidth / 2) - 1, (y + 1), (Graphics.TOP | Graphics.HCENTER));

		// 画边框和表头
		int textY = y + g.getFont().getHeight() + 4;
		g.setColor(0xff6531);
		g.drawLine(x, textY, rightEdge, textY);
		// 写5个文字
		int rowHeight = (y + height - textY) / 5;
		textY += (rowHeight - g.getFont().getHeight()) / 2;
		g.setColor(0x000000);
		String s = "生命: " + GameScreen.hero.life;
		g.drawString(s, (x + 2), textY, (Graphics.TOP | Graphics.LEFT) );
		s = "攻击: " + GameScreen.hero.attack;
		g.drawString(s, (x + 2), (textY + rowHeight), (Graphics.TOP | Graphics.LEFT) );
		s = "防御: " + GameScreen.hero.defense;
		g.drawString(s, (x + 2), (textY + 2 * rowHeight), (Graphics.TOP | Graphics.LEFT) );
		s = "经验: " + GameScreen.hero.exp;
		g.drawString(s, (x + 2), (textY + 3 * rowHeight), (Graphics.TOP | Graphics.LEFT) );
		s = "金币: " + GameScreen.hero.gold;
		g.drawString(s, (x + 2), (textY + 4 * rowHeight), (Graphics.TOP | Graphics.LEFT) );

		// 上面这五行的力量值属性, 实现影子效果
		g.setColor(0xFF9A31);
		s = "生命: " + GameScreen.hero.life;
		g.drawString(s, (x + 1), (textY - 1), (Graphics.TOP | Graphics.LEFT) );
		s = "攻击: " + GameScreen.hero.attack;
		g.drawString(s, (x + 1), (textY + rowHeight - 1), (Graphics.TOP | Graphics.LEFT) );
		s = "防御: " + GameScreen.hero.defense;
		g.drawString(s, (x + 1), (textY + 2 * rowHeight - 1), (Graphics.TOP | Graphics.LEFT) );
		s = "经验: " + GameScreen.hero.exp;
		g.drawString(s, (x + 1), (textY + 3 * rowHeight - 1), (Graphics.TOP | Graphics.LEFT) );
		s = "金币: " + GameScreen.hero.gold;
		g.drawString(s, (x + 1), (textY + 4 * rowHeight - 1), (Graphics.TOP | Graphics.LEFT) );

		// 显示一些文物的图片
		g.drawImage(GameScreen.treasureImages[0], rightEdge - 2, (textY + 1), (Graphics.TOP | Graphics.RIGHT) );
		g.drawImage(GameScreen.treasureImages[6], rightEdge - 2, (textY + rowHeight + 1), (Graphics.TOP | Graphics.RIGHT) );
		// Subtracting 65 ('A') turns a letter into an index, 'H' → 7 and 'K' → 10; the exp row
		// (row 3) gets no icon.
		g.drawImage(GameScreen.treasureImages['H' - 65], rightEdge - 2, (textY + 2 * rowHeight + 1), (Graphics.TOP | Graphics.RIGHT) );
		g.drawImage(GameScreen.treasureImages['K' - 65], rightEdge - 2, (textY + 4 * rowHeight + 1), (Graphics.TOP | Graphics.RIGHT) );
	}			// end of public void paint(Graphics g)

	public void commandAction(Command c, Displayable s)
	{
		if (c.getCommandType() == Command.OK)
		{
			Display.getDisplay(MainMIDlet.instance).setCurrent(MainMIDlet.mainScreen);
		}
	}

	// 接受游戏的"确定"键
	protected void keyPressed(int keyCode)
	{
		// Keys that do not map to FIRE are ignored.
		int action = getGameAction(keyCode);
		switch(action)
		{
			case FIRE:
				Display.getDisplay(MainMIDlet.instance).setCurrent(MainMIDlet.mainScreen);
                break;
		}
	}
}		// end of class StatusCanvas2
