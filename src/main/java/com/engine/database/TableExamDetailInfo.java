/*
 * Stores exam detail records in a local SQLite table, keeping each record's question list as a
 * JSON string that Gson writes and parses. Rows have their own auto-increment _ID, while the exam
 * ID column is not unique, so lookups, updates and deletes by ID act on every row that carries
 * that ID. One shared instance comes from Instance(). All writes use ExamDetailInfoToValues and
 * all reads use cursortoExamDetailInfo, and the data methods are synchronized on the instance.
 */
package com.engine.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.engine.GsonUtil;
import com.engine.data.ExamDetailInfo;
import com.engine.data.QuestionInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class TableExamDetailInfo {

	/**
	 * ID is the exam's own identifier, separate from the _ID row key inherited from BaseColumns
	 * and created in onCreate.
	 */
	protected interface ExamDetailInfoColumns extends BaseColumns {
		public static final String KEY_ID = "ID";// 商店考试的试卷id
		public static final String KEY_INDEX = "CurrentIndex";
		public static final String KEY_ISREVIEW = "IsReview";
		public static final String KEY_RESULT = "Result";
		public static final String KEY_QUESTIONS = "Questions";// 试题列表的JSON
	}

	protected String mTableName = TABLE_NAME;
	private static final String TABLE_NAME = "examdetailinfo";
	private static TableExamDetailInfo mInstance;

	public static TableExamDetailInfo Instance() {
		if (mInstance == null) {
			mInstance = new TableExamDetailInfo();
		}
		return mInstance;
	}

	private TableExamDetailInfo() {
	}

	public void onCreate(SQLiteDatabase db) {
		final String Sql = "CREATE TABLE "
				+ mTableName
				+ "(" + BaseColumns._ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT," + ExamDetailInfoColumns.KEY_ID
				+ " INTEGER," + ExamDetailInfoColumns.KEY_INDEX
				+ " INTEGER," + ExamDetailInfoColumns.KEY_ISREVIEW
				+ " INTEGER," + ExamDetailInfoColumns.KEY_RESULT
				+ " INTEGER," + ExamDetailInfoColumns.KEY_QUESTIONS
				+ " TEXT);";

		db.execSQL(Sql);
	}

	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drops the table and rebuilds it empty for every old version except exactly 17, including
		// versions above 17.
		if (oldVersion != 17) {
			db.execSQL("DROP TABLE IF EXISTS " + mTableName);
			onCreate(db);

		}
	}

	private void ExamDetailInfoToValues(ExamDetailInfo info, ContentValues values) {

		Gson gson = GsonUtil.createGson();
		values.put(ExamDetailInfoColumns.KEY_ID, info.getID());
		values.put(ExamDetailInfoColumns.KEY_INDEX, info.getIndex());
		values.put(ExamDetailInfoColumns.KEY_ISREVIEW, info.getIsReview());
		values.put(ExamDetailInfoColumns.KEY_RESULT, info.getResult());
		// Gson turns a null question list into the text null, not into SQL NULL.
		values.put(ExamDetailInfoColumns.KEY_QUESTIONS, gson.toJson(info.getQuestions()));
	}

	private ExamDetailInfo cursortoExamDetailInfo(Cursor cur) {

		Gson gson = GsonUtil.createGson();
		ExamDetailInfo info = new ExamDetailInfo();
		int index;
		index = cur.getColumnIndex(ExamDetailInfoColumns.KEY_ID);
		info.setID(cur.getInt(index));
		index = cur.getColumnIndex(ExamDetailInfoColumns.KEY_INDEX);
		info.setIndex(cur.getInt(index));
		index = cur.getColumnIndex(ExamDetailInfoColumns.KEY_ISREVIEW);
		info.setIsReview(cur.getInt(index));
		index = cur.getColumnIndex(ExamDetailInfoColumns.KEY_RESULT);
		info.setResult(cur.getInt(index));

		List<QuestionInfo> questionsInfos = null;
		// The TypeToken keeps the generic ArrayList<QuestionInfo> type, so Gson builds
		// QuestionInfo elements rather than generic maps.
		Type classType = new TypeToken<ArrayList<QuestionInfo>>() {
		}.getType();
		index = cur.getColumnIndex(ExamDetailInfoColumns.KEY_QUESTIONS);
		String questions = cur.getString(index);
		// A SQL NULL leaves the list null. The text null written for a null list also parses back
		// to null, so a null list round-trips.
		if (questions != null) {
			questionsInfos = (List<QuestionInfo>) gson.fromJson(questions, classType);
		}

		info.setQuestions(questionsInfos);
		return info;
	}

	/**
	 * Follows the same batch and rollback rules as the product insert. Because ID is not unique
	 * here, a record whose ID is already stored adds a second row instead of failing.
	 */
	public synchronized int insert(DatabaseAdapter client,
			List<ExamDetailInfo> examlist, int limit) {
		int total = 0;
		if ((client == null) || (examlist == null)) {
			return total;
		}

		int count = examlist.size();

		SQLiteDatabase db = client.getDatabase();
		if ((db == null) || (count < 0)) {
			return total;
		}

		if (limit > 0 && (count > limit)) {
			count = limit;
		}

		ContentValues[] values = new ContentValues[count];
		for (int i = 0; i < count; i++) {
			ContentValues item = new ContentValues();

			ExamDetailInfo examInfo = examlist.get(i);
			ExamDetailInfoToValues(examInfo, item);

			values[i] = item;
		}

		db.beginTransaction();
		try {
			int numValues = values.length;
			for (int i = 0; i < numValues; i++) {
				if (db.insert(mTableName, null, values[i]) >= 0) {
					total++;
				} else {
					// a failed insert rolls back the whole batch
					return 0;
				}
			}
			db.setTransactionSuccessful();
		} catch (Exception ex) {
			ex.printStackTrace();
			total = 0;
		} finally {
			db.endTransaction();
		}
		return total;
	}

	/**
	 * Upserts by ID and returns true only when ret is exactly 1. If two rows already share the ID,
	 * the update changes both and returns 2, so the method reports false.
	 */
	public synchronized boolean updateExamDetailInfo(DatabaseAdapter client,
			ExamDetailInfo info) {
		boolean result = false;
		int ret = 0;
		if ((client == null) || (info == null)) {
			return result;
		}

		SQLiteDatabase db = client.getDatabase();
		if (db == null) {
			return result;
		}

		String where = ExamDetailInfoColumns.KEY_ID + "=?";
		String[] whereArgs = { Integer.toString(info.getID()) };
		ContentValues values = new ContentValues();
		ExamDetailInfoToValues(info, values);
		try {
			if (DatabaseUtils.queryNumEntries(db, mTableName, where, whereArgs) > 0) {
				ret = db.update(mTableName, values, where, whereArgs);
			} else {
				long iret = db.insert(mTableName, null, values);
				if (iret > 0) {
					ret = 1;
				} else {
					ret = 0;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		result = (ret == 1);
		return result;
	}

	/**
	 * Runs the same upsert per record with no transaction. The result is ret == 1 for the last
	 * record that set ret, so a final update that touches two rows gives false even when every
	 * write succeeded.
	 */
	public synchronized boolean updateExamDetailInfos(DatabaseAdapter client,
			List<ExamDetailInfo> infos) {
		boolean result = false;
		int ret = 0;
		if ((client == null) || (infos == null) || (infos.size() == 0)) {
			return result;
		}

		SQLiteDatabase db = client.getDatabase();
		if (db == null) {
			return result;
		}

		for (int i = 0; i < infos.size(); i++) {
			ExamDetailInfo info = infos.get(i);

			if (info == null)
				continue;

			String where = ExamDetailInfoColumns.KEY_ID + "=?";
			String[] whereArgs = { Integer.toString(info.getID()) };
			ContentValues values = new ContentValues();
			ExamDetailInfoToValues(info, values);
			try {
				if (DatabaseUtils.queryNumEntries(db, mTableName, where, whereArgs) > 0) {
					ret = db.update(mTableName, values, where, whereArgs);
				} else {
					long iret = db.insert(mTableName, null, values);

					if (iret > 0) {
						ret = 1;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}

		result = (ret == 1);

		return result;
	}

	public synchronized ArrayList<ExamDetailInfo> getExamDetailInfos(DatabaseAdapter client) {

		ArrayList<ExamDetailInfo> result = new ArrayList<ExamDetailInfo>();
		if (client == null) {
			return result;
		}

		SQLiteDatabase db = client.getDatabase();
		if (db == null) {
			return result;
		}

		Cursor cur = null;
		try {
			// With AUTOINCREMENT, ordering by _ID ascending returns the rows in insertion order.
			cur = db.query(mTableName, null, null, null, null, null,
					BaseColumns._ID + " asc");
			if (cur != null && (cur.getCount() > 0)) {
				if (cur.moveToFirst()) {
					do {
						ExamDetailInfo info = cursortoExamDetailInfo(cur);
						result.add(info);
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
		return result;
	}

	/**
	 * Returns null rather than an empty object when the client, database or row is missing, or
	 * when the query throws.
	 */
	public synchronized ExamDetailInfo getExamDetailInfo(DatabaseAdapter client, int ID) {

		ExamDetailInfo result = null;
		if (client == null) {
			return result;
		}

		SQLiteDatabase db = client.getDatabase();
		if (db == null) {
			return result;
		}

		String where = ExamDetailInfoColumns.KEY_ID + "=?";
		String[] whereArgs = { Integer.toString(ID) };
		Cursor cur = null;
		try {
			cur = db.query(mTableName, null, where, whereArgs, null, null,
					BaseColumns._ID + " asc");
			if (cur != null && (cur.getCount() > 0)) {
				if (cur.moveToFirst()) {
					// the most recently inserted row wins
					do {
						result = cursortoExamDetailInfo(cur);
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

		return result;
	}

	/**
	 * Deletes every row with this exam ID, so true means at least one row was removed. ID 0 is
	 * refused, and an exception is swallowed, which yields false.
	 */
	public synchronized boolean delete(DatabaseAdapter client, int ID) {
		boolean result = false;
		int ret = 0;
		if ((client == null) || (ID == 0)) {
			return result;
		}

		SQLiteDatabase db = client.getDatabase();
		if (db == null) {
			return result;
		}

		String where = ExamDetailInfoColumns.KEY_ID + "=?";
		String[] whereArgs = { Integer.toString(ID) };
		try {
			ret = db.delete(mTableName, where, whereArgs);
			result = (ret > 0);
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Removes all exam rows but keeps the table.
	 */
	public synchronized void delete(DatabaseAdapter client) {
		if (client == null) {
			return;
		}

		SQLiteDatabase db = client.getDatabase();
		if (db == null) {
			return;
		}

		try {
			db.delete(mTableName, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
