/*
 * Shows a themed alert with one button and an HTML message: a custom layout is inflated, coloured
 * from the app's customization values, set into an AlertDialog and shown. The positive button and
 * the quit control both just dismiss the dialog; nothing is reported back to the caller.
 */
package com.elvania.and.resto.and.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elvania.and.common.util.AppCustomizationUtil;
import com.imenu4u.us.sd.vatanpurevegind.R;

public class DeliveryChargesAlertDialog {
	
	Activity activity;
	/**
	 * Kept as a field so the click listeners created in showDialog can dismiss it.
	 */
	AlertDialog dialog;
	
	public DeliveryChargesAlertDialog(Activity activity) {
		super();
		this.activity = activity;
	}

	public void showDialog(final String message, String btnPositiveText) {
		final View dialogLayout = this.activity.getLayoutInflater().inflate(R.layout.delivery_alert_dialog, null);
		
		int themeColor = AppCustomizationUtil.getAppConfigMapValue(this.activity, "APP_CUST_THEME_COLOR");
		int headerTextColor = AppCustomizationUtil.getAppConfigMapValue(this.activity, "APP_CUST_HEADER_TEXT_COLOR");
		
		dialogLayout.setBackgroundColor(AppCustomizationUtil.getAppConfigMapValue(this.activity, "APP_CUST_BACKGROUND_COLOR"));
		
		dialogLayout.findViewById(R.id.layoutHeader).setBackgroundColor(themeColor);
		
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
		dialog = alertDialogBuilder.create();
		dialog.setView(dialogLayout);

		TextView txtViewDialogContent = (TextView) dialogLayout.findViewById(R.id.txtViewDialogContent);
		// The message is parsed as HTML, so markup in it formats the text instead of showing as
		// raw tags.
		txtViewDialogContent.setText(Html.fromHtml(message));
		
		Button btnConfirm = (Button) dialogLayout.findViewById(R.id.btnPositive);
		btnConfirm.setBackgroundColor(themeColor);
		btnConfirm.setText(btnPositiveText);
		btnConfirm.setTextColor(headerTextColor);
		btnConfirm.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		View btnQuitPopup = dialogLayout.findViewById(R.id.btnQuitPopup);
		// The quit control is made visible here; both it and the button only dismiss the dialog.
		btnQuitPopup.setVisibility(View.VISIBLE);
		btnQuitPopup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		//Show the dialog only while the activity is alive
		if(!this.activity.isFinishing()){
			dialog.show();
		}
	}	
}
