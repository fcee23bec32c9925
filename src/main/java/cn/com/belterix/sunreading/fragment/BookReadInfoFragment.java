/*
 * Shows one image page of a picture book: newInstance keeps only the page URL in the arguments,
 * onCreateView loads that image through the app's bitmap manager, and a click on the image calls
 * the hosting reader activity's show.
 */
package cn.com.belterix.sunreading.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.com.belterix.sunreading.AppContext;
import cn.com.belterix.sunreading.R;
import cn.com.belterix.sunreading.activity.BookReadDetailActivity;

/**
 * 图片书的一页：显示这一页的图片，点一下显示或隐藏阅读页的顶栏。
 */
public class BookReadInfoFragment extends BaseFragment {

	/**
	 * currpage 是创建时阅读页的当前页，不是这一页的位置，这里用不到。
	 */
	public static Fragment newInstance(String pageUrl, int currpage) {
		BookReadInfoFragment fragment = new BookReadInfoFragment();
		Bundle args = new Bundle();
		args.putString("pageUrl", pageUrl);
		// Arguments survive fragment recreation, so onCreateView reads the URL from them rather
		// than from a field.
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(BaseLayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.reader_page_info, null);
		ImageView ivPage = (ImageView) rootView.findViewById(R.id.iv_page);
		AppContext.getInstance().getBitmapManager()
				.displayPageReadImage(getArguments().getString("pageUrl"), ivPage);
		// 翻页的触摸由 ViewPager 处理，点击才传到这里
		ivPage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When any other activity hosts the fragment, clicks do nothing.
				if (getActivity() instanceof BookReadDetailActivity) {
					((BookReadDetailActivity) getActivity()).show();
				}
			}
		});
		return rootView;
	}
}
