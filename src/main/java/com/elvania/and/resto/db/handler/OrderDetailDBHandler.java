/*
 * Stores and reads the line items of an order in the ORDER_DETAIL_MASTER table, one
 * OrderDetailData per row, on the database returned by DatabaseManager.getDatabase(). Every read
 * passes its cursor rows through getOrderDetailDataObj, so all queries must return the table's
 * columns by name. Filters are concatenated into the SQL text, and an id of zero or less usually
 * means "no filter". Some queries join MENUITEM_MASTER and MENUCATEGORY_MASTER, so those tables
 * must exist in the same database. onCreate builds the full schema, and onUpgrade adds the columns
 * that later versions introduced.
 */
package com.elvania.and.resto.db.handler;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.elvania.and.resto.db.DatabaseManager;
import com.elvania.and.resto.vo.OrderDetailData;
import com.elvania.common.util.AppUtil;

import java.util.ArrayList;

public class OrderDetailDBHandler extends CommonDBHandler {

	public static final String TABLE_NAME = "ORDER_DETAIL_MASTER";
	
	/**
	 * The DDL already holds every column that onUpgrade adds, so a fresh install needs no ALTER.
	 * _id is the local row key that the update and delete methods use, and ORDER_DETAIL_ID is a
	 * separate plain column. CLOSED_DEAL_MENU becomes 'N' only when an insert leaves the column
	 * out.
	 */
	private static final String TABLE_DDL = 
			"CREATE TABLE "+TABLE_NAME+" (" +
			"_id 						INTEGER PRIMARY KEY AUTOINCREMENT," +
			
			"ORDER_DETAIL_ID 			INTEGER," +
			"ORDER_ID 					INTEGER," +
			"MENU_ID 					INTEGER," +
			"MENU_QUANTITY 				FLOAT," +
			
			"PRICE 						FLOAT," +
			"LOYALTY_AMOUNT_APPLIED 	FLOAT," +
			"ORDER_NOTES 				TEXT," +
			
