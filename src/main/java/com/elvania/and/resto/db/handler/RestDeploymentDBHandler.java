/*
 * Stores restaurant deployment records in the local SQLite table RESTAURANT_DEPLOYMENT and
 * converts them to and from RestaurantDeploymentData objects. onCreate builds the table from the
 * full DDL, and onUpgrade adds columns step by step according to the old schema version. Writes go
 * through ContentValues with a WHERE clause on either the deployment id or the restaurant id.
 * Reads build SQL strings, run them on DatabaseManager.getDatabase(), turn each row into an object
 * with the private cursor mapper, and close the cursor in a finally block.
 */
package com.elvania.and.resto.db.handler;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.resto.db.DatabaseManager;
import com.elvania.and.resto.service.SharedPreference;
import com.elvania.and.resto.vo.RestaurantDeploymentData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Relies on helpers it inherits from CommonDBHandler and does not define here: createRecord(table,
 * values), updradeDB, getLastModifiedTime(id, table), releaseResoruces and the context field.
 */
public class RestDeploymentDBHandler extends CommonDBHandler {

	/**
	 * Public so that other code can use the table name; every statement in this class, including
	 * the favourites join, is built from it.
	 */
	public static final String TABLE_NAME = "RESTAURANT_DEPLOYMENT";
	
	private static final String COL_DEPLOYMENT_ID = "DEPLOYMENT_ID";
	private static final String COL_FACILITY_ID = "FACILITY_ID";
	private static final String COL_RESTAURANT_ID = "RESTAURANT_ID";
	private static final String COL_BUSINESS_TAG = "BUSINESS_TAG";
	private static final String COL_SERVER_URL = "SERVER_URL";
	private static final String COL_CITY = "CITY";
	private static final String COL_AREA = "AREA";
	private static final String COL_FILTERS = "FILTERS";
	private static final String COL_ZIPCODE = "ZIPCODE";
	private static final String COL_LASTMODIFIED_TIME = "LASTMODIFIED_TIME";
	private static final String COL_LONGITUDE = "LONGITUDE";
	private static final String COL_LATTITUDE = "LATTITUDE";
	private static final String COL_DEL_TYPE_DINEIN = "DEL_TYPE_DINEIN";
	private static final String COL_DEL_TYPE_CARRYOUT = "DEL_TYPE_CARRYOUT";
	private static final String COL_DEL_TYPE_DELIVERY = "DEL_TYPE_DELIVERY";
	private static final String COL_DISTANCE2REST = "DISTANCE2REST";
	private static final String COL_CUISINE = "CUISINE";
	private static final String COL_PHONE_NO = "PHONE_NO";
	private static final String COL_REST_OPEN_STATUS = "REST_OPEN_STATUS";
	private static final String COL_CREDIT_FEATURE = "CREDIT_FEATURE";
	private static final String COL_REST_USER_ID = "REST_USER_ID";
	private static final String COL_STATE = "STATE";
	private static final String COL_NEXT_OPEN_TIME = "NEXT_OPEN_TIME";
	
	
	/**
	 * The _id column is the local autoincrement key and is read back as the app deployment id.
	 * DEPLOYMENT_ID has no unique constraint, so the same deployment can be stored in more than
	 * one row. The 'Y' and 'N' defaults apply only when an insert leaves the column out, not when
	 * it passes an explicit null.
	 */
	private static final String TABLE_DDL = "CREATE TABLE "+TABLE_NAME+" ("
			+"_id 				INTEGER PRIMARY KEY AUTOINCREMENT," +
			COL_DEPLOYMENT_ID 	+" 	INTEGER," +
			COL_FACILITY_ID 		+" 		INTEGER," +
			COL_RESTAURANT_ID 	+" 	INTEGER," +
			COL_BUSINESS_TAG 	+" 	TEXT," +
			COL_SERVER_URL 		+" 		TEXT," +
			COL_CITY 			+" 			TEXT," +
			COL_AREA 			+" 			TEXT," +
			COL_FILTERS 		+" 			TEXT," +
			COL_ZIPCODE 			+" 			TEXT," +
			COL_LASTMODIFIED_TIME +" 			LONG," +
			COL_LONGITUDE 		+" 			DOUBLE," +
			COL_LATTITUDE 		+" 			DOUBLE," +
			COL_DEL_TYPE_DINEIN 	+" 		TEXT," +
			COL_DEL_TYPE_CARRYOUT 	+" 	TEXT," +
			COL_DEL_TYPE_DELIVERY 	+" 	TEXT," +
			COL_DISTANCE2REST		+" 		FLOAT," +
			COL_CUISINE 				+" 				TEXT," +
			COL_REST_OPEN_STATUS	+" 	TEXT DEFAULT 'Y'," +
			COL_CREDIT_FEATURE		+"       TEXT DEFAULT 'N'," +
			COL_REST_USER_ID 		+" 	    INTEGER,"+
			COL_STATE 				+" 				TEXT,"+
			COL_NEXT_OPEN_TIME		+"		TEXT,"+
			COL_PHONE_NO			+"             TEXT"+
			")";
	
