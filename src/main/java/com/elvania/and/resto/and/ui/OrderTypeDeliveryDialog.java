/*
 * Shows a full-screen popup where the user picks how an order is fulfilled: dine-in ("D"),
 * carry-out ("T"), home delivery ("H") or corporate delivery, which is committed as "H" with a
 * corporate flag. showDialog must run first, because it sets the layout, activity, head-count
 * setting and restaurant data that the other methods read. It then hides unsupported types and
 * restores any earlier choice. Radio taps go through delTypeClickListener, which records the
 * pending code and then either commits at once or waits for the guest-count save button or the
 * corporate address button. Every commit passes through onSelectedDeliveryOption and
 * onDeliveryTypeSelected, which store the choice and notify the DeliveryTypeListener.
 */
package com.elvania.and.resto.and.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.common.util.AppCustomizationUtil;
import com.elvania.and.common.util.DateUtil;
import com.elvania.and.resto.common.util.AndroidAppConstants;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.service.AppConfigMapService;
import com.elvania.and.resto.service.AppService;
import com.elvania.and.resto.service.DelAddressService;
import com.elvania.and.resto.service.OrderDetailService;
import com.elvania.and.resto.service.OrderService;
import com.elvania.and.resto.service.PersonService;
import com.elvania.and.resto.service.RestaurantService;
import com.elvania.and.resto.vo.AppConfig;
import com.elvania.and.resto.vo.AppState;
import com.elvania.and.resto.vo.DelAddressData;
import com.elvania.and.resto.vo.OrderData;
import com.elvania.and.resto.vo.RestaurantData;
import com.elvania.common.util.AppUtil;
import com.facebook.FacebookSdk;
import com.imenu4u.us.sd.vatanpurevegind.R;

import java.util.ArrayList;

/**
 * Also acts as the click listener for the browse, go-to-home and guest-count buttons wired in
 * doCustmization, and as a spinner item listener whose only effect is a toast.
 */
public class OrderTypeDeliveryDialog implements AndroidAppConstants,View.OnClickListener, AdapterView.OnItemSelectedListener {
	/**
	 * Single-letter code of the type the user has picked but not yet committed; it is empty when
	 * no valid type is picked. The guest-count save button commits whatever this holds.
	 */
	String currentSelectedOption = "";
	/**
	 * Buttons whose restaurant flag is "Y", in dine-in, carry-out, home, corporate order. It is
	 * set to null when exactly one type is supported, and the carry-out and home handlers read
	 * that as the signal not to commit again.
	 */
	ArrayList<RadioButton> listSupportedButton;
	private DeliveryTypeListener deliveryTypeListener;
	/**
	 * Company chosen in the corporate spinner. It stays null until the spinner reports a
	 * selection, and while null, 0 is sent as the address id on commit.
	 */
	DelAddressData delAddressData;
	boolean isLoggedInUser;