			"CLOSED_DEAL_MENU		    TEXT DEFAULT 'N'," +
			"PRICE_LABEL 				TEXT" +
			")";
	
	
	public OrderDetailDBHandler(Context context){
		super(context);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(TABLE_DDL);		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The version checks add up: a database at version 90 runs both blocks, one at 110 runs
		// only the CLOSED_DEAL_MENU block, and one at 127 or later runs neither.
		if(oldVersion < 100){
			String sql = "ALTER TABLE "+TABLE_NAME+" ADD COLUMN LOYALTY_AMOUNT_APPLIED FLOAT";
			updradeDB(db, sql);
			
			sql = "ALTER TABLE "+TABLE_NAME+" ADD COLUMN ORDER_NOTES TEXT";
			updradeDB(db, sql);
		}
		if(oldVersion < 127){
			String sql = "ALTER TABLE "+TABLE_NAME+" ADD COLUMN CLOSED_DEAL_MENU TEXT DEFAULT 'N'";
			updradeDB(db, sql);
		}
	}
	
	
	/**
	 * All ten data columns are written from the value object, and _id is left for SQLite to
	 * assign. The int returned is whatever createRecord yields.
	 */
	public int createOrderDetailRecord(OrderDetailData orderDetailData){
		ContentValues values = new ContentValues();
		
		values.put("ORDER_DETAIL_ID", orderDetailData.getOrderDetailId());
		values.put("ORDER_ID", orderDetailData.getOrderId());
		values.put("MENU_ID", orderDetailData.getMenuId());
		values.put("MENU_QUANTITY", orderDetailData.getMenuQuantity());
		
		values.put("PRICE", orderDetailData.getPrice());
		values.put("PRICE_LABEL", orderDetailData.getPriceLabel());
		values.put("LOYALTY_AMOUNT_APPLIED", orderDetailData.getLoyaltiAmtApplied());
		values.put("ORDER_NOTES", orderDetailData.getOrderNotes());
		values.put("CLOSED_DEAL_MENU", orderDetailData.getClosedDealMenu());
		
		int recordId =  createRecord(TABLE_NAME, values);
		
		return recordId;
	}
	
	
	/**
	 * Returns the first row that getOrderDetailList finds with the same filters, or null when
	 * nothing matches. The query has no ORDER BY, so with several matches "first" is simply the
	 * row SQLite returns first.
	 */
	public OrderDetailData getOrderDetails(int orderId, int menuId, String priceLabel){
		
		OrderDetailData orderDetailData = null;
		ArrayList<OrderDetailData> list = getOrderDetailList(orderId, menuId, priceLabel);
		if(list != null && list.size() >0){
			orderDetailData = list.get(0);
		}
		return orderDetailData;		
	}
	
	
	public ArrayList<OrderDetailData> getOrderDetailList(int orderId, int menuId, String priceLabel){

		Cursor cursor = null;
		ArrayList<OrderDetailData> orderDetailList = null;
		
		try {
			// "WHERE 1=1" lets each filter be appended with AND. For example, orderId 0, menuId 5
			// and a blank label give "... WHERE 1=1 AND MENU_ID=5". With all three filters absent,
			// the whole table is returned.
			String sql = "SELECT * FROM "+TABLE_NAME+" WHERE 1=1";
			
			if(orderId > 0){
				sql = "SELECT * FROM "+TABLE_NAME+" WHERE 1=1 AND ORDER_ID="+orderId;
			}
			if(menuId > 0){
				sql = sql + " AND MENU_ID="+menuId;
			}
			if(!AppUtil.isBlank(priceLabel)){
				// The text label is quoted and escaped with sqlEscapeString, while the int ids are
				// concatenated as they are.
				sql = sql + " AND PRICE_LABEL="+DatabaseUtils.sqlEscapeString(priceLabel);
			}			
			
			SQLiteDatabase db = DatabaseManager.getDatabase();
			cursor = db.rawQuery(sql, null);
			
			OrderDetailData orderDetailData = null;
			
			// The list is created only when a row exists, so callers get null rather than an empty
			// list when nothing matches.
			if (cursor.moveToFirst()) {
				orderDetailList = new ArrayList<OrderDetailData>();
				do {
					orderDetailData = getOrderDetailDataObj(cursor);
					orderDetailList.add(orderDetailData);
				} while (cursor.moveToNext());
			}		
			
		} finally{
			if (cursor != null) {
				cursor.close();
			}
		}
		return orderDetailList;
	}


