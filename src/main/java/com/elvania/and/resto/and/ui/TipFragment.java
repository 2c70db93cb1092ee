/*
 * Lets the user choose a tip for the order in progress: cash, one of four percentage presets
 * computed from the order total, or a typed amount. The order is read once the view exists, which
 * is why onCreateView must run first and fill rootView. Button clicks go through setSelection,
 * which keeps one choice highlighted and records its amount in selectedTip. continueClick saves
 * the choice through OrderService and then hands an Action to the activity stored in onAttach.
 * tipAsServices can swap the chooser for a fixed service-charge percentage and save that amount
 * instead.
 */
package com.elvania.and.resto.and.ui;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.common.util.AppCustomizationUtil;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.service.OrderService;
import com.elvania.and.resto.vo.DelAddressData;
import com.elvania.and.resto.vo.OrderData;
import com.elvania.common.util.AppUtil;
import com.imenu4u.us.sd.vatanpurevegind.R;

/**
 * Of the RestoCustomListener callbacks, only the alert dialog's button callback matters here, and
 * it is left empty.
 */
public class TipFragment extends Fragment implements RestoCustomListener {
	
	OrderData orderData;
	Button radioCash, radio5, radio10, radio15, radio20;
	EditText editTxtTip;
	/**
	 * The button last given the green border, so the next pick can turn it back to gray.
	 */
	View exisingView, rootView;
	String currency ;
	/**
	 * Amount of the chosen preset; 0 for cash or the text box, which tells continueClick to parse
	 * the typed text instead.
	 */
	float selectedTip;
	int headerTxtColor, themeColor;
	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	OnClickOfContinueListener callback;
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// The order is loaded by the in-progress id from the app cache, and all preset amounts are
		// based on its total.
		int appOrderId = RestoAppCache.getAppState(getActivity()).getCurrentAppOrderIdInProgess();
		OrderService orderService = new OrderService(getActivity());
		orderData = orderService.getOrderData(appOrderId, null, -1, false, 0);
		currency = RestoAppCache.getAppState(getActivity()).getCurrency();
		
		headerTxtColor = AppCustomizationUtil.getAppConfigMapValue(getActivity(), "APP_CUST_HEADER_TEXT_COLOR");
		themeColor = AppCustomizationUtil.getAppConfigMapValue(getActivity(), "APP_CUST_THEME_COLOR");
		
		
		// Each preset is that percentage of the order total; for example, a total of 40 gives 2,
		// 4, 6 and 8.
		final float amt_5 = ((float)5 * orderData.getTotalAmount())/ ((float)100);
		float amt_10 = ((float)10 * orderData.getTotalAmount())/ ((float)100);
		float amt_15 = ((float)15 * orderData.getTotalAmount())/ ((float)100);
		float amt_20 = ((float)20 * orderData.getTotalAmount())/ ((float)100);
		
		radioCash = (Button)rootView.findViewById(R.id.radioBtnCashTip);
		radio5 = (Button)rootView.findViewById(R.id.radioBtn5);
		radio10 = (Button)rootView.findViewById(R.id.radioBtn10);
		radio15 = (Button)rootView.findViewById(R.id.radioBtn15);
		radio20 = (Button)rootView.findViewById(R.id.radioBtn20);
		editTxtTip = (EditText)rootView.findViewById(R.id.editTxtTip);
		
		radio5.setText("5% ("+currency+AppUtil.formatNumber(amt_5)+")");
		radio10.setText("10% ("+currency+AppUtil.formatNumber(amt_10)+")");
		radio15.setText("15% ("+currency+AppUtil.formatNumber(amt_15)+")");
		radio20.setText("20% ("+currency+AppUtil.formatNumber(amt_20)+")");
		editTxtTip.setSelected(false);
		editTxtTip.setCursorVisible(false);
		
