/*
 * Stores promotion product lines in one SQLite table and converts them to and from
 * PromotionProductInfo. Callers take the shared instance from Instance(), create or migrate the
 * table through onCreate and onUpgrade, and pass a DatabaseAdapter to each data method, which
 * takes the live SQLiteDatabase from it. Writes go through insert, which
 * updatePromotionProductInfos reuses after deleting one promotion's rows. Reads map each row
 * through cursortoPromotionProductsInfo, newest _ID first.
 */
package com.engine.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.engine.data.PromotionProductInfo;

import java.util.ArrayList;
import java.util.List;

public class TablePromotionProductsInfo
{
	private static final String TABLE_NAME = "promotionproductsinfo";

	/**
	 * Created by Instance() on its first call and returned on every later one.
	 */
	private static TablePromotionProductsInfo mInstance;

	protected String mTableName = TABLE_NAME;

	public static TablePromotionProductsInfo Instance()
	{
		if (mInstance == null)
		{
			mInstance = new TablePromotionProductsInfo();
		}
		return mInstance;
	}

	protected interface PromotionProductsInfoColumns extends BaseColumns
	{
		public static final String KEY_PRODUCTID = "ProductID";
		/**
		 * The promotion ID lives in the column named "ID", which the per-promotion update and
		 * query filter on.
		 */
		public static final String KEY_PROMOTIONID = "ID";
		public static final String KEY_PRICE = "Price";
		public static final String KEY_SALEPRICE = "SalePrice";
	}

	private TablePromotionProductsInfo()
	{
	}

