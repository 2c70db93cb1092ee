package com.elvania.and.resto.service;

import android.content.Context;

import com.elvania.and.common.service.CommonService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a file from the server with a plain HTTP GET and stores it locally.
 */
public class FileDownloadService extends CommonService {

	public FileDownloadService(Context context) {
		super(context);
	}

	/**
	 * Writes the body of url into target and returns target; returns null when the server does
	 * not answer 200 or the transfer fails, removing any partly written file.
	 */
	public File downloadFile(File target, String url) {
		HttpURLConnection connection = null;
		InputStream is = null;
		OutputStream os = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(60000);
			connection.setReadTimeout(65000);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			is = connection.getInputStream();
			os = new FileOutputStream(target);
			byte[] buffer = new byte[8192];
			int count;
			while ((count = is.read(buffer)) != -1) {
				os.write(buffer, 0, count);
			}
			os.close();
			os = null;
			return target;
		} catch (IOException e) {
			target.delete();
			return null;
		} finally {
			try {
				if (is != null) is.close();
				if (os != null) os.close();
			} catch (IOException e) {}
			if (connection != null) connection.disconnect();
		}
	}
}
