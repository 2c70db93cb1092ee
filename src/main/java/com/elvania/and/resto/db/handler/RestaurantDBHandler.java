/*
 * Stores restaurant settings in the SQLite table RESTAURANT_DATA and maps each row to and from a
 * RestaurantData object. onCreate builds the full current schema in one statement, while onUpgrade
 * brings an older table up to the same set of columns with ALTER statements and then zeroes the
 * stored tech-property time on every row. Writes take three paths keyed on RESTAURANT_ID:
 * createRestaurantRecord inserts a whole row, updateRestaurantInfo rewrites the address and
 * contact columns, and updateTechnicalProperties rewrites every other non-key column. Reads use
 * SELECT * and hand each row to getRestoObject, which finds columns by name. Apart from onUpgrade,
 * every statement runs on the database returned by DatabaseManager.getDatabase().
 */
package com.elvania.and.resto.db.handler;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvania.and.resto.db.DatabaseManager;
import com.elvania.and.resto.vo.RestaurantData;

import java.util.ArrayList;

/**
 * Adds the RESTAURANT_DATA schema, its upgrade steps and its column mapping on top of
 * CommonDBHandler, whose createRecord, releaseResoruces, updradeDB and getLastModifiedTime helpers
 * it calls with this table's name or statements.
 */
public class RestaurantDBHandler extends CommonDBHandler{

	/**
	 * Used in the queries and updates built here and passed to the inherited helpers, but the DDL
	 * and every ALTER string spell RESTAURANT_DATA literally, so a rename has to change those
	 * strings as well.
	 */
	public static final String TABLE_NAME = "RESTAURANT_DATA";
	/**
	 * Current full schema, used only for a new database; _id is the row key and RESTAURANT_ID is
	 * not declared unique, so the schema itself allows two rows with the same restaurant id. Under
	 * SQLite's type-name rules the DOUBLE and FLOAT columns get REAL affinity and the LONG columns
	 * get NUMERIC affinity. Any column added here must also get an ALTER in a new onUpgrade block,
	 * or tables built from an older DDL will lack it while the mapping methods still name it.
	 */
	private static final String TABLE_DDL = "CREATE TABLE RESTAURANT_DATA (" +
			"_id 							INTEGER PRIMARY KEY AUTOINCREMENT," +
			"RESTAURANT_ID 				INTEGER," +
			"RESTAURANT_NAME 				TEXT," +
			"ADDRESS_LINE1				TEXT," +
			"ADDRESS_LINE2 				TEXT," +
			"ZIP_CODE 					INTEGER," +
			"PHONE_NO						TEXT," +
			"EMAIL_ID 					TEXT," +
			"LATITUDE 					DOUBLE," +
			"LONGITUDE 					DOUBLE," +
			"DATE_FORMAT 					TEXT," +
			"TIMEZONE 					TEXT," +
			"TIP 							TEXT," +
			"TAX 							FLOAT," +
			"CURRENCY_TYPE 				TEXT," +
			"SHOW_MENUIMAGES 				TEXT DEFAULT 'Y'," +

			"MINIMUM_DEL_AMOUNT 			FLOAT," +
			"DELIVERY_CHARGES 			FLOAT," +
			"CATERING_SUPPORT 			TEXT," +
			"URL_OFFLINE_SUPPORT 			TEXT," +
			"FEATURE_ORDER 				TEXT," +
			"FEATURE_COUPON 				TEXT," +
			"FEATURE_FUNDRAISER 			TEXT," +
			"FEATURE_LOYALTIPOINT 		TEXT," +
			"FEATURE_COMMUNICATION 		TEXT," +
			"DELIVERY_OPTION_DINEIN 		TEXT," +
			"DELIVERY_OPTION_CARRYOUT 	TEXT," +
			"DELIVERY_OPTION_DELIVERY		TEXT," +
			"DELIVERY_OPTION_CORPORATE_DELIVERY		TEXT," +
			"ALLOWABLE_ZIP_CODES 			TEXT," +

			"ORDER_PICKUP_TIME  			INTEGER," +
			"ORDER_DINEIN_TIME  			INTEGER," +
			"MAX_TIP_AMOUNT  				FLOAT," +
			"FEATURE_ORDER_NOTES  		TEXT," +
			"FEATURE_ORDER_COMMENTS  		TEXT," +
			"FEATURE_PAYMENT_GATEWAY 		TEXT," +
			"RESTAURANT_REVIEW_URL  		TEXT," +
			"BUFFET_SUPPORT  				TEXT," +
			"BUFFET_BTN_NAME  			TEXT," +
			"BUFFET_BTN_ALERT  			TEXT," +
			"TECH_PROP_LAST_MODIFIED_TIME LONG," +
			"CURR_ANDROID_APP_VERSION  	TEXT," +
			"ANDROID_APP_URL  			TEXT," +

			"ALLOW_COUPON_AND_LOYALTIPOINTS	TEXT," +
			"PAYMENT_CONFIG				TEXT," +
			"PAYMENT_PUBLISHERKEY 		TEXT," +
			"BUFFET_LINE1					TEXT," +
			"BUFFET_LINE2					TEXT," +
			"BUFFET_LINE3					TEXT," +
			"BUFFET_IMAGE1				TEXT," +
			"BUFFET_IMAGE2				TEXT," +
			"BUFFET_IMAGE3				TEXT," +

			"FEATURE_BUFFET				TEXT," +

			"FEATURE_WIFI					TEXT," +
			"WIFI_SSID					TEXT," +
			"WIFI_SECURITY_MODE			TEXT," +
			"WIFI_PASSWORD				TEXT," +
			"WIFI_MODE					TEXT," +

			"PAYMENT_PROCESSOR			TEXT," +

			"THIRD_PARTY_DELIVERY_URL		TEXT," +
			"DEFAULT_VEG_NONVEG			TEXT," +
			"VEG_NONVEG_INDICATOR			TEXT," +
			"CARD_CONV_FEES				TEXT," +
			"TEST_MODE					TEXT," +
			"FACEBOOK_PAGE_URL			TEXT," +
			"IOS_APP_URL					TEXT," +

			"REFERRAL_BENEFITS			TEXT," +
			"FEATURE_REFERRAL				TEXT," +
			"REFERRAL_CUST_DISC  			FLOAT," +
			"REFERRAL_CUST_FRND_DISC  	FLOAT," +
			"REFERRAL_BENEFITS_TYPE  		TEXT," +
			"REFERRAL_MSG  				TEXT," +
			"REFERRAL_ENDDATE  			LONG," +
			"RESTAURANT_WSITE_URL  		TEXT," +

			"ONLY_TODAYS_ORDER  			TEXT," +

			"PAYMENT_MODE  				TEXT," +
			"EARN_LOYALTIPOINTS_WITHCOUPON TEXT," +
			"FACEBOOK_SHARE_URL  			TEXT," +
			"FACEBOOK_SHARE_TEXT  		TEXT," +

			"PAYMENT_OPTION_FOR_DINEIN  	TEXT," +
			"PAYMENT_OPTION_FOR_CARRYOUT 	TEXT," +
			"PAYMENT_OPTION_FOR_DELIVERY 	TEXT," +
			"SUSPEND_ORDER 				TEXT," +
			"SUSPEND_ORDER_REASONS 		TEXT," +
			"DEL_DISTANCE_UNIT 		TEXT," +
			"SHOW_DEL_TYPE_ICONS 		TEXT," +
			"FORCED_UPGRADE_ANDROID_VERSION 		TEXT," +

