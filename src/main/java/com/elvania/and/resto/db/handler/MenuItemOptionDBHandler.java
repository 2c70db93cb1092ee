/*
 * Stores and reads restaurant menu item options in one SQLite table, where each row holds a
 * description, up to 25 option texts with 25 matching prices, and selection settings. onCreate
 * builds the current table from TABLE_DDL, and onUpgrade adds columns step by step to tables
 * created at older versions, so both must end with the same columns. createMenuItemOptionRecord
 * turns a MenuItemOptionData into ContentValues for insertion, and getMenuItemOptionObject turns a
 * cursor row back into one, so the column names in the DDL and in both mappers have to agree. The
 * queries and the delete use DatabaseManager.getDatabase(); onCreate, onUpgrade and
 * resetLastModifiedTime work only on the database handed to them.
 */
package com.elvania.and.resto.db.handler;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.resto.db.DatabaseManager;
import com.elvania.and.resto.vo.MenuItemOptionData;

import java.util.ArrayList;

/**
 * Keeps no instance fields of its own, only the two string constants. Inserts, upgrade steps,
 * cursor cleanup and the per-table timestamp lookup go through the inherited createRecord,
 * updradeDB, releaseResoruces and getLastModifiedTime.
 */
public class MenuItemOptionDBHandler extends CommonDBHandler {

    /**
     * Public, so other code can refer to the table by this name. Every query, update and delete
     * here, and the inherited helpers, receive it.
     */
    public static final String TABLE_NAME = "MENUITEM_OPTION_MASTER";

    /**
     * Full current schema, and the table gets every column at once. _id is the local autoincrement
     * key; MENU_OPTION_ID has no unique constraint, so several rows may share one. Any column
     * added here needs a matching ALTER step in onUpgrade, and the reverse also holds, or new and
     * upgraded databases will have different columns.
     */
    private static final String TABLE_DDL =  "CREATE TABLE "+TABLE_NAME+" (_id 			INTEGER PRIMARY KEY AUTOINCREMENT,"
            +"MENU_OPTION_ID			INTEGER,"
            +"MENU_ID 					INTEGER,"
            +"RESTAURANT_ID 			INTEGER,"
            +"OPTION_DESC 				TEXT,"
            +"OPTION_1 					TEXT,"
            +"OPTION_2 					TEXT,"
            +"OPTION_3 					TEXT,"
            +"OPTION_4 					TEXT,"
            +"OPTION_5 					TEXT,"
            +"OPTION_6 					TEXT,"
            +"OPTION_7 					TEXT,"
            +"OPTION_8 					TEXT,"
            +"OPTION_9 					TEXT,"
            +"OPTION_10 				TEXT,"
            +"OPTION_11 				TEXT,"
            +"OPTION_12 				TEXT,"
            +"OPTION_13 				TEXT,"
            +"OPTION_14 				TEXT,"
            +"OPTION_15 				TEXT,"
            +"OPTION_16				TEXT,"
            +"OPTION_17 				TEXT,"
            +"OPTION_18 				TEXT,"
            +"OPTION_19 				TEXT,"
            +"OPTION_20 				TEXT,"
            +"OPTION_21 				TEXT,"
            +"OPTION_22 				TEXT,"
            +"OPTION_23 				TEXT,"
            +"OPTION_24 				TEXT,"
            +"OPTION_25 				TEXT,"
            +"PRICE_1 					FLOAT,"
            +"PRICE_2 					FLOAT,"
            +"PRICE_3 					FLOAT,"
            +"PRICE_4 					FLOAT,"
            +"PRICE_5 					FLOAT,"
            +"PRICE_6					FLOAT,"
            +"PRICE_7 					FLOAT,"
            +"PRICE_8 					FLOAT,"
            +"PRICE_9 					FLOAT,"
            +"PRICE_10 				FLOAT,"
            +"PRICE_11 				FLOAT,"
            +"PRICE_12 				FLOAT,"
            +"PRICE_13 				FLOAT,"
            +"PRICE_14 				FLOAT,"
            +"PRICE_15 				FLOAT,"
            +"PRICE_16					FLOAT,"
            +"PRICE_17 				FLOAT,"
            +"PRICE_18 				FLOAT,"
            +"PRICE_19 				FLOAT,"
            +"PRICE_20 				FLOAT,"
            +"PRICE_21 				FLOAT,"
            +"PRICE_22 				FLOAT,"
            +"PRICE_23 				FLOAT,"
            +"PRICE_24 				FLOAT,"
            +"PRICE_25 				FLOAT,"
            +"STATUS 					TEXT,"
            +"SINGLE_SELECT 			TEXT,"
            +"DISP_SEQUENCE 			INTEGER,"
            +"PRICE_LBL 				TEXT,"
            +"MAX_SELECTION_NUMBER  		INTEGER,"
            +"LAST_MODIFIED_TIME 		LONG)";