	public RestDeploymentDBHandler(Context context) {
		// The context is passed up to the parent; updatelastSyncTime later reads it from there to
		// open the shared preferences.
		super(context);
	}
			
	@Override
	public void onCreate(SQLiteDatabase database) {
		// Only for a fresh install; the DDL already lists every column that the upgrade steps add.
		database.execSQL(TABLE_DDL);
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		// The version checks add up rather than exclude each other: each block runs when the old
		// version is below its threshold. For example, oldVersion 123 skips the first three blocks
		// and runs those for 124, 125, 129 and 132, adding CREDIT_FEATURE, NEXT_OPEN_TIME, STATE
		// and PHONE_NO.
		if(oldVersion < 116){
			database.execSQL(TABLE_DDL);
		}
		if(oldVersion < 117){
			updradeDB(database, "ALTER TABLE "+TABLE_NAME+" ADD COLUMN "+COL_LONGITUDE+" DOUBLE");
			updradeDB(database, "ALTER TABLE "+TABLE_NAME+" ADD COLUMN "+COL_LATTITUDE+" DOUBLE");
			updradeDB(database, "ALTER TABLE "+TABLE_NAME+" ADD COLUMN "+COL_DEL_TYPE_DINEIN+" TEXT");
			updradeDB(database, "ALTER TABLE "+TABLE_NAME+" ADD COLUMN "+COL_DEL_TYPE_CARRYOUT+" TEXT");
			updradeDB(database, "ALTER TABLE "+TABLE_NAME+" ADD COLUMN "+COL_DEL_TYPE_DELIVERY+" TEXT");
			updradeDB(database, "ALTER TABLE "+TABLE_NAME+" ADD COLUMN "+COL_DISTANCE2REST+" FLOAT");
			updradeDB(database, "ALTER TABLE "+TABLE_NAME+" ADD COLUMN "+COL_CUISINE+" TEXT");
	   }
		if(oldVersion < 122){
			updradeDB(database, "ALTER TABLE "+TABLE_NAME+" ADD COLUMN "+COL_REST_OPEN_STATUS+" TEXT DEFAULT 'Y'");
		}
		if(oldVersion < 124){
			updradeDB(database, "ALTER TABLE "+TABLE_NAME+" ADD COLUMN "+COL_CREDIT_FEATURE+" TEXT DEFAULT 'N'");
	   }
		if(oldVersion < 125){
			updradeDB(database, "ALTER TABLE "+TABLE_NAME+" ADD COLUMN "+COL_NEXT_OPEN_TIME+" TEXT");
		}
		if(oldVersion < 129){
			updradeDB(database, "ALTER TABLE "+TABLE_NAME+" ADD COLUMN "+COL_STATE+" TEXT");
		}
		if(oldVersion < 132){
			updradeDB(database, "ALTER TABLE "+TABLE_NAME+" ADD COLUMN "+COL_PHONE_NO+" TEXT");
	   }
		
		// Runs after every upgrade, whatever blocks ran, and stores -1 as the last sync time.
		updatelastSyncTime(-1L);
	}
	
