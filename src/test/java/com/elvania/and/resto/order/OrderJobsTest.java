/*
 * Drives the ordering flow in Robolectric from the launcher: the order type popup, dishes with
 * options, cart edits and coupons, the finalize steps (time slot, tip, benefits, details, summary,
 * payment), the delivery address check and the placed order with its coupon offer and favourite
 * mark. Tests chain the static helpers at the bottom, each of which expects the screen, popup or
 * dialog the previous step left in front and leaves the next one in front. Every tap is followed
 * by AppDriver.settle before the next screen is read. Results are checked on screen, in the app's
 * stored state through RestoAppCache and OrderService, and in the server's tables through Store.
 * freshProcess sets the time zone before each test.
 */
package com.elvania.and.resto.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.elvania.and.common.util.CalendarCell;
import com.elvania.and.common.util.DateUtil;
import com.elvania.and.common.util.TimeSelector;
import com.elvania.and.resto.AppDriver;
import com.elvania.and.resto.and.ui.FinalizeOrderActivity;
import com.elvania.and.resto.and.ui.OrderPlacedActivity;
import com.elvania.and.resto.and.ui.ReviewOrderActivity;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.service.OrderService;
import com.elvania.and.resto.vo.CalenderData;
import com.elvania.and.resto.vo.MenuItemData;
import com.elvania.and.resto.vo.OrderData;
import com.imenu4u.us.sd.vatanpurevegind.R;

import stubserver.Store;

