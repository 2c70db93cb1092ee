/*
 * Renders the line items of an order under review as list rows showing quantity, name, unit price,
 * option text, notes and a line total, and reports remove and edit taps to a RestoCustomListener.
 * The currency prefix is fetched once in the constructor from the restaurant currently selected in
 * app state, and every amount in the rows uses it. When the order is active, rows are enabled and
 * the remove and edit icons are wired; otherwise the icons are hidden. Remove asks for
 * confirmation through alertDialogBox unless only one item is left. The adapter never removes data
 * itself: the listener gets action 1 for remove and 2 for edit, and removeItem is there for
 * callers.
 */
package com.elvania.and.resto.and.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.common.util.AppCustomizationUtil;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.service.OrderDetailOptionService;
import com.elvania.and.resto.service.RestaurantService;
import com.elvania.and.resto.vo.OrderDetailData;
import com.elvania.common.util.AppUtil;
import com.imenu4u.us.sd.vatanpurevegind.R;

import java.util.ArrayList;

public class ReviewOrderListBaseAdapter extends CommonBaseAdapter  {

	/**
	 * Backing rows, shared by reference with the caller; when null, getCount reports 0 so getView
	 * is never asked for a row.
	 */
	ArrayList<OrderDetailData> orderDetailList;
	RestoCustomListener listener;
	/**
	 * Drives both isEnabled for every row and whether getView attaches click handlers or hides the
	 * remove and edit icons.
	 */
	boolean isActiveOrder = true;
	String currencyType;
	/**
	 * Chooses which confirmation text alertDialogBox shows; always set from a primitive in the
	 * constructor, so it is never null.
	 */
	Boolean isLoyaltyPointApplied;

	public ReviewOrderListBaseAdapter(ArrayList<OrderDetailData> orderDetailListP, Context contextP, 
			RestoCustomListener listenerP, boolean isActiveOrderP, boolean isLoyaltyPointApplied) {
		super(contextP, null);
		orderDetailList = orderDetailListP;
		listener = listenerP;
		isActiveOrder = isActiveOrderP;

		// Looked up only once here, so an adapter built for one selected restaurant keeps that
		// currency even if the selection changes later.
		currencyType = new RestaurantService(contextP).getRestaurantData(RestoAppCache.getAppState(contextP).getSelectedRestoId()).getCurrencyType();
		this.isLoyaltyPointApplied = isLoyaltyPointApplied;
	}

	@Override
	public boolean isEnabled(int position) {
		return isActiveOrder;
	}

	@Override
	public int getCount() {
		int count = 0;
		if (orderDetailList != null)
			count = orderDetailList.size();
		return count;
	}

	public ArrayList<OrderDetailData> getOrderDetailList() {
		return orderDetailList;
	}

