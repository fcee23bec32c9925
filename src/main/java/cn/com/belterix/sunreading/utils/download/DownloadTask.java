/*
 * Performs one HTTP download on an executor thread: a synchronous GET, checks on the response code
 * and length, then a chunked copy of the body into a .tmp file in the target folder, renamed to
 * name.extension when the stream ends. Progress, completion, cancellation and failure are reported
 * to an OnDownloadListener, each under a lock on that listener together with the status update, so
 * a listener reading the status inside the callback sees the matching value. cancel() only sets a
 * volatile flag that the copy loop checks before each read, and every failure path is turned into
 * a DownloadException with code 107 or 108.
 */
package cn.com.belterix.sunreading.utils.download;

import cn.com.belterix.sunreading.utils.FileUtils;
import cn.com.belterix.sunreading.utils.http.OkHttpUtils;
import cn.com.belterix.sunreading.utils.http.request.OkRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Response;

/**
 * Description：Download task, run as a Runnable.
 * Status codes: 104 downloading, 105 complete, 107 canceled, 108 failed.
 */
public class DownloadTask implements Runnable {
    private OkRequest request;

    private final OnDownloadListener mOnDownloadListener;

    private final DownloadInfo mDownloadInfo;
    /**
     * Command written by cancel() from another thread and read by the worker; volatile so the loop
     * sees it without locking.
     */
    private volatile int mCommend = 0;

    /**
     * Status read by other threads; stays 0 until run starts.
     */
    private volatile int mStatus;

    public DownloadTask(DownloadInfo downloadInfo, OnDownloadListener listener) {
        mDownloadInfo = downloadInfo;
        mOnDownloadListener = listener;
    }

    /**
     * Takes effect only at the next check in the copy loop, so the task keeps running until the
     * current read returns.
     */
    public void cancel() {
        this.mCommend = 107;
    }

    public boolean isDownloading() {
        return this.mStatus == 104;
    }

    public boolean isComplete() {
        return this.mStatus == 105;
    }

    public boolean isCanceled() {
        return this.mStatus == 107;
    }

    public boolean isFailed() {
        return this.mStatus == 108;
    }

    @Override
    public void run() {
        try {
            this.mStatus = 104;
            executeDownload();
            // The status is set to complete inside the lock before notifying, which the listener's
            // isComplete() check relies on.
            synchronized (this.mOnDownloadListener) {
                this.mStatus = 105;
                this.mOnDownloadListener.onDownloadCompleted();
            }
        }
        catch (DownloadException e) {
            handleDownloadException(e);
        }
    }

    private void handleDownloadException(DownloadException e) {
        switch (e.getErrorCode()) {
            case 107:
                synchronized (this.mOnDownloadListener) {
                    this.mStatus = 107;
                    this.mOnDownloadListener.onDownloadCanceled();
                }
                break;

            case 108:
                synchronized (this.mOnDownloadListener) {
                    this.mStatus = 108;
                    this.mOnDownloadListener.onDownloadFailed(e);
                }
                break;

            default:
                // This class throws only codes 107 and 108; any other code would surface as an
                // unchecked exception on the executor thread.
                throw new IllegalArgumentException("Unknown state");
        }
    }

    private void executeDownload() throws DownloadException {
        request = OkHttpUtils
                .get()
                .url(mDownloadInfo.getDownloadUrl())
                .build();
        Response response;
        try {
            // Any exception from the request, including network errors, becomes a failure with
            // code 108.
            response = request.synExecute();
        }
        catch (Exception e) {
            throw new DownloadException(108, "request fail:");
        }

        final int code = response.code();

        // Only 200 is accepted; the body is closed before throwing so the connection is released.
        if (code != 200) {
            response.body().close();
            throw new DownloadException(108, "UnSupported response code:" + code);
        }
        long length = response.body().contentLength();
        //判断连接失败
        if (FileUtils.isImage(mDownloadInfo.getExtName())) {
            if (mDownloadInfo.getFile_size() <= 0) {
                response.body().close();
                throw new DownloadException(108, "request fail:");
            }
            length = mDownloadInfo.getFile_size();
        }
        // OkHttp reports -1 when the content length is unknown; such a response fails here.
        if(length == -1){
            response.body().close();
            throw new DownloadException(108, "request fail:");
        }
        mDownloadInfo.setLength(length);

        InputStream inputStream = response.body().byteStream();
        //判断连接成功，inputStream为空
        if(inputStream == null){
            throw new DownloadException(108, "request fail:");
        }else{
            //文件处理
            try {
                if(inputStream == null){
                    throw new DownloadException(108, "request fail:");
                }
                File dir = new File(mDownloadInfo.getFolderPath());
                if(!dir.exists()){
                    dir.mkdirs();
                }

                File file;
                String tmpFileName = mDownloadInfo.getFileName();
                String tmpExtName = "tmp";

                // Bytes go to name.tmp first, so an unfinished download never appears under the
                // final name; name book with extension pdf gives book.tmp, renamed to book.pdf at
                // end of stream.
                file = new File(dir, tmpFileName + "." + tmpExtName);
                File target = new File(dir, mDownloadInfo.getFileName() + "." + mDownloadInfo.getExtName());
                // Both paths must resolve inside the folder, which rejects file names with
                // segments such as ../ that would place the file elsewhere.
                if (!isInsideDir(dir, file) || !isInsideDir(dir, target)) {
                    throw new DownloadException(108, "request fail:");
                }

                OutputStream fos = null;
                try {
                    fos = new FileOutputStream(file);
                    byte[] buffer = new byte[4096];
                    int len;
                    while (true) {
                        // Checked before every read, so a cancel stops the copy within one
                        // 4096-byte chunk.
                        checkPausedOrCanceled();
                        len = inputStream.read(buffer);
                        if (len == -1) {
                            fos.flush();
                            // The end of the stream is the only place the file is renamed; a
                            // cancel or error leaves only the .tmp file.
                            file.renameTo(target);
                            break;
                        }
                        fos.write(buffer, 0, len);
                        synchronized (this.mOnDownloadListener) {
                            // Finished bytes accumulate on the shared DownloadInfo under the
                            // listener lock, so the reported current value grows by each chunk
                            // length, for example 4096 then 8192.
                            this.mDownloadInfo.setFinished(mDownloadInfo.getFinished() + len);
                            this.mOnDownloadListener.onDownloadProgress(this.mDownloadInfo.getFinished(), this.mDownloadInfo.getLength());
                        }
                    }
                }
                finally {
                    if (fos != null) {
                        fos.close();
                    }
                }
            }
            catch (DownloadException e) {
                // Cancel (107) and failures raised above keep their code; any other exception,
                // such as an I/O error, becomes 108.
                throw e;
            } catch (Exception e) {
                throw new DownloadException(108, "request fail:");
            } finally {
                // Closed on cancel and on failure too, so the connection goes back to the pool.
                response.body().close();
            }
        }
    }

    /**
     * Compares canonical paths, appending a separator to the base so a sibling such as
     * /data/books2 is not taken as inside /data/books.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        return file.getCanonicalPath().startsWith(base);
    }

    private void checkPausedOrCanceled() throws DownloadException {
        if (this.mCommend == 107) {
            throw new DownloadException(107, "Download canceled!");
        }
    }
}
