/*
 * Binds a mixed list of credit and debit records to rows of a list view. Each row shows a signed
 * amount with the app's currency, a comment title, the formatted creation time and an optional
 * note. The currency and date formatter are looked up once in the constructor and reused for every
 * row. Rows are recycled through a holder kept in each view's tag, so getView rebinds every field
 * on each call.
 */
package com.elvania.and.resto.and.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.common.util.DateUtil;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.vo.CreditData;
import com.elvania.and.resto.vo.DebitData;
import com.elvania.common.util.AppUtil;
import com.imenu4u.us.sd.vatanpurevegind.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class CreditsListAdapter extends BaseAdapter {
	/**
	 * Elements are expected to be CreditData or DebitData; getView casts anything that is not
	 * CreditData to DebitData.
	 */
	ArrayList<Object> listCredits;
	private LayoutInflater inflater=null;
	Context context = null;
	String currencyType;
	SimpleDateFormat simpleDateFormat;

	public CreditsListAdapter(ArrayList<Object> listData, Context context) {
		this.context = context;
		listCredits = listData;
		inflater = ( LayoutInflater )context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Read once, so a currency change in the app state is not reflected until a new adapter is
		// created.
		currencyType = RestoAppCache.getAppState(context).getCurrency();
		simpleDateFormat = DateUtil.getDateFormatter(context,"dd/MM/yyyy HH:mm");
	}

	@Override
    public int getCount()
    {
    	// A null list is treated as empty, so the list view shows no rows instead of failing.
    	return listCredits!=null?listCredits.size():0;
    }
    @Override
    public Object getItem(int position)
    {
		return listCredits!=null?listCredits.get(position):position;
    }

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		// Inflation and the findViewById lookups run only for a new row; a recycled row reuses the
		// views cached in its holder.
		if(convertView==null){
			convertView = inflater.inflate(R.layout.listview_availablecredits, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.txtViewAvailableCreditAmt = (TextView) convertView.findViewById(R.id.txtViewAvailableCreditAmt);
			viewHolder.txtViewCreditShortTitle = (TextView) convertView.findViewById(R.id.txtViewCreditShortTitle);
			viewHolder.txtviewCreditDate = (TextView) convertView.findViewById(R.id.txtviewCreditDate);
			viewHolder.txtviewCreditExpiryDate = (TextView) convertView.findViewById(R.id.txtviewCreditExpiryDate);
			viewHolder.txtViewCreditNote = (TextView) convertView.findViewById(R.id.txtViewCreditNote);
			viewHolder.viewDivider = (View) convertView.findViewById(R.id.viewDivider);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}

		Object obj = listCredits.get(position);
		if(obj instanceof CreditData){
			CreditData creditData = (CreditData)obj;
			// Credits get a "+ " prefix and debits a "- " prefix, with the currency text placed
			// directly before the formatted number.
			viewHolder.txtViewAvailableCreditAmt.setText("+ "+currencyType+AppUtil.formatNumber(creditData.getAmount()));
			viewHolder.txtViewCreditShortTitle.setText(creditData.getCreditComments());
			viewHolder.txtviewCreditDate.setText(simpleDateFormat.format(creditData.getCreatedTime()));
			// Visibility is set in both branches because a recycled row may still show the
			// previous row's note.
			if(!AndroidAppUtil.isBlank(creditData.getCreditNotes())){
				viewHolder.txtViewCreditNote.setVisibility(View.VISIBLE);
				viewHolder.txtViewCreditNote.setText(creditData.getCreditNotes());
			} else {
				viewHolder.txtViewCreditNote.setVisibility(View.GONE);
			}
		} else {
			DebitData debitData = (DebitData)obj;
			viewHolder.txtViewAvailableCreditAmt.setText("- "+currencyType+AppUtil.formatNumber(debitData.getAmount()));
			viewHolder.txtViewCreditShortTitle.setText(debitData.getDebitComments());
			viewHolder.txtviewCreditDate.setText(simpleDateFormat.format(debitData.getCreatedTime()));
			if(!AndroidAppUtil.isBlank(debitData.getDebitNotes())){
				viewHolder.txtViewCreditNote.setVisibility(View.VISIBLE);
				viewHolder.txtViewCreditNote.setText(debitData.getDebitNotes());
			} else {
				viewHolder.txtViewCreditNote.setVisibility(View.GONE);
			}
		}


		// The expiry date and divider are hidden on every row, whether it is a credit or a debit.
		viewHolder.txtviewCreditExpiryDate.setVisibility(View.GONE);
		viewHolder.viewDivider.setVisibility(View.GONE);
		
		return convertView;
	}
	
	private static class ViewHolder{
		TextView txtViewAvailableCreditAmt;
		TextView txtViewCreditShortTitle;
		TextView txtviewCreditDate;
		TextView txtviewCreditExpiryDate;
		TextView txtViewCreditNote;
		View viewDivider;
	}
}
