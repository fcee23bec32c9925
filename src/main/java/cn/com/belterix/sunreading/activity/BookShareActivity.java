/*
 * Lets the user write three short texts about a book (main, like and get) and submit them together
 * with the book id. onCreate reads bookId from the intent extras, then calls initViews and
 * initHeader. initViews adds a watcher to each EditText, which stores the trimmed text and a
 * validity flag in fields and shows a remaining or over count. initHeader wires up the back and
 * confirm buttons. Confirm checks those fields with canSend, then doShare sends them on a BaseTask
 * whose listener shows a toast and finishes on a true result. Back finishes at once only when all
 * three texts are empty, and otherwise asks first through a confirm dialog.
 */
package cn.com.belterix.sunreading.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.sunreading.AppContext;
import cn.com.belterix.sunreading.BaseActivity;
import cn.com.belterix.sunreading.R;
import cn.com.belterix.sunreading.api.BookImpl;
import cn.com.belterix.sunreading.utils.StringUtils;
import cn.com.belterix.sunreading.utils.task.BaseTask;
import cn.com.belterix.sunreading.utils.task.HttpException;
import cn.com.belterix.sunreading.widget.FoxConfirmDialog;
import cn.com.belterix.sunreading.widget.FoxToast;
import cn.com.belterix.sunreading.widget.HeaderView;

public class BookShareActivity extends BaseActivity {
	@Bind(R.id.et_main_content)
	EditText etMainContent;
	@Bind(R.id.main_content_last)
	TextView mainContentLast;
	@Bind(R.id.et_like_content)
	EditText etLikeContent;
	@Bind(R.id.like_content_last)
	TextView likeContentLast;
	@Bind(R.id.et_get_content)
	EditText etGetContent;
	@Bind(R.id.get_content_last)
	TextView getContentLast;
	@Bind(R.id.scroll_view)
	ScrollView scrollView;
	@Bind(R.id.ll_box)
	LinearLayout llBox;

	/**
	 * Each flag is written only by its field's watcher. They start true, but canSend also requires
	 * every content string to pass StringUtils.isEmpty as non-empty, so an untouched field still
	 * blocks sending.
	 */
	private boolean mainCountValid = true;
	private boolean likeCountValid = true;
	private boolean getCountValid = true;
	
	/**
	 * These hold the trimmed texts as last seen by the watchers. Each stays null until its field
	 * is first edited, and these exact strings are what doShare sends.
	 */
	private String mainContent;
	private String likeContent;
	private String getContent;

	private String bookId;
	private InputMethodManager imm;

