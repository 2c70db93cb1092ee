package com.elvania.and.resto.vo;

import java.util.Date;

/**
 * One day offered in the future-date picker and whether it is the chosen one.
 */
public class DatePickerData {

	private Date date;
	private boolean selected;

	public DatePickerData(Date date, boolean selected) {
		this.date = date;
		this.selected = selected;
	}

	public Date getDate() {
		return date;
	}
	public boolean isSelected() {
		return selected;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
