/*
 * Keeps geofence notification settings for restaurants in the GEOFENCE_DATA SQLite table, each row
 * holding a notification id, restaurant id, scheduler message, coupon code and radius. Callers add
 * rows with createGeofenceRecord, remove all rows for a restaurant with deleteGeofenceRecords, and
 * read either every row or the first row for one restaurant. Both readers run SQL on the handle
 * from DatabaseManager.getDatabase(), turn each cursor row into a GeoFenceData through
 * getNotifyObject, and release the cursor in a finally block.
 */
package com.elvania.and.resto.db.handler;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvania.and.resto.db.DatabaseManager;
import com.elvania.and.resto.vo.GeoFenceData;

import java.util.ArrayList;

public class GeoFenceDBHandler extends CommonDBHandler {

    public GeoFenceDBHandler(Context context) {
        super(context);
    }

    public static final String TABLE_NAME = "GEOFENCE_DATA";
    private static final String TABLE_DDL = "CREATE TABLE IF NOT EXISTS "+TABLE_NAME+" (" +
            "_id 					        INTEGER PRIMARY KEY AUTOINCREMENT," +
            "NOTIFICATION_ID 				INTEGER," +
            "RESTAURANT_ID 				    INTEGER," +
            "SCHEDULER_MSG 				    TEXT," +
            "COUPON_CODE 				    TEXT," +
            "GEOFENCE_RADIOUS               FLOAT" +
            ")";

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(TABLE_DDL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Running the same DDL here only creates the table when it is missing, because of IF NOT
        // EXISTS; an existing table keeps its rows and columns as they are.
        db.execSQL(TABLE_DDL);
    }

    public boolean createGeofenceRecord(GeoFenceData d) {
        ContentValues cv = new ContentValues();
        // _id is left out so SQLite assigns it through AUTOINCREMENT.
        cv.put("NOTIFICATION_ID", d.getNotificationId());
        cv.put("RESTAURANT_ID", d.getRestoId());
        cv.put("SCHEDULER_MSG", d.getSchedulerMsg());
        cv.put("COUPON_CODE", d.getCouponCode());
        cv.put("GEOFENCE_RADIOUS", d.getGeoFenceRadious());
        // Returns true only when the inherited createRecord reports a positive value.
        return createRecord(TABLE_NAME, cv) > 0;
    }

    public void deleteGeofenceRecords(int restoId) {
        // Removes every row for the restaurant, not just one; the id is passed as a bound
        // argument.
        DatabaseManager.getDatabase().delete(TABLE_NAME, "RESTAURANT_ID=?", new String[] {String.valueOf(restoId)});
    }

    public ArrayList<GeoFenceData> getGeoFenceNotificationList() {
        ArrayList<GeoFenceData> respList = new ArrayList<GeoFenceData>();
        Cursor mCursor = null;
        try {
            String sql = "SELECT * FROM "+TABLE_NAME;
            SQLiteDatabase db = DatabaseManager.getDatabase();
            mCursor = db.rawQuery(sql, null);
            // On an empty table moveToFirst is false, so the caller gets the empty list made above
            // rather than null.
            if (mCursor.moveToFirst()) {
                respList = new ArrayList();
                do {
                    GeoFenceData obj = getNotifyObject(mCursor);
                    respList.add(obj);
                } while (mCursor.moveToNext());
            }
        } finally {
            // Runs even when the query throws, so the cursor is released on every path.
            releaseResoruces(mCursor);
        }
        return respList;
    }

    /**
     * Columns are looked up by name, so the order of the SELECT * result does not matter; _id is
     * not copied into the object.
     */
    private GeoFenceData getNotifyObject(Cursor mCursor) {
        GeoFenceData resp = new GeoFenceData();
        resp.setNotificationId(mCursor.getInt(mCursor.getColumnIndex("NOTIFICATION_ID")));
        resp.setRestoId(mCursor.getInt(mCursor.getColumnIndex("RESTAURANT_ID")));
        resp.setSchedulerMsg(mCursor.getString(mCursor.getColumnIndex("SCHEDULER_MSG")));
        resp.setCouponCode(mCursor.getString(mCursor.getColumnIndex("COUPON_CODE")));
        resp.setGeoFenceRadious(mCursor.getFloat(mCursor.getColumnIndex("GEOFENCE_RADIOUS")));
        return resp;
    }

    /**
     * Returns only the first row found for the restaurant, or null when it has none.
     */
    public GeoFenceData getGeoFenceDataData(int restoId) {
        GeoFenceData mLoginObject = null;
        Cursor mCursor = null;
        try {
            String sql = "SELECT * FROM " + TABLE_NAME+" WHERE RESTAURANT_ID=" + restoId;
            SQLiteDatabase db = DatabaseManager.getDatabase();
            mCursor = db.rawQuery(sql, null);
            if (mCursor.moveToFirst()) {
                mLoginObject = getNotifyObject(mCursor);
            }
        } finally {
            releaseResoruces(mCursor);
        }
        return mLoginObject;
    }
}
