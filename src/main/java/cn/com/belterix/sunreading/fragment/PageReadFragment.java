/*
 * Shows one page of text in a fragment. newInstance stores a PageModel in the arguments. onCreate
 * reads it back together with the shared PageConfig from AppContext. onCreateView then builds a
 * PageTextView sized and coloured from that config, gives it the page's lines and adds it to
 * pageTextBox. onCreate has to run first, because the view depends on the content and config it
 * sets.
 */
package cn.com.belterix.sunreading.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Bind;

import cn.com.belterix.sunreading.AppContext;
import cn.com.belterix.sunreading.R;
import cn.com.belterix.sunreading.activity.PageReadActivity;
import cn.com.belterix.sunreading.widget.pageview.PageConfig;
import cn.com.belterix.sunreading.widget.pageview.PageFactory;
import cn.com.belterix.sunreading.widget.pageview.PageModel;
import cn.com.belterix.sunreading.widget.pageview.PageTextView;

public class PageReadFragment extends BaseFragment {
	private AppContext appContext;
	private PageReadActivity activity;
	@Bind(R.id.page_text_box	) RelativeLayout pageTextBox;
	@Bind(R.id.iv_page_info) ImageView ivPageInfo;
	
	PageFactory pageFactory;
	
	PageModel content;
	PageConfig config;
	
	/**
	 * putSerializable requires PageModel to be Serializable. Keeping it in the arguments lets the
	 * page come back when the system recreates the fragment.
	 */
	public static PageReadFragment newInstance(PageModel content) {
		PageReadFragment fragment = new PageReadFragment();
		Bundle args = new Bundle();
		args.putSerializable("content", content);
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appContext = AppContext.getInstance();
		// This cast requires the fragment to be hosted by PageReadActivity; any other host throws
		// ClassCastException.
		activity = (PageReadActivity) getActivity();
		content = (PageModel) getArguments().get("content");
		config = AppContext.getInstance().getConfig();
	}
	
	@Override
	public View onCreateView(BaseLayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_page_read, null);
		
		PageTextView ptv = new PageTextView(getContext(), config);
		ptv.setBackgroundColor(getActivity().getResources().getColor(config.getBgColor()));
		// The page width and height in pixels are truncated to int for the layout params.
		ptv.setLayoutParams(new LinearLayout.LayoutParams((int)config.getPageWidthPX(), (int)config.getPageHeightPX()));
		
		// The lines come from the PageModel, so each fragment shows exactly one page.
		ptv.setLines(content.getLines());
		pageTextBox.addView(ptv);
		return rootView;
	}
}
