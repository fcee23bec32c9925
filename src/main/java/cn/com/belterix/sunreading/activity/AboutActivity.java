/*
 * Shows the about screen: a header whose back button closes the activity, then this app's label
 * and version name read from the package manager. The lookup sits in a try block because
 * getPackageInfo declares NameNotFoundException; if it were thrown, both text views would keep
 * their layout text.
 */
package cn.com.belterix.sunreading.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.com.belterix.sunreading.BaseActivity;
import cn.com.belterix.sunreading.R;

/**
 * 关于：显示应用名称和版本号（取自 PackageInfo）。
 */
public class AboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		findViewById(R.id.widget_header_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.widget_header_title)).setText(R.string.about_title);
		try {
			// Flags 0 asks for no optional extras; versionName and applicationInfo are filled
			// without any flag.
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			((TextView) findViewById(R.id.tv_app_name)).setText(info.applicationInfo.loadLabel(getPackageManager()));
			((TextView) findViewById(R.id.tv_version)).setText(getString(R.string.about_version, info.versionName));
		} catch (PackageManager.NameNotFoundException e) {
			// 自身的包总能查到
			e.printStackTrace();
		}
	}
}
