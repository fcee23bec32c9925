/*
 * Shows the signed-in user's page: the name from the app's host record, an avatar fetched from the
 * server, and rows that open the experience or about screens or start a logout. onCreateView
 * inflates the layout and gathers the app context, bitmap manager and account API before initView
 * fills in the name and wires the click listeners. Each onResume calls getProfile, which runs
 * accountService.getProfile in a BaseTask and hands the result to GetDataTaskListener to draw the
 * avatar. Logout goes through a confirm dialog, clears the stored login fields, opens the login
 * screen and finishes the hosting activity.
 */
package cn.com.belterix.sunreading.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.sunreading.AppContext;
import cn.com.belterix.sunreading.R;
import cn.com.belterix.sunreading.activity.AboutActivity;
import cn.com.belterix.sunreading.activity.LoginView;
import cn.com.belterix.sunreading.activity.MyExperienceActivity;
import cn.com.belterix.sunreading.api.AccountApiImpl;
import cn.com.belterix.sunreading.bean.Profile;
import cn.com.belterix.sunreading.utils.BitmapManager;
import cn.com.belterix.sunreading.utils.SharedPreferenceUtils;
import cn.com.belterix.sunreading.utils.task.BaseTask;
import cn.com.belterix.sunreading.utils.task.HttpException;
import cn.com.belterix.sunreading.widget.FoxConfirmDialog;
import cn.com.belterix.sunreading.widget.FoxToast;

public class MeFragment extends BaseFragment{
	
	@Bind(R.id.iv_avatar)
	ImageView ivAvatar;
	@Bind(R.id.tv_user_name)
	TextView tvUserName;
	@Bind(R.id.rl_my_experience)
	RelativeLayout rlMyExperience;
	@Bind(R.id.rl_my_share)
	RelativeLayout rlMyShare;
	@Bind(R.id.rl_my_tree)
	RelativeLayout rlMyTree;
	@Bind(R.id.rl_about)
	RelativeLayout rlAbout;
	@Bind(R.id.ll_logout)
	RelativeLayout llLogout;
	
	private Activity ctx;
	private AppContext appContext;
	private BitmapManager bitmapManager;
	/**
	 * Kept so that a fetch still running from an earlier onResume can be found and cancelled.
	 */
	private BaseTask<Void, Profile> getDataTask;
	private AccountApiImpl accountService;
	private String username;
	private String password;
	/**
	 * Created on the first logout tap and reused after that, with its listeners set only once.
	 */
	private FoxConfirmDialog dialog;
	
	
	@Override
	public View onCreateView(BaseLayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_me,null);
		
		ctx = getActivity();
		appContext = AppContext.getInstance();
		bitmapManager = appContext.getBitmapManager();
		accountService = new AccountApiImpl();
		
		initView();
		return view;
	}

	private void initView(){
		// Comparing from the literal side tolerates a null role. A student whose name is X is
		// shown as X同学, and anyone else by name alone.
		if ("student".equals(appContext.getHost().getRole())) {
			tvUserName.setText(appContext.getHost().getName() + "同学");
		} else {
			tvUserName.setText(appContext.getHost().getName());
		}
		rlMyExperience.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), MyExperienceActivity.class);
				startActivity(intent);
			}
		});
		rlMyShare.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		rlMyShare.setVisibility(View.GONE);
		rlMyTree.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		rlMyTree.setVisibility(View.GONE);
		rlAbout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ctx, AboutActivity.class);
				startActivity(intent);
			}
		});
		llLogout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showExitDialog();
			}
		});
	}
	private void getProfile(){
		// Only a task still RUNNING is cancelled, with thread interruption, before getDataTask is
		// replaced by a fresh one.
		if(getDataTask != null && getDataTask.getStatus() == AsyncTask.Status.RUNNING)
			getDataTask.cancel(true);
		
		getDataTask = new BaseTask<Void, Profile>(){
			@Override
			protected Profile doInBackground(Void... params) {
				Profile result = null;
				try {
					// On HttpException, result stays null and a new HttpException carrying just
					// the message goes out through publishProgress. That null return is why
					// onSucess checks its argument.
					result = accountService.getProfile();
				} catch (HttpException e) {
					publishProgress(new HttpException(e.getMessage()));
					e.printStackTrace();
				}
				return result;
			}
		};
		getDataTask.setTaskListener(new GetDataTaskListener());
		getDataTask.asynExecute();
	}
	/**
	 * 退出
	 */
	private void showExitDialog(){
        // The null check makes the dialog get built once and then shown again on each later tap.
        if(dialog == null){
            dialog = new FoxConfirmDialog(getActivity(), "提示", "确定退出当前登录吗？");
            dialog.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The dialog parameter shadows the field, so dismiss acts on the clicked
                    // DialogInterface after logout has already started the login screen.
                    logout();
                    dialog.dismiss();
                }
            });
            dialog.setOnNegativeButtonClickListener(new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        dialog.show();
	}
	private void logout(){
		// Read before clearUserLoginInfo blanks key_password. No plain password is saved (auto-login
		// keeps only the login key), so the login screen gets the user name and an empty password.
		username = AppContext.getSharedPreferenceUtils().getString("key_username");
		password = AppContext.getSharedPreferenceUtils().getString("key_password");
		// setHost(null) drops the in-memory user before the stored login fields are blanked.
		AppContext.getInstance().setHost(null);
		clearUserLoginInfo();
		Intent intent = new Intent(appContext, LoginView.class);
        intent.putExtra("key_username", username);
        intent.putExtra("key_password", password);
        startActivity(intent);
		// Finishing the hosting activity removes it from the back stack, so Back from the login
		// screen does not return here.
		getActivity().finish();
	}
	/**
	 * Blanks the user id, password and login key (so the next start doesn't log in again) but keeps key_username.
	 */
	private void clearUserLoginInfo(){
		SharedPreferenceUtils sp = AppContext.getSharedPreferenceUtils();
		sp.put("key_user_id", "");
		sp.put("key_password", "");
		sp.put("key_auth_key", "");
	}
	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so the avatar is fetched again each time the page comes back into
		// view, for example after returning from AboutActivity.
		getProfile();
	}

	class GetDataTaskListener implements BaseTask.TaskListener<Profile>{

		@Override
		public void onSucess(Profile result) {
			if(result != null)
				bitmapManager.displayCircleAvatarImage(result.getAvatar() + "?time=" + System.currentTimeMillis(), ivAvatar);
		}

		@Override
		public void onFailed(HttpException exception) {
			// Any HttpException ends in the same short network-error warning, whatever its
			// message.
			FoxToast.showWarning(getActivity(), R.string.ex_network_error, Toast.LENGTH_SHORT);
		}
		
	}
	
}
