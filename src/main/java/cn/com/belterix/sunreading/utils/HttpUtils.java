/*
 * Runs each call synchronously on the calling thread with the shared OkHttp client; newRequest
 * adds the static token, which one value serves for every instance and thread, and the app user
 * agent. Every Response is closed after its body is read, and only doGet treats a non-2xx code as
 * an error.
 */
package cn.com.belterix.sunreading.utils;

import android.content.Context;

import java.io.IOException;
import java.util.Map;

import cn.com.belterix.sunreading.AppContext;
import cn.com.belterix.sunreading.utils.http.OkHttpUtils;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * HTTP 请求工具：GET 返回响应正文，POST/DELETE 返回状态和正文。
 * 登录后 token（"Bearer xxx"）作为 Authorization 头随每个请求发送。
 */
public class HttpUtils {

	/** 登录后设置为 "Bearer " + jwt */
	public static String token;

	/**
	 * 把参数以 k=v 拼接到 url 后（url 已带 ? 时用 &），参数值按原样拼接，不再编码
	 */
	public static String formatUrl(String url, Map<String, Object> params) {
		if (params == null || params.isEmpty()) {
			return url;
		}
		StringBuilder sb = new StringBuilder(url);
		// For example, "a?x=1" with {p: 2} gives "a?x=1&p=2"; a null value is written as the text
		// "null".
		char sep = url.contains("?") ? '&' : '?';
		for (Map.Entry<String, Object> entry : params.entrySet()) {
			sb.append(sep).append(entry.getKey()).append('=').append(String.valueOf(entry.getValue()));
			sep = '&';
		}
		return sb.toString();
	}

	public String doGet(String url) throws IOException {
		Response response = execute(newRequest(url).get());
		try {
			if (!response.isSuccessful()) {
				throw new IOException("HTTP " + response.code() + " " + url);
			}
			// The body is read before finally closes the response, which releases the connection.
			return response.body().string();
		} finally {
			response.close();
		}
	}

	public String httpGetForString(Context context, String url) throws IOException {
		return doGet(url);
	}

	/**
	 * 以表单提交参数；files 和 headers 暂未使用
	 */
	public HttpRequestResult doPost(String url, Map<String, Object> params, Map<String, String> headers, Object files)
			throws IOException {
		FormBody.Builder form = new FormBody.Builder();
		if (params != null) {
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				// A null value is sent as the text "null".
				form.add(entry.getKey(), String.valueOf(entry.getValue()));
			}
		}
		return toResult(execute(newRequest(url).post(form.build())));
	}

	public HttpRequestResult doDelete(String url) throws IOException {
		return toResult(execute(newRequest(url).delete()));
	}

	private Request.Builder newRequest(String url) {
		Request.Builder builder = new Request.Builder().url(url);
		if (StringUtils.isNotEmpty(token)) {
			builder.header("Authorization", token);
		}
		// AppContext is checked first, so no User-Agent header is added before the application
		// instance exists.
		String userAgent = AppContext.getInstance() == null ? null : AppContext.getUserAgent();
		if (StringUtils.isNotEmpty(userAgent)) {
			builder.header("User-Agent", userAgent);
		}
		return builder;
	}

	private Response execute(Request.Builder builder) throws IOException {
		return OkHttpUtils.getInstance().newCall(builder.build()).execute();
	}

	private HttpRequestResult toResult(Response response) throws IOException {
		try {
			HttpRequestResult result = new HttpRequestResult();
			result.status = response.code();
			// The status is recorded without checking for success, so callers must inspect it.
			result.jsonResult = response.body().string();
			return result;
		} finally {
			response.close();
		}
	}
}
