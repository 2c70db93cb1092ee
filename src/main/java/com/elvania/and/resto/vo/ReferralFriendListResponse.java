/*
 * Holds the referral rewards returned with a friend list: one coupon string and one loyalty point
 * amount for the customer, and one coupon and amount for the friend. Each field has a getter and
 * setter that store the value as given.
 */
package com.elvania.and.resto.vo;

/**
 * The referral benefits that come with the list of referred friends: the coupon and loyalty
 * points for the customer and for each friend.
 */
public class ReferralFriendListResponse {

	private String referralCouponCustomer;
	/**
	 * Points are floats, so a fractional amount such as 2.5 is kept; points that were never set
	 * read 0.0.
	 */
	private float loyaltyPoints4Customer;
	private String referralCouponCustomerFriend;
	private float loyaltyPoints4CustomerFriend;

	public String getReferralCouponCustomer() {
		return referralCouponCustomer;
	}
	public void setReferralCouponCustomer(String referralCouponCustomer) {
		this.referralCouponCustomer = referralCouponCustomer;
	}
	public float getLoyaltyPoints4Customer() {
		return loyaltyPoints4Customer;
	}
	public void setLoyaltyPoints4Customer(float loyaltyPoints4Customer) {
		this.loyaltyPoints4Customer = loyaltyPoints4Customer;
	}
	public String getReferralCouponCustomerFriend() {
		return referralCouponCustomerFriend;
	}
	public void setReferralCouponCustomerFriend(String referralCouponCustomerFriend) {
		this.referralCouponCustomerFriend = referralCouponCustomerFriend;
	}
	public float getLoyaltyPoints4CustomerFriend() {
		return loyaltyPoints4CustomerFriend;
	}
	public void setLoyaltyPoints4CustomerFriend(float loyaltyPoints4CustomerFriend) {
		this.loyaltyPoints4CustomerFriend = loyaltyPoints4CustomerFriend;
	}
}
