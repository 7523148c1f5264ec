/*
 * Static helpers that open a MIDP record store, creating it if absent, and close it. openStore()
 * returns null when opening throws a RecordStoreException.
 */
package obsaren;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

public class RecordStoreUtil
{
	// 打開該名字的記錄說明表, 不存在時建立
     public static RecordStore openStore(String name)
     {
		RecordStore rs = null;
		try
		{
			rs = RecordStore.openRecordStore(name, true);
		}
		catch (RecordStoreNotFoundException e)
		{
		}
		catch (RecordStoreException e)
		{
   		}
		return rs;
	}

	// 關閉剛才打開過且不再准备使用的記錄說明表
	public static void closeStore(RecordStore rs)
	{
		// rs must be non-null; only record store exceptions are caught.
		try 
		{
			rs.closeRecordStore();
			rs = null;
		} 
		catch (RecordStoreNotOpenException e) 
		{
		} 
		catch (RecordStoreException e) 
		{
		}
	}
}
