/*
 * Holds an ordered list of RowVO rows; getRow and getRowCount simply pass through to ArrayList.
 */
package com.elvania.and.resto.vo;

import java.util.ArrayList;

public class TableVO extends ArrayList<RowVO>{
	
	private static final long serialVersionUID = 1L;

	public void addRow(RowVO row) {
		this.add(row);
	}
	public RowVO getRow(int index) {
		return this.get(index);
	}
	public int getRowCount() {
		return this.size();
	}	
}