			"ONLY_CC_FOR_GIFTCARD 		TEXT," +
			"SHOW_ORDER_BANNER 			TEXT," +
			"FEATURE_GIFTCARD 			TEXT," +
			"FEATURE_GIFTAMEAL 			TEXT," +
			"FEATURE_CREDIT 			    TEXT," +

			"DEFAULT_TIP                	TEXT," +

			"ANDROID_PAY_FEATURE          TEXT," +
			"ANDROIDPAY_MODE              TEXT," +
			"ORDER_DELIVERY_TIME 			INTEGER," +

			"TIME_SLOT_INTERVAL           INTEGER," +

			"MAX_AMOUNT_PAYBY_RESTAURANT   FLOAT," +

			"MAX_DAYS_ADVANCE_ORDER        INTEGER," +
			"FEATURE_BUY_GIFTCARD          TEXT," +
			"STATE                        TEXT," +

			"MAX_DAYS_ADVANCE_CATERING_ORDER     INTEGER," +
			"ONLY_TODAYS_CATERING_ORDER          TEXT," +

			"SHOW_CLOSING_DEALS_POPUP      TEXT DEFAULT 'Y'," +

			"ALLOW_DISCOUNT_ONLY_CC  TEXT," +

			"TIP_AS_SERVICE                TEXT," +
			"DELIVERY_POPUP                TEXT," +
			"FEEDBACK_FEATURE              TEXT," +
			"LIKE_AND_SHARE_FEATURE        TEXT," +
			"SERVICE_CHARGE_MESSAGE        TEXT," +
			"TODAYS_ORDER_FOR_RESTAURANT   TEXT," +

			"MENU_IMAGE_MESSAGE_FEATURE    TEXT" +

			")";

	/**
	 * Passes the context straight to CommonDBHandler; this class keeps no state of its own beyond
	 * its constants.
	 */
	public RestaurantDBHandler(Context context) {
		super(context);
	}

