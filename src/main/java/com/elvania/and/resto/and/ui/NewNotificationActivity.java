/*
 * Lists the banner notifications for the selected restaurant at the current time in a vertical
 * RecyclerView, switching to an empty-state layout when there are none. After the list is loaded
 * it sets the banners' read status to "Y" through BannerService.
 */
package com.elvania.and.resto.and.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;

import com.elvania.and.common.util.DateUtil;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.service.BannerService;
import com.elvania.and.resto.vo.BannerData;
import com.imenu4u.us.sd.vatanpurevegind.R;

import java.util.ArrayList;

public class NewNotificationActivity extends CommonActionBarActivity {

    RecyclerView recylerviewNotif;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);

        setUpToolbar();
        setCustomTitle4ActionBar("Notifications");

        recylerviewNotif = (RecyclerView) findViewById(R.id.recylerviewNotif);
        recylerviewNotif.setLayoutManager(new LinearLayoutManager(this));
        recylerviewNotif.setHasFixedSize(true);

        NotificationListAdapter adapter;

        BannerService bannerService = new BannerService(this);
        int selectedRestoId = RestoAppCache.getAppState(this).getSelectedRestoId();
        long currTime = DateUtil.getCurrentTime(this).getTime();

        // Uses the same restaurant id and current time as the badge count in NewMoreAdapter.
        ArrayList<BannerData> bannerDatas = bannerService.getBannerList_app(selectedRestoId,currTime);

        adapter = new NotificationListAdapter(bannerDatas, this);
        recylerviewNotif.setAdapter(adapter);

        // With no banners the empty-state layout replaces the list.
        if(bannerDatas.size() <= 0){
            findViewById(R.id.layoutDataNA).setVisibility(View.VISIBLE);
            recylerviewNotif.setVisibility(View.GONE);
        }

        // Runs after loading, so the list shown reflects the state before the read update.
        new BannerService(this).updateReadStatus("Y");
    }

    /**
     * Returning true without adding items leaves this activity's options menu empty.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
}
