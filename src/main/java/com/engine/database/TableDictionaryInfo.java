/*
 * Caches dictionary lookups (product types, product effects, consumer types, skin check items and
 * skin types) in a SQLite table, one FindDictionaryRes per row with each list in its own Gson JSON
 * text column. The shared instance creates the table through onCreate and onUpgrade. insert writes
 * a batch in a single transaction, and any failed row cancels the whole batch. getDictionaryInfos
 * decodes all rows in _ID order, and delete clears the table; each of these returns early when the
 * adapter or its database is null.
 */
package com.engine.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.engine.GsonUtil;
import com.engine.data.ConsumerTypeInfo;
import com.engine.data.ProductEffectInfo;
import com.engine.data.ProductTypeInfo;
import com.engine.data.SkinCheckItemInfo;
import com.engine.data.SkinTypeInfo;
import com.engine.res.FindDictionaryRes;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class TableDictionaryInfo {

    private static TableDictionaryInfo mInstance = null;

    private static final String TABLE_NAME = "dictionaryinfo";
    /**
     * Every statement in this class uses this name.
     */
    protected String mTableName = TABLE_NAME;

    protected interface DictionaryInfoColumns extends BaseColumns {
        String KEY_PRODUCTTYPE = "ProductType";
        String KEY_PRODUCTEFFECT = "ProductEffect";
        String KEY_CONSUMERTYPE = "ConsumerType";
        String KEY_SKINCHECKITEMINFO = "SkinCheckItem";
        String KEY_SKINTYPEINFO = "SkinType";

    }

    public static TableDictionaryInfo Instance() {
        if (mInstance == null) {
            mInstance = new TableDictionaryInfo();
        }

        return mInstance;
    }

    private TableDictionaryInfo() {

    }

    public void onCreate(SQLiteDatabase db) {
        String sql = "";
        // Five JSON text columns plus the autoincrement _ID that orders reads. The column order
        // here does not matter because rows are read by column name.
        sql = "CREATE TABLE " + mTableName + "(" + DictionaryInfoColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT" + "," + DictionaryInfoColumns.KEY_PRODUCTTYPE + " TEXT"
                + "," + DictionaryInfoColumns.KEY_PRODUCTEFFECT + " TEXT"
                + "," + DictionaryInfoColumns.KEY_SKINCHECKITEMINFO + " TEXT"
                + "," + DictionaryInfoColumns.KEY_SKINTYPEINFO + " TEXT"
                + "," + DictionaryInfoColumns.KEY_CONSUMERTYPE + " TEXT" +
                ");";

        db.execSQL(sql);
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Any old version other than 17 drops the table and recreates it, discarding the cached
        // dictionary.
        if (oldVersion != 17) {
            db.execSQL("DROP TABLE IF EXISTS " + mTableName);
            onCreate(db);
        }
    }

    ;

    /**
     * Gson writes a null list as the text "null", which reads back as a null list, so a null list
     * survives a write and read.
     */
    private void DictionaryInfoToValues(FindDictionaryRes product, ContentValues values) {
        final Gson gson = GsonUtil.createGson();
        values.put(DictionaryInfoColumns.KEY_PRODUCTTYPE, gson.toJson(product.getProductType()));
        values.put(DictionaryInfoColumns.KEY_PRODUCTEFFECT, gson.toJson(product.getProductEffect()));
        values.put(DictionaryInfoColumns.KEY_CONSUMERTYPE, gson.toJson(product.getConsumerType()));
        values.put(DictionaryInfoColumns.KEY_SKINCHECKITEMINFO, gson.toJson(product.getSkinCheckItem()));
        values.put(DictionaryInfoColumns.KEY_SKINTYPEINFO, gson.toJson(product.getSkinType()));
    }

    /**
     * Decodes the cursor's current row column by column. A NULL column leaves that list null in
     * the result. Each TypeToken keeps the element type that Gson needs to build the typed
     * objects.
     */
    private FindDictionaryRes cursortoDictionaryInfoInfo(Cursor cur) {
        final Gson gson = GsonUtil.createGson();
        FindDictionaryRes info = new FindDictionaryRes();
        int index = -1;
        List<ProductTypeInfo> producttype = null;
        Type classType = new TypeToken<ArrayList<ProductTypeInfo>>() {
        }.getType();
        index = cur.getColumnIndex(DictionaryInfoColumns.KEY_PRODUCTTYPE);
        String types = cur.getString(index);
        if (types != null) {
            producttype = gson.fromJson(types, classType);

        }
        info.setProductType(producttype);
        List<ProductEffectInfo> producteffect = null;
        classType = new TypeToken<ArrayList<ProductEffectInfo>>() {
        }.getType();
        index = cur.getColumnIndex(DictionaryInfoColumns.KEY_PRODUCTEFFECT);
        String effects = cur.getString(index);
        if (effects != null) {
            producteffect = gson.fromJson(effects, classType);

        }
        info.setProductEffect(producteffect);
        List<ConsumerTypeInfo> consumertype = null;
        classType = new TypeToken<ArrayList<ConsumerTypeInfo>>() {
        }.getType();
        index = cur.getColumnIndex(DictionaryInfoColumns.KEY_CONSUMERTYPE);
        String consumers = cur.getString(index);
        if (consumers != null) {
            consumertype = gson.fromJson(consumers, classType);

        }
        info.setConsumerType(consumertype);

        List<SkinCheckItemInfo> skincheckitem = null;
        classType = new TypeToken<ArrayList<SkinCheckItemInfo>>() {
        }.getType();
        index = cur.getColumnIndex(DictionaryInfoColumns.KEY_SKINCHECKITEMINFO);
        String skincheckitems = cur.getString(index);
        if (skincheckitems != null) {
            skincheckitem = gson.fromJson(skincheckitems, classType);

        }
        info.setSkinCheckItem(skincheckitem);

        List<SkinTypeInfo> skintype = null;
        classType = new TypeToken<ArrayList<SkinTypeInfo>>() {
        }.getType();
        index = cur.getColumnIndex(DictionaryInfoColumns.KEY_SKINTYPEINFO);
        String skins = cur.getString(index);
        if (skins != null) {
            skintype = gson.fromJson(skins, classType);

        }
        info.setSkinType(skintype);

        return info;
    }

    //insert
    public synchronized int insert(DatabaseAdapter adapter, List<FindDictionaryRes> products, int count) {
        int ret = 0;

        if (adapter == null || products == null) {
            return ret;
        }

        int total = products.size();
        SQLiteDatabase db = (SQLiteDatabase) adapter.getDatabase();
        // Returns 0 when the database is unavailable.
        if (db == null || total < 0) {
            return ret;
        }

        // count caps how many leading items are written; zero or less means all of them. For
        // example, 5 products with count 3 writes the first 3, and with count 0 writes all 5.
        if (count > 0 && total > count) {
            total = count;
        }

        // All rows are converted before the transaction starts, so a serialization error never
        // leaves an open transaction.
        ContentValues[] rows = new ContentValues[total];

        for (int i = 0; i < total; i++) {
            ContentValues values = new ContentValues();
            FindDictionaryRes product = products.get(i);
            DictionaryInfoToValues(product, values);
            rows[i] = values;
        }

        // The transaction is committed only if setTransactionSuccessful runs, which needs every
        // row to succeed.
        db.beginTransaction();
        try {
            int numValues = rows.length;

            for (int i = 0; i < numValues; i++) {
                long row = db.insert(mTableName, null, rows[i]);
                // insert returns -1 on failure, so any rowid of 0 or more counts as written.
                if (row >= 0) {
                    ret += 1;
                } else {
                    // a failed row rolls back the whole batch
                    return 0;
                }
            }

            db.setTransactionSuccessful();

        } catch (Exception e) {
            e.printStackTrace();
            // An exception reports 0 because endTransaction rolls back the rows already counted.
            ret = 0;
        } finally {
            db.endTransaction();
        }

        return ret;
    }


    /**
     * Returns every cached dictionary in _ID order, or an empty list on null input or error.
     */
    public synchronized ArrayList<FindDictionaryRes> getDictionaryInfos(DatabaseAdapter adapter) {
        ArrayList<FindDictionaryRes> result = new ArrayList<FindDictionaryRes>();

        if (adapter == null) {
            return result;
        }

        SQLiteDatabase db = adapter.getDatabase();
        if (db == null) {
            return result;
        }

        Cursor cur = null;
        try {
            cur = db.query(mTableName, null, null, null, null, null, DictionaryInfoColumns._ID + " asc");
            if (cur != null && cur.getCount() > 0 && cur.moveToFirst()) {
                do {
                    FindDictionaryRes info = new FindDictionaryRes();
                    info = cursortoDictionaryInfoInfo(cur);
                    result.add(info);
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
}
