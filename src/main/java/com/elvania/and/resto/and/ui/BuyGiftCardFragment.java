/*
 * Runs the gift card purchase screen: it reads GCData from the fragment arguments, offers
 * quantities from 1 up to the number of available gift card IDs, and shows a live price line and
 * pay label for the chosen quantity. On proceed it checks the quantity and buyer email, joins the
 * first N gift card IDs into a comma list, and passes a payment Bundle to the host activity
 * through onProceed4Payment. The host activity is cast to that interface in onAttach. rootView
 * must be set in onCreateView before onActivityCreated and checkout look up views through it.
 */
package com.elvania.and.resto.and.ui;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.common.util.AppCustomizationUtil;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.vo.DelAddressData;
import com.elvania.and.resto.vo.GCData;
import com.elvania.common.util.AppUtil;
import com.imenu4u.us.sd.vatanpurevegind.R;

import java.util.ArrayList;
import java.util.List;

public class BuyGiftCardFragment extends Fragment implements RestoCustomListener {
	
	/**
	 * Read from the "gcData" argument; the size of its ID list caps the quantity, and its sale
	 * amount prices each card.
	 */
	GCData gcData;
	Spinner spinnerQty;

	/**
	 * This class only resets it to 0, in onDialogButtonClicked.
	 */
	int currentDialogAction; 
	/**
	 * Host activity cast in onAttach; it receives the checkout Bundle.
	 */
	onProceed4Payment callback;
	View rootView;
	/**
	 * Stays 0 until the spinner reports a selection, and checkout refuses 0.
	 */
	int currentSelectedQty = 0;
	/**
	 * Looked up on the first checkout and kept for later ones.
	 */
	EditText editTxtBuyerEmailId;
    
	public BuyGiftCardFragment() {}

