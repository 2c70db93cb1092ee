/*
 * Stores and reads restaurant coupons in the COUPON_MASTER SQLite table, building on the shared
 * helpers in CommonDBHandler. onCreate builds the full table, and onUpgrade adds the later columns
 * to older databases so both paths end with the same set of columns. createCouponRecord maps each
 * CouponData getter to a column. getCouponList and getCouponData map the columns back through the
 * matching setters, and deleteCoupon removes rows by coupon id. The queries and the delete go
 * through DatabaseManager.getDatabase(), while the schema methods use the database they are
 * handed.
 */
package com.elvania.and.resto.db.handler;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvania.and.resto.db.DatabaseManager;
import com.elvania.and.resto.vo.CouponData;

import java.util.ArrayList;

/**
 * Coupon details table i.e. COUPON_MASTER 
 *
 */
public class CouponDBHandler extends CommonDBHandler {

	/**
	 * Used by the DDL, every upgrade statement, both queries and the delete, so renaming it
	 * changes all of them together.
	 */
	public static final String TABLE_NAME = "COUPON_MASTER";
	
	/**
	 * The tabs only pad the SQL text. The autoincrement _id is the row key, and COUPON_ID has no
	 * UNIQUE constraint, so the same coupon id can be stored on several rows. Any column added in
	 * onUpgrade must also be listed here so that a fresh install gets it.
	 */
	private static final String TABLE_DDL = "CREATE TABLE " + TABLE_NAME + " ("+
											"_id"							+" \t\t\t\t\t\t\tINTEGER PRIMARY KEY AUTOINCREMENT,"+
											"COUPON_ID "+"\t\t\t\t\tINTEGER,"+
											"RESTAURANT_ID "+"\t\t\t\tINTEGER,"+
											"DISCOUNT_AMT_NO "+"\t\t\t\tFLOAT,"+
											"DISCOUNT_AMT_NO_TYPE "+"\t\tTEXT,"+
											"DISCOUNT_TOTAL_AMT "+"\t\t\tFLOAT,"+
											"START_DATE "+"\t\t\t\t\tLONG,"+
											"END_DATE "+"\t\t\t\t\tLONG,"+
											"ALLOWED_NOOFUSAGE_PERSON "+"\tINTEGER,"+
											"TOTAL_ALLOWED_NOOFUSAGE "+"\t\tINTEGER,"+
											"USAGE_TYPE"+"\t\t\t\t\tTEXT,"+
											"COUPON_CODE"+"\t\t\t\t\tTEXT,"+
											"COUPON_DESC"+"\t\t\t\t\tTEXT," +
											"NON_MON_COUPON"+"\t\t\t\tTEXT,"+
											"MAX_ALLOWED_DISC"+"\t\t\t\tFLOAT," +
											"COUPON_TYPE"+"\t\t\t\t\tTEXT," +
											"BUY_ONE_MENU_ID"+"\t\t\t\t\t    INTEGER,"+
											"GET_ONE_MENU_ID"+"\t\t\t\t\t    INTEGER,"+
											"STATUS"+"\t\t\t\t\t\tTEXT)";
	
	/**
	 * Passes the context on to CommonDBHandler.
	 */
	public CouponDBHandler(Context ctx) {
		super(ctx);
	}

