/*
 * Reads and writes the app's persisted state and configuration, and a set of small user
 * preferences. State and configuration rows go through handlers from DatabaseManager; preferences
 * go through SharedPreference. getAppState loads the stored state, or creates it on first use,
 * attaches the id of the order in progress, and then copies the selected restaurant's settings
 * onto it. Each method that writes state or configuration to the database then calls
 * RestoAppCache.reinitializeAppState or reinitializeAppConfig, so cached readers stop seeing the
 * old values. The version checks and the location-filter check read the cached state through
 * RestoAppCache rather than the database.
 */
package com.elvania.and.resto.service;

import android.content.Context;

import com.elvania.and.common.service.CommonService;
import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.db.DatabaseManager;
import com.elvania.and.resto.vo.AppConfig;
import com.elvania.and.resto.vo.AppState;
import com.elvania.and.resto.vo.CouponData;
import com.elvania.and.resto.vo.OrderData;
import com.elvania.and.resto.vo.RestaurantData;
import com.elvania.common.util.AppUtil;

import java.util.HashSet;
import java.util.Set;

/**
 * Every database and preference lookup uses the context passed up to CommonService in the
 * constructor.
 */
public class AppService extends CommonService {

	public AppService (Context context) {
		super(context);
	}
	
	/**
	 * Builds a fresh AppState on each call. It has three stages: the stored row, then the
	 * in-progress order id, then the settings of the selected restaurant.
	 */
	public AppState getAppState() {
		AppState appState = DatabaseManager.getInstance(context).getAppStateDBHandler().getAppState();
		// On first use no row exists yet. A default row is stored with an empty name and delivery
		// option and restaurant id 0, so the later update handlers have a row to change.
		if(appState == null) {
			appState = new AppState();
			appState.setSelectedRestoName("");
			appState.setSelectedRestoId(0);
			appState.setSelectedDeliveryOption("");
			DatabaseManager.getInstance(context).getAppStateDBHandler().createAppState(appState);
		}
		// Look up the order currently in progress ("OIP") for the selected restaurant
		OrderData oData = DatabaseManager.getInstance(context).getOrderDBHandler().getOrderData(-1, "OIP", -1, false, appState.getSelectedRestoId());
		// Zero means no order is in progress, and changeSelectedDeliveryOption tests for a value
		// greater than zero. The stored in-progress id is overwritten here by the result of the
		// order lookup.
		appState.setCurrentAppOrderIdInProgess((oData != null)?oData.getAppOrderId():0);
		
		// Restaurant id 0, the default from first use, skips the restaurant lookup. The
		// restaurant-specific fields then keep whatever AppState holds by default.
		if(appState.getSelectedRestoId() > 0){
			RestaurantService restService = new RestaurantService(context);
			RestaurantData rData = restService.getRestaurantData(appState.getSelectedRestoId());
			// If the restaurant data cannot be found, the state is returned with only its stored
			// fields and the order id, and no restaurant settings.
			if(rData == null)
				return appState;
			
			// The settings are copied field by field. A new RestaurantData setting reaches
			// AppState readers only if a matching line is added to this block.
			appState.setCateringSupport(rData.getCateringSupport());
			appState.setUrlOfflineSupport(rData.getUrlOfflineSupport());
			appState.setFeatureOrder(rData.getFeatureOrder());
			appState.setFeatureCoupon(rData.getFeatureCoupon());
			appState.setFeatureFundRaiser(rData.getFeatureFundRaiser());
			appState.setFeatureLoyaltyPoint(rData.getFeatureLoyaltyPoint());
			appState.setFeatureCommunication(rData.getFeatureCommunication());
			appState.setFeatureOrderNotes(rData.getFeatureOrderNotes());
			appState.setFeatureOrderComment(rData.getFeatureOrderComment());
			appState.setRestoReviewUrl(rData.getRestoReviewUrl());
			appState.setBuffetSupport(rData.getBuffetSupport());
			appState.setBuffetBtnName(rData.getBuffetBtnName());
			appState.setBuffetBtnAlert(rData.getBuffetBtnAlert());
			appState.setAppMarketURL(rData.getAppMarketURL());
			appState.setCurrentAppVersion(rData.getCurrentAppVersion());
			appState.setAllowCouponAndLoyaltyPoint(rData.getAllowCouponAndLoyaltyPoint());
			appState.setFeaturePaymentGateway(rData.getFeaturePaymentGateway());
			appState.setPaymentConfig(rData.getPaymentConfig());
			appState.setPublishableKey(rData.getPublishableKey());
			appState.setFeatureBuffet(rData.getFeatureBuffet());
			appState.setFeatureWifi(rData.getFeatureWifi());
			appState.setSelectedRestoWifiSSID(rData.getWifiSSID());
			appState.setThirdPartyDelURL(rData.getThirdPartyDelURL());
			appState.setDeliveryCharges(rData.getDeliveryCharges());
			appState.setCurrency(rData.getCurrencyType());
			appState.setShowMenuImges(rData.getShowMenuImges());
			appState.setDefaultVegNonveg(rData.getDefaultVegNonveg());
			appState.setVegNonvegIndicator(rData.getVegNonvegIndicator());
			appState.setCardConvFees(rData.getCardConvFees());
			appState.setFacebookPageURL(rData.getFacebookPageURL());
			appState.setFeatureRefferal(rData.getFeatureRefferal());
			appState.setReferralBenefitsType(rData.getReferralBenefitsType());
			appState.setRestWebSiteURL(rData.getRestWebSiteURL());
			appState.setOnlyTodaysOrder(rData.getOnlyTodaysOrder());
			appState.setEarnLoyaltyPointsWithCoupon(rData.getEarnLoyaltyPointsWithCoupon());
			appState.setFacebookShareURL(rData.getFacebookShareURL());
			appState.setFacebookShareText(rData.getFacebookShareText());
			appState.setPayOptForDineIn(rData.getPayOptForDineIn());
			appState.setPayOptForCarryOut(rData.getPayOptForCarryOut());
			appState.setPayOptForDelivery(rData.getPayOptForDelivery());
			appState.setSuspendOrders(rData.getSuspendOrders());
			appState.setSuspendOrderReasons(rData.getSuspendOrderReasons());
			appState.setTestMode(rData.getTestMode());
			appState.setDeliveryDistUnit(rData.getDeliveryDistUnit());
			appState.setMaxTipAmt(rData.getMaxTipAmt());
			appState.setForceUpgradeAndroidVersion(rData.getForceUpgradeAndroidVersion());
			appState.setReferralBenefits(rData.getReferralBenefits());
			appState.setShowDelTypeIcons(rData.getShowDelTypeIcons());
			appState.setOnlyCCForGiftCard(rData.getOnlyCCForGiftCard());
			appState.setDeliveryOptnDelivery(rData.getDeliveryOptnDelivery());
			appState.setShowOrderBanner(rData.getShowOrderBanner());
			appState.setFeatureGiftCard(rData.getFeatureGiftCard());
			appState.setFeatureGiftAMeal(rData.getFeatureGiftAMeal());
			appState.setFeatureCredit(rData.getFeatureCredit());
	        appState.setDefaultTip(rData.getDefaultTip());
			appState.setTimeSloatInterval(rData.getTimeSlotInterval());
			appState.setAndroidPayFeature(rData.getAndroidPayFeature());
			appState.setAndroidPayMode(rData.getAndroidPayMode());
			appState.setMaxPayRestaurantAmount(rData.getMaxPayRestaurantAmount());
			appState.setDiscountAllowOnlyCreditCard(rData.getDiscountAllowOnlyCreditCard());
			appState.setFeatureBuyGiftCard(rData.getFeatureBuyGiftCard());
			appState.setShowClosingDealPopup(rData.getShowClosingDealPopup());
			appState.setLastModifiedTime4TechProp(rData.getLastModifiedTime4TechProp());
			appState.setOnlyTodays4CateringOrder(rData.getOnlyTodays4CateringOrder());
			appState.setTipAsService(rData.getTipAsService());
			appState.setDeliveryPopup(rData.getDeliveryPopup());
			appState.setFeedbackFeature(rData.getFeedbackFeature());
			appState.setLikeAndShareFeature(rData.getLikeAndShareFeature());
			appState.setServiceChargeMessage(rData.getServiceChargeMessage());
			appState.setMenuImageFeature(rData.getMenuImageFeature());
			appState.setDeliveryOptnCorporateDelivery(rData.getDeliveryOptnCorporateDelivery());
			appState.setTimeZone(rData.getTimeZone());
		}
		
		return appState;
	}

