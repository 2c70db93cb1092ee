/*
 * Lets the user send feedback about the selected restaurant and view earlier feedback, switching
 * between a form (scrollViewFbForm) and a history list in one layout. showFeedback is the one
 * method that swaps these views, the title and the history menu item. The options menu, the back
 * key, a launch from a notification and the sync task all go through it. For logged-in users,
 * earlier feedback is first pulled by SyncFeedbackTask, whose completion sets isFeedbackSync and
 * calls showFeedback again to draw the list. Submitting checks the form, builds a FeedbackData and
 * sends it in SubmitFeedbackTask; after success, onDialogButtonClicked takes a positive answer to
 * the menu home screen.
 */
package com.elvania.and.resto.and.ui;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;

import com.elvania.and.common.exception.ApplicationException;
import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.common.util.AppCustomizationUtil;
import com.elvania.and.resto.app.tasks.RestoCommonTask;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.service.FeedbackService;
import com.elvania.and.resto.service.OrderService;
import com.elvania.and.resto.service.PersonService;
import com.elvania.and.resto.vo.DelAddressData;
import com.elvania.and.resto.vo.FeedbackData;
import com.elvania.and.resto.vo.PersonData;
import com.imenu4u.us.sd.vatanpurevegind.R;

import java.util.ArrayList;

public class FeedbackActivity extends CommonActionBarActivity implements RestoCustomListener {

