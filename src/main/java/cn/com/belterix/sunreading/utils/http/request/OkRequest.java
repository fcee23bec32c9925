/*
 * Wraps a built Request and is created only by OkRequestBuilder; synExecute blocks the calling
 * thread, and the caller must close the returned Response.
 */
package cn.com.belterix.sunreading.utils.http.request;

import java.io.IOException;

import cn.com.belterix.sunreading.utils.http.OkHttpUtils;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 一个构造好的请求，synExecute() 在当前线程同步执行。
 */
public class OkRequest {

	private final Request request;

	OkRequest(Request request) {
		this.request = request;
	}

	public Response synExecute() throws IOException {
		return OkHttpUtils.getInstance().newCall(request).execute();
	}
}
