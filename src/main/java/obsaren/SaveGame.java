/*
 * Save-slot record: slot number, name and an optional Hero snapshot, packed to bytes with
 * DataOutputStream and read back with DataInputStream. The two methods must keep the same field
 * order. Only grid position, stats, gold, three key counts and three flags are stored.
 */
package obsaren;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;

// 把保存的內容放在這個類實例中
public class SaveGame {
	public int    slot;
	public String saveName;
	public Hero   hero = null;		// 存檔時主人公的變量

	public SaveGame (int slot, String saveName)
	{
		this.slot = slot;
		this.saveName = saveName;
	}

	// 把主人公的信息對象包含到這個類的實例中
	public void setHero(Hero hero)
	{
		this.hero = hero;
	}

	// 把數據打包成為字節的記錄
	public byte[] serialize()
	{
		byte[] rawBytes = null;
		ByteArrayOutputStream baos = null;
		DataOutputStream dos = null;
		
		try
		{
			baos = new ByteArrayOutputStream();
			dos = new DataOutputStream(baos);
			dos.writeInt(slot);
			// A null saveName makes writeUTF throw, and the broad catch then leaves rawBytes null.
			dos.writeUTF(saveName);

			if (hero != null)
			{
				dos.writeInt(hero.gridCol);
				dos.writeInt(hero.gridRow);
				dos.writeInt(hero.life);
				dos.writeInt(hero.attack);
				dos.writeInt(hero.defense);
				dos.writeInt(hero.exp);
				dos.writeInt(hero.gold);
				dos.writeInt(hero.keys[0]);
				dos.writeInt(hero.keys[1]);
				dos.writeInt(hero.keys[2]);
				dos.writeBoolean(hero.hasSeeingEye);
				dos.writeBoolean(hero.hasScepter);
				dos.writeBoolean(hero.metFairy);
			}
			// Layout: int slot, UTF name, then, if a hero is set, 10 ints and 3 booleans (43
			// bytes).
			rawBytes = baos.toByteArray();
		}
		catch (IOException e)
		{
		}
		catch (Exception e)
		{
		}
		finally
		{
			try
			{
				baos.close();
				dos.close();
			}
			catch (IOException e)
			{
			}
		}
		return rawBytes;
	}		// end of public byte[] serialize()

	// 通過數據初始化這個SaveGame的實例
	public static SaveGame deserialize(byte[] rawBytes)
	{
		// If the first read fails, the result keeps slot 0 and a null name.
		SaveGame sg = new SaveGame(0, null);
		ByteArrayInputStream bais = null;
		DataInputStream dis = null;

		try
		{
			bais = new ByteArrayInputStream(rawBytes);
			dis = new DataInputStream(bais);
			sg.slot = dis.readInt();
			sg.saveName = dis.readUTF();	// 存儲記錄的名字

			// A record saved without a hero ends after the name, so this read throws EOFException
			// before the Hero is created and `hero` stays null.
			int heroCol = dis.readInt();
			// The name is not stored, so a loaded hero is always named "HERO", and its inventory
			// and keyCount start at 0.
			sg.hero = new Hero("HERO");
			sg.hero.gridCol = heroCol;
			sg.hero.gridRow = dis.readInt();
			sg.hero.life = dis.readInt();
			sg.hero.attack = dis.readInt();
			sg.hero.defense = dis.readInt();
			sg.hero.exp = dis.readInt();
			sg.hero.gold = dis.readInt();
			sg.hero.keys = new int[3];
			sg.hero.keys[0] = dis.readInt();
			sg.hero.keys[1] = dis.readInt();
			sg.hero.keys[2] = dis.readInt();
			sg.hero.hasSeeingEye = dis.readBoolean();
			sg.hero.hasScepter = dis.readBoolean();
			sg.hero.metFairy = dis.readBoolean();
		}
		catch (EOFException e)
		{
		}
		catch (Exception e)
		{
		}
		finally
		{
			try
			{
				bais.close();
				dis.close();
			}
			catch (IOException e)
			{
			}
		}
		return sg;
	}			// end of static method : deserialize(...)
}
