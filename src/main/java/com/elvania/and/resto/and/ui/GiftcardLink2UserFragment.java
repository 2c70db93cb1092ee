/*
 * Lets a logged-in user attach the gift card named by the "gcCode" argument to their account.
 * onActivityCreated wires the link button. A logged-in user starts LinkGiftcardTask, and anyone
 * else gets a login prompt through CommonAlertDialog, whose answer comes back through
 * onDialogButtonClicked. currentDialogAction records which prompt is open between showing the
 * dialog and handling its answer. The task calls the gift card service and shows the outcome in an
 * inline text view, blue for success and red for failure.
 */
package com.elvania.and.resto.and.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.elvania.and.common.exception.ApplicationException;
import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.common.util.AppCustomizationUtil;
import com.elvania.and.resto.app.tasks.RestoCommonTask;
import com.elvania.and.resto.service.GiftCardService;
import com.elvania.and.resto.service.PersonService;
import com.elvania.and.resto.vo.DelAddressData;
import com.elvania.and.resto.vo.GiftCardRechargeOptionData;
import com.imenu4u.us.sd.vatanpurevegind.R;

public class GiftcardLink2UserFragment extends Fragment implements RestoCustomListener, GiftCardOptionsLisener {
	
	/**
	 * Marks the login prompt in currentDialogAction; 0 means no prompt is pending.
	 */
	private static final int DIALOG_ACTION_userLogin = 1;
	
	View rootView;
	GiftCardOptionsLisener callback;
	int currentDialogAction;
	boolean isFromRestaurantSelection;
	String gcCode;
	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gcCode = getArguments().getString("gcCode");
		// Passed unchanged to navigateToUserLoginActivity when the user goes to log in.
		isFromRestaurantSelection = getArguments().getBoolean("isFromRestaurantSelection");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		AppCustomizationUtil.getAppConfigMapValue(getActivity(), "APP_CUST_THEME_COLOR");
		AppCustomizationUtil.getAppConfigMapValue(getActivity(), "APP_CUST_HEADER_TEXT_COLOR");
		Button btnLinkGC2User = (Button) rootView.findViewById(R.id.btnLinkGC2User);
		btnLinkGC2User.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Only a status of exactly 1 counts as logged in; any other value shows the login
				// prompt instead.
				if (AndroidAppUtil.getUserLogInStatus(getActivity()) == 1) {
					new LinkGiftcardTask(getActivity()).execute();
				} else {
					// Set before the dialog opens so onDialogButtonClicked can tell that the
					// answer belongs to this prompt.
					currentDialogAction = DIALOG_ACTION_userLogin;
					// This fragment is passed as the dialog's listener, so the button answer
					// arrives in onDialogButtonClicked.
					new CommonAlertDialog(GiftcardLink2UserFragment.this).showDialog(getActivity(), 
							getResources().getString(R.string.msgLoginUser), 
							getResources().getString(R.string.lblOk), "Login");
				}
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_gc_link2user, container, false);
		return rootView;
	}

	@Override
	public void onDialogButtonClicked(boolean isPositive) {
		// Navigation to the login screen happens only for a non-positive answer to the login
		// prompt; a positive answer just closes it.
		if (currentDialogAction == DIALOG_ACTION_userLogin && !isPositive) {
			new PersonService(getActivity()).navigateToUserLoginActivity(isFromRestaurantSelection);
		}
		// Reset after any answer so a later dialog is not mistaken for the login prompt.
		currentDialogAction = 0;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// If the activity does not implement GiftCardOptionsLisener, the exception is
			// swallowed and callback stays null.
			callback = (GiftCardOptionsLisener) activity;
		} catch (Exception e) {
		}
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
	public void onRechargeOptionSelected(GiftCardRechargeOptionData selectedRechargeDeal) {
	}

	@Override
	public void onProceed2Payment(GiftCardRechargeOptionData selectedRechargeDeal, String gcCode, float rechargeAmount) {
	}

	@Override
	public void onShowAvailableCredit(float availableCredit) {
	}
	
	/**
	 * result stays false unless linkGiftCard2User_sync returns true, and errorMsg holds the
	 * exception message if the service throws.
	 */
	public class LinkGiftcardTask extends RestoCommonTask {

		String errorMsg = null;
		boolean result = false;

		public LinkGiftcardTask(Activity actContext) {
			super(actContext, true);
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				result = new GiftCardService(appContext).linkGiftCard2User_sync(gcCode);
			} catch (ApplicationException e) {
				this.errorMsg = e.getMessage();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result1) {
			super.onPostExecute(result1);
			
			// The local String shadows the boolean field, so this.result is needed to read the
			// flag. Success gives the fixed success text. Failure shows errorMsg, or the generic
			// message when errorMsg is blank, as when the service returns false without throwing.
			String result = (this.result) ? "Gift card attached to your account successfully" :
				(AndroidAppUtil.isBlank(errorMsg)) ? "Error occurred.Please try again." : errorMsg;
			TextView txtViewError = (TextView) rootView.findViewById(R.id.txtViewError);
			txtViewError.setVisibility(View.VISIBLE);
			txtViewError.setText(result);
			// The colour follows the same flag: blue for success, red for either failure message.
			txtViewError.setTextColor((this.result) ? Color.BLUE : Color.RED);
		}
	} 
}
