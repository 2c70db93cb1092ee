/*
 * Shows the coupon and offer list and the floating menu used to add coupons or browse other
 * restaurants' coupons. Once the activity exists, onActivityCreated reads the theme colours,
 * starts CouponSyncTask to load the list and wires the menu buttons. The task fetches coupons in
 * the background, puts closing deals at the front and then shows either the list or an empty or
 * error panel. Any flow that opens a confirmation dialog first stores a DIALOG_ACTION code in
 * currentDialogAction. onDialogButtonClicked reads that code to decide what the OK button does,
 * then resets it to 0. Tapping a coupon row comes back through onUseCouponClicked, which asks for
 * login or opens the use-coupon dialog.
 */
package com.elvania.and.resto.and.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.elvania.and.common.exception.ApplicationException;
import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.common.util.AppCustomizationUtil;
import com.elvania.and.resto.app.tasks.RestoCommonTask;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.service.CouponService;
import com.elvania.and.resto.service.MenuItemService;
import com.elvania.and.resto.service.OrderService;
import com.elvania.and.resto.service.PersonService;
import com.elvania.and.resto.vo.CouponData;
import com.elvania.and.resto.vo.DelAddressData;
import com.github.clans.fab.FloatingActionMenu;
import com.imenu4u.us.sd.vatanpurevegind.R;

import java.util.ArrayList;

public class OfferFragment  extends Fragment implements RestoCustomListener,  OfferListBaseAdapter.OnUseCouponClickListener
{
	/**
	 * Codes for currentDialogAction; onDialogButtonClicked switches on them, so each value must
	 * stay distinct and none may be 0, which means no pending action.
	 */
	public static final int DIALOG_ACTION_login = 1;
	public static final int DIALOG_ACTION_ConfirmClearOrder = 2;
	public static final int DIALOG_ACTION_AddCoupon = 3;
	
	View rootView;
	
	int currentDialogAction = 0;
	
	FloatingActionMenu floatingMenuOffers;
	
	int appThemeColor, appThemeAlterColor, appHeaderTxtColor;
	
	RecyclerView listViewCoupons;
	
