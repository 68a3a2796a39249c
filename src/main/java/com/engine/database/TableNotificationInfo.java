/*
 * Stores notification records in a SQLite table and maps each row to and from a
 * NotificationDataModel that wraps a NotificationInfo. Every operation takes a DatabaseAdapter and
 * works on its SQLiteDatabase; a missing adapter or database gives an empty list, false, zero or
 * null. Writes go through NotificationInfoToValues and reads through cursortoNotificationInfo, so
 * both must match the columns that onCreate builds. The IsPublic column splits rows into a company
 * group ("0") and a public group ("1"), and the paged reads, the mark-as-read updates and the
 * unread count each work on one group. Isnew holds 1 for new and 0 for read.
 */
package com.engine.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.engine.data.NotificationDataModel;
import com.engine.data.NotificationInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Callers reach this class through the one object that Instance returns, so the synchronized
 * methods all lock that object and run one at a time. getNotificationInfo and getNewNotification
 * take no lock.
 */
public class TableNotificationInfo
{
	/**
	 * Private so that the only way to get an object is through Instance().
	 */
	private TableNotificationInfo()
	{
	}

	private static final String TABLE_NAME = "notificationinfo";

	/**
	 * Created on the first Instance() call and returned by every later call.
	 */
	private static TableNotificationInfo mInstance = null;
	
	/**
	 * Stored in the IsPublic column and bound as a string query argument. getNs also counts rows
	 * with a NULL IsPublic as company rows.
	 */
	public static final String COMPANY = "0";
	public static final String PUBLIC="1";
	
	/**
	 * Values of the Isnew column: setRead writes READ, and getNewNotification counts rows equal to
	 * NEW.
	 */
	public static final Integer NEW=1;
	public static final Integer READ=0;
	/**
	 * @Description: 获得本实体类的单一实例
	 */
	public static TableNotificationInfo Instance()
	{
		if (mInstance == null)
		{
			mInstance = new TableNotificationInfo();
		}
		return mInstance;
	}
	
	/**
	 * _ID from BaseColumns is the autoincrement row key. NotificationID (KEY_ID) is the
	 * notification's own id and is what every lookup, update and delete matches on. The schema
	 * doesn't make it unique.
	 */
	protected interface TableNotificationInfoColumns extends BaseColumns
	{
		String KEY_ID = "NotificationID";
		String KEY_REMARK = "Remark";
		String KEY_TITLE = "Title";
		String KEY_TIME = "Time";
		String KEY_CONTENT = "Content";
		String KEY_ISNEW="Isnew";
		String KEY_ISPUBLIC="IsPublic";
	}

