/*
 * Base activity for screens that use the app's toolbar and shared options menu. A subclass sets a
 * layout that contains the toolbar views, then calls setUpToolbar and then one of the title
 * setters. Each resume invalidates the menu, so onCreateOptionsMenu reads the order in progress
 * from RestoAppCache again and shows a cart badge with its item count. Menu selections lead to up
 * navigation, order review, the menu home screen or a location dialog, and the protected helpers
 * start other screens, most with FLAG_ACTIVITY_CLEAR_TOP. The class also shows a forced-upgrade
 * dialog that opens the store page, and has an inner task that logs the user out on a background
 * thread and then resets local user data.
 */
package com.elvania.and.resto.and.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.elvania.and.common.exception.ApplicationException;
import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.common.util.AppCustomizationUtil;
import com.elvania.and.resto.app.tasks.RestoCommonTask;
import com.elvania.and.resto.common.util.AndroidAppConstants;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.service.AppService;
import com.elvania.and.resto.service.OrderDetailService;
import com.elvania.and.resto.service.OrderService;
import com.elvania.and.resto.service.PersonService;
import com.elvania.and.resto.service.RestaurantDeploymentService;
import com.elvania.and.resto.service.SyncService;
import com.imenu4u.us.sd.vatanpurevegind.R;

public class CommonActionBarActivity extends AppCompatActivity implements AndroidAppConstants {

	/**
	 * toolbar and toolbarTitleView stay null until setUpToolbar runs, and both title setters use
	 * them, so those setters must not be called before it.
	 */
	Toolbar toolbar;
	TextView toolbarTitleView;
	/**
	 * Set back to 0 by navigate2Playstore whenever the store page cannot be opened.
	 */
	protected int currentDialogAction = 0;
	PopupWindow infoPopupWindow = null;

	/**
	 * Cached once in onCreate and read by setCustomTitle4ActionBar, while setUpToolbar asks
	 * AndroidAppUtil again.
	 */
	boolean isMasterApp = false;
	
