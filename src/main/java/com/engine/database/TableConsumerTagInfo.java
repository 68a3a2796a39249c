/*
 * Keeps consumer tags (ID and Name) in one SQLite table reached through a DatabaseAdapter, behind
 * a lazily created single instance. ConsumerTagInfoToValues and cursortoConsumerTagInfo map
 * objects to rows and back. insert writes a batch all-or-nothing in one transaction,
 * updateConsumerTagInfos upserts item by item on the ID column, and getConsumerTagInfos and delete
 * read or clear the whole table.
 */
package com.engine.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.engine.data.ConsumerTagInfo;

import java.util.ArrayList;
import java.util.List;

public class TableConsumerTagInfo {
	protected String mTableName = TABLE_NAME;
	private static final String TABLE_NAME = "consumertaginfo";
	private static TableConsumerTagInfo mInstance;

	protected interface ConsumerTagInfoColumns extends BaseColumns {
		String KEY_NAME = "Name";
		/**
		 * A plain data column, separate from the autoincrement _ID primary key from BaseColumns.
		 */
		String KEY_ID = "ID";
	}

	public static TableConsumerTagInfo Instance() {
		if (mInstance == null) {
			mInstance = new TableConsumerTagInfo();
		}
		return mInstance;
	}

	private TableConsumerTagInfo() {
	}

	public void onCreate(SQLiteDatabase database) {
		String strSql = "CREATE TABLE " + mTableName + "(" + BaseColumns._ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ ConsumerTagInfoColumns.KEY_NAME + " TEXT,"
				+ ConsumerTagInfoColumns.KEY_ID
				+ " INTEGER);";

		database.execSQL(strSql);
	}

	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Unless upgrading from version 17, the table is dropped and rebuilt empty.
		if (oldVersion != 17) {
			db.execSQL("DROP TABLE IF EXISTS " + mTableName);
			onCreate(db);
		}
	}

	private void ConsumerTagInfoToValues(ConsumerTagInfo info,
			ContentValues values) {
		values.put(ConsumerTagInfoColumns.KEY_ID, info.getID());
		values.put(ConsumerTagInfoColumns.KEY_NAME, info.getName());
	}

	private ConsumerTagInfo cursortoConsumerTagInfo(Cursor cur) {
		ConsumerTagInfo percun = new ConsumerTagInfo();

		int column_index = cur
				.getColumnIndex(ConsumerTagInfoColumns.KEY_NAME);
		percun.setName(cur.getString(column_index));

		column_index = cur.getColumnIndex(ConsumerTagInfoColumns.KEY_ID);
		percun.setID(cur.getInt(column_index));

		return percun;
	}

	/**
	 * Writes at most nMaxSize leading items (all when nMaxSize is 0 or less) in one transaction
	 * and returns the full count on success. A negative row id returns 0 from inside the try, and
	 * an exception resets the count to 0; either way finally ends the transaction unmarked, so
	 * nothing is kept.
	 */
	public synchronized int insert(DatabaseAdapter adapter,
			List<ConsumerTagInfo> listConsumerTagInfo, int nMaxSize) {
		if (adapter == null || listConsumerTagInfo == null)
			return 0;
		int nSuccessCount = 0;// 成功的数量
		int nTotalCount = listConsumerTagInfo.size();
		SQLiteDatabase sqlite = adapter.getDatabase();
		if (sqlite == null || nTotalCount < 0)
			return 0;
		if (nMaxSize > 0 && nTotalCount > nMaxSize) {
			nTotalCount = nMaxSize;
		}

		ContentValues[] contentValues = new ContentValues[nTotalCount];
		for (int i = 0; i < nTotalCount; i++) {
			ContentValues values = new ContentValues();
			ConsumerTagInfo info = listConsumerTagInfo.get(i);
			ConsumerTagInfoToValues(info, values);
			contentValues[i] = values;
		}
		sqlite.beginTransaction();
		try {
			for (ContentValues value : contentValues) {
				long i = 0;

				i = sqlite.insert(mTableName, null, value);
				if (i < 0) {
					return 0;
				}
				nSuccessCount++;
			}
			sqlite.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			nSuccessCount = 0;
		} finally {
			sqlite.endTransaction();
		}

		return nSuccessCount;

	}
	

	/**
	 * Each non-null tag is upserted by ID in its own statement. nUpdate is overwritten per item,
	 * so true only says the last item processed changed exactly one row or was newly inserted. An
	 * exception returns false but keeps earlier writes.
	 */
	public synchronized boolean updateConsumerTagInfos(DatabaseAdapter adapter,
			List<ConsumerTagInfo> listAttribute) {
		if (adapter == null || listAttribute == null || listAttribute.size() == 0)
			return false;

		SQLiteDatabase sqlite = adapter.getDatabase();
		if (sqlite == null)
			return false;

		int nUpdate = 0;
		for (int i = 0; i < listAttribute.size(); i++) {

			ConsumerTagInfo itemInfo = listAttribute.get(i);
			if (itemInfo == null)
				continue;
			String strWhereClause = ConsumerTagInfoColumns.KEY_ID + "=?";
			String[] nsWhereArgs = new String[1];
			nsWhereArgs[0] = Integer.toString(itemInfo.getID());
			ContentValues contentValues = new ContentValues();
			ConsumerTagInfoToValues(itemInfo, contentValues);

			try {

				if (DatabaseUtils.queryNumEntries(sqlite, mTableName, strWhereClause, nsWhereArgs) > 0) {
					nUpdate = sqlite.update(mTableName, contentValues,
							strWhereClause, nsWhereArgs);
				} else {
					if (sqlite.insert(mTableName, null, contentValues) > 0) {
						nUpdate = 1;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}

		return nUpdate == 1;
	}


	/**
	 * Tags in _ID order; never null, and errors leave it empty or partly filled.
	 */
	public synchronized ArrayList<ConsumerTagInfo> getConsumerTagInfos(
			DatabaseAdapter adapter) {
		ArrayList<ConsumerTagInfo> listConsumerTagInfo = new ArrayList<ConsumerTagInfo>();
		if (adapter == null)
			return listConsumerTagInfo;

		SQLiteDatabase sqlite = adapter.getDatabase();
		if (sqlite == null)
			return listConsumerTagInfo;

		Cursor cur = null;
		try {
			cur = sqlite.query(mTableName, null, null, null, null, null,
					ConsumerTagInfoColumns._ID + " asc");
			if (cur != null && cur.getCount() > 0) {
				if (cur.moveToFirst()) {
					do {
						ConsumerTagInfo info = cursortoConsumerTagInfo(cur);
						listConsumerTagInfo.add(info);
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

		return listConsumerTagInfo;
	}


	/**
	 * Removes every tag but keeps the table.
	 */
	public synchronized void delete(DatabaseAdapter adapter) {
		if (adapter == null)
			return;
		SQLiteDatabase sqlite = adapter.getDatabase();
		if (sqlite == null)
			return;
		try {
			sqlite.delete(mTableName, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
