/*
 * Holds one gift card offer for a restaurant and lets Android pass it between components as a
 * Parcelable. The offer covers amounts, usage count, type, descriptions and a list of card ids.
 * writeToParcel flattens the fields in a fixed order. CREATOR rebuilds an instance through the
 * protected Parcel constructor, which must read the same fields in that same order.
 */
package com.elvania.and.resto.vo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;

public class GCData implements Parcelable {
	/**
	 * Package-private, as is expiryDate, so classes in this package can set these two without the
	 * setters.
	 */
	ArrayList<Integer> listGiftCardIDs;
	private int restaurantId;
	private String restaurantName;
	private int remainingUsage;
	private float giftCardAmount;
	private float giftCardSaleAmount;	
	private String description;	
	Date expiryDate;
	private String giftCardType;
	private String phyCoupundescription;
	public GCData(){
		
	}
	/**
	 * Parcelling part
	 */
	protected GCData(Parcel in){
	    // Reads the fields in exactly the order writeToParcel writes them. Parcel values carry no
	    // names, so swapping two lines, or adding a field to only one side, shifts every later
	    // value.
	    this.restaurantId = in.readInt();
	    this.restaurantName = in.readString();
	    this.remainingUsage = in.readInt();
	    this.giftCardAmount = in.readFloat();
	    this.giftCardSaleAmount = in.readFloat();
	    this.description = in.readString();
	    this.giftCardType = in.readString();
	    this.phyCoupundescription = in.readString();
	    // A null class loader works here because the list holds only Integer boxes, which the
	    // framework loader can resolve. A list written as null comes back as null.
	    this.listGiftCardIDs = in.readArrayList(null);
	}

	/**
	 * Zero means the parcel carries no file descriptors.
	 */
	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.restaurantId);
		dest.writeString(this.restaurantName);
		dest.writeInt(this.remainingUsage);
		dest.writeFloat(this.giftCardAmount);
		dest.writeFloat(this.giftCardSaleAmount);
		dest.writeString(this.description);
		dest.writeString(this.giftCardType);
		dest.writeString(this.phyCoupundescription);
		// Written last, so the constructor must read it last too.
		dest.writeList(this.listGiftCardIDs);
	}

	/**
	 * Android finds this field by reflection under the exact name CREATOR. newArray lets it build
	 * typed arrays of the class.
	 */
	public static final Parcelable.Creator<GCData> CREATOR = new Parcelable.Creator<GCData>() {
	    public GCData createFromParcel(Parcel in) {
	        return new GCData(in); 
	    }
	 
	    public GCData[] newArray(int size) {
	        return new GCData[size];
	    }
	};
	
	public ArrayList<Integer> getListGiftCardIDs() {
		return listGiftCardIDs;
	}
	public void setListGiftCardIDs(ArrayList<Integer> listGiftCardIDs) {
		this.listGiftCardIDs = listGiftCardIDs;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public Date getExpiryDate() {
		return expiryDate;
	}
	public void setExpiryDate(Date expiryDate) {
		this.expiryDate = expiryDate;
	}
	public float getGiftCardAmount() {
		return giftCardAmount;
	}
	public void setGiftCardAmount(float giftCardAmount) {
		this.giftCardAmount = giftCardAmount;
	}
	public float getGiftCardSaleAmount() {
		return giftCardSaleAmount;
	}
	public void setGiftCardSaleAmount(float giftCardSaleAmount) {
		this.giftCardSaleAmount = giftCardSaleAmount;
	}
	
	public String getGiftCardType() {
		return giftCardType;
	}
	public void setGiftCardType(String giftCardType) {
		this.giftCardType = giftCardType;
	}
	public int getRemainingUsage() {
		return remainingUsage;
	}
	public void setRemainingUsage(int remainingUsage) {
		this.remainingUsage = remainingUsage;
	}
	public int getRestaurantId() {
		return restaurantId;
	}
	public void setRestaurantId(int restaurantId) {
		this.restaurantId = restaurantId;
	}
	public String getRestaurantName() {
		return restaurantName;
	}
	public void setRestaurantName(String restaurantName) {
		this.restaurantName = restaurantName;
	}
	public String getPhyCoupundescription() {
		return phyCoupundescription;
	}
	public void setPhyCoupundescription(String phyCoupundescription) {
		this.phyCoupundescription = phyCoupundescription;
	}	
}
