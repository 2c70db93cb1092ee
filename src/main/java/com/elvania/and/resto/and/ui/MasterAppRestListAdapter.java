/*
 * Backs a list of restaurants. Each row shows name, distance in miles, address, an open-status
 * button, cuisines, order types and a logo loaded by URL. The caller's class name in
 * callerFragmentName decides which row controls work. Search and map callers hide the favourite,
 * call and map buttons, and the map caller also numbers rows. Any other caller wires dialing,
 * favourite toggling and locate-on-map. restList is the caller's own list object, shown as is and
 * edited in place by filter, which searches the copy kept in allRestoList. Favourite state comes
 * from setFavRest, and each change is announced by a local "OnMarkFavRest" broadcast.
 */
package com.elvania.and.resto.and.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.resto.service.RestaurentFavouriteService;
import com.elvania.and.resto.vo.RestaurantDeploymentData;
import com.elvania.common.util.AppUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.imenu4u.us.sd.vatanpurevegind.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class MasterAppRestListAdapter extends BaseAdapter {

	ArrayList<RestaurantDeploymentData> restList = null;
	private LayoutInflater inflater = null;
	Context context = null;
	RestoCustomListener listener;
	ImageLoader imageLoader;
	DecimalFormat decimalFormat;
	/**
	 * True when every row is already a favourite: rows are always shown checked, and unchecking
	 * one deletes it.
	 */
	boolean favoriteList = false;
	ArrayList<RestaurantDeploymentData> allRestoList;
	/**
	 * Left null for a favourites list; getView reads it only when favoriteList is false.
	 */
	Set<Integer> setFavRest;
	String callerFragmentName = null; 
	LocateRestListener locateBtnClickListener;
	boolean isLoggedInUser = false;
	
	public MasterAppRestListAdapter(Context context,ArrayList<RestaurantDeploymentData> restList, RestoCustomListener listener,boolean favoriteList,String callerFragmentName,LocateRestListener locateBtnClickListener) {
		this.restList = restList;
		this.context = context;
		inflater = (LayoutInflater) context	.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		this.listener = listener;
		// Keeps at most two decimals, e.g. 2.5 formats as "2.5" and 2.456 as "2.46".
		decimalFormat = new DecimalFormat("#.##");
		this.favoriteList = favoriteList;
		// A snapshot taken once, so later changes to the caller's list are not seen by filter.
		this.allRestoList = new ArrayList<RestaurantDeploymentData>();
		if(restList != null){
			this.allRestoList.addAll(restList);
		}
		this.callerFragmentName = callerFragmentName;
		this.locateBtnClickListener = locateBtnClickListener;
		
		int loginStatus = AndroidAppUtil.getUserLogInStatus(context);
		// Only a status of exactly 1 counts as logged in; any other value gives an empty favourite
		// set.
		isLoggedInUser = loginStatus == 1;
		if(!favoriteList){
			setFavRest = isLoggedInUser
					? new RestaurentFavouriteService(context).getFavoriteRestaurantListMap()
					: new HashSet<Integer>();
		}
	}

	/**
	 * Re-reads favourites from the service so the hearts match stored state after a change; a
	 * logged-out user gets an empty set.
	 */
	public void loadFavRestSet(){
		setFavRest = isLoggedInUser
				? new RestaurentFavouriteService(context).getFavoriteRestaurantListMap()
				: new HashSet<Integer>();
	}
	
	@Override
	public int getCount() {
		return (restList != null ? restList.size() : 0);
	}

	@Override
	public Object getItem(int position) {
		return (restList != null ? restList.get(position) : null);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Rows are recycled through the ViewHolder tag, so every value, listener and visibility
		// set below must be set on each call or a reused row keeps old state.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listview_restlist_layout, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.txtViewRestName = (TextView)convertView.findViewById(R.id.txtViewRestoName);
			viewHolder.imgViewRestoIcon = (ImageView)convertView.findViewById(R.id.imgRestoIcon);
			viewHolder.txtViewRestAddress = (TextView)convertView.findViewById(R.id.txtViewRestoAddress);
			viewHolder.txtViewCuisions = (TextView)convertView.findViewById(R.id.txtViewCuisions);
			viewHolder.txtViewOrderTypes = (TextView)convertView.findViewById(R.id.txtViewOrderTypes);
			viewHolder.txtViewDistance = (TextView)convertView.findViewById(R.id.txtViewDistance);
			viewHolder.checkBoxMarFavRest = (CheckBox)convertView.findViewById(R.id.checkBoxMarFavRest);
			viewHolder.imgShowOnMap = convertView.findViewById(R.id.imgShowOnMap);
			viewHolder.imageViewCall = (ImageView)convertView.findViewById(R.id.imageViewCall);
			viewHolder.txtViewRestOpenStatus = (Button)convertView.findViewById(R.id.txtViewRestOpenStatus);
			viewHolder.txtViewRestaurantIndex = (TextView)convertView.findViewById(R.id.txtViewRestaurantIndex);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		RestaurantDeploymentData data = (RestaurantDeploymentData)getItem(position);
		viewHolder.txtViewRestName.setText(data.getBusinessTag());
		
		String distance = "";
		// The distance is divided by 1609.344 to turn metres into miles, e.g. 3218.688 gives "2
		// mi". Zero or a negative value leaves the text blank, and the view is hidden.
		if(data.getDistance2Restaurant() > 0){
			distance = this.decimalFormat.format(data.getDistance2Restaurant()/1609.344)+" mi";
		}
		viewHolder.txtViewDistance.setText(distance);
		viewHolder.txtViewDistance.setVisibility(AndroidAppUtil.isBlank(distance) ? View.GONE : View.VISIBLE);
		
		StringBuilder address = new StringBuilder();
		address.append(data.getArea()).append("\n").append(data.getCity()).append(", ").append(data.getState());
		// The zip code and its comma are appended only when the zip is not blank.
		address.append(AndroidAppUtil.isBlank(data.getZipcode()) ? "" : ", "+data.getZipcode() );
		viewHolder.txtViewRestAddress.setText(address.toString());
		// INVISIBLE rather than GONE keeps the row layout stable when no next-open time exists;
		// the background shows open or closed from the "Y" flag.
		viewHolder.txtViewRestOpenStatus.setVisibility(AndroidAppUtil.isBlank(data.getNextOpenTime()) ? View.INVISIBLE : View.VISIBLE);
		viewHolder.txtViewRestOpenStatus.setBackgroundResource("Y".equalsIgnoreCase(data.getRestOpenStatus()) ? R.drawable.btn_rest_open : R.drawable.btn_rest_closed);
		viewHolder.txtViewRestOpenStatus.setText(AndroidAppUtil.isBlank(data.getNextOpenTime()) ? "" : data.getNextOpenTime());
		// The click handler reads the position from the tag, so a recycled button acts on the row
		// it now shows.
		viewHolder.txtViewRestOpenStatus.setTag(position);
		viewHolder.txtViewRestOpenStatus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int pos = (Integer)v.getTag();
				locateBtnClickListener.showRestaurantCalender((RestaurantDeploymentData)getItem(pos));
            }
        });
		
		String cuisions = AndroidAppUtil.isBlank(data.getCuisines()) ? "" : data.getCuisines();
		viewHolder.txtViewCuisions.setText(cuisions);
		
		//Set Order Types
		StringBuilder orderTypes = new StringBuilder();
		// Enabled order types are joined with " | ", e.g. dine-in and delivery give the dining
		// label, " | ", then the home-delivery label; none enabled hides the view.
		if("Y".equalsIgnoreCase(data.getDinIn())){
			orderTypes.append(context.getResources().getString(R.string.DeliveryType_Dining));
		}
		if("Y".equalsIgnoreCase(data.getCarryOut())){
			orderTypes.append(  (orderTypes.length() > 0 ? " | " : "") + context.getResources().getString(R.string.DeliveryType_Takeaway));
		}
		if("Y".equalsIgnoreCase(data.getDelivery())){
			orderTypes.append(  (orderTypes.length() > 0 ? " | " : "") + context.getResources().getString(R.string.DeliveryType_HomeDelivery));
		}
		viewHolder.txtViewOrderTypes.setText(orderTypes.toString());
		viewHolder.txtViewOrderTypes.setVisibility(orderTypes.length() > 0 ? View.VISIBLE : View.GONE);
		
		// The logo URL is built from the facility id; the image loader fills the icon view.
		String imageUrl = "https://menu.example/RestoWeb/FileRendererServlet?fileName="+data.getFacilityId()+"_logo.png&imgLoc=receipt_images";
		imageLoader.displayImage(imageUrl, viewHolder.imgViewRestoIcon);
		
		String activityName = SearchRestaurantActivity.class.getName();
		if(activityName.equals(callerFragmentName)){
			viewHolder.checkBoxMarFavRest.setVisibility(View.INVISIBLE); //hide the heart button
			viewHolder.imageViewCall.setVisibility(View.INVISIBLE);
			viewHolder.imgShowOnMap.setVisibility(View.INVISIBLE);
		}
		else if(MapRestListFragment.class.getName().equals(callerFragmentName)){
			viewHolder.checkBoxMarFavRest.setVisibility(View.INVISIBLE); //hide the heart button
			viewHolder.imageViewCall.setVisibility(View.INVISIBLE);
			// The map caller shows a 1-based row number, e.g. position 0 shows "1".
			viewHolder.txtViewRestaurantIndex.setText(String.valueOf((position + 1)));
			viewHolder.imgShowOnMap.setVisibility(View.INVISIBLE);
		}else{
			// Detaching first stops the setChecked calls below from firing the listener left by a
			// recycled row and changing a stored favourite.
			viewHolder.checkBoxMarFavRest.setOnCheckedChangeListener(null);
			
			final String mobileNumber=data.getPhoneNo();
			viewHolder.imageViewCall.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {	
					// A blank phone number makes the tap do nothing. ACTION_DIAL opens the dialer
					// without placing the call, and NEW_TASK is needed because the context may not
					// be an activity.
					if(!AppUtil.isBlank(mobileNumber)){
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobileNumber));
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
					}
				}
			});
			
			if(favoriteList){
				viewHolder.checkBoxMarFavRest.setChecked(true);
			}else{
				viewHolder.checkBoxMarFavRest.setChecked(setFavRest.contains(data.getRestaurantId()));
			}
			
			viewHolder.checkBoxMarFavRest.setTag(position);
			viewHolder.checkBoxMarFavRest.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// The restaurant is looked up from the position stored in the tag, so a
					// recycled checkbox acts on its current row.
					RestaurantDeploymentData data = (RestaurantDeploymentData)getItem((Integer)buttonView.getTag());
					int selectedRestaurantId=data.getRestaurantId();
					if(isLoggedInUser){
						if(favoriteList){
							new RestaurentFavouriteService(context).deleteFavRestaurant(selectedRestaurantId);
							// On a favourites list the broadcast carries the removed row's
							// position; the other branch sends -1.
							broadcastFavRestChanges((Integer)buttonView.getTag());
						}else{
							broadcastFavRestChanges(-1);
							if (isChecked) {
			    				new RestaurentFavouriteService(context).markFavoriteRest(selectedRestaurantId);
			    				Toast.makeText(context, "Added as favorite successfully.", Toast.LENGTH_SHORT).show();
							}
							else{
								new RestaurentFavouriteService(context).deleteFavRestaurant(selectedRestaurantId);
								Toast.makeText(context, "Removed as favorite.", Toast.LENGTH_SHORT).show();
							}	
						}
					}
					else{
						// A logged-out user sees the toast only when checking. setChecked(false)
						// fires this listener again with the box already unchecked, so it just
						// unchecks without a second toast.
						if(buttonView.isChecked()){
							Toast.makeText(context, "Login to Mark Favorite", Toast.LENGTH_SHORT).show();
						}
						buttonView.setChecked(false);
					}
				}
			});
			
			// Set visible explicitly because the other caller branches hide it, and this row view
			// may be a recycled one.
			viewHolder.imgShowOnMap.setVisibility(View.VISIBLE);
			
			viewHolder.imgShowOnMap.setTag(position);
			viewHolder.imgShowOnMap.setClickable(true);
			viewHolder.imgShowOnMap.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The row is read straight from restList by the tagged position, which matches
					// the shown list after filtering.
					RestaurantDeploymentData selectedData = restList.get((Integer)v.getTag());
					
					locateBtnClickListener.onLocateRestOnMap(selectedData);
				}
			});
		}
		
		return convertView;
	}

	/**
	 * Receivers get the caller name and a position, where -1 means no single row was removed.
	 */
	private void broadcastFavRestChanges(int position) {
		Intent intent = new Intent("OnMarkFavRest");
		intent.putExtra("callerFragmentName", callerFragmentName);
		intent.putExtra("position", position);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}
	
	/**
	 * The navigation intent is started only when some app resolves it, so a device without a
	 * handler sees nothing instead of an error.
	 */
	private void showDirection(double latitude, double longitude, String businessTag){
	   Uri navigationIntentUri = Uri.parse("google.navigation:q=" + latitude + "," + longitude);
	   Intent mapIntent = new Intent(Intent.ACTION_VIEW, navigationIntentUri);
	   if(context.getPackageManager().resolveActivity(mapIntent, 0) != null)
	   {
	       context.startActivity(mapIntent);
	   }
	}
	
	public void filter(String searchQuery) {
		// A blank query restores every restaurant from the snapshot.
		if(AppUtil.isBlank(searchQuery)){
			restList.clear();
			restList.addAll(allRestoList);
		}else{
			restList.clear();
			searchQuery = searchQuery.toLowerCase();
			for (RestaurantDeploymentData restData : allRestoList) {
				StringBuilder orderTypes = new StringBuilder();
				if("Y".equalsIgnoreCase(restData.getDinIn())){
					orderTypes.append(context.getResources().getString(R.string.DeliveryType_Dining));
				}
				if("Y".equalsIgnoreCase(restData.getCarryOut())){
					// Order types are joined with single spaces here, and the address uses a space
					// instead of a line break, so a query must match the text as built here rather
					// than as shown in the row.
					orderTypes.append((orderTypes.length() > 0 ? " " : "") + context.getResources().getString(R.string.DeliveryType_Takeaway));
				}
				if("Y".equalsIgnoreCase(restData.getDelivery())){
					orderTypes.append((orderTypes.length() > 0 ? " " : "") + context.getResources().getString(R.string.DeliveryType_HomeDelivery));
				}
				String address = restData.getArea()+" "+restData.getCity()+", "+restData.getState();
				address+=(AndroidAppUtil.isBlank(restData.getZipcode()) ? "" : ", "+restData.getZipcode() );
				String cuisions = AndroidAppUtil.isBlank(restData.getCuisines()) ? "" : restData.getCuisines();
				
				// Both the row text and the query are lowercased, so matching ignores case.
				// getBusinessTag() must be non-null.
				if (restData.getBusinessTag().toLowerCase().contains(searchQuery)
						|| address.toLowerCase().contains(searchQuery)
						|| cuisions.toLowerCase().contains(searchQuery)
						|| orderTypes.toString().toLowerCase().contains(searchQuery)) {
					restList.add(restData);
				}
			}
		}
		// Tells the list to redraw from the edited restList.
		notifyDataSetChanged();
	}

	/**
	 * Caches each row's subviews so getView does not call findViewById on recycled rows.
	 */
	static class ViewHolder {
		TextView txtViewRestName;
		TextView txtViewCuisions;
		TextView txtViewOrderTypes;
		ImageView imgViewRestoIcon;
		TextView txtViewRestAddress;
		TextView txtViewDistance;
		CheckBox checkBoxMarFavRest;
		View imgDirection;
		View imgShowOnMap;
		ImageView imageViewCall;
		TextView txtViewMarkerNo;
		Button txtViewRestOpenStatus;
		TextView txtViewRestaurantIndex;
	}

}