    /**
     * False only when the user is logged in (status 1), so only logged-in users sync earlier
     * feedback before the list is shown; SyncFeedbackTask sets it to true when it finishes.
     */
    boolean isFeedbackSync;
    /**
     * Stored in the inherited currentDialogAction while the thank-you dialog is open, so
     * onDialogButtonClicked knows a positive answer should go to the menu home screen.
     */
    private static final int DIALOG_ACTION_FBSubmitted = 1;
    /**
     * Profile of the logged-in user, or null when not logged in; its non-blank name, email and
     * phone take the place of the matching form fields.
     */
    PersonData personData;
    /**
     * History menu item, captured in onPrepareOptionsMenu; it stays null until the menu is first
     * prepared, which showFeedback checks before toggling it.
     */
    MenuItem menuEarlierFb;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_layout);
        setUpToolbar();
        setCustomTitle4ActionBar(getString(R.string.lblFeedback));
        isFeedbackSync = (AndroidAppUtil.getUserLogInStatus(getApplicationContext())  != 1);
        findViewById(R.id.parentLayout).setBackgroundColor(AppCustomizationUtil.getAppConfigMapValue(getApplicationContext(),"APP_CUST_BACKGROUND_COLOR"));
        AppCustomizationUtil.getAppConfigMapValue(getApplicationContext(),"APP_CUST_HEADER_TEXT_COLOR");

        Button submitBtn = (Button) findViewById(R.id.btnSubmitFeedback);

        // Fields already known from the profile are hidden and a blank one stays visible to be
        // typed; onClickSubmitFeedbackButton reads the values back by the same rule.
        if (AndroidAppUtil.getUserLogInStatus(getApplicationContext()) == 1) {
            PersonService ps = new PersonService(getApplicationContext());
            personData = ps.getPersonDetail();

            EditText editTxtPersonName = (EditText) findViewById(R.id.editTxtPersonName);
            EditText editTxtPersonEmail = (EditText) findViewById(R.id.editTxtPersonEmail);
            EditText editTxtPersonContactNo = (EditText) findViewById(R.id.editTxtPersonContactNo);

            editTxtPersonName.setVisibility((AndroidAppUtil.isBlank(personData.getCustomerName())) ? View.VISIBLE : View.GONE);
            editTxtPersonEmail.setVisibility((AndroidAppUtil.isBlank(personData.getEmailId())) ? View.VISIBLE : View.GONE);
            editTxtPersonContactNo.setVisibility((AndroidAppUtil.isBlank(personData.getPhoneNumber())) ? View.VISIBLE : View.GONE);
        }

         // A launch from the feedback notification dismisses notification 1006 and opens straight
         // on the history list instead of the form.
         boolean isFromNotification = getIntent().getBooleanExtra("isFromNotification", false);
        if(isFromNotification){
            NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            nm.cancel(1006);
            showFeedback(findViewById(R.id.scrollViewFbForm), false,false);
        }

    }

    /**
     * Clears only EditText views that are direct children of layoutFbForm; nested fields and other
     * widgets, such as the rating bar, keep their state.
     */
    private void clearEditTxts() {
        LinearLayout layoutFbForm = (LinearLayout) findViewById(R.id.layoutFbForm);
        int childCount = layoutFbForm.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View nextChild = layoutFbForm.getChildAt(i);
            if (nextChild instanceof EditText) {
                ((EditText) nextChild).setText("");
            }

        }
    }

    /**
     * The history item toggles: with the form showing it asks showFeedback for the list, otherwise
     * for the form. Home is consumed only while the list is showing and returns to the form; with
     * the form showing it falls through to the superclass.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isBackArrowClicked  = false;
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        switch (item.getItemId()) {
            case R.id.action_FeedbackHistory:
                EditText editTxtFeedback = (EditText) findViewById(R.id.editTxtFeedback);
                AndroidAppUtil.hideEditTextKeyboard(this, editTxtFeedback);
                View feedbackFormScrollView = findViewById(R.id.scrollViewFbForm);
                boolean isFeedbackFormVisible = (feedbackFormScrollView.getVisibility() == View.VISIBLE);
                showFeedback(feedbackFormScrollView, !isFeedbackFormVisible,false);
                return true;
            case android.R.id.home:
                View feedbackFormListView = findViewById(R.id.scrollViewFbForm);
                isFeedbackFormVisible = (feedbackFormListView.getVisibility() == View.VISIBLE);
                isBackArrowClicked = !isFeedbackFormVisible ;
                if(isBackArrowClicked ) {
                    showFeedback(feedbackFormListView, isBackArrowClicked,true);
                    return true;
                }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * isFeedbackFormVisible is the wanted state, not the current one. True shows the form. False
     * shows the history list unless isBackPressed is set, and then nothing changes; onBackPressed
     * relies on that to leave the screen from the form.
     */
    private void showFeedback(View feedbackFormScrollView, boolean isFeedbackFormVisible,boolean isBackPressed) {
        // 1. Toggle FeedbackForm visibility
        if(isFeedbackFormVisible) {
            setCustomTitle4ActionBar(getString(R.string.lblFeedback));
            findViewById(R.id.listviewRecentFeedbacks).setVisibility(View.GONE);
            feedbackFormScrollView.setVisibility(View.VISIBLE);
            findViewById(R.id.layoutDataNA).setVisibility(View.GONE);
            // MenuItem.setVisible returns the same item, so the field keeps its value; the null
            // check covers a menu that is not yet prepared.
            menuEarlierFb = (menuEarlierFb != null)?  menuEarlierFb.setVisible(true) : null;
        } else if(!isBackPressed){

            // Before the first sync the list is not drawn here; the task's onPostExecute marks the
            // sync done and calls this method again to take the else branch.
            if(isFeedbackSync == false) {
                 SyncFeedbackTask feedbackTask = new SyncFeedbackTask(this, true);
                 feedbackTask.execute();
            } else {
                menuEarlierFb = (menuEarlierFb != null)?  menuEarlierFb.setVisible(false) : null;
                setCustomTitle4ActionBar(getString(R.string.lblOldFeedbacks));
                FeedbackService feedbackService = new FeedbackService(this);
                ArrayList<FeedbackData> feedbackDataList = feedbackService.getFeedbackList_app(RestoAppCache.getAppState(getApplicationContext()).getSelectedRestoId());
                // A null list also takes this branch, where the adapter reports zero rows, so an
                // empty list is shown instead of the no-data layout; only a non-null empty list
                // shows layoutDataNA.
                if(feedbackDataList == null || feedbackDataList.size() > 0){
                    findViewById(R.id.layoutDataNA).setVisibility(View.GONE);
                    ListView listviewRecentFeedbacks = (ListView) findViewById(R.id.listviewRecentFeedbacks);
                    listviewRecentFeedbacks.setAdapter(new FeedbackBaseAdapter(feedbackDataList, this,this));
                    listviewRecentFeedbacks.setVisibility(View.VISIBLE);

                } else {
                    findViewById(R.id.layoutDataNA).setVisibility(View.VISIBLE);
                    findViewById(R.id.listviewRecentFeedbacks).setVisibility(View.GONE);
                }
                feedbackFormScrollView.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Trace: with the form showing, the flag becomes false, showFeedback(false, true) changes
     * nothing and the activity closes. With the list showing, the flag becomes true, the form
     * comes back and the key is consumed.
     */
    public void onBackPressed() {
        View feedbackFormListView = findViewById(R.id.scrollViewFbForm);
        boolean isFeedbackFormVisible = (feedbackFormListView.getVisibility() == View.VISIBLE);
        isFeedbackFormVisible = !isFeedbackFormVisible ? true : false;
        showFeedback(feedbackFormListView, isFeedbackFormVisible, true);
        if(!isFeedbackFormVisible)
            super.onBackPressed();
    }

    /**
     * Called when the submit feedback button is clicked.
     *
     * @param v
     */
    public void onClickSubmitFeedbackButton(View v) {

        // A profile value wins over a typed one; each field falls back to its EditText only when
        // there is no profile or that value is blank, matching the visibility set in onCreate.
        String name = "";
        if (personData != null && !AndroidAppUtil.isBlank(personData.getCustomerName()))
            name = personData.getCustomerName();
        else
            name = ((EditText) findViewById(R.id.editTxtPersonName)).getText().toString();

        String email = "";
        if (personData != null && !AndroidAppUtil.isBlank(personData.getEmailId()))
            email = personData.getEmailId();
        else
            email = ((EditText) findViewById(R.id.editTxtPersonEmail)).getText().toString();

        String contactNo = "";
        if (personData != null && !AndroidAppUtil.isBlank(personData.getPhoneNumber()))
            contactNo = personData.getPhoneNumber();
        else
            contactNo = ((EditText) findViewById(R.id.editTxtPersonContactNo)).getText().toString();

        String strFeedback = ((EditText) findViewById(R.id.editTxtFeedback)).getText().toString();

        // Name, email and feedback are required and checked in that order, with one dialog at a
        // time; the contact number is optional.
        if (AndroidAppUtil.isBlank(name)) {
            new CommonAlertDialog(this).showDialog(this, "Please enter your name.", getResources().getString(R.string.lblOk), null);
            return;
        } else if (AndroidAppUtil.isBlank(email)) {
            new CommonAlertDialog(this).showDialog(this, "Please enter your email Id.", getResources().getString(R.string.lblOk), null);
            return;
        } else if (AndroidAppUtil.isBlank(strFeedback)) {
            new CommonAlertDialog(this).showDialog(this, "Please enter your feedback.", getResources().getString(R.string.lblOk), null);
            return;
        }


        String validationError = null;
        // The phone number is checked only when given; validatePhoneNumber returns a message on
        // failure, and a blank result lets the submit go on.
        if (!AndroidAppUtil.isBlank(contactNo)) {
            validationError = AndroidAppUtil.validatePhoneNumber(contactNo);
        }

        if (!AndroidAppUtil.isBlank(validationError)) {
            new CommonAlertDialog(this).showDialog(this, validationError, getResources().getString(R.string.lblOk), null);
            return;
        }

        EditText editTxtFeedback = (EditText) findViewById(R.id.editTxtFeedback);
        AndroidAppUtil.hideEditTextKeyboard(this, editTxtFeedback);
        FeedbackData feedbackData = new FeedbackData();
        feedbackData.setFullName(name);
        feedbackData.setEmailId(email);
        // The number is normalized only after it passed validation, and the normalized form is
        // what gets sent.
        contactNo = AndroidAppUtil.normalizePhoneNumber(contactNo);
        feedbackData.setContactNo(contactNo);
        feedbackData.setFeedback(strFeedback);
        float numStars = ((RatingBar) findViewById(R.id.ratingBar)).getRating();
        // The rating is cut to whole stars and sent as text; for example, 3.5 stars becomes "3".
        feedbackData.setRating(String.valueOf((int)numStars));
        feedbackData.setPersonId(RestoAppCache.getAppConfig(getApplicationContext()).getCurrentLoginPersonId());
        feedbackData.setRestaurantId(RestoAppCache.getAppState(getApplicationContext()).getSelectedRestoId());
        feedbackData.setFbType("A");

        SubmitFeedbackTask sendFeedbackTask = new SubmitFeedbackTask(this, true, feedbackData);
        sendFeedbackTask.execute();

    }

    /**
     * Each time the menu is prepared, the home and review-order items are hidden, and
     * menuEarlierFb is refreshed with this menu's history item and set visible.
     */
    public boolean onPrepareOptionsMenu(Menu menu) {


        // Hide Home and Review Order Menus
        MenuItem homeMenuItem = menu.findItem(R.id.action_home);
        homeMenuItem.setVisible(false);

        MenuItem reviewOrderMenuItem = menu.findItem(R.id.action_review_order);
        reviewOrderMenuItem.setVisible(false);

        // Show Earlier Feedback Menu
        menuEarlierFb = menu.findItem(R.id.action_FeedbackHistory);
        menuEarlierFb.setVisible(true);

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onItemSelected(int groupPosition, int childPosition, int entityType) {
        //Do nothing
    }

    @Override
    public void onDateTimeSelected(long scheduledTime) {
        //Do nothing
    }

    @Override
    public void onDeliveryOptionSelected(DelAddressData deliveryAddress) {
        //Do nothing
    }

    @Override
    public void onDialogButtonClicked(boolean isPositiveBtn) {
        // Only a positive answer while currentDialogAction holds DIALOG_ACTION_FBSubmitted
        // navigates; the action is reset first so a later dialog does not repeat the navigation.
        if (isPositiveBtn) {
            switch (currentDialogAction) {
                case DIALOG_ACTION_FBSubmitted:
                    currentDialogAction = 0;
                    OrderService orderService = new OrderService(this);
                    orderService.navigate2MenuHomeActivity();
                    break;
            }
        }
    }

    @Override
    public void onPaymentTokenCreated(String paymentToken, String plasticType) {

    }

    @Override
    public void onPaymentCompleted(boolean isPaymentSuccess, String errText) {

    }


    /**
     * Sends one FeedbackData. doInBackground records the outcome in result and error, which
     * onPostExecute reads to choose the thank-you or the error dialog.
     */
    class SubmitFeedbackTask extends RestoCommonTask {
        FeedbackData feedbackData = null;
        String error = null;
        boolean result = false;


        public SubmitFeedbackTask(Activity act, boolean isProgressDialog, FeedbackData feedbackObj) {
            super(act, isProgressDialog);
            feedbackData = feedbackObj;
        }

        protected Void doInBackground(Void... params) {
            try {
                FeedbackService feedbackService = new FeedbackService(appContext);
                // An ApplicationException leaves result false and keeps its message for the error
                // dialog.
                result = feedbackService.submitFeedback_sync(feedbackData);
            } catch (ApplicationException fae) {
                error = fae.getMessage();
                fae.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result2) {
            super.onPostExecute(result2);

            if (result) {
                // Set before the dialog is shown so that its positive button leads to the menu
                // home screen; the fields are cleared only on success, so a failed attempt keeps
                // the typed text.
                currentDialogAction = FeedbackActivity.DIALOG_ACTION_FBSubmitted;
            CommonAlertDialog commonAlertDialog = new CommonAlertDialog(FeedbackActivity.this,true);
                commonAlertDialog.showDialog(actContext, "Thank you for your feedback.\niMenu4u team will try best to make you happy.", getResources().getString(R.string.lblOk), null);
                clearEditTxts();
            } else {
                // Shows the exception message when there is one, and otherwise a generic retry
                // message.
                currentDialogAction = 0;
                CommonAlertDialog commonAlertDialog = new CommonAlertDialog(FeedbackActivity.this);
                commonAlertDialog.showDialog(actContext, !AndroidAppUtil.isBlank(error) ? error : "Error occured while sending feedback.Try Again.", getResources().getString(R.string.lblOk), null);
            }
        }
    }

    /**
     * Pulls earlier feedback for the history list; its completion marks the sync done, so later
     * history requests skip the task and load the list directly.
     */
    class SyncFeedbackTask extends RestoCommonTask {
        String error = null;
        boolean result = false;

        public SyncFeedbackTask(Activity act, boolean isProgressDialog) {
            super(act, isProgressDialog);
        }

        protected Void doInBackground(Void... params) {
            try {
                FeedbackService feedbackService = new FeedbackService(appContext);
                  result = feedbackService.sync_feedbacks();
            } catch (ApplicationException fae) {
                error = fae.getMessage();
                fae.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result2) {
            super.onPostExecute(result2);
              // Set whatever the result, so a failed sync is not run again while this activity
              // lives; the list is then drawn from whatever getFeedbackList_app returns.
              isFeedbackSync = true;
              View feedbackFormScrollView = findViewById(R.id.scrollViewFbForm);
              showFeedback(feedbackFormScrollView,false,false);
        }
    }
}
