/*
 * Supplies list rows for coupons in two modes set at construction. In plain mode each row shows
 * the description, the expiry date and, for logged-in users, the remaining usage. In order-process
 * mode each row is checked against the given order with CouponService.validateCoupon, and rows
 * that fail are disabled and show the error in red. Rows are recycled through ViewHolder and built
 * as CheckedTextViews, so a ListView choice mode can mark them.
 */
package com.elvania.and.resto.and.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.common.util.DateUtil;
import com.elvania.and.resto.service.CouponService;
import com.elvania.and.resto.vo.CouponData;
import com.elvania.and.resto.vo.OrderData;
import com.imenu4u.us.sd.vatanpurevegind.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class CouponListBaseAdapter extends BaseAdapter {

	private LayoutInflater inflater = null;

	Context context = null;

	ArrayList<CouponData> couponList;
	
	Typeface typeface;

	/**
	 * Expiry detail, built only in plain mode; in order-process mode it stays null and is joined
	 * as empty text.
	 */
	SpannableString spannableString;
	
	SpannableString couponDescSpan;
	
	/**
	 * Red validation error for the current row in order-process mode, null when the coupon is
	 * valid; it is never set in plain mode.
	 */
	SpannableString spannableMsg4MinOrder;
	
	SimpleDateFormat dateFormat;
	
	boolean isLoggedInUser = false;
	
	boolean isOrderProcessFlow = false;
	
	/**
	 * The order that coupons are validated against in order-process mode; plain mode never reads
	 * it, so it may be null there.
	 */
	OrderData orderData;
	
	public CouponListBaseAdapter(ArrayList<CouponData> couponList, Context context,boolean isOrderProcessFlow, OrderData orderData) {
		this.context = context;
		this.couponList = couponList;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		typeface = Typeface.createFromAsset((context).getAssets(), "font.otf");
		this.isOrderProcessFlow = isOrderProcessFlow;
		dateFormat = DateUtil.getDateFormatter(this.context, "dd-MMM");
		isLoggedInUser = AndroidAppUtil.getUserLogInStatus(context)==1;
		this.orderData = orderData;
	}

	public int getCount() {
		return couponList != null ? couponList.size() : 0;
	}

	public Object getItem(int position) {
		return couponList != null ? couponList.get(position) : position;
	}

	public long getItemId(int position) {
		return position;
	}

	static class ViewHolder {
		CheckedTextView checkedTxtViewCouponDesc;
	}
    
	@Override
	public boolean isEnabled(int position) {
		if(isOrderProcessFlow){
			return AndroidAppUtil.isBlank(new CouponService(context).validateCoupon((CouponData)getItem(position), orderData));			
		}else{
			return true;
		}
	}
	
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (view == null) {
			// Each mode inflates its own row layout, and both layouts must contain a
			// CheckedTextView with id text1.
			view = inflater.inflate(isOrderProcessFlow?R.layout.listview_row_benefit:R.layout.listview_item_coupon_layout, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.checkedTxtViewCouponDesc = (CheckedTextView)view.findViewById(android.R.id.text1);			
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		CouponData couponData = couponList.get(position);
		
		if(!isOrderProcessFlow){
			String itemDetail = "\nExpires on "+ dateFormat.format(couponData.getEndDate()) + (isLoggedInUser? "\nRemaining Usage- "+couponData.getRemainningUsage():"");
			spannableString = new SpannableString(itemDetail);
			spannableString.setSpan(new StyleSpan(Typeface.ITALIC), 0, itemDetail.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			spannableString.setSpan(new RelativeSizeSpan(0.8f), 0, itemDetail.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		}
		
		couponDescSpan =  new SpannableString(couponData.getCouponDesc());
		if(isOrderProcessFlow){
			String error = new CouponService(context).validateCoupon(couponData, orderData);
			if(!AndroidAppUtil.isBlank(error)){
				spannableMsg4MinOrder =  new SpannableString("\n" + error);
				spannableMsg4MinOrder.setSpan(new RelativeSizeSpan(1.0f), 0, spannableMsg4MinOrder.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				spannableMsg4MinOrder.setSpan(new ForegroundColorSpan(Color.RED), 0, spannableMsg4MinOrder.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			}else{
				spannableMsg4MinOrder = null;			
			}
		}
		
		// Bolds the text before the first colon. For example, SAVE10: 10% off has its colon at
		// index 6, so SAVE10 is bold. The colon is searched for in the raw description, which
		// matches the span text because both come from getCouponDesc.
		int spanEndIndex = couponData.getCouponDesc().indexOf(":");
		if(spanEndIndex > 0){
			couponDescSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, spanEndIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		}

		// Joins the description, expiry detail and error; any part this mode does not build is
		// null and becomes empty text.
		viewHolder.checkedTxtViewCouponDesc.setText(TextUtils.concat(couponDescSpan, spannableString!=null?spannableString:"", spannableMsg4MinOrder!=null?spannableMsg4MinOrder:""));
		return view;
	}
}
