/*
 * Holds one option on an order line, such as its id, name, price, description and selected state,
 * plus an optional list of booleans for dish option selections. It is Parcelable so that lists of
 * these can travel inside OrderDetailData, and cloneObj gives a field-by-field copy. The parcel
 * carries only the eight scalar fields; listDishOptionSelection is not written, so an instance
 * rebuilt from a parcel has it null.
 */
package com.elvania.and.resto.vo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collections;

public class OrderDetailOptionData implements Parcelable, Cloneable{
	
	int appOrderDetailOptionId;
	int orderDetailOptionId;
	int orderDetailId;
	int menuOptionId;
	String menuOption;
	float price;
	String menuOptionDesc;
	boolean isSelected;
	/**
	 * Null unless the full constructor receives a positive selectionCount or the setter assigns a
	 * list.
	 */
	ArrayList<Boolean> listDishOptionSelection = null;
	
	public ArrayList<Boolean> getListDishOptionSelection() {
		return listDishOptionSelection;
	}
	public void setListDishOptionSelection(
			ArrayList<Boolean> listDishOptionSelection) {
		this.listDishOptionSelection = listDishOptionSelection;
	}

	public int getAppOrderDetailOptionId() {
		return appOrderDetailOptionId;
	}
	public void setAppOrderDetailOptionId(int appOrderDetailOptionId) {
		this.appOrderDetailOptionId = appOrderDetailOptionId;
	}
	public int getOrderDetailOptionId() {
		return orderDetailOptionId;
	}
	public void setOrderDetailOptionId(int orderDetailOptionId) {
		this.orderDetailOptionId = orderDetailOptionId;
	}
	public int getOrderDetailId() {
		return orderDetailId;
	}
	public void setOrderDetailId(int orderDetailId) {
		this.orderDetailId = orderDetailId;
	}
	public int getMenuOptionId() {
		return menuOptionId;
	}
	public void setMenuOptionId(int menuOptionId) {
		this.menuOptionId = menuOptionId;
	}
	public String getMenuOption() {
		return menuOption;
	}
	public void setMenuOption(String menuOption) {
		this.menuOption = menuOption;
	}
	public String getMenuOptionDesc() {
		return menuOptionDesc;
	}
	public void setMenuOptionDesc(String menuOptionDesc) {
		this.menuOptionDesc = menuOptionDesc;
	}
	public float getPrice() {
		return price;
	}
	public void setPrice(float price) {
		this.price = price;
	}
	
	public boolean isSelected() {
		return isSelected;
	}
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	
	public OrderDetailOptionData(int appOrderDetailOptionId,
			int orderDetailOptionId, int orderDetailId, int menuOptionId,
			String menuOption, float price, String menuOptionDesc, String optionGroupName,
			boolean isSelected, int selectionCount) {
		super();
		this.appOrderDetailOptionId = appOrderDetailOptionId;
		this.orderDetailOptionId = orderDetailOptionId;
		this.orderDetailId = orderDetailId;
		this.menuOptionId = menuOptionId;
		this.menuOption = menuOption;
		this.price = price;
		this.menuOptionDesc = menuOptionDesc;
		this.isSelected = isSelected;
		// A count of 0 or less leaves the list null. A count of 3, for example, gives a modifiable
		// list [false, false, false], copied out of the fixed-size nCopies view so that its
		// entries can later be set.
		if(selectionCount > 0) {
			listDishOptionSelection = new ArrayList<Boolean>(Collections.nCopies(selectionCount, false));
		}
	}
	
	/**
	 * Leaves the strings null, the numbers zero, isSelected false and the selection list null.
	 */
	public OrderDetailOptionData() {	
	}
	
	/**
	 * Must read in the same order as writeToParcel. isSelected comes back from a single byte, and
	 * any nonzero value counts as true.
	 */
	protected OrderDetailOptionData(Parcel in) {
        appOrderDetailOptionId = in.readInt();
		orderDetailOptionId = in.readInt();
        orderDetailId = in.readInt();
        menuOptionId = in.readInt();
        menuOption = in.readString();
        price = in.readFloat();
        menuOptionDesc = in.readString();
        isSelected = in.readByte() != 0;
    }
    
	public static final Creator<OrderDetailOptionData> CREATOR = new Creator<OrderDetailOptionData>() {
		@Override
		public OrderDetailOptionData createFromParcel(Parcel in) {
			return new OrderDetailOptionData(in);
		}

		@Override
		public OrderDetailOptionData[] newArray(int size) {
			return new OrderDetailOptionData[size];
		}
    };
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(appOrderDetailOptionId);
		dest.writeInt(orderDetailOptionId);
		dest.writeInt(orderDetailId);
		dest.writeInt(menuOptionId);
		dest.writeString(menuOption);
		dest.writeFloat(price);
		dest.writeString(menuOptionDesc);
		// Writes the boolean as a single byte, 1 for true and 0 for false.
		dest.writeByte((byte) (isSelected ? 1 : 0));
	}

	/**
	 * Object.clone copies fields one by one, so the copy shares the same listDishOptionSelection
	 * list object as the original; a change made to that list through either one shows in both.
	 */
	public OrderDetailOptionData cloneObj () {
		OrderDetailOptionData obj = null;
		try {
			obj = (OrderDetailOptionData)clone();
		} catch (CloneNotSupportedException e) {
			// Object.clone throws this only for classes that do not implement Cloneable, and this
			// class does, so in practice this branch does not run and the method does not return
			// null.
			e.printStackTrace();
		}
		return obj;
	}
}
