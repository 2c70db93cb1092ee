/*
 * Shows the stored customer profile in a form where the user can edit name, phone, email and a
 * month/day birth date, then checks the input and sends the changes to the server. renderProfile
 * loads a PersonData from PersonService, fills the fields, attaches the birth-date watcher and
 * switches the form into edit mode. The button handler either enables editing or calls
 * updateProfile. updateProfile writes the checked values back into that same PersonData and starts
 * SyncPersonDataToServerAsynkTask, which closes the screen on success or shows the error. The
 * toolbar home action finishes the screen or goes to restaurant selection, depending on app state
 * and a launch extra.
 */
package com.elvania.and.resto.and.ui;

import android.app.Activity;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elvania.and.common.exception.ApplicationException;
import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.common.util.AppCustomizationUtil;
import com.elvania.and.common.util.DateUtil;
import com.elvania.and.resto.app.tasks.RestoCommonTask;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.service.PersonService;
import com.elvania.and.resto.vo.DelAddressData;
import com.elvania.and.resto.vo.PersonData;
import com.elvania.common.util.AppUtil;
import com.imenu4u.us.sd.vatanpurevegind.R;

import java.util.Calendar;
import java.util.Date;

/**
 * Implements RestoCustomListener only to satisfy the interface: every callback from it is an empty
 * body.
 */
public class UserProfileActivity extends CommonActionBarActivity  implements RestoCustomListener {

