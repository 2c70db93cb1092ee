/*
 * Keeps menu categories for restaurants in the MENUCATEGORY_MASTER SQLite table, covering
 * descriptions, three price labels, image file, ordering, closing-deal limits and visibility
 * flags. Writes for both insert and update go through getCategoryContentValueObject, and every
 * read maps cursor rows back through getCategoryDataObject, so a new column must be added to the
 * DDL, the upgrade steps and both mappers. Readers build SQL on the shared handle from
 * DatabaseManager.getDatabase(), filtering per restaurant for menu screens, coupon lists and
 * closing-deal lookups, and release the cursor in finally. onUpgrade adds columns step by step
 * according to the old schema version.
 */
package com.elvania.and.resto.db.handler;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.db.DatabaseManager;
import com.elvania.and.resto.vo.MenuCategoryData;

import java.util.ArrayList;

public class MenuCategoryDBHandler extends CommonDBHandler {

    public static final String TABLE_NAME = "MENUCATEGORY_MASTER";

    /**
     * Full current schema, used on a fresh install; installs on older versions reach the same
     * columns through the onUpgrade steps.
     */
    private static final String TABLE_DDL = "CREATE TABLE "+TABLE_NAME+" (" +
            "_id 						INTEGER PRIMARY KEY AUTOINCREMENT," +
            "CATEGORY_ID 				INTEGER," +
            "RESTAURANT_ID 			    INTEGER," +
            "SHORT_DESC 				TEXT," +
            "LONG_DESC					TEXT," +
            "SEQUENCE 				    INTEGER," +
            "PRICE_LBL_1NAME			TEXT," +
            "PRICE_LBL_2NAME			TEXT," +
            "PRICE_LBL_3NAME			TEXT," +
            "PRICE_LBL_1DESC			TEXT," +
            "PRICE_LBL_2DESC			TEXT," +
            "PRICE_LBL_3DESC			TEXT," +
            "IMAGE_FILE 				TEXT," +
            "LAST_MODIFIED_TIME 		LONG," +
            "CLOSING_DEALS_LIMIT          INTEGER," +
            "CLOSING_DEALS_ORDER_LIMIT 	FLOAT," +
            "SHOW_IN_MENU_LIST 			TEXT DEFAULT 'Y'," +
            "SINGLE_SELECT_DEAL 			TEXT DEFAULT 'N'," +
            "USAGE_TYPE 				TEXT," +
            "CATEGORY_TYPE 			TEXT" +
            ")";

