/*
 * Opens and versions the app's single SQLite database and hands out per-table handler objects.
 * Creating and migrating the schema is split across handler classes: onCreate and onUpgrade build
 * handlers with the stored Context and pass the database to them in a fixed sequence. getInstance
 * keeps one shared manager whose constructor opens the writable database at once. The first call
 * therefore runs any creation or upgrade on the calling thread and publishes the handle for
 * getDatabase. The get...DBHandler methods build a fresh handler on every call, and none is
 * cached.
 */
package com.elvania.and.resto.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elvania.and.resto.common.util.AndroidAppConstants;
import com.elvania.and.resto.db.handler.AppConfigDBHandler;
import com.elvania.and.resto.db.handler.AppConfigMapDBHandler;
import com.elvania.and.resto.db.handler.AppLifeCycleDBHandler;
import com.elvania.and.resto.db.handler.AppStateDBHandler;
import com.elvania.and.resto.db.handler.BannerDBHandler;
import com.elvania.and.resto.db.handler.CalCatAssociationDBHandler;
import com.elvania.and.resto.db.handler.CalenderDBHandler;
import com.elvania.and.resto.db.handler.CouponDBHandler;
import com.elvania.and.resto.db.handler.DelAddressConfigDBHandler;
import com.elvania.and.resto.db.handler.DeliveryAddressDBHandler;
import com.elvania.and.resto.db.handler.FavoriteRestDBHandler;
import com.elvania.and.resto.db.handler.FeedbackDBHandler;
import com.elvania.and.resto.db.handler.GeoFenceDBHandler;
import com.elvania.and.resto.db.handler.MenuCategoryDBHandler;
import com.elvania.and.resto.db.handler.MenuItemDBHandler;
import com.elvania.and.resto.db.handler.MenuItemOptionDBHandler;
import com.elvania.and.resto.db.handler.OrderCommentDBHandler;
import com.elvania.and.resto.db.handler.OrderDBHandler;
import com.elvania.and.resto.db.handler.OrderDetailDBHandler;
import com.elvania.and.resto.db.handler.OrderDetailOptionDBHandler;
import com.elvania.and.resto.db.handler.PersonDBHandler;
import com.elvania.and.resto.db.handler.RestDeploymentDBHandler;
import com.elvania.and.resto.db.handler.RestaurantDBHandler;

/**
 * Implements AndroidAppConstants only to see its constants unqualified; that interface adds no
 * methods.
 */
public class DatabaseManager  extends SQLiteOpenHelper implements AndroidAppConstants{

	// Database Version
	private static final int DATABASE_VERSION = 135;
	/**
	 * This is the file name of the database. On open, SQLiteOpenHelper compares the stored version
	 * with DATABASE_VERSION above: it calls onCreate for a new file and onUpgrade when the stored
	 * value is lower, while a higher stored value makes the default downgrade path throw. Renaming
	 * the file starts from an empty database instead of migrating the old one.
	 */
	private static final String DATABASE_NAME = "restodbdemokitchen";
	/**
	 * Static so getDatabase can return it without an instance; each new DatabaseManager
	 * overwrites it with its own writable handle.
	 */
	static SQLiteDatabase appDatabase;
	/**
	 * Set once by getInstance under the class lock; the public constructor never touches it.
	 */
	private static DatabaseManager instance;
	/**
	 * Passed to every handler this manager builds. It is the application context when the manager
	 * comes from getInstance, but whatever the caller passed when the constructor is called
	 * directly.
	 */
	private Context context;

	/**
	 * The one shared manager, created on first use on the application context so it never holds
	 * an Activity.
	 */
	public static synchronized DatabaseManager getInstance(Context context) {
		if (instance == null) {
			instance = new DatabaseManager(context.getApplicationContext());
		}
		return instance;
	}
			
