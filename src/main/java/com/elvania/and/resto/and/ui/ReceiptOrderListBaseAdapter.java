/*
 * Binds a list of orders to receipt rows, each showing an order label with the id underlined and
 * the expected delivery time. Rows are recycled through a ViewHolder kept in the view tag. Each
 * row's share area stores its order id as a tag, and a click passes that id to the
 * RestoCustomListener as the third argument of onItemSelected.
 */
package com.elvania.and.resto.and.ui;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvania.and.common.util.DateUtil;
import com.elvania.and.resto.vo.OrderData;
import com.imenu4u.us.sd.vatanpurevegind.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ReceiptOrderListBaseAdapter extends BaseAdapter {

    private LayoutInflater inflater = null;
    ArrayList<OrderData> orderList;
    Context context = null;
    /**
     * Built once from "dd-MMM EE hh:mm aa", which gives text like "05-Mar Tue 07:30 PM" in an
     * English locale.
     */
    SimpleDateFormat dateFormat = null;
    RestoCustomListener listener;

    public ReceiptOrderListBaseAdapter(ArrayList<OrderData> orderList, Context context, RestoCustomListener listener) {
        this.context = context;
        this.orderList = orderList;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        dateFormat = DateUtil.getDateFormatter(context,"dd-MMM EE hh:mm aa");
        this.listener = listener;
    }


    public int getCount() {
        // A null list gives zero rows, so getView is never asked to read it.
        return orderList!=null?orderList.size():0;
    }

    public Object getItem(int position) {
        // With a null list, the position itself is returned in place of an order.
        return orderList!=null?orderList.get(position):position;
    }

    public long getItemId(int position) {
        // The row position serves as the id, so ids are not stable across data changes.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Inflate only when there is no recycled view; the holder saves repeated findViewById
        // calls on reuse.
        if(convertView==null){
            convertView = inflater.inflate(R.layout.listview_item_receipt_layout, parent,false);
            holder = new ViewHolder();

            holder.txtOrderDate = (TextView)convertView.findViewById(R.id.txtViewOrderDate);
            holder.txtOrderNo = (TextView)convertView.findViewById(R.id.txtViewOrderNo);
            holder.shareIconLayout = (LinearLayout)convertView.findViewById(R.id.layoutShareReceipt);
            convertView.setTag(holder);
        } else{
            holder = (ViewHolder)convertView.getTag();
        }

        OrderData orderData = orderList.get(position);
        // The tag is reset on every bind, because a recycled row still carries the previous
        // order's id.
        holder.shareIconLayout.setTag(orderData.getOrderId());
        holder.shareIconLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag must unbox to Integer for this cast; view type and item id are sent as 0
                // because the receiver uses only the third value.
                listener.onItemSelected(0,0,(Integer)view.getTag());
            }
        });

        String displayOrderStr = "";
        // Type "C", in any case, marks a catering order and gets a different label prefix.
        if("C".equalsIgnoreCase(orderData.getOrderType())){
            displayOrderStr = "Catering OrderId: "+orderData.getDisplayOrderId();
        } else {
            displayOrderStr = "OrderId: "+orderData.getDisplayOrderId();
        }

        SpannableString content = new SpannableString(displayOrderStr);
        // Only the trailing id is underlined: for "OrderId: 1234" (length 13) with id length 4,
        // the span covers characters 9 to 13.
        content.setSpan(new UnderlineSpan(), displayOrderStr.length()-String.valueOf(orderData.getDisplayOrderId()).length(), displayOrderStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.txtOrderNo.setText(content);
        // The expected delivery value is read as epoch milliseconds.
        holder.txtOrderDate.setText(dateFormat.format(new Date(orderData.getExpDelivery())));

        return convertView;
    }


    /**
     * Caches the three child views of one row layout.
     */
    static class ViewHolder {
        TextView txtOrderNo;
        TextView txtOrderDate;
        LinearLayout shareIconLayout;
    }

}