	/**
	 * Runs the complete DDL, so a new database already has every column that the upgrade steps
	 * would add.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(TABLE_DDL);
	}

	/**
	 * The checks are separate ifs, not else-ifs, so an old database runs every step above its
	 * version in order. For example, oldVersion 110 skips the 105 and 106 steps, then adds
	 * NON_MON_COUPON, MAX_ALLOWED_DISC, COUPON_TYPE, BUY_ONE_MENU_ID and GET_ONE_MENU_ID.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if(oldVersion < 105){
			// ALTER TABLE appends the column after STATUS, so column order differs from a fresh
			// table. The reads look columns up by name, so this is harmless.
			updradeDB(db, "ALTER TABLE " + TABLE_NAME + " ADD COLUMN COUPON_CODE TEXT");
		}
		if(oldVersion < 106){
			updradeDB(db, "ALTER TABLE " + TABLE_NAME + " ADD COLUMN COUPON_DESC TEXT");
		}
		if(oldVersion < 115){
			updradeDB(db, "ALTER TABLE " + TABLE_NAME + " ADD COLUMN NON_MON_COUPON TEXT");
			updradeDB(db, "ALTER TABLE " + TABLE_NAME + " ADD COLUMN MAX_ALLOWED_DISC FLOAT");
		}
		if(oldVersion < 129){
			updradeDB(db, "ALTER TABLE " + TABLE_NAME + " ADD COLUMN COUPON_TYPE TEXT");
		}
		if(oldVersion < 134){
			updradeDB(db, "ALTER TABLE " + TABLE_NAME + " ADD COLUMN BUY_ONE_MENU_ID INTEGER");
			updradeDB(db, "ALTER TABLE " + TABLE_NAME + " ADD COLUMN GET_ONE_MENU_ID INTEGER");
		}
	}

	/**
	 * Each key must match a column name in TABLE_DDL. Every column except _id is written, and _id
	 * is assigned by SQLite.
	 */
	public int createCouponRecord(CouponData couponData) {
		ContentValues contentValues = new ContentValues();
		
		contentValues.put("COUPON_ID", couponData.getCouponId());
		contentValues.put("RESTAURANT_ID", couponData.getRestoId());
		contentValues.put("DISCOUNT_AMT_NO", couponData.getDiscountAmtNum());
		contentValues.put("DISCOUNT_AMT_NO_TYPE", couponData.getDiscountAmtNumType());
		contentValues.put("DISCOUNT_TOTAL_AMT", couponData.getDiscountTotalAmt());
		contentValues.put("START_DATE", couponData.getStartDate());
		contentValues.put("END_DATE", couponData.getEndDate());
		contentValues.put("ALLOWED_NOOFUSAGE_PERSON", couponData.getAllowedNoOfUsagePerson());
		contentValues.put("TOTAL_ALLOWED_NOOFUSAGE", couponData.getTotalAllowedNoOfUsage());
		contentValues.put("USAGE_TYPE", couponData.getUsageType());
		contentValues.put("STATUS", couponData.getStatus());
		contentValues.put("COUPON_CODE", couponData.getCouponCode());
		contentValues.put("COUPON_DESC", couponData.getCouponDesc());
		
		contentValues.put("NON_MON_COUPON", couponData.getNonMonetoryCoupon());
		contentValues.put("MAX_ALLOWED_DISC", couponData.getMaxAllowedDisc());
		contentValues.put("COUPON_TYPE", couponData.getCouponType());
		contentValues.put("BUY_ONE_MENU_ID", couponData.getBuy1MenuId());
		contentValues.put("GET_ONE_MENU_ID", couponData.getGet1MenuId());
		
		// Whatever int createRecord returns for the insert is returned to the caller unchanged.
		return createRecord(TABLE_NAME, contentValues);
	}
	

	/**
	 * Builds one CouponData per row that matches restoId. Returns null, not an empty list, when no
	 * row matches, so callers must check for null.
	 */
	public ArrayList<CouponData> getCouponList(int restoId) {
		Cursor cursor = null;
		ArrayList<CouponData> couponList = null;
		try{
			// restoId is an int, so the concatenated text is always a plain number comparison.
			String selectQuery = "SELECT * FROM " + TABLE_NAME 
									+ " WHERE RESTAURANT_ID=" + restoId;
			cursor = DatabaseManager.getDatabase().rawQuery(selectQuery, null);
			// When there are no rows, the loop is skipped and couponList stays null.
			if (cursor.moveToFirst()) {
				couponList = new ArrayList<CouponData>();
				do {
					CouponData couponData = new CouponData();
					// Each value is read by column name through getColumnIndex, so the mapping
					// works on both fresh and upgraded tables even though their column positions
					// differ.
					couponData.setCouponId(cursor.getInt(cursor.getColumnIndex("COUPON_ID")));
					couponData.setRestoId(cursor.getInt(cursor.getColumnIndex("RESTAURANT_ID")));
					couponData.setDiscountAmtNum(cursor.getFloat(cursor.getColumnIndex("DISCOUNT_AMT_NO")));
					couponData.setDiscountAmtNumType(cursor.getString(cursor.getColumnIndex("DISCOUNT_AMT_NO_TYPE")));
					couponData.setDiscountTotalAmt(cursor.getFloat(cursor.getColumnIndex("DISCOUNT_TOTAL_AMT")));
					couponData.setStartDate(cursor.getLong(cursor.getColumnIndex("START_DATE")));
					couponData.setEndDate(cursor.getLong(cursor.getColumnIndex("END_DATE")));
					couponData.setAllowedNoOfUsagePerson(cursor.getInt(cursor.getColumnIndex("ALLOWED_NOOFUSAGE_PERSON")));
					couponData.setTotalAllowedNoOfUsage(cursor.getInt(cursor.getColumnIndex("TOTAL_ALLOWED_NOOFUSAGE")));
					couponData.setUsageType(cursor.getString(cursor.getColumnIndex("USAGE_TYPE")));
					couponData.setStatus(cursor.getString(cursor.getColumnIndex("STATUS")));
					couponData.setCouponCode(cursor.getString(cursor.getColumnIndex("COUPON_CODE")));
					couponData.setCouponDesc(cursor.getString(cursor.getColumnIndex("COUPON_DESC")));
					
					couponData.setNonMonetoryCoupon(cursor.getString(cursor.getColumnIndex("NON_MON_COUPON")));
					couponData.setMaxAllowedDisc(cursor.getFloat(cursor.getColumnIndex("MAX_ALLOWED_DISC")));
					couponData.setCouponType(cursor.getString(cursor.getColumnIndex("COUPON_TYPE")));
					couponData.setBuy1MenuId(cursor.getInt(cursor.getColumnIndex("BUY_ONE_MENU_ID")));
					couponData.setGet1MenuId(cursor.getInt(cursor.getColumnIndex("GET_ONE_MENU_ID")));
					
					couponList.add(couponData);
				} while (cursor.moveToNext());
			}
		}finally{
			// Runs even when rawQuery or a getter throws. In that case the cursor may still be
			// null when it is handed to releaseResoruces.
			releaseResoruces(cursor);
		}
		return couponList;
	}
	
