/*
 * Player state: stats, treasure and key counters, a grid position with a matching pixel position,
 * the facing sprite and story flags. setGridPosition() derives the pixel position from the grid
 * and must be called before the move methods are used. Each move method updates grid, sprite and
 * pixel fields and then repaints the old and new tiles on MainMIDlet.mainScreen synchronously.
 * SaveGame copies only some of these fields.
 */
package obsaren;

import javax.microedition.lcdui.Image;

public class Hero {
	public	String name;	// 主人公名字
	public	int life      = 0;	// 生命值(体力)	 
	public	int	attack    = 0;	// 攻击力
	public	int	defense   = 0;	// 防御力
	public	int	exp       = 0;	// 经验值
	public	int	gold      = 0;	// 金币

	/**
	 * One counter per treasure type, sized by GameScreen.TREASURE_COUNT.
	 */
	public	int[] inventory = new int[GameScreen.TREASURE_COUNT];	// 拥有的文物和道具
	public	int[] keys   = new int[3];	// 金、银、铁钥匙的数目

	/**
	 * Kept apart from `keys`; setKeyCount() changes only this field.
	 */
	public	int	keyCount = 0;
	public	int	gridCol;
	public	int	gridRow;
	public	int	pixelX;
	public	int	pixelY;
	public	byte direction; // 当前站立的方向
	public	Image sprite; 	// 主人公站立的方向图片
	public	boolean alive = true;	// 尚未阵亡

	public	boolean hasSeeingEye = false;
	public	boolean hasScepter = false;
	public	boolean metFairy = false;

	public	Hero(String name)
	{
		this.name = name;
		for(int i = 0; i < keys.length; i++)
			keys[i] = 0;

		for(int i = 0; i < inventory.length; i++)
			inventory[i] = 0;
	}

	// 设置主人公的生命体力值
	public	void setLife(int life)
	{
		this.life = life;
	}

	// 设置主人公的攻击力
	public	void setAttack(int attack)
	{
		this.attack = attack;
	}

	// 设置主人公的防御力
	public	void setDefense(int defense)
	{
		this.defense = defense;
	}

	// 设置主人公的经验值
	public	void setExp(int exp)
	{
		this.exp = exp;
	}

	// 设置主人公的钥匙的数目
	public	void setKeyCount(int keyCount)
	{
		this.keyCount = keyCount;
	}

	// 走一格(直接修改機內的坐標和方向图)
	public	void moveUp(int step)
	{
		// The grid row moves by `step`, but the pixel position always moves by one tile, so grid
		// and pixel only stay in agreement for step 1.
		gridRow -= step;
		sprite = GameScreen.heroImages[3];	// 后朝向
		pixelY -= GameScreen.tileHeight;
		// Both the new tile and the tile just left are repainted, so the old sprite is erased;
		// serviceRepaints() blocks until the painting is done.
		MainMIDlet.mainScreen.repaint(pixelX, pixelY, GameScreen.tileWidth, GameScreen.tileHeight);
		MainMIDlet.mainScreen.repaint(pixelX, pixelY + GameScreen.tileHeight, GameScreen.tileWidth, GameScreen.tileHeight);
		MainMIDlet.mainScreen.serviceRepaints();
	}

	public	void moveDown(int step)
	{
		sprite = GameScreen.heroImages[1];	// 前朝向
		gridRow += step;
		pixelY += GameScreen.tileHeight;
		MainMIDlet.mainScreen.repaint(pixelX, pixelY, GameScreen.tileWidth, GameScreen.tileHeight);
		MainMIDlet.mainScreen.repaint(pixelX, pixelY - GameScreen.tileHeight, GameScreen.tileWidth, GameScreen.tileHeight);
		MainMIDlet.mainScreen.serviceRepaints();
	}

	public	void moveLeft(int step)
	{
		gridCol -= step;
		sprite = GameScreen.heroImages[4];	// 左朝向
		pixelX -= GameScreen.tileWidth;
		MainMIDlet.mainScreen.repaint(pixelX, pixelY, GameScreen.tileWidth, GameScreen.tileHeight);
		MainMIDlet.mainScreen.repaint(pixelX + GameScreen.tileWidth, pixelY, GameScreen.tileWidth, GameScreen.tileHeight);
		MainMIDlet.mainScreen.serviceRepaints();
	}

	public	void moveRight(int step)
	{
		sprite = GameScreen.heroImages[6];	// 右朝向
		gridCol += step;
		pixelX += GameScreen.tileWidth;
		MainMIDlet.mainScreen.repaint(pixelX, pixelY, GameScreen.tileWidth, GameScreen.tileHeight);
		MainMIDlet.mainScreen.repaint(pixelX - GameScreen.tileWidth, pixelY, GameScreen.tileWidth, GameScreen.tileHeight);
		MainMIDlet.mainScreen.serviceRepaints();
	}

	public	void setSprite(Image sprite)
	{
		this.sprite = sprite;
	}

	// 重新设置在游戏地图屏幕上的位置
	public	void setGridPosition(int col, int row)
	{
		gridCol = col;
		gridRow = row;
		// The pixel position is the margin plus whole tiles; e.g. a margin of 4, 16 px tiles and
		// col 3 give x = 4 + 48 = 52.
		pixelX = GameScreen.boardMargin + gridCol * GameScreen.tileWidth;
		pixelY = GameScreen.boardMargin + gridRow * GameScreen.tileHeight;
	}
}