	private FoxConfirmDialog dialog;
	private Activity ctx;
	private AppContext app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_book_share);
		ctx = this;
		app = AppContext.getInstance();
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// bookId is passed unchanged to BookImpl.bookShare.
			bookId = bundle.getString("bookId");
		} else {
			finish();
		}
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

		initViews();
		initHeader();
	}

	private void initViews() {
		// Every counter starts at the full allowance of 100 before any input.
		mainContentLast.setText(getString(R.string.last_count, 100));
		likeContentLast.setText(getString(R.string.last_count, 100));
		getContentLast.setText(getString(R.string.last_count, 100));

		// Only afterTextChanged does any work. After every edit it rebuilds the trimmed text, the
		// flag and the label from the whole current text.
		etMainContent.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				mainContent = s.toString().trim();
				// The minimum is checked on the trimmed content that is sent; the maximum and the
				// counts use the untrimmed length. For example, 37 characters shows 63 remaining
				// and 104 characters shows 4 over.
				if (s.length() <= 100 && mainContent.length() >= 10) {
					mainCountValid = true;
					mainContentLast.setText(getString(R.string.last_count, 100
							- s.length()));
					mainContentLast.setTextColor(getResources().getColor(
							R.color.main_text_gray));
				} else {
					mainCountValid = false;
					// The minimum message takes priority. For example, 103 characters that trim to
					// 5 show the minimum hint, not "3 over".
					if (mainContent.length() < 10) {
						mainContentLast.setText("最少输入10个字");
					} else {
						mainContentLast.setText(getString(R.string.more_count,
								s.length() - 100));
					}
					mainContentLast.setTextColor(getResources().getColor(
							R.color.red));
				}
			}
		});

		// Applies the same limits and messages as the main field, using the like text, flag and
		// label.
		etLikeContent.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				likeContent = s.toString().trim();
				if (s.length() <= 100 && likeContent.length() >= 10) {
					likeCountValid = true;
					likeContentLast.setText(getString(R.string.last_count, 100
							- s.length()));
					likeContentLast.setTextColor(getResources().getColor(
							R.color.main_text_gray));
				} else {
					likeCountValid = false;
					if (likeContent.length() < 10) {
						likeContentLast.setText("最少输入10个字");
					} else {
						likeContentLast.setText(getString(R.string.more_count,
								s.length() - 100));
					}
					likeContentLast.setTextColor(getResources().getColor(
							R.color.red));
				}
			}
		});

		// Applies the same limits and messages as the main field, using the get text, flag and
		// label.
		etGetContent.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				getContent = s.toString().trim();
				if (s.length() <= 100 && getContent.length() >= 10) {
					getCountValid = true;
					getContentLast.setText(getString(R.string.last_count, 100
							- s.length()));
					getContentLast.setTextColor(getResources().getColor(
							R.color.main_text_gray));
				} else {
					getCountValid = false;
					if (getContent.length() < 10) {
						getContentLast.setText("最少输入10个字");
					} else {
						getContentLast.setText(getString(R.string.more_count,
								s.length() - 100));
					}
					getContentLast.setTextColor(getResources().getColor(
							R.color.red));
				}
			}
		});

		// Tapping the surrounding box hides the keyboard so the user can leave an EditText.
		llBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideSoftInput(v);
			}
		});
	}

	private void hideSoftInput(View v) {
		// The call is skipped if the input service lookup gave null, and any exception from hiding
		// the keyboard is printed and swallowed.
		if (null != imm) {
			try {
				imm.hideSoftInputFromWindow(v.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void initHeader() {
		HeaderView headerView = new HeaderView(this);
		headerView.onCreate(null);
		headerView.setTitle(R.string.book_share_title);
		// Back leaves immediately only when none of the three fields holds text, so typed content
		// is never dropped without the confirm dialog.
		headerView.getRivBack().setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (StringUtils.isEmpty(mainContent)
								&& StringUtils.isEmpty(likeContent)
								&& StringUtils.isEmpty(getContent))
							finish();
						else
							showExitTips();
					}
				});
		headerView.getOptionTv().setText(R.string.confirm);
		headerView.getOptionTv().setVisibility(View.VISIBLE);
		// Sending is blocked here unless canSend approves, so doShare only ever runs with three
		// validated texts.
		headerView.getOptionTv().setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (canSend()) {
							doShare();
						}
					}
				});
	}

	/**
	 * Returns true only when all three texts are non-empty and all three flags are true. Either
	 * failure shows the same toast. For example, main at 20 characters and like at 8 leaves
	 * likeCountValid false, so the toast appears and the method returns false.
	 */
	private boolean canSend() {
		boolean canSend = false;
		if (!StringUtils.isEmpty(mainContent)
				&& !StringUtils.isEmpty(likeContent)
				&& !StringUtils.isEmpty(getContent)) {
			if (mainCountValid && likeCountValid && getCountValid) {
				canSend = true;
			} else {
				Toast.makeText(ctx, "读得那么好，再多写两句吧，每项最少10字哦", Toast.LENGTH_SHORT)
						.show();
			}
		} else {
			Toast.makeText(ctx, "读得那么好，再多写两句吧，每项最少10字哦", Toast.LENGTH_SHORT).show();
		}
		return canSend;
	}

	private void showExitTips() {
		// The dialog is built once and reused on later back presses, so the listeners are attached
		// only once.
		if (dialog == null) {
			dialog = new FoxConfirmDialog(ctx, "提示", "内容尚未发送，确定退出吗？");
			dialog.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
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
	
	private void shareToTweet(){
	}

	private void doShare() {
		// An earlier share task that is still running is cancelled before the new task replaces it
		// in bookShareTask.
		if(null != bookShareTask && bookShareTask.getStatus() == AsyncTask.Status.RUNNING){
			bookShareTask.cancel(true);
		}
		bookShareTask = new BaseTask<Void, Boolean>(){

			@Override
			protected Boolean doInBackground(Void... params) {
				// result stays null when bookShare throws. In that case the exception's message is
				// rewrapped in a new HttpException and passed to publishProgress.
				Boolean result = null;
				try {
					result = BookImpl.bookShare(bookId, mainContent, likeContent, getContent);
				} catch (HttpException e) {
					publishProgress(new HttpException(e.getMessage()));
					e.printStackTrace();
				}
				return result;
			}
			
		};
		bookShareTask.setTaskListener(new BookShareTaskListener());
		bookShareTask.asynExecute();
	}
	
	/**
	 * A true result shows a success toast and closes the screen. A false result leaves the screen
	 * open with no message. onFailed shows the network error warning using the application
	 * context.
	 */
	class BookShareTaskListener implements BaseTask.TaskListener<Boolean>{

		public BookShareTaskListener() {
		}

		@Override
		public void onSucess(Boolean result) {
			if(result){
				FoxToast.showToast(app, "分享成功", Toast.LENGTH_SHORT);
				finish();
			}
		}

		@Override
		public void onFailed(HttpException exception) {
			FoxToast.showWarning(app, R.string.ex_network_error, Toast.LENGTH_SHORT);
		}
		
	}
	/**
	 * Holds the most recent share task so that doShare can check its status and cancel it.
	 */
	private BaseTask<Void, Boolean> bookShareTask;
}
