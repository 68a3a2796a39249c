/*
 * Manages a local SQLite table of product records: it creates and upgrades the schema, moves data
 * between rows and FindProductInfo objects, and offers bulk insert, upsert, lookup, search and
 * delete. Writes go through productInfoToValues and reads through cursortoProductInfo, which store
 * the Bind list as JSON text in one column. Methods taking the lighter ProductInfo convert through
 * FindProductInfo and copy only a fixed subset of fields, with ThumbUrl mapped to the PicUrl
 * column. Each data method gets its SQLiteDatabase from the passed DatabaseAdapter and returns an
 * empty, false or zero result when either is null, except queryCount. Most public methods are
 * synchronized, so callers sharing the Instance() object run them one at a time.
 */
package com.engine.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.engine.GsonUtil;
import com.engine.data.FindProductInfo;
import com.engine.data.ProductInfo;
import com.engine.data.RelativeProductInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds no row data of its own, only the table name, so all state lives in the database handed in
 * by each call.
 */
public class TableProductInfo {

    /**
     * Column names used for the schema, ContentValues keys and cursor lookups; _ID from
     * BaseColumns is the autoincrement row key, while ProductID carries no unique constraint, so
     * several rows may share one ProductID.
     */
    protected interface ProductInfoColumns extends BaseColumns {
        public static final String KEY_OBJDISCOUNT = "ObjDiscount";
        public static final String KEY_OBJMINDISCOUNT = "ObjMinDiscount";
        public static final String KEY_AMOUNT = "Amount";
        public static final String KEY_BARCODE = "BarCode";
        public static final String KEY_BIGTYPENAME = "BigTypeName";
        public static final String KEY_BIND = "Bind";
        public static final String KEY_BRANDID = "BrandID";
        public static final String KEY_BRANDNAME = "BrandName";
        public static final String KEY_DISCOUNT  = "Discount";
        public static final String KEY_MONEYSCORENUM = "MoneyScoreNum";
        public static final String KEY_PRICE = "Price";
        public static final String KEY_PRODUCEAREA = "ProduceArea";
        public static final String KEY_PRODUCTCATEGORY = "ProductCategory";
        public static final String KEY_PRODUCTCNNAME = "ProductCNName";
        public static final String KEY_PRODUCTID = "ProductID";
        public static final String KEY_PRODUCTGROUP = "ProductGroup";
        public static final String KEY_REMARK = "Remark";
        public static final String KEY_STANDARD = "Standard";
        public static final String KEY_TYPEID = "TypeID";
        public static final String KEY_TYPENAME = "TypeName";
        public static final String KEY_SELFCODE = "SelfCode";
        public static final String KEY_SALEPRICE = "SalePrice";
        public static final String KEY_COSTPRICE = "CostPrice";
        public static final String KEY_DESC = "Desc";
        public static final String KEY_PICURL = "PicUrl";
        public static final String KEY_EFFECTID = "EffectID";
        public static final String KEY_FACTOR = "Factor";
        public static final String KEY_ISNEWSTAR = "IsNewStar";
        public static final String KEY_UNIT = "Unit";
    }
	
	private static final String TABLE_NAME = "productinfo";

	private static TableProductInfo mInstance;
	
	/**
	 * Creates the instance on first call; with the constructor private, this is the only way
	 * callers obtain the object whose monitor the synchronized methods lock.
	 */
	public static TableProductInfo Instance(){
		if(mInstance == null){
			mInstance = new TableProductInfo();
		}
		return mInstance;
	}
	
	/**
	 * Table name used by create, drop, query, insert, update and delete statements here; it starts
	 * equal to TABLE_NAME.
	 */
	protected String mTableName = TABLE_NAME;
		
	private TableProductInfo() {}

