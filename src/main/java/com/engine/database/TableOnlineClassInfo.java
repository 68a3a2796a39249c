/*
 * Stores online class records in a SQLite table, one row per OnlineClassInfo. Writes pass through
 * OnlineClassInfoToValues and reads through cursortoOnlineClassInfo. Callers get the single object
 * from Instance and pass a DatabaseAdapter to each operation; a null adapter or database gives an
 * empty list, false or null instead of an error. onCreate builds the full schema, and onUpgrade
 * adds the two question bank columns to tables made before version 6. Lookups match the class's
 * own ID column, and lists come back in _ID order, which is insertion order.
 */
package com.engine.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.engine.data.OnlineClassInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The synchronized methods lock the single instance. getOnlineClassInfo, onCreate and onUpgrade
 * take no lock.
 */
public class TableOnlineClassInfo
{
	private TableOnlineClassInfo()
	{
	}

	private static final String TABLE_NAME = "onlineclassinfo";

	/**
	 * Created on the first Instance() call and reused after that.
	 */
	private static TableOnlineClassInfo mInstance = null;

	/**
	 * @Description: 获得本实体类的单一实例
	 */
	public static TableOnlineClassInfo Instance()
	{
		if (mInstance == null)
		{
			mInstance = new TableOnlineClassInfo();
		}
		return mInstance;
	}

