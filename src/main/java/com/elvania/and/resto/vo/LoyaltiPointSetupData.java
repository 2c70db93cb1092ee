package com.elvania.and.resto.vo;

/**
 * A restaurant's loyalty point rules: each whole block of minRedeemPoint points redeems
 * maxRedeemAmount, at most the order total; noOfPoint points for amountForPoint states that rate.
 */
public class LoyaltiPointSetupData {

	private int loyaltyPointId;
	private int restaurantId;
	private int noOfPoint;
	private float amountForPoint;
	private int minRedeemPoint;
	private float maxRedeemAmount;

	public int getLoyaltyPointId() {
		return loyaltyPointId;
	}
	public void setLoyaltyPointId(int loyaltyPointId) {
		this.loyaltyPointId = loyaltyPointId;
	}
	public int getRestaurantId() {
		return restaurantId;
	}
	public void setRestaurantId(int restaurantId) {
		this.restaurantId = restaurantId;
	}
	public int getNoOfPoint() {
		return noOfPoint;
	}
	public void setNoOfPoint(int noOfPoint) {
		this.noOfPoint = noOfPoint;
	}
	public float getAmountForPoint() {
		return amountForPoint;
	}
	public void setAmountForPoint(float amountForPoint) {
		this.amountForPoint = amountForPoint;
	}
	public int getMinRedeemPoint() {
		return minRedeemPoint;
	}
	public void setMinRedeemPoint(int minRedeemPoint) {
		this.minRedeemPoint = minRedeemPoint;
	}
	public float getMaxRedeemAmount() {
		return maxRedeemAmount;
	}
	public void setMaxRedeemAmount(float maxRedeemAmount) {
		this.maxRedeemAmount = maxRedeemAmount;
	}
}
