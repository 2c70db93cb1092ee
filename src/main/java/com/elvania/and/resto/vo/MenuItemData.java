/*
 * Represents one orderable menu item. It holds catalog data: ids, descriptions, up to three prices
 * with labels, image, type, copied category descriptions, order quantity bounds and preparation
 * times. It also holds the quantity selected, an order detail id and closed-deal flags, so the
 * same object carries both catalog values and a selection. All members are plain getters and
 * setters, with no checks between related fields.
 */
package com.elvania.and.resto.vo;

public class MenuItemData {
	private int menuId;
	private int categoryId;
	private int restoId;
	private String shortDesc;
	private String longDesc;
	private int sequence;
	/**
	 * price1 to price3 pair with priceLbl1Name to priceLbl3Name by number. A slot left unset reads
	 * as 0 and null rather than being absent.
	 */
	private float price1;
	private float price2;
	private float price3;
	private String priceLbl1Name;
	private String priceLbl2Name;
	private String priceLbl3Name;
	private String imageFile;
	private long lastModifiedTime;
	private String menuType;
	/**
	 * The category texts are kept on the item itself, so an item can show its category without
	 * looking up MenuCategoryData. Nothing here keeps them in step with it.
	 */
	private String categoryShortDesc;
	private String categoryLongDesc;
	/**
	 * Both bounds default to 0, and nothing here keeps minOrderQty at or below maxOrderQty.
	 */
	private int minOrderQty;
	
	/**
	 * Two separate ints, not one duration; this class never combines them.
	 */
	private int preparationTimeInDay;
	private int preparationTimeInMin;
	
	/**
	 * Selection state, starting at 0 like every unset int here. The setters accept any value,
	 * negatives included.
	 */
	private int qtySelected;
	private int appOrderDetailId;
	
	/**
	 * A long here, whereas GCData keeps its expiry as a Date.
	 */
	private long expiryDate;
	private boolean isClosedDealPopupHeader ;
	/**
	 * A boolean here, while MenuCategoryData stores the same-named flag as a Y/N string, so any
	 * copy between them needs a conversion.
	 */
	private boolean singleSelectDeal;
	private int maxOrderQty;

	
	public MenuItemData() {
		isClosedDealPopupHeader = false;
	}



	public int getMinOrderQty() {
		return minOrderQty;
	}
	public void setMinOrderQty(int minOrderQty) {
		this.minOrderQty = minOrderQty;
	}
	public String getCategoryLongDesc() {
		return categoryLongDesc;
	}
	public void setCategoryLongDesc(String categoryLongDesc) {
		this.categoryLongDesc = categoryLongDesc;
	}
	public int getMenuId() {
		return menuId;
	}
	public void setMenuId(int menuId) {
		this.menuId = menuId;
	}
	public int getRestoId() {
		return restoId;
	}
	public void setRestoId(int restoId) {
		this.restoId = restoId;
	}
	public int getCategoryId() {
		return categoryId;
	}
	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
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

	public float getPrice1() {
		return price1;
	}
	public void setPrice1(float price1) {
		this.price1 = price1;
	}
	public float getPrice2() {
		return price2;
	}
	public void setPrice2(float price2) {
		this.price2 = price2;
	}
	public float getPrice3() {
		return price3;
	}
	public void setPrice3(float price3) {
		this.price3 = price3;
	}
	public String getImageFile() {
		return imageFile;
	}
	public void setImageFile(String imageFile) {
		this.imageFile = imageFile;
	}
	public long getLastModifiedTime() {
		return lastModifiedTime;
	}
	public void setLastModifiedTime(long lastModifiedTime) {
		this.lastModifiedTime = lastModifiedTime;
	}

	public String getMenuType() {
		return menuType;
	}
	public void setMenuType(String menuType) {
		this.menuType = menuType;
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

	public String getCategoryShortDesc() {
		return categoryShortDesc;
	}

	public void setCategoryShortDesc(String categoryShortDesc) {
		this.categoryShortDesc = categoryShortDesc;
	}

	public int getPreparationTimeInDay() {
		return preparationTimeInDay;
	}

	public void setPreparationTimeInDay(int preparationTimeInDay) {
		this.preparationTimeInDay = preparationTimeInDay;
	}

	public int getPreparationTimeInMin() {
		return preparationTimeInMin;
	}

	public void setPreparationTimeInMin(int preparationTimeInMin) {
		this.preparationTimeInMin = preparationTimeInMin;
	}

	public int getQtySelected() {
		return qtySelected;
	}

	public void setQtySelected(int qtySelected) {
		this.qtySelected = qtySelected;
	}

	public int getAppOrderDetailId() {
		return appOrderDetailId;
	}

	public void setAppOrderDetailId(int appOrderDetailId) {
		this.appOrderDetailId = appOrderDetailId;
	}

	public long getExpiryDate() {
		return expiryDate;
	}

	public void setExpiryDate(long expiryDate) {
		this.expiryDate = expiryDate;
	}



	public boolean isClosedDealPopupHeader() {
		return isClosedDealPopupHeader;
	}



	/**
	 * The is prefix is dropped from this setter's name, so the bean property is
	 * closedDealPopupHeader, matching the getter above.
	 */
	public void setClosedDealPopupHeader(boolean isClosedDealPopupHeader) {
		this.isClosedDealPopupHeader = isClosedDealPopupHeader;
	}

	public boolean isSingleSelectDeal() {
		return singleSelectDeal;
	}

	public void setSingleSelectDeal(boolean singleSelectDeal) {
		this.singleSelectDeal = singleSelectDeal;
	}

	public int getMaxOrderQty() {
		return maxOrderQty;
	}

	public void setMaxOrderQty(int maxOrderQty) {
		this.maxOrderQty = maxOrderQty;
	}
	
}
