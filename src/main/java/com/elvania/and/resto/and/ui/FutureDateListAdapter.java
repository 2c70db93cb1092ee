/*
 * Adapter that shows one cell per DatePickerData, with the day name (or Today) above a
 * month-and-day label, and keeps one date selected at a time. Selection state lives both in each
 * item's selected flag and in lastPosSelected. A tap updates both, reports the date through
 * OnDateSelectedLisener and redraws the whole list so that the old and new cells are restyled.
 */
package com.elvania.and.resto.and.ui;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvania.and.common.util.DateUtil;
import com.elvania.and.resto.vo.DatePickerData;
import com.imenu4u.us.sd.vatanpurevegind.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class FutureDateListAdapter extends RecyclerView.Adapter<FutureDateListAdapter.RecyclerViewHolders> {

	private ArrayList<DatePickerData> datesList;
	private Context context;
	OnDateSelectedLisener callback;
	SimpleDateFormat dayStrDateFormater;
	SimpleDateFormat dayofMonthFormater;
	SimpleDateFormat dayOfMonthDateFormater;
	/**
	 * Index of the currently selected item, supplied by the caller; -1 means nothing is selected
	 * yet.
	 */
	private int lastPosSelected = 0;

	public static interface OnDateSelectedLisener{
		public void onDateSelected(Date selectedDate);
	}

	public FutureDateListAdapter(ArrayList<DatePickerData> datesList, int lastPosSelected, Context context,OnDateSelectedLisener callback) {
		this.datesList = datesList;
		this.context = context;
		this.dayStrDateFormater = DateUtil.getDateFormatter(context, "EEEE");
		this.dayOfMonthDateFormater = DateUtil.getDateFormatter(context, "MMMM d");
		this.callback = callback;
		this.lastPosSelected = lastPosSelected;
	}
	@Override
	public RecyclerViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
		View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.date_list_row, null);
		RecyclerViewHolders rcv = new RecyclerViewHolders(layoutView);
		return rcv;
	}

	@Override
	public void onBindViewHolder(RecyclerViewHolders holder, int position) {
		DatePickerData datePickerData = datesList.get(holder.getAdapterPosition());

		// Today is decided by comparing day-of-month values only, e.g. a date on the 14th is
		// labelled Today whenever the current date is also the 14th.
		final int todayDay = DateUtil.getCalanderObject(context,DateUtil.getCurrentTime(context)).get(Calendar.DATE);
		Calendar listDate = DateUtil.getCalanderObject(context,datePickerData.getDate());
		listDate.setTime(datePickerData.getDate());
		final int listDay = listDate.get(Calendar.DATE);

		Calendar fiveDaysLater = DateUtil.getCalanderObject(context,DateUtil.getCurrentTime(context));
		fiveDaysLater.add(Calendar.DATE, 7);
		fiveDaysLater.set(Calendar.HOUR_OF_DAY, 0);
		fiveDaysLater.set(Calendar.MINUTE, 0);
		fiveDaysLater.set(Calendar.SECOND, 0);
		fiveDaysLater.set(Calendar.MILLISECOND, 1);

		if( todayDay == listDay) { 
			holder.txtFutureDay.setText("Today"); 
		}else{
			holder.txtFutureDay.setText(dayStrDateFormater.format(datePickerData.getDate()));
		}
		holder.txtFutureDate.setText(dayOfMonthDateFormater.format(datePickerData.getDate()));

		// Selected cells get the red border and a theme-coloured day label with white text; the
		// rest get a transparent label with black text, and the last row gets the full border,
		// e.g. with 5 dates position 4 gets border_full_datecell and positions 0 to 3 the
		// right-blank border.
		if(datePickerData.isSelected()){
			holder.row.setBackgroundResource(R.drawable.red_border);
			holder.txtFutureDay.setBackgroundColor(context.getResources().getColor(R.color.defAppThemeColor));
			holder.txtFutureDay.setTextColor(context.getResources().getColor(R.color.white));
		}else{
			if(getItemCount()-1 == holder.getAdapterPosition()){
				holder.row.setBackgroundResource(R.drawable.border_full_datecell);	
			}else{
				holder.row.setBackgroundResource(R.drawable.date_cell_border_right_blank);
			}
			holder.txtFutureDay.setBackgroundColor(Color.TRANSPARENT);
			holder.txtFutureDay.setTextColor(context.getResources().getColor(R.color.black));
		}
	}

	@Override
	public int getItemCount() {
		return datesList.size();
	}
	
	public class RecyclerViewHolders extends RecyclerView.ViewHolder {
		View row;
		TextView txtFutureDay;
		TextView txtFutureDate;
		View dividerDate;
		
		public RecyclerViewHolders(View itemView) {
			super(itemView);
			this.row = itemView;
			txtFutureDay = (TextView)itemView.findViewById(R.id.txtFutureDay);
			txtFutureDate = (TextView)itemView.findViewById(R.id.txtFutureDate);
			dividerDate = (View)itemView.findViewById(R.id.dividerDate);
			
			row.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Ignores taps while the holder has no adapter position, such as during
					// removal, and taps on the already selected cell, so the callback does not
					// fire again for the same date.
					if(getAdapterPosition() == RecyclerView.NO_POSITION) return; 
					if(lastPosSelected == getAdapterPosition()) return;
					DatePickerData datePickerData = datesList.get(getAdapterPosition());
					callback.onDateSelected(datePickerData.getDate());
					datePickerData.setSelected(true);
					// The previous item is unflagged unless the selection started empty at -1;
					// then notifyDataSetChanged rebinds every row, since two rows changed.
					if(lastPosSelected != -1){						
						datesList.get(lastPosSelected).setSelected(false);				
					}
					lastPosSelected = getAdapterPosition();
					notifyDataSetChanged();
				}
			});
		}
		
	}
}
