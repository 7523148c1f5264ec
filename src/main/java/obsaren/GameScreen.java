/*
 * Runs the map screen of a floor-based tile game. It loads the images and saved progress, draws a
 * 9 by 9 board with the hero and any open overlay, and turns direction keys into moves, talks,
 * shops, pickups, gates, battles and floor changes. Keys enter at onDirection, which routes them
 * to the open menu, the open dialog, or interactWithCell for the neighbouring cell. Menu answers
 * come back through onChoice as the chosen item's text. Floor maps and one progress record share a
 * record store, and a floor change saves the current map and loads the next one on a separate
 * thread through run.
 */
package obsaren;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * Most state is static and shared with the rest of the program: the images, the board cells, the
 * hero and the overlay objects. The constructor fills all of them, so it has to finish before
 * paint or any key handler runs.
 */
public class GameScreen implements Runnable {
    /**
     * Every image array is filled once by loadImages from resources numbered from 1, so index 0 of
     * this array comes from /icons/wall1.png.
     */
    public static Image[] wallImages = new Image[6]; // 墙图片 :加载6张墙图片
    public static Image[] caveImages = new Image[2]; //洞穴图片
    /**
     * Only heroImages[0] is read in this class. It is the hero's sprite and also the hero icon in
     * every dialog.
     */
    public static Image[] heroImages = new Image[8];// 8张英雄图片
    public static Image[] npcSpriteImages = new Image[4]; //NPC精灵图片(s1-s4)

    /**
     * Entries 0, 2 and 3 are read in this class: 0 is the speaker icon for the replies built in
     * onChoice, and 2 and 3 are the sprites of the two scripted opponents created there.
     */
    public static Image[] npcImages = new Image[6]; //NPC图片(n1-n6)
    public static Image waterImage; //水图片
    public static final int KEY_COUNT = 3; //钥匙和门图片的数量
    /**
     * The key and gate arrays are filled in the same loop, so both hold KEY_COUNT images with
     * matching file numbers.
     */
    public static Image[] keyImages = new Image[KEY_COUNT];
    public static Image[] gateImages = new Image[KEY_COUNT];
    /**
     * A cell whose code is one of these characters is a monster. Its position in the string is the
     * index into the MONSTER_ tables and spriteImages, so 'c' picks entry 2 of each.
     */
    public static final String SPRITE_CHARS = "abcdefghijklmnopqrstuvwxy";//存储字符串的怪物精灵符号
    public static final String[] MONSTER_NAMES = {"\u53f2\u83b1\u59c6", "\u6db2\u6001\u602a", "\u5927\u8759\u8760",
            "\u9b54\u6cd5\u5e08", "\u9ab7\u9ac5", "\u5de8\u8759\u8760", "\u9ab7\u9ac5\u5934", "\u571f\u536b\u58eb",
            "\u706b\u5143\u7d20", "\u8840\u8759\u8760", "\u9ed1\u6cd5\u5e08", "\u517d\u4eba", "\u5c0f\u6218\u58eb",
            "\u517d\u6218\u58eb", "\u536b\u5175", "\u9ed1\u9a91\u58eb", "\u6697\u6cd5\u5e08", "\u72c2\u6218\u58eb",
            "\u9b54\u738b"};//存储怪物的名字
    /**
     * createMonster reads this table and the next two at the sprite character's position, so 'a'
     * gives a monster with life 50, attack 15 and defense 2.
     */
    public static final int[] MONSTER_HP = {50, 75, 45, 90, 100, 150, 175, 200, 240, 300, 500, 750, 900, 1200, 1480, 1650, 1800, 2200, 3000};//存储怪物的血量
    public static final int[] MONSTER_ATTACK = {15, 18, 30, 40, 50, 60, 75, 90, 120, 150, 175, 200, 210, 245, 290, 330, 375, 420, 600};// 存储战斗中怪物的攻击力
    public static final int[] MONSTER_DEFENSE = {2, 3, 5, 6, 8, 20, 30, 45, 60, 90, 100, 150, 175, 195, 220, 250, 270, 300, 500};// 存储战斗中怪物的防御力
    public static final int[] MONSTER_EXP = {1, 2, 3, 4, 6, 8, 12, 15, 18, 24, 25, 28, 30, 32, 35, 40, 38, 45};
    public static final int[] MONSTER_GOLD = {2, 3, 4, 5, 6, 8, 10, 12, 18, 21, 24, 25, 28, 30, 33, 35, 40, 45};
    /**
     * Derived from the string, so adding a character to SPRITE_CHARS also grows spriteImages, and
     * loadSpriteImages will then ask for an image file named after that character.
     */
    public static final int SPRITE_COUNT = SPRITE_CHARS.length(); // 计算精灵的数量
    public static Image[] spriteImages = new Image[SPRITE_COUNT];// 初始化包含所有游戏精灵图片的数组
    /**
     * Treasure cells use these upper-case codes. A code's position in the string picks both its
     * slot in hero.inventory and its image, so 'B' adds to inventory[1].
     */
    public static final String TREASURE_CODES = "ABCDEFGHIJKLMNOPQRSTUVWXY"; //宝物符号
    public static final String[] ITEM_NAMES = {"\u7ea2\u836f\u6c34", "\u84dd\u836f\u6c34", "\u7ea2\u5b9d\u77f3",
            "\u84dd\u5b9d\u77f3", "\u94c1\u5251", "\u94f6\u76fe", "\u5723\u5251", "\u5723\u76fe", "\u900f\u89c6\u773c",
            "\u9b54\u6cd5\u6743\u6756"}; //表示在RPG游戏中收集的项目
    public static final int TREASURE_COUNT = TREASURE_CODES.length(); //表示游戏中的宝藏数量。
    public static Image[] treasureImages = new Image[TREASURE_COUNT];
    public int screenWidth; //表示屏幕的宽度。
    public int screenHeight;//表示游戏的屏幕高度。
    /**
     * These offsets start at 0 and are read only when loadImages places the three overlay panels.
     */
    public int offsetX = 0; //偏移x轴
    public int offsetY = 0; // 偏移y轴
    /**
     * Static and set by the constructor. paint and every single-tile repaint rectangle use these
     * sizes together with boardMargin.
     */
    public static int tileWidth; //游戏中每个图块的宽度和高度
    public static int tileHeight;
    /**
     * The board starts this many pixels in from the top-left corner. It is half of the larger
     * leftover after the screen is divided into whole tiles.
     */
    public static int boardMargin = 0;
    /**
     * Fill colour of the one-pixel frame that paint draws around the board when no battle is
     * active.
     */
    private final int borderColor = 13526321; //边框颜色

    /**
     * cells is stored row by row: the cell at column col and row row sits at row * BOARD_WIDTH +
     * col. For example, column 4 of row 0 is index 4, and column 5 of row 5 is index 50.
     */
    public static final int BOARD_WIDTH = 9; //游戏中网格的宽高
    public static final int BOARD_HEIGHT = 9;

    /**
     * The board of the floor being shown. run replaces it as a whole after a floor change. Its
     * codes are the characters of the stored map text, with 32 (a space) for an empty tile.
     */
    public static GlyphCell[] cells = null;
    public static Hero hero;
    public static BattleView battle;
    public static DialogBox dialog;
    public static TextPanel messageLog;
    public static MenuBox choicePanel;

    /**
     * Set from the progress record at start and by parseLevel whenever a floor's map is parsed.
     * Before that update, parseLevel compares it with the new floor to decide which stair the hero
     * appears on.
     */
    public static int currentFloor = 0;
    /**
     * Target floor of a load. It is written before the loading thread starts and read by run on
     * that thread.
     */
    private int pendingFloor;
    /**
     * False while parseLevel is filling a board and true once it returns.
     */
    public static boolean mapLoaded = false;
    /**
     * The cell that opened the current menu. onChoice changes its code after an answer, so it must
     * be set whenever a menu is shown.
     */
    private GlyphCell selectedCell;
    /**
     * Static guard against a second load. A stair step sets it, and run clears it only after the
     * new board is in place, so pressing a stair again during a load does nothing.
     */
    private static boolean transitioning = false;
    /**
     * Switches the floor 5 talk to its second set of lines after the first visit. It lives only in
     * memory and is not part of the saved data.
     */
    private boolean hasSpoken = false;

    public GameScreen(int width, int height) {
        // The margin is zeroed first so that the tile size is taken over the full screen; it is
        // recomputed from the leftover below.
        boardMargin = 0;

        this.screenWidth = width;
        this.screenHeight = height;

        //图块大小
        this.tileWidth = (screenWidth - boardMargin * 2) / BOARD_WIDTH;
        this.tileHeight = (screenHeight - boardMargin * 2) / BOARD_HEIGHT;

        //边框宽度
        boardMargin = Math.max(screenWidth - BOARD_WIDTH * tileWidth, screenHeight - BOARD_HEIGHT * tileHeight) / 2;

        loadImages();
    }

