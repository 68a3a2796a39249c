/*
 * Keeps a local table of product records keyed by product ID and offers batch insert, per-item
 * upsert, lookup by ID, a full listing, count and quantity totals, and deletion over it. The
 * methods reach it through one shared instance from Instance(). productInfoToValues and
 * cursortoProductInfo convert between a ProductInfo and a row, and every writer and reader goes
 * through them. Each data method fetches the SQLiteDatabase from the given DatabaseAdapter on
 * every call and returns 0, false, an empty result or null when that database is null. The public
 * data methods are synchronized on the instance, so calls through it are serialized.
 */
package com.engine.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.engine.data.ProductInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 
 * 离线产品信息
 * 
 */
public class TableNoOrderProductsInfo
{

    /**
     * ProductID is declared INTEGER PRIMARY KEY, so it becomes the SQLite rowid. A second row with
     * the same ID cannot be inserted, and db.insert returns the product ID itself as the new row
     * id.
     */
    protected interface NoOrderProductInfoColumns extends BaseColumns
    {

        static final String KEY_PRODUCTID = "ProductID";
        static final String KEY_AMOUNT = "Amount";
        static final String KEY_BARCODE = "BarCode";
        static final String KEY_SELFCODE = "SelfCode";
        static final String KEY_BRANDID = "BrandID";
        static final String KEY_PRICE = "Price";
        static final String KEY_PRODUCTCNNAME = "ProductCNName";
        static final String KEY_SALEPRICE = "SalePrice";
        static final String KEY_ACTUALNUM = "ActualNum";
        static final String KEY_TIMESTAMP = "TimeStamp";
        static final String KEY_EXPIREDTIME = "ExpiredTime";
    }

    /**
     * Key for the sum of ActualNum over all rows in the map getProductsCount returns;
     * PRODUCT_COUNT_ID keys the number of rows.
     */
    public static final String PRODUCT_SUM_AMOUNT = "psa";
    public static final String PRODUCT_COUNT_ID = "pcid";
    protected String mTableName = "noorderproductinfo";
    
    private static TableNoOrderProductsInfo mInstance = null;
    private static final String TABLE_NAME = "noorderproductinfo";
    
    private TableNoOrderProductsInfo()
    {

    }
    
    /**
     * Creates the one shared instance on first call and returns it afterwards.
     */
    public static TableNoOrderProductsInfo Instance()
    {
        if (mInstance == null)
        {
            mInstance = new TableNoOrderProductsInfo();
        }

        return mInstance;
    }

    /**
     * 创建离线产品表
     * @param db
     */
    public void onCreate(SQLiteDatabase db)
    {
        // The TimeStamp column's declared type contains none of INT, CHAR, CLOB, TEXT, BLOB, REAL,
        // FLOA or DOUB, so SQLite gives it NUMERIC affinity. Integer timestamps therefore stay
        // numbers and sort numerically for getProductInfos.
        String sql = "CREATE TABLE " + mTableName + "(" + NoOrderProductInfoColumns.KEY_PRODUCTID + " INTEGER PRIMARY KEY,"
                + NoOrderProductInfoColumns.KEY_AMOUNT + " INTEGER,"
                + NoOrderProductInfoColumns.KEY_BARCODE + " TEXT," 
                + NoOrderProductInfoColumns.KEY_BRANDID + " TEXT,"
                + NoOrderProductInfoColumns.KEY_PRICE + " FLOAT," 
                + NoOrderProductInfoColumns.KEY_PRODUCTCNNAME + " TEXT,"
                + NoOrderProductInfoColumns.KEY_SELFCODE + " TEXT,"
                + NoOrderProductInfoColumns.KEY_SALEPRICE + " FLOAT,"
                + NoOrderProductInfoColumns.KEY_ACTUALNUM + " INTEGER," 
                + NoOrderProductInfoColumns.KEY_TIMESTAMP + " TimeStamp,"
                + NoOrderProductInfoColumns.KEY_EXPIREDTIME + " TEXT" + ");";
      
        db.execSQL(sql);
    }
    