	public OfferFragment() 
	{
	}
	
	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater,@Nullable ViewGroup container,@Nullable Bundle savedInstanceState) 
	{
		rootView = inflater.inflate(R.layout.fragment_offer_layout, container, false);
		setHasOptionsMenu(true);
		return rootView;
	}
	
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) 
	{
		super.onActivityCreated(savedInstanceState);
		
		// Only appThemeColor and appHeaderTxtColor are used below, to style the login button in
		// the empty panel.
		appThemeColor = AppCustomizationUtil.getAppConfigMapValue(getActivity(), "APP_CUST_THEME_COLOR");
		appThemeAlterColor = AppCustomizationUtil.getAppConfigMapValue(getActivity(), "APP_CUST_THEME_COLOR_ALT");
		appHeaderTxtColor = AppCustomizationUtil.getAppConfigMapValue(getActivity(), "APP_CUST_HEADER_TEXT_COLOR");
		
		listViewCoupons = (RecyclerView)rootView.findViewById(R.id.listViewCouponList);
		// The list view must already be looked up here, because the task's onPostExecute puts the
		// adapter on it.
		new CouponSyncTask(getActivity()).execute();
		
		floatingMenuOffers = (FloatingActionMenu)rootView.findViewById(R.id.floatingMenuOffers);
		floatingMenuOffers.setClosedOnTouchOutside(true);
		
		View.OnClickListener fabClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				// Logged-in users get the add-coupon dialog directly. Others see a login prompt,
				// and OK on that prompt leads to the login screen through onDialogButtonClicked.
				if(AndroidAppUtil.isUserLoggedIn(getActivity()))
				{
					floatingMenuOffers.close(false);
					currentDialogAction = DIALOG_ACTION_AddCoupon;
					new AddCouponDialog(getActivity(), OfferFragment.this, null).showDialog();
				}
				else
				{
					currentDialogAction = DIALOG_ACTION_login;
					new CommonAlertDialog(OfferFragment.this).showDialog(getActivity(),
							getResources().getString(R.string.msgLoginUser),
							"Login", "OK");
				}
			}
		};
		
		rootView.findViewById(R.id.fabAddCoupon).setOnClickListener(fabClickListener);
		
		// In the master app both floating buttons are live. Otherwise both are hidden and a tap on
		// the menu button itself runs the add-coupon logic, so the menu acts as a single button.
		if(AndroidAppUtil.isMasterApp())
		{
			View.OnClickListener fabBrowseOtherRestClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) 
				{
					// An order id above 0 counts as an order in progress. Browsing other
					// restaurants would clear that order, so the user must confirm first.
					if(RestoAppCache.getAppState(getActivity()).getCurrentAppOrderIdInProgess() > 0)
					{
						currentDialogAction = DIALOG_ACTION_ConfirmClearOrder;
						new CommonAlertDialog(OfferFragment.this).showDialog(getActivity(),
								"There is currently active order.This will clear current order.Do you want to continue?",
								getResources().getString(R.string.lblYesNo_Yes), getResources().getString(R.string.lblYesNo_NO));
					}
					else
					{
						floatingMenuOffers.close(false);
						new CouponService(getActivity()).navigate2Coupons4MasterApp(true);
					}
				}
			};
			
			rootView.findViewById(R.id.fabOtherRestCoupons).setOnClickListener(fabBrowseOtherRestClickListener);
		}
		else
		{
			rootView.findViewById(R.id.fabAddCoupon).setVisibility(View.GONE);
			rootView.findViewById(R.id.fabOtherRestCoupons).setVisibility(View.GONE);
			floatingMenuOffers.setOnMenuButtonClickListener(fabClickListener);
		}
	}
	
	
	@Override
	public void onItemSelected(int parentIndex, int childIndex, int position) 
	{
	}
	
	@Override
	public void onDialogButtonClicked(boolean okPressed)
	{
		// Any button other than OK, and OK with no stored action, only resets the pending action.
		if(okPressed)
		{
			switch (currentDialogAction)
			{
				case DIALOG_ACTION_login:
					floatingMenuOffers.close(false);
					new PersonService(getActivity()).navigateToUserLoginActivity(false);
					break;
				case DIALOG_ACTION_ConfirmClearOrder:
					floatingMenuOffers.close(false);
					// The order in progress is deleted before navigating away.
					new OrderService(getActivity()).deleteOrderData(0, RestoAppCache.getAppState(getActivity()).getCurrentAppOrderIdInProgess());
					new CouponService(getActivity()).navigate2Coupons4MasterApp(true);
					break;
				case DIALOG_ACTION_AddCoupon:
					// OK from the add-coupon dialog reloads the list so a newly added coupon
					// appears.
					new CouponSyncTask(getActivity()).execute();
			}
		}
		
		currentDialogAction = 0;
	}
	
	@Override
	public void onPaymentTokenCreated(String token, String tokenType) {
	}
	
	@Override
	public void onDeliveryOptionSelected(DelAddressData delAddressData) {
	}
	
	@Override
	public void onDateTimeSelected(long dateTimeInMillisec) {
	}
	
	@Override
	public void onPaymentCompleted(boolean status, String message) {
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		// Hides the review-order entry of the menu while this screen is shown; the entry is
		// assumed to exist already in the menu passed in.
		menu.findItem(R.id.action_review_order).setVisible(false);
	}
	
	/**
	 * Loads coupons off the UI thread and builds the list or the empty or error panel on the UI
	 * thread. New instances are started at first load, after a coupon is added and from the retry
	 * button.
	 */
	public class CouponSyncTask extends RestoCommonTask
	{
		ArrayList<CouponData> couponList = null;
		/**
		 * Filled only when the fetch throws ApplicationException; onPostExecute shows it when no
		 * list results.
		 */
		String errorMsg = null;
		View progressBar4Coupon;
		
		public CouponSyncTask(Activity activity) 
		{
			super(activity, false);
		}
		
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			
			// Looked up before the work starts so that onPostExecute can hide it.
			progressBar4Coupon = rootView.findViewById(R.id.progressBar4Coupon);
		}

		@Override
		protected Void doInBackground(Void... params) 
		{
			try 
			{
				// The three arguments are passed as given; a failure leaves couponList null and
				// stores the message instead.
				couponList = new CouponService(appContext).getCouponList_sync(null, "N", "Y");
			}catch(ApplicationException ae){errorMsg = ae.getMessage();}

			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) 
		{
			super.onPostExecute(result);
			
			// Stops if the fragment has been detached while the task ran, since the UI calls below
			// need a live activity.
			if(OfferFragment.this.getActivity() == null)
				return;
			
			progressBar4Coupon.setVisibility(View.GONE);
			
			MenuItemService menuItemService = new MenuItemService(appContext);
			ArrayList<CouponData> listClosingDeals = menuItemService.getCouponListClosingDeals();
			// Closing deals are put at index 0 before any fetched coupons. For example, 2 deals
			// and 3 coupons give 5 rows with the deals at positions 0 and 1. If the fetch failed
			// but deals exist, an empty list is made first, so the deals are shown and the error
			// panel is not.
			if(listClosingDeals != null && listClosingDeals.size() > 0)
			{
				couponList = couponList == null ? new ArrayList<CouponData>() : couponList;
				couponList.addAll(0, listClosingDeals);
			}
			
			// A non-null but empty list still counts as data here: the list is shown and the empty
			// panel is hidden.
			if(couponList != null)
			{
				listViewCoupons.setVisibility(View.VISIBLE);
				LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
				listViewCoupons.setLayoutManager(layoutManager);
				listViewCoupons.setHasFixedSize(true);
				
				// A new adapter is built on each load, because the adapter fixes its row count and
				// login state when created.
				OfferListBaseAdapter baseAdapter = new OfferListBaseAdapter(couponList, getActivity(), OfferFragment.this);
				listViewCoupons.setAdapter(baseAdapter);

				rootView.findViewById(R.id.layoutDataNA).setVisibility(View.GONE);
			}
			else
			{
				rootView.findViewById(R.id.layoutDataNA).setVisibility(View.VISIBLE);
				Button button = (Button)rootView.findViewById(R.id.btnNALogo);
				// An error message takes priority over the no-offers text and adds a retry control
				// that hides the panel and runs a fresh task.
				if(!AndroidAppUtil.isBlank(errorMsg))
				{
					button.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_error_black, 0, 0);
					button.setText(errorMsg);

					final View imgViewRetry = rootView.findViewById(R.id.imgViewRetry);
					imgViewRetry.setVisibility(View.VISIBLE);

					imgViewRetry.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							imgViewRetry.setVisibility(View.GONE);
							rootView.findViewById(R.id.layoutDataNA).setVisibility(View.GONE);
							new CouponSyncTask(getActivity()).execute();
						}
					});
				}
				else
				{
					button.setText("No Offer Found");

					// For users who are not logged in, the empty panel also gets a themed button
					// that opens the login screen.
					if(!AndroidAppUtil.isUserLoggedIn(getActivity())) 
					{
						((TextView) rootView.findViewById(R.id.txtViewMsgNA)).setText("Login into app to get more exciting offers.");
						Button btnLoginRegister = (Button) rootView.findViewById(R.id.btnLoginRegister);
						btnLoginRegister.setBackgroundColor(appThemeColor);
						btnLoginRegister.setTextColor(appHeaderTxtColor);
						btnLoginRegister.setVisibility(View.VISIBLE);
						btnLoginRegister.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								new PersonService(getActivity()).navigateToUserLoginActivity(false);
							}
						});
					}
				}
			}
		}
	}


	@Override
	public void onUseCouponClicked(CouponData couponData) {
		// Coupons of usage type "C" need a logged-in user. In that case the login prompt is shown
		// with the login action stored, so OK opens the login screen; all other coupons go
		// straight to the use-coupon dialog.
		if("C".equalsIgnoreCase(couponData.getUsageType()) && !AndroidAppUtil.isUserLoggedIn(getActivity()))
		{
			currentDialogAction = DIALOG_ACTION_login;
			new CommonAlertDialog(OfferFragment.this).showDialog(getActivity(),
					getString(R.string.offercopun_msg), "Login", getResources().getString(R.string.lblOk));
		}
		else {
			floatingMenuOffers.close(false);
			UseCouponDialogFragment dialogFragment = new UseCouponDialogFragment();
			Bundle bundle = new Bundle();
			// The dialog receives the coupon as a Parcelable under the key "couponData".
			bundle.putParcelable("couponData", couponData);
			dialogFragment.setArguments(bundle);
			dialogFragment.show(getActivity().getSupportFragmentManager(), "");
		}
	}
}
