/*
 * Binds a list of AvailableLPResult entries to rows of listview_lp4allrest_layout, showing
 * available points, points expiring within 30 days and a restaurant name. The name comes from a
 * restaurant id to name map loaded once in the constructor, so every row of one adapter uses that
 * same snapshot.
 */
package com.elvania.and.resto.and.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvania.and.resto.service.RestaurantDeploymentService;
import com.elvania.and.resto.vo.AvailableLPResult;
import com.imenu4u.us.sd.vatanpurevegind.R;

import java.util.ArrayList;
import java.util.Map;

public class LPListBaseAdapter extends BaseAdapter {

	
	private LayoutInflater inflater=null;
	Context context = null;
	ArrayList<AvailableLPResult> listLPts;
	/**
	 * Restaurant id to display name, built once at construction and not reloaded when the list
	 * changes.
	 */
	Map<Integer, String> map;
	
    public LPListBaseAdapter(ArrayList<AvailableLPResult> listLPts, Context context) {
        this.context = context;
        this.listLPts = listLPts;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RestaurantDeploymentService rService = new RestaurantDeploymentService(context);
        map = rService.getRestaurantNameMap();
    }

	@Override
    public int getCount() {
		
        // A null list yields zero rows, so the list view never asks getView for a position in that
        // case.
        return listLPts != null ? listLPts.size() : 0;
    }

	@Override
    public Object getItem(int position) {
		
        return listLPts != null ? listLPts.get(position) : position;
    }

	@Override
    public long getItemId(int position) {
        // Row ids are just positions, so they are not stable across list changes.
        return position;
    }
    
    /**
     * Caches the three TextViews of a row in the row's tag so that recycled rows skip
     * findViewById.
     */
    private static class ViewHolder {
        TextView txtViewAvailablePoint;
        TextView txtViewPointExpIn30Days;
        TextView txtViewRestName;
    }
	
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        ViewHolder holder;
        if(convertView==null){  /* there is no view at this position, we create a new one. */
            vi = inflater.inflate(R.layout.listview_lp4allrest_layout, parent, false);
            holder=new ViewHolder();
            holder.txtViewAvailablePoint = (TextView) vi.findViewById(R.id.txtViewAvailablePoint);
            holder.txtViewPointExpIn30Days = (TextView) vi.findViewById(R.id.txtViewPointExpIn30Days);
            holder.txtViewRestName = (TextView) vi.findViewById(R.id.txtViewRestName);
            vi.setTag(holder);
        } else { /* we recycle an existing view. */
            // A recycled row was inflated by the branch above, which set its ViewHolder tag.
            holder=(ViewHolder)vi.getTag();
        }

        AvailableLPResult alpResult = listLPts.get(position);
        
        // The numbers go through String.valueOf because setText with an int would be read as a
        // string resource id.
        holder.txtViewAvailablePoint.setText(String.valueOf(alpResult.getAvailablePoints()));
        holder.txtViewPointExpIn30Days.setText(String.valueOf(alpResult.getPointExpiredIn30Days()));
        holder.txtViewRestName.setText(map.get(alpResult.getRestaurantId()));
        return vi;
    }
    
}
