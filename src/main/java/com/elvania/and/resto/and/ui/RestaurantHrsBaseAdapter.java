/*
 * Backs a list of restaurant hours with one row per day. Each entry is a string of the form
 * "day~hours". The part before "~" labels the row. The part after it goes to renderView.
 * renderView splits that text into dine-in, carry-out and delivery sections, or shows it whole
 * when it names none of them. Rows reuse their inflated views through a ViewHolder kept as the
 * view tag.
 */
package com.elvania.and.resto.and.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.common.util.AppUtil;
import com.imenu4u.us.sd.vatanpurevegind.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class RestaurantHrsBaseAdapter extends BaseAdapter {

	private LayoutInflater inflater = null;
	ArrayList<String> arrayMapRestHrs = null;
	Context context = null;
	String[] calender;

	public RestaurantHrsBaseAdapter(ArrayList<String> arrayMapRestHrs, Context context) {
		this.arrayMapRestHrs = arrayMapRestHrs;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// A null list gives an empty list view instead of failing.
		return arrayMapRestHrs == null ? 0 : arrayMapRestHrs.size() ;
	}

	@Override
	public Object getItem(int position) {
		return arrayMapRestHrs == null ? position : arrayMapRestHrs.get(position) ;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder h;
		// Views are inflated only when no recycled view is offered; otherwise the holder saved in
		// the tag avoids repeated findViewById calls.
		if(convertView== null){
			convertView = inflater.inflate(R.layout.listview_item_restohrs_layout, parent, false);
			h = new ViewHolder();
			h.txtViewRestCalDay = (TextView) convertView.findViewById(R.id.txtViewRestCalDay);
			h.txtViewCalDay = (TextView) convertView.findViewById(R.id.txtViewRestCalDay);
			h.txtViewDineIn = (TextView) convertView.findViewById(R.id.txtViewDineIn);
			h.txtViewCarryout = (TextView) convertView.findViewById(R.id.txtViewCarryout);
			h.txtViewDelivery = (TextView) convertView.findViewById(R.id.txtViewDelivery);
			h.txtCloseDay = (TextView) convertView.findViewById(R.id.txtCloseDay);
			h. linear = (LinearLayout)convertView.findViewById(R.id.linear);

			convertView.setTag(h);
		}else{
			h = (ViewHolder) convertView.getTag();
		}

		// For example, "Monday~Dine In\n11:00-14:00" gives the label "Monday", and renderView
		// receives the trimmed text "Dine In\n11:00-14:00".
		calender = arrayMapRestHrs.get(position).split("~");
		h.txtViewRestCalDay.setText(AndroidAppUtil.getValueAtIndex(calender, 0));
		String value = AndroidAppUtil.getValueAtIndex(calender, 1).trim();
		renderView(h,value);

		return convertView;
	}

	/**
	 * Lines starting with Dine, Carry or Delivery are headers. The lines that follow, with leading
	 * whitespace stripped and joined by "\n", become that header's value. For example, ["Dine
	 * In","11:00-14:00","Carry Out","11:00-21:00"] works like this: i=0 sets the key "Dine In";
	 * i=1 sets the value; i=2 stores that pair and sets the key "Carry Out"; i=3 is the last line,
	 * so it stores the second pair. A header with no lines after it is never stored, and a
	 * repeated header overwrites the earlier one.
	 */
	public void renderView(ViewHolder h, String value) {
		String value1 = value;
		String[] valueArray = value1.split("\n");
		ArrayList<String>  list1 = new ArrayList<>(Arrays.asList(valueArray));

		HashMap<String , String > inMap = new HashMap<>();

		// Removes the empty strings left by blank lines, so they neither become values nor count
		// toward the last-index check.
		list1.removeAll(Arrays.asList("", null));
		String key = "";
		String value11= "";
		//for different dining option
		if(value1.contains("Dine")||value1.contains("Carry")||value1.contains("Delivery")){
			h.linear.setVisibility(View.VISIBLE);
			h.txtCloseDay.setVisibility(View.GONE);
			h.txtViewDineIn.setText("");
			h.txtViewCarryout.setText("");
			h.txtViewDelivery.setText("");
			for(int i=0;i<list1.size() ;i++){
				if (list1.get(i).startsWith("Dine")||list1.get(i).startsWith("Carry")||list1.get(i).startsWith("Delivery")){
					if(!AppUtil.isBlank(key) && !AppUtil.isBlank(value11 )){
						inMap.put(key,value11);
					}
					key = list1.get(i);
					value11= "";
				}else{
					if(AppUtil.isBlank(value11)){
						value11 = list1.get(i).replaceAll("^\\s+","");
					}else{
						value11 = value11+"\n" + list1.get(i).replaceAll("^\\s+","");
					}
				}

				// The last line has no following header to flush its pair, so the pair is stored
				// here.
				if(i == list1.size()-1){
					if(!AppUtil.isBlank(key) && !AppUtil.isBlank(value11 )){
						inMap.put(key,value11);
					}
				}
			}

			// Keys are matched by substring, so both "Dine In" and "Dine-in" fill the dine-in
			// view.
			for(Map.Entry<String , String> m : inMap.entrySet()){
				if(m.getKey().contains("Dine")) {
					h.txtViewDineIn.setText(m.getValue());
				}else if(m.getKey().contains("Carry")) {
					h.txtViewCarryout.setText(m.getValue());
				}else if(m.getKey().contains("Delivery")){
					h.txtViewDelivery.setText(m.getValue());
				}
			}
		}else{
			//if there is no dine in and carry out option
			h.txtCloseDay.setText(value1);
			// Any text without a dining option, such as a closed-day note, is shown whole, and the
			// three-column layout is hidden.
			h.txtCloseDay.setVisibility(View.VISIBLE);
			h.linear.setVisibility(View.GONE);
		}
	}
	static class ViewHolder {
		TextView txtViewRestCalDay,txtViewDineIn,txtViewCarryout,txtViewDelivery,txtCloseDay,txtViewCalDay;
		LinearLayout linear;
	}
}
