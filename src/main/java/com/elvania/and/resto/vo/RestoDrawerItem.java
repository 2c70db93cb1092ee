package com.elvania.and.resto.vo;

import com.elvania.and.resto.and.ui.RestoFeature;

/**
 * One row of a drawer or profile menu: a header (restoFeature null) or an entry that opens a
 * feature. menuType tells the adapters which kind of row to draw; deviderVisible is a View
 * visibility constant for the divider below the row.
 */
public class RestoDrawerItem {

	private RestoFeature restoFeature;
	private String text;
	private int imgResourceId;
	private int menuType;
	private int deviderVisible;

	public RestoFeature getRestoFeature() {
		return restoFeature;
	}
	public void setRestoFeature(RestoFeature restoFeature) {
		this.restoFeature = restoFeature;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public int getImgResourceId() {
		return imgResourceId;
	}
	public void setImgResourceId(int imgResourceId) {
		this.imgResourceId = imgResourceId;
	}
	public int getMenuType() {
		return menuType;
	}
	public void setMenuType(int menuType) {
		this.menuType = menuType;
	}
	public int getDeviderVisible() {
		return deviderVisible;
	}
	public void setDeviderVisible(int deviderVisible) {
		this.deviderVisible = deviderVisible;
	}
}
