/*
 * Keeps a local SQLite table of dispatch products with one row per product ID, and converts each
 * ProductInfo to and from those rows. One shared instance comes from Instance(). onCreate and
 * onUpgrade take the SQLiteDatabase directly, while every data method takes a DatabaseAdapter and
 * asks it for the database on each call. All writes go through productInfoToValues and all reads
 * through cursortoProductInfo, so those two and the column list in onCreate must change together.
 * The public data methods are synchronized on the instance, so calls made through it run one at a
 * time.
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

public class TableDispatchProductsInfo
{
	/**
	 * Column names shared by the CREATE statement, the ContentValues mapping and the cursor
	 * reader. The _ID inherited from BaseColumns is not created as a column here, because the
	 * table is keyed by ProductID.
	 */
	protected interface ReturnProductInfoColumns extends BaseColumns
	{
		public static final String KEY_ACTUALNUM = "ActualNum";//能发货该商品的数量
		public static final String KEY_AMOUNT = "Amount";//每个条形码对应的商品数量
		public static final String KEY_BARCODE = "BarCode";//商品条形码
		public static final String KEY_BRANDID = "BrandID";//商品所属厂家
		public static final String KEY_EXPIREDTIME = "ExpiredTime";//保质期
		public static final String KEY_PRICE = "Price";//商品标牌价
		public static final String KEY_PRODUCTCNNAME = "ProductCNName";//商品名称
		public static final String KEY_PRODUCTID = "ProductID";//商品ID
		public static final String KEY_SALEPRICE = "SalePrice";//商品回购价
		public static final String KEY_SELFCODE = "SelfCode";//商品自定义码
		public static final String KEY_STOREID = "StoreId";//仓库ID
		public static final String KEY_STORENAME = "StoreName";//仓库名称
		public static final String KEY_TIMESTAMP = "TimeStamp";//记录创建的时间戳
	}

	/**
	 * Keys of the map returned by getProductsCount: the first holds the row count and the second
	 * the sum of ActualNum.
	 */
	public static final String PRODUCT_COUNT_ID = "pcid";
	public static final String PRODUCT_SUM_AMOUNT = "psa";
	
	/**
	 * This can read TABLE_NAME even though that constant is declared below it, because a static
	 * final String set from a literal is a compile-time constant.
	 */
	protected String  mTableName        = TABLE_NAME;
	private static final String TABLE_NAME = "dispatchproductinfo";
	private static TableDispatchProductsInfo mInstance;
    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static TableDispatchProductsInfo Instance() {
		if (mInstance == null) {
			mInstance = new TableDispatchProductsInfo();
		}
		return mInstance;
	}
	private TableDispatchProductsInfo(){}
	
	public void onCreate(SQLiteDatabase db) 
	{
		// ProductID is INTEGER PRIMARY KEY, so it becomes the SQLite rowid; inserting a second row
		// with an existing ProductID fails the constraint instead of adding a duplicate.
		final String Sql = "CREATE TABLE " + mTableName +
		"(" + ReturnProductInfoColumns.KEY_PRODUCTID + " INTEGER PRIMARY KEY," + 
		ReturnProductInfoColumns.KEY_AMOUNT + " INTEGER," + 
		ReturnProductInfoColumns.KEY_STOREID + " INTEGER," + 
		ReturnProductInfoColumns.KEY_STORENAME + " TEXT," + 
		ReturnProductInfoColumns.KEY_BARCODE + " TEXT," + 
		ReturnProductInfoColumns.KEY_BRANDID + " TEXT," + 
		ReturnProductInfoColumns.KEY_PRICE + " FLOAT," + 
		ReturnProductInfoColumns.KEY_PRODUCTCNNAME + " TEXT," + 
		ReturnProductInfoColumns.KEY_SELFCODE + " TEXT," + 
		ReturnProductInfoColumns.KEY_SALEPRICE + " FLOAT," + 
		ReturnProductInfoColumns.KEY_ACTUALNUM + " INTEGER," + 
		ReturnProductInfoColumns.KEY_TIMESTAMP + " TimeStamp," + 
		ReturnProductInfoColumns.KEY_EXPIREDTIME + " TEXT);";

		db.execSQL(Sql);
	}

	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
	{
		// A database older than version 17 loses this table's rows: the table is dropped and
		// rebuilt empty with the current schema. From version 17 on, nothing changes here.
		if (oldVersion < 17) {
			db.execSQL("DROP TABLE IF EXISTS " + mTableName);
			onCreate(db);

		}
	}
	
	/**
	 * Puts every column, ProductID included, so an update made with these values rewrites the key
	 * with the same ID it was matched on.
	 */
	private void productInfoToValues(ProductInfo productinfo , ContentValues values)
	{
		values.put(ReturnProductInfoColumns.KEY_PRODUCTID, productinfo.getProductID());
		values.put(ReturnProductInfoColumns.KEY_AMOUNT, productinfo.getAmount());
		values.put(ReturnProductInfoColumns.KEY_BARCODE, productinfo.getBarCode());
		values.put(ReturnProductInfoColumns.KEY_SELFCODE, productinfo.getSelfCode());
		values.put(ReturnProductInfoColumns.KEY_BRANDID, productinfo.getBrandID());
		values.put(ReturnProductInfoColumns.KEY_PRICE, productinfo.getPrice());
		values.put(ReturnProductInfoColumns.KEY_PRODUCTCNNAME, productinfo.getProductCNName());
		values.put(ReturnProductInfoColumns.KEY_SALEPRICE, productinfo.getSalePrice());
		values.put(ReturnProductInfoColumns.KEY_ACTUALNUM, productinfo.getActualNum());
		values.put(ReturnProductInfoColumns.KEY_TIMESTAMP, productinfo.getTimeStamp());
		values.put(ReturnProductInfoColumns.KEY_EXPIREDTIME, productinfo.getExpiredDate());
		values.put(ReturnProductInfoColumns.KEY_STOREID, productinfo.getStoreId());
		values.put(ReturnProductInfoColumns.KEY_STORENAME, productinfo.getStoreName());
		
	}
	
	/**
	 * Reads the cursor's current row, looking each column up by name, so the cursor must return
	 * all columns; the null projections used by the readers here do that.
	 */
	private ProductInfo cursortoProductInfo(Cursor cur)
	{
		ProductInfo productinfo = new ProductInfo();
		int index ;
		index = cur.getColumnIndex(ReturnProductInfoColumns.KEY_AMOUNT);
		productinfo.setAmount(cur.getInt(index));
		index = cur.getColumnIndex(ReturnProductInfoColumns.KEY_BARCODE);
		productinfo.setBarCode(cur.getString(index));
		index = cur.getColumnIndex(ReturnProductInfoColumns.KEY_SELFCODE);
		productinfo.setSelfCode(cur.getString(index));
		index = cur.getColumnIndex(ReturnProductInfoColumns.KEY_BRANDID);
		productinfo.setBrandID(cur.getInt(index));
		index = cur.getColumnIndex(ReturnProductInfoColumns.KEY_PRICE);
		productinfo.setPrice(cur.getFloat(index));
		index = cur.getColumnIndex(ReturnProductInfoColumns.KEY_PRODUCTCNNAME);
		productinfo.setProductCNName(cur.getString(index));
		index = cur.getColumnIndex(ReturnProductInfoColumns.KEY_PRODUCTID);
		productinfo.setProductID(cur.getInt(index));
		index = cur.getColumnIndex(ReturnProductInfoColumns.KEY_SALEPRICE);
		productinfo.setSalePrice(cur.getFloat(index));
		index = cur.getColumnIndex(ReturnProductInfoColumns.KEY_ACTUALNUM);
		productinfo.setActualNum(cur.getInt(index));
		index = cur.getColumnIndex(ReturnProductInfoColumns.KEY_TIMESTAMP);
		productinfo.setTimeStamp(cur.getLong(index));
		index = cur.getColumnIndex(ReturnProductInfoColumns.KEY_EXPIREDTIME);
		productinfo.setExpiredDate(cur.getString(index));
		index = cur.getColumnIndex(ReturnProductInfoColumns.KEY_STOREID);
		productinfo.setStoreId(cur.getInt(index));
		index = cur.getColumnIndex(ReturnProductInfoColumns.KEY_STORENAME);
		productinfo.setStoreName(cur.getString(index));
		return productinfo;
	}
	
	/**
	 * Inserts at most limit products (limit 0 or below means all) in one transaction and returns
	 * how many were stored, or 0 if any insert fails. Example: 5 products with limit 3 converts
	 * items 0 to 2; if item 1 has a ProductID already stored, insert returns -1 and the 3-row
	 * batch is undone, giving 0.
	 */
	public synchronized int insert(DatabaseAdapter client, List<ProductInfo> productlist, int limit){
		int total = 0;
		if ((client == null) || (productlist == null)) {
			return total;
		}
		int count = productlist.size();
		
		SQLiteDatabase db = client.getDatabase();
		if ((db == null) || (count < 0)) {
			return total;
		}
		
		if (limit > 0 && (count > limit)) {
			count = limit;
		}
		
		// Every ContentValues is built before the transaction opens, so the transaction spans only
		// the inserts.
		ContentValues[] values = new ContentValues[count];
		for (int i = 0; i < count; i++) {
			ContentValues item = new ContentValues();

			ProductInfo nextProductinfo = productlist.get(i);
			productInfoToValues(nextProductinfo , item);
			
			values[i] = item;
		}
		
		db.beginTransaction();
		try {
			int numValues = values.length;
			for (int i = 0; i < numValues; i++) {
				if(db.insert(mTableName, null, values[i]) >= 0){
					total++;
				}else{
					// a failed insert rolls back the whole batch
					return 0;
				}
				
			}
			// Reached only when all inserts succeeded, so endTransaction in finally commits them.
			db.setTransactionSuccessful();
		} catch (Exception ex) {
			ex.printStackTrace();
			// An exception skips setTransactionSuccessful, so endTransaction rolls the batch back
			// and 0 is reported.
			total = 0;
		} finally {
			db.endTransaction();
		}
		return total;
	}
	
	/**
	 * Upserts each non-null product by ProductID, one statement at a time with no transaction, so
	 * items written before an exception stay written even though false is returned. The result
	 * comes from ret as last set. Example: A already exists and B is new; A's update sets ret to 1
	 * and B's insert sets it to 1 again, giving true.
	 */
	public synchronized boolean updatePorductInfos(DatabaseAdapter client, List<ProductInfo> productlist){
		boolean result = false;
		int ret = 0;
		if ((client == null) || (productlist == null) ||  (productlist.size() == 0)) {
			return result;
		}
		
		SQLiteDatabase db = client.getDatabase();
		if (db == null) {
			return result;
		}

		for(int i = 0 ; i < productlist.size() ; i ++)
		{
			ProductInfo nextProductinfo = productlist.get(i);
			
			if(nextProductinfo == null)
				continue;
			
			String where = ReturnProductInfoColumns.KEY_PRODUCTID + "=?";
			String[] whereArgs = { Integer.toString(nextProductinfo.getProductID()) };
			ContentValues values = new ContentValues();
			productInfoToValues(nextProductinfo, values);
			try 
			{
				// Counts the rows matching this ProductID first, to choose between an update and
				// an insert.
				if(DatabaseUtils.queryNumEntries(db, mTableName, where, whereArgs) > 0)
				{
					ret = db.update(mTableName, values, where, whereArgs);
				}
				else
				{
					long iret = db.insert(mTableName, null, values);
					
					if(iret > 0)
					{
						ret = 1;
					}
				}
			} 
			catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		
		
		result = (ret > 0);
		
		return result;
	}
	
	/**
	 * Single-item form of the same upsert. It returns true only when exactly one row was updated
	 * or the insert gave a positive row ID. An exception is printed and leaves ret at 0, which
	 * gives false.
	 */
	public synchronized boolean updatePorductInfo(DatabaseAdapter client, ProductInfo value){
		boolean result = false;
		int ret = 0;
		if (client == null) {
			return result;
		}
		
		SQLiteDatabase db = client.getDatabase();
		if (db == null) {
			return result;
		}

		String where = ReturnProductInfoColumns.KEY_PRODUCTID + "=?";
		String[] whereArgs = { Integer.toString(value.getProductID()) };
		ContentValues values = new ContentValues();
		productInfoToValues(value, values);
		try 
		{
			if(DatabaseUtils.queryNumEntries(db, mTableName, where, whereArgs) > 0)
			{
				ret = db.update(mTableName, values, where, whereArgs);
			}
			else
			{
				long iret = db.insert(mTableName, null, values);
				
				if(iret > 0)
				{
					ret = 1;
				}
				else 
				{
					ret = 0;
				}
			}
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
		
		result = (ret == 1);
		return result;
	}
	
	/**
	 * Returns an empty ProductInfo, never null, when the client, the database or the row is
	 * missing. ProductID is the primary key, so at most one row matches and the loop runs once.
	 */
	public synchronized ProductInfo getProductsById(DatabaseAdapter client, int productId){
		
		ProductInfo result = new ProductInfo();
		if (client == null) {
			return result;
		}
		
		SQLiteDatabase db = client.getDatabase();
		if (db == null) {
			return result;
		}

		String where = ReturnProductInfoColumns.KEY_PRODUCTID + "=?";
		String[] whereArgs = { Integer.toString(productId) };
		Cursor cur = null;
		try 
		{
			cur = db.query(mTableName, null, where, whereArgs, null, null, null);
			if(cur != null && (cur.getCount() > 0))
			{
				if (cur.moveToFirst()) {
					do {
						result = cursortoProductInfo(cur);
					} while (cur.moveToNext());
				}
			}
		} 
		catch (Exception e) {
			e.printStackTrace();
		}finally {
			if (cur != null) {
				cur.close();
			}
		}
		
		return result;
	}
	
	/**
	 * Returns all rows, newest TimeStamp first. The list is empty when the client or database is
	 * missing, the table has no rows, or the query throws.
	 */
	public synchronized ArrayList<ProductInfo> getProductInfos(DatabaseAdapter client){
		
		ArrayList<ProductInfo> result = new ArrayList<ProductInfo>();
		if (client == null) {
			return result;
		}
		
		SQLiteDatabase db = client.getDatabase();
		if (db == null) {
			return result;
		}
		
		Cursor cur = null;
		try 
		{
			
			cur = db.query(mTableName, null, null, null, null, null, ReturnProductInfoColumns.KEY_TIMESTAMP + " desc");
			if(cur != null && (cur.getCount() > 0))
			{
				if (cur.moveToFirst()) {
					do {
						ProductInfo info = cursortoProductInfo(cur);
						result.add(info);
					} while (cur.moveToNext());
				}
			}
		}
		catch (Exception e) {
		     e.printStackTrace();
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		return result;
	}
	
	/**
	 * Maps PRODUCT_COUNT_ID to the number of rows and PRODUCT_SUM_AMOUNT to the total ActualNum.
	 * It returns null when the database is missing or the query throws. client is used without a
	 * null check, so it must not be null.
	 */
	public synchronized HashMap<String , Integer> getProductsCount(DatabaseAdapter client)
	{
		HashMap<String , Integer> result = null;
		SQLiteDatabase db = client.getDatabase();
		
		if(db == null)
			return null;
		
		Cursor cur = null;
		try 
		{
			result = new HashMap<String, Integer>();
			// An aggregate without GROUP BY yields exactly one row even on an empty table; there
			// count is 0 and SUM is NULL.
			String sqlStatementStr =   
					"select count(" + ReturnProductInfoColumns.KEY_PRODUCTID + ") s1, sum(" + ReturnProductInfoColumns.KEY_ACTUALNUM + ") s2 " +  
					"from " + mTableName;    
			cur = db.rawQuery(sqlStatementStr, null);
			if(cur != null && (cur.getCount() > 0) && cur.moveToFirst())
			{
				int res1 = cur.getInt(cur.getColumnIndex("s1"));
				int res2 = cur.getInt(cur.getColumnIndex("s2"));
				result.put(PRODUCT_COUNT_ID, res1);
				result.put(PRODUCT_SUM_AMOUNT, res2);
				
			}
		}
		catch (Exception e) {
		     e.printStackTrace();
			result = null;
		}finally {
			if (cur != null) {
				cur.close();
			}
		}
		
		return result;		
	}	
	
	/**
	 * Deletes the row with this ProductID. An ID of 0 is refused without touching the database,
	 * and an exception is swallowed silently, so it also yields false.
	 */
	public synchronized boolean delete(DatabaseAdapter client,int productID) 
	{
		boolean result = false;
		int ret = 0;
		if ((client == null) || (productID == 0)) {
			return result;
		}
		
		SQLiteDatabase db = client.getDatabase();
		if (db == null) {
			return result;
		}
		
		String where = ReturnProductInfoColumns.KEY_PRODUCTID + "=?";	    
		String[] whereArgs = { Integer.toString(productID) };
		try 
		{
			ret = db.delete(mTableName, where, whereArgs);
			result = (ret > 0);
		} catch (Exception e) {
		}
		return result;
	}
	
	/**
	 * Removes every row but keeps the table and its schema.
	 */
	public synchronized void delete(DatabaseAdapter client) 
	{
		if (client == null) {
			return;
		}
		
		SQLiteDatabase db = client.getDatabase();
		if (db == null) {
			return;
		}
		
		try 
		{
			db.delete(mTableName, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
