/*
 * Lets the user mark an order as a favourite under a tag, or remove it from favourites after a
 * yes/no confirmation. showDialog reads the order's current favourite flag. An order flagged "Y"
 * gets a confirmation alert whose answer comes back through onDialogButtonClicked. Any other order
 * gets a custom popup whose tag field starts with the order date. Both paths start a
 * FavouriteOrderTask, which calls the order service off the UI thread and then reports to the
 * caller's listener. showDialog sets isMarkingFavourite and dialog, and the task later reads both,
 * so showDialog must run before any task starts.
 */
package com.elvania.and.resto.and.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elvania.and.common.exception.ApplicationException;
import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.common.util.AppCustomizationUtil;
import com.elvania.and.common.util.DateUtil;
import com.elvania.and.resto.app.tasks.RestoCommonTask;
import com.elvania.and.resto.service.OrderService;
import com.elvania.and.resto.vo.DelAddressData;
import com.elvania.and.resto.vo.OrderData;
import com.imenu4u.us.sd.vatanpurevegind.R;

import java.util.Date;

/**
 * Implements RestoCustomListener itself so that the confirmation alert can hand its yes/no answer
 * back to this object.
 */
public class MarkFavouriteOrderDialog implements View.OnClickListener, RestoCustomListener {

	Activity activity;
	RestoCustomListener listener;
	/**
	 * Stays null on the removal path, and onPostExecute uses that null to tell which path ran.
	 */
	AlertDialog dialog = null;
	OrderData orderData;
	View parentView ;
	EditText editTxtFavouriteOrderTag;
	/**
	 * True on the tag-popup path and false on the removal path; the task reads it only to choose
	 * its success message.
	 */
	boolean isMarkingFavourite = false;
	
	public MarkFavouriteOrderDialog(Activity activity, RestoCustomListener listener, OrderData orderData) {
		this.activity = activity;
		this.listener = listener;
		this.orderData = orderData;
	}
	
