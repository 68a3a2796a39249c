/*
 * Stores interactive reservation orders in a local SQLite table keyed by order ID, converting
 * between InteractiveOrderInfo objects and rows. A single shared instance comes from Instance();
 * onCreate and onUpgrade shape the table, and the other methods take a DatabaseAdapter and fetch
 * its database on every call. All writes go through InteractiveOrderInfoToValues and all reads
 * through cursortoInteractiveOrderInfo, so both must stay in step with the column list built in
 * onCreate. The public data methods are synchronized on the instance, so calls through Instance()
 * run one at a time.
 */
package com.engine.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.engine.data.InteractiveOrderInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Each public data method gives an empty or zero result rather than failing when the adapter or
 * its database is null: 0 from insert, false from the updates, an empty object or list from the
 * getters, and a plain return from delete.
 */
public class TableInteractiveOrderInfo {

    private static final String TABLE_NAME = "interactiveorderinfo";

    /**
     * Created on the first call to Instance() and returned unchanged on every later call.
     */
    private static TableInteractiveOrderInfo mInstance;

    /**
     * Table name read by every statement in this class, including the drop in onUpgrade, rather
     * than TABLE_NAME directly.
     */
    protected String mTableName = TABLE_NAME;

    /**
     * Column names shared by the CREATE statement and both mapping methods. BaseColumns is
     * extended, but onCreate never creates an _ID column; OrderID is the key instead.
     */
    protected interface InteractiveOrderInfoColumns extends BaseColumns {

        public static final String KEY_ADDTIME = "AddTime";

        public static final String KEY_APPLYSTAFFCODE = "ApplyStaffCode";

        public static final String KEY_APPLYSTAFFID = "ApplyStaffID";

        public static final String KEY_APPLYTIME = "ApplyTime";

        public static final String KEY_APPLYUSERNAME = "ApplyUserName";

        public static final String KEY_CATEGORYCODE = "CategoryCode";

        public static final String KEY_CUSTOMERID = "CustomerID";

        public static final String KEY_ISMEMBER = "IsMember";//是否会员的预定

        public static final String KEY_MOBILE = "Mobile";//联系人电话

        public static final String KEY_ORDERID = "OrderID";//订单ID

        public static final String KEY_RESERVEDATE = "ReserveDate";//预订日期

        public static final String KEY_RESERVETIME = "ReserveTime";//预订时间

        public static final String KEY_STATUS = "Status";//订单状态

        public static final String KEY_TITLE = "Title";

        public static final String KEY_TITLEID = "TitleID";

        public static final String KEY_USERNAME = "UserName";

    }

    public static TableInteractiveOrderInfo Instance() {
        if (mInstance == null) {
            mInstance = new TableInteractiveOrderInfo();
        }
        return mInstance;
    }

    private TableInteractiveOrderInfo() {

    }

    /**
     * OrderID is declared INTEGER PRIMARY KEY, so it becomes the SQLite row id and two rows can
     * never share an order ID. onUpgrade also calls this after dropping the old table.
     */
    public void onCreate(SQLiteDatabase db) {
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE ").append(mTableName)
                .append("(").append(InteractiveOrderInfoColumns.KEY_ORDERID).append(" INTEGER PRIMARY KEY,")
                .append(InteractiveOrderInfoColumns.KEY_USERNAME).append(" TEXT,")
                .append(InteractiveOrderInfoColumns.KEY_TITLE).append(" TEXT,")
                .append(InteractiveOrderInfoColumns.KEY_CUSTOMERID).append(" INTEGER,")
                .append(InteractiveOrderInfoColumns.KEY_CATEGORYCODE).append(" TEXT,")
                .append(InteractiveOrderInfoColumns.KEY_MOBILE).append(" TEXT,")
                .append(InteractiveOrderInfoColumns.KEY_RESERVEDATE).append(" TEXT,")
                .append(InteractiveOrderInfoColumns.KEY_RESERVETIME).append(" TEXT,")
                .append(InteractiveOrderInfoColumns.KEY_ISMEMBER).append(" INTEGER,")
                .append(InteractiveOrderInfoColumns.KEY_ADDTIME).append(" TEXT,")
                .append(InteractiveOrderInfoColumns.KEY_STATUS).append(" INTEGER,")
                .append(InteractiveOrderInfoColumns.KEY_APPLYSTAFFCODE).append(" TEXT,")
                .append(InteractiveOrderInfoColumns.KEY_TITLEID).append(" INTEGER,")
                .append(InteractiveOrderInfoColumns.KEY_APPLYSTAFFID).append(" TEXT,")
                .append(InteractiveOrderInfoColumns.KEY_APPLYTIME).append(" TEXT,")
                .append(InteractiveOrderInfoColumns.KEY_APPLYUSERNAME).append(" TEXT);");
        db.execSQL(builder.toString());
    }

