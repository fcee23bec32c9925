/*
 * Application subclass that sets up process-wide state once: onCreate publishes itself to the
 * static getInstance accessor, registers statistics and ActivityMonitor lifecycle callbacks, opens
 * the preferences store, starts the crash handler, creates a PageConfig and configures the shared
 * ImageLoader. Other code reaches shared helpers through this object, most of them created lazily
 * on first request. The logged-in user is read from preferences on the first getHost call and kept
 * until setHost replaces it. A printable-ASCII, browser-style user agent is built once and cached.
 */
package cn.com.belterix.sunreading;

import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import cn.com.belterix.sunreading.bean.ContactItem;
import cn.com.belterix.sunreading.common.ActivityMonitor;
import cn.com.belterix.sunreading.common.CustomDecoder;
import cn.com.belterix.sunreading.common.OkImageDownloader;
import cn.com.belterix.sunreading.utils.BitmapManager;
import cn.com.belterix.sunreading.utils.CacheUtils;
import cn.com.belterix.sunreading.utils.CrashHandler;
import cn.com.belterix.sunreading.utils.SharedPreferenceUtils;
import cn.com.belterix.sunreading.utils.StringUtils;
import cn.com.belterix.sunreading.widget.pageview.PageConfig;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.tencent.stat.StatService;

public class AppContext extends Application {
	
	private CacheUtils cacheUtils;

    private BitmapManager bitmapManager;
	
	/**
	 * Assigned in onCreate, so getInstance returns null before the application has been created.
	 */
	private static AppContext instance;

    private static String userAgent;
    
    private ContactItem host;
    
    
    PageConfig config;
    
    
    public static AppContext getInstance() {
        return instance;
    }
    
    public static SharedPreferenceUtils sharedPreferenceUtils;
    
    public static SharedPreferenceUtils getSharedPreferenceUtils() {
    	// Creates the store on demand if onCreate has not yet assigned it. Both paths use the same
    	// "readingInkScreen" name, so they open the same preferences.
    	if (sharedPreferenceUtils == null)
    		sharedPreferenceUtils = SharedPreferenceUtils.getInstances("readingInkScreen",getInstance());
    	
        return sharedPreferenceUtils;
    }
    
    public BitmapManager getBitmapManager(){
    	if(bitmapManager == null){
    		bitmapManager = new BitmapManager();
    	}
    	return bitmapManager;
    }
    
    public  CacheUtils getCacheUtils() {
    	if (cacheUtils == null)
    		cacheUtils = new CacheUtils();
		return cacheUtils;
	}
    
    public static boolean isUpdateExist = true;//默认存在更新

    @Override
    public void onCreate() {
        super.onCreate();
        // The instance is published first so that any helper calling getInstance during the rest
        // of onCreate already sees this object.
        instance = this;
        StatService.setContext(this);
        StatService.registerActivityLifecycleCallbacks(this);
        registerActivityLifecycleCallbacks(new ActivityMonitor());
        sharedPreferenceUtils = SharedPreferenceUtils.getInstances("readingInkScreen",this);
        cacheUtils = new CacheUtils();
        // 设置该CrashHandler为程序的默认处理器
        CrashHandler crashHandler = CrashHandler.getInstance();
        // Per the comment above, the crash handler becomes the process's default handler for
        // uncaught exceptions from here on.
        crashHandler.start(this);
        config = new PageConfig();
        initImageLoader(this);
    }
    
    public PageConfig getConfig() {
    	return config;
    }


    public void setConfig(PageConfig config) {
    	this.config = config;
    }
    
