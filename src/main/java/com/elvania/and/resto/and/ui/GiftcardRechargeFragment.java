/*
 * Lets the user top up a gift card either by picking a listed recharge deal or by typing a custom
 * amount, then hands the choice to the activity's onProceed2Payment. GetRechargeDealsTask fetches
 * the deals when the activity is created, and GCRechargeDealsListBaseAdapter shows them and
 * reports a tapped deal back through onRechargeOptionSelected. selectedDeal is the state the two
 * paths share: picking a deal sets it and clears the text field, while typing into the field
 * clears it and the list's checked item. Touches on the list or the background hide the soft
 * keyboard.
 */
package com.elvania.and.resto.and.ui;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.elvania.and.common.exception.ApplicationException;
import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.common.util.AppCustomizationUtil;
import com.elvania.and.resto.app.tasks.RestoCommonTask;
import com.elvania.and.resto.service.GiftCardService;
import com.elvania.and.resto.vo.DelAddressData;
import com.elvania.and.resto.vo.GiftCardRechargeOptionData;
import com.elvania.and.resto.vo.OrderData;
import com.elvania.common.util.AppUtil;
import com.imenu4u.us.sd.vatanpurevegind.R;

import java.util.ArrayList;

public class GiftcardRechargeFragment extends Fragment implements RestoCustomListener, GiftCardOptionsLisener {
	
