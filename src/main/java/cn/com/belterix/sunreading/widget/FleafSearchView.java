/*
 * Compound search bar inflated into this LinearLayout. Edits and editor actions on the EditText
 * are passed to one OnQueryTextListener. A cancel view becomes visible only when supportCancel is
 * called. The listener may be set at any time, because both handlers check the field when they
 * fire.
 */
package cn.com.belterix.sunreading.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.belterix.sunreading.R;

/**
 * 搜索框：输入变化回调onQueryTextChange，按键盘上的搜索键回调onQueryTextSubmit；
 * 调用supportCancel后显示“取消”按钮。
 */
public class FleafSearchView extends LinearLayout {

	public interface OnQueryTextListener {
		/**
		 * This view ignores the boolean results of both callbacks.
		 */
		boolean onQueryTextSubmit(String query);

		boolean onQueryTextChange(String newText);
	}

	private EditText etSearch;
	private TextView tvCancel;
	private OnQueryTextListener listener;

	public FleafSearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER_VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.widget_search_view, this, true);
		etSearch = (EditText) findViewById(R.id.widget_search_edit);
		tvCancel = (TextView) findViewById(R.id.widget_search_cancel);
		etSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Also fires for edits made in code, so clearSearchText reports an empty query.
				if (listener != null) {
					listener.onQueryTextChange(s.toString());
				}
			}
		});
		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// 回车键的按下和抬起各来一次，只在按下时提交
				if (listener != null && (event == null || event.getAction() == KeyEvent.ACTION_DOWN)) {
					listener.onQueryTextSubmit(v.getText().toString());
				}
				// Consumes every editor action, including those filtered out above, so the default
				// IME handling never runs.
				return true;
			}
		});
	}

	public void setOnQueryTextListener(OnQueryTextListener listener) {
		this.listener = listener;
	}

	public void supportCancel(View.OnClickListener listener) {
		tvCancel.setVisibility(VISIBLE);
		// The caller supplies the click handler; this view neither clears the text nor hides
		// itself on cancel.
		tvCancel.setOnClickListener(listener);
	}

	/** 输入框获取焦点并弹出键盘 */
	public void getEditFocus() {
		etSearch.requestFocus();
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_IMPLICIT is only a request, and the system may still keep the keyboard hidden.
		imm.showSoftInput(etSearch, InputMethodManager.SHOW_IMPLICIT);
	}

	public void clearSearchText() {
		etSearch.setText("");
	}
}
