/*
 * Stores and reads the rows that link a restaurant's categories and menus to calendars, in one
 * local SQLite table. A write copies a CalCatAssociationData into column values and inserts them
 * through the shared createRecord helper. Each read builds a SQL string, runs it on the database
 * from DatabaseManager, maps rows with getCalCatAssociationDataObject, and closes the cursor in a
 * finally block. getCategoryIds4CorporateDelivery takes a comma-separated calendar id string, such
 * as the one CalenderDBHandler.getCalenderIds4CorporateDelivery builds.
 */
package com.elvania.and.resto.db.handler;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvania.and.resto.db.DatabaseManager;
import com.elvania.and.resto.vo.CalCatAssociationData;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * The mapping of the categories for a category calendar information
 */
public class CalCatAssociationDBHandler extends CommonDBHandler {

	public static final String TABLE_NAME = "CAL_CAT_ASSOCIATION";

	/**
	 * _id is the local row key that SQLite assigns, while ASSOCIATION_ID is a separate value taken
	 * from the data object, and lookups by association use ASSOCIATION_ID.
	 */
	private static final String TABLE_DDL = "CREATE TABLE CAL_CAT_ASSOCIATION (_id \t\t\t\t\t\tINTEGER PRIMARY KEY AUTOINCREMENT,ASSOCIATION_ID \t\t\tINTEGER,RESTAURANT_ID \t\t\tINTEGER,CATEGORY_ID \t\t\t\tINTEGER,MENU_ID\t\t\t\t\tINTEGER,CALENDAR_ID \t\t\t\tINTEGER,LAST_MODIFIED_TIME \t\tLONG)";

	public CalCatAssociationDBHandler(Context context) {
		super(context);
	}	

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(TABLE_DDL);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVer, int newVer) {
		// The table is created here only when the stored version is below 108, so an upgrade from
		// 107 creates it and one from 110 does not.
		if(oldVer < DB_VERSION_108) {
			db.execSQL(TABLE_DDL);
		}
	}                                                                               

	/**
	 * Each call inserts a new row and does not check for an existing ASSOCIATION_ID, so saving the
	 * same association twice gives two rows. The id returned by createRecord is dropped.
	 */
	public void createCatCalAssociationRecord(CalCatAssociationData calCatAssociationData) {

		ContentValues recordValues = new ContentValues();

		recordValues.put("ASSOCIATION_ID", calCatAssociationData.getAssociationId());
		recordValues.put("RESTAURANT_ID", calCatAssociationData.getRestaurantId());
		recordValues.put("CATEGORY_ID", calCatAssociationData.getCategoryId());
		recordValues.put("MENU_ID", calCatAssociationData.getMenuId());
		recordValues.put("CALENDAR_ID", calCatAssociationData.getCalendarId());
		recordValues.put("LAST_MODIFIED_TIME", calCatAssociationData.getLastModifiedTime());

		createRecord(TABLE_NAME, recordValues);
	}

	/**
	 * Returns every row matching both ids, in the order SQLite yields them, or an empty list when
	 * none match.
	 */
	public  ArrayList<CalCatAssociationData> getCatCalAssociationList(int restaurantId, int categoryId) {

		Cursor cursor = null;
		ArrayList<CalCatAssociationData> calCatAssociationList = new ArrayList<CalCatAssociationData>();
		try {
			// The constant 1=1 condition lets each filter be appended with a plain AND.
			String sql = "SELECT * FROM "+ TABLE_NAME +" WHERE 1=1";
			sql += " AND RESTAURANT_ID="+restaurantId;
			sql += " AND CATEGORY_ID="+categoryId;
			cursor = DatabaseManager.getDatabase().rawQuery(sql, null);

			if (cursor.moveToFirst()) {
				do {
					calCatAssociationList.add(getCalCatAssociationDataObject(cursor));
				} while (cursor.moveToNext());
			}
		} finally {
			releaseResoruces(cursor);
		}
		return calCatAssociationList;
	}	

	/**
	 * calendarIds is placed inside IN (...) as written, so it must be a comma-separated list of
	 * integers such as "3,7,12". The Set drops repeats, so a category linked to calendars 3 and 7
	 * is returned once.
	 */
	public Set<Integer> getCategoryIds4CorporateDelivery(String calendarIds) {
		Cursor cursor = null;
		Set<Integer> categoryIds = new HashSet<Integer>();
		try {
			String sql = "SELECT CATEGORY_ID FROM "+ TABLE_NAME +" WHERE 1=1";
			sql +=" AND CALENDAR_ID IN ("+calendarIds+")";
			cursor = DatabaseManager.getDatabase().rawQuery(sql, null);
			if (cursor.moveToFirst()) {
				do {
					categoryIds.add(cursor.getInt(0));
				} while (cursor.moveToNext());
			}
		} finally {
			releaseResoruces(cursor);
		}
		return categoryIds;
	}
	
	/**
	 * Only the first matching row is mapped, and the result is null when no row has this
	 * ASSOCIATION_ID.
	 */
	public CalCatAssociationData getCatCalAssociationdata(int associationId) {

		Cursor cursor = null;
		CalCatAssociationData calCatAssociationData = null;
		try {
			String sql = "SELECT * FROM "+ TABLE_NAME +" WHERE ASSOCIATION_ID="+associationId;
			cursor = DatabaseManager.getDatabase().rawQuery(sql, null);

			if (cursor.moveToFirst()) {
				calCatAssociationData = getCalCatAssociationDataObject(cursor);
			}
		} finally {
			releaseResoruces(cursor);
		}
		return calCatAssociationData;
	}

	/**
	 * Removes every association row of the restaurant, whatever its category or calendar.
	 */
	public void deleteCalCatAssociations(int restoId) {

		String whereClause  = "RESTAURANT_ID="+restoId;
		DatabaseManager.getDatabase().delete(TABLE_NAME, whereClause, null);
	}

	/**
	 * Gives the largest LAST_MODIFIED_TIME stored for the restaurant, or 0 when it has no rows.
	 */
	public long getLastModifiedTime(int restaurantId) {
		return getLastModifiedTime(restaurantId, TABLE_NAME);
	}

	/**
	 * Columns are looked up by name, so the column order of SELECT * does not matter. The local
	 * _id goes into appAssociationId, apart from the ASSOCIATION_ID value.
	 */
	private CalCatAssociationData getCalCatAssociationDataObject(Cursor cursor) {

		CalCatAssociationData calCatAssociationData = new CalCatAssociationData();
		calCatAssociationData.setAppAssociationId(cursor.getInt(cursor.getColumnIndex("_id")));
		calCatAssociationData.setAssociationId(cursor.getInt(cursor.getColumnIndex("ASSOCIATION_ID")));
		calCatAssociationData.setRestaurantId(cursor.getInt(cursor.getColumnIndex("RESTAURANT_ID")));
		calCatAssociationData.setCategoryId(cursor.getInt(cursor.getColumnIndex("CATEGORY_ID")));
		calCatAssociationData.setMenuId(cursor.getInt(cursor.getColumnIndex("MENU_ID")));
		calCatAssociationData.setCalendarId(cursor.getInt(cursor.getColumnIndex("CALENDAR_ID")));
		calCatAssociationData.setLastModifiedTime(cursor.getLong(cursor.getColumnIndex("LAST_MODIFIED_TIME")));
		return calCatAssociationData;
	}
	
}
