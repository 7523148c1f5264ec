/*
 * One map cell with a byte code and the tile image for that code, taken from GameScreen's static
 * image arrays. The (column,row) constructor leaves the code as a space and no image; the byte
 * constructor and setCode() pick the image by code. GameScreen's arrays must be filled before
 * setCode() runs.
 */
package obsaren;

import javax.microedition.lcdui.Image;

public class GlyphCell
{
	public Image image;
	public byte	 code = (byte)' ';
	public int	 column;
	public int	 row;
	public GlyphCell(int column, int row)
	{
		this.column = column;
		this.row = row;
	}

	public GlyphCell(byte code)
	{
		this.code = code;
		setCode(code);
	}

	// 根據不同的屬性代號(ASCII碼)來設定圖片
	public void setCode(byte code)
	{
		this.code = code;
		switch(code)
		{
			// 空格和'z'不設定圖片
			case ' ':
			// These codes keep whatever image the cell already had, so a reused cell set to ' ' or
			// 'z' still shows its old picture.
			case 'z':
				break;
			case '*':
				image = GameScreen.wallImages[1];
				break;
			case '.':
				image = GameScreen.wallImages[4];
				break;
			case ',':
				image = GameScreen.wallImages[3];
				break;
			case '=':
				image = GameScreen.caveImages[1];
				break;
			case '`':
				image = GameScreen.wallImages[2];
				break;
            case '-':
				image = GameScreen.caveImages[0];
				break;
            case '~':
				image = GameScreen.waterImage;
				break;
            case '#':
				image = GameScreen.wallImages[0];
				break;
            case '^':
				image = GameScreen.npcImages[4];
				break;
            case '!':
				image = GameScreen.npcImages[0];
				break;
            case '@':
				image = GameScreen.npcImages[1];
				break;
            case '$':
				image = GameScreen.npcImages[2];
				break;
            case '?':
				image = GameScreen.npcImages[5];
				break;
            case '%':
				image = GameScreen.npcImages[3];
				break;
            case '&':
				image = GameScreen.wallImages[5];
				break;
            case '3':
            case '4':
            case '5':
            case '6':
                // Digits '3'..'6' become indices 0..3; e.g. '5' → 5-3 = 2.
                image = GameScreen.npcSpriteImages[Integer.parseInt(String.valueOf((char)code)) - 3];
				break;
			case '0':
			case '1':
			case '2':
				// Digits '0'..'2' are used directly as gate indices 0..2.
				image = GameScreen.gateImages[Integer.parseInt(String.valueOf((char)code))];
				break;
			case '7':
			case '8':
			case '9':
                // Digits '7'..'9' map to key indices 0..2.
                image = GameScreen.keyImages[Integer.parseInt(String.valueOf((char)code)) - 7];
				break;
			// 小寫和大寫字母分別對應兩組圖片
        	default:
				// Any other code is looked up first in SPRITE_CHARS and then in TREASURE_CODES,
				// with its position in the string used as the array index; a code found in neither
				// gets wallImages[2], the same picture as '`'.
				int index = GameScreen.SPRITE_CHARS.indexOf((char)code);
				if (index != -1)
					image = GameScreen.spriteImages[index];
				else
				{
					int index1 = GameScreen.TREASURE_CODES.indexOf((char)code);
					if (index1 != -1)
						image = GameScreen.treasureImages[index1];
					else
        				image = GameScreen.wallImages[2];
				}
				break;
		 }		// end of switch
	 }			// end of public void setCode(byte code)
}
