/*
 * Carries one geofence notification setting for a restaurant: the ids, the message and coupon code
 * to present, and the fence radius. These sit on top of whatever CommonVo adds.
 */
package com.elvania.and.resto.vo;

public class GeoFenceData extends CommonVo {
	
	private int notificationId;
	private int restoId;
	private String schedulerMsg;	
	private String couponCode;
	/**
	 * Stored as given; no unit or range check is made here.
	 */
	private float geoFenceRadious;
	
	
	public int getNotificationId() {
		return notificationId;
	}
	public void setNotificationId(int notificationId) {
		this.notificationId = notificationId;
	}
	public int getRestoId() {
		return restoId;
	}
	public void setRestoId(int restoId) {
		this.restoId = restoId;
	}
	public String getSchedulerMsg() {
		return schedulerMsg;
	}
	public void setSchedulerMsg(String schedulerMsg) {
		this.schedulerMsg = schedulerMsg;
	}
	public String getCouponCode() {
		return couponCode;
	}
	public void setCouponCode(String couponCode) {
		this.couponCode = couponCode;
	}
	public float getGeoFenceRadious() {
		return geoFenceRadious;
	}
	public void setGeoFenceRadious(float geoFenceRadious) {
		this.geoFenceRadious = geoFenceRadious;
	}
	

}