    /**
     * Loads the images, builds the hero and the overlays, then restores progress. The progress
     * record gives the floor, loadLevel builds that floor's board and places the hero from the
     * map, and a saved hero then overwrites the stats and position. An IOException from any image
     * here ends the method at that point, leaving the later steps undone.
     */
    private void loadImages() {
        try {
            //加载墙图标
            for (int idx = 0; idx < wallImages.length; ++idx) {
                // Resources are numbered from 1, so index 0 loads /icons/wall1.png and index 5
                // loads /icons/wall6.png.
                wallImages[idx] = Image.createImage("/icons/wall" + (idx + 1) + ".png");
            }
            //加载洞穴图标
            caveImages[0] = Image.createImage("/icons/cave1.png");
            caveImages[1] = Image.createImage("/icons/cave2.png");
            //加载英雄图标
            for (int idx = 0; idx < heroImages.length; ++idx) {
                heroImages[idx] = Image.createImage("/icons/hero" + (idx + 1) + ".png");
            }
            //加载水图片
            waterImage = Image.createImage("/icons/water.png");
            // 循环以加载钥匙和门图像
            for (int idx = 0; idx < KEY_COUNT; ++idx) {
                keyImages[idx] = Image.createImage("/icons/key" + (idx + 1) + ".png");
                gateImages[idx] = Image.createImage("/icons/gate" + (idx + 1) + ".png");
            }
            // The literal 6 matches the length of npcImages, and the files are read from the npc
            // subfolder as n1 to n6.
            for (int index = 0; index < 6; index++) {
                npcImages[index] = Image.createImage("/icons/npc/n" + (index + 1) + ".png");
            }
            // Both helpers catch their own IOException, so a missing sprite or treasure image
            // stops only that helper's loop and not the rest of this method.
            loadSpriteImages(); // 加载所有的怪物精灵图片
            loadTreasureImages(); //加载所有的宝物精灵图片
            //加载NPC精灵图像
            for (int idx = 0; idx < npcSpriteImages.length; ++idx) {
                npcSpriteImages[idx] = Image.createImage("/icons/npc/s" + (idx + 1) + ".png");
            }// 创建表示玩家的Hero对象
            // Starting stats for a new game. When the progress record carries a hero, the copy
            // below replaces them.
            hero = new Hero("\u5c0f\u98de");
            hero.setSprite(heroImages[0]);
            hero.life = 1000;
            hero.attack = 10;
            hero.defense = 10;
            // 创建BattleView对象
            battle = new BattleView(null, hero);
            // The battle window is at most 120 by 80 and centred horizontally. On a 128 by 128
            // screen it is 118 by 68, placed at x = 5 and y = min(15, 30) = 15.
            int battleWidth = Math.min(120, screenWidth - 10); // 计算战斗窗口的宽度
            int battleHeight = Math.min(80, screenHeight - 60);
            // 设置战斗窗口的位置
            battle.setPosition((screenWidth - battleWidth) / 2, Math.min(15, (screenHeight - battleHeight) / 2));
            //设置战斗窗口的尺寸
            battle.setSize(battleWidth, battleHeight);
            // 创建和初始化各种文本面板和框
            messageLog = new TextPanel(offsetX + 5, offsetY + 40, screenWidth - 10, screenHeight - 80);
            dialog = new DialogBox(offsetX + 2, offsetY + 20, screenWidth - 4, screenHeight - 55);
            choicePanel = new MenuBox(offsetX + 3, offsetY + 20, screenWidth - 6, screenHeight - 30);
            // In the progress record, slot holds the floor being played, which is also what
            // saveProgress writes into it.
            SaveGame save = loadSaveRecord(); // 加载保存记录
            currentFloor = save.slot;
            // loadLevel places the hero on the map's start mark or a stair. When a hero was saved,
            // the position copied below takes precedence.
            cells = loadLevel(currentFloor); // 加载楼层
            //判断记录中是否有英雄数据，如果有，则使用记录中的数据初始化英雄
            if (save.hero != null) {
                Hero old = save.hero;
                // The saved column and row are copied first, and then setGridPosition is called
                // with them once both fields are set.
                hero.gridCol = old.gridCol;
                hero.gridRow = old.gridRow;
                hero.life = old.life;
                hero.attack = old.attack;
                hero.defense = old.defense;
                hero.exp = old.exp;
                hero.gold = old.gold;
                // All three key slots are copied, matching the three gate codes '0' to '2'.
                hero.keys[0] = old.keys[0];
                hero.keys[1] = old.keys[1];
                hero.keys[2] = old.keys[2];
                hero.setGridPosition(hero.gridCol, hero.gridRow);
                hero.hasSeeingEye = old.hasSeeingEye;
                if (hero.hasSeeingEye) {
                    // This command is added only when the restored hero has hasSeeingEye set.
                    MainMIDlet.mainScreen.addCommand(new Command("\u67e5\u770b\u5bf9\u624b", Command.ITEM, 1));
                }
                hero.hasScepter = old.hasScepter;
                hero.metFairy = old.metFairy;
            }
        } catch (IOException ioe) {
        }
    }

    /**
     * File names come from the character itself, so position 0 loads /icons/sprite/a.png. A
     * missing file ends the loop and leaves that entry and all later entries null.
     */
    private void loadSpriteImages() {
        try {
            for (int i = 0; i < spriteImages.length; i++) {
                char spriteChar = SPRITE_CHARS.charAt(i);
                spriteImages[i] = Image.createImage("/icons/sprite/"+spriteChar+".png");
            }
        } catch (IOException ioe) {
        }
    }
    // 方法用于加载宝物图片
    private void loadTreasureImages() {
        try {
            for (int i = 0; i < treasureImages.length; i++) {
                char treasureChar = TREASURE_CODES.charAt(i);
                treasureImages[i] = Image.createImage("/icons/treasure/"+treasureChar+".png");
            }
        } catch (IOException ioe) {
        }
    }

    /**
     * Draws the ground, frame, board and hero. After that it draws at most one of the battle, the
     * dialog or the menu, in that priority, and the message log last, on top of whichever was
     * drawn.
     */
    public void paint(Graphics g) {

        if (battle.active) {
            // During a battle the clip is empty, so the board and hero drawing below produces no
            // pixels.
            g.setClip(0, 0, 0, 0);
        } else {
            // Fixed coordinates for a 128-pixel frame: the ground is centred at (63, 64), and the
            // four one-pixel bars outline the area from 0 to 127 on each axis.
            g.drawImage(GameCanvas.groundImage, 63, 64, Graphics.HCENTER | Graphics.VCENTER);
            //绘制边框
            g.setColor(borderColor);//边框颜色
            g.fillRect(0, 0, 127, 1);
            g.fillRect(0, 1, 1, 127);
            g.fillRect(126, 1, 1, 127);
            g.fillRect(1, 127, 127, 1);
            //限制绘制区域在边框内
            g.setClip(0, 0, 126, 127);
        }
        // 绘制游戏地图上的表格图片
        int x = boardMargin;
        int y = boardMargin;
        for (int row = 0; row < BOARD_HEIGHT; row++) {
            for (int col = 0; col < BOARD_WIDTH; col++) {
                // Tiles with code 32 are skipped so the ground shows through. Other tiles draw
                // their cell image centred 7 pixels in from the tile corner, which is the middle
                // of a 14-pixel tile.
                if (cells[row * BOARD_WIDTH + col].code != 32) {
                    g.drawImage(cells[row * BOARD_WIDTH + col].image, x + 7, y + 7,
                            Graphics.HCENTER | Graphics.VCENTER);
                }
                x += tileWidth;
            }
            y += tileHeight;
            x = boardMargin;
        }
        // The hero is drawn after the board, at its own pixel position with a top-left anchor, so
        // it covers whatever cell it stands on, including a stair.
        g.drawImage(hero.sprite, hero.pixelX, hero.pixelY, Graphics.LEFT | Graphics.TOP);

        // Only one of these three overlays is drawn, in this order of priority. An open menu is
        // therefore hidden while the dialog that owns it is showing.
        if (battle.active) {
            battle.paint(g);
        } else if (dialog.showing) {
            dialog.paint(g);
        } else if (MenuBox.open) {
            choicePanel.paint(g);
        }
        // The message log is checked separately from the chain above, so it can appear over the
        // dialog or the battle.
        if (messageLog.showing) {
            messageLog.paint(g);
        }
    }

    /**
     * Places the image with its top-left corner at (x, y).
     */
    public void drawCentered(Graphics g, int x, int y, Image image) {
        g.drawImage(image, x, y, Graphics.LEFT | Graphics.TOP);
    }

    /**
     * Scans the whole store and returns the first record named CURRENTLEVEL. When no record has
     * that name it returns the last record read, and an empty store gives null. Store errors are
     * swallowed, and the store is closed in every case.
     */
    private SaveGame loadSaveRecord() {
        SaveGame save = null;
        int iid = 0; // 初始化变量iid
        // 打开数据库
        RecordStore rs = RecordStoreUtil.openStore("obsaren");
        try {
            RecordEnumeration re = rs.enumerateRecords(null, null, false); //检索存储中的所有记录
            while (re.hasNextElement()) {
                iid = re.nextRecordId();
                byte[] b = rs.getRecord(iid);
                save = SaveGame.deserialize(b);
                // Stopping here keeps save pointing at the progress record rather than at a later
                // floor record.
                if (save.saveName.equals("CURRENTLEVEL")) {
                    break;
                }
            }
        } catch (RecordStoreNotFoundException rsnfe) {
        } catch (RecordStoreException rse) {
        } finally {
            RecordStoreUtil.closeStore(rs);
        }
        return save;
    }

