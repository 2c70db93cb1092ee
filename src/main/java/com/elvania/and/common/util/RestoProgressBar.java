/*
 * Wraps the progress dialog so that constructing it shows an indeterminate spinner at once, with a
 * default in-progress message when none is given.
 */
package com.elvania.and.common.util;

import android.content.Context;

import com.imenu4u.us.sd.vatanpurevegind.R;

public class RestoProgressBar extends RestoProgressDialog {
	
	Context context;

	public RestoProgressBar(Context context) {
		
		this(context, AndroidAppUtil.getString(context, R.string.requestInProgressString));
	}
	
	public RestoProgressBar(Context context, String msg) {
		super(context, R.style.AppCompatAlertDialogStyle, msg);
	    this.context = context;
	    this.start(msg);
	}
	
	public void start(String msg) {
		this.setIndeterminate(true);
		this.show();
	}

	public void stop()
	{
	    // Checking first makes repeated stop calls harmless.
	    if(this.isShowing())
	    	this.dismiss();
	}

}
