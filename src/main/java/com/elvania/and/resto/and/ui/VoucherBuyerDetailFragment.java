/*
 * Shows a read-only summary of a voucher purchase: the buyer's name, email and mobile number and
 * the total amount, all taken from the fragment arguments. The total is formatted with the
 * currency from the app-state cache and shown twice, as the price and as the voucher amount. The
 * fragment hides the home, review-order and filter menu items and closes the soft keyboard when
 * its root view is touched.
 */
package com.elvania.and.resto.and.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.vo.DelAddressData;
import com.elvania.and.resto.vo.OrderData;
import com.elvania.common.util.AppUtil;
import com.imenu4u.us.sd.vatanpurevegind.R;

public class VoucherBuyerDetailFragment extends Fragment implements RestoCustomListener{

    OrderData orderData;
    View rootView;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_voucherbuyerdetail, container, false);
        // Touches on the root close the keyboard; see hideKBTouchListener.
        rootView.setOnTouchListener(hideKBTouchListener);
        iniview();
        // Needed so onPrepareOptionsMenu below is called to hide the menu items.
        setHasOptionsMenu(true);
        return rootView;
    }

    private void iniview() {
        // Expects totalAmt and the three buyer strings in the arguments; toString throws if any
        // string is missing, while a missing totalAmt reads as 0.
        float totalAmt = getArguments().getFloat("totalAmt");
        String buyerEmail=getArguments().getString("buyerEmail").toString();
        String buyerName=getArguments().getString("buyerName").toString();
        String buyerMobile=getArguments().getString("buyerMobile").toString();

        TextView txtViewTotalPrice = (TextView) rootView.findViewById(R.id.txtViewTotalPrice);
        txtViewTotalPrice.setText(AppUtil.formatWithCurrency(totalAmt, RestoAppCache.getAppState(getActivity()).getCurrency()));

        TextView buyerNametv=(TextView)rootView.findViewById(R.id.tvbuyerName);
        buyerNametv.setText(buyerName);

        TextView tvbuyerEmail=(TextView)rootView.findViewById(R.id.tvbuyerEmail_id);
        tvbuyerEmail.setText(buyerEmail);

        TextView tvbuyerMobNo=(TextView)rootView.findViewById(R.id.tvbuyerMobNo);
        tvbuyerMobNo.setText(buyerMobile);

        TextView tvVoucherAmt=(TextView) rootView.findViewById(R.id.tvVoucherAmount);
        tvVoucherAmt.setText(AppUtil.formatWithCurrency(totalAmt, RestoAppCache.getAppState(getActivity()).getCurrency()));
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Each of these items must exist in the activity's menu, since findItem returns null for
        // an absent id.
        MenuItem menuItem = menu.findItem(R.id.action_home);
        menuItem.setVisible(false);
        MenuItem menuReviewOrder = menu.findItem(R.id.action_review_order);
        menuReviewOrder.setVisible(false);
        MenuItem menuFilter = menu.findItem(R.id.action_filter);
        menuFilter.setVisible(false);
    }


    /**
     * Listener callbacks with nothing to do on this screen.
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

    /*****************	Hide Key Board on Touch	***********************/
    View.OnTouchListener hideKBTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            AndroidAppUtil.hideKeyboard(getActivity());
            // Returns false so the touch is not consumed and normal handling continues.
            return false;
        }
    };
}