	/**
	 * On first use this stores a default configuration: the fixed organization and facility ids
	 * shown, a blank login and password, debug mode "N" and a blank config URL. Later calls return
	 * the stored row.
	 */
	public AppConfig getAppConfigs() {
		AppConfig appConfig = DatabaseManager.getInstance(context).getAppConfigDBHandler().getAppConfig();
		if(appConfig == null){
			appConfig = new AppConfig();
			
			appConfig.setOrganizationId(2);
			appConfig.setFaciltyId(83); 
		
			appConfig.setUserLoginId("");
			appConfig.setUserLoginPassword("");
			appConfig.setDebugMode("N");
			appConfig.setAppConfigURL("");
			// The row is persisted so that the update methods below always have a row to modify.
			DatabaseManager.getInstance(context).getAppConfigDBHandler().createAppConfig(appConfig);
		}
		return appConfig;
	}

	/**
	 * Only the app-state cache is rebuilt. Restaurant settings are re-read the next time
	 * getAppState runs for the new id.
	 */
	public void changeSelectedRestaurantId(int restaurantId) {
		DatabaseManager.getInstance(context).getAppStateDBHandler().updateSelectedRestaurantId(restaurantId);
		RestoAppCache.reinitializeAppState(context);
	}

	/**
	 * The new option is saved first. The in-progress order then takes the delivery type and app
	 * table id; the table number and table id stay only in the app state. The in-progress id is
	 * read from the cache before the cache is rebuilt at the end. That order of steps is
	 * acceptable because changing the delivery option does not change which order is in progress.
	 */
	public void changeSelectedDeliveryOption(String deliveryType, int selectedAppTableId, String selectedTableNo, int selectedTableId) {
		DatabaseManager.getInstance(context).getAppStateDBHandler().updateSelectedDeliveryOption(deliveryType, selectedAppTableId, selectedTableNo, selectedTableId);
		//Update order delivery type if its order is in progress
		if(RestoAppCache.getAppState(context).getCurrentAppOrderIdInProgess() > 0) {
			DatabaseManager.getInstance(context).getOrderDBHandler().updateDeliveryDetails(RestoAppCache.getAppState(context).getCurrentAppOrderIdInProgess(),
																							deliveryType,
																							selectedAppTableId);
			
			//Drop the discount of a free delivery ("FD") coupon when the order is not a home delivery ("H")
			OrderService orderService = new OrderService(context);
			// The order is read back after updateDeliveryDetails, so getDeliveryType returns the
			// type that was just written.
			OrderData oData = orderService.getOrderData(RestoAppCache.getAppState(context).getCurrentAppOrderIdInProgess(), null, -1, false, 0);
			// A discount is reviewed only when a coupon is applied and the new type is not "H".
			// Switching to "H" leaves the discount as it is.
			if(oData.getAppliedCouponId() > 0 && !"H".equalsIgnoreCase(oData.getDeliveryType())) {
				CouponService couponService = new CouponService(context);
				CouponData cData = couponService.getAppliedCoupon(oData.getAppliedCouponId());
				if(cData != null && "FD".equalsIgnoreCase(cData.getCouponType())) {
					// Example: order 12 has an applied coupon of type "FD" and is switched away
					// from "H". Its discount becomes 0.0 with 0 as the third argument, and the
					// applied coupon id is not cleared here.
					DatabaseManager.getInstance(context).getOrderDBHandler().updateOrderDiscountAmount(RestoAppCache.getAppState(context).getCurrentAppOrderIdInProgess(), 0.0F, 0);
				
				}// if(cData != null...
			}
		}
		// The cache is rebuilt after all the order updates, so the state read next matches the
		// stored delivery option.
		RestoAppCache.reinitializeAppState(context);
	}

