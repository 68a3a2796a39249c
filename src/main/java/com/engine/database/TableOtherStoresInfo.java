/*
 * Stores StoresInfo records in a SQLite table with an auto-increment _ID plus StoreID, Addresses,
 * StoreName and UserName columns. Updates and deletes are keyed by StoreID. Instance() hands out
 * one shared object whose onCreate and onUpgrade manage the schema. Its methods fetch the
 * SQLiteDatabase from a DatabaseAdapter and give up with an empty, zero or false result when
 * either is null. OtherStoresInfoToValues and cursortoOtherStoresInfo convert between StoresInfo
 * and rows; insert appends rows while the update methods upsert by StoreID.
 */
package com.engine.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.engine.data.StoresInfo;

import java.util.ArrayList;
import java.util.List;

public class TableOtherStoresInfo {
	/**
	 * Set from the compile-time constant TABLE_NAME, so it holds the name even though that
	 * constant is declared later.
	 */
	protected String mTableName = TABLE_NAME;
	private TableOtherStoresInfo() {}
	private static TableOtherStoresInfo mInstance = null;
	
	public static TableOtherStoresInfo Instance(){
		if(mInstance == null)
			mInstance = new TableOtherStoresInfo();
		return mInstance;
	}
	
	public void onCreate(SQLiteDatabase db) {
		String sql = "CREATE TABLE " + mTableName + "(" + BaseColumns._ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ OtherStoresInfoColumns.KEY_STOREID + " INTEGER,"
				+ OtherStoresInfoColumns.KEY_ADDRESSES + " TEXT,"
				
				+ OtherStoresInfoColumns.KEY_STORENAME + " TEXT,"
				+ OtherStoresInfoColumns.KEY_USERNAME + " TEXT" + ");";
		db.execSQL(sql);
	}
	
	/**
	 * An old version of 17 keeps the stored rows; any other old version drops the table and
	 * recreates it empty.
	 */
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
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
	 * Fills the four data columns and leaves _ID for SQLite to assign.
	 */
	private void OtherStoresInfoToValues(StoresInfo info, ContentValues onlineTestsInfo) {
		onlineTestsInfo.put(OtherStoresInfoColumns.KEY_STOREID,
				info.getStoreID());
		onlineTestsInfo.put(OtherStoresInfoColumns.KEY_ADDRESSES,
				info.getAddress());
		onlineTestsInfo.put(OtherStoresInfoColumns.KEY_STORENAME,
				info.getStoreName());
		onlineTestsInfo.put(OtherStoresInfoColumns.KEY_USERNAME,
				info.getUserName());
	}

	/**
	 * Reads the current row by column name, so column order does not matter. The cursor must
	 * already be on a row.
	 */
	private StoresInfo cursortoOtherStoresInfo(Cursor cur) {
		StoresInfo info = new StoresInfo();
		int columnIndex = cur.getColumnIndex(OtherStoresInfoColumns.KEY_ADDRESSES);
		String name = cur.getString(columnIndex);
		info.setAddress(name);
		
		columnIndex = cur.getColumnIndex(OtherStoresInfoColumns.KEY_STOREID);
		int itemID = cur.getInt(columnIndex);
		info.setStoreID(itemID);
		
		columnIndex = cur.getColumnIndex(OtherStoresInfoColumns.KEY_STORENAME);
		String atturl = cur.getString(columnIndex);
		info.setStoreName(atturl);
		
		columnIndex = cur.getColumnIndex(OtherStoresInfoColumns.KEY_USERNAME);
		String userName = cur.getString(columnIndex);
		info.setUserName(userName);
		
		return info;
	}
	
