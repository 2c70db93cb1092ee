/*
 * Shows a gift card screen where the user types or scans a card code, looks the code up in the
 * background, and then opens a detail screen with the card's available credit. onCreate reads the
 * isFromRestaurantSelection extra, which later decides which config flag shows the buy button,
 * where history and login go, and whether the options menu is built. Scanning starts the scanner
 * with request code 556, and its result fills the code field. Submitting strips spaces and runs
 * QRCodeProsessTask, which either launches GiftCardDetailActivity or shows the error text. History
 * needs a login status of 1; otherwise a prompt is shown first.
 */
package com.elvania.and.resto.and.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elvania.and.common.exception.ApplicationException;
import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.common.util.AppCustomizationUtil;
import com.elvania.and.resto.app.tasks.RestoCommonTask;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.service.CreditService;
import com.elvania.and.resto.service.GiftCardService;
import com.elvania.and.resto.service.PersonService;
import com.elvania.and.resto.vo.DelAddressData;
import com.elvania.common.util.AppUtil;
import com.imenu4u.us.sd.vatanpurevegind.R;

public class GiftCardActivity extends CommonActionBarActivity implements RestoCustomListener {
	
	/**
	 * Stored in the inherited currentDialogAction when the login prompt is shown, so that
	 * onDialogButtonClicked can tell the prompt apart from other dialogs.
	 */
	private static final int DIALOG_ACTION_userLogin		= 1;
	
