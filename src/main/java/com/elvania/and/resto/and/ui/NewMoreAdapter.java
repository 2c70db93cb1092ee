/*
 * Renders a flat list of RestoDrawerItem entries either as section headers (menu type 1) or as
 * tappable rows with icon, text, divider and an optional unread-notification badge. getView reuses
 * inflated rows through a ViewHolder kept as the row's tag, and writes the bound item's
 * RestoFeature into that holder on every bind. The adapter is itself the click listener of every
 * row: onClick reads the holder back from the tag and forwards a non-null feature to the
 * onClickListener given at construction, so items built with a null feature ignore taps.
 */
package com.elvania.and.resto.and.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvania.and.common.util.DateUtil;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.service.BannerService;
import com.elvania.and.resto.vo.RestoDrawerItem;
import com.imenu4u.us.sd.vatanpurevegind.R;

import java.util.ArrayList;

public class NewMoreAdapter extends BaseAdapter implements View.OnClickListener {

    Context context;
    ArrayList<RestoDrawerItem> list;
    LayoutInflater inflater;
    boolean isLoggedInUser;
    /**
     * Shared across getView calls and only meaningful for the row currently being bound; onClick
     * reads the holder from the clicked view's tag instead.
     */
    ViewHolder viewHolder;
    onClickListener onClickListener;

    public NewMoreAdapter(Context context, ArrayList<RestoDrawerItem> restoDrawerItems, onClickListener onListItemClickListener) {
        this.list = restoDrawerItems;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.onClickListener = onListItemClickListener;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows rather than failing.
        return (list != null) ? list.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        // Out-of-range indexes still throw from list.get; only a null list returns null.
        return list != null ? list.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids do not stay attached to an item if the list is
        // rebuilt.
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        // Inflation and view lookups happen only for a fresh row; the tag lets recycled rows and
        // onClick recover the same holder.
        if (view == null) {
            view = inflater.inflate(R.layout.listview_more_offer_list_layout, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.relativeLayout = (RelativeLayout) view.findViewById(R.id.relativeLayout);
            viewHolder.txtViewText = (TextView) view.findViewById(R.id.textViewProfileMenu);
            viewHolder.imgViewDrawerItem = (ImageView) view.findViewById(R.id.imageViewProfile);
            viewHolder.txtViewHeaderMenu = (TextView) view.findViewById(R.id.txtViewHeader);
            viewHolder.viewLine = view.findViewById(R.id.line);
            viewHolder.txtNotification = (TextView) view.findViewById(R.id.txtViewNotification);
            view.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        RestoDrawerItem drawerItem = list.get(position);
        // Headers hide the whole row layout and show only the header text.
        if (drawerItem.getMenuType() == 1) { // Header
            viewHolder.relativeLayout.setVisibility(View.GONE);
            viewHolder.txtViewHeaderMenu.setVisibility(View.VISIBLE);
            viewHolder.txtViewHeaderMenu.setText(drawerItem.getText());
            // The feature is reassigned even for headers because the holder is recycled and would
            // otherwise keep the previous item's feature.
            viewHolder.restoFeature = drawerItem.getRestoFeature();

        } else {

            // The badge is tied to the exact item text "Notifications"; the count is queried from
            // BannerService on each bind using the selected restaurant id and the current time,
            // e.g. a count of 3 shows "3" and 0 hides the badge.
            if (drawerItem.getText().toString().equals("Notifications")) {
                BannerService bannerService = new BannerService(context);
                int selectedRestoId = RestoAppCache.getAppState(context).getSelectedRestoId();
                long currTime = DateUtil.getCurrentTime(context).getTime();
                int notifCnt = bannerService.getNewNotifCount(selectedRestoId, currTime);
                if (notifCnt > 0) {
                    viewHolder.txtNotification.setText("" + notifCnt);
                    viewHolder.txtNotification.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.txtNotification.setVisibility(View.GONE);
                }
            } else {
                // Hidden explicitly because a recycled row may still show a badge from the
                // Notifications item.
                viewHolder.txtNotification.setVisibility(View.GONE);
            }


            viewHolder.relativeLayout.setVisibility(View.VISIBLE);
            viewHolder.txtViewText.setText(drawerItem.getText());
            viewHolder.imgViewDrawerItem.setImageResource(drawerItem.getImgResourceId());
            viewHolder.txtViewHeaderMenu.setVisibility(View.GONE);
            // The item stores a View visibility constant, passed straight through.
            viewHolder.viewLine.setVisibility(drawerItem.getDeviderVisible());
            viewHolder.restoFeature = drawerItem.getRestoFeature();
        }

        // Registered on each bind; every row shares this adapter as its listener.
        view.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View view) {
        // The tag is the ViewHolder set in getView, holding the feature of the item last bound to
        // this row.
        ViewHolder holder = (ViewHolder) view.getTag();
        RestoFeature restoFeature = holder.restoFeature;
        if (restoFeature != null) {
            onClickListener.onListItemClickListener(restoFeature);
        }
    }

    static class ViewHolder {
        RelativeLayout relativeLayout;

        TextView txtViewText; // menu
        TextView txtViewHeaderMenu; // Header
        ImageView imgViewDrawerItem;
        View viewLine;

        RestoFeature restoFeature;

        TextView txtNotification;
    }

    /**
     * Implemented by the host fragment to receive the feature of a tapped row.
     */
    interface onClickListener {
        public void onListItemClickListener(RestoFeature restoFeature);
    }
}