	/**
	 * Inserts at most nCount stores, or all when nCount is zero or negative, in one transaction.
	 * Returns the row count, or 0 with everything rolled back if an insert fails. With 4 stores
	 * and nCount 2, count becomes 2, the slots filled are 0 and 1, and the last two stores are
	 * skipped.
	 */
	public synchronized int insert(DatabaseAdapter adapter,
			List<StoresInfo> stores, int nCount) {
		int rc = 0;
		if (adapter == null || stores == null)
			return rc;
		int count = stores.size();
		SQLiteDatabase db = adapter.getDatabase();
		if (db == null || count < 0)
			return rc;
		if (nCount > 0 && count > nCount)
			count = nCount;

		ContentValues[] values = new ContentValues[count];
		for (StoresInfo info : stores) {
			if (0 >= count)
				break;
			ContentValues value = new ContentValues();
			OtherStoresInfoToValues(info, value);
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
					// Leaving before setTransactionSuccessful makes endTransaction roll back the
					// rows already inserted.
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
	 * Upserts each non-null store by StoreID, outside any transaction. Each update or successful
	 * insert overwrites ret, so only the last write decides the result. An exception ends the loop
	 * with false and leaves earlier writes in place.
	 */
	public synchronized boolean updateOtherStoresInfos(DatabaseAdapter adapter,
			List<StoresInfo> infos) {
		boolean rc = false;
		if (adapter == null || infos == null || infos.size() == 0) {
			return rc;
		}
		StoresInfo info = null;
		int ret = 0;
		
		SQLiteDatabase db = adapter.getDatabase();
		if (db == null)
			return rc;
		for (int i = 0; i < infos.size(); i++) {
			info = infos.get(i);
			if (info == null)
				continue;

			String where = OtherStoresInfoColumns.KEY_STOREID + "=?";
			String[] selectArgs = { Integer.toString(info.getStoreID()) };

			ContentValues values = new ContentValues();
			OtherStoresInfoToValues(info, values);
			
			try {
				// If StoreID 7 already has two rows, update changes both and returns 2, so the
				// method reports false although the write succeeded.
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
	 * Single-store upsert. Returns true when exactly one row was updated or a new row was
	 * inserted.
	 */
	public synchronized boolean updateOtherStoresInfo(DatabaseAdapter adapter,
			StoresInfo info) {
		boolean rc = false;
		if (adapter == null || info == null) {
			return rc;
		}

		SQLiteDatabase db = adapter.getDatabase();
		if (db == null)
			return rc;
	
			String where = OtherStoresInfoColumns.KEY_STOREID + "=?";
			String[] selectArgs = { Integer.toString(info.getStoreID()) };

			ContentValues values = new ContentValues();
			OtherStoresInfoToValues(info, values);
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
	 * Returns all stores in insertion order (_ID ascending). On an exception it returns whatever
	 * was read before it.
	 */
	public synchronized ArrayList<StoresInfo> getOtherStoresInfos(
			DatabaseAdapter adapter) {
		ArrayList<StoresInfo> list = new ArrayList<StoresInfo>();
		Cursor cur = null;

		if (adapter == null)
			return list;
		SQLiteDatabase db = adapter.getDatabase();
		if (db == null)
			return list;
		StoresInfo setinfo = null;

		try {
			cur = db.query(mTableName, null, null, null, null, null,
					BaseColumns._ID + " asc");
			if (cur == null || cur.getCount() <= 0)
				return list;
			if (cur.moveToFirst()) {
				do {
					setinfo = cursortoOtherStoresInfo(cur);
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
	 * Deletes every row with this StoreID and returns whether any were removed. StoreID 0 is
	 * refused, and errors are swallowed as false.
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
		
			String where = OtherStoresInfoColumns.KEY_STOREID + "=?";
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
	 * Empties the table without dropping it.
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

	private static final String TABLE_NAME = "otherstoreinfo";

	/**
	 * Column names used by the schema, the where clauses and the cursor reads; _ID comes from
	 * BaseColumns.
	 */
	protected interface OtherStoresInfoColumns extends BaseColumns {
		public static final String KEY_STOREID = "StoreID";
		public static final String KEY_USERNAME = "UserName";
		public static final String KEY_ADDRESSES = "Addresses";
		public static final String KEY_STORENAME = "StoreName";
	}
}
