/*
 * Subclasses report an error from doInBackground through publishProgress; onProgressUpdate stores
 * it on the main thread, and onPostExecute then picks the failure or success callback.
 */
package cn.com.belterix.sunreading.utils.task;

import android.os.AsyncTask;

/**
 * 异步任务基类：doInBackground 出错时 publishProgress(HttpException)，
 * 结束时只回调一次，出错回调 onFailed，否则回调 onSucess（结果可能为 null），取消后都不回调。
 * 回调都在主线程执行。
 */
public abstract class BaseTask<P, R> extends AsyncTask<P, HttpException, R> {

	private TaskListener<R> taskListener;
	private HttpException exception;

	public void setTaskListener(TaskListener<R> taskListener) {
		this.taskListener = taskListener;
	}

	/** 在线程池中并行执行 */
	@SuppressWarnings("unchecked")
	public void asynExecute() {
		// doInBackground receives this null array, so subclasses must not read their params.
		executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (P[]) null);
	}

	@Override
	protected void onProgressUpdate(HttpException... values) {
		if (values != null && values.length > 0) {
			// Each update overwrites the stored error, so the last one published wins.
			exception = values[0];
		}
	}

	@Override
	protected void onPostExecute(R result) {
		if (taskListener == null) {
			return;
		}
		if (exception != null) {
			taskListener.onFailed(exception);
		} else {
			taskListener.onSucess(result);
		}
	}

	public interface TaskListener<T> {
		void onSucess(T result);

		void onFailed(HttpException exception);
	}
}