    /**
     * Acts on the cell the hero is trying to enter, chosen by that cell's code. direction is the
     * key that led here; it matters for empty cells and for the two floor-specific triggers. Most
     * branches do one of three things: change the cell (often to 32, which makes it passable and
     * undrawn), open a dialog with an optional menu whose answer returns to onChoice, or start a
     * battle.
     */
    private void interactWithCell(GlyphCell cell, int direction) {
        String[] lines = null;
        String[] items = null;
        switch (cell.code) {

            // An empty tile is the only case that moves the hero. Any code with no case here and
            // no match in the default branch blocks the move without a message.
            case 32:
                // 地图上的空图块
                switch (direction) {
                    case Canvas.UP:
                        hero.moveUp(1);
                        break;
                    case Canvas.LEFT:
                        hero.moveLeft(1);
                        break;
                    case Canvas.RIGHT:
                        hero.moveRight(1);
                        break;
                    case Canvas.DOWN:
                        hero.moveDown(1);
                        break;
                }
                break;

            // Setting dialog.showing makes paint show the dialog. selectedCell and the listener
            // let onChoice act on this cell when a menu answer comes back.
            case '!':
                lines = new String[7];
                lines[0] = "0\u6211\u662f\u5e1d\u56fd\u7684\u9884\u5907\u9a91\u58eb";
                lines[1] = "0\u6765\u8bd5\u70bc\u57ce\u63a5\u53d7\u8003\u9a8c";
                lines[2] = "0\u88ab\u4e00\u7fa4\u602a\u7269\u56f4\u653b";
                lines[3] = "0\u8eab\u53d7\u91cd\u4f24";
                lines[4] = "0\u5df2\u7ecf\u6ca1\u6709\u91cd\u8fd4\u5e0c\u671b";
                lines[5] = "0\u8bf7\u7ed3\u675f\u6211\u7684\u751f\u547d";
                lines[6] = "0\u5e2e\u6211\u4ece\u75db\u82e6\u4e2d\u89e3\u8131\u5427";
                // Each talking cell passes its own image first and the hero image second.
                dialog.setIcons(cell.image, heroImages[0]);
                dialog.setLines(lines);
                dialog.showing = true;
                choicePanel.setListener(cell);
                selectedCell = cell;
                items = new String[3];
                items[0] = "\u4e0d\u80fd\u6740\u5bb3\u8001\u4eba";
                items[1] = "\u542b\u6cea\u7b54\u5e94\u8bf7\u6c42";
                items[2] = "\u6c42\u4e4b\u4e0d\u5f97";
                choicePanel.setItems(items);
                // Centres the menu vertically: on a 128-pixel screen a 40-pixel menu gets y = 44.
                choicePanel.y = (screenHeight - choicePanel.height) / 2;
                dialog.setMenu(choicePanel);
                // Only the dialog's rectangle is repainted, since the board under it is unchanged.
                MainMIDlet.mainScreen.repaint(dialog.x, dialog.y, dialog.width, dialog.height);
                break;
            // Same flow as '!'. In onChoice the first item starts a fight with a scripted
            // opponent, and the second sends the hero back to floor 1.
            case '$':
                lines = new String[6];
                lines[0] = "0\u4e0d\u77e5\u6b7b\u6d3b\u7684\u4eba";
                lines[1] = "0\u6562\u6253\u6405\u6211\u7684\u7f8e\u68a6";
                lines[2] = "1\u54fc\uff0c\u4f60\u662f\u4ec0\u4e48\u4e1c\u897f\uff1f";
                lines[3] = "1\u5728\u8fd9\u91cc\u88c5\u795e\u5f04\u9b3c";
                lines[4] = "0\u6211\u662f\u8ff7\u57ce\u5927\u5deb\u5e08";
                lines[5] = "0\u73b0\u5728\u6551\u53d6\u4f60\u7684\u5c0f\u547d";
                dialog.setIcons(cell.image, heroImages[0]);
                dialog.setLines(lines);
                dialog.showing = true;
                choicePanel.setListener(cell);
                selectedCell = cell;
                items = new String[2];
                items[0] = "\u4e3a\u6c11\u9664\u5bb3";
                items[1] = "\u8f6c\u8eab\u9003\u8dd1";
                choicePanel.setItems(items);
                choicePanel.y = (screenHeight - choicePanel.height) / 2;
                dialog.setMenu(choicePanel);
                MainMIDlet.mainScreen.repaint(dialog.x, dialog.y, dialog.width, dialog.height);
                break;
            // 仙女
            case '%':
                // Three stages driven by hero flags. The first meeting sets metFairy; after that the
                // hasScepter flag decides between the waiting lines and the reward.
                if (!hero.metFairy) {
                    // The flag is set before the lines are shown, so the next visit goes straight
                    // to the second stage even if this talk is left early.
                    hero.metFairy = true;
                    lines = new String[16];
                    lines[0] = "1\u55e8\uff0c\u4f60\u662f\u8c01\uff1f";
                    lines[1] = "0\u6211\u662f\u83ab\u683c\u4e3d\u5a1c";
                    lines[2] = "0\u592a\u9633\u5bab\u7684\u4ed9\u5973";
                    lines[3] = "1\u4f60\u597d\u50cf\u53d7\u4e86\u5f88\u591a\u82e6";
                    lines[4] = "0\u662f\u7684\uff0c\u9b54\u738b\u8bc5\u5492\u4e86\u6211";
                    lines[5] = "0\u628a\u6211\u5173\u5728\u8fd9\u91cc";
                    lines[6] = "1\u4e0d\u8981\u6015\uff0c\u6211\u6765\u6551\u4f60";
                    lines[7] = "0\u6069\u4eba\uff0c\u591a\u8c22\u5148\u3002";
                    lines[8] = "0\u4f60\u8981\u5f97\u5230\u9b54\u6cd5\u6743\u6756";
                    lines[9] = "0\u624d\u53ef\u4ee5\u89e3\u5f00\u9b54\u5492";
                    lines[10] = "1\u539f\u6765\u662f\u8fd9\u6837";
                    lines[11] = "1\u90a3\u6211\u5230\u54ea\u91cc\u62ff\u5b83?";
                    lines[12] = "0\u6697\u9ed1\u795e\u5b88\u62a4\u8005\u5b83";
                    lines[13] = "02\u5c42\u4e5f\u8bb8\u53ef\u4ee5\u627e\u5230";
                    lines[14] = "1Wait for me!";
                    lines[15] = "1ByeBye";
                    dialog.setIcons(cell.image, heroImages[0]);
                    dialog.setLines(lines);
                    dialog.showing = true;
                    choicePanel.setListener(cell);
                    selectedCell = cell;
                    // No menu and no side panel, so this talk is text only. Passing null also
                    // clears whatever an earlier dialog left attached.
                    dialog.setMenu(null);
                    dialog.setPanel(null);
                    MainMIDlet.mainScreen.repaint(dialog.x, dialog.y, dialog.width, dialog.height);
                } else if (!hero.hasScepter) {
                    lines = new String[7];
                    lines[0] = "0\u52c7\u6562\u7684\u9a91\u58eb";
                    lines[1] = "0\u627e\u5230\u9b54\u6cd5\u6743\u6756\u4e86\u5417?";
                    lines[2] = "1\u5bf9\u4e0d\u8d77\uff0c\u8fd8\u6ca1\u6709.";
                    lines[3] = "0\u4f60\u4e0d\u6253\u7b97\u6551\u6211\u4e86?";
                    lines[4] = "1\u60ed\u6127ing...";
                    lines[5] = "1\u6211\u518d\u53bb\u627e\u627e\u770b";
                    lines[6] = "1\u8fd9\u6b21\u4e00\u5b9a\u53ef\u4ee5\u6551\u4f60.";
                    dialog.setIcons(cell.image, heroImages[0]);
                    dialog.setLines(lines);
                    dialog.showing = true;
                    choicePanel.setListener(cell);
                    selectedCell = cell;
                    dialog.setMenu(null);
                    dialog.setPanel(null);
                    MainMIDlet.mainScreen.repaint(dialog.x, dialog.y, dialog.width, dialog.height);
                } else {
                    // receives magical items
                    lines = new String[14];
                    lines[0] = "0\u52c7\u6562\u7684\u9a91\u58eb";
                    lines[1] = "0\u627e\u5230\u9b54\u6cd5\u6743\u6756\u4e86\u5417?";
                    lines[2] = "1\u627e\u5230\u4e86";
                    lines[3] = "1\u8ba9\u6211\u6765\u6551\u4f60\u51fa\u53bb";
                    lines[4] = "1\u6469\u5c3c\u6ce2\u6ce2\u7f57~^#$";
                    lines[5] = "1\u9b54\u5492\u89e3\u9664,\u5feb\u8d70\u5427";
                    lines[6] = "0\u592a\u611f\u8c22\u4f60\u4e86!";
                    lines[7] = "0\u8bf7\u63a5\u53d7\u6211\u7684\u795d\u798f\u5427";
                    lines[8] = "0\u8bd5\u70bc\u4e4b\u57ce\u7684\u9b54\u738b";
                    lines[9] = "0\u8eb2\u85cf\u5728\u5730\u72f1\u6df1\u5904";
                    lines[10] = "0\u8bf7\u4f60\u6d88\u706d\u4e86\u5b83";
                    lines[11] = "1\u597d\u7684,\u6211\u8fd9\u5c31\u53bb\u627e\u5b83";
                    lines[12] = "0\u8fd9\u4efd\u793c\u7269\u80fd\u7ed9\u4f60\u529b\u91cf";
                    lines[13] = "0\u8bf7\u6536\u4e0b\u5427!";
                    dialog.setIcons(cell.image, heroImages[0]);
                    dialog.setLines(lines);
                    dialog.showing = true;
                    choicePanel.setListener(cell);
                    selectedCell = cell;
                    dialog.setMenu(null);
                    // The stats are raised at once, before the dialog is read, and the side panel
                    // lists the gains.
                    messageLog.clearLines();
                    messageLog.addLine("\u63a5\u53d7\u4ed9\u5973\u7684\u793c\u7269");
                    messageLog.addLine("\u83b7\u5f97\u9b54\u6cd5\u6307\u73af!");
                    messageLog.addLine("\u751f\u547d+1000");
                    messageLog.addLine("\u653b\u51fb+100");
                    messageLog.addLine("\u9632\u5fa1+100");
                    hero.life += 1000;
                    hero.attack += 100;
                    hero.defense += 100;
                    dialog.setPanel(messageLog);
                    MainMIDlet.mainScreen.repaint(dialog.x, dialog.y, dialog.width, dialog.height);
                    // Puts code 61, the '=' up-stair code handled in this method, into index 4,
                    // the middle of the top row, and repaints that tile. The cell the hero talked
                    // to is then emptied.
                    cells[4].setCode((byte) 61);
                    MainMIDlet.mainScreen.repaint(boardMargin + 4 * tileWidth, boardMargin, tileWidth, tileHeight);
                    selectedCell.setCode((byte) 32);
                    MainMIDlet.mainScreen.repaint(boardMargin + cell.column * tileWidth, boardMargin + cell.row * tileHeight, tileWidth, tileHeight);
                }
                break;
            case '&': // 2层
                // Only on floor 2 and only when stepping right. With metFairy set, the cell is
                // cleared; without it, the hero's own lines are shown.
                if (currentFloor == 2) {
                    // Any other direction into this cell, or this cell on any other floor, does
                    // nothing, so there it blocks like a wall.
                    if (direction == Canvas.RIGHT) {
                        if (hero.metFairy) {
                            cell.setCode((byte) 32);
                            MainMIDlet.mainScreen.repaint(boardMargin + cell.column * tileWidth, boardMargin + cell.row * tileHeight, tileWidth, tileHeight);
                        } else {
                            lines = new String[5];
                            lines[0] = "1\u54a6,\u600e\u4e48\u4f1a\u6709\u4e00\u5806\u706b";
                            lines[1] = "1\u96be\u9053\u662f\u5b9d\u85cf\u7684\u5165\u53e3?";
                            lines[2] = "1...";
                            lines[3] = "1\u4e0d\u8fc7\u597d\u50cf\u8fdb\u4e0d\u53bb\u8036";
                            lines[4] = "1\u770b\u6765\u8981\u627e\u4e2a\u4eba\u95ee\u5413";
                            dialog.setLines(lines);
                            dialog.setMenu(null);
                            dialog.setPanel(null);
                            dialog.showing = true;
                            dialog.setIcons(null, heroImages[0]);
                            MainMIDlet.mainScreen.repaint(dialog.x, dialog.y, dialog.width, dialog.height);
                        }
                    }
                }
                break;
            // The cell is emptied before the dialog opens, so it is already passable by the time
            // the menu's single item returns to onChoice.
            case ',': // 7层
                if (currentFloor == 7) {
                    if (direction == Canvas.DOWN) {
                        cell.setCode((byte) 32);
                        MainMIDlet.mainScreen.repaint(boardMargin + cell.column * tileWidth, boardMargin + cell.row * tileHeight, tileWidth, tileHeight);
                        lines = new String[1];
                        lines[0] = "1\u54a6\uff0c\u8fd9\u662f\u4ec0\u4e48\u5730\u65b9?";
                        dialog.setIcons(cell.image, heroImages[0]);
                        dialog.setLines(lines);
                        dialog.showing = true;
                        choicePanel.setListener(cell);
                        selectedCell = cell;
                        items = new String[1];
                        items[0] = "\u67e5\u770b\u7a76\u7adf";
                        choicePanel.setItems(items);
                        choicePanel.y = (screenHeight - choicePanel.height) / 2;
                        dialog.setMenu(choicePanel);
                        MainMIDlet.mainScreen.repaint(dialog.x, dialog.y, dialog.width, dialog.height);
                    }
                }
                break;
            case '7':
            case '8':
            case '9':
                // 拾取钥匙
                messageLog.clearLines();
                messageLog.resetColors();
                // Key codes '7'..'9' map to keys 0..2, so '8' adds to slot 1, which gate '1'
                // later uses.
                int idx = Integer.parseInt(String.valueOf((char) cell.code));
                hero.keys[idx - 7]++;
                messageLog.giveItem(cell.code, 1);
                // Change the image to empty
                cell.setCode((byte) 32);
                MainMIDlet.mainScreen.repaint(boardMargin + cell.column * tileWidth,
                        boardMargin + cell.row * tileHeight, tileWidth, tileHeight);
                // The log is shown and scrolled after the tile is repainted. While the log is
                // showing, onDirection drops every key.
                messageLog.setShowing(true);
                messageLog.startScroll();
                break;

            // transitioning is static and is cleared only at the end of run, so a stair press
            // during a load falls through here without effect.
            case '=': // 上楼
                if (transitioning) {
                    break;
                }
                transitioning = true;
                // run reads pendingFloor on the new thread, so it must be set before that thread
                // starts. The loading screen replaces this display while the thread saves and
                // loads.
                pendingFloor = currentFloor + 1;
                ProgressCanvas progressCanvas = new ProgressCanvas(pendingFloor, 20, screenHeight - 30, screenWidth - 40, 10, 350);
                Display.getDisplay(MainMIDlet.instance).setCurrent(progressCanvas);
                progressCanvas.start();
                Thread t = new Thread(this);
                t.start();
                break;
            case '-': // 下楼
                if (transitioning) {
                    break;
                }
                transitioning = true;
                // Mirrors the up case. From floor 0 the target is -1; with no record for that
                // slot, loadLevel returns null and run keeps the current board.
                pendingFloor = currentFloor - 1;
                ProgressCanvas pc = new ProgressCanvas(pendingFloor, 20, screenHeight - 30, screenWidth - 40, 10, 350);
                Display.getDisplay(MainMIDlet.instance).setCurrent(pc);
                pc.start();
                Thread ct = new Thread(this);
                ct.start();
                break;
            // Gates '0' to '2' each use one key from the slot with the same number. With no key,
            // nothing happens and the gate keeps blocking.
            case '0':
            case '1':
            case '2':
                // 门：需要对应的钥匙
                idx = Integer.parseInt(String.valueOf((char) cell.code));
                if (hero.keys[idx] > 0) {
                    // open the gate
                    hero.keys[idx]--;
                    cell.setCode((byte) 32);

                    MainMIDlet.mainScreen.repaint(boardMargin + cell.column * tileWidth,
                            boardMargin + cell.row * tileHeight,
                            tileWidth,
                            tileHeight);
                }
                break;
            case '3':
            case '4':
            case '5':
                // Three keepers share one flow, and only their lines and menu items differ. The
                // item texts must match the strings onChoice compares, character for character, or
                // the answer does nothing.
                switch (cell.code) {
                    case '3':
                        lines = new String[]{"1\u5c0a\u656c\u7684\u8001\u4eba",
                                    "1\u6211\u8bf7\u6c42\u60a8\u7684\u5e2e\u52a9",
                                    "0\u5e74\u8f7b\u4eba,\u4f60\u5f88\u52c7\u6562",
                                    "0\u4f46\u5e2e\u52a9\u662f\u6709\u4ee3\u4ef7\u7684",
                                    "0\u4f60\u9700\u8981\u54ea\u4e9b\u5e2e\u52a9?"
                                };
                        break;
                    case '4':
                        lines = new String[]{"1\u5c0a\u656c\u7684\u8001\u4eba",
                                    "1\u6211\u8bf7\u6c42\u60a8\u7684\u5e2e\u52a9",
                                    "0\u5e74\u8f7b\u4eba,\u6211\u4e50\u610f\u5e2e\u4f60",
                                    "0\u4f46\u83b7\u53d6\u662f\u6709\u4ed8\u51fa\u7684",
                                    "0\u4f60\u9700\u8981\u54ea\u4e9b\u5e2e\u52a9?"
                                };
                        break;
                    case '5':
                        lines = new String[]{"1\u5c0a\u656c\u7684\u8001\u4eba",
                                    "1\u6211\u8bf7\u6c42\u60a8\u7684\u5e2e\u52a9",
                                    "0\u770b\u5230\u4f60\u6211\u771f\u9ad8\u5174",
                                    "0\u4f46\u4f60\u5fc5\u987b\u8d5a\u591f\u4e86\u94b1",
                                    "0\u4f60\u9700\u8981\u54ea\u4e9b\u5e2e\u52a9?"
                                };
                        break;
                }
                dialog.setIcons(cell.image, heroImages[0]);
                dialog.setLines(lines);
                dialog.showing = true;
                choicePanel.setListener(cell);
                selectedCell = cell;
                switch (cell.code) {
                    case '3':
                        items = new String[]{"\u751f\u547d+750(25\u91d1\u5b50)",
                                    "\u653b\u51fb+5(25\u91d1\u5b50)",
                                    "\u9632\u5fa1+5(25\u91d1\u5b50)",
                                    "\u8c22\u8c22\u60a8\u7684\u5e2e\u52a9"
                                };
                        break;
                    case '4':
                        items = new String[]{"\u7ea7\u522b+1(100\u7ecf\u9a8c)",
                                    "\u653b\u51fb+4(30\u7ecf\u9a8c)",
                                    "\u9632\u5fa1+4(30\u7ecf\u9a8c)",
                                    "\u8c22\u8c22\u60a8\u7684\u5e2e\u52a9"
                                };
                        break;
                    case '5':
                        items = new String[]{"\u8d2d\u4e70\u91d1\u94a5\u5319(80\u91d1\u5b50)",
                                    "\u8d2d\u4e70\u94f6\u94a5\u5319(40\u91d1\u5b50)",
                                    "\u8d2d\u4e70\u94c1\u94a5\u5319(10\u91d1\u5b50)",
                                    "\u8c22\u8c22\u60a8\u7684\u5e2e\u52a9"
                                };
                        break;
                }
                // In onChoice the purchase answers leave this menu open, so the player can buy
                // again until picking the last item, which closes it.
                choicePanel.setItems(items);
                choicePanel.y = (screenHeight - choicePanel.height) / 2;
                dialog.setMenu(choicePanel);
                MainMIDlet.mainScreen.repaint(dialog.x, dialog.y, dialog.width, dialog.height);
                break;

            // Code '6' blocks the move and does nothing else.
            case '6':
                break;

            case '?': //第2、5、6、7层
                // The side panel is cleared first, so only the floor 6 branch, which may set it,
                // shows one.
                dialog.setPanel(null);
                if (currentFloor == 2) {
                    lines = new String[6];
                    lines[0] = "1\u8bf7\u95ee\u94b1\u6709\u4ec0\u4e48\u7528?";
                    lines[1] = "0\u5230\u767d\u8001\u5934\u90a3\u4e70\u4e1c\u897f";
                    lines[2] = "1\u4e70\u4ec0\u4e48\u4e1c\u897f?";
                    lines[3] = "0\u53bb\u4e70\u4e0d\u5c31\u77e5\u9053\u4e86?";
                    lines[4] = "0\u73b0\u5728\u7684\u5b69\u5b50\u554a~";
                    lines[5] = "0\u5509!";
                    dialog.setLines(lines);
                } else if (currentFloor == 5) {
                    // The first visit on floor 5 sets the flag, and every later visit on this
                    // screen instance gets the longer set of lines.
                    if (!hasSpoken) {
                        hasSpoken = true;
                        lines = new String[6];
                        lines[0] = "0\u5c0f\u5bb6\u4f19,\u627e\u6211\u6709\u4e8b?";
                        lines[1] = "1\u6211\u60f3\u5411\u60a8\u6253\u542c\u4e00\u4e0b";
                        lines[2] = "0\u6709\u8bdd\u5feb\u8bf4,\u6211\u6ca1\u7a7a";
                        lines[3] = "12\u697c\u7684\u706b\u600e\u4e48\u56de\u4e8b?";
                        lines[4] = "0\u4e0d\u77e5\u9053!";
                        lines[5] = "1\u4e0d\u77e5\u9053\u8fd8\u8fd9\u4e48\u62fd!";
                        dialog.setLines(lines);
                    } else {
                        lines = new String[9];
                        lines[0] = "0\u5c0f\u6df7\u86cb,\u53c8\u662f\u4f60?";
                        lines[1] = "1\u6211\u60f3\u5411\u60a8\u6253\u542c\u4e00\u4e0b";
                        lines[2] = "0\u8981\u4e0d\u8981\u6211\u7761\u89c9\u554a?";
                        lines[3] = "12\u697c\u7684\u706b\u600e\u4e48\u56de\u4e8b?";
                        lines[4] = "0\u70e6,\u4e0d\u77e5\u9053\u5566!";
                        lines[5] = "1\u771f\u7684\u4e0d\u77e5\u9053?";
                        lines[6] = "0\u6211\u4e0d\u4f1a\u544a\u8bc9\u4f60\u7684";
                        lines[7] = "0\u8fd8\u4e0d\u5feb\u95ea?";
                        lines[8] = "1#@$^\u771f\u6ca1\u610f\u601d!";
                        dialog.setLines(lines);
                    }
                } else if (currentFloor == 6) {
                    lines = new String[18];
                    lines[0] = "1\u8001\u4eba\u5bb6,\u60a8\u597d!";
                    lines[1] = "0\u5c0f\u4f19\u5b50,\u4ec0\u4e48\u4e8b?";
                    lines[2] = "1\u8981\u4e0d\u8981\u6211\u7ed9\u4f60\u94b1?";
                    lines[3] = "0\u54e6,\u4f60\u771f\u662f\u4e2a\u597d\u4eba";
                    lines[4] = "0\u6211\u8fd9\u4e48\u5927\u5e74\u7eaa\u4e86";
                    lines[5] = "0\u6b63\u8981\u70b9\u94b1\u517b\u8001!";
                    lines[6] = "1\u5f88\u9ad8\u5174\u6211\u80fd\u5e2e\u52a9\u60a8";
                    lines[7] = "0\u94b1\u6211\u4e5f\u4e0d\u80fd\u767d\u62ff";
                    lines[8] = "0\u7b97\u6536\u4f60\u7684\u4fe1\u606f\u8d39\u5427";
                    lines[9] = "0\u57ce\u91cc\u6709\u4e00\u4e2a\u9b54\u738b";
                    lines[10] = "02\u697c\u7684\u706b\u662f\u4ed6\u653e\u7684";
                    lines[11] = "0\u4ed9\u5973\u88ab\u5173\u57288\u697c";
                    lines[12] = "0\u4f60\u5feb\u70b9\u53bb\u6551\u5979";
                    lines[13] = "0\u8fd8\u6709,7\u697c\u6709\u673a\u5173";
                    lines[14] = "0\u7eff\u8863\u8001\u5934\u5356\u94a5\u5319";
                    lines[15] = "0\u591a\u4e70\u51e0\u628a\u94a5\u5319\u5427";
                    lines[16] = "1\u4e00\u5b9a\u8981\u4e70\u5417?";
                    lines[17] = "0\u4f60\u600e\u4e48\u8fd9\u4e48\u591a\u8bdd?";
                    dialog.setLines(lines);
                    // Takes a quarter of the gold, rounded down, but only when there is more than
                    // 4. With 10 gold the hero gives 2 and keeps 8; with exactly 4 nothing is
                    // taken.
                    if (hero.gold > 4) {
                        idx = hero.gold / 4;
                        messageLog.clearLines();
                        messageLog.addLine(new StringBuffer("\u7ed9\u8001\u4eba").append(idx).append("\u91d1\u5e01").toString());
                        hero.gold -= idx;
                        dialog.setPanel(messageLog);
                    }
                } else if (currentFloor == 7) {
                    lines = new String[6];
                    lines[0] = "0\u5c0f\u5bb6\u4f19,\u4f60\u53ef\u6765\u4e86!";
                    lines[1] = "1\u6211\u8ba4\u8bc6\u4f60\u5417?";
                    lines[2] = "0\u542c\u8bf4\u4f60\u5f88\u6709\u94b1";
                    lines[3] = "1\u5173\u4f60\u4ec0\u4e48\u4e8b?";
                    lines[4] = "06\u697c\u7684\u8001\u5934\u8bf4\u7684";
                    lines[5] = "1\u65e0\u804a,\u61d2\u5f97\u7406\u4f60";
                    dialog.setLines(lines);
                }
                // Icons, visibility and the empty menu are set the same way for each floor's
                // branch.
                dialog.setIcons(cell.image, heroImages[0]);
                dialog.showing = true;
                dialog.setMenu(null);
                MainMIDlet.mainScreen.repaint(dialog.x, dialog.y, dialog.width, dialog.height);
                break;
            // In onChoice the first three answers of this menu cost the hero something and the
            // fourth rewards him. Each of the four empties the spirit's cell.
            case '@': // 精灵
                lines = new String[5];
                lines[0] = "0\u55e8\uff0c\u5e74\u8f7b\u4eba!";
                lines[1] = "1\u60a8\u662f\u8c01?";
                lines[2] = "0\u6211\u662f\u4f1f\u5927\u7684\u7cbe\u7075";
                lines[3] = "0\u53ef\u4ee5\u6ee1\u8db3\u4f60\u7684\u613f\u671b";
                lines[4] = "1\u55ef\uff0c\u8003\u8651\u4e00\u4e0b...";
                dialog.setIcons(cell.image, heroImages[0]);
                dialog.setLines(lines);
                dialog.showing = true;
                choicePanel.setListener(cell);
                selectedCell = cell;
                items = new String[4];
                items[0] = "\u8d50\u6211\u6700\u5f3a\u653b\u51fb!";
                items[1] = "\u8d50\u6211\u6700\u5f3a\u9632\u5fa1!";
                items[2] = "\u8d50\u6211\u4e0d\u6b7b\u751f\u547d!";
                items[3] = "\u90aa\u6076\u7cbe\u7075\uff0c\u8d70\u5f00!";
                choicePanel.setItems(items);
                choicePanel.y = (screenHeight - choicePanel.height) / 2;
                dialog.setMenu(choicePanel);
                MainMIDlet.mainScreen.repaint(dialog.x, dialog.y, dialog.width, dialog.height);
                break;

            case '^': // 魔王
                // Music changes as soon as the cell is touched, before the player answers the
                // menu.
                MainMIDlet.playMusic("bk3.mid");
                lines = new String[13];
                lines[0] = "1\u9b54\u738b";
                lines[1] = "1\u9b54\u738b\uff0c\u5feb\u6eda\u51fa\u6765!";
                lines[2] = "0\u8c01\u5728\u5927\u558a\u5927\u53eb?";
                lines[3] = "0\u6d3b\u817b\u4e86\u5417?";
                lines[4] = "1\u4f60\u8fd9\u4e2a\u53ef\u6076\u7684\u5bb6\u4f19";
                lines[5] = "1\u4eca\u5929\u6211\u8981\u4e3a\u6c11\u9664\u5bb3";
                lines[6] = "1\u4f38\u5f20\u6b63\u4e49\u94f2\u9664\u4f60";
                lines[7] = "0\u5439\u5439\u5439\uff0c\u5439\u4e2a\u5927\u6c14\u7403";
                lines[8] = "0\u6700\u8ba8\u538c\u4eba\u8bb2\u5927\u8bdd";
                lines[9] = "0\u5148\u6492\u6ce1\u5c3f\u7167\u7167\u5427";
                lines[10] = "0\u53ef\u601c\u866b";
                lines[11] = "0\u770b\u6211\u628a\u4f60\u6495\u6210\u788e\u7247";
                lines[12] = "1\u54fc!";
                dialog.setIcons(cell.image, heroImages[0]);
                dialog.setLines(lines);
                dialog.showing = true;
                choicePanel.setListener(cell);
                selectedCell = cell;
                items = new String[2];
                items[0] = "\u51b3\u4e00\u6b7b\u6218";
                items[1] = "\u4fef\u9996\u79f0\u81e3";
                choicePanel.setItems(items);
                // Only this menu is narrowed to 20 pixels in from each side. onChoice calls
                // setBounds on the panel before closing it after either answer.
                choicePanel.x = 20;
                choicePanel.width = screenWidth - 40;
                choicePanel.y = (screenHeight - choicePanel.height) / 2;
                dialog.setMenu(choicePanel);
                dialog.setPanel(null);
                MainMIDlet.mainScreen.repaint(dialog.x, dialog.y, dialog.width, dialog.height);
                break;

            default:
                int idxm = -1;
                // Monster codes start a battle unless heroLifeLost returns -1, in which case only
                // a message is shown and the cell stays.
                if ((idxm = SPRITE_CHARS.indexOf((char) cell.code)) != -1) {
                    Hero m = createMonster(cell.code);
                    if (StatusCanvas.heroLifeLost(m, hero) == -1) {
                        // Colours are set only for this warning. Key and treasure pickups call
                        // resetColors first, so they do not inherit these colours.
                        messageLog.setColors(13565953, 13421820, 3223708);
                        messageLog.clearLines();
                        messageLog.addLine("\u4e0d\u662f\u5bf9\u624b!");
                        messageLog.setShowing(true);
                        messageLog.startScroll();
                        break;
                    }
                    // The battle is marked active before its fighters are set and it starts. From
                    // then on paint shows the battle and onDirection drops keys.
                    battle.setActive(true);
                    battle.setFighters(m, hero);
                    battle.start(cell);
                    break;
                }
                // A code that is neither a monster nor a treasure fails both tests and simply
                // blocks the move.
                if ((idxm = TREASURE_CODES.indexOf((char) cell.code)) != -1) {
                    // The inventory slot is the code's position in TREASURE_CODES, and the cell is
                    // emptied once the item is counted.
                    hero.inventory[idxm]++;
                    messageLog.resetColors();
                    messageLog.clearLines();
                    messageLog.giveItem(cell.code, 1);
                    cell.setCode((byte) 32);
                    MainMIDlet.mainScreen.repaint(boardMargin + cell.column * tileWidth,
                            boardMargin + cell.row * tileHeight, tileWidth, tileHeight);
                    messageLog.setShowing(true);
                    messageLog.startScroll();
                }
                break;
        }
    }

