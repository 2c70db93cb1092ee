/*
 * Keeps restaurant calendars in a SQLite table: time windows, weekday values, delivery options, a
 * corporate delivery address and a preparation time. createCalenderRecord turns each Date into
 * epoch milliseconds for storage. getCalenderDataObj turns them back, through DateUtil for start,
 * end and order end, and through new Date for order start. getCalenderList builds its query from
 * optional filters. getCalenderIds4CorporateDelivery joins matching calendar ids into a comma
 * string for an IN clause. onUpgrade adds the columns that later versions need, then sets
 * LAST_MODIFIED_TIME to zero in every row, so getLastModifiedTime reports 0 until new rows arrive.
 */
package com.elvania.and.resto.db.handler;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.common.util.DateUtil;
import com.elvania.and.resto.db.DatabaseManager;
import com.elvania.and.resto.vo.CalenderData;

import java.util.ArrayList;
import java.util.Date;

/**
 * DB handler for menu calendar information
 */
public class CalenderDBHandler extends CommonDBHandler {

	public static final String TABLE_NAME = "RESTAURANT_CAL";

	/**
	 * Times are stored as epoch milliseconds, and the weekday and delivery option columns hold
	 * text values copied from CalenderData as they are.
	 */
	private static final String TABLE_DDL = "CREATE TABLE RESTAURANT_CAL (_id \t\t\t\t\t\t\tINTEGER PRIMARY KEY AUTOINCREMENT,CALENDAR_ID \t\t\t\t\tINTEGER,RESTAURANT_ID \t\t\t\tINTEGER,CALENDAR_TAG \t\t\t\tTEXT,START_TIME \t\t\t\t\tLONG,END_TIME \t\t\t\t\tLONG,ORDER_END_TIME \t\t\t\tLONG,CALENDAR_TYPE \t\t\t\tTEXT,SUNDAY\t\t\t\t\t\tTEXT,MONDAY\t\t\t\t\t\tTEXT,TUESDAY\t\t\t\t\t\tTEXT,WEDNESDAY\t\t\t\t\tTEXT,THURSDAY\t\t\t\t\t\tTEXT,FRIDAY\t\t\t\t\t\tTEXT,SATURDAY\t\t\t\t\t\tTEXT,DELIVERY_OPTION_DINEIN\t\tTEXT,DELIVERY_OPTION_CARRYOUT\t\tTEXT,DELIVERY_OPTION_DELIVERY\t\tTEXT,LAST_MODIFIED_TIME \t\t\tLONG,CORPORATE_DELIVERY_ADDRESS_ID  INTEGER,PREPARATION_TIME             INTEGER,ORDER_START_TIME             TEXT)";

