/*
 * Shows the payment summary for the order in progress and handles the last step before payment, or
 * places a pay-at-restaurant order directly. onActivityCreated loads the order, time slot, payment
 * config, currency and available credit. showPaymentSummary then fills the labels and amounts and
 * applies store credit through showCredit. That in turn picks one of two buttons: Continue, which
 * hands off to the host through OnClickOfContinueListener, or Place Order. Red tappable "(Change)"
 * and "(Remove)" tails built by addClickPart let the user go back to the order type, address, time
 * or coupon. Confirmations use shared dialogs that call back onDialogButtonClicked, which switches
 * on currentDialogAction, so that field must be set before each dialog opens; a confirmed order
 * goes to the server through ProcessOrderAsynkTask.
 */
package com.elvania.and.resto.and.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.elvania.and.common.exception.ApplicationException;
import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.common.util.DateUtil;
import com.elvania.and.common.util.FeatureUtil;
import com.elvania.and.resto.app.tasks.RestoCommonTask;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.service.AppConfigMapService;
import com.elvania.and.resto.service.CalenderService;
import com.elvania.and.resto.service.CouponService;
import com.elvania.and.resto.service.CreditService;
import com.elvania.and.resto.service.DelAddressService;
import com.elvania.and.resto.service.OrderService;
import com.elvania.and.resto.service.RestaurantService;
import com.elvania.and.resto.vo.DelAddressData;
import com.elvania.and.resto.vo.OrderData;
import com.elvania.and.resto.vo.RestaurantData;
import com.elvania.common.util.AppUtil;
import com.elvania.expandablelayout.ExpandableRelativeLayout;
import com.imenu4u.us.sd.vatanpurevegind.R;

import java.util.Date;

public class OrderSummaryFragment extends Fragment implements DeliveryTypeListener, RestoCustomListener, SpannableListener{

    /**
     * Codes held in currentDialogAction while a dialog is open, so onDialogButtonClicked knows
     * which question was answered; 0 means nothing is pending.
     */
    private static final int DIALOG_ACTION_placeOrder = 1;
    private static final int DIALOG_ACTION_NavigateToOrderInfo = 2;
    private static final int DIALOG_ACTION_CreditCardNavigate = 3;
    private static final int DIALOG_ACTION_PayByCreditCard = 4;
    private static final int DIALOG_ACTION_showRestHrs = 5;
    private static final int DIALOG_ACTION_removeAppliedCoupon = 6;

    /**
     * Sent as the "DeliveryTypeChanged" extra whenever this screen sends the user back to
     * ReviewOrderActivity.
     */
    public static final int DELIVERY_CODE_ADDRESS = 457;


    View rootView;
    OrderData orderData;
    /**
     * Epoch milliseconds of the chosen order time; compared against the current time before
     * continuing or placing an order.
     */
    long currentSelectedTime = 0;
    OnClickOfContinueListener callback;
    int currentDialogAction;
    String currencyType;
    private String paymentConfig = "";
    /**
     * True when the order can only be paid at the restaurant; it then forces the Place Order
     * button in showCredit.
     */
    private  boolean isOnlyPayatRest;
    /**
     * Credit the user can spend; credit is only offered when this is above 0.01.
     */
    private float availableCredit = 0;
    /**
     * Follows the use-credit checkbox; when false, showCredit applies zero credit and
     * resetGiftCardCredit zeroes the saved credit.
     */
    boolean useCredit = true;
    int maxDays4AdvanceOrder;
    /**
     * Chooses the test-order confirmation text in getProceedOrderMsg; it starts false.
     */
    boolean isTestMode = false;
    /**
     * Refreshed from DateUtil right before each expiry check, so the comparison always uses a
     * fresh time.
     */
    long currentTime;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // All order state is loaded here, after onCreateView has set rootView, because
        // showPaymentSummary looks up views from it.
        super.onActivityCreated(savedInstanceState);

