/*
 * Base list adapter that supplies shared helpers for its subclasses. It provides an inflater, the
 * ImageLoader singleton, a font loaded from assets, and a flag read from the app cache that
 * decides whether menu images are shown. It can open a blinking full-screen hint popup. It also
 * tracks two first-visit flags in SharedPreference, one for categories and one for menu items. Its
 * adapter methods return empty values, so subclasses must override them to show any rows.
 */
package com.elvania.and.resto.and.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.service.SharedPreference;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.imenu4u.us.sd.vatanpurevegind.R;

public class CommonBaseAdapter extends BaseAdapter {

	Context context = null;
	protected PopupWindow learningPopup = null;
	protected LayoutInflater inflater = null;
	
	protected boolean isShowMenuImages = false;
	protected ImageLoader imageLoader;	
	
	Typeface typeface;
	PopupWindow infoPopupWindow;

	@SuppressWarnings("deprecation")
	public CommonBaseAdapter(Context con,PopupWindow infoPopupWindow) {
		this.context = con;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);		
		this.imageLoader = ImageLoader.getInstance();
		this.imageLoader.init(ImageLoaderConfiguration.createDefault(context));		
		typeface = Typeface.createFromAsset(context.getAssets(), "font.otf");	
		this.infoPopupWindow = infoPopupWindow;
		// True only when the cached value equals "Y" in any letter case; any other value,
		// including null, gives false.
		isShowMenuImages = "Y".equalsIgnoreCase(RestoAppCache.getAppState(context).getShowMenuImges());
	}

	/**
	 * Shows the hint text in a full-screen popup placed at the anchor; tapping the popup's content
	 * closes it.
	 */
	protected void learningPopup(String text,View anchor){ 
		View view = inflater.inflate(R.layout.learn, null);
		learningPopup = new PopupWindow(view,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		TextView title = (TextView) view.findViewById(R.id.txtViewMsg);
		title.setText(text);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				learningPopup.dismiss();
			}
		});
		// With REVERSE and INFINITE repeats, the view fades out over 500 ms and back in over the
		// next 500 ms, so it blinks once a second until the popup is dismissed.
		Animation animation = new AlphaAnimation(1, 0); // Change alpha from fully
		// visible to invisible
		animation.setDuration(500); // duration - half a second
		animation.setInterpolator(new LinearInterpolator());
		// do not alter
		// animation
		// rate
		animation.setRepeatCount(Animation.INFINITE); // Repeat animation
		// infinitely
		animation.setRepeatMode(Animation.REVERSE);

		view.startAnimation(animation);
		// A background drawable is set so that outside touches can dismiss the popup together with
		// setOutsideTouchable.
		learningPopup.setBackgroundDrawable(new BitmapDrawable());
		learningPopup.setOutsideTouchable(true);
		learningPopup.setFocusable(true);
		// Offset 100 pixels to the right of the anchor with no vertical shift.
		learningPopup.showAsDropDown(anchor, 100, 0);
	}

	/**
	 * Returns false until changePreferences(true) has stored true under this key.
	 */
	public boolean isCategoryVisited(){
		return SharedPreference.getInstance(context).getBoolean("isCategoryFirstTime", false);
	}

	public boolean isMenuItemVisited(){
		return SharedPreference.getInstance(context).getBoolean("isMenuItemFirstTime", false);
	}

	/**
	 * Only ever writes true, so once a flag is set it stays set.
	 */
	public void changePreferences(boolean isCategory){
		if(isCategory){
			SharedPreference.getInstance(context).putBoolean("isCategoryFirstTime", true);
		}else{
			SharedPreference.getInstance(context).putBoolean("isMenuItemFirstTime", true);
		}
	}

	/**
	 * Returning zero makes an unsubclassed adapter display an empty list.
	 */
	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}



}
