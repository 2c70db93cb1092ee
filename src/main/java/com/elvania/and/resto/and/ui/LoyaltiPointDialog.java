/*
 * Builds and shows a themed popup with the user's loyalty points. It fetches the points in a
 * background task and fills the view once they arrive. showDialog inflates the layout, colours it
 * from app configuration and wires the info, close and optional all-restaurants buttons. It then
 * starts LoyaltiPointTask, whose onPostExecute fills the view and shows the dialog. The
 * all-restaurants button may open a CommonAlertDialog with this object as its listener.
 * currentDialogAction records which prompt is open, so onDialogButtonClicked knows whether to go
 * to login or to clear the active order and navigate. The dialog, view and lpDescription fields
 * are shared by showDialog, the task and the click handlers.
 */
package com.elvania.and.resto.and.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvania.and.common.exception.ApplicationException;
import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.common.util.AppCustomizationUtil;
import com.elvania.and.resto.app.tasks.RestoCommonTask;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.service.LoyaltyPointService;
import com.elvania.and.resto.service.OrderService;
import com.elvania.and.resto.service.PersonService;
import com.elvania.and.resto.vo.DelAddressData;
import com.elvania.common.util.AppUtil;
import com.imenu4u.us.sd.vatanpurevegind.R;

public class LoyaltiPointDialog implements RestoCustomListener{

	private Activity activity;
	private AlertDialog dialog ;
	/**
	 * Filled from result[2] when the task finishes. The popup only appears after that, so the info
	 * button always sees the loaded value.
	 */
	String lpDescription;
	private View view;
	
	int themeColor, headerTxtColor;
	
	/**
	 * Pending CommonAlertDialog prompt, one of the DIALOG_ACTION constants. 0 means none, and
	 * onDialogButtonClicked resets it to 0 after every answer.
	 */
	int currentDialogAction = 0;
	public static final int DIALOG_ACTION_login = 1;
	public static final int DIALOG_ACTION_ConfirmClearOrder = 2;
	
	boolean isUserLoggedIn = false;
	
	public LoyaltiPointDialog(Activity activity){
		this.activity = activity;
		// Login status is read once, here. It decides which close button and which body layout
		// this dialog uses, and a later login does not change that.
		isUserLoggedIn = AndroidAppUtil.getUserLogInStatus(this.activity) == 1 ? true : false;
	}
	
