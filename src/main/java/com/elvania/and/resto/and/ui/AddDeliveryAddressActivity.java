/*
 * Collects a delivery address from a form. The form starts blank for a new address, or is
 * prefilled from a stored one when the launching intent carries a positive "deliveryAddressId".
 * The title spinner picks the address label and shows a company field only for OFFICE, and a map
 * screen can fill the street, city, state and PIN fields. Saving checks the form locally, copies
 * it into the shared addressData object and runs DelAddrValidationTask, which on success starts
 * DelAddressTask to store the address and return its id and charges to the caller. Leaving by back
 * or home first asks for confirmation.
 */
package com.elvania.and.resto.and.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.elvania.and.common.exception.ApplicationException;
import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.common.util.AppCustomizationUtil;
import com.elvania.and.resto.app.tasks.RestoCommonTask;
import com.elvania.and.resto.app.tasks.SyncInvalidAddressTask;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.service.DelAddressService;
import com.elvania.and.resto.vo.DelAddressData;
import com.elvania.common.util.AppUtil;
import com.google.android.gms.maps.model.LatLng;
import com.imenu4u.us.sd.vatanpurevegind.R;

public class AddDeliveryAddressActivity extends CommonActionBarActivity implements RestoCustomListener{

	/**
	 * Stored in currentDialogAction while the leave-screen confirmation is open, so
	 * onDialogButtonClicked can tell it apart from the validation-error alert, which resets that
	 * field to 0.
	 */
	private static final int DIALOG_HandleBackPress=1;
	/**
	 * Address being edited: loaded in onCreate for an update, created in onClickOfSaveAddressBtn
	 * for a new one, and read by both background tasks.
	 */
	DelAddressData addressData;
	/**
	 * Map position chosen last; null until PickAddressFrmMapActivity returns one, and passed back
	 * to it on the next launch.
	 */
	LatLng latlng;
	/**
	 * Text of the selected spinner entry; this, not the title edit text, ends up as the saved
	 * title.
	 */
	String deliveryAddressLine;
	Spinner spinner;
	