	public ArrayList<OrderDetailData> getOrderDetailListMap(int orderId){
		Cursor cursor = null;
		ArrayList<OrderDetailData> orderDetailList =  new ArrayList<OrderDetailData>();
		
		try {
			// The inner join leaves out line items whose MENU_ID has no MENUITEM_MASTER row.
			// Ordering by _id returns items in insertion order. Unlike getOrderDetailList, this
			// method returns an empty list when nothing matches.
			String sql = "SELECT M.SHORT_DESC,OD.* FROM MENUITEM_MASTER M INNER JOIN "+TABLE_NAME+" OD ON M.MENU_ID=OD.MENU_ID WHERE OD.ORDER_ID="+orderId;
			sql = sql + " ORDER BY OD._id ASC";
			
			SQLiteDatabase db = DatabaseManager.getDatabase();
			cursor = db.rawQuery(sql, null);
			
			OrderDetailData orderDetailData = null;
			
			if (cursor.moveToFirst()) {
				do {
					orderDetailData = getOrderDetailDataObj(cursor);
					orderDetailData.setItemName(cursor.getString(cursor.getColumnIndex("SHORT_DESC")));
					
					orderDetailList.add(orderDetailData);
				} while (cursor.moveToNext());
			}					
		} finally{
			if (cursor != null) {
				cursor.close();
			}
		}
		return orderDetailList;
	}
	
	
	public OrderDetailData getOrderDetailData(int appOrderDetailId){
		Cursor cursor = null;
		OrderDetailData orderDetailData = null;
		
		try {
			String sql = "SELECT * FROM "+TABLE_NAME+" WHERE 1=1";
			
			// When appOrderDetailId is zero or less, no filter is applied and the first row of the
			// whole table is returned.
			if(appOrderDetailId > 0){
				sql = "SELECT * FROM "+TABLE_NAME+" WHERE 1=1 AND _id="+appOrderDetailId;
			}
			
			SQLiteDatabase db = DatabaseManager.getDatabase();
			cursor = db.rawQuery(sql, null);
			
			if (cursor.moveToFirst()) {
				orderDetailData = getOrderDetailDataObj(cursor);
			}		
			
		} finally{
			if (cursor != null) {
				cursor.close();
			}
		}
		return orderDetailData;
		
	}
	
	
	/**
	 * Columns are looked up by name, so the same mapper works for SELECT * and for joins that
	 * select OD.* plus extra columns such as SHORT_DESC.
	 */
	private OrderDetailData getOrderDetailDataObj(Cursor cursor){
		
		OrderDetailData orderDetailData =  new OrderDetailData();
		orderDetailData.setAppOrderDetailId(cursor.getInt(cursor.getColumnIndex("_id")));
		orderDetailData.setOrderDetailId(cursor.getInt(cursor.getColumnIndex("ORDER_DETAIL_ID")));
	
		orderDetailData.setOrderId(cursor.getInt(cursor.getColumnIndex("ORDER_ID")));
		
		orderDetailData.setMenuId(cursor.getInt(cursor.getColumnIndex("MENU_ID")));
		orderDetailData.setMenuQuantity(cursor.getFloat(cursor.getColumnIndex("MENU_QUANTITY")));
		
		orderDetailData.setPrice(cursor.getFloat(cursor.getColumnIndex("PRICE")));
		orderDetailData.setPriceLabel(cursor.getString(cursor.getColumnIndex("PRICE_LABEL")));
		orderDetailData.setLoyaltiAmtApplied(cursor.getFloat(cursor.getColumnIndex("LOYALTY_AMOUNT_APPLIED")));
		orderDetailData.setOrderNotes(cursor.getString(cursor.getColumnIndex("ORDER_NOTES")));
		orderDetailData.setClosedDealMenu(cursor.getString(cursor.getColumnIndex("CLOSED_DEAL_MENU")));
		
		return orderDetailData;		
	}
	
