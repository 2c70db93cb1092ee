/*
 * Collects card details, an optional receipt email and an expiry date typed as MM/YY, then pays
 * for a voucher whose amount and buyer details arrive in the fragment arguments. Pay Now builds an
 * ad hoc OrderData and shows the progress dialog. When the app config lacks the ad hoc payment
 * processor or publishable key, SyncAdhocPaymentConfig fetches it before calling initTransaction;
 * otherwise initTransaction runs at once. The processor reports back through
 * onPaymentTokenCreated, which starts ProcessPaymentTask. On a "D" payment status the response
 * goes to the host activity's onPaymentDone callback. InputValidator keeps the expiry field in
 * MM/YY form as the user types.
 */
package com.elvania.and.resto.and.ui;

import android.app.Activity;
import android.app.ProgressDialog;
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
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elvania.and.common.exception.ApplicationException;
import com.elvania.and.common.util.AndroidAppUtil;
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

import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VoucherPaymenFragment extends Fragment implements RestoCustomListener{

	View rootView;
	OrderData orderData;
	/**
	 * Built once in iniview and shared by every step of the payment flow, so each path that ends
	 * the flow, success or error, has to dismiss it.
	 */
	protected ProgressDialog progressDialog;
	/**
	 * Set to 0 before each error alert is shown; onDialogButtonClicked in this class does nothing.
	 */
	protected int currentDialogAction;
	/**
	 * Set in onAttach from the host activity and used only after a successful payment.
	 */
	onPaymentDone	callback;
	protected EditText editTxtExpiryDate;
	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needed so onPrepareOptionsMenu is called and can hide the host's menu items.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView 						= inflater.inflate(R.layout.fragment_voucherpayment, container, false);
		// Touching the blank area of the form hides the soft keyboard.
		rootView.setOnTouchListener(hideKBTouchListener);
		iniview();
		return rootView;
	}
	
	View.OnTouchListener hideKBTouchListener = new View.OnTouchListener() {
	    @Override
	    public boolean onTouch(View v, MotionEvent event) {
	    	AndroidAppUtil.hideKeyboard(getActivity());
	        // Returning false leaves the touch unconsumed, so other handlers still receive it.
	        return false;
	    }
	};
	
	private void iniview(){
		
		Bundle bundle 				= getArguments();
		// The arguments must hold totalAmt, buyerEmail, buyerName and buyerMobile as strings, and
		// totalAmt must parse as a float, or the view cannot be set up.
		String sTotalAmount 		= bundle.getString("totalAmt").toString();
		Float fTotalAmount 			= Float.valueOf(sTotalAmount);
		
		String buyerEmail		 	= bundle.getString("buyerEmail").toString();
		String buyerName			= bundle.getString("buyerName").toString();
		String buyerMobile 			= bundle.getString("buyerMobile").toString();
		
		TextView txtViewTotalPrice	= ((TextView)rootView.findViewById(R.id.txtViewTotalPrice));
		txtViewTotalPrice.setText(AppUtil.formatWithCurrency(fTotalAmount,RestoAppCache.getAppState(getActivity()).getCurrency()));
		
		((TextView)rootView.findViewById(R.id.tvbuyerName)).setText(buyerName);
		((TextView)rootView.findViewById(R.id.tvbuyerEmail_id)).setText(buyerEmail);
		((EditText)rootView.findViewById(R.id.editTxtEmailId)).setText(AndroidAppUtil.isBlank(buyerEmail)?"":buyerEmail);
		((TextView)rootView.findViewById(R.id.tvbuyerMobNo)).setText(buyerMobile);
		((TextView)rootView.findViewById(R.id.tvVoucherAmount)).setText(AppUtil.formatWithCurrency(fTotalAmount,RestoAppCache.getAppState(getActivity()).getCurrency()));
		
		rootView.findViewById(R.id.btnPayNow).setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				// The keyboard is hidden after the payment starts, so an email alert shown by
				// saveCreditCard appears with the keyboard closed.
				saveCreditCard();
				AndroidAppUtil.hideKeyboard(getActivity());
			}
		});
		
		editTxtExpiryDate 		= (EditText)rootView.findViewById(R.id.editTxtExpiryDate);
	    editTxtExpiryDate.addTextChangedListener(new InputValidator());
		
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage("Please wait...");
		// Touching outside the dialog does not dismiss it, which keeps the form from being used
		// while a request is in flight.
		progressDialog.setCanceledOnTouchOutside(false);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/*************************Payment Code START****************************************/
	public void saveCreditCard(){
		// All input is read from the views on each tap, so nothing is cached between attempts.
		String cardNo 			= ((EditText) rootView.findViewById(R.id.editTxtCardNumber)).getText().toString();
		String emailId 			= ((EditText) rootView.findViewById(R.id.editTxtEmailId)).getText().toString();
		String cvv 				= ((EditText) rootView.findViewById(R.id.editTxtCVC)).getText().toString();
		String sExpDateStr 		= ((EditText) rootView.findViewById(R.id.editTxtExpiryDate)).getText().toString();
		// "12/25" splits into ["12", "25"], giving expMonth 12 and expYear 25; the two-digit year
		// is passed on unchanged.
		String tokens[] 		= sExpDateStr.split("/");
		int expMonth 			= AppUtil.parseInt(AndroidAppUtil.getValueAtIndex(tokens, 0));
		int expYear 			= AppUtil.parseInt(AndroidAppUtil.getValueAtIndex(tokens, 1));
		
		// The email is optional: a blank one passes, and a non-blank invalid one shows an alert
		// and stops before the progress dialog opens.
		if(!AndroidAppUtil.isBlank(emailId) && !AndroidAppUtil.isvalidEmailAddress(emailId)){
			CommonAlertDialog alertDiag = new CommonAlertDialog(this);
			alertDiag.showDialog(getActivity(),"Please enter valid email address.", getResources().getString(R.string.lblOk), null);			
			return;
		}
		
		// A new order is built on every tap, so a retry never reuses the state of a failed
		// attempt.
		orderData = new OrderData();
		orderData.setAdhocPayment(true);
		orderData.setReceiptEmail(emailId);
		
		try {
			startProgress();
			// When either config value is blank the async sync runs first and calls
			// initTransaction itself, so this method returns with the progress dialog still
			// showing.
			if(AndroidAppUtil.isBlank(RestoAppCache.getAppConfig(getActivity()).getAdhocPaymentProcessor()) ||
					AndroidAppUtil.isBlank(RestoAppCache.getAppConfig(getActivity()).getAdhocPaymentPublishableKey())){
				new SyncAdhocPaymentConfig(this.getActivity(), cardNo, expMonth, expYear, cvv).execute();
			}else{
				initTransaction(cardNo, expMonth, expYear, cvv);
			}
		} catch (PaymentException e) {
			CommonAlertDialog alertDiag = new CommonAlertDialog(this);
			alertDiag.showDialog(getActivity(), e.getMessage(), getResources().getString(R.string.lblOk), null);
			e.printStackTrace();
			finishProgress();
		}
	}
	
	protected void startProgress(){
		progressDialog.show();
	}
	
	protected void finishProgress(){
		progressDialog.dismiss();
	}
	
	/**
	 * Uses the processor named in the cached config, so it must only run once that config holds a
	 * processor.
	 */
	private void initTransaction(String cardNo, int expMonth, int expYear, String cvv) throws PaymentException{
		RestaurantData restaurantData = new RestaurantData();
		restaurantData.setPaymentProcessor(RestoAppCache.getAppConfig(getActivity()).getAdhocPaymentProcessor());
		// Passes this fragment as the listener, and its onPaymentTokenCreated receives the token
		// or the error message.
		PaymentProcessorUtil.initiateTransaction(restaurantData, orderData, getActivity(), this, "", cardNo, expMonth, expYear, cvv, null, null);
	}
	
	/**
	 * Any non-blank error wins over the token, and the progress dialog is dismissed on both paths.
	 */
	@Override
	public void onPaymentTokenCreated(String tokenId, String errMsg) {
		if(!AndroidAppUtil.isBlank(errMsg)){
			CommonAlertDialog alertDiag = new CommonAlertDialog(this);
			alertDiag.showDialog(getActivity(),errMsg, getResources().getString(R.string.lblOk), null);			
			finishProgress();						
		}else{
			finishProgress();
			processPayment(tokenId);
		}
	}
	
	private void processPayment(String tokenId){
		new ProcessPaymentTask(getActivity(), tokenId).execute();
	}
	
	/**
	 * Sends the order and the token to the voucher service off the main thread, then routes the
	 * response on the main thread.
	 */
	public class ProcessPaymentTask extends RestoCommonTask{
		Bundle response;
		String token;
		String errorMsg 				= null;
		
		public ProcessPaymentTask(Activity activity, String tokenId) {
			super(activity, true);
			this.token = tokenId;
		}
		@Override
		protected Void doInBackground(Void... params) {
			try {
				VoucherService voucherService 	= new VoucherService(appContext);
				// The fragment's own arguments go along with the order, so the service sees the
				// same amount and buyer details the form showed.
				response 						= voucherService.processPayment4BuyVoucher(orderData, token,getArguments());
			} catch (ApplicationException e) {
				errorMsg   						= e.getMessage();
				response   						= null;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			finishProgress();
			
			if (response != null) {
				
				Object paymentStatus 				= response.get("paymentStatus");
				// Only a "D" status counts as success; any other status, including a missing one,
				// shows a generic retry alert.
				if ("D".equals(paymentStatus)) {
					response.putString("buyerEmail", getArguments().getString("buyerEmail"));
					response.putString("buyerName", getArguments().getString("buyerName"));
					response.putString("buyerMobile", getArguments().getString("buyerMobile"));
					response.putString("totalAmt", getArguments().getString("totalAmt"));
										
					// The buyer fields and amount are copied from the arguments into the response,
					// so the callback's bundle holds both the payment result and the order
					// details.
					callback.onPaymentDone(response);
				} else {
					currentDialogAction   = 0;
					CommonAlertDialog alertDiag = new CommonAlertDialog(VoucherPaymenFragment.this);
					alertDiag.showDialog(getActivity(), "Error occured while buying voucher.Please try again", getString(R.string.lblOk), null);
				}
			} else {
				// A null response means the service threw, so the exception message is shown
				// instead.
				Toast.makeText(this.actContext, errorMsg, Toast.LENGTH_LONG).show();
			}
		}		
	}
	
	/**
	 * Fetches the ad hoc payment config and keeps the card details, so it can resume the payment
	 * once the config is stored.
	 */
	private class SyncAdhocPaymentConfig extends RestoCommonTask {

		String errorMsg = null;
		boolean result = false;
		String cardNo;
		String cvv;
		int expMonth;
		int expYear;

		public SyncAdhocPaymentConfig(Activity activity, String cardNo, int expMonth, int expYear, String cvv) {
			super(activity, false);
			this.cardNo = cardNo;
			this.cvv = cvv;
			this.expMonth = expMonth;
			this.expYear = expYear;
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				RestaurantDeploymentService restaurantDeploymentService = new RestaurantDeploymentService(appContext);
				result = restaurantDeploymentService.syncAdhocPaymentConfig();
			} catch (ApplicationException e) {
				errorMsg 		= e.getMessage();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// this.result is the boolean field set in doInBackground, not the Void parameter of
			// this method.
			if (this.result) {
				try {
					initTransaction(cardNo, expMonth, expYear, cvv);
				} catch (PaymentException e) {
					currentDialogAction 	= 0;
					CommonAlertDialog alertDiag = new CommonAlertDialog(VoucherPaymenFragment.this);
					alertDiag.showDialog(getActivity(), e.getMessage(), getResources().getString(R.string.lblOk), null);
					e.printStackTrace();
					finishProgress();
				}
			} else {
				finishProgress();
				String msg;
				// The sync can return false without throwing, which leaves errorMsg null; a fixed
				// message covers that case.
				if(AndroidAppUtil.isBlank(errorMsg)){
					msg = "Error occured while processing paymentType.Please try again";
				}else{
					msg = errorMsg;
				}
				currentDialogAction   = 0;
				CommonAlertDialog alertDiag = new CommonAlertDialog(VoucherPaymenFragment.this);
				alertDiag.showDialog(getActivity(), msg, getString(R.string.lblOk), null);
			}
		}
	}
	/*************************Payment Code END****************************************/
	
	@Override
	public void onItemSelected(int moduleCode, int selectedItemId, int resId) {
		
	}

	/**
	 * This and the other empty overrides exist only to satisfy RestoCustomListener; this screen
	 * ignores those events.
	 */
	@Override
	public void onPaymentCompleted(boolean success, String transId) {
		
	}

	@Override
	public void onDateTimeSelected(long timeInMilies) {
		
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu){
		// The three actions are hidden while this screen is shown.
		menu.findItem(R.id.action_home).setVisible(false);
		menu.findItem(R.id.action_review_order).setVisible(false);
		menu.findItem(R.id.action_filter).setVisible(false);
	}

	@Override
	public void onDialogButtonClicked(boolean isPositive) {
		
	}
	
	@Override
	public void onAttach(Activity activity) {
	    super.onAttach(activity);
	    try {
	    	// If the host activity does not implement onPaymentDone, the failed cast is ignored
	    	// and callback keeps its previous value.
	    	callback = (onPaymentDone) activity;
	    } catch (Exception e) {}
	}

	/**
	 * The host activity implements this to receive the merged payment response bundle.
	 */
	public interface onPaymentDone {
		void onPaymentDone(Bundle b);
	}

	@Override
	public void onDeliveryOptionSelected(DelAddressData selectedAddress) {
		
	}
	
	/**
	 * Rewrites the expiry field after each change into MM/YY, padding missing positions with the
	 * letters of the mask.
	 */
	class InputValidator implements TextWatcher {

		    /**
		     * Holds the last text this watcher wrote, so the change caused by its own setText is
		     * recognised and skipped.
		     */
		    private String current = "";
		    private String mmyyyy = "MMYY";
		    private Calendar cal = DateUtil.getCalanderObject(getActivity(), new Date());


		    @Override
		        public void afterTextChanged(Editable s) {
		        	
		        	String eDate 								= s.toString();
		        	int cp;
		        	
		        	// Deleting every digit yields "MM/YY", which is written back and then cleared
		        	// by this branch on the re-entrant call; the empty text then returns at once.
		        	if (eDate.equals("MM/YY")) {
		        		editTxtExpiryDate.setText("");
		        		return;
		        	}else if (eDate.equals("")){
		        	          return;
		        	}
		        	
		        	if (!s.toString().equals(current)) {
		        		// Keeps digits and dots only; "1a2" becomes "12".
		        		String clean = s.toString().replaceAll("[^\\d.]", "");
		        		String cleanC = current.replaceAll("[^\\d.]", "");

		        		cp = clean.length();
		        		// cp is the cursor position: one step per digit, plus one for each
		        		// separator passed. For 2 digits cp is 3, just after the slash in "12/YY".
		        		for (int i = 2; i <= clean.length() && i < 6; i += 2) {
		        			cp++;
		        		}

						// When the digits did not change (for example, only the slash was
						// deleted), the cursor moves back one step instead of forward.
						if (clean.equals(cleanC))
							cp--;

						String ddmmyyyy = "";
						// Fewer than 5 digits are padded from the mask: "1" becomes "1MYY", shown
						// as "1M/YY", and "1225" becomes "12/25".
						if (clean.length() < 5) {
							ddmmyyyy = clean + mmyyyy.substring(clean.length());
						} else {
							Pattern pattern = Pattern.compile("[$&+,:;=?@#|'<>.^*()%!-]");
							Matcher matcher = pattern.matcher(s);
							// A dot kept in clean, or any listed symbol, makes the input use the
							// current month and the year's last two digits. Month 3 in a year
							// ending 25 gives "325", padded below to "0325".
							if (matcher.find()) {
								
								/** A special character in the input falls back to the current month and 2-digit year **/
								Calendar cal 	= DateUtil.getCalanderObject(getActivity(), new Date());
								int mon 		= cal.get(Calendar.MONTH) + 1;
								String year_val = String.valueOf(cal.get(Calendar.YEAR)).substring(2, 4);
								clean = mon + year_val;
							}
		        		
							// Handles the 3-digit fallback case, so months below 10 keep two
							// digits.
							if (clean.length() <= 3) {
								clean = "0" + clean;
							}
							
							int year 				= Integer.parseInt(clean.substring(2, 4));

							int month 				= Integer.parseInt(clean.substring(0, 2));
							// A month of 13 to 99 is clamped to 12; digits after the fourth are
							// dropped by the substrings.
							if(month > 12){
								month 				= 12;
							}
							
							cal.set(Calendar.MONTH, month - 1);

							if ((year + 2000) < 1900) {
								year = 1900;
							}else if ((year + 2000) > 2100) {
								year = 2100;
							}
							
							ddmmyyyy = String.format("%02d%02d", month, year);

						}
						// setText calls afterTextChanged again, and that call is skipped because
						// the text now equals current.
						current = String.format("%s/%s", ddmmyyyy.substring(0, 2), ddmmyyyy.substring(2, 4));
						editTxtExpiryDate.setText(current);
						
						// If the re-entrant call cleared the field, charAt(0) throws on the empty
						// text; the catch skips the cursor move.
						try{
							if(!Character.isSpaceChar(editTxtExpiryDate.getText().charAt(0))){
								editTxtExpiryDate.setSelection((cp < current.length()) ? cp : current.length());	
							}
						}catch(Exception e){}
		        		

						// Move focus to the CVC field once month and year are filled in
		        		String[] fields 		= current.split("/");
		        		int  selectedCardExpMonth = AppUtil.getIntValAtIndex(fields,0);
		        		int selectedCardExpYear   = AppUtil.getIntValAtIndex(fields,1);
		        		
		        		// Focus moves to the CVC field only when both parts parse to positive
		        		// numbers, so letters left from the mask hold focus here.
		        		if(selectedCardExpMonth > 0 && selectedCardExpYear > 0){
		        			rootView.findViewById(R.id.editTxtCVC).requestFocus();
		        		}
		        		
		        	}
		        }

		    @Override
		        public void beforeTextChanged(CharSequence s, int start, int count,
		                                      int after) {

		        }

		    @Override
		        public void onTextChanged(CharSequence s, int start, int before,
		                                  int count) {

		        }

		}
}
