/*
 * Prepares an AlertDialog from the common_alert_dialog layout for an activity, and that activity
 * must also implement RestoCustomListener. Three constructors set the quit-button,
 * hidden-alert-icon and cancel-listener flags. showDialog inflates the layout and stores a new
 * dialog holding it in the dialog field.
 */
package com.elvania.and.resto.and.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;

import com.imenu4u.us.sd.vatanpurevegind.R;

public class CommonFancyDialog {
		
	AlertDialog dialog;
	boolean showQuitButton = false, hideAlertIcon = false, onCancelListener = false;
	Activity activity;
	private RestoCustomListener listener;
	
	public CommonFancyDialog (Activity act){
		this.activity = act;
		// The cast throws ClassCastException at construction when the activity is not a
		// RestoCustomListener.
		this.listener = (RestoCustomListener)act;
	}
	
	public CommonFancyDialog (Activity act,boolean isQuickCheckOut){
		this.activity = act;
		this.listener = (RestoCustomListener)act;
		this.showQuitButton = isQuickCheckOut;
	}
	
	/**
	 * The three booleans set showQuitButton, hideAlertIcon and onCancelListener in that order.
	 */
	public CommonFancyDialog (Activity act,boolean isQuickCheckOut,boolean isHideAlertIcon,boolean isCall){
		this.activity = act;
		this.listener = (RestoCustomListener)act;
		this.showQuitButton = isQuickCheckOut;
		this.hideAlertIcon = isHideAlertIcon;
		this.onCancelListener = isCall;
	}
	
	public void showDialog(){
		LayoutInflater inflater = activity.getLayoutInflater();
		View dialoglayout = inflater.inflate(R.layout.common_alert_dialog, null);

		dialog = new AlertDialog.Builder(activity).create();
		dialog.setView(dialoglayout);
}
}
