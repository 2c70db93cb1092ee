/*
 * Shows a profile header (name, a login or edit link, an app version footer) above a list of
 * profile actions, and routes each tapped action to an activity, a dialog or a service, sending
 * guests to login for some of them. Logout runs in steps: the menu row opens a Yes/No dialog and
 * records the pending action, then a positive answer either starts LogoutUserAsynkTask at once or,
 * for a user whose social source is "GP", first connects the GoogleApiClient. onConnected revokes
 * Google access, and its result callback starts the same task. The task logs out on the server in
 * the background and, on success, clears notifications and user data, then either rebuilds this
 * screen as a guest or moves to restaurant selection. The inherited isLoggedInUser flag is read by
 * the header, the menu and the click handlers.
 */
package com.elvania.and.resto.and.ui;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvania.and.common.exception.ApplicationException;
import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.common.util.FeatureUtil;
import com.elvania.and.common.util.RestoProgressBar;
import com.elvania.and.resto.app.tasks.RestoCommonTask;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.service.AppService;
import com.elvania.and.resto.service.DelAddressService;
import com.elvania.and.resto.service.LoyaltyPointService;
import com.elvania.and.resto.service.PersonService;
import com.elvania.and.resto.service.RestaurantDeploymentService;
import com.elvania.and.resto.vo.DelAddressData;
import com.elvania.and.resto.vo.RestoDrawerItem;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.plus.Plus;
import com.imenu4u.us.sd.vatanpurevegind.R;

import java.util.ArrayList;

/**
 * Fragment showing the user profile header and the profile actions menu.
 */