	/**
	 * Writes every column except _id, which SQLite assigns. LASTMODIFIED_TIME is filled from the
	 * object's last-visited time. The int result is whatever the inherited createRecord returns.
	 */
	public int  createRecord(RestaurantDeploymentData rdd) {
		ContentValues values = new ContentValues();
		values.put(COL_DEPLOYMENT_ID, rdd.getDeploymentId());
		values.put(COL_FACILITY_ID, rdd.getFacilityId());
		values.put(COL_RESTAURANT_ID, rdd.getRestaurantId());
		values.put(COL_BUSINESS_TAG, rdd.getBusinessTag());
		values.put(COL_SERVER_URL, rdd.getServerUrl());
		values.put(COL_CITY, rdd.getCity());
		values.put(COL_AREA, rdd.getArea());
		values.put(COL_FILTERS, rdd.getFilters());
		values.put(COL_REST_USER_ID, rdd.getRestUserId());
		values.put(COL_ZIPCODE, rdd.getZipcode());
		values.put(COL_LONGITUDE, rdd.getLng());
		values.put(COL_LATTITUDE, rdd.getLat());
		values.put(COL_DEL_TYPE_DINEIN, rdd.getDinIn());
		values.put(COL_DEL_TYPE_CARRYOUT, rdd.getCarryOut());
		values.put(COL_DEL_TYPE_DELIVERY, rdd.getDelivery());
		values.put(COL_DISTANCE2REST, rdd.getDistance2Restaurant());
		values.put(COL_CUISINE, rdd.getCuisines());
		values.put(COL_LASTMODIFIED_TIME, rdd.getLastVisitedTime());
		values.put(COL_REST_OPEN_STATUS, rdd.getRestOpenStatus());
		values.put(COL_CREDIT_FEATURE, rdd.getCreditFeature());
		values.put(COL_NEXT_OPEN_TIME, rdd.getNextOpenTime());
		values.put(COL_STATE, rdd.getState());
		values.put(COL_PHONE_NO, rdd.getPhoneNo());
		return createRecord(TABLE_NAME, values);
	}		
	    
	/**
	 * Sets the same columns as createRecord except LASTMODIFIED_TIME, so an existing row keeps its
	 * stored last-visited time through this update.
	 */
	public int  updateRestaurantDeploymentData(RestaurantDeploymentData rdd){
		ContentValues values = new ContentValues();
		values.put(COL_DEPLOYMENT_ID, rdd.getDeploymentId());
		values.put(COL_FACILITY_ID, rdd.getFacilityId());
		values.put(COL_RESTAURANT_ID, rdd.getRestaurantId());
		values.put(COL_BUSINESS_TAG, rdd.getBusinessTag());
		values.put(COL_SERVER_URL, rdd.getServerUrl());
		values.put(COL_CITY, rdd.getCity());
		values.put(COL_AREA, rdd.getArea());
		values.put(COL_FILTERS, rdd.getFilters());
		values.put(COL_REST_USER_ID, rdd.getRestUserId());
		values.put(COL_ZIPCODE, rdd.getZipcode());
		values.put(COL_LONGITUDE, rdd.getLng());
		values.put(COL_LATTITUDE, rdd.getLat());
		values.put(COL_DEL_TYPE_DINEIN, rdd.getDinIn());
		values.put(COL_DEL_TYPE_CARRYOUT, rdd.getCarryOut());
		values.put(COL_DEL_TYPE_DELIVERY, rdd.getDelivery());
		values.put(COL_DISTANCE2REST, rdd.getDistance2Restaurant());
		values.put(COL_CUISINE, rdd.getCuisines());
		values.put(COL_REST_OPEN_STATUS, rdd.getRestOpenStatus());
		values.put(COL_CREDIT_FEATURE, rdd.getCreditFeature());
		values.put(COL_NEXT_OPEN_TIME, rdd.getNextOpenTime());
		values.put(COL_STATE, rdd.getState());
		values.put(COL_PHONE_NO, rdd.getPhoneNo());
		
		// The id is put straight into the WHERE text. Every row with that deployment id is
		// changed, and the returned count is 0 when no row matches; no insert follows in that
		// case.
		String strFilter = COL_DEPLOYMENT_ID+"="+rdd.getDeploymentId();
		return DatabaseManager.getDatabase().update(TABLE_NAME,values, strFilter, null);
	}

