/*
 * Base class for the table handlers. It holds the Android context, the database version numbers
 * that subclasses compare against in onUpgrade, and helpers for insert, delete, update and
 * last-modified lookups. These helpers run on DatabaseManager.getDatabase(). updradeDB instead
 * uses the database passed in during an upgrade, where a failing statement is skipped.
 */
package com.elvania.and.resto.db.handler;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvania.and.resto.common.util.AndroidAppConstants;
import com.elvania.and.resto.db.DatabaseManager;

/**
 * Local DB specific handler class
 */
public abstract class CommonDBHandler implements IAppDBHandler, AndroidAppConstants {

	/**
	 * Subclasses compare the stored version with these values in onUpgrade, for example oldVer <
	 * DB_VERSION_133.
	 */
	public static final int DB_VERSION_1 = 1;
	public static final int DB_VERSION_2 = 2;
	public static final int DB_VERSION_3 = 3;
	public static final int DB_VERSION_4 = 4;
	public static final int DB_VERSION_100 = 100;
	public static final int DB_VERSION_101 = 101;
	public static final int DB_VERSION_102 = 102;
	public static final int DB_VERSION_103 = 103;
	public static final int DB_VERSION_104 = 104;
	public static final int DB_VERSION_105 = 105;
	public static final int DB_VERSION_106 = 106;
	public static final int DB_VERSION_107 = 107;
	public static final int DB_VERSION_108 = 108;
	public static final int DB_VERSION_109 = 109;
	public static final int DB_VERSION_110 = 110;
	public static final int DB_VERSION_111 = 111;
	public static final int DB_VERSION_112 = 112;
	public static final int DB_VERSION_113 = 113;
	public static final int DB_VERSION_114 = 114;
	public static final int DB_VERSION_115 = 115;
	public static final int DB_VERSION_116 = 116;
	public static final int DB_VERSION_117 = 117;
	public static final int DB_VERSION_118 = 118;
	public static final int DB_VERSION_119 = 119;
	public static final int DB_VERSION_120 = 120;
	public static final int DB_VERSION_121 = 121;
	public static final int DB_VERSION_122 = 122;
	public static final int DB_VERSION_123 = 123;
	public static final int DB_VERSION_124 = 124;
	public static final int DB_VERSION_125 = 125;
	public static final int DB_VERSION_126 = 126;
	public static final int DB_VERSION_127 = 127;
	public static final int DB_VERSION_128 = 128;
	public static final int DB_VERSION_129 = 129;
	public static final int DB_VERSION_130 = 130;
	public static final int DB_VERSION_131 = 131;
	public static final int DB_VERSION_132 = 132;
	public static final int DB_VERSION_133 = 133;
	public static final int DB_VERSION_134 = 134;
	public static final int DB_VERSION_135 = 135;

	/**
	 * Subclasses use this, for example CalenderDBHandler passes it to DateUtil when rebuilding
	 * dates.
	 */
	protected Context context;

	public CommonDBHandler(Context context) {
		this.context = context;
	}

	/**
	 * SQLiteDatabase.insert returns the new row id as a long, or -1 on failure, and it is narrowed
	 * to int here.
	 */
	protected int createRecord(String tableName, ContentValues recordValues) {
		return (int)DatabaseManager.getDatabase().insert(tableName, null, recordValues);
	}

	/**
	 * With no where clause, every row of the table is removed.
	 */
	protected  void deleteRecord(String tableName) {
		DatabaseManager.getDatabase().delete(tableName, null, null);
	}

	/**
	 * Sets one column to the value in every row of the table and returns how many rows changed.
	 */
	protected int updateRecord(String tableName, String column, String value) {
		ContentValues values = new ContentValues();
		values.put(column, value);
		return DatabaseManager.getDatabase().update(tableName, values, null, null);
	}

	/**
	 * The null check lets finally blocks call this even when rawQuery threw before the cursor was
	 * assigned.
	 */
	protected void releaseResoruces(Cursor cursor) {
		if(cursor != null) {
			cursor.close();
		}
	}

	/**
	 * Sorting in descending order and reading the first row gives the maximum, so rows with times
	 * 100 and 250 give 250. No rows gives 0. The table needs both a RESTAURANT_ID and a
	 * LAST_MODIFIED_TIME column.
	 */
	protected long getLastModifiedTime(int restaurantId, String tableName) {
		Cursor cursor = null;
		long lastModifiedTime = 0;
		try {
			String sql = "SELECT LAST_MODIFIED_TIME FROM "+tableName +" WHERE RESTAURANT_ID="+restaurantId;
			sql +=" ORDER BY LAST_MODIFIED_TIME DESC";
			cursor = DatabaseManager.getDatabase().rawQuery(sql, null);
			if (cursor.moveToFirst()) {
				lastModifiedTime = cursor.getLong(0);
			}
		} finally {
			releaseResoruces(cursor);
		}
		return lastModifiedTime;
	}

	/**
	 * Catching Throwable also swallows Errors as well as SQL exceptions, so the caller's upgrade
	 * carries on with its next statement.
	 */
	protected void updradeDB(SQLiteDatabase db, String sql) {
		try {
			db.execSQL(sql);
		} catch(Throwable t) {
			// failures of upgrade statements are ignored
		}
	}
}
