/*
 * Stores member records in a single SQLite table keyed by MemberID, and converts between table
 * rows and two record shapes: a full detail object (FindConsumersDetailRes) and a lighter summary
 * object (ConsumerInfo). ConsumerInfoToValues turns a detail object into ContentValues, writing
 * orders, callbacks and the callback list as Gson JSON text. The two cursor readers turn a row
 * back into an object and parse that JSON. Each insert, update, query and delete method gets its
 * SQLiteDatabase from a DatabaseAdapter, and returns zero, false, an empty list or a default
 * object when the adapter, its database or the input is null. All callers share the one instance
 * from Instance(), and onCreate or onUpgrade must have run on the database before any read or
 * write can find the table.
 */
package com.engine.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.engine.GsonUtil;
import com.engine.data.CallBackInfo;
import com.engine.data.CallBackListInfo;
import com.engine.data.ConsumerInfo;
import com.engine.data.FindLast5OrdersInfo;
import com.engine.res.FindConsumersDetailRes;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class TableConsumerInfo {
	private static final String TABLE_NAME = "consumerinfo";
	private static TableConsumerInfo mInstance = null;
	/**
	 * Starts at 1; onUpgrade overwrites it with the version the upgrade started from, and
	 * getUpdateVersion reads it back.
	 */
	private int mVersion = 1; // 数据库版本号
	/**
	 * Every statement except onCreateIndex builds its SQL from this field; onCreateIndex reads
	 * TABLE_NAME directly.
	 */
	protected String mTableName = TABLE_NAME;

	/**
	 * 接口父类
	 */
	protected interface ConsumerInfoColumns extends BaseColumns {
		/**
		 * Inheriting BaseColumns adds the _ID and _COUNT names, but the table built in onCreate
		 * has no _id column; MemberID is its primary key.
		 */
		String KEY_MEMBERID = "MemberID";// 会员编号
		String KEY_PY = "Py";
		String KEY_BIRTHDAY = "Birthday";
		String KEY_CARDCODE = "CardCode";
		String KEY_CALLBACK = "CallBack";
		String KEY_CATEGORY = "Category";
		String KEY_CATEGORYNAME = "CategoryName";
		String KEY_HAIRTYPE = "HairType";
		String KEY_HEADSKINTYPE = "HeadSkinType";
		String KEY_LASTBUYTIME = "LastBuyTime";
		String KEY_MOBILE = "Mobile";
		String KEY_NAME = "Name";
		String KEY_ORDERS = "Orders";
		String KEY_SEX = "Sex";
		String KEY_REGISTSTOREID = "RegistStoreID";
		String KEY_REGISTSTORENAME = "RegistStoreName";
		String KEY_SCORE = "Score";
		String KEY_SKINTYPES = "SkinTypes";
		String KEY_SETCALLBACKTIME = "SetCallBackTime";// 操作者设置下次回访时间
		String KEY_SETCALLBACKCONTENT = "SetCallBackContent";// 操作者设置回访内容
		String KEY_STATUS = "Status";
		String KEY_RECOMMENDPRODUCTTYPE = "RecommendProductType";// 皮肤可推产品
		String KEY_TOTALSPENDING = "TotalSpending";//消费总业绩

		/**
		 * These three columns are the ones onUpgrade adds to tables coming from versions 3 and 4.
		 */
		String KEY_CALLBACKLIST = "CallBackList";//会员的回访信息
		String KEY_CALLBACKLISTSYNCTIME = "CallBackListSyncTime";//会员的回访信息的更新时间
		String KEY_NOANSWER = "NoAnswer";
	};


	/**
	 * Private, so the only way to get an instance is Instance().
	 */
	private TableConsumerInfo() {
	}

	/**
	 * @return TableConsumerInfo
	 * @description: 实例化
	 */
	public static TableConsumerInfo Instance() {
		// Created lazily on the first call, then the same object is returned on every later call.
		if (mInstance == null) {
			mInstance = new TableConsumerInfo();
		}
		return mInstance;
	}

	/**
	 * @param db
	 * @description: 创建数据表
	 */
	public void onCreate(SQLiteDatabase db) {
		// MemberID is declared INTEGER PRIMARY KEY, so it becomes the SQLite rowid. A second
		// insert with the same MemberID fails on the constraint instead of adding a duplicate row.
		StringBuffer sb = new StringBuffer();
		sb.append("CREATE TABLE ").append(mTableName).append("(")
				.append(ConsumerInfoColumns.KEY_MEMBERID)
				.append(" INTEGER PRIMARY KEY,")
				.append(ConsumerInfoColumns.KEY_BIRTHDAY).append(" TEXT,")
				.append(ConsumerInfoColumns.KEY_CARDCODE).append(" TEXT,")
				.append(ConsumerInfoColumns.KEY_CATEGORY).append(" INTEGER,")
				.append(ConsumerInfoColumns.KEY_CATEGORYNAME).append(" TEXT,")
				.append(ConsumerInfoColumns.KEY_HAIRTYPE).append(" TEXT,")
				.append(ConsumerInfoColumns.KEY_HEADSKINTYPE).append(" TEXT,")
				.append(ConsumerInfoColumns.KEY_LASTBUYTIME).append(" TEXT,")
				.append(ConsumerInfoColumns.KEY_MOBILE).append(" TEXT,")
				.append(ConsumerInfoColumns.KEY_NAME).append(" TEXT,")
				.append(ConsumerInfoColumns.KEY_ORDERS).append(" TEXT,")
				.append(ConsumerInfoColumns.KEY_SEX).append(" INTEGER,")
				.append(ConsumerInfoColumns.KEY_REGISTSTOREID)
				.append(" INTEGER,")
				.append(ConsumerInfoColumns.KEY_REGISTSTORENAME)
				.append(" TEXT,").append(ConsumerInfoColumns.KEY_SCORE)
				.append(" TEXT,").append(ConsumerInfoColumns.KEY_SKINTYPES)
				.append(" TEXT,").append(ConsumerInfoColumns.KEY_CALLBACK)
				.append(" TEXT,")
				.append(ConsumerInfoColumns.KEY_SETCALLBACKCONTENT)
				.append(" TEXT,")
				.append(ConsumerInfoColumns.KEY_SETCALLBACKTIME)
				.append(" TEXT,").append(ConsumerInfoColumns.KEY_PY)
				.append(" TEXT,").append(ConsumerInfoColumns.KEY_STATUS)
				.append(" INTEGER,")
				.append(ConsumerInfoColumns.KEY_RECOMMENDPRODUCTTYPE).append(" TEXT,")
				.append(ConsumerInfoColumns.KEY_NOANSWER).append(" INTEGER,")
				.append(ConsumerInfoColumns.KEY_CALLBACKLIST).append(" TEXT,")
				.append(ConsumerInfoColumns.KEY_CALLBACKLISTSYNCTIME).append(" TEXT,")
				.append(ConsumerInfoColumns.KEY_TOTALSPENDING).append(" FLOAT").append(");");
		db.execSQL(sb.toString());
	}

	/**
	 * @param oldVersion
	 * @param newVersion
	 * @description: 数据库升级
	 */
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Stores the starting version, not newVersion, so getUpdateVersion reports where the
		// upgrade began.
		mVersion = oldVersion;
		// Version 3 gets three new columns and version 4 gets two, with NoAnswer taken as already
		// present. Any version below 3 is dropped and rebuilt. Versions 5 and above fall through
		// without column changes. Example: oldVersion 2 drops the table, recreates it through
		// onCreate, and then also gets the index, because 2 is below 15.
		if (oldVersion == 3) {
			db.execSQL("ALTER TABLE " + mTableName + " ADD COLUMN "
					+ ConsumerInfoColumns.KEY_CALLBACKLIST);
			db.execSQL("ALTER TABLE " + mTableName + " ADD COLUMN "
					+ ConsumerInfoColumns.KEY_CALLBACKLISTSYNCTIME);
			db.execSQL("ALTER TABLE " + mTableName + " ADD COLUMN "
					+ ConsumerInfoColumns.KEY_NOANSWER);
		}
		else if (oldVersion == 4) {
			db.execSQL("ALTER TABLE " + mTableName + " ADD COLUMN "
					+ ConsumerInfoColumns.KEY_CALLBACKLIST);
			db.execSQL("ALTER TABLE " + mTableName + " ADD COLUMN "
					+ ConsumerInfoColumns.KEY_CALLBACKLISTSYNCTIME);
		} else if (oldVersion < 3) {
			//直接删除旧版本表，进行重建
			db.execSQL("DROP TABLE IF EXISTS " + mTableName);
			onCreate(db);
		}


		// Runs independently of the branches above. Because the statement uses "if not exists", it
		// does no harm when the rebuilt table already has the index.
		if ( oldVersion < 15 ) {
			onCreateIndex(db);
		}
	}

	/**
	 * Writes status into the Status column and every detail field into its column, but never Py;
	 * each caller adds Py itself when it needs it.
	 */
	private void ConsumerInfoToValues(FindConsumersDetailRes info, ContentValues values, int status) {

		Gson gson = GsonUtil.createGson();

		values.put(ConsumerInfoColumns.KEY_BIRTHDAY, info.getBirthday());
		values.put(ConsumerInfoColumns.KEY_CARDCODE, info.getCardCode());
		values.put(ConsumerInfoColumns.KEY_CATEGORY, info.getCategory());
		values.put(ConsumerInfoColumns.KEY_CATEGORYNAME, info.getCategoryName());
		values.put(ConsumerInfoColumns.KEY_HAIRTYPE, info.getHairType());
		values.put(ConsumerInfoColumns.KEY_HEADSKINTYPE, info.getHeadSkinType());
		values.put(ConsumerInfoColumns.KEY_LASTBUYTIME, info.getLastBuyTime());
		values.put(ConsumerInfoColumns.KEY_MEMBERID, info.getMemberID());
		values.put(ConsumerInfoColumns.KEY_MOBILE, info.getMobile());
		values.put(ConsumerInfoColumns.KEY_NAME, info.getName());
		// Gson writes a null list as the text "null". fromJson turns that back into null in
		// cursortoConsumerInfo, so a missing order list round-trips as null.
		String strorder = gson.toJson(info.getOrders());
		values.put(ConsumerInfoColumns.KEY_ORDERS, strorder);
		// Left out when null. On an update this keeps the stored callback list; on an insert the
		// column stays SQL NULL.
		if (info.getCallBackList() != null) {
			String strcallbacklist = gson.toJson(info.getCallBackList());
			values.put(ConsumerInfoColumns.KEY_CALLBACKLIST, strcallbacklist);
		}

		values.put(ConsumerInfoColumns.KEY_REGISTSTOREID, info.getRegistStoreID());
		values.put(ConsumerInfoColumns.KEY_REGISTSTORENAME, info.getRegistStoreName());
		values.put(ConsumerInfoColumns.KEY_SCORE, info.getScore());
		values.put(ConsumerInfoColumns.KEY_SEX, info.getSex());
		values.put(ConsumerInfoColumns.KEY_SKINTYPES, info.getSkinTypes());
		values.put(ConsumerInfoColumns.KEY_TOTALSPENDING, info.getTotalSpending());
		values.put(ConsumerInfoColumns.KEY_SETCALLBACKTIME, info.getSetCallBackTime());
		values.put(ConsumerInfoColumns.KEY_SETCALLBACKCONTENT, info.getSetCallBackContent());

		String strcallback = gson.toJson(info.getCallBack());
		values.put(ConsumerInfoColumns.KEY_CALLBACK, strcallback);

		values.put(ConsumerInfoColumns.KEY_STATUS, status);
		values.put(ConsumerInfoColumns.KEY_RECOMMENDPRODUCTTYPE,
				info.getRecommendProductType());
		values.put(ConsumerInfoColumns.KEY_NOANSWER, info.getNoAnswer());
		values.put(ConsumerInfoColumns.KEY_CALLBACKLISTSYNCTIME, info.getCallBackListSyncTime());
	}

	/**
	 * Reads the row at the cursor's current position, so the caller must already have moved the
	 * cursor there. Py and Status are not read into the detail object.
	 */
	private FindConsumersDetailRes cursortoConsumerInfo(Cursor cur) {

		Gson gson = GsonUtil.createGson();
		FindConsumersDetailRes info = new FindConsumersDetailRes();
		int index;

		index = cur.getColumnIndex(ConsumerInfoColumns.KEY_BIRTHDAY);
		info.setBirthday(cur.getString(index));
		index = cur.getColumnIndex(ConsumerInfoColumns.KEY_CARDCODE);
		info.setCardCode(cur.getString(index));
		index = cur.getColumnIndex(ConsumerInfoColumns.KEY_RECOMMENDPRODUCTTYPE);
		info.setRecommendProductType(cur.getString(index));

		index = cur.getColumnIndex(ConsumerInfoColumns.KEY_CATEGORY);
		info.setCategory(cur.getInt(index));
		index = cur.getColumnIndex(ConsumerInfoColumns.KEY_NOANSWER);
		info.setNoAnswer(cur.getInt(index));
		index = cur.getColumnIndex(ConsumerInfoColumns.KEY_SEX);
		info.setSex(cur.getInt(index));

		index = cur.getColumnIndex(ConsumerInfoColumns.KEY_CATEGORYNAME);
		info.setCategoryName(cur.getString(index));
		index = cur.getColumnIndex(ConsumerInfoColumns.KEY_HAIRTYPE);
		info.setHairType(cur.getString(index));
		index = cur.getColumnIndex(ConsumerInfoColumns.KEY_HEADSKINTYPE);
		info.setHeadSkinType(cur.getString(index));
		index = cur.getColumnIndex(ConsumerInfoColumns.KEY_LASTBUYTIME);
		info.setLastBuyTime(cur.getString(index));
		index = cur.getColumnIndex(ConsumerInfoColumns.KEY_MEMBERID);
		info.setMemberID(cur.getInt(index));
		index = cur.getColumnIndex(ConsumerInfoColumns.KEY_MOBILE);
		info.setMobile(cur.getString(index));
		index = cur.getColumnIndex(ConsumerInfoColumns.KEY_NAME);
		info.setName(cur.getString(index));

		index = cur.getColumnIndex(ConsumerInfoColumns.KEY_REGISTSTOREID);
		info.setRegistStoreID(cur.getInt(index));
		index = cur.getColumnIndex(ConsumerInfoColumns.KEY_REGISTSTORENAME);
		info.setRegistStoreName(cur.getString(index));
		index = cur.getColumnIndex(ConsumerInfoColumns.KEY_SCORE);
		info.setScore(cur.getString(index));
		index = cur.getColumnIndex(ConsumerInfoColumns.KEY_SKINTYPES);
		info.setSkinTypes(cur.getString(index));
		index = cur.getColumnIndex(ConsumerInfoColumns.KEY_TOTALSPENDING);
		info.setTotalSpending(cur.getFloat(index));

		index = cur.getColumnIndex(ConsumerInfoColumns.KEY_SETCALLBACKTIME);
		info.setSetCallBackTime(cur.getString(index));
		index = cur.getColumnIndex(ConsumerInfoColumns.KEY_SETCALLBACKCONTENT);
		info.setSetCallBackContent(cur.getString(index));
		index = cur.getColumnIndex(ConsumerInfoColumns.KEY_CALLBACKLISTSYNCTIME);
		info.setCallBackListSyncTime(cur.getString(index));

		List<FindLast5OrdersInfo> orderlist = null;
		// A TypeToken lets Gson build an ArrayList of FindLast5OrdersInfo instead of a list of
		// generic maps. A NULL column gives a null list.
		Type classType = new TypeToken<ArrayList<FindLast5OrdersInfo>>() {
		}.getType();
		index = cur.getColumnIndex(ConsumerInfoColumns.KEY_ORDERS);
		String strOrders = cur.getString(index);
		if (strOrders != null) {
			orderlist = gson.fromJson(strOrders, classType);
		}
		info.setOrders(orderlist);

		List<CallBackInfo> callbacklist = null;
		classType = new TypeToken<ArrayList<CallBackInfo>>() {
		}.getType();
		index = cur.getColumnIndex(ConsumerInfoColumns.KEY_CALLBACK);
		String strcallbacks = cur.getString(index);
		if (strcallbacks != null) {
			callbacklist = gson.fromJson(strcallbacks, classType);
		}
		info.setCallBack(callbacklist);

		List<CallBackListInfo> callbacklistinfo = null;
		classType = new TypeToken<ArrayList<CallBackListInfo>>() {
		}.getType();
		index = cur.getColumnIndex(ConsumerInfoColumns.KEY_CALLBACKLIST);
		String strcallbacklistinfos = cur.getString(index);
		if (strcallbacklistinfos != null) {
			callbacklistinfo = gson.fromJson(strcallbacklistinfos, classType);
		}
		info.setCallBackList(callbacklistinfo);

		return info;

	}

	/**
	 * Reads only the summary columns and, unlike the detail reader, includes Py and Status; the
	 * JSON columns are never parsed here.
	 */
	private ConsumerInfo cursortoConsumerInfo_simple(Cursor cur) {

		ConsumerInfo info = new ConsumerInfo();
		int index;

		index = cur.getColumnIndex(ConsumerInfoColumns.KEY_CARDCODE);
		info.setCardCode(cur.getString(index));
		index = cur.getColumnIndex(ConsumerInfoColumns.KEY_BIRTHDAY);
		info.setBirthday(cur.getString(index));
		index = cur.getColumnIndex(ConsumerInfoColumns.KEY_CATEGORY);
		info.setCategory(cur.getInt(index));
		index = cur.getColumnIndex(ConsumerInfoColumns.KEY_MEMBERID);
		info.setMemberID(cur.getInt(index));
		index = cur.getColumnIndex(ConsumerInfoColumns.KEY_MOBILE);
		info.setMobile(cur.getString(index));
		index = cur.getColumnIndex(ConsumerInfoColumns.KEY_NAME);
		info.setName(cur.getString(index));
		index = cur.getColumnIndex(ConsumerInfoColumns.KEY_REGISTSTOREID);
		info.setRegistStoreID(cur.getInt(index));
		index = cur.getColumnIndex(ConsumerInfoColumns.KEY_PY);
		info.setPY(cur.getString(index));
		index = cur.getColumnIndex(ConsumerInfoColumns.KEY_SEX);
		info.setSex(cur.getInt(index));
		index = cur.getColumnIndex(ConsumerInfoColumns.KEY_MOBILE);
		info.setMobile(cur.getString(index));
		index = cur.getColumnIndex(ConsumerInfoColumns.KEY_SETCALLBACKTIME);
		info.setSetCallBackTime(cur.getString(index));
		index = cur.getColumnIndex(ConsumerInfoColumns.KEY_SETCALLBACKCONTENT);
		info.setSetCallBackContent(cur.getString(index));
		index = cur.getColumnIndex(ConsumerInfoColumns.KEY_STATUS);
		info.setStatus(cur.getInt(index));

		return info;
	}

	/**
	 * Inserts the first maxnumber records, or all of them when maxnumber is zero or below, with
	 * status 1, inside one transaction. Returns how many inserts succeeded. Example: 10 records
	 * with maxnumber 4 convert indexes 0–3 only and return at most 4. No Py is written, so these
	 * rows have a NULL Py.
	 */
	public synchronized int insert(DatabaseAdapter database,
								   List<FindConsumersDetailRes> infos, int maxnumber) {
		if (database == null) {
			return 0;
		}
		if (infos == null) {
			return 0;
		}
		int infosize = infos.size();
		SQLiteDatabase db = database.getDatabase();
		if(db == null || infosize < 0){
			return 0;
		}

		if (maxnumber > 0)
		{
			if (infosize > maxnumber) {
				infosize = maxnumber;
			}
		}

		// All values are built before the transaction opens, so the transaction covers only the
		// database writes.
		ContentValues[] valueArray = new ContentValues[infosize];
		for (int i = 0; i < infosize; i++) {
			ContentValues values = new ContentValues();
			FindConsumersDetailRes info = infos.get(i);
			ConsumerInfoToValues(info, values, 1);
			valueArray[i] = values;
		}
		int count = 0;
		db.beginTransaction();
		int length = valueArray.length;
		for (int i = 0; i < length; i++) {
			try {
				// SQLiteDatabase.insert returns -1 when a row cannot be added, for example because
				// its MemberID already exists, rather than throwing. Such rows are simply not
				// counted.
				if (db.insert(mTableName, null, valueArray[i]) >= 0) {
					count++;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Marked successful whatever the individual results, so every row that did insert is
		// committed even when others failed.
		db.setTransactionSuccessful();
		db.endTransaction();
		return count;
	}

	/**
	 * Records with status 0 or above are inserted in one batch. Null entries and records with a
	 * negative status go to updateConsumerInfo_simple, which deletes each one by MemberID and
	 * reinserts it. Example: statuses [1, -1, 0] batch-insert indexes 0 and 2 and replace index 1.
	 * The return value counts only the batch inserts, so at most 2 here.
	 */
	public synchronized int insert_simple(DatabaseAdapter database,
										   List<ConsumerInfo> infos, int maxnumber) {
		if (database == null) {
			return 0;
		}
		if (infos == null) {
			return 0;
		}
		
		int infosize = infos.size();
		SQLiteDatabase db = database.getDatabase();
		if(db == null || infosize < 0) {
			return 0;
		}

		if (maxnumber > 0) {
			if (infosize > maxnumber) {
				infosize = maxnumber;
			}
		}

		// 状态小于0的记录改为逐条删除后重新写入
		List<ConsumerInfo> infolist = new ArrayList<ConsumerInfo>();
		ContentValues[] valueArray = new ContentValues[infosize];
		for (int i = 0; i < infosize; i++) {
			ContentValues values = new ContentValues();
			ConsumerInfo info = infos.get(i);

			if (info != null && info.getStatus() >= 0) {
				// Only the summary fields copied here reach the row; every other detail column
				// gets whatever a freshly built FindConsumersDetailRes returns.
				FindConsumersDetailRes newInfo = new FindConsumersDetailRes();
				newInfo.setCardCode(info.getCardCode());
				newInfo.setCategory(info.getCategory());
				newInfo.setMemberID(info.getMemberID());
				newInfo.setMobile(info.getMobile());
				newInfo.setName(info.getName());
				newInfo.setRegistStoreID(info.getRegistStoreID());
				newInfo.setBirthday(info.getBirthday());
				newInfo.setSex(info.getSex());

				// Put before ConsumerInfoToValues, which never touches Py, so the value is kept.
				values.put(ConsumerInfoColumns.KEY_PY, info.getPY());
				ConsumerInfoToValues(newInfo, values, info.getStatus());
				valueArray[i] = values;
			} else {
				infolist.add(info);
			}
		}

		int count = 0;

		db.beginTransaction();
		int length = valueArray.length;
		for (int i = 0; i < length; i++) {
			try {
				// Slots for deferred records stay null and are skipped here.
				if (valueArray[i] == null) {
					continue;
				}
				if (db.insert(mTableName, null, valueArray[i]) >= 0) {
					count++;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		db.setTransactionSuccessful();
		db.endTransaction();

		// Runs after the batch transaction has ended, in its own transaction. Its boolean result
		// is ignored and does not change the returned count.
		updateConsumerInfo_simple(database, infolist);

		return count;
	}

	/**
	 * Changes only SetCallBackTime on the matching member's row. Returns true only when exactly
	 * one row changed, so an unknown MemberID gives false. Unlike most methods here, it is not
	 * synchronized.
	 */
	public boolean updateConsumerInfo(DatabaseAdapter database,
			ConsumerInfo consumerInfo) {
		if (database == null) {
			return false;
		}

		if (consumerInfo == null) {
			return false;
		}

		SQLiteDatabase db = null;
		db = database.getDatabase();

		if (db == null) {
			return false;
		}

		String whereStr = ConsumerInfoColumns.KEY_MEMBERID + "=?";
		String[] whereArgs = { String.valueOf(consumerInfo.getMemberID()) };

		ContentValues cv = new ContentValues();

		cv.put(ConsumerInfoColumns.KEY_SETCALLBACKTIME,
				consumerInfo.getSetCallBackTime());

		int ret = db.update(mTableName, cv, whereStr, whereArgs);

		if (ret != 1) {
			return false;
		}
		return true;

	}

	/**
	 * Inside one transaction, replaces each non-null member's row: delete by MemberID, then insert
	 * fresh values carrying the record's own Status and Py. Returns true if at least one insert
	 * returned a positive row id. The new row holds only the summary fields copied below, so
	 * orders, callbacks and other detail columns are rebuilt from an empty detail object.
	 */
	public synchronized boolean updateConsumerInfo_simple(DatabaseAdapter database,
				List<ConsumerInfo> infos) {
		if (database == null) {
			return false;
		}

		if (infos == null) {
			return false;
		}

		SQLiteDatabase db = null;
		db = database.getDatabase();

		if (db == null) {
			return false;
		}

		boolean bsuc = false;

		db.beginTransaction();

		String whereClause = ConsumerInfoColumns.KEY_MEMBERID + "=?";
		for (int index = 0; index < infos.size(); index++) {

			ConsumerInfo conInfo = infos.get(index);

			if (conInfo != null) {
				String[] whereArgs = { Integer.toString(conInfo.getMemberID()) };
				FindConsumersDetailRes info = new FindConsumersDetailRes();
				info.setCardCode(conInfo.getCardCode());
				info.setCategory(conInfo.getCategory());
				info.setMemberID(conInfo.getMemberID());
				info.setMobile(conInfo.getMobile());
				info.setName(conInfo.getName());
				info.setRegistStoreID(conInfo.getRegistStoreID());
				info.setBirthday(conInfo.getBirthday());
				info.setSex(conInfo.getSex());

				ContentValues cv = new ContentValues();
				cv.put(ConsumerInfoColumns.KEY_PY, conInfo.getPY());
				ConsumerInfoToValues(info, cv,conInfo.getStatus());

				try {
					// The delete must come first; otherwise the insert would hit the primary-key
					// conflict with the existing row and return -1.
					db.delete(mTableName, whereClause, whereArgs);
					long retlong = db.insert(mTableName, null, cv);
					if (retlong > 0) {
						bsuc = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
					return false;
				}
			}
		}

		db.setTransactionSuccessful();
		db.endTransaction();

		return bsuc;

	}

	/**
	 * Updates or inserts a full detail record with status 1. If the member's row exists, it is
	 * updated with the given py, or with the stored Py when py is null. Otherwise a new row is
	 * inserted without Py. Returns true when exactly one row was updated or the insert gave a
	 * positive row id.
	 */
	public synchronized boolean updateConsumerInfo(DatabaseAdapter database,
			FindConsumersDetailRes info, String py) {
		if (database == null) {
			return false;
		}

		if (info == null) {
			return false;
		}

		SQLiteDatabase db = database.getDatabase();

		if (db == null) {
			return false;
		}

		String whereClause = ConsumerInfoColumns.KEY_MEMBERID + "=?";

		String[] whereArgs = { Integer.toString(info.getMemberID()) };

		ContentValues cv = new ContentValues();
		ConsumerInfoToValues(info, cv, 1);

		long ret = 0;
		try {
			Cursor cur = db.query(mTableName, null, whereClause, whereArgs,
					null, null, null);
			// 已有记录时更新并保留原拼音，否则插入新记录
			if (cur != null && cur.getCount() > 0) {

				// This placeholder is replaced straight away by the object read from the cursor.
				ConsumerInfo oldinfo = new ConsumerInfo();
				cur.moveToFirst();
				oldinfo = cursortoConsumerInfo_simple(cur);
				// Example: py null and stored Py "zs" writes "zs" back, so the row keeps its Py
				// after the update.
				if (py != null) {
					cv.put(ConsumerInfoColumns.KEY_PY, py);
				} else {
					cv.put(ConsumerInfoColumns.KEY_PY, oldinfo.getPY());
				}
				ret = db.update(mTableName, cv, whereClause, whereArgs);
			} else {
				long retlong = db.insert(mTableName, null, cv);
				if (retlong > 0) {
					ret = 1;
				}
			}
			if (cur != null) {
				cur.close();
			}
			// The normal path returns here after closing the cursor. The checks further down are
			// reached only after an exception, using whatever ret held when it was thrown.
			if (ret == 1) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (ret == 1) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Never returns null: a missing member, adapter or database gives a freshly constructed, empty
	 * detail object. There is no Status filter, so rows with a negative status are returned too.
	 * The loop keeps the last row read, which is the only one, since MemberID is the primary key.
	 */
	public synchronized FindConsumersDetailRes getConsumersByMemberId(DatabaseAdapter database,
			int memberID) {

		FindConsumersDetailRes info = new FindConsumersDetailRes();

		if (database == null) {
			return info;
		}

		SQLiteDatabase db = null;

		db = database.getDatabase();

		if (db == null) {
			return info;
		}

		String whereClause = ConsumerInfoColumns.KEY_MEMBERID + "=?";

		String[] whereArgs = { Integer.toString(memberID) };

		Cursor cur = null;
		try {
			cur = db.query(mTableName, null, whereClause, whereArgs, null, null, null);
			if (cur != null && cur.getCount() > 0 && cur.moveToFirst()) {
				do {
					info = cursortoConsumerInfo(cur);
				} while (cur.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cur != null) {
				cur.close();
				cur = null;
			}
		}
		return info;
	}

	/**
	 * Returns detail records with Status of 0 or more and an exact Mobile match, ordered by
	 * MemberID ascending.
	 */
	public synchronized ArrayList<FindConsumersDetailRes> getConsumerInfosByMobile(
			DatabaseAdapter database, String mobile) {

		ArrayList<FindConsumersDetailRes> infolist = new ArrayList<>();

		if (database == null) {
			return infolist;
		}

		if (mobile == null) {
			return infolist;
		}
		
		SQLiteDatabase db = database.getDatabase();
		if(db == null){
			return infolist;
		}
		
		String whereClause = ConsumerInfoColumns.KEY_STATUS + ">=? AND " + ConsumerInfoColumns.KEY_MOBILE + "=?";
		String[] whereArgs = { Integer.toString(0), mobile};
		
		Cursor cur = null;
		try {
			cur = db.query(mTableName, null, whereClause,
					whereArgs, null, null, ConsumerInfoColumns.KEY_MEMBERID + " asc");

			if (cur != null && cur.getCount() > 0 && cur.moveToFirst()) {
				do {
					FindConsumersDetailRes info = cursortoConsumerInfo(cur);
					infolist.add(info);
				} while (cur.moveToNext());
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cur != null) {
				cur.close();
				cur = null;
			}
		}

		return infolist;
	}
	//根据输入框里的内容进行模糊查询。查询条件：ConsumerInfoColumns.KEY_PY like? OR ConsumerInfoColumns.KEY_CARDCODE like? OR ConsumerInfoColumns.KEY_MOBILE like?

	public ArrayList<ConsumerInfo> getConsumerInfosBySearch(DatabaseAdapter database,
																String search) {
		// Matches the text as a substring of Py, CardCode or Mobile, and applies no Status filter.
		// Any % or _ inside search also acts as a LIKE wildcard. SQLite LIKE ignores case only for
		// ASCII letters. Results are summary records ordered by MemberID.
		ArrayList<ConsumerInfo> infolist = new ArrayList<ConsumerInfo>();

		if (database == null) {
			return infolist;
		}

		SQLiteDatabase db = null;
		
		if (search == null) {
			return infolist;
		}

		db = database.getDatabase();

		if (db == null) {
			return infolist;
		}

		String whereClause = ConsumerInfoColumns.KEY_PY + " like? OR " + ConsumerInfoColumns.KEY_CARDCODE + " like? OR " + ConsumerInfoColumns.KEY_MOBILE + " like?";
		String[] whereArgs = { '%'+search+'%', '%'+search+'%', '%'+search+'%'};

		Cursor cur = null;
		try {
			cur = db.query(mTableName, null, whereClause, whereArgs, null, null, ConsumerInfoColumns.KEY_MEMBERID + " asc");
			if (cur != null && cur.getCount() > 0 && cur.moveToFirst()) {
				do {
					ConsumerInfo info = cursortoConsumerInfo_simple(cur);
					infolist.add(info);
				} while (cur.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cur != null) {
				cur.close();
				cur = null;
			}
		}
		return infolist;
	}
	/**
	 * Returns every row with Status of 0 or more as a full detail record, parsing the JSON columns
	 * for each row, ordered by MemberID ascending.
	 */
	public synchronized ArrayList<FindConsumersDetailRes> getConsumerInfos(
			DatabaseAdapter database) {
		ArrayList<FindConsumersDetailRes> infolist = new ArrayList<FindConsumersDetailRes>();

		if (database == null) {
			return infolist;
		}
		
		SQLiteDatabase db = database.getDatabase();
		if(db == null){
			return infolist;
		}

		String whereClause = ConsumerInfoColumns.KEY_STATUS + ">=?";
		String[] whereArgs = {Integer.toString(0)};
		
		Cursor cur = null;
		try {
			cur = db.query(mTableName, null, whereClause,
					whereArgs, null, null, ConsumerInfoColumns.KEY_MEMBERID + " asc");
			if (cur != null && cur.getCount() > 0 && cur.moveToFirst()) {
				do {
					FindConsumersDetailRes info = cursortoConsumerInfo(cur);
					infolist.add(info);
				} while (cur.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cur != null) {
				cur.close();
				cur = null;
			}
		}
		return infolist;
	}
	/**
	 * Returns the same Status filter as summary records sorted by Py. SQLite sorts NULL first in
	 * ascending order, so rows with no Py come at the front.
	 */
	public synchronized ArrayList<ConsumerInfo> getConsumerInfos_simple(
			DatabaseAdapter database) {

		ArrayList<ConsumerInfo> infolist = new ArrayList<ConsumerInfo>();

		if (database == null) {
			return infolist;
		}
		SQLiteDatabase db = database.getDatabase();	
	
		if(db == null){
			return infolist;
		}
		
		String whereClause = ConsumerInfoColumns.KEY_STATUS + ">=?";
		String[] whereArgs = {Integer.toString(0)};

		Cursor cur = null;
		try {
			cur = db.query(mTableName, null, whereClause, whereArgs, null,null,
					ConsumerInfoColumns.KEY_PY + " asc");
			if (cur != null && cur.getCount() > 0 && cur.moveToFirst()) {
				do {
					ConsumerInfo info = cursortoConsumerInfo_simple(cur);
					infolist.add(info);
				} while (cur.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cur != null) {
				cur.close();
				cur = null;
			}
		}
		return infolist;
	}

	// 删除一条的信息
	public synchronized boolean delete(DatabaseAdapter database, int memberID) {
		// MemberID 0 is rejected before any query. Returns true when at least one row was removed;
		// an exception is swallowed and gives false.
		if (database == null) {
			return false;
		}

		if (memberID == 0) {
			return false;
		}

		SQLiteDatabase db = null;
		
			db = database.getDatabase();
		if(db == null){
			return false;
		}

		String whereClause = ConsumerInfoColumns.KEY_MEMBERID + "=?";

		String[] whereArgs = { Integer.toString(memberID) };

		try {
			int ret = db.delete(mTableName, whereClause, whereArgs);
			if (ret > 0) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * Removes every row but keeps the table and its index.
	 */
	public synchronized void delete(DatabaseAdapter database) {
		if (database == null) {
			return;
		}

		SQLiteDatabase db = null;
		db = database.getDatabase();

		if(db == null){
			return;
		}
		try {
			db.delete(mTableName, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the oldVersion recorded by the last onUpgrade call on this instance, or 1 if none
	 * has run.
	 */
	public int getUpdateVersion() {
		return mVersion;
	}

	public void onCreateIndex(SQLiteDatabase db) {
		// Builds the index on the TABLE_NAME constant, not on mTableName. "if not exists" makes
		// repeated calls from onUpgrade harmless.
		db.execSQL("create index if not exists idx_member_id on " + TABLE_NAME + "(" + ConsumerInfoColumns.KEY_MEMBERID + ")");
	}
}
