/*
 * Holds one coupon with its discount rules, usage limits and validity range, and builds a readable
 * description of the offer for display. getCouponDesc(String) picks leading text from couponType
 * and the discount fields, then appends a minimum-order clause when discountTotalAmt is positive.
 * Instances travel between Android components as a Parcel. writeToParcel writes the fields in a
 * fixed order, and the protected Parcel constructor, reached through CREATOR, reads them back in
 * that same order.
 */
package com.elvania.and.resto.vo;

import android.os.Parcel;
import android.os.Parcelable;

import com.elvania.common.util.AppUtil;

public class CouponData  implements Parcelable {
	private int couponId;
	private int restoId;
	private String couponCode;
	private String couponDesc;
	private String couponType;
	private int buy1MenuId;
	private int get1MenuId;
	private float discountAmtNum;
	private String discountAmtNumType;
	private float discountTotalAmt;
	private long startDate;
	private long endDate;
	private int allowedNoOfUsagePerson;
	private int totalAllowedNoOfUsage;
	private String usageType;
	private String status;
	/**
	 * remainningUsage is stored as given; nothing in this class decrements it or checks it against
	 * totalAllowedNoOfUsage or allowedNoOfUsagePerson.
	 */
	private int remainningUsage;
	private String nonMonetoryCoupon;
	private float maxAllowedDisc;

	private int masterCouponLinkId;
	private String restaurantName;
	private boolean isDealMenu;
	private String dealDescription;
	
	public CouponData() {
		
	}
	
