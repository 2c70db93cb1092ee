/*
 * Stores restaurant banners and serves them back filtered by restaurant and by a display time
 * window. BANNER_ID is the key that updates and existence checks match on, while _id is the local
 * row key copied into the app banner id. getBannerList and getNewNotifCount apply the same date
 * filter. getBannerData maps one cursor row to a BannerData. getNewNotifCount counts rows whose
 * READ_STATUS is 'N'; that status is set on insert and by updateReadStatus.
 */
package com.elvania.and.resto.db.handler;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvania.and.resto.db.DatabaseManager;
import com.elvania.and.resto.vo.BannerData;

import java.util.ArrayList;

public class BannerDBHandler extends CommonDBHandler {

	public static final String TABLE_NAME = "BANNER_MASTER";
	private static final String TABLE_DDL = "CREATE TABLE "+TABLE_NAME+" ("
										+"_id 					INTEGER PRIMARY KEY AUTOINCREMENT,"
										+"BANNER_ID 			INTEGER,"
										+"RESTAURANT_ID 		INTEGER,"
										+"BANNER_HEADING 		TEXT,"
										+"BANNER_DESC 			TEXT,"
										+"BANNER_IMG 			TEXT,"
										+"START_DATE 			LONG,"
										+"END_DATE 			LONG,"
										+"CREATED_TIME			LONG,"
										+"LAST_MODIFIED_TIME	LONG,"
										+"BANNER_TYPE 			TEXT,"
										+"BANNER_BG_COLOR 		TEXT,"
										+"TEXT_SIZE 			INTEGER,"
										+"FONT_TYPE 			TEXT,"
										+"OPACITY 				FLOAT,"
										+"READ_STATUS 			TEXT,"
										+"NOTIF_TYPE 			TEXT,"
										+"BANNER_TXT_COLOR		TEXT"
										+")";
	
	public BannerDBHandler(Context context) {
		super(context);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(TABLE_DDL);
	}

	/**
	 * For oldVersion below 115 the table is created from TABLE_DDL. The later blocks are
	 * independent ifs that add columns; for example, oldVersion 120 runs only the 129 and 135
	 * blocks.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if(oldVersion < 115){
		db.execSQL(TABLE_DDL);
		}
		
		if(oldVersion < 117){
			updradeDB(db, "ALTER TABLE "+TABLE_NAME+" ADD COLUMN TEXT_SIZE INTEGER");
			updradeDB(db, "ALTER TABLE "+TABLE_NAME+" ADD COLUMN FONT_TYPE TEXT");
			updradeDB(db, "ALTER TABLE "+TABLE_NAME+" ADD COLUMN OPACITY FLOAT");
		}

		if(oldVersion < 129){
			updradeDB(db, "ALTER TABLE "+TABLE_NAME+" ADD COLUMN READ_STATUS TEXT");
			updradeDB(db, "ALTER TABLE "+TABLE_NAME+" ADD COLUMN NOTIF_TYPE TEXT");
		}

		if(oldVersion < 135){
			updradeDB(db, "ALTER TABLE "+TABLE_NAME+" ADD COLUMN BANNER_TXT_COLOR TEXT");
		}

	
	}
	
	/**
	 * Returns whatever the base handler's createRecord returns. BANNER_ID is not checked for
	 * duplicates here.
	 */
	public int createBannerRecord(BannerData banner){
		 ContentValues cv = new ContentValues();
		  cv.put("BANNER_ID", banner.getBannerId());
		  cv.put("RESTAURANT_ID", banner.getRestaurantId());
		  cv.put("BANNER_HEADING", banner.getBannerHeading());
		  cv.put("BANNER_DESC", banner.getBannerDesc());
		  cv.put("BANNER_IMG", banner.getBannerImg());
		  cv.put("START_DATE", banner.getStartDate());
		  cv.put("END_DATE", banner.getEndDate());
		  cv.put("CREATED_TIME", banner.getCreatedTime());
		  cv.put("BANNER_TYPE", banner.getBannerType());
		  cv.put("BANNER_BG_COLOR", banner.getBannerBgColor());
		  cv.put("BANNER_TXT_COLOR", banner.getBannerTxtColor());
		  cv.put("LAST_MODIFIED_TIME", banner.getLastModifiedTime());
		  cv.put("TEXT_SIZE", banner.getTextSize());
		  cv.put("FONT_TYPE", banner.getFontType());
		  cv.put("OPACITY", banner.getOpacity());
		  cv.put("READ_STATUS", banner.getReadStatus());
		  cv.put("NOTIF_TYPE", banner.getNotificationType());
		  return createRecord(TABLE_NAME, cv);
	}
	
