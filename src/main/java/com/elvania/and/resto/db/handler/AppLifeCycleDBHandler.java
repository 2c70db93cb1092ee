/*
 * Keeps a log of app lifecycle events in one SQLite table. createAppLifecycleEntry stamps each
 * message with the current time and adds it as a row. getAppLifecycleData reads every row back as
 * LifeCycleData, and deleteAppLifeCycleData clears the table through the base handler's
 * deleteRecord.
 */
package com.elvania.and.resto.db.handler;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvania.and.resto.db.DatabaseManager;
import com.elvania.and.resto.vo.LifeCycleData;

import java.util.ArrayList;
import java.util.Date;

public class AppLifeCycleDBHandler extends CommonDBHandler {
	
	Context context;
	public static final String TABLE_NAME = "APP_LIFECYCLE_DATA";
	public static final String TABLE_DDL = "CREATE TABLE "+TABLE_NAME+" (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+"MESSAGE TEXT,"
					+"CREATED_TIME LONG,"
					+"TYPE TEXT"
					+")";

	public AppLifeCycleDBHandler(Context context) {
		super(context);
		
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(TABLE_DDL);
	}

	/**
	 * Runs no statements, so a column added to TABLE_DDL is not added here to a table that already
	 * exists.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

	public void createAppLifecycleEntry(String message, String type){
		// Milliseconds since the epoch, which getAppLifecycleData turns back into a Date.
		long currentTime = new Date().getTime();
		
		ContentValues cv = new ContentValues();
		cv.put("MESSAGE", message);
		cv.put("CREATED_TIME", currentTime);
		cv.put("TYPE", type);
		createRecord(TABLE_NAME, cv);
	}
	
	public ArrayList<LifeCycleData> getAppLifecycleData(){
		ArrayList<LifeCycleData> list = new ArrayList<LifeCycleData>();
		Cursor c = null;
		try{
			String sql = "SELECT * FROM "+TABLE_NAME;
			c = DatabaseManager.getDatabase().rawQuery(sql, null);
			if(c.moveToFirst()){
				do{
					LifeCycleData lcData = new LifeCycleData();
					// Columns are read by position, so this relies on SELECT * returning _id,
					// MESSAGE and CREATED_TIME in DDL order. TYPE is never read back.
					lcData.setId(c.getInt(0));
					lcData.setMessage(c.getString(1));
					lcData.setCreatedTime(new Date(c.getLong(2)));
					list.add(lcData);
				}while(c.moveToNext());
			}
		}finally{
			releaseResoruces(c);
		}
		return list;
	}
	
	public void deleteAppLifeCycleData(){
		deleteRecord(TABLE_NAME);
	}

}
