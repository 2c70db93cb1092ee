/*
 * A plain holder in which each getter and setter passes its value through unchanged, with no
 * checks.
 */
package com.elvania.and.resto.vo;

/**
 * One loyalty point entry of a customer, earned or used on an order.
 */
public class LoyaltiPointCustomerData {

	/**
	 * The entry id, customer id and order id are ints that read 0 until set.
	 */
	private int loyaltiPointCustId;
	private int customerId;
	private int orderId;
	/**
	 * The point count is an int, and its sign is not checked here.
	 */
	private int loyaltiPoint;
	/**
	 * type is free text stored as given, and this class gives no fixed set of values for it.
	 */
	private String type;

	public int getLoyaltiPointCustId() {
		return loyaltiPointCustId;
	}
	public void setLoyaltiPointCustId(int loyaltiPointCustId) {
		this.loyaltiPointCustId = loyaltiPointCustId;
	}
	public int getCustomerId() {
		return customerId;
	}
	public void setCustomerId(int customerId) {
		this.customerId = customerId;
	}
	public int getOrderId() {
		return orderId;
	}
	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}
	public int getLoyaltiPoint() {
		return loyaltiPoint;
	}
	public void setLoyaltiPoint(int loyaltiPoint) {
		this.loyaltiPoint = loyaltiPoint;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
}
