/*
 * Holds one credit entry for a customer at a restaurant, with its amounts, comments, validity
 * Dates and a selection flag, as a plain getter and setter bean.
 */
package com.elvania.and.resto.vo;

import java.util.Date;

public class CreditData {
	private int		creditId;
	private int		restaurantId;
	private int		customerId;
	private int		creditObjectId;
	private	String	creditType;
	private	float	amount;
	private	float	usedCredit;
	private	float	debitAmount;
	private	String	creditComments;
	private long	createdTime;
	/**
	 * startTime and endTime are held as the Date references passed to the setters and returned as
	 * is by the getters.
	 */
	private	Date	startTime;
	/**
	 * isSelected is a plain in-memory flag with no effect on any amount computed here.
	 */
	private boolean isSelected;
	private String creditNotes;
	private	Date	endTime;

	public float getAmount() {
		return amount;
	}
	public void setAmount(float amount) {
		this.amount = amount;
	}
	public long getCreatedTime() {
		return createdTime;
	}
	public void setCreatedTime(long createdTime) {
		this.createdTime = createdTime;
	}
	public String getCreditComments() {
		return creditComments;
	}
	public void setCreditComments(String creditComments) {
		this.creditComments = creditComments;
	}
	public int getCreditId() {
		return creditId;
	}
	public void setCreditId(int creditId) {
		this.creditId = creditId;
	}
	public int getCreditObjectId() {
		return creditObjectId;
	}
	public void setCreditObjectId(int creditObjectId) {
		this.creditObjectId = creditObjectId;
	}
	public String getCreditType() {
		return creditType;
	}
	public void setCreditType(String creditType) {
		this.creditType = creditType;
	}
	public int getCustomerId() {
		return customerId;
	}
	public void setCustomerId(int customerId) {
		this.customerId = customerId;
	}
	public Date getEndTime() {
		return endTime;
	}
	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}
	public int getRestaurantId() {
		return restaurantId;
	}
	public void setRestaurantId(int restaurantId) {
		this.restaurantId = restaurantId;
	}
	public Date getStartTime() {
		return startTime;
	}
	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}
	public float getDebitAmount() {
		return debitAmount;
	}
	public void setDebitAmount(float debitAmount) {
		this.debitAmount = debitAmount;
	}
	/**
	 * Computed on each call as amount minus debitAmount; usedCredit plays no part. For example,
	 * amount 20 and debitAmount 5 give 15, and the result goes below zero whenever debitAmount
	 * exceeds amount.
	 */
	public float getAvailableCredit() {
		return amount - debitAmount;
	}
	public float getUsedCredit() {
		return usedCredit;
	}
	public void setUsedCredit(float usedCredit) {
		this.usedCredit = usedCredit;
	}
	public boolean isSelected() {
		return isSelected;
	}
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	public String getCreditNotes() {
		return creditNotes;
	}
	public void setCreditNotes(String creditNotes) {
		this.creditNotes = creditNotes;
	}
	
}
