/*
 * Stores yearly sale target records in an SQLite table, one row per record holding year, type,
 * store, staff and twelve monthly values M01 to M12. Callers get the one shared instance through
 * Instance(). onCreate and onUpgrade build or rebuild the table on a given SQLiteDatabase, and the
 * other methods obtain the database from a DatabaseAdapter. Writes turn a FindTargetInfo into
 * ContentValues through TableSaleTargetInfoToValues, and reads turn the current cursor row back
 * into a FindTargetInfo. Each public data method is synchronized on the instance and returns
 * false, null or nothing when the adapter or its database is null.
 */
package com.engine.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.engine.data.FindTargetInfo;

public class TableSaleTargetInfo {

	/**
	 * Column names shared by the write mapper and the read mapper. onCreate spells the same names
	 * as literals, so renaming a constant here without also changing the CREATE TABLE text breaks
	 * both reads and writes.
	 */
	protected interface TableSaleTargetInfoColumns extends BaseColumns {
		String KEY_STOREID = "StoreID";
		String KEY_STAFFID = "StaffID";
		String KEY_YEAR = "Year";
		String KEY_M01 = "M01";
		String KEY_M02 = "M02";
		String KEY_M03 = "M03";
		String KEY_M04 = "M04";
		String KEY_M05 = "M05";
		String KEY_M06 = "M06";
		String KEY_M07 = "M07";
		String KEY_M08 = "M08";
		String KEY_M09 = "M09";
		String KEY_M10 = "M10";
		String KEY_M11 = "M11";
		String KEY_M12 = "M12";
		String KEY_TYPE = "Type";
	}

	/**
	 * Table name used by every statement in this class, including the drop in onUpgrade.
	 */
	protected String mTableName = "saletargetinfo";

	/**
	 * Created on the first Instance() call and kept afterwards, so every caller shares one object
	 * and therefore one lock for the synchronized methods.
	 */
	private static TableSaleTargetInfo mInstance = null;
	//单例模式
	public static TableSaleTargetInfo Instance() {
		if (mInstance == null) {
			mInstance = new TableSaleTargetInfo();
		}
		return mInstance;
	}

	@SuppressWarnings("deprecation")
	private TableSaleTargetInfo() {
	}

	private static final String TABLE_NAME = "saletargetinfo";

	/**
	 * Creates the table with an autoincrement _id. M01 to M11 are declared TEXT and M12 FLOAT, so
	 * SQLite's column affinity decides how each stored value is kept, while reads always use
	 * getFloat.
	 */
	public void onCreate(SQLiteDatabase db) {
		String sql = "CREATE TABLE " 
				+ mTableName
				+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "Year TEXT,"
				+ "Type INTEGER,"
				+ "StoreID INTEGER," 
				+ "StaffID TEXT,"
				+ "M01 TEXT,"
				+ "M02 TEXT,"
				+ "M03 TEXT,"
				+ "M04 TEXT,"
				+ "M05 TEXT,"
				+ "M06 TEXT,"
				+ "M07 TEXT,"
				+ "M08 TEXT,"
				+ "M09 TEXT,"
				+ "M10 TEXT,"
				+ "M11 TEXT,"
				+ "M12 FLOAT);";
		db.execSQL(sql);
	}

