/*
 * Shows the user's saved delivery addresses. When started with the isOrderProcessFlow extra, it
 * also lets the user pick one and returns its id and delivery charge to the caller. onCreate loads
 * the preselected address, then initLayout wires the list and calls showAddressList. That method
 * reads the local list for the selected restaurant, moves the preselected entry to the top and
 * binds the list through setAddressListAdapter. An empty local list starts a server fetch for
 * logged-in users; otherwise, in the order flow, it opens the add-address screen. Edit and delete
 * actions arrive through onItemSelected, and a confirmed delete runs in DeleteAddressTask and then
 * rebuilds the list.
 */
package com.elvania.and.resto.and.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.elvania.and.common.exception.ApplicationException;
import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.common.util.AppCustomizationUtil;
import com.elvania.and.resto.app.tasks.RestoCommonTask;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.service.DelAddressService;
import com.elvania.and.resto.vo.DelAddressData;
import com.imenu4u.us.sd.vatanpurevegind.R;

import java.util.ArrayList;
import java.util.Iterator;

public class DeliveryAddressActivity extends CommonActionBarActivity implements RestoCustomListener {

	/**
	 * Request codes tell add and edit results apart in onActivityResult. Only the add code changes
	 * the selection there; an edit result just reloads the list.
	 */
	private static final int ACTIVITY_RequestCode4AddAddress = 154;
	private static final int ACTIVITY_RequestCode4EditAddress = 155;
	/**
	 * Stored in currentDialogAction while the delete confirmation is open, so
	 * onDialogButtonClicked knows what a yes answer means.
	 */
	private static final int DIALOG_ACTION_DeleteAddress = 1;
	
