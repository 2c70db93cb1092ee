/*
 * Runs the voucher purchase screen: it reads VoucherData from the fragment arguments, loads the
 * first voucher image from the server, and shows a one-unit price line. Pay checks the buyer name,
 * email and mobile number in that order. When all three pass, it hands a payment Bundle to the
 * host activity through OnProceedToPayClickListner. Cancel pops the back stack. The host is cast
 * to the listener in onAttach, and rootView from onCreateView is used by every later lookup.
 */
package com.elvania.and.resto.and.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.service.MiscService;
import com.elvania.and.resto.vo.DelAddressData;
import com.elvania.common.util.AppUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.imenu4u.us.sd.vatanpurevegind.R;

public class BuyVoucherFragment extends Fragment implements RestoCustomListener {
	
	/**
	 * Read from the "voucherData" argument in onActivityCreated.
	 */
	VoucherData voucherData;
	
	OnProceedToPayClickListner callback;
	View rootView;
	
	/**
	 * Kept as fields because proceed2Checkout sets and clears errors on them.
	 */
	TextInputLayout textInputLayoutEmailId;
	TextInputLayout textInputLayoutMobileNo;
	TextInputLayout textInputLayoutName;
    
	public BuyVoucherFragment() {}

    @Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_buyvoucher, container, false);
		rootView.setOnTouchListener(hideKBTouchListener);
        return rootView;
	}
    
	@SuppressWarnings("deprecation")
	@Override
	public void onActivityCreated(Bundle args) {
		super.onActivityCreated(args);
		
		// Callers must supply a "voucherData" parcelable.
		voucherData = getArguments().getParcelable("voucherData");
		textInputLayoutEmailId = (TextInputLayout)rootView.findViewById(R.id.textInputLayoutEmailId);
		textInputLayoutMobileNo = (TextInputLayout)rootView.findViewById(R.id.textInputLayoutMobileNo);
		textInputLayoutName = (TextInputLayout)rootView.findViewById(R.id.textInputLayoutName);

        ImageView imgVoucher = (ImageView)rootView.findViewById(R.id.imgVoucher);
	    
        // Image URL is the service base URL plus the file servlet path plus the first image name,
        // so at least one image name must be present.
        String fileURL = new MiscService(getActivity()).getBaseUrl() + "FileRendererServlet?fileName=" + voucherData.getListVoucherImgNames().get(0);
 		ImageLoader imageLoader = ImageLoader.getInstance();
 		imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
 		imageLoader.displayImage(fileURL, imgVoucher);
 		
        TextView txtViewPrice = (TextView) rootView.findViewById(R.id.txtViewTotalPrice);
		// Quantity is fixed at 1, so both sides show the sale value, e.g. "1 * X=X" with X
		// formatted with the currency.
		String priceMsg = "1 * " + AppUtil.formatWithCurrency(voucherData.getSaleValue(), RestoAppCache.getAppState(getActivity()).getCurrency()) +
				"=" + AppUtil.formatWithCurrency(voucherData.getSaleValue(), RestoAppCache.getAppState(getActivity()).getCurrency());
		txtViewPrice.setText(priceMsg);

		rootView.findViewById(R.id.btnproceedtopay).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The keyboard is hidden after every attempt, whether it passed or failed; the
				// boolean result is ignored here.
				proceed2Checkout();
				AndroidAppUtil.hideKeyboard(getActivity());
			}
		});

		rootView.findViewById(R.id.btncancle).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().getSupportFragmentManager().popBackStack();
				AndroidAppUtil.hideKeyboard(getActivity());
			}
		});
	}
	
	/**
	 * Stops at the first failing field and returns false, so only one field's error shows at a
	 * time; returns true once the Bundle has been handed on.
	 */
	private boolean proceed2Checkout() {
		EditText editTxtBuyerName = (EditText) rootView.findViewById(R.id.editTxtBuyerName);
		String buyerName = editTxtBuyerName.getText().toString().trim();

		EditText editTxtBuyerEmailId = (EditText) rootView.findViewById(R.id.editTxtBuyerEmailId);
		String buyerEmailId = editTxtBuyerEmailId.getText().toString().trim();

		EditText editTxtBuyerMobileNo = (EditText) rootView.findViewById(R.id.editTxtBuyerMobileNo);
		String buyerMobileNo = editTxtBuyerMobileNo.getText().toString().trim();

		if(AndroidAppUtil.isBlank(buyerName)) {
			textInputLayoutName.setError("Please enter Name");
			textInputLayoutName.requestFocus();
			return false;
		}
		// Each passing field has its error cleared and takes focus before the next field is
		// checked.
		textInputLayoutName.setError("");
		textInputLayoutName.requestFocus();

		// Blank and badly formed emails share one message.
		if(AndroidAppUtil.isBlank(buyerEmailId) || !AndroidAppUtil.isvalidEmailAddress(buyerEmailId)) {
			textInputLayoutEmailId.setError("Please enter Email ID");
			textInputLayoutEmailId.requestFocus();
			return false;
		}
		// An empty string is set here, as for the other fields.
		textInputLayoutEmailId.setError("");
		textInputLayoutEmailId.requestFocus();

		// The mobile number is only checked for being blank, not for format.
		if(AndroidAppUtil.isBlank(buyerMobileNo)) {
			textInputLayoutMobileNo.setError("Please enter Mobile Number");
			textInputLayoutMobileNo.requestFocus();
			return false;
		}
		textInputLayoutMobileNo.setError("");
		textInputLayoutMobileNo.requestFocus();

		Bundle bundle = new Bundle();
		// The total is a single sale value, with the voucher IDs passed as an integer list.
		bundle.putFloat("totalAmt", voucherData.getSaleValue());
		bundle.putString("buyerEmail", buyerEmailId);
		bundle.putString("buyerName", buyerName);
		bundle.putString("buyerMobile", buyerMobileNo);
		bundle.putIntegerArrayList("voucherId", voucherData.getVoucherIds());
		
		// This screen sends payment type 1; the gift card screen sends 2.
		bundle.putInt("paymentType", 1);
		callback.OnProceedToPayClickListner(bundle);

		return true;
	}

	@Override
	public void onItemSelected(int selectedIndex, int selectedGroup, int selectAction) {
		
	}
	
	@Override
	public void onDialogButtonClicked(boolean isPositive) {
		
	}
	
	@Override
	public void onDateTimeSelected(long selectedTimeInMillis) {
		
	}
	
	@Override
	public void onPaymentTokenCreated(String orignalToken, String encToken) {

	}

	@Override
	public void onPaymentCompleted(boolean success, String txnMsg) {

	}
	
	@Override
	public void onDeliveryOptionSelected(DelAddressData selectfDelAddress) {
		
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		menu.findItem(R.id.action_home).setVisible(false);
		menu.findItem(R.id.action_review_order).setVisible(false);
		menu.findItem(R.id.action_filter).setVisible(false);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// If the activity does not implement the listener, the exception is swallowed and
			// callback stays null.
			callback = (OnProceedToPayClickListner) activity;
		} catch (Exception e) {}
	}

	View.OnTouchListener hideKBTouchListener = new View.OnTouchListener() {
	    @Override
	    public boolean onTouch(View view, MotionEvent event) {
	    	AndroidAppUtil.hideKeyboard(getActivity());
	        // Returning false leaves the touch for the view's own handling.
	        return false;
	    }
	};
    
	/**
	 * Implemented by the host activity; its single method shares the interface's name.
	 */
	public interface OnProceedToPayClickListner {
		public void OnProceedToPayClickListner(Bundle bundle);
	}
	
	
}