	CompanyListAdapter companyListAdapter;
	/**
	 * The listener is told the committed code on every commit through onDeliveryTypeSelected.
	 */
	public OrderTypeDeliveryDialog(DeliveryTypeListener deliveryTypeListener) {
		this.deliveryTypeListener=deliveryTypeListener;
	}
	OrderData orderData;
	View layout;
	PopupWindow popupWindow;
	Activity activity;
	RestaurantData restaurantData;
	String appDineInButtonLabel,appCarryOutButtonLabel,appDeliveryButtonLabel,appCorporateButtonLable;
	RadioButton radioBtnDineIn,radioBtnCarryOut,radioBtnHomeDel,radioBtnCorporateDel;
	/**
	 * Builds the popup and its state in a fixed order: login status before doCustmization,
	 * configured labels before the per-type fallbacks, the supported-button list before
	 * preselection, and the restored selection before deliveryTypeSelectd paints backgrounds.
	 */
	public void showDialog(Activity activity) {
			LayoutInflater layoutInflater = activity.getLayoutInflater();
		    this.activity=activity;
		 	layout = layoutInflater.inflate(R.layout.popup_orderinfo_layout, null);
			popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
			// The popup covers the whole screen and takes focus; tapping the outer relative layout
			// closes it through dismiss.
			popupWindow.showAtLocation(layout, Gravity.NO_GRAVITY, 0,0);
			// Must be set before doCustmization, which hides the go-to-home button for logged-in
			// users; only a status of 1 counts as logged in.
			isLoggedInUser = AndroidAppUtil.getUserLogInStatus(activity) == 1;

			popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(true);
			layout.findViewById(R.id.relativeLayout).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});

			// Raw SHOW_HEAD_COUNT setting for the selected restaurant. "Y" shows the guest-count
			// field for carry-out, home and corporate, while dine-in always shows it.
			headCount=new AppConfigMapService( activity).getRawValue4AppConfig(RestoAppCache.getAppConfig(activity).getOrganizationId(),RestoAppCache.getAppConfig(activity).getFaciltyId(),RestoAppCache.getAppState(activity).getSelectedRestoId(),"SHOW_HEAD_COUNT");
			((EditText)layout.findViewById(R.id.editTxtDineInNoOfGuest)).setSelection(((EditText)layout.findViewById(R.id.editTxtDineInNoOfGuest)).getText().length());

			radioBtnDineIn=((RadioButton)layout.findViewById(R.id.radioBtnDineIn));
			radioBtnCarryOut=((RadioButton)layout.findViewById(R.id.radioBtnCarryOut));
			radioBtnHomeDel=((RadioButton)layout.findViewById(R.id.radioBtnHomeDel));
			radioBtnCorporateDel=((RadioButton)layout.findViewById(R.id.radioBtnCorporateDel));
			doCustmization();
			restaurantData = new RestaurantService(
					activity).getRestaurantData(RestoAppCache.getAppState(activity).getSelectedRestoId());
			// Icons are turned on only by an exact, case-sensitive "Y", unlike the option flags
			// below, which ignore case.
			boolean showDeliveryTypeIcons = "Y"
					.equals(restaurantData.getShowDelTypeIcons());
			// With icons shown, unsupported dine-in, carry-out and home buttons stay visible, with
			// a disabled drawable on carry-out and home; without icons they are removed. An
			// unsupported corporate button is always removed.
			int disableState=View.GONE;
			if(showDeliveryTypeIcons){
				disableState=View.VISIBLE;
			}

			// With an order already in progress, its items decide the choices: a corporate menu
			// item leaves only corporate delivery, otherwise corporate is hidden. The option
			// checks below then set visibility again for unsupported types.
			if((RestoAppCache.getAppState(activity).getCurrentAppOrderIdInProgess())>0){

				boolean iscarporateMenu=new OrderDetailService(FacebookSdk.getApplicationContext()).isCorpMenuIncludesInOrder(RestoAppCache.getAppState(FacebookSdk.getApplicationContext()).getCurrentAppOrderIdInProgess());

				// Corporate menu orders only allow corporate delivery
				if(  iscarporateMenu ){
					layout.findViewById(R.id.radioBtnCorporateDel).setVisibility(View.VISIBLE);
					layout.findViewById(R.id.radioBtnDineIn).setVisibility(View.GONE);
					layout.findViewById(R.id.radioBtnCarryOut).setVisibility(View.GONE);
					layout.findViewById(R.id.radioBtnHomeDel).setVisibility(View.GONE);

				}
				else {
					layout.findViewById(R.id.radioBtnCorporateDel).setVisibility(View.GONE);
					layout.findViewById(R.id.radioBtnDineIn).setVisibility(View.VISIBLE);
					layout.findViewById(R.id.radioBtnCarryOut).setVisibility(View.VISIBLE);
					layout.findViewById(R.id.radioBtnHomeDel).setVisibility(View.VISIBLE);

				}

			}


		// A type counts as supported only when its restaurant flag equals "Y" ignoring case. Only
		// supported buttons get delTypeClickListener, so tapping an unsupported one never records
		// or commits a type.
		listSupportedButton=new ArrayList<>();
		if (!"Y".equalsIgnoreCase(restaurantData.getDeliveryOptnDineIn())) {
			appDineInButtonLabel=null;
			radioBtnDineIn.setVisibility(disableState);
		}else {
			// A non-blank label read from configuration in doCustmization wins; a blank one falls
			// back to the string resource.
			appDineInButtonLabel =(!AppUtil.isBlank(appDineInButtonLabel)? appDineInButtonLabel :this.activity.getResources().getString(R.string.DeliveryType_Dining));
			listSupportedButton.add(radioBtnDineIn);
			radioBtnDineIn.setOnClickListener(delTypeClickListener);
		}
		if (!"Y".equalsIgnoreCase(restaurantData.getDeliveryOptnCarryOut())) {
			appCarryOutButtonLabel=null;
			radioBtnCarryOut.setVisibility(disableState);

			radioBtnCarryOut.setCompoundDrawablesWithIntrinsicBounds
					( 0, showDeliveryTypeIcons? R.drawable.take_way_disabled : 0 , 0, 0);

		}else{
			appCarryOutButtonLabel =(!AppUtil.isBlank(appCarryOutButtonLabel)? appCarryOutButtonLabel :this.activity.getResources().getString(R.string.DeliveryType_Takeaway));
			listSupportedButton.add(radioBtnCarryOut);
			radioBtnCarryOut.setOnClickListener(delTypeClickListener);
		}
		if (!"Y".equalsIgnoreCase(restaurantData.getDeliveryOptnDelivery())) {
			appDeliveryButtonLabel=null;
			radioBtnHomeDel.setVisibility(disableState);
			radioBtnHomeDel.setCompoundDrawablesWithIntrinsicBounds
					( 0, showDeliveryTypeIcons? R.drawable.home_delivery_disabled : 0 , 0, 0);
		}
		else{
			appDeliveryButtonLabel =(!AppUtil.isBlank(appDeliveryButtonLabel)? appDeliveryButtonLabel :this.activity.getResources().getString(R.string.DeliveryType_HomeDelivery));
			listSupportedButton.add(radioBtnHomeDel);
			radioBtnHomeDel.setOnClickListener(delTypeClickListener);
		}
		if (!"Y".equalsIgnoreCase(restaurantData.getDeliveryOptnCorporateDelivery())) {
			appCorporateButtonLable=null;
			radioBtnCorporateDel.setVisibility(View.GONE);

		}
		else{
			// doCustmization does not read a corporate label, so on a fresh dialog this takes the
			// string resource.
			appCorporateButtonLable =(AppUtil.isNotBlank(appCorporateButtonLable)? appCorporateButtonLable :this.activity.getResources().getString(R.string.DeliveryType_Carporate));
			listSupportedButton.add(radioBtnCorporateDel);
			radioBtnCorporateDel.setOnClickListener(delTypeClickListener);
		}


		// Only one delivery type supported: preselect it
		if(listSupportedButton.size()==1)  {
			listSupportedButton.get(0).setChecked(true);
			onlyOneTimeVisible=true;
			listSupportedButton=null;
		}



			// A nonzero order expiry preference means an earlier choice exists, so the saved code
			// and corporate flag are restored and the matching button is checked. "D" also fills
			// the saved guest count, while "T" and "H" do so only when head count is "Y".
			// Corporate is hidden in this case whatever the saved code.
			if(new OrderService(activity).getOrderExpTimePref() != 0){
				String selectedDeliveryOption = RestoAppCache.getAppState(activity).getSelectedDeliveryOption();
				currentSelectedOption=selectedDeliveryOption;
                corporateDeliveryFlag = RestoAppCache.getAppState(activity).getCorporateDeliveryFlag();
				if (!AppUtil.isBlank(selectedDeliveryOption)) {
					switch (selectedDeliveryOption) {
						case "D":
							radioBtnDineIn.setChecked(true);
							layout.findViewById(R.id.layoutNoOfGuest).setVisibility(View.VISIBLE);
							((EditText)layout.findViewById(R.id.editTxtDineInNoOfGuest)).setText(String.valueOf( RestoAppCache.getAppState(activity).getSelectedDineInNumberofGuest() ));
							break;
						case "T":
							radioBtnCarryOut.setChecked(true);
							if(headCount.equals("Y")) {
								layout.findViewById(R.id.layoutNoOfGuest).setVisibility(View.VISIBLE);
								((EditText) layout.findViewById(R.id.editTxtDineInNoOfGuest)).setText(String.valueOf(RestoAppCache.getAppState(activity).getSelectedDineInNumberofGuest()));
							}else {
								layout.findViewById(R.id.layoutNoOfGuest).setVisibility(View.GONE);

							}
							break;
						case "H":
							radioBtnHomeDel.setChecked(true);

							if(headCount.equals("Y")) {
								((EditText) layout.findViewById(R.id.editTxtDineInNoOfGuest)).setText(String.valueOf(RestoAppCache.getAppState(activity).getSelectedDineInNumberofGuest()));
								layout.findViewById(R.id.layoutNoOfGuest).setVisibility(View.VISIBLE);
							}
							else {
								layout.findViewById(R.id.layoutNoOfGuest).setVisibility(View.GONE);

							}
							break;
					}


                }
				radioBtnCorporateDel.setVisibility(View.GONE);


			}

			// Paints the three non-corporate buttons by their checked state.
			deliveryTypeSelectd();
			showCorporateDeliveryAddress();

		}

	/**
	 * Fills the company spinner and wires the button that commits a corporate delivery. That
	 * commit always uses code "H"; corporateDeliveryFlag, set to "Y" by the corporate radio case,
	 * is what marks it as corporate.
	 */
	private void showCorporateDeliveryAddress() {

		Button btnCorporateAddress=(Button)layout.findViewById(R.id.btnCorporateAdd);
		final TextView tvInstructions=(TextView)layout.findViewById(R.id.tvInstructions);


		// Placeholder inserted at index 0 so the spinner opens on a prompt rather than on a
		// company.
		DelAddressData delAddressDataNew = new DelAddressData();
		delAddressDataNew.setTitle("Select Company");

		Spinner spinnerCorporateDeliveryCompanyList=(Spinner)layout.findViewById(R.id.spinnercarporatedelivery);
		ArrayList<DelAddressData> delAddressCorporateList = new DelAddressService( activity)
				.getCorporateDelAddressList(RestoAppCache.getAppState(activity).getSelectedRestoId(),0);
		delAddressCorporateList.add(0,delAddressDataNew);
		companyListAdapter = new CompanyListAdapter(this.activity, delAddressCorporateList);
		spinnerCorporateDeliveryCompanyList.setAdapter(companyListAdapter);
		spinnerCorporateDeliveryCompanyList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

				// Selecting any row, the placeholder included, replaces delAddressData; the
				// instruction text is shown only when it is not blank.
				delAddressData=(DelAddressData)parent.getItemAtPosition(position);
				tvInstructions.setText(delAddressData.getLocationInstruction() );
				if(!AppUtil.isBlank(delAddressData.getLocationInstruction())) {
					tvInstructions.setVisibility(View.VISIBLE);
				} else {
					tvInstructions.setVisibility(View.GONE);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});


		btnCorporateAddress.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only a company whose app address id is above zero is accepted; otherwise an
				// alert asks the user to select one and the popup stays open.
				if(  delAddressData !=null && delAddressData.getAppAddressId()>0){
					setOrderTime();
					int noOfGuest = 0;
					EditText txtDineInNoOfGuest=(EditText)layout.findViewById(R.id.editTxtDineInNoOfGuest);
					String noOfGuestStr=  txtDineInNoOfGuest.getText().toString();
					// The guest count comes from the shared edit text even when that field is
					// hidden.
					noOfGuest=AppUtil.parseInt(noOfGuestStr);
					onSelectedDeliveryOption("H", noOfGuest);
					popupWindow.dismiss();
				}
				else {
					new CommonAlertDialog(  (RestoCustomListener)activity).showDialog(activity, activity.getResources().getString(R.string.lblSelectCompany),
							activity.getResources().getString(R.string.lblOk), null);
				}

			}
		});

	}


	/**
	 * Saves order info with the current time as both time arguments; every commit path in this
	 * class calls this before committing.
	 */
	public void setOrderTime() {
		OrderService orderService=new OrderService(activity);
		orderService.saveOrderInfo(DateUtil.getCurrentTime(
				activity).getTime(),DateUtil.getCurrentTime(activity).getTime(),"N",false);
	}

	String headCount;
	/**
	 * Commits first with the raw code, then swaps D, T or H for a readable label used only in the
	 * toast; any other code appears as is. Example: ("T", 0) stores T with 0 guests and shows
	 * "Delivery Type Carry Out Selected".
	 */
	public void onSelectedDeliveryOption(String deliveryOption,int headCnt)  
    {  
       onDeliveryTypeSelected(deliveryOption,headCnt);
		if(deliveryOption.equals("D")){
			deliveryOption="Dine In";
		}else if(deliveryOption.equals("T")){
			deliveryOption="Carry Out";
		}else if(deliveryOption.equals("H")){
			deliveryOption="Home Delivery";
		}

       Toast.makeText(activity, "Delivery Type " + deliveryOption + " Selected", Toast.LENGTH_SHORT).show();  
    }
	/**
	 * True only after showDialog preselected the single supported type; the carry-out and home
	 * handlers commit once while it is true and then clear it.
	 */
	boolean onlyOneTimeVisible=false;
	/**
	 * Blocks the calling thread for 100 ms before closing. An exception from the sleep skips the
	 * dismiss and is only printed.
	 */
	public void dismiss()  
    {  
		try {
			Thread.sleep(100);
			popupWindow.dismiss();
		}catch (Exception e){
			e.printStackTrace();
		}

    }

    /**
     * Stores the code, guest count, corporate flag and the chosen company's delivery address id (0
     * when no company was picked) through AppService, then notifies the listener with the code.
     */
    public void onDeliveryTypeSelected(String deliveryOption,int headCount){
		AppService appService=new AppService(activity);

		appService.changeSelectedDeliveryOption(deliveryOption,headCount,corporateDeliveryFlag,(delAddressData != null) ? delAddressData.getDelAddressId() : 0);
		deliveryTypeListener.onDeliveryTypeChaged(deliveryOption);

    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnBrowseMenus:
				// From the review or finalize screens, browsing also navigates to the menu home;
				// from any other activity it only closes the popup.
				if (activity.getClass().getSimpleName().equals("ReviewOrderActivity")
					 || activity.getClass().getSimpleName().equals(FinalizeOrderActivity.class.getSimpleName())) {
					popupWindow.dismiss();
					new OrderService(activity).navigate2MenuHomeActivity();
				}
				popupWindow.dismiss();
				break;
			case R.id.btnGoToHome:
				popupWindow.dismiss();
				PersonService personService = new PersonService(activity);
				personService.navigateToUserLoginActivity(false);
				break;
			case R.id.btnSaveNoOfGuest:
				EditText txtDineInNoOfGuest=(EditText)layout.findViewById(R.id.editTxtDineInNoOfGuest);
				String noOfGuestStr= txtDineInNoOfGuest.getText().toString();
				int noOfGuest = AppUtil.parseInt(noOfGuestStr);
				// A count of zero or less gets a toast and keeps the popup open; a valid count
				// commits currentSelectedOption with it and hides the keyboard.
				if ( noOfGuest <= 0){
					Toast.makeText(activity, "Please enter the No. of Guest for Dine In!", Toast.LENGTH_LONG).show();
					return;
				}
				setOrderTime();
				onSelectedDeliveryOption(
						currentSelectedOption, noOfGuest);
				AndroidAppUtil.hideEditTextKeyboard(activity, txtDineInNoOfGuest);
				popupWindow.dismiss();
				break;
		}
	}
	/**
	 * Must run after layout and isLoggedInUser are set. Wires the three plain buttons to onClick
	 * and applies any non-blank configured labels for dine-in, carry-out and delivery; showDialog
	 * reads those label fields afterwards.
	 */
	public void doCustmization(){

		AppCustomizationUtil
				.getAppConfigMapValue(activity,"APP_CUST_BODY_TEXT_COLOR");

		Button button=(Button)layout.findViewById(R.id.btnBrowseMenus);
		button.setOnClickListener(this);

		button = (Button) layout.findViewById(R.id.btnGoToHome);
		button.setOnClickListener(this);
		if(isLoggedInUser)	{
			button.setVisibility(View.GONE);
		}

		button = (Button)layout.findViewById(R.id.btnSaveNoOfGuest);
		button.setOnClickListener(this);

		TextView txtViewHeaderTitle = (TextView)layout.findViewById(R.id.txtViewHeaderTitle);
		AppConfig appConfig = RestoAppCache.getAppConfig(activity);
		AppState appState = RestoAppCache.getAppState(activity);
		int organizationId = appConfig.getOrganizationId();
		int facilityId = appConfig.getFaciltyId();
		int restoId = appState.getSelectedRestoId();
		AppConfigMapService appConfigMapService = new AppConfigMapService(activity);
		appDineInButtonLabel=appConfigMapService.getRawValue4AppConfig(organizationId, facilityId, restoId,
				"APP_DINE_IN_BUTTON_LABEL");
		appCarryOutButtonLabel=appConfigMapService.getRawValue4AppConfig(organizationId, facilityId, restoId,
				"APP_CARRY_OUT_BUTTON_LABEL");
		appDeliveryButtonLabel=appConfigMapService.getRawValue4AppConfig(organizationId, facilityId, restoId,
				"APP_DELIVERY_BUTTON_LABEL");
		if(!AppUtil.isBlank(appDineInButtonLabel)){
			radioBtnDineIn.setText(appDineInButtonLabel);
		}
		if(!AppUtil.isBlank(appCarryOutButtonLabel)){
			radioBtnCarryOut.setText(appCarryOutButtonLabel);
		}
		if(!AppUtil.isBlank(appDeliveryButtonLabel)){
			radioBtnHomeDel.setText(appDeliveryButtonLabel);
		}
	}
	/**
	 * Warns about home delivery costs, and a positive delivery charge takes precedence. Otherwise
	 * a minimum above 0.01 shows the cached delivery popup text if present, else a built message.
	 * Example: charge 0, minimum 15.0, currency "$" and no popup text give "Minimum $15.0 order
	 * total will be applicable. ".
	 */
	public void validateHomeDelivery(){
		RestaurantService restaurantService = new RestaurantService(activity);
		RestaurantData restaurantData = restaurantService.getRestaurantData(RestoAppCache.getAppState(activity).getSelectedRestoId());

		if(restaurantData.getDeliveryCharges() > 0) {
			DeliveryChargesAlertDialog dialog = new DeliveryChargesAlertDialog(
					activity);
			dialog.showDialog(RestoAppCache.getAppState(activity).getCurrency() +restaurantData.getDeliveryCharges()+ " Delivery charges will be applicable. ", activity.getResources().getString(R.string.lblOk));
		} else if(restaurantData.getMinimumDelAmount() > 0.01F) {
			if(!AppUtil.isBlank(RestoAppCache.getAppState(activity).getDeliveryPopup())){
				DeliveryChargesAlertDialog dialog = new DeliveryChargesAlertDialog(
						activity);
				dialog.showDialog(RestoAppCache.getAppState(activity).getDeliveryPopup(), activity.getResources().getString(R.string.lblOk));
			} else {
				DeliveryChargesAlertDialog dialog = new DeliveryChargesAlertDialog(
						activity);

				dialog.showDialog("Minimum "+RestoAppCache.getAppState(activity).getCurrency() + restaurantData.getMinimumDelAmount()+ " order total will be applicable. ", activity.getResources().getString(R.string.lblOk));
			}
		}
	}
	/**
	 * Holds "Y" while corporate delivery is the picked type and is emptied by any other radio tap.
	 * It is restored from AppState when an earlier choice exists and passed on with every commit.
	 */
	String corporateDeliveryFlag="";
	

	public void deliveryTypeSelectd() {
		setBackgroundSelected(radioBtnCarryOut);
		setBackgroundSelected(radioBtnDineIn);
		setBackgroundSelected(radioBtnHomeDel);
	}	
	
	
	/**
	 * Padding is set after the background because setBackgroundResource can replace it with the
	 * drawable's own padding.
	 */
	public void setBackgroundSelected(View view) {
		RadioButton radioButton = (RadioButton)view;
		int resourceId=0;
		if(radioButton.isChecked()) {
			resourceId = R.drawable.radiobutton_background_red;
		} else {
			resourceId = R.drawable.radiobutton_background;	
		}
		view.setBackgroundResource(resourceId);
		view.setPadding(7,7,7,7);
		
	}
	/**
	 * Handles taps on supported type buttons. Each case sets or resets the corporate flag and
	 * section, records currentSelectedOption, then schedules a 600 px scroll 200 ms later so the
	 * newly shown fields come into view. Every tap ends by repainting backgrounds.
	 */
	View.OnClickListener delTypeClickListener = new View.OnClickListener() {			
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.radioBtnDineIn:{
                corporateDeliveryFlag = "";
                layout.findViewById(R.id.layoutCarporateDel).setVisibility(View.GONE);
				layout.findViewById(R.id.btnSaveNoOfGuest).setVisibility(View.VISIBLE);
				// The flag is checked again here; an unsupported type clears the pending code,
				// unchecks the button and shows an alert.
				if (!"Y".equalsIgnoreCase(restaurantData.getDeliveryOptnDineIn())  ) {
					currentSelectedOption = "";
					radioBtnDineIn.setChecked(false);
					CommonAlertDialog alertDialog=new CommonAlertDialog((RestoCustomListener)activity);
					alertDialog.showDialog(activity,
							activity.getResources().getString(R.string.msgDineinNotSupported),
							activity.getResources().getString(R.string.lblOk), null);
				}else {
					// Dine-in never commits here: it opens the guest field, shows the keyboard and
					// waits for the save button.
					layout.findViewById(R.id.layoutNoOfGuest).setVisibility(View.VISIBLE);
					currentSelectedOption = "D";

					View editTextTxtNo=layout.findViewById(R.id.editTxtDineInNoOfGuest);
					editTextTxtNo.requestFocus();
					InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(editTextTxtNo, InputMethodManager.SHOW_IMPLICIT);
					setBackgroundSelected(radioBtnDineIn);


				}
				final ScrollView scrollViewPopup = (ScrollView) layout.findViewById(R.id.scrollViewPopup);

				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {

						scrollViewPopup.scrollBy(0, 600);
					}
				}, 200);

			}
			break;
			case R.id.radioBtnCarryOut:{
                corporateDeliveryFlag = "";
                layout.findViewById(R.id.layoutCarporateDel).setVisibility(View.GONE);
				layout.findViewById(R.id.btnSaveNoOfGuest).setVisibility(View.VISIBLE);
				if (!"Y".equalsIgnoreCase(restaurantData.getDeliveryOptnCarryOut())  ) {
					currentSelectedOption = "";
					radioBtnCarryOut.setChecked(false);
					CommonAlertDialog alertDialog=new CommonAlertDialog((RestoCustomListener)activity);
					alertDialog.showDialog(activity,
							activity.getResources().getString(R.string.msgCarryOutNotSupported),
							activity.getResources().getString(R.string.lblOk), null);
				}else {
					currentSelectedOption = "T";
					setOrderTime();
					// With head count on, the commit waits for the save button. Otherwise the
					// popup closes at once, committing "T" first only on the single-type first tap
					// or when more than one type is supported.
					if(headCount.equals("Y")) {
						layout.findViewById(R.id.layoutNoOfGuest).setVisibility(View.VISIBLE);
					}else {
						if (onlyOneTimeVisible) {{
							onSelectedDeliveryOption("T", 0);
							onlyOneTimeVisible=false;
						}}
						else if (listSupportedButton != null) {
							{
								onSelectedDeliveryOption("T", 0);
							}
						} dismiss();
						layout.findViewById(R.id.layoutNoOfGuest).setVisibility(View.GONE);
					}

				}
				final ScrollView scrollViewPopup = (ScrollView) layout.findViewById(R.id.scrollViewPopup);

				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {

						scrollViewPopup.scrollBy(0, 600);
					}
				}, 200);
			}	
			break;
			case R.id.radioBtnHomeDel: {

                corporateDeliveryFlag = "";
                layout.findViewById(R.id.layoutCarporateDel).setVisibility(View.GONE);
				layout.findViewById(R.id.btnSaveNoOfGuest).setVisibility(View.VISIBLE);
				if (!"Y".equalsIgnoreCase(restaurantData.getDeliveryOptnDelivery())  ) {
					currentSelectedOption = "";
					radioBtnHomeDel.setChecked(false);
					CommonAlertDialog alertDialog=new CommonAlertDialog((RestoCustomListener)activity);
					alertDialog.showDialog(activity,
							activity.getResources().getString(R.string.msgDelOptNotSupported),
							activity.getResources().getString(R.string.lblOk), null);
				}else if( !AndroidAppUtil.isBlank(RestoAppCache.getAppState(activity).getThirdPartyDelURL()) ) {
					CommonAlertDialog alertDialog=new CommonAlertDialog((RestoCustomListener)activity);
					alertDialog.showDialog(activity,
							activity.getResources().getString(R.string.msgDelThirdPartConfimation),
							activity.getResources().getString(R.string.lblYesNo_Yes),
							activity.getResources().getString(R.string.lblYesNo_NO));
					currentSelectedOption = "";
					radioBtnHomeDel.setChecked(false);
				}	else {
					// Shows cost warnings, then follows the same commit-or-wait rule as carry-out,
					// with code "H".
					currentSelectedOption = "H";
					validateHomeDelivery();
					setOrderTime();
					if(headCount.equals("Y")) {
						layout.findViewById(R.id.layoutNoOfGuest).setVisibility(View.VISIBLE);
					}else {
						layout.findViewById(R.id.layoutNoOfGuest).setVisibility(View.GONE);
						if (onlyOneTimeVisible) {
							{
								onSelectedDeliveryOption("H", 0);
								onlyOneTimeVisible=false;

							}
						}
						else if (listSupportedButton != null) {
							{
								onSelectedDeliveryOption("H", 0);
							}
						} dismiss();

					}

				}
				final ScrollView scrollViewPopup = (ScrollView) layout.findViewById(R.id.scrollViewPopup);

				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {

						scrollViewPopup.scrollBy(0, 600);
					}
				}, 200);


			}
			break;
			case R.id.radioBtnCorporateDel: {

                // Corporate shows the company section and hides the save button, so the commit
                // comes only from the corporate address button; the guest field follows the
                // head-count setting.
                corporateDeliveryFlag = "Y";
                layout.findViewById(R.id.layoutCarporateDel).setVisibility(View.VISIBLE);
                layout.findViewById(R.id.btnSaveNoOfGuest).setVisibility(View.GONE);
				if(headCount.equals("Y")) {
					layout.findViewById(R.id.layoutNoOfGuest).setVisibility(View.VISIBLE);
				}else {
					layout.findViewById(R.id.layoutNoOfGuest).setVisibility(View.GONE);
				}

				final ScrollView scrollViewPopup = (ScrollView) layout.findViewById(R.id.scrollViewPopup);

				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {

						scrollViewPopup.scrollBy(0, 600);
					}
				}, 200);

			}
			break;

		}
			deliveryTypeSelectd();
		}
	};

	/**
	 * Toasts the text of the picked item; the company spinner uses its own listener instead.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

		String item = parent.getItemAtPosition(position).toString();
		Toast.makeText(parent.getContext(),
				"Selected: " + item, Toast.LENGTH_LONG).show();

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

}