	/**
	 * Runs the whole DDL as one statement, so a table built here already holds every column and
	 * needs none of the ALTER blocks in onUpgrade.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(TABLE_DDL);
	}

	/**
	 * Brings a table built from an older schema up to the current column set and then zeroes the
	 * stored tech-property time on every row. Each block is a separate if rather than an else-if,
	 * so an old table runs every block whose threshold is above its version, in ascending order.
	 * For oldVersion 120, the twelve blocks with thresholds 121 to 135 run; for 99, all 28 run.
	 * newVersion is never read, and a call with an oldVersion of 135 or more skips every block but
	 * still resets the time.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion){
		// Columns added by ALTER go to the end of the table in the order these statements run, so
		// an upgraded table's physical column order differs from a fresh one; this is harmless
		// only because getRestoObject looks every column up by name.
		if(oldVersion < 100) {
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN CATERING_SUPPORT TEXT");
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN URL_OFFLINE_SUPPORT TEXT");
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN FEATURE_ORDER TEXT");
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN FEATURE_COUPON TEXT");
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN FEATURE_FUNDRAISER TEXT");
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN FEATURE_LOYALTIPOINT TEXT");
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN FEATURE_COMMUNICATION TEXT");
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN DELIVERY_OPTION_DINEIN TEXT");
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN DELIVERY_OPTION_CARRYOUT TEXT");
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN DELIVERY_OPTION_DELIVERY TEXT");
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN ALLOWABLE_ZIP_CODES TEXT");
		}

		if(oldVersion < 101) {
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN ORDER_PICKUP_TIME INTEGER");
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN ORDER_DINEIN_TIME INTEGER");
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN MAX_TIP_AMOUNT FLOAT");
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN FEATURE_ORDER_NOTES TEXT");
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN FEATURE_ORDER_COMMENTS TEXT");
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN RESTAURANT_REVIEW_URL TEXT");
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN BUFFET_SUPPORT TEXT");
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN BUFFET_BTN_NAME TEXT");
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN BUFFET_BTN_ALERT TEXT");
		}

		if(oldVersion < 102) {
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN TECH_PROP_LAST_MODIFIED_TIME LONG");
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN CURR_ANDROID_APP_VERSION TEXT");
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN ANDROID_APP_URL TEXT");
		}

		if(oldVersion < 103) {
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN ALLOW_COUPON_AND_LOYALTIPOINTS TEXT");
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN FEATURE_PAYMENT_GATEWAY TEXT");
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN PAYMENT_CONFIG TEXT");
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN PAYMENT_PUBLISHERKEY TEXT");
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN BUFFET_LINE1 TEXT");
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN BUFFET_LINE2 TEXT");
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN BUFFET_LINE3 TEXT");
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN BUFFET_IMAGE1 TEXT");
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN BUFFET_IMAGE2 TEXT");
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN BUFFET_IMAGE3 TEXT");
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN FEATURE_BUFFET TEXT");
		}

		if(oldVersion < 104) {
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN FEATURE_WIFI TEXT");
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN WIFI_SSID TEXT");
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN WIFI_SECURITY_MODE TEXT");
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN WIFI_PASSWORD TEXT");
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN WIFI_MODE TEXT");
		}

		// Some version numbers have no block: a table at 104 or 105 both start here, since neither
		// passes the next lower threshold.
		if(oldVersion < 106) {
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN PAYMENT_PROCESSOR TEXT");
		}

		if(oldVersion < 107) {
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN THIRD_PARTY_DELIVERY_URL TEXT");
		}

		if(oldVersion < 108) {
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN DEFAULT_VEG_NONVEG TEXT");
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN VEG_NONVEG_INDICATOR TEXT");
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN CARD_CONV_FEES TEXT");
		}

		if(oldVersion < 109) {
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN TEST_MODE TEXT");
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN FACEBOOK_PAGE_URL TEXT");
		}

		// Columns from one block can be spread across the DDL; only the threshold decides which
		// tables get them, not where the column sits in the CREATE statement.
		if(oldVersion < 111) {
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN IOS_APP_URL TEXT");

			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN REFERRAL_BENEFITS TEXT");
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN FEATURE_REFERRAL TEXT");

			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN REFERRAL_CUST_DISC FLOAT");
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN REFERRAL_CUST_FRND_DISC FLOAT");
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN REFERRAL_BENEFITS_TYPE TEXT");
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN REFERRAL_MSG TEXT");
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN REFERRAL_ENDDATE LONG");
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN RESTAURANT_WSITE_URL TEXT");
		}

		if(oldVersion < 113) {
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN ONLY_TODAYS_ORDER TEXT");
		}
		if(oldVersion < 114) {
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN PAYMENT_MODE TEXT");
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN EARN_LOYALTIPOINTS_WITHCOUPON TEXT");
		}

		if(oldVersion < 115) {
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN FACEBOOK_SHARE_URL TEXT");
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN FACEBOOK_SHARE_TEXT TEXT");
		}

		if(oldVersion < 117) {
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN PAYMENT_OPTION_FOR_DINEIN TEXT");
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN PAYMENT_OPTION_FOR_CARRYOUT TEXT");
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN PAYMENT_OPTION_FOR_DELIVERY TEXT");
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN SUSPEND_ORDER TEXT");
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN SUSPEND_ORDER_REASONS TEXT");
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN DEL_DISTANCE_UNIT TEXT");
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN FORCED_UPGRADE_ANDROID_VERSION TEXT");
		}

		if(oldVersion < 119) {
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN SHOW_DEL_TYPE_ICONS TEXT");
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN ONLY_CC_FOR_GIFTCARD TEXT");
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN SHOW_ORDER_BANNER TEXT");
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN FEATURE_GIFTCARD TEXT");
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN FEATURE_GIFTAMEAL TEXT");
		}

		if(oldVersion < 120) {
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN FEATURE_CREDIT TEXT");
		}

		if(oldVersion < 121) {
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN DEFAULT_TIP TEXT");
		}

		if(oldVersion < 122) {
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN TIME_SLOT_INTERVAL INTEGER");
		}

		if(oldVersion < 123) {
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN MAX_AMOUNT_PAYBY_RESTAURANT FLOAT");
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN ANDROID_PAY_FEATURE TEXT");
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN ANDROIDPAY_MODE TEXT");
		}

		if(oldVersion < 125) {
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN ALLOW_DISCOUNT_ONLY_CC  TEXT");
		}

		if(oldVersion < 126) {
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN MAX_DAYS_ADVANCE_ORDER  INTEGER");
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN FEATURE_BUY_GIFTCARD  TEXT");
		}

		// SQLite fills the rows that already exist with the DEFAULT 'Y' when the column is added,
		// so upgraded restaurants read 'Y' here until a later update writes a value.
		if(oldVersion < 127) {
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN SHOW_CLOSING_DEALS_POPUP TEXT DEFAULT 'Y'");
		}

		if(oldVersion < 129) {
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN STATE  TEXT");
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA MODIFY COLUMN ZIP_CODE TEXT");
		}

		if(oldVersion < 130) {
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN MAX_DAYS_ADVANCE_CATERING_ORDER INTEGER");
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN ONLY_TODAYS_CATERING_ORDER TEXT");
		}

		if(oldVersion < 131) {
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN TIP_AS_SERVICE TEXT");
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN DELIVERY_POPUP TEXT");
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN FEEDBACK_FEATURE TEXT");
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN LIKE_AND_SHARE_FEATURE TEXT");
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN SERVICE_CHARGE_MESSAGE TEXT");
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN MENU_IMAGE_MESSAGE_FEATURE TEXT");
		}

		if(oldVersion < 132) {
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN DELIVERY_OPTION_CORPORATE_DELIVERY TEXT");
		}

		// Thresholds must keep rising; a new column belongs in a new block with a threshold higher
		// than the last one, so tables already past the older blocks still receive it.
		if(oldVersion < 134) {
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN TODAYS_ORDER_FOR_RESTAURANT TEXT");
		}

		if(oldVersion < 135) {
			updradeDB(db, "ALTER TABLE RESTAURANT_DATA ADD COLUMN ORDER_DELIVERY_TIME INTEGER");
		}

		// Runs after all ALTER blocks and on every upgrade call, so getLastModifiedTime4TechProp
		// returns 0 for every stored restaurant until updateLastModifiedTime4TechProp or
		// updateTechnicalProperties writes a new time. It must come last, because on a table older
		// than version 102 the TECH_PROP_LAST_MODIFIED_TIME column exists only after that block
		// has run.
		resetLastModifiedTime4TechProp(db);
	}

	/**
	 * Builds one ContentValues holding RESTAURANT_ID and every data column of the DDL except _id,
	 * then inserts it through the inherited createRecord. Nothing checks for an existing row with
	 * the same RESTAURANT_ID, so calling this twice for one restaurant leaves two rows, and the
	 * lookups below then see more than one match.
	 */
	public void createRestaurantRecord(RestaurantData resto){
		ContentValues cv = new ContentValues();
		cv.put("RESTAURANT_ID", resto.getRestoId());
		cv.put("RESTAURANT_NAME", resto.getRestoName());
		cv.put("ADDRESS_LINE1", resto.getAddress1());
		// ADDRESS_LINE2 is filled from getAddress1line, and getRestoObject reads it back through
		// setAddress1line, so the pair stays symmetric.
		cv.put("ADDRESS_LINE2", resto.getAddress1line());

		cv.put("ZIP_CODE", resto.getZipCode());
		cv.put("PHONE_NO", resto.getPhoneNo());
		cv.put("EMAIL_ID", resto.getEmailId());
		cv.put("LATITUDE", resto.getLatitude());
		cv.put("LONGITUDE", resto.getLongitude());
		cv.put("DATE_FORMAT", resto.getDateFormat());
		cv.put("TIMEZONE", resto.getTimeZone());
		cv.put("TIP", resto.getTip());
		cv.put("TAX", resto.getTax());
		cv.put("CURRENCY_TYPE", resto.getCurrencyType());
		// Because SHOW_MENUIMAGES is always listed in the insert, its DEFAULT 'Y' never applies to
		// rows created here; the stored value is whatever the getter returns.
		cv.put("ORDER_DELIVERY_TIME", resto.getOrderDeliveryTime());
		cv.put("SHOW_MENUIMAGES", resto.getShowMenuImges());
		cv.put("MINIMUM_DEL_AMOUNT", resto.getMinimumDelAmount());
		cv.put("DELIVERY_CHARGES", resto.getDeliveryCharges());
		cv.put("CATERING_SUPPORT", resto.getCateringSupport());
		cv.put("URL_OFFLINE_SUPPORT", resto.getUrlOfflineSupport());
		cv.put("FEATURE_ORDER", resto.getFeatureOrder());
		cv.put("FEATURE_COUPON", resto.getFeatureCoupon());
		cv.put("FEATURE_FUNDRAISER", resto.getFeatureFundRaiser());
		cv.put("FEATURE_LOYALTIPOINT", resto.getFeatureLoyaltyPoint());
		cv.put("FEATURE_COMMUNICATION", resto.getFeatureCommunication());
		cv.put("DELIVERY_OPTION_DINEIN", resto.getDeliveryOptnDineIn());
		cv.put("DELIVERY_OPTION_CARRYOUT", resto.getDeliveryOptnCarryOut());
		cv.put("DELIVERY_OPTION_DELIVERY", resto.getDeliveryOptnDelivery());
		cv.put("ALLOWABLE_ZIP_CODES", resto.getAllowableZipCodes());

		cv.put("ORDER_PICKUP_TIME", resto.getOrderPickupTime());
		cv.put("ORDER_DINEIN_TIME", resto.getOrderDineInTime());
		cv.put("MAX_TIP_AMOUNT", resto.getMaxTipAmt());
		cv.put("FEATURE_ORDER_NOTES", resto.getFeatureOrderNotes());
		cv.put("FEATURE_ORDER_COMMENTS", resto.getFeatureOrderComment());
		cv.put("RESTAURANT_REVIEW_URL", resto.getRestoReviewUrl());
		cv.put("BUFFET_SUPPORT", resto.getBuffetSupport());
		cv.put("BUFFET_BTN_NAME", resto.getBuffetBtnName());
		cv.put("BUFFET_BTN_ALERT", resto.getBuffetBtnAlert());
		cv.put("CURR_ANDROID_APP_VERSION", resto.getCurrentAppVersion());
		// The insert also stores the object's tech-property time, so a new row starts with that
		// time rather than 0.
		cv.put("TECH_PROP_LAST_MODIFIED_TIME", resto.getLastModifiedTime4TechProp());
		cv.put("ANDROID_APP_URL", resto.getAppMarketURL());

		cv.put("ALLOW_COUPON_AND_LOYALTIPOINTS", resto.getAllowCouponAndLoyaltyPoint());
		cv.put("FEATURE_PAYMENT_GATEWAY", resto.getFeaturePaymentGateway());
		cv.put("PAYMENT_CONFIG", resto.getPaymentConfig());
		cv.put("PAYMENT_PUBLISHERKEY", resto.getPublishableKey());

		cv.put("FEATURE_BUFFET", resto.getFeatureBuffet());
		cv.put("BUFFET_LINE1", resto.getBuffetLine1());
		cv.put("BUFFET_LINE2", resto.getBuffetLine2());
		cv.put("BUFFET_LINE3", resto.getBuffetLine3());
		cv.put("BUFFET_IMAGE1", resto.getBuffetImage1());
		cv.put("BUFFET_IMAGE2", resto.getBuffetImage2());
		cv.put("BUFFET_IMAGE3", resto.getBuffetImage3());

		cv.put("FEATURE_WIFI", resto.getFeatureWifi());
		cv.put("WIFI_SSID", resto.getWifiSSID());
		cv.put("WIFI_SECURITY_MODE", resto.getWifiSecurityMode());
		cv.put("WIFI_PASSWORD", resto.getWifiPassword());
		cv.put("WIFI_MODE", resto.getWifiMode());

		cv.put("PAYMENT_PROCESSOR", resto.getPaymentProcessor());
		cv.put("THIRD_PARTY_DELIVERY_URL", resto.getThirdPartyDelURL());

		cv.put("DEFAULT_VEG_NONVEG", resto.getDefaultVegNonveg());
		cv.put("VEG_NONVEG_INDICATOR", resto.getVegNonvegIndicator());
		cv.put("CARD_CONV_FEES", resto.getCardConvFees());

		cv.put("TEST_MODE", resto.getTestMode());
		cv.put("FACEBOOK_PAGE_URL", resto.getFacebookPageURL());
		cv.put("IOS_APP_URL", resto.getiOsAppURL());

		cv.put("REFERRAL_BENEFITS", resto.getReferralBenefits());
		cv.put("FEATURE_REFERRAL", resto.getFeatureRefferal());
		cv.put("REFERRAL_CUST_DISC", resto.getReferralCustDisc());
		cv.put("REFERRAL_CUST_FRND_DISC", resto.getReferralCustFrndDisc());
		cv.put("REFERRAL_BENEFITS_TYPE", resto.getReferralBenefitsType());
		cv.put("REFERRAL_MSG", resto.getReferralMsg());
		cv.put("REFERRAL_ENDDATE", resto.getReferralEndDate());
		cv.put("RESTAURANT_WSITE_URL", resto.getRestWebSiteURL());
		cv.put("ONLY_TODAYS_ORDER", resto.getOnlyTodaysOrder());

		cv.put("PAYMENT_MODE", resto.getPaymentMode());
		cv.put("EARN_LOYALTIPOINTS_WITHCOUPON", resto.getEarnLoyaltyPointsWithCoupon());
		cv.put("FACEBOOK_SHARE_URL", resto.getFacebookShareURL());
		cv.put("FACEBOOK_SHARE_TEXT", resto.getFacebookShareText());

		cv.put("PAYMENT_OPTION_FOR_DINEIN", resto.getPayOptForDineIn());
		cv.put("PAYMENT_OPTION_FOR_CARRYOUT", resto.getPayOptForCarryOut());
		cv.put("PAYMENT_OPTION_FOR_DELIVERY", resto.getPayOptForDelivery());
		cv.put("SUSPEND_ORDER", resto.getSuspendOrders());
		cv.put("SUSPEND_ORDER_REASONS", resto.getSuspendOrderReasons());
		cv.put("DEL_DISTANCE_UNIT", resto.getDeliveryDistUnit());
		cv.put("FORCED_UPGRADE_ANDROID_VERSION", resto.getForceUpgradeAndroidVersion());

		cv.put("SHOW_DEL_TYPE_ICONS", resto.getShowDelTypeIcons());
		cv.put("ONLY_CC_FOR_GIFTCARD", resto.getOnlyCCForGiftCard());
		cv.put("SHOW_ORDER_BANNER", resto.getShowOrderBanner());
		cv.put("FEATURE_GIFTCARD", resto.getFeatureGiftCard());
		cv.put("FEATURE_GIFTAMEAL", resto.getFeatureGiftAMeal());

		cv.put("FEATURE_CREDIT", resto.getFeatureCredit());

		cv.put("DEFAULT_TIP", resto.getDefaultTip());

		cv.put("TIME_SLOT_INTERVAL", resto.getTimeSlotInterval());

		cv.put("MAX_AMOUNT_PAYBY_RESTAURANT", resto.getMaxPayRestaurantAmount());
		cv.put("ANDROID_PAY_FEATURE", resto.getAndroidPayFeature());
		cv.put("ANDROIDPAY_MODE", resto.getAndroidPayMode());

		cv.put("ALLOW_DISCOUNT_ONLY_CC", resto.getDiscountAllowOnlyCreditCard());

		cv.put("MAX_DAYS_ADVANCE_ORDER", resto.getMaxDays4AdvanceOrder());
		cv.put("FEATURE_BUY_GIFTCARD", resto.getFeatureBuyGiftCard());

		cv.put("SHOW_CLOSING_DEALS_POPUP", resto.getShowClosingDealPopup());

		cv.put("STATE", resto.getState());

		cv.put("MAX_DAYS_ADVANCE_CATERING_ORDER", resto.getMaxDays4AdvanceCateringOrder());
		cv.put("ONLY_TODAYS_CATERING_ORDER", resto.getOnlyTodays4CateringOrder());

		cv.put("TIP_AS_SERVICE", resto.getTipAsService());
		cv.put("DELIVERY_POPUP", resto.getDeliveryPopup());
		cv.put("FEEDBACK_FEATURE", resto.getFeedbackFeature());
		cv.put("LIKE_AND_SHARE_FEATURE", resto.getLikeAndShareFeature());
		cv.put("SERVICE_CHARGE_MESSAGE", resto.getServiceChargeMessage());
		cv.put("MENU_IMAGE_MESSAGE_FEATURE", resto.getMenuImageFeature());

		cv.put("DELIVERY_OPTION_CORPORATE_DELIVERY", resto.getDeliveryOptnCorporateDelivery());

		cv.put("TODAYS_ORDER_FOR_RESTAURANT", resto.getIsTodaysOrder4RestoSpecific());

		// Column names in the ContentValues must match the DDL exactly; a misspelt key would name
		// a column the table does not have.
		createRecord(TABLE_NAME, cv);
	}

