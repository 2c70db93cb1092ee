/*
 * Caches restaurant feedback entries in a local SQLite table. FeedbackData objects are written as
 * ContentValues, updated by their FEEDBACK_ID, and read back per restaurant, newest first, through
 * a shared cursor mapper. All access goes through DatabaseManager's database. The inherited
 * helpers supply the insert, the guarded ALTER step and the last-modified lookup for this table.
 */
package com.elvania.and.resto.db.handler;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvania.and.resto.db.DatabaseManager;
import com.elvania.and.resto.vo.FeedbackData;

import java.util.ArrayList;

public class FeedbackDBHandler extends CommonDBHandler {
	
	public static final String TABLE_NAME = "FEEDBACK_MASTER";
	
	private static final String TABLE_DDL = "CREATE TABLE "+TABLE_NAME+" ("+
	    "_id \t\t\t\tINTEGER PRIMARY KEY AUTOINCREMENT,"+
		"FEEDBACK_ID \t\tINTEGER,"+
		"RESTAURANT_ID \tINTEGER,"+
		"LINK_ID \t\t\tINTEGER,"+
		"PERSON_ID \t\tINTEGER,"+
		"FEEDBACK \t\tTEXT,"+
		"FEEDBACK_REPLY \tTEXT,"+
		"FULL_NAME \t\tTEXT,"+
		"EMAIL_ID \t\tTEXT,"+
		"CONTACTNO \t\tTEXT,"+
		"FB_TYPE \t\t\tTEXT,"+
		"RATING \t\t\tTEXT,"+
		"CREATED_TIME \tLONG,"+
		"LAST_MODIFIED_TIME LONG,"+
		"FB_STATUS \t\tTEXT)";
	
	public FeedbackDBHandler(Context context) {
		super(context);
	}

	@Override
	public void onCreate(SQLiteDatabase sqLiteDatabase) {
		sqLiteDatabase.execSQL(TABLE_DDL);
	}

	/**
	 * Steps key only on the old version: an install at 115 gets just the RATING column, and one at
	 * 116 or later runs neither step.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersionCode, int newVersionCode) {
		if(oldVersionCode<115){
			sqLiteDatabase.execSQL(TABLE_DDL);
		}
		if(oldVersionCode<116){
			updradeDB(sqLiteDatabase, "ALTER TABLE "+ FeedbackDBHandler.TABLE_NAME +" ADD COLUMN RATING TEXT");
		}
	}
	
	/**
	 * Inserts the fields of feedbackData with SQLite assigning _id, and returns the inherited
	 * createRecord's result.
	 */
	public int createFeedbackRecord(FeedbackData feedbackData){
		ContentValues values = new ContentValues();
		values.put("FEEDBACK_ID", feedbackData.getFeedbackId());
		values.put("RESTAURANT_ID", feedbackData.getRestaurantId());
		values.put("LINK_ID", feedbackData.getLinkId());
		values.put("PERSON_ID", feedbackData.getPersonId());
		values.put("FEEDBACK", feedbackData.getFeedback());
		values.put("FEEDBACK_REPLY", feedbackData.getFeedbackReply());
		values.put("EMAIL_ID", feedbackData.getEmailId());
		values.put("CONTACTNO", feedbackData.getContactNo());
		values.put("FB_TYPE", feedbackData.getFbType());
		values.put("FB_STATUS", feedbackData.getFbStatus());
		values.put("CREATED_TIME", feedbackData.getCreatedTime());
		values.put("LAST_MODIFIED_TIME", feedbackData.getLastModifiedTime());
		values.put("RATING", feedbackData.getRating());
		
		int id = createRecord(FeedbackDBHandler.TABLE_NAME, values);
		return id;
	}
 
