/*
 * Shows notification records in a RecyclerView, one row per record, with heading, body, creation
 * time and an icon chosen by notification type. The constructor sets up what every bind reuses:
 * the row count, one date formatter and the table from type code to icon. onCreateViewHolder
 * inflates a row, and ViewHolder looks up its four views once. onBindViewHolder then fills those
 * views and colours the whole row by its read status.
 */
package com.elvania.and.resto.and.ui;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvania.and.common.util.DateUtil;
import com.elvania.and.resto.vo.BannerData;
import com.imenu4u.us.sd.vatanpurevegind.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class NotificationListAdapter extends RecyclerView.Adapter<NotificationListAdapter.ViewHolder>
{
	Context context = null;
	/**
	 * Set once from the list size in the constructor and never updated, so items added to or
	 * removed from the list later are not shown until a new adapter is built; a null list leaves
	 * it at 0.
	 */
	int totalItems = 0;
	ArrayList<BannerData> list;
	SimpleDateFormat simpleDateFormat;
	Map<String, Integer> mapIcons;

	public NotificationListAdapter(ArrayList<BannerData> listData, Context context) 
	{
		this.context = context;
		this.list = listData;
		// The pattern gives day, short month name and year, two spaces, then 12-hour time with an
		// AM/PM marker.
		simpleDateFormat = DateUtil.getDateFormatter(context, "dd MMM yyyy  hh:mm a");

		if(list != null)
			totalItems = list.size();

		// Maps notification type codes to drawable resources; two of the codes share the same
		// drawable.
		mapIcons = new HashMap<String, Integer>();
		mapIcons.put("NB", R.drawable.im_notification);
		mapIcons.put("NC", R.drawable.ic_offer_1);
		mapIcons.put("NO", R.drawable.im_myorder);
		mapIcons.put("NSP", R.drawable.ic_offer_1);
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) 
	{
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_notif_layout, parent, false);
		ViewHolder viewHolder = new ViewHolder(view);
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) 
	{
		BannerData bannerData = list.get(holder.getAdapterPosition());
		holder.txtViewNotiHeader.setText(bannerData.getBannerHeading());
		holder.txtViewNotiBody.setText(bannerData.getBannerDesc());
		// getCreatedTime is taken as epoch milliseconds.
		holder.txtViewNotiTime.setText(simpleDateFormat.format(new Date(bannerData.getCreatedTime())));

		// Only a read status exactly equal to "Y" turns the row gray; any other value, null
		// included, keeps it black. The same colour then tints the three texts and the icon, so
		// read rows look dimmed as a whole.
		int txtColor = Color.BLACK;
		if("Y".equals(bannerData.getReadStatus()))
			txtColor = context.getResources().getColor(R.color.gray);

		holder.txtViewNotiHeader.setTextColor(txtColor);
		holder.txtViewNotiBody.setTextColor(txtColor);
		holder.txtViewNotiTime.setTextColor(txtColor);
		holder.imgViewNotif.setColorFilter(txtColor);

		// A type missing from mapIcons gives null, so the row's icon is cleared instead.
		Integer iconRes = mapIcons.get(bannerData.getNotificationType());
		if(iconRes != null)
			holder.imgViewNotif.setImageResource(iconRes);
		else
			holder.imgViewNotif.setImageDrawable(null);
	}

	@Override
	public int getItemCount() 
	{
		return totalItems;
	}

	public static class ViewHolder extends RecyclerView.ViewHolder 
	{
		TextView txtViewNotiHeader;
		TextView txtViewNotiBody;
		TextView txtViewNotiTime;
		ImageView imgViewNotif;

		public ViewHolder(View view) 
		{
			super(view);
			txtViewNotiHeader = (TextView) view.findViewById(R.id.txtViewNotiHeader);
			txtViewNotiBody = (TextView) view.findViewById(R.id.txtViewNotiBody);
			txtViewNotiTime = (TextView) view.findViewById(R.id.txtViewNotiTime);
			imgViewNotif = (ImageView)view.findViewById(R.id.imgViewNotif);
		}
	}
}