	/**
	 * Only quantity, notes, the closed-deal flag and, when updatedPrice > 0, the price are
	 * changed. Passing 0 keeps the stored price. The row is found by its local _id, and the
	 * returned count is 0 when no row has that _id.
	 */
	public int updateOrderDetail(OrderDetailData data, float updatedPrice){
		ContentValues values = new ContentValues();
		values.put("MENU_QUANTITY", data.getMenuQuantity());
		values.put("ORDER_NOTES", data.getOrderNotes());
		values.put("CLOSED_DEAL_MENU", data.getClosedDealMenu());
	
		if(updatedPrice > 0){
			values.put("PRICE", updatedPrice);
		}
		
		String whereClause = "_id=" + data.getAppOrderDetailId();
		int updatedCount =  DatabaseManager.getDatabase().update(TABLE_NAME, values, whereClause, null);
		
		return updatedCount;
	}	
	
	
	/**
	 * Only this one row is removed. Option rows in ORDER_DETAIL_OPTION_MASTER are not touched
	 * here.
	 */
	public void deleteOrderDetailData(int appOrderDetailId){
		String whereClause = "_id=" + appOrderDetailId;
		DatabaseManager.getDatabase().delete(TABLE_NAME, whereClause, null);
	}

	
	/**
	 * Removes every line item that carries this ORDER_ID.
	 */
	public void deleteAllOrderDetails(int orderId){
		String whereClause = "ORDER_ID=" + orderId;
		DatabaseManager.getDatabase().delete(TABLE_NAME, whereClause, null);
	}
	
	
	/**
	 * True when at least one line item of the order has a matching MENUITEM_MASTER row. Items
	 * whose menu id has no menu row do not count.
	 */
	public boolean isOrderDetailAvailable(int orderId){
		Cursor cursor = null;
		try {
			String sql = "SELECT * FROM "+TABLE_NAME+" OD INNER JOIN MENUITEM_MASTER M ON OD.MENU_ID=M.MENU_ID WHERE ORDER_ID="+orderId;
			SQLiteDatabase db = DatabaseManager.getDatabase();
			cursor = db.rawQuery(sql, null);
			return cursor.moveToFirst();
		} finally {
			if(cursor != null){
				cursor.close();
			}
		}
	}
	
	
	/**
	 * Joins line item to menu item to menu category, and returns true when any item of the order
	 * is in a category whose USAGE_TYPE is 'CP'.
	 */
	public boolean isCorpMenuIncludesInOrder(int orderId){
		
		Cursor cursor = null;
		try {
			String sql = "SELECT * FROM "+TABLE_NAME+" OD INNER JOIN MENUITEM_MASTER M ON OD.MENU_ID = M.MENU_ID " +
						 "  INNER JOIN MENUCATEGORY_MASTER MC ON M.CATEGORY_ID = MC.CATEGORY_ID " +
						 " WHERE 1=1 AND OD.ORDER_ID="+orderId;
			
			sql = sql + " AND MC.USAGE_TYPE='CP'";	
			
			SQLiteDatabase db = DatabaseManager.getDatabase();
			cursor = db.rawQuery(sql, null);
			return cursor.moveToFirst();
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}		
	}
	
	
	/**
	 * _id is the primary key, so counting distinct _id gives the number of line items in the
	 * order. An aggregate query always yields one row, so the result is 0 when there are none.
	 */
	public int getMenuCount(int orderId){
		Cursor cursor = null;
		try {
			String sql = "SELECT count(DISTINCT _id) FROM "+TABLE_NAME+" WHERE ORDER_ID="+orderId;
			SQLiteDatabase db = DatabaseManager.getDatabase();
			cursor = db.rawQuery(sql, null);
			int count =  0;
			if(cursor.moveToFirst()){
				count = cursor.getInt(0);
			}
			return count;
		} finally {
			if(cursor != null){
				cursor.close();
			}
		}		
	}
	
	/**
	 * Gives the same number as getMenuCount, but it loads the matching rows and uses the cursor's
	 * row count.
	 */
	public int getOrderDetailCount(int orderId){
		Cursor cursor = null;
		try {
			String sql = "SELECT * FROM "+TABLE_NAME+" WHERE ORDER_ID="+orderId;
			SQLiteDatabase db = DatabaseManager.getDatabase();
			cursor = db.rawQuery(sql, null);
			int count =  0;
			if(cursor.moveToFirst()){
				count = cursor.getCount();
			}
			return count;
		} finally {
			if(cursor != null){
				cursor.close();
			}
		}		
	}
	
	/**
	 * Builds a comma-separated list of distinct menu ids. For example, rows with menu ids 4, 4 and
	 * 9 give "4,9", in the order SQLite returns them. The result is null rather than an empty
	 * string when the order has no items.
	 */
	public String getMenuIds4Order(int orderId){
		Cursor cursor = null;
		StringBuilder sb = null;
		try {
			String sql = "SELECT DISTINCT MENU_ID FROM "+TABLE_NAME+" WHERE ORDER_ID="+orderId;
			SQLiteDatabase db = DatabaseManager.getDatabase();
			cursor = db.rawQuery(sql, null);
			if(cursor.moveToFirst()){
				do{
					if(sb == null){
						sb = new StringBuilder();
						sb.append(cursor.getInt(0));
					}else{
						sb.append(",");
						sb.append(cursor.getInt(0));
					}
				}while(cursor.moveToNext());
			}
			
		} finally {
			if(cursor != null){
				cursor.close();
			}
		}
		
		return sb == null ? null : sb.toString();
	}
}
