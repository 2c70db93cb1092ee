/*
 * Stores the options chosen for order line items in ORDER_DETAIL_OPTION_MASTER. Each row is linked
 * to a line item through ORDER_DETAIL_ID and to a menu option through MENU_OPTION_ID. Rows become
 * OrderDetailOptionData through getOrderDetailOptionObject. Reads return them as a flat list,
 * optionally joined with MENUITEM_OPTION_MASTER for the option description, or grouped into a map
 * keyed by menu option id. Lookups by line item match the ORDER_DETAIL_ID column, while update and
 * single-row delete use the local _id.
 */
package com.elvania.and.resto.db.handler;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvania.and.resto.db.DatabaseManager;
import com.elvania.and.resto.vo.OrderDetailOptionData;

import java.util.ArrayList;
import java.util.HashMap;

public class OrderDetailOptionDBHandler extends CommonDBHandler {

	public static final String TABLE_NAME = "ORDER_DETAIL_OPTION_MASTER";
	
	/**
	 * PRICE is part of the create DDL and is also added by onUpgrade for databases older than
	 * version 101.
	 */
	private static final String TABLE_DDL = 
			"CREATE TABLE "+TABLE_NAME+" (" +
			"_id 						INTEGER PRIMARY KEY AUTOINCREMENT," +
			
			"ORDER_DETAIL_OPTION_ID 	INTEGER," +
			
			"ORDER_DETAIL_ID 			INTEGER," +
			"MENU_OPTION_ID 			INTEGER," +
			

			"PRICE 						FLOAT," +
			"MENU_OPTION 				TEXT" +
			")";
	
	public OrderDetailOptionDBHandler(Context context){
		super(context);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(TABLE_DDL);		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if(oldVersion < 101){
			String sql = "ALTER TABLE "+TABLE_NAME+" ADD COLUMN PRICE FLOAT";
			updradeDB(db, sql);
		}
	}
	

	/**
	 * The value returned by createRecord is discarded, so callers do not get the new row's id from
	 * here.
	 */
	public void createOrderDetailOptionRecord(OrderDetailOptionData data){
		ContentValues values = new ContentValues();
		
		values.put("ORDER_DETAIL_OPTION_ID", data.getOrderDetailOptionId());
		
		values.put("ORDER_DETAIL_ID", data.getOrderDetailId());
		values.put("MENU_OPTION_ID", data.getMenuOptionId());
		
		values.put("MENU_OPTION", data.getMenuOption());
		values.put("PRICE", data.getPrice());

		createRecord(TABLE_NAME, values);
		
		return;
	}
	
	
	/**
	 * Pass includeMenuCategInfo as true only when the cursor contains an OPTION_DESC column, which
	 * only the joined query in getOrderDetailOptionList selects.
	 */
	private OrderDetailOptionData getOrderDetailOptionObject(Cursor cursor, boolean includeMenuCategInfo){
		
		OrderDetailOptionData orderDetailOptionData =  new OrderDetailOptionData();
		orderDetailOptionData.setAppOrderDetailOptionId(cursor.getInt(cursor.getColumnIndex("_id")));
		orderDetailOptionData.setOrderDetailOptionId(cursor.getInt(cursor.getColumnIndex("ORDER_DETAIL_OPTION_ID")));
		
		orderDetailOptionData.setOrderDetailId(cursor.getInt(cursor.getColumnIndex("ORDER_DETAIL_ID")));
		orderDetailOptionData.setMenuOptionId(cursor.getInt(cursor.getColumnIndex("MENU_OPTION_ID")));
		orderDetailOptionData.setMenuOption(cursor.getString(cursor.getColumnIndex("MENU_OPTION")));

		orderDetailOptionData.setPrice(cursor.getFloat(cursor.getColumnIndex("PRICE")));
		
		if(includeMenuCategInfo){
			orderDetailOptionData.setMenuOptionDesc(cursor.getString(cursor.getColumnIndex("OPTION_DESC")));
		}
		
		return orderDetailOptionData;		
	}
	
