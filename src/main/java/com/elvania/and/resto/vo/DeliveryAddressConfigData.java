package com.elvania.and.resto.vo;

/**
 * One delivery charge rule of a restaurant, by zip code (distance 0) or by distance in metres, for
 * orders whose total lies between minOrderTotal and maxOrderTotal. chargesType "P" makes charges a
 * percentage of the order, anything else an amount.
 */
public class DeliveryAddressConfigData {

	private int appId;
	private int delAddConfigId;
	private int restaurantId;
	private String zipCode;
	private float distance;
	private float charges;
	private String chargesType;
	private float minOrderTotal;
	private float maxOrderTotal;
	private long lastModifiedTime;

	public int getAppId() {
		return appId;
	}
	public void setAppId(int appId) {
		this.appId = appId;
	}
	public int getDelAddConfigId() {
		return delAddConfigId;
	}
	public void setDelAddConfigId(int delAddConfigId) {
		this.delAddConfigId = delAddConfigId;
	}
	public int getRestaurantId() {
		return restaurantId;
	}
	public void setRestaurantId(int restaurantId) {
		this.restaurantId = restaurantId;
	}
	public String getZipCode() {
		return zipCode;
	}
	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}
	public float getDistance() {
		return distance;
	}
	public void setDistance(float distance) {
		this.distance = distance;
	}
	public float getCharges() {
		return charges;
	}
	public void setCharges(float charges) {
		this.charges = charges;
	}
	public String getChargesType() {
		return chargesType;
	}
	public void setChargesType(String chargesType) {
		this.chargesType = chargesType;
	}
	public float getMinOrderTotal() {
		return minOrderTotal;
	}
	public void setMinOrderTotal(float minOrderTotal) {
		this.minOrderTotal = minOrderTotal;
	}
	public float getMaxOrderTotal() {
		return maxOrderTotal;
	}
	public void setMaxOrderTotal(float maxOrderTotal) {
		this.maxOrderTotal = maxOrderTotal;
	}
	public long getLastModifiedTime() {
		return lastModifiedTime;
	}
	public void setLastModifiedTime(long lastModifiedTime) {
		this.lastModifiedTime = lastModifiedTime;
	}

	/**
	 * True for a zip code rule: the rules with no positive distance are the ones grouped by zip code.
	 */
	public boolean isZipCode() {
		return distance <= 0;
	}
}
