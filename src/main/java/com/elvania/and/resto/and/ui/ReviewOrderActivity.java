package com.elvania.and.resto.and.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvania.and.common.exception.ApplicationException;
import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.common.util.AppCustomizationUtil;
import com.elvania.and.resto.app.tasks.RestoCommonTask;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.service.CouponService;
import com.elvania.and.resto.service.DelAddressService;
import com.elvania.and.resto.service.MenuItemService;
import com.elvania.and.resto.service.OrderDetailOptionService;
import com.elvania.and.resto.service.OrderDetailService;
import com.elvania.and.resto.service.OrderService;
import com.elvania.and.resto.vo.CouponData;
import com.elvania.and.resto.vo.DelAddressData;
import com.elvania.and.resto.vo.OrderData;
import com.elvania.and.resto.vo.OrderDetailData;
import com.elvania.common.util.AppUtil;
import com.imenu4u.us.sd.vatanpurevegind.R;

import java.util.ArrayList;

/**
 * The cart: lists the lines of an order ("appOrderId", else the order in progress). The order in
 * progress can be edited (remove, edit a line, clear), gets the coupon chosen elsewhere applied,
 * and goes on to FinalizeOrderActivity once it has an order type and, for delivery, an address.
 * Any other order (my orders, favourites) is shown read-only and can be ordered again.
 */
public class ReviewOrderActivity extends CommonActionBarActivity implements RestoCustomListener, DeliveryTypeListener {

	private static final int REQUEST_DEL_ADDRESS = 201;
	private static final int DIALOG_ACTION_ClearOrder = 1;
	private static final int DIALOG_ACTION_Reorder = 2;

