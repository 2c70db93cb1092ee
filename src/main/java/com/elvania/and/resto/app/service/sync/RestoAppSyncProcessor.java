/*
 * Parses a queued push message and, depending on its sub-action code, updates local data, raises
 * user notifications or broadcasts refresh intents. processRequest reads the "carrierAppQueueMsg"
 * entry, splits it into key/value properties, and then runs at most one branch chosen by
 * "_subAction". Every branch shares the restaurant id and display name that are resolved before
 * the branch is chosen. The method is synchronized, so one instance handles one message at a time,
 * and any exception is logged rather than passed to the caller.
 */
package com.elvania.and.resto.app.service.sync;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.common.util.AppLoggingUtility;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.service.AppService;
import com.elvania.and.resto.service.CouponService;
import com.elvania.and.resto.service.FeedbackService;
import com.elvania.and.resto.service.GeoFenceRegisterService;
import com.elvania.and.resto.service.GeoFenceService;
import com.elvania.and.resto.service.MenuCategoryService;
import com.elvania.and.resto.service.MenuItemService;
import com.elvania.and.resto.service.OrderCommentService;
import com.elvania.and.resto.service.OrderService;
import com.elvania.and.resto.service.RestaurantService;
import com.elvania.and.resto.vo.OrderCommentData;
import com.elvania.common.util.AppUtil;
import com.facebook.FacebookSdk;
import com.imenu4u.us.sd.vatanpurevegind.R;

import java.util.HashMap;
import java.util.Map;

public class RestoAppSyncProcessor {
	
	/**
	 * Supplied once by the constructor and reused for service construction, resource lookup, local
	 * broadcasts and starting the geofence service.
	 */
	Context context = null;
	
    public RestoAppSyncProcessor(Context c){
    	this.context = c;
    }
    
