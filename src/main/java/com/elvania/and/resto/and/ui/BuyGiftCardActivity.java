/*
 * Runs the gift card purchase as a stack of fragments in one container: list, buy form, payment,
 * then acknowledgement. Each step is added to the back stack under its own tag. Fragment callbacks
 * move the flow forward: onBuyButtonClicked, onProceed4Payment and onPaymentDone. In the master
 * app, when opened from restaurant selection, a side drawer of restaurants filters the list.
 * Closing the drawer builds a comma-separated id string and passes it to the list fragment only if
 * it changed. Back and home both go through handleBackstack, but when the payment screen is
 * visible a confirm dialog comes first.
 */
package com.elvania.and.resto.and.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.service.RestaurantDeploymentService;
import com.elvania.and.resto.vo.DelAddressData;
import com.elvania.and.resto.vo.GCData;
import com.elvania.and.resto.vo.RestaurantDeploymentData;
import com.imenu4u.us.sd.vatanpurevegind.R;

import java.util.ArrayList;

public class BuyGiftCardActivity extends CommonActionBarActivity  implements RestoCustomListener, CommonGCPaymentFragment.GiftcardPaymentListener,  GiftCardListRecyclerAdapter.OnBuyButtonClickListener, BuyGiftCardFragment.onProceed4Payment, PaymentFragmentNew.onPaymentDone, OnClickOfContinueListener {

