/*
 * Shows the closing deals as header rows, which carry a category text, and item rows, where the
 * user adds a deal, removes it or changes its quantity. Each change is written at once through
 * OrderDetailService and sets the updated flag on the shared OrderData, which the dialog reports
 * to its host. lastSelectedPos follows the selected single-select deal, so adding another one
 * removes the earlier one. When a change would take away the order's only detail line, a
 * confirmation offers to delete the whole order and go back to the menu home screen.
 */
package com.elvania.and.resto.and.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.service.MiscService;
import com.elvania.and.resto.service.OrderDetailService;
import com.elvania.and.resto.service.OrderService;
import com.elvania.and.resto.vo.MenuItemData;
import com.elvania.and.resto.vo.OrderData;
import com.elvania.common.util.AppUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.imenu4u.us.sd.vatanpurevegind.R;

import java.util.ArrayList;

public class ClosedOrderDealRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	Context context = null;
	ArrayList<MenuItemData> list;
	String currencyType;
	Typeface typeface;
	/**
	 * This holds the position of the selected single-select deal, or -1 when none is selected.
	 */
	int lastSelectedPos = -1;
	OrderData orderData;
	protected ImageLoader imageLoader;
	private static final int VIEW_TYPE_Header = 0;
	private static final int VIEW_TYPE_Item = 1;
	/**
	 * The size is taken once at construction, so the row count does not follow later changes to
	 * the list.
	 */
	int totalDeals;

	public ClosedOrderDealRecyclerAdapter(ArrayList<MenuItemData> list, Context context, Typeface typeface, OrderData orderData) {
		this.context = context;
		this.list = list;
		this.currencyType = RestoAppCache.getAppState(context).getCurrency();
		this.typeface = typeface;
		this.orderData = orderData; 
		this.imageLoader = ImageLoader.getInstance(); 	
		// The shared image loader is set up with the default configuration each time an adapter is
		// built.
		this.imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		this.totalDeals = list!=null?list.size():0;
	}		

	@Override
	public int getItemCount() {
		return totalDeals;
	}

	@Override
	public int getItemViewType(int position) {    	
		MenuItemData itemVO = list.get(position);    	
		// The view type is chosen per row from the header flag on the item itself.
		return itemVO.isClosedDealPopupHeader()?VIEW_TYPE_Header: VIEW_TYPE_Item;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

		if (viewType == VIEW_TYPE_Header) {
			View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.listview_closeorderdeal_header, viewGroup, false);
			return new HeaderViewHolder(view);
		} else {
			View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.listview_closeorderdeal, viewGroup, false);
			return new ItemViewHolder(view);
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewholder, final int position) {

		if(this.getItemViewType(position) == VIEW_TYPE_Item) {

			final ItemViewHolder viewHolder = (ItemViewHolder)viewholder;
			
			// Each button stores its row position, so the one shared listener can find the item
			// when it is clicked.
			viewHolder.btnMinus.setTag(position);
			viewHolder.btnPlus.setTag(position);
			viewHolder.btnRemoveItem.setTag(position);
			viewHolder.btnAddItem.setTag(position);
			
			final MenuItemData itemVO = list.get(position);
			viewHolder.txtViewDealMenuDesc.setText(itemVO.getShortDesc());
			viewHolder.txtViewDealMenuLongDesc.setText(itemVO.getLongDesc());
			viewHolder.txtViewDealBasePrice.setText(AppUtil.formatWithCurrency(itemVO.getPrice1(), currencyType));			

			viewHolder.txtViewDealMenuLongDesc.setTypeface(typeface);
			viewHolder.txtViewDealMenuDesc.setTypeface(typeface, Typeface.BOLD);
			viewHolder.txtViewQtyCounter.setTypeface(typeface);
			viewHolder.txtViewTotalDealPrice.setTypeface(typeface);
			viewHolder.txtViewDealBasePrice.setTypeface(typeface);
			viewHolder.btnAddItem.setTypeface(typeface, Typeface.BOLD);
			
			// This restores the selected or unselected look from saved order state, because
			// holders are reused across rows.
			setSelectedRow(viewHolder, itemVO, position);
			
			View.OnClickListener clickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int pos = (Integer)v.getTag();
					MenuItemData itemData = list.get(pos);		
					// The order counts as updated as soon as any row button is pressed.
					orderData.setOrderUpdatedInClosedDeal(true);
					switch(v.getId()){
						case R.id.btnAddItem:
							toggleView(viewHolder, true);
							updateOrder(viewHolder, itemData, true);	
							if (itemData.isSingleSelectDeal()) {
								// Only one deal of this kind may stay selected, so drop the previous one
								if(lastSelectedPos != -1) {
									// The earlier single-select deal is zeroed and its order
									// detail deleted; every row is then refreshed so its look
									// returns to unselected.
									MenuItemData lastItemData = list.get(lastSelectedPos);
									lastItemData.setQtySelected(0);
								
									new OrderDetailService(context).deleteOrderDetailData(lastItemData.getAppOrderDetailId(), orderData.getAppOrderId(), true);
									lastItemData.setAppOrderDetailId(0);
									notifyDataSetChanged();
								}
							}
							
							// Only a single-select deal becomes the new last selection; for other
							// deals the value stays as it was.
							lastSelectedPos = itemData.isSingleSelectDeal()?pos:lastSelectedPos;
							break;
						case R.id.btnMinus:							
							updateOrder(viewHolder, itemData, false);
							break;
						case R.id.btnPlus:								
							updateOrder(viewHolder, itemData, true);
							break;
						case R.id.btnRemoveItem:
							removeItem(viewHolder, itemData);
							break;
					}
				}
			};

			// A fixed quantity hides the plus and minus buttons, e.g. min 2 and max 2; the else
			// branch shows them again, since a reused holder may have hidden them.
			if(itemVO.getMinOrderQty() == itemVO.getMaxOrderQty() && itemVO.getMinOrderQty() > 0){						
				viewHolder.btnPlus.setVisibility(View.GONE);
				viewHolder.btnMinus.setVisibility(View.GONE);
			}else{	
				viewHolder.btnPlus.setVisibility(View.VISIBLE);
				viewHolder.btnMinus.setVisibility(View.VISIBLE);
			}

			viewHolder.btnAddItem.setOnClickListener(clickListener);
			viewHolder.btnRemoveItem.setOnClickListener(clickListener);			
			viewHolder.btnMinus.setOnClickListener(clickListener);
			viewHolder.btnPlus.setOnClickListener(clickListener);

			MiscService miscService = new MiscService(context);
			// The image URL is the service base URL, then the file servlet, then the item's image
			// file name.
			String imageUrl = miscService.getBaseUrl()+"FileRendererServlet?fileName="+itemVO.getImageFile();
			imageLoader.displayImage(imageUrl, viewHolder.imgViewDealMenu);
		}			
		
		if(this.getItemViewType(position) == VIEW_TYPE_Header) {
			final HeaderViewHolder headerViewHolder = (HeaderViewHolder)viewholder;
			final MenuItemData itemVO = list.get(position);
			headerViewHolder.txtViewHeader.setText(itemVO.getCategoryLongDesc());
		}
	}

	private void setSelectedRow(ItemViewHolder viewHolder, MenuItemData itemData, int pos) {
		
		int appOrderDetailId = itemData.getAppOrderDetailId();
		// A detail id above zero means the deal is already saved in the order.
		if(appOrderDetailId > 0) {
			int qty = itemData.getQtySelected();
			itemData.setQtySelected(qty);
			viewHolder.txtViewQtyCounter.setText(String.valueOf(qty));
			// The total is quantity times the base price; for example, 3 × 4.50 shows 13.50 in the
			// app currency.
			viewHolder.txtViewTotalDealPrice.setText(AppUtil.formatWithCurrency(qty*itemData.getPrice1(), currencyType));
			toggleView(viewHolder, true);
			// Rebinding a selected single-select row sets the last selection back to its position.
			lastSelectedPos = itemData.isSingleSelectDeal()?pos:lastSelectedPos;
		}else{
			toggleView(viewHolder, false);
		}
	}
	
	private void updateOrder(ItemViewHolder viewHolder, MenuItemData itemData, boolean add) {
		// The new quantity is one more or one less than the current one; for example, minus on a
		// quantity of 1 gives 0.
		int qtySelected = add?(itemData.getQtySelected()+1) : (itemData.getQtySelected() -1);
				
		// Reaching zero while the order has exactly one detail asks about clearing the whole
		// order; the return leaves the quantity as it was.
		if(qtySelected == 0 && new OrderDetailService(context).getOrderDetailCount(orderData.getAppOrderId()) == 1) {				
			alertDialogBox();
			return;
		}		
		itemData.setQtySelected(qtySelected);		
		viewHolder.txtViewQtyCounter.setText(String.valueOf(qtySelected));
		viewHolder.txtViewTotalDealPrice.setText(AppUtil.formatWithCurrency(qtySelected*itemData.getPrice1(), currencyType));
		// At zero or below, the detail is deleted and its id reset to 0, so the next bind shows
		// the row as unselected.
		if(qtySelected <= 0) {
			//Make double sure that the item is remove.
			new OrderDetailService(context).deleteOrderDetailData(itemData.getAppOrderDetailId(), orderData.getAppOrderId(), true);
			itemData.setAppOrderDetailId(0);
			toggleView(viewHolder, false);
			lastSelectedPos = itemData.isSingleSelectDeal()?-1:lastSelectedPos;
		}else { //Save the item with its new qty in the order
			// The id returned by the save is kept, so later changes and deletes use the same order
			// detail.
			int appOrderDetailId = new OrderDetailService(context).updateOrder4CloseOrderDeals(itemData, orderData.getOrderType(), qtySelected);
			itemData.setAppOrderDetailId(appOrderDetailId);
		}
	}
	
	private void removeItem(ItemViewHolder viewHolder, MenuItemData itemData) {

		// This follows the same rule as updateOrder: removing the only detail asks about clearing
		// the order instead.
		if(new OrderDetailService(context).getOrderDetailCount(orderData.getAppOrderId()) == 1) {				
			alertDialogBox();
		}else {	
			itemData.setQtySelected(0);
			new OrderDetailService(context).deleteOrderDetailData(itemData.getAppOrderDetailId(), orderData.getAppOrderId(), true);
			itemData.setAppOrderDetailId(0);			
			toggleView(viewHolder, false);			
			lastSelectedPos = itemData.isSingleSelectDeal()?-1:lastSelectedPos;
		}
	}

	/**
	 * A selected row shows the remove button, the added marker and the quantity controls, with a
	 * highlighted background; an unselected row shows only the add button.
	 */
	private void toggleView(ItemViewHolder viewHolder, boolean isSelected) {		
		if(isSelected) {
			viewHolder.btnAddItem.setVisibility(View.GONE);
			viewHolder.btnRemoveItem.setVisibility(View.VISIBLE);
			viewHolder.imgDealAdded.setVisibility(View.VISIBLE);
			viewHolder.layoutQty.setVisibility(View.VISIBLE);			
			viewHolder.rootView.setBackgroundResource(R.drawable.closedeal_selected_rowbg);
		}else {
			viewHolder.btnAddItem.setVisibility(View.VISIBLE);
			viewHolder.btnRemoveItem.setVisibility(View.GONE);
			viewHolder.imgDealAdded.setVisibility(View.GONE);
			viewHolder.layoutQty.setVisibility(View.GONE);			
			viewHolder.rootView.setBackgroundResource(R.drawable.closedeal_unselect_rowbg);
		}
	}

	/**
	 * This holder keeps the views of an item row looked up once, so binding does not search the
	 * layout again.
	 */
	public static class ItemViewHolder extends RecyclerView.ViewHolder {
		
		TextView txtViewDealMenuDesc, txtViewDealMenuLongDesc, txtViewTotalDealPrice, txtViewDealBasePrice, txtViewQtyCounter;
		ImageView imgViewDealMenu;
		Button btnAddItem;
		View rootView, btnRemoveItem, layoutQty, imgDealAdded, btnMinus, btnPlus;

		public ItemViewHolder(View v) {
			super(v);
			txtViewDealMenuDesc = (TextView)v.findViewById(R.id.txtViewDealMenuDesc);
			txtViewDealMenuLongDesc = (TextView)v.findViewById(R.id.txtViewDealMenuLongDesc);
			txtViewTotalDealPrice = (TextView)v.findViewById(R.id.txtViewTotalDealPrice);
			txtViewDealBasePrice = (TextView)v.findViewById(R.id.txtViewDealBasePrice);
			txtViewQtyCounter = (TextView)v.findViewById(R.id.txtViewQtyCounter);
			
			btnAddItem = (Button)v.findViewById(R.id.btnAddItem);
			btnRemoveItem = v.findViewById(R.id.btnRemoveItem);
			
			layoutQty = v.findViewById(R.id.layoutQty);
			imgDealAdded = v.findViewById(R.id.imgDealAdded);
			btnMinus = v.findViewById(R.id.btnMinus);
			btnPlus = v.findViewById(R.id.btnPlus);
			
			imgViewDealMenu = (ImageView)v.findViewById(R.id.imgViewDealMenu);			
			rootView = v;
		}
	}
	
	public static class HeaderViewHolder extends RecyclerView.ViewHolder {
		
		TextView txtViewHeader;

		public HeaderViewHolder(View headerView) {
			super(headerView);
			// The header layout's root view is the text view itself.
			txtViewHeader = (TextView)headerView;
		}
	}
	
	/**
	 * This asks before clearing the order. Yes deletes the whole order and goes to the menu home
	 * screen; No just closes the dialog and leaves the quantity as it was.
	 */
	public void alertDialogBox() {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("Do you want to delete this item? This will clear order.").setCancelable(false)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {	
						OrderService orderService = new OrderService(context);
						orderService.deleteOrderData(0, orderData.getAppOrderId());						
						orderService.navigate2MenuHomeActivity();		        	
					}
				})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
		AlertDialog alert = builder.create();   	
		String restoName = RestoAppCache.getAppState(context).getSelectedRestoName();
		// The title is the selected restaurant name, or the app name when that name is blank.
		alert.setTitle(AndroidAppUtil.isBlank(restoName) ? context.getResources().getString(R.string.app_name) : restoName);
		alert.show();
	}
	
}
