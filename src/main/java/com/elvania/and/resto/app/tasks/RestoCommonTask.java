package com.elvania.and.resto.app.tasks;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.elvania.and.common.util.RestoProgressBar;

/**
 * Base of the app's background tasks. Subclasses do their work in doInBackground with appContext
 * (services, database) and update the screen through actContext after calling super in
 * onPostExecute; status is theirs to set (2 = failed). When asked, a progress dialog is shown
 * from onPreExecute until onPostExecute; it can be dismissed with Back unless the task is created
 * as not cancelable (order and payment tasks, which must not look finished while still running).
 */
public abstract class RestoCommonTask extends AsyncTask<Void, Void, Void> {

	protected Context appContext;
	protected Activity actContext;
	protected int status;
	private boolean showProgress;
	private boolean cancelable;
	private RestoProgressBar progressBar;

	public RestoCommonTask(Activity activity, boolean showProgress) {
		this(activity, showProgress, true);
	}

	public RestoCommonTask(Activity activity, boolean showProgress, boolean cancelable) {
		this.actContext = activity;
		this.appContext = activity.getApplicationContext();
		this.showProgress = showProgress;
		this.cancelable = cancelable;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (showProgress) {
			progressBar = new RestoProgressBar(actContext);
			progressBar.setCancelable(cancelable);
		}
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		if (progressBar != null) {
			progressBar.stop();
			progressBar = null;
		}
	}
}