	@Override       
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isMasterApp = AndroidAppUtil.isMasterApp();


	}

	/**
	 * Needs R.id.toolbar and R.id.toolbarTitleView in the current content view, so call it after
	 * setContentView. The toolbar's own title and subtitle are emptied because the visible title
	 * goes in toolbarTitleView.
	 */
	protected void setUpToolbar() {
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbarTitleView = (TextView) findViewById(R.id.toolbarTitleView);
		toolbar.setTitle("");
		toolbar.setSubtitle("");
		setSupportActionBar(toolbar);

		// Only non-master builds take the toolbar colour and title text colour from the app
		// configuration map; the master app keeps the layout's styling.
		if(!AndroidAppUtil.isMasterApp()) {
			toolbar.setBackgroundColor(AppCustomizationUtil.getAppConfigMapValue(this, "APP_CUST_THEME_COLOR"));
			toolbar.setTitleTextColor(AppCustomizationUtil.getAppConfigMapValue(this, "APP_CUST_HEADER_TEXT_COLOR"));
		}

		// getSupportActionBar is not null here because setSupportActionBar was just called with
		// the toolbar.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	protected void setCustomTitle4ActionBar(String title) {
		toolbarTitleView.setText(title);
		// In the master app the subtitle names the restaurant currently selected in the cached app
		// state, so the user sees which restaurant the screen belongs to.
		if(isMasterApp)
			toolbar.setSubtitle(RestoAppCache.getAppState(getApplicationContext()).getSelectedRestoName());
	}

	protected void setCustomTitleWithoutRestName(String title) {
		// A blank title falls back to the app name, so the title view is never left empty.
		if(AndroidAppUtil.isBlank(title))
			title = getResources().getString(R.string.app_name);
		toolbarTitleView.setText(title);

	}

	@Override
	protected void onResume() {
		super.onResume();
        // Rebuilds the options menu on every resume, so the cart item's visibility and count
        // reflect changes made on other screens.
        supportInvalidateOptionsMenu();
	}
	
	@Override
	protected void onPause() { 
		super.onPause();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home: // This is called when the Home (Up) button is pressed in the action bar.
			Intent parentActivityIntent = NavUtils.getParentActivityIntent(this);
			// A screen opened from a notification may not have its parent on the back stack, so
			// TaskStackBuilder builds a fresh stack from the declared parent chain and starts it.
			if(getIntent().getBooleanExtra("isFromNotification",false)){
				// Create a new task stack and start the parent activity.
				TaskStackBuilder.create(getApplicationContext())
				.addNextIntentWithParentStack(parentActivityIntent)
				.startActivities();

			} else{
				// Otherwise the existing parent is reached with navigateUpTo, and the isSyncData
				// extra goes with it.
				parentActivityIntent.putExtra("isSyncData", true);
				NavUtils.navigateUpTo(CommonActionBarActivity.this, parentActivityIntent);
			}
			return true;
		case R.id.action_review_order :
			navigateToReviewOrder();
			return true;
		case R.id.action_home :
			new OrderService(this).navigate2MenuHomeActivity();
			return true;
		case R.id.action_setlocation :
			// The dialog fragment is shown under the tag "Set Location" through the support
			// fragment manager.
			LocationDialogFragment locDialog = new LocationDialogFragment();
			locDialog.show(this.getSupportFragmentManager(), "Set Location");
			return true;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.application_menu, menu);
		// An order id of zero or less means no order is in progress, so the review-order item is
		// hidden; any positive id shows it, with a badge, through setOrderCartMenu.
		if(RestoAppCache.getAppState(getApplicationContext()).getCurrentAppOrderIdInProgess() <= 0)
			menu.findItem(R.id.action_review_order).setVisible(false);
		else
			setOrderCartMenu(menu);
		// The clear-order item from the inflated menu is hidden in every case.
		menu.findItem(R.id.action_clear_order).setVisible(false);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Always makes the review item visible, but swaps in custom action views only when the order
	 * holds at least one item, e.g. 3 items give a badge reading "3". Custom action views take the
	 * clicks themselves, so listeners send them back to the same actions as the plain menu items.
	 */
	protected void setOrderCartMenu(Menu menu){
		menu.findItem(R.id.action_review_order).setVisible(true);

		int cartItems = new OrderDetailService(getApplicationContext()).getMenuCountInOrder(RestoAppCache.getAppState(getApplicationContext()).getCurrentAppOrderIdInProgess());
		if(cartItems > 0) {
			View actionView = getLayoutInflater().inflate(R.layout.actionview_menu_cart, null);

			TextView txtCartItems = (TextView) actionView.findViewById(R.id.txtCartItems);
			txtCartItems.setTextColor(AppCustomizationUtil.getAppConfigMapValue(this, "APP_CUST_HEADER_TEXT_COLOR"));
			txtCartItems.setText("" + cartItems);

			MenuItemCompat.setActionView(menu.findItem(R.id.action_review_order), actionView);
			// The review item is stored as the view's tag so the click listener can pass it to
			// onOptionsItemSelected, which leads to navigateToReviewOrder.
			actionView.setTag(menu.findItem(R.id.action_review_order));
			actionView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onOptionsItemSelected((MenuItem) v.getTag());
				}
			});

			// The home action view calls navigate2MenuHomeActivity directly, the same as the
			// action_home case.
			MenuItemCompat.setActionView(menu.findItem(R.id.action_home), R.layout.actionview_home);
			MenuItemCompat.getActionView(menu.findItem(R.id.action_home)).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					new OrderService(CommonActionBarActivity.this).navigate2MenuHomeActivity();
				}
			});
		}

	}



	/**
	 * While the hasChangesForMenuItem sync flag is set, only a toast is shown. Otherwise
	 * ReviewOrderActivity opens for the current order id, but only when that id is positive; an id
	 * of 0 does nothing.
	 */
	public void navigateToReviewOrder(){
		if(new SyncService(getApplicationContext()).getChangeFlag("hasChangesForMenuItem")){
			Toast.makeText(this, "Please wait.Restaurant data update is in progress.", Toast.LENGTH_LONG).show();
			return;
		}

		if(RestoAppCache.getAppState(getApplicationContext()).getCurrentAppOrderIdInProgess() > 0){
			Intent intent = new Intent(this, ReviewOrderActivity.class);
			// CLEAR_TOP reuses a ReviewOrderActivity already in the task and finishes the
			// activities above it, instead of stacking a second copy.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("appOrderId", RestoAppCache.getAppState(getApplicationContext()).getCurrentAppOrderIdInProgess());
			startActivity(intent);
		}
	}

	protected void navigateToGiftCardActivity(boolean isFromHomeScreen){
		Intent intent = new Intent(this, GiftCardActivity.class);
		// The caller's isFromHomeScreen flag is passed on under the key isFromRestaurantSelection,
		// as in the other gift card, voucher and password helpers.
		intent.putExtra("isFromRestaurantSelection", isFromHomeScreen);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);

	}

	protected void navigatetoVoucherActivity(boolean isFromHomeScreen){
		Intent intent = new Intent(this, VoucherActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("isFromRestaurantSelection", isFromHomeScreen);
		startActivity(intent);
	}

	protected void navigateToMyOrderActivity(){
		Intent intent = new Intent(this, MyOrdersActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	protected void navigateToFavouriteOrderActivity(){
		Intent intent = new Intent(this, FavouriteOrdersActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	protected void navigateToFeedbackActivity(boolean isFromNotry){
		Intent intent = new Intent(this, FeedbackActivity.class);
		intent.putExtra("isFromNotification", isFromNotry);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
	
	protected void navigateToRestaurantSelectionActivity(){
		Intent intent = new Intent(this, RestaurantSelectionActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	/**
	 * This overload does not read its argument and does not target RestaurantSelectionActivity; it
	 * finishes the current activity and starts it again with its own intent.
	 */
	protected void navigateToRestaurantSelectionActivity(boolean checkforloginData){
		Intent intent = getIntent();
		finish();
		startActivity(intent);
	}

	protected void navigateToForgotPwd(boolean isFromHomeScreen){
		Intent intent = new Intent(this, ForgotPasswordActivity.class);
		intent.putExtra("isFromRestaurantSelection", isFromHomeScreen);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	protected void navigate2CreditActivity(){
		// No flags are set, so each call stacks a new NewCreditActivity.
		startActivity(new Intent(this,NewCreditActivity.class));
	}

	protected void navigate2BuyGiftCardActivity(boolean isFromHomeScreen){
		Intent intent = new Intent(this, BuyGiftCardActivity.class);
		intent.putExtra("isFromRestaurantSelection", isFromHomeScreen);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	/**
	 * Returns true only when an installed app can handle the VIEW intent for the URL and it was
	 * started. On false nothing was launched, so the caller can report it.
	 */
	protected boolean navigateToNativeBrowser(String url) {
		boolean status = false;
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

		// Verify it resolves
		PackageManager packageManager = getPackageManager();

		// Start an activity if it's safe
		if (packageManager.resolveActivity(intent, 0) != null) {
			status = true;
			startActivity(intent);
		}

		return status;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		return;
	}

	public void showForcedUpgradeDialog(){
		// The dialog cannot be cancelled, so OK is the only way out: it opens the store page for
		// this package and finishes the activity. The cancel listener also finishes the activity
		// if the dialog is cancelled anyway.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String text = "Latest update for the App is available and you need to upgrade your app to proceed further.";
		builder.setMessage(text).setCancelable(
				false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
						// The market URL is built from this app's own package name.
						navigate2Playstore("market://details?id=" + getPackageName());
						finish();
					}
				});
		builder.setCancelable(false);
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});

		AlertDialog alert = builder.create();
		alert.setTitle(getResources().getString(R.string.app_name));
		alert.show();
	}

	/**
	 * A blank URL gives an "App URL not available." toast, and a URL that no installed app can
	 * open asks for Google Play. Both failure paths reset currentDialogAction to 0.
	 */
	protected void navigate2Playstore(String marketURL) {
		if (!AndroidAppUtil.isBlank(marketURL)) {

			Uri uri = Uri.parse(marketURL);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);

			// Verify it resolves
			PackageManager packageManager = getPackageManager();
			boolean isPlayStoreInstalled = packageManager.resolveActivity(intent, 0) != null;

			// Start an activity if it's safe
			if (isPlayStoreInstalled) {
				startActivity(intent);
			} else {
				currentDialogAction = 0;
				Toast.makeText(this, "Please install Google Play app.", Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(this, "App URL not available.", Toast.LENGTH_LONG).show();
			currentDialogAction = 0;
		}
	}
	
	
	/**
	 * An inner, non-static class, so onPostExecute can use the enclosing activity's finish,
	 * resources, system services and navigation helpers. It logs out with the login id and
	 * password stored in the app config.
	 */
	public class LogoutUserAsynkTask extends RestoCommonTask {

		boolean status;
		/**
		 * Holds the ApplicationException message. If the logout fails without an exception, it
		 * stays null and the msgLogoutFail string is shown instead.
		 */
		String errorMsg = null;

		public LogoutUserAsynkTask(Activity actContext, boolean isShowProgress) {
			super(actContext, isShowProgress);
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// If this call throws, status keeps its default false, so onPostExecute takes the
				// failure path.
				status = new PersonService(appContext).logoutUser_sync(RestoAppCache.getAppConfig(appContext).getUserLoginId(), RestoAppCache.getAppConfig(appContext).getUserLoginPassword() );
			} catch(ApplicationException e) {
				errorMsg = e.getMessage();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if(status == false ) {
				Toast.makeText(actContext, errorMsg == null ? getResources().getString(R.string.msgLogoutFail) : errorMsg, Toast.LENGTH_LONG).show();
			} else {
				//Clearing all notification
				NotificationManager mNotifyMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				mNotifyMgr.cancelAll();
				new PersonService(actContext).resetAllUserData(true,false, true, false);
				new AppService(getApplicationContext()).changeFBLikeCouponNotificationPref(false);
				if(AndroidAppUtil.isMasterApp())
					new RestaurantDeploymentService(appContext).resetLastVisitedRest();
				Toast.makeText(actContext, getResources().getString(R.string.msgLogoutSuccess), Toast.LENGTH_LONG).show();
				// Non-master builds go to the login screen and finish this activity; the master
				// app restarts the current activity through
				// navigateToRestaurantSelectionActivity(true).
				if(!AndroidAppUtil.isMasterApp()){
					new PersonService(actContext).navigateToUserLoginActivity(false);
					finish();
				} else {

					navigateToRestaurantSelectionActivity(true);
				}


			}
		}
	}
	
}