	/**
	 * Taken from the launching intent. When true, master app config and master app navigation are
	 * used in place of the restaurant app paths.
	 */
	boolean isFromRestaurantSelection = false;
	/**
	 * Target of the reveal animation on the first layout, and of the reverse animation on back
	 * press.
	 */
	View root;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_giftcard);
        root = findViewById(R.id.root);

        // The reveal needs a measured view, so it runs from the first global layout callback. The
        // listener then removes itself; without that, the animation would replay on every layout
        // pass.
        ViewTreeObserver vto = root.getViewTreeObserver();
        if (vto.isAlive()) {
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    AndroidAppUtil.revealCircleAnimation(root, 2, 0, 0, 500L);
                    // Below API 16 only the older removeGlobalOnLayoutListener name exists.
                    if (Build.VERSION.SDK_INT < 16) {
                        root.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        root.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            });
        }
        
        setUpToolbar();
        setCustomTitleWithoutRestName("Gift Card");
        

        // The current field value, false, is the default when the extra is absent.
        isFromRestaurantSelection = getIntent().getBooleanExtra("isFromRestaurantSelection", this.isFromRestaurantSelection);
        
		AppCustomizationUtil.getAppConfigMapValue(this, "APP_CUST_THEME_COLOR");
		AppCustomizationUtil.getAppConfigMapValue(this, "APP_CUST_HEADER_TEXT_COLOR");
		
		boolean needToShowBuyGiftCard = false;		
		Button btnSubmitCode = (Button)findViewById(R.id.btnSubmitCode);
		Button btnViewHistory = (Button)findViewById(R.id.btnViewHistory);
		Button btnBuyGC = (Button)findViewById(R.id.btnBuyGC);

		// Buy Gift Card button - Show it only when gift card featue is set to ON
		if(isFromRestaurantSelection){
			// Only the exact string "Y" turns the feature on, so a null value, "y" or "N" all hide
			// the buy button.
			needToShowBuyGiftCard = "Y".equals(RestoAppCache.getAppConfig(this).getMasterBuyGiftCardFeature()) ;
		}else{
			needToShowBuyGiftCard = "Y".equals(RestoAppCache.getAppState(this).getFeatureBuyGiftCard());
		}
		
		int giftBtnLayoutVisibility = View.GONE;
		if(needToShowBuyGiftCard){
			giftBtnLayoutVisibility = View.VISIBLE;
		}
		// GONE removes the card from layout entirely, so it also takes no space.
		findViewById(R.id.cardviewBuyGC).setVisibility(giftBtnLayoutVisibility);
   }

    /**
     * Request code 556 is matched in onActivityResult to read the scanned code.
     */
    public void onClickOfScanQRCodeBtn(View v){
    	Intent cameraIntent = new Intent(this, QRCodeScannerActivity.class);    	
    	cameraIntent.setAction("getcode");
    	startActivityForResult(cameraIntent, 556);    	
    }
    
	public void onClickOfSubmitCodeBtn(View v){
		
    	EditText editTxtGCCode = (EditText)findViewById(R.id.edittextviewEnterGCCode);
    	String gcCode 	= editTxtGCCode.getText().toString();
		if(!AppUtil.isBlank(gcCode)){
			// Spaces are removed only after the blank check, so "1234 5678" is sent as "12345678".
			gcCode = gcCode.replaceAll(" ", "");
			AndroidAppUtil.hideKeyboard(this);
			new QRCodeProsessTask(this, true, gcCode).execute();
		}else{
	    	TextView txtError = (TextView)findViewById(R.id.txtError);
	    	txtError.setVisibility(View.VISIBLE);
	    	txtError.setText("Please enter the gift card number");
		}
		
	}
	
	public void onClickOfBuyGiftCardBtn(View v){
		
		navigate2BuyGiftCardActivity( isFromRestaurantSelection );
	}
	
	public void onClickOfShowHistoryBtn(View v){
		
        // Only a status of exactly 1 counts as logged in; any other value shows the login prompt.
        if(AndroidAppUtil.getUserLogInStatus(GiftCardActivity.this) == 1 ){
    		
        	if(isFromRestaurantSelection){
        		CreditService sv = new CreditService(GiftCardActivity.this);
        		sv.navigate2Credits4MasterApp(false);
        	}else{
        		navigate2CreditActivity();
        	}
        	
        }else{
			currentDialogAction = DIALOG_ACTION_userLogin;
        	CommonAlertDialog alert = new CommonAlertDialog(GiftCardActivity.this);
        	alert.showDialog(GiftCardActivity.this, getString(R.string.msgLoginUser), getResources().getString(R.string.lblOk), "Login");
        }
		
	}
	

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The review item may be missing from the menu, so it is looked up and null-checked before
		// it is hidden.
		if (menu.findItem(R.id.action_review_order) != null) {
			menu.findItem(R.id.action_review_order).setVisible(false);
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onDialogButtonClicked(boolean isPositiveButton) {
		// A button reported as not positive leads to login only while the login prompt is the
		// active dialog. The action is reset to 0 so later dialog callbacks do not repeat the
		// navigation.
		if(isPositiveButton == false && currentDialogAction==DIALOG_ACTION_userLogin){
			PersonService personService = new PersonService(GiftCardActivity.this);
			personService.navigateToUserLoginActivity(isFromRestaurantSelection);
			currentDialogAction = 0;
		}
	}
	

	/**
	 * QRCode task receivd callback 
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The intent's "gcCode" extra is read only on RESULT_OK, which leaves the field unchanged
		// when the scan is cancelled.
		if (requestCode == 556 && resultCode == RESULT_OK) {
	    	EditText editTxtGCCode = (EditText)findViewById(R.id.edittextviewEnterGCCode);
	    	String gcCode = data.getStringExtra("gcCode");
	    	editTxtGCCode.setText(gcCode);
	    	editTxtGCCode.requestFocus();
		}
	}
    
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		// Returning true without calling super keeps the superclass menu items from being added in
		// the restaurant selection flow.
		if(isFromRestaurantSelection)
			return true;
		else	
			return super.onCreateOptionsMenu(menu);
	}

	
	@Override
	public void onBackPressed() {
		// Back does not call super; it runs the reverse reveal animation on root in place of the
		// default handling.
		AndroidAppUtil.reverseRevealCircleAnimation(this, root);
	}

	@Override
	public void onDateTimeSelected(long dateTime) {
	}

	@Override
	public void onItemSelected(int selectedPosition, int selectedPosition2, int selectedPosition3) {

		
	}

	@Override
	public void onPaymentCompleted(boolean paymentStatus, String paymentResponse) {
	}

	@Override
	public void onPaymentTokenCreated(String paymentToken, String creditAmount) {
	}
	

	
	/**
	 * Looks up a code off the main thread. errorMsg stays null on success, and it decides which
	 * branch onPostExecute takes.
	 */
	public class QRCodeProsessTask extends RestoCommonTask {
		float availableCredit;
		String gcCode;
		String errorMsg = null;
		String uniqueCode = null;
		public QRCodeProsessTask(Activity context, boolean showDialog, String uniqueCode) {
			super(context, showDialog);
			this.uniqueCode = uniqueCode;
		}
		
		@Override
		protected Void doInBackground(Void... values) {
			try {
				// Only ApplicationException is caught, and its message becomes the error text
				// shown on screen.
				GiftCardService sv = new GiftCardService(actContext);
				availableCredit = sv.getGiftCardDetails_sync(uniqueCode);				
		    } catch (ApplicationException ae) {
		    	errorMsg = ae.getMessage();
		    }
			return null;
		}
			
		@Override
		protected void onPostExecute(final Void result) {
			super.onPostExecute(result);
			// Success is judged only by a blank errorMsg, so any lookup that returns without an
			// exception navigates, even when the credit is 0.
			if(AndroidAppUtil.isBlank(errorMsg)){				
				gcCode = uniqueCode;
				
		    	EditText editTxtGCCode = (EditText)findViewById(R.id.edittextviewEnterGCCode);
		    	// The field is cleared before the detail screen opens, so the code is not left in
		    	// place on return.
		    	editTxtGCCode.setText("");
				
				
				Intent newActivity = new Intent(GiftCardActivity.this, GiftCardDetailActivity.class);
				newActivity.putExtra("gcCode", gcCode);
				newActivity.putExtra("availableCredit", availableCredit);
				newActivity.putExtra("isFromRestaurantSelection", isFromRestaurantSelection);	
				newActivity.putExtra("paymentType", 4);
				startActivity(newActivity);				
			}else{
		    	TextView txtError = (TextView)findViewById(R.id.txtError);
		    	txtError.setVisibility(View.VISIBLE);
		    	txtError.setText(!AndroidAppUtil.isBlank(errorMsg) ? errorMsg : "Error Occured.Please try again.");
			}
		}
	}


	@Override
	public void onDeliveryOptionSelected(DelAddressData delAddress) {
	
		
	}
	
}
