/*
 * Keeps callback consumer records (ConsumerInfo) in one SQLite table reached through a
 * DatabaseAdapter, behind a lazily created single instance. onCreate and onUpgrade build the
 * schema, and ConsumerInfoToValues and cursortoConsumerInfo map objects to rows and back for the
 * insert, update and query methods. insert writes a batch in one transaction and passes entries
 * with a negative status to updateConsumerInfo, which upserts by MemberID. updateConsumerInfos
 * carries each member's stored NoConnect value over, then clears the table and reinserts the whole
 * list. The public data methods are synchronized on the instance.
 */
package com.engine.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.engine.data.ConsumerInfo;

import java.util.ArrayList;
import java.util.List;

public class TableCallBackConsumersInfo {
	/**
	 * Every statement in this class uses this field for the table name, not the TABLE_NAME
	 * constant.
	 */
	protected String mTableName = TABLE_NAME;
	private static final String TABLE_NAME = "callbackconsumerinfo";
	private static TableCallBackConsumersInfo mInstance;

	/**
	 * The _ID primary key comes from BaseColumns and is never written here, so SQLite assigns it
	 * on insert.
	 */
	protected interface CallBackConsumerInfoColumns extends BaseColumns {
		String KEY_MEMBERID = "MemberID";
		String KEY_NAME = "Name";
		String KEY_MOBILE = "Mobile";
		String KEY_CARDCODE = "CardCode";
		String KEY_SETCALLBACKCONTENT = "SetCallBackContent";
		String KEY_CATEGORY = "Category";
		String KEY_SEX = "Sex";
		String KEY_REGISTSTOREID = "RegistStoreID";
		String KEY_BIRTHDAY = "Birthday";
		String KEY_SETCALLBACKTIME = "SetCallBackTime";
		String KEY_STATUS = "Status";
		String KEY_NOCONNECT = "NoConnect";
		String KEY_PY = "Py"; // 拼音

	}

	public static TableCallBackConsumersInfo Instance() {
		if (mInstance == null) {
			mInstance = new TableCallBackConsumersInfo();
		}
		return mInstance;
	}

	private TableCallBackConsumersInfo() {

	}

	public void onCreate(SQLiteDatabase database) {
		String strSql = "CREATE TABLE " + mTableName + "(" + BaseColumns._ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ CallBackConsumerInfoColumns.KEY_BIRTHDAY + " TEXT,"
				+ CallBackConsumerInfoColumns.KEY_CARDCODE + " TEXT,"
				+ CallBackConsumerInfoColumns.KEY_CATEGORY + " INTEGER,"
				+ CallBackConsumerInfoColumns.KEY_MEMBERID + " INTEGER,"
				+ CallBackConsumerInfoColumns.KEY_MOBILE + " TEXT,"
				+ CallBackConsumerInfoColumns.KEY_NAME + " TEXT,"
				+ CallBackConsumerInfoColumns.KEY_SEX + " INTEGER,"
				+ CallBackConsumerInfoColumns.KEY_SETCALLBACKCONTENT + " TEXT,"
				+ CallBackConsumerInfoColumns.KEY_SETCALLBACKTIME + " TEXT,"
				+ CallBackConsumerInfoColumns.KEY_REGISTSTOREID + " INTEGER,"
				+ CallBackConsumerInfoColumns.KEY_STATUS + " INTEGER,"
				+ CallBackConsumerInfoColumns.KEY_NOCONNECT + " TEXT,"
				+ CallBackConsumerInfoColumns.KEY_PY + " FLOAT);";

		database.execSQL(strSql);
	}

