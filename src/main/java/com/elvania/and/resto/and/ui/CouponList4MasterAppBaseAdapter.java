/*
 * Supplies list rows for coupons in the master app, showing each coupon as a styled description
 * plus a note naming the restaurant it applies to. The constructor loads the inflater, date
 * formatter, login state and a restaurant id-to-name map once. getView reuses these for every row
 * and recycles rows through ViewHolder.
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
import android.widget.TextView;

import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.common.util.DateUtil;
import com.elvania.and.resto.service.RestaurantDeploymentService;
import com.elvania.and.resto.vo.CouponData;
import com.imenu4u.us.sd.vatanpurevegind.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Map;

public class CouponList4MasterAppBaseAdapter extends BaseAdapter {

	private LayoutInflater inflater = null;

	Context context = null;

	ArrayList<CouponData> couponList;
	
	Typeface typeface;

	SpannableString spannableString;
	
	SpannableString couponDescSpan;
	
	SimpleDateFormat dateFormat;
	
	boolean isLoggedInUser = false;
	

	/**
	 * Restaurant names keyed by restaurant id, read once at construction and looked up for every
	 * row.
	 */
	Map<Integer, String> map;
	
	public CouponList4MasterAppBaseAdapter(ArrayList<CouponData> couponList, Context context) {
		this.context = context;
		this.couponList = couponList;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		typeface = Typeface.createFromAsset((context).getAssets(), "font.otf");
		dateFormat = DateUtil.getDateFormatter(this.context, "dd-MMM-yyyy");
		isLoggedInUser = AndroidAppUtil.getUserLogInStatus(context)==1;
		map = new RestaurantDeploymentService(context).getRestaurantNameMap();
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
		TextView txtViewCouponDesc;
		TextView txtViewNote;
	}

	/**
	 * Reuses a recycled row's ViewHolder when one is passed in, so findViewById runs only for
	 * newly inflated rows.
	 */
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (view == null) {
			view = inflater.inflate(R.layout.listview_coupon4masterapp_layout, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.txtViewCouponDesc = (TextView) view.findViewById(R.id.textViewCoupon);
			viewHolder.txtViewNote = (TextView) view.findViewById(R.id.txtViewNote);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		CouponData couponData = couponList.get(position);
		
		// Writes the looked-up restaurant name onto the coupon object itself each time the row
		// binds.
		couponData.setRestaurantName(map.get(couponData.getRestoId()));

		// The detail text is italic at 80% size, and remaining usage is shown only to logged-in
		// users.
		String itemDetail = "\nExpires on "+ dateFormat.format(couponData.getEndDate()) + (isLoggedInUser? "\nRemaining Usage- "+couponData.getRemainningUsage():"");
		spannableString = new SpannableString(itemDetail);
		spannableString.setSpan(new StyleSpan(Typeface.ITALIC), 0, itemDetail.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		spannableString.setSpan(new RelativeSizeSpan(0.8f), 0, itemDetail.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		
		
		// Coupons of type BG are prefixed with their code, and the text before the first colon is
		// bolded. For example, code AB12 with description 10% off gives AB12: 10% off; the colon
		// is at index 4, so AB12 is bold. A colon at index 0, or no colon at all, leaves the text
		// plain.
		if("BG".equalsIgnoreCase(couponData.getCouponType())){
			couponDescSpan =  new SpannableString(couponData.getCouponCode()+": " + couponData.getCouponDesc());
		}else{
			couponDescSpan =  new SpannableString(couponData.getCouponDesc());
		}
		int spanEndIndex = couponDescSpan.toString().indexOf(":");
		if(spanEndIndex > 0){
			couponDescSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, spanEndIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		}
		
		// Coupons with usage type C get a red registered-user note, shown to guests only.
		if("C".equalsIgnoreCase(couponData.getUsageType()) && !isLoggedInUser){
			SpannableString shortNote = new SpannableString(" (for registered user)");
			shortNote.setSpan(new ForegroundColorSpan(Color.RED), 0, shortNote.length(), 0);
			viewHolder.txtViewCouponDesc.setText(TextUtils.concat(couponDescSpan, shortNote, spannableString));
		}else{
			viewHolder.txtViewCouponDesc.setText(TextUtils.concat(couponDescSpan, spannableString));
		}
		
		// A master link id above 0 marks the coupon as usable anywhere; otherwise the note names
		// the coupon's own restaurant.
		if(couponData.getMasterCouponLinkId() > 0){
			viewHolder.txtViewNote.setText("Can be used with any restaurant");
		}else{
			viewHolder.txtViewNote.setText("Applicable for " + map.get(couponData.getRestoId()));
		}
		
		return view;
	}
}
