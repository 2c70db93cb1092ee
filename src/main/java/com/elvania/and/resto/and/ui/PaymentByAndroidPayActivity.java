/*
 * Runs an Android Pay checkout for a restaurant order, voucher or gift card and hands a Stripe
 * token back to the calling activity. onCreate reads the payment type and amounts from the intent,
 * loads the in-progress order, picks the test or production wallet environment and builds a
 * GoogleApiClient. showAndroidPay then shows an order summary or a single amount and adds a
 * buy-button wallet fragment. The masked wallet that button returns swaps in a details fragment
 * and a confirm button, which requests the full wallet whose token becomes the result. The back,
 * up and error dialogs share currentDialogAction so onDialogButtonClicked knows which dialog
 * answered.
 */
package com.elvania.and.resto.and.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.common.util.AppCustomizationUtil;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.service.OrderService;
import com.elvania.and.resto.vo.DelAddressData;
import com.elvania.and.resto.vo.OrderData;
import com.elvania.common.util.AppUtil;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wallet.Cart;
import com.google.android.gms.wallet.FullWallet;
import com.google.android.gms.wallet.FullWalletRequest;
import com.google.android.gms.wallet.MaskedWallet;
import com.google.android.gms.wallet.MaskedWalletRequest;
import com.google.android.gms.wallet.PaymentMethodTokenizationParameters;
import com.google.android.gms.wallet.Wallet;
import com.google.android.gms.wallet.WalletConstants;
import com.google.android.gms.wallet.fragment.SupportWalletFragment;
import com.google.android.gms.wallet.fragment.WalletFragmentInitParams;
import com.google.android.gms.wallet.fragment.WalletFragmentMode;
import com.google.android.gms.wallet.fragment.WalletFragmentOptions;
import com.google.android.gms.wallet.fragment.WalletFragmentStyle;
import com.google.gson.Gson;
import com.imenu4u.us.sd.vatanpurevegind.R;
import com.stripe.android.model.Token;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Of the listener callbacks implemented here, only onDialogButtonClicked has a body; the
 * connection callbacks are empty, so connection state is never tracked or acted on.
 */
public class PaymentByAndroidPayActivity extends AppCompatActivity implements RestoCustomListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener{
	/**
	 * Used for the masked wallet request only; the full wallet cart in onClickOfConfirmOrder
	 * writes "USD" itself, so both must change together.
	 */
	private static final String CURRENCY_CODE = "USD";

	/**
	 * These codes let onActivityResult tell the buy-button result, the full wallet result and a
	 * change made in the details fragment apart; they must stay distinct from each other and from
	 * 1, which onActivityResult sends to handleError.
	 */
	private static final int LOAD_MASKED_WALLET_REQUEST_CODE = 1001;
    private static final int LOAD_FULL_WALLET_REQUEST_CODE = 1002;
    private static final int REQUEST_CODE_CHANGE_MASKED_WALLET = 1003;
	private GoogleApiClient googleApiClient;

	/**
	 * Filled from the intent extras in initialize; only the one matching paymentType is shown.
	 */
	float buyGiftCardAmount, buyVoucherAmount, GiftCardRechargeAmount;
	/**
	 * Any value other than 1 to 4 shows no summary at all and takes the order path for the
	 * publishable key.
	 */
	int paymentType;
	/**
	 * Set only in showPaymentSummary and used as the prefix of every amount shown there and on the
	 * confirm button.
	 */
	String currencyType;
    private OrderData orderData;
	private SupportWalletFragment walletFragment;
	/**
	 * Stays null until the masked wallet result arrives; onClickOfConfirmOrder refuses to continue
	 * while it is null.
	 */
	MaskedWallet maskedWallet;
	private static final int DIALOG_ACTION_BackKeyPress = 1;
    private static final int DIALOG_ACTION_AP_Error = 2;

