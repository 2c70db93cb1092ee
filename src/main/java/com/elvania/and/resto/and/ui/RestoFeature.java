package com.elvania.and.resto.and.ui;

/**
 * Names the app's user-facing features, from ordering, catering and buffet through loyalty, hours,
 * credits, Wi-Fi and gift cards to login and logout; the constants carry no data.
 */
public enum RestoFeature {
	MENUORDER,
	CATERING_MENU,
	BUFFET,
	MYORDER,
	FAVORITE_ORDER,
	RECEIPTS, 
	COUPONS ,
	LOYALTY_POINT ,
	REVIEWS, 
	RESTAURANT_HOURS, 
	CALL,
	DIRECTIONS,
	CHANGE_RESTAURANT,
	MY_PROFILE,
	REGISTER,
	SYNC,
	CONFIGURE_APP,
	LOGOUT,
	LOGIN,
	WIFI,
	CHANGE_PASSWORD,
	DELIVERY_ADDRESS,
	REFER_FRIEND,
	CREDIT,
	HELP,
	FEEDBACK,
	APP_URL,
	RATE_US, 
	RESTAURANT_INFO,
	FACEBOOK_LIKESHARE,
	FORGOT_PASSWORD,
	GIFT_CARD,
	GIFT_MEAL,
	NOTIFICATION,
	BUY_VOUCHER
}
