/*
 * A plain holder for the result of one redemption check. Each getter and setter passes its value
 * through unchanged, and no field is computed from another here.
 */
package com.elvania.and.resto.vo;

/**
 * The server's answer on how many loyalty points can be redeemed for an order and what discount
 * they give, with the restaurant's redemption rules and a success or error message.
 */
public class LoyaltiPointResult {

	/**
	 * Both counts come from the caller. Nothing here enforces that redemablePoints is at most
	 * availablePoints.
	 */
	private int availablePoints;
	private int redemablePoints;
	/**
	 * The discount is a float set directly and is not recomputed from the points or the rules.
	 */
	private float redemableDiscount;
	/**
	 * These four rule fields have the same names and types as those in LoyaltiPointSetupData, so
	 * values can be copied across field by field.
	 */
	private int noOfPoint;
	private float amountForPoint;
	private int minRedeemPoint;
	private float maxRedeemAmount;
	/**
	 * This is a text description stored as given, and nothing here builds it from the numbers.
	 */
	private String lpFormulaDescription;
	/**
	 * The success and error messages are independent fields. Both, either or neither may be set,
	 * since nothing here makes them exclusive.
	 */
	private String successMessage;
	private String errorMessage;

	public int getAvailablePoints() {
		return availablePoints;
	}
	public void setAvailablePoints(int availablePoints) {
		this.availablePoints = availablePoints;
	}
	public int getRedemablePoints() {
		return redemablePoints;
	}
	public void setRedemablePoints(int redemablePoints) {
		this.redemablePoints = redemablePoints;
	}
	public float getRedemableDiscount() {
		return redemableDiscount;
	}
	public void setRedemableDiscount(float redemableDiscount) {
		this.redemableDiscount = redemableDiscount;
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
	public String getLpFormulaDescription() {
		return lpFormulaDescription;
	}
	public void setLpFormulaDescription(String lpFormulaDescription) {
		this.lpFormulaDescription = lpFormulaDescription;
	}
	public String getSuccessMessage() {
		return successMessage;
	}
	public void setSuccessMessage(String successMessage) {
		this.successMessage = successMessage;
	}
	public String getErrorMessage() {
		return errorMessage;
	}
	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
}
