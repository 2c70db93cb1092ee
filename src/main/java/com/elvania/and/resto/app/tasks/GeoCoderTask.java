/*
 * Resolves a location on a background thread and applies it on the UI thread. When reverseGeoCode
 * is true, a Location becomes an address; when it is false, an address and zip code become
 * latitude and longitude. On success the location is saved as the filter location, the callback
 * runs and the dialogs are closed. The same reverseGeoCode flag picks the branch in both phases,
 * and every outcome dismisses a non-null progress dialog.
 */
package com.elvania.and.resto.app.tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.location.Location;
import android.widget.Toast;

import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.resto.and.ui.LocationDialogFragment;
import com.elvania.and.resto.service.AppService;
import com.elvania.and.resto.service.RestaurantDeploymentService;
import com.elvania.common.util.AppUtil;

public class GeoCoderTask extends RestoCommonTask{
	
	/**
	 * lat and lng are set only in forward mode; in reverse mode the coordinates come from
	 * location.
	 */
	String address="",lat,lng,zipcode="";
	boolean reverseGeoCode = false;
	String geocodedAddress = "";
	LocationDialogFragment.OnLocationSet callback;
	ProgressDialog progressDialog;
	LocationDialogFragment dialogFragment;
	/**
	 * In reverse mode this makes a successful lookup only show the address in the dialog instead
	 * of saving it. In forward mode it is stored as the GPS-set flag.
	 */
	boolean isFirstLaunchGPSOn = false;
	Location location;

	public GeoCoderTask(Activity activity,String address,String zipcode,boolean reverseGeoCode,Location location,LocationDialogFragment.OnLocationSet callback,LocationDialogFragment dialogFragment,ProgressDialog progressDialog,boolean isFirstLaunchGPSOn) {
		super(activity, false);
		this.address = address;
		this.reverseGeoCode = reverseGeoCode;
		this.location = location;
		this.zipcode = zipcode;
		this.callback = callback;
		this.dialogFragment = dialogFragment;
		this.progressDialog = progressDialog;
		this.isFirstLaunchGPSOn = isFirstLaunchGPSOn;
	}

	@Override
	protected Void doInBackground(Void... params) {
		if(reverseGeoCode){
			try {
				// A failure is only printed and leaves geocodedAddress as it was, so the blank
				// check in onPostExecute decides the result.
				geocodedAddress = AndroidAppUtil.getAddressByReverseGeocoding(appContext, location.getLatitude(), location.getLongitude());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			// The returned array is read as [address, latitude, longitude], so it must hold at
			// least three entries.
			String addrArr[] = AndroidAppUtil.convertToLatLong(appContext, address,zipcode);
			geocodedAddress = addrArr[0];
			lat = addrArr[1];
			lng = addrArr[2];
		}
		return null;
	}
	
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		if(!reverseGeoCode){
			// Failure is reported only when both coordinates are blank; one present coordinate
			// counts as success.
			if(AndroidAppUtil.isBlank(lat) && AndroidAppUtil.isBlank(lng)){
				Toast.makeText(actContext, "Location couldn't locate.Please try again.", Toast.LENGTH_LONG).show();
				if(progressDialog!=null){
					progressDialog.dismiss();
					progressDialog=null;
				}
			}else{
				// Cached restaurant distances are reset before the new filter location is stored.
				new RestaurantDeploymentService(appContext).resetDistance2Rest();
				AppService appService = new AppService(appContext);
				appService.changeFilterLocationInfo(address,AppUtil.parseDouble(lat), AppUtil.parseDouble(lng), zipcode);
				appService.setGpsLocationSet(isFirstLaunchGPSOn);			
				Toast.makeText(actContext, "Location set successfully.", Toast.LENGTH_LONG).show();
				// The callback runs before the progress dialog and the fragment are dismissed.
				callback.onLocationSet();
				if(progressDialog!=null){
					progressDialog.dismiss();
					progressDialog=null;
				}
				if(dialogFragment!=null){
					dialogFragment.dismiss();
				}
			}
		}else{
			
			if(AndroidAppUtil.isBlank(geocodedAddress)){
				Toast.makeText(actContext, "Location couldn't locate.Please try again.", Toast.LENGTH_LONG).show();
				if(progressDialog!=null){
					progressDialog.dismiss();
					progressDialog=null;
				}
			}else{
				if(isFirstLaunchGPSOn){
					// dialogFragment is used here without a null check, so this path needs a
					// fragment.
					dialogFragment.showAddress4GPS(geocodedAddress);
				}else{
					new RestaurantDeploymentService(appContext).resetDistance2Rest();
					AppService appService = new AppService(appContext);
					// The coordinates are taken straight from the Location, and the GPS-set flag
					// is forced to true.
					appService.changeFilterLocationInfo(geocodedAddress, location.getLatitude(), location.getLongitude(), zipcode);
					appService.setGpsLocationSet(true);
					callback.onLocationSet();
					if(dialogFragment!=null){
						dialogFragment.dismiss();
					}
					Toast.makeText(actContext, "Location set successfully "+geocodedAddress, Toast.LENGTH_LONG).show();
				}
				if(progressDialog!=null){
					progressDialog.dismiss();
					progressDialog=null;
				}
			}
			
		}
	
	}

}