	/**
	 * Returns every stored row as a RestaurantData, in the order SQLite returns them since there
	 * is no ORDER BY. When the table is empty the list is empty, not null, because it is created
	 * before the query runs.
	 */
	public ArrayList<RestaurantData> getRestaurantList(){
		ArrayList<RestaurantData> list = new ArrayList<RestaurantData>();
		Cursor rs = null;
		try {
			String sql = "SELECT * FROM "+TABLE_NAME;
			rs = DatabaseManager.getDatabase().rawQuery(sql, null);
			// moveToFirst is false for an empty result, which skips the do-while; without this
			// check the loop would read from a cursor with no current row.
			if (rs.moveToFirst()) {
				list = new ArrayList<RestaurantData>();
				do {
					list.add(getRestoObject(rs));
				} while (rs.moveToNext());
			}
		} finally{
			// The cursor is handed to the inherited releaseResoruces even if the query or a row
			// mapping throws; it is still null when rawQuery itself failed.
			releaseResoruces(rs);
		}

		return list;
	}

	/**
	 * Returns the row whose RESTAURANT_ID equals id, or null when none matches. With duplicate
	 * rows for one id, the first row SQLite returns is the one mapped, and the others are ignored.
	 */
	public RestaurantData getRestaurantData(int id){
		RestaurantData resto = null;
		Cursor rs = null;
		try {
			// id is an int, so the concatenation always yields a numeric literal such as
			// RESTAURANT_ID=42 and needs no bound arguments.
			String sql = "SELECT * FROM "+TABLE_NAME+" WHERE RESTAURANT_ID="+id;
			rs = DatabaseManager.getDatabase().rawQuery(sql, null);
			if (rs.moveToFirst())
				resto = getRestoObject(rs);
		} finally{
			releaseResoruces(rs);
		}
		return resto;
	}

