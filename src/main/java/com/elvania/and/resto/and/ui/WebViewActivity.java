/*
 * Shows a web page inside the app, using the URL and title passed in the launching intent. If
 * there is no connection when the activity is created, it shows a local HTML message with a link
 * back to the same URL instead. While the page loads, the action bar reads "Loading..." and a
 * progress bar is visible; both are reset when progress reaches 100. Any options item closes the
 * activity, and so does being stopped, so it never stays in the background.
 */
package com.elvania.and.resto.and.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.elvania.and.common.util.AndroidAppUtil;
import com.imenu4u.us.sd.vatanpurevegind.R;

public class WebViewActivity extends CommonActionBarActivity {

	WebView browser = null;
	ProgressDialog progressBar = null;
	String url = null;
	
	private static final String USER_AGENT = "Mozilla/5.0 (Linux; U; Android 2.3.6; en-gb; GT-S5360 Build/GINGERBREAD) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1";
	private static final String INTERNET_NOT_AVAILABLE = "Request can not be processed as Internet is not available. Please try again later !!! ";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		setUpToolbar();
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		
		// Connectivity is checked only once, here; a later change does not trigger a reload.
		boolean isInternetAvailable = AndroidAppUtil.isInternetAvailable(WebViewActivity.this);
		url = (String) getIntent().getStringExtra("url");
		String title = (String) getIntent().getStringExtra("title");
		setCustomTitle4ActionBar(title);
		
		browser = (WebView)findViewById(R.id.browser);
        browser.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY); 
        browser.getSettings().setUserAgentString(USER_AGENT);
        
        // A plain WebViewClient keeps link navigation inside this WebView instead of passing it to
        // another app.
        browser.setWebViewClient(new WebViewClient());
        WebSettings webSettings = browser.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportZoom(true);
        webSettings.setDatabaseEnabled(true);
         
        // The cache is cleared so the page is fetched fresh; any exception from this is ignored.
        try { 
            browser.clearCache(true);
        } catch (Exception e) {
        	//ignore
        }
         
        final String mimeType = "text/html";
        final String encoding = "utf-8";
        
        // This local ProgressBar shadows the progressBar field, and only the local one is shown
        // and hidden.
        final ProgressBar progressBar = (ProgressBar)findViewById(R.id.loadingIndicator);
        progressBar.setVisibility(View.VISIBLE);
        // A final copy is needed so the anonymous WebChromeClient can restore the title.
        final String finalTitle = title;
        browser.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				WebViewActivity.this.getSupportActionBar().setTitle("Loading...");
				// Only full progress restores the title and hides the bar; every earlier update
				// sets the title back to "Loading...".
				if (progress == 100) {
					WebViewActivity.this.getSupportActionBar().setTitle(finalTitle);
					progressBar.setVisibility(View.GONE);
				}
			}
		});
        
        if(isInternetAvailable) {
        	browser.loadUrl(url);
        } else {
        	String summary = getHTMLErrorMessage(INTERNET_NOT_AVAILABLE);
        	// With a null base URL, the retry link in the generated page resolves on its own.
        	browser.loadDataWithBaseURL(null, summary, mimeType, encoding, null);
        }
	}
	

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
   	    // Every item, including the up button, simply closes the activity.
   	    finish();
		return true;
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu must define both items here, since findItem is used without a null check.
		menu.findItem(R.id.action_home).setVisible(false);
		menu.findItem(R.id.action_review_order).setVisible(false);
		return super.onPrepareOptionsMenu(menu);
	}

	private String getHTMLErrorMessage(String msg) {
		StringBuffer textBuf = new StringBuffer("<html><body>");
		textBuf.append("<br/><br/>").append(msg).append("<br/><br/>");
		// The URL is HTML-encoded before it is put in the href; a null url appends the text
		// "null".
		textBuf.append("<a href='").append(url != null ? TextUtils.htmlEncode(url) : null).append("'><center> Click Here to Try Again </center></a>");
		textBuf.append("</body></html>");
		return textBuf.toString();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Finishing in onStop means that leaving the screen ends the activity instead of keeping
		// it.
		finish();
	}
}
