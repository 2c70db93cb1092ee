/*
 * Lists the favourite orders stored for the currently selected restaurant and opens
 * ReviewOrderActivity for a tapped one. For a logged-in user, onCreate starts a background sync of
 * the order history. The isSyncOrders flag stops the empty check in onResume from showing the
 * no-orders message until that sync ends. onPostExecute then reloads the list and shows the
 * message only if it is still empty. In the master app, a link to change restaurant is also shown;
 * while a new-restaurant update is flagged, tapping it only shows a toast.
 */
package com.elvania.and.resto.and.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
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
import com.elvania.and.resto.app.tasks.RestoCommonTask;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.service.OrderService;
import com.elvania.and.resto.service.SyncService;
import com.elvania.and.resto.vo.DelAddressData;
import com.elvania.and.resto.vo.OrderData;
import com.imenu4u.us.sd.vatanpurevegind.R;

import java.util.ArrayList;

public class FavouriteOrdersActivity extends CommonActionBarActivity implements RestoCustomListener {

	ListView listViewOrders;
	/**
	 * True while an order sync is expected or running. It is set in onCreate for a logged-in user
	 * before onResume runs, set again in doInBackground, and cleared in onPostExecute.
	 */
	boolean isSyncOrders = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_orders_layout);
		setUpToolbar();

		findViewById(R.id.parentLayout).setBackgroundColor(AppCustomizationUtil.getAppConfigMapValue(this, "APP_CUST_BACKGROUND_COLOR"));
		setCustomTitle4ActionBar(getResources().getString(R.string.lblFavouriteOrders));
		listViewOrders = (ListView)findViewById(R.id.listViewMyOrders);
		listViewOrders.setDivider(new ColorDrawable(AppCustomizationUtil.getAppConfigMapValue(this.getApplicationContext(), "APP_CUST_THEME_COLOR")));
		listViewOrders.setDividerHeight(1);

		listViewOrders.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long itemId) {

				// The row object is an OrderData from FavouriteOrderListBaseAdapter; its
				// appOrderId and the isFavouriteOrders flag are passed to ReviewOrderActivity as
				// extras.
				OrderData selectedOrder = (OrderData) adapterView.getItemAtPosition(position);
                Intent intent = new Intent(FavouriteOrdersActivity.this, ReviewOrderActivity.class);				
                intent.putExtra("appOrderId", selectedOrder.getAppOrderId());
                intent.putExtra("isFavouriteOrders", true);                
				startActivity(intent);				
			}
		});
		isSyncOrders = AndroidAppUtil.isUserLoggedIn(this);

		if(AndroidAppUtil.isUserLoggedIn(this)){
			// The sync shows a progress indicator only when no orders are stored yet; otherwise it
			// runs without one while the stored orders are listed.
			boolean isOrderListExist = new OrderService(FavouriteOrdersActivity.this).isOrdersAvailable(null, RestoAppCache.getAppState(getApplicationContext()).getSelectedRestoId(), true);
			GetMyOrderHistoryTask getMyOrderHistoryTask = new GetMyOrderHistoryTask(FavouriteOrdersActivity.this, !isOrderListExist);
			getMyOrderHistoryTask.execute();			
		}
		if(AndroidAppUtil.isMasterApp()){
			TextView tvMasterOrder = (TextView)findViewById(R.id.txtViewOtherRestOrders);
			tvMasterOrder.setVisibility(View.VISIBLE);
			SpannableString spanString = new SpannableString(getResources().getString(R.string.lblMsgChangeRest4FavOrder));
			// Colours the first 10 characters of the message string blue as the tappable part.
			spanString.setSpan(new ForegroundColorSpan(Color.BLUE), 0, 10, 0);
			tvMasterOrder.setText(spanString);
			tvMasterOrder.setOnClickListener(new View.OnClickListener() {	
				@Override
				public void onClick(View v) {
					// While the "hasNewRestaurant" change flag is set, the user gets a toast
					// instead of the restaurant selection screen.
					if(new SyncService(FavouriteOrdersActivity.this.getApplicationContext()).getChangeFlag("hasNewRestaurant")){
						Toast.makeText(FavouriteOrdersActivity.this, getResources().getString(R.string.msgUpdateInProgress), Toast.LENGTH_SHORT).show();
					} else {
						navigateToRestaurantSelectionActivity();
					}
				}
			});
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads from local storage each time the screen returns to the foreground.
		setOrderListAdapter();
	}
	@Override
	public void onItemSelected(int orderId, int itemPosition, int quantity) {	
	}
	@Override
	public void onDeliveryOptionSelected(DelAddressData delAddressData) {		
	}
	@Override
	public void onDateTimeSelected(long selectedDate) {
	}
	@Override
	public void onDialogButtonClicked(boolean continueProcess) {
	}
	@Override
	public void onPaymentTokenCreated(String callerName, String token) {
	}
	@Override
	public void onPaymentCompleted(boolean paymentStatus, String errorMsg) {
	}
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {		
		// Hides the home and review-order toolbar actions on this screen.
		menu.findItem(R.id.action_home).setVisible(false);
		menu.findItem(R.id.action_review_order).setVisible(false);
		return super.onPrepareOptionsMenu(menu);
	}	
	private void setOrderListAdapter(){
		OrderService orderService = new OrderService(getApplicationContext());
		ArrayList<OrderData> orderList = orderService.getOrderList(RestoAppCache.getAppState(getApplicationContext()).getSelectedRestoId(), false, true, true);
		// A new adapter is set only when orders exist. An empty result leaves any earlier adapter
		// in place, and the no-orders message shows only if no sync is pending.
		if(orderList!=null && orderList.size()>0){
			FavouriteOrderListBaseAdapter adapter = new FavouriteOrderListBaseAdapter(orderList, this);
			listViewOrders.setAdapter(adapter);
		}else{
			if(!isSyncOrders)
				showOrderNAMsg();
		}
	
	}
	/**
	 * Replaces the list and the new-order button with the no-data layout, whose HTML message can
	 * scroll inside its TextView.
	 */
	private void showOrderNAMsg(){
		listViewOrders.setVisibility(View.GONE);
		findViewById(R.id.btnStartNewOrder).setVisibility(View.GONE);
		
		findViewById(R.id.layoutDataNA).setVisibility(View.VISIBLE);
		TextView textViewMsg = (TextView)findViewById(R.id.txtViewMsgNA);
		textViewMsg.setText(Html.fromHtml(getResources().getString(R.string.msgFavouriteOrderNA)));
		textViewMsg.setMovementMethod(new ScrollingMovementMethod());
		Button btnNALogo = (Button) findViewById(R.id.btnNALogo);
		btnNALogo.setText(getResources().getString(R.string.lblNoFavOrders));
	}
	
	public class GetMyOrderHistoryTask extends RestoCommonTask{

		String errorMsg = null;
		boolean result;
		public GetMyOrderHistoryTask(Activity mContext, boolean showProgress) {
			super(mContext, showProgress);
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				isSyncOrders = true;
				// The outcome and any ApplicationException message are kept in fields for
				// onPostExecute; on failure, result stays false.
				result = new OrderService(appContext).getOrderList_sync();
			} catch (ApplicationException e) {
				errorMsg = e.getMessage();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void v){
			super.onPostExecute(v);
			isSyncOrders = false;
			// The list is reloaded only after a successful sync. If the list view then has no
			// rows, including when it has no adapter at all, the no-orders message is shown.
			if(result){
				setOrderListAdapter();
			}
			if(listViewOrders.getCount() <= 0){ // no orders to show
				showOrderNAMsg();				
			}
		}

	}	
}
