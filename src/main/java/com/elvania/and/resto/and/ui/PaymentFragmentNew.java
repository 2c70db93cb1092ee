/*
 * Runs the payment step for four flows chosen by the paymentType argument. Flows 1, 2 and 4 charge
 * a fixed amount by card or Android Pay and pass the result to the host through onPaymentDone.
 * Flow 3 pays for the order in progress by card, Android Pay, pay at restaurant or gift card
 * credit. For flow 3, onActivityCreated first loads the order, currency, payment config and
 * credits; renderPaymentOptions then shows the allowed choices, and one checked-change listener
 * swaps their panels. Card input is validated in saveCreditCard and sent to PaymentProcessorUtil
 * with this fragment as listener; onPaymentTokenCreated routes the token to a background task, and
 * onDialogButtonClicked runs the step saved in currentDialogAction.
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
import android.support.v4.app.FragmentManager;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import com.elvania.and.resto.service.GiftCardService;
import com.elvania.and.resto.service.OrderService;
import com.elvania.and.resto.service.PersonService;
import com.elvania.and.resto.service.RestaurantDeploymentService;
import com.elvania.and.resto.service.RestaurantService;
import com.elvania.and.resto.vo.DelAddressData;
import com.elvania.and.resto.vo.GiftCardRechargeOptionData;
import com.elvania.and.resto.vo.OrderData;
import com.elvania.and.resto.vo.PersonData;
import com.elvania.and.resto.vo.RestaurantData;
import com.elvania.common.util.AppUtil;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.BooleanResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wallet.Wallet;
import com.google.android.gms.wallet.WalletConstants;
import com.imenu4u.us.sd.vatanpurevegind.R;
import com.stripe.android.model.Card;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * Receives dialog answers (onDialogButtonClicked), card-token results (onPaymentTokenCreated) and
 * phone-number taps (onTextClickListener) through its listener interfaces. onAttach casts the host
 * activity to OnClickOfContinueListener and onPaymentDone.
 */
public class PaymentFragmentNew  extends Fragment implements RestoCustomListener, AndroidAppConstants, SpannableListener {

    /**
     * State shared by every flow. Flows 1, 2 and 4 get an empty OrderData that only gains what the
     * card and Android Pay paths add. Flow 3 loads it from OrderService. Listeners, dialogs and
     * tasks then read and change its token, conv charges and order id.
     */
    private OrderData orderData;
    OnClickOfContinueListener callback ;
    onPaymentDone callback4Payment ;
    /**
     * Holds the last card number reformatted by textWatcherCreditCard; nothing else reads it.
     */
    private StringBuilder stringBuilder ;
    /**
     * Stays empty except in flow 3, where it is loaded for the order's delivery type. The
     * isXxxPmtOptionEnabled checks compare it with BOT, ATO and COD, ignoring case.
     */
    private String paymentConfig = "";
    private float availableCredit = 0.0f;
    boolean isLoggedInUser=false;
    boolean useCredit=true;
    boolean isTestMode=false;
    boolean isAndroidPayReady=false;
    boolean isApplyCreditInProgress=false;
    /**
     * The step that the next positive or negative answer to a dialog should run: one of the
     * DIALOG_ACTION_ values, or 0 for none. Set it just before showing a dialog that reports back
     * to this fragment. Every handled action resets it to 0, so one answer can't trigger the same
     * step twice.
     */
    private int currentDialogAction = 0;
    private static final int DIALOG_ACTION_placeOrder = 1 ;
    private static final int DIALOG_ACTION_NavigateToOrderInfo = 2 ;
    private static final int DIALOG_ACTION_CreditCardNavigate = 3 ;
    private static final int DIALOG_ACTION_PayByCreditCard = 4 ;
    private static final int DIALOG_ACTION_showRestHrs = 5 ;
    /**
     * Id of the option panel currently shown, or -1 before any has been shown. Each option hides
     * this panel before showing its own, so at most one panel that went through the listener stays
     * visible.
     */
    int lastVisblePmtOptionId = -1;
    /**
     * Flow selector read from the arguments, -1 if absent. With -1, none of the branches in
     * onActivityCreated match, so no options are rendered.
     */
    int paymentType ;
    String gcCode ;

    RadioButton radioGiftCard,radioPayAtRestaurant,radioAndroidPay,radioCrediCard;
    GiftCardRechargeOptionData selectedDeal;
    ProgressDialog progressDialog ;

    /**
     * Fixed amounts for flows 2, 4 and 1. buyGiftCardAmount and buyVoucherAmount are both read
     * from the same totalAmt argument, so they hold the same value.
     */
    float buyGiftCardAmount;
    float rechargeAmount;
    float buyVoucherAmount;

    private EditText editTxtExpDate;

    View rootView;
    /**
     * Selected time slot, in the same units as DateUtil.getCurrentTime().getTime(). A value of 0
     * or less is treated as no slot selected in placeOrder4PayAtRestaurant.
     */
    long currentSelectedTime;
    private String currencyType;


    @Override
    public void onCreate( @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) {
        // getArguments() must be non-null here because every flow reads it. Inflating with a null
        // parent means the root's layout params from the XML are not applied.
        rootView = inflater.inflate(R.layout.fragment_payment_form_new, null);

        orderData = new OrderData();
        setHasOptionsMenu(true);
        paymentType = getArguments().getInt("paymentType", -1);
        gcCode = getArguments().getString("gcCode");
        selectedDeal = getArguments().getParcelable("selectedDeal");
        rechargeAmount = getArguments().getFloat("rechargeAmount",0);
        buyVoucherAmount = getArguments().getFloat("totalAmt",0);
        buyGiftCardAmount = getArguments().getFloat("totalAmt",0);

        // Only flow 1 shows the buyer-detail container; onViewCreated fills it with a child
        // fragment.
        if(paymentType == 1){
            rootView.findViewById(R.id.voucherbuyerDetailContainer).setVisibility(View.VISIBLE);
        }

        OrderService orderService = new OrderService(getActivity());
        // The slot is read once here. placeOrder4PayAtRestaurant and the pay button read or
        // compare it again at tap time, because the slot can expire while the screen is open.
        currentSelectedTime = orderService.getSelectTimeSloat();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        if(paymentType == 1){
            // The child fragment gets the same arguments bundle, so it sees the amounts and codes
            // this fragment received. Using the child fragment manager ties it to this fragment's
            // lifecycle.
            VoucherBuyerDetailFragment voucherDetailView = new VoucherBuyerDetailFragment();
            voucherDetailView.setArguments(getArguments());
            getChildFragmentManager().beginTransaction().replace(R.id.voucherbuyerDetailContainer, voucherDetailView)
                                                                                   .addToBackStack("BUYVOUCHER")
                                                                                   .commit();
        }
    }

    @Override
    public void onActivityCreated( Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Flows 1, 2 and 4 need no stored order. paymentConfig stays empty for them, which does
        // not matter because their option checks return early.
        if(paymentType == 1){
            orderData = new OrderData();
            renderPaymentOptions();
        }else if(paymentType == 2){
            orderData = new OrderData();
            renderPaymentOptions();
        }else if(paymentType == 4){
            orderData = new OrderData();
            renderPaymentOptions();
        }else if(paymentType == 3) {
            long currentTime = DateUtil.getCurrentTime(getActivity()).getTime();
            // The slot has already passed. The user is told, the stored slot is cleared to 0, and
            // renderPaymentOptions is not called, so orderData stays the empty object from
            // onCreateView.
            if (currentSelectedTime < currentTime) {
                AndroidAppUtil.showBottomSheetDialog(getActivity(), "Order Time","Selected time slot is expired .Please select another time slot .",
                        getResources().getString(R.string.lblOk), null, R.drawable.ic_clock_dialog);
                OrderService orderService = new OrderService(getActivity());
                orderService.setSelectTimeSloat(0);
            } else {

                OrderService orderService = new OrderService(getActivity());
                // Loads the order whose id is kept in the app state as in progress. isLoggedInUser
                // below is true only when the login status is exactly 1, and it decides which
                // dialog the gift card option opens.
                orderData = orderService.getOrderData(RestoAppCache.getAppState(getActivity()).getCurrentAppOrderIdInProgess(), null, -1, false, 0);
                currencyType = RestoAppCache.getAppState(getActivity()).getCurrency();
                isLoggedInUser = AndroidAppUtil.getUserLogInStatus(getActivity()) != 1 ? false : true;
                paymentConfig = orderService.getPaymentConfigByDelType(orderData.getDeliveryType());

                // In test mode a card order asks for confirmation before it is placed
                // (onPaymentTokenCreated), and getProceedOrderMsg uses a test message.
                isTestMode = "Y".equals(RestoAppCache.getAppState(getActivity()).getTestMode()) ? true : false;
                availableCredit = orderService.getAvailableCredits();
                renderPaymentOptions();
            }
        }
    }

    @Override
    public void onDateTimeSelected(long timeStamp) {

    }

    @Override
    public void onDeliveryOptionSelected(DelAddressData delAddress) {

    }

    @Override
    public void onItemSelected(int id, int position, int newCount) {

    }

    @Override
    public void onPaymentCompleted(boolean isSuccess, String msg) {

    }