	/**
	 * Rewrites every column except _id, RESTAURANT_ID and the nine columns that
	 * updateRestaurantInfo writes (name, both address lines, zip code, phone, email, latitude,
	 * longitude, state). Between them the two update methods cover every non-key column of the
	 * table. Only existing rows change; if no row has this RESTAURANT_ID, nothing is written and
	 * no row is inserted.
	 */
	public void updateTechnicalProperties(RestaurantData resto) {
		ContentValues cv = new ContentValues();
		cv.put("TIP", resto.getTip());
		cv.put("TAX", resto.getTax());
		cv.put("DATE_FORMAT", resto.getDateFormat());
		cv.put("TIMEZONE", resto.getTimeZone());
		cv.put("CURRENCY_TYPE", resto.getCurrencyType());

		cv.put("ORDER_DELIVERY_TIME", resto.getOrderDeliveryTime());
		cv.put("SHOW_MENUIMAGES", resto.getShowMenuImges());

		cv.put("MINIMUM_DEL_AMOUNT", resto.getMinimumDelAmount());
		cv.put("DELIVERY_CHARGES", resto.getDeliveryCharges());
		cv.put("CATERING_SUPPORT", resto.getCateringSupport());
		cv.put("URL_OFFLINE_SUPPORT", resto.getUrlOfflineSupport());
		cv.put("FEATURE_ORDER", resto.getFeatureOrder());
		cv.put("FEATURE_COUPON", resto.getFeatureCoupon());
		cv.put("FEATURE_FUNDRAISER", resto.getFeatureFundRaiser());
		cv.put("FEATURE_LOYALTIPOINT", resto.getFeatureLoyaltyPoint());
		cv.put("FEATURE_COMMUNICATION", resto.getFeatureCommunication());
		cv.put("DELIVERY_OPTION_DINEIN", resto.getDeliveryOptnDineIn());
		cv.put("DELIVERY_OPTION_CARRYOUT", resto.getDeliveryOptnCarryOut());
		cv.put("DELIVERY_OPTION_DELIVERY", resto.getDeliveryOptnDelivery());
		cv.put("ALLOWABLE_ZIP_CODES", resto.getAllowableZipCodes());

		cv.put("ORDER_PICKUP_TIME", resto.getOrderPickupTime());
		cv.put("ORDER_DINEIN_TIME", resto.getOrderDineInTime());
		cv.put("MAX_TIP_AMOUNT", resto.getMaxTipAmt());
		cv.put("FEATURE_ORDER_NOTES", resto.getFeatureOrderNotes());
		cv.put("FEATURE_ORDER_COMMENTS", resto.getFeatureOrderComment());
		cv.put("RESTAURANT_REVIEW_URL", resto.getRestoReviewUrl());
		cv.put("BUFFET_SUPPORT", resto.getBuffetSupport());
		cv.put("BUFFET_BTN_NAME", resto.getBuffetBtnName());
		cv.put("BUFFET_BTN_ALERT", resto.getBuffetBtnAlert());

		cv.put("CURR_ANDROID_APP_VERSION", resto.getCurrentAppVersion());
		// This overwrites the stored tech-property time with the object's own value, so an object
		// read before updateLastModifiedTime4TechProp ran would put the older time back.
		cv.put("TECH_PROP_LAST_MODIFIED_TIME", resto.getLastModifiedTime4TechProp());
		cv.put("ANDROID_APP_URL", resto.getAppMarketURL());

		cv.put("ALLOW_COUPON_AND_LOYALTIPOINTS", resto.getAllowCouponAndLoyaltyPoint());
		cv.put("FEATURE_PAYMENT_GATEWAY", resto.getFeaturePaymentGateway());
		cv.put("PAYMENT_CONFIG", resto.getPaymentConfig());
		cv.put("PAYMENT_PUBLISHERKEY", resto.getPublishableKey());

		cv.put("FEATURE_BUFFET", resto.getFeatureBuffet());
		cv.put("BUFFET_LINE1", resto.getBuffetLine1());
		cv.put("BUFFET_LINE2", resto.getBuffetLine2());
		cv.put("BUFFET_LINE3", resto.getBuffetLine3());
		cv.put("BUFFET_IMAGE1", resto.getBuffetImage1());
		cv.put("BUFFET_IMAGE2", resto.getBuffetImage2());
		cv.put("BUFFET_IMAGE3", resto.getBuffetImage3());

		cv.put("FEATURE_WIFI", resto.getFeatureWifi());
		cv.put("WIFI_SSID", resto.getWifiSSID());
		cv.put("WIFI_SECURITY_MODE", resto.getWifiSecurityMode());
		cv.put("WIFI_PASSWORD", resto.getWifiPassword());
		cv.put("WIFI_MODE", resto.getWifiMode());

		cv.put("PAYMENT_PROCESSOR", resto.getPaymentProcessor());

		cv.put("THIRD_PARTY_DELIVERY_URL", resto.getThirdPartyDelURL());

		cv.put("DEFAULT_VEG_NONVEG", resto.getDefaultVegNonveg());
		cv.put("VEG_NONVEG_INDICATOR", resto.getVegNonvegIndicator());
		cv.put("CARD_CONV_FEES", resto.getCardConvFees());

		cv.put("TEST_MODE", resto.getTestMode());
		cv.put("FACEBOOK_PAGE_URL", resto.getFacebookPageURL());

		cv.put("IOS_APP_URL", resto.getiOsAppURL());

		cv.put("REFERRAL_BENEFITS", resto.getReferralBenefits());
		cv.put("FEATURE_REFERRAL", resto.getFeatureRefferal());
		cv.put("REFERRAL_CUST_DISC", resto.getReferralCustDisc());
		cv.put("REFERRAL_CUST_FRND_DISC", resto.getReferralCustFrndDisc());
		cv.put("REFERRAL_BENEFITS_TYPE", resto.getReferralBenefitsType());
		cv.put("REFERRAL_MSG", resto.getReferralMsg());
		cv.put("REFERRAL_ENDDATE", resto.getReferralEndDate());
		cv.put("RESTAURANT_WSITE_URL", resto.getRestWebSiteURL());
		cv.put("ONLY_TODAYS_ORDER", resto.getOnlyTodaysOrder());

		cv.put("PAYMENT_MODE", resto.getPaymentMode());
		cv.put("EARN_LOYALTIPOINTS_WITHCOUPON", resto.getEarnLoyaltyPointsWithCoupon());
		cv.put("FACEBOOK_SHARE_URL", resto.getFacebookShareURL());
		cv.put("FACEBOOK_SHARE_TEXT", resto.getFacebookShareText());

		cv.put("PAYMENT_OPTION_FOR_DINEIN", resto.getPayOptForDineIn());
		cv.put("PAYMENT_OPTION_FOR_CARRYOUT", resto.getPayOptForCarryOut());
		cv.put("PAYMENT_OPTION_FOR_DELIVERY", resto.getPayOptForDelivery());
		cv.put("SUSPEND_ORDER", resto.getSuspendOrders());
		cv.put("SUSPEND_ORDER_REASONS", resto.getSuspendOrderReasons());
		cv.put("DEL_DISTANCE_UNIT", resto.getDeliveryDistUnit());
		cv.put("FORCED_UPGRADE_ANDROID_VERSION", resto.getForceUpgradeAndroidVersion());

		cv.put("SHOW_DEL_TYPE_ICONS", resto.getShowDelTypeIcons());
		cv.put("ONLY_CC_FOR_GIFTCARD", resto.getOnlyCCForGiftCard());
		cv.put("SHOW_ORDER_BANNER", resto.getShowOrderBanner());
		cv.put("FEATURE_GIFTCARD", resto.getFeatureGiftCard());
		cv.put("FEATURE_GIFTAMEAL", resto.getFeatureGiftAMeal());

		cv.put("FEATURE_CREDIT", resto.getFeatureCredit());

		cv.put("DEFAULT_TIP", resto.getDefaultTip());

		cv.put("TIME_SLOT_INTERVAL", resto.getTimeSlotInterval());

		cv.put("MAX_AMOUNT_PAYBY_RESTAURANT", resto.getMaxPayRestaurantAmount());
		cv.put("ANDROID_PAY_FEATURE", resto.getAndroidPayFeature());
		cv.put("ANDROIDPAY_MODE", resto.getAndroidPayMode());

		cv.put("ALLOW_DISCOUNT_ONLY_CC", resto.getDiscountAllowOnlyCreditCard());

		cv.put("MAX_DAYS_ADVANCE_ORDER", resto.getMaxDays4AdvanceOrder());

		cv.put("FEATURE_BUY_GIFTCARD", resto.getFeatureBuyGiftCard());

		cv.put("SHOW_CLOSING_DEALS_POPUP", resto.getShowClosingDealPopup());

		cv.put("MAX_DAYS_ADVANCE_CATERING_ORDER", resto.getMaxDays4AdvanceCateringOrder());
		cv.put("ONLY_TODAYS_CATERING_ORDER", resto.getOnlyTodays4CateringOrder());

		cv.put("TIP_AS_SERVICE", resto.getTipAsService());
		cv.put("DELIVERY_POPUP", resto.getDeliveryPopup());
		cv.put("FEEDBACK_FEATURE", resto.getFeedbackFeature());
		cv.put("LIKE_AND_SHARE_FEATURE", resto.getLikeAndShareFeature());
		cv.put("SERVICE_CHARGE_MESSAGE", resto.getServiceChargeMessage());
		cv.put("MENU_IMAGE_MESSAGE_FEATURE", resto.getMenuImageFeature());

		cv.put("DELIVERY_OPTION_CORPORATE_DELIVERY", resto.getDeliveryOptnCorporateDelivery());

		cv.put("TODAYS_ORDER_FOR_RESTAURANT", resto.getIsTodaysOrder4RestoSpecific());

		// The result of update, the count of rows changed, is dropped; all rows sharing the id
		// receive the same values.
		DatabaseManager.getDatabase().update(TABLE_NAME, cv, "RESTAURANT_ID="+resto.getRestoId(), null);
	}

