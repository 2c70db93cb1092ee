/*
 * Holds the data of one restaurant deployment as a mutable value object: its ids, address parts,
 * service options, coordinates, distance, open and credit status, next open time, phone and server
 * URL. It extends CommonVo, and each field has a plain get/set pair with no checks. Callers fill
 * it through the setters and read it back through the getters.
 */
package com.elvania.and.resto.vo;

public class RestaurantDeploymentData extends CommonVo{

	/**
	 * The int ids are 0 until set, so a 0 cannot be told apart from an id that was never filled
	 * in.
	 */
	private int appDeploymentId;
	private int deploymentId;
	private int restaurantId;
	private int facilityId;
	private int orgnizationId;
	private int restUserId;
	
	/**
	 * The text fields start as empty strings, so their getters return non-null values unless a
	 * caller passes null to a setter.
	 */
	private String businessTag = "";
	private String city = "";
	private String area = "";
	private String state = "";
	private String zipcode = "";
	private String filters = "";
	private String dinIn = "";
	private String carryOut = "";
	private String delivery = "";	
	private String cuisines = "";
	/**
	 * lat, lng, distance2Restaurant and lastVisitedTime have no private modifier, so classes in
	 * the same package can write them directly without the setters.
	 */
	double lat;
	double lng;
	/**
	 * Stored as a float while lat and lng are doubles, so a distance computed as a double must be
	 * cast explicitly before calling setDistance2Restaurant.
	 */
	float distance2Restaurant = 0;
	/**
	 * Starts as "Y" rather than empty, so a record whose status is never set still reads as this
	 * value.
	 */
	private String restOpenStatus = "Y";
	/**
	 * Starts as "N", so the flag reads as this value unless a caller sets it.
	 */
	private String creditFeature = "N";
	private String nextOpenTime = "";
	private String phoneNo = "";
	
	/**
	 * Unlike the other text fields, this one has no initializer, so getServerUrl returns null
	 * until setServerUrl is called.
	 */
	private String serverUrl;
	
	/**
	 * A long that stays 0 until set; the code here puts no unit or epoch on it.
	 */
	long lastVisitedTime;
	
	public int getAppDeploymentId() {
		return appDeploymentId;
	}
	public void setAppDeploymentId(int appDeploymentId) {
		this.appDeploymentId = appDeploymentId;
	}

	public String getFilters() {
		return filters;
	}
	public void setFilters(String filters) {
		this.filters = filters;
	}
	public int getDeploymentId() {
		return deploymentId;
	}
	public void setDeploymentId(int deploymentId) {
		this.deploymentId = deploymentId;
	}
	public int getRestaurantId() {
		return restaurantId;
	}
	public void setRestaurantId(int restaurantId) {
		this.restaurantId = restaurantId;
	}
	public String getBusinessTag() {
		return businessTag;
	}
	public void setBusinessTag(String businessTag) {
		this.businessTag = businessTag;
	}
	public String getServerUrl() {
		return serverUrl;
	}
	public void setServerUrl(String serverUrl) {
		this.serverUrl = serverUrl;
	}
	public int getOrgnizationId() {
		return orgnizationId;
	}
	public void setOrgnizationId(int orgnizationId) {
		this.orgnizationId = orgnizationId;
	}
	public int getFacilityId() {
		return facilityId;
	}
	public void setFacilityId(int facilityId) {
		this.facilityId = facilityId;
	}
	public int getRestUserId() {
		return restUserId;
	}
	public void setRestUserId(int restUserId) {
		this.restUserId = restUserId;
	}

	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getArea() {
		return area;
	}
	public void setArea(String area) {
		this.area = area;
	}
	public String getZipcode() {
		return zipcode;
	}
	public void setZipcode(String zipcode) {
		this.zipcode = zipcode;
	}
	public double getLat() {
		return lat;
	}
	public void setLat(double lat) {
		this.lat = lat;
	}
	public double getLng() {
		return lng;
	}
	public void setLng(double lng) {
		this.lng = lng;
	}
	public String getDinIn() {
		return dinIn;
	}
	public void setDinIn(String dinIn) {
		this.dinIn = dinIn;
	}
	public String getCarryOut() {
		return carryOut;
	}
	public void setCarryOut(String carryOut) {
		this.carryOut = carryOut;
	}
	public String getDelivery() {
		return delivery;
	}
	public void setDelivery(String delivery) {
		this.delivery = delivery;
	}
	public float getDistance2Restaurant() {
		return distance2Restaurant;
	}
	public void setDistance2Restaurant(float distance2Restaurant) {
		this.distance2Restaurant = distance2Restaurant;
	}
	public String getCuisines() {
		return cuisines;
	}
	public void setCuisines(String cuisines) {
		this.cuisines = cuisines;
	}
	public long getLastVisitedTime() {
		return lastVisitedTime;
	}
	public void setLastVisitedTime(long lastVisitedTime) {
		this.lastVisitedTime = lastVisitedTime;
	}
	public String getRestOpenStatus() {
		return restOpenStatus;
	}
	public void setRestOpenStatus(String restOpenStatus) {
		this.restOpenStatus = restOpenStatus;
	}
	public String getCreditFeature() {
		return creditFeature;
	}
	public void setCreditFeature(String creditFeature) {
		this.creditFeature = creditFeature;
	}
	public String getNextOpenTime() {
		return nextOpenTime;
	}
	public void setNextOpenTime(String nextOpenTime) {
		this.nextOpenTime = nextOpenTime;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public String getPhoneNo() {
		return phoneNo;
	}
	public void setPhoneNo(String phoneNo) {
		this.phoneNo = phoneNo;
	}
}
