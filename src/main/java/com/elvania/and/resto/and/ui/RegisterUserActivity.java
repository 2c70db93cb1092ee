/*
 * Walks a new user through phone-and-password sign-up and then optional profile steps, each shown
 * by swapping the activity's content layout: the step 1 form, a success screen, name and email,
 * then referral code and birth date. Button handlers validate input and start background tasks
 * that call PersonService; each task's onPostExecute either opens the next layout or shows the
 * error line through showError. A Firebase instance-id token fetched at creation is sent with the
 * registration. registrationDone decides whether up and a confirmed back go to navigate() or use
 * the default back behaviour, and navigate() finishes the activity after choosing restaurant
 * selection or the menu home.
 */
package com.elvania.and.resto.and.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvania.and.common.exception.ApplicationException;
import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.common.util.AppCustomizationUtil;
import com.elvania.and.common.util.DateUtil;
import com.elvania.and.common.util.FeatureUtil;
import com.elvania.and.resto.app.tasks.RestoCommonTask;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.service.OrderService;
import com.elvania.and.resto.service.PersonService;
import com.elvania.and.resto.service.RestaurantDeploymentService;
import com.elvania.and.resto.vo.DelAddressData;
import com.elvania.and.resto.vo.PersonData;
import com.elvania.common.util.AppUtil;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.imenu4u.us.sd.vatanpurevegind.R;

