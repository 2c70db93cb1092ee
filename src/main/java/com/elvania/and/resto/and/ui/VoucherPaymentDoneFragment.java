/*
 * Shows the receipt after a voucher purchase, filling its text views from the fragment arguments:
 * restaurant name, buyer email, voucher numbers, payment transaction id, amount and redeem link.
 * Two buttons copy the voucher numbers and the redeem link to the clipboard. All of the views are
 * filled in onActivityCreated, after onCreateView has inflated the layout.
 */
package com.elvania.and.resto.and.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.vo.DelAddressData;
import com.elvania.common.util.AppUtil;
import com.imenu4u.us.sd.vatanpurevegind.R;

public class VoucherPaymentDoneFragment extends Fragment implements RestoCustomListener{

	View rootView;
	VoucherData voucherData;
	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_voucherpaymentdone, container, false);
		rootView.setOnTouchListener(hideKBTouchListener);
		
		return rootView;
	}
	
	/**
	 * Touches that reach the root view hide the keyboard and still pass through, since false is
	 * returned.
	 */
	View.OnTouchListener hideKBTouchListener = new View.OnTouchListener() {
	    @Override
	    public boolean onTouch(View v, MotionEvent event) {
	    	AndroidAppUtil.hideKeyboard(getActivity());
	        return false;
	    }
	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Stored in a field but not read anywhere else in this class.
		voucherData 			= getArguments().getParcelable("voucherData");
		
		final String restName	= getArguments().getString("restName");
		String buyerEmail		= getArguments().getString("buyerEmail");
		// String.valueOf turns a missing id into the text "null" rather than leaving the view
		// blank.
		String paymentTransid 	= String.valueOf(getArguments().getString("paymentTransactionId"));
		
		final String voucherNos = getArguments().getString("voucherNos");
		final String redeemLink	= getArguments().getString("redeemLink");
		// Bundle.getFloat returns 0 when the key is absent or holds another type, so the amount
		// then shows as zero.
		Float totalAmt			= getArguments().getFloat("totalAmt");
		
		((TextView)rootView.findViewById(R.id.txtViewHeading2)).setText(restName + " Voucher purchased successfully.");
		
		((TextView)rootView.findViewById(R.id.txtViewHeader4Email)).setText("Voucher Sent to "+buyerEmail);
		((TextView)rootView.findViewById(R.id.tvVoucherNumber)).setText(voucherNos);
		((TextView)rootView.findViewById(R.id.tvPaymentTrsnsactionId)).setText(paymentTransid);
		((TextView)rootView.findViewById(R.id.tvVoucherAmount)).setText(AppUtil.formatWithCurrency(totalAmt,RestoAppCache.getAppState(getActivity()).getCurrency()));
		
		TextView tv 			= ((TextView)rootView.findViewById(R.id.tvVoucherLink));
		tv.setText(redeemLink);
		// Selection is what starts marquee scrolling on a TextView whose layout sets marquee
		// ellipsizing, so a long link can scroll.
		tv.setSelected(true);
		
		// The final locals captured here are read when the button is clicked, so each copy uses
		// the values from the arguments.
		rootView.findViewById(R.id.btnCopyVoucherNo).setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				AndroidAppUtil.copyStringToClipBoard(getActivity(), voucherNos);
				Toast.makeText(getActivity(),"Voucher No copied successfully.", Toast.LENGTH_SHORT).show();
			}
		});
		
		rootView.findViewById(R.id.btnCopyVoucherLink).setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				AndroidAppUtil.copyStringToClipBoard(getActivity(), redeemLink);
				Toast.makeText(getActivity(),"Voucher Link copied successfully.", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * This and the following empty overrides only satisfy RestoCustomListener; the receipt screen
	 * reacts to none of those events.
	 */
	@Override
	public void onItemSelected(int moduleCode, int selectedItemId, int resId) {
		
	}

	@Override
	public void onPaymentCompleted(boolean success, String transId) {
		
	}

	@Override
	public void onDateTimeSelected(long timeInMilies) {
		
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu){
		menu.findItem(R.id.action_home).setVisible(false);
		menu.findItem(R.id.action_review_order).setVisible(false);
		menu.findItem(R.id.action_filter).setVisible(false);
	}

	@Override
	public void onDialogButtonClicked(boolean isPositive) {
		
	}

	@Override
	public void onDeliveryOptionSelected(DelAddressData selectedAddress) {
		
	}

	@Override
	public void onPaymentTokenCreated(String tokenId, String errMsg) {
		
	}
}