	/**
	 * Deletes the rows for one restaurant, or every row in the table when restoId is zero or
	 * negative. For example, restoId 7 builds RESTAURANT_ID=7, while restoId 0 leaves the where
	 * clause null, and SQLiteDatabase.delete with a null clause removes all rows.
	 */
	public void deleteRestaurants(int restoId){
		String whereCls = null;
		if(restoId > 0)
			whereCls = "RESTAURANT_ID="+restoId;
		DatabaseManager.getDatabase().delete(TABLE_NAME, whereCls, null);
	}

	/**
	 * Delegates to the inherited two-argument getLastModifiedTime with this table's name. It is
	 * separate from getLastModifiedTime4TechProp, which reads TECH_PROP_LAST_MODIFIED_TIME
	 * directly.
	 */
	public long getLastModifiedTime(int restoId){
		return getLastModifiedTime(restoId, TABLE_NAME);
	}

	/**
	 * Maps the cursor's current row into a new RestaurantData without moving the cursor, so the
	 * caller must have positioned it first, as both list and single-row lookups do with
	 * moveToFirst. Each column is found with getColumnIndex, which returns -1 for a name the
	 * result does not contain. That is why the query must select every column, and why a column
	 * missing from an upgraded table would fail here.
	 */
	private RestaurantData getRestoObject(Cursor rs){
		RestaurantData resto = new RestaurantData();
		// The getter type for each column follows its type in the DDL: INTEGER columns read with
		// getInt, FLOAT with getFloat, DOUBLE with getDouble and LONG with getLong.
		resto.setRestoId(rs.getInt(rs.getColumnIndex("RESTAURANT_ID")));
		resto.setRestoName(rs.getString(rs.getColumnIndex("RESTAURANT_NAME")));
		resto.setAddress1(rs.getString(rs.getColumnIndex("ADDRESS_LINE1")));
		resto.setAddress1line(rs.getString(rs.getColumnIndex("ADDRESS_LINE2")));
		resto.setPhoneNo(rs.getString(rs.getColumnIndex("PHONE_NO")));
		resto.setEmailId(rs.getString(rs.getColumnIndex("EMAIL_ID")));
		resto.setLatitude(rs.getDouble(rs.getColumnIndex("LATITUDE")));
		resto.setLongitude(rs.getDouble(rs.getColumnIndex("LONGITUDE")));
		// ZIP_CODE is read with getString even though the DDL declares it INTEGER, matching
		// setZipCode's parameter rather than the declared column type.
		resto.setZipCode(rs.getString(rs.getColumnIndex("ZIP_CODE")));
		resto.setDateFormat(rs.getString(rs.getColumnIndex("DATE_FORMAT")));
		resto.setTimeZone(rs.getString(rs.getColumnIndex("TIMEZONE")));
		resto.setTip(rs.getString(rs.getColumnIndex("TIP")));
		resto.setTax(rs.getFloat(rs.getColumnIndex("TAX")));
		resto.setCurrencyType(rs.getString(rs.getColumnIndex("CURRENCY_TYPE")));
		resto.setOrderDeliveryTime(rs.getInt(rs.getColumnIndex("ORDER_DELIVERY_TIME")));
		resto.setShowMenuImges(rs.getString(rs.getColumnIndex("SHOW_MENUIMAGES")));

		resto.setMinimumDelAmount(rs.getFloat(rs.getColumnIndex("MINIMUM_DEL_AMOUNT")));
		resto.setDeliveryCharges(rs.getFloat(rs.getColumnIndex("DELIVERY_CHARGES")));
		resto.setCateringSupport(rs.getString(rs.getColumnIndex("CATERING_SUPPORT")));
		resto.setUrlOfflineSupport(rs.getString(rs.getColumnIndex("URL_OFFLINE_SUPPORT")));
		resto.setFeatureOrder(rs.getString(rs.getColumnIndex("FEATURE_ORDER")));
		resto.setFeatureCoupon(rs.getString(rs.getColumnIndex("FEATURE_COUPON")));
		resto.setFeatureFundRaiser(rs.getString(rs.getColumnIndex("FEATURE_FUNDRAISER")));
		resto.setFeatureLoyaltyPoint(rs.getString(rs.getColumnIndex("FEATURE_LOYALTIPOINT")));
		resto.setFeatureCommunication(rs.getString(rs.getColumnIndex("FEATURE_COMMUNICATION")));
		resto.setDeliveryOptnDineIn(rs.getString(rs.getColumnIndex("DELIVERY_OPTION_DINEIN")));
		resto.setDeliveryOptnCarryOut(rs.getString(rs.getColumnIndex("DELIVERY_OPTION_CARRYOUT")));
		resto.setDeliveryOptnDelivery(rs.getString(rs.getColumnIndex("DELIVERY_OPTION_DELIVERY")));
		resto.setAllowableZipCodes(rs.getString(rs.getColumnIndex("ALLOWABLE_ZIP_CODES")));

		resto.setOrderPickupTime(rs.getInt(rs.getColumnIndex("ORDER_PICKUP_TIME")));
		resto.setOrderDineInTime(rs.getInt(rs.getColumnIndex("ORDER_DINEIN_TIME")));
		resto.setMaxTipAmt(rs.getFloat(rs.getColumnIndex("MAX_TIP_AMOUNT")));
		resto.setFeatureOrderNotes(rs.getString(rs.getColumnIndex("FEATURE_ORDER_NOTES")));
		resto.setFeatureOrderComment(rs.getString(rs.getColumnIndex("FEATURE_ORDER_COMMENTS")));
		resto.setRestoReviewUrl(rs.getString(rs.getColumnIndex("RESTAURANT_REVIEW_URL")));
		resto.setBuffetSupport(rs.getString(rs.getColumnIndex("BUFFET_SUPPORT")));
		resto.setBuffetBtnName(rs.getString(rs.getColumnIndex("BUFFET_BTN_NAME")));
		resto.setBuffetBtnAlert(rs.getString(rs.getColumnIndex("BUFFET_BTN_ALERT")));

		resto.setCurrentAppVersion(rs.getString(rs.getColumnIndex("CURR_ANDROID_APP_VERSION")));
		// Reads back the tech-property time, which is 0 on every row just after an upgrade because
		// of the reset in onUpgrade.
		resto.setLastModifiedTime4TechProp(rs.getLong(rs.getColumnIndex("TECH_PROP_LAST_MODIFIED_TIME")));
		resto.setAppMarketURL(rs.getString(rs.getColumnIndex("ANDROID_APP_URL")));

		resto.setAllowCouponAndLoyaltyPoint(rs.getString(rs.getColumnIndex("ALLOW_COUPON_AND_LOYALTIPOINTS")));
		resto.setFeaturePaymentGateway(rs.getString(rs.getColumnIndex("FEATURE_PAYMENT_GATEWAY")));
		resto.setPaymentConfig(rs.getString(rs.getColumnIndex("PAYMENT_CONFIG")));
		resto.setPublishableKey(rs.getString(rs.getColumnIndex("PAYMENT_PUBLISHERKEY")));

		resto.setFeatureBuffet(rs.getString(rs.getColumnIndex("FEATURE_BUFFET")));
		resto.setBuffetLine1(rs.getString(rs.getColumnIndex("BUFFET_LINE1")));
		resto.setBuffetLine2(rs.getString(rs.getColumnIndex("BUFFET_LINE2")));
		resto.setBuffetLine3(rs.getString(rs.getColumnIndex("BUFFET_LINE3")));
		resto.setBuffetImage1(rs.getString(rs.getColumnIndex("BUFFET_IMAGE1")));
		resto.setBuffetImage2(rs.getString(rs.getColumnIndex("BUFFET_IMAGE2")));
		resto.setBuffetImage3(rs.getString(rs.getColumnIndex("BUFFET_IMAGE3")));

		resto.setFeatureWifi(rs.getString(rs.getColumnIndex("FEATURE_WIFI")));
		resto.setWifiSSID(rs.getString(rs.getColumnIndex("WIFI_SSID")));
		resto.setWifiSecurityMode(rs.getString(rs.getColumnIndex("WIFI_SECURITY_MODE")));
		resto.setWifiPassword(rs.getString(rs.getColumnIndex("WIFI_PASSWORD")));
		resto.setWifiMode(rs.getString(rs.getColumnIndex("WIFI_MODE")));

		resto.setPaymentProcessor(rs.getString(rs.getColumnIndex("PAYMENT_PROCESSOR")));

		resto.setThirdPartyDelURL(rs.getString(rs.getColumnIndex("THIRD_PARTY_DELIVERY_URL")));

		resto.setDefaultVegNonveg(rs.getString(rs.getColumnIndex("DEFAULT_VEG_NONVEG")));
		resto.setVegNonvegIndicator(rs.getString(rs.getColumnIndex("VEG_NONVEG_INDICATOR")));
		resto.setCardConvFees(rs.getString(rs.getColumnIndex("CARD_CONV_FEES")));

		resto.setTestMode(rs.getString(rs.getColumnIndex("TEST_MODE")));
		resto.setFacebookPageURL(rs.getString(rs.getColumnIndex("FACEBOOK_PAGE_URL")));

		resto.setiOsAppURL(rs.getString(rs.getColumnIndex("IOS_APP_URL")));

		resto.setReferralBenefits(rs.getString(rs.getColumnIndex("REFERRAL_BENEFITS")));
		resto.setFeatureRefferal(rs.getString(rs.getColumnIndex("FEATURE_REFERRAL")));
		resto.setReferralCustDisc(rs.getFloat(rs.getColumnIndex("REFERRAL_CUST_DISC")));
		resto.setReferralCustFrndDisc(rs.getFloat(rs.getColumnIndex("REFERRAL_CUST_FRND_DISC")));
		resto.setReferralBenefitsType(rs.getString(rs.getColumnIndex("REFERRAL_BENEFITS_TYPE")));
		resto.setReferralMsg(rs.getString(rs.getColumnIndex("REFERRAL_MSG")));
		resto.setReferralEndDate(rs.getLong(rs.getColumnIndex("REFERRAL_ENDDATE")));
		resto.setRestWebSiteURL(rs.getString(rs.getColumnIndex("RESTAURANT_WSITE_URL")));
		resto.setOnlyTodaysOrder(rs.getString(rs.getColumnIndex("ONLY_TODAYS_ORDER")));

		resto.setPaymentMode(rs.getString(rs.getColumnIndex("PAYMENT_MODE")));
		resto.setEarnLoyaltyPointsWithCoupon(rs.getString(rs.getColumnIndex("EARN_LOYALTIPOINTS_WITHCOUPON")));
		resto.setFacebookShareURL(rs.getString(rs.getColumnIndex("FACEBOOK_SHARE_URL")));
		resto.setFacebookShareText(rs.getString(rs.getColumnIndex("FACEBOOK_SHARE_TEXT")));

		resto.setPayOptForDineIn(rs.getString(rs.getColumnIndex("PAYMENT_OPTION_FOR_DINEIN")));
		resto.setPayOptForCarryOut(rs.getString(rs.getColumnIndex("PAYMENT_OPTION_FOR_CARRYOUT")));
		resto.setPayOptForDelivery(rs.getString(rs.getColumnIndex("PAYMENT_OPTION_FOR_DELIVERY")));
		resto.setSuspendOrders(rs.getString(rs.getColumnIndex("SUSPEND_ORDER")));
		resto.setSuspendOrderReasons(rs.getString(rs.getColumnIndex("SUSPEND_ORDER_REASONS")));
		resto.setDeliveryDistUnit(rs.getString(rs.getColumnIndex("DEL_DISTANCE_UNIT")));
		resto.setForceUpgradeAndroidVersion(rs.getString(rs.getColumnIndex("FORCED_UPGRADE_ANDROID_VERSION")));

		resto.setShowDelTypeIcons(rs.getString(rs.getColumnIndex("SHOW_DEL_TYPE_ICONS")));
		resto.setOnlyCCForGiftCard(rs.getString(rs.getColumnIndex("ONLY_CC_FOR_GIFTCARD")));
		resto.setShowOrderBanner(rs.getString(rs.getColumnIndex("SHOW_ORDER_BANNER")));
		resto.setFeatureGiftCard(rs.getString(rs.getColumnIndex("FEATURE_GIFTCARD")));
		resto.setFeatureGiftAMeal(rs.getString(rs.getColumnIndex("FEATURE_GIFTAMEAL")));

		resto.setFeatureCredit(rs.getString(rs.getColumnIndex("FEATURE_CREDIT")));

		resto.setDefaultTip(rs.getString(rs.getColumnIndex("DEFAULT_TIP")));

		resto.setTimeSlotInterval(rs.getInt(rs.getColumnIndex("TIME_SLOT_INTERVAL")));

		resto.setMaxPayRestaurantAmount(rs.getFloat(rs.getColumnIndex("MAX_AMOUNT_PAYBY_RESTAURANT")));
		resto.setAndroidPayFeature(rs.getString(rs.getColumnIndex("ANDROID_PAY_FEATURE")));
		resto.setAndroidPayMode(rs.getString(rs.getColumnIndex("ANDROIDPAY_MODE")));

		resto.setDiscountAllowOnlyCreditCard(rs.getString(rs.getColumnIndex("ALLOW_DISCOUNT_ONLY_CC")));

		resto.setMaxDays4AdvanceOrder(rs.getInt(rs.getColumnIndex("MAX_DAYS_ADVANCE_ORDER")));
		resto.setFeatureBuyGiftCard(rs.getString(rs.getColumnIndex("FEATURE_BUY_GIFTCARD")));

		resto.setShowClosingDealPopup(rs.getString(rs.getColumnIndex("SHOW_CLOSING_DEALS_POPUP")));

		resto.setState(rs.getString(rs.getColumnIndex("STATE")));

		resto.setMaxDays4AdvanceCateringOrder(rs.getInt(rs.getColumnIndex("MAX_DAYS_ADVANCE_CATERING_ORDER")));
		resto.setOnlyTodays4CateringOrder(rs.getString(rs.getColumnIndex("ONLY_TODAYS_CATERING_ORDER")));

		resto.setTipAsService(rs.getString(rs.getColumnIndex("TIP_AS_SERVICE")));
		resto.setDeliveryPopup(rs.getString(rs.getColumnIndex("DELIVERY_POPUP")));
		resto.setFeedbackFeature(rs.getString(rs.getColumnIndex("FEEDBACK_FEATURE")));
		resto.setLikeAndShareFeature(rs.getString(rs.getColumnIndex("LIKE_AND_SHARE_FEATURE")));
		resto.setServiceChargeMessage(rs.getString(rs.getColumnIndex("SERVICE_CHARGE_MESSAGE")));
		resto.setMenuImageFeature(rs.getString(rs.getColumnIndex("MENU_IMAGE_MESSAGE_FEATURE")));

		resto.setDeliveryOptnCorporateDelivery(rs.getString(rs.getColumnIndex("DELIVERY_OPTION_CORPORATE_DELIVERY")));

		// The mapping stops here; a column added to the DDL needs a matching setter call in this
		// method, or it is stored but never read back.
		resto.setIsTodaysOrder4RestoSpecific(rs.getString(rs.getColumnIndex("TODAYS_ORDER_FOR_RESTAURANT")));

		return resto;
	}

