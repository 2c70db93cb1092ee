package com.elvania.and.resto.vo;

import java.util.HashMap;

/**
 * One row of tabular data, mapping column names to their values.
 */
public class RowVO extends HashMap<String, String> {

	/**
	 * Public and fixed, so instances serialized under this value can be deserialized again only
	 * while it stays the same.
	 */
	public static final long serialVersionUID = 1111111111L;
	/**
	 * Same as put. A second call with the same column name replaces the earlier value.
	 */
	public void addColVal(String colName, String colVal) {
				
		this.put(colName, colVal);
	}		
}
