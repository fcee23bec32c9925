/*
 * Collects one comment and returns it to the caller with RESULT_OK and the text under KEY_CONTENT.
 * The send button checks the trimmed text before sending. A resize listener on the root layout
 * passes height changes to mHandler. mHandler finishes the activity without setting a result when
 * the layout grows by more than 300.
 */
package cn.com.belterix.sunreading.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.sunreading.BaseActivity;
import cn.com.belterix.sunreading.R;
import cn.com.belterix.sunreading.utils.StringUtils;
import cn.com.belterix.sunreading.widget.ChatMsgLinearLayout;
import cn.com.belterix.sunreading.widget.FoxToast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ViewSoftInput extends BaseActivity{
	/**
	 * Request code callers can use when starting this activity for a result; KEY_CONTENT names the
	 * extra that holds the returned text.
	 */
	public static final int REQUEST_CODE_FOR_COMMENT = 11111;
	public static final String KEY_CONTENT = "key_content";
	private static final int ROOT_LAYOUT_CHANGED = 0;
	@Bind(R.id.soft_input_layout) ChatMsgLinearLayout rootlayout;
	@Bind(R.id.widget_chat_input_msg_box) EditText etContent;
	@Bind(R.id.widget_chat_input_send_msg) Button btnSend;

	private ChatMsgLinearLayout.OnResizeListener resizeListener = new ChatMsgLinearLayout.OnResizeListener() {
		@Override
		public void onSizeChanged(int w, int h, int oldw, int oldh) {
			int change = h - oldh;
			// Only resizes between two nonzero heights are forwarded, which skips a first layout
			// where oldh is 0.
			if (oldh != 0 && h != 0) {
				Message msg = mHandler.obtainMessage();
				msg.what = ROOT_LAYOUT_CHANGED;
				msg.arg1 = change;
				mHandler.sendMessage(msg);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.view_soft_input);
		rootlayout.setOnResizeListener(resizeListener);
	btnSend.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String message = etContent.getText().toString().trim();
			// Checks run in order: empty, longer than 200 characters, then any character in the
			// pattern's ranges after spaces are removed. Each failure shows a toast and keeps the
			// activity open.
			Pattern emoji = Pattern.compile ("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]", Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
			Matcher emojiMatcher = emoji.matcher(message.replaceAll(" ", ""));
			if(StringUtils.isEmpty(message)){
				FoxToast.showToast(ViewSoftInput.this, "请输入评论内容", Toast.LENGTH_SHORT);
				return;
			}else if (message.length() > 200) {
				FoxToast.showToast(ViewSoftInput.this, "最多可以输入200字！", Toast.LENGTH_SHORT);
				return;
			}else if(emojiMatcher.find()){
				FoxToast.showToast(ViewSoftInput.this,"评论暂不支持符号哦！",Toast.LENGTH_SHORT);
				return;
			}

			sendMsg();
		}
	});



	}

	private void sendMsg() {
		Intent intent = getIntent();
		// The launching intent is reused as the result intent, so its existing extras come back
		// along with KEY_CONTENT.
		intent.putExtra(KEY_CONTENT, etContent.getText().toString());
		setResult(RESULT_OK, intent);
		finish();
		overridePendingTransition(-1, -1);
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case ROOT_LAYOUT_CHANGED:
					// arg1 is new height minus old, so only growth counts: e.g. 900 to 1300 gives
					// 400 and closes the activity, while shrinking gives a negative value and is
					// ignored.
					if (msg.arg1 > 300) {
						finish();
						overridePendingTransition(-1,-1);
					}
					break;
			}
		}
	};
}
