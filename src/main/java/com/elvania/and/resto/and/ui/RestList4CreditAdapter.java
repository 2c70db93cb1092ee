/*
 * Supplies one text row per restaurant showing its business tag, recycling rows through a
 * ViewHolder stored in the view tag. getCount reads the list size on every call and returns 0 for
 * a null list, so no rows are requested then. Item ids are plain positions.
 */
package com.elvania.and.resto.and.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvania.and.resto.vo.RestaurantDeploymentData;
import com.imenu4u.us.sd.vatanpurevegind.R;

import java.util.ArrayList;

public class RestList4CreditAdapter extends BaseAdapter {
    private LayoutInflater inflater = null;
    private Context context = null;
    private ArrayList<RestaurantDeploymentData> listRestaurants;

    public RestList4CreditAdapter(ArrayList<RestaurantDeploymentData> listRestaurants, Context context) {
        this.context = context;
        this.listRestaurants = listRestaurants;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return (this.listRestaurants != null) ? this.listRestaurants.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // With a null list this returns the position itself, boxed, instead of null.
        return (this.listRestaurants != null) ? this.listRestaurants.get(position) : position;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so hasStableIds keeps the BaseAdapter default of false.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.listview_restname4credits, parent, false);
            holder = new ViewHolder();
            holder.txtViewRestName4Credit = (TextView)convertView.findViewById(R.id.txtViewRestName4Credit);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        // Reads the list directly; rows are only requested while getCount is positive, and the
        // private list is set only in the constructor.
        RestaurantDeploymentData restData = listRestaurants.get(position);
        holder.txtViewRestName4Credit.setText(restData.getBusinessTag());
        return convertView;
    }

    private static class ViewHolder {
        TextView txtViewRestName4Credit;

        private ViewHolder() {
        }
    }
}
