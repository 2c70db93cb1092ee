/*
 * A plain holder for one row of app settings. Every private field has a getter and setter pair
 * that reads or writes it directly, with no check, conversion or default beyond Java's own.
 * Callers fill an instance field by field and read it back later. The class does no loading or
 * saving itself and keeps no other state. The int fields read 0 until they are set.
 */
package com.elvania.and.resto.vo;

/**
 * Single-row app configuration kept in the APP_CONFIG_DATA table: the organization and facility
 * this app serves, the signed-in user, the push registration id and the feature flags ("Y"/"N"
 * text).
 * String fields start as null and are stored as given.
 */
public class AppConfig {

	/**
	 * Both ids are ints, so an unset id and a stored 0 look the same to a caller reading them
	 * back.
	 */
	private int organizationId;
	/**
	 * The field and its accessors use the spelling faciltyId, so callers must use getFaciltyId and
	 * setFaciltyId exactly as written.
	 */
	private int faciltyId;
	private String facilityName;
	private String appConfigURL;
	/**
	 * The login id and password are held exactly as the setters receive them, with no trimming,
	 * encoding or checking in this class.
	 */
	private String userLoginId;
	private String userLoginPassword;
	/**
	 * The person id is an int and reads 0 until setCurrentLoginPersonId is called.
	 */
	private int currentLoginPersonId;
	private String gcmAppRegId;
	/**
	 * debugMode is text like the feature fields, so callers compare strings. A field that was
	 * never set is null and matches neither flag value.
	 */
	private String debugMode;
	private String cateringSupport;
	private String urlOfflineSupport;
	/**
	 * featureOrder through featureRefferal hold one text flag per feature. Each is independent,
	 * and none is derived from another here.
	 */
	private String featureOrder;
	private String featureCoupon;
	private String featureFundRaiser;
	private String featureLoyaltyPoint;
	private String featureCommunication;
	private String featureOrderNotes;
	private String featureOrderComment;
	private String featurePaymentGateway;
	private String featureBuffet;
	private String featureWifi;
	/**
	 * The field and its accessors use the spelling featureRefferal, which callers must match.
	 */
	private String featureRefferal;
	/**
	 * The publishable key and processor name are stored as given, and nothing in this class reads
	 * or interprets them.
	 */
	private String adhocPaymentPublishableKey;
	private String adhocPaymentProcessor;
	/**
	 * Unlike the feature flags above, this field has the master prefix, but it is still plain text
	 * passed through unchanged.
	 */
	private String masterBuyGiftCardFeature;
	/**
	 * This is an int, unlike the text flags, so it reads 0 rather than null when it has not been
	 * set.
	 */
	private int masterForceUpgradeVerCode;

	public int getOrganizationId() {
		return organizationId;
	}
	public void setOrganizationId(int organizationId) {
		this.organizationId = organizationId;
	}
	public int getFaciltyId() {
		return faciltyId;
	}
	public void setFaciltyId(int faciltyId) {
		this.faciltyId = faciltyId;
	}
	public String getFacilityName() {
		return facilityName;
	}
	public void setFacilityName(String facilityName) {
		this.facilityName = facilityName;
	}
	public String getAppConfigURL() {
		return appConfigURL;
	}
	public void setAppConfigURL(String appConfigURL) {
		this.appConfigURL = appConfigURL;
	}
	public String getUserLoginId() {
		return userLoginId;
	}
	public void setUserLoginId(String userLoginId) {
		this.userLoginId = userLoginId;
	}
	public String getUserLoginPassword() {
		return userLoginPassword;
	}
	public void setUserLoginPassword(String userLoginPassword) {
		this.userLoginPassword = userLoginPassword;
	}
	public int getCurrentLoginPersonId() {
		return currentLoginPersonId;
	}
	public void setCurrentLoginPersonId(int currentLoginPersonId) {
		this.currentLoginPersonId = currentLoginPersonId;
	}
	public String getGcmAppRegId() {
		return gcmAppRegId;
	}
	public void setGcmAppRegId(String gcmAppRegId) {
		this.gcmAppRegId = gcmAppRegId;
	}
	public String getDebugMode() {
		return debugMode;
	}
	public void setDebugMode(String debugMode) {
		this.debugMode = debugMode;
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
	public String getFeaturePaymentGateway() {
		return featurePaymentGateway;
	}
	public void setFeaturePaymentGateway(String featurePaymentGateway) {
		this.featurePaymentGateway = featurePaymentGateway;
	}
	public String getFeatureBuffet() {
		return featureBuffet;
	}
	public void setFeatureBuffet(String featureBuffet) {
		this.featureBuffet = featureBuffet;
	}
	public String getFeatureWifi() {
		return featureWifi;
	}
	public void setFeatureWifi(String featureWifi) {
		this.featureWifi = featureWifi;
	}
	public String getFeatureRefferal() {
		return featureRefferal;
	}
	public void setFeatureRefferal(String featureRefferal) {
		this.featureRefferal = featureRefferal;
	}
	public String getAdhocPaymentPublishableKey() {
		return adhocPaymentPublishableKey;
	}
	public void setAdhocPaymentPublishableKey(String adhocPaymentPublishableKey) {
		this.adhocPaymentPublishableKey = adhocPaymentPublishableKey;
	}
	public String getAdhocPaymentProcessor() {
		return adhocPaymentProcessor;
	}
	public void setAdhocPaymentProcessor(String adhocPaymentProcessor) {
		this.adhocPaymentProcessor = adhocPaymentProcessor;
	}
	public String getMasterBuyGiftCardFeature() {
		return masterBuyGiftCardFeature;
	}
	public void setMasterBuyGiftCardFeature(String masterBuyGiftCardFeature) {
		this.masterBuyGiftCardFeature = masterBuyGiftCardFeature;
	}
	public int getMasterForceUpgradeVerCode() {
		return masterForceUpgradeVerCode;
	}
	public void setMasterForceUpgradeVerCode(int masterForceUpgradeVerCode) {
		this.masterForceUpgradeVerCode = masterForceUpgradeVerCode;
	}
}