	/**
	 * Returns the newest tech-property time stored for restoId, or 0 when there is no row for it.
	 * With rows holding 500 and 900 for the same id, the descending order puts 900 first and that
	 * is the value returned.
	 */
	public long getLastModifiedTime4TechProp(int restoId){
		Cursor rs = null;
		Long lastModifiedTime = 0L;
		try {
			String sql = "SELECT TECH_PROP_LAST_MODIFIED_TIME FROM "+TABLE_NAME+" WHERE RESTAURANT_ID="+restoId;
			// The descending sort only matters when several rows share the id; with one row it has
			// no effect.
			sql += " ORDER BY TECH_PROP_LAST_MODIFIED_TIME DESC";
			rs = DatabaseManager.getDatabase().rawQuery(sql, null);
			// The loop body ends with break, so it runs at most once and acts as a plain check
			// that the result has a first row.
			while (rs.moveToFirst()) {
				lastModifiedTime = rs.getLong(0);
				break;
			}
		} finally{
			releaseResoruces(rs);
		}
		// The Long is unboxed on return; it holds 0 unless a row was found.
		return lastModifiedTime;
	}

	/**
	 * Writes 0 to every row, because there is no WHERE clause. It uses the SQLiteDatabase handed
	 * to onUpgrade, not DatabaseManager.getDatabase(), since the upgrade runs inside the
	 * helper's own open call.
	 */
	private void resetLastModifiedTime4TechProp(SQLiteDatabase db){
		ContentValues cv = new ContentValues();
		cv.put("TECH_PROP_LAST_MODIFIED_TIME", 0);
		db.update(TABLE_NAME, cv, null, null);
	}