    /**
     * 升级离线产品表      保留
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // Only versions below 16 drop and recreate the table, discarding every stored product;
        // from version 16 on the table is left unchanged.
        if (oldVersion < 16)
        {
            db.execSQL("DROP TABLE IF EXISTS " + mTableName);
            onCreate(db);
        }
    }

    /**
     * 将ProductInfo转化为ContentValues
     * @param info 要转化的ProductInfo
     * @param values 转化好的ContentValues
     */
    private void productInfoToValues(ProductInfo info, ContentValues values)
    {
        // ProductID is included, so when these values are used for an update the key is rewritten
        // with the same value it was matched on.
        values.put(NoOrderProductInfoColumns.KEY_PRODUCTID, info.getProductID());
        values.put(NoOrderProductInfoColumns.KEY_AMOUNT, info.getAmount());
        values.put(NoOrderProductInfoColumns.KEY_BARCODE, info.getBarCode());
        values.put(NoOrderProductInfoColumns.KEY_SELFCODE, info.getSelfCode());
        values.put(NoOrderProductInfoColumns.KEY_BRANDID, info.getBrandID());
        values.put(NoOrderProductInfoColumns.KEY_PRICE, info.getPrice());
        values.put(NoOrderProductInfoColumns.KEY_PRODUCTCNNAME, info.getProductCNName());
        values.put(NoOrderProductInfoColumns.KEY_SALEPRICE, info.getSalePrice());
        values.put(NoOrderProductInfoColumns.KEY_ACTUALNUM, info.getActualNum());
        values.put(NoOrderProductInfoColumns.KEY_TIMESTAMP, info.getTimeStamp());
        values.put(NoOrderProductInfoColumns.KEY_EXPIREDTIME, info.getExpiredDate());
    }
    

    /**
     * 将返回的Cursor转化为ProductInfo
     * @param cur 返回的cursor
     * @return 转化好的ProductInfo
     */
    private ProductInfo cursortoProductInfo(Cursor cur)
    {
        ProductInfo info = new ProductInfo();
        int index = cur.getColumnIndex(NoOrderProductInfoColumns.KEY_AMOUNT);
        info.setAmount(cur.getInt(index));
        
        index = cur.getColumnIndex(NoOrderProductInfoColumns.KEY_BARCODE);
        info.setBarCode(cur.getString(index));
        
        index = cur.getColumnIndex(NoOrderProductInfoColumns.KEY_SELFCODE);
        info.setSelfCode(cur.getString(index));
        
        index = cur.getColumnIndex(NoOrderProductInfoColumns.KEY_BRANDID);
        info.setBrandID(cur.getInt(index));
        
        index = cur.getColumnIndex(NoOrderProductInfoColumns.KEY_PRICE);
        info.setPrice(cur.getFloat(index));
        
        index = cur.getColumnIndex(NoOrderProductInfoColumns.KEY_PRODUCTCNNAME);
        info.setProductCNName(cur.getString(index));
        
        index = cur.getColumnIndex(NoOrderProductInfoColumns.KEY_PRODUCTID);
        info.setProductID(cur.getInt(index));
        
        index = cur.getColumnIndex(NoOrderProductInfoColumns.KEY_SALEPRICE);
        info.setSalePrice(cur.getFloat(index));
        
        index = cur.getColumnIndex(NoOrderProductInfoColumns.KEY_ACTUALNUM);
        info.setActualNum(cur.getInt(index));
        
        index = cur.getColumnIndex(NoOrderProductInfoColumns.KEY_TIMESTAMP);
        info.setTimeStamp(cur.getLong(index));
        
        index = cur.getColumnIndex(NoOrderProductInfoColumns.KEY_EXPIREDTIME);
        info.setExpiredDate(cur.getString(index));
        return info;
    }
    
    /**
     *插入产品列表到数据库(事务)
     */
    public synchronized int insert(DatabaseAdapter adapter, List<ProductInfo> products, int num)
    {
        if (adapter == null || products == null)
        {
            return 0;
        }

        int listSize = products.size();
        SQLiteDatabase db = adapter.getDatabase();

        if (db == null || listSize < 0)
        {
            return 0;
        }

        // A positive num caps how many products are written, taken from the front of the list;
        // e.g. 5 products with num 3 write the first 3, while num 0 or below writes all 5.
        if ((num > 0) && (listSize > num))
        {
            listSize = num;
        }

        int success = 0;
        ContentValues[] contentValues = new ContentValues[listSize];

        for (int i = 0; i < contentValues.length; i++)
        {
            ContentValues values = new ContentValues();
            ProductInfo product = products.get(i);

            productInfoToValues(product, values);
            contentValues[i] = values;
        }

        // All rows go in one transaction, so the batch is kept whole or not at all.
        db.beginTransaction();

        try
        {
            for (ContentValues value : contentValues)
            {
                // A ProductID already in the table makes this insert fail; db.insert reports the
                // constraint error as -1 rather than throwing. A batch containing one existing
                // product therefore returns 0 and keeps none of its rows.
                long rowindex = db.insert(mTableName, null, value);

                if (rowindex < 0)
                {
                    // Returning here skips setTransactionSuccessful, so endTransaction in finally
                    // rolls back every row inserted earlier in this batch.
                    return 0;
                }
                else
                {
                    success++;
                }
            }

            db.setTransactionSuccessful();
        } 
        catch (Exception e)
        {
            // An exception also skips setTransactionSuccessful, so the batch is rolled back. The
            // returned count is then 0.
            e.printStackTrace();
            success = 0;
        } 
        finally
        {
            db.endTransaction();
        }

        return success;
    }
    