    public MenuItemOptionDBHandler(Context context) {
        super(context);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The table built here already has every column that the onUpgrade steps add.
        db.execSQL(TABLE_DDL);
    }

    /**
     * Each version test is a separate if, not else-if, so an old database runs every later step in
     * order. For example, oldVersion 109 skips the 101, 102 and 108 blocks and then runs the 110,
     * 111, 114 and 132 blocks. A new step must use a threshold above 132 and go last. In SQLite,
     * columns added by ALTER TABLE without a default read as NULL in rows that already exist.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if(oldVersion < 101) {
            // Adds the first five price columns. This matches the first five OPTION columns that
            // the original table already had.
            String alterTxt = "ALTER TABLE "+TABLE_NAME+" ADD COLUMN PRICE_1 	FLOAT";
            updradeDB(db, alterTxt);
            alterTxt = "ALTER TABLE "+TABLE_NAME+" ADD COLUMN PRICE_2 	FLOAT";
            updradeDB(db, alterTxt);
            alterTxt = "ALTER TABLE "+TABLE_NAME+" ADD COLUMN PRICE_3 	FLOAT";
            updradeDB(db, alterTxt);
            alterTxt = "ALTER TABLE "+TABLE_NAME+" ADD COLUMN PRICE_4 	FLOAT";
            updradeDB(db, alterTxt);
            alterTxt = "ALTER TABLE "+TABLE_NAME+" ADD COLUMN PRICE_5 	FLOAT";
            updradeDB(db, alterTxt);
        }
        if(oldVersion < 102) {
            // SINGLE_SELECT is stored as TEXT, and createMenuItemOptionRecord and
            // getMenuItemOptionObject read and write it as a string.
            String alterTxt = "ALTER TABLE "+TABLE_NAME+" ADD COLUMN SINGLE_SELECT TEXT";
            updradeDB(db, alterTxt);
        }
        if(oldVersion < 108) {
            // Rows that exist before this step keep a NULL DISP_SEQUENCE, which affects their
            // place in the ordered list query.
            String alterTxt = "ALTER TABLE "+TABLE_NAME+" ADD COLUMN DISP_SEQUENCE INTEGER";
            updradeDB(db, alterTxt);
        }
        if(oldVersion < 110) {
            // Adds options 6 to 10 and then prices 6 to 10 in one step, keeping each option number
            // paired with a price column of the same number.
            String alterTxt = "ALTER TABLE "+TABLE_NAME+" ADD COLUMN OPTION_6 	TEXT";
            updradeDB(db, alterTxt);
            alterTxt = "ALTER TABLE "+TABLE_NAME+" ADD COLUMN OPTION_7 	TEXT";
            updradeDB(db, alterTxt);
            alterTxt = "ALTER TABLE "+TABLE_NAME+" ADD COLUMN OPTION_8 	TEXT";
            updradeDB(db, alterTxt);
            alterTxt = "ALTER TABLE "+TABLE_NAME+" ADD COLUMN OPTION_9 	TEXT";
            updradeDB(db, alterTxt);
            alterTxt = "ALTER TABLE "+TABLE_NAME+" ADD COLUMN OPTION_10 	TEXT";
            updradeDB(db, alterTxt);

            alterTxt = "ALTER TABLE "+TABLE_NAME+" ADD COLUMN PRICE_6 	FLOAT";
            updradeDB(db, alterTxt);
            alterTxt = "ALTER TABLE "+TABLE_NAME+" ADD COLUMN PRICE_7 	FLOAT";
            updradeDB(db, alterTxt);
            alterTxt = "ALTER TABLE "+TABLE_NAME+" ADD COLUMN PRICE_8 	FLOAT";
            updradeDB(db, alterTxt);
            alterTxt = "ALTER TABLE "+TABLE_NAME+" ADD COLUMN PRICE_9 	FLOAT";
            updradeDB(db, alterTxt);
            alterTxt = "ALTER TABLE "+TABLE_NAME+" ADD COLUMN PRICE_10 	FLOAT";
            updradeDB(db, alterTxt);
        }
        if(oldVersion < 111) {
            // Sets LAST_MODIFIED_TIME to 0 on every existing row as part of the same step that
            // adds PRICE_LBL. It runs on the db passed into onUpgrade.
            resetLastModifiedTime(db);
            String alterTxt = "ALTER TABLE "+TABLE_NAME+" ADD COLUMN PRICE_LBL 	TEXT";
            updradeDB(db, alterTxt);
        }

        if(oldVersion < 114) {
            // Adds the rest of the options, 11 to 25, and then the rest of the prices, 11 to 25,
            // which brings both groups up to the 25 in TABLE_DDL.
            String alterTxt = "ALTER TABLE "+TABLE_NAME+" ADD COLUMN OPTION_11	TEXT";
            updradeDB(db, alterTxt);
            alterTxt = "ALTER TABLE "+TABLE_NAME+" ADD COLUMN OPTION_12	TEXT";
            updradeDB(db, alterTxt);
            alterTxt = "ALTER TABLE "+TABLE_NAME+" ADD COLUMN OPTION_13	TEXT";
            updradeDB(db, alterTxt);
            alterTxt = "ALTER TABLE "+TABLE_NAME+" ADD COLUMN OPTION_14	TEXT";
            updradeDB(db, alterTxt);
            alterTxt = "ALTER TABLE "+TABLE_NAME+" ADD COLUMN OPTION_15 	TEXT";
            updradeDB(db, alterTxt);
            alterTxt = "ALTER TABLE "+TABLE_NAME+" ADD COLUMN OPTION_16	TEXT";
            updradeDB(db, alterTxt);
            alterTxt = "ALTER TABLE "+TABLE_NAME+" ADD COLUMN OPTION_17	TEXT";
            updradeDB(db, alterTxt);
            alterTxt = "ALTER TABLE "+TABLE_NAME+" ADD COLUMN OPTION_18 	TEXT";
            updradeDB(db, alterTxt);
            alterTxt = "ALTER TABLE "+TABLE_NAME+" ADD COLUMN OPTION_19 	TEXT";
            updradeDB(db, alterTxt);
            alterTxt = "ALTER TABLE "+TABLE_NAME+" ADD COLUMN OPTION_20	TEXT";
            updradeDB(db, alterTxt);
            alterTxt = "ALTER TABLE "+TABLE_NAME+" ADD COLUMN OPTION_21 	TEXT";
            updradeDB(db, alterTxt);
            alterTxt = "ALTER TABLE "+TABLE_NAME+" ADD COLUMN OPTION_22 	TEXT";
            updradeDB(db, alterTxt);
            alterTxt = "ALTER TABLE "+TABLE_NAME+" ADD COLUMN OPTION_23 	TEXT";
            updradeDB(db, alterTxt);
            alterTxt = "ALTER TABLE "+TABLE_NAME+" ADD COLUMN OPTION_24 	TEXT";
            updradeDB(db, alterTxt);
            alterTxt = "ALTER TABLE "+TABLE_NAME+" ADD COLUMN OPTION_25 	TEXT";
            updradeDB(db, alterTxt);

            alterTxt = "ALTER TABLE "+TABLE_NAME+" ADD COLUMN PRICE_11 	FLOAT";
            updradeDB(db, alterTxt);
            alterTxt = "ALTER TABLE "+TABLE_NAME+" ADD COLUMN PRICE_12 	FLOAT";
            updradeDB(db, alterTxt);
            alterTxt = "ALTER TABLE "+TABLE_NAME+" ADD COLUMN PRICE_13 	FLOAT";
            updradeDB(db, alterTxt);
            alterTxt = "ALTER TABLE "+TABLE_NAME+" ADD COLUMN PRICE_14		FLOAT";
            updradeDB(db, alterTxt);
            alterTxt = "ALTER TABLE "+TABLE_NAME+" ADD COLUMN PRICE_15 	FLOAT";
            updradeDB(db, alterTxt);
            alterTxt = "ALTER TABLE "+TABLE_NAME+" ADD COLUMN PRICE_16 	FLOAT";
            updradeDB(db, alterTxt);
            alterTxt = "ALTER TABLE "+TABLE_NAME+" ADD COLUMN PRICE_17 	FLOAT";
            updradeDB(db, alterTxt);
            alterTxt = "ALTER TABLE "+TABLE_NAME+" ADD COLUMN PRICE_18 	FLOAT";
            updradeDB(db, alterTxt);
            alterTxt = "ALTER TABLE "+TABLE_NAME+" ADD COLUMN PRICE_19 	FLOAT";
            updradeDB(db, alterTxt);
            alterTxt = "ALTER TABLE "+TABLE_NAME+" ADD COLUMN PRICE_20 	FLOAT";
            updradeDB(db, alterTxt);
            alterTxt = "ALTER TABLE "+TABLE_NAME+" ADD COLUMN PRICE_21 	FLOAT";
            updradeDB(db, alterTxt);
            alterTxt = "ALTER TABLE "+TABLE_NAME+" ADD COLUMN PRICE_22 	FLOAT";
            updradeDB(db, alterTxt);
            alterTxt = "ALTER TABLE "+TABLE_NAME+" ADD COLUMN PRICE_23 	FLOAT";
            updradeDB(db, alterTxt);
            alterTxt = "ALTER TABLE "+TABLE_NAME+" ADD COLUMN PRICE_24 	FLOAT";
            updradeDB(db, alterTxt);
            alterTxt = "ALTER TABLE "+TABLE_NAME+" ADD COLUMN PRICE_25 	FLOAT";
            updradeDB(db, alterTxt);
        }
        if(oldVersion < 132) {
            // Last step so far. After it, an upgraded table has the same columns as one built from
            // TABLE_DDL.
            String alterTxt = "ALTER TABLE "+TABLE_NAME+" ADD COLUMN MAX_SELECTION_NUMBER INTEGER ";
            updradeDB(db, alterTxt);
        }
    }

    /**
     * Fills every column except _id, which SQLite assigns, and hands the values to the inherited
     * createRecord. The puts are grouped in the same order as the upgrade steps. A column added to
     * the schema must also get a put here, or it stays NULL for new rows.
     */
    public void createMenuItemOptionRecord(MenuItemOptionData obj) {
        ContentValues values = new ContentValues();
        values.put("MENU_OPTION_ID", obj.getMenuOptionId());
        values.put("MENU_ID", obj.getMenuId());
        values.put("RESTAURANT_ID", obj.getRestoId());
        values.put("OPTION_DESC", obj.getOptionDesc());
        values.put("OPTION_1", obj.getOption1());
        values.put("OPTION_2", obj.getOption2());
        values.put("OPTION_3", obj.getOption3());
        values.put("OPTION_4", obj.getOption4());
        values.put("OPTION_5", obj.getOption5());
        values.put("STATUS", obj.getStatus());
        // The timestamp comes from the data object as given. It is not set from the clock here.
        values.put("LAST_MODIFIED_TIME", obj.getLastModifiedTime());
        values.put("PRICE_1", obj.getOptionPrice1());
        values.put("PRICE_2", obj.getOptionPrice2());
        values.put("PRICE_3", obj.getOptionPrice3());
        values.put("PRICE_4", obj.getOptionPrice4());
        values.put("PRICE_5", obj.getOptionPrice5());
        values.put("SINGLE_SELECT", obj.getSingleSelect());
        values.put("DISP_SEQUENCE", obj.getDisplaySequence());

        values.put("OPTION_6", obj.getOption6());
        values.put("OPTION_7", obj.getOption7());
        values.put("OPTION_8", obj.getOption8());
        values.put("OPTION_9", obj.getOption9());
        values.put("OPTION_10", obj.getOption10());
        values.put("PRICE_6", obj.getOptionPrice6());
        values.put("PRICE_7", obj.getOptionPrice7());
        values.put("PRICE_8", obj.getOptionPrice8());
        values.put("PRICE_9", obj.getOptionPrice9());
        values.put("PRICE_10", obj.getOptionPrice10());
        values.put("PRICE_LBL", obj.getPriceLbl());

        values.put("OPTION_11", obj.getOption11());
        values.put("OPTION_12", obj.getOption12());
        values.put("OPTION_13", obj.getOption13());
        values.put("OPTION_14", obj.getOption14());
        values.put("OPTION_15", obj.getOption15());
        values.put("OPTION_16", obj.getOption16());
        values.put("OPTION_17", obj.getOption17());
        values.put("OPTION_18", obj.getOption18());
        values.put("OPTION_19", obj.getOption19());
        values.put("OPTION_20", obj.getOption20());
        values.put("OPTION_21", obj.getOption21());
        values.put("OPTION_22", obj.getOption22());
        values.put("OPTION_23", obj.getOption23());
        values.put("OPTION_24", obj.getOption24());
        values.put("OPTION_25", obj.getOption25());
        values.put("PRICE_11", obj.getOptionPrice11());
        values.put("PRICE_12", obj.getOptionPrice12());
        values.put("PRICE_13", obj.getOptionPrice13());
        values.put("PRICE_14", obj.getOptionPrice14());
        values.put("PRICE_15", obj.getOptionPrice15());
        values.put("PRICE_16", obj.getOptionPrice16());
        values.put("PRICE_17", obj.getOptionPrice17());
        values.put("PRICE_18", obj.getOptionPrice18());
        values.put("PRICE_19", obj.getOptionPrice19());
        values.put("PRICE_20", obj.getOptionPrice20());
        values.put("PRICE_21", obj.getOptionPrice21());
        values.put("PRICE_22", obj.getOptionPrice22());
        values.put("PRICE_23", obj.getOptionPrice23());
        values.put("PRICE_24", obj.getOptionPrice24());
        values.put("PRICE_25", obj.getOptionPrice25());
        values.put("MAX_SELECTION_NUMBER", obj.getMaxSelectionNumber());

        createRecord(TABLE_NAME, values);
    }

