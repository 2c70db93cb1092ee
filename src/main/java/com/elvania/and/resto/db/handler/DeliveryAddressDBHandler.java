/*
 * Keeps a local SQLite copy of delivery addresses, split into two groups by ADDRESS_TYPE: rows
 * typed LOCATIONS or DUMMY, handled by the corporate methods, and every other row, handled by the
 * general list and bulk delete. Address objects are flattened into ContentValues for insert and
 * update, and one shared mapper rebuilds them from SELECT * rows. Because of that, the DDL, the
 * upgrade steps, both writers and the mapper must change together. All access goes through the
 * database held by DatabaseManager, and each read releases its cursor in a finally block so a
 * failure while reading still frees it.
 */
package com.elvania.and.resto.db.handler;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvania.and.resto.db.DatabaseManager;
import com.elvania.and.resto.vo.DelAddressData;

import java.util.ArrayList;

public class DeliveryAddressDBHandler extends CommonDBHandler {
	
	public static final String TABLE_NAME = "DELIVERY_ADDRESS";
	
	/**
	 * Schema for fresh installs; it already holds every column that onUpgrade adds, so a new
	 * column belongs both here and in a guarded ALTER step there.
	 */
	private static final String TABLE_DDL = "CREATE TABLE "+TABLE_NAME+" ("+
	    "_id \t\t\t\t\t\tINTEGER PRIMARY KEY AUTOINCREMENT,"+
		"DEL_ADDRESS_ID \t\t\tINTEGER,"+
		"PERSON_ID\t\t\t\tINTEGER,"+
		"TITLE \t\t\t\t\tTEXT,"+
		"INSTRUCTIONS \t\t\tTEXT,"+
		"ADDRESS_LINE1\t\t\tTEXT,"+
		"ADDRESS_LINE2 \t\t\tTEXT,"+
		"ADDRESS_LINE3 \t\t\tTEXT,"+
		"ADDRESS_CITY \t\t\tTEXT,"+
		"ADDRESS_STATE \t\t\tTEXT,"+
		"ADDRESS_PIN \t\t\t\tTEXT,"+
		"PHONE1 \t\t\t\t\tTEXT,"+
		"PHONE2 \t\t\t\t\tTEXT,"+
		"ONETIME_USE \t\t\t\tTEXT,"+
		"LATITUDE \t\t\t\tDOUBLE,"+
		"LONGITUDE \t\t\t\tDOUBLE,"+
		"DISTANCE \t\t\t\tDOUBLE,"+
		"RESTAURANT_ID \t\t\tINTEGER,"+
		"STATUS \t\t\t\t\tTEXT,"+
		"LOCATION_INSTRUCTION     TEXT,"+
		"ADDRESS_TYPE             TEXT)";
	
	public DeliveryAddressDBHandler(Context context) {
		super(context);
	}

	@Override
	public void onCreate(SQLiteDatabase sqLiteDatabase) {
		sqLiteDatabase.execSQL(TABLE_DDL);
	}

