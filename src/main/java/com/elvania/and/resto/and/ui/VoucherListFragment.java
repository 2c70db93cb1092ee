/*
 * Shows the vouchers on sale for a set of restaurant IDs as a scrolling list. The fragment reads
 * the IDs from its arguments in onCreate and builds the RecyclerView in onCreateView. Once the
 * activity exists, it runs GetVoucherList, which fetches and sorts the vouchers off the main
 * thread and then installs a VoucherListRecyclerAdapter. Later ID changes go through
 * onSelectedRestChanged to the adapter's filter, which reports back through onFilterApplied to
 * show or hide the no-data button. Buy clicks travel from the adapter through this fragment to the
 * host activity captured in onAttach.
 */
package com.elvania.and.resto.and.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Toast;

import com.elvania.and.common.exception.ApplicationException;
import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.resto.app.tasks.RestoCommonTask;
import com.elvania.and.resto.vo.DelAddressData;
import com.imenu4u.us.sd.vatanpurevegind.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

/**
 * Acts as the adapter's listener, so it can update the empty-state button and pass buy clicks on
 * to the host activity.
 */
public class VoucherListFragment extends Fragment implements RestoCustomListener, VoucherListRecyclerAdapter.OnBuyButtonClickListener {

    /**
     * Host activity cast to the buy listener in onAttach; it stays null when the activity does not
     * implement that interface.
     */
    VoucherListRecyclerAdapter.OnBuyButtonClickListener callback;
    View rootView;
    RecyclerView recyclerViewVoucher;
    int currentDialogAction;
    /**
     * Restaurant IDs held as one string; it is passed to the service when loading and used as the
     * filter constraint, so both take the same text format.
     */
    String selectedRestIDs;

    public VoucherListFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() must be non-null here, or this call throws; the value is in place before
        // onActivityCreated starts the load.
        selectedRestIDs = getArguments().getString("selectedRestIDs");

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The load starts here because onCreateView has already run, so rootView and
        // recyclerViewVoucher exist when onPreExecute and onPostExecute use them.
        new GetVoucherList(getActivity()).execute();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_buyvoucherlist, container, false);

        // use a linear layout manager
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());

        recyclerViewVoucher = (RecyclerView) rootView.findViewById(R.id.recyclerview4Buyvoucherlist);

        recyclerViewVoucher.setHasFixedSize(true);
        recyclerViewVoucher.setLayoutManager(layoutManager);

        return rootView;
    }

    @Override
    public void onItemSelected(int pos, int groupPos, int childPos) {

    }

    @Override
    public void onDialogButtonClicked(boolean positive) {

    }


    @Override
    public void onPaymentCompleted(boolean success, String message) {
        //not needed here
    }

    @Override
    public void onDateTimeSelected(long dateTime) {
        //not needed here
    }

    @Override
    public void onDeliveryOptionSelected(DelAddressData delAddressData) {
        //not needed here
    }

    @Override
    public void onPaymentTokenCreated(String paymentConfirmationToken, String authenticity_token) {
        //not needed here
    }

    /**
     * The stored value is updated even when no adapter exists yet; once vouchers are loaded, a
     * change filters them in place rather than fetching again.
     */
    public void onSelectedRestChanged(String selectedRestIDs) {
        this.selectedRestIDs = selectedRestIDs;
        if(recyclerViewVoucher.getAdapter() != null) {
            Filter filter = ((VoucherListRecyclerAdapter) recyclerViewVoucher.getAdapter()).getFilter();
            filter.filter(selectedRestIDs);
        }
    }

    @Override
    public void onBuyButtonClicked(VoucherData selectedVoucherData) {
        // Relays the adapter's click unchanged to the host activity.
        callback.onBuyButtonClicked(selectedVoucherData);
    }

    @Override
    public void onFilterApplied(ArrayList<VoucherData> voucherDataList) {
        // Runs after every filter publish, so the empty state follows the filtered list rather
        // than the list first loaded.
        if(voucherDataList != null && voucherDataList.size() != 0) {
            rootView.findViewById(R.id.btnNoData).setVisibility(View.GONE);
        }else{
            rootView.findViewById(R.id.btnNoData).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A failed cast is swallowed, leaving callback null.
            callback = (VoucherListRecyclerAdapter.OnBuyButtonClickListener) activity;
        } catch (Exception e) {
            //do nothing dude
        }
    }
    /**
     * list and errorMsg are written in doInBackground and read in onPostExecute.
     */
    public class GetVoucherList extends RestoCommonTask {

        String errorMsg = null;
        ArrayList<VoucherData> list;
        /**
         * Distinct restaurant IDs from the loaded vouchers, handed to the host activity once
         * loading ends.
         */
        Set<Integer> setRestaurantIds = new HashSet<Integer>();
        public GetVoucherList(Activity activity) {
            super(activity, false);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            rootView.findViewById(R.id.progressBarGCList).setVisibility(View.VISIBLE);
            // The list stays hidden until onPostExecute decides whether there is data to show.
            recyclerViewVoucher.setVisibility(View.GONE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                VoucherService voucherService = new VoucherService(appContext);
                // Fetches with the ID string held at this moment; a null or empty result leaves
                // the list unsorted.
                list = voucherService.getVoucherList4Buy(selectedRestIDs);
                if(list != null && list.size() >0) {
                    // Orders vouchers by ascending restaurant ID. For example, IDs 7, 3, 7 become
                    // 3, 7, 7, and because Collections.sort is stable, equal IDs keep their
                    // fetched order.
                    Collections.sort(list, new Comparator<VoucherData>() {
                        public int compare(VoucherData s1, VoucherData s2) {
                            int c1 = s1.getRestaurantId();
                            int c2 = s2.getRestaurantId();
                            // Comparing with branches rather than returning c1 - c2 avoids int
                            // overflow for IDs far apart.
                            return c1 < c2 ? -1 : (c1 > c2) ? 1 : 0;
                        }
                    });
                }
            } catch (ApplicationException ae) {
                // Only ApplicationException is caught; its message becomes the text shown when no
                // vouchers arrive.
                errorMsg = ae.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // The fragment may have been detached during the load; every later step needs the
            // activity, so they are all skipped.
            if(getActivity() == null){
                return;
            }

            rootView.findViewById(R.id.progressBarGCList).setVisibility(View.GONE);

            if(list != null && list.size() >0){
                for(int i=0; i< list.size(); i++) {
                    VoucherData voucherItemData = list.get(i);
                    // The HashSet keeps each ID once, so IDs 3, 7, 7 give {3, 7}.
                    setRestaurantIds.add(voucherItemData.getRestaurantId());
                }
            }
            ((VoucherActivity) getActivity()).getRestaurantName(setRestaurantIds);
            if(list != null && list.size() > 0) {
                recyclerViewVoucher.setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.btnNoData).setVisibility(View.GONE);

                // The fragment is passed as listener, so filter and buy events come back here. The
                // adapter refills this same list object whenever it filters.
                RecyclerView.Adapter adapter = new VoucherListRecyclerAdapter(list, getActivity(), VoucherListFragment.this);
                recyclerViewVoucher.setAdapter(adapter);
            }else{
                Button btnNoData = (Button)rootView.findViewById(R.id.btnNoData);
                btnNoData.setVisibility(View.VISIBLE);
                // An empty result with no error message only makes the button visible, without
                // changing its text or icon.
                if(AndroidAppUtil.isBlank(errorMsg) == false){
                    btnNoData.setText(errorMsg);
                    btnNoData.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_error_black, 0, 0);
                    Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

}