	public void changeSelectedRestaurantName(String restoName) {
		DatabaseManager.getInstance(context).getAppStateDBHandler().updateSelectedRestaurantName(restoName);
		RestoAppCache.reinitializeAppState(context);
		
	}

	public void changeRateUsTime(long rateUsTime) {
		DatabaseManager.getInstance(context).getAppStateDBHandler().updateRateUsTime(rateUsTime);
		RestoAppCache.reinitializeAppState(context);
	}

	/**
	 * Stores the id in the app-state row. getAppState replaces this value with the result of its
	 * own order lookup when it builds a state.
	 */
	public void changeCurrentOIPId(int appOrderId) {
		DatabaseManager.getInstance(context).getAppStateDBHandler().updateCurrentOIPid(appOrderId);
		RestoAppCache.reinitializeAppState(context);
	}
	
	/**
	 * isLocationFilterSet reads the filter address and zip code written here, through the cache
	 * that this method rebuilds.
	 */
	public void changeFilterLocationInfo(String address , double latitude , double longitude , String zipCodeRadius) {
		DatabaseManager.getInstance(context).getAppStateDBHandler().updateFilterLocationInfo(address , latitude , longitude, zipCodeRadius);
		RestoAppCache.reinitializeAppState(context);
	}

	/**
	 * These configuration changes rebuild only the configuration cache, never the app-state cache.
	 */
	public void changeUserConfigData(int organizationId, String orgLoginId, String orgPwd,	String debugMode) {
		DatabaseManager.getInstance(context).getAppConfigDBHandler().updateUserConfigData(organizationId, orgLoginId, orgPwd, debugMode);
		RestoAppCache.reinitializeAppConfig(context);
	}
	
