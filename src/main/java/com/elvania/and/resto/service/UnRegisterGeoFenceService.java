/*
 * Android service that removes the geofences tied to one restaurant. onStartCommand reads the
 * restaurant id and message from the starting intent, rebuilds the PendingIntent that identifies
 * that restaurant's geofences and asks the GeofencingClient to remove them. The Google API client
 * callbacks have empty bodies.
 */
package com.elvania.and.resto.service;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.elvania.and.common.service.AndroidCommonService;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.LocationServices;

public class UnRegisterGeoFenceService  extends AndroidCommonService implements
		GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener {
	
	int restoId;
	String schedulerMsg;
	GeofencingClient mGeofencingClient;
	@Nullable PendingIntent mGeofencePendingIntent;
	
	@Override
	public void onCreate() {
		
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A missing extra gives restaurant 0.
		restoId = intent.getIntExtra("restoId", 0);
		schedulerMsg = intent.getStringExtra("notifyMsg");
		// Removes every geofence registered with this restaurant's PendingIntent.
		mGeofencingClient = LocationServices.getGeofencingClient(this);
		mGeofencingClient.removeGeofences(getGeofencePendingIntent());
		return super.onStartCommand(intent, flags, startId);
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
		
		// PendingIntents match on action, package and request code, not on extras. Using the
		// restaurant id as the request code is therefore what separates one restaurant's
		// PendingIntent from another's. FLAG_UPDATE_CURRENT refreshes the extras on a match.
		return PendingIntent.getService(this, restoId, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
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
