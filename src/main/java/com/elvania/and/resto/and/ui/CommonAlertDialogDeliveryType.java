/*
 * Builds and shows a themed AlertDialog that asks a question and reports the user's choice to a
 * RestoCustomListener. Colors come from AppCustomizationUtil's config map and are applied to the
 * header, body text and buttons. The header title is the app name or the selected restaurant's
 * name. The positive button reports true and the optional negative button reports false, each
 * dismissing the dialog afterwards. An optional quit button closes the dialog without notifying
 * anyone.
 */
package com.elvania.and.resto.and.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.common.util.AppCustomizationUtil;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.imenu4u.us.sd.vatanpurevegind.R;

public class CommonAlertDialogDeliveryType {

	/**
	 * Receives true from the positive button and false from the negative one; the quit button
	 * never calls it.
	 */
	private RestoCustomListener listener;
	AlertDialog dialog;
	/**
	 * Read at the moment showDialog runs, so it must be set beforehand for the quit button to
	 * appear.
	 */
	boolean showQuitButton = false;

	public CommonAlertDialogDeliveryType(RestoCustomListener listener){
		this.listener = listener;
	}

	public void showDialog(Activity act, String msg, String positiveBtnLable, String negativeBtnLable){
		LayoutInflater inflater = act.getLayoutInflater();
		View dialoglayout = inflater.inflate(R.layout.common_dialog_delivery_type_change, null);
		// Both colors are read once and reused for the header and for both buttons, so the buttons
		// always match the header.
		int headerColor = AppCustomizationUtil.getAppConfigMapValue(act, "APP_CUST_THEME_COLOR");
		int headerTextColor = AppCustomizationUtil.getAppConfigMapValue(act, "APP_CUST_HEADER_TEXT_COLOR");	

		dialoglayout.findViewById(R.id.layoutHeader).setBackgroundColor(headerColor);
		dialoglayout.setBackgroundColor(AppCustomizationUtil.getAppConfigMapValue(act, "APP_CUST_BACKGROUND_COLOR"));
		dialog = new AlertDialog.Builder(act).create();
		dialog.setView(dialoglayout);

		boolean isMasterApp = AndroidAppUtil.isMasterApp();		
		// For example, when this is not the master app and the cached restaurant name is blank,
		// the next line falls back to the app_name string.
		String title = isMasterApp ? act.getResources().getString(R.string.app_name) : RestoAppCache.getAppState(act).getSelectedRestoName();
		title = AndroidAppUtil.isBlank(title) ? act.getResources().getString(R.string.app_name) : title;
		
		TextView headerTitle = (TextView)dialoglayout.findViewById(R.id.txtViewHeaderTitle);
		// The master app always gets white header text and ignores the configured header text
		// color.
		headerTitle.setTextColor(isMasterApp ? Color.WHITE : AppCustomizationUtil.getAppConfigMapValue(act, "APP_CUST_HEADER_TEXT_COLOR"));
		headerTitle.setText(title);

		TextView dialogContent = (TextView)dialoglayout.findViewById(R.id.txtViewDialogContent);
		dialogContent.setTextColor(AppCustomizationUtil.getAppConfigMapValue(act, "APP_CUST_BODY_TEXT_COLOR"));
		dialogContent.setText(msg);

		Button positiveTextView = (Button) dialoglayout.findViewById(R.id.btnPositive);
		positiveTextView.setBackgroundColor(headerColor);
		positiveTextView.setText(positiveBtnLable);
		positiveTextView.setTextColor(headerTextColor);
		positiveTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener runs before dismiss, so it can still act while the dialog is on
				// screen.
				listener.onDialogButtonClicked(true);
				dialog.dismiss();
			}
		});

		// A blank label hides the negative button entirely, which leaves only the positive answer.
		if(!AndroidAppUtil.isBlank(negativeBtnLable)){
			Button negativeTextView = (Button) dialoglayout.findViewById(R.id.btnNegative);
			negativeTextView.setBackgroundColor(headerColor);
			negativeTextView.setTextColor(headerTextColor);
			negativeTextView.setText(negativeBtnLable);
			negativeTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onDialogButtonClicked(false);
					dialog.dismiss();
				}
			});
		}else{
			dialoglayout.findViewById(R.id.btnNegative).setVisibility(View.GONE);
		}

		// The quit button only dismisses the dialog; the listener gets no callback.
		if(showQuitButton){
			View btnQuitPopup = dialoglayout.findViewById(R.id.btnQuitPopup);
			btnQuitPopup.setVisibility(View.VISIBLE);
			btnQuitPopup.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {	
					dialog.dismiss();				
				}
			});
		}

		// Skips showing when the activity is finishing, so no dialog window is attached to an
		// activity that is going away.
		if(!act.isFinishing()){
			dialog.show();
		}
	}



}
