/*
 * Stores ProductTypeInfo records in a SQLite table whose ProductID, Name and ParentID columns are
 * all TEXT, next to an auto-increment _ID. Instance() returns one shared object that creates and
 * upgrades the table. Its methods take a DatabaseAdapter and return an empty, zero or false result
 * when the adapter or its database is null. productTypeInfoToValues and cursortoProductTypeInfo
 * convert between objects and rows. insert appends rows as given, while updatePorductTypeInfos
 * upserts by ProductID.
 */
package com.engine.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.engine.data.ProductTypeInfo;

import java.util.ArrayList;
import java.util.List;

public class TableProductTypeInfo {
	protected String mTableName = TABLE_NAME;
	private TableProductTypeInfo() {}
	private static TableProductTypeInfo mInstance = null;
	
	public static TableProductTypeInfo Instance(){
		if(mInstance == null)
			mInstance = new TableProductTypeInfo();
		return mInstance;
	}
	
	public void onCreate(SQLiteDatabase db) {
		// ProductID is TEXT, so matches compare strings: "7" and "07" are different keys. No
		// UNIQUE constraint stops duplicates.
		String sql = "CREATE TABLE " + mTableName + "(" + BaseColumns._ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ ProductTypeInfoColumns.KEY_ID + " TEXT,"
				+ ProductTypeInfoColumns.KEY_NAME + " TEXT,"
				
				+ ProductTypeInfoColumns.KEY_PARENTID + " TEXT" + ");";
		db.execSQL(sql);
	}
	
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// An old version of 17 keeps the rows; any other old version drops and recreates the table
		// empty.
		switch (oldVersion) {
		case 17:
			break;
		default:
			db.execSQL("DROP TABLE IF EXISTS " + mTableName);
			onCreate(db);
			break;
		}
	}
	
	private void productTypeInfoToValues(ProductTypeInfo info, ContentValues onlineTestsInfo) {
		onlineTestsInfo.put(ProductTypeInfoColumns.KEY_ID,
				info.getID());
		onlineTestsInfo.put(ProductTypeInfoColumns.KEY_NAME,
				info.getName());
		onlineTestsInfo.put(ProductTypeInfoColumns.KEY_PARENTID,
				info.getParentID());
	}

	/**
	 * Reads the current row by column name; the cursor must already be positioned on a row.
	 */
	private ProductTypeInfo cursortoProductTypeInfo(Cursor cur) {
		ProductTypeInfo info = new ProductTypeInfo();
		int columnIndex = cur.getColumnIndex(ProductTypeInfoColumns.KEY_ID);
		String itemID = cur.getString(columnIndex);
		info.setID(itemID);
		
		columnIndex = cur.getColumnIndex(ProductTypeInfoColumns.KEY_NAME);
		String Note = cur.getString(columnIndex);
		info.setName(Note);
		
		columnIndex = cur.getColumnIndex(ProductTypeInfoColumns.KEY_PARENTID);
		String parentID = cur.getString(columnIndex);
		info.setParentID(parentID);
		
		return info;
	}
	
	/**
	 * Inserts at most nCount entries, or all when nCount is zero or negative, in one transaction.
	 * Returns how many were added, or 0 with a full rollback when any insert fails.
	 */
	public synchronized int insert(DatabaseAdapter adapter,
			List<ProductTypeInfo> products, int nCount) {
		int rc = 0;
		if (adapter == null || products == null)
			return rc;
		int count = products.size();
		SQLiteDatabase db = adapter.getDatabase();
		if (db == null || count < 0)
			return rc;
		if (nCount > 0 && count > nCount)
			count = nCount;

		ContentValues[] values = new ContentValues[count];
		for (ProductTypeInfo info : products) {
			if (0 >= count)
				break;
			ContentValues value = new ContentValues();
			productTypeInfoToValues(info, value);
			// values.length minus the remaining count gives slots 0, 1, 2 in turn for a count of
			// 3.
			values[values.length - count] = value;
			count--;
		}

		db.beginTransaction();
		long ret = 0;
		try {
			int numValues = values.length;
			for (int i = 0; i < numValues; i++) {
				ret = db.insert(mTableName, null, values[i]);
				if (ret >= 0)
					rc++;
				else {
					return 0;
				}
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			rc = 0;
		} finally {
			// End the transaction.
			db.endTransaction();
		}

		return rc;
	}
	
	/**
	 * Upserts each non-null entry by its ProductID string, without a transaction. Only the last
	 * update or successful insert sets ret, so the result says nothing about earlier entries. An
	 * exception returns false but keeps earlier writes.
	 */
	public synchronized boolean updatePorductTypeInfos(DatabaseAdapter adapter,
			List<ProductTypeInfo> infos) {
		boolean rc = false;
		if (adapter == null || infos == null || infos.size() == 0) {
			return rc;
		}
		ProductTypeInfo info = null;
		int ret = 0;
		
		SQLiteDatabase db = adapter.getDatabase();
		if (db == null)
			return rc;
		for (int i = 0; i < infos.size(); i++) {
			info = infos.get(i);
			if (info == null)
				continue;

			String where = ProductTypeInfoColumns.KEY_ID + "=?";
			String[] selectArgs = { info.getID() };

			ContentValues values = new ContentValues();
			productTypeInfoToValues(info, values);
			
			try {
				// A ProductID stored on two rows makes update return 2, so the method returns
				// false.
				if (DatabaseUtils.queryNumEntries(db, mTableName, where, selectArgs) > 0)
					ret = db.update(mTableName, values, where, selectArgs);
				else {
					if (db.insert(mTableName, null, values) > 0)
						ret = 1;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return rc;
			}

		}

		return (ret == 1);

	}
	
	/**
	 * Returns every product type in insertion order (_ID ascending), or the rows read so far if an
	 * exception occurs.
	 */
	public synchronized ArrayList<ProductTypeInfo> getProductTypeInfos(
			DatabaseAdapter adapter) {
		ArrayList<ProductTypeInfo> list = new ArrayList<ProductTypeInfo>();
		Cursor cur = null;

		if (adapter == null)
			return list;
		SQLiteDatabase db = adapter.getDatabase();
		if (db == null)
			return list;
		ProductTypeInfo setinfo = null;

		try {
			cur = db.query(mTableName, null, null, null, null, null,
					BaseColumns._ID + " asc");
			if (cur == null || cur.getCount() <= 0)
				return list;
			if (cur.moveToFirst()) {
				do {
					setinfo = cursortoProductTypeInfo(cur);
					
					list.add(setinfo);

				} while (cur.moveToNext());
			}

		} catch (Exception e) {

			e.printStackTrace();
		} finally {
			if (cur != null)
				cur.close();
		}

		return list;
	}

	/**
	 * Removes all rows, keeping the table.
	 */
	public synchronized void delete(DatabaseAdapter adapter) {

		if (adapter == null)
			return;
		SQLiteDatabase db = adapter.getDatabase();
		if (db != null) {
			try {
				db.delete(mTableName, null, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private static final String TABLE_NAME = "producttypeinfo";

	/**
	 * Column names shared by the schema, the where clause and the cursor reads; BaseColumns adds
	 * _ID.
	 */
	protected interface ProductTypeInfoColumns extends BaseColumns {
		public static final String KEY_ID = "ProductID";
		public static final String KEY_NAME = "Name";
		public static final String KEY_PARENTID = "ParentID";
	}
}