	public void changeUserLoginId(String userLoginId) {
		DatabaseManager.getInstance(context).getAppConfigDBHandler().updateUserLoginId(userLoginId);
		RestoAppCache.reinitializeAppConfig(context);
	}
	
	public void changeAdhocPublishableKey(String oldAdhocKey, String newAdhocKey){
		DatabaseManager.getInstance(context).getAppConfigDBHandler().updateAdhocPublishableKey(oldAdhocKey, newAdhocKey);
		RestoAppCache.reinitializeAppConfig(context);
	}
	
	public void updateMasterAppProp(String propKey, int appVersion){
		DatabaseManager.getInstance(context).getAppConfigDBHandler().updateMasterAppProp(propKey, appVersion);
		RestoAppCache.reinitializeAppConfig(context);
	}

	public void resetUserData() {
		DatabaseManager.getInstance(context).getAppConfigDBHandler().resetUserData();
		RestoAppCache.reinitializeAppConfig(context);
	}
	
	public void changeUserPassword(String password) {
		DatabaseManager.getInstance(context).getAppConfigDBHandler().changeUserPassword(password);
		RestoAppCache.reinitializeAppConfig(context);
	}

	public void changeDebugMode(String debugMode) {
		DatabaseManager.getInstance(context).getAppConfigDBHandler().updateDebugMode(debugMode);
		RestoAppCache.reinitializeAppConfig(context);
	}

	public void changeCurrentLoginPersonId(int loginPersonId) {
		DatabaseManager.getInstance(context).getAppConfigDBHandler().updateCurrentLoginPersonId(loginPersonId);
		RestoAppCache.reinitializeAppConfig(context);
	}

	public void changeTechnicalProperties(AppConfig appConfig) {
		DatabaseManager.getInstance(context).getAppConfigDBHandler().updateTechnicalProperties(appConfig);
		RestoAppCache.reinitializeAppConfig(context);
	}
	
	public void changeFacilityName(String facilityName) {
		DatabaseManager.getInstance(context).getAppConfigDBHandler().updateFacilityName(facilityName);
		RestoAppCache.reinitializeAppConfig(context);
	}

	public void changeGCMAppRegId(String gcmRegId) {
		DatabaseManager.getInstance(context).getAppConfigDBHandler().updateGCMAppRegId(gcmRegId);
		RestoAppCache.reinitializeAppConfig(context);
	}

