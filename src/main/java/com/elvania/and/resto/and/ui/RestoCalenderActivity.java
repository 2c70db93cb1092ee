/*
 * Shows a restaurant's weekly opening hours. When the screen is opened from restaurant selection,
 * the restaurant id comes from the intent; otherwise it is the currently selected restaurant from
 * RestoAppCache. Hours are first read from CalenderService. Only on the selection path with no
 * stored hours does GetRestCalTask sync them in the background, after which they are read again
 * and shown. showCal is the one place that hides the progress bar and shows either the list or a
 * "not available" message.
 */
package com.elvania.and.resto.and.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elvania.and.common.exception.ApplicationException;
import com.elvania.and.common.util.AppCustomizationUtil;
import com.elvania.and.resto.app.tasks.RestoCommonTask;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.service.CalenderService;
import com.elvania.common.util.AppUtil;
import com.imenu4u.us.sd.vatanpurevegind.R;

import java.util.ArrayList;

public class RestoCalenderActivity extends CommonActionBarActivity {

	  /**
	   * Also decides whether the options menu is built at all.
	   */
	  boolean isFromRestaurantSelection;
	  int restaurantId;
	
	 @Override 
	  protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		
		setContentView(R.layout.activity_calender_layout);

		setUpToolbar();
		Intent intent = getIntent();
		
		String bussinessTag = intent.getStringExtra("bussinessTag");
		
		if(!AppUtil.isBlank(bussinessTag)){
			// An optional business tag is appended to the title, and the plain title is used
			// otherwise.
			setCustomTitleWithoutRestName(getResources().getString(R.string.lblRestaurantHrs) +" - "+ bussinessTag);
		}else{
			setCustomTitle4ActionBar(getResources().getString(R.string.lblRestaurantHrs));
		}
		
		int bgColor = AppCustomizationUtil.getAppConfigMapValue(this,"APP_CUST_BACKGROUND_COLOR");
        ((View)findViewById(R.id.parentLayout)).setBackgroundColor(bgColor);
		

        isFromRestaurantSelection =  intent.getBooleanExtra("isFromRestaurantSelection", false);
		restaurantId =  intent.getIntExtra("restaurantId", 0);

        // For example, with isFromRestaurantSelection=false, a restaurantId extra of 15 is ignored
        // in favour of the cached selection.
        restaurantId = !isFromRestaurantSelection ? RestoAppCache.getAppState(this).getSelectedRestoId() : restaurantId;

		CalenderService service = new CalenderService(this);
		ArrayList<String> arrayMapRestHrs  = service.getRestaurantCalHrsForWeek(restaurantId);

        // Missing hours are fetched only on the selection path; otherwise a null result goes
        // straight to showCal, which shows the message.
        if(isFromRestaurantSelection && arrayMapRestHrs==null){
			new GetRestCalTask(this).execute();
		}else{
			((View)findViewById(R.id.listViewRestaurantHrs)).setVisibility(View.VISIBLE);
			showCal(arrayMapRestHrs);
		}
	 }

	private void showCal(ArrayList<String> arrayMapRestHrs) {

		((ProgressBar)findViewById(R.id.progressBarRestCal)).setVisibility(View.GONE);
		// A null list means no stored hours, so the message is shown instead of the list.
		if(arrayMapRestHrs == null){
			TextView txtDataNotAvailable = ((TextView)findViewById(R.id.txtDataNotAvailable)); 
			txtDataNotAvailable.setText("Restaurant hours data is not available.");
			txtDataNotAvailable.setVisibility(View.VISIBLE);
		}else{
			ListView lv=(ListView) findViewById(R.id.listViewRestaurantHrs); 
			// The list divider takes the app theme colour.
			ColorDrawable back = new ColorDrawable(AppCustomizationUtil.getAppConfigMapValue(getApplicationContext(), "APP_CUST_THEME_COLOR"));
			lv.setDivider(back);
			lv.setVisibility(View.VISIBLE);
        	RestaurantHrsBaseAdapter adapter=new RestaurantHrsBaseAdapter(arrayMapRestHrs ,this);

	        lv.setAdapter(adapter);
		}
	}
	
	@Override 
	public boolean onPrepareOptionsMenu(Menu menu) {
		 // Home and review-order are hidden only when both items exist in the menu; if either is
		 // missing, neither is touched.
		 if(menu.findItem(R.id.action_home) == null || menu.findItem(R.id.action_review_order) == null){
        }else{
        	menu.findItem(R.id.action_home).setVisible(false);
        	menu.findItem(R.id.action_review_order).setVisible(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }
	
	//do not show the menu item in header if calender is opened from restaurant selection 
	  @Override 
	  public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true without inflating anything leaves the toolbar with no menu items.
		if(isFromRestaurantSelection){ 
			return true;
		}else{
		  return super.onCreateOptionsMenu(menu); 
		}
	  }
	 
	
   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            // The toolbar's up arrow just closes this screen.
            case android.R.id.home:
                finish();
                return true;

             default:
                return super.onOptionsItemSelected(item);
        }
    }

	/**
	 * This is an inner (non-static) class, so it reads the activity's restaurantId and intent and
	 * calls showCal directly.
	 */
	public class GetRestCalTask extends RestoCommonTask {
		String errorMsg = null;

		public GetRestCalTask (Activity activity){
			super(activity, false);
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				CalenderService restService = new CalenderService(appContext); 
				// facilityId defaults to 2 and organizationId to 0 when the extras are missing;
				// the sync's result is not used directly.
				restService.getCalenderList_appSync(restaurantId, getIntent().getIntExtra("facilityId", 2), getIntent().getIntExtra("organizationId",0),null);
			} catch (ApplicationException e) {
				// The exception is caught so that onPostExecute still runs, and shows the message
				// if nothing was stored.
				errorMsg = e.getMessage();
			}
			return null;
		}

		@Override
		protected void onPostExecute(final Void unused) {
			super.onPostExecute(unused);
			CalenderService service = new CalenderService(appContext);
			// The hours are read back from the service after the sync, on the UI thread, then
			// shown.
			ArrayList<String> arrayMapRestHrs = service.getRestaurantCalHrsForWeek(restaurantId); 
			showCal(arrayMapRestHrs);

		}
	}
}
