/*
 * Shows a dialog that cannot be dismissed, where the user types an address or zip code or asks for
 * the device position, and hands either one to GeoCoderTask. The typed path goes straight from
 * setLocation to the task. The GPS path connects a GoogleApiClient and checks runtime location
 * permission. It then uses the last known location or waits for one fresh update, and disconnects
 * once a location has been passed on. Both paths share one ProgressDialog and the OnLocationSet
 * activity captured in onAttach; on first open with no saved address and GPS on, the GPS lookup
 * starts by itself.
 */
package com.elvania.and.resto.and.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.resto.app.tasks.GeoCoderTask;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.vo.DelAddressData;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.imenu4u.us.sd.vatanpurevegind.R;

public class LocationDialogFragment extends DialogFragment implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, RestoCustomListener{
	
    
	/**
	 * Root of the inflated layout. It is set in onCreateView and read by every later handler, so
	 * none of them may run before it.
	 */
	View parentView;
	private OnLocationSet callback;
	EditText editTxtLocation;
	GoogleApiClient apiClient;
	/**
	 * Created by whichever path runs first and reused afterwards; the same instance is handed to
	 * each GeoCoderTask.
	 */
	ProgressDialog pDialog = null;
	/**
	 * True only when the lookup was started automatically in onActivityCreated; it is passed to
	 * every GeoCoderTask.
	 */
	boolean isFirstLaunchGPSOn = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        // The client is built before the button listeners are attached because
        // onClickLocationListener connects it.
        apiClient = new GoogleApiClient.Builder(getActivity(),this,this).addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this).addApi(LocationServices.API).build();

         parentView.findViewById(R.id.btnSetGPSLoc).setOnClickListener(onClickLocationListener);
         parentView.findViewById(R.id.txtViewCaptureLocation).setOnClickListener(onClickLocationListener);
        if(AndroidAppUtil.isBlank(RestoAppCache.getAppState(getActivity()).getFilterAddress()) && AndroidAppUtil.isGpsProviderEnabled(getActivity())){
        	isFirstLaunchGPSOn = true;
      	  	apiClient.connect();
        }
        
    }
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent, so the dialog's rounded frame is set separately through the
		// window background.
		parentView = inflater.inflate(R.layout.popup_setlocation, null);
		getDialog().getWindow().setBackgroundDrawableResource(R.drawable.layout_rounded_corner);
		String address = RestoAppCache.getAppState(getActivity()).getFilterAddress();
		editTxtLocation = (EditText)parentView.findViewById(R.id.editTxtLocation);
		// A blank cached address shows as an empty field rather than whatever blank value the
		// cache holds.
		editTxtLocation.setText(AndroidAppUtil.isBlank(address)?"":address);
		editTxtLocation.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
        	
        parentView.findViewById(R.id.btnSetLocation).setOnClickListener(new View.OnClickListener() {
        	@Override
			public void onClick(View v) { setLocation(); }
		});
        
        // Clears the field on any touch event, and returns false so the event still reaches the
        // image.
        parentView.findViewById(R.id.imgClearText).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				editTxtLocation.setText("");
				return false;
			}
		});
		
		// Touching the dialog body hides the soft keyboard; any exception, such as when no view
		// has focus, is ignored.
		parentView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				try {
					InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(
							Context.INPUT_METHOD_SERVICE);
					
					inputManager.hideSoftInputFromWindow(getDialog().getCurrentFocus().getWindowToken(), 0);
				} catch (Exception e) {

				}
				return false;
			}
		});
       
        return parentView;
    }
	
	 @Override
	    public Dialog onCreateDialog(Bundle savedInstanceState) {
	        final Dialog dialog = super.onCreateDialog(savedInstanceState);
	        Window window = dialog.getWindow();
	        window.setWindowAnimations(R.style.Animation);
	        // Neither outside touches nor the back button close the dialog.
	        dialog.setCanceledOnTouchOutside(false);
	        dialog.setCancelable(false);


	        // hide the default title bar
	        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
	        return dialog;
	    }

    /**
     * Reads the field again from parentView and shows the progress dialog only when it creates it.
     * It then starts GeoCoderTask with the typed text and no Location; blank input only shows a
     * toast.
     */
    private void setLocation(){

    	String locationVal = ((EditText)parentView.findViewById(R.id.editTxtLocation)).getText().toString();
    	if(!AndroidAppUtil.isBlank(locationVal)){ /* This will convert zip to location*/
    		if(pDialog == null){
    			pDialog = new ProgressDialog(getActivity());
				pDialog.setMessage("Please wait.Getting nearby location.");
				pDialog.show();
    		}
	    		
    		GeoCoderTask mTask = new GeoCoderTask(getActivity(), locationVal,null,false,null,callback, this, pDialog,isFirstLaunchGPSOn);
			mTask.execute();
    	}else{
    		Toast.makeText(getActivity(), "Please enter the address or Zipcode", Toast.LENGTH_LONG).show();
    	}
    }

	/**
	 * Choosing Yes in the settings prompt opens the system location settings; choosing No does
	 * nothing.
	 */
	@Override
	public void onDialogButtonClicked(boolean isOkSelected) {
		 if(isOkSelected){
         	startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
         }
	}
    
	/**
	 * Shared by the GPS button and the capture-location text. It connects if either the GPS or the
	 * network provider is on; otherwise it asks whether to open location settings, and
	 * onDialogButtonClicked handles the answer.
	 */
	View.OnClickListener onClickLocationListener = new View.OnClickListener() {
        public void onClick(View v){
            if(AndroidAppUtil.isGpsProviderEnabled(getActivity()) || AndroidAppUtil.isNetworkProviderEnabled(getActivity())){
                apiClient.connect();
            }else{
            	CommonAlertDialog alert = new CommonAlertDialog(LocationDialogFragment.this);
				alert.showDialog(getActivity(), "Location services are not enabled.Do you want to enable location services?",	"Yes", "No");
            }
        }
    };
	
	

	@Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        int errorCode = connectionResult.getErrorCode();
        Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(errorCode, getActivity(), 101);
        if (errorDialog != null) {
            errorDialog.show();
        }
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        // The permission prompt appears only when both fine and coarse location are missing;
        // holding either one goes straight to the location request.
        if (ActivityCompat.checkSelfPermission(getActivity(),
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(getActivity(),
                Manifest.permission.ACCESS_COARSE_LOCATION)!= PackageManager.PERMISSION_GRANTED) {
            // Permission is not granted, ask for it.
            requestPermissions(
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION},
                    1010);
        }else{
            requestLocationPermission();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1010: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    requestLocationPermission();
                } else {
                    Toast.makeText(getActivity(), "Grant location permisssion to see nearby restaurant", Toast.LENGTH_LONG).show();
                }
                return;
            }
        }
    }

    /**
     * Handles the first fix from the update request. It starts the GPS-mode GeoCoderTask, then
     * removes itself and disconnects, so only one location is processed per connection.
     */
    LocationListener locListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            GeoCoderTask mTask = new GeoCoderTask(getActivity(), null,null,true,location,callback, LocationDialogFragment.this, pDialog,isFirstLaunchGPSOn);
            mTask.execute();
            LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
            apiClient.disconnect();
        }
    };

    /**
     * Runs once permission is held. A cached last location is geocoded at once and the client
     * disconnected; otherwise updates are requested at 1000 ms intervals, and locListener handles
     * the first one.
     */
    private void requestLocationPermission(){
        Location lastLocation = LocationServices.FusedLocationApi.getLastLocation(apiClient);
        if(lastLocation!= null){
            if(pDialog == null){
                pDialog = new ProgressDialog(getActivity());
                pDialog.setMessage("Please wait.Getting nearby location.");
            }
            // Shown on every GPS attempt, whether the dialog was just created or reused.
            pDialog.show();
            GeoCoderTask mTask = new GeoCoderTask(getActivity(), null,null,true,lastLocation,callback, LocationDialogFragment.this, pDialog,isFirstLaunchGPSOn);
            mTask.execute();
            apiClient.disconnect();
        }else{
            if(pDialog == null){
                pDialog = new ProgressDialog(getActivity());
                pDialog.setMessage("Please wait.Getting nearby location.");
            }
            LocationRequest locationRequest = new LocationRequest();
            locationRequest.setInterval(1000);
            locationRequest.setFastestInterval(1000);
            LocationServices.FusedLocationApi.requestLocationUpdates(apiClient,locationRequest,locListener);
            pDialog.show();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onDestroy() {
        if (apiClient != null && apiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, locListener);
            apiClient.disconnect();
        }
        super.onDestroy();
    }
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		 try {
	            // A cast failure is swallowed, leaving callback null when the activity does not
	            // implement OnLocationSet. That value is passed to GeoCoderTask either way.
	            callback = (OnLocationSet) activity;
	       } catch (Exception e) {
			
		}
	}
	
	/**
	 * A single notification the hosting activity implements; this class only stores it and passes
	 * it to GeoCoderTask.
	 */
	public interface OnLocationSet{
		public void onLocationSet();
    }

	/**
	 * Writes the given text into the location field, looked up again from parentView, so
	 * onCreateView must have run first.
	 */
	public void showAddress4GPS(String address){
		EditText editTxtLocationTmp = ((EditText)parentView.findViewById(R.id.editTxtLocation));
		editTxtLocationTmp.setText(address);
	}

	/**
	 * The remaining RestoCustomListener callbacks are not used by this dialog.
	 */
	@Override
	public void onItemSelected(int resultCode, int restoId, int itemId) {}

	@Override
	public void onPaymentCompleted(boolean isCardSwipeSuccessFul, String transactionNumber) {}

	@Override
	public void onPaymentTokenCreated(String token, String tokenType) {}

	@Override
	public void onDateTimeSelected(long timeinMillis) {}

	@Override
	public void onDeliveryOptionSelected(DelAddressData selectedDelAddress) {}
	
}
