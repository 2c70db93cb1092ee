/*
 * Turns each restaurant feature switch in the cached app state into a boolean: every method reads
 * one value through RestoAppCache.getAppState for the given context and tests it against "Y"
 * without regard to case, so one rule decides every switch.
 */
package com.elvania.and.common.util;

import android.content.Context;

import com.elvania.and.resto.common.util.RestoAppCache;

/**
 * Feature switches of the selected restaurant. The server sends them as "Y"/"N" with the
 * restaurant record, and AppService copies them from the stored restaurant into the app state.
 */
public class FeatureUtil {

	/**
	 * Only "Y" or "y" enables a feature; "N", a blank or any other value disables it, and so does
	 * null, since equalsIgnoreCase returns false for a null argument. Each call asks RestoAppCache
	 * again, so this class keeps no copy of the switches.
	 */
	public static boolean isCommunicationFeatureEnabled(Context context) {
		return "Y".equalsIgnoreCase(RestoAppCache.getAppState(context).getFeatureCommunication());
	}

	public static boolean isCouponFeatureEnabled(Context context) {
		return "Y".equalsIgnoreCase(RestoAppCache.getAppState(context).getFeatureCoupon());
	}

	public static boolean isCreditFeatureEnabled(Context context) {
		return "Y".equalsIgnoreCase(RestoAppCache.getAppState(context).getFeatureCredit());
	}

	public static boolean isGiftCardFeatureEnabled(Context context) {
		return "Y".equalsIgnoreCase(RestoAppCache.getAppState(context).getFeatureGiftCard());
	}

	public static boolean isGiftMealFeatureEnabled(Context context) {
		return "Y".equalsIgnoreCase(RestoAppCache.getAppState(context).getFeatureGiftAMeal());
	}

	public static boolean isLoyaltyPointFeatureEnabled(Context context) {
		return "Y".equalsIgnoreCase(RestoAppCache.getAppState(context).getFeatureLoyaltyPoint());
	}

	public static boolean isOrderCommentFeatureEnabled(Context context) {
		return "Y".equalsIgnoreCase(RestoAppCache.getAppState(context).getFeatureOrderComment());
	}

	public static boolean isOrderNotesFeatureEnabled(Context context) {
		return "Y".equalsIgnoreCase(RestoAppCache.getAppState(context).getFeatureOrderNotes());
	}

	public static boolean isPaymentGatewayFeatureEnabled(Context context) {
		return "Y".equalsIgnoreCase(RestoAppCache.getAppState(context).getFeaturePaymentGateway());
	}

	public static boolean isReferralFeatureEnabled(Context context) {
		return "Y".equalsIgnoreCase(RestoAppCache.getAppState(context).getFeatureRefferal());
	}

	public static boolean isWifiFeatureEnabled(Context context) {
		return "Y".equalsIgnoreCase(RestoAppCache.getAppState(context).getFeatureWifi());
	}
}
