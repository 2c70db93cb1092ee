/*
 * Keeps the comments attached to orders in the ORDER_COMMENT_MASTER table, where each row has a
 * local _id and a separate ORDER_COMMENT_ID. Creation stores a comment; updateOrderCommentId later
 * finds the row by its _id and writes the given id into ORDER_COMMENT_ID, which every lookup, edit
 * and delete then uses.
 */
package com.elvania.and.resto.db.handler;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvania.and.resto.db.DatabaseManager;
import com.elvania.and.resto.vo.OrderCommentData;

import java.util.ArrayList;
import java.util.Date;

public class OrderCommentDBHandler extends CommonDBHandler {
	
	public static final String TABLE_NAME = "ORDER_COMMENT_MASTER";
	
	private static final String TABLE_DDL = 
			"CREATE TABLE " + TABLE_NAME + " (" +
			"_id 						INTEGER PRIMARY KEY AUTOINCREMENT," +
			"ORDER_COMMENT_ID 		INTEGER," +			
			"ORDER_ID 				INTEGER," +			
			"COMMENTS 				TEXT," +			
			"CREATED_TIME 			LONG," +					
			"CREATED_BY 				INTEGER," +					
			"COMMENT_FROM 			TEXT," +					
			"STATUS 					TEXT)";		
			
	public OrderCommentDBHandler(Context context) {
		super(context);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {		
		db.execSQL(TABLE_DDL);
	}
	
	/**
	 * The table has had no schema changes, so there is nothing to migrate.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * getCreatedTime must not be null, because its epoch milliseconds are stored. The comment's
	 * _id is assigned by SQLite, so the result of createRecord is returned unchanged.
	 */
	public int createNewOrderCommentRecord(OrderCommentData comment) {
		ContentValues values = new ContentValues();
		values.put("ORDER_COMMENT_ID", comment.getOrderCommentId());
		values.put("ORDER_ID", comment.getOrderId());
		values.put("COMMENTS", comment.getComments());
		values.put("CREATED_TIME", comment.getCreatedTime().getTime());
		values.put("STATUS", comment.getStatus());
		values.put("CREATED_BY", comment.getCreatedBy());
		values.put("COMMENT_FROM", comment.getCommentFrom());		
		return createRecord(TABLE_NAME, values);		
	}
	
	/**
	 * Always returns a list, empty when the order has no comments, unlike getOrderCommentData,
	 * which returns null. No ORDER BY is given, so the row order is not defined.
	 */
	public ArrayList<OrderCommentData> getOrderCommentList(int orderId) {		
		ArrayList<OrderCommentData> orderCommentDataList = null;
		Cursor cur = null;
		try {
			String sql = "SELECT * FROM " + TABLE_NAME + " WHERE ORDER_ID=" + orderId;			
			cur = DatabaseManager.getDatabase().rawQuery(sql, null);
			orderCommentDataList = new ArrayList<OrderCommentData>();
			if(cur.moveToFirst()) {
				do {
					OrderCommentData orderCommentData = new OrderCommentData();
					orderCommentData.setAppOrderCommentId(cur.getInt(cur.getColumnIndex("_id")));
					orderCommentData.setOrderCommentId(cur.getInt(cur.getColumnIndex("ORDER_COMMENT_ID")));
					orderCommentData.setOrderId(cur.getInt(cur.getColumnIndex("ORDER_ID")));
					orderCommentData.setComments(cur.getString(cur.getColumnIndex("COMMENTS")));
					// CREATED_TIME holds epoch milliseconds and is turned back into a Date.
					orderCommentData.setCreatedTime(new Date(cur.getLong(cur.getColumnIndex("CREATED_TIME"))));
					orderCommentData.setStatus(cur.getString(cur.getColumnIndex("STATUS")));
					orderCommentData.setCreatedBy(cur.getInt(cur.getColumnIndex("CREATED_BY")));
					orderCommentData.setCommentFrom(cur.getString(cur.getColumnIndex("COMMENT_FROM")));
					orderCommentDataList.add(orderCommentData);
				} while(cur.moveToNext());
			}
		} finally {
			if(cur != null) {
				cur.close();
			}
		}
		return orderCommentDataList;
	}

	/**
	 * Returns the first row whose ORDER_COMMENT_ID matches, or null when none does.
	 */
	public OrderCommentData getOrderCommentData(int orderCommentId) {
		OrderCommentData orderCommentData = null;		
		Cursor cur = null;
		try {
			String sql = "SELECT * FROM " + TABLE_NAME + " WHERE ORDER_COMMENT_ID=" + orderCommentId;			
			cur = DatabaseManager.getDatabase().rawQuery(sql, null);
			
			if(cur.moveToFirst()) {
				orderCommentData = new OrderCommentData();
				orderCommentData.setAppOrderCommentId(cur.getInt(cur.getColumnIndex("_id")));
				orderCommentData.setOrderCommentId(cur.getInt(cur.getColumnIndex("ORDER_COMMENT_ID")));
				orderCommentData.setOrderId(cur.getInt(cur.getColumnIndex("ORDER_ID")));
				orderCommentData.setComments(cur.getString(cur.getColumnIndex("COMMENTS")));
				orderCommentData.setCreatedTime(new Date(cur.getLong(cur.getColumnIndex("CREATED_TIME"))));
				orderCommentData.setStatus(cur.getString(cur.getColumnIndex("STATUS")));
				orderCommentData.setCreatedBy(cur.getInt(cur.getColumnIndex("CREATED_BY")));
				orderCommentData.setCommentFrom(cur.getString(cur.getColumnIndex("COMMENT_FROM")));
			}
		} finally {
			if(cur != null) {
				cur.close();
			}
		}
		return orderCommentData;
	}

	/**
	 * The row is found by its local _id, not by ORDER_COMMENT_ID, and serverCommentId replaces its
	 * ORDER_COMMENT_ID.
	 */
	public void updateOrderCommentId(int orderCommentId, int serverCommentId) {
		ContentValues values = new ContentValues();
		values.put("ORDER_COMMENT_ID", serverCommentId);
		DatabaseManager.getDatabase().update(TABLE_NAME, values, "_id=" + orderCommentId, null);
	}
	
	/**
	 * Only COMMENTS changes; the row is found by the comment's ORDER_COMMENT_ID.
	 */
	public void updateOrderComment(OrderCommentData orderComment) {
		ContentValues values = new ContentValues();
		values.put("COMMENTS", orderComment.getComments());
		String whereClause = "ORDER_COMMENT_ID=" + orderComment.getOrderCommentId(); 
		DatabaseManager.getDatabase().update(TABLE_NAME, values, whereClause, null);
	}

	public void deleteOrderComment(int orderCommentId) {
		String whereClause  = null;
		// A non-positive id leaves whereClause null, and SQLiteDatabase.delete with a null where
		// clause removes every row in the table.
		if(orderCommentId > 0) {
			whereClause = "ORDER_COMMENT_ID=" + orderCommentId;	
		}
		DatabaseManager.getDatabase().delete(TABLE_NAME, whereClause, null);
	}
	
	/**
	 * True when at least one row has this ORDER_COMMENT_ID.
	 */
	public boolean isCommentDataAvailable(int orderCommentId) {		
		Cursor cur = null;
		try {
			String sql = "SELECT * FROM " + TABLE_NAME + " WHERE ORDER_COMMENT_ID=" + orderCommentId;			
			cur = DatabaseManager.getDatabase().rawQuery(sql, null);
			return cur.moveToFirst();
		} finally {
			if(cur != null) {
				cur.close();
			}
		}		
	}
}