	/**
	 * Address id waiting for delete confirmation, since the dialog callback only reports which
	 * button was pressed; DeleteAddressTask reads it.
	 */
	int currentDelId4Delete = 0;
	/**
	 * Current choice: seeded from the intent, replaced by list taps and by the fresh list copy in
	 * showAddressList, and cleared when its address is deleted. Null blocks
	 * onClickOfProceed2PaymentBtn.
	 */
	DelAddressData selectedAddressData;
	boolean isLoggedInUser = false;
	boolean isOrderProcessFlow = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isOrderProcessFlow = getIntent().getBooleanExtra("isOrderProcessFlow", false);
		DelAddressService daService = new DelAddressService(getApplicationContext());
		// -1 is used when the caller passed no id; the null checks further down cover a lookup
		// that finds nothing.
		int deliveryAddressId = getIntent().getIntExtra("deliveryAddressId", -1);
		selectedAddressData = daService.getAddressData(deliveryAddressId);
		// Status 1 counts as logged in, and only then does an empty local list trigger a server
		// fetch.
		isLoggedInUser = (1 == AndroidAppUtil.getUserLogInStatus(getApplicationContext()));
		// initLayout must come first, because doCustomization looks up buttons in the content view
		// that initLayout sets.
		initLayout();
		doCustomization();
	}

	private void doCustomization() {
		int themeColor = AppCustomizationUtil.getAppConfigMapValue(getApplicationContext(), "APP_CUST_THEME_COLOR");
		int actionBarTextColor = AppCustomizationUtil.getAppConfigMapValue(getApplicationContext(), "APP_CUST_HEADER_TEXT_COLOR");
		Button btnCreateAddress = (Button) findViewById(R.id.btnCreateAddress);
		btnCreateAddress.setBackgroundColor(themeColor);
		btnCreateAddress.setTextColor(actionBarTextColor);
		Button btnProcessOrder4Payment = (Button) findViewById(R.id.btnProcessOrder4Payment);
		// The delivery pay option picks the label: "COD" gives "Proceed Order", and any other
		// value, null included, gives "Proceed to Payment".
		String payOption = RestoAppCache.getAppState(getApplicationContext()).getPayOptForDelivery();
		btnProcessOrder4Payment.setBackgroundColor(themeColor);
		btnProcessOrder4Payment.setTextColor(actionBarTextColor);
		if("COD".equals(payOption)){
			btnProcessOrder4Payment.setText("Proceed Order");
		}else{
			btnProcessOrder4Payment.setText("Proceed to Payment");
		}
	}

	private void initLayout(){
		setContentView(R.layout.activity_deliveryaddress);
		setUpToolbar();
		if(isOrderProcessFlow){
			setCustomTitle4ActionBar("Confirm Address");
		}else{
			setCustomTitle4ActionBar("My Addresses");
			// Outside the order flow there is nothing to hand back, so the proceed button is
			// hidden.
			findViewById(R.id.btnProcessOrder4Payment).setVisibility(View.GONE);
		}
		if(isOrderProcessFlow){
			// The caller's charge is attached to the preselected address, so it is returned as-is
			// if the user proceeds without tapping another row; 0.0 when the extra is absent.
			float deliveryCharges = getIntent().getFloatExtra("delCharges", 0.0f);
			if(selectedAddressData!=null){
				selectedAddressData.setDelCharges(deliveryCharges);
			}
			ListView listviewAddressList = (ListView) findViewById(R.id.listviewAddressList);
			// Rows are selectable only in the order flow; in the other mode no click listener is
			// set and the selection never changes from taps.
			listviewAddressList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			listviewAddressList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	            @Override
	            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	            	// A tapped row replaces the selection and carries that list item's own charge;
	            	// only the top row for the preselected id was given the intent charge in
	            	// showAddressList.
	            	selectedAddressData = 	(position>=0) ? (DelAddressData)parent.getItemAtPosition(position) : null;
	        	}
		    });
		}
		// false allows a server fetch or a jump to the add screen if the local list turns out
		// empty.
		showAddressList(false);
	}
	
	public void onClickOfAddNewAddressBtn(View view){
		// Id 0 opens the add screen for a brand-new address.
		navigate2AddAddressActivity(0, ACTIVITY_RequestCode4AddAddress);
	}

	public void onClickOfShowDelChrgesInfoBtn(View view){
		DelAddressService service = new DelAddressService(DeliveryAddressActivity.this);
		service.showDelChargesInfoDialogFragment(DeliveryAddressActivity.this);
	}
	
	public void onClickOfProceed2PaymentBtn(View view){
		if(selectedAddressData!=null){
			// The launching intent is reused as the result, so the caller gets its own extras back
			// along with the chosen id and charge.
			Intent data = getIntent();
			data.putExtra("selectedAddressId", selectedAddressData.getDelAddressId());
			data.putExtra("deliveryCharges", selectedAddressData.getDelCharges());
			setResult(RESULT_OK, data);
			finish();
		}else{
			Toast.makeText(DeliveryAddressActivity.this, "Please select the address", Toast.LENGTH_LONG).show();
		}
	}
	
	private void showAddressList(boolean isReloadedFromServer){
		DelAddressService service = new DelAddressService(getApplicationContext());
		int selectedRestoId = RestoAppCache.getAppState(getApplicationContext()).getSelectedRestoId();
		ArrayList<DelAddressData> objList = service.getDelAddressList_app(selectedRestoId);
		
		// Move the selected address to the top of the list
		if(selectedAddressData!=null){
			// Example: local ids [5, 8, 12] with selection 8 become [8, 5, 12]. If the id is
			// absent, the order is unchanged and the old selection object is kept.
			boolean isAddressLastUsedExist = false;
			// Only the first match is moved to the top; the fresh list copy takes over the stored
			// selection's delivery charge and becomes the selection.
			for (Iterator iterator = objList.iterator(); iterator.hasNext();) {
				DelAddressData obj = (DelAddressData) iterator.next();
				if(obj.getDelAddressId()==selectedAddressData.getDelAddressId()){
					isAddressLastUsedExist = true;
					obj.setDelCharges(selectedAddressData.getDelCharges());
					selectedAddressData = obj;
					iterator.remove();
					break;
				}
			}
			if(isAddressLastUsedExist){
				objList.add(0, selectedAddressData);
			}
		}
		// The adapter is given the selected id so it can mark that row.
		boolean isListEmpty = setAddressListAdapter(objList);
		
		// isReloadedFromServer is true for reloads after an activity result or a delete. That
		// suppresses the server fetch and the automatic add screen, so coming back from the add
		// screen with an empty list does not reopen it.
		if(!isReloadedFromServer && isListEmpty && isLoggedInUser){
			//No local addresses, fetch delivery addresses from server - async task
			GetAllDeliveryAddressTask task = new GetAllDeliveryAddressTask(DeliveryAddressActivity.this, true);
			task.execute();
		}else if(isListEmpty && !isReloadedFromServer && isOrderProcessFlow) {
			navigate2AddAddressActivity(0, ACTIVITY_RequestCode4AddAddress);
		}
	}

	/**
	 * Also called by GetAllDeliveryAddressTask to bind the server list. Each call builds a new
	 * adapter and swaps the empty-state layout against the list and add button. It returns true
	 * when the list has no items.
	 */
	public boolean setAddressListAdapter(ArrayList<DelAddressData> objList){
		int selectAddressId = 0;
		if(selectedAddressData!=null){
			selectAddressId = selectedAddressData.getDelAddressId();
		}
		DelAddressListBaseAdapter adapter = new DelAddressListBaseAdapter(objList, DeliveryAddressActivity.this, this, isOrderProcessFlow, selectAddressId);
        
		ListView listviewAddressList = (ListView) findViewById(R.id.listviewAddressList);
		listviewAddressList.setAdapter(adapter);
		
        boolean isListEmpty = (objList.size()>0 ? false : true);
        findViewById(R.id.layoutDataNA).setVisibility(isListEmpty ? View.VISIBLE : View.GONE);
        findViewById(R.id.btnAddNewAddress).setVisibility(isListEmpty ? View.GONE : View.VISIBLE);

        listviewAddressList.setVisibility(isListEmpty ? View.GONE : View.VISIBLE);
        return isListEmpty;
	}
	
	/**
	 * daId 0 means a new address and an existing id means edit; requestCode decides how
	 * onActivityResult treats the answer.
	 */
	private void navigate2AddAddressActivity(int daId, int requestCode){
		Intent i = new Intent(DeliveryAddressActivity.this, AddDeliveryAddressActivity.class);
		i.putExtra("deliveryAddressId", daId);
		startActivityForResult(i, requestCode);
	}
	
	@Override
	public void onItemSelected(int position, int actionId, int addressId) {
		// Action 2 edits the address, any other action deletes it
		if(actionId==2){
			navigate2AddAddressActivity(addressId, ACTIVITY_RequestCode4EditAddress);
		}else{
			currentDelId4Delete = addressId;
			// Marks the open dialog so that a yes answer in onDialogButtonClicked starts the
			// delete.
			currentDialogAction = DIALOG_ACTION_DeleteAddress;
			CommonAlertDialog dialogBox = new CommonAlertDialog(this);
			String questionMsg = "Do you want to delete this address?";
			String yesBtn = getResources().getString(R.string.lblYesNo_Yes);
			String noBtn = getResources().getString(R.string.lblYesNo_NO);
			dialogBox.showDialog(DeliveryAddressActivity.this, questionMsg, yesBtn, noBtn);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an add completed in the order flow changes the selection: the new address becomes
		// selected with the charge the add screen returned. Other results only reload.
		if(Activity.RESULT_OK == resultCode && isOrderProcessFlow){
			if(requestCode==ACTIVITY_RequestCode4AddAddress){
				DelAddressService daService = new DelAddressService(getApplicationContext());
				int deliveryAddressId = data.getIntExtra("deliveryAddressId", -1);
				selectedAddressData = daService.getAddressData(deliveryAddressId);
				float delCharge = data.getFloatExtra("delCharges", 0.0f);
				selectedAddressData.setDelCharges(delCharge);
			}
		}
		// Runs for every result, cancel included, with true so an empty list does not start a
		// fetch or reopen the add screen.
		showAddressList(true);
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		menu.findItem(R.id.action_home).setVisible(false);
		menu.findItem(R.id.action_review_order).setVisible(false);		
		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		// In the order flow the up button returns RESULT_CANCELED so the caller knows no address
		// was chosen; other items go to the superclass.
		if(isOrderProcessFlow && item.getItemId() == android.R.id.home){
			setResult(RESULT_CANCELED);
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);	 
	}
	
	public class GetAllDeliveryAddressTask  extends RestoCommonTask {
		boolean status ;
		String errorMsg = null;
		/**
		 * Starts empty, so a failed fetch binds an empty list instead of a null one.
		 */
		ArrayList<DelAddressData> objList = new ArrayList<DelAddressData>();
		
        public GetAllDeliveryAddressTask(Activity actContext, boolean showProgress){
        	super(actContext, showProgress);
        }
        
		@Override
		protected Void doInBackground(Void... params) {
			try {
				DelAddressService service = new DelAddressService(appContext);
				objList = service.getDelAddressList_Sync();
			}catch(ApplicationException e){
				errorMsg = e.getMessage();
			}
			return null;
		}
		
	    @Override
		protected void onPostExecute(Void result) {
	    	super.onPostExecute(result);
			// Runs on the UI thread. A failed fetch leaves objList empty and errorMsg is shown.
			boolean isListEmpty = setAddressListAdapter(objList);
			if(!AndroidAppUtil.isBlank(errorMsg)){
				Toast.makeText(DeliveryAddressActivity.this, errorMsg, Toast.LENGTH_LONG).show();
			}else if(isOrderProcessFlow && isListEmpty){
				navigate2AddAddressActivity(0, ACTIVITY_RequestCode4AddAddress);
			}
		}
	}
	
	public class DeleteAddressTask extends RestoCommonTask {
		
		String errorMsg = null;
        boolean result;
        
        public DeleteAddressTask(Activity actContext, boolean showProgress){
        	super(actContext, showProgress);
        }
        
		@Override
		protected Void doInBackground(Void... params) {
			try {
				DelAddressService addressService = new DelAddressService(actContext);
				result = addressService.deleteDeliveryAddress_sync(currentDelId4Delete);
			}catch(ApplicationException e){
				errorMsg = e.getMessage();
			}
			return null;
		}
		
	    @Override
		protected void onPostExecute(Void results) {
	    	super.onPostExecute(results);
	    	// The error text wins; otherwise the message depends on whether the service reported
	    	// the delete as done.
	    	String msg = (!AndroidAppUtil.isBlank(errorMsg) ? errorMsg : 
	    		(result ? "Delivery address deleted successfully" : "Delivery address could not be deleted!!"));
			Toast.makeText(DeliveryAddressActivity.this, msg, Toast.LENGTH_LONG).show();
			if(result){
				selectedAddressData = (selectedAddressData!=null && currentDelId4Delete==selectedAddressData.getDelAddressId())? null : selectedAddressData; //Remove the last selection
				// true keeps an emptied list from starting a fetch or opening the add screen.
				showAddressList(true);
			}
		}
	}

	@Override
	public void onDialogButtonClicked(boolean isPositiveBtnClicked) {
		if(isPositiveBtnClicked && currentDialogAction== DIALOG_ACTION_DeleteAddress){
			DeleteAddressTask task = new DeleteAddressTask(this, true);
			task.execute();
		}
		// Reset in every case so a later dialog does not reuse a stale delete action.
		currentDialogAction = 0;		
	}
	
	/**
	 * The remaining listener callbacks are required by RestoCustomListener and have no use on this
	 * screen.
	 */
	@Override
	public void onDeliveryOptionSelected(DelAddressData deliveryLocation) {
	}
	
	@Override
	public void onPaymentTokenCreated(String payByBuyerNonce, String deviceData) {
	}
	
	@Override
	public void onPaymentCompleted(boolean isPaymentSuccessful, String errorMsg) {
	}
	
	@Override
	public void onDateTimeSelected(long selectedDateTime) {
	}	
}
