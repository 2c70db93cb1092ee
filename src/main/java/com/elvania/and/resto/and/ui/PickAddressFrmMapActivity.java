/*
 * Lets the user pick a delivery point on a map and returns its reverse-geocoded address to the
 * caller. Tapping the map places or moves a single draggable marker, and dropping it after a drag
 * does the same. Each placement starts a GeoCodeAddressTask that writes the shared address field
 * and labels the marker. The pick button returns that address and the marker position through the
 * launching intent. The camera starts on a "latlng" extra if one was passed, otherwise on the last
 * known location once the GoogleApiClient connects, with location permission requested along
 * either path.
 */
package com.elvania.and.resto.and.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.common.util.AppCustomizationUtil;
import com.elvania.and.resto.app.tasks.RestoCommonTask;
import com.elvania.and.resto.vo.DelAddressData;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.imenu4u.us.sd.vatanpurevegind.R;

import java.io.IOException;

/**
 * RestoCustomListener callbacks that have no use on this screen are left as empty methods below.
 */
public class PickAddressFrmMapActivity extends CommonActionBarActivity implements OnMapReadyCallback,RestoCustomListener,GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

	/**
	 * Null until a geocode task succeeds (a failed lookup clears it); the pick button refuses to
	 * return a result while this is null.
	 */
	String address = null;
	GoogleMap map;
	/**
	 * Created by the first map tap and then only moved, so at most one marker exists; setResults
	 * reads its position.
	 */
	Marker locMarker; 
	/**
	 * Built only when no "latlng" extra was passed, so it stays null on that path; onDestroy
	 * disconnects it only when it is set.
	 */
	GoogleApiClient apiClient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pickaddressonmap);
		setUpToolbar();
		setCustomTitleWithoutRestName("Pick Address");
		Button btnPickLoc = (Button)findViewById(R.id.btnPickLocation);
		// Button colours come from the app configuration map rather than from the layout.
		btnPickLoc.setBackgroundColor(AppCustomizationUtil.getAppConfigMapValue(getApplicationContext(), "APP_CUST_THEME_COLOR"));
        btnPickLoc.setTextColor(AppCustomizationUtil.getAppConfigMapValue(getApplicationContext(), "APP_CUST_HEADER_TEXT_COLOR"));

		MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
		// All map setup waits for onMapReady, because map stays null until getMapAsync delivers
		// it.
		mapFragment.getMapAsync(this);
	}

	public void onClickOfPickLocBtn(View v){
		// Placing a marker alone does not enable picking; a successful geocode must have set
		// address first.
		if(address != null){
			setResults(address);
		} else {
			Toast.makeText(this,"Please select location first.",Toast.LENGTH_LONG).show();
		}
	}
	
	@Override
	public void onMapReady(GoogleMap googleMap) {
		this.map=googleMap;
		// Permission is requested only when neither fine nor coarse location is granted; either
		// one enables the my-location layer at once.
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			// Request code 1010 tells onRequestPermissionsResult to enable the layer and, if the
			// client is already connected, rerun onConnected.
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},1010);
		} else {
			map.setMyLocationEnabled(true);
		}
		map.getUiSettings().setZoomControlsEnabled(true);

        Toast.makeText(this,getResources().getString(R.string.msgPickAddressAlert),Toast.LENGTH_LONG).show();
		// This is the same key setResults writes, so a caller can hand back an earlier result to
		// reopen the map centred on it.
		LatLng savedLatLng = getIntent().getParcelableExtra("latlng");
		if(savedLatLng != null) {
            // Only the camera moves here; no marker is placed, so address stays null until the
            // user taps.
            setFocusOnMarker(savedLatLng);
        } else {
			LocationManager locMgr = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			// Both providers being off only triggers a warning; the client still connects and may
			// find no last location.
			if(!locMgr.isProviderEnabled(LocationManager.GPS_PROVIDER) && !locMgr.isProviderEnabled(LocationManager.NETWORK_PROVIDER)){
				Toast.makeText(this,getResources().getString(R.string.msgLocServiceWarning),Toast.LENGTH_LONG).show();
			}
			apiClient = new GoogleApiClient.Builder(this).addConnectionCallbacks(this)
					.addOnConnectionFailedListener(this).addApi(LocationServices.API).build();
			// connect() returns before connecting; the camera moves later, in onConnected.
			apiClient.connect();
		}

		map.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {
			@Override
			public void onMarkerDragStart(Marker marker) {

			}

			@Override
			public void onMarkerDrag(Marker marker) {

			}

			@Override
			public void onMarkerDragEnd(Marker marker) {
				// Only the marker from onMapClick is draggable, so this is the same marker, kept
				// in locMarker.
				locMarker = marker;
				GeoCodeAddressTask geoTask = new GeoCodeAddressTask(PickAddressFrmMapActivity.this,true,marker.getPosition());
				geoTask.execute();
			}
		});


		map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
			@Override
			public void onMapClick(LatLng latLng) {

				// The first tap creates the marker; later taps move it, so repeated taps never add
				// markers.
				if(locMarker == null){
					locMarker = map.addMarker(new MarkerOptions().position(latLng));
					locMarker.setDraggable(true);
				} else {
					locMarker.setPosition(latLng);
				}

				// Each tap starts its own task, and every task writes the same address field.
				GeoCodeAddressTask geoTask = new GeoCodeAddressTask(PickAddressFrmMapActivity.this,true,latLng);
				geoTask.execute();
			}
		});
	}



	private void setFocusOnMarker(LatLng locLatLng){
        // Zoom level 15 is used for the saved point, the last known location and each geocoded
        // marker.
        CameraUpdate myLoc = CameraUpdateFactory.newLatLngZoom(locLatLng, 15);
        map.moveCamera(myLoc);
    }


	/**
	 * Reverse-geocodes one point into the activity's address field and shows the result on
	 * locMarker.
	 */
	public class GeoCodeAddressTask extends RestoCommonTask {

		LatLng latLng;

		public GeoCodeAddressTask(Activity ctx, boolean showProgress,LatLng latLng) {
			super(ctx,showProgress);
			// The point is captured when the task is built, so later marker moves do not change
			// which point this task looks up.
			this.latLng = latLng;
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// An exception clears address, so onPostExecute reports that no address was found.
				address = AndroidAppUtil.getAddressByReverseGeocoding(getApplicationContext(),latLng.latitude,latLng.longitude);
			} catch (IOException e) {
				e.printStackTrace();
				address = null;
			} catch (Exception e) {
				e.printStackTrace();
				address = null;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// A non-blank address becomes the marker's info-window title and the camera recentres
			// on the marker; otherwise the user is asked to try again.
			if(!AndroidAppUtil.isBlank(address)){
				locMarker.setTitle(address);
				locMarker.showInfoWindow();
				setFocusOnMarker(locMarker.getPosition());
			} else {
				Toast.makeText(actContext,"Could not locate address.try again",Toast.LENGTH_LONG).show();
			}
		}
	}

	private void setResults(String address){

		// The launching intent is reused, so any extras it carried go back with the result, and
		// "latlng" is overwritten with the marker position.
		Intent data = getIntent();
		data.putExtra("addressLine", address);
		data.putExtra("latlng",locMarker.getPosition());
		setResult(RESULT_OK,data);
		finish();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Home and review-order actions are hidden on this screen.
		menu.findItem(R.id.action_home).setVisible(false);
		menu.findItem(R.id.action_review_order).setVisible(false);
		return super.onPrepareOptionsMenu(menu);
	}

    @Override
    public void onItemSelected(int viewType, int itemId, int optionSelected) {

    }

    @Override
    public void onDeliveryOptionSelected(DelAddressData daddressData) {

    }

    @Override
    public void onDateTimeSelected(long mSelectedDateMillis) {

    }

    @Override
    public void onDialogButtonClicked(boolean isInitOrder) {

    }

    @Override
    public void onPaymentCompleted(boolean status, String paymentId) {

    }

    @Override
    public void onPaymentTokenCreated(String token, String OID) {

    }

    /**
     * Request code 111 marks a permission request made from onConnected, as opposed to 1010 from
     * onMapReady.
     */
    final public int REQUESTCODE_LocationPermission4LastLoc = 111;

    @Override
	public void onConnected( Bundle bundle) {
        // Same check as in onMapReady; on the return, the last location is read in
        // onRequestPermissionsResult instead.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},REQUESTCODE_LocationPermission4LastLoc);
            return;
        }

		Location loc = LocationServices.FusedLocationApi.getLastLocation(apiClient);
		// With no last location, the camera stays where it is and the user must pan manually.
		if(loc != null) {
			LatLng curLatLng = new LatLng(loc.getLatitude(), loc.getLongitude());
            setFocusOnMarker(curLatLng);
		}
	}


    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for any other request code are ignored here.
        if (requestCode == 1010 || requestCode == REQUESTCODE_LocationPermission4LastLoc) {
            // Only grantResults[0] is checked, and it belongs to ACCESS_FINE_LOCATION, the first
            // entry in both requests, so coarse-only approval counts as refused.
            if (grantResults.length > 0    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    if(requestCode == 1010) {
                        map.setMyLocationEnabled(true);
                        // If the client is not connected yet, onConnected runs later and finds the
                        // permission already granted; apiClient is null when a saved point was
                        // passed.
                        if(apiClient != null && apiClient.isConnected()) onConnected(null);
                    } else {
                        // Code 111 is requested only from onConnected, so the client was connected
                        // when the request was made.
                        Location loc = LocationServices.FusedLocationApi.getLastLocation(apiClient);
                        if(loc != null) {
                            LatLng curLatLng = new LatLng(loc.getLatitude(), loc.getLongitude());
                            setFocusOnMarker(curLatLng);
                        }
                    }
            } else {
                Toast.makeText(this,"Grant location permisssion to select your delivery address.",Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    protected void onDestroy() {
        // Null when a saved "latlng" was passed, because no client was built on that path.
        if(apiClient != null) apiClient.disconnect();
        super.onDestroy();
    }
}
