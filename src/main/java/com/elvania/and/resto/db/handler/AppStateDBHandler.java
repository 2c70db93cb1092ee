/*
 * Persists the app's current selection state in a table that the code treats as holding one row:
 * chosen restaurant, delivery option, location filter, order in progress and last rate-us time.
 * createAppState inserts that row from an AppState, and getAppState maps the first row back. Each
 * update method rewrites chosen columns with no WHERE clause, so it touches every row in the
 * table. createAppState therefore has to run before the updates have a row to change. onUpgrade
 * adds columns to older databases step by step.
 */
package com.elvania.and.resto.db.handler;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvania.and.resto.db.DatabaseManager;
import com.elvania.and.resto.vo.AppState;

public class AppStateDBHandler extends CommonDBHandler {
	
	public static final String TABLE_NAME = "APP_STATE_DATA";
	/**
	 * Column order does not matter to readers here, since getAppState looks each column up by
	 * name.
	 */
	private static final String TABLE_DDL = "CREATE TABLE "+TABLE_NAME+" ("
									+"SELECTED_RESTO_NAME 			TEXT,"
									+"SELECTED_RESTO_ID  			INTEGER,"
									+"SELECTED_DELIVERY_TYPE 		TEXT,"
									+"RESTO_UPDATE_INPROGRESS 		TEXT,"
									+"FILTER_CITY			 		TEXT,"
									+"FILTER_ADDRESS			 	TEXT,"
									+"FILTER_LAT			 		DOUBLE,"
									+"FILTER_LNG			 		DOUBLE,"
									+"FILTER_ZIPCODE		 		TEXT,"
									+"LAST_RATEUS_TIME  			LONG,"
									+"SELECTED_DINEIN_NUMBER_OF_GUEST  			INTEGER,"
									+"CURRENT_ORDERID_INPROGRESS  	INTEGER,"
									+"CORPORATE_DELIVERY_ID  	INTEGER,"
									+"CORPORATE_DELIVERY_FLAG     TEXT"
									+")";
	
	public AppStateDBHandler(Context context) {
		super(context);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(TABLE_DDL);
	}

	/**
	 * Each block is a separate if, not an else-if, so an old database gets every step newer than
	 * its version, in order. For example, oldVersion 118 runs the 119, 130 and 132 blocks, while
	 * oldVersion 130 runs only the 132 block.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if(oldVersion < 107){
			
			String alterTableSql = "ALTER TABLE "+TABLE_NAME+" ADD COLUMN RESTO_UPDATE_INPROGRESS TEXT";
			updradeDB(db, alterTableSql);
		}
		
		if(oldVersion < 117){
			updradeDB(db, "ALTER TABLE "+TABLE_NAME+" ADD COLUMN FILTER_CITY 		TEXT");
			updradeDB(db, "ALTER TABLE "+TABLE_NAME+" ADD COLUMN FILTER_ADDRESS 	TEXT");
			updradeDB(db, "ALTER TABLE "+TABLE_NAME+" ADD COLUMN FILTER_LAT		DOUBLE");
			updradeDB(db, "ALTER TABLE "+TABLE_NAME+" ADD COLUMN FILTER_LNG 		DOUBLE");
		}
		
		if(oldVersion < 118){
			updradeDB(db, "ALTER TABLE "+TABLE_NAME+" ADD COLUMN FILTER_ZIPCODE TEXT");
		}
		
		if(oldVersion < 119){
			updradeDB(db, "ALTER TABLE "+TABLE_NAME+" ADD COLUMN LAST_RATEUS_TIME LONG");
		}
		if(oldVersion < 130){
			updradeDB(db, "ALTER TABLE "+TABLE_NAME+" ADD COLUMN SELECTED_DINEIN_NUMBER_OF_GUEST INTEGER");
		}
		if(oldVersion < 132){
			updradeDB(db, "ALTER TABLE "+TABLE_NAME+" ADD COLUMN CORPORATE_DELIVERY_ID  	INTEGER ");
			updradeDB(db, "ALTER TABLE "+TABLE_NAME+" ADD COLUMN CORPORATE_DELIVERY_FLAG TEXT");
		}
	}

	/**
	 * Inserts a new row rather than replacing one. A second call leaves two rows, which the update
	 * methods then change together while getAppState reads only the first. RESTO_UPDATE_INPROGRESS
	 * is not set here and stays NULL until updateRestoUpdateInProgress writes it.
	 */
	public void createAppState(AppState appState){
		ContentValues cv = new ContentValues();
		cv.put("SELECTED_RESTO_NAME", appState.getSelectedRestoName());
		cv.put("SELECTED_RESTO_ID", appState.getSelectedRestoId());
		cv.put("CURRENT_ORDERID_INPROGRESS", appState.getCurrentAppOrderIdInProgess());
		cv.put("SELECTED_DELIVERY_TYPE", appState.getSelectedDeliveryOption());
		cv.put("FILTER_CITY", appState.getFilterCity());
		cv.put("FILTER_ADDRESS", appState.getFilterAddress());
		cv.put("FILTER_LAT", appState.getFilterLat());
		cv.put("FILTER_LNG", appState.getFilterLng());
		cv.put("FILTER_ZIPCODE", appState.getFilterZipCode());
		cv.put("LAST_RATEUS_TIME", appState.getLastRateusTime());
		cv.put("SELECTED_DINEIN_NUMBER_OF_GUEST", appState.getSelectedDineInNumberofGuest());
		cv.put("CORPORATE_DELIVERY_FLAG", appState.getCorporateDeliveryFlag());
		cv.put("CORPORATE_DELIVERY_ID", appState.getCorporateDeliveryId());
		
		createRecord(TABLE_NAME, cv);
	}
	
