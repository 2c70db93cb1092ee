package com.elvania.and.resto.service;

import android.content.Context;

import com.elvania.and.common.service.CommonService;
import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.resto.common.util.RestoAppCache;

public class MiscService extends CommonService {
	/**
	 * Static, so every instance shares it; each getBaseUrl call overwrites it.
	 */
	private static String url;

	public MiscService(Context contextLocal) {
		super(contextLocal);
	}

	public String getBaseUrl(){
		if(AndroidAppUtil.isMasterApp()){
			url = RestoAppCache.getAppConfig(context).getAppConfigURL();
			if(AndroidAppUtil.isBlank(url)){
				url = "restoserver.example";
			}
		}else{
			url = "restoserver.example";
		}
		return "https://" + url + "/RestoWeb/";
	}
}
