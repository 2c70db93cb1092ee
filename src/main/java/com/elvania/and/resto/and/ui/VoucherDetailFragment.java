/*
 * Pops up a dialog that shows a voucher's comment as a dash-bulleted list, or its notes rendered
 * from HTML when the comment is blank, and dismisses itself when the cancel image is tapped.
 */
package com.elvania.and.resto.and.ui;

import android.app.Fragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.resto.vo.DelAddressData;
import com.imenu4u.us.sd.vatanpurevegind.R;

public class VoucherDetailFragment extends DialogFragment implements RestoCustomListener {


    View parentView;
    Fragment fragment;

    ImageView btnCancel;
    TextView txtVoucherComment;
    String Comments;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.voucherdetails_popup, null);
        // Requested here, before the dialog's content is set, so no title bar shows; the
        // transparent background leaves only the inflated popup layout visible.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        initview();
        return parentView;
    }

    private void initview() {
        // Both the Comments and notes arguments must be present; toString throws on a missing one.
        String comment=getArguments().getString("Comments").toString().trim();
        String notes=getArguments().getString("notes").toString().trim();

        txtVoucherComment = (TextView) parentView.findViewById(R.id.txtVoucherComment);

        // Notes are shown only when the comment is blank, and are parsed as HTML.
        if(AndroidAppUtil.isBlank(comment)) {
            txtVoucherComment.setText(Html.fromHtml(notes));
        }else{
            // Each comma starts a new bulleted line: "Dine in,Weekdays" becomes " -Dine in. \n -
            // Weekdays".
            comment = comment.replaceAll(",", ". \n - ");
            comment = " -" + comment;
            txtVoucherComment.setText(comment);
        }

        btnCancel=(ImageView)parentView.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }


    /**
     * Listener callbacks with no effect in this dialog.
     */
    @Override
    public void onDialogButtonClicked(boolean isPositiveButtonClicked) {

    }

    @Override
    public void onItemSelected(int spinnerId, int selectedPos, int previousSelectedPos) {

    }

    @Override
    public void onDateTimeSelected(long epochTime) {

    }

    @Override
    public void onPaymentTokenCreated(String tokenId, String tokenType) {

    }

    @Override
    public void onPaymentCompleted(boolean isPaymentSucced, String tempOrderCode) {

    }

    @Override
    public void onDeliveryOptionSelected(DelAddressData delAddressData) {

    }
}
