/*
 * Stores and reads UTF-8 text files named by the key inside the app cache directory; I/O errors
 * are swallowed, so a read returns null and a write only prints the trace.
 */
package cn.com.belterix.sunreading.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

import cn.com.belterix.sunreading.AppContext;

/**
 * 文本缓存，按键存到应用缓存目录下的文件中。
 */
public class CacheUtils {

	private static final Charset UTF_8 = Charset.forName("UTF-8");

	/**
	 * The key becomes the file name directly; a key containing '/' needs that subdirectory to
	 * exist, or the write's IOException is swallowed.
	 */
	private File getCacheFile(String key) {
		return new File(AppContext.getInstance().getCacheDir(), key);
	}

	/** 没有缓存时返回 null */
	public String readCacheFromDisk(String key) {
		File file = getCacheFile(key);
		if (!file.exists()) {
			return null;
		}
		byte[] data = new byte[(int) file.length()];
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			int read = 0;
			// read may return fewer bytes than asked for, so the loop runs until the buffer fills
			// or the stream ends; a file that shrank yields only the bytes actually read.
			while (read < data.length) {
				int n = in.read(data, read, data.length - read);
				if (n < 0) {
					break;
				}
				read += n;
			}
			return new String(data, 0, read, UTF_8);
		} catch (IOException e) {
			return null;
		} finally {
			close(in);
		}
	}

	public void saveCacheToDisk(String key, String value) {
		if (value == null) {
			return;
		}
		OutputStream out = null;
		try {
			out = new FileOutputStream(getCacheFile(key));
			out.write(value.getBytes(UTF_8));
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			close(out);
		}
	}

	public void deleteCache(String key) {
		getCacheFile(key).delete();
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException ignored) {
			}
		}
	}
}
