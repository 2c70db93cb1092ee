/*
 * Runs the start path from SplashActivity against the test server: the first download, the change
 * check on restart, a database upgrade, the failure when there is no data or no server,
 * notification launches, menu browsing and search, the category popup and the upgrade prompts.
 * Every test gets a fresh process and a running server from setUp. start() opens the launcher
 * intent, and follow() polls up to 60 settles for a next activity before following the screens to
 * the one the app stops on. Tests edit server data through Store before starting, and check the
 * local database with count().
 */
package com.elvania.and.resto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Date;
import java.util.Map;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.elvania.and.resto.and.ui.FeedbackActivity;
import com.elvania.and.resto.and.ui.MenuListActivity;
import com.elvania.and.resto.and.ui.MyOrdersActivity;
import com.elvania.and.resto.and.ui.NewNotificationActivity;
import com.elvania.and.resto.and.ui.OrderCommentActivity;
import com.elvania.and.resto.and.ui.SplashActivity;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.db.DatabaseManager;
import com.elvania.and.resto.service.CalCatAssociationService;
import com.elvania.and.resto.vo.MenuItemIndex;
import com.imenu4u.us.sd.vatanpurevegind.R;

import stubserver.BackendServer;
import stubserver.Store;

/**
 * Jobs 1, 2, 6 and 42 run from SplashActivity against the backend replacement: the start with its
 * download and change check, the notification launches, browsing the menu and the upgrade prompts.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAndMenuJobsTest {

	/**
	 * The same toast text is expected both when the server lists no restaurant and when the server
	 * is stopped.
	 */
	private static final String NETWORK_MSG = "Please check your network connection and try again.";

	@Before
	public void setUp() {
		AppDriver.freshProcess();
		AppDriver.startServer();
	}

	@Test
	public void firstStartDownloadsTheFirstRestaurantAndOpensItsMenu() {
		Activity home = start();
		assertTrue(home instanceof MenuListActivity);
		assertShown(home, "Spice Garden", "Starters", "Samosa", "Regular: $4.50");
		// The first start selects restaurant 11, the id that the notification tests also pass for
		// Spice Garden.
		assertEquals(11, RestoAppCache.getAppState(home).getSelectedRestoId());
		// Row counts of the downloaded data: two restaurants, five items and three categories. The
		// calendar, banner and delivery tables only need to be non-empty.
		assertEquals(2, count("RESTAURANT_DATA"));
		assertEquals(5, count("MENUITEM_MASTER"));
		assertEquals(3, count("MENUCATEGORY_MASTER"));
		assertTrue(count("RESTAURANT_CAL") > 0 && count("BANNER_MASTER") > 0 && count("DELIVERY_ADDRESS_CONFIG") > 0);
	}

	@Test
	public void restartSyncsOnlyWhatTheServerChanged() {
		start();
		Map<String, String> samosa = Store.byId("item", "1001");
		samosa.put("price1", "4.95");
		// A modification time one second past now is newer than the stored one, so the restart's
		// change check fetches the item with its new price.
		samosa.put("lastModified", String.valueOf(new Date().getTime() + 1000));
		// Changed without a newer modification time: the change check must not fetch it.
		Store.byId("category", "101").put("longDesc", "Unchanged stamp");
		// A fresh process makes the second start() a restart, so it runs the change check rather
		// than the first download.
		AppDriver.freshProcess();
		Activity home = start();
		assertShown(home, "Regular: $4.95", "Small plates to share");
		// The category's new description must not show, because its modification time was not
		// raised.
		assertNull(AppDriver.findByText(home, "Unchanged stamp"));
	}

	@Test
	public void startAfterAnUpgradeFromSchema134OpensTheMenu() {
		start();
		// Dropping a column and setting version 134 makes the stored database look like that
		// schema, so the next open has to run the upgrade.
		DatabaseManager.getDatabase().execSQL("ALTER TABLE RESTAURANT_DATA DROP COLUMN ORDER_DELIVERY_TIME");
		DatabaseManager.getDatabase().setVersion(134);
		// Closing the open handle makes the next start open the database again and see the lowered
		// version.
		DatabaseManager.getInstance(RuntimeEnvironment.getApplication()).close();
		AppDriver.freshProcess();
		assertShown(start(), "Spice Garden", "Samosa");
	}

	@Test
	public void emptyListOrNoServerShowsTheNetworkMessageAndCloses() {
		// With no restaurants on the server, the splash shows the network message, finishes, and
		// starts no other screen.
		Store.t("restaurant").clear();
		Activity splash = AppDriver.open(AppDriver.launcherIntent());
		assertEquals(NETWORK_MSG, ShadowToast.getTextOfLatestToast());
		assertTrue(splash.isFinishing());
		assertNull(AppDriver.next());

		// The same outcome is expected with the server stopped. The finally block starts the
		// server again even when an assertion fails.
		BackendServer.stop();
		try {
			splash = AppDriver.open(AppDriver.launcherIntent());
			assertEquals(NETWORK_MSG, ShadowToast.getTextOfLatestToast());
			assertTrue(splash.isFinishing());
			assertNull(AppDriver.next());
		} finally {
			BackendServer.start();
		}
	}

	@Test
	public void notificationsOpenTheirScreens() {
		// The first one arrives before the app has ever run: the restaurant is fetched and its data downloaded.
		assertTrue(notification(1001) instanceof MyOrdersActivity);
		// Five menu items show that the restaurant's data was downloaded during the notification
		// start.
		assertEquals(5, count("MENUITEM_MASTER"));
		// Notification 1002 opens the order's comment screen, titled with the displayOrderId
		// extra.
		Activity comments = notification(1002);
		assertTrue(comments instanceof OrderCommentActivity);
		assertShown(comments, "Comments for OrderId- 7001");
		assertShown(notification(1003), "WELCOME10");
		assertTrue(notification(1005) instanceof MenuListActivity);
		// Notification 1005 opens the menu with a popup whose header is the restaurant's name.
		AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(popup.isShowing());
		assertEquals("Spice Garden", ((TextView) popup.findViewById(R.id.txtViewHeaderTitle)).getText().toString());
		assertTrue(notification(1006) instanceof FeedbackActivity);
		Activity list = notification(1007);
		assertTrue(list instanceof NewNotificationActivity);
		assertShown(list, "New: Vegetable Biryani");
	}

	@Test
	public void browseTheMenuWithImagesAndSearchAnItem() {
		Activity home = start();
		assertShown(home, "Starters", "Small plates to share", "12:00 AM to 11:59 PM-Mon,Tue,Wed,Thur,Fri,Sat,Sun", "Paneer Tikka",
				"Regular: $7.95");
		// Climbs from the item name to the ancestor that contains the item image view, and checks
		// that an image was set in it.
		View row = AppDriver.findByText(home, "Samosa");
		while (row.findViewById(R.id.imageViewItem) == null) {
			row = (View) row.getParent();
		}
		assertNotNull(((ImageView) row.findViewById(R.id.imageViewItem)).getDrawable());

		EditText search = (EditText) AppDriver.findByText(home, "Search menu");
		// Typing filters the menu, leaving only the matching item under its category; an item that
		// does not match disappears.
		search.setText("lassi");
		AppDriver.settle();
		assertShown(home, "Drinks", "Mango Lassi", "Regular: $3.50");
		assertNull(AppDriver.findByText(home, "Samosa"));
		// A query with no match shows "No items" instead of an empty list.
		search.setText("falafel");
		AppDriver.settle();
		assertShown(home, "No items");
	}

	@Test
	public void theCategoryPopupScrollsToThePickedCategoryWhenAnEarlierOneHasNoItems() {
		// Adds an item-less category at sequence 0. With it present, Mains must still land on
		// group 1 and Starters on group 0.
		Store.insert("category", "restaurantId", "11", "shortDesc", "Desserts", "longDesc", "", "sequence", "0", "priceLbl1Name", "Regular",
				"categoryType", "N", "showInMenuList", "Y", "usageType", "NL", "singleSelectDeal", "N");
		Activity home = start();
		assertEquals(1, pickCategory(home, "Mains"));
		assertEquals(0, pickCategory(home, "Starters"));
	}

	/** Picks the category in the menu's category popup and returns the item list's top group. */
	private static int pickCategory(Activity home, String name) {
		// The floating button opens the category popup. The loop walks the popup's entries until
		// one's MenuItemIndex carries the name.
		home.findViewById(R.id.fabMenuCategory).performClick();
		ListView popup = home.findViewById(R.id.listMenuCategory);
		int entry = 0;
		while (!name.equals(((MenuItemIndex) popup.getItemAtPosition(entry)).getCategoryName())) {
			entry++;
		}
		// Clicking the entry by position, with no view, is enough for the popup's item-click
		// listener to scroll the item list.
		popup.performItemClick(null, entry, 0);
		AppDriver.settle();
		ExpandableListView list = home.findViewById(R.id.listViewMenuItem);
		// Turns the first visible flat position into a packed expandable position and takes its
		// group: the group now scrolled to the top.
		return ExpandableListView.getPackedPositionGroup(list.getExpandableListPosition(list.getFirstVisiblePosition()));
	}

	@Test
	public void upgradePromptsFollowTheServersVersions() {
		// Setting currentAppVersion on the restaurant makes the start show the optional upgrade
		// prompt. Its No button closes the prompt and leaves the menu open.
		Store.byId("restaurant", "11").put("currentAppVersion", "1036");
		Activity home = start();
		AlertDialog optional = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(optional.isShowing());
		assertEquals("Do not ask again", ((TextView) optional.findViewById(R.id.checkboxDoNotAsk)).getText().toString());
		assertNotNull(AppDriver.find(optional.getWindow().getDecorView(), "A new version of the app is available. Do you want to upgrade?"));
		optional.findViewById(R.id.btnNo).performClick();
		assertTrue(!optional.isShowing() && !home.isFinishing());

		// The forced version goes with a newer lastModified so that the restart's change check
		// picks it up. The forced prompt's positive button finishes the menu screen.
		Store.byId("restaurant", "11").put("forceUpgradeAndroidVersion", "1036");
		Store.byId("restaurant", "11").put("lastModified", String.valueOf(new Date().getTime() + 1000));
		AppDriver.freshProcess();
		home = start();
		AlertDialog forced = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(forced.isShowing());
		assertEquals("Latest update for the App is available and you need to upgrade your app to proceed further.",
				shadowOf(forced).getMessage().toString());
		forced.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppDriver.settle();
		assertTrue(home.isFinishing());
	}

	@Test
	public void calendarHoursAreReadInTheRestaurantsZone() {
		TimeZone device = TimeZone.getDefault();
		// Sets the default zone to UTC so that the check has to use the restaurant's own zone, not
		// the device's. The finally block restores the device zone for the tests that follow.
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		try {
			start();
			// Spice Garden (America/Chicago) is open 00:00-23:59 there, so its starters can be ordered now.
			assertEquals("V", new CalCatAssociationService(RuntimeEnvironment.getApplication())
					.validateCategory4CalCatAssociation(new Date(), 101, "T"));
		} finally {
			TimeZone.setDefault(device);
		}
	}


	/** Starts the app from its launcher and follows it to the screen it settles on. */
	private static Activity start() {
		// Opens the launcher intent and hands the splash screen to follow(), which returns the
		// last screen reached.
		return follow(AppDriver.open(AppDriver.launcherIntent()));
	}

	/** Follows the screens the app opens, waiting first for its background tasks to start the next one. */
	private static Activity follow(Activity from) {
		// peekNextStartedActivity leaves the intent queued for followAll. Up to 60 settles give
		// background downloads time to start the next screen.
		for (int i = 0; i < 60 && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null; i++) {
			AppDriver.settle();
		}
		return AppDriver.followAll(from);
	}

	/** Taps a notification of the given id for Spice Garden, with the extras its builders put. */
	private static Activity notification(int id) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class);
		// The extras carry restaurant 11, the notification id that decides which screen opens, and
		// order 7001 for the order screens.
		i.putExtra("launch4Notification", true).putExtra("restaurantId", 11).putExtra("notificationId", id)
				.putExtra("orderId", 7001).putExtra("displayOrderId", "7001");
		return follow(AppDriver.open(i));
	}

	private static void assertShown(Activity activity, String... texts) {
		for (String text : texts) {
			assertNotNull(text + " not shown on\n" + AppDriver.describe(activity), AppDriver.findByText(activity, text));
		}
	}

	private static int count(String from) {
		// COUNT(*) always gives exactly one row, so moveToFirst succeeds and column 0 holds the
		// count. try-with-resources closes the cursor.
		try (Cursor c = DatabaseManager.getInstance(RuntimeEnvironment.getApplication()).getReadableDatabase()
				.rawQuery("SELECT COUNT(*) FROM " + from, null)) {
			c.moveToFirst();
			return c.getInt(0);
		}
	}
}
