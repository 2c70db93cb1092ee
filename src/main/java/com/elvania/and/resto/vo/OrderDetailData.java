/*
 * Holds one ordered menu line: item name, quantity, price, loyalty amount, notes, a closed-deal
 * flag and its list of OrderDetailOptionData. It implements Parcelable so Android can pass it
 * between components. writeToParcel and the Parcel constructor must handle the fields in exactly
 * the same order, because a Parcel is read back by position. CREATOR is the hook the platform
 * calls to rebuild an instance from a parcel.
 */
package com.elvania.and.resto.vo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class OrderDetailData implements Parcelable {

	String itemName;

	int appOrderDetailId;
	int orderDetailId;
	int orderId;
	int menuId;
	float menuQuantity;
	float price;
	float loyaltiAmtApplied;
	String priceLabel;
	String orderNotes = "";
	/**
	 * Flag string that defaults to "N"; orderNotes likewise defaults to empty text, while itemName
	 * and priceLabel start as null.
	 */
	String closedDealMenu = "N";

	/**
	 * Stays null until it is set; a null list is written by writeList and read back by
	 * readArrayList as null.
	 */
	ArrayList<OrderDetailOptionData> listOptions;

	public ArrayList<OrderDetailOptionData> getListOptions() {
		return listOptions;
	}

	public void setListOptions(ArrayList<OrderDetailOptionData> listOptions) {
		this.listOptions = listOptions;
	}
	
	public int getAppOrderDetailId() {
		return appOrderDetailId;
	}

	public void setAppOrderDetailId(int appOrderDetailId) {
		this.appOrderDetailId = appOrderDetailId;
	}

	public int getOrderDetailId() {
		return orderDetailId;
	}

	public void setOrderDetailId(int orderDetailId) {
		this.orderDetailId = orderDetailId;
	}

	public int getOrderId() {
		return orderId;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	public int getMenuId() {
		return menuId;
	}

	public void setMenuId(int menuId) {
		this.menuId = menuId;
	}

	public float getMenuQuantity() {
		return menuQuantity;
	}

	public void setMenuQuantity(float menuQuantity) {
		this.menuQuantity = menuQuantity;
	}

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}
	

	public String getPriceLabel() {
		return priceLabel;
	}

	public void setPriceLabel(String priceLabel) {
		this.priceLabel = priceLabel;
	}

	public float getLoyaltiAmtApplied() {
		return loyaltiAmtApplied;
	}

	public void setLoyaltiAmtApplied(float loyaltiAmtApplied) {
		this.loyaltiAmtApplied = loyaltiAmtApplied;
	}	
	
	public String getOrderNotes() {
		return orderNotes;
	}

	public void setOrderNotes(String orderNotes) {
		this.orderNotes = orderNotes;
	}
	
	public String getClosedDealMenu() {
		return closedDealMenu;
	}

	public void setClosedDealMenu(String closedDealMenu) {
		this.closedDealMenu = closedDealMenu;
	}

	public OrderDetailData() {
        super();
    }

    /**
     * Reads fields in the order writeToParcel writes them. A new field must go at the same
     * position in both methods, or every later read gets the wrong value.
     */
    protected OrderDetailData(Parcel in) {
		itemName = in.readString();
		appOrderDetailId = in.readInt();
		orderDetailId = in.readInt();
		orderId = in.readInt();
		menuId = in.readInt();
		menuQuantity = in.readFloat();
		price = in.readFloat();
		loyaltiAmtApplied = in.readFloat();
		priceLabel = in.readString();
		orderNotes = in.readString();
		closedDealMenu = in.readString();
		// The class loader lets the parcel rebuild the OrderDetailOptionData elements that
		// writeList stored as Parcelables.
		listOptions = in.readArrayList(getClass().getClassLoader());
    }

	@Override
	public int describeContents() {
		// Returns zero because the parcel carries no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(itemName);
		dest.writeInt(appOrderDetailId);
		dest.writeInt(orderDetailId);
		dest.writeInt(orderId);
		dest.writeInt(menuId);
		dest.writeFloat(menuQuantity);
		dest.writeFloat(price);
		dest.writeFloat(loyaltiAmtApplied);
		dest.writeString(priceLabel);
		dest.writeString(orderNotes);
		dest.writeString(closedDealMenu);
		dest.writeList(listOptions);
	}

	public static final Parcelable.Creator<OrderDetailData> CREATOR = new Parcelable.Creator<OrderDetailData>() {
		public OrderDetailData createFromParcel(Parcel in) {
			return new OrderDetailData(in);
		}

		public OrderDetailData[] newArray(int size) {
			return new OrderDetailData[size];
		}
	};

}