    /**
     * Moves one tile, and only into an empty cell inside the board. Unlike onDirection it never
     * interacts, so walls, items and characters just stop the hero.
     */
    public void moveHero(int direction) {
        switch (direction)//方向敲击
        {
            case Canvas.LEFT://左击
                if (hero.gridCol > 0) {
                    if (cells[BOARD_WIDTH * hero.gridRow + hero.gridCol - 1].code == 32) {
                        hero.moveLeft(1);
                    }
                }
                break;
            case Canvas.RIGHT: //右击
                if (hero.gridCol < BOARD_WIDTH - 1) {
                    if (cells[BOARD_WIDTH * hero.gridRow + hero.gridCol + 1].code == 32) {
                        hero.moveRight(1);
                    }
                }
                break;
            case Canvas.UP: // 上击
                if (hero.gridRow > 0) {
                    if (cells[BOARD_WIDTH * (hero.gridRow - 1) + hero.gridCol].code == 32) {
                        hero.moveUp(1);
                    }
                }
                break;
            case Canvas.DOWN: //下击
                if (hero.gridRow < BOARD_HEIGHT - 1) {
                    if (cells[BOARD_WIDTH * (hero.gridRow + 1) + hero.gridCol].code == 32) {
                        hero.moveDown(1);
                    }
                }
                break;
        }
    }

