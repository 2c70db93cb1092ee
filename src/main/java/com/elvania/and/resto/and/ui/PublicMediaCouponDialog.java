/*
 * Shows a coupon in a full-screen popup and lets the user copy its code or have it emailed. If
 * PersonService already knows an email, a send starts one second after the popup opens. Otherwise
 * the user reveals an email field, and Send validates the typed address before starting
 * SendEmailToUser. The emailId field is shared by the delayed runnable, the click handler and the
 * task. A successful send dismisses the popup.
 */
package com.elvania.and.resto.and.ui;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.common.util.DateUtil;
import com.elvania.and.resto.app.tasks.RestoCommonTask;
import com.elvania.and.resto.common.util.AndroidAppConstants;
import com.elvania.and.resto.service.CouponService;
import com.elvania.and.resto.service.PersonService;
import com.elvania.and.resto.vo.CouponData;
import com.elvania.common.util.AppUtil;
import com.imenu4u.us.sd.vatanpurevegind.R;

public class PublicMediaCouponDialog implements AndroidAppConstants,View.OnClickListener {

	Activity activity;
	CouponData couponData;
	PopupWindow popupWindow;
	View layout;
	/**
	 * Null or blank means no address is known yet, so Send reads the text field instead.
	 */
	String emailId;
	/**
	 * Bound to the main looper, so the delayed send starts on the UI thread.
	 */
	Handler handler = new Handler(Looper.getMainLooper());

	public void showDialog(Activity act, CouponData cData) {
		this.activity = act;
		this.couponData = cData;

		LayoutInflater inflater = (LayoutInflater) activity.getLayoutInflater();
		layout = inflater.inflate(R.layout.popup_coupon_dialog,null);
		// Fills the screen and is focusable, so it takes key input and the email field can receive
		// typing.
		popupWindow = new PopupWindow( layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		popupWindow.showAtLocation(layout, Gravity.NO_GRAVITY, 0, 0);
		popupWindow.setOutsideTouchable(false);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Closing within the first second cancels the automatic send that is still
				// pending.
				handler.removeCallbacks(runnable);
			}
		});

		layout.findViewById(R.id.btnClose).setOnClickListener(this);
		layout.findViewById(R.id.btnSend).setOnClickListener(this);
		layout.findViewById(R.id.btnCopy).setOnClickListener(this);
		layout.findViewById(R.id.btnEmailId).setOnClickListener(this);
		((TextView)layout.findViewById(R.id.txtViewCoupon)).setText(cData.getCouponDesc());
		layout.findViewById(R.id.txtViewCoupon).requestFocus();
		((TextView)layout.findViewById(R.id.txtViewExpiryDate)).setText(DateUtil.getDateFormatter(activity, "dd/MM/yyyy").format(cData.getEndDate()));

		emailId = new PersonService(activity).getPersonEmailforMediaCoupon();
		// Sends after one second on the main thread. This happens only if an email was found at
		// the time it runs and the popup has not been dismissed.
		handler.postDelayed(runnable, 1000);
	}

	Runnable runnable = new Runnable(){
		public void run() {
			if(!AppUtil.isBlank(emailId))
				new SendEmailToUser(activity, false).execute();
		}
	};

	public void dismiss(){
		try {
			// Waits 100 ms on the calling thread before closing; any exception is only printed.
			Thread.sleep(100);
			popupWindow.dismiss();
		} catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()) {
			case R.id.btnClose:
				dismiss();
				break;
			case R.id.btnEmailId:
				// With no known email the input row is shown; with one, the Send path runs
				// directly through performClick.
				if(AppUtil.isBlank(emailId)){
					layout.findViewById(R.id.layoutEmail).setVisibility(View.VISIBLE);
				} else {
					layout.findViewById(R.id.btnSend).performClick();
				}
				break;
			case R.id.btnSend:
					EditText nameEditText=(EditText) layout.findViewById(R.id.editTextEmail);
					// The typed text is used only when no email is known, and either value is
					// trimmed before it is validated.
					emailId = (AppUtil.isBlank(emailId))?nameEditText.getText().toString():emailId;
					emailId = emailId.trim();
					if(AppUtil.isBlank(emailId) || !AndroidAppUtil.isvalidEmailAddress(emailId)){
						// The hosting activity must implement RestoCustomListener, or this cast
						// throws.
						new CommonAlertDialog((RestoCustomListener)activity).showDialog(activity,"Please enter valid email address.","OK",null);
						// Clearing it makes the next Send read the text field again instead of
						// reusing the rejected value.
						emailId = null;
					} else {
						new SendEmailToUser(activity,true).execute();
					}
				// Runs after both branches, so the keyboard closes whether or not the address was
				// accepted.
				AndroidAppUtil.hideEditTextKeyboard(activity,nameEditText);
				break;
			case R.id.btnCopy:
				AndroidAppUtil.copyStringToClipBoard(activity,couponData.getCouponCode());
				Toast.makeText(activity, "Coupon code copied successfully.", Toast.LENGTH_SHORT).show();
				break;
		}
	}

	class SendEmailToUser extends RestoCommonTask {
		boolean result;
		String errorMsg = null;
		public SendEmailToUser(Activity context, boolean showProgress){
			super(context,showProgress);
		}
		@Override
		protected Void doInBackground(Void... voids) {
			try {
				CouponService couponService = new CouponService(activity);
				// Coupon id 0 is sent when no coupon data is held.
				result = couponService.sendEmailPublicMediaCoupon(emailId, (couponData !=null)?couponData.getCouponId():0);
			} catch(Exception e){
				// On an exception, result stays false, so onPostExecute shows the failure toast.
				errorMsg = e.getMessage();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			if(result) {
				// Dismissing also fires the dismiss listener, which drops any pending automatic
				// send.
				dismiss();
				Toast.makeText(actContext, "Email send successfully.", Toast.LENGTH_SHORT).show();
			} else
				Toast.makeText(actContext, "Email send failed please try again or copy code.", Toast.LENGTH_SHORT).show();
		}
	}
}
