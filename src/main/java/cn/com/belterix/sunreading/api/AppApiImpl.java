/*
 * Asks the service for the latest release info and returns it only when its version string differs
 * from the caller's; otherwise, or on any error, it returns an empty Update.
 */
package cn.com.belterix.sunreading.api;

import android.content.Context;

import cn.com.belterix.sunreading.bean.Update;
import cn.com.belterix.sunreading.utils.HttpUtils;
import cn.com.belterix.sunreading.utils.StringUtils;
import cn.com.belterix.sunreading.utils.task.HttpException;

import com.google.gson.Gson;

public class AppApiImpl {
	
	/**
	 * 是否有新版本
	 * @param versionId
	 * @param context
     * @return 
	 * @throws cn.com.belterix.sunreading.utils.task.HttpException
	 */
	public Update isExistNewVersion(String versionId, Context context) throws HttpException {
		HttpUtils httpUtil = new HttpUtils();
		
		Update result = new Update();
		try {
			String url;
			if("normal".equals("changyan")) {
				// 畅言
				url = "http://www.reading-service.example/services/lexin/config/android-ygydapp-changyan-version";
			} else {
				url = "http://www.reading-service.example/services/lexin/config/android-ygydapp-version";
			}
			url = HttpUtils.formatUrl(url, null);
			String jsonString = httpUtil.httpGetForString(context, url);
			if(StringUtils.isJson(jsonString)) {
				Gson gson = new Gson();
				Update update = gson.fromJson(jsonString, Update.class);
				// Any version string that differs counts as new, even an older one. For example,
				// versionId "2.1" against a reply of "2.1" falls through to the empty Update
				// below.
				if(!versionId.equals(update.getVersion())) {
					return update;
				}
			}
		} catch (Exception e) {
			// Errors are printed and swallowed here, so a failed check returns the same empty
			// Update as "no new version".
			e.printStackTrace();
		}
		
		return result;
	}
}
