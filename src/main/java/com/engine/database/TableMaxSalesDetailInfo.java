/*
 * Caches max-sales detail results in a local SQLite table, one row per FindMaxSalesDetailRes, with
 * an auto-increment _ID as key and ID and Month as plain columns. The report and current parts are
 * stored as Gson JSON text and parsed back when rows are read. A shared instance from Instance()
 * creates and upgrades the table. insert writes a batch atomically, the getters rebuild objects in
 * _ID order, and the two delete methods clear one month or the whole table.
 */
package com.engine.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.engine.GsonUtil;
import com.engine.data.CurrentInfo;
import com.engine.data.ReportMaxSalesInfo;
import com.engine.res.FindMaxSalesDetailRes;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class TableMaxSalesDetailInfo {

    private static final String TABLE_NAME = "maxsalesdetailinfo";

    private static TableMaxSalesDetailInfo mInstance;

    /**
     * Table name read by every statement in this class.
     */
    protected String mTableName = TABLE_NAME;

    /**
     * ID and Month carry no unique constraint, so the same ID and month pair can be stored more
     * than once.
     */
    protected interface MaxSalesDetailInfoColumns extends BaseColumns {

        public static final String KEY_ID = "ID";

        public static final String KEY_MONTH = "Month";

        public static final String KEY_TITLE = "Title";

        public static final String KEY_REPORT = "Report";

        public static final String KEY_CURRENT = "Current";
    }

    public static TableMaxSalesDetailInfo Instance() {
        if (mInstance == null) {
            mInstance = new TableMaxSalesDetailInfo();
        }
        return mInstance;
    }

    private TableMaxSalesDetailInfo() {

    }

    /**
     * _ID is INTEGER PRIMARY KEY AUTOINCREMENT, so rows get increasing ids in insert order. The
     * getters sort on that order.
     */
    public void onCreate(SQLiteDatabase db) {
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE ").append(mTableName).append("(").append(BaseColumns._ID)
                .append(" INTEGER PRIMARY KEY AUTOINCREMENT,").append(MaxSalesDetailInfoColumns.KEY_ID).append(" INTEGER,")
                .append(MaxSalesDetailInfoColumns.KEY_TITLE).append(" TEXT,").append(MaxSalesDetailInfoColumns.KEY_CURRENT).append(" TEXT,")
                .append(MaxSalesDetailInfoColumns.KEY_MONTH).append(" INTEGER,").append(MaxSalesDetailInfoColumns.KEY_REPORT).append(" TEXT);");
        db.execSQL(builder.toString());
    }

    /**
     * From any old version other than 17, the table is dropped and recreated empty, discarding all
     * cached rows.
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        switch (oldVersion) {

            case 17: // Do nothing.
                break;

            default: {
                // Recreate the table.
                db.execSQL("DROP TABLE IF EXISTS " + mTableName);
                onCreate(db);

                break;
            }
        }
    }

    /**
     * Report and Current are stored as JSON text. Gson writes a null object as the text null, and
     * that text reads back as null.
     */
    private void MaxSalesDetailInfoToValues(FindMaxSalesDetailRes maxsales, ContentValues values) {
        Gson gson = GsonUtil.createGson();
        values.put(MaxSalesDetailInfoColumns.KEY_ID, maxsales.getID());
        values.put(MaxSalesDetailInfoColumns.KEY_MONTH, maxsales.getMonth());
        values.put(MaxSalesDetailInfoColumns.KEY_TITLE, maxsales.getTitle());
        values.put(MaxSalesDetailInfoColumns.KEY_REPORT, gson.toJson(maxsales.getReport()));
        values.put(MaxSalesDetailInfoColumns.KEY_CURRENT, gson.toJson(maxsales.getCurrent()));
    }

    /**
     * Rebuilds one object from the cursor's current row. A null Report or Current column leaves
     * that field null without calling Gson.
     */
    private FindMaxSalesDetailRes cursortoMaxSalesDetailInfo(Cursor cur) {
        Gson gson = GsonUtil.createGson();

        FindMaxSalesDetailRes maxsales = new FindMaxSalesDetailRes();

        int columnIndex;
        columnIndex = cur.getColumnIndex(MaxSalesDetailInfoColumns.KEY_ID);
        maxsales.setID(cur.getInt(columnIndex));
        columnIndex = cur.getColumnIndex(MaxSalesDetailInfoColumns.KEY_MONTH);
        maxsales.setMonth(cur.getInt(columnIndex));
        columnIndex = cur.getColumnIndex(MaxSalesDetailInfoColumns.KEY_TITLE);
        maxsales.setTitle(cur.getString(columnIndex));

        ReportMaxSalesInfo report = null;

        // The TypeToken supplies the target type so Gson can build a ReportMaxSalesInfo from the
        // stored JSON.
        Type classType = new TypeToken<ReportMaxSalesInfo>() {
        }.getType();

        columnIndex = cur.getColumnIndex(MaxSalesDetailInfoColumns.KEY_REPORT);
        String types = cur.getString(columnIndex);

        if (types != null) {
            report = gson.fromJson(types, classType);

        }
        maxsales.setReport(report);


        CurrentInfo currentinfo = null;

        Type classType1 = new TypeToken<CurrentInfo>() {
        }.getType();

        columnIndex = cur.getColumnIndex(MaxSalesDetailInfoColumns.KEY_CURRENT);
        String types1 = cur.getString(columnIndex);

        if (types1 != null) {
            currentinfo = gson.fromJson(types1, classType1);

        }
        maxsales.setCurrent(currentinfo);

        return maxsales;

    }

    /**
     * Inserts at most maxnumbers items from the front of the list, with no limit when maxnumbers
     * is zero or less, and returns how many were stored. It returns 0 when any insert gives -1 or
     * throws, and in that case no row from the batch is kept.
     */
    public synchronized int insert(final DatabaseAdapter adapter,
                                   List<FindMaxSalesDetailRes> maxsalesList, int maxnumbers) {
        if (adapter == null || maxsalesList == null) {
            return 0;
        }
        int cout = 0;
        int categorySize = maxsalesList.size();
        SQLiteDatabase db = adapter.getDatabase();
        if (db == null || categorySize < 0) {
            return 0;
        }

        if (maxnumbers > 0 && categorySize > maxnumbers) {
            categorySize = maxnumbers;
        }

        ContentValues[] valuesArray = new ContentValues[categorySize];
        for (int i = 0; i < categorySize; i++) {
            ContentValues values = new ContentValues();
            FindMaxSalesDetailRes maxsales = maxsalesList.get(i);
            MaxSalesDetailInfoToValues(maxsales, values);
            valuesArray[i] = values;
        }
        db.beginTransaction();
        try {

            // Any failed row rolls back the whole batch.
            for (ContentValues values : valuesArray) {
                if (db.insert(mTableName, null, values) >= 0) {
                    cout++;
                } else {
                    cout = 0;
                    // Returning here skips setTransactionSuccessful. The finally block then ends
                    // the transaction, which rolls back every row inserted so far.
                    return cout;
                }
            }

            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            cout = 0;
        } finally {
            db.endTransaction();
        }
        return cout;
    }

    /**
     * Returns every cached row in ascending _ID order, which is insert order. The list is empty
     * when nothing is stored or the query throws.
     */
    public synchronized ArrayList<FindMaxSalesDetailRes> getMaxSalesDetailInfos(final DatabaseAdapter adapter) {


        ArrayList<FindMaxSalesDetailRes> maxsalesList = new ArrayList<>();
        if (adapter == null) {
            return maxsalesList;
        }
        SQLiteDatabase db = adapter.getDatabase();
        if (db == null) {
            return maxsalesList;
        }
        Cursor cur = null;
        try {
            cur = db.query(mTableName, null, null, null, null, null, BaseColumns._ID + " asc");
            if (cur != null && cur.getCount() > 0) {
                if (cur.moveToFirst()) {
                    do {


                        FindMaxSalesDetailRes maxsales = cursortoMaxSalesDetailInfo(cur);
                        maxsalesList.add(maxsales);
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
        return maxsalesList;
    }

    /**
     * Returns the row matching both ID and month, or null when none matches or the query fails. If
     * several rows match, the loop keeps the last one, which is the most recently inserted because
     * rows are sorted by ascending _ID.
     */
    public synchronized FindMaxSalesDetailRes getMaxSalesDetailsById(final DatabaseAdapter adapter, int maxsalesID, int month) {
        FindMaxSalesDetailRes maxsales = null;
        if (adapter == null) {
            return maxsales;
        }
        SQLiteDatabase db = adapter.getDatabase();
        if (db == null) {
            return maxsales;
        }
        String whereClause = MaxSalesDetailInfoColumns.KEY_ID + "=? AND " + MaxSalesDetailInfoColumns.KEY_MONTH + "=?";
        String[] whereArgs = new String[]{Integer.toString(maxsalesID), Integer.toString(month)};
        Cursor cur = null;
        try {
            cur = db.query(mTableName, null, whereClause, whereArgs, null, null, BaseColumns._ID + " asc");
            if (cur != null && cur.getCount() > 0) {
                if (cur.moveToFirst()) {
                    do {
                        maxsales = cursortoMaxSalesDetailInfo(cur);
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
        return maxsales;
    }

    /**
     * Deletes every row for the given month and returns true only if at least one row was removed.
     * A month of 0 is rejected before any query, and an exception is swallowed and reported as
     * false.
     */
    public synchronized boolean delete(final DatabaseAdapter adapter, int month) {
        if (adapter == null || month == 0) {
            return false;
        }

        boolean result = false;
        SQLiteDatabase db = adapter.getDatabase();
        if (db == null) {
            return false;
        }
        String whereClause = MaxSalesDetailInfoColumns.KEY_MONTH + "=?";
        String[] whereArgs = new String[]{Integer.toString(month)};
        try {
            int count = db.delete(mTableName, whereClause, whereArgs);
            if (count > 0) {
                result = true;
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Clears the whole table without dropping it. Errors are printed and otherwise ignored.
     */
    public synchronized void delete(final DatabaseAdapter adapter) {
        if (adapter == null) {
            return;
        }
        SQLiteDatabase db = adapter.getDatabase();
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
