/*
 * Binds an order's comment list to list rows, one row per comment showing the sender label, the
 * text and the creation time. The adapter reads the same list object that the activity mutates, so
 * the activity's notifyDataSetChanged calls are what make changes appear. At construction it looks
 * up the logged-in person once, to label comments whose source is "CS".
 */
package com.elvania.and.resto.and.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvania.and.common.util.DateUtil;
import com.elvania.and.resto.service.PersonService;
import com.elvania.and.resto.vo.OrderCommentData;
import com.elvania.and.resto.vo.PersonData;
import com.imenu4u.us.sd.vatanpurevegind.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class OrderCommentListBaseAdapter extends BaseAdapter {
    ArrayList<OrderCommentData> orderCommentList;
    private LayoutInflater inflater=null;
    Context context = null;
    /**
     * Label used for "CS" comments when no person record exists.
     */
    String currentLoggedInUserName = "Me";
    RestoCustomListener listener;

    public OrderCommentListBaseAdapter(ArrayList<OrderCommentData> orderCommentList,Context context,RestoCustomListener listener) {
        this.context = context;
        this.orderCommentList = orderCommentList;
        inflater = (LayoutInflater) this.context.
                getSystemService(this.context.LAYOUT_INFLATER_SERVICE);
        this.listener = listener;

        PersonService service = new PersonService(this.context);
        PersonData personData = service.getPersonDetail();
        if(personData!=null){
            currentLoggedInUserName = personData.getCustomerName();
        }

    }

    @Override
    public int getCount() {
        return orderCommentList != null ? orderCommentList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // With a null list, the position itself is returned as the item.
        return orderCommentList != null ? orderCommentList.get(position) : position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final OrderCommentListBaseAdapter.ViewHolder holder;
        // Inflates the row and caches its three text views once per new row; recycled rows get
        // them back from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listview_item_ordercomment_layout, parent, false);
            holder = new OrderCommentListBaseAdapter.ViewHolder();
            holder.txtComment = convertView.findViewById(R.id.txtViewOrderComment);
            holder.txtCommentTime  = convertView.findViewById(R.id.txtViewCommentTime);
            holder.txtUserName  = convertView.findViewById(R.id.txtViewUserName);
            convertView.setTag(holder);
        } else {
            holder = (OrderCommentListBaseAdapter.ViewHolder) convertView.getTag();
        }

        final OrderCommentData commentData = orderCommentList.get(position);
        // Formats the creation time on a 12-hour clock with seconds. For example, 14:05:09 shows
        // as "02:05:09 PM".
        SimpleDateFormat sdf =  DateUtil.getDateFormatter( context,  "hh:mm:ss a");
        holder.txtCommentTime.setText(sdf.format(commentData.getCreatedTime()));
        // "CS" rows get the user's name, underlined text and black colour, while every other
        // source uses userNameColor. Both branches set the text and all three colours, because a
        // recycled row may still carry the other style.
        if("CS".equals(commentData.getCommentFrom())){
            holder.txtUserName.setText(currentLoggedInUserName+": ");
            SpannableString foodNm = new SpannableString(commentData.getComments());
            foodNm.setSpan(new UnderlineSpan(), 0, foodNm.length(), 0);
            holder.txtComment.setText(foodNm);
            holder.txtUserName.setTextColor(Color.BLACK);
            holder.txtComment.setTextColor(Color.BLACK);
            holder.txtCommentTime.setTextColor(Color.BLACK);
        }else{
            String commentFrm;
            // BO and OM get their own labels. Any other source, including null, falls back to
            // "Restaurant Manager".
            if("BO".equals(commentData.getCommentFrom()))
                commentFrm = "Bussiness Owner";
            else if("OM".equals(commentData.getCommentFrom()))
                commentFrm = "Order Manager";
            else
                commentFrm = "Restaurant Manager";

            holder.txtUserName.setText(commentFrm+": ");
            holder.txtComment.setText(commentData.getComments());
            holder.txtUserName.setTextColor(context.getResources().getColor(R.color.userNameColor));
            holder.txtComment.setTextColor(context.getResources().getColor(R.color.userNameColor));
            holder.txtCommentTime.setTextColor(context.getResources().getColor(R.color.userNameColor));
        }
        return convertView;
    }

    static class ViewHolder {

        TextView txtComment;
        TextView txtCommentTime;
        TextView txtUserName;
    }
}
