/*
 * Shows a coupon popup in one of two modes chosen by isEnabled. In apply mode the user picks a
 * listed coupon or types a code and applies it to the order in progress. In view-only mode,
 * tapping a coupon offers to place an order with it. showDialog builds and wires the view, onClick
 * routes the buttons, and applyCoupon is the validate-and-apply step shared by list picks and
 * typed codes. selectedCouponData is the shared state: list taps set it, typing clears it, and
 * ApplyCouponByCodeTask fills it from a code lookup before calling applyCoupon; confirmation
 * prompts come back through onDialogButtonClicked, keyed by currentDialogAction.
 */
package com.elvania.and.resto.and.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.elvania.and.common.exception.ApplicationException;
import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.common.util.AppCustomizationUtil;
import com.elvania.and.resto.app.tasks.RestoCommonTask;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.service.CouponService;
import com.elvania.and.resto.service.OrderService;
import com.elvania.and.resto.service.PersonService;
import com.elvania.and.resto.vo.CouponData;
import com.elvania.and.resto.vo.DelAddressData;
import com.elvania.and.resto.vo.OrderData;
import com.imenu4u.us.sd.vatanpurevegind.R;

import java.util.ArrayList;

/**
 * Acts as the click listener for its own buttons and as the RestoCustomListener handed to
 * CommonAlertDialog, so alert answers return to onDialogButtonClicked.
 */
public class CouponDialog implements View.OnClickListener, RestoCustomListener {
	
	/**
	 * Created in showDialog; onClick, applyCoupon and the confirmation handler dismiss it, so
	 * showDialog must have run before any of them.
	 */
	AlertDialog dialog;
    ArrayList<CouponData> couponList;
    RestoCustomListener listener;
    Activity activity;
    /**
     * Coupon to apply, where null means nothing is picked. List taps and the code lookup task set
     * it, and textWatcher clears it whenever the code field's text changes.
     */
    CouponData selectedCouponData = null;
    /**
     * Assigned only in apply mode, and the code that reads it is reachable only when isEnabled is
     * true.
     */
    EditText editTxtCouponCode;
    /**
     * Makes the view-only place-order button setup run on the first list tap only, for the life of
     * this instance.
     */
    boolean isShown = false;
    /**
     * True selects apply mode; false selects view-only mode.
     */
    boolean isEnabled = false;
    /**
     * Coupon count fixed at construction, 0 when the list is null; it decides whether list taps
     * are handled and which empty-state views and messages appear.
     */
    int noOfCoupons = 0;
    
    ListView listViewCoupons;
    
    public static final int DIALOG_ACTION_login = 1;
    public static final int DIALOG_ACTION_ConfirmClearOrder = 2;
    /**
     * Which confirmation prompt is open: one of the DIALOG_ACTION constants, or 0 when none is
     * open; onDialogButtonClicked reads it and resets it.
     */
    int currentDialogAction = 0;
    int headerTxtColor;
    int themeColor;
    
    public CouponDialog(Activity callingActivity, RestoCustomListener listener, ArrayList<CouponData> couponList,
            boolean isEnabled){
        this.activity = callingActivity;
        this.listener = listener;
        this.couponList = couponList;
        this.isEnabled = isEnabled;
        this.noOfCoupons = this.couponList!=null? this.couponList.size():0;
    }
    