	/**
	 * An old version of 17 keeps the table and its rows untouched. Any other old version drops the
	 * table, so every stored target is lost, and then recreates it empty through onCreate.
	 */
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		switch (oldVersion) {
		case 17:
			return;
		default: {
			db.execSQL("DROP TABLE IF EXISTS " + mTableName);
			onCreate(db);
		}
		}
	}

	/**
	 * Copies all sixteen data fields into values. _id is left out so that SQLite assigns it on
	 * insert.
	 */
	private void TableSaleTargetInfoToValues(FindTargetInfo info, ContentValues values) {
		values.put(TableSaleTargetInfoColumns.KEY_M01, info.getM01());
		values.put(TableSaleTargetInfoColumns.KEY_M02, info.getM02());
		values.put(TableSaleTargetInfoColumns.KEY_M03, info.getM03());
		values.put(TableSaleTargetInfoColumns.KEY_M04, info.getM04());
		values.put(TableSaleTargetInfoColumns.KEY_M05, info.getM05());
		values.put(TableSaleTargetInfoColumns.KEY_M06, info.getM06());
		values.put(TableSaleTargetInfoColumns.KEY_M07, info.getM07());
		values.put(TableSaleTargetInfoColumns.KEY_M08, info.getM08());
		values.put(TableSaleTargetInfoColumns.KEY_M09, info.getM09());
		values.put(TableSaleTargetInfoColumns.KEY_M10, info.getM10());
		values.put(TableSaleTargetInfoColumns.KEY_M11, info.getM11());
		values.put(TableSaleTargetInfoColumns.KEY_M12, info.getM12());
		values.put(TableSaleTargetInfoColumns.KEY_YEAR, info.getYear());
		values.put(TableSaleTargetInfoColumns.KEY_TYPE, info.getType());
		values.put(TableSaleTargetInfoColumns.KEY_STOREID, info.getStoreID());
		values.put(TableSaleTargetInfoColumns.KEY_STAFFID, info.getStaffID());
	}

	/**
	 * Reads the row the cursor currently points at. Each column is looked up by name, so the
	 * column order in the table or the query does not matter; the monthly values are read as
	 * floats.
	 */
	private FindTargetInfo cursortoTableSaleTargetInfo(Cursor cur) {
		FindTargetInfo info = new FindTargetInfo();

		int columnindex = cur.getColumnIndex(TableSaleTargetInfoColumns.KEY_YEAR);
		info.setYear(cur.getString(columnindex));
		columnindex = cur.getColumnIndex(TableSaleTargetInfoColumns.KEY_STOREID);
		info.setStoreID(cur.getInt(columnindex));
		columnindex = cur.getColumnIndex(TableSaleTargetInfoColumns.KEY_STAFFID);
		info.setStaffID(cur.getString(columnindex));
		columnindex = cur.getColumnIndex(TableSaleTargetInfoColumns.KEY_TYPE);
		info.setType(cur.getInt(columnindex));
		columnindex = cur.getColumnIndex(TableSaleTargetInfoColumns.KEY_M01);
		info.setM01(cur.getFloat(columnindex));

		columnindex = cur.getColumnIndex(TableSaleTargetInfoColumns.KEY_M02);
		info.setM02(cur.getFloat(columnindex));

		columnindex = cur.getColumnIndex(TableSaleTargetInfoColumns.KEY_M03);
		info.setM03(cur.getFloat(columnindex));

		columnindex = cur.getColumnIndex(TableSaleTargetInfoColumns.KEY_M04);
		info.setM04(cur.getFloat(columnindex));

		columnindex = cur.getColumnIndex(TableSaleTargetInfoColumns.KEY_M05);
		info.setM05(cur.getFloat(columnindex));

		columnindex = cur.getColumnIndex(TableSaleTargetInfoColumns.KEY_M06);
		info.setM06(cur.getFloat(columnindex));

		columnindex = cur.getColumnIndex(TableSaleTargetInfoColumns.KEY_M07);
		info.setM07(cur.getFloat(columnindex));

		columnindex = cur.getColumnIndex(TableSaleTargetInfoColumns.KEY_M08);
		info.setM08(cur.getFloat(columnindex));

		columnindex = cur.getColumnIndex(TableSaleTargetInfoColumns.KEY_M09);
		info.setM09(cur.getFloat(columnindex));

		columnindex = cur.getColumnIndex(TableSaleTargetInfoColumns.KEY_M10);
		info.setM10(cur.getFloat(columnindex));

		columnindex = cur.getColumnIndex(TableSaleTargetInfoColumns.KEY_M11);
		info.setM11(cur.getFloat(columnindex));

		columnindex = cur.getColumnIndex(TableSaleTargetInfoColumns.KEY_M12);
		info.setM12(cur.getFloat(columnindex));

		return info;
	}


	/**
	 * Returns true only when db.insert gives a row id of zero or more and the transaction is
	 * marked successful. A result of -1, or an exception, returns false, and endTransaction then
	 * runs without success, so nothing is kept.
	 */
	public synchronized boolean insert(DatabaseAdapter adapter, FindTargetInfo info) {
		boolean ret = false;
		if (adapter == null || info == null) {
			return ret;
		}
		SQLiteDatabase db = adapter.getDatabase();
		if (db == null) {
			return ret;
		}

		ContentValues values = new ContentValues();
		TableSaleTargetInfoToValues(info, values);

		db.beginTransaction();
		try {
			long row = db.insert(mTableName, null, values);
			if (row < 0) {
				// 插入失败
				return ret;
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			return ret;
		} finally {
			db.endTransaction();
		}
		// Reached only when the try block finished without returning early, that is, after
		// setTransactionSuccessful.
		ret = true;

		return ret;
	}

	/**
	 * Returns only the record in the row with the smallest _id; any later rows are ignored. The
	 * result is null when the adapter or database is null, the table is empty, or the query
	 * throws.
	 */
	public synchronized FindTargetInfo getTableSaleTargetInfo(DatabaseAdapter adapter) {
		FindTargetInfo info = null;
		if (adapter == null) {
			return info;
		}
		SQLiteDatabase db = adapter.getDatabase();
		if (db == null) {
			return info;
		}

		Cursor cur = null;

		try {
			cur = db.query(mTableName, null, null, null, null, null, "_id asc");
			if (cur != null) {
				if (cur.getCount() > 0) {
					if (cur.moveToFirst()) {// 有数据，判断
						info = cursortoTableSaleTargetInfo(cur);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		return info;
	}

	/**
	 * A null where clause removes every row in the table. Exceptions are printed and swallowed, so
	 * the caller is never told whether the delete succeeded.
	 */
	public synchronized void delete(DatabaseAdapter adapter) {
		if (adapter == null) {
			return;
		}
		SQLiteDatabase db = adapter.getDatabase();
		if (db == null) {
			return;
		}

		String whereClause = null;
		String[] whereArgs = null;

		try {
			db.delete(mTableName, whereClause, whereArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
