/*
 * Binds RestoDrawerItem entries to drawer rows, each with a text label and an icon. It reuses rows
 * through a ViewHolder kept in the view's tag, so the layout lookups run only when a row is first
 * inflated.
 */
package com.elvania.and.resto.and.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvania.and.resto.vo.RestoDrawerItem;
import com.imenu4u.us.sd.vatanpurevegind.R;

import java.util.ArrayList;

public class SearchRestoDrawerBaseAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	Context context;
	private ArrayList<RestoDrawerItem> list = null;

	public SearchRestoDrawerBaseAdapter(ArrayList<RestoDrawerItem> listP, Context contextP) {
		this.list = listP;
		this.context = contextP;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// A null list gives 0 rows, so getView is never called and never reads a null list.
		return list!=null?list.size():0;
	}

	@Override
	public Object getItem(int position) {
		return list!=null?list.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {


			convertView = inflater.inflate(R.layout.listview_searchdrawer_item_layout, parent, false);
			
			holder = new ViewHolder();
			holder.txtViewText = (TextView) convertView.findViewById(R.id.txtViewRestoOption);
			// Uses a color state list, so the label's color follows the row's state rather than
			// being a single fixed color.
			holder.txtViewText.setTextColor(context.getResources().getColorStateList(R.color.drawer_textcolor_selector));
			holder.imgViewDrawerItem = (ImageView) convertView.findViewById(R.id.imgViewDrawerItem);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		RestoDrawerItem bean = list.get(position);
		// Text and icon are set on every bind because recycled rows still hold the previous item's
		// values.
		holder.txtViewText.setText(bean.getText());
		holder.imgViewDrawerItem.setImageResource(bean.getImgResourceId());
		
		return convertView;
	}

	static class ViewHolder {
		TextView txtViewText;
		ImageView imgViewDrawerItem;
	}
}