	public void changeAppConfig(int organizationId, int facilityId, String appConfigURL) {
		DatabaseManager.getInstance(context).getAppConfigDBHandler().changeAppConfig(organizationId, facilityId, appConfigURL);		
		RestoAppCache.reinitializeAppConfig(context);
	}
	
	/**
	 * A blank or non-positive published version returns false. The installed version comes from
	 * element 1 of getAppVersionInfo. Example: published 42, installed 40, and the user declined
	 * with stored version 41. Since 42 is greater than 41 the decline does not apply, and 42
	 * greater than 40 gives true. With stored version 42 the result is false.
	 */
	public boolean checkNewAppVersionAvailable(){
		int appVersion = 0;
		if(!AndroidAppUtil.isBlank(RestoAppCache.getAppState(context).getCurrentAppVersion())){
			appVersion = AppUtil.parseInt(RestoAppCache.getAppState(context).getCurrentAppVersion());
		}
		if(appVersion <= 0 ){
			return false;
		}
		
		// Only element 1 of the version info is used here.
		String str[] = AndroidAppUtil.getAppVersionInfo(context);
		int installedVersion = AppUtil.parseInt(str[1]);
		
		// A version the user has already declined is not offered again.
		if(isVersionMatch2PrefAppVersion( appVersion ) ){
			return false;
		}
		
		if(appVersion > installedVersion ){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Unlike checkNewAppVersionAvailable, this ignores the do-not-ask preference, so a forced
	 * version still returns true after the user has declined it. Example: forced version 45 with
	 * installed 44 gives true, and installed 45 gives false.
	 */
	public boolean forceUpgrade(){
		int appVersion = 0;
		if(!AndroidAppUtil.isBlank(RestoAppCache.getAppState(context).getForceUpgradeAndroidVersion())){
			appVersion = AppUtil.parseInt(RestoAppCache.getAppState(context).getForceUpgradeAndroidVersion());
		}
		if(appVersion <= 0 ){
			return false;
		}
		
		String str[] = AndroidAppUtil.getAppVersionInfo(context);
		int installedVersion = AppUtil.parseInt(str[1]);
		
		if(installedVersion < appVersion){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Writes both keys that isVersionMatch2PrefAppVersion reads. The key "doNotAskAgin" has to
	 * match the reader exactly as it is spelled.
	 */
	public void changeAppUpgradePreferences(boolean doNotAskAgain, int appVersion){
		SharedPreference.getInstance(context).putBoolean("doNotAskAgin", doNotAskAgain);
		SharedPreference.getInstance(context).putInt("appVersion", appVersion);
	}
	
	/**
	 * Returns true only when the do-not-ask flag is set and the published version is at or below
	 * the stored version. A newer published version therefore prompts again even after the user
	 * declined.
	 */
	private boolean isVersionMatch2PrefAppVersion(int appMetaVerson){
		boolean value = SharedPreference.getInstance(context).getBoolean("doNotAskAgin", false);
		if( value && appMetaVerson <= SharedPreference.getInstance(context).getInt("appVersion")){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Defaults to true, so the feature counts as enabled until updateWifiUserPref stores false.
	 */
	public boolean isWifiFeatureEnabledByUser(){
		return SharedPreference.getInstance(context).getBoolean("isWifiEnabled", true);
	}

	public void updateWifiUserPref(boolean value){
		SharedPreference.getInstance(context).putBoolean("isWifiEnabled", value);
	}
	
	/**
	 * Returns false until changeAppFirstLaunchPref has stored true. Nothing in this class sets it
	 * back to false.
	 */
	public boolean isAppFirstTimeLaunched(){
		return SharedPreference.getInstance(context).getBoolean("isAppFirstTimeLaunched", false);
	}
	
	public void changeAppFirstLaunchPref(){
		SharedPreference.getInstance(context).putBoolean("isAppFirstTimeLaunched", true);
	}
	
	public void changeFBLikeCouponNotificationPref(boolean userFBLike){
		SharedPreference.getInstance(context).putBoolean("userFBLikePref", userFBLike);
	}

	/**
	 * Returns the inverse of the stored preference. Because the default is false, the result is
	 * true until changeFBLikeCouponNotificationPref stores true.
	 */
	public boolean showBFLikeNotification(){
		boolean userFBliked = SharedPreference.getInstance(context).getBoolean("userFBLikePref", false);
		if(userFBliked){
			return false;
		}else{
			return true;
		}
	}
	
	/**
	 * The two keys written here are the ones read by getOrderTypeFilter and getCuisionFilter.
	 */
	public void saveFilters(Set<String> orderTypes,Set<String> cuisions){
		SharedPreference.getInstance(context).putCollection("orderTypeFilter", orderTypes);
		SharedPreference.getInstance(context).putCollection("cuisionFilters", cuisions);
	}
	
	public void setSortFilter(String value){
		SharedPreference.getInstance(context).putString("sortOption", value);
	}
	
	public boolean isGpsLocationSet(){
		return SharedPreference.getInstance(context).getBoolean("isGpsLocation", false);
	}
	
	public void setGpsLocationSet(boolean value){
		SharedPreference.getInstance(context).putBoolean("isGpsLocation", value);
	}
	
	public Set<String> getOrderTypeFilter(){
		// When nothing has been stored, the lookup yields null and an empty set is returned
		// instead. Callers of these getters therefore never receive null.
		HashSet<String> orderTypes = (HashSet<String>) SharedPreference.getInstance(context).getCollection("orderTypeFilter", HashSet.class);
		if(orderTypes == null){
			orderTypes = new HashSet<String>();
		}
		return orderTypes;
	}
	
	public Set<String> getCuisionFilter(){
		HashSet<String> cuisionFilters = (HashSet<String>) SharedPreference.getInstance(context).getCollection("cuisionFilters", HashSet.class);
		if(cuisionFilters == null){
			cuisionFilters = new HashSet<String>();
		}
		return cuisionFilters;
	}
	
	/**
	 * Returns true as soon as either set is non-empty, checking order types first. Location
	 * filters are not considered here; isLocationFilterSet handles those.
	 */
	public boolean isFilterApplied(){
		boolean result = false;
		Set<String> orderTypes = getOrderTypeFilter();
		if(orderTypes != null && orderTypes.size() > 0 ){
			result = true;
			return result;
		}
		Set<String> cuisions = getCuisionFilter();
		if(cuisions != null && cuisions.size() > 0 ){
			result = true;
			return result;
		}
		return result;
	}
	
    public boolean isLocationFilterSet(){
    	boolean result = false;
    	// Either a non-blank filter address or a non-blank zip code is enough to return true.
    	if(!AndroidAppUtil.isBlank(RestoAppCache.getAppState(context).getFilterAddress()) ||
			!AndroidAppUtil.isBlank(RestoAppCache.getAppState(context).getFilterZipCode())){
    		result = true;
    	}
		return result;
	}
	
    /**
     * This key is separate from the user's chosen cuisine filter, so saving the configured list
     * does not change isFilterApplied.
     */
    public void setConfiguredCuisions(Set<String> cuisions){
    	SharedPreference.getInstance(context).putCollection("configuredCuisions", cuisions);
    }
    
    public Set<String> getConfiguredCuisionFilters(){
		HashSet<String> cuisionFilters = (HashSet<String>) SharedPreference.getInstance(context).getCollection("configuredCuisions", HashSet.class);
		if(cuisionFilters == null){
			cuisionFilters = new HashSet<String>();
		}
		return cuisionFilters;
	}

	/**
	 * Returns false when the status has never been set.
	 */
	public boolean getRestOpenCloseStatus() {
		return SharedPreference.getInstance(context).getBoolean("RestOpenCloseStatus", false);
	}

	public void setRestOpenCloseStatus(boolean restOpenCloseStatus) {
		SharedPreference.getInstance(context).putBoolean("RestOpenCloseStatus", restOpenCloseStatus);		
	}
	
	public void setClosingDealPopupShown(boolean closingDealPopupShown) {
		SharedPreference.getInstance(context).putBoolean("isClosingDealPopupShown", closingDealPopupShown);		
	}	
	
	/**
	 * Returns false until setClosingDealPopupShown stores true.
	 */
	public boolean isClosingDealPopupShown() {
		return SharedPreference.getInstance(context).getBoolean("isClosingDealPopupShown", false);
	}
}