    @Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needed so onPrepareOptionsMenu is called to hide the menu items.
		setHasOptionsMenu(true);
	}
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_buygiftcard, container, false);
        // A touch on the card, the parent layout or the root hides the soft keyboard.
        rootView.findViewById(R.id.cardviewBuyDetail).setOnTouchListener(hideKBTouchListener);
        rootView.findViewById(R.id.parentLayout).setOnTouchListener(hideKBTouchListener);
        rootView.setOnTouchListener(hideKBTouchListener);
        return rootView;
	}
    
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Callers must supply a "gcData" parcelable, because every later step reads gcData.
		gcData = getArguments().getParcelable("gcData");
        Button btnProceed = (Button)rootView.findViewById(R.id.btnProcced2Checkout);

        // Outside the master app the button takes the configured theme color and header text
        // color; otherwise it keeps its layout style.
        if(!AndroidAppUtil.isMasterApp()) {
        	int themeColor = AppCustomizationUtil.getAppConfigMapValue(getActivity(), "APP_CUST_THEME_COLOR");
        	int textColor = AppCustomizationUtil.getAppConfigMapValue(getActivity(), "APP_CUST_HEADER_TEXT_COLOR");
        	btnProceed.setBackgroundColor(themeColor);
        	btnProceed.setTextColor(textColor);
        }
        
        btnProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                proceed2Checkout();
            }
        });
        
		// Entries are the strings "1".."N", where N is the count of gift card IDs, so three IDs
		// give 1, 2, 3.
		List<String> list = new ArrayList<String>();
		int maxVal = gcData.getListGiftCardIDs().size();
        for(int i=1; i<=maxVal; i++){
            list.add(String.valueOf(i));
        }
		
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line, list);
        spinnerQty = (Spinner) rootView.findViewById(R.id.spinnerGCQty);
        spinnerQty.setAdapter(adapter);
		spinnerQty.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView< ? > parent, View view, int position, long id) {
				// The quantity is parsed back from the selected entry's text, since entries are
				// digit strings.
				currentSelectedQty = AppUtil.parseInt(String.valueOf(parent.getSelectedItem()));
				// Total is quantity times sale amount, e.g. 3 × 25 = 75, prefixed by the currency
				// and then enlarged 1.2× and bolded.
				SpannableString totalAmtStr = new SpannableString(RestoAppCache.getAppState(getActivity()).getCurrency() + AppUtil.formatNumber (currentSelectedQty * gcData.getGiftCardSaleAmount()));
				totalAmtStr.setSpan(new RelativeSizeSpan(1.200f), 0, totalAmtStr.length(), 0); 
				totalAmtStr.setSpan(new StyleSpan(Typeface.BOLD), 0, totalAmtStr.length(), 0); 
				
				// Builds "qty X currency+unit = total", with only the total styled.
				CharSequence str = TextUtils.concat(String.valueOf(currentSelectedQty), " X ",RestoAppCache.getAppState(getActivity()).getCurrency(),
						AppUtil.formatNumber(gcData.getGiftCardSaleAmount()), " = ", totalAmtStr);
				TextView txtViewPrice = (TextView) rootView.findViewById(R.id.txtViewTotalPrice);
				txtViewPrice.setText(str);
				
				Button btnProceed = (Button)rootView.findViewById(R.id.btnProcced2Checkout);
				// Joining with "Pay " turns the spanned total into a plain String, so the button
				// text has no size or bold styling.
				btnProceed.setText("Pay " + totalAmtStr);
			}
			public void onNothingSelected(AdapterView< ? > arg0) {}
		});
	}
	
	private void proceed2Checkout() {
		editTxtBuyerEmailId = editTxtBuyerEmailId == null ? (EditText) rootView.findViewById(R.id.editTxtBuyerEmailId) : editTxtBuyerEmailId;
		String buyerEmailId = editTxtBuyerEmailId.getText().toString().trim();
		ArrayList<Integer> listGiftCardIDs = gcData.getListGiftCardIDs();
		if(currentSelectedQty <= 0) {
			Toast.makeText(getActivity(), "Please enter quantity", Toast.LENGTH_LONG).show();
			return;
		}

		int maxCount = listGiftCardIDs.size();
		// Keeps the ID loop below within the list bounds.
		if(currentSelectedQty > maxCount) {
			Toast.makeText(getActivity(), "Please enter quantity upto " + String.valueOf(maxCount), Toast.LENGTH_LONG).show();
			return;
		}
		
		TextInputLayout textinputBuyerEmailId = (TextInputLayout) rootView.findViewById(R.id.textinputBuyerEmailId);
		// Blank and format failures each show an error on the input layout, focus it and stop
		// before the callback is called.
		if(AndroidAppUtil.isBlank(buyerEmailId)) {
			textinputBuyerEmailId.setError("Please enter your Email Id.");
			textinputBuyerEmailId.requestFocus();
			return;
		}
		
		if(!AndroidAppUtil.isvalidEmailAddress(buyerEmailId)) {
			textinputBuyerEmailId.setError("Please enter valid email Id");
			textinputBuyerEmailId.requestFocus();
			return;
		}
		// Clears any error left by an earlier failed attempt once both checks pass.
		textinputBuyerEmailId.setError("");
		
		// Takes the first qty IDs, e.g. IDs [11, 12, 13] with qty 2 give "11,12".
		StringBuilder gcIds = new StringBuilder();
		for(int i=0;i<currentSelectedQty; i++) {
			if(i > 0) {
				gcIds.append(",").append(listGiftCardIDs.get(i));
			} else {
				gcIds.append(listGiftCardIDs.get(i));
			} 
		}
		
		Bundle bundle = new Bundle();
		// Same product shown in the price line; gcAmount carries getGiftCardAmount, which is
		// separate from the sale amount.
		bundle.putFloat("totalAmt", currentSelectedQty * gcData.getGiftCardSaleAmount());
		bundle.putFloat("gcAmount", gcData.getGiftCardAmount());
		
		bundle.putString("giftcardIds", gcIds.toString());
		bundle.putString("buyerEmail", buyerEmailId);
		// This flow sends no recipient emails or messages.
		bundle.putString("toEmailIds", null);
		bundle.putString("toMessages", null);
		
		// This screen sends payment type 2; the voucher screen sends 1.
		bundle.putInt("paymentType", 2);
		callback.onProceed4Payment(bundle);
	}

	@Override
	public void onItemSelected(int selectedIndex, int selectedGroup, int selectAction) {
		
	}
	
	@Override
	public void onDialogButtonClicked(boolean isPositive) {
		currentDialogAction = 0;
	}
	
	@Override
	public void onDateTimeSelected(long selectedTimeInMillis) {
		
	}
	
	@Override
	public void onPaymentTokenCreated(String orignalToken, String encToken) {

	}
	
	@Override
	public void onPaymentCompleted(boolean success, String txnMsg) {
		
	}
	
	@Override
	public void onDeliveryOptionSelected(DelAddressData selectfDelAddress) {
	}
	
    @Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// If the activity does not implement the interface, the exception is swallowed and
			// callback stays null.
			callback = (onProceed4Payment) activity;
		} catch (Exception e) {}
	}
	
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		menu.findItem(R.id.action_home).setVisible(false);
		menu.findItem(R.id.action_review_order).setVisible(false);
		menu.findItem(R.id.action_filter).setVisible(false);
	}

	View.OnTouchListener hideKBTouchListener = new View.OnTouchListener() {
	    @Override
	    public boolean onTouch(View view, MotionEvent event) {
	    	AndroidAppUtil.hideKeyboard(getActivity());
	    	
	        // Returning false leaves the touch unconsumed, so the touched view still handles it.
	        return false;
	    }
	};
	
	/**
	 * The host activity implements this to start payment with the checkout Bundle.
	 */
	public interface onProceed4Payment {
		public void onProceed4Payment(Bundle bundle);
	}
	
}