	/**
	 * An id of zero or below, including the -1 default when no extra is sent, means a new address;
	 * a positive id loads the stored record before the spinner is built, so the layout listener
	 * already sees addressData.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addaddress);
		setUpToolbar();
		
		Button btn = (Button)findViewById(R.id.btnSaveAddress);
		int themeColor =AppCustomizationUtil.getAppConfigMapValue(getApplicationContext(), "APP_CUST_THEME_COLOR");
		int headerTextColor =AppCustomizationUtil.getAppConfigMapValue(getApplicationContext(), "APP_CUST_HEADER_TEXT_COLOR");
		btn.setBackgroundColor(themeColor);
		btn.setTextColor(headerTextColor);
		
		int delAddressId = getIntent().getIntExtra("deliveryAddressId", -1);
		if(delAddressId>0){
			setCustomTitle4ActionBar("Update Address");
			addressData = new DelAddressService(this).getAddressData(delAddressId);
			renderDelAdress4Edit();
		}else{
			setCustomTitle4ActionBar("New Address");
		}
		
		// Entries come from the listAddress array, and their order matters because the layout
		// listener selects index 2 for an OFFICE address.
		ArrayAdapter<String> adapterSpinner = new ArrayAdapter<String>(getApplication(), R.layout.simple_spinner_item, getResources().getStringArray(R.array.listAddress));
		spinner = (Spinner) findViewById(R.id.spinnerAddressTitle);
		spinner.setAdapter(adapterSpinner);
		spinner.setOnItemSelectedListener(onItemSelectedListener);
		// Selecting the saved title has to wait until the spinner has laid out, so it is
		// done in the layout listener rather than here.
		spinner.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);		
	}

	AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() {

		// Records the label and toggles the company field: for OFFICE, in any letter case, the
		// field is shown and focused; for any other entry it is hidden but keeps its text.
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				final int position, long id) {
			deliveryAddressLine = (String) parent.getItemAtPosition(position);
			if("OFFICE".equalsIgnoreCase(deliveryAddressLine)) {
				findViewById(R.id.editTxtAddressCompany).setVisibility(View.VISIBLE);
				EditText txtView = (EditText) findViewById(R.id.editTxtAddressCompany);
				txtView.requestFocus();
			}else {
				findViewById(R.id.editTxtAddressCompany).setVisibility(View.GONE);
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {

		}
	};

	ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener  = new ViewTreeObserver.OnGlobalLayoutListener() {
		// Does nothing for a new address; for a loaded one it selects the matching entry once and
		// then unregisters itself, so later layout passes do not override the user's choice.
		public void onGlobalLayout() {
			if(addressData != null) {
				// An OFFICE address is assumed to sit at position 2, and its company name is
				// stored in addressType, so that value goes into the company field; other titles
				// are matched by case-insensitive text, and with no match the current selection
				// stays.
				if("OFFICE".equalsIgnoreCase(addressData.getTitle())) {
					spinner.setSelection(2);
					EditText txtView = (EditText) findViewById(R.id.editTxtAddressCompany);
					txtView.setText(addressData.getAddressType());
				} else {
					for(int i = 0; i < spinner.getCount(); i++) {
						if(String.valueOf(spinner.getItemAtPosition(i)).equalsIgnoreCase(addressData.getTitle())) {
							spinner.setSelection(i);
							break;
						}
					}
				}
				spinner.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			}
		}
	};

	/**
	 * Request code 155 is not checked in onActivityResult, which treats any successful result as a
	 * map pick.
	 */
	public void onClickOfPickAddressfromMap(View view){
		Intent intent = new Intent(this, PickAddressFrmMapActivity.class);
		intent.putExtra("latlng", latlng);
		startActivityForResult(intent, 155);
	}
	/**
	 * Stops at the first failed check with a toast: required fields, then the main phone, then the
	 * company name for OFFICE, then the alternate phone; only when all pass is addressData filled
	 * and server-side validation started.
	 */
	public void onClickOfSaveAddressBtn(View view){
		
		AndroidAppUtil.hideKeyboard(this);
		
		String title = ((EditText)findViewById(R.id.editTxtAddressTitle)).getText().toString().trim();
		String instructions = ((EditText)findViewById(R.id.editTxtDelInstructions)).getText().toString().trim();
		String addressLine1 = ((EditText)findViewById(R.id.editTxtAddressLine1)).getText().toString().trim();
		String addressCity = ((EditText)findViewById(R.id.editTxtAddressCity)).getText().toString().trim();
		String addressState = ((EditText)findViewById(R.id.editTxtAddressState)).getText().toString().trim();
		String addressPin = ((EditText)findViewById(R.id.editTxtAddressPIN)).getText().toString().trim();
		String phone1 = ((EditText)findViewById(R.id.editTxtPersonContactNo)).getText().toString().trim();
		String phone2 = ((EditText)findViewById(R.id.editTxtAlternateMobNo)).getText().toString().trim();
		
		// Title and delivery instructions are optional; street line, city, state, PIN and main
		// phone are required.
		if(AndroidAppUtil.isBlank(addressLine1) || AndroidAppUtil.isBlank(addressCity) || AndroidAppUtil.isBlank(addressState) || AndroidAppUtil.isBlank(addressPin) || AndroidAppUtil.isBlank(phone1)){
			Toast.makeText(this, getResources().getString(R.string.requiredFieldValidationString) , Toast.LENGTH_LONG).show();
			return;
		}
		
		String errorMsg = AndroidAppUtil.validatePhoneNumber(phone1);
		if(!AndroidAppUtil.isBlank(errorMsg)){
			Toast.makeText(this, errorMsg , Toast.LENGTH_LONG).show();
			return;
		}
		
		// Read even when the field is hidden, so a company name typed before switching away from
		// OFFICE is still saved as the address type.
		String companyType = ((EditText)findViewById(R.id.editTxtAddressCompany)).getText().toString().trim();

		if("OFFICE".equalsIgnoreCase(deliveryAddressLine) && AppUtil.isBlank(companyType)) {
			EditText txtView = (EditText) findViewById(R.id.editTxtAddressCompany);
			txtView.requestFocus();
			Toast.makeText(getApplication(), getResources().getString(R.string.requiredFieldValidationString), Toast.LENGTH_LONG).show();
			return;
		}

		// errorMsg is blank here because the main phone passed; it is replaced only when an
		// alternate number was entered, so an empty alternate phone is accepted.
		if(!AndroidAppUtil.isBlank(phone2)){
			errorMsg = AndroidAppUtil.validatePhoneNumber(phone2);
		}
		if(!AndroidAppUtil.isBlank(errorMsg)){
			Toast.makeText(this, "Please enter correct alternate phone number" , Toast.LENGTH_LONG).show();
			return;
		}
		
		// Reusing a loaded record keeps its id, which later decides between create and update.
		if(addressData==null){
			addressData = new DelAddressData();
		}
		// Reset to 0 before validation; DelAddrValidationTask reads it in its constructor as
		// oldDistance.
		addressData.setDistanceToRestaurant(0);
		addressData.setAddressLine1(addressLine1);
		addressData.setAddressCity(addressCity);
		addressData.setAddressState(addressState);
		addressData.setAddressPin(addressPin);
		addressData.setPersonId(RestoAppCache.getAppConfig(this).getCurrentLoginPersonId());
		// Overwritten a few lines below by the spinner label, or by "" when no label is selected.
		addressData.setTitle(title);
		addressData.setInstructions(instructions);
		addressData.setAddressLine2("");
		addressData.setAddressLine3("");
		addressData.setPhone1(AndroidAppUtil.normalizePhoneNumber(phone1));
		addressData.setPhone2(AndroidAppUtil.normalizePhoneNumber(phone2));
		addressData.setOneTimeUse("N");
		addressData.setRestaurantId(RestoAppCache.getAppState(this).getSelectedRestoId());
		if(AppUtil.isBlank(companyType)) {
			companyType = "";
		}
		addressData.setAddressType(companyType);

		addressData.setTitle(AppUtil.isBlank(deliveryAddressLine) ? "" : deliveryAddressLine);

		addressData.setStatus("E");
		
		//validate address
		new DelAddrValidationTask(this,true).execute();
		
	}
	/**
	 * Fills the edit texts from addressData, which must be non-null; the spinner and company field
	 * are set later by the layout listener, not here.
	 */
	public void renderDelAdress4Edit(){
		((EditText)findViewById(R.id.editTxtAddressTitle)).setText(addressData.getTitle());
		((EditText)findViewById(R.id.editTxtDelInstructions)).setText(addressData.getInstructions());
		((EditText)findViewById(R.id.editTxtAddressLine1)).setText(addressData.getAddressLine1());		
		((EditText)findViewById(R.id.editTxtAddressCity)).setText(addressData.getAddressCity());
		((EditText)findViewById(R.id.editTxtAddressState)).setText(addressData.getAddressState());
		((EditText)findViewById(R.id.editTxtAddressPIN)).setText(addressData.getAddressPin());
		((EditText)findViewById(R.id.editTxtPersonContactNo)).setText(addressData.getPhone1());
		((EditText)findViewById(R.id.editTxtAlternateMobNo)).setText(addressData.getPhone2());
	}
	