	/**
	 * Writes only TECH_PROP_LAST_MODIFIED_TIME for every row with this RESTAURANT_ID, leaving the
	 * other columns as they were; with no matching row nothing changes.
	 */
	public void updateLastModifiedTime4TechProp(int restoId, long lastModifiedTime){
		ContentValues cv = new ContentValues();
		cv.put("TECH_PROP_LAST_MODIFIED_TIME", lastModifiedTime);
		DatabaseManager.getDatabase().update(TABLE_NAME, cv, "RESTAURANT_ID="+restoId, null);
	}

	/**
	 * Rewrites only the name, address, zip code, phone, email, coordinates and state, the columns
	 * updateTechnicalProperties leaves alone, so calling both refreshes a whole row without
	 * touching RESTAURANT_ID.
	 */
	public void updateRestaurantInfo(RestaurantData resto){
		ContentValues cv = new ContentValues();
		cv.put("RESTAURANT_NAME", resto.getRestoName());
		cv.put("ADDRESS_LINE1", resto.getAddress1());
		cv.put("ADDRESS_LINE2", resto.getAddress1line());
		cv.put("ZIP_CODE", resto.getZipCode());
		cv.put("PHONE_NO", resto.getPhoneNo());
		cv.put("EMAIL_ID", resto.getEmailId());
		cv.put("LATITUDE", resto.getLatitude());
		cv.put("LONGITUDE", resto.getLongitude());
		cv.put("STATE", resto.getState());

		// Keyed on the object's own RESTAURANT_ID, so the object must carry the id of an existing
		// row; otherwise the update matches nothing and no row is added.
		DatabaseManager.getDatabase().update(TABLE_NAME, cv, "RESTAURANT_ID="+resto.getRestoId(), null);
	}

}
