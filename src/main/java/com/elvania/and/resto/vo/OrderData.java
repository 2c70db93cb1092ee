/*
 * Holds one order's header data: identifiers, status, amounts, payment and card details, customer
 * contact fields and several flags. Each field has a getter and setter pair that stores or returns
 * it with no checks. A few methods derive values from the amount fields: two net subtotals, each
 * of which subtracts one reduction from totalAmount, and two bill totals, which add the charges
 * and take off the reductions. Two methods build display text: one for the convenience fee line,
 * and one that maps the delivery type code to a localized string resource through a Context. Most
 * fields are package-private, so other classes in this package can read or change them without
 * going through the accessors.
 */
package com.elvania.and.resto.vo;

import android.content.Context;

import com.elvania.common.util.AppUtil;
import com.imenu4u.us.sd.vatanpurevegind.R;

public class OrderData {

	int appOrderId;
	int orderId;
	int restaurantId;
	int customerId;
	/**
	 * String fields start as empty strings rather than null, so a fresh instance yields empty
	 * text; a setter can still store null.
	 */
	String orderStatus = "";
	long orderDate;
	float totalAmount;
	float tipAmount;
	long expDelivery;
	String comments = "";
	float taxAmount;
	/**
	 * Subtracted from totalAmount to get the loyalty base, so a coupon discount shrinks the amount
	 * loyalty points can cover; it is also taken off both bill totals.
	 */
	float discountAmt;
	int appliedCouponId;
	String userNote = "";
	String orderType = "";
	int displayOrderId;
	String frCode = "";
	String frComment = "";
	String frTitle = "";
	String deliveryType = "";
	int deliveryAddressId;
	float deliveryCharges;
	/**
	 * Subtracted from totalAmount to get the coupon base, and from both bill totals.
	 */
	float loyaltiAmtApplied;
	int loyaltyPointConsumed;
	String favouriteOrder = "";
	String favouriteOrderTag = "";
	String token = "";
	String paymentStatus = "";
	String paymentComment = "";
	/**
	 * Taken off only in getTotalBill, and only when the bill is larger than it;
	 * getTotalBill4Credit ignores it.
	 */
	float creditApplied;
	String asapFlag = "";
	long createdTime;
	/**
	 * Added to both bill totals, and formatted into the fee text when the fee description is not a
	 * percentage.
	 */
	float cardConvCharges;
	/**
	 * refundComments, cardType and refundStatus are private, unlike the package-private fields
	 * around them, so they can be reached only through their accessors.
	 */
	private String refundComments = "";
	String receiptEmail = "";
	String cardNumber = "";
	int expMonth = 0;
	int expYear = 0;
	String cvc = "";
	private String cardType = "";
	String customerFName = "";
	String customerLName = "";
	String paymentTransactionNo = "";
	String refundTransactionNo = "";
	String customerMobileNumber = "";
	int delayTimeInMin = 0;
	/**
	 * tipInCash and isAndroidPayPayment hold flag strings that default to "N" rather than being
	 * booleans.
	 */
	String tipInCash = "N";
	int loyaltyPointEarned = 0;
	String isAndroidPayPayment = "N";
	boolean isAdhocPayment = false;
	boolean isOrderUpdatedInClosedDeal = false;
	String closedDeal_CouponValMsg = "";
	String closedDeal_DelAddressValMsg = "";
	
	/**
	 * Starts at 1, the only int field here with a nonzero default.
	 */
	int viewTypeCount4Deals = 1;
	int dineInNumberofGuest;
	String smsPermission = "";
	String emailPermission = "";
	private String refundStatus = "";
	/**
	 * Subtracted in both bill totals together with discountAmt and loyaltiAmtApplied, but in
	 * neither net subtotal.
	 */
	float adhocDiscount;
	
	public int getDelayTimeInMin() {
		return delayTimeInMin;
	}

	public void setDelayTimeInMin(int delayTimeInMin) {
		this.delayTimeInMin = delayTimeInMin;
	}

	public float getCreditApplied() {
		return creditApplied;
	}
	public void setCreditApplied(float creditApplied) {
		this.creditApplied = creditApplied;
	}
	public String getAsapFlag() {
		return asapFlag;
	}
	public void setAsapFlag(String asapFlag) {
		this.asapFlag = asapFlag;
	}
	public long getCreatedTime() {
		return createdTime;
	}
	public void setCreatedTime(long createdTime) {
		this.createdTime = createdTime;
	}
	