    /**
     * The cursor must already be on a row; the caller moves it. Each column is found by name with
     * getColumnIndex, so the order of columns in the table does not matter. Every caller selects
     * all columns with SELECT *, so every name here is present.
     */
    private MenuItemOptionData getMenuItemOptionObject(Cursor cursor) {
        MenuItemOptionData obj = new MenuItemOptionData();
        obj.setMenuOptionId(cursor.getInt(cursor.getColumnIndex("MENU_OPTION_ID")));
        obj.setMenuId(cursor.getInt(cursor.getColumnIndex("MENU_ID")));
        obj.setRestoId(cursor.getInt(cursor.getColumnIndex("RESTAURANT_ID")));
        obj.setOptionDesc(cursor.getString(cursor.getColumnIndex("OPTION_DESC")));
        obj.setOption1(cursor.getString(cursor.getColumnIndex("OPTION_1")));
        obj.setOption2(cursor.getString(cursor.getColumnIndex("OPTION_2")));
        obj.setOption3(cursor.getString(cursor.getColumnIndex("OPTION_3")));
        obj.setOption4(cursor.getString(cursor.getColumnIndex("OPTION_4")));
        obj.setOption5(cursor.getString(cursor.getColumnIndex("OPTION_5")));
        obj.setStatus(cursor.getString(cursor.getColumnIndex("STATUS")));
        // Read as a long to match the LONG declaration and the long taken from getLastModifiedTime
        // in createMenuItemOptionRecord.
        obj.setLastModifiedTime(cursor.getLong(cursor.getColumnIndex("LAST_MODIFIED_TIME")));
        obj.setOptionPrice1(cursor.getFloat(cursor.getColumnIndex("PRICE_1")));
        obj.setOptionPrice2(cursor.getFloat(cursor.getColumnIndex("PRICE_2")));
        obj.setOptionPrice3(cursor.getFloat(cursor.getColumnIndex("PRICE_3")));
        obj.setOptionPrice4(cursor.getFloat(cursor.getColumnIndex("PRICE_4")));
        obj.setOptionPrice5(cursor.getFloat(cursor.getColumnIndex("PRICE_5")));
        obj.setSingleSelect(cursor.getString(cursor.getColumnIndex("SINGLE_SELECT")));
        obj.setDisplaySequence(cursor.getInt(cursor.getColumnIndex("DISP_SEQUENCE")));

        obj.setOption6(cursor.getString(cursor.getColumnIndex("OPTION_6")));
        obj.setOption7(cursor.getString(cursor.getColumnIndex("OPTION_7")));
        obj.setOption8(cursor.getString(cursor.getColumnIndex("OPTION_8")));
        obj.setOption9(cursor.getString(cursor.getColumnIndex("OPTION_9")));
        obj.setOption10(cursor.getString(cursor.getColumnIndex("OPTION_10")));
        obj.setOptionPrice6(cursor.getFloat(cursor.getColumnIndex("PRICE_6")));
        obj.setOptionPrice7(cursor.getFloat(cursor.getColumnIndex("PRICE_7")));
        obj.setOptionPrice8(cursor.getFloat(cursor.getColumnIndex("PRICE_8")));
        obj.setOptionPrice9(cursor.getFloat(cursor.getColumnIndex("PRICE_9")));
        obj.setOptionPrice10(cursor.getFloat(cursor.getColumnIndex("PRICE_10")));
        obj.setPriceLbl(cursor.getString(cursor.getColumnIndex("PRICE_LBL")));

        obj.setOption11(cursor.getString(cursor.getColumnIndex("OPTION_11")));
        obj.setOption12(cursor.getString(cursor.getColumnIndex("OPTION_12")));
        obj.setOption13(cursor.getString(cursor.getColumnIndex("OPTION_13")));
        obj.setOption14(cursor.getString(cursor.getColumnIndex("OPTION_14")));
        obj.setOption15(cursor.getString(cursor.getColumnIndex("OPTION_15")));
        obj.setOption16(cursor.getString(cursor.getColumnIndex("OPTION_16")));
        obj.setOption17(cursor.getString(cursor.getColumnIndex("OPTION_17")));
        obj.setOption18(cursor.getString(cursor.getColumnIndex("OPTION_18")));
        obj.setOption19(cursor.getString(cursor.getColumnIndex("OPTION_19")));
        obj.setOption20(cursor.getString(cursor.getColumnIndex("OPTION_20")));
        obj.setOption21(cursor.getString(cursor.getColumnIndex("OPTION_21")));
        obj.setOption22(cursor.getString(cursor.getColumnIndex("OPTION_22")));
        obj.setOption23(cursor.getString(cursor.getColumnIndex("OPTION_23")));
        obj.setOption24(cursor.getString(cursor.getColumnIndex("OPTION_24")));
        obj.setOption25(cursor.getString(cursor.getColumnIndex("OPTION_25")));

        obj.setOptionPrice11(cursor.getFloat(cursor.getColumnIndex("PRICE_11")));
        obj.setOptionPrice12(cursor.getFloat(cursor.getColumnIndex("PRICE_12")));
        obj.setOptionPrice13(cursor.getFloat(cursor.getColumnIndex("PRICE_13")));
        obj.setOptionPrice14(cursor.getFloat(cursor.getColumnIndex("PRICE_14")));
        obj.setOptionPrice15(cursor.getFloat(cursor.getColumnIndex("PRICE_15")));
        obj.setOptionPrice16(cursor.getFloat(cursor.getColumnIndex("PRICE_16")));
        obj.setOptionPrice17(cursor.getFloat(cursor.getColumnIndex("PRICE_17")));
        obj.setOptionPrice18(cursor.getFloat(cursor.getColumnIndex("PRICE_18")));
        obj.setOptionPrice19(cursor.getFloat(cursor.getColumnIndex("PRICE_19")));
        obj.setOptionPrice20(cursor.getFloat(cursor.getColumnIndex("PRICE_20")));
        obj.setOptionPrice21(cursor.getFloat(cursor.getColumnIndex("PRICE_21")));
        obj.setOptionPrice22(cursor.getFloat(cursor.getColumnIndex("PRICE_22")));
        obj.setOptionPrice23(cursor.getFloat(cursor.getColumnIndex("PRICE_23")));
        obj.setOptionPrice24(cursor.getFloat(cursor.getColumnIndex("PRICE_24")));
        obj.setOptionPrice25(cursor.getFloat(cursor.getColumnIndex("PRICE_25")));
        obj.setMaxSelectionNumber(cursor.getInt(cursor.getColumnIndex("MAX_SELECTION_NUMBER")));

        return obj;
    }

