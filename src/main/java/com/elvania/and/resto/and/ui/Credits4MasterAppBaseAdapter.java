/*
 * Expandable list adapter for the all-restaurant credit screen. Groups are the AvaiableCredit
 * totals in list order, and each group's children are the CreditData entries that mapCreditList
 * holds under the same restaurant id. The constructor loads the restaurant names, a date formatter
 * and the credit-type titles once, and the row methods only read them. Group rows show the name,
 * the total and an expand or collapse icon, plus a link to the supported-restaurant dialog for id
 * -1. Child rows show one credit's remaining amount, title, dates and note.
 */
package com.elvania.and.resto.and.ui;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.common.util.DateUtil;
import com.elvania.and.resto.service.RestaurantDeploymentService;
import com.elvania.and.resto.vo.CreditData;
import com.elvania.common.util.AppUtil;
import com.imenu4u.us.sd.vatanpurevegind.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Credits4MasterAppBaseAdapter extends BaseExpandableListAdapter { 

    
    private LayoutInflater inflater = null;
    
    Context context = null;
    Map<Integer, ArrayList<CreditData>> mapCreditList = null;
    /**
     * Group order and totals; each restId here must be a key in mapCreditList, or the child
     * lookups below fail.
     */
    ArrayList<Credits4MasterAppActivity.AvaiableCredit> listAvailableCredit = null;
    Map<Integer, String> mapRestNames;
    SimpleDateFormat simpleDateFormat;
    private Map<String, String> mapCreditShortTitles;
    FragmentManager fragmentManager;
    
    public Credits4MasterAppBaseAdapter(Context context, Map<Integer, ArrayList<CreditData>> mapCreditList, ArrayList<Credits4MasterAppActivity.AvaiableCredit> listAvailableCredit, FragmentManager fm) {
        this.context = context;
        this.mapCreditList = mapCreditList;
        this.listAvailableCredit =  listAvailableCredit;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        RestaurantDeploymentService rds = new RestaurantDeploymentService(context);
        // The name map returned by the service must allow put, because the -1 group's label is
        // added to it here.
        mapRestNames = rds.getRestaurantNameMap();
        mapRestNames.put(-1, "Credit for other restaurant");
        
        // Used for both the created and the expiry date, shown as day, short month name and
        // four-digit year.
        simpleDateFormat = DateUtil.getDateFormatter(context, "dd MMM yyyy");
        
        // Maps credit type codes to the titles shown in child rows; a code not listed gives null
        // from get, which leaves the title empty.
        mapCreditShortTitles = new HashMap<String, String>();
        mapCreditShortTitles.put("GM", "Sampleapp Giftcard Credit");
        mapCreditShortTitles.put("GR", "Giftcard Credit");
        mapCreditShortTitles.put("RC", "Referral Credit");
        mapCreditShortTitles.put("RF", "Referral Credit");
        mapCreditShortTitles.put("MI", "Misc Credit");
        this.fragmentManager = fm;
    }
    
    @Override
    public int getGroupCount() {
        // A null totals list yields no groups instead of an exception.
        return listAvailableCredit != null ? listAvailableCredit.size() : 0;
    }
    
    @Override
    public int getChildrenCount(int groupPosition) {
        // The child count comes from the map entry for the group's restaurant id, so the two
        // collections must share keys.
        Credits4MasterAppActivity.AvaiableCredit aCredit = listAvailableCredit.get(groupPosition);
        return mapCreditList.get(aCredit.restId).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return listAvailableCredit.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        Credits4MasterAppActivity.AvaiableCredit aCredit = listAvailableCredit.get(groupPosition);
        return mapCreditList.get(aCredit.restId).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // All ids are 0 and hasStableIds is false, so the list cannot tell rows apart by id.
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        
        // Reuses a recycled row when given one; the holder in its tag saves the findViewById calls
        // for each bind.
        View rowView = convertView;
        GroupViewHolder holder = null;
        
        if (rowView == null) {
            rowView = inflater.inflate(R.layout.listview_credits4masterapp, parent, false);
             
            holder = new GroupViewHolder();
            holder.txtAvailalbeCredit = (TextView)rowView.findViewById(R.id.txtAvailalbeCredit);
            holder.txtRestName = (TextView)rowView.findViewById(R.id.txtRestName);
            
            rowView.setTag(holder);
        } else { 
            holder = (GroupViewHolder)convertView.getTag();
        } 
        
        Credits4MasterAppActivity.AvaiableCredit avCredit = (Credits4MasterAppActivity.AvaiableCredit)getGroup(groupPosition);
        String restName = mapRestNames.get(avCredit.restId);
        holder.txtAvailalbeCredit.setText("$"+AppUtil.formatNumber(avCredit.availableCredit));
        int drawableRes = R.drawable.ic_action_expand;
        // The right-hand icon switches to collapse while the group is open and back to expand when
        // it is closed.
        if(isExpanded){
            drawableRes = R.drawable.ic_action_collapse;
        }
        holder.txtAvailalbeCredit.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableRes, 0);
        holder.txtRestName.setText(restName+": ");
        
        // Only the "other restaurant" group links to the list of supported restaurants
        View txtViewLblCreditRestNames = rowView.findViewById(R.id.txtViewLblCreditRestNames);
        txtViewLblCreditRestNames.setVisibility(avCredit.restId == -1 ? View.VISIBLE : View.GONE);
        // The listener is attached on every bind, hidden or not, and opens the dialog through the
        // fragment manager passed in by the activity.
        txtViewLblCreditRestNames.setOnClickListener(new View.OnClickListener() {            
            @Override
            public void onClick(View v) {
               RestList4CreditsDialogFragment commonServerFragmentDialog = new RestList4CreditsDialogFragment();
               commonServerFragmentDialog.show(fragmentManager, "Credit Supported Restaurant");
            }
        });
        
        return rowView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View rowView = convertView;
        ViewHolder holder = null;
        
        if (rowView == null) {
            rowView = inflater.inflate(R.layout.listview_availablecredits, parent, false);
            
            holder = new ViewHolder();
            holder.txtViewAvailableCreditAmt = (TextView)rowView.findViewById(R.id.txtViewAvailableCreditAmt);
            holder.txtViewCreditShortTitle = (TextView)rowView.findViewById(R.id.txtViewCreditShortTitle);
            holder.txtviewCreditDate = (TextView)rowView.findViewById(R.id.txtviewCreditDate);
            holder.txtviewCreditExpiryDate = (TextView)rowView.findViewById(R.id.txtviewCreditExpiryDate);
            holder.viewDivider = rowView.findViewById(R.id.viewDivider);
            holder.txtViewCreditNote = (TextView)rowView.findViewById(R.id.txtViewCreditNote);
            
            rowView.setTag(holder);
        } else { 
            holder = (ViewHolder)convertView.getTag();
        } 

        CreditData credit = (CreditData)getChild(groupPosition, childPosition);
        // Shows what is left of this credit, e.g. an amount of 15 with 4 debited shows "+ $"
        // followed by the formatted 11.
        float creditAmt = credit.getAmount() - credit.getDebitAmount();
        holder.txtViewAvailableCreditAmt.setText("+ $"+ AppUtil.formatNumber(creditAmt));
        holder.txtViewCreditShortTitle.setText(mapCreditShortTitles.get(credit.getCreditType()));
        holder.txtviewCreditDate.setText(simpleDateFormat.format(credit.getCreatedTime()));
        // Both branches set the expiry and divider visibility, because a recycled row may still
        // show them from a credit with an end time.
        if(credit.getEndTime()!=null){
          holder.txtviewCreditExpiryDate.setText("Expiry Date: " + simpleDateFormat.format(credit.getEndTime()));
          holder.txtviewCreditExpiryDate.setVisibility(View.VISIBLE);
          holder.viewDivider.setVisibility(View.VISIBLE);
        } else {
          holder.txtviewCreditExpiryDate.setVisibility(View.GONE);
          holder.viewDivider.setVisibility(View.GONE);
        }
        // The note view is also reset in both branches so recycled rows do not keep an old note.
        if (!AndroidAppUtil.isBlank(credit.getCreditNotes())) {
            holder.txtViewCreditNote.setVisibility(View.VISIBLE);
            holder.txtViewCreditNote.setText(credit.getCreditNotes());
        } else {
            holder.txtViewCreditNote.setVisibility(View.GONE);
        }
        return rowView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows cannot be selected; group rows only expand and collapse.
        return false;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEmpty() {
        // Always reports non-empty, even with zero groups.
        return false;
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
        
    }

    @Override
    public long getCombinedChildId(long groupId, long childId) {
        // Combined ids are always 0, matching the plain ids above.
        return 0;
    }

    @Override
    public long getCombinedGroupId(long groupId) {
        return 0;
    }
    
    /**
     * Cached views for a group row, stored in the row's tag.
     */
    private static class GroupViewHolder {
        TextView txtAvailalbeCredit; 
        TextView txtRestName;
    }
    
    /**
     * Cached views for a child row, stored in the row's tag.
     */
    private static class ViewHolder {
        TextView txtViewAvailableCreditAmt; 
        TextView txtViewCreditShortTitle;
        TextView txtviewCreditDate;
        TextView txtviewCreditExpiryDate;
        View viewDivider;
        TextView txtViewCreditNote;
    }

    
}