	/**
	 * Includes the BAQuestionBank columns, so a newly created table needs no upgrade step. There
	 * is no IF NOT EXISTS, so the table must not already exist.
	 */
	public void onCreate(SQLiteDatabase db)
	{
		String createSQL = "CREATE TABLE " + mTableName + "("
				+ TableOnlineClassInfoColumns._ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ TableOnlineClassInfoColumns.KEY_ID + " INTEGER,"
				+ TableOnlineClassInfoColumns.KEY_REMARK + " TEXT,"
				+ TableOnlineClassInfoColumns.KEY_TITLE + " TEXT,"
				+ TableOnlineClassInfoColumns.KEY_DATETIME + " TEXT,"
				+ TableOnlineClassInfoColumns.KEY_TITLEPIC + " TEXT,"
				+ TableOnlineClassInfoColumns.KEY_UPDATETIME + " TEXT,"
				+ TableOnlineClassInfoColumns.KEY_SUMMARY + " TEXT,"
				+ TableOnlineClassInfoColumns.KEY_BAQUESTIONBANKID + " INTEGER,"
				+ TableOnlineClassInfoColumns.KEY_BAQUESTIONBANKURL + " TEXT,"
				+ TableOnlineClassInfoColumns.KEY_URL + " TEXT" + ");";
		db.execSQL(createSQL);

	}

	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
        try{
            // Before 5, both question bank columns are added. At exactly 5, only the URL column is
            // added. Above 5, nothing is done. For example, upgrading from 3 adds two columns and
            // upgrading from 5 adds one. The columns are added without a declared type.
            if (oldVersion < 5) {
                db.execSQL("ALTER TABLE " + mTableName + " ADD COLUMN " + TableOnlineClassInfoColumns.KEY_BAQUESTIONBANKID);
                db.execSQL("ALTER TABLE " + mTableName + " ADD COLUMN " + TableOnlineClassInfoColumns.KEY_BAQUESTIONBANKURL);
            }
            else if (oldVersion == 5) {
                // Any failure here, such as a column that already exists, is swallowed and the
                // table is left as it is.
                db.execSQL("ALTER TABLE " + mTableName + " ADD COLUMN " + TableOnlineClassInfoColumns.KEY_BAQUESTIONBANKURL);
            }
        }
        catch (Exception e){

        }

	}

	protected String mTableName = TABLE_NAME;

	/**
	 * These names serve both the CREATE statement and the cursor lookups. Renaming one changes the
	 * schema of new tables only, while existing tables keep the old column name.
	 */
	protected interface TableOnlineClassInfoColumns extends BaseColumns
	{
		String KEY_ID = "ID";
		String KEY_REMARK = "Remark";
		String KEY_TITLE = "Title";
		String KEY_TITLEPIC = "TitlePic";
		String KEY_DATETIME = "DateTime";
		String KEY_UPDATETIME = "UpdataTime";
		String KEY_URL = "Url";
		String KEY_SUMMARY = "Summary";
		String KEY_BAQUESTIONBANKID = "BAQuestionBankID";
		String KEY_BAQUESTIONBANKURL = "BAQuestionBankUrl";
	}

	/**
	 * @Description: 将Onlineclassinfo转换为ContentValues
	 * @param: @param entity
	 * @param: @param values
	 */
	private void OnlineClassInfoToValues(OnlineClassInfo entity,
			ContentValues values)
	{
		// Copies all ten fields except _ID, which the database assigns. A null entity throws a
		// NullPointerException.
		values.put(TableOnlineClassInfoColumns.KEY_ID, entity.getID());
		values.put(TableOnlineClassInfoColumns.KEY_DATETIME,
				entity.getDateTime());
		values.put(TableOnlineClassInfoColumns.KEY_REMARK, entity.getRemark());
		values.put(TableOnlineClassInfoColumns.KEY_TITLE, entity.getTitle());
		values.put(TableOnlineClassInfoColumns.KEY_TITLEPIC,
				entity.getTitlePic());
		values.put(TableOnlineClassInfoColumns.KEY_URL, entity.getUrl());
		values.put(TableOnlineClassInfoColumns.KEY_SUMMARY,
				entity.getSummary());
		values.put(TableOnlineClassInfoColumns.KEY_UPDATETIME,
				entity.getUpdataTime());
		values.put(TableOnlineClassInfoColumns.KEY_BAQUESTIONBANKID,
				entity.getBAQuestionBankID());
		values.put(TableOnlineClassInfoColumns.KEY_BAQUESTIONBANKURL,
				entity.getBAQuestionBankUrl());

	}

	/**
	 * @Description: 将cursor转化为entity
	 * @param: @param cur
	 * @param: @return
	 */
	private OnlineClassInfo cursortoOnlineClassInfo(Cursor cur)
	{
		// Reads the current row by column name and does not move the cursor; the caller positions
		// it first.
		OnlineClassInfo entity = new OnlineClassInfo();

		int index = cur
				.getColumnIndex(TableOnlineClassInfoColumns.KEY_DATETIME);
		entity.setDateTime(cur.getString(index));

		index = cur.getColumnIndex(TableOnlineClassInfoColumns.KEY_ID);
		entity.setID(cur.getInt(index));

		index = cur.getColumnIndex(TableOnlineClassInfoColumns.KEY_REMARK);
		entity.setRemark(cur.getString(index));

		index = cur.getColumnIndex(TableOnlineClassInfoColumns.KEY_TITLE);
		entity.setTitle(cur.getString(index));

		index = cur.getColumnIndex(TableOnlineClassInfoColumns.KEY_SUMMARY);
		entity.setSummary(cur.getString(index));

		index = cur.getColumnIndex(TableOnlineClassInfoColumns.KEY_TITLEPIC);
		entity.setTitlePic(cur.getString(index));

		index = cur.getColumnIndex(TableOnlineClassInfoColumns.KEY_URL);
		entity.setUrl(cur.getString(index));
		
		index = cur.getColumnIndex(TableOnlineClassInfoColumns.KEY_UPDATETIME);
		entity.setUpdataTime(cur.getString(index));

		index = cur.getColumnIndex(TableOnlineClassInfoColumns.KEY_BAQUESTIONBANKID);
		entity.setBAQuestionBankID(cur.getInt(index));

		index = cur.getColumnIndex(TableOnlineClassInfoColumns.KEY_BAQUESTIONBANKURL);
		entity.setBAQuestionBankUrl(cur.getString(index));

		return entity;
	}

	/**
	 * @Description: 往数据库中插入数据：OnlineClassInfo
	 * @param:
	 * @param:
	 */
	public synchronized int insert(DatabaseAdapter adapter,
			List<OnlineClassInfo> entitys, int maxCount)
	{
		// Returns the number of rows inserted, or 0 on any failure. A maxCount of 0 or less means
		// no limit, so 4 entities with maxCount 2 insert 2 and return 2.
		int len = 0;
		if (adapter == null || entitys == null)
		{
			return len;
		}

		int count = entitys.size();
		SQLiteDatabase db = adapter.getDatabase();
		if (db == null || count < 0)
		{
			return len;
		}

		if (maxCount > 0 && count > maxCount)
		{
			count = maxCount;
		}

		// The values are built before the transaction, so a null entity throws out of the method
		// uncaught.
		ContentValues[] values = new ContentValues[count];

		for (int i = 0; i < count; ++i)
		{
			ContentValues value = new ContentValues();
			OnlineClassInfo entity = entitys.get(i);

			OnlineClassInfoToValues(entity, value);
			values[i] = value;
		}

		db.beginTransaction();
		try
		{
			for (ContentValues v : values)
			{
				// Returning inside the try still ends the transaction in finally without marking
				// it successful, so the rows inserted in this call roll back.
				if (db.insert(mTableName, null, v) < 0L)
				{
					len = 0;
					return len;
				}
				len++;
			}
			db.setTransactionSuccessful();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			len = 0;
		}
		finally
		{
			db.endTransaction();
		}
		return len;
	}

	public synchronized boolean updateOnlineClassInfos(
			DatabaseAdapter adapter, List<OnlineClassInfo> entitys)
	{
		if (adapter == null || entitys == null || entitys.size() == 0)
		{
			return false;
		}
		SQLiteDatabase db = adapter.getDatabase();
		if (db == null)
		{
			return false;
		}
		// ret is overwritten on each pass, so the result reflects only the last non-null entity.
		// It is true when that entity's update changed exactly one row or its insert succeeded.
		// For example, if the last ID matches two stored rows, the result is false. There is no
		// transaction, so an exception returns false but keeps earlier writes.
		int ret = 0;
		OnlineClassInfo entity;
		for (int i = 0; i < entitys.size(); i++)
		{
			entity = entitys.get(i);
			if (entity == null)
			{
				continue;
			}
			String where = TableOnlineClassInfoColumns.KEY_ID + "=?";
			String[] args = new String[]
			{ Integer.toString(entity.getID()) };
			ContentValues values = new ContentValues();
			OnlineClassInfoToValues(entity, values);
			try
			{
				if (DatabaseUtils.queryNumEntries(db, mTableName, where, args) > 0)
				{
					ret = db.update(mTableName, values, where, args);
				}
				else if (db.insert(mTableName, null, values) > 0L)
				{
					ret = 1;
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				return false;
			}
		}
		return ret == 1;
	}

	/**
	 * Returns every row ordered by _ID, oldest insert first. On error it returns the rows read so
	 * far.
	 */
	public synchronized ArrayList<OnlineClassInfo> getOnlineClassInfos(
			DatabaseAdapter adapter)
	{
		ArrayList<OnlineClassInfo> list = new ArrayList<OnlineClassInfo>();
		if (adapter == null)
		{
			return list;
		}
		SQLiteDatabase db = adapter.getDatabase();
		if (db == null)
		{
			return list;
		}
		Cursor cur = null;
		try
		{
			cur = db.query(mTableName, null, null, null, null, null,
					TableOnlineClassInfoColumns._ID + " asc");
			if (cur != null && cur.getCount() > 0)
			{
				if (cur.moveToFirst())
				{
					do
					{
						OnlineClassInfo entity = cursortoOnlineClassInfo(cur);
						list.add(entity);
					}
					while (cur.moveToNext());
				}
			}
			return list;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return list;
		}
		finally
		{
			if (cur != null)
			{
				cur.close();
			}
		}
	}

	/**
	 * Returns the first stored class with the given ID, or null.
	 */
	public OnlineClassInfo getOnlineClassInfo(DatabaseAdapter adapter,
			int ID)
	{
		// Stays null when no row matches or the query fails. When IDs repeat, the row with the
		// lowest _ID is returned.
		OnlineClassInfo entity = null;
		if (adapter == null)
		{
			return null;
		}
		SQLiteDatabase db = adapter.getDatabase();
		if (db != null)
		{

			String where = TableOnlineClassInfoColumns.KEY_ID + "=?";
			String[] args = new String[]
			{ Integer.toString(ID) };
			Cursor cur = null;
			try
			{
				cur = db.query(mTableName, null, where, args, null, null,
						TableOnlineClassInfoColumns._ID + " asc");
				if (cur != null && cur.getCount() > 0)
				{
					if (cur.moveToFirst())
					{
						entity = cursortoOnlineClassInfo(cur);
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
		}
		return entity;
	}

	public synchronized boolean delete(DatabaseAdapter dbAdapter,
			int ID)
	{
		if (dbAdapter == null)
		{
			return false;
		}
		// An ID of 0 returns false without touching the database. Otherwise the result is true
		// when at least one row was deleted, and exceptions give false.
		if (ID == 0)
		{
			return false;
		}
		SQLiteDatabase db = dbAdapter.getDatabase();
		if (db == null)
		{
			return false;
		}
		String where = TableOnlineClassInfoColumns.KEY_ID + "=?";
		String[] args = new String[]
		{ Integer.toString(ID) };
		try
		{
			int ret = db.delete(mTableName, where, args);
			return ret > 0 ? true : false;
		}
		catch (Exception e)
		{
			return false;
		}
	}

	/**
	 * Deletes every row but keeps the table. Errors are printed and ignored.
	 */
	public synchronized void delete(DatabaseAdapter dbAdapter)
	{
		if (dbAdapter == null)
		{
			return;
		}
		SQLiteDatabase db = dbAdapter.getDatabase();
		if (db == null)
		{
			return;
		}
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