	/**
	 * The statement has no IF NOT EXISTS, so execSQL fails if the table already exists. Call it
	 * only when the table is absent.
	 */
	public void onCreate(SQLiteDatabase db)
	{
		String createSQL = "CREATE TABLE " + mTableName + "("
				+ TableNotificationInfoColumns._ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ TableNotificationInfoColumns.KEY_ID + " INTEGER,"
				+ TableNotificationInfoColumns.KEY_REMARK + " TEXT,"
				+ TableNotificationInfoColumns.KEY_TITLE + " TEXT,"
				+ TableNotificationInfoColumns.KEY_TIME + " TEXT,"
				+ TableNotificationInfoColumns.KEY_ISNEW +" INTEGER,"
				+ TableNotificationInfoColumns.KEY_ISPUBLIC + " INTEGER,"
				+ TableNotificationInfoColumns.KEY_CONTENT + " TEXT"
				+ ");";
		db.execSQL(createSQL);

	}
	
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// An upgrade from any version other than 17 drops the table, so every stored notification
		// is lost. An upgrade from 17 keeps the table as it is.
		if (oldVersion != 17)
		{
			db.execSQL("DROP TABLE IF EXISTS " + mTableName);
			onCreate(db);
		}
	}

	protected String mTableName = TABLE_NAME;
	
	/**
	 * @Description: 将NotificationInfo转换为ContentValues
	 * @param: @param entity
	 * @param: @param values
	 */
	private void NotificationInfoToValues(NotificationDataModel entity,
			ContentValues values)
	{
		// Fills every column except _ID, which the database assigns. entity.getNotification() must
		// be non-null, or this throws a NullPointerException.
		values.put(TableNotificationInfoColumns.KEY_ID,
				entity.getNotification().getID());
		values.put(TableNotificationInfoColumns.KEY_CONTENT,
				entity.getNotification().getContent());
		values.put(TableNotificationInfoColumns.KEY_REMARK,
				entity.getNotification().getRemark());
		values.put(TableNotificationInfoColumns.KEY_TITLE,
				entity.getNotification().getTitle());
		// Time and both flags come from the outer model, not from the wrapped NotificationInfo.
		// cursortoNotificationInfo splits them back the same way.
		values.put(TableNotificationInfoColumns.KEY_TIME, entity.getTime());
		values.put(TableNotificationInfoColumns.KEY_ISNEW, entity.getIsNew());
		values.put(TableNotificationInfoColumns.KEY_ISPUBLIC, entity.getIsPublic());
	}
	
	/**
	 * @Description: 将cursor转化为NotificationInfo
	 * @param: @param cur
	 * @param: @return
	 */
	private NotificationDataModel cursortoNotificationInfo(Cursor cur)
	{
		// Reads the current row by column name, so column order doesn't matter. The cursor is not
		// moved; the caller must position it first.
		NotificationDataModel entity = new NotificationDataModel();
		NotificationInfo notificationInfo = new NotificationInfo();
		int index = cur.getColumnIndex(TableNotificationInfoColumns.KEY_CONTENT);
		notificationInfo.setContent(cur.getString(index));
		index = cur.getColumnIndex(TableNotificationInfoColumns.KEY_ID);
		notificationInfo.setID(cur.getInt(index));
		index = cur.getColumnIndex(TableNotificationInfoColumns.KEY_REMARK);
		notificationInfo.setRemark(cur.getString(index));	
		index = cur.getColumnIndex(TableNotificationInfoColumns.KEY_TITLE);
		notificationInfo.setTitle(cur.getString(index));
		index = cur.getColumnIndex(TableNotificationInfoColumns.KEY_TIME);
		entity.setTime(cur.getString(index));
		index = cur.getColumnIndex(TableNotificationInfoColumns.KEY_ISNEW);
		entity.setIsNew(cur.getInt(index));
		index = cur.getColumnIndex(TableNotificationInfoColumns.KEY_ISPUBLIC);
		entity.setIsPublic(cur.getInt(index));
		entity.setNotification(notificationInfo);
		return entity;
	}
	
	
	/**
	 * @Description: 往数据库中插入数据：NotificationDataModel
	 * @param:
	 * @param:
	 */
	public synchronized int insert(DatabaseAdapter adapter,
			List<NotificationDataModel> entitys, int maxCount)
	{
		// Returns the number of rows inserted, or 0 if any insert fails. A failure leaves the
		// transaction unmarked, so the whole batch rolls back.
		int len = 0;
		if (adapter == null || entitys == null)
		{
			return len;
		}

		int count = entitys.size();
		SQLiteDatabase db = adapter.getDatabase();
		if (db == null || count < 0)
		{
			return len;
		}

		// A maxCount of 0 or less means no limit. For example, 5 entities with maxCount 3 store
		// only the first 3, and the method returns 3.
		if (maxCount > 0 && count > maxCount)
		{
			count = maxCount;
		}

		// Values are built before the transaction begins. A null entity or notification therefore
		// throws out of the method instead of reaching the catch below.
		ContentValues[] values = new ContentValues[count];

		for (int i = 0; i < count; ++i)
		{
			ContentValues value = new ContentValues();
			NotificationDataModel entity = entitys.get(i);
			NotificationInfoToValues(entity, value);
			values[i] = value;
		}

		db.beginTransaction();
		try
		{
			for (ContentValues v : values)
			{
				// Returning here still runs endTransaction in finally. setTransactionSuccessful
				// has not been called, so rows inserted earlier in this call roll back, which
				// matches the 0 returned.
				if (db.insert(mTableName, null, v) < 0L)
				{
					len = 0;
					return len;
				}
				len++;
			}
			db.setTransactionSuccessful();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			len = 0;
		}
		finally
		{
			db.endTransaction();
		}
		return len;
	}
	
	/**
	 * Returns true once any entity has been inserted, because ret is never reset. For example, one
	 * new entity followed by two stored ones gives true. There is no transaction, so an exception
	 * returns false but keeps earlier inserts. An entity with a null notification throws from
	 * getID before the try.
	 */
	public synchronized boolean updateNotificationInfos(
			DatabaseAdapter adapter, List<NotificationDataModel> entitys)
	{
		if (adapter == null || entitys == null || entitys.size() == 0)
		{
			return false;
		}
		SQLiteDatabase db = adapter.getDatabase();
		if (db == null)
		{
			return false;
		}
		int ret = 0;
		NotificationDataModel entity;
		for (int i = 0; i < entitys.size(); i++)
		{
			entity = entitys.get(i);
			if (entity == null)
			{
				continue;
			}
			String where = TableNotificationInfoColumns.KEY_ID + "=?";
			String[] args = new String[]
			{ Integer.toString(entity.getNotification().getID())};
			ContentValues values = new ContentValues();
			NotificationInfoToValues(entity, values);
			try
			{
				// only notifications not stored yet are inserted; existing rows are left unchanged
				if (DatabaseUtils.queryNumEntries(db, mTableName, where, args) == 0
						&& db.insert(mTableName, null, values) > 0L)
				{
					ret = 1;
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				return false;
			}
		}
		return ret == 1;
	}
	
	/**
	 * Updates the rows that match NotificationID, or inserts a row if none match. The result is
	 * true only when exactly one row changes. If two stored rows share the id, update returns 2,
	 * so the method returns false even though both rows were written.
	 */
	public synchronized boolean updateNotificationInfo(DatabaseAdapter adapter,
			NotificationDataModel entity)
	{
		if (adapter == null || entity == null || entity.getNotification()==null)
		{
			return false;
		}
		SQLiteDatabase db = adapter.getDatabase();
		if (db == null)
		{
			return false;
		}
		String where = TableNotificationInfoColumns.KEY_ID + "=?";
		String[] args = new String[]
		{ Integer.toString(entity.getNotification().getID())};
		ContentValues values = new ContentValues();
		NotificationInfoToValues(entity, values);
		try
		{
			int ret = 0;
			if (DatabaseUtils.queryNumEntries(db, mTableName, where, args) > 0)
			{
				ret = db.update(mTableName, values, where, args);
			}
			else if (db.insert(mTableName, null, values) > 0L)
			{
				ret = 1;
			}
			return ret == 1;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Page 0 means no LIMIT, so every row in the group comes back.
	 */
	public synchronized  ArrayList<NotificationDataModel> getPublicNotifications(DatabaseAdapter adapter){
		return this.getNs(adapter,PUBLIC,0);
	}
	public synchronized  ArrayList<NotificationDataModel> getPublicNotifications(DatabaseAdapter adapter,int pageNo){
		return this.getNs(adapter,PUBLIC,pageNo);
	}
	public synchronized  ArrayList<NotificationDataModel> getCompanyNotifications(DatabaseAdapter adapter){
		return this.getNs(adapter,COMPANY,0);
	}
	public synchronized  ArrayList<NotificationDataModel> getCompanyNotifications(DatabaseAdapter adapter,int pageNo){
		return this.getNs(adapter,COMPANY,pageNo);
	}
	/**
	 * 将用户自己的（非公开的）通知都标记为已读. 
	 * @param adapter
	 * @return 操作是否成功。
	 */
	public synchronized boolean setCompanyRead(DatabaseAdapter adapter){
		return setRead(adapter,COMPANY);
	}
	/**
	 * 将公共的通知都标记为已读. 
	 * @param adapter
	 * @return 操作是否成功。
	 */
	public synchronized boolean setPublicRead(DatabaseAdapter adapter){
		return setRead(adapter,PUBLIC);
	}
	/**
	 * Rows per page in getNs. Page n skips (n-1)*20 rows.
	 */
	int pagesize =20;
	/**
	 * Sets Isnew to READ on each row whose IsPublic equals the given value. Rows with a NULL
	 * IsPublic are left unchanged. The result is true as soon as the update runs, even if no row
	 * matched; a thrown exception gives false.
	 */
	private synchronized  boolean setRead(DatabaseAdapter adapter,String isPublic){
		boolean res = false;
		
		if(adapter!=null){
			try{
				SQLiteDatabase db = adapter.getDatabase();
				if (db != null)
				{
					String whereClause=TableNotificationInfoColumns.KEY_ISPUBLIC+ "=?";
					String[] whereArgs={isPublic};
					
					ContentValues cv=new ContentValues();
					cv.put(TableNotificationInfoColumns.KEY_ISNEW, READ);
					db.update(mTableName, cv,whereClause,whereArgs);
					res = true;
				}
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
		return res;
	}
	/**
	 * Returns the group's rows with the highest NotificationID first. If a query or conversion
	 * error occurs, it returns the rows gathered so far, possibly none.
	 */
	private synchronized  ArrayList<NotificationDataModel> getNs(DatabaseAdapter adapter,String isPublic,int page)
	{
		ArrayList<NotificationDataModel> list = new ArrayList<NotificationDataModel>();
		if (adapter != null)
		{
			SQLiteDatabase db = adapter.getDatabase();
			Cursor cur = null;
			if (db != null)
			{
				try
				{
					
					String whereClause = null;
					String[] whereArgs = new String[]
					{	isPublic};
					String limit = null;
					// Page 1 gives "0,20" and page 3 gives "40,20", which skips 40 rows and takes
					// the next 20.
					if(page >0){
						// "offset,count" for the requested page
						limit = (pagesize*(page-1)) + ","+ pagesize;
					}
					// Both branches bind the single "?" to isPublic. Only the company branch also
					// matches rows whose IsPublic is NULL.
					if(COMPANY.equals(isPublic)){
						 whereClause = TableNotificationInfoColumns.KEY_ISPUBLIC+ "=? or "+TableNotificationInfoColumns.KEY_ISPUBLIC+" isnull";
					}else{
						 whereClause =TableNotificationInfoColumns.KEY_ISPUBLIC+ "=?";
					}
					
					cur = db.query(mTableName, null, whereClause, whereArgs,
							null, null, TableNotificationInfoColumns.KEY_ID
									+ " desc",limit);
					// An empty result skips conversion and returns an empty list.
					if (cur != null && cur.getCount() > 0)
					{
						if (cur.moveToFirst())
						{
							do
							{
								NotificationDataModel entity = cursortoNotificationInfo(cur);
								list.add(entity);

							}
							while (cur.moveToNext());
						}
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				finally
				{
					if (cur != null)
					{
						cur.close();
					}
				}
			}
		}
		return list;
	}

	/**
	 * Reads every row, in both groups, with the highest NotificationID first. On error it returns
	 * whatever was read before the failure.
	 */
	public synchronized ArrayList<NotificationDataModel> getNotificationInfos(
			DatabaseAdapter adapter)
	{
		ArrayList<NotificationDataModel> list = new ArrayList<NotificationDataModel>();
		if (adapter == null)
		{
			return list;
		}
		SQLiteDatabase db = adapter.getDatabase();
		if (db == null)
		{
			return list;
		}
		Cursor cur = null;
		try
		{
			cur = db.query(mTableName, null, null, null, null, null,
					TableNotificationInfoColumns.KEY_ID+" desc");
			if (cur != null && cur.getCount() > 0)
			{
				if (cur.moveToFirst())
				{
					do
					{
						NotificationDataModel entity = cursortoNotificationInfo(cur);
						list.add(entity);
					}
					while (cur.moveToNext());
				}
			}
			return list;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return list;
		}
		finally
		{
			if (cur != null)
			{
				cur.close();
			}
		}
	}
	
	/**
	 * Sets Isnew to 0 on every row with this NotificationID. There are no null checks, so a null
	 * adapter or database throws a NullPointerException.
	 */
	public synchronized void markNoticeById(DatabaseAdapter adapter,int id){
		SQLiteDatabase db = adapter.getDatabase();
		db.execSQL("update notificationinfo set Isnew=0 where NotificationID=?", new String[]{""+id});
	}

	/**
	 * Returns the stored notification, an empty model if none matches,
	 * or null if no database is available.
	 */
	public NotificationDataModel getNotificationInfo(DatabaseAdapter adapter,
			int ID)
	{
		// If several rows share the ID, the loop keeps the last one the cursor returns. If a query
		// error occurs, the empty model created here is returned.
		NotificationDataModel entity = new NotificationDataModel();
		if (adapter == null)
		{
			return null;
		}
		SQLiteDatabase db = adapter.getDatabase();
		if (db == null)
		{
			return null;
		}

		String where = TableNotificationInfoColumns.KEY_ID + "=?";
		String[] args = new String[]
		{ Integer.toString(ID) };
		Cursor cur = null;
		try
		{
			cur = db.query(mTableName, null, where, args, null, null,
					TableNotificationInfoColumns.KEY_ID + " desc");
			if (cur != null && cur.getCount() > 0)
			{
				if (cur.moveToFirst())
				{
					do
					{
						entity = cursortoNotificationInfo(cur);
					}
					while (cur.moveToNext());
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (cur != null)
			{
				cur.close();
			}
		}
		return entity;
	}
	
	/**
	 * @Description: 根据ID删除通知
	 * @param: @param dbAdapter
	 * @param: @param ID
	 * @param: @return
	 */
	public synchronized boolean delete(DatabaseAdapter dbAdapter,
			int ID)
	{
		// An ID of 0 returns false without a query. Otherwise the result is true when at least one
		// matching row was deleted. Exceptions are caught and give false.
		if (dbAdapter == null)
		{
			return false;
		}
		if (ID == 0)
		{
			return false;
		}
		SQLiteDatabase db = dbAdapter.getDatabase();
		if (db == null)
		{
			return false;
		}
		String where = TableNotificationInfoColumns.KEY_ID + "=?";
		String[] args = new String[]
		{ Integer.toString(ID) };
		try
		{
			int ret = db.delete(mTableName, where, args);
			return ret > 0 ? true : false;
		}
		catch (Exception e)
		{
			return false;
		}
	}

	/**
	 * @Description: 删除全部
	 * @param: @param dbAdapter
	 */
	public synchronized void delete(DatabaseAdapter dbAdapter)
	{
		// Removes all rows but keeps the table. Errors are only printed.
		if (dbAdapter == null)
		{
			return;
		}
		SQLiteDatabase db = dbAdapter.getDatabase();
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

	/**
	 * Counts rows whose Isnew is NEW in the group given by idEx, so pass COMPANY or PUBLIC. Unlike
	 * getNs, the company count leaves out rows with a NULL IsPublic. Exceptions are not caught;
	 * they reach the caller once the cursor is closed.
	 */
	public int getNewNotification(DatabaseAdapter adapter,String idEx){
		int count = 0;
		if(adapter ==null){
			return 0;
		}
		Cursor cur = null;
		try
		{
			SQLiteDatabase db = adapter.getDatabase();
			if (db == null)
			{
				return 0;
			}
			// count() of NotificationID skips rows where that column is NULL. "where 1=1" lets
			// each condition below start with " and ".
			String sql ="select count("+TableNotificationInfoColumns.KEY_ID+") count from "+this.mTableName+" where 1=1 ";
			sql +=" and "+TableNotificationInfoColumns.KEY_ISNEW+"="+NEW;
			sql +=" and "+TableNotificationInfoColumns.KEY_ISPUBLIC+ "=?";
			
			cur = db.rawQuery(sql,new String[]{idEx});
			if(cur.moveToFirst()){
				// Reads the value through the column alias "count" given in the SELECT.
				count = cur.getInt(cur.getColumnIndex("count"));
			}
		}
		finally
		{
			if (cur != null)
			{
				cur.close();
			}
		}
		return count;
	}
}
