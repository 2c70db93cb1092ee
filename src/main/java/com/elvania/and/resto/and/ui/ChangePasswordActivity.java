/*
 * Lets the user create or change their login password. The title, and later the service call,
 * depend on whether the cached app config holds a stored password. Two eye icons switch the
 * password fields between plain and masked text. Submit checks the fields, then runs ChangePwdTask
 * in the background, which calls PersonService to create or change the password. On success a
 * toast is shown and the activity closes; on failure an inline red message is shown.
 */
package com.elvania.and.resto.and.ui;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvania.and.common.exception.ApplicationException;
import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.resto.app.tasks.RestoCommonTask;
import com.elvania.and.resto.common.util.AndroidAppConstants;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.service.PersonService;
import com.elvania.common.util.AppUtil;
import com.imenu4u.us.sd.vatanpurevegind.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChangePasswordActivity extends CommonActionBarActivity implements AndroidAppConstants {

	/**
	 * One flag is shared by both eye icons, so a tap on either icon acts on the state the other
	 * icon left behind.
	 */
	boolean isShowingPwd = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_password_layout);
		
        setUpToolbar();
        
        // A blank stored password means none exists yet, so the screen offers to create one;
        // ChangePwdTask repeats this test.
        if(AppUtil.isBlank(RestoAppCache.getAppConfig(getApplicationContext()).getUserLoginPassword())) {
        	setCustomTitleWithoutRestName(getResources().getString(R.string.lblCreatePwd));
        }else {
        	setCustomTitleWithoutRestName(getResources().getString(R.string.lblChangePwd));
        }
		
        findViewById(R.id.imgNewPwd).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ImageView imageView = (ImageView) v;
				EditText editTxtNewPwd = (EditText) findViewById(R.id.editTxtNewPwd);
				// A null transformation shows plain text, and a new PasswordTransformationMethod
				// masks it.
				editTxtNewPwd.setTransformationMethod(!isShowingPwd ? null : new PasswordTransformationMethod());
				isShowingPwd = !isShowingPwd;
				if (isShowingPwd) {
					imageView.setImageResource(R.drawable.showpass);
					imageView.setColorFilter(getApplicationContext().getResources().getColor(R.color.gray));
				} else {
					imageView.setImageResource(R.drawable.hidepass);
					imageView.clearColorFilter();
				}
			}
		});

		findViewById(R.id.imgReenterNewPwd).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ImageView imageView = (ImageView) v;
				EditText editTxtNewPwd = (EditText) findViewById(R.id.editTxtReenterNewPwd);
				editTxtNewPwd.setTransformationMethod(!isShowingPwd ? null : new PasswordTransformationMethod());
				isShowingPwd = !isShowingPwd;
				if (isShowingPwd) {
					imageView.setImageResource(R.drawable.showpass);
					imageView.setColorFilter(getApplicationContext().getResources().getColor(R.color.gray));
				} else {
					imageView.setImageResource(R.drawable.hidepass);
					imageView.clearColorFilter();
				}
			}
		});
	}
	
	public void onClickOfSubmitButton(View view) {
    	EditText editTxtNewPwd = (EditText) findViewById(R.id.editTxtNewPwd);
    	String newPwd = editTxtNewPwd.getEditableText().toString();

    	EditText editTxtReenterNewPwd = (EditText) findViewById(R.id.editTxtReenterNewPwd);
    	String reenterNewPwd = editTxtReenterNewPwd.getEditableText().toString();
    	// Matches any character that is not a letter or digit, so "abc1" passes and "abc_1" fails
    	// at "_".
    	Pattern regex = Pattern.compile("[^A-Za-z0-9]");
		Matcher matcher = regex.matcher(reenterNewPwd);
    	
    	// Blank is tested on trimmed text, but spaces are not letters or digits, so the regex
    	// check below rejects any password containing one.
    	if(AppUtil.isBlank(newPwd.trim()) || AppUtil.isBlank(reenterNewPwd.trim())) {
    		showMsg(getResources().getString(R.string.requiredFieldValidationString));
    		return;
    	}
    	// Only the re-entered text is scanned, but the equality check that follows makes the new
    	// password alphanumeric too.
    	if (matcher.find()) {
			showMsg(getResources().getString(R.string.lblPasswordOnlyAlphaNumeric));
			return;
		}
    	if(!newPwd.equals(reenterNewPwd)) {
    		showMsg(getResources().getString(R.string.msgEnterCorrectNewPwd));
    		return;
    	}
    	
    	ChangePwdTask changePwdTask = new ChangePwdTask(this, newPwd);
    	changePwdTask.execute();
    }
    
	public class ChangePwdTask extends RestoCommonTask {
		String newPwd;
		String emailId;
		String errorMsg = null;
		boolean result = false;
		
		public ChangePwdTask(Activity activity,  String newPwd) {
			super(activity, true);
			this.newPwd = newPwd;
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			try {
				// Chooses create or change using the same cached-password test as the title.
				if(AppUtil.isBlank(RestoAppCache.getAppConfig(getApplicationContext()).getUserLoginPassword())) {
					result = (new PersonService(appContext)).createPassword(newPwd);
				}else {
					result = (new PersonService(appContext)).changePassword_sync(newPwd);
				}
			} catch (ApplicationException e) {
				// Keeps the service's message so onPostExecute can show it instead of the generic
				// failure text.
				status = 2;
				errorMsg = e.getMessage();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The qualifier is needed because the result parameter hides the field of the same
			// name.
			if(ChangePwdTask.this.result) {
				Toast.makeText(actContext, AndroidAppUtil.getString(actContext, R.string.msgPwdChange), Toast.LENGTH_LONG).show();
				finish();
			}else {
				if(errorMsg != null){
					showMsg(errorMsg);
				}else {
					showMsg(AndroidAppUtil.getString(actContext, R.string.msgPwdNotChnage));
				}
			}
		}
	}
	
	/**
	 * Reveals the message area and shows the text in red; it stays until another message replaces
	 * it.
	 */
	private void showMsg(String msg) {
		findViewById(R.id.layoutShowMsg).setVisibility(View.VISIBLE);
		TextView txtViewMsg = (TextView) findViewById(R.id.txtViewMsg);
		txtViewMsg.setTextColor(Color.RED);
		txtViewMsg.setText(msg);
	}
	
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    	super.onConfigurationChanged(newConfig);
    }
    
    @Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Hides the home and review-order items before the superclass prepares the rest.
		menu.findItem(R.id.action_home).setVisible(false);
		menu.findItem(R.id.action_review_order).setVisible(false);
		return super.onPrepareOptionsMenu(menu);
	}
}
