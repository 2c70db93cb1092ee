/*
 * Drives the gift card and voucher screens against the backend replacement, using helpers imported
 * from OffersJobsTest that tap, type and wait for texts. Each test begins on the More page, which
 * the @Before method opens. The tests check outcomes by the text the screen shows, such as
 * balances and confirmation messages. One test answers the scanner activity with a result instead
 * of running it.
 */
package com.elvania.and.resto;

import static com.elvania.and.resto.OffersJobsTest.find;
import static com.elvania.and.resto.OffersJobsTest.login;
import static com.elvania.and.resto.OffersJobsTest.started;
import static com.elvania.and.resto.OffersJobsTest.tap;
import static com.elvania.and.resto.OffersJobsTest.tapId;
import static com.elvania.and.resto.OffersJobsTest.type;
import static com.elvania.and.resto.OffersJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import com.elvania.and.resto.and.ui.QRCodeScannerActivity;

/**
 * Jobs 30-33: a gift card's balance by its code, its detail (history, recharge, link), buying gift
 * cards and buying vouchers, from the More page through the screens against the backend replacement.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class GiftCardJobsTest {

	/**
	 * Runs before each test, so every test starts from the More page.
	 */
	@Before
	public void setUp() {
		OffersJobsTest.start();
		tap("More");
	}

	@Test
	public void balanceByCodeTypedOrScanned() {
		tap("Gift Card");
		type("Gift card code", "GC-0000-0000");
		tap("Submit");
		// A bad code gives this message. The screen is kept here because the scan result must be
		// delivered to it.
		waitFor("Invalid gift card code.");
		Activity giftCard = OffersJobsTest.screen;
		tap("Scan");
		Intent scan = started();
		assertEquals(QRCodeScannerActivity.class.getName(), scan.getComponent().getClassName());
		// The scanner needs a camera; its answer is the code it read.
		shadowOf(giftCard).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("gcCode", "GC-1000-2000"));
		// The code the scanner returned is submitted, so its balance shows without any typing.
		tap("Submit");
		waitFor("Total Balance: $20.00");
	}

	@Test
	public void detailHistoryRechargeAndLink() {
		login();
		tap("More");
		tap("Gift Card");
		type("Gift card code", "GC-3000-4000");
		tap("Submit");
		waitFor("Total Balance: $50.00");
		tap("History");
		waitFor("+ $50.00");
		tap("Recharge");
		waitFor("Load 20.00, get 22.00");
		tap("Recharge");
		pay("4242424242424242");
		// Worked figures: the 50.00 balance plus the 22.00 that a 20.00 load brings gives 72.00.
		waitFor("Gift card loaded successfully with $20.00. Your total balance is $72.00");
		tap("OK");
		waitFor("Total Balance: $72.00");
		tap("Link Card");
		tap("Link");
		waitFor("Gift card attached to your account successfully");
	}

	@Test
	public void rechargeRefusedLeavesBalance() {
		tap("Gift Card");
		type("Gift card code", "GC-1000-2000");
		tap("Submit");
		waitFor("Load 20.00, get 22.00");
		tap("Recharge");
		// This card is the one paid with when a decline is expected; afterwards the balance stays
		// at 20.00.
		pay("4000000000000002");
		waitFor("Your card was declined.");
		tap("OK");
		waitFor("Total Balance: $20.00");
	}

	@Test
	public void buyGiftCards() {
		tap("Gift Card");
		tap("Buy");
		waitFor("Only 5 left");
		tap("Buy");
		((Spinner) OffersJobsTest.screen.findViewById(OffersJobsTest.screen.getResources().getIdentifier("spinnerGCQty", "id",
				OffersJobsTest.screen.getPackageName()))).setSelection(1);
		// The quantity spinner is set to its second entry directly. The app then settles before
		// the test waits for the new pay amount.
		OffersJobsTest.settle();
		waitFor("Pay $45.00");
		type("Email", "bob@example.com");
		tap("Pay $45.00");
		pay("4242424242424242");
		waitFor("Gift Card sent to bob@example.com");
		waitFor("GC-");
		waitFor("ch_");
	}

	@Test
	public void buyVoucher() {
		tap("Buy Voucher");
		waitFor("50.00 dining voucher for 40.00");
		tap("Details");
		waitFor("Valid for dine-in");
		// Closes the details dialog so that the Buy button behind it can be tapped.
		ShadowDialog.getLatestDialog().onBackPressed();
		tap("Buy");
		type("Name", "Bob Buyer");
		type("Email", "bob@example.com");
		type("Mobile number", "2175550100");
		tap("Proceed to pay");
		pay("4242424242424242");
		waitFor("Voucher Sent to bob@example.com");
		waitFor("voucher=V18");
	}

	/** Fills the card form of the payment page and pays. */
	private static void pay(String card) {
		// Waits for the card form first, because the payment page opens only after the previous
		// tap.
		waitFor("Card number");
		type("Card number", card);
		type("MM/YY", "12/30");
		type("CVC", "123");
		tapId("btnPayNow");
	}
}
