/*
 * Binds a list of menu option groups to rows of up to 25 check boxes each, and keeps a map from
 * each group's menuOptionId to the options the user has picked. getView builds each row: it shows
 * a box for each non-blank option with a price suffix, restores checks from the map, and, when no
 * map was given and a group has no entry, pre-selects that group's first option. Taps reach
 * onCheckedChanged, which keeps single-select groups at exactly one choice, adds or removes an
 * OrderDetailOptionData through createOrderDetailOption, and then notifies the OnOrderOptionChange
 * callback. The owner reads the result through getSelectedOptionMap and getTotalOptionPrice. The
 * map passed to the constructor is the same object that gets mutated.
 */
package com.elvania.and.resto.and.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.common.util.AppCustomizationUtil;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.vo.MenuItemOptionData;
import com.elvania.and.resto.vo.OrderDetailOptionData;
import com.elvania.common.util.AppUtil;
import com.imenu4u.us.sd.vatanpurevegind.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Serves both as the list adapter and as the single check-change listener for every visible option
 * box in every row. Boxes are told apart by their layout id and their tag.
 */
public class MenuItemOptionListBaseAdapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener{

	/**
	 * Option groups, one per row. getView indexes this list directly, and the listener reaches it
	 * through ViewHolder.index.
	 */
	ArrayList<MenuItemOptionData> menuItemOptionList;
	
	private LayoutInflater  inflater = null; 
	Typeface          typeface       = null;
	Context           context        = null;
	/**
	 * Row count, captured once in the constructor and 0 when the list is null. getCount keeps
	 * returning this value even if the list is changed afterwards.
	 */
	int 			  optionListSize = 0;
	/**
	 * Currency prefix placed before each option price in a box label. It is read from
	 * RestoAppCache once, when the adapter is built.
	 */
	String  		  currencyType   = "";
	/**
	 * Text colour for the description and for every box label, read from the app configuration at
	 * construction.
	 */
	int 			  bodyTextColor = 0; 
	/**
	 * Row background colour, also read once at construction.
	 */
	int  			  bgcolor = 0;
	
	/**
	 * Live selection state, mapping a group's menuOptionId to the options chosen in that group. It
	 * starts as the same object as the constructor's map, so every change lands in the caller's
	 * map. When that map is null, a new one is created on the first recorded option.
	 */
	HashMap<Integer,ArrayList<OrderDetailOptionData>> selectedOptions;
	/**
	 * Constructor map, kept as given and never reassigned. getView tests it for null to tell that
	 * no selections were supplied, and that is what enables the default pick of option 1.
	 */
	HashMap<Integer,ArrayList<OrderDetailOptionData>> listSelectedOptionsDetailsMap;
	/**
	 * Notified after each option change recorded by onCheckedChanged.
	 */
	OnOrderOptionChange optionChangeCallback;

	public MenuItemOptionListBaseAdapter(ArrayList<MenuItemOptionData> menuItemOptionList,
										 Context context,
										 HashMap<Integer,ArrayList<OrderDetailOptionData>> listSelectedOptionsDetailsMap,
										 OnOrderOptionChange optionChangeCallback){
    	// Expects a non-null context; the option list and the selection map may each be null.
    	// Colour and currency lookups happen only here, so rows built later keep using the values
    	// read at this point.
    	this.context                  = context;
        this.menuItemOptionList       = menuItemOptionList;
        inflater                      = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        typeface                      = Typeface.createFromAsset(context.getAssets(), "font.otf");
        optionListSize = (menuItemOptionList != null) ? menuItemOptionList.size():0;
        this.listSelectedOptionsDetailsMap = listSelectedOptionsDetailsMap;
        this.selectedOptions = listSelectedOptionsDetailsMap;
        currencyType = RestoAppCache.getAppState(context).getCurrency();
        bodyTextColor = AppCustomizationUtil.getAppConfigMapValue(context, "APP_CUST_BODY_TEXT_COLOR");
        bgcolor = AppCustomizationUtil.getAppConfigMapValue(context, "APP_CUST_BACKGROUND_COLOR");
        this.optionChangeCallback = optionChangeCallback;    
	}	

	 public int getCount() {
	    return optionListSize;
	 }

	 /**
	  * Returns the option group, or the boxed position itself when the list is null.
	  * onCheckedChanged casts the result to MenuItemOptionData.
	  */
	 public Object getItem(int position) {
	    return (menuItemOptionList !=null) ? menuItemOptionList.get(position): position;
	 }

	 /**
	  * Uses the group's menuOptionId as the row id, or 0 when there is no list.
	  */
	 public long getItemId(int position) {
	    return (menuItemOptionList !=null) ? menuItemOptionList.get(position).getMenuOptionId() : 0;
	 }
	
