/*
 * Stores and queries per-restaurant delivery charge rules in one SQLite table. A row with DISTANCE
 * 0 is a zip-code rule and a row with DISTANCE above 0 is a distance-band rule. onCreate and
 * onUpgrade build or extend the table, and createRecord writes one row. The read methods query
 * through DatabaseManager.getDatabase(), turn each row into a DeliveryAddressConfigData with
 * getDeliveryAddressConfigData, and group the rows by distance, by zip code or by a combined
 * string key. Each read returns null rather than an empty collection when no row matches, and
 * frees its cursors with releaseResoruces in a finally block.
 */
package com.elvania.and.resto.db.handler;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvania.and.resto.db.DatabaseManager;
import com.elvania.and.resto.vo.DeliveryAddressConfigData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Data Access class to support DELIVERY_ADDRESS_CONFIG table
 */
public class DelAddressConfigDBHandler extends CommonDBHandler{

	public final static String TABLE_NAME = "DELIVERY_ADDRESS_CONFIG";

	/**
	 * _id is the local row key, separate from DEL_ADDRESS_CONFIG_ID, which createRecord copies
	 * from the data object. The tabs inside the string are only padding between column names and
	 * types.
	 */
	private final static String TABLE_DDL = "CREATE TABLE "+TABLE_NAME+" (_id \t\t\t\t\t\tINTEGER PRIMARY KEY AUTOINCREMENT,"+
																			"DEL_ADDRESS_CONFIG_ID \tINTEGER,"+
																			"RESTAURANT_ID \t\t\tINTEGER,"+
																			"ZIP_CODE \t\t\t\tTEXT,"+
																			"DISTANCE \t\t\t\tFLOAT,"+
																			"CHARGES \t\t\t\t\tFLOAT,"+
																			"CHARGES_TYPE \t\t    TEXT,"+
																			"MAX_ORDER_TOTAL \t\t\t\tFLOAT,"+
                                                                            "MIN_ORDER_TOTAL \t\t\tFLOAT,"+
																			"LAST_MODIFIED_TIME \t\tLONG"+
	")";
	
	public DelAddressConfigDBHandler(Context context) {
		super(context);
	}

	public void onCreate(SQLiteDatabase db) {
		db.execSQL(TABLE_DDL);
	}
	
