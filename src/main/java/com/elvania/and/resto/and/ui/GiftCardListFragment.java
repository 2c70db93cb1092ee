/*
 * Fetches the gift cards offered for sale for a set of restaurant IDs and shows them in a recycler
 * list. Each fetch runs through GetGiftCardList, started when the activity is created and again
 * from onSelectedRestChanged. Its steps show a progress bar, fetch and sort on a worker thread,
 * then show either the list or a no-data button carrying any error text. Buy taps from the adapter
 * come here and are passed on to the host activity cast in onAttach.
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
import android.widget.Toast;

import com.elvania.and.common.exception.ApplicationException;
import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.resto.app.tasks.RestoCommonTask;
import com.elvania.and.resto.service.GiftCardService;
import com.elvania.and.resto.vo.DelAddressData;
import com.elvania.and.resto.vo.GCData;
import com.imenu4u.us.sd.vatanpurevegind.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class GiftCardListFragment extends Fragment 
	   implements RestoCustomListener,GiftCardListRecyclerAdapter.OnBuyButtonClickListener
{
    View rootView;
    RecyclerView recyclerViewGC;
    /**
     * The host activity, set in onAttach; stays null if the host does not implement the interface.
     */
    GiftCardListRecyclerAdapter.OnBuyButtonClickListener callback;
    String selectedRestIDs;
  	int currentDialogAction;
  	
  	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
  		super.onCreate(savedInstanceState);
  		// Requires arguments to be set when the fragment is created, since getArguments is
  		// dereferenced directly.
  		selectedRestIDs = getArguments().getString("selectedRestIDs");
    }
  	
  	public void onActivityCreated(Bundle savedInstanceState) 
  	{
  		super.onActivityCreated(savedInstanceState);
  		// Starts here, after onCreateView, because onPreExecute needs rootView and recyclerViewGC.
  		new GetGiftCardList(getActivity()).execute();
  	}

  	@Nullable
	@Override
	public View onCreateView (LayoutInflater inflater,@Nullable ViewGroup container,@Nullable Bundle savedInstanceState) 
    {
		rootView = inflater.inflate(R.layout.fragment_buygclist, container, false);
		LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
		recyclerViewGC = (RecyclerView) rootView.findViewById(R.id.listViewGC4Buy);
		recyclerViewGC.setHasFixedSize(true);
		recyclerViewGC.setLayoutManager(layoutManager);
		return rootView;
    }

	/**
	 * Stores the new IDs and fetches again; the view is hidden behind the progress bar until the
	 * result arrives.
	 */
	public void onSelectedRestChanged(String selectedRestIDs) 
	{
		this.selectedRestIDs = selectedRestIDs;
		new GetGiftCardList(getActivity()).execute();
	}
	
	public class GetGiftCardList extends RestoCommonTask
	{
		ArrayList<GCData> list;
		String errorMsg = null;
		
		public GetGiftCardList(Activity context) {
			super(context,false);
		}
		
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			rootView.findViewById(R.id.progressBarGCList).setVisibility(View.VISIBLE);
			recyclerViewGC.setVisibility(View.GONE);
		}

		@Override
		protected Void doInBackground(Void... params) 
		{
			try {
				// On an ApplicationException list stays null and errorMsg holds the message, which
				// onPostExecute shows.
				list = new GiftCardService(appContext).getGiftCardList4Buy(selectedRestIDs);
				if(list != null && list.size()>0){
                    // Ascending by restaurant ID; equal IDs return 0 and Collections.sort is
                    // stable, so IDs 7, 3, 7 end as 3, 7, 7 with both 7s in server order.
                    Collections.sort(list,
                            new Comparator<GCData>() {
						@Override
						public int compare(GCData element1, GCData element2) {
							int output = element1.getRestaurantId() < element2.getRestaurantId() ? -1: 
								element1.getRestaurantId() > element2.getRestaurantId()? 1 :0;
							return output;
						}
					});
				}
			} catch (ApplicationException e) {
				errorMsg = e.getMessage();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void test) {
			super.onPostExecute(test);
			// The fragment left its activity while the task ran, so the views are not touched.
			if(getActivity()==null){
				return;
			}
			rootView.findViewById(R.id.progressBarGCList).setVisibility(View.GONE);
			if(list!=null && list.size()>0){
				recyclerViewGC.setVisibility(View.VISIBLE);
				rootView.findViewById(R.id.btnNoData).setVisibility(View.GONE);
				GiftCardListRecyclerAdapter adapter = new GiftCardListRecyclerAdapter(list, getActivity(),GiftCardListFragment.this);
				recyclerViewGC.setAdapter(adapter);
			}else{
				// An empty result without an error shows the button with its layout text; with an
				// error it gets the message, an error icon and a toast.
				Button btnNoData = (Button)rootView.findViewById(R.id.btnNoData);
				btnNoData.setVisibility(View.VISIBLE);
				if(!AndroidAppUtil.isBlank(errorMsg)){
					btnNoData.setText(errorMsg);
					btnNoData.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.ic_error_black,0,0);
                    Toast.makeText(getActivity(), errorMsg,Toast.LENGTH_LONG).show();
				}
			}
		}
	}
	
	@Override
	public void onBuyButtonClicked(GCData selectedGC) 
	{
		// Passes the tapped card on to the host activity.
		callback.onBuyButtonClicked(selectedGC);
	}
	
	@Override
	public void onDateTimeSelected(long selDateTimeInMilis) {
		
	}
	
	@Override
	public void onPaymentTokenCreated(String token, String errMsg) 
	{
		
	}
	
	@Override
	public void onPaymentCompleted(boolean isPaymentCompleted, String transactionRespData) 
	{
		
	}

  	@Override
	public void onDialogButtonClicked(boolean isPositiveButton) 
	{
		currentDialogAction = 0;
	}

	@Override
	public void onDeliveryOptionSelected(DelAddressData addressData) 
	{}
	@Override
	public void onAttach(Activity activity) 
	{
		super.onAttach(activity);
		try {
			// A host that does not implement the listener is caught here and callback stays null.
			callback = (GiftCardListRecyclerAdapter.OnBuyButtonClickListener) activity;
        } catch (Exception e) {
        }
	}


	@Override
	public void onItemSelected(int position, int id, int sourceId) {

	}
}
