/*
 * Runs the checkout payment screen for the order in progress. It loads the current OrderData and
 * uses feature flags and the payment configuration for the delivery type to choose which options
 * appear: the card form, pay at restaurant, credit or gift card, and Android Pay. A card entry is
 * checked on the device and sent to PaymentProcessorUtil, and the token comes back in
 * onPaymentTokenCreated before ProcessOrderAsynkTask or OrderRepaymentTask contacts the server.
 * Confirmation and error dialogs share one state value, currentDialogAction, which is set before a
 * dialog opens and is read and reset to 0 in onDialogButtonClicked.
 */
package com.elvania.and.resto.and.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.elvania.and.common.exception.ApplicationException;
import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.common.util.AppCustomizationUtil;
import com.elvania.and.common.util.DateUtil;
import com.elvania.and.common.util.FeatureUtil;
import com.elvania.and.resto.app.tasks.RestoCommonTask;
import com.elvania.and.resto.common.util.AndroidAppConstants;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.payment.PaymentException;
import com.elvania.and.resto.payment.PaymentProcessorUtil;
import com.elvania.and.resto.service.CalenderService;
import com.elvania.and.resto.service.CreditService;
import com.elvania.and.resto.service.OrderService;
import com.elvania.and.resto.service.PersonService;
import com.elvania.and.resto.service.RestaurantService;
import com.elvania.and.resto.vo.DelAddressData;
import com.elvania.and.resto.vo.OrderData;
import com.elvania.and.resto.vo.PersonData;
import com.elvania.and.resto.vo.RestaurantData;
import com.elvania.common.util.AppUtil;
import com.elvania.expandablelayout.ExpandableRelativeLayout;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.BooleanResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wallet.Wallet;
import com.google.android.gms.wallet.WalletConstants;
import com.imenu4u.us.sd.vatanpurevegind.R;
import com.stripe.android.model.Card;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves as the listener for its own dialogs and for clickable text in spannable dialogs. The host
 * activity is cast to OnClickOfContinueListener in onAttach and to FinalizeOrderActivity in
 * onApplyCredit.
 */
public class PaymentFragment extends Fragment implements RestoCustomListener, AndroidAppConstants, SpannableListener{

    /**
     * These values go into currentDialogAction before a dialog opens, and onDialogButtonClicked
     * switches on them. A value of 0 means no follow-up, so the OK button only closes the dialog.
     */
    private static final int DIALOG_ACTION_placeOrder = 1;
    private static final int DIALOG_ACTION_NavigateToOrderInfo = 2;
    private static final int DIALOG_ACTION_CreditCardNavigate = 3;
    private static final int DIALOG_ACTION_PayByCreditCard = 4;
    private static final int DIALOG_ACTION_showRestHrs = 5;
    private OrderData orderData;
    private String currencyType;
    PersonData personData = null;
    /**
     * Holds the last output of the card number formatter, rewritten by textWatcherCreditCard on
     * every edit.
     */
    private StringBuilder stringBuilder;
    View rootView;
    private EditText editTxtExpDate;
    /**
     * Payment configuration for the order's delivery type. It is compared with "BOT", "COD" and
     * "ATO" to decide which options show. It stays empty until onActivityCreated loads it.
     */
    private String paymentConfig = "";
    /**
     * Credit the user can spend. It is loaded in onActivityCreated and replaced by onApplyCredit.
     * showCredit only treats it as present when it is above 0.01.
     */
    private float availableCredit = 0f;
    boolean isLoggedInUser = false;
    /**
     * When true, showCredit applies all of availableCredit; when false it applies 0. onApplyCredit
     * sets it back to true.
     */
    boolean useCredit = true;

    /**
     * Created only in renderPaymentInfo. startProgress and finishProgress therefore depend on the
     * card form having been rendered first.
     */
    ProgressDialog progressDialog;

