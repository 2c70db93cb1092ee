package com.elvania.and.resto.service;

import android.content.Context;

import com.elvania.and.common.service.CommonService;
import com.elvania.and.resto.db.DatabaseManager;
import com.elvania.and.resto.vo.GeoFenceData;

/**
 * Keeps the geofence notifications pushed by the server; GeoFenceRegisterService reads them back
 * by restaurant id.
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
		DatabaseManager.getInstance(context).getGeoFenceDBHandler().createGeofenceRecord(geoFenceData);
	}
}