        OrderService orderService = new OrderService(getActivity());
        orderData = orderService.getOrderData(RestoAppCache.getAppState(getActivity()).getCurrentAppOrderIdInProgess(), null, -1, false, 0);
        // Starts as the saved expected time; placeOrder4PayAtRestaurant later replaces it with the
        // selected time slot.
        currentSelectedTime =  orderService.getOrderExpTimePref();
        // The payment config depends on the delivery type; a value of "COD" helps make
        // isOnlyPayatRest true.
        paymentConfig = orderService.getPaymentConfigByDelType(orderData.getDeliveryType());
        currencyType = RestoAppCache.getAppState(getActivity()).getCurrency();
        availableCredit = orderService.getAvailableCredits();
        currencyType.indexOf("$");
       showPaymentSummary();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
       // Passing no parent means the layout root gets no parent layout params; the fragment
       // framework attaches the returned view.
       rootView = inflater.inflate(R.layout.include_paymentsummary, null);
        return rootView;
    }

    /**
     * Fills the order type, expected time, coupon, restaurant and delivery address labels and
     * wires the Continue button. showPaymentSummary calls it first on every refresh.
     */
    private void showOrderSummary(){

        TextView txtViewOrderType = (TextView) rootView.findViewById(R.id.txtViewLblOrderType);
        txtViewOrderType.setMovementMethod(LinkMovementMethod.getInstance());
        String orderType;
        // Delivery type codes: "D" is dine-in and "T" is takeaway; any other value, including "H",
        // shows the home delivery label.
        if("D".equalsIgnoreCase(orderData.getDeliveryType())){
            orderType = getResources().getString(R.string.DeliveryType_Dining);
        } else if("T".equalsIgnoreCase(orderData.getDeliveryType())){
            orderType = getResources().getString(R.string.DeliveryType_Takeaway);
        } else{
            orderType = getResources().getString(R.string.DeliveryType_HomeDelivery);
        }

        TextView txtViewOrderTime = (TextView) rootView.findViewById(R.id.txtViewOrderTime);
        TextView txtViewRestaurantAddress = (TextView) rootView.findViewById(R.id.txtViewLblRestaurantAddress);
        txtViewOrderTime.setMovementMethod(LinkMovementMethod.getInstance());

        // The text ends in " (Change)" so that addClickPart with code 3 turns that tail into a
        // link to the time selector.
        String timeSelected = "Expected "+orderType+" Time : "+ DateUtil.getDateFormatter(getActivity(), "hh:mm a,MMM d").format(new Date(currentSelectedTime))+" (Change)";
        txtViewOrderTime.setText(addClickPart(timeSelected,3));

        TextView txtViewLblCouponDiscount = (TextView) rootView.findViewById(R.id.txtViewLblCouponDiscount);
        txtViewLblCouponDiscount.setMovementMethod(LinkMovementMethod.getInstance());
        String text1 = getResources().getString(R.string.lblCouponDisc) + " (Remove)";
        // The Remove link is built on every refresh, but its row is only visible when a coupon is
        // applied (see showPaymentSummary).
        txtViewLblCouponDiscount.setText(addClickPart(text1 ,5));

        AppConfigMapService appConfigMapService = new AppConfigMapService(getActivity());

        String configValue = appConfigMapService.getRawValue4AppConfig(RestoAppCache.getAppConfig(getActivity()).getOrganizationId(),
                RestoAppCache.getAppConfig(getActivity()).getFaciltyId(),
                RestoAppCache.getAppState(getActivity()).getSelectedRestoId(),
                "SHOW_HEAD_COUNT");

        // With SHOW_HEAD_COUNT "Y", the order type shows a guest count for corporate orders and
        // for dine-in. Corporate delivery never gets a Change link, because its label is plain
        // text instead of going through addClickPart.
        if(configValue.equals("Y")){

            if("Y".equalsIgnoreCase(RestoAppCache.getAppState(getActivity()).getCorporateDeliveryFlag())){

                String orderTypeDummy =orderType+" - "+ RestoAppCache.getAppState(getActivity()).getSelectedDineInNumberofGuest()+" Guest";
                txtViewOrderType.setText(getResources().getText(R.string.lblOrderType) +" : "+orderTypeDummy);

            }else{
                if("D".equalsIgnoreCase(orderData.getDeliveryType())){
                    String orderTypeDummy =orderType+" - "+ RestoAppCache.getAppState(getActivity()).getSelectedDineInNumberofGuest()+" Guest"+" (Change)";
                    txtViewOrderType.setText(addClickPart(getResources().getText(R.string.lblOrderType) +" : "+orderTypeDummy,1));

                }else{
                    String orderTypeDummy =orderType+" - "+" (Change)";
                    txtViewOrderType.setText(addClickPart(getResources().getText(R.string.lblOrderType) +" : "+orderTypeDummy,1));

                }
            }

        }else{

            // Without the head-count config, corporate orders show the guest number (without the
            // word "Guest") only for dine-in. Other orders get a clickable Change that reopens the
            // order type dialog.
            if("Y".equalsIgnoreCase(RestoAppCache.getAppState(getActivity()).getCorporateDeliveryFlag())){
                String orderTypeDummy ="";
                if("D".equalsIgnoreCase(orderData.getDeliveryType())){
                    orderTypeDummy = orderType+" - "+ RestoAppCache.getAppState(getActivity()).getSelectedDineInNumberofGuest();
                }else{
                    orderTypeDummy = orderType;
                }
                txtViewOrderType.setText(getResources().getText(R.string.lblOrderType) +" : "+orderTypeDummy);

            }else{
                String orderTypeDummy ="";
                if("D".equalsIgnoreCase(orderData.getDeliveryType())){
                    orderTypeDummy =orderType+" - "+ RestoAppCache.getAppState(getActivity()).getSelectedDineInNumberofGuest()+" Guest"+" (Change)";
                }else{
                    orderTypeDummy =orderType+" (Change)";
                }
                txtViewOrderType.setText(addClickPart(getResources().getText(R.string.lblOrderType) +" : "+orderTypeDummy,1));

            }

        }

        RestaurantService restaurantService = new RestaurantService(getActivity());

        RestaurantData restaurantData = restaurantService.getRestaurantData(orderData.getRestaurantId());

        // Catering orders ("C") use the restaurant's catering advance limit; any limit of zero or
        // less falls back to 6 days, so a stored 0 becomes 6.
        maxDays4AdvanceOrder = "C".equalsIgnoreCase(orderData.getOrderType())?
                restaurantData.getMaxDays4AdvanceCateringOrder():restaurantData.getMaxDays4AdvanceOrder();
        maxDays4AdvanceOrder = maxDays4AdvanceOrder<=0?6:maxDays4AdvanceOrder;

        String restoaddr = restaurantData.getRestoName() + ", "+restaurantData.getAddress1line()+", "+restaurantData.getAddress1()+", "+restaurantData.getState()+", "+restaurantData.getZipCode();
        txtViewRestaurantAddress.setText(getResources().getText(R.string.lblRestaurantAddress) +" : "+restoaddr);


        TextView txtViewCustomerAddress = (TextView) rootView.findViewById(R.id.txtViewLblCustomerAddress);
        // Hidden until a stored delivery address is found; orders without an address id above 0
        // keep it hidden.
        txtViewCustomerAddress.setVisibility(View.GONE);
        txtViewCustomerAddress.setMovementMethod(LinkMovementMethod.getInstance());
        if(orderData.getDeliveryAddressId()> 0){

            DelAddressService delAddressService = new DelAddressService(getActivity());
            DelAddressData delAddressData = delAddressService.getAddressData(orderData.getDeliveryAddressId());
            if(delAddressData!=null) {
                // Corporate orders show the address title and phone with no Change link. Other
                // orders get a Change link (code 2) that sends the user back to
                // ReviewOrderActivity.
                if("Y".equalsIgnoreCase(RestoAppCache.getAppState(getActivity()).getCorporateDeliveryFlag())){
                    txtViewCustomerAddress.setVisibility(View.VISIBLE);

                    if("LOCATIONS".equalsIgnoreCase(delAddressData.getAddressType())){
                        String custAddr = "Delivery Address : "+delAddressData.getTitle()+", "+
                                delAddressData.getAddressLine1()+", "+delAddressData.getAddressCity()+
                                ", "+delAddressData.getAddressState()+", "+delAddressData.getAddressPin()+", "+delAddressData.getPhone1();
                        txtViewCustomerAddress.setText(custAddr);
                    }else{
                        String custAddr = "Delivery Address : "+delAddressData.getTitle()+", "+
                                delAddressData.getAddressLine1()+", "+delAddressData.getAddressCity()+
                                ", "+delAddressData.getAddressState()+", "+delAddressData.getAddressPin()+", "+delAddressData.getPhone1();
                        txtViewCustomerAddress.setText(custAddr);
                    }

                }else{
                    txtViewCustomerAddress.setVisibility(View.VISIBLE);
                    String custAddr = "Delivery Address : "+delAddressData.getAddressLine1()+", "+
                            delAddressData.getAddressCity()+", "+delAddressData.getAddressState()+", "+delAddressData.getAddressPin()+", "+delAddressData.getPhone1()+" (Change)";
                    txtViewCustomerAddress.setText(addClickPart(custAddr,2));

                }

            }
        }

        View btnPaymentContinue = rootView.findViewById(R.id.btnPaymentContinue);
        btnPaymentContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Runs before the time check, so unchecking credit zeroes the saved credit even
                // when the slot turns out to be expired.
                resetGiftCardCredit();

                currentTime =  DateUtil.getCurrentTime(getActivity()).getTime();

                // An expired slot is cleared to 0 and the user stays here with a notice; only a
                // slot still in the future moves on to the payment step through the host callback.
                if(currentSelectedTime<currentTime){

                    AndroidAppUtil.showBottomSheetDialog(getActivity(),"Order Time","Selected time slot is expired .Please select another time slot .",getResources().getString(R.string.lblOk),null,R.drawable.ic_clock_dialog);
                    new OrderService(getActivity()).setSelectTimeSloat(0);

                }else{
                    if(orderData.getTotalBill()>0) {
                        callback.onClickOfContinue(Action.PAYMENT);

                    }else{
                        callback.onClickOfContinue(Action.PAYMENT);

                    }
                }



            }
        });
    }

    /**
     * Only acts when the user has unchecked credit: it saves 0 as the available credit, so later
     * steps see no credit.
     */
    public void resetGiftCardCredit(){

        if(!useCredit){
            OrderService orderService = new OrderService(getActivity());
            orderService.saveAvailableCredits(0);
        }

    }

    /**
     * Redraws all amounts from orderData and is called again after a coupon is removed. It ends
     * with showCredit, so the total and the choice of button always follow the latest credit and
     * adhoc discount.
     */
    private void showPaymentSummary() {
        showOrderSummary();

        TextView txtViewTotalBillAmount = (TextView) rootView.findViewById(R.id.txtViewTotalBillAmount);
        txtViewTotalBillAmount.setTypeface(null, Typeface.BOLD);

        TextView txtViewLblTotalBill = (TextView) rootView.findViewById(R.id.txtViewLblTotalBill);
        txtViewLblTotalBill.setTypeface(null, Typeface.BOLD);

        // this is for ADhoc discount which is less tha 50 cent
        if(orderData.getTotalBill()>0 && orderData.getTotalBill()<0.50) {
            orderData.setAdhocDiscount(orderData.getTotalBill());
            OrderService orderService = new OrderService(getActivity());
            orderService.updateAdhocDiscount(orderData.getAppOrderId(), orderData.getAdhocDiscount());
        }

        // True when the payment gateway is off, or this delivery type is configured as "COD", and
        // the gift card feature is also off.
        isOnlyPayatRest = (!FeatureUtil.isPaymentGatewayFeatureEnabled(getActivity()) || "COD".equals(paymentConfig)) && !FeatureUtil.isGiftCardFeatureEnabled(getActivity());

        View paymentPB = rootView.findViewById(R.id.progressBarApplyCredit);
        paymentPB.setVisibility(View.GONE);

        TextView paymentTotalSubAmt = (TextView) rootView.findViewById(R.id.txtViewOrderTotalAmount);
        paymentTotalSubAmt.setText(currencyType + AppUtil.formatNumber(orderData.getTotalAmount()));

        TextView paymentTaxAmt = (TextView) rootView.findViewById(R.id.txtViewOrderTaxAmount);
        paymentTaxAmt.setText(currencyType +AppUtil.formatNumber(orderData.getTaxAmount()));

        // The delivery charge row appears only for home delivery ("H") with a positive charge.
        if(orderData.getDeliveryCharges()>0 && "H".equalsIgnoreCase(orderData.getDeliveryType())) {
            rootView.findViewById(R.id.layoutDelCharges).setVisibility(View.VISIBLE);
            TextView paymentHDAmt = (TextView) rootView.findViewById(R.id.txtViewOrderHomeDelCharges);
            paymentHDAmt.setText(currencyType + AppUtil.formatNumber(orderData.getDeliveryCharges()));
        }else {
            rootView.findViewById(R.id.layoutDelCharges).setVisibility(View.GONE);
        }

        // A cash tip shows "By Cash" instead of an amount, so the row appears even when the tip
        // amount is 0.
        if(orderData.getTipAmount()>0 || "Y".equals(orderData.getTipInCash())) {
            TextView paymentTipAmt = (TextView) rootView.findViewById(R.id.txtViewTipAmt);
            paymentTipAmt.setText("Y".equals(orderData.getTipInCash())?"By Cash":currencyType + AppUtil.formatNumber(orderData.getTipAmount()));
            rootView.findViewById(R.id.tipAmtLayout).setVisibility(View.VISIBLE);
        }else{
            rootView.findViewById(R.id.tipAmtLayout).setVisibility(View.GONE);
        }

        // The coupon row depends on the applied coupon id, not on the discount amount, so a coupon
        // worth 0 still shows a row.
        if (orderData.getAppliedCouponId() > 0) {
            TextView discountLabel = (TextView) rootView.findViewById(R.id.txtViewOrderDiscountAmount);
            discountLabel.setText("-" + currencyType + AppUtil.formatNumber(orderData.getDiscountAmt()));
            rootView.findViewById(R.id.layoutCouponDisAmt).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.layoutCouponDisAmt).setVisibility(View.GONE);
        }

        if(orderData.getLoyaltiAmtApplied()>0){
            rootView.findViewById(R.id.layoutLPDisAmt).setVisibility(View.VISIBLE);

            TextView loyaltyPointDiscountLabel = (TextView) rootView.findViewById(R.id.txtViewLoyalPointDiscount);
            loyaltyPointDiscountLabel.setText("-" + currencyType + AppUtil.formatNumber(orderData.getLoyaltiAmtApplied()));
        }else{
            rootView.findViewById(R.id.layoutLPDisAmt).setVisibility(View.GONE);
        }

        if(orderData.getCardConvCharges()>0){
            rootView.findViewById(R.id.layoutConvFee).setVisibility(View.VISIBLE);

            TextView convFeeAmt = (TextView) rootView.findViewById(R.id.txtViewConvFeeAmt);
            convFeeAmt.setText(currencyType + AppUtil.formatNumber(orderData.getCardConvCharges()));

            TextView txtViewLblConvFee = (TextView) rootView.findViewById(R.id.txtViewLblConvFee);
            txtViewLblConvFee.setText(orderData.getCardConvChargesDesc(RestoAppCache.getAppState(getActivity()).getCardConvFees(), currencyType));

        }else{
            rootView.findViewById(R.id.layoutConvFee).setVisibility(View.GONE);
        }
        CheckBox chkViewUseCredit = (CheckBox) rootView.findViewById(R.id.checkboxUseCredit);
        chkViewUseCredit.setTypeface(AndroidAppUtil.getTypeFaceAsset(getActivity(), null));

        chkViewUseCredit.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                useCredit = isChecked;
                showCredit();
            }
        });

        // Above 0.01 of credit the box is checked. A change of state fires the listener, which
        // sets useCredit and calls showCredit; otherwise showCredit runs directly to hide the
        // credit row.
        if (Float.compare(availableCredit, 0.01f) > 0) {
            chkViewUseCredit.setChecked(true);
        }else {
            showCredit();
        }

        // When tips are a service charge, the tip row is relabelled with the default percentage.
        // Non-digits are stripped first, so "18%" becomes 18 and reads "Operations fee(18%)".
        if("Y".equals(RestoAppCache.getAppState(getActivity()).getTipAsService())) {
            rootView.findViewById(R.id.tipAmtLayout).setVisibility(View.VISIBLE);
            String defaultTip = RestoAppCache.getAppState(getActivity()).getDefaultTip();
            defaultTip = defaultTip.replaceAll("[^0-9]", "");
            int tipPercentage = AppUtil.parseInt(defaultTip);


            TextView txtViewLblTips = (TextView) rootView.findViewById(R.id.txtViewLblTips);
            txtViewLblTips.setText("Operations fee(" + tipPercentage + "%)");

        }
        RestaurantService restaurantService = new RestaurantService(getActivity());
        // The tax label uses the currently selected restaurant's tax rate, while the amount comes
        // from the order.
        RestaurantData rest = restaurantService.getRestaurantData(RestoAppCache.getAppState(getActivity()).getSelectedRestoId());
        TextView txtViewLblTax = (TextView) rootView.findViewById(R.id.txtViewLblTax);
        txtViewLblTax.setText("Tax Amount" + " (" +  rest.getTax() + "%)");
        setTipAsServiceMessage();

        // A final showCredit refreshes the total and the button after all rows are set, even if
        // the checkbox listener already ran.
        showCredit();
    }

    // count: 1 = order type, 2 = delivery address, 3 = expected time, 5 = remove coupon
    private SpannableStringBuilder addClickPart(String text , final int count) {
        // Codes 1, 2, 3 and 5 are the ones the click handler handles; other codes make a red span
        // that does nothing when tapped.
        SpannableStringBuilder ssb=new SpannableStringBuilder(text);
        // For text ending in "(Change)" or "(Remove)", both eight characters long, this colours
        // from "(" up to but not including the last ")". The colour is set before the "(" check
        // below.
        ssb.setSpan(new ForegroundColorSpan(Color.RED),ssb.length()-8,ssb.length()-1,0);
        int startIndexOfLink = text.lastIndexOf("(");
        if(startIndexOfLink ==-1) return ssb; // if no link is found, return object as is
        // The clickable range runs from the last "(" through the following ")", so it stays on
        // the trailing "(Change)" or "(Remove)".
        int endIndexOfLink = text.indexOf(")", startIndexOfLink)+1;
        ssb.setSpan(new ClickableSpan() {

            @Override
            public void onClick(@NonNull View widget) {
                switch (count) {

                    case 1:

                        // An already expired slot is cleared before the order type dialog opens,
                        // so a new time must be chosen afterwards.
                        currentTime =  DateUtil.getCurrentTime(getActivity()).getTime();

                        if(currentSelectedTime<currentTime){

                            new OrderService(getActivity()).setSelectTimeSloat(0);
                        }
                        OrderTypeDeliveryDialog dialog = new OrderTypeDeliveryDialog(OrderSummaryFragment.this);
                        dialog.showDialog(getActivity());
                        break;

                    case 2:
                        // Address changes happen on ReviewOrderActivity; CLEAR_TOP drops screens
                        // above it in the task if it is already open, and this activity is
                        // finished.
                        Intent intent = new Intent(getActivity(), ReviewOrderActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("DeliveryTypeChanged", OrderSummaryFragment.DELIVERY_CODE_ADDRESS);
                        startActivity(intent);
                        getActivity().finish();
                        break;

                    case 3:

                            currentTime =  DateUtil.getCurrentTime(getActivity()).getTime();

                            // Same expiry rule as code 1: a past slot is reset to 0 before the
                            // host shows the time selector.
                            if(currentSelectedTime<currentTime){

                                new OrderService(getActivity()).setSelectTimeSloat(0);
                            }

                        callback.onClickOfContinue(Action.TIMESELECTOR);
                         break;
                    case 5:

                        // Set before the dialog opens, because the dialog reports back only yes or
                        // no to onDialogButtonClicked.
                        currentDialogAction = DIALOG_ACTION_removeAppliedCoupon;
                        CommonAlertDialog commonAlertDialog6= new CommonAlertDialog(OrderSummaryFragment.this);
                        commonAlertDialog6.showDialog(getActivity(), getString(R.string.lblRemoveCopoun),
                                getString(R.string.lblYesNo_Yes), getString(R.string.lblYesNo_NO));
                        break;

                    default:
                        break;
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Link colour is red as well, overriding the default link colour the ClickableSpan
                // would apply.
                ds.setColor(Color.RED);
            }
        }, startIndexOfLink, endIndexOfLink, 0);

        return ssb;
    }
    @Override
    public void onDeliveryTypeChaged(String deliveryType) {

        // A new delivery type clears the chosen time slot, then reopens ReviewOrderActivity with
        // the address code; unlike the address link, this activity is not finished here.
        new OrderService(getActivity()).setSelectTimeSloat(0);

        Intent intent = new Intent(getActivity(), ReviewOrderActivity.class);
        intent.putExtra("DeliveryTypeChanged", OrderSummaryFragment.DELIVERY_CODE_ADDRESS);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        startActivity(intent);

    }
    public void setTipAsServiceMessage(){
        // The service charge message is only shown when tips are treated as a service charge;
        // otherwise the layout keeps whatever visibility it has.
        if("Y".equals(RestoAppCache.getAppState(getActivity()).getTipAsService())) {
            rootView.findViewById(R.id.serviceChargeLayout).setVisibility(View.VISIBLE);
            String msg = RestoAppCache.getAppState(getActivity()).getServiceChargeMessage();
            TextView txtViewLblServiceMessage = (TextView) rootView.findViewById(R.id.txtViewLblServiceMessage);
            txtViewLblServiceMessage.setText(msg);
        }
    }
    /**
     * Applies or removes credit on orderData through CreditService, then shows the resulting
     * total. A remaining bill below 0.01, or pay-at-restaurant-only mode, switches to the Place
     * Order button.
     */
    private void showCredit() {
        if (Float.compare(availableCredit, 0.01f) > 0) {
            if(useCredit){
                CreditService creditService = new CreditService(getActivity());
                creditService.applyCredits(orderData, availableCredit);
                // Same small-balance rule as in showPaymentSummary, applied after credit: for
                // example, a bill of 10.20 with 10.00 credit leaves 0.20, which becomes the adhoc
                // discount.
                if(orderData.getTotalBill()>0 && orderData.getTotalBill()<0.50) {
                    orderData.setAdhocDiscount(orderData.getTotalBill());
                    OrderService orderService = new OrderService(getActivity());
                    orderService.updateAdhocDiscount(orderData.getAppOrderId(), orderData.getAdhocDiscount());

                }
                rootView.findViewById(R.id.layoutCreditAmt).setVisibility(View.VISIBLE);
                ((TextView)rootView.findViewById(R.id.txtViewCreditAmtApplied)).setText("-" + currencyType + AppUtil.formatNumber(orderData.getCreditApplied()));
            }else {

                // Turning credit off undoes any adhoc discount and applies 0 credit, so the total
                // returns to the uncredited amount; the credit row stays visible but blank.
                if(orderData.getAdhocDiscount()>0) {
                    orderData.setAdhocDiscount(0f);
                    OrderService orderService = new OrderService(getActivity());
                    orderService.updateAdhocDiscount(orderData.getAppOrderId(), orderData.getAdhocDiscount());

                }
                CreditService creditService = new CreditService(getActivity());
                creditService.applyCredits(orderData, 0);
                rootView.findViewById(R.id.layoutCreditAmt).setVisibility(View.VISIBLE);
                ((TextView)rootView.findViewById(R.id.txtViewCreditAmtApplied)).setText("");
            }

        } else{
            rootView.findViewById(R.id.layoutCreditAmt).setVisibility(View.GONE);
        }
        TextView txtViewTatBillAmt = (TextView) rootView.findViewById(R.id.txtViewTotalBillAmount);
        txtViewTatBillAmt.setText(currencyType + AppUtil.formatNumber(orderData.getTotalBill()));
        // Example: credit that covers the whole bill leaves a total of 0, which is below 0.01, so
        // Place Order replaces Continue.
        showPaybyCreditButton(Float.compare(orderData.getTotalBill(), 0.01f)<0 || isOnlyPayatRest);
    }

    /**
     * Exactly one of the two buttons is visible afterwards; the hidden Place Order button also
     * loses its click listener.
     */
    private void showPaybyCreditButton(boolean visisble) {
        if(visisble) {
            Button btnNext = (Button) rootView.findViewById(R.id.btnPayByCredit);
            btnNext.setText("Place Order");
            btnNext.setVisibility(View.VISIBLE);
            btnNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    placeOrder4PayAtRestaurant();
                }
            });
            rootView.findViewById(R.id.btnPaymentContinue).setVisibility(View.GONE);
        }else{
            View btnNext = rootView.findViewById(R.id.btnPayByCredit);
            btnNext.setOnClickListener(null);
            btnNext.setVisibility(View.GONE);
            rootView.findViewById(R.id.btnPaymentContinue).setVisibility(View.VISIBLE);
        }
    }

    private void placeOrder4PayAtRestaurant(){

        // Orders that still owe money and carry loyalty, credit or a coupon are refused here when
        // discounts are limited to card payment; the 0 action means the OK tap does nothing more.
        if(orderData.getTotalBill()>0 && (orderData.getLoyaltiAmtApplied() >0
                || orderData.getCreditApplied() >0 || orderData.getAppliedCouponId() >0) &&
                RestoAppCache.getAppState(getActivity()).getDiscountAllowOnlyCreditCard().equalsIgnoreCase("Y")){
                currentDialogAction = 0;
            new CommonAlertDialog(OrderSummaryFragment.this).showDialog(getActivity(),
                    getResources().getString(R.string.lblDiscountAllowOnlyCreditCard),
                    getResources().getString(R.string.lblOk), null);

        } else if((orderData.getTotalAmount()>0 && orderData.getCreditApplied() <=0 &&
                "Y".equalsIgnoreCase(new OrderService(getActivity()).getGiftAMeal()))){
            currentDialogAction = DIALOG_ACTION_CreditCardNavigate;
            CommonAlertDialog commonAlertDialog= new CommonAlertDialog(OrderSummaryFragment.this,true);
            commonAlertDialog.showDialog(getActivity(), getResources().getString(R.string.lblGiftAMealForce),
                    getResources().getString(R.string.lblYesNo_Yes), getResources().getString(R.string.lblYesNo_NO));

        }else {

            // The selected time slot is read again from OrderService, so a slot cleared to 0
            // elsewhere counts as not selected and shows the select-time notice.
            currentSelectedTime = new OrderService(getActivity()).getSelectTimeSloat();

                if (currentSelectedTime > DateUtil.getCurrentTime(getActivity()).getTime()) {

                    float payatRestaurantMaxAmount = RestoAppCache.getAppState(getActivity()).getMaxPayRestaurantAmount();
                    // A configured limit of 0 or less falls back to 50. For example, a total of 60
                    // then exceeds the limit and the user is asked to pay by card.
                    payatRestaurantMaxAmount = payatRestaurantMaxAmount > 0 ? payatRestaurantMaxAmount : 50f;
                    if (orderData.getTotalAmount() > payatRestaurantMaxAmount) {
                        currentDialogAction = DIALOG_ACTION_CreditCardNavigate;
                        String msg = getResources().getString(R.string.lblMessageCreditCard);
                        // The formatted limit is spliced in just before the first lowercase 'p' of
                        // the string resource, so that text must contain a 'p'.
                        msg = msg.substring(0, msg.indexOf('p')) + currencyType + AppUtil.formatNumber(payatRestaurantMaxAmount) + " " + msg.substring(msg.indexOf("p"), msg.length());
                        CommonAlertDialog commonAlertDialog = new CommonAlertDialog(OrderSummaryFragment.this);
                        commonAlertDialog.showDialog(getActivity(), msg, getResources().getString(R.string.lblYesNo_Yes), getResources().getString(R.string.lblYesNo_NO));
                    } else {
                        currentDialogAction = DIALOG_ACTION_placeOrder;
                        // This fragment is passed both as the button listener and as the
                        // SpannableListener, whose onTextClickListener dials a tapped phone
                        // number.
                        CommonSpanableAlertDialog commonAlertDialog = new CommonSpanableAlertDialog(OrderSummaryFragment.this, OrderSummaryFragment.this, true, true);
                        commonAlertDialog.showDialog(getActivity(), getProceedOrderMsg(), getResources().getString(R.string.lblYesNo_Yes), getResources().getString(R.string.lblYesNo_NO));
                    }

                }else{

                    AndroidAppUtil.showBottomSheetDialog(OrderSummaryFragment.this,getActivity(),"Please select time","Please select time for place order.","ok",null,R.drawable.clock);

                }
        }
    }

    private String getProceedOrderMsg(){
        // The normal message is used unless test mode is on; in test mode the master app gets its
        // own variant.
        int msgID = !isTestMode ? R.string.msgProceedOrder :
                (AndroidAppUtil.isMasterApp()?R.string.msgProceedTestOrder4MasterApp:R.string.msgProceedTestOrder);

            RestaurantService restaurantService = new RestaurantService(getActivity());
            RestaurantData rest = restaurantService.getRestaurantData(orderData.getRestaurantId());
            // Puts the restaurant name, address and phone number in front of the chosen message,
            // so the user can check which restaurant the order goes to.
            String selectedRest =
                    "You are placing order with -         \n\n" + rest.getRestoName() + ",\n" + rest.getAddress1line() + ",\n" + rest.getAddress1() + ", " + rest.getState() + ", " + rest.getZipCode() + ",\n Phone No:(" + rest.getPhoneNo()+")";

            return selectedRest+"\n\n"+getResources().getString(msgID);

    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host activity must implement OnClickOfContinueListener; if it does not, the cast
            // fails, the exception is printed and callback stays null.
            callback = (OnClickOfContinueListener) context;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemSelected(int resourceId, int action, int buttonType) {

    }

    @Override
    public void onDialogButtonClicked(boolean isPositive)  {
        // Each handled yes answer matches the code that was stored before the dialog opened; the
        // remove-coupon case leaves that code in place after it runs.
        if (isPositive) {
            switch (currentDialogAction) {

                case DIALOG_ACTION_placeOrder:
                    // The order is sent on a background task with a progress dialog; its result is
                    // handled in onPostExecute.
                    ProcessOrderAsynkTask placeOrderTask = new ProcessOrderAsynkTask(getActivity(), true);
                    placeOrderTask.execute();
                    currentDialogAction = 0;
                    break;

                case DIALOG_ACTION_NavigateToOrderInfo:
                    currentDialogAction = 0;
                    resetOrder();
                    new OrderService(getActivity()).navigate2MenuHomeActivity();

                    break;

                case DIALOG_ACTION_removeAppliedCoupon:
                    // A null coupon removes the applied one. The order is then reloaded from
                    // storage so that the redraw shows the recalculated amounts.
                    new CouponService(getActivity()).applyCoupon(null, orderData);
                    orderData = new OrderService(getActivity()).getOrderData(RestoAppCache.getAppState(getActivity()).getCurrentAppOrderIdInProgess(), null, -1, false, 0);
                    showPaymentSummary();
                    break;


                case DIALOG_ACTION_showRestHrs:
                    currentDialogAction = 0;
                    CalenderService calenderService = new CalenderService(getActivity());
                    calenderService.navigateToRestaurantHrsActivity(0, 0, 0, false, null);

                    break;

                case DIALOG_ACTION_CreditCardNavigate:
                    // Shows the card payment section and collapses the pay-at-restaurant and
                    // Android Pay sections.
                    currentDialogAction = 0;
                    ((ExpandableRelativeLayout)rootView.findViewById(R.id.layoutPayment)).setExpanded(true);
                    ((ExpandableRelativeLayout)rootView.findViewById(R.id.layoutPayatRest)).setExpanded(false);
                    ((ExpandableRelativeLayout)rootView.findViewById(R.id.layoutAndroidPay)).setExpanded(false);
                    break;

                default:
                    break;
            }
        }else{
            // Declining to place the order also clears any payment token and Android Pay flag, so
            // a later attempt starts without them.
            if (currentDialogAction == DIALOG_ACTION_placeOrder) {
                currentDialogAction = 0;
                orderData.setToken(null);
                orderData.setIsAndroidPayPayment(null);
            } else {
                currentDialogAction = 0;
            }
        }
    }

    private void resetOrder(){
        // Only an order that already has a server id is reset: the id goes back to 0 and the reset
        // is saved through OrderService.
        if(orderData.getOrderId()>0){
            orderData.setOrderId(0);
            OrderService  orderService = new OrderService(getActivity());
            orderService.resetOrderInfo(orderData, false);
        }
    }

    @Override
    public void onTextClickListener(String phoneNumber) {
        try {
            // ACTION_DIAL only opens the dialer with the number filled in; any exception from
            // starting it is ignored.
            Uri number = Uri.parse("tel:"+phoneNumber);
            Intent dial = new Intent(Intent.ACTION_DIAL, number);
            startActivity(dial);
        } catch (Exception e) {
        }
    }

    @Override
    public void onDeliveryOptionSelected(DelAddressData addressData) {

    }

    @Override
    public void onPaymentTokenCreated(String token, String paymentType) {

    }

    @Override
    public void onPaymentCompleted(boolean status, String error) {

    }

    private void navigate2OrderPlacedActivity(int loyaltyPointEarned, String maxOrderPerTimeSlotLimitMsg, String maxQtyPerDayLimitMsg) {
        // The order id is read from orderData after processing, and the extras carry the server's
        // limit messages to the next screen.
        Intent intent = new Intent(getActivity(), OrderPlacedActivity.class);
        intent.putExtra("loyaltyPointEarned", loyaltyPointEarned);
        intent.putExtra("orderId", orderData.getOrderId());
        intent.putExtra("maxOrderPerTimeSlotLimitMsg", maxOrderPerTimeSlotLimitMsg);
        intent.putExtra("maxQtyPerDayLimitMsg", maxQtyPerDayLimitMsg);

        // CLEAR_TOP together with finish() keeps Back from returning to this summary once the
        // order is placed.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        getActivity().finish();
    }

    @Override
    public void onDateTimeSelected(long dateTime) {
    }
    /**
     * Sends the confirmed order to the server off the UI thread and shows the outcome. It reads
     * and writes the enclosing fragment's orderData and currentDialogAction.
     */
    public class ProcessOrderAsynkTask extends RestoCommonTask {

        String result;
        String errorMsg = null;
        boolean isInternetAvailable = false;
        String dateValidationErr = null;
        private String maxOrderPerTimeSlotLimitMsg;
        private String maxQtyPerDayLimitMsg;
        String validationMsg = null;

        public ProcessOrderAsynkTask(Activity context,
                                     boolean showProgressDialog) {
            super(context, showProgressDialog, false);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Connectivity is checked once on the UI thread before the background work; without it
            // the server call is skipped and result stays null.
            isInternetAvailable = AndroidAppUtil.isInternetAvailable(appContext);

        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                if(isInternetAvailable && AndroidAppUtil.isBlank(dateValidationErr)) {
                    // The response array is read by position: result flag, validation message,
                    // time-slot limit message and daily quantity limit message.
                    String[] response = new OrderService(appContext).processOrdersWithServer(orderData, false);
                    result = response[0];
                    validationMsg = response[1];
                    maxOrderPerTimeSlotLimitMsg = response[2];
                    maxQtyPerDayLimitMsg = response[3];

                }
            } catch (ApplicationException e) {
                // A failed server call is recorded as "N" with the exception message, which leads
                // to the generic failure dialog.
                result = "N";
                errorMsg = e.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result1) {
            super.onPostExecute(result1);


            // Outcomes are checked in order: date error first (an OK then resets the order and
            // returns to the menu), then a server validation message, then success, and otherwise
            // a failure message.
            if (!AndroidAppUtil.isBlank(dateValidationErr)) {
                currentDialogAction = DIALOG_ACTION_NavigateToOrderInfo;
                CommonAlertDialog com = new CommonAlertDialog(OrderSummaryFragment.this);
                com.showDialog(getActivity(), dateValidationErr, getResources().getString(R.string.lblOk), null);

            }else if (!AndroidAppUtil.isBlank(validationMsg)) {
                currentDialogAction = 0;
                CommonAlertDialog com = new CommonAlertDialog(OrderSummaryFragment.this);
                com.showDialog(getActivity(), validationMsg, getResources().getString(R.string.lblOk), null);
            } else if ("Y".equals(result)) {
                navigate2OrderPlacedActivity(orderData.getLoyaltyPointEarned(), maxOrderPerTimeSlotLimitMsg, maxQtyPerDayLimitMsg);
            } else {
                currentDialogAction = 0;
                CommonAlertDialog com = new CommonAlertDialog(OrderSummaryFragment.this);
                // When there was no connection, result is still null here, so this branch shows
                // the no-internet text instead of the generic error.
                String failMsg = !isInternetAvailable ? getResources().getString(R.string.internetNotAvailable)
                        : "Error occured while placing order.Please contact to restaurant";
                com.showDialog(getActivity(), failMsg, getResources().getString(R.string.lblOk), null);

            }
        }



    }}
