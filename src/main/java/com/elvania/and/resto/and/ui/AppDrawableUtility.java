/*
 * Builds colour selectors from the configured theme colours, reading them through
 * AppCustomizationUtil on every call, so each caller gets new objects matching the current
 * configuration. Buttons and drawer items switch between a main and an alternate colour when
 * pressed, and order-time buttons switch when checked.
 */
package com.elvania.and.resto.and.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;

import com.elvania.and.common.util.AppCustomizationUtil;

public class AppDrawableUtility {
	
	public static StateListDrawable getAppButtonTheme(Context context)
	{
		// A StateListDrawable uses the first state that matches, so the pressed entry must stay
		// ahead of the not-pressed one.
		StateListDrawable drawable = new StateListDrawable();
		drawable.addState(new int[]{android.R.attr.state_pressed},new ColorDrawable(AppCustomizationUtil.getAppConfigMapValue(context, "APP_CUST_THEME_COLOR")));
		drawable.addState(new int[]{-android.R.attr.state_pressed},new ColorDrawable(AppCustomizationUtil.getAppConfigMapValue(context, "APP_CUST_THEME_COLOR_ALT")));
		return drawable;
	}
	
	public static StateListDrawable getOrderTimeButtonSelector(Context context)
	{
		StateListDrawable drawable = new StateListDrawable();
		drawable.addState(new int[]{android.R.attr.state_checked},new ColorDrawable(AppCustomizationUtil.getAppConfigMapValue(context, "APP_CUST_THEME_COLOR")));
		drawable.addState(new int[]{-android.R.attr.state_checked},new ColorDrawable(AppCustomizationUtil.getAppConfigMapValue(context, "APP_CUST_THEME_COLOR_ALT")));
		return drawable;
	}
	
	public static StateListDrawable getDrawableItemBgSelector(Context context)
	{
		StateListDrawable drawable = new StateListDrawable();
		drawable.addState(new int[]{android.R.attr.state_pressed},new ColorDrawable(AppCustomizationUtil.getAppConfigMapValue(context, "APP_CUST_DRAWERCOLOR_PRESSED")));
		drawable.addState(new int[]{-android.R.attr.state_pressed},new ColorDrawable(AppCustomizationUtil.getAppConfigMapValue(context, "APP_CUST_DRAWERCOLOR")));
		return drawable;
	}
	/**
	 * Swaps the drawer background colours for text: pressed text uses the normal drawer colour and
	 * normal text uses the pressed one, contrasting with getDrawableItemBgSelector's background.
	 */
	public static ColorStateList getDrawableTextSelector(Context context)
	{
		int[][] states = new int[][] {
			    new int[] { android.R.attr.state_pressed},
			    new int[] {-android.R.attr.state_pressed},
			};

			int[] colors = new int[] {
			    AppCustomizationUtil.getAppConfigMapValue(context, "APP_CUST_DRAWERCOLOR"),
			    AppCustomizationUtil.getAppConfigMapValue(context, "APP_CUST_DRAWERCOLOR_PRESSED"),
			};

			ColorStateList myList = new ColorStateList(states, colors);
			return myList;
	}
}