    /**
     * Returns every option row for one menu, sorted by display sequence, and gives an empty list,
     * never null, when none match. A non-blank priceLkupValue also keeps only rows whose PRICE_LBL
     * equals that value or equals the four-letter text null. A row whose PRICE_LBL is SQL NULL
     * matches neither test, because an = comparison with NULL is never true in SQL.
     */
    public ArrayList<MenuItemOptionData> getMenuItemOptionList(int menuId, String priceLkupValue) {
        Cursor cursor = null;
        try {
            String selectQuery = "SELECT * FROM "+TABLE_NAME+" WHERE MENU_ID="+menuId;
            // Doubling each single quote keeps the value inside its SQL string literal. For
            // example, Chef's becomes 'Chef''s' in the query.
            if(!AndroidAppUtil.isBlank(priceLkupValue)) {
                // Handle single quote in the value
                selectQuery = selectQuery + " AND (PRICE_LBL='"+priceLkupValue.replace("'", "''")+"' OR PRICE_LBL='null')";
            }
            // In SQLite, NULL sorts before any number in ascending order, so rows without a
            // DISP_SEQUENCE come first.
            selectQuery = selectQuery+" ORDER BY DISP_SEQUENCE ASC";
            cursor = DatabaseManager.getDatabase().rawQuery(selectQuery, null);
            ArrayList<MenuItemOptionData> list = new ArrayList<MenuItemOptionData>();
            // moveToFirst returns false for an empty result, so the do-while body never runs on a
            // cursor with no row.
            if (cursor.moveToFirst()) {
                do {
                    list.add(getMenuItemOptionObject(cursor));
                } while (cursor.moveToNext());
            }
            return list;
        } finally {
            // Runs after the return value is built, and also when the query throws. In that case
            // cursor may still be null when it is passed here.
            releaseResoruces(cursor);
        }
    }