	public void showDialog(boolean showAllRestaurants){
		LayoutInflater flater = activity.getLayoutInflater();
        view = flater.inflate(R.layout.popup_loyaltipoint_layout, null);
        view.findViewById(R.id.popupLoyatipointLinearLayout2).setBackgroundColor(AppCustomizationUtil.getAppConfigMapValue(activity, "APP_CUST_BACKGROUND_COLOR"));
        themeColor = AppCustomizationUtil.getAppConfigMapValue(activity, "APP_CUST_THEME_COLOR");
        headerTxtColor = AppCustomizationUtil.getAppConfigMapValue(activity, "APP_CUST_HEADER_TEXT_COLOR");
        view.findViewById(R.id.layoutHeader).setBackgroundColor(themeColor);
        view.setBackgroundColor(AppCustomizationUtil.getAppConfigMapValue(activity, "APP_CUST_BACKGROUND_COLOR"));
        int bodyTxtColor = AppCustomizationUtil.getAppConfigMapValue(activity, "APP_CUST_BODY_TEXT_COLOR");
        ((TextView)view.findViewById(R.id.txtLblAvailablePoint)).setTextColor(bodyTxtColor);
        ((TextView)view.findViewById(R.id.txtLblPointExpIn30Days)).setTextColor(bodyTxtColor);
        ((TextView)view.findViewById(R.id.txtViewPointExpIn30Days)).setTextColor(bodyTxtColor);
        ((TextView)view.findViewById(R.id.txtViewAvailablePoint)).setTextColor(bodyTxtColor);
        
        // Built before the listeners so their dismiss() calls have a target. It is shown only from
        // the task's onPostExecute, not from this method.
        dialog = new AlertDialog.Builder(activity).create();
        dialog.setView(view, 0,0,0,0);
        
        TextView headerTxt = (TextView) view.findViewById(R.id.txtViewHeaderTitle);
        headerTxt.setTextColor(AndroidAppUtil.isMasterApp() ? Color.WHITE : headerTxtColor);
        headerTxt.setText(activity.getResources().getString(R.string.lblLoyaltiPoint));
        
        View infoBtn = view.findViewById(R.id.btnInfo);
        infoBtn.setVisibility(View.VISIBLE);
        infoBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The points popup is closed before the description dialog opens, so only one is
				// on screen.
				dialog.dismiss();
				LPDescriptionDialog alertDialog = new LPDescriptionDialog(activity,lpDescription);
				alertDialog.showDialog();
			}
		});
        
        
        // Logged-in and guest layouts have separate close buttons, and only the chosen one is made
        // visible.
        Button btnLPClose = (Button)view.findViewById(isUserLoggedIn ? R.id.btnLPClose : R.id.btnLPGuestClose);
        btnLPClose.setVisibility(View.VISIBLE);
        btnLPClose.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
        });
        if(AndroidAppUtil.isMasterApp() && showAllRestaurants) {
        	Button btnLPAllRest = (Button)view.findViewById(R.id.btnLP4AllRest);
        	btnLPAllRest.setVisibility(View.VISIBLE);
        	btnLPAllRest.setOnClickListener(new View.OnClickListener(){
    			@Override
    			public void onClick(View v) {
    				if(isUserLoggedIn){
    					// An order id above 0 means an order is in progress. The user must confirm
    					// clearing it before navigating away; with no such order the popup closes
    					// and navigation happens at once.
    					if(RestoAppCache.getAppState(activity).getCurrentAppOrderIdInProgess() > 0){
    						currentDialogAction = DIALOG_ACTION_ConfirmClearOrder;
    		        		CommonAlertDialog cDialog = new CommonAlertDialog(LoyaltiPointDialog.this);
    		        		cDialog.showDialog(activity,"There is currently active order.This will clear current order.Do you want to continue?", activity.getResources().getString(R.string.lblYesNo_Yes), activity.getResources().getString(R.string.lblYesNo_NO));
    					}else{
    						dialog.dismiss();
    						LoyaltyPointService lpScvice = new LoyaltyPointService(activity);
        					lpScvice.navigate2LP4MAsterApp(true);
    					}
    				}else{
    					currentDialogAction = DIALOG_ACTION_login;
		        		CommonAlertDialog cDialog = new CommonAlertDialog(LoyaltiPointDialog.this);
		        		// The positive "Login" answer is routed back through onDialogButtonClicked
		        		// using DIALOG_ACTION_login.
		        		cDialog.showDialog(activity,activity.getResources().getString(R.string.msgLoginUser), "Login","OK");
    				}
    			}
    		});
        }
        
		// If loading fails, onPostExecute shows only a toast and the popup never opens.
		LoyaltiPointTask lpTask = new LoyaltiPointTask(activity,true);
		lpTask.execute();
	}
	
	public class LoyaltiPointTask extends RestoCommonTask  {
		 String errorMsg = null;
		 /**
		  * Defaults kept when the service throws. Index 0 is used as available points, 1 as points
		  * expiring, 2 as the description text, 3 as points needed to redeem, and 4 and 5 as the
		  * amounts quoted in the arrow texts.
		  */
		 String[] result  = new String[]{"0","0","","0","0","0"};
		public LoyaltiPointTask(Activity activity, boolean flag) {
			super(activity,flag);
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				LoyaltyPointService lpService = new LoyaltyPointService(appContext);
				result = lpService.getAvailableLoyaltyPoints_sync(); 
			} catch (ApplicationException e) {
				errorMsg = e.getMessage();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void res) {
			super.onPostExecute(res);
			lpDescription = result[2];
			if(isUserLoggedIn){
				((TextView) view.findViewById(R.id.txtViewAvailablePoint)).setText(result[0]);
				((TextView) view.findViewById(R.id.txtViewPointExpIn30Days)).setText(result[1]);
				final int availablePoint = AppUtil.parseInt(result[0]);
				final int reqdPointToRedeem = AppUtil.parseInt(result[3]);
				final CustomTableLayout tableLayout = (CustomTableLayout)view.findViewById(R.id.tableLayoutLP);
				tableLayout.setVisibility(View.VISIBLE);
				tableLayout.showLoyaltyPointStar(reqdPointToRedeem, availablePoint);
				
				// Arrows are positioned after the table has been laid out and has a height
				tableLayout.postDelayed(new Runnable() {
					@Override
					public void run() {
						final ImageView iViewArrowToTable2 = (ImageView)view.findViewById(R.id.arrow2);
						RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
							// Places the arrow at three quarters of the table height using integer
							// division. A 201-pixel table gives 100 + 50 = 150.
							params2.topMargin = (tableLayout.getHeight()/2) + (tableLayout.getHeight()/2/2);
						if(AndroidAppUtil.isTablet(activity)){
							params2.leftMargin = 10;
							params2.addRule(RelativeLayout.RIGHT_OF, R.id.tableLayoutLP);
						}else{
							// -1 is RelativeLayout.TRUE, which pins the arrow to the parent's
							// right edge on phones.
							params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
						}
						iViewArrowToTable2.setLayoutParams(params2);
						iViewArrowToTable2.setVisibility(View.VISIBLE);
						
						final ImageView iViewArrowToTable1 = (ImageView)view.findViewById(R.id.arrow1);
							// The left arrow is stretched to at least the table's measured height,
							// which is only known once the delay has passed.
							iViewArrowToTable1.setMinimumHeight(tableLayout.getHeight());
							iViewArrowToTable1.setVisibility(View.VISIBLE);
							if(AndroidAppUtil.isTablet(activity)){
								RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
								params1.topMargin = 10;
								params1.rightMargin = 10;
								params1.addRule(RelativeLayout.LEFT_OF, R.id.tableLayoutLP); 
								iViewArrowToTable1.setLayoutParams(params1);
							}
							TextView txtViewArrowTableLayout1 = (TextView)view.findViewById(R.id.txtViewArrow1);
							txtViewArrowTableLayout1.setText("Get 1 star for every "+RestoAppCache.getAppState(activity).getCurrency()+result[4]);
							txtViewArrowTableLayout1.setVisibility(View.VISIBLE);
							TextView txtViewArrowTableLayout2 = (TextView)view.findViewById(R.id.txtViewArrow2);
							txtViewArrowTableLayout2.setText("Collect "+result[3]+" star and Get "+RestoAppCache.getAppState(activity).getCurrency()+result[5]+" credit");
							txtViewArrowTableLayout2.setVisibility(View.VISIBLE);
						}
				}, 500);
				
				
				
				TextView txtView = (TextView)view.findViewById(R.id.txtLblLPMsg);
				txtView.setVisibility(View.VISIBLE);
				String txt;
				// Reaching the target counts as redeemable. With 10 available and 10 required the
				// redeem text shows; with 7 available it reads "3 points away for free food."
				if(availablePoint >= reqdPointToRedeem)
					txt = "You can now redeem these points to get free foods.";
				else
					txt = (reqdPointToRedeem - availablePoint) +" points away for free food.";
				txtView.setText(txt);
			}else{
				// Guests see no point details, only a register button coloured with the theme and
				// header colours.
				view.findViewById(R.id.popupLotipointScrollView).setVisibility(View.GONE);
				Button btnReg4LoyaltyPoint = (Button)view.findViewById(R.id.btnReg4LoyaltyPoint);
					btnReg4LoyaltyPoint.setBackgroundColor(themeColor);
					btnReg4LoyaltyPoint.setTextColor(headerTxtColor);
					btnReg4LoyaltyPoint.setVisibility(View.VISIBLE);
					btnReg4LoyaltyPoint.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							PersonService pService =  new PersonService(activity);
							pService.navigateToRegisterActivity(false);
						}
					});
			}
			
			// With an error only the toast appears, even though the logged-in view was already
			// filled with defaults. The isFinishing check stops a window from being attached to an
			// activity that is closing.
			if(!AndroidAppUtil.isBlank(errorMsg)){
				Toast.makeText(actContext, errorMsg, Toast.LENGTH_LONG).show();
			}else{
				if(!activity.isFinishing())
					dialog.show();
			}
		}
	}

	/**
	 * The payment, date/time, item and delivery callbacks of RestoCustomListener do nothing here.
	 * Only onDialogButtonClicked is used.
	 */
	@Override
	public void onPaymentTokenCreated(String token, String responseData) {		
	}

	@Override
	public void onPaymentCompleted(boolean paymentStatus, String paymentId) {		
	}

	@Override
	public void onItemSelected(int dateOrTimeInSecs, int deliveryOrTime, int addressId) {		
	}

	@Override
	public void onDateTimeSelected(long dateOrTimeInSecs) {	
	}

	@Override
	public void onDeliveryOptionSelected(DelAddressData addData) {
	}
	
	/**
	 * Answers from both prompts arrive here. A negative answer only clears currentDialogAction.
	 * For the clear-order prompt, the current order id is read while the delete call is built,
	 * before the deletion. Navigation to the all-restaurants screen comes only after the order
	 * data is deleted.
	 */
	@Override
	public void onDialogButtonClicked(boolean isPositive) {
		if(isPositive){
			switch (currentDialogAction) {
			case DIALOG_ACTION_login:
				PersonService pService =  new PersonService(activity);
				pService.navigateToUserLoginActivity(false);
				break;
			case DIALOG_ACTION_ConfirmClearOrder:
				dialog.dismiss();
				OrderService os = new OrderService(activity);
				os.deleteOrderData(0, RestoAppCache.getAppState(activity).getCurrentAppOrderIdInProgess());
				
				LoyaltyPointService lpScvice = new LoyaltyPointService(activity);
				lpScvice.navigate2LP4MAsterApp(true);
				break;
			}
		}
		currentDialogAction = 0;
	}
}
