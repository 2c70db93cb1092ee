/*
 * Shows the logged-in user's favourite restaurants in a list, and for a logged-out user shows a
 * "Login" prompt that opens the login screen instead. onCreateView must run first, because it
 * stores rootView and the list view that setAdapter and instructAddToFavoriteResto look up views
 * in. onActivityCreated then reads the login state and builds the list. While the fragment is
 * resumed, a local broadcast receiver rebuilds the list on the "RefreshMap" and "OnMarkFavRest"
 * actions, and onPause unregisters it. Row taps and map and calendar requests are passed on to the
 * host activity through callback.
 */
package com.elvania.and.resto.and.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.common.util.AppCustomizationUtil;
import com.elvania.and.resto.service.PersonService;
import com.elvania.and.resto.service.RestaurentFavouriteService;
import com.elvania.and.resto.vo.DelAddressData;
import com.elvania.and.resto.vo.RestaurantDeploymentData;
import com.imenu4u.us.sd.vatanpurevegind.R;

import java.util.ArrayList;

public class FavoriteRestListFragment extends Fragment implements RestoCustomListener, LocateRestListener{

	ListView listViewRestoList;
	/**
	 * Host activity cast in onAttach; it stays null when the host is not a
	 * MasterRestSelectionListener, and the row click handler checks for that.
	 */
	MasterRestSelectionListener callback;
	/**
	 * Favourites loaded by setAdapter; it stays null for a logged-out user, which setAdapter
	 * treats the same as an empty list.
	 */
	ArrayList<RestaurantDeploymentData> restList;
	View rootView;

	/**
	 * Cached login status, where a status code of 1 means logged in. Once true it is not re-read,
	 * while false is checked again on every resume so a login done elsewhere shows the list on
	 * return.
	 */
	boolean isLoggedInUser = false;

	int appThemeColor;
	int appThemeAlterColor;
	int appHeaderTxtColor;
	MasterAppRestListAdapter adapter;
	/**
	 * Factory that stores the section number under the "position" argument.
	 */
	public static FavoriteRestListFragment getInstance(int sectionNumber) {
		FavoriteRestListFragment fragment = new FavoriteRestListFragment();
		Bundle args = new Bundle();
		args.putInt("position", sectionNumber);
		fragment.setArguments(args);
		return fragment;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);	
		appThemeColor = AppCustomizationUtil.getAppConfigMapValue(getActivity(), "APP_CUST_THEME_COLOR");
		appThemeAlterColor = AppCustomizationUtil.getAppConfigMapValue(getActivity(), "APP_CUST_THEME_COLOR_ALT");
		appHeaderTxtColor = AppCustomizationUtil.getAppConfigMapValue(getActivity(), "APP_CUST_HEADER_TEXT_COLOR");
		// Must be read before setAdapter, which branches on it.
		isLoggedInUser = (AndroidAppUtil.getUserLogInStatus(getActivity()) == 1);

		setAdapter();

