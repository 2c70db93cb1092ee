/*
 * A plain holder for one debit entry. Each field has a getter and setter that copy the value
 * straight through, with no range or consistency checks.
 */
package com.elvania.and.resto.vo;

/**
 * One debit line of a customer's credit ledger, the counterpart of CreditData. createdTime is in
 * milliseconds.
 */
public class DebitData {

	private int debitId;
	private int restaurantId;
	private int orderId;
	/**
	 * Ties this debit to a credit entry by id. Nothing here checks that such a credit exists or
	 * that the amounts match.
	 */
	private int linkedCreditId;
	/**
	 * The amount is stored as a float exactly as given, and its sign is not checked.
	 */
	private float amount;
	private String debitComments;
	private String debitNotes;
	/**
	 * Kept as a long so it can hold the millisecond count without overflow.
	 */
	private long createdTime;

	public int getDebitId() {
		return debitId;
	}
	public void setDebitId(int debitId) {
		this.debitId = debitId;
	}
	public int getRestaurantId() {
		return restaurantId;
	}
	public void setRestaurantId(int restaurantId) {
		this.restaurantId = restaurantId;
	}
	public int getOrderId() {
		return orderId;
	}
	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}
	public int getLinkedCreditId() {
		return linkedCreditId;
	}
	public void setLinkedCreditId(int linkedCreditId) {
		this.linkedCreditId = linkedCreditId;
	}
	public float getAmount() {
		return amount;
	}
	public void setAmount(float amount) {
		this.amount = amount;
	}
	public String getDebitComments() {
		return debitComments;
	}
	public void setDebitComments(String debitComments) {
		this.debitComments = debitComments;
	}
	public String getDebitNotes() {
		return debitNotes;
	}
	public void setDebitNotes(String debitNotes) {
		this.debitNotes = debitNotes;
	}
	public long getCreatedTime() {
		return createdTime;
	}
	public void setCreatedTime(long createdTime) {
		this.createdTime = createdTime;
	}
}
