/*
 * Path-string helpers for the app's files: they build and check paths, remove finished or partial
 * downloads, and hand a file to another app as a FileProvider content URI.
 */
package cn.com.belterix.sunreading.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Locale;

/**
 * 文件工具
 */
public class FileUtils {

	/** 文件提供者的 authority，与 AndroidManifest.xml 中的 provider 一致 */
	public static final String FILE_PROVIDER = "cn.com.belterix.sunreading.fileprovider";

	/**
	 * 把各段拼成目录路径，以 "/" 结尾
	 */
	public static String buildFilePath(String... parts) {
		StringBuilder sb = new StringBuilder();
		for (String part : parts) {
			// A separator is added only between parts, and only if the previous part did not end
			// with one: ("a", "b/", "c") gives "a/b/c/", and no parts gives "/".
			if (sb.length() > 0 && sb.charAt(sb.length() - 1) != '/') {
				sb.append('/');
			}
			sb.append(part);
		}
		if (sb.length() == 0 || sb.charAt(sb.length() - 1) != '/') {
			sb.append('/');
		}
		return sb.toString();
	}

	public static boolean isFileExist(String path) {
		return path != null && new File(path).exists();
	}

	public static boolean deleteFile(String path) {
		File file = new File(path);
		return file.exists() && file.delete();
	}

	/**
	 * 删除下载中的临时文件：目标文件去掉扩展名后加 ".tmp"
	 */
	public static boolean deleteTmpFile(String uri) {
		int dot = uri.lastIndexOf('.');
		// Only a dot after the last slash counts as an extension: "/d/x.apk" becomes "/d/x.tmp",
		// while "/d.v/x" becomes "/d.v/x.tmp".
		if (dot > uri.lastIndexOf('/')) {
			uri = uri.substring(0, dot);
		}
		return deleteFile(uri + ".tmp");
	}

	public static boolean isImage(String ext) {
		if (ext == null) {
			return false;
		}
		String e = ext.toLowerCase(Locale.US);
		return e.equals("png") || e.equals("jpg") || e.equals("jpeg") || e.equals("gif") || e.equals("bmp");
	}

	/**
	 * 用其他应用打开文件（apk 打开安装界面）
	 */
	public static void openFile(String path, Context context) throws FileNotFoundException {
		File file = new File(path);
		if (!file.exists()) {
			throw new FileNotFoundException(path);
		}
		String name = file.getName();
		// A name without a dot gives index -1 + 1 = 0, so the whole name is taken as the
		// extension.
		String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.US);
		String type = "apk".equals(ext) ? "application/vnd.android.package-archive"
				: MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
		Uri uri = FileProvider.getUriForFile(context, FILE_PROVIDER, file);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// MimeTypeMap returns null for unknown extensions, so the intent falls back to the
		// wildcard type.
		intent.setDataAndType(uri, type == null ? "*/*" : type);
		// NEW_TASK lets a non-Activity context start the intent; the grant lets the receiving app
		// read the content URI.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		context.startActivity(intent);
	}

	public interface OnFileDownloadListener {
		/** 得到文件总长度 */
		void onFileDownloading(long totalLength);
	}

	public interface OnFileSaveListener {
		/** 本次写入的字节数 */
		void onFileSaving(long length);
	}
}
