/*
 * Keeps restaurant records and their technical settings in step with a server and offers a
 * dial-the-restaurant action. Each server reply is a table whose first row maps keys to
 * '~'-separated strings. Each string is split and read by fixed position into a RestaurantData or
 * AppConfig, then written through the restaurant DB handler and AppService.
 * updateLastestRestaurantChanges drives the pull: it asks the server which areas changed and calls
 * the matching _sync methods here and in other services. The three restaurant pulls each raise a
 * SyncService change flag before the request and clear it in a finally block, and several rebuild
 * the RestoAppCache state afterwards so that later reads see the new rows.
 */
package com.elvania.and.resto.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.elvania.and.common.exception.ApplicationException;
import com.elvania.and.common.service.CommonService;
import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.common.util.DateUtil;
import com.elvania.and.resto.and.ui.RestoWifiManager;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.db.DatabaseManager;
import com.elvania.and.resto.vo.AppConfig;
import com.elvania.and.resto.vo.ResponseVO;
import com.elvania.and.resto.vo.RestaurantData;
import com.elvania.and.resto.vo.RowVO;
import com.elvania.and.resto.vo.TableVO;
import com.elvania.common.util.AppUtil;
import com.imenu4u.us.sd.vatanpurevegind.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

/**
 * Service built on CommonService, which supplies the context field, createRequestObject and the
 * sync and async request helpers used throughout.
 */
public class RestaurantService extends CommonService {

	public RestaurantService(Context context) {
		super(context);
	}
	
	/**
	 * Opens the phone dialer for the currently selected restaurant, or shows a toast when there is
	 * no number or no app to handle the request.
	 */
	public void makeCallToRestaurant(Activity app) {
		// A second service over the same context does the lookup, so this only reads the local
		// database. The id comes from the cached app state.
		RestaurantData restaurantData = new RestaurantService(context).getRestaurantData(RestoAppCache.getAppState(context).getSelectedRestoId());
		String phoneNo = null;
		// phoneNo stays null when the number is empty, and that falls through to the
		// contact-not-available toast at the else branch.
		if((restaurantData != null) && restaurantData.getPhoneNo().length() >0) {
			phoneNo = restaurantData.getPhoneNo();
		}
		if(phoneNo != null) {
			// ACTION_DIAL only fills in the number in the dialer, and the user still has to press
			// call. Android needs no call permission for this action.
			Intent intent = new Intent(Intent.ACTION_DIAL);
		    intent.setData(Uri.parse("tel:"+phoneNo));		    
            PackageManager manager = context.getPackageManager();	   
	        // Asking the package manager first avoids starting an intent that no installed app can
	        // handle.
	        ResolveInfo resolvedInfo = manager.resolveActivity(intent, 0);	
	        //resolvedInfo will be null if nothing is found that can handle the Intent.
	        if(resolvedInfo != null){
	        	// Started from the passed activity rather than from context, so no new-task flag
	        	// is needed.
	        	app.startActivity(intent);
	        }else{		    	  
	        	Toast.makeText(app,"Unable to make call!!",Toast.LENGTH_LONG).show();
	        }	    		  	    	
		}else{
			Toast.makeText(app, context.getResources().getString(R.string.msgContactNotAvailable), Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Local read only, with no network request. The result comes straight from the restaurant DB
	 * handler.
	 */
	public RestaurantData getRestaurantData(int restoId) {
		return DatabaseManager.getInstance(context).getRestaurantDBHandler().getRestaurantData(restoId);
	}
	
	/**
	 * Returns whatever restaurants are stored locally. getRestaurantList_appSync falls back to the
	 * server when this is empty.
	 */
	public ArrayList<RestaurantData> getRestaurantList_app() {
		return DatabaseManager.getInstance(context).getRestaurantDBHandler().getRestaurantList();		
	}
	
	/**
	 * Pulls the full restaurant records from the server, replaces the matching local rows and
	 * applies the app-wide side effects: facility name, debug mode, Wi-Fi, selected restaurant in
	 * a master app, per-restaurant app config and the publishable keys. It returns the parsed
	 * list, or null when the server table is empty.
	 */
	public ArrayList<RestaurantData> getRestaurantList_sync(int restaurantId) throws ApplicationException {
		// The request starts from the cached app config, and restaurantId is added as a string.
		// Every caller in this class passes 0.
		Map<String, String> request = createRequestObject(RestoAppCache.getAppConfig(context));		
		request.put("restaurantId", String.valueOf(restaurantId));
		ResponseVO response=null;
		ArrayList<RestaurantData> restaurantList = null;
		try {
			// The flag is raised before the request and cleared in the finally block, so it is
			// true only while this pull runs, even when the request throws.
			new SyncService(context).updateChangeFlag("hasNewRestaurant", true);
			response = processServerRequestInSyncMode(request,"a1019","s2001");
			TableVO responseTable = response.getTable();
			
			// On an empty table nothing is deleted or inserted, restaurantList stays null and null
			// is returned.
			if(!responseTable.isEmpty()) {
				//Delete existing restaurants
				DatabaseManager.getInstance(context).getRestaurantDBHandler().deleteRestaurants(restaurantId);
				
				RowVO row = responseTable.getRow(0);
				
				String facilityName = row.get("facilityName");
				
				// Removing the entry before iterating means the loop sees only restaurant entries.
				// Without this, the facility name would be split on '~' and stored as a bogus
				// restaurant.
				row.remove("facilityName");
				new AppService(context).changeFacilityName(facilityName);
				
				Iterator<String> itr = row.keySet().iterator();
				restaurantList = new ArrayList<RestaurantData>();
				// These two keys are collected across all rows and saved once after the loop.
				String adhocPublishableKeyEvent = null;
				String adhocPublishableKeyTrial = null;
				while(itr.hasNext()) {
					String key = itr.next();
					String strVal = row.get(key);					
		    		// Every field is positional. For example, "5~Cafe~Main St" gives
		    		// values[0]="5", values[1]="Cafe" and values[2]="Main St". String.split drops
		    		// trailing empty strings, so a record ending in "~~" yields a shorter array.
		    		// Inserting a field on the server shifts every index after it.
		    		String[] values = strVal.split("~");			    		 
					
		    		RestaurantData rest = new RestaurantData();
		    		// The id is parsed to int from index 0. It is later used for the selected
		    		// restaurant and the per-restaurant app config fetch.
		    		rest.setRestoId(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(values, 0)));
		    		rest.setRestoName(AndroidAppUtil.getValueAtIndex(values, 1));
		    		rest.setAddress1(AndroidAppUtil.getValueAtIndex(values, 2));
		    		rest.setAddress1line(AndroidAppUtil.getValueAtIndex(values, 3));
		    		rest.setPhoneNo(AndroidAppUtil.getValueAtIndex(values, 4));
		    		rest.setEmailId(AndroidAppUtil.getValueAtIndex(values, 5));
		    		rest.setLatitude(AndroidAppUtil.parseDouble(AndroidAppUtil.getValueAtIndex(values, 6)));		    		 
		    		rest.setLongitude(AndroidAppUtil.parseDouble(AndroidAppUtil.getValueAtIndex(values, 7)));
		    		rest.setZipCode(AndroidAppUtil.getValueAtIndex(values, 8));
		    		rest.setTip(AndroidAppUtil.getValueAtIndex(values, 9));
		    		rest.setTax(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(values, 10)));
		    		rest.setTimeZone(AndroidAppUtil.getValueAtIndex(values, 11));
		    		rest.setDateFormat(AndroidAppUtil.getValueAtIndex(values, 12));		    		 
		    		// The raw currency code is turned into a display string resource by
		    		// getCurrnencyType before it is stored.
		    		rest.setCurrencyType(getCurrnencyType(AndroidAppUtil.getValueAtIndex(values, 13)));
		    		// Index 14 is not a restaurant field here; it feeds changeDebugMode further
		    		// down.
		    		rest.setOrderDeliveryTime(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(values, 15)));
		    		rest.setShowMenuImges(AndroidAppUtil.getValueAtIndex(values, 16));
		    		
		    		rest.setMinimumDelAmount(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(values, 17)));
		    		rest.setDeliveryCharges(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(values, 18)));
		    		
		    		rest.setFeatureOrder(AndroidAppUtil.getValueAtIndex(values, 19));
		    		rest.setFeatureCoupon(AndroidAppUtil.getValueAtIndex(values, 20));
		    		rest.setFeatureFundRaiser(AndroidAppUtil.getValueAtIndex(values, 21));
		    		rest.setFeatureLoyaltyPoint(AndroidAppUtil.getValueAtIndex(values, 22));
		    		rest.setCateringSupport(AndroidAppUtil.getValueAtIndex(values, 23));
		    		rest.setUrlOfflineSupport(AndroidAppUtil.getValueAtIndex(values, 24));
		    		rest.setDeliveryOptnDineIn(AndroidAppUtil.getValueAtIndex(values, 25));
		    		rest.setDeliveryOptnCarryOut(AndroidAppUtil.getValueAtIndex(values, 26));
		    		rest.setDeliveryOptnDelivery(AndroidAppUtil.getValueAtIndex(values, 27));
		    		rest.setAllowableZipCodes(AndroidAppUtil.getValueAtIndex(values, 28));
		    		rest.setFeatureCommunication(AndroidAppUtil.getValueAtIndex(values, 29));
		    		
		    		// The modification timestamp stored here is what
		    		// updateLastestRestaurantChanges later sends back as
		    		// lastModifiedTimeForTechProp, once the cache has been rebuilt.
		    		rest.setLastModifiedTime4TechProp(AndroidAppUtil.parseLong(AndroidAppUtil.getValueAtIndex(values, 30)));
		    		rest.setOrderPickupTime(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(values, 31)));
		    		rest.setOrderDineInTime(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(values, 32)));
		    		
