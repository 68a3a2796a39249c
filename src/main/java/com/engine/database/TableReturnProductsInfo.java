/*
 * Stores the products of a return order in one SQLite table with one row per ProductID, behind a
 * single shared instance. Writes go through productInfoToValues and reads through
 * cursortoProductInfo, so both must stay in step with the column interface and with onCreate. Most
 * public data methods take a DatabaseAdapter, fetch its SQLiteDatabase and give back an empty
 * object, empty list, false or 0 when either is missing. All public data methods are synchronized
 * on the shared instance, so calls from several threads run one at a time.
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
 * 退货单产品信息表
 */
public class TableReturnProductsInfo
{
	/*产品种类数*/
	public static final String PRODUCT_COUNT_ID = "pcid";
	/*产品总数量*/
	public static final String PRODUCT_SUM_AMOUNT = "psa";
	
	private static final String TABLE_NAME = "returnproductinfo";
	/**
	 * Every statement in this class builds its SQL from this field rather than from TABLE_NAME
	 * directly.
	 */
	protected String mTableName = TABLE_NAME;
	
	private static TableReturnProductsInfo mInstance = null;
	
	/**
	 * Lazily creates the instance on the first call and hands back that same object on every later
	 * call.
	 */
	public static TableReturnProductsInfo Instance()
	{
		if( null == mInstance )
			mInstance = new TableReturnProductsInfo();
		
		return mInstance;
	}
	
	private TableReturnProductsInfo()
	{
	}
	
	/**
	 * ProductID is the table's key; the _ID column inherited from BaseColumns is not part of this
	 * table's schema.
	 */
	protected interface ReturnProductInfoColumns extends BaseColumns
	{
		public static final String KEY_PRODUCTID = "ProductID";
		public static final String KEY_AMOUNT = "Amount";
		public static final String KEY_BARCODE = "BarCode";
		public static final String KEY_BRANDID = "BrandID";
		public static final String KEY_PRICE = "Price";
		public static final String KEY_PRODUCTCNNAME = "ProductCNName";
		public static final String KEY_SELFCODE = "SelfCode";
		
		public static final String KEY_SALEPRICE = "SalePrice";
		public static final String KEY_ACTUALNUM = "ActualNum";
		public static final String KEY_TIMESTAMP = "TimeStamp";
		public static final String KEY_EXPIREDTIME = "ExpiredTime";
	}
	
	/**
	 * ProductID as INTEGER PRIMARY KEY aliases the SQLite rowid, so a second row with the same
	 * product id is rejected. The TimeStamp column's declared type matches none of SQLite's type
	 * keywords, which gives it NUMERIC affinity.
	 */
	public void onCreate(SQLiteDatabase db)
	{
		String sql;
		sql = "CREATE TABLE " + mTableName + "(" 
			    + ReturnProductInfoColumns.KEY_PRODUCTID + " INTEGER PRIMARY KEY,"
			    + ReturnProductInfoColumns.KEY_AMOUNT + " INTEGER,"
			    + ReturnProductInfoColumns.KEY_BARCODE + " TEXT,"
			    + ReturnProductInfoColumns.KEY_BRANDID + " TEXT,"
			    + ReturnProductInfoColumns.KEY_PRICE + " FLOAT,"
			    + ReturnProductInfoColumns.KEY_PRODUCTCNNAME + " TEXT,"
			    + ReturnProductInfoColumns.KEY_SELFCODE + " TEXT,"

			    + ReturnProductInfoColumns.KEY_SALEPRICE + " FLOAT,"
			    + ReturnProductInfoColumns.KEY_ACTUALNUM + " INTEGER,"
			    + ReturnProductInfoColumns.KEY_TIMESTAMP + " TimeStamp,"
			    + ReturnProductInfoColumns.KEY_EXPIREDTIME + " TEXT"
			    + ")" + ";";
			    
		db.execSQL(sql);
	}
	
	public void onUpgrade( SQLiteDatabase db, final int old, final int now )
	{
		// Only databases older than version 17 are dropped and rebuilt, which discards every
		// stored return product; from version 17 on the table is left as is whatever now is.
		if(old<17)
		{
			String sql = "DROP TABLE IF EXISTS "+mTableName;
			db.execSQL(sql);
			this.onCreate(db);
		}
	}
	
