/*
 * Binds each GCData to a row of the buy list: restaurant name, description, remaining count, an
 * optional physical-coupon block, a discount badge and a Buy button. The Buy button hands its item
 * to the OnBuyButtonClickListener passed in. The currency symbol, date formatter and item count
 * are read once in the constructor, so each bind uses those captured values.
 */
package com.elvania.and.resto.and.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.common.util.DateUtil;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.vo.GCData;
import com.elvania.common.util.AppUtil;
import com.imenu4u.us.sd.vatanpurevegind.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class GiftCardListRecyclerAdapter extends  RecyclerView.Adapter<GiftCardListRecyclerAdapter.ViewHolder>
{
    ArrayList<GCData> listGiftcard;
    Context context = null;
    /**
     * Captured at construction, so items added to the list later are not counted.
     */
    int totalItems = 0;
    OnBuyButtonClickListener callback;
    SimpleDateFormat simpleDateFormat;
    String currencyType;
    /**
     * GiftCardListFragment implements this and passes the chosen card on to its activity.
     */
    public interface OnBuyButtonClickListener {
        public void onBuyButtonClicked(GCData selectedGiftVo);
    }

    /**
     * Caches the row's views once per inflated row so binding does not look them up again.
     */
    public static class ViewHolder  extends RecyclerView.ViewHolder {
        TextView txtViewRestaurantName,txtViewDescription,txtViewRemainingQty,txtViewDiscBatch,tvPhysicalCoupun;
        LinearLayout  linear;
        Button btnBuyGiftCard;

        public ViewHolder(View itemView) {
            super(itemView);
            txtViewRestaurantName= (TextView) itemView.findViewById(R.id.txtViewRestaurantName);
            txtViewDescription = (TextView) itemView.findViewById(R.id.txtViewDescription);
            txtViewRemainingQty = (TextView) itemView.findViewById(R.id.txtViewRemainingQty);
            txtViewDiscBatch = (TextView) itemView.findViewById(R.id.txtViewDiscBatch);
            tvPhysicalCoupun = (TextView) itemView.findViewById(R.id.tvPhysicalCoupun);
            linear = (LinearLayout) itemView.findViewById(R.id.linear);
            btnBuyGiftCard = (Button) itemView.findViewById(R.id.btnBuyGiftCard);
        }
    }


    public GiftCardListRecyclerAdapter(ArrayList<GCData> list, Context context,OnBuyButtonClickListener callback)
    {
        this.context = context;
        this.listGiftcard = list;
        // Currency is read once here; a later change in app state does not reach rows of this
        // adapter.
        this.currencyType = RestoAppCache.getAppState(context).getCurrency();
        this.simpleDateFormat = DateUtil.getDateFormatter(context, "dd MMM yyyy");
        this.callback = callback;
        // A null list gives zero rows instead of failing.
        this.totalItems =  (listGiftcard!=null)?listGiftcard.size():0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_gc4buy, parent, false);
        ViewHolder holder = new ViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final GCData selectedGiftVo = (GCData)listGiftcard.get(holder.getAdapterPosition());
        SpannableString spanStr= new SpannableString("$"+AppUtil.formatNumber(selectedGiftVo.getGiftCardAmount()));
        spanStr.setSpan((new StrikethroughSpan()), 0,spanStr.length(), 0);
        holder.txtViewRestaurantName.setText(selectedGiftVo.getRestaurantName());
        holder.txtViewDescription.setText(selectedGiftVo.getDescription());
        holder.txtViewRemainingQty.setText("Only "+selectedGiftVo.getRemainingUsage()+" left");
        // The physical-coupon block is shown only when its description is not blank.
        if(AndroidAppUtil.isBlank(selectedGiftVo.getPhyCoupundescription())){
            holder.linear.setVisibility(View.GONE);
        }else {
            holder.linear.setVisibility(View.VISIBLE);
        }
        holder.tvPhysicalCoupun.setText(selectedGiftVo.getPhyCoupundescription());

        // The row's position is stored on the button and read back on click, so the listener
        // receives the list entry at that position.
        holder.btnBuyGiftCard.setTag(holder.getAdapterPosition());
        holder.btnBuyGiftCard.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                callback.onBuyButtonClicked(listGiftcard.get((Integer)v.getTag()));
            }
        });
        // Badge shows the full amount minus the sale amount, for example 50 and 40 give the
        // currency, the formatted 10 and " Off"; a zero sale or one equal to the full amount hides
        // it.
        if(selectedGiftVo.getGiftCardSaleAmount()>0 && selectedGiftVo.getGiftCardSaleAmount()!=selectedGiftVo.getGiftCardAmount()){
            holder.txtViewDiscBatch.setVisibility(View.VISIBLE);
            holder.txtViewDiscBatch.setText(currencyType+AppUtil.formatNumber((selectedGiftVo.getGiftCardAmount()-selectedGiftVo.getGiftCardSaleAmount()))+" Off");
        }else{
            holder.txtViewDiscBatch.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // Returns the count fixed in the constructor, not the list's current size.
        return totalItems;
    }
}
