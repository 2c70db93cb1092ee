package com.elvania.and.resto.vo;

/**
 * Pairs a category id with its name, for example to jump to the point in a list where that
 * category starts.
 */
public class MenuItemIndex {

	int index;
	String categoryName;
	
	public MenuItemIndex(int index, String categoryName) {
		super();
		this.index = index;
		this.categoryName = categoryName;
	}
	public int getIndex() {
		return index;
	}
	public String getCategoryName() {
		return categoryName;
	}
	
}
