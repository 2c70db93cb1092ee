/*
 * Holds one restaurant's profile and settings as a mutable bean. It covers identity and contact
 * details, location, pricing values such as tax, tip and delivery charges, order timing limits,
 * and a long run of text flags and messages for optional features. Values come in through the
 * setters, or, inside this package, by direct writes to the fields that have no access modifier.
 * They go out through the getters, and no method reads or combines more than one field. Nothing is
 * checked, trimmed or converted on the way, so readers get back exactly what was stored, including
 * null.
 */
package com.elvania.and.resto.vo;

/**
 * Each field declared here has exactly one getter and one setter and no other logic. There is no
 * explicit constructor, so the implicit no-argument one runs the field initializers below;
 * whatever CommonVo adds is inherited unchanged. The object has no locking, so one instance shared
 * across threads needs outside coordination.
 */
public class RestaurantData extends CommonVo {

	/**
	 * These identity and contact fields have no initializer. A fresh instance therefore returns 0
	 * from getRestoId and null from getRestoName, getStatus, getAddress1, getPhoneNo and
	 * getEmailId until their setters run.
	 */
	private int restoId;
	private String restoName;
	private String status;
	private String address1;
	private String address1line;
	private String phoneNo;
	private String emailId;
	private String state;	

	/**
	 * The two coordinates start at 0.0 and have no separate "set" marker. A location that was
	 * never assigned reads back as 0.0, 0.0 and looks the same as a real point at those values.
	 */
	double latitude; //Restaurant Lat
	double longitude;//Restaurant Long
	private String zipCode;
	
	/**
	 * defaultTip and tip are both text and both start as null, while tax and the other money
	 * values below are floats that start at 0.
	 */
	private String defaultTip;
	/**
	 * Fields in this run without an access modifier can be read and written directly by any class
	 * in the same package, skipping the setters. Because the setters add no logic, both routes
	 * leave the object in the same state.
	 */
	String tip;
	/**
	 * The float fields hold only the nearest float to a given value. For example, setting tax to
	 * 0.1f stores a value slightly above 0.1, so sums built from these fields can drift in the
	 * last digits.
	 */
	float tax;
	String currencyType;
	String dateFormat;
	String timeZone;
	/**
	 * The three order times are plain ints that start at 0. No unit is fixed by this class, so the
	 * code that sets them and the code that reads them must agree on one.
	 */
	private int orderDeliveryTime;
	private int orderPickupTime;
	private int orderDineInTime;
	float deliveryCharges;
	float minimumDelAmount;
	float maxTipAmt;
	private int timeSlotInterval;
	private float maxPayRestaurantAmount;
	/**
	 * Unlike the unmodified text fields just above, this one starts as the empty string rather
	 * than null.
	 */
	private String androidPayMode = "";
	String showMenuImges;
	
	/**
	 * Feature strings start as "", so a fresh instance returns "" here rather than null. Calling a
	 * method on the returned value stays free of NullPointerException only until some caller
	 * passes null to a setter, which the setters accept.
	 */
	private String featureOrder = "";
	private String featureCoupon = "";
	private String featureFundRaiser = "";
	private String featureLoyaltyPoint = "";
	private String cateringSupport = "";
	private String urlOfflineSupport = "";
	private String featureOrderNotes = "";
	private String featureOrderComment = "";
	private String featureCommunication = "";
	private String featurePaymentGateway = "";
	
	/**
	 * The four delivery option strings follow the same "" default, so an unset option and an
	 * option explicitly set to "" read back identically.
	 */
	private String deliveryOptnDineIn = "";
	private String deliveryOptnCarryOut = "";
	private String deliveryOptnDelivery = "";
	private String deliveryOptnCorporateDelivery = "";
	/**
	 * The two day limits start at 0. The two text fields after them have no initializer and start
	 * as null, unlike onlyTodaysOrder further down, which starts as "".
	 */
	private int maxDays4AdvanceOrder;
	private int maxDays4AdvanceCateringOrder;
	private String onlyTodays4CateringOrder;
	private String isTodaysOrder4RestoSpecific;
	/**
	 * All allowed zip codes live in this one String. Any splitting into individual codes is not
	 * done by this class.
	 */
	private String allowableZipCodes = "";
	/**
	 * This timestamp starts at 0L and is stored as given, with no unit or time zone applied here.
	 */
	private long lastModifiedTime4TechProp;
	private String restoReviewUrl = "";
	private String buffetSupport = "";
	private String buffetBtnName = "";
	private String buffetBtnAlert = "";
	private String currentAppVersion = "";
	private String appMarketURL = "";
	private String allowCouponAndLoyaltyPoint = "";
	private String paymentConfig = "";
	private String publishableKey = "";
	private String buffetLine1 = "";
	private String buffetLine2 = "";
	private String buffetLine3 = "";
	private String buffetImage1 = "";
	private String buffetImage2 = "";
	private String buffetImage3 = "";	
	private String featureBuffet = "";
	private String featureWifi = "";	
	private String wifiSSID = "";
	private String wifiSecurityMode = "";
	private String wifiPassword = "";
	private String wifiMode = "";
	private String paymentProcessor = "";
	
