/*
 * Turns a geofence entry event into an offer notification. It reads the stored geofence record and
 * the restaurant by the id carried in the intent, asks CouponService to post the notification,
 * then starts UnRegisterGeoFenceService with the same id and message. An event with an error or
 * any other transition only stops the service.
 */
package com.elvania.and.resto.service.geofence;

import android.content.Intent;

import com.elvania.and.common.service.AndroidCommonService;
import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.resto.db.DatabaseManager;
import com.elvania.and.resto.service.CouponService;
import com.elvania.and.resto.service.RestaurantService;
import com.elvania.and.resto.service.UnRegisterGeoFenceService;
import com.elvania.and.resto.vo.GeoFenceData;
import com.elvania.and.resto.vo.RestaurantData;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;

/**
 * Receives the ACTION_RECEIVE_GEOFENCE intent that Play services sends for a geofence registered by
 * GeoFenceRegisterService. Entering the restaurant's area posts its offer notification once; the
 * geofence is then removed by UnRegisterGeoFenceService.
 */
public class GeoFenceTransitionService extends AndroidCommonService {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);
		// Anything other than an error-free enter transition falls straight through to stopSelf.
		if (!geofencingEvent.hasError() && geofencingEvent.getGeofenceTransition() == Geofence.GEOFENCE_TRANSITION_ENTER) {
			// The id and message come from the extras that GeoFenceRegisterService put on the
			// pending intent, not from the event's triggering geofences.
			int restoId = intent.getIntExtra("restoId", 0);
			GeoFenceData geoFenceData = DatabaseManager.getInstance(this).getGeoFenceDBHandler().getGeoFenceDataData(restoId);
			RestaurantData restaurantData = new RestaurantService(this).getRestaurantData(restoId);
			// The last argument is true only when the stored record has a non-blank coupon code.
			new CouponService(this).createGeoFencehNotification4MasterApp(this, restoId, intent.getStringExtra("notifyMsg"),
					restaurantData.getRestoName(), !AndroidAppUtil.isBlank(geoFenceData.getCouponCode()));

			Intent unRegisterIntent = new Intent(this, UnRegisterGeoFenceService.class);
			unRegisterIntent.putExtra("restoId", restoId);
			unRegisterIntent.putExtra("notifyMsg", intent.getStringExtra("notifyMsg"));
			startService(unRegisterIntent);
		}
		// stopSelf with startId stops only if no newer start request has arrived, so a later event
		// still being handled is not cut short.
		stopSelf(startId);
		return START_NOT_STICKY;
	}
}