		    		rest.setMaxTipAmt(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(values, 33)));
		    		
		    		rest.setFeatureOrderNotes(AndroidAppUtil.getValueAtIndex(values, 34));
		    		rest.setFeatureOrderComment(AndroidAppUtil.getValueAtIndex(values, 35));
		    		rest.setRestoReviewUrl(AndroidAppUtil.getValueAtIndex(values, 36));
		    		rest.setBuffetSupport(AndroidAppUtil.getValueAtIndex(values, 37));
		    		rest.setBuffetBtnName(AndroidAppUtil.getValueAtIndex(values, 38));
		    		rest.setBuffetBtnAlert(AndroidAppUtil.getValueAtIndex(values, 39));
		    		rest.setCurrentAppVersion(AndroidAppUtil.getValueAtIndex(values, 40));
		    		rest.setAppMarketURL(AndroidAppUtil.getValueAtIndex(values, 41));
		    		
		    		rest.setAllowCouponAndLoyaltyPoint(AndroidAppUtil.getValueAtIndex(values, 42));
		    		rest.setFeaturePaymentGateway(AndroidAppUtil.getValueAtIndex(values, 43));
		    		rest.setPaymentConfig(AndroidAppUtil.getValueAtIndex(values, 44));
		    		rest.setPublishableKey(AndroidAppUtil.getValueAtIndex(values, 45));
		    		rest.setFeatureBuffet(AndroidAppUtil.getValueAtIndex(values, 46));
		    		rest.setBuffetLine1(AndroidAppUtil.getValueAtIndex(values, 47));
		    		rest.setBuffetLine2(AndroidAppUtil.getValueAtIndex(values, 48));
		    		rest.setBuffetLine3(AndroidAppUtil.getValueAtIndex(values, 49));
		    		rest.setBuffetImage1(AndroidAppUtil.getValueAtIndex(values, 50));
		    		rest.setBuffetImage2(AndroidAppUtil.getValueAtIndex(values, 51));
		    		rest.setBuffetImage3(AndroidAppUtil.getValueAtIndex(values, 52));
		    		
		    		rest.setFeatureWifi(AndroidAppUtil.getValueAtIndex(values, 53));
		    		rest.setWifiSSID(AndroidAppUtil.getValueAtIndex(values, 54));
		    		rest.setWifiPassword(AndroidAppUtil.getValueAtIndex(values, 55));
		    		rest.setWifiSecurityMode(AndroidAppUtil.getValueAtIndex(values, 56));
		    		rest.setWifiMode(AndroidAppUtil.getValueAtIndex(values, 57));
		    		
		    		rest.setPaymentProcessor(AndroidAppUtil.getValueAtIndex(values, 58));
		    		rest.setThirdPartyDelURL(AndroidAppUtil.getValueAtIndex(values, 59));
		    		rest.setDefaultVegNonveg(AndroidAppUtil.getValueAtIndex(values, 60));
		    		rest.setVegNonvegIndicator(AndroidAppUtil.getValueAtIndex(values, 61));
		    		
		    		rest.setCardConvFees(AndroidAppUtil.getValueAtIndex(values, 62));
		    		rest.setTestMode(AndroidAppUtil.getValueAtIndex(values, 63));
		    		rest.setFacebookPageURL(AndroidAppUtil.getValueAtIndex(values, 64));
		    		
		    		rest.setiOsAppURL(AndroidAppUtil.getValueAtIndex(values, 66));
		    		
		    		rest.setReferralBenefits(AndroidAppUtil.getValueAtIndex(values, 67));
		    		rest.setFeatureRefferal(AndroidAppUtil.getValueAtIndex(values, 68));
		    		
		    		// The AppUtil helpers read and convert the element in one step, unlike the
		    		// AndroidAppUtil get-then-parse pairs above.
		    		rest.setReferralCustDisc(AppUtil.getFloatValAtIndex(values, 69));
		    		rest.setReferralCustFrndDisc(AppUtil.getFloatValAtIndex(values, 70));
		    		
		    		rest.setReferralBenefitsType(AndroidAppUtil.getValueAtIndex(values, 71));
		    		rest.setReferralMsg(AndroidAppUtil.getValueAtIndex(values, 72));
		    		rest.setReferralEndDate(AppUtil.getLongValAtIndex(values, 73));
		    		
		    		rest.setRestWebSiteURL(AndroidAppUtil.getValueAtIndex(values, 75));
		    		
		    		rest.setOnlyTodaysOrder(AndroidAppUtil.getValueAtIndex(values, 76));
		    		
		    		rest.setPaymentMode(AndroidAppUtil.getValueAtIndex(values, 77));
		    		rest.setEarnLoyaltyPointsWithCoupon(AndroidAppUtil.getValueAtIndex(values, 78));
		    		rest.setFacebookShareURL(AndroidAppUtil.getValueAtIndex(values, 79));
		    		rest.setFacebookShareText(AndroidAppUtil.getValueAtIndex(values, 80));
		    		
		    		rest.setPayOptForDineIn(AndroidAppUtil.getValueAtIndex(values, 85));
		    		rest.setPayOptForCarryOut(AndroidAppUtil.getValueAtIndex(values, 86));
		    		rest.setPayOptForDelivery(AndroidAppUtil.getValueAtIndex(values, 87));
		    		
		    		rest.setSuspendOrders(AndroidAppUtil.getValueAtIndex(values, 88));
		    		rest.setSuspendOrderReasons(AndroidAppUtil.getValueAtIndex(values, 89));		    		

		    		rest.setDeliveryDistUnit(AndroidAppUtil.getValueAtIndex(values, 90));
		    		
		    		rest.setForceUpgradeAndroidVersion(AndroidAppUtil.getValueAtIndex(values, 91));
		    		rest.setShowDelTypeIcons(AndroidAppUtil.getValueAtIndex(values, 95));
		    		rest.setOnlyCCForGiftCard(AndroidAppUtil.getValueAtIndex(values, 96));
		    		
		    		rest.setShowOrderBanner(AndroidAppUtil.getValueAtIndex(values, 98));
		    		
		    		rest.setFeatureGiftCard(AndroidAppUtil.getValueAtIndex(values, 102));
		    		rest.setFeatureGiftAMeal(AndroidAppUtil.getValueAtIndex(values, 103));		    		
		    		rest.setFeatureCredit(AndroidAppUtil.getValueAtIndex(values, 104));
		    		
		    		rest.setDefaultTip(AndroidAppUtil.getValueAtIndex(values, 106));
		    		rest.setTimeSlotInterval(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(values, 107)));
		    		
		    		rest.setAndroidPayFeature(AndroidAppUtil.getValueAtIndex(values, 108));
		    		rest.setMaxPayRestaurantAmount(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(values, 109)));
		    		rest.setAndroidPayMode(AndroidAppUtil.getValueAtIndex(values, 110));
		    		rest.setDiscountAllowOnlyCreditCard(AndroidAppUtil.getValueAtIndex(values, 111));		    		
		    		
		    		// A key is taken only while it is still blank, so the first row with a
		    		// non-blank value wins and later rows cannot overwrite it.
		    		if(AndroidAppUtil.isBlank(adhocPublishableKeyEvent)){
		    			adhocPublishableKeyEvent = AppUtil.getValAtIndex(values, 112);
		    		}	
		    		if(AndroidAppUtil.isBlank(adhocPublishableKeyTrial)){
		    			adhocPublishableKeyTrial = AppUtil.getValAtIndex(values, 113);
		    		}	
		    		rest.setMaxDays4AdvanceOrder(AppUtil.getIntValAtIndex(values, 114));
		    		
		    		rest.setFeatureBuyGiftCard(AppUtil.getValAtIndex(values, 115));
		    		rest.setShowClosingDealPopup(AppUtil.getValAtIndex(values, 116));
		    		
		    		rest.setState(AppUtil.getValAtIndex(values, 118));		    		
		    		rest.setOnlyTodays4CateringOrder(AppUtil.getValAtIndex(values, 119));
		    		rest.setMaxDays4AdvanceCateringOrder(AppUtil.getIntValAtIndex(values, 120));
		    		rest.setTipAsService(AppUtil.getValAtIndex(values, 121));
		    		
		    		rest.setDeliveryPopup(AppUtil.getValAtIndex(values, 122));
		    		
		    		rest.setFeedbackFeature(AppUtil.getValAtIndex(values, 123));
		    		rest.setLikeAndShareFeature(AppUtil.getValAtIndex(values, 124));
		    		rest.setServiceChargeMessage(AppUtil.getValAtIndex(values, 125));
		    		rest.setMenuImageFeature(AppUtil.getValAtIndex(values, 126));
		    		rest.setDeliveryOptnCorporateDelivery(AppUtil.getValAtIndex(values, 132));
		    		
		    		// The value at index 133 is not stored on the record. It is handed, with the
		    		// context, to DateUtil.calculateDeltaTimeInMin.
		    		DateUtil.calculateDeltaTimeInMin(context, AppUtil.getValAtIndex(values, 133));		    		
		    		rest.setIsTodaysOrder4RestoSpecific(AppUtil.getValAtIndex(values, 134));		    		
		    		
		    		//Insert restaurant in application database		    		
		    		DatabaseManager.getInstance(context).getRestaurantDBHandler().createRestaurantRecord(rest);		    		
		    		// Runs once per row, so with several restaurants the debug mode of the last
		    		// row visited is the one that stays.
		    		new AppService(context).changeDebugMode(AndroidAppUtil.getValueAtIndex(values, 14));		    		
		    		restaurantList.add(rest);
		    		
		    		// Wi-Fi is configured from this record only when the user has turned the
		    		// feature on in AppService.
		    		if(new AppService(context).isWifiFeatureEnabledByUser()) {
		    			new RestoWifiManager(context).configureWifi(rest);		    			
		    		}

		    		//In case of master app, update selected restaurant id and name
		    		if(AndroidAppUtil.isMasterApp()){
		    			// Runs once per row, so after the loop a master app has the last
		    			// restaurant visited as its selection. The cache rebuild at the end makes
		    			// that choice visible to readers of RestoAppCache.
		    			new AppService(context).changeSelectedRestaurantId(rest.getRestoId());		    			
		    			new AppService(context).changeSelectedRestaurantName(rest.getRestoName());
		    		}
		    		// Fetches the config map for each restaurant, passing false as the second
		    		// argument.
		    		new AppConfigMapService(context).getAppConfigMapServer(rest.getRestoId(), false);		    		
				}				
				// Saved once after all rows, with whatever non-blank values were found first. The
				// values may be null if no row carried them.
				new AppService(context).changeAdhocPublishableKey(adhocPublishableKeyEvent, adhocPublishableKeyTrial);
				// Rebuilding the cached app state lets later calls, such as the selected-id reads
				// in updateLastestRestaurantChanges, see the new rows and selection.
				RestoAppCache.reinitializeAppState(context);
			}
		}catch(ApplicationException e) {
			throw e;
		}finally {
			new SyncService(context).updateChangeFlag("hasNewRestaurant", false);
		}
		return restaurantList;
	}
	
	/**
	 * Refreshes only the basic contact and location fields of restaurants from a short record
	 * layout, and leaves the other stored properties untouched.
	 */
	public void getRestaurantInfo_sync(int selectedRestoId) throws ApplicationException {		
		Map<String, String> request = createRequestObject(RestoAppCache.getAppConfig(context));
		request.put("restaurantId", String.valueOf(selectedRestoId));		
		ResponseVO response=null;
		
		try {
			new SyncService(context).updateChangeFlag("hasChangesForRestaurant", true);
			
			// Uses the same first identifier as the full list pull but a different second one, and
			// the reply has its own short layout.
			response = processServerRequestInSyncMode(request,"a1019","s2099");
			TableVO responseTable = response.getTable();
	
			if(!responseTable.isEmpty()) {
				RowVO row = responseTable.getRow(0);				
				Iterator<String> itr = row.keySet().iterator();
				while(itr.hasNext()) {
					String key = itr.next();
					String strVal = row.get(key);					
		    		// Short layout: indexes 0–9 run from id through state, and state sits at index
		    		// 9 here instead of 118 in the full layout.
		    		String[] values = strVal.split("~");	
		    		
		    		RestaurantData rest = new RestaurantData();
		    		rest.setRestoId(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(values, 0)));
		    		rest.setRestoName(AndroidAppUtil.getValueAtIndex(values, 1));
		    		rest.setAddress1(AndroidAppUtil.getValueAtIndex(values, 2));
		    		rest.setAddress1line(AndroidAppUtil.getValueAtIndex(values, 3));
		    		rest.setPhoneNo(AndroidAppUtil.getValueAtIndex(values, 4));
		    		rest.setEmailId(AndroidAppUtil.getValueAtIndex(values, 5));
		    		rest.setLatitude(AndroidAppUtil.parseDouble(AndroidAppUtil.getValueAtIndex(values, 6)));
		    		rest.setLongitude(AndroidAppUtil.parseDouble(AndroidAppUtil.getValueAtIndex(values, 7)));
		    		rest.setZipCode(AndroidAppUtil.getValueAtIndex(values, 8));	
		    		rest.setState(AndroidAppUtil.getValueAtIndex(values, 9));		    		
		    		
		    		// Updates the existing record instead of inserting one, so a restaurant
		    		// missing locally is not created by this path. The app cache is not rebuilt
		    		// here.
		    		DatabaseManager.getInstance(context).getRestaurantDBHandler().updateRestaurantInfo(rest);
		    		// Set from each row, so with several rows the last name visited becomes the
		    		// selected restaurant name.
		    		new AppService(context).changeSelectedRestaurantName(rest.getRestoName());
				}
			}
		}catch(ApplicationException e) {
			throw e;
		}finally {
			new SyncService(context).updateChangeFlag("hasChangesForRestaurant", false);
		}		
	}
	
	/**
	 * Local-first lookup: the server is queried only when the local table has no restaurants.
	 */
	public ArrayList<RestaurantData> getRestaurantList_appSync() throws ApplicationException {
		ArrayList<RestaurantData> restaurantList = getRestaurantList_app();
		// The local list must be non-null because size() is called on it directly. The server
		// fallback itself can return null when its table is empty.
		if(restaurantList.size() <= 0){
			restaurantList = getRestaurantList_sync(0);
		}		
		return restaurantList;		
	}
	
	/**
	 * Re-reads the technical properties of each restaurant and writes them over the stored rows.
	 * It then rebuilds the cache and broadcasts OnTechPropChange. The isAsync argument picks the
	 * async or sync request helper.
	 */
	public void syncTechnicalProperties(boolean isAsync) throws ApplicationException {
		Map<String, String> request = createRequestObject(RestoAppCache.getAppConfig(context));		
		// Raised before the try, so the finally clears it whether the request or the parsing
		// fails.
		new SyncService(context).updateChangeFlag("hasChangesForTechProp", true);
		ResponseVO response=null;
		try {
			if(isAsync){
				response = processServerRequestInAsyncMode(request,"a1019","s1018");
			}else{
				response = processServerRequestInSyncMode(request,"a1019","s1018");
			}			
			TableVO responseTable = response.getTable();			
			if(!responseTable.isEmpty()) {
				RowVO row = responseTable.getRow(0);
				Iterator<String> itr = row.keySet().iterator();
				String adhocPublishableKeyEvent = null;
				String adhocPublishableKeyTrial = null;
				while(itr.hasNext()) {
					String key = itr.next();
					
					String strVal = row.get(key);					
		    		// This layout drops the eight contact and location fields of the full record,
		    		// so each index here is the full-layout index minus 8. For example, tip is 9
		    		// there and 1 here, and corporate delivery is 132 there and 124 here.
		    		String[] values = strVal.split("~");			    		 
					
		    		RestaurantData rest = new RestaurantData();
		    		rest.setRestoId(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(values, 0)));		    		
		    		rest.setTip(AndroidAppUtil.getValueAtIndex(values, 1));
		    		rest.setTax(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(values, 2)));
		    		rest.setTimeZone(AndroidAppUtil.getValueAtIndex(values, 3));
		    		rest.setDateFormat(AndroidAppUtil.getValueAtIndex(values, 4));		    		 
		    		rest.setCurrencyType(getCurrnencyType(AndroidAppUtil.getValueAtIndex(values, 5)));
		    		rest.setOrderDeliveryTime(AndroidAppUtil.parseInt(values[7]));
		    		rest.setShowMenuImges(AndroidAppUtil.getValueAtIndex(values, 8));
		    		
		    		rest.setMinimumDelAmount(AndroidAppUtil.parseFloat(values[9]));
		    		rest.setDeliveryCharges(AndroidAppUtil.parseFloat(values[10]));
		    		
		    		rest.setFeatureOrder(AndroidAppUtil.getValueAtIndex(values, 11));
		    		rest.setFeatureCoupon(AndroidAppUtil.getValueAtIndex(values, 12));
		    		rest.setFeatureFundRaiser(AndroidAppUtil.getValueAtIndex(values, 13));
		    		rest.setFeatureLoyaltyPoint(AndroidAppUtil.getValueAtIndex(values, 14));		    		
		    		rest.setCateringSupport(AndroidAppUtil.getValueAtIndex(values, 15));
		    		rest.setUrlOfflineSupport(AndroidAppUtil.getValueAtIndex(values, 16));
		    		rest.setDeliveryOptnDineIn(AndroidAppUtil.getValueAtIndex(values, 17));
		    		rest.setDeliveryOptnCarryOut(AndroidAppUtil.getValueAtIndex(values, 18));
		    		rest.setDeliveryOptnDelivery(AndroidAppUtil.getValueAtIndex(values, 19));
		    		rest.setAllowableZipCodes(AndroidAppUtil.getValueAtIndex(values, 20));
		    		rest.setFeatureCommunication(AndroidAppUtil.getValueAtIndex(values, 21));		    		
		    		
		    		rest.setLastModifiedTime4TechProp(AndroidAppUtil.parseLong(AndroidAppUtil.getValueAtIndex(values, 22)));		    		 
		    		rest.setOrderPickupTime(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(values, 23)));
		    		rest.setOrderDineInTime(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(values, 24)));
		    		
		    		rest.setMaxTipAmt(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(values, 25)));
		    		
		    		rest.setFeatureOrderNotes(AndroidAppUtil.getValueAtIndex(values, 26));
		    		rest.setFeatureOrderComment(AndroidAppUtil.getValueAtIndex(values, 27));
		    		rest.setRestoReviewUrl(AndroidAppUtil.getValueAtIndex(values, 28));
		    		rest.setBuffetSupport(AndroidAppUtil.getValueAtIndex(values, 29));
		    		rest.setBuffetBtnName(AndroidAppUtil.getValueAtIndex(values, 30));
		    		rest.setBuffetBtnAlert(AndroidAppUtil.getValueAtIndex(values, 31));
		    		rest.setCurrentAppVersion(AndroidAppUtil.getValueAtIndex(values, 32));
		    		rest.setAppMarketURL(AndroidAppUtil.getValueAtIndex(values, 33));
		    		
		    		rest.setAllowCouponAndLoyaltyPoint(AndroidAppUtil.getValueAtIndex(values, 34));
		    		rest.setFeaturePaymentGateway(AndroidAppUtil.getValueAtIndex(values, 35));
		    		rest.setPaymentConfig(AndroidAppUtil.getValueAtIndex(values, 36));
		    		rest.setPublishableKey(AndroidAppUtil.getValueAtIndex(values, 37));

		    		rest.setFeatureBuffet(AndroidAppUtil.getValueAtIndex(values, 38));
		    		rest.setBuffetLine1(AndroidAppUtil.getValueAtIndex(values, 39));
		    		rest.setBuffetLine2(AndroidAppUtil.getValueAtIndex(values, 40));
		    		rest.setBuffetLine3(AndroidAppUtil.getValueAtIndex(values, 41));
		    		rest.setBuffetImage1(AndroidAppUtil.getValueAtIndex(values, 42));
		    		rest.setBuffetImage2(AndroidAppUtil.getValueAtIndex(values, 43));
		    		rest.setBuffetImage3(AndroidAppUtil.getValueAtIndex(values, 44));
		    		
		    		rest.setFeatureWifi(AndroidAppUtil.getValueAtIndex(values, 45));
		    		rest.setWifiSSID(AndroidAppUtil.getValueAtIndex(values, 46));
		    		rest.setWifiPassword(AndroidAppUtil.getValueAtIndex(values, 47));
		    		rest.setWifiSecurityMode(AndroidAppUtil.getValueAtIndex(values, 48));
		    		rest.setWifiMode(AndroidAppUtil.getValueAtIndex(values, 49));		    		 
		    		
		    		rest.setPaymentProcessor(AndroidAppUtil.getValueAtIndex(values, 50));
		    		rest.setThirdPartyDelURL(AndroidAppUtil.getValueAtIndex(values, 51));
		    		rest.setDefaultVegNonveg(AndroidAppUtil.getValueAtIndex(values, 52));
		    		rest.setVegNonvegIndicator(AndroidAppUtil.getValueAtIndex(values, 53));
		    		
		    		rest.setCardConvFees(AndroidAppUtil.getValueAtIndex(values, 54));
		    		rest.setTestMode(AndroidAppUtil.getValueAtIndex(values, 55));
		    		rest.setFacebookPageURL(AndroidAppUtil.getValueAtIndex(values, 56));		    		
		    		
		    		rest.setiOsAppURL(AndroidAppUtil.getValueAtIndex(values, 58));
		    		
		    		rest.setReferralBenefits(AndroidAppUtil.getValueAtIndex(values, 59));
		    		rest.setFeatureRefferal(AndroidAppUtil.getValueAtIndex(values, 60));
		    		
		    		rest.setReferralCustDisc(AppUtil.getFloatValAtIndex(values, 61));
		    		rest.setReferralCustFrndDisc(AppUtil.getFloatValAtIndex(values, 62));

		    		rest.setReferralBenefitsType(AndroidAppUtil.getValueAtIndex(values, 63));
		    		rest.setReferralMsg(AndroidAppUtil.getValueAtIndex(values, 64));
		    		rest.setReferralEndDate(AppUtil.getLongValAtIndex(values, 65));		    		
		    		rest.setRestWebSiteURL(AndroidAppUtil.getValueAtIndex(values, 67));
		    		
		    		rest.setOnlyTodaysOrder(AndroidAppUtil.getValueAtIndex(values, 68));
		    		rest.setPaymentMode(AndroidAppUtil.getValueAtIndex(values, 69));
		    		rest.setEarnLoyaltyPointsWithCoupon(AndroidAppUtil.getValueAtIndex(values, 70));
		    		rest.setFacebookShareURL(AndroidAppUtil.getValueAtIndex(values, 71));
		    		rest.setFacebookShareText(AndroidAppUtil.getValueAtIndex(values, 72));
		    		
		    		rest.setPayOptForDineIn(AndroidAppUtil.getValueAtIndex(values, 77));
		    		rest.setPayOptForCarryOut(AndroidAppUtil.getValueAtIndex(values, 78));
		    		rest.setPayOptForDelivery(AndroidAppUtil.getValueAtIndex(values, 79));
		    		
		    		rest.setSuspendOrders(AndroidAppUtil.getValueAtIndex(values, 80));
		    		rest.setSuspendOrderReasons(AndroidAppUtil.getValueAtIndex(values, 81));
		    		
		    		rest.setDeliveryDistUnit(AndroidAppUtil.getValueAtIndex(values, 82));
		    		rest.setForceUpgradeAndroidVersion(AndroidAppUtil.getValueAtIndex(values, 83));
		    		rest.setShowDelTypeIcons(AndroidAppUtil.getValueAtIndex(values, 87));		    		
		    		rest.setOnlyCCForGiftCard(AndroidAppUtil.getValueAtIndex(values, 88));
		    		rest.setShowOrderBanner(AndroidAppUtil.getValueAtIndex(values, 90));		    		
		    		rest.setFeatureGiftCard(AndroidAppUtil.getValueAtIndex(values, 94));		    		 
		    		rest.setFeatureGiftAMeal(AndroidAppUtil.getValueAtIndex(values, 95));		    		
		    		rest.setFeatureCredit(AndroidAppUtil.getValueAtIndex(values, 96));
		    		rest.setDefaultTip(AndroidAppUtil.getValueAtIndex(values, 98));
		    		rest.setTimeSlotInterval(AndroidAppUtil.parseInt(AndroidAppUtil.getValueAtIndex(values, 99)));
		    		rest.setAndroidPayFeature(AndroidAppUtil.getValueAtIndex(values, 100));
		    		rest.setMaxPayRestaurantAmount(AndroidAppUtil.parseFloat(AndroidAppUtil.getValueAtIndex(values, 101)));
		    		rest.setAndroidPayMode(AndroidAppUtil.getValueAtIndex(values, 102));
		    		rest.setDiscountAllowOnlyCreditCard(AndroidAppUtil.getValueAtIndex(values, 103));
		    		
		    		// Same first-non-blank rule as the full pull, at indexes 104 and 105, which
		    		// are 112 and 113 minus 8.
		    		if(AndroidAppUtil.isBlank(adhocPublishableKeyEvent)){
		    			adhocPublishableKeyEvent = AppUtil.getValAtIndex(values, 104);
		    		}	
		    		if(AndroidAppUtil.isBlank(adhocPublishableKeyTrial)){
		    			adhocPublishableKeyTrial = AppUtil.getValAtIndex(values, 105);
		    		}
		    		rest.setMaxDays4AdvanceOrder(AppUtil.getIntValAtIndex(values, 106));
		    		
		    		rest.setFeatureBuyGiftCard(AppUtil.getValAtIndex(values, 107));
		    		rest.setShowClosingDealPopup(AppUtil.getValAtIndex(values, 108));
		    		
		    		rest.setOnlyTodays4CateringOrder(AppUtil.getValAtIndex(values, 111));
		    		rest.setMaxDays4AdvanceCateringOrder(AppUtil.getIntValAtIndex(values, 112));
		    		rest.setTipAsService(AppUtil.getValAtIndex(values, 113));
		    		
		    		rest.setDeliveryPopup(AppUtil.getValAtIndex(values, 114));
		    		
		    		rest.setFeedbackFeature(AppUtil.getValAtIndex(values, 115));		    		
		    		rest.setLikeAndShareFeature(AppUtil.getValAtIndex(values, 116));
		    		rest.setServiceChargeMessage(AppUtil.getValAtIndex(values, 117));
		    		rest.setMenuImageFeature(AppUtil.getValAtIndex(values, 118));
		    		rest.setDeliveryOptnCorporateDelivery(AppUtil.getValAtIndex(values, 124));
		    		
		    		DateUtil.calculateDeltaTimeInMin(context, AppUtil.getValAtIndex(values, 125));
		    		rest.setIsTodaysOrder4RestoSpecific(AppUtil.getValAtIndex(values, 126));
		    		
		    		//Update technical properties in app
		    		DatabaseManager.getInstance(context).getRestaurantDBHandler().updateTechnicalProperties(rest);
		    		// Index 6 here is the debug flag, which matches index 14 of the full layout.
		    		new AppService(context).changeDebugMode(AndroidAppUtil.getValueAtIndex(values, 6));
		    		// Here Wi-Fi is configured for every row without the user-setting check that
		    		// getRestaurantList_sync applies.
		    		new RestoWifiManager(context).configureWifi(rest);		    		
				}		
				new AppService(context).changeAdhocPublishableKey(adhocPublishableKeyEvent, adhocPublishableKeyTrial);
			}			
			// This runs even when the table is empty, so the cache is rebuilt and the broadcast is
			// sent on every successful request.
			RestoAppCache.reinitializeAppState(context);
			
			//Notify listeners that technical properties changed
			Intent broadcastIntent = new Intent("OnTechPropChange");		    
		    LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);			
		}catch(ApplicationException e) {
			throw e;
		}finally {
			new SyncService(context).updateChangeFlag("hasChangesForTechProp", false);
		}		
	}
	
	/**
	 * Reads app-wide feature switches from a single '~' string into an AppConfig and saves them
	 * through AppService. Unlike the other pulls, it raises no change flag and does not rebuild
	 * the cache.
	 */
	public void getFeatureTechProperties_sync() throws ApplicationException {
		Map<String, String> request = createRequestObject(RestoAppCache.getAppConfig(context));		
		
		ResponseVO response=null;
		response = processServerRequestInSyncMode(request,"a1019","s2035");
		TableVO responseTable = response.getTable();			
		if(!responseTable.isEmpty()) {
			RowVO row = responseTable.getRow(0);
			 
			// Only the featureTechProp key of the first row is read, and any other keys in the row
			// are left unread.
			String strVal = row.get("featureTechProp");			
    		String[] values = strVal.split("~");	
    		
    		AppConfig config = new AppConfig();
    		config.setFeatureOrder(AndroidAppUtil.getValueAtIndex(values, 0));
    		config.setFeatureCoupon(AndroidAppUtil.getValueAtIndex(values, 1));
    		config.setFeatureFundRaiser(AndroidAppUtil.getValueAtIndex(values, 2));
    		config.setFeatureLoyaltyPoint(AndroidAppUtil.getValueAtIndex(values, 3));
    		config.setCateringSupport(AndroidAppUtil.getValueAtIndex(values, 4));
    		config.setUrlOfflineSupport(AndroidAppUtil.getValueAtIndex(values, 5));
    		config.setFeatureCommunication(AndroidAppUtil.getValueAtIndex(values, 6));

    		// Index 7 is not read into the config; positions 8 and 9 follow directly after 6.
    		config.setFeatureOrderNotes(AndroidAppUtil.getValueAtIndex(values, 8));
    		config.setFeatureOrderComment(AndroidAppUtil.getValueAtIndex(values, 9));

    		config.setFeaturePaymentGateway(AndroidAppUtil.getValueAtIndex(values, 10));
    		config.setFeatureBuffet(AndroidAppUtil.getValueAtIndex(values, 11));
    		
    		config.setFeatureWifi(AndroidAppUtil.getValueAtIndex(values, 12));
    		config.setFeatureRefferal(AndroidAppUtil.getValueAtIndex(values, 13));
    			
    		// The config is saved only when the table has a row, and an empty reply leaves the
    		// stored settings as they were.
    		new AppService(context).changeTechnicalProperties(config);
		}			
	}
	
	/**
	 * Sends the selected restaurant id and its last technical-property timestamp, and gets back
	 * one row of Y/N change markers. It calls the sync method for each area marked Y, then stamps
	 * the restaurant with the device time if anything ran.
	 */
	public void updateLastestRestaurantChanges() throws ApplicationException {
		Map<String, String> request = createRequestObject(RestoAppCache.getAppConfig(context));
		request.put("restaurantId", String.valueOf(RestoAppCache.getAppState(context).getSelectedRestoId()));
		// The timestamp comes from the cached state, which the cache rebuilds after each
		// restaurant write keep current.
		request.put("lastModifiedTimeForTechProp", String.valueOf(RestoAppCache.getAppState(context).getLastModifiedTime4TechProp()));
		
		ResponseVO response = processServerRequestInSyncMode(request,"a1019","s2026");
		RowVO row = null;		
		// A null response, a null table or an empty table leaves row null, and the whole method
		// then does nothing.
		if(response != null && response.getTable() != null && response.getTable().size() >0) {
			row = response.getTable().get(0);
		}				
		if(row!=null) {
			// Comparing from the "Y" constant makes a missing key or a null value count as false,
			// and the case-insensitive check also accepts "y".
			boolean isSyncMenuCategory = "Y".equalsIgnoreCase(row.get("hasChangesForMenuCategory"));
			boolean isSyncMenuItemList = "Y".equalsIgnoreCase(row.get("hasChangesForMenuItem"));
			boolean isSyncCalenderList = "Y".equalsIgnoreCase(row.get("hasChangesForRestCal"));
			boolean isSyncMenuOptionList = "Y".equalsIgnoreCase(row.get("hasChangesForMenuOption"));
			boolean isSyncTechnicalProp = "Y".equalsIgnoreCase(row.get("hasChangesForTechProp"));
			boolean hasNewRestaurantInGroup = "Y".equalsIgnoreCase(row.get("hasNewRestaurant"));
			boolean isSyncCatCalAssociation = "Y".equalsIgnoreCase(row.get("hasChangesForCalCatAssociation"));
			boolean isSyncDelAddrConfigList = "Y".equalsIgnoreCase(row.get("hasChangesForDelAddrConfig"));			
			boolean hasChangesForRestBanner = "Y".equalsIgnoreCase(row.get("hasChangesForBanner"));
			boolean hasChangesForAppConfig = "Y".equalsIgnoreCase(row.get("hasChangesForAppConfig"));
			boolean hasChangesForRestaurant = "Y".equalsIgnoreCase(row.get("hasChangesForRestaurant"));
			boolean hasChangesForCorpDelAddr = "Y".equalsIgnoreCase(row.get("hasChanges4CorpDelAddress"));
			
			String currentServerTime = row.get("currentServerTime");				
			// The server clock value is passed to DateUtil.calculateDeltaTimeInMin, the same call
			// the record parsers make with their time field.
			DateUtil.calculateDeltaTimeInMin(context, currentServerTime);
			
			//For non-master apps, fetch newly added restaurants
			boolean hasChangesInDB = false;
			// Master apps skip the new-restaurant pull even when the server reports one. In
			// non-master apps the pull deletes and re-inserts the restaurants.
			if(!AndroidAppUtil.isMasterApp() && hasNewRestaurantInGroup) {
				getRestaurantList_sync(0);				
				hasChangesInDB = true;
			}

			if(hasChangesForRestaurant) {
				// The selected id is read fresh from the cache, after any restaurant list pull
				// above has rebuilt it.
				int selRestoId = RestoAppCache.getAppState(context).getSelectedRestoId();
				getRestaurantInfo_sync(selRestoId);
				hasChangesInDB = true;
			}
			
			if(isSyncTechnicalProp) {
				// false selects the blocking request, so the properties are stored before the menu
				// and calendar pulls below run.
				syncTechnicalProperties(false);
				hasChangesInDB = true;
			}			
			// Each remaining area is pulled independently in a fixed order. An
			// ApplicationException from any one of them ends the method and skips the later pulls
			// and the timestamp update.
			if(isSyncMenuCategory) {
				new MenuCategoryService(context).getMenuCategoryList_sync();
				hasChangesInDB = true;
			}				
			if(isSyncMenuItemList) {
				new MenuItemService(context).getMenuItemList_sync(0);
				hasChangesInDB = true;
			}				
			if(isSyncMenuOptionList) {
				new MenuItemOptionService(context).getMenuItemOptionList_sync(0);
				hasChangesInDB = true;
			}				
			if(isSyncCalenderList) {
				// The calendar pull takes the selected id, an empty string and false.
				new CalenderService(context).getCalenderList_sync(RestoAppCache.getAppState(context).getSelectedRestoId(),"",false);
				hasChangesInDB = true;
			}				
			if(isSyncCatCalAssociation) {
				new CalCatAssociationService(context).getCatCalAssociationList_sync();
				hasChangesInDB = true;
			}
			
			if(hasChangesForRestBanner) {
				new BannerService(context).getBannerList_Sync();
				hasChangesInDB = true;
			}
			
			if(isSyncDelAddrConfigList) {
				new DelAddressConfigService(context).getDelAddrConfigList_sync();
				hasChangesInDB = true;				
			}
			
			if(hasChangesForAppConfig){
				int selRestoId = RestoAppCache.getAppState(context).getSelectedRestoId();
				// The same config map fetch used per restaurant in the full list pull, here only
				// for the selected restaurant.
				new AppConfigMapService(context).getAppConfigMapServer(selRestoId, false);
				hasChangesInDB = true;
			}
			
			if(hasChangesForCorpDelAddr) {
				new DelAddressService(context).getCorporateDelAddList_Sync();
				hasChangesInDB = true;
			}
			
			// The stamp uses the device clock at the end of the run, not currentServerTime. The
			// next request then asks only for changes after this moment.
			if(hasChangesInDB){
				// Only the selected restaurant is stamped, even when several restaurants were
				// re-synced above.
				updateLastModifiedTime4TechProp(RestoAppCache.getAppState(context).getSelectedRestoId(), (new Date()).getTime());
			}
		}		
	}
	
	/**
	 * Writes the timestamp to the database and then rebuilds the cache, so the next
	 * updateLastestRestaurantChanges request sends the new value instead of the stale cached one.
	 */
	public void updateLastModifiedTime4TechProp(int selectedRestoId, long techPropChangeTime) {
		DatabaseManager.getInstance(context).getRestaurantDBHandler().updateLastModifiedTime4TechProp(selectedRestoId, techPropChangeTime);
		RestoAppCache.reinitializeAppState(context);		
	}
	
	/**
	 * Maps a server currency code to a display string, case-insensitively: "euros" gives
	 * Currency_Euro and "RUPEES" gives Currency_Rs. Every other value, including null, gives
	 * Currency_Dollar, because equalsIgnoreCase on a constant returns false for null.
	 */
	private String getCurrnencyType(String currencyType){
		if("EUROS".equalsIgnoreCase(currencyType)){
			return context.getResources().getString(R.string.Currency_Euro);
		}else if("RUPEES".equalsIgnoreCase(currencyType)){
			return context.getResources().getString(R.string.Currency_Rs);
		}else{
			return context.getResources().getString(R.string.Currency_Dollar);
		}		
	}	
}
