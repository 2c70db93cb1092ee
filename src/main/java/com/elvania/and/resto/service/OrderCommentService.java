/*
 * Stores order comments in the local database and exchanges them with the server, then builds the
 * notification shown when a comment arrives. The local methods fetch the DatabaseManager singleton
 * and hand off to its comment handler. Each _sync method builds a request map from the app config,
 * sends it, and reads only the first row of the response table. When that row's status is "Y"
 * (case-insensitive), the method writes the result locally or reports success. Server comments
 * arrive as "~"-separated field strings, which getCommentDataObject turns into OrderCommentData
 * objects.
 */
package com.elvania.and.resto.service;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.elvania.and.common.exception.ApplicationException;
import com.elvania.and.common.service.CommonService;
import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.resto.and.ui.MyOrdersActivity;
import com.elvania.and.resto.and.ui.OrderCommentActivity;
import com.elvania.and.resto.and.ui.SplashActivity;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.db.DatabaseManager;
import com.elvania.and.resto.db.handler.OrderCommentDBHandler;
import com.elvania.and.resto.vo.OrderCommentData;
import com.elvania.and.resto.vo.ResponseVO;
import com.elvania.and.resto.vo.RowVO;
import com.elvania.and.resto.vo.TableVO;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class OrderCommentService extends CommonService {
	
	public OrderCommentService(Context context) {
		super(context);
	}

	/**
	 * The five local methods below only touch the database and make no server call.
	 */
	public void createNewOrderComment(OrderCommentData orderCommentData) {
		DatabaseManager dbMgr = DatabaseManager.getInstance(context);
		dbMgr.getOrderCommentDBHandler().createNewOrderCommentRecord(orderCommentData);
	}
	
	public ArrayList<OrderCommentData> getOrderCommentList(int orderId){
		DatabaseManager dbMgr = DatabaseManager.getInstance(context);
		return dbMgr.getOrderCommentDBHandler().getOrderCommentList(orderId);
	}
	
	public void updateComment_app(OrderCommentData orderCommentData){
		DatabaseManager dbMgr = DatabaseManager.getInstance(context);
		dbMgr.getOrderCommentDBHandler().updateOrderComment(orderCommentData);
	}
	
	public void deleteComment_app(int ocId){
		DatabaseManager dbMgr = DatabaseManager.getInstance(context);
		dbMgr.getOrderCommentDBHandler().deleteOrderComment(ocId);
	}
	
	public OrderCommentData getOrderCommentData_app(int oderCommentId){
		DatabaseManager dbMgr = DatabaseManager.getInstance(context);
		return dbMgr.getOrderCommentDBHandler().getOrderCommentData(oderCommentId);
	}
	
	/**
	 * Sends the order id, the comment text and the creation time as epoch milliseconds. On success
	 * the server-assigned id is set on the passed object and the record is inserted locally. The
	 * same object is returned either way, so on failure its id is left as it was and nothing is
	 * stored.
	 */
	public OrderCommentData postComment_sync(OrderCommentData orderCommentData) throws ApplicationException {
		ResponseVO responseVO = null;
		RowVO rowVO = null;
		
		Map<String,String> requestMap = createRequestObject(RestoAppCache.getAppConfig(context));
        requestMap.put("orderId", String.valueOf(orderCommentData.getOrderId()));
        requestMap.put("comment", orderCommentData.getComments());
        // getCreatedTime() must not be null here, or this line throws NullPointerException.
        requestMap.put("createTime", String.valueOf(orderCommentData.getCreatedTime().getTime()));
        
        responseVO = processServerRequestInSyncMode(requestMap, "a1024", "s1058");
        if(responseVO != null && responseVO.getTable() != null && responseVO.getTable().size() > 0){
     	   rowVO = responseVO.getTable().get(0);
        }
        
        // rowVO stays null for a null response, a null table or an empty table, so all three count
        // as failure.
        if(rowVO != null && "Y".equalsIgnoreCase(rowVO.get("status"))){
     	   int orderCommentId = AndroidAppUtil.parseInt(rowVO.get("orderCommentId"));
     	   orderCommentData.setOrderCommentId(orderCommentId);
     	   OrderCommentDBHandler ocDBHandler = new OrderCommentDBHandler(context);
     	   ocDBHandler.createNewOrderCommentRecord(orderCommentData);
        }
        
        return orderCommentData;
	}
	
	/**
	 * Pulls every comment of an order and merges it into the local store. Each column value of the
	 * first row holds one comment. A comment whose id is already stored locally gets only its text
	 * replaced; any other comment is inserted. Returns true whenever the table has a row, even if
	 * that row has no columns.
	 */
	public boolean getAllComment_sync(int orderId) throws ApplicationException {
		ResponseVO responseVO = null;
		TableVO table = null;
		boolean boolReturn = false;
		
		Map<String,String> requestMap = createRequestObject(RestoAppCache.getAppConfig(context));
        requestMap.put("orderId", String.valueOf(orderId));
        responseVO = processServerRequestInSyncMode(requestMap, "a1024", "s2014");
        table = responseVO.getTable();
        if(table.isEmpty()==false){
        	boolReturn = true;
	        RowVO rowVO = table.getRow(0);
	        Set<String> cols = rowVO.keySet();
	        Iterator<String> itr = cols.iterator();
	        OrderCommentDBHandler ocDBHandler = DatabaseManager.getInstance(context).getOrderCommentDBHandler();
			while(itr.hasNext()){
				String key = itr.next();
				String dataStr = rowVO.get(key);
				// For example, "12~5~Extra spicy~1000~C" gives comment id 12, order 5, text "Extra
				// spicy", created time 1000 ms and commentFrom "C".
				String[] dataArr = dataStr.split("~");
				OrderCommentData commentData = getCommentDataObject(dataArr);
				OrderCommentData comData = ocDBHandler.getOrderCommentData(commentData.getOrderCommentId());
				if(comData == null){
					 ocDBHandler.createNewOrderCommentRecord(commentData);
				 }else{
					 comData.setComments(commentData.getComments());
					 ocDBHandler.updateOrderComment(comData);
				}
			}
        }
        return boolReturn;
	}
	
	/**
	 * Fetches one comment by id through the async request path. On status "Y" it parses the
	 * "commentData" field and inserts it locally. Returns null when the call fails or the status
	 * is not "Y".
	 */
	public OrderCommentData getComment_sync(int ocId) throws ApplicationException {
		ResponseVO responseVO = null;
		RowVO rowVO = null;
		OrderCommentData commentData = null;
		
		Map<String,String> requestMap = createRequestObject(RestoAppCache.getAppConfig(context));
        requestMap.put("commentId", String.valueOf(ocId));
        
        responseVO = processServerRequestInAsyncMode(requestMap, "a1024", "s1065");
        if(responseVO != null && responseVO.getTable() != null && responseVO.getTable().size() > 0){
     	   rowVO = responseVO.getTable().get(0);
        }
        
        if(rowVO != null && "Y".equalsIgnoreCase(rowVO.get("status"))){
     	   String dataStr = rowVO.get("commentData");
     	   String[] dataArr = dataStr.split("~");
     	   commentData = getCommentDataObject(dataArr);
     	   OrderCommentDBHandler ocDBHandler = new OrderCommentDBHandler(context);
     	   ocDBHandler.createNewOrderCommentRecord(commentData);
        }
        
		return commentData;
	}
	
	/**
	 * Returns true only when the server answers with status "Y". The local record is not removed
	 * here, so callers pair this with deleteComment_app.
	 */
	public boolean deleteComment_sync(int ocId) throws ApplicationException {
		ResponseVO responseVO = null;
		RowVO rowVO = null;
		
		Map<String,String> requestMap = createRequestObject(RestoAppCache.getAppConfig(context));
        requestMap.put("commentId", String.valueOf(ocId));
        
        responseVO = processServerRequestInSyncMode(requestMap, "a1024", "s005");
        if(responseVO != null && responseVO.getTable() != null && responseVO.getTable().size() > 0){
     	   rowVO = responseVO.getTable().get(0);
        }
        
		return (rowVO != null && "Y".equalsIgnoreCase(rowVO.get("status")))?true:false;
	}
	
	/**
	 * Sends the comment id and its new text and returns true on status "Y". The local copy is left
	 * unchanged, so callers pair this with updateComment_app.
	 */
	public boolean editComment_sync(OrderCommentData orderCommentData) throws ApplicationException {
		ResponseVO responseVO = null;
		RowVO rowVO = null;
		
		Map<String,String> requestMap = createRequestObject(RestoAppCache.getAppConfig(context));
        requestMap.put("commentId", String.valueOf(orderCommentData.getOrderCommentId()));
        requestMap.put("comment", orderCommentData.getComments());
        
        responseVO = processServerRequestInSyncMode(requestMap, "a1024", "s2013");
        if(responseVO != null && responseVO.getTable() != null && responseVO.getTable().size() > 0){
     	   rowVO = responseVO.getTable().get(0);
        }
        
		return (rowVO != null && "Y".equalsIgnoreCase(rowVO.get("status")))?true:false;
	}
	
	/**
	 * Expects at least five fields in the order id, orderId, text, epoch millis, commentFrom.
	 * Fewer elements throw ArrayIndexOutOfBoundsException. String.split drops trailing empty
	 * strings, so an empty last field also leaves too few elements.
	 */
	public OrderCommentData getCommentDataObject(String[] dataArr){
		OrderCommentData commentData = new OrderCommentData();
		commentData.setOrderCommentId( AndroidAppUtil.parseInt(dataArr[0]));
		commentData.setOrderId( AndroidAppUtil.parseInt(dataArr[1]));
		commentData.setComments(dataArr[2]);
		commentData.setCreatedTime(new Date(AndroidAppUtil.parseLong(dataArr[3])));
		commentData.setCommentFrom(dataArr[4]);
		return commentData;
	}
	
	/**
	 * Chooses where a tap on the notification leads. A master app with an order in progress opens
	 * MyOrdersActivity. A master app with no order in progress starts at SplashActivity with
	 * launch extras. Any other app opens OrderCommentActivity. The context parameter is used in
	 * place of the inherited field.
	 */
	public void createOrderCommentNotification(Context context, OrderCommentData orderCommentData, int displayOrderId, int restaurantId, String selectedAppTitle){
        Intent intent = null; 
        boolean isMasterApp = AndroidAppUtil.isMasterApp();
        if(isMasterApp){
        	int appOrderId = RestoAppCache.getAppState(context).getCurrentAppOrderIdInProgess();
        	if(appOrderId > 0){
	         	intent = new Intent(context, MyOrdersActivity.class);
        	}else{
        		intent = new Intent(context, SplashActivity.class);
        		intent.putExtra("launch4Notification", true);
         		intent.putExtra("notificationId", 1002);
         		intent.putExtra("restaurantId", restaurantId);
        	}
        }else{
        	intent = new Intent(context, OrderCommentActivity.class);
        }
        // Every target receives orderId and displayOrderId.
        intent.putExtra("orderId", orderCommentData.getOrderId());
        intent.putExtra("displayOrderId", displayOrderId);
        // NEW_TASK allows starting the activity from a notification. CLEAR_TASK removes the app's
        // existing task, so the target becomes its root.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
        // extras. A later comment therefore retargets the tap to the newest order.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        String message = "Comment for Order Id "+displayOrderId+": "+orderCommentData.getComments();
        // Notification id 1002 matches the notificationId extra set above. The app title is passed
        // only for the master app.
        AndroidAppUtil.generateNotification(context, pendingIntent, message, false, 1002, true, null, (isMasterApp == true?selectedAppTitle:null));
     		
	}
}