    /**
     * Only an old version of 17 keeps the existing table and its rows. Any other old version drops
     * the table and rebuilds it empty, so every stored order is lost.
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
     * Every column is copied, including OrderID. An update therefore rewrites the key with the
     * same value, and an insert stores the caller's ID rather than a generated one.
     */
    private void InteractiveOrderInfoToValues(InteractiveOrderInfo orderInfo,
                                              ContentValues values) {
        values.put(InteractiveOrderInfoColumns.KEY_ADDTIME,
                orderInfo.getAddTime());
        values.put(InteractiveOrderInfoColumns.KEY_APPLYSTAFFCODE,
                orderInfo.getApplyStaffCode());
        values.put(InteractiveOrderInfoColumns.KEY_APPLYSTAFFID,
                orderInfo.getApplyStaffID());
        values.put(InteractiveOrderInfoColumns.KEY_APPLYTIME,
                orderInfo.getApplyTime());
        values.put(InteractiveOrderInfoColumns.KEY_APPLYUSERNAME,
                orderInfo.getApplyUserName());
        values.put(InteractiveOrderInfoColumns.KEY_CATEGORYCODE,
                orderInfo.getCategoryCode());
        values.put(InteractiveOrderInfoColumns.KEY_CUSTOMERID,
                orderInfo.getCustomerID());
        values.put(InteractiveOrderInfoColumns.KEY_ISMEMBER,
                orderInfo.getIsMember());
        values.put(InteractiveOrderInfoColumns.KEY_MOBILE,
                orderInfo.getMobile());
        values.put(InteractiveOrderInfoColumns.KEY_ORDERID,
                orderInfo.getOrderID());
        values.put(InteractiveOrderInfoColumns.KEY_RESERVEDATE,
                orderInfo.getReserveDate());
        values.put(InteractiveOrderInfoColumns.KEY_RESERVETIME,
                orderInfo.getReserveTime());
        values.put(InteractiveOrderInfoColumns.KEY_TITLE, orderInfo.getTitle());
        values.put(InteractiveOrderInfoColumns.KEY_TITLEID,
                orderInfo.getTitleID());
        values.put(InteractiveOrderInfoColumns.KEY_USERNAME,
                orderInfo.getUserName());
        values.put(InteractiveOrderInfoColumns.KEY_STATUS,
                orderInfo.getStatus());
    }