    public MenuCategoryDBHandler(Context context) {
        super(context);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(TABLE_DDL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // The version blocks are independent ifs, so they add up: upgrading from 126 runs all
        // three blocks in order, while upgrading from 130 runs only the last one.
        if(oldVersion < 127){
            updradeDB(db, "ALTER TABLE "+TABLE_NAME+" ADD COLUMN CLOSING_DEALS_LIMIT INTEGER");
            updradeDB(db, "ALTER TABLE "+TABLE_NAME+" ADD COLUMN CLOSING_DEALS_ORDER_LIMIT INTEGER");
            updradeDB(db, "ALTER TABLE "+TABLE_NAME+" ADD COLUMN SHOW_IN_MENU_LIST TEXT DEFAULT 'Y'");
        }

        if(oldVersion < 128){
            updradeDB(db, "ALTER TABLE MENUCATEGORY_MASTER ADD COLUMN SINGLE_SELECT_DEAL TEXT DEFAULT 'N'");
            updradeDB(db, "ALTER TABLE MENUCATEGORY_MASTER MODIFY COLUMN CLOSING_DEALS_ORDER_LIMIT FLOAT");
        }

        if(oldVersion < 132){
            // Upgraded rows get '' for USAGE_TYPE, while fresh installs have no default and store
            // NULL; the menu query therefore accepts both.
            updradeDB(db, "ALTER TABLE MENUCATEGORY_MASTER ADD COLUMN USAGE_TYPE TEXT DEFAULT ''");
        }
    }

    public void createMenuCategoryRecord(MenuCategoryData d) {
        // Any result from createRecord is discarded here.
        createRecord(TABLE_NAME, getCategoryContentValueObject(d));
    }

    public void updateMenuCategoryRecord(MenuCategoryData d) {
        ContentValues cv = getCategoryContentValueObject(d);
        // Matches on CATEGORY_ID alone, so every row with that id is rewritten, whatever its
        // restaurant.
        String whereClause = "CATEGORY_ID="+d.getCategoryId();
        DatabaseManager.getDatabase().update(TABLE_NAME, cv, whereClause, null);
    }

    /**
     * Shared by insert and update so both write the same column set; _id is never put, which
     * leaves it to AUTOINCREMENT.
     */
    private ContentValues getCategoryContentValueObject(MenuCategoryData d) {
        ContentValues cv =  new ContentValues();

        cv.put("CATEGORY_ID", d.getCategoryId());
        cv.put("RESTAURANT_ID", d.getRestoId());
        cv.put("SHORT_DESC", d.getShortDesc());
        cv.put("LONG_DESC", d.getLongDesc());
        cv.put("SEQUENCE", d.getSequence());
        cv.put("PRICE_LBL_1NAME", d.getPriceLbl1Name());
        cv.put("PRICE_LBL_2NAME", d.getPriceLbl2Name());
        cv.put("PRICE_LBL_3NAME", d.getPriceLbl3Name());
        cv.put("PRICE_LBL_1DESC", d.getPriceLbl1Desc());
        cv.put("PRICE_LBL_2DESC", d.getPriceLbl2Desc());
        cv.put("PRICE_LBL_3DESC", d.getPriceLbl3Desc());
        cv.put("IMAGE_FILE", d.getImageFile());
        cv.put("CATEGORY_TYPE", d.getCategoryType());
        cv.put("LAST_MODIFIED_TIME", d.getLastModifiedTime());
        cv.put("CLOSING_DEALS_LIMIT", d.getClosingDealDisplayLimit());
        cv.put("CLOSING_DEALS_ORDER_LIMIT", d.getClosingDealOrderLimit());
        cv.put("SHOW_IN_MENU_LIST", d.getShowInMenuList());
        cv.put("SINGLE_SELECT_DEAL", d.getSingleSelectDeal());
        cv.put("USAGE_TYPE", d.getUsageType());
        return cv;
    }

    public ArrayList<MenuCategoryData> getMenuCategoryList(int restoId, String subscType, boolean forCouponList) {
        ArrayList<MenuCategoryData> respList = new ArrayList<MenuCategoryData>();
        Cursor mCursor = null;
        try {
            String sql = "SELECT * FROM "+TABLE_NAME+" WHERE RESTAURANT_ID="+restoId;
            String[] selectionArgs = null;
            // For subscType "N" the CATEGORY_TYPE filter applies only when catering support is
            // neither "BT" nor "ON"; with "N" and "ON", for example, categories of every type are
            // returned. Any other subscType always filters on its own value.
            if("N".equals(subscType)) {
                if(!"BT".equals(RestoAppCache.getAppState(context).getCateringSupport())
                        && !"ON".equals(RestoAppCache.getAppState(context).getCateringSupport())) {
                    sql += " AND CATEGORY_TYPE=?";
                    // The type is bound as an argument instead of being joined into the SQL.
                    selectionArgs = new String[]{String.valueOf(subscType)};
                }
            } else {
                sql += " AND CATEGORY_TYPE=?";
                selectionArgs = new String[]{String.valueOf(subscType)};
            }
            // Coupon lists take only 'CP' categories, while normal menus take 'NL', NULL or ''
            // rows, which covers both fresh and upgraded schemas.
            if(forCouponList)
                sql += " AND USAGE_TYPE='CP'";
            else
                sql += " AND (USAGE_TYPE = 'NL' OR USAGE_TYPE IS NULL OR USAGE_TYPE = '') ";
            // Hidden categories are dropped from both list kinds.
            sql += " AND SHOW_IN_MENU_LIST = 'Y'";
            // Sorts by type descending first, then by SEQUENCE, so each type group keeps its own
            // ordering.
            sql += " ORDER BY CATEGORY_TYPE DESC,SEQUENCE ASC";

            SQLiteDatabase db = DatabaseManager.getDatabase();
            mCursor = db.rawQuery(sql, selectionArgs);
            if (mCursor.moveToFirst()) {
                do {
                    MenuCategoryData obj = getCategoryDataObject(mCursor);
                    respList.add(obj);
                } while (mCursor.moveToNext());
            }
        } finally {
            releaseResoruces(mCursor);
        }
        return respList;
    }

    /**
     * categoryIds is placed straight inside IN (...), so it must be a comma-separated list such as
     * "3,7", which gives IN (3,7). Unlike the other overload, this one returns null when nothing
     * matches.
     */
    public ArrayList<MenuCategoryData> getMenuCategoryList(int restoId, String subscType, String categoryIds) {
        ArrayList<MenuCategoryData> respList = null;
        Cursor mCursor = null;

        try {
            String sql = "SELECT * FROM "+TABLE_NAME+" WHERE CATEGORY_ID IN ("+categoryIds+")";
            sql += " ORDER BY CATEGORY_TYPE DESC,SEQUENCE ASC";

            SQLiteDatabase db = DatabaseManager.getDatabase();
            mCursor = db.rawQuery(sql, null);
            if (mCursor.moveToFirst()) {
                respList = new ArrayList();
                do {
                    MenuCategoryData obj = getCategoryDataObject(mCursor);
                    respList.add(obj);
                } while (mCursor.moveToNext());
            }
        } finally {
            releaseResoruces(mCursor);
        }
        return respList;
    }

    /**
     * Returns the first row with this CATEGORY_ID, or null when there is none.
     */
    public MenuCategoryData getMenuCategory(int categoryId) {
        MenuCategoryData resp = null;
        Cursor mCursor = null;
        try {
            String sql = "SELECT * FROM "+TABLE_NAME+" WHERE CATEGORY_ID="+categoryId;
            SQLiteDatabase db = DatabaseManager.getDatabase();
            mCursor = db.rawQuery(sql, null);
            if (mCursor.moveToFirst()) {
                resp = getCategoryDataObject(mCursor);
            }
        } finally {
            releaseResoruces(mCursor);
        }

        return resp;
    }

    /**
     * Returns every category of the restaurant with a positive closing-deal order limit, in no set
     * order; the list is empty, not null, when none qualify.
     */
    public ArrayList<MenuCategoryData> getCatList4Deals(int restoId) {
        ArrayList<MenuCategoryData> respList = new ArrayList<MenuCategoryData>();
        Cursor mCursor = null;
        try {
            String sql = "SELECT * FROM "+TABLE_NAME+" WHERE 1=1";
            sql += " AND RESTAURANT_ID="+restoId;
            sql += " AND CLOSING_DEALS_ORDER_LIMIT > 0";
            SQLiteDatabase db = DatabaseManager.getDatabase();
            mCursor = db.rawQuery(sql, null);
            if (mCursor.moveToFirst()) {
                do {
                    MenuCategoryData obj = getCategoryDataObject(mCursor);
                    respList.add(obj);
                } while (mCursor.moveToNext());
            }
        } finally {
            releaseResoruces(mCursor);
        }
        return respList;
    }

    /**
     * Picks the category with the highest threshold that the order total still reaches. With
     * limits 20, 50 and 100 and orderTotal 60, the rows for 20 and 50 pass, the descending sort
     * puts 50 first, and that row is returned. Returns null when no threshold is reached or none
     * matches the single-select flag.
     */
    public MenuCategoryData getMatchingClosingDealCategory(int restoId, boolean isSingleDeal, float orderTotal) {
        MenuCategoryData resp = null;
        Cursor mCursor = null;
        try {
            String sql = "SELECT * FROM "+TABLE_NAME+" WHERE 1=1";
            sql += " AND RESTAURANT_ID="+restoId;
            sql += " AND CLOSING_DEALS_ORDER_LIMIT > 0 AND CLOSING_DEALS_ORDER_LIMIT <= "+orderTotal;
            if (isSingleDeal){
                sql += " AND SINGLE_SELECT_DEAL='Y'";
            } else {
                sql += " AND SINGLE_SELECT_DEAL='N'";
            }
            sql += " ORDER BY CLOSING_DEALS_ORDER_LIMIT DESC";

            SQLiteDatabase db = DatabaseManager.getDatabase();
            mCursor = db.rawQuery(sql, null);
            if (mCursor.moveToFirst()) {
                resp = getCategoryDataObject(mCursor);
            }
        } finally {
            releaseResoruces(mCursor);
        }
        return resp;
    }

    /**
     * Removes every category of the restaurant.
     */
    public void deleteMenuCategories(int restoId){
        String sql = "RESTAURANT_ID="+restoId;
        SQLiteDatabase db = DatabaseManager.getDatabase();
        db.delete(TABLE_NAME, sql, null);
    }

    public void updateMenuCategoryImageFileName(int id, String fileName){
        ContentValues cv = new ContentValues();
        cv.put("IMAGE_FILE", fileName);
        // The id is matched against CATEGORY_ID, not _id.
        String whereClause = "CATEGORY_ID="+id;
        DatabaseManager.getDatabase().update(TABLE_NAME, cv, whereClause, null);
    }
 
    public boolean isMenuCategoryAvailable(int restoId) {
        Cursor mCursor = null;
        try {
            // LIMIT 2 keeps the scan short, since only whether any row exists is checked.
            String sql = "SELECT * FROM "+TABLE_NAME+" WHERE RESTAURANT_ID="+restoId+" LIMIT 2";
            SQLiteDatabase db = DatabaseManager.getDatabase();
            mCursor = db.rawQuery(sql, null);
            // The finally block still releases the cursor after this return value is computed.
            return mCursor.moveToFirst();
        } finally {
            releaseResoruces(mCursor);
        }
    }

    public long getLastModifiedTime(int restoId) {
        // Passes this table's name to the inherited lookup.
        return getLastModifiedTime(restoId, TABLE_NAME);
    }

    /**
     * Reads columns by name, so the mapping keeps working whatever column order the table has
     * after upgrades; _id is not read.
     */
    private MenuCategoryData getCategoryDataObject(Cursor mCursor) {
        MenuCategoryData resp = new MenuCategoryData();
        resp.setCategoryId(mCursor.getInt(mCursor.getColumnIndex("CATEGORY_ID")));
        resp.setRestoId(mCursor.getInt(mCursor.getColumnIndex("RESTAURANT_ID")));
        resp.setShortDesc(mCursor.getString(mCursor.getColumnIndex("SHORT_DESC")));
        resp.setLongDesc(mCursor.getString(mCursor.getColumnIndex("LONG_DESC")));
        resp.setSequence(mCursor.getInt(mCursor.getColumnIndex("SEQUENCE")));
        resp.setPriceLbl1Name(mCursor.getString(mCursor.getColumnIndex("PRICE_LBL_1NAME")));
        resp.setPriceLbl2Name(mCursor.getString(mCursor.getColumnIndex("PRICE_LBL_2NAME")));
        resp.setPriceLbl3Name(mCursor.getString(mCursor.getColumnIndex("PRICE_LBL_3NAME")));
        resp.setPriceLbl1Desc(mCursor.getString(mCursor.getColumnIndex("PRICE_LBL_1DESC")));
        resp.setPriceLbl2Desc(mCursor.getString(mCursor.getColumnIndex("PRICE_LBL_2DESC")));
        resp.setPriceLbl3Desc(mCursor.getString(mCursor.getColumnIndex("PRICE_LBL_3DESC")));
        resp.setImageFile(mCursor.getString(mCursor.getColumnIndex("IMAGE_FILE")));
        resp.setCategoryType(mCursor.getString(mCursor.getColumnIndex("CATEGORY_TYPE")));
        resp.setLastModifiedTime(mCursor.getLong(mCursor.getColumnIndex("LAST_MODIFIED_TIME")));
        resp.setClosingDealDisplayLimit(mCursor.getInt(mCursor.getColumnIndex("CLOSING_DEALS_LIMIT")));
        resp.setClosingDealOrderLimit(mCursor.getFloat(mCursor.getColumnIndex("CLOSING_DEALS_ORDER_LIMIT")));
        resp.setShowInMenuList(mCursor.getString(mCursor.getColumnIndex("SHOW_IN_MENU_LIST")));
        resp.setSingleSelectDeal(mCursor.getString(mCursor.getColumnIndex("SINGLE_SELECT_DEAL")));
        resp.setUsageType(mCursor.getString(mCursor.getColumnIndex("USAGE_TYPE")));
        return resp;
    }
}