	/**
	 * Without the flag, the query reads the table alone. With it, the query joins
	 * MENUITEM_OPTION_MASTER to fetch OPTION_DESC and leaves out options with no matching master
	 * row. Both sort by MENU_OPTION_ID, and the list is null when no rows match.
	 */
	public ArrayList<OrderDetailOptionData> getOrderDetailOptionList(int appOrderDetailId, boolean includeMenuCategInfo){
		Cursor cursor = null;
		ArrayList<OrderDetailOptionData> orderDetailOptionList = null;
		
		try {
			String sql;
			
			if(!includeMenuCategInfo){
				sql = "SELECT * FROM "+TABLE_NAME+" WHERE ORDER_DETAIL_ID="+appOrderDetailId;
				
				sql = sql + " ORDER BY MENU_OPTION_ID ASC";
			}else{
				sql = "SELECT MO.OPTION_DESC,OD.* FROM "+TABLE_NAME+" OD INNER JOIN MENUITEM_OPTION_MASTER MO ON OD.MENU_OPTION_ID=MO.MENU_OPTION_ID WHERE OD.ORDER_DETAIL_ID="+appOrderDetailId;
				
				sql = sql + " ORDER BY OD.MENU_OPTION_ID ASC";
			}
			SQLiteDatabase db = DatabaseManager.getDatabase();
			cursor = db.rawQuery(sql, null);
			
			OrderDetailOptionData orderDetailOptionData = null;
			
			if (cursor.moveToFirst()) {
				orderDetailOptionList = new ArrayList<OrderDetailOptionData>();
				do {
					orderDetailOptionData = getOrderDetailOptionObject(cursor, includeMenuCategInfo);
					orderDetailOptionList.add(orderDetailOptionData);
				} while (cursor.moveToNext());
			}		
			
		} finally{
			releaseResoruces(cursor);
		}
		return orderDetailOptionList;
	}

	
	/**
	 * Groups the rows of one line item by MENU_OPTION_ID. The ORDER BY keeps equal ids next to
	 * each other, so a list is closed whenever the id changes. For example, ids 3, 3, 7 give map
	 * {3: [first two rows], 7: [third row]}. The map is empty when there are no rows.
	 */
	public HashMap<Integer, ArrayList<OrderDetailOptionData>> getOrderDetailOptionListMap(int appOrderDetailId){
		Cursor cursor = null;
		
		HashMap<Integer, ArrayList<OrderDetailOptionData>> optionListMap = new HashMap<Integer, ArrayList<OrderDetailOptionData>>();
		 
		try {
			
			String sql;

			sql = "SELECT * FROM "+TABLE_NAME+" WHERE ORDER_DETAIL_ID="+appOrderDetailId;
			sql = sql + " ORDER BY MENU_OPTION_ID ASC";
			
			SQLiteDatabase db = DatabaseManager.getDatabase();
			cursor = db.rawQuery(sql, null);
			
			OrderDetailOptionData orderDetailOptionData = null;
			
			if (cursor.moveToFirst()) {
				ArrayList<OrderDetailOptionData> options = new ArrayList<OrderDetailOptionData>();
				
				int previousMenuOptionId = -1;
				do {
					orderDetailOptionData = getOrderDetailOptionObject(cursor, false);
					
					// The -1 start value stops an empty list from being stored before the first
					// row.
					if (previousMenuOptionId != orderDetailOptionData.getMenuOptionId() && previousMenuOptionId != -1) {
						optionListMap.put(previousMenuOptionId, options);
						
						options = new ArrayList<OrderDetailOptionData>();
					}

					options.add(orderDetailOptionData);
					
					previousMenuOptionId = orderDetailOptionData.getMenuOptionId();
					
				} while (cursor.moveToNext());				
				// The loop stores a group only when a new id appears, so the last group is added
				// here.
				optionListMap.put(orderDetailOptionData.getMenuOptionId(), options);
			}		
			
		} finally{
			releaseResoruces(cursor);
		}
		return optionListMap;
	}	
	

	
	/**
	 * Matches the ORDER_DETAIL_OPTION_ID column, not the local _id that update and delete use.
	 */
	public OrderDetailOptionData getOrderDetailOptionData(int appOrderDetailOptionId){
		Cursor cursor = null;
		OrderDetailOptionData orderDetailOptionData = null;
		
		try {
			String sql;

			sql = "SELECT * FROM "+TABLE_NAME+" WHERE ORDER_DETAIL_OPTION_ID="+appOrderDetailOptionId;
			SQLiteDatabase db = DatabaseManager.getDatabase();
			cursor = db.rawQuery(sql, null);
			
			if (cursor.moveToFirst()) {
				orderDetailOptionData = getOrderDetailOptionObject(cursor, false);
			}		
			
		} finally{
			releaseResoruces(cursor);
		}
		return orderDetailOptionData;
		
	}	
	

	/**
	 * A positive appOrderDetailId takes precedence: every option of that line item is removed and
	 * appOrderDetailOptionId is ignored. Pass 0 or less to delete a single row by _id.
	 */
	public void deleteOrderDetailOptionData(int appOrderDetailId, int appOrderDetailOptionId){
		String whereClause = null;
		if(appOrderDetailId > 0){
			whereClause = "ORDER_DETAIL_ID=" + appOrderDetailId;
		}else{
			whereClause = "_id=" + appOrderDetailOptionId;
		}
		DatabaseManager.getDatabase().delete(TABLE_NAME, whereClause, null);
	}
	
	/**
	 * Rewrites the option id, text and price of the row with this local _id. The row's line-item
	 * link and ORDER_DETAIL_OPTION_ID stay as they are.
	 */
	public void updateOrderDetailOptionData(OrderDetailOptionData data){
		ContentValues values = new ContentValues();
		values.put("MENU_OPTION_ID", data.getMenuOptionId());
		values.put("MENU_OPTION", data.getMenuOption());
		values.put("PRICE", data.getPrice());
		
		String whereClause = "_id=" + data.getAppOrderDetailOptionId();
		DatabaseManager.getDatabase().update(TABLE_NAME, values, whereClause, null);		
	}
	
	/**
	 * True when the line item has at least one option row.
	 */
	public boolean isOrderDetailOptionsAvailable(int appOrderDetailId){
		
		Cursor cursor = null;
		try {
			String sql = "SELECT * FROM "+TABLE_NAME+" WHERE ORDER_DETAIL_ID="+appOrderDetailId;
			SQLiteDatabase db = DatabaseManager.getDatabase();
			cursor = db.rawQuery(sql, null);

			return cursor.moveToFirst();
		} finally {
			if(cursor != null){
				cursor.close();
			}
		}		
	}
	
}