    /**
     * Reads the row at the cursor's current position, so the caller must already have moved onto a
     * row. Columns are looked up by name, which requires a query that selects all columns; every
     * query here passes a null column list to do that.
     */
    private InteractiveOrderInfo cursortoInteractiveOrderInfo(Cursor cur) {
        InteractiveOrderInfo orderInfo = new InteractiveOrderInfo();
        int columnIndex;
        columnIndex = cur
                .getColumnIndex(InteractiveOrderInfoColumns.KEY_ADDTIME);
        orderInfo.setAddTime(cur.getString(columnIndex));
        columnIndex = cur
                .getColumnIndex(InteractiveOrderInfoColumns.KEY_APPLYSTAFFCODE);
        orderInfo.setApplyStaffCode(cur.getString(columnIndex));
        columnIndex = cur
                .getColumnIndex(InteractiveOrderInfoColumns.KEY_APPLYSTAFFID);
        orderInfo.setApplyStaffID(cur.getString(columnIndex));
        columnIndex = cur
                .getColumnIndex(InteractiveOrderInfoColumns.KEY_CUSTOMERID);
        orderInfo.setCustomerID(cur.getInt(columnIndex));
        columnIndex = cur
                .getColumnIndex(InteractiveOrderInfoColumns.KEY_ISMEMBER);
        orderInfo.setIsMember(cur.getInt(columnIndex));
        columnIndex = cur
                .getColumnIndex(InteractiveOrderInfoColumns.KEY_ORDERID);
        orderInfo.setOrderID(cur.getInt(columnIndex));
        columnIndex = cur
                .getColumnIndex(InteractiveOrderInfoColumns.KEY_APPLYTIME);
        orderInfo.setApplyTime(cur.getString(columnIndex));
        columnIndex = cur
                .getColumnIndex(InteractiveOrderInfoColumns.KEY_APPLYUSERNAME);
        orderInfo.setApplyUserName(cur.getString(columnIndex));
        columnIndex = cur
                .getColumnIndex(InteractiveOrderInfoColumns.KEY_CATEGORYCODE);
        orderInfo.setCategoryCode(cur.getString(columnIndex));
        columnIndex = cur.getColumnIndex(InteractiveOrderInfoColumns.KEY_MOBILE);
        orderInfo.setMobile(cur.getString(columnIndex));
        columnIndex = cur
                .getColumnIndex(InteractiveOrderInfoColumns.KEY_TITLEID);
        orderInfo.setTitleID(cur.getInt(columnIndex));
        columnIndex = cur
                .getColumnIndex(InteractiveOrderInfoColumns.KEY_RESERVEDATE);
        orderInfo.setReserveDate(cur.getString(columnIndex));
        columnIndex = cur
                .getColumnIndex(InteractiveOrderInfoColumns.KEY_RESERVETIME);
        orderInfo.setReserveTime(cur.getString(columnIndex));
        columnIndex = cur.getColumnIndex(InteractiveOrderInfoColumns.KEY_TITLE);
        orderInfo.setTitle(cur.getString(columnIndex));
        columnIndex = cur
                .getColumnIndex(InteractiveOrderInfoColumns.KEY_USERNAME);
        orderInfo.setUserName(cur.getString(columnIndex));
        columnIndex = cur
                .getColumnIndex(InteractiveOrderInfoColumns.KEY_STATUS);
        orderInfo.setStatus(cur.getInt(columnIndex));
        return orderInfo;

    }

