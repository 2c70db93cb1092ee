/*
 * Lists the friends the logged-in user has referred and explains the selected restaurant's
 * referral program. onCreate loads the restaurant data, then starts a background fetch of the
 * friend list. When the fetch finishes, it fills the list under a header row and writes either the
 * program explanation or an ended notice. The Refer button checks login status and the program end
 * date before opening the share dialog. The app the user picks receives a message built from the
 * restaurant's template. When the cached referral-benefit mode is "SRM", a second background task
 * then asks PersonService to allocate the benefit. The other listener callbacks do nothing here.
 */
package com.elvania.and.resto.and.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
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
import com.elvania.and.common.util.DateUtil;
import com.elvania.and.resto.app.tasks.RestoCommonTask;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.service.PersonService;
import com.elvania.and.resto.service.RestaurantService;
import com.elvania.and.resto.vo.DelAddressData;
import com.elvania.and.resto.vo.PersonData;
import com.elvania.and.resto.vo.ReferralFriendListResponse;
import com.elvania.and.resto.vo.RestaurantData;
import com.elvania.common.util.AppUtil;
import com.imenu4u.us.sd.vatanpurevegind.R;

import java.util.ArrayList;
import java.util.Date;

public class ReferralFriendListActivity extends CommonActionBarActivity implements RestoCustomListener, RefShareDialogFragment.OnSelectApp4Share {

