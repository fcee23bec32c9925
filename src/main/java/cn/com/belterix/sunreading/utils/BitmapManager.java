/*
 * Wraps the Universal Image Loader singleton with preset display options for avatars, book pages,
 * covers and general images, plus helpers that query or clear its memory and disk caches. Each
 * display method picks one DisplayImageOptions set, either a shared field or options built for
 * that call, and hands the URI and view to ImageLoader, which loads asynchronously. Local files,
 * assets and drawables are turned into scheme URIs and go through the same general path.
 * ImageLoader must already be initialized with a configuration before any display or cache method
 * here runs, since each one goes through getInstance().
 */
package cn.com.belterix.sunreading.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import cn.com.belterix.sunreading.R;
import cn.com.belterix.sunreading.common.CircleBitmapDisplayer;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class BitmapManager {

	public static final String TAG = "FoxUtils-BitmapManager";

	/**
	 * Corner radius in pixels passed to every RoundedBitmapDisplayer here.
	 */
	private static final int corner_Radius = 12;

	/**
	 * Shared by displayAvatarImage and by displayRoundImage when it gets no usable placeholder id.
	 */
	private DisplayImageOptions defaultAvatarOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.default_avatar) // 加载图片时会显示这张图片
			.showImageForEmptyUri(R.drawable.default_avatar) // URI为空的时候会显示这张图片
			.showImageOnFail(R.drawable.default_avatar) // 加载失败时会显示这张图片
			.cacheInMemory(true).cacheOnDisk(true) // cache到disk（硬盘）上
			.bitmapConfig(Bitmap.Config.RGB_565)  //一个像素减少一半的存储空间
			.displayer(new RoundedBitmapDisplayer(corner_Radius)) // 圆角化
			.build();

	private DisplayImageOptions defaultAppIconOptions;

	private DisplayImageOptions defaultAppLocalIconOptions;

	/**
	 * Same settings as the avatar options, but kept as a separate instance for forum avatars.
	 */
	private DisplayImageOptions defaultForumAvatarOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.default_avatar) // 加载图片时会显示这张图片
			.showImageForEmptyUri(R.drawable.default_avatar) // URI为空的时候会显示这张图片
			.showImageOnFail(R.drawable.default_avatar) // 加载失败时会显示这张图片
			.cacheInMemory(true).cacheOnDisk(true) // cache到disk（硬盘）上
			.bitmapConfig(Bitmap.Config.RGB_565)//一个像素减少一半的存储空间
			.displayer(new RoundedBitmapDisplayer(corner_Radius)) // 圆角化
			.build();

	/**
	 * 展示book page
	 */
	private DisplayImageOptions defaultPageReadOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.image_book_loading) //加载图片时显示的图片
			.showImageForEmptyUri(R.drawable.half_rect_bg)//URI为空时显示的图片
			.showImageOnFail(R.drawable.half_rect_bg)//加载失败显示的图片
			.cacheInMemory(true)//设置缓存到内存
			.cacheOnDisk(true)//设置缓存到disk
			.considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565)//一个像素减少一半的存储空间
			.build();
	
	/**
	 * 展示书籍封面
	 */
	private DisplayImageOptions defaultBookCoverOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.bg_offline_cover) //加载图片时显示的图片
			.showImageForEmptyUri(R.drawable.bg_offline_cover)//URI为空时显示的图片
			.showImageOnFail(R.drawable.bg_offline_cover)//加载失败显示的图片
			.cacheInMemory(true)//设置缓存到内存
			.cacheOnDisk(true)//设置缓存到disk
			.considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565)  //一个像素减少一半的存储空间
			.build();

	/**
	 * Built in the constructor rather than inline because it needs the header map.
	 */
	private DisplayImageOptions defaultOptionsWithSimpleHeader;

	/**
	 * Used by every displayImage overload that takes no options, and so also by the file, assets
	 * and drawable loaders.
	 */
	private DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.half_rect_bg) //加载图片时显示的图片
		.showImageForEmptyUri(R.drawable.half_rect_bg)//URI为空时显示的图片
		.showImageOnFail(R.drawable.half_rect_bg)//加载失败显示的图片
		.cacheInMemory(true)//设置缓存到内存
		.cacheOnDisk(true)//设置缓存到disk
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)  //一个像素减少一半的存储空间
		.build();
	
	public BitmapManager() {
		// The map reaches ImageLoader only as the downloader's extra object, so these headers take
		// effect only if the configured ImageDownloader reads that extra.
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Connection", "Keep-Alive");
		headers.put("User-Agent", "Mozilla/4.0 (compatible; MSIE 5.0; Windows NT; DigExt)");
		defaultOptionsWithSimpleHeader = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.half_rect_bg) //加载图片时显示的图片
				.showImageForEmptyUri(R.drawable.half_rect_bg)//URI为空时显示的图片
				.showImageOnFail(R.drawable.half_rect_bg)//加载失败显示的图片
				.extraForDownloader(headers)
				.cacheInMemory(true)//设置缓存到内存
				.cacheOnDisk(true)//设置缓存到disk
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)  //一个像素减少一半的存储空间
				.build();
	}

	public void loadBitmapFromLocal(String filePath, ImageView imageView) {
		displayImage(ImageDownloader.Scheme.FILE.wrap(filePath), imageView);
	}

	/**
	 * 从assets文件加载资源
	 *
	 * @param filePath
	 * @param imageView
	 */
	public void loadBitmapFromAssets(String filePath, ImageView imageView) {
		displayImage(ImageDownloader.Scheme.ASSETS.wrap(filePath), imageView);
	}

	/**
	 * 从drawable文件加载资源
	 *
	 * @param resId
	 * @param imageView
	 */
	public void loadBitmapFromDrawable(int resId, ImageView imageView) {
		displayImage(ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(resId)), imageView);
	}

	/**
	 * 显示头像
	 *
	 * @param url
	 * @param imageView
	 */
	public void displayAvatarImage(String url, ImageView imageView) {
		ImageLoader.getInstance().displayImage(url, imageView, defaultAvatarOptions);
	}

	public void displayCircleAvatarImage(String url, ImageView imageView) {
		// A new options object is built on each call, so circle avatars share no options instance.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_circle_avatar) // 加载图片时会显示这张图片
				.showImageForEmptyUri(R.drawable.default_circle_avatar) // URI为空的时候会显示这张图片
				.showImageOnFail(R.drawable.default_circle_avatar) // 加载失败时会显示这张图片
				.cacheInMemory(true).cacheOnDisk(true) // cache到disk（硬盘）上
				.bitmapConfig(Bitmap.Config.RGB_565)  //一个像素减少一半的存储空间
				.displayer(new CircleBitmapDisplayer(0)) // 圆形化
				.build();
		ImageLoader.getInstance().displayImage(url, imageView, options);
	}

	/**
	 * 显示群组头像
	 *
	 * @param url
	 * @param imageView
	 */
	public void displayForumAvatarImage(String url, ImageView imageView) {
		ImageLoader.getInstance().displayImage(url, imageView, defaultForumAvatarOptions);
	}

	/**
	 * 通过给定的header加载
	 *
	 * @param url
	 * @param imageView
	 */
	public void displayImageBySimpleHeader(String url, ImageView imageView) {
		ImageLoader.getInstance().displayImage(url, imageView, defaultOptionsWithSimpleHeader);
	}

	/**
	 * 显示网络图片
	 *
	 * @param url
	 * @param imageView
	 */
	public void displayImage(String url, ImageView imageView) {
		ImageLoader.getInstance().displayImage(url, imageView, defaultOptions);
	}

	/**
	 * 显示PageRead页面的图片
	 *
	 * @param url
	 * @param imageView
	 */
	public void displayPageReadImage(String url, ImageView imageView) {
		ImageLoader.getInstance().displayImage(url, imageView, defaultPageReadOptions);
	}
	
	/**
	 * 显示书籍封面图片
	 *
	 * @param url
	 * @param imageView
	 */
	public void displayBookCoverImage(String url, ImageView imageView) {
		ImageLoader.getInstance().displayImage(url, imageView, defaultBookCoverOptions);
	}

	public void displayImage(String url, ImageView imageView,
			ImageLoadingListener listener,
			ImageLoadingProgressListener progressListener) {
		// Same defaults as the plain overload, with callbacks for load events and download
		// progress.
		ImageLoader.getInstance().displayImage(url, imageView, defaultOptions,
				listener, progressListener);
	}

	public void displayImage(String url, ImageAware imageAware) {
		// Takes an ImageAware target instead of an ImageView, still with defaultOptions.
		ImageLoader.getInstance().displayImage(url, imageAware, defaultOptions);
	}

	public void displayImage(String url, ImageView imageView,
			DisplayImageOptions options) {
		ImageLoader.getInstance().displayImage(url, imageView, options);
	}

	/**
	 * 不缓存，直接加载
	 *
	 * @param url
	 * @param imageView
	 */
	public void loadNoCacheBitmap(String url, ImageView imageView) {
		// No loading, empty or failure image is set, and nothing is stored in memory or on disk,
		// so every call loads the URL again.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(false)
				.cacheOnDisk(false)
				.bitmapConfig(Bitmap.Config.RGB_565)//一个像素减少一半的存储空间
				.displayer(new RoundedBitmapDisplayer(corner_Radius)) // 圆角化
				.build();
		ImageLoader.getInstance().displayImage(url, imageView, options);
	}

	/**
	 * 显示带圆角的图片，不带显示图片后的动画
	 */
	public void displayRoundImage(String url, ImageView imageView, int defResId) {
		// Only a positive id counts as a placeholder. For 0 or a negative id, the avatar options
		// are used instead, which also round the corners but cache on disk.
		if(defResId>0) {
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageOnLoading(defResId) // 加载图片时会显示这张图片
					.showImageForEmptyUri(defResId) // URI为空的时候会显示这张图片
					.showImageOnFail(defResId) // 加载失败时会显示这张图片
					.cacheInMemory(true).cacheOnDisk(false) // 不缓存到disk上
					.bitmapConfig(Bitmap.Config.RGB_565)  //一个像素减少一半的存储空间
					.displayer(new RoundedBitmapDisplayer(corner_Radius)) // 圆角化
					.build();
			ImageLoader.getInstance().displayImage(url, imageView, options);
		}else {
			ImageLoader.getInstance().displayImage(url, imageView, defaultAvatarOptions);
		}
	}

	/**
	 * 删除 个人空间 前景图缓存
	 *
	 * @param context
	 * @param url 地址
	 */
	public void clearFrontCache(Context context, String url){
		// The target size must match the size used when the cover was displayed, because the
		// memory key includes it. With a width of 1080 and a height of 600, only the entry keyed
		// for 1080x600 is removed.
		int width = UiHelper.getScreenWidth(context);
		int height = context.getResources().getDimensionPixelSize(R.dimen.personal_cover_height);
		ImageSize targetSize = new ImageSize(width, height);
		// Universal Image Loader builds this key as the URL followed by "_" and the width and
		// height, for example "url_1080x600".
		String memoryCacheKey = MemoryCacheUtils.generateKey(url, targetSize);
		ImageLoader.getInstance().getMemoryCache().remove(memoryCacheKey);
		// The disk cache is keyed by the URL alone, so this removes the file whatever size it was
		// shown at.
		ImageLoader.getInstance().getDiskCache().remove(url);
	}

	public String getBitmapFilePathFromDiskCache(String uri) {
		// The disk cache may return a file that is not on disk, so existence is checked before the
		// path is returned. Otherwise null is returned.
		File imageFile = ImageLoader.getInstance().getDiskCache().get(uri);
		if (imageFile != null && imageFile.exists()) {
			return imageFile.getAbsolutePath();
		}
		return null;
	}

	/**
	 * 是否在Disk缓中获取，并返回File
	 *
	 * @param uri
	 * @return 本地文件
	 */
	public File getBitmapFileFromDisk(String uri) {
		// Same lookup as the path variant, but it returns the File itself, or null when the image
		// is not cached.
		File imageFile = ImageLoader.getInstance().getDiskCache().get(uri);
		if (imageFile != null && imageFile.exists()) {
			return imageFile;
		}
		return null;
	}

	/**
	 * 清除内存缓存
	 *
	 * @param uri
	 */
	public void clearMemoryCache(String uri) {
		// 内存缓存的键带有显示尺寸，按 uri 删除它的每个尺寸
		MemoryCacheUtils.removeFromCache(uri, ImageLoader.getInstance().getMemoryCache());
	}

	/**
	 * 判断是否已存在缓存
	 *
	 * @param url
	 * @return
	 */
	public boolean imageExists(String url) {
		// A null URL returns false without touching either cache.
		if (url == null) {
			return false;
		}
		// The memory cache is looked up under the bare URL, not under a key with a size suffix
		// like the one built in clearFrontCache.
		Bitmap bitmap = ImageLoader.getInstance().getMemoryCache().get(url);
		if(bitmap!=null) {
			return true;
		}
		// Checked only when the memory lookup finds nothing. A disk hit counts as cached even if
		// the bitmap is not in memory.
		File imageFile = ImageLoader.getInstance().getDiskCache().get(url);
		if (imageFile != null && imageFile.exists()) {
			return true;
		}
		return false;
	}

	/**
	 * 删除cache
	 *
	 * @param uri
	 */
	public void removeDiskCache(String uri) {
		DiskCache cache =ImageLoader.getInstance().getDiskCache();
		File imageFile = cache.get(uri);
		// Missing or zero-length files are left alone. Only the file is deleted, and any memory
		// cache entries for the URI are kept.
		if (imageFile != null && imageFile.exists() && imageFile.length() > 0) {
			imageFile.delete();
		}
	}

}
