/*
 * Stores message send records in one SQLite table and reads them back through a single shared
 * instance returned by Instance(). onCreate and onUpgrade build the table.
 * MessageRecordInfoToValues and cursortoMessageRecordInfo map a record to and from a row. insert,
 * getMessageRecordInfos and delete use those mappers on the database each DatabaseAdapter
 * supplies. These three methods are synchronized on the one instance, so calls through it run one
 * at a time across threads.
 */
package com.engine.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.engine.data.MessageRecordInfo;

import java.util.ArrayList;
import java.util.List;

public class TableMessageRecordInfo 
{
	
	/**
	 * Column names used by the CREATE statement, both row mappers and the queries; _ID comes from
	 * BaseColumns and is the autoincrement key that orders reads.
	 */
	protected interface MessageRecordInfoColumns extends BaseColumns
    {
        static final String KEY_STAFFID = "StaffID";
        static final String KEY_MEMBERID = "MemberID";
        static final String KEY_SENDTYPE = "SendType";
        static final String KEY_SENDDATE = "SendDate";
        
    }
	
	protected String mTableName = "messagerecordinfo";
	
	private static TableMessageRecordInfo mInstance = null;
	private static final String TABLE_NAME = "messagerecordinfo";
	
	/**
	 * Creates the instance on first call; synchronized so two threads calling it first cannot each
	 * build their own.
	 */
	public static synchronized TableMessageRecordInfo Instance()
	{
	    if (mInstance == null)
        {
	        mInstance = new TableMessageRecordInfo ();
        }
	    
	    return mInstance;
	}
	
	private TableMessageRecordInfo() 
	{
    }
	
	public void onCreate(SQLiteDatabase db) 
	{
		
		/**
		 * StaffID String
		 * MemberID int
		 * SendType int
		 * SendDate String
		 */
		
		String sql = "CREATE TABLE " + mTableName + "(" + MessageRecordInfoColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + MessageRecordInfoColumns.KEY_MEMBERID + " INTEGER,"
		        + MessageRecordInfoColumns.KEY_SENDDATE + " TEXT," 
		        + MessageRecordInfoColumns.KEY_STAFFID  + " TEXT," 
		        + MessageRecordInfoColumns.KEY_SENDTYPE + " INTEGER" + ");";
		
		// _ID is AUTOINCREMENT, so ids grow in insertion order; getMessageRecordInfos relies on
		// this to return records oldest first.
		db.execSQL(sql);
	}
	
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
	{
        // Any stored version other than 17 drops and recreates the table, losing every stored
        // record; upgrading from version 17 keeps the table and its rows as they are.
        if (oldVersion != 17)
        {
            db.execSQL("DROP TABLE IF EXISTS " + mTableName);
            onCreate(db);
        }
    }
	
	/**
	 * 将MessageRecordInfo转化为ContentValues
	 * @param info 要转化的MessageRecordInfo
	 * @param values 转化好的ContentValues
	 */
	private void MessageRecordInfoToValues(MessageRecordInfo info, ContentValues values)
	{
		values.put(MessageRecordInfoColumns.KEY_MEMBERID, info.getMemberID());
		values.put(MessageRecordInfoColumns.KEY_SENDDATE, info.getSendDate());
		values.put(MessageRecordInfoColumns.KEY_SENDTYPE, info.getSendType());
        values.put(MessageRecordInfoColumns.KEY_STAFFID, info.getStaffID());
	}
	
	/**
	 * 将返回的Cursor转化为MessageRecordInfo
	 * @param cur 返回的cursor
	 * @return 转化好的MessageRecordInfo
	 */
	private MessageRecordInfo cursortoMessageRecordInfo(Cursor cur)
	{
	    MessageRecordInfo messageInfo = new MessageRecordInfo();
		
		int index = cur.getColumnIndex(MessageRecordInfoColumns.KEY_STAFFID);
		messageInfo.setStaffID(cur.getString(index));
		
		index = cur.getColumnIndex(MessageRecordInfoColumns.KEY_MEMBERID);
		messageInfo.setMemberID(cur.getInt(index));
		
		index = cur.getColumnIndex(MessageRecordInfoColumns.KEY_SENDTYPE);
		messageInfo.setSendType(cur.getInt(index));
		
        index = cur.getColumnIndex(MessageRecordInfoColumns.KEY_SENDDATE);
        messageInfo.setSendDate(cur.getString(index));
        
		return messageInfo;
	}
	
	/**
     * 插入数据库
     * 
     * @param adapter        数据库操作帮助类
     * @param messageList    要插入数据库的列表
     * @param num            插入的个数
     * @return               插入个数
     */
    public synchronized int insert(DatabaseAdapter adapter,List<MessageRecordInfo> messageList,int num)
    {
        if (adapter == null || messageList == null)
        {
            return 0;
        }
        
        int listSize = messageList.size();
        SQLiteDatabase db = adapter.getDatabase();
        
        if(db == null || listSize < 0) 
        {
        	 return 0;
        }
        
        // A positive num caps how many records are written, taken from the front of the list; e.g.
        // 5 records with num 3 write the first 3, while num 0 or below writes all 5.
        if ((num > 0) && (listSize > num))
        {
            listSize = num;
        }
        
        int success = 0;
        ContentValues[] contentValues = new ContentValues[listSize];
        
        //添加values
        for (int i = 0; i < contentValues.length; i++)
        {
        	ContentValues values = new ContentValues();
        	MessageRecordInfo info = messageList.get(i);
        	
            MessageRecordInfoToValues(info,values);
            
            contentValues[i] = values;
        }
        
        // All rows go in one transaction, so a batch is kept whole or not at all.
        db.beginTransaction();
        
        try
        {
            for (ContentValues value : contentValues)
            {
                long rowindex = db.insert(mTableName, null, value);

                if (rowindex < 0)
                {
                    // Returning here skips setTransactionSuccessful, so endTransaction in finally
                    // rolls back the rows already inserted in this batch and the caller gets 0.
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
            // An exception also skips setTransactionSuccessful, so the batch is rolled back and
            // 0 is returned.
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
     * 获取数据库信息
     * 
     * @param adapter 数据库操作帮助类
     * @return     返回持久化进行排序
     */
    public synchronized ArrayList<MessageRecordInfo> getMessageRecordInfos(DatabaseAdapter adapter)
    {
        ArrayList<MessageRecordInfo> records = new ArrayList<MessageRecordInfo>();
        
        if(adapter == null)
        {
        	return records;
        }
        
        SQLiteDatabase db = adapter.getDatabase();
        
        if(db == null)
        {
        	return records;
        }
        
        Cursor mCursor = null;
        
        try
        {
            // Ascending _ID returns rows in the order they were inserted.
            mCursor = db.query(mTableName, null, null, null, null, null, MessageRecordInfoColumns._ID + " asc");
            
            if (mCursor == null || mCursor.getCount() <= 0)
            {
                return records;
            }
            
            if (mCursor.moveToFirst())
            {
            	do
                {
            		MessageRecordInfo info = cursortoMessageRecordInfo(mCursor);
            		records.add(info);
                    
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
        
        return records;
    }
    
    
    /**
     * 删除数据库记录
     * 
     * @param adapter 数据库操作帮助类
     */
    public synchronized void delete(DatabaseAdapter adapter)
    {
        if(adapter == null)
        {
        	return;
        }
        
        SQLiteDatabase db = adapter.getDatabase();
        
        if(db == null )
        {
            return;
        }
        
        try
        {
            // A null where clause removes every row; AUTOINCREMENT keeps later ids above those
            // already used, so new rows still sort after any earlier ones.
            db.delete(mTableName, null, null);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
