package com.elvania.and.resto.service;

import android.content.Context;

import com.elvania.and.common.service.CommonService;
import com.elvania.and.resto.db.DatabaseManager;
import com.elvania.and.resto.db.handler.GeoFenceDBHandler;
import com.elvania.and.resto.vo.GeoFenceData;

/**
 * Keeps the latest geofence notification that the server pushed for each restaurant;
 * GeoFenceRegisterService reads it back by restaurant id.
 */
public class GeoFenceService extends CommonService {

	public GeoFenceService(Context context) {
		super(context);
	}

	public void saveGeoFencerecord(int notificationId, int restoId, String schedulerMsg, String couponCode, float geoFenceRadious) {
		GeoFenceData geoFenceData = new GeoFenceData();
		geoFenceData.setNotificationId(notificationId);
		geoFenceData.setRestoId(restoId);
		geoFenceData.setSchedulerMsg(schedulerMsg);
		geoFenceData.setCouponCode(couponCode);
		geoFenceData.setGeoFenceRadious(geoFenceRadious);
		GeoFenceDBHandler geoFenceDBHandler = DatabaseManager.getInstance(context).getGeoFenceDBHandler();
		// Only the latest offer of a restaurant is kept.
		geoFenceDBHandler.deleteGeofenceRecords(restoId);
		geoFenceDBHandler.createGeofenceRecord(geoFenceData);
	}
}