	public DatabaseManager(Context context){
		super (context, DATABASE_NAME, null, DATABASE_VERSION);
		// This must be set before the next line, because opening the database may call onCreate or
		// onUpgrade, which read this field to build the handlers.
		this.context = context;
		// Opens or creates the file and applies any pending schema work synchronously. A handler
		// failure therefore surfaces here as the RuntimeException thrown by onCreate or onUpgrade,
		// and the constructor does not complete.
		appDatabase = this.getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Any exception stops the remaining handlers and is rethrown, so the open fails, the
		// version is not recorded and creation runs again on the next open.
		try {
			// Handlers run in this order on the same db, inside the transaction SQLiteOpenHelper
			// wraps around onCreate, so a throw also rolls back the tables made by earlier
			// handlers.
			new AppStateDBHandler(this.context).onCreate(db);
			new AppLifeCycleDBHandler(this.context).onCreate(db);
			new AppConfigDBHandler(this.context).onCreate(db);
			new RestaurantDBHandler(this.context).onCreate(db);
			new MenuCategoryDBHandler(this.context).onCreate(db);
			new MenuItemDBHandler(this.context).onCreate(db);
			new PersonDBHandler(this.context).onCreate(db);
			new OrderDBHandler(this.context).onCreate(db);
			new OrderDetailDBHandler(this.context).onCreate(db);
			new CouponDBHandler(this.context).onCreate(db);
			new OrderCommentDBHandler(this.context).onCreate(db);
			new MenuItemOptionDBHandler(this.context).onCreate(db);
			new OrderDetailOptionDBHandler(this.context).onCreate(db);
			new CalenderDBHandler(this.context).onCreate(db);
			new DeliveryAddressDBHandler(this.context).onCreate(db);
			new CalCatAssociationDBHandler(this.context).onCreate(db);
			new DelAddressConfigDBHandler(this.context).onCreate(db);
			new AppConfigMapDBHandler(this.context).onCreate(db);
			new FeedbackDBHandler(this.context).onCreate(db);
			new BannerDBHandler(this.context).onCreate(db);
			new RestDeploymentDBHandler(this.context).onCreate(db);	
			new FavoriteRestDBHandler(this.context).onCreate(db);	
			new GeoFenceDBHandler(this.context).onCreate(db);	
		} catch (Exception ex) {
			// onCreate cannot declare checked exceptions, so each one is wrapped, with the
			// original kept as the cause.
			throw new RuntimeException(ex);
		}
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				
		// As in onCreate, the first failing handler skips all later ones and the error is
		// rethrown, so the old version stays stored and the upgrade runs again on the next open.
		try {
			// Every handler receives the same version pair and has to pick its own steps from it;
			// when moving from 134 to 135, each sees oldVersion 134 and newVersion 135 once. The
			// order differs from onCreate, since RestaurantDBHandler runs after
			// DeliveryAddressDBHandler here. AppLifeCycleDBHandler, which is called in onCreate,
			// gets no onUpgrade call.
			new AppStateDBHandler(this.context).onUpgrade(db,oldVersion, newVersion);
			new AppConfigDBHandler(this.context).onUpgrade(db, oldVersion, newVersion);
			new MenuCategoryDBHandler(this.context).onUpgrade(db, oldVersion, newVersion);
			new MenuItemDBHandler(this.context).onUpgrade(db, oldVersion, newVersion);
			new PersonDBHandler(this.context).onUpgrade(db, oldVersion, newVersion);
			new OrderDBHandler(this.context).onUpgrade(db, oldVersion, newVersion);
			new OrderDetailDBHandler(this.context).onUpgrade(db, oldVersion, newVersion);
			new CouponDBHandler(this.context).onUpgrade(db, oldVersion, newVersion);
			new OrderCommentDBHandler(this.context).onUpgrade(db, oldVersion, newVersion);
			new MenuItemOptionDBHandler(this.context).onUpgrade(db, oldVersion, newVersion);
			new OrderDetailOptionDBHandler(this.context).onUpgrade(db, oldVersion, newVersion);
			new CalenderDBHandler(this.context).onUpgrade(db, oldVersion, newVersion);	
			new DeliveryAddressDBHandler(this.context).onUpgrade(db, oldVersion, newVersion);
			new RestaurantDBHandler(this.context).onUpgrade(db, oldVersion, newVersion);
			new CalCatAssociationDBHandler(this.context).onUpgrade(db, oldVersion, newVersion);	
			new DelAddressConfigDBHandler(this.context).onUpgrade(db, oldVersion, newVersion);
			new AppConfigMapDBHandler(this.context).onUpgrade(db, oldVersion, newVersion);
			new FeedbackDBHandler(this.context).onUpgrade(db, oldVersion, newVersion);
			new BannerDBHandler(this.context).onUpgrade(db, oldVersion, newVersion);
			new RestDeploymentDBHandler(this.context).onUpgrade(db, oldVersion, newVersion);	
			new FavoriteRestDBHandler(this.context).onUpgrade(db, oldVersion, newVersion);	
			new GeoFenceDBHandler(this.context).onUpgrade(db, oldVersion, newVersion);				
		} catch (Exception ex) {
			// This is the same wrapping as in onCreate; the helper's transaction around onUpgrade
			// undoes the work of handlers that already ran.
			throw new RuntimeException(ex);
		}				
	}
	/**
	 * Returns null until a DatabaseManager has been constructed at least once.
	 */
	public static SQLiteDatabase getDatabase() {
		// When managers are made only through getInstance, this is the singleton's own handle.
		return appDatabase;
	}	
	
	
	/**
	 * Each getter here and below constructs a new handler with this manager's Context per call;
	 * none is cached, so two calls return two distinct objects.
	 */
	public AppLifeCycleDBHandler getAppLifeCycleDBHandler(){
		AppLifeCycleDBHandler appLifecycleDBHandler = new AppLifeCycleDBHandler(this.context);
		return appLifecycleDBHandler;
	}
	