		final Drawable drawable = getResources().getDrawable(R.drawable.chk_mark); 
        radioCash.setOnClickListener(new View.OnClickListener(){
    		@Override
    		public void onClick(View view) {
    			setSelection(true, false, false, false, false, false, false, 0, drawable, view);
    		}
    	});
        radio5.setOnClickListener(new View.OnClickListener(){
    		@Override
    		public void onClick(View view) {
    			setSelection(false, false, true, false, false, false, false, amt_5, drawable, view);
    		}
    	});
        radio10.setOnClickListener(new View.OnClickListener(){
    		@Override
    		public void onClick(View view) {
    			setSelection(false, false, false, true, false, false, false, amt_10, drawable, view);
    		}
    	});
        radio15.setOnClickListener(new View.OnClickListener(){
    		@Override
    		public void onClick(View view) {
    			setSelection(false, false, false, false, true, false, false, amt_15, drawable, view);
    		}
    	});
        radio20.setOnClickListener(new View.OnClickListener(){
    		@Override
    		public void onClick(View view) {
    			setSelection(false, false, false, false, false, true, false, amt_20, drawable, view);
    		}
    	});
        // Returning false lets the EditText still handle the touch, so it takes focus and shows
        // its cursor. Passing a null view leaves the border highlight unchanged.
        editTxtTip.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				setSelection(false, false, false, false, false, false, true, 0, drawable, null);
				return false;
			}
		});
        
        
        // A saved tip is restored before any default. The cash flag wins, then an exact float
        // match against a preset, and otherwise the amount goes into the text box. For example,
        // with a total of 40, a saved 6 clicks radio15, while a saved 7 is typed in. In that last
        // case setSelection is not run, so selectedTip keeps the saved amount.
        selectedTip = orderData.getTipAmount();
        if("Y".equals(orderData.getTipInCash())){
        	radioCash.performClick();
        }else if(selectedTip > 0){
        	if(selectedTip == amt_5){
        		radio5.performClick();
        	}else if(selectedTip == amt_10){
        		radio10.performClick();
        	}else if(selectedTip == amt_15){
        		radio15.performClick();
        	}else if(selectedTip == amt_20){
        		radio20.performClick();
        	}else{
        		editTxtTip.setText(AppUtil.formatNumber(selectedTip));
        	}
        }else{
        	// With no saved tip, the cached default code chooses a preset. Any other code,
        	// including none, falls back to cash.
        	String defaultTip = RestoAppCache.getAppState(getActivity()).getDefaultTip();
        	if("P5".equals(defaultTip)){
        		radio5.performClick();
        	}else if("P10".equals(defaultTip)){
        		radio10.performClick();
        	}else if("P15".equals(defaultTip)){
        		radio15.performClick();
        	}else if("P20".equals(defaultTip)){
        		radio20.performClick();
        	}else{
        		radioCash.performClick();
        	}
        }
        
        final ScrollView scrollViewTip = (ScrollView)rootView.findViewById(R.id.scrollViewTip);
        // Shrink the scroll view to its content when everything fits without scrolling
        scrollViewTip.post(new Runnable() { 
            // This runs after layout, so both heights are measured. When the child fits inside the
            // padded height, the scroll view switches to wrap_content.
            public void run() { 
            	View view = scrollViewTip.getChildAt(0);
        		if(view != null){
        			int paddedHeight = view.getHeight(); 
        			int targetHeight = scrollViewTip.getHeight()-scrollViewTip.getPaddingTop()-scrollViewTip.getPaddingBottom();
        			if(targetHeight >= paddedHeight){
        				LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    					scrollViewTip.setLayoutParams(parms);
        			}
        		}
            } 
        });
        
        Button btnPayment = (Button)rootView.findViewById(R.id.btnContinueOnTip);
        btnPayment.setOnClickListener(new View.OnClickListener(){
    		@Override
    		public void onClick(View view) {
    			continueClick(Action.BENEFIT);
    		}
    	});
        tipAsServices();
	}
	
	/**
	 * Cash saves a tip of 0 with flag "Y". Otherwise the amount comes from the preset or the text
	 * box and is checked against the cached maximum. For example, with a maximum of 10, a typed 12
	 * clears every choice, shows an alert and returns without saving or notifying the activity. A
	 * maximum of 0 or less turns the cap off.
	 */
	public void continueClick(Action action){
		if(radioCash.isSelected()){
			selectedTip = 0f;
			OrderService orderService = new OrderService(getActivity());
			orderService.changeOrderTipAmt(orderData.getAppOrderId(), 0f, "Y");
		}else{
			if(selectedTip == 0){
				selectedTip = AppUtil.parseFloat(editTxtTip.getText().toString()); 
			}
			float maxTipAmt = RestoAppCache.getAppState(getActivity()).getMaxTipAmt();
			if(maxTipAmt > 0f && selectedTip > maxTipAmt){
				editTxtTip.setText("");
				selectedTip = 0f;
				radioCash.setSelected(false);
				radio5.setSelected(false);
				radio10.setSelected(false);
				radio15.setSelected(false);
				radio20.setSelected(false);
				AndroidAppUtil.hideKeyboard(getActivity());
				CommonAlertDialog alertDialog = new CommonAlertDialog(this);
				alertDialog.showDialog(getActivity(), 
						"Maximum tip amount is "+currency+AppUtil.formatNumber(maxTipAmt)+". Please enter/select valid tip amount!", 
						getResources().getString(R.string.lblOk), null);
				return;
			}
			OrderService orderService = new OrderService(getActivity());
			orderService.changeOrderTipAmt(orderData.getAppOrderId(), selectedTip, "N");
		}
		// When service-charge mode is on, this saves the service-charge amount over the tip just
		// stored.
		tipAsServices();
		// The activity decides what the given Action leads to.
		callback.onClickOfContinue(action);
	}
	@Override
	public void onDialogButtonClicked(boolean isPositiveButton) {
	
	}
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// rootView is kept because onActivityCreated and tipAsServices look up their views through
		// it.
		rootView = inflater.inflate(R.layout.fragment_tip, null);
		return rootView;
	}
	
	/**
	 * Each flag sets the selected state of its button. Any choice other than the text box clears
	 * the typed text and hides the keyboard. The amount passed in always replaces
	 * this.selectedTip. A non-null view gets the green border.
	 */
	private void setSelection(boolean isCashSelected, boolean isNoTipSelected, boolean isRadio5Selected, boolean isRadio10Selected, 
			boolean isRadio15Selected, boolean isRadio20Selected, boolean isEditTxtSelected, float selectedTip, Drawable drawable, View view){
		radioCash.setSelected(isCashSelected);
		radio5.setSelected(isRadio5Selected);
		radio10.setSelected(isRadio10Selected);
		radio15.setSelected(isRadio15Selected);
		radio20.setSelected(isRadio20Selected);
		if(!isEditTxtSelected){
			editTxtTip.setText("");
			AndroidAppUtil.hideKeyboard(getActivity());
		}
		editTxtTip.setSelected(isEditTxtSelected);
		editTxtTip.setCursorVisible(isEditTxtSelected);
		this.selectedTip = selectedTip;
		
		if(view != null){
			// View.setBackground exists only from API 16. On older releases the deprecated setter
			// is used and the previous view keeps its border.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				view.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_border_green));
				exisingView = view;
		    } else {
		    	view.setBackground(getResources().getDrawable(R.drawable.rectangle_border_green));
		    	if(exisingView != null){
		    		exisingView.setBackground(getResources().getDrawable(R.drawable.rectangle_border_gray));
		    	}
		    	exisingView = view;
		    }
		}
	}
	
	@Override
	public void onItemSelected(int groupPosition, int childPosition, int requestCode) { }
	@Override
	public void onPaymentCompleted(boolean status, String message) {}
	@Override
	public void onDateTimeSelected(long time) {}
	
	@Override
	public void onPaymentTokenCreated(String token, String payType) {}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// If the activity does not implement the listener, the exception is printed and
			// callback stays unset.
			callback = (OnClickOfContinueListener) activity;
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onDeliveryOptionSelected(DelAddressData delAddressData) {}
	
	/**
	 * When the cached tip-as-service flag is "Y", the chooser is hidden and a fixed charge is
	 * applied. The charge comes from the digits of the default tip code: for example, "P15" gives
	 * 15%, so a total of 40 gives a tip of 6, saved with flag "N". This runs both at startup and
	 * after each continue.
	 */
	public void tipAsServices(){
		if("Y".equalsIgnoreCase(RestoAppCache.getAppState(getActivity()).getTipAsService())){
			rootView.findViewById(R.id.layoutTipAsService).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.layoutTip).setVisibility(View.GONE);
			String tipAsServiceVal = RestoAppCache.getAppState(getActivity()).getDefaultTip();
			// All non-digit characters are removed, so only the number in the code is parsed.
			String tipAmount = tipAsServiceVal.replaceAll("[^0-9]","");
			int charge = AppUtil.parseInt(tipAmount);
			((TextView)rootView.findViewById(R.id.txtViewServiceChargeMessage)).setText(getResources().getString(R.string.lblServiceChargeMessage)+charge+"%");
			selectedTip = ((float)charge/(float)100)*orderData.getTotalAmount();
			new OrderService(getActivity()).changeOrderTipAmt(orderData.getAppOrderId(), selectedTip, "N");
		}else{
			rootView.findViewById(R.id.layoutTip).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.layoutTipAsService).setVisibility(View.GONE);
		}
	}
}
