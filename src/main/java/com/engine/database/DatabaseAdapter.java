/*
 * Opens one SQLite file through SQLiteOpenHelper and hands all schema work to the per-table
 * singletons. The helper calls onCreate when the file has no schema yet, and onUpgrade when the
 * version stored in the file is below DATABASE_VERSION. Each of those passes the same db to every
 * table in turn. Callers share one connection through getDatabase, which opens it lazily and opens
 * it again after it has been closed.
 */
package com.engine.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's one SQLite database. It creates and upgrades the tables of every Table* class and
 * hands them the open database through getDatabase().
 */
public class DatabaseAdapter extends SQLiteOpenHelper
{
	/**
	 * Changing the file name leaves the old file behind, and the app starts from an empty
	 * database.
	 */
	public static final String DATABASE_NAME = "assistant.db";
	/** The tables keep their rows when they come from version 17, the one before this. */
	public static final int DATABASE_VERSION = 18;

	private SQLiteDatabase mDatabase;

	public DatabaseAdapter(Context context)
	{
		// A null factory gives the default cursors. SQLiteOpenHelper compares the version given
		// here with the one stored in the file to choose between onCreate and onUpgrade.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// SQLiteOpenHelper runs this inside a transaction, so a table that fails rolls back every
		// table created before it. A new table must be added both here and in onUpgrade.
		TableCallBackConsumersInfo.Instance().onCreate(db);
		TableCompeteBrandInfo.Instance().onCreate(db);
		TableConsumerInfo.Instance().onCreate(db);
		// Each index call comes after its own table's onCreate, since an index can only be built
		// on a table that already exists.
		TableConsumerInfo.Instance().onCreateIndex(db);
		TableConsumerTagInfo.Instance().onCreate(db);
		TableCorporationInfo.Instance().onCreate(db);
		TableDictionaryInfo.Instance().onCreate(db);
		TableDispatchProductsInfo.Instance().onCreate(db);
		TableExamDetailInfo.Instance().onCreate(db);
		TableInteractiveOrderInfo.Instance().onCreate(db);
		TableMaxSalesDetailInfo.Instance().onCreate(db);
		TableMessageRecordInfo.Instance().onCreate(db);
		TableNoOrderProductsInfo.Instance().onCreate(db);
		TableNotificationInfo.Instance().onCreate(db);
		TableOnlineClassInfo.Instance().onCreate(db);
		TableOnlineTestsInfo.Instance().onCreate(db);
		TableOtherStoresInfo.Instance().onCreate(db);
		TableProductInfo.Instance().onCreate(db);
		TableProductInfo.Instance().onCreateIndex(db);
		TableProductTypeInfo.Instance().onCreate(db);
		TablePromotionProductsInfo.Instance().onCreate(db);
		TableReckoningProductsInfo.Instance().onCreate(db);
		TableReckoningProductsInfo.Instance().onCreateIndex(db);
		TableReturnProductsInfo.Instance().onCreate(db);
		TableSaleOrderInfo.Instance().onCreate(db);
		TableSaleTargetInfo.Instance().onCreate(db);
		TableSearchRecordsInfo.Instance().onCreate(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// Every table receives both versions and decides for itself what to alter. No
		// onCreateIndex call runs here, so index changes on upgrade rest with those tables' own
		// onUpgrade.
		TableCallBackConsumersInfo.Instance().onUpgrade(db, oldVersion, newVersion);
		TableCompeteBrandInfo.Instance().onUpgrade(db, oldVersion, newVersion);
		TableConsumerInfo.Instance().onUpgrade(db, oldVersion, newVersion);
		TableConsumerTagInfo.Instance().onUpgrade(db, oldVersion, newVersion);
		TableCorporationInfo.Instance().onUpgrade(db, oldVersion, newVersion);
		TableDictionaryInfo.Instance().onUpgrade(db, oldVersion, newVersion);
		TableDispatchProductsInfo.Instance().onUpgrade(db, oldVersion, newVersion);
		TableExamDetailInfo.Instance().onUpgrade(db, oldVersion, newVersion);
		TableInteractiveOrderInfo.Instance().onUpgrade(db, oldVersion, newVersion);
		TableMaxSalesDetailInfo.Instance().onUpgrade(db, oldVersion, newVersion);
		TableMessageRecordInfo.Instance().onUpgrade(db, oldVersion, newVersion);
		TableNoOrderProductsInfo.Instance().onUpgrade(db, oldVersion, newVersion);
		TableNotificationInfo.Instance().onUpgrade(db, oldVersion, newVersion);
		TableOnlineClassInfo.Instance().onUpgrade(db, oldVersion, newVersion);
		TableOnlineTestsInfo.Instance().onUpgrade(db, oldVersion, newVersion);
		TableOtherStoresInfo.Instance().onUpgrade(db, oldVersion, newVersion);
		TableProductInfo.Instance().onUpgrade(db, oldVersion, newVersion);
		TableProductTypeInfo.Instance().onUpgrade(db, oldVersion, newVersion);
		TablePromotionProductsInfo.Instance().onUpgrade(db, oldVersion, newVersion);
		TableReckoningProductsInfo.Instance().onUpgrade(db, oldVersion, newVersion);
		TableReturnProductsInfo.Instance().onUpgrade(db, oldVersion, newVersion);
		TableSaleOrderInfo.Instance().onUpgrade(db, oldVersion, newVersion);
		TableSaleTargetInfo.Instance().onUpgrade(db, oldVersion, newVersion);
		TableSearchRecordsInfo.Instance().onUpgrade(db, oldVersion, newVersion);
	}

	/**
	 * The open, writable database, opened (and created or upgraded) on the first call.
	 */
	public synchronized SQLiteDatabase getDatabase()
	{
		// The first call, or a call after the database was closed, opens it again.
		// getWritableDatabase is where onCreate or onUpgrade actually run. Synchronization keeps
		// two threads from opening it at once.
		if (mDatabase == null || !mDatabase.isOpen())
		{
			mDatabase = getWritableDatabase();
		}
		return mDatabase;
	}
}
