/*
 * Shows a dialog explaining delivery charges for the selected restaurant. onActivityCreated
 * applies theme colors to the header and wires OK and close to dismiss. It fills a RecyclerView
 * with an adapter built from the configuration key list and map loaded from
 * DelAddressConfigService. Keys "DD" and "ZC" become section headers; every other key indexes the
 * map. Each list either becomes one charge line or a table of charges by order-total range. With
 * no keys, the message falls back to the flat delivery charge held in app state.
 */
package com.elvania.and.resto.and.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.elvania.and.common.util.AppCustomizationUtil;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.service.DelAddressConfigService;
import com.elvania.and.resto.vo.DeliveryAddressConfigData;
import com.elvania.common.util.AppUtil;
import com.imenu4u.us.sd.vatanpurevegind.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.ListIterator;

public class DelChargeInfoDialogFragment extends DialogFragment { 
    View rootView;
    String currency;
    RecyclerView recylerviewDelCharges;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Read once here; the message and the inner adapter's rows both use this field.
        currency = RestoAppCache.getAppState(getActivity()).getCurrency();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        rootView = inflater.inflate(R.layout.fragment_deliverychargesinfo, null);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Both colors are int values from the app configuration map.
        int themeColor = AppCustomizationUtil.getAppConfigMapValue(getActivity(), "APP_CUST_THEME_COLOR");
        int themeTxtColor = AppCustomizationUtil.getAppConfigMapValue(getActivity(), "APP_CUST_HEADER_TEXT_COLOR");
        rootView.findViewById(R.id.layoutHeader).setBackgroundColor(themeColor);
        
        recylerviewDelCharges = (RecyclerView) rootView.findViewById(R.id.recylerviewDelCharges);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        recylerviewDelCharges.setLayoutManager(llm);
    
        // This one ordered key list sets both the adapter's rows and the choice of message below.
        ArrayList<String> delAddressConfigKeyList = new DelAddressConfigService(getActivity()).getDelAddressConfigKeyList(RestoAppCache.getAppState(getActivity()).getSelectedRestoId());        
        DelCharges4ZipCodeRecyclerAdapter adap = new DelCharges4ZipCodeRecyclerAdapter(getActivity(), delAddressConfigKeyList);
        recylerviewDelCharges.setAdapter(adap);

        TextView txtViewHeaderTitle = (TextView) rootView.findViewById(R.id.txtViewHeaderTitle);
        txtViewHeaderTitle.setTextColor(themeTxtColor);
        txtViewHeaderTitle.setText(getString(R.string.lblDelChargesInfo));
        
        // The OK button and the close button share this listener; both just dismiss.
        View.OnClickListener clickListener = new View.OnClickListener() {
			public void onClick(View v) {
				DelChargeInfoDialogFragment.this.dismiss();
			}
		};
        
        Button mOkButton = (Button) rootView.findViewById(R.id.btnOkDelChargeInfo);
        mOkButton.setOnClickListener(clickListener);
                
        View btnCancel = (View) rootView.findViewById(R.id.btnQuitPopup);
        btnCancel.setVisibility(View.VISIBLE);
        btnCancel.setOnClickListener(clickListener);
        
