/*
 * Carries point figures and a description for one restaurant id in package-private fields, each
 * copied in and out unchanged by a getter and setter pair.
 */
package com.elvania.and.resto.vo;

public class AvailableLPResult {

	/**
	 * No initializers: the ints read 0 and the description reads null until set.
	 */
	int restaurantId;	
	int availablePoints;
	int pointExpiredIn30Days;
	/**
	 * Capitalised field names let the setters below assign without this.
	 */
	String LPFormulaDescription;
	int MinRedeemPoint;
	
	public int getRestaurantId() {
		return restaurantId;
	}
	public void setRestaurantId(int restaurantId) {
		this.restaurantId = restaurantId;
	}
	public int getAvailablePoints() {
		return availablePoints;
	}
	public void setAvailablePoints(int availablePoints) {
		this.availablePoints = availablePoints;
	}
	public int getPointExpiredIn30Days() {
		return pointExpiredIn30Days;
	}
	public void setPointExpiredIn30Days(int pointExpiredIn30Days) {
		this.pointExpiredIn30Days = pointExpiredIn30Days;
	}
	public String getLPFormulaDescription() {
		return LPFormulaDescription;
	}
	public void setLPFormulaDescription(String formulaDescription) {
		LPFormulaDescription = formulaDescription;
	}
	public int getMinRedeemPoint() {
		return MinRedeemPoint;
	}
	public void setMinRedeemPoint(int minRedeemPoint) {
		MinRedeemPoint = minRedeemPoint;
	}
	
}
