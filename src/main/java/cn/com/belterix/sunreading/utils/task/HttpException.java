/*
 * Checked exception for a failed network request; it can wrap another throwable and take over that
 * throwable's message.
 */
package cn.com.belterix.sunreading.utils.task;

/**
 * 网络请求异常，由 BaseTask 交给 onFailed。
 */
public class HttpException extends Exception {

	private static final long serialVersionUID = 1L;

	public HttpException() {
		super();
	}

	public HttpException(String message) {
		super(message);
	}

	/**
	 * 包装另一个异常时保留它的消息（调用者按消息判断，例如 "1"）。
	 */
	public HttpException(Throwable cause) {
		// A null cause gives a null message instead of a NullPointerException.
		super(cause == null ? null : cause.getMessage(), cause);
	}
}
