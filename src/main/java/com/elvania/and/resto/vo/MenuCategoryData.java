/*
 * Holds one menu category of a restaurant: its descriptions, display order, up to three named
 * price labels, image, type and closing-deal limits. Most members are plain getters and setters.
 * getShowInMenuList alone adds logic, turning a blank stored value into "Y". singleSelectDeal
 * starts as "N", so both flags read as Y/N strings even when never set.
 */
package com.elvania.and.resto.vo;

import com.elvania.and.common.util.AndroidAppUtil;

public class MenuCategoryData {
	private int categoryId;
	private int restoId;
	private String shortDesc;
	private String longDesc;
	/**
	 * An ordering value only; nothing here sorts by it.
	 */
	private int sequence;
	/**
	 * Three numbered label slots, each a name with a matching description. MenuItemData carries
	 * the same numbered label names next to its price1 to price3.
	 */
	private String priceLbl1Name;
	private String priceLbl2Name;
	private String priceLbl3Name;
	private String priceLbl1Desc;
	private String priceLbl2Desc;
	private String priceLbl3Desc;
	private String imageFile;
	private String categoryType;
	private long lastModifiedTime;
	
	private String usageType;
	
	private String showInMenuList;
	/**
	 * Starts at "N", so a category whose flag is never set reads as not single-select. Unlike
	 * showInMenuList, an explicit null set later is returned as null.
	 */
	private String singleSelectDeal = "N" ;
	
	/**
	 * The display limit is an int count, while the order limit is a float and may hold a
	 * fractional value like 12.5.
	 */
	private int closingDealDisplayLimit;
	private float closingDealOrderLimit;
	
	
	public int getCategoryId() {
		return categoryId;
	}
	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}
	public int getRestoId() {
		return restoId;
	}
	public void setRestoId(int restoId) {
		this.restoId = restoId;
	}
	public String getShortDesc() {
		return shortDesc;
	}
	public void setShortDesc(String shortDesc) {
		this.shortDesc = shortDesc;
	}
	public String getLongDesc() {
		return longDesc;
	}
	public void setLongDesc(String longDesc) {
		this.longDesc = longDesc;
	}
	public int getSequence() {
		return sequence;
	}
	public void setSequence(int sequence) {
		this.sequence = sequence;
	}
	public String getPriceLbl1Name() {
		return priceLbl1Name;
	}
	public void setPriceLbl1Name(String priceLbl1Name) {
		this.priceLbl1Name = priceLbl1Name;
	}
	public String getPriceLbl2Name() {
		return priceLbl2Name;
	}
	public void setPriceLbl2Name(String priceLbl2Name) {
		this.priceLbl2Name = priceLbl2Name;
	}
	public String getPriceLbl3Name() {
		return priceLbl3Name;
	}
	public void setPriceLbl3Name(String priceLbl3Name) {
		this.priceLbl3Name = priceLbl3Name;
	}
	public String getPriceLbl1Desc() {
		return priceLbl1Desc;
	}
	public void setPriceLbl1Desc(String priceLbl1Desc) {
		this.priceLbl1Desc = priceLbl1Desc;
	}
	public String getPriceLbl2Desc() {
		return priceLbl2Desc;
	}
	public void setPriceLbl2Desc(String priceLbl2Desc) {
		this.priceLbl2Desc = priceLbl2Desc;
	}
	public String getPriceLbl3Desc() {
		return priceLbl3Desc;
	}
	public void setPriceLbl3Desc(String priceLbl3Desc) {
		this.priceLbl3Desc = priceLbl3Desc;
	}
	public String getImageFile() {
		return imageFile;
	}
	public void setImageFile(String imageFile) {
		this.imageFile = imageFile;
	}
	public String getCategoryType() {
		return categoryType;
	}
	public void setCategoryType(String categoryType) {
		this.categoryType = categoryType;
	}
	public long getLastModifiedTime() {
		return lastModifiedTime;
	}
	public void setLastModifiedTime(long lastModifiedTime) {
		this.lastModifiedTime = lastModifiedTime;
	}
	
	public int getClosingDealDisplayLimit() {
		return closingDealDisplayLimit;
	}
	public void setClosingDealDisplayLimit(int closingDealDisplayLimit) {
		this.closingDealDisplayLimit = closingDealDisplayLimit;
	}
	public float getClosingDealOrderLimit() {
		return closingDealOrderLimit;
	}
	public void setClosingDealOrderLimit(float closingDealOrderLimit) {
		this.closingDealOrderLimit = closingDealOrderLimit;
	}
	public String getShowInMenuList() {
		// When AndroidAppUtil.isBlank reports the stored value blank, callers get "Y", so a
		// category never given this flag shows in the menu list. Any non-blank value, such as "N",
		// is returned unchanged.
		return AndroidAppUtil.isBlank(showInMenuList) ? "Y" : showInMenuList;
	}
	public void setShowInMenuList(String showInMenuList) {
		this.showInMenuList = showInMenuList;
	}
	public String getSingleSelectDeal() {
		return singleSelectDeal;
	}
	public void setSingleSelectDeal(String singleSelectDeal) {
		this.singleSelectDeal = singleSelectDeal;
	}
	public String getUsageType() {
		return usageType;
	}
	public void setUsageType(String usageType) {
		this.usageType = usageType;
	} 
	
	
}
