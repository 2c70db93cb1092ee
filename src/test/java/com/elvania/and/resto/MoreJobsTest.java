/*
 * Runs the More tab's jobs from the launcher against the backend replacement, with a fresh app
 * process and a reseeded server for each test. start opens the launcher and builds the menu
 * activity that the launcher starts, keeping its controller so a test can pause and resume it.
 * tap, badge and dialogText press and read views by their shown text, and AppDriver.settle lets
 * background work finish after each action. The device time zone is set to America/Chicago before
 * each test and restored after it.
 */
package com.elvania.and.resto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import com.elvania.and.resto.service.CalenderService;
import com.elvania.and.resto.vo.CalenderData;
import com.imenu4u.us.sd.vatanpurevegind.R;

/**
 * The More tab's jobs, run from the launcher against the backend replacement: feedback, the
 * notification list, restaurant Wi-Fi, restaurant info and the buffet page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class MoreJobsTest {

	/**
	 * Controller of the menu activity built by start, kept so that a test can pause and resume it,
	 * as leaving and coming back would.
	 */
	private ActivityController<? extends Activity> home;

	/**
	 * Read when the test instance is created, before setUp changes the default, so that tearDown
	 * can restore the zone the JVM had.
	 */
	private final TimeZone deviceZone = TimeZone.getDefault();

	@Before
	public void setUp() {
		// The phone is where the restaurant is (the app reads a slot's hours in the device's zone).
		TimeZone.setDefault(TimeZone.getTimeZone("America/Chicago"));
		// The singletons are cleared before the server starts, so the app opens with no database,
		// cache or preferences left over from another test.
		AppDriver.freshProcess();
		AppDriver.startServer();
	}

	@After
	public void tearDown() {
		TimeZone.setDefault(deviceZone);
	}

	/**
	 * An empty submit only shows a prompt. Once text is entered it is sent, and the history menu
	 * item then lists it along with earlier feedback and the restaurant's reply.
	 */
	@Test
	public void feedbackIsSentOnlyWithTextAndTheRepliesShow() {
		Activity menu = start();
		login(menu);
		tap(menu, "More");
		tap(menu, "Feedback");
		Activity feedback = AppDriver.next();
		tap(feedback, "Submit");
		assertTrue(dialogText().contains("Please enter your feedback."));
		ShadowDialog.getLatestDialog().dismiss();
		((EditText) feedback.findViewById(R.id.editTxtFeedback)).setText("The lassi was great");
		tap(feedback, "Submit");
		assertTrue(dialogText().contains("Thank you for your feedback."));
		ShadowDialog.getLatestDialog().dismiss();
		// Selects the menu item on the activity directly instead of tapping the action bar.
		feedback.onOptionsItemSelected(shadowOf(feedback).getOptionsMenu().findItem(R.id.action_FeedbackHistory));
		AppDriver.settle();
		assertNotNull(AppDriver.findByText(feedback, "The lassi was great"));
		assertNotNull(AppDriver.findByText(feedback, "Loved the samosas"));
		// The feedback and its reply sit in one text view, joined by a line break.
		assertNotNull(AppDriver.findByText(feedback, "Reply\nThank you, Jane!"));
	}

	@Test
	public void notificationsShowOnTheMoreTabUntilRead() {
		Activity menu = start();
		// One unread notification shows as the badge text 1 on the More tab.
		assertEquals("1", badge(menu, "More"));
		tap(menu, "More");
		tap(menu, "Notifications");
		Activity list = AppDriver.next();
		TextView heading = (TextView) AppDriver.findByText(list, "New: Vegetable Biryani");
		assertEquals(0xFF000000, heading.getCurrentTextColor());
		// Pausing and resuming the menu, as coming back to it does, leaves the badge empty once
		// the list has been opened.
		home.pause().resume();
		AppDriver.settle();
		assertEquals("", badge(menu, "More"));
		tap(menu, "Notifications");
		heading = (TextView) AppDriver.findByText(AppDriver.next(), "New: Vegetable Biryani");
		// After it has been read, the same heading is drawn in the app's gray color.
		assertEquals(RuntimeEnvironment.getApplication().getResources().getColor(R.color.gray), heading.getCurrentTextColor());
	}

	@Test
	public void restaurantInfoCallsShowsTheWayAndTheWeeklyHours() {
		// Gives the tel and geo intents an activity to resolve to, as a phone's dialer and maps
		// app would.
		installApp(Intent.ACTION_DIAL, "tel");
		installApp(Intent.ACTION_VIEW, "geo");
		Activity menu = start();
		tap(menu, "More");
		tap(menu, "Call");
		Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("tel:2175550100", dial.getDataString());
		tap(menu, "Direction");
		Intent map = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("geo:0,0?q=100 Main Street Springfield,62701", map.getDataString());
		tap(menu, "Restaurant Hours");
		String hours = AppDriver.describe(AppDriver.next());
		String today = new SimpleDateFormat("EEEE", Locale.US).format(new Date()).toUpperCase(Locale.US);
		// Today's day name must come before another day's name. Tuesday is used for the comparison
		// when today is Monday, so the two names always differ.
		assertTrue(hours, hours.indexOf("'" + today + "'") < hours.indexOf("'" + (today.equals("MONDAY") ? "TUESDAY" : "MONDAY") + "'"));
		// The -1 limit keeps trailing empty pieces, so the number of pieces minus one is the
		// number of times the all-day line appears. For example, splitting "aXbX" on X gives 3
		// pieces, which means 2 matches.
		assertEquals(hours, 21, hours.split("12:00 AM to 11:59 PM - Every day", -1).length - 1);
	}

	@Test
	public void weeklyHoursStartTodayGroupSlotsByDayAndMarkHolidays() {
		// The app is opened first, and the service is then called directly with the application
		// context.
		start();
		CalenderService service = new CalenderService(RuntimeEnvironment.getApplication());
		Calendar day = Calendar.getInstance();
		day.set(Calendar.HOUR_OF_DAY, 11);
		day.set(Calendar.MINUTE, 0);
		CalenderData lunch = slot("OP", "Lunch", day);
		lunch.setMonday("Y");
		lunch.setTuesday("Y");
		lunch.setWednesday("Y");
		lunch.setThursday("Y");
		lunch.setFriday("Y");
		lunch.setDelOptionDineIn("Y");
		service.createRecord(lunch);
		// Moving day to tomorrow does not shift the lunch slot, because Calendar.getTime gave it a
		// separate Date. day then names tomorrow, both for the holiday slot and for the row-1
		// check.
		day.add(Calendar.DATE, 1);
		service.createRecord(slot("HL", "Founders Day", day));

		// 99 matches the restaurant id that each slot sets. The result is seven rows of
		// "DAY~text", starting with today.
		List<String> week = service.getRestaurantCalHrsForWeek(99);
		SimpleDateFormat name = new SimpleDateFormat("EEEE", Locale.US);
		assertEquals(7, week.size());
		assertTrue(week.get(0), week.get(0).startsWith(name.format(new Date()).toUpperCase(Locale.US) + "~"));
		assertEquals(name.format(day.getTime()).toUpperCase(Locale.US) + "~Closed due to holiday - Founders Day", week.get(1));
		for (String row : week.subList(2, 7)) {
			boolean weekend = row.startsWith("SATURDAY") || row.startsWith("SUNDAY");
			// The lunch slot runs from 11:00 plus three hours, so it reads 11:00 AM to 02:00 PM on
			// weekdays. Saturday and Sunday have no dine-in slot.
			assertTrue(row, row.contains(weekend ? "Dine In:\n    Not Available" : "Dine In:\n    11:00 AM to 02:00 PM - Lunch"));
			assertTrue(row, row.contains("Carry Out:\n    Not Available"));
		}
	}

	/**
	 * Builds a three-hour slot for restaurant 99 starting at the given time, open on no weekday
	 * until the caller sets days. The order end time equals the slot's end, and the first order
	 * time equals its start.
	 */
	private static CalenderData slot(String type, String tag, Calendar start) {
		CalenderData data = new CalenderData();
		data.setRestoId(99);
		data.setCalenderType(type);
		data.setCalenderTag(tag);
		data.setStartTime(start.getTime());
		// 3 * 3600 * 1000 is 10800000 ms, which is three hours and fits in an int.
		data.setEndTime(new Date(start.getTimeInMillis() + 3 * 3600 * 1000));
		data.setOrderEndTime(data.getEndTime());
		data.setFirstOrderTime(data.getStartTime());
		data.setSunday("N");
		data.setMonday("N");
		data.setTuesday("N");
		data.setWednesday("N");
		data.setThursday("N");
		data.setFriday("N");
		data.setSaturday("N");
		return data;
	}

	@Test
	public void buffetPageShowsItsLinesAndDownloadedImages() {
		Activity menu = start();
		tap(menu, "More");
		tap(menu, "Lunch Buffet");
		Activity buffet = AppDriver.next();
		assertNotNull(AppDriver.findByText(buffet, "All you can eat, 11 AM to 3 PM"));
		assertNotNull(AppDriver.findByText(buffet, "Weekends 14.99"));
		assertEquals(View.VISIBLE, buffet.findViewById(R.id.imgViewBuffet3).getVisibility());
		// The third buffet image must be shown and also saved as a non-empty file at the app's
		// buffet image path.
		assertTrue(new java.io.File(com.elvania.and.common.util.AndroidAppUtil.getBuffetImgFilePath(buffet, "buffet3.png")).length() > 0);
	}

	@Test
	public void restaurantWifiIsSetUpOfferedAndSwitchedOff() {
		Activity menu = start();
		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		// Removes every configured network, so the one found afterwards can only be the one the
		// app added.
		for (WifiConfiguration c : wifi.getConfiguredNetworks()) {
			wifi.removeNetwork(c.networkId);
		}
		// After this Wi-Fi enabled broadcast, the test expects the app to have added the
		// restaurant network, whose SSID Android stores in quotes.
		Intent on = new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED);
		RuntimeEnvironment.getApplication().sendBroadcast(on);
		AppDriver.settle();
		WifiConfiguration config = wifi.getConfiguredNetworks().get(0);
		assertEquals("\"SpiceGarden-Guest\"", config.SSID);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID("SpiceGarden-Guest");
		shadowOf(info).setNetworkId(config.networkId);
		// Reports a connection to that network, after which the app posts the notification that
		// the test taps.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
				.putExtra(WifiManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
						ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
				.putExtra(WifiManager.EXTRA_WIFI_INFO, info));
		AppDriver.settle();
		tapLatestNotification();
		assertTrue(dialogText().contains("Do you want to connect?"));
		tapInDialog("Yes");
		// Yes enables the network the app configured.
		assertEquals(config.networkId, (int) shadowOf(wifi).getLastEnabledNetwork().first);
		tap(menu, "More");
		tap(menu, "WIFI(ON)");
		tapInDialog("Yes");
		// Switching Wi-Fi off through the More tab removes the network, and a later enabled
		// broadcast does not add it back.
		assertTrue(wifi.getConfiguredNetworks().isEmpty());
		RuntimeEnvironment.getApplication().sendBroadcast(on);
		AppDriver.settle();
		assertTrue(wifi.getConfiguredNetworks().isEmpty());
	}

	/** Taps the newest notification in the shade, which sends its intent as Android does. */
	static Activity tapLatestNotification() {
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> all = shadowOf(nm).getAllNotifications();
		try {
			// The last notification in the list is taken as the newest.
			all.get(all.size() - 1).contentIntent.send();
		} catch (PendingIntent.CanceledException e) {
			throw new IllegalStateException(e);
		}
		// Because the start is null, the result is null when the intent starts no activity.
		return AppDriver.followAll(null);
	}

	static void tapInDialog(String text) {
		// Searches only the latest dialog's views, so a view with the same text on the activity
		// behind it is never pressed.
		View button = AppDriver.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
		assertNotNull("no '" + text + "' in the dialog", button);
		button.performClick();
		AppDriver.settle();
	}


	/** Makes the device hold an app that answers the intent, as a phone's dialer and maps do. */
	private static void installApp(String action, String scheme) {
		// One made-up component per scheme, for example com.example.tel and com.example.tel.Main
		// for tel.
		ComponentName app = new ComponentName("com.example." + scheme, "com.example." + scheme + ".Main");
		IntentFilter filter = new IntentFilter(action);
		filter.addDataScheme(scheme);
		// The default category is added because intents passed to startActivity carry it, and they
		// must match the filter.
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(app);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(app, filter);
	}

	/** Opens the app from its launcher and returns the menu home it reaches. */
	private Activity start() {
		AppDriver.open(AppDriver.launcherIntent());
		// The launcher activity started the menu. The menu is built here with its own controller
		// instead of through AppDriver.open, so the test keeps that controller in home.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		try {
			home = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		AppDriver.settle();
		return home.get();
	}

	/** Logs Jane in from the Profile tab. */
	static void login(Activity menu) {
		tap(menu, "Profile");
		tap(menu, "Click to Login/Register");
		Activity login = AppDriver.next();
		((EditText) AppDriver.findByText(login, "Mobile number")).setText("2175550123");
		((EditText) AppDriver.findByText(login, "Password")).setText("secret1");
		tap(login, "Login");
		// Drops the activities that the login started, so later next calls see only the ones
		// started after it.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
	}

	/** Taps the row or tab that shows the text, as a finger would: on its clickable parent. */
	static void tap(Activity activity, String text) {
		View view = AppDriver.findByText(activity, text);
		assertNotNull("no '" + text + "' on " + activity.getClass().getSimpleName(), view);
		// Climbs to the nearest clickable parent, just as a finger pressing a row's label would
		// reach the row.
		while (!view.isClickable()) {
			view = (View) view.getParent();
		}
		view.performClick();
		AppDriver.settle();
	}

	/** The badge a bottom tab shows: the texts of the tab's view other than its title. */
	static String badge(Activity menu, String tab) {
		View view = AppDriver.findByText(menu, tab);
		while (!view.isClickable()) {
			view = (View) view.getParent();
		}
		StringBuilder sb = new StringBuilder();
		collect(view, sb);
		// For example, the texts "More" and "1" collect as "More\n1\n"; removing "More\n" and
		// trimming leaves "1". When the tab shows only its title, the result is an empty string.
		return sb.toString().replace(tab + "\n", "").trim();
	}

	/**
	 * Joins every visible text view of the latest dialog, one per line, for contains checks.
	 */
	static String dialogText() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		StringBuilder sb = new StringBuilder();
		collect(dialog.getWindow().getDecorView(), sb);
		return sb.toString();
	}

	private static void collect(View view, StringBuilder sb) {
		// Only the view's own visibility is checked, so text under a hidden parent is still
		// collected.
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
			sb.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				collect(((android.view.ViewGroup) view).getChildAt(i), sb);
			}
		}
	}
}