/**
 * Jobs 7-11 and 13: choosing the order type, adding dishes, the cart, the finalize steps, the
 * delivery address in the order flow and the placed order, driven from the launcher against the
 * backend replacement. The static helpers are shared with the payment and my-orders tests.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {

	@Before
	public void setUp() {
		// The class's own freshProcess, so the time zone is set before the app starts.
		freshProcess();
		AppDriver.startServer();
	}

	@Test
	public void job7_choosesDineInForAPositiveNumberOfGuests() {
		home();
		// The order type popup is up after launch; its view is kept to type the guest count into
		// later.
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		orderType(R.id.radioBtnDineIn);
		orderType(R.id.btnSaveNoOfGuest);
		// Saving dine-in without a guest count is refused with a toast and nothing is stored.
		assertEquals("Please enter the No. of Guest for Dine In!", ShadowToast.getTextOfLatestToast());
		((TextView) popup.findViewById(R.id.editTxtDineInNoOfGuest)).setText("3");
		orderType(R.id.btnSaveNoOfGuest);
		assertEquals("Delivery Type Dine In Selected", ShadowToast.getTextOfLatestToast());
		// D is the stored code for dine-in, and the guest count is stored as a number.
		assertEquals("D", RestoAppCache.getAppState(RuntimeEnvironment.getApplication()).getSelectedDeliveryOption());
		assertEquals(3, RestoAppCache.getAppState(RuntimeEnvironment.getApplication()).getSelectedDineInNumberofGuest());
	}

	@Test
	public void job7_choosesACorporateLocation() {
		// Turns corporate delivery on for restaurant 11 before launch, so the popup offers that
		// option.
		Store.set(Store.byId("restaurant", "11"), "delOptCorporateDelivery", "Y");
		home();
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		orderType(R.id.radioBtnCorporateDel);
		((Spinner) popup.findViewById(R.id.spinnercarporatedelivery)).setSelection(1); // the seeded location
		AppDriver.settle();
		assertNotNull(AppDriver.find(popup, "Capitol Lobby"));
		assertNotNull(AppDriver.find(popup, "Pick up at the front desk"));
		orderType(R.id.btnCorporateAdd);
		// Corporate delivery is stored as home delivery, code H, plus the corporate flag Y.
		assertEquals("Delivery Type Home Delivery Selected", ShadowToast.getTextOfLatestToast());
		assertEquals("H", RestoAppCache.getAppState(RuntimeEnvironment.getApplication()).getSelectedDeliveryOption());
		assertEquals("Y", RestoAppCache.getAppState(RuntimeEnvironment.getApplication()).getCorporateDeliveryFlag());
	}

	@Test
	public void job10_giftsAMealToAFriendPaidByCard() {
		Activity menu = login(home());
		((View) AppDriver.findByText(menu, "More").getParent()).performClick();
		AppDriver.settle();
		View gift = AppDriver.findByText(menu, "Gift A Meal");
		// Climbs to the nearest ancestor with a click listener.
		while (!gift.hasOnClickListeners()) {
			gift = (View) gift.getParent();
		}
		gift.performClick();
		AppDriver.settle();
		// The dish tap brings up the order type popup, answered with carry-out on the next line.
		tapMenuItem(menu, "Samosa");
		orderType(R.id.radioBtnCarryOut);
		Activity fin = finalizeWithFirstSlot(cart(addDish(menu, "Samosa")));
		for (int i = 0; i < 3; i++) {
			AppDriver.click(fin, "Continue"); // tip, benefits, details (Jane's) to the gift step
		}
		assertNotNull(AppDriver.findByText(fin, "Gift a meal"));
		((TextView) fin.findViewById(R.id.editTxtFriendEmail)).setText("sam@example.com");
		((TextView) fin.findViewById(R.id.editTxtFriendMobile)).setText("2175550199");
		fin.findViewById(R.id.btnGiftaMealContinue).performClick();
		AppDriver.settle();
		// One Samosa is 4.50 (the 8.00 guest order less the Mango Lassi's 3.50); 8.25% tax 0.37
		// and the default 15% tip 0.68 make 5.55.
		assertNotNull(AppDriver.findByText(fin, "$5.55")); // the summary
		AppDriver.click(fin, "Continue"); // to payment
		((TextView) fin.findViewById(R.id.editTxtCardNumber)).setText("4242424242424242");
		((TextView) fin.findViewById(R.id.editTxtExpiryDate)).setText("12/30");
		((TextView) fin.findViewById(R.id.editTxtCVC)).setText("123");
		fin.findViewById(R.id.btnPayNow).performClick();
		AppDriver.settle();
		// Confirms the payment dialog.
		answer("Yes");
		assertTrue(AppDriver.next() instanceof OrderPlacedActivity);
		// The friend's email and mobile are stored on the newest server order.
		assertEquals("sam@example.com", lastServerOrder().get("giftEmail"));
		assertEquals("2175550199", lastServerOrder().get("giftMobile"));
	}

	@Test
	public void job11_deliveryAddressInTheOrderFlowRefusesOneOutsideTheZone() {
		Activity menu = login(home());
		tapMenuItem(menu, "Samosa");
		orderType(R.id.radioBtnHomeDel);
		// Choosing home delivery shows the delivery charges by ZIP as a dialog: one zone, 62701,
		// at $2.50.
		assertTrue(dialogText(), dialogText().contains("Delivery Charges by Zip Code | ZipCode:  | 62701 | $2.50"));
		answer("OK");
		// addDish returns the reopened menu, so calls chain.
		menu = addDish(addDish(menu, "Butter Chicken"), "Vegetable Biryani");
		Activity review = cart(menu);
		AppDriver.click(review, "Continue");
		Activity addr = AppDriver.next();
		later(1000); // the panel slides in
		addr.findViewById(R.id.txtViewAddNewAddress).performClick();
		later(1000);
		((TextView) addr.findViewById(R.id.editTxtAddressLine1)).setText("77 River Road");
		((TextView) addr.findViewById(R.id.editTxtAddressCity)).setText("Peoria");
		((TextView) addr.findViewById(R.id.editTxtAddressState)).setText("IL");
		((TextView) addr.findViewById(R.id.editTxtAddressPIN)).setText("61602");
		((TextView) addr.findViewById(R.id.editTxtPersonContactNo)).setText("2175550123");
		AppDriver.click(addr, "Save");
		// A ZIP outside the zone is refused; Correct Address closes the dialog, and Back leaves
		// the form for the saved list.
		assertTrue(dialogText(), dialogText().contains("We cannot deliver to this address."));
		answer("Correct Address");
		AppDriver.click(addr, "Back");
		later(1000);
		((ListView) addr.findViewById(R.id.listviewAddressList)).getChildAt(0).performClick(); // Home, 12 Oak Street, 62701
		AppDriver.settle();
		// Picking the saved address in the zone announces its $2.50 charge.
		assertNotNull(AppDriver.findByText(addr, "Delivery charges $2.50 will be added."));
		AppDriver.click(addr, "Done");
		// Hands the address screen's result to the cart by hand, since Robolectric does not pass
		// it back on its own; the cart then moves on to the finalize screen.
		shadowOf(review).receiveResult(addr.getIntent(), shadowOf(addr).getResultCode(), shadowOf(addr).getResultIntent());
		AppDriver.settle();
		Activity fin = AppDriver.next();
		assertTrue(fin instanceof FinalizeOrderActivity);
		// 901 is the seeded address's id, now stored on the order in progress.
		assertEquals(901, orderInProgress().getDeliveryAddressId());
		// The first visible checkbox in the fragment is the first time slot.
		firstCheckBox(fin.findViewById(R.id.fragmentContainer)).performClick();
		AppDriver.settle();
		for (int i = 0; i < 4; i++) {
			AppDriver.click(fin, "Continue"); // time, tip, benefits, details (Jane's) to the summary
		}
		// Tax is 8.25% of 17.50 = 1.44375, shown as 1.44; the default 15% tip is 2.625, shown as
		// 2.63.
		assertNotNull(AppDriver.findByText(fin, "$2.50"));
		assertNotNull(AppDriver.findByText(fin, "$24.07")); // 17.50 + tax 1.44 + tip 2.63 + delivery 2.50
	}

	@Test
	public void job8_addsADishWithOptionsAndANoteAndTheCartCountsIt() {
		Activity menu = home();
		orderType(R.id.radioBtnCarryOut);
		tapMenuItem(menu, "Butter Chicken");
		Activity add = AppDriver.next();
		// Column 0 is the box for the first dish on the add screen.
		tick(add, "Hot (+$0.50)", 0);
		tick(add, "Garlic Naan (+$2.00)", 0);
		((TextView) AppDriver.findByText(add, "Note")).setText("No onions");
		// Butter Chicken with Hot is 10.00 a portion (as in job9), so 9.50 plus 0.50 plus 2.00 for
		// Garlic Naan gives 12.00.
		assertNotNull(AppDriver.findByText(add, "Total: $12.00"));
		AppDriver.click(add, "Add to order");
		assertEquals("Butter Chicken added", ShadowToast.getTextOfLatestToast());
		// Reopening the menu from its intent shows the current cart count.
		menu = AppDriver.open(menu.getIntent());
		assertEquals("1", ((TextView) menu.findViewById(R.id.txtCartItems)).getText().toString());
		Activity review = cart(menu);
		assertNotNull(AppDriver.findByText(review, "Spice level - Hot:  $0.50\nExtras - Garlic Naan:  $2.00"));
		assertNotNull(AppDriver.findByText(review, "Comment:- No onions"));
		assertNotNull(AppDriver.findByText(review, "Sub Total : $12.00"));
	}

	@Test
	public void job9_cartChangesAQuantityDeletesALineAndTakesACoupon() {
		Activity menu = home();
		orderType(R.id.radioBtnCarryOut);
		tapMenuItem(menu, "Butter Chicken");
		Activity add = AppDriver.next();
		tick(add, "Hot (+$0.50)", 0);
		AppDriver.click(add, "Add to order");
		menu = addDish(AppDriver.open(menu.getIntent()), "Mango Lassi");
		Activity review = cart(menu);
		((ListView) review.findViewById(R.id.listViewReviewOrder)).getChildAt(0).findViewById(R.id.txtViewEditItem).performClick();
		AppDriver.settle();
		Activity edit = AppDriver.next();
		// The quantity shows as 1; tapping it opens a list dialog in which position 2 is quantity
		// 3.
		AppDriver.click(edit, "1");
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView1)).performItemClick(null, 2, 2); // 3
		AppDriver.click(edit, "Update Order");
		review = AppDriver.next();
		assertNotNull(AppDriver.findByText(review, "Sub Total : $33.50")); // the line keeps its option: 3 x 10.00 + 3.50
		((ListView) review.findViewById(R.id.listViewReviewOrder)).getChildAt(1).findViewById(R.id.txtViewRemoveItem).performClick();
		AppDriver.settle();
		answer("Yes");
		// What remains is 3 x 10.00.
		assertNotNull(AppDriver.findByText(review, "Sub Total : $30.00"));
		menu = AppDriver.open(menu.getIntent());
		((View) AppDriver.findByText(menu, "Offers").getParent()).performClick();
		AppDriver.settle();
		View coupon = AppDriver.findByText(menu, "Use Code: FLAT5");
		while (!coupon.hasOnClickListeners()) {
			coupon = (View) coupon.getParent();
		}
		coupon.performClick(); // the coupon's card
		AppDriver.settle();
		// The coupon dialog's button goes to the cart with the coupon applied.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnPlaceOrder4Coupon).performClick();
		AppDriver.settle();
		review = AppDriver.next();
		assertTrue(review instanceof ReviewOrderActivity);
		assertEquals(review.getString(R.string.msgCouponApplySuccess), ShadowToast.getTextOfLatestToast());
		// FLAT5 puts 5 into the order's discount amount.
		assertEquals(5f, orderInProgress().getDiscountAmt(), 0.001f);
	}

	@Test
	public void job10_finalizesWithTipAndGuestDetailsAndPlacesTheOrderToPayAtTheRestaurant() {
		Activity fin = guestOrderAtTip();
		AppDriver.click(fin, "10% ($0.80)");
		fin.findViewById(R.id.txtViewAddBenefit).performClick(); // the Benefits tab saves the tip first
		AppDriver.settle();
		AppDriver.click(fin, "Continue"); // to details
		guestDetails(fin);
		assertNotNull(AppDriver.findByText(fin, "$0.80"));
		assertNotNull(AppDriver.findByText(fin, "$9.46")); // 8.00 + 8.25% tax 0.66 + tip 0.80
		AppDriver.click(fin, "Continue"); // to payment
		// Chooses the payment method before the button that places the order.
		AppDriver.click(fin, "Pay at restaurant");
		fin.findViewById(R.id.btnPayAtRestaurant).performClick();
		AppDriver.settle();
		answer("Yes");
		Activity placed = AppDriver.next();
		assertTrue(placed instanceof OrderPlacedActivity);
		Map<String, String> order = lastServerOrder();
		assertNotNull(AppDriver.findByText(placed, order.get("displayOrderId")));
		// Bill and tip are stored as text with two decimals.
		assertEquals("9.46", order.get("bill"));
		assertEquals("0.80", order.get("tip"));
		assertEquals("Pay at the restaurant", order.get("payComment"));
		assertEquals("Sam Guest", order.get("guestName"));
	}

	@Test
	public void job10_theTimeStepOffersSlotsForATimeSavedOnAPastDay() {
		Activity menu = home();
		orderType(R.id.radioBtnCarryOut);
		Activity review = cart(addDish(addDish(menu, "Samosa"), "Mango Lassi"));
		// saveOrderInfo's first argument is a time two days (2 x 86400000 ms) before now, so the
		// time step starts from a saved time on a past day.
		new OrderService(RuntimeEnvironment.getApplication()).saveOrderInfo(System.currentTimeMillis() - 2 * 86400000L, System.currentTimeMillis(), "N", false);
		AppDriver.click(review, "Continue");
		Activity fin = AppDriver.next();
		View slot = firstCheckBox(fin.findViewById(R.id.fragmentContainer));
		slot.performClick();
		AppDriver.settle();
		AppDriver.click(fin, "Continue");
		assertNotNull(AppDriver.findByText(fin, "10% ($0.80)")); // the tip step
	}

	@Test
	public void job10_aFirstOrderTimeOffTheSlotGridOffersNoSlotAfterThePeriodEnds() throws Exception {
		Activity menu = home();
		// Starts from the app's current time as a Calendar, then moves to the next day at 00:00;
		// seconds and milliseconds are left as they were.
		Calendar day = DateUtil.getCalanderObject(menu, DateUtil.getCurrentTime(menu));
		day.add(Calendar.DAY_OF_YEAR, 1);
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		// A lunch period from 11:00 to 14:00 whose first order time, 11:07, is not on a quarter
		// hour.
		CalenderData lunch = new CalenderData();
		lunch.setStartTime(at(day, 11, 0));
		lunch.setFirstOrderTime(at(day, 11, 7));
		lunch.setEndTime(at(day, 14, 0));
		lunch.setOrderEndTime(at(day, 14, 0));
		List<CalendarCell> slots = new TimeSelector(day.getTimeInMillis(), 15, 20,
				new ArrayList<CalenderData>(Arrays.asList(lunch)), "T", false, menu).createSlots();
		assertEquals("11:07 AM", slots.get(0).getText());
		// 11:07 AM to 01:52 PM is 165 minutes, eleven 15-minute steps from the first order time;
		// one more step would be 02:07 PM, past the 14:00 order end.
		assertEquals("01:52 PM", slots.get(slots.size() - 1).getText());
	}

	private static Date at(Calendar day, int hour, int minute) {
		// Works on a clone so the shared day is not moved.
		Calendar c = (Calendar) day.clone();
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		return c.getTime();
	}

	@Test
	public void job10_aNoteWithATildeStaysWithItsDishOnThePlacedOrder() {
		Activity menu = home();
		orderType(R.id.radioBtnCarryOut);
		tapMenuItem(menu, "Samosa");
		Activity add = AppDriver.next();
		((TextView) AppDriver.findByText(add, "Note")).setText("Mild~no peas");
		AppDriver.click(add, "Add to order");
		Activity fin = finalizeWithFirstSlot(cart(addDish(AppDriver.open(menu.getIntent()), "Mango Lassi")));
		AppDriver.click(fin, "Continue"); // to benefits
		AppDriver.click(fin, "Continue"); // to details
		guestDetails(fin);
		AppDriver.click(fin, "Continue"); // to payment
		AppDriver.click(fin, "Pay at restaurant");
		fin.findViewById(R.id.btnPayAtRestaurant).performClick();
		AppDriver.settle();
		answer("Yes");
		String orderId = lastServerOrder().get("id");
		// Filters all order lines by this order's id; findFirst takes the Samosa line, added
		// first.
		assertEquals("Mild no peas", Store.t("orderline").stream().filter(l -> l.get("orderId").equals(orderId)).findFirst().get().get("notes"));
	}

	@Test
	public void job13_placedOrderOffersThePublicMediaCouponAndIsMarkedFavourite() {
		// A couponType PM coupon for restaurant 11, valid from 0 until 30 days (86400000 ms x 30)
		// after now.
		Store.insert("coupon", "restaurantId", "11", "code", "NEWS5", "desc", "5.00 off, seen in the Springfield News", "discount", "5",
				"discountType", "A", "minOrderTotal", "10", "start", "0", "end", String.valueOf(System.currentTimeMillis() + 86400000L * 30),
				"perPerson", "1", "totalUsage", "0", "usageType", "C", "nonMonetary", "N", "maxAllowedDisc", "0", "masterCouponLinkId", "0",
				"couponType", "PM");
		Activity menu = login(home());
		tapMenuItem(menu, "Samosa");
		orderType(R.id.radioBtnCarryOut);
		menu = addDish(menu, "Samosa");
		Activity fin = finalizeWithFirstSlot(cart(menu));
		for (int i = 0; i < 4; i++) {
			AppDriver.click(fin, "Continue"); // tip, benefits, details (Jane's), summary
		}
		AppDriver.click(fin, "Pay at restaurant");
		fin.findViewById(R.id.btnPayAtRestaurant).performClick();
		AppDriver.settle();
		answer("Yes");
		Activity placed = AppDriver.next();
		// The placed screen offers the coupon in a popup window.
		View offer = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals("5.00 off, seen in the Springfield News", ((TextView) offer.findViewById(R.id.txtViewCoupon)).getText().toString());
		offer.findViewById(R.id.btnClose).performClick();
		AppDriver.click(placed, "Favourite");
		((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.editTxtFavouriteOrderTag)).setText("Quick lunch");
		ShadowDialog.getLatestDialog().findViewById(R.id.btnSaveMarkFavouriteOrder).performClick();
		AppDriver.settle();
		Map<String, String> order = lastServerOrder();
		// The order belongs to customer 1, the logged-in account.
		assertEquals("1", order.get("customerId"));
		assertEquals("Y", order.get("favourite"));
		assertEquals("Quick lunch", order.get("favouriteTag"));
	}

	// ---- helpers shared by the order, payment and my-orders tests ----

	/**
	 * AppDriver.freshProcess.
	 * The phone is in the restaurants' zone, as the app expects (it reads menu hours in the device's zone).
	 */
	static void freshProcess() {
		// Sets the JVM-wide default zone before the app starts; it stays set for whatever runs
		// after this test in the same JVM.
		TimeZone.setDefault(TimeZone.getTimeZone("America/Chicago"));
		AppDriver.freshProcess();
	}

	/** Opens the app from the launcher and follows it to the menu home. */
	static Activity home() {
		return AppDriver.followAll(AppDriver.open(AppDriver.launcherIntent()));
	}

	/** Logs Jane in from the order type popup's login button; returns the menu home it goes back to. */
	static Activity login(Activity menu) {
		// The login button is inside the order type popup, so that popup must be the latest one
		// shown.
		AppDriver.find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "Login").performClick();
		AppDriver.settle();
		return signIn(AppDriver.next());
	}

	/** Logs Jane in on the login screen; returns the menu home it goes back to. */
	static Activity signIn(Activity login) {
		((TextView) login.findViewById(R.id.editTxtLoginId)).setText("2175550123");
		((TextView) login.findViewById(R.id.editTxtPwd)).setText("secret1");
		AppDriver.click(login, "Login");
		return AppDriver.next();
	}

	/** Lets the given time pass on the main looper (delayed work, animations), then settles. */
	static void later(long ms) {
		// idleFor moves the paused main looper's clock forward and runs every task that falls due
		// in that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		AppDriver.settle();
	}

	/** Taps an order type button on the order type popup in front. */
	static void orderType(int buttonId) {
		// If the order type popup is not the latest popup window, the id lookup returns null and
		// the click throws.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(buttonId).performClick();
		AppDriver.settle();
	}

	/** Taps a dish in the menu list, as a finger on its row does. */
	static void tapMenuItem(Activity menu, String name) {
		// Looks the dish up by its short description in the adapter rather than on screen, so it
		// is found even in a collapsed group.
		ExpandableListView list = (ExpandableListView) menu.findViewById(R.id.listViewMenuItem);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			for (int c = 0; c < adapter.getChildrenCount(g); c++) {
				if (name.equals(((MenuItemData) adapter.getChild(g, c)).getShortDesc())) {
					// The group is expanded first so the child has a position in the flat list.
					list.expandGroup(g);
					AppDriver.settle();
					// Turns the packed group/child position into the list position
					// performItemClick expects; with group 0 expanded and holding three children,
					// group 1 is at 4 and its first child at 5.
					int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c));
					list.performItemClick(list, flat, adapter.getChildId(g, c));
					AppDriver.settle();
					return;
				}
			}
		}
		// Fails the test when no group holds the name.
		throw new AssertionError("no dish " + name);
	}

	/** Adds a dish as it comes (first price, no options) from the menu home; back on the menu. */
	static Activity addDish(Activity menu, String name) {
		tapMenuItem(menu, name);
		AppDriver.click(AppDriver.next(), "Add to order");
		// Reopens the menu from its intent so the next tap sees the current cart.
		return AppDriver.open(menu.getIntent());
	}

	/** Ticks the box of a dish (column) on an option answer row of the add-to-order screen. */
	static void tick(Activity add, String answer, int dish) {
		// The answer text's parent is the option row, which holds one box per dish column in
		// layoutDishSelections.
		View row = (View) AppDriver.findByText(add, answer).getParent();
		((ViewGroup) row.findViewById(R.id.layoutDishSelections)).getChildAt(dish).performClick();
		AppDriver.settle();
	}

	/** Taps the cart (with its count) in the toolbar; returns the cart screen. */
	static Activity cart(Activity screen) {
		((View) screen.findViewById(R.id.txtCartItems).getParent()).performClick();
		AppDriver.settle();
		Activity review = AppDriver.next();
		assertTrue(review instanceof ReviewOrderActivity);
		return review;
	}

	/** Continue on the cart, then the first time slot of the finalize steps and Continue (to the tip step). */
	static Activity finalizeWithFirstSlot(Activity review) {
		AppDriver.click(review, "Continue");
		Activity fin = AppDriver.next();
		assertTrue(fin instanceof FinalizeOrderActivity);
		firstCheckBox(fin.findViewById(R.id.fragmentContainer)).performClick();
		AppDriver.settle();
		AppDriver.click(fin, "Continue");
		return fin;
	}

	/** Fills the guest details step (name, email, mobile) and continues to the summary. */
	static void guestDetails(Activity fin) {
		((TextView) fin.findViewById(R.id.editTxtRegUserName)).setText("Sam Guest");
		((TextView) fin.findViewById(R.id.editTxtGuestEmailId)).setText("sam@example.com");
		((TextView) fin.findViewById(R.id.editTxtRegUserMobNo)).setText("2175550199");
		AppDriver.click(fin, "Continue");
	}

	/** A carry-out order of one Samosa and one Mango Lassi (8.00), taken to the tip step. */
	static Activity guestOrderAtTip() {
		Activity menu = home();
		orderType(R.id.radioBtnCarryOut);
		menu = addDish(addDish(menu, "Samosa"), "Mango Lassi");
		return finalizeWithFirstSlot(cart(menu));
	}

	/** The same order with the default tip (15%), as a guest, taken to the payment step. */
	static Activity guestOrderAtPayment() {
		Activity fin = guestOrderAtTip();
		AppDriver.click(fin, "Continue"); // to benefits
		AppDriver.click(fin, "Continue"); // to details
		guestDetails(fin);
		AppDriver.click(fin, "Continue"); // to payment
		return fin;
	}

	/** The newest order row the backend replacement holds. */
	static Map<String, String> lastServerOrder() {
		List<Map<String, String>> orders = Store.t("order");
		// The last row of the order table; get throws when the table is empty.
		return orders.get(orders.size() - 1);
	}

	/**
	 * Depth-first, a view before its children; only the checkbox's own visibility is checked, not
	 * its parents'.
	 */
	static View firstCheckBox(View v) {
		if (v instanceof CheckBox && v.getVisibility() == View.VISIBLE) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = firstCheckBox(((ViewGroup) v).getChildAt(i));
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	/** Taps the button showing the text on the dialog in front. */
	static void answer(String text) {
		Dialog d = ShadowDialog.getLatestDialog();
		View b = AppDriver.find(d.getWindow().getDecorView(), text);
		// On a miss, the message lists every text on the dialog.
		assertNotNull("no '" + text + "' on the dialog:" + texts(d.getWindow().getDecorView()), b);
		b.performClick();
		AppDriver.settle();
	}

	/** Everything the dialog in front shows, " | " before each text. */
	static String dialogText() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Empty when there is no dialog or the latest one is closed, so a contains() check fails
		// with that text as its message instead of throwing.
		return d == null || !d.isShowing() ? "" : texts(d.getWindow().getDecorView());
	}


	/**
	 * Collects texts depth-first; an invisible view drops its whole subtree, and empty texts add
	 * nothing: a dialog titled Delete with buttons Yes and No gives " | Delete | Yes | No".
	 */
	static String texts(View v) {
		if (v.getVisibility() != View.VISIBLE) {
			return "";
		}
		String t = v instanceof TextView && ((TextView) v).getText().length() > 0 ? " | " + ((TextView) v).getText() : "";
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				t += texts(((ViewGroup) v).getChildAt(i));
			}
		}
		return t;
	}

	/** The order in progress, as the app stores it. */
	static OrderData orderInProgress() {
		// Looks up the order whose id the app state holds as in progress, through the app's own
		// service.
		return new OrderService(RuntimeEnvironment.getApplication()).getOrderData(
				RestoAppCache.getAppState(RuntimeEnvironment.getApplication()).getCurrentAppOrderIdInProgess(), null, -1, false, 0);
	}
}
