/*
 * Keeps sales orders in an SQLite table, one row per order, with the detail object stored as JSON
 * text and the add time cut down to a date so orders can be fetched per day. SaleOrderInfoToValues
 * and cursortoSaleOrderInfo convert between SaleOrderInfo and rows; the write methods go through
 * the first and getSaleOrdersByDate through the second. updateSaleOrderInfos replaces a whole day
 * by deleting the rows whose AddTime equals the given date and then reinserting the supplied list.
 * The shared instance comes from Instance() and its data methods are synchronized.
 */
package com.engine.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.engine.GsonUtil;
import com.engine.data.SaleOrderInfo;
import com.engine.data.SaleOrdersDetailInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 销售单基本信息表
 */
public class TableSaleOrderInfo
{
	private static final String TABLE_NAME = "saleorderinfo";
	protected String mTableName = TABLE_NAME;
	
	private static TableSaleOrderInfo mInstance = null;
	
	/**
	 * Lazily creates the instance on the first call and hands back that same object afterwards.
	 */
	public static TableSaleOrderInfo Instance()
	{
		if( null == mInstance )
			mInstance = new TableSaleOrderInfo();
		
		return mInstance;
	}
	
	private TableSaleOrderInfo()
	{
	}
	
	protected interface SaleOrderInfoColumns extends BaseColumns
	{
		/*销售单id*/
		public static final String KEY_SALEBILLJSONID = "SaleBillJsonID";
		 /*销售单编码*/
		public static final String KEY_BILLCODE = "BillCode";
		 /*销售单状态*/
		public static final String KEY_STATUS = "Status";
		/*销售单详细信息*/
		public static final String KEY_SALEORDERSDETAILINFO = "Detail";
		 /*销售单添加时间*/
		public static final String KEY_ADDTIME = "AddTime";
		/*销售单确认时间*/
		public static final String KEY_CONFIRMTIME = "ConfirmTime";
	}
	
	/**
	 * Rows are keyed by the generated _ID; SaleBillJsonID is a plain integer, so several rows may
	 * carry the same order id.
	 */
	public void onCreate(SQLiteDatabase db)
	{
		String sql;
		sql = "CREATE TABLE " + mTableName + "(" 
			     + SaleOrderInfoColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT," 
			     + SaleOrderInfoColumns.KEY_SALEBILLJSONID+ " INTEGER,"
			    + SaleOrderInfoColumns.KEY_STATUS + " INTEGER,"
			    + SaleOrderInfoColumns.KEY_ADDTIME + " TEXT,"
			    + SaleOrderInfoColumns.KEY_BILLCODE + " TEXT,"
			    + SaleOrderInfoColumns.KEY_SALEORDERSDETAILINFO + " TEXT,"
			    + SaleOrderInfoColumns.KEY_CONFIRMTIME + " TEXT"
			    + ")" + ";";
			    
		db.execSQL(sql);
	}
	
	public void onUpgrade( SQLiteDatabase db, final int old, final int now )
	{
		// Any stored version other than 17 drops and rebuilds the table, losing every saved order;
		// only an upgrade from version 17 keeps the rows.
		if(old!=17 )
		{
			String sql = "DROP TABLE IF EXISTS "+mTableName;
			db.execSQL(sql);
			this.onCreate(db);
		}
	}
	
