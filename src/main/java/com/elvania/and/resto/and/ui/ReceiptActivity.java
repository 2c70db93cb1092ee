/*
 * Lists the selected restaurant's orders as e-receipts, shown through ReceiptOrderListBaseAdapter.
 * Tapping a row opens that order's tracking URL in WebViewActivity. Tapping a row's share icon
 * comes back through onItemSelected, which shares the same URL as plain text. In the master app, a
 * coloured link lets the user switch restaurants, unless a sync flag shows that a restaurant
 * update is still running.
 */
package com.elvania.and.resto.and.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.common.util.AppCustomizationUtil;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.service.OrderService;
import com.elvania.and.resto.service.SyncService;
import com.elvania.and.resto.vo.DelAddressData;
import com.elvania.and.resto.vo.OrderData;
import com.imenu4u.us.sd.vatanpurevegind.R;

import java.util.ArrayList;

public class ReceiptActivity extends CommonActionBarActivity implements RestoCustomListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_orders_layout);
        setUpToolbar();

        View parentLayout = findViewById(R.id.parentLayout);
        // Background and divider colours come from the app configuration map.
        parentLayout.setBackgroundColor(AppCustomizationUtil.getAppConfigMapValue(this, "APP_CUST_BACKGROUND_COLOR"));

        setCustomTitle4ActionBar(getResources().getString(R.string.lblEReceipts));

        ListView listviewOrders = (ListView) findViewById(R.id.listViewMyOrders);
        listviewOrders.setDivider(new ColorDrawable(AppCustomizationUtil.getAppConfigMapValue(getApplicationContext(),"APP_CUST_THEME_COLOR")));
        // Dividers are one pixel high, in the theme colour.
        listviewOrders.setDividerHeight(1);

        OrderService orderService = new OrderService(getApplicationContext());
        // The restaurant id comes from the cached app state; the adapter treats a null list as
        // zero rows.
        ArrayList<OrderData> orderList = orderService.getOrderList(RestoAppCache.getAppState(getApplicationContext()).getSelectedRestoId(), true,true, false);

        // The activity is both the context and the listener, so share taps land in onItemSelected
        // below.
        listviewOrders.setAdapter(new ReceiptOrderListBaseAdapter(orderList,this,this));
        listviewOrders.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // getItemAtPosition returns the adapter's getItem, which here is the OrderData for
                // that row.
                OrderData orderData = (OrderData)adapterView.getItemAtPosition(position);

                Intent receiptInt = new Intent(ReceiptActivity.this, WebViewActivity.class);
                // WebViewActivity gets the tracking URL under "url" and a title such as "Order "
                // followed by the display id.
                receiptInt.putExtra("url",AndroidAppUtil.getTrackOrderURL(orderData.getOrderId()));
                receiptInt.putExtra("title","Order "+orderData.getDisplayOrderId());
                startActivity(receiptInt);
            }
        });

        if(AndroidAppUtil.isMasterApp()){
            TextView viewOtherRestOrders = (TextView) findViewById(R.id.txtViewOtherRestOrders);
            viewOtherRestOrders.setVisibility(View.VISIBLE);
            String checkOtherRest = getResources().getString(R.string.lblMsgChangeRest4Receipt);
            SpannableString spanString = new SpannableString(checkOtherRest);
            // Colours the first 10 characters blue; the string resource must be at least 10
            // characters long, or setSpan throws IndexOutOfBoundsException.
            spanString.setSpan(new ForegroundColorSpan(Color.BLUE), 0, 10, 0);
            viewOtherRestOrders.setText(spanString);
            viewOtherRestOrders.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SyncService syncService = new SyncService(getApplicationContext());
                    // While "hasNewRestaurant" is set, switching is blocked and a toast says an
                    // update is in progress.
                    if(syncService.getChangeFlag("hasNewRestaurant")){
                        Toast.makeText(ReceiptActivity.this, getResources().getString(R.string.msgUpdateInProgress), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Otherwise the user leaves for restaurant selection.
                    navigateToRestaurantSelectionActivity();
                }
            });
        }

    }

    @Override
    public void onItemSelected(int itemViewtype, int itemId, int optionSelected) {
        // A row's share button: optionSelected is that order's id, shared as its tracking link.
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        // Plain text lets any app that handles text shares appear in the chooser.
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, AndroidAppUtil.getTrackOrderURL(optionSelected));
        startActivity(Intent.createChooser(shareIntent, "Share"));
    }

    /**
     * The remaining listener callbacks have no use on this screen and are left empty.
     */
    @Override
    public void onDeliveryOptionSelected(DelAddressData daddressData) {

    }

    @Override
    public void onDateTimeSelected(long mSelectedDateMillis) {

    }

    @Override
    public void onDialogButtonClicked(boolean isInitOrder) {

    }

    @Override
    public void onPaymentCompleted(boolean status, String paymentId) {

    }

    @Override
    public void onPaymentTokenCreated(String token, String orderID) {

    }
}
