/*
 * Holds one mutable record of app-wide settings and current selections, exposed through getter and
 * setter pairs that store and return each value unchanged, with no validation, conversion or side
 * effects. Most settings are strings; the rest are int, float, double or long. Every field gets
 * its starting value from its own initializer when an instance is built, wherever it sits among
 * the methods, so a new object reads empty strings, "N", null or zero until the setters are
 * called. Several fields have no access modifier, so classes in this package can read or write
 * them directly, bypassing the accessors.
 */
package com.elvania.and.resto.vo;

/**
 * No constructor is declared, so instances come from the implicit no-argument one and every value
 * starts from its field initializer; callers fill the object field by field through the setters.
 */
public class AppState implements IAppStates {
	/**
	 * No access modifier, so package code can assign this without the setter; as an int it reads 0
	 * until set, and nothing here tells that apart from an explicit 0.
	 */
	int currentAppOrderIdInProgess;
	/**
	 * String settings in this group start as the empty string rather than null, so equals or
	 * length can be called on them before any setter runs; the setters still accept null and would
	 * replace that default.
	 */
	private String featureOrder = "";
	private String featureCoupon = "";
	private String featureFundRaiser = "";
	private String featureLoyaltyPoint = "";
	private String cateringSupport = "";
	private String urlOfflineSupport = "";
	private String featureCommunication = "";
	private String featureOrderNotes = "";
	private String featureOrderComment = "";
	/**
	 * Unlike its neighbours this starts as "N", so an unconfigured instance reads "N" here but ""
	 * for most other flags; a check against "N" treats the two defaults differently.
	 */
	private String featureRefferal = "N";
	private String restoReviewUrl = "";
	private String buffetSupport = "";
	private String buffetBtnName = "";
	private String buffetBtnAlert = "";
	private String currentAppVersion = "";
	private String appMarketURL = "";
	private String allowCouponAndLoyaltyPoint = "";
	private String featurePaymentGateway = "";
	private String paymentConfig = "";
	private String publishableKey = "";
	private String featureBuffet = "";
	private String featureWifi = "";
	private String selectedRestoWifiSSID = "";
	private String thirdPartyDelURL= "";
	private String currency= "";
	/**
	 * Package-private float, 0.0f until set; being binary floating point, a value such as 2.10 is
	 * held as the nearest float, not exactly.
	 */
	float deliveryCharges;
	/**
	 * Initialised to empty like the private strings, but with no modifier it is also reachable
	 * directly from package code.
	 */
	String showMenuImges = "";
	private String defaultVegNonveg = "";
	private String vegNonvegIndicator= "";
	private String cardConvFees = "";
	/**
	 * The only string in this first group without an initializer, so it stays null until
	 * setTimeZone is called, unlike the empty-string defaults around it.
	 */
	private String timeZone;	
	private String forceUpgradeAndroidVersion = "";
	private String referralBenefits = "";
	private String onlyCCForGiftCard = "";
	/**
	 * Starts as "N", as do showOrderBanner and featureRefferal.
	 */
	private String showDelTypeIcons = "N";
	private String showOrderBanner = "N";  
	private String deliveryOptnDelivery = "";
	private String deliveryOptnCorporateDelivery = "";
	/**
	 * Reads 0 until setCorporateDeliveryId is called.
	 */
	private int corporateDeliveryId;
	
	public String getReferralBenefits() {
		return referralBenefits;
	}
	public void setReferralBenefits(String referralBenefits) {
		this.referralBenefits = referralBenefits;
	}
	/**
	 * The field is declared below this method, but Java still runs its "" initializer at
	 * construction, so a fresh instance returns the empty string here.
	 */
	public String getCorporateDeliveryFlag() {
		return corporateDeliveryFlag;
	}
	public void setCorporateDeliveryFlag(String corporateDeliveryFlag) {
		this.corporateDeliveryFlag = corporateDeliveryFlag;
	}

	private String corporateDeliveryFlag = "";
	
	public String getDeliveryDistUnit() {
		return deliveryDistUnit;
	}

	public void setDeliveryDistUnit(String deliveryDistUnit) {
		this.deliveryDistUnit = deliveryDistUnit;
	}

