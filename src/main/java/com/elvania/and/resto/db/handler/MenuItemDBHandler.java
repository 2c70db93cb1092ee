/*
 * Stores menu items in the MENUITEM_MASTER SQLite table and reads them back as MenuItemData
 * objects. onCreate builds the full schema, while onUpgrade adds the columns that later schema
 * versions introduced to tables created earlier. Writes build their values with
 * getMenuContentValueObject. Reads that return items decode each row with getMenuItemDataObject,
 * whose category flag may be true only when the query joined MENUCATEGORY_MASTER and selected its
 * label and description columns. Every query runs on the shared database from DatabaseManager and
 * hands its cursor to releaseResoruces in a finally block.
 */
package com.elvania.and.resto.db.handler;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.db.DatabaseManager;
import com.elvania.and.resto.vo.MenuItemData;

import java.util.ArrayList;
import java.util.HashMap;

public class MenuItemDBHandler extends CommonDBHandler {

	public static final String TABLE_NAME = "MENUITEM_MASTER";

	/**
	 * Full current schema, used only for fresh installs; any column added here also needs a
	 * matching ALTER step in onUpgrade so existing tables gain it.
	 */
	private static final String TABLE_DDL =
		"CREATE TABLE " + TABLE_NAME + " (" +
		"_id 						INTEGER PRIMARY KEY AUTOINCREMENT," +
		"MENU_ID 					INTEGER," +
		"RESTAURANT_ID 				INTEGER," +
		"CATEGORY_ID 				INTEGER," +
		"SHORT_DESC 				TEXT," +
		"LONG_DESC					TEXT," +
		"SEQUENCE 					INTEGER," +
		"PRICE1						FLOAT," +
		"PRICE2						FLOAT," +
		"PRICE3						FLOAT," +
		"LAST_MODIFIED_TIME 		LONG," +
		"VNTYPE						TEXT," +
		"MIN_ORDER_QTY 				INTEGER," +
		"PREP_TIME_DAY              INTEGER," +
		"PREP_TIME_MINUTES 			INTEGER," +
		"SINGLE_SELECT			    TEXT," +
		"EXPIRATION_DATE 		    LONG," +
		"IMAGE_FILE 				TEXT," +
		"MAX_ORDER_QTY              INTEGER)";