	/**
	 * Uses the same column-to-setter mapping as getCouponList. Returns null when no row has this
	 * COUPON_ID.
	 */
	public CouponData getCouponData(int couponId) {
		Cursor cursor = null;
		CouponData couponData = null;
		try{
			String selectQuery = "SELECT * FROM " + TABLE_NAME 
									+ " WHERE COUPON_ID=" + couponId;
			cursor = DatabaseManager.getDatabase().rawQuery(selectQuery, null);
			// Only the first matching row is read, because COUPON_ID is not unique and duplicates
			// are ignored here.
			if (cursor.moveToFirst()) {
				couponData = new CouponData();
				couponData.setCouponId(cursor.getInt(cursor.getColumnIndex("COUPON_ID")));
				couponData.setRestoId(cursor.getInt(cursor.getColumnIndex("RESTAURANT_ID")));
				couponData.setDiscountAmtNum(cursor.getFloat(cursor.getColumnIndex("DISCOUNT_AMT_NO")));
				couponData.setDiscountAmtNumType(cursor.getString(cursor.getColumnIndex("DISCOUNT_AMT_NO_TYPE")));
				couponData.setDiscountTotalAmt(cursor.getFloat(cursor.getColumnIndex("DISCOUNT_TOTAL_AMT")));
				couponData.setStartDate(cursor.getLong(cursor.getColumnIndex("START_DATE")));
				couponData.setEndDate(cursor.getLong(cursor.getColumnIndex("END_DATE")));
				couponData.setAllowedNoOfUsagePerson(cursor.getInt(cursor.getColumnIndex("ALLOWED_NOOFUSAGE_PERSON")));
				couponData.setTotalAllowedNoOfUsage(cursor.getInt(cursor.getColumnIndex("TOTAL_ALLOWED_NOOFUSAGE")));
				couponData.setUsageType(cursor.getString(cursor.getColumnIndex("USAGE_TYPE")));
				couponData.setStatus(cursor.getString(cursor.getColumnIndex("STATUS")));
				couponData.setCouponCode(cursor.getString(cursor.getColumnIndex("COUPON_CODE")));
				couponData.setCouponDesc(cursor.getString(cursor.getColumnIndex("COUPON_DESC")));
				
				couponData.setNonMonetoryCoupon(cursor.getString(cursor.getColumnIndex("NON_MON_COUPON")));
				couponData.setMaxAllowedDisc(cursor.getFloat(cursor.getColumnIndex("MAX_ALLOWED_DISC")));
				
				couponData.setCouponType(cursor.getString(cursor.getColumnIndex("COUPON_TYPE")));
				couponData.setBuy1MenuId(cursor.getInt(cursor.getColumnIndex("BUY_ONE_MENU_ID")));
				couponData.setGet1MenuId(cursor.getInt(cursor.getColumnIndex("GET_ONE_MENU_ID")));
			}
		}finally{
			releaseResoruces(cursor);
		}
		return couponData;
	}
	
	/**
	 * Removes every row with this COUPON_ID, not just one, and returns nothing about how many rows
	 * were deleted.
	 */
	public void deleteCoupon(int couponId) {
		String whereCondition = "COUPON_ID=" + couponId;
		DatabaseManager.getDatabase().delete(TABLE_NAME, whereCondition, null);
	}
}
