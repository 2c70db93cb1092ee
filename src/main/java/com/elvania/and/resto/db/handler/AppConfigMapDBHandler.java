/*
 * Keeps named integer settings, each with a raw text value, per organization, facility and
 * restaurant in APP_CONFIG_MAP_DATA. getAppConfigMap gathers name-to-value pairs for a scope, and
 * getRawValue4AppConfig looks up one raw text by name. The create method adds single rows, and the
 * delete method drops all rows of a restaurant.
 */
package com.elvania.and.resto.db.handler;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvania.and.resto.db.DatabaseManager;

import java.util.HashMap;

public class AppConfigMapDBHandler extends CommonDBHandler {
	
	public static final String TABLE_NAME = "APP_CONFIG_MAP_DATA";
	public static final String TABLE_DDL = "CREATE TABLE "+TABLE_NAME+" (_ID \tINTEGER PRIMARY KEY AUTOINCREMENT,"+
																				"ORGANIZATION_ID\t \tINTEGER,"+
																				"FACILITY_ID\t\t \tINTEGER,"+
																				"RESTAURANT_ID\t\tINTEGER,"+
																				"CONFIG_NAME \t\t\tTEXT,"+
																				"CONFIG_RAW_VAL \t\tTEXT,"+
																				"CONFIG_VAL \t\t\tINTEGER)";
	
	public AppConfigMapDBHandler(Context ctx) {
		super(ctx);
	}
	
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(TABLE_DDL);
	}
	
	/**
	 * The table first appears at schema version 113, so databases from older versions get it
	 * created whole here.
	 */
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if(oldVersion < 113)
			db.execSQL(TABLE_DDL);
	}

	public HashMap<String, Integer> getAppConfigMap(int organizationId, int facilityId, int restaurantId) {
		Cursor cursor = null;
		HashMap<String, Integer> appConfigMap = null;
		
		
		try {
			// Starting from 1=1 lets each filter be appended with AND. An id of 0 or less adds no
			// filter, so getAppConfigMap(5, 0, 7) matches ORGANIZATION_ID = 5 AND RESTAURANT_ID =
			// 7 across all facilities.
			String sql = "SELECT * FROM " + TABLE_NAME + " WHERE 1=1";
			if(organizationId >  0)
				sql = sql + " AND ORGANIZATION_ID = " + organizationId;
			if(facilityId >  0)
				sql = sql + " AND FACILITY_ID = " + facilityId;
			if(restaurantId >  0)
				sql = sql + " AND RESTAURANT_ID = " + restaurantId;
			
			cursor = DatabaseManager.getDatabase().rawQuery(sql , null);
			// Returns null, not an empty map, when nothing matches. If two rows share a
			// CONFIG_NAME, the one read later overwrites the earlier value.
			if (cursor.moveToFirst()) {
				appConfigMap = new HashMap<String, Integer>();
				do {
					appConfigMap.put(cursor.getString(cursor.getColumnIndex("CONFIG_NAME")), cursor.getInt(cursor.getColumnIndex("CONFIG_VAL")));
				} while (cursor.moveToNext());
			}
		} finally {
			releaseResoruces(cursor);
		}
		return appConfigMap;
	}
	
	public String getRawValue4AppConfig(int organizationId, int facilityId, int restaurantId, String configName) {
		Cursor cursor = null;
		String rawValue = "";
		
		try {
			// Unlike getAppConfigMap, organization and facility are always filtered, even when 0,
			// and only the restaurant is optional. The name is bound as a parameter. With no match
			// the result stays the empty string, and String.valueOf turns a null name into the
			// text "null".
			String sql = "SELECT * FROM " + TABLE_NAME + " WHERE 1=1 AND ORGANIZATION_ID = " + organizationId;
			sql = sql + " AND FACILITY_ID = " + facilityId;
			if(restaurantId >  0)
				sql = sql + " AND RESTAURANT_ID = " + restaurantId;
			sql = sql + " AND CONFIG_NAME = ?";
			
			cursor = DatabaseManager.getDatabase().rawQuery(sql , new String[] { String.valueOf(configName) });
			if (cursor.moveToFirst()) {
				rawValue = cursor.getString(cursor.getColumnIndex("CONFIG_RAW_VAL"));
			}
		} finally {
			releaseResoruces(cursor);
		}
		return rawValue;
	}

	public int createAppConfigMap(int organizationId, int facilityId, int restaurantId, String appConfigName, int appConfigVal, String appConfigRawVal ) {
		ContentValues values = new ContentValues();
		values.put("ORGANIZATION_ID", organizationId);
		values.put("FACILITY_ID", facilityId);
		values.put("RESTAURANT_ID", restaurantId);
		values.put("CONFIG_NAME", appConfigName);
		values.put("CONFIG_VAL", appConfigVal);
		values.put("CONFIG_RAW_VAL", appConfigRawVal);
		
		return createRecord(TABLE_NAME, values);
	}
	
	/**
	 * Removes every config row of the restaurant, whatever its organization or facility.
	 */
	public void deleteAppConfigData(int restaurantId) {
		DatabaseManager.getDatabase().delete(TABLE_NAME, "RESTAURANT_ID = " + restaurantId, null);
	}
}