	/**
	 * Keyed on RESTAURANT_ID rather than deployment id, so every deployment row of that restaurant
	 * gets the new status and next open time.
	 */
	public void updateRestOpenStatus(int restId, String restOpenStatus, String nextOpenTime){
		ContentValues values = new ContentValues();
		values.put(COL_REST_OPEN_STATUS, restOpenStatus);
		values.put(COL_NEXT_OPEN_TIME, nextOpenTime);
		DatabaseManager.getDatabase().update(TABLE_NAME,values, COL_RESTAURANT_ID+"="+restId, null);
	}

	/**
	 * Sets REST_USER_ID to 0 on every row, which empties the "LV" listing in
	 * getRestaurantDeploymentList because that listing requires REST_USER_ID > 0.
	 */
	public void resetLastVisitedRest() {
		ContentValues values = new ContentValues();
		values.put(COL_REST_USER_ID, 0);
		DatabaseManager.getDatabase().update(TABLE_NAME,values, null, null);
	}
	/**
	 * Zeroes the distance on every row, so until new distances are written all rows tie under the
	 * "SD" sort.
	 */
	public void resetDistance2Rest() {
		ContentValues values = new ContentValues();
		values.put(COL_DISTANCE2REST, 0);
		DatabaseManager.getDatabase().update(TABLE_NAME,values, null, null);
	}
	public void updateDistance2Rest(int deploymentId, float distance2Restaurant){
		ContentValues values = new ContentValues();
		values.put(COL_DISTANCE2REST, distance2Restaurant);
		DatabaseManager.getDatabase().update(TABLE_NAME,values, COL_DEPLOYMENT_ID+"="+deploymentId, null);
	}
	/**
	 * Setting a positive restUserId here is what makes a deployment appear in the "LV" listing,
	 * ordered by the given time.
	 */
	public void updateLastVisitedRest(int deploymentId, long lastModifiedTime, int restUserId){
		ContentValues values = new ContentValues();
		values.put(COL_LASTMODIFIED_TIME, lastModifiedTime);
		values.put(COL_REST_USER_ID, restUserId);
		DatabaseManager.getDatabase().update(TABLE_NAME,values, COL_DEPLOYMENT_ID+"="+deploymentId, null);
	}
	    	
