/*
 * Runs a step-by-step order review as a strip of radio-button tabs (time, tip, benefits, details,
 * gift-a-meal, summary, payment), each loading its own fragment into one container. Taps go
 * through onClickSelectOptions or the Tip, Benefits and Payment listeners. Fragments ask for the
 * next step through onClickOfContinue. Tab taps and continue requests open steps after Time only
 * once a time has been picked, which onTimeSelected records in currentSelectedTime. Before each
 * bottom-sheet prompt the code sets currentDialogAction, and onDialogButtonClicked reads it to
 * decide what the answer means. Leaving by back key or up button asks first and, on yes, clears
 * credits, the time slot and any server order info.
 */
package com.elvania.and.resto.and.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NavUtils;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;

import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.common.util.AppCustomizationUtil;
import com.elvania.and.resto.app.tasks.RestoCommonTask;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.service.CreditService;
import com.elvania.and.resto.service.OrderDetailService;
import com.elvania.and.resto.service.OrderService;
import com.elvania.and.resto.service.PersonService;
import com.elvania.and.resto.vo.DelAddressData;
import com.elvania.and.resto.vo.OrderData;
import com.elvania.and.resto.vo.PersonData;
import com.elvania.common.util.AppUtil;
import com.imenu4u.us.sd.vatanpurevegind.R;

public class FinalizeOrderActivity extends AppCompatActivity implements RestoCustomListener, OnClickOfContinueListener, ApplyCreditOrGCDialogFragment.CreditApplyListener, GiftCardCodeDialogFragment.GiftcardCodeReceiver, CloseOrderDealsDialogFragment.CloseOrderDealDialogClosed, TimeSelectorFragment.TimeSelectorCallback {

	/**
	 * Codes stored in currentDialogAction before a prompt is shown, so onDialogButtonClicked knows
	 * which prompt was answered; 0 means no pending prompt.
	 */
	private static final int DIALOG_ACTION_BackKeyPress = 1;
	private static final int DIALOG_ACTION_HomeButtonClicked = 2;
	private static final int DIALOG_ACTION_AttachGiftCard = 3;
	
	HorizontalScrollView horizontalScrollView;
	
	/**
	 * lastSelectedRadioBtn is the tab most recently checked through lastVisitedId, and is scrolled
	 * back into view when a step is refused for lack of a time.
	 */
	RadioButton radioBtnTimeSelector, radioBtnTip, radioBtnDiscounts, radioBtnDetails, radioBtnGiftMeal, radioBtnSummary, radioBtnPayment, lastSelectedRadioBtn;
	/**
	 * fragment and currentFragment are always set together in loadFragment. The first decides
	 * replace versus add, and the second is type-checked to forward callbacks to the shown step.
	 */
	Fragment fragment;
	Object currentFragment;
	
	OrderData orderData;
	Action currentAction;
	
