/*
 * Adapter that lists menu category names from a list of MenuItemIndex. It reuses row views through
 * a ViewHolder kept in the view tag, and shows a divider line only on entries whose index is -1.
 */
package com.elvania.and.resto.and.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvania.and.resto.vo.MenuItemIndex;
import com.imenu4u.us.sd.vatanpurevegind.R;

import java.util.ArrayList;

public class MenuCategoryAdapter extends BaseAdapter{
	
	ArrayList<MenuItemIndex> menuCategoryData;
	LayoutInflater layoutInflater;
	Context context;

	public MenuCategoryAdapter(Context context, ArrayList<MenuItemIndex> list) {
		this.menuCategoryData = list;
		this.context = context;
		this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so getView is never asked for a position.
		return (menuCategoryData!=null)?menuCategoryData.size():0;
	}

	@Override
	public MenuItemIndex getItem(int position) {
		return (menuCategoryData!=null)?menuCategoryData.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the row id, so each row has its own id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		// Inflates and looks up the child views only for a new row; recycled rows get them back
		// from the tag.
		if(convertView ==null){
			convertView = this.layoutInflater.inflate(R.layout.item_category_layout, null);
			holder = new ViewHolder();
			holder.textView = (TextView)convertView.findViewById(R.id.text1);
			holder.viewline = convertView.findViewById(R.id.viewline);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		MenuItemIndex categoryItem = getItem(position);
		// Both branches set visibility because a recycled row may still carry the state of the
		// entry it showed before.
		if(categoryItem.getIndex() ==-1 ){
			holder.viewline.setVisibility(View.VISIBLE);
		}else {
			holder.viewline.setVisibility(View.GONE);
		}
		holder.textView.setText(categoryItem.getCategoryName());
		
		return convertView;
	}
	
	static class ViewHolder{
		TextView textView;
		View viewline;
	}
	
}
