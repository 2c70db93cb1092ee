/*
 * Fragment where a logged-in user enters a friend's email, mobile number and gift message to gift
 * a meal. After the activity is created, it checks the login status and binds the views. The
 * continue button validates the input, stores it through OrderService and asks the host activity,
 * captured in onAttach as OnClickOfContinueListener, to move to the summary step. For users who
 * are not logged in, the buttons get no click handlers.
 */
package com.elvania.and.resto.and.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.resto.service.OrderService;
import com.elvania.and.resto.vo.DelAddressData;
import com.imenu4u.us.sd.vatanpurevegind.R;

public class GiftAMealFragment extends Fragment implements RestoCustomListener {

	View rootView;
	TextInputLayout textInputLayoutFriendEmail;
	TextInputLayout textInputLayoutFriendMobile;
	TextInputLayout textInputLayoutGiftMsg;
	OnClickOfContinueListener callback;

	boolean isLoggedInUser = false;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.include_gift_a_meal, container, false);

		return rootView;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Login status 1 counts as logged in; any other value leaves the info and continue buttons
		// inactive.
		isLoggedInUser = (AndroidAppUtil.getUserLogInStatus(getActivity()) == 1);
		showGiftMeal();
	}

	/**
	 * Binds the input layouts and, for a logged-in user, the info and continue buttons.
	 */
	private void showGiftMeal() {

		textInputLayoutFriendEmail = (TextInputLayout)rootView.findViewById(R.id.textInputLayoutFriendEmail);
		textInputLayoutFriendMobile = (TextInputLayout) rootView.findViewById(R.id.textInputLayoutFriendMobile);
		textInputLayoutGiftMsg = (TextInputLayout)rootView.findViewById(R.id.textInputLayoutGiftMsg);

		if(isLoggedInUser) {
			rootView.findViewById(R.id.imgViewGiftMealInfo).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// This fragment is passed as the dialog's listener; its onDialogButtonClicked
					// does nothing, so the dialog only informs the user.
					CommonAlertDialog dialogInstance = new CommonAlertDialog(GiftAMealFragment.this, true);
					dialogInstance.showDialog(getActivity(),getResources().getString(R.string.giftMealAlertMsg), 
							getResources().getString(R.string.lblOk), null);
				}
			});

			rootView.findViewById(R.id.btnGiftaMealContinue).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					validateGiftMeal();
				}
			});
		}
	}

	/**
	 * Validates the friend's contact details, saves them and moves on to the summary.
	 * @return true if the input was valid
	 */
	private boolean validateGiftMeal() {

		String email = ((EditText) rootView.findViewById(R.id.editTxtFriendEmail)).getText().toString().trim();
		String mobile = ((EditText) rootView.findViewById(R.id.editTxtFriendMobile)).getText().toString().trim();
		String giftMsg = ((EditText) rootView.findViewById(R.id.editTxtGiftMsg)).getText().toString().trim();

		// At least one contact is required; when both are blank, the error is shown under the
		// mobile field.
		if(AndroidAppUtil.isBlank(mobile) && AndroidAppUtil.isBlank(email)) {
			textInputLayoutFriendMobile.setError("Please enter friend's Emaild Id or Mobile Number.");
			return false;
		}

		// validation message for the mobile number, blank when it is valid
		String mobileError = null;
		// The phone check runs only when a mobile number was entered, so an email-only entry goes
		// straight to the email check.
		if(!AndroidAppUtil.isBlank(mobile)) {

			mobileError = AndroidAppUtil.validatePhoneNumber(mobile);
		}
		if(!AndroidAppUtil.isBlank(mobileError)) {
			textInputLayoutFriendMobile.setError("Please enter correct friend's mobile number.");
			return false;
		}

		// A non-blank email must also be valid, even when a valid mobile number was given;
		// validation stops at the first failing field.
		if(!AndroidAppUtil.isBlank(email) && !AndroidAppUtil.isvalidEmailAddress(email)) {
			textInputLayoutFriendEmail.setError("Please enter valid friend's Email address");
			return false;
		}

		// save gift meal details
		new OrderService(getActivity()).saveGiftMealDetails(email,mobile,giftMsg);

		// move to summary view
		callback.onClickOfContinue(Action.SUMMARY);
		return true;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		try {
			// A host that does not implement OnClickOfContinueListener only logs the cast failure
			// here, leaving callback null.
			callback = (OnClickOfContinueListener) context;
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * The RestoCustomListener callbacks have no work in this fragment and are left empty.
	 */
	@Override
	public void onDialogButtonClicked(boolean isPositive) {

	}

	@Override
	public void onPaymentTokenCreated(String token, String cardBrand) {

	}

	@Override
	public void onPaymentCompleted(boolean isSuccess, String message) {

	}

	@Override
	public void onDeliveryOptionSelected(DelAddressData delAddressData) {

	}

	@Override
	public void onDateTimeSelected(long dateInMillis) {

	}

	@Override
	public void onItemSelected(int groupPosition, int childPosition, int id) {

	}

}