	int appOrderId;
	boolean isActiveOrder, isDelAddressToChange, isOrderDetailsSynced;
	OrderData orderData;
	ListView listViewReviewOrder;
	ReviewOrderListBaseAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_review_order);
		setUpToolbar();
		listViewReviewOrder = (ListView) findViewById(R.id.listViewReviewOrder);

		Button btnReviewContinue = (Button) findViewById(R.id.btnReviewContinue);
		btnReviewContinue.setBackgroundColor(AppCustomizationUtil.getAppConfigMapValue(this, "APP_CUST_THEME_COLOR"));
		btnReviewContinue.setTextColor(AppCustomizationUtil.getAppConfigMapValue(this, "APP_CUST_HEADER_TEXT_COLOR"));
		btnReviewContinue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				proceed();
			}
		});

		int currentAppOrderId = RestoAppCache.getAppState(getApplicationContext()).getCurrentAppOrderIdInProgess();
		appOrderId = getIntent().getIntExtra("appOrderId", currentAppOrderId);
		isActiveOrder = appOrderId > 0 && appOrderId == currentAppOrderId;
		// Sent back here after the order type was changed or to change the address.
		isDelAddressToChange = getIntent().getIntExtra("DeliveryTypeChanged", 0) == OrderSummaryFragment.DELIVERY_CODE_ADDRESS;
		if(isActiveOrder) {
			applyInProgressCoupon();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loaded on every resume, as the screens above may change the lines (edit, closing deals).
		if(loadOrder() && isDelAddressToChange) {
			isDelAddressToChange = false;
			if(isActiveOrder && "H".equalsIgnoreCase(orderData.getDeliveryType()))
				navigate2DelAddress();
		}
	}

	/**
	 * Reads the order and its lines and shows them. The order in progress first loses the lines
	 * whose menu item is no longer served; an order in progress left empty is deleted and the menu
	 * opens. A placed order without local lines fetches them from the server. Returns false when
	 * the screen closed.
	 */
	private boolean loadOrder() {
		OrderService orderService = new OrderService(this);
		OrderDetailService orderDetailService = new OrderDetailService(this);
		if(isActiveOrder && orderDetailService.checkExpiredMenusAndDeleteIt(appOrderId)) {
			orderService.recalculateOrderTotals(appOrderId, null, false);
			Toast.makeText(this, "Items not available now are removed from the order.", Toast.LENGTH_LONG).show();
		}
		orderData = orderService.getOrderData(appOrderId, null, 0, false, 0);
		ArrayList<OrderDetailData> orderDetailList = orderData == null ? null : orderDetailService.getOrderDetailListMap(appOrderId);
		if(orderData == null || (isActiveOrder && orderDetailList.isEmpty())) {
			if(orderData != null)
				orderService.deleteOrderData(orderData.getOrderId(), appOrderId);
			orderService.navigate2MenuHomeActivity();
			finish();
			return false;
		}
		if(orderDetailList.isEmpty() && orderData.getOrderId() > 0 && !isOrderDetailsSynced) {
			isOrderDetailsSynced = true;
			new GetOrderDetailsTask(this).execute();
		}

		setCustomTitle4ActionBar(isActiveOrder ? "Review Order" : "Order " + orderData.getDisplayOrderId());
		adapter = new ReviewOrderListBaseAdapter(orderDetailList, this, this, isActiveOrder, orderData.getLoyaltiAmtApplied() > 0);
		listViewReviewOrder.setAdapter(adapter);
		((TextView) findViewById(R.id.txtViewSubTotal)).setText("Sub Total : "
				+ RestoAppCache.getAppState(this).getCurrency() + AppUtil.formatNumber(orderData.getTotalAmount()));
		((Button) findViewById(R.id.btnReviewContinue)).setText(isActiveOrder ? "Continue" : "Reorder");
		return true;
	}

	/**
	 * Applies the coupon picked on the offer screens (CouponDialog, UseCouponDialogFragment) to the
	 * order in progress, or tells why it does not fit the order.
	 */
	private void applyInProgressCoupon() {
		CouponService couponService = new CouponService(this);
		CouponData coupon = couponService.getAppliedCoupon(couponService.getInProgressCouponId());
		OrderData order = new OrderService(this).getOrderData(appOrderId, null, 0, false, 0);
		if(coupon == null || order == null)
			return;
		String error = couponService.validateCoupon(coupon, order);
		if(error == null) {
			couponService.applyCoupon(coupon, order);
			Toast.makeText(this, getResources().getString(R.string.msgCouponApplySuccess), Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(this, error, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Continue: an order type is asked for first, a delivery order then needs an address, and the
	 * order goes on to the finalize steps. For another order this orders it again.
	 */
	private void proceed() {
		if(!isActiveOrder) {
			if(RestoAppCache.getAppState(getApplicationContext()).getCurrentAppOrderIdInProgess() > 0) {
				currentDialogAction = DIALOG_ACTION_Reorder;
				new CommonAlertDialog(this).showDialog(this, "There is currently active order.This will clear current order.Do you want to continue?",
						getResources().getString(R.string.lblYesNo_Yes), getResources().getString(R.string.lblYesNo_NO));
			} else {
				reorder();
			}
		} else if(AndroidAppUtil.isBlank(orderData.getDeliveryType())) {
			new OrderTypeDeliveryDialog(this).showDialog(this);
		} else if("H".equalsIgnoreCase(orderData.getDeliveryType())) {
			navigate2DelAddress();
		} else {
			startActivity(new Intent(this, FinalizeOrderActivity.class));
		}
	}

	private void navigate2DelAddress() {
		new DelAddressService(this).navigate2DelAddressActivity(this, true, REQUEST_DEL_ADDRESS,
				orderData.getDeliveryAddressId(), orderData.getDeliveryCharges());
	}

	/**
	 * Copies this order into a new order in progress and shows that one.
	 */
	private void reorder() {
		int result = new OrderService(this).createReorder(appOrderId);
		if(result == -1) {
			Toast.makeText(this, "No items of this order are available.", Toast.LENGTH_LONG).show();
			return;
		} else if(result == 0) {
			Toast.makeText(this, "Some items are not available now and are not added.", Toast.LENGTH_LONG).show();
		} else if(result == 2) {
			Toast.makeText(this, "Prices of some options have changed.", Toast.LENGTH_LONG).show();
		}
		appOrderId = RestoAppCache.getAppState(getApplicationContext()).getCurrentAppOrderIdInProgess();
		isActiveOrder = true;
		applyInProgressCoupon();
		if(loadOrder())
			supportInvalidateOptionsMenu();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == REQUEST_DEL_ADDRESS && resultCode == RESULT_OK) {
			new OrderService(this).updateDeliveryCharges(appOrderId, data.getIntExtra("selectedAddressId", 0),
					data.getFloatExtra("deliveryCharges", 0f));
			startActivity(new Intent(this, FinalizeOrderActivity.class));
		}
	}

	@Override
	public void onDeliveryTypeChaged(String deliveryType) {
		if(loadOrder())
			proceed();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		menu.findItem(R.id.action_review_order).setVisible(false);
		menu.findItem(R.id.action_clear_order).setVisible(isActiveOrder);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId() == R.id.action_clear_order) {
			currentDialogAction = DIALOG_ACTION_ClearOrder;
			new CommonAlertDialog(this).showDialog(this, "Do you want to clear the order?",
					getResources().getString(R.string.lblYesNo_Yes), getResources().getString(R.string.lblYesNo_NO));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * From the adapter: action 1 removes the line at position, action 2 edits it.
	 */
	@Override
	public void onItemSelected(int position, int action, int option) {
		if(action == 2) {
			OrderDetailData orderDetailData = adapter.getOrderDetailList().get(position);
			// The edit screen ticks the line's stored options.
			orderDetailData.setListOptions(new OrderDetailOptionService(this).getOrderDetailOptionList(orderDetailData.getAppOrderDetailId(), false));
			new MenuItemService(this).navigateToAdd2Order(orderDetailData.getMenuId(), 0, null,
					orderDetailData.getAppOrderDetailId(), false, orderDetailData);
		} else if(action == 1) {
			// Applied loyalty points no longer match the order, so they are dropped.
			if(orderData.getLoyaltiAmtApplied() > 0)
				new OrderService(this).changeLoyaltyDiscAndConsumedPoints4Order(appOrderId, 0, 0);
			new OrderDetailService(this).deleteOrderDetailData(adapter.getOrderDetailList().get(position).getAppOrderDetailId(), appOrderId, false);
			if(loadOrder())
				supportInvalidateOptionsMenu();
		}
	}

	@Override
	public void onDialogButtonClicked(boolean isPositive) {
		int action = currentDialogAction;
		currentDialogAction = 0;
		if(!isPositive)
			return;
		if(action == DIALOG_ACTION_ClearOrder) {
			new OrderService(this).deleteOrderData(orderData.getOrderId(), appOrderId);
			new OrderService(this).navigate2MenuHomeActivity();
			finish();
		} else if(action == DIALOG_ACTION_Reorder) {
			reorder();
		}
	}

	@Override
	public void onPaymentCompleted(boolean paymentSuccess, String orderReviewJSON) {
	}

	@Override
	public void onPaymentTokenCreated(String paymentTokenJSON, String cardNo4Digit) {
	}

	@Override
	public void onDateTimeSelected(long timeSelected) {
	}

	@Override
	public void onDeliveryOptionSelected(DelAddressData selectedAddress) {
	}

	/**
	 * Fetches the lines of a placed order that are not stored on this device, then shows them.
	 */
	public class GetOrderDetailsTask extends RestoCommonTask {

		boolean result;
		String errorMsg = null;

		public GetOrderDetailsTask(Activity activity) {
			super(activity, true);
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				result = new OrderDetailService(appContext).getOrderDetailList_sync(orderData.getOrderId(), appOrderId);
			} catch(ApplicationException e) {
				errorMsg = e.getMessage();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {
			super.onPostExecute(unused);
			if(errorMsg != null)
				Toast.makeText(actContext, errorMsg, Toast.LENGTH_LONG).show();
			else if(result)
				loadOrder();
		}
	}
}
