/*
 * Shows a gift card's transaction history in three swipeable tabs: all entries, debits and
 * credits, each backed by a CreditListFragment. onCreate reads the card code from the arguments
 * and onCreateView inflates the layout. onActivityCreated then builds the three list fragments,
 * wires them into a ViewPager and TabLayout, and starts GetAvailableCreditTask. That task fetches
 * the history, sorts each list newest first, and in onPostExecute pushes the lists and the balance
 * into the fragments held in the outer fields. The pager adapter reads and rewrites those same
 * fields, so the task feeds the fragment instances the pager displays.
 */
package com.elvania.and.resto.and.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.elvania.and.common.exception.ApplicationException;
import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.resto.app.tasks.RestoCommonTask;
import com.elvania.and.resto.service.CreditService;
import com.elvania.and.resto.vo.CreditData;
import com.elvania.and.resto.vo.DebitData;
import com.elvania.and.resto.vo.DelAddressData;
import com.stripe.android.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class GiftcardHistoryFragment extends Fragment implements RestoCustomListener {
	
	View rootView;
	GiftCardOptionsLisener callback;
	CreditListFragment creditListFragment, debitListFragment, combinedFragment;
	String gcCode;
	float availableCredit;
	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gcCode = getArguments().getString("gcCode");
		availableCredit= getArguments().getFloat("availableCredit");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The order here matches the pager positions used by getItem and getPageTitle: combined at
		// 0 ("All"), debits at 1 ("Paid"), credits at 2 ("Added").
		combinedFragment = CreditListFragment.getInstance(0);
		debitListFragment = CreditListFragment.getInstance(1);
		creditListFragment = CreditListFragment.getInstance(2);
		
		ViewPager viewPager = (ViewPager) rootView.findViewById(R.id.container);
		// With only three pages, a limit of 3 covers every other page from any position, so no tab
		// fragment is torn down while swiping and each can still receive data from the task.
		viewPager.setOffscreenPageLimit(3);
		viewPager.setAdapter(new CreditTabPagerAdapter(getChildFragmentManager()));

		TabLayout tabLayout = (TabLayout) rootView.findViewById(com.imenu4u.us.sd.vatanpurevegind.R.id.tabs);
		// setupWithViewPager takes the tab labels from the adapter's getPageTitle.
		tabLayout.setupWithViewPager(viewPager);
		
		// Started only after the three fragments exist, since onPostExecute calls setData on each
		// of them.
		new GetAvailableCreditTask(getActivity()).execute();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(com.imenu4u.us.sd.vatanpurevegind.R.layout.fragment_gc_history, container, false);
		return rootView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// If the activity does not implement GiftCardOptionsLisener, the ClassCastException is
			// swallowed and callback stays null.
			callback = (GiftCardOptionsLisener) activity;
		} catch (Exception e) {
		}
	}

	@Override
	public void onDialogButtonClicked(boolean isPositive) {
	}

	@Override
	public void onItemSelected(int selectedPosX, int selectedPosY, int selectedQty) {
	}

	@Override
	public void onPaymentCompleted(boolean status, String errorMsg) {
	}

	@Override
	public void onPaymentTokenCreated(String selectedCardToken, String selectedCardId) {
	}

	@Override
	public void onDateTimeSelected(long dateTimeInMillis) {
	}

	@Override
	public void onDeliveryOptionSelected(DelAddressData selectedAddress) {
	}
	
	/**
	 * The fields carry the response and the three prepared lists from doInBackground to
	 * onPostExecute.
	 */
	public class GetAvailableCreditTask extends RestoCommonTask {

		String errorMsg = null;
		CreditService.AvailalbeCreditResponse creditResponse = null;
		ArrayList<Object> combinedList, creditList, debitList;

		public GetAvailableCreditTask(Activity actContext) {
			super(actContext, false);
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				// A null response leaves all three lists null, and onPostExecute handles that the
				// same way as a thrown failure.
				creditResponse = new CreditService(appContext).getAllCreditHistory(gcCode);
				if (creditResponse != null) {
					// The double cast through the raw ArrayList reinterprets the response's lists
					// as lists of Object without copying them, so the sorts below reorder the
					// response's own lists; the cast succeeds only if the returned lists are
					// ArrayLists.
					creditList = (ArrayList<Object>) (ArrayList) creditResponse.getCreditList();
					debitList = (ArrayList<Object>) (ArrayList) creditResponse.getDebitList();
					combinedList = new ArrayList<Object>();
					
					if (creditList != null) {
						// Entries are copied into combinedList before creditList is sorted; that
						// order does not matter because combinedList gets its own sort below.
						combinedList.addAll(creditList);
						Collections.sort(creditList, new Comparator<Object>() {
							@Override
							public int compare(Object lhs, Object rhs) {
								// Sorts by creation time, newest first: for times 100 and 200,
								// compare returns 1, so the entry at 200 is placed first; equal
								// times return 0 and keep their relative order because
								// Collections.sort is stable.
								return (((CreditData) lhs).getCreatedTime() < ((CreditData) rhs).getCreatedTime()) ? 1 : (((CreditData) lhs).getCreatedTime() > ((CreditData) rhs).getCreatedTime()) ? -1 : 0;
							}
						});
					}
					
					if (debitList != null) {
						combinedList.addAll(debitList);
						Collections.sort(debitList, new Comparator<Object>() {
							@Override
							public int compare(Object lhs, Object rhs) {
								// Same newest-first rule as the credit comparator, applied to
								// DebitData.
								return (((DebitData) lhs).getCreatedTime() < ((DebitData) rhs).getCreatedTime()) ? 1 : (((DebitData) lhs).getCreatedTime() > ((DebitData) rhs).getCreatedTime()) ? -1 : 0;
							}
						});
					}
					
					Collections.sort(combinedList, new Comparator<Object>() {
						@Override
						public int compare(Object lhs, Object rhs) {
							// Anything that is not CreditData is read as DebitData, so
							// combinedList may only hold those two types. Credits and debits
							// interleave by time: a credit at 300, a debit at 250 and a credit at
							// 100 come out in that order.
							long lhsCreatedTime = (lhs instanceof CreditData) ? ((CreditData) lhs).getCreatedTime() : ((DebitData) lhs).getCreatedTime();
							long rhsCreatedTime = (rhs instanceof CreditData) ? ((CreditData) rhs).getCreatedTime() : ((DebitData) rhs).getCreatedTime();
							return (lhsCreatedTime < rhsCreatedTime) ? 1 : (lhsCreatedTime > rhsCreatedTime) ? -1 : 0;
						}
					});
				}
			} catch (ApplicationException e) {
				// When getAllCreditHistory throws, creditResponse stays null and errorMsg carries
				// the message for the toast in onPostExecute.
				errorMsg = e.getMessage();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// getActivity() is null once the fragment is detached, and then nothing is pushed into
			// the list fragments.
			if (getActivity() != null) {
				if (creditResponse != null) {
					// All three tabs receive the same available-credit figure from the response;
					// only the list differs.
					combinedFragment.setData(combinedList, creditResponse.getAvailableCredit(), false);
					creditListFragment.setData(creditList, creditResponse.getAvailableCredit(), false);
					debitListFragment.setData(debitList, creditResponse.getAvailableCredit(), false);
				} else {
					// Without a response, each tab still gets setData, with a null list and a
					// balance of 0.
					combinedFragment.setData(null, 0, false);
					creditListFragment.setData(null, 0, false);
					debitListFragment.setData(null, 0, false);
				}
			}
			// The toast appears only for a non-blank message and only while the fragment is
			// attached.
			if (!AndroidAppUtil.isBlank(errorMsg) && getActivity() != null) {
				Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_LONG).show();
			}
		}
	}
	
	/**
	 * Serves the three fragments held in the outer fields; it creates no fragments of its own.
	 */
	public class CreditTabPagerAdapter extends FragmentStatePagerAdapter {

		private int NUM_ITEMS = 3;

		public CreditTabPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Position 0 maps to combined and 1 to debit; any other position, which here can only
			// be 2, maps to credit.
			return (position == 0) ? combinedFragment : (position == 1) ? debitListFragment : creditListFragment;
		}

		// Keeps the fields pointing at the fragments the pager actually shows, including restored ones
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The cast assumes every page is a CreditListFragment, which holds for all three
			// fields.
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

		@Override
		public int getCount() {
			return NUM_ITEMS;
		}
		
		@Override
		public CharSequence getPageTitle(int position) {
			// Titles follow the same position mapping as getItem.
			return (position == 0) ? "All" : (position == 1) ? "Paid" : "Added";
		}
	}
}