	@Override
	public Object getItem(int position) {
		// With no backing list this returns the position boxed as an Integer, not an
		// OrderDetailData, so callers that cast must have a list.
		Object obj = position;
		if (orderDetailList != null)
			obj = orderDetailList.get(position);
		return obj;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Removes from the shared list and returns the removed item, or null when there is no list;
	 * nothing here refreshes the view, so the caller must notify the list after removing.
	 */
	public OrderDetailData removeItem(int pos) {
		OrderDetailData laborBean = null;
		if (orderDetailList != null)
			laborBean = orderDetailList.remove(pos);
		return laborBean;
	}

	@Override
	public int getViewTypeCount() {
		return super.getViewTypeCount();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		// Styling and view lookups happen only when a row is first inflated; the ViewHolder stored
		// as the tag lets recycled rows skip findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listview_item_review_order_layout, parent, false);

			convertView.findViewById(R.id.listviewItemReviewLinearLayout).setBackgroundColor(
					AppCustomizationUtil.getAppConfigMapValue(context, "APP_CUST_BACKGROUND_COLOR"));
			((TextView)convertView.findViewById(R.id.txtViewQty)).setTextColor(AppCustomizationUtil.getAppConfigMapValue(context, "APP_CUST_BODY_TEXT_COLOR"));

			holder = new ViewHolder();
			holder.txtItemName = (TextView) convertView.findViewById(R.id.txtViewItemName);
			holder.txtItemName.setTextColor(AppCustomizationUtil.getAppConfigMapValue(context, "APP_CUST_BODY_TEXT_COLOR"));

			holder.txtItemQty = (TextView) convertView.findViewById(R.id.txtViewQty);
			holder.txtItemTotalPrice = (TextView) convertView.findViewById(R.id.txtViewItemTotalPrice);

			holder.txtItemName.setTextColor(AppCustomizationUtil.getAppConfigMapValue(context, "APP_CUST_BODY_TEXT_COLOR"));
			holder.txtMenuItemPrice = (TextView) convertView.findViewById(R.id.txtViewPrice);
			holder.txtItemName.setTextColor(AppCustomizationUtil.getAppConfigMapValue(context, "APP_CUST_BODY_TEXT_COLOR"));
			holder.imageViewRemoveItem = (ImageView) convertView.findViewById(R.id.txtViewRemoveItem);
			holder.imageViewEditItem = (ImageView) convertView.findViewById(R.id.txtViewEditItem);

			holder.txtOptionsDesc = (TextView) convertView.findViewById(R.id.txtViewOptionsDesc);
			holder.txtOptionsDesc.setTextColor(AppCustomizationUtil.getAppConfigMapValue(context, "APP_CUST_BODY_TEXT_COLOR"));
			holder.txtOrderNotes = (TextView) convertView.findViewById(R.id.txtViewOrderNotes);
			holder.txtOrderNotes.setTextColor(AppCustomizationUtil.getAppConfigMapValue(context, "APP_CUST_BODY_TEXT_COLOR"));
			holder.divider = (View)convertView.findViewById(R.id.line);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		OrderDetailData laborBean = orderDetailList.get(position);

		//Disable edit for closed deal menus
		if("Y".equalsIgnoreCase(laborBean.getClosedDealMenu())) {
			// Both branches set the state because row views are recycled, and a previous item's
			// disabled state would otherwise carry over.
			convertView.findViewById(R.id.txtViewEditItem).setEnabled(false);
		} else {
			convertView.findViewById(R.id.txtViewEditItem).setEnabled(true);
		}

		// The text is quantity, " X ", item name, " - ", then currency plus the formatted price,
		// with the price label added in parentheses only when it is not blank.
		holder.txtItemName.setText(AppUtil.formatQuantity(laborBean.getMenuQuantity()) +" X "+ laborBean.getItemName() + " - " + currencyType + AppUtil.formatNumber(laborBean.getPrice()) +
				(AndroidAppUtil.isBlank(laborBean.getPriceLabel())?"":" ("+laborBean.getPriceLabel()+")"));

		//Get Option desc string
		String optionDesc = null;
		// Stays 0 when the service returns a blank string, so the total is then just price times
		// quantity.
		float optionPrice = 0;
		// The returned string is split on "~": the first part is the option text shown under the
		// item, and the second is parsed as an amount added to the line total; menu quantity is
		// passed in so that amount covers the whole line.
		String optionDescPrice = new OrderDetailOptionService(context).getOrderDetailOptionDescString(
				laborBean.getAppOrderDetailId(), currencyType, laborBean.getMenuQuantity());
		if(!AndroidAppUtil.isBlank(optionDescPrice)){
			String[] optionArr = optionDescPrice.split("~");
			optionDesc = optionArr[0];
			optionPrice = AndroidAppUtil.parseFloat(optionArr[1]);
		}

		holder.txtItemQty.setText(AppUtil.formatQuantity(laborBean.getMenuQuantity()) + " X ");
		holder.txtMenuItemPrice.setText("-"+currencyType + AppUtil.formatNumber(laborBean.getPrice())+
				(AndroidAppUtil.isBlank(laborBean.getPriceLabel())?"":" ("+laborBean.getPriceLabel()+")"));
		// Total is unit price × quantity + option amount; e.g. price 4.0, quantity 3 and options
		// 1.5 give 13.5, formatted with the currency prefix.
		holder.txtItemTotalPrice.setText(currencyType + AppUtil.formatNumber((laborBean.getPrice()*laborBean.getMenuQuantity()) + optionPrice));
		// With no option text, the row is collapsed to GONE so it takes no space.
		if(!AndroidAppUtil.isBlank(optionDesc)){
			holder.txtOptionsDesc.setText(optionDesc);
			holder.txtOptionsDesc.setVisibility(View.VISIBLE);
		}else{
			holder.txtOptionsDesc.setVisibility(View.GONE);
		}

		if(!AndroidAppUtil.isBlank(laborBean.getOrderNotes())){
			holder.txtOrderNotes.setVisibility(View.VISIBLE);
			holder.txtOrderNotes.setText("Comment:- "+ laborBean.getOrderNotes());
		}else{
			holder.txtOrderNotes.setVisibility(View.GONE);
		}

		// Handlers are reattached on every bind so a recycled row's listeners capture the current
		// position, not the one it was first built for.
		if(isActiveOrder) {
			holder.imageViewRemoveItem.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {

					// With more than one item, the user confirms first; the last remaining item is
					// reported for removal at once with action 1.
					if(ReviewOrderListBaseAdapter.this.getCount() > 1)
						alertDialogBox(position);
					else
						listener.onItemSelected(position, 1,0);
				}
			});

			holder.imageViewEditItem.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					// Action 2 asks the listener to edit the item at this position; the third
					// argument is always 0 here.
					listener.onItemSelected(position, 2,0);
				}
			});
		}else{
			holder.imageViewRemoveItem.setVisibility(View.GONE);
			holder.imageViewEditItem.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Builds a dialog that can't be dismissed by back or outside touch; Yes reports action 1 for
	 * pos to the listener and No only closes the dialog.
	 */
	public void alertDialogBox(final int pos) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		String strMessage = "Do you want to remove menu from order?";

		// When loyalty points are applied, the message warns that removing an item drops them and
		// they must be applied again.
		if(isLoyaltyPointApplied) {
			strMessage = "Do you want to remove menu from order? Loyalty points will be removed and need to apply again!!";
		}
		builder.setMessage(strMessage)
		.setCancelable(false)
		.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				listener.onItemSelected(pos, 1,0);
			}
		})
		.setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});
		AlertDialog alert = builder.create();

		String restoName = RestoAppCache.getAppState(context).getSelectedRestoName();
		// The title is the selected restaurant's name, or the app name string resource when that
		// name is blank.
		alert.setTitle(AndroidAppUtil.isBlank(restoName)?context.getResources().getString(R.string.app_name):restoName);
		alert.show();
	}

	/**
	 * Caches a row's child views so getView binds data without repeated lookups.
	 */
	static class ViewHolder {
		TextView txtItemName;
		TextView txtItemQty;
		TextView txtMenuItemPrice;
		TextView txtOptionsDesc;
		TextView txtItemTotalPrice;
		ImageView imageViewRemoveItem;
		ImageView imageViewEditItem;
		TextView txtOrderNotes;
		View divider;
	}

}
