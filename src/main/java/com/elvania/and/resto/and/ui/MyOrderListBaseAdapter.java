/*
 * Supplies a list view with one row per order, showing a status line, a labelled time line and,
 * for orders still placed or in progress, the time remaining. Rows are recycled through a view
 * holder kept in the row tag, and each bind resets colour, typeface and the remaining-time line,
 * because a reused row keeps whatever the previous order set. Tapping a row's note area opens a
 * popup that loads the order's user note through OrderService and lets it be edited and saved.
 * Deleting a note goes through a confirmation dialog whose answer comes back to
 * onDialogButtonClicked. selectedAppOrderId and isEditingNote are shared between the popup's
 * listeners and that callback, so they describe only the most recently opened popup.
 */
package com.elvania.and.resto.and.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.common.util.AppCustomizationUtil;
import com.elvania.and.common.util.DateUtil;
import com.elvania.and.resto.service.OrderService;
import com.elvania.and.resto.vo.DelAddressData;
import com.elvania.and.resto.vo.OrderData;
import com.imenu4u.us.sd.vatanpurevegind.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class MyOrderListBaseAdapter extends BaseAdapter implements RestoCustomListener {

	private LayoutInflater inflater = null;
	Context context = null;
	ArrayList<OrderData> orderList;
	/**
	 * Maps the status codes held in OrderData to display text; getView shows codes missing from
	 * the map as "Order Placed". The map is static and public, so a change to it affects every
	 * adapter instance.
	 */
	static public HashMap<String, String> mapOrderStatus = new HashMap<String, String>();
	Typeface typeface;
	SimpleDateFormat simpleDateFormat;
	String pickupTimePrefix;
	String dineInTimePrefix;
	String delTimePrefix;
	/**
	 * App order id of the note popup opened last; read by the save listener and by
	 * onDialogButtonClicked, since the dialog callback carries no id.
	 */
	int selectedAppOrderId;
	/**
	 * True while the note popup is in edit mode, so the next tap on the edit icon saves instead of
	 * unlocking the field. Reset each time a popup opens.
	 */
	boolean isEditingNote = false;
	
	boolean isCommunicationFeatureEnabled = false;
	boolean isOrderNotesFeatureEnabled = false;

	static {
		mapOrderStatus.put("OIP", "Order not Placed");
		mapOrderStatus.put("OP", "Order Placed");
		mapOrderStatus.put("OPR", "Order in Progress");
		mapOrderStatus.put("ORD", "Order Ready");
		mapOrderStatus.put("OD", "Order Delivered");
		mapOrderStatus.put("OCL", "Order Cancelled");
		mapOrderStatus.put("PFD", "Delivery In Progress");
	}
	
	/**
	 * Reads the three time-label strings and builds the "hh:mm a MMM dd" formatter once, so
	 * getView only formats. The asset font is loaded here and applied only to rows whose order is
	 * not placed. The list is stored by reference, so the caller's changes to it show after
	 * notifyDataSetChanged.
	 */
	public MyOrderListBaseAdapter(ArrayList<OrderData> orderList, Context context, boolean isCommunicationFeatureEnabled, boolean isOrderNotesFeatureEnabled){
		this.context = context;
		this.orderList = orderList;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.typeface = Typeface.createFromAsset(context.getAssets(), "font.otf");
		this.isCommunicationFeatureEnabled = isCommunicationFeatureEnabled;
		this.isOrderNotesFeatureEnabled = isOrderNotesFeatureEnabled;
		dineInTimePrefix = context.getResources().getString(R.string.lblDineInTime);
		pickupTimePrefix = context.getResources().getString(R.string.lblPickUpTime);
		delTimePrefix = context.getResources().getString(R.string.lblDelveryTime);
		simpleDateFormat = DateUtil.getDateFormatter(context, "hh:mm a MMM dd");
	}

	@Override
	public int getCount() {
		return orderList!=null?orderList.size():0;
	}

	@Override
	public Object getItem(int pos) {
		// With no list, the position itself is returned instead of an OrderData, so callers cannot
		// rely on the item's type.
		return orderList!=null?orderList.get(pos):pos;
	}
	
	@Override
	public long getItemId(int pos) {
		return pos;
	}
	/**
	 * Caches the row's child views in the row tag so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		TextView txtOrderDate;
		TextView txtOrderStatus;
		TextView txtOrderNo;
		LinearLayout layoutNote;
		LinearLayout layoutCommn;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Defaults are normal style with a null typeface, which makes the text views use the
		// default family; only "OIP" orders switch to the asset font, bold and red.
		int style = Typeface.NORMAL;
		Typeface typeface = null;
		View rowView = convertView;

		if (convertView == null) {
			rowView = inflater.inflate(R.layout.listview_item_myorder_layout, parent, false);
			holder = new ViewHolder();
			holder.txtOrderDate = (TextView) rowView.findViewById(R.id.txtViewOrderDate);
			holder.txtOrderStatus = (TextView) rowView.findViewById(R.id.txtViewOrderStatus);
			holder.txtOrderNo = (TextView) rowView.findViewById(R.id.txtViewOrderNo);
			holder.layoutNote = (LinearLayout) rowView.findViewById(R.id.layoutNote);
			holder.layoutCommn = (LinearLayout) rowView.findViewById(R.id.layoutCommunication);
			
			holder.txtOrderDate.setTypeface(null, style);
			holder.txtOrderStatus.setTypeface(null, style);
			holder.txtOrderNo.setTypeface(null, style);
			rowView.setTag(holder);
		}else{
			holder = (ViewHolder) rowView.getTag();
		}

		final OrderData orderData = orderList.get(position);
		long time;
		boolean isOrderNotPlaced = "OIP".equalsIgnoreCase(orderData.getOrderStatus());
		int txtColor = Color.BLACK;

		if(isOrderNotPlaced){
			typeface = this.typeface;
			txtColor = Color.RED;
			style = Typeface.BOLD;
		}
		
		holder.txtOrderDate.setTextColor(txtColor);
		holder.txtOrderStatus.setTextColor(txtColor);
		holder.txtOrderNo.setTextColor(txtColor);
		holder.txtOrderDate.setTypeface(typeface, style);
		holder.txtOrderStatus.setTypeface(typeface, style);
		holder.txtOrderNo.setTypeface(typeface, style);
		

		// Chooses the shown time. It uses the expected delivery time, moved later by
		// AndroidAppUtil when a delay in minutes is recorded. When no expected time is set (0 or
		// less), it uses the order date instead.
		if(orderData.getExpDelivery()>0){
			if(orderData.getDelayTimeInMin()>0){
				time = AndroidAppUtil.getDelayedExpDelTime(context, orderData.getExpDelivery(), orderData.getDelayTimeInMin());
			}else{
				time = orderData.getExpDelivery();
			}
		}else{
			time = (orderData.getOrderDate());
		}
		
		String orderTimePrefix = "";
		// Delivery type "D" gets the dine-in label and "T" the pickup label; any other value, null
		// included, gets the delivery label.
		if("D".equalsIgnoreCase(orderData.getDeliveryType())){
			orderTimePrefix = dineInTimePrefix;
		}else if("T".equalsIgnoreCase(orderData.getDeliveryType())){
			orderTimePrefix = pickupTimePrefix;
		}else{
			orderTimePrefix = delTimePrefix;
		}
		// time is in epoch milliseconds; the label and the formatted time are joined by a single
		// space.
		holder.txtOrderNo.setText(orderTimePrefix+" "+simpleDateFormat.format(new Date(time)));
		
		// The remaining-time line appears only for placed or in-progress orders, and only when
		// AndroidAppUtil returns non-blank text. Every other case hides it, which also clears it
		// on recycled rows.
		if("OP".equalsIgnoreCase(orderData.getOrderStatus()) || "OPR".equalsIgnoreCase(orderData.getOrderStatus())){
			String expTimeMsg = AndroidAppUtil.getExpDeliveryTime(context, time);
			if(!AndroidAppUtil.isBlank(expTimeMsg)){
				holder.txtOrderDate.setText(expTimeMsg+" remaining");
				holder.txtOrderDate.setVisibility(View.VISIBLE);
			}else{
				holder.txtOrderDate.setVisibility(View.GONE);
			}
		}else{
			holder.txtOrderDate.setVisibility(View.GONE);
		}
		
		if(!isOrderNotesFeatureEnabled){
			holder.layoutNote.setVisibility(View.GONE);
		}else{
			// The listener looks up the order in the list when tapped, not at bind time, using the
			// position captured for this row.
			holder.layoutNote.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					showNotePopupWindow(orderList.get(position).getAppOrderId());
				}
			});
		}
		
		if(!isCommunicationFeatureEnabled){
			holder.layoutCommn.setVisibility(View.GONE);
		}else{
			// The server order id rides on the view tag and is read back in onClick. An id of 0 or
			// less is treated as not placed, so a toast is shown instead of opening the comment
			// screen.
			holder.layoutCommn.setTag(orderData.getOrderId());
			holder.layoutCommn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					int orderId = (Integer)v.getTag();
					if(orderId>0){
						Intent orderCommentIntent = new Intent(context, OrderCommentActivity.class);
						orderCommentIntent.putExtra("orderId", orderId);
						orderCommentIntent.putExtra("displayOrderId", orderData.getDisplayOrderId());
						context.startActivity(orderCommentIntent);
					}else{
						Toast.makeText(context, "Order is not Placed", Toast.LENGTH_LONG).show();
					}
				}
			});
		}

		boolean isOrderCancelled = "OCL".equalsIgnoreCase(orderData.getOrderStatus());
		// Status text lookup; codes missing from the map fall back to "Order Placed".
		String orderStatus = mapOrderStatus.get(orderData.getOrderStatus());
		if(AndroidAppUtil.isBlank(orderStatus)){
			orderStatus = "Order Placed";
		}
		
		// A cancelled order shows a refund line when its refund status is "D". Other orders get a
		// payment line for payment status "E" (failed, red) or "D" (succeeded, blue). The extra
		// line follows a newline and is drawn at 0.8 of the text size.
		if(isOrderCancelled && "D".equalsIgnoreCase(orderData.getRefundStatus())){
			String msg = "Refund Successful";
			String txt = orderStatus +"\n"+msg;
			SpannableString ss = new SpannableString(txt);
			ss.setSpan(new RelativeSizeSpan(0.8f), (txt.length()-18), txt.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // set size
			ss.setSpan(new ForegroundColorSpan(Color.BLUE), (txt.length()-18), txt.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);// set color
			holder.txtOrderStatus.setText(ss);
		}else if(!isOrderCancelled && "E".equalsIgnoreCase(orderData.getPaymentStatus())){
			String msg = "Payment Failed";
			String txt = orderStatus +"\n"+msg;
			SpannableString ss = new SpannableString(txt);
			// The spans cover only the appended message, from txt.length() minus msg.length() to
			// the end. For "Order Placed\nPayment Failed" (27 chars), that is characters 13 to 27.
			ss.setSpan(new RelativeSizeSpan(0.8f), (txt.length()-msg.length()), txt.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // set size
			ss.setSpan(new ForegroundColorSpan(Color.RED), (txt.length()-msg.length()), txt.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);// set color
			holder.txtOrderStatus.setText(ss);
		}else if(!isOrderCancelled && "D".equalsIgnoreCase(orderData.getPaymentStatus())){
			String msg = "Payment Successful";
			String txt = orderStatus +"\n"+msg;
			SpannableString ss = new SpannableString(txt);
			ss.setSpan(new RelativeSizeSpan(0.8f), (txt.length()-msg.length()), txt.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // set size
			ss.setSpan(new ForegroundColorSpan(Color.BLUE), (txt.length()-msg.length()), txt.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);// set color
			holder.txtOrderStatus.setText(ss);
		}else{
			holder.txtOrderStatus.setText(orderStatus);
		}

		return rowView;
	}

	/**
	 * Builds a new popup on each call and loads the stored note for appOrderId. It starts in read
	 * mode when a note exists, or directly in edit mode with the done icon when the note is empty.
	 * The window is made focusable so the EditText can take the keyboard.
	 */
	public void showNotePopupWindow(int appOrderId) {
		selectedAppOrderId = appOrderId;
		View view = inflater.inflate(R.layout.popup_note_layout, null);
		view.findViewById(R.id.noteHeader).setBackgroundColor(AppCustomizationUtil.getAppConfigMapValue(context, "APP_CUST_THEME_COLOR"));
		isEditingNote = false;

		final PopupWindow noteWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		noteWindow.setBackgroundDrawable(new BitmapDrawable());

		final EditText editTextNote = (EditText) view.findViewById(R.id.editTxtNote);
		
		OrderService orderService = new OrderService(context);
		String orderNote = orderService.getUserNote(appOrderId);
		editTextNote.setText(orderNote);
		final ImageView imageViewEditNote = (ImageView) view.findViewById(R.id.img_EditNote);
		
		View btnClose = view.findViewById(R.id.imgBtnQuit);
		btnClose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				noteWindow.dismiss();
			}
		});
		
		imageViewEditNote.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// On the first tap this unlocks the field and swaps the icon to the done image. On
				// the second tap it saves the text under selectedAppOrderId and closes the popup.
				if(isEditingNote){
					OrderService orderService = new OrderService(context);
					orderService.updateOrderUserNote(0, selectedAppOrderId, editTextNote.getText().toString());
					noteWindow.dismiss();
				}else{
					editTextNote.setFocusableInTouchMode(true);
					editTextNote.requestFocus();
					// Removing the touch listener stops the read-mode touch handler from running
					// again once editing has started.
					editTextNote.setOnTouchListener(null);
					imageViewEditNote.setBackgroundResource(R.drawable.note_done);
					isEditingNote = true;
				}
			}
		});
		
		View imageViewDelNote = view.findViewById(R.id.img_DeleteNote);
		imageViewDelNote.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Delete is offered only for a non-empty note. The popup closes straight away, and
				// the note is cleared only in onDialogButtonClicked if Yes is chosen. context must
				// be an Activity here, or the cast throws ClassCastException.
				if(editTextNote.getText().toString().length()>0){
					CommonAlertDialog dialog = new CommonAlertDialog(MyOrderListBaseAdapter.this);
					dialog.showDialog((Activity)context,"Do you want to delete note?", "Yes", "No");
					noteWindow.dismiss();
				}
			}
		});
		
		if(orderNote!=null && orderNote.length()>0){
			editTextNote.setFocusableInTouchMode(false);
		}else{
			isEditingNote = true;
			editTextNote.setFocusableInTouchMode(true);
			imageViewEditNote.setBackgroundResource(R.drawable.note_done);
		}
		
		// In read mode, any touch on the field switches to edit mode the same way the edit icon
		// does. Returning false lets the EditText still handle the touch normally.
		editTextNote.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				editTextNote.setFocusableInTouchMode(true);
				editTextNote.setOnTouchListener(null);
				imageViewEditNote.setBackgroundResource(R.drawable.note_done);
				isEditingNote = true;
				return false;
			}
		});

		noteWindow.update();
		noteWindow.setAnimationStyle(R.style.popupAnimation);
		noteWindow.setFocusable(true);
		noteWindow.showAtLocation(view, Gravity.CENTER, 10, 10);
	}
	
	@Override
	public void onItemSelected(int pos, int itemId, int variantId) {
		
	}

	@Override
	public void onDialogButtonClicked(boolean isPostiveBtnClicked) {
		if(isPostiveBtnClicked){
			OrderService orderService = new OrderService(context);
			orderService.updateOrderUserNote(0, selectedAppOrderId, "");
		}
	}

	@Override
	public void onPaymentCompleted(boolean success, String transactionId) {
		
	}

	@Override
	public void onPaymentTokenCreated(String statusResuest, String message) {
		
	}

	@Override
	public void onDeliveryOptionSelected(DelAddressData delAddress) {
		
	}
	
	@Override
	public void onDateTimeSelected(long milis) {
		
	}
}
