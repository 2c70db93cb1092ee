/*
 * Sends form-encoded POST requests to the backend and turns each reply into a ResponseVO. The
 * public request methods build an _action/_subAction query fragment and pass it to
 * processServerRequest. That method either runs postData2WebServer on an AsyncTask and waits for
 * the result, or calls it directly, and then throws any errors in the result as
 * ApplicationException. postData2WebServer adds cached credentials, finishes the URL, posts
 * through one lazily built HttpClient shared by every instance, and hands the reply stream to
 * PMLSAXParser. Network and parse failures become error text on the ResponseVO rather than
 * exceptions.
 */
package com.elvania.and.common.service;

import android.content.Context;
import android.os.AsyncTask;

import com.elvania.and.common.exception.ApplicationException;
import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.common.util.AppLoggingUtility;
import com.elvania.and.resto.common.util.AndroidAppConstants;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.vo.AppConfig;
import com.elvania.and.resto.vo.ResponseVO;
import com.elvania.and.resto.vo.RowVO;
import com.elvania.common.util.AppUtil;
import com.imenu4u.us.sd.vatanpurevegind.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class CommonService implements AndroidAppConstants {

	/**
	 * Built once by getHttpClient and then reused by every CommonService instance.
	 */
	private static HttpClient httpClient;
	/**
	 * Set once by initializeCookies and installed as the JVM-wide default CookieHandler.
	 */
	private static CookieManager cookieManager;
	protected Context context;
	
	public CommonService(Context context) {
		this.context = context;
	}

	public ResponseVO processServerRequestInAsyncMode(Map<String, String> postData, String action, String subAction) throws ApplicationException {
		return processServerRequest(postData, action, subAction, true, null);
	}
	
	public ResponseVO processServerRequestInSyncMode(Map<String, String> postData, String action, String subAction) throws ApplicationException {
		return processServerRequest(postData, action, subAction, false, null);
	}
	
	public ResponseVO processServerRequest4RestList4MasterAppInSyncMode(Map<String, String> postData, String action, String subAction) throws ApplicationException {
		// The fixed URL ends in "?", so the _action fragment appended later starts the query
		// string.
		String url = "https://" + "api.backend.example" + "/" + "RestoWeb" + "/" + "AppRequestProcessor?";
		return processServerRequest(postData, action, subAction, false, url);
	}
	
	private ResponseVO processServerRequest(Map<String, String> postData, String action, String subAction, boolean async, String masterAppUrl) throws ApplicationException {
		
		ResponseVO vo = new ResponseVO();
		// For example, action "a" and subAction "b" give "_action=a&_subAction=b", which
		// postData2WebServer appends directly to the base URL.
		String urlPart = "_action=" + action + "&_subAction=" + subAction;
	    // The async branch always posts with a null URL, so masterAppUrl only takes effect in sync
	    // mode.
	    if(async) {
			AndroidRequest request = new AndroidRequest();
	    	request.postData = postData;
	    	request.urlPart = urlPart;
			WebServerCommAsyncTask aTask = new WebServerCommAsyncTask();
			AndroidRequest[] arr = new AndroidRequest[1];
			arr[0] = request;
			try {
				// get() blocks the calling thread until doInBackground returns, so both modes
				// return only after the request has finished.
				vo = aTask.execute(arr).get();
			} catch (ExecutionException | InterruptedException e) {
				vo.addError(AndroidAppUtil.getString(context, R.string.errorProcessingRequest));	
			} catch (Exception e) {
				vo.addError(AndroidAppUtil.getString(context, R.string.errorProcessingRequest));	
			}
	    } else {
	    	vo = new CommonService(context).postData2WebServer(postData, urlPart, masterAppUrl);
	    }
	    // postData2WebServer reports failures as error text rather than by throwing, so this is
	    // where those errors become an exception for the caller.
	    if(vo.hasErrors()) {
	    	throw new ApplicationException(vo.getErrorMessage());
	    }
	    return vo;
	}
	
	/**
	 * Synchronized so that concurrent first calls cannot build two clients; the thread-safe
	 * connection manager then lets one client serve parallel requests.
	 */
	private static synchronized HttpClient getHttpClient() {

		if (httpClient == null) {
			HttpParams httpParameters = new BasicHttpParams();
			// Limit in the max number of connections done.
			ConnManagerParams.setMaxTotalConnections(httpParameters, 100);
			// Time to wait for an established connection before giving up
			HttpConnectionParams.setConnectionTimeout(httpParameters, 60000);
			// Time waiting for data - after the connection was established;
			// maximum time of inactivity between two data packets
			HttpConnectionParams.setSoTimeout(httpParameters, 65000);

			// Protocol with port
			SchemeRegistry supportedSchemes = new SchemeRegistry();

			// Add regular protocol with the standard port
			supportedSchemes.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));

			// Add secured protocol with the default factory using the standard
			// port
			SSLSocketFactory sslSocketFactory = SSLSocketFactory.getSocketFactory();
			// Both http on port 80 and https on port 443 are registered, so either scheme in the
			// assembled URL can be executed.
			supportedSchemes.register(new Scheme("https", sslSocketFactory, 443));

			ClientConnectionManager ccm = new ThreadSafeClientConnManager(httpParameters, supportedSchemes);
			httpClient = new DefaultHttpClient(ccm, httpParameters);
		}

		return httpClient;
	}

	protected ResponseVO postData2WebServer(Map<String, String> postData, String urlPart, String url) {
		ResponseVO vo = new ResponseVO();
		InputStream stream = null;
		try {

			// When a config is cached, its login id and password are passed through
			// AppUtil.encrypt and put into the caller's postData map under "il" and "ip" before
			// the form is built.
			AppConfig appConfig = RestoAppCache.getAppConfig(context);
			String orgId = null;
			String ip = null;
			if (appConfig != null) {
				orgId = appConfig.getUserLoginId();
				ip = appConfig.getUserLoginPassword();
				postData.put("il", AppUtil.encrypt(orgId));
				postData.put("ip", AppUtil.encrypt(ip));
			} 
			
			// A blank url falls back to the configured request processor URL; the master-app path
			// supplies its own.
			if(AndroidAppUtil.isBlank(url)) {
				url = AndroidAppUtil.getAppRequestProcessorURL(context);
			} 
			if(urlPart != null) {
				url = url + urlPart;
			}
			// The URL grows to, for example,
			// base?_action=a&_subAction=b&_reqSrc=A&_appBldCode=1035&_masterApp=N&_appVersion=x/y,
			// where x and y are the first two entries from getAppVersionInfo.
			url = url + "&_reqSrc=" + "A";
			url = url + "&_appBldCode=" + 1035;
			url = url + "&" + "_masterApp" + "=" + (AndroidAppUtil.isMasterApp() ? "Y" : "N");
			String[] versionInfo = AndroidAppUtil.getAppVersionInfo(context);
			url = url + "&_appVersion=" + versionInfo[0] + "/" + versionInfo[1];
			HttpPost httpPost = new HttpPost(url);
			if (postData != null) {
			    Iterator<String> iterator = postData.keySet().iterator();
			    // The 2 is only the initial capacity; the list grows to hold every map entry.
			    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			    while(iterator.hasNext()) {
			    	String name = AndroidAppUtil.trim(iterator.next());
			    	String value = AndroidAppUtil.trim(postData.get(name));
			    	nameValuePairs.add(new BasicNameValuePair(name, value));
			    }
				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			}
			
			// The shared client applies a 60 s connect timeout and a 65 s socket timeout, which
			// surface below as ConnectTimeoutException or another IOException.
			HttpResponse response = getHttpClient().execute(httpPost);
			HttpEntity httpEntity = response.getEntity();
			stream = httpEntity.getContent();
			
			// The parser fills vo with the errors, messages and rows found in the reply.
			PMLSAXParser parser = new PMLSAXParser(stream, vo);
			parser.parseDocument();
			
		} catch (UnsupportedEncodingException e) {
			vo.addError("Error While Processing Request With Backend Service");
			AppLoggingUtility.logError(context, e, "UnsupportedEncodingException");
		} catch (ClientProtocolException e) {
			vo.addError("Could Not Connect With Backend Service");
			AppLoggingUtility.logError(context, e, "ClientProtocolException");
		} catch (ConnectTimeoutException e) {
			vo.addError("Server Is Too Busy");
			AppLoggingUtility.logError(context, e, "ConnectTimeoutException");
		} catch (HttpHostConnectException e) {
			vo.addError("Internet may not be  available, Please try again!!!");
			AppLoggingUtility.logError(context, e, "HttpHostConnectException");
		} catch (IOException e) {
			vo.addError("Error while connecting with server.Try again!!");
			AppLoggingUtility.logError(context, e, "IOException");
		} catch (ParserConfigurationException e) {
			vo.addError("Error while parsing response froms server");
			AppLoggingUtility.logError(context, e, "IOException");
		} catch (SAXException e) {
			vo.addError("Error while parsing response froms server");
			AppLoggingUtility.logError(context, e, "IOException");
		}finally{
			// Closing in finally releases the reply stream on success and on every caught failure;
			// a failed close is ignored so vo is still returned.
			if(stream!=null){
				try {
					stream.close();
				} catch (IOException e) {}
		}
		}
		return vo;
	}
	
	/**
	 * Parses the reply with DOM instead of SAX. The text of every "e" element becomes an error and
	 * that of every "m" element a message. All "s" elements are gathered into one row keyed by
	 * their name and value attributes. For example, <r><e>x</e><s name="k" value="1"/><s name="j"
	 * value="2"/></r> yields error "x" and a single row {k=1, j=2}.
	 */
	protected void parseResponseFromServer(InputStream stream, ResponseVO vo) {

		DocumentBuilderFactory domFactory;
		DocumentBuilder domBuilder;
		Document doc;
		Element docElement;
		NodeList nodeList;
		Element message;
		try {
			domFactory = DocumentBuilderFactory	.newInstance();
			domBuilder = domFactory.newDocumentBuilder();
			doc = domBuilder.parse(stream);
			docElement = doc.getDocumentElement();
			// getElementsByTagName matches at any depth below the root, not only among its direct
			// children.
			nodeList = docElement.getElementsByTagName("e");
			if (nodeList != null && nodeList.getLength() > 0) {
				for (int i = 0; i < nodeList.getLength(); i++) {
					message = (Element) nodeList.item(i);
					// Reads the value of the element's first child node, which holds its text.
					vo.addError(AndroidAppUtil.trim(message.getChildNodes().item(0).getNodeValue()));
				}
			}
			nodeList = docElement.getElementsByTagName("m");
			if (nodeList != null && nodeList.getLength() > 0) {
				for (int i = 0; i < nodeList.getLength(); i++) {
					message = (Element) nodeList.item(i);
					vo.addMessage(AndroidAppUtil.trim(message.getChildNodes().item(0).getNodeValue()));
				}
			}
			nodeList = docElement.getElementsByTagName("s");
			if (nodeList != null && nodeList.getLength() > 0) {
				// One row is shared by all "s" elements, so a reply adds at most one row to the
				// table.
				RowVO row = new RowVO();
				for (int i = 0; i < nodeList.getLength(); i++) {
					message = (Element) nodeList.item(i);
					row.addColVal(AndroidAppUtil.trim(message.getAttribute("name")), AndroidAppUtil.trim(message.getAttribute("value")));
				}	
				vo.getTable().addRow(row);
			}
		} catch (ParserConfigurationException e) {
			vo.addError(AndroidAppUtil.getString(context, R.string.errorParsingResponse));
		} catch (IOException e) {
			vo.addError(AndroidAppUtil.getString(context, R.string.errorParsingResponse));
		} catch (SAXException e) {
			vo.addError(AndroidAppUtil.getString(context, R.string.errorParsingResponse));	
		}
	}
	
	/**
	 * Builds a fresh post map holding the organization and facility ids as decimal strings; a null
	 * config fails at once with ApplicationException.
	 */
	protected Map<String, String> createRequestObject(AppConfig appConfig) throws ApplicationException {

		if(appConfig == null) {
			throw new ApplicationException("Can not have null technical properties");
		}
		int orgId = appConfig.getOrganizationId();
		int facId = appConfig.getFaciltyId();
		Map<String, String> postData = new HashMap<String, String>();
		postData.put("organizationId", String.valueOf(orgId));
		postData.put("facilityId", String.valueOf(facId));
		return postData;
	}
	
	public static void initializeCookies() {

		// The null check makes repeated calls keep the first manager; the method is not
		// synchronized.
		if (cookieManager == null) {
			cookieManager = new CookieManager();
			CookieHandler.setDefault(cookieManager);
		}
	}
	
	/**
	 * Carries one request's post data and URL fragment from the calling thread into the AsyncTask.
	 */
	private class AndroidRequest {
		Map<String, String> postData = null;
		String urlPart = null;
	}

    private class WebServerCommAsyncTask extends AsyncTask<AndroidRequest, Void, ResponseVO> {

    	/**
    	 * Runs on a background thread and reads only the first array element, which is the single
    	 * request processServerRequest passes in.
    	 */
    	protected ResponseVO doInBackground(AndroidRequest... requestArray) {
    		
    		Map<String, String> postData = requestArray[0].postData;
    		String urlPart = requestArray[0].urlPart;
    		return (new CommonService(context)).postData2WebServer(postData , urlPart, null);
        }

        /**
         * Both callbacks are empty because the result is read through get() in
         * processServerRequest.
         */
        protected void onPreExecute() {
        }

        protected void onPostExecute(ResponseVO responseVO) {
        }
}
}