    /**
     * This method will process carrier request.
     * @param msgMap
     */
    public synchronized void processRequest(Map<String, String> msgMap) {

		try {
			Map<String, String> msgProperties = new HashMap<String, String>();
			String carrierMsg = msgMap.get("carrierAppQueueMsg");
			// Pairs are separated by '#' and keys from values by '=', so
			// "orderId=12#orderStatus=OD" yields orderId→12 and orderStatus→OD. If carrierMsg is
			// null, split throws and the outer catch logs it.
			String[] msgVOArr = carrierMsg.split("#");
			for (String msgVOStr : msgVOArr) {
				String[] msgVOStrArr = msgVOStr.split("=");
				// Pieces without '=' are dropped. For "a=b=c" only "b" is kept as the value, and a
				// repeated key overwrites its earlier value.
				if (msgVOStrArr.length >= 2) {
					msgProperties.put(msgVOStrArr[0], msgVOStrArr[1]);
				}
			}

			String subAction = msgMap.get("_subAction");
			int restoId = AndroidAppUtil.parseInt(msgProperties.get("restaurantId"));
			String name = msgProperties.get("restName");
			// A blank restName falls back to the app_name string resource, so notifications always
			// get a display name.
			if (AndroidAppUtil.isBlank(name)) {
				name = context.getResources().getString(R.string.app_name);
			}
			if ("s2005".equals(subAction)) {
				String orderStatus = msgProperties.get("orderStatus");
				int orderId = AndroidAppUtil.parseInt(msgProperties.get("orderId"));
				int dOId = AndroidAppUtil.parseInt(msgProperties.get("dOId"));

				// The stored status change and the notification both need a non-blank status and a
				// positive orderId. The broadcast below is sent even when they are skipped.
				if (!AndroidAppUtil.isBlank(orderStatus) && orderId > 0) {
					new OrderService(context).changeOrderStatus(orderId, orderStatus);
					new OrderService(context).createOrderStatusNotification(context, dOId, orderStatus, restoId, name);
				}

				int deliveredOrderId = 0;
				// The comparison ignores case, so "od" also counts. For any other status
				// deliveredOrderId stays 0, and dOId is sent only for a delivered order.
				if ("OD".equalsIgnoreCase(orderStatus)) {
					deliveredOrderId = dOId;
				}

				Intent notsIntent = new Intent("RefreshOrderList");
				notsIntent.putExtra("deliveredOrderId", deliveredOrderId);
				LocalBroadcastManager.getInstance(context).sendBroadcast(notsIntent);

			} else if ("s2011".equals(subAction)) {
				//refresh when image store URL updated
				int objectId = AndroidAppUtil.parseInt(msgProperties.get("objectId"));
				String objectType = msgProperties.get("objectType");
				String fileName = msgProperties.get("fileName");

				// Only "MCT" and "MIT" update a stored file name. Any other objectType still
				// triggers the "RefreshList" broadcast.
				if ("MCT".equals(objectType)) {
					new MenuCategoryService(context).updateImageFileName(objectId, fileName);
				} else if ("MIT".equals(objectType)) {
					new MenuItemService(context).updateMenuItemFileName(objectId, fileName);
				}

				Intent notsIntent = new Intent("RefreshList");
				notsIntent.putExtra("objectType", objectType);
				LocalBroadcastManager.getInstance(context).sendBroadcast(notsIntent);

			} else if ("s1058".equals(subAction)) {
				int commentId = AndroidAppUtil.parseInt(msgProperties.get("commentId"));
				int dOId = AndroidAppUtil.parseInt(msgProperties.get("dOId"));

				OrderCommentData orderCommentData = new OrderCommentService(context).getComment_sync(commentId);
				// If no comment is found for commentId, no notification is created and no
				// broadcast is sent.
				if (orderCommentData != null) {
					new OrderCommentService(context).createOrderCommentNotification(context, orderCommentData, dOId, restoId, name);
					Intent notsIntent = new Intent("RefreshList");
					notsIntent.putExtra("objectType", "CM");
					notsIntent.putExtra("commentId", commentId);
					LocalBroadcastManager.getInstance(context).sendBroadcast(notsIntent);
				}

			} else if ("s1018".equals(subAction)) {
				new RestaurantService(context).syncTechnicalProperties(true);

			} else if ("s1177".equals(subAction)) {
				// The like-coupon notification is created only outside the master app, and only
				// when AppService allows it.
				if (!AndroidAppUtil.isMasterApp()) {
					if (new AppService(context).showBFLikeNotification()) {
						new CouponService(context).createFBLikeCouponNotification(context, restoId, name);
					}
				}
			} else if ("s1206".equals(subAction)) {
				new FeedbackService(context).createFbReplyNotification(context, restoId, name);

			} else if ("s2097".equals(subAction)) {
				int orderId = AppUtil.parseInt(msgProperties.get("orderId"));
				int delayTime = AppUtil.parseInt(msgProperties.get("delayTime"));
				int dOId = AndroidAppUtil.parseInt(msgProperties.get("dOId"));

				new OrderService(context).generateOrderDelayNotification(context, orderId, dOId, restoId, delayTime, name);

			}
			else if ("s1048".equals(subAction)) {
				String couponIds = msgProperties.get("couponIds");
				// Only the exact value "Y" marks a referral coupon; "y" or a missing value gives
				// false.
				boolean isReferalCoupon = "Y".equals(msgProperties.get("isReferalCoupon")) ? true : false;

				int restaurantId = AndroidAppUtil.parseInt(msgProperties.get("restaurantId"));
				if (!AndroidAppUtil.isBlank(couponIds)) {
					// The master app with no order in progress (id ≤ 0) gets a notification that
					// carries no coupon ids. In every other case the ids and the referral flag are
					// passed on.
					if (AndroidAppUtil.isMasterApp() && RestoAppCache.getAppState(context).getCurrentAppOrderIdInProgess() <= 0) {
						new CouponService(context).createPushCouponNotification4MasterApp(context, restaurantId, name);
					} else {
						new CouponService(context).createPushCouponNotification(context, couponIds, restaurantId, isReferalCoupon);
					}
				}

			} else if ("s2315".equals(subAction)) { // scheduler Push Notification
				int notificationId = AndroidAppUtil.parseInt(msgProperties.get("notificationId"));
				int restOId = AndroidAppUtil.parseInt(msgProperties.get("restaurantId"));
				String message = msgProperties.get("schedulerMsg");
				String couponCode = msgProperties.get("cpnCode");
				float distance = AndroidAppUtil.parseFloat(msgProperties.get("geofenceRadious"));
				// A positive radius stores a geofence record and starts GeoFenceRegisterService
				// for that restaurant. The scheduler notification below is created whatever the
				// radius.
				if (distance > 0) {
					GeoFenceService geoFenceService = new GeoFenceService(FacebookSdk.getApplicationContext());
					geoFenceService.saveGeoFencerecord(notificationId, restOId, message, couponCode, distance);
					Intent intent = new Intent(context, GeoFenceRegisterService.class);
					intent.putExtra("restoId", restOId);
					context.startService(intent);
				}
				if (AndroidAppUtil.isBlank(couponCode)) {
					new CouponService(context).createSchedulerPushNotification4MasterApp(context, restOId, message, name, false, notificationId);
				} else {
					// For example, schedulerMsg "Lunch deal" with cpnCode "SAVE10" becomes "Lunch
					// deal use for SAVE10 coupon.", and the coupon flag is passed as true.
					message += " use for " + couponCode + " coupon.";
					new CouponService(context).createSchedulerPushNotification4MasterApp(context, restOId, message, name, true, notificationId);
				}
			}

		} catch (Exception e) {
			// Only the message text is logged. The failed message is not retried, and the caller
			// is not told.
			AppLoggingUtility.logError(context, e.getMessage());
		}
	}

    
    
    
}
