/*
 * Fragment that shows a list of credits handed in by its owner through setData, after onCreateView
 * has inflated rootView and found the list. For a logged-in user setData adds a header with the
 * total available credit. In the master app it also shows an underlined link to the all-restaurant
 * credit screen. If an order is in progress, the link first asks to clear it; the answer comes
 * back through onDialogButtonClicked, which deletes the order and then navigates.
 */
package com.elvania.and.resto.and.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.service.CreditService;
import com.elvania.and.resto.service.OrderService;
import com.elvania.and.resto.vo.DelAddressData;
import com.elvania.common.util.AppUtil;
import com.imenu4u.us.sd.vatanpurevegind.R;

import java.util.ArrayList;

/**
 * Fragment that lists the available credits.
 */
public class CreditListFragment extends Fragment implements RestoCustomListener {
  /**
   * Created in onCreateView; setData uses it, so setData must not run before the view exists.
   */
  ListView listviewAvailableCredits;
  ArrayList<Object> listCredit;
  View rootView;
  /**
   * Which confirm dialog is open; checked and then reset to 0 in onDialogButtonClicked.
   */
  int currentDialogAction;
  public int DIALOG_ACTION_ConfirmClearOrder = 1;
  /**
   * Creates a new instance with the given position stored in its arguments.
   */
  public static CreditListFragment getInstance(int position) {
    CreditListFragment fragment = new CreditListFragment();
    Bundle args = new Bundle();
    args.putInt("position", position);
    fragment.setArguments(args);
    return fragment;
  }
  
  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  /**
   * Returns silently if the fragment is not attached to an activity; otherwise hides the progress
   * bar, binds the credits and, when isLogin is true, shows the balance and the master-app link.
   */
  public void setData(ArrayList<Object> listCredit, float availableCredit, boolean isLogin){
    if(getActivity() == null){
      return;
    }
    
    this.listCredit = listCredit;
    rootView.findViewById(R.id.progressBar).setVisibility(View.GONE);
    CreditsListAdapter creditsListAdapter = new CreditsListAdapter(this.listCredit, getActivity());
    if(isLogin){
      // The header is added before setAdapter below, which older Android versions require for list
      // headers; each call with isLogin true adds one more header.
      listviewAvailableCredits.addHeaderView(getActivity().getLayoutInflater().inflate(R.layout.header_availablecredit, null));
      TextView availableCreditsTextView = (TextView) rootView.findViewById(R.id.txtViewAvailableCredit);
      // The balance is shown as "$" followed by AppUtil.formatNumber of availableCredit.
      availableCreditsTextView.setText("$" + AppUtil.formatNumber(availableCredit));
      availableCreditsTextView.setVisibility(View.VISIBLE);
    }
    
    listviewAvailableCredits.setAdapter(creditsListAdapter);
    listviewAvailableCredits.setVisibility(View.VISIBLE);
    
    if(isLogin){
      // Outside the master app the all-restaurant link is hidden instead of wired.
      if(AndroidAppUtil.isMasterApp()){
        TextView txtView_4AllRest = (TextView)rootView.findViewById(R.id.txtViewCredit4AllRest);
        SpannableString content = new SpannableString(getString(R.string.lblSeeCredits4AllRest));
        // The underline spans the whole label, from index 0 to its length.
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        txtView_4AllRest.setText(content);
        txtView_4AllRest.setVisibility(View.VISIBLE);
        txtView_4AllRest.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // An order id above 0 counts as an active order, which must be confirmed and cleared
            // before leaving for the all-restaurant credits.
            int orderId = RestoAppCache.getAppState(getActivity()).getCurrentAppOrderIdInProgess();
            if (orderId > 0) {
              currentDialogAction = DIALOG_ACTION_ConfirmClearOrder;
              new CommonAlertDialog(CreditListFragment.this).showDialog(getActivity(), "There is currently active order.This will clear current order.Do you want to continue?"
                  , getResources().getString(R.string.lblYesNo_Yes), getResources().getString(R.string.lblYesNo_NO));
            } else {
              CreditService creditService = new CreditService(getActivity());
              creditService.navigate2Credits4MasterApp(true);
            }
          }
        });
      } else {
        rootView.findViewById(R.id.txtViewCredit4AllRest).setVisibility(View.GONE);
      }
    }
    
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.fragment_availablecredits, container, false);
    listviewAvailableCredits = (ListView) rootView.findViewById(R.id.listviewAvailableCredits);
    return rootView;
  }
  
  @Override
  public void onDialogButtonClicked(boolean isPositiveBtnClicked) {
    if(isPositiveBtnClicked){
      if(currentDialogAction == DIALOG_ACTION_ConfirmClearOrder) {
        OrderService orderService = new OrderService(getActivity());
        // The in-progress order is deleted before navigating, so the next screen does not start
        // with it still active.
        orderService.deleteOrderData(0, RestoAppCache.getAppState(getActivity()).getCurrentAppOrderIdInProgess());
        CreditService creditService = new CreditService(getActivity());
        creditService.navigate2Credits4MasterApp(true);
      }
    }
    // Reset for every answer, positive or negative, so a later dialog starts without a stale
    // action.
    currentDialogAction = 0;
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
}