	/**
	 * Matches rows on BANNER_ID and returns the number of rows changed, which is 0 when no row has
	 * that id. READ_STATUS and NOTIF_TYPE are not written, so an updated banner keeps its stored
	 * read status.
	 */
	public int updateBannerRecord(BannerData banner){
		 ContentValues cv = new ContentValues();
		  cv.put("BANNER_ID", banner.getBannerId());
		  cv.put("RESTAURANT_ID", banner.getRestaurantId());
		  cv.put("BANNER_HEADING", banner.getBannerHeading());
		  cv.put("BANNER_DESC", banner.getBannerDesc());
		  cv.put("BANNER_IMG", banner.getBannerImg());
		  cv.put("START_DATE", banner.getStartDate());
		  cv.put("END_DATE", banner.getEndDate());
		  cv.put("CREATED_TIME", banner.getCreatedTime());
		  cv.put("BANNER_TYPE", banner.getBannerType());
		  cv.put("BANNER_BG_COLOR", banner.getBannerBgColor());
		  cv.put("BANNER_TXT_COLOR", banner.getBannerTxtColor());
		  cv.put("LAST_MODIFIED_TIME", banner.getLastModifiedTime());
		  cv.put("TEXT_SIZE", banner.getTextSize());
		  cv.put("FONT_TYPE", banner.getFontType());
		  cv.put("OPACITY", banner.getOpacity());
		  String where = "BANNER_ID="+banner.getBannerId();
		  return DatabaseManager.getDatabase().update(TABLE_NAME, cv, where, null);
	}

	/**
	 * With no where clause this sets READ_STATUS on every banner row, whatever its restaurant.
	 */
	public void updateReadStatus(String readStatus){
		ContentValues cv = new ContentValues();
		cv.put("READ_STATUS", readStatus);
		DatabaseManager.getDatabase().update(TABLE_NAME, cv, null, null);
	}
	
	public ArrayList<BannerData> getBannerList(int restoId, long currentTimeInMillSec){
		ArrayList<BannerData> bannerList = new ArrayList<BannerData>();
		Cursor c = null;
		try{
			// Starting with 1=1 lets each filter be appended as an AND clause. restoId and the
			// time are numbers joined straight into the SQL.
			String sql = "SELECT * FROM "+TABLE_NAME+" WHERE 1=1";
			sql +=" AND RESTAURANT_ID="+restoId;
			
			// A row passes when START_DATE is 0 or the given time lies within START_DATE..END_DATE
			// inclusive. For example, START 1000 and END 2000 let time 1500 through but not 2500.
			// In SQLite || joins the two 0/1 results as text such as '01' or '10', and WHERE reads
			// any nonzero number as true, so here it acts as OR.
			sql += " AND ((START_DATE=0) || ("+currentTimeInMillSec+">=START_DATE AND "+currentTimeInMillSec+"<=END_DATE))";
			
			sql +=" ORDER BY CREATED_TIME DESC";
			c = DatabaseManager.getDatabase().rawQuery(sql, null);
			if(c.moveToFirst()){
				do{
					BannerData banner = getBannerData(c);
					bannerList.add(banner);
				}while(c.moveToNext());
			}
		}finally{
			if(c != null){
				c.close();
			}
		}
		return bannerList;
	}

