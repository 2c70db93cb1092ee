/*
 * Screen where a user asks for a password reset by entering an email or phone number. The field is
 * prefilled from the address cached by PersonService. Submit validates the input and runs
 * ForgotPwdTask in the background, and the task's result is shown inline through showMsg. The
 * register and login buttons hand off to PersonService navigation, forwarding the
 * isFromRestaurantSelection intent extra. The isValidationMsg flag links submit with
 * onDialogButtonClicked so that a validation message does not close the screen.
 */
package com.elvania.and.resto.and.ui;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elvania.and.common.exception.ApplicationException;
import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.resto.app.tasks.RestoCommonTask;
import com.elvania.and.resto.common.util.AndroidAppConstants;
import com.elvania.and.resto.service.PersonService;
import com.elvania.and.resto.vo.DelAddressData;
import com.elvania.and.resto.vo.ResponseVO;
import com.elvania.and.resto.vo.RowVO;
import com.elvania.common.util.AppUtil;
import com.imenu4u.us.sd.vatanpurevegind.R;

import java.util.regex.Pattern;

public class ForgotPasswordActivity extends CommonActionBarActivity implements AndroidAppConstants, RestoCustomListener {

	/**
	 * Set when the last message came from input validation; a positive dialog click then leaves
	 * the activity open, and the flag is cleared after any dialog click.
	 */
	boolean isValidationMsg = false;
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_forgot_pwd_layout);
		setUpToolbar();
		setCustomTitleWithoutRestName(getResources().getString(R.string.lblForgotPwd));
		Button btnSubmit = (Button) findViewById(R.id.btnSubmit);
		
		String emailOrPhoneNo = new PersonService(this).getCachedEmail4ForgotPwd();
		((EditText) findViewById(R.id.editTextEmailId)).setText(AndroidAppUtil.isBlank(emailOrPhoneNo)?"":emailOrPhoneNo);
		
		findViewById(R.id.btnRegister).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				//start create account activity
				new PersonService(ForgotPasswordActivity.this).navigateToRegisterActivity(getIntent().getBooleanExtra("isFromRestaurantSelection",false));
			}

		});

		findViewById(R.id.btnLogin).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {				
				new PersonService(ForgotPasswordActivity.this).navigateToUserLoginActivity(getIntent().getBooleanExtra("isFromRestaurantSelection",false));
			}});
	}

	/**
	 * Shows the message panel and writes msg in red for errors or blue for success, replacing
	 * whatever message was there before.
	 */
	private void showMsg(String msg, boolean isError){
		findViewById(R.id.layoutShowMsg).setVisibility(View.VISIBLE);
		TextView txtViewLine2 = (TextView) findViewById(R.id.txtViewLine2);
		txtViewLine2.setTextColor(isError?Color.RED:Color.BLUE);
		txtViewLine2.setText(msg);
	}

	/**
	 * Handles submit: a blank field is rejected, input containing any letter must pass the email
	 * check, and anything else, such as digits and symbols only, is sent to the server as a phone
	 * number without further checks.
	 */
	public void onClickOfSubmitButton(View v){
		String emailOrPhoneNo = ((EditText) findViewById(R.id.editTextEmailId)).getEditableText().toString();
		if(AndroidAppUtil.isBlank(emailOrPhoneNo)){
			isValidationMsg = true;
			showMsg(getResources().getString(R.string.msgEnterValidPhoneOrEmail), true);
			return;
		} else if(Pattern.matches(".*[a-zA-Z].*+", emailOrPhoneNo)){
			if(!AndroidAppUtil.isvalidEmailAddress(emailOrPhoneNo)){
				isValidationMsg = true;
				showMsg(getResources().getString(R.string.validEmailAddress), true);
				return;
			}
		}
		new ForgotPwdTask(this,emailOrPhoneNo).execute();
	}


	@Override
	public void onDialogButtonClicked(boolean isPositive) {
		if(isPositive && !isValidationMsg){
			finish();
		}
		isValidationMsg = false;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}

	public class ForgotPwdTask extends RestoCommonTask {

		String errorMsg = null;
		boolean result = false;
		String msg = "";
		String emailId;

		public ForgotPwdTask(Activity activityInstance, String emailId){
			super(activityInstance, true);
			this.emailId= emailId; 
		}

		@Override
		protected Void doInBackground(Void... params) {

			try {
				// Only the first row of the response table is read: status "Y" means the reset
				// succeeded and msg carries the server's text; an empty or missing table leaves
				// result false.
				ResponseVO resp = new PersonService(appContext).forgotUserPassword_sync(emailId);
				if(resp.getTable()!= null && resp.getTable().size()>0){
					RowVO rowVo = resp.getTable().get(0);
					result = "Y".equals(rowVo.get("status"));
					msg =rowVo.get("msg");
				}
			} catch (ApplicationException e) {
				this.errorMsg = e.getMessage();
				// task ended by an exception
				status = 2;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result1)  {

			super.onPostExecute(result1);
			// On success the cached email is cleared and the server message, or the default text,
			// is shown; otherwise the exception message is preferred, so a reply whose status is
			// not "Y" with no exception shows the invalidUser text.
			if (result) {
				new PersonService(appContext).setCachedEmail4ForgotPwd(null);
				showMsg(!AppUtil.isBlank(msg) ? msg :getResources().getString(R.string.msgPwdSendToEmail),false);

			} else {
				showMsg(!AppUtil.isBlank(errorMsg) ? errorMsg : AndroidAppUtil.getString(actContext, R.string.invalidUser),true);
			}
		}
	}

	/**
	 * The payment, delivery, date and item callbacks of RestoCustomListener have no role on this
	 * screen and do nothing.
	 */
	@Override
	public void onPaymentTokenCreated(String token, String cardBrand) {

	}

	@Override
	public void onPaymentCompleted(boolean isSuccess, String message) {

	}

	@Override
	public void onDeliveryOptionSelected(DelAddressData delAddressData) {

	}

	@Override
	public void onDateTimeSelected(long dateInMillis) {

	}

	@Override
	public void onItemSelected(int groupPosition, int childPosition, int id) {

	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Hides the review-order and home actions so neither is offered from this screen.
		menu.findItem(R.id.action_review_order).setVisible(false);
		MenuItem item = menu.findItem(R.id.action_home);		
		item.setVisible(false);
		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// The toolbar's up arrow behaves like the back button.
		if (android.R.id.home == item.getItemId()){
			super.onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

}
