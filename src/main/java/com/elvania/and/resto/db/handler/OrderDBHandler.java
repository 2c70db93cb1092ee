/*
 * Stores and edits orders in the local SQLite table ORDER_MASTER, one row per order, and maps each
 * row to and from an OrderData object. Rows carry two keys: the local auto-increment _id, passed
 * around as appOrderId, and ORDER_ID, which holds the value written by createOrderRecord or
 * updateOrderInfo and is set back to 0 by resetOrderOnFailure. onCreate builds the full table and
 * onUpgrade adds later columns to older installs. createOrderRecord inserts a row, the getters
 * build a query by appending filters to a base SELECT and pass each row through getOrderDataObj,
 * and the update methods each rewrite a small group of columns on one row. Every query and update
 * goes through the shared database returned by DatabaseManager.getDatabase().
 */
package com.elvania.and.resto.db.handler;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.common.util.DateUtil;
import com.elvania.and.resto.db.DatabaseManager;
import com.elvania.and.resto.vo.OrderData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Holds no order state between calls: each method opens and closes its own cursor or issues a
 * single insert, update or delete.
 */
public class OrderDBHandler extends CommonDBHandler {
    public static final String TABLE_NAME = "ORDER_MASTER";

    /**
     * The column list here is what a fresh install gets. Any column added later must also get a
     * new oldVersion block in onUpgrade, a put in createOrderRecord and a read in getOrderDataObj,
     * or fresh and upgraded databases will not match. Under SQLite type affinity, FLOAT columns
     * store REAL values and LONG columns take NUMERIC affinity, which still keeps millisecond
     * times as integers.
     */
    private static final String TABLE_DDL = "CREATE TABLE "+TABLE_NAME+" (" +
            "_id 					INTEGER PRIMARY KEY AUTOINCREMENT," +
            "ORDER_ID 				INTEGER," +
            "DISPLAY_ORDER_ID		INTEGER," +
            "RESTAURANT_ID 			INTEGER," +
            "CUSTOMER_ID 			INTEGER," +
            "APPLIED_COUPON_ID		INTEGER," +
            "ORDER_STATUS 			TEXT," +
            "ORDER_DATE 			LONG," +
            "TOTAL_AMOUNT 			FLOAT," +
            "TIP_AMOUNT 			FLOAT," +
            "TAX_AMOUNT 			FLOAT," +
            "DISCOUNT_AMOUNT 		FLOAT," +
            "EXP_DELIVERY 			LONG," +
            "COMMENTS				TEXT," +
            "NOTES					TEXT," +
            "FR_TITLE				TEXT," +
            "FR_CODE				TEXT," +
            "FR_COMMENTS			TEXT," +
            "ORDER_TYPE				TEXT," +
            "DELIVERY_ADDRESS_ID	INTEGER," +
            "DEL_CHARGES			FLOAT," +
            "LOYALTY_AMOUNT_APPLIED 	FLOAT," +
            "LOYALTY_POINT_CONSUMED	INTEGER," +
            "FAVOURITE_ORDERS			TEXT," +
            "FAVOURITE_ORDER_TAG		TEXT," +
            "PAYMENT_STATUS			TEXT," +
            "PAYMENT_COMMENTS			TEXT," +
            "REFUND_STATUS			TEXT," +
            "REFUND_COMMENTS			TEXT," +
            "PAYMENT_TRANSACTION_NUMBER		TEXT," +
            "REFUND_TRANSACTION_NUMBER		TEXT," +
            "CARD_CONV_CHARGES				FLOAT," +
            "CREATED_TIME				LONG," +
            "ASAP_FLAG				TEXT," +
            "CREDIT_APPLIED			FLOAT," +
            "DELAY_TIME  			INTEGER," +
            "DINEIN_NUMBER_OF_GUEST       INTEGER," +
            "TIP_IN_CASH				TEXT," +
            "DELIVERY_TYPE			TEXT," +
            "SMS_PERMISSION            TEXT," +
            "EMAIL_PERMISSION          TEXT," +
            "ADHOC_DISCOUNT			 FLOAT)";

    public OrderDBHandler(Context context) {
        super(context);
    }

    /**
     * Runs the full DDL, so a new table already has every column that onUpgrade adds one by one.
     */
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(TABLE_DDL);
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // The blocks are independent and cumulative, and each checks only whether the stored
        // version predates that change. An install at version 105 runs the blocks for 106, 108,
        // 111, 117, 121, 130, 133, 134 and 135 in that order and gains every column it lacked. A new
        // column needs a new block with a higher threshold at the end, not an edit to an existing
        // block, so installs already past the old threshold still receive it.
        if(oldVersion <100){
            updradeDB(db, "ALTER TABLE "+TABLE_NAME+" ADD COLUMN LOYALTY_AMOUNT_APPLIED 	FLOAT");
            updradeDB(db, "ALTER TABLE "+TABLE_NAME+" ADD COLUMN LOYALTY_POINT_CONSUMED	INTEGER");
        }

