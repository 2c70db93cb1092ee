/*
 * Shows the user's orders for the selected restaurant and keeps them current. onCreate picks the
 * sync path. With orders already stored, it runs GetMyOrderStatusAsynkTask, which then starts
 * GetMyOrderHistoryTask through the isSyncOrders flag. With none stored, it runs the history task
 * directly and shows progress. Both sync paths, onResume and the "RefreshOrderList" local
 * broadcast all end in setOrderListAdapter, which rebuilds the list from local storage. Dialog
 * clicks return through onDialogButtonClicked, which branches on the shared currentDialogAction
 * value set just before each dialog is shown.
 */
package com.elvania.and.resto.and.ui;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvania.and.common.exception.ApplicationException;
import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.common.util.AppCustomizationUtil;
import com.elvania.and.common.util.FeatureUtil;
import com.elvania.and.resto.app.tasks.RestoCommonTask;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.service.CouponService;
import com.elvania.and.resto.service.OrderService;
import com.elvania.and.resto.service.PersonService;
import com.elvania.and.resto.service.SyncService;
import com.elvania.and.resto.vo.DelAddressData;
import com.elvania.and.resto.vo.OrderData;
import com.imenu4u.us.sd.vatanpurevegind.R;

import java.util.ArrayList;

public class MyOrdersActivity extends CommonActionBarActivity implements RestoCustomListener {

	/**
	 * onDialogButtonClicked switches on these tags, so they must differ from each other and from
	 * 0, the value the handler resets to after acting.
	 */
	private static final int DIALOG_ACTION_GuestUserConfirmation = 13;
	private static final int DIALOG_ACTION_FeedbackConfirm = 1;

	ListView listViewOrders;
	/**
	 * isSyncOrders is true only while a status sync that must be followed by a history sync is
	 * pending; the two feature flags are read once in onCreate and passed to every adapter built.
	 */
	boolean isSyncOrders = false, isCommunicationFeatureEnabled = false, isOrderNotesFeatureEnabled = false;