	 /**
	  * Inflates a new row on every call and ignores convertView, so each row's boxes start in the
	  * layout's own state with no listener attached. Every box is looked up and coloured first.
	  * Each of the 25 option slots then either shows its box, restores its check and attaches this
	  * adapter as listener, or hides the box.
	  */
	 public View getView(int index, View convertView, ViewGroup parent) {	
		 View vi = inflater.inflate(R.layout.listview_item_menu_option_layout, parent, false);
		 // The row background is set from configuration on every bind.
		 LinearLayout layout = (LinearLayout)vi.findViewById(R.id.listviewItemMenuOpetionLinerLayout);
		 layout.setBackgroundColor(bgcolor);
		 // A fresh holder for each row; it is never read back from a recycled view.
		 ViewHolder holder = new ViewHolder();
		 holder.viewGroup = (ViewGroup) vi.findViewById(R.id.layoutOptions);
		 holder.txtViewMenuOptionDesc = (TextView) vi.findViewById(R.id.txtViewMenuOptionDesc);
		 holder.txtViewMenuOptionDesc.setTextColor(bodyTextColor);
		 holder.chkBoxOption1 =(CheckBox) vi.findViewById(R.id.checkBoxMenuOption1);
		 holder.chkBoxOption1.setTextColor(bodyTextColor);
		 holder.chkBoxOption2 =(CheckBox) vi.findViewById(R.id.checkBoxMenuOption2);
		 holder.chkBoxOption2.setTextColor(bodyTextColor);
		 holder.chkBoxOption3 =(CheckBox) vi.findViewById(R.id.checkBoxMenuOption3);
		 holder.chkBoxOption3.setTextColor(bodyTextColor);
		 holder.chkBoxOption4 =(CheckBox) vi.findViewById(R.id.checkBoxMenuOption4);
		 holder.chkBoxOption4.setTextColor(bodyTextColor);
		 holder.chkBoxOption5 =(CheckBox) vi.findViewById(R.id.checkBoxMenuOption5);
		 holder.chkBoxOption5.setTextColor(bodyTextColor);
		 holder.chkBoxOption6 =(CheckBox) vi.findViewById(R.id.checkBoxMenuOption6);
		 holder.chkBoxOption6.setTextColor(bodyTextColor);
		 holder.chkBoxOption7 =(CheckBox) vi.findViewById(R.id.checkBoxMenuOption7);
		 holder.chkBoxOption7.setTextColor(bodyTextColor);
		 holder.chkBoxOption8 =(CheckBox) vi.findViewById(R.id.checkBoxMenuOption8);
		 holder.chkBoxOption8.setTextColor(bodyTextColor);
		 holder.chkBoxOption9 =(CheckBox) vi.findViewById(R.id.checkBoxMenuOption9);
		 holder.chkBoxOption9.setTextColor(bodyTextColor);
		 holder.chkBoxOption10 =(CheckBox) vi.findViewById(R.id.checkBoxMenuOption10);
		 holder.chkBoxOption10.setTextColor(bodyTextColor);
		 holder.chkBoxOption11 =(CheckBox) vi.findViewById(R.id.checkBoxMenuOption11);
		 holder.chkBoxOption11.setTextColor(bodyTextColor);
		 holder.chkBoxOption12 =(CheckBox) vi.findViewById(R.id.checkBoxMenuOption12);
		 holder.chkBoxOption12.setTextColor(bodyTextColor);
		 holder.chkBoxOption13 =(CheckBox) vi.findViewById(R.id.checkBoxMenuOption13);
		 holder.chkBoxOption13.setTextColor(bodyTextColor);
		 holder.chkBoxOption14 =(CheckBox) vi.findViewById(R.id.checkBoxMenuOption14);
		 holder.chkBoxOption14.setTextColor(bodyTextColor);
		 holder.chkBoxOption15 =(CheckBox) vi.findViewById(R.id.checkBoxMenuOption15);
		 holder.chkBoxOption15.setTextColor(bodyTextColor);
		 holder.chkBoxOption16 =(CheckBox) vi.findViewById(R.id.checkBoxMenuOption16);
		 holder.chkBoxOption16.setTextColor(bodyTextColor);
		 holder.chkBoxOption17 =(CheckBox) vi.findViewById(R.id.checkBoxMenuOption17);
		 holder.chkBoxOption17.setTextColor(bodyTextColor);
		 holder.chkBoxOption18 =(CheckBox) vi.findViewById(R.id.checkBoxMenuOption18);
		 holder.chkBoxOption18.setTextColor(bodyTextColor);
		 holder.chkBoxOption19 =(CheckBox) vi.findViewById(R.id.checkBoxMenuOption19);
		 holder.chkBoxOption19.setTextColor(bodyTextColor);
		 holder.chkBoxOption20 =(CheckBox) vi.findViewById(R.id.checkBoxMenuOption20);
		 holder.chkBoxOption20.setTextColor(bodyTextColor);
		 holder.chkBoxOption21 =(CheckBox) vi.findViewById(R.id.checkBoxMenuOption21);
		 holder.chkBoxOption21.setTextColor(bodyTextColor);
		 holder.chkBoxOption22 =(CheckBox) vi.findViewById(R.id.checkBoxMenuOption22);
		 holder.chkBoxOption22.setTextColor(bodyTextColor);
		 holder.chkBoxOption23 =(CheckBox) vi.findViewById(R.id.checkBoxMenuOption23);
		 holder.chkBoxOption23.setTextColor(bodyTextColor);
		 holder.chkBoxOption24 =(CheckBox) vi.findViewById(R.id.checkBoxMenuOption24);
		 holder.chkBoxOption24.setTextColor(bodyTextColor);
		 holder.chkBoxOption25 =(CheckBox) vi.findViewById(R.id.checkBoxMenuOption25);
		 holder.chkBoxOption25.setTextColor(bodyTextColor);
		 
		 // The row position lets onCheckedChanged find the group again, because this holder is
		 // stored as the tag of each visible box.
		 holder.index = index;
		 vi.setTag(holder);
		 
	     // Indexes the list directly and relies on index being below getCount.
	     MenuItemOptionData menuOptionData = menuItemOptionList.get(index);
	     holder.txtViewMenuOptionDesc.setText(menuOptionData.getOptionDesc());
	     
	     // Options already chosen for this group. It stays null when there is no map, when the map
	     // is empty, or when the group has no entry.
	     ArrayList<OrderDetailOptionData> listSelecteOptionsDetails=null;
	     // The lookup is by the group's menuOptionId; the size test only skips the lookup for an
	     // empty map.
	     if(selectedOptions != null && selectedOptions.size() > 0){
	    	 listSelecteOptionsDetails = selectedOptions.get(menuOptionData.getMenuOptionId());
	     }

	     // Label example: option "Cheese" with price 1.5 and currency "$" gives "Cheese (+$", then
	     // AppUtil.formatNumber(1.5), then ")". A price of 0 or less shows the name alone.
	     if(!AndroidAppUtil.isBlank(menuOptionData.getOption1())){
	    	 String optionDesc = ((menuOptionData.getOptionPrice1()>0)?
	    			 				menuOptionData.getOption1()+" (+"+currencyType+AppUtil.formatNumber(menuOptionData.getOptionPrice1())+")"
	 								:menuOptionData.getOption1());				 

	    	 String optionName = menuOptionData.getOption1();
	    	 // The last argument is true only when no map was given and this group has no entry,
	    	 // and it then checks option 1 whatever the group's single-select flag is. Otherwise
	    	 // the box is checked only if its name is already in the group's list.
	    	 setCheckedRadioButton(holder.chkBoxOption1, optionDesc, (listSelecteOptionsDetails != null?(getSelectedOptionPosition(listSelecteOptionsDetails, optionName) >= 0):false), (listSelectedOptionsDetailsMap == null && listSelecteOptionsDetails == null));
		  	 if(listSelectedOptionsDetailsMap == null && listSelecteOptionsDetails == null){
		    	 // The listener is attached only after this call, so the setChecked above does not
		    	 // fire onCheckedChanged. The option is recorded here directly instead. Once
		    	 // recorded, the group has its own list in the map, so later rebinds of the row
		    	 // do not add option 1 again.
		    	 createOrderDetailOption(menuOptionData, R.id.checkBoxMenuOption1, true); //mimic user has selected this options
		  	 }
		  	 
		     // The listener is attached after the check state is restored, so restoring a check
		     // never enters onCheckedChanged.
		     holder.chkBoxOption1.setOnCheckedChangeListener(this);
		     holder.chkBoxOption1.setTag(holder);
	     }else{
	    	 // Hidden boxes get no tag and no listener, so setSingleSelect can uncheck them
	    	 // without any event reaching this adapter.
	    	 holder.chkBoxOption1.setVisibility(View.GONE);
	    	 holder.chkBoxOption1.setTag(null);
	    	 holder.chkBoxOption1.setOnCheckedChangeListener(null);
	     }
	    
	     // Options 2 to 25 repeat the pattern of option 1, each with its own getter pair and box,
	     // except that none of them is checked by default.
	     if(!AndroidAppUtil.isBlank(menuOptionData.getOption2())){
	    	 String optionDesc = ((menuOptionData.getOptionPrice2()>0)?
										menuOptionData.getOption2()+" (+"+currencyType+AppUtil.formatNumber(menuOptionData.getOptionPrice2())+")"
										:menuOptionData.getOption2());		
	    	 String optionName = menuOptionData.getOption2();
	    	 // As with option 1, the check is restored before the listener is attached, so
	    	 // rebinding a row does not add its saved options a second time.
	    	 setCheckedRadioButton(holder.chkBoxOption2, optionDesc, (listSelecteOptionsDetails != null?(getSelectedOptionPosition(listSelecteOptionsDetails, optionName) >= 0):false), false);
			 holder.chkBoxOption2.setTag(holder);
			 holder.chkBoxOption2.setOnCheckedChangeListener(this);
	     }else{
	    	 holder.chkBoxOption2.setTag(null);
	    	 holder.chkBoxOption2.setVisibility(View.GONE);
	    	 holder.chkBoxOption2.setOnCheckedChangeListener(null);
	     }

	     if(!AndroidAppUtil.isBlank(menuOptionData.getOption3())){
	    	 String optionDesc = ((menuOptionData.getOptionPrice3()>0)?
	    			 				menuOptionData.getOption3()+" (+"+currencyType+AppUtil.formatNumber(menuOptionData.getOptionPrice3())+")"
	 										:menuOptionData.getOption3());		
	    	 String optionName = menuOptionData.getOption3();
	    	 setCheckedRadioButton(holder.chkBoxOption3, optionDesc, (listSelecteOptionsDetails != null?(getSelectedOptionPosition(listSelecteOptionsDetails, optionName) >= 0):false), false);
	    	 holder.chkBoxOption3.setTag(holder);
	    	 holder.chkBoxOption3.setOnCheckedChangeListener(this);
	     }else{
	    	 holder.chkBoxOption3.setTag(null);
	    	 holder.chkBoxOption3.setOnCheckedChangeListener(null);
	    	 holder.chkBoxOption3.setVisibility(View.GONE);
	     }
	     
	     if(!AndroidAppUtil.isBlank(menuOptionData.getOption4())){
	    	 String optionDesc = ((menuOptionData.getOptionPrice4()>0)?
	    			 				menuOptionData.getOption4()+" (+"+currencyType+AppUtil.formatNumber(menuOptionData.getOptionPrice4())+")"
	 								:menuOptionData.getOption4());		
	    	 String optionName = menuOptionData.getOption4();
	    	 setCheckedRadioButton(holder.chkBoxOption4, optionDesc, (listSelecteOptionsDetails != null?(getSelectedOptionPosition(listSelecteOptionsDetails, optionName) >= 0):false), false);
	    	 holder.chkBoxOption4.setTag(holder);
	    	 holder.chkBoxOption4.setOnCheckedChangeListener(this);
	     }else{
	    	 holder.chkBoxOption4.setTag(null);
	    	 holder.chkBoxOption4.setOnCheckedChangeListener(null);
	    	 holder.chkBoxOption4.setVisibility(View.GONE);
	     }

	     if(!AndroidAppUtil.isBlank(menuOptionData.getOption5())){
	    	 String optionDesc = ((menuOptionData.getOptionPrice5()>0)?
	    			 				menuOptionData.getOption5()+" (+"+currencyType+AppUtil.formatNumber(menuOptionData.getOptionPrice5())+")"
	 								:menuOptionData.getOption5());		
	    	 String optionName = menuOptionData.getOption5();
	    	 setCheckedRadioButton(holder.chkBoxOption5, optionDesc, (listSelecteOptionsDetails != null?(getSelectedOptionPosition(listSelecteOptionsDetails, optionName) >= 0):false), false);
	    	 holder.chkBoxOption5.setTag(holder);
	    	 holder.chkBoxOption5.setOnCheckedChangeListener(this);
	     }else{
	    	 holder.chkBoxOption5.setTag(null);
	    	 holder.chkBoxOption5.setOnCheckedChangeListener(null);
	    	 holder.chkBoxOption5.setVisibility(View.GONE);
	     }

	     if(!AndroidAppUtil.isBlank(menuOptionData.getOption6())){
	    	 String optionDesc = ((menuOptionData.getOptionPrice6()>0)?
	    			 				menuOptionData.getOption6()+" (+"+currencyType+AppUtil.formatNumber(menuOptionData.getOptionPrice6())+")"
	 								:menuOptionData.getOption6());		
	    	 String optionName = menuOptionData.getOption6();
	    	 setCheckedRadioButton(holder.chkBoxOption6, optionDesc, (listSelecteOptionsDetails != null?(getSelectedOptionPosition(listSelecteOptionsDetails, optionName) >= 0):false), false);
	    	 holder.chkBoxOption6.setTag(holder);
	    	 holder.chkBoxOption6.setOnCheckedChangeListener(this);
	     }else{
	    	 holder.chkBoxOption6.setTag(null);
	    	 holder.chkBoxOption6.setOnCheckedChangeListener(null);
	    	 holder.chkBoxOption6.setVisibility(View.GONE);
	     }

	     if(!AndroidAppUtil.isBlank(menuOptionData.getOption7())){
	    	 String optionDesc = ((menuOptionData.getOptionPrice7()>0)?
	    			 				menuOptionData.getOption7()+" (+"+currencyType+AppUtil.formatNumber(menuOptionData.getOptionPrice7())+")"
	 								:menuOptionData.getOption7());		
	    	 String optionName = menuOptionData.getOption7();
	    	 setCheckedRadioButton(holder.chkBoxOption7, optionDesc, (listSelecteOptionsDetails != null?(getSelectedOptionPosition(listSelecteOptionsDetails, optionName) >= 0):false), false);
	    	 holder.chkBoxOption7.setTag(holder);
	    	 holder.chkBoxOption7.setOnCheckedChangeListener(this);
	     }else{
	    	 holder.chkBoxOption7.setTag(null);
	    	 holder.chkBoxOption7.setOnCheckedChangeListener(null);
	    	 holder.chkBoxOption7.setVisibility(View.GONE);
	     }
	     
	     if(!AndroidAppUtil.isBlank(menuOptionData.getOption8())){
	    	 String optionDesc = ((menuOptionData.getOptionPrice8()>0)?
	    			 				menuOptionData.getOption8()+" (+"+currencyType+AppUtil.formatNumber(menuOptionData.getOptionPrice8())+")"
	 								:menuOptionData.getOption8());		
	    	 String optionName = menuOptionData.getOption8();
	    	 setCheckedRadioButton(holder.chkBoxOption8, optionDesc, (listSelecteOptionsDetails != null?(getSelectedOptionPosition(listSelecteOptionsDetails, optionName) >= 0):false), false);
	    	 holder.chkBoxOption8.setTag(holder);
	    	 holder.chkBoxOption8.setOnCheckedChangeListener(this);
	     }else{
	    	 holder.chkBoxOption8.setTag(null);
	    	 holder.chkBoxOption8.setOnCheckedChangeListener(null);
	    	 holder.chkBoxOption8.setVisibility(View.GONE);
	     }

	     if(!AndroidAppUtil.isBlank(menuOptionData.getOption9())){
	    	 String optionDesc = ((menuOptionData.getOptionPrice9()>0)?
	    			 				menuOptionData.getOption9()+" (+"+currencyType+AppUtil.formatNumber(menuOptionData.getOptionPrice9())+")"
	 								:menuOptionData.getOption9());		
	    	 String optionName = menuOptionData.getOption9();
	    	 setCheckedRadioButton(holder.chkBoxOption9, optionDesc, (listSelecteOptionsDetails != null?(getSelectedOptionPosition(listSelecteOptionsDetails, optionName) >= 0):false), false);
	    	 holder.chkBoxOption9.setTag(holder);
	    	 holder.chkBoxOption9.setOnCheckedChangeListener(this);
	     }else{
	    	 holder.chkBoxOption9.setTag(null);
	    	 holder.chkBoxOption9.setOnCheckedChangeListener(null);
	    	 holder.chkBoxOption9.setVisibility(View.GONE);
	     }
	     
	     if(!AndroidAppUtil.isBlank(menuOptionData.getOption10())){
	    	 String optionDesc = ((menuOptionData.getOptionPrice10()>0)?
	    			 				menuOptionData.getOption10()+" (+"+currencyType+AppUtil.formatNumber(menuOptionData.getOptionPrice10())+")"
	 								:menuOptionData.getOption10());		
	    	 String optionName = menuOptionData.getOption10();
	    	 setCheckedRadioButton(holder.chkBoxOption10, optionDesc, (listSelecteOptionsDetails != null?(getSelectedOptionPosition(listSelecteOptionsDetails, optionName) >= 0):false), false);
	    	 holder.chkBoxOption10.setTag(holder);
	    	 holder.chkBoxOption10.setOnCheckedChangeListener(this);
	     }else{
	    	 holder.chkBoxOption10.setTag(null);
	    	 holder.chkBoxOption10.setOnCheckedChangeListener(null);
	    	 holder.chkBoxOption10.setVisibility(View.GONE);
	     }

	     if(!AndroidAppUtil.isBlank(menuOptionData.getOption11())){
	    	 String optionDesc = ((menuOptionData.getOptionPrice11()>0)?
	    			 				menuOptionData.getOption11()+" (+"+currencyType+AppUtil.formatNumber(menuOptionData.getOptionPrice11())+")"
	 								:menuOptionData.getOption11());		
	    	 String optionName = menuOptionData.getOption11();
	    	 setCheckedRadioButton(holder.chkBoxOption11, optionDesc, (listSelecteOptionsDetails != null?(getSelectedOptionPosition(listSelecteOptionsDetails, optionName) >= 0):false), false);
	    	 holder.chkBoxOption11.setTag(holder);
	    	 holder.chkBoxOption11.setOnCheckedChangeListener(this);
	     }else{
	    	 holder.chkBoxOption11.setTag(null);
	    	 holder.chkBoxOption11.setOnCheckedChangeListener(null);
	    	 holder.chkBoxOption11.setVisibility(View.GONE);
	     }

	     if(!AndroidAppUtil.isBlank(menuOptionData.getOption12())){
	    	 String optionDesc = ((menuOptionData.getOptionPrice12()>0)?
	    			 				menuOptionData.getOption12()+" (+"+currencyType+AppUtil.formatNumber(menuOptionData.getOptionPrice12())+")"
	 								:menuOptionData.getOption12());		
	    	 String optionName = menuOptionData.getOption12();
	    	 setCheckedRadioButton(holder.chkBoxOption12, optionDesc, (listSelecteOptionsDetails != null?(getSelectedOptionPosition(listSelecteOptionsDetails, optionName) >= 0):false), false);
	    	 holder.chkBoxOption12.setTag(holder);
	    	 holder.chkBoxOption12.setOnCheckedChangeListener(this);
	     }else{
	    	 holder.chkBoxOption12.setTag(null);
	    	 holder.chkBoxOption12.setOnCheckedChangeListener(null);
	    	 holder.chkBoxOption12.setVisibility(View.GONE);
	     }

	     if(!AndroidAppUtil.isBlank(menuOptionData.getOption13())){
	    	 String optionDesc = ((menuOptionData.getOptionPrice13()>0)?
	    			 				menuOptionData.getOption13()+" (+"+currencyType+AppUtil.formatNumber(menuOptionData.getOptionPrice13())+")"
	 								:menuOptionData.getOption13());		
	    	 String optionName = menuOptionData.getOption13();
	    	 setCheckedRadioButton(holder.chkBoxOption13, optionDesc, (listSelecteOptionsDetails != null?(getSelectedOptionPosition(listSelecteOptionsDetails, optionName) >= 0):false), false);
	    	 holder.chkBoxOption13.setTag(holder);
	    	 holder.chkBoxOption13.setOnCheckedChangeListener(this);
	     }else{
	    	 holder.chkBoxOption13.setTag(null);
	    	 holder.chkBoxOption13.setOnCheckedChangeListener(null);
	    	 holder.chkBoxOption13.setVisibility(View.GONE);
	     }

	     if(!AndroidAppUtil.isBlank(menuOptionData.getOption14())){
	    	 String optionDesc = ((menuOptionData.getOptionPrice14()>0)?
	    			 				menuOptionData.getOption14()+" (+"+currencyType+AppUtil.formatNumber(menuOptionData.getOptionPrice14())+")"
	 								:menuOptionData.getOption14());		
	    	 String optionName = menuOptionData.getOption14();
	    	 setCheckedRadioButton(holder.chkBoxOption14, optionDesc, (listSelecteOptionsDetails != null?(getSelectedOptionPosition(listSelecteOptionsDetails, optionName) >= 0):false), false);
	    	 holder.chkBoxOption14.setTag(holder);
	    	 holder.chkBoxOption14.setOnCheckedChangeListener(this);
	     }else{
	    	 holder.chkBoxOption14.setTag(null);
	    	 holder.chkBoxOption14.setOnCheckedChangeListener(null);
	    	 holder.chkBoxOption14.setVisibility(View.GONE);
	     }

	     if(!AndroidAppUtil.isBlank(menuOptionData.getOption15())){
	    	 String optionDesc = ((menuOptionData.getOptionPrice15()>0)?
	    			 				menuOptionData.getOption15()+" (+"+currencyType+AppUtil.formatNumber(menuOptionData.getOptionPrice15())+")"
	 								:menuOptionData.getOption15());		
	    	 String optionName = menuOptionData.getOption15();
	    	 setCheckedRadioButton(holder.chkBoxOption15, optionDesc, (listSelecteOptionsDetails != null?(getSelectedOptionPosition(listSelecteOptionsDetails, optionName) >= 0):false), false);
	    	 holder.chkBoxOption15.setTag(holder);
	    	 holder.chkBoxOption15.setOnCheckedChangeListener(this);
	     }else{
	    	 holder.chkBoxOption15.setTag(null);
	    	 holder.chkBoxOption15.setOnCheckedChangeListener(null);
	    	 holder.chkBoxOption15.setVisibility(View.GONE);
	     }
	     
	     if(!AndroidAppUtil.isBlank(menuOptionData.getOption16())){
	    	 String optionDesc = ((menuOptionData.getOptionPrice16()>0)?
	    			 				menuOptionData.getOption16()+" (+"+currencyType+AppUtil.formatNumber(menuOptionData.getOptionPrice16())+")"
	 								:menuOptionData.getOption16());		
	    	 String optionName = menuOptionData.getOption16();
	    	 setCheckedRadioButton(holder.chkBoxOption16, optionDesc, (listSelecteOptionsDetails != null?(getSelectedOptionPosition(listSelecteOptionsDetails, optionName) >= 0):false), false);
	    	 holder.chkBoxOption16.setTag(holder);
	    	 holder.chkBoxOption16.setOnCheckedChangeListener(this);
	     }else{
	    	 holder.chkBoxOption16.setTag(null);
	    	 holder.chkBoxOption16.setOnCheckedChangeListener(null);
	    	 holder.chkBoxOption16.setVisibility(View.GONE);
	     }

	     if(!AndroidAppUtil.isBlank(menuOptionData.getOption17())){
	    	 String optionDesc = ((menuOptionData.getOptionPrice17()>0)?
	    			 				menuOptionData.getOption17()+" (+"+currencyType+AppUtil.formatNumber(menuOptionData.getOptionPrice17())+")"
	 								:menuOptionData.getOption17());		
	    	 String optionName = menuOptionData.getOption17();
	    	 setCheckedRadioButton(holder.chkBoxOption17, optionDesc, (listSelecteOptionsDetails != null?(getSelectedOptionPosition(listSelecteOptionsDetails, optionName) >= 0):false), false);
	    	 holder.chkBoxOption17.setTag(holder);
	    	 holder.chkBoxOption17.setOnCheckedChangeListener(this);
	     }else{
	    	 holder.chkBoxOption17.setTag(null);
	    	 holder.chkBoxOption17.setOnCheckedChangeListener(null);
	    	 holder.chkBoxOption17.setVisibility(View.GONE);
	     }

	     if(!AndroidAppUtil.isBlank(menuOptionData.getOption18())){
	    	 String optionDesc = ((menuOptionData.getOptionPrice18()>0)?
	    			 				menuOptionData.getOption18()+" (+"+currencyType+AppUtil.formatNumber(menuOptionData.getOptionPrice18())+")"
	 								:menuOptionData.getOption18());		
	    	 String optionName = menuOptionData.getOption18();
	    	 setCheckedRadioButton(holder.chkBoxOption18, optionDesc, (listSelecteOptionsDetails != null?(getSelectedOptionPosition(listSelecteOptionsDetails, optionName) >= 0):false), false);
	    	 holder.chkBoxOption18.setTag(holder);
	    	 holder.chkBoxOption18.setOnCheckedChangeListener(this);
	     }else{
	    	 holder.chkBoxOption18.setTag(null);
	    	 holder.chkBoxOption18.setOnCheckedChangeListener(null);
	    	 holder.chkBoxOption18.setVisibility(View.GONE);
	     }

	     if(!AndroidAppUtil.isBlank(menuOptionData.getOption19())){
	    	 String optionDesc = ((menuOptionData.getOptionPrice19()>0)?
	    			 				menuOptionData.getOption19()+" (+"+currencyType+AppUtil.formatNumber(menuOptionData.getOptionPrice19())+")"
	 								:menuOptionData.getOption19());		
	    	 String optionName = menuOptionData.getOption19();
	    	 setCheckedRadioButton(holder.chkBoxOption19, optionDesc, (listSelecteOptionsDetails != null?(getSelectedOptionPosition(listSelecteOptionsDetails, optionName) >= 0):false), false);
	    	 holder.chkBoxOption19.setTag(holder);
	    	 holder.chkBoxOption19.setOnCheckedChangeListener(this);
	     }else{
	    	 holder.chkBoxOption19.setTag(null);
	    	 holder.chkBoxOption19.setOnCheckedChangeListener(null);
	    	 holder.chkBoxOption19.setVisibility(View.GONE);
	     }

	     if(!AndroidAppUtil.isBlank(menuOptionData.getOption20())){
	    	 String optionDesc = ((menuOptionData.getOptionPrice20()>0)?
	    			 				menuOptionData.getOption20()+" (+"+currencyType+AppUtil.formatNumber(menuOptionData.getOptionPrice20())+")"
	 								:menuOptionData.getOption20());		
	    	 String optionName = menuOptionData.getOption20();
	    	 setCheckedRadioButton(holder.chkBoxOption20, optionDesc, (listSelecteOptionsDetails != null?(getSelectedOptionPosition(listSelecteOptionsDetails, optionName) >= 0):false), false);
	    	 holder.chkBoxOption20.setTag(holder);
	    	 holder.chkBoxOption20.setOnCheckedChangeListener(this);
	     }else{
	    	 holder.chkBoxOption20.setTag(null);
	    	 holder.chkBoxOption20.setOnCheckedChangeListener(null);
	    	 holder.chkBoxOption20.setVisibility(View.GONE);
	     }
	     
	     if(!AndroidAppUtil.isBlank(menuOptionData.getOption21())){
	    	 String optionDesc = ((menuOptionData.getOptionPrice21()>0)?
	    			 				menuOptionData.getOption21()+" (+"+currencyType+AppUtil.formatNumber(menuOptionData.getOptionPrice21())+")"
	 								:menuOptionData.getOption21());		
	    	 String optionName = menuOptionData.getOption21();
	    	 setCheckedRadioButton(holder.chkBoxOption21, optionDesc, (listSelecteOptionsDetails != null?(getSelectedOptionPosition(listSelecteOptionsDetails, optionName) >= 0):false), false);
	    	 holder.chkBoxOption21.setTag(holder);
	    	 holder.chkBoxOption21.setOnCheckedChangeListener(this);
	     }else{
	    	 holder.chkBoxOption21.setTag(null);
	    	 holder.chkBoxOption21.setOnCheckedChangeListener(null);
	    	 holder.chkBoxOption21.setVisibility(View.GONE);
	     }

	     if(!AndroidAppUtil.isBlank(menuOptionData.getOption22())){
	    	 String optionDesc = ((menuOptionData.getOptionPrice22()>0)?
	    			 				menuOptionData.getOption22()+" (+"+currencyType+AppUtil.formatNumber(menuOptionData.getOptionPrice22())+")"
	 								:menuOptionData.getOption22());		
	    	 String optionName = menuOptionData.getOption22();
	    	 setCheckedRadioButton(holder.chkBoxOption22, optionDesc, (listSelecteOptionsDetails != null?(getSelectedOptionPosition(listSelecteOptionsDetails, optionName) >= 0):false), false);
	    	 holder.chkBoxOption22.setTag(holder);
	    	 holder.chkBoxOption22.setOnCheckedChangeListener(this);
	     }else{
	    	 holder.chkBoxOption22.setTag(null);
	    	 holder.chkBoxOption22.setOnCheckedChangeListener(null);
	    	 holder.chkBoxOption22.setVisibility(View.GONE);
	     }

	     if(!AndroidAppUtil.isBlank(menuOptionData.getOption23())){
	    	 String optionDesc = ((menuOptionData.getOptionPrice23()>0)?
	    			 				menuOptionData.getOption23()+" (+"+currencyType+AppUtil.formatNumber(menuOptionData.getOptionPrice23())+")"
	 								:menuOptionData.getOption23());		
	    	 String optionName = menuOptionData.getOption23();
	    	 setCheckedRadioButton(holder.chkBoxOption23, optionDesc, (listSelecteOptionsDetails != null?(getSelectedOptionPosition(listSelecteOptionsDetails, optionName) >= 0):false), false);
	    	 holder.chkBoxOption23.setTag(holder);
	    	 holder.chkBoxOption23.setOnCheckedChangeListener(this);
	     }else{
	    	 holder.chkBoxOption23.setTag(null);
	    	 holder.chkBoxOption23.setOnCheckedChangeListener(null);
	    	 holder.chkBoxOption23.setVisibility(View.GONE);
	     }

	     if(!AndroidAppUtil.isBlank(menuOptionData.getOption24())){
	    	 String optionDesc = ((menuOptionData.getOptionPrice24()>0)?
	    			 				menuOptionData.getOption24()+" (+"+currencyType+AppUtil.formatNumber(menuOptionData.getOptionPrice24())+")"
	 								:menuOptionData.getOption24());		
	    	 String optionName = menuOptionData.getOption24();
	    	 setCheckedRadioButton(holder.chkBoxOption24, optionDesc, (listSelecteOptionsDetails != null?(getSelectedOptionPosition(listSelecteOptionsDetails, optionName) >= 0):false), false);
	    	 holder.chkBoxOption24.setTag(holder);
	    	 holder.chkBoxOption24.setOnCheckedChangeListener(this);
	     }else{
	    	 holder.chkBoxOption24.setTag(null);
	    	 holder.chkBoxOption24.setOnCheckedChangeListener(null);
	    	 holder.chkBoxOption24.setVisibility(View.GONE);
	     }

	     if(!AndroidAppUtil.isBlank(menuOptionData.getOption25())){
	    	 String optionDesc = ((menuOptionData.getOptionPrice25()>0)?
	    			 				menuOptionData.getOption25()+" (+"+currencyType+AppUtil.formatNumber(menuOptionData.getOptionPrice25())+")"
	 								:menuOptionData.getOption25());		
	    	 String optionName = menuOptionData.getOption25();
	    	 setCheckedRadioButton(holder.chkBoxOption25, optionDesc, (listSelecteOptionsDetails != null?(getSelectedOptionPosition(listSelecteOptionsDetails, optionName) >= 0):false), false);
	    	 holder.chkBoxOption25.setTag(holder);
	    	 holder.chkBoxOption25.setOnCheckedChangeListener(this);
	     }else{
	    	 holder.chkBoxOption25.setTag(null);
	    	 holder.chkBoxOption25.setOnCheckedChangeListener(null);
	    	 holder.chkBoxOption25.setVisibility(View.GONE);
	     }

	    return vi;
	 }

