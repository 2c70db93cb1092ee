/*
 * Shows each referred friend as a row with their name and referral benefit, which is either the
 * currency-formatted referral discount or "Pending". Tapping the benefit cell reads the value
 * tagged on that cell at bind time. A positive value shows a message built from the restaurant's
 * referral benefit type; anything else shows a not-yet-ordered note. The message appears in a
 * popup just below the tapped cell. The restaurant data, loyalty points and coupon text are fixed
 * at construction.
 */
package com.elvania.and.resto.and.ui;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvania.and.common.util.AppCustomizationUtil;
import com.elvania.and.resto.vo.PersonData;
import com.elvania.and.resto.vo.RestaurantData;
import com.elvania.common.util.AppUtil;
import com.imenu4u.us.sd.vatanpurevegind.R;

import java.util.ArrayList;

public class RefFriendListBaseAdapter extends CommonBaseAdapter {

	ArrayList<PersonData> personList = null;
	private LayoutInflater inflater = null;
	Context context = null;
	RestoCustomListener listener;
	float refDiscount = 0;
	private float loyaltyPoints4Customer = 0f;
	String couponDesc = "";
	String currency;
	RestaurantData restaurantData;
	
	public  RefFriendListBaseAdapter(ArrayList<PersonData> personList, Context context, RestoCustomListener listener, PopupWindow infoPopupWindow, float loyaltyPoints4Customer, RestaurantData restaurantData,String couponDesc) {    
		super(context,infoPopupWindow);
		this.context = context;
		this.personList = personList;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.listener=listener;
		// restaurantData is dereferenced here, so the constructor needs a non-null value.
		this.refDiscount = restaurantData.getReferralCustDisc(); 
		this.currency = restaurantData.getCurrencyType();
		this.loyaltyPoints4Customer	= loyaltyPoints4Customer;
		this.couponDesc = couponDesc;
		this.restaurantData = restaurantData;
	}

	@Override
	public int getCount() {
	  // A null list yields zero rows, so getView is never asked for a position in a missing list.
	  return (this.personList!=null)?this.personList.size():0;
	}

	@Override
	public Object getItem(int position) {
	  return (this.personList!=null)?this.personList.get(position):null;
	}

	@Override
	public long getItemId(int position) {
	  return position;
	}
	
	@Override
	public View getView(int pos, View itemView, ViewGroup parent) {

		ViewHolder viewHandler = null;
		// A recycled row already carries its ViewHolder as its tag, so the findViewById lookups
		// run only once per inflated row.
		if(itemView==null){
			// View Bag Performance Improvement
			itemView = inflater.inflate(R.layout.listview_referralfriends_layout, parent, false);
			
			viewHandler 	= new ViewHolder();
			viewHandler.txtViewPersonName = (TextView)itemView.findViewById(R.id.txtViewCustomerName); 
			viewHandler.txtViewBenifit = (TextView)itemView.findViewById(R.id.txtViewReferralBenifit); 
			
			itemView.setTag(viewHandler);
		}else{
			viewHandler = (ViewHolder)itemView.getTag();
		}


		PersonData person = this.personList.get(pos);
		viewHandler.txtViewPersonName.setText(person.getCustomerName());
		
		// Only the exact status "Y" counts as earned; any other value, null included, shows
		// "Pending". For example, currency "$" and refDiscount 5 give "$" followed by
		// formatNumber(5).
		String benefitMsg = ("Y".equals(person.getReferralBenefitStatus())) ? currency +AppUtil.formatNumber(this.refDiscount): "Pending";
		viewHandler.txtViewBenifit.setText(benefitMsg);
		// The tag is a Float for an earned benefit and the String "0.0" otherwise; String.valueOf
		// lets onClick parse either form. If the status is "Y" but refDiscount is 0, the parsed
		// value 0 still selects the not-ordered message.
		viewHandler.txtViewBenifit.setTag(("Y".equals(person.getReferralBenefitStatus()))?refDiscount:"0.0");
		
		// The listener is set again on every bind and reads the tag only when clicked, so a
		// recycled cell reports its current friend.
		viewHandler.txtViewBenifit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				float benefit = Float.parseFloat(String.valueOf(v.getTag()));
				
				String msg = "";
				
				if(benefit > 0 ){
					msg = getReferralBenefitMsg();
				}else{
					msg = "User is registered,but not placed the first order.";
				}
				showInfoPopupWindow(msg, v);
				
			}
		});
		
		return itemView;
	}

	/**
	 * A benefit type other than "L", "D" or "C" returns the empty string, and the popup shows no
	 * text.
	 */
	private String getReferralBenefitMsg(){
		String msg="";
		
		if("L".equals(this.restaurantData.getReferralBenefitsType())){
			msg="You earned "+this.loyaltyPoints4Customer+" loyalty points worth "+currency+AppUtil.formatNumber(this.refDiscount)+". You can redeem these points while placing order.";
			
		}else if("D".equals(this.restaurantData.getReferralBenefitsType())){
			msg="To avail the benefit, please apply coupon while placing the order\n"+couponDesc ;
			
		}else if("C".equals(this.restaurantData.getReferralBenefitsType())){
			msg="You earned "+currency+AppUtil.formatNumber(this.refDiscount)+" credits. You can use these credits while placing order.";
		}
		
		return msg;
	}
	
	public void showInfoPopupWindow(String desc, View anchor) {
		View popupView = inflater.inflate(R.layout.popup_item_desc_layout, null);
		
		// The tapped cell takes the configured app background color on each tap.
		anchor.setBackgroundColor(AppCustomizationUtil.getAppConfigMapValue(context, "APP_CUST_BACKGROUND_COLOR"));
		
		// A new PopupWindow replaces the one held in the field each time, and the quit button
		// dismisses that newest instance.
		infoPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Setting a background drawable is what lets setOutsideTouchable close the popup on
		// touches outside it on older Android versions.
		infoPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupView.findViewById(R.id.imgBtnQuit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				infoPopupWindow.dismiss();
			}
		});
		
		TextView titleTxt = ( TextView)popupView.findViewById(R.id.txtDesc);
		titleTxt.setText(desc);
		
		infoPopupWindow.setAnimationStyle(R.style.popupAnimation);
		infoPopupWindow.setOutsideTouchable(true);
		infoPopupWindow.setFocusable(true);
		// The popup appears 10 pixels right of and 40 pixels below the anchor's bottom-left
		// corner.
		infoPopupWindow.showAsDropDown(anchor, 10, 40);
	 }

	static class ViewHolder{
		TextView txtViewPersonName;
		TextView txtViewBenifit;
	}
}