	public int getNewNotifCount(int restoId, long currentTimeInMillSec){
		int newMsgCount = 0;
		Cursor c = null;
		try{
			// count() always yields one row, so the result is 0 when nothing matches. Rows with a
			// NULL BANNER_ID are not counted.
			String sql = "SELECT count(BANNER_ID) FROM "+TABLE_NAME+" WHERE 1=1";
			sql +=" AND RESTAURANT_ID="+restoId;
			
			// Only READ_STATUS 'N' counts as new; NULL or any other value is skipped.
			sql +=" AND READ_STATUS='N'";
			
			sql += " AND ((START_DATE=0) || ("+currentTimeInMillSec+">=START_DATE AND "+currentTimeInMillSec+"<=END_DATE))";
			c = DatabaseManager.getDatabase().rawQuery(sql, null);
			if(c.moveToFirst()){
				newMsgCount = c.getInt(0);
			}
		}finally{
			if(c != null){
				c.close();
			}
		}
		return newMsgCount;
	}
	
	public boolean isBannerExists(int bannerId){
		Cursor c = null;
		try{
			String sql = "SELECT BANNER_ID FROM "+TABLE_NAME+" WHERE BANNER_ID="+bannerId;
			c = DatabaseManager.getDatabase().rawQuery(sql, null);
			// True if at least one row has this BANNER_ID. The finally block closes the cursor
			// after moveToFirst has given its result.
			return c.moveToFirst();
		}finally{
			if(c != null){
				c.close();
			}
		}

	}

	/**
	 * Delegates to the base handler's lookup, passing this handler's table name.
	 */
	public long getLastModifiedTime(int bannerId){
		return getLastModifiedTime(bannerId, TABLE_NAME);
	}

	
	/**
	 * Maps only the cursor's current row and does not move the cursor, so getBannerList positions
	 * it before each call. Looking columns up by name keeps this independent of column order.
	 */
	private BannerData getBannerData(Cursor c){
		BannerData banner = new BannerData();
		banner.setAppBannerId(c.getInt(c.getColumnIndex("_id")));
		banner.setBannerId(c.getInt(c.getColumnIndex("BANNER_ID")));
		banner.setRestaurantId(c.getInt(c.getColumnIndex("RESTAURANT_ID")));
		banner.setBannerHeading(c.getString(c.getColumnIndex("BANNER_HEADING")));
		banner.setBannerDesc(c.getString(c.getColumnIndex("BANNER_DESC")));
		banner.setBannerImg(c.getString(c.getColumnIndex("BANNER_IMG")));
		banner.setStartDate(c.getLong(c.getColumnIndex("START_DATE")));
		banner.setEndDate(c.getLong(c.getColumnIndex("END_DATE")));
		banner.setCreatedTime(c.getLong(c.getColumnIndex("CREATED_TIME")));
		banner.setLastModifiedTime(c.getLong(c.getColumnIndex("LAST_MODIFIED_TIME")));
		banner.setBannerType(c.getString(c.getColumnIndex("BANNER_TYPE")));
		banner.setBannerBgColor(c.getString(c.getColumnIndex("BANNER_BG_COLOR")));
		banner.setBannerTxtColor(c.getString(c.getColumnIndex("BANNER_TXT_COLOR")));
		banner.setTextSize(c.getInt(c.getColumnIndex("TEXT_SIZE")));
		banner.setFontType(c.getString(c.getColumnIndex("FONT_TYPE")));
		banner.setOpacity(c.getFloat(c.getColumnIndex("OPACITY")));
		banner.setReadStatus(c.getString(c.getColumnIndex("READ_STATUS")));
		banner.setNotificationType(c.getString(c.getColumnIndex("NOTIF_TYPE")));
		return banner;
	}

}