	/**
	 * Steps are cumulative and keyed only on the old version, so every block whose threshold
	 * exceeds oldVersionCode runs, in order. Upgrading from 120 skips the first block and adds
	 * ADDRESS_TYPE, then LOCATION_INSTRUCTION; upgrading from 100 runs all three blocks.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersionCode, int newVersionCode) {
		if(oldVersionCode<109){
			updradeDB(sqLiteDatabase, "ALTER TABLE "+TABLE_NAME+" ADD COLUMN LATITUDE DOUBLE");
			updradeDB(sqLiteDatabase, "ALTER TABLE "+TABLE_NAME+" ADD COLUMN LONGITUDE DOUBLE");
			updradeDB(sqLiteDatabase, "ALTER TABLE "+TABLE_NAME+" ADD COLUMN DISTANCE DOUBLE");
			updradeDB(sqLiteDatabase, "ALTER TABLE "+TABLE_NAME+" ADD COLUMN RESTAURANT_ID INTEGER");
			// Rows saved before this step have no values in the four new columns, so they are
			// wiped rather than kept.
			sqLiteDatabase.delete(TABLE_NAME, null, null);
		}
		if(oldVersionCode<131){
			updradeDB(sqLiteDatabase, "ALTER TABLE "+TABLE_NAME+" ADD COLUMN ADDRESS_TYPE TEXT");
		}
		if(oldVersionCode<132){
			updradeDB(sqLiteDatabase, "ALTER TABLE "+TABLE_NAME+" ADD COLUMN LOCATION_INSTRUCTION TEXT");
		}
	}
	
	/**
	 * Writes every column except _id, which SQLite assigns, and returns whatever the inherited
	 * createRecord reports for the insert.
	 */
	public int createAddressRecord(DelAddressData addressData){
		ContentValues values = new ContentValues();
		values.put("DEL_ADDRESS_ID", addressData.getDelAddressId());
		values.put("PERSON_ID", addressData.getPersonId());
		values.put("TITLE", addressData.getTitle());
		values.put("INSTRUCTIONS", addressData.getInstructions());
		values.put("ADDRESS_LINE1", addressData.getAddressLine1());
		values.put("ADDRESS_LINE2", addressData.getAddressLine2());
		values.put("ADDRESS_LINE3", addressData.getAddressLine3());
		values.put("ADDRESS_CITY", addressData.getAddressCity());
		values.put("ADDRESS_STATE", addressData.getAddressState());
		values.put("ADDRESS_PIN", addressData.getAddressPin());
		values.put("PHONE1", addressData.getPhone1());
		values.put("PHONE2", addressData.getPhone2());
		values.put("ONETIME_USE", addressData.getOneTimeUse());
		values.put("STATUS", addressData.getStatus());
		
		values.put("LATITUDE", addressData.getLatitude());
		values.put("LONGITUDE", addressData.getLongitude());
		values.put("DISTANCE", addressData.getDistanceToRestaurant());
		values.put("RESTAURANT_ID", addressData.getRestaurantId());
		values.put("ADDRESS_TYPE", addressData.getAddressType());
		values.put("LOCATION_INSTRUCTION", addressData.getLocationInstruction());
		
		int addressId = createRecord(TABLE_NAME, values);
		return addressId;
	}
 
	/**
	 * Writes the same columns as createAddressRecord but matches the row by the local _id from
	 * getAppAddressId, not by DEL_ADDRESS_ID. The object must therefore carry that local id, as
	 * one built by getDelAddressObject does; an id matching no row changes nothing.
	 */
	public void updateAddressRecord(DelAddressData addressData){
		ContentValues values = new ContentValues();
		values.put("DEL_ADDRESS_ID", addressData.getDelAddressId());
		values.put("PERSON_ID", addressData.getPersonId());
		values.put("TITLE", addressData.getTitle());
		values.put("INSTRUCTIONS", addressData.getInstructions());
		values.put("ADDRESS_LINE1", addressData.getAddressLine1());
		values.put("ADDRESS_LINE2", addressData.getAddressLine2());
		values.put("ADDRESS_LINE3", addressData.getAddressLine3());
		values.put("ADDRESS_CITY", addressData.getAddressCity());
		values.put("ADDRESS_STATE", addressData.getAddressState());
		values.put("ADDRESS_PIN", addressData.getAddressPin());
		values.put("PHONE1", addressData.getPhone1());
		values.put("PHONE2", addressData.getPhone2());
		values.put("ONETIME_USE", addressData.getOneTimeUse());
		values.put("STATUS", addressData.getStatus());
		values.put("LATITUDE", addressData.getLatitude());
		values.put("LONGITUDE", addressData.getLongitude());
		values.put("DISTANCE", addressData.getDistanceToRestaurant());
		values.put("RESTAURANT_ID", addressData.getRestaurantId());
		values.put("ADDRESS_TYPE", addressData.getAddressType());
		values.put("LOCATION_INSTRUCTION", addressData.getLocationInstruction());
		
		String where = "_id="+ addressData.getAppAddressId();
		DatabaseManager.getDatabase().update(TABLE_NAME, values, where, null);
	}
	