    /**
     *添加产品信息，当产品存在时更新该产品信息
     */
    public synchronized boolean updatePorductInfos(DatabaseAdapter adapter, List<ProductInfo> infos)
    {
        if (adapter == null || infos == null || infos.size() == 0)
        {
            return false;
        }

        SQLiteDatabase db = adapter.getDatabase();

        if (db == null )
        {
            return false;
        }

        int result = 0;

        // No transaction wraps this loop, so each item is committed on its own as it is processed.
        for (int i = 0; i < infos.size(); i++)
        {
            ProductInfo info = infos.get(i);

            if (info != null)
            {
                String strOrderCondition = NoOrderProductInfoColumns.KEY_PRODUCTID + "=?";
                String[] orderConditionParams = new String[] { Integer.toString(info.getProductID()) };
                ContentValues values = new ContentValues();
                productInfoToValues(info, values);

                try
                {
                    // Counting rows with this ProductID decides between update and insert; at most
                    // one can exist because ProductID is the primary key.
                    if (DatabaseUtils.queryNumEntries(db, mTableName, strOrderCondition, orderConditionParams) > 0)
                    {
                        // result is replaced for each item, not summed. A failed insert leaves the
                        // previous item's value in place, so true does not mean every item was
                        // stored.
                        result = db.update(mTableName, values, strOrderCondition, orderConditionParams);
                    }
                    else
                    {
                        long id = db.insert(mTableName, null, values);

                        // Because the row id equals ProductID, an item with ProductID 0 or below
                        // is written but returns an id of 0 or less and does not set result.
                        if (id > 0)
                        {
                            result = 1;
                        }
                    }
                } 
                catch (Exception e)
                {
                    e.printStackTrace();
                    // Items written before the exception remain in the table; the caller sees only
                    // false.
                    return false;
                }
            }
        }

        if (result > 0)
        {
            return true;
        }

        return false;
    }
    
    /**
     *添加一个产品到数据库，当产品存在时更新该产品信息
     */
    public synchronized boolean updatePorductInfo(DatabaseAdapter adapter, ProductInfo info)
    {
        if (adapter == null)
        {
            return false;
        }

        SQLiteDatabase db = adapter.getDatabase();

        if (db == null)
        {
            return false;
        }

        String strOrderCondition = NoOrderProductInfoColumns.KEY_PRODUCTID + "=?";
        String[] orderConditionParams = new String[] { Integer.toString(info.getProductID()) };
        ContentValues values = new ContentValues();
        productInfoToValues(info, values);

        try
        {
            int result = 0;
            // The same count-then-choose step as in updatePorductInfos; the primary key allows at
            // most one existing match.
            if (DatabaseUtils.queryNumEntries(db, mTableName, strOrderCondition, orderConditionParams) > 0)
            {
                result = db.update(mTableName, values, strOrderCondition, orderConditionParams);
            }
            else
            {
                long id = db.insert(mTableName, null, values);

                if (id > 0)
                {
                    result = 1;
                }
            }

            // True only when exactly one row was updated or inserted. A ProductID of 0 or below
            // yields an insert id of 0 or less, so false is returned even though the row was
            // written.
            if (result == 1)
            {
                return true;
            }
        } 
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return false;
    }
    
    /**
     * 根据产品ID查找产品
     */
    public synchronized ProductInfo getProductsById(DatabaseAdapter adapter, int productId)
    {
        // This object is returned unchanged when the adapter or database is missing, nothing
        // matches or the query throws, so callers get an empty ProductInfo rather than null.
        ProductInfo info = new ProductInfo();

        if (adapter == null)
        {
            return info;
        }

        SQLiteDatabase db = adapter.getDatabase();

        if (db == null)
        {
            return info;
        }

        String strOrderCondition = NoOrderProductInfoColumns.KEY_PRODUCTID + "=?";
        String[] orderConditionParams = new String[] { Integer.toString(productId) };
        Cursor mCursor = null;

        try
        {
            mCursor = db.query(mTableName, null, strOrderCondition, orderConditionParams,
                    null, null, null);

            if (mCursor == null || mCursor.getCount() <= 0)
            {
                return info;
            }

            if (mCursor.moveToFirst())
            {
                do
                {
                    // The loop keeps the last row read, but the primary key allows only one match.
                    info = cursortoProductInfo(mCursor);
                } while (mCursor.moveToNext());
            }
        } 
        catch (Exception e)
        {
            e.printStackTrace();
        } 
        finally
        {
            if (mCursor != null)
            {
                mCursor.close();
                mCursor = null;
            }
        }

        return info;
    }
    