    /**
     * Routes a direction key. While a battle or the message log is showing the key is dropped;
     * otherwise an open menu gets it first, then an open dialog, and failing both it targets the
     * neighbouring cell. The edge checks stop the hero at the board border, so LEFT at column 0
     * does nothing rather than reaching the end of the previous row.
     */
    public void onDirection(int direction) {
        if (battle.active) {
            return;
        }
        if (messageLog.showing) {
            return;
        }
        if (MenuBox.open) {
            choicePanel.handleKey(direction);
        } else if (dialog.showing) {
            dialog.onKeyAction(direction);
        } else {

            try {

                switch (direction) {
                    case Canvas.LEFT:
                        if (hero.gridCol > 0) {
                            interactWithCell(cells[BOARD_WIDTH * hero.gridRow + hero.gridCol - 1],
                                    Canvas.LEFT);
                        }
                        break;
                    case Canvas.RIGHT:
                        if (hero.gridCol < BOARD_WIDTH - 1) {
                            interactWithCell(cells[BOARD_WIDTH * hero.gridRow + hero.gridCol + 1],
                                    Canvas.RIGHT);
                        }
                        break;
                    case Canvas.UP:
                        if (hero.gridRow > 0) {
                            interactWithCell(cells[BOARD_WIDTH * (hero.gridRow - 1) + hero.gridCol],
                                    Canvas.UP);
                        }
                        break;
                    case Canvas.DOWN:
                        if (hero.gridRow < BOARD_HEIGHT - 1) {
                            interactWithCell(cells[BOARD_WIDTH * (hero.gridRow + 1) + hero.gridCol],
                                    Canvas.DOWN);
                        }
                        break;
                }
            } catch (ArrayIndexOutOfBoundsException e) {
                System.out.println("sprite has arrived at the begin(end)");
            }

        }
    }