	 /**
	  * Finds the first entry whose menuOption equals optionName, ignoring case, and returns its
	  * index, or -1 if none matches. Example: with entries "Mild" and "Hot", looking up "hot"
	  * returns 1. optionName must not be null, because equalsIgnoreCase is called on it.
	  */
	 private int getSelectedOptionPosition(ArrayList<OrderDetailOptionData> listSeletedItemOtionDetails, String optionName){
		 int optionSize=listSeletedItemOtionDetails.size();    	 
		 for(int i=0; i<optionSize; i++){
			 if(optionName.equalsIgnoreCase(listSeletedItemOtionDetails.get(i).getMenuOption())){
				 return i;
			 }
		 }
		 return -1;		 
	 }

	 /**
	  * Sets the box label and checks the box when either flag is true. It never unchecks, so a box
	  * that is not selected keeps the state it was inflated with.
	  */
	 private void setCheckedRadioButton(CheckBox chkBoxOption, String optionDesc, boolean isSelectedOption, boolean isSingleSelect){
		 chkBoxOption.setText(optionDesc);
		 if(isSelectedOption || isSingleSelect){
			 chkBoxOption.setChecked(true);
		 }
	 }

	/**
	 * Per-row views plus the row position. One holder is shared by the row and set as the tag of
	 * every visible box, which is how onCheckedChanged gets from a box back to its group.
	 */
	static class ViewHolder{
		CheckBox chkBoxOption1, chkBoxOption2, chkBoxOption3, 
				 chkBoxOption4, chkBoxOption5, chkBoxOption6, chkBoxOption7,
				 chkBoxOption8, chkBoxOption9, chkBoxOption10, chkBoxOption11,
				 chkBoxOption12, chkBoxOption13, chkBoxOption14, chkBoxOption15,
				 chkBoxOption16, chkBoxOption17, chkBoxOption18, chkBoxOption19,
				 chkBoxOption20, chkBoxOption21, chkBoxOption22, chkBoxOption23,
				 chkBoxOption24, chkBoxOption25;
		TextView txtViewMenuOptionDesc;
		/**
		 * Container whose children are the option boxes. The single-select helpers cast each child
		 * to CheckBox, so it must hold only check boxes.
		 */
		ViewGroup viewGroup;
		int index;
	}
	/**
	 * Handles a check or uncheck on a visible box. Example for a single-select group with A
	 * checked when B is tapped: B is recorded, then setSingleSelect unchecks A. That re-enters
	 * this method with isChecked false, removes A and fires the callback for A; the callback then
	 * fires for B, leaving only B in the group's list. Each call handles one box, so one tap can
	 * notify the callback more than once.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only boxes with a listener reach here, and each of them carries the row's holder as its
		// tag.
		ViewHolder holder = (ViewHolder)buttonView.getTag();
		
		MenuItemOptionData menuOptionData = (MenuItemOptionData)getItem(holder.index);
		
        // For single-select groups, an uncheck that would leave every box empty is reverted by
        // re-checking the box. The listener is detached during that re-check, so the option,
        // which is still recorded, is not added a second time.
        if("Y".equalsIgnoreCase(menuOptionData.getSingleSelect())){
        	// On a check, the tapped box is itself checked, so this test passes and the change
        	// goes ahead.
        	if(!isMininumOneChecked(holder.viewGroup)){
        		buttonView.setOnCheckedChangeListener(null);
        		buttonView.setChecked(true);
        		buttonView.setOnCheckedChangeListener(this);
        		return;
        	}
        }
    	// Recording happens before setSingleSelect, so the new option is already in the list, and
    	// its box checked, before the other boxes are cleared. Their nested unchecks then pass the
    	// at-least-one test above.
    	createOrderDetailOption(menuOptionData, buttonView.getId(), isChecked);
    	// Other boxes are cleared only on a check. An uncheck in a single-select group that still
    	// leaves another box checked is simply recorded.
    	if("Y".equalsIgnoreCase(menuOptionData.getSingleSelect()) && isChecked){
    		setSingleSelect(buttonView.getId(), holder.viewGroup);
    	}
        // Not reached on the revert path above, so reverting an uncheck in a single-select group
        // triggers no callback.
        optionChangeCallback.onOrderOptionChanged();		 
	}  

    /**
     * Returns true when any child of the group is checked. It scans every child without stopping
     * early.
     */
    private boolean isMininumOneChecked(ViewGroup viewGroup){
    	 boolean result = false;
    	 int childViewCount = viewGroup.getChildCount();
    	 for(int i=0; i<childViewCount; i++){
    		 CheckBox chkBox = (CheckBox)viewGroup.getChildAt(i);
    		 if(chkBox.isChecked()){
    			 result = true;
    		 }
    	 }
    	 return result;
     }