	public float getCardConvCharges() {
		return cardConvCharges;
	}

	public void setCardConvCharges(float cardConvCharges) {
		this.cardConvCharges = cardConvCharges;
	}
	
	public String getCardType() {
		return cardType;
	}

	public void setCardType(String cardType) {
		this.cardType = cardType;
	}
	
	public String getPaymentTransactionNo() {
		return paymentTransactionNo;
	}

	public void setPaymentTransactionNo(String paymentTransactionNo) {
		this.paymentTransactionNo = paymentTransactionNo;
	}

	public String getRefundTransactionNo() {
		return refundTransactionNo;
	}

	public void setRefundTransactionNo(String refundTransactionNo) {
		this.refundTransactionNo = refundTransactionNo;
	}

	public String getCvc() {
		return cvc;
	}

	public void setCvc(String cvc) {
		this.cvc = cvc;
	}

	public String getCardNumber() {
		return cardNumber;
	}

	public void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
	}

	public int getExpMonth() {
		return expMonth;
	}

	public void setExpMonth(int expMonth) {
		this.expMonth = expMonth;
	}

	public int getExpYear() {
		return expYear;
	}

	public void setExpYear(int expYear) {
		this.expYear = expYear;
	}

	public String getReceiptEmail() {
		return receiptEmail;
	}

	public void setReceiptEmail(String receiptEmail) {
		this.receiptEmail = receiptEmail;
	}
	
	public String getRefundComments() {
		return refundComments;
	}

	public void setRefundComments(String refundComments) {
		this.refundComments = refundComments;
	}
	
	public String getRefundStatus() {
		return refundStatus;
	}

	public void setRefundStatus(String refundStatus) {
		this.refundStatus = refundStatus;
	}
	
	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getUserNote() {
		return userNote;
	}

	public void setUserNote(String userNote) {
		this.userNote = userNote;
	}
	
	public int getAppOrderId() {
		return appOrderId;
	}

	public void setAppOrderId(int appOrderId) {
		this.appOrderId = appOrderId;
	}
	
	public int getOrderId() {
		return orderId;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	public int getRestaurantId() {
		return restaurantId;
	}

	public void setRestaurantId(int restaurantId) {
		this.restaurantId = restaurantId;
	}

	public int getCustomerId() {
		return customerId;
	}

	public void setCustomerId(int customerId) {
		this.customerId = customerId;
	}

	public String getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

	public long getOrderDate() {
		return orderDate;
	}

	public void setOrderDate(long orderDate) {
		this.orderDate = orderDate;
	}

	public float getTotalAmount() {
		// Returns the stored amount before tax, tip, charges or reductions; getTotalBill builds
		// the payable figure from it.
		return totalAmount;
	}
	
	/*
	 * Net amount on which coupon can be applied
	 */
	public float getNetOrderSubTotal4Coupon() {
		// With totalAmount 50 and loyaltiAmtApplied 8 this returns 42; discountAmt is not
		// subtracted, and no lower bound is applied, so a loyalty amount above the total gives a
		// negative base.
		return totalAmount - loyaltiAmtApplied;
	}
	
	/*
	 * Net amount on which loyalty points can be applied
	 */
	public float getNetOrderSubTotal4LP() {
		// With totalAmount 50 and discountAmt 10 this returns 40; the loyalty and ad hoc amounts
		// play no part here.
		return totalAmount - discountAmt;
	}

	public void setTotalAmount(float totalAmount) {
		this.totalAmount = totalAmount;
	}

	public float getTipAmount() {
		return tipAmount;
	}

	public void setTipAmount(float tipAmount) {
		this.tipAmount = tipAmount;
	}

	public long getExpDelivery() {
		return expDelivery;
	}

	public void setExpDelivery(long expDelivery) {
		this.expDelivery = expDelivery;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public float getTaxAmount() {
		return taxAmount;
	}

	public void setTaxAmount(float taxAmount) {
		this.taxAmount = taxAmount;
	}
	
	public float getDiscountAmt() {
		return discountAmt;
	}

	public void setDiscountAmt(float discountAmt) {
		this.discountAmt = discountAmt;
	}

	public int getAppliedCouponId() {
		return appliedCouponId;
	}

	public void setAppliedCouponId(int appliedCouponId) {
		this.appliedCouponId = appliedCouponId;
	}
	
	public String getOrderType() {
		return orderType;
	}

	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}

	public int getDisplayOrderId() {
		return displayOrderId;
	}

	public void setDisplayOrderId(int displayOrderId) {
		this.displayOrderId = displayOrderId;
	}

	public String getFrCode() {
		return frCode;
	}

	public void setFrCode(String frCode) {
		this.frCode = frCode;
	}

	public String getFrComment() {
		return frComment;
	}

	public void setFrComment(String frComment) {
		this.frComment = frComment;
	}

	public String getFrTitle() {
		return frTitle;
	}

	public void setFrTitle(String frTitle) {
		this.frTitle = frTitle;
	}

	public String getDeliveryType() {
		return deliveryType;
	}

	public void setDeliveryType(String deliveryType) {
		this.deliveryType = deliveryType;
	}
	
	public int getDeliveryAddressId() {
		return deliveryAddressId;
	}

	public void setDeliveryAddressId(int deliveryAddressId) {
		this.deliveryAddressId = deliveryAddressId;
	}
	
	public float getDeliveryCharges() {
		return deliveryCharges;
	}

	public void setDeliveryCharges(float deliveryCharges) {
		this.deliveryCharges = deliveryCharges;
	}

	public float getLoyaltiAmtApplied() {
		return loyaltiAmtApplied;
	}

	public void setLoyaltiAmtApplied(float loyaltiAmtApplied) {
		this.loyaltiAmtApplied = loyaltiAmtApplied;
	}

	public int getLoyaltyPointConsumed() {
		return loyaltyPointConsumed;
	}

	public void setLoyaltyPointConsumed(int loyaltyPointConsumed) {
		this.loyaltyPointConsumed = loyaltyPointConsumed;
	}

	public String getFavouriteOrder() {
		return favouriteOrder;
	}

	public void setFavouriteOrder(String favouriteOrder) {
		this.favouriteOrder = favouriteOrder;
	}
	
	public String getFavouriteOrderTag() {
		return favouriteOrderTag;
	}

	public void setFavouriteOrderTag(String favouriteOrderTag) {
		this.favouriteOrderTag = favouriteOrderTag;
	}
	
	public String getPaymentStatus() {
		return paymentStatus;
	}

	public void setPaymentStatus(String paymentStatus) {
		this.paymentStatus = paymentStatus;
	}
	
	public String getPaymentComment() {
		return paymentComment;
	}

	public void setPaymentComment(String paymentComment) {
		this.paymentComment = paymentComment;
	}

	public float getTotalBill(){
		// Sums the five charge fields; for example, totalAmount 20, taxAmount 2, tipAmount 3,
		// deliveryCharges 5 and cardConvCharges 1 give 31.
		float totalBill = totalAmount + taxAmount + tipAmount + deliveryCharges + cardConvCharges ;
		// Takes off the three reductions in one step; with discountAmt 4, loyaltiAmtApplied 2 and
		// adhocDiscount 0, the 31 becomes 25.
		totalBill-= (discountAmt + loyaltiAmtApplied +  adhocDiscount);
		// Credit is subtracted only when the bill is strictly greater than it. With creditApplied
		// 10, the 25 gives 15, while creditApplied of 25 or 30 falls to the else branch and yields
		// 0, so the result is never negative.
		if(totalBill > creditApplied){
			totalBill = totalBill - creditApplied;
			return totalBill;
		}else{
			return 0;
		}
	}
	
	/**
	 * Uses the same charges-minus-reductions sum as getTotalBill, but neither subtracts
	 * creditApplied nor clamps the result. With the figures above it returns 25, and it goes
	 * negative when the reductions exceed the charges.
	 */
	public float getTotalBill4Credit(){
		float totalBill = totalAmount + taxAmount + tipAmount + deliveryCharges + cardConvCharges ;
		totalBill-= (discountAmt + loyaltiAmtApplied +  adhocDiscount);
		return totalBill;
	}


	public String getCustomerFName() {
		return customerFName;
	}

	public void setCustomerFName(String customerFName) {
		this.customerFName = customerFName;
	}

	public String getCustomerLName() {
		return customerLName;
	}

	public void setCustomerLName(String customerLName) {
		this.customerLName = customerLName;
	}

	public String getCardConvChargesDesc(String cardConvDesc, String currencySymbol){
		// A description containing "%" is kept as passed. Any other text is discarded and rebuilt
		// from currencySymbol and the stored cardConvCharges. cardConvDesc must not be null,
		// because contains is called on it.
		if(!cardConvDesc.contains("%")){
			cardConvDesc = currencySymbol + AppUtil.formatNumber(cardConvCharges);
		}
		// The prefix and wording are fixed English text built here, unlike getDelTypeDesc, which
		// reads string resources.
		return "Convenience Fee\n("+cardConvDesc+" convenience fee per transaction)";
	}

	public String getCustomerMobileNumber() {
		return customerMobileNumber;
	}

	public void setCustomerMobileNumber(String customerMobileNumber) {
		this.customerMobileNumber = customerMobileNumber;
	}

	public String getTipInCash() {
		return tipInCash;
	}

	public void setTipInCash(String tipInCash) {
		this.tipInCash = tipInCash;
	}

	public int getLoyaltyPointEarned() {
		return loyaltyPointEarned;
	}

	public void setLoyaltyPointEarned(int loyaltyPointEarned) {
		this.loyaltyPointEarned = loyaltyPointEarned;
	}

	public String getIsAndroidPayPayment() {
		return isAndroidPayPayment;
	}

	public void setIsAndroidPayPayment(String isAndroidPayPayment) {
		this.isAndroidPayPayment = isAndroidPayPayment;
	}

	public boolean isAdhocPayment() {
		return isAdhocPayment;
	}

	public void setAdhocPayment(boolean isAdhocPayment) {
		this.isAdhocPayment = isAdhocPayment;
	}

	public boolean isOrderUpdatedInClosedDeal() {
		return isOrderUpdatedInClosedDeal;
	}

	public void setOrderUpdatedInClosedDeal(boolean isOrderUpdatedInClosedDeal) {
		this.isOrderUpdatedInClosedDeal = isOrderUpdatedInClosedDeal;
	}

	public String getClosedDeal_CouponValMsg() {
		return closedDeal_CouponValMsg;
	}

	public void setClosedDeal_CouponValMsg(String closedDeal_CouponValMsg) {
		this.closedDeal_CouponValMsg = closedDeal_CouponValMsg;
	}

	public String getClosedDeal_DelAddressValMsg() {
		return closedDeal_DelAddressValMsg;
	}

	public void setClosedDeal_DelAddressValMsg(String closedDeal_DelAddressValMsg) {
		this.closedDeal_DelAddressValMsg = closedDeal_DelAddressValMsg;
	}

	public int getViewTypeCount4Deals() {
		return viewTypeCount4Deals;
	}

	public void setViewTypeCount4Deals(int viewTypeCount4Deals) {
		this.viewTypeCount4Deals = viewTypeCount4Deals;
	}

	public int getDineInNumberofGuest() {
		return dineInNumberofGuest;
	}

	public void setDineInNumberofGuest(int dineInNumberofGuest) {
		this.dineInNumberofGuest = dineInNumberofGuest;
	}

	public String getSmsPermission() {
		return smsPermission;
	}

	public void setSmsPermission(String smsPermission) {
		this.smsPermission = smsPermission;
	}

	public String getEmailPermission() {
		return emailPermission;
	}

	public void setEmailPermission(String emailPermission) {
		this.emailPermission = emailPermission;
	}
	
	/**
	 * Compares deliveryType without regard to case. "D" or "d" gives the dining string and "T"
	 * gives the takeaway string. Anything else, including the empty default or null, gives the
	 * home delivery string.
	 */
	public String getDelTypeDesc(Context context){
		if("D".equalsIgnoreCase(getDeliveryType())){
			return context.getResources().getString(R.string.DeliveryType_Dining);
		}else if("T".equalsIgnoreCase(getDeliveryType())){
			return context.getResources().getString(R.string.DeliveryType_Takeaway);
		}else{
			return context.getResources().getString(R.string.DeliveryType_HomeDelivery);
		}
	}

	public float getAdhocDiscount() {
		return adhocDiscount;
	}

	public void setAdhocDiscount(float adhocDiscount) {
		this.adhocDiscount = adhocDiscount;
	}
	


}
