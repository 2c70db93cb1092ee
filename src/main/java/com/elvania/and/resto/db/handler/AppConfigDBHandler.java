/*
 * Stores the app's configuration as a row of the APP_CONFIG_DATA table and maps it to and from
 * AppConfig. onCreate builds the table with every column. onUpgrade adds columns step by step to
 * databases made by older schema versions, so both paths reach the same column set.
 * createAppConfig builds the row and getAppConfig reads back only the first row. Each update
 * method writes a few columns through an update with no WHERE clause, so it changes every row
 * present. Reads and most updates go through DatabaseManager.getDatabase(), while inserts and
 * single-column writes go through the base class.
 */
package com.elvania.and.resto.db.handler;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.resto.db.DatabaseManager;
import com.elvania.and.resto.vo.AppConfig;

public class AppConfigDBHandler extends CommonDBHandler {

	public static final String TABLE_NAME = "APP_CONFIG_DATA";
	/**
	 * Lists every column that onUpgrade adds, so a table made here needs no ALTER step. A column
	 * added to onUpgrade must also be added here, or new installs will lack it.
	 */
	public static final String TABLE_DDL = "CREATE TABLE "+TABLE_NAME+" (ORGANIZATION_ID \t\t\tINTEGER,"+
																				"FACILITY_ID \t\t\t\tINTEGER,"+
																				"DATE_FORMAT \t\t\t\tTEXT,"+
																				"TIMEZONE \t\t\t\tTEXT,"+
																				"USER_LOGIN_ID \t\t\tTEXT,"+
																				"USER_LOGIN_PASSWORD \t\tTEXT,"+
																				"CURRENT_LOGIN_PERSON_ID \tINTEGER,"+
																				"FACILITY_NAME \t\t\tTEXT,"+
																				"GCM_APP_REG_ID \t\t\tTEXT,"+
																				"TIP \t\t\t\t\t\tTEXT,"+
																				"DEBUG_MODE\t\t\t\tTEXT,"+
																				"TAX \t\t\t\t\t\tFLOAT,"+
																				"CATERING_SUPPORT \t\tTEXT,"+
																				"URL_OFFLINE_SUPPORT \t\tTEXT,"+
																				"FEATURE_ORDER \t\t\tTEXT,"+
																				"FEATURE_COUPON \t\t\tTEXT,"+
																				"FEATURE_FUNDRAISER \t\tTEXT,"+
																				"FEATURE_LOYALTIPOINT \tTEXT,"+
																				"FEATURE_COMMUNICATION \tTEXT,"+
																				"FEATURE_ORDER_NOTES  \tTEXT,"+
																				"FEATURE_ORDER_COMMENTS  \tTEXT,"+
																				"FEATURE_PAYMENT_GATEWAY \tTEXT,"+
																				"FEATURE_BUFFET\t\t\tTEXT,"+
																				"APP_CONFIG_URL  \t\t\tTEXT,"+
																				"FEATURE_WIFI\t\t\t\tTEXT,"+
																				"FEATURE_REFERRAL\t\t\tTEXT,"+
																				"LAST_SYNC_TIME\t\t\tLONG,"+
																				"ADHOC_PUBLIC_KEY\t\t\tTEXT,"+
																				"ADHOC_PAYMENT_PROCESSOR\tTEXT,"+
																				"MASTER_BUY_GIFTCARD_FEATURE\tTEXT,"+
																				"FORCE_UPGRADE_VERSION_CODE\tINTEGER,"+
																				"CURRENCY_TYPE \t\t\tTEXT)";

