/*
 * Holds one calendar entry for a restaurant: its time window as Date objects, a string per
 * weekday, and three service-option flags, with plain getters and setters. The only derived value
 * is getDelTypeDesc. It reads the three option flags and joins the localized labels for the
 * enabled ones into one slash-separated string. Unlike the Parcelable value classes beside it, it
 * has no Parcel support.
 */
package com.elvania.and.resto.vo;

import android.content.Context;

import com.imenu4u.us.sd.vatanpurevegind.R;

import java.util.Date;

public class CalenderData  {
	private int calenderId;
	private int restoId;
	private String calenderTag;
	/**
	 * startTime, endTime, orderEndTime and firstOrderTime are stored and returned as the same Date
	 * references the caller passes, so changing a Date after setting it also changes what this
	 * object holds.
	 */
	private Date startTime;
	private Date endTime;
	private Date orderEndTime;
	private String calenderType;
	private String sunday;
	private String monday;
	private String tuesday;
	private String wednesday;
	private String thursday;
	private String friday;
	private String saturday;
	private long lastModifiedTime;
	private Date firstOrderTime;
	private int corporateDelAddId;
	/**
	 * The three option fields start as empty strings, not null; getDelTypeDesc treats any value
	 * other than a case-insensitive "Y" as off.
	 */
	private String delOptionDineIn = "";
	private String delOptionCarryOut = "";
	private String delOptionDelivery = "";
	private int preparationTime;
	
	
	public String getDelOptionDineIn() {
		return delOptionDineIn;
	}
	public void setDelOptionDineIn(String delOptionDinIn) {
		this.delOptionDineIn = delOptionDinIn;
	}
	public String getDelOptionCarryOut() {
		return delOptionCarryOut;
	}
	public void setDelOptionCarryOut(String delOptionCarryOut) {
		this.delOptionCarryOut = delOptionCarryOut;
	}
	public String getDelOptionDelivery() {
		return delOptionDelivery;
	}
	public void setDelOptionDelivery(String delOptionDelivery) {
		this.delOptionDelivery = delOptionDelivery;
	}
	
	public int getCalenderId() {
		return calenderId;
	}
	public void setCalenderId(int calenderId) {
		this.calenderId = calenderId;
	}
	public int getRestoId() {
		return restoId;
	}
	public void setRestoId(int restoId) {
		this.restoId = restoId;
	}
	public String getCalenderTag() {
		return calenderTag;
	}
	public void setCalenderTag(String calenderTag) {
		this.calenderTag = calenderTag;
	}
	public Date getStartTime() {
		return startTime;
	}
	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}
	public Date getEndTime() {
		return endTime;
	}
	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}
	public Date getOrderEndTime() {
		return orderEndTime;
	}
	public void setOrderEndTime(Date orderEndTime) {
		this.orderEndTime = orderEndTime;
	}
	public String getCalenderType() {
		return calenderType;
	}
	public void setCalenderType(String calenderType) {
		this.calenderType = calenderType;
	}
	public String getSunday() {
		return sunday;
	}
	public void setSunday(String sunday) {
		this.sunday = sunday;
	}
	public String getMonday() {
		return monday;
	}
	public void setMonday(String monday) {
		this.monday = monday;
	}
	public String getTuesday() {
		return tuesday;
	}
	public void setTuesday(String tuesday) {
		this.tuesday = tuesday;
	}
	public String getWednesday() {
		return wednesday;
	}
	public void setWednesday(String wednesday) {
		this.wednesday = wednesday;
	}
	public String getThursday() {
		return thursday;
	}
	public void setThursday(String thursday) {
		this.thursday = thursday;
	}
	public String getFriday() {
		return friday;
	}
	public void setFriday(String friday) {
		this.friday = friday;
	}
	public String getSaturday() {
		return saturday;
	}
	public void setSaturday(String saturday) {
		this.saturday = saturday;
	}
	public long getLastModifiedTime() {
		return lastModifiedTime;
	}
	public void setLastModifiedTime(long lastModifiedTime) {
		this.lastModifiedTime = lastModifiedTime;
	}
	public Date getFirstOrderTime() {
		return firstOrderTime;
	}
	public void setFirstOrderTime(Date firstOrderTime) {
		this.firstOrderTime = firstOrderTime;
	}
	
	/**
	 * Builds the label in a fixed order: dine-in, then takeaway, then home delivery, looking each
	 * up in the app's string resources through context. The builder stays null until the first
	 * enabled option, which is how the code decides whether a "/" separator is needed. For
	 * example, dine-in "Y", carry-out "n" and delivery "y" give the dining label, "/", then the
	 * home-delivery label. With no option set to "Y", the method returns the literal "I".
	 */
	public String getDelTypeDesc(Context context) {
		StringBuilder sb = null;
    	
    	// equalsIgnoreCase is called on the constant, so a null option value counts as off rather
    	// than throwing.
    	if("Y".equalsIgnoreCase(getDelOptionDineIn())) {
    		sb = new StringBuilder();
    		sb.append(context.getResources().getString(R.string.DeliveryType_Dining));
    	}
    	
    	if("Y".equalsIgnoreCase(getDelOptionCarryOut())) {
    		if(sb != null) {
    			sb.append("/");
    			sb.append(context.getResources().getString(R.string.DeliveryType_Takeaway));
    		} else {
    			sb = new StringBuilder();
    			sb.append(context.getResources().getString(R.string.DeliveryType_Takeaway));
    		}
    	}
    	
    	if("Y".equalsIgnoreCase(getDelOptionDelivery())) {
    		if(sb != null) {
    			sb.append("/");
    			sb.append(context.getResources().getString(R.string.DeliveryType_HomeDelivery));
    		} else {
    			sb = new StringBuilder();
    			sb.append(context.getResources().getString(R.string.DeliveryType_HomeDelivery));
    		}
    	}
    	
    	return sb!=null? sb.toString() : "I";
    }
	
	public int getCorporateDelAddId() {
		return corporateDelAddId;
	}
	public void setCorporateDelAddId(int corporateDelAddId) {
		this.corporateDelAddId = corporateDelAddId;
	}
	public int getPreparationTime() {
		return preparationTime;
	}
	public void setPreparationTime(int preparationTime) {
		this.preparationTime = preparationTime;
	}
	
}