	/**
	 * Hides the home and review-order actions on this screen.
	 */
	public boolean onPrepareOptionsMenu(Menu menu){
		
		menu.findItem(R.id.action_home).setVisible(false);
		menu.findItem(R.id.action_review_order).setVisible(false);
		return super.onPrepareOptionsMenu(menu);
	}
	
	/**
	 * Fills only street line, city, state and PIN from the map result, turning blank extras into
	 * empty text, and keeps the returned position for the next map launch; a cancelled result
	 * changes nothing.
	 */
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK) {
        	String state = data.getStringExtra("addressState");
	        String pin = data.getStringExtra("addressPin");        		
	        String city = data.getStringExtra("addressCity");
	        String line1 = data.getStringExtra("addressLine");

	        latlng = (LatLng) data.getParcelableExtra("latlng");
	        ((EditText)findViewById(R.id.editTxtAddressLine1)).setText(AndroidAppUtil.isBlank(line1) ? "": line1);
	        ((EditText)findViewById(R.id.editTxtAddressCity)).setText((AndroidAppUtil.isBlank(city) ? "": city));
	        ((EditText)findViewById(R.id.editTxtAddressState)).setText((AndroidAppUtil.isBlank(state) ? "": state));
	        ((EditText)findViewById(R.id.editTxtAddressPIN)).setText((AndroidAppUtil.isBlank(pin) ? "": pin));
        }
    }
	
	/**
	 * Closes with RESULT_CANCELED only when the user confirms the leave dialog; any other answer
	 * or dialog just clears currentDialogAction.
	 */
	@Override
	public void onDialogButtonClicked(boolean isbuttonPositive) {
		if(isbuttonPositive && DIALOG_HandleBackPress==currentDialogAction){
			setResult(RESULT_CANCELED);
			finish();
		}
		currentDialogAction = 0;
	}
	
	/**
	 * The toolbar up button asks the same leave confirmation as the back key instead of closing
	 * directly.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {	
		if (android.R.id.home == item.getItemId()) {
			currentDialogAction = DIALOG_HandleBackPress;	
			new CommonAlertDialog(this).showDialog(this, getResources().getString(R.string.msgBackPressWarn4NewAddress),"Yes","No");
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	/**
	 * Shows the confirmation instead of finishing at once.
	 */
	@Override
	public void onBackPressed() {
		currentDialogAction = DIALOG_HandleBackPress;	
		new CommonAlertDialog(this).showDialog(this, getResources().getString(R.string.msgBackPressWarn4NewAddress),"Yes","No");
	}	
	/**
	 * The remaining listener callbacks are not used by this screen and do nothing.
	 */
	@Override
	public void onDateTimeSelected(long timeStamp) {
	}	
	@Override
	public void onItemSelected(int selectedOptionId, int itemPosition, int flag) {			
	}
	@Override
	public void onPaymentTokenCreated(String paymentToken,String paymentType) {
	}
	@Override
	public void onPaymentCompleted(boolean paymentSuccess, String errorMsg) {	
	}	
	@Override
	public void onDeliveryOptionSelected(DelAddressData addressData) {	
	}
	
	/**
	 * Stores addressData on a background thread through createDelieryAddress_sync; createAddress
	 * only picks the wording of the success and failure toasts.
	 */
	public class DelAddressTask extends RestoCommonTask{

		/**
		 * Stays false when the service throws, so an exception is reported as a failure with its
		 * message.
		 */
		boolean result;
		String errorMsg=null;
		boolean createAddress = false;
		
		public DelAddressTask(Activity activity,boolean showProgressDailog, boolean createAddress){
			super(activity,showProgressDailog);
			this.createAddress = createAddress;
		}
		@Override
		protected Void doInBackground(Void... params) {
			try {
				DelAddressService delAddressService = new DelAddressService(actContext);
				result = delAddressService.createDelieryAddress_sync(addressData);

			} catch (ApplicationException appEx) {
				errorMsg = appEx.getMessage();
			} 
			return null;
		}
		@Override
		protected void onPostExecute(Void v) {
			super.onPostExecute(v);
			// On success the caller receives the stored address id and its delivery charges with
			// RESULT_OK, and the screen closes.
			if(result){
				Toast.makeText(AddDeliveryAddressActivity.this,(createAddress?"Delivery address created successfully":"Delivery address updated successfully"), Toast.LENGTH_LONG).show();
				Intent intent = new Intent() ;
				intent.putExtra("deliveryAddressId", addressData.getDelAddressId());
				intent.putExtra("delCharges", addressData.getDelCharges());
				setResult(RESULT_OK, intent);
				finish();
			}else{
				// Falls back to a generic message when the service returned false without an
				// exception, or threw one with a blank message.
				if(AndroidAppUtil.isBlank(errorMsg)){
					errorMsg = (createAddress?"Delivery address could not be created.":"Delivery address could not be updated.");
				}
				Toast.makeText(AddDeliveryAddressActivity.this, errorMsg, Toast.LENGTH_LONG).show();
			}
		}
	}
	/**
	 * Checks addressData in the background via validateDelAddress, with false as its second
	 * argument, before anything is stored.
	 */
	public class DelAddrValidationTask extends RestoCommonTask{

		String validationError=null;
				double oldDistance =0.0;
		public DelAddrValidationTask(Activity activity,boolean showProgressDailog){
			super(activity,showProgressDailog);
			oldDistance = addressData.getDistanceToRestaurant();
		}
		@Override
		protected Void doInBackground(Void... params) {
			DelAddressService delAddressService = new DelAddressService(appContext);
			validationError = delAddressService.validateDelAddress(addressData,false);			
			return null;
		}
		@Override
		protected void onPostExecute(Void v) {
			super.onPostExecute(v);
			// A validation message is shown in an OK alert, and the rejected address is passed to
			// SyncInvalidAddressTask while the form stays open for correction; clearing
			// currentDialogAction first keeps the alert's OK from counting as a leave
			// confirmation.
			if(!AndroidAppUtil.isBlank(validationError)){
				currentDialogAction = 0;
				new CommonAlertDialog(AddDeliveryAddressActivity.this).showDialog(AddDeliveryAddressActivity.this, validationError,"OK",null);
				new SyncInvalidAddressTask(actContext, addressData, validationError).execute();
			}
			else{
				// An address with no id yet (zero or below) is created; otherwise it is updated.
				new DelAddressTask(AddDeliveryAddressActivity.this,true, addressData.getDelAddressId() <= 0).execute();
			}
		}
	}
}