public class UserProfileFragment extends CommonFragment implements GoogleApiClient.ConnectionCallbacks,
													GoogleApiClient.OnConnectionFailedListener {

    /**
     * Stored in currentDialogAction while the logout confirmation is open, so
     * onDialogButtonClicked knows the answer belongs to logout; 0 means nothing is pending.
     */
    private static final int DIALOG_ACTION_logout = 1;

    View rootView;
	TextView txtViewLoginReg;
	ListView listView;
	/**
	 * Reset to 0 as soon as a positive logout answer is handled, so a repeated positive callback
	 * does not start a second logout.
	 */
	int currentDialogAction;

	private RestoProgressBar progressBar;

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.fragment_profile, container, false);
		// Needed for onCreateOptionsMenu to be called, which hides the review-order item on this
		// screen.
		setHasOptionsMenu(true);
		return rootView;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		//Setting up GoogleApiClient with PlusOption support for revoking access of a signed in google plus user on logout.
		mGoogleApiClient = buildGoogleApiClient();

		listView = (ListView) rootView.findViewById(R.id.listView_userProfile);
		txtViewLoginReg = (TextView) rootView.findViewById(R.id.txtViewLoginReg);

		// One listener is shared by the picture, the login/register text and the arrow: logged-in
		// users open the profile screen, guests open login.
		View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(isLoggedInUser)
					navigateToMyProfileActivity();
				else
					navigateUserLoginActivity();
			}
		};

		rootView.findViewById(R.id.imageViewProfilePic).setOnClickListener(onClickListener);
		txtViewLoginReg.setOnClickListener(onClickListener);
		rootView.findViewById(R.id.imgViewNav2Profile).setOnClickListener(onClickListener);

        setUpMenuList();
		View listFooterView =  getActivity().getLayoutInflater().inflate(R.layout.footer_appversion, null);
		listView.addFooterView(listFooterView);
		// The first two entries of the returned array are shown under "App Version", joined by
		// "/".
		String[] appversn =  AndroidAppUtil.getAppVersionInfo(getActivity());

		TextView txtViewAppVer = (TextView) rootView.findViewById(R.id.txtViewAppVer);

		txtViewAppVer.setText("App Version" + "\n" +appversn[0] + "/"+ appversn[1]);
	}

	/**
	 * Fills the header from isLoggedInUser: a logged-in user gets "Edit Profile" and the customer
	 * name from the stored person detail, a guest gets the login prompt and "Guest User". It runs
	 * on every resume and again after an in-place logout.
	 */
	private void setUserNameDetails() {
        if(isLoggedInUser){
            txtViewLoginReg.setText("Edit Profile");

            TextView textViewUserName = (TextView) rootView.findViewById(R.id.textViewUserName);
            textViewUserName.setText(new PersonService(getActivity()).getPersonDetail().getCustomerName());
        }
        else{
            txtViewLoginReg.setText("Click to Login/Register");

			TextView textViewUserName = (TextView) rootView.findViewById(R.id.textViewUserName);
			textViewUserName.setText("Guest User");

        }

	}

	/**
	 * This fragment receives both the connection callbacks and connection failures, so either
	 * outcome continues the logout flow.
	 */
	private GoogleApiClient buildGoogleApiClient() {
		return new GoogleApiClient.Builder(getActivity())
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this)
				.addApi(Plus.API, Plus.PlusOptions.builder().build())
				.addScope(Plus.SCOPE_PLUS_LOGIN)
				.build();
	}


	/**
	 * Builds a fresh list and adapter on every call, so calling it again after the login state
	 * changes updates the rows. For example, a guest with loyalty enabled gets 6 rows (the
	 * "Actions" header, My Order, favourites, receipts, loyalty, delivery address), and a
	 * logged-in user gets 2 more (Change Password and Log Out). The header row has no feature and
	 * no icon.
	 */
	public void setUpMenuList() {

		ArrayList<RestoDrawerItem> list = new ArrayList<RestoDrawerItem>();
		list.add(getRestoDrawerItem(null, "Actions", 0, 1, View.GONE));
        list.add(getRestoDrawerItem(RestoFeature.MYORDER, "My Order", R.drawable.my_order, 2,View.VISIBLE));
		list.add(getRestoDrawerItem(RestoFeature.FAVORITE_ORDER, getString(R.string.lblFavouriteOrders), R.drawable.star, 2,View.VISIBLE));
		list.add(getRestoDrawerItem(RestoFeature.RECEIPTS, getString(R.string.lblEReceipts), R.drawable.my_order, 2,View.VISIBLE));

		if(FeatureUtil.isLoyaltyPointFeatureEnabled(getContext()))
            list.add(getRestoDrawerItem(RestoFeature.LOYALTY_POINT, "Your Loyalty Points", R.drawable.im_loyalty, 2,View.VISIBLE));

        list.add(getRestoDrawerItem(RestoFeature.DELIVERY_ADDRESS, "Delivery Address", R.drawable.im_deladd, 2,View.VISIBLE));
        if(isLoggedInUser){
            list.add(getRestoDrawerItem(RestoFeature.CHANGE_PASSWORD, "Change Password", R.drawable.im_changepwd, 2,View.VISIBLE));
            list.add(getRestoDrawerItem(RestoFeature.LOGOUT, "Log Out", R.drawable.im_logout, 2,View.GONE));
        }

		// This fragment is passed to the adapter as its callback, and taps arrive in
		// onListItemClickListener.
		NewMoreAdapter menuAdapter = new NewMoreAdapter(getActivity(), list,this);
		listView.setAdapter(menuAdapter);
	}
	
	/**
	 * Features with no case here are ignored, and FEEDBACK has no row in the list this fragment
	 * builds. Favourite orders and delivery addresses need a login: guests are sent to login with
	 * a toast. For loyalty points, logged-in users get the dialog and guests go through
	 * LoyaltyPointService instead.
	 */
	@Override
	public void onListItemClickListener(RestoFeature feature) {
		
		// Assumes the host activity is a MenuListActivity; any other host fails with a
		// ClassCastException.
		MenuListActivity activity = ((MenuListActivity)getActivity());

		switch (feature) {
			case FAVORITE_ORDER:
				if(isLoggedInUser)
					activity.navigateToFavouriteOrderActivity();
				else{
					navigateUserLoginActivity();
					Toast.makeText(getActivity(), getString(R.string.msgLoginUser), Toast.LENGTH_LONG).show();
				}
				break;
			case LOGOUT:
				// Set before the dialog is shown, because the answer arrives later through
				// onDialogButtonClicked.
				currentDialogAction = DIALOG_ACTION_logout;
				new CommonAlertDialog(this)
						.showDialog(getActivity(),
								"Do you want to logout?",
								getResources().getString(R.string.lblYesNo_Yes),
								getResources().getString(R.string.lblYesNo_NO));
				break;
			case MYORDER:
                activity.navigateToMyOrderActivity();
				break;
			case RECEIPTS:
				activity.startActivity(new Intent(activity, ReceiptActivity.class));
				break;

			case CHANGE_PASSWORD:
				//Fire Change Password Activity
				Intent intent = new Intent(activity, ChangePasswordActivity.class);
				activity.startActivity(intent);
				break;
			case LOYALTY_POINT:
				if(isLoggedInUser){
					new LoyaltiPointDialog(activity).showDialog(true);
				}
				else
					new LoyaltyPointService(getActivity()).navigate2LP4MAsterApp(true);
				break;

			case DELIVERY_ADDRESS:
				if(isLoggedInUser)
					new DelAddressService(getActivity()).navigate2DelAddressActivity(getActivity(), false,0,0,0f);
				else{
					navigateUserLoginActivity();
					Toast.makeText(getActivity(), getString(R.string.msgLoginUser), Toast.LENGTH_LONG).show();
				}
				break;
			case FEEDBACK:
				activity.navigateToFeedbackActivity(false);
				break;
		}
	}

	public void navigateUserLoginActivity(){
		new PersonService(getActivity()).navigateToUserLoginActivity(false);
	}

	@Override
	public void onDialogButtonClicked(boolean isPositive) {

		// A negative answer, or a positive one with no pending logout, does nothing.
		if(isPositive && currentDialogAction == DIALOG_ACTION_logout){
			currentDialogAction = 0;

			// Google+ users must have their access revoked before logging out
			if("GP".equals(new PersonService(getActivity()).getPersonDetail().getSocialSource())){
				progressBar = new RestoProgressBar(getActivity());
				progressBar.show();
				mGoogleApiClient.connect();
			}
			else
				new LogoutUserAsynkTask(getActivity(), true).execute();
		}
	}

	@Override
	public void onResume() {

		// Refreshed on each resume, so the header shows the current name after the user comes back
		// from login or profile editing.
		setUserNameDetails();
		super.onResume();
	}

	/**
	 * Logs out on the server with the login id and password held in RestoAppCache, then applies
	 * the result on the UI thread. An ApplicationException is turned into a message rather than
	 * thrown.
	 */
	public class LogoutUserAsynkTask extends RestoCommonTask {
		
		String errorMsg = null;
		/**
		 * Stays false when the call throws, so onPostExecute takes the failure branch.
		 */
		boolean status;
		
		public LogoutUserAsynkTask(final Activity context, boolean showProgressBar) {
			super(context, showProgressBar);
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				status = new PersonService(appContext).logoutUser_sync(
						RestoAppCache.getAppConfig(appContext).getUserLoginId(),
						RestoAppCache.getAppConfig(appContext).getUserLoginPassword());
			}
			catch (ApplicationException e) {
				errorMsg = e.getMessage();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

            String msg;
            if (!status){
				// The server's error message is shown if one was caught; otherwise a generic
				// failure string is used.
				msg = (errorMsg!=null)?errorMsg:getResources().getString(R.string.msgLogoutFail);
				Toast.makeText(actContext, msg, Toast.LENGTH_LONG).show();
			}
			else{
				NotificationManager notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancelAll();

                PersonService personService = new PersonService(actContext);
				personService.resetAllUserData(true, false, true, false);
                new AppService(getActivity()).changeFBLikeCouponNotificationPref(false);
				// In the master app, the last visited restaurant is reset and the user is moved to
				// restaurant selection. Otherwise this fragment is updated in place.
				if(AndroidAppUtil.isMasterApp()){
					new RestaurantDeploymentService(appContext).resetLastVisitedRest();
				}
                msg = getResources().getString(R.string.msgLogoutSuccess);
				Toast.makeText(actContext, msg, Toast.LENGTH_LONG).show();
				if(!AndroidAppUtil.isMasterApp()) {
					// Cleared before the menu and header are rebuilt, because both read it; this
					// removes the Change Password and Log Out rows.
					isLoggedInUser = false;
					personService.navigateToUserLoginActivity(false);
					setUpMenuList();
					setUserNameDetails();
				}
				else{
					((CommonActionBarActivity) getActivity()).navigateToRestaurantSelectionActivity();
				}
			}
		}
	
}


	private GoogleApiClient mGoogleApiClient;
	@Override
	public void onDateTimeSelected(long scheduleDateTimeInMillis) {

	}

	@Override
	public void onDeliveryOptionSelected(DelAddressData delAddress) {

	}

	@Override
	public void onConnected(@Nullable Bundle bundle) {
		// Reached only after the Google+ branch of logout connects the client.
		disconnectAndRevokeAccess();
	}

	@Override
	public void onConnectionSuspended(int i) {
		// Reconnecting lets onConnected fire again, which retries the revoke.
		mGoogleApiClient.connect();
	}

	@Override
	public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
		// On failure the Google revoke is skipped, but the app session is still logged out when
		// the internet check passes; if it fails, no logout runs.
		if(progressBar!=null && progressBar.isShowing())
			progressBar.stop();

		if (AndroidAppUtil.isInternetAvailableWithMsg(getActivity()))
			new LogoutUserAsynkTask(getActivity(), true).execute();
	}

	@Override
	public void onPaymentCompleted(boolean status, String message) {

	}

	@Override
	public void onPaymentTokenCreated(String token, String tokenType) {

	}

	@Override
	public void onItemSelected(int position, int rowId, int action) {

	}

	private void disconnectAndRevokeAccess() {
		// The callback starts the logout task whatever Status is returned, so the server logout
		// still runs if the revoke fails.
		Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
		Plus.AccountApi.revokeAccessAndDisconnect(mGoogleApiClient)
				.setResultCallback(new ResultCallback<Status>() {
					@Override
					public void onResult(Status status) {
						if(progressBar!=null && progressBar.isShowing())
							progressBar.stop();

						new LogoutUserAsynkTask(getActivity(), true).execute();
					}
				});
	}

	@Override
	public void onDestroy() {
		// Disconnects only if a logout connection is still open.
		if (mGoogleApiClient.isConnected())
			mGoogleApiClient.disconnect();
		super.onDestroy();
	}

	protected void navigateToMyProfileActivity(){
		Intent intent =  new Intent(getActivity(),UserProfileActivity.class);
		startActivity(intent);
	}

	@Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		MenuItem menuItem = menu.findItem(R.id.action_review_order);
		menuItem.setVisible(false);
    }
}
