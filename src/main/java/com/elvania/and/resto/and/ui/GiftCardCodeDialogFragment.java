/*
 * Dialog that collects a gift card code, typed or scanned, and passes it to the host activity
 * through GiftcardCodeReceiver. The scan is started from the fragment with request code 556, so
 * its result comes back to this fragment's onActivityResult and fills the field. Proceed shows an
 * inline error for blank input; otherwise it dismisses, strips spaces and calls the callback.
 * Cancel dismisses and hides the keyboard. Back and outside touches are disabled, so these buttons
 * are the only way to close it.
 */
package com.elvania.and.resto.and.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.resto.vo.DelAddressData;
import com.imenu4u.us.sd.vatanpurevegind.R;

public class GiftCardCodeDialogFragment extends DialogFragment implements RestoCustomListener  {	
	/**
	 * Set in onAttach. If the host does not implement the interface, the cast exception is
	 * swallowed and this stays null.
	 */
	GiftcardCodeReceiver callback;
	EditText editTxtGCCode;
	View parentView;	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The field lookup runs at the end of this method, before the view is returned, so it is
		// already set when any click listener can fire.
		parentView = inflater.inflate(R.layout.popup_gccode, null);
		
		parentView.findViewById(R.id.btnScanQRCode).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
		    	Intent cameraIntent = new Intent(getActivity(), QRCodeScannerActivity.class);    	
		    	cameraIntent.setAction("getcode");
		    	startActivityForResult(cameraIntent, 556);
			}
		});
		
		parentView.findViewById(R.id.btnProceed).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

		    	String gcCode = editTxtGCCode.getText().toString();
		    	if( AndroidAppUtil.isBlank(gcCode)){
		    		TextView txtV = (TextView) parentView.findViewById(R.id.txtViewError);
		    		txtV.setVisibility(View.VISIBLE);
		    		txtV.setText("Please enter your Gift Card Number or Scan Gift Card.");
		    	}else{
		    		// The dialog closes before the callback runs, so the host receives the code
		    		// with the dialog already dismissed.
		    		dismiss();
					gcCode = gcCode.replaceAll(" ", "");
		    		callback.onGiftcardCodeRead(gcCode);
		    	}
			}
		});
		
		parentView.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				AndroidAppUtil.hideKeyboard(getActivity());
			}
		});

		
		editTxtGCCode = (EditText) parentView.findViewById(R.id.editTxtGCCode);
		return parentView;
	}
	

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// Neither an outside touch nor the back key closes the dialog; only the cancel and proceed
		// buttons do.
		dialog.setCanceledOnTouchOutside(false);  
		dialog.setCancelable(false);
		// The title feature must be requested before the dialog's content is set, which is why it
		// is done here as soon as the dialog is created.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		return dialog;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		try{
			callback	= (GiftcardCodeReceiver) activity;
		} catch (Exception e) {}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Data is read only on RESULT_OK, so a cancelled scan leaves the typed text as it was.
		if (requestCode == 556 && Activity.RESULT_OK == resultCode) {
			editTxtGCCode.setText(data.getStringExtra("gcCode"));
		}
	}
	
	/**
	 * Implemented by the hosting activity to receive the code with its spaces removed.
	 */
	public interface GiftcardCodeReceiver{
		public void onGiftcardCodeRead(String gCode);
	}

	@Override
	public void onItemSelected(int selectedPosition, int selectedPosition2, int selectedPosition3) {
		
		
	}

	
	@Override
	public void onDeliveryOptionSelected(DelAddressData delAddress) {
	
		
	}

	
	@Override
	public void onPaymentCompleted(boolean paymentStatus, String paymentResponse) {
	}

	@Override
	public void onDialogButtonClicked(boolean isPositiveButton) {
	}

	@Override
	public void onDateTimeSelected(long dateTime) {
		
	}

	@Override
	public void onPaymentTokenCreated(String paymentToken, String creditAmount) {
	
		
	}
	
	
}
