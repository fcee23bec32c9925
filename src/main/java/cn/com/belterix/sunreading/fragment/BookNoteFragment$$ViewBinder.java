/*
 * Wires a BookNoteFragment's list and empty view from the given source by resource id, with the
 * finder reporting either one if it is missing. Unbind sets both fields back to null.
 */
package cn.com.belterix.sunreading.fragment;

import android.view.View;

import butterknife.ButterKnife;

import cn.com.belterix.sunreading.R;

public class BookNoteFragment$$ViewBinder<T extends BookNoteFragment>
		implements ButterKnife.ViewBinder<T> {

	@Override
	public void bind(ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.listview, "field 'listview'");
		target.listview = finder.castView(view, R.id.listview, "field 'listview'");
		
		
		view = finder.findRequiredView(source, R.id.empty_view, "field 'emptyView'");
		target.emptyView = view;
	}

	@Override
	public void unbind(T target) {
		target.listview = null;
		
		target.emptyView = null;
		
	}

}
