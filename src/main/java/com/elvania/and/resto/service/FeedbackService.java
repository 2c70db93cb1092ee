/*
 * Submits user feedback to the server, keeps a local copy of the restaurant's feedback in step
 * with it, and raises a notification when a reply arrives. submitFeedback_sync and sync_feedbacks
 * both send a map from createRequestObject through processServerRequestInSyncMode and write to
 * FeedbackDBHandler only after reading the response, with getFeedbackData turning each "~"-joined
 * server record into a FeedbackData.
 */
package com.elvania.and.resto.service;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.elvania.and.common.exception.ApplicationException;
import com.elvania.and.common.service.CommonService;
import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.common.util.DateUtil;
import com.elvania.and.resto.and.ui.FeedbackActivity;
import com.elvania.and.resto.and.ui.SplashActivity;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.db.DatabaseManager;
import com.elvania.and.resto.db.handler.FeedbackDBHandler;
import com.elvania.and.resto.vo.FeedbackData;
import com.elvania.and.resto.vo.ResponseVO;
import com.elvania.and.resto.vo.RowVO;
import com.elvania.and.resto.vo.TableVO;
import com.elvania.common.util.AppUtil;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

public class FeedbackService  extends CommonService {


	public FeedbackService(Context context) {
		super(context);
	}
	
	/**
	 * Reads stored feedback for the restaurant from the local database without contacting the
	 * server.
	 */
	public ArrayList<FeedbackData> getFeedbackList_app(int restoId) {
		FeedbackDBHandler feedbackDBHandler = DatabaseManager.getInstance(context).getFeedbackDBHandler();
		return feedbackDBHandler.getFeedbackList(restoId);
	}		
	
	public boolean submitFeedback_sync(FeedbackData feedbackData) throws ApplicationException {
		Map<String, String> requestMap = createRequestObject(RestoAppCache.getAppConfig(context));		
		requestMap.put("fullName", feedbackData.getFullName());
		requestMap.put("contactNo", feedbackData.getContactNo());
		requestMap.put("emailId", feedbackData.getEmailId());
		requestMap.put("feedbackType", feedbackData.getFbType());
		requestMap.put("feedback", feedbackData.getFeedback());				
		requestMap.put("personId", String.valueOf(feedbackData.getPersonId()));
		requestMap.put("restaurantId", String.valueOf(feedbackData.getRestaurantId()));
		requestMap.put("linkId", String.valueOf(feedbackData.getLinkId()));
		requestMap.put("rating", feedbackData.getRating());		
		// The same timestamp goes into the request and onto the object, so the local record stored
		// below carries the time that was sent.
		long currTime = DateUtil.getCurrentTime(context).getTime();
		requestMap.put("createdTime", String.valueOf(currTime));
		feedbackData.setCreatedTime(currTime);
		
		ResponseVO responseVO = processServerRequestInSyncMode(requestMap, "a1052", "s2084");
		RowVO statusRowVO = null;
		if(responseVO != null && responseVO.getTable() != null && responseVO.getTable().size() > 0) {
			statusRowVO = responseVO.getTable().get(0);
		}
		boolean actionPerformed = false;
		
		// Only status Y in the first response row stores the feedback locally, under the id the
		// server returned in feedbackId; otherwise nothing is stored and false is returned.
		if(statusRowVO != null && "Y".equalsIgnoreCase(statusRowVO.get("status"))) {
			actionPerformed = true;
			feedbackData.setFeedbackId(AndroidAppUtil.parseInt(statusRowVO.get("feedbackId")));
			DatabaseManager.getInstance(context).getFeedbackDBHandler().createFeedbackRecord(feedbackData);
		}
		return actionPerformed;
	}
	