	private String deliveryDistUnit = "";
	
	public String getSuspendOrders() {
		return suspendOrders;
	}

	public void setSuspendOrders(String suspendOrders) {
		this.suspendOrders = suspendOrders;
	}

	public String getSuspendOrderReasons() {
		return suspendOrderReasons;
	}

	public void setSuspendOrderReasons(String suspendOrderReasons) {
		this.suspendOrderReasons = suspendOrderReasons;
	}

	public String getPayOptForDineIn() {
		return payOptForDineIn;
	}

	public void setPayOptForDineIn(String payOptForDineIn) {
		this.payOptForDineIn = payOptForDineIn;
	}

	public String getPayOptForCarryOut() {
		return payOptForCarryOut;
	}

	public void setPayOptForCarryOut(String payOptForCarryOut) {
		this.payOptForCarryOut = payOptForCarryOut;
	}

	public String getPayOptForDelivery() {
		return payOptForDelivery;
	}

	public void setPayOptForDelivery(String payOptForDelivery) {
		this.payOptForDelivery = payOptForDelivery;
	}

	/**
	 * Declared below their accessors; position in the class body does not change when these
	 * initializers run, so each still starts empty.
	 */
	private String suspendOrders = "";
	private String suspendOrderReasons = "";
	private String payOptForDineIn ="";
	private String payOptForCarryOut ="";
	private String payOptForDelivery = "";
	private String restWebSiteURL = "";

	

	public String getRestWebSiteURL() {
		return restWebSiteURL;
	}

	public void setRestWebSiteURL(String restWebSiteURL) {
		this.restWebSiteURL = restWebSiteURL;
	}

	private String referralBenefitsType= "";

	public String getReferralBenefitsType() {
		return referralBenefitsType;
	}

	public void setReferralBenefitsType(String referralBenefitsType) {
		this.referralBenefitsType = referralBenefitsType;
	}

	private String facebookPageURL = "";
	public String getFacebookPageURL() {
		return facebookPageURL;
	}

	public void setFacebookPageURL(String facebookPageURL) {
		this.facebookPageURL = facebookPageURL;
	}

	public String getCardConvFees() {
		return cardConvFees;
	}

	public void setCardConvFees(String cardConvFees) {
		this.cardConvFees = cardConvFees;
	}

	public String getDefaultVegNonveg() {
		return defaultVegNonveg;
	}

	public void setDefaultVegNonveg(String defaultVegNonveg) {
		this.defaultVegNonveg = defaultVegNonveg;
	}

	public String getVegNonvegIndicator() {
		return vegNonvegIndicator;
	}

	public void setVegNonvegIndicator(String vegNonvegIndicator) {
		this.vegNonvegIndicator = vegNonvegIndicator;
	}

	

	public String getShowMenuImges() {
		return showMenuImges;
	}