    /**
     * Builds a Hero object to stand in as the monster, with stats from the tables at the code's
     * position in SPRITE_CHARS, and stores the code itself in direction. It returns null for a
     * code that is not a monster.
     */
    private Hero createMonster(byte spriteName) {
        Hero m = null;
        int idxm = SPRITE_CHARS.indexOf((char) spriteName);
        if (idxm != -1) {
            m = new Hero(MONSTER_NAMES[idxm]);
            m.sprite = spriteImages[idxm];
            m.life = MONSTER_HP[idxm];
            m.attack = MONSTER_ATTACK[idxm];
            m.defense = MONSTER_DEFENSE[idxm];
            m.direction = spriteName;
        }
        return m;
    }

    /**
     * Finds the first record whose slot equals level, skipping the progress record, which can
     * carry the same slot number, and parses its text into a new board. It returns null when
     * nothing matches or the store fails. Parsing also moves the hero and sets currentFloor.
     */
    public GlyphCell[] loadLevel(int level) {
        GlyphCell[] cells = null;
        SaveGame save = null;
        RecordStore rs = RecordStoreUtil.openStore("obsaren");
        try {
            RecordEnumeration re = rs.enumerateRecords(null, null, false);
            int iid = 0;
            while (re.hasNextElement()) {
                iid = re.nextRecordId();
                byte[] b = rs.getRecord(iid);
                save = SaveGame.deserialize(b);
                if (save.slot == level) {
                    if (save.saveName.equals("CURRENTLEVEL")) {
                        continue;
                    }
                    cells = parseLevel(save);

                    break;
                }
            }
        } catch (RecordStoreNotFoundException rsnfe) {
        } catch (RecordStoreException rse) {
        } finally {
            RecordStoreUtil.closeStore(rs);
        }
        return cells;
    }

    /**
     * In floor records, saveName holds the map text: up to nine lines of up to nine characters,
     * each character one cell code. The hero is placed while the text is read, so this method has
     * side effects beyond building the array.
     */
    private GlyphCell[] parseLevel(SaveGame save) {

        mapLoaded = false;
        GlyphCell[] lcells = null;
        if (save != null && save.saveName != null) {
            lcells = new GlyphCell[BOARD_HEIGHT * BOARD_WIDTH];
            for (int row = 0; row < BOARD_HEIGHT; row++) {
                for (int col = 0; col < BOARD_WIDTH; col++) {
                    lcells[row * BOARD_WIDTH + col] = new GlyphCell(col, row);
                }
            }

            // i is the row being filled and j the next column within it.
            int i = 0;
            int j = 0;
            char c;
            int sz = save.saveName.length();
            int index = 0;
            boolean heroPositioned = false;
            // Stops after nine rows, ignoring any extra text. Characters past the ninth column of
            // a row are dropped by the j checks below.
            while (index < sz && i < BOARD_HEIGHT) {
                c = save.saveName.charAt(index++);
                switch (c) {
                    case '\n':
                        // A newline fills the rest of the row with empty cells, so a short line
                        // such as "ab" gives codes 'a' and 'b' followed by seven 32s.
                        for (int k = i * BOARD_WIDTH + j; k < BOARD_WIDTH * (i + 1); k++) {
                            lcells[k].setCode((byte) 32);
                        }
                        i++;
                        j = 0;
                        break;
                    // Carriage returns are skipped, so maps with CRLF line ends parse the same way
                    // as maps with LF only.
                    case '\r':
                        break;
                    // A tab stands for exactly one empty cell.
                    case '\t':
                        if (j < BOARD_WIDTH) {
                            lcells[i * BOARD_WIDTH + j++].setCode((byte) 32);
                        }
                        break;
                    // Worked case: going from floor 3 to 4, slot 4 >= currentFloor 3, so the hero
                    // lands on the '-' cell; going from 4 to 3, slot 3 < 4, so the '=' case places
                    // him. A 'z' earlier in the text blocks both cases, a later 'z' overrides
                    // them, and among several stairs the last one wins. The stair keeps its code
                    // under the hero.
                    case '-':
                        if (j < BOARD_WIDTH) {
                            // 从下层上来时，英雄出现在下楼梯处
                            if (save.slot >= currentFloor
                                    && !heroPositioned) {

                                hero.setGridPosition(j, i);
                            }
                            lcells[i * BOARD_WIDTH + j++].setCode((byte) c);
                        }
                        break;
                    case '=':
                        if (j < BOARD_WIDTH) {
                            // 从上层下来时，英雄出现在上楼梯处
                            if (save.slot < currentFloor
                                    && !heroPositioned) {

                                hero.setGridPosition(j, i);
                            }
                            lcells[i * BOARD_WIDTH + j++].setCode((byte) c);
                        }
                        break;
                    // The start mark becomes an empty cell, so a map saved back by saveLevel no
                    // longer contains it.
                    case 'z':
                        // 英雄的初始位置
                        if (j < BOARD_WIDTH) {
                            hero.setGridPosition(j, i);
                            lcells[i * BOARD_WIDTH + j++].setCode((byte) 32);
                            heroPositioned = true;
                        }
                        break;
                    default:
                        if (j < BOARD_WIDTH) {
                            lcells[i * BOARD_WIDTH + j++].setCode((byte) c);
                        }
                }
            }
            // Updated only after the scan, so the stair tests above compared against the floor
            // being left.
            currentFloor = save.slot;
        }
        // Set to true even when save was null and no board was built.
        mapLoaded = true;
        return lcells;
    }

    public static void saveLevel(int level) {

        if (cells == null) {
            return;
        }
        RecordStore rs = RecordStoreUtil.openStore("obsaren");
        try {
            RecordEnumeration re = rs.enumerateRecords(null, null, false);
            while (re.hasNextElement()) {
                int iid = re.nextRecordId();
                byte[] b = rs.getRecord(iid);
                SaveGame save = SaveGame.deserialize(b);
                if (save.slot == level) {
                    if (save.saveName.equals("CURRENTLEVEL")) {
                        continue;
                    }
                    // Nine rows of nine codes, each row followed by '\n', 90 characters in all, in
                    // the layout parseLevel reads back. Because the start mark was cleared on
                    // load, a reloaded map places the hero from its stairs.
                    char[] c = new char[BOARD_HEIGHT * (BOARD_WIDTH + 1)];
                    int loc = 0;
                    for (int i = 0; i < BOARD_HEIGHT; i++) {
                        for (int j = 0; j < BOARD_WIDTH; j++) {
                            c[loc++] = (char) cells[i * BOARD_WIDTH + j].code;
                        }
                        c[loc++] = '\n';
                    }
                    save = new SaveGame(level, (new String(c)));
                    b = save.serialize();
                    rs.setRecord(iid, b, 0, b.length);
                    break;
                }
            }
        } catch (RecordStoreNotFoundException rsnfe) {
        } catch (RecordStoreException rse) {
        } finally {
            RecordStoreUtil.closeStore(rs);
        }
    }

    /**
     * Stores the current floor and the hero object in the progress record. It does nothing on
     * floor 0 or when no such record exists; catching RecordStoreException also covers the
     * not-found case, which is its subclass.
     */
    static void saveProgress() {
        if (currentFloor > 0) {
            RecordStore rs = RecordStoreUtil.openStore("obsaren");
            try {
                RecordEnumeration re = rs.enumerateRecords(null, null, false);
                int iid = 0;
                while (re.hasNextElement()) {
                    iid = re.nextRecordId();
                    byte[] b = rs.getRecord(iid);
                    SaveGame save = SaveGame.deserialize(b);
                    if (save.saveName.equals("CURRENTLEVEL")) {
                        save.slot = currentFloor;
                        save.hero = hero;
                        b = save.serialize();
                        rs.setRecord(iid, b, 0, b.length);
                        break;
                    }
                }
            } catch (RecordStoreException rse) {
            } finally {
                RecordStoreUtil.closeStore(rs);
            }
        }
    }