	/**
	 * Active only between onResume and onPause. Each broadcast rebuilds the list from storage, and
	 * a positive deliveredOrderId extra also raises the feedback prompt; a missing extra reads as
	 * 0 and shows nothing.
	 */
	private BroadcastReceiver orderStatusBroadcast = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			setOrderListAdapter();
			int deliveredId = intent.getIntExtra("deliveredOrderId",0);
			if(deliveredId > 0){
				showOrderFeedbackConfirmation(deliveredId);
			}
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_my_orders_layout);

		setUpToolbar();

		View rootView = findViewById(R.id.parentLayout);
		rootView.setBackgroundColor(AppCustomizationUtil.getAppConfigMapValue(this, "APP_CUST_BACKGROUND_COLOR") );

		// The extra only decides whether a suffix is added; the name shown comes from the cached
		// selected restaurant, not from the extra.
		String restName = getIntent().getStringExtra("restName");
		if(AndroidAppUtil.isBlank(restName)){
			setCustomTitle4ActionBar("My Orders");
		} else {
			setCustomTitle4ActionBar("My Orders: "+RestoAppCache.getAppState(getApplicationContext()).getSelectedRestoName());
		}

		isCommunicationFeatureEnabled = FeatureUtil.isCommunicationFeatureEnabled(this);
		isOrderNotesFeatureEnabled = FeatureUtil.isOrderNotesFeatureEnabled(this);

		// With local orders present only their status is refreshed before the history; an empty
		// store goes straight to a full history fetch with the progress indicator.
		boolean isOrdersAvailable =  new OrderService(MyOrdersActivity.this).isOrdersAvailable(null, RestoAppCache.getAppState(getApplicationContext()).getSelectedRestoId(), false);

		if(isOrdersAvailable){
			if(AndroidAppUtil.isUserLoggedIn(this)){
				new GetMyOrderStatusAsynkTask(this,false).execute();
				isSyncOrders = true;
			}
		} else {
			isSyncOrders = false;
			if(AndroidAppUtil.isUserLoggedIn(this)){
				new GetMyOrderHistoryTask(this,true).execute();
			}
		}


		NotificationManager notificationmanager = (NotificationManager) getSystemService(Activity.NOTIFICATION_SERVICE);
		// Removes any notification shown under id 1001 once the order list is opened.
		notificationmanager.cancel(1001);

		listViewOrders = (ListView) findViewById(R.id.listViewMyOrders);
		ColorDrawable sage = new ColorDrawable(AppCustomizationUtil.getAppConfigMapValue(getApplicationContext(), "APP_CUST_THEME_COLOR"));
		listViewOrders.setDivider(sage);
		listViewOrders.setDividerHeight(1);
		listViewOrders.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				OrderData order = (OrderData) parent.getItemAtPosition(position);
				Intent intent = new Intent(MyOrdersActivity.this, ReviewOrderActivity.class);
				intent.putExtra("appOrderId",order.getAppOrderId());
				startActivity(intent);
			}
		});

		// A positive order id passed in the intent triggers the feedback dialog at once; 0 or a
		// missing extra does not.
		int deliveredOrderId = getIntent().getIntExtra("deliveredOrderId",0);
		if(deliveredOrderId > 0){
			showOrderFeedbackConfirmation(deliveredOrderId);
		}

		if(AndroidAppUtil.isMasterApp()){
			TextView txtViewOtherRestOrders = (TextView)findViewById(R.id.txtViewOtherRestOrders);
			txtViewOtherRestOrders.setVisibility(View.VISIBLE);
			txtViewOtherRestOrders.setTextColor(AppCustomizationUtil.getAppConfigMapValue(getApplicationContext(), "APP_CUST_BODY_TEXT_COLOR") );
			String linkMsg = getResources().getString(R.string.lblMsgChangeRest4Order);  
			SpannableString ss = new SpannableString(linkMsg);
			ForegroundColorSpan fcsBlue = new ForegroundColorSpan(Color.BLUE);
			// Colors characters 0 through 9, the first ten, of the message blue, leaving the rest
			// in the body text color.
			ss.setSpan(fcsBlue, 0, 10, 0);
			txtViewOtherRestOrders.setText(ss);
			txtViewOtherRestOrders.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SyncService syncService = new SyncService(getApplicationContext());
					// Switching restaurant is refused with a toast while the new-restaurant change
					// flag is set.
					boolean hasNewRest = syncService.getChangeFlag("hasNewRestaurant");
					if(hasNewRest){
						Toast.makeText(MyOrdersActivity.this, getResources().getString(R.string.msgUpdateInProgress), Toast.LENGTH_SHORT).show();
					} else {
						navigateToRestaurantSelectionActivity();
					}
				}
			});
		}
	}

	/**
	 * Refuses to open the menu while menu items are being updated, then continues an in-progress
	 * order if one exists; otherwise a logged-in user goes straight to the menu and a guest is
	 * first asked to log in or continue as guest.
	 */
	public void onClickOfStartOrderNow(View view){
		SyncService syncService = new SyncService(getApplicationContext());
		boolean hasMenuItemChanges = syncService.getChangeFlag("hasChangesForMenuItem");
		if(hasMenuItemChanges){
			Toast.makeText(this, "Please wait.Restaurant data update is in progress.", Toast.LENGTH_LONG).show();
			return;
		}

		long code = RestoAppCache.getAppState(getApplicationContext()).getCurrentAppOrderIdInProgess();
		if(code <= 0){
			// Only a login status of exactly 1 counts as logged in.
			boolean isUserLoggedIn = (AndroidAppUtil.getUserLogInStatus(getApplicationContext()) ==1 ? true: false);
			if(isUserLoggedIn ){
				new OrderService(MyOrdersActivity.this).navigate2MenuHomeActivity();
			} else {
				currentDialogAction = DIALOG_ACTION_GuestUserConfirmation;
				String message = getResources().getString(R.string.msgGuestUserOrderConfirm)+".";
				// With referrals on, the message ends with ",referral benefits." instead of a
				// plain period.
				if(FeatureUtil.isReferralFeatureEnabled(getApplicationContext())){
					message = getResources().getString(R.string.msgGuestUserOrderConfirm)+",referral benefits.";
				}
				new CommonAlertDialog(this).showDialog(this,message,getResources().getString(R.string.lblLoginOrReg), getResources().getString(R.string.lblGuestUser));
			}
		} else {
			// Passes null as the in-progress coupon before returning to the menu with the open
			// order.
			CouponService cpService = new CouponService(MyOrdersActivity.this);
			cpService.setInProgressCoupon(null, true);
			new OrderService(MyOrdersActivity.this).navigate2MenuHomeActivity();
		}
	}

	/**
	 * Sets currentDialogAction before showing the dialog so a "Give Feedback" click is routed to
	 * the feedback screen.
	 */
	private void showOrderFeedbackConfirmation(final int orderId){
		currentDialogAction = DIALOG_ACTION_FeedbackConfirm;
		String message = "Your Order "+orderId+" is delivered successfully.";
		new CommonAlertDialog(this).showDialog(this,message,"Give Feedback", getResources().getString(R.string.lblOk));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the unregister in onPause so refresh broadcasts are handled only while the
		// screen is in front; the list is also rebuilt on every return.
		LocalBroadcastManager.getInstance(this).registerReceiver(orderStatusBroadcast, new IntentFilter("RefreshOrderList"));
		setOrderListAdapter();
	}

	/**
	 * Reads this restaurant's stored orders and, when an order is in progress (id > 0), fetches it
	 * and inserts it at position 0 so it heads the list. An empty result hides the list and shows
	 * the not-available message; otherwise a new adapter replaces the old one on every call.
	 */
	private void setOrderListAdapter(){
		ArrayList<OrderData> orderList = new OrderService(getApplicationContext())
		.getOrderList(RestoAppCache.getAppState(getApplicationContext()).getSelectedRestoId(),false,true,false);
		long code = RestoAppCache.getAppState(getApplicationContext()).getCurrentAppOrderIdInProgess();
		if(code > 0){
			OrderData order = new OrderService(getApplicationContext()).getOrderData(RestoAppCache.getAppState(getApplicationContext()).getCurrentAppOrderIdInProgess(),null,0,false
					, RestoAppCache.getAppState(getApplicationContext()).getSelectedRestoId());
			orderList.add(0,order);
		}

		if(orderList != null && orderList.size() <= 0){
			showOrderNAMsg();
		} else {
			MyOrderListBaseAdapter orderListAdapter = new MyOrderListBaseAdapter(orderList,this, isCommunicationFeatureEnabled,isOrderNotesFeatureEnabled);
			listViewOrders.setAdapter(orderListAdapter);
			listViewOrders.setVisibility(View.VISIBLE);
			findViewById(R.id.layoutDataNA).setVisibility(View.GONE);
		}
	}

	private void showOrderNAMsg(){
		listViewOrders.setVisibility(View.GONE);
		findViewById(R.id.layoutDataNA).setVisibility(View.VISIBLE);
		TextView msgNA = ((TextView) findViewById(R.id.txtViewMsgNA));
		msgNA.setText(getResources().getString(R.string.lblOrderNAMsg));
		msgNA.setGravity(Gravity.CENTER_HORIZONTAL);
		msgNA.setTextColor(AppCustomizationUtil.getAppConfigMapValue(getApplicationContext(), "APP_CUST_BODY_TEXT_COLOR") );
		Button btn1 = ((Button) findViewById(R.id.btnNALogo));
		btn1.setTextColor(AppCustomizationUtil.getAppConfigMapValue(getApplicationContext(), "APP_CUST_BODY_TEXT_COLOR") );
		Button btn2 = ((Button) findViewById(R.id.btnStartNewOrder));
	}


	@Override
	protected void onPause() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(orderStatusBroadcast);
		super.onPause();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		menu.findItem(R.id.action_home).setVisible(false);
		menu.findItem(R.id.action_review_order).setVisible(false);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override	
	public void onBackPressed(){
		super.onBackPressed();
	}

	@Override
	public void onDialogButtonClicked(boolean isPositiveButton) {
		// Each handled action resets currentDialogAction to 0 so a later dialog click is not taken
		// for this one.
		if(isPositiveButton){
			switch(currentDialogAction){
			case DIALOG_ACTION_GuestUserConfirmation:
				new PersonService(this).navigateToUserLoginActivity(false);
				currentDialogAction = 0;
				break;
			case DIALOG_ACTION_FeedbackConfirm:
				navigateToFeedbackActivity(false);
				currentDialogAction = 0;
				break;

			}
		} else {
			//dialog negative button
			if(currentDialogAction == DIALOG_ACTION_GuestUserConfirmation){
				// Declining login in the guest dialog continues to the menu as a guest; declining
				// feedback does nothing and leaves the action set.
				currentDialogAction = 0;
				new OrderService(MyOrdersActivity.this).navigate2MenuHomeActivity();
			}
		}
	}

	/**
	 * Refreshes order statuses through OrderService in the background, then launches the history
	 * sync when isSyncOrders was set by onCreate.
	 */
	public class GetMyOrderStatusAsynkTask extends RestoCommonTask {
		boolean result;
		String errorMsg = null;

		public GetMyOrderStatusAsynkTask(Activity ctx, boolean showProgress) {
			super(ctx,showProgress);
		}

		/**
		 * An ApplicationException is kept only as its message for onPostExecute; otherwise
		 * errorMsg stays null and result holds the service's answer.
		 */
		protected Void doInBackground(Void... params) {
			try {
				result = new OrderService(appContext).getOrderStatus_sync();
			} catch (ApplicationException e) {
				errorMsg = e.getMessage();
			}
			return null;
		}

		protected void onPostExecute(Void unused) {
			super.onPostExecute(unused);
			// The list is rebuilt only on success with no error, but the history sync below is
			// chained even after a failure, as long as the user is still logged in.
			if(result && errorMsg ==null){
				setOrderListAdapter();
			}
			if(errorMsg != null){
				Toast.makeText(actContext, errorMsg, Toast.LENGTH_LONG).show();
			}
			if( isSyncOrders){
				// Cleared before chaining so the flag cannot start a second history sync.
				isSyncOrders = false;
				if(AndroidAppUtil.isUserLoggedIn(MyOrdersActivity.this)){
					new GetMyOrderHistoryTask(MyOrdersActivity.this,false).execute();
				}
			}
		}
	}

	public class GetMyOrderHistoryTask extends RestoCommonTask {
		boolean result;
		String errorMsg = null;

		public GetMyOrderHistoryTask(Activity ctx, boolean showProgress) {
			super(ctx,showProgress);
		}

		/**
		 * Clears isSyncOrders on the worker thread; a failure is stored in errorMsg, which
		 * onPostExecute never shows.
		 */
		protected Void doInBackground(Void... params) {
			try {
				isSyncOrders = false;
				result = new OrderService(appContext).getOrderList_sync();
			} catch (ApplicationException e) {
				errorMsg = e.getMessage();
			}
			return null;
		}

		protected void onPostExecute(Void unused) {
			super.onPostExecute(unused);
			if(result){
				setOrderListAdapter();
			}
			// Checked again whatever the result, so a store still empty after the sync shows the
			// not-available message.
			boolean isOrdersAvailable =  new OrderService(actContext).isOrdersAvailable(null, RestoAppCache.getAppState(getApplicationContext()).getSelectedRestoId(), false);
			if(!isOrdersAvailable){
				showOrderNAMsg();
			}
		}
	}

	@Override
	public void onDeliveryOptionSelected(DelAddressData deliveryAddressData) {
	}

	@Override
	public void onPaymentTokenCreated(String paymentToken, String paymentMode) {
	}

	@Override
	public void onPaymentCompleted(boolean successfull, String cardType) {
	}
	
	@Override
	public void onItemSelected(int categoryId, int subCategoryId, int positionInList) {
	}

	@Override
	public void onDateTimeSelected(long onDateMillis) {
	}

}
