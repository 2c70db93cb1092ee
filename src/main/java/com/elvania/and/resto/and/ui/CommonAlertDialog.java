/*
 * Builds and shows a themed alert dialog from a custom layout and reports button presses to a
 * RestoCustomListener, with true for the positive button and false for the negative one.
 * Constructor flags decide whether a quit button appears, whether the alert icon is hidden and
 * whether cancelling the dialog also reports false. Each showDialog call creates a new dialog and
 * stores it in the dialog field, which the click handlers use to dismiss it.
 */
package com.elvania.and.resto.and.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.common.util.AppCustomizationUtil;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.imenu4u.us.sd.vatanpurevegind.R;

public class CommonAlertDialog {

	private RestoCustomListener listener;
	AlertDialog dialog;
	boolean showQuitButton = false;
	boolean hideAlertIcon = false;
	/**
	 * A flag rather than a listener: when true, cancelling the dialog through back or an outside
	 * touch dismisses it and reports false to the listener.
	 */
	boolean onCancelListener = false;
	
	public CommonAlertDialog(RestoCustomListener listener){
		this.listener = listener;
	}

	public CommonAlertDialog(RestoCustomListener listener, boolean showQuitButton){
		this.listener = listener;
		this.showQuitButton = showQuitButton;
	}
	
	public CommonAlertDialog(RestoCustomListener listener, boolean showQuitButton, boolean hideAlertIcon, boolean onCancelListener){
		this.listener = listener;
		this.showQuitButton = showQuitButton;
		this.hideAlertIcon = hideAlertIcon;
		this.onCancelListener = onCancelListener;
		
	}

	public void showDialog(Activity activity, String dialogContent, String positiveButtonTitle, String negativeButtonTitle){

		LayoutInflater li = activity.getLayoutInflater();
		View dialogView =  li.inflate(R.layout.common_alert_dialog, null);
		dialogView.setBackgroundColor(AppCustomizationUtil.getAppConfigMapValue(activity, "APP_CUST_BACKGROUND_COLOR"));

		dialog = new AlertDialog.Builder(activity).create();
		dialog.setView(dialogView);
		// The master app titles the header with the app name in white. Other builds use the
		// selected restaurant's name in the configured header colour, and a blank name falls back
		// to the app name.
		boolean isMasterApp = AndroidAppUtil.isMasterApp();
		String restoName = null;
		if(isMasterApp){
			restoName = activity.getResources().getString(R.string.app_name);
		}else{
			restoName = RestoAppCache.getAppState(activity).getSelectedRestoName();
		}
		if(AndroidAppUtil.isBlank(restoName))
			restoName = activity.getResources().getString(R.string.app_name);
		TextView txtViewHeaderTitle = (TextView) dialogView.findViewById(R.id.txtViewHeaderTitle);
		txtViewHeaderTitle.setTextColor(isMasterApp ? Color.WHITE : AppCustomizationUtil.getAppConfigMapValue(activity, "APP_CUST_HEADER_TEXT_COLOR"));
		txtViewHeaderTitle.setText(restoName);

		TextView txtViewDialogContent = (TextView) dialogView.findViewById(R.id.txtViewDialogContent);
		txtViewDialogContent.setTextColor(AppCustomizationUtil.getAppConfigMapValue(activity, "APP_CUST_BODY_TEXT_COLOR"));
		txtViewDialogContent.setText(dialogContent);
		// hideAlertIcon clears every compound drawable. Otherwise the help icon is set only when
		// both button titles are non-blank, so a one-button dialog keeps whatever the layout
		// defines.
		if(hideAlertIcon){
			txtViewDialogContent.setCompoundDrawablesWithIntrinsicBounds(0 , 0, 0, 0);
		}
		else if(!AndroidAppUtil.isBlank(positiveButtonTitle) && !AndroidAppUtil.isBlank(negativeButtonTitle)){
			txtViewDialogContent.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_action_help, 0, 0, 0);				
		}
			
		Button btnPositive = (Button) dialogView.findViewById(R.id.btnPositive);
		btnPositive.setText(positiveButtonTitle);
		btnPositive.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {					
				// The listener is called before the dialog is dismissed.
				listener.onDialogButtonClicked(true);
				dialog.dismiss();		
			}
		});

		// A blank negative title hides that button, leaving a single positive action.
		if(!AndroidAppUtil.isBlank(negativeButtonTitle)) {
			Button btnNegative = (Button) dialogView.findViewById(R.id.btnNegative);
			btnNegative.setText(negativeButtonTitle);
			btnNegative.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					listener.onDialogButtonClicked(false);
					dialog.dismiss();
				}
			});
		} else {
			dialogView.findViewById(R.id.btnNegative).setVisibility(View.GONE);
		}
		
		if(showQuitButton){
			View btnQuitPopUp =  dialogView.findViewById(R.id.btnQuitPopup);
			btnQuitPopUp.setVisibility(View.VISIBLE);
			// The quit button only dismisses the dialog and does not notify the listener.
			btnQuitPopUp.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		}
		if(onCancelListener){
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					CommonAlertDialog.this.dialog.dismiss();
					listener.onDialogButtonClicked(false);
				}
			});
		}
		// The dialog is not shown while the activity is finishing.
		if(activity.isFinishing() == false)
			dialog.show();
	}
}
