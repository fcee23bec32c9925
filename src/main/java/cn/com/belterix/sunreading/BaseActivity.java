/*
 * Base activity for the app's screens. onCreate starts the statistics service, and
 * onResume/onPause report the session to FlowerCollector. Both setContentView paths lock portrait
 * unless screenIsAutoRote is set, tint the system bars on KitKat and later when showTitleBar is
 * true, and then bind ButterKnife views. Subclasses must set showTitleBar, bDark, tintColor and
 * hasPadding before calling setContentView, because the tint setup reads them there. Lifecycle
 * state pushed by ActivityMonitor is stored and exposed through getStatus.
 */
package cn.com.belterix.sunreading;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;

import butterknife.ButterKnife;

import cn.com.belterix.sunreading.common.ActivityMonitor;
import cn.com.belterix.sunreading.common.SystemBarTintManager;
import cn.com.belterix.sunreading.utils.UiHelper;

import com.iflytek.sunflower.FlowerCollector;
import com.tencent.stat.MtaSDkException;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatService;

public class BaseActivity extends FragmentActivity implements ActivityMonitor.LifecycleCallbacks {
	
	protected boolean showTitleBar = true;
	protected boolean screenIsAutoRote;
	
	private SystemBarTintManager mTintManager;
	
	/**
	 * -1 means no colour was chosen, so initStatusBar picks one based on bDark.
	 */
	protected int tintColor = -1;
	
	private boolean bDark = false;

	private int state;
	
	private boolean isRecreat;

	public void setTintColor(int tintColor) {
		this.tintColor = tintColor;
	}

	public void setbDark(boolean bDark){
		this.bDark = bDark;
	}

	public boolean isbDark() {
		return bDark;
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		StatConfig.setSendPeriodMinutes(180);
		StatConfig.setDebugEnable(false);// 关闭debug
		//生命周期捕获异常
		StatConfig.setAutoExceptionCaught(true);
		try {
			// A failed start is only logged, so the activity keeps running without statistics.
			StatService.startStatService(this, "YOUR_MTA_APP_KEY", "2.3.0");
		} catch (MtaSDkException e) {
			Log.e("MTA", "MTA start failed.");
			Log.e("MTA", Log.getStackTraceString(e));
		}
	}
	
	@Override
	public void setContentView(int layoutResID) {
		if (!screenIsAutoRote) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		
		// The layout is inflated with no parent and passed to the View overload, so this path also
		// gets the status bar setup and view binding.
		View v = getLayoutInflater().inflate(layoutResID, null);
		setContentView(v);
	}
	
	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && showTitleBar) {
			initStatusBar(view);
		}
		// Binds after the content is set, since the annotated views only exist once the layout is
		// attached.
		ButterKnife.bind(this);
	}
	
	/**是否有padding*/
	public boolean hasPadding = true;
	
	private void initStatusBar(View view) {
		mTintManager = new SystemBarTintManager(this);
		if (bDark) {
			// 激活状态栏着色
			mTintManager.setStatusBarTintEnabled(true);
			// 关闭导航栏着色
			mTintManager.setNavigationBarTintEnabled(false);
			// 设置一个颜色给系统栏
			if (tintColor == -1) {
				// These calls try to switch the window to light status bar mode. A white tint is
				// used if either succeeds; otherwise the nav bar colour is used.
				if (UiHelper.MIUISetStatusBarLightMode(getWindow(), true)) {
					tintColor = Color.parseColor("#ffffff");
				} else if (UiHelper.FlymeSetStatusBarLightMode(getWindow(), true)) {
					tintColor = Color.parseColor("#ffffff");
				} else {
					tintColor =  getResources().getColor(R.color.nav_bar_bg_color);
				}
			}else {
				// When a tintColor was already supplied in dark mode, navigation tint is enabled
				// and the colour is replaced by fully transparent in all three branches.
				mTintManager.setNavigationBarTintEnabled(true);
				if (UiHelper.MIUISetStatusBarLightMode(getWindow(), true)) {
					tintColor = Color.parseColor("#00000000");
				} else if (UiHelper.FlymeSetStatusBarLightMode(getWindow(), true)) {
					tintColor = Color.parseColor("#00000000");
				} else {
					tintColor =  Color.parseColor("#00000000");
				}
			}
		}else {
			mTintManager.setStatusBarTintEnabled(true);
			mTintManager.setNavigationBarTintEnabled(true);
			if (tintColor == -1) {
				tintColor = getResources().getColor(R.color.theme_color);
			}
		} 
		mTintManager.setTintColor(tintColor);
		
		if (hasPadding) {
			// Pushes content down by the status bar height so it is not drawn under the tinted
			// bar.
			view.setPadding(0, mTintManager.getConfig().getStatusBarHeight(), 0, 0);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the onPause call below so FlowerCollector can measure each visible session.
		FlowerCollector.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		FlowerCollector.onPause(this);
	}


	@Override
	public void onStateChanged(int state) {
		// Receives the state pushed through ActivityMonitor's callback. getStatus returns 0 until
		// the first call.
		this.state = state;
	}
	
	public int getStatus(){
		return state;
	}
	
}
