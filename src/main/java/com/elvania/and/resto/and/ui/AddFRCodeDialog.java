/*
 * Shows a dialog where the user enters a fund raiser code, reusing the favourite-order popup
 * layout with new hint, header and button texts and the theme colours. Apply with a non-blank code
 * starts FRCodeValidationTask to check it with the server, and the outcome appears in a
 * CommonAlertDialog. The caller's listener gets true for an accepted code, and false for Cancel or
 * a cancelled dialog. The class is itself a RestoCustomListener so it can be handed to
 * CommonAlertDialog, and its callbacks do nothing, so those alerts only need dismissing.
 */
package com.elvania.and.resto.and.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elvania.and.common.exception.ApplicationException;
import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.common.util.AppCustomizationUtil;
import com.elvania.and.resto.app.tasks.RestoCommonTask;
import com.elvania.and.resto.service.OrderService;
import com.elvania.and.resto.vo.DelAddressData;
import com.elvania.common.util.AppUtil;
import com.imenu4u.us.sd.vatanpurevegind.R;

public class AddFRCodeDialog implements RestoCustomListener{
	
	Activity activity;
	RestoCustomListener listener;
	/**
	 * Created in showDialog and dismissed by Cancel or a successful validation, so showDialog must
	 * run before either.
	 */
	AlertDialog dialog;
	
	public AddFRCodeDialog(Activity activity, RestoCustomListener listener) {
		this.activity = activity;
		this.listener = listener;
	}
	
	public void showDialog() {
		LayoutInflater inflater = activity.getLayoutInflater();
		View layout = inflater.inflate(R.layout.popup_markfavouriteorder_layout, null);

		int headerTextColor =AppCustomizationUtil.getAppConfigMapValue(activity, "APP_CUST_HEADER_TEXT_COLOR");
		int themeColor =AppCustomizationUtil.getAppConfigMapValue(activity, "APP_CUST_THEME_COLOR");

		layout.findViewById(R.id.layoutHeader).setBackgroundColor(themeColor);
		final EditText editText = (EditText) layout.findViewById(R.id.editTxtFavouriteOrderTag);
		
		dialog = new AlertDialog.Builder(activity).create();
		dialog.setView(layout,0,0,0,0);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				listener.onDialogButtonClicked(false);
			}
		});
		
		editText.setHint("Enter Fund Raiser Code");

		TextView headerTextView = (TextView) layout.findViewById(R.id.txtViewHeaderTitle);
		// Header text is white in the master app and uses the configured header colour otherwise.
		headerTextView.setTextColor(AndroidAppUtil.isMasterApp() ? Color.WHITE : headerTextColor);
		headerTextView.setText(activity.getResources().getString(R.string.lblApplyFrCode));
		
		Button save = (Button)layout.findViewById(R.id.btnSaveMarkFavouriteOrder);
		save.setTextColor(headerTextColor);
		save.setBackgroundColor(themeColor);
		save.setText("Apply");
		
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String frCode = editText.getText().toString();
				if (!AndroidAppUtil.isBlank(frCode)) {
					new FRCodeValidationTask(activity, true, frCode).execute();
				} else {
					// A blank code keeps the dialog open and only shows a prompt.
					new CommonAlertDialog(AddFRCodeDialog.this).showDialog(activity, activity.getResources().getString(R.string.msgEnterFRCode), activity.getResources().getString(R.string.lblOk), null);
				}
			}
		});
		Button cancel = (Button)layout.findViewById(R.id.btnCancel);
		cancel.setTextColor(headerTextColor);
		cancel.setBackgroundColor(themeColor);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// dismiss does not fire the cancel listener, so the listener hears false only once
				// from this button.
				dialog.dismiss();
				listener.onDialogButtonClicked(false);
			}
		});

		// Skips showing the dialog over an activity that is already finishing.
		if(!activity.isFinishing()) {
			dialog.show();
		}
	}

	@Override
	public void onDialogButtonClicked(boolean isbuttonPositive) {
	
		
	}

	@Override
	public void onDateTimeSelected(long timeStamp) {
		
		
	}

	@Override
	public void onItemSelected(int selectedOptionId, int itemPosition, int flag) {
		
		
	}

	@Override
	public void onPaymentTokenCreated(String paymentToken,String paymentType) {
		
		
	}

	@Override
	public void onPaymentCompleted(boolean paymentSuccess, String errorMsg) {
	
		
	}

	@Override
	public void onDeliveryOptionSelected(DelAddressData addressData) {
		
		
	}
	
	
	public class FRCodeValidationTask extends RestoCommonTask{

		/**
		 * Name returned by the server for the code; a non-blank value means the code was accepted.
		 */
		String title=null ;
		String errorMsg=null;
		String frCode = "";
		
		public FRCodeValidationTask(Activity activity,boolean showProgressDailog, String frCode){
			super(activity,showProgressDailog);
			this.frCode = frCode;
		}
		@Override
		protected Void doInBackground(Void... params) {
			try {				
				OrderService orderService = new OrderService(appContext);
				title = orderService.validateFRCodeWithServer(frCode);	
				
			} catch (ApplicationException appEx) {
				title = null;
				errorMsg = appEx.getMessage();
			} 
			return null;
		}
		@Override
		protected void onPostExecute(Void v) {
			super.onPostExecute(v);
			// On acceptance the confirmation alert is shown, the entry dialog closed and the
			// listener told true; on rejection the entry dialog stays open for another try,
			// showing the server's message or a default one.
			if(!AppUtil.isBlank(title)){
				new CommonAlertDialog(AddFRCodeDialog.this).showDialog(activity, "Fund Raiser Code is applied for "+title, activity.getResources().getString(R.string.lblOk), null);
				dialog.dismiss();
				listener.onDialogButtonClicked(true);					
			} else{
				String msg = (AndroidAppUtil.isBlank(errorMsg)?"Invalid Fund Raiser Code!!" : errorMsg);
				new CommonAlertDialog(AddFRCodeDialog.this).showDialog(activity, msg, activity.getResources().getString(R.string.lblOk), null);
			}							 
		}
	}
	
}