	public CalenderDBHandler(Context context) {
		super(context);
	}	

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(TABLE_DDL);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVer, int newVer) {

		// Each block adds the columns of one version, so an upgrade from 103 runs all three blocks
		// and one from 130 runs only the 133 block. Going through updradeDB means a failing ALTER,
		// such as one for a column that already exists, does not stop the statements after it.
		if(oldVer < DB_VERSION_104) {
			updradeDB(db, "ALTER TABLE "+TABLE_NAME + " ADD COLUMN DELIVERY_OPTION_DINEIN TEXT");
			updradeDB(db, "ALTER TABLE "+TABLE_NAME + " ADD COLUMN DELIVERY_OPTION_CARRYOUT TEXT");
			updradeDB(db, "ALTER TABLE "+TABLE_NAME + " ADD COLUMN DELIVERY_OPTION_DELIVERY TEXT");
		}	 
		if(oldVer < DB_VERSION_124) {
			updradeDB(db, "ALTER TABLE "+TABLE_NAME + " ADD COLUMN ORDER_START_TIME TEXT");
		}
		if(oldVer < DB_VERSION_133) {
			updradeDB(db, "ALTER TABLE "+TABLE_NAME + " ADD COLUMN CORPORATE_DELIVERY_ADDRESS_ID  INTEGER");
			updradeDB(db, "ALTER TABLE "+TABLE_NAME + " ADD COLUMN PREPARATION_TIME   INTEGER");
		}
		// This runs on every upgrade, whatever the old and new versions are.
		resetLastModifiedTime(db);
	}   

	/**
	 * getStartTime, getEndTime, getOrderEndTime and getFirstOrderTime must not be null, since
	 * getTime() is called on each. The result is the new _id from createRecord, or -1 when SQLite
	 * rejects the insert.
	 */
	public int createCalenderRecord(CalenderData calenderData) {

		ContentValues recordValues = new ContentValues();

		recordValues.put("CALENDAR_ID", calenderData.getCalenderId());
		recordValues.put("RESTAURANT_ID", calenderData.getRestoId());
		recordValues.put("CALENDAR_TAG", calenderData.getCalenderTag());
		recordValues.put("START_TIME", calenderData.getStartTime().getTime());
		recordValues.put("END_TIME", calenderData.getEndTime().getTime());
		recordValues.put("ORDER_END_TIME", calenderData.getOrderEndTime().getTime());
		recordValues.put("CALENDAR_TYPE", calenderData.getCalenderType());
		recordValues.put("SUNDAY", calenderData.getSunday());
		recordValues.put("MONDAY", calenderData.getMonday());
		recordValues.put("TUESDAY", calenderData.getTuesday());
		recordValues.put("WEDNESDAY", calenderData.getWednesday());
		recordValues.put("THURSDAY", calenderData.getThursday());
		recordValues.put("FRIDAY", calenderData.getFriday());
		recordValues.put("SATURDAY", calenderData.getSaturday());
		recordValues.put("LAST_MODIFIED_TIME", calenderData.getLastModifiedTime());
		recordValues.put("DELIVERY_OPTION_DINEIN", calenderData.getDelOptionDineIn());
		recordValues.put("DELIVERY_OPTION_CARRYOUT", calenderData.getDelOptionCarryOut());
		recordValues.put("DELIVERY_OPTION_DELIVERY", calenderData.getDelOptionDelivery());
		recordValues.put("CORPORATE_DELIVERY_ADDRESS_ID", calenderData.getCorporateDelAddId());
		recordValues.put("ORDER_START_TIME", calenderData.getFirstOrderTime().getTime());
		recordValues.put("PREPARATION_TIME", calenderData.getPreparationTime());
		return createRecord(TABLE_NAME, recordValues);
	}

	/**
	 * Every filter is optional. A restaurantId of 5, a blank type, zero times, corporateAddId 0
	 * and allOrders false give "WHERE 1=1 AND  RESTAURANT_ID=5 AND CORPORATE_DELIVERY_ADDRESS_ID=0
	 * ORDER BY START_TIME ASC". Only calenderType is bound as a parameter.
	 */
	public  ArrayList<CalenderData> getCalenderList(int restaurantId, String calenderType, long startTime, long endTime, int corporateAddId, boolean allOrders) {
		Cursor cursor = null;
		ArrayList<CalenderData> calenderList = new ArrayList<CalenderData>();
		try {
			String sql = "SELECT * FROM "+ TABLE_NAME +" WHERE 1=1";
			if(restaurantId>0) {
				// This replaces the base query instead of appending to it, so it must stay ahead
				// of the other filters.
				sql = "SELECT * FROM "+ TABLE_NAME +" WHERE 1=1 AND  RESTAURANT_ID="+restaurantId;
			}

			String[] selectionArgs = null;
			if(!AndroidAppUtil.isBlank(calenderType)) {
				sql +=" AND CALENDAR_TYPE=?";
				selectionArgs = new String[] { calenderType };
			}

			// Both bounds must be positive. A zero in either one drops the time filter, and the
			// window test keeps only calendars lying wholly inside [startTime, endTime].
			if(startTime > 0 && endTime> 0) {
				sql +=" AND START_TIME >="+startTime;
				sql +=" AND END_TIME <="+endTime;
			}
						
			if(!allOrders) {
				if(corporateAddId > 0) {
					sql += " AND CORPORATE_DELIVERY_ADDRESS_ID="+corporateAddId;
				} else {
					// 0 stands for calendars with no corporate delivery address, so a non-positive
					// corporateAddId selects only those.
					sql += " AND CORPORATE_DELIVERY_ADDRESS_ID=0";
				}
			}
			sql +=" ORDER BY START_TIME ASC";
			cursor = DatabaseManager.getDatabase().rawQuery(sql, selectionArgs);
			if (cursor.moveToFirst()) {
				do {
					calenderList.add(getCalenderDataObj(cursor));
				} while (cursor.moveToNext());
			}
		} finally {
			releaseResoruces(cursor);
		}

		return calenderList;
	}

	/**
	 * CALENDAR_ID is not unique in the table, so the first matching row is returned, or null when
	 * none matches.
	 */
	public  CalenderData getCalenderData(int calenderId) {

		Cursor cursor = null;
		CalenderData calendarData = null;
		try {
			String sql = "SELECT * FROM "+ TABLE_NAME +" WHERE 1=1  AND  CALENDAR_ID="+calenderId;
			cursor = DatabaseManager.getDatabase().rawQuery(sql, null);
			if (cursor.moveToFirst()) {
				calendarData = getCalenderDataObj(cursor);
			}
		} finally {
			releaseResoruces(cursor);
		}
		return calendarData;
	}

	/**
	 * Calendars with ids 4 and 9 give "4,9", and no match gives an empty string. The address
	 * filter is always applied, so passing 0 selects calendars without a corporate address.
	 */
	public  String getCalenderIds4CorporateDelivery(int restaurantId, int corporateAddressId) {
		Cursor cursor = null;
		StringBuilder sb = new StringBuilder();
		try {
			String sql = "SELECT CALENDAR_ID FROM "+ TABLE_NAME +" WHERE 1=1";
			if(restaurantId > 0) {
				sql +=" AND RESTAURANT_ID="+restaurantId;
			}
			sql +=" AND CORPORATE_DELIVERY_ADDRESS_ID="+corporateAddressId;
			cursor = DatabaseManager.getDatabase().rawQuery(sql, null);
			if (cursor.moveToFirst()) {
				// The delimiter is empty on the first pass and a comma afterwards, which avoids a
				// leading or trailing comma.
				String delimit = "";
				do {
					sb.append(delimit);
					sb.append(cursor.getInt(0));
					delimit = ",";
				} while (cursor.moveToNext());
			}
		} finally {
			releaseResoruces(cursor);
		}
		return sb.toString();
	}

	
	/**
	 * Start, end and order end times go through DateUtil.getCalanderObject with the handler's
	 * context. ORDER_START_TIME becomes a Date straight from its stored milliseconds.
	 */
	private CalenderData getCalenderDataObj(Cursor cursor) {
		CalenderData calenderData = new CalenderData();
		calenderData.setCalenderId(cursor.getInt(cursor.getColumnIndex("CALENDAR_ID")));
		calenderData.setRestoId(cursor.getInt(cursor.getColumnIndex("RESTAURANT_ID")));
		calenderData.setCalenderTag(cursor.getString(cursor.getColumnIndex("CALENDAR_TAG")));
		calenderData.setStartTime(DateUtil.getCalanderObject(context, cursor.getLong(cursor.getColumnIndex("START_TIME"))).getTime());
		calenderData.setEndTime(DateUtil.getCalanderObject(context, cursor.getLong(cursor.getColumnIndex("END_TIME"))).getTime());
		calenderData.setOrderEndTime(DateUtil.getCalanderObject(context, cursor.getLong(cursor.getColumnIndex("ORDER_END_TIME"))).getTime());
		calenderData.setCalenderType(cursor.getString(cursor.getColumnIndex("CALENDAR_TYPE")));
		calenderData.setSunday(cursor.getString(cursor.getColumnIndex("SUNDAY")));	
		calenderData.setMonday(cursor.getString(cursor.getColumnIndex("MONDAY")));
		calenderData.setTuesday(cursor.getString(cursor.getColumnIndex("TUESDAY")));
		calenderData.setWednesday(cursor.getString(cursor.getColumnIndex("WEDNESDAY")));
		calenderData.setThursday(cursor.getString(cursor.getColumnIndex("THURSDAY")));
		calenderData.setFriday(cursor.getString(cursor.getColumnIndex("FRIDAY")));
		calenderData.setSaturday(cursor.getString(cursor.getColumnIndex("SATURDAY")));
		calenderData.setLastModifiedTime(cursor.getLong(cursor.getColumnIndex("LAST_MODIFIED_TIME")));
		calenderData.setDelOptionDineIn(cursor.getString(cursor.getColumnIndex("DELIVERY_OPTION_DINEIN")));
		calenderData.setDelOptionCarryOut(cursor.getString(cursor.getColumnIndex("DELIVERY_OPTION_CARRYOUT")));
		calenderData.setDelOptionDelivery(cursor.getString(cursor.getColumnIndex("DELIVERY_OPTION_DELIVERY")));
		calenderData.setFirstOrderTime(new Date(cursor.getLong(cursor.getColumnIndex("ORDER_START_TIME"))));
		calenderData.setCorporateDelAddId(cursor.getInt(cursor.getColumnIndex("CORPORATE_DELIVERY_ADDRESS_ID")));
		calenderData.setPreparationTime(cursor.getInt(cursor.getColumnIndex("PREPARATION_TIME")));
		return calenderData;
	}

	/**
	 * Deletes all calendars of the restaurant, or only those of calenderType when it is not blank,
	 * with the type bound as an argument.
	 */
	public void deleteCalenderData(String calenderType, int resoId) {

		String whereClause  = "RESTAURANT_ID="+resoId;
		String[] whereArgs = null;

		if(!AndroidAppUtil.isBlank(calenderType)) {
			whereClause +=" AND CALENDAR_TYPE=?";
			whereArgs = new String[] { calenderType };
		}

		DatabaseManager.getDatabase().delete(TABLE_NAME, whereClause, whereArgs);

	}

	public long getLastModifiedTime(int restaurantId) {
		return getLastModifiedTime(restaurantId, TABLE_NAME);
	}

	/**
	 * A null where clause updates every row of the table.
	 */
	private void resetLastModifiedTime(SQLiteDatabase db) {
		ContentValues values = new ContentValues();
		values.put("LAST_MODIFIED_TIME", 0);
		db.update(TABLE_NAME, values, null, null);
	}
}
