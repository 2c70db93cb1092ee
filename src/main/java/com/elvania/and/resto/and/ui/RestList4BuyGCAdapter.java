/*
 * Feeds a list view one checkable row per restaurant, showing its business tag in the asset
 * typeface. The row count is fixed at construction from the list size, so later changes to that
 * list don't change it. Item ids are restaurant ids, which is why hasStableIds reports true, and
 * rows are recycled through a ViewHolder kept in the view tag.
 */
package com.elvania.and.resto.and.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.resto.vo.RestaurantDeploymentData;
import com.imenu4u.us.sd.vatanpurevegind.R;

import java.util.ArrayList;

public class RestList4BuyGCAdapter extends BaseAdapter {

    private LayoutInflater inflater = null;
    Context context = null;
    ArrayList<RestaurantDeploymentData> restList = null;
    int totalRest;

    public RestList4BuyGCAdapter(Context context, ArrayList<RestaurantDeploymentData> restList) {
        this.restList = restList;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Zero for a null list, which keeps getView from being asked for rows of a missing list.
        totalRest = (this.restList != null) ? this.restList.size() : 0;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public int getCount() {
        return totalRest;
    }

    @Override
    public Object getItem(int position) {
        return (this.restList != null) ? this.restList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Uses the restaurant id rather than the position, matching hasStableIds.
        return (this.restList != null) ? this.restList.get(position).getRestaurantId() : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listview_gcrestlist, parent, false);
            holder = new ViewHolder();

            holder.txtViewRestName = (CheckedTextView) convertView.findViewById(R.id.checkTxtViewRestName);
            convertView.setTag(holder);
        } else {
            // get holder back...much faster than inflate
            holder = (ViewHolder) convertView.getTag();
        }

        RestaurantDeploymentData restData = (RestaurantDeploymentData) getItem(position);
        // The typeface is reapplied on every bind, with null passed as the asset name.
        holder.txtViewRestName.setTypeface(AndroidAppUtil.getTypeFaceAsset(this.context, null));
        holder.txtViewRestName.setText(restData.getBusinessTag());
        return convertView;
    }

    static class ViewHolder {
        CheckedTextView txtViewRestName;
    }
}
