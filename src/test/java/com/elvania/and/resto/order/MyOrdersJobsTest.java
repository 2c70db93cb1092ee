/*
 * Drives the order history screens in Robolectric after a login: statuses and the note popup,
 * reorder from a favourite, the e-receipt's share text and tracking page, and the comment chat on
 * an order. Each test starts with OrderJobsTest.freshProcess, which also sets the time zone, then
 * starts the server. Screens are reached through profileItem, which opens the Profile tab on the
 * menu home and taps a row; chat builds on it to open an order's comments. Server-side state is
 * set and checked directly through Store, and push hands a RemoteMessage built from a bundle to
 * the app's messaging service as a server push would arrive.
 */
package com.elvania.and.resto.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.resto.AppDriver;
import com.elvania.and.resto.and.ui.FeedbackActivity;
import com.elvania.and.resto.and.ui.MyOrdersActivity;
import com.elvania.and.resto.and.ui.WebViewActivity;
import com.elvania.and.resto.app.service.iMenu4uFirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.imenu4u.us.sd.vatanpurevegind.R;

import stubserver.Store;

/**
 * Jobs 15-17: my orders with statuses from the server and the feedback prompt after delivery,
 * favourite orders and reorder, and the chat about an order; Jane's seeded order 1000 (id 3001).
 */
@RunWith(RobolectricTestRunner.class)
public class MyOrdersJobsTest {

	@Before
	public void setUp() {
		OrderJobsTest.freshProcess();
		AppDriver.startServer();
	}