	/**
	 * lastIndex is the animation index of the shown step (0 for Time, 1 for every other step).
	 * lastVisitedId holds a tab id waiting to be checked and goes back to 0 once used.
	 */
	int lastIndex =0, lastVisitedId = 0, currentDialogAction = 0;
	boolean isLoggedInUser;
	String currency;
	/**
	 * Zero means no time has been chosen yet; getOrderSelectedTime treats only positive values as
	 * chosen.
	 */
	long currentSelectedTime = 0;
	String gcCode;
	int headerTxtColor, themeColor, alterThemeColor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_finalizeorder);
			
		// A status of 1 counts as logged in; the flag controls whether the gift-a-meal tab is
		// shown and whether gift-meal details are required.
		isLoggedInUser = AndroidAppUtil.getUserLogInStatus(getApplication()) == 1;
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		toolbar.setTitle("Review Order");
		// Theme and header colours are applied to the toolbar only when this is not the master
		// app.
		if (!AndroidAppUtil.isMasterApp()) {
			toolbar.setBackgroundColor(AppCustomizationUtil.getAppConfigMapValue(this, "APP_CUST_THEME_COLOR"));
			toolbar.setTitleTextColor(AppCustomizationUtil.getAppConfigMapValue(this, "APP_CUST_HEADER_TEXT_COLOR"));
		}
			
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// Loads the order currently in progress from the app-state id; the dialog handler and the
		// closed-deal task read and replace this same object.
		orderData = new OrderService(this).getOrderData(RestoAppCache.getAppState(this).getCurrentAppOrderIdInProgess(), null, -1, false, 0);
		currency = RestoAppCache.getAppState(this).getCurrency();
		headerTxtColor = AppCustomizationUtil.getAppConfigMapValue(this, "APP_CUST_HEADER_TEXT_COLOR");
		themeColor = AppCustomizationUtil.getAppConfigMapValue(this, "APP_CUST_THEME_COLOR");
		alterThemeColor = AppCustomizationUtil.getAppConfigMapValue(this, "APP_CUST_THEME_COLOR_ALT");
		initializeView();

		// The Time step is loaded only on first creation. After recreation the container already
		// holds a restored fragment, so a later loadFragment replaces it instead of adding.
		if(savedInstanceState == null) {
			loadTimeSloatFragment();
		}
	}
	
	public void initializeView(){
		horizontalScrollView = findViewById(R.id.horizonatalView);
		radioBtnTimeSelector = findViewById(R.id.txtViewSelectTime);
		radioBtnTip = findViewById(R.id.txtViewAddTip);
		radioBtnDiscounts = findViewById(R.id.txtViewAddBenefit);
		radioBtnDetails = findViewById(R.id.txtViewAddDetails);
		radioBtnGiftMeal = findViewById(R.id.txtViewGiftaMeal);
		radioBtnSummary = findViewById(R.id.txtViewSummary);
		radioBtnPayment = findViewById(R.id.txtViewPayment);
		lastSelectedRadioBtn = findViewById(R.id.txtViewSelectTime);

		// Tip and Benefits tabs do not switch directly from the tip, benefits or payment step. The
		// tab that was tapped stays unchecked and the current step's tab is re-checked. The current
		// fragment then gets the target action through continueClick, so it can save its state
		// before moving on. From the other steps they open through onClickSelectOptions. The
		// Payment listener here is replaced in initializeTabs.
		radioBtnTip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (currentAction != Action.TIP) {
					if (currentFragment instanceof BenefitsFragment) {
						radioBtnDiscounts.setChecked(true);
						((BenefitsFragment)currentFragment).continueClick(Action.TIP);
					} else if (currentFragment instanceof PaymentFragmentNew) {
						radioBtnPayment.setChecked(true);
						((PaymentFragmentNew)currentFragment).continueClick(Action.TIP);
					} else {
						onClickSelectOptions.onClick(v);
					}
				}
			}
		});

		radioBtnDiscounts.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (currentAction != Action.BENEFIT) {
					if (currentFragment instanceof TipFragment) {
						radioBtnTip.setChecked(true);
						((TipFragment)currentFragment).continueClick(Action.BENEFIT);
					} else if (currentFragment instanceof PaymentFragmentNew) {
						radioBtnPayment.setChecked(true);
						((PaymentFragmentNew)currentFragment).continueClick(Action.BENEFIT);
					} else {
						onClickSelectOptions.onClick(v);
					}
				}
			}
		});
		
		// When the tip-as-service flag is exactly "Y", the Tip tab is relabelled.
		if("Y".equals(RestoAppCache.getAppState(getApplication()).getTipAsService()))
			radioBtnTip.setText("Operations Fee");
		
		radioBtnPayment.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					// Payment is reached this way only from the Tip or Benefits step; from any
					// other step this listener does nothing.
					if (currentAction != Action.PAYMENT) {
						if (currentFragment instanceof TipFragment) {
							radioBtnTip.setChecked(true);
							((TipFragment)currentFragment).continueClick(Action.PAYMENT);
						} else if (currentFragment instanceof BenefitsFragment) {
							radioBtnDiscounts.setChecked(true);
							((BenefitsFragment)currentFragment).continueClick(Action.PAYMENT);
						}
					}
				
			}
		});
		
		initializeTabs();

	}
	
	 @Override
	public void onPaymentTokenCreated(String token, String paymentGateway) {
		 
	  }
	 
	 @Override
	public void onPaymentCompleted(boolean paymentStatus, String orderNo) {
		
	 }

	@Override
	public void onItemSelected(int currentAction, int option, int position) {
		
	}
	
	@Override
	public void onDialogButtonClicked(boolean positiveButton) {
		// Back key and up button share one reset path and differ only in how the screen is left.
		if(currentDialogAction == DIALOG_ACTION_BackKeyPress || currentDialogAction == DIALOG_ACTION_HomeButtonClicked) {
			if(positiveButton) {
				// The order is re-read before resetting, so the orderId check below sees stored
				// values rather than edits made in this screen.
				orderData = new OrderService(this).getOrderData(orderData.getAppOrderId(), null, -1, false, 0);
				new OrderService(getApplicationContext()).saveAvailableCredits(0);
				new OrderService(this).setSelectTimeSloat(0);
				new CreditService(this).applyCredits(orderData, 0);

				// Only an order that already has a positive server id gets that id cleared and its
				// info reset.
				if(orderData.getOrderId() > 0) {
					orderData.setOrderId(0);
					new OrderService(this).resetOrderInfo(orderData, true);
				}

				if(currentDialogAction == DIALOG_ACTION_BackKeyPress) {
					// Calls the superclass directly, because this class's own onBackPressed would
					// show the confirmation prompt again.
					super.onBackPressed();
				} else {
					Intent upIntent = NavUtils.getParentActivityIntent(this);
					// The parent is opened with isSyncData set to true.
					upIntent.putExtra("isSyncData", true);
					NavUtils.navigateUpTo(this, upIntent);
				}
			}
		} else if(currentDialogAction == DIALOG_ACTION_AttachGiftCard) {
			((PaymentFragmentNew)currentFragment).onGetGiftCardCode(gcCode, positiveButton);
		}
		// Cleared after every answer so a later prompt with no action of its own is not taken for
		// an older one.
		currentDialogAction = 0;
	}

	@Override
	public void onTimeSelected(long timeSelected) {
		// The Tip step is loaded before the time is stored. This works because loadTipFragment
		// does no time check, unlike the tab and continue paths.
		loadTipFragment();
		currentSelectedTime = timeSelected;
	}

	@Override
	public void onDateTimeSelected(long dateTime) {

	}

	@Override
	public void onDeliveryOptionSelected(DelAddressData selectedDelAddressData) {

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.finalizeorder, menu);
		View view = getLayoutInflater().inflate(R.layout.actionview_finalizeorder, null);
		MenuItem item = menu.findItem(R.id.menu_steps);
		MenuItemCompat.setActionView(item, view);
		return super.onCreateOptionsMenu(menu);
	}
	
	/**
	 * Handles taps on the tab ids. A step records its tab in lastVisitedId only when it actually
	 * loads, so a refused tap leaves the current step in place.
	 */
	View.OnClickListener onClickSelectOptions = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        	switch (v.getId()) {
        	case R.id.txtViewSelectTime:
    			loadTimeSloatFragment();
				lastVisitedId = v.getId();
    			break;
    		case R.id.txtViewAddTip :
    			if(getOrderSelectedTime()) {				
    				loadTipFragment();
    				lastVisitedId = v.getId();
    			} 
				break;

    		case R.id.txtViewAddBenefit:
    			if(getOrderSelectedTime()) {				
    				loadBenefitFragment();
    				lastVisitedId = v.getId();
    			} 
    			break;

    		case R.id.txtViewAddDetails:
    			if(getOrderSelectedTime()) {				
    				loadDetails();
    				lastVisitedId = v.getId();
    			} 
    			break;
    			
    		case R.id.txtViewGiftaMeal:
    			if(getOrderSelectedTime()) {				
    				loadGiftAMeal();
    				lastVisitedId = v.getId();
    			} 
    			break;

    		case R.id.txtViewSummary:
    			// Summary and Payment need three things: a chosen time, complete gift-meal details
    			// when gift-a-meal applies, and a stored person with a phone number. Each failing
    			// check shows its own prompt.
    			if(getOrderSelectedTime() && !isGiftAMealChecked(R.id.txtViewAddDetails) && isPersonDetailAvailable()) {
    				loadSummary();
					lastVisitedId = v.getId();
				}
    			break;

    		case R.id.txtViewPayment:
    			if(getOrderSelectedTime() && !isGiftAMealChecked(R.id.txtViewAddDetails) && isPersonDetailAvailable()){
					// With a zero total bill, Payment is refused: its tab is unchecked and Summary
					// re-checked without loading a fragment. The return also skips the scrolling
					// and time checks below.
					if(orderData.getTotalBill() == 0) {
						radioBtnPayment.setChecked(false);
						radioBtnSummary.setChecked(true);
						return;
					} else {
						// Gift-card credit held by the summary step is reset before that step is
						// replaced by Payment.
						if(currentFragment instanceof OrderSummaryFragment){
							((OrderSummaryFragment)currentFragment).resetGiftCardCredit();
						}
						loadPaymentFragment();
						lastVisitedId = v.getId();
					}
				}
    			break;
    	}
        	scrollSmooth(v);
        	// Runs after every tap, Time included. With no time chosen, the Time tab is set to be
        	// re-checked and the user is prompted to pick one.
        	if(!getOrderSelectedTime()){
        		lastVisitedId = R.id.txtViewSelectTime;
        		scrollSmooth(lastSelectedRadioBtn);
        		showCommonDialog("Select time", "Please select order time to food prepration.", getResources().getString(R.string.lblOk), null, R.drawable.ic_clock_dialog);
        	}
        	// Checks and scrolls to the pending tab, then clears the id. isGiftAMealChecked can
        	// set it to the Details tab, which re-checks that tab without loading its step.
        	if(lastVisitedId > 0) {
				lastSelectedRadioBtn = findViewById(lastVisitedId);
				setTypefaceNormal(lastSelectedRadioBtn, lastVisitedId);
				lastVisitedId = 0;
			}
        	
        	if(AppUtil.isNotBlank("")){
        		CommonAlertDialog alert =new CommonAlertDialog(FinalizeOrderActivity.this,false);
        		alert.showDialog(FinalizeOrderActivity.this, "", getString(R.string.lblOk), null);
        	}
        }
    };
    
    @Override
    public void onClickOfContinue(Action currentAction) {
    	// Steps asked for by a fragment's continue button. They share the time gate but skip the
    	// gift-meal and person checks that tab taps apply to Summary and Payment.
    	switch (currentAction) {
		case TIMESELECTOR:
				loadTimeSloatFragment();
			break;
		case TIP:
			if(getOrderSelectedTime())
				loadTipFragment();
			break;
		case BENEFIT:
			if(getOrderSelectedTime())
				loadBenefitFragment();
			break;
		case DETAILS:
			if(getOrderSelectedTime())
				loadDetails();
			break;
		case GIFTAMEAL:
			if(getOrderSelectedTime())
				loadGiftAMeal();
			break;
		case SUMMARY:
			if(getOrderSelectedTime()){
				// The close-order deals dialog is shown over the new summary step; its result
				// comes back in onCloseOrderDealDialogClosed.
				showAddonMenuDialog();
				loadSummary();
			}
			break;
		case PAYMENT:
			if(getOrderSelectedTime())
				loadPaymentFragment();
			break;
		default:
			break;
		}
    }
    
    /**
     * Only checks the given button and scrolls the strip to the view with the given id; no
     * typeface is changed.
     */
    public void setTypefaceNormal(RadioButton view, int currentVisitedId){
    	view.setChecked(true);
    	scrollSmooth(findViewById(currentVisitedId));
    }
    
    @Override
    public void onBackPressed() {
    	// The back key only asks for confirmation; the screen is left in onDialogButtonClicked
    	// after a positive answer.
    	currentDialogAction = DIALOG_ACTION_BackKeyPress;
		showCommonDialog(getResources().getString(R.string.lblGoBack), getResources().getString(R.string.lblGoReviewOrder), getResources().getString(R.string.lblYes), getResources().getString(R.string.lblNo), R.drawable.ic_review_order);
    }
    
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {
			currentDialogAction = DIALOG_ACTION_HomeButtonClicked;
			showCommonDialog(getResources().getString(R.string.lblGoBack), getResources().getString(R.string.lblGoReviewOrder), getResources().getString(R.string.lblYes), getResources().getString(R.string.lblNo), R.drawable.ic_review_order);
	        return true;
	    }
	    return super.onOptionsItemSelected(item);
	}

	@Override
	public void onApplyCredit(String amtString, float availableToBeUse) {
		// Credit is forwarded only while the payment step is shown; otherwise the call is dropped.
		if(currentFragment instanceof PaymentFragmentNew)
			((PaymentFragmentNew)currentFragment).onApplyCredit(amtString, availableToBeUse);
	}

	@Override
	public void onShowApplyGiftCardDialog() {
		if(currentFragment instanceof PaymentFragmentNew)
			((PaymentFragmentNew)currentFragment).showGiftCardDialog();
	}

	@Override
	public void onGiftcardCodeRead(String gcCode) {
		// The code is stored in gcCode so it is still available when the attach prompt is
		// answered. Logged-in users are asked whether to attach it; others get it forwarded at
		// once with a negative answer.
		if(currentFragment instanceof PaymentFragmentNew) {
			this.gcCode = gcCode;
			if (AndroidAppUtil.getUserLogInStatus(this) == 1) {
				currentDialogAction = DIALOG_ACTION_AttachGiftCard;
				new CommonAlertDialog(this, false, true, true).showDialog(this, getString(R.string.lblAttachGCMsg), "Yes", "No");
			} else {
				((PaymentFragmentNew)currentFragment).onGetGiftCardCode(gcCode, false);
			}
		}
	}
  
	/**
	 * Validates the order in the background after a closed-order deal, then acts on the messages
	 * validation left on orderData. A delivery-address message comes first: its prompt carries the
	 * back-key action, so a positive answer resets the order and leaves. A coupon message reloads
	 * the benefits step. With no message, navigate2PaymentAfterClosedDeal is called.
	 */
	public class ValidateOrderAfterClosedDealTask extends RestoCommonTask {

		public ValidateOrderAfterClosedDealTask(Activity act) {
			super(act, false);
		}

		@Override
		protected Void doInBackground(Void... params) {
			new OrderDetailService(appContext).validateOrderAfterClosedDeal(orderData);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if(!AndroidAppUtil.isBlank(orderData.getClosedDeal_DelAddressValMsg())) {
				currentDialogAction = DIALOG_ACTION_BackKeyPress;
				showCommonDialog(getResources().getString(R.string.lblDeals), orderData.getClosedDeal_DelAddressValMsg(), getResources().getString(R.string.lblOk), null, R.drawable.ic_deltag);
			} else if(!AndroidAppUtil.isBlank(orderData.getClosedDeal_CouponValMsg())) {
				currentDialogAction = 0;
				showCommonDialog(getResources().getString(R.string.lblDeals), orderData.getClosedDeal_CouponValMsg(), getResources().getString(R.string.lblOk), null, R.drawable.ic_deltag);
				if(currentFragment instanceof BenefitsFragment) {
					((BenefitsFragment)currentFragment).reloadOrderDataObj();
				}
			} else {
				navigate2PaymentAfterClosedDeal();
			}
		}
	}

	  @Override
	public void onCloseOrderDealDialogClosed(boolean reload) {
		  // Reload re-reads the in-progress order before validating, so the task sees what the
		  // deals dialog saved; without reload the order goes straight on.
		  if(reload) {
				orderData = new OrderService(this).getOrderData(RestoAppCache.getAppState(this).getCurrentAppOrderIdInProgess(), null, -1, false, 0);
				new ValidateOrderAfterClosedDealTask(this).execute();
		  } else {
			  navigate2PaymentAfterClosedDeal();
		  }
	  }

	/**
	 * Checks the Summary tab and, when the summary step is shown, detaches and reattaches it in
	 * one transaction so its view is rebuilt.
	 */
	private void navigate2PaymentAfterClosedDeal() {
		radioBtnSummary.setChecked(true);
		if(currentFragment instanceof OrderSummaryFragment) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.detach((Fragment)currentFragment);
			ft.attach((Fragment)currentFragment);
			ft.commit();
		}
	}

	 	 /**
	 	  * Wires the Time, Details, Gift-a-meal, Summary and Payment tabs to onClickSelectOptions,
	 	  * replacing the Payment listener set earlier. The Tip and Benefits tabs keep their own
	 	  * listeners. Gift-a-meal is shown only for a logged-in user whose gift-a-meal flag is
	 	  * "Y", ignoring case.
	 	  */
	 	 public void initializeTabs(){
		 	new PersonService(getApplication()).isPersonMobileAndEmailAvailable();
		 	String giftAMeal = new OrderService(getApplication()).getGiftAMeal();
		 	findViewById(R.id.txtViewSelectTime).setOnClickListener(onClickSelectOptions);
	    	findViewById(R.id.txtViewAddDetails).setVisibility(View.VISIBLE);
	    	findViewById(R.id.txtViewAddDetails).setOnClickListener(onClickSelectOptions);
	    	findViewById(R.id.txtViewGiftaMeal).setOnClickListener(onClickSelectOptions);
	    	findViewById(R.id.txtViewGiftaMeal).setVisibility(isLoggedInUser && "Y".equalsIgnoreCase(giftAMeal)?View.VISIBLE:View.GONE);
	    	findViewById(R.id.txtViewSummary).setOnClickListener(onClickSelectOptions);
	    	findViewById(R.id.txtViewPayment).setOnClickListener(onClickSelectOptions);
	     }
	 	 
    /**
     * Replaces the step shown in fragmentContainer. A higher index slides in from the right and a
     * lower index from the left. An equal index gets no animation. Add is used only when neither
     * this activity's field nor the container (a step restored after recreation) holds a fragment.
     */
    public void loadFragment(Fragment fragmentLoad, int index) {
    	AndroidAppUtil.hideKeyboard(this);
    	FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    	if(lastIndex < index){
    		transaction.setCustomAnimations(R.anim.fragment_enter_from_right, R.anim.fragment_exit_from_left);
    	} else if(lastIndex != index){
    		transaction.setCustomAnimations(R.anim.fragment_enter_from_left, R.anim.fragment_exit_from_right);
    	}
		
		if(fragment != null || getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) != null) {
			transaction.replace(R.id.fragmentContainer, fragmentLoad).commit();
		} else {
			transaction.add(R.id.fragmentContainer, fragmentLoad).commit();
		}
		
		// The fields are updated here because commit() runs later. findFragmentById may not yet
		// see a just-committed step, so the fragment field also decides replace versus add.
		this.fragment = fragmentLoad;
		this.currentFragment = this.fragment;
		this.lastIndex = index;
    }
    
    /**
     * Each loader sets currentAction, checks its tab and loads a new fragment at index 1. For
     * example, Time (0) to Tip (1) slides in from the right, Tip to Benefits (1 to 1) has no
     * animation, and Benefits back to Time slides in from the left.
     */
    private void loadTipFragment(){
		currentAction = Action.TIP;
		setTypefaceNormal(radioBtnTip, R.id.txtViewAddTip);
		loadFragment(new TipFragment(), 1);
    }
    
    private void loadBenefitFragment(){
		currentAction = Action.BENEFIT;
		setTypefaceNormal(radioBtnDiscounts, R.id.txtViewAddBenefit);
    	loadFragment(new BenefitsFragment(), 1);
    }

    private void loadGiftAMeal(){
		currentAction = Action.GIFTAMEAL;
		setTypefaceNormal(radioBtnGiftMeal, R.id.txtViewGiftaMeal);
    	loadFragment(new GiftAMealFragment(), 1);
    }

    
    private void loadPaymentFragment(){
		currentAction = Action.PAYMENT;
		setTypefaceNormal(radioBtnPayment, R.id.txtViewPayment);
		PaymentFragmentNew paymentFrag = new PaymentFragmentNew();
		Bundle arg = new Bundle();
		arg.putInt("paymentType", 3);
		paymentFrag.setArguments(arg);
    	loadFragment(paymentFrag, 1);
    }
    
    private void loadTimeSloatFragment() {
		currentAction = Action.TIMESELECTOR;
		setTypefaceNormal(radioBtnTimeSelector, R.id.txtViewSelectTime);
    	loadFragment(TimeSelectorFragment.getInstance(), 0);
    }
    
    private void loadDetails(){
		currentAction = Action.DETAILS;
		setTypefaceNormal(radioBtnDetails, R.id.txtViewAddDetails);
    	loadFragment(new UserDetailFragment(), 1);
    }
    
    public void loadSummary(){
		currentAction = Action.SUMMARY;
		setTypefaceNormal(radioBtnSummary, R.id.txtViewSummary);
    	loadFragment(new OrderSummaryFragment(), 1);
    }
  
    public void showAddonMenuDialog(){
 		new CloseOrderDealsDialogFragment().show(getSupportFragmentManager(), "");
    }

    private void scrollSmooth(final View view){
    	// Scrolls horizontally to the tab's left edge plus its left padding so the tapped tab
    	// comes into view.
    	horizontalScrollView.smoothScrollTo(view.getLeft() + view.getPaddingLeft(), view.getTop());
    }
    
    /**
     * A missing person record shows a prompt and jumps to the Details step. A record with a blank
     * phone number also returns false, but with no prompt.
     */
    public boolean isPersonDetailAvailable(){
    	PersonData personDetail = new PersonService(getApplication()).getPersonDetail();
    	if(personDetail == null){
    		showCommonDialog("Details", "Please enter user details.", getResources().getString(R.string.lblOk), null, R.drawable.ic_delphone);
    		setLastSelected();
    	}
    	return personDetail != null && !AppUtil.isBlank(personDetail.getPhoneNumber());
    }

    /**
     * Returns true when gift-a-meal does not apply (user not logged in or flag not "Y"). Otherwise
     * returns true only when both the friend's email and mobile number are non-blank.
     */
    public boolean isGiftMealDetail(){
    	String giftAMeal = new OrderService(getApplication()).getGiftAMeal();
    	if(isLoggedInUser && "Y".equalsIgnoreCase(giftAMeal)){
    		String giftMealFrdEmail = new OrderService(getApplication()).getGiftMealFrdEmail();
    		String giftMealFrdMobileNo = new OrderService(getApplication()).getGiftMealFrdMobileNo();
    		return !(AppUtil.isBlank(giftMealFrdEmail) || AppUtil.isBlank(giftMealFrdMobileNo));
    	}
    	return true;
    }
    
    /**
     * Returns true when gift-meal details are incomplete. It then shows a prompt and sets
     * lastVisitedId, so onClickSelectOptions re-checks the given tab.
     */
    public boolean isGiftAMealChecked(int visitedId){
		if(!isGiftMealDetail()){
			showCommonDialog(getResources().getString(R.string.lblGiftMeal), getResources().getString(R.string.lblGiftMealDetails), getResources().getString(R.string.lblOk), null, R.drawable.im_giftmeal);
			lastVisitedId = visitedId;
			return true;
		}
		return false;
	}
    
    public boolean getOrderSelectedTime(){
    	return currentSelectedTime > 0;
    }
    
    /**
     * Always sends the user to the Details step: checks its tab, scrolls to it and loads the
     * fragment.
     */
    public void setLastSelected(){
    	RadioButton radioBtn = findViewById(R.id.txtViewAddDetails);
    	radioBtn.setChecked(true);
    	scrollSmooth(radioBtn);
    	loadDetails();
    }

	/**
	 * Every prompt in this activity goes through this one bottom-sheet helper; a null negative
	 * text gives a single-button prompt.
	 */
	public void showCommonDialog(String title, String msg, String posBtnTxt, String negBtnTxt, int resId){
		AndroidAppUtil.showBottomSheetDialog(this, title, msg, posBtnTxt, negBtnTxt, resId);
	}

}
