/*
 * Runs the login screen: it prefills the fields from launch extras, checks both are non-empty,
 * then asks the account API on a background task for an auth key and logs in with it. A result
 * whose role is "student" is saved to shared preferences, its JWT becomes the global bearer token
 * and the main screen opens; any other outcome makes the form editable again and shows a message.
 * While the request runs, a looping animation replaces the login button. Two separate mechanisms
 * keep the button in view when the keyboard opens: a keyboard-state listener that posts margin
 * changes to a handler, and a global layout listener that scrolls the root.
 */
package cn.com.belterix.sunreading.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.sunreading.AppContext;
import cn.com.belterix.sunreading.BaseActivity;
import cn.com.belterix.sunreading.R;
import cn.com.belterix.sunreading.api.AccountApiImpl;
import cn.com.belterix.sunreading.bean.ContactDTO;
import cn.com.belterix.sunreading.utils.HttpUtils;
import cn.com.belterix.sunreading.utils.SharedPreferenceUtils;
import cn.com.belterix.sunreading.utils.StringUtils;
import cn.com.belterix.sunreading.utils.task.BaseTask;
import cn.com.belterix.sunreading.utils.task.HttpException;
import cn.com.belterix.sunreading.widget.ChatMsgLinearLayout;
import cn.com.belterix.sunreading.widget.FoxConfirmDialog;
import cn.com.belterix.sunreading.widget.FoxToast;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class LoginView extends BaseActivity {

    private InputMethodManager imm;
    private String username;
    private String password;
    /**
     * Written on the background thread in doLogin and read back in the success listener so it can
     * be persisted.
     */
    private String authKey;

    /**
     * Message code for the keyboard-state change that MyHandler reacts to.
     */
    private static final int ROOT_LAYOUT_CHANGED = 0x3;
    /**
     * Keeps only a weak reference to this activity, so queued messages do not hold the activity
     * itself.
     */
    private MyHandler loginHandler = new MyHandler(this);

    private BaseTask<Void, ContactDTO> loginTask;
    private AppContext appContext;
    private SharedPreferenceUtils sharedPreferenceUtils;

    private AccountApiImpl contactService;

    @Bind(R.id.layout_scro) LinearLayout layoutScro;
    @Bind(R.id.measure_tag) View measureView;
    /**
     * Distance in pixels from measureView's on-screen top to the bottom of the display. It is
     * recomputed on each keyboard-shown callback and compared with the keyboard offset in
     * MyHandler.
     */
    private int rivLoginMarginBottom = 0;

    @Bind(R.id.view_login_username)
    AutoCompleteTextView actvUsername;
    @Bind(R.id.view_login_password)
    EditText etPassword;
    @Bind(R.id.view_login_positive)
    Button rivLogin;
    @Bind(R.id.clover_loading)
    View vLoading;

    private AnimationDrawable animLogin;
    private Animation animShake;
    @Bind(R.id.login_layout)
    ChatMsgLinearLayout layoutLogin;

    /**
     * On-screen y of measureView, captured together with rivLoginMarginBottom.
     */
    int loginMarginHeight=0;

    private boolean isLandscape() {
        return this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = (AppContext)getApplication();
        contactService = new AccountApiImpl();
        setbDark(true);
        setContentView(R.layout.activity_login_view);

        animShake = AnimationUtils.loadAnimation(appContext, R.anim.shake);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        sharedPreferenceUtils = AppContext.getSharedPreferenceUtils();

        // Extras are optional; when present, either value may be missing and only the non-empty
        // ones are written into the fields.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            username = bundle.getString("key_username");
            password = bundle.getString("key_password");
            if (!StringUtils.isEmpty(username)) {
                actvUsername.setText(username);
            }
            if (!StringUtils.isEmpty(password)) {
                etPassword.setText(password);
            }
        }else {
            // Without extras the username starts empty and takes focus.
            actvUsername.setText("");
            actvUsername.requestFocus();
        }
        layoutLogin.setOnkbdStateListener(mKybdsChangeListener);
        rivLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });

        // Adds the scroll-based adjustment on top of the margin-based one registered through
        // setOnkbdStateListener.
        controlKeyboardLayout(layoutLogin, rivLogin);
    }

    private ChatMsgLinearLayout.onKybdsChangeListener mKybdsChangeListener = new ChatMsgLinearLayout.onKybdsChangeListener() {
        @Override
        public void onKeyBoardStateChange(boolean state, int oldBottom, int top, int screenWidth, int bottom) {

            // Only the keyboard-shown state is handled; a hidden keyboard posts nothing from here.
            if (state) {
                DisplayMetrics dm = new DisplayMetrics();
                LoginView.this.getWindowManager().getDefaultDisplay().getMetrics(dm);
                int height = dm.heightPixels;

                int[] location = new int[2];
                measureView.getLocationOnScreen(location);
                loginMarginHeight = location[1];

                // Example: display height 1920 and measureView at y 1500 give 420; with bottom
                // 1100, diff is 820. The offset travels as a boxed Integer in msg.obj, and the
                // margins change later when the handler processes the message.
                rivLoginMarginBottom = height - loginMarginHeight;
                int diff = height - bottom;
                Message msg = loginHandler.obtainMessage();
                msg.what = ROOT_LAYOUT_CHANGED;
                msg.obj = diff;
                loginHandler.sendMessage(msg);
            }
        }
    };


    /**
     * Finishes the login screen after starting MainActivity, so back does not return to it.
     */
    public void toMainView() {
        Intent intent = new Intent(LoginView.this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Reads the current field text, not the extras. An empty username is reported before the
     * password is checked, so only one error shows at a time.
     */
    public void login() {
        username = actvUsername.getText().toString();
        password = etPassword.getText().toString();
        if (StringUtils.isEmpty(username)) {
            actvUsername.startAnimation(animShake);
            FoxToast.showException(LoginView.this, getResources().getString(R.string.ex_username_not_found), Toast.LENGTH_SHORT);
        }else if(StringUtils.isEmpty(password)) {
            etPassword.startAnimation(animShake);
            FoxToast.showException(LoginView.this, getResources().getString(R.string.ex_password_not_found), Toast.LENGTH_SHORT);
        }else {
            // Hides the keyboard and locks the form before the request starts.
            imm.hideSoftInputFromWindow(actvUsername.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            onLogining();
            doLogin();
        }
    }

    /**
     * A new task is built on every call; the previous loginTask reference is simply replaced.
     */
    private void doLogin() {
        loginTask = new BaseTask<Void, ContactDTO>() {
            @Override
            protected ContactDTO doInBackground(Void... params) {
                ContactDTO res = null;
                try {
                    // Both calls run off the main thread. If either throws HttpException, its
                    // message is published as progress and null is returned, so no contact is
                    // produced.
                    authKey = contactService.getPrivateCipherAuthKey(username, password);
                    res = contactService.login(LoginView.this, authKey);
                } catch (HttpException e) {
                    publishProgress(new HttpException(e.getMessage()));
                    e.printStackTrace();
                }
                return res;
            }
        };
        loginTask.setTaskListener(new GetDataTaskListener());
        loginTask.execute();
    }

    /**
     * Receives the task outcome: onSucess checks the returned contact, onFailed passes the
     * exception message on to onLoginFailed.
     */
    class GetDataTaskListener implements BaseTask.TaskListener<ContactDTO> {
        @Override
        public void onSucess(ContactDTO rs) {
            // A contact with an empty name counts as a failed login and shows the default failure
            // text.
            if (StringUtils.isEmpty(rs.getName())) {
                onLoginFailed(null);
                return;
            }

            // Only the role "student" may log in. The username, auth key and JWT are written once
            // one by one and again inside the map, and HttpUtils.token is set to the JWT with a
            // "Bearer " prefix.
            if ("student".equals(rs.getRole())) {
                sharedPreferenceUtils.put("key_username", rs.getUsername());
                sharedPreferenceUtils.put("key_auth_key", authKey);
                sharedPreferenceUtils.put("jwt_token", rs.getConfigs().getJwt_token());
                HashMap<String, Object> map = new HashMap<>();
                map.put("key_user_id", rs.getUserId());
                map.put("key_username", rs.getUsername());
                map.put("key_name", rs.getName());
                map.put("key_password", ""); // 不保存明文密码（清掉旧版本存下的），自动登录用 key_auth_key
                map.put("key_school_name", rs.getSchoolName());
                map.put("key_role", rs.getRole());
                map.put("jwt_token", rs.getConfigs().getJwt_token());
                sharedPreferenceUtils.put(map);
                HttpUtils.token = "Bearer " + rs.getConfigs().getJwt_token();
                onLoginSuccess();
            } else {
                // Any other role restores the form exactly as onLoginFailed does, then explains
                // the refusal in a dialog instead of a toast.
                rivLogin.setVisibility(View.VISIBLE);
                vLoading.setVisibility(View.GONE);
                actvUsername.setEnabled(true);
                etPassword.setEnabled(true);

                vLoading.clearAnimation();
                if (animLogin != null && animLogin.isRunning()) {
                    animLogin.stop();
                    animLogin.selectDrawable(0);
                }
                FoxConfirmDialog dialog = new FoxConfirmDialog(LoginView.this, "提示", "您的身份不是学生，不能登录");
                dialog.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        }

        @Override
        public void onFailed(HttpException ex) {
            onLoginFailed(ex.getMessage());
        }
    }

    /**
     * Starts the main screen and finishes this one before the success toast is shown.
     */
    private void onLoginSuccess() {
        toMainView();
        FoxToast.showToast(LoginView.this, "登录成功", Toast.LENGTH_SHORT);
    }

    /**
     * The loading view's background must be an AnimationDrawable. It is fetched once and reused,
     * and start is skipped if it is already running.
     */
    private void onLogining() {
        rivLogin.setVisibility(View.GONE);
        vLoading.setVisibility(View.VISIBLE);
        actvUsername.setEnabled(false);
        etPassword.setEnabled(false);
        if (animLogin == null) {
            animLogin = (AnimationDrawable) vLoading.getBackground();
        }

        if (!animLogin.isRunning()) {
            animLogin.start();
        }
    }

    /**
     * Static, so it holds no implicit reference to the activity; the weak reference is
     * dereferenced on each message.
     */
    static class MyHandler extends Handler {
        WeakReference<LoginView> reference;

        public MyHandler(LoginView activity) {
            this.reference = new WeakReference<LoginView>(activity);
        }


        @Override
        public void handleMessage(Message msg) {
            LoginView activity = reference.get();
            switch (msg.what) {
                /**
                 * 当软键盘高度改变时触发
                 */
                case ROOT_LAYOUT_CHANGED:
                    // diff is the display height minus the listener's bottom value; anything above
                    // 100 pixels is treated as a shown keyboard, and the margins of layoutScro are
                    // set from diff and rivLoginMarginBottom.
                    int diff = (Integer) msg.obj;
                    ViewGroup.LayoutParams params= activity.layoutScro.getLayoutParams();
                    int bottomMargin = ((ViewGroup.MarginLayoutParams)params).bottomMargin;
                    int topMargin = ((ViewGroup.MarginLayoutParams)params).topMargin;

                    //横竖屏对软键盘的影响处理

                    if (activity.isLandscape()) {
                        // In landscape a negative rivLoginMarginBottom means measureView lay below
                        // the display bottom. While the bottom margin is not positive, the top
                        // margin becomes rivLoginMarginBottom - diff and the bottom margin is
                        // cleared.
                        if (activity.rivLoginMarginBottom < 0 && bottomMargin <=0) {
                            ((ViewGroup.MarginLayoutParams)params).setMargins(0, activity.rivLoginMarginBottom - diff, 0, 0);
                            activity.layoutScro.setLayoutParams(params);
                        }else if (diff < 100  && activity.rivLoginMarginBottom < 100) {//隐藏软键盘
                            ((ViewGroup.MarginLayoutParams)params).setMargins(0, topMargin, 0, bottomMargin);
                            // A small diff with little room below re-applies the current margins
                            // unchanged.
                            activity.layoutScro.setLayoutParams(params);
                        }else if (diff > 100) {//显示软键盘
                            // Keyboard shown: if measureView stays above it and no shift is in
                            // place, margins reset to zero. Otherwise, only while the top margin
                            // is still 0, the layout is lifted; that check stops a later callback
                            // from adding a second shift.
                            if ( activity.rivLoginMarginBottom > diff && topMargin ==0) {
                                ((ViewGroup.MarginLayoutParams)params).setMargins(0, 0, 0, 0);
                                activity.layoutScro.setLayoutParams(params);
                            }else {
                                if (topMargin ==0) {
                                    ((ViewGroup.MarginLayoutParams)params).setMargins(0, activity.rivLoginMarginBottom - diff, 0, -activity.rivLoginMarginBottom);
                                    activity.layoutScro.setLayoutParams(params);
                                }
                            }
                        }else {
                            ((ViewGroup.MarginLayoutParams)params).setMargins(0, 0, 0, 0);
                            // Any remaining landscape case, including diff of exactly 100, resets
                            // all margins to zero.
                            activity.layoutScro.setLayoutParams(params);
                        }
                    }else {
                        // Portrait uses the same shown-keyboard rule without the landscape-only
                        // cases: with rivLoginMarginBottom 420 and diff 820 the margins become top
                        // -400 and bottom -420.
                        if (diff > 100) {//显示软键盘
                            if ( activity.rivLoginMarginBottom > diff) {
                                ((ViewGroup.MarginLayoutParams)params).setMargins(0, 0, 0, 0);
                                activity.layoutScro.setLayoutParams(params);
                            }else {
                                if (topMargin ==0) {
                                    ((ViewGroup.MarginLayoutParams)params).setMargins(0, activity.rivLoginMarginBottom - diff, 0, -activity.rivLoginMarginBottom);
                                    activity.layoutScro.setLayoutParams(params);
                                }
                            }
                        }else {
                            ((ViewGroup.MarginLayoutParams)params).setMargins(0, 0, 0, 0);
                            // A diff of 100 or less resets the margins to zero.
                            activity.layoutScro.setLayoutParams(params);
                        }
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    }


    /**
     * Reverses onLogining: the button comes back, loading is hidden, the fields become editable,
     * and the animation is stopped and rewound to its first frame. A null or empty message falls
     * back to the default failure text.
     */
    private void onLoginFailed(String errMsg) {
        rivLogin.setVisibility(View.VISIBLE);
        vLoading.setVisibility(View.GONE);
        actvUsername.setEnabled(true);
        etPassword.setEnabled(true);

        vLoading.clearAnimation();
        if (animLogin != null && animLogin.isRunning()) {
            animLogin.stop();
            animLogin.selectDrawable(0);
        }
        if(StringUtils.isNotEmpty(errMsg)) {
            Toast.makeText(LoginView.this, errMsg, Toast.LENGTH_SHORT).show();
        }else {
            Toast.makeText(LoginView.this, "登录失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * A later intent with a non-empty "account" extra replaces the username text; the password
     * field is left as is.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String account = intent.getStringExtra("account");
        if (!TextUtils.isEmpty(account)) {
            actvUsername.setText(account);
        }
    }

    /**
     * On every layout pass, compares the root view's height with the bottom of the visible window;
     * more than 100 pixels hidden counts as a shown keyboard.
     */
    private void controlKeyboardLayout(final View root, final View scrollToView) {
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                root.getWindowVisibleDisplayFrame(rect);
                int rootInvisibleHeight = root.getRootView().getHeight() - rect.bottom;
                if (rootInvisibleHeight > 100) {
                    int[] location = new int[2];
                    scrollToView.getLocationInWindow(location);

                    // Scrolls so the bottom of scrollToView sits 10 pixels above the visible
                    // bottom. Example: a visible bottom of 1100, a view top of 1300 and a height
                    // of 120 give 320, so the root scrolls to 330; otherwise the scroll is reset
                    // to 0.
                    int scrollHeight = (location[1] + scrollToView.getHeight()) - rect.bottom;
                    root.scrollTo(0, scrollHeight + 10);
                } else {
                    root.scrollTo(0, 0);
                }

            }
        });

    }
}