	/**
	 * Returns the reusable addresses of one restaurant: ONETIME_USE must be 'N', the type neither
	 * LOCATIONS nor DUMMY, and STATUS not 'D'. Since SQL != gives NULL against a NULL column, rows
	 * whose ADDRESS_TYPE or STATUS is NULL are left out as well. When nothing matches, the result
	 * is an empty list, never null.
	 */
	public ArrayList<DelAddressData> getAddressList(int restoId){
		Cursor cursor = null;
		ArrayList<DelAddressData> addressList = new ArrayList<DelAddressData>();
		try {
			String sql = "SELECT * FROM "+TABLE_NAME+" WHERE 1=1 "; 
			sql += " AND RESTAURANT_ID="+restoId;
			sql += " AND ONETIME_USE='N'";
			sql += " AND ADDRESS_TYPE != 'LOCATIONS'";			
			sql += " AND ADDRESS_TYPE != 'DUMMY'";			
			sql += " AND STATUS != 'D'";
			 
			cursor = DatabaseManager.getDatabase().rawQuery(sql, null);
			 
			if (cursor.moveToFirst()) {
				addressList = new ArrayList<DelAddressData>();
				do {
					DelAddressData data = getDelAddressObject(cursor);
					addressList.add(data);
				} while(cursor.moveToNext());
			}
		}finally{
			releaseResoruces(cursor);
		}
		 
		return addressList;
	}
	
	/**
	 * Counterpart of getAddressList for LOCATIONS and DUMMY rows, without the STATUS check. A
	 * deliveryAddressId of 0 or below lists all such rows of the restaurant. A positive one, say
	 * 12, keeps only rows with DEL_ADDRESS_ID 12; the schema does not make that column unique, so
	 * this may still be more than one row.
	 */
	public ArrayList<DelAddressData> getCorporateAddressList(int restoId, int deliveryAddressId){
		Cursor cursor = null;
		ArrayList<DelAddressData> addressList = new ArrayList<DelAddressData>();
		try {
			String sql = "SELECT * FROM "+TABLE_NAME+" WHERE 1=1 "; 
			sql += " AND RESTAURANT_ID="+restoId;
			sql += " AND ONETIME_USE='N'";
			sql += " AND ADDRESS_TYPE IN ('LOCATIONS','DUMMY')";
			
			if(deliveryAddressId>0){
				sql += " AND DEL_ADDRESS_ID="+deliveryAddressId;
			}
			
			cursor = DatabaseManager.getDatabase().rawQuery(sql, null);
			 
			if (cursor.moveToFirst()) {
				addressList = new ArrayList<DelAddressData>();
				do {
					DelAddressData data = getDelAddressObject(cursor);
					addressList.add(data);
				} while(cursor.moveToNext());
			}
		}finally{
			releaseResoruces(cursor);
		}
		 
		return addressList;
	}
	
	/**
	 * Searches by DEL_ADDRESS_ID across all restaurants and types, returns the first matching row,
	 * and returns null when none exists.
	 */
	public DelAddressData getAddressData(int deliveryAddressId){
		Cursor cursor = null;
		DelAddressData data =null;
		try{
			String sql = "SELECT * FROM "+TABLE_NAME+" WHERE DEL_ADDRESS_ID="+deliveryAddressId; 
			cursor = DatabaseManager.getDatabase().rawQuery(sql, null);
			
			if (cursor.moveToFirst()) {
                data = getDelAddressObject(cursor);
			}
		}finally{
			releaseResoruces(cursor);
		}
		return data;
	}
	
