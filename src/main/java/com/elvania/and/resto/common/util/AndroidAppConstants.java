/*
 * Holds the app's fixed settings and code values in an interface, so each field is implicitly
 * public static final and any implementing class, such as DatabaseManager, reads them without
 * qualification. Every initializer is a constant expression, so readers get the value copied in at
 * compile time, and changing one means rebuilding every class that reads it.
 */
package com.elvania.and.resto.common.util;

public interface AndroidAppConstants {

	
	
	
	/***************************	Google Pay Config  *************************/
	public int ACTIVITY_RequestCode4GiftCard = 556;
    /**
     * The activity request codes here and below (556, 1014, 1013, 155) and the permission codes
     * 1010 and 1012 all differ, so a result handler can tell the requests apart by code alone.
     */
    public int ACTIVITY_REQUESTCODE_AndroidPay = 1014;
    public String ANDROID_PAY_MerchantName = "SampleMenu LLC";

	/*********************		Build Flags     **************************/	
	public boolean isDebug    = true ;
	public boolean isHTTPS    = true; 
	public boolean isMasterApp = false;
    public boolean isCustomMasterApp = false;



	
	
	/**
	 * A SimpleDateFormat-style pattern on a 12-hour clock with no AM/PM, so 14:05 on 3 March
	 * renders as 02:05 Mar 03; ORDERINFO_DATE_FORMAT adds the a marker, giving 02:05 PM Mar 03.
	 */
	String MYORDER_DATE_FORMAT = "hh:mm MMM dd";	
	
	/**
	 * Each notification kind has its own id; with Android's NotificationManager, posting again
	 * under the same id replaces the shown notification rather than adding a second one.
	 */
	int NOTIFICATION_ID_ORDER_Status = 1001;
	int NOTIFICATION_ID_ORDER_Comment = 1002;
	int NOTIFICATION_ID_PushCoupon = 1003;
	int NOTIFICATION_ID_Wifi = 1004;
	int NOTIFICATION_ID_FBLikeCoupon = 1005;
	int NOTIFICATION_ID_FeedbackReply = 1006;
    int NOTIFICATION_ID_Scheduler_PushCoupon = 1007;
		
	
	String NOTIFCATION_TYPE_OrderStatus = "NO";
	String NOTIFCATION_TYPE_Scheduler_PushCoupon = "NSP";
	String NOTIFCATION_TYPE_Coupon = "NC";
	String NOTIFCATION_TYPE_Banner = "NB";
	
	
	String SORT_ByAlphabetically = "AL";
    String SORT_ByDistance = "SD";
    String SORT_ByLastVisited = "LV";
	String DelChargeByZipCode = "ZC";
    String DelChargeByDistance = "DD";
		
	String OBJECT_TYPE_Comments = "CM";
	String CATCALASSOCIATION_Valid = "V";
	String CATCALASSOCIATION_InvalidTime = "I";
    String RESTAURANT_Opened = "O";
	String RESTAURANT_Closed = "C";
	String RESTAURANT_ClosedDay = "CD";
	String RESTAURANT_Holiday = "H";
	
	String BANNER_OrderWaitTime = "OW";
	String BANNER_TestMode= "TM";	
	
	/**
	 * An ARGB colour int with every byte 0xff, which is opaque white; as a Java int it equals -1.
	 */
	int DASHBOARD_ButtonTextColor = 0xffffffff;
	

	
	String ORDERINFO_DATE_FORMAT = "hh:mm a MMM dd";
	
	String INTENT_ACTION_GetGCCode  = "getcode";
	
	String INTENT_FILTER_ACTION_RefreshList = "RefreshList";
	String INTENT_FILTER_ACTION_RefreshMap = "RefreshMap";
	/**
	 * This is the same action string as INTENT_FILTER_ACTION_RefreshList, so broadcasts sent under
	 * either name reach receivers registered for the other.
	 */
	String INTENT_FILTER_ACTION_Refresh = "RefreshList";
	String INTENT_FILTER_ACTION_ShowOnMap = "ShowOnMap";
	String INTENT_FILTER_ACTION_ReloadBanner = "RefreshBanner";
	
	String INTENT_FILTER_ACTION_OnTechPropChanged = "OnTechPropChange";
	
	
	String INTENT_FILTER_ACTION_listFilter = "ListFilter";
	String INTENT_FILTER_ACTION_RefreshOrderList = "RefreshOrderList";
	String INTENT_FILTER_ACTION_MarkFavRest = "OnMarkFavRest";
	
	
	int ITEM_ACTION_Delete = 1;
	int ITEM_ACTION_Edit = 2;
	int ITEM_ACTION_Add = 3;
	int ITEM_ACTION_SyncAll = 4;
	
	int GCM_KEY_SYNC_Frequency = 2;
	
	int FORGOT_PASSWORD_CONFIRMATION_CODE = 11;
	
	String SHOW_HEAD_COUNT = "SHOW_HEAD_COUNT";
	
	// meters per mile
	String DISTANCE_UNIT_Label = "mi";
	/**
	 * Dividing a distance in meters by this gives miles, e.g. 3218.688 m / 1609.344 = 2 mi.
	 */
	double DISTANCE_UNIT = 1609.344;
	String MASTERAPP_Currency = "$";
	
	

	int GUEST_USER_ID = -11;

	String SERVER_CONTEXT = "RestoWeb";
	
	/**
	 * This part ends in '?' and the web part ends in '&', so parameters can be appended straight
	 * after either.
	 */
	String URLPART_RequestProcessor = "AppRequestProcessor?";
	
	String URLPART_WebRequests = "pages/web/Web.jsp?&";
	

    String iMENU4UMASTER_BaseURL = "us.samplemenu.example";
    int iMENU4UMASTER_OragnizationId = 2;
    int iMENU4UMASTER_FacilityId = 37;

	String MASTERAPP_MarketURL = "market://details?id=com.samplemenu.us.masterapp";
	String MASTERAPP_FacebookPageUrl = "https://www.facebook.com/SampleMenu-LLC-0000000000000000";
    String MASTERAPP_RestaurantGroupTag = "";



	
	
	int ORGANIZATION_ID = 2;
	int FACILITY_ID = 83;
	
	String SERVER_IP = "us.samplemenu.example";
	String SERVER_PORT = "8080";
	
	int USER_LOGIN_STATUS_LoggedIn = 1;
	int USER_LOGIN_STATUS_NotLoggedIn = 2;
	int USER_LOGIN_STATUS_Guest = 3;
	
	public int SUCCESS_CODE = 1;
	public int ERROR_CODE = 2;



	int PAYMENT4VOUCHER = 1;
	int PAYMENT4GIFTCARD = 2;
	int PAYMENT4ORDER = 3;
	int PAYMENT4RECHARGEGIFTCARD = 4;

	int REQUESTCODE_LocationPermission = 1010;
	int REQUESTCODE_CameraPermission = 1012;

	
	int ACTION_ItemDelete = 1;
	int ACTION_ItemEdit = 2;
	int ACTION_OrderUpdated = 3;
	int ACTION_ResetDeliveryInfo = 4;
	int CategoryID_All = -11;
	
	int ACTIVITY_RequestCode4ScanCard = 1013;	
	int ACTIVITY_RequestCode4PickAddress = 155;

}
