/*
 * Accumulates a URL and headers on one OkHttp GET builder; header replaces an earlier value of the
 * same name, so later maps win.
 */
package cn.com.belterix.sunreading.utils.http.request;

import java.util.Map;

import okhttp3.Request;

/**
 * GET 请求构造器：url、请求头，build() 得到可执行的 OkRequest。
 */
public class OkRequestBuilder {

	private final Request.Builder builder = new Request.Builder().get();

	public OkRequestBuilder url(String url) {
		builder.url(url);
		return this;
	}

	public OkRequestBuilder headers(Map<String, String> headers) {
		if (headers != null) {
			for (Map.Entry<String, String> entry : headers.entrySet()) {
				builder.header(entry.getKey(), entry.getValue());
			}
		}
		return this;
	}

	/**
	 * Throws IllegalStateException if url was never set.
	 */
	public OkRequest build() {
		return new OkRequest(builder.build());
	}
}