	View rootView;
	OrderData orderData;
	GiftCardOptionsLisener callback;
	EditText editTextRechargeAmt;
	/**
	 * Non-null only while a listed deal is the active choice; the text watcher resets it to null
	 * on any edit.
	 */
	GiftCardRechargeOptionData selectedDeal;
	int currentDialogAction;
	ListView listivewDeals;
	String gcCode;
	/**
	 * Holds the amount computed by the last press of the custom-amount button.
	 */
	float rechargeAmount;
	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gcCode = getArguments().getString("gcCode");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_giftcardoption_recharge, container, false);
		listivewDeals = (ListView) rootView.findViewById(R.id.listViewRechargeDeals);
		// The footer is added here, before GetRechargeDealsTask sets the adapter; ListView before
		// API 19 accepts footers only before setAdapter.
		listivewDeals.addFooterView(((Activity)getActivity()).getLayoutInflater().inflate(R.layout.footer_gcrecharge, null));
		editTextRechargeAmt = (EditText) rootView.findViewById(R.id.editTextRechargeAmt);
		// This is the same watcher instance that onRechargeOptionSelected detaches and reattaches.
		editTextRechargeAmt.addTextChangedListener(textWatcher);
		listivewDeals.setOnTouchListener(hideKeyboardTouchListener);
		rootView.setOnTouchListener(hideKeyboardTouchListener);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		AppCustomizationUtil.getAppConfigMapValue(getActivity(), "APP_CUST_THEME_COLOR");
		AppCustomizationUtil.getAppConfigMapValue(getActivity(), "APP_CUST_HEADER_TEXT_COLOR");

		Button btnAddNote = (Button) rootView.findViewById(R.id.btnRecharge4CustomAmt);
		btnAddNote.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A selected deal wins over the text field: its recharge amount is used, and the
				// typed text is read only when no deal is selected.
				rechargeAmount = (selectedDeal != null) ? selectedDeal.getRechargeAmount() : AppUtil.parseFloat(editTextRechargeAmt.getText().toString());
				// Amounts of zero or less show an inline error and go no further: an amount of -5
				// stops here, while 20 goes on to payment.
				if (rechargeAmount <= 0) {
					TextInputLayout textinputRechargeLayout = (TextInputLayout) rootView.findViewById(R.id.textinputRechargeLayout);
					textinputRechargeLayout.setError("Please enter amount to load your card");
				} else {
					AndroidAppUtil.hideEditTextKeyboard(getActivity(), editTextRechargeAmt);
					// callback is the activity cast in onAttach; for a typed amount the
					// selectedDeal it receives is null.
					callback.onProceed2Payment(selectedDeal, gcCode, rechargeAmount);
				}
			}
		});
		
		// The deals list stays empty until onPostExecute sets its adapter.
		new GetRechargeDealsTask(getActivity()).execute();
	}
	
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// Hides the home and review-order menu items while this screen is shown.
		menu.findItem(R.id.action_home).setVisible(false);
		menu.findItem(R.id.action_review_order).setVisible(false);
	}
	
	@Override
	public void onRechargeOptionSelected(GiftCardRechargeOptionData selectedDeal) {
		// The watcher is detached while the field is cleared, because its onTextChanged would
		// otherwise uncheck the list item for the deal just picked.
		editTextRechargeAmt.removeTextChangedListener(textWatcher);
		editTextRechargeAmt.setText("");
		editTextRechargeAmt.addTextChangedListener(textWatcher);
		// Set after the field is cleared, so the cleared text cannot reset it.
		this.selectedDeal = selectedDeal;
		
		AndroidAppUtil.hideEditTextKeyboard(getActivity(), editTextRechargeAmt);
		// The deal's sale amount is what the card is charged.
		callback.onProceed2Payment(this.selectedDeal, gcCode, selectedDeal.getSaleAmount());
	}
	
	View.OnTouchListener hideKeyboardTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View arg0, MotionEvent arg1) {
			AndroidAppUtil.hideEditTextKeyboard(getActivity(), editTextRechargeAmt);
			// Returning false leaves the touch unconsumed, so the list still scrolls and takes
			// item taps.
			return false;
		}
	};
	
	TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Any edit to the amount switches back to the custom-amount path by unchecking the
			// list and dropping the selected deal.
			listivewDeals.clearChoices();
			selectedDeal = null;
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	@Override
	public void onDialogButtonClicked(boolean isPositive) {
		// This screen has no dialog-specific action; only the pending marker is reset.
		currentDialogAction = 0;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			callback = (GiftCardOptionsLisener) activity;
		} catch (Exception e) {
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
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

	@Override
	public void onProceed2Payment(GiftCardRechargeOptionData selectedRechargeDeal, String gcCode, float rechargeAmount) {
	}

	@Override
	public void onShowAvailableCredit(float availableCredit) {
	}
	
	/**
	 * Fetches the recharge deals for gcCode; list stays null and errorMsg is set if the service
	 * throws.
	 */
	public class GetRechargeDealsTask extends RestoCommonTask {

		String errorMsg = null;
		ArrayList<GiftCardRechargeOptionData> list;

		public GetRechargeDealsTask(Activity actContext) {
			super(actContext, false);
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				list = new GiftCardService(appContext).getGCRechargeDeals_sync(gcCode);
			} catch (ApplicationException e) {
				this.errorMsg = e.getMessage();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Stops when the fragment is detached, since the activity and the views are needed
			// below.
			if (getActivity() == null) {
				return;
			}
			
			rootView.findViewById(R.id.progressBarRechargeDeals).setVisibility(View.GONE);
			
			// The adapter is built even when list is null, and it gets this fragment as the
			// listener for deal taps.
			GCRechargeDealsListBaseAdapter adapter = new GCRechargeDealsListBaseAdapter(list, getActivity(), GiftcardRechargeFragment.this);
			listivewDeals.setAdapter(adapter);
			
			// The "or" divider between the deals and the custom amount shows only when at least
			// one deal exists.
			rootView.findViewById(R.id.txtViewOr).setVisibility((list != null && list.size() > 0) ? View.VISIBLE : View.GONE);
			
			if (!AndroidAppUtil.isBlank(errorMsg)) {
				// The toast shows only for a non-blank errorMsg.
				Toast.makeText(actContext, errorMsg, Toast.LENGTH_LONG).show();
			}
		}
	}
}
