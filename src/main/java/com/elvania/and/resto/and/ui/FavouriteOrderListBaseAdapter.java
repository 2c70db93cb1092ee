/*
 * Adapts a list of orders to rows that each show the order's favourite tag, in red when the order
 * status is "OIP" in any letter case and in black otherwise.
 */
package com.elvania.and.resto.and.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvania.and.resto.vo.OrderData;
import com.imenu4u.us.sd.vatanpurevegind.R;

import java.util.ArrayList;

public class FavouriteOrderListBaseAdapter extends BaseAdapter {

	private LayoutInflater inflater=null;
	Context context=null;	
	Typeface typeface;
	ArrayList<OrderData> orderList;
	
	/**
	 * Needs a context for the inflater and the "font.otf" asset; the list is kept by reference,
	 * not copied.
	 */
	public FavouriteOrderListBaseAdapter(ArrayList<OrderData> arOrderList, Context con){
		context=con;		
		orderList = arOrderList;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);    
		typeface = Typeface.createFromAsset(context.getAssets(), "font.otf");		
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list asks for no rows.
		return orderList != null ? orderList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// With a null list this returns the position itself as an Integer rather than an order.
		return (orderList != null ? orderList.get(position): position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflates a row only when no recycled view is offered and caches its TextView in a
		// ViewHolder tag; recycled rows reuse that holder.
		if(convertView == null){			
			convertView = inflater.inflate(R.layout.listview_item_favouriteorders_layout, parent, false);
			holder = new ViewHolder();
			holder.textViewTag = (TextView)convertView.findViewById(R.id.txtViewFavOrderTag);

			convertView.setTag(holder);
		}else {
			holder = (ViewHolder)convertView.getTag();
		}

		OrderData order = orderList.get(position);
		// Both branches set the colour, because a recycled row may still be red from an earlier
		// order.
		if("OIP".equalsIgnoreCase(order.getOrderStatus())){
			holder.textViewTag.setTextColor(Color.RED);
		}else{
			holder.textViewTag.setTextColor(Color.BLACK);
		}
		holder.textViewTag.setText(order.getFavouriteOrderTag());
		
		return convertView;
	}
	
	static class ViewHolder{
		TextView textViewTag;
	}
	
}