	public void setShowMenuImges(String showMenuImges) {
		this.showMenuImges = showMenuImges;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	/**
	 * Returns the raw float with no rounding or formatting.
	 */
	public float getDeliveryCharges() {
		return deliveryCharges;
	}

	/**
	 * Stores the float as given; negative or NaN values are not rejected.
	 */
	public void setDeliveryCharges(float deliveryCharges) {
		this.deliveryCharges = deliveryCharges;
	}

	
	public String getThirdPartyDelURL() {
		return thirdPartyDelURL;
	}

	public void setThirdPartyDelURL(String thirdPartyDelURL) {
		this.thirdPartyDelURL = thirdPartyDelURL;
	}

	public String getSelectedRestoWifiSSID() {
		return selectedRestoWifiSSID;
	}

	public void setSelectedRestoWifiSSID(String selectedRestoWifiSSID) {
		this.selectedRestoWifiSSID = selectedRestoWifiSSID;
	}

	public String getFeatureWifi() {
		return featureWifi;
	}

	public void setFeatureWifi(String featureWifi) {
		this.featureWifi = featureWifi;
	}

	public String getAllowCouponAndLoyaltyPoint() {
		return allowCouponAndLoyaltyPoint;
	}

	public void setAllowCouponAndLoyaltyPoint(String allowCouponAndLoyaltyPoint) {
		this.allowCouponAndLoyaltyPoint = allowCouponAndLoyaltyPoint;
	}

	/**
	 * Package-private selection fields with no initializer: the id reads 0 and both strings read
	 * null until set, unlike the empty-string defaults used for most strings in this class.
	 */
	int selectedRestoId;
	String selectedDeliveryOption;
	String selectedRestoName;
	
	public String getSelectedRestoName() {
		return selectedRestoName;
	}

	public void setSelectedRestoName(String selectedRestoName) {
		this.selectedRestoName = selectedRestoName;
	}


	public int getSelectedRestoId() {
		return selectedRestoId;
	}

	public void setSelectedRestoId(int selectedRestoId) {
		this.selectedRestoId = selectedRestoId;
	}



	public int getCurrentAppOrderIdInProgess() {
		return currentAppOrderIdInProgess;
	}

	/**
	 * Any int is stored, including 0 or a negative value; nothing checks that it refers to an
	 * existing order.
	 */
	public void setCurrentAppOrderIdInProgess(int currentAppOrderIdInProgess) {
		this.currentAppOrderIdInProgess = currentAppOrderIdInProgess;
	}

	public String getSelectedDeliveryOption() {
		return selectedDeliveryOption;
	}

	public void setSelectedDeliveryOption(String selectedDeliveryOption) {
		this.selectedDeliveryOption = selectedDeliveryOption;
	}


	public String getFeatureOrder() {
		return featureOrder;
	}

	public void setFeatureOrder(String featureOrder) {
		this.featureOrder = featureOrder;
	}

	

	


	public String getFeatureCoupon() {
		return featureCoupon;
	}

	public void setFeatureCoupon(String featureCoupon) {
		this.featureCoupon = featureCoupon;
	}

	public String getFeatureFundRaiser() {
		return featureFundRaiser;
	}

	public void setFeatureFundRaiser(String featureFundRaiser) {
		this.featureFundRaiser = featureFundRaiser;
	}

	public String getFeatureLoyaltyPoint() {
		return featureLoyaltyPoint;
	}

	public void setFeatureLoyaltyPoint(String featureLoyaltyPoint) {
		this.featureLoyaltyPoint = featureLoyaltyPoint;
	}

	public String getCateringSupport() {
		return cateringSupport;
	}

	public void setCateringSupport(String cateringSupport) {
		this.cateringSupport = cateringSupport;
	}

	public String getUrlOfflineSupport() {
		return urlOfflineSupport;
	}

	public void setUrlOfflineSupport(String urlOfflineSupport) {
		this.urlOfflineSupport = urlOfflineSupport;
	}

	public String getFeatureCommunication() {
		return featureCommunication;
	}

	public void setFeatureCommunication(String featureCommunication) {
		this.featureCommunication = featureCommunication;
	}

	public String getFeatureOrderNotes() {
		return featureOrderNotes;
	}

	public void setFeatureOrderNotes(String featureOrderNotes) {
		this.featureOrderNotes = featureOrderNotes;
	}

	public String getFeatureOrderComment() {
		return featureOrderComment;
	}

	public void setFeatureOrderComment(String featureOrderComment) {
		this.featureOrderComment = featureOrderComment;
	}

	public String getRestoReviewUrl() {
		return restoReviewUrl;
	}

	public void setRestoReviewUrl(String restoReviewUrl) {
		this.restoReviewUrl = restoReviewUrl;
	}

	public String getBuffetSupport() {
		return buffetSupport;
	}

	public void setBuffetSupport(String buffetSupport) {
		this.buffetSupport = buffetSupport;
	}

	public String getBuffetBtnName() {
		return buffetBtnName;
	}

	public void setBuffetBtnName(String buffetBtnName) {
		this.buffetBtnName = buffetBtnName;
	}

	

	public String getBuffetBtnAlert() {
		return buffetBtnAlert;
	}

	public void setBuffetBtnAlert(String buffetBtnAlert) {
		this.buffetBtnAlert = buffetBtnAlert;
	}

	public String getCurrentAppVersion() {
		return currentAppVersion;
	}

	public void setCurrentAppVersion(String currentAppVersion) {
		this.currentAppVersion = currentAppVersion;
	}

	public String getAppMarketURL() {
		return appMarketURL;
	}

	public void setAppMarketURL(String appMarketURL) {
		this.appMarketURL = appMarketURL;
	}
	public String getFeaturePaymentGateway() {
		return featurePaymentGateway;
	}

	public void setFeaturePaymentGateway(String featurePaymentGateway) {
		this.featurePaymentGateway = featurePaymentGateway;
	}

	public String getPaymentConfig() {
		return paymentConfig;
	}

	public void setPaymentConfig(String paymentConfig) {
		this.paymentConfig = paymentConfig;
	}

	public String getPublishableKey() {
		return publishableKey;
	}

	public void setPublishableKey(String publishableKey) {
		this.publishableKey = publishableKey;
	}
	public String getFeatureBuffet() {
		return featureBuffet;
	}

	public void setFeatureBuffet(String featureBuffet) {
		this.featureBuffet = featureBuffet;
	}

	/**
	 * Returns "N" on a fresh instance, per the field's initializer.
	 */
	public String getFeatureRefferal() {
		return featureRefferal;
	}

	public void setFeatureRefferal(String featureRefferal) {
		this.featureRefferal = featureRefferal;
	}

	private String onlyTodaysOrder = "";
	private String earnLoyaltyPointsWithCoupon = "";
	private String facebookShareURL = "";
	private String facebookShareText = "";


	public String getOnlyTodaysOrder() {
		return onlyTodaysOrder;
	}

	public void setOnlyTodaysOrder(String onlyTodaysOrder) {
		this.onlyTodaysOrder = onlyTodaysOrder;
	}

	public String getEarnLoyaltyPointsWithCoupon() {
		return earnLoyaltyPointsWithCoupon;
	}

	public void setEarnLoyaltyPointsWithCoupon(String earnLoyaltyPointsWithCoupon) {
		this.earnLoyaltyPointsWithCoupon = earnLoyaltyPointsWithCoupon;
	}

	public String getFacebookShareURL() {
		return facebookShareURL;
	}

	public void setFacebookShareURL(String facebookShareURL) {
		this.facebookShareURL = facebookShareURL;
	}

	public String getFacebookShareText() {
		return facebookShareText;
	}

	public void setFacebookShareText(String facebookShareText) {
		this.facebookShareText = facebookShareText;
	}

	public String getTestMode() {
		return testMode;
	}

	public void setTestMode(String testMode) {
		this.testMode = testMode;
	}

	/**
	 * Declared after its accessors but still set to "N" when the object is built.
	 */
	private String testMode ="N";

	public String getFilterCity() {
		return filterCity;
	}

	public void setFilterCity(String filterCity) {
		this.filterCity = filterCity;
	}

	public String getFilterAddress() {
		return filterAddress;
	}

	public void setFilterAddress(String filterAddress) {
		this.filterAddress = filterAddress;
	}

	/**
	 * filterLat and filterLng both start at 0.0, so an unset location reads as latitude 0,
	 * longitude 0, which is a valid point; nothing here records whether they were set.
	 */
	public double getFilterLat() {
		return filterLat;
	}

	public void setFilterLat(double filterLat) {
		this.filterLat = filterLat;
	}

	public double getFilterLng() {
		return filterLng;
	}

	public void setFilterLng(double filterLng) {
		this.filterLng = filterLng;
	}

	private String filterCity = "";
	private String filterAddress = "";
	private double filterLat= 0.0D;
	private double filterLng = 0.0D;
	private String filterZipCode = "";
	/**
	 * The int literal 0 widens to 0.0f; the setter accepts any float, with no upper or lower
	 * limit.
	 */
	private float maxTipAmt = 0;
	/**
	 * No initializer, so 0L until set; the setter stores the long unchanged.
	 */
	private long lastModifiedTime4TechProp;
	/**
	 * Null until set, unlike onlyTodaysOrder, which starts as the empty string.
	 */
	private String onlyTodays4CateringOrder;
	/**
	 * Package-private float, 0.0f until set.
	 */
	float maxPayRestaurantAmount;

	public float getMaxTipAmt() {
		return maxTipAmt;
	}

	public void setMaxTipAmt(float maxTipAmt) {
		this.maxTipAmt = maxTipAmt;
	}

	public String getForceUpgradeAndroidVersion() {
		return forceUpgradeAndroidVersion;
	}

	public void setForceUpgradeAndroidVersion(String forceUpgradeAndroidVersion) {
		this.forceUpgradeAndroidVersion = forceUpgradeAndroidVersion;
	}

	public String getFilterZipCode() {
		return filterZipCode;
	}

	public void setFilterZipCode(String filterZipCode) {
		this.filterZipCode = filterZipCode;
	}

	public String getShowDelTypeIcons() {
		return showDelTypeIcons;
	}

	public void setShowDelTypeIcons(String showDelTypeIcons) {
		this.showDelTypeIcons = showDelTypeIcons;
	}	 
	public String getOnlyCCForGiftCard() {
		return onlyCCForGiftCard;
	}

	public void setOnlyCCForGiftCard(String onlyCCForGiftCard) {
		this.onlyCCForGiftCard = onlyCCForGiftCard;
	}
	
	/**
	 * Explicitly 0, the same as the long default; the setter accepts any long, including
	 * negatives.
	 */
	private long lastRateusTime=0;

	public long getLastRateusTime() {
		return lastRateusTime;
	}

	public void setLastRateusTime(long lastRateusTime) {
		this.lastRateusTime = lastRateusTime;
	}

	public String getDeliveryOptnDelivery() {
		return deliveryOptnDelivery;
	}

	public void setDeliveryOptnDelivery(String deliveryOptnDelivery) {
		this.deliveryOptnDelivery = deliveryOptnDelivery;
	}

	public String getShowOrderBanner() {
		return showOrderBanner;
	}

	public void setShowOrderBanner(String showOrderBanner) {
		this.showOrderBanner = showOrderBanner;
	}

	/**
	 * Starts as "N" rather than empty.
	 */
	private String featureGiftCard = "N";

	public String getFeatureGiftCard() {
		return featureGiftCard;
	}

	public void setFeatureGiftCard(String featureGiftCard) {
		this.featureGiftCard = featureGiftCard;
	}

	public String getFeatureGiftAMeal() {
		return featureGiftAMeal;
	}

	public void setFeatureGiftAMeal(String featureGiftAMeal) {
		this.featureGiftAMeal = featureGiftAMeal;
	}

	/**
	 * featureGiftAMeal, featureCredit, androidPayFeature and discountAllowOnlyCreditCard start as
	 * "N" and androidPayMode as empty, while defaultTip is null and timeSloatInterval is 0 until
	 * set.
	 */
	private String featureGiftAMeal = "N";
	private String featureCredit = "N";
	private String defaultTip;
	private int timeSloatInterval;
	private String androidPayFeature = "N";
	private String androidPayMode ="";
	private String discountAllowOnlyCreditCard = "N";
	
	public String getFeatureCredit() {
		return featureCredit;
	}

	public void setFeatureCredit(String featureCredit) {
		this.featureCredit = featureCredit;
	}

	/**
	 * Returns null on a fresh instance because defaultTip has no initializer; the value is kept as
	 * a String and is not parsed here.
	 */
	public String getDefaultTip() {
		return defaultTip;
	}

	public void setDefaultTip(String defaultTip) {
		this.defaultTip = defaultTip;
	}

	/**
	 * Returns 0 until set; no range is enforced, so zero or negative intervals pass through.
	 */
	public int getTimeSloatInterval() {
		return timeSloatInterval;
	}

	public void setTimeSloatInterval(int timeSloatInterval) {
		this.timeSloatInterval = timeSloatInterval;
	}

	public String getAndroidPayFeature() {
		return androidPayFeature;
	}

	public void setAndroidPayFeature(String androidPayFeature) {
		this.androidPayFeature = androidPayFeature;
	}

	public String getAndroidPayMode() {
		return androidPayMode;
	}

	public void setAndroidPayMode(String androidPayMode) {
		this.androidPayMode = androidPayMode;
	}

	public float getMaxPayRestaurantAmount() {
		return maxPayRestaurantAmount;
	}

	public void setMaxPayRestaurantAmount(float maxPayRestaurantAmount) {
		this.maxPayRestaurantAmount = maxPayRestaurantAmount;
	}

	public String getDiscountAllowOnlyCreditCard() {
		return discountAllowOnlyCreditCard;
	}

	public void setDiscountAllowOnlyCreditCard(String discountAllowOnlyCreditCard) {
		this.discountAllowOnlyCreditCard = discountAllowOnlyCreditCard;
	}

	public String getFeatureBuyGiftCard() {
		return featureBuyGiftCard;
	}

	public void setFeatureBuyGiftCard(String featureBuyGiftCard) {
		this.featureBuyGiftCard = featureBuyGiftCard;
	}
	/**
	 * Starts empty, unlike featureGiftCard, which starts as "N".
	 */
	private String featureBuyGiftCard = "";
	private String showClosingDealPopup = "";

	public String getShowClosingDealPopup() {
		return showClosingDealPopup;
	}

	public void setShowClosingDealPopup(String showClosingDealPopup) {
		this.showClosingDealPopup = showClosingDealPopup;
	}


	public long getLastModifiedTime4TechProp() {
		return lastModifiedTime4TechProp;
	}

	public void setLastModifiedTime4TechProp(long lastModifiedTime4TechProp) {
		this.lastModifiedTime4TechProp = lastModifiedTime4TechProp;
	}

	public String getOnlyTodays4CateringOrder() {
		return onlyTodays4CateringOrder;
	}

	public void setOnlyTodays4CateringOrder(String onlyTodays4CateringOrder) {
		this.onlyTodays4CateringOrder = onlyTodays4CateringOrder;
	}
	
	/**
	 * Starts at 0; the setter accepts any int, including zero or negative counts.
	 */
	private int selectedDineInNumberofGuest;
	public int getSelectedDineInNumberofGuest() {
		return selectedDineInNumberofGuest;
	}

	public void setSelectedDineInNumberofGuest(int selectedDineInNumberofGuest) {
		this.selectedDineInNumberofGuest = selectedDineInNumberofGuest;
	}

	/**
	 * This and the string fields that follow start empty.
	 */
	private String tipAsService="";
	public String getTipAsService() {
		return tipAsService;
	}
	public void setTipAsService(String tipAsService) {
		this.tipAsService = tipAsService;
	}
	private String deliveryPopup = "";
	public String getDeliveryPopup() {
		return deliveryPopup;
	}
	public void setDeliveryPopup(String deliveryPopup) {
		this.deliveryPopup = deliveryPopup;
	}
	
	private String feedbackFeature = "";
	public String getFeedbackFeature() {
		return feedbackFeature;
	}
	public void setFeedbackFeature(String feedbackFeature) {
		this.feedbackFeature = feedbackFeature;
	}
	private String likeAndShareFeature = "";
	public String getLikeAndShareFeature() {
		return likeAndShareFeature;
	}
	public void setLikeAndShareFeature(String likeAndShareFeature) {
		this.likeAndShareFeature = likeAndShareFeature;
	}
	private String serviceChargeMessage ="";
	public String getServiceChargeMessage() {
		return serviceChargeMessage;
	}
	public void setServiceChargeMessage(String serviceChargeMessage) {
		this.serviceChargeMessage = serviceChargeMessage;
	}
	private String menuImageFeature = "";
	public String getMenuImageFeature() {
		return menuImageFeature;
	}
	public void setMenuImageFeature(String menuImageFeature) {
		this.menuImageFeature = menuImageFeature;
	}
	
	public String getDeliveryOptnCorporateDelivery() {
		return deliveryOptnCorporateDelivery;
	}
	public void setDeliveryOptnCorporateDelivery(String deliveryOptnCorporateDelivery) {
		this.deliveryOptnCorporateDelivery = deliveryOptnCorporateDelivery;
	}
	
	
	public int getCorporateDeliveryId() {
		return corporateDeliveryId;
	}
	public void setCorporateDeliveryId(int corporateDeliveryId) {
		this.corporateDeliveryId = corporateDeliveryId;
	}
	/**
	 * Returns null until setTimeZone is called; the string is stored as given, not parsed or
	 * checked.
	 */
	public String getTimeZone() {
		return timeZone;
	}
	public void setTimeZone(String timeZone) {
		this.timeZone = timeZone;
	}
	
}