	private String thirdPartyDelURL = "";
	private String defaultVegNonveg = "";
	private String vegNonvegIndicator = "";
	private String cardConvFees = "";
	
	/**
	 * testMode starts as "N" rather than "", so a fresh instance reports "N" until setTestMode is
	 * called.
	 */
	private String testMode = "N";

	private String facebookPageURL = "";
	private String iOsAppURL = "";
	
	private String referralBenefits = "";
	/**
	 * The explicit 0 initializers match Java's default for float, so removing them would not
	 * change a fresh instance.
	 */
	private float referralCustDisc = 0;
	private float referralCustFrndDisc = 0;

	private String featureRefferal = "N";
	private String referralBenefitsType = "";
	private String referralMsg = "";
	/**
	 * As with the discounts, 0L is already the default for a long field, so this initializer does
	 * not change a fresh instance.
	 */
	private long referralEndDate = 0L;
	private String restWebSiteURL = "";
	private String onlyTodaysOrder = "";
	private String paymentMode = "";
	private String earnLoyaltyPointsWithCoupon = "";
	private String facebookShareURL = "";
	private String facebookShareText = "";
	private String payOptForDineIn = "";
	private String payOptForCarryOut = "";
	private String payOptForDelivery = "";
	private String suspendOrders = "";
	private String suspendOrderReasons = "";
	private String deliveryDistUnit = "";
	private String forceUpgradeAndroidVersion = "";
	private String onlyCCForGiftCard = "";
	/**
	 * This block of display and feature fields starts at "N", while the block after it starts at
	 * "". For example, a fresh instance returns "N" from getFeatureGiftCard but "" from
	 * getFeatureBuyGiftCard.
	 */
	private String showDelTypeIcons = "N";
	private String showOrderBanner = "N";
	private String featureGiftCard = "N";
	private String featureGiftAMeal = "N";
	private String featureCredit = "N";
	private String androidPayFeature = "N";
	private String discountAllowOnlyCreditCard = "N";
	private String featureBuyGiftCard = "";
	private String showClosingDealPopup = "";
	private String tipAsService = "";
	private String deliveryPopup = "";
	private String feedbackFeature = "";
	private String likeAndShareFeature = "";
	private String serviceChargeMessage = "";
	private String menuImageFeature = "";
	

	/**
	 * Returns null until setState is called, because state has no initializer.
	 */
	public String getState() {
		return state;
	}

	/**
	 * Stores the argument as is, with no trimming and no null check; passing null makes later
	 * getState calls return null.
	 */
	public void setState(String state) {
		this.state = state;
	}

	public String getDeliveryDistUnit() {
		return deliveryDistUnit;
	}

	public void setDeliveryDistUnit(String deliveryDistUnit) {
		this.deliveryDistUnit = deliveryDistUnit;
	}

	/**
	 * Returns "" on a fresh instance, and afterwards whatever was last passed to setSuspendOrders.
	 */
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

	public String getRestWebSiteURL() {
		return restWebSiteURL;
	}

	public void setRestWebSiteURL(String restWebSiteURL) {
		this.restWebSiteURL = restWebSiteURL;
	}

	/**
	 * Returns the raw long with no conversion; 0 on a fresh instance.
	 */
	public long getReferralEndDate() {
		return referralEndDate;
	}

	public void setReferralEndDate(long referralEndDate) {
		this.referralEndDate = referralEndDate;
	}

	public String getReferralMsg() {
		return referralMsg;
	}

	public void setReferralMsg(String referralMsg) {
		this.referralMsg = referralMsg;
	}

	public String getReferralBenefitsType() {
		return referralBenefitsType;
	}

