/*
 * Shows a list of CreditData as rows with the amount to use, a title for the credit type, the
 * available balance, an optional expiry date and a checkbox. Selecting a row asks
 * OnCreditSelectionListener.onCreditSelected for the amount to apply. A positive amount marks the
 * credit selected and turns the amount text into a clickable "Change" link, which calls
 * onEditCreditAmtClicked. The host can then write an edited amount back through changeUsedCredit,
 * which redraws the list. Rows are reused, so getView rebuilds every row's text, checkbox, link
 * and background from its CreditData.
 */
package com.elvania.and.resto.and.ui;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.elvania.and.common.util.DateUtil;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.vo.CreditData;
import com.elvania.common.util.AppUtil;
import com.imenu4u.us.sd.vatanpurevegind.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ApplyCreditListAdapter extends BaseAdapter {

	private LayoutInflater inflater = null;
	private Context context = null;
	private ArrayList<CreditData> listCredits;
	private String currencyType;
	private SimpleDateFormat simpleDateFormat;
	private OnCreditSelectionListener creditSelectionListener;
	/**
	 * Maps credit type codes to display titles; a code not in the map gives null, which leaves the
	 * title text empty.
	 */
	private Map<String, String> mapCreditShortTitles;
	/**
	 * One "Change" label, styled once and shared by every selected row, where it is appended on a
	 * second line below the amount.
	 */
	private SpannableString spannableString;
	
	public ApplyCreditListAdapter(ArrayList<CreditData> listCredits, Context context, OnCreditSelectionListener creditSelectionListener) {
		this.context = context;
		this.listCredits = listCredits;
		this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		currencyType = RestoAppCache.getAppState(context).getCurrency();
		simpleDateFormat = DateUtil.getDateFormatter(context, "dd MMM yyyy");
		this.creditSelectionListener = creditSelectionListener;
		
		mapCreditShortTitles = new HashMap<String, String>();
		mapCreditShortTitles.put("GM", "Tablio Giftcard Credit");
		mapCreditShortTitles.put("GR", "Giftcard Credit");
		mapCreditShortTitles.put("RC", "Referral Credit");
		mapCreditShortTitles.put("RF", "Referral Credit");
		mapCreditShortTitles.put("MI", "Misc Credit");
		
		spannableString = new SpannableString("Change");
		// Both spans cover the whole label: an opaque ARGB colour, then 70% of the normal text
		// size.
		spannableString.setSpan(new ForegroundColorSpan(0xFF0000FF), 0, (spannableString.length()-0), 0);
	    spannableString.setSpan(new RelativeSizeSpan(.7f), 0, (spannableString.length()-0), 0);
	}
	
	/**
	 * The index must be a valid list position. The CreditData is changed in place, so the caller's
	 * list sees the new amount, and notifyDataSetChanged redraws the rows from it.
	 */
	public CreditData changeUsedCredit(int index, float usedCredit) {
		CreditData credits = (CreditData)this.listCredits.get(index);
		credits.setUsedCredit(usedCredit);
		notifyDataSetChanged();
		return credits;
	}

	@Override
	public int getCount() {
		return (this.listCredits != null) ?  this.listCredits.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// When the list is null, this returns the position boxed as an Integer rather than a
		// CreditData.
		return (this.listCredits != null) ?  this.listCredits.get(position) : position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		final ViewHolder viewHolder;
		// Only a new row inflates its layout; the child views are looked up once and kept in the
		// holder, stored as the row's tag.
		if(convertView == null){
			convertView = inflater.inflate(R.layout.listview_applycredit, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.txtviewUsedCredit = (TextView) convertView.findViewById(R.id.txtviewUsedCredit);
			viewHolder.txtViewCreditShortTitle = (TextView) convertView.findViewById(R.id.txtViewCreditShortTitle);
			viewHolder.txtviewBalance = (TextView) convertView.findViewById(R.id.txtviewBalance);
			viewHolder.txtviewCreditExpiryDate = (TextView) convertView.findViewById(R.id.txtviewCreditExpiryDate);
			viewHolder.checkboxSelectCredit = (CheckBox) convertView.findViewById(R.id.checkboxSelectCredit);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// getCount returns 0 for a null list, so getView is only reached when the list exists.
		final CreditData credit = this.listCredits.get(position);

		// The position is stored as a tag so the shared onClickListener can find this row's credit
		// after the view is reused.
		viewHolder.txtviewUsedCredit.setTag(position);
		if (credit.isSelected()) {
			viewHolder.txtviewUsedCredit.setText(TextUtils.concat(currencyType, AppUtil.formatNumber(credit.getUsedCredit()), "\n", spannableString));
		} else {
			viewHolder.txtviewUsedCredit.setText(currencyType + AppUtil.formatNumber(credit.getUsedCredit()));
		}
		if (credit.isSelected()) {
			viewHolder.txtviewUsedCredit.setClickable(true);
			viewHolder.txtviewUsedCredit.setOnClickListener(onClickListener);
		} else {
			viewHolder.txtviewUsedCredit.setOnClickListener(null);
			viewHolder.txtviewUsedCredit.setClickable(false);
		}
		
		viewHolder.txtViewCreditShortTitle.setText(mapCreditShortTitles.get(credit.getCreditType()));
		viewHolder.txtviewBalance.setText("Available: " + currencyType + AppUtil.formatNumber(credit.getAvailableCredit()));
		if (credit.getEndTime() != null) {
			viewHolder.txtviewCreditExpiryDate.setText("Expiry Date: " + simpleDateFormat.format(credit.getEndTime()));
			viewHolder.txtviewCreditExpiryDate.setVisibility(View.VISIBLE);
		} else {
			viewHolder.txtviewCreditExpiryDate.setVisibility(View.INVISIBLE);
		}
		
		// The tag is refreshed on every bind, because a reused checkbox would otherwise point at
		// the position it was first drawn for.
		viewHolder.checkboxSelectCredit.setTag(position);
		viewHolder.checkboxSelectCredit.setChecked(credit.isSelected());

		viewHolder.checkboxSelectCredit.setOnClickListener(
	    		new View.OnClickListener() {
	    			public void onClick(View v){
	    				CheckBox chkbox = (CheckBox)v;
	    	    		int index = (Integer)chkbox.getTag();
	    				CreditData credit = (CreditData)listCredits.get(index);
	    				selectCredit(chkbox, credit, viewHolder.txtviewUsedCredit);
	    				
	    				// The checkbox's direct parent gets the highlight, so the layout must keep
	    				// the checkbox directly inside the row's background view.
	    				View parentView = (View)v.getParent();
	    				if (credit.isSelected()) {
	    					parentView.setBackgroundResource(R.drawable.apply_credit_bg_selected);
	    				} else {
	    					parentView.setBackgroundResource(R.drawable.payopt_box_style);
	    				}
	    			}
	    		}
	    	);
		
		// A click on the row toggles the checkbox before calling selectCredit, so the listener
		// receives the new checked state, just as with a direct checkbox click.
		convertView.setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v){
						CheckBox chkbox = (CheckBox)v.findViewById(R.id.checkboxSelectCredit);
						chkbox.toggle();
						int index = (Integer)chkbox.getTag();			
						CreditData credit = (CreditData)listCredits.get(index);
						selectCredit(chkbox, credit, viewHolder.txtviewUsedCredit);
						if (credit.isSelected()) {
							v.setBackgroundResource(R.drawable.apply_credit_bg_selected);
						} else {
							v.setBackgroundResource(R.drawable.payopt_box_style);
						}
					}
				}
			);
		
		// A reused view keeps the background of the row it last showed, so the background is set
		// again on every bind.
		if (credit.isSelected()) {
			convertView.setBackgroundResource(R.drawable.apply_credit_bg_selected);
		} else {
			convertView.setBackgroundResource(R.drawable.payopt_box_style);
		}
		
		return convertView;
	}
	
	/**
	 * The listener decides the outcome. Any positive amount selects the credit; zero or a negative
	 * amount deselects it. Example: a credit with 25 available gets a return of 0. The checkbox is
	 * unchecked, usedCredit is reset to 25 and the row shows 25 with no link.
	 */
	private void selectCredit(CheckBox chkbox, CreditData credit, TextView txtviewUsedCredit) {
		float selectedAmt = creditSelectionListener.onCreditSelected(credit, chkbox.isChecked());
		if (selectedAmt > 0.0f) {
			credit.setSelected(true);
			// This shows the amount the listener returned; usedCredit itself is not changed here.
			txtviewUsedCredit.setText(TextUtils.concat(currencyType, AppUtil.formatNumber(selectedAmt), "\n", spannableString));
			txtviewUsedCredit.setClickable(true);
			txtviewUsedCredit.setOnClickListener(onClickListener);
		} else {
			chkbox.setChecked(false);
			credit.setSelected(false);
			credit.setUsedCredit(credit.getAvailableCredit());
			txtviewUsedCredit.setText(currencyType + AppUtil.formatNumber(credit.getUsedCredit()));
			txtviewUsedCredit.setOnClickListener(null);
			txtviewUsedCredit.setClickable(false);
		}
	}
	
	/**
	 * One listener serves every row's amount text; it finds the credit from the position tag set
	 * in getView.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {
		public void onClick(View v){
			int index = (Integer)v.getTag();			
			CreditData credit = (CreditData)listCredits.get(index);	
			creditSelectionListener.onEditCreditAmtClicked(credit, index);			
		}
	};
	
	private static class ViewHolder {
		TextView txtviewUsedCredit;
		TextView txtViewCreditShortTitle;
		TextView txtviewBalance;
		TextView txtviewCreditExpiryDate;
		CheckBox checkboxSelectCredit;
	}
	
	/**
	 * onCreditSelected returns the amount to apply, and a value of zero or less makes the adapter
	 * clear the selection. onEditCreditAmtClicked passes the position, so the host can pass it
	 * back to changeUsedCredit.
	 */
	public interface OnCreditSelectionListener {
		public float onCreditSelected(CreditData credit, boolean selected);
		public void onEditCreditAmtClicked(CreditData credit, int index);
	}
}
