/*
 * Holds one voucher offer, with its restaurant details, prices, texts, expiry date and id and
 * image-name lists, and carries it between screens as a Parcelable, for example into the
 * buy-voucher fragment's arguments. writeToParcel and the Parcel constructor write and read the
 * fields in the same fixed order. CREATOR lets the platform rebuild an instance from a Parcel, and
 * the rest of the class is plain getters and setters.
 */
package com.elvania.and.resto.and.ui;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;

public class VoucherData implements Parcelable{
	
	private int voucherId;
    private int quantity;
    private int soldCount;
    private int restaurantId;
    private String restaurantPhone;
    private float saleValue;
    private float voucherValue;
    private float	currency;
    private String restaurantName;
    private String restaurantAddress;
    private String voucherImgPath;
    private String restImgPath;
    private String voucherDesc;
    private String comment;
    private String notes;
    Date expiryDate;
    ArrayList<Integer> voucherIds;
    ArrayList<String> listVoucherImgNames;

    /**
     * No-argument constructor for building an instance through the setters.
     */
    public VoucherData(){

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding, removing or reordering
     * a field in one but not the other shifts every later value and corrupts the object.
     */
    protected VoucherData(Parcel in) {
        voucherId = in.readInt();
        quantity = in.readInt();
        soldCount = in.readInt();
        restaurantId = in.readInt();
        restaurantPhone = in.readString();
        saleValue = in.readFloat();
        voucherValue = in.readFloat();
        currency = in.readFloat();
        restaurantName = in.readString();
        restaurantAddress = in.readString();
        voucherImgPath = in.readString();
        restImgPath = in.readString();
        voucherDesc = in.readString();
        comment = in.readString();
        notes = in.readString();
        // A null class loader is enough because the lists hold only Integer and String values,
        // which Parcel stores as built-in types; a list written as null reads back as null.
        voucherIds = in.readArrayList(null);
        listVoucherImgNames = in.readArrayList(null);
        // The expiry date goes through Java serialization and is read last to match its write.
        expiryDate = (Date) in.readSerializable();
    }

    /**
     * Used by Parcel and Bundle to rebuild a VoucherData from a parcel; newArray only allocates an
     * empty array of the given size.
     */
    public static final Creator<VoucherData> CREATOR = new Creator<VoucherData>() {
        @Override
        public VoucherData createFromParcel(Parcel in) {
            return new VoucherData(in);
        }

        @Override
        public VoucherData[] newArray(int size) {
            return new VoucherData[size];
        }
    };

    public int getVoucherId() {
        return voucherId;
    }

    public void setVoucherId(int voucherId) {
        this.voucherId = voucherId;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public int getSoldCount() {
        return soldCount;
    }

    public void setSoldCount(int soldCount) {
        this.soldCount = soldCount;
    }

    public int getRestaurantId() {
        return restaurantId;
    }

    public void setRestaurantId(int restaurantId) {
        this.restaurantId = restaurantId;
    }

    public String getRestaurantPhone() {
        return restaurantPhone;
    }

    public void setRestaurantPhone(String restaurantPhone) {
        this.restaurantPhone = restaurantPhone;
    }

    public float getSaleValue() {
        return saleValue;
    }

    public void setSaleValue(float saleValue) {
        this.saleValue = saleValue;
    }

    public float getVoucherValue() {
        return voucherValue;
    }

    public void setVoucherValue(float voucherValue) {
        this.voucherValue = voucherValue;
    }

    public float getCurrency() {
        return currency;
    }

    public void setCurrency(float currency) {
        this.currency = currency;
    }

    public String getRestaurantName() {
        return restaurantName;
    }

    public void setRestaurantName(String restaurantName) {
        this.restaurantName = restaurantName;
    }

    public String getRestaurantAddress() {
        return restaurantAddress;
    }

    public void setRestaurantAddress(String restaurantAddress) {
        this.restaurantAddress = restaurantAddress;
    }

    public String getVoucherImgPath() {
        return voucherImgPath;
    }

    public void setVoucherImgPath(String voucherImgPath) {
        this.voucherImgPath = voucherImgPath;
    }

    public String getRestImgPath() {
        return restImgPath;
    }

    public void setRestImgPath(String restImgPath) {
        this.restImgPath = restImgPath;
    }

    public String getVoucherDesc() {
        return voucherDesc;
    }

    public void setVoucherDesc(String voucherDesc) {
        this.voucherDesc = voucherDesc;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public Date getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(Date expiryDate) {
        this.expiryDate = expiryDate;
    }

    public ArrayList<Integer> getVoucherIds() {
        return voucherIds;
    }

    public void setVoucherIds(ArrayList<Integer> voucherIds) {
        this.voucherIds = voucherIds;
    }

    public ArrayList<String> getListVoucherImgNames() {
        return listVoucherImgNames;
    }

    public void setListVoucherImgNames(ArrayList<String> listVoucherImgNames) {
        this.listVoucherImgNames = listVoucherImgNames;
    }

    @Override
    public int describeContents() {
        // 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is the contract with the Parcel constructor: the four ints, the phone
        // string, the three floats, the seven other strings, the two lists, then the date.
        dest.writeInt(voucherId);
        dest.writeInt(quantity);
        dest.writeInt(soldCount);
        dest.writeInt(restaurantId);
        dest.writeString(restaurantPhone);
        dest.writeFloat(saleValue);
        dest.writeFloat(voucherValue);
        dest.writeFloat(currency);
        dest.writeString(restaurantName);
        dest.writeString(restaurantAddress);
        dest.writeString(voucherImgPath);
        dest.writeString(restImgPath);
        dest.writeString(voucherDesc);
        dest.writeString(comment);
        dest.writeString(notes);
        dest.writeList(voucherIds);
        dest.writeList(listVoucherImgNames);
        dest.writeSerializable(expiryDate);
    }
}
