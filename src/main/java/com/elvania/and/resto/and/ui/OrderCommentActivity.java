/*
 * Shows and edits the comment thread for one order. On create it reads the order id from the
 * launching intent, fills the list from the local store through OrderCommentService, and starts a
 * background sync whose success rebuilds the list and adapter. Posting, editing and deleting each
 * run an OrderCommentTask whose action code picks the server call; its onPostExecute then updates
 * the shared listOrderComments and refreshes listBaseAdapter. While resumed, a local "RefreshList"
 * broadcast can append a newly arrived comment for the same order. The item click sets
 * selectedIndex, which an edit later relies on, and the edit popup is kept in popupWindow so a
 * finished task can dismiss it.
 */
package com.elvania.and.resto.and.ui;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.elvania.and.common.exception.ApplicationException;
import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.common.util.AppCustomizationUtil;
import com.elvania.and.common.util.DateUtil;
import com.elvania.and.resto.app.tasks.RestoCommonTask;
import com.elvania.and.resto.common.util.AndroidAppConstants;
import com.elvania.and.resto.service.OrderCommentService;
import com.elvania.and.resto.vo.DelAddressData;
import com.elvania.and.resto.vo.OrderCommentData;
import com.imenu4u.us.sd.vatanpurevegind.R;

import java.util.ArrayList;