	/**
	 * Set only on the order path of showAndroidPay and passed as the masked request's estimated
	 * total price.
	 */
	String totalAmount;
	/**
	 * Zero means no dialog is pending, so neither branch of onDialogButtonClicked fires.
	 */
	int currentDialogAction = 0;
	/**
	 * Shared by the client options, both fragment options and onActivityResult, which parses the
	 * token only in production.
	 */
	private int androidPayEnvironment;
	String publishKey;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_androidpay);

		// Must run before showAndroidPay, because paymentType and the amounts it reads decide the
		// layout and the key.
		initialize();

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		toolbar.setTitle("Android Pay");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);

		// Loaded for every payment type by the cached id of the order in progress; the summary,
		// the confirm button text and the full wallet cart all read it.
		orderData = new OrderService(PaymentByAndroidPayActivity.this).getOrderData(RestoAppCache.getAppState(this).getCurrentAppOrderIdInProgess(), null, -1, false, 0);

		// Any mode other than "PM", including null since equals is called on the literal, keeps
		// the test environment.
		String androidPayMode = RestoAppCache.getAppState(getApplicationContext()).getAndroidPayMode();
		androidPayEnvironment = WalletConstants.ENVIRONMENT_TEST;
		if("PM".equals(androidPayMode))
			androidPayEnvironment = WalletConstants.ENVIRONMENT_PRODUCTION;

		googleApiClient = new GoogleApiClient.Builder(this)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this)
				.addApi(Wallet.API, new Wallet.WalletOptions.Builder()
						.setEnvironment(androidPayEnvironment).setTheme(WalletConstants.THEME_LIGHT)
						.build())
				.build();

		// Called last so the environment and the order are already set when the request and
		// fragment are built.
		showAndroidPay();
	}

    public void showAndroidPay(){

		// 3: order payment with summary; 1, 2, 4: voucher, gift card and gift card recharge purchases
		if(paymentType == 3) {
			showPaymentSummary();
		}else if(paymentType == 2 || paymentType == 1 || paymentType == 4) {
			// The stub can be inflated once only, because inflating removes it from the hierarchy,
			// so this method must not run twice in one activity.
			ViewStub stub = (ViewStub) findViewById(R.id.viewstubPaySummary);
			stub.inflate();

			AppCustomizationUtil.getAppConfigMapValue(getApplicationContext(), "APP_CUST_HEADER_TEXT_COLOR");
			AppCustomizationUtil.getAppConfigMapValue(getApplicationContext(), "APP_CUST_THEME_COLOR");

			findViewById(R.id.cardVieworderSummery).setVisibility(View.GONE);
			findViewById(R.id.linear).setVisibility(View.VISIBLE);

			// The raw float is shown with no currency, e.g. a voucher of 25 shows "25.0".
			TextView amountView = (TextView) findViewById(R.id.tvAmount);
			if (paymentType == 1) {
				amountView.setText("" + buyVoucherAmount);
			} else if (paymentType == 4) {
				amountView.setText("" + GiftCardRechargeAmount);
			} else if (paymentType == 2) {
				amountView.setText("" + buyGiftCardAmount);
			}
		}

		// Purchases of vouchers and gift cards use the ad hoc key; everything else uses the order
		// key and also fixes totalAmount.
		if(paymentType == 4 || paymentType == 2 || paymentType == 1) {
			publishKey = RestoAppCache.getAppConfig(this).getAdhocPaymentPublishableKey();
		}else{
			// HALF_EVEN rounding to two places: a bill of 19.5 gives "19.50" and 10.125 gives
			// "10.12".
			totalAmount = new BigDecimal(orderData.getTotalBill()).setScale(2, RoundingMode.HALF_EVEN).toString();
			publishKey = RestoAppCache.getAppState(this).getPublishableKey();
		}

        String keyVersion = "8.0.0";
        // The Stripe gateway parameters make the full wallet's payment method token a Stripe token
        // JSON, which onActivityResult parses in production.
        PaymentMethodTokenizationParameters parameters = PaymentMethodTokenizationParameters.newBuilder()
                .setPaymentMethodTokenizationType(WalletConstants.PAYMENT_METHOD_TOKENIZATION_TYPE_PAYMENT_GATEWAY)
                .addParameter("gateway", "stripe")
                .addParameter("stripe:publishableKey", publishKey)
                .addParameter("stripe:version", keyVersion)
                .build();

		// No shipping address is asked for; the estimated total comes from totalAmount.
		MaskedWalletRequest request = MaskedWalletRequest.newBuilder()
				.setPaymentMethodTokenizationParameters(parameters)
				.setMerchantName("Example Merchant")
				.setShippingAddressRequired(false)
				.setEstimatedTotalPrice(totalAmount)
				.setCurrencyCode(CURRENCY_CODE)
				.build();

        WalletFragmentStyle walletFragmentStyle = new WalletFragmentStyle()
                .setBuyButtonText(5)
                .setBuyButtonAppearance(4)
                .setBuyButtonWidth(ViewGroup.LayoutParams.MATCH_PARENT);

		// Create a WalletFragment for adding a credit card using Android Pay.
		WalletFragmentOptions walletFragmentOptions = WalletFragmentOptions.newBuilder()
				.setEnvironment(androidPayEnvironment)
                .setFragmentStyle(walletFragmentStyle)
				.setTheme(WalletConstants.THEME_LIGHT)
				.setMode(WalletFragmentMode.BUY_BUTTON)
				.build();

		walletFragment = SupportWalletFragment.newInstance(walletFragmentOptions);

		// Now initialize the Wallet Fragment
		WalletFragmentInitParams.Builder startParamsBuilder = WalletFragmentInitParams.newBuilder()
				.setMaskedWalletRequest(request)
				.setMaskedWalletRequestCode(LOAD_MASKED_WALLET_REQUEST_CODE);

		walletFragment.initialize(startParamsBuilder.build());

        // Added rather than replaced because the container is empty at this point;
        // loadWalletConfirmationfragment later replaces this fragment.
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.fragmentContainer, walletFragment)
                .commit();

	}

    /**
     * Runs once the masked wallet has arrived: it reveals the confirm button in the theme colours
     * and shows the chosen payment details in place of the buy button, so the user can review
     * before paying.
     */
    private void loadWalletConfirmationfragment() {

        Button btnConfirmOrder = (Button) findViewById(R.id.btnConfirmOrder);
        btnConfirmOrder.setVisibility(View.VISIBLE);

        int headerTextColor = AppCustomizationUtil.getAppConfigMapValue(this, "APP_CUST_HEADER_TEXT_COLOR");
        btnConfirmOrder.setTextColor(headerTextColor);

        int headerColor = AppCustomizationUtil.getAppConfigMapValue(this, "APP_CUST_THEME_COLOR");
        btnConfirmOrder.setBackgroundColor(headerColor);

        // The label uses the same total bill the full wallet cart will charge.
        btnConfirmOrder.setText("Pay " + currencyType + AppUtil.formatNumber(orderData.getTotalBill()));

        WalletFragmentStyle walletFragmentStyle = new WalletFragmentStyle()
                .setMaskedWalletDetailsHeaderTextAppearance(R.style.WalletFragmentDetailsHeaderTextAppearance)
                .setMaskedWalletDetailsTextAppearance(R.style.WalletFragmentDetailsTextAppearance)
                .setMaskedWalletDetailsBackgroundColor(Color.WHITE);

        WalletFragmentOptions walletFragmentOptions = WalletFragmentOptions.newBuilder()
                .setEnvironment(androidPayEnvironment)
                .setFragmentStyle(walletFragmentStyle)
                .setTheme(WalletConstants.THEME_LIGHT)
                .setMode(WalletFragmentMode.SELECTION_DETAILS)
                .build();

        // Overwrites the field, so walletFragment always refers to the fragment currently in the
        // container.
        walletFragment = SupportWalletFragment.newInstance(walletFragmentOptions);

        // Now initialize the Wallet Fragment
        WalletFragmentInitParams.Builder startParamsBuilder = WalletFragmentInitParams.newBuilder()
                .setMaskedWallet(maskedWallet).setMaskedWalletRequestCode(REQUEST_CODE_CHANGE_MASKED_WALLET);

        walletFragment.initialize(startParamsBuilder.build());

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragmentContainer, walletFragment)
                .commit();
    }

	private void initialize() {
		Bundle extras = getIntent().getExtras();
		// A missing key reads as 0, which matches no branch of showAndroidPay.
		paymentType = extras.getInt("paymentType");
		buyGiftCardAmount = extras.getFloat("buyGiftCardAmount");
		buyVoucherAmount = extras.getFloat("buyVoucherAmount");
		GiftCardRechargeAmount = extras.getFloat("rechargeAmount");
	}

	/**
	 * Fills the order summary rows; each optional row is shown only when its amount or flag
	 * applies, and otherwise hidden.
	 */
	private void showPaymentSummary(){
        ViewStub stub = (ViewStub) findViewById(R.id.viewstubPaySummary);
        stub.inflate();

        AppCustomizationUtil.getAppConfigMapValue(getApplicationContext(), "APP_CUST_HEADER_TEXT_COLOR");
        AppCustomizationUtil.getAppConfigMapValue(getApplicationContext(), "APP_CUST_THEME_COLOR");

        findViewById(R.id.layoutPriceDetails).setVisibility(View.VISIBLE);
        TextView textview = null;
		currencyType = RestoAppCache.getAppState(getApplicationContext()).getCurrency();;

		textview = (TextView) findViewById(R.id.txtViewOrderTotalAmount);
        textview.setText(currencyType+AppUtil.formatNumber(orderData.getTotalAmount()));

        textview = (TextView) findViewById(R.id.txtViewOrderTaxAmount);
        textview.setText(currencyType+AppUtil.formatNumber(orderData.getTaxAmount()));

        // Delivery charges appear only for home delivery, matched on "H" in any case, with a
        // positive charge.
        if(orderData.getDeliveryCharges() > 0 && "H".equalsIgnoreCase(orderData.getDeliveryType())) {
			findViewById(R.id.layoutDelCharges).setVisibility(View.VISIBLE);
            textview = (TextView) findViewById(R.id.txtViewOrderHomeDelCharges);
            textview.setText(currencyType + AppUtil.formatNumber(orderData.getDeliveryCharges()));
		}else
            findViewById(R.id.layoutDelCharges).setVisibility(View.GONE);

		// A cash tip shows "By Cash" instead of an amount, even when the tip amount is zero.
		if(orderData.getTipAmount() > 0 || "Y".equals(orderData.getTipInCash())){
			textview = (TextView) findViewById(R.id.txtViewTipAmt);
			textview.setText("Y".equals(orderData.getTipInCash())?"By Cash":currencyType+AppUtil.formatNumber(orderData.getTipAmount()));
			findViewById(R.id.tipAmtLayout).setVisibility(View.VISIBLE);
		}else
			findViewById(R.id.tipAmtLayout).setVisibility(View.GONE);

        // The coupon row depends on an applied coupon id, not on the discount amount, and shows
        // the discount as negative.
        if(orderData.getAppliedCouponId() > 0) {
            textview = (TextView) findViewById(R.id.txtViewOrderDiscountAmount);
			textview.setText("-"+currencyType+AppUtil.formatNumber(orderData.getDiscountAmt()));
			findViewById(R.id.layoutCouponDisAmt).setVisibility(View.VISIBLE);
        }else
            findViewById(R.id.layoutCouponDisAmt).setVisibility(View.GONE);

		if(orderData.getLoyaltiAmtApplied() > 0){
			findViewById(R.id.layoutLPDisAmt).setVisibility(View.VISIBLE);
			textview = (TextView) findViewById(R.id.txtViewLoyalPointDiscount);
			textview.setText("-"+currencyType+AppUtil.formatNumber(orderData.getLoyaltiAmtApplied()));
		}else
			findViewById(R.id.layoutLPDisAmt).setVisibility(View.GONE);

		if(orderData.getCardConvCharges() > 0){
			findViewById(R.id.layoutConvFee).setVisibility(View.VISIBLE);
			textview = (TextView) findViewById(R.id.txtViewConvFeeAmt);
			textview.setText(currencyType+AppUtil.formatNumber(orderData.getCardConvCharges()));
			textview = (TextView) findViewById(R.id.txtViewLblConvFee);
			String appCardConvFees = RestoAppCache.getAppState(getApplicationContext()).getCardConvFees();
			// The label text comes from the order using the app-wide card fee setting and the
			// currency.
			textview.setText(orderData.getCardConvChargesDesc(appCardConvFees, currencyType));
		}else
			findViewById(R.id.layoutConvFee).setVisibility(View.GONE);

		// Credits of 0.01 or less are treated as none, e.g. 0.005 hides the row.
		if(orderData.getCreditApplied() > 0.01f) {
			textview = (TextView) findViewById(R.id.txtViewCreditAmtApplied);
			textview.setText("-" + currencyType + AppUtil.formatNumber(orderData.getCreditApplied()));
		}else{
		    findViewById(R.id.layoutCreditAmt).setVisibility(View.GONE);
		}

		textview = (TextView) findViewById(R.id.txtViewTotalBillAmount);
		textview.setText(currencyType+AppUtil.formatNumber(orderData.getTotalBill()));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Checked on each resume, so coming back from the Play services settings checks again.
		checkGooglePlayServices();
	}

    @Override
    public void onStart() {
        super.onStart();
        // Connected only while the activity is visible; loadFullWallet in onClickOfConfirmOrder
        // uses this client.
        googleApiClient.connect();
    }

    @Override
    public void onStop() {
        super.onStop();
        googleApiClient.disconnect();
    }

    /**
     * Asks for the full wallet with the order total bill, rounded HALF_EVEN to two places, as the
     * cart price; the masked wallet's transaction id ties the request to the earlier step, and the
     * result arrives under LOAD_FULL_WALLET_REQUEST_CODE.
     */
    public void onClickOfConfirmOrder(View view) {
		if (maskedWallet == null) {
			Toast.makeText(this, "MaskedWallet not loaded", Toast.LENGTH_LONG).show();
		} else {
			try {
				FullWalletRequest fullWalletRequest = FullWalletRequest.newBuilder()
						.setCart(Cart.newBuilder()
								.setCurrencyCode("USD")
								.setTotalPrice(new BigDecimal(orderData.getTotalBill()).setScale(2, RoundingMode.HALF_EVEN).toString())
								.build())
						.setGoogleTransactionId(maskedWallet.getGoogleTransactionId())
						.build();
				Wallet.Payments.loadFullWallet(googleApiClient, fullWalletRequest,
						LOAD_FULL_WALLET_REQUEST_CODE);
			} catch (Exception e) {
                // The stack trace is printed only when the exception has no message to show.
                if(!AndroidAppUtil.isBlank(e.getMessage())) {
                    Toast.makeText(this, "FullWalletRequest Exception:- " + e.getMessage(), Toast.LENGTH_LONG).show();
                }else {
                    Toast.makeText(this, "FullWalletRequest Exception", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
			}
		}
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

	@Override
	public void onPaymentTokenCreated(String tokenId, String tokenType) {

	}

	@Override
	public void onPaymentCompleted(boolean status, String msg) {

	}

	@Override
	public void onDeliveryOptionSelected(DelAddressData deliveryAddress) {

	}

	@Override
	public void onDialogButtonClicked(boolean isYes) {
		// The back dialog closes the activity only on Yes; the error dialog closes it on any
		// button; both return RESULT_CANCELED with an empty intent.
		if (isYes && currentDialogAction == DIALOG_ACTION_BackKeyPress) {
			setResult(RESULT_CANCELED, new Intent());
			finish();
		} else if(currentDialogAction == DIALOG_ACTION_AP_Error){
			setResult(RESULT_CANCELED, new Intent());
			finish();
		}
	}

	@Override
	public void onItemSelected(int eventType, int position, int qty) {

	}

	@Override
	public void onDateTimeSelected(long selectedDate) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Stays -1 when there is no data or no error extra, e.g. a cancel with no data gives
		// RESULT_CANCELED, handleError(-1), the error dialog, then finish.
		int errorCode = -1;

		if (data != null) {
			errorCode = data.getIntExtra(WalletConstants.EXTRA_ERROR_CODE, -1);
		}
		// Handle the result of the Android Pay authorization activity
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 1:
					handleError(errorCode);
					break;
				case LOAD_MASKED_WALLET_REQUEST_CODE:
					// Without the extra nothing happens and the buy button stays in place.
					if (data.hasExtra(WalletConstants.EXTRA_MASKED_WALLET)) {
                        maskedWallet = data.getParcelableExtra(WalletConstants.EXTRA_MASKED_WALLET);
                        loadWalletConfirmationfragment();
					}
					break;
				case LOAD_FULL_WALLET_REQUEST_CODE:
					if (data.hasExtra(WalletConstants.EXTRA_FULL_WALLET)) {
						FullWallet fullWallet = data.getParcelableExtra(WalletConstants.EXTRA_FULL_WALLET);
						String token = fullWallet.getPaymentMethodToken().getToken();
                        // In production the token JSON is parsed by Gson into a Stripe Token and
                        // only its id is returned as "token"; in test the string "-1" is returned
                        // instead.
                        if(androidPayEnvironment == WalletConstants.ENVIRONMENT_PRODUCTION){
                            Gson gson=new Gson();
                            Token stripeToken=gson.fromJson(token, Token.class);
                            Intent returnIntent = new Intent();
                            returnIntent.putExtra("token", stripeToken.getId());
                            setResult(RESULT_OK, returnIntent);
                            finish();
                        }else{
                            try {
                                Intent returnIntent = new Intent();
                                returnIntent.putExtra("token", String.valueOf(-1));
                                setResult(RESULT_OK, returnIntent);
                                finish();
                            } catch (Exception e) {
                                Toast.makeText(this, "Exception Test Mode Token :- "+e.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        }
					} else {
						// The activity stays open, so the user can press confirm again.
						Toast.makeText(this, "Error occured while loading full wallet.Please contact restaurant.", Toast.LENGTH_LONG).show();
					}
					break;
				case REQUEST_CODE_CHANGE_MASKED_WALLET:
                    if (data.hasExtra(WalletConstants.EXTRA_MASKED_WALLET)) {
                        // Only the field changes; the next confirm uses the updated transaction
                        // id.
                        maskedWallet = data.getParcelableExtra(WalletConstants.EXTRA_MASKED_WALLET);
                    }
                    break;
				default:
					// Codes not handled here go to the superclass, which passes results on to
					// fragments.
					super.onActivityResult(requestCode, resultCode, data);
					break;
			}
		} else {
			handleError(errorCode);
		}
	}

	/**
	 * An exceeded spending limit only shows a toast and keeps the activity open; every other code
	 * shows a dialog that finishes the activity once any button is pressed.
	 */
	void handleError(int errorCode) {
		switch (errorCode) {
			case WalletConstants.ERROR_CODE_SPENDING_LIMIT_EXCEEDED:
				Toast.makeText(this, getString(R.string.spending_limit_exceeded), Toast.LENGTH_LONG).show();
				break;
			default:
				// unrecoverable error
				String errorMessage = getString(R.string.google_wallet_unavailable)+ "\n" +
									  getString(R.string.error_code, errorCode);
				currentDialogAction = DIALOG_ACTION_AP_Error;
				new CommonAlertDialog(this).showDialog(this, errorMessage, "OK",null);
				break;
		}
	}

	/**
	 * Errors the user can resolve show the Play services dialog, and cancelling it closes this
	 * activity with RESULT_CANCELED; other failures do nothing here.
	 */
	private void checkGooglePlayServices() {
		GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
		final int errorCode = googleApiAvailability.isGooglePlayServicesAvailable(this);
		switch (errorCode) {
			case ConnectionResult.SUCCESS:
				return;
			case ConnectionResult.SERVICE_MISSING:
			case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
			case ConnectionResult.SERVICE_DISABLED:
			case ConnectionResult.SERVICE_INVALID:
				// allow the possibility to resolve by opening the settings
				Dialog dialog = googleApiAvailability.getErrorDialog(this, errorCode, 0);
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						setResult(RESULT_CANCELED, new Intent());
						finish();
					}
				});
				dialog.show();
				break;
			default:
				// Google Play services is not available
				break;
		}
	}

	@Override
	public void onBackPressed() {
		// The activity is not closed here; closing happens in onDialogButtonClicked when the user
		// answers Yes.
		currentDialogAction = DIALOG_ACTION_BackKeyPress;
		new CommonAlertDialog(this).showDialog(this, "Do you want to go back to Payment options?", "Yes", "No");
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
			// The up arrow asks the same question as the back key.
			case android.R.id.home:
				currentDialogAction = DIALOG_ACTION_BackKeyPress;
				new CommonAlertDialog(this).showDialog(this, "Do you want to go back to Payment options?", "Yes", "No");
				return true;
		}

		return super.onOptionsItemSelected(item);
	}
}
