package com.elvania.and.resto.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import com.elvania.and.resto.AppDriver;
import com.elvania.and.resto.service.OrderService;
import com.elvania.and.resto.vo.OrderData;
import com.elvania.and.resto.and.ui.OrderPlacedActivity;
import com.imenu4u.us.sd.vatanpurevegind.R;

import stubserver.Store;

/**
 * Job 12: paying for the order by card through the processor the restaurant names (Stripe's real SDK
 * against the replacement's token endpoint), a refused card and the retry.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentJobsTest {

	@Before
	public void setUp() {
		OrderJobsTest.freshProcess();
		AppDriver.startServer();
	}

	@Test
	public void job12_paysByStripeCardAfterARefusedCard() {
		Activity fin = OrderJobsTest.guestOrderAtPayment();
		AppDriver.click(fin, "Scan"); // the card scanner needs the camera: only its start is checked
		assertEquals("io.card.payment.CardIOActivity", Shadows.shadowOf(RuntimeEnvironment.getApplication())
				.getNextStartedActivity().getComponent().getClassName());
		pay(fin, "4000000000000002");
		assertTrue(OrderJobsTest.dialogText(), OrderJobsTest.dialogText().contains("Your card was declined."));
		OrderJobsTest.answer("OK");
		assertEquals(null, AppDriver.next());
		pay(fin, "4242424242424242");
		Activity placed = AppDriver.next();
		assertTrue(placed instanceof OrderPlacedActivity);
		Map<String, String> order = OrderJobsTest.lastServerOrder();
		assertEquals("1001", order.get("displayOrderId")); // the refused card placed no order
		assertEquals("Paid 9.86 by card", order.get("payComment"));
		assertNotNull(AppDriver.findByText(placed, order.get("paymentTransId")));
		assertEquals("Y", Store.t("token").get(0).get("used")); // the token Stripe's SDK fetched
	}

	@Test
	public void job12_appliesCreditsAndPaysTheRestByCard() throws Exception {
		Activity menu = OrderJobsTest.login(OrderJobsTest.home());
		OrderJobsTest.tapMenuItem(menu, "Samosa");
		OrderJobsTest.orderType(R.id.radioBtnCarryOut);
		menu = OrderJobsTest.addDish(OrderJobsTest.addDish(menu, "Butter Chicken"), "Vegetable Biryani");
		Activity fin = OrderJobsTest.finalizeWithFirstSlot(OrderJobsTest.cart(menu));
		for (int i = 0; i < 4; i++) {
			AppDriver.click(fin, "Continue"); // tip, benefits, details (Jane's), summary
		}
		AppDriver.click(fin, "Gift card");
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listviewAvailableCredits)).getChildAt(0).performClick();
		AppDriver.settle();
		OrderJobsTest.answer("Use $10.00"); // Jane's welcome credit
		assertNotNull(AppDriver.findByText(fin, "-$10.00"));
		assertNotNull(AppDriver.findByText(fin, "$11.57")); // 17.50 + tax 1.44 + tip 2.63 - 10.00
		AppDriver.click(fin, "Continue");
		pay(fin, "4242424242424242");
		assertTrue(AppDriver.next() instanceof OrderPlacedActivity);
		Map<String, String> order = OrderJobsTest.lastServerOrder();
		assertEquals("10.00", order.get("creditApplied"));
		assertEquals("Paid 11.57 by card", order.get("payComment"));

		// On a device that never saw the order, OrderService reads it back with the server's totals.
		OrderService orders = new OrderService(RuntimeEnvironment.getApplication());
		orders.deleteAllOrders(false);
		assertTrue(orders.getOrderList_sync());
		OrderData back = orders.getOrderData(0, null, Integer.parseInt(order.get("id")), false, 11);
		assertEquals(17.50f, back.getTotalAmount(), 0.001f);
		assertEquals(Float.parseFloat(order.get("tax")), back.getTaxAmount(), 0.001f);
	}

	@Test
	public void processorNamedByTheRestaurantTakesTheCard() {
		Store.set(Store.byId("restaurant", "11"), "paymentProcessor", "AUTHN");
		Activity fin = OrderJobsTest.guestOrderAtPayment();
		pay(fin, "4242424242424242");
		assertTrue(AppDriver.next() instanceof OrderPlacedActivity);
		assertEquals("Paid 9.86 by card", OrderJobsTest.lastServerOrder().get("payComment"));
		assertTrue(Store.t("token").isEmpty()); // Stripe was not asked
	}

	@Test
	public void job12_androidPayThroughItsStandInIsATestWalletAndPlacesNoOrder() {
		Store.set(Store.byId("restaurant", "11"), "androidPayFeature", "Y");
		Activity fin = OrderJobsTest.guestOrderAtPayment();
		AppDriver.click(fin, "Android Pay");
		Activity pay = AppDriver.next();
		AppDriver.click(pay, "Buy");
		returnResult(pay); // the masked wallet
		AppDriver.click(pay, "Pay $9.86");
		returnResult(pay); // the full wallet
		assertTrue(pay.isFinishing());
		Shadows.shadowOf(fin).receiveResult(pay.getIntent(), Shadows.shadowOf(pay).getResultCode(), Shadows.shadowOf(pay).getResultIntent());
		AppDriver.settle();
		assertTrue(OrderJobsTest.dialogText().contains("Android Pay running in test environment.Order could not be processed."));
		assertEquals(1, Store.t("order").size()); // only the seeded order
	}

	/** Opens the activity the screen started for a result (the wallet stand-in) and hands its result back. */
	private static void returnResult(Activity from) {
		Activity wallet = AppDriver.next();
		Shadows.shadowOf(from).receiveResult(wallet.getIntent(), Shadows.shadowOf(wallet).getResultCode(), Shadows.shadowOf(wallet).getResultIntent());
		AppDriver.settle();
	}

	/** Types the card into the payment step, taps Pay and confirms. */
	private static void pay(Activity fin, String card) {
		((TextView) fin.findViewById(R.id.editTxtCardNumber)).setText(card);
		((TextView) fin.findViewById(R.id.editTxtExpiryDate)).setText("12/30");
		((TextView) fin.findViewById(R.id.editTxtCVC)).setText("123");
		fin.findViewById(R.id.btnPayNow).performClick();
		AppDriver.settle();
		OrderJobsTest.answer("Yes");
	}
}