	/**
	 * Databases older than version 109 get the whole table. Those older than 126 also get the
	 * three columns that came later, and each ALTER runs through updradeDB from CommonDBHandler.
	 */
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if(oldVersion < 109) {
			db.execSQL(TABLE_DDL);
		}
		if(oldVersion < 126) {
			String ddl = "ALTER TABLE "+TABLE_NAME+" ADD COLUMN CHARGES_TYPE TEXT";
			updradeDB(db, ddl);
			ddl = "ALTER TABLE "+TABLE_NAME+" ADD COLUMN MAX_ORDER_TOTAL FLOAT";
			updradeDB(db, ddl);
			ddl = "ALTER TABLE "+TABLE_NAME+" ADD COLUMN MIN_ORDER_TOTAL FLOAT";
			updradeDB(db, ddl);
		}
	}
 
	/**
	 * Maps each field to its column and returns the result of the base createRecord for this
	 * table.
	 */
	public int createRecord(DeliveryAddressConfigData data) {
		ContentValues values = new ContentValues();
		values.put("DEL_ADDRESS_CONFIG_ID", data.getDelAddConfigId());
		values.put("RESTAURANT_ID", data.getRestaurantId());
		values.put("ZIP_CODE", data.getZipCode());
		values.put("DISTANCE", data.getDistance());
		values.put("CHARGES", data.getCharges());
		// LAST_MODIFIED_TIME is stored through Long.valueOf, so millisecond times keep full
		// precision. It is read back with getLong in getDeliveryAddressConfigData.
		values.put("LAST_MODIFIED_TIME", Long.valueOf(data.getLastModifiedTime()));
        values.put("CHARGES_TYPE", data.getChargesType());
        values.put("MAX_ORDER_TOTAL", data.getMaxOrderTotal());
        values.put("MIN_ORDER_TOTAL", data.getMinOrderTotal());

        return createRecord(TABLE_NAME, values);
	}
	
	/**
	 * The LinkedHashMap keeps insertion order, and rows arrive sorted by DISTANCE and then
	 * MAX_ORDER_TOTAL, so keys iterate by ascending distance and each list ascends by max total.
	 * For example, rows (5.0, max 50), (2.0, max 30) and (5.0, max 20) give {2.0:[30], 5.0:[20,
	 * 50]}. Only rows with DISTANCE above 0 are read.
	 */
	public LinkedHashMap<Float, ArrayList<DeliveryAddressConfigData>> getDelAddressConfigMap4Distance(int restaurantId){
		LinkedHashMap<Float, ArrayList<DeliveryAddressConfigData>> groupList = null;
		Cursor cur = null;
		try {
			StringBuffer sql = new StringBuffer();
			sql.append("SELECT * FROM ").append(TABLE_NAME).append(" WHERE 1=1 AND ").append("RESTAURANT_ID").append("=").append(restaurantId);
			sql.append(" AND ").append("DISTANCE").append(" > 0");
			sql.append(" ORDER BY ").append("DISTANCE").append(" ASC,MAX_ORDER_TOTAL ASC");
			
			cur = DatabaseManager.getDatabase().rawQuery(sql.toString(), null);
			if (cur.moveToFirst()) {
				groupList = new LinkedHashMap<Float, ArrayList<DeliveryAddressConfigData>> ();
				do {
					DeliveryAddressConfigData dhData = getDeliveryAddressConfigData(cur);
					// Keys are boxed Floats compared with Float.equals, so only rows with exactly
					// the same stored distance share a list.
					if(groupList.containsKey(dhData.getDistance())) {
						ArrayList<DeliveryAddressConfigData> groupChilds = groupList.get(dhData.getDistance());
						if(groupChilds == null) {
							groupChilds = new ArrayList<DeliveryAddressConfigData>();
						}
						groupChilds.add(dhData);
						groupList.put(dhData.getDistance(), groupChilds);
					}else{
						ArrayList<DeliveryAddressConfigData> groupChilds = new ArrayList<DeliveryAddressConfigData>();
						groupChilds.add(dhData);
						groupList.put(dhData.getDistance(), groupChilds);
					}
				} while (cur.moveToNext());
			}
		}finally {
			releaseResoruces(cur);
		}
		return groupList;
	}
	
	/**
	 * Reads only zip-code rules (DISTANCE 0). The HashMap does not keep zip order, but each zip's
	 * list keeps the ascending MAX_ORDER_TOTAL order of the query.
	 */
	public HashMap<String, ArrayList<DeliveryAddressConfigData>> getDelAddressConfigMap4ZipCode(int restaurantId){
		HashMap<String, ArrayList<DeliveryAddressConfigData>> groupList = null;
		Cursor cur = null;
		try {
			StringBuffer sql = new StringBuffer();
			sql.append("SELECT * FROM ").append(TABLE_NAME).append(" WHERE 1=1 AND ").append("RESTAURANT_ID").append("=").append(restaurantId);
			sql.append(" AND ").append("DISTANCE").append("=0");
			sql.append(" ORDER BY ").append("MAX_ORDER_TOTAL").append(" ASC");
			
			cur = DatabaseManager.getDatabase().rawQuery(sql.toString(), null);
			if (cur.moveToFirst()) {
				groupList = new HashMap<String, ArrayList<DeliveryAddressConfigData>> ();
				do {
					DeliveryAddressConfigData dhData = getDeliveryAddressConfigData(cur);
					if(groupList.containsKey(dhData.getZipCode())) {
						ArrayList<DeliveryAddressConfigData> groupChilds = groupList.get(dhData.getZipCode());
						if(groupChilds == null) {
							groupChilds = new ArrayList<DeliveryAddressConfigData>();
						}
						groupChilds.add(dhData);
						groupList.put(dhData.getZipCode(), groupChilds);
					}else{
						ArrayList<DeliveryAddressConfigData> groupChilds = new ArrayList<DeliveryAddressConfigData>();
						groupChilds.add(dhData);
						groupList.put(dhData.getZipCode(), groupChilds);
					}
				} while (cur.moveToNext());
			}
		}finally {
			releaseResoruces(cur);
		}
		return groupList;
	}
	
	/**
	 * Returns both kinds of rule in one map with String keys, built from rows sorted by DISTANCE
	 * and MAX_ORDER_TOTAL.
	 */
	public HashMap<String, ArrayList<DeliveryAddressConfigData>> getDelAddressConfigMap(int restaurantId) {
		HashMap<String, ArrayList<DeliveryAddressConfigData>> groupList = null;
		Cursor cur = null;
		try {
			StringBuffer sql = new StringBuffer();
			sql.append("SELECT * FROM ").append(TABLE_NAME).append(" WHERE 1=1 AND ").append("RESTAURANT_ID").append("=").append(restaurantId);
			sql.append(" ORDER BY ").append("DISTANCE").append(" ASC,MAX_ORDER_TOTAL ASC");
			
			cur = DatabaseManager.getDatabase().rawQuery(sql.toString(), null);
			if (cur.moveToFirst()) {
				groupList = new HashMap<String, ArrayList<DeliveryAddressConfigData>> ();
				do {
					DeliveryAddressConfigData dhData = getDeliveryAddressConfigData(cur);
					String key;
					// A row with distance 0 or less is keyed by its zip code. Otherwise the key is
					// String.valueOf of the float, for example 3f gives "3.0" and 2.5f gives
					// "2.5", the same text getDelAddressConfigKeyList produces.
					if(dhData.getDistance() <= 0) {
						key = dhData.getZipCode();
					}else{
						key = String.valueOf(dhData.getDistance());
					}
					if(groupList.containsKey(key)) {
						ArrayList<DeliveryAddressConfigData> groupChilds = groupList.get(key);
						if(groupChilds == null) {
							groupChilds = new ArrayList<DeliveryAddressConfigData>();
						}
						groupChilds.add(dhData);
						groupList.put(key, groupChilds);
					}else{
						ArrayList<DeliveryAddressConfigData> groupChilds = new ArrayList<DeliveryAddressConfigData>();
						groupChilds.add(dhData);
						groupList.put(key, groupChilds);
					}
				} while (cur.moveToNext());
			}
		}finally {
			releaseResoruces(cur);
		}
		return groupList;
	}
	
	/**
	 * With isDistanceBasedConfig true, it returns distance rules sorted by distance. With false,
	 * it returns zip-code rules, and with no ORDER BY their order is whatever SQLite returns.
	 */
	public ArrayList<DeliveryAddressConfigData> getDelAddressConfigList(int restaurantId, boolean isDistanceBasedConfig) {
		ArrayList<DeliveryAddressConfigData> delChargeList = null;
		Cursor cur = null;
		try {
			StringBuffer sql = new StringBuffer();
			sql.append("SELECT * FROM ").append(TABLE_NAME).append(" WHERE 1=1 AND ").append("RESTAURANT_ID").append("=").append(restaurantId);
			if(isDistanceBasedConfig) {
				sql.append(" AND ").append("DISTANCE").append(" > 0");
				sql.append(" ORDER BY ").append("DISTANCE").append(" ASC");
			}else{
				sql.append(" AND ").append("DISTANCE").append("=0");
			}
					
			cur = DatabaseManager.getDatabase().rawQuery(sql.toString(), null);
			if (cur.moveToFirst()) {
				delChargeList = new ArrayList<DeliveryAddressConfigData>();
				do {
					DeliveryAddressConfigData dhData = getDeliveryAddressConfigData(cur);
					delChargeList.add(dhData);
				} while (cur.moveToNext());
			}
		}finally {
			releaseResoruces(cur);
		}
		return delChargeList;
	}    
	
	/**
	 * Builds one flat list: the marker "ZC" followed by each distinct zip code, then the marker
	 * "DD" followed by each distinct distance as String.valueOf text. For zips A and B and
	 * distances 2.0 and 5.0 the result is ["ZC","A","B","DD","2.0","5.0"]. A marker is added only
	 * when its section has rows.
	 */
	public ArrayList<String> getDelAddressConfigKeyList(int restaurantId) {
		ArrayList<String> delChrgKeyList = null;
		Cursor cur = null;
		Cursor cur2 = null;
		try {
			StringBuffer sql = new StringBuffer();
			//get list of zipcodes
			sql.append("SELECT ").append("ZIP_CODE").append(" FROM ").append(TABLE_NAME).append(" WHERE 1=1 AND ").append("RESTAURANT_ID").append("=").append(restaurantId);
			sql.append(" AND ").append("DISTANCE").append("=0");
			sql.append(" GROUP BY ").append("ZIP_CODE");
			
			cur = DatabaseManager.getDatabase().rawQuery(sql.toString(), null);
			if (cur.moveToFirst()) {
				delChrgKeyList = new ArrayList<String>();
				// "ZC" is added before any zip so that callers can tell where the zip section
				// starts.
				delChrgKeyList.add("ZC");
				do {
					String zipCode = cur.getString(cur.getColumnIndex("ZIP_CODE"));
					delChrgKeyList.add(zipCode);
				}while (cur.moveToNext());
			}
			
			//get list of distances
			sql = new StringBuffer();
			sql.append("SELECT ").append("DISTANCE").append(" FROM ").append(TABLE_NAME).append(" WHERE 1=1 AND ").append("RESTAURANT_ID").append("=").append(restaurantId);
			sql.append(" AND ").append("DISTANCE").append(" > 0");
			sql.append(" GROUP BY ").append("DISTANCE");

			cur2 = DatabaseManager.getDatabase().rawQuery(sql.toString(), null);
			if (cur2.moveToFirst()) {
				// The list is created here if the zip query found no rows, so the result can hold
				// only the "DD" section.
				if(delChrgKeyList == null) {
					delChrgKeyList = new ArrayList<String>();
				}
				delChrgKeyList.add("DD");
				do {
					float distance = cur2.getFloat(cur2.getColumnIndex("DISTANCE"));
					delChrgKeyList.add(String.valueOf(distance));
				}while (cur2.moveToNext());
			}
		}finally {
			// Both cursors are released, and either may still be null if its query was not
			// reached.
			releaseResoruces(cur);
			releaseResoruces(cur2);
		}
		return delChrgKeyList;
	}    

	/**
	 * Reads columns by name from the cursor's current row, so the cursor must come from a SELECT *
	 * on this table; the single-column cursors in getDelAddressConfigKeyList are not passed here.
	 * It does not move the cursor, and the caller's loop advances it.
	 */
	public DeliveryAddressConfigData getDeliveryAddressConfigData(Cursor cur) {
		DeliveryAddressConfigData ddData = new DeliveryAddressConfigData();
		ddData.setAppId(cur.getInt(cur.getColumnIndex("_id")));
		ddData.setDelAddConfigId(cur.getInt(cur.getColumnIndex("DEL_ADDRESS_CONFIG_ID")));
		ddData.setRestaurantId(cur.getInt(cur.getColumnIndex("RESTAURANT_ID")));
		ddData.setZipCode(cur.getString(cur.getColumnIndex("ZIP_CODE")));
		ddData.setDistance(cur.getFloat(cur.getColumnIndex("DISTANCE")));
		ddData.setCharges(cur.getFloat(cur.getColumnIndex("CHARGES")));
		ddData.setLastModifiedTime(cur.getLong(cur.getColumnIndex("LAST_MODIFIED_TIME")));
        ddData.setChargesType(cur.getString(cur.getColumnIndex("CHARGES_TYPE")));
        ddData.setMaxOrderTotal(cur.getFloat(cur.getColumnIndex("MAX_ORDER_TOTAL")));
        ddData.setMinOrderTotal(cur.getFloat(cur.getColumnIndex("MIN_ORDER_TOTAL")));
		return ddData;
	}
	
	/**
	 * Removes every rule for the restaurant, both zip-code and distance kinds.
	 */
	public void deleteAddConfig(int restaurantId) {
		DatabaseManager.getDatabase().delete(TABLE_NAME, "RESTAURANT_ID="+restaurantId, null);
	}
	
	/**
	 * Delegates to the base class with this table's name.
	 */
	public long getLastModifiedTime(int restaurantId){
		return super.getLastModifiedTime(restaurantId, TABLE_NAME);
	}
}
