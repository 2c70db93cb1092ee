/*
 * A dialog fragment lists each installed activity that accepts a plain-text ACTION_SEND, so the
 * user can pick the app to share a referral with. onCreateView inflates the layout and keeps it in
 * parentView. onActivityCreated runs later, queries the package manager and fills the list inside
 * that view, so the two calls must run in that order. Choosing a row passes the app's ResolveInfo
 * to the host activity through the callback captured in onAttach, then closes the dialog.
 */
package com.elvania.and.resto.and.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.imenu4u.us.sd.vatanpurevegind.R;

import java.util.List;

public class RefShareDialogFragment extends DialogFragment{

	View parentView;
	
	/**
	 * The host activity implements this to build and launch the actual share intent for the chosen
	 * app.
	 */
	public interface OnSelectApp4Share {
		public void onSelectApp4Share(ResolveInfo targetedApp);
	}
	
	private OnSelectApp4Share callback;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		
		// MATCH_DEFAULT_ONLY keeps only activities in the default category, which an implicit
		// startActivity can reach.
		List<ResolveInfo> resInfo = getActivity().getPackageManager().queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
		// With no matching apps, a toast is shown and the list stays empty in the still-open
		// dialog.
		if (resInfo!=null && resInfo.size() > 0) {
			AppListListAdapter appListAdpt = new AppListListAdapter(getActivity(), resInfo);
			
			ListView listView = (ListView) parentView.findViewById(R.id.listviewApps);
			listView.setAdapter(appListAdpt);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
					ResolveInfo targetedApp = (ResolveInfo) adapter.getItemAtPosition(position);
					// The callback receives the row's ResolveInfo before dismiss, so the host can
					// launch the share while the dialog closes.
					callback.onSelectApp4Share(targetedApp);
					dismiss();
				}
			});
		}else{
			Toast.makeText(getActivity(), "No application found to share.", Toast.LENGTH_LONG).show();
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout is kept in parentView because onActivityCreated looks up the list view inside
		// it.
		this.parentView = inflater.inflate(R.layout.popup_share_intentlist, null);
		 return parentView;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// The dialog's title bar carries the heading, so the inflated layout does not need one.
		dialog.setTitle("Refer a Friend via");
		return dialog;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// If the host activity does not implement OnSelectApp4Share, the caught cast failure
			// leaves callback null.
			this.callback = (OnSelectApp4Share) activity;
		} catch (Exception e) {

		}
   }
	
	public class AppListListAdapter extends BaseAdapter {

		List<ResolveInfo> list;
		private LayoutInflater inflater = null;
		Context context = null;
		
		public AppListListAdapter(Context context, List<ResolveInfo> resInfo) {
			this.list = resInfo;
			this.context = context;
			this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
          return (this.list!=null)?this.list.size():0;
		}

		@Override
		public Object getItem(int position) {
		   return (this.list!=null)?this.list.get(position):null;
		}

		@Override
		public long getItemId(int position) {
		   // Every item reports id 0; the click handler works from the position instead.
		   return 0;
		}

		@Override
		public View getView(int pos, View itemView, ViewGroup parent) {
		    // A new row is inflated on each call and the recycled view is not reused.
		    itemView = inflater.inflate(R.layout.listview_share_applist, parent, false);
			 
		    TextView txtViewAppName = (TextView)itemView.findViewById(R.id.txtViewAppName);	
		    ImageView imgViewAppIcon = (ImageView)itemView.findViewById(R.id.imgViewAppIcon);	
		    
		    ResolveInfo app = this.list.get(pos);
	        // The label and icon are loaded through the package manager for each app's
	        // ResolveInfo.
	        txtViewAppName.setText(app.loadLabel(context.getPackageManager()));
	        imgViewAppIcon.setImageDrawable(app.loadIcon(context.getPackageManager()));
	        
		    return itemView;
		}
	}
}
