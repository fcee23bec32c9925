/*
 * Bridges one app-level download to DownloadManager: downloadNoCache fills a DownloadInfo from the
 * media object and starts it under a tag of folder plus file name, and the generic callbacks are
 * turned into the listeners set beforehand. Listeners and the tag live on the singleton, so each
 * setter or download replaces the previous one, and destroy cancels only the latest tag.
 */
package cn.com.belterix.sunreading.utils;

import android.content.Context;

import cn.com.belterix.sunreading.bean.FoxMedia;
import cn.com.belterix.sunreading.utils.download.CallBack;
import cn.com.belterix.sunreading.utils.download.DownloadException;
import cn.com.belterix.sunreading.utils.download.DownloadInfo;
import cn.com.belterix.sunreading.utils.download.DownloadManager;
import cn.com.belterix.sunreading.utils.download.DownloadRequest;

/**
 * 下载单个文件（应用更新的 apk），交给 utils/download 去下：边下边写 filePath + fileName + ".tmp"，
 * 下完改名为 media.getUri()。回调在下载线程。
 */
public class MediaDownloadManager {

	private static MediaDownloadManager instance;

	private Context context;
	private FileUtils.OnFileDownloadListener onFileDownloadListener;
	private FileUtils.OnFileSaveListener onFileSaveListener;
	private OnVoiceDownloadListener<FoxMedia> onMediaDownloadListener;
	/** 正在下载的文件的 tag，destroy 用它取消 */
	private String downloadingTag;

	public static synchronized MediaDownloadManager getInstance(Context context) {
		if (instance == null) {
			instance = new MediaDownloadManager();
		}
		// Stored as the application context on every call so the singleton does not hold an
		// Activity.
		instance.context = context.getApplicationContext();
		return instance;
	}

	public MediaDownloadManager setOnFileDownloadListener(FileUtils.OnFileDownloadListener listener) {
		this.onFileDownloadListener = listener;
		return this;
	}

	public MediaDownloadManager setOnFileSaveListener(FileUtils.OnFileSaveListener listener) {
		this.onFileSaveListener = listener;
		return this;
	}

	public MediaDownloadManager setOnMediaDownloadListener(OnVoiceDownloadListener<FoxMedia> listener) {
		this.onMediaDownloadListener = listener;
		return this;
	}

	/**
	 * 不管本地是否已有，都重新下载。先报一次总长度（onFileDownloading），再报每次写入的字节数
	 * （onFileSaving），最后报完成或失败；被 destroy 取消的下载不再回调。
	 */
	public void downloadNoCache(final FoxMedia media) {
		DownloadInfo info = new DownloadInfo();
		info.setDownloadUrl(media.getUrl());
		info.setFolderPath(media.getFilePath());
		info.setFileName(media.getFileName());
		// 下完改名为 fileName + "." + 扩展名，扩展名取自 getUri()，两者就是同一个文件
		String prefix = media.getFilePath() + media.getFileName() + ".";
		// For example, path "/sd/app/", name "v2" and uri "/sd/app/v2.apk" give the prefix
		// "/sd/app/v2." and the extension "apk"; a uri shorter than the prefix makes substring
		// throw.
		info.setExtName(media.getUri().substring(prefix.length()));
		DownloadRequest request = new DownloadRequest();
		request.setDownloadInfo(info);
		downloadingTag = media.getFilePath() + media.getFileName();
		DownloadManager manager = DownloadManager.getInstance();
		// init builds the pool only on its first call, and it must run before download so the
		// executor handed to Downloader is set.
		manager.init(context);
		// If a download with the same tag is still running, this call is ignored and none of these
		// callbacks fire.
		manager.download(request, downloadingTag, new CallBack() {
			private long saved;

			@Override
			public void onStarted() {
			}

			@Override
			public void onProgress(long finished, long total, int rate) {
				// The total is reported on each call while saved is still 0, normally just the
				// first; the save listener then gets each delta, so finished values of 100 and
				// then 250 report 100 and 150.
				if (saved == 0 && onFileDownloadListener != null) {
					onFileDownloadListener.onFileDownloading(total);
				}
				if (onFileSaveListener != null) {
					onFileSaveListener.onFileSaving(finished - saved);
				}
				saved = finished;
			}

			@Override
			public void onCompleted() {
				if (onMediaDownloadListener != null) {
					onMediaDownloadListener.onMediaDownloaded(media);
				}
			}

			@Override
			public void onDownloadCanceled() {
			}

			@Override
			public void onFailed(DownloadException e) {
				if (onMediaDownloadListener != null) {
					onMediaDownloadListener.onVoiceDownloadFailed(media);
				}
			}
		});
	}

	/** 取消正在进行的下载 */
	public void destroy() {
		if (downloadingTag != null) {
			DownloadManager.getInstance().cancel(downloadingTag);
		}
	}

	public interface OnVoiceDownloadListener<T> {
		void onMediaDownloaded(T media);

		void onMediaAlreadyExist(T media);

		void onVoiceDownloadFailed(T media);
	}
}
