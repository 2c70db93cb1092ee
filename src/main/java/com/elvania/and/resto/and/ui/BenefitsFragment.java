/*
 * Lets the customer choose a discount for the order in progress and writes that choice to the
 * order before handing control back to the host activity. The choices are a coupon from a fetched
 * list, a typed coupon code, or a number of loyalty points to redeem. onCreateView inflates
 * rootView, then onActivityCreated wires the views and starts CouponSyncTask. That task fills the
 * coupon list and starts GetRedemableLoyaltyPointTask, which builds the loyalty rows as list
 * headers. Click handlers, the text watcher and the tasks share selectedCouponData,
 * selectedLPResult, lastSelectedPosition and orderData, and allowCouponLoyaltyBoth decides whether
 * picking one kind of discount clears the other.
 */
package com.elvania.and.resto.and.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvania.and.common.exception.ApplicationException;
import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.common.util.AppCustomizationUtil;
import com.elvania.and.common.util.FeatureUtil;
import com.elvania.and.resto.app.tasks.RestoCommonTask;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.service.CouponService;
import com.elvania.and.resto.service.LoyaltyPointService;
import com.elvania.and.resto.service.OrderService;
import com.elvania.and.resto.service.PersonService;
import com.elvania.and.resto.vo.CouponData;
import com.elvania.and.resto.vo.DelAddressData;
import com.elvania.and.resto.vo.LoyaltiPointResult;
import com.elvania.and.resto.vo.OrderData;
import com.elvania.and.resto.vo.PersonData;
import com.elvania.common.util.AppUtil;
import com.imenu4u.us.sd.vatanpurevegind.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Implements RestoCustomListener so it can be passed to CommonAlertDialog; of its callbacks only
 * onDialogButtonClicked does any work here.
 */
public class BenefitsFragment extends Fragment implements RestoCustomListener {
    private static final int DIALOG_ACTION_login = 1;
    ListView listViewCoupons;
    Button btnContinue;
    Button btnSelectLoyaltyPoint;
    EditText editTxtCouponCode;
    CouponListBaseAdapter adapter;
    /**
     * Coupon to apply on continue; set by a list tap, by the applied-coupon lookup after sync, or
     * by ApplyCouponByCodeTask, and null when none is chosen.
     */
    CouponData selectedCouponData = null;
    /**
     * Loyalty choice to apply on continue; when set from a row it is the shared loyaltiPointResult
     * with its redeemable points and discount overwritten by that row's values.
     */
    LoyaltiPointResult selectedLPResult = null;

    /**
     * When false, choosing a coupon clears the loyalty choice and the reverse; only the app state
     * value "Y" turns it on.
     */
    boolean allowCouponLoyaltyBoth = false;
    boolean isLoggedInUser = false;
    /**
     * Set to 1 when the login/register prompt is touched; onDialogButtonClicked reads it and
     * resets it to 0.
     */
    int currentDialogAction = 0;
    /**
     * One entry per redeemable loyalty row built in getLoyaltyPointView, mapping the row's check
     * view to the points and amount it stands for; iterated to keep at most one row checked.
     */
    HashMap<CheckedTextView, LPResult> loyaltyPointCheckableMap;
    OrderData orderData;
    String currency;
    View view = null;
    /**
     * List position of the checked item as passed to onItemClick, or -1; a second tap on the same
     * position counts as a deselect.
     */
    int lastSelectedPosition = -1;
    /**
     * True from CouponSyncTask.onPreExecute until GetRedemableLoyaltyPointTask finishes; meanwhile
     * continueClick only shows a wait toast unless a code is typed with no coupon selected.
     */
    boolean requestInProgress = false;
    int headerTxtColor;
    int themeColor;
    LinearLayout.LayoutParams layoutParams;
    /**
     * header holds the loyalty rows, couponHeader the login prompt or coupon label; the
     * expand/collapse listener swaps one for the other in the list.
     */
    LinearLayout couponHeader, header;
    View rootView;
    /**
     * The host activity as cast in onAttach; continueClick reports a finished selection through
     * it.
     */
    OnClickOfContinueListener callback;
    /**
     * True while the loyalty header is in the list; flipped by the expand/collapse listener.
     */
    boolean isVisibleHeader = true;


    /**
     * Keeps a typed code and a list selection apart: typing drops any picked coupon, and the
     * button label shows which of continueClick's two paths a press will take.
     */
    TextWatcher textWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            //do nothing
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            //clearing all the selected list view elements when user makes change into coupon text box
            listViewCoupons.clearChoices();