	/**
	 * Every column is written, ProductID included, so insert stores the caller's id rather than a
	 * generated one and update rewrites the key with the same value.
	 */
	private void productInfoToValues( ProductInfo info, ContentValues values )
	{
		values.put( ReturnProductInfoColumns.KEY_PRODUCTID , info.getProductID());
		values.put( ReturnProductInfoColumns.KEY_AMOUNT, info.getAmount());
		values.put( ReturnProductInfoColumns.KEY_BARCODE,info.getBarCode());
		values.put( ReturnProductInfoColumns.KEY_SELFCODE,info.getSelfCode());
		values.put( ReturnProductInfoColumns.KEY_BRANDID,info.getBrandID());
		values.put( ReturnProductInfoColumns.KEY_PRICE,info.getPrice());
		values.put( ReturnProductInfoColumns.KEY_PRODUCTCNNAME, info.getProductCNName());
		
		values.put( ReturnProductInfoColumns.KEY_SALEPRICE, info.getSalePrice());
		values.put( ReturnProductInfoColumns.KEY_ACTUALNUM, info.getActualNum());
		values.put( ReturnProductInfoColumns.KEY_TIMESTAMP, info.getTimeStamp());
		values.put( ReturnProductInfoColumns.KEY_EXPIREDTIME, info.getExpiredDate());
	}
	
	/**
	 * Columns are looked up by name, so the cursor must carry all table columns, as the callers'
	 * queries with a null column list do. BrandID is declared TEXT but is read back with getInt.
	 */
	private ProductInfo cursortoProductInfo( Cursor cur )
	{
		ProductInfo info = new ProductInfo();
		
		int index = cur.getColumnIndex( ReturnProductInfoColumns.KEY_AMOUNT);
		info.setAmount(cur.getInt(index));
		
		index = cur.getColumnIndex( ReturnProductInfoColumns.KEY_BARCODE);
		info.setBarCode(cur.getString(index));
		
		index = cur.getColumnIndex( ReturnProductInfoColumns.KEY_SELFCODE);
		info.setSelfCode(cur.getString(index));
		
		index = cur.getColumnIndex( ReturnProductInfoColumns.KEY_BRANDID);
		info.setBrandID(cur.getInt(index));
		
		index = cur.getColumnIndex( ReturnProductInfoColumns.KEY_PRICE);
		info.setPrice(cur.getFloat(index));
		
		index = cur.getColumnIndex( ReturnProductInfoColumns.KEY_PRODUCTCNNAME);
		info.setProductCNName(cur.getString(index));
		
		index = cur.getColumnIndex( ReturnProductInfoColumns.KEY_PRODUCTID);
		info.setProductID(cur.getInt(index));
		
		index = cur.getColumnIndex( ReturnProductInfoColumns.KEY_SALEPRICE);
		info.setSalePrice(cur.getFloat(index));
		
		index = cur.getColumnIndex( ReturnProductInfoColumns.KEY_ACTUALNUM);
		info.setActualNum(cur.getInt(index));
		
		index = cur.getColumnIndex( ReturnProductInfoColumns.KEY_TIMESTAMP);
		info.setTimeStamp(cur.getLong(index));
		
		index = cur.getColumnIndex( ReturnProductInfoColumns.KEY_EXPIREDTIME);
		info.setExpiredDate(cur.getString(index));
		
		return info;
	}
	
	/**
	 * Inserts the first count products, or all of them when count is zero or negative, as one
	 * all-or-nothing transaction, and returns how many rows were written.
	 */
	public synchronized int insert( DatabaseAdapter adapter,List<ProductInfo> infos, int count )
	{
		int ret = 0;
		if( adapter == null || infos == null )
			return 0;
		
		int nInfo = infos.size();
		SQLiteDatabase db = adapter.getDatabase();
		if( db == null || nInfo<0 )
		{
			return 0;
		}
		// For example five products with count 3 insert only the first three; with count 0 all
		// five are inserted.
		if( count>0 && nInfo>count )
		{
			nInfo = count;
		}
		
		// All ContentValues are built before the transaction opens, so a conversion failure leaves
		// the database untouched.
		ContentValues[] cvs = new ContentValues[nInfo];
		for( int i = 0; i < nInfo; i++ )
		{
			ContentValues values = new ContentValues();
			ProductInfo info= infos.get(i);
			productInfoToValues( info, values );
			
			cvs[i] = values;
		}
		db.beginTransaction();
		try 
		 {
	            for (ContentValues cv : cvs) 
	            {
	                // db.insert returns -1 on failure, for example when the ProductID is already
	                // present.
	                final long newID = db.insert(mTableName, null, cv);
	                // 任一行插入失败则回滚整个事务
	                if (newID < 0) 
	                {
	                    // Returning here skips setTransactionSuccessful, so endTransaction in the
	                    // finally block rolls back the rows already inserted.
	                    return 0;
	                }
	                ret++;
	            }
	            db.setTransactionSuccessful();
		 }
	     catch ( Exception e) 
	     {
	    	 e.printStackTrace();
	     } 
		finally 
		{
	            db.endTransaction();
	    }
		
		return ret;
	}
	
