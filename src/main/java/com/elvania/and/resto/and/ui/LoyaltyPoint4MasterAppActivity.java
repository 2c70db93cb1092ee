/*
 * Screen that lists loyalty points, either for the logged-in user or looked up by a mobile number.
 * onCreate starts AvailableLP4MasterAppSyncTask at once, with a null number, for a logged-in user.
 * Otherwise it shows a number form whose button runs that list task or, when opened with
 * isFromCustomerView, GetLoyaltyPoint4PhoneNoTask, which shows a single value. The phoneNo field
 * is set by the button handler and read by the list task to decide whether to show the no-data
 * panel. The listener callbacks are empty.
 */
package com.elvania.and.resto.and.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvania.and.common.exception.ApplicationException;
import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.resto.app.tasks.RestoCommonTask;
import com.elvania.and.resto.service.LoyaltyPointService;
import com.elvania.and.resto.service.PersonService;
import com.elvania.and.resto.vo.AvailableLPResult;
import com.elvania.and.resto.vo.DelAddressData;
import com.elvania.common.util.AppUtil;
import com.imenu4u.us.sd.vatanpurevegind.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class LoyaltyPoint4MasterAppActivity extends CommonActionBarActivity implements RestoCustomListener {
	boolean isFromCustomerView;
	String phoneNo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lp4allrest_layout);
		setUpToolbar();
		setCustomTitleWithoutRestName(getResources().getString(R.string.lblLoyaltiPoint));
		
		// The starting intent must carry an extras bundle. The flag reads as false when it is
		// absent from that bundle.
		isFromCustomerView = getIntent().getExtras().getBoolean("isFromCustomerView");
		
		if (AndroidAppUtil.isUserLoggedIn(LoyaltyPoint4MasterAppActivity.this)) {
			AvailableLP4MasterAppSyncTask async = new AvailableLP4MasterAppSyncTask(LoyaltyPoint4MasterAppActivity.this, true, null);
			async.execute();
		} else {
			View layoutCheckLP = findViewById(R.id.layoutCheckLP);
			layoutCheckLP.setVisibility(View.VISIBLE);
			
			View btnChekLP = findViewById(R.id.btnChekLoyalityPoint);
			btnChekLP.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					EditText editTxtLP = (EditText) findViewById(R.id.editTxtLP);
					phoneNo = editTxtLP.getText().toString().trim();
					// A blank number only sets a field error and starts no task. The keyboard is
					// hidden in both cases.
					if (AppUtil.isBlankCheckNullStr(phoneNo)) {
						editTxtLP.setError("Enter Your Mobile No");
					} else {
						editTxtLP.setError(null);
						if (!isFromCustomerView) {
							AvailableLP4MasterAppSyncTask async = new AvailableLP4MasterAppSyncTask(LoyaltyPoint4MasterAppActivity.this, true, phoneNo);
							async.execute();
						} else {
							GetLoyaltyPoint4PhoneNoTask async = new GetLoyaltyPoint4PhoneNoTask(LoyaltyPoint4MasterAppActivity.this, true, phoneNo);
							async.execute();
						}
					}
					AndroidAppUtil.hideKeyboard(LoyaltyPoint4MasterAppActivity.this);
				}
			});
			
			
			SpannableString ss1 = new SpannableString("Click Here ");
			// The colour span covers characters 0 to 9, "Click Here", leaving the trailing space
			// unstyled.
			ss1.setSpan(new ForegroundColorSpan(Color.BLUE), 0, 10, 0);

			CharSequence text = TextUtils.concat(ss1, " to Register and start collecting loyalty points");
			TextView tvRegisterUser = (TextView)findViewById(R.id.tvRegisterUser);
			tvRegisterUser.setText(text);
			tvRegisterUser.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Read at click time and false when the extra is missing. It is forwarded so
					// the register screen knows where it was opened from.
					boolean isFromRestaurantSelection = getIntent().getBooleanExtra("isFromRestaurantSelection", false);
					PersonService pService = new PersonService(LoyaltyPoint4MasterAppActivity.this);
					pService.navigateToRegisterActivity(isFromRestaurantSelection);
				}
			});
		}
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Assumes the inflated menu contains both items; findItem would return null otherwise.
		menu.findItem(R.id.action_home).setVisible(false);
		menu.findItem(R.id.action_review_order).setVisible(false);
		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// In customer view every menu selection, including the toolbar's, just finishes this
		// screen.
		boolean isFromCustomerView = getIntent().getBooleanExtra("isFromCustomerView", false);
		if(isFromCustomerView){
			finish();
			return true;
		}else{
			return super.onOptionsItemSelected(item);
		}
	}
	
	public class AvailableLP4MasterAppSyncTask extends RestoCommonTask {
		String errorMsg = null;
		ArrayList<AvailableLPResult> listAvailableLP = null;
		String mobNo;
		
		public AvailableLP4MasterAppSyncTask(Activity activity, boolean flag, String mobNo) {
			super(activity, flag);
			this.mobNo = mobNo;
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				LoyaltyPointService lpService = new LoyaltyPointService(appContext);
				listAvailableLP = lpService.getAvailableLoyaltyPoints4MasterApp(mobNo);
			
			} catch (ApplicationException e) {
				errorMsg = e.getMessage();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void res) {
			super.onPostExecute(res);
			if (listAvailableLP != null && listAvailableLP.size() > 0) {
				// Sorts by available points, highest first. Points 50, 120 and 80 end up as 120,
				// 80, 50.
				Collections.sort(listAvailableLP,new Comparator<AvailableLPResult>() {
					@Override
					public int compare(AvailableLPResult lhs,AvailableLPResult rhs) {
						int point1 = lhs.getAvailablePoints();
						int point2 = rhs.getAvailablePoints();
						if (point1 < point2) {
							return 1;
						} else if (point1 > point2) {
							return -1;
						} else {
							return 0;
						}
					}
				});
				findViewById(R.id.layoutDataNA).setVisibility(View.GONE);
				
				LPListBaseAdapter baseAdapter =new LPListBaseAdapter(listAvailableLP, actContext);
				ListView listTable = (ListView) findViewById(R.id.listViewLP4AllRest);
				listTable.setAdapter(baseAdapter);
			} else {
				((ListView) findViewById(R.id.listViewLP4AllRest)).setAdapter(null);
				// With no results, the no-data panel shows only after a number search or for a
				// logged-in user. The adapter is cleared in both cases, so older rows disappear.
				if (AppUtil.isNotBlank(phoneNo)) {
					findViewById(R.id.layoutDataNA).setVisibility(View.VISIBLE);
				} else if (AndroidAppUtil.isUserLoggedIn(appContext)) {
					findViewById(R.id.layoutDataNA).setVisibility(View.VISIBLE);
				}
			}

			// The error toast comes after the list update. A failed load therefore still leaves
			// the cleared list and, when the conditions above hold, the no-data panel.
			if (!AndroidAppUtil.isBlank(errorMsg)) {
				Toast.makeText(actContext, errorMsg, Toast.LENGTH_LONG).show();
			}
		}
	}

	public class GetLoyaltyPoint4PhoneNoTask extends RestoCommonTask {
		String errorMsg = null;
		String phoneNo, result;

		public GetLoyaltyPoint4PhoneNoTask(Activity activity, boolean flag, String phNo) {
			super(activity, flag);
			this.phoneNo = phNo;
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				LoyaltyPointService lpService = new LoyaltyPointService(appContext);
				result = lpService.getLoyaltyPoint4PhoneNo(phoneNo);
			} catch (ApplicationException e) {
				errorMsg = e.getMessage();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void res) {
			super.onPostExecute(res);
			((TextView) findViewById(R.id.tvAvailableLP)).setText(result);

			// On error, result stays null and the panel that holds it is hidden. Otherwise the
			// panel is shown with the returned text.
			if (!AndroidAppUtil.isBlank(errorMsg)) {
				Toast.makeText(actContext, errorMsg, Toast.LENGTH_LONG).show();
				
				findViewById(R.id.layoutAvailableLP).setVisibility(View.GONE);
			} else {
				findViewById(R.id.layoutAvailableLP).setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Empty RestoCustomListener callbacks; this screen opens no dialog or payment that would call
	 * them.
	 */
	@Override
	public void onPaymentTokenCreated(String token, String responseData) {	
	}

	@Override
	public void onPaymentCompleted(boolean paymentGatwayStatus, String stringResponseData) {	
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

	@Override
	public void onDialogButtonClicked(boolean isPositive) {
	}
}
