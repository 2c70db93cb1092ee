/*
 * Looks up a themed color for a configuration key. It returns an already resolved color from the
 * customization map when that map holds the key, and otherwise resolves the color resource
 * registered for the key in the default map. The master app always uses the defaults, and clearing
 * the customization map makes every later lookup fall back to them.
 */
package com.elvania.and.common.util;

import android.content.Context;

import com.imenu4u.us.sd.vatanpurevegind.R;

import java.util.HashMap;

public class AppCustomizationUtil {
	
	/**
	 * Holds final color values, not resource ids, because lookups return its entries directly.
	 */
	private static HashMap<String, Integer> custMap = null;
	
	static HashMap<String, Integer> defaultCustMap = new HashMap<String, Integer>();	
	
	static {
		// Drawer list background, pressed-item and normal-item colors each use their own key.
		defaultCustMap.put("APP_CUST_DRAWERCOLOR", R.color.defDashDrawerListBG);
		defaultCustMap.put("APP_CUST_DRAWERCOLOR_PRESSED", R.color.defDashDrawerListItemPressedColor);
		defaultCustMap.put("APP_CUST_DRAWERCOLOR_NORMAL", R.color.defDashDrawerListItemNormalColor);
		
		defaultCustMap.put("APP_CUST_THEME_COLOR", R.color.defAppThemeColor);
		defaultCustMap.put("APP_CUST_THEME_COLOR_ALT", R.color.defAppThemeAlterColor);
		defaultCustMap.put("APP_CUST_THEME_COLOR_CONTRAST", R.color.defAppThemeContrastColor);		
		defaultCustMap.put("APP_CUST_FORM_COLOR", R.color.defAppFormBGColor);
		defaultCustMap.put("APP_CUST_BACKGROUND_COLOR", R.color.defAppBGColor);
		
		defaultCustMap.put("APP_CUST_HEADER_TEXT_COLOR", R.color.defAppHeaderTextColor);		
		defaultCustMap.put("APP_CUST_BODY_TEXT_COLOR", R.color.defAppBodyTextColor);
		defaultCustMap.put("APP_CUST_HEADER_TEXT_COLOR_ALT", R.color.defAppHeaderAlterTextColor);
	
	}		
	
	public static int getAppConfigMapValue(Context context, String configKey) {     	
		
		if (AndroidAppUtil.isMasterApp()) {
			// An unknown key gives a null id here, and unboxing it throws a NullPointerException.
			return context.getResources().getColor(defaultCustMap.get(configKey));
		
		} else { //Customized Application 
			if (custMap != null && custMap.get(configKey) != null) {
				return custMap.get(configKey);							
			} else {
				return context.getResources().getColor(defaultCustMap.get(configKey));
			}
			
		}		
																				
	}
	
	public static void resetAppConfigMap () {
		custMap = null;
	}

}