    /**
     * True when at least one row has this MENU_ID, since moveToFirst succeeds only if the result
     * has a row. PRICE_LBL and STATUS are not checked, so this can be true while
     * getMenuItemOptionList with a price label returns an empty list.
     */
    public boolean isMenuOptionsAvailable(int menuId) {
        Cursor cursor = null;
        try {
            String selectQuery = "SELECT * FROM "+TABLE_NAME+" WHERE MENU_ID="+menuId;
            cursor = DatabaseManager.getDatabase().rawQuery(selectQuery, null);
            return cursor.moveToFirst();
        } finally {
            releaseResoruces(cursor);
        }
    }

    /**
     * Finds a row by MENU_OPTION_ID. A non-blank selectedMenuOption must also exactly equal one of
     * OPTION_1 to OPTION_25, and SQLite's default text comparison is case-sensitive. Returns the
     * first matching row or null. There is no ORDER BY, so when several rows match, the query does
     * not fix which one is returned.
     */
    public MenuItemOptionData getMenuItemOption(int menuOptionId, String selectedMenuOption) {
        Cursor cursor = null;

        try {
            String selectQuery = "SELECT * FROM "+TABLE_NAME+" WHERE MENU_OPTION_ID="+menuOptionId;
            if(!AndroidAppUtil.isBlank(selectedMenuOption)) {
                // Handle single quote in the values
                selectedMenuOption = selectedMenuOption.replace("'", "''");
                // The opening parenthesis after AND is closed only at the end of the OPTION_25
                // test, so the whole OR chain sits inside one group. Without it, AND would bind
                // only to OPTION_1. For example, with id 7 and Extra Cheese, a row with id 7 and
                // OPTION_9 equal to Extra Cheese matches.
                selectQuery = selectQuery+" AND (OPTION_1='"+selectedMenuOption+"' OR OPTION_2='"+selectedMenuOption+"' OR OPTION_3='"+selectedMenuOption
                        +"' OR OPTION_4='"+selectedMenuOption+"' OR OPTION_5='"+selectedMenuOption+"'";

                // Options 6 to 10, added in the 110 upgrade step, are included in the same OR
                // group.
                selectQuery = selectQuery+" OR OPTION_6='"+selectedMenuOption+"' OR OPTION_7='"+selectedMenuOption+"' OR OPTION_8='"+selectedMenuOption+"'"
                        +" OR OPTION_9='"+selectedMenuOption+"' OR OPTION_10='"+selectedMenuOption+"'";

                // Options 11 to 21, added in the 114 upgrade step. Each piece must keep its
                // leading space and closing quote, or the joined SQL breaks.
                selectQuery = selectQuery+" OR OPTION_11='"+selectedMenuOption+"' OR OPTION_12='"+selectedMenuOption+"' OR OPTION_13='"+selectedMenuOption+"'"
                        +" OR OPTION_14='"+selectedMenuOption+"' OR OPTION_15='"+selectedMenuOption+"' OR OPTION_16='"+selectedMenuOption
                        +"' OR OPTION_17='"+selectedMenuOption+"' OR OPTION_18='"+selectedMenuOption+"' OR OPTION_19='"+selectedMenuOption
                        +"' OR OPTION_20='"+selectedMenuOption+"' OR OPTION_21='"+selectedMenuOption+"'";
                // The last piece ends with the parenthesis that closes the group opened by AND.
                selectQuery = selectQuery+" OR OPTION_22='"+selectedMenuOption+"' OR OPTION_23='"+selectedMenuOption+"' OR OPTION_24='"+selectedMenuOption+"'"
                        +" OR OPTION_25='"+selectedMenuOption+"')";
            }

            cursor = DatabaseManager.getDatabase().rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                // Only the first row is mapped; any other matching rows are ignored.
                MenuItemOptionData obj = getMenuItemOptionObject(cursor);
                return obj;
            }
            return null;
        } finally {
            releaseResoruces(cursor);
        }
    }

    /**
     * Deletes by menu when menuId is positive; restoId is then ignored. Otherwise it deletes every
     * row of the restaurant. For example, menuId 0 with restoId 5 removes all rows whose
     * RESTAURANT_ID is 5. The delete count returned by SQLiteDatabase.delete is not used.
     */
    public void deleteAllMenuItemOptionData(int menuId, int restoId) {
        String whereClause;
        if(menuId > 0) {
            whereClause = "MENU_ID="+menuId;
        }else {
            whereClause = "RESTAURANT_ID="+restoId;
        }

        // Deletes directly through DatabaseManager's database rather than through an inherited
        // helper.
        DatabaseManager.getDatabase().delete(TABLE_NAME, whereClause, null);
    }

    /**
     * Passes this table's name to the inherited two-argument getLastModifiedTime. That helper
     * decides how the value is found for restoId.
     */
    public long getLastModifiedTime(int restoId) {
        return getLastModifiedTime(restoId, TABLE_NAME);
    }

    // Reset last modified time on all rows
    private void resetLastModifiedTime(SQLiteDatabase db) {
        // New value for one column
        ContentValues values = new ContentValues();
        // Goes through the db given to onUpgrade rather than DatabaseManager.getDatabase(). The
        // zero is written as an integer into a column declared LONG.
        values.put("LAST_MODIFIED_TIME", 0);

        // Update all rows
        db.update(TABLE_NAME,
                values,
                null,null);
    }
}
