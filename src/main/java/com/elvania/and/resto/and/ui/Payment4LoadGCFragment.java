/*
 * Runs the payment step that loads money onto an existing gift card. onCreate reads the card code,
 * the recharge amount and an optional deal from the arguments, and the pay button shows the
 * currency with the deal's sale amount or else the recharge amount. processPayment starts
 * ProcessPaymentTask, which calls the recharge service and splits its "~"-separated reply into a
 * result flag and the new balance. A "Y" result sends a success message with the balance to the
 * callback; anything else shows an error dialog.
 */
package com.elvania.and.resto.and.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvania.and.common.exception.ApplicationException;
import com.elvania.and.resto.app.tasks.RestoCommonTask;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.service.GiftCardService;
import com.elvania.and.resto.vo.GiftCardRechargeOptionData;
import com.elvania.common.util.AppUtil;
import com.imenu4u.us.sd.vatanpurevegind.R;

public class Payment4LoadGCFragment extends CommonGCPaymentFragment {

    GiftCardRechargeOptionData selectedDeal;
    float rechargeAmount;
    String gcCode;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The arguments are read in onCreate, so they are set before onActivityCreated builds the
        // button text and before any payment task runs.
        gcCode = getArguments().getString("gcCode");
        rechargeAmount = getArguments().getFloat("rechargeAmount");
        selectedDeal = getArguments().getParcelable("selectedDeal");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A selected deal takes precedence. Example: a deal with sale amount 45 and rechargeAmount
        // 50 shows "Pay" with the currency and 45.
        btnPayNow.setText("Pay " + RestoAppCache.getAppState(getActivity()).getCurrency()+AppUtil.formatNumber( (selectedDeal != null)?selectedDeal.getSaleAmount():rechargeAmount));
    }

    @Override
    protected void processPayment(String token) {
        new ProcessPaymentTask(getActivity(), token).execute();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // If the activity does not implement GiftcardPaymentListener, the ClassCastException
            // is caught and callback keeps its previous value.
            callback = (GiftcardPaymentListener) activity;
        } catch (Exception e) {
        }
    }


    private class ProcessPaymentTask extends RestoCommonTask {

        String errorMsg = null, token;
        /**
         * Starts at "N", so a failed service call counts as not loaded.
         */
        String result = "N";
        float creditAvailable;

        public ProcessPaymentTask(Activity activity, String token) {
            super(activity, true, false);
            this.token = token;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                String rechargeResponse = new GiftCardService(appContext).processPayment4GiftcardRecharge(orderData, token, gcCode, rechargeAmount, selectedDeal);
                // The reply is split on "~" into a flag and a balance. Example: "Y~125.5" gives
                // result "Y" and creditAvailable 125.5.
                String[] respArr = rechargeResponse.split("~");
                result = AppUtil.getValAtIndex(respArr, 0);
                creditAvailable = AppUtil.getFloatValAtIndex(respArr, 1);
            } catch (ApplicationException ce) {
                this.errorMsg = ce.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Anything but "Y", including a failed call that leaves "N", shows errorMsg, or a
            // fallback when there is none, in a dialog.
            if("Y".equals(this.result)) {
                // The success message uses the same deal-or-recharge amount as the button,
                // followed by the returned total balance.
                callback.onPaymentDone(true, creditAvailable, "Gift card loaded successfully with " + RestoAppCache.getAppState(getActivity()).getCurrency()+AppUtil.formatNumber( (selectedDeal != null)?selectedDeal.getSaleAmount():rechargeAmount) + ". Your total balance is "
                        +RestoAppCache.getAppState(getActivity()).getCurrency()+ AppUtil.formatNumber( creditAvailable), null);
            } else {
                currentDialogAction = 0;
                CommonAlertDialog alertDialog = new CommonAlertDialog(Payment4LoadGCFragment.this);
                alertDialog.showDialog(getActivity(), (errorMsg != null) ? errorMsg : "Gift card could not be loaded. Please try again.", getString(R.string.lblOk), null);
            }
        }
    }
}