	/**
	 * AddTime is expected as yyyy-MM-dd HH:mm:ss or yyyy-MM-dd. Only the yyyy-MM-dd part is stored, and that is what
	 * getSaleOrdersByDate and updateSaleOrderInfos compare against. Detail is stored as Gson JSON
	 * text.
	 */
	private void SaleOrderInfoToValues( SaleOrderInfo info, ContentValues values )
	{
		Gson gson = GsonUtil.createGson();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");    
	    Date date = null;
		try {
			date = format.parse(info.getAddTime());
		} catch (ParseException e) {
			// Falls back to a date-only parse; if both parses fail, date stays null and the raw
			// AddTime text is stored unchanged.
			try {
				date = new SimpleDateFormat( "yyyy-MM-dd" ).parse(info.getAddTime());
			} catch (ParseException e2) {
				e.printStackTrace();
			}
		}  
		Calendar calendar = Calendar.getInstance() ;
		if( date != null )
			calendar.setTime(date);//设置日历中的时间，之后调用cal.get(int x)或cal.getTime()等方法获取指定日期信息
		format = new SimpleDateFormat( "yyyy-MM-dd" ); 
		// 添加时间只保存日期部分，用于按日期查询
		values.put( SaleOrderInfoColumns.KEY_ADDTIME, date != null ? format.format(calendar.getTime()) : info.getAddTime() );
		values.put( SaleOrderInfoColumns.KEY_BILLCODE,info.getBillCode());
		values.put( SaleOrderInfoColumns.KEY_CONFIRMTIME, info.getConfirmTime());
		values.put( SaleOrderInfoColumns.KEY_SALEBILLJSONID, info.getSaleBillJsonID());
		// A null detail is serialized by Gson as the text null, which reads back as a null detail.
		values.put( SaleOrderInfoColumns.KEY_SALEORDERSDETAILINFO, gson.toJson(info.getDetail()));
		values.put( SaleOrderInfoColumns.KEY_STATUS, info.getStatus());
	}
	
	/**
	 * Reads columns by name, so the cursor must include every table column; a NULL Detail column
	 * leaves the detail null.
	 */
	private SaleOrderInfo cursortoSaleOrderInfo( Cursor cur )
	{
		Gson gson = GsonUtil.createGson();
		SaleOrderInfo info = new SaleOrderInfo();
		
		int index = cur.getColumnIndex( SaleOrderInfoColumns.KEY_ADDTIME);
		info.setAddTime(cur.getString(index));
		
		index = cur.getColumnIndex( SaleOrderInfoColumns.KEY_SALEBILLJSONID);
		info.setSaleBillJsonID(cur.getInt(index));
		
		index = cur.getColumnIndex( SaleOrderInfoColumns.KEY_BILLCODE);
		info.setBillCode(cur.getString(index));
		
		index = cur.getColumnIndex( SaleOrderInfoColumns.KEY_CONFIRMTIME);
		info.setConfirmTime(cur.getString(index));
		
		index = cur.getColumnIndex( SaleOrderInfoColumns.KEY_STATUS);
		info.setStatus(cur.getInt(index));

		SaleOrdersDetailInfo smf = null;
		index = cur.getColumnIndex( SaleOrderInfoColumns.KEY_SALEORDERSDETAILINFO);
		Type classType = new TypeToken<SaleOrdersDetailInfo>(){}.getType();
		String sorderInfo = cur.getString(index);
		if( sorderInfo != null )
		{
			smf = (SaleOrdersDetailInfo) gson.fromJson(sorderInfo, classType);
		}
		info.setDetail(smf);
		
		return info;
	}
	
	/**
	 * Unlike a strict all-or-nothing insert, rows that db.insert rejects are skipped and the rest
	 * are committed. For four orders with one rejected, three rows are kept and 3 is returned.
	 * count limits the list as in the product table: zero or negative means all.
	 */
	public synchronized int insert( DatabaseAdapter adapter,List<SaleOrderInfo> orders, int count )
	{
		int ret = 0;
		if( adapter == null || orders == null )
			return 0;
		
		int nInfo = orders.size();
		SQLiteDatabase db = adapter.getDatabase();
		if( db == null || nInfo<0 )
		{
			return 0;
		}
		if( count>0 && nInfo>count )
		{
			nInfo = count;
		}
		
		ContentValues[] cvs = new ContentValues[nInfo];
		for( int i = 0; i < nInfo; i++ )
		{
			ContentValues values = new ContentValues();
			SaleOrderInfo order = orders.get(i);
			SaleOrderInfoToValues( order, values );
			cvs[i] = values;
		}
		db.beginTransaction();
		try 
		 {
	            for (ContentValues cv : cvs) 
	            {
	                final long newID = db.insert(mTableName, null, cv);
	                if (newID < 0) 
	                {
	                    continue;
	                }
	                ret++;
	            }
	            db.setTransactionSuccessful();
		 }
	     catch ( Exception e) 
	     {
	    	 e.printStackTrace();
	    	 // An exception stops the loop before setTransactionSuccessful, so everything is
	    	 // rolled back and 0 matches the stored result.
	    	 ret = 0;
	     } 
		finally 
		{
	            db.endTransaction();
	    }
		return ret;
	}
	
