/*
 * Base fragment that provides no-op implementations of RestoCustomListener and
 * NewMoreAdapter.onClickListener, so subclasses override only the callbacks they use. It records
 * whether a user is logged in once the activity is created. It keeps the host activity as a
 * CallBack when the activity implements that interface. It also offers a helper that builds drawer
 * menu items.
 */
package com.elvania.and.resto.and.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.resto.vo.DelAddressData;
import com.elvania.and.resto.vo.RestoDrawerItem;

public class CommonFragment extends Fragment implements RestoCustomListener,
		NewMoreAdapter.onClickListener {
	boolean isLoggedInUser;
	int currentDialogAction = 0;
	protected final int MENU_TYPE_HEADER = 1, MENU_TYPE_MENU = 2;

	CallBack callBack;


	public interface CallBack {
		void onCallbackMenuList();
	}

	View rootView;
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// isLoggedInUser stays false until this runs, so subclasses should read it only after
		// onActivityCreated.
		int accountStatus = AndroidAppUtil.getUserLogInStatus(getActivity());
		// status 1 means a user is logged in
		isLoggedInUser = accountStatus == 1 ? true: false;

	}
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		return super.onCreateView(inflater,container,savedInstanceState);
	}

	/**
	 * Copies the five arguments into a new RestoDrawerItem; the divider value is passed through
	 * unchanged.
	 */
	public RestoDrawerItem getRestoDrawerItem(RestoFeature res,
			String title, int resourceId, int menuType,
			int deviderVisibility) {
		RestoDrawerItem item = new RestoDrawerItem();
		item.setRestoFeature(res);
		item.setText(title);
		item.setImgResourceId(resourceId);
		item.setMenuType(menuType);
		item.setDeviderVisible(deviderVisibility);

		return item;
	}

	/**
	 * Each listener method is deliberately empty here, so calling it on this base class does
	 * nothing.
	 */
	@Override
	public void onDateTimeSelected(long dateTime) {

	}

	@Override
	public void onItemSelected(int action, int quantity, int position) {

	}

	@Override
	public void onDeliveryOptionSelected(DelAddressData delAddress) {

	}

	@Override
	public void onPaymentCompleted(boolean paySuccess, String cardType) {

	}

	@Override
	public void onPaymentTokenCreated(String status, String token) {

	}

	@Override
	public void onDialogButtonClicked(boolean isPositiveButtonClicked) {

	}

	@Override
	public void onListItemClickListener(RestoFeature res) {

	}
	
	/**
	 * When the activity does not implement CallBack, the ClassCastException is ignored and
	 * callBack stays null, so callers must check it before use.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		try {
			callBack = (CallBack) activity;
		} catch (ClassCastException cce) {
		}
	}
	
}