        TextView txtViewMsg = (TextView) rootView.findViewById(R.id.txtViewMsg);        
        // Example: with no keys, a charge of 0 gives "Delivery charges are not applicable."; a
        // charge of 2.5 gives the currency, the formatted amount and " delivery charges will be
        // applicable."
        if(delAddressConfigKeyList != null && delAddressConfigKeyList.size() > 0){
            txtViewMsg.setText(getString(R.string.msgDelChargeApplicable));
        }else{
            float ddcVal = RestoAppCache.getAppState(getActivity()).getDeliveryCharges();
            txtViewMsg.setText(ddcVal <= 0 ? "Delivery charges are not applicable." : currency + AppUtil.formatNumber(RestoAppCache.getAppState(getActivity()).getDeliveryCharges()) +" delivery charges will be applicable.");            
        }
    }
    
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Removes the dialog title bar; the window feature has to be requested here, before the
        // content is shown.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }
     

    public class DelCharges4ZipCodeRecyclerAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
        Context context;
        /**
         * Header rows are type 0 and items are type 1. totalItems is fixed in the constructor, so
         * later changes to the key list do not change the row count.
         */
        int VIEWTYPE_Item = 1, VIEWTYPE_Header = 0, totalItems;
        HashMap<String, ArrayList<DeliveryAddressConfigData>> hashMap;        
        ArrayList<String> listKeys;
        
        public DelCharges4ZipCodeRecyclerAdapter(Context context, ArrayList<String> listKeys) {        	
            this.context = context;
            // Maps each configuration key to its list of charge entries for the selected
            // restaurant.
            this.hashMap = new DelAddressConfigService(this.context).getDelAddressConfigMap(RestoAppCache.getAppState(context).getSelectedRestoId());
            this.listKeys = listKeys;
            this.totalItems = listKeys != null ? listKeys.size() : 0;            
    	}

    	public class ViewHolder extends RecyclerView.ViewHolder  {	    	    
    	    TextView txtviewLblDelChargeBy, txtviewDelChargeBy, txtviewDelCharges, txtviewLblDelCharges, 
    	    txtviewLblDelMinAmt, txtviewDelMinAmt;
    	    TableLayout tblayoutDelChargesByTotal;
    	    
    		public ViewHolder(View v) {
    			super(v);    			 
    			txtviewLblDelChargeBy = (TextView) v.findViewById(R.id.txtviewLblDelChargeBy);
    			txtviewDelChargeBy = (TextView) v.findViewById(R.id.txtviewDelChargeBy);
    			txtviewDelCharges = (TextView) v.findViewById(R.id.txtviewDelCharges);
    			txtviewLblDelCharges = (TextView) v.findViewById(R.id.txtviewLblDelCharges);
    			txtviewLblDelMinAmt = (TextView) v.findViewById(R.id.txtviewLblDelMinAmt);
    			txtviewDelMinAmt = (TextView) v.findViewById(R.id.txtviewDelMinAmt);
    			tblayoutDelChargesByTotal = (TableLayout) v.findViewById(R.id.tblayoutDelChargesByTotal);        
    		}
    	}
    	
    	public class HeaderViewHolder extends RecyclerView.ViewHolder  {
    	    	TextView txtHeader;
    	    	public HeaderViewHolder(View v) {
    	    		super(v);    			
    	    		txtHeader = (TextView) v.findViewById(R.id.txtHeader);          
    	    	}
    	}
    	
    	@Override
        public int getItemCount() {
            return totalItems;
        }
    	
    	@Override
        public int getItemViewType(int position) {
            // The key check ignores case; any key other than "DD" or "ZC" is treated as an item
            // row.
            boolean isHeader = "DD".equalsIgnoreCase(listKeys.get(position)) || "ZC".equalsIgnoreCase(listKeys.get(position));
            return isHeader ? VIEWTYPE_Header : VIEWTYPE_Item; 
        }

    	@Override
    	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {    		
    		RecyclerView.ViewHolder vh = null;
            //create a new view
            if(viewType == VIEWTYPE_Item){
            	View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_delcharges_info, parent, false);
                vh = new ViewHolder(itemView);
            }else{
            	View headerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_del_charge, parent, false);
                vh = new HeaderViewHolder(headerView);
            }

            return vh;
    	}
    	
    	@Override
    	public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {    		
    		if(holder instanceof  ViewHolder){
    			ViewHolder viewHolder = (ViewHolder)holder;	    		
	    		// Each item key must have a non-empty entry in the map; the first entry decides
	    		// whether the row is labeled by zip code or by distance.
	    		ArrayList<DeliveryAddressConfigData>  dataList = hashMap.get(listKeys.get(holder.getAdapterPosition()));    		
	    		DeliveryAddressConfigData data = dataList.get(0);    

	    		if(data.isZipCode()){
		    		viewHolder.txtviewLblDelChargeBy.setText("ZipCode: ");
		    		viewHolder.txtviewDelChargeBy.setText(data.getZipCode());
		    	}else{
		    		double divisionAmt;    		
		    		// The divisor 1609.344 is meters per mile, so the distance is treated as
		    		// meters. Example: 5000 with unit "Km" shows 5 Km; any other unit value
		    		// converts to miles.
		    		divisionAmt = "Km".equals(RestoAppCache.getAppState(context).getDeliveryDistUnit())? 1000d : 1609.344;
		    		String unit = "Km".equals(RestoAppCache.getAppState(context).getDeliveryDistUnit())? "Km" : "mi";
		    		viewHolder.txtviewLblDelChargeBy.setText("Distance: ");
		    		viewHolder.txtviewDelChargeBy.setText(AppUtil.formatNumber(data.getDistance()/divisionAmt) +" "+unit);
		    		
		    	}
		    	
		    	// A single entry shows one flat charge and an optional minimum order; several
		    	// entries show a table by order total.
		    	if(dataList.size() == 1){
		    		viewHolder.txtviewDelCharges.setVisibility(View.VISIBLE);
		    		viewHolder.txtviewLblDelCharges.setVisibility(View.VISIBLE);
		    		// "P" shows the raw float followed by "%", for example 5 becomes "5.0%"; other
		    		// types show the currency and the formatted amount.
		    		viewHolder.txtviewDelCharges.setText(
		    				data.getCharges() <= 0f ? "FREE DELIVERY" : 
		    					("P".equalsIgnoreCase(data.getChargesType()) ? data.getCharges()+"%" :  ""+currency +AppUtil.formatNumber(data.getCharges())));
		    		
		    		viewHolder.tblayoutDelChargesByTotal.setVisibility(View.GONE);
		    		if(data.getMinOrderTotal() > 0){
		    			viewHolder.txtviewDelMinAmt.setVisibility(View.VISIBLE);
		    			viewHolder.txtviewLblDelMinAmt.setVisibility(View.VISIBLE);
		    			viewHolder.txtviewDelMinAmt.setText(currency +AppUtil.formatNumber(data.getMinOrderTotal()));	
		    		}else{
		    			viewHolder.txtviewLblDelMinAmt.setVisibility(View.GONE);
		    			viewHolder.txtviewDelMinAmt.setVisibility(View.GONE);
		    		}		    		
		    		// Clears any table rows left in a recycled holder that was last bound with
		    		// several entries.
		    		viewHolder.tblayoutDelChargesByTotal.removeAllViews();
		    	}else{
		    		viewHolder.txtviewLblDelMinAmt.setVisibility(View.GONE);
	    			viewHolder.txtviewDelMinAmt.setVisibility(View.GONE);
		    		viewHolder.txtviewDelCharges.setVisibility(View.GONE);
		    		viewHolder.txtviewLblDelCharges.setVisibility(View.GONE);
		    		viewHolder.tblayoutDelChargesByTotal.setVisibility(View.VISIBLE);
		    		viewHolder.tblayoutDelChargesByTotal.removeAllViews();
		    		// One gray bold header row is added, then one row per entry.
		    		viewHolder.tblayoutDelChargesByTotal.addView(getRow(true, "Order Total("+currency+")", "Charges"));
		    		
		    		ListIterator<DeliveryAddressConfigData> itr = dataList.listIterator();
		    		while(itr.hasNext()){
		    			data = itr.next();
		    			// A maximum of exactly 10000 is treated as open-ended and shown as "Above
		    			// " plus the minimum; otherwise the row shows "min - max".
		    			String rangeValue = (data.getMaxOrderTotal() == 10000f ? "Above "+AppUtil.formatNumber(data.getMinOrderTotal()) : (AppUtil.formatNumber(data.getMinOrderTotal()) +" - "+AppUtil.formatNumber(data.getMaxOrderTotal()))); 
		    			viewHolder.tblayoutDelChargesByTotal.addView(getRow(false, rangeValue, 
		    					data.getCharges() <= 0f ? "FREE DELIVERY" : 
	    					("P".equalsIgnoreCase(data.getChargesType()) ? data.getCharges()+"%" :  ""+currency +AppUtil.formatNumber(data.getCharges()))));
		    		} //while
		    	}
    		}else{    			
    			((HeaderViewHolder)holder).txtHeader.setText("DD".equalsIgnoreCase(listKeys.get(holder.getAdapterPosition())) ? "Delivery Charges by Distance": "Delivery Charges by Zip Code");
    		}
    	}
    
    	private TableRow getRow(boolean isHeader, String valCol1, String valCol2){
	    	// Rows are inflated from the hosting activity's inflater with no parent; header rows
	    	// are drawn gray and bold.
	    	TableRow row = (TableRow)getActivity().getLayoutInflater().inflate(R.layout.row_delcharges,null);
	    	TextView txtviewCol1 = (TextView) row.findViewById(R.id.txtViewColumn1);    	
	    	TextView txtviewCol2 = (TextView) row.findViewById(R.id.txtViewColumn2);
	    	txtviewCol1.setText(valCol1);
	    	txtviewCol2.setText(valCol2);
	    	if(isHeader){
	    		txtviewCol1.setTextColor(Color.GRAY);
	    		txtviewCol2.setTextColor(Color.GRAY);
	    		txtviewCol1.setTypeface(null, Typeface.BOLD);
	    		txtviewCol2.setTypeface(null, Typeface.BOLD);
	    	}
	    	return row;
    	}
    }
}
