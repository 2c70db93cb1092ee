/*
 * Reports a delivery address that was rejected by sending one text report, tagged "DN", to
 * DelAddressService. The report holds the error, the address fields and the distance. Nothing is
 * shown to the user, and onPostExecute only runs the base behaviour.
 */
package com.elvania.and.resto.app.tasks;

import android.app.Activity;

import com.elvania.and.common.exception.ApplicationException;
import com.elvania.and.resto.service.DelAddressService;
import com.elvania.and.resto.vo.DelAddressData;

public class SyncInvalidAddressTask extends RestoCommonTask{

	
	String errorMsg;
	DelAddressData addressData;
	
	public SyncInvalidAddressTask(Activity activity,
			DelAddressData addressData,String errorMsg) {
		super(activity, false);
		this.addressData=addressData;
		this.errorMsg=errorMsg;
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		try {
			String error=errorMsg;
			String address=addressData.getAddressLine1();
			String city=addressData.getAddressCity();
			String state=addressData.getAddressState();
			String pin=addressData.getAddressPin();
			double  distance=addressData.getInvalidDistance();
			
			// For example: "Error:- Too far\n,Address:- 1 Main St,City-X,State-Y,Zipcode- 12345\n
			// Distance to Restaurant(in meter)- 5200.0". The double is appended in Java's default
			// form.
			new DelAddressService(appContext).sync_misctrackerInfo("Error:- "+error+"\n,Address:- "+address+",City-"+city+",State-"+state+",Zipcode- "+pin+"\n Distance to Restaurant(in meter)- "+distance, "DN");
			
		} catch (ApplicationException e) {
			e.printStackTrace();
		}
		return null;
		
		
		
	}
	@Override
	protected void onPostExecute(Void result) {
		
		super.onPostExecute(result);
	}
}
