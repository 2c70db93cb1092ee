/*
 * Shows the user's credit history in three swipeable tabs: all entries, paid entries and added
 * entries. onCreate builds one CreditListFragment per tab, puts them in a ViewPager linked to a
 * TabLayout, and then starts GetAvailableCreditTask. That task fetches the history off the main
 * thread and sorts the credit list and the debit list newest first. It also merges both into a
 * combined list sorted the same way. onPostExecute then gives each list, along with the available
 * credit, to its fragment. The three fragment fields are state shared by the adapter, which
 * returns and reassigns them, and by the task, which writes data into them.
 */
package com.elvania.and.resto.and.ui;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.Toast;

import com.elvania.and.common.exception.ApplicationException;
import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.resto.app.tasks.RestoCommonTask;
import com.elvania.and.resto.service.CreditService;
import com.elvania.and.resto.vo.CreditData;
import com.elvania.and.resto.vo.DebitData;
import com.elvania.and.resto.vo.DelAddressData;
import com.imenu4u.us.sd.vatanpurevegind.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class NewCreditActivity extends CommonActionBarActivity implements RestoCustomListener {
	
	/**
	 * These fields must point at the fragments the pager really holds before onPostExecute runs,
	 * or the data goes to fragments that are not on screen.
	 */
	CreditListFragment creditListFragment, debitListFragment, combinedFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_credit_layout_new);
        setUpToolbar();
		setCustomTitleWithoutRestName(getResources().getString(R.string.lblYourCredit));
		ActionBar supportActionBar = getSupportActionBar();
		supportActionBar.setDisplayHomeAsUpEnabled(true);
		supportActionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.defAppThemeColor)));
		supportActionBar.setDisplayShowHomeEnabled(true);

		// Page order is fixed: 0 is combined, 1 is debits, 2 is credits. getItem, instantiateItem
		// and getPageTitle all rely on this order.
		combinedFragment = CreditListFragment.getInstance(0);
    	debitListFragment = CreditListFragment.getInstance(1);
    	creditListFragment = CreditListFragment.getInstance(2);
		
		ViewPager viewPager = findViewById(R.id.container);
		// A limit of 3 keeps all three pages alive, so the fragments the fields point to stay attached
		// while onPostExecute fills them.
		viewPager.setOffscreenPageLimit(3);
		viewPager.setAdapter(new CreditTabPagerAdapter(getSupportFragmentManager()));
		TabLayout tabLayout = findViewById(R.id.tabs);
		tabLayout.setupWithViewPager(viewPager);
		// The task starts only after the pager is wired, so the adapter has set the fragment
		// fields before results come back on the main thread.
		new GetAvailableCreditTask(this).execute();
	}

	public class CreditTabPagerAdapter extends FragmentStatePagerAdapter {
		private int NUM_ITEMS = 3;
		public CreditTabPagerAdapter(FragmentManager fragmentManager) {
			super(fragmentManager);
		}

		// Returns total number of pages
		@Override
		public int getCount() {
			return NUM_ITEMS;
		}

		// Returns the fragment to display for that page
		@Override
		public Fragment getItem(int position) {
			// Any position other than 0 or 1 returns the credit fragment, which is correct only
			// because getCount limits positions to 0 through 2.
			if(position==0){
				return combinedFragment;
			}else if(position==1){
				return debitListFragment;
			}else{
				return creditListFragment;
			}
		}

		// Keeps the fields pointing at the fragments the pager actually shows, including restored ones
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The superclass decides whether to reuse a fragment or call getItem. The cast assumes
			// every page is a CreditListFragment.
			CreditListFragment fragment = (CreditListFragment) super.instantiateItem(container, position);
			if(position==0){
				combinedFragment = fragment;
			}else if(position==1){
				debitListFragment = fragment;
			}else{
				creditListFragment = fragment;
			}
			return fragment;
		}

		// Returns the page title for the top indicator
		@Override
		public CharSequence getPageTitle(int position) {
			if(position==0){
				return "All";
			}else if(position==1){
				return "Paid";
			}else{
				return "Added";
			}
		}
	}

    @Override
    protected void onResume() {
        super.onResume();
    }

	@Override
	public void onDateTimeSelected(long selectedDateTime) {
	}

	@Override
	public void onDialogButtonClicked(boolean onCancel) {
	}

	@Override
	public void onPaymentTokenCreated(String token, String qrUrl) {
		
	}

    @Override
    public void onItemSelected(int requestCode, int position, int subPosition) {

    }

    @Override
	public void onDeliveryOptionSelected(DelAddressData deliveryAddress) {
	}

	@Override
	public void onPaymentCompleted(boolean isSuccess, String responseMsg) {
	   
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	public class GetAvailableCreditTask extends RestoCommonTask {

		/**
		 * Set only when the service throws ApplicationException. It is shown as a toast after the
		 * tabs are filled.
		 */
		String errorMsg = null;
		/**
		 * Stays null when the call fails or returns nothing, and onPostExecute then clears all
		 * three tabs.
		 */
		CreditService.AvailalbeCreditResponse creditResponse = null;
		ArrayList<Object> creditList, debitList, combinedList;

		public GetAvailableCreditTask(Activity activity) {
			super(activity, false);
		
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				CreditService creditService = new CreditService(appContext);
				creditResponse = creditService.getAllCreditHistory(null);
				if (creditResponse != null) {
					// The double cast only reinterprets the service's lists and does not copy
					// them, so the sorts below reorder those same list objects.
					creditList = (ArrayList<Object>) (ArrayList) creditResponse.getCreditList();
					debitList = (ArrayList<Object>) (ArrayList) creditResponse.getDebitList();
					combinedList = new ArrayList<Object>();
					if (creditList != null) {
						// Items are added before this list is sorted, so combinedList starts in
						// service order and is sorted separately further down.
						combinedList.addAll(creditList);
						Collections.sort(creditList, new Comparator<Object> () {
							public int compare(Object o1, Object o2) {
								CreditData crd1 = (CreditData) o1;
								CreditData crd2 = (CreditData) o2;
								long d1 = crd1.getCreatedTime(), d2 = crd2.getCreatedTime();
								
						        // The reversed comparison puts the newest entry first. For times
						        // 200 and 100, compare(200, 100) returns -1, so 200 comes before
						        // 100.
						        if (d1 < d2)
						        	return 1;
						        else if (d1 > d2)
						        	return -1;
						       	else
						        	return 0;
							}
						});
					}
					if (debitList != null) {
						combinedList.addAll(debitList);
						Collections.sort(debitList, new Comparator<Object> () {
							public int compare(Object o1, Object o2) {
								DebitData crd1 = (DebitData) o1;
								DebitData crd2 = (DebitData) o2;
								long d1 = crd1.getCreatedTime(), d2 = crd2.getCreatedTime();
								
						        if (d1 < d2)
						        	return 1;
						        else if (d1 > d2)
						        	return -1;
						       	else
						        	return 0;
							}
						});
					}
					Collections.sort(combinedList, new Comparator<Object> () {
						public int compare(Object o1, Object o2) {
							// Any element that is not a CreditData is cast to DebitData, so the
							// combined list must hold only those two types.
							long d1 = -1l, d2 = -1l;
							if (o1 instanceof CreditData) 
								d1 = ((CreditData)o1).getCreatedTime();
							else 
								d1 = ((DebitData)o1).getCreatedTime();
							
							if (o2 instanceof CreditData) 
								d2 = ((CreditData)o2).getCreatedTime();
							else 
								d2 = ((DebitData)o2).getCreatedTime();
							
					        if (d1 < d2)
					        	return 1;
					        else if (d1 > d2)
					        	return -1;
					       	else
					        	return 0;
						}
					});
				}
			} catch (ApplicationException ae) {
				errorMsg = ae.getMessage();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			// Every fragment gets setData even when the fetch fails; in that case it receives a
			// null list and zero credit, so no tab keeps stale rows.
			if (creditResponse != null) {
				combinedFragment.setData(combinedList, creditResponse.getAvailableCredit(), true);
				creditListFragment.setData(creditList, creditResponse.getAvailableCredit(), true);
				debitListFragment.setData(debitList, creditResponse.getAvailableCredit(), true);
			}else{
				combinedFragment.setData(null, 0, true);
				creditListFragment.setData(null, 0, true);
				debitListFragment.setData(null, 0, true);
			}
			
			// The toast comes after setData, so the tabs are already cleared when an error message
			// appears.
			if (!AndroidAppUtil.isBlank(errorMsg))
				Toast.makeText(NewCreditActivity.this, errorMsg,
						Toast.LENGTH_LONG).show();
		}
	}
}