	/**
	 * Held as a field because the InputValidator watcher and showProfileEditMode both need it
	 * after renderProfile looks it up.
	 */
	EditText editTxtDOB;
	/**
	 * Loaded once in renderProfile, then changed in place and handed to the sync task by
	 * updateProfile.
	 */
	PersonData personData = null;
	/**
	 * True while the form is editable, so the next button click saves instead of unlocking the
	 * fields.
	 */
	boolean isEditAction = false;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userprofile);
        setUpToolbar();
        View parentLayout = findViewById(R.id.parentLayout);
        // The background colour comes from the app customization config rather than the layout.
        parentLayout.setBackgroundColor(AppCustomizationUtil.getAppConfigMapValue(this, "APP_CUST_BACKGROUND_COLOR"));
        Button btnCreateProfile = (Button) findViewById(R.id.btnCreateProfile);
        renderProfile();
        View imgViewDOBInfo = findViewById(R.id.imgViewDOBInfo);
        imgViewDOBInfo.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				 Toast.makeText(UserProfileActivity.this, "We are requesting only month and date and special deals will be given on birthday week.", Toast.LENGTH_LONG).show();
			}});
    }
    
	/**
	 * Reads the stored person synchronously through PersonService and copies its fields into the
	 * views, so personData must be set before updateProfile runs.
	 */
	public void renderProfile(){
		setCustomTitleWithoutRestName(getResources().getString(R.string.lblMyProfile));
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        
        PersonService ps = new PersonService(this);
        personData = ps.getPersonDetail();
        
        EditText editTxtName = (EditText) findViewById(R.id.editTxtName);  
        EditText editTxtPersonContactNo = (EditText) findViewById(R.id.editTxtPersonContactNo);
        EditText editTxtPersonEmail = (EditText) findViewById(R.id.editTxtPersonEmail);
        Button btnCreateProfile = (Button) findViewById(R.id.btnCreateProfile);
        btnCreateProfile.setText(getResources().getString(R.string.lblEditProfile));
        editTxtName.setText(personData.getCustomerName());
        editTxtPersonContactNo.setText(personData.getPhoneNumber());
        // Reformats the phone text in place in North American style, editing the EditText's own
        // Editable.
        PhoneNumberUtils.formatNanpNumber(editTxtPersonContactNo.getEditableText());
        
        editTxtDOB = (EditText) findViewById(R.id.editTxtDOB );  
        editTxtDOB.addTextChangedListener(new InputValidator());
        // A birth date of 0 or less means none is stored, so the field is left empty and the hint
        // shows.
        if(personData.getBirthDate() > 0){
        	editTxtDOB.setText(DateUtil.getDateFormatter(this, "MM/dd").format(new Date(personData.getBirthDate())));
        }
        editTxtPersonEmail.setText(personData.getEmailId());
        // When an email is already stored the label becomes the compulsory one, matching the rule
        // in updateProfile that a stored email cannot be cleared.
        if(AppUtil.isNotBlank(personData.getEmailId())){
        	TextView txtViewLblEmailId = (TextView) findViewById(R.id.txtViewLblEmailId);
        	txtViewLblEmailId.setText(getResources().getString(R.string.lblEmailIdCompulsory));
        }
        // The form opens already editable, so the button reads "Save Profile" from the start.
        showProfileEditMode(true);
	}
	
	 // Formats the birth date field as MM/DD while the user types
	 class InputValidator implements TextWatcher {
		    
		    /**
		     * Last text this watcher wrote itself; comparing against it stops the setText below
		     * from reformatting again when it triggers this listener.
		     */
		    private String current = "";
		    /**
		     * Filler for positions the user has not typed yet, e.g. digits "1" give "1" + "MDD" =
		     * "1MDD".
		     */
		    private String mmyyyy = "MMDD";
		    private Calendar cal = DateUtil.getCalanderObject(UserProfileActivity.this, new Date());
		 
		    public InputValidator() {
		        super();
		    }
		 
		    @Override
		    public void beforeTextChanged(CharSequence s, int start, int count,
		            int after) {
		 
		    }
		 
		    @Override
		    public void onTextChanged(CharSequence s, int start, int before,
		            int count) {
		 
		    }
		 
		    @Override
		    public void afterTextChanged(Editable s) {
		        // If only the bare placeholder "MM/DD" is left, the field is cleared so the hint
		        // shows instead.
		        String clean = s.toString();
		        if(clean.equals("MM/DD")){
		        	editTxtDOB.setText("");
		        	return;
		        }
		        
		        if (clean.equals("")) {
		            return;
		        }

		        
		        if (!s.toString().equals(current)) {
		            // Keeps digits (and dots) only, so slashes and placeholder letters are dropped
		            // before the digits are re-laid out.
		            String cleanC = s.toString().replaceAll("[^\\d.]", "");
		            String cleanInput = current.replaceAll("[^\\d.]", "");
		 
		            int cl = cleanC.length();
		            int sel = cl;
		            // Cursor goes after the typed digits plus one per slash passed: typing "12"
		            // gives cl=2, sel=3, just after "12/".
		            for (int i = 2; i <= cl && i < 6; i += 2) {
		                sel++;
		            }
		            // Fix for pressing delete next to a forward slash
		            if (cleanC.equals(cleanInput)) {
		                // When a deletion removed only a separator, the digit string is unchanged,
		                // so the cursor moves back one place instead of jumping forward.
		                sel--;
		            }
		 
		            String formatted;
		            // Fewer than four digits are padded from the placeholder, e.g. "12" gives
		            // "12DD".
		            if (cleanC.length() < 4) {
		            	formatted = cleanC + mmyyyy.substring(cleanC.length());
		            } else {
		            	int month  = Integer.parseInt(cleanC.substring(0,2));
		            	int day  = Integer.parseInt(cleanC.substring(2,4));
		            	
		            	// Months above 12 are clamped, e.g. "1515" becomes month 12.
		            	if(month > 12){
		            		month = 12;
		            	} 
		            	
		            	// Day is set to 1 before the month so a calendar currently on the 31st
		            	// does not roll into the next month when switched to a shorter one.
		            	cal.set(Calendar.DAY_OF_MONTH, 1);
		            	cal.set(Calendar.MONTH, month-1);
		            	
		            	// Day is capped at the month's real length in the calendar's year, e.g.
		            	// "0231" becomes 02/28 or 02/29.
		            	if(day > cal.getActualMaximum(Calendar.DAY_OF_MONTH)){
		            		day = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
		            	}
		            	
		            	formatted = String.format("%02d%02d", month, day);
		            }
		            
		            // Four characters are always split as MM/DD, e.g. "1215" becomes "12/15".
		            current = String.format("%s/%s", formatted.substring(0, 2), formatted.substring(2, 4));
		            editTxtDOB.setText(current);
		            // Capped at the text length because four digits give sel=6 but "MM/DD" has
		            // only 5 positions.
		            editTxtDOB.setSelection(sel < current.length() ? sel : current.length());
		        }
		    }
	 }

	/**
	 * Turns editing of all four fields on or off together, and keeps isEditAction and the button
	 * label in step with that state.
	 */
	private void showProfileEditMode(boolean isEditMode) {
		findViewById(R.id.editTxtName).setEnabled(isEditMode);
		findViewById(R.id.editTxtPersonContactNo).setEnabled(isEditMode);
		findViewById(R.id.editTxtPersonEmail).setEnabled(isEditMode);
		editTxtDOB.setEnabled(isEditMode);
		Button btnCreateProfile = (Button) findViewById(R.id.btnCreateProfile);
        btnCreateProfile.setText(isEditMode?"Save Profile":getResources().getString(R.string.lblEditProfile));
		
		this.isEditAction = isEditMode;
	}
	
	@Override
	public void onPaymentTokenCreated(String token, String type) {
	}

	@Override
	public void onPaymentCompleted(boolean paymentStatus, String transactionId) {
	}
	
	/**
	 * When the form is locked, a click only unlocks it; when it is editable, a click runs
	 * validation and saving.
	 */
	public void onClickOfCreateProfileButton(View unused) {  
		if(!isEditAction){
			showProfileEditMode(true);
		} else {
			updateProfile();
		}
	}
	
	private void updateProfile() {
		EditText edtTxtName = (EditText) findViewById(R.id.editTxtName);
        String customerName = edtTxtName.getText().toString().trim();
        EditText editTxtPersonContactNo = (EditText) findViewById(R.id.editTxtPersonContactNo);
        String personContactNumber = editTxtPersonContactNo.getText().toString().trim();
        
        EditText edtTxtPersonEmail = (EditText) findViewById(R.id.editTxtPersonEmail);
        String emailId = edtTxtPersonEmail.getText().toString().trim();
        
        // Each field is required only if the stored record already had a value, so a blank field
        // that was blank before passes.
        if(AndroidAppUtil.isBlank(customerName) && !AndroidAppUtil.isBlank(personData.getCustomerName())){
        	Toast.makeText(UserProfileActivity.this, "Please enter your name", Toast.LENGTH_LONG).show();
        	return;
        }
        
        if(!AndroidAppUtil.isBlank(personData.getEmailId())&& AndroidAppUtil.isBlank(emailId)){
        	Toast.makeText(UserProfileActivity.this, "Please enter Email Id", Toast.LENGTH_LONG).show();
        	return;
        }
        if(!AndroidAppUtil.isBlank(emailId)&& !AndroidAppUtil.isvalidEmailAddress(emailId)){
        	Toast.makeText(UserProfileActivity.this, "Please enter valid Email address", Toast.LENGTH_LONG).show();
        	return;
        }
        
        if(AndroidAppUtil.isBlank(personContactNumber)&&!AndroidAppUtil.isBlank(personData.getPhoneNumber())){
        	Toast.makeText(UserProfileActivity.this, "Please enter Mobile Number", Toast.LENGTH_LONG).show();
        	return;
        }
        
        // Any non-blank message from the phone check stops the save and is shown to the user as
        // is.
        String errorMsg = AndroidAppUtil.validatePhoneNumber(personContactNumber);
        if (!AndroidAppUtil.isBlank(errorMsg)) {
            Toast.makeText(UserProfileActivity.this, errorMsg, Toast.LENGTH_LONG).show();
            return;
        }
        long birthDate = 0;
        String dob = ((EditText)findViewById(R.id.editTxtDOB )).getText().toString().trim();
        if(!AndroidAppUtil.isBlank(dob)){
        	// Splits "MM/DD" into month and day; getValueAtIndex is used so a value with no slash
        	// does not index past the array.
        	String[] dateTokens = dob.split("/");
        	int bDateMonth = AppUtil.parseInt(AndroidAppUtil.getValueAtIndex(dateTokens, 0));
        	int bDateDay = AppUtil.parseInt(AndroidAppUtil.getValueAtIndex(dateTokens, 1));
        	// Only loose range checks here: for example 02/31 passes, because the watcher has
        	// already capped days to the month length.
        	if(bDateDay<=0 || bDateMonth <=0 || bDateDay>31 || bDateMonth>12) {
        		Toast.makeText(UserProfileActivity.this, "Please enter the valid birth date.", Toast.LENGTH_LONG).show();
            	return;
        	}
        	
        	// The stored date uses today's year and time of day, with only day and month replaced.
        	Calendar calendar = DateUtil.getCalanderObject(this, new Date());
        	calendar.set(Calendar.DAY_OF_MONTH, bDateDay);
        	calendar.set(Calendar.MONTH, (bDateMonth-1));
        	birthDate = calendar.getTime().getTime();
        } else if(personData.getBirthDate() > 0){
        	Toast.makeText(UserProfileActivity.this, "Please enter birth date", Toast.LENGTH_LONG).show();
        	return;
        }
         
        personData.setCustomerName(customerName);
        personData.setPhoneNumber(AndroidAppUtil.normalizePhoneNumber(personContactNumber));
        personData.setEmailId(emailId);
        
        personData.setPhotoImage("null");
        personData.setPersonType("SUB");
        personData.setBirthDate(birthDate);
        // The same PersonData instance is sent, so the in-memory record already holds the new
        // values even if the server call fails.
        new SyncPersonDataToServerAsynkTask(UserProfileActivity.this, true, personData).execute();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Goes to restaurant selection only when no order is in progress and the activity was opened
	 * with isFromRestaurantSelection; otherwise it just finishes.
	 */
	private void navigate() {
		if(RestoAppCache.getAppState(getApplicationContext()).getCurrentAppOrderIdInProgess()<=0 && getIntent().getBooleanExtra("isFromRestaurantSelection", false)){
			if (getIntent().getBooleanExtra("isFromRestaurantSelection", false)){
				navigateToRestaurantSelectionActivity();
				finish();
			}
		} else {
			finish();
		}
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Home and review-order menu items are hidden on this screen.
		MenuItem item = menu.findItem(R.id.action_home);
		item.setVisible(false);
		item = menu.findItem(R.id.action_review_order);
		item.setVisible(false);
		return super.onPrepareOptionsMenu(menu);
	}
	
	/**
	 * Runs the server update off the UI thread; doInBackground records the outcome in isSuccess
	 * and errorMsg, and onPostExecute reads them on the UI thread.
	 */
	public  class SyncPersonDataToServerAsynkTask extends RestoCommonTask {
        
        PersonData personData;
        boolean isSuccess = false;
        String errorMsg = null; 
             
        public SyncPersonDataToServerAsynkTask(Activity context, boolean showPDialog, PersonData personData) {
                super(context, showPDialog);
                this.personData = personData;
        }

        @Override
        protected Void doInBackground(Void... params) {
        	try {
        		PersonService ps = new PersonService(actContext);
        		// isSuccess stays false when any exception is thrown, so onPostExecute reports a
        		// failure.
        		isSuccess = ps.createNewPerson(personData, true, true, RestoAppCache.getAppConfig(appContext).getGcmAppRegId());
        	} catch (ApplicationException appEx) {
        		// Only an ApplicationException carries a message to the user; other exceptions
        		// fall back to the generic text.
        		errorMsg = appEx.getMessage();
        		appEx.printStackTrace();
            } catch(Exception ex) {
            	ex.printStackTrace();
            }
            return null;
        }
        
        @Override
        protected void onPostExecute(Void unused) {
        	super.onPostExecute(unused);
        	if(isSuccess){
        		Toast.makeText(actContext, "Profile updated successfully", Toast.LENGTH_LONG).show();
        		// On success the profile screen closes.
        		UserProfileActivity.this.finish();
        	} else {
        		Toast.makeText(actContext, !AndroidAppUtil.isBlank(errorMsg)?errorMsg:"Error  occured while updating profile", Toast.LENGTH_LONG).show();
        	}
        }
	};

	@Override
	public void onItemSelected(int viewId, int group, int position) {}

	@Override
	public void onDateTimeSelected(long selectedDate) {}

	@Override
	public void onDialogButtonClicked(boolean isPositive) {}

	@Override
	public void onDeliveryOptionSelected(DelAddressData address) {}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// In the master app, home goes through navigate and every other item is consumed without
		// action; other builds use the default handling.
		if(AndroidAppUtil.isMasterApp()){
			switch (item.getItemId()) {
				case android.R.id.home:
					navigate();
					return true;
			}
			return true;
		}
		return super.onOptionsItemSelected(item); 
	}
}
