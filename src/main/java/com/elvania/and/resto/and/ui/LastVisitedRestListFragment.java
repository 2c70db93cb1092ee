/*
 * Shows the logged-in user's last visited restaurants in a list and relays user actions to the
 * hosting activity. Once the activity exists, theme colors and login status are read, and renderUI
 * either fills the list through setAdapter or shows a login prompt. onResume rechecks login, so
 * returning from the login screen builds the list and starts listening for local broadcasts, which
 * onPause stops. Row taps and map or calendar requests from the adapter go to the
 * MasterRestSelectionListener captured in onAttach.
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
import android.text.Spannable;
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
import com.elvania.and.resto.service.AppService;
import com.elvania.and.resto.service.PersonService;
import com.elvania.and.resto.service.RestaurantDeploymentService;
import com.elvania.and.resto.vo.DelAddressData;
import com.elvania.and.resto.vo.RestaurantDeploymentData;
import com.imenu4u.us.sd.vatanpurevegind.R;

import java.util.ArrayList;

public class LastVisitedRestListFragment extends Fragment implements RestoCustomListener, LocateRestListener {
   
	
	/**
	 * The hosting activity as a listener. It stays null when the activity does not implement
	 * MasterRestSelectionListener, because onAttach swallows the cast failure.
	 */
	MasterRestSelectionListener callback;
	ListView listViewRestoList;
	View rootView;
	/**
	 * Only ever switches from false to true here. It guards both receiver registration and
	 * unregistration, so the two stay paired.
	 */
	boolean isUserLoggedIn = false;
	int appThemeColor;
	int appThemeAlterColor;
	int appHeaderTxtColor;
	ArrayList<RestaurantDeploymentData> restList;
	MasterAppRestListAdapter adapter;
    // Newly created instance of this fragment for a given page.
    public static LastVisitedRestListFragment getInstance(int position) {
    	// The page position is stored in the arguments so it survives re-creation, though this
    	// class never reads it back.
    	LastVisitedRestListFragment fragment = new LastVisitedRestListFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        appThemeColor = AppCustomizationUtil.getAppConfigMapValue(getActivity(), "APP_CUST_THEME_COLOR");
    	appThemeAlterColor = AppCustomizationUtil.getAppConfigMapValue(getActivity(), "APP_CUST_THEME_COLOR_ALT");
    	appHeaderTxtColor = AppCustomizationUtil.getAppConfigMapValue(getActivity(), "APP_CUST_HEADER_TEXT_COLOR");
    	isUserLoggedIn = AndroidAppUtil.getUserLogInStatus(getActivity()) == 1;
    	// This runs here rather than in onCreateView because renderUI needs both rootView and the
    	// activity, and both exist by this point.
    	renderUI();
    }
    
	
	private void renderUI(){
		if(isUserLoggedIn){
			setAdapter();
			listViewRestoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		        public void onItemClick(AdapterView<?> parent,  View view, int position,long id)
		        {
		        	if(callback != null){
		        		callback.onRestaurantSelected((RestaurantDeploymentData)parent.getItemAtPosition(position));
		        	}
		        	rootView.findViewById(R.id.tvFavouriteRestaurantLogin).setVisibility(View.GONE);
		        }
		    });
		}else{
			// In the logged-out state the empty view doubles as a login prompt, with a warning
			// icon above the button text.
			rootView.findViewById(R.id.emptyView).setVisibility(View.VISIBLE);
			((Button)rootView.findViewById(R.id.btnNALogo)).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_action_warning, 0, 0);
			TextView tvFavouriteRestaurantLoginTxt =(TextView) rootView.findViewById(R.id.tvFavouriteRestaurantLogin);
			
			Spannable word = new SpannableString("Login"); 
			// The span from 0 to 5 covers exactly the five letters of "Login", so only that word
			// is blue before the rest of the sentence is appended.
			word.setSpan(new ForegroundColorSpan(Color.BLUE), 0, 5, 0);
			tvFavouriteRestaurantLoginTxt.setText(TextUtils.concat(word, " to see your last visited restaurant."));
			// Tapping the prompt opens the login screen; onResume later sees the new login status
			// and builds the list.
			tvFavouriteRestaurantLoginTxt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PersonService personSrv = new PersonService(getActivity());
			    	personSrv.navigateToUserLoginActivity(true);
				}
			});
		}
	}
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(
                R.layout.fragment_rest_list, container, false);
        listViewRestoList = (ListView) rootView.findViewById(R.id.listViewRestoList);
        // Runs on every view creation, hiding the instruction text and the register-user block
        // that fragment_rest_list contains.
        removeRestoInstruction();
        return rootView;
    }
    
    public void removeRestoInstruction(){
    	LinearLayout llTmp = (LinearLayout) rootView.findViewById(R.id.linearLayoutShowRegisterUser);
    	rootView.findViewById(R.id.txtViewRestoInstruction).setVisibility(View.GONE);
    	llTmp.setVisibility(View.GONE);
    }
    
   
    
    /**
     * Reloads restaurants with the "LV" list type plus the saved cuisine and order-type filters,
     * and replaces the adapter each time rather than updating it. A null or empty result shows the
     * empty view with the text "No Visited Restaurant".
     */
    private void setAdapter(){
        
        AppService appSrv = new AppService(getActivity());
        RestaurantDeploymentService restService = new RestaurantDeploymentService(getActivity());
        restList = restService.getRestaurantDeploymentList_app(0, null, appSrv.getCuisionFilter(), appSrv.getOrderTypeFilter(),"LV");
        // This fragment is passed as both RestoCustomListener and LocateRestListener. Its class
        // name is later compared with callerFragmentName in the receiver.
        adapter = new MasterAppRestListAdapter(getActivity(), restList, this,false,LastVisitedRestListFragment.class.getName(),this);
        listViewRestoList.setAdapter(adapter);
        if(restList != null && restList.size() > 0){
        	rootView.findViewById(R.id.emptyView).setVisibility(View.GONE);
        }else{
        	((Button)rootView.findViewById(R.id.btnNALogo)).setText("No Visited Restaurant");
        	rootView.findViewById(R.id.emptyView).setVisibility(View.VISIBLE);
        }
    }
    
    
    /**
     * Reloads the list on refresh or favourite changes from other fragments.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        	
            // "RefreshMap" always rebuilds the list. For "OnMarkFavRest", a change made from this
            // fragment only reloads the adapter's favourite set, while a change from any other
            // fragment rebuilds the whole list.
            if("RefreshMap".equalsIgnoreCase(intent.getAction())){
              setAdapter();
            }else{
            	String callerFragmentName = intent.getStringExtra("callerFragmentName");
                if(LastVisitedRestListFragment.class.getName().equals(callerFragmentName)){
                	MasterAppRestListAdapter tmpAdapter = (MasterAppRestListAdapter) listViewRestoList.getAdapter();
                	tmpAdapter.loadFavRestSet();
                }else{
                	setAdapter();
                }
            }
        }
    };
    
    @Override
    public void onResume() {
    	super.onResume();
    	// The receiver is registered only while logged in. A user who has logged in since the last
    	// check gets the list rendered first, then the receiver registered.
    	if(isUserLoggedIn){
    		IntentFilter iFilter = new IntentFilter();
	        iFilter.addAction("OnMarkFavRest");
	        iFilter.addAction("RefreshMap");
	        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver, iFilter);
    	}else{
    		isUserLoggedIn = AndroidAppUtil.getUserLogInStatus(getActivity()) == 1;
    		if(isUserLoggedIn){
    			renderUI();
    			IntentFilter iFilter = new IntentFilter();
    	        iFilter.addAction("OnMarkFavRest");
    	        iFilter.addAction("RefreshMap");
    	        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver, iFilter);
    		}
    	}
        
    }
    
    @Override
    public void onPause() {
    	super.onPause();
    	// Uses the same flag as onResume, so the receiver is unregistered only when it was
    	// registered.
    	if(isUserLoggedIn) LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
    }
    
    @Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			callback = (MasterRestSelectionListener) activity;
		} catch (Exception e) {

		}
	}

	/**
	 * Map and calendar requests raised by the adapter are passed straight to the hosting activity.
	 */
	@Override
	public void onLocateRestOnMap(RestaurantDeploymentData restObj) {
		callback.onShowMap(restObj);
	}

	@Override
	public void showRestaurantCalender(RestaurantDeploymentData restObj) {
		callback.showRestaurantCalender(restObj);
	}
      
	/**
	 * The remaining RestoCustomListener callbacks have no effect in this fragment.
	 */
	@Override
	public void onItemSelected(int resultCode, int restoId, int itemId) {}

	@Override
	public void onPaymentCompleted(boolean isCardSwipeSuccessFul,String transactionNumber) {}

	@Override
	public void onDialogButtonClicked(boolean isOkSelected) {}

	@Override
	public void onPaymentTokenCreated(String token, String tokenType) {}

	@Override
	public void onDateTimeSelected(long timeinMillis) {}

	@Override
	public void onDeliveryOptionSelected(DelAddressData selectedDelAddress) {}

}
