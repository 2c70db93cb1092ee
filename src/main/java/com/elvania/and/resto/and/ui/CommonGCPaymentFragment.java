/*
 * Runs a gift card payment form that collects card details by typing or by a card.io scan, then
 * turns them into a payment token. On Pay Now it checks the email and name and builds an ad hoc
 * OrderData. If the cached config lacks the ad hoc processor or publishable key, it first syncs
 * that config in a background task. It then asks PaymentProcessorUtil for a token, which returns
 * through onPaymentTokenCreated and goes to the subclass's processPayment. One progress dialog
 * spans this whole flow, and currentDialogAction ties the back-button confirmation to its answer.
 * The host activity is cast to GiftcardPaymentListener on attach, and views are looked up only
 * after onCreateView has set rootView.
 */
package com.elvania.and.resto.and.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.elvania.and.common.exception.ApplicationException;
import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.common.util.AppCustomizationUtil;
import com.elvania.and.common.util.DateUtil;
import com.elvania.and.resto.app.tasks.RestoCommonTask;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.payment.PaymentException;
import com.elvania.and.resto.payment.PaymentProcessorUtil;
import com.elvania.and.resto.service.RestaurantDeploymentService;
import com.elvania.and.resto.vo.DelAddressData;
import com.elvania.and.resto.vo.OrderData;
import com.elvania.and.resto.vo.RestaurantData;
import com.elvania.common.util.AppUtil;
import com.imenu4u.us.sd.vatanpurevegind.R;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class CommonGCPaymentFragment extends Fragment  implements RestoCustomListener {
	
	/**
	 * While true, a blank name is accepted; when false, saveCreditCard stops with an alert before
	 * any payment work starts.
	 */
	boolean isCustomerNameOptional = true;
	
	protected static final int DIALOG_ACTION_BackKeyPressed = 1;
	
	/**
	 * Records which confirmation dialog is open, with 0 meaning none, so onDialogButtonClicked can
	 * tell a cancel confirmation apart from plain error alerts.
	 */
	protected int currentDialogAction = 0;
		
	protected View rootView;
	
	protected EditText editTxtExpiryDate;
	
	protected Button btnPayNow;
	
	protected ProgressDialog progressDialog;
	
	protected GiftcardPaymentListener callback;
	
	/**
	 * Rebuilt on every Pay Now after the email check passes, then handed to PaymentProcessorUtil
	 * along with the card fields.
	 */
	OrderData orderData;

	View.OnTouchListener hideKeyboardTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			AndroidAppUtil.hideKeyboard(getActivity());
			// Returning false lets the touch keep going to the view's other handling after the
			// keyboard is hidden.
			return false;
		}
	};
	
	public CommonGCPaymentFragment() {
		super();
	}
	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is inflated with attachToRoot false, because the fragment manager adds it to
		// the container itself.
		rootView = inflater.inflate(R.layout.fragment_giftcardpaymentscreen, container, false);
		
		rootView.findViewById(R.id.paymentForm).setOnTouchListener(hideKeyboardTouchListener);
		rootView.setOnTouchListener(hideKeyboardTouchListener);
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// rootView is safe to use here because onCreateView always runs before onActivityCreated.
		btnPayNow = (Button)rootView.findViewById(R.id.btnPayNow);
		btnPayNow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveCreditCard();
				AndroidAppUtil.hideKeyboard(getActivity());
			}
		});

		Button backButton = (Button)rootView.findViewById(R.id.btnBack4Deals);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The action is set before the dialog is shown, so the Yes answer is later read as
				// a request to cancel the payment.
				currentDialogAction = DIALOG_ACTION_BackKeyPressed;
				new CommonAlertDialog(CommonGCPaymentFragment.this).showDialog(getActivity(), 
						getString(R.string.lblMsgCancelPayment), getString(R.string.lblYesNo_Yes), getString(R.string.lblYesNo_NO));
			}
		});
		
		// Theme colours from the app configuration are applied only outside the master app.
		if(!AndroidAppUtil.isMasterApp()){
			int bgTheme = AppCustomizationUtil.getAppConfigMapValue(getActivity(), "APP_CUST_THEME_COLOR");
			int headerTextColor = AppCustomizationUtil.getAppConfigMapValue(getActivity(), "APP_CUST_HEADER_TEXT_COLOR");
			
			btnPayNow.setBackgroundColor(bgTheme);
			btnPayNow.setTextColor(headerTextColor);
			
			backButton.setBackgroundColor(bgTheme);
			backButton.setTextColor(headerTextColor);
		}
		
		editTxtExpiryDate = (EditText)rootView.findViewById(R.id.editTxtExpiryDate);
		editTxtExpiryDate.addTextChangedListener(new InputValidator());
		
		// Both startProgress and finishProgress depend on this dialog, so neither may be called
		// before onActivityCreated has run.
		progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait...");
        progressDialog.setCanceledOnTouchOutside(false);
        
        rootView.findViewById(R.id.btnScanCreditCard).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent scanIntent = new Intent(getActivity(), CardIOActivity.class);

		        // Ask the scanner for the cardholder name only when it hasn't been typed in yet.
		        EditText editTxtName = (EditText)rootView.findViewById(R.id.editTxtName);
		        String nameVal = editTxtName.getText().toString();
				scanIntent.putExtra("io.card.payment.requireCardholderName", AndroidAppUtil.isBlank(nameVal));
		        scanIntent.putExtra("io.card.payment.requireExpiry", true);
		        scanIntent.putExtra("io.card.payment.requireCVV", true);
		        scanIntent.putExtra("io.card.payment.requirePostalCode", false);
		        scanIntent.putExtra("io.card.payment.restrictPostalCodeToNumericOnly", false);
		        scanIntent.putExtra("io.card.payment.suppressManual", true);
		        scanIntent.putExtra("io.card.payment.useCardIOLogo", true);
		        scanIntent.putExtra("io.card.payment.keepApplicationTheme", false);
		        scanIntent.putExtra("io.card.payment.capturedCardImage", true);
		        
		        // 1013 identifies the scan result in onActivityResult.
		        startActivityForResult(scanIntent, 1013);
			}
        });
	}
	
	/**
	 * This method gets called when user clicks Pay Now button.
	 * It prepares all ui components for payment processing.
	 */
	public void saveCreditCard() {
		EditText editTxtName = (EditText)rootView.findViewById(R.id.editTxtName);
		String nameVal = editTxtName.getText().toString();
		
		EditText editTxtCardNumber = (EditText)rootView.findViewById(R.id.editTxtCardNumber);
		String cardNumberVal = editTxtCardNumber.getText().toString();
		
		EditText editTxtEmailId = (EditText)rootView.findViewById(R.id.editTxtEmailId);
		String receiptEmail = editTxtEmailId.getText().toString();

		EditText editTxtCVC = (EditText)rootView.findViewById(R.id.editTxtCVC);
		String cvcVal = editTxtCVC.getText().toString();
		
		EditText editTxtExpiryDate = (EditText)rootView.findViewById(R.id.editTxtExpiryDate);
		String expDate = editTxtExpiryDate.getText().toString();
		// The expiry is split on the slash and the two-digit year is kept as typed; for example,
		// "04/27" gives month 4 and year 27.
		String[] expArr = expDate.split("/");
		int month = AppUtil.parseInt(AndroidAppUtil.getValueAtIndex(expArr, 0));
		int year = AppUtil.parseInt(AndroidAppUtil.getValueAtIndex(expArr, 1));
		
		// The email is optional, so a blank value passes and only a non-blank one must be a valid
		// address.
		if(!AndroidAppUtil.isBlank(receiptEmail) && !AndroidAppUtil.isvalidEmailAddress(receiptEmail)){
			new CommonAlertDialog(CommonGCPaymentFragment.this).showDialog(getActivity(), "Please enter valid email address.", 
					getResources().getString(R.string.lblOk), null);
			return;
		}
		
		//Create an orderData object for the adhoc gift card payment.
		orderData = new OrderData();
		orderData.setAdhocPayment(true);
		orderData.setReceiptEmail(receiptEmail);
		
		// This check runs after orderData is created, so an early return leaves a fresh orderData
		// behind but shows no progress.
		if(!isCustomerNameOptional && AndroidAppUtil.isBlank(nameVal)){
			new CommonAlertDialog(CommonGCPaymentFragment.this).showDialog(getActivity(), 
					"Please enter your name", getResources().getString(R.string.lblOk), null);
			return;
		}
		// The single name field is stored as the customer's last name.
		orderData.setCustomerLName(nameVal);
		
		try{
			// Progress is shown before either branch, and each path dismisses it later: this catch
			// block, the sync task's onPostExecute, or onPaymentTokenCreated.
			startProgress();
			// Both the processor and the publishable key must be present to skip the config
			// download; if either is blank, the sync task runs first and starts the transaction
			// after it succeeds.
			if(AndroidAppUtil.isBlank(RestoAppCache.getAppConfig(getActivity()).getAdhocPaymentProcessor())
					|| AndroidAppUtil.isBlank(RestoAppCache.getAppConfig(getActivity()).getAdhocPaymentPublishableKey())){
				//If payment processor or publishable key is not available, then download the config and execute the payment
				new SyncAdhocPaymentConfig(getActivity(), nameVal, cardNumberVal, month, year, cvcVal).execute();
			}else{
				initTransaction(nameVal, cardNumberVal, month, year, cvcVal);
			}	
		} catch (PaymentException e) {
			// Only a PaymentException thrown synchronously by initTransaction lands here; failures
			// in the background path are handled in SyncAdhocPaymentConfig.onPostExecute.
			new CommonAlertDialog(CommonGCPaymentFragment.this).showDialog(getActivity(), e.getMessage(), 
					getResources().getString(R.string.lblOk), null);
			e.printStackTrace();
			finishProgress();
		}
	}
	
	/**
	 * This initiates the payment using payment processor util. 
	 * @param nameOnCard
	 * @param cardNumber
	 * @param expiryMonth
	 * @param expYear
	 * @param cvc
	 * @throws PaymentException
	 */
	private void initTransaction(String nameOnCard, String cardNumber, int expiryMonth, int expYear, String cvc) 
			throws PaymentException {
		
		// A new RestaurantData carries only the ad hoc processor name from the cached config. The
		// fragment passes itself as the listener, so the token comes back to
		// onPaymentTokenCreated.
		RestaurantData restaurantData = new RestaurantData();
		restaurantData.setPaymentProcessor(RestoAppCache.getAppConfig(getActivity()).getAdhocPaymentProcessor());
		PaymentProcessorUtil.initiateTransaction(restaurantData, orderData, getActivity(), CommonGCPaymentFragment.this, 
				nameOnCard, cardNumber, expiryMonth, expYear, cvc, null, null);
	}
	
	
	/**
	 * Callback method, which gets called from the payment util.
	 * It shows the error message to the user, or processes the payment with the created token.
	 * @param token
	 * @param errorMsg
	 */
	@Override
	public void onPaymentTokenCreated(String token, String errorMsg){
		// A non-blank error message takes priority, and the token is ignored even if one is
		// present.
		if(!AndroidAppUtil.isBlank(errorMsg)){
			new CommonAlertDialog(CommonGCPaymentFragment.this).showDialog(getActivity(), errorMsg, getResources().getString(R.string.lblOk), null);
			finishProgress();
		}else{
			// Progress is dismissed before processPayment, so the subclass can show its own
			// progress.
			finishProgress();
			processPayment(token);
		}
	}
	
	/**
	 * Responsible for processing payment with payment processor.
	 * @param token
	 */
	protected abstract void processPayment(String token);
	
	protected void startProgress(){
		progressDialog.show();
	}
	
	protected void finishProgress(){
		progressDialog.dismiss();
	}
	
	@Override
	public void onDateTimeSelected(long arg0) {
	}

	@Override
	public void onDialogButtonClicked(boolean isPositiveBtn){
		// Only a positive answer while the cancel confirmation is pending tells the host; error
		// alerts run with the action at 0 and are ignored.
		if(isPositiveBtn && currentDialogAction == DIALOG_ACTION_BackKeyPressed){
		  this.callback.onPaymentCancelled();
		}
		currentDialogAction = 0;//Reset the current selection event
	}

	@Override
	public void onItemSelected(int code, int parentCode, int xtraCode) {
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// These menu items are hidden while the payment form is shown.
		menu.findItem(R.id.action_home).setVisible(false);
		menu.findItem(R.id.action_review_order).setVisible(false);
		menu.findItem(R.id.action_filter).setVisible(false);
	}
	
	@Override
	public void onPaymentCompleted(boolean arg0, String arg1) {
	}

	@Override
	public void onDeliveryOptionSelected(DelAddressData selectedDelAddr) {
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The host is cast here, before any view exists, so callback is ready when the back
			// confirmation is answered.
			this.callback = (GiftcardPaymentListener) activity;
		} catch (Exception e) {
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration configuration) {
		super.onConfigurationChanged(configuration);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1013 matches the request code used when the scanner is started from the scan button.
		if (requestCode == 1013) {
			// A missing intent or a missing scan-result extra is treated as a cancelled scan.
			if (data != null && data.hasExtra("io.card.payment.scanResult")) {
				CreditCard scanResult = (CreditCard) data.getParcelableExtra("io.card.payment.scanResult");
				// A name already typed is kept when the scanner returns none. The expiry is
				// written as "%02d/%s" with the year mod 100, so month 3 and year 2027 give
				// "03/27", and that text then passes through InputValidator.
				if (!AndroidAppUtil.isBlank(scanResult.cardholderName)) {
					((EditText)rootView.findViewById(R.id.editTxtName)).setText(scanResult.cardholderName);
				}
				((EditText)rootView.findViewById(R.id.editTxtCardNumber)).setText(scanResult.getFormattedCardNumber());
				((EditText)rootView.findViewById(R.id.editTxtCVC))
						.setText(!AndroidAppUtil.isBlank(scanResult.cvv) ? scanResult.cvv : "");
				((EditText)rootView.findViewById(R.id.editTxtExpiryDate))
						.setText(scanResult.isExpiryValid()
								? String.format("%02d/%s", scanResult.expiryMonth, scanResult.expiryYear % 100) : "");
			} else {
				Toast.makeText(getActivity(), "Scanning cancelled", Toast.LENGTH_LONG).show();
			}
		}
	}
	
	/**
	 * Of these callbacks, this fragment calls only onPaymentCancelled itself.
	 */
	public interface GiftcardPaymentListener {
        void onPaymentDone(boolean paymentSuccess, float amountPaid, String transId, Bundle data);
        void onPaymentCancelled();
        void onProceed4Payment(Bundle bundle);
    }
	
	/**
	 * Downloads the ad hoc payment config off the main thread and then resumes the payment with
	 * the card values captured at Pay Now.
	 */
	private class SyncAdhocPaymentConfig extends RestoCommonTask {
		
		String name;
		String cardNo;
		String cvv;
		int expMonth;
		int expYear;
		String errorMsg = null;
		/**
		 * result and errorMsg are written in doInBackground and read in onPostExecute, which runs
		 * after it on the main thread.
		 */
		boolean result = false;
		
		public SyncAdhocPaymentConfig(Activity activity, String name, String cardNo, int expMonth, int expYear, String cvv) {
			super(activity, false);
			this.name = name;
			this.cardNo = cardNo;
			this.cvv = cvv;
			this.expMonth = expMonth;
			this.expYear = expYear;
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			try {
				RestaurantDeploymentService deploymentService = new RestaurantDeploymentService(appContext);
				result = deploymentService.syncAdhocPaymentConfig();
	         } catch (ApplicationException e) {
	        	 errorMsg = e.getMessage();
	        }
			return null;
		}
		
		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			// On success, progress stays up until the token callback dismisses it.
			if(result){
				try {
					initTransaction(name, cardNo, expMonth, expYear, cvv);
				} catch (PaymentException e) {
					currentDialogAction = 0;
					new CommonAlertDialog(CommonGCPaymentFragment.this).showDialog(getActivity(), e.getMessage(), 
							getResources().getString(R.string.lblOk), null);
					e.printStackTrace();
					finishProgress();
				}
			}else{
				finishProgress();
				String msg = errorMsg;
				// A generic message is used when the sync failed without an exception, or when the
				// exception had a blank message.
				if(AndroidAppUtil.isBlank(msg)){
					msg = "Error occured while processing payment.Please try again";
				}
				currentDialogAction = 0;
				new CommonAlertDialog(CommonGCPaymentFragment.this).showDialog(getActivity(), msg, 
						getString(R.string.lblOk), null);
			}
		}
	}
	
	/**
	 * Keeps the expiry field in MM/YY form while the user types, pads missing digits with
	 * placeholder letters, caps the month at 12, and moves focus to the CVC once month and year
	 * are both positive.
	 */
	class InputValidator implements TextWatcher {
		/**
		 * Holds the text this watcher last wrote. When setText re-enters afterTextChanged, the
		 * text equals current and is skipped, which stops endless reformatting.
		 */
		private String current = "";
		/**
		 * Placeholder letters fill in the digits not yet typed; for example, "1" becomes "1MYY"
		 * and then shows as "1M/YY".
		 */
		private String mmyyyy = "MMYY";
		private Calendar cal = DateUtil.getCalanderObject(getActivity(), new Date());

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

			String input = s.toString();
			// A field holding only the bare template is cleared, so no placeholders remain with no
			// digits.
			if (input.equals("MM/YY")) {
				editTxtExpiryDate.setText("");
				return;
			}

			if (input.equals(""))
				return;

			if (!s.toString().equals(current)) {
				// Only digits and dots are kept, so the slash and placeholder letters drop out
				// before the digits are counted.
				String clean = s.toString().replaceAll("[^\\d.]", "");
				String cleanC = current.replaceAll("[^\\d.]", "");

				int cl = clean.length();
				int sel = cl;
				// The cursor moves one extra place for each slash-worthy boundary reached; for
				// example, three digits give sel 4, just after "12/3".
				for (int i = 2; i <= cl && i < 6; i += 2) {
					sel++;
				}
				// Fix for pressing delete next to a forward slash
				if (clean.equals(cleanC))
					sel--;

				// Fewer than five digits get placeholders; for example, "1227" needs none and
				// becomes "12/27", while "12" becomes "12/YY".
				if (clean.length() < 5) {
					clean = clean + mmyyyy.substring(clean.length());
				} else {
					Pattern space = Pattern
							.compile("[$&+,:;=?@#|'<>.^*()%!-]");
					Matcher hasSpecialCharacter = space.matcher(s);
					if (hasSpecialCharacter.find()) {
						// When the raw text contains one of these symbols, the digits are replaced
						// by the current month and year; in March 2027 that gives "327", which the
						// next step pads to "0327".
						Calendar cal = DateUtil.getCalanderObject(getActivity(), new Date());
						int mon = cal.get(Calendar.MONTH) + 1;
						String yr = String.valueOf(cal.get(Calendar.YEAR))
								.substring(2, 4);
						clean = mon + yr;
					}

					if (clean.length() <= 3) {
						clean = "0" + clean;
					}

					// With five or more digits only the first four are used; for example, "13/275"
					// gives month 13, capped to 12, and year 27, so the result is "12/27".
					int mon = Integer.parseInt(clean.substring(0, 2));
					int year = Integer.parseInt(clean.substring(2, 4));

					mon = mon > 12 ? 12 : mon;
					cal.set(Calendar.MONTH, mon - 1);

					year = (year + 2000) < 1900 ? 1900
							: (year + 2000) > 2100 ? 2100 : year;

						clean = String.format("%02d%02d", mon, year);
				}

				clean = String.format("%s/%s", clean.substring(0, 2),
						clean.substring(2, 4));

				current = clean;
				// This setText calls afterTextChanged again, which then returns at once because
				// the text equals current.
				editTxtExpiryDate.setText(current);
				try{
					// Setting the cursor is best effort, and any exception is ignored so typing is
					// not disturbed.
					if(!Character.isSpaceChar(editTxtExpiryDate.getText().charAt(0))){
						editTxtExpiryDate.setSelection(sel < current.length() ? sel : current.length());
					}
				}catch(Exception e){
				}
				
				String[] expArr = clean.split("/");
				int month = AppUtil.getIntValAtIndex(expArr, 0);
				int year = AppUtil.getIntValAtIndex(expArr, 1);
				// Focus moves to the CVC only once both parts parse to positive values, such as
				// "12/27".
				if(month > 0 && year > 0){
					rootView.findViewById(R.id.editTxtCVC).requestFocus();
				}
			}
		}
	}

}