		// Rows hold the adapter's RestaurantDeploymentData; the tapped one goes to the host, and
		// the tap is ignored when callback is null.
		listViewRestoList.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long itemId) {
				if(callback!=null)
					callback.onRestaurantSelected((RestaurantDeploymentData)adapterView.getItemAtPosition(position));
			}
		});

	}
	@Override
	public void onResume() {
		super.onResume();				
		// Only the first switch from logged out to logged in rebuilds the list here. The receiver
		// is registered only in the logged-in branches, so a logged-out user gets no refresh
		// broadcasts.
		if(!isLoggedInUser){
			isLoggedInUser = (AndroidAppUtil.getUserLogInStatus(getActivity()) == 1);
			if(isLoggedInUser){
				setAdapter();

				IntentFilter intentFilter = new IntentFilter();
				intentFilter.addAction("OnMarkFavRest");
				intentFilter.addAction("RefreshMap");
				LocalBroadcastManager.getInstance(getActivity()).registerReceiver((broadcastReceiver), intentFilter); // Needed to take the refresh
				
			}
		}else{
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("OnMarkFavRest");
			intentFilter.addAction("RefreshMap");
			LocalBroadcastManager.getInstance(getActivity()).registerReceiver((broadcastReceiver), intentFilter); // Needed to take the refresh
		}
	}
	private void setAdapter(){
		// Only a logged-in user gets a freshly loaded list and a new adapter; otherwise restList
		// and the list view keep what they had.
		if(isLoggedInUser){
			
			restList = new RestaurentFavouriteService(getActivity()).getFavoriteRestList();
			// The class name passed here is the same name onReceive compares against the
			// callerFragmentName extra.
			adapter = new MasterAppRestListAdapter(getActivity(), restList, (RestoCustomListener)this, true, FavoriteRestListFragment.class.getName(), this);
			listViewRestoList.setAdapter(adapter);
			
			
			rootView.findViewById(R.id.tvFavouriteRestaurantLogin).setVisibility(View.GONE);
		}

		// Worked example: logged out with restList null, the prompt reads "Login to see your
		// Favorite Restaurant"; logged in with zero favourites, it reads "LoginNo Restaurant
		// data". The span from 0 to 5 covers the whole five-letter "Login" in blue.
		if(restList != null && restList.size()>0){
			rootView.findViewById(R.id.emptyView).setVisibility(View.GONE);
		} else {
			String msgTxt = "Login"; 
			SpannableString wordtoSpan = new SpannableString(msgTxt);
			wordtoSpan.setSpan(new ForegroundColorSpan(Color.BLUE), 0, 5, 0);

			TextView TV = (TextView) rootView.findViewById(R.id.tvFavouriteRestaurantLogin);
			TV.setText(TextUtils.concat(wordtoSpan, isLoggedInUser ? "No Restaurant data" : " to see your Favorite Restaurant"));
			rootView.findViewById(R.id.emptyView).setVisibility(View.VISIBLE);

			// Tapping the prompt opens the login screen through PersonService.
			TV.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PersonService personService = new PersonService(getActivity());
					personService.navigateToUserLoginActivity(true);
				}
			});
		}	
		// Runs on every refresh, so for a logged-out user each call also clears the stored
		// favourites.
		instructAddToFavoriteResto(); 
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops refresh broadcasts while the fragment is not in the foreground.
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);

	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {	
		// Stores the root and list views that every later lookup relies on; both are null until
		// this runs.
		rootView = inflater.inflate(R.layout.fragment_rest_list, container, false);
		listViewRestoList = (ListView)rootView.findViewById(R.id.listViewRestoList);
		return rootView;
	}
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver(){	
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any "RefreshMap" action rebuilds the list. An "OnMarkFavRest" whose
			// callerFragmentName differs from this class name also rebuilds it. One naming this
			// fragment first removes the row at the "position" extra; the default of -1 skips the
			// removal.
			if("RefreshMap".equalsIgnoreCase(intent.getAction())){
				setAdapter(); // for refresh adapter after changes
			} else if(!FavoriteRestListFragment.class.getName().equals(intent.getStringExtra("callerFragmentName"))){
				setAdapter(); // for refresh adapter after changes
			} else {
				int clickedPosition = intent.getIntExtra("position", -1);
				if(clickedPosition >= 0){					
					restList.remove(clickedPosition);
				}
				setAdapter(); // for refresh adapter after changes
			}
		}	
	};
	/**
	 * For a logged-in user, shows the add-to-favourite instructions and empties the NA button
	 * text. For a logged-out user, deletes every saved favourite through the service and hides the
	 * instructions.
	 */
	public void instructAddToFavoriteResto(){
		LinearLayout paymentPlanLayout = (LinearLayout) rootView.findViewById(R.id.linearLayoutShowRegisterUser);
		if (isLoggedInUser) {
			paymentPlanLayout.setVisibility(View.VISIBLE);
			((TextView)rootView.findViewById(R.id.txtViewRestoInstruction)).setVisibility(View.VISIBLE);
			Button btnNALogo = (Button) rootView.findViewById(R.id.btnNALogo);
			btnNALogo.setText("");
		}else{
			RestaurentFavouriteService favRestService = new RestaurentFavouriteService(getActivity());
			favRestService.deleteAllFavRestaurant();
		
			paymentPlanLayout.setVisibility(View.GONE);
			((TextView)rootView.findViewById(R.id.txtViewRestoInstruction)).setVisibility(View.GONE);
		}
	}
	
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A host that does not implement MasterRestSelectionListener makes this cast throw; the
		// exception is swallowed and callback stays null.
		try {
			callback = (MasterRestSelectionListener)activity;
		} catch (Exception e) {
			// host activity does not implement the selection listener
		}

	}
	/**
	 * RestoCustomListener callbacks that have no role in this list and are left empty.
	 */
	@Override
	public void onItemSelected(int orderId, int itemId, int quantity) {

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
	
	/**
	 * Map and calendar requests from the adapter rows go straight to the host activity.
	 */
	@Override
	public void onLocateRestOnMap(RestaurantDeploymentData rest) {
		callback.onShowMap(rest);
	}
	@Override
	public void showRestaurantCalender(RestaurantDeploymentData rest) {
		callback.showRestaurantCalender(rest);
	}
}