	/**
	 * Declared column types only set SQLite affinities, so values of another type are still
	 * stored; for example BrandID and Discount are declared TEXT yet read back with getInt and
	 * getFloat, which SQLite converts. No indexes are built here; onCreateIndex adds them.
	 */
	public void onCreate(SQLiteDatabase db) {	
		String sql = "CREATE TABLE " + mTableName + "(" + 
						ProductInfoColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + 
						ProductInfoColumns.KEY_OBJDISCOUNT + " FLOAT," + 
						ProductInfoColumns.KEY_OBJMINDISCOUNT + " FLOAT," + 
						ProductInfoColumns.KEY_AMOUNT + " INTEGER," + 
						ProductInfoColumns.KEY_BARCODE + " TEXT," + 
						ProductInfoColumns.KEY_BIGTYPENAME + " TEXT," + 
						ProductInfoColumns.KEY_BIND + " INTEGER," + 
						ProductInfoColumns.KEY_BRANDID + " TEXT," + 
						ProductInfoColumns.KEY_BRANDNAME + " TEXT," + 
						ProductInfoColumns.KEY_DISCOUNT + " TEXT," + 
						ProductInfoColumns.KEY_MONEYSCORENUM + " TEXT," + 
						ProductInfoColumns.KEY_PRICE + " FLOAT," + 
						ProductInfoColumns.KEY_PRODUCEAREA + " TEXT," + 
						ProductInfoColumns.KEY_PRODUCTCATEGORY + " INTEGER," + 
						ProductInfoColumns.KEY_PRODUCTCNNAME + " TEXT," + 
						ProductInfoColumns.KEY_PRODUCTID + " INTEGER," + 
						ProductInfoColumns.KEY_PRODUCTGROUP + " TEXT," + 
						ProductInfoColumns.KEY_REMARK + " TEXT," + 
						ProductInfoColumns.KEY_STANDARD + " TEXT," + 
						ProductInfoColumns.KEY_TYPEID + " TEXT," + 
						ProductInfoColumns.KEY_TYPENAME + " TEXT," + 
						ProductInfoColumns.KEY_SELFCODE + " TEXT," + 
						ProductInfoColumns.KEY_SALEPRICE + " FLOAT," + 
						ProductInfoColumns.KEY_COSTPRICE + " FLOAT," +
						ProductInfoColumns.KEY_FACTOR + " TEXT," + 
						ProductInfoColumns.KEY_DESC + " TEXT," + 
						ProductInfoColumns.KEY_PICURL + " TEXT," + 
						ProductInfoColumns.KEY_EFFECTID + " TEXT," +
						ProductInfoColumns.KEY_ISNEWSTAR + " INTEGER," +
						ProductInfoColumns.KEY_UNIT + " TEXT" +
						");";
		db.execSQL(sql);
	}
	