	/**
	 * Upserts each non-null product on its own, without a transaction: rows with a known ProductID
	 * are updated, others inserted. ret is overwritten on each item, so the result reflects the
	 * last non-null entry processed, and an exception returns false while earlier items stay
	 * written.
	 */
	public synchronized boolean updatePorductInfos( DatabaseAdapter adapter,List<ProductInfo> infos )
	{
		if( adapter == null || infos == null || infos.size() == 0)
			return false;
		
		SQLiteDatabase db = adapter.getDatabase();
		if( db == null )
		{
			return false;
		}
		int ret = 0;
		for( int i = 0 ; i < infos.size(); i++ )
		{
			ProductInfo info = infos.get(i);
			if( null == info )
				continue;
			
			String strWhere = ReturnProductInfoColumns.KEY_PRODUCTID+"=?";
			String[] strWhereArgs = {Integer.toString(info.getProductID())};
			
			ContentValues values = new ContentValues();
			
			productInfoToValues( info, values );
			
			 try 
			 {
				 // Counts matching rows first to choose between update and insert, because insert
				 // alone would fail on an existing ProductID.
				 if( DatabaseUtils.queryNumEntries( db, mTableName, strWhere, strWhereArgs ) > 0 )
				 {
						ret = db.update( mTableName, values, strWhere, strWhereArgs );
				 }
				 else
				 {
					long nRet = db.insert(mTableName, null, values);
					if( nRet > 0 )
						ret = 1;
				 }
			 }
			 catch( Exception e )
			 {
				 e.printStackTrace();
				 return false;
			 }
		}
		
		
		return ret>0?true:false;
	}
	
	/**
	 * Single-product form of the same upsert; the caller must pass a non-null info, as it is read
	 * before any check.
	 */
	public synchronized boolean updatePorductInfo( DatabaseAdapter adapter,ProductInfo info )
	{
		boolean ret;
		if( adapter == null )
			return false;
		
		SQLiteDatabase db = adapter.getDatabase();
		if( db == null )
		{
			return false;
		}
		String strWhere = ReturnProductInfoColumns.KEY_PRODUCTID+"=?";
		String[] strWhereArgs = {Integer.toString(info.getProductID())};
		
		ContentValues values = new ContentValues();
		
		productInfoToValues( info, values );
		
		 try 
		 {
			 int result = 0;
			 if( DatabaseUtils.queryNumEntries( db, mTableName, strWhere, strWhereArgs ) > 0 )
			 {
				result = db.update( mTableName, values, strWhere, strWhereArgs );
			 }
			 else
			 {
				long nRet = db.insert(mTableName, null, values);
				if( nRet > 0 )
					result = 1;
			 }
			 // Success means exactly one row was changed or created, which the primary key makes
			 // the only possible non-zero outcome.
			 ret = result==1?true:false;
		 }
		 catch( Exception e )
		 {
			 e.printStackTrace();
			 ret = false;
		 }
		
		return ret;
	}
	