	public void setReferralBenefitsType(String referralBenefitsType) {
		this.referralBenefitsType = referralBenefitsType;
	}

	/**
	 * Returns 0.0f until set. The setter keeps any float, negative values included, since nothing
	 * bounds it.
	 */
	public float getReferralCustDisc() {
		return referralCustDisc;
	}

	public void setReferralCustDisc(float referralCustDisc) {
		this.referralCustDisc = referralCustDisc;
	}

	public float getReferralCustFrndDisc() {
		return referralCustFrndDisc;
	}

	public void setReferralCustFrndDisc(float referralCustFrndDisc) {
		this.referralCustFrndDisc = referralCustFrndDisc;
	}

	/**
	 * Returns "N" on a fresh instance, because of the field's initializer.
	 */
	public String getFeatureRefferal() {
		return featureRefferal;
	}

	public void setFeatureRefferal(String featureRefferal) {
		this.featureRefferal = featureRefferal;
	}

	public String getReferralBenefits() {
		return referralBenefits;
	}

	public void setReferralBenefits(String referralBenefits) {
		this.referralBenefits = referralBenefits;
	}

	/**
	 * The getter and setter keep a lowercase "i" after get and set. Any tool that maps properties
	 * by accessor name sees this pair under exactly that spelling.
	 */
	public String getiOsAppURL() {
		return iOsAppURL;
	}

	public void setiOsAppURL(String iOsAppURL) {
		this.iOsAppURL = iOsAppURL;
	}

	public String getFacebookPageURL() {
		return facebookPageURL;
	}

	public void setFacebookPageURL(String facebookPageURL) {
		this.facebookPageURL = facebookPageURL;
	}

	/**
	 * Returns "N" until setTestMode stores something else.
	 */
	public String getTestMode() {
		return testMode;
	}