	public void onCreate(SQLiteDatabase db)
	{
		// _ID is the only key, so nothing stops the same product from appearing several times.
		String sql = "CREATE TABLE " + mTableName
				+ "(" + BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT," 
				+ PromotionProductsInfoColumns.KEY_PRODUCTID + " INTEGER,"
				+ PromotionProductsInfoColumns.KEY_PROMOTIONID + " INTEGER,"
				+ PromotionProductsInfoColumns.KEY_PRICE + " FLOAT,"
				+ PromotionProductsInfoColumns.KEY_SALEPRICE + " FLOAT);";
		db.execSQL(sql);
	}

	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// From any old version other than 17 the table is dropped with its rows and rebuilt empty;
		// from 17 it is kept as is.
		if(oldVersion != 17)
		{
			db.execSQL("DROP TABLE IF EXISTS " + mTableName);

			onCreate(db);
		}
	}

	/**
	 * _ID is left out so SQLite assigns it.
	 */
	private void PromotionProductsInfoToValues(PromotionProductInfo dpinfo, ContentValues values)
	{
		values.put(PromotionProductsInfoColumns.KEY_PRICE, dpinfo.getPrice());
		values.put(PromotionProductsInfoColumns.KEY_PRODUCTID, dpinfo.getProductID());
		values.put(PromotionProductsInfoColumns.KEY_PROMOTIONID, dpinfo.getID());
		values.put(PromotionProductsInfoColumns.KEY_SALEPRICE, dpinfo.getSalePrice());			
	}

	private PromotionProductInfo cursortoPromotionProductsInfo(Cursor cur)
	{
		PromotionProductInfo dpinfo = new PromotionProductInfo();

		int index = cur.getColumnIndex(PromotionProductsInfoColumns.KEY_PRODUCTID);
		int ret = cur.getInt(index);
		dpinfo.setProductID(ret);
		index = cur.getColumnIndex(PromotionProductsInfoColumns.KEY_PROMOTIONID);
		ret = cur.getInt(index);
		dpinfo.setID(ret);
		index = cur.getColumnIndex(PromotionProductsInfoColumns.KEY_PRICE);
		float price = cur.getFloat(index);
		dpinfo.setPrice(price);
		index = cur.getColumnIndex(PromotionProductsInfoColumns.KEY_SALEPRICE);
		float saleprice = cur.getFloat(index);
		dpinfo.setSalePrice(saleprice);

		return dpinfo;
	}

	/**
	 * Inserts at most maxCnt leading entries of list, with no limit when maxCnt is zero or less,
	 * and returns how many rows went in; for 5 entries and maxCnt 3, only the first three are
	 * inserted.
	 */
	public synchronized int insert(DatabaseAdapter adapter, List<PromotionProductInfo> list,
			int maxCnt)
	{
		if (adapter == null)
			return 0;

		if (list == null)
			return 0;

		int len = list.size();

		SQLiteDatabase usrDB = adapter.getDatabase();
		if (usrDB == null)
			return 0;

		if (len < 0)
			return 0;

		if (maxCnt > 0 && len > maxCnt)
		{
			len = maxCnt;
		}

		ContentValues[] userArray = new ContentValues[len];

		// Conversion runs before the transaction opens, so a null entry throws here and nothing is
		// written.
		for (int i = 0; i < len; i++)
		{
			ContentValues values = new ContentValues();
			PromotionProductInfo info = list.get(i);

			PromotionProductsInfoToValues(info, values);

			userArray[i] = values;
		}

		int result = 0;

		usrDB.beginTransaction();

		try
		{
			int size = userArray.length;
			for (int i = 0; i < size; i++)
			{
				// A rejected row is skipped and not counted; the other rows are still committed.
				if (usrDB.insert(mTableName, null, userArray[i]) < 0)
					continue;
				result++;
			}
			usrDB.setTransactionSuccessful();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// The transaction was not marked successful, so endTransaction rolls back this call's
			// rows.
			result = 0;
		}
		finally
		{
			usrDB.endTransaction();
		}

		return result;
	}

	/**
	 * Deletes every row whose ID equals promotionid, then inserts all of infos, returning true if
	 * at least one row went in; each new row's ID comes from its entry's getID, not from
	 * promotionid.
	 */
	public synchronized boolean updatePromotionProductInfos(DatabaseAdapter adapter, List<PromotionProductInfo> infos, int promotionid)
	{
		if(adapter == null || infos == null || infos.size() == 0 || promotionid == 0)
			return false;

		int result = 0;

		SQLiteDatabase usrDB = adapter.getDatabase();
		if(usrDB == null)
			return false;

		String whereClause = PromotionProductsInfoColumns.KEY_PROMOTIONID + "=?";
		String[] whereArgs = { Integer.toString(promotionid) };
		try
		{
			// The delete is outside the insert's transaction and its errors are ignored, so a
			// failed insert leaves the promotion with no rows.
			usrDB.delete(mTableName, whereClause, whereArgs);
		}
		catch(Exception e)
		{
		}

		result = insert(adapter, infos, infos.size());

		if(result > 0)
			return true;

		return false;
	}

	/**
	 * The list is empty, never null, for a null adapter, a promotionid of 0, no database, no match
	 * or a query error.
	 */
	public synchronized ArrayList<PromotionProductInfo> getPromotionProductsByPromotionId(DatabaseAdapter adapter, int promotionid)
	{
		ArrayList<PromotionProductInfo> arrayList = new ArrayList<PromotionProductInfo>();
		if (adapter == null || promotionid == 0)
			return arrayList;

		SQLiteDatabase usrDB = adapter.getDatabase();
		if (usrDB == null)
			return arrayList;

		Cursor cur = null;

		String whereClause = PromotionProductsInfoColumns.KEY_PROMOTIONID + "=?";
		String[] whereArgs = { Integer.toString(promotionid) };

		try
		{
			cur = usrDB.query(mTableName, null, whereClause, whereArgs, null, null, BaseColumns._ID + " desc");

			if (cur != null && cur.getCount() > 0)
			{
				if (cur.moveToFirst())
				{
					do
					{
						PromotionProductInfo dpinfo = cursortoPromotionProductsInfo(cur);
						arrayList.add(dpinfo);
					} while (cur.moveToNext());
				}
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (cur != null)
			{
				cur.close();
			}
		}

		return arrayList;
	}

	public synchronized ArrayList<PromotionProductInfo> getPromotionProducts(DatabaseAdapter adapter)
	{
		ArrayList<PromotionProductInfo> arrayList = new ArrayList<PromotionProductInfo>();
		if (adapter == null)
			return arrayList;

		SQLiteDatabase usrDB = adapter.getDatabase();
		if (usrDB == null)
			return arrayList;

		Cursor cur = null;

		try
		{
			cur = usrDB.query(mTableName, null, null, null, null, null, BaseColumns._ID + " desc");

			if (cur != null && cur.getCount() > 0)
			{
				if (cur.moveToFirst())
				{
					do
					{
						PromotionProductInfo dpinfo = cursortoPromotionProductsInfo(cur);
						arrayList.add(dpinfo);
					} while (cur.moveToNext());
				}
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (cur != null)
			{
				cur.close();
			}
		}

		return arrayList;
	}

	/**
	 * Removes all rows but keeps the table.
	 */
	public synchronized void delete(DatabaseAdapter adapter)
	{
		if (adapter == null)
			return;

		SQLiteDatabase db = adapter.getDatabase();
		if (db == null)
			return;

		try
		{
			db.delete(mTableName, null, null);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}


}