    /**
     * Shared listener for all four radios; it reacts only to the button that became checked. Gift
     * card has no case here and is handled by its own click listener in renderPaymentOptions.
     * Whichever branch runs, the checked radio turns red and the one that lost its check turns
     * black.
     */
    CompoundButton.OnCheckedChangeListener pmtOptChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                int buttonId = buttonView.getId();
                switch (buttonId) {

                    case R.id.radioPayAtRestaurant: {
                        AndroidAppUtil.hideKeyboard(getActivity());
                        if (lastVisblePmtOptionId != -1) {
                            rootView.findViewById(lastVisblePmtOptionId).setVisibility(View.GONE);
                        }
                        // Zeroing the charge removes a card fee that setCardConvCharge added when
                        // the card option was selected earlier.
                        orderData.setCardConvCharges(0);
                        rootView.findViewById(R.id.layoutPayatRest).setVisibility(View.VISIBLE);
                        lastVisblePmtOptionId = R.id.layoutPayatRest;
                        break;
                    }

                    case R.id.radioCrediCard: {
                        if (lastVisblePmtOptionId != -1) {
                            rootView.findViewById(lastVisblePmtOptionId).setVisibility(View.GONE);
                        }
                        rootView.findViewById(R.id.layoutPayment).setVisibility(View.VISIBLE);
                        // The fee is recomputed every time the card option is checked, because
                        // flow 3's total may have changed since the last time.
                        setCardConvCharge();

                        // Flows 1, 2 and 4 format their fixed amount with the app-state currency.
                        // Flow 3 joins currencyType and the formatted total bill, matching the
                        // label set in renderPaymentInfo.
                        if (paymentType == 1) {
                            ((Button) rootView.findViewById(R.id.btnPayNow)).setText("Pay " + AppUtil.formatWithCurrency(buyVoucherAmount,
                                    RestoAppCache.getAppState(getActivity()).getCurrency()));
                        } else if(paymentType == 2){
                            ((Button) rootView.findViewById(R.id.btnPayNow)).setText("Pay " + AppUtil.formatWithCurrency(buyGiftCardAmount,
                                                                                   RestoAppCache.getAppState(getActivity()).getCurrency()));
                        }else if(paymentType == 4){
                            ((Button) rootView.findViewById(R.id.btnPayNow)).setText("Pay " + AppUtil.formatWithCurrency(rechargeAmount,
                                    RestoAppCache.getAppState(getActivity()).getCurrency()));
                        }else {
                            ((Button) rootView.findViewById(R.id.btnPayNow)).setText("Pay " + currencyType + AppUtil.formatNumber(orderData.getTotalBill()));
                        }
                        lastVisblePmtOptionId = R.id.layoutPayment;
                        AndroidAppUtil.hideKeyboard(getActivity());
                        break;
                    }

                    case R.id.radioAndroidPay: {
                        if (lastVisblePmtOptionId != -1) {
                            rootView.findViewById(lastVisblePmtOptionId).setVisibility(View.GONE);
                        }
                        // Android Pay runs in its own activity, and the result comes back to
                        // onActivityResult under request code 1014. Flow 3 sends no amount extra;
                        // only the fixed-amount flows pass their amount.
                        Intent intent = new Intent(getActivity(), PaymentByAndroidPayActivity.class);
                        intent.putExtra("paymentType", paymentType);
                        if (paymentType == 1) {
                            intent.putExtra("buyVoucherAmount", buyVoucherAmount);
                        } else if (paymentType == 2) {
                            intent.putExtra("buyGiftCardAmount", buyGiftCardAmount);
                        }else if (paymentType == 4) {
                            intent.putExtra("rechargeAmount", rechargeAmount);
                        }
                        startActivityForResult(intent, 1014);
                        AndroidAppUtil.hideKeyboard(getActivity());
                        break;
                    }
                }
                buttonView.setTextColor(Color.RED);
            } else {
                buttonView.setTextColor(Color.BLACK);
            }
        }
    };

    /**
     * Builds the option group. The card option is checked first if enabled, then pay at
     * restaurant, then gift card; a later option is checked only if no earlier one was. Android
     * Pay is never checked here. Enabled options also wire up their panels, and the group is made
     * visible at the end.
     */
    private void renderPaymentOptions( ) {

        radioCrediCard = (FontRadioButton)rootView.findViewById(R.id.radioCrediCard);
        radioGiftCard = (FontRadioButton)rootView.findViewById(R.id.radioGiftCard);
        radioPayAtRestaurant = (FontRadioButton)rootView.findViewById(R.id.radioPayAtRestaurant);
        radioAndroidPay = (FontRadioButton)rootView.findViewById(R.id.radioAndroidPay);

        // Listeners are attached before any setChecked call, so the initial check already runs
        // pmtOptChangeListener. That shows the card or pay-at-restaurant panel and sets the fee.
        radioCrediCard.setOnCheckedChangeListener(pmtOptChangeListener);
        radioGiftCard.setOnCheckedChangeListener(pmtOptChangeListener);
        radioPayAtRestaurant.setOnCheckedChangeListener(pmtOptChangeListener);
        radioAndroidPay.setOnCheckedChangeListener(pmtOptChangeListener);

        // A click listener is used because pmtOptChangeListener has no gift card case. A click
        // fires even when the radio is already checked, so tapping it again reopens the dialog.
        radioGiftCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndroidAppUtil.hideKeyboard(getActivity());
                if(lastVisblePmtOptionId!=-1) {
                    rootView.findViewById(lastVisblePmtOptionId).setVisibility(View.GONE);
                }

                if(isLoggedInUser) {
                    showApplyCreditDialog(null);
                }else {
                    showGiftCardDialog();
                }
                // Marks the card panel as last visible, so the next option switch hides
                // layoutPayment, though this click only hid the previous panel.
                lastVisblePmtOptionId = R.id.layoutPayment;
            }
        });

        // Tracks whether an option has already been checked, so later options don't override the
        // priority order.
        int selectedRadioBtnId = -1;
        if(isCreditCardPmtOptionEnabled()){
            radioCrediCard.setVisibility(View.VISIBLE);
            radioCrediCard.setChecked(true);
            selectedRadioBtnId = radioCrediCard.getId();

            // For flows 1, 2 and 4 the card radio starts hidden while Android Pay readiness is
            // unknown. isAndroidPayReady is still false on this first render, because only the
            // showAndroidPay callback below sets it; that callback shows the radio again when
            // Android Pay is ready.
            if( !isAndroidPayReady &&
                (paymentType == 1 || paymentType == 2 || paymentType == 4) ){
                radioCrediCard.setVisibility(View.GONE);
            }
            renderCreditCardOption();
        }else {
            radioCrediCard.setVisibility(View.GONE);
            rootView.findViewById(R.id.layoutPayment).setVisibility(View.GONE);
        }

        // Pay at restaurant becomes the default only when the card option was not enabled.
        if(isPayAtRestPmtOptionEnabled()){
            radioPayAtRestaurant.setVisibility(View.VISIBLE);
            if(selectedRadioBtnId == -1) {
                radioPayAtRestaurant.setChecked(true);
                selectedRadioBtnId = radioPayAtRestaurant.getId();
            }
            showPayAtRestaurant();
        }else {
            radioPayAtRestaurant.setVisibility(View.GONE);
            rootView.findViewById(R.id.layoutPayatRest).setVisibility(View.GONE);
        }
        // Gift card is checked only when neither earlier option was enabled. Its click listener
        // does not run on setChecked, so no dialog opens here.
        if(isGiftCardPmtOptionEnabled()){
            radioGiftCard.setVisibility(View.VISIBLE);
            if(selectedRadioBtnId == -1) {
                radioGiftCard.setChecked(true);
            }
        }else {
            radioGiftCard.setVisibility(View.GONE);
            rootView.findViewById(R.id.layoutGiftCardCreditOrGC).setVisibility(View.GONE);
        }
        // When enabled, the Android Pay radio is made visible only from the readiness callback in
        // showAndroidPay, and only if the device is ready.
        if(isAndroidPayPmtEnabled()){
            showAndroidPay();
        }else {
            radioAndroidPay.setVisibility(View.GONE);
            rootView.findViewById(R.id.layoutAndroidPay).setVisibility(View.GONE);
        }
        rootView.findViewById(R.id.radioGroupPmtOptions).setVisibility(View.VISIBLE);
    }



    /**
     * Shown on the activity's fragment manager and not cancelable, so the user must answer it.
     * gcCode is null when it is opened from the gift card radio, and a code when it comes from
     * request 556. creditUsed tells the dialog whether credit is already on the order.
     */
    private void showApplyCreditDialog(String gcCode) {

        ApplyCreditOrGCDialogFragment mydialog = new ApplyCreditOrGCDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("gcCode",gcCode);
        bundle.putBoolean("creditUsed",orderData.getCreditApplied() > 0);

        mydialog.setArguments(bundle);
        mydialog.setCancelable(false);
        FragmentManager ft = getActivity().getSupportFragmentManager();
        mydialog.show(ft, "Use Credit");
    }

    /**
     * When credit is applied and the app state's OnlyCCForGiftCard is Y, the pay-at-restaurant
     * option is removed. Otherwise its button is wired to placeOrder4PayAtRestaurant.
     */
    private void showPayAtRestaurant() {
        if(orderData.getCreditApplied()> 0 &&
           "Y".equals(RestoAppCache.getAppState(getActivity()).getOnlyCCForGiftCard())) {
            radioPayAtRestaurant.setVisibility(View.GONE);
            rootView.findViewById(R.id.layoutPayatRest).setVisibility(View.GONE);
        }else {
            Button btn = (Button) rootView.findViewById(R.id.btnPayAtRestaurant);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    placeOrder4PayAtRestaurant();
                }
            });
        }
    }

    /**
     * Sets up the card form: prefills the name and email from the stored person, adds the expiry
     * and card-number watchers, labels and wires the pay button and scan button, and creates the
     * progress dialog. startProgress and finishProgress use that dialog, so they depend on this
     * method having run, which happens only when the card option is enabled.
     */
    private void renderPaymentInfo(){

        PersonService service = new PersonService(getActivity());
        PersonData personData = service.getPersonDetail();
        if( personData != null){
            EditText emailText = (EditText)rootView.findViewById(R.id.editTxtEmailId);
            emailText.setText(personData.getEmailId());
            // The name is prefilled only when non-blank. The email is set even when it is empty or
            // null.
            if (!AndroidAppUtil.isBlank(personData.getCustomerName())) {
                EditText nameText = (EditText) rootView.findViewById(R.id.editTxtName);
                nameText.setText(personData.getCustomerName());
            }
        }

        editTxtExpDate = (EditText)rootView.findViewById(R.id.editTxtExpiryDate);
        editTxtExpDate.addTextChangedListener(new InputValidator());
        EditText cardNumText = (EditText)rootView.findViewById(R.id.editTxtCardNumber);
        cardNumText.addTextChangedListener(textWatcherCreditCard);




        Button payNowBtn = (Button)rootView.findViewById(R.id.btnPayNow);
        // Same label rule as the card case in pmtOptChangeListener; both places must stay in step.
        if(paymentType == 1){
            payNowBtn.setText("Pay "+AppUtil.formatWithCurrency(buyVoucherAmount,RestoAppCache.getAppState(getActivity()).getCurrency()));
        }else if(paymentType == 2){
            payNowBtn.setText("Pay "+AppUtil.formatWithCurrency(buyGiftCardAmount,RestoAppCache.getAppState(getActivity()).getCurrency()));
        }else if(paymentType == 4){
            payNowBtn.setText("Pay "+AppUtil.formatWithCurrency(rechargeAmount,RestoAppCache.getAppState(getActivity()).getCurrency()));
        }else {
            payNowBtn.setText("Pay " + currencyType + AppUtil.formatNumber(orderData.getTotalBill()));
        }

        payNowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flow 3 checks the slot again at tap time. An expired slot clears the stored slot
                // and stops before any card handling.
                if(paymentType==3) {
                    long currentTime = DateUtil.getCurrentTime(getActivity()).getTime();
                    if (currentSelectedTime < currentTime) {
                        AndroidAppUtil.showBottomSheetDialog(getActivity(), "Order Time", "Selected time slot is expired  .Please select " +
                                "another time slot .",getResources().getString(R.string.lblOk), null, R.drawable.ic_clock_dialog);
                        OrderService orderService = new OrderService(getActivity());
                        orderService.setSelectTimeSloat(0);
                    } else {
                        saveCreditCard();
                    }
                }else {
                    saveCreditCard();
                }


            }
        });

        Button scanBtn = (Button)rootView.findViewById(R.id.btnScanCreditCard);
        scanBtn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Intent scanIntent = new Intent(getActivity(), CardIOActivity.class);
                EditText nameText = (EditText)rootView.findViewById(R.id.editTxtName);
                // The scanner asks for the cardholder name only when the name field is still
                // blank. Expiry and CVV are always required.
                scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_CARDHOLDER_NAME, AndroidAppUtil.isBlank(nameText.getText().toString()));
                scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_EXPIRY, true);
                scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_CVV, true);
                scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_POSTAL_CODE, false);
                scanIntent.putExtra(CardIOActivity.EXTRA_RESTRICT_POSTAL_CODE_TO_NUMERIC_ONLY, false);
                // Manual entry inside the scanner is turned off, so typed entry stays in this
                // form. The scanned result returns to onActivityResult under request code 1013.
                scanIntent.putExtra(CardIOActivity.EXTRA_SUPPRESS_MANUAL_ENTRY, true);
                scanIntent.putExtra(CardIOActivity.EXTRA_USE_CARDIO_LOGO, true);
                scanIntent.putExtra(CardIOActivity.EXTRA_KEEP_APPLICATION_THEME, false);
                scanIntent.putExtra(CardIOActivity.EXTRA_CAPTURED_CARD_IMAGE, true);
                startActivityForResult(scanIntent, 1013);
            }
        });

        // Cannot be dismissed by touching outside, so the user can't dismiss it while a payment is
        // in progress.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(getResources().getString(R.string.requestInProgressString));
    }


    private void showAndroidPay() {

        // Builds a one-off client just to ask whether Android Pay is ready. The wallet environment
        // is production only when the app state's Android Pay mode is PM; any other value selects
        // the test environment. The connection callbacks are empty.
        GoogleApiClient  googleApiClient = new GoogleApiClient.Builder(getActivity())
                .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected(@Nullable Bundle bundle) {
                    }
                    @Override
                    public void onConnectionSuspended(int i) {
                    }
                })
                .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
                    }
                })
                .addApi(Wallet.API, new Wallet.WalletOptions.Builder()
                        .setEnvironment(
                                "PM".equals(RestoAppCache.getAppState(getActivity()).getAndroidPayMode()) ? WalletConstants.ENVIRONMENT_PRODUCTION:WalletConstants.ENVIRONMENT_TEST)
                        .setTheme(WalletConstants.THEME_LIGHT)
                        .build())
                .build();

        googleApiClient.connect();

        // Readiness arrives asynchronously, after renderPaymentOptions has already finished.
        PendingResult<BooleanResult> result = Wallet.Payments.isReadyToPay(googleApiClient);
        result.setResultCallback(
                new ResultCallback<BooleanResult>() {
                    @Override
                    public void onResult(@NonNull BooleanResult booleanResult) {
                        // Show Android Pay buttons ...
                        googleApiClient.disconnect();
                        // Ready means the status succeeded and the returned value is true. The
                        // client has served its one query and has just been disconnected.
                        isAndroidPayReady = booleanResult.getStatus().isSuccess() && booleanResult.getValue();
                        // The radio is shown only when ready and no credit application is in
                        // progress.
                        if(isAndroidPayReady && !isApplyCreditInProgress) {
                            radioAndroidPay.setVisibility(View.VISIBLE);
                            // Restores and checks the card radio that renderPaymentOptions hid for
                            // the fixed-amount flows.
                            if (paymentType == 1 || paymentType == 2 || paymentType == 4) {
                                radioCrediCard.setVisibility(View.VISIBLE);
                                radioCrediCard.setChecked(true);
                            }
                        }
                    }
                });

    }

    private String getProceedOrderMsg() {
        // A normal order uses msgProceedOrder. A test order uses msgProceedTestOrder4MasterApp in
        // the master app and msgProceedTestOrder otherwise.
        int resId = !isTestMode ? R.string.msgProceedOrder : (AndroidAppUtil.isMasterApp() ? R.string.msgProceedTestOrder4MasterApp : R.string.msgProceedTestOrder);
        // Looks the restaurant up by the order's restaurant id, so this is meant for flow 3, where
        // orderData was loaded.
        RestaurantData restaurantData = new RestaurantService(getActivity()).getRestaurantData(orderData.getRestaurantId());
        String msg = "You are placing order with  \n\n" + restaurantData.getRestoName() + ",\n" + restaurantData.getAddress1line() + ",\n"
                + restaurantData.getAddress1() + ", " + restaurantData.getState() + ", " + restaurantData.getZipCode() + ",\n Phone No:(" +
                restaurantData.getPhoneNo() + ")\n\n" + getResources().getString(resId);
        return msg;

    }

    private void startProgress() {
        progressDialog.show();
    }

    private void finishProgress() {
        progressDialog.dismiss();
    }

    /**
     * Runs the step saved in currentDialogAction when a dialog is confirmed. Declining clears the
     * action, and for a pending order placement it also drops the token and the Android Pay flag
     * stored for it.
     */
    @Override
    public void onDialogButtonClicked(boolean isSuccess) {
        if (isSuccess) {
            switch (currentDialogAction) {
                case DIALOG_ACTION_placeOrder: {
                    // Places the order using the token already stored on orderData by
                    // onPaymentTokenCreated or onActivityResult.
                    new ProcessOrderAsynkTask(getActivity(), true).execute((Void[]) null);
                    currentDialogAction = 0;
                    break;
                }
                case DIALOG_ACTION_NavigateToOrderInfo: {
                    currentDialogAction = 0;
                    // Clears any saved order id before leaving for the menu home screen.
                    resetOrder();
                    OrderService orderService = new OrderService(getActivity());
                    orderService.navigate2MenuHomeActivity();
                    break;
                }

                // The message only informed the user; nothing further runs.
                case DIALOG_ACTION_CreditCardNavigate:
                    currentDialogAction = 0;
                    break;

                case DIALOG_ACTION_PayByCreditCard:{
                    currentDialogAction = 0;
                    // Reads the card form again and starts the transaction; saveCreditCard only
                    // showed the confirmation.
                    payByCreditCard();
                    break;
                }
                case DIALOG_ACTION_showRestHrs: {
                    currentDialogAction = 0;
                    CalenderService calenderService = new CalenderService(getActivity());
                    calenderService.navigateToRestaurantHrsActivity(0, 0, 0, false,null);
                    break;

                }
                default:
                    ;
            }
        }else {
            if(currentDialogAction == DIALOG_ACTION_placeOrder) {
                currentDialogAction = 0;
                // Without this, a later placement could reuse the token and Android Pay flag from
                // the declined attempt.
                orderData.setToken(null);
                orderData.setIsAndroidPayPayment(null);
            }else {
                currentDialogAction = 0;
            }
        }
    }

    /**
     * resetOrder runs first, so a saved order id doesn't carry into the next action. callback is
     * set in onAttach and stays null if the host does not implement OnClickOfContinueListener.
     */
    public void continueClick(Action action) {
        resetOrder();
        callback.onClickOfContinue(action);
    }

    @Override
    public void onPaymentTokenCreated(String token, String errorMsg) {
        // An error message means no token. The progress dialog is dismissed and the order buttons
        // are enabled again so the user can retry.
        if (!AndroidAppUtil.isBlank(errorMsg)) {
            currentDialogAction = 0;
            new CommonAlertDialog(this).showDialog(getActivity(), errorMsg, getResources().getString(R.string.lblOk), null);
            finishProgress();
            setButtonEnabled4ProcessOrder(true);

        } else {
            finishProgress();
            // Flows 1, 2 and 4 go straight to their payment tasks, which receive the token
            // directly and do not store it on orderData.
            if(paymentType == 1){
                processPayment4Voucher(token);
            }else if(paymentType == 2){
                processPayment4GiftCard(token);
            }else if(paymentType == 4){
                processPayment4GiftCardRecharge(token);
            }
            else if(paymentType == 3) {
                // Flow 3 without a saved order id creates the order. With an id above 0, the order
                // already exists, so it is paid again through OrderRepaymentTask with payByCard
                // true. A null token does nothing past dismissing the progress dialog.
                if (token != null && orderData.getOrderId() <= 0) {
                    orderData.setToken(token);
                    // Outside test mode the order is placed at once. In test mode a Yes/No dialog
                    // comes first, and declining it clears the token in onDialogButtonClicked.
                    if (!isTestMode) {
                        new ProcessOrderAsynkTask(getActivity(), true).execute((Void[]) null);
                    } else {
                        currentDialogAction = DIALOG_ACTION_placeOrder;
                        new CommonAlertDialog(this).showDialog(getActivity(), getResources().getString(R.string.msgProceedTestOrder), getResources().getString(R.string.lblYesNo_Yes), getResources().getString(R.string.lblYesNo_NO));
                    }
                } else if (token != null && orderData.getOrderId() > 0) {
                    orderData.setToken(token);
                    new OrderRepaymentTask(getActivity(), true, true).execute((Void[]) null);
                }
            }
        }
    }

    /**
     * Runs on the activity, with the token passed to the task rather than stored on orderData.
     */
    private void processPayment4Voucher(String token) {
        new ProcessPayment4VoucherTask(getActivity(),token).execute();
    }

    private void processPayment4GiftCard(String token){
        new ProcessPayment4GiftCardTask(getActivity(),token).execute();
    }

    private void processPayment4GiftCardRecharge(String token) {
        new ProcessPayment4GCRechargeTask(getActivity(), token).execute();
    }

    /**
     * Checks run in this order, and the first match wins: expired slot, no slot, discount not
     * allowed without card, gift-a-meal forcing card, amount above the pay-at-restaurant limit.
     * Only when none of them match does the user get the Yes/No confirmation that places the
     * order.
     */
    private void placeOrder4PayAtRestaurant() {
        OrderService orderService = new OrderService(getActivity());
        currentSelectedTime = orderService.getSelectTimeSloat();
        long currentTime = DateUtil.getCurrentTime(getActivity()).getTime();
        // An expired slot is cleared and reported, but the method doesn't return early; the
        // else-if chain just ends.
        if(currentSelectedTime > 0 && currentSelectedTime < currentTime){
            AndroidAppUtil.showBottomSheetDialog(getActivity(), "Order Time","Selected time slot is expired .Please select another time slot .",
                    getResources().getString(R.string.lblOk), null,R.drawable.ic_clock_dialog);
            OrderService orderService1=new OrderService(getActivity());
            orderService1.setSelectTimeSloat(0);
        }else if(currentSelectedTime <= 0){
            AndroidAppUtil.showBottomSheetDialog(this, getActivity(), "Please select time", "Please select time for place order.", "ok",
                    null, R.drawable.clock);
            return;
        }else if (orderData.getTotalBill()> 0 && (orderData.getLoyaltiAmtApplied()> 0 || orderData.getCreditApplied()> 0 || orderData.getAppliedCouponId()> 0)
                && RestoAppCache.getAppState(getActivity()).getDiscountAllowOnlyCreditCard().equalsIgnoreCase("Y")){
            // With a positive bill, any applied loyalty amount, credit or coupon blocks pay at
            // restaurant when DiscountAllowOnlyCreditCard is Y, ignoring case.
            currentDialogAction = 0;
            AndroidAppUtil.showBottomSheetDialog(this, getActivity(), "Remove Coupon/Loyalty point",getString(R.string.lblDiscountAllowOnlyCreditCard) ,getResources().getString(R.string.lblOk), null,R.drawable.coupon);
            return;
        }
        else if(orderData.getTotalAmount()>0 && orderData.getCreditApplied()<0 || "Y".equals(orderService.getGiftAMeal())){
            // Because && binds tighter than ||, this branch runs whenever the gift-a-meal flag is
            // Y, or when the total is positive and applied credit is negative. Confirming it only
            // clears the action.
            currentDialogAction = DIALOG_ACTION_CreditCardNavigate;
            new CommonAlertDialog(this, true).showDialog(getActivity(),  getResources().getString(R.string.lblGiftAMealForce),getResources().getString(R.string.lblYesNo_Yes), getResources().getString(R.string.lblYesNo_NO));
            return;
        }
        else {
            float payAtRestLimit = RestoAppCache.getAppState(getActivity()).getMaxPayRestaurantAmount();
            // A limit of 0 or less falls back to 50. For example, a configured 0 becomes 50, and a
            // total of 62.5 then exceeds it and gets the card message instead of placing the
            // order.
            payAtRestLimit = payAtRestLimit > 0 ? payAtRestLimit : 50;

            if(orderData.getTotalAmount() > payAtRestLimit){
                currentDialogAction = DIALOG_ACTION_CreditCardNavigate;
                String msgTemplate = getResources().getString(R.string.lblMessageCreditCard);
                // Splices the currency and limit into the template just before its first lowercase
                // p. The template must contain a p, or substring gets index -1 and throws.
                String msg = msgTemplate.substring(0,msgTemplate.indexOf('p'))+currencyType+AppUtil.formatNumber(payAtRestLimit)+" "+msgTemplate.substring(msgTemplate.indexOf('p'),msgTemplate.length());
                AndroidAppUtil.showBottomSheetDialog(this, getActivity(), "Please select time", msg, getResources().getString(R.string.lblYesNo_Yes), getResources().getString(R.string.lblYesNo_NO),R.drawable.clock);
            }else {
                currentDialogAction = DIALOG_ACTION_placeOrder;
                // Confirming runs ProcessOrderAsynkTask via DIALOG_ACTION_placeOrder, with no
                // token on the order.
                new CommonSpanableAlertDialog(this,this, true, true).showDialog(getActivity(), getProceedOrderMsg(), getResources().getString(R.string.lblYesNo_Yes), getResources().getString(R.string.lblYesNo_NO));
            }
        }

    }

    @Override
    public void onTextClickListener(String phoneNumber) {
        try {
            Uri phoneUri = Uri.parse("tel:"+phoneNumber);
            Intent phoneIntent = new Intent(Intent.ACTION_DIAL,phoneUri);
            startActivity(phoneIntent);
        } catch (Exception e) {
        }
    }

    /**
     * CLEAR_TOP and finishing the host keep the payment screens from sitting under the
     * confirmation screen.
     */
    private void navigate2OrderPlacedActivity(int loyaltyAmount,String maxOrderPerTimeSlotLimitMsg,String maxQtyPerDayLimitMsg){
        Intent intent = new Intent(getActivity(), OrderPlacedActivity.class);
        intent.putExtra("loyaltyPointEarned", loyaltyAmount);
        intent.putExtra("orderId", orderData.getOrderId());
        intent.putExtra("maxOrderPerTimeSlotLimitMsg",maxOrderPerTimeSlotLimitMsg);
        intent.putExtra("maxQtyPerDayLimitMsg",maxQtyPerDayLimitMsg);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        getActivity().finish();
    }

    /**
     * Reports a failed card payment for an order that may already exist. It offers a retry by card
     * and, when allowed, a pay-at-restaurant option, and can append a time-slot or quantity limit
     * message with the restaurant phone number as a tappable link.
     */
    public void showPaymentFaliedAlert(String msg, String maxOrderPerTimeSlotLimitMsg, String maxQtyPerDayLimitMsg) {

        // Clears the failed token, so a retry has to produce a new one.
        orderData.setToken(null);
        LayoutInflater factory = getActivity().getLayoutInflater();
        final View alertDialogView = factory.inflate(R.layout.common_alert_dialog, null);
        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();

        alertDialog.setView(alertDialogView);
        String headerTitle = RestoAppCache.getAppState(getActivity()).getSelectedRestoName();
        headerTitle = AndroidAppUtil.isBlank(headerTitle) ? getResources().getString(R.string.app_name) : headerTitle;

        ((TextView) alertDialogView.findViewById(R.id.txtViewHeaderTitle)).setText(headerTitle);
        Button positivebtn = (Button) alertDialogView.findViewById(R.id.btnPositive);
        positivebtn.setText("Retry Payment");
        positivebtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                alertDialog.dismiss();
                // Empties the card number, CVC and expiry so the user types fresh details. The
                // name and email are kept.
                clearPaymentEditTexts();
            }
        });
        String tmpMsg = msg;
        // Pay at restaurant is offered only when the payment config for the order's delivery type
        // is BOT and the credit/OnlyCCForGiftCard restriction does not apply. The message text
        // gets a matching ending.
        boolean isNegativeButtonVisible = orderData.getCreditApplied() > 0 && RestoAppCache.getAppState(getActivity()).getOnlyCCForGiftCard().equals("Y") ? true : false;
        if (!isNegativeButtonVisible && "BOT".equalsIgnoreCase(new OrderService(getActivity()).getPaymentConfigByDelType(orderData.getDeliveryType()))) {
            Button negativebtn = (Button) alertDialogView.findViewById(R.id.btnNegative);
            negativebtn.setText("Pay at Restaurant");
            negativebtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();

                    // Same limit rule as placeOrder4PayAtRestaurant, with a fallback of 50. Here,
                    // though, the limit check runs before the discount check.
                    float payAtRestLimit = RestoAppCache.getAppState(getActivity()).getMaxPayRestaurantAmount();
                    payAtRestLimit = payAtRestLimit > 0 ? payAtRestLimit : 50;

                    if (orderData.getTotalAmount() > payAtRestLimit) {
                        currentDialogAction = DIALOG_ACTION_CreditCardNavigate;
                        String msgTemplate = getResources().getString(R.string.lblMessageCreditCard);
                        String msg = msgTemplate.substring(0, msgTemplate.indexOf('p')) + currencyType + AppUtil.formatNumber(payAtRestLimit) + " " + msgTemplate.substring(msgTemplate.indexOf('p'), msgTemplate.length());
                        new CommonAlertDialog(PaymentFragmentNew.this).showDialog(getActivity(), msg, getResources().getString(R.string.lblYesNo_Yes), getResources().getString(R.string.lblYesNo_NO));
                    } else if (orderData.getTotalBill() > 0 && (orderData.getLoyaltiAmtApplied() > 0 || orderData.getCreditApplied() > 0 || orderData.getAppliedCouponId() > 0)
                            && RestoAppCache.getAppState(getActivity()).getDiscountAllowOnlyCreditCard().equalsIgnoreCase("Y")) {
                        currentDialogAction = 0;
                        new CommonAlertDialog(PaymentFragmentNew.this).showDialog(getActivity(), getResources().getString(R.string.lblDiscountAllowOnlyCreditCard), getResources().getString(R.string.lblOk), null);
                        return;
                    } else {
                        // Pays the existing order again with payByCard false; on success it goes
                        // to the order-placed screen.
                        OrderRepaymentTask task = new OrderRepaymentTask(getActivity(), true, false);
                        task.execute((Void) null);

                    }
                }
            });
            alertDialogView.setBackgroundColor(AppCustomizationUtil.getAppConfigMapValue(getActivity(), "APP_CUST_BACKGROUND_COLOR"));
            tmpMsg += " or Pay At Restaurant.";
        } else {
            alertDialogView.findViewById(R.id.btnNegative).setVisibility(View.GONE);
            tmpMsg += ".";
        }
        TextView dialogContentText = (TextView) alertDialogView.findViewById(R.id.txtViewDialogContent);
        dialogContentText.setTextColor(AppCustomizationUtil.getAppConfigMapValue(getActivity(), "APP_CUST_BODY_TEXT_COLOR"));
        dialogContentText.setText(tmpMsg);

        if (!AndroidAppUtil.isBlank(maxOrderPerTimeSlotLimitMsg) || !AndroidAppUtil.isBlank(maxQtyPerDayLimitMsg)) {
            // When both limit messages are present, the time-slot message is shown and the
            // quantity message is dropped.
            String msgToDisplay = AndroidAppUtil.isBlank(maxOrderPerTimeSlotLimitMsg) ? maxQtyPerDayLimitMsg : maxOrderPerTimeSlotLimitMsg;
            // The restaurant phone is formatted and replaces the <Restaurant_Phone_No>
            // placeholder. Its position in the result marks the clickable span.
            String restPhoneNo = PhoneNumberUtils.formatNumber(new RestaurantService(getActivity()).getRestaurantData(RestoAppCache.getAppState(getActivity()).getSelectedRestoId()).getPhoneNo());
            msgToDisplay = msgToDisplay.replace("<Restaurant_Phone_No>", restPhoneNo);
            int start = msgToDisplay.indexOf(restPhoneNo);
            int end = start + restPhoneNo.length();

            SpannableString finalMessagewithPhoneNo = new SpannableString(msgToDisplay);
            // The whole limit message is red, and only the phone number range is clickable.
            finalMessagewithPhoneNo.setSpan(new ForegroundColorSpan(Color.RED), 0, finalMessagewithPhoneNo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            finalMessagewithPhoneNo.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    new RestaurantService(getActivity()).makeCallToRestaurant(getActivity());
                }
            }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Without LinkMovementMethod, taps on the ClickableSpan would not be delivered.
            dialogContentText.setMovementMethod(LinkMovementMethod.getInstance());
            dialogContentText.setText(TextUtils.concat(tmpMsg, "\n", finalMessagewithPhoneNo));
        }
        // Dismissing by cancel drops the saved order id and resets the stored order info.
        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                orderData.setOrderId(0);
                OrderService orderService = new OrderService(getActivity());
                orderService.resetOrderInfo(orderData, false);
            }

        });

        alertDialog.show();
    }

    /**
     * Pays again for an order that already has an id. payByCard chooses between charging the new
     * token and settling at the restaurant. Failure with no error message on the card path reopens
     * the payment-failed alert; any other failure shows a generic error.
     */
    public class OrderRepaymentTask extends RestoCommonTask {

        boolean result;
        boolean payByCard;
        String errorMsg = null;

        public OrderRepaymentTask(Activity activity, boolean showProgress,boolean payByCard) {
            super(activity, showProgress, false);
            this.payByCard=payByCard;
        }

        protected void onPreExecute() {
            super.onPreExecute();
            // Disabled for the whole request, so repeated taps can't start a second repayment.
            setButtonEnabled4ProcessOrder(false);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                OrderService orderService = new OrderService(appContext);
                // An ApplicationException turns into a failed result carrying its message.
                result = orderService.processRepayment(orderData, payByCard);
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
            if (result == true) {
                navigate2OrderPlacedActivity(orderData.getLoyaltyPointEarned(),null,null);
            } else {
                // A blank error on the card path means processing completed but payment was
                // refused, so the user is offered a retry.
                if (AndroidAppUtil.isBlank(errorMsg) && payByCard) {
                    if (payByCard)
                        showPaymentFaliedAlert(orderData.getPaymentComment() + ".\nYou can Retry Payment by Credit Card", null, null);
                } else {
                    currentDialogAction = 0;
                    new CommonAlertDialog(PaymentFragmentNew.this).showDialog(getActivity(), "Error occured while placing order.Please contact to restaurant", getResources().getString(R.string.lblOk), null);
                }
            }
        }
    }

    /**
     * Setting the text fires the expiry and card-number watchers. Focus moves to the card number
     * so typing can start there.
     */
    private void clearPaymentEditTexts() {

        EditText editTxtCardNum = ((EditText) rootView.findViewById(R.id.editTxtCardNumber));
        editTxtCardNum.setText("");
        ((EditText) rootView.findViewById(R.id.editTxtCVC)).setText("");
        ((EditText) rootView.findViewById(R.id.editTxtExpiryDate)).setText("");
        editTxtCardNum.requestFocus();
    }

    /**
     * A value containing % is a percentage of the total bill; any other value is a flat charge.
     * Example: 3.5% splits to 3.5, giving a rate of 0.035, so a bill of 20 gets 0.7. A plain 1.5
     * adds 1.5. A blank setting leaves the current charge unchanged.
     */
    public void setCardConvCharge() {
        String cardConvFesString = RestoAppCache.getAppState(getActivity()).getCardConvFees();
        if (!AppUtil.isBlank(cardConvFesString)) {
            if (cardConvFesString.contains("%")) {
                String[] arr = cardConvFesString.split("%");
                float convamt = AppUtil.parseFloat(AppUtil.getValAtIndex(arr, 0));
                float convRate = convamt / 100;
                float totalAmount = orderData.getTotalBill();
                float convChange = totalAmount * convRate;
                orderData.setCardConvCharges(convChange);
            } else {
                float convChange = AppUtil.parseFloat(cardConvFesString);
                orderData.setCardConvCharges(convChange);
            }
        }
    }

    /**
     * Validates the card form, then branches by flow. Flows 1, 2 and 4 start a charge right away,
     * fetching the processor config first if needed. Flow 3 shows a confirmation whose Yes runs
     * payByCreditCard, which reads the form again.
     */
    public void saveCreditCard() {

        String fullName = ((EditText) rootView.findViewById(R.id.editTxtName)).getText().toString();
        // Hyphens are stripped so the card formatting doesn't reach validation.
        String accountNo = ((EditText) rootView.findViewById(R.id.editTxtCardNumber)).getText().toString().replaceAll("-", "");
        String receiptEmailId = ((EditText) rootView.findViewById(R.id.editTxtEmailId)).getText().toString();
        String cvc = ((EditText) rootView.findViewById(R.id.editTxtCVC)).getText().toString();
        String expyMonthyr = ((EditText) rootView.findViewById(R.id.editTxtExpiryDate)).getText().toString();
        // An expiry of 12/25 parses to month 12 and year 25. A missing part is read through
        // getValueAtIndex before parsing.
        String expiryDates[] = expyMonthyr.split("/");
        int expiryMonth = AppUtil.parseInt(AndroidAppUtil.getValueAtIndex(expiryDates, 0));
        int expiryYear = AppUtil.parseInt(AndroidAppUtil.getValueAtIndex(expiryDates, 1));


        // A blank name is allowed. A non-blank one needs at least two space-separated parts.
        if (!AndroidAppUtil.isBlank(fullName) && fullName.split(" ").length < 2) {
            currentDialogAction = 0;
            new CommonAlertDialog(this).showDialog(getActivity(), "Please enter card holder first name and last name.", getResources().getString(R.string.lblOk), null);
            return;
        }
        // The receipt email is optional and is checked only when filled in.
        if (!AppUtil.isBlank(receiptEmailId) && !AndroidAppUtil.isvalidEmailAddress(receiptEmailId)) {
            currentDialogAction = 0;
            new CommonAlertDialog(this).showDialog(getActivity(), "Please enter valid email address.", getResources().getString(R.string.lblOk), null);
            return;
        }

        Card card = new Card(accountNo, expiryMonth, expiryYear, cvc);
        String errMsg = "";
        // Number, then expiry, then CVC; only the first failure is reported.
        if (!card.validateNumber()) {
            errMsg = "The card number that you entered is invalid";
        } else if (!card.validateExpiryDate()) {
            errMsg = "The expiration date that you entered is invalid";
        } else if (!card.validateCVC()) {
            errMsg = "The CVV code that you entered is invalid";
        }
        if (!AndroidAppUtil.isBlank(errMsg)) {
            currentDialogAction = 0;
            new CommonAlertDialog(this).showDialog(getActivity(), errMsg, getResources().getString(R.string.lblOk), null);
            return;
        }
        // These flows are marked as ad hoc payments and carry the receipt email. The progress
        // dialog stays up until the token callback or an error.
        if (paymentType == 1 || paymentType == 2 || paymentType == 4) {
            try {
                orderData.setAdhocPayment(true);
                orderData.setReceiptEmail(receiptEmailId);
                startProgress();
                // A blank processor or publishable key in the app config means it must be synced
                // first. SyncAdhocPaymentConfig then calls initTransaction once the sync succeeds.
                if (AndroidAppUtil.isBlank(RestoAppCache.getAppConfig(getActivity()).getAdhocPaymentProcessor())
                        || AndroidAppUtil.isBlank(RestoAppCache.getAppConfig(getActivity()).getAdhocPaymentPublishableKey())) {
                    SyncAdhocPaymentConfig task = new SyncAdhocPaymentConfig(getActivity(), accountNo, expiryMonth, expiryYear, cvc);
                    task.execute();
                } else {
                    initTransaction(accountNo, expiryMonth, expiryYear, cvc);
                }
            } catch (PaymentException e) {
                new CommonAlertDialog(this).showDialog(getActivity(), e.getMessage(), getResources().getString(R.string.lblOk), null);
                e.printStackTrace();
                finishProgress();
            }
        } else if(paymentType==3) {
            currentDialogAction = DIALOG_ACTION_PayByCreditCard;
            new CommonSpanableAlertDialog(this, this, true, true).showDialog(getActivity(), getProceedOrderMsg(), getResources().getString(R.string.lblYesNo_Yes), getResources().getString(R.string.lblYesNo_NO));
        }
    }

    /**
     * Uses a RestaurantData holding only the ad hoc processor name and an empty cardholder name.
     * The token result arrives in onPaymentTokenCreated.
     */
    private void initTransaction(String accountNo, int expiryMonth, int expiryYear, String cvc) throws PaymentException {
        RestaurantData restaurantData = new RestaurantData();
        restaurantData.setPaymentProcessor(RestoAppCache.getAppConfig(getActivity()).getAdhocPaymentProcessor());
        PaymentProcessorUtil.initiateTransaction(restaurantData, orderData, getActivity(), this, "", accountNo, expiryMonth, expiryYear, cvc, null, null);
    }

    /**
     * Stores the receipt email and name parts on the order, then starts the transaction with the
     * selected restaurant's data. The buttons stay disabled until the token callback. If
     * initiation throws, the progress dialog is dismissed and the buttons are enabled again.
     */
    public void payByCard(String customerFName, String customerLName, String receiptEmailId, String fullName, String accountNo, int expiryMonth, int expiryYear, String cvc) {

        orderData.setReceiptEmail(receiptEmailId);
        orderData.setCustomerFName(customerFName);
        orderData.setCustomerLName(customerLName);

        try {
            startProgress();
            setButtonEnabled4ProcessOrder(false);
            RestaurantService restaurantService = new RestaurantService(getActivity());
            PaymentProcessorUtil.initiateTransaction(restaurantService.getRestaurantData(RestoAppCache.getAppState(getActivity()).getSelectedRestoId()),
                    orderData, getActivity(), this, fullName, accountNo, expiryMonth, expiryYear, cvc, "", "");
        } catch (PaymentException e) {
            currentDialogAction = 0;
            new CommonAlertDialog(this).showDialog(getActivity(), e.getMessage(), getResources().getString(R.string.lblOk), null);
            e.printStackTrace();
            finishProgress();
            setButtonEnabled4ProcessOrder(true);
        }
    }

    /**
     * Splits the cardholder name on spaces. First Last gives first name First and last name Last.
     * First Middle Last gives First and " Middle Last", with a leading space, because every
     * remaining part is prefixed with one. A blank name passes empty parts.
     */
    public void payByCreditCard() {
        String fullName = ((EditText) rootView.findViewById(R.id.editTxtName)).getText().toString();
        String accountNo = ((EditText) rootView.findViewById(R.id.editTxtCardNumber)).getText().toString().replaceAll("-", "");
        String receiptEmailId = ((EditText) rootView.findViewById(R.id.editTxtEmailId)).getText().toString();
        String cvc = ((EditText) rootView.findViewById(R.id.editTxtCVC)).getText().toString();
        String expyMonthyr = ((EditText) rootView.findViewById(R.id.editTxtExpiryDate)).getText().toString();
        String expiryDates[] = expyMonthyr.split("/");
        int expiryMonth = AppUtil.parseInt(AndroidAppUtil.getValueAtIndex(expiryDates, 0));
        int expiryYear = AppUtil.parseInt(AndroidAppUtil.getValueAtIndex(expiryDates, 1));

        String customerFName = "";
        String customerLName = "";

        if (!AndroidAppUtil.isBlank(fullName)) {
            String names[] = fullName.split(" ");
            if (names.length < 2) {
                Toast.makeText(getActivity(), "Please enter card holder first name and last name.", Toast.LENGTH_LONG).show();
                return;
            }
            customerFName = names[0];
            if (names.length > 2) {
                for (int i = 1; i < names.length; i++) {
                    customerLName += (" " + names[i]);
                }
            } else {
                customerLName = names[1];
            }
        }
        payByCard(customerFName, customerLName, receiptEmailId, fullName, accountNo, expiryMonth, expiryYear, cvc);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        // A result under 556 carries a gift card code and reopens the apply-credit dialog with it.
        if ((requestCode == 556) && (Activity.RESULT_OK == resultCode)) {
            String gcCode = data.getStringExtra("gcCode");
            showApplyCreditDialog(gcCode);
        } else if (requestCode == 1013) { // result from scan card ...
            // Scanned values are written into the form, which fires the watchers. The expiry
            // becomes a two-digit month and the year modulo 100, so month 3 shows as 03/ followed
            // by the last two digits of the year; an invalid expiry clears the field.
            if (data != null && data.hasExtra(CardIOActivity.EXTRA_SCAN_RESULT)) {
                CreditCard scanResult = data.getParcelableExtra(CardIOActivity.EXTRA_SCAN_RESULT);
                if (!AndroidAppUtil.isBlank(scanResult.cardholderName))
                    ((EditText) rootView.findViewById(R.id.editTxtName)).setText(scanResult.cardholderName);
                ((EditText) rootView.findViewById(R.id.editTxtCardNumber)).setText(scanResult.getFormattedCardNumber());
                ((EditText) rootView.findViewById(R.id.editTxtCVC)).setText(!AndroidAppUtil.isBlank(scanResult.cvv) ? scanResult.cvv : "");
                ((EditText) rootView.findViewById(R.id.editTxtExpiryDate)).setText(scanResult.isExpiryValid() ? String.format("%02d/%s", scanResult.expiryMonth, scanResult.expiryYear % 100) : "");
            } else {
                Toast.makeText(getActivity(), "Scanning cancelled", Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == 1014 && Activity.RESULT_OK == resultCode) {
            // A token of -1 means Android Pay ran in its test environment and nothing is placed.
            // Any other non-blank token is stored with the Android Pay flag and confirmed through
            // DIALOG_ACTION_placeOrder.
            String token = data.getStringExtra("token");
            if ("-1".equals(token)) {
                currentDialogAction = 0;
                new CommonAlertDialog(PaymentFragmentNew.this).showDialog(getActivity(), "Android Pay running in test environment.Order could not be processed.", "OK", null);
            } else if (!AndroidAppUtil.isBlank(token)) {

                orderData.setToken(token);
                orderData.setIsAndroidPayPayment("Y");
                currentDialogAction = DIALOG_ACTION_placeOrder;
                new CommonSpanableAlertDialog(this,this, true, true).showDialog(getActivity(), getProceedOrderMsg(), getResources().getString(R.string.lblYesNo_Yes), getResources().getString(R.string.lblYesNo_NO));
            } else {
                Toast.makeText(getActivity(), "Error Occured.Please try again.", Toast.LENGTH_LONG).show();
            }
        }

    }

    @Override
    public void onAttach(Context context) {
        // The host activity must implement both callback interfaces. If the first cast fails, the
        // exception is printed and both fields stay null; the second cast is skipped.
        super.onAttach(context);
        try {
            callback = (OnClickOfContinueListener) context;
            callback4Payment = (onPaymentDone) context;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Clears a saved order id and resets the stored order info, so the next card token is treated
     * as a new order in onPaymentTokenCreated.
     */
    private void resetOrder() {
        if (orderData.getOrderId() > 0) {
            orderData.setOrderId(0);
            OrderService orderService = new OrderService(getActivity());
            orderService.resetOrderInfo(orderData, false);
        }
    }

    /**
     * A null creditUsedInfo is ignored. Otherwise the selection and the remaining credit are
     * saved, and the host, which must be a FinalizeOrderActivity or the cast throws, reloads its
     * summary.
     */
    public void onApplyCredit(String creditUsedInfo,float availableCredit){
        if(creditUsedInfo!=null) {
            OrderService orderService = new OrderService(getActivity());
            orderService.saveSelectedCredits(creditUsedInfo);
            orderService.saveAvailableCredits(availableCredit);
            this.availableCredit = availableCredit;
            this.useCredit = true;
            FinalizeOrderActivity finalizeOrderActivity = (FinalizeOrderActivity)getActivity();
            finalizeOrderActivity.loadSummary();
        }
    }

    /**
     * Shown when a guest taps gift card. The entered code comes back through onGetGiftCardCode.
     */
    public void showGiftCardDialog() {
        GiftCardCodeDialogFragment mydialog = new GiftCardCodeDialogFragment();
        mydialog.setCancelable(false);
        FragmentManager ft = getActivity().getSupportFragmentManager();
        mydialog.show(ft, "Use Gift Card");
    }

    /**
     * Opens the same apply-credit dialog as showApplyCreditDialog, adding whether the gift card
     * should be attached for a card payment.
     */
    public void onGetGiftCardCode(String gcCode,boolean payByCreditCard){
        ApplyCreditOrGCDialogFragment mydialog = new ApplyCreditOrGCDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("gcCode",gcCode);
        bundle.putBoolean("creditUsed",orderData.getCreditApplied() > 0 );
        bundle.putBoolean("attachGiftCard",payByCreditCard);
        mydialog.setArguments(bundle);
        mydialog.setCancelable(false);
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        mydialog.show(fragmentManager,"Use Credit");
    }

    private void setButtonEnabled4ProcessOrder(boolean buttonStatus) {
        // Both buttons are disabled together while an order task runs, so neither path can start a
        // second request.
        rootView.findViewById(R.id.btnPayNow).setEnabled(buttonStatus);
        rootView.findViewById(R.id.btnPayAtRestaurant).setEnabled(buttonStatus);
    }
    /**
     * The fee is set after the form is built, which covers the case where the card radio was
     * checked before the form existed.
     */
    public void renderCreditCardOption() {
        renderPaymentInfo();
        setCardConvCharge();
    }

    /**
     * Implemented by the host activity. The payment tasks for flows 1, 2 and 4 report a finished
     * payment through it with a result bundle.
     */
    public interface onPaymentDone{
        public void onPaymentDone(Bundle bundle);
    }


    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // This callback runs only because onCreateView calls setHasOptionsMenu(true).
        if (menu.findItem(R.id.action_filter) != null)
            menu.findItem(R.id.action_filter).setVisible(false);
    }

    /**
     * Keeps the expiry field in MM/YY form while typing. Missing digits show as M and Y
     * placeholders, and the cursor is placed after the typed digits, skipping the slash. When the
     * field holds only placeholders, it is cleared.
     */
    class InputValidator implements TextWatcher {

        private String current = "";
        private String mmyyyy = "MMYY";
        private Calendar cal = DateUtil.getCalanderObject(getActivity(),new Date());

        public InputValidator() {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void afterTextChanged(Editable s) {
            String currentTextValue = s.toString();
            // Deleting the last digit produces MM/YY; clearing it here lets the empty check below
            // stop the chain of callbacks.
            if (currentTextValue.equals("MM/YY")) {
                editTxtExpDate.setText("");
                return;
            }
            if (currentTextValue.equals(""))
                return;

            // The formatted text is stored in current before setText, so the callback that setText
            // triggers sees equal text and does nothing.
            if (!s.toString().equals(current)) {
                String clean = s.toString().replaceAll("[^\\d.]", "");
                String cleanC = current.replaceAll("[^\\d.]", "");

                int cl = clean.length();
                int sel = cl;
                // Adds one cursor step per completed pair of digits, up to two. Example: two
                // digits give a cursor of 3, just past the slash.
                for (int i = 2; i <= cl && i < 6; i += 2) {
                    sel++;
                }

                // When the digits are unchanged, for example after deleting the slash, the cursor
                // moves back one.
                if (clean.equals(cleanC)) sel--;

                if (clean.length() < 5) {
                    // Pads with the tail of MMYY. Example: 1 becomes 1MYY, shown as 1M/YY; 122
                    // becomes 122Y, shown as 12/2Y.
                    clean = clean + mmyyyy.substring(clean.length());
                } else {
                    //This part makes sure that when we finish entering numbers
                    //the date is correct, fixing it otherwise
                    if (Pattern.compile("[$&+,:;=?@#|'<>.^*()%!-]").matcher(s).find()) {
                        // When the text contains any of the listed punctuation, the digits are
                        // replaced by the current month and the two-digit year. A month below 10
                        // gives three digits, which the length check below pads with a leading
                        // zero.
                        Calendar today = DateUtil.getCalanderObject(getActivity(),new Date());
                        clean = String.valueOf(today.get(Calendar.MONTH) + 1) + String.valueOf(today.get(Calendar.YEAR)).substring(2, 4);
                    }
                    String use = clean;
                    if (clean.length() <= 3) {
                        use = "0" + clean;
                    }
                    // Five or more digits keep only the first four. A month above 12 is capped, so
                    // 13255 becomes 12/25.
                    int mon = Integer.parseInt(use.substring(0, 2));
                    int year = Integer.parseInt(use.substring(2, 4));
                    if (mon > 12) mon = 12;
                    cal.set(Calendar.MONTH, mon - 1);
                    if ((year + 2000) < 1900) {
                        year = 1900;
                    } else if ((year + 2000) > 2100) {
                        year = 2100;
                    }
                    clean = String.format("%02d%02d", mon, year);
                }

                // Inserts the slash after the month digits or placeholders.
                clean = String.format("%s/%s", clean.substring(0, 2),
                        clean.substring(2, 4));

                current = clean;
                editTxtExpDate.setText(current);

                try {
                    // Cursor placement can fail on an unexpected length, and such failures are
                    // ignored.
                    if (!Character.isSpaceChar(editTxtExpDate.getText().charAt(0))) {
                        editTxtExpDate.setSelection(sel >= current.length() ? current.length() : sel);
                    }
                }catch (Exception e){

                }
                String dateArr[] = current.split("/");
                // Once both the month and year parse above 0, focus moves on to the CVC field.
                if(AppUtil.getIntValAtIndex(dateArr,0)>0 && AppUtil.getIntValAtIndex(dateArr,1)>0)
                    rootView.findViewById(R.id.editTxtCVC).requestFocus();
            }
        }
    }
    /**
     * The fixed-amount flows always allow cards. Flow 3 allows them only with the payment gateway
     * feature and a config of BOT or ATO.
     */
    private boolean isCreditCardPmtOptionEnabled(){
        if(paymentType == 1 || paymentType == 2 || paymentType == 4){
            return true;
        }
        else if(!FeatureUtil.isPaymentGatewayFeatureEnabled(getActivity()) ||
           (!"BOT".equalsIgnoreCase(paymentConfig) && !"ATO".equalsIgnoreCase(paymentConfig))){
            return false;
        }

        return true;
    }

    /**
     * Only flow 3 can pay at the restaurant, and it needs the gateway feature and a config of BOT
     * or COD.
     */
    private boolean isPayAtRestPmtOptionEnabled(){
        if(paymentType != 3){
            return false;
        }
        else if(!FeatureUtil.isPaymentGatewayFeatureEnabled(getActivity()) ||
                (!"BOT".equalsIgnoreCase(paymentConfig) && !"COD".equalsIgnoreCase(paymentConfig))){
            return false;
        }
        return true;
    }
    /**
     * Gift card credit is offered only in flow 3, behind its feature flag.
     */
    private boolean isGiftCardPmtOptionEnabled(){
        if(paymentType != 3){
            return false;
        }
        return FeatureUtil.isGiftCardFeatureEnabled(getActivity());
    }
    /**
     * The fixed-amount flows check readiness unconditionally. Flow 3 needs the app state's Android
     * Pay feature set to Y.
     */
    private boolean isAndroidPayPmtEnabled(){
        if(paymentType == 1 || paymentType == 2 || paymentType == 4){
            return true;
        }
        return "Y".equals(RestoAppCache.getAppState(getActivity()).getAndroidPayFeature());
    }



    TextWatcher textWatcherCreditCard = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }


        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Reformats the card number on every change and moves the cursor to the end.
            stringBuilder = AndroidAppUtil.getCardNumberFormat(s.toString());
            EditText editText = (EditText)rootView.findViewById(R.id.editTxtCardNumber);
            // The watcher removes itself around setText; otherwise setText would call it again
            // without end.
            editText.removeTextChangedListener(this);
            editText.setText(stringBuilder.toString());
            editText.setSelection(((EditText)rootView.findViewById(R.id.editTxtCardNumber)).getText().length());
            editText.addTextChangedListener(this);

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    /**
     * Fetches the ad hoc processor config on a background thread. It keeps the card fields until
     * onPostExecute, then starts the transaction or reports the sync error.
     */
    private class SyncAdhocPaymentConfig extends RestoCommonTask {

        String errorMsg = null;
        boolean result = false;
        String cardNo, cvv;
        int expMonth, expYear;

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
                errorMsg = e.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // On success the transaction starts and the progress dialog stays up until the token
            // callback. Every failure dismisses it.
            if (result) {
                try {
                    initTransaction(cardNo, expMonth, expYear, cvv);
                } catch (PaymentException e) {
                    currentDialogAction = 0;
                    new CommonAlertDialog(PaymentFragmentNew.this).showDialog(getActivity(), e.getMessage(), getResources().getString(R.string.lblOk), null);
                    e.printStackTrace();
                    finishProgress();
                }
            } else {
                finishProgress();
                String message = !AndroidAppUtil.isBlank(errorMsg) ? errorMsg : "Error occured while processing paymentType.Please try again";
                currentDialogAction = 0;
                new CommonAlertDialog(PaymentFragmentNew.this).showDialog(getActivity(), message, getString(R.string.lblOk), null);

            }
        }
    }
    /**
     * Sends orderData to the server to create the order. The result, a validation message and the
     * two limit messages come back as one array.
     */
    public class ProcessOrderAsynkTask extends RestoCommonTask {

        String result;
        String errorMsg = null;
        boolean isInternetAvailable = false;
        String dateValidationErr = null;
        String validationMsg = null;
        private String maxOrderPerTimeSlotLimitMsg = null;
        private String maxQtyPerDayLimitMsg = null;

        public ProcessOrderAsynkTask(Activity activity, boolean showProgress) {
            super(activity, showProgress, false);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Checked on the main thread before the background step. Without a connection nothing
            // is sent, result stays null, and the internet message is shown.
            isInternetAvailable = AndroidAppUtil.isInternetAvailable(appContext);

            setButtonEnabled4ProcessOrder(false);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                if (isInternetAvailable && AndroidAppUtil.isBlank(dateValidationErr)) {
                    OrderService orderService = new OrderService(appContext);
                    // Index 0 is Y for success, 1 a validation message, 2 the time-slot limit
                    // message and 3 the quantity limit message.
                    String[] arr = orderService.processOrdersWithServer(orderData, false);
                    result = arr[0];
                    validationMsg = arr[1];
                    maxOrderPerTimeSlotLimitMsg = arr[2];
                    maxQtyPerDayLimitMsg = arr[3];
                }
            } catch (ApplicationException e) {
                result = "N";
                errorMsg = e.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // A date validation error sends the user back to the menu through
            // DIALOG_ACTION_NavigateToOrderInfo once they acknowledge it.
            if (!AndroidAppUtil.isBlank(dateValidationErr)) {
                currentDialogAction = DIALOG_ACTION_NavigateToOrderInfo;
                new CommonAlertDialog(PaymentFragmentNew.this).showDialog(getActivity(), dateValidationErr, getResources().getString(R.string.lblOk), null);
                return;
            } else if (!AndroidAppUtil.isBlank(validationMsg)) {
                setButtonEnabled4ProcessOrder(true);
                currentDialogAction = 0;
                new CommonAlertDialog(PaymentFragmentNew.this).showDialog(getActivity(), validationMsg, getResources().getString(R.string.lblOk), null);
            } else if ("Y".equals(result)) {
                // The order was saved, but payment status E with the gateway feature on means the
                // card failed, so the failure alert offers a retry or pay at restaurant.
                if (FeatureUtil.isPaymentGatewayFeatureEnabled(getActivity()) && "E".equalsIgnoreCase(orderData.getPaymentStatus())) {
                    showPaymentFaliedAlert(orderData.getPaymentComment() + ".\nYou can Retry Payment by Credit Card", maxOrderPerTimeSlotLimitMsg, maxQtyPerDayLimitMsg);
                    setButtonEnabled4ProcessOrder(true);
                } else {
                    navigate2OrderPlacedActivity(orderData.getLoyaltyPointEarned(), maxOrderPerTimeSlotLimitMsg, maxQtyPerDayLimitMsg);
                }
            } else {
                // Any result other than Y, including an exception mapped to N, re-enables the
                // buttons and shows an error.
                setButtonEnabled4ProcessOrder(true);
                currentDialogAction = 0;
                String errMsg = !isInternetAvailable ? getResources().getString(R.string.internetNotAvailable) : "Error occured while placing order.Please contact to restaurant";
                new CommonAlertDialog(PaymentFragmentNew.this).showDialog(getActivity(), errMsg, getResources().getString(R.string.lblOk), null);
            }
        }
    }


    /**
     * Buys a voucher with the token, sending the fragment arguments along. A D payment status
     * counts as success; the buyer details from the arguments are added and the bundle goes to the
     * host.
     */
    public class ProcessPayment4VoucherTask extends RestoCommonTask {

        Bundle response;
        String errorMsg = null;
        String token;

        public ProcessPayment4VoucherTask(Activity activity , String token) {
            super(activity, true);
            this.token = token;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                VoucherService voucherService = new VoucherService(appContext);
                response = voucherService.processPayment4BuyVoucher(orderData,token,getArguments());

            } catch (ApplicationException e) {
                errorMsg = e.getMessage();
                response = null;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            finishProgress();
            if(response!=null){
                if("D".equals(response.get("paymentStatus"))) {
                    response.putString("buyerEmail",getArguments().getString("buyerEmail"));
                    response.putString("buyerName",getArguments().getString("buyerName"));
                    response.putString("buyerMobile",getArguments().getString("buyerMobile"));
                    // buyGiftCardAmount holds the same totalAmt argument as buyVoucherAmount, so
                    // this is the voucher amount.
                    response.putFloat("totalAmt",buyGiftCardAmount);
                    callback4Payment.onPaymentDone(response);
                }else {
                    currentDialogAction = 0;
                    new CommonAlertDialog(PaymentFragmentNew.this).showDialog(getActivity(), "Error occured while buying voucher.Please try again", getString(R.string.lblOk), null);
                }
            }else {
                // Shows the exception message from the background step.
                Toast.makeText(actContext,errorMsg,Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Buys a gift card with the token. On a D status, it adds the recipient and amount fields from
     * the arguments, marks the payment done with zero available credit and passes the bundle to
     * the host.
     */
    public class ProcessPayment4GiftCardTask extends RestoCommonTask {

        Bundle response;
        String errorMsg = null;
        String token;

        public ProcessPayment4GiftCardTask(Activity activity , String token) {
            super(activity, true);
            this.token = token;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                GiftCardService giftCardService = new GiftCardService(appContext);
                response = giftCardService.processPayment4BuyGiftCard(orderData,token,getArguments());

            } catch (ApplicationException e) {
                errorMsg = e.getMessage();
                response = null;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            finishProgress();
            if(response!=null){
                if("D".equals(response.get("paymentStatus"))){
                    response.putString("buyerEmail",getArguments().getString("buyerEmail"));
                    response.putString("toEmailIds",getArguments().getString("toEmailIds"));
                    response.putFloat("gcAmount",getArguments().getFloat("gcAmount"));
                    response.putBoolean("ispaymentdone",true);
                    response.putFloat("availableCredit",0);
                    response.putString("buygcresponse",null);
                    callback4Payment.onPaymentDone(response);
                }else {
                    currentDialogAction = 0;
                    new CommonAlertDialog(PaymentFragmentNew.this).showDialog(getActivity(), "Error occured while buying gift card.Please try again", getString(R.string.lblOk), null);
                }
            }else {
                Toast.makeText(actContext,errorMsg,Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Loads the gift card code from the arguments with the chosen deal or the recharge amount. It
     * reports the new balance to the host or shows an error.
     */
    private class ProcessPayment4GCRechargeTask extends RestoCommonTask {
        String errorMsg = null;
        boolean result = false;
        float creditAvailable;
        String token,rechargemsg;

        public ProcessPayment4GCRechargeTask(Activity activity, String token) {
            super(activity, true,false);
            this.token = token;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                GiftCardService giftCardService = new GiftCardService(appContext);
                String res = giftCardService.processPayment4GiftcardRecharge(orderData,token,gcCode,rechargeAmount,selectedDeal);
                // The response is split on ~ into a flag and a balance. Example: Y~125.5 gives
                // success and a credit of 125.5.
                String[] arr = res.split("~");
                result = "Y".equals(AppUtil.getValAtIndex(arr, 0));
                creditAvailable = AppUtil.getFloatValAtIndex(arr,1);
                // The message uses the deal's sale amount when a deal was chosen, otherwise
                // rechargeAmount, followed by the new balance.
                rechargemsg = "Gift card loaded successfully with "+RestoAppCache.getAppState(getActivity()).getCurrency()
                                                                     +AppUtil.formatNumber(selectedDeal!=null ?
                                                                     selectedDeal.getSaleAmount():rechargeAmount)
                                                                     +". Your total balance is "+RestoAppCache.getAppState(getActivity())
                                                                     .getCurrency()+AppUtil.formatNumber(creditAvailable);
            }catch (ApplicationException e) {
                errorMsg = e.getMessage();
            }
            return null;
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (this.result) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("ispaymentdone",true);
                bundle.putFloat("availablecredit",creditAvailable);
                bundle.putString("rechargemsg",rechargemsg);
                bundle.putString("buygcresponse",null);
                callback4Payment.onPaymentDone(bundle);
            } else {
                // Shows the service's error message, or a default message when there is none.
                currentDialogAction = 0;
                new CommonAlertDialog(PaymentFragmentNew.this).showDialog(getActivity(), (errorMsg != null) ? errorMsg : "Gift card could not be loaded. Please try again.", getString(R.string.lblOk), null);
            }
        }
    }
}