	/**
	 * Returns true when at least one order was reinserted. time must equal the stored date text
	 * exactly for the old rows to be found. The delete runs before, and outside, the insert
	 * transaction, and its failure is ignored.
	 */
	public synchronized boolean updateSaleOrderInfos(DatabaseAdapter adapter, List<SaleOrderInfo> sInfos, String time )
	{
		if( adapter == null || sInfos == null || sInfos.size() == 0 || time==null )
			return false;
		
		SQLiteDatabase db = adapter.getDatabase();
		if( db == null )
		{
			return false;
		}
		//删除数据库中所有符合查询时间为time的销售单，并添加该查询结果
		String strWhere = SaleOrderInfoColumns.KEY_ADDTIME+"=?";
		String[] strWhereArgs = {time};
		
		try 
		 {
			db.delete( mTableName, strWhere, strWhereArgs );
		 }
		 catch( Exception e )
		 {
		 }
		
		int ret = insert( adapter,sInfos, sInfos.size() );
		
		return ret>0?true:false;
	}
	
	/**
	 * Updates by SaleBillJsonID only and never inserts, so an unknown order returns false. If
	 * several rows share the id, all of them are rewritten but false is returned because the count
	 * is not 1.
	 */
	public synchronized boolean updateSaleOrderInfo( DatabaseAdapter adapter, SaleOrderInfo info )
	{
		boolean ret;
		if( adapter == null || info == null )
			return false;
		
		SQLiteDatabase db = adapter.getDatabase();
		if( db == null )
		{
			return false;
		}
		String strWhere = SaleOrderInfoColumns.KEY_SALEBILLJSONID+"=?";
		String[] strWhereArgs = {Integer.toString(info.getSaleBillJsonID())};
		
		ContentValues values = new ContentValues();
		SaleOrderInfoToValues(info, values);
		
		 try 
		 {
			 int result = 0;
			 result = db.update( mTableName, values, strWhere, strWhereArgs );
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
	 * Returns the orders stored under the given date text, highest SaleBillJsonID first; an empty
	 * list stands for no match or an error.
	 */
	public synchronized ArrayList<SaleOrderInfo> getSaleOrdersByDate( DatabaseAdapter adapter, String time )
	{
		ArrayList<SaleOrderInfo> list = new ArrayList<SaleOrderInfo>();
		if( adapter == null || time == null)
			return list;
		
		SQLiteDatabase db = adapter.getDatabase();
		if( db == null )
		{
			return list;
		}
		String strWhere = SaleOrderInfoColumns.KEY_ADDTIME+"=?";
		String[] strWhereArgs = {time};
		SaleOrderInfo info = null;
		Cursor cursor = null;
		try 
		{
			//按销售单id降序排列
			cursor = db.query( mTableName, null, strWhere, strWhereArgs, null, null, "SaleBillJsonID desc");
			if( cursor==null || cursor.getCount()<=0 )
			{
				return list;
			}
			if (cursor.moveToFirst()) 
			{
				do
				{
					info = cursortoSaleOrderInfo(cursor);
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
	 * Removes every row with this SaleBillJsonID; id 0 is rejected, and exceptions count as
	 * nothing deleted.
	 */
	public synchronized boolean delete( DatabaseAdapter adapter,int nSaleBillJsonID )
	{
		int res = 0;
		if( adapter == null || nSaleBillJsonID == 0 )
			return false;
		
		SQLiteDatabase db = adapter.getDatabase();
		if( db == null )
		{
			return false;
		}
		
		String strWhere = SaleOrderInfoColumns.KEY_SALEBILLJSONID+"=?";
		String[] strWhereArgs = {Integer.toString(nSaleBillJsonID)};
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
	 * Clears all orders while keeping the table.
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