    /**
     * 获取数据库信息
     * 
     * @param adapter
     *            数据库操作帮助类
     * @return 返回持久化进行排序
     */
    public synchronized ArrayList<ProductInfo> getProductInfos(DatabaseAdapter adapter)
    {
        ArrayList<ProductInfo> infos = new ArrayList<ProductInfo>();

        if (adapter == null)
        {
            return infos;
        }

        SQLiteDatabase db = adapter.getDatabase();

        if (db == null)
        {
            return infos;
        }

        Cursor mCursor = null;

        try
        {
            // Newest first, ordered by TimeStamp descending.
            mCursor = db.query(mTableName, null, null, null, null, null,
                    NoOrderProductInfoColumns.KEY_TIMESTAMP + " desc");

            if (mCursor == null || mCursor.getCount() <= 0)
            {
                return infos;
            }

            if (mCursor.moveToFirst())
            {
                do
                {
                    ProductInfo info = cursortoProductInfo(mCursor);
                    infos.add(info);

                } while (mCursor.moveToNext());
            }
        } 
        catch (Exception e)
        {
            e.printStackTrace();
        } 
        finally
        {
            if (mCursor != null)
            {
                mCursor.close();
                mCursor = null;
            }
        }

        return infos;
    }
    
    /**
     * 获取离线产品统计
     * 
     * @param adapter
     *            数据库操作帮助类
     * @return 返回离线商品统计
     */
    public synchronized HashMap<String, Integer> getProductsCount(DatabaseAdapter adapter)
    {
        SQLiteDatabase db = adapter.getDatabase();

        if (db == null)
        {
            return null;
        }
        
        Cursor mCursor = null;
        HashMap<String, Integer> res = new HashMap<String, Integer>();

        try
        {
            // An aggregate query yields one row even for an empty table, with count 0 and a NULL
            // sum. Example: three rows with ActualNum 2, 5 and 1 give pcid 3 and psa 8.
            String sql = "select count(ProductID) s1, sum(ActualNum) s2 from " + mTableName;
            mCursor = db.rawQuery(sql, null);

            if (mCursor == null || mCursor.getCount() <= 0)
            {
                return res;
            }

            if (mCursor.moveToFirst())
            {
                int count = mCursor.getInt(mCursor.getColumnIndex("s1"));
                int amount = mCursor.getInt(mCursor.getColumnIndex("s2"));

                res.put(PRODUCT_COUNT_ID, count);
                res.put(PRODUCT_SUM_AMOUNT, amount);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // Null signals a failed query, as opposed to the empty map returned when the cursor
            // has no rows.
            return null;
        }
        finally
        {
            if (mCursor != null)
            {
                mCursor.close();
                mCursor = null;
            }
        }

        return res;
    }

    /**
     * 删除单一产品信息
     * 
     * @param adapter
     *            数据库操作帮助类
     * @param productID
     *            产品Id
     */
    public synchronized boolean delete(DatabaseAdapter adapter, int productID)
    {
        // A product ID of 0 is rejected up front and false is returned without touching the
        // database.
        if (adapter == null || productID == 0)
        {
            return false;
        }

        SQLiteDatabase db = adapter.getDatabase();

        if (db == null)
        {
            return false;
        }

        String strOrderCondition = NoOrderProductInfoColumns.KEY_PRODUCTID + "=?";
        String[] orderConditionParams = new String[] { Integer.toString(productID) };

        try
        {
            // The delete is reported as successful only if a row with that ID existed and was
            // removed.
            int count = db.delete(mTableName, strOrderCondition, orderConditionParams);

            if (count > 0)
            {
                return true;
            } 
            else
            {
                return false;
            }
        } 
        catch (Exception e)
        {
            // Failures are reported only as false, with nothing printed.
            return false;
        }
    }

    /**
     * Removes every product row; unlike the delete by ID, it returns nothing and prints any
     * failure.
     */
    public synchronized void delete(DatabaseAdapter adapter)
    {
        if(adapter == null)
        {
            return;
        }

        SQLiteDatabase db = adapter.getDatabase();

        if (db == null)
        {
            return;
        }

        try
        {
            db.delete(mTableName, null, null);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

}
