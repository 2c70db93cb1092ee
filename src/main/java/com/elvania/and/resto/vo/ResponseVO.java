package com.elvania.and.resto.vo;

import java.util.ArrayList;

/**
 * One server reply: its error texts, its message texts and the table of name/value rows.
 */
public class ResponseVO {

	private ArrayList<String> errors = new ArrayList<String>();
	private ArrayList<String> messages = new ArrayList<String>();
	private TableVO table = new TableVO();

	public void addError(String error) {
		errors.add(error);
	}

	public void addMessage(String message) {
		messages.add(message);
	}

	public boolean hasErrors() {
		return errors.size() > 0;
	}

	/**
	 * All errors in arrival order, one per line.
	 */
	public String getErrorMessage() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < errors.size(); i++) {
			if (i > 0) {
				sb.append("\n");
			}
			sb.append(errors.get(i));
		}
		return sb.toString();
	}

	public TableVO getTable() {
		return table;
	}
}
