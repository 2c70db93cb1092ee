/*
 * Adapter for the earlier-feedback list: each row shows the feedback text, any replies and the
 * creation time. It reuses row views through a ViewHolder kept in the view's tag, and
 * getFeedbackReply turns the packed reply string into readable text.
 */
package com.elvania.and.resto.and.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.common.util.DateUtil;
import com.elvania.and.resto.vo.FeedbackData;
import com.imenu4u.us.sd.vatanpurevegind.R;

import java.util.ArrayList;
import java.util.Date;

public class FeedbackBaseAdapter extends BaseAdapter {
    private LayoutInflater inflater = null;
    Context context = null;
    ArrayList<FeedbackData> feedbackList;
    RestoCustomListener listener;

    public FeedbackBaseAdapter(ArrayList<FeedbackData> fbList, Context context, RestoCustomListener listener) {
        this.context = context;
        this.feedbackList = fbList;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.listener = listener;
    }

    public int getCount() {
        // A null list gives zero rows, so the list never asks getView for a position in it.
        return feedbackList != null ? feedbackList.size() : 0;
    }

    public Object getItem(int position) {
        return feedbackList != null ? feedbackList.get(position) : position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // New rows are inflated and their TextViews cached in the tag, while recycled rows reuse
        // that holder; every field is therefore set on each call, which overwrites the previous
        // row's data.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listview_feedback_layout, parent, false);
            holder = new ViewHolder();

            holder.txtViewFeedback = (TextView) convertView.findViewById(R.id.txtViewFeedback);
            holder.txtViewFeedbackReply = (TextView) convertView.findViewById(R.id.txtViewFeedbackReply);
            holder.txtViewFeedbackTime = (TextView) convertView.findViewById(R.id.txtViewFeedbackTime);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        FeedbackData feedbackData = feedbackList.get(position);

        holder.txtViewFeedback.setText(feedbackData.getFeedback());
        String strFeedbackReply = "";
        // Example: "a#FD#Thanks`b#FD#See you" becomes "Thanks\n\nSee you\n\n", which is trimmed to
        // drop the trailing blank lines and then gets a "Reply" heading line in front.
        if (!AndroidAppUtil.isBlank(feedbackData.getFeedbackReply())) {
            strFeedbackReply = getFeedbackReply(feedbackData.getFeedbackReply()).trim();
            strFeedbackReply = "Reply\n" + strFeedbackReply;
        }

        holder.txtViewFeedbackReply.setText(strFeedbackReply);
        // With no reply the view is hidden and its text set to empty, so a recycled row shows
        // nothing stale.
        holder.txtViewFeedbackReply.setVisibility(AndroidAppUtil.isBlank(feedbackData.getFeedbackReply()) ? View.GONE : View.VISIBLE);

        // getCreatedTime is used as epoch milliseconds; the format shows time before date, such as
        // "02:15 PM Mar 04".
        holder.txtViewFeedbackTime.setText(DateUtil.getDateFormatter(context, "hh:mm a MMM dd").format(new Date(feedbackData.getCreatedTime())));

        return convertView;

    }

    /**
     * Holds a row's three TextViews so that getView skips findViewById for recycled rows.
     */
    static class ViewHolder {
        TextView txtViewFeedback;
        TextView txtViewFeedbackReply;
        TextView txtViewFeedbackTime;
    }

    // Replies are separated by '`'; the reply text is the second "#FD#" field of each.
    private String getFeedbackReply(String feedbackReplyCSV) {
        String[] arrFeedbackReple = feedbackReplyCSV.split("`");
        StringBuilder strFeedbackReple = new StringBuilder();
        for (String nextReply : arrFeedbackReple) {
            String[] arrReply = nextReply.split("#FD#");
            strFeedbackReple.append(AndroidAppUtil.getValueAtIndex(arrReply, 1));
            strFeedbackReple.append("\n\n");
        }

        return strFeedbackReple.toString();
    }


}