        if(oldVersion <101){
            updradeDB(db, "ALTER TABLE "+TABLE_NAME+" ADD COLUMN FAVOURITE_ORDERS			TEXT");
            updradeDB(db, "ALTER TABLE "+TABLE_NAME+" ADD COLUMN FAVOURITE_ORDER_TAG		TEXT");
        }

        if(oldVersion <103){
            updradeDB(db, "ALTER TABLE "+TABLE_NAME+" ADD COLUMN PAYMENT_STATUS			TEXT");
            updradeDB(db, "ALTER TABLE "+TABLE_NAME+" ADD COLUMN PAYMENT_COMMENTS			TEXT");
            updradeDB(db, "ALTER TABLE "+TABLE_NAME+" ADD COLUMN REFUND_STATUS			TEXT");
            updradeDB(db, "ALTER TABLE "+TABLE_NAME+" ADD COLUMN REFUND_COMMENTS			TEXT");
        }

        if(oldVersion <106){
            updradeDB(db, "ALTER TABLE "+TABLE_NAME+" ADD COLUMN PAYMENT_TRANSACTION_NUMBER	TEXT");
            updradeDB(db, "ALTER TABLE "+TABLE_NAME+" ADD COLUMN REFUND_TRANSACTION_NUMBER	TEXT");
        }

        if(oldVersion <108){
            updradeDB(db, "ALTER TABLE "+TABLE_NAME+" ADD COLUMN CARD_CONV_CHARGES				FLOAT");
            updradeDB(db, "ALTER TABLE "+TABLE_NAME+" ADD COLUMN CREATED_TIME				LONG");
            updradeDB(db, "ALTER TABLE "+TABLE_NAME+" ADD COLUMN ASAP_FLAG				TEXT");
        }


        if(oldVersion <111){
            updradeDB(db, "ALTER TABLE ORDER_MASTER ADD COLUMN CREDIT_APPLIED				FLOAT");
        }


        if(oldVersion <117){
            updradeDB(db, "ALTER TABLE ORDER_MASTER ADD COLUMN DELAY_TIME				INTEGER");
        }
        if(oldVersion < 121){
            updradeDB(db, "ALTER TABLE ORDER_MASTER ADD COLUMN TIP_IN_CASH				TEXT");
        }
        if(oldVersion <130){
            updradeDB(db, "ALTER TABLE "+TABLE_NAME+" ADD COLUMN DINEIN_NUMBER_OF_GUEST				INTEGER");
        }

