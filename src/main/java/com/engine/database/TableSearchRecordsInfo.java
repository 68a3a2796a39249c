/*
 * Keeps search records in an SQLite table, grouped by an integer type, each with content, barcode,
 * key name and content id. Callers get the one shared instance through Instance(). The batch
 * insert writes a list inside one transaction and reports how many rows it added, or 0 if any row
 * fails. updateSearchRecordInfos wraps a delete by type and that batch insert in an outer
 * transaction, so the type's rows are replaced together. The read methods return records in _id
 * order, and every public data method is synchronized on the shared instance.
 */
package com.engine.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.engine.data.SearchRecordInfo;

import java.util.ArrayList;
import java.util.List;

public class TableSearchRecordsInfo {

	/**
	 * Column names used by both mappers. They must match the literal column names in onCreate.
	 */
	protected interface SearchRecordsInfoColumns extends BaseColumns {
		String KEY_TYPE = "Type";
		String KEY_CONTENT = "Content";
		String KEY_BARCODE = "BarCode";
		String KEY_KEYNAME = "Keyname";
		String KEY_CONTENTID = "ContentID";
	}
	
	/**
	 * Table name used by every statement here, including the drop in onUpgrade.
	 */
	protected String mTableName = "searchrecordinfo";
	
	/**
	 * Created on first use and kept afterwards, so all callers share one object and one lock.
	 */
	private static TableSearchRecordsInfo mInstance = null;
	//单例模式
	public static TableSearchRecordsInfo Instance() {
		if (mInstance == null) {
			mInstance = new TableSearchRecordsInfo();
		}
		return mInstance;
	}

	@SuppressWarnings("deprecation")
	private TableSearchRecordsInfo() {
	}

	private static final String TABLE_NAME = "searchrecordinfo";

	/**
	 * Types are INTEGER for Type and ContentID and TEXT for the other fields; _id autoincrements
	 * and gives the insertion order that the reads sort by.
	 */
	public void onCreate(SQLiteDatabase db) {
		String sql = "CREATE TABLE " 
				+ mTableName 
				+ "("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "Type INTEGER,"
				+ "Content TEXT,"
				+ "Keyname TEXT,"
				+ "BarCode TEXT,"
				+ "ContentID INTEGER);";
				
		db.execSQL(sql);
	}

	/**
	 * An old version of 17 keeps the table; any other old version drops it, losing every record,
	 * and recreates it empty.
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
	 * _id is not written, so SQLite assigns it.
	 */
	private void SearchRecordsInfoToValues(SearchRecordInfo info, ContentValues values) {
		values.put(SearchRecordsInfoColumns.KEY_TYPE, info.getType());
		values.put(SearchRecordsInfoColumns.KEY_CONTENT, info.getContent());
		values.put(SearchRecordsInfoColumns.KEY_BARCODE, info.getBarcode());
		values.put(SearchRecordsInfoColumns.KEY_KEYNAME, info.getKeyname());
		values.put(SearchRecordsInfoColumns.KEY_CONTENTID, info.getContentID());
	}

	/**
	 * Reads the current cursor row by column name; _id is not copied into the record.
	 */
	private SearchRecordInfo cursortoSearchRecordsInfo(Cursor cur) {
		SearchRecordInfo info = new SearchRecordInfo();
		int columnIndex = cur.getColumnIndex(SearchRecordsInfoColumns.KEY_CONTENT);
		info.setContent(cur.getString(columnIndex));
		columnIndex = cur.getColumnIndex(SearchRecordsInfoColumns.KEY_CONTENTID);
		info.setContentID(cur.getInt(columnIndex));
		columnIndex = cur.getColumnIndex(SearchRecordsInfoColumns.KEY_TYPE);
		info.setType(cur.getInt(columnIndex));
		columnIndex = cur.getColumnIndex(SearchRecordsInfoColumns.KEY_BARCODE);
		info.setBarcode(cur.getString(columnIndex));
		columnIndex = cur.getColumnIndex(SearchRecordsInfoColumns.KEY_KEYNAME);
		info.setKeyname(cur.getString(columnIndex));

		return info;
	}

