/*
 * Keeps one row per product for a reckoning in an SQLite table and converts rows to and from
 * ProductInfo. Callers take the shared instance from Instance(), build or migrate the table
 * through onCreate, onUpgrade and onCreateIndex, and pass a DatabaseAdapter to each data method,
 * which takes the live SQLiteDatabase from it. Every write maps objects with productInfoToValues,
 * and every read maps rows back with cursortoProductInfo. getProductsCount reports the row count
 * and ActualNum total in a map keyed by PRODUCT_COUNT_ID and PRODUCT_SUM_AMOUNT.
 */
package com.engine.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.engine.data.ProductInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TableReckoningProductsInfo
{
	/**
	 * Map keys filled by getProductsCount: pcid holds the number of rows and psa the sum of
	 * ActualNum.
	 */
	public static final String PRODUCT_COUNT_ID = "pcid"; 
	public static final String PRODUCT_SUM_AMOUNT = "psa";

	private static final String TABLE_NAME = "reckoningproductinfo";

	private static TableReckoningProductsInfo mInstance;

	protected String mTableName = TABLE_NAME;

	public static TableReckoningProductsInfo Instance()
	{
		if (mInstance == null)
		{
			mInstance = new TableReckoningProductsInfo();
		}
		return mInstance;
	}

	protected interface ReckoningProductInfoColumns extends BaseColumns
	{
		public static final String KEY_PRODUCTID = "ProductID";
		public static final String KEY_AMOUNT = "Amount";
		public static final String KEY_BARCODE = "BarCode";
		public static final String KEY_SELFCODE = "SelfCode";
		public static final String KEY_BRANDID = "BrandID";
		public static final String KEY_PRICE = "Price";
		public static final String KEY_PRODUCTCNNAME = "ProductCNName";
		public static final String KEY_SALEPRICE = "SalePrice";
		public static final String KEY_ACTUALNUM = "ActualNum";
		public static final String KEY_TIMESTAMP = "TimeStamp";
	}

	private TableReckoningProductsInfo()
	{
	}

	public void onCreate(SQLiteDatabase db)
	{
		// ProductID is INTEGER PRIMARY KEY, so it is the rowid and each product ID can be stored
		// only once. The TimeStamp type name contains no keyword SQLite maps to another affinity,
		// so the column gets NUMERIC affinity; values are read back with getLong. This method does
		// not build the indexes; only onCreateIndex does.
		String sql = "CREATE TABLE " + mTableName
				+ "(" + ReckoningProductInfoColumns.KEY_PRODUCTID + " INTEGER PRIMARY KEY," 
				+ ReckoningProductInfoColumns.KEY_AMOUNT + " INTEGER,"
				+ ReckoningProductInfoColumns.KEY_BARCODE + " TEXT,"
				+ ReckoningProductInfoColumns.KEY_BRANDID + " TEXT,"
				+ ReckoningProductInfoColumns.KEY_PRICE + " FLOAT,"
				+ ReckoningProductInfoColumns.KEY_PRODUCTCNNAME + " TEXT,"
				+ ReckoningProductInfoColumns.KEY_SELFCODE + " TEXT,"
				+ ReckoningProductInfoColumns.KEY_SALEPRICE + " FLOAT,"
				+ ReckoningProductInfoColumns.KEY_ACTUALNUM + " INTEGER,"
				+ ReckoningProductInfoColumns.KEY_TIMESTAMP + " TimeStamp);";

		db.execSQL(sql);
	}

	/**
	 * The steps add up. Each block runs for every old version below its threshold, except that a
	 * table recreated by the first block already has TimeStamp, so upgrading
	 * from version 10 adds the TimeStamp column and then the indexes.
	 */
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// From 5, for example, the table is rebuilt empty, the middle block is skipped and the
		// indexes are then added.
		if(oldVersion < 7)
		{
			db.execSQL("DROP TABLE IF EXISTS " + mTableName);

			onCreate(db);
		}
		if(oldVersion >= 7 && oldVersion < 14)
		{
			db.execSQL(" ALTER TABLE " + mTableName + " ADD COLUMN TimeStamp TimeStamp ");
		}
		// From 14 only the indexes are added; from 15 upward nothing changes.
		if(oldVersion < 15)
		{
			onCreateIndex(db);
		}
	}

	/**
	 * Writes all ten columns, ProductID included, so an update rewrites the key with the same
	 * value it was matched on.
	 */
	private void productInfoToValues(ProductInfo dpinfo, ContentValues values)
	{
		values.put(ReckoningProductInfoColumns.KEY_PRODUCTID, dpinfo.getProductID());
		values.put(ReckoningProductInfoColumns.KEY_AMOUNT, dpinfo.getAmount());
		values.put(ReckoningProductInfoColumns.KEY_BARCODE, dpinfo.getBarCode());
		values.put(ReckoningProductInfoColumns.KEY_SELFCODE, dpinfo.getSelfCode());
		values.put(ReckoningProductInfoColumns.KEY_BRANDID, dpinfo.getBrandID());
		values.put(ReckoningProductInfoColumns.KEY_PRICE, dpinfo.getPrice());
		values.put(ReckoningProductInfoColumns.KEY_PRODUCTCNNAME, dpinfo.getProductCNName());
		values.put(ReckoningProductInfoColumns.KEY_SALEPRICE, dpinfo.getSalePrice());	
		values.put(ReckoningProductInfoColumns.KEY_ACTUALNUM, dpinfo.getActualNum());	
		values.put(ReckoningProductInfoColumns.KEY_TIMESTAMP, dpinfo.getTimeStamp());	
	}

	private ProductInfo cursortoProductInfo(Cursor cur)
	{
		// Columns are read by name, so their order in the query result does not matter.
		ProductInfo dpinfo = new ProductInfo();

		int index = cur.getColumnIndex(ReckoningProductInfoColumns.KEY_AMOUNT);
		int amount = cur.getInt(index);
		dpinfo.setAmount(amount);

		index = cur.getColumnIndex(ReckoningProductInfoColumns.KEY_BARCODE);
		String barCode = cur.getString(index);
		dpinfo.setBarCode(barCode);

		index = cur.getColumnIndex(ReckoningProductInfoColumns.KEY_SELFCODE);
		String selfCode = cur.getString(index);
		dpinfo.setSelfCode(selfCode);

		index = cur.getColumnIndex(ReckoningProductInfoColumns.KEY_BRANDID);
		int brandid = cur.getInt(index);
		dpinfo.setBrandID(brandid);

		index = cur.getColumnIndex(ReckoningProductInfoColumns.KEY_PRICE);
		float price = cur.getFloat(index);
		dpinfo.setPrice(price);

		index = cur.getColumnIndex(ReckoningProductInfoColumns.KEY_PRODUCTCNNAME);
		String productname = cur.getString(index);
		dpinfo.setProductCNName(productname);

		index = cur.getColumnIndex(ReckoningProductInfoColumns.KEY_PRODUCTID);
		int productid = cur.getInt(index);
		dpinfo.setProductID(productid);

		index = cur.getColumnIndex(ReckoningProductInfoColumns.KEY_SALEPRICE);
		float saleprice = cur.getFloat(index);
		dpinfo.setSalePrice(saleprice);

		index = cur.getColumnIndex(ReckoningProductInfoColumns.KEY_ACTUALNUM);
		int actualnum = cur.getInt(index);
		dpinfo.setActualNum(actualnum);
		
		index = cur.getColumnIndex(ReckoningProductInfoColumns.KEY_TIMESTAMP);
		long timestamp =cur.getLong(index);
		dpinfo.setTimeStamp(timestamp);

		return dpinfo;
	}

	/**
	 * Inserts at most maxCnt leading entries of list, with no limit when maxCnt is zero or less,
	 * and returns the number inserted, or 0 if any row fails.
	 */
	public synchronized int insert(DatabaseAdapter adapter, List<ProductInfo> list,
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

		for (int i = 0; i < len; i++)
		{
			ContentValues values = new ContentValues();
			ProductInfo info = list.get(i);

			productInfoToValues(info, values);

			userArray[i] = values;
		}

		int result = 0;

		usrDB.beginTransaction();

		try
		{
			int size = userArray.length;
			for (int i = 0; i < size; i++)
			{
				// SQLiteDatabase.insert returns -1 on a failed row, such as a ProductID already
				// stored; returning here skips setTransactionSuccessful, so endTransaction in
				// finally rolls back the whole batch. For product IDs 1, 2, 2 the third insert
				// fails, rows 1 and 2 are undone and the result is 0.
				if (usrDB.insert(mTableName, null, userArray[i]) < 0)
					return 0;
				result++;
			}
			usrDB.setTransactionSuccessful();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			result = 0;
		}
		finally
		{
			usrDB.endTransaction();
		}

		return result;
	}


	/**
	 * Inserts or updates each non-null entry by ProductID, one statement at a time with no
	 * surrounding transaction, so entries written before an exception stay written while the
	 * method returns false.
	 */
	public synchronized boolean updatePorductInfos(DatabaseAdapter adapter, List<ProductInfo> infos)
	{
		if(adapter == null || infos == null || infos.size() == 0)
			return false;

		int result = 0;

		SQLiteDatabase usrDB = adapter.getDatabase();
		if(usrDB == null)
			return false;

		for(int i = 0; i< infos.size(); i++)
		{
			ProductInfo tmpInfo = infos.get(i);

			if(null != tmpInfo)
			{
				String whereClause = ReckoningProductInfoColumns.KEY_PRODUCTID + "=?";

				String[] whereArgs = { Integer.toString(tmpInfo.getProductID()) };

				ContentValues values = new ContentValues();
				productInfoToValues(tmpInfo, values);

				try
				{
					// The lookup cursor is closed as soon as its row count is read, before the
					// insert or update runs.
					Cursor curDoc = usrDB.query(mTableName, null, whereClause, whereArgs, null, null, null);
					boolean exists = curDoc != null && curDoc.getCount() > 0;
					if (curDoc != null)
						curDoc.close();
					if (!exists)
					{
						long ret = usrDB.insert(mTableName, null, values);

						if (ret > 0)
							result = 1;
					}
					else
					{
						// result is overwritten for each entry, by the update count or by 1 after
						// a successful insert, while a failed insert leaves it unchanged; the
						// returned boolean therefore follows the later entries, not a total.
						result = usrDB.update(mTableName, values, whereClause, whereArgs);
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
					return false;
				}
			}
		}

		if(result > 0)
			return true;

		return false;
	}

	/**
	 * Upserts one product by ProductID and returns true only when exactly one row was inserted or
	 * updated; as ProductID is the key, at most one row can match. info must not be null, since
	 * its ProductID is read before any check.
	 */
	public synchronized boolean updatePorductInfo(DatabaseAdapter adapter, ProductInfo info)
	{
		if(adapter == null)
			return false;

		int result = 0;

		SQLiteDatabase usrDB = adapter.getDatabase();
		if(usrDB == null)
			return false;

		String whereClause = ReckoningProductInfoColumns.KEY_PRODUCTID + "=?";

		String[] whereArgs = { Integer.toString(info.getProductID()) };

		ContentValues values = new ContentValues();
		productInfoToValues(info, values);

		try
		{
			Cursor curDoc = usrDB.query(mTableName, null, whereClause, whereArgs, null, null, null);
			boolean exists = curDoc != null && curDoc.getCount() > 0;
			if (curDoc != null)
				curDoc.close();
			if (!exists)
			{
				long ret = usrDB.insert(mTableName, null, values);

				if (ret > 0)
					result = 1;
			}
			else
			{
				result = usrDB.update(mTableName, values, whereClause, whereArgs);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return false;
		}

		if(result == 1)
			return true;

		return false;
	}

	/**
	 * Returns a new ProductInfo, never null; when the adapter or database is missing, the ID is
	 * absent or the query fails, its fields keep their default values.
	 */
	public synchronized ProductInfo getProductsById(DatabaseAdapter adapter, int productid)
	{
		ProductInfo  dpinfo = new ProductInfo();

		if (adapter == null )
			return dpinfo;

		SQLiteDatabase usrDB = adapter.getDatabase();
		if (usrDB == null)
			return dpinfo;

		Cursor cur = null;

		String whereClause = ReckoningProductInfoColumns.KEY_PRODUCTID + "=?";

		String[] whereArgs = { Integer.toString(productid) };

		try
		{
			cur = usrDB.query(mTableName, null, whereClause, whereArgs, null, null, null);

			if (cur != null && cur.getCount() > 0)
			{
				if (cur.moveToFirst())
				{
					do
					{
						// The loop keeps the last row read; with ProductID as key there is at most
						// one.
						dpinfo = cursortoProductInfo(cur);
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

		return dpinfo;
	}


	/**
	 * Rows come back ordered by TimeStamp, largest first, in a new list that is empty on any
	 * failure.
	 */
	public synchronized ArrayList<ProductInfo> getProductInfos(DatabaseAdapter adapter)
	{
		ArrayList<ProductInfo> arrayList = new ArrayList<ProductInfo>();
		if (adapter == null)
			return arrayList;

		SQLiteDatabase usrDB = adapter.getDatabase();
		if (usrDB == null)
			return arrayList;

		Cursor cur = null;

		try
		{
			cur = usrDB.query(mTableName, null, null, null, null, null, ReckoningProductInfoColumns.KEY_TIMESTAMP +" desc");

			if (cur != null && cur.getCount() > 0)
			{
				if (cur.moveToFirst())
				{
					do
					{
						ProductInfo dpinfo = cursortoProductInfo(cur);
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
	 * adapter is not checked, so a null one throws NullPointerException; the result is null when
	 * there is no database or the query throws. The aggregate yields one row: for three rows with
	 * ActualNum 2, 5 and 1 the map holds pcid 3 and psa 8. On an empty table the count is 0 and
	 * the sum is NULL.
	 */
	public synchronized HashMap<String, Integer> getProductsCount(DatabaseAdapter adapter)
	{
		HashMap<String, Integer> map = new HashMap<String, Integer>();
		SQLiteDatabase usrDB = adapter.getDatabase();
		if (usrDB == null)
			return null;

		Cursor cur = null;
		try
		{
			String sql = "select count("
					+ ReckoningProductInfoColumns.KEY_PRODUCTID + ") s1" + ", sum("
					+ ReckoningProductInfoColumns.KEY_ACTUALNUM + ") s2"
					+ " from " + mTableName;

			cur = usrDB.rawQuery(sql, null);
			if (cur != null && cur.getCount() > 0)
			{
				if (cur.moveToFirst())
				{
					int pcid = cur.getInt(cur.getColumnIndex("s1"));
					int psa = cur.getInt(cur.getColumnIndex("s2"));
					map.put(PRODUCT_COUNT_ID, pcid);
					map.put(PRODUCT_SUM_AMOUNT, psa);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();

			return null;
		}
		finally
		{
			if (cur != null)
			{
				cur.close();
			}
		}

		return map;
	}

	/**
	 * Returns true only if a row was removed; an ID of 0, a missing database or an exception gives
	 * false, and the exception is not printed.
	 */
	public synchronized boolean delete(DatabaseAdapter adapter, int productID)
	{

		if (adapter == null || productID == 0)
			return false;

		SQLiteDatabase sqlDB = adapter.getDatabase();

		if (sqlDB == null)
			return false;

		String whereClause = ReckoningProductInfoColumns.KEY_PRODUCTID + "=?";

		String[] whereArgs = { Integer.toString(productID) };
		try
		{
			int count = sqlDB.delete(mTableName, whereClause, whereArgs);

			if (count <= 0)
				return false;
		}
		catch (Exception e)
		{
			return false;
		}

		return true;
	}

	/**
	 * Removes every row but keeps the table and its indexes.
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

	/**
	 * 创建索引
	 * 
	 * @param db
	 *            数据库
	 */
	public void onCreateIndex(SQLiteDatabase db)
	{
		// IF NOT EXISTS lets onUpgrade call this on a table that already has these indexes without
		// an error.
		String executeSql = "create index if not exists idx_reckoning_id on " 
				+ mTableName + "(" + ReckoningProductInfoColumns.KEY_PRODUCTID + ")";
		db.execSQL(executeSql);

		executeSql = "create index if not exists idx_reckoning_barcode on "
				+ mTableName + "(" + ReckoningProductInfoColumns.KEY_BARCODE + ")";
		db.execSQL(executeSql);
	}
}
