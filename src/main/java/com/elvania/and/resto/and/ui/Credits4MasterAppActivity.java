/*
 * Shows the user's available credits for all restaurants as an expandable list, one group per
 * restaurant id. Credits4MasterAppSyncTask fetches the credits grouped by restaurant in the
 * background, adds up each group's balance into AvaiableCredit entries, and in onPostExecute
 * passes the map and the totals to Credits4MasterAppBaseAdapter. When a restaurant is chosen in
 * RestList4CreditsDialogFragment, onSelectRestaurant keeps it and asks for confirmation. A
 * positive answer starts SelectRestaurantTask with that restaurant; a negative one drops it.
 */
package com.elvania.and.resto.and.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.elvania.and.common.exception.ApplicationException;
import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.resto.app.tasks.RestoCommonTask;
import com.elvania.and.resto.service.CreditService;
import com.elvania.and.resto.vo.CreditData;
import com.elvania.and.resto.vo.DelAddressData;
import com.elvania.and.resto.vo.RestaurantDeploymentData;
import com.imenu4u.us.sd.vatanpurevegind.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class Credits4MasterAppActivity extends CommonActivity4MasterApp implements RestoCustomListener, RestList4CreditsDialogFragment.OnSelectRestListener {
    /**
     * Stored in the inherited currentDialogAction while the select-restaurant confirmation is
     * showing.
     */
    private static final int DIALOG_ACTION_selectRest = 1;
    /**
     * Restaurant waiting for confirmation; set in onSelectRestaurant and used or cleared in
     * onDialogButtonClicked.
     */
    RestaurantDeploymentData currentSelectDepData;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit4allrest_layout);
        setUpToolbar();
        setCustomTitleWithoutRestName(getResources().getString(R.string.lblAvailableCredit));
        // The task is created with false for its progress flag; onPostExecute hides the layout's
        // own progressBar instead.
        new Credits4MasterAppSyncTask(this).execute();
    }
    
    @Override
    public void onDialogButtonClicked(boolean isPositiveBtnClicked) {
        // Acts only for the select-restaurant dialog and resets the action afterwards, whichever
        // button was pressed.
        if(currentDialogAction == DIALOG_ACTION_selectRest){
            if(isPositiveBtnClicked){
                new SelectRestaurantTask(this, true, currentSelectDepData, true).execute();
            } else {
                currentSelectDepData = null;
            }
            currentDialogAction = 0;
        }
    }
    
    @Override
    public void onSelectRestaurant(RestaurantDeploymentData restDD) {
        currentSelectDepData = restDD;
        currentDialogAction = DIALOG_ACTION_selectRest;
        new CommonAlertDialog(this).showDialog(this, "Do you want to select "+restDD.getBusinessTag(), "Yes", "No");
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent = getIntent();
        // When started with isFromCustomerView set to true, any menu item simply closes the
        // screen.
        if(intent.getBooleanExtra("isFromCustomerView", false)){
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
    
    @Override
    public void onPaymentCompleted(boolean isSuccess, String verificationMsg) {
    }
    @Override
    public void onItemSelected(int groupPosition, int childPisition, int quantity) {
    }
    @Override
    public void onDateTimeSelected(long selectedTimeInMillis) {
    }
    @Override
    public void onDeliveryOptionSelected(DelAddressData delAddressData) {
    }
    
    public void onPaymentTokenCreated(String paymentToken, String responseJson){
        
    }

    /**
     * Loads the credits and builds one total per restaurant; the map and the totals are handed
     * together to the adapter.
     */
    public class Credits4MasterAppSyncTask extends RestoCommonTask {
        
        String errorMsg = null;
        /**
         * Keyed by restaurant id; the adapter names key -1 "Credit for other restaurant".
         */
        Map<Integer, ArrayList<CreditData>> mapCreditList = null;
        ArrayList<AvaiableCredit> listAvailableCredit = null;
        
        public Credits4MasterAppSyncTask(Activity activity) {
            super(activity, false);
        }
        
        @Override
        protected Void doInBackground(Void... params) {
            try {
                CreditService creditService = new CreditService(getApplicationContext());
                mapCreditList = creditService.getAvailableCredits4MasterApp();
                // With no map, listAvailableCredit stays null and onPostExecute shows the no-data
                // layout.
                if(mapCreditList == null){
                    return null;
                }
                
                // Totals are added in the map's key order, which becomes the adapter's group
                // order.
                Iterator<Integer> it = mapCreditList.keySet().iterator();
                listAvailableCredit = new ArrayList<AvaiableCredit>();
                while(it.hasNext()){
                    Integer restId = it.next();
                    ArrayList<CreditData> listCredit = mapCreditList.get(restId);
                    int size = listCredit.size();
                    float availableCredit = 0;
                    CreditData creditData;
                    for(int i = 0; i < size; i++){
                        creditData = listCredit.get(i);
                        // Each credit adds its amount minus what has been debited, e.g. credits of
                        // 20 with 5 debited and 10 with 0 debited give 15 + 10 = 25; an empty list
                        // gives 0.
                        availableCredit = availableCredit + (creditData.getAmount() 
                                                            - creditData.getDebitAmount());
                    }
                    AvaiableCredit aCredit = new AvaiableCredit();
                    aCredit.restId = restId;
                    aCredit.availableCredit = availableCredit;
                    listAvailableCredit.add(aCredit);
                }
            } catch (ApplicationException ae) {
                errorMsg = ae.getMessage();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The progress bar is hidden whether or not data arrived.
            findViewById(R.id.progressBar).setVisibility(View.GONE);
            // Any non-null map takes this branch, even an empty one, so the list is shown with
            // zero groups.
            if (mapCreditList != null) {
                Credits4MasterAppBaseAdapter creditAdapter = new Credits4MasterAppBaseAdapter(actContext, mapCreditList, listAvailableCredit, 
                                                                                                getSupportFragmentManager());
                ExpandableListView creditListView = (ExpandableListView)findViewById(R.id.listViewCredit4AllRest);
                creditListView.setVisibility(View.VISIBLE);
                creditListView.setAdapter(creditAdapter);
            } else {
                findViewById(R.id.listViewCredit4AllRest).setVisibility(View.GONE);
                findViewById(R.id.layoutDataNA).setVisibility(View.VISIBLE);
            }

            if (!AndroidAppUtil.isBlank(errorMsg)) {
                Toast.makeText(actContext, errorMsg, Toast.LENGTH_LONG).show();
            }
        }
    }
    
    /**
     * One restaurant's summed balance; the adapter reads these package-private fields directly
     * when drawing group rows.
     */
    class AvaiableCredit {
        int restId;
        float availableCredit;
    }
}