            // Any edit drops the picked coupon; with combining off it also drops the loyalty
            // choice, and lastSelectedPosition survives only when combining is on and it is 0.
            selectedCouponData = null;
            selectedLPResult = !allowCouponLoyaltyBoth ? null : selectedLPResult;
            lastSelectedPosition = allowCouponLoyaltyBoth && lastSelectedPosition == 0 ? lastSelectedPosition : -1;
            // With combining off, every loyalty row is unchecked and a loyalty discount already
            // stored on the order is reset, so a typed code does not stack with points.
            if (!allowCouponLoyaltyBoth) {
                for (CheckedTextView checkedTextView : loyaltyPointCheckableMap.keySet()) {
                    checkedTextView.setChecked(false);
                    selectedLPResult = null;
                }

                // Writes only when points were consumed, clearing both the stored order and the
                // in-memory orderData so later reads agree.
                if (orderData.getLoyaltyPointConsumed() > 0) {
                    OrderService orderService = new OrderService(getActivity());
                    orderService.changeLoyaltyDiscAndConsumedPoints4Order(orderData.getAppOrderId(), 0, 0);
                    orderData.setLoyaltiAmtApplied(0);
                    orderData.setLoyaltyPointConsumed(0);
                }
            }
        }

        // "Apply" while the box holds non-blank text, because continueClick then looks the code
        // up; "Continue" once it is blank.
        public void afterTextChanged(Editable s) {
            String text = editTxtCouponCode != null ? editTxtCouponCode.getText().toString() : "";
            if(AppUtil.isBlank(text)) {
                btnContinue.setText("Continue");
            } else {
                btnContinue.setText("Apply");
            }
        }
    };

    /**
     * To create the fragment
     *
     * @param savedInstanceState
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * To initialize activity related component
     *
     * @param savedInstanceState
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Runs after onCreateView, so rootView is already inflated; every findViewById below
        // depends on that order.
        super.onActivityCreated(savedInstanceState);

        AndroidAppUtil.hideKeyboard(getActivity());

        // Loads the order currently in progress; later steps read its delivery type, charges,
        // total and applied coupon id from it.
        orderData = new OrderService(getActivity()).getOrderData(
                RestoAppCache.getAppState(getActivity()).getCurrentAppOrderIdInProgess(),
                null, -1, false, 0);
        currency = RestoAppCache.getAppState(getActivity()).getCurrency();

        headerTxtColor = AppCustomizationUtil.getAppConfigMapValue(getActivity(), "APP_CUST_HEADER_TEXT_COLOR");
        themeColor = AppCustomizationUtil.getAppConfigMapValue(getActivity(), "APP_CUST_THEME_COLOR");

        // A logged-in status of 1 lets loyalty rows be offered instead of the login/register
        // prompt.
        allowCouponLoyaltyBoth = "Y".equals(RestoAppCache.getAppState(getActivity()).getAllowCouponAndLoyaltyPoint());
        isLoggedInUser = AndroidAppUtil.getUserLogInStatus(getActivity()) == 1;

        listViewCoupons = ((ListView) rootView.findViewById(R.id.listViewCoupons));

        loyaltyPointCheckableMap = new HashMap<CheckedTextView, LPResult>();
        // Added as a non-selectable footer with null data, so it takes no checks and yields no
        // item data.
        View footer = (View) getActivity().getLayoutInflater().inflate(R.layout.footer_coupon, null);
        listViewCoupons.addFooterView(footer, null, false);

        editTxtCouponCode = ((EditText) rootView.findViewById(R.id.editTxtCouponCode));
        editTxtCouponCode.addTextChangedListener(textWatcher);

        //assigning click listener to list of coupons
        listViewCoupons.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View clickedView, int position, long id) {
                // With combining off, every loyalty row is unchecked first, because a coupon and
                // points cannot both be chosen.
                if (!allowCouponLoyaltyBoth) {
                    for (CheckedTextView cv : loyaltyPointCheckableMap.keySet()) {
                        if (cv.isChecked()) {
                            cv.setChecked(false);
                        }
                    }
                    selectedLPResult = null;
                }

                // A tap on a new position selects its item: a CouponData replaces the coupon
                // choice, and anything else is treated as a LoyaltiPointResult. That result is
                // kept only with a non-blank success message; otherwise the loyalty dialog opens
                // and the row is unchecked.
                if (lastSelectedPosition != position) {
                    Object obj = parent.getItemAtPosition(position);
                    if (obj instanceof CouponData) {
                        selectedCouponData = (CouponData) obj;
                        selectedLPResult = (allowCouponLoyaltyBoth ? selectedLPResult : null);
                        lastSelectedPosition = position;
                    } else {
                        selectedLPResult = (LoyaltiPointResult) obj;
                        if (AndroidAppUtil.isBlank(selectedLPResult.getSuccessMessage())) {
                            selectedLPResult = null;
                            lastSelectedPosition = -1;
                            LoyaltiPointDialog loyaltiPointDialog = new LoyaltiPointDialog(getActivity());
                            loyaltiPointDialog.showDialog(false);
                            listViewCoupons.setItemChecked(position, false);
                        } else {
                            selectedCouponData = (allowCouponLoyaltyBoth ? selectedCouponData : null);
                            lastSelectedPosition = position;
                        }
                    }
                    // The watcher is detached while the box is cleared, since its onTextChanged
                    // would otherwise null the selection just made.
                    editTxtCouponCode.removeTextChangedListener(textWatcher);
                    editTxtCouponCode.setText("");
                    editTxtCouponCode.addTextChangedListener(textWatcher);
                } else {
                    // Tapping the checked position again unchecks it and drops the matching kind
                    // of choice; the other kind survives only when combining is on.
                    listViewCoupons.setItemChecked(position, false);
                    Object obj = parent.getItemAtPosition(position);
                    if (obj instanceof CouponData) {
                        selectedCouponData = null;
                        selectedLPResult = (allowCouponLoyaltyBoth ? selectedLPResult : null);
                    } else {
                        selectedLPResult = null;
                        selectedCouponData = (allowCouponLoyaltyBoth ? selectedCouponData : null);
                    }
                    lastSelectedPosition = -1;
                }
            }
        });

        //assigning click listener for the continue button
        btnContinue = (Button) rootView.findViewById(R.id.btnContinueOnCoupon);
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                continueClick(Action.DETAILS);
            }
        });

        // With both features off, no task runs and only the no-discount text shows; otherwise
        // CouponSyncTask starts the loading chain.
        if (!FeatureUtil.isLoyaltyPointFeatureEnabled(getActivity()) && !FeatureUtil.isCouponFeatureEnabled(getActivity())) {
            ((TextView) rootView.findViewById(R.id.txtViewNoDiscount)).setText("No Discount Available.");
            rootView.findViewById(R.id.txtViewNoDiscount).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.layoutBenefit).setVisibility(View.GONE);
        } else {
            new CouponSyncTask(getActivity()).execute();
        }
    }

    /**
     * Commits the current choice. Example: with no coupon picked and "SAVE10" typed,
     * ApplyCouponByCodeTask starts and applies the code without moving on. With a picked coupon or
     * an empty box, the loyalty values go to the order (0 and 0 when none is chosen). The coupon
     * is then validated and applied, and only after that is the listener told to continue with the
     * given action.
     */
    public void continueClick(Action action) {
        String couponText = editTxtCouponCode.getText().toString();
        //If no coupon is selected but a code was typed, validate the code via the service
        // and apply it to the order if it is valid
        if (selectedCouponData == null && !AndroidAppUtil.isBlank(couponText)) {
            ApplyCouponByCodeTask applyCouponByCodeTask = new ApplyCouponByCodeTask(getActivity(), couponText);
            applyCouponByCodeTask.execute();
        } else if (!requestInProgress) {
            // The loyalty choice goes to both the stored order and orderData before the coupon
            // step, so the orderData passed to validateCoupon already carries the loyalty values.
            if(selectedLPResult != null) {
                new OrderService(getActivity()).changeLoyaltyDiscAndConsumedPoints4Order(orderData.getAppOrderId(), selectedLPResult.getRedemableDiscount(), selectedLPResult.getRedemablePoints());
                orderData.setLoyaltiAmtApplied(selectedLPResult.getRedemableDiscount());
                orderData.setLoyaltyPointConsumed(selectedLPResult.getRedemablePoints());
            } else {
                new OrderService(getActivity()).changeLoyaltyDiscAndConsumedPoints4Order(orderData.getAppOrderId(), 0, 0);
                orderData.setLoyaltiAmtApplied(0);
                orderData.setLoyaltyPointConsumed(0);
            }
            // A failed validation has already shown an alert and reset the selection, so the
            // method returns without continuing or hiding the keyboard.
            boolean applied = applyCoupon();
            if(!applied) {
                return;
            }
            if (applied) {
                callback.onClickOfContinue(action);
            }
        } else {
            // Reached only while the coupon and loyalty data are still loading.
            Toast.makeText(getActivity(), "Please wait...", Toast.LENGTH_SHORT).show();
            return;
        }
        // Reached after starting the code lookup or after a successful continue.
        AndroidAppUtil.hideKeyboard(getActivity());
    }

    /**
     * To create user interface
     *
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept in rootView because the tasks and listeners look up their views through it.
        rootView = inflater.inflate(R.layout.fragment_benefits, null);

        return rootView;
    }

    /**
     * Validates and applies the selected coupon to the order, or clears the applied coupon when none is selected.
     *
     * @return false if the selected coupon failed validation
     */
    private boolean applyCoupon() {
        if (selectedCouponData != null) {
            // The coupon is handed to CouponService before validation; validateCoupon returns null
            // when the coupon fits orderData, or else the message to show.
            new CouponService(getActivity()).setCouponData(selectedCouponData);
            String validationErrorMsg = new CouponService(getActivity()).validateCoupon(selectedCouponData, orderData);
            if (validationErrorMsg != null) {
                // On a validation error the list, box and lastSelectedPosition are reset and the
                // order's coupon is cleared by applying null. Clearing the box passes through the
                // attached watcher, which also resets loyalty state when combining is off.
                listViewCoupons.clearChoices();
                editTxtCouponCode.setText("");
                listViewCoupons.setItemChecked(lastSelectedPosition, false);
                lastSelectedPosition = -1;

                new CouponService(getActivity()).applyCoupon(null, orderData);

                // This fragment is the listener; currentDialogAction is 0 here, so OK only
                // dismisses.
                CommonAlertDialog commonAlertDialog = new CommonAlertDialog(this);
                commonAlertDialog.showDialog(getActivity(), validationErrorMsg, "Ok", null);

                return false;
            } else {
                new CouponService(getActivity()).applyCoupon(selectedCouponData, orderData);
                Toast.makeText(getActivity(), getResources().getString(R.string.msgCouponApplySuccess), Toast.LENGTH_LONG).show();
            }
        } else {
            // With no coupon chosen, applying null removes any coupon already on the order.
            new CouponService(getActivity()).applyCoupon(null, orderData);
        }

        return true;
    }

    @Override
    public void onItemSelected(int actionType, int positionOfActionView, int additionalData) {

    }

    @Override
    public void onDateTimeSelected(long deliveryTime) {

    }

    @Override
    public void onDeliveryOptionSelected(DelAddressData selectedAddress) {

    }

    @Override
    public void onPaymentTokenCreated(String paymentReqId, String paymentReqStatus) {

    }

    @Override
    public void onPaymentCompleted(boolean isPaymentSuccess, String appOrderId) {

    }

    @Override
    public void onDialogButtonClicked(boolean isOkClicked) {
        // OK leads to login only after the login/register prompt has set action 1; any answer
        // resets the action.
        if (isOkClicked && currentDialogAction == 1) {
            new PersonService(getActivity()).navigateToUserLoginActivity(false);
        }
        currentDialogAction = 0;
    }


    /**
     * Fetches the coupon list off the UI thread, shows it, re-checks the order's applied coupon,
     * then starts the loyalty task; the in-progress flag it raises is lowered by that second task.
     */
    public class CouponSyncTask extends RestoCommonTask {
        String errorMsg = null;
        ArrayList<CouponData> couponList = null;

        public CouponSyncTask(Activity activity) {
            super(activity, false);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            requestInProgress = true;
        }

        @Override
        protected Void doInBackground(Void... v) {
            try {
                CouponService couponService = new CouponService(this.appContext);
                // A service failure leaves couponList null and keeps only the message for
                // onPostExecute.
                couponList = couponService.getCouponList_sync(null, "N", "N");
            } catch (ApplicationException ex) {
                errorMsg = ex.getMessage();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // The fragment may have been detached while the task ran; then no view is touched.
            if (getActivity() == null) {
                return;
            }
            if (!AndroidAppUtil.isBlank(errorMsg)) {
                Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_LONG).show();
            }
            // Coupons of type "FD" are dropped for delivery type "H" when the order's delivery
            // charges are zero or less; removal through the iterator allows deleting while
            // scanning.
            if (couponList != null && "H".equalsIgnoreCase(orderData.getDeliveryType())) {
                if (orderData.getDeliveryCharges() <= 0) {
                    Iterator<CouponData> itr = couponList.iterator();
                    while (itr.hasNext()) {
                        CouponData cd = itr.next();
                        if ("FD".equalsIgnoreCase(cd.getCouponType())) {
                            itr.remove();
                        }
                    }
                }
            }

            // Single choice mode makes setItemChecked keep one checked item; after a failure the
            // adapter receives a null list.
            adapter = new CouponListBaseAdapter(couponList, getActivity(), true, orderData);
            listViewCoupons.setAdapter(adapter);
            listViewCoupons.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);

            // Selects the coupon whose id equals the order's applied id and checks it, shifted by
            // the header count. Example: a match at index 2 with one header view checks position
            // 3.
            if (orderData.getAppliedCouponId() > 0 && couponList != null) {
                int selectedCouponIndex = -1;
                int count = couponList.size();
                for (int i = 0; i < count; i++) {
                    if (orderData.getAppliedCouponId() == couponList.get(i).getCouponId()) {
                        selectedCouponData = couponList.get(i);
                        selectedCouponIndex = i;
                        break;
                    }
                }
                try {
                    // The index is shifted by the header views that the list holds at this point.
                    // Nothing is checked if no coupon matched.
                    if (selectedCouponIndex >= 0) {
                        listViewCoupons.setItemChecked(selectedCouponIndex + listViewCoupons.getHeaderViewsCount(), true);
                    }
                } catch (Exception ex) {
                    //ignore, an exception comes if the selected item exceeds the count of the list
                }
            }
            // Started only here, so loyalty rows are built after the coupon adapter exists;
            // getLoyaltyPointView and the guest branch read adapter.isEmpty().
            new GetRedemableLoyaltyPointTask(getActivity()).execute();
        }
    }

    /**
     * Loads how many loyalty points can be redeemed against the order total, then builds the
     * loyalty header rows, wires the expand/collapse and help buttons, restores the coupon check
     * and lowers the in-progress flag.
     */
    public class GetRedemableLoyaltyPointTask extends RestoCommonTask {
        String errorMsg = null;
        LoyaltiPointResult loyaltiPointResult;

        public GetRedemableLoyaltyPointTask(Activity activity) {
            super(activity, false);
        }


        @Override
        protected Void doInBackground(Void... v) {
            try {
                LoyaltyPointService loyaltyPointService = new LoyaltyPointService(this.appContext);
                // Asks for the points redeemable against the order's total amount; on failure the
                // result stays null.
                loyaltiPointResult = loyaltyPointService.getRedemableLoyaltyPoints4Order_sync(orderData.getTotalAmount());
            } catch (ApplicationException ex) {
                errorMsg = ex.getMessage();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The loyalty header bar is hidden when there is no result or the customer holds fewer
            // points than the minimum.
            if (loyaltiPointResult == null || loyaltiPointResult.getMinRedeemPoint() > loyaltiPointResult.getAvailablePoints()) {
                ((LinearLayout) rootView.findViewById(R.id.linearLoyaltyHeader)).setVisibility(View.GONE);
            }

            btnSelectLoyaltyPoint = (Button) rootView.findViewById(R.id.btnSelectLoyaltyPoint);
            // Collapsing removes header and, if there are coupons, adds a fresh couponHeader
            // holding the coupon label; expanding removes that label and re-adds header. It uses
            // the layoutParams set by getLoyaltyPointView or by the guest branch.
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (isVisibleHeader) {
                            ((ImageView) rootView.findViewById(R.id.imageViewExpandableList))
                                    .setImageResource(R.drawable.ic_arrow_down_circle);
                            listViewCoupons.removeHeaderView(header);
                            if (!adapter.isEmpty()) {
                                couponHeader = new LinearLayout(getActivity());
                                couponHeader.addView(CoupanView(), layoutParams);
                                listViewCoupons.addHeaderView(couponHeader, loyaltiPointResult, false);
                            }
                            isVisibleHeader = false;
                        } else {
                            ((ImageView) rootView.findViewById(R.id.imageViewExpandableList))
                                    .setImageResource(R.drawable.ic_arrow_up_circle);
                            if (couponHeader != null) {
                                if (!adapter.isEmpty()) {
                                    listViewCoupons.removeHeaderView(couponHeader);
                                }
                            }
                            listViewCoupons.addHeaderView(header, loyaltiPointResult, false);
                            isVisibleHeader = true;
                        }
                    } catch (Throwable th) {
                        th.printStackTrace();
                    }
                }
            };
            btnSelectLoyaltyPoint.setOnClickListener(onClickListener);
            Button btnLoyaltyHelp = (Button) rootView.findViewById(R.id.btnLoyaltyHelp);
            btnLoyaltyHelp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LoyaltiPointDialog loyaltiPointDialog = new LoyaltiPointDialog(getActivity());
                    loyaltiPointDialog.showDialog(false);
                }
            });

            Button btnLoyaltyInfo = (Button) rootView.findViewById(R.id.btnLoyaltyInfo);
            btnLoyaltyInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Shows the formula description carried in the loaded result.
                    LPDescriptionDialog lpDescriptionDialog = new LPDescriptionDialog(getActivity(), loyaltiPointResult.getLpFormulaDescription());
                    lpDescriptionDialog.showDialog();
                }
            });

            ((ImageView) rootView.findViewById(R.id.imageViewExpandableList)).setOnClickListener(onClickListener);

            if(getActivity() == null) {
                return;
            }
            if (!AndroidAppUtil.isBlank(errorMsg)) {
                Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_LONG).show();
            }

            // Logged-in customers with a result get the loyalty rows as a header; guests get a
            // login/register prompt plus the coupon label; logged-in customers without a result
            // only have the "or" text hidden.
            if (loyaltiPointResult != null && isLoggedInUser) {
                if (allowCouponLoyaltyBoth) {
                    btnSelectLoyaltyPoint.setVisibility(View.VISIBLE);
                    view = getLoyaltyPointView();
                    listViewCoupons.addHeaderView(view, loyaltiPointResult, false);
                } else {
                    btnSelectLoyaltyPoint.setVisibility(View.VISIBLE);
                    view = getLoyaltyPointView();
                    listViewCoupons.addHeaderView(view, loyaltiPointResult, false);
                }
            } else if (!isLoggedInUser ) {
                ((LinearLayout) rootView.findViewById(R.id.linearLoyaltyHeader)).setVisibility(View.GONE);
                // Builds the guest header: a prompt row whose check mark is a transparent
                // drawable, so no check is drawn.
                layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                couponHeader = new LinearLayout(getActivity());
                couponHeader.setOrientation(LinearLayout.VERTICAL);
                layoutParams.setMargins(0, 0, 0, 2);
                CheckedTextView view = (CheckedTextView) getActivity().getLayoutInflater().inflate(R.layout.listview_benefit_lp, null);
                view.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {

                        // Touching the prompt marks dialog action 1 and opens registration;
                        // returning false lets the touch carry on to normal handling.
                        currentDialogAction = 1;
                        new PersonService(getActivity()).navigateToRegisterActivity(true);
                        return false;
                    }
                });
                view.setCheckMarkDrawable(new ColorDrawable(Color.TRANSPARENT));
                view.setVisibility(View.VISIBLE);
                view.setTypeface(AndroidAppUtil.getTypeFaceAsset(getActivity(), null));
                view.setText(Html.fromHtml(
                        "<u> <font color = \"blue\"> Login/Register </font> </u> and Start collecting " +
                                "loyalty reward point for every order"));
                couponHeader.addView(view, layoutParams);
                // The coupon label is added only when the adapter has coupons.
                if (!adapter.isEmpty()) {
                    couponHeader.addView(CoupanView(), layoutParams);
                }
                listViewCoupons.addHeaderView(couponHeader, loyaltiPointResult, false);

            } else {
                rootView.findViewById(R.id.txtViewOr).setVisibility(View.INVISIBLE);
            }
            // Re-checks the chosen coupon by scanning every position, because the headers added
            // above shift positions; headers carry loyaltiPointResult as data, so the instanceof
            // test skips them.
            if (selectedCouponData != null) {
                for (int i = 0; i < listViewCoupons.getCount(); i++) {
                    Object obj = listViewCoupons.getItemAtPosition(i);
                    if (obj instanceof CouponData && ((CouponData) obj).getCouponId() == selectedCouponData.getCouponId()) {
                        listViewCoupons.setItemChecked(i, true);
                        break;
                    }
                }
            }
            // Loading ends here: the list shows, the spinner hides, and continueClick may commit
            // again.
            listViewCoupons.setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.progressBarCouponList).setVisibility(View.GONE);

            // The credit-card-only note shows only when getDiscountAllowOnlyCreditCard is "Y",
            // ignoring case.
            if ("Y".equalsIgnoreCase(RestoAppCache.getAppState(getActivity()).getDiscountAllowOnlyCreditCard())) {
                rootView.findViewById(R.id.txtViewAllowOnlyCC).setVisibility(View.VISIBLE);
            } else {
                rootView.findViewById(R.id.txtViewAllowOnlyCC).setVisibility(View.GONE);
            }

            requestInProgress = false;
        }

        /**
         * Builds a message row and hides the loyalty header bar. Example: a minimum of 100 with 40
         * available gives "Earn 60 points more to get", then the currency and the max redeem
         * amount; otherwise the service's error message is shown. Tapping the row opens the
         * loyalty dialog.
         */
        public View getErrorMessageView(boolean isMaxRedeemAmountCrossed) {
            ((LinearLayout) rootView.findViewById(R.id.linearLoyaltyHeader)).setVisibility(View.GONE);
            View view = getActivity().getLayoutInflater().inflate(R.layout.listview_benefit_lp, null);
            CheckedTextView checkTxtViewLoyaltyPoint = (CheckedTextView) view.findViewById(R.id.checkTxtViewLoyaltyPoint);
            if (isMaxRedeemAmountCrossed) {
                checkTxtViewLoyaltyPoint.setText("Earn " + (loyaltiPointResult.getMinRedeemPoint() - loyaltiPointResult.getAvailablePoints()) + " points more to get " + currency + AppUtil.formatNumber(loyaltiPointResult.getMaxRedeemAmount()) + " discount...");
            } else {
                checkTxtViewLoyaltyPoint.setText(loyaltiPointResult.getErrorMessage());
            }
            checkTxtViewLoyaltyPoint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LoyaltiPointDialog loyaltiPointDialog = new LoyaltiPointDialog(getActivity());
                    loyaltiPointDialog.showDialog(false);
                }
            });
            return view;
        }

        /**
         * Restores the checked loyalty row from the stored order after reloading it. With
         * combining off and a coupon checked, the loyalty choice is dropped. Otherwise the row
         * whose points and amount both equal the order's consumed points and applied amount is
         * checked. Example: an order holding 200 points and 10.0 checks the 200-point row worth
         * 10.0 and copies both values into loyaltiPointResult.
         */
        public void getExistingSelected(HashMap<CheckedTextView, LPResult> loyaltyPointCheckList) {
            OrderService orderService = new OrderService(getActivity());
            orderData = orderService.getOrderData(RestoAppCache.getAppState(getActivity()).getCurrentAppOrderIdInProgess(),
                    null, -1, false, 0);
            if(!allowCouponLoyaltyBoth && listViewCoupons.getCheckedItemCount() > 0) {
                selectedLPResult = null;
            } else {
                if (orderData != null && loyaltyPointCheckList.size() > 0) {
                    for (Map.Entry<CheckedTextView, LPResult> map : loyaltyPointCheckList.entrySet()) {
                        LPResult lv = map.getValue();
                        if (lv.getLoyaltyPoint() == orderData.getLoyaltyPointConsumed() &&
                                lv.getRedeemableAmount() == orderData.getLoyaltiAmtApplied()) {
                            CheckedTextView checkedTextView = map.getKey();
                            checkedTextView.setChecked(true);
                            loyaltiPointResult.setRedemablePoints(orderData.getLoyaltyPointConsumed());
                            loyaltiPointResult.setRedemableDiscount(orderData.getLoyaltiAmtApplied());
                            selectedLPResult = loyaltiPointResult;
                        }
                    }
                }
            }
        }


        public View CoupanView() {

            // Inflates a new label on each call, because one Android view can have only one
            // parent.
            View view = getActivity().getLayoutInflater().inflate(R.layout.layout_header_coupan, null);
            return view;
        }

        public View getLoyaltyPointView() {
            // header is assembled in order: an optional message row, one checkable row per step of
            // points, then the coupon label when coupons exist.
            layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 0, 0, 2);
            header = new LinearLayout(getActivity());
            header.setOrientation(LinearLayout.VERTICAL);

            // With combining off, the coupon choice is cleared, and every other row is unchecked.
            // The tapped row toggles; when checked, its points and amount are copied into the
            // shared loyaltiPointResult, which becomes selectedLPResult.
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //deselect coupons unless coupon and loyalty points may be combined
                    CheckedTextView checkTxtViewLoyaltyPoint = (CheckedTextView) v;
                    if (!allowCouponLoyaltyBoth) {
                        listViewCoupons.clearChoices();
                        selectedCouponData = null;
                        listViewCoupons.setItemChecked(listViewCoupons.getSelectedItemPosition(), false);
                    }

                    for (CheckedTextView cv : loyaltyPointCheckableMap.keySet()) {
                        if(cv.equals((CheckedTextView) v)) {

                        } else {
                            cv.setChecked(false);
                        }
                    }

                    if (checkTxtViewLoyaltyPoint.isChecked()) {
                        checkTxtViewLoyaltyPoint.setChecked(false);
                        selectedLPResult = null;
                    } else {
                        checkTxtViewLoyaltyPoint.setChecked(true);
                        LPResult lpResult = loyaltyPointCheckableMap.get(checkTxtViewLoyaltyPoint);
                        loyaltiPointResult.setRedemablePoints(lpResult.getLoyaltyPoint());
                        loyaltiPointResult.setRedemableDiscount(lpResult.getRedeemableAmount());
                        selectedLPResult = loyaltiPointResult;
                    }
                }
            };

            // Starts from the redeemable points. Too few available points adds the "earn more"
            // row, and a non-empty error message adds the message row and zeroes the points fed to
            // the loop.
            int availablePoint = loyaltiPointResult.getRedemablePoints();
            if (loyaltiPointResult.getAvailablePoints() < loyaltiPointResult.getMinRedeemPoint()) {
                header.addView(getErrorMessageView(true), new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            } else if (!loyaltiPointResult.getErrorMessage().equals("")) {
                header.addView(getErrorMessageView(false), new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                availablePoint = 0;
            }

            // Offers the points in steps of the minimum, largest first. Example: 300 redeemable,
            // minimum 100 and max amount 5.0 per step give rows for 300, 200 and 100 points worth
            // 15.0, 10.0 and 5.0.
            while (availablePoint >= loyaltiPointResult.getMinRedeemPoint()) {
                View view = getActivity().getLayoutInflater().inflate(R.layout.listview_benefit_lp, null);
                CheckedTextView checkTxtViewLoyaltyPoint = (CheckedTextView) view.findViewById(R.id.checkTxtViewLoyaltyPoint);

                LPResult lpResult = new LPResult();
                // The discount is capped at the order total. Example: a total of 12.0 against a
                // 15.0 offer shows 12.0 and stores the net loyalty subtotal when combining is on,
                // else the total.
                if (orderData.getTotalAmount() <= loyaltiPointResult.getMaxRedeemAmount() * (availablePoint / loyaltiPointResult.getMinRedeemPoint())) {
                    checkTxtViewLoyaltyPoint.setText("Get " + currency + (AppUtil.formatNumber(orderData.getTotalAmount())) +
                            " discount by redeeming " + availablePoint + " Loyalty Points");
                    lpResult.setLoyaltyPoint(availablePoint);
                    lpResult.setRedeemableAmount(allowCouponLoyaltyBoth ? orderData.getNetOrderSubTotal4LP() : orderData.getTotalAmount());
                    loyaltyPointCheckableMap.put(checkTxtViewLoyaltyPoint, lpResult);
                } else {
                    checkTxtViewLoyaltyPoint.setText("Get " + currency + (AppUtil.formatNumber(loyaltiPointResult.getMaxRedeemAmount() * (availablePoint / loyaltiPointResult.getMinRedeemPoint()))) +
                            " discount by redeeming " + availablePoint + " Loyalty Points");
                    lpResult.setLoyaltyPoint(availablePoint);
                    lpResult.setRedeemableAmount(loyaltiPointResult.getMaxRedeemAmount() * (availablePoint / loyaltiPointResult.getMinRedeemPoint()));
                    loyaltyPointCheckableMap.put(checkTxtViewLoyaltyPoint, lpResult);
                }
                checkTxtViewLoyaltyPoint.setOnClickListener(onClickListener);
                header.addView(checkTxtViewLoyaltyPoint, layoutParams);

                // Each pass subtracts the minimum; 300 with a minimum of 100 runs three passes and
                // stops at 0.
                availablePoint -= loyaltiPointResult.getMinRedeemPoint();
            }

            // Runs after the map is filled, so the row matching the order's stored points can be
            // checked.
            getExistingSelected(loyaltyPointCheckableMap);

            if (!adapter.isEmpty()) {
                layoutParams.setMargins(0, 2, 0, 2);
                header.addView(CoupanView(), layoutParams);
            }

            return header;
        }
    }

    /**
     * Resolves a typed coupon code against the customer's phone number off the UI thread and
     * applies it when found.
     */
    public class ApplyCouponByCodeTask extends RestoCommonTask {
        String errorMsg = null;
        String couponCode;
        String mobileNumber = null;
        PersonData personData;

        public ApplyCouponByCodeTask(Activity activity, String couponCode) {
            super(activity, true);
            this.couponCode = couponCode;
            // The phone number is read in the constructor, on the calling thread, and stays null
            // when no person is stored.
            PersonService ps = new PersonService(BenefitsFragment.this.getActivity());
            personData = ps.getPersonDetail();
            if (personData != null) {
                mobileNumber = new PersonService(activity).getPersonDetail().getPhoneNumber();
            }
        }

        @Override
        protected Void doInBackground(Void... v) {
            try {
                CouponService cs = new CouponService(this.appContext);
                // Writes the fragment's selectedCouponData directly; it is null when the code does
                // not resolve.
                selectedCouponData = cs.getCoupon4Apply(couponCode, mobileNumber);
            } catch (ApplicationException ex) {
                errorMsg = ex.getMessage();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // A found coupon is validated and applied without continuing; with the label back to
            // "Continue", the next press takes the commit path because a coupon is now selected.
            if (selectedCouponData != null) {
                boolean applied = applyCoupon();
                if(applied) {
                    btnContinue.setText("Continue");
                }
            } else if (AppUtil.isNotBlank(errorMsg)) {
                new CouponService(getActivity()).applyCoupon(null, orderData);
                orderData.setAppliedCouponId(0);
                orderData.setDiscountAmt(0);
                CommonAlertDialog commonAlertDialog = new CommonAlertDialog(BenefitsFragment.this);
                commonAlertDialog.showDialog(getActivity(), errorMsg, getResources().getString(R.string.lblOk), null);
            } else {
                // With neither a coupon nor a message, the box is cleared and "Invalid Coupon
                // Code" is shown.
                btnContinue.setText("Continue");
                editTxtCouponCode.setText("");
                CommonAlertDialog commonAlertDialog = new CommonAlertDialog(BenefitsFragment.this);
                commonAlertDialog.showDialog(getActivity(), (!AndroidAppUtil.isBlank(errorMsg) ? errorMsg : "Invalid Coupon Code"), getResources().getString(R.string.lblOk), null);
            }
        }
    }

    /**
     * Refreshes orderData from the order currently in progress, the same lookup that
     * onActivityCreated uses.
     */
    public void reloadOrderDataObj() {
        OrderService oService = new OrderService(getActivity());
        orderData = oService.getOrderData(RestoAppCache.getAppState(getActivity()).getCurrentAppOrderIdInProgess(),
                null, -1, false, 0);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails for a host that does not implement OnClickOfContinueListener; the exception is
        // printed and callback stays null.
        try {
            callback = (OnClickOfContinueListener) activity;
        }catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Values behind one loyalty row: the points it redeems and the discount they buy, which
     * getExistingSelected compares against the order.
     */
    public class LPResult {
        int loyaltyPoint;
        float redeemableAmoout;

        public float getRedeemableAmount() {
            return redeemableAmoout;
        }

        public void setRedeemableAmount(float redeemableAmoout) {
            this.redeemableAmoout = redeemableAmoout;
        }

        public int getLoyaltyPoint() {
            return loyaltyPoint;
        }

        public void setLoyaltyPoint(int loyaltyPoint) {
            this.loyaltyPoint = loyaltyPoint;
        }
    }


}