    /**
     * Body of the loading thread started by a stair step or by the retreat answer: save the board
     * being left, load the target, and swap it in only when it is found. When no record matches,
     * cells stays as it was and currentFloor is untouched, because parseLevel never ran.
     */
    public void run() {
        // Saving must come first, because the cells array is about to be replaced and only this
        // call keeps its changes.
        saveLevel(currentFloor);

        GlyphCell[] glyphs = loadLevel(pendingFloor);
        if (glyphs != null) {
            cells = glyphs;
            MainMIDlet.mainScreen.repaint();
        }
        // Cleared only after the swap, so a stair press during the whole save and load is ignored.
        transitioning = false;
    }

    /**
     * Receives a menu answer as the item's text and matches it against the strings set in
     * interactWithCell; text that matches nothing does nothing. Answers that end a talk close the
     * menu and repaint its area first, while shop purchases leave it open. selectedCell is the
     * cell that opened the menu.
     */
    public void onChoice(String choice) {
        if (choice.equals("\u4e0d\u80fd\u6740\u5bb3\u8001\u4eba")) {
            MenuBox.open = false;
            MainMIDlet.mainScreen.repaint(choicePanel.x, choicePanel.y, choicePanel.width, choicePanel.height);

            // First answer of the '!' menu: life +300 and exp +50, then a reply dialog with the
            // gains in its side panel.
            hero.life += 300;
            hero.exp += 50;
            String[] lines = new String[8];
            lines[0] = "0\u4f60\u5fc3\u5730\u5584\u826f";
            lines[1] = "0\u505a\u4e8b\u6709\u539f\u5219";
            lines[2] = "0\u5168\u8eab\u5145\u6ee1\u4e86\u6b63\u6c14";
            lines[3] = "0\u6b64\u57ce\u9669\u6076\u4e07\u5206";
            lines[4] = "0\u5904\u5904\u90fd\u662f\u602a\u7269";
            lines[5] = "0\u8be5\u51fa\u624b\u65f6\u5f53\u51fa\u624b";
            lines[6] = "0\u5426\u5219\u96be\u8fbe\u76ee\u7684\u5730";
            lines[7] = "0\u5584\u81ea\u73cd\u91cd!";
            dialog.setIcons(npcImages[0], heroImages[0]);
            dialog.setLines(lines);
            dialog.showing = true;
            dialog.setMenu(null);
            messageLog.clearLines();
            messageLog.addLine("\u751f\u547d+300");
            messageLog.addLine("\u7ecf\u9a8c+50");
            dialog.setPanel(messageLog);
            MainMIDlet.mainScreen.repaint(dialog.x, dialog.y, dialog.width, dialog.height);
            // Each of the three answers to this menu ends by emptying the cell that asked.
            selectedCell.setCode((byte) 32);
            MainMIDlet.mainScreen.repaint(boardMargin + selectedCell.column * tileWidth, boardMargin + selectedCell.row * tileHeight, tileWidth, tileHeight);
        } else if (choice.equals("\u542b\u6cea\u7b54\u5e94\u8bf7\u6c42")) {
            MenuBox.open = false;
            MainMIDlet.mainScreen.repaint(choicePanel.x, choicePanel.y, choicePanel.width, choicePanel.height);

            hero.exp += 100;
            hero.life += 100;
            String[] lines = new String[6];
            lines[0] = "0\u5fc3\u7406\u627f\u53d7\u80fd\u529b\u8d85\u5f3a";
            lines[1] = "0\u6cbb\u4e16\u4e4b\u82f1\u96c4";
            lines[2] = "0\u4e71\u4e16\u4e4b\u67ad\u96c4";
            lines[3] = "0\u7528\u5728\u6b63\u9053\u4e07\u6c11\u4e4b\u5e78";
            lines[4] = "0\u5426\u5219\u4fbf\u662f\u6b64\u57ce\u60b2\u54c0";
            lines[5] = "0\u5982\u4f55\u9009\u62e9\u8bf7\u4e09\u601d!";
            dialog.setIcons(npcImages[0], heroImages[0]);
            dialog.setLines(lines);
            dialog.showing = true;
            dialog.setMenu(null);
            messageLog.clearLines();
            messageLog.addLine("\u751f\u547d+100");
            messageLog.addLine("\u7ecf\u9a8c+100");
            dialog.setPanel(messageLog);
            MainMIDlet.mainScreen.repaint(dialog.x, dialog.y, dialog.width, dialog.height);
            selectedCell.setCode((byte) 32);
            MainMIDlet.mainScreen.repaint(boardMargin + selectedCell.column * tileWidth, boardMargin + selectedCell.row * tileHeight, tileWidth, tileHeight);
        } else if (choice.equals("\u6c42\u4e4b\u4e0d\u5f97")) {
            MenuBox.open = false;
            MainMIDlet.mainScreen.repaint(choicePanel.x, choicePanel.y, choicePanel.width, choicePanel.height);

            // Life is halved, what remains rounded down, and the line shows the loss: 1001 loses 501.
            int hpLost = hero.life - hero.life / 2;
            hero.life -= hpLost;
            String[] lines = new String[4];
            lines[0] = "0\u4f60\u51b7\u9177\u65e0\u60c5";
            lines[1] = "0\u4ee5\u6740\u4eba\u4e3a\u4e50";
            lines[2] = "0\u7565\u65bd\u8584\u60e9";
            lines[3] = "0\u5e0c\u75db\u6539\u524d\u975e";
            dialog.setIcons(npcImages[0], heroImages[0]);
            dialog.setLines(lines);
            dialog.showing = true;
            dialog.setMenu(null);
            messageLog.clearLines();
            messageLog.addLine("\u751f\u547d-" + hpLost);
            dialog.setPanel(messageLog);
            MainMIDlet.mainScreen.repaint(dialog.x, dialog.y, dialog.width, dialog.height);
            selectedCell.setCode((byte) 32);
            MainMIDlet.mainScreen.repaint(boardMargin + selectedCell.column * tileWidth, boardMargin + selectedCell.row * tileHeight, tileWidth, tileHeight);
        } else if (choice.equals("\u751f\u547d+750(25\u91d1\u5b50)")) {
            // Each purchase checks the price first. Without enough gold nothing changes and no
            // message appears.
            if (hero.gold >= 25) {
                hero.gold -= 25;
                hero.life += 750;
                messageLog.clearLines();
                messageLog.addLine("\u751f\u547d+750");
                messageLog.showing = true;
                MainMIDlet.mainScreen.repaint(messageLog.x, messageLog.y, messageLog.width, messageLog.height);
                messageLog.startScroll();
            }
        } else if (choice.equals("\u653b\u51fb+5(25\u91d1\u5b50)")) {
            if (hero.gold >= 25) {
                hero.gold -= 25;
                hero.attack += 5;
                messageLog.clearLines();
                messageLog.addLine("\u653b\u51fb+5");
                messageLog.showing = true;
                MainMIDlet.mainScreen.repaint(messageLog.x, messageLog.y, messageLog.width, messageLog.height);
                messageLog.startScroll();
            }
        } else if (choice.equals("\u9632\u5fa1+5(25\u91d1\u5b50)")) {
            if (hero.gold >= 25) {
                hero.gold -= 25;
                hero.defense += 5;
                messageLog.clearLines();
                messageLog.addLine("\u9632\u5fa1+5");
                messageLog.showing = true;
                MainMIDlet.mainScreen.repaint(messageLog.x, messageLog.y, messageLog.width, messageLog.height);
                messageLog.startScroll();
            }
        } else if (choice.equals("\u7ea7\u522b+1(100\u7ecf\u9a8c)")) {
            // Costs 100 exp: with 130 exp the hero keeps 30 and gains life +800 and attack and
            // defense +5 each.
            if (hero.exp >= 100) {
                hero.exp -= 100;
                hero.life += 800;
                hero.attack += 5;
                hero.defense += 5;
                messageLog.clearLines();
                messageLog.addLine("\u4f60\u83b7\u5f97\u5347\u7ea7!");
                messageLog.addLine("\u751f\u547d+800");
                messageLog.addLine("\u653b\u51fb+5");
                messageLog.addLine("\u9632\u5fa1+5");
                messageLog.showing = true;
                MainMIDlet.mainScreen.repaint(messageLog.x, messageLog.y, messageLog.width, messageLog.height);
                messageLog.startScroll();
            }
        } else if (choice.equals("\u653b\u51fb+4(30\u7ecf\u9a8c)")) {
            if (hero.exp >= 30) {
                hero.exp -= 30;
                hero.attack += 4;
                messageLog.clearLines();
                messageLog.addLine("\u653b\u51fb+4");
                messageLog.showing = true;
                MainMIDlet.mainScreen.repaint(messageLog.x, messageLog.y, messageLog.width, messageLog.height);
                messageLog.startScroll();
            }
        } else if (choice.equals("\u9632\u5fa1+4(30\u7ecf\u9a8c)")) {
            if (hero.exp >= 30) {
                hero.exp -= 30;
                hero.defense += 4;
                messageLog.clearLines();
                messageLog.addLine("\u9632\u5fa1+4");
                messageLog.showing = true;
                MainMIDlet.mainScreen.repaint(messageLog.x, messageLog.y, messageLog.width, messageLog.height);
                messageLog.startScroll();
            }
        } else if (choice.equals("\u8d2d\u4e70\u91d1\u94a5\u5319(80\u91d1\u5b50)")) {
            // The three key purchases fill slots 0, 1 and 2, the same slots that key codes '7' to
            // '9' fill and that gates '0' to '2' use.
            if (hero.gold >= 80) {
                hero.gold -= 80;
                hero.keys[0]++;
                messageLog.clearLines();
                messageLog.addLine("\u91d1\u94a5\u5319+1");
                messageLog.showing = true;
                MainMIDlet.mainScreen.repaint(messageLog.x, messageLog.y, messageLog.width, messageLog.height);
                messageLog.startScroll();
            }
        } else if (choice.equals("\u8d2d\u4e70\u94f6\u94a5\u5319(40\u91d1\u5b50)")) {
            if (hero.gold >= 40) {
                hero.gold -= 40;
                hero.keys[1]++;
                messageLog.clearLines();
                messageLog.addLine("\u94f6\u94a5\u5319+1");
                messageLog.showing = true;
                MainMIDlet.mainScreen.repaint(messageLog.x, messageLog.y, messageLog.width, messageLog.height);
                messageLog.startScroll();
            }
        } else if (choice.equals("\u8d2d\u4e70\u94c1\u94a5\u5319(10\u91d1\u5b50)")) {
            if (hero.gold >= 10) {
                hero.gold -= 10;
                hero.keys[2]++;
                messageLog.clearLines();
                messageLog.addLine("\u94c1\u94a5\u5319+1");
                messageLog.showing = true;
                MainMIDlet.mainScreen.repaint(messageLog.x, messageLog.y, messageLog.width, messageLog.height);
                messageLog.startScroll();
            }
        } else if (choice.equals("\u8c22\u8c22\u60a8\u7684\u5e2e\u52a9")) {
            MenuBox.open = false;
            MainMIDlet.mainScreen.repaint(choicePanel.x, choicePanel.y, choicePanel.width, choicePanel.height);
        } else if (choice.equals("\u8d50\u6211\u6700\u5f3a\u653b\u51fb!")) {
            MenuBox.open = false;
            MainMIDlet.mainScreen.repaint(choicePanel.x, choicePanel.y, choicePanel.width, choicePanel.height);

            messageLog.clearLines();
            messageLog.addLine("\u90aa\u6076\u7cbe\u7075\u4e5f\u76f8\u4fe1?");
            messageLog.addLine("\u6b32\u901f\u5219\u4e0d\u8fbe...");
            messageLog.addLine("\u653b\u51fb-10");
            messageLog.showing = true;
            MainMIDlet.mainScreen.repaint(messageLog.x, messageLog.y, messageLog.width, messageLog.height);
            messageLog.startScroll();
            hero.attack -= 10;

            selectedCell.setCode((byte) 32);
            MainMIDlet.mainScreen.repaint(boardMargin + selectedCell.column * tileWidth, boardMargin + selectedCell.row * tileHeight, tileWidth, tileHeight);
        } else if (choice.equals("\u8d50\u6211\u6700\u5f3a\u9632\u5fa1!")) {
            MenuBox.open = false;
            MainMIDlet.mainScreen.repaint(choicePanel.x, choicePanel.y, choicePanel.width, choicePanel.height);

            messageLog.clearLines();
            messageLog.addLine("\u90aa\u6076\u7cbe\u7075\u4e5f\u76f8\u4fe1?");
            messageLog.addLine("\u6b32\u901f\u5219\u4e0d\u8fbe...");
            messageLog.addLine("\u9632\u5fa1-10");
            messageLog.showing = true;
            MainMIDlet.mainScreen.repaint(messageLog.x, messageLog.y, messageLog.width, messageLog.height);
            messageLog.startScroll();
            hero.defense -= 10;

            selectedCell.setCode((byte) 32);
            MainMIDlet.mainScreen.repaint(boardMargin + selectedCell.column * tileWidth, boardMargin + selectedCell.row * tileHeight, tileWidth, tileHeight);

        } else if (choice.equals("\u8d50\u6211\u4e0d\u6b7b\u751f\u547d!")) {
            MenuBox.open = false;
            MainMIDlet.mainScreen.repaint(choicePanel.x, choicePanel.y, choicePanel.width, choicePanel.height);

            messageLog.clearLines();
            messageLog.addLine("\u90aa\u6076\u7cbe\u7075\u4e5f\u76f8\u4fe1?");
            messageLog.addLine("\u6b32\u901f\u5219\u4e0d\u8fbe...");
            // A third of life, rounded down: life 1000 loses 333 and keeps 667.
            int hpLost = hero.life / 3;
            messageLog.addLine("\u751f\u547d-" + hpLost);
            messageLog.showing = true;
            MainMIDlet.mainScreen.repaint(messageLog.x, messageLog.y, messageLog.width, messageLog.height);
            messageLog.startScroll();
            hero.life -= hpLost;

            selectedCell.setCode((byte) 32);
            MainMIDlet.mainScreen.repaint(boardMargin + selectedCell.column * tileWidth, boardMargin + selectedCell.row * tileHeight, tileWidth, tileHeight);
        } else if (choice.equals("\u90aa\u6076\u7cbe\u7075\uff0c\u8d70\u5f00!")) {
            MenuBox.open = false;
            MainMIDlet.mainScreen.repaint(choicePanel.x, choicePanel.y, choicePanel.width, choicePanel.height);

            messageLog.clearLines();
            messageLog.addLine("\u4f60\u662f\u4f4d\u8c26\u8c26\u541b\u5b50");
            messageLog.addLine("\u4e0d\u5962\u6c42\u98de\u6765\u4e4b\u798f");
            messageLog.addLine("\u8ba9\u6211\u8d50\u798f\u4e8e\u4f60\u5427");
            messageLog.addLine("\u5f97\u5230\u7cbe\u7075\u7684\u5956\u52b1");
            messageLog.addLine("\u751f\u547d+1000");
            messageLog.addLine("\u7ecf\u9a8c+150");
            messageLog.showing = true;
            MainMIDlet.mainScreen.repaint(messageLog.x, messageLog.y, messageLog.width, messageLog.height);
            messageLog.startScroll();
            hero.life += 1000;
            hero.exp += 150;

            selectedCell.setCode((byte) 32);
            MainMIDlet.mainScreen.repaint(boardMargin + selectedCell.column * tileWidth, boardMargin + selectedCell.row * tileHeight, tileWidth, tileHeight);
        } else if (choice.equals("\u67e5\u770b\u7a76\u7adf")) {
            MenuBox.open = false;
            MainMIDlet.mainScreen.repaint(choicePanel.x, choicePanel.y, choicePanel.width, choicePanel.height);
            onDirection(Canvas.DOWN);

            selectedCell.setCode((byte) 35);

            onDirection(Canvas.DOWN);
            MainMIDlet.mainScreen.repaint(boardMargin + selectedCell.column * tileWidth, boardMargin + selectedCell.row * tileHeight, tileWidth, tileHeight);

        } else if (choice.equals("\u4e3a\u6c11\u9664\u5bb3")) {
            MenuBox.open = false;
            MainMIDlet.mainScreen.repaint(choicePanel.x, choicePanel.y, choicePanel.width, choicePanel.height);
            // Forces the menu erase to finish before the board tile below is changed.
            MainMIDlet.mainScreen.serviceRepaints();
            // Index 5 * 9 + 5 = 50, column 5 of row 5, gets code 50, the '2' gate that needs a key
            // from slot 2.
            cells[BOARD_WIDTH * 5 + 5].setCode((byte) 50);
            MainMIDlet.mainScreen.repaint(boardMargin + 5 * tileWidth, boardMargin + 5 * tileHeight, tileWidth, tileHeight);
            Hero bigwiz = new Hero("\u5927\u5deb\u5e08");
            bigwiz.sprite = npcImages[2];
            bigwiz.life = 1000;
            bigwiz.attack = 300;
            bigwiz.defense = 150;
            bigwiz.exp = 200;
            bigwiz.gold = 200;
            // Same strength check as for ordinary monsters. When it returns -1 the fight is
            // refused and the cell that asked stays in place.
            if (StatusCanvas.heroLifeLost(bigwiz, hero) == -1) {
                messageLog.setColors(13565953, 13421820, 3223708);
                messageLog.clearLines();
                messageLog.addLine("\u4e0d\u662f\u5bf9\u624b!");
                messageLog.setFont(Font.FACE_SYSTEM, Font.SIZE_SMALL);
                messageLog.setShowing(true);
                messageLog.startScroll();
            } else {
                battle.setActive(true);
                battle.setFighters(bigwiz, hero);
                battle.start(selectedCell);
            }
        } else if (choice.equals("\u8f6c\u8eab\u9003\u8dd1")) {
            MenuBox.open = false;
            MainMIDlet.mainScreen.repaint(choicePanel.x, choicePanel.y, choicePanel.width, choicePanel.height);

            selectedCell.setCode((byte) 32);

            MainMIDlet.mainScreen.repaint(boardMargin + selectedCell.column * tileWidth, boardMargin + selectedCell.row * tileHeight, tileWidth, tileHeight);
            // Sends the hero to floor 1 through the same loading thread, after he loses a tenth of
            // his life, rounded down: 1000 becomes 900.
            pendingFloor = 1;
            ProgressCanvas pcB = new ProgressCanvas(pendingFloor, 20, screenHeight - 30, screenWidth - 40, 10, 350);
            Display.getDisplay(MainMIDlet.instance).setCurrent(pcB);
            pcB.start();
            hero.life -= hero.life / 10;
            Thread tB = new Thread(this);
            tB.start();

        } else if (choice.equals("\u51b3\u4e00\u6b7b\u6218")) {
            // Scripted final opponent, built here with fixed stats instead of from the monster
            // tables.
            Hero demonKing = new Hero("\u5927\u9b54\u738b");
            demonKing.sprite = npcImages[3];
            demonKing.life = 8000;
            demonKing.attack = 800;
            demonKing.defense = 500;
            demonKing.exp = 2000;
            demonKing.gold = 2000;

            // setBounds is called on the narrowed menu before it closes, as in the other answer to
            // this menu.
            choicePanel.setBounds();

            MenuBox.open = false;


            MainMIDlet.mainScreen.repaint(choicePanel.x, choicePanel.y, choicePanel.width, choicePanel.height);
            MainMIDlet.mainScreen.serviceRepaints();


            battle.setActive(true);
            battle.setFighters(demonKing, hero);
            battle.stop();
            battle.start(selectedCell);
        } else if (choice.equals("\u4fef\u9996\u79f0\u81e3")) {
            choicePanel.setBounds();
            MenuBox.open = false;

            MainMIDlet.mainScreen.repaint(choicePanel.x, choicePanel.y, choicePanel.width, choicePanel.height);
            MainMIDlet.mainScreen.serviceRepaints();
            // The display is replaced by EndingScreen(-1); no battle starts and the board is left
            // unchanged.
            Display.getDisplay(MainMIDlet.instance).setCurrent(new EndingScreen(-1));
        }
    }
}
