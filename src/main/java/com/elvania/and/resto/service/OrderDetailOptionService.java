/*
 * Reads the option choices of an order line from the local database through DatabaseManager's
 * option handler. Besides plain lookups by id, it can format a line's options into display text
 * with a price total.
 */
package com.elvania.and.resto.service;

import android.content.Context;

import com.elvania.and.common.service.CommonService;
import com.elvania.and.resto.db.DatabaseManager;
import com.elvania.and.resto.vo.OrderDetailOptionData;
import com.elvania.common.util.AppUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class OrderDetailOptionService extends CommonService {

	public OrderDetailOptionService(Context context) {
		super(context);
	}

	public ArrayList<OrderDetailOptionData> getOrderDetailOptionList(int orderDetailId, boolean economic){
		DatabaseManager dbMgr = DatabaseManager.getInstance(context);
		return dbMgr.getOrderDetailOptionDBHandler().getOrderDetailOptionList(orderDetailId, false);
	}
	
	public HashMap<Integer,ArrayList<OrderDetailOptionData>> getOrderDetailOptionMap(int orderDetailId){
		DatabaseManager dbMgr = DatabaseManager.getInstance(context);
		return dbMgr.getOrderDetailOptionDBHandler().getOrderDetailOptionListMap(orderDetailId);
	}
	
	public OrderDetailOptionData getOrderDetailOptionData(int orderDetailOptionId) {
		DatabaseManager dbMgr = DatabaseManager.getInstance(context);
		return dbMgr.getOrderDetailOptionDBHandler().getOrderDetailOptionData(orderDetailOptionId);
	}
	
	/**
	 * Joins the options into text and returns text + "~" + total, where the total is the sum of
	 * price times qty. A new line starts whenever menuOptionId changes from the previous item, so
	 * only adjacent items merge and the result depends on list order. A price is shown only when
	 * it is above zero. A null list returns null, and an empty list returns "~0.0".
	 */
	public String getOrderDetailOptionDescString(int orderDetailId, String currencySymbol, float qty){
		StringBuilder buffer = null;
		DatabaseManager dbMgr = DatabaseManager.getInstance(context);
		ArrayList<OrderDetailOptionData> orderDetailOptList = dbMgr.getOrderDetailOptionDBHandler().getOrderDetailOptionList(orderDetailId,true);
		float detailTot = 0;
		int lastMenuOptionId = -1;
		if(orderDetailOptList != null){
			buffer = new StringBuilder();
			int nTotal = orderDetailOptList.size();
			OrderDetailOptionData odoData = null;
			for(int i=0;i<nTotal;i++){
				odoData = orderDetailOptList.get(i);
				// For example, qty 2 with options A (group 1, price 2), B (group 1, price 0) and C
				// (group 2, price 1.5) gives 4 + 0 + 3, so the text ends in "~7.0". The text has A
				// and B on one line with a comma, and C on the next line.
				detailTot = detailTot + (odoData.getPrice()*qty);
				if(lastMenuOptionId != odoData.getMenuOptionId()){
					// Prevents a leading newline before the first group.
					if(i > 0)
						buffer.append("\n");
					buffer.append(odoData.getMenuOptionDesc()).append(" - ").append(odoData.getMenuOption());
					if(odoData.getPrice()>0)
						buffer.append(":  ").append(currencySymbol).append(AppUtil.formatNumber(odoData.getPrice()));
				}else{
					// Options of the same group are appended with a comma and no description.
					buffer.append(",").append(odoData.getMenuOption());
					if(odoData.getPrice()>0)
						buffer.append(":  ").append(currencySymbol).append(AppUtil.formatNumber(odoData.getPrice()));
				}
				lastMenuOptionId = odoData.getMenuOptionId();
			}
			return buffer.toString()+"~"+detailTot;
		}else{
			return null;
		}
	}
	
}
