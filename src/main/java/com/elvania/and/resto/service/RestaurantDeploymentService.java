/*
 * Keeps the phone's table of restaurant deployments in step with the server and answers reads from
 * it. Most public methods hand straight to the RestDeploymentDBHandler from DatabaseManager, so
 * they touch only local data. getRestaurantDeploymentList_sync is the one path that rebuilds that
 * table: it requests the full list, wipes the local rows, re-inserts each parsed row and pushes
 * app-wide settings (cuisines, payment key, master-app property) to AppService.
 * updateLastestRestChanges4MasterApp decides whether that full rebuild is needed and otherwise
 * does a lighter open/close refresh; getRestaurantDeploymentData triggers the rebuild when a
 * restaurant is missing locally. The last-sync time lives in the "iMenu4u" preferences, the same
 * file SharedPreference wraps.
 */
package com.elvania.and.resto.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.elvania.and.common.exception.ApplicationException;
import com.elvania.and.common.service.CommonService;
import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.common.util.DateUtil;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.db.DatabaseManager;
import com.elvania.and.resto.db.handler.RestDeploymentDBHandler;
import com.elvania.and.resto.vo.PersonData;
import com.elvania.and.resto.vo.ResponseVO;
import com.elvania.and.resto.vo.RestaurantDeploymentData;
import com.elvania.and.resto.vo.RowVO;
import com.elvania.and.resto.vo.TableVO;
import com.elvania.common.util.AppUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class RestaurantDeploymentService extends CommonService{
	
	public RestaurantDeploymentService(Context ctx){
		super(ctx);
	}
	
	/**
	 * Local read only, with no server call. The sync path calls the same handler method with
	 * restaurant 0, null filters and "LV" to collect the visited rows before it wipes the table.
	 */
	public ArrayList<RestaurantDeploymentData> getRestaurantDeploymentList_app(int restaurantId, String cuisine, Set<String> filterSet, Set<String> excludeSet, String listSortOrderOption){
		return DatabaseManager.getInstance(context).getRestDeploymentDBHandler().getRestaurantDeploymentList(restaurantId, cuisine, filterSet, excludeSet, listSortOrderOption);
	}
	
	public ArrayList<String> getAvailableCityList(){
		return DatabaseManager.getInstance(context).getRestDeploymentDBHandler().getAvailableCityList();
	}
	
	public ArrayList<RestaurantDeploymentData> getCreditSupportedRestNames(){
		return DatabaseManager.getInstance(context).getRestDeploymentDBHandler().getCreditSupportedRestNames();
	}
	
	public ArrayList<RestaurantDeploymentData> getVoucherSupportedRestNames(String voucherCode){
		return DatabaseManager.getInstance(context).getRestDeploymentDBHandler().getVoucherSupportedRestNames(voucherCode);
	}
	
	/**
	 * Reads one row straight from the handler by id. Unlike getRestaurantDeploymentData, it never
	 * falls back to a server sync.
	 */
	public RestaurantDeploymentData getRestaurantDeployment(int restId){
		return DatabaseManager.getInstance(context).getRestDeploymentDBHandler().getRestaurantDeploymentData(restId);
	}
	
	public Map<Integer, String> getRestaurantNameMap(){
		return DatabaseManager.getInstance(context).getRestDeploymentDBHandler().getRestaurantNameMap();
	}
	
	public void resetLastVisitedRest(){
		 DatabaseManager.getInstance(context).getRestDeploymentDBHandler().resetLastVisitedRest();
	}
	
	public void resetDistance2Rest(){
		 DatabaseManager.getInstance(context).getRestDeploymentDBHandler().resetDistance2Rest();
	}
	
	public void updateDistance2Rest(int restId, float distance2Rest){
		DatabaseManager.getInstance(context).getRestDeploymentDBHandler().updateDistance2Rest(restId, distance2Rest);
	}
	
	/**
	 * Writes the visit to the local row only. A later full sync keeps this rest user id and visit
	 * time when they are newer than the server's, so recorded visits survive the table being
	 * rebuilt.
	 */
	public void updateLastVisitedRestInfo(int restId, long lastVisitedTime, int lastOrderId){
		DatabaseManager.getInstance(context).getRestDeploymentDBHandler().updateLastVisitedRest(restId, lastVisitedTime, lastOrderId);
	}
	
	/**
	 * Looks the restaurant up locally. On a miss it runs a full sync (no group filter, restaurant
	 * 0) and looks again. It returns null if the restaurant is still absent and passes on any
	 * ApplicationException from the sync. Example: an id that is on the server but not yet in the
	 * table costs one network round trip and then comes back from the fresh rows.
	 */
	public RestaurantDeploymentData getRestaurantDeploymentData(int restaurantId) throws ApplicationException{
		RestaurantDeploymentData restaurantDeploymentData = null;
		
		ArrayList<RestaurantDeploymentData> restogrouplist = DatabaseManager.getInstance(context).getRestDeploymentDBHandler().getRestaurantDeploymentList(restaurantId, null, null, null, null);
		if(restogrouplist!=null && restogrouplist.size()>0){
			restaurantDeploymentData = restogrouplist.get(0);
		}
		
		if(restaurantDeploymentData==null){
			getRestaurantDeploymentList_sync(null, 0);
			restogrouplist = DatabaseManager.getInstance(context).getRestDeploymentDBHandler().getRestaurantDeploymentList(restaurantId, null, null, null, null);
			if(restogrouplist!=null && restogrouplist.size()>0){
				restaurantDeploymentData = restogrouplist.get(0);
			}
		}
		
		return restaurantDeploymentData;
	}
	
	/**
	 * Same local lookup as getRestaurantDeploymentData, but it never goes to the server, so a
	 * missing restaurant yields null at once.
	 */
	public RestaurantDeploymentData getRestaurantDeploymentData_app(int restaurantId){
		RestaurantDeploymentData restaurantDeploymentData = null;
		
		ArrayList<RestaurantDeploymentData> restogrouplist = DatabaseManager.getInstance(context).getRestDeploymentDBHandler().getRestaurantDeploymentList(restaurantId, null, null, null, null);
		if(restogrouplist!=null && restogrouplist.size()>0){
			restaurantDeploymentData = restogrouplist.get(0);
		}
		return restaurantDeploymentData;
	}
	
	public boolean isMasterAppRestAvailable(){
		return DatabaseManager.getInstance(context).getRestDeploymentDBHandler().isMasterAppRestAvailable();
	}
	
	
	/**
	 * Fetches the full restaurant list from the server and replaces the local deployment table
	 * with it. Returns the inserted rows with their new local ids. When the server table is empty
	 * it returns null and leaves the local table untouched. The hasChanges4Rest4MasterApp
	 * preference is true while this runs and is reset in finally, so it goes false even when the
	 * request throws.
	 */
	public ArrayList<RestaurantDeploymentData> getRestaurantDeploymentList_sync(String groupName, int restaurantId) throws ApplicationException{
		ArrayList<RestaurantDeploymentData> restogrouplist = null;
		TableVO table = null;
		
		Map<String, String> attributes = new HashMap<String, String>();
		
		// The organization id is fixed at 2. groupName goes out as "filter", while the "groupName"
		// attribute is sent empty.
		attributes.put("organizationId", String.valueOf(2));
		attributes.put("filter", groupName);
		attributes.put("groupName", "");
		attributes.put("restaurantId", String.valueOf(restaurantId));
		
		// Identity fields are added only for a logged-in user (status 1); otherwise the request
		// carries no person data.
		if(AndroidAppUtil.getUserLogInStatus(context)==1){
			PersonData personData = (new PersonService(context)).getPersonDetail();
			attributes.put("emailId", personData.getEmailId());
			attributes.put("phoneNo", personData.getPhoneNumber());
			attributes.put("socialKey", personData.getSocialKey());
		}
		
		// validationTime is the DateUtil current time in milliseconds, written as a decimal
		// string.
		String currentTime = "" + DateUtil.getCurrentTime(context).getTime();
		attributes.put("validationTime", currentTime);
		
		SyncService syncService = new SyncService(context);
		// Raised before the request so that SyncService.getChangeFlag reports the master-app list
		// as changing while it is rebuilt.
		syncService.updateChangeFlag("hasChanges4Rest4MasterApp", true);
		
		try{
			ResponseVO response = processServerRequest4RestList4MasterAppInSyncMode(attributes, "a1047", "s2001");
			table = response.getTable();
			
			String deliveryPublishableKey = null, deliveryPaymentProcessor = null, masterAppPropVal = null;
			int masterAppPropId = -1;
			Set<String> cuisineSet= new HashSet<String>();
			
			// All restaurants arrive as values of the single row 0, one entry per restaurant.
			// "First row" below means first in the RowVO key-set order.
			if(!table.isEmpty()) {
				RowVO row = table.getRow(0);
				Iterator<String> it = row.keySet().iterator();
				RestDeploymentDBHandler restDeploymentDBHandler = DatabaseManager.getInstance(context).getRestDeploymentDBHandler();
				
				restogrouplist = new ArrayList<RestaurantDeploymentData>();
				// Visits are recorded on the phone (updateLastVisitedRestInfo), so the server's rows
				// keep a later local visit.
				Map<Integer, RestaurantDeploymentData> visits = new HashMap<Integer, RestaurantDeploymentData>();
				// The visited rows must be read before the delete below, which would otherwise
				// lose them.
				ArrayList<RestaurantDeploymentData> visited = restDeploymentDBHandler.getRestaurantDeploymentList(0, null, null, null, "LV");
				for(RestaurantDeploymentData visit : visited != null ? visited : new ArrayList<RestaurantDeploymentData>()) {
					visits.put(visit.getDeploymentId(), visit);
				}
				// Clears all local rows. Each is re-created below by createRecord, which supplies
				// its local id.
				restDeploymentDBHandler.deleteRestaurantDeploymentList();
				while(it.hasNext()) {
					String id = (String) it.next();
					String rowData = row.get(id);
					
					// Each value is a "~"-separated record read at fixed positions by the
					// pre-incremented counter: 0 organization, 2 deployment id, 16 cuisines, 17
					// last visit, 21–23 payment key, processor and master-app property value, 25
					// master-app property id, 26 state, 27 phone. Inserting or removing a field
					// shifts every later index.
					String[] rowArray = rowData.split("~");
					RestaurantDeploymentData restaurantDeploymentData = new RestaurantDeploymentData();
					int counter = -1;
					
					restaurantDeploymentData.setOrgnizationId(AppUtil.getIntValAtIndex(rowArray, ++counter));
					restaurantDeploymentData.setFacilityId(AppUtil.getIntValAtIndex(rowArray, ++counter));
					restaurantDeploymentData.setDeploymentId(AppUtil.getIntValAtIndex(rowArray, ++counter));
					restaurantDeploymentData.setBusinessTag(AppUtil.getValAtIndex(rowArray, ++counter));
					restaurantDeploymentData.setRestaurantId(AppUtil.getIntValAtIndex(rowArray, ++counter));
					restaurantDeploymentData.setServerUrl(AppUtil.getValAtIndex(rowArray, ++counter));
					restaurantDeploymentData.setRestUserId(AppUtil.getIntValAtIndex(rowArray, ++counter));

					restaurantDeploymentData.setCity(AppUtil.getValAtIndex(rowArray, ++counter));
					restaurantDeploymentData.setArea(AppUtil.getValAtIndex(rowArray, ++counter));
					restaurantDeploymentData.setFilters(AppUtil.getValAtIndex(rowArray, ++counter));
					restaurantDeploymentData.setZipcode(AppUtil.getValAtIndex(rowArray, ++counter));
					restaurantDeploymentData.setLng(AppUtil.getDoubleValAtIndex(rowArray, ++counter));
					restaurantDeploymentData.setLat(AppUtil.getDoubleValAtIndex(rowArray, ++counter));
					
					restaurantDeploymentData.setDinIn(AppUtil.getValAtIndex(rowArray, ++counter));
					restaurantDeploymentData.setCarryOut(AppUtil.getValAtIndex(rowArray, ++counter));
					restaurantDeploymentData.setDelivery(AppUtil.getValAtIndex(rowArray, ++counter));
					
					restaurantDeploymentData.setCuisines(AppUtil.getValAtIndex(rowArray, ++counter));
					restaurantDeploymentData.setLastVisitedTime(AppUtil.getLongValAtIndex(rowArray, ++counter));
					
					restaurantDeploymentData.setRestOpenStatus(AppUtil.getValAtIndex(rowArray, ++counter));
					restaurantDeploymentData.setCreditFeature(AppUtil.getValAtIndex(rowArray, ++counter));
					
					restaurantDeploymentData.setNextOpenTime(AppUtil.getValAtIndex(rowArray, ++counter));
					
					String configuredValue = null;
					
					// These three settings are app-wide. Each keeps the first non-blank value met
					// across rows, and later rows can't overwrite it. Example: a blank key in the
					// first row and "k1" in the second gives "k1".
					configuredValue = AppUtil.getValAtIndex(rowArray, ++counter);
					if(AndroidAppUtil.isBlank(deliveryPublishableKey)) {
						deliveryPublishableKey = configuredValue;
					}
					
					configuredValue = AppUtil.getValAtIndex(rowArray, ++counter);
					if(AndroidAppUtil.isBlank(deliveryPaymentProcessor)) {
						deliveryPaymentProcessor = configuredValue;
					}
					
					configuredValue = AppUtil.getValAtIndex(rowArray, ++counter);
					
					if(AndroidAppUtil.isBlank(masterAppPropVal)) {
						masterAppPropVal = configuredValue;
					}
					
					// index 24 is not used
					++counter;
					++counter;
					
					// The id comes from index 25 of the first row. Later rows are read only while
					// the stored id is still -1.
					if(masterAppPropId==-1) {
						masterAppPropId = AppUtil.getIntValAtIndex(rowArray, counter);
					}
					
					restaurantDeploymentData.setState(AppUtil.getValAtIndex(rowArray, ++counter));
					restaurantDeploymentData.setPhoneNo(AppUtil.getValAtIndex(rowArray, ++counter));
					
					
					// Example: server time 1000 and local visit 5000 give the row the local time
					// 5000 and that visit's rest user id. With a local visit of 800, the server
					// values stand.
					RestaurantDeploymentData visit = visits.get(restaurantDeploymentData.getDeploymentId());
					if(visit != null && visit.getLastVisitedTime() > restaurantDeploymentData.getLastVisitedTime()) {
						restaurantDeploymentData.setRestUserId(visit.getRestUserId());
						restaurantDeploymentData.setLastVisitedTime(visit.getLastVisitedTime());
					}
					// createRecord's long id is narrowed to int for the returned data.
					long appDeploymentId = restDeploymentDBHandler.createRecord(restaurantDeploymentData);
					restaurantDeploymentData.setAppDeploymentId((int) appDeploymentId);
					
					restogrouplist.add(restaurantDeploymentData);
					
					// Cuisines are comma-separated and trimmed, so "Thai, Indian" adds "Thai" and
					// "Indian". The set collapses duplicates across restaurants, and a blank field
					// adds nothing.
					String[] cuisines = null;
					if(!AndroidAppUtil.isBlank(restaurantDeploymentData.getCuisines())){
						cuisines = restaurantDeploymentData.getCuisines().split(",");
					}
					int cuisineLen = (cuisines!=null)?cuisines.length:0;
					for(int j=0; j<cuisineLen; j++){
						cuisineSet.add(cuisines[j].trim());
					}
					try {
						// Drops the facility's logo from the image loader's memory and disk caches
						// so the next display fetches it again. For example, facility 12 maps to
						// fileName=12_logo.png.
						String urlStr = "https://us.restohost.example/RestoWeb/FileRendererServlet" + "?fileName=" + restaurantDeploymentData.getFacilityId()+"_logo.png&imgLoc="+"receipt_images";
						ImageLoader imageLoader = ImageLoader.getInstance();
						MemoryCacheUtils.removeFromCache(urlStr, imageLoader.getMemoryCache());
						DiskCacheUtils.removeFromCache(urlStr, imageLoader.getDiskCache());
					} catch (Exception e) {
						// failing to evict the cached logo is ignored
					}
				}
				
				// Pushed once after the loop, so the cuisine set and the chosen settings reflect
				// all rows.
				AppService appservice = new AppService(context);
				appservice.setConfiguredCuisions(cuisineSet);
				appservice.setRestOpenCloseStatus(true);
				
				appservice.changeAdhocPublishableKey(deliveryPublishableKey, deliveryPaymentProcessor);
				appservice.updateMasterAppProp(masterAppPropVal, masterAppPropId);
			}
			
		} catch (Exception e) {
			throw e;
		} finally {
			// A fresh SyncService clears the flag. The preference is shared, so this is the same
			// flag that was raised before the request.
			SyncService finalSyncService = new SyncService(context);
			finalSyncService.updateChangeFlag("hasChanges4Rest4MasterApp", false);
		}
		
		return restogrouplist;
	}
	
	/**
	 * Asks the server whether the restaurant list changed since the stored last-sync time. On "Y"
	 * it runs a full sync and stores the current time as the new last-sync time; otherwise it
	 * refreshes only the open/close status. Returns true if either path found a change.
	 */
	public boolean updateLastestRestChanges4MasterApp() throws ApplicationException {
		boolean deltaChangeFound = false;
		Map<String, String> attributes = new HashMap<String, String>();
		attributes.put("organizationId", String.valueOf(2));
		attributes.put("lastCyncTime", String.valueOf(getlastSyncTime()));
		
		ResponseVO response = processServerRequest4RestList4MasterAppInSyncMode(attributes, "a1047", "s2026");
		RowVO row = null;
		if(response!=null && response.getTable()!=null && response.getTable().size()>0){
			row = response.getTable().get(0);
		}
		
		if(row!=null){
			// The server's current time goes to DateUtil before the change flag is read.
			String currentServerTime = row.get("currentServerTime");
			DateUtil.calculateDeltaTimeInMin(context, currentServerTime);
			
			String deltaFlagOnServer = row.get("hasChanges4Rest4MasterApp");
			
			if("Y".equalsIgnoreCase(deltaFlagOnServer)){
				RestaurantDeploymentService restDeployService = new RestaurantDeploymentService(context);
				restDeployService.getRestaurantDeploymentList_sync(null, 0);

				// The time is stored only after the sync returns, so a sync that throws leaves the
				// old time and the next call asks again.
				updatelastSyncTime(DateUtil.getCurrentTime(context).getTime());
				deltaChangeFound = true;
			}
		}
		
		if(!deltaChangeFound){
			deltaChangeFound = getRestaurantOpenCloseStatus();
		}
		
		return deltaChangeFound;
	}
	
	
	/**
	 * Fetches open status for each restaurant and writes it into the matching local row. Returns
	 * true whenever the server table is non-empty, even if the values are unchanged, and false for
	 * an empty table.
	 */
	public boolean getRestaurantOpenCloseStatus() throws ApplicationException {
		
		Map<String, String> attributes = new HashMap<String, String>();
		attributes.put("organizationId", String.valueOf(2));
		String currentTime = "" + DateUtil.getCurrentTime(context).getTime();
		attributes.put("validationTime", currentTime);
		
		ResponseVO response = processServerRequestInSyncMode(attributes, "a1047", "s2142");
		
		TableVO table = response.getTable();
		boolean changeFound = true;
		
		if(!table.isEmpty()) {
			RowVO row = table.getRow(0);
			Iterator<String> it = row.keySet().iterator();
			RestDeploymentDBHandler restDeploymentDBHandler = DatabaseManager.getInstance(context).getRestDeploymentDBHandler();
			while(it.hasNext()) {
				String id = (String) it.next();
				String rowData = row.get(id);
				// Each record holds restaurant id, last open time and payment pending at indexes
				// 0–2; for example, "15~x~y" updates restaurant 15.
				String[] rowArray = rowData.split("~");
				int restId = AppUtil.getIntValAtIndex(rowArray, 0);
				String lastOpenTime = AppUtil.getValAtIndex(rowArray, 1);
				String paymentPending = AppUtil.getValAtIndex(rowArray, 2);
				
				restDeploymentDBHandler.updateRestOpenStatus(restId, lastOpenTime, paymentPending);
			}
			AppService appSevice = new AppService(context);
			appSevice.setRestOpenCloseStatus(true);
			
		} else {
			changeFound = false;
		}
		
		return changeFound;
	}
	
	/**
	 * Commits synchronously to the "iMenu4u" file, the same file SharedPreference uses, so
	 * clearPrefs there also erases this value.
	 */
	public void updatelastSyncTime(long lastSyncTime){
		SharedPreferences settings = context.getSharedPreferences("iMenu4u", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putLong("lastCyncTime", lastSyncTime);
		editor.commit();
	}
	
	/**
	 * Returns the stored time, or -1 if none was ever stored; -1 is sent to the server as is. Any
	 * other value of zero or below is replaced by the current time and saved, so a stored 0
	 * becomes now.
	 */
	private long getlastSyncTime(){
		SharedPreferences settings = context.getSharedPreferences("iMenu4u", 0);
		long lastCyncTime = settings.getLong("lastCyncTime", -1);
		if(lastCyncTime<=0 && lastCyncTime!=-1){
			lastCyncTime = DateUtil.getCurrentTime(context).getTime();
			updatelastSyncTime(lastCyncTime);
		}
		return lastCyncTime;
	}
	
	/**
	 * Sends the app config to the server. When the reply's status is "Y", it replaces the delivery
	 * publishable key and processor through AppService and returns true. A null or empty response,
	 * or any other status, returns false.
	 */
	public boolean syncAdhocPaymentConfig() throws ApplicationException {
		boolean changeFound = false;
		ResponseVO response = processServerRequestInSyncMode(createRequestObject(RestoAppCache.getAppConfig(context)), "a1047", "s2163");
		
		RowVO row = null;
		if(response!=null && response.getTable()!=null && response.getTable().size()>0){
			row = response.getTable().get(0);
		}
		
		if(row!=null){
			String responseStatus = row.get("status");
			if("Y".equalsIgnoreCase(responseStatus)){
				changeFound = true;
				AppService appservice = new AppService(context);
				appservice.changeAdhocPublishableKey(row.get("publicKey"), row.get("paymentProcessor"));
			}
		}
		
		return changeFound;
	}

}
