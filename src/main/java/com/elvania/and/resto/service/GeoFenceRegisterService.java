package com.elvania.and.resto.service;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.elvania.and.common.service.AndroidCommonService;
import com.elvania.and.resto.db.DatabaseManager;
import com.elvania.and.resto.vo.GeoFenceData;
import com.elvania.and.resto.vo.RestaurantData;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Registers a geofence around the restaurant given by the "restoId" extra, with the radius of the
 * geofence notification stored for it by GeoFenceService. Entering the area fires the
 * ACTION_RECEIVE_GEOFENCE intent carrying the restaurant id and the notification text. The service
 * stops itself when the registration has finished, whether it succeeded or not.
 */
public class GeoFenceRegisterService extends AndroidCommonService implements
		GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener {

	int restoId;
	String schedulerMsg;
	GeofencingClient mGeofencingClient;
	@Nullable PendingIntent mGeofencePendingIntent;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		restoId = intent.getIntExtra("restoId", 0);
		GeoFenceData geoFenceData = DatabaseManager.getInstance(this).getGeoFenceDBHandler().getGeoFenceDataData(restoId);
		RestaurantData restaurantData = new RestaurantService(this).getRestaurantData(restoId);
		if (geoFenceData == null || restaurantData == null) {
			stopSelf();
			return START_NOT_STICKY;
		}
		schedulerMsg = geoFenceData.getSchedulerMsg();

		Geofence geofence = new Geofence.Builder()
				.setRequestId(String.valueOf(restoId))
				.setCircularRegion(restaurantData.getLatitude(), restaurantData.getLongitude(), geoFenceData.getGeoFenceRadious())
				.setExpirationDuration(Geofence.NEVER_EXPIRE)
				.setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER)
				.build();
		GeofencingRequest geofencingRequest = new GeofencingRequest.Builder()
				.setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER)
				.addGeofence(geofence)
				.build();

		mGeofencePendingIntent = null;
		mGeofencingClient = LocationServices.getGeofencingClient(this);
		mGeofencingClient.addGeofences(geofencingRequest, getGeofencePendingIntent())
				.addOnCompleteListener(new OnCompleteListener<Void>() {
					@Override
					public void onComplete(@NonNull Task<Void> task) {
						// A failed registration (no Play services, no location permission) only
						// ends the service; the notification itself was already shown.
						stopSelf();
					}
				});
		// Not restarted after being killed: the intent with the restaurant id would be lost.
		return START_NOT_STICKY;
	}

	public PendingIntent getGeofencePendingIntent() {
		if (mGeofencePendingIntent != null) {
			return mGeofencePendingIntent;
		}
		Intent intent = new Intent("com.elvania.and.resto.service.geofence.ACTION_RECEIVE_GEOFENCE");
		// Services take explicit intents only (API 21+): the package makes it so.
		intent.setPackage(getPackageName());
		intent.putExtra("restoId", restoId);
		intent.putExtra("notifyMsg", schedulerMsg);
		mGeofencePendingIntent = PendingIntent.getService(this, restoId, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		return mGeofencePendingIntent;
	}

	@Override
	public void onConnectionSuspended(int i) {

	}

	@Override
	public void onConnected(@Nullable Bundle bundle) {

	}

	@Override
	public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

	}
}