	/**
	 * Builds an address from the cursor's current row, setting the local _id as the app address
	 * id. Columns are found by name, so the query must select all of them, as the SELECT * callers
	 * here do.
	 */
	private DelAddressData getDelAddressObject(Cursor cursor) {
		DelAddressData data = new DelAddressData();
		data.setAppAddressId(cursor.getInt(cursor.getColumnIndex("_id")));
        data.setDelAddressId(cursor.getInt(cursor.getColumnIndex("DEL_ADDRESS_ID")));
        data.setPersonId(cursor.getInt(cursor.getColumnIndex("PERSON_ID")));
        data.setTitle(cursor.getString(cursor.getColumnIndex("TITLE")));
        data.setInstructions(cursor.getString(cursor.getColumnIndex("INSTRUCTIONS")));
        data.setAddressLine1(cursor.getString(cursor.getColumnIndex("ADDRESS_LINE1")));
        data.setAddressLine2(cursor.getString(cursor.getColumnIndex("ADDRESS_LINE2")));
        data.setAddressLine3(cursor.getString(cursor.getColumnIndex("ADDRESS_LINE3")));
        data.setAddressCity(cursor.getString(cursor.getColumnIndex("ADDRESS_CITY")));
        data.setAddressState(cursor.getString(cursor.getColumnIndex("ADDRESS_STATE")));
        data.setAddressPin(cursor.getString(cursor.getColumnIndex("ADDRESS_PIN")));
        data.setPhone1(cursor.getString(cursor.getColumnIndex("PHONE1")));
        data.setPhone2(cursor.getString(cursor.getColumnIndex("PHONE2")));
        data.setOneTimeUse(cursor.getString(cursor.getColumnIndex("ONETIME_USE")));
        data.setStatus(cursor.getString(cursor.getColumnIndex("STATUS")));
        data.setLatitude(cursor.getDouble(cursor.getColumnIndex("LATITUDE")));
        data.setLongitude(cursor.getDouble(cursor.getColumnIndex("LONGITUDE")));
        data.setDistanceToRestaurant(cursor.getDouble(cursor.getColumnIndex("DISTANCE")));
        data.setRestaurantId(cursor.getInt(cursor.getColumnIndex("RESTAURANT_ID")));
        data.setAddressType(cursor.getString(cursor.getColumnIndex("ADDRESS_TYPE")));
        data.setLocationInstruction(cursor.getString(cursor.getColumnIndex("LOCATION_INSTRUCTION")));
		return data;
	}	
	
	/**
	 * Bulk delete that never touches LOCATIONS or DUMMY rows. A restoId above 0 limits it to that
	 * restaurant, and a deliveryAddressId above 0 spares that id. For example, (5, 12) removes
	 * restaurant 5's other addresses but keeps DEL_ADDRESS_ID 12, while (0, 0) removes such rows
	 * for every restaurant. Rows with a NULL ADDRESS_TYPE fail the NOT IN test and stay.
	 */
	public void deleteAllAddress(int restoId, int deliveryAddressId){
		String where = " ADDRESS_TYPE NOT IN ('LOCATIONS','DUMMY') ";
		if(restoId>0){
			where = " ADDRESS_TYPE NOT IN ('LOCATIONS','DUMMY') ";
			where += " AND RESTAURANT_ID="+restoId;
		}
		if(deliveryAddressId>0){
			where += " AND DEL_ADDRESS_ID !="+deliveryAddressId;
		}
		DatabaseManager.getDatabase().delete(TABLE_NAME, where, null);
	}

	/**
	 * Removes only the LOCATIONS and DUMMY rows of one restaurant, which are the rows
	 * deleteAllAddress leaves in place.
	 */
	public void deleteCorporateDelAddress(int restoId) {
		String where = "RESTAURANT_ID="+restoId+" AND ADDRESS_TYPE IN ('LOCATIONS','DUMMY') ";
		DatabaseManager.getDatabase().delete(TABLE_NAME, where, null);
	}

	/**
	 * Removes every row carrying this DEL_ADDRESS_ID, whatever its restaurant or type.
	 */
	public void deleteDeliveryAddress(int deliveryAddressId) {
		String where = "DEL_ADDRESS_ID="+deliveryAddressId;
		DatabaseManager.getDatabase().delete(TABLE_NAME, where, null);
	}
}