	public RestaurantDBHandler getRestaurantDBHandler(){
		RestaurantDBHandler restaurantDBHandler = new RestaurantDBHandler(this.context);
		return restaurantDBHandler;
	}
	
	public AppConfigDBHandler getAppConfigDBHandler(){
		AppConfigDBHandler appConfigDBHandler = new AppConfigDBHandler(this.context);
		return appConfigDBHandler;
	}
	public AppStateDBHandler getAppStateDBHandler(){
		AppStateDBHandler appStateDBHandler = new AppStateDBHandler(this.context);
		return appStateDBHandler;
	}
	/**
	 * Handlers from these getters are separate from the ones onCreate and onUpgrade construct;
	 * those are dropped as soon as their schema step returns.
	 */
	public MenuCategoryDBHandler getMenuCategoryDBHandler(){
		MenuCategoryDBHandler ctgDBHandler = new MenuCategoryDBHandler(this.context);
		return ctgDBHandler;
	}
	public MenuItemDBHandler getMenuItemDBHandler(){
		MenuItemDBHandler itemDBHandler = new MenuItemDBHandler(this.context);
		return itemDBHandler;
	}
	public PersonDBHandler getPersonDBHandler(){
		PersonDBHandler personDBHandler = new PersonDBHandler(this.context);
		return personDBHandler;
	}
	public OrderDetailDBHandler getOrderDetailDBHandler() {
		OrderDetailDBHandler orderDetailDBHandler = new OrderDetailDBHandler(this.context);
		return orderDetailDBHandler;
	}
	public OrderDBHandler getOrderDBHandler() {
		OrderDBHandler orderDBHandler = new OrderDBHandler(this.context);
		return orderDBHandler;
	}
	public CouponDBHandler getCouponDBHandler(){
		CouponDBHandler couponDBHandler = new CouponDBHandler(this.context);				
		return couponDBHandler;
	}
	public CalenderDBHandler getCalenderDBHandler(){
		CalenderDBHandler calenderDBHandler = new CalenderDBHandler(this.context);				
		return calenderDBHandler;
	}
	public OrderCommentDBHandler getOrderCommentDBHandler() {
		OrderCommentDBHandler orderCommentDBHandler = new OrderCommentDBHandler(this.context);
		return orderCommentDBHandler;
	}
	public MenuItemOptionDBHandler getMenuItemOptionDBHandler(){
		MenuItemOptionDBHandler itemOptionDBHandler = new MenuItemOptionDBHandler(this.context);
		return itemOptionDBHandler;
	}
	public OrderDetailOptionDBHandler getOrderDetailOptionDBHandler(){
		OrderDetailOptionDBHandler ordOptDetailDBHandler = new OrderDetailOptionDBHandler(this.context);
		return ordOptDetailDBHandler;
	}	
	
	public DeliveryAddressDBHandler getDeliveryAddressDBHandler(){
		DeliveryAddressDBHandler deliveryAddressDBHandler = new DeliveryAddressDBHandler(this.context);
		return deliveryAddressDBHandler;
	}
	
	
	public CalCatAssociationDBHandler getCalCatAssociationDBHandler(){
		CalCatAssociationDBHandler calCatAssociationDBHandler = new CalCatAssociationDBHandler(this.context);
		return calCatAssociationDBHandler;
	}
	public DelAddressConfigDBHandler getDelAddressConfigDBHandler(){
		DelAddressConfigDBHandler calDelAddressConfigDBHandler = new DelAddressConfigDBHandler(this.context);
		return calDelAddressConfigDBHandler;
	}
	public AppConfigMapDBHandler getAppConfigMapDBHandler(){
		AppConfigMapDBHandler mapDBHandler = new AppConfigMapDBHandler(this.context);
		return mapDBHandler;
	}
	
	
	public FeedbackDBHandler getFeedbackDBHandler(){
		FeedbackDBHandler feedbackDBHandler = new FeedbackDBHandler(this.context);
		return feedbackDBHandler;
	}
	
	public BannerDBHandler getBannerDBHandler(){
		BannerDBHandler bannerDBHandler = new BannerDBHandler(this.context);
		return bannerDBHandler;
	}
	
	public RestDeploymentDBHandler getRestDeploymentDBHandler(){
		RestDeploymentDBHandler restDeploymentDBHandler = new RestDeploymentDBHandler(this.context);
		return restDeploymentDBHandler;
	}
	
	 public FavoriteRestDBHandler getFavoriteRestDBHandler(){
	    FavoriteRestDBHandler restDeploymentDBHandler = new FavoriteRestDBHandler(this.context);
	    return restDeploymentDBHandler;
	}
     /**
      * GeoFenceDBHandler is also last in both onCreate and onUpgrade, so its table is created and
      * migrated after all the others.
      */
     public GeoFenceDBHandler getGeoFenceDBHandler(){
        GeoFenceDBHandler restDeploymentDBHandler = new GeoFenceDBHandler(this.context);
        return restDeploymentDBHandler;
    }
}