    /**
     * Inflates the popup and themes its header and buttons from app config. It then hides or
     * reveals views by mode and login state before showing the dialog; each call builds a new
     * AlertDialog and adapter.
     */
    public void showDialog() {
        LayoutInflater factory = activity.getLayoutInflater();
        View alertDialogView = factory.inflate(R.layout.popup_coupon_layout, null);
        dialog = new AlertDialog.Builder(activity).create();
        dialog.setView(alertDialogView, 0, 0, 0, 0);
        
        headerTxtColor = AppCustomizationUtil.getAppConfigMapValue(this.activity,"APP_CUST_HEADER_TEXT_COLOR");
        themeColor = AppCustomizationUtil.getAppConfigMapValue(this.activity,"APP_CUST_THEME_COLOR");
        alertDialogView.findViewById(R.id.layoutHeader).setBackgroundColor(themeColor);
        
        TextView txtViewHeader = (TextView)alertDialogView.findViewById(R.id.txtViewHeaderTitle);
        // The master app keeps the header text white; other builds use the configured header text
        // color.
        txtViewHeader.setTextColor(AndroidAppUtil.isMasterApp()?Color.WHITE:headerTxtColor);
        txtViewHeader.setText(isEnabled?activity.getResources().getString(R.string.lblApplyCoupon): activity.getResources().getString(R.string.lblCoupons));
          
        listViewCoupons = (ListView) alertDialogView.findViewById(R.id.listViewCoupons);
        // Passing false and null puts the adapter in plain list mode, so every row stays enabled
        // and shows expiry details rather than validation errors.
        CouponListBaseAdapter adapter = new CouponListBaseAdapter(this.couponList,this.activity,false,null);
        listViewCoupons.setAdapter(adapter);
        // Single choice lets the tapped row show as checked; textWatcher clears the check when the
        // user types a code.
        listViewCoupons.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        Button btnApplyCoupon = ((Button)alertDialogView.findViewById(R.id.btnApplyCoupon));
        btnApplyCoupon.setBackgroundColor(themeColor);
        btnApplyCoupon.setTextColor(headerTxtColor);
     
        Button btnCancel = ((Button)alertDialogView.findViewById(R.id.btnCancel));
        btnCancel.setBackgroundColor(themeColor);
        btnCancel.setTextColor(headerTxtColor);
        
		// A status value of 1 counts as logged in; in view-only mode this decides which extra
		// buttons appear.
		boolean isLoggedInUser = AndroidAppUtil.getUserLogInStatus(this.activity) == 1;
		
		// With no coupons no item listener is set, so taps on the list do nothing.
		listViewCoupons.setOnItemClickListener(noOfCoupons>0? new AdapterView.OnItemClickListener() {
		    public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
		        selectedCouponData = (CouponData) parent.getItemAtPosition(position);
		        
		        if(isEnabled){
        		    // The watcher is detached before the field is cleared, because setText would
        		    // otherwise fire onTextChanged and null the coupon just picked; the field's
        		    // click listener re-attaches it when the user goes back to typing.
        		    editTxtCouponCode.removeTextChangedListener(textWatcher);
        			editTxtCouponCode.setText("");
        			((Button)alertDialogView.findViewById(R.id.btnApplyCoupon)).setVisibility(View.VISIBLE);
		        }else{
        		    // The button then stays visible; later taps only change selectedCouponData,
        		    // which onClick reads when the button is pressed.
        		    if(!isShown){
            		    isShown = true;
            		    Button btnPlaceOrderWithCoupon = ((Button)alertDialogView.findViewById(R.id.btnPlaceOrderWithCoupon));
            		    btnPlaceOrderWithCoupon.setVisibility(View.VISIBLE);
            		    btnPlaceOrderWithCoupon.setBackgroundColor(themeColor);
            		    btnPlaceOrderWithCoupon.setTextColor(headerTxtColor);
            		    btnPlaceOrderWithCoupon.setOnClickListener(CouponDialog.this);
        		    }
		        }
		    }
		} : null);

