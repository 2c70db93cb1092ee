/*
 * Stores favourite restaurant ids as plain rows in one table; inserts, a set-valued read, an
 * existence check and the deletes all go through the database held by DatabaseManager.
 */
package com.elvania.and.resto.db.handler;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvania.and.resto.db.DatabaseManager;

import java.util.HashSet;
import java.util.Set;

public class FavoriteRestDBHandler extends CommonDBHandler {
	
	public static final String TABLE_NAME = "RESTAURANT_FAVOURITE";
	
	public static final String TABLE_DDL = "CREATE TABLE "+TABLE_NAME+" ("+
			"_id \t\t\t         INTEGER PRIMARY KEY AUTOINCREMENT, "+
            "RESTAURANT_ID \t\t INTEGER)";
	
	public FavoriteRestDBHandler(Context context) {
		super(context);
	}

	@Override
	public void onCreate(SQLiteDatabase sqLiteDatabase) {
		sqLiteDatabase.execSQL(TABLE_DDL);
	}

	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersionCode, int newVersionCode) {
        // The table first appears at version 119, so installs older than that create it here
        // instead of in onCreate.
        if(oldVersionCode<119){
            sqLiteDatabase.execSQL(TABLE_DDL);
        }

	}
    /**
     * RESTAURANT_ID has no unique constraint, so adding the same id twice stores two rows; the
     * inherited createRecord's result is dropped.
     */
    public void createRecord(int restaurantId){
        ContentValues values = new ContentValues();
        values.put("RESTAURANT_ID", restaurantId);
        createRecord(TABLE_NAME, values);
    }

    /**
     * Ids go into a HashSet, so duplicate rows collapse: rows 7, 7 and 9 give {7, 9}, and an empty
     * table gives an empty set.
     */
    public Set<Integer> getFavoriteRestaurantListMap() {
        Cursor cursor = null;
        Set<Integer> restaurantIdSet = new HashSet<>();
        try {
            String sql = "SELECT RESTAURANT_ID FROM "+TABLE_NAME;
            cursor = DatabaseManager.getDatabase().rawQuery(sql, null);

            if(cursor.moveToFirst()){
                do{
                    restaurantIdSet.add(cursor.getInt(cursor.getColumnIndex("RESTAURANT_ID")));
                } while(cursor.moveToNext());
            }
        }
        finally {
            releaseResoruces(cursor);
        }
        return restaurantIdSet;
    }

    /**
     * LIMIT 1 stops the query after the first row, since only whether any row exists matters.
     */
    public boolean isFavRestAvailable(){
        boolean isFavRestAvaialble = false;
        Cursor cursor = null;
        try{
            String sql = "SELECT * FROM "+TABLE_NAME+" LIMIT 1";
            cursor = DatabaseManager.getDatabase().rawQuery(sql, null);
            if(cursor.moveToFirst()){
                isFavRestAvaialble = true;
            }
        }finally {
            if(cursor!=null){
                cursor.close();
            }
        }
        return isFavRestAvaialble;
    }

    /**
     * Deletes every row with this id, duplicates included.
     */
    public void deleteFavoriteRest(int restaurantId) {
        String where = "RESTAURANT_ID="+restaurantId;
        DatabaseManager.getDatabase().delete(TABLE_NAME, where, null);
    }

    public void deleteAllFavoriteRest() {
        // The constant condition 1 holds for every row, so all rows are removed while the table
        // itself stays.
        String where = "1";
        DatabaseManager.getDatabase().delete(TABLE_NAME, where, null);
    }
}
