/*
 * Loads the coupon list on a background thread and then shows it in a CouponDialog, passing
 * through the listener and the coupons-enabled flag; a load error is shown afterwards as a toast.
 */
package com.elvania.and.resto.app.tasks;

import android.app.Activity;
import android.widget.Toast;

import com.elvania.and.common.exception.ApplicationException;
import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.resto.and.ui.CouponDialog;
import com.elvania.and.resto.and.ui.RestoCustomListener;
import com.elvania.and.resto.service.CouponService;
import com.elvania.and.resto.vo.CouponData;

import java.util.ArrayList;

public class CouponSyncTask extends RestoCommonTask {

	String errorMsg = null;
	ArrayList<CouponData> couponList = null;
	boolean isCouponsEnabled = false;
	RestoCustomListener listener;
		
	public CouponSyncTask(Activity activity,boolean showProgress, boolean isCouponsEnabled,RestoCustomListener listener) {
		super(activity, showProgress);
		this.isCouponsEnabled = isCouponsEnabled;
		this.listener = listener;
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		try {
			// On ApplicationException couponList stays null and the message is kept for
			// onPostExecute.
			couponList = new CouponService(appContext).getCouponList_sync(null,"N","N");
		} catch (ApplicationException e) {
			errorMsg = e.getMessage();
		}
		return null;
	}
	
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		// The dialog is skipped only when the activity is finishing. After a failed load it is
		// still built, with a null list.
		if(!actContext.isFinishing()) {
			new CouponDialog(actContext,listener,couponList,isCouponsEnabled).showDialog();
		}
		// The error toast is shown after the dialog, and only when the load stored a non-blank
		// message.
		if(!AndroidAppUtil.isBlank(errorMsg ))
			Toast.makeText(actContext, errorMsg, Toast.LENGTH_LONG).show();
	}
}