	@Test
	public void job15_myOrdersShowTheServerStatusAndAskForFeedbackAfterDelivery() {
		// Sets seeded order 3001's status in the store before login, so My Orders loads it from
		// the server.
		Store.set(Store.byId("order", "3001"), "status", "OPR");
		Activity menu = OrderJobsTest.login(OrderJobsTest.home());
		Activity orders = profileItem(menu, "My Order");
		assertTrue(orders instanceof MyOrdersActivity);
		// The status code is shown as text: OPR reads as Order in Progress.
		assertNotNull(AppDriver.findByText(orders, "Order in Progress\nPayment Successful"));
		AppDriver.click(orders, "Note"); // the row's way to its note
		// The note opens in a popup window, found by its header view rather than by text.
		assertNotNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.noteHeader));
		// The status changes on the server only; the open screen keeps showing the old one until
		// it loads again.
		Store.set(Store.byId("order", "3001"), "status", "OD");
		orders = AppDriver.open(orders.getIntent()); // back on the screen: statuses refreshed
		assertNotNull(AppDriver.findByText(orders, "Order Delivered\nPayment Successful"));
		// The message packs key=value pairs joined by #; with orderStatus OD the app raises the
		// delivered dialog naming display id 1000.
		push("s2005", "orderId=3001#orderStatus=OD#dOId=1000#restaurantId=11");
		assertTrue(OrderJobsTest.dialogText().contains("Your Order 1000 is delivered successfully."));
		OrderJobsTest.answer("Give Feedback");
		assertTrue(AppDriver.next() instanceof FeedbackActivity);
	}

	@Test
	public void job16_reordersAFavouriteOrderIntoTheCart() {
		Activity menu = OrderJobsTest.login(OrderJobsTest.home());
		Activity favourites = profileItem(menu, "Favourite Orders");
		ListView list = (ListView) favourites.findViewById(R.id.listViewMyOrders);
		// Clicks the first favourite row at position 0 with id 0.
		list.performItemClick(list.getChildAt(0), 0, 0);
		AppDriver.settle();
		Activity order = AppDriver.next();
		assertNotNull(AppDriver.findByText(order, "Order 1000")); // Friday usual, read-only
		AppDriver.click(order, "Reorder");
		assertNotNull(AppDriver.findByText(order, "Review Order"));
		assertNotNull(AppDriver.findByText(order, "Spice level - Hot:  $0.50"));
		assertNotNull(AppDriver.findByText(order, "Sub Total : $24.50"));
		assertEquals(0, OrderJobsTest.orderInProgress().getOrderId()); // a new order, not yet placed
		assertNotNull(AppDriver.findByText(order, "Continue"));
	}

	@Test
	public void job14_receiptOpensTheOrdersTrackingPage() throws IOException {
		Activity menu = OrderJobsTest.login(OrderJobsTest.home());
		profileItem(menu, "My Order"); // brings the order history onto the phone
		Activity receipts = profileItem(menu, "E-Receipts");
		assertNotNull(AppDriver.findByText(receipts, "OrderId: 1000"));
		AppDriver.click(receipts, "Share");
		// The Share tap starts a chooser; the intent it wraps in EXTRA_INTENT carries the tracking
		// URL for order id 3001 as its text.
		Intent share = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(AndroidAppUtil.getTrackOrderURL(3001), share.getStringExtra(Intent.EXTRA_TEXT));
		ListView list = (ListView) receipts.findViewById(R.id.listViewMyOrders);
		list.performItemClick(list.getChildAt(0), 0, 0);
		AppDriver.settle();
		Activity web = AppDriver.next();
		assertTrue(web instanceof WebViewActivity);
		assertNotNull(AppDriver.findByText(web, "Order 1000"));
		String url = web.getIntent().getStringExtra("url");
		// The web view must have loaded the same URL the screen received in its intent extra.
		assertEquals(url, Shadows.shadowOf((WebView) find(web.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());
		// The test fetches the URL itself, because the shadow WebView keeps only the URL and
		// renders no page.
		try (InputStream page = new URL(url).openStream()) { // what the web view shows
			assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("Order #1000 at Spice Garden: Dispatched"));
		}
	}

	/**
	 * Depth-first search for the first view of the given type, checking a view before its
	 * children; null if there is none.
	 */
	private static View find(View v, Class<?> type) {
		if (type.isInstance(v)) {
			return v;
		}
		// The instanceof test in the loop condition ends it at once for leaf views.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), type);
			if (f != null) {
				return f;
			}
		}
		return null;
	}

	@Test
	@Config(qualifiers = "h1400dp") // room for the Profile tab's Log Out
	public void job17_chatsAboutAnOrder() {
		Activity menu = OrderJobsTest.login(OrderJobsTest.home());
		Activity chat = chat(menu);
		assertNotNull(AppDriver.findByText(chat, "Your order is ready for pick-up."));
		((TextView) AppDriver.findByText(chat, "Comment")).setText("Can I add a lassi?");
		AppDriver.click(chat, "Post");
		assertNotNull(AppDriver.findByText(chat, "Can I add a lassi?"));
		AppDriver.click(menu, "Log Out"); // the phone's copy goes: the chat comes back from the server, still Jane's
		OrderJobsTest.answer("Yes");
		// After logout the login screen is next; signing in again and reopening the chat loads the
		// comments from the server.
		chat = chat(OrderJobsTest.signIn(AppDriver.next()));
		ListView list = (ListView) chat.findViewById(R.id.listViewOrderComment);
		// The row is found from the view showing the posted comment, not assumed to be a fixed
		// position.
		int row = list.getPositionForView(AppDriver.findByText(chat, "Can I add a lassi?"));
		// Tapping the user's own comment opens a popup window to edit or delete it.
		list.performItemClick(list.getChildAt(row), row, row);
		AppDriver.settle();
		View edit = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((TextView) edit.findViewById(R.id.editTextComment)).setText("Can I add two lassis?");
		edit.findViewById(R.id.btnUpdateComment).performClick();
		AppDriver.settle();
		assertNotNull(AppDriver.findByText(chat, "Can I add two lassis?"));
		// Index 1 in the comment table: the posted comment comes after the one already there.
		assertEquals("Can I add two lassis?", Store.t("comment").get(1).get("text"));
		list.performItemClick(list.getChildAt(row), row, row);
		AppDriver.settle();
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btnDeleteComment).performClick();
		AppDriver.settle();
		assertEquals(null, AppDriver.findByText(chat, "Can I add two lassis?"));
		// Only the comment that was there before the post remains.
		assertEquals(1, Store.t("comment").size());
	}

	/** Opens the chat about Jane's order 1000 from its row in My Orders. */
	static Activity chat(Activity menu) {
		// The Comments action on the My Order row starts the chat screen, which next() returns.
		AppDriver.click(profileItem(menu, "My Order"), "Comments");
		return AppDriver.next();
	}

	/** Opens a row of the Profile tab on the menu home; returns the screen it starts. */
	static Activity profileItem(Activity menu, String row) {
		((View) AppDriver.findByText(menu, "Profile").getParent()).performClick();
		AppDriver.settle();
		View v = AppDriver.findByText(menu, row);
		// Climbs until a view with a click listener, since the row's text itself does not handle
		// taps.
		while (!v.hasOnClickListeners()) {
			v = (View) v.getParent();
		}
		v.performClick();
		AppDriver.settle();
		return AppDriver.next();
	}

	/** A push message from the restaurant's server, delivered to the app's messaging service. */
	static void push(String subAction, String message) {
		Bundle data = new Bundle();
		data.putString("_subAction", subAction);
		data.putString("carrierAppQueueMsg", message);
		// setupService creates the service through its lifecycle; onMessageReceived is then called
		// directly with the message built from the bundle.
		Robolectric.setupService(iMenu4uFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(data));
		AppDriver.settle();
	}
}
