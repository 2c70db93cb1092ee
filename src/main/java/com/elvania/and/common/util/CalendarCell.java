package com.elvania.and.common.util;

import java.util.Calendar;

/**
 * One pickable time slot: its position, time, display text, whether it is the ASAP slot and
 * whether the user has selected it.
 */
public class CalendarCell {

	public int id;
	public Calendar time;
	public boolean asap;
	public String text;
	private boolean selected;

	public String getText() {
		return text;
	}

	public Calendar getTime() {
		return time;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