        // In apply mode the code field, select label, apply and cancel buttons are active and the
        // close icon is hidden.
        if(isEnabled){
            ((EditText)alertDialogView.findViewById(R.id.editTxtCouponCode)).addTextChangedListener(textWatcher);
            editTxtCouponCode = (EditText)alertDialogView.findViewById(R.id.editTxtCouponCode);
            editTxtCouponCode.setOnClickListener(new View.OnClickListener(){
            	public void onClick(View v) {
					// re-attach the watcher removed when a coupon was picked from the list
					editTxtCouponCode.removeTextChangedListener(textWatcher);
					// Removing the watcher first keeps it from being registered twice when the
					// field is tapped more than once.
					editTxtCouponCode.addTextChangedListener(textWatcher);
				}
            });
            alertDialogView.findViewById(R.id.txtViewLblSelectCoupon).setVisibility(noOfCoupons>0? View.VISIBLE : View.GONE);
            btnApplyCoupon.setOnClickListener(this);
            btnCancel.setOnClickListener(this);
            alertDialogView.findViewById(R.id.btnQuitPopup).setVisibility(View.GONE);
        }else{
            // View-only mode hides every apply control and offers the close icon plus extras that
            // depend on login state.
            btnApplyCoupon.setVisibility(View.GONE);
            alertDialogView.findViewById(R.id.cardViewCouponCode).setVisibility(View.GONE);
            alertDialogView.findViewById(R.id.txtViewLblSelectCoupon).setVisibility(View.GONE);
            btnCancel.setVisibility(View.GONE);
            
            ImageButton btnQuit = (ImageButton)alertDialogView.findViewById(R.id.btnQuitPopup);
            btnQuit.setVisibility(View.VISIBLE);
            btnQuit.setOnClickListener(new View.OnClickListener(){
                public void onClick(View v) {
                    dialog.dismiss();
                }
               });
            // Logged-in users get an add-coupon button and, when the list is empty, a
            // not-available message; guests with no coupons get a register button instead.
            if(isLoggedInUser){
                alertDialogView.findViewById(R.id.txtCouponNotAvailable).setVisibility(noOfCoupons>0? View.GONE : View.VISIBLE);
                Button btnAddCoupon = (Button)alertDialogView.findViewById(R.id.btnAddCoupon);
                btnAddCoupon.setVisibility(View.VISIBLE);
                btnAddCoupon.setBackgroundColor(themeColor);
                btnAddCoupon.setTextColor(headerTxtColor);
                btnAddCoupon.setOnClickListener(this);
            }else{
                if(noOfCoupons<=0){
					Button btnRegnSeeCoupon = ((Button)alertDialogView.findViewById(R.id.btnRegnSeeCoupon));
					btnRegnSeeCoupon.setVisibility(View.VISIBLE);
					btnRegnSeeCoupon.setBackgroundColor(themeColor);
					btnRegnSeeCoupon.setTextColor(headerTxtColor);
					btnRegnSeeCoupon.setOnClickListener(this);
				}
            }
            
            // Only the master app offers the all-restaurants coupon button.
            if(AndroidAppUtil.isMasterApp()){
                Button btnCoupon4AllRest = (Button)alertDialogView.findViewById(R.id.btnCoupon4AllRest);
                btnCoupon4AllRest.setVisibility(View.VISIBLE);
                btnCoupon4AllRest.setBackgroundColor(themeColor);
                btnCoupon4AllRest.setTextColor(headerTxtColor);
                btnCoupon4AllRest.setOnClickListener(this);
            }
        }
        // Skips showing when the activity is finishing, since showing a dialog on a finishing
        // activity's window can fail.
        if(!activity.isFinishing())
            dialog.show();
    }
    
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.btnAddCoupon:{
				// Login status is read again at tap time rather than reused from showDialog. A
				// logged-in user gets AddCouponDialog, which is given this popup's dialog.
				// Otherwise a login prompt opens and DIALOG_ACTION_login is recorded so that a
				// positive answer opens the login screen.
				boolean isLoggedInUser = AndroidAppUtil.getUserLogInStatus(this.activity) == 1;
				if(isLoggedInUser){
					AddCouponDialog addCouponDialog = new AddCouponDialog(this.activity, this.listener,this.dialog);
		        	addCouponDialog.showDialog();
				}else{
					currentDialogAction = DIALOG_ACTION_login;
                    new CommonAlertDialog(CouponDialog.this).showDialog(this.activity, this.activity.getResources().getString(R.string.msgLoginUser),"Login", "OK");
				}
				break;
			}
			case R.id.btnApplyCoupon:{
				// A list pick takes precedence over a typed code. For example, if the field holds
				// SAVE5 and nothing is picked, the lookup task runs and later calls applyCoupon.
				// If the field is blank and nothing is picked, applyCoupon runs directly and shows
				// the enter-a-valid-code message.
				if(selectedCouponData==null) {
                    String couponCode = editTxtCouponCode.getText().toString();
                    if(!AndroidAppUtil.isBlank(couponCode)){
                        new ApplyCouponByCodeTask(this.activity,true, couponCode).execute();
                        break;
                    }
				}
				applyCoupon();
				break;
			}
			case R.id.btnCancel:{
				dialog.dismiss();
				break;
			}
			case R.id.btnCoupon4AllRest:{
			    // An order id above 0 means an order is in progress. Switching to all-restaurant
			    // coupons would clear that order, so the user must confirm first.
			    int currentAppOrderIdInProgress = RestoAppCache.getAppState(activity).getCurrentAppOrderIdInProgess();
	            if(currentAppOrderIdInProgress > 0) {
	                currentDialogAction = CouponDialog.DIALOG_ACTION_ConfirmClearOrder;
	                new CommonAlertDialog(CouponDialog.this).showDialog(this.activity, "There is currently active order.This will clear current order.Do you want to continue?"
	                        ,activity.getResources().getString(R.string.lblYesNo_Yes), activity.getResources().getString(R.string.lblYesNo_NO));
	            }else{
	                dialog.dismiss();
	                new CouponService(this.activity).navigate2Coupons4MasterApp(true);
	            }
				break;
			}
			case R.id.btnRegnSeeCoupon:{
				PersonService personService = new PersonService(this.activity);
				personService.navigateToRegisterActivity(false);
				break;
			}
			case R.id.btnPlaceOrderWithCoupon:{
				// Both branches store the picked coupon as the in-progress coupon. With no order
				// in progress the user goes to the menu to start one; otherwise the review screen
				// opens for the current order, and CLEAR_TOP brings an existing instance forward
				// and closes the activities above it.
				if(RestoAppCache.getAppState(this.activity).getCurrentAppOrderIdInProgess() <= 0){
					new CouponService(this.activity).setInProgressCoupon(selectedCouponData, false);
					new OrderService(this.activity).navigate2MenuHomeActivity();
				}else{
					new CouponService(this.activity).setInProgressCoupon(selectedCouponData, false);
					Intent intent = new Intent(this.activity, ReviewOrderActivity.class);
					intent.putExtra("appOrderId", RestoAppCache.getAppState(this.activity).getCurrentAppOrderIdInProgess());
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					this.activity.startActivity(intent);
				}
				dialog.dismiss();
				break;
			}
		}
	}
	
	
	/**
	 * Loads the current order for the selected restaurant, then applies selectedCouponData unless
	 * it is missing, already applied, or rejected by validation. For example, if the order's
	 * applied coupon id is 7 and the picked coupon's id is 7, only the already-applied message
	 * shows. If the picked id is 9 instead, validateCoupon runs, and a null result lets the coupon
	 * be applied.
	 */
	private void applyCoupon(){
        
		OrderData orderData = new OrderService(this.activity).getOrderData(RestoAppCache.getAppState(this.activity).getCurrentAppOrderIdInProgess(), null, -1, false, RestoAppCache.getAppState(CouponDialog.this.activity).getSelectedRestoId());
        if(selectedCouponData==null || orderData==null){
        	// The message leaves out the select option when there are no coupons to select.
        	new CommonAlertDialog(CouponDialog.this).showDialog(this.activity, noOfCoupons <= 0? "Please enter the valid coupon code." : "Please enter the valid coupon code or select the coupon.", "OK", null);
            return;
        }
        if(orderData.getAppliedCouponId() != selectedCouponData.getCouponId()){
            String error = new CouponService(this.activity).validateCoupon(selectedCouponData, orderData);
            if(error != null){
                new CommonAlertDialog(CouponDialog.this).showDialog(this.activity, error, "Ok", null);
            }else{
                new CouponService(this.activity).applyCoupon(selectedCouponData, orderData);
        
            	new CommonAlertDialog(CouponDialog.this).showDialog(this.activity, this.activity.getResources().getString(R.string.msgCouponApplySuccess), "OK", null);
        		// Notifies the caller's listener with action 3 and then closes the popup; a
        		// validation error instead leaves the popup open for another try.
        		listener.onItemSelected(0, 3, 0);
        		dialog.dismiss();
            }
        }else{
			new CommonAlertDialog(CouponDialog.this).showDialog(this.activity, this.activity.getResources().getString(R.string.msgCouponAlreadyApplied), "OK", null);
		}
        
	}
	
	/**
	 * This popup does not use the remaining listener callbacks, and they do nothing.
	 */
	public void onItemSelected(int itemId, int action, int qty) {}

	public void onPaymentCompleted(boolean isPaymentSuccessful, String result){}

	public void onDateTimeSelected(long dateTime){}
	
	public void onDeliveryOptionSelected(DelAddressData defaultDelAddress){}
	
    public void onPaymentTokenCreated(String paymentToken, String tokenSecrete) {
    }
	
	/**
	 * Receives the answer to a CommonAlertDialog opened from this popup. A positive answer acts on
	 * the recorded prompt: either open the login screen, or close the popup, delete the
	 * in-progress order and open the all-restaurant coupons. Any answer resets the prompt to 0.
	 */
	public void onDialogButtonClicked(boolean isPositive) {
		if(isPositive){
		    switch (currentDialogAction){
                case DIALOG_ACTION_login :{
                    PersonService personService = new PersonService(this.activity);
                    personService.navigateToUserLoginActivity(false);
                    break;
                }
                case DIALOG_ACTION_ConfirmClearOrder :{
                    dialog.dismiss();
                    new OrderService(this.activity).deleteOrderData(0, RestoAppCache.getAppState(activity).getCurrentAppOrderIdInProgess());
                    new CouponService(this.activity).navigate2Coupons4MasterApp(true);
                }
	        }
		}
		currentDialogAction = 0;
    }
    
    /**
     * As a field initializer it exists before showDialog attaches it. Any edit to the code field
     * drops the list choice so the typed code is used instead of a stale pick, and requestLayout
     * asks the list to lay out again so rows lose their checked look.
     */
    TextWatcher textWatcher = new TextWatcher() {
    	public void afterTextChanged(Editable s) {}
    	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
    	public void onTextChanged(CharSequence s, int start, int before, int count) {
    		listViewCoupons.clearChoices();
    		listViewCoupons.requestLayout();
    		selectedCouponData = null;
    	}
    };
	/**
	 * Looks up a typed code through CouponService and, when a coupon is found, runs the same
	 * applyCoupon step as a list pick.
	 */
	public class ApplyCouponByCodeTask extends RestoCommonTask {
	    
	    String couponCode;
	    String errorMsg = null;
	    

        public ApplyCouponByCodeTask(Activity callingActivity,boolean isShowProgress, String couponCode) {
            super(callingActivity,isShowProgress);
            this.couponCode = couponCode;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try{
                selectedCouponData = (new CouponService(this.appContext)).getCoupon4Apply(this.couponCode,null);
            }catch (ApplicationException e) {
                errorMsg = e.getMessage();
            }
            return null;
        }
        
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if(selectedCouponData != null){
                applyCoupon();
            }else{
                new CommonAlertDialog(CouponDialog.this).showDialog(CouponDialog.this.activity, !AndroidAppUtil.isBlank(errorMsg)?errorMsg:"Invalid Coupon Code", CouponDialog.this.activity.getResources().getString(R.string.lblOk), null);
            }
        }
	}
}
