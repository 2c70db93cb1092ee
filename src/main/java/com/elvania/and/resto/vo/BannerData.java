/*
 * Holds one banner record as plain mutable fields with getters and setters, and moves it between
 * Android components as a Parcel. writeToParcel and the Parcel constructor form a pair: the
 * constructor reads the fields back in exactly the order writeToParcel wrote them. That order is
 * the ints and the float first, then eight strings, six longs and two trailing strings. CREATOR is
 * the entry point Android uses to rebuild instances and arrays from a Parcel, and it hands the
 * work to that constructor.
 */
package com.elvania.and.resto.vo;

import android.os.Parcel;
import android.os.Parcelable;

public class BannerData  implements Parcelable {
	private int appBannerId;
	private int bannerId;
	private int restaurantId;
	private String bannerHeading;
	private String bannerDesc;
	private String bannerImg;
	private String bannerBgColor;
	private String bannerTxtColor;
	private String bannerType;
	/**
	 * startDate, endDate, createdTime, lastModifiedTime, orderDelTime and orderTime are kept as
	 * raw long values and go through the Parcel unchanged as longs.
	 */
	private long startDate;
	private long endDate;
	private long createdTime;
	private long lastModifiedTime;
	private String notificationType;
	private String readStatus;
	private long	orderDelTime;
	private long	orderTime;
	private int textSize;
	private String fontType;
	private String localBannerType;
	private float opacity;

	/**
	 * Leaves every int, long and float at zero and every String at null until the setters run.
	 */
	public BannerData() {
		
	}
	
	public long getOrderTime() {
		return orderTime;
	}

	public void setOrderTime(long orderTime) {
		this.orderTime = orderTime;
	}

	public long getOrderDelTime() {
		return orderDelTime;
	}

	public void setOrderDelTime(long orderDelTime) {
		this.orderDelTime = orderDelTime;
	}

	public String getLocalBannerType() {
		return localBannerType;
	}

	public void setLocalBannerType(String localBannerType) {
		this.localBannerType = localBannerType;
	}

	public int getAppBannerId() {
		return appBannerId;
	}
	public int getTextSize() {
		return textSize;
	}
	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}
	public String getFontType() {
		return fontType;
	}
	public void setFontType(String fontType) {
		this.fontType = fontType;
	}
	public float getOpacity() {
		return opacity;
	}
	public void setOpacity(float opacity) {
		this.opacity = opacity;
	}
	

	public void setAppBannerId(int appBannerId) {
		this.appBannerId = appBannerId;
	}
	

	public int getBannerId() {
		return bannerId;
	}
	public void setBannerId(int bannerId) {
		this.bannerId = bannerId;
	}
	public int getRestaurantId() {
		return restaurantId;
	}
	public void setRestaurantId(int restaurantId) {
		this.restaurantId = restaurantId;
	}
	public String getBannerHeading() {
		return bannerHeading;
	}
	public void setBannerHeading(String bannerHeading) {
		this.bannerHeading = bannerHeading;
	}
	public String getBannerDesc() {
		return bannerDesc;
	}
	public void setBannerDesc(String bannerDesc) {
		this.bannerDesc = bannerDesc;
	}
	public String getBannerImg() {
		return bannerImg;
	}
	public void setBannerImg(String bannerImg) {
		this.bannerImg = bannerImg;
	}
	public String getBannerBgColor() {
		return bannerBgColor;
	}
	public void setBannerBgColor(String bannerBgColor) {
		this.bannerBgColor = bannerBgColor;
	}
	public String getBannerTxtColor() {
		return bannerTxtColor;
	}
	public void setBannerTxtColor(String bannerTxtColor) {
		this.bannerTxtColor = bannerTxtColor;
	}

	public String getBannerType() {
		return bannerType;
	}

	public void setBannerType(String bannerType) {
		this.bannerType = bannerType;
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
	public long getCreatedTime() {
		return createdTime;
	}
	public void setCreatedTime(long createdTime) {
		this.createdTime = createdTime;
	}
	
	public long getLastModifiedTime() {
		return lastModifiedTime;
	}

	public void setLastModifiedTime(long lastModifiedTime) {
		this.lastModifiedTime = lastModifiedTime;
	}
	
	public String getNotificationType() {
		return notificationType;
	}

	public void setNotificationType(String notificationType) {
		this.notificationType = notificationType;
	}
	
	public String getReadStatus() {
		return readStatus;
	}

	public void setReadStatus(String readStatus) {
		this.readStatus = readStatus;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(appBannerId);
		dest.writeInt(bannerId);
		dest.writeInt(restaurantId);
		dest.writeInt(textSize);
		dest.writeFloat(opacity);
		dest.writeString(bannerHeading);
		dest.writeString(bannerDesc);
		dest.writeString(bannerImg);
		dest.writeString(bannerBgColor);
		dest.writeString(bannerTxtColor);
		dest.writeString(bannerType);
		dest.writeString(fontType);
		dest.writeString(localBannerType);
		dest.writeLong(startDate);
		dest.writeLong(endDate);
		dest.writeLong(createdTime);
		dest.writeLong(lastModifiedTime);
		dest.writeLong(orderDelTime);
		dest.writeLong(orderTime);
		
		// notificationType and readStatus are written last, after the longs, so the constructor
		// must read them last too.
		dest.writeString(notificationType);
		dest.writeString(readStatus);
	}
	
	/**
	 * Android looks up this public static CREATOR field by name when unparcelling, so it must keep
	 * this name and these modifiers.
	 */
	public static final Creator<BannerData> CREATOR = new Creator<BannerData>() {
		@Override
		public BannerData[] newArray(int size) {
			return new BannerData[size];
		}

		@Override
		public BannerData createFromParcel(Parcel source) {
			return new BannerData(source);
		}
	};
	
	/**
	 * Reads each value with the same type and in the same order writeToParcel used; a null string
	 * written there comes back as null.
	 */
	public BannerData(Parcel source) {
		this.appBannerId = source.readInt();
		this.bannerId = source.readInt();
		this.restaurantId = source.readInt();
		this.textSize = source.readInt();
		this.opacity = source.readFloat();
		
		this.bannerHeading = source.readString();
		this.bannerDesc = source.readString();
		this.bannerImg = source.readString();
		this.bannerBgColor = source.readString();
		this.bannerTxtColor = source.readString();
		this.bannerType = source.readString();
		this.fontType = source.readString();
		this.localBannerType = source.readString();
		
		// The six longs are read in write order: startDate, endDate, createdTime,
		// lastModifiedTime, orderDelTime, then orderTime.
		this.startDate = source.readLong();
		this.endDate = source.readLong();
		this.createdTime = source.readLong();
		this.lastModifiedTime = source.readLong();
		this.orderDelTime = source.readLong();
		this.orderTime = source.readLong();
		
		this.notificationType = source.readString();
		this.readStatus = source.readString();
		
	}
}
