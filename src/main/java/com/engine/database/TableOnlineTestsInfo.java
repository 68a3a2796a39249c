/*
 * Stores ExamInfo records in a SQLite table, one row each, with an auto-increment _ID plus ID,
 * Remark, Status and Url columns. Instance() hands out one shared object. Its onCreate and
 * onUpgrade manage the schema. Most of its methods take a DatabaseAdapter, fetch its
 * SQLiteDatabase and give up with an empty, null, zero or false result when either is missing.
 * OnlineTestsInfoToValues and cursortoOnlineTestsInfo convert between ExamInfo and rows for every
 * insert, update and read. The ID column is not unique, so bulk insert can add rows with an ID
 * already stored, while the update methods upsert by ID.
 */
package com.engine.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.engine.data.ExamInfo;

import java.util.ArrayList;
import java.util.List;

public class TableOnlineTestsInfo {
	/**
	 * Set from the compile-time constant TABLE_NAME, so it holds the name even though that
	 * constant is declared further down.
	 */
	protected String mTableName = TABLE_NAME;
	private TableOnlineTestsInfo() {}
	private static TableOnlineTestsInfo mInstance = null;
	
	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static TableOnlineTestsInfo Instance(){
		if(mInstance == null)
			mInstance = new TableOnlineTestsInfo();
		return mInstance;
	}
	