	/**
	 * This value is stored in currentDialogAction so onDialogButtonClicked can tell that the login
	 * prompt is the dialog being answered.
	 */
	private static final int DIALOG_ACTION_login = 1;
	RestaurantData restaurantData;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_referralfriend_layout);
		findViewById(R.id.parentLayout).setBackgroundColor(AppCustomizationUtil.getAppConfigMapValue(this, "APP_CUST_BACKGROUND_COLOR"));
		setUpToolbar();
		setCustomTitle4ActionBar("Referral Friend List");		
		Button button = (Button)findViewById(R.id.btnReferFriend);
		
		// restaurantData must be loaded before the task starts, because its onPostExecute and the
		// button handler both read it.
		restaurantData = new RestaurantService(getApplicationContext()).getRestaurantData(RestoAppCache.getAppState(getApplicationContext()).getSelectedRestoId());
		
		// true shows a progress dialog while the friend list is fetched.
		new SyncReferralFriendList(this,true).execute();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	public void onClickOfReferFriendButton(View view){
		// Status 1 means logged in. Any other value shows a yes/no prompt, and a yes answer leads
		// to the login screen through onDialogButtonClicked.
		if(AndroidAppUtil.getUserLogInStatus(getApplicationContext()) !=1){
			currentDialogAction = DIALOG_ACTION_login;
			(new CommonAlertDialog(this)).showDialog(this, getResources().getString(R.string.msgLoginUser), getResources().getString(R.string.lblYesNo_Yes), getResources().getString(R.string.lblYesNo_NO));
			return;
		}
		
		// An end date of 0 or less means the program has no end date. Otherwise the current time
		// in milliseconds is compared against it, so a past end date blocks sharing.
		if(this.restaurantData.getReferralEndDate() > 0 && DateUtil.getCurrentTime(this).getTime() > this.restaurantData.getReferralEndDate()){
			// Resetting the action to 0 means pressing OK on this notice does not open the login
			// screen.
			currentDialogAction = 0;
			(new CommonAlertDialog(this)).showDialog(this, "Referral program ended on "+DateUtil.getDateFormatter(this,"dd MMM yyyy").format(new Date(this.restaurantData.getReferralEndDate())) , getString(R.string.lblOk), null);			
			return;
		}
		
		RefShareDialogFragment dialog = new RefShareDialogFragment();
		dialog.show(getSupportFragmentManager(), "Refer a Friend");
	}
	
	/**
	 * Fills the restaurant's referral template by replacing every occurrence of each placeholder.
	 * A null iOS URL becomes empty, and the benefit event reads "registration" only for "REG",
	 * otherwise "first order". With no end date, "<REFERRAL_ENDDATE>" becomes empty; for example,
	 * a date in March 2024 formats as "dd MMM yyyy", such as "15 Mar 2024".
	 */
	public String getRefShareMsg(){
		return this.restaurantData.getReferralMsg()
		.replace("<APP_NAME>", getString(R.string.app_name))
		.replace("<ANDROID_URL>", this.restaurantData.getAppMarketURL())
		.replace("<IOS_URL>", this.restaurantData.getiOsAppURL() != null ? this.restaurantData.getiOsAppURL() : "")
		.replace("<REFERRAL_CODE>", AppUtil.getReferralCode(RestoAppCache.getAppState(getApplicationContext()).getSelectedRestoId(), RestoAppCache.getAppConfig(getApplicationContext()).getCurrentLoginPersonId()))
		.replace("<FRIEND_BENEFIT>", this.restaurantData.getCurrencyType()+AppUtil.formatNumber(this.restaurantData.getReferralCustFrndDisc())+" discount")
		.replace("<REFERRAL_BENEFIT_EVENT>", ("REG".equals(this.restaurantData.getReferralBenefits()))?"registration":"first order")
		.replace("<REFERRAL_BENEFIT>", this.restaurantData.getCurrencyType()+AppUtil.formatNumber(this.restaurantData.getReferralCustDisc())+" discount")
		.replace("<REFERRAL_ENDDATE>" , 
				     this.restaurantData.getReferralEndDate() > 0 ? DateUtil.getDateFormatter(this,"dd MMM yyyy").format(new Date(this.restaurantData.getReferralEndDate())) : "");
	}
	
	@Override
	public void onDialogButtonClicked(boolean isPositive) {
	   // Only a positive answer to the login prompt acts; the action is then cleared so a later
	   // dialog does not repeat it.
	   if(isPositive && currentDialogAction == DIALOG_ACTION_login ){
			new PersonService(this).navigateToUserLoginActivity(false);	
			currentDialogAction = 0;
		}
	}

	@Override
	public void onItemSelected(int orderId, int personId, int orderStatus) {}

	@Override
	public void onPaymentTokenCreated(String paymentMethodToken,String cardAlias) {}

	@Override
	public void onPaymentCompleted(boolean isSuccess, String errorMsg) {}
	
	@Override
	public void onDeliveryOptionSelected(DelAddressData selectedAddress) {}

	/**
	 * Fetches the referral list off the main thread. The response object is passed to the service
	 * and read afterward for the customer's loyalty points and coupon.
	 */
	private class SyncReferralFriendList extends RestoCommonTask {

		ArrayList<PersonData> refFriendList = null;
		String error = null;
		ReferralFriendListResponse friendListResponse=new ReferralFriendListResponse();
		
		public SyncReferralFriendList(Activity context, boolean showProgressDlg) {
			super(context, showProgressDlg);
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				refFriendList = new PersonService(appContext).getReferralFriendList(friendListResponse);
						
			} catch (ApplicationException e) {
				// The message is kept so onPostExecute can show it on the main thread.
				error = e.getMessage();
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if(!AndroidAppUtil.isBlank(error)){
				Toast.makeText(actContext, error, Toast.LENGTH_LONG).show();
			}
			// With a null or empty list, the list view gets neither a header nor an adapter.
			if (refFriendList != null && refFriendList.size() > 0) {
				RefFriendListBaseAdapter listAdapter = new RefFriendListBaseAdapter(refFriendList, actContext, ReferralFriendListActivity.this,ReferralFriendListActivity.this.infoPopupWindow,friendListResponse.getLoyaltyPoints4Customer(),ReferralFriendListActivity.this.restaurantData,friendListResponse.getReferralCouponCustomer());
				
				ListView listView = (ListView) ReferralFriendListActivity.this.findViewById(R.id.listViewReferralFriendList);
				
				//To set the column name.
				LayoutInflater inflater3=getLayoutInflater();
				View header = inflater3.inflate(R.layout.listview_referralfriends_layout, null);
				// The header is added before setAdapter, which older Android versions require. It
				// reuses the row layout so the column titles line up with the rows.
				listView.addHeaderView(header);
				listView.setAdapter(listAdapter);
				
				
				// Column titles are written into the row text views found by these ids and set in
				// bold, with the benefit title in black.
				TextView txtViewName =(TextView)ReferralFriendListActivity.this.findViewById(R.id.txtViewCustomerName);
				txtViewName.setText("Referred Friend");
				txtViewName.setTypeface(null, Typeface.BOLD);
				
				TextView txtViewBenifit = ((TextView)ReferralFriendListActivity.this.findViewById(R.id.txtViewReferralBenifit));
				txtViewBenifit.setText("Benefit");
				txtViewBenifit.setTypeface(null, Typeface.BOLD);
				txtViewBenifit.setTextColor(Color.BLACK);
				
			}
			
			
			// This check runs whether or not the fetch succeeded. A passed end date hides the
			// Refer button and replaces the explanation.
			if(restaurantData.getReferralEndDate() > 0 
					&& DateUtil.getCurrentTime(ReferralFriendListActivity.this).getTime() > restaurantData.getReferralEndDate()){
				((TextView)findViewById(R.id.txtReferralFriendMsg)).setText("Referral program is not available now.");
				findViewById(R.id.btnReferFriend).setVisibility(View.GONE);
			}else{
				showRefFrdTitleMsg(friendListResponse);
			}
		}
	}
	
	
	/**
	 * Builds the program explanation. benefitMsg is a CharSequence so the coupon branch can keep
	 * its bold span through TextUtils.concat, while the "L" and "C" branches build plain Strings.
	 * An unknown benefit type leaves benefitMsg empty.
	 */
	private void showRefFrdTitleMsg(ReferralFriendListResponse friendListResponse){
	  
	    CharSequence benefitMsg = "";
		
		if("L".equals(this.restaurantData.getReferralBenefitsType())){
			
			benefitMsg = "\n\nRefer a friend and get loyalty points worth "+this.restaurantData.getCurrencyType() +AppUtil.formatNumber(this.restaurantData.getReferralCustDisc());
			// "REG" and "OFO" add a condition clause; any other value adds nothing.
			if("REG".equals(this.restaurantData.getReferralBenefits())){
				benefitMsg += " when your friend register successfully";
			}else if("OFO".equals(this.restaurantData.getReferralBenefits())){
				benefitMsg += " when your friend's first order delivered successfully";
			}
		
		}else if("D".equals(this.restaurantData.getReferralBenefitsType())){

			// Bolds the whole coupon name; a null coupon from the response is treated as empty
			// when building the SpannableString.
			SpannableString couponName = new SpannableString(friendListResponse.getReferralCouponCustomer() != null ? friendListResponse.getReferralCouponCustomer() : "");
			couponName.setSpan(new StyleSpan(Typeface.BOLD), 0, couponName.length(), 0);
			
			benefitMsg = TextUtils.concat(benefitMsg, "\n\nRefer a friend and get discount coupon ",couponName);
			
			if("REG".equals(this.restaurantData.getReferralBenefits())){
				benefitMsg = TextUtils.concat(benefitMsg," when your friend register successfully");
			}else if("OFO".equals(this.restaurantData.getReferralBenefits())){
				benefitMsg = TextUtils.concat(benefitMsg, " when your friend's first order delivered successfully");
			}
			
		}else if("C".equals(this.restaurantData.getReferralBenefitsType())){
			
			benefitMsg = "\n\nRefer a friend and get "+this.restaurantData.getCurrencyType() +AppUtil.formatNumber(this.restaurantData.getReferralCustDisc())+" credit";
			
			if("REG".equals(this.restaurantData.getReferralBenefits())){
				benefitMsg += " when your friend register successfully";
			}else if("OFO".equals(this.restaurantData.getReferralBenefits())){
				benefitMsg += " when your friend's first order delivered successfully";
			}
		}
		
		// A logged-in user sees the bold referral code first, for example "Your referral code is "
		// + code + "\n\nRefer a friend and get $5 credit when your friend register successfully" +
		// ".".
		if(AndroidAppUtil.getUserLogInStatus(getApplicationContext()) ==1){
			SpannableString referalCode = new SpannableString(AppUtil.getReferralCode(RestoAppCache.getAppState(getApplicationContext()).getSelectedRestoId(), RestoAppCache.getAppConfig(getApplicationContext()).getCurrentLoginPersonId()));
			referalCode.setSpan(new StyleSpan(Typeface.BOLD), 0, referalCode.length(), 0);
			((TextView)findViewById(R.id.txtReferralFriendMsg)).setText(TextUtils.concat("Your referral code is ",referalCode,benefitMsg,"."));
		}else{
			((TextView)findViewById(R.id.txtReferralFriendMsg)).setText(TextUtils.concat("This feature requires user login.",benefitMsg,"."));
		}
		
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The home and review-order menu items are hidden on this screen.
		MenuItem item = menu.findItem(R.id.action_home);
        item.setVisible(false);
        
        item = menu.findItem(R.id.action_review_order);
        item.setVisible(false);
        
		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	public void onDateTimeSelected(long selectedDateTime) {
	}

	@Override
	public void onSelectApp4Share(ResolveInfo targetedApp) {
		Intent targetedShareIntent = new Intent();
		// Setting the package sends the intent straight to the chosen app, with no system chooser.
		targetedShareIntent.setPackage(targetedApp.activityInfo.packageName);
		targetedShareIntent.setAction(Intent.ACTION_SEND);
		targetedShareIntent.setType("text/plain");
		targetedShareIntent.putExtra(Intent.EXTRA_SUBJECT, "Try out "+getString(R.string.app_name)+" app");
		targetedShareIntent.putExtra(Intent.EXTRA_TEXT, getRefShareMsg());
		startActivity(targetedShareIntent);
		
		// This reads the referral-benefit mode from the cached app state, not from restaurantData.
		// The allocation starts right after the share screen launches, without waiting to learn
		// whether the user actually shared.
		if ("SRM".equals(RestoAppCache.getAppState(getApplicationContext()).getReferralBenefits())) {
			new AllocateRegBenifitOnShareTask(this, false).execute();
		}
	}
	
	private class AllocateRegBenifitOnShareTask extends RestoCommonTask {

		/**
		 * result starts false, so an ApplicationException also leads to the failure toast in
		 * onPostExecute.
		 */
		boolean result;
		String error = null;

		public AllocateRegBenifitOnShareTask(Activity context, boolean showProgressDlg) {
			super(context, showProgressDlg);
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				result = new PersonService(appContext).allocateRefBenifitOnShareMsg();
			} catch (ApplicationException e) {
				error = e.getMessage();
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// A false result with no exception shows a general failure message.
			if (!this.result) {
				Toast.makeText(actContext, !AndroidAppUtil.isBlank(error) ? error : "Unable to allocate referral benefit.", Toast.LENGTH_LONG).show();
			}
		}
	}
}
