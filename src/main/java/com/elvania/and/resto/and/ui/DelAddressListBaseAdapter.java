/*
 * Backs a ListView of saved delivery addresses: each row shows the title, an address built from
 * the first line plus the optional city, state and pin, and the phone numbers. The row's overflow
 * menu sends edit or delete requests to the listener. In the order flow, tapping a row toggles its
 * checkbox and starts a DelAddrValidationTask. getView, the row click handler and the task all
 * share the selection state in currentSelectedIndex, lastCheckedBox and txtViewLastDelInfo. Each
 * outcome is passed to the ListView through performItemClick, with the row position on success or
 * -1 when nothing stays selected.
 */
package com.elvania.and.resto.and.ui;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.PopupMenu;
import android.telephony.PhoneNumberUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.resto.app.tasks.RestoCommonTask;
import com.elvania.and.resto.app.tasks.SyncInvalidAddressTask;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.service.DelAddressService;
import com.elvania.and.resto.service.OrderService;
import com.elvania.and.resto.vo.DelAddressData;
import com.elvania.common.util.AppUtil;
import com.imenu4u.us.sd.vatanpurevegind.R;

import java.util.ArrayList;

public class DelAddressListBaseAdapter extends BaseAdapter {

	private LayoutInflater inflater = null;
	Context context = null;
	RestoCustomListener listener = null;
	ArrayList<DelAddressData> addressList = null;
	/**
	 * -1 means no row is selected; it is set on a successful validation or a restored
	 * preselection, and reset when the row is unchecked or fails validation.
	 */
	int currentSelectedIndex  = -1;
	/**
	 * Because rows are recycled, these two fields hold views rather than positions; the next
	 * selection uses them to uncheck the old box and hide the old charges text.
	 */
	CheckBox lastCheckedBox;
	TextView txtViewLastDelInfo;
	boolean isOrderProcessFlow = false;
	/**
	 * Address id to preselect once on first bind; getView clears it to 0 after it matches, and
	 * values of 0 or below never match.
	 */
	int lastSelectedDelId = 0;
	
	
	public DelAddressListBaseAdapter(ArrayList<DelAddressData> addressList, Context context, RestoCustomListener listener, boolean isOrderProcessFlow, int lastSelectedDelId) {
		super();
		this.context = context;
		this.addressList = addressList;		
        inflater =  (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.listener = listener;
        this.isOrderProcessFlow = isOrderProcessFlow;
        this.lastSelectedDelId = lastSelectedDelId;
	}

	@Override
	public int getCount() {
		return addressList != null ? addressList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return addressList != null ? addressList.get(position) : position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		ViewHolder holder = null;
    	if (convertView == null) { 
    		// Only the order-flow layout is looked up for checkBoxSelectAddress later, so that id
    		// must exist in it.
    		convertView = inflater.inflate(isOrderProcessFlow ? R.layout.listview_new_deladdress : R.layout.listview_deladdress, parent, false);    		

    		holder = new ViewHolder();
    		holder.txtViewAddressTitle = (TextView)convertView.findViewById(R.id.txtAddressTitle);
    		holder.txtViewAddressDetails = (TextView)convertView.findViewById(R.id.txtAddressDetails);
    		holder.txtViewMobNo = (TextView)convertView.findViewById(R.id.txtAddressMobile);
    		holder.txtViewDelChargesInfo = (TextView)convertView.findViewById(R.id.txtViewDelChargesInfo);
    		
    		holder.overflowMenu = convertView.findViewById(R.id.overflowMenu);
    		convertView.setTag(holder);    		
    	}else{
    		holder = (ViewHolder)convertView.getTag();
    	}                
    	final DelAddressData currentDataItem = addressList.get(position);
    	StringBuilder sb = new StringBuilder();
    	// Example: line1 "12 Main St", city "Austin", blank state, pin "78701" gives "12 Main
    	// St\nAustin,78701".
    	sb.append(currentDataItem.getAddressLine1()).append("\n");
    	if(!AndroidAppUtil.isBlank(currentDataItem.getAddressCity())){
			sb.append(currentDataItem.getAddressCity()).append(",");
		}
		if(!AndroidAppUtil.isBlank(currentDataItem.getAddressState())){
			sb.append(currentDataItem.getAddressState()).append(",");
		}
		if(!AndroidAppUtil.isBlank(currentDataItem.getAddressPin())){
			sb.append(currentDataItem.getAddressPin());
		}
        holder.txtViewAddressTitle.setText(currentDataItem.getTitle());
        holder.txtViewAddressDetails.setText(sb.toString());
        holder.txtViewAddressTitle.setVisibility(AndroidAppUtil.isBlank(currentDataItem.getTitle()) ? View.GONE : View.VISIBLE);        
        // The second phone, after ", ", is added only when it is not blank.
        holder.txtViewMobNo.setText(PhoneNumberUtils.formatNumber(currentDataItem.getPhone1()) + ( AndroidAppUtil.isBlank(currentDataItem.getPhone2()) ? "" : ", " + PhoneNumberUtils.formatNumber(currentDataItem.getPhone2())));

        // The click handler reads the address id back from this tag when clicked, so a recycled
        // row reports the address it is bound to now.
        holder.overflowMenu.setTag(currentDataItem.getDelAddressId());
        
        //if corporate onboarding mode, then disable the edit of address
		DelAddressData corpDelAddress = null;
		// A corporate delivery id of 0 means none; otherwise that address is loaded, and a
		// LOCATIONS type hides the menu.
		if(RestoAppCache.getAppState(this.context).getCorporateDeliveryId() != 0){
			corpDelAddress = new DelAddressService(this.context).getAddressData(RestoAppCache.getAppState(this.context).getCorporateDeliveryId());
		}
		
		if(corpDelAddress == null || !corpDelAddress.getAddressType().equalsIgnoreCase("LOCATIONS")){
			holder.overflowMenu.setOnClickListener(new View.OnClickListener() {
	                 @Override
	                 public void onClick(View view) {
	                	 int deliveryAddressId = (int)view.getTag();
	                	 PopupMenu popupMenu = new PopupMenu(context, view);
	                     popupMenu.getMenuInflater().inflate(R.menu.addressmenu, popupMenu.getMenu());
	                     popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
	                         public boolean onMenuItemClick(MenuItem item) {
	                             // 2 = edit, 1 = delete
	                             listener.onItemSelected(0, item.getItemId() == R.id.action_menu_edit? 2 :  1, deliveryAddressId);                             
	                             // Returning false leaves the menu event unconsumed.
	                             return false;
	                         }
	                     });
	                     popupMenu.show();	                     
	                 }
	        });     
		}
		else{
			holder.overflowMenu.setVisibility(View.GONE);
		}
        if(isOrderProcessFlow){
	        convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The previous row is cleared only when a different row is tapped; tapping the
					// same row just toggles its own box below.
					if(lastCheckedBox != null && currentSelectedIndex != position){
						lastCheckedBox.setChecked(false);
					}
					if(txtViewLastDelInfo != null && currentSelectedIndex != position){
						txtViewLastDelInfo.setVisibility(View.GONE);
					}
					TextView txtViewDelInfo = (TextView) view.findViewById(R.id.txtViewDelChargesInfo); 
					CheckBox checkBoxSelectAddress = (CheckBox)view.findViewById(R.id.checkBoxSelectAddress);
	                // The toggle runs first, so the branch acts on the new state: checked starts
	                // validation, unchecked clears the selection.
	                checkBoxSelectAddress.toggle();
	                ListView listView = (ListView) parent;	               				
	               	if(checkBoxSelectAddress.isChecked()){
	               		
	               		// The adapter's context is cast to Activity here, so in the order flow it
	               		// must be built with an Activity.
	               		new DelAddrValidationTask((Activity)context,true, position, view, listView, checkBoxSelectAddress, txtViewDelInfo).execute();
	               		
	               	}else{
	                	currentSelectedIndex = -1;
	                	lastCheckedBox = null;
	                	txtViewLastDelInfo = null;
	                	txtViewDelInfo.setVisibility(View.GONE);
	                	// currentSelectedIndex is already -1 here, so the list's item-click
	                	// listener is told that nothing is selected.
	                	listView.performItemClick(view, currentSelectedIndex, 0);	
	               	}
	               
				}
	        });
	        
	        // Restores the check when a row is rebound at the selected position, or on the first
	        // bind of the preselected address. Example: lastSelectedDelId 42 at row 3 checks row
	        // 3, sets currentSelectedIndex to 3 and lastSelectedDelId to 0.
	        if(currentSelectedIndex == position || (lastSelectedDelId > 0 && lastSelectedDelId == currentDataItem.getDelAddressId())){
	        	if(lastCheckedBox != null){
	    			lastCheckedBox.setChecked(false);
	    		}
	        	CheckBox checkBoxSelectAddress = (CheckBox)convertView.findViewById(R.id.checkBoxSelectAddress);
	        	checkBoxSelectAddress.setChecked(true);
	        	lastCheckedBox = checkBoxSelectAddress;
	        	lastSelectedDelId = 0;
	        	currentSelectedIndex = position;	        	
	        	if(txtViewLastDelInfo != null){
					txtViewLastDelInfo.setVisibility(View.GONE);
				}
	        	txtViewLastDelInfo = holder.txtViewDelChargesInfo;
	        	showDelChargesInfo(holder.txtViewDelChargesInfo, currentDataItem.getDelCharges());	  	        	
	        }else{
	        	// Resets a recycled row so it does not show a check or charges left over from
	        	// another address.
	        	holder.txtViewDelChargesInfo.setVisibility(View.GONE);
	        	CheckBox checkBox = (CheckBox)convertView.findViewById(R.id.checkBoxSelectAddress);
	        	checkBox.setChecked(false);
	        }
        }        
		return convertView;	
	}
	
	private void showDelChargesInfo(TextView infoView, float delCharges){
		infoView.setVisibility(View.VISIBLE);
		// Charges of 0 or less show "Free Delivery"; otherwise the cached currency and the
		// formatted amount are shown.
		infoView.setText(delCharges <= 0 ? "Free Delivery" : "Delivery charges "+ RestoAppCache.getAppState(this.context).getCurrency()+AppUtil.formatNumber(delCharges)+" will be added.");				
	}
	
	static class ViewHolder {
        TextView txtViewAddressTitle;
        TextView txtViewAddressDetails;
        TextView txtViewMobNo;
        TextView txtViewDelChargesInfo;
        View overflowMenu;
    }
	
	/**
	 * The constructor takes a snapshot of the address at position, doInBackground validates it,
	 * and onPostExecute updates the adapter's shared selection state.
	 */
	public class DelAddrValidationTask extends RestoCommonTask{
		
		View row;
		ListView listView;
		CheckBox checkBox;
		TextView txtViewDelInfo;
		int position;
		String validationError = null;
		DelAddressData selectedAddressData;
		
		public DelAddrValidationTask(Activity context, boolean showDialog, int position, View row, ListView listView, CheckBox checkBox, TextView txtViewDelInfo) {
			super(context, showDialog, false);
			this.position = position;
			this.row = row;
			this.listView = listView;
			this.checkBox = checkBox;
			this.txtViewDelInfo = txtViewDelInfo;
			this.selectedAddressData = (DelAddressData) getItem(this.position);
		}
		
		@Override
		protected Void doInBackground(Void... args) {
			// A blank result means the address is valid.
			validationError = new DelAddressService(appContext).validateDelAddress(this.selectedAddressData, isOrderProcessFlow);
			return null;
		}		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);			
			// On failure the selection is cleared, the error is shown in the row and in a toast,
			// and the list receives -1. The invalid address is then reported, and any order in
			// progress has its delivery charges set to 0.
			if(!AndroidAppUtil.isBlank(validationError)){
				lastCheckedBox = null;
				currentSelectedIndex = -1;
				txtViewDelInfo.setText(validationError);
				txtViewDelInfo.setVisibility(View.VISIBLE);
				txtViewLastDelInfo = txtViewDelInfo;
				checkBox.setChecked(false);								
				Toast.makeText(actContext, validationError, Toast.LENGTH_LONG).show();
				listView.performItemClick(row, currentSelectedIndex, 0);
				new SyncInvalidAddressTask(actContext, this.selectedAddressData, validationError).execute();
				if(RestoAppCache.getAppState(appContext).getCurrentAppOrderIdInProgess() > 0)
					new OrderService(appContext).updateDeliveryCharges(RestoAppCache.getAppState(appContext).getCurrentAppOrderIdInProgess(), 0, 0);
			}else{
				currentSelectedIndex = position;
				lastCheckedBox = checkBox;				
				showDelChargesInfo(txtViewDelInfo, this.selectedAddressData.getDelCharges());
				txtViewLastDelInfo = txtViewDelInfo;				
				// On success the row becomes the selection, its charges are shown, and the list
				// receives its position.
				listView.performItemClick(row, currentSelectedIndex, 0);				
			}
		}
	}
}
