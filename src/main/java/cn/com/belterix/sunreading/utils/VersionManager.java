/*
 * Checks a server for a newer app version on a background thread, then drives the upgrade dialogs,
 * the APK download and its progress view. checkUpdate works out the current version name, asks
 * AppApiImpl for the latest Update, compares the two versions and posts a VIEW_STATE message to
 * VersionHandler, which calls back into this instance to show a dialog or a toast. Confirming a
 * dialog builds a FoxMedia for the APK and hands it to MediaDownloadManager, whose listeners post
 * progress, success or failure messages. initDownloadData must run before checkUpdate, and
 * intiDownloadView before any download starts, because the dialogs and progress widgets they use
 * are created or bound there.
 */
package cn.com.belterix.sunreading.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.belterix.sunreading.AppContext;
import cn.com.belterix.sunreading.R;
import cn.com.belterix.sunreading.api.AppApiImpl;
import cn.com.belterix.sunreading.bean.FoxMedia;
import cn.com.belterix.sunreading.bean.Update;
import cn.com.belterix.sunreading.common.Constants;
import cn.com.belterix.sunreading.utils.task.HttpException;
import cn.com.belterix.sunreading.widget.FoxConfirmDialog;
import cn.com.belterix.sunreading.widget.FoxToast;

import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;

public class VersionManager {
	private Context context;
	
	/**
	 * Created when the instance is constructed, so its messages are handled on the Looper of the
	 * thread that first calls getInstance; every view change in this class goes through it.
	 */
	private VersionHandler handler = new VersionHandler(this);
	private MediaDownloadManager mediaDownloadManager;
	/**
	 * Describes the APK being fetched; rebuilt each time an update dialog is confirmed, and read
	 * again by the cancel dialog, onDownloadSuccess and onDownloadFail.
	 */
	private FoxMedia updateAPK;
	
	private FoxConfirmDialog dialogNewVersion;
	private FoxConfirmDialog forceUpdateVersion;
	private FoxConfirmDialog dialogCancelUpdate;
	
	private View vDownload;
    private TextView tvDownloadValue;
    private ProgressBar pbDownload;
	
	/**
	 * Bytes saved so far, summed over onFileSaving chunks; reset to 0 when a download finishes,
	 * fails or is cancelled, and in OnDestory.
	 */
	private long downloadFileLength;
	/**
	 * Size reported by onFileDownloading; the denominator in flushUpdateValue.
	 */
	private long totalFileLength;
	private String updateVersion;
	private String curVersionName;
	private String downloadUrl;
	private boolean showVersionToast;
	
	/**
	 * volatile because the checkUpdate worker thread writes it while other threads read it through
	 * isChecking.
	 */
	private volatile boolean isChecking;
	
	private static VersionManager vm;
	
	/**
	 * Lazily creates the shared instance on first call; later calls return the same object, so its
	 * context, dialogs and counters carry over between screens.
	 */
	public static VersionManager getInstance() {
		if (vm == null) {
			vm = new VersionManager();
		}
		return vm;
	}
	
	
	/**
	 * Passing null as versionName makes checkUpdate read the version from the package manager
	 * instead.
	 */
	public void initDownloadData(String versionName, Context context) {
		this.curVersionName = versionName;
		this.context = context;
		mediaDownloadManager = MediaDownloadManager.getInstance(context);
			
		initVersionDialog();
		initCancelDialog();
		initForceUpdateDialog();
	}
	
	public void initDownloadData(Context context) {
		initDownloadData(null, context);
	}
	
	/**
	 * Must be called before an update dialog is confirmed or showCancelDialog is used, since both
	 * read these views.
	 */
	public void intiDownloadView(View vDownload, TextView tvDownloadValue, ProgressBar pbDownload) {
		this.vDownload = vDownload;
		this.tvDownloadValue = tvDownloadValue;
		this.pbDownload = pbDownload;
	}
	
	public void setShowVersionToast(boolean showVersionToast) {
		this.showVersionToast = showVersionToast;
	}
	
	private boolean isShowVersionToast() {
		return showVersionToast;
	}
	