	/**
	 * Upgrades are cumulative: from version 2 both branches run, dropping the table with all its
	 * rows, recreating it and then adding indexes; from version 10 only the indexes are added;
	 * from 15 upward nothing changes. The index statements use if not exists, so running them on a
	 * table that already has them does no harm.
	 */
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if(oldVersion < 3){
			db.execSQL("DROP TABLE IF EXISTS " + mTableName);
			onCreate(db);
		}
		//版本改动
		if(oldVersion < 15){
			this.onCreateIndex(db);
		}
	}
	
	
	/**
	 * Fills every column except _ID, so an update with these values overwrites all product fields
	 * of the matched rows. A null bpi throws at the first getter.
	 */
	private void productInfoToValues(FindProductInfo bpi, ContentValues values){
		Gson mGson = GsonUtil.createGson();
		
		values.put(ProductInfoColumns.KEY_PRODUCTID, bpi.getProductID());
		values.put(ProductInfoColumns.KEY_AMOUNT, bpi.getAmount());
		values.put(ProductInfoColumns.KEY_BARCODE, bpi.getBarCode());
		values.put(ProductInfoColumns.KEY_SELFCODE, bpi.getSelfCode());
		values.put(ProductInfoColumns.KEY_BIGTYPENAME, bpi.getBigTypeName());
		values.put(ProductInfoColumns.KEY_BRANDID, bpi.getBrandID());
		values.put(ProductInfoColumns.KEY_BRANDNAME, bpi.getBrandName());
		values.put(ProductInfoColumns.KEY_DISCOUNT, bpi.getDiscount());
		values.put(ProductInfoColumns.KEY_MONEYSCORENUM, bpi.getMoneyScoreNum());
		values.put(ProductInfoColumns.KEY_OBJDISCOUNT, bpi.getObjDiscount());
		values.put(ProductInfoColumns.KEY_OBJMINDISCOUNT, bpi.getObjMinDiscount());
		values.put(ProductInfoColumns.KEY_PRICE, bpi.getPrice());
		values.put(ProductInfoColumns.KEY_PRODUCEAREA, bpi.getProduceArea());
		values.put(ProductInfoColumns.KEY_PRODUCTCATEGORY, bpi.getProductCategory());
		values.put(ProductInfoColumns.KEY_PRODUCTCNNAME, bpi.getProductCNName());
		values.put(ProductInfoColumns.KEY_PRODUCTGROUP, bpi.getProductGroup());
		values.put(ProductInfoColumns.KEY_REMARK, bpi.getRemark());
		values.put(ProductInfoColumns.KEY_STANDARD, bpi.getStandard());
		values.put(ProductInfoColumns.KEY_TYPEID, bpi.getTypeID());
		values.put(ProductInfoColumns.KEY_UNIT, bpi.getUnit());
		values.put(ProductInfoColumns.KEY_TYPENAME, bpi.getTypeName());
		values.put(ProductInfoColumns.KEY_SALEPRICE, bpi.getSalePrice());
		values.put(ProductInfoColumns.KEY_COSTPRICE, bpi.getCostPrice());
		values.put(ProductInfoColumns.KEY_DESC, bpi.getDesc());
		values.put(ProductInfoColumns.KEY_FACTOR, bpi.getFactor());
		values.put(ProductInfoColumns.KEY_PICURL, bpi.getPicUrl());
		values.put(ProductInfoColumns.KEY_EFFECTID, bpi.getEffectID());
		values.put(ProductInfoColumns.KEY_ISNEWSTAR, bpi.getIsNewStar());
		
		// Gson writes a null Bind list as the text null, which cursortoProductInfo turns back into
		// a null list, so an absent list survives the round trip.
		String bindrelacode = mGson.toJson(bpi.getBind());
		
		values.put(ProductInfoColumns.KEY_BIND, bindrelacode);
		
	}
	
	
	/**
	 * Reads the row the cursor currently points at, so the caller must have positioned it; columns
	 * are found by name, so every query here passes a null projection to get all of them. The _ID
	 * column is not read back.
	 */
	private FindProductInfo cursortoProductInfo(Cursor c){
		Gson mGson = GsonUtil.createGson();
		int columnIndex;

		FindProductInfo bpi = new FindProductInfo();
		
		
		columnIndex = c.getColumnIndex(ProductInfoColumns.KEY_AMOUNT);
		bpi.setAmount(c.getInt(columnIndex));
		
		columnIndex = c.getColumnIndex(ProductInfoColumns.KEY_BARCODE);
		bpi.setBarCode(c.getString(columnIndex));
		
		columnIndex = c.getColumnIndex(ProductInfoColumns.KEY_SELFCODE);
		bpi.setSelfCode(c.getString(columnIndex));
		
		columnIndex = c.getColumnIndex(ProductInfoColumns.KEY_BIGTYPENAME);
		bpi.setBigTypeName(c.getString(columnIndex));
		
		columnIndex = c.getColumnIndex(ProductInfoColumns.KEY_BRANDID);
		// BrandID is declared TEXT in the schema; getInt relies on SQLite converting the stored
		// value.
		bpi.setBrandID(c.getInt(columnIndex));
		
		columnIndex = c.getColumnIndex(ProductInfoColumns.KEY_BRANDNAME);
		bpi.setBrandName(c.getString(columnIndex));
		
		columnIndex = c.getColumnIndex(ProductInfoColumns.KEY_DISCOUNT);
		// Discount is declared TEXT; getFloat relies on SQLite converting the stored value.
		bpi.setDiscount(c.getFloat(columnIndex));
		
		columnIndex = c.getColumnIndex(ProductInfoColumns.KEY_MONEYSCORENUM);
		bpi.setMoneyScoreNum(c.getString(columnIndex));
		
		columnIndex = c.getColumnIndex(ProductInfoColumns.KEY_OBJDISCOUNT);
		bpi.setObjDiscount(c.getFloat(columnIndex));
		
		columnIndex = c.getColumnIndex(ProductInfoColumns.KEY_OBJMINDISCOUNT);
		bpi.setObjMinDiscount(c.getFloat(columnIndex));
		
		columnIndex = c.getColumnIndex(ProductInfoColumns.KEY_PRICE);
		bpi.setPrice(c.getFloat(columnIndex));
		
		columnIndex = c.getColumnIndex(ProductInfoColumns.KEY_PRODUCEAREA);
		bpi.setProduceArea(c.getString(columnIndex));
		
		columnIndex = c.getColumnIndex(ProductInfoColumns.KEY_PRODUCTCATEGORY);
		bpi.setProductCategory(c.getInt(columnIndex));
		
		columnIndex = c.getColumnIndex(ProductInfoColumns.KEY_PRODUCTCNNAME);
		bpi.setProductCNName(c.getString(columnIndex));
		
		columnIndex = c.getColumnIndex(ProductInfoColumns.KEY_PRODUCTGROUP);
		bpi.setProductGroup(c.getString(columnIndex));
		
		columnIndex = c.getColumnIndex(ProductInfoColumns.KEY_PRODUCTID);
		bpi.setProductID(c.getInt(columnIndex));
		
		columnIndex = c.getColumnIndex(ProductInfoColumns.KEY_REMARK);
		bpi.setRemark(c.getString(columnIndex));
		
		columnIndex = c.getColumnIndex(ProductInfoColumns.KEY_STANDARD);
		bpi.setStandard(c.getString(columnIndex));
		
		columnIndex = c.getColumnIndex(ProductInfoColumns.KEY_SALEPRICE);
		bpi.setSalePrice(c.getFloat(columnIndex));
		
		columnIndex = c.getColumnIndex(ProductInfoColumns.KEY_COSTPRICE);
		bpi.setCostPrice(c.getFloat(columnIndex));

		columnIndex = c.getColumnIndex(ProductInfoColumns.KEY_DESC);
		bpi.setDesc(c.getString(columnIndex));
		
		columnIndex = c.getColumnIndex(ProductInfoColumns.KEY_PICURL);
		bpi.setPicUrl(c.getString(columnIndex));
		
		columnIndex = c.getColumnIndex(ProductInfoColumns.KEY_EFFECTID);
		bpi.setEffectID(c.getString(columnIndex));
		
		columnIndex = c.getColumnIndex(ProductInfoColumns.KEY_FACTOR);
		bpi.setFactor(c.getString(columnIndex));
		
		
		
		columnIndex = c.getColumnIndex(ProductInfoColumns.KEY_ISNEWSTAR);
		bpi.setIsNewStar(c.getInt(columnIndex));

        // The TypeToken keeps the generic element type that erasure would drop, so Gson builds
        // RelativeProductInfo objects rather than plain maps.
        Type classType = new TypeToken<ArrayList<RelativeProductInfo>>(){}.getType();
        String bindrelacode;
        List<RelativeProductInfo> relatList = null;

        columnIndex = c.getColumnIndex(ProductInfoColumns.KEY_BIND);
        bindrelacode = c.getString(columnIndex);

        // A SQL NULL in Bind comes back from getString as null and is not parsed, leaving the Bind
        // list null.
        if(bindrelacode != null){
        	relatList = mGson.fromJson(bindrelacode, classType);
        }
        
        bpi.setBind(relatList);
        
        return bpi;
	}
	
	/**
	 * Writes up to maxnum items in list order, where maxnum of zero or less means no cap; for
	 * example 120 items with maxnum 100 inserts the first 100, and with maxnum 0 all 120. Rows are
	 * always appended, even when a row with the same ProductID exists. Returns the number
	 * inserted, or 0 when anything fails.
	 */
	public synchronized int insert(DatabaseAdapter db, List<FindProductInfo> plist, int maxnum){
		int count = 0;
		if(db == null || plist == null){
			return count;
		}
		
		int size = plist.size();
		
		SQLiteDatabase dbase = db.getDatabase();
		if(dbase == null || size < 0){
			return count;
		}
		
		//traverse ProductInfo to store data in a ContentValues array container
		if(maxnum > 0 && size > maxnum){
			size = maxnum;
		}
		
		// Conversion happens before the transaction opens and outside the try, so an exception
		// here, such as from a null list element, leaves the method instead of returning 0.
		ContentValues[] needSavePortraits = new ContentValues[size];
		for(int i=0; i<size; i++){
			ContentValues val = new ContentValues();
			FindProductInfo p_tmp = plist.get(i);
			productInfoToValues(p_tmp, val);
			needSavePortraits[i] = val;
		}
		
		dbase.beginTransaction();
		try{
			int len = needSavePortraits.length;
			for(int j = 0; j < len; j++){
				// SQLiteDatabase.insert returns -1 on failure; returning here skips
				// setTransactionSuccessful, so the endTransaction in finally rolls back every row
				// inserted so far in this batch.
				if(dbase.insert(mTableName, null, needSavePortraits[j]) < 0){
					return 0;
				}
				count ++;
			}
			dbase.setTransactionSuccessful();
		}catch(Exception e){
			e.printStackTrace();
			count = 0;
		} finally{
			dbase.endTransaction();
		}
		
		return count;
		
	}
	
	
	/**
	 * Same batching, cap and rollback rules as insert, but each ProductInfo is first copied into a
	 * fresh FindProductInfo with ThumbUrl, Amount, BarCode, SelfCode, Price, ProductCNName,
	 * ProductID, BrandID, IsNewStar and SalePrice; every other column takes whatever that fresh
	 * object holds.
	 */
	public synchronized int insert_simple(DatabaseAdapter db, List<ProductInfo> plist, int maxnum){
		
		int count = 0;
		if(db == null || plist == null){
			return count;
		}
		
		int size = plist.size();
		
		SQLiteDatabase dbase = db.getDatabase();
		if(dbase == null || size < 0){
			return count;
		}
		
		//traverse ProductInfo to store data in a ContentValues array container
		if(maxnum > 0 && size > maxnum){
			size = maxnum;
		}
		
		ContentValues[] needSavePortraits = new ContentValues[size];
		for(int i=0; i<size; i++){
			ContentValues val = new ContentValues();
			ProductInfo p_tmp = plist.get(i);
			FindProductInfo newinfo = new FindProductInfo();
			newinfo.setPicUrl(p_tmp.getThumbUrl());
			newinfo.setAmount(p_tmp.getAmount());
			newinfo.setBarCode(p_tmp.getBarCode());
			newinfo.setSelfCode(p_tmp.getSelfCode());
			newinfo.setPrice(p_tmp.getPrice());
			newinfo.setProductCNName(p_tmp.getProductCNName());
			newinfo.setProductID(p_tmp.getProductID());
			newinfo.setBrandID(p_tmp.getBrandID());
			
			newinfo.setIsNewStar(p_tmp.getIsNewStar());
			
			newinfo.setSalePrice(p_tmp.getSalePrice());
			
			productInfoToValues(newinfo, val);
			needSavePortraits[i] = val;
		}
		 
		dbase.beginTransaction();
		try{
			int len = needSavePortraits.length;
			for(int j = 0; j < len; j++){
				if(dbase.insert(mTableName, null, needSavePortraits[j]) < 0){
					return 0;
				}
				count ++;
			}
			dbase.setTransactionSuccessful();
		}catch(Exception e){
			e.printStackTrace();
			count = 0;
		} finally{
			dbase.endTransaction();
		}
		
		return count;
		
	}
	
	/**
	 * Replaces the stored row of each non-null item with a new row built from the same field
	 * subset as insert_simple, all in one transaction. Returns true only when every list entry was
	 * written: with three entries of which one is null, two are written and committed but
	 * totalcount 3 differs from ret 2, so the result is false. Empty or null lists return false
	 * without touching the table.
	 */
	public synchronized boolean updatePorductInfos_simple(DatabaseAdapter db, List<ProductInfo> pis){
		if(db == null || pis == null || pis.size() == 0){
			return false;
		}
		
		SQLiteDatabase dbase = db.getDatabase();
		if(dbase == null){
			return false;
		}
		int ret = 0;
		int totalcount = pis.size();
		
		dbase.beginTransaction();
		
		for(int i=0; i<pis.size(); i++){
			ProductInfo pInfo = pis.get(i);
			if(pInfo != null){
				String selection = TableProductInfo.ProductInfoColumns.KEY_PRODUCTID + "=?";
				// The ProductID is bound as its decimal string; SQLite's comparison against the
				// INTEGER-affinity column still matches the stored number.
				String[] selectionArgs = {Integer.toString(pInfo.getProductID())};
				
				ContentValues values = new ContentValues();
				
				FindProductInfo newinfo = new FindProductInfo();
				newinfo.setPicUrl(pInfo.getThumbUrl());
				newinfo.setAmount(pInfo.getAmount());
				newinfo.setBarCode(pInfo.getBarCode());
				newinfo.setSelfCode(pInfo.getSelfCode());
				newinfo.setPrice(pInfo.getPrice());
				newinfo.setProductCNName(pInfo.getProductCNName());
				newinfo.setProductID(pInfo.getProductID());
				newinfo.setBrandID(pInfo.getBrandID());
				
				newinfo.setIsNewStar(pInfo.getIsNewStar());
				newinfo.setSalePrice(pInfo.getSalePrice());
				
				productInfoToValues(newinfo, values);
				
				Cursor cur = null;
				try{
					// Once the new row is in, every older row with this ProductID is removed, so
					// duplicates collapse into the single row just inserted.
					long newId = dbase.insert(mTableName, null, values);
					// With AUTOINCREMENT the first rowid is 1, so a positive id means success and
					// -1 means insert failed; excluding newId from the delete is what keeps the
					// row just written.
					if(newId > 0){
						dbase.delete(mTableName, selection + " AND " + BaseColumns._ID + "<>?",
								new String[]{selectionArgs[0], Long.toString(newId)});
						ret ++;
					}
				}catch(Exception e){
					e.printStackTrace();
				}finally{
					if(cur != null){
						cur.close();
						cur = null;
					}
				}
			}
			
		}
		// Reached whether or not some items failed, so every item that succeeded is committed.
		dbase.setTransactionSuccessful();
		dbase.endTransaction();
		
		return ret == totalcount;
	}
	
	/**
	 * Upserts by ProductID: when any row has that id, all such rows get every column overwritten
	 * with pinfo's values; otherwise a new row is inserted. Returns true only when exactly one row
	 * was affected, so with two rows sharing the id both are updated but the result is false. A
	 * null pinfo throws before the try.
	 */
	public synchronized boolean updatePorductInfo(DatabaseAdapter db, FindProductInfo pinfo){
		if(db == null){
			return false;
		}
		
		SQLiteDatabase dbase = db.getDatabase();
		if(dbase == null){
			return false;
		}
		
		String selection = TableProductInfo.ProductInfoColumns.KEY_PRODUCTID + "=?";
		String[] selectionArgs = {Integer.toString(pinfo.getProductID())};
		
		ContentValues values = new ContentValues();
		
		productInfoToValues(pinfo, values);
		
		try{
			int ret = 0;
			
			// The cursor is used only to learn whether a matching row exists; its contents are
			// never read.
			Cursor cur = dbase.query(mTableName, null, selection, selectionArgs, null, null, BaseColumns._ID + " asc");
			
			if(cur != null && cur.getCount() > 0){
				ret = dbase.update(mTableName, values, selection, selectionArgs);
			}else{
				if(dbase.insert(mTableName, null, values) > 0){
					ret = 1;
				}
			}
			
			if(cur != null){
				cur.close();
			}
			
			return ret == 1;
			
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return false;
	}
	
	/**
	 * Exact barcode match, in _ID order, which is insertion order; returns an empty list when
	 * nothing matches or a query error is caught and logged.
	 */
	public synchronized ArrayList<FindProductInfo> getProductsByBarcode(DatabaseAdapter db, String barcode){
		ArrayList<FindProductInfo> plist = new ArrayList<FindProductInfo>();
		if(db == null){
			return plist;
		}
		
		SQLiteDatabase dbase = db.getDatabase();
		if(dbase == null){
			return plist;
		}
		
		//常用商品类别(35)不显示在搜索结果
		String selection = TableProductInfo.ProductInfoColumns.KEY_BARCODE + "=? and " 
				+ ProductInfoColumns.KEY_PRODUCTCATEGORY + " <> 35 ";
		
		String[] selectionArgs = {barcode};
		Cursor cur = null;
		FindProductInfo pinfo = null;
		try{
			// The barcode index added by onCreateIndex can serve this equality lookup.
			cur = dbase.query(mTableName, null, selection, selectionArgs, null, null, BaseColumns._ID + " asc");
			if(cur != null && cur.getCount() > 0){
				if(cur.moveToFirst()){
					do{
						pinfo = cursortoProductInfo(cur);
						plist.add(pinfo);
					}while(cur.moveToNext());
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cur != null){
				cur.close();
			}
		}
		
		return plist;
	}
	
	/**
	 * Returns every row with this ProductID as full FindProductInfo objects, including the parsed
	 * Bind list, oldest first; since ProductID is not unique there may be more than one.
	 */
	public synchronized ArrayList<FindProductInfo> getProductsById(DatabaseAdapter db, int productId){
		ArrayList<FindProductInfo> plist = new ArrayList<FindProductInfo>();
		if(db == null){
			return plist;
		}
		
		SQLiteDatabase dbase = db.getDatabase();
		if(dbase == null){
			return plist;
		}
		
		String selection = TableProductInfo.ProductInfoColumns.KEY_PRODUCTID + "=?";
		String[] selectionArgs = {Integer.toString(productId)};
		Cursor cur = null;
		FindProductInfo pinfo = null;
		try{
			cur = dbase.query(mTableName, null, selection, selectionArgs, null, null, BaseColumns._ID + " asc");
			if(cur != null && cur.getCount() > 0){
				if(cur.moveToFirst()){
					do{
						pinfo = cursortoProductInfo(cur);
						plist.add(pinfo);
					}while(cur.moveToNext());
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cur != null){
				cur.close();
			}
		}
		
		return plist;
	}
	
	
	/**
	 * Substring search over BarCode, SelfCode and ProductCNName, excluding category 35 rows,
	 * returned as ProductInfo objects. The search text is not escaped, so % and _ inside it act as
	 * LIKE wildcards. An empty string gives the pattern %%, which matches any non-null value, and
	 * a null string becomes the literal pattern %null% through string concatenation.
	 */
	public synchronized ArrayList<ProductInfo> getProductsBySearch(DatabaseAdapter db, String searchcode){
		ArrayList<ProductInfo> plist = new ArrayList<ProductInfo>();
		if(db == null){
			return plist;
		}
		
		SQLiteDatabase dbase = db.getDatabase();
		if(dbase == null){
			return plist;
		}
		
		String selection = "(" + ProductInfoColumns.KEY_BARCODE + " like? OR " + 
							ProductInfoColumns.KEY_SELFCODE + " like? OR " +
							ProductInfoColumns.KEY_PRODUCTCNNAME + " like? " +
							") and " + ProductInfoColumns.KEY_PRODUCTCATEGORY + " <> 35 ";
		
		// The same pattern is bound once per LIKE placeholder; for example 12 becomes %12% and
		// matches a barcode such as 690123.
		String[] selectionArgs = {"%" + searchcode + "%", "%" + searchcode + "%", "%" + searchcode + "%"};
		Cursor cur = null;
		FindProductInfo pinfo = null;
		//最多50条
		final String limit = "50";
		try{
			// The limit applies after ordering by _ID, so the 50 earliest-inserted matches are
			// returned.
			cur = dbase.query(mTableName, null, selection, selectionArgs, null, null, BaseColumns._ID + " asc", limit);
			if(cur != null && cur.getCount() > 0){
				if(cur.moveToFirst()){
					do{
						pinfo = cursortoProductInfo(cur);
						ProductInfo newinfo = new ProductInfo();
						newinfo.setThumbUrl(pinfo.getPicUrl());
						newinfo.setAmount(pinfo.getAmount());
						newinfo.setBarCode(pinfo.getBarCode());
						newinfo.setSelfCode(pinfo.getSelfCode());
						newinfo.setPrice(pinfo.getPrice());
						newinfo.setProductCNName(pinfo.getProductCNName());
						newinfo.setProductID(pinfo.getProductID());
						newinfo.setBrandID(pinfo.getBrandID());
						
						newinfo.setIsNewStar(pinfo.getIsNewStar());
						newinfo.setSalePrice(pinfo.getSalePrice());
						
						plist.add(newinfo);
					}while(cur.moveToNext());
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cur != null){
				cur.close();
			}
		}
		
		return plist;
	}
	
	/**
	 * Returns one ProductInfo, never null: with no matching row it is a freshly constructed
	 * object, and with several rows each pass overwrites the previous one, so the row with the
	 * highest _ID wins. Unlike the other ProductInfo conversions here, SelfCode is not copied.
	 */
	public synchronized ProductInfo getProductsById_simple(DatabaseAdapter db, int productId){
		ProductInfo info = new ProductInfo();
		if(db == null){
			return info;
		}
		
		SQLiteDatabase dbase = db.getDatabase();
		if(dbase == null){
			return info;
		}
		
		String selection = TableProductInfo.ProductInfoColumns.KEY_PRODUCTID + "=?";
		String[] selectionArgs = {Integer.toString(productId)};
		Cursor cur = null;
		FindProductInfo pinfo = null;
		try{
			cur = dbase.query(mTableName, null, selection, selectionArgs, null, null, BaseColumns._ID + " asc");
			if(cur != null && cur.getCount() > 0){
				if(cur.moveToFirst()){
					do{
						pinfo = cursortoProductInfo(cur);
						info.setAmount(pinfo.getAmount());
						info.setBarCode(pinfo.getBarCode());
						info.setPrice(pinfo.getPrice());
						info.setProductCNName(pinfo.getProductCNName());
						info.setProductID(pinfo.getProductID());
						info.setThumbUrl(pinfo.getPicUrl());
						info.setBrandID(pinfo.getBrandID());
						
						info.setIsNewStar(pinfo.getIsNewStar());
						info.setSalePrice(pinfo.getSalePrice());
					}while(cur.moveToNext());
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cur != null){
				cur.close();
			}
		}
		
		return info;
	}
	
	public synchronized ArrayList<ProductInfo> getProductInfosbyTypeId(DatabaseAdapter db, int typeId){
		//typeId未使用，返回全部商品
		
		ArrayList<ProductInfo> plist = new ArrayList<ProductInfo>();
		if(db == null){
			return plist;
		}
		
		SQLiteDatabase dbase = db.getDatabase();
		if(dbase == null){
			return plist;
		}
		
		Cursor cur = null;
		FindProductInfo pinfo = null;
		try{
			// No selection arguments, so every row of the table is read and converted, oldest
			// first; SelfCode is not copied into the result.
			cur = dbase.query(mTableName, null, null, null, null, null, BaseColumns._ID + " asc");
			if(cur != null && cur.getCount() > 0){
				if(cur.moveToFirst()){
					do{
						pinfo = cursortoProductInfo(cur);
						ProductInfo info = new ProductInfo();
						info.setAmount(pinfo.getAmount());
						info.setBarCode(pinfo.getBarCode());
						info.setPrice(pinfo.getPrice());
						info.setProductCNName(pinfo.getProductCNName());
						info.setProductID(pinfo.getProductID());
						info.setThumbUrl(pinfo.getPicUrl());
						info.setBrandID(pinfo.getBrandID());
						
						info.setIsNewStar(pinfo.getIsNewStar());
						
						info.setSalePrice(pinfo.getSalePrice());
						
						plist.add(info);
					}while(cur.moveToNext());
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cur != null){
				cur.close();
			}
		}
		
		return plist;
	}
	
	/**
	 * Loads the whole table as full FindProductInfo objects, parsing each row's Bind JSON, oldest
	 * first.
	 */
	public synchronized ArrayList<FindProductInfo> getProductInfos(DatabaseAdapter db){
		ArrayList<FindProductInfo> plist = new ArrayList<FindProductInfo>();
		if(db == null){
			return plist;
		}
		
		SQLiteDatabase dbase = db.getDatabase();
		if(dbase == null){
			return plist;
		}
		Cursor cur = null;
		FindProductInfo pinfo = null;
		try{
			cur = dbase.query(mTableName, null, null, null, null, null, BaseColumns._ID + " asc");
			if(cur != null && cur.getCount() > 0){
				if(cur.moveToFirst()){
					do{
						pinfo = cursortoProductInfo(cur);
						plist.add(pinfo);
					}while(cur.moveToNext());
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cur != null){
				cur.close();
			}
		}
		
		return plist;
	}
	
	/**
	 * Loads the whole table, oldest first, converted to ProductInfo with the same subset as
	 * getProductsBySearch, SelfCode included, but without the category filter.
	 */
	public synchronized ArrayList<ProductInfo> getProductInfos_simple(DatabaseAdapter db){
		ArrayList<ProductInfo> plist = new ArrayList<ProductInfo>();
		if(db == null){
			return plist;
		}
		
		SQLiteDatabase dbase = db.getDatabase();
		if(dbase == null){
			return plist;
		}
		Cursor cur = null;
		FindProductInfo pinfo = null;
		try{
			cur = dbase.query(mTableName, null, null, null, null, null, BaseColumns._ID + " asc");
			if(cur != null && cur.getCount() > 0){
				if(cur.moveToFirst()){
					do{
						pinfo = cursortoProductInfo(cur);
						ProductInfo newinfo = new ProductInfo();
						newinfo.setThumbUrl(pinfo.getPicUrl());
						newinfo.setAmount(pinfo.getAmount());
						newinfo.setBarCode(pinfo.getBarCode());
						newinfo.setSelfCode(pinfo.getSelfCode());
						newinfo.setPrice(pinfo.getPrice());
						newinfo.setProductCNName(pinfo.getProductCNName());
						newinfo.setProductID(pinfo.getProductID());
						newinfo.setBrandID(pinfo.getBrandID());
						
						newinfo.setIsNewStar(pinfo.getIsNewStar());
						newinfo.setSalePrice(pinfo.getSalePrice());
						
						plist.add(newinfo);
					}while(cur.moveToNext());
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cur != null){
				cur.close();
			}
		}
		
		return plist;
	}
	
	
	/**
	 * Counts rows by opening a cursor over the whole table and taking getCount; a query error is
	 * logged and yields 0. Unlike the other methods it is not synchronized and does not check db
	 * for null.
	 */
	public int queryCount(DatabaseAdapter db){
		int count = 0;
		Cursor c = null;
		SQLiteDatabase dbase = db.getDatabase();
		if(dbase != null){
			try{
				c = dbase.query(false, mTableName, null, null, null, null, null, null, null);
				count = c.getCount();
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				if(c != null){
					c.close();
					c = null;
				}
			}
		}
		
		return count;
	}
	
	/**
	 * Removes every row with this ProductID; an id of 0 is rejected up front. Returns true when at
	 * least one row was deleted, and false when none matched or an exception was swallowed.
	 */
	public synchronized boolean delete(DatabaseAdapter db, int productId){
		boolean ok = false;
		if(db == null || productId == 0){
			return ok;
		}
		
		SQLiteDatabase dbase = db.getDatabase();
		if(dbase == null){
			return ok;
		}
		
		String selection = TableProductInfo.ProductInfoColumns.KEY_PRODUCTID + "=?";
		String[] selectionArgs = {Integer.toString(productId)};
		try{
			int count = dbase.delete(mTableName, selection, selectionArgs);
			ok = count > 0;
		}catch(Exception e){
		}
		
		return ok;
	}
	
	/**
	 * Deletes the rows of all listed products in one statement. Returns true whenever the delete
	 * runs without an exception, even when no rows matched, because the test is count >= 0.
	 */
	public synchronized boolean delete(DatabaseAdapter db, List<ProductInfo> info){
		boolean ok = false;
		if(db == null || info == null){
			return ok;
		}
		
		SQLiteDatabase dbase = db.getDatabase();
		if(dbase == null){
			return ok;
		}
		String selection = "";
		String[] selectionArgs = new String[info.size()];
		for(int i=0; i<info.size(); i++){
			ProductInfo pinfo = info.get(i);
			if(pinfo != null){
				// Builds one placeholder per entry joined with OR; for IDs 5 and 9 the clause is
				// ProductID=?OR ProductID=? with arguments 5 and 9, and SQLite reads ?OR as a
				// parameter followed by OR.
				if(i == info.size() - 1){
					selection += TableProductInfo.ProductInfoColumns.KEY_PRODUCTID + "=?";
				}
				else{
					selection += TableProductInfo.ProductInfoColumns.KEY_PRODUCTID + "=?OR ";
				}
				
				selectionArgs[i] = Integer.toString(pinfo.getProductID());
			}
		}
		
		//空条件会删除整张表
		if(info.size() == 0){
			ok = true;
			return ok;
		}
		
		try{
			int count = dbase.delete(mTableName, selection, selectionArgs);
			ok = count >= 0;
		}catch(Exception e){
		}
		
		return ok;
	}
	
	/**
	 * Empties the table but keeps its schema and indexes; SQLite's AUTOINCREMENT counter is not
	 * reset, so later rows continue with higher _ID values.
	 */
	public synchronized void delete(DatabaseAdapter db){
		if(db == null){
			return;
		}
		
		SQLiteDatabase dbase = db.getDatabase();
		if(dbase == null){
			return;
		}
		
		try{
			dbase.delete(mTableName, null, null);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Adds indexes on ProductID, used by the lookups, updates and deletes by id, and on BarCode,
	 * used by getProductsByBarcode; if not exists makes a repeated call harmless.
	 */
	public void onCreateIndex(SQLiteDatabase db){
		db.execSQL("create index if not exists idx_product_id on " + TABLE_NAME + "(" + 
				ProductInfoColumns.KEY_PRODUCTID + ")");
		db.execSQL("create index if not exists idx_product_barcode on " + TABLE_NAME + "(" +
				ProductInfoColumns.KEY_BARCODE + ")");
	}
}
