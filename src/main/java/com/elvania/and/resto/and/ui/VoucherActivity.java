/*
 * Runs the voucher purchase flow as a stack of fragments in one container: the voucher list, then
 * the buy screen, then payment, then a payment-done screen, each pushed by a callback from the
 * fragment before it. In the master app, when opened from restaurant selection, a side drawer
 * holds a multi-select restaurant list. Closing the drawer turns the checked ids into a
 * comma-separated string that filters the voucher list. Otherwise the cached selected restaurant
 * id is used and the drawer stays locked. The toolbar home button walks back through the stack,
 * asking first on the payment page, while the system back key closes the activity.
 */
package com.elvania.and.resto.and.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.service.RestaurantDeploymentService;
import com.elvania.and.resto.vo.DelAddressData;
import com.elvania.and.resto.vo.RestaurantDeploymentData;
import com.imenu4u.us.sd.vatanpurevegind.R;

import java.util.ArrayList;
import java.util.Set;

public class VoucherActivity extends CommonActionBarActivity implements RestoCustomListener, 
																		VoucherListRecyclerAdapter.OnBuyButtonClickListener,
																		BuyVoucherFragment.OnProceedToPayClickListner,
																		PaymentFragmentNew.onPaymentDone,
																		OnClickOfContinueListener {
	
	public final static int DIALOG_ACTION_BackKeyPress=101;
	/**
	 * Tag of the list fragment and also the name of its back stack entry, so handleBackstack can
	 * pop back to it and the back stack listener can find it.
	 */
	public final static String FRAGMENT_TAG_VoucherList = "VCLIST";
	public final static String FRAGMENT_TAG_BuyVoucher = "BUYVOUCHER";
	public final static String FRAGMENT_TAG_VoucherPayment = "VCPAY";

    /**
     * The list fragment that receives restaurant filter changes; refreshed from the fragment
     * manager whenever the stack returns to one entry.
     */
    VoucherListFragment voucherListFragment = null;
	MenuItem menuFilter;
    DrawerLayout drawerLayout;
    ListView listviewFilters;
    boolean isFilterApplied;
	/**
	 * Comma-separated restaurant ids now applied, e.g. "3,7"; null means none. Passed to the list
	 * fragment as its argument and compared on each drawer close.
	 */
	String selectedRestIDs=null;
	boolean isFromRestaurantSelection;
	Set<Integer> setRestaurantIds = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voucher);
        initview();
    }

    private void initview() {
        setUpToolbar();
        setCustomTitleWithoutRestName("Buy Voucher Online");

		// Falls back to the field's own initial value, false, when the extra is absent.
		isFromRestaurantSelection = getIntent().getBooleanExtra("isFromRestaurantSelection", isFromRestaurantSelection);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

		// The drawer is usable only in the master app when coming from restaurant selection; in
		// every other case it is locked closed below.
		if(AndroidAppUtil.isMasterApp() && isFromRestaurantSelection){
			drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
				@Override
				public void onDrawerSlide(View drawerView, float slideOffset) {}
				@Override
				public void onDrawerOpened(View drawerView) {

					setCustomTitleWithoutRestName("Select Restaurant");
					invalidateOptionsMenu();
				}
				@Override
				public void onDrawerClosed(View drawerView) {

					setCustomTitleWithoutRestName(getResources().getString(R.string.lblTitleVoucher));

					long[] checkedRestIds = listviewFilters.getCheckedItemIds();

					// Joins the checked ids with commas and stays null when nothing is checked,
					// e.g. checked ids 3 and 7 give "3,7".
					StringBuilder sbIds = null;
					for (int i = 0; i < checkedRestIds.length; i++) {
						if(sbIds == null)
							sbIds = new StringBuilder(""+checkedRestIds[i]);
						else{
							sbIds.append(",");
							sbIds.append(""+checkedRestIds[i]);
						}

					}

					isFilterApplied = checkedRestIds.length > 0 ? true :false;


					// Acts only if the selection changed: null to some, some to null, or a
					// different string. Whenever the third test runs, the first two being false
					// mean sbIds is non-null.
					if ((selectedRestIDs == null && sbIds != null) || (sbIds == null && selectedRestIDs != null) || (selectedRestIDs != null &&!selectedRestIDs.equals(sbIds.toString()))) {
						selectedRestIDs = (sbIds != null) ? sbIds.toString() : null;
						// With nothing checked, the list is still narrowed to the cached selected
						// restaurant if its id is above zero.
						if (RestoAppCache.getAppState(getApplicationContext()).getSelectedRestoId() > 0 && selectedRestIDs == null) {
							selectedRestIDs = "" + RestoAppCache.getAppState(getApplicationContext()).getSelectedRestoId();
						}

						if (voucherListFragment != null)
							voucherListFragment.onSelectedRestChanged(selectedRestIDs);
					}

					// Rebuilds the menu so the filter icon matches isFilterApplied.
					invalidateOptionsMenu();
				}

				@Override
				public void onDrawerStateChanged(int newState) {}
			});

		} else {
			// Without the drawer, the list is filtered to the cached restaurant id.
			selectedRestIDs = "" + RestoAppCache.getAppState(this).getSelectedRestoId();
			drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		}

		loadVoucherListFragment();

		// One entry left means only the list remains: re-fetch it by tag, show the filter item
		// again and restore the title.
		getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
			@Override
			public void onBackStackChanged() {
				int backStackEntry = getSupportFragmentManager().getBackStackEntryCount();
				if(backStackEntry ==1) {
					Fragment tempfrag = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_VoucherList);
					voucherListFragment = (tempfrag instanceof VoucherListFragment)?(VoucherListFragment)tempfrag:null;
					setVisiblity4FilterDrawer(true);
					setCustomTitleWithoutRestName(getString(R.string.lblTitleVoucher));

				}
			}
		});
    }

    private void loadVoucherListFragment(){
		// This local shadows the field; the field is set only after the transaction is committed.
		VoucherListFragment voucherListFragment = new VoucherListFragment();
		Bundle bundle = new Bundle();
		bundle.putString("selectedRestIDs", selectedRestIDs);
		voucherListFragment.setArguments(bundle);

		// Added rather than replaced and recorded under its tag, so it is the bottom entry that
		// handleBackstack pops back to.
		getSupportFragmentManager().beginTransaction()
						.add(R.id.fragmentContainer, voucherListFragment, FRAGMENT_TAG_VoucherList)
						.addToBackStack(FRAGMENT_TAG_VoucherList)
						.commit();

		this.voucherListFragment = voucherListFragment;
	}

	/**
	 * Fills the drawer list with voucher-supporting restaurant names for the given ids.
	 * listviewFilters is assigned only here, and both the drawer close handler and the filter menu
	 * item read it, so this must run before they are used.
	 */
	public void getRestaurantName(Set<Integer> restaurantIds){
		String strIds = TextUtils.join(",", restaurantIds);

		RestaurantDeploymentService service = new RestaurantDeploymentService(this);
		ArrayList<RestaurantDeploymentData> restNameList = service.getVoucherSupportedRestNames(strIds);

		listviewFilters=(ListView)findViewById(R.id.listviewFilters);
		listviewFilters.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		RestList4BuyGCAdapter adapter = new RestList4BuyGCAdapter(this, restNameList);
		listviewFilters.setAdapter(adapter);

	}

	private void loadBuyVoucherFragment(VoucherData voucherData) {

		// The filter item is hidden on each screen after the list; the back stack listener shows
		// it again.
		setVisiblity4FilterDrawer(false);
		setCustomTitleWithoutRestName(getString(R.string.lblTitleVoucher));

		BuyVoucherFragment buyVoucherFragment = new BuyVoucherFragment();
		Bundle bundle = new Bundle();
		bundle.putParcelable("voucherData", voucherData);
		buyVoucherFragment.setArguments(bundle);

		// Replaces the list in the container; the list stays on the back stack and returns when
		// this entry is popped.
		getSupportFragmentManager().beginTransaction()
						.replace(R.id.fragmentContainer, buyVoucherFragment)
						.addToBackStack(null)
						.commit();
	}

	private void loadVoucherPaymentFragment(Bundle bundle) {

		setVisiblity4FilterDrawer(false);
		setCustomTitleWithoutRestName(getString(R.string.lblPayment));

		PaymentFragmentNew paymentFragmentNew = new PaymentFragmentNew();
		paymentFragmentNew.setArguments(bundle);
		// Tagged so the home button can tell when the payment page is showing.
		getSupportFragmentManager().beginTransaction()
						.replace(R.id.fragmentContainer, paymentFragmentNew, FRAGMENT_TAG_VoucherPayment)
						.addToBackStack(FRAGMENT_TAG_BuyVoucher)
						.commit();
	}

	private void loadPaymentDoneFragment(Bundle bundle) {

		setVisiblity4FilterDrawer(false);
		setCustomTitleWithoutRestName(getString(R.string.lblPaymentDone));

		VoucherPaymentDoneFragment paymentDoneFragment = new VoucherPaymentDoneFragment();
		paymentDoneFragment.setArguments(bundle);
		getSupportFragmentManager().beginTransaction()
						.replace(R.id.fragmentContainer, paymentDoneFragment)
						.addToBackStack(FRAGMENT_TAG_BuyVoucher)
						.commit();
	}

	/**
	 * menuFilter is set only in drawer mode, so elsewhere this does nothing.
	 */
	private void setVisiblity4FilterDrawer(boolean visible){
		if(this.menuFilter != null)
			menuFilter.setVisible(visible);
	}

	@Override
	public boolean	onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.application_menu, menu);
		MenuItem menuItem = menu.findItem(R.id.action_home);
		menuItem.setVisible(false);


		// Only in drawer mode is the filter item kept, its icon showing whether any restaurant is
		// checked.
		if(AndroidAppUtil.isMasterApp() && isFromRestaurantSelection){
			this.menuFilter = menu.findItem(R.id.action_filter);

			if(isFilterApplied)
				menuFilter.setIcon(R.drawable.fill_filter);
			else
				menuFilter.setIcon(R.drawable.newfilter);

			menuFilter.setVisible(true);
		}
		return true;
	}




	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Outside restaurant-selection mode the filter item is hidden whatever onCreateOptionsMenu
		// did.
		if(!isFromRestaurantSelection){
			MenuItem item = menu.findItem(R.id.action_filter);
			item.setVisible(false);
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		if(item.getItemId()==R.id.action_filter){
			if(drawerLayout.isDrawerOpen(listviewFilters))
				drawerLayout.closeDrawer(listviewFilters);
			else
				drawerLayout.openDrawer(listviewFilters);
			return true;
		}else if(item.getItemId()==android.R.id.home){
			// An open drawer is closed first without touching the fragment stack.
			if(listviewFilters !=null && drawerLayout.isDrawerOpen(listviewFilters)) {
				drawerLayout.closeDrawer(listviewFilters);
				return true;
			}

			Fragment tempfrag = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_VoucherPayment);
			if(tempfrag != null && tempfrag.isVisible()){	// Ask before leaving the payment page
				// 1 marks the pending dialog as the leave-payment confirmation that
				// onDialogButtonClicked checks.
				currentDialogAction = 1;
				new CommonAlertDialog(this).showDialog(this, getString(R.string.lblMsgCancelPayment), getString(R.string.lblYesNo_Yes), getString(R.string.lblYesNo_NO));
				return true;
			}

			if(!handleBackstack()){
				this.finish();
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Returns true while a fragment screen remains and false when the caller should finish. With
	 * four entries (list, buy, payment, payment done) it pops back to the list entry, keeping it
	 * since the flag is 0; otherwise it pops one entry and reports whether more than one is
	 * counted.
	 */
	private boolean handleBackstack(){
		FragmentManager supportFragmentManager = getSupportFragmentManager();
		int backStackEntryCount = supportFragmentManager.getBackStackEntryCount();
		if(backStackEntryCount == 4){
			supportFragmentManager.popBackStack(FRAGMENT_TAG_VoucherList, 0);
			return true;
		}else{
			supportFragmentManager.popBackStack();
			backStackEntryCount = supportFragmentManager.getBackStackEntryCount();
			if (backStackEntryCount > 1)
				return true;
		}
		return false;
	}


	@Override
	public void onBuyButtonClicked(VoucherData voucherData) {
		loadBuyVoucherFragment(voucherData);
	}

	@Override
	public void OnProceedToPayClickListner(Bundle bundle) {
		loadVoucherPaymentFragment(bundle);
	}

	@Override
	public void onPaymentDone(Bundle bundle) {
		loadPaymentDoneFragment(bundle);
	}



	/**
	 * Listener callbacks this screen does not use; they do nothing.
	 */
	@Override
	public void onDateTimeSelected(long selectedDateTimeInMillis) {

	}

	@Override
	public void onItemSelected(int optionId, int selectedPos, int prevSelectedPos) {

	}

	@Override
	public void onDeliveryOptionSelected(DelAddressData addressData) {

	}

	@Override
	public void onFilterApplied(ArrayList<VoucherData> listVoucherData) {

	}

	@Override
	public void onPaymentCompleted(boolean isPaymentSucced, String tempOrderCode) {

	}

	@Override
	public void onPaymentTokenCreated(String tokenId, String tokenType) {

	}

	/**
	 * The system back key closes the whole flow at once, unlike the home button, which steps back
	 * through the fragments.
	 */
	@Override
	public void onBackPressed() {
		VoucherActivity.this.finish();
	}

	/******************	Call Back of continue button is clicked	********************************/
	@Override
	public void onClickOfContinue(Action action) {

	}

	@Override
	public void onDialogButtonClicked(boolean isPositiveButtonClicked) {
		// Only a Yes on the leave-payment dialog moves back; the flag is cleared first so a later
		// dialog is not taken for it.
		if(isPositiveButtonClicked && currentDialogAction == 1){
			currentDialogAction = 0;
			if(!handleBackstack()){
				this.finish();
			}
		}
	}
}
