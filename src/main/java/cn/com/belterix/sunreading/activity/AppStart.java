/*
 * Launch screen that fills in the shared reading-page layout from the screen size and saved
 * reading preferences, then decides where the user goes next. With no saved username or auth key,
 * it waits 1.5 s and opens the login screen. Otherwise it signs in on a background task with the
 * saved key, waits until at least 1.5 s have passed since the request began, and opens the main
 * screen or the login screen depending on the result. Every delayed step goes through one handler,
 * so onDestroy can cancel any navigation that is still pending.
 */
package cn.com.belterix.sunreading.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;

import cn.com.belterix.sunreading.AppContext;
import cn.com.belterix.sunreading.R;
import cn.com.belterix.sunreading.api.AccountApiImpl;
import cn.com.belterix.sunreading.bean.ContactDTO;
import cn.com.belterix.sunreading.common.Constants;
import cn.com.belterix.sunreading.utils.HttpUtils;
import cn.com.belterix.sunreading.utils.ScreenUtil;
import cn.com.belterix.sunreading.utils.SdCardUtils;
import cn.com.belterix.sunreading.utils.SharedPreferenceUtils;
import cn.com.belterix.sunreading.utils.StringUtils;
import cn.com.belterix.sunreading.utils.UiHelper;
import cn.com.belterix.sunreading.utils.task.BaseTask;
import cn.com.belterix.sunreading.utils.task.HttpException;
import cn.com.belterix.sunreading.widget.pageview.PageConfig;

import java.lang.ref.WeakReference;

/**
 * 程序界面
 */

public class AppStart extends FragmentActivity {
    /**
     * Holds the activity only weakly; all delayed navigation is posted here so that onDestroy can
     * drop it in one call.
     */
    private MyHandler mHandler = new MyHandler(this);

    /**
     * Set when the login request starts and read by the listener to work out how much of the 1.5 s
     * wait remains.
     */
    private long startTime;

    private BaseTask<Void, ContactDTO> getDataTask;
    private AccountApiImpl contactService;

    private String username;
    private String authKey;

    private AppContext appContext;
    private SharedPreferenceUtils sharedPreferenceUtils;
    /**
     * Used only on the path with no stored credentials, where it runs after the fixed 1.5 s delay.
     */
    private Runnable schedulerTask = new Runnable() {
        @Override
        public void run() {
            showMainView();
        }
    };

    /**
     * The message code that MyHandler turns into a call to toLoginView.
     */
    private static final int TO_LGIN_VIEW = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = (AppContext) getApplication();
        sharedPreferenceUtils = AppContext.getSharedPreferenceUtils();

        PageConfig config = appContext.getConfig();
        // The page uses the full screen width and the screen height less 200 px, so a 1920 px tall
        // screen gives a 1720 px page.
        config.setPageHeightPX(UiHelper.getScreenHeight(this) - 200);
        config.setPageWidthPX(UiHelper.getScreenWidth(this));
        config.setPaddingPX(ScreenUtil.dip2px(this, 10));
        config.setLineSpacePx(8f);

        // The stored value is a color resource ID; 0 counts as no choice and falls back to
        // read_page_bg_1.
        int bgColor = sharedPreferenceUtils.getInt("key_read_bg_color");

        if (bgColor != 0) {
            config.setBgColor(bgColor);
        } else {
            config.setBgColor(R.color.read_page_bg_1);
        }

        // On the read_page_bg_4 background, text is drawn in the read_page_bg_1 color; every other
        // background uses main_text.
        if (bgColor == R.color.read_page_bg_4) {
            config.setTextColor(R.color.read_page_bg_1);
        } else {
            config.setTextColor(R.color.main_text);
        }

        float fontsize = sharedPreferenceUtils.getFloat("key_read_font_size");

