/*
 * Looks up each view that LoginView's bound fields need in the given source by resource id, casts
 * it to the field's type and stores it on the target; unbind clears every one of those fields
 * again. Each lookup is required, so a layout missing any of these ids fails during bind instead
 * of leaving a field null.
 */
package cn.com.belterix.sunreading.activity;

import android.view.View;

import butterknife.ButterKnife;

import cn.com.belterix.sunreading.R;

public class LoginView$$ViewBinder<T extends cn.com.belterix.sunreading.activity.LoginView> implements ButterKnife.ViewBinder<T> {


    @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.login_layout, "field 'layoutLogin'");
        target.layoutLogin = finder.castView(view, R.id.login_layout, "field 'layoutLogin'");
        view = finder.findRequiredView(source, R.id.layout_scro, "field 'layoutScro'");
        target.layoutScro = finder.castView(view, R.id.layout_scro, "field 'layoutScro'");
        view = finder.findRequiredView(source, R.id.view_login_username, "field 'actvUsername'");
        target.actvUsername = finder.castView(view, R.id.view_login_username, "field 'actvUsername'");
        view = finder.findRequiredView(source, R.id.view_login_password, "field 'etPassword'");
        target.etPassword = finder.castView(view, R.id.view_login_password, "field 'etPassword'");
        view = finder.findRequiredView(source, R.id.view_login_positive, "field 'rivLogin'");
        target.rivLogin = finder.castView(view, R.id.view_login_positive, "field 'rivLogin'");
        // vLoading and measureView are declared as plain View, so they take the found view
        // directly with no cast.
        view = finder.findRequiredView(source, R.id.clover_loading, "field 'vLoading'");
        target.vLoading = view;
        view = finder.findRequiredView(source, R.id.measure_tag, "field 'measureView'");
        target.measureView = view;
    }

    /**
     * Nulls the same seven fields set in bind so the activity no longer holds its views after
     * unbinding.
     */
    @Override public void unbind(T target) {
        target.layoutLogin = null;
        target.layoutScro = null;
        target.actvUsername = null;
        target.etPassword = null;
        target.rivLogin = null;
        target.vLoading = null;
        target.measureView = null;
    }
}
