package com.elvania.and.resto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import com.elvania.and.resto.and.ui.NewMoreFragment;
import com.elvania.and.resto.and.ui.QRCodeScannerActivity;
import com.imenu4u.us.sd.vatanpurevegind.R;

import stubserver.Store;

/**
 * Jobs 26-29 and 34: offers and coupons, the social coupon, loyalty points, credits and referrals,
 * run from the launcher through the screens against the backend replacement. The gift card job
 * tests (GiftCardJobsTest) use the screen helpers here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class OffersJobsTest {

	static Activity screen;
	static Intent lastStarted;

	@Before
	public void setUp() {
		start();
	}

	static void start() {
		AppDriver.freshProcess();
		AppDriver.startServer();
		screen = AppDriver.followAll(AppDriver.open(AppDriver.launcherIntent()));
	}

	@Test
	public void offersListAddCouponByCode() {
		waitFor("'3'"); // the Offers badge: the coupons of the restaurant
		login();
		tap("Offers");
		waitFor("Use Code: FLAT5");
		tapId("floatingMenuOffers");
		type("Enter Coupon Code", "NOPE");
		tap("Add Coupon");
		waitFor("Invalid coupon code.");
		tap("OK");
		tapId("floatingMenuOffers");
		type("Enter Coupon Code", "LIKE2");
		tap("Add Coupon");
		waitFor("Use Code: LIKE2");
	}

	@Test
	public void socialCouponGrantedWhenFacebookAnswers() {
		login();
		tap("More");
		tap("Share about us on Facebook");
		waitFor("Cancel");
		// The like and share widgets are Facebook's own screens; what comes back to the app is their
		// activity result, which the More page turns into the social coupon grant (s2048, type SM).
		for (Fragment f : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
			if (f instanceof NewMoreFragment) {
				f.onActivityResult(64207, Activity.RESULT_OK, new Intent());
			}
		}
		waitFor("Use Code: LIKE2");
	}

	@Test
	public void loyaltyPointsBalanceAndExpiry() {
		login();
		tap("Profile");
		tap("Your Loyalty Points");
		waitFor("Expiring in 30 days");
		assertNotNull(find("174"));
		assertNotNull(find("0"));
	}

	@Test
	public void creditsHistoryAndAvailableAmount() {
		login();
		tap("More");
		tap("Gift Card");
		tap("History");
		waitFor("Welcome credit");
		waitFor("$30.00");
	}

	@Test
	public void referFriendsListAndShareMessage() {
		ResolveInfo chat = new ResolveInfo();
		chat.activityInfo = new ActivityInfo();
		chat.activityInfo.packageName = "com.example.chat";
		chat.activityInfo.name = "com.example.chat.Share";
		chat.nonLocalizedLabel = "Chat";
		shadowOf(screen.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), chat);
		login();
		tap("More");
		tap("Refer A Friend");
		waitFor("'Raj Patel'");
		assertNotNull(AppDriver.find(screen.findViewById(R.id.listViewReferralFriendList), "Referred Friend")); // the list's header
		waitFor("'Pending'"); // Raj has not ordered yet
		waitFor("Your referral code is");
		tap("Refer");
		tap("Chat");
		Intent share = started();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT), share.getStringExtra(Intent.EXTRA_TEXT).contains("Order with my code"));
	}

	/** Job 26: a coupon chosen on the Offers page is on the order; 10% of 23.85 comes off before tax and tip. */
	@Test
	public void couponUsedOnOrder() {
		login();
		tap("Offers");
		tap("Use Code: WELCOME10");
		tap("Place order");
		orderToSummary();
		waitFor("Coupon Discount (Remove)");
		waitFor("'-$2.38'");
		waitFor("'$26.81'");
	}

	/** Job 28: the points are redeemed on the order (one block of 100 points is worth 20.00); the server stores and charges what the summary showed. */
	@Test
	public void loyaltyPointsRedeemedOnOrder() {
		login();
		order();
		tap("Get $20.00 discount by redeeming 100 Loyalty Points");
		tap("Continue");
		tap("Continue");
		waitFor("Points discount");
		waitFor("'-$20.00'");
		waitFor("'$9.40'");
		tap("Continue");
		tap("Pay at restaurant");
		tap("Yes");
		waitFor("Expected Pickup Time");
		Map<String, String> placed = Store.t("order").get(Store.t("order").size() - 1);
		assertEquals("20.00", placed.get("loyaltyAmt"));
		assertEquals("9.40", placed.get("bill"));
		screen = AppDriver.followAll(AppDriver.open(AppDriver.launcherIntent()));
		tap("Profile");
		tap("Your Loyalty Points");
		waitFor("Expiring in 30 days");
		assertNotNull(describe(), find("77")); // 174 - 100 + 3 earned on the 3.85 paid for
	}

	/** Job 29: on the payment step the available credit is applied to the order. */
	@Test
	public void creditAppliedOnOrder() {
		login();
		orderToSummary();
		tap("Continue");
		tap("Gift card");
		waitFor("Available: $20.00");
		View row = find("Available: $20.00");
		while (!(row.getParent() instanceof AdapterView)) {
			row = (View) row.getParent();
		}
		press(row.findViewById(screen.getResources().getIdentifier("checkboxSelectCredit", "id", screen.getPackageName())));
		tap("Use $20.00");
		waitFor("Credit applied");
		waitFor("'-$20.00'");
		waitFor("'$9.40'");
	}

	/** Adds three Paneer Tikka (23.85) for carry-out and goes on to the benefits step. */
	private static void order() {
		tap("Paneer Tikka");
		carryOut();
		if (find("Add to order") == null) {
			tap("Paneer Tikka");
		}
		tap("Add to order");
		tap("Add to order");
		tap("Add to order");
		tap("Cart");
		tap("Continue");
		carryOut();
		waitFor("Carry Out time");
		tap("Continue");
		tap("Continue");
	}

	/** Answers the order type question where the app asks it. */
	private static void carryOut() {
		if (find("Carry out") != null) {
			tap("Carry out");
		}
	}

	private static void orderToSummary() {
		order();
		tap("Continue");
		tap("Continue");
	}

	// ---------------------------------------------------------------- screen helpers

	/** Logs Jane in from the Profile tab as a person would, back on the menu home. */
	static void login() {
		tap("Profile");
		tap("Click to Login/Register");
		type("Mobile number", "2175550123");
		type("Password", "secret1");
		tap("Login");
		waitFor("Menu");
	}

	/** Clicks what shows the text (the top dialog first), as a finger would, and follows new screens. */
	static void tap(String text) {
		View v = find(text);
		if (v == null) {
			throw new AssertionError("no '" + text + "' on " + describe());
		}
		press(v);
	}

	/** Clicks the view of that id name, or the part of it that takes clicks. */
	static void tapId(String idName) {
		View v = screen.findViewById(screen.getResources().getIdentifier(idName, "id", screen.getPackageName()));
		press(clickable(v) != null ? clickable(v) : v);
	}

	private static View clickable(View v) {
		if (v.getVisibility() != View.VISIBLE || v.hasOnClickListeners() || !(v instanceof ViewGroup)) {
			return v.getVisibility() == View.VISIBLE && v.hasOnClickListeners() ? v : null;
		}
		for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
			View c = clickable(((ViewGroup) v).getChildAt(i));
			if (c != null) {
				return c;
			}
		}
		return null;
	}

	private static void press(View v) {
		for (View x = v; x != null; x = x.getParent() instanceof View ? (View) x.getParent() : null) {
			if (x.getParent() instanceof AdapterView && !x.hasOnClickListeners()) {
				AdapterView<?> list = (AdapterView<?>) x.getParent();
				int pos = list.getPositionForView(x);
				list.performItemClick(x, pos, list.getItemIdAtPosition(pos));
				break;
			}
			if (x.hasOnClickListeners()) {
				x.performClick();
				break;
			}
		}
		settle();
	}

	static void type(String hint, String text) {
		View v = find(hint);
		if (!(v instanceof EditText)) {
			throw new AssertionError("no field '" + hint + "' on " + describe());
		}
		((EditText) v).setText(text);
	}

	/** Lets the app run until some shown text holds the given text (background calls take a moment). */
	static void waitFor(String text) {
		long end = System.currentTimeMillis() + 20000;
		while (!describe().contains(text) && System.currentTimeMillis() < end) {
			settle();
		}
		assertTrue("'" + text + "' not shown on " + describe(), describe().contains(text));
	}

	/** Runs the app until it rests and opens what it started, but not the camera scanner. */
	static void settle() {
		AppDriver.settle();
		for (Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); i != null;
				i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) {
			lastStarted = i;
			if (i.getComponent() != null && !i.getComponent().getClassName().equals(QRCodeScannerActivity.class.getName())) {
				screen = AppDriver.open(i);
			}
		}
	}

	static List<View> roots() {
		List<View> roots = new ArrayList<>();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		if (popup != null && popup.isShowing() && activity(popup.getContentView().getContext()) == screen) {
			roots.add(popup.getContentView());
		}
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			if (dialogs.get(i).isShowing() && activity(dialogs.get(i).getContext()) == screen) {
				roots.add(dialogs.get(i).getWindow().getDecorView());
			}
		}
		roots.add(screen.getWindow().getDecorView());
		return roots;
	}

	private static Context activity(Context c) {
		while (c instanceof ContextWrapper && !(c instanceof Activity)) {
			c = ((ContextWrapper) c).getBaseContext();
		}
		return c;
	}

	static View find(String text) {
		for (View root : roots()) {
			List<View> hits = new ArrayList<>();
			collect(root, text, hits);
			for (View hit : hits) {
				if (hit.hasOnClickListeners() || hit instanceof EditText) {
					return hit;
				}
			}
			if (!hits.isEmpty()) {
				return hits.get(0);
			}
		}
		return null;
	}

	private static void collect(View view, String text, List<View> hits) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView tv = (TextView) view;
			if (text.equalsIgnoreCase(String.valueOf(tv.getText()).trim())
					|| tv instanceof EditText && tv.getHint() != null && text.equalsIgnoreCase(tv.getHint().toString().trim())) {
				hits.add(view);
			}
		}
		if (view instanceof TextInputLayout && ((TextInputLayout) view).getHint() != null
				&& text.equalsIgnoreCase(((TextInputLayout) view).getHint().toString().trim())) {
			hits.add(((TextInputLayout) view).getEditText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), text, hits);
			}
		}
	}

	static String describe() {
		StringBuilder sb = new StringBuilder(AppDriver.describe(screen));
		for (View root : roots()) {
			if (root != screen.getWindow().getDecorView()) {
				sb.append("--- dialog\n");
				describeInto(root, sb);
			}
		}
		return sb.toString();
	}

	private static void describeInto(View view, StringBuilder sb) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && String.valueOf(((TextView) view).getText()).trim().length() > 0) {
			sb.append("  '").append(((TextView) view).getText()).append("'\n");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				describeInto(((ViewGroup) view).getChildAt(i), sb);
			}
		}
	}

	/** The intent the app last asked to start. */
	static Intent started() {
		return lastStarted;
	}
}