	public void onCreate(SQLiteDatabase db) {
		// ID has no UNIQUE constraint, so the table can hold several rows with the same ID; only
		// _ID identifies a row.
		String sql = "CREATE TABLE " + mTableName + "(" + BaseColumns._ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ TableOnlineTestsInfoColumns.KEY_ID + " INTEGER,"
				+ TableOnlineTestsInfoColumns.KEY_REMARK + " TEXT,"
				
				+ TableOnlineTestsInfoColumns.KEY_STATUS + " INTEGER,"
				+ TableOnlineTestsInfoColumns.KEY_URL + " TEXT" + ");";
		db.execSQL(sql);
	}
	
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// An old version of 17 keeps the table and its rows. Any other old version drops the
		// table, losing every row, and recreates it empty.
		switch (oldVersion) {
		case 17:
			break;
		default:
			db.execSQL("DROP TABLE IF EXISTS " + mTableName);
			onCreate(db);
			break;
		}
	}
	
	/**
	 * Fills only the four data columns, leaving _ID for SQLite to assign on insert.
	 */
	private void OnlineTestsInfoToValues(ExamInfo info, ContentValues onlineTestsInfo) {
		onlineTestsInfo.put(TableOnlineTestsInfoColumns.KEY_ID,
				info.getID());
		onlineTestsInfo.put(TableOnlineTestsInfoColumns.KEY_REMARK,
				info.getRemark());
		onlineTestsInfo.put(TableOnlineTestsInfoColumns.KEY_URL,
				info.getUrl());
		onlineTestsInfo.put(TableOnlineTestsInfoColumns.KEY_STATUS,
				info.getStatus());
	}

	/**
	 * Reads the current row by column name, so the column order in the cursor does not matter. The
	 * cursor must already be positioned on a row.
	 */
	private ExamInfo cursortoOnlineTestsInfo(Cursor cur) {
		ExamInfo info = new ExamInfo();
		int columnIndex = cur.getColumnIndex(TableOnlineTestsInfoColumns.KEY_ID);
		int itemID = cur.getInt(columnIndex);
		info.setID(itemID);
		
		columnIndex = cur.getColumnIndex(TableOnlineTestsInfoColumns.KEY_REMARK);
		String Note = cur.getString(columnIndex);
		info.setRemark(Note);
		
		columnIndex = cur.getColumnIndex(TableOnlineTestsInfoColumns.KEY_URL);
		String atturl = cur.getString(columnIndex);
		info.setUrl(atturl);
		
		columnIndex = cur.getColumnIndex(TableOnlineTestsInfoColumns.KEY_STATUS);
		int status = cur.getInt(columnIndex);
		info.setStatus(status);
		
		return info;
	}
	
	/**
	 * Inserts at most nCount entries in one transaction, or all of them when nCount is zero or
	 * negative. Returns the number of rows added, or 0 if any insert fails or throws, in which
	 * case the whole batch is rolled back.
	 */
	public synchronized int insert(DatabaseAdapter adapter,
			List<ExamInfo> onlinetests, int nCount) {
		int rc = 0;
		if (adapter == null || onlinetests == null)
			return rc;
		int count = onlinetests.size();
		SQLiteDatabase db = adapter.getDatabase();
		if (db == null || count < 0)
			return rc;
		if (nCount > 0 && count > nCount)
			count = nCount;

		// count works as a countdown index. With count 3 the slots filled are 3-3=0, 3-2=1 and
		// 3-1=2, and the loop breaks once count hits 0, so a list of 5 with nCount 3 stores only
		// its first three entries.
		ContentValues[] values = new ContentValues[count];
		for (ExamInfo info : onlinetests) {
			if (0 >= count)
				break;
			ContentValues value = new ContentValues();
			OnlineTestsInfoToValues(info, value);
			values[values.length - count] = value;
			count--;
		}

		db.beginTransaction();
		long ret = 0;
		try {
			int numValues = values.length;
			for (int i = 0; i < numValues; i++) {
				ret = db.insert(mTableName, null, values[i]);
				if (ret >= 0)
					rc++;
				else {
					// Returning here skips setTransactionSuccessful, so endTransaction in finally
					// rolls back the rows already inserted.
					return 0;
				}
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			rc = 0;
		} finally {
			// End the transaction.
			db.endTransaction();
		}

		return rc;
	}
	
	/**
	 * Upserts each non-null entry by ID without a transaction: a matching row is updated,
	 * otherwise a new row is inserted. Each update and each successful insert overwrites ret, so
	 * the result reflects only the last such write. An exception stops the loop and returns false,
	 * but earlier writes stay.
	 */
	public synchronized boolean updateOnlineClassInfos(DatabaseAdapter adapter,
			List<ExamInfo> infos) {
		boolean rc = false;
		if (adapter == null || infos == null || infos.size() == 0) {
			return rc;
		}
		ExamInfo info = null;
		int ret = 0;
		
		SQLiteDatabase db = adapter.getDatabase();
		if (db == null)
			return rc;
		for (int i = 0; i < infos.size(); i++) {
			info = infos.get(i);
			if (info == null)
				continue;

			String where = TableOnlineTestsInfoColumns.KEY_ID + "=?";
			String[] selectArgs = { Integer.toString(info.getID()) };

			ContentValues values = new ContentValues();
			OnlineTestsInfoToValues(info, values);
			
			try {
				// update returns the number of rows it changed. If ID 5 is stored twice, ret
				// becomes 2 and the method returns false even though both rows were written.
				if (DatabaseUtils.queryNumEntries(db, mTableName, where, selectArgs) > 0)
					ret = db.update(mTableName, values, where, selectArgs);
				else {
					if (db.insert(mTableName, null, values) > 0)
						ret = 1;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return rc;
			}

		}

		return (ret == 1);

	}

	/**
	 * Same upsert for a single entry. Returns true only when exactly one row was updated or a row
	 * was inserted.
	 */
	public synchronized boolean updateOnlineClassInfo(DatabaseAdapter adapter,
			ExamInfo info) {
		boolean rc = false;
		if (adapter == null || info == null) {
			return rc;
		}

		SQLiteDatabase db = adapter.getDatabase();
		if (db == null)
			return rc;
	
			String where = TableOnlineTestsInfoColumns.KEY_ID + "=?";
			String[] selectArgs = { Integer.toString(info.getID()) };

			ContentValues values = new ContentValues();
			OnlineTestsInfoToValues(info, values);
			int ret = 0;
			try {
				if (DatabaseUtils.queryNumEntries(db, mTableName, where, selectArgs) > 0)
					ret = db.update(mTableName, values, where, selectArgs);
				else {
					if (db.insert(mTableName, null, values) > 0)
						ret = 1;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return rc;
			}

		rc = (ret == 1);
		return rc;

	}
	
	/**
	 * Returns every row stored under ID, oldest first by _ID, because insert can store one ID more
	 * than once. On an exception it returns the rows read so far.
	 */
	public synchronized ArrayList<ExamInfo> getOnlineTestsInfoById(
			DatabaseAdapter adapter, int ID) {
		ArrayList<ExamInfo> list = new ArrayList<ExamInfo>();
		Cursor cur = null;

		if (adapter == null)
			return list;
		SQLiteDatabase db = adapter.getDatabase();
		if (db == null)
			return list;
		ExamInfo setinfo = null;
		String where = TableOnlineTestsInfoColumns.KEY_ID + "=?";
		String[] selectArgs = { Integer.toString(ID) };
		try {
			cur = db.query(mTableName, null, where, selectArgs, null, null,
					BaseColumns._ID + " asc");
			if (cur == null || cur.getCount() <= 0)
				return list;
			if (cur.moveToFirst()) {
				do {
					setinfo = cursortoOnlineTestsInfo(cur);
					
					list.add(setinfo);

				} while (cur.moveToNext());
			}

		} catch (Exception e) {

			e.printStackTrace();
		} finally {
			if (cur != null)
				cur.close();
		}

		return list;
	}

	/**
	 * Returns all rows with the highest ID first, or an empty list when nothing is stored.
	 */
	public ArrayList<ExamInfo> getOnlineTestsInfos(DatabaseAdapter adapter) {
		ArrayList<ExamInfo> list = new ArrayList<ExamInfo>();
		Cursor cur = null;

		if (adapter == null)
			return list;
		SQLiteDatabase db = adapter.getDatabase();
		if (db == null)
			return list;
		ExamInfo setinfo = null;

		try {
			cur = db.query(mTableName, null, null, null, null, null,
					TableOnlineTestsInfoColumns.KEY_ID + " desc");
			if (cur == null || cur.getCount() <= 0)
				return list;
			if (cur.moveToFirst()) {
				do {
					setinfo = cursortoOnlineTestsInfo(cur);
					list.add(setinfo);
				} while (cur.moveToNext());
			}

		} catch (Exception e) {

			e.printStackTrace();
		} finally {
			if (cur != null)
				cur.close();
		}
		return list;
	}
	
	/**
	 * Returns null only when no database is available. With no match it returns a new ExamInfo.
	 * With several matches it keeps the last row the cursor yields, and since no order is
	 * requested, which row that is is not fixed.
	 */
	public ExamInfo getOnlineTestsInfo(DatabaseAdapter adapter, int examid) {
		ExamInfo info = new ExamInfo();
		Cursor cur = null;

		if (adapter == null)
			return null;
		SQLiteDatabase db = adapter.getDatabase();
		if (db == null)
			return null;

		String where = TableOnlineTestsInfoColumns.KEY_ID + "=?";
		String[] selectArgs = { Integer.toString(examid) };

		try {
			cur = db.query(mTableName, null, where, selectArgs, null, null, null);
			if (cur == null || cur.getCount() <= 0)
				return info;

			if (cur.moveToFirst()) {
				do {
					info = cursortoOnlineTestsInfo(cur);
				} while (cur.moveToNext());
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cur != null)
				cur.close();
		}
		return info;
	}

	/**
	 * Deletes every row with the given ID and reports whether any were removed. ID 0 is refused
	 * without touching the table, and exceptions are swallowed and reported as false.
	 */
	public synchronized boolean delete(DatabaseAdapter adapter, int ID) {
		boolean rc = false;
		if (adapter == null)
			return rc;
		if (ID == 0) {
			return rc;

		}

		SQLiteDatabase db = adapter.getDatabase();
		if (db == null)
			return rc;
		
			String where = TableOnlineTestsInfoColumns.KEY_ID + "=?";
			String[] selectArgs = { Integer.toString(ID) };

			int num = 0;
			try {
				num = db.delete(mTableName, where, selectArgs);
				if (num > 0)
					rc = true;
			} catch (Exception e) {
			}
		
		return rc;
	}

	/**
	 * Removes every row but keeps the table and its schema.
	 */
	public synchronized void delete(DatabaseAdapter adapter) {

		if (adapter == null)
			return;
		SQLiteDatabase db = adapter.getDatabase();
		if (db != null) {
			try {
				db.delete(mTableName, null, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private static final String TABLE_NAME = "onlinetestsinfo";

	/**
	 * Column names shared by the schema, the where clauses and the cursor reads; BaseColumns
	 * supplies _ID.
	 */
	protected interface TableOnlineTestsInfoColumns extends BaseColumns {
		public static final String KEY_ID = "ID";
		public static final String KEY_REMARK = "Remark";
		public static final String KEY_STATUS = "Status";
		public static final String KEY_URL = "Url";
	}
}
