/*
 * Binds voucher rows to a RecyclerView and filters them by restaurant ID. The constructor keeps
 * its own copy of all vouchers as the source for every filter pass, while voucherlistFiltered is
 * the list that is bound and counted. Filtering keeps each voucher whose ID appears as a whole
 * token in the constraint, replaces the contents of voucherlistFiltered, tells the listener the
 * new list and refreshes the view. Both row buttons act on the voucher at the holder's current
 * adapter position, opening a detail dialog or reporting a buy to the listener.
 */
package com.elvania.and.resto.and.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.elvania.and.common.util.DateUtil;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.common.util.AppUtil;
import com.imenu4u.us.sd.vatanpurevegind.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.regex.Pattern;

public class VoucherListRecyclerAdapter extends RecyclerView.Adapter<VoucherListRecyclerAdapter.ViewHolder> implements Filterable {
    ArrayList<VoucherData> voucherlist;
    ArrayList<VoucherData> voucherlistFiltered;
    FragmentActivity context = null;
    OnBuyButtonClickListener callback;
    String currencyType;
    SimpleDateFormat simpleDateFormat;
    /**
     * Implemented by the list's owner: onFilterApplied receives the bound list after each filter
     * publish, and onBuyButtonClicked receives the voucher of the tapped row.
     */
    public interface OnBuyButtonClickListener {
        void onFilterApplied(ArrayList<VoucherData> voucherDataList);
        void onBuyButtonClicked(VoucherData selectedVoucherData);
    }
    public VoucherListRecyclerAdapter(final ArrayList<VoucherData> voucherlist, FragmentActivity context, OnBuyButtonClickListener callback){

        this.context = context;
        // A separate copy, so clearing voucherlistFiltered during filtering never empties the
        // master list.
        this.voucherlist = new ArrayList<>();
        this.voucherlist.addAll(voucherlist);
        // This is the caller's own list object, not a copy; publishResults clears and refills it,
        // so the caller sees its contents change.
        this.voucherlistFiltered = voucherlist;
        currencyType = RestoAppCache.getAppState(context).getCurrency();
        simpleDateFormat = DateUtil.getDateFormatter(context, "dd MMM yyyy");
        this.callback = callback;
    }

    @Override
    public VoucherListRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                     int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.listview_voucher4buy, parent, false);

        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Uses the holder's adapter position rather than the position argument; either one indexes
        // into voucherlistFiltered.
        VoucherData voucherData = voucherlistFiltered.get(holder.getAdapterPosition());

        holder.txtViewRestaurantName.setText(voucherData.getRestaurantName());
        holder.txtViewDescription.setText(voucherData.getVoucherDesc());
        // A quantity of zero or less hides the buy button and count and shows the sold-out label,
        // so such a voucher offers no buy action in its row.
        if(voucherData.getQuantity()>0) {
            holder.txtViewRemainingQty.setVisibility(View.VISIBLE);
            holder.btnBuyVoucher.setVisibility(View.VISIBLE);
            holder.tvSoldOut.setVisibility(View.GONE);
        }else {
            holder.txtViewRemainingQty.setVisibility(View.GONE);
            holder.btnBuyVoucher.setVisibility(View.GONE);
            holder.tvSoldOut.setVisibility(View.VISIBLE);

        }
        // Set in both branches; a quantity of 4 gives "Only 4 left".
        holder.txtViewRemainingQty.setText("Only " + voucherData.getQuantity() + " left");
        // The currency is read from the app cache again on every bind.
        holder.tvVoucherPrise.setText(AppUtil.formatWithCurrency(voucherData.getSaleValue(), RestoAppCache.getAppState(context).getCurrency()));
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // Counts the filtered list, so every position passed to onBindViewHolder is valid in
        // voucherlistFiltered.
        return voucherlistFiltered.size();
    }

    @Override
    public Filter getFilter() {
        // A new Filter is built on each call; the fragment requests one for each ID change.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults  results = new FilterResults();
                // A null or empty constraint restores the full list.
                if (constraint != null && constraint.length() > 0) {
                    ArrayList<VoucherData> filteredResult = new ArrayList<>();
                    String selectedRestID = constraint.toString();
                    // Each pass starts from the unfiltered copy, so a narrow filter can later be
                    // widened again.
                    for (int i = 0; i<voucherlist.size(); i++) {
                        // A voucher is kept when its restaurant ID, written as text, occurs
                        // as a whole token in the constraint string. For example, "12,30" keeps the IDs 12
                        // and 30.
                        String restId = String.valueOf(voucherlist.get(i).getRestaurantId());
                        // The lookarounds reject partial digits. With constraint "12,30", ID 2 is
                        // not kept, because its only match sits inside 12 with a word character
                        // before it.
                        if (Pattern.compile("(?<!\\w)" + Pattern.quote(restId) + "(?!\\w)").matcher(selectedRestID).find()){
                            filteredResult.add(voucherlist.get(i));
                        }
                    }
                    results.values = filteredResult;
                } else {
                    results.values = voucherlist;
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Filter calls this on the UI thread. Clearing and then adding keeps the same list
                // object that the adapter and the caller hold.
                voucherlistFiltered.clear();
                voucherlistFiltered.addAll((Collection<VoucherData>) results.values);
                // The listener is told before the RecyclerView refreshes; in the fragment this
                // shows or hides the no-data button.
                callback.onFilterApplied(voucherlistFiltered);
                notifyDataSetChanged();
            }
        };
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtViewRestaurantName;
        TextView txtViewDescription;
        TextView tvsoldoutcount;
        TextView txtViewRemainingQty;
        TextView tvVoucherPrise;
        Button btnViewDetails;
        Button btnBuyVoucher;
        TextView tvSoldOut;
        /**
         * Looks up each row view once and wires both buttons. The listeners read the position at
         * click time, so they follow moves and filtering.
         */
        public ViewHolder(View v) {
            super(v);

            txtViewRestaurantName   = (TextView) v.findViewById(R.id.txtViewRestaurantName);
            txtViewDescription      = (TextView) v.findViewById(R.id.txtViewDescription);
            txtViewRemainingQty     = (TextView) v.findViewById(R.id.txtViewRemainingQty);
            tvsoldoutcount          = (TextView) v.findViewById(R.id.tvsoldoutcount);
            tvVoucherPrise          = (TextView) v.findViewById(R.id.tvVoucherPrise);
            tvSoldOut               = (TextView) v.findViewById(R.id.tvSoldOut);
            btnBuyVoucher           = (Button) v.findViewById(R.id.btnBuyVoucher);
            btnViewDetails          = (Button) v.findViewById(R.id.btnViewDetails);
            btnViewDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog receives only the voucher's comment and notes, under the keys
                    // Comments and notes.
                    Bundle args = new Bundle();
                    args.putString("Comments", voucherlistFiltered.get(getAdapterPosition()).getComment());
                    args.putString("notes", voucherlistFiltered.get(getAdapterPosition()).getNotes());
                    VoucherDetailFragment voucherDetailFragment = new VoucherDetailFragment();
                    voucherDetailFragment.setArguments(args);
                    // Shown through the activity's support fragment manager with an empty tag.
                    voucherDetailFragment.show(context.getSupportFragmentManager(), "");
                }
            });

            btnBuyVoucher.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the voucher object itself; the fragment then relays it to the host
                    // activity.
                    callback.onBuyButtonClicked(voucherlistFiltered.get(getAdapterPosition()));

                }
            });

        }
    }
}