    boolean isTestMode = false;
    /**
     * Computed in renderPaymentFeature and read by showPayAtRestaurant, renderGiftCardOrCredit and
     * showCredit. That is why renderPaymentFeature has to run before them.
     */
    boolean isOnlyPayatRest = false;
    /**
     * Set from the asynchronous isReadyToPay callback. Until that callback runs it stays false, so
     * tapping the Android Pay option starts nothing.
     */
    boolean isAndroidPayReady = false;
    boolean isApplyCreditInProgress = false;
    /**
     * The pending follow-up for the dialog on screen, taken from the DIALOG_ACTION_ values, with 0
     * meaning none.
     */
    private int currentDialogAction = 0;
	RadioButton radioCrediCard, radioGiftCard, radioPayAtRestaurant, radioOtherOption;
	CheckBox txtViewOptionCreditOrGC, txtViewOptionPayatRest, txtViewOptionAndroidPay;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_payment_form, null);
		return rootView;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Loads the order whose id the app cache marks as in progress. Every later step reads
		// orderData, so this call has to come first.
		orderData = new OrderService(getActivity()).getOrderData(
                RestoAppCache.getAppState(getActivity()).getCurrentAppOrderIdInProgess(), null, -1, false,
				0);

        currencyType = RestoAppCache.getAppState(getActivity()).getCurrency();

        // A login status of 1 counts as logged in. Logged-in users get the apply-credit dialog and
        // guests get the gift card code dialog.
        isLoggedInUser = AndroidAppUtil.getUserLogInStatus(getActivity()) == 1;
        // Returns the payment configuration for this order's delivery type. showPayAtRestaurant
        // and renderPaymentFeature read it.
        paymentConfig = new OrderService(getActivity()).getPaymentConfigByDelType(orderData.getDeliveryType());

        // Test mode exists only when the cached flag is exactly "Y". It changes the confirmation
        // text and adds a confirmation step after a card token arrives.
        isTestMode = "Y".equals(RestoAppCache.getAppState(getActivity()).getTestMode());
        availableCredit = new OrderService(getActivity()).getAvailableCredits();

        // The layout has to declare these as FontRadioButton, or the casts throw. All four share
        // onCheckedChangeListener.
        radioCrediCard = (FontRadioButton) rootView.findViewById(R.id.radioCrediCard);
        radioOtherOption = (FontRadioButton) rootView.findViewById(R.id.radioOtherOption);
        radioGiftCard = (FontRadioButton) rootView.findViewById(R.id.radioGiftCard);
        radioPayAtRestaurant = (FontRadioButton) rootView.findViewById(R.id.radioPayAtRestaurant);

        radioCrediCard.setOnCheckedChangeListener(onCheckedChangeListener);
        radioOtherOption.setOnCheckedChangeListener(onCheckedChangeListener);
        radioGiftCard.setOnCheckedChangeListener(onCheckedChangeListener);
        radioPayAtRestaurant.setOnCheckedChangeListener(onCheckedChangeListener);

        txtViewOptionPayatRest = rootView.findViewById(R.id.txtViewOptionPayatRest);
        txtViewOptionPayatRest.setTypeface(AndroidAppUtil.getTypeFaceAsset(getActivity(), null));


        // Builds the Android Pay section only when the feature flag is "Y". Otherwise
        // txtViewOptionAndroidPay stays null, which is why other code checks it for null before
        // use.
        if("Y".equals(RestoAppCache.getAppState(getActivity()).getAndroidPayFeature())){
            txtViewOptionAndroidPay = rootView.findViewById(R.id.txtViewOptionAndroidPay);
            txtViewOptionAndroidPay.setOnClickListener(payOptionClickListener);
            GoogleApiClient apiClient = new GoogleApiClient.Builder(getActivity())
                    .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks(){
                        @Override
                        public void onConnected(@Nullable Bundle bundle) {}
                        @Override
                        public void onConnectionSuspended(int i) {}
                    })
                    .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                        @Override
                        public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
                        }
                    })
                    .addApi(Wallet.API, new Wallet.WalletOptions.Builder()
                            .setEnvironment("PM".equals(RestoAppCache.getAppState(getActivity()).getAndroidPayMode())?
                                    WalletConstants.ENVIRONMENT_PRODUCTION : WalletConstants.ENVIRONMENT_TEST)
                            .setTheme(WalletConstants.THEME_LIGHT)
                            .build())
                    .build();

            apiClient.connect();

            // The result arrives asynchronously, possibly after the rest of onActivityCreated has
            // run. The option starts out hidden or shown according to the layout and is switched
            // here.
            Wallet.Payments.isReadyToPay(apiClient).setResultCallback(new ResultCallback<BooleanResult>() {
                @Override
                public void onResult(@NonNull BooleanResult booleanResult) {
                    // The client serves only this one readiness query, so it is disconnected as
                    // soon as the answer arrives.
                    apiClient.disconnect();
                    if (booleanResult.getStatus().isSuccess()) {
                        // A successful status still carries its own boolean. Only a successful
                        // status with a true value marks Android Pay as ready.
                        isAndroidPayReady = booleanResult.getValue();
                    } else {
                        isAndroidPayReady = false;
                    }

                    if(isAndroidPayReady && !isApplyCreditInProgress){
                        showAndroidPay();
                    } else {
                        txtViewOptionAndroidPay.setVisibility(View.GONE);
                        rootView.findViewById(R.id.layoutAndroidPay).setVisibility(View.GONE);
                    }
                }
            });
        }

        // Order matters here. renderPaymentFeature sets isOnlyPayatRest, and the next two calls
        // read it to choose which radios to show and check.
        renderPaymentFeature();
        showPayAtRestaurant();

        renderGiftCardOrCredit();
	}

	private void showAndroidPay(){
        txtViewOptionAndroidPay.setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.layoutAndroidPay).setVisibility(View.VISIBLE);
    }

	/**
	 * Opens the credit or gift card dialog, which cannot be dismissed by tapping outside it.
	 * giftCardCode can be null, as it is when a logged-in user taps the credit option.
	 */
	private void showApplyCreditDialog(String giftCardCode){
        ApplyCreditOrGCDialogFragment newFragment = new ApplyCreditOrGCDialogFragment();
        Bundle args = new Bundle();
        args.putString("gcCode" , giftCardCode);
        // The flag reports whether credit was applied, as onGetGiftCardCode passes for the same
        // key.
        args.putBoolean("creditUsed", orderData.getCreditApplied() > 0);
        newFragment.setArguments(args);
        newFragment.setCancelable(false);
        newFragment.show(getActivity().getSupportFragmentManager(), "Use Credit");
    }

	/**
	 * Sets up the pay-at-restaurant option. It hides the option for any configuration other than
	 * "BOT" or "COD". It keeps the option's space but hides its panel when credit is applied and
	 * the app allows only cards with gift cards. Otherwise it picks which radio to show and binds
	 * the click handlers.
	 */
	private void showPayAtRestaurant(){

		if(!"BOT".equals(paymentConfig) && !"COD".equals(paymentConfig)){//No Pay at Restaurant if Payment Configuration is ATO
			rootView.findViewById(R.id.txtViewOptionPayatRest).setVisibility(View.GONE);
			rootView.findViewById(R.id.layoutPayatRest).setVisibility(View.GONE);
			return;
		}

        // INVISIBLE keeps the option's space in the layout, while GONE removes the panel entirely.
        if(orderData.getCreditApplied() > 0 && "Y".equals(RestoAppCache.getAppState(getActivity()).getOnlyCCForGiftCard())){
            rootView.findViewById(R.id.txtViewOptionPayatRest).setVisibility(View.INVISIBLE);
            rootView.findViewById(R.id.layoutPayatRest).setVisibility(View.GONE);
            return;
        }else{
            rootView.findViewById(R.id.layoutPayatRest).setVisibility(View.VISIBLE);
        }

        boolean paymentGatewayFeatureEnabled = FeatureUtil.isPaymentGatewayFeatureEnabled(getActivity());
        // Card payment needs both the gateway feature and a configuration of "BOT" or "ATO". Here
        // the configuration is already known to be "BOT" or "COD", so in practice only "BOT"
        // qualifies.
        boolean isCardPaymentAllowed = paymentGatewayFeatureEnabled && ("BOT".equals(paymentConfig) || "ATO".equals(paymentConfig));
        // There are three outcomes. If the screen is pay-at-restaurant only, that radio is shown
        // and checked. If cards are allowed, radioOtherOption is shown and checked instead. If
        // neither, the pay-at-restaurant radio is shown but left unchecked.
        if(!isOnlyPayatRest && !isCardPaymentAllowed){
            radioPayAtRestaurant.setVisibility(View.VISIBLE);
            radioOtherOption.setVisibility(View.GONE);
        }else{
            if(isOnlyPayatRest){
                radioPayAtRestaurant.setVisibility(View.VISIBLE);
                radioPayAtRestaurant.setChecked(true);
                radioOtherOption.setVisibility(View.GONE);
            } else{
                radioOtherOption.setVisibility(View.VISIBLE);
                radioPayAtRestaurant.setVisibility(View.GONE);
                radioOtherOption.setChecked(true);
            }
        }

        // The view is looked up again because it may not be the same instance.
        // showPaybyCreditButton calls this method again, and setOnClickListener simply replaces
        // any earlier listener.
        txtViewOptionPayatRest = rootView.findViewById(R.id.txtViewOptionPayatRest);
		txtViewOptionPayatRest.setVisibility(View.VISIBLE);
		txtViewOptionPayatRest.setTypeface(AndroidAppUtil.getTypeFaceAsset(getActivity(), null));
		txtViewOptionPayatRest.setOnClickListener(payOptionClickListener);

        Button payAtRestaurantButton = rootView.findViewById(R.id.btnPayAtRestaurant);
        payAtRestaurantButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                placeOrder4PayAtRestaurant();
            }
        });
	}

	/**
	 * Prepares the card form. It prefills email and name from the stored person, attaches the
	 * expiry and card number formatters, labels and binds the Pay button, and sets up the scanner.
	 * It is also the only place progressDialog is created.
	 */
	private void renderPaymentInfo(){

        // This local variable hides the personData field. The field is not assigned here.
        PersonData personData = new PersonService(getActivity()).getPersonDetail();
        if(personData != null){
            ((EditText) rootView.findViewById(R.id.editTxtEmailId)).setText(personData.getEmailId());
            if(!AndroidAppUtil.isBlank(personData.getCustomerName())){
                ((EditText) rootView.findViewById(R.id.editTxtName)).setText(personData.getCustomerName());
            }
        }

        editTxtExpDate = rootView.findViewById(R.id.editTxtExpiryDate);
        editTxtExpDate.addTextChangedListener(new InputValidator());

        EditText txtViewCC = rootView.findViewById(R.id.editTxtCardNumber);
        txtViewCC.addTextChangedListener(textWatcherCreditCard);

        Button btnPayNow = rootView.findViewById(R.id.btnPayNow);
        // The label shows the total bill when the form is built. showCredit and the card radio
        // update it again later.
        btnPayNow.setText("Pay " + currencyType + AppUtil.formatNumber(orderData.getTotalBill()));
        btnPayNow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                saveCreditCard();
			}
		});

        Button btnScanCreditCard = rootView.findViewById(R.id.btnScanCreditCard);
        btnScanCreditCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the card.io scanner; the scan result is handled in onActivityResult
                Intent scanIntent = new Intent(getActivity(), CardIOActivity.class);
                String nameFeild = ((EditText) rootView.findViewById(R.id.editTxtName)).getText().toString();
                // The scanner asks for the cardholder name only when the name field is still
                // blank.
                scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_CARDHOLDER_NAME, AndroidAppUtil.isBlank(nameFeild));
                scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_EXPIRY, true);
                scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_CVV, true);
                scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_POSTAL_CODE, false);
                scanIntent.putExtra(CardIOActivity.EXTRA_RESTRICT_POSTAL_CODE_TO_NUMERIC_ONLY, false);
                scanIntent.putExtra(CardIOActivity.EXTRA_SUPPRESS_MANUAL_ENTRY, true);
                scanIntent.putExtra("io.card.payment.useCardIOLogo", true);
                scanIntent.putExtra(CardIOActivity.EXTRA_KEEP_APPLICATION_THEME, false);
                scanIntent.putExtra("io.card.payment.capturedCardImage", true);
                // Request code 1013 is handled in onActivityResult, where the scan result fills
                // the card fields.
                startActivityForResult(scanIntent, 1013);
            }
        });
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(getResources().getString(R.string.requestInProgressString));
	}

    /**
     * Builds the order confirmation text. It lists the restaurant's name, address and phone, then
     * adds one of three messages: the live message when not in test mode, the master-app test
     * message, or the plain test message.
     */
    private String getProceedOrderMsg(){
        // For example, with isTestMode false the first branch always wins, whatever isMasterApp
        // returns.
        int msgId = (!isTestMode) ? R.string.msgProceedOrder : (AndroidAppUtil.isMasterApp())?
                R.string.msgProceedTestOrder4MasterApp : R.string.msgProceedTestOrder;

        RestaurantData rd = new RestaurantService(getActivity()).getRestaurantData(orderData.getRestaurantId());
        String message = "You are placing order with -         \n\n" + rd.getRestoName() + ",\n" +
                rd.getAddress1line() + ",\n" + rd.getAddress1() + ", " +
                rd.getState() + ", " + rd.getZipCode() + ",\n Phone No:(" +
                rd.getPhoneNo() + ")\n\n" + getResources().getString(msgId);
        return message;
    }

    /**
     * When payByCredit is true, the credit already covers the order or only pay at restaurant is
     * possible. The screen then shows a single Place Order button that takes the pay-at-restaurant
     * path and hides the option list. When false, it removes that button's listener and restores
     * the option header and Continue button.
     */
    private void showPaybyCreditButton(boolean payByCredit) {
        if(payByCredit) {
            Button button = rootView.findViewById(R.id.btnPayByCredit);
            button.setText("Place Order");
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    placeOrder4PayAtRestaurant();
                }
            });
            rootView.findViewById(R.id.layoutPaymentOptions).setVisibility(View.INVISIBLE);
            rootView.findViewById(R.id.btnPaymentContinue).setVisibility(View.GONE);
            rootView.findViewById(R.id.layoutHeaderPayOptions).setVisibility(View.GONE);

            rootView.findViewById(R.id.layoutPriceDetails).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.layoutOrderDetails).setVisibility(View.VISIBLE);
        } else {
            View button = rootView.findViewById(R.id.btnPayByCredit);
            button.setOnClickListener(null);
            button.setVisibility(View.GONE);

            rootView.findViewById(R.id.layoutPriceDetails).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.layoutOrderDetails).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.layoutPaymentOptions).setVisibility(View.GONE);
            rootView.findViewById(R.id.btnPaymentContinue).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.layoutHeaderPayOptions).setVisibility(View.VISIBLE);
            // Re-runs the pay-at-restaurant setup so that option comes back correctly after the
            // credit-only layout.
            showPayAtRestaurant();
        }
    }

    /**
     * Applies either all available credit or none, according to useCredit. It shows the applied
     * amount, refreshes the Pay label and the total from the updated orderData, and then chooses
     * between the credit-only layout and the normal one.
     */
    private void showCredit() {
        // Float.compare against 0.01 ignores sub-cent leftovers. For example, 0.005 of credit
        // hides the credit row just as 0 does.
        if(Float.compare(availableCredit, 0.01f) > 0 ) {

            if(useCredit){
                new CreditService(getActivity()).applyCredits(orderData, availableCredit);

                rootView.findViewById(R.id.layoutCreditAmt).setVisibility(View.VISIBLE);
                TextView creditTxtView = rootView.findViewById(R.id.txtViewCreditAmtApplied);
                creditTxtView.setText("-" + currencyType + AppUtil.formatNumber(orderData.getCreditApplied()));
            } else{
                new CreditService(getActivity()).applyCredits(orderData, 0);
                rootView.findViewById(R.id.layoutCreditAmt).setVisibility(View.VISIBLE);
                TextView creditTxtView = rootView.findViewById(R.id.txtViewCreditAmtApplied);
                creditTxtView.setText("");
            }

            Button button = rootView.findViewById(R.id.btnPayNow);
            button.setText("Pay " + currencyType + AppUtil.formatNumber(orderData.getTotalBill()));
        }else {
            rootView.findViewById(R.id.layoutCreditAmt).setVisibility(View.GONE);
        }

        TextView orderTotal = rootView.findViewById(R.id.txtViewTotalBillAmount);
        orderTotal.setText(currencyType + AppUtil.formatNumber(orderData.getTotalBill()));

        // For example, if a bill of 20 drops under 0.01 after applyCredits, nothing is left to
        // pay, so the single Place Order button appears.
        showPaybyCreditButton(Float.compare(orderData.getTotalBill(), 0.01f) < 0 || isOnlyPayatRest);
    }

    private void startProgress(){
        progressDialog.show();
    }

    private void finishProgress(){
        progressDialog.dismiss();
    }

    /**
     * Set in onAttach from the host activity. If the host does not implement the interface, it
     * stays null.
     */
    OnClickOfContinueListener callback;

    Action currentAction;
    long currentSelectedTime=0, currentExpDelTime=0;
    boolean isTimeSelected = false;
    boolean isAsapFlagOn = false;

    /**
     * Resolves the dialog left open by currentDialogAction. Each branch resets the value to 0
     * before acting, so a second callback cannot repeat the action. A Yes to a placeOrder
     * confirmation submits the order, and a No clears that value.
     */
    @Override
    public void onDialogButtonClicked(boolean positive) {
        if(positive) {
            switch (currentDialogAction) {
                case DIALOG_ACTION_placeOrder:
                    new ProcessOrderAsynkTask(getActivity(), true).execute();
                    currentDialogAction = 0;
                    break;
                case DIALOG_ACTION_NavigateToOrderInfo:
                    currentDialogAction = 0;
                    resetOrder();
                    new OrderService(getActivity()).navigate2MenuHomeActivity();
                    break;
                case DIALOG_ACTION_CreditCardNavigate:
                    currentDialogAction = 0;

                    // Moving to the card form unchecks the other options and expands only the card
                    // panel.
                    if(txtViewOptionPayatRest != null) {
                        txtViewOptionPayatRest.setChecked(false);
                    }

                    if(txtViewOptionAndroidPay != null) {
                        txtViewOptionAndroidPay.setChecked(false);
                    }

                    ((ExpandableRelativeLayout)rootView.findViewById(R.id.layoutPayment)).setExpanded(true);
                    ((ExpandableRelativeLayout)rootView.findViewById(R.id.layoutPayatRest)).setExpanded(false);
                    ((ExpandableRelativeLayout)rootView.findViewById(R.id.layoutAndroidPay)).setExpanded(false);
                    break;
                case DIALOG_ACTION_PayByCreditCard:
                    currentDialogAction = 0;
                    payByCreditCard();
                    break;
                case DIALOG_ACTION_showRestHrs:
                    currentDialogAction = 0;
                    new CalenderService(getActivity()).navigateToRestaurantHrsActivity(0,0,0, false,null);
                   break;
            }
        } else {
            // Declining a placeOrder confirmation drops the pending token and the Android Pay
            // marker. A later submission then cannot reuse a token the user turned down.
            if(currentDialogAction == DIALOG_ACTION_placeOrder){
                currentDialogAction = 0;
                orderData.setToken(null);
                orderData.setIsAndroidPayPayment(null);
            } else {
                currentDialogAction = 0;
            }
        }
    }

    /**
     * Clears any order id saved by an earlier attempt before handing control to the host. callback
     * has to be non-null, which onAttach ensures when the host implements
     * OnClickOfContinueListener.
     */
    public void continueClick(Action action){
        resetOrder();
        callback.onClickOfContinue(action);
    }

    @Override
    public void onItemSelected(int groupPosition, int childPosition, int itemQuantity) {

    }

    @Override
    public void onDateTimeSelected(long selectedDateTime) {

    }

    @Override
    public void onDeliveryOptionSelected(DelAddressData basicAddressData) {

    }

    /**
     * Called with the outcome of PaymentProcessorUtil. An error message shows an alert, stops the
     * progress dialog and re-enables the pay buttons. A token is attached to orderData and then
     * submitted as a new order or as a repayment. A null token with no error only closes the
     * progress dialog.
     */
    @Override
    public void onPaymentTokenCreated(String token, String errorMsg) {

        if(!AndroidAppUtil.isBlank(errorMsg)){
            currentDialogAction = 0;
            new CommonAlertDialog(this).showDialog(getActivity(), errorMsg,
                    getResources().getString(R.string.lblOk), null);
            finishProgress();
            setButtonEnabled4ProcessOrder(true);
            return;
        }

        finishProgress();
        // With no order id yet, the token goes with a new order: at once in live mode, or after a
        // Yes in test mode, which runs ProcessOrderAsynkTask through DIALOG_ACTION_placeOrder.
        if(token != null && orderData.getOrderId() <= 0) {
            orderData.setToken(token);

            if(!isTestMode){
                new ProcessOrderAsynkTask(getActivity(), true).execute();
            }else{
                currentDialogAction = DIALOG_ACTION_placeOrder;
                new CommonAlertDialog(this).showDialog(getActivity(), getResources().getString(R.string.msgProceedTestOrder),
                        getResources().getString(R.string.lblYesNo_Yes), getResources().getString(R.string.lblYesNo_NO));
            }
        } else if(token != null && orderData.getOrderId() > 0){
            // An order id above 0 means the order already exists, so the token is sent as a card
            // repayment instead of creating another order.
            orderData.setToken(token);
            new OrderRepaymentTask(getActivity(), true, true).execute();
        }
    }

    @Override
    public void onPaymentCompleted(boolean success, String errorMsg) {}

    /**
     * Checks run in this order. Discounts blocked for non-card payment come first, then the
     * gift-a-meal or negative-credit prompt, then a missing time slot, then the amount limit, and
     * last the confirmation that places the order. Each refusal opens a dialog and returns.
     */
    private void placeOrder4PayAtRestaurant(){

        // Refuses pay at restaurant when money is still owed, a loyalty amount, credit or coupon
        // is applied, and the app allows discounts only with cards. For example, a total of 25
        // with a coupon applied and the flag "Y" shows this notice.
        if(orderData.getTotalBill() > 0 &&
                (orderData.getLoyaltiAmtApplied() > 0 || orderData.getCreditApplied() > 0 || orderData.getAppliedCouponId() > 0)
                && RestoAppCache.getAppState(getActivity()).getDiscountAllowOnlyCreditCard().equalsIgnoreCase("Y")){
            currentDialogAction = 0;

            AndroidAppUtil.showBottomSheetDialog(this, getActivity(), "Remove Coupon/Loyalty point",
                            getString(R.string.lblDiscountAllowOnlyCreditCard), getResources().getString(R.string.lblOk), null, R.drawable.coupon);

        }

        else if(orderData.getTotalAmount() > 0 && orderData.getCreditApplied() < 0 || "Y".equals(new OrderService(getActivity()).getGiftAMeal())) {
            // The condition below evaluates as (total > 0 and credit < 0) or gift-a-meal is "Y",
            // because && binds tighter than ||. Either case offers to switch to the card form.
            currentDialogAction = DIALOG_ACTION_CreditCardNavigate;

            new CommonAlertDialog(this,true).showDialog(getActivity(), getResources().getString(R.string.lblGiftAMealForce),
                    getResources().getString(R.string.lblYesNo_Yes), getResources().getString(R.string.lblYesNo_NO));
            return;

        }else{
            // A selected time slot of 0 or less counts as no time chosen, and the order cannot go
            // ahead.
            currentSelectedTime = new OrderService(getActivity()).getSelectTimeSloat();
            if(currentSelectedTime<=0){

                AndroidAppUtil.showBottomSheetDialog(this, getActivity(), "Please select time",
                        "Please select time for place order.", "ok", null, R.drawable.clock);

                return;
            }

            float payAtRestaurantLimitAmt = RestoAppCache.getAppState(getActivity()).getMaxPayRestaurantAmount();

            // A missing, zero or negative limit falls back to 50. For example, with the limit at 0
            // and a total of 62.5, the user is asked to pay by card instead.
            if(!(payAtRestaurantLimitAmt > 0)){
                payAtRestaurantLimitAmt = 50;
            }

            if(orderData.getTotalAmount() > payAtRestaurantLimitAmt){
                currentDialogAction = DIALOG_ACTION_CreditCardNavigate;
                String limitMsg = getResources().getString(R.string.lblMessageCreditCard);
                String limitAmtStr = currencyType + AppUtil.formatNumber(payAtRestaurantLimitAmt);
                // Inserts the formatted limit and a space just before the first 'p' in the string
                // resource. For example, with limit 50 and currency "$", "$50.00 " goes in at that
                // point, if formatNumber gives two decimals.
                limitMsg = limitMsg.substring(0, limitMsg.indexOf('p')) + limitAmtStr + " " + limitMsg.substring(limitMsg.indexOf('p'), limitMsg.length());

                AndroidAppUtil.showBottomSheetDialog(this, getActivity(), "Please select time",
                        limitMsg, getResources().getString(R.string.lblYesNo_Yes), getResources().getString(R.string.lblYesNo_NO), R.drawable.clock);

            } else {
                // A Yes is handled by onDialogButtonClicked, which starts ProcessOrderAsynkTask.
                currentDialogAction = DIALOG_ACTION_placeOrder;

                new CommonSpanableAlertDialog(this, this, true, true).showDialog(getActivity(), getProceedOrderMsg(),
                        getResources().getString(R.string.lblYesNo_Yes), getResources().getString(R.string.lblYesNo_NO));
            }
        }
    }

    @Override
    public void onTextClickListener(String number) {
        try {
            Uri number1 = Uri.parse("tel:" + number);
            Intent callwaiter = new Intent(Intent.ACTION_DIAL, number1);
            startActivity(callwaiter);
        }catch (Exception e){}
    }

    /**
     * Opens the order confirmation screen with the loyalty points and any limit messages.
     * CLEAR_TOP together with finishing the host removes the payment flow from the back stack.
     */
    private void navigate2OrderPlacedActivity(int loyaltyPt,String maxOrderPerTimeSlotLimitMsg,String maxQtyPerDayLimitMsg){

        Intent intent = new Intent(getActivity(), OrderPlacedActivity.class);
        intent.putExtra("loyaltyPointEarned", loyaltyPt);
        intent.putExtra("orderId", orderData.getOrderId());
        intent.putExtra("maxOrderPerTimeSlotLimitMsg", maxOrderPerTimeSlotLimitMsg);
        intent.putExtra("maxQtyPerDayLimitMsg", maxQtyPerDayLimitMsg);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        getActivity().finish();
    }

    /**
     * Shows a custom failure dialog. Retry clears the card fields for a new entry. "Pay at
     * Restaurant" is offered only for the "BOT" configuration and only when credit is not tied to
     * card-only gift cards. Any time-slot or daily-quantity message is appended in red with a
     * tappable phone number.
     */
    public void showPaymentFaliedAlert(String msg, String maxOrderPerTimeSlotLimitMsg, String maxQtyPerDayLimitMsg){

        // Drops the failed token so a retry cannot resend it.
        orderData.setToken(null);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.common_alert_dialog, null);

        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
        alertDialog.setView(dialogView);
        String appName = RestoAppCache.getAppState(getActivity()).getSelectedRestoName();
        appName = (AndroidAppUtil.isBlank(appName)) ? getResources().getString(R.string.app_name) : appName;
        ((TextView) dialogView.findViewById(R.id.txtViewHeaderTitle)).setText(appName);

        Button btnPositive = dialogView.findViewById(R.id.btnPositive);
        btnPositive.setText("Retry Payment");
        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                clearPaymentEditTexts();
            }
        });

        String errMsg = "";
        boolean isGiftCardAndonlyCC = orderData.getCreditApplied() > 0 && RestoAppCache.getAppState(getActivity()).getOnlyCCForGiftCard().equals("Y");

        // When pay at restaurant is not allowed, the second button is hidden and the message ends
        // with a plain period.
        if(isGiftCardAndonlyCC || !"BOT".equalsIgnoreCase(new OrderService(getActivity()).getPaymentConfigByDelType(orderData.getDeliveryType()))) {
            dialogView.findViewById(R.id.btnNegative).setVisibility(View.GONE);
            errMsg = msg + ".";

        } else {

            Button btnNegative = dialogView.findViewById(R.id.btnNegative);
            btnNegative.setText("Pay at Restaurant");
            btnNegative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();

                    // Applies the same limit rule as placeOrder4PayAtRestaurant, with the same
                    // default of 50. Here the limit is checked before the discount rule, which is
                    // the reverse order.
                    float payAtRestaurantLimitAmt = RestoAppCache.getAppState(getActivity()).getMaxPayRestaurantAmount();

                    if(!(payAtRestaurantLimitAmt > 0)){
                        payAtRestaurantLimitAmt = 50;
                    }

                    if(orderData.getTotalAmount() > payAtRestaurantLimitAmt){
                        currentDialogAction = DIALOG_ACTION_CreditCardNavigate;
                        String limitMsg = getResources().getString(R.string.lblMessageCreditCard);
                        String limitAmtStr = currencyType + AppUtil.formatNumber(payAtRestaurantLimitAmt);
                        limitMsg = limitMsg.substring(0, limitMsg.indexOf('p')) + limitAmtStr + " " + limitMsg.substring(limitMsg.indexOf('p'), limitMsg.length());
                        new CommonAlertDialog(PaymentFragment.this).showDialog(getActivity(), limitMsg,
                                getResources().getString(R.string.lblYesNo_Yes), getResources().getString(R.string.lblYesNo_NO));
                    } else if(orderData.getTotalBill() > 0 && (orderData.getLoyaltiAmtApplied() > 0 || orderData.getCreditApplied() > 0 ||
                            orderData.getAppliedCouponId() > 0) && RestoAppCache.getAppState(getActivity()).getDiscountAllowOnlyCreditCard().equalsIgnoreCase("Y")) {


                        currentDialogAction = 0;
                        new CommonAlertDialog(PaymentFragment.this).showDialog(getActivity(), getResources().getString(R.string.lblDiscountAllowOnlyCreditCard),
                                getResources().getString(R.string.lblOk), null);
                    } else {
                        // Sends the existing order as a non-card repayment so it is settled at the
                        // restaurant.
                        new OrderRepaymentTask(getActivity(), true, false).execute();

                    }
                }
            });

            dialogView.setBackgroundColor(AppCustomizationUtil.getAppConfigMapValue(getActivity(), "APP_CUST_BACKGROUND_COLOR"));
            errMsg = msg + " or Pay At Restaurant.";
        }

        TextView errorMsgView = dialogView.findViewById(R.id.txtViewDialogContent);
        errorMsgView.setTextColor(AppCustomizationUtil.getAppConfigMapValue(getActivity(), "APP_CUST_BODY_TEXT_COLOR"));
        errorMsgView.setText(errMsg);

        if(!AndroidAppUtil.isBlank(maxOrderPerTimeSlotLimitMsg) ||
                !AndroidAppUtil.isBlank(maxQtyPerDayLimitMsg)) {

            // If both messages are present, the time-slot message takes priority over the
            // daily-quantity one.
            String msgText = (AndroidAppUtil.isBlank(maxOrderPerTimeSlotLimitMsg)) ? maxQtyPerDayLimitMsg : maxOrderPerTimeSlotLimitMsg;
            RestaurantService restoService = new RestaurantService(getActivity());
            String restoPhoneNo = PhoneNumberUtils.formatNumber(restoService.getRestaurantData(
                    RestoAppCache.getAppState(getActivity()).getSelectedRestoId()).getPhoneNo());
            // Replaces the placeholder with the formatted restaurant phone. The span bounds below
            // come from where that phone text lands.
            msgText = msgText.replace("<Restaurant_Phone_No>", restoPhoneNo);

            int indexStart = msgText.indexOf(restoPhoneNo);
            int indexEnd =  indexStart + restoPhoneNo.length();

            Spannable spanMsgText = new SpannableString(msgText);
            spanMsgText.setSpan(new ForegroundColorSpan(Color.RED), 0, spanMsgText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Tapping the phone span calls the restaurant through RestaurantService.
            // LinkMovementMethod is what makes the span respond to taps.
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    RestaurantService restoService = new RestaurantService(getActivity());
                    restoService.makeCallToRestaurant(getActivity());
                }
            };
            spanMsgText.setSpan(clickableSpan, indexStart, indexEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            errorMsgView.setMovementMethod(LinkMovementMethod.getInstance());
            // The final text is the error message, a newline, then the red limit message,
            // replacing the plain text set earlier.
            errorMsgView.setText(TextUtils.concat (errMsg, "\n", spanMsgText));

        }

        // Cancelling the dialog, for example with Back, clears the order id and resets the stored
        // order info. The next attempt then starts a new order.
        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                orderData.setOrderId(0);
                new OrderService(getActivity()).resetOrderInfo(orderData, false);
            }
        });
        alertDialog.show();
    }

    /**
     * Empties the number, CVC and expiry fields and puts focus back on the card number. The name
     * and email fields are kept.
     */
    private void clearPaymentEditTexts(){
        EditText txtViewCC = rootView.findViewById(R.id.editTxtCardNumber);
        txtViewCC.setText("");
        txtViewCC = rootView.findViewById(R.id.editTxtCVC);
        txtViewCC.setText("");
        txtViewCC = rootView.findViewById(R.id.editTxtExpiryDate);
        txtViewCC.setText("");
        txtViewCC =  rootView.findViewById(R.id.editTxtCardNumber);
        txtViewCC.requestFocus();

    }

    /**
     * Adds the card convenience fee to orderData and shows a note. A value containing "%" is a
     * percentage of the total bill; any other value is a flat amount. A blank setting hides the
     * note, and any fee already stored on orderData stays as it is.
     */
    public void setCardConvCharge(){
        String cardConvChargeAmt = RestoAppCache.getAppState(getActivity()).getCardConvFees();

        if(!AppUtil.isBlank(cardConvChargeAmt)){
            if (cardConvChargeAmt.contains("%")) {
                // For example, "3%" splits to "3", and a total bill of 40 gives a fee of 40 × 0.03
                // = 1.2.
                float chrgInPer = AppUtil.parseFloat(AppUtil.getValAtIndex(cardConvChargeAmt.split("%"), 0));
                float convCharge = orderData.getTotalBill() * (chrgInPer / 100);
                orderData.setCardConvCharges(convCharge);
                TextView txtView = rootView.findViewById(R.id.txtViewLblConvCharges);
                txtView.setText("Note:Convenience Fee " + cardConvChargeAmt + " of total bill added");
            } else {
                float cardConvCharge = AppUtil.parseFloat(cardConvChargeAmt);
                orderData.setCardConvCharges(cardConvCharge);
                TextView txtView = rootView.findViewById(R.id.txtViewLblConvCharges);
                txtView.setText("Note:Convenience Fee " + currencyType + AppUtil.formatNumber(cardConvCharge) + " added");
            }
        }else{
            rootView.findViewById(R.id.txtViewLblConvCharges).setVisibility(View.GONE);
        }
    }


    /***Saved Credit Card****/

    public void saveCreditCard()
    {
        // Checks the entered card before asking for confirmation. The holder name, if given, must
        // have at least two space-separated words, and the email, if given, must be valid. The
        // number, expiry and CVC are checked in that order and only the first error is shown. If
        // all pass, a Yes runs payByCreditCard, which reads the fields again.
        String ccHolderName = ((EditText) rootView.findViewById(R.id.editTxtName)).getText().toString();
        // Removes hyphens before validating, so separators added while typing do not count as part
        // of the card number.
        final String cardNumber = ((EditText) rootView.findViewById(R.id.editTxtCardNumber)).getText().toString().replaceAll("-", "");

        final String emailAddress = ((EditText) rootView.findViewById(R.id.editTxtEmailId)).getText().toString();

        final String cvc = ((EditText) rootView.findViewById(R.id.editTxtCVC)).getText().toString();
        final String expString = ((EditText) rootView.findViewById(R.id.editTxtExpiryDate)).getText().toString();
        // For example, "12/25" gives month 12 and year 25. A missing part goes through
        // getValueAtIndex and parseInt.
        String[] expArray = expString.split("/");

        final int expMonth = AppUtil.parseInt(AndroidAppUtil.getValueAtIndex(expArray, 0));
        final int expYear = AppUtil.parseInt(AndroidAppUtil.getValueAtIndex(expArray, 1));

        if(!AndroidAppUtil.isBlank(ccHolderName)){
            String[] arr = ccHolderName.split(" ");
            if(arr.length < 2){
                currentDialogAction = 0;
                new CommonAlertDialog(this).showDialog(getActivity(), "Please enter card holder first name and last name.",
                        getResources().getString(R.string.lblOk), null);
                return;
            }
        }

        if(!AppUtil.isBlank(emailAddress) && !AndroidAppUtil.isvalidEmailAddress(emailAddress)){
            currentDialogAction = 0;
            new CommonAlertDialog(this).showDialog(getActivity(), "Please enter valid email address.",
                    getResources().getString(R.string.lblOk), null);
            return;
        }

        Card card = new Card(cardNumber, expMonth, expYear, cvc);
        String ccValidationErrorMsg="";
        if (!card.validateNumber()) {
            ccValidationErrorMsg = "The card number that you entered is invalid";
        } else if (!card.validateExpiryDate()) {
            ccValidationErrorMsg = "The expiration date that you entered is invalid";
        } else if (!card.validateCVC()) {
            ccValidationErrorMsg = "The CVV code that you entered is invalid";
        }

        if(!AndroidAppUtil.isBlank(ccValidationErrorMsg)){
            currentDialogAction = 0;
            new CommonAlertDialog(this).showDialog(getActivity(), ccValidationErrorMsg,
                    getResources().getString(R.string.lblOk), null);
            return;
        }

        // Setting this value makes a Yes in onDialogButtonClicked call payByCreditCard.
        currentDialogAction = DIALOG_ACTION_PayByCreditCard;
        new CommonSpanableAlertDialog(this, this, true, true).showDialog(getActivity(), getProceedOrderMsg(),
                getResources().getString(R.string.lblYesNo_Yes), getResources().getString(R.string.lblYesNo_NO));
    }

    /**
     * Copies the receipt email and names onto orderData, shows progress, disables the pay buttons,
     * then starts the transaction with this fragment as the listener. onPaymentTokenCreated
     * carries the flow on from there. A PaymentException is shown at once, and the progress dialog
     * and buttons are restored.
     */
    public void payByCard(String firstName, String lastName, String emailAddress, String name1Str, String cardNumber, int expMonth, int expYear, String cvc)
    {
        orderData.setReceiptEmail(emailAddress);
        orderData.setCustomerFName(firstName);
        orderData.setCustomerLName(lastName);
        try {
            startProgress();
            setButtonEnabled4ProcessOrder(false);
            PaymentProcessorUtil.initiateTransaction(new RestaurantService(getActivity()).getRestaurantData(RestoAppCache.getAppState(getActivity()).getSelectedRestoId()),
                    orderData, getActivity(), PaymentFragment.this, name1Str, cardNumber, expMonth, expYear, cvc, "", "");
        } catch (PaymentException e) {
            currentDialogAction = 0;
            new CommonAlertDialog(this).showDialog(getActivity(), e.getMessage(),
                    getResources().getString(R.string.lblOk), null);
            e.printStackTrace();
            finishProgress();
            setButtonEnabled4ProcessOrder(true);
        }
    }

    /**
     * Reads the card fields again and splits the holder name. The first word becomes the first
     * name and the remaining words become the last name. For example, "Ann Marie Lee" gives "Ann"
     * and " Marie Lee" with a leading space, and "Ann Lee" gives "Ann" and "Lee". A blank name
     * leaves both empty.
     */
    public void payByCreditCard()
    {
        String ccHolderName = ((EditText) rootView.findViewById(R.id.editTxtName)).getText().toString();
        final String cardNumber = ((EditText) rootView.findViewById(R.id.editTxtCardNumber)).getText().toString().replaceAll("-", "");

        final String emailAddress = ((EditText) rootView.findViewById(R.id.editTxtEmailId)).getText().toString();

        final String cvc = ((EditText) rootView.findViewById(R.id.editTxtCVC)).getText().toString();
        final String expString = ((EditText) rootView.findViewById(R.id.editTxtExpiryDate)).getText().toString();
        String[] expArray = expString.split("/");

        final int expMonth = AppUtil.parseInt(AndroidAppUtil.getValueAtIndex(expArray,0));
        final int expYear = AppUtil.parseInt(AndroidAppUtil.getValueAtIndex(expArray, 1));


        String firstName = "";
        String name1Str = "";

        if(!AndroidAppUtil.isBlank(ccHolderName)){
            String[] arr = ccHolderName.split(" ");
            // A single-word name stops here with a toast. The same check in saveCreditCard uses a
            // dialog.
            if(arr.length < 2){

                Toast.makeText(getActivity(), "Please enter card holder first name and last name.", Toast.LENGTH_LONG).show();
               return;
            }

            firstName = arr[0];
            if(arr.length > 2){
                String lastNameStr = "";
                for(int i=1; i<arr.length; i++){
                    lastNameStr = lastNameStr + " " + arr[i];
                }
                name1Str = lastNameStr;
            } else{
                name1Str = arr[1];
            }
        }

        // The parameters line up like this: the split last name goes to payByCard's lastName, and
        // the full holder name goes to its name1Str.
        payByCard(firstName, name1Str, emailAddress, ccHolderName, cardNumber, expMonth, expYear, cvc);
    }

    /**
     * Handles three request codes. 556 with RESULT_OK reopens the credit dialog with the returned
     * gift card code. 1013 fills the fields from a card scan. 1014 with RESULT_OK takes an Android
     * Pay token.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode == 556
                &&  Activity.RESULT_OK == resultCode){
            showApplyCreditDialog(data.getStringExtra("gcCode"));
        } else if(requestCode == 1013){

            if (data != null && data.hasExtra(io.card.payment.CardIOActivity.EXTRA_SCAN_RESULT)) {
                CreditCard scanResult = data.getParcelableExtra(io.card.payment.CardIOActivity.EXTRA_SCAN_RESULT);

                if(!AndroidAppUtil.isBlank(scanResult.cardholderName)){
                    ((EditText) rootView.findViewById(R.id.editTxtName)).setText(scanResult.cardholderName);
                }

                ((EditText) rootView.findViewById(R.id.editTxtCardNumber)).setText(scanResult.getFormattedCardNumber());
                ((EditText) rootView.findViewById(R.id.editTxtCVC)).setText((!AndroidAppUtil.isBlank(scanResult.cvv))? scanResult.cvv : "");
                // For example, month 3 and year 2027 become "03/27". Setting this text runs
                // InputValidator, which leaves a complete four-digit value unchanged.
                String expDate = scanResult.isExpiryValid()? String.format("%02d/%s", scanResult.expiryMonth, scanResult.expiryYear % 100)
                        : "";
                ((EditText) rootView.findViewById(R.id.editTxtExpiryDate)).setText(expDate);

            } else {
                Toast.makeText(getActivity(), "Scanning cancelled", Toast.LENGTH_LONG).show();
            }
        }else if(requestCode == 1014
                &&  Activity.RESULT_OK == resultCode) {
            String token = data.getStringExtra("token");
            // A token of "-1" means the Android Pay screen ran in its test environment, so nothing
            // is submitted.
            if(token.equals("-1")){
                currentDialogAction = 0;
                new CommonAlertDialog(this).showDialog(getActivity(),"Android Pay running in test environment.Order could not be processed."
                    , "OK",null);                    
            } else if(!AndroidAppUtil.isBlank(token)){
                // Marks the order as an Android Pay payment and asks for confirmation. A No in
                // onDialogButtonClicked clears both values again.
                orderData.setToken(token);
                orderData.setIsAndroidPayPayment("Y");
                currentDialogAction = DIALOG_ACTION_placeOrder;
                new CommonSpanableAlertDialog(this, this, true,true).showDialog(getActivity(), getProceedOrderMsg(),
                        getResources().getString(R.string.lblYesNo_Yes), getResources().getString(R.string.lblYesNo_NO));
            } else {
                Toast.makeText(getActivity(), "Error Occured.Please try again.", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the host does not implement OnClickOfContinueListener, the cast fails, the error is
        // only printed, and callback stays null.
        try {
            callback = (OnClickOfContinueListener) context;
        } catch (Exception e) {
           e.printStackTrace();
        }
    }

    /**
     * Clears the order id and resets the stored order info only when an earlier attempt left an
     * id. An order with no id is left alone.
     */
    private void resetOrder(){

        if(orderData.getOrderId() > 0){
            orderData.setOrderId(0);
            new OrderService(getActivity()).resetOrderInfo(orderData, false);
        }
    }

    /**
     * Submits orderData to the server in the background. It reads four values from the server's
     * reply: [0] is the "Y" result flag, [1] a validation message, and [2] and [3] the time-slot
     * and daily-quantity limit messages. The pay buttons are disabled while it runs.
     */
    public class ProcessOrderAsynkTask extends RestoCommonTask {

        String result;
        String errorMsg = null;
        boolean isInternetAvailable = false;
        String dateValidationErr = null;
        String validationMsg = null;
        private String maxOrderPerTimeSlotLimitMsg;
        private String maxQtyPerDayLimitMsg;

        public ProcessOrderAsynkTask(Activity activity, boolean showProgress){
            super(activity, showProgress, false);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Internet availability is checked on the UI thread before starting. If there is no
            // connection, doInBackground skips the server call and result stays null.
            isInternetAvailable = AndroidAppUtil.isInternetAvailable(appContext);
            setButtonEnabled4ProcessOrder(false);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // The server is contacted only when there is a connection and dateValidationErr is
                // blank.
                if(isInternetAvailable && AndroidAppUtil.isBlank(dateValidationErr)){
                    String[] printOrder = new OrderService(appContext).processOrdersWithServer(orderData, false);
                    result=printOrder[0];
                    validationMsg = printOrder[1];
                    maxOrderPerTimeSlotLimitMsg=printOrder[2];
                    maxQtyPerDayLimitMsg=printOrder[3];
                }
            } catch (ApplicationException e) {
                // Any ApplicationException counts as a failed order, with result set to "N" and
                // the exception message kept.
                result = "N";//FAILED
                errorMsg = e.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Outcomes are checked in priority order: date error, then validation message, then
            // success, then failure. The first one that applies decides the screen.
            if(!AndroidAppUtil.isBlank(dateValidationErr)){
                currentDialogAction = DIALOG_ACTION_NavigateToOrderInfo;
                new CommonAlertDialog(PaymentFragment.this).showDialog(getActivity(), dateValidationErr,
                        getResources().getString(R.string.lblOk), null);
                return;
            }
            if(!AndroidAppUtil.isBlank(validationMsg)){
                setButtonEnabled4ProcessOrder(true);
                currentDialogAction = 0;
                new CommonAlertDialog(PaymentFragment.this).showDialog(getActivity(), validationMsg,
                        getResources().getString(R.string.lblOk), null);
                return;
            }
            if("Y".equals(result)){
                // The order was created, but a payment status of "E" with the gateway enabled
                // means the card charge failed. The user then gets the retry or pay-at-restaurant
                // dialog instead of the success screen.
                if(FeatureUtil.isPaymentGatewayFeatureEnabled(getActivity()) && "E".equalsIgnoreCase(orderData.getPaymentStatus())){
                    String msg = orderData.getPaymentComment() + "." + "\nYou can Retry Payment by Credit Card";
                    showPaymentFaliedAlert(msg, maxOrderPerTimeSlotLimitMsg, maxQtyPerDayLimitMsg);
                    setButtonEnabled4ProcessOrder(true);
                }else {
                    navigate2OrderPlacedActivity(orderData.getLoyaltyPointEarned(),maxOrderPerTimeSlotLimitMsg, maxQtyPerDayLimitMsg);
                }
            } else {
                setButtonEnabled4ProcessOrder(true);
                currentDialogAction = 0;
                // A missing connection gets its own message; every other failure shows the generic
                // error.
                String msg = (!isInternetAvailable)? getResources().getString(R.string.internetNotAvailable) : "Error occured while placing order.Please contact to restaurant";
                new CommonAlertDialog(PaymentFragment.this).showDialog(getActivity(), msg,
                    getResources().getString(R.string.lblOk), null);
            }
        }
    }

    /**
     * Keeps the expiry field in MM/YY form as the user types. It pads missing digits with M and Y
     * placeholders. When five or more digits are entered it caps the month at 12 and trims to four
     * digits, and it swaps in the current month and year if the text contains any listed
     * punctuation.
     */
    class InputValidator implements TextWatcher {

        /**
         * The last text this watcher wrote. When setText triggers the watcher again with the same
         * text, this comparison stops the loop.
         */
        private String current = "";
        private String mmyyyy = "MMYY";
        private Calendar cal = DateUtil.getCalanderObject(getActivity(), new Date());


        @Override
        public void beforeTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {

            String selection = s.toString();

            // The bare placeholder appears when the last digit is deleted. For example, deleting
            // "1" from "1M/YY" gives "M/YY", which becomes "MM/YY" and is then cleared here,
            // leaving the field empty.
            if (selection.equals("MM/YY")) {
                editTxtExpDate.setText("");
                return;
            }

            if(selection.equals("")) return;
            if (!s.toString().equals(current)) {

                // Keeps only digits and dots, so the M and Y placeholders and the slash drop out
                // before the value is rebuilt.
                String clean = s.toString().replaceAll("[^\\d.]", "");
                String cleanC = current.replaceAll("[^\\d.]", "");

                int cl = clean.length();
                int sel = cl;

                // The cursor position is the digit count plus one for each completed pair, up to
                // two pairs. For example, 2 digits give 3, just after the slash in "12/YY".
                for (int i = 2; i <= cl && i < 6; i += 2) {
                    sel++;
                }
                // If the digits did not change, for example because only the slash was deleted,
                // the cursor moves back one place.
                if (clean.equals(cleanC))
                    sel--;

                // Fewer than five characters are padded from "MMYY" at the matching position. For
                // example, "1" becomes "1MYY" and "12" becomes "12YY".
                if (clean.length() < 5) {
                    clean = clean + mmyyyy.substring(clean.length());
                }
                else {

                    // The pattern is matched against the full text, where the slash does not count
                    // but a dot or hyphen does. Such text is replaced with the current month and
                    // two-digit year.
                    Pattern replaceChars = Pattern.compile("[$&+,:;=?@#|'<>.^*()%!-]");
                    Matcher matcher = replaceChars.matcher(s);
                    boolean replace = matcher.find();

                    if (replace) {
                        Calendar now = DateUtil.getCalanderObject(getActivity(), new Date());
                        clean = String.valueOf(now.get(Calendar.MONTH) + 1)
                                + String.valueOf(now.get(Calendar.YEAR)).substring(2, 4);
                    }

                    // The current month can be a single digit. For example, in March 2024 the
                    // value is "324", which becomes "0324".
                    if (clean.length() <= 3){
                        clean = "0" + clean;
                    }

                    int mm = Integer.parseInt(clean.substring(0, 2));
                    int yy = Integer.parseInt(clean.substring(2, 4));

                    if (mm > 12) {
                        mm = 12;
                    }
                    cal.set(Calendar.MONTH, mm-1);
                    int fullYear = yy + 2000;
                    if (fullYear < 1900)
                        yy = 1900;
                    else if (fullYear > 2100)
                        yy = 2100;

                    // Writing the value back as exactly four digits drops any extra typed digit.
                    // For example, "12/255" gives "12255", with mm 12 and yy 25, and becomes
                    // "12/25".
                    clean = String.format("%02d%02d", mm, yy);
                }

                clean = String.format("%s/%s", clean.substring(0, 2),
                        clean.substring(2, 4));

                // current is updated before setText, so the nested call triggered by setText sees
                // the same text and returns without doing anything.
                current = clean;
                editTxtExpDate.setText(current);
                try {
                    // Any failure while reading the first character or setting the cursor is
                    // ignored, so typing continues.
                    if(!Character.isSpaceChar(editTxtExpDate.getText().charAt(0))) {
                        editTxtExpDate.setSelection(sel < current.length() ? sel : current.length());
                    }
                }catch (Exception e){
                }
            }
        }
    }

    /**
     * A null reason means no credit was chosen and nothing changes. Otherwise the reason and
     * amount are saved, credit use is switched on, and the host reloads its summary. The host must
     * be a FinalizeOrderActivity.
     */
    public void onApplyCredit(String reason, float creditAmount) {
        if(reason != null ){
            new OrderService(getActivity()).saveSelectedCredits(reason);
            new OrderService(getActivity()).saveAvailableCredits(creditAmount);
            availableCredit = creditAmount;
            useCredit = true;
            ((FinalizeOrderActivity)getActivity()).loadSummary();
        }
    }


    /**
     * Runs on both check and uncheck. A checked radio switches the layout and turns red, and an
     * unchecked one goes back to black.
     */
    RadioButton.OnCheckedChangeListener onCheckedChangeListener = new RadioButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked){
            if(isChecked){
                switch (compoundButton.getId()){
                    // Card payment hides the option list, shows the form, recalculates the
                    // convenience fee and refreshes the Pay label to include it.
                    case R.id.radioCrediCard:

                        rootView.findViewById(R.id.layoutPaymentOptions).setVisibility(View.GONE);
                        rootView.findViewById(R.id.layout_payment_form).setVisibility(View.VISIBLE);
                        setCardConvCharge();

                        Button btnPayNow = rootView.findViewById(R.id.btnPayNow);
                        btnPayNow.setText("Pay " + currencyType + AppUtil.formatNumber(orderData.getTotalBill()));

                        break;
                    // Every option other than card sets the card fee to 0, so it is not charged on
                    // a non-card payment.
                    case R.id.radioPayAtRestaurant:
                        orderData.setCardConvCharges(0);
                        rootView.findViewById(R.id.layoutPaymentOptions).setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.layout_payment_form).setVisibility(View.GONE);
                        // Narrows the option list to pay at restaurant, hiding the credit or gift
                        // card option.
                        onlyVisibleOneOptions(rootView.findViewById(R.id.txtViewOptionPayatRest));
                        break;
                    case R.id.radioGiftCard:
                        orderData.setCardConvCharges(0);
                        rootView.findViewById(R.id.layoutPaymentOptions).setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.layout_payment_form).setVisibility(View.GONE);
                        onlyVisibleOneOptions(rootView.findViewById(R.id.txtViewOptionCreditOrGC));
                        break;
                    case R.id.radioOtherOption:
                        orderData.setCardConvCharges(0);
                        rootView.findViewById(R.id.layoutPaymentOptions).setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.layout_payment_form).setVisibility(View.GONE);
                        break;
                }
                compoundButton.setTextColor(Color.RED);
            }else{
                compoundButton.setTextColor(Color.BLACK);
            }
        }
    };

    /**
     * Shared by the Android Pay, credit or gift card, and pay-at-restaurant options. Choosing one
     * unchecks the other checkboxes and collapses the other panels, so only the chosen option
     * stays open.
     */
    View.OnClickListener payOptionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // When the bill is already under one cent, the use-credit checkbox is unchecked.
            if(Float.compare(orderData.getTotalBill(), 0.01f) < 0){
                CheckBox checkBoxUseCredit = rootView.findViewById(R.id.checkboxUseCredit);
                checkBoxUseCredit.setChecked(false);
            }
            AndroidAppUtil.hideKeyboard(getActivity());
            switch (view.getId()){
                case R.id.txtViewOptionAndroidPay:
                    // Android Pay starts only once readiness has been confirmed. Its result
                    // returns to onActivityResult with request code 1014. The other panels
                    // collapse even when it is not ready.
                    if(isAndroidPayReady) {
                        txtViewOptionAndroidPay.toggle();
                        Intent aPay = new Intent(getActivity(), PaymentByAndroidPayActivity.class);
                        startActivityForResult(aPay, 1014);
                    }
                    if(txtViewOptionCreditOrGC != null) {
                        txtViewOptionCreditOrGC.setChecked(false);
                    }

                    if(txtViewOptionPayatRest != null) {
                        txtViewOptionPayatRest.setChecked(false);
                    }

                    ((ExpandableRelativeLayout)rootView.findViewById(R.id.layoutPayment)).setExpanded(false);
                    ((ExpandableRelativeLayout)rootView.findViewById(R.id.layoutGiftCardCreditOrGC)).setExpanded(false);
                    ((ExpandableRelativeLayout)rootView.findViewById(R.id.layoutPayatRest)).setExpanded(false);
                    break;
                case R.id.txtViewOptionCreditOrGC:
                    txtViewOptionCreditOrGC.toggle();

                    if(txtViewOptionPayatRest != null) {
                        txtViewOptionPayatRest.setChecked(false);
                    }

                    if(txtViewOptionAndroidPay != null) {
                        txtViewOptionAndroidPay.setChecked(false);
                    }

                    // Logged-in users go straight to the credit dialog. Guests first enter a gift
                    // card code, and the other panels are collapsed for them only.
                    if(isLoggedInUser) {
                        showApplyCreditDialog(null);
                    }else{
                        showGiftCardDialog();
                        ((ExpandableRelativeLayout)rootView.findViewById(R.id.layoutPayment)).setExpanded(false);
                            ((ExpandableRelativeLayout)rootView.findViewById(R.id.layoutPayatRest)).setExpanded(false);
                        ((ExpandableRelativeLayout)rootView.findViewById(R.id.layoutAndroidPay)).setExpanded(false);
                    }

                    break;
                case R.id.txtViewOptionPayatRest:
                    // Pay at restaurant clears the card fee and toggles its own panel open or
                    // closed, while the other panels always close.
                    orderData.setCardConvCharges(0);
                    if(txtViewOptionAndroidPay != null) {
                        txtViewOptionAndroidPay.setChecked(false);
                    }
                    if(txtViewOptionCreditOrGC != null) {
                        txtViewOptionCreditOrGC.setChecked(false);
                    }
                    ((ExpandableRelativeLayout)rootView.findViewById(R.id.layoutPayatRest)).manualToggle();
                    ((ExpandableRelativeLayout)rootView.findViewById(R.id.layoutPayment)).setExpanded(false);
                    ((ExpandableRelativeLayout)rootView.findViewById(R.id.layoutGiftCardCreditOrGC)).setExpanded(false);
                    ((ExpandableRelativeLayout)rootView.findViewById(R.id.layoutAndroidPay)).setExpanded(false);
                    break;
            }
        }
    };

    /**
     * Opens the gift card code dialog, which cannot be cancelled.
     */
    public void showGiftCardDialog(){
            GiftCardCodeDialogFragment newFragment = new GiftCardCodeDialogFragment();
            newFragment.setCancelable(false);
            newFragment.show(getActivity().getSupportFragmentManager(), "Use Gift Card");
    }

    /**
     * Shows the credit or gift card option when either feature is on, and hides it when both are
     * off.
     */
    private void renderGiftCardOrCredit(){

        if(FeatureUtil.isGiftCardFeatureEnabled(getActivity()) || FeatureUtil.isCreditFeatureEnabled(getActivity())){

            txtViewOptionCreditOrGC = (CheckBox) rootView.findViewById(R.id.txtViewOptionCreditOrGC);
            txtViewOptionCreditOrGC.setVisibility(View.VISIBLE);
            txtViewOptionCreditOrGC.setOnClickListener(payOptionClickListener);
            txtViewOptionCreditOrGC.setTypeface(AndroidAppUtil.getTypeFaceAsset(getActivity(), null));

            if(FeatureUtil.isPaymentGatewayFeatureEnabled(getActivity()) && !("BOT".equals(paymentConfig))){
            }

            if(!isOnlyPayatRest){
                radioGiftCard.setVisibility(View.GONE);
                // The hidden gift card radio is checked here, and that fires
                // onCheckedChangeListener. The listener sets the card fee to 0, hides the card
                // form and leaves only the credit or gift card option visible. This runs after
                // renderPaymentFeature may have checked the card radio.
                radioGiftCard.setChecked(true);

                 	if(txtViewOptionPayatRest != null) {
						radioPayAtRestaurant.setVisibility(View.GONE);
                 	}
            }
        }else{
            rootView.findViewById(R.id.txtViewOptionCreditOrGC).setVisibility(View.GONE);
        }
    }

    /**
     * Called with the code the gift card dialog collected. The creditUsed parameter is passed
     * under "attachGiftCard".
     */
    public void onGetGiftCardCode(String giftCardCode, boolean creditUsed){
        ApplyCreditOrGCDialogFragment newFragment = new ApplyCreditOrGCDialogFragment();
        Bundle args = new Bundle();
        args.putString("gcCode" , giftCardCode);
        args.putBoolean("creditUsed", orderData.getCreditApplied() > 0);
        args.putBoolean("attachGiftCard", creditUsed);
        newFragment.setArguments(args);
        newFragment.setCancelable(false);
        newFragment.show(getActivity().getSupportFragmentManager(), "Use Credit");
    }

    /**
     * Turns both submit buttons off or on together, so a second tap cannot start another
     * submission while one is running. Both buttons have to exist in the layout.
     */
    private void setButtonEnabled4ProcessOrder(boolean isEnabled) {

        View btnPayNow = rootView.findViewById(R.id.btnPayNow);
        btnPayNow.setEnabled(isEnabled);

        View btnPayAtRest = rootView.findViewById(R.id.btnPayAtRestaurant);
        btnPayAtRest.setEnabled(isEnabled);
    }

    /**
     * Reformats the card number on every change through getCardNumberFormat and puts the cursor at
     * the end.
     */
    TextWatcher textWatcherCreditCard = new TextWatcher(){

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            stringBuilder = AndroidAppUtil.getCardNumberFormat(s.toString());
            EditText editTxtCardNumber = (EditText) rootView.findViewById(R.id.editTxtCardNumber);
            // The watcher is removed before setText and added back afterwards. Otherwise setText
            // would call onTextChanged again without end.
            editTxtCardNumber.removeTextChangedListener(textWatcherCreditCard);
            editTxtCardNumber.setText(stringBuilder.toString());
            editTxtCardNumber.setSelection(stringBuilder.length());
            editTxtCardNumber.addTextChangedListener(textWatcherCreditCard);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

        @Override
        public void afterTextChanged(Editable s) { }
    };


    /**
     * Decides whether card payment is offered. It sets isOnlyPayatRest and, when cards are
     * allowed, builds the card form, checks the card radio and applies the convenience fee.
     */
    public void renderPaymentFeature(){
        boolean paymentGatewayFeatureEnabled = FeatureUtil.isPaymentGatewayFeatureEnabled(getActivity());
        // Only pay at restaurant is possible when the gateway is off or the configuration is
        // "COD", and the gift card feature is also off. For example, a gateway that is on with
        // "COD" and no gift cards gives true.
        isOnlyPayatRest = (!paymentGatewayFeatureEnabled || "COD".equals(paymentConfig))
                && !FeatureUtil.isGiftCardFeatureEnabled(getActivity());

        if(!isOnlyPayatRest) {
            // The card form needs the gateway and a configuration of "BOT" or "ATO". Any other
            // configuration hides the card radio and the form.
            if(paymentGatewayFeatureEnabled && ("BOT".equals(paymentConfig) || "ATO".equals(paymentConfig))) {
                renderPaymentInfo();
                radioCrediCard.setVisibility(View.VISIBLE);
                radioCrediCard.setChecked(true);
                setCardConvCharge();
            }else{
                radioCrediCard.setVisibility(View.GONE);
                rootView.findViewById(R.id.layout_payment_form).setVisibility(View.GONE);
            }
        } else{

            radioCrediCard.setVisibility(View.GONE);
            rootView.findViewById(R.id.layout_payment_form).setVisibility(View.GONE);
        }
    }

    /**
     * Hides both the credit or gift card option and the pay-at-restaurant option, then shows only
     * the one passed in. The Android Pay option is left as it is.
     */
    public void onlyVisibleOneOptions(View oneVisibleOption){

        rootView.findViewById(R.id.txtViewOptionCreditOrGC).setVisibility(View.GONE);
        rootView.findViewById(R.id.txtViewOptionPayatRest).setVisibility(View.GONE);

        oneVisibleOption.setVisibility(View.VISIBLE);

    }

    /**
     * Settles payment for an order that already exists. payByCard selects a card repayment with
     * the token on orderData, or a switch to pay at restaurant.
     */
    public class OrderRepaymentTask extends RestoCommonTask {

        boolean result;
        String errorMsg = null;
        boolean payByCard;

        public OrderRepaymentTask(Activity activity, boolean showProgress, boolean payByCard){
            super(activity, showProgress, false);
            this.payByCard = payByCard;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            setButtonEnabled4ProcessOrder(false);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // Any ApplicationException counts as a failed repayment, and its message is kept.
                result = new OrderService(appContext).processRepayment(orderData, payByCard);
            } catch (ApplicationException e) {
                errorMsg = e.getMessage();
                result = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            setButtonEnabled4ProcessOrder(true);
            // Success opens the order-placed screen. A failed card repayment with no error message
            // offers the retry dialog again. Every other failure shows a generic error.
            if(result){
                navigate2OrderPlacedActivity(orderData.getLoyaltyPointEarned(),null, null);
            } else if(AndroidAppUtil.isBlank(errorMsg) && payByCard){
                if (payByCard) {
                    String msg = orderData.getPaymentComment() + "."
                            + "\nYou can Retry Payment by Credit Card";
                    showPaymentFaliedAlert(msg, null, null);
                }
            } else {
                currentDialogAction = 0;
                new CommonAlertDialog(PaymentFragment.this).showDialog(getActivity(),
                        "Error occured while placing order.Please contact to restaurant",
                        getResources().getString(R.string.lblOk), null);
            }
        }
    }
}