	/**
	 * Never returns null: a missing adapter, database or row yields a freshly constructed
	 * ProductInfo. The loop keeps the last row read, and the primary key limits the match to one.
	 */
	public synchronized ProductInfo getProductsById( DatabaseAdapter adapter, int nProductID )
	{
		ProductInfo info = new ProductInfo();
		if( adapter == null )
			return info;
		
		SQLiteDatabase db = adapter.getDatabase();
		if( db == null )
		{
			return info;
		}
		
		String strWhere = ReturnProductInfoColumns.KEY_PRODUCTID+"=?";
		String[] strWhereArgs = {Integer.toString(nProductID)};
		Cursor cursor = null;
		try 
		{
			cursor = db.query( mTableName, null, strWhere, strWhereArgs, null, null, null);
			if( cursor==null || cursor.getCount()<=0 )
			{
				return info;
			}
			if (cursor.moveToFirst()) 
			{
				do
				{
					info = cursortoProductInfo(cursor);
				}
				while (cursor.moveToNext());
			}
		} 
		catch( Exception e )
		{
			e.printStackTrace();
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
				cursor = null;
			}
		}
		
		return info;
	}
	
	/**
	 * Returns every stored product, newest TimeStamp first; on a query error the rows read so far
	 * are returned.
	 */
	public synchronized ArrayList<ProductInfo> getProductInfos( DatabaseAdapter adapter )
	{
		ArrayList<ProductInfo> list = new ArrayList<ProductInfo>();
		if( adapter == null )
			return list;
		
		SQLiteDatabase db = adapter.getDatabase();
		if( db == null )
		{
			return list;
		}
		
		ProductInfo info = null;
		Cursor cursor = null;
		try 
		{
			cursor = db.query( mTableName, null, null, null, null, null, "TimeStamp desc");
			if( cursor==null || cursor.getCount()<=0 )
			{
				return list;
			}
			if (cursor.moveToFirst()) 
			{
				do
				{
					info = cursortoProductInfo(cursor);
					list.add(info);
				}
				while (cursor.moveToNext());
			}
		} 
		catch( Exception e )
		{
			e.printStackTrace();
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
				cursor = null;
			}
		}
		
		return list;
	}
	
	/**
	 * Runs one aggregate query counting rows and summing ActualNum, keyed by PRODUCT_COUNT_ID and
	 * PRODUCT_SUM_AMOUNT. For two rows with ActualNum 2 and 5 the map holds pcid 2 and psa 7.
	 * Returns null when the database is missing or the query throws.
	 */
	public synchronized HashMap<String, Integer> getProductsCount( DatabaseAdapter adapter )
	{
		HashMap< String, Integer > res = null;
		SQLiteDatabase db = adapter.getDatabase();
		if( db == null )
		{
			return null;
		}
		Cursor cur = null;
		res = new HashMap< String, Integer>();
		try
		{
			String sql = "select count("+ReturnProductInfoColumns.KEY_PRODUCTID+") s1, sum("+ReturnProductInfoColumns.KEY_ACTUALNUM+") s2 from "+mTableName;
			cur = db.rawQuery(sql,null);
			if( cur!=null && cur.getCount()>0 && cur.moveToFirst() )
			{
				int nCount = cur.getInt( cur.getColumnIndex( "s1" ) );
				int nSum = cur.getInt( cur.getColumnIndex( "s2" ) );
				res.put( PRODUCT_COUNT_ID, nCount );
				res.put( PRODUCT_SUM_AMOUNT, nSum );
			}
		}
		catch( Exception e )
		{
			e.printStackTrace();
			res = null;
		}
		finally
		{
			if( cur != null )
			{
				cur.close();
			}
		}
		return res;
	}
	
	/**
	 * Treats product id 0 as no product; returns true only when a row was removed, and any
	 * exception counts as nothing deleted.
	 */
	public synchronized boolean delete( DatabaseAdapter adapter,int nProductID )
	{
		int res = 0;
		if( adapter == null || nProductID == 0 )
			return false;
		
		SQLiteDatabase db = adapter.getDatabase();
		if( db == null )
		{
			return false;
		}
		
		String strWhere = ReturnProductInfoColumns.KEY_PRODUCTID+"=?";
		String[] strWhereArgs = {Integer.toString(nProductID)};
		try
		{
			res = db.delete( mTableName, strWhere, strWhereArgs );
		}
		catch( Exception e )
		{
			res = 0;
		}
		
		return res>0 ? true : false;
	}
	
	/**
	 * Removes every row but keeps the table, so later inserts need no onCreate.
	 */
	public synchronized void delete( DatabaseAdapter adapter )
	{
		if( adapter == null )
			return;
		
		SQLiteDatabase db = adapter.getDatabase();
		if( db == null )
		{
			return;
		}
		try
		{
			db.delete( mTableName, null, null );
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
		
	}
}