	public String getCouponDesc() {
		return couponDesc;
	}
	public void setCouponDesc(String couponDesc) {
		this.couponDesc = couponDesc;
	}
	public String getCouponCode() {
		return couponCode;
	}
	public void setCouponCode(String couponCode) {
		this.couponCode = couponCode;
	}
	public int getCouponId() {
		return couponId;
	}
	public void setCouponId(int couponId) {
		this.couponId = couponId;
	}
	public int getRestoId() {
		return restoId;
	}
	public void setRestoId(int restoId) {
		this.restoId = restoId;
	}
	public float getDiscountAmtNum() {
		return discountAmtNum;
	}
	public void setDiscountAmtNum(float discountAmtNum) {
		this.discountAmtNum = discountAmtNum;
	}
	public String getDiscountAmtNumType() {
		return discountAmtNumType;
	}
	public void setDiscountAmtNumType(String discountAmtNumType) {
		this.discountAmtNumType = discountAmtNumType;
	}
	public float getDiscountTotalAmt() {
		return discountTotalAmt;
	}
	public void setDiscountTotalAmt(float discountTotalAmt) {
		this.discountTotalAmt = discountTotalAmt;
	}
	public long getStartDate() {
		return startDate;
	}
	public void setStartDate(long startDate) {
		this.startDate = startDate;
	}
	public long getEndDate() {
		return endDate;
	}
	public void setEndDate(long endDate) {
		this.endDate = endDate;
	}
	public int getAllowedNoOfUsagePerson() {
		return allowedNoOfUsagePerson;
	}
	public void setAllowedNoOfUsagePerson(int allowedNoOfUsagePerson) {
		this.allowedNoOfUsagePerson = allowedNoOfUsagePerson;
	}
	public int getTotalAllowedNoOfUsage() {
		return totalAllowedNoOfUsage;
	}
	public void setTotalAllowedNoOfUsage(int totalAllowedNoOfUsage) {
		this.totalAllowedNoOfUsage = totalAllowedNoOfUsage;
	}
	public String getUsageType() {
		return usageType;
	}
	public void setUsageType(String usageType) {
		this.usageType = usageType;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public int getRemainningUsage() {
		return remainningUsage;
	}
	public void setRemainningUsage(int remainningUsage) {
		this.remainningUsage = remainningUsage;
	}
	public String getNonMonetoryCoupon() {
		return nonMonetoryCoupon;
	}
	public void setNonMonetoryCoupon(String nonMonetoryCoupon) {
		this.nonMonetoryCoupon = nonMonetoryCoupon;
	}
	public float getMaxAllowedDisc() {
		return maxAllowedDisc;
	}
	public void setMaxAllowedDisc(float maxAllowedDisc) {
		this.maxAllowedDisc = maxAllowedDisc;
	}
	public int getMasterCouponLinkId() {
		return masterCouponLinkId;
	}
	public void setMasterCouponLinkId(int masterCouponLinkId) {
		this.masterCouponLinkId = masterCouponLinkId;
	}
	public String getRestaurantName() {
		return restaurantName;
	}
	public void setRestaurantName(String restaurantName) {
		this.restaurantName = restaurantName;
	}
	public boolean isDealMenu() {
		return isDealMenu;
	}
	public void setDealMenu(boolean isDealMenu) {
		this.isDealMenu = isDealMenu;
	}
	public String getDealDescription() {
		return dealDescription;
	}
	public void setDealDescription(String dealDescription) {
		this.dealDescription = dealDescription;
	}
	/**
	 * Chooses the leading text by couponType, compared without case: "FD" gives "Get free
	 * delivery", "BG" gives nothing, and any other value, null included, gives "Get " plus either
	 * a formatted discount or the nonMonetoryCoupon text. A positive discount is prefixed with
	 * currency when its type is "A" and followed by "%" when its type is "P"; these two checks are
	 * case-sensitive. For example, type "P", amount 10, discountTotalAmt 50 and currency "$" give
	 * "Get " + formatted 10 + "% off on minimum of $ " + formatted 50 + " total".
	 */
	public String getCouponDesc(String currency) {
			StringBuffer sb = new StringBuffer();
			
			if("FD".equalsIgnoreCase(couponType)) {
				sb.append("Get free delivery");
			} else if("BG".equalsIgnoreCase(couponType)){
				// buy-get coupons have no leading text
			}else{
				sb.append("Get ");
				// A discount of zero or less falls through to the non-monetary text, which is
				// appended as is; StringBuffer writes "null" when it is unset.
				if(this.getDiscountAmtNum() > 0) {
					if(this.getDiscountAmtNumType().equals("A")) {
						sb.append(currency).append(" ");
					}
					sb.append(AppUtil.formatNumber(this.getDiscountAmtNum()));
					if(this.getDiscountAmtNumType().equals("P")) {
						sb.append("%");
					}
					sb.append(" off");
				} else {
					sb.append(this.getNonMonetoryCoupon());
				}
			}
			
			// The minimum-order clause is added for every coupon type. A "BG" coupon with a
			// positive discountTotalAmt returns only this clause, starting with a space, and one
			// with zero returns an empty string.
			if(this.getDiscountTotalAmt() > 0) {
				sb.append(" on minimum of ").append(currency).append(" ").append(AppUtil.formatNumber(this.getDiscountTotalAmt()));
				sb.append(" total");
			}
			
			return sb.toString();
	}
	public String getCouponType() {
		return couponType;
	}
	public void setCouponType(String couponType) {
		this.couponType = couponType;
	}
	public int getBuy1MenuId() {
		return buy1MenuId;
	}
	public void setBuy1MenuId(int buy1MenuId) {
		this.buy1MenuId = buy1MenuId;
	}
	public int getGet1MenuId() {
		return get1MenuId;
	}
	public void setGet1MenuId(int get1MenuId) {
		this.get1MenuId = get1MenuId;
	}
	@Override
	public int describeContents() {
		// Returns 0 since only primitives and strings are parcelled.
		return 0;
	}

	/**
	 * The parcel carries every field, including couponType, buy1MenuId, get1MenuId, isDealMenu
	 * and dealDescription, so getCouponDesc(String) gives the same text after unparcelling.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(couponId);
		dest.writeInt(restoId);
		dest.writeFloat(discountAmtNum);
		dest.writeString(discountAmtNumType);
		dest.writeFloat(discountTotalAmt);
		dest.writeLong(startDate);
		dest.writeLong(endDate);
		dest.writeInt(allowedNoOfUsagePerson);
		dest.writeInt(totalAllowedNoOfUsage);
		dest.writeString(usageType);
		dest.writeString(status);
		dest.writeInt(remainningUsage);
		dest.writeString(couponCode);
		dest.writeString(couponDesc);
		dest.writeString(nonMonetoryCoupon);
		dest.writeFloat(maxAllowedDisc);
		dest.writeInt(masterCouponLinkId);
		dest.writeString(restaurantName);
		dest.writeString(couponType);
		dest.writeInt(buy1MenuId);
		dest.writeInt(get1MenuId);
		// The boolean is written as an int, 1 for true and 0 for false; the constructor turns any
		// non-zero int back into true.
		dest.writeInt(isDealMenu ? 1 : 0);
		dest.writeString(dealDescription);
	}
	
	/**
	 * Android finds this public static field by name when unparcelling a CouponData or an array of
	 * them.
	 */
	public static final Creator<CouponData> CREATOR = new Creator<CouponData>() {
		@Override
		public CouponData[] newArray(int size) {
			return new CouponData[size];
		}

		@Override
		public CouponData createFromParcel(Parcel source) {
			return new CouponData(source);
		}
	};
	
	/**
	 * Mirrors writeToParcel read for read; inserting, removing or reordering a value on only one
	 * side shifts every later read. It is protected, so code outside the package and its
	 * subclasses creates instances from a Parcel through CREATOR.
	 */
	protected CouponData(Parcel source) {
		this.couponId = source.readInt();
		this.restoId = source.readInt();
		this.discountAmtNum = source.readFloat();
		this.discountAmtNumType = source.readString();
		this.discountTotalAmt = source.readFloat();
		this.startDate = source.readLong();
		this.endDate = source.readLong();
		this.allowedNoOfUsagePerson = source.readInt();
		this.totalAllowedNoOfUsage = source.readInt();
		this.usageType = source.readString();
		this.status = source.readString();
		this.remainningUsage = source.readInt();
		this.couponCode = source.readString();
		this.couponDesc = source.readString();
		this.nonMonetoryCoupon = source.readString();
		this.maxAllowedDisc = source.readFloat();
		this.masterCouponLinkId = source.readInt();
		this.restaurantName = source.readString();
		this.couponType = source.readString();
		this.buy1MenuId = source.readInt();
		this.get1MenuId = source.readInt();
		this.isDealMenu = source.readInt() != 0;
		this.dealDescription = source.readString();
	}
}
