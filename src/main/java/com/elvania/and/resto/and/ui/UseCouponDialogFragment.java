/*
 * Shows a coupon's code and terms in an untitled dialog with a transparent background. The coupon
 * comes from the "couponData" argument, so the caller must set it before showing. The place-order
 * button marks the coupon as in progress, then sends the user either to the menu list through the
 * host activity or to review the current order.
 */
package com.elvania.and.resto.and.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.elvania.and.common.util.DateUtil;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.service.CouponService;
import com.elvania.and.resto.vo.CouponData;
import com.elvania.common.util.AppUtil;
import com.imenu4u.us.sd.vatanpurevegind.R;

import java.util.Date;

public class UseCouponDialogFragment  extends DialogFragment{
	
	MenuHomeNavigationListener callback;
	CouponData couponData;
	View parentView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		couponData = bundle.getParcelable("couponData");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) {
		parentView = inflater.inflate(R.layout.popup_usecoupon, null);
		return parentView;
	}
 
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		((TextView)parentView.findViewById(R.id.txtHowtoUse)).setText(couponData.getCouponCode()+" coupon code has to be applied to avail discount offer");
		
		StringBuilder terms = new StringBuilder();
		// The end date is read as epoch milliseconds and shown as day, short month and year.
		terms.append("- Valid on successful order placed till "+DateUtil.getDateFormatter(getActivity(), "dd MMM yyyy").format(new Date(couponData.getEndDate())));
		
		String currency = RestoAppCache.getAppState(getActivity()).getCurrency();
		// The minimum-order line appears only for a positive amount; zero or less reads as no
		// minimum.
		if(couponData.getDiscountTotalAmt() > 0){
			terms.append("\n- Valid on minimum order total "+AppUtil.formatWithCurrency(couponData.getDiscountTotalAmt(), currency));
		}else{
			terms.append("\n- No minimum order amount");
		}
		// The maximum-discount line is left out when the limit is not positive.
		if(couponData.getMaxAllowedDisc() > 0){
			terms.append("\n- Max discount of "+AppUtil.formatWithCurrency(couponData.getMaxAllowedDisc(), currency));
		}
		((TextView)parentView.findViewById(R.id.txtTerms)).setText(terms.toString());
		
		parentView.findViewById(R.id.btnPlaceOrder4Coupon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// An order id of 0 or less means no order is in progress, so the user goes to the
            	// menu to start one. Both branches first store the coupon with false.
            	if(RestoAppCache.getAppState(getActivity()).getCurrentAppOrderIdInProgess() <= 0){
            		new CouponService(getActivity()).setInProgressCoupon(couponData, false);
            		callback.onNavigate2MenuList();
            	}else{
            		new CouponService(getActivity()).setInProgressCoupon(couponData, false);
            		
            		Intent intent = new Intent(getActivity(), ReviewOrderActivity.class);
        			intent.putExtra("appOrderId", RestoAppCache.getAppState(getActivity()).getCurrentAppOrderIdInProgess());
        			// CLEAR_TOP finishes any activities above an existing ReviewOrderActivity
        			// rather than stacking a second copy.
        			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        			getActivity().startActivity(intent);
            	}
            	dismiss();
            }
        });
		
		parentView.findViewById(R.id.imgQuit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	dismiss();
            }
        });
	}
 
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// Window features must be requested before content is set, and the DialogFragment sets the
		// content only after this returns.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		// A transparent window lets the layout's own background shape show.
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		return dialog;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// If the cast fails, the exception is ignored and callback stays null.
			callback = (MenuHomeNavigationListener) activity;
		}catch (Exception e) {}
	}
}
