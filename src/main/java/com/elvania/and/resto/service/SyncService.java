/*
 * Keeps boolean change flags in the shared preferences so that sync code can tell which data sets
 * need refreshing. getChangeFlag combines them: three global flags (new restaurant, tech
 * properties, restaurant changes) make every key read as changed, and each known key then checks
 * its own group. resetAllChangeFlag and setAllChangeFlag switch groups of flags at once. Neither
 * touches hasChanges4Rest4MasterApp, which the restaurant sync manages itself.
 */
package com.elvania.and.resto.service;

import android.content.Context;

import com.elvania.and.common.service.CommonService;

public class SyncService extends CommonService{
	
	public SyncService(Context ctx){
		super(ctx);
	}
	
	public void updateChangeFlag(String key, boolean flag){
		SharedPreference.getInstance(context).putBoolean(key, flag);
	}
	
	public boolean getChangeFlag(String key){
		
		boolean hasNewRestaurant = false;
		boolean hasChangesForTechProp = false;
		boolean hasChangesForRestaurant = false;
		hasNewRestaurant = SharedPreference.getInstance(context).getBoolean("hasNewRestaurant", false);
		hasChangesForTechProp = SharedPreference.getInstance(context).getBoolean("hasChangesForTechProp", false);
		hasChangesForRestaurant = SharedPreference.getInstance(context).getBoolean("hasChangesForRestaurant", false);

		// Any global flag wins regardless of key. For example, hasNewRestaurant true makes
		// getChangeFlag("hasChangesForRestCal") true even when that flag is false.
		if(hasNewRestaurant==true || hasChangesForTechProp==true || hasChangesForRestaurant==true){
			return true;
		}
		
		if(key.equals("hasChanges4Rest4MasterApp")) {
			return SharedPreference.getInstance(context).getBoolean("hasChanges4Rest4MasterApp", false);
		} else if(key.equals("hasChangesForMenuItem")) {
			boolean isMenuItemChanges = SharedPreference.getInstance(context).getBoolean("hasChangesForMenuItem", false);
			boolean isMenuCatChanges = SharedPreference.getInstance(context).getBoolean("hasChangesForMenuCategory", false);
			boolean isMenuOptionChnages = SharedPreference.getInstance(context).getBoolean("hasChangesForMenuOption", false);
			boolean isCalCatAssocChanges = SharedPreference.getInstance(context).getBoolean("hasChangesForCalCatAssociation", false);
			
			boolean isDelAddrChanged = SharedPreference.getInstance(context).getBoolean("hasChangesForDelAddrConfig", false);
			if(isMenuItemChanges==true || isMenuCatChanges==true || isMenuOptionChnages==true || isCalCatAssocChanges==true || isDelAddrChanged) {
				return true;
			}
		} else if(key.equals("hasChangesForRestCal")){
			return SharedPreference.getInstance(context).getBoolean("hasChangesForRestCal", false);
		}
		
		return false;
	}
	
	public void resetAllChangeFlag(){
		updateChangeFlag("hasChangesForMenuItem", false);
		updateChangeFlag("hasChangesForMenuCategory", false);
		updateChangeFlag("hasChangesForMenuOption", false);
		updateChangeFlag("hasChangesForCalCatAssociation", false);
		
		updateChangeFlag("hasChangesForRestCal", false);
		
		updateChangeFlag("hasChangesForTechProp", false);
		updateChangeFlag("hasChangesForRestaurant", false);
		updateChangeFlag("hasNewRestaurant", false);
		
		updateChangeFlag("hasChangesForBanner", false);
		updateChangeFlag("hasChangesForAppConfig", false);
		updateChangeFlag("hasChangesForDelAddrConfig", false);
		
	}
	
	/**
	 * Sets seven flags. The three global ones and hasChangesForAppConfig are left as they are, so
	 * after a reset followed by this call, getChangeFlag stays key-specific.
	 */
	public void setAllChangeFlag(){
		updateChangeFlag("hasChangesForMenuItem", true);
		updateChangeFlag("hasChangesForMenuCategory", true);
		updateChangeFlag("hasChangesForMenuOption", true);
		updateChangeFlag("hasChangesForCalCatAssociation", true);
		
		updateChangeFlag("hasChangesForRestCal", true);
		
		updateChangeFlag("hasChangesForBanner", true);
		updateChangeFlag("hasChangesForDelAddrConfig", true);
	}
	
	
}