	public AppConfigDBHandler(Context ctx) {
		super(ctx);
	}
	
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(TABLE_DDL);
	}
	
	/**
	 * Each block runs when the stored version is below its threshold, and the blocks are not
	 * exclusive, so an old database passes through every later block in order. For example,
	 * oldVersion 103 skips the first four blocks, whose columns already exist. It then adds
	 * FEATURE_WIFI, FEATURE_REFERRAL, LAST_SYNC_TIME, the two ADHOC columns and the two columns of
	 * the last block. New columns start as NULL in existing rows.
	 */
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if(oldVersion < 100) {
			updradeDB(db, "ALTER TABLE " + TABLE_NAME +" ADD COLUMN CATERING_SUPPORT TEXT");
			updradeDB(db, "ALTER TABLE " + TABLE_NAME +" ADD COLUMN URL_OFFLINE_SUPPORT TEXT");
			updradeDB(db, "ALTER TABLE " + TABLE_NAME +" ADD COLUMN FEATURE_ORDER TEXT");
			updradeDB(db, "ALTER TABLE " + TABLE_NAME +" ADD COLUMN FEATURE_COUPON TEXT");
			updradeDB(db, "ALTER TABLE " + TABLE_NAME +" ADD COLUMN FEATURE_FUNDRAISER TEXT");
			updradeDB(db, "ALTER TABLE " + TABLE_NAME +" ADD COLUMN FEATURE_LOYALTIPOINT TEXT");
			updradeDB(db, "ALTER TABLE " + TABLE_NAME +" ADD COLUMN FEATURE_COMMUNICATION TEXT");
		}
		if(oldVersion < 101) {
			updradeDB(db, "ALTER TABLE " + TABLE_NAME +" ADD COLUMN FEATURE_ORDER_NOTES TEXT");			
			updradeDB(db, "ALTER TABLE " + TABLE_NAME +" ADD COLUMN FEATURE_ORDER_COMMENTS TEXT");
		}
		if(oldVersion < 102) {
			updradeDB(db, "ALTER TABLE " + TABLE_NAME +" ADD COLUMN APP_CONFIG_URL TEXT");
		}			
		if(oldVersion < 103) {
			updradeDB(db, "ALTER TABLE " + TABLE_NAME +" ADD COLUMN FEATURE_PAYMENT_GATEWAY TEXT");
			updradeDB(db, "ALTER TABLE " + TABLE_NAME +" ADD COLUMN FEATURE_BUFFET TEXT");
		}
		if(oldVersion < 104) {
			updradeDB(db, "ALTER TABLE " + TABLE_NAME +" ADD COLUMN FEATURE_WIFI TEXT");
		}
		if(oldVersion < 111) {
			updradeDB(db, "ALTER TABLE " + TABLE_NAME +" ADD COLUMN FEATURE_REFERRAL TEXT");
		}
		if(oldVersion < 115) {
			updradeDB(db, "ALTER TABLE " + TABLE_NAME +" ADD COLUMN LAST_SYNC_TIME LONG");
		}
		if(oldVersion < 125) {
			updradeDB(db, "ALTER TABLE " + TABLE_NAME +" ADD COLUMN ADHOC_PUBLIC_KEY TEXT");
			updradeDB(db, "ALTER TABLE " + TABLE_NAME +" ADD COLUMN ADHOC_PAYMENT_PROCESSOR TEXT");
		}
		if(oldVersion < 126) {
			updradeDB(db, "ALTER TABLE " + TABLE_NAME +" ADD COLUMN MASTER_BUY_GIFTCARD_FEATURE TEXT");
			updradeDB(db, "ALTER TABLE " + TABLE_NAME +" ADD COLUMN FORCE_UPGRADE_VERSION_CODE INTEGER");
		}
	}

	/**
	 * Returns null when the table has no row. Otherwise it fills an AppConfig from the first row
	 * only, looking each column up by name, so the physical column order does not matter.
	 */
	public AppConfig getAppConfig() {
		Cursor cursor = null;
		AppConfig appConfig = null;
		
		try {
			cursor = DatabaseManager.getDatabase().rawQuery("SELECT * FROM " + TABLE_NAME , null);
			if (cursor.moveToFirst()) {
				appConfig = new AppConfig();
				// If a named column were absent, getColumnIndex would yield -1 and the get call
				// would fail, so each column read here must exist after both onCreate and
				// onUpgrade.
				appConfig.setOrganizationId(cursor.getInt(cursor.getColumnIndex("ORGANIZATION_ID")));
				appConfig.setFaciltyId(cursor.getInt(cursor.getColumnIndex("FACILITY_ID")));
				appConfig.setUserLoginId(cursor.getString(cursor.getColumnIndex("USER_LOGIN_ID")));
				appConfig.setUserLoginPassword(cursor.getString(cursor.getColumnIndex("USER_LOGIN_PASSWORD")));
				appConfig.setCurrentLoginPersonId(cursor.getInt(cursor.getColumnIndex("CURRENT_LOGIN_PERSON_ID")));
				appConfig.setFacilityName(cursor.getString(cursor.getColumnIndex("FACILITY_NAME")));
				appConfig.setGcmAppRegId(cursor.getString(cursor.getColumnIndex("GCM_APP_REG_ID")));
				appConfig.setDebugMode(cursor.getString(cursor.getColumnIndex("DEBUG_MODE")));

				// Columns such as DATE_FORMAT, TIMEZONE, TIP, TAX, LAST_SYNC_TIME and
				// CURRENCY_TYPE are not copied into the AppConfig by this method.
				appConfig.setCateringSupport(cursor.getString(cursor.getColumnIndex("CATERING_SUPPORT")));
				appConfig.setUrlOfflineSupport(cursor.getString(cursor.getColumnIndex("URL_OFFLINE_SUPPORT")));
				appConfig.setFeatureOrder(cursor.getString(cursor.getColumnIndex("FEATURE_ORDER")));
				appConfig.setFeatureCoupon(cursor.getString(cursor.getColumnIndex("FEATURE_COUPON")));
				appConfig.setFeatureFundRaiser(cursor.getString(cursor.getColumnIndex("FEATURE_FUNDRAISER")));
				appConfig.setFeatureLoyaltyPoint(cursor.getString(cursor.getColumnIndex("FEATURE_LOYALTIPOINT")));
				appConfig.setFeatureCommunication(cursor.getString(cursor.getColumnIndex("FEATURE_COMMUNICATION")));
				appConfig.setFeatureOrderNotes(cursor.getString(cursor.getColumnIndex("FEATURE_ORDER_NOTES")));
				appConfig.setFeatureOrderComment(cursor.getString(cursor.getColumnIndex("FEATURE_ORDER_COMMENTS")));
				appConfig.setAppConfigURL(cursor.getString(cursor.getColumnIndex("APP_CONFIG_URL")));
				appConfig.setFeaturePaymentGateway(cursor.getString(cursor.getColumnIndex("FEATURE_PAYMENT_GATEWAY")));
				appConfig.setFeatureBuffet(cursor.getString(cursor.getColumnIndex("FEATURE_BUFFET")));
				appConfig.setFeatureWifi(cursor.getString(cursor.getColumnIndex("FEATURE_WIFI")));
				appConfig.setFeatureRefferal(cursor.getString(cursor.getColumnIndex("FEATURE_REFERRAL")));
				appConfig.setAdhocPaymentPublishableKey(cursor.getString(cursor.getColumnIndex("ADHOC_PUBLIC_KEY")));
				appConfig.setAdhocPaymentProcessor(cursor.getString(cursor.getColumnIndex("ADHOC_PAYMENT_PROCESSOR")));
				appConfig.setMasterBuyGiftCardFeature(cursor.getString(cursor.getColumnIndex("MASTER_BUY_GIFTCARD_FEATURE")));
				appConfig.setMasterForceUpgradeVerCode(cursor.getInt(cursor.getColumnIndex("FORCE_UPGRADE_VERSION_CODE")));
			}
		} finally {
			// Runs even when a read throws, so the cursor reaches releaseResoruces on every path.
			releaseResoruces(cursor);
		}
		return appConfig;
	}

	/**
	 * Builds the values for one row from the AppConfig and passes them to createRecord. The update
	 * methods below then change every row, while getAppConfig reads only the first.
	 */
	public void createAppConfig(AppConfig appConfig) {

		ContentValues values = new ContentValues();
		values.put("ORGANIZATION_ID", appConfig.getOrganizationId());
		values.put("FACILITY_ID", appConfig.getFaciltyId());
		values.put("USER_LOGIN_ID", appConfig.getUserLoginId());
		values.put("USER_LOGIN_PASSWORD", appConfig.getUserLoginPassword());
		values.put("CURRENT_LOGIN_PERSON_ID", appConfig.getCurrentLoginPersonId());
		values.put("FACILITY_NAME", appConfig.getFacilityName());
		values.put("GCM_APP_REG_ID", appConfig.getGcmAppRegId());
		values.put("DEBUG_MODE", appConfig.getDebugMode());

		values.put("CATERING_SUPPORT", appConfig.getCateringSupport());
		values.put("URL_OFFLINE_SUPPORT", appConfig.getUrlOfflineSupport());
		values.put("FEATURE_ORDER", appConfig.getFeatureOrder());
		values.put("FEATURE_COUPON", appConfig.getFeatureCoupon());
		values.put("FEATURE_FUNDRAISER", appConfig.getFeatureFundRaiser());
		values.put("FEATURE_LOYALTIPOINT", appConfig.getFeatureLoyaltyPoint());
		values.put("FEATURE_COMMUNICATION", appConfig.getFeatureCommunication());
		values.put("FEATURE_ORDER_NOTES", appConfig.getFeatureOrderNotes());
		values.put("FEATURE_ORDER_COMMENTS", appConfig.getFeatureOrderComment());
		values.put("APP_CONFIG_URL", appConfig.getAppConfigURL());
		
		values.put("FEATURE_PAYMENT_GATEWAY", appConfig.getFeaturePaymentGateway());
		values.put("FEATURE_BUFFET", appConfig.getFeatureBuffet());
		values.put("FEATURE_WIFI", appConfig.getFeatureWifi());
		values.put("FEATURE_REFERRAL", appConfig.getFeatureRefferal());
		
		values.put("FEATURE_REFERRAL", appConfig.getFeatureRefferal());
		values.put("ADHOC_PUBLIC_KEY", appConfig.getAdhocPaymentPublishableKey());
		values.put("ADHOC_PAYMENT_PROCESSOR", appConfig.getAdhocPaymentProcessor());
		
		values.put("MASTER_BUY_GIFTCARD_FEATURE", appConfig.getMasterBuyGiftCardFeature());
		values.put("FORCE_UPGRADE_VERSION_CODE", appConfig.getMasterForceUpgradeVerCode());
			
		createRecord(TABLE_NAME, values);
	}

	/**
	 * Writes the login fields and debug mode together. With null WHERE arguments the update hits
	 * every row, and on an empty table it changes nothing, so the row must already have been made
	 * through createAppConfig.
	 */
	public void updateUserConfigData(int personId, String loginId, String password, String debugMode) {

		ContentValues values = new ContentValues();
		values.put("USER_LOGIN_ID", loginId);
		values.put("USER_LOGIN_PASSWORD", password);
		values.put("CURRENT_LOGIN_PERSON_ID", personId);
		values.put("DEBUG_MODE", debugMode);
		
		DatabaseManager.getDatabase().update(TABLE_NAME, values, null, null);
	}
	

	/**
	 * Replaces only USER_LOGIN_ID; the password and person id keep their values.
	 */
	public void updateUserLoginId(String newUserLoginId) {

		ContentValues values = new ContentValues();
		values.put("USER_LOGIN_ID", newUserLoginId);
		
		DatabaseManager.getDatabase().update(TABLE_NAME, values, null, null);
	}
	
	/**
	 * Copies the feature flags and ADHOC_PUBLIC_KEY from appConfig over the stored row. Login
	 * data, organization, facility, APP_CONFIG_URL, ADHOC_PAYMENT_PROCESSOR and the two master
	 * columns are left untouched and need their own update methods.
	 */
	public void updateTechnicalProperties(AppConfig appConfig) {
		ContentValues values = new ContentValues();
		values.put("CATERING_SUPPORT", appConfig.getCateringSupport());
		values.put("URL_OFFLINE_SUPPORT", appConfig.getUrlOfflineSupport());
		values.put("FEATURE_ORDER", appConfig.getFeatureOrder());
		values.put("FEATURE_COUPON", appConfig.getFeatureCoupon());
		values.put("FEATURE_FUNDRAISER", appConfig.getFeatureFundRaiser());
		values.put("FEATURE_LOYALTIPOINT", appConfig.getFeatureLoyaltyPoint());
		values.put("FEATURE_COMMUNICATION", appConfig.getFeatureCommunication());
		values.put("FEATURE_ORDER_NOTES", appConfig.getFeatureOrderNotes());
		values.put("FEATURE_ORDER_COMMENTS", appConfig.getFeatureOrderComment());
		
		values.put("FEATURE_PAYMENT_GATEWAY", appConfig.getFeaturePaymentGateway());
		values.put("FEATURE_BUFFET", appConfig.getFeatureBuffet());
		values.put("FEATURE_WIFI", appConfig.getFeatureWifi());
		values.put("FEATURE_REFERRAL", appConfig.getFeatureRefferal());
		
		values.put("ADHOC_PUBLIC_KEY", appConfig.getAdhocPaymentPublishableKey());
		
		DatabaseManager.getDatabase().update(TABLE_NAME, values, null, null);
	}
	

	public void updateDebugMode(String debugMode) {

		ContentValues values = new ContentValues();
		values.put("DEBUG_MODE", debugMode);
		
		DatabaseManager.getDatabase().update(TABLE_NAME, values, null, null);
	}
	
	/**
	 * Clears the login by writing empty strings and 0 rather than NULL, so a later getAppConfig
	 * returns an empty login id. Organization, facility and feature columns keep their values.
	 */
	public void resetUserData() {

		ContentValues values = new ContentValues();
		values.put("USER_LOGIN_ID", "");
		values.put("USER_LOGIN_PASSWORD", "");
		values.put("CURRENT_LOGIN_PERSON_ID", 0);
		
		DatabaseManager.getDatabase().update(TABLE_NAME, values, null, null);

	}	
	
	/**
	 * Like updateFacilityName, this method hands one column and its value to the base class's
	 * updateRecord instead of issuing the update here.
	 */
	public void changeUserPassword(String newPassword) {
		updateRecord(TABLE_NAME, "USER_LOGIN_PASSWORD", newPassword);
	}	
	
	public void changeAppConfig(int organizationId, int facilityId, String appConfigUrl ) {
		ContentValues values = new ContentValues();
		values.put("ORGANIZATION_ID", organizationId);
		values.put("FACILITY_ID", facilityId);
		// When appConfigUrl is blank by AndroidAppUtil.isBlank, APP_CONFIG_URL stays out of the
		// values and the stored URL is kept. For example, (7, 3, "") changes only the two ids.
		if(!AndroidAppUtil.isBlank(appConfigUrl))
			values.put("APP_CONFIG_URL", appConfigUrl);
		
		DatabaseManager.getDatabase().update(TABLE_NAME, values, null, null);
	}	
	
	public void updateCurrentLoginPersonId(int currentLoginPersonId) {
		
		ContentValues values = new ContentValues();
		values.put("CURRENT_LOGIN_PERSON_ID", currentLoginPersonId);
		
		DatabaseManager.getDatabase().update(TABLE_NAME, values, null, null);
	}	
	
	public void updateFacilityName(String facilityName) {
		updateRecord(TABLE_NAME, "FACILITY_NAME", facilityName);
	}	
	
	public void updateGCMAppRegId(String gcmAppRegId) {
		
		ContentValues values = new ContentValues();
		values.put("GCM_APP_REG_ID",gcmAppRegId);
		
		DatabaseManager.getDatabase().update(TABLE_NAME, values, null, null);
	}	
	
	/**
	 * Writes the key and the processor as a pair, unlike updateTechnicalProperties, which sets
	 * only the key.
	 */
	public void updateAdhocPublishableKey(String adhocPublishableKey, String adhocPaymentProcessor) {
		
		ContentValues values = new ContentValues();
		values.put("ADHOC_PUBLIC_KEY", adhocPublishableKey);
		values.put("ADHOC_PAYMENT_PROCESSOR", adhocPaymentProcessor);
		
		DatabaseManager.getDatabase().update(TABLE_NAME, values, null, null);
	}	
	
	/**
	 * Sets the two master columns that onUpgrade added last. Apart from createAppConfig, no other
	 * method in this class writes them.
	 */
	public void updateMasterAppProp(String masterGiftCardBuyFeature, int masterForceUpgradeVerCode) {
		ContentValues values = new ContentValues();
		values.put("MASTER_BUY_GIFTCARD_FEATURE", masterGiftCardBuyFeature);
		values.put("FORCE_UPGRADE_VERSION_CODE", masterForceUpgradeVerCode);
		DatabaseManager.getDatabase().update(TABLE_NAME, values, null, null);
	}
}
