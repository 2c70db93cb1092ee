/*
 * Shows the closing-deal offers for the order in progress in a dialog, and reports to the host
 * activity whether the user changed the order. onActivityCreated decides whether to show anything,
 * loads the order and its deal list, and gives both to ClosedOrderDealRecyclerAdapter, which edits
 * the same OrderData instance and sets its updated flag. The host, taken as the callback in
 * onAttach, gets onCloseOrderDealDialogClosed on cancel, on Continue, or right away when there is
 * nothing to show. At the end the popup is recorded as shown, so the check at the start skips it
 * next time.
 */
package com.elvania.and.resto.and.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.service.AppService;
import com.elvania.and.resto.service.MenuItemService;
import com.elvania.and.resto.service.OrderService;
import com.elvania.and.resto.vo.MenuItemData;
import com.elvania.and.resto.vo.OrderData;
import com.imenu4u.us.sd.vatanpurevegind.R;

import java.util.ArrayList;

public class CloseOrderDealsDialogFragment extends DialogFragment {
	
	View rootView;
	CloseOrderDealDialogClosed callback;
	RecyclerView listView;
	/**
	 * Loaded in onActivityCreated, and passed to the adapter, which edits the same objects.
	 */
	ArrayList<MenuItemData> menuList;
	/**
	 * Shared with the adapter, which sets its updated-in-closed-deal flag whenever a row button is
	 * pressed.
	 */
	OrderData orderData;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.popup_closeorderdeals, null);
		
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		// The dialog is kept nearly as wide as the screen; for example, a 1080 px wide display
		// gives a minimum width of 1030 px.
		rootView.setMinimumWidth(displaymetrics.widthPixels-50);		
	
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// A cancel from back or an outside touch still reports any change the adapter made before
		// it.
		getDialog().setOnCancelListener(new DialogInterface.OnCancelListener(){
			@Override
			public void onCancel(DialogInterface dialog) {				
				callback.onCloseOrderDealDialogClosed(orderData.isOrderUpdatedInClosedDeal());
			}});
		
		// The popup is skipped unless the app setting is "Y" (case ignored) and it has not been
		// shown yet; the host still gets a false callback so its own flow goes on.
		if("Y".equalsIgnoreCase(RestoAppCache.getAppState(getActivity()).getShowClosingDealPopup())==false || new AppService(getActivity()).isClosingDealPopupShown()==true) {
			dismiss();
			callback.onCloseOrderDealDialogClosed(false);
			return;
		}
		
		orderData = new OrderService(getActivity()).getOrderData(RestoAppCache.getAppState(getActivity()).getCurrentAppOrderIdInProgess(), null, -1, false, 0);
		menuList = new MenuItemService(getActivity()).getMenuList4ClosedDeals(orderData);
		// With no deals to offer, the dialog closes before any row is built.
		if(menuList==null || menuList.size()==0) {
			dismiss();
			callback.onCloseOrderDealDialogClosed(false);
			return;
		}
		
		Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "ptsans.ttf");
		
		rootView.findViewById(R.id.btnContinue4ClosedDeal).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) { 
				dismiss();
				// The toast appears only if at least one row button changed the order.
				if(orderData.isOrderUpdatedInClosedDeal()) {
					Toast.makeText(getActivity(), "Order updated.", Toast.LENGTH_SHORT).show();
				}
				callback.onCloseOrderDealDialogClosed(orderData.isOrderUpdatedInClosedDeal());
			}
		});	
		
		listView = (RecyclerView)rootView.findViewById(R.id.listviewCloseOrderDeals);
		// This adds a light gray divider 2 dp thick under each row.
		DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(), Color.LTGRAY, 2);		
		listView.addItemDecoration(dividerItemDecoration);
		 
		LinearLayoutManager llm = new LinearLayoutManager(getActivity());		
		ClosedOrderDealRecyclerAdapter adapter = new ClosedOrderDealRecyclerAdapter(menuList, getActivity(), typeface, orderData);
		listView.setAdapter(adapter);
		// Auto-measure lets the list size itself to its rows inside the dialog.
		llm.setAutoMeasureEnabled(true);
		listView.setLayoutManager(llm);
		
		// This is reached only after the list is set up, so the early returns above leave the
		// popup unmarked.
		new AppService(getActivity()).setClosingDealPopupShown(true);
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);	        
	    // The title bar has to be removed before the dialog gets its content, which is why it is
	    // done here.
	    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		return dialog;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The host activity must implement CloseOrderDealDialogClosed; a failed cast is caught
			// and ignored.
			callback = (CloseOrderDealDialogClosed)activity;
		}catch(Exception e){}
	}
	
	public class DividerItemDecoration extends RecyclerView.ItemDecoration {

	    private final Paint mPaint;

	    public DividerItemDecoration(Context context, int color, float thickness) {
	        mPaint = new Paint();
	        mPaint.setColor(color);
	        // The thickness is given in dp and stored in pixels; for example, 2 dp at density 3
	        // gives a 6 px stroke.
	        mPaint.setStrokeWidth(
	                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, thickness, context.getResources().getDisplayMetrics()));
	    }

	    @Override
	    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
	        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
	        int position = params.getViewAdapterPosition();
	        // The stroke width in pixels is reserved below the row, which leaves room for the line
	        // drawn in onDraw.
	        if (position < state.getItemCount()) {
	            outRect.set(0, 0, 0, (int) mPaint.getStrokeWidth());
	        } else {
	        	outRect.setEmpty();
	        }
	    }

	    @Override
	    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
	        int childCount = parent.getChildCount();
	        for (int i = 0; i < childCount; i++) {
	            View child = parent.getChildAt(i);

	            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

	            int position = params.getViewAdapterPosition();

	            if (position < state.getItemCount()) {
	                // The line is centred in the reserved gap; for example, a 6 px stroke puts it
	                // 3 px below the child's bottom.
	                int dividerTop = child.getBottom() + (int) (mPaint.getStrokeWidth()/2);
	                c.drawLine(child.getLeft(), dividerTop, child.getRight(), dividerTop, mPaint);
	            }
	        }
	    }
	}
	
	public interface CloseOrderDealDialogClosed {
		public void onCloseOrderDealDialogClosed(boolean isOrderUpdated);
	}
	
}
