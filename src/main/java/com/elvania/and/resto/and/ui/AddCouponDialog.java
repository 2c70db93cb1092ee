/*
 * Shows a themed dialog that asks for a coupon code, reusing the favourite-order popup layout with
 * its texts replaced. Pressing the add button with a non-blank code closes the dialog and starts
 * AddCouponTask, which calls CouponService.addCoupon in the background. On success the task shows
 * a toast, calls the caller's listener with true and dismisses the optional outer couponDialog. On
 * failure it shows an alert with the service's error message or a default one. The class's own
 * listener methods are empty, so it acts as a do-nothing listener for those alerts.
 */
package com.elvania.and.resto.and.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elvania.and.common.exception.ApplicationException;
import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.common.util.AppCustomizationUtil;
import com.elvania.and.resto.app.tasks.RestoCommonTask;
import com.elvania.and.resto.service.CouponService;
import com.elvania.and.resto.vo.DelAddressData;
import com.imenu4u.us.sd.vatanpurevegind.R;

public class AddCouponDialog implements RestoCustomListener {

    Activity activity;
    AlertDialog dialog;
    /**
     * Caller's listener, told only about a successful add.
     */
    RestoCustomListener listener;
    /**
     * Optional outer dialog closed after a successful add; may be null.
     */
    AlertDialog couponDialog = null;

    public AddCouponDialog(Activity activity, RestoCustomListener listener, AlertDialog couponDialog) {
        this.activity = activity;
        this.listener = listener;
        this.couponDialog = couponDialog;
    }

    public void showDialog() {
        LayoutInflater inflater = this.activity.getLayoutInflater();
        // Inflated with no parent because the AlertDialog supplies the container.
        View dialoglayout = inflater.inflate(R.layout.popup_markfavouriteorder_layout, null);
        int bgcolor = AppCustomizationUtil.getAppConfigMapValue(this.activity,"APP_CUST_BACKGROUND_COLOR");
        dialoglayout.setBackgroundColor(bgcolor);

        int headerTextColor = AppCustomizationUtil.getAppConfigMapValue(this.activity,"APP_CUST_HEADER_TEXT_COLOR");
        int themeColor = AppCustomizationUtil.getAppConfigMapValue(this.activity, "APP_CUST_THEME_COLOR");
        int bodyTextColor = AppCustomizationUtil.getAppConfigMapValue(this.activity, "APP_CUST_BODY_TEXT_COLOR");
        dialoglayout.findViewById(R.id.layoutHeader).setBackgroundColor(themeColor);
        ((TextView)dialoglayout.findViewById(R.id.txtLblEnterTag)).setTextColor(bodyTextColor);

        final EditText editText = (EditText) dialoglayout.findViewById(R.id.editTxtFavouriteOrderTag);

        dialog = new AlertDialog.Builder(this.activity).create();
        // Zero spacing so the custom layout fills the dialog edge to edge.
        dialog.setView(dialoglayout, 0, 0, 0, 0);

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Hides the soft keyboard on dismissal when a view holds focus, using the window
                // token of the dialog's focused view.
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(activity.INPUT_METHOD_SERVICE);
                View focusedView = AddCouponDialog.this.dialog.getCurrentFocus();
                if (focusedView != null) {
                    imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
                }
            }
        });


        String labelText = "Enter Coupon Code";
        editText.setHint(labelText);

        TextView txtViewHeaderTitle = (TextView)dialoglayout.findViewById(R.id.txtViewHeaderTitle);
        txtViewHeaderTitle.setTextColor(AndroidAppUtil.isMasterApp() ? Color.WHITE : headerTextColor);
        txtViewHeaderTitle.setText("Add Coupon");

        Button btnSaveMarkFavouriteOrder = (Button)dialoglayout.findViewById(R.id.btnSaveMarkFavouriteOrder);
        btnSaveMarkFavouriteOrder.setTextColor(headerTextColor);
        btnSaveMarkFavouriteOrder.setBackgroundColor(themeColor);
        btnSaveMarkFavouriteOrder.setText("Add Coupon");

        btnSaveMarkFavouriteOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String couponCode = editText.getText().toString();
                // A blank code never reaches the service; an alert is shown and this dialog stays
                // open.
                if (!AndroidAppUtil.isBlank(couponCode)) {
                    // Passes true as the base task's isShowDialog flag. The input dialog is
                    // dismissed at once, and the result is handled entirely in the task.
                    AddCouponTask addCouponTask = new AddCouponTask(activity, true, couponCode);
                    addCouponTask.execute();
                    dialog.dismiss();
                } else {
                    String msg = activity.getResources().getString(R.string.msgEnterCouponCode);
                    String buttonText = activity.getResources().getString(R.string.lblOk);
                    // Passes this object as the alert's listener; its callbacks do nothing, so the
                    // alert only closes.
                    CommonAlertDialog alertD = new CommonAlertDialog(AddCouponDialog.this);
                    alertD.showDialog(activity, msg, buttonText, null);
                }
            }
        });

        Button btnCancel = (Button)dialoglayout.findViewById(R.id.btnCancel);
        btnCancel.setTextColor(headerTextColor);
        btnCancel.setBackgroundColor(themeColor);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Skips showing when the activity is finishing, since showing a window on a dying activity
        // fails.
        if (!this.activity.isFinishing()) {
            dialog.show();
        }
    }

    public class AddCouponTask extends RestoCommonTask {

        /**
         * Stays false unless addCoupon returns true, so an exception also counts as failure.
         */
        boolean status;
        /**
         * Set only when the service throws ApplicationException.
         */
        String errorMsg=null;
        String couponCode;

        public AddCouponTask(Activity activity, boolean isShowDialog,String couponCode) {
            super(activity, isShowDialog);
            this.couponCode = couponCode;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // appContext comes from the RestoCommonTask base class.
                CouponService couponService = new CouponService(appContext);
                status = couponService.addCoupon(couponCode);
            } catch (ApplicationException ae) {
                errorMsg = ae.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if(status) {
                Toast.makeText(activity, "Coupon added successfully", Toast.LENGTH_LONG).show();
                listener.onDialogButtonClicked(true);
                // The outer dialog is dismissed only if one was given and the activity is still
                // alive.
                if (!activity.isFinishing() && couponDialog != null) {
                    couponDialog.dismiss();
                }
            } else {
                // For example, when addCoupon returns false without throwing, errorMsg stays null
                // and the user sees "Invalid Coupon Code".
                String msg = !AndroidAppUtil.isBlank(errorMsg) ? errorMsg : "Invalid Coupon Code";
                String buttonText = activity.getResources().getString(R.string.lblOk);
                CommonAlertDialog alertD = new CommonAlertDialog(AddCouponDialog.this);
                alertD.showDialog(activity, msg, buttonText, null);
            }

        }

    }

    /**
     * These callbacks are intentionally empty; they exist so this class can serve as the alert
     * dialogs' listener.
     */
    @Override
    public void onDialogButtonClicked(boolean status) {

    }

    @Override
    public void onItemSelected(int type, int id, int position) {

    }

    @Override
    public void onDeliveryOptionSelected(DelAddressData address) {

    }

    @Override
    public void onPaymentTokenCreated(String paymentToken, String billingAddress) {

    }

    @Override
    public void onPaymentCompleted(boolean success, String message) {

    }

    @Override
    public void onDateTimeSelected(long dateTime) {

    }
}