    public static String getUserAgent(){

        // The string is built only while it is empty. If the package lookup throws, the stack
        // trace is printed and userAgent stays unset, so the next call tries again.
        if(StringUtils.isEmpty(userAgent)){
            try {
                String ua = "Mozilla/5.0 " +
                        "(Linux; U; Android %s; zh-cn; %s Build/%s) " +
                        "AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1";

                PackageInfo info = getInstance().getPackageManager().getPackageInfo(
                        getInstance().getPackageName(), 0);
                // For example, with release "9", versionName "1.0" and versionCode 5, this yields
                // "9/<package>/1.0_5". That value fills the first %s, and the model and build id
                // fill the other two.
                String version = Build.VERSION.RELEASE
                        + "/"
                        + info.packageName
                        + "/"
                        + info.versionName
                        + "_"
                        + info.versionCode;
                String formatted = String.format(ua,
                        version,
                        Build.MODEL, Build.ID);
                // 只保留可打印的 ASCII 字符
                StringBuilder buffer = new StringBuilder();
                int N = formatted.length();
                // Keeps only chars 32 through 126. Anything else, such as a non-ASCII model name,
                // is dropped, because header values must be plain printable ASCII.
                for(int i = 0; i < N; i ++){
                    char c = formatted.charAt(i);
                    if(c > 31 && c < 127){
                        buffer.append(c);
                    }
                }
                userAgent = buffer.toString();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return AppContext.userAgent;
    }


    public int getAppVersion(){
        // Stays 1 if the package manager cannot find this app's own package.
        int versionCode = 1;
        try {
            PackageInfo info = getPackageManager().getPackageInfo(
                    getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionCode;
    }
 
	
	/**
	 * 从缓存里中获取用户信息
	 * @param sharedPreferenceUtils
	 * @return
	 */
	public ContactItem getHost(SharedPreferenceUtils sharedPreferenceUtils){
		// A fresh object is filled from the stored keys on each call; the cached copy is held only
		// by getHost().
		ContactItem host = new ContactItem();
		host.setId(sharedPreferenceUtils.getString("key_user_id"));
		host.setName(sharedPreferenceUtils.getString("key_name"));
		host.setUserName(sharedPreferenceUtils.getString("key_username"));
		host.setRole(sharedPreferenceUtils.getString("key_role"));
		host.setSchoolId(sharedPreferenceUtils.getString("key_user_school_id"));
		host.setClassId(sharedPreferenceUtils.getString("key_class_id"));
		host.setJwt_token(sharedPreferenceUtils.getString("jwt_token"));
		return host;
	}
	
	/**
	 * 初始化缓存中的用户信息
	 * @param host
	 */
	public void setHost(ContactItem host) {
		this.host = host;
	}
	
	/**
	 * 获得用户信息，如果当前内容不存在则会从缓存中获取，如果缓存中不存在，那么 表示没有登录
	 * @return
	 */
	public ContactItem getHost() {
		// Reads the user from preferences only once, then returns the same object until setHost
		// replaces it.
		if(host == null){
			host = getHost(sharedPreferenceUtils);
		}
		return host;
	}
	
	public static void initImageLoader(Context context) {
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
        // Image loading runs below normal thread priority so it competes less with UI work.
        config.threadPriority(Thread.NORM_PRIORITY - 2);
        config.denyCacheImageMultipleSizesInMemory();
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        config.diskCacheSize(50 * 1024 * 1024); // 50 MiB
        // LIFO processes the most recently requested images first, for example rows just scrolled
        // into view.
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        config.imageDownloader(new OkImageDownloader(context));
        config.imageDecoder(new CustomDecoder(false));
        config.writeDebugLogs();

        ImageLoaderConfiguration configuration = config.build();
        // Must run before any ImageLoader use; onCreate calls it once per process.
        ImageLoader.getInstance().init(configuration);
    }

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		// Only TRIM_MEMORY_BACKGROUND clears the image memory cache. Every other level does
		// nothing beyond the superclass call.
		switch (level) {
		case ComponentCallbacks2.TRIM_MEMORY_BACKGROUND:
			//清除图片内存缓存
			ImageLoader.getInstance().clearMemoryCache();
			break;
		}
	}
}
