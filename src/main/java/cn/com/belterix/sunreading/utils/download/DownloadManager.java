/*
 * Keeps one Downloader per tag in a concurrent map: download builds each one with the shared pool
 * and config and wraps the caller's CallBack in a DownloadResponse, and Downloader reports back
 * through onDestroyed so its entry is removed. init must run before download, since the executor
 * and config it hands over stay null until then.
 */
package cn.com.belterix.sunreading.utils.download;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 按 tag 管理下载：每个 tag 一个 Downloader，结束后移除。同一个 tag 正在下载时，再次下载被忽略。
 */
public class DownloadManager implements Downloader.OnDownloaderDestroyedListener {

    private static DownloadManager instance;

    private final Map<String, Downloader> downloaders = new ConcurrentHashMap<>();

    private DownloadConfiguration config;

    private ExecutorService executor;

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    /**
     * 可以多次调用，只在第一次建线程池。
     */
    public synchronized void init(Context context) {
        if (executor == null) {
            config = new DownloadConfiguration();
            executor = Executors.newFixedThreadPool(config.getMaxThreadNum());
        }
    }

    public void download(DownloadRequest request, String tag, final CallBack callBack) {
        Downloader running = downloaders.get(tag);
        // Only a Downloader that is still running blocks the tag; a finished one left in the map
        // is replaced by the put below.
        if (running != null && running.isRunning()) {
            return;
        }
        // Adapts the DownloadResponse names to CallBack, passing the percent on as CallBack's
        // rate.
        DownloadResponse response = new DownloadResponse() {
            @Override
            public void onStarted() {
                callBack.onStarted();
            }

            @Override
            public void onDownloadProgress(long finished, long total, int percent) {
                callBack.onProgress(finished, total, percent);
            }

            @Override
            public void onDownloadCompleted() {
                callBack.onCompleted();
            }

            @Override
            public void onDownloadCanceled() {
                callBack.onDownloadCanceled();
            }

            @Override
            public void onDownloadFailed(DownloadException e) {
                callBack.onFailed(e);
            }
        };
        Downloader downloader = new Downloader(request, response, this, executor, tag, config);
        downloaders.put(tag, downloader);
        downloader.start();
    }

    public void cancel(String tag) {
        Downloader downloader = downloaders.get(tag);
        if (downloader != null) {
            downloader.cancel();
        }
    }

    public void cancelAll() {
        // The ConcurrentHashMap view tolerates entries removed during the loop, so a downloader
        // finishing meanwhile does not break iteration.
        for (Downloader downloader : downloaders.values()) {
            downloader.cancel();
        }
    }

    @Override
    public void onDestroyed(String key, Downloader downloader) {
        // Removing only when the mapped value is this downloader stops an older one that finishes
        // late from dropping a newer download under the same tag.
        downloaders.remove(key, downloader);
    }
}