	/**
	 * Matches on FEEDBACK_ID rather than the local _id, so FEEDBACK_ID itself is never changed
	 * here. The returned value is the number of rows SQLiteDatabase.update changed, not a row id;
	 * 0 means no stored entry has that FEEDBACK_ID.
	 */
	public int updateFeedbackRecord(FeedbackData feedbackData){
		ContentValues values = new ContentValues();
		values.put("RESTAURANT_ID", feedbackData.getRestaurantId());
		values.put("LINK_ID", feedbackData.getLinkId());
		values.put("PERSON_ID", feedbackData.getPersonId());
		values.put("FEEDBACK", feedbackData.getFeedback());
		values.put("FEEDBACK_REPLY", feedbackData.getFeedbackReply());
		values.put("EMAIL_ID", feedbackData.getEmailId());
		values.put("CONTACTNO", feedbackData.getContactNo());
		values.put("FB_TYPE", feedbackData.getFbType());
		values.put("FB_STATUS", feedbackData.getFbStatus());
		values.put("CREATED_TIME", feedbackData.getCreatedTime());
		values.put("LAST_MODIFIED_TIME", feedbackData.getLastModifiedTime());
		values.put("RATING", feedbackData.getRating());
		String where = "FEEDBACK_ID="+feedbackData.getFeedbackId();
		
		int id= DatabaseManager.getDatabase().update(FeedbackDBHandler.TABLE_NAME, values, where, null);
		return id;
	}

    /**
     * Returns a restaurant's entries with the largest LAST_MODIFIED_TIME first, or an empty list
     * when there are none. The list is returned from inside try, and the finally block still
     * closes the cursor afterwards.
     */
    public ArrayList<FeedbackData> getFeedbackList(int restaurantId) {
        Cursor cursor = null;
        try {
            String sql = "SELECT * FROM "+FeedbackDBHandler.TABLE_NAME+" WHERE RESTAURANT_ID="+restaurantId;
            sql += " ORDER BY LAST_MODIFIED_TIME DESC";
            cursor = DatabaseManager.getDatabase().rawQuery(sql, null);
            ArrayList<FeedbackData> feedbackList = new ArrayList<FeedbackData>();
            if (cursor.moveToFirst()) {
                do {
                    FeedbackData data = getFeedbackData(cursor);
                    feedbackList.add(data);
                } while(cursor.moveToNext());
            }
            return feedbackList;
        }finally {
            if(cursor!=null){
                cursor.close();
            }
        }
    }

    /**
     * Hands this table's name to the inherited lookup and passes custId through unchanged.
     */
    public long getLastModifiedTime(int custId){
        return getLastModifiedTime(custId, FeedbackDBHandler.TABLE_NAME);
    }

    /**
     * Removes all stored entries of one restaurant.
     */
    public void deleteFeedbacks(int restoId) {
        DatabaseManager.getDatabase().delete(FeedbackDBHandler.TABLE_NAME, "RESTAURANT_ID="+restoId, null);
    }

    /**
     * Fills a FeedbackData from the cursor's current row by column name, setting the local _id as
     * the app feedback id; the SELECT * in getFeedbackList supplies every column read here.
     */
    private FeedbackData getFeedbackData(Cursor cursor) {
        FeedbackData feedbackData = new FeedbackData();
        feedbackData.setAppFeedbackId(cursor.getInt(cursor.getColumnIndex("_id")));
        feedbackData.setFeedbackId(cursor.getInt(cursor.getColumnIndex("FEEDBACK_ID")));
        feedbackData.setRestaurantId(cursor.getInt(cursor.getColumnIndex("RESTAURANT_ID")));
        feedbackData.setLinkId(cursor.getInt(cursor.getColumnIndex("LINK_ID")));
        feedbackData.setPersonId(cursor.getInt(cursor.getColumnIndex("PERSON_ID")));
        feedbackData.setFeedback(cursor.getString(cursor.getColumnIndex("FEEDBACK")));
        feedbackData.setEmailId(cursor.getString(cursor.getColumnIndex("EMAIL_ID")));
        feedbackData.setContactNo(cursor.getString(cursor.getColumnIndex("CONTACTNO")));
        feedbackData.setFbType(cursor.getString(cursor.getColumnIndex("FB_TYPE")));
        feedbackData.setFbStatus(cursor.getString(cursor.getColumnIndex("FB_STATUS")));
        feedbackData.setCreatedTime(cursor.getLong(cursor.getColumnIndex("CREATED_TIME")));
        feedbackData.setFeedbackReply(cursor.getString(cursor.getColumnIndex("FEEDBACK_REPLY")));
        feedbackData.setLastModifiedTime(cursor.getLong(cursor.getColumnIndex("LAST_MODIFIED_TIME")));
        feedbackData.setRating(cursor.getString(cursor.getColumnIndex("RATING")));
        return feedbackData;
    }
}
