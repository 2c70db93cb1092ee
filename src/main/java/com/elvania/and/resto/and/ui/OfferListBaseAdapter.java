/*
 * Shows coupon rows in a RecyclerView, where each row is either a plain deal description or a full
 * coupon with code, expiry, description and remaining uses. The constructor reads, once, what
 * every bind relies on: row count, currency, date formatter and login state. onBindViewHolder
 * resets each field's visibility for the row's kind, because recycled rows keep whatever the last
 * bind set. Tapping a coupon row calls back to the OnUseCouponClickListener passed in, with the
 * tapped item.
 */
package com.elvania.and.resto.and.ui;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.common.util.DateUtil;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.vo.CouponData;
import com.imenu4u.us.sd.vatanpurevegind.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class OfferListBaseAdapter extends RecyclerView.Adapter<OfferListBaseAdapter.ViewHolder>
{
    Context context = null;
    /**
     * Fixed at construction from the list size, 0 for a null list; later changes to the list are
     * not counted.
     */
    int totalItems = 0;

    ArrayList<CouponData> listCouponList;
    String currencyType;
    SimpleDateFormat simpleDateFormat;
	String currency;
	/**
	 * Read once at construction, so a login or logout afterwards only shows once a new adapter is
	 * built.
	 */
	boolean isLoggedIn = false;

    OnUseCouponClickListener callback;

    public OfferListBaseAdapter(ArrayList<CouponData> listCouponList, Context context, OnUseCouponClickListener callback)
    {
        this.context = context;
        this.callback = callback;
        this.listCouponList = listCouponList;
        currencyType = RestoAppCache.getAppState(context).getCurrency();
        simpleDateFormat = DateUtil.getDateFormatter(context,"dd MMM yyyy");

        if(listCouponList != null)
            totalItems = listCouponList.size();

		currency = RestoAppCache.getAppState(context).getCurrency();
		isLoggedIn = AndroidAppUtil.isUserLoggedIn(context);
	}

	public interface OnUseCouponClickListener
	{
		public void onUseCouponClicked(CouponData couponData);
	}

    @Override
    public OfferListBaseAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_offers, parent, false);
        OfferListBaseAdapter.ViewHolder viewHolder = new OfferListBaseAdapter.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(OfferListBaseAdapter.ViewHolder holder, int position)
    {
        CouponData couponData = listCouponList.get(holder.getAdapterPosition());

        // Deal rows hide every coupon field and drop the click listener, which a recycled coupon
        // row may still carry, so deal rows cannot be tapped.
        if(couponData.isDealMenu())
		{
			holder.txtViewCouponDesc.setText(couponData.getDealDescription());
			holder.txtViewCPRemainingUsage.setVisibility(View.GONE);
			holder.txtViewUseCouponCode.setVisibility(View.GONE);
			holder.txtViewExpiry.setVisibility(View.GONE);
			holder.txtViewCouponCode.setVisibility(View.GONE);
			holder.divider.setVisibility(View.GONE);
			holder.rootView.setOnClickListener(null);
		}
		else
		{
			holder.txtViewCouponCode.setText(couponData.getCouponCode());
			// getEndDate is treated as epoch milliseconds and formatted as day, short month name
			// and year.
			holder.txtViewExpiry.setText("Valid till " + simpleDateFormat.format(new Date(couponData.getEndDate())));

			// The click handler reads back the position stored in the tag and looks the item up in
			// the list.
			holder.rootView.setTag(position);
			holder.rootView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v)
				{
					callback.onUseCouponClicked(listCouponList.get((Integer)v.getTag()));
				}
			});

			// For coupon type "BG" the description is shown without a currency. Other coupons pass
			// the cached currency into their description.
			if("BG".equalsIgnoreCase(couponData.getCouponType()))
				holder.txtViewCouponDesc.setText(couponData.getCouponDesc());
			else if ("C".equalsIgnoreCase(couponData.getUsageType()) && !isLoggedIn)
			{
				// The suffix, leading space included, is 22 characters, so the red span from 0 to
				// 22 covers all of it; changing the text means changing the end index too.
				SpannableString span2 = new SpannableString(" (for registered user)");
				span2.setSpan(new ForegroundColorSpan(Color.RED), 0, 22, 0);  // set color
				holder.txtViewCouponDesc.setText(TextUtils.concat(couponData.getCouponDesc(currency), span2));
			}
			else
			{
				holder.txtViewCouponDesc.setText(couponData.getCouponDesc(currency));
			}

			// Remaining uses are shown only to logged-in users.
			if(isLoggedIn)
			{
				holder.txtViewCPRemainingUsage.setText("Remaining Usage: " + couponData.getRemainningUsage());
				holder.txtViewCPRemainingUsage.setVisibility(View.VISIBLE);
			}
			else
				holder.txtViewCPRemainingUsage.setVisibility(View.GONE);

			// Coupon rows set every field back to visible, which undoes a deal row's hiding when a
			// row is recycled.
			holder.txtViewUseCouponCode.setVisibility(View.VISIBLE);
			holder.txtViewExpiry.setVisibility(View.VISIBLE);
			holder.txtViewCouponCode.setVisibility(View.VISIBLE);
			holder.divider.setVisibility(View.VISIBLE);
			holder.txtViewUseCouponCode.setText("Use Code: " + couponData.getCouponCode());
		}
    }

    @Override
    public int getItemCount()
    {
        return totalItems;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        View rootView, divider;
        TextView txtViewCouponCode, txtViewCouponDesc,txtViewExpiry, txtViewUseCouponCode, txtViewCPRemainingUsage;

        public ViewHolder(View view)
        {
            super(view);
            this.rootView = view;
            divider = view.findViewById(R.id.divider);
            txtViewCouponCode = (TextView) view.findViewById(R.id.txtViewCouponCode);
            txtViewCouponDesc = (TextView) view.findViewById(R.id.txtViewCouponDesc);
            txtViewExpiry = (TextView) view.findViewById(R.id.txtViewExpiry);
            txtViewUseCouponCode = (TextView) view.findViewById(R.id.txtViewUseCouponCode);
			txtViewCPRemainingUsage = (TextView) view.findViewById(R.id.txtViewCPRemainingUsage);
        }
    }
}
