/*
 * Keeps competing-brand entries (SID and Name) in one SQLite table reached through a
 * DatabaseAdapter, behind a lazily created single instance. CompeteBrandInfoToValues and
 * cursortoCompeteBrandInfo map objects to rows and back for the insert, update and query methods.
 * insert writes a batch all-or-nothing in one transaction, while the two update methods upsert by
 * SID without one.
 */
package com.engine.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.engine.data.CompeteBrandInfo;

import java.util.ArrayList;
import java.util.List;

public class TableCompeteBrandInfo {
	protected String mTableName = TABLE_NAME;
	private static final String TABLE_NAME = "competebrandinfo";
	private static TableCompeteBrandInfo mInstance;

	protected interface CompeteBrandInfoColumns extends BaseColumns {
		/**
		 * SID is a plain column with no unique constraint, separate from the autoincrement _ID
		 * primary key.
		 */
		String KEY_ID = "SID";
		String KEY_NAME = "Name";
	}

	public static TableCompeteBrandInfo Instance() {
		if (mInstance == null) {
			mInstance = new TableCompeteBrandInfo();
		}
		return mInstance;
	}

	private TableCompeteBrandInfo() {

	}

	public void onCreate(SQLiteDatabase database) {
		String strSql = "CREATE TABLE " + mTableName + "(" + BaseColumns._ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ CompeteBrandInfoColumns.KEY_ID + " INTEGER,"
				+ CompeteBrandInfoColumns.KEY_NAME + " TEXT);";

		database.execSQL(strSql);
	}

	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any upgrade from a version other than 17 drops and rebuilds the table empty; only an
		// upgrade from 17 keeps the rows.
		if (oldVersion != 17) {
			db.execSQL("DROP TABLE IF EXISTS " + mTableName);
			onCreate(db);
		}
	}

	private void CompeteBrandInfoToValues(CompeteBrandInfo info,
			ContentValues values) {
		values.put(CompeteBrandInfoColumns.KEY_ID, info.getID());
		values.put(CompeteBrandInfoColumns.KEY_NAME, info.getName());
	}

	private CompeteBrandInfo cursortoCompeteBrandInfo(Cursor cur) {
		CompeteBrandInfo percun = new CompeteBrandInfo();

		int column_index = cur
				.getColumnIndex(CompeteBrandInfoColumns.KEY_ID);
		percun.setID(cur.getInt(column_index));

		column_index = cur.getColumnIndex(CompeteBrandInfoColumns.KEY_NAME);
		percun.setName(cur.getString(column_index));

		return percun;
	}

	/**
	 * Takes at most nMaxSize leading items (all when nMaxSize is 0 or less); returns the number
	 * inserted, or 0 on any failure.
	 */
	public synchronized int insert(DatabaseAdapter adapter,
			List<CompeteBrandInfo> listCompeteBrandInfo, int nMaxSize) {
		if (adapter == null || listCompeteBrandInfo == null)
			return 0;
		int nSuccessCount = 0;// 成功的数量
		int nTotalCount = listCompeteBrandInfo.size();
		SQLiteDatabase sqlite = adapter.getDatabase();
		if (sqlite == null || nTotalCount < 0)
			return 0;
		if (nMaxSize > 0 && nTotalCount > nMaxSize) {
			nTotalCount = nMaxSize;
		}

		ContentValues[] contentValues = new ContentValues[nTotalCount];

		for (int i = 0; i < nTotalCount; i++) {
			ContentValues values = new ContentValues();
			CompeteBrandInfo info = listCompeteBrandInfo.get(i);
			CompeteBrandInfoToValues(info, values);
			contentValues[i] = values;
		}
		// If an insert returns a negative id, the method returns 0 from inside the try, and
		// finally ends the transaction without marking it successful, so every row already
		// inserted is rolled back. Example: 3 items, second fails: result 0, table unchanged.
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
			// An exception rolls back the same way, so the count is reset to match.
			nSuccessCount = 0;
		} finally {
			sqlite.endTransaction();
		}

		return nSuccessCount;

	}

	/**
	 * Each item is its own statement, and nUpdate is overwritten per item, so the result reflects
	 * only the last item processed. Example: three items where the last updates exactly one row
	 * returns true even if an earlier one matched two rows.
	 */
	public synchronized boolean updateCompeteBrandInfos(DatabaseAdapter adapter,
			List<CompeteBrandInfo> listAttribute) {
		if (adapter == null || listAttribute == null || listAttribute.size() == 0)
			return false;

		SQLiteDatabase sqlite = adapter.getDatabase();
		if (sqlite == null)
			return false;

		int nUpdate = 0;
		for (int i = 0; i < listAttribute.size(); i++) {

			CompeteBrandInfo itemInfo = listAttribute.get(i);
			if (itemInfo == null)
				continue;
			String strWhereClause = CompeteBrandInfoColumns.KEY_ID + "=?";
			String[] nsWhereArgs = new String[1];
			nsWhereArgs[0] = Integer.toString(itemInfo.getID());
			ContentValues contentValues = new ContentValues();
			CompeteBrandInfoToValues(itemInfo, contentValues);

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
				// Stops at the first exception, but items already written stay in the table.
				return false;
			}
		}

		return nUpdate == 1;
	}

	/**
	 * Updates all rows with this SID and returns true only if exactly one changed; with no match
	 * it inserts and returns true for a positive row id.
	 */
	public synchronized boolean updateCompeteBrandInfo(DatabaseAdapter adapter,
			CompeteBrandInfo itemInfo) {
		if (adapter == null || itemInfo == null)
			return false;

		SQLiteDatabase sqlite = adapter.getDatabase();
		if (sqlite == null)
			return false;
		String strWhereClause = CompeteBrandInfoColumns.KEY_ID + "=?";
		String[] nsWhereArgs = new String[1];
		nsWhereArgs[0] = Integer.toString(itemInfo.getID());
		ContentValues contentValues = new ContentValues();
		CompeteBrandInfoToValues(itemInfo, contentValues);
		try {
			int nUpdate = 0;

			if (DatabaseUtils.queryNumEntries(sqlite, mTableName, strWhereClause, nsWhereArgs) > 0) {
				nUpdate = sqlite.update(mTableName, contentValues,
						strWhereClause, nsWhereArgs);
			} else {
				if (sqlite.insert(mTableName, null, contentValues) > 0) {
					nUpdate = 1;
				}
			}

			return nUpdate == 1;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * All rows in _ID order; never null, and errors yield whatever was read.
	 */
	public synchronized ArrayList<CompeteBrandInfo> getCompeteBrandInfos(
			DatabaseAdapter adapter) {
		ArrayList<CompeteBrandInfo> listCompeteBrandInfo = new ArrayList<CompeteBrandInfo>();
		if (adapter == null)
			return listCompeteBrandInfo;

		SQLiteDatabase sqlite = adapter.getDatabase();
		if (sqlite == null)
			return listCompeteBrandInfo;

		Cursor cur = null;
		try {
			cur = sqlite.query(mTableName, null, null, null, null, null,
					CompeteBrandInfoColumns._ID + " asc");
			if (cur != null && cur.getCount() > 0) {
				if (cur.moveToFirst()) {
					do {
						CompeteBrandInfo competeBrandInfo = cursortoCompeteBrandInfo(cur);
						listCompeteBrandInfo.add(competeBrandInfo);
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

		return listCompeteBrandInfo;
	}

	/**
	 * ID 0 is rejected; true if at least one row went, with exceptions swallowed as false.
	 */
	public synchronized boolean delete(DatabaseAdapter adapter, int ID) {
		if (adapter == null || ID == 0)
			return false;
		SQLiteDatabase sqlite = adapter.getDatabase();
		if (sqlite == null)
			return false;
		String strWhereClause = CompeteBrandInfoColumns.KEY_ID + "=?";
		String[] nsWhereArgs = new String[1];
		nsWhereArgs[0] = Integer.toString(ID);
		boolean bRet = false;
		try {

			int count = sqlite.delete(mTableName, strWhereClause, nsWhereArgs);
			if (count > 0) {
				bRet = true;
			}
		} catch (Exception e) {
		}

		return bRet;
	}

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
