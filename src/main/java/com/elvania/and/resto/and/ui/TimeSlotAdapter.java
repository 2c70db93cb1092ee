/*
 * Shows time slots as checkboxes in a RecyclerView and lets the user select one at a time. When a
 * row is bound, its checked state comes from the CalendarCell's selected flag. A click moves the
 * selected flag from the cell at lastPosSelected to the clicked cell, tells TimeSelectorFragment,
 * and rebinds all rows.
 */
package com.elvania.and.resto.and.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.elvania.and.common.util.CalendarCell;
import com.imenu4u.us.sd.vatanpurevegind.R;

import java.util.ArrayList;

public class TimeSlotAdapter extends RecyclerView.Adapter<TimeSlotAdapter.MyViewHolder>{


    TimeSelectorFragment timeSelectorFragment;
    private ArrayList<CalendarCell> listTimeSlots;
    private Context context;
    /**
     * size is the row count returned by getItemCount, not the list's length, so the list must hold
     * at least size cells or get in onBindViewHolder throws.
     */
    public int size ;

    /**
     * Position of the selected cell, or -1 when none is selected. The caller passes it in so that
     * an earlier selection is kept.
     */
    private  int lastPosSelected = -1;

    public TimeSlotAdapter(TimeSelectorFragment timeSelectorFragmentref, ArrayList<CalendarCell> listTimeSlotsref, int sizeref, int lastposselectedref) {
        this.timeSelectorFragment = timeSelectorFragmentref;
        this.listTimeSlots = listTimeSlotsref;
        this.context = timeSelectorFragment.getActivity();
        this.size = sizeref;
        this.lastPosSelected = lastposselectedref;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.timeslot_list, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {

        CalendarCell cell = listTimeSlots.get(position);
        holder.txtTimeSlot.setText(cell.getText());
        // The slot's time is stored as the checkbox's tag.
        holder.txtTimeSlot.setTag(cell.getTime());

        holder.txtTimeSlot.setChecked(cell.isSelected());

    }


    @Override
    public int getItemCount() {
        return size;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder   {
        CheckBox txtTimeSlot;
        View row;

        public MyViewHolder(View viewref) {
            super(viewref);
            row = viewref;
            txtTimeSlot = (CheckBox) row.findViewById(R.id.txtTimeSlot);
            txtTimeSlot.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks on a row that has no adapter position are ignored.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // keep the already selected slot checked
                    if (lastPosSelected == getAdapterPosition()) {
                        // A click has already toggled the checkbox off, so checking it again
                        // undoes that without notifying the fragment a second time.
                        txtTimeSlot.setChecked(true);
                    }
                    else
                    {
                        // Example: with slot 2 selected and slot 5 clicked, cell 5 is marked
                        // selected and cell 2 is cleared. The fragment then receives cell 5,
                        // lastPosSelected becomes 5, and notifyDataSetChanged redraws every row
                        // from the cells' flags.
                        CalendarCell cell = listTimeSlots.get(getAdapterPosition());
                        cell.setSelected(true);
                        if(lastPosSelected != -1) {
                            CalendarCell lastposCell = listTimeSlots.get(lastPosSelected);
                            lastposCell.setSelected(false);
                        }
                        timeSelectorFragment.onTimeSlotSelected(cell);
                        lastPosSelected = getAdapterPosition();
                        TimeSlotAdapter.this.notifyDataSetChanged();
                    }
                }
            });
        }

    }
}
