/*
 * Caches corporation report lists in a SQLite table, one row per month number, with the list
 * stored as Gson JSON text. The shared instance creates the table through onCreate and onUpgrade,
 * and each synchronized operation gets the database from the given DatabaseAdapter, returning an
 * empty or failure value when the adapter or database is null. Writes wrap the month and response
 * in ReportInfo and flatten them with CorporationInfoToValues. Reads turn rows back into responses
 * through cursortoCorporationInfo. The update method inserts when no row exists for the month, and
 * on that insert it also deletes the row for two months earlier.
 */
package com.engine.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.engine.GsonUtil;
import com.engine.data.CorporationReportInfo;
import com.engine.res.FindCorporationReportRes;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class TableCorporationInfo {

    /**
     * Created by Instance() on its first call and returned by every later call.
     */
    private static TableCorporationInfo mInstance = null;

    private static final String TABLE_NAME = "corporationinfo";

    /**
     * Every statement in this class uses this name, so changing it moves all reads and writes to
     * another table.
     */
    protected String mTableName = TABLE_NAME;

    /**
     * _ID comes from BaseColumns and is the autoincrement key that every query here sorts on.
     */
    protected interface CorporationInfoColumns extends BaseColumns {
        String KEY_MONTH = "month";
        String KEY_CORPORATIONREPORTINFO = "CorporationReportInfo";
    }

    public static TableCorporationInfo Instance() {
        if (mInstance == null) {
            mInstance = new TableCorporationInfo();
        }

        return mInstance;
    }

    private TableCorporationInfo() {

    }


    public void onCreate(SQLiteDatabase db) {
        String sql = "";
        // Month has no unique constraint, so several rows can hold the same month, and the update
        // and read methods below have to cope with that.
        sql = "CREATE TABLE " + mTableName + "(" + CorporationInfoColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT" + "," + CorporationInfoColumns.KEY_MONTH + " INTEGER"
                + "," + CorporationInfoColumns.KEY_CORPORATIONREPORTINFO + " TEXT" + ");";

        db.execSQL(sql);
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Any old version other than 17 loses all cached rows to a drop and recreate; coming from
        // 17, the table is left as it is.
        if (oldVersion != 17) {
            db.execSQL("DROP TABLE IF EXISTS " + mTableName);
            onCreate(db);
        }
    }

    ;


    /**
     * Only crop.reportRes.getReport() is stored, so anything else in the response is not kept
     * across a write and read.
     */
    private void CorporationInfoToValues(ReportInfo crop, ContentValues values) {
        final Gson gson = GsonUtil.createGson();
        values.put(CorporationInfoColumns.KEY_MONTH, crop.month);
        values.put(CorporationInfoColumns.KEY_CORPORATIONREPORTINFO, gson.toJson(crop.reportRes.getReport()));
    }

    /**
     * Reads the cursor's current row, so the caller must have positioned it. A NULL report column
     * gives the rebuilt response a null list, not an empty one. The TypeToken keeps the element
     * type that Gson needs to build CorporationReportInfo objects instead of maps.
     */
    private ReportInfo cursortoCorporationInfo(Cursor cur) {
        final Gson gson = GsonUtil.createGson();
        ReportInfo res = new ReportInfo();
        FindCorporationReportRes info = new FindCorporationReportRes();
        int index = -1;
        index = cur.getColumnIndex(CorporationInfoColumns.KEY_MONTH);
        res.month = cur.getInt(index);
        List<CorporationReportInfo> corporationReportlist = null;
        Type classType = new TypeToken<ArrayList<CorporationReportInfo>>() {
        }.getType();
        index = cur.getColumnIndex(CorporationInfoColumns.KEY_CORPORATIONREPORTINFO);
        String orders = cur.getString(index);
        if (orders != null) {
            corporationReportlist = gson.fromJson(orders, classType);

        }
        info.setReport(corporationReportlist);
        res.reportRes = info;
        return res;
    }

    //insert
    public synchronized int insert(DatabaseAdapter adapter, FindCorporationReportRes corporationreports, int month) {
        int ret = 0;

        // Month must be 1 to 12. For example, month 0 or 13 returns 0 without opening the
        // database.
        if (adapter == null || corporationreports == null || (month <= 0 || month > 12)) {
            return ret;
        }

        SQLiteDatabase db = (SQLiteDatabase) adapter.getDatabase();
        if (db == null) {
            return ret;
        }

        ContentValues values = new ContentValues();
        FindCorporationReportRes info = corporationreports;
        ReportInfo res = new ReportInfo();
        res.month = month;
        res.reportRes = info;

        CorporationInfoToValues(res, values);

        db.beginTransaction();
        try {
            // insert returns the new rowid or -1, and only a positive id is passed back (cast to
            // int), so 0 means nothing was inserted.
            long row = db.insert(mTableName, null, values);
            if (row > 0) {
                ret = (int) row;
            }
            db.setTransactionSuccessful();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }

        return ret;
    }


    //update
    public synchronized boolean updateCorporationReportInfo(DatabaseAdapter adapter, FindCorporationReportRes corporationreports, int month) {

        if (adapter == null) {
            return false;
        }

        SQLiteDatabase db = adapter.getDatabase();

        if (db == null) {
            return false;
        }

        // All lookups, updates and deletes here match on the month column only.
        String whereClause = CorporationInfoColumns.KEY_MONTH + "=?";
        String whereArgs[] = {Integer.toString(month)};


        ContentValues values = new ContentValues();
        ReportInfo info = new ReportInfo();
        info.month = month;
        info.reportRes = corporationreports;
        CorporationInfoToValues(info, values);

        Cursor cur = null;
        int ret = 0;
        try {
            // The query is only used to check whether a row for this month already exists, which
            // decides between update and insert.
            cur = db.query(mTableName, null, whereClause, whereArgs, null, null, CorporationInfoColumns._ID + " asc");
            if (cur != null && cur.getCount() > 0) {
                // Rewrites every row that has this month.
                ret = db.update(mTableName, values, whereClause, whereArgs);
            } else {
                long result = db.insert(mTableName, null, values);
                if (result > 0) {
                    ret = 1;

                    //删除前上个前面的数据
                    int resmonth = 0;
                    // Removes the row two months back, wrapping around the year: month 1 deletes
                    // 11, month 2 deletes 12, month 7 deletes 5. This happens only when a new row
                    // was inserted, not on an update.
                    if (month == 1) {
                        resmonth = 11;
                    } else if (month == 2) {
                        resmonth = 12;
                    } else {
                        resmonth = month - 2;
                    }
                    whereClause = CorporationInfoColumns.KEY_MONTH + "=?";
                    String[] deleteWhereArgs = {Integer.toString(resmonth)};
                    db.delete(mTableName, whereClause, deleteWhereArgs);
                }
            }
            // True only when exactly one row changed. If two rows share the month, update returns
            // 2 and the result is false even though both rows were rewritten.
            return ret == 1;

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
        }

        // Reached only when an exception was caught above.
        return false;
    }


    //select
    public synchronized FindCorporationReportRes getCorporationReportInfosbyMonth(DatabaseAdapter adapter, int month) {
        FindCorporationReportRes result = new FindCorporationReportRes();
        if (adapter == null) {
            return result;
        }

        SQLiteDatabase db = adapter.getDatabase();
        if (db == null) {
            return result;
        }

        String whereClause = CorporationInfoColumns.KEY_MONTH + "=?";
        String whereArgs[] = {Integer.toString(month)};
        Cursor cur = null;
        try {
            cur = db.query(mTableName, null, whereClause, whereArgs, null, null, CorporationInfoColumns._ID + " asc");
            // Only the first matching row, the one with the lowest _ID, is decoded. With no match
            // the empty response made at the start is returned, never null.
            if (cur != null && cur.getCount() > 0 && cur.moveToFirst()) {
                ReportInfo info = new ReportInfo();
                info = cursortoCorporationInfo(cur);
                result = info.reportRes;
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
     * Returns every cached response in _ID order, or an empty list on null input or error.
     */
    public synchronized ArrayList<FindCorporationReportRes> getCorporationReportInfos(DatabaseAdapter adapter) {
        ArrayList<FindCorporationReportRes> result = new ArrayList<FindCorporationReportRes>();

        if (adapter == null) {
            return result;
        }

        SQLiteDatabase db = adapter.getDatabase();
        if (db == null) {
            return result;
        }

        Cursor cur = null;
        try {
            cur = db.query(mTableName, null, null, null, null, null, CorporationInfoColumns._ID + " asc");
            if (cur != null && cur.getCount() > 0 && cur.moveToFirst()) {
                do {
                    ReportInfo info = new ReportInfo();
                    info = cursortoCorporationInfo(cur);
                    // The stored month is dropped here, so callers get only the responses and
                    // cannot tell which month each came from.
                    result.add(info.reportRes);
                } while (cur.moveToNext());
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

    public synchronized boolean delete(DatabaseAdapter adapter, int month) {

        // Uses the same 1 to 12 range as insert. Returns true when at least one row was removed;
        // an exception also ends in false.
        if (adapter == null || (month <= 0 || month > 12)) {
            return false;
        }

        SQLiteDatabase db = adapter.getDatabase();
        if (db == null) {
            return false;
        }

        String whereClause = CorporationInfoColumns.KEY_MONTH + "=?";
        String whereArgs[] = {Integer.toString(month)};

        try {
            int count = db.delete(mTableName, whereClause, whereArgs);
            return count > 0;
        } catch (Exception e) {

        }

        return false;
    }

    public synchronized void delete(DatabaseAdapter adapter) {

        if (adapter == null) {
            return;
        }

        SQLiteDatabase db = adapter.getDatabase();
        if (db == null) {
            return;
        }

        try {
            // A null where clause removes every row but keeps the table.
            db.delete(mTableName, null, null);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pairs a month with its response so that both conversion helpers handle one row as a single
     * value.
     */
    private class ReportInfo {
        public int month;
        public FindCorporationReportRes reportRes;
    }

}
