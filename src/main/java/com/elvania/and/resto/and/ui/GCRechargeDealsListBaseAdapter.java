/*
 * ListView adapter that lists gift card recharge options, each with its text and a recharge
 * button. Rows are recycled through a ViewHolder stored in the view tag. Pressing a row's button
 * passes that row's GiftCardRechargeOptionData to GiftCardOptionsLisener.
 */
package com.elvania.and.resto.and.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;

import com.elvania.and.common.util.AppCustomizationUtil;
import com.elvania.and.resto.vo.GiftCardRechargeOptionData;
import com.imenu4u.us.sd.vatanpurevegind.R;

import java.util.ArrayList;

public class GCRechargeDealsListBaseAdapter extends BaseAdapter {
	private LayoutInflater inflater = null;
	Context context = null;

	ArrayList<GiftCardRechargeOptionData> list;
	private GiftCardOptionsLisener callback;
	int themeColor;
	int headerTxtColor;

	public GCRechargeDealsListBaseAdapter(ArrayList<GiftCardRechargeOptionData> list, Context context,GiftCardOptionsLisener callback) {
		super();
		this.context = context;
		this.list = list;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.callback = callback;
		themeColor = AppCustomizationUtil.getAppConfigMapValue(context, "APP_CUST_THEME_COLOR");
		headerTxtColor = AppCustomizationUtil.getAppConfigMapValue(context, "APP_CUST_HEADER_TEXT_COLOR");
	}


	@Override
	public int getCount() {
		// A null list is treated as empty, so the ListView shows no rows.
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list != null ? list.get(position) : position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean isEnabled(int position) {
		return true;
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		// Inflates and looks up child views only for a new row; a recycled convertView reuses the
		// holder from its tag and skips findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listview_recharge_deal, null);
			holder = new ViewHolder();
			holder.checkedTextView = (CheckedTextView) convertView.findViewById(android.R.id.text1);
			holder.btnRechargeDeal= (Button) convertView.findViewById(R.id.btnRechargeDeal);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
				
			GiftCardRechargeOptionData itemDisplayObj = list.get(position);
			holder.checkedTextView.setText(itemDisplayObj.getText());
			
			// The position is kept in the button's tag and read back on click, so a recycled row
			// reports the item it currently shows; the listener is replaced on every bind to
			// match.
			holder.btnRechargeDeal.setTag(position);
			holder.btnRechargeDeal.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int posn = (Integer)v.getTag();
					GiftCardRechargeOptionData itemDisplayObj = (GiftCardRechargeOptionData) getItem(posn);
					callback.onRechargeOptionSelected(itemDisplayObj);
				}
			});

		return convertView;
	}

	static class ViewHolder {
		CheckedTextView checkedTextView;
		Button btnRechargeDeal;
	}

}