	private void initCancelDialog(){
		dialogCancelUpdate = new FoxConfirmDialog(context, context.getString(R.string.sys_cancel_update_title), context.getString(R.string.sys_cancel_update_content));
		dialogCancelUpdate
				.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Stops the transfer first, then removes the partial file, whose name is
						// the APK path plus file name plus .tmp.
						mediaDownloadManager.destroy();
						FileUtils.deleteFile(updateAPK.getFilePath() + updateAPK.getFileName() + ".tmp");
						dialogCancelUpdate.hide();
						vDownload.setVisibility(View.GONE);
						// Reset so a later download's percentage starts from zero instead of
						// adding to the cancelled total.
						downloadFileLength = 0;
					}
				}).setOnNegativeButtonClickListener(new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialogCancelUpdate.hide();
					}
				}).setPositiveButtonText(R.string.sys_cancel_now)
				  .setNegativeButtonText(R.string.sys_cancel_later);
	}
	
	/**
	 * Same download flow as dialogNewVersion, but only a positive button is configured, so the
	 * user is offered no later option.
	 */
	private void initForceUpdateDialog(){
		forceUpdateVersion = new FoxConfirmDialog(context, context.getResources().getString(R.string.sys_version_title), 
				context.getResources().getString(R.string.sys_version_content));
		forceUpdateVersion
				.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Rebuilt on every confirm: id and file name both come from the
								// version set by onShowUpdateView, so version 2.1 gives
								// SunReading2.1 with suffix apk.
								updateAPK = new FoxMedia();
								updateAPK.setId("SunReading" + updateVersion);
								updateAPK.setDownloadState(0);
								updateAPK.setFileName("SunReading" + updateVersion);
								updateAPK.setSuffix("apk");
								updateAPK.setFilePath(Constants.buildUpdateAPKPath());
								updateAPK.setUrl(getUpdateUrl());
								// Listeners are set before downloadNoCache starts so this
								// download's callbacks reach them.
								mediaDownloadManager
									.setOnFileDownloadListener(new FileUtils.OnFileDownloadListener() {
										@Override
										public void onFileDownloading(long length) {
											totalFileLength = length;
										}
									}).setOnFileSaveListener(new FileUtils.OnFileSaveListener() {
										@Override
										public void onFileSaving(long length) {
											// Chunks are summed here, and a message is posted
											// because the progress views are updated only from
											// VersionHandler.
											downloadFileLength += length;
											handler.sendEmptyMessage(VIEW_STATE_DOWNLOADING);
										}
									}).setOnMediaDownloadListener(new MediaDownloadManager.OnVoiceDownloadListener<FoxMedia>() {
										@Override
										public void onMediaDownloaded(FoxMedia media) {
											downloadFileLength = 0;
											handler.sendEmptyMessage(VIEW_STATE_DOWNLOAD_SUCCESS);
										}
										@Override
										public void onMediaAlreadyExist(FoxMedia media) {
											downloadFileLength = 0;
											handler.sendEmptyMessage(VIEW_STATE_DOWNLOAD_SUCCESS);
										}
										
										@Override
										public void onVoiceDownloadFailed(FoxMedia media) {
											downloadFileLength = 0;
											handler.sendEmptyMessage(View_STATE_DOWNLOAD_FAIL);
										}
										
									});
								mediaDownloadManager.downloadNoCache(updateAPK);
								// Showing the row is also what lets showCancelDialog offer
								// cancellation.
								vDownload.setVisibility(View.VISIBLE);
							}
						}).setPositiveButtonText(R.string.sys_update_now);
	}
	
	private void initVersionDialog(){
		dialogNewVersion = new FoxConfirmDialog(context, context.getResources().getString(R.string.sys_version_title) 
				, context.getResources().getString(R.string.sys_version_content));
		dialogNewVersion
				.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								updateAPK = new FoxMedia();
								updateAPK.setId("SunReading" + updateVersion);
								updateAPK.setDownloadState(0);
								updateAPK.setFileName("SunReading" + updateVersion);
								updateAPK.setSuffix("apk");
								updateAPK.setFilePath(Constants.buildUpdateAPKPath());
								updateAPK.setUrl(getUpdateUrl());
								mediaDownloadManager
									.setOnFileDownloadListener(new FileUtils.OnFileDownloadListener() {
										@Override
										public void onFileDownloading(long length) {
											totalFileLength = length;
										}
									}).setOnFileSaveListener(new FileUtils.OnFileSaveListener() {
										@Override
										public void onFileSaving(long length) {
											downloadFileLength += length;
											handler.sendEmptyMessage(VIEW_STATE_DOWNLOADING);
										}
									}).setOnMediaDownloadListener(new MediaDownloadManager.OnVoiceDownloadListener<FoxMedia>() {
										@Override
										public void onMediaDownloaded(FoxMedia media) {
											downloadFileLength = 0;
											handler.sendEmptyMessage(VIEW_STATE_DOWNLOAD_SUCCESS);
										}
										@Override
										public void onMediaAlreadyExist(FoxMedia media) {
											downloadFileLength = 0;
											handler.sendEmptyMessage(VIEW_STATE_DOWNLOAD_SUCCESS);
										}
										
										@Override
										public void onVoiceDownloadFailed(FoxMedia media) {
											downloadFileLength = 0;
											handler.sendEmptyMessage(View_STATE_DOWNLOAD_FAIL);
										}
										
									});
								mediaDownloadManager.downloadNoCache(updateAPK);
								vDownload.setVisibility(View.VISIBLE);
							}
						})
				.setOnNegativeButtonClickListener(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialogNewVersion.hide();
					}
				}).setPositiveButtonText(R.string.sys_update_now)
				  .setNegativeButtonText(R.string.sys_update_later);
	}
	
	private void flushUpdateValue() {
		// Multiplies before dividing so integer division keeps precision; 512000 of 2048000 bytes
		// gives 51200000 / 2048000 = 25.
		int p = (int)(downloadFileLength * 100 / totalFileLength);
		tvDownloadValue.setText(p + "%");
		pbDownload.setProgress(p);
	}
	
	/**
	 * Resets the progress row and asks FileUtils to open the saved APK; a missing file and the
	 * lack of any app that can open it each get their own warning.
	 */
	public void onDownloadSuccess() {
		FoxToast.showToast(context, context.getString(R.string.file_download_success, ""), 
				Toast.LENGTH_SHORT);
		pbDownload.setProgress(0);
		tvDownloadValue.setText("0%");
		vDownload.setVisibility(View.GONE);
		try {
			FileUtils.openFile(updateAPK.getUri(), context);
		} catch (FileNotFoundException e) {
			FoxToast.showWarning(context, R.string.ex_file_download_fail, Toast.LENGTH_SHORT);
		} catch (ActivityNotFoundException e) {
			FoxToast.showWarning(context, R.string.ex_file_not_open, Toast.LENGTH_SHORT);
		}
	}
	
	public void onDownloadFail() {
		FoxToast.showException(context, context.getString(R.string.ex_network_error), 
				Toast.LENGTH_SHORT);
		pbDownload.setProgress(0);
		tvDownloadValue.setText("0%");
		vDownload.setVisibility(View.GONE);
		FileUtils.deleteTmpFile(updateAPK.getUri());
	}
	
	public boolean isChecking() {
		return isChecking;
	}
	
	public void checkUpdate() {
		// The network request runs on a new thread, and results reach the UI only as handler
		// messages. isChecking is cleared on each return and in both catch blocks.
		new Thread() {
			@Override
			public void run() {
				isChecking = true;
				try {
					
					// When no version name was given, it is read from the package manager and
					// cached in curVersionName for later checks; without a context the check ends
					// silently.
					if(curVersionName==null){
						if(context==null){
							isChecking = false;
							return;
						}
						PackageInfo pi=context.getPackageManager().getPackageInfo(context.getPackageName(), 0);  
						if(pi==null){
							isChecking = false;
							return;
						}
						
						curVersionName=pi.versionName;  
					}
					
					AppApiImpl aai = new AppApiImpl();
					Update update = aai.isExistNewVersion(curVersionName, context);
					// A null Update also clears AppContext.isUpdateExist; a blank version, or one
					// not newer than the current one, is reported as already up to date.
					if (update != null) {
						if (StringUtils.isNotBlank(update.getVersion())) {
							if (compareVersion(update.getVersion(), curVersionName) > 0) {
								// Stored before posting so getUpdateUrl has it when the user
								// confirms the dialog.
								downloadUrl = update.getUrl();
								// 本地版本小于最新版本
								Message msg = new Message();
								msg.obj = update;
								msg.what = VIEW_STATE_HAS_NEW_VERSION;
								handler.sendMessage(msg);
							} else {
								handler.sendEmptyMessage(VIEW_STATE_IS_NEW_VERSION);
							}
						} else {
							handler.sendEmptyMessage(VIEW_STATE_IS_NEW_VERSION);
						}
					} else {
						AppContext.isUpdateExist = false;
						handler.sendEmptyMessage(VIEW_STATE_IS_NEW_VERSION);
					}
					isChecking = false;
				} catch (HttpException e) {
					isChecking = false;
					e.printStackTrace();
					sendErrorMessage(e.getMessage());
				} catch (PackageManager.NameNotFoundException e) {
					isChecking = false;
					e.printStackTrace();
					sendErrorMessage(e.getMessage());
				}
			}
		}.start();
	}
	
	/**
	 * 按各段数字比较版本号（1.10 比 1.9 新），缺的段当作 0，段里的非数字字符不计
	 */
	private static int compareVersion(String v1, String v2) {
		// Example: 1.10 against 1.9 ties on the first segment, then 10 has two digits against one,
		// so the result is positive. 2.0 against 2 compares 0, stripped to empty, with an empty
		// missing segment, so they are equal.
		String[] a = v1.split("\\."), b = v2.split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			// 去掉前导 0 后先比位数再比数字，长数字也不会溢出
			String x = i < a.length ? a[i].replaceAll("\\D", "").replaceFirst("^0+", "") : "";
			String y = i < b.length ? b[i].replaceAll("\\D", "").replaceFirst("^0+", "") : "";
			// Callers use only the sign; digit strings of equal length compare lexicographically,
			// which matches numeric order.
			int c = x.length() != y.length() ? x.length() - y.length() : x.compareTo(y);
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}
	
	/**
	 * Does nothing if dialogNewVersion was never created or was already cleared; afterwards only
	 * forced updates can still show a dialog.
	 */
	public void OnDestory(){
		if(dialogNewVersion!=null) { 
			dialogNewVersion.dismiss();
			dialogNewVersion=null;
			downloadFileLength = 0;
			context=null;
		}
	}
	
	/**
	 * Records the version used to name the APK, fills version and info into the content string,
	 * and shows either the forced or the optional dialog. Showing either one clears
	 * AppContext.isUpdateExist.
	 */
	private void onShowUpdateView(Update update) {
		setUpdateVersion(update.getVersion());
		if(update.isForce()) {
			if(forceUpdateVersion!=null) {			
				forceUpdateVersion.setContent(context.getString(R.string.sys_version_content, update.getVersion(), update.getInfo()));
				forceUpdateVersion.show();
				AppContext.isUpdateExist = false;
			}
		} else {
			if(dialogNewVersion!=null) {
				dialogNewVersion.setContent(context.getString(R.string.sys_version_content, update.getVersion(), update.getInfo()));
				dialogNewVersion.show();
				AppContext.isUpdateExist = false;
			}
		} 
	}
	
	private void showErrorMsg(String errorMsg) {
		FoxToast.showException(context, errorMsg, Toast.LENGTH_SHORT);
	}
	
	private void setUpdateVersion(String version) {
		this.updateVersion = version;
	}
	
	/**
	 * Wraps the exception text in a VIEW_STATE_ERROR message so the toast is shown by the handler,
	 * not by the worker thread.
	 */
	private void sendErrorMessage(String errorMsg) {
		Message msg = new Message();
		msg.what = VIEW_STATE_ERROR;
		msg.obj = errorMsg;
		handler.sendMessage(msg);
	}
	
	public void showCancelDialog() {
		// Offers cancellation only while the progress row is visible, that is, while a download
		// started from a dialog is running.
		if (vDownload.getVisibility() == View.VISIBLE) {
			dialogCancelUpdate.show();
		}
	}
	
	public String getUpdateUrl() {
		return downloadUrl;
	}
	
	/**
	 * Message codes shared by the worker thread, the download callbacks and VersionHandler.
	 */
	public static final int VIEW_STATE_ERROR = -1;
	public static final int VIEW_STATE_HAS_NEW_VERSION = 0;
	public static final int VIEW_STATE_DOWNLOADING = 1;
	public static final int VIEW_STATE_DOWNLOAD_SUCCESS = 2;
	public static final int VIEW_STATE_IS_NEW_VERSION = 3;
	public static final int View_STATE_DOWNLOAD_FAIL = 4;
	
	static class VersionHandler extends Handler {
		/**
		 * A weak reference, so a pending message does not keep the manager from being collected.
		 */
		WeakReference<VersionManager> reference;
		
		public VersionHandler(VersionManager vm) {
			reference = new WeakReference<VersionManager>(vm);
		}
		
		@Override
		public void handleMessage(Message msg) {
			VersionManager vm = reference.get();
			switch (msg.what) {
				case VIEW_STATE_HAS_NEW_VERSION:
					// 有新版本
					Update update = (Update) msg.obj;
					vm.onShowUpdateView(update);
					break;
				case VIEW_STATE_ERROR:
					// Error and up-to-date toasts appear only after setShowVersionToast(true);
					// new-version dialogs and download states are handled regardless.
					if (vm.isShowVersionToast()) {
						// 错误信息
						String errorMsg = (String) msg.obj;
						vm.showErrorMsg(errorMsg);
					}
					break;
				case VIEW_STATE_DOWNLOADING:
					vm.flushUpdateValue();
					break;
				case VIEW_STATE_DOWNLOAD_SUCCESS:
					vm.onDownloadSuccess();
					break;
				case VIEW_STATE_IS_NEW_VERSION:
					if (vm.isShowVersionToast()) {
						FoxToast.showWarning(vm.context, R.string.view_about_lastest_version, 
								Toast.LENGTH_SHORT);
					}
					break;
				case View_STATE_DOWNLOAD_FAIL:
					vm.onDownloadFail();
				default:
					break;
			}
			super.handleMessage(msg);
		}
	}
}
