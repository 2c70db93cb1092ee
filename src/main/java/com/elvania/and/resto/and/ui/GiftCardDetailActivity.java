/*
 * Shows one gift card's balance and swaps four screens in a single container: recharge, history
 * and link-to-user, picked from a bottom tab bar, plus a payment screen opened from recharge. The
 * field fragment always holds whatever is in the container, and it decides both add versus replace
 * and whether a payment is in progress. While a payment shows, the back key or a tab change first
 * asks for confirmation. The prompt kind goes in currentDialogAction and the wanted tab in
 * currenTabSelection, and onDialogButtonClicked acts on them. Payment done or cancelled returns to
 * recharge, and a configuration change reloads the current fragment, waiting until fragments have
 * resumed if needed.
 */
package com.elvania.and.resto.and.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.service.PersonService;
import com.elvania.and.resto.vo.DelAddressData;
import com.elvania.and.resto.vo.GiftCardRechargeOptionData;
import com.elvania.common.util.AppUtil;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem;
import com.imenu4u.us.sd.vatanpurevegind.R;

public class GiftCardDetailActivity extends CommonActionBarActivity implements RestoCustomListener,GiftCardOptionsLisener
		,CommonGCPaymentFragment.GiftcardPaymentListener,PaymentFragmentNew.onPaymentDone,
		OnClickOfContinueListener
{
	/**
	 * Values kept in currentDialogAction so onDialogButtonClicked can tell which prompt was
	 * answered; 0 means no prompt is pending and is restored after every answer.
	 */
	private static final int DIALOG_ACTION_userLogin = 1;
	private static final int DIALOG_ACTION_BackKeyPressed = 2;
	private static final int DIALOG_ACTION_BottombarNavSelected = 3;
	private String gcCode;
	private float availableCredit;
	/**
	 * Null until the first load; every load method sets it to the fragment it just committed.
	 */
	private Fragment fragment;
	private boolean isFromRestaurantSelection;
	/**
	 * True only between onResumeFragments and onPause; reloadFragment marks a reload that was put
	 * off while fragments were not resumed.
	 */
	private boolean isResumeFragment = false;
	private boolean reloadFragment = false;
    AHBottomNavigation bottomNavigation;
	/**
	 * Tab the user tapped while a payment was showing, held until the cancel prompt is answered;
	 * -1 until then.
	 */
	private int currenTabSelection = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		gcCode = (String)getIntent().getStringExtra("gcCode");
		// Falls back to 0 when the caller passed no credit extra.
		availableCredit = (float)getIntent().getFloatExtra("availableCredit", 0);
		isFromRestaurantSelection = getIntent().getBooleanExtra("isFromRestaurantSelection", false);
		setContentView(R.layout.activity_giftcard_detail);
		setUpToolbar();
		setCustomTitleWithoutRestName("Gift Card Details");
		// Fills the balance text from the intent value before any fragment reports a newer one.
		onShowAvailableCredit(availableCredit);
		// Must follow setContentView, since it looks up the bar and also loads the first fragment.
		initBottomNavigationBar();
		// Returning false lets the touch go on to normal handling; the listener only hides the
		// keyboard.
		findViewById(R.id.txtViewBalance).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                AndroidAppUtil.hideKeyboard(GiftCardDetailActivity.this);
                return false;
            }
        });
	}

	public void onClickOfScanQRCodeBtn(View v){
        Intent intent = new Intent(this, QRCodeScannerActivity.class);
        intent.setAction("getcode");
        // Request code 556 identifies this scan when a result comes back to onActivityResult.
        startActivityForResult(intent, 556);
    }

	/**
	 * The recharge screen needs only the card code; it is also the screen every payment returns
	 * to.
	 */
	private void loadGCRechargeFragment()
	{
		Bundle data = new Bundle();
		data.putString("gcCode", gcCode);

		GiftcardRechargeFragment frag = new GiftcardRechargeFragment();
		frag.setArguments(data);

		// The first load adds to the empty container and later loads replace, so at most one of
		// these fragments sits in it.
		if(this.fragment!=null){
			getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, frag).commit();
		}else{
			getSupportFragmentManager().beginTransaction().add(R.id.fragmentContainer, frag).commit();
		}
		this.fragment = frag;
	}
	
	/**
	 * Besides the code, the link screen gets the launch credit and where the activity was opened
	 * from.
	 */
	private void loadGCLink2UserFragment()
	{
		Bundle data = new Bundle();
		data.putString("gcCode", gcCode);
		data.putFloat("availableCredit", availableCredit);
		data.putBoolean("isFromRestaurantSelection", isFromRestaurantSelection);

		GiftcardLink2UserFragment frag = new GiftcardLink2UserFragment();
		frag.setArguments(data);
		
		if(this.fragment!=null){
			getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, frag).commit();
		}else{
			getSupportFragmentManager().beginTransaction().add(R.id.fragmentContainer, frag).commit();
		}
		this.fragment = frag;
	}

	private void loadGCPaymentFragment(GiftCardRechargeOptionData selectedDeal,String gcCode,float giftCardAmt)
	{
        Bundle arg = new Bundle();
        arg.putParcelable("selectedDeal",selectedDeal);
        arg.putString("gcCode",gcCode);
        arg.putFloat("rechargeAmount",giftCardAmt);
        // payment type: gift card
        arg.putInt("paymentType",4);
        PaymentFragmentNew pfn = new PaymentFragmentNew();
        pfn.setArguments(arg);
        // Always replaces, because a recharge fragment is always loaded first; this.fragment is
        // then pointed at pfn.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer,pfn).commit();
        this.fragment = pfn;
	}
	
	/**
	 * The history screen gets the card code and the launch credit.
	 */
	private void loadGCHistoryFragment()
	{
		Bundle data = new Bundle();
		data.putString("gcCode", gcCode);
		data.putFloat("availableCredit", availableCredit);

		GiftcardHistoryFragment frag = new GiftcardHistoryFragment();
		frag.setArguments(data);
		
		if(this.fragment!=null){
			getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, frag).commit();
		}else{
			getSupportFragmentManager().beginTransaction().add(R.id.fragmentContainer, frag).commit();
		}
		this.fragment = frag;
	}

    private void initBottomNavigationBar(){


        bottomNavigation = (AHBottomNavigation) findViewById(R.id.bottom_navigation);
        bottomNavigation.setVisibility(View.VISIBLE);

        // Insertion order fixes the tab positions 0 recharge, 1 history, 2 link, which
        // loadFragment4BottomTabSelection's switch depends on.
        AHBottomNavigationItem tab1 = new AHBottomNavigationItem(getString(R.string.lblRechargeGC), R.drawable.recharge, R.color.color_tab_2);
        AHBottomNavigationItem tab2 = new AHBottomNavigationItem(getString(R.string.lblHistory)   , R.drawable.transhistory, R.color.color_tab_3);
        AHBottomNavigationItem tab3 = new AHBottomNavigationItem(getString(R.string.lblAttachCard),R.drawable.linkgiftcard,R.color.color_tab_1);

        bottomNavigation.addItem(tab1);
        bottomNavigation.addItem(tab2);
        bottomNavigation.addItem(tab3);

        bottomNavigation.setDefaultBackgroundColor(Color.parseColor("#FEFEFE"));
        bottomNavigation.setBehaviorTranslationEnabled(false);
        // Change colors
        bottomNavigation.setAccentColor(Color.parseColor("#F63D2B"));
        bottomNavigation.setInactiveColor(Color.parseColor("#747474"));

        // Force to tint the drawable (useful for font with icon for example)
        bottomNavigation.setForceTint(true);

        bottomNavigation.setColored(true);

        // The tab listener is not set yet, so selecting tab 0 loads nothing; the explicit load
        // below fills the container.
        bottomNavigation.setCurrentItem(0);


        loadGCRechargeFragment();

        // Set notification background color
        bottomNavigation.setNotificationBackgroundColor(Color.parseColor("#F63D2B"));

        bottomNavigation.setOnTabSelectedListener(new AHBottomNavigation.OnTabSelectedListener() {
            @Override
            public boolean onTabSelected(int position, boolean wasSelected) {
                AndroidAppUtil.hideKeyboard(GiftCardDetailActivity.this);
                // loadGCPaymentFragment stores the payment fragment in this.fragment, so this
                // check tells when a payment is showing.
                boolean isPaymentFragment = (GiftCardDetailActivity.this.fragment instanceof PaymentFragmentNew);
                // Tapping Recharge during a payment is ignored without a prompt, and returning
                // false leaves the selection unchanged.
                if(position==0 && isPaymentFragment){
                    return false;
                }
                if(isPaymentFragment){
                    // The switch is put off: the tab is stored here and only loaded if the user
                    // confirms cancelling the payment.
                    currenTabSelection = position;
                    currentDialogAction = DIALOG_ACTION_BottombarNavSelected;
                    new CommonAlertDialog(GiftCardDetailActivity.this).showDialog(GiftCardDetailActivity.this
                            , getString(R.string.lblMsgCancelPayment)
                            ,getString(R.string.lblYesNo_Yes),getString(R.string.lblYesNo_NO));
                    return false;
                }else{
                    loadFragment4BottomTabSelection(position);
                    return true;
                }


            }
        });

    }
    /**
     * Positions outside 0 to 2 load nothing.
     */
    private void loadFragment4BottomTabSelection(int position){
        switch (position){
            case 0:
                loadGCRechargeFragment();
                break;
            case 1:
                loadGCHistoryFragment();
                break;
            case 2:
                loadGCLink2UserFragment();
                break;
        }
    }

    @Override
	public void onDialogButtonClicked(boolean isPostiveButton) 
	{
		// Yes on the back prompt drops the payment for the recharge screen; Yes on the tab prompt
		// loads the stored tab, then marks it with false so the tab listener does not load it a
		// second time.
		if(isPostiveButton)
		{
			if(currentDialogAction == DIALOG_ACTION_BackKeyPressed){
				loadGCRechargeFragment();
			}else if(currentDialogAction == DIALOG_ACTION_BottombarNavSelected){
				loadFragment4BottomTabSelection(currenTabSelection);
				bottomNavigation.setCurrentItem(currenTabSelection,false);
			}
		}else
		{
			// Only a No answer to the login prompt opens the login screen.
			if(currentDialogAction == DIALOG_ACTION_userLogin){
				new PersonService(this).navigateToUserLoginActivity(isFromRestaurantSelection);
			}
		}
		// Cleared after every answer so a later dialog is not matched to an old prompt.
		currentDialogAction = 0;
	}
	
	@Override
	public boolean onPrepareOptionsMenu(android.view.Menu menu) 
	{
		// Both items are hidden only when both exist in the menu; if either is missing neither is
		// touched.
		if(menu.findItem(R.id.action_home)!=null && menu.findItem(R.id.action_review_order)!=null)
		{
			menu.findItem(R.id.action_home).setVisible(false);
			menu.findItem(R.id.action_review_order).setVisible(false);
		}
		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	public void onShowAvailableCredit(float availableCredit) 
	{
		TextView txtViewBalance = (TextView)findViewById(R.id.txtViewBalance);
		// Text is the fixed label, the app currency symbol and the formatted amount, with no space
		// between symbol and number.
		txtViewBalance.setText("Total Balance: "+RestoAppCache.getAppState(this).getCurrency()+AppUtil.formatNumber(availableCredit));
	}

	@Override
	public void onRechargeOptionSelected(GiftCardRechargeOptionData selectedDeal) {

	}
	
	@Override
	public void onProceed2Payment(GiftCardRechargeOptionData selectedDeal,String gcCode,float giftCardAmt) {
		// Replaces the recharge screen with the payment screen for the chosen deal and amount.
		loadGCPaymentFragment(selectedDeal,gcCode, giftCardAmt);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{
		super.onConfigurationChanged(newConfig);
		// Before the first load there is nothing to reload.
		if(fragment==null){
			return;
		}
       // With fragments resumed the reload runs now; otherwise the flag makes onResumeFragments do
       // it later.
       if(isResumeFragment){
    	   reloadFragment();
    	   reloadFragment = false;
       }else{
    	   reloadFragment = true;
       }
    }

	/**
	 * Detach then attach in one transaction tears down and rebuilds the fragment's view for the
	 * new configuration, keeping the same instance and arguments.
	 */
	private void reloadFragment() 
	{
		   FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
	       ft.detach(fragment);
	       ft.attach(fragment);
	       ft.commit();
		
	}
	
	@Override
	protected void onResumeFragments() 
	{
		super.onResumeFragments();
		// Runs a reload that a configuration change deferred while the activity was paused.
		isResumeFragment = true;
		if(reloadFragment){
    	   reloadFragment();
    	   reloadFragment = false;
       	}
	}
	
	@Override
	protected void onPause() 
	{
		super.onPause();
		isResumeFragment = false;
	}
	
	@Override
	public boolean onCreateOptionsMenu(android.view.Menu menu) 
	{
		// Opened from restaurant selection, the inherited menu setup is skipped and true is
		// returned.
		if(isFromRestaurantSelection){
			return true;
		}else{
			return super.onCreateOptionsMenu(menu);
		}
	}

	@Override
	public void onPaymentDone(Bundle data) {
		// Keys are lowercase; a missing flag reads as false and a missing credit as 0.
		boolean isPaymentDone = data.getBoolean("ispaymentdone");
		float availableCredit = data.getFloat("availablecredit");
		String rechargeMsg4User = data.getString("rechargemsg");
		// On success the balance text shows the new credit and a one-button message follows;
		// currentDialogAction is 0 so its OK matches no branch in onDialogButtonClicked.
		if(isPaymentDone)
		{
			onShowAvailableCredit(availableCredit);
			currentDialogAction = 0;

			new CommonAlertDialog(this).showDialog(this, rechargeMsg4User,getString(R.string.lblOk),null);
		}

		// Success or not, the container goes back to the recharge screen.
		loadGCRechargeFragment();
	}

	@Override
	public void onPaymentCancelled() {
		loadGCRechargeFragment();
	}

	@Override
	public void onBackPressed() {
		// During a payment the back key only opens the cancel prompt; Yes loads the recharge
		// screen.
		if(fragment instanceof PaymentFragmentNew){
			currentDialogAction = DIALOG_ACTION_BackKeyPressed;
			new CommonAlertDialog(this).showDialog(this, getString(R.string.lblMsgCancelPayment)
					,getString(R.string.lblYesNo_Yes),getString(R.string.lblYesNo_NO));
		}else{
			super.onBackPressed();
		}
	}

	@Override
	public void onItemSelected(int position, int id, int sourceId) {

	}

	@Override
	public void onDateTimeSelected(long time) {

	}

	@Override
	public void onPaymentDone(boolean isPaymentDone, float availableCredit, String rechargeMsg4User, Bundle payData) {

	}

	@Override
	public void onDeliveryOptionSelected(DelAddressData addressData) {

	}

	@Override
	public void onPaymentTokenCreated(String token, String errMsg) {

	}

	@Override
	public void onPaymentCompleted(boolean isPaymentDone, String rechargeMsg) {

	}

	@Override
	public void onProceed4Payment(Bundle payData) {

	}

	@Override
	public void onClickOfContinue(Action action) {

	}
}
