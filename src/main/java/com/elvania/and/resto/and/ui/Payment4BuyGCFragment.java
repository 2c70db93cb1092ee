/*
 * Runs the payment step for buying a gift card on top of CommonGCPaymentFragment. Its arguments
 * supply the total, the buyer email and the recipient emails, which set the pay button text, the
 * email field and whether a name is required. When processPayment receives a token,
 * ProcessPaymentTask sends the order, the token and all arguments to GiftCardService. A reply with
 * status "D" goes to the callback with the buyer, recipient and amount details added. Any other
 * status shows a dialog, and a failed call shows a toast.
 */
package com.elvania.and.resto.and.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.elvania.and.common.exception.ApplicationException;
import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.resto.app.tasks.RestoCommonTask;
import com.elvania.and.resto.service.GiftCardService;
import com.elvania.common.util.AppUtil;
import com.imenu4u.us.sd.vatanpurevegind.R;

public class Payment4BuyGCFragment extends CommonGCPaymentFragment {


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onPrepareOptionsMenu is called and can hide the host's menu items.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The totalAmt string is parsed to a float and reformatted, so "25" shows as "Pay $"
        // followed by the formatted 25.
        btnPayNow.setText("Pay $" + AppUtil.formatNumber( AppUtil.parseFloat(getArguments().getString("totalAmt"))));
        String buyerEmail = getArguments().getString("buyerEmail");
        ((EditText) rootView.findViewById(R.id.editTxtEmailId)).setText(AndroidAppUtil.isBlank(buyerEmail)?"":buyerEmail);
        isCustomerNameOptional = AndroidAppUtil.isBlank(getArguments().getString("toEmailIds"));// If toEmails are blank then buyer is buying his own GC else buying to friends
        // When recipients are given, the name field gets its hint.
        if(!isCustomerNameOptional){
            ((EditText) rootView.findViewById(R.id.editTxtName)).setHint(getString(R.string.lblHintName));
        }
        ((View) rootView.findViewById(R.id.txtTitle)).setVisibility(View.GONE);
    }

    @Override
    protected void processPayment(String paymentToken) {
        new Payment4BuyGCFragment.ProcessPaymentTask(getActivity(), paymentToken).execute();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // All three ids must be in the host's menu; findItem returns null for a missing id, and
        // setVisible would then throw.
        menu.findItem(R.id.action_home).setVisible(false);
        menu.findItem(R.id.action_review_order).setVisible(false);
        menu.findItem(R.id.action_filter).setVisible(false);
    }

    public class ProcessPaymentTask extends RestoCommonTask {

        Bundle response;
        String errorMsg = null;
        String token;

        public ProcessPaymentTask(Activity activity, String token) {
            // true asks the base task to show progress, which finishProgress ends in
            // onPostExecute.
            super(activity, true);
            this.token = token;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // The whole arguments bundle is passed on, so the service sees every value the
                // caller supplied.
                response = new GiftCardService(appContext).processPayment4BuyGiftCard(orderData, token, getArguments());
            } catch (ApplicationException ce) {
                this.errorMsg = ce.getMessage();
                response = null;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            finishProgress();
            if(response != null) {
                // equals on the bundle value means a missing or non-String status goes to the
                // failure dialog.
                if("D".equals(response.get("paymentStatus"))) {
                    response.putString("buyerEmail", getArguments().getString("buyerEmail"));
                    response.putString("toEmailIds", getArguments().getString("toEmailIds"));
                    response.putFloat("gcAmount", getArguments().getFloat("gcAmount"));
                    // A purchase reports no credit balance (0f) and no message; the details travel
                    // in the response bundle.
                    callback.onPaymentDone(true, 0f,null, response);
                } else {
                    currentDialogAction = 0;
                    CommonAlertDialog alertDialog = new CommonAlertDialog(Payment4BuyGCFragment.this);
                    alertDialog.showDialog(getActivity(), "Error occured while buying gift card.Please try again" , getString(R.string.lblOk), null);
                }
            } else {
                // A null response means the service threw, so the exception message is shown as a
                // toast.
                Toast.makeText(actContext, errorMsg, Toast.LENGTH_LONG).show();
            }
        }
    }
}
