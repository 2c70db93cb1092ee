/*
 * Describes one recharge option a restaurant offers for gift cards: its label text, the recharge
 * and sale amounts, and start and end dates held as long values. It is Parcelable. writeToParcel
 * writes the seven fields in declaration order, and the protected constructor, reached through
 * CREATOR, reads them back in that same order.
 */
package com.elvania.and.resto.vo;

import android.os.Parcel;
import android.os.Parcelable;

public class GiftCardRechargeOptionData implements Parcelable {
	private int rechargeOptionId;
	private int restaurantId;
	private String text;
	private float rechargeAmount;
	private float saleAmount;	
	private long startDate;	
	private long endDate;
	
	public GiftCardRechargeOptionData(){
		
	}
	/**
	 * Parcelling part
	 */
	protected GiftCardRechargeOptionData(Parcel in){
		// The order must match writeToParcel exactly, since Parcel reads by position. For example,
		// reading restaurantId before rechargeOptionId would silently swap the two ids.
		this.rechargeOptionId = in.readInt();
		this.restaurantId = in.readInt();
		this.text = in.readString();
		this.rechargeAmount = in.readFloat();
		this.saleAmount = in.readFloat();
		this.startDate = in.readLong();
		this.endDate = in.readLong();
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.rechargeOptionId);
		dest.writeInt(this.restaurantId);
		dest.writeString(this.text);
		dest.writeFloat(this.rechargeAmount);
		dest.writeFloat(this.saleAmount);		
		// Written as raw longs, so the dates keep whatever unit the setters received.
		dest.writeLong(this.startDate);
		dest.writeLong(this.endDate);		
	}

	/**
	 * Must stay public static and named CREATOR for Android to unparcel this type.
	 */
	public static final Parcelable.Creator<GiftCardRechargeOptionData> CREATOR = new Parcelable.Creator<GiftCardRechargeOptionData>() {
	    public GiftCardRechargeOptionData createFromParcel(Parcel in) {
	        return new GiftCardRechargeOptionData(in); 
	    }
	 
	    public GiftCardRechargeOptionData[] newArray(int size) {
	        return new GiftCardRechargeOptionData[size];
	    }
	};
	
	public long getEndDate() {
		return endDate;
	}

	public void setEndDate(long endDate) {
		this.endDate = endDate;
	}

	public float getRechargeAmount() {
		return rechargeAmount;
	}

	public void setRechargeAmount(float rechargeAmount) {
		this.rechargeAmount = rechargeAmount;
	}

	public int getRechargeOptionId() {
		return rechargeOptionId;
	}
	public void setRechargeOptionId(int rechargeOptionId) {
		this.rechargeOptionId = rechargeOptionId;
	}
	public int getRestaurantId() {
		return restaurantId;
	}
	public void setRestaurantId(int restaurantId) {
		this.restaurantId = restaurantId;
	}

	public float getSaleAmount() {
		return saleAmount;
	}

	public void setSaleAmount(float saleAmount) {
		this.saleAmount = saleAmount;
	}

	public long getStartDate() {
		return startDate;
	}

	public void setStartDate(long startDate) {
		this.startDate = startDate;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

}