        if(oldVersion <133){
            updradeDB(db, "ALTER TABLE "+TABLE_NAME+" ADD COLUMN SMS_PERMISSION				TEXT");
            updradeDB(db, "ALTER TABLE "+TABLE_NAME+" ADD COLUMN EMAIL_PERMISSION				TEXT");
        }
        if(oldVersion <134){
            updradeDB(db, "ALTER TABLE "+TABLE_NAME+" ADD COLUMN ADHOC_DISCOUNT			 FLOAT");
        }
        if(oldVersion <135){
            updradeDB(db, "ALTER TABLE "+TABLE_NAME+" ADD COLUMN DELIVERY_TYPE			TEXT");
        }

    }

    /**
     * Copies every persisted field of orderData into one insert, except DELAY_TIME, which only
     * updateOrderDelayTime writes. _id is left out so SQLite assigns it. The int from createRecord
     * is passed back unchanged.
     */
    public int createOrderRecord(OrderData orderData){
        ContentValues initialValues = new ContentValues();
        initialValues.put("ORDER_ID", orderData.getOrderId());
        initialValues.put("DISPLAY_ORDER_ID", orderData.getDisplayOrderId());
        initialValues.put("RESTAURANT_ID", orderData.getRestaurantId());
        initialValues.put("CUSTOMER_ID", orderData.getCustomerId());
        initialValues.put("APPLIED_COUPON_ID", orderData.getAppliedCouponId());
        initialValues.put("ORDER_STATUS", orderData.getOrderStatus());
        initialValues.put("ORDER_DATE", orderData.getOrderDate());
        initialValues.put("TOTAL_AMOUNT", orderData.getTotalAmount());
        initialValues.put("TIP_AMOUNT", orderData.getTipAmount());
        initialValues.put("TAX_AMOUNT", orderData.getTaxAmount());
        initialValues.put("DISCOUNT_AMOUNT", orderData.getDiscountAmt());
        initialValues.put("EXP_DELIVERY", orderData.getExpDelivery());
        initialValues.put("COMMENTS", orderData.getComments());
        initialValues.put("NOTES", orderData.getUserNote());
        initialValues.put("ORDER_TYPE", orderData.getOrderType());
        initialValues.put("FR_CODE", orderData.getFrCode());
        initialValues.put("FR_COMMENTS", orderData.getFrComment());
        initialValues.put("FR_TITLE", orderData.getFrTitle());
        initialValues.put("DELIVERY_TYPE", orderData.getDeliveryType());
        initialValues.put("DELIVERY_ADDRESS_ID", orderData.getDeliveryAddressId());
        initialValues.put("LOYALTY_AMOUNT_APPLIED", orderData.getLoyaltiAmtApplied());
        initialValues.put("DEL_CHARGES", orderData.getDeliveryCharges());
        initialValues.put("LOYALTY_POINT_CONSUMED", orderData.getLoyaltyPointConsumed());
        initialValues.put("FAVOURITE_ORDERS", orderData.getFavouriteOrder());
        initialValues.put("FAVOURITE_ORDER_TAG", orderData.getFavouriteOrderTag());

        initialValues.put("PAYMENT_STATUS", orderData.getPaymentStatus());
        initialValues.put("PAYMENT_COMMENTS", orderData.getPaymentComment());
        initialValues.put("REFUND_STATUS", orderData.getRefundStatus());
        initialValues.put("REFUND_COMMENTS", orderData.getRefundComments());
        initialValues.put("PAYMENT_TRANSACTION_NUMBER", orderData.getPaymentTransactionNo());
        initialValues.put("REFUND_TRANSACTION_NUMBER", orderData.getRefundTransactionNo());
        initialValues.put("CARD_CONV_CHARGES", orderData.getCardConvCharges());
        initialValues.put("CREATED_TIME", orderData.getCreatedTime());
        initialValues.put("ASAP_FLAG", orderData.getAsapFlag());
        initialValues.put("CREDIT_APPLIED", orderData.getCreditApplied());
        initialValues.put("TIP_IN_CASH", orderData.getTipInCash());
        initialValues.put("DINEIN_NUMBER_OF_GUEST", orderData.getDineInNumberofGuest());
        initialValues.put("SMS_PERMISSION", orderData.getSmsPermission());
        initialValues.put("EMAIL_PERMISSION", orderData.getEmailPermission());
        initialValues.put("ADHOC_DISCOUNT", orderData.getAdhocDiscount());

        return createRecord(TABLE_NAME, initialValues);
    }

    /**
     * Returns matching orders with the newest ORDER_DATE first, or an empty list when none match.
     * A restaurantId of 0 or less searches all restaurants. 'NP' rows are always dropped, 'OCL'
     * rows only when excludeOrderCancelledStatus is set, and rows with ORDER_ID 0 or less only
     * when excludeOrderNotPlaced is set. favouriteOrderOnly keeps only rows whose FAVOURITE_ORDERS
     * is exactly 'Y'.
     */
    public ArrayList<OrderData> getOrderList(int restaurantId, boolean excludeOrderCancelledStatus, boolean excludeOrderNotPlaced, boolean favouriteOrderOnly){
        Cursor cursor = null;
        ArrayList<OrderData> orderList =  new ArrayList<OrderData>();
        try {
            String sql = "SELECT * FROM "+TABLE_NAME+" WHERE 1=1";
            // This branch replaces sql instead of appending to it, so it must run before any other
            // filter is added, or those filters would be lost.
            if(restaurantId >0){
                sql = "SELECT * FROM "+TABLE_NAME+" WHERE 1=1 AND RESTAURANT_ID ="+restaurantId;
            }
            if(excludeOrderCancelledStatus){
                sql = sql + " AND ORDER_STATUS!='OCL'";
            }
            // A comparison with NULL is never true in SQL, so this also drops rows whose
            // ORDER_STATUS is NULL.
            sql = sql + " AND ORDER_STATUS!='NP'";

            if(excludeOrderNotPlaced){
                // Example: a row reset by resetOrderOnFailure has ORDER_ID 0 and is filtered out
                // here.
                sql = sql + " AND ORDER_ID>0";
            }

            if(favouriteOrderOnly){
                sql = sql + " AND FAVOURITE_ORDERS='Y'";
            }

            sql = sql + " ORDER BY ORDER_DATE DESC";

            cursor = DatabaseManager.getDatabase().rawQuery(sql, null);
            // moveToFirst returns false on an empty result, so the loop is skipped and the empty
            // list is returned.
            if (cursor.moveToFirst()) {
                do{
                    OrderData  ordData =   getOrderDataObj(cursor);
                    orderList.add(ordData);
                } while (cursor.moveToNext());
            }

        } finally {
            // Because this sits in finally, the cursor is also closed when getOrderDataObj throws
            // partway through the rows.
            if (null != cursor) cursor.close();
        }
        return orderList;
    }

    /**
     * Lists this restaurant's orders with status 'OP' or 'OPR' whose expected delivery is at or
     * after the start of the current day, newest ORDER_DATE first. restaurantId is always applied,
     * so 0 matches only rows stored with RESTAURANT_ID 0, not every restaurant.
     */
    public ArrayList<OrderData> getOrderList4Banners(int restaurantId){
        Cursor cursor = null;
        ArrayList<OrderData> orderList =  new ArrayList<OrderData>();
        try {
            String sql = "SELECT * FROM "+TABLE_NAME+" WHERE 1=1 AND RESTAURANT_ID ="+restaurantId;

            sql = sql + " AND (ORDER_STATUS='OP' OR ORDER_STATUS='OPR')";

            // only orders expected from the start of today onwards
            Calendar cal =  DateUtil.getCalanderObject(context, new Date());
            // The calendar and the current time both come from DateUtil, so the day boundary
            // follows that clock rather than a bare new Date().
            cal.setTime(DateUtil.getCurrentTime(context));
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            // The cutoff is 00:00:00.001, not midnight exactly. With a current time of 14:35, the
            // cutoff is today's midnight plus 1 ms, so a row whose EXP_DELIVERY falls exactly on
            // midnight to the millisecond is left out.
            cal.set(Calendar.MILLISECOND,1);
            // EXP_DELIVERY is compared as epoch milliseconds, the unit that Date.getTime returns.
            sql = sql + " AND EXP_DELIVERY >= "+cal.getTime().getTime();


            sql = sql + " ORDER BY ORDER_DATE DESC";

            cursor = DatabaseManager.getDatabase().rawQuery(sql, null);
            if (cursor.moveToFirst()) {
                do{
                    OrderData  ordData =   getOrderDataObj(cursor);
                    orderList.add(ordData);
                } while (cursor.moveToNext());
            }

        } finally {
            if (null != cursor) cursor.close();
        }
        return orderList;
    }

    /**
     * Returns the first matching row as OrderData, or null when nothing matches. appOrderId wins
     * over orderId when both are positive. When neither is positive, no key filter is added, and
     * the row returned is whichever the database yields first, since the query has no ORDER BY.
     * orderStatus is bound as a selection argument, while the numeric filters are written into the
     * SQL text.
     */
    public OrderData getOrderData(int appOrderId, String orderStatus, int orderId, boolean favouriteOrderOnly, int restaurantId){
        Cursor cursor = null;
        OrderData ordData = null;
        try {
            String sql = "SELECT * FROM "+TABLE_NAME+" WHERE 1=1";
            String[] selectionArgs = null;
            if(orderStatus != null){
                // Rebuilds sql from scratch, so this must stay the first filter. selectionArgs
                // holds exactly one value because this is the only placeholder in the query.
                sql = "SELECT * FROM "+TABLE_NAME+" WHERE 1=1 AND ORDER_STATUS=?";
                selectionArgs = new String[]{orderStatus};
            }
            if(favouriteOrderOnly){
                sql = sql + " AND FAVOURITE_ORDERS='Y'";;
            }
            if(restaurantId >0){
                sql = sql + " AND RESTAURANT_ID ="+restaurantId;
            }
            if(appOrderId >0){
                sql = sql + " AND _id="+appOrderId;
            } else if(orderId >0){
                sql = sql + " AND ORDER_ID="+orderId;
            }
            cursor = DatabaseManager.getDatabase().rawQuery(sql, selectionArgs);
            if (cursor.moveToFirst()) {
                // Only the first row is read, even when a status-only lookup matches several rows.
                ordData =   getOrderDataObj(cursor);
            }
        } finally {
            if (null != cursor) cursor.close();
        }
        return ordData;
    }
    /**
     * Maps the current cursor row by column name, so it works with any column order but needs
     * every listed column present; getColumnIndex returns -1 for a missing one. NULL values come
     * back as 0 from the numeric getters and as null from getString, so a row lacking later-added
     * values reads as zero amounts.
     */
    private OrderData getOrderDataObj(Cursor cursor){
        OrderData ordData =  new OrderData();
        ordData.setAppOrderId(cursor.getInt(cursor.getColumnIndex("_id")));
        ordData.setOrderId(cursor.getInt(cursor.getColumnIndex("ORDER_ID")));
        ordData.setDisplayOrderId(cursor.getInt(cursor.getColumnIndex("DISPLAY_ORDER_ID")));
        ordData.setRestaurantId(cursor.getInt(cursor.getColumnIndex("RESTAURANT_ID")));
        ordData.setCustomerId(cursor.getInt(cursor.getColumnIndex("CUSTOMER_ID")));
        ordData.setAppliedCouponId(cursor.getInt(cursor.getColumnIndex("APPLIED_COUPON_ID")));
        ordData.setOrderStatus(cursor.getString(cursor.getColumnIndex("ORDER_STATUS")));
        ordData.setOrderDate(cursor.getLong(cursor.getColumnIndex("ORDER_DATE")));
        ordData.setTotalAmount(cursor.getFloat(cursor.getColumnIndex("TOTAL_AMOUNT")));
        ordData.setTipAmount(cursor.getFloat(cursor.getColumnIndex("TIP_AMOUNT")));
        ordData.setTaxAmount(cursor.getFloat(cursor.getColumnIndex("TAX_AMOUNT")));
        ordData.setDiscountAmt(cursor.getFloat(cursor.getColumnIndex("DISCOUNT_AMOUNT")));
        ordData.setExpDelivery(cursor.getLong(cursor.getColumnIndex("EXP_DELIVERY")));
        ordData.setComments(cursor.getString(cursor.getColumnIndex("COMMENTS")));
        ordData.setUserNote(cursor.getString(cursor.getColumnIndex("NOTES")));
        ordData.setOrderType(cursor.getString(cursor.getColumnIndex("ORDER_TYPE")));
        ordData.setFrCode(cursor.getString(cursor.getColumnIndex("FR_CODE")));
        ordData.setFrComment(cursor.getString(cursor.getColumnIndex("FR_COMMENTS")));
        ordData.setFrTitle(cursor.getString(cursor.getColumnIndex("FR_TITLE")));
        ordData.setDeliveryType(cursor.getString(cursor.getColumnIndex("DELIVERY_TYPE")));
        ordData.setDeliveryAddressId(cursor.getInt(cursor.getColumnIndex("DELIVERY_ADDRESS_ID")));
        ordData.setDeliveryCharges(cursor.getFloat(cursor.getColumnIndex("DEL_CHARGES")));
        ordData.setLoyaltiAmtApplied(cursor.getFloat(cursor.getColumnIndex("LOYALTY_AMOUNT_APPLIED")));
        ordData.setLoyaltyPointConsumed(cursor.getInt(cursor.getColumnIndex("LOYALTY_POINT_CONSUMED")));
        ordData.setFavouriteOrder(cursor.getString(cursor.getColumnIndex("FAVOURITE_ORDERS")));
        ordData.setFavouriteOrderTag(cursor.getString(cursor.getColumnIndex("FAVOURITE_ORDER_TAG")));

        ordData.setPaymentStatus(cursor.getString(cursor.getColumnIndex("PAYMENT_STATUS")));
        ordData.setPaymentComment(cursor.getString(cursor.getColumnIndex("PAYMENT_COMMENTS")));
        ordData.setRefundStatus(cursor.getString(cursor.getColumnIndex("REFUND_STATUS")));
        ordData.setRefundComments(cursor.getString(cursor.getColumnIndex("REFUND_COMMENTS")));
        ordData.setPaymentTransactionNo(cursor.getString(cursor.getColumnIndex("PAYMENT_TRANSACTION_NUMBER")));
        ordData.setRefundTransactionNo(cursor.getString(cursor.getColumnIndex("REFUND_TRANSACTION_NUMBER")));
        ordData.setCardConvCharges(cursor.getFloat(cursor.getColumnIndex("CARD_CONV_CHARGES")));
        ordData.setCreatedTime(cursor.getLong(cursor.getColumnIndex("CREATED_TIME")));
        ordData.setAsapFlag(cursor.getString(cursor.getColumnIndex("ASAP_FLAG")));
        ordData.setCreditApplied(cursor.getFloat(cursor.getColumnIndex("CREDIT_APPLIED")));
        // createOrderRecord never writes DELAY_TIME, so this reads 0 until updateOrderDelayTime
        // sets it.
        ordData.setDelayTimeInMin(cursor.getInt(cursor.getColumnIndex("DELAY_TIME")));
        ordData.setTipInCash(cursor.getString(cursor.getColumnIndex("TIP_IN_CASH")));
        ordData.setDineInNumberofGuest(cursor.getInt(cursor.getColumnIndex("DINEIN_NUMBER_OF_GUEST")));
        ordData.setSmsPermission(cursor.getString(cursor.getColumnIndex("SMS_PERMISSION")));
        ordData.setEmailPermission(cursor.getString(cursor.getColumnIndex("EMAIL_PERMISSION")));
        ordData.setAdhocDiscount(cursor.getFloat(cursor.getColumnIndex("ADHOC_DISCOUNT")));
        return ordData;
    }
    /**
     * Always overwrites TOTAL_AMOUNT and TAX_AMOUNT. A blank orderType leaves ORDER_TYPE as
     * stored. skipResetLoyalty true leaves both loyalty columns untouched and ignores the loyalty
     * arguments. Example: skipResetLoyalty false with 0 and 0 sets the loyalty amount and points
     * to zero.
     */
    public void updateOrderAmountData(int appOrderId, float totalAmount, float taxAmount, String orderType, float loyaltyAmountApplied, int loyaltyPointConsumed, boolean skipResetLoyalty){
        ContentValues updateValues = new ContentValues();
        updateValues.put("TOTAL_AMOUNT", totalAmount);
        updateValues.put("TAX_AMOUNT", taxAmount);
        if(!AndroidAppUtil.isBlank(orderType)){
            updateValues.put("ORDER_TYPE", orderType);
        }
        if(!skipResetLoyalty){
            updateValues.put("LOYALTY_AMOUNT_APPLIED", loyaltyAmountApplied);
            updateValues.put("LOYALTY_POINT_CONSUMED", loyaltyPointConsumed);
        }
        String whereVal=  "_id="+appOrderId;
        // When appOrderId matches no _id, no row changes; the row count returned by update is
        // discarded, so the caller is not told.
        DatabaseManager.getDatabase().update(TABLE_NAME, updateValues, whereVal, null);

    }

    /**
     * This update and the single-row updates after it are keyed by local _id only. They write the
     * given values as they are, with a null string stored as SQL NULL, and leave every other
     * column unchanged.
     */
    public void updateSmsEmailPermission(int appOrderId, String smsPermission, String emailPermission){
        ContentValues updateValues = new ContentValues();
        updateValues.put("SMS_PERMISSION", smsPermission);
        updateValues.put("EMAIL_PERMISSION", emailPermission);
        String whereVal=  "_id ="+appOrderId;
        DatabaseManager.getDatabase().update(TABLE_NAME, updateValues, whereVal, null);
    }

    public void updateAdhocDiscount(int appOrderId, float adhocDiscount){
        ContentValues updateValues = new ContentValues();
        updateValues.put("ADHOC_DISCOUNT", adhocDiscount);
        String whereVal=  "_id ="+appOrderId;
        DatabaseManager.getDatabase().update(TABLE_NAME, updateValues, whereVal, null);
    }

    public void updateAppliedCredit(int appOrderId, float creditApplied){
        ContentValues updateValues = new ContentValues();
        updateValues.put("CREDIT_APPLIED", creditApplied);
        String whereVal=  "_id="+appOrderId;
        DatabaseManager.getDatabase().update(TABLE_NAME, updateValues, whereVal, null);
    }

    /**
     * The readers in this class treat an order as a favourite only when favouriteOrder is exactly
     * 'Y'.
     */
    public void updateFavouriteOrder(int appOrderId, String favouriteOrder, String favouriteOrderTag){
        ContentValues updateValues = new ContentValues();
        updateValues.put("FAVOURITE_ORDERS", favouriteOrder);
        updateValues.put("FAVOURITE_ORDER_TAG", favouriteOrderTag);
        String whereVal=  "_id="+appOrderId;
        DatabaseManager.getDatabase().update(TABLE_NAME, updateValues, whereVal, null);
    }

    public void updateOrderTipAmount(int appOrderId, float tipAmount, String tipInCash){
        ContentValues updateValues = new ContentValues();
        updateValues.put("TIP_AMOUNT", tipAmount);
        updateValues.put("TIP_IN_CASH", tipInCash);
        String whereVal =  "_id="+appOrderId;
        DatabaseManager.getDatabase().update(TABLE_NAME, updateValues, whereVal, null);
    }

    /**
     * Sets the same two loyalty columns as updateOrderAmountData with skipResetLoyalty false, but
     * leaves the amounts and order type alone.
     */
    public void updateLoyaltyDiscAndConsumedPoint4Order(int appOrderId, float loyaltyDiscountApplied, int loyaltyPointConsumed){
        ContentValues updateValues = new ContentValues();
        updateValues.put("LOYALTY_AMOUNT_APPLIED", loyaltyDiscountApplied);
        updateValues.put("LOYALTY_POINT_CONSUMED", loyaltyPointConsumed);
        String whereVal =  "_id="+appOrderId;
        DatabaseManager.getDatabase().update(TABLE_NAME, updateValues, whereVal, null);
    }

    /**
     * Writes the discount and the coupon id in one update so the pair stays consistent; passing 0
     * for both sets both columns to zero.
     */
    public void updateOrderDiscountAmount(int appOrderId, float discountAmount, int couponId){
        ContentValues updateValues = new ContentValues();
        updateValues.put("DISCOUNT_AMOUNT", discountAmount);
        updateValues.put("APPLIED_COUPON_ID", couponId);
        String whereVal =  "_id="+appOrderId;
        DatabaseManager.getDatabase().update(TABLE_NAME, updateValues, whereVal, null);
    }

    /**
     * Writes ORDER_ID, DISPLAY_ORDER_ID and ORDER_DATE onto the row found by local _id. Once
     * ORDER_ID is positive, the row passes the excludeOrderNotPlaced filter and can be reached by
     * the methods keyed on orderId.
     */
    public void updateOrderInfo(int orderId, int appOrderId, int displayOrderId, long orderTime){
        ContentValues updateValues = new ContentValues();
        updateValues.put("ORDER_ID", orderId);
        updateValues.put("DISPLAY_ORDER_ID", displayOrderId);
        updateValues.put("ORDER_DATE", orderTime);
        String whereVal =  "_id="+appOrderId;
        DatabaseManager.getDatabase().update(TABLE_NAME, updateValues, whereVal, null);
    }
    /**
     * Sets both ids back to 0 and the status to 'OIP', undoing the ids written by updateOrderInfo.
     * Afterwards, address the row by appOrderId, because an orderId-keyed update with 0 would
     * match every row whose ORDER_ID is 0.
     */
    public void resetOrderOnFailure(int appOrderId){
        ContentValues updateValues = new ContentValues();
        updateValues.put("ORDER_ID", 0);
        updateValues.put("DISPLAY_ORDER_ID", 0);
        updateValues.put("ORDER_STATUS", "OIP");
        String whereVal =  "_id="+appOrderId;
        DatabaseManager.getDatabase().update(TABLE_NAME, updateValues, whereVal, null);
    }

    /**
     * CARD_CONV_CHARGES is overwritten along with the status, so it always holds the value from
     * the latest payment update.
     */
    public void updatePaymentStatus(int appOrderId, String status, String comments, String transactionNo, float convCharges){
        ContentValues updateValues = new ContentValues();
        updateValues.put("PAYMENT_STATUS", status);
        updateValues.put("PAYMENT_COMMENTS", comments);
        updateValues.put("PAYMENT_TRANSACTION_NUMBER", transactionNo);
        updateValues.put("CARD_CONV_CHARGES", convCharges);
        String whereVal =  "_id="+appOrderId;
        DatabaseManager.getDatabase().update(TABLE_NAME, updateValues, whereVal, null);
    }

    public void updateRefundStatus(int appOrderId, String refundStatus, String comments, String transactionNo){
        ContentValues updateValues = new ContentValues();
        updateValues.put("REFUND_STATUS", refundStatus);
        updateValues.put("REFUND_COMMENTS", comments);
        updateValues.put("REFUND_TRANSACTION_NUMBER", transactionNo);
        String whereVal =  "_id="+appOrderId;
        DatabaseManager.getDatabase().update(TABLE_NAME, updateValues, whereVal, null);
    }

    /**
     * updateOrderInfo writes the same ORDER_DATE column, so whichever of the two runs last decides
     * the stored date.
     */
    public void updateOrderInformation(int appOrderId, long expDeliveryTime, long orderDate, String asapFlag){
        ContentValues updateValues = new ContentValues();
        updateValues.put("EXP_DELIVERY", expDeliveryTime);
        updateValues.put("ORDER_DATE", orderDate);
        updateValues.put("ASAP_FLAG", asapFlag);
        String whereVal =  "_id="+appOrderId;
        DatabaseManager.getDatabase().update(TABLE_NAME, updateValues, whereVal, null);
    }

    /**
     * Also sets DELIVERY_ADDRESS_ID and DEL_CHARGES to 0. When both methods apply, call this one
     * before updateDeliveryCharges; in the reverse order, this call wipes the charges just
     * written.
     */
    public void updateDeliveryDetails(int appOrderId, String deliveryType, int numberofGuests){
        ContentValues updateValues = new ContentValues();
        updateValues.put("DELIVERY_TYPE", deliveryType);
        updateValues.put("DELIVERY_ADDRESS_ID", 0);
        updateValues.put("DEL_CHARGES", 0);
        updateValues.put("DINEIN_NUMBER_OF_GUEST", numberofGuests);

        String whereVal =  "_id="+appOrderId;
        DatabaseManager.getDatabase().update(TABLE_NAME, updateValues, whereVal, null);
    }

    public void updateDeliveryCharges(int appOrderId, int deliveryAddressId, float deliveryCharges){
        ContentValues updateValues = new ContentValues();
        updateValues.put("DEL_CHARGES",deliveryCharges);
        updateValues.put("DELIVERY_ADDRESS_ID",deliveryAddressId);
        String whereVal =  "_id="+appOrderId;
        DatabaseManager.getDatabase().update(TABLE_NAME, updateValues, whereVal, null);
    }


    /**
     * Keys by _id when appOrderId is positive, otherwise by ORDER_ID. With both at 0, the filter
     * becomes ORDER_ID=0 and updates every row lacking an ORDER_ID, for example all rows reset by
     * resetOrderOnFailure.
     */
    public void updateOrderStatus(int appOrderId, int orderId,String orderStatus){
        ContentValues updateValues = new ContentValues();
        updateValues.put("ORDER_STATUS",orderStatus);
        String whereVal =  null;
        if(appOrderId > 0){
            whereVal = "_id="+appOrderId;
        } else {
            whereVal = "ORDER_ID="+orderId;
        }
        DatabaseManager.getDatabase().update(TABLE_NAME, updateValues, whereVal, null);
    }


    public void updateFrDetails(int appOrderId,  String frCode, String frComments, String frTitle ){
        ContentValues updateValues = new ContentValues();
        updateValues.put("FR_CODE", frCode);
        updateValues.put("FR_TITLE", frTitle);
        updateValues.put("FR_COMMENTS", frComments);
        String whereVal =  "_id="+appOrderId;
        DatabaseManager.getDatabase().update(TABLE_NAME, updateValues, whereVal, null);
    }

    /**
     * Returns true when at least one row matches; SELECT * is used here only to test for a first
     * row. A null orderStatus and a restaurantId of 0 or less each drop their filter.
     * isOrdersAvailable(null, 0, false) is therefore true whenever the table has any row at all,
     * including 'NP' rows that getOrderList hides.
     */
    public boolean isOrdersAvailable(String orderStatus, int restaurantId, boolean favouriteOrderOnly){
        boolean ordersAvailble =  false;
        Cursor cursor = null;
        try {
            String sql = "SELECT * FROM "+TABLE_NAME+" where 1=1 ";
            String[] selectionArgs = null;
            if(orderStatus != null){
                // As in getOrderData, this branch replaces sql, so it must come before the
                // appended filters.
                sql = "SELECT * FROM "+TABLE_NAME+" where 1=1 AND ORDER_STATUS=?";
                selectionArgs = new String[]{orderStatus};
            }

            if(favouriteOrderOnly){
                sql = sql + " AND FAVOURITE_ORDERS='Y'";;
            }
            if(restaurantId>0){
                sql = sql + " AND RESTAURANT_ID="+restaurantId;
            }
            cursor = DatabaseManager.getDatabase().rawQuery(sql, selectionArgs);
            if (cursor.moveToFirst()) {
                ordersAvailble = true;
            }
        } finally {
            if (null != cursor) cursor.close();
        }
        return ordersAvailble;
    }

    /**
     * Prefers ORDER_ID when orderId is positive, the reverse of updateOrderStatus, which prefers
     * _id. A positive orderId deletes every row carrying that ORDER_ID. With both at 0, the
     * condition is _id=0, which matches no row because AUTOINCREMENT ids start at 1.
     */
    public void deleteOrderData(int orderId, int appOrderId){
        String where = null;
        if(orderId>0){
            where = "ORDER_ID="+orderId;
        } else {
            where = "_id="+appOrderId;
        }
        DatabaseManager.getDatabase().delete(TABLE_NAME, where, null);
    }
    /**
     * Uses the same key choice as deleteOrderData: ORDER_ID when orderId is positive, otherwise
     * _id.
     */
    public void updateUserNote(int orderId, int appOrderId, String userNote){
        ContentValues updateValues = new ContentValues();
        updateValues.put("NOTES",userNote);
        String whereVal =  null;
        if(orderId>0){
            whereVal = "ORDER_ID="+orderId;
        } else {
            whereVal = "_id="+appOrderId;
        }
        DatabaseManager.getDatabase().update(TABLE_NAME, updateValues, whereVal, null);
    }

    /**
     * Returns null both when no row has this _id and when its NOTES column is NULL, so callers
     * cannot tell the two cases apart.
     */
    public String getUserNote(int appOrderId){
        String userNote = null;
        Cursor cursor = null;
        try {
            String sql = "SELECT NOTES FROM ORDER_MASTER WHERE _id="+appOrderId;
            cursor = DatabaseManager.getDatabase().rawQuery(sql, null);
            if (cursor.moveToFirst()) {
                userNote = cursor.getString(cursor.getColumnIndex("NOTES"));
            }
        } finally {
            if (null != cursor) cursor.close();
        }

        return userNote;
    }

    /**
     * Keyed only by ORDER_ID and returns the number of rows changed, which is 0 when no row has
     * that ORDER_ID. Passing 0 updates every row whose ORDER_ID is still 0.
     */
    public int updateOrderDelayTime(int orderId, int delayTime){
        ContentValues updateValues = new ContentValues();
        updateValues.put("DELAY_TIME",delayTime);
        String whereVal = "ORDER_ID="+orderId;
        int rowUpdated = DatabaseManager.getDatabase().update(TABLE_NAME, updateValues, whereVal, null);
        return rowUpdated;
    }
}