	/**
	 * Inserts at most max records from the start of infos, and a max of 0 or less means no limit.
	 * Example: 10 records with max 5 insert the first 5 and return 5. An empty list opens and
	 * commits an empty transaction and returns 0.
	 */
	public synchronized int insert(DatabaseAdapter adapter, List<SearchRecordInfo> infos, int max) {
		int ret = 0;
		if (adapter == null || infos == null) {
			return ret;
		}
		int count = infos.size();
		SQLiteDatabase db = adapter.getDatabase();
		if (db == null || count < 0) {
			return ret;
		}

		if (max > 0) {
			if (count > max) {
				count = max;
			}
		}

		// All ContentValues are built before the transaction begins, so the mapping runs outside
		// the transaction.
		ContentValues[] values = new ContentValues[count];
		for (int i = 0; i < count; i++) {
			ContentValues value = new ContentValues();
			SearchRecordInfo info = infos.get(i);
			SearchRecordsInfoToValues(info, value);
			values[i] = value;
		}

		db.beginTransaction();
		try {
			for (ContentValues value : values) {
				long row = db.insert(mTableName, null, value);
				// Returning 0 here skips setTransactionSuccessful, so endTransaction rolls back
				// the rows this call already inserted.
				if (row < 0) {
					// 插入失败
					return 0;
				}
				ret += 1;
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			// An exception also rolls back, so the count is reset to match what is actually
			// stored.
			ret = 0;
		} finally {
			db.endTransaction();
		}

		return ret;
	}
		
	/**
	 * Replaces every record of the given type with infos. An empty list is rejected before
	 * anything is deleted, and the method returns true only when the insert added at least one
	 * row.
	 */
	public synchronized boolean updateSearchRecordInfos(DatabaseAdapter adapter, List<SearchRecordInfo> infos, int type) {
		boolean ret = false;
		if (adapter == null || infos == null || infos.size() == 0) {
			return ret;
		}
		
		SQLiteDatabase db = adapter.getDatabase();
		if (db == null) {
			return ret;
		}

		String whereClause = SearchRecordsInfoColumns.KEY_TYPE + "=?";
		String[] whereArgs = { Integer.toString(type) };

		db.beginTransaction();
		try {
			try {
				// This delete shares one transaction with the insert. If the insert that follows
				// fails, the removed rows are restored.
				db.delete(mTableName, whereClause, whereArgs);
			} catch (Exception e) {
			}
			
			// Passing infos.size() as max means no record is left out. A result of 0 leaves the
			// outer transaction unmarked, so the delete above is undone as well.
			int count = this.insert(adapter, infos, infos.size());
			if (count > 0) {
				ret = true;
				db.setTransactionSuccessful();
			}
		} finally {
			db.endTransaction();
		}
		return ret;
	}

	/**
	 * Returns the records of one type in insertion order. An empty list, never null, is returned
	 * on a null adapter, a null database, no match, or an exception.
	 */
	public synchronized ArrayList<SearchRecordInfo> getSearchRecordsInfos(DatabaseAdapter adapter, int type) {
		ArrayList<SearchRecordInfo> sri = new ArrayList<SearchRecordInfo>();
		if (adapter == null) {
			return sri;
		}
		SQLiteDatabase db = adapter.getDatabase();
		if (db == null) {
			return sri;
		}

		String whereClause = SearchRecordsInfoColumns.KEY_TYPE + "=?";
		String[] whereArgs = { Integer.toString(type) };

		Cursor cur = null;

		try {
			cur = db.query(mTableName, null, whereClause,whereArgs, null, null, "_id asc");
			if (cur != null) {
				if ((cur.getCount() > 0) && (cur.moveToFirst())) {
					do {
						SearchRecordInfo info = cursortoSearchRecordsInfo(cur);
						sri.add(info);
					} while (cur.moveToNext());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		return sri;
	}
	
	/**
	 * Same as the read by type but with no filter, so every record of every type is returned.
	 */
	public synchronized ArrayList<SearchRecordInfo> getSearchRecordsInfos(DatabaseAdapter adapter) {
		ArrayList<SearchRecordInfo> sri = new ArrayList<SearchRecordInfo>();
		if (adapter == null) {
			return sri;
		}
		SQLiteDatabase db = adapter.getDatabase();
		if (db == null) {
			return sri;
		}

		String whereClause = null;
		String[] whereArgs = null;

		Cursor cur = null;

		try {
			cur = db.query(mTableName, null, whereClause, whereArgs, null, null, "_id asc");
			if (cur != null) {
				if ((cur.getCount() > 0) && (cur.moveToFirst())) {
					do {
						SearchRecordInfo info = cursortoSearchRecordsInfo(cur);
						sri.add(info);
					} while (cur.moveToNext());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		return sri;
	}

	/**
	 * Returns true only if at least one row of that type was removed. An exception is swallowed
	 * without printing and gives false.
	 */
	public synchronized boolean delete(DatabaseAdapter adapter, int type) {
		boolean ret = false;
		if (adapter == null) {
			return ret;
		}
		SQLiteDatabase db = adapter.getDatabase();
		if (db == null) {
			return ret;
		}

		String whereClause = SearchRecordsInfoColumns.KEY_TYPE + "=?";
		String[] whereArgs = { Integer.toString(type) };

		try {
			int row = db.delete(mTableName, whereClause, whereArgs);
			if (row > 0) {
				ret = true;
			} else {
				ret = false;
			}
		} catch (Exception e) {
		}

		return ret;
	}

	/**
	 * A null where clause empties the whole table; a failure is printed and the caller is not
	 * told.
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