	/**
	 * Builds a single query from optional filters that are all joined with AND, then appends the
	 * sort. Starting with "WHERE 1=1" lets each filter begin with " AND". A restaurantId of 0 or
	 * less means no restaurant filter.
	 */
	public ArrayList<RestaurantDeploymentData> getRestaurantDeploymentList(int restaurantId, String searchText,
																		   Set<String> cuisineTypes, Set<String> deliveryTypes, String sortType){
		Cursor cursor = null;
		ArrayList<RestaurantDeploymentData> objList = null;
		try{
			String sql = "SELECT * FROM "+TABLE_NAME+" WHERE 1=1 ";
			String strConCuisine = "";
			if(restaurantId > 0){
				sql = "SELECT * FROM "+TABLE_NAME+" WHERE 1=1 ";
				sql += " AND "+COL_RESTAURANT_ID+"="+restaurantId;
			}
			if(!AndroidAppUtil.isBlank(searchText)){
				// Only single quotes are doubled, which keeps the text inside the SQL literal. A %
				// or _ in the search text still acts as a LIKE wildcard.
				String escapedText = searchText.replaceAll("'","''");
				// Substring match across five columns; for example, the search "Park" returns a
				// row whose AREA is "Central Park" even if no other column contains it.
				sql += " AND ("+COL_BUSINESS_TAG+" LIKE '%"+escapedText+"%' OR "+COL_FILTERS+" LIKE '%"+escapedText+"%' OR "+COL_CITY+" LIKE '%"+escapedText+"%' OR "+COL_ZIPCODE+" LIKE '%"+escapedText+"%' OR "+COL_AREA+" LIKE '%"+escapedText+"%')";
			}
			// The cuisines are joined with OR inside one group; for example {"Thai","Indian"}
			// becomes (CUISINE LIKE '%Thai%' OR CUISINE LIKE '%Indian%'), so a row matches if it
			// contains any one of them.
			if(cuisineTypes != null && cuisineTypes.size() > 0){
				StringBuilder strbCon = new StringBuilder();
				boolean isFirst = true;
				for(String type : cuisineTypes){
					if(isFirst){ strbCon.append(COL_CUISINE).append(" LIKE '%"+type.replaceAll("'","''")+"%'"); isFirst=false;}
					else strbCon.append(" OR ").append(COL_CUISINE).append(" LIKE '%"+type.replaceAll("'","''")+"%'");
				}
				strConCuisine = strbCon.toString();
				sql += " AND ("+strConCuisine+")";
			}
			// The codes D, T and H map to the dine-in, carry-out and delivery flags and are joined
			// with OR. Other codes are ignored, so a set holding only unknown codes adds no
			// condition at all.
			if(deliveryTypes != null && deliveryTypes.size() > 0){
				String strConDateliveryType = "";
				if(deliveryTypes.contains("D")){//Dine-In
					strConDateliveryType = COL_DEL_TYPE_DINEIN+"='Y'";
				}
				if(deliveryTypes.contains("T")){//Take-Out/Carry Out
					if(AndroidAppUtil.isBlank(strConDateliveryType)){
						strConDateliveryType = COL_DEL_TYPE_CARRYOUT+"='Y'";
					}else{
						strConDateliveryType += " OR "+COL_DEL_TYPE_CARRYOUT+"='Y'";
					}
				}
				if(deliveryTypes.contains("H")){//Home Delivery
					if(AndroidAppUtil.isBlank(strConDateliveryType)){
						strConDateliveryType = COL_DEL_TYPE_DELIVERY+"='Y'";
					}else{
						strConDateliveryType += " OR "+COL_DEL_TYPE_DELIVERY+"='Y'";
					}
				}           
				if(!AndroidAppUtil.isBlank(strConDateliveryType)){
					sql += " AND ("+strConDateliveryType+")";
				}
			}			
			// A null or unknown sortType falls through to sorting by name, because
			// equalsIgnoreCase(null) is false.
			if("SD".equalsIgnoreCase(sortType)){//Sort by Distance	
				sql += " ORDER BY "+COL_DISTANCE2REST+" ASC";
			}else if("LV".equalsIgnoreCase(sortType)){//Last Visited
				// The "LV" branch adds a condition before ORDER BY; this works because the text is
				// still inside the WHERE clause at this point.
				sql += " AND "+COL_REST_USER_ID+" > 0 ORDER BY "+COL_LASTMODIFIED_TIME+" DESC";
			}else{//Name
				sql += " ORDER BY "+COL_BUSINESS_TAG+" ASC";
			}					
			cursor = DatabaseManager.getDatabase().rawQuery(sql, null);
			// The list is created only when there is a first row, so an empty result returns null
			// rather than an empty list.
			if(cursor.moveToFirst()){
				objList = new ArrayList<RestaurantDeploymentData>();
				do{
					RestaurantDeploymentData data = getRestaurantDeploymentData(cursor);
					objList.add(data);
				}while(cursor.moveToNext());
			}
		}finally{
			if(cursor != null) cursor.close();
		}
		return objList;
	}
		
	/**
	 * Returns the first matching row, or null when none matches. With no ORDER BY, which duplicate
	 * row comes first is up to SQLite.
	 */
	public RestaurantDeploymentData getRestaurantDeploymentData(int deploymentId){
		Cursor cursor = null;
		RestaurantDeploymentData result = null;
		try{
			String sql = "SELECT * FROM "+TABLE_NAME+" WHERE "+COL_DEPLOYMENT_ID+"="+deploymentId;
			cursor = DatabaseManager.getDatabase().rawQuery(sql, null);
			if(cursor.moveToFirst()){
				result = getRestaurantDeploymentData(cursor);		
			}
		}finally{
			if(cursor != null) cursor.close();
		}
		return result;
	}
	
