/*
 * Shows the acknowledgement after a gift card purchase, built only from the fragment's arguments
 * Bundle. onCreate reads the amount, the buyer email, the comma-separated card numbers and the
 * optional recipient emails. onActivityCreated then fills in the transaction heading, a
 * RecyclerView with one row per card number, and the notices for failed email sends. Each row
 * pairs a card number with the recipient at the same index, and every row shows the same amount
 * with the app currency. The buyer line is hidden when the buyer's email is one of the failed
 * addresses.
 */
package com.elvania.and.resto.and.ui;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.vo.DelAddressData;
import com.elvania.common.util.AppUtil;
import com.imenu4u.us.sd.vatanpurevegind.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class GiftCardBuyAckFragment extends Fragment implements RestoCustomListener{

	/**
	 * Set in onCreateView and read in onActivityCreated, which the fragment lifecycle calls after
	 * it.
	 */
	View rootView;
	int currentDialogAction;
	Bundle paymentResponse;
	float giftcardAmount;
	String buyerEmail;
	ArrayList<String> listCardNos;
	/**
	 * Stays null when "toEmailIds" is blank; rows then hide their recipient line.
	 */
	ArrayList<String> listGiftEmails;
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setHasOptionsMenu(true);
		// The arguments must be set and must hold "giftCardNos"; split is called directly on that
		// string.
		paymentResponse = getArguments();
		giftcardAmount = paymentResponse.getFloat("gcAmount");
		buyerEmail = paymentResponse.getString("buyerEmail");
		
		listCardNos = new ArrayList<String>();
		// split(",") does not trim, so "A1, B2" gives "A1" and " B2", and a single number gives a
		// one-element list.
		listCardNos.addAll(Arrays.asList(paymentResponse.getString("giftCardNos").split(",")));
		
		if( !AndroidAppUtil.isBlank(paymentResponse.getString("toEmailIds"))){
			
			listGiftEmails = new ArrayList<String>();
			// Recipients are matched to cards by index. When this list is present, it needs at
			// least as many entries as there are card numbers, because each row reads the entry at
			// its own position.
			listGiftEmails.addAll(Arrays.asList(paymentResponse.getString("toEmailIds").split(",")));
		}
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_buygc_ack, container, false);
		return rootView;
	}
	 
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		TextView txtViewHeading3 = (TextView) rootView.findViewById(R.id.txtViewHeading3);
		SpannableString txtHeading3Label = new SpannableString(getString(R.string.lblGCPaymentTransactionNo));
		// The bold span covers only the label; the transaction id after the newline keeps normal
		// weight.
		txtHeading3Label.setSpan(new StyleSpan(Typeface.BOLD), 0, txtHeading3Label.length(), 0);
		txtViewHeading3.setText(TextUtils.concat(txtHeading3Label, "\n" ,paymentResponse.getString("paymentTransactionId")));
		
		
		RecyclerView listviewGCDetails = (RecyclerView) rootView.findViewById(R.id.listviewGCDetails);

		LinearLayoutManager gridLayoutManager = new LinearLayoutManager(getActivity());
        
		listviewGCDetails.setHasFixedSize(false);
		listviewGCDetails.setLayoutManager(gridLayoutManager);
		listviewGCDetails.setAdapter(new GCDetailAdapter());
		listviewGCDetails.addItemDecoration(new RecyclerViewItemDecortor());

		// Stays null when there are no failures, and the buyer check below depends on that.
		Set<String> setFailedEmailIds = null;
		String strFailedEmails = paymentResponse.getString("failedEmails");
		if( !AndroidAppUtil.isBlank( strFailedEmails )){
			String[] arrFailedEmails = strFailedEmails.split(",");
			setFailedEmailIds = new HashSet<String>();
			 
			for(String id : arrFailedEmails){
				setFailedEmailIds.add(id);
			}
			
			TextView txtViewFailedEmails = (TextView) rootView.findViewById(R.id.txtViewFailedEmails);
			txtViewFailedEmails.setText("Gift Card email sending failed for - " + strFailedEmails);
		}else{
			rootView.findViewById(R.id.txtViewFailedEmails).setVisibility(View.GONE);
		}
		
		 
		// An exact string match against buyerEmail; a difference in case or spacing does not count
		// as failed.
		if(setFailedEmailIds != null && setFailedEmailIds.contains(buyerEmail)){
			rootView.findViewById(R.id.txtViewHeader4Email).setVisibility(View.GONE);
		}else{
			TextView txtViewHeader4Email = (TextView) rootView.findViewById(R.id.txtViewHeader4Email); 
			txtViewHeader4Email.setText("Gift Card sent to " + buyerEmail);
		}
		
	 }
	
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// findItem results are not null-checked, so the host menu must contain all three items.
		menu.findItem(R.id.action_home).setVisible(false);	
		menu.findItem(R.id.action_review_order).setVisible(false);
		menu.findItem(R.id.action_filter).setVisible(false);
	}
 
	@Override
	public void onDialogButtonClicked(boolean isPositiveButton) {
		currentDialogAction = 0;
	}

	@Override
	public void onItemSelected(int selectedPosition, int selectedPosition2, int selectedPosition3) {
	}

	
	@Override
	public void onDateTimeSelected(long dateTime) {
		
	}

	
	@Override
	public void onDeliveryOptionSelected(DelAddressData delAddressData) {
	
	}	

	@Override
	public void onPaymentCompleted(boolean paymentStatus, String paymentResponse) {
	}

	@Override
	public void onPaymentTokenCreated(String paymentToken, String creditAmount) {
	}
	
	/**
	 * Binds one row per card number. Its fields are computed once, when the adapter is built in
	 * onActivityCreated.
	 */
	public class GCDetailAdapter extends  RecyclerView.Adapter<GCDetailAdapter.ViewHolder>{
    	
		/**
		 * The currency prefix plus AppUtil.formatNumber of the amount, computed once and reused
		 * for every row.
		 */
		String gcAmount = RestoAppCache.getAppState(getActivity()).getCurrency() + AppUtil.formatNumber(giftcardAmount);
		/**
		 * The count is captured at construction, so later changes to listCardNos do not change
		 * getItemCount.
		 */
		int totalCards = listCardNos != null ? listCardNos.size() : 0;

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View v = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.listview_purchased_gc_detail, parent, false);
			ViewHolder vh = new ViewHolder(v);
			return vh;
		}

		@Override
		public void onBindViewHolder(ViewHolder holder, int position) {
			
			
			// The recipient line is hidden for every row when no recipient emails were given.
			if(listGiftEmails == null || listGiftEmails.size() <= 0){
				holder.txtViewGCEmail.setVisibility(View.GONE);
			}else{
				SpannableString txtLblRecipient = new SpannableString(getString(R.string.lblGCRecipient));
				txtLblRecipient.setSpan(new StyleSpan(Typeface.BOLD), 0, txtLblRecipient.length(), 0);
				
				// getAdapterPosition indexes both lists, so the email and the card number shown on
				// a row come from the same position.
				holder.txtViewGCEmail.setText(TextUtils.concat(txtLblRecipient, " ", listGiftEmails.get(holder.getAdapterPosition())));
			}		
			
			
			SpannableString txtLblGCNumber = new SpannableString(getString(R.string.lblGCNumber));
			txtLblGCNumber.setSpan(new StyleSpan(Typeface.BOLD), 0, txtLblGCNumber.length(), 0);
			holder.txtViewGCNumber.setText(TextUtils.concat(txtLblGCNumber, " ", listCardNos.get(holder.getAdapterPosition())));
			
			SpannableString txtLblGCAmount = new SpannableString(getString(R.string.lblGCAmount));
			txtLblGCAmount.setSpan(new StyleSpan(Typeface.BOLD), 0, txtLblGCAmount.length(), 0);
			holder.txtViewGCAmount.setText(TextUtils.concat(txtLblGCAmount, " ", gcAmount));
		}

		@Override
		public int getItemCount() {
			return totalCards;
		}

		public class ViewHolder extends RecyclerView.ViewHolder {
			TextView txtViewGCEmail;
			TextView txtViewGCNumber;
			TextView txtViewGCAmount;
			public ViewHolder(View itemView) {
				super(itemView);
				txtViewGCEmail = (TextView)itemView.findViewById(R.id.txtViewGCEmail);
				txtViewGCNumber = (TextView)itemView.findViewById(R.id.txtViewGCNumber);
				txtViewGCAmount = (TextView)itemView.findViewById(R.id.txtViewGCAmount);
			}
		}
    }
	public class RecyclerViewItemDecortor extends RecyclerView.ItemDecoration{
		private int offset;

		public RecyclerViewItemDecortor(){
			offset = 15;
		}

		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
			super.getItemOffsets(outRect, view, parent, state);
			// Left, right and bottom get 15 px and top gets 20 px, so two adjacent rows sit 15 +
			// 20 = 35 px apart.
			outRect.set(offset, offset + 5, offset, offset);
		}

		@Override
		public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
			super.onDraw(c, parent, state);
		}
	}
}
