/*
 * A plain holder in which each getter and setter passes its value through unchanged. All ids are
 * ints that read 0 until set, and nothing checks that the calendar, category, menu or restaurant
 * ids refer to existing rows.
 */
package com.elvania.and.resto.vo;

/**
 * Links a menu calendar to a menu category and menu item of a restaurant (CAL_CAT_ASSOCIATION row).
 */
public class CalCatAssociationData {

	/**
	 * appAssociationId and associationId are two separate ids for the same link. This class stores
	 * both and relates them in no way.
	 */
	private int appAssociationId;
	private int associationId;
	private int calendarId;
	private int categoryId;
	private int menuId;
	private int restaurantId;
	/**
	 * This is kept as a long and passed through unchanged, and its unit is decided by the code
	 * that sets it.
	 */
	private long lastModifiedTime;

	public int getAppAssociationId() {
		return appAssociationId;
	}
	public void setAppAssociationId(int appAssociationId) {
		this.appAssociationId = appAssociationId;
	}
	public int getAssociationId() {
		return associationId;
	}
	public void setAssociationId(int associationId) {
		this.associationId = associationId;
	}
	public int getCalendarId() {
		return calendarId;
	}
	public void setCalendarId(int calendarId) {
		this.calendarId = calendarId;
	}
	public int getCategoryId() {
		return categoryId;
	}
	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}
	public int getMenuId() {
		return menuId;
	}
	public void setMenuId(int menuId) {
		this.menuId = menuId;
	}
	public int getRestaurantId() {
		return restaurantId;
	}
	public void setRestaurantId(int restaurantId) {
		this.restaurantId = restaurantId;
	}
	public long getLastModifiedTime() {
		return lastModifiedTime;
	}
	public void setLastModifiedTime(long lastModifiedTime) {
		this.lastModifiedTime = lastModifiedTime;
	}
}