	public ArrayList<String> getAvailableCityList(){
		Cursor cursor = null;
		ArrayList<String> result = new ArrayList<String>();
		try{
			// GROUP BY gives one entry for each distinct city. The list is empty, not null, when
			// the table has no rows.
			String sql = "SELECT "+COL_CITY+" FROM "+TABLE_NAME+" GROUP BY "+COL_CITY;
			cursor = DatabaseManager.getDatabase().rawQuery(sql, null);
			if(cursor.moveToFirst()){
				do{
					result.add(cursor.getString(0));
				}while(cursor.moveToNext());
			}
		}finally{
			if(cursor != null) cursor.close();
		}
		return result;
	}
    
	
	/**
	 * Maps restaurant id to business tag. When several deployments share a restaurant id, the row
	 * read last replaces the earlier entries.
	 */
	public Map<Integer,String> getRestaurantNameMap(){
		Cursor cursor = null;
		Map<Integer,String> result = new HashMap<Integer,String>();
		try{
			String sql = "SELECT "+COL_RESTAURANT_ID+","+COL_BUSINESS_TAG+" FROM "+TABLE_NAME;
			cursor = DatabaseManager.getDatabase().rawQuery(sql, null);
			if(cursor.moveToFirst()){
				do{
					result.put(cursor.getInt(cursor.getColumnIndex(COL_RESTAURANT_ID)),cursor.getString(cursor.getColumnIndex(COL_BUSINESS_TAG)));
				}while(cursor.moveToNext());
			}
		}finally{
			if(cursor != null) cursor.close();
		}
		return result;
	}
	
	/**
	 * True as soon as the table holds any row; LIMIT 1 stops SQLite from reading more than that.
	 */
	public boolean isMasterAppRestAvailable(){
		Cursor cursor = null;
		boolean result = false;
		try{
			String sql = "SELECT * FROM "+TABLE_NAME+" LIMIT 1";
			cursor = DatabaseManager.getDatabase().rawQuery(sql, null);
			if(cursor.moveToFirst()){
				result = true;
			}
		}finally{
			if(cursor != null) cursor.close();
		}
		return result;
	}
	
   public long getLastModifiedTime(int orderId){
		// Passes the argument unchanged, together with this table's name, to the inherited lookup.
		return getLastModifiedTime(orderId, TABLE_NAME);
	}

	public void deleteRestaurantDeploymentList() {
		// Removes all rows but leaves the stored sync time unchanged.
		DatabaseManager.getDatabase().delete(TABLE_NAME, null, null);
	}
	
	/**
	 * Looks up columns by name, so it works with SELECT * and with RD.* as long as every listed
	 * column is present in the cursor. The organization id is not stored in the table and is set
	 * to 2 for every row.
	 */
	private RestaurantDeploymentData getRestaurantDeploymentData(Cursor cursor){
		RestaurantDeploymentData data = new RestaurantDeploymentData();
		data.setAppDeploymentId(cursor.getInt(cursor.getColumnIndex("_id")));
		data.setDeploymentId(cursor.getInt(cursor.getColumnIndex(COL_DEPLOYMENT_ID)));		
		data.setOrgnizationId(2);
		data.setFacilityId(cursor.getInt(cursor.getColumnIndex(COL_FACILITY_ID)));
		data.setRestaurantId(cursor.getInt(cursor.getColumnIndex(COL_RESTAURANT_ID)));
		data.setBusinessTag(cursor.getString(cursor.getColumnIndex(COL_BUSINESS_TAG)));
		data.setServerUrl(cursor.getString(cursor.getColumnIndex(COL_SERVER_URL)));
		data.setCity(cursor.getString(cursor.getColumnIndex(COL_CITY)));
		data.setArea(cursor.getString(cursor.getColumnIndex(COL_AREA)));
		data.setFilters(cursor.getString(cursor.getColumnIndex(COL_FILTERS)));
		data.setRestUserId(cursor.getInt(cursor.getColumnIndex(COL_REST_USER_ID)));
		data.setLastVisitedTime(cursor.getLong(cursor.getColumnIndex(COL_LASTMODIFIED_TIME)));
		data.setZipcode(cursor.getString(cursor.getColumnIndex(COL_ZIPCODE)));	
		data.setLng(cursor.getDouble(cursor.getColumnIndex(COL_LONGITUDE)));
		data.setLat(cursor.getDouble(cursor.getColumnIndex(COL_LATTITUDE)));
		data.setDinIn(cursor.getString(cursor.getColumnIndex(COL_DEL_TYPE_DINEIN)));
		data.setCarryOut(cursor.getString(cursor.getColumnIndex(COL_DEL_TYPE_CARRYOUT)));
		data.setDelivery(cursor.getString(cursor.getColumnIndex(COL_DEL_TYPE_DELIVERY)));
		data.setDistance2Restaurant(cursor.getFloat(cursor.getColumnIndex(COL_DISTANCE2REST)));
		data.setCuisines(cursor.getString(cursor.getColumnIndex(COL_CUISINE)));
		data.setRestOpenStatus(cursor.getString(cursor.getColumnIndex(COL_REST_OPEN_STATUS)));
		data.setCreditFeature(cursor.getString(cursor.getColumnIndex(COL_CREDIT_FEATURE)));
		data.setNextOpenTime(cursor.getString(cursor.getColumnIndex(COL_NEXT_OPEN_TIME)));
		data.setState(cursor.getString(cursor.getColumnIndex(COL_STATE)));
		data.setPhoneNo(cursor.getString(cursor.getColumnIndex(COL_PHONE_NO)));
		return data;
	}
	
	
	/**
	 * Writes under the key "lastCyncTime" in the shared preferences opened with the inherited
	 * context.
	 */
	public void updatelastSyncTime(long lastSyncTime) {       
	    SharedPreference.getInstance(context).putLong("lastCyncTime", lastSyncTime);	        
	}


