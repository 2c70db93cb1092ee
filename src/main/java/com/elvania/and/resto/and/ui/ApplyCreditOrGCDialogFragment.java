/*
 * Lets the user apply stored credits against the current order's bill, adjust how much of each
 * credit is used, or switch to a gift card dialog. onCreate reads the bill total and gift-card
 * arguments, onCreateView inflates the layout, and onActivityCreated wires the buttons and starts
 * a task that loads credits. That task builds one list row per credit object id and restores
 * earlier selections saved with the order. Adapter callbacks change mapCreditApplied, and
 * recalculateAppliedCredit sums it into appliedCredit and the Use button label, which is reported
 * to the host through CreditApplyListener.
 */
package com.elvania.and.resto.and.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvania.and.common.exception.ApplicationException;
import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.common.util.AppCustomizationUtil;
import com.elvania.and.resto.app.tasks.RestoCommonTask;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.service.CreditService;
import com.elvania.and.resto.service.OrderService;
import com.elvania.and.resto.vo.CreditData;
import com.elvania.common.util.AppUtil;
import com.imenu4u.us.sd.vatanpurevegind.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ApplyCreditOrGCDialogFragment extends DialogFragment implements ApplyCreditListAdapter.OnCreditSelectionListener{

	/**
	 * Running sum of used credit over mapCreditApplied; only recalculateAppliedCredit rewrites it,
	 * so it is stale between a map change and that call.
	 */
	float appliedCredit=0;
	/**
	 * Upper bound for all applied credit together, taken from the order in progress.
	 */
	float totalBill=0;
	/**
	 * Keyed by credit object id, each list holding the individual credit entries for that id; null
	 * when loading failed or returned nothing.
	 */
	Map<Integer, ArrayList<CreditData>> availableCreditMap;
	
	boolean isLoggedInUser=false;
	
	View rootView;
	ListView listviewAvailableCredits;
	LinearLayout layoutEditCreditAmt;
	Button btnEditCreditAmt, btnUseCredit;
	
	int headerTxtColor,themeColor;
	
	CreditData currentEditedCredit;
	int currentEditedPosition;
	String gcCode;
	boolean attachGiftCard=false;
	/**
	 * Selected rows keyed by credit object id, each holding the aggregated CreditData with its
	 * used amount.
	 */
	Map<Integer, CreditData> mapCreditApplied;
	View btnUseGiftCard, txtviewLblSelectCredit;
	
	/**
	 * Implemented by the host activity; onApplyCredit receives null and 0 when the user cancels.
	 */
	public interface CreditApplyListener{
		public void onApplyCredit(String selectedCreditIdsWithValues, float appliedCredit);
		public void onShowApplyGiftCardDialog();
	}
	/**
	 * Stays null if the activity does not implement CreditApplyListener, because onAttach ignores
	 * the failed cast.
	 */
	CreditApplyListener callback;
	
    @Override 
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        // Set here, before any selection or edit can run, because every balance check subtracts
        // appliedCredit from this value.
        totalBill = new OrderService(getActivity()).getOrderData(RestoAppCache.getAppState(getActivity()).getCurrentAppOrderIdInProgess(), null, -1, false, 0).getTotalBill4Credit();
        Bundle args = getArguments();
        // Without arguments, gcCode is null and attachGiftCard is false.
        gcCode = args != null ? args.getString("gcCode") : null;
        attachGiftCard = args != null ? args.getBoolean("attachGiftCard") : false;
    }

    @Override 
    public void onActivityCreated(Bundle savedState) {
        super.onActivityCreated(savedState);

        // onPostExecute uses btnUseGiftCard and txtviewLblSelectCredit, which are assigned further
        // down in this method.
        GetAvailableCreditTask getAvailableCreditTask = new GetAvailableCreditTask(getActivity());
        getAvailableCreditTask.execute();
        
    	themeColor = AppCustomizationUtil.getAppConfigMapValue(getActivity(),"APP_CUST_THEME_COLOR");
    	headerTxtColor = AppCustomizationUtil.getAppConfigMapValue(getActivity(),"APP_CUST_HEADER_TEXT_COLOR");
    	
    	// A status of 1 counts as logged in; only then are the gift card button and the
    	// select-credit label shown.
    	isLoggedInUser = AndroidAppUtil.getUserLogInStatus(getActivity())==1;
        
    	TextView txtViewTitle = (TextView)rootView.findViewById(R.id.txtViewHeaderTitle);
    	txtViewTitle.setBackgroundColor(themeColor);
    	txtViewTitle.setTextColor(headerTxtColor);
    	
        btnUseCredit = (Button)rootView.findViewById(R.id.btnUseCredit);
        Button btnCancel = (Button)rootView.findViewById(R.id.btnCancel);
        btnUseGiftCard=rootView.findViewById(R.id.btnUseGiftCard);
        txtviewLblSelectCredit=rootView.findViewById(R.id.txtviewLblSelectCredit);
        
        btnUseGiftCard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				callback.onShowApplyGiftCardDialog();
			}
		});
        
        btnUseCredit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// At least one credit must be selected before anything is reported to the host.
				if(mapCreditApplied==null || mapCreditApplied.size()<=0){
					Toast.makeText(getActivity(), "Please select credit.", Toast.LENGTH_LONG).show();
				}else{
					// The service turns the selected aggregated rows, together with their
					// underlying entries, into one string for the host.
					String selectedCreditIdsWithValues = new CreditService(getActivity()).getAppliedCreditsMapInString(mapCreditApplied, availableCreditMap);
					callback.onApplyCredit(selectedCreditIdsWithValues, appliedCredit);
					dismiss();
				}
			}
		});
        
        btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				// Cancel reports no credits and a zero amount, so the host can treat it as
				// clearing credit use.
				callback.onApplyCredit(null, 0);
			}
		});
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	// Inflated without a parent; onPostExecute and the edit handlers all look their views up
    	// through rootView.
    	rootView=inflater.inflate(R.layout.popup_applycredit_gc, null);
    	listviewAvailableCredits = (ListView)rootView.findViewById(R.id.listviewAvailableCredits);
        return rootView;
    }
    
    @Override 
    public Dialog onCreateDialog(Bundle savedState) {
        Dialog dialog = super.onCreateDialog(savedState);

        // request a window without the title
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Without the window title, the layout's own header view acts as the title.
        return dialog;
    }
    @Override 
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
        	callback = (CreditApplyListener) activity;
        } catch (Exception e) {
        }
    }
    
    /**
     * Loads credit entries in the background, then fills the list on completion, or shows the
     * zero-balance text.
     */
    public class GetAvailableCreditTask extends RestoCommonTask{
    	
    	String errorMsg=null;
    	CreditService.AvailalbeCreditResponse creditResponse=null;
    	public GetAvailableCreditTask(Activity activity) {
			super(activity, false);
		}

		@Override
		protected Void doInBackground(Void... params) {
			try{

				// gcCode and attachGiftCard go to the service with the lookup; on
				// ApplicationException, creditResponse stays null and the message is kept for a
				// toast.
				creditResponse = new CreditService(appContext).getAvailableCreditDebitEntries_sync(gcCode, attachGiftCard);
				
			}catch(ApplicationException e){
				errorMsg = e.getMessage(); 
			}
			return null;
		}
		
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Fragment already detached; no views are touched.
			if(getActivity()==null){
				return;
			}
			rootView.findViewById(R.id.layoutBtns).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.progressBarApplyCredit).setVisibility(View.GONE);
			rootView.findViewById(R.id.txtViewHeaderTitle).setVisibility(View.VISIBLE);
			
			btnUseGiftCard.setVisibility(isLoggedInUser?View.VISIBLE:View.GONE);
			availableCreditMap = creditResponse!=null?creditResponse.availableCreditMap:null;
			
			// Both branches hide Use and show the zero-balance text; only a load error adds a
			// toast.
			if(availableCreditMap==null || availableCreditMap.size()<=0){//No credits found
				if(AndroidAppUtil.isBlank(errorMsg)){					
					rootView.findViewById(R.id.txtZeroCreditBalance).setVisibility(View.VISIBLE);
					rootView.findViewById(R.id.btnUseCredit).setVisibility(View.GONE);
				} else {
					rootView.findViewById(R.id.btnUseCredit).setVisibility(View.GONE);
					rootView.findViewById(R.id.txtZeroCreditBalance).setVisibility(View.VISIBLE);
					Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_LONG).show();
				}
				
			} else if(availableCreditMap!=null && availableCreditMap.size()>0){ //Credits found
				Bundle bundle = getArguments();
				// When "creditUsed" is true, the selection saved with the order is restored into
				// the rows.
				boolean isCreditApplied=bundle.getBoolean("creditUsed");
				Map<Integer, Float> mapAppliedCredits=null;
				if(isCreditApplied){
					// Saved format is "##"-separated pairs of "entryCreditId~amount", e.g.
					// "12~5.0##15~3.5" gives {12=5.0, 15=3.5}; keys are entry ids, not credit
					// object ids.
					String appliedCreditStr = new OrderService(getActivity()).getSelectedCredits();
					if(!AndroidAppUtil.isBlank(appliedCreditStr)){
						String[] appliedCreditArray = appliedCreditStr.split("##");
						mapAppliedCredits = new HashMap<Integer, Float>();
						for(String creditIdIAmt : appliedCreditArray){
							String[] creditIdIAmtArr = creditIdIAmt.split("~");
							mapAppliedCredits.put(AppUtil.getIntValAtIndex(creditIdIAmtArr, 0), AppUtil.getFloatValAtIndex(creditIdIAmtArr, 1));
						}
						// Created only when a saved string exists; curAppliedAmt can be positive
						// only then, so the put below always finds this map.
						mapCreditApplied=new HashMap<Integer, CreditData>();
					}
				}
				CreditData availableCreditData=null;
				ArrayList<CreditData> availCreditList = new ArrayList<CreditData>();
				Set<Integer> creditIds = availableCreditMap.keySet();
				// Each credit object id becomes one row: entry amounts, debits and matching saved
				// amounts are summed. E.g. entries 10 and 5, debits 2 and 0, with 4 saved for the
				// first, give amount 15, debit 2, used 4, selected.
				for(int creditId : creditIds){
                    float curAppliedAmt=0;
                    float curAvailAmt=0;
                    float curAvailDebit=0;
                    String creditType=null;
                    ArrayList<CreditData> curCreditList = availableCreditMap.get(creditId);
                    int curCreditListSize = curCreditList!=null?curCreditList.size():0;
                    for(int i=0; i<curCreditListSize; i++){
                        availableCreditData = curCreditList.get(i);
                        curAvailAmt+=availableCreditData.getAmount();
                        curAvailDebit+=availableCreditData.getDebitAmount();
                        if(mapAppliedCredits!=null && mapAppliedCredits.containsKey(availableCreditData.getCreditId())){
                            float partialAmtUsed = mapAppliedCredits.get(availableCreditData.getCreditId());
                            curAppliedAmt+=partialAmtUsed;
                        }
                    }
                    CreditData creditApplied = new CreditData();
                    creditApplied.setAmount(curAvailAmt);
                    creditApplied.setDebitAmount(curAvailDebit);
                    creditApplied.setCreditObjectId(creditId);
                    // availableCreditData is the last entry seen in any earlier iteration, so an
                    // empty list reuses the previous id's type; "MI" applies only if no entry was
                    // seen yet.
                    creditType = availableCreditData!=null?availableCreditData.getCreditType(): "MI";
                    creditApplied.setCreditType(creditType);
                    if(curAppliedAmt>0){
                        creditApplied.setSelected(true);
                        creditApplied.setUsedCredit(curAppliedAmt);
                        mapCreditApplied.put(creditId, creditApplied);
                    } else {
                        // Unselected rows default their used amount to the whole available credit,
                        // which onCreditSelected later caps to the remaining bill.
                        creditApplied.setUsedCredit(creditApplied.getAvailableCredit());//Default we are adjusting available amt in current bill.
                    }
                    availCreditList.add(creditApplied);
                }
				// Only restored selections need the total and the Use label recomputed here;
				// otherwise nothing is selected yet.
				if(mapAppliedCredits!=null){
					recalculateAppliedCredit();
				}
				rootView.findViewById(R.id.txtZeroCreditBalance).setVisibility(View.GONE);
				listviewAvailableCredits.setVisibility(View.VISIBLE);
				txtviewLblSelectCredit.setVisibility(isLoggedInUser? View.VISIBLE:View.GONE);
				ApplyCreditListAdapter adapter = new ApplyCreditListAdapter(availCreditList, getActivity(),ApplyCreditOrGCDialogFragment. this);
				listviewAvailableCredits.setAdapter(adapter);
				// The gift card attach result is toasted only when credits were found.
				if(attachGiftCard){
					Toast.makeText(getActivity(), creditResponse.isGiftCardAttached()?"Gift Card attached successfully."
							:(!AndroidAppUtil.isBlank(creditResponse.getAttachGiftCardError())?creditResponse.getAttachGiftCardError()
									:"Error occured while attaching Gift card.Please try later."), Toast.LENGTH_LONG).show();
				}
				
			}
		}
    }
    
	/**
	 * Returns -1 when the bill is already covered, otherwise the amount applied (0 on deselect).
	 * E.g. bill 20, applied 15, row used 8: balance 5 < 8, so used becomes 5 and 5 is returned.
	 */
	@Override
	public float onCreditSelected(CreditData creditData, boolean isSelected) {
		if(mapCreditApplied==null){
			mapCreditApplied = new HashMap<Integer, CreditData>();
		}
		float reducedAmt = 0;
		if(isSelected){
			// appliedCredit still excludes this row here, so balance is what is left of the bill
			// before it.
			float balance = totalBill - appliedCredit;
			if(balance<=0){
				Toast.makeText(getActivity(), "You can not use credit more than order total.", Toast.LENGTH_LONG).show();
				return -1;
			} else {
				if(balance<creditData.getUsedCredit()){
					reducedAmt = balance;
					creditData.setUsedCredit(reducedAmt);
					mapCreditApplied.put(creditData.getCreditObjectId(), creditData);
				} else {
					reducedAmt=creditData.getUsedCredit();
					mapCreditApplied.put(creditData.getCreditObjectId(), creditData);
				}
			}
		}else{
			mapCreditApplied.remove(creditData.getCreditObjectId());
		}
		recalculateAppliedCredit();
		return reducedAmt;
	}

	@Override
	public void onEditCreditAmtClicked(CreditData creditData, int position) {
		this.currentEditedCredit= creditData;
		this.currentEditedPosition=position;
		if(layoutEditCreditAmt==null){
			layoutEditCreditAmt = (LinearLayout)rootView.findViewById(R.id.layoutEditCreditAmt);
		}
		if(layoutEditCreditAmt.getVisibility()==View.GONE){
			layoutEditCreditAmt.setVisibility(View.VISIBLE);
			listviewAvailableCredits.setVisibility(View.GONE);
			txtviewLblSelectCredit.setVisibility(View.GONE);
			btnUseGiftCard.setVisibility(View.GONE);
			rootView.findViewById(R.id.layoutBtns).setVisibility(View.GONE);
		}
		float maxAllowed=0;
		// With both this row and the total below the bill, the shown limit is available credit
		// capped at the bill; e.g. bill 20, available 30 shows 20. Otherwise it is the current
		// used amount.
		if((Float.compare(creditData.getUsedCredit(), totalBill)<0) && (Float.compare(appliedCredit, totalBill)<0)){
			if(Float.compare(creditData.getAvailableCredit(), totalBill)>0){
				maxAllowed=totalBill;
			}else{
				maxAllowed=creditData.getAvailableCredit();
			}
		}else{
			maxAllowed = creditData.getUsedCredit();
		}
		((TextView)rootView.findViewById(R.id.txtviewLblChangeCredit)).setText("Enter the amount upto "+RestoAppCache.getAppState(getActivity()).getCurrency()+AppUtil.formatNumber(maxAllowed));
		((TextView)rootView.findViewById(R.id.txtviewCurrentBalance)).setText("Current Used Credit: "+RestoAppCache.getAppState(getActivity()).getCurrency()+AppUtil.formatNumber(creditData.getUsedCredit()));
		// Listeners are attached only on the first edit; they read currentEditedCredit and
		// currentEditedPosition, so later edits reuse them.
		if(btnEditCreditAmt==null){
			btnEditCreditAmt = (Button)rootView.findViewById(R.id.btnEditCreditAmt);
			btnEditCreditAmt.setBackgroundColor(themeColor);
			btnEditCreditAmt.setTextColor(headerTxtColor);
			btnEditCreditAmt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					EditText editCreditAmt=(EditText)rootView.findViewById(R.id.edittextboxEditCreditAmt);
					float amt =AndroidAppUtil.parseFloat(editCreditAmt.getText().toString());
					// Checked against the current total, which still includes this credit's old
					// amount. With balance left, the limit is the available credit, capped at the
					// remaining bill plus this credit's old amount.
					float balance = totalBill - appliedCredit;
					float maxAllowed=0;
					// Bill fully covered: the amount can only stay at or go below the current used
					// amount.
					if(balance<=0){
						maxAllowed=currentEditedCredit.getUsedCredit();
					}else{
						float oldAmt = (mapCreditApplied!=null && mapCreditApplied.containsKey(currentEditedCredit.getCreditObjectId()))?mapCreditApplied.get(currentEditedCredit.getCreditObjectId()).getUsedCredit():0;
						// E.g. bill 20, applied 15 including this row's old 5, available 30:
						// balance 5, limit min(30, 5 + 5) = 10.
						maxAllowed=Math.min(currentEditedCredit.getAvailableCredit(), balance+oldAmt);
					}
					if(amt<=0){
						Toast.makeText(getActivity(), "Please enter the custom amount upto "+RestoAppCache.getAppState(getActivity()).getCurrency()+AppUtil.formatNumber(maxAllowed), Toast.LENGTH_LONG).show();
					}else if(amt>maxAllowed){
						Toast.makeText(getActivity(), "Please enter the amount less than "+RestoAppCache.getAppState(getActivity()).getCurrency()+AppUtil.formatNumber(maxAllowed)+"", Toast.LENGTH_LONG).show();						
					}else{
						ApplyCreditListAdapter adapter = (ApplyCreditListAdapter)listviewAvailableCredits.getAdapter();
						// The adapter updates the row at that position and returns it; putting it
						// in the map marks the edited credit as applied.
						CreditData editedCredit = adapter.changeUsedCredit(currentEditedPosition, amt);
						currentEditedCredit=editedCredit;
						mapCreditApplied.put(currentEditedCredit.getCreditObjectId(), currentEditedCredit);
						recalculateAppliedCredit();
						// After a valid edit, the keyboard is hidden, the field is cleared and the
						// list view returns.
						AndroidAppUtil.hideEditTextKeyboard(getActivity(),editCreditAmt);
						editCreditAmt.setText("");
						layoutEditCreditAmt.setVisibility(View.GONE);
						listviewAvailableCredits.setVisibility(View.VISIBLE);
						btnUseGiftCard.setVisibility(isLoggedInUser?View.VISIBLE:View.GONE);
						txtviewLblSelectCredit.setVisibility(isLoggedInUser? View.VISIBLE:View.GONE);
						rootView.findViewById(R.id.layoutBtns).setVisibility(View.VISIBLE);
					}
				}
			});
			
			Button btnCancelEditCredit = (Button)rootView.findViewById(R.id.btnCancelEditCredit);
			btnCancelEditCredit.setBackgroundColor(themeColor);
			btnCancelEditCredit.setTextColor(headerTxtColor);
			btnCancelEditCredit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Cancel discards nothing from the map; only the list layout is restored.
					layoutEditCreditAmt.setVisibility(View.GONE);
					listviewAvailableCredits.setVisibility(View.VISIBLE);
					txtviewLblSelectCredit.setVisibility(isLoggedInUser? View.VISIBLE:View.GONE);
					btnUseGiftCard.setVisibility(isLoggedInUser?View.VISIBLE:View.GONE);
					rootView.findViewById(R.id.layoutBtns).setVisibility(View.VISIBLE);
				}
			});
		}
	}
	
	/**
	 * Sums used credit over every selected row into appliedCredit and relabels Use, e.g. "Use "
	 * plus currency and amount, or "Use Credit" when the sum is 0; mapCreditApplied must already
	 * exist.
	 */
	private void recalculateAppliedCredit(){

		Iterator<Integer> creditObjectIdItr = mapCreditApplied.keySet().iterator();
		Integer creditObjectId;
		appliedCredit=0;
		while(creditObjectIdItr.hasNext()){
			creditObjectId = creditObjectIdItr.next();
			appliedCredit+=mapCreditApplied.get(creditObjectId).getUsedCredit();
		}
		if(appliedCredit>0){
			btnUseCredit.setText("Use "+RestoAppCache.getAppState(getActivity()).getCurrency()+AppUtil.formatNumber(appliedCredit));
		}else{
			btnUseCredit.setText("Use Credit");
		}
	
	}
}
