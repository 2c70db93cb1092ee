/*
 * Runs push handling, push token registration and geofence offers through the app's own services
 * under Robolectric, each test starting from a fresh process with the backend replacement and a
 * logged-in user. push builds a messaging intent, and run resolves it to the app's service inside
 * this package, starts it, and settles the app until the service stops itself. Results are read
 * from the notification manager's shadow, the app's database and the cached app config. started
 * consumes the shadow's queue of started services, so each test must ask for services in the order
 * the app starts them.
 */
package com.elvania.and.resto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import com.elvania.and.resto.app.service.SyncGcmKeyService;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.db.DatabaseManager;
import com.elvania.and.resto.service.AndroidServiceManager;
import com.elvania.and.resto.service.GeoFenceRegisterService;
import com.elvania.and.resto.service.MenuItemService;
import com.elvania.and.resto.service.UnRegisterGeoFenceService;
import com.google.firebase.iid.FirebaseInstanceId;

/**
 * Push messages, the push token and geofence offers. Firebase's part is played by its stand-in in
 * stubs/lib, Play services' and the system's parts the way Android plays them, against the backend
 * replacement.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class PushJobsTest {

	/**
	 * The one application context used for services, package lookups, alarms and notifications in
	 * every helper.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private Activity menu;

	@Before
	public void setUp() {
		AppDriver.freshProcess();
		AppDriver.startServer();
		// The launcher chain is followed to the menu before login, since login taps tabs on that
		// activity; notifications are then cleared so the assertions see only what the test itself
		// causes.
		menu = AppDriver.followAll(AppDriver.open(AppDriver.launcherIntent()));
		MoreJobsTest.login(menu);
		((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
	}

	@Test
	public void orderStatusPushUpdatesTheOrderAndOpensMyOrders() {
		MoreJobsTest.tap(menu, "Profile");
		MoreJobsTest.tap(menu, "My Order");
		AppDriver.next();
		// Push payloads are '#'-separated key=value pairs carried in one extra.
		push("s2005", "orderId=3001#orderStatus=ORD#dOId=1000#restaurantId=11");
		assertEquals("ORD", DatabaseManager.getInstance(app).getOrderDBHandler().getOrderData(0, null, 3001, false, 11).getOrderStatus());
		assertEquals("Order Id 1000 is ready for delivery", latestNotificationText());
		assertEquals("MyOrdersActivity", MoreJobsTest.tapLatestNotification().getClass().getSimpleName());
	}

	@Test
	public void eachSubActionPostsItsNotificationAndOpensItsScreen() {
		// Each row holds the sub action, its payload, the expected notification text and the
		// simple class name of the screen that tapping the notification opens.
		String[][] pushes = {
				{"s1058", "commentId=2401#dOId=1000#restaurantId=11", "Comment for Order Id 1000: Your order is ready for pick-up.", "OrderCommentActivity"},
				{"s1048", "couponIds=801#restaurantId=11", "10% off an order over 20.00", "MenuListActivity"},
				{"s1206", "restaurantId=11", "You got feedback reply.", "FeedbackActivity"},
				{"s2097", "orderId=3001#delayTime=15#dOId=1000#restaurantId=11", "Your Order 1000 getting delayed", "MyOrdersActivity"},
				{"s1177", "restaurantId=11", "2.00 off for liking our page", "MenuListActivity"},
				{"s2315", "notificationId=78#restaurantId=11#schedulerMsg=Open late tonight#cpnCode=#geofenceRadious=0", "Open late tonight",
						"NewNotificationActivity"},
		};
		for (String[] p : pushes) {
			((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
			push(p[0], p[1]);
			// The sub action is the assertion message, so a failure names its row.
			assertEquals(p[0], p[2], latestNotificationText());
			assertEquals(p[0], p[3], MoreJobsTest.tapLatestNotification().getClass().getSimpleName());
		}
		// This sub action is checked through the stored image file name of menu item 1001.
		push("s2011", "objectId=1001#objectType=MIT#fileName=samosa-new.png");
		assertEquals("samosa-new.png", new MenuItemService(app).getMenuItemData_app(1001, null).getImageFile());
	}

	@Test
	public void aNewTokenAndAnAppUpdateRegisterTheTokenThroughTheAlarm() {
		// The token is already stored in the cached config at startup, before any NEW_TOKEN
		// message.
		String token = FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
		assertEquals(token, RestoAppCache.getAppConfig(app).getGcmAppRegId());
		// The NEW_TOKEN intent is aimed at the service found by the messaging action and leaves
		// the token-sync service marked as running.
		run(new Intent("com.google.firebase.messaging.NEW_TOKEN").setComponent(messagingService()).putExtra("token", token));
		assertTrue(new AndroidServiceManager(app).syncGCMKeyService_running());
		fireKeySyncAlarm();
		assertFalse(new AndroidServiceManager(app).syncGCMKeyService_running());

		// The manifest's receiver for the update broadcast, found by its filter (with the package data) as Android finds it.
		Intent updated = new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:" + app.getPackageName()));
		// Each matching receiver is built with its no-argument constructor and called directly on
		// the app context.
		for (ResolveInfo r : app.getPackageManager().queryBroadcastReceivers(updated, 0)) {
			try {
				((BroadcastReceiver) Class.forName(r.activityInfo.name).getDeclaredConstructor().newInstance()).onReceive(app, updated);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
		AppDriver.settle();
		// After the update broadcast the stored token is empty; the next alarm's sync puts the
		// same token back.
		assertEquals("", RestoAppCache.getAppConfig(app).getGcmAppRegId());
		fireKeySyncAlarm();
		assertEquals(token, RestoAppCache.getAppConfig(app).getGcmAppRegId());
		assertFalse(new AndroidServiceManager(app).syncGCMKeyService_running());
	}

	@Test
	public void geofencePushRegistersTheAreaAndEnteringItPostsTheOfferThenRemovesIt() {
		// A radius above zero makes this push register a geofence of 200 for restaurant 11.
		push("s2315", "notificationId=90#restaurantId=11#schedulerMsg=Samosa hour#cpnCode=FLAT5#geofenceRadious=200");
		assertEquals(200f, DatabaseManager.getInstance(app).getGeoFenceDBHandler().getGeoFenceDataData(11).getGeoFenceRadious(), 0f);
		// The returned service instance supplies the PendingIntent that Play services would fire.
		GeoFenceRegisterService registered = (GeoFenceRegisterService) run(started(GeoFenceRegisterService.class.getName()));
		((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();

		// Transition 2 is an exit in Play services' geofence constants and posts nothing; 1 is an
		// entry and posts the offer.
		enter(registered.getGeofencePendingIntent(), 2);
		assertTrue(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
		enter(registered.getGeofencePendingIntent(), 1);
		assertEquals("Samosa hour", latestNotificationText());
		push("s2315", "notificationId=91#restaurantId=11#schedulerMsg=Lunch thali 9.99#cpnCode=FLAT5#geofenceRadious=400");
		// A second push replaces the area with radius 400, and its entry posts the newer offer
		// text.
		registered = (GeoFenceRegisterService) run(started(GeoFenceRegisterService.class.getName()));
		((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		enter(registered.getGeofencePendingIntent(), 1);
		assertEquals("Lunch thali 9.99", latestNotificationText()); // the restaurant's latest offer replaces the first
		assertEquals(400f, DatabaseManager.getInstance(app).getGeoFenceDBHandler().getGeoFenceDataData(11).getGeoFenceRadious(), 0f);
		// run does not wait for this service to stop itself.
		run(started(UnRegisterGeoFenceService.class.getName()));
		assertEquals("MenuListActivity", MoreJobsTest.tapLatestNotification().getClass().getSimpleName());
	}

	/** Play services sends the geofence's PendingIntent with the transition filled in. */
	private void enter(PendingIntent geofence, int transition) {
		try {
			// The fill-in intent adds only the transition extra; the rest comes from the
			// PendingIntent the app built.
			geofence.send(app, 0, new Intent().putExtra("com.google.android.location.intent.extra.transition", transition));
		} catch (PendingIntent.CanceledException e) {
			throw new IllegalStateException(e);
		}
		// The sent PendingIntent starts a service in the app's package, found without naming its
		// class.
		run(started(null));
	}

	/** The next service the app started of the given class (or, for null, of the app's own package). */
	private Intent started(String cls) {
		// Intents that do not match are consumed and dropped, so a later call cannot find them.
		for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService()) {
			if (cls == null ? app.getPackageName().equals(i.getPackage()) : i.getComponent() != null && cls.equals(i.getComponent().getClassName())) {
				return i;
			}
		}
		throw new AssertionError("not started: " + cls);
	}

	/** Fires the token-sync alarm as AlarmManager would and runs the service it starts. */
	private void fireKeySyncAlarm() {
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		// Exactly one scheduled alarm is expected, the token sync; after its service runs none is
		// left.
		assertEquals(1, alarms.getScheduledAlarms().size());
		alarms.fireAlarm(alarms.getScheduledAlarms().get(0));
		run(started(SyncGcmKeyService.class.getName()));
		assertTrue(alarms.getScheduledAlarms().isEmpty());
	}

	/** The app's service for Firebase messages, found as Firebase finds it: by the messaging action. */
	private ComponentName messagingService() {
		Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
		// resolveService returns null when no service matches the action, and info.serviceInfo
		// then fails.
		ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
		return new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
	}

	/** Delivers a data message to the app's messaging service as Firebase does. */
	private void push(String subAction, String message) {
		// No component is set, so run resolves the messaging service by this action within the
		// package.
		run(new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("from", "1234567890")
				.putExtra("_subAction", subAction).putExtra("carrierAppQueueMsg", message));
	}

	/** Starts the app's service that the intent resolves to, as Android does, and waits until it stops itself. */
	private Service run(Intent sent) {
		// A copy restricted to the app's package, so only its own services can match.
		Intent intent = new Intent(sent).setPackage(app.getPackageName());
		ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
		assertNotNull("no service for " + intent, info);
		ServiceController<? extends Service> service;
		try {
			// startCommand passes flags 0 and start id 1, as a first start would.
			service = Robolectric.buildService(Class.forName(info.serviceInfo.name).asSubclass(Service.class), intent).create().startCommand(0, 1);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		// Background calls take time, so the app is settled for at most 20 seconds.
		long end = System.currentTimeMillis() + 20000;
		do {
			AppDriver.settle();
		} while (!shadowOf(service.get()).isStoppedBySelf() && System.currentTimeMillis() < end
				&& !(service.get() instanceof UnRegisterGeoFenceService));
		return service.get();
	}

	private String latestNotificationText() {
		List<Notification> all = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		// The last notification in the shadow's list is taken as the newest; its EXTRA_TEXT is the
		// body shown.
		return all.get(all.size() - 1).extras.getString(Notification.EXTRA_TEXT);
	}
}
