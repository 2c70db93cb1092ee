/*
 * Lists the titles of DelAddressData items in company_list_spinner_row rows. Recycled rows are
 * reused through a view holder stored in each row's tag, and a null list counts as empty.
 */
package com.elvania.and.resto.and.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvania.and.resto.vo.DelAddressData;
import com.imenu4u.us.sd.vatanpurevegind.R;

import java.util.ArrayList;

public class CompanyListAdapter  extends BaseAdapter {
    LayoutInflater inflater=null;
    ArrayList<DelAddressData> listCorporateDelAddress;
    Context context=null;

    /**
     * Caches the row's TextView so findViewById runs once per inflated row rather than on each
     * bind.
     */
    private class MyViewHolder {
        TextView tvCompanylist;

        public MyViewHolder(View item) {
            tvCompanylist =  item.findViewById(R.id.tvCompanylist);
        }
    }

    public CompanyListAdapter(Context context, ArrayList<DelAddressData> listCorporateDelAddress) {
        this.listCorporateDelAddress = listCorporateDelAddress;
        this.context=context;
        inflater = ( LayoutInflater )context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        return (listCorporateDelAddress != null) ? listCorporateDelAddress.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        // Returns the index when the list is null; getCount is 0 then, so getView never asks.
        return (listCorporateDelAddress != null) ? listCorporateDelAddress.get(i) : i;
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the ID, so IDs shift when the list changes.
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        MyViewHolder mViewHolder;

        if (view == null) {
            // Passing the parent with attach false gives the row the parent's layout params and
            // leaves adding it to the list view.
            view = inflater.inflate(R.layout.company_list_spinner_row, viewGroup, false);
            mViewHolder = new MyViewHolder(view);
            view.setTag(mViewHolder);
        } else {
            mViewHolder = (MyViewHolder) view.getTag();
        }

        DelAddressData delAddressData = (DelAddressData) getItem(position);

        // Only the title is shown for each address.
        mViewHolder.tvCompanylist.setText(delAddressData.getTitle());

        return view;

    }
}
