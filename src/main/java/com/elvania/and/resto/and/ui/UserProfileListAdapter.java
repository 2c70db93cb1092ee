/*
 * Binds RestoDrawerItem rows (text and icon) into recycled row views and passes a row tap to the
 * callback along with that row's feature. Each row view carries a ViewHolder as its tag. getView
 * overwrites the holder's feature on every bind, so onClick reads the feature of whatever item the
 * recycled view is showing now.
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

/**
 * Adapter class to bind menu items to list for user profile menu list.
 */
public class UserProfileListAdapter extends BaseAdapter implements View.OnClickListener {
	
	static class ViewHolder {
		TextView txtViewText;
		ImageView imgViewDrawerItem;
		RestoFeature restoFeature;
	}
	
	ArrayList<RestoDrawerItem> list;
	Context context;
	/**
	 * Holds only the most recently bound holder; onClick reads the tapped view's own tag instead.
	 */
	ViewHolder viewHolder;
	LayoutInflater inflater;
	boolean isLoggedInUser;
	
	onClickListener onClickListener;
	
	/**
	 * Implemented by the screen that owns the list; it receives the feature of the tapped row.
	 */
	interface onClickListener {
		void onListItemClickListener(RestoFeature restoFeature);
	}
	
	public UserProfileListAdapter(Context context,ArrayList<RestoDrawerItem> list,onClickListener onClickListener
			){
		this.list = list;
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.onClickListener = onClickListener;
		
	}

	@Override
	public int getCount() {
		// A null list yields an empty list view rather than an exception.
		return (list!=null)?list.size():0;
	}

	@Override
	public Object getItem(int position) {
		return (list!=null)?list.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// Inflation and view lookups happen only for new views; recycled views get their holder
		// back from the tag.
		if (view == null) {
			view = inflater.inflate(R.layout.listview_profile_menu, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.txtViewText = (TextView) view.findViewById(R.id.textViewProfileMenu);
			viewHolder.txtViewText.setTextColor(context.getResources().getColorStateList(R.color.black));
			viewHolder.imgViewDrawerItem = (ImageView) view.findViewById(R.id.imageViewProfile);
			view.setTag(viewHolder);
		}
		else
			viewHolder = (ViewHolder) view.getTag();
		//set list view item's data
		RestoDrawerItem item = list.get(position);
		viewHolder.txtViewText.setText(item.getText());
		viewHolder.imgViewDrawerItem.setImageResource(item.getImgResourceId());
		// Must be rewritten on every bind, because a recycled view may have shown a different
		// feature before.
		viewHolder.restoFeature = item.getRestoFeature();
		
		// The adapter is the click listener for every row, so all taps go through onClick.
		view.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View view) {
		ViewHolder holder = (ViewHolder) view.getTag();
		onClickListener.onListItemClickListener(holder.restoFeature);
	}

}