    /**
     * Writes at most maxnumbers orders from the front of the list in one transaction and returns
     * how many were stored. A maxnumbers of zero or less means no limit. For example, 50 orders
     * with maxnumbers 20 stores the first 20. An empty list commits an empty transaction and
     * returns 0.
     */
    public synchronized int insert(final DatabaseAdapter adapter,
                                   List<InteractiveOrderInfo> orderInfoList, int maxnumbers) {
        if (adapter == null || orderInfoList == null) {
            return 0;
        }
        int cout = 0;
        int orderinfoSize = orderInfoList.size();
        SQLiteDatabase db = adapter.getDatabase();
        if (db == null || orderinfoSize < 0) {
            return 0;
        }

        if (maxnumbers > 0 && orderinfoSize > maxnumbers) {
            orderinfoSize = maxnumbers;
        }

        // All orders are converted before the transaction begins. An exception while mapping an
        // entry therefore propagates before any row is written.
        ContentValues[] valuesArray = new ContentValues[orderinfoSize];
        for (int i = 0; i < orderinfoSize; i++) {
            ContentValues values = new ContentValues();
            InteractiveOrderInfo orderInfo = orderInfoList.get(i);
            InteractiveOrderInfoToValues(orderInfo, values);
            valuesArray[i] = values;
        }
        db.beginTransaction();

        // A failed row is skipped; the remaining rows are still inserted.
        for (ContentValues values : valuesArray) {
            try {
                // SQLiteDatabase.insert returns -1 on a constraint conflict, such as a repeated
                // OrderID, instead of throwing. Such rows are left out of the count and the loop
                // continues.
                if (db.insert(mTableName, null, values) >= 0) {
                    cout++;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The transaction is marked successful even when some rows failed, so every row that did
        // insert is committed.
        db.setTransactionSuccessful();
        db.endTransaction();
        return cout;
    }

    /**
     * Inserts or updates each non-null order by OrderID. count is overwritten on each pass, so the
     * return value reflects only the last non-null order processed. An exception on any order
     * returns false at once, and orders written earlier stay written because no transaction wraps
     * the loop. An empty or all-null list returns false.
     */
    public synchronized boolean updateInteractiveOrderInfos(final DatabaseAdapter adapter, List<InteractiveOrderInfo> orderInfos) {
        if (adapter == null || orderInfos == null) {
            return false;
        }
        int count = 0;
        SQLiteDatabase db = adapter.getDatabase();
        if (db == null) {
            return false;
        }
        String whereClause = InteractiveOrderInfoColumns.KEY_ORDERID + "=?";

        for (int i = 0; i < orderInfos.size(); i++) {
            InteractiveOrderInfo orderInfo = orderInfos.get(i);
            // A null entry is skipped and leaves count as it was.
            if (orderInfo == null) {
                continue;
            }
            String[] whereArgs = new String[]{Integer.toString(orderInfo
                    .getOrderID())};
            ContentValues contentValues = new ContentValues();
            InteractiveOrderInfoToValues(orderInfo, contentValues);
            try {
                // The query only tests whether a row with this OrderID already exists; its sort
                // order has no effect on the outcome.
                Cursor cur = db.query(mTableName, null, whereClause, whereArgs,
                        null, null, InteractiveOrderInfoColumns.KEY_ORDERID
                                + " asc");
                // When the row exists, update rewrites all of its columns with the new values.
                // Otherwise the order is inserted as a new row.
                if (cur != null && cur.getCount() > 0) {
                    if (cur.moveToFirst()) {
                        count = db.update(mTableName, contentValues, whereClause,
                                whereArgs);
                    }
                } else {
                    long row = db.insert(mTableName, null, contentValues);
                    // insert returns the new row id, which for an INTEGER PRIMARY KEY equals the
                    // OrderID, or -1 on failure. The check only counts a positive id as written.
                    if (row > 0) {
                        count = 1;
                    }
                }
                if (cur != null) {
                    cur.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return (count == 1);
    }

    /**
     * Single-order form of the same upsert. It updates the row with this OrderID if one exists and
     * inserts it otherwise. It returns true when exactly one row was updated or inserted, and
     * false when the query, update or insert throws.
     */
    public synchronized boolean updateInteractiveOrderInfo(final DatabaseAdapter adapter,
                                                           InteractiveOrderInfo interactiveOrder) {
        if (adapter == null || interactiveOrder == null) {
            return false;
        }
        int count = 0;
        SQLiteDatabase db = adapter.getDatabase();
        if (db == null) {
            return false;
        }

        String whereClause = InteractiveOrderInfoColumns.KEY_ORDERID + "=?";
        String[] whereArgs = new String[]{Integer.toString(interactiveOrder
                .getOrderID())};
        ContentValues contentValues = new ContentValues();
        InteractiveOrderInfoToValues(interactiveOrder, contentValues);

        try {
            Cursor cur = db.query(mTableName, null, whereClause, whereArgs,
                    null, null, null);
            if (cur != null && cur.getCount() > 0) {
                if (cur.moveToFirst()) {
                    count = db.update(mTableName, contentValues, whereClause,
                            whereArgs);
                }
            } else {
                long row = db.insert(mTableName, null, contentValues);
                if (row > 0) {
                    count = 1;
                }
            }
            if (cur != null) {
                cur.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return (count == 1);
    }

    /**
     * Returns the row with the given OrderID. When the adapter, database or row is missing, or the
     * query throws, it returns a new empty InteractiveOrderInfo rather than null. OrderID is the
     * primary key, so the loop sees at most one row.
     */
    public synchronized InteractiveOrderInfo getInteractiveOrdersByOrderId(
            final DatabaseAdapter adapter, int orderID) {
        InteractiveOrderInfo orderInfo = new InteractiveOrderInfo();
        if (adapter == null) {
            return orderInfo;
        }
        SQLiteDatabase db = adapter.getDatabase();
        if (db == null) {
            return orderInfo;
        }
        String whereClause = InteractiveOrderInfoColumns.KEY_ORDERID + "=?";
        String[] whereArgs = new String[]{Integer.toString(orderID)};
        Cursor cur = null;
        try {
            cur = db.query(mTableName, null, whereClause, whereArgs, null,
                    null, null);
            // With no matching row the object created at the top is returned unchanged.
            if (cur != null && cur.getCount() > 0) {
                if (cur.moveToFirst()) {
                    do {
                        orderInfo = cursortoInteractiveOrderInfo(cur);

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
        return orderInfo;
    }

    /**
     * Returns orders whose ReserveDate text equals the given yyyy-MM-dd date or any of the 29 days
     * before it, sorted by ascending OrderID. Matching is exact string equality, so stored dates
     * must use the same zero-padded yyyy-MM-dd form to be found.
     */
    public synchronized ArrayList<InteractiveOrderInfo> getInteractiveOrdersByDate(
            final DatabaseAdapter adapter, String Date) {
        ArrayList<InteractiveOrderInfo> interactiveOrders = new ArrayList<>();
        if (adapter == null) {
            return interactiveOrders;
        }
        SQLiteDatabase db = adapter.getDatabase();
        if (db == null) {
            return interactiveOrders;
        }
        String whereClause = InteractiveOrderInfoColumns.KEY_RESERVEDATE + "=?";
        // Thirty placeholders: index 0 holds the given date and indexes 1 to 29 are filled by the
        // loop below. The loop adds one OR term per pass, so the clause ends with 30 placeholders
        // to match the 30 arguments.
        String[] whereArgs = new String[30];
        whereArgs[0] = Date;

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date startDate = null;
        try {
            startDate = formatter.parse(Date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar cal = Calendar.getInstance();

        // The calendar starts at the parsed date and moves back one day on each loop pass.
        cal.setTime(startDate);

        // Match the given date and the 29 days before it.
        for (int i = 1; i < 30; i++) {

            // Calendar.add rolls the month and year as needed. Going back one day from the first
            // of a month therefore gives the last day of the previous month.
            cal.add(Calendar.DAY_OF_MONTH, -1);
            String nondate = new SimpleDateFormat("yyyy-MM-dd").format(cal
                    .getTime());
            whereClause = whereClause + " OR "
                    + InteractiveOrderInfoColumns.KEY_RESERVEDATE + "=?";

            whereArgs[i] = nondate;
        }

        Cursor cur = null;
        try {
            // The results are ordered by OrderID rather than by date, so orders from different
            // days are interleaved by their IDs.
            cur = db.query(mTableName, null, whereClause, whereArgs, null,
                    null, InteractiveOrderInfoColumns.KEY_ORDERID + " asc");
            if (cur != null && cur.getCount() > 0) {
                if (cur.moveToFirst()) {
                    do {
                        InteractiveOrderInfo interactiveOrder = cursortoInteractiveOrderInfo(cur);
                        interactiveOrders.add(interactiveOrder);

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
        return interactiveOrders;
    }

    /**
     * Removes every row but keeps the table itself. Errors are printed and otherwise ignored.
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