	public MenuItemDBHandler(Context context) {
		super(context);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(TABLE_DDL);
	}


	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The checks are independent rather than else-if, so a table several versions behind
		// receives every missing column in turn; for example, oldVersion 120 skips the first block
		// but runs the 126, 127 and 131 blocks.
		if(oldVersion < 119) {
			updradeDB(db, "ALTER TABLE " + TABLE_NAME + " ADD COLUMN MIN_ORDER_QTY INTEGER");
		}
		if(oldVersion < 126) {
			updradeDB(db, "ALTER TABLE " + TABLE_NAME + " ADD COLUMN PREP_TIME_DAY INTEGER");
			updradeDB(db, "ALTER TABLE " + TABLE_NAME + " ADD COLUMN PREP_TIME_MINUTES INTEGER");
		}
		if(oldVersion < 127) {
			updradeDB(db, "ALTER TABLE " + TABLE_NAME + " ADD COLUMN SINGLE_SELECT TEXT");
			updradeDB(db, "ALTER TABLE " + TABLE_NAME + " ADD COLUMN EXPIRATION_DATE LONG");
		}
		if(oldVersion < 131) {
			updradeDB(db, "ALTER TABLE " + TABLE_NAME + " ADD COLUMN MAX_ORDER_QTY INTEGER");
		}
	}	
	
	
	public void createMenuItemRecord(MenuItemData data) {			
		createRecord(TABLE_NAME, getMenuContentValueObject(data));
	}
	
	/**
	 * Returns items grouped by CATEGORY_ID, with each list kept in cursor order; because HashMap
	 * keys are unordered, the category ordering from ORDER BY survives only inside each list. For
	 * example, rows with categories 5, 5, 7 yield {5:[a,b], 7:[c]}. An empty result gives an empty
	 * map, not null.
	 */
	public HashMap<Integer,ArrayList<MenuItemData>> getMenuItemList(int categoryId, int restoId, String specialItem,  String searchString, long currDate, boolean compainMeuList) {
		HashMap<Integer,ArrayList<MenuItemData>> menuItemDataMap = new HashMap<Integer,ArrayList<MenuItemData>>();
		Cursor cur = null;
		try {			
			String sql=null; 
			ArrayList<String> args = new ArrayList<String>();
			// A positive categoryId lists that category alone, without the join and without the
			// restaurant, type, search, usage or expiry filters.
			if(categoryId > 0) {
				 sql = "SELECT MI.* FROM " + TABLE_NAME + " MI " +
					"WHERE CATEGORY_ID=" + categoryId + 
					" ORDER BY MI.SEQUENCE ASC";
			} else {
				 sql = "SELECT MI.*,MC.SHORT_DESC AS CATEGORY_SHORT_DESC,MC.LONG_DESC AS CATEGORY_LONG_DESC,MC.PRICE_LBL_1NAME,MC.PRICE_LBL_2NAME,MC.PRICE_LBL_3NAME " +
					"FROM " + TABLE_NAME + " MI " +
					" JOIN MENUCATEGORY_MASTER MC ON MI.CATEGORY_ID = MC.CATEGORY_ID " +
					"WHERE MI.RESTAURANT_ID=" + restoId;
				 
				 // With specialItem "N" and catering support "BT" or "ON", no CATEGORY_TYPE filter
				 // is added, so every category type is returned; in all other cases only
				 // categories whose type equals specialItem are returned.
				 if("N".equals(specialItem)){
					 if("BT".equals(RestoAppCache.getAppState(context).getCateringSupport()) || "ON".equals(RestoAppCache.getAppState(context).getCateringSupport())) {
						 // Do nothing			             
					 } else {
						 sql+=" AND MC.CATEGORY_TYPE=?";
						 args.add(String.valueOf(specialItem));
					 } 
				 } else{
					 sql+=" AND MC.CATEGORY_TYPE=?";
					 args.add(String.valueOf(specialItem));
				 }
				 
				 if(!AndroidAppUtil.isBlank(searchString)){
					 sql+=" AND MI.SHORT_DESC LIKE ?";
					 // The search text is wrapped in wildcards and bound as an argument, so it
					 // matches anywhere inside SHORT_DESC.
					 args.add("%"+searchString+"%");
				 }
				 
				 sql+=" AND MC.SHOW_IN_MENU_LIST='Y' ";
				 // The flag splits the categories in two: true keeps only USAGE_TYPE 'CP', false
				 // keeps everything else.
				 if(compainMeuList) {
					 sql+=" AND MC.USAGE_TYPE='CP'";
				 } else{
					 sql+=" AND MC.USAGE_TYPE !='CP'";
				 }
				 
				 // An EXPIRATION_DATE of 0 means the item never expires; any other value must not
				 // be earlier than currDate. With currDate 1000, expiry 900 is dropped, while 0
				 // and 1000 are kept.
				 sql+=" AND (MI.EXPIRATION_DATE=0 OR MI.EXPIRATION_DATE >="+currDate+")";
				 
				 sql+=" ORDER BY MC.CATEGORY_TYPE DESC,MC.SEQUENCE ASC,MI.SEQUENCE ASC";				 
			}
			cur = DatabaseManager.getDatabase().rawQuery(sql, args.toArray(new String[0]));			
			
			if (cur.moveToFirst()) {
				MenuItemData menuItemData;				
				// Only the joined query selects the category label and description columns, so
				// they are read only when categoryId is not positive.
				boolean isAllItem = categoryId > 0 ? false : true;
				do {
					int categoryIdKey = cur.getInt(cur.getColumnIndex("CATEGORY_ID"));
					ArrayList<MenuItemData> menuItemDataList = menuItemDataMap.get(categoryIdKey);
					
					if(menuItemDataList == null) {
						menuItemDataList = new ArrayList<MenuItemData>();
					} 					
					menuItemData = getMenuItemDataObject(cur, isAllItem  ,false);				
					menuItemDataList.add(menuItemData);					
					// Putting the list back on every row is harmless for an existing key and is
					// what registers a newly created list.
					menuItemDataMap.put(categoryIdKey, menuItemDataList);					
				} while (cur.moveToNext());
			}
		} finally {
			releaseResoruces(cur);
		}
		return menuItemDataMap;
	}
	
	/**
	 * Lists the items of one category that have not expired, in SEQUENCE order. A positive
	 * dealChildCount caps the result with LIMIT, so 3 returns the first three by sequence. Returns
	 * null, not an empty list, when nothing matches, so callers must check for null.
	 */
	public ArrayList<MenuItemData> getMenuItemList(int categoryId, int dealChildCount, long currDate, boolean isSingleSelectDeal) {
		ArrayList<MenuItemData> menuItemDataList = null;
		Cursor cur = null;
		try {			
			String sql = "SELECT MI.* FROM " + TABLE_NAME + " MI WHERE CATEGORY_ID=" + categoryId;
			sql+=" AND (MI.EXPIRATION_DATE=0 OR MI.EXPIRATION_DATE >="+currDate+")";
			sql+=" ORDER BY MI.SEQUENCE ASC";
			if(dealChildCount > 0) {
				sql+=" LIMIT " + dealChildCount;
			}
			
			cur = DatabaseManager.getDatabase().rawQuery(sql, null);			
			
			if (cur.moveToFirst()) {
				menuItemDataList = new ArrayList<MenuItemData>();
				do {					
					// The single-select flag stored on each item comes from isSingleSelectDeal,
					// not from any column.
					menuItemDataList.add(getMenuItemDataObject(cur, false, isSingleSelectDeal));					
				} while (cur.moveToNext());
			}
		} finally {
			releaseResoruces(cur);
		}
		return menuItemDataList;
	}
	
	/**
	 * Returns the SHORT_DESC of every item in the category, in SEQUENCE order, or null when the
	 * category has none.
	 */
	public ArrayList<String> getDealsDescList(int dealCategoryId) {
		ArrayList<String> desclist = null;
		Cursor cur = null;
		try {			
			String sql = "SELECT SHORT_DESC " + 
					"FROM " + TABLE_NAME + " MI " +
					"WHERE CATEGORY_ID= " + dealCategoryId + 
					" ORDER BY MI.SEQUENCE ASC";					
			cur = DatabaseManager.getDatabase().rawQuery(sql, null);					
			if (cur.moveToFirst()) {
				desclist = new ArrayList<String>();
				do {
					desclist.add(cur.getString(0));
				} while (cur.moveToNext());
			}
		} finally {
			releaseResoruces(cur);
		}
		return desclist;
	}
	
	
	/**
	 * Finds the first unexpired item with this MENU_ID. A blank priceLabel reads only the item's
	 * own columns. Otherwise the item's category must use priceLabel as one of its three price
	 * label names, and the category labels and descriptions are returned as well. Returns null
	 * when nothing matches.
	 */
	public MenuItemData getMenuItem(int menuId, String priceLabel, long currDate) {
		MenuItemData item = null;
		Cursor cur = null;
		try {
			String sql = null;
			String[] args = null;
			if(AndroidAppUtil.isBlank(priceLabel)) {
				sql = "SELECT MI.* " +  
				"FROM " + TABLE_NAME + " MI "+									
				"WHERE MENU_ID=" + menuId;
				sql+=" AND (MI.EXPIRATION_DATE=0 OR MI.EXPIRATION_DATE >="+currDate+")";
			} else {
				sql = "SELECT MI.*,MC.SHORT_DESC AS CATEGORY_SHORT_DESC,MC.LONG_DESC AS CATEGORY_LONG_DESC," +
						"MC.PRICE_LBL_1NAME,MC.PRICE_LBL_2NAME,MC.PRICE_LBL_3NAME " + 
						"FROM " + TABLE_NAME + " MI "+
						"JOIN MENUCATEGORY_MASTER MC ON MI.CATEGORY_ID = MC.CATEGORY_ID " +
						"WHERE MI.MENU_ID=" + menuId + " AND (MC.PRICE_LBL_1NAME=?" +
						" OR MC.PRICE_LBL_2NAME=? OR MC.PRICE_LBL_3NAME=?)";
				sql+=" AND (MI.EXPIRATION_DATE=0 OR MI.EXPIRATION_DATE >="+currDate+")";
				// The same label is bound three times, once for each price label placeholder.
				args = new String[] {priceLabel, priceLabel, priceLabel};
			}
			cur = DatabaseManager.getDatabase().rawQuery(sql, args);
			if(cur.moveToFirst()) {
				boolean isAll = AndroidAppUtil.isBlank(priceLabel) ? false : true;
				item = getMenuItemDataObject(cur, isAll, false);
			}
		} finally {
			releaseResoruces(cur);
		}
		return item;
	}
	
	/**
	 * menuIds is placed inside IN (...) as given, so it must already be a comma-separated list of
	 * numeric ids. Days are compared before minutes, so an item taking 1 day and 0 minutes ranks
	 * above one taking 0 days and 600 minutes, and only the first row is returned. Returns null
	 * when no id matches.
	 */
	public MenuItemData getMenuItemByMaxPrepTime(String menuIds) {
		MenuItemData item = null;
		Cursor cur = null;
		try {						
			String sql = "SELECT * " + 
					"FROM " + TABLE_NAME + 	" WHERE MENU_ID IN ("+ menuIds + ") " +
					" ORDER BY PREP_TIME_DAY DESC,PREP_TIME_MINUTES DESC";
			
			cur = DatabaseManager.getDatabase().rawQuery(sql, null);
			if(cur.moveToFirst()) {				
				item = getMenuItemDataObject(cur, false, false);
			}
		} finally {
			releaseResoruces(cur);
		}
		return item;
	}
	
	/**
	 * Unlike getMenuItem, there is no expiry filter here, so an expired item is still returned.
	 */
	public MenuItemData getMenuItemById(int menudId) {
		MenuItemData item = null;
		Cursor cur = null;
		try {						
			String sql = "SELECT * " + 
					"FROM " + TABLE_NAME + 	" WHERE MENU_ID=" + menudId;
			
			cur = DatabaseManager.getDatabase().rawQuery(sql, null);
			if(cur.moveToFirst()) {				
				item = getMenuItemDataObject(cur, false, false);
			}
		} finally {
			releaseResoruces(cur);
		}
		return item;
	}	
	
	/**
	 * True when the restaurant has at least one item; the LIMIT keeps the query cheap, and only
	 * the first row is checked.
	 */
	public boolean isMenuItemsAvailable(int restoId) {
		Cursor cur = null;
		try {						
			String sql = "SELECT * " + 
					"FROM " + TABLE_NAME + 	" WHERE RESTAURANT_ID=" +restoId + " LIMIT 2";			
			cur = DatabaseManager.getDatabase().rawQuery(sql, null);
			return cur.moveToFirst();
		} finally {
			releaseResoruces(cur);
		}
	}	
	
	public void deleteMenuItems(int restoId, int categoryId) {
		String whereClause = null;
		// A positive categoryId takes precedence, and restoId is then ignored.
		if(categoryId > 0) {
			whereClause = "CATEGORY_ID=" + categoryId;
		} else {
			whereClause = "RESTAURANT_ID=" + restoId;
		}						
		DatabaseManager.getDatabase().delete(TABLE_NAME, whereClause, null);
	}	
	
	
	/**
	 * Matches on MENU_ID, so every row with that id is overwritten with the full set of values
	 * from data.
	 */
	public void updateMenuItemData(MenuItemData data) {
		ContentValues initialValues = getMenuContentValueObject(data);	
		String whereClause = "MENU_ID="+data.getMenuId();
		DatabaseManager.getDatabase().update(TABLE_NAME, initialValues, whereClause, null);
	}	
	
	public void updateImageFileName(int menuId, String imageFileName) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("IMAGE_FILE", imageFileName);
		String whereClause = "MENU_ID="+menuId;
		DatabaseManager.getDatabase().update(TABLE_NAME, initialValues, whereClause, null);
	}
	
	/**
	 * Maps every stored column except _id and SINGLE_SELECT; _id is assigned by SQLite.
	 */
	private ContentValues getMenuContentValueObject(MenuItemData data) {		
		ContentValues initialValues = new ContentValues();
		initialValues.put("MENU_ID", data.getMenuId());
        initialValues.put("RESTAURANT_ID", data.getRestoId());
        initialValues.put("CATEGORY_ID", data.getCategoryId());
        initialValues.put("SHORT_DESC", data.getShortDesc());
        initialValues.put("LONG_DESC", data.getLongDesc());
        initialValues.put("SEQUENCE", data.getSequence());
        
        initialValues.put("PRICE1", data.getPrice1());
        initialValues.put("PRICE2", data.getPrice2());
        initialValues.put("PRICE3", data.getPrice3());
        initialValues.put("IMAGE_FILE", data.getImageFile());
        
		initialValues.put("LAST_MODIFIED_TIME", data.getLastModifiedTime());
		initialValues.put("VNTYPE", data.getMenuType());
		initialValues.put("MIN_ORDER_QTY", data.getMinOrderQty());
		initialValues.put("PREP_TIME_DAY", data.getPreparationTimeInDay());
		initialValues.put("PREP_TIME_MINUTES", data.getPreparationTimeInMin());
		initialValues.put("EXPIRATION_DATE", data.getExpiryDate());
		initialValues.put("MAX_ORDER_QTY", data.getMaxOrderQty());
		return initialValues;
	}
	
	
	/**
	 * Delegates to the base implementation, passing this handler's table.
	 */
	public long getLastModifiedTime(int tableKey) {
		return getLastModifiedTime(tableKey, TABLE_NAME);
	}
	
	/**
	 * getColumnIndex returns -1 for a column the query did not select, so getCategoryName must be
	 * false for queries that lack the MENUCATEGORY_MASTER columns.
	 */
	private MenuItemData getMenuItemDataObject(Cursor cur, boolean getCategoryName, boolean singleSel) {
		MenuItemData item = new MenuItemData();
		item.setMenuId(cur.getInt(cur.getColumnIndex("MENU_ID")));
		item.setRestoId(cur.getInt(cur.getColumnIndex("RESTAURANT_ID")));
		item.setCategoryId(cur.getInt(cur.getColumnIndex("CATEGORY_ID")));
		item.setShortDesc(cur.getString(cur.getColumnIndex("SHORT_DESC")));
		item.setLongDesc(cur.getString(cur.getColumnIndex("LONG_DESC")));
		item.setSequence(cur.getInt(cur.getColumnIndex("SEQUENCE")));
        
		item.setPrice1(cur.getFloat(cur.getColumnIndex("PRICE1")));
		item.setPrice2(cur.getFloat(cur.getColumnIndex("PRICE2")));
		item.setPrice3(cur.getFloat(cur.getColumnIndex("PRICE3")));
		
		item.setImageFile(cur.getString(cur.getColumnIndex("IMAGE_FILE")));
		
		item.setLastModifiedTime(cur.getLong(cur.getColumnIndex("LAST_MODIFIED_TIME")));
		item.setMenuType(cur.getString(cur.getColumnIndex("VNTYPE")));
		item.setSingleSelectDeal(singleSel);
		
		if(getCategoryName) {
			item.setPriceLbl1Name(cur.getString(cur.getColumnIndex("PRICE_LBL_1NAME")));
			item.setPriceLbl2Name(cur.getString(cur.getColumnIndex("PRICE_LBL_2NAME")));
			item.setPriceLbl3Name(cur.getString(cur.getColumnIndex("PRICE_LBL_3NAME")));
			item.setCategoryShortDesc(cur.getString(cur.getColumnIndex("CATEGORY_SHORT_DESC")));
			item.setCategoryLongDesc(cur.getString(cur.getColumnIndex("CATEGORY_LONG_DESC")));
		}
		
		// These columns were added by onUpgrade, and rows that existed before the upgrade hold
		// NULL in them, which the cursor getters read as 0.
		item.setMinOrderQty(cur.getInt(cur.getColumnIndex("MIN_ORDER_QTY")));
		item.setPreparationTimeInDay(cur.getInt(cur.getColumnIndex("PREP_TIME_DAY")));
		item.setPreparationTimeInMin(cur.getInt(cur.getColumnIndex("PREP_TIME_MINUTES")));
		item.setExpiryDate(cur.getLong(cur.getColumnIndex("EXPIRATION_DATE")));
		item.setMaxOrderQty(cur.getInt(cur.getColumnIndex("MAX_ORDER_QTY")));
		
		return item;
	}
	
}