     /**
      * Unchecks every child except the box with chboxId. Each uncheck of a visible, checked box
      * fires onCheckedChanged, which removes that option. Boxes that are already unchecked fire
      * nothing, because CompoundButton only notifies when its state changes.
      */
     private void setSingleSelect(int chboxId, ViewGroup viewGroup){
    	 int childViewCount = viewGroup.getChildCount();
    	 for(int i=0; i<childViewCount; i++){
    		 CheckBox chkBox = (CheckBox)viewGroup.getChildAt(i);
    		 if(chkBox.getId() != chboxId){
    			 chkBox.setChecked(false);
    		 }
    	 }
     }
	 
	 /**
	  * Adds or removes one option in the group's list, keyed by the group's menuOptionId. The box
	  * id picks which of the 25 name and price pairs to use. A non-positive id changes nothing,
	  * although the map is still created if it was null.
	  */
	 private void createOrderDetailOption(MenuItemOptionData menuOptionData, int chboxId, boolean isChecked){
		 if(selectedOptions == null){
	    	 selectedOptions = new HashMap<Integer, ArrayList<OrderDetailOptionData>>();
	     }
		 if(chboxId > 0){
			 ArrayList<OrderDetailOptionData> listSeletedItemOtionDetails = selectedOptions.get(menuOptionData.getMenuOptionId());
			 if(listSeletedItemOtionDetails == null){
				 // New list for a group with no entry; it is put into the map at the end.
				 listSeletedItemOtionDetails = new ArrayList<OrderDetailOptionData>(4);
			 }
			 String optionName = "";
			 float optionPrice = 0.0f;
			 // The case labels are the layout ids of the 25 boxes, so adding a box needs a
			 // matching case here, a slot in getView and a field in ViewHolder. An id matching no
			 // case leaves an empty name and a 0 price.
			 switch(chboxId){
			 	case R.id.checkBoxMenuOption1:
			 		optionName = menuOptionData.getOption1();
			 		optionPrice = menuOptionData.getOptionPrice1();
			 		break;
			 	case R.id.checkBoxMenuOption2:
			 		optionName = menuOptionData.getOption2();
			 		optionPrice = menuOptionData.getOptionPrice2();
			 		break;
			 	case R.id.checkBoxMenuOption3:
			 		optionName = menuOptionData.getOption3();
			 		optionPrice = menuOptionData.getOptionPrice3();
			 		break;
			 	case R.id.checkBoxMenuOption4:
			 		optionName = menuOptionData.getOption4();
			 		optionPrice = menuOptionData.getOptionPrice4();
			 		break;
			 	case R.id.checkBoxMenuOption5:
			 		optionName = menuOptionData.getOption5();
			 		optionPrice = menuOptionData.getOptionPrice5();
			 		break;
			 	case R.id.checkBoxMenuOption6:
			 		optionName = menuOptionData.getOption6();
			 		optionPrice = menuOptionData.getOptionPrice6();
			 		break;
			 	case R.id.checkBoxMenuOption7:
			 		optionName = menuOptionData.getOption7();
			 		optionPrice = menuOptionData.getOptionPrice7();
			 		break;
			 	case R.id.checkBoxMenuOption8:
			 		optionName = menuOptionData.getOption8();
			 		optionPrice = menuOptionData.getOptionPrice8();
			 		break;
			 	case R.id.checkBoxMenuOption9:
			 		optionName = menuOptionData.getOption9();
			 		optionPrice = menuOptionData.getOptionPrice9();
			 		break;
			 	case R.id.checkBoxMenuOption10:
			 		optionName = menuOptionData.getOption10();
			 		optionPrice = menuOptionData.getOptionPrice10();
			 		break;
			 	case R.id.checkBoxMenuOption11:
			 		optionName = menuOptionData.getOption11();
			 		optionPrice = menuOptionData.getOptionPrice11();
			 		break;
			 	case R.id.checkBoxMenuOption12:
			 		optionName = menuOptionData.getOption12();
			 		optionPrice = menuOptionData.getOptionPrice12();
			 		break;
			 	case R.id.checkBoxMenuOption13:
			 		optionName = menuOptionData.getOption13();
			 		optionPrice = menuOptionData.getOptionPrice13();
			 		break;
			 	case R.id.checkBoxMenuOption14:
			 		optionName = menuOptionData.getOption14();
			 		optionPrice = menuOptionData.getOptionPrice14();
			 		break;
			 	case R.id.checkBoxMenuOption15:
			 		optionName = menuOptionData.getOption15();
			 		optionPrice = menuOptionData.getOptionPrice15();
			 		break;
			 	case R.id.checkBoxMenuOption16:
			 		optionName = menuOptionData.getOption16();
			 		optionPrice = menuOptionData.getOptionPrice16();
			 		break;
			 	case R.id.checkBoxMenuOption17:
			 		optionName = menuOptionData.getOption17();
			 		optionPrice = menuOptionData.getOptionPrice17();
			 		break;
			 	case R.id.checkBoxMenuOption18:
			 		optionName = menuOptionData.getOption18();
			 		optionPrice = menuOptionData.getOptionPrice18();
			 		break;
			 	case R.id.checkBoxMenuOption19:
			 		optionName = menuOptionData.getOption19();
			 		optionPrice = menuOptionData.getOptionPrice19();
			 		break;
			 	case R.id.checkBoxMenuOption20:
			 		optionName = menuOptionData.getOption20();
			 		optionPrice = menuOptionData.getOptionPrice20();
			 		break;
			 	case R.id.checkBoxMenuOption21:
			 		optionName = menuOptionData.getOption21();
			 		optionPrice = menuOptionData.getOptionPrice21();
			 		break;
			 	case R.id.checkBoxMenuOption22:
			 		optionName = menuOptionData.getOption22();
			 		optionPrice = menuOptionData.getOptionPrice22();
			 		break;
			 	case R.id.checkBoxMenuOption23:
			 		optionName = menuOptionData.getOption23();
			 		optionPrice = menuOptionData.getOptionPrice23();
			 		break;
			 	case R.id.checkBoxMenuOption24:
			 		optionName = menuOptionData.getOption24();
			 		optionPrice = menuOptionData.getOptionPrice24();
			 		break;
			 	case R.id.checkBoxMenuOption25:
			 		optionName = menuOptionData.getOption25();
			 		optionPrice = menuOptionData.getOptionPrice25();
			 		break;
			 }
				 
			 // Removes only the first entry whose name matches, ignoring case; nothing happens
			 // when the name is absent.
			 if(!isChecked){ //Remove Menu Options
				int index = getSelectedOptionPosition(listSeletedItemOtionDetails, optionName);
				if(index >= 0){
					listSeletedItemOtionDetails.remove(index);
				}
			 }else{ //Add Menu Options
				 // Appends without checking for an existing entry with the same name, so callers
				 // must not record the same checked option twice.
				 OrderDetailOptionData optionDetail = new OrderDetailOptionData();
				 optionDetail.setMenuOptionId(menuOptionData.getMenuOptionId());
				 optionDetail.setMenuOption(optionName);
				 optionDetail.setPrice(optionPrice);
				 listSeletedItemOtionDetails.add(optionDetail);
			 }
			 // Needed for a newly created list; for an existing list it stores the same object
			 // again.
			 selectedOptions.put(menuOptionData.getMenuOptionId(), listSeletedItemOtionDetails);
		 }
	}