        // Any non-zero stored size is used as is. A size of 0 means none is stored, so 22 sp is
        // converted to px and saved for the next launch.
        if (Math.abs(fontsize - 0f) > 0) {
            config.setFontSizePX(fontsize);
        } else {
            config.setFontSizePX(ScreenUtil.sp2px(this, 22));
            sharedPreferenceUtils.put("key_read_font_size", config.getFontSizePX());
        }

        contactService = new AccountApiImpl();

        // Without an SD card, files go to the app's internal directory; otherwise
        // Constants.fileDir is left as it is.
        if (!SdCardUtils.isSdCardExist()) {
            Constants.fileDir = getFilesDir();
        }

        username = sharedPreferenceUtils.getString("key_username");
        // 自动登录用保存的登录密钥，设备上不保存明文密码
        authKey = sharedPreferenceUtils.getString("key_auth_key");

        // Both values are needed to sign in. If either is missing, showMainView runs after 1.5 s
        // and, by the same test, opens the login screen.
        if (StringUtils.isEmpty(username) || StringUtils.isEmpty(authKey)) {
            mHandler.postDelayed(schedulerTask, 1500);
        } else {
            checkAccount();
        }

    }

    /**
     * Calls finish so that Back from the main screen does not return to this launch screen.
     */
    public void toMainView() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    public void toLoginView() {
        Intent intent = new Intent(this, LoginView.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Drops any pending navigation so that a destroyed activity cannot start another screen.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Static, with a weak reference, so that queued messages do not keep the activity alive.
     */
    static class MyHandler extends Handler {
        WeakReference<AppStart> reference;

        public MyHandler( AppStart activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            AppStart activity = reference.get();
            switch (msg.what) {
                case TO_LGIN_VIEW:
                    activity.toLoginView();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Signs in with the saved auth key on BaseTask's background thread. An HttpException is passed
     * on through publishProgress and the result stays null; GetDataTaskListener handles the
     * outcome.
     */
    private void checkAccount() {
        startTime = System.currentTimeMillis();
        getDataTask = new BaseTask<Void, ContactDTO>() {
            @Override
            protected ContactDTO doInBackground(Void... params) {
                ContactDTO result = null;
                try {
                    result = contactService.login(AppStart.this, authKey);
                } catch (HttpException e) {
                    publishProgress(new HttpException(e.getMessage()));
                    e.printStackTrace();
                }

                return result;
            }
        };
        getDataTask.setTaskListener(new GetDataTaskListener());
        getDataTask.execute();
    }

    /**
     * Navigates first, then clears the handler so that no queued task can navigate a second time.
     */
    public void showMainView() {
        if (StringUtils.isEmpty(username) || StringUtils.isEmpty(authKey)) {
            toLoginView();
        } else {
            toMainView();
        }
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Both outcomes are padded to 1.5 s from the request start: a 400 ms login waits 1100 ms more,
     * and a 2000 ms login moves on at once.
     */
    class GetDataTaskListener implements BaseTask.TaskListener<ContactDTO> {
        @Override
        public void onSucess(final ContactDTO result) {
            long endTime = System.currentTimeMillis();
            long duration = endTime - startTime;
            long delayMillis = duration > 1500 ? 0 : 1500 - duration;
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // An empty name sends the user to the login screen. Otherwise the username and
                    // key are saved again, and the JWT becomes the Bearer token that HttpUtils
                    // uses for later requests.
                    if (StringUtils.isEmpty(result.getName())) {
                        toLoginView();
                    } else {
                        sharedPreferenceUtils.put("key_username", result.getUsername());
                        sharedPreferenceUtils.put("key_auth_key", authKey);
                        HttpUtils.token = "Bearer " + result.getConfigs().getJwt_token();
                        toMainView();
                    }
                }
            }, delayMillis);
        }

        @Override
        public void onFailed(final HttpException exception) {

            long endTime = System.currentTimeMillis();
            long duration = endTime - startTime;
            long delayMillis = duration > 1500 ? 0 : 1500 - duration;
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    toLoginView();
                }
            }, delayMillis);
        }
    }
}