public class OrderCommentActivity extends CommonActionBarActivity implements
        AndroidAppConstants, RestoCustomListener {

    /**
     * Backing list shared with the adapter. Tasks and the broadcast receiver change it in place
     * and then call notifyDataSetChanged, and a successful sync swaps it for a freshly loaded
     * list.
     */
    ArrayList<OrderCommentData> listOrderComments;
    OrderCommentListBaseAdapter listBaseAdapter;
    /**
     * Position of the last clicked row, or -1 when nothing has been clicked. A successful edit
     * (action 2) writes its result back at this index.
     */
    int selectedIndex = -1;
    /**
     * Internal order id from the intent, 0 when the extra is absent. It is used to load and sync
     * the comments and to filter incoming ones.
     */
    int orderId;
    /**
     * The open edit popup, if any. A successful task dismisses it, and onStop closes it.
     */
    PopupWindow popupWindow = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        renderLayout();
        // Action 4 syncs this order's comments from the server with no busy icon. The list built
        // by renderLayout is shown meanwhile and is replaced when the sync succeeds.
        new OrderCommentTask(this, false,null,4).execute();
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears the pending notification with id 1002 once this screen is open.
        notificationManager.cancel(1002);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The receiver is registered here and unregistered in onPause, so comment broadcasts only
        // update the list while the screen is in the foreground.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                new IntentFilter("RefreshList"));
    }

    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only broadcasts whose objectType is "CM", in any letter case, are handled. The
            // comment is read back from local storage by the commentId extra (0 when absent). It
            // is appended only if it belongs to the shown order, so comments for other orders are
            // ignored.
            if ("CM".equalsIgnoreCase(intent.getStringExtra("objectType"))) {
                OrderCommentService orderCommentService = new OrderCommentService(context);
                OrderCommentData orderCommentData = orderCommentService.getOrderCommentData_app(intent.getIntExtra("commentId", 0));
                if(orderCommentData!=null){
                    if (orderId == orderCommentData.getOrderId()) {
                        listOrderComments.add(orderCommentData);
                        listBaseAdapter.notifyDataSetChanged();
                    }
                }

            }
        }
    };

    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        super.onPause();
    }

    private void renderLayout(){
        setContentView(R.layout.activity_order_comment_layout);
        setUpToolbar();
        View parentLayout = findViewById(R.id.parentLayout);
        int bgColor = AppCustomizationUtil.getAppConfigMapValue(this, "APP_CUST_BACKGROUND_COLOR");
        parentLayout.setBackgroundColor(bgColor);
        orderId = getIntent().getIntExtra("orderId",0);
        int displayOrderId = getIntent().getIntExtra("displayOrderId",0);
        // The title prefers displayOrderId when it is positive. For example, displayOrderId 0 and
        // orderId 57 give "Comments for OrderId- 57".
        setCustomTitle4ActionBar("Comments for OrderId- ".concat(displayOrderId > 0 ? displayOrderId+"" :orderId+""));
        selectedIndex = -1;
        ListView idListViewOrderComments = findViewById(R.id.listViewOrderComment);
        OrderCommentService orderCommentService = new OrderCommentService(getApplicationContext());
        listOrderComments = orderCommentService.getOrderCommentList(orderId);
        listBaseAdapter = new OrderCommentListBaseAdapter(listOrderComments,this, this);
        idListViewOrderComments.setAdapter(listBaseAdapter);
        idListViewOrderComments.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedIndex = position;
                OrderCommentData orderCommentData = (OrderCommentData)parent.getItemAtPosition(position);
                String commentFrom = orderCommentData.getCommentFrom();
                // Only comments with source "CS" open the edit popup, and "CS" is the source this
                // screen stamps on the comments it posts. Any other row only updates
                // selectedIndex.
                if ("CS".equalsIgnoreCase(commentFrom)) {
                    editCommentPopup(orderCommentData);
                }
            }
        });
    }

    /**
     * Posts the typed text as a new "CS" comment through action 3. When AndroidAppUtil.isBlank
     * rejects the text, only a toast is shown and nothing is sent.
     */
    public void onClickOfPostCommentButton(View v){
        EditText editTxtComment = (EditText)findViewById(R.id.editTxtComment);
        String comments = editTxtComment.getText().toString();
        if(!AndroidAppUtil.isBlank(comments)) {
            OrderCommentData orderCommentData = new OrderCommentData();
            orderCommentData.setComments(comments);
            orderCommentData.setOrderId(orderId);
            orderCommentData.setCreatedTime(DateUtil.getCurrentTime(this));
            orderCommentData.setCommentFrom("CS");
            new OrderCommentTask(this, true,orderCommentData,3).execute();
            // The field is cleared as soon as the task starts, before the server answers, so a
            // failed post leaves nothing behind but the toast.
            editTxtComment.setText("");
            AndroidAppUtil.hideEditTextKeyboard(this,editTxtComment);
        }else{
            Toast.makeText(OrderCommentActivity.this, "Please enter the comment", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Runs one comment operation off the UI thread and applies the outcome on the UI thread. The
     * action codes are 3 for post, 2 for edit, 4 for syncing all of the order's comments, and 1
     * for delete. In doInBackground, any code other than 3, 2 or 4 takes the delete branch. The
     * fields result and errorMsg carry the outcome from doInBackground to onPostExecute.
     */
    public class OrderCommentTask extends RestoCommonTask {

        boolean result;
        boolean status;
        String errorMsg = null;
        OrderCommentData orderCommentData = null;
        int action;

        public OrderCommentTask(Activity actContext, boolean showBusyIcon, OrderCommentData orderCommentData, int action) {
            super(actContext, showBusyIcon);
            this.orderCommentData = orderCommentData;
            this.action = action;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try{
                if(action == 3) {
                    orderCommentData = new OrderCommentService(appContext).postComment_sync(orderCommentData);
                    // A post counts as done only when the returned comment has a positive id.
                    // orderCommentData now holds the object returned by postComment_sync, and that
                    // object is what gets appended to the list.
                    result = orderCommentData.getOrderCommentId() > 0 ? true : false;
                }else if (action == 2) {
                    result = new OrderCommentService(appContext).editComment_sync(orderCommentData);
                }else if (action == 4){
                    result = new OrderCommentService(appContext).getAllComment_sync(orderId);
                }else
                    result = new OrderCommentService(appContext).deleteComment_sync(orderCommentData.getOrderCommentId());
            }catch (ApplicationException e1) {
                errorMsg = e1.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            super.onPostExecute(v);
            String msg = "";
            if(result) {
                switch(action){
                    case 3 :
                        listOrderComments.add(orderCommentData);
                        msg = "Comment posted successfully";
                        break;
                    case 2 :
                        new OrderCommentService(appContext).updateComment_app(orderCommentData);
                        // Replaces the row at selectedIndex, which was set by the item click that
                        // opened the popup.
                        listOrderComments.set(selectedIndex,orderCommentData);
                        msg = "Comment updated successfully";
                        break;
                    case 1 :
                        new OrderCommentService(appContext).deleteComment_app(orderCommentData.getOrderCommentId());
                        // Removes by equality. The popup's object is the instance taken from the
                        // list on click.
                        listOrderComments.remove(orderCommentData);
                        msg = "Comment removed successfully";
                        break;
                    case 4 :
                        OrderCommentService orderCommentService = new OrderCommentService(OrderCommentActivity.this.getApplicationContext());
                        // Reloads from local storage after the sync and gives the ListView a new
                        // adapter, because listOrderComments now points to a new list that the old
                        // adapter does not hold.
                        listOrderComments = orderCommentService.getOrderCommentList(orderId);
                        listBaseAdapter = new OrderCommentListBaseAdapter(listOrderComments,OrderCommentActivity.this, OrderCommentActivity.this);
                        ListView idListViewOrderComments = findViewById(R.id.listViewOrderComment);
                        idListViewOrderComments.setAdapter(listBaseAdapter);
                        msg = "Order Comment synced successfully";
                        break;
                }

                listBaseAdapter.notifyDataSetChanged();
                // Only a successful operation closes the popup; after a failure it stays open for
                // another try.
                if(popupWindow!=null)
                    popupWindow.dismiss();
            }else{
                // A message from the exception takes priority over the generic per-action text.
                if(errorMsg==null){
                    if(action==3)
                        msg= "Comment could not post.Try Again!!";
                    else if(action==2)
                        msg = "Comment could not edited.Try Again!!";
                    else if (action==4)
                        msg = "Comments are not available";
                    else
                        msg= "Comment could not delete.Try Again!!";
                }else
                    msg = errorMsg;
            }
            // The sync runs silently: its success and failure messages are built but never shown.
            if(action!=4){
               Toast.makeText(actContext, msg, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Builds and shows a centred popup to update or delete a comment. Update and delete start
     * OrderCommentTask with action 2 or 1 on the same object taken from the list, so an in-place
     * text change shows in the list once the adapter refreshes.
     */
    public void editCommentPopup(OrderCommentData commentData){
        final OrderCommentData orderCommentData = commentData;
        View popView = getLayoutInflater().inflate(R.layout.popup_edit_comment_layout, null);
        int bgColor = AppCustomizationUtil.getAppConfigMapValue(getApplicationContext(), "APP_CUST_BACKGROUND_COLOR");
        popView.setBackgroundColor(bgColor);
        popupWindow = new PopupWindow(popView, RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
        // A non-null background together with setOutsideTouchable lets a touch outside the popup
        // dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        final EditText editTextComment = popView.findViewById(R.id.editTextComment);
        editTextComment.setText(commentData.getComments());
        //Quit Button
        ImageButton quiteButton = (ImageButton) popView.findViewById(R.id.btnQuitPopup);
        quiteButton.setVisibility(View.VISIBLE);
        quiteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        int headerTextColor = AppCustomizationUtil.getAppConfigMapValue(this, "APP_CUST_HEADER_TEXT_COLOR");
        int menuTextColor  = AppCustomizationUtil.getAppConfigMapValue(this, "APP_CUST_THEME_COLOR");
        TextView headerTitle = popView.findViewById(R.id.txtViewHeaderTitle);
        // The master app uses white header text; otherwise the configured header colour is used.
        headerTitle.setTextColor(AndroidAppUtil.isMasterApp()? Color.WHITE :headerTextColor);
        headerTitle.setText(getResources().getString(R.string.lblUpdateComment));
        //Update Button
        Button updateButton = popView.findViewById(R.id.btnUpdateComment);
        updateButton.setTextColor(headerTextColor);
        updateButton.setBackgroundColor(menuTextColor);
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String comments = editTextComment.getText().toString();
                AndroidAppUtil.hideEditTextKeyboard(OrderCommentActivity.this, editTextComment);
                if(!AndroidAppUtil.isBlank(comments)) {
                    final String previousComments = orderCommentData.getComments();
                    orderCommentData.setComments(comments);
                    // The text is set on the shared list object before the server replies and is
                    // put back if the update fails.
                    new OrderCommentTask(OrderCommentActivity.this, true,orderCommentData,2){
                        @Override
                        protected void onPostExecute(Void v) {
                            // The rollback runs before super.onPostExecute, so the old text is
                            // back in the list by the time the failure toast and refresh happen.
                            if(!result) {
                                orderCommentData.setComments(previousComments);
                                listBaseAdapter.notifyDataSetChanged();
                            }
                            super.onPostExecute(v);
                        }
                    }.execute();
                }else{
                    Toast.makeText(OrderCommentActivity.this, "Please enter the comment", Toast.LENGTH_LONG).show();
                }
            }
        });

        Button deleteBtn = popView.findViewById(R.id.btnDeleteComment);
        deleteBtn.setTextColor(headerTextColor);
        deleteBtn.setBackgroundColor(menuTextColor);
        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Delete goes straight to the server with no confirmation step.
                new OrderCommentTask(OrderCommentActivity.this, true,orderCommentData,1).execute();

            }
        });
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation(popView, Gravity.CENTER, 0, 0);

    }

    @Override
    protected void onStop() {
        // Closes the popup so it is not left attached to a window that is no longer visible.
        if (popupWindow !=null)
            popupWindow.dismiss();
        super.onStop();
    }

    @Override
    public void onDialogButtonClicked(boolean isOkButtonClicked) {

    }

    @Override
    public void onItemSelected(int type, int position,int action) {

    }

    @Override
    public void onPaymentCompleted(boolean success, String errMsg) {

    }

    @Override
    public void onDateTimeSelected(long dateTime) {

    }

    @Override
    public void onDeliveryOptionSelected(DelAddressData deliveryAddress) {

    }

    @Override
    public void onPaymentTokenCreated(String tokenId, String errMsg) {

    }
}