	DrawerLayout drawerLayout;
	ListView listviewFilters;
	MenuItem menuFilter;
	boolean isFilterApplied;
	/**
	 * A comma-separated list of restaurant ids such as "3,7", or null when none are chosen. It is
	 * passed to the list fragment as its "selectedRestIDs" argument.
	 */
	String selectedRestIDs  = null;
	/**
	 * Reset by the back stack listener whenever the stack returns to one entry. While it is null,
	 * filter changes are not forwarded.
	 */
	GiftCardListFragment gcListFragment = null;
	boolean isFromRestaurantSelection;
	/**
	 * Stored in currentDialogAction so onDialogButtonClicked can tell that the dialog came from
	 * back navigation.
	 */
	protected static final int DIALOG_ACTION_BackKeyPressed = 1;
	public static final String FRAGMENT_TAG_GiftCardList = "GCLIST";
	public static final String FRAGMENT_TAG_BuyGC = "BUYGC";
	public static final String FRAGMENT_TAG_GCPayment = "GCPAY";
	public static final String FRAGMENT_TAG_GCPaySuccess = "GCPAYSUCCESS";
	@Override
	public void onBackPressed() {
		// Leaving the payment screen needs confirmation. Any other screen goes straight to
		// handleBackstack, and the default back runs only when that returns false.
		Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_GCPayment);
		if(fragment != null && fragment.isVisible()){
			currentDialogAction = DIALOG_ACTION_BackKeyPressed;
			CommonAlertDialog commonAlertDialog = new CommonAlertDialog(this);
			commonAlertDialog.showDialog(this, getString(R.string.lblMsgCancelPayment), getString(R.string.lblYesNo_Yes), getString(R.string.lblYesNo_NO));
		}else if(!handleBackstack()){
			super.onBackPressed();
		}
	}

	@Override
	public void onDialogButtonClicked(boolean isYesButton) {
		// Only Yes acts. The title is reset because the user is leaving the payment screen, and
		// the back step then runs as in onBackPressed.
		if(isYesButton){
			if(currentDialogAction == DIALOG_ACTION_BackKeyPressed) {
				setCustomTitleWithoutRestName(getString(R.string.lblTitleBuyGiftcard));
				if(!handleBackstack()){
					super.onBackPressed();
				}
			} 
			currentDialogAction = 0;
		}
	}
	

	@Override
	public void onItemSelected(int position, int subItemPos, int subItemId) { }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buygiftcard);
		setUpToolbar();	
		setCustomTitleWithoutRestName(getString(R.string.lblTitleBuyGiftcard));
		
		// The default is the field's current value, which is false on a new instance.
		isFromRestaurantSelection = getIntent().getBooleanExtra("isFromRestaurantSelection", isFromRestaurantSelection);
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		// The drawer is used only in this mode. Otherwise it is locked closed and the filter is
		// fixed to the cached selected restaurant.
		if(AndroidAppUtil.isMasterApp() && isFromRestaurantSelection) {
			
			drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
				public void onDrawerSlide(View drawerView, float slideOffset) { }
				// Invalidating the menu makes onCreateOptionsMenu run again, so the filter icon
				// reflects isFilterApplied.
				public void onDrawerOpened(View drawerView) {
					BuyGiftCardActivity.this.setCustomTitleWithoutRestName("Select Restaurant");
					BuyGiftCardActivity.this.invalidateOptionsMenu(); 
				}
				public void onDrawerClosed(View drawerView) {
					BuyGiftCardActivity.this.setCustomTitleWithoutRestName(getResources().getString(R.string.lblTitleBuyGiftcard));
					// Builds the id string from the checked rows. For example, checked ids 0 and 5
					// give "0,5", and no checked rows leave sb null.
					long[] selectedIds = listviewFilters.getCheckedItemIds();
					String  oldSelIds = selectedRestIDs;
					StringBuilder sb = null;
					for(long id : selectedIds) {
						if(sb == null) {
							sb = new StringBuilder(String.valueOf(id));
						} else {
							sb.append(",").append(String.valueOf(id));
						}
					}
					isFilterApplied = selectedIds.length > 0;

					// Counts as a change when exactly one side is null, or when both are set and
					// the strings differ. The second clause catches a null sb first, so
					// sb.toString() is never reached on null.
					if((oldSelIds == null && sb != null) || (sb == null && oldSelIds != null)
							|| (oldSelIds != null && !oldSelIds.equals(sb.toString())) ) {
						selectedRestIDs= (sb != null) ? sb.toString() : null;
						// If all rows are unchecked while a restaurant is selected (id 12, for
						// example), the filter falls back to "12" instead of null.
						if(RestoAppCache.getAppState(getApplicationContext()).getSelectedRestoId() > 0 && selectedRestIDs == null){
							selectedRestIDs = RestoAppCache.getAppState(getApplicationContext()).getSelectedRestoId()+"";
						}
						if(gcListFragment != null) {
							gcListFragment.onSelectedRestChanged(selectedRestIDs);
						} 
					}
					BuyGiftCardActivity.this.invalidateOptionsMenu(); 
				}
				public void onDrawerStateChanged(int newState) { }
			});
			listviewFilters = (ListView) findViewById(R.id.listviewFilters);
			listviewFilters.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			
			RestaurantDeploymentService restDeploymentService = new RestaurantDeploymentService(this);
			ArrayList<RestaurantDeploymentData> gcEnabledRestList = restDeploymentService.getCreditSupportedRestNames();
			// Row 0 is an extra entry with restaurant id 0 and the business tag "SampleMenu",
			// placed ahead of the credit-supported restaurants.
			RestaurantDeploymentData dData = new RestaurantDeploymentData();
			dData.setRestaurantId(0);
			dData.setBusinessTag("SampleMenu");
			gcEnabledRestList.add(0 , dData);
			RestList4BuyGCAdapter adapter = new RestList4BuyGCAdapter(this, gcEnabledRestList);
			listviewFilters.setAdapter(adapter);
		} else {
			// Without the drawer, the list is filtered to the selected restaurant's id only.
			selectedRestIDs = RestoAppCache.getAppState(this).getSelectedRestoId()+"";
			drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);		
		}
		
		loadGCListFragment();
		getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener(){
			public void onBackStackChanged() {
				// One entry means only the list is left on the stack. The fragment is looked up
				// again by tag, and the filter menu and title are restored.
				int entryCount = getSupportFragmentManager().getBackStackEntryCount();
    	        if(entryCount == 1){
    	        	Fragment f = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_GiftCardList);
					gcListFragment = (f instanceof GiftCardListFragment) ? ((GiftCardListFragment)f) : null;
    	        	setVisiblity4FilterDrawer(true);
    	        	setCustomTitleWithoutRestName(getString(R.string.lblTitleBuyGiftcard));
    	        } 
			}
		});
	}
    /**
     * The local variable shadows the field. The field is assigned at the end, so it holds the
     * instance that was just added.
     */
    private void loadGCListFragment() {
    	GiftCardListFragment gcListFragment = new GiftCardListFragment();
    	Bundle args = new Bundle();
    	args.putString("selectedRestIDs", selectedRestIDs);
    	gcListFragment.setArguments(args);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// The list is added under FRAGMENT_TAG_GiftCardList as the first back stack entry. That
		// lets handleBackstack pop back to it by name.
		ft.add(R.id.fragmentContainer, gcListFragment, FRAGMENT_TAG_GiftCardList).addToBackStack(FRAGMENT_TAG_GiftCardList).commit();
		this.gcListFragment = gcListFragment;
	}  
   

	@Override
	public void onBuyButtonClicked(GCData gcData) {
		loadBuyGiftCardFragment(gcData);
	}  
	private void loadBuyGiftCardFragment(GCData gcData) {
		
		setVisiblity4FilterDrawer(false);
		setCustomTitleWithoutRestName(getString(R.string.lblTitleBuyGiftcard));
		BuyGiftCardFragment buyGCFragment = new BuyGiftCardFragment();
    	Bundle args = new Bundle();
    	args.putParcelable("gcData", gcData );
    	buyGCFragment.setArguments(args);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// Each later step replaces the container and pushes its own named entry, so the stack
		// depth shows which screen is showing.
		ft.replace(R.id.fragmentContainer, buyGCFragment).addToBackStack(FRAGMENT_TAG_BuyGC).commit();
	}

	@Override
	public void onProceed4Payment(Bundle giftcardData) {
		loadCheckoutGiftCardFragment(giftcardData);
	} 

	private void loadCheckoutGiftCardFragment(Bundle giftcardData) {
		
		setVisiblity4FilterDrawer(false);
		setCustomTitleWithoutRestName(getString(R.string.lblPayment));
		PaymentFragmentNew fragment = new PaymentFragmentNew();
		fragment.setArguments(giftcardData);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// onBackPressed and the home handler find the payment screen through this tag.
		ft.replace(R.id.fragmentContainer, fragment).addToBackStack(FRAGMENT_TAG_GCPayment).commit();
	} 

	@Override
	public void onPaymentDone(Bundle giftcardData) {
		loadGCBuyAcknowledgementFragment(giftcardData);
	} 
	private void loadGCBuyAcknowledgementFragment(Bundle giftcardData) {
		
		setVisiblity4FilterDrawer(false);
		setCustomTitleWithoutRestName("Payment Done");
		GiftCardBuyAckFragment buyGCOrderDoneFragment = new GiftCardBuyAckFragment();
		buyGCOrderDoneFragment.setArguments(giftcardData);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.fragmentContainer, buyGCOrderDoneFragment).addToBackStack(FRAGMENT_TAG_GCPaySuccess).commit();
	}
	/**
	 * menuFilter stays null until onCreateOptionsMenu has run in drawer mode, so the call does
	 * nothing before that.
	 */
	private void setVisiblity4FilterDrawer(boolean isVisible) {
		if(menuFilter != null) {
			menuFilter.setVisible(isVisible);
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Outside restaurant selection, the filter item is always hidden, whatever
		// onCreateOptionsMenu set.
		if(!isFromRestaurantSelection) {
			MenuItem menuItem = menu.findItem(R.id.action_filter);
			menuItem.setVisible(false);
		}
	    return super.onPrepareOptionsMenu(menu);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater factory = getMenuInflater();
		factory.inflate(R.menu.application_menu, menu);
		menu.findItem(R.id.action_home).setVisible(false);
		// menuFilter is set only in drawer mode. The icon shows whether any restaurant is checked.
		if(AndroidAppUtil.isMasterApp() && isFromRestaurantSelection) {
			menuFilter = menu.findItem(R.id.action_filter);
			if(isFilterApplied) {
				menuFilter.setIcon(R.drawable.fill_filter);
			} else {
				menuFilter.setIcon(R.drawable.newfilter);
			}
			menuFilter.setVisible(true);
		}
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if (item.getItemId() == R.id.action_filter) {
			// listviewFilters is set only in drawer mode. The filter item is visible only in that
			// mode, since onPrepareOptionsMenu hides it otherwise.
			if (!drawerLayout.isDrawerOpen(listviewFilters)) {
				drawerLayout.openDrawer(listviewFilters);
			} else {
				drawerLayout.closeDrawer(listviewFilters);
			}
			return true;
		} else if (item.getItemId() == android.R.id.home) {
			// Home first closes an open drawer. Otherwise it acts like back, but finishes the
			// activity when handleBackstack returns false.
			if (listviewFilters == null || !drawerLayout.isDrawerOpen(listviewFilters)) {
				
				Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_GCPayment);
				if(fragment != null && fragment.isVisible()){
					currentDialogAction = DIALOG_ACTION_BackKeyPressed;
					CommonAlertDialog commonAlertDialog = new CommonAlertDialog(this);
					commonAlertDialog.showDialog(this, getString(R.string.lblMsgCancelPayment), getString(R.string.lblYesNo_Yes), getString(R.string.lblYesNo_NO));
				}else if(!handleBackstack()){
					finish();
				}
			} else {
				drawerLayout.closeDrawer(listviewFilters);
			}    
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	private boolean handleBackstack(){
		
		boolean handled = false;
		FragmentManager fragmentManager = getSupportFragmentManager();
		int fragCount = fragmentManager.getBackStackEntryCount();
		
		// Four entries mean the acknowledgement screen (list, buy, payment, acknowledgement), so
		// back returns straight to the list and skips the payment screen.
		if(fragCount == 4){
			// pops back to the gift card list, keeping the list itself
			fragmentManager.popBackStack(FRAGMENT_TAG_GiftCardList, 0);
			handled = true;
		}else{
			// popBackStack is asynchronous, so the count read next is still the count before the
			// pop. With 2 or 3 entries handled is true, and with 1 it is false.
			fragmentManager.popBackStack();
			handled = fragmentManager.getBackStackEntryCount() > 1;
		}
		
		return handled;
	} 

	@Override
	public void onPaymentCancelled() {
		setCustomTitleWithoutRestName(getString(R.string.lblTitleBuyGiftcard));
		// Pops the payment entry, which returns to the buy form.
		getSupportFragmentManager().popBackStack();
	}

	/**
	 * These callbacks are required by the implemented interfaces and do nothing in this flow.
	 */
	@Override
	public void onPaymentCompleted(boolean isError, String errorMsg) { }
	@Override
	public void onPaymentTokenCreated(String tokenNo, String paymentFlag) { }

	@Override
	public void onDateTimeSelected(long timeInMillis) { }

	@Override
	public void onDeliveryOptionSelected(DelAddressData diffAddressData) { }

	@Override
	public void onPaymentDone(boolean success, float totalBillAmount, String authorizationCode, Bundle resultData) { }
	@Override
	public void onClickOfContinue(Action action) { }
}
