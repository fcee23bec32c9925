/*
 * A plain holder that pairs a JSON result string with an int status.
 */
package cn.com.belterix.sunreading.utils;

public class HttpRequestResult {

	public String jsonResult;
	public int status;
}
