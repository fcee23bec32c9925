/*
 * Creates one OkHttpClient lazily under the class lock, with 15 s connect and 30 s read timeouts,
 * so all requests share its connection pool; get returns a fresh builder for each request.
 */
package cn.com.belterix.sunreading.utils.http;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import cn.com.belterix.sunreading.utils.http.request.OkRequestBuilder;
import okhttp3.OkHttpClient;

/**
 * 共用一个 OkHttpClient，并提供 GET 请求的构造入口。
 */
public class OkHttpUtils {

	private static OkHttpClient client;

	public static synchronized OkHttpClient getInstance() {
		if (client == null) {
			client = new OkHttpClient.Builder()
					.connectTimeout(15, TimeUnit.SECONDS)
					.readTimeout(30, TimeUnit.SECONDS)
					.build();
		}
		return client;
	}

	public static OkRequestBuilder get() {
		return new OkRequestBuilder();
	}

	public static OkRequestBuilder get(Map<String, String> headers) {
		return new OkRequestBuilder().headers(headers);
	}
}