	/**
	 * Returns the live map, not a copy, so callers see later changes. It is null when no map was
	 * given and no option has been recorded.
	 */
	public HashMap<Integer, ArrayList<OrderDetailOptionData>> getSelectedOptionMap() {
	 	return selectedOptions;
	}
	
	/**
	 * Sums price times quantity over every recorded option in every group. Example: quantity 2
	 * with options priced 1.5 and 0.75 gives 2*1.5 + 2*0.75 = 4.5. Returns 0 when the map is null
	 * or every list is empty.
	 */
	public float getTotalOptionPrice(int quantity){
		float ttlOptionPrice = 0.0f;
		if(selectedOptions != null){
			// Lists can be empty after options are unchecked; they add nothing to the sum.
			for(ArrayList<OrderDetailOptionData> orderDetailOptionDataList : selectedOptions.values()){
				Iterator<OrderDetailOptionData> iterator = orderDetailOptionDataList.iterator();
				while(iterator.hasNext()){
					ttlOptionPrice += (quantity * iterator.next().getPrice());
				}
			}
		}
		return ttlOptionPrice;
	}


	/**
	 * Implemented by the owner and called after onCheckedChanged records a change. It is not
	 * called for the default option recorded in getView.
	 */
	interface OnOrderOptionChange{
		public void onOrderOptionChanged();
	}
}
