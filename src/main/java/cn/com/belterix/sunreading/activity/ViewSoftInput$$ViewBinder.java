/*
 * Binds ViewSoftInput's root ChatMsgLinearLayout, message EditText and send Button by id, casting
 * each found view to its field's type. findRequiredView fails with the quoted field name if an id
 * is missing. unbind sets all three fields back to null.
 */
package cn.com.belterix.sunreading.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

import cn.com.belterix.sunreading.R;
import cn.com.belterix.sunreading.widget.ChatMsgLinearLayout;

public class ViewSoftInput$$ViewBinder<T extends ViewSoftInput> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.soft_input_layout, "field 'rootlayout'");
    target.rootlayout = finder.castView(view, R.id.soft_input_layout, "field 'rootlayout'");
    view = finder.findRequiredView(source, R.id.widget_chat_input_msg_box, "field 'etContent'");
    target.etContent = finder.castView(view, R.id.widget_chat_input_msg_box, "field 'etContent'");
    view = finder.findRequiredView(source, R.id.widget_chat_input_send_msg, "field 'btnSend'");
    target.btnSend = finder.castView(view, R.id.widget_chat_input_send_msg, "field 'btnSend'");
  }

  @Override public void unbind(T target) {
    target.rootlayout = null;
    target.etContent = null;
    target.btnSend = null;
  }
}