import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterUserActivity extends CommonActionBarActivity implements RestoCustomListener {
    View root;
	/**
	 * Filled asynchronously by the instance-id callback in onCreate; it stays null if that lookup
	 * fails or has not finished when the registration task reads it.
	 */
	String fcmRegistrationToken;
	/**
	 * Colours from the app customization config, read once in onCreate and applied to the step 3
	 * skip button.
	 */
	int themeColor, headerTxtColor;
    EditText editTxtDOB, editTxPassword;
    boolean isFromRestaurantSelection;
    /**
     * Built by onClickOfRegisterButton and read again by navigate2RegResponse to show the login id
     * on the success screen.
     */
    PersonData personData;
    boolean isShowingPwd = false;
	/**
	 * Set only after the server accepts the registration; from then on the up arrow and a
	 * confirmed back press go to navigate() instead of leaving normally.
	 */
	boolean registrationDone = false;
    /**
     * Stored in the inherited currentDialogAction so onDialogButtonClicked can tell that a
     * confirmation belongs to a back press.
     */
    public static final int DIALOG_ACTION_BackKeyPress = 101;
    
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registeruser);
		FirebaseApp.initializeApp(this);
		// The request is asynchronous: the token lands in fcmRegistrationToken whenever the task
		// completes, and a failed task or null result leaves the field unchanged.
		FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
			@Override
			public void onComplete(@NonNull Task<InstanceIdResult> task) {
				if (task.isSuccessful() && task.getResult() != null) {
					fcmRegistrationToken =  task.getResult().getToken();
				}
			}
		});
        // The default is the field's own initial value, false.
        isFromRestaurantSelection = getIntent().getBooleanExtra("isFromRestaurantSelection", isFromRestaurantSelection);

        root = findViewById(R.id.root);
		ViewTreeObserver viewTreeObserver = root.getViewTreeObserver();
		// The reveal animation runs on the first global layout, once the root has been laid out,
		// and the listener then removes itself so later layouts don't replay it.
		if (viewTreeObserver.isAlive()) {
			viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					AndroidAppUtil.revealCircleAnimation(root, 2, 0, 0, 500);
					// removeOnGlobalLayoutListener exists only from API 16 (JELLY_BEAN), so older
					// devices need the deprecated spelling.
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
						root.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					} else {
						root.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					}
				}
			});
		}
		
		this.setUpToolbar();
		this.setCustomTitleWithoutRestName(getResources().getString(R.string.lblRegNewUser));
		
        themeColor = AppCustomizationUtil.getAppConfigMapValue(getApplicationContext(), "APP_CUST_THEME_COLOR");
		headerTxtColor = AppCustomizationUtil.getAppConfigMapValue(getApplicationContext(), "APP_CUST_HEADER_TEXT_COLOR");
		Button btnRegister = (Button) findViewById(R.id.btnRegister);

		Button btnLogin = (Button) findViewById(R.id.btnLogin);

		Button btnForgotPassword = (Button) findViewById(R.id.btnForgotPassword);

        findViewById(R.id.btnLogin).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                boolean isFromRestSelection = getIntent().getBooleanExtra("isFromRestaurantSelection", false);
				(new PersonService(RegisterUserActivity.this)).navigateToUserLoginActivity(isFromRestSelection);
			}
		});
		
		// Chooses the transformation before flipping isShowingPwd, so the first tap sets none
		// (plain text) and shows the gray-tinted showpass icon, and the next tap masks the text
		// again with the hidepass icon.
		findViewById(R.id.imgShowPassword).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ImageView img = (ImageView)v;
				EditText txtVEmail = ((EditText) findViewById(R.id.editTxPassword));
				txtVEmail.setTransformationMethod(!isShowingPwd?null:new PasswordTransformationMethod());
				isShowingPwd = !isShowingPwd;
				if(isShowingPwd){
					img.setImageResource(R.drawable.showpass);
                    img.setColorFilter(getApplicationContext().getResources().getColor(R.color.gray));
				}else{
					img.setImageResource(R.drawable.hidepass);
					img.clearColorFilter();
                }
			}
		});
		
        // Holds the phone number view (R.id.editTxtPhoneNo), which gets initial focus with the
        // cursor placed after any prefilled text.
        editTxPassword = (EditText)findViewById(R.id.editTxtPhoneNo);
        editTxPassword.requestFocus();
        editTxPassword.setOnTouchListener(this.onTouchListener);
        editTxPassword.setSelection(editTxPassword.getText().length());
        // Touching either input hides a shown error and the forgot-password button; touching the
        // root hides the keyboard.
        findViewById(R.id.editTxPassword).setOnTouchListener(this.onTouchListener);
        findViewById(R.id.root).setOnTouchListener(hideKeypadTouchListener);
    }

    /**
     * Returns false so the touch still reaches the EditText for focus and cursor placement; it
     * only clears the error UI that showError and a failed registration reveal.
     */
    private View.OnTouchListener onTouchListener
    								 = new View.OnTouchListener() {
        public boolean onTouch(View view, MotionEvent motionEvent) {
        	RegisterUserActivity.this.findViewById(R.id.layoutShowMsg).setVisibility(View.INVISIBLE);
        	RegisterUserActivity.this.findViewById(R.id.btnForgotPassword).setVisibility(View.GONE);
            return false;
        }
    };
    
	/**
	 * Also returns false so the touched view handles the event normally; the step 3 and step 4
	 * layouts rebind it to their own root.
	 */
	private View.OnTouchListener hideKeypadTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			AndroidAppUtil.hideKeyboard(RegisterUserActivity.this);
			return false;
		}
	};    
	
    public void onClickOfForgotPwdButton(View view){
    	navigateToForgotPwd(isFromRestaurantSelection);
    }
    
    /**
     * Checks stop at the first failure, in this order: blank phone, blank password, a non-blank
     * message from validatePhoneNumber, then any password character outside ASCII letters and
     * digits. Both inputs are trimmed first, so surrounding spaces never count, but "ab c" or
     * "abc_1" is rejected.
     */
    public void onClickOfRegisterButton(View view){
			String mobNo = ((EditText)findViewById(R.id.editTxtPhoneNo)).getText().toString().trim();
			String password = ((EditText)findViewById(R.id.editTxPassword)).getText().toString().trim();
			Pattern pattern = Pattern.compile("[^A-Za-z0-9]");
			Matcher matcher = pattern.matcher(password);
			boolean hasSpecialExceptAlphaNumeric = matcher.find();
            if (AndroidAppUtil.isBlank(mobNo)) {
                RegisterUserActivity.this.showError("Please enter phone number");
                return;
            } else if (AndroidAppUtil.isBlank(password)) {
                RegisterUserActivity.this.showError("Please enter Password");
                return;
            }else{
                String msg = AndroidAppUtil.validatePhoneNumber(mobNo);
                if(!AndroidAppUtil.isBlank(msg)){
                    RegisterUserActivity.this.showError(msg);
                    return;
                }
                if(hasSpecialExceptAlphaNumeric){
                    showError(getResources().getString(R.string.lblPasswordOnlyAlphaNumeric));
                    return;
                }

                // Kept in the field so the success screen can later show the normalized phone
                // number.
                personData = new PersonData();
                personData.setPhoneNumber(AndroidAppUtil.normalizePhoneNumber(mobNo));
                personData.setPassword(password);
                personData.setPersonType("SUB");
                // Runs with a progress bar; the outcome is handled in the task's onPostExecute.
                new SyncPersonDataToServerAsynkTask(this, true, personData).execute();
                AndroidAppUtil.hideKeyboard(this);
            }
    }

	/**
	 * Creates the account off the UI thread and records the outcome in isSuccess and errorMsg for
	 * onPostExecute.
	 */
	public class SyncPersonDataToServerAsynkTask extends RestoCommonTask {
		boolean isSuccess = false;
    	String errorMsg = null;
		PersonData personData;

		public SyncPersonDataToServerAsynkTask(Activity activity, boolean showProgressBar, PersonData personData) {
    		super(activity, showProgressBar);
    		this.personData = personData;
    	} 
    	
		protected Void doInBackground(Void... unused) {
			// An ApplicationException deletes the local person record and keeps its message for
			// display; any other exception leaves isSuccess false and errorMsg null, so the
			// generic error text is shown.
			try{
				// Sends the FCM token as it stands at this moment, which may still be null.
				isSuccess = (new PersonService(actContext)).createNewPerson(personData, false, true, fcmRegistrationToken);
				if(AndroidAppUtil.isMasterApp() && isSuccess){
                    (new RestaurantDeploymentService(appContext)).updatelastSyncTime(-1);		
                }
			}catch(ApplicationException ae){
				(new PersonService(appContext)).deletePersonRecord();
				this.errorMsg = ae.getMessage();
			}catch(Exception e){
				e.printStackTrace();
			}
			return null;
		}

		protected void onPostExecute(final Void unused) {
			super.onPostExecute(unused);
			// On success the up arrow is hidden, the success screen opens and the cached
			// forgot-password value is cleared; on failure the phone number just tried is cached
			// and the forgot-password button shown, so forgot-password can start from that number.
			if(isSuccess){
				registrationDone = true;
	            RegisterUserActivity.this.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
				RegisterUserActivity.this.navigate2RegResponse();
				(new PersonService(appContext)).setCachedEmail4ForgotPwd(null);
			}else{
				(new PersonService(appContext)).setCachedEmail4ForgotPwd(personData.getPhoneNumber());
				findViewById(R.id.btnForgotPassword).setVisibility(View.VISIBLE);
				RegisterUserActivity.this.showError(AndroidAppUtil.isBlank(errorMsg) ? "Error occured.Please try again." : errorMsg);
			}
		}
    }
     
    /**
     * Replacing the content view discards the step 1 views, so the toolbar and title are set up
     * again; the summary line takes the password from the app config cache, not from personData.
     */
    private void navigate2RegResponse(){
        this.setContentView(R.layout.activity_registeruser_step2);
        this.setUpToolbar();
        this.setCustomTitleWithoutRestName(this.getResources().getString(R.string.lblRegNewUser));
      	Button btnContinue = (Button) findViewById(R.id.btnContinueStep2);

		Button btnSkip = (Button) findViewById(R.id.btnSkipStep2);

		((TextView)findViewById(R.id.txtViewLine1Step2)).setText("Registration Successful !!!");
		
        TextView txtviewLine2 = (TextView)findViewById(R.id.txtViewLine2Step2);
        txtviewLine2.setText("Your login id is "+personData.getPhoneNumber()+" and Password is "+RestoAppCache.getAppConfig(this).getUserLoginPassword());
        txtviewLine2.setTextColor(Color.BLACK);
        ((TextView) findViewById(R.id.txtViewLine3Step2))
                .setText("Click Continue to complete your Profile (Optionally Name, Email, Referral Code, Birth Date) OR Click Skip to Proceed with Online Order.");
    }
    
    public void onClickOfContinue2UpdateEmailName(View view){
    	this.navigate2UpdateEmailName();
    }
    
    /**
     * A non-blank email must be valid; with both fields blank no request is made and step 4 opens
     * directly; otherwise the task sends both values, either of which may be blank.
     */
    public void onClickOfContinue2UpdateRefCodeDOB(View view){
    	String email = ((EditText)findViewById(R.id.editTxtEmail)).getText().toString().trim();
    	String name = ((EditText)findViewById(R.id.editTxtName)).getText().toString().trim();
		if (!AndroidAppUtil.isBlank(email) && !AndroidAppUtil.isvalidEmailAddress(email)) {
            this.showError("Please enter valid Email address");
        }else if(AndroidAppUtil.isBlank(email) && AndroidAppUtil.isBlank(name)){
            navigate2UpdateRefCodeAndDOB();
        }else{
            (new UpdateEmailName4RegTask(this, true, name, email)).execute();
        }
    }

	/**
	 * When the login-from-popup flag is "Y" in any case, opens menu home and clears the flag;
	 * otherwise navigate() picks the destination and finishes.
	 */
	public void onClickOfSkipButton(View view){
		if((new OrderService(getApplicationContext())).getLoginFromPopUp().equalsIgnoreCase("Y")) {
			(new OrderService(this)).navigate2MenuHomeActivity();
			(new OrderService(getApplicationContext())).setLoginFromPopUp("");
		}else{
			navigate();
		}
	}

    /**
     * The touch listener is rebound because the step 3 layout brings its own root view.
     */
    private void navigate2UpdateEmailName(){
        this.setCustomTitleWithoutRestName("Complete Profile");
        this.setContentView(R.layout.activity_registeruser_step3);
        this.setUpToolbar();
        this.setCustomTitleWithoutRestName(this.getResources().getString(R.string.lblRegNewUser));
       	Button btnContinue = (Button) findViewById(R.id.btnContinue4Step3);
    	Button btnSkip = (Button) findViewById(R.id.btnSkipStep3);
        btnSkip.setTextColor(headerTxtColor);
        btnSkip.setBackgroundColor(themeColor);
        findViewById(R.id.root).setOnTouchListener(hideKeypadTouchListener);
    }
    
    /**
     * Attaches the MM/DD formatter to the birth date field, and hides both the referral code label
     * and input when the referral feature is off.
     */
    private void navigate2UpdateRefCodeAndDOB(){
    	this.setContentView(R.layout.activity_registeruser_step4);
    	this.setUpToolbar();
        this.setCustomTitleWithoutRestName(this.getResources().getString(R.string.lblRegNewUser));
        Button btnDone = (Button) findViewById(R.id.btnDoneStep4);
        editTxtDOB = (EditText)findViewById(R.id.editTxtDOB);
        editTxtDOB.addTextChangedListener(new InputValidator());
        findViewById(R.id.root).setOnTouchListener(hideKeypadTouchListener);
        if (!FeatureUtil.isReferralFeatureEnabled(getApplicationContext())){
            findViewById(R.id.txtLblRefCode).setVisibility(View.GONE);
            findViewById(R.id.editTxtRefCode).setVisibility(View.GONE);
        }
    }
    
    /**
     * Sends name and email; success opens step 4, failure stays on step 3 and shows the error,
     * falling back to generic text when no ApplicationException message was caught.
     */
    public class UpdateEmailName4RegTask extends RestoCommonTask {
    	boolean isSuccess = false;
    	String errorMsg = null;
    	String name;
    	String email;
    	
    	public UpdateEmailName4RegTask(Activity activity, boolean showProgressBar, String name, String email) {
    		super(activity, showProgressBar);
    		this.name = name;
    		this.email = email;
    	} 
    	
		protected Void doInBackground(Void... unused) {
			try{
				isSuccess = (new PersonService(actContext)).updateEmailAndName4UserRegistration_sync(name, email);
			}catch(ApplicationException ae){
				this.errorMsg = ae.getMessage();
			}catch(Exception e){
				e.printStackTrace();
			}
			return null;
		}

		protected void onPostExecute(final Void unused) {
			super.onPostExecute(unused);
			if(isSuccess){
            	RegisterUserActivity.this.navigate2UpdateRefCodeAndDOB();
			}else{
            	RegisterUserActivity.this.showError(AndroidAppUtil.isBlank(errorMsg) ? "Error occured.Please try again." : errorMsg);
			}
		}
    }
    
    /**
     * Sends referral code and birth date; only success reaches navigate(), which finishes the
     * activity.
     */
    public class UpdateRefCodeAndDOB4RegTask extends RestoCommonTask {
    	boolean isSuccess = false;
    	String errorMsg = null;
    	String referralCode;
    	long dob;
    	
    	public UpdateRefCodeAndDOB4RegTask(Activity activity, boolean showProgressBar, String referralCode, long dob) {
    		super(activity, showProgressBar);
    		this.referralCode = referralCode;
    		this.dob = dob;
    	} 
    	
		protected Void doInBackground(Void... unused) {
			try{
				isSuccess = (new PersonService(actContext)).updateReferralCodeAndBirthDay4UserRegistration_sync(referralCode, dob);
			}catch(ApplicationException ae){
				this.errorMsg = ae.getMessage();
			}catch(Exception e){
				e.printStackTrace();
			}
			return null;
		}

		protected void onPostExecute(final Void unused) {
			super.onPostExecute(unused);
			if(isSuccess){
            	RegisterUserActivity.this.navigate();
			}else{
            	RegisterUserActivity.this.showError(AndroidAppUtil.isBlank(errorMsg) ? "Error occured.Please try again." : errorMsg);
			}
		}
    }
    
    /**
     * Reads the formatted text as month/day: "07/04" gives month 7 and date 4, stored as
     * Calendar.MONTH 6 on a calendar holding the current date, so year and time of day come from
     * now. The day is only checked against 1 to 31, not the month's length, and dobValue stays 0
     * when the field is blank.
     */
    public void onClickOfDoneButton(View view){
    	String referralCode = ((EditText)findViewById(R.id.editTxtRefCode)).getText().toString().trim();
    	String dob = ((EditText)findViewById(R.id.editTxtDOB)).getText().toString().trim();
    	long dobValue = 0;
		if(!AndroidAppUtil.isBlank(dob)){
			String[] arrBirthDate = dob.split("\\/");
			int month = AppUtil.parseInt(AndroidAppUtil.getValueAtIndex(arrBirthDate, 0));
			int date = AppUtil.parseInt(AndroidAppUtil.getValueAtIndex(arrBirthDate, 1));
			
			if(date <= 0 || month <= 0 || date > 31 || month > 12){
				showError("Please enter the valid birth date.");
				return;
			}
			
			Calendar c = DateUtil.getCalanderObject(this, new Date());
			c.set(Calendar.DATE, date);
			c.set(Calendar.MONTH, month - 1);
			dobValue = c.getTime().getTime();
		}
		    	
    	// With no referral code and no date, nothing is sent and the flow ends here.
    	if(AndroidAppUtil.isBlank(referralCode) && dobValue <= 0) {
            navigate();
        }else{
            (new UpdateRefCodeAndDOB4RegTask(this, true, referralCode, dobValue)).execute();
        }
    }
    
    /**
     * Looks up the message views on whichever step layout is current, so every layout that reaches
     * this needs layoutShowMsg and txtViewLine2.
     */
    private void showError(String errorMessage){
        this.findViewById(R.id.layoutShowMsg).setVisibility(View.VISIBLE);
        TextView txtViewLine2 = (TextView)this.findViewById(R.id.txtViewLine2);
        txtViewLine2.setTextColor(Color.RED);
    	txtViewLine2.setText(errorMessage);        
    }

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
        // Home and review-order actions stay hidden on every registration step.
        menu.findItem(R.id.action_home).setVisible(false);
        menu.findItem(R.id.action_review_order).setVisible(false);
		return super.onPrepareOptionsMenu(menu);
	}
	
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
	        // Before registration this is the default back behaviour, skipping this class's
	        // onBackPressed animation; after it, navigate() leaves for the next screen.
	        case android.R.id.home:
				currentDialogAction = DIALOG_ACTION_BackKeyPress;
				if(registrationDone){
					navigate();
				}else{
					super.onBackPressed();
				}
	            return true;
        }
        return super.onOptionsItemSelected(item);
    }

	@Override
	public void onBackPressed() {
		// Doesn't leave directly: it records the pending action and plays the reverse reveal on
		// root, and onDialogButtonClicked handles the back press when a confirmation arrives with
		// this action.
		currentDialogAction = RegisterUserActivity.DIALOG_ACTION_BackKeyPress;
		AndroidAppUtil.reverseRevealCircleAnimation(this, root);
	}
	
	@Override
	public void onDialogButtonClicked(boolean isSuccess) {
		if(isSuccess){
			if(currentDialogAction == DIALOG_ACTION_BackKeyPress){
				if(registrationDone){
					navigate();
				}else{
					super.onBackPressed();
				}
			}
		}
		// Reset whatever the outcome, so a later confirmation isn't taken as a back press.
		currentDialogAction = 0;		
	}
	
	/**
	 * With no order in progress (id <= 0) and an intent flagged isFromRestaurantSelection, returns
	 * to restaurant selection; otherwise opens menu home. The activity finishes in both cases.
	 */
	private void navigate(){
		if (RestoAppCache.getAppState(getApplicationContext()).getCurrentAppOrderIdInProgess() <= 0 && getIntent().getBooleanExtra("isFromRestaurantSelection", false)) {
			if (getIntent().getBooleanExtra("isFromRestaurantSelection", false)) {
				navigateToRestaurantSelectionActivity();
			}
		} else {
			(new OrderService(this)).navigate2MenuHomeActivity();
		}
		finish();
	}

	/**
	 * These RestoCustomListener callbacks have no work on the registration screens and are left
	 * empty.
	 */
	@Override
	public void onItemSelected(int itemCode, int subItemIndex, int parentInstanceIndex) {

	}

	@Override
	public void onPaymentCompleted(boolean isRequestSuccess, String paymentMsg) {

	}

	@Override
	public void onPaymentTokenCreated(String token, String tokenType) {

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDeliveryOptionSelected(DelAddressData delAddress) {

	}

    @Override
    public void onDateTimeSelected(long mSelectedDateTime) {
		
	}
    
    /** Formats the birth date field as MM/DD while the user types. */
    class InputValidator implements TextWatcher{

    	  /**
    	   * Last text this watcher wrote; comparing against it keeps the setText below from
    	   * reformatting its own output again and again.
    	   */
    	  private String current = "";
    	  /**
    	   * Placeholder letters fill missing digits: "1" becomes "1MDD" and shows as "1M/DD".
    	   */
    	  private String mmyyyy = "MMDD";
    	  /**
    	   * Used only to find how many days the typed month has in the current year.
    	   */
    	  private Calendar cal = DateUtil.getCalanderObject(RegisterUserActivity.this, new Date());

    	  @Override
    	  public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    	  }

    	  @Override
    	  public void onTextChanged(CharSequence s, int start, int before, int count) {

    	  }

    	  @Override
    	  public void afterTextChanged(Editable s) {

    	    String clean = s.toString();

    	    //BLANK
    	    if(clean.equals("MM/DD")){
    	    	// Only placeholders left means every digit was deleted, so the field is emptied.
    	    	RegisterUserActivity.this.editTxtDOB.setText("");
    	    	return;
    	    }
    	    if(clean.equals("")) return;

    	    if (!s.toString().equals(current)) {
    	      // Keeps only digits and dots of the new and previous text, dropping the slash and
    	      // placeholder letters.
    	      clean = s.toString().replaceAll("[^\\d.]", "");
    	      String cleanC = current.replaceAll("[^\\d.]", "");

    	      int cl = clean.length();
    	      int sel = cl;
    	      // The cursor goes after the digits plus one for each complete pair, at most two:
    	      // "12" shows "12/DD" with the cursor at 3, and four digits give 6, clamped below to
    	      // the length 5.
    	      for (int i = 2; i <= cl && i < 6; i += 2) {
    	          sel++;
    	      }
    	      //Fix for pressing delete next to a "/"
    	      if (clean.equals(cleanC)) sel--;

    	      if (clean.length() < 4){
    	        clean = clean + mmyyyy.substring(clean.length());
    	      }
    	      else{
    	        //This part makes sure that when we finish entering numbers
    	        //the date is correct, fixing it otherwise
    	    	int mon  = Integer.parseInt(clean.substring(0,2));
    	    	// Only the first four digits are read; extra digits are dropped by the format
    	    	// below.
    	    	int day = Integer.parseInt(clean.substring(2,4));
    	        
    	    	// Month is capped at 12 and day at that month's length, so "0231" becomes "02/28"
    	    	// or "02/29" depending on the current year.
    	    	if(mon>12) mon = 12;
    	        // Day 1 is set before the month so a current day such as the 31st can't push a
    	        // shorter month forward when the calendar resolves its fields.
    	        cal.set(Calendar.DAY_OF_MONTH, 1);
    	        cal.set(Calendar.MONTH, mon-1);
    	        //the -1 here is because for cal
    	        //January is 0 and December is 11
    	        day = (day>cal.getActualMaximum(Calendar.DAY_OF_MONTH))
    	              ? cal.getActualMaximum(Calendar.DAY_OF_MONTH)
    	              : day;

    	        clean = String.format("%02d%02d", mon, day);
    	      }

    	      // Always ends as two characters, a slash, two characters.
    	      clean = String.format("%s/%s", clean.substring(0, 2),
    	                               clean.substring(2, 4));

    	      current = clean;
    	      // setText fires this watcher again, but the new text equals current, so that pass
    	      // changes nothing.
    	      RegisterUserActivity.this.editTxtDOB.setText(current);
    	      RegisterUserActivity.this.editTxtDOB.setSelection(sel < current.length() ? sel : current.length());
    	    }
    	  }
    }
}