	/**
	 * Only an upgrade from a version below 4 drops and rebuilds the table, losing its rows; from 4
	 * onward the table is kept as is.
	 */
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (oldVersion < 4) {
			db.execSQL("DROP TABLE IF EXISTS " + mTableName);
			onCreate(db);
		}
	}

	/**
	 * info must not be null; because _ID is left out, an insert gets a fresh key and an update
	 * keeps the row's existing one.
	 */
	private void ConsumerInfoToValues(ConsumerInfo info, ContentValues values) {
		values.put(CallBackConsumerInfoColumns.KEY_BIRTHDAY, info.getBirthday());
		values.put(CallBackConsumerInfoColumns.KEY_CARDCODE, info.getCardCode());
		values.put(CallBackConsumerInfoColumns.KEY_CATEGORY, info.getCategory());
		values.put(CallBackConsumerInfoColumns.KEY_MEMBERID, info.getMemberID());
		values.put(CallBackConsumerInfoColumns.KEY_MOBILE, info.getMobile());
		values.put(CallBackConsumerInfoColumns.KEY_NAME, info.getName());
		values.put(CallBackConsumerInfoColumns.KEY_REGISTSTOREID,
				info.getRegistStoreID());
		values.put(CallBackConsumerInfoColumns.KEY_SEX, info.getSex());
		values.put(CallBackConsumerInfoColumns.KEY_PY, info.getPY());

		values.put(CallBackConsumerInfoColumns.KEY_SETCALLBACKTIME,
				info.getSetCallBackTime());
		values.put(CallBackConsumerInfoColumns.KEY_SETCALLBACKCONTENT,
				info.getSetCallBackContent());
		values.put(CallBackConsumerInfoColumns.KEY_STATUS, info.getStatus());
		values.put(CallBackConsumerInfoColumns.KEY_NOCONNECT,
				info.getNoConnect());
	}

	/**
	 * Looks each column up by name, so column order does not matter; the cursor must already sit
	 * on a row.
	 */
	private ConsumerInfo cursortoConsumerInfo(Cursor cur) {
		ConsumerInfo percun = new ConsumerInfo();

		int column_index = cur
				.getColumnIndex(CallBackConsumerInfoColumns.KEY_BIRTHDAY);
		percun.setBirthday(cur.getString(column_index));
		column_index = cur
				.getColumnIndex(CallBackConsumerInfoColumns.KEY_CARDCODE);
		percun.setCardCode(cur.getString(column_index));
		column_index = cur
				.getColumnIndex(CallBackConsumerInfoColumns.KEY_CATEGORY);
		percun.setCategory(cur.getInt(column_index));
		column_index = cur.getColumnIndex(CallBackConsumerInfoColumns.KEY_SEX);
		percun.setSex(cur.getInt(column_index));
		column_index = cur
				.getColumnIndex(CallBackConsumerInfoColumns.KEY_STATUS);
		percun.setStatus(cur.getInt(column_index));
		column_index = cur
				.getColumnIndex(CallBackConsumerInfoColumns.KEY_MEMBERID);
		percun.setMemberID(cur.getInt(column_index));
		column_index = cur
				.getColumnIndex(CallBackConsumerInfoColumns.KEY_MOBILE);
		percun.setMobile(cur.getString(column_index));
		column_index = cur.getColumnIndex(CallBackConsumerInfoColumns.KEY_NAME);
		percun.setName(cur.getString(column_index));
		column_index = cur
				.getColumnIndex(CallBackConsumerInfoColumns.KEY_REGISTSTOREID);
		percun.setRegistStoreID(cur.getInt(column_index));
		column_index = cur
				.getColumnIndex(CallBackConsumerInfoColumns.KEY_SETCALLBACKTIME);
		percun.setSetCallBackTime(cur.getString(column_index));

		column_index = cur
				.getColumnIndex(CallBackConsumerInfoColumns.KEY_SETCALLBACKCONTENT);
		percun.setSetCallBackContent(cur.getString(column_index));
		column_index = cur
				.getColumnIndex(CallBackConsumerInfoColumns.KEY_NOCONNECT);
		percun.setNoConnect(cur.getString(column_index));
		return percun;
	}

	/**
	 * Returns how many rows the bulk step added, from at most nMaxSize leading entries (all of
	 * them when nMaxSize is 0 or less). Example: 5 items, nMaxSize 3, item 1 with status -1: items
	 * 0 and 2 are inserted, 2 is returned, and item 1 is upserted afterwards.
	 */
	public synchronized int insert(DatabaseAdapter adapter,
			List<ConsumerInfo> listConsumerInfo, int nMaxSize) {
		if (adapter == null || listConsumerInfo == null)
			return 0;
		int nSuccessCount = 0;// 成功的数量
		int nTotalCount = listConsumerInfo.size();
		SQLiteDatabase sqlite = adapter.getDatabase();
		if (sqlite == null || nTotalCount < 0)
			return 0;
		if (nMaxSize > 0 && nTotalCount > nMaxSize) {
			nTotalCount = nMaxSize;
		}

		// Slots for entries set aside stay null and the insert loop skips them.
		ContentValues[] contentValues = new ContentValues[nTotalCount];

		List<ConsumerInfo> listTemp = new ArrayList<ConsumerInfo>();// 如果有状态不对的数据，放在这个list中，后面一条条处理。

		for (int i = 0; i < nTotalCount; i++) {
			ContentValues values = new ContentValues();
			ConsumerInfo info = listConsumerInfo.get(i);
			// 对状态不对的数据进行处理
			if (null == info || info.getStatus() < 0) {
				listTemp.add(info);
				continue;
			}
			ConsumerInfoToValues(info, values);
			contentValues[i] = values;
		}
		// A failing row is printed and skipped rather than aborting the batch, and the transaction
		// is always marked successful, so the rows that did insert are committed.
		sqlite.beginTransaction();
		for (ContentValues value : contentValues) {
			try {
				long i = 0;
				if (value != null) {
					i = sqlite.insert(mTableName, null, value);
					if (i < 0) {
						continue;
					}
					nSuccessCount++;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		sqlite.setTransactionSuccessful();
		sqlite.endTransaction();

		// Runs after the transaction has ended; these results are not counted, and a null entry
		// just gets false. Java monitors are reentrant, so this nested synchronized call does not
		// block.
		for (int i = 0; i < listTemp.size(); i++) {
			updateConsumerInfo(adapter, listTemp.get(i));
		}

		return nSuccessCount;

	}

	/**
	 * If any row has this MemberID, all such rows are overwritten and true needs exactly one
	 * changed; otherwise the record is inserted and true needs a positive row id. Exceptions give
	 * false.
	 */
	public synchronized boolean updateConsumerInfo(DatabaseAdapter adapter,
			ConsumerInfo itemInfo) {
		if (adapter == null || itemInfo == null)
			return false;

		SQLiteDatabase sqlite = adapter.getDatabase();
		if (sqlite == null)
			return false;
		String strWhereClause = CallBackConsumerInfoColumns.KEY_MEMBERID + "=?";
		String[] nsWhereArgs = new String[1];
		nsWhereArgs[0] = Integer.toString(itemInfo.getMemberID());
		ContentValues contentValues = new ContentValues();
		ConsumerInfoToValues(itemInfo, contentValues);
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
	 * Before rebuilding the table, copies each member's stored NoConnect into the caller's
	 * objects; when several rows share a MemberID, the last in _ID order wins.
	 */
	public synchronized boolean updateConsumerInfos(DatabaseAdapter adapter,
			List<ConsumerInfo> listStore) {
		if (adapter == null || listStore == null || listStore.size() <= 0)
			return false;

		SQLiteDatabase sqlite = adapter.getDatabase();
		if (sqlite == null)
			return false;
		String strWhereClause = CallBackConsumerInfoColumns.KEY_MEMBERID + "=?";
		int nUpdate = 0;
		for (int i = 0; i < listStore.size(); i++) {

			ConsumerInfo itemInfo = listStore.get(i);
			if (itemInfo == null)
				continue;
			String[] nsWhereArgs = new String[1];
			nsWhereArgs[0] = Integer.toString(itemInfo.getMemberID());
			ContentValues contentValues = new ContentValues();
			ConsumerInfoToValues(itemInfo, contentValues);
			Cursor cur = null;
			try {
				cur = sqlite.query(mTableName, null, strWhereClause,
						nsWhereArgs, null, null, CallBackConsumerInfoColumns._ID
								+ " asc");
				if (cur != null && cur.getCount() > 0) {
					if (cur.moveToFirst()) {
						do {
							ConsumerInfo info = cursortoConsumerInfo(cur);

							itemInfo.setNoConnect(info.getNoConnect());
						} while (cur.moveToNext());
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				// Returning here skips the delete and reinsert, so the table stays unchanged.
				return false;
			} finally {
				if (cur != null) {
					cur.close();
				}
			}
		}

		// Delete and reinsert are separate steps with no shared transaction; reinsert has no size
		// cap and follows insert's negative-status rule.
		delete(adapter);
		insert(adapter, listStore, listStore.size());

		return nUpdate == 1;
	}

	/**
	 * Only rows with Status 0 or higher are listed, in _ID order. The result is never null; errors
	 * leave it empty or partly filled.
	 */
	public synchronized ArrayList<ConsumerInfo> getConsumerInfos(
			DatabaseAdapter adapter) {
		ArrayList<ConsumerInfo> listConsumerInfo = new ArrayList<ConsumerInfo>();
		if (adapter == null)
			return listConsumerInfo;

		SQLiteDatabase sqlite = adapter.getDatabase();
		if (sqlite == null)
			return listConsumerInfo;
		String strWhereClause = CallBackConsumerInfoColumns.KEY_STATUS + ">=?";
		String[] nsWhereArgs = new String[1];
		nsWhereArgs[0] = Integer.toString(0);
		Cursor cur = null;
		try {
			cur = sqlite.query(mTableName, null, strWhereClause, nsWhereArgs,
					null, null, CallBackConsumerInfoColumns._ID + " asc");
			if (cur != null && cur.getCount() > 0) {
				if (cur.moveToFirst()) {
					do {
						ConsumerInfo info = cursortoConsumerInfo(cur);
						listConsumerInfo.add(info);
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

		return listConsumerInfo;
	}

	/**
	 * MemberID 0 is rejected; true if at least one row went, and exceptions are swallowed as
	 * false.
	 */
	public synchronized boolean delete(DatabaseAdapter adapter, int MemberID) {
		if (adapter == null || MemberID == 0)
			return false;
		SQLiteDatabase sqlite = adapter.getDatabase();
		if (sqlite == null)
			return false;
		String strWhereClause = CallBackConsumerInfoColumns.KEY_MEMBERID + "=?";
		String[] nsWhereArgs = new String[1];
		nsWhereArgs[0] = Integer.toString(MemberID);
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

	/**
	 * Keeps the schema; AUTOINCREMENT means later rows still get _ID values above any used before.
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