	public ArrayList<RestaurantDeploymentData> getFavouriteRestList() {
		Cursor cursor = null;
		ArrayList<RestaurantDeploymentData> objList = null;
		try{
				// RD.* keeps only this table's columns, so the mapper's names resolve without the
				// alias. A favourite restaurant with several deployments appears once per
				// deployment.
				String query = "SELECT RD.* FROM " + TABLE_NAME + " AS RD JOIN RESTAURANT_FAVOURITE AS RF" +
						" ON RD." + COL_RESTAURANT_ID + " = RF.RESTAURANT_ID";
							
			cursor = DatabaseManager.getDatabase().rawQuery(query, null);
			if(cursor.moveToFirst()){
				objList = new ArrayList<RestaurantDeploymentData>();
				do{
					RestaurantDeploymentData data = getRestaurantDeploymentData(cursor);
					objList.add(data);
				}while(cursor.moveToNext());
			}
		}finally{
			// Cleanup goes through the inherited releaseResoruces instead of closing the cursor
			// directly.
			releaseResoruces(cursor);
		}
		return objList;
	}
	
	/**
	 * Matches only the exact value 'Y'. Unlike the search and favourites methods, this returns an
	 * empty list when nothing matches.
	 */
	public ArrayList<RestaurantDeploymentData> getCreditSupportedRestNames(){
		ArrayList<RestaurantDeploymentData> result = new ArrayList<RestaurantDeploymentData>();
		Cursor cursor = null;
		String query = "SELECT * FROM "+TABLE_NAME+" WHERE "+COL_CREDIT_FEATURE+"='Y'";
		try{
			cursor = DatabaseManager.getDatabase().rawQuery(query, null);
			if(cursor.moveToFirst()){
				do{
					RestaurantDeploymentData rest = getRestaurantDeploymentData(cursor);
					result.add(rest);
				}while(cursor.moveToNext());
			}
		}finally{
			if(cursor != null) cursor.close();
		}
		return result;
	}

	public ArrayList<RestaurantDeploymentData> getVoucherSupportedRestNames(String restIdList){
		ArrayList<RestaurantDeploymentData> result = new ArrayList<RestaurantDeploymentData>();
		Cursor cursor = null;
		// restIdList is a comma-separated list. Each id is trimmed, blank entries are skipped, and
		// each remaining id is bound as a parameter. For example, " 4, ,7" gives IN (?,?) with the
		// arguments "4" and "7".
		String[] ids = restIdList == null ? new String[0] : restIdList.split(",");
		ArrayList<String> args = new ArrayList<String>();
		StringBuilder placeholders = new StringBuilder();
		for(String id : ids){
			String value = id.trim();
			if(value.length() == 0) continue;
			if(placeholders.length() > 0) placeholders.append(",");
			placeholders.append("?");
			args.add(value);
		}
		String query = "SELECT * FROM "+TABLE_NAME+" WHERE "+COL_RESTAURANT_ID+" IN ("+placeholders+")";
		try{
			cursor = DatabaseManager.getDatabase().rawQuery(query, args.toArray(new String[args.size()]));
			if(cursor.moveToFirst()){
				do{
					RestaurantDeploymentData rest = getRestaurantDeploymentData(cursor);
					result.add(rest);
				}while(cursor.moveToNext());
			}
		}finally{
			if(cursor != null) cursor.close();
		}
		return result;
	}

}
