/*
 * Shows a dialog listing the restaurants that support credits and reports the chosen one to the
 * host activity. onAttach first keeps the activity as the listener. onCreateView inflates the
 * layout into rootView. onActivityCreated runs after that: it reads rootView to colour the header
 * and OK button and to fill the list, so it depends on the inflation having happened first.
 * Tapping a row closes the dialog and then passes the row's RestaurantDeploymentData to the
 * listener.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.elvania.and.common.util.AppCustomizationUtil;
import com.elvania.and.resto.service.RestaurantDeploymentService;
import com.elvania.and.resto.vo.RestaurantDeploymentData;
import com.imenu4u.us.sd.vatanpurevegind.R;

import java.util.ArrayList;

public class RestList4CreditsDialogFragment extends DialogFragment {

	/**
	 * Set in onCreateView and read again in onActivityCreated; it is null before inflation.
	 */
	View rootView = null;
	OnSelectRestListener callback;
	public interface OnSelectRestListener {
		public void onSelectRestaurant(RestaurantDeploymentData selectedRest);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) { 
		super.onActivityCreated(savedInstanceState);

		// The same two config colours are applied to both the header and the OK button, so the two
		// always match.
		int headerThemeColor = AppCustomizationUtil.getAppConfigMapValue(getActivity(), "APP_CUST_THEME_COLOR");
		int headerTextColor = AppCustomizationUtil.getAppConfigMapValue(getActivity(), "APP_CUST_HEADER_TEXT_COLOR");
		TextView txtViewHeaderTitle = ((TextView)rootView.findViewById(R.id.txtViewHeaderTitle));
		txtViewHeaderTitle.setBackgroundColor(headerThemeColor);
		txtViewHeaderTitle.setTextColor(headerTextColor);

		Button btnOk = ((Button)rootView.findViewById(R.id.btnOk));
		btnOk.setBackgroundColor(headerThemeColor);
		btnOk.setTextColor(headerTextColor);
		btnOk.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				RestList4CreditsDialogFragment.this.dismiss();
			}
		});

		RestaurantDeploymentService deploymentService = new RestaurantDeploymentService(getActivity());
		// The list is loaded on the calling (UI) thread before the adapter is built.
		ArrayList<RestaurantDeploymentData> deploymentList = deploymentService.getCreditSupportedRestNames();

		RestList4CreditAdapter adapter = new RestList4CreditAdapter(deploymentList, getActivity());
		ListView lv = (ListView)this.rootView.findViewById(R.id.listviewCreditRestList);
		lv.setAdapter(adapter);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int pos, long id) {
				// The dialog is dismissed before the listener runs; the item comes from the
				// adapter at the tapped position.
				RestList4CreditsDialogFragment.this.dismiss();
				callback.onSelectRestaurant((RestaurantDeploymentData) parent.getItemAtPosition(pos));
			}
		});
	}

	@Override 
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) { 
		// Inflated with a null parent because the dialog window supplies the container.
		rootView = inflater.inflate(R.layout.popup_creditrestlist, null);
		return rootView; 
	} 

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// Drops the default dialog title bar, since the layout has its own header,
		// txtViewHeaderTitle.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		return dialog;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// If the activity does not implement OnSelectRestListener, the failed cast is swallowed
		// and callback stays null.
		try {
			callback =(OnSelectRestListener) activity;
		} catch (Exception e) {
		}
	}
}