	public boolean sync_feedbacks() throws ApplicationException {
		Map<String, String> requestMap = createRequestObject(RestoAppCache.getAppConfig(context));
		int selectedRestoId = RestoAppCache.getAppState(context).getSelectedRestoId();
		requestMap.put("restaurantId", String.valueOf(selectedRestoId));
		requestMap.put("personId", String.valueOf(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId()));		
		
		FeedbackDBHandler feedbackDBHandler = DatabaseManager.getInstance(context).getFeedbackDBHandler();
		// The newest modification time stored locally for this restaurant is sent, so the server
		// can return only feedback changed since then.
		long lastModifiedTime = feedbackDBHandler.getLastModifiedTime(selectedRestoId);
		requestMap.put("lastModifiedTime", String.valueOf(lastModifiedTime));
		
		ResponseVO responseVO = processServerRequestInSyncMode(requestMap, "a1052", "s2085");
		
		//Table response only has single row with column values separated by "~"
		TableVO tableVO = responseVO.getTable();
		boolean actionPerformed = false;
		if(!tableVO.isEmpty()) {
			RowVO rowVO = tableVO.getRow(0);
			Set<String> keys = rowVO.keySet();
			// The return value reflects only the status column; every other column holds one
			// feedback record and is applied whatever the status is.
			actionPerformed = "Y".equalsIgnoreCase(rowVO.get("status"));
			
			for (String key : keys) {	
				String feedbackString = rowVO.get(key);
				if(!"status".equalsIgnoreCase(key)) {
					FeedbackData feedbackData =  getFeedbackData(feedbackString.split("~"));			
					// Upsert: the record is updated first and inserted only when the update
					// touched no row.
					long updateCount = feedbackDBHandler.updateFeedbackRecord(feedbackData);
					if(updateCount <= 0) {
						feedbackDBHandler.createFeedbackRecord(feedbackData);
					}
				}
			}
		}
		return actionPerformed;
	}

	/**
	 * Reads fields by position: id, name, email, type, feedback status, text, created and modified
	 * times, link id, contact number, reply and rating. Person and restaurant ids come from the
	 * current login and selected restaurant, not from the record.
	 */
	public FeedbackData getFeedbackData(String[] feedbackArray) {
		FeedbackData obj = new FeedbackData();		
		obj.setFeedbackId(AppUtil.getIntValAtIndex(feedbackArray, 0));
		obj.setFullName(AppUtil.getValAtIndex(feedbackArray, 1));
		obj.setEmailId(AppUtil.getValAtIndex(feedbackArray, 2));
		obj.setFbType(AppUtil.getValAtIndex(feedbackArray, 3));
		obj.setFbStatus(AppUtil.getValAtIndex(feedbackArray, 4));
		obj.setFeedback(AppUtil.getValAtIndex(feedbackArray, 5));
		obj.setCreatedTime(AppUtil.getLongValAtIndex(feedbackArray, 6));
		obj.setLastModifiedTime(AppUtil.getLongValAtIndex(feedbackArray, 7));
		obj.setLinkId(AppUtil.getIntValAtIndex(feedbackArray, 8));
		obj.setContactNo(AppUtil.getValAtIndex(feedbackArray, 9));
		obj.setFeedbackReply(AppUtil.getValAtIndex(feedbackArray, 10));
		obj.setRating(AppUtil.getValAtIndex(feedbackArray, 11));
		obj.setPersonId(RestoAppCache.getAppConfig(context).getCurrentLoginPersonId());
		obj.setRestaurantId(RestoAppCache.getAppState(context).getSelectedRestoId());
		return obj;
	}	
	
	public void createFbReplyNotification(Context appCtx, int restaurantId, String fbReply) {
		boolean masterApp = AndroidAppUtil.isMasterApp();
		Intent intent = null;
		// In the master app with no order in progress, the notification opens the splash screen
		// with extras naming notification 1006 and the restaurant; otherwise it opens the feedback
		// screen directly.
		if(masterApp && RestoAppCache.getAppState(appCtx).getCurrentAppOrderIdInProgess() <= 0) {
			intent = new Intent(appCtx, SplashActivity.class);
			intent.putExtra("launch4Notification", true);
			intent.putExtra("notificationId", 1006);
			intent.putExtra("restaurantId", restaurantId);	
		} else {
			intent = new Intent(appCtx, FeedbackActivity.class);
			intent.putExtra("isFromNotification", true);
		}
		
		
		// NEW_TASK with CLEAR_TASK starts the screen in a fresh task with earlier activities
		// cleared. Request code 0 with FLAG_UPDATE_CURRENT keeps a matching existing PendingIntent
		// but replaces its extras with these.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		PendingIntent pendingIntent = PendingIntent.getActivity(appCtx,
				0 /* Request code */, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		String title = "You got feedback reply.";
		// Only the master app passes the reply text on to the notification; other apps pass null
		// for it.
		if(!masterApp) {
			fbReply = null;
		}
		AndroidAppUtil.generateNotification(appCtx, pendingIntent, title, false, 1006, true, null, fbReply);
	}
	
}