	public void setTestMode(String testMode) {
		this.testMode = testMode;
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

	public String getThirdPartyDelURL() {
		return thirdPartyDelURL;
	}

	public void setThirdPartyDelURL(String thirdPartyDelURL) {
		this.thirdPartyDelURL = thirdPartyDelURL;
	}

	public String getPaymentProcessor() {
		return paymentProcessor;
	}

	public void setPaymentProcessor(String paymentProcessor) {
		this.paymentProcessor = paymentProcessor;
	}

	public String getWifiMode() {
		return wifiMode;
	}

	public void setWifiMode(String wifiMode) {
		this.wifiMode = wifiMode;
	}

	public String getFeatureWifi() {
		return featureWifi;
	}

	public void setFeatureWifi(String featureWifi) {
		this.featureWifi = featureWifi;
	}

	/**
	 * Each Wi-Fi getter returns its stored text unchanged, "" on a fresh instance. No method
	 * relates the SSID, mode and password to one another.
	 */
	public String getWifiSSID() {
		return wifiSSID;
	}

	public void setWifiSSID(String wifiSSID) {
		this.wifiSSID = wifiSSID;
	}

	public String getWifiSecurityMode() {
		return wifiSecurityMode;
	}

	public void setWifiSecurityMode(String wifiSecurityMode) {
		this.wifiSecurityMode = wifiSecurityMode;
	}

	public String getWifiPassword() {
		return wifiPassword;
	}

	public void setWifiPassword(String wifiPassword) {
		this.wifiPassword = wifiPassword;
	}

	public String getAllowCouponAndLoyaltyPoint() {
		return allowCouponAndLoyaltyPoint;
	}

	public void setAllowCouponAndLoyaltyPoint(String allowCouponAndLoyaltyPoint) {
		this.allowCouponAndLoyaltyPoint = allowCouponAndLoyaltyPoint;
	}
	
	/**
	 * Returns 0 when never set, which cannot be told apart from a stored id of 0.
	 */
	public int getRestoId() {
		return restoId;
	}

	/**
	 * Overwrites the id with no range check, so negative values are kept as given.
	 */
	public void setRestoId(int restoId) {
		this.restoId = restoId;
	}

	public String getRestoName() {
		return restoName;
	}

	public void setRestoName(String restoName) {
		this.restoName = restoName;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getAddress1() {
		return address1;
	}

	public void setAddress1(String address1) {
		this.address1 = address1;
	}

	public String getAddress1line() {
		return address1line;
	}

	public void setAddress1line(String address1line) {
		this.address1line = address1line;
	}

	public String getPhoneNo() {
		return phoneNo;
	}

	public void setPhoneNo(String phoneNo) {
		this.phoneNo = phoneNo;
	}

	public String getEmailId() {
		return emailId;
	}

	public void setEmailId(String emailId) {
		this.emailId = emailId;
	}

	/**
	 * Returns 0.0 when the coordinate was never assigned, whether through the setter or by a
	 * direct write to the field.
	 */
	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getZipCode() {
		return zipCode;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}

	/**
	 * Returns text, not a number, and null on a fresh instance. Any parsing into an amount is left
	 * to the caller.
	 */
	public String getTip() {
		return tip;
	}

	public void setTip(String tip) {
		this.tip = tip;
	}

	/**
	 * Returns the stored float, 0.0f until set. The value is not rounded here.
	 */
	public float getTax() {
		return tax;
	}

	public void setTax(float tax) {
		this.tax = tax;
	}

	public String getCurrencyType() {
		return currencyType;
	}

	public void setCurrencyType(String currencyType) {
		this.currencyType = currencyType;
	}

	public String getDateFormat() {
		return dateFormat;
	}

	public void setDateFormat(String dateFormat) {
		this.dateFormat = dateFormat;
	}

	public String getTimeZone() {
		return timeZone;
	}

	public void setTimeZone(String timeZone) {
		this.timeZone = timeZone;
	}

	/**
	 * Returns 0 until set; the pickup and dine-in getters below behave the same way for their
	 * fields.
	 */
	public int getOrderDeliveryTime() {
		return orderDeliveryTime;
	}

	public void setOrderDeliveryTime(int orderDeliveryTime) {
		this.orderDeliveryTime = orderDeliveryTime;
	}

	public String getShowMenuImges() {
		return showMenuImges;
	}

	public void setShowMenuImges(String showMenuImges) {
		this.showMenuImges = showMenuImges;
	}

	/**
	 * Returns 0.0f until set. The float precision noted on the field applies to every value read
	 * here.
	 */
	public float getDeliveryCharges() {
		return deliveryCharges;
	}

	public void setDeliveryCharges(float deliveryCharges) {
		this.deliveryCharges = deliveryCharges;
	}

	public float getMinimumDelAmount() {
		return minimumDelAmount;
	}

	public void setMinimumDelAmount(float minimumDelAmount) {
		this.minimumDelAmount = minimumDelAmount;
	}

	/**
	 * Returns "" on a fresh instance, so an unset flag and a flag set to "" look the same to
	 * callers.
	 */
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

	public String getDeliveryOptnDineIn() {
		return deliveryOptnDineIn;
	}

	public void setDeliveryOptnDineIn(String deliveryOptnDineIn) {
		this.deliveryOptnDineIn = deliveryOptnDineIn;
	}

	public String getDeliveryOptnCarryOut() {
		return deliveryOptnCarryOut;
	}

	public void setDeliveryOptnCarryOut(String deliveryOptnCarryOut) {
		this.deliveryOptnCarryOut = deliveryOptnCarryOut;
	}

	public String getDeliveryOptnDelivery() {
		return deliveryOptnDelivery;
	}

	public void setDeliveryOptnDelivery(String deliveryOptnDelivery) {
		this.deliveryOptnDelivery = deliveryOptnDelivery;
	}

	/**
	 * Returns the whole stored String, "" when unset, with no parsing of its contents.
	 */
	public String getAllowableZipCodes() {
		return allowableZipCodes;
	}

	public void setAllowableZipCodes(String allowableZipCodes) {
		this.allowableZipCodes = allowableZipCodes;
	}
	public String getFeatureCommunication() {
		return featureCommunication;
	}

	public void setFeatureCommunication(String featureCommunication) {
		this.featureCommunication = featureCommunication;
	}
	public int getOrderPickupTime() {
		return orderPickupTime;
	}

	public void setOrderPickupTime(int orderPickupTime) {
		this.orderPickupTime = orderPickupTime;
	}
	public int getOrderDineInTime() {
		return orderDineInTime;
	}

	public void setOrderDineInTime(int orderDineInTime) {
		this.orderDineInTime = orderDineInTime;
	}
	/**
	 * Returns 0.0f until set. Nothing in this class compares this limit with the tip fields.
	 */
	public float getMaxTipAmt() {
		return maxTipAmt;
	}

	public void setMaxTipAmt(float maxTipAmt) {
		this.maxTipAmt = maxTipAmt;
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

	/**
	 * Returns 0L until set, with no conversion of the stored long.
	 */
	public long getLastModifiedTime4TechProp() {
		return lastModifiedTime4TechProp;
	}

	public void setLastModifiedTime4TechProp(long lastModifiedTime4TechProp) {
		this.lastModifiedTime4TechProp = lastModifiedTime4TechProp;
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

	/**
	 * Returns "" until set, exactly as stored.
	 */
	public String getPublishableKey() {
		return publishableKey;
	}

	public void setPublishableKey(String publishableKey) {
		this.publishableKey = publishableKey;
	}

	public String getBuffetLine1() {
		return buffetLine1;
	}

	public void setBuffetLine1(String buffetLine1) {
		this.buffetLine1 = buffetLine1;
	}

	public String getBuffetLine2() {
		return buffetLine2;
	}

	public void setBuffetLine2(String buffetLine2) {
		this.buffetLine2 = buffetLine2;
	}

	public String getBuffetLine3() {
		return buffetLine3;
	}

	public void setBuffetLine3(String buffetLine3) {
		this.buffetLine3 = buffetLine3;
	}

	public String getBuffetImage1() {
		return buffetImage1;
	}

	public void setBuffetImage1(String buffetImage1) {
		this.buffetImage1 = buffetImage1;
	}

	public String getBuffetImage2() {
		return buffetImage2;
	}

	public void setBuffetImage2(String buffetImage2) {
		this.buffetImage2 = buffetImage2;
	}

	public String getBuffetImage3() {
		return buffetImage3;
	}

	public void setBuffetImage3(String buffetImage3) {
		this.buffetImage3 = buffetImage3;
	}

	public String getFeatureBuffet() {
		return featureBuffet;
	}

	public void setFeatureBuffet(String featureBuffet) {
		this.featureBuffet = featureBuffet;
	}

	/**
	 * Returns "" when unset, whereas getOnlyTodays4CateringOrder returns null in the same state,
	 * because only this field has an initializer.
	 */
	public String getOnlyTodaysOrder() {
		return onlyTodaysOrder;
	}

	public void setOnlyTodaysOrder(String onlyTodaysOrder) {
		this.onlyTodaysOrder = onlyTodaysOrder;
	}
	public String getPaymentMode() {
		return paymentMode;
	}

	public void setPaymentMode(String paymentMode) {
		this.paymentMode = paymentMode;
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

	public String getForceUpgradeAndroidVersion() {
		return forceUpgradeAndroidVersion;
	}

	public void setForceUpgradeAndroidVersion(String forceUpgradeAndroidVersion) {
		this.forceUpgradeAndroidVersion = forceUpgradeAndroidVersion;
	}

	public String getOnlyCCForGiftCard() {
		return onlyCCForGiftCard;
	}

	public void setOnlyCCForGiftCard(String onlyCCForGiftCard) {
		this.onlyCCForGiftCard = onlyCCForGiftCard;
	}

	public String getShowDelTypeIcons() {
		return showDelTypeIcons;
	}

	public void setShowDelTypeIcons(String showDelTypeIcons) {
		this.showDelTypeIcons = showDelTypeIcons;
	}

	public String getShowOrderBanner() {
		return showOrderBanner;
	}

	public void setShowOrderBanner(String showOrderBanner) {
		this.showOrderBanner = showOrderBanner;
	}

	/**
	 * Returns "N" on a fresh instance, from the field's initializer.
	 */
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

	public String getFeatureCredit() {
		return featureCredit;
	}

	public void setFeatureCredit(String featureCredit) {
		this.featureCredit = featureCredit;
	}

	/**
	 * Returns null until set, unlike most text getters in this class, which return "" or "N".
	 */
	public String getDefaultTip() {
		return defaultTip;
	}

	public void setDefaultTip(String defaultTip) {
		this.defaultTip = defaultTip;
	}

	/**
	 * Returns 0 until set. Nothing here rejects 0 or negative intervals.
	 */
	public int getTimeSlotInterval() {
		return timeSlotInterval;
	}

	public void setTimeSlotInterval(int timeSlotInterval) {
		this.timeSlotInterval = timeSlotInterval;
	}

	/**
	 * Returns 0.0f until set; the setter keeps any float it is given.
	 */
	public float getMaxPayRestaurantAmount() {
		return maxPayRestaurantAmount;
	}

	public void setMaxPayRestaurantAmount(float maxPayRestaurantAmount) {
		this.maxPayRestaurantAmount = maxPayRestaurantAmount;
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

	public String getDiscountAllowOnlyCreditCard() {
		return discountAllowOnlyCreditCard;
	}

	/**
	 * Stores the argument in discountAllowOnlyCreditCard with no check; passing null replaces the
	 * "N" default with null.
	 */
	public void setDiscountAllowOnlyCreditCard(String val) {
		this.discountAllowOnlyCreditCard = val;
	}

	public int getMaxDays4AdvanceOrder() {
		return maxDays4AdvanceOrder;
	}

	public void setMaxDays4AdvanceOrder(int maxDays4AdvanceOrder) {
		this.maxDays4AdvanceOrder = maxDays4AdvanceOrder;
	}

	public String getFeatureBuyGiftCard() {
		return featureBuyGiftCard;
	}

	public void setFeatureBuyGiftCard(String featureBuyGiftCard) {
		this.featureBuyGiftCard = featureBuyGiftCard;
	}

	public String getShowClosingDealPopup() {
		return showClosingDealPopup;
	}

	public void setShowClosingDealPopup(String showClosingDealPopup) {
		this.showClosingDealPopup = showClosingDealPopup;
	}

	/**
	 * Returns 0 until set, independently of getMaxDays4AdvanceOrder; the two limits are never
	 * compared here.
	 */
	public int getMaxDays4AdvanceCateringOrder() {
		return maxDays4AdvanceCateringOrder;
	}

	public void setMaxDays4AdvanceCateringOrder(int maxDays4AdvanceCateringOrder) {
		this.maxDays4AdvanceCateringOrder = maxDays4AdvanceCateringOrder;
	}

	/**
	 * Returns null on a fresh instance, because the field has no initializer.
	 */
	public String getOnlyTodays4CateringOrder() {
		return onlyTodays4CateringOrder;
	}

	public void setOnlyTodays4CateringOrder(String onlyTodays4CateringOrder) {
		this.onlyTodays4CateringOrder = onlyTodays4CateringOrder;
	}

	public String getTipAsService() {
		return tipAsService;
	}

	public void setTipAsService(String tipAsService) {
		this.tipAsService = tipAsService;
	}

	public String getDeliveryPopup() {
		return deliveryPopup;
	}

	public void setDeliveryPopup(String deliveryPopup) {
		this.deliveryPopup = deliveryPopup;
	}

	public String getFeedbackFeature() {
		return feedbackFeature;
	}

	public void setFeedbackFeature(String feedbackFeature) {
		this.feedbackFeature = feedbackFeature;
	}

	public String getLikeAndShareFeature() {
		return likeAndShareFeature;
	}

	public void setLikeAndShareFeature(String likeAndShareFeature) {
		this.likeAndShareFeature = likeAndShareFeature;
	}

	public String getServiceChargeMessage() {
		return serviceChargeMessage;
	}

	public void setServiceChargeMessage(String serviceChargeMessage) {
		this.serviceChargeMessage = serviceChargeMessage;
	}

	/**
	 * Returns "" until set; this field is separate from showMenuImges, which starts as null.
	 */
	public String getMenuImageFeature() {
		return menuImageFeature;
	}

	public void setMenuImageFeature(String menuImageFeature) {
		this.menuImageFeature = menuImageFeature;
	}

	/**
	 * Returns "" on a fresh instance, like the other three delivery option getters.
	 */
	public String getDeliveryOptnCorporateDelivery() {
		return deliveryOptnCorporateDelivery;
	}

	public void setDeliveryOptnCorporateDelivery(String deliveryOptnCorporateDelivery) {
		this.deliveryOptnCorporateDelivery = deliveryOptnCorporateDelivery;
	}

	/**
	 * Returns null until set, because this field has no initializer.
	 */
	public String getIsTodaysOrder4RestoSpecific() {
		return isTodaysOrder4RestoSpecific;
	}

	/**
	 * Stores the argument unchanged; a later getIsTodaysOrder4RestoSpecific call returns this same
	 * value.
	 */
	public void setIsTodaysOrder4RestoSpecific(String isTodaysOrder4RestoSpecific) {
		this.isTodaysOrder4RestoSpecific = isTodaysOrder4RestoSpecific;
	}
}
