package com.elvania.and.resto.and.ui;

/**
 * Implemented by the menu home activity so its fragments can switch to the menu or offer tab, or
 * have the category list reloaded.
 */
public interface MenuHomeNavigationListener {

	void onNavigate2MenuList();

	void onNavigate2OfferList();

	void onReloadCategoryList();

}