	/**
	 * Returns null when the table is empty, so callers must check before use. Otherwise only the
	 * first row is mapped, and RESTO_UPDATE_INPROGRESS is not read.
	 */
	public AppState getAppState(){
		AppState appState = null;
		Cursor c = null;
		try{
			String sql = "SELECT * FROM "+TABLE_NAME;
			c = DatabaseManager.getDatabase().rawQuery(sql, null);
			if(c.moveToFirst()){
				appState = new AppState();
				appState.setSelectedRestoName(c.getString(c.getColumnIndex("SELECTED_RESTO_NAME")));
				appState.setSelectedRestoId(c.getInt(c.getColumnIndex("SELECTED_RESTO_ID")));
				appState.setCurrentAppOrderIdInProgess(c.getInt(c.getColumnIndex("CURRENT_ORDERID_INPROGRESS")));
				appState.setSelectedDeliveryOption(c.getString(c.getColumnIndex("SELECTED_DELIVERY_TYPE")));
				appState.setFilterCity(c.getString(c.getColumnIndex("FILTER_CITY")));
				appState.setFilterAddress(c.getString(c.getColumnIndex("FILTER_ADDRESS")));
				appState.setFilterLat(c.getDouble(c.getColumnIndex("FILTER_LAT")));
				appState.setFilterLng(c.getDouble(c.getColumnIndex("FILTER_LNG")));
				appState.setFilterZipCode(c.getString(c.getColumnIndex("FILTER_ZIPCODE")));
				appState.setLastRateusTime(c.getLong(c.getColumnIndex("LAST_RATEUS_TIME")));
				appState.setSelectedDineInNumberofGuest(c.getInt(c.getColumnIndex("SELECTED_DINEIN_NUMBER_OF_GUEST")));
				appState.setCorporateDeliveryFlag(c.getString(c.getColumnIndex("CORPORATE_DELIVERY_FLAG")));
				appState.setCorporateDeliveryId(c.getInt(c.getColumnIndex("CORPORATE_DELIVERY_ID")));
			}
		}finally{
			// Sits in finally, so the cursor is passed to releaseResoruces even when the query
			// throws.
			releaseResoruces(c);
		}
		return appState;
	}
	
	/**
	 * A null where clause makes SQLiteDatabase.update change every row. With no row yet, nothing
	 * is written and no error is raised.
	 */
	public void updateSelectedRestaurantId(int selectedRestoId){
		ContentValues cv = new ContentValues();
		cv.put("SELECTED_RESTO_ID", selectedRestoId);
		DatabaseManager.getDatabase().update(TABLE_NAME, cv, null, null);
	}

	public void updateSelectedRestaurantName(String selectedRestoName){
		ContentValues cv = new ContentValues();
		cv.put("SELECTED_RESTO_NAME", selectedRestoName);
		DatabaseManager.getDatabase().update(TABLE_NAME, cv, null, null);
	}

	/**
	 * Writes delivery type, guest count and both corporate delivery fields in one update, so each
	 * call resets all four together even when the caller means to change only one.
	 */
	public void updateSelectedDeliveryOption(String deliveryOption, int noOfGuest, String corporateDeliveryFlag, int corporateDeliveryId){
		ContentValues cv = new ContentValues();
		cv.put("SELECTED_DELIVERY_TYPE", deliveryOption);
		cv.put("SELECTED_DINEIN_NUMBER_OF_GUEST", noOfGuest);
		cv.put("CORPORATE_DELIVERY_FLAG", corporateDeliveryFlag);
		cv.put("CORPORATE_DELIVERY_ID", corporateDeliveryId);
		DatabaseManager.getDatabase().update(TABLE_NAME, cv, null, null);
	}

	/**
	 * This is the only method in the class that writes RESTO_UPDATE_INPROGRESS.
	 */
	public void updateRestoUpdateInProgress(String updateInProgess){
		ContentValues cv = new ContentValues();
		cv.put("RESTO_UPDATE_INPROGRESS", updateInProgess);
		DatabaseManager.getDatabase().update(TABLE_NAME, cv, null, null);
	}
	
	public void updateCurrentOIPid(int orderId){
		ContentValues cv = new ContentValues();
		cv.put("CURRENT_ORDERID_INPROGRESS", orderId);
		DatabaseManager.getDatabase().update(TABLE_NAME, cv, null, null);
	}
	
	public void updateRateUsTime(long rateUsTime){
		ContentValues cv = new ContentValues();
		cv.put("LAST_RATEUS_TIME", rateUsTime);
		DatabaseManager.getDatabase().update(TABLE_NAME, cv, null, null);
	}

	
	/**
	 * FILTER_CITY is left unchanged; only address, coordinates and zip code are replaced.
	 */
	public void updateFilterLocationInfo(String filterAddress, double filterLat, double filterLng, String filterZipCode){
		ContentValues cv = new ContentValues();
		cv.put("FILTER_ADDRESS", filterAddress);
		cv.put("FILTER_LAT", filterLat);
		cv.put("FILTER_LNG", filterLng);
		cv.put("FILTER_ZIPCODE", filterZipCode);
		DatabaseManager.getDatabase().update(TABLE_NAME, cv, null, null);
	}
}