	public void showDialog(){
		String currFavouriteOrder = orderData.getFavouriteOrder();
		// A null or any non-"Y" flag falls through to the marking branch.
		if("Y".equalsIgnoreCase(currFavouriteOrder)){
			// The alert reports back through onDialogButtonClicked, which starts the removal only
			// on the positive button.
			isMarkingFavourite = false;
			(new CommonAlertDialog(MarkFavouriteOrderDialog.this)).showDialog(activity, activity.getResources().getString(R.string.msgConfirmDeleteFavourite), "Yes", "No");
		}else{
			isMarkingFavourite = true;
			LayoutInflater inflaterInfo = activity.getLayoutInflater();
			parentView = inflaterInfo.inflate(R.layout.popup_markfavouriteorder_layout, null);
			
			// The configured header-text and theme colours are applied to the header background
			// and to both buttons.
			int buttonTextColor = AppCustomizationUtil.getAppConfigMapValue(activity, "APP_CUST_HEADER_TEXT_COLOR");
			int buttonBkColor = AppCustomizationUtil.getAppConfigMapValue(activity, "APP_CUST_THEME_COLOR");
			parentView.findViewById(R.id.layoutHeader).setBackgroundColor(buttonBkColor);

			Button btnSave = (Button)parentView.findViewById(R.id.btnSaveMarkFavouriteOrder);
			btnSave.setTextColor(buttonTextColor);
			btnSave.setBackgroundColor(buttonBkColor);
			btnSave.setOnClickListener(this);
			
			Button btnCancel = (Button)parentView.findViewById(R.id.btnCancel);
			btnCancel.setTextColor(buttonTextColor);
			btnCancel.setBackgroundColor(buttonBkColor);
			btnCancel.setOnClickListener(this);
			
			dialog = new AlertDialog.Builder(activity).create();
			// Zero spacing lets the inflated layout fill the dialog edge to edge.
			dialog.setView(parentView, 0, 0, 0, 0);
			
			TextView txtTitle = ((TextView)parentView.findViewById(R.id.txtViewHeaderTitle));
			if(AndroidAppUtil.isMasterApp()){
				txtTitle.setTextColor(Color.WHITE);
			}
			else {
				txtTitle.setTextColor(buttonTextColor);
			}
			txtTitle.setText(activity.getResources().getString(R.string.lblMarkFavouriteOrder));
			EditText txtFavouriteOrderTag = (EditText)parentView.findViewById(R.id.editTxtFavouriteOrderTag);
			// The default tag is the order date read as epoch milliseconds, formatted as day,
			// short month and four-digit year run together.
			String orderDay = DateUtil.getDateFormatter(activity, "ddMMMyyyy").format(new Date(orderData.getOrderDate()));
			txtFavouriteOrderTag.setText(orderDay);
			
			// Puts the caret after the prefilled text so the user can append to it.
			txtFavouriteOrderTag.setSelection(txtFavouriteOrderTag.getText().length());
			
			parentView.findViewById(R.id.txtLblEnterTag).setVisibility(View.VISIBLE);
			// Showing a dialog on a finishing activity can throw a window-token error, so the show
			// is skipped then.
			if(!activity.isFinishing()){
				dialog.show();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.btnCancel:
				// The edit field is looked up again on each click because showDialog does not
				// store it in the field.
				editTxtFavouriteOrderTag = (EditText)parentView.findViewById(R.id.editTxtFavouriteOrderTag);
				AndroidAppUtil.hideEditTextKeyboard(activity, editTxtFavouriteOrderTag);//Hide Keyboard
				dialog.dismiss();
				break;
			case R.id.btnSaveMarkFavouriteOrder: 
					editTxtFavouriteOrderTag = (EditText)parentView.findViewById(R.id.editTxtFavouriteOrderTag);
					final String etxt = editTxtFavouriteOrderTag.getText().toString();
					// A blank tag only shows a toast, and the dialog stays open; the keyboard is
					// hidden in both cases.
					if(!AndroidAppUtil.isBlank(etxt)){
						// The dialog is not dismissed here; onPostExecute dismisses it after the
						// service call returns.
						new FavouriteOrderTask(activity, true, "Y",etxt).execute();
					}
					else {
						Toast.makeText(activity, activity.getResources().getString(R.string.msgEnterFavouriteOrderTag), Toast.LENGTH_LONG).show();
					}
					AndroidAppUtil.hideEditTextKeyboard(activity, editTxtFavouriteOrderTag);//Hide Keyboard
				break;
		}
	}

	@Override
	public void onPaymentCompleted(boolean result, String errorMsg) {
		//NA
	}

	@Override
	public void onItemSelected(int groupId, int optionId, int quantity) {
		//--NA
	}

	@Override
	public void onDialogButtonClicked(boolean postiveBtnClicked) {
		if(postiveBtnClicked){
			// Removal sends "N" with a single-space tag; a negative answer does nothing.
			new FavouriteOrderTask(this.activity, true, "N"," ").execute();
		}
	}

	@Override
	public void onDateTimeSelected(long selectedTime) {
		//--NA
	}

	@Override
	public void onDeliveryOptionSelected(DelAddressData deliveryOption) {
		//--NA
	}

	@Override
	public void onPaymentTokenCreated(String paymentToken, String errorMsg) {
		//-NA
	}

	public class FavouriteOrderTask extends RestoCommonTask {
		
		boolean result;
		String errorMsg = null;
		String favouriteOrder = null;
		String favouriteOrderTag = null;
		
		public FavouriteOrderTask(Activity activity, boolean shwoDialog, String favouriteOrder,String favouriteOrderTag) {
			super(activity, shwoDialog);
			this.favouriteOrder = favouriteOrder;
			this.favouriteOrderTag = favouriteOrderTag;
		}

		@Override
		protected Void doInBackground(Void... params) {
			try{
				OrderService orderService = new OrderService(appContext);
				// An ApplicationException records its message and forces a false result, so
				// onPostExecute can report it.
				result = orderService.changeFavouriteOrder_sync(orderData.getOrderId(), orderData.getAppOrderId(), favouriteOrder,favouriteOrderTag);
			}
			catch(ApplicationException e){
				errorMsg = e.getMessage();
				result = false;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result1) {
			super.onPostExecute(result1);
			
			String toastMsg = "";
			// Precedence is the service error message first, then a success message chosen by
			// mode, then a generic error when result is false.
			if(!AndroidAppUtil.isBlank(errorMsg)){
				toastMsg = errorMsg;
			}
			else if(result && !isMarkingFavourite){
				toastMsg = (MarkFavouriteOrderDialog.this.activity.getResources().getString(R.string.msgOrderDeleteFavouriteSuccess));
			}
			else if(result && isMarkingFavourite){
				toastMsg = (MarkFavouriteOrderDialog.this.activity.getResources().getString(R.string.msgOrderMarkedFavouriteSuccess));
				
			}
			else if(!result){
				toastMsg = (MarkFavouriteOrderDialog.this.activity.getResources().getString(R.string.msgErrorOccured));
			}
			
			Toast.makeText(actContext, toastMsg, Toast.LENGTH_LONG).show();
			// A non-null dialog means the marking path ran, and the listener gets false. The
			// removal path, which has no dialog, gets true. On the marking path the dialog is
			// dismissed even when the save failed.
			if(dialog != null){
				dialog.dismiss();
				MarkFavouriteOrderDialog.this.listener.onDialogButtonClicked(false);
			}
			else{
				MarkFavouriteOrderDialog.this.listener.onDialogButtonClicked(true);
			}
		}
	}
}
