/*
 * Shows a paged list of books under a header holding category chips, level chips and a sort
 * selector. Tapping any chip or sort option stores the choice in sortId, levelId or curTab, resets
 * pageNum to 1 and calls getListData with a refresh. Reaching the list bottom advances pageNum and
 * calls getListData with a load-more. getListData cancels any running request, and
 * GetDataTaskListener then replaces or extends items and decides whether paging stays enabled. A
 * floating filter bar (llFilter) repeats the header's sort control once the header has scrolled
 * mostly out of view, and MHandler delays opening the sort popup until a scroll has finished.
 */
package cn.com.belterix.sunreading.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.com.belterix.sunreading.R;
import cn.com.belterix.sunreading.activity.BookDetailActivity;
import cn.com.belterix.sunreading.activity.SearchActivity;
import cn.com.belterix.sunreading.adapter.BaseAdapterHelper;
import cn.com.belterix.sunreading.adapter.ClassifyDetailAdapter;
import cn.com.belterix.sunreading.adapter.QuickAdapter;
import cn.com.belterix.sunreading.api.BookImpl;
import cn.com.belterix.sunreading.bean.BookClassifyResult;
import cn.com.belterix.sunreading.bean.BookInfoModel;
import cn.com.belterix.sunreading.bean.BookLevelResult;
import cn.com.belterix.sunreading.bean.ClassifyDetailResult;
import cn.com.belterix.sunreading.utils.CollectionUtils;
import cn.com.belterix.sunreading.utils.UiHelper;
import cn.com.belterix.sunreading.utils.task.BaseTask;
import cn.com.belterix.sunreading.utils.task.HttpException;
import cn.com.belterix.sunreading.widget.FilterPopupListWindow;
import cn.com.belterix.sunreading.widget.FoxToast;
import cn.com.belterix.sunreading.widget.LevelExplainWindow;
import cn.com.belterix.sunreading.widget.LoadingDialog;
import cn.com.belterix.sunreading.widget.RotateImageView;
import cn.com.belterix.sunreading.widget.xlistview.IXListView;
import cn.com.belterix.sunreading.widget.xlistview.IXListViewLoadMore;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class BookLibraryFragment extends BaseFragment {
	/**
	 * The fragment is held only through a WeakReference, so a delayed message does not keep it
	 * reachable; messages that arrive after it is collected are ignored.
	 */
	private static class MHandler extends Handler {
		WeakReference<BookLibraryFragment> ref;

		public MHandler(BookLibraryFragment fragment) {
			ref = new WeakReference<BookLibraryFragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			BookLibraryFragment fragment = ref.get();
			if (fragment != null) {
				switch (msg.what) {
				// This message is sent 200 ms after the header filter is tapped. The popup opens
				// only if the scroll has made llFilter visible by then, and the bar's selected
				// state is toggled to match.
				case MSG_SCROLL_TO_HEAD_SHOW_POPWINDOW:
					if (fragment.llFilter.getVisibility() == View.VISIBLE) {
						fragment.showFilterPopup();
						fragment.llFilter.setSelected(!fragment.llFilter.isSelected());// 设置显示状态
					}
					break;
				// Selection 0 is the header view, so this returns the list to its very top.
				case MSG_LIST_ITEM_REFRESH_TO_TOP:
					fragment.listview.setSelection(0);
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * These five fields are assigned by BookLibraryFragment$$ViewBinder and nulled by
	 * ButterKnife.unbind in onDestroyView.
	 */
	@Bind(R.id.widget_header_search) RotateImageView	widgetHeaderSearch;
	@Bind(R.id.tv_classify)         TextView			tvClassify;
	@Bind(R.id.listview)            IXListView			listview;
	@Bind(R.id.tv_choose_filter)	TextView			tvChooseFilter;
	@Bind(R.id.ll_filter)			LinearLayout		llFilter;

	LoadingDialog				dialogLoading;
	View emptyView;

	/**
	 * classifyList gets a "全部" entry with an empty id at index 0. levelList holds ten entries,
	 * from "全部" (id 0) through levels 1–9.
	 */
	private List<BookClassifyResult>	classifyList	= new ArrayList<>();
	private List<BookLevelResult>		levelList		= new ArrayList<>();
	
	/**
	 * items is the list given to the adapter. A refresh replaces it with the response list and a
	 * load-more appends to it. After a short refresh it may end with a placeholder model whose
	 * tmpData is 1, used to pad the screen.
	 */
	private List<BookInfoModel>			items			= new ArrayList<>();
	private List<String>				filterList;
	
	/**
	 * The request type is passed to getListData and kept by GetDataTaskListener, which uses it to
	 * choose between replacing and appending.
	 */
	private static final int LOAD_MORE = 0x110;
    private static final int LOAD_REFREASH = 0x111;
    /**
     * limit is the page size. A page with fewer than limit rows is treated as the last one and
     * disables pull-to-load.
     */
    private int limit = 10;
    private int pageNum = 1;
	/**
	 * curTab selects the ranking string sent with each request. Filter positions 0, 1 and 2 map to
	 * curTab 1, 2 and 0, so the default of 1 matches the first filter entry, which starts
	 * selected.
	 */
	public int curTab = 1;		// 0 最多人读， 1 老师推荐， 2 最多人分享

	LinearLayout llClassifyContainer;
	RelativeLayout rlLevel;
	LinearLayout llLevelContainer;
	TextView tvHeaderFilter;
	LinearLayout llHeaderFilter;

	/**
	 * Both values are sent unchanged with every page request. sortId stays null until a category
	 * chip is tapped, and tapping "全部" sets it to the empty string; levelId starts at 0, which is
	 * the id of "全部".
	 */
	private String sortId;
	private int levelId;
	private ClassifyDetailAdapter		adapter;

	private Resources			res;
	
	private BaseTask<Void, List<BookClassifyResult>>	getClassifyDataTask;
	
	private BaseTask<Void, ClassifyDetailResult>		getDataTask;
	private LevelExplainWindow levelExplainWindow;
	/**
	 * The no-argument Handler constructor binds to the Looper of the thread that constructs the
	 * fragment.
	 */
	private Handler  mHandler = new MHandler(this);
	private final static int MSG_SCROLL_TO_HEAD_SHOW_POPWINDOW = 0x01;	
	private final static int MSG_LIST_ITEM_REFRESH_TO_TOP = 10086;

	private Activity activity;
	
	/**
	 * headerHeight is recomputed on every scroll callback as the second visible child's height
	 * minus scrollHeight.
	 */
	private int headerHeight=0;
	private int scrollHeight;//表示筛选栏悬浮在顶部距离顶部的高度，即弹出窗体的上部分高度

	///////////////////////popupwindow 相关变量/////////////////////////
	private int filterSelectedPosition = 0;  
	/**
	 * The window is created on the first showFilterPopup call and reused afterwards, so its
	 * adapter and listeners are set up only once.
	 */
	private FilterPopupListWindow 		mFilterWindow;
	/**
	 * The header's views are looked up before initViews runs, because initViews sets drawables on
	 * tvHeaderFilter and builds chips into the header containers. The first refresh is started
	 * last, after the adapter and listeners are in place.
	 */
	@Override
	public View onCreateView(BaseLayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_book_library, null );
		activity = getActivity();
		res = getResources();
		// scrollHeight is twice the footer height; for example, a 48 px footer gives 96 px.
		scrollHeight = res.getDimensionPixelSize(R.dimen.widget_footer_height) * 2;

		View headerView = View.inflate(activity, R.layout.layout_book_library_header, null);
		llClassifyContainer = (LinearLayout) headerView.findViewById(R.id.ll_classify_container);
		rlLevel= (RelativeLayout)headerView. findViewById(R.id.rl_level);
		llLevelContainer = (LinearLayout) headerView.findViewById(R.id.ll_level_container);
		tvHeaderFilter=(TextView)headerView.findViewById(R.id.tv_header_filter);
		llHeaderFilter=(LinearLayout)headerView.findViewById(R.id.ll_header_filter);
		emptyView = headerView.findViewById(R.id.empty_view);
		
		llHeaderFilter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The list scrolls by scrollHeight plus one medium padding over 200 ms. The
				// message is delayed by the same 200 ms, so the popup is attempted only after the
				// scroll has moved llFilter into place.
				listview.smoothScrollBy(scrollHeight + res.getDimensionPixelSize(R.dimen.padding_medium), 200);
				Message msg = new Message();
				msg.what = MSG_SCROLL_TO_HEAD_SHOW_POPWINDOW;
                mHandler.sendMessageDelayed(msg, 200);
			}
		});

		rlLevel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showLevelExplainWindow();
			}
		});
		// The header becomes list row 0, so book rows start at position 1; the onScroll logic
		// below depends on this.
		listview.addHeaderView(headerView);

		initViews();
		
		adapter = new ClassifyDetailAdapter(activity);
		listview.setAdapter(adapter);

		// GetDataTaskListener disables loading more on short pages and registers a fresh
		// LoadMoreListener after a full refresh.
		listview.setPullLoadEnable(new LoadMoreListener());

		adapter.setListener(new ClassifyDetailAdapter.ItemClickListener() {
			@Override
			public void onItemClick(View view, BookInfoModel bookInfoModel) {
				Intent intent = new Intent(activity, BookDetailActivity.class);
				// BookDetailActivity receives the book id under the "bookId" extra.
				intent.putExtra("bookId", bookInfoModel.getId());
				startActivity(intent);
			}
		});
		
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				//获取第一个(listview增加headerView后其头部为headerView)
				View firstItemView = listview.getChildAt(1);
				// With fewer than two visible children, llFilter keeps whatever visibility it
				// already had.
				if (firstItemView != null) {
					int top = firstItemView.getTop();//获取距离父视窗的高度
					//取其中一个子条目的高度
					headerHeight = firstItemView.getHeight() - scrollHeight;

					// Example: with a child height of 300 and a scrollHeight of 96, headerHeight
					// is 204. When row 1 is first visible, a top of 150 shows the bar and a top of
					// 250 hides it. A top of exactly 0, or any first visible row past 1, also
					// shows the bar.
					if ((top>0 && top<= headerHeight )&& firstVisibleItem == 1) {
						llFilter.setVisibility(View.VISIBLE);
					}else if(top == 0){
						llFilter.setVisibility(View.VISIBLE);
					}else if(firstVisibleItem > 1){
						llFilter.setVisibility(View.VISIBLE);
					}else{
						llFilter.setVisibility(View.GONE);
					}
				}
			}
		});

		// Fields outlive a destroyed view, so paging is reset before a recreated view loads its
		// first page.
		pageNum = 1;
		getListData(LOAD_REFREASH);
		return view;
	}

	private void initViews() {
		widgetHeaderSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(activity, SearchActivity.class);
				startActivity(intent);
			}
		});

		// Categories arrive asynchronously; their chips are built in the task's onSucess.
		getClassifyData();

		levelList.clear();
		// The nine levels get ids 1–9 with names such as "3级". "全部" is then inserted at index 0,
		// giving ten chips, and buildLevel preselects "全部".
		for (int i=0; i<9; i++) {
			BookLevelResult bookLevelResult = new BookLevelResult();
			bookLevelResult.setName((i + 1) + "级");
			bookLevelResult.setId(i + 1);
			levelList.add(bookLevelResult);
		}

		BookLevelResult bookLevelResult = new BookLevelResult();
		bookLevelResult.setName("全部");
		bookLevelResult.setId(0);
		levelList.add(0, bookLevelResult);
		buildLevel(levelList);

		/////////////////////////filter////////////////////////////////
		filterList = new ArrayList<String>();
		// The order of this list defines the positions that the popup's item click maps to curTab,
		// so a reorder needs a matching change to that switch.
		filterList.add(res.getString(R.string.teacher_recommend));
		filterList.add(res.getString(R.string.most_people_share));
		filterList.add(res.getString(R.string.most_people_read));
		//设置向下箭头
		Drawable arrowDrawable = res.getDrawable(R.drawable.top_bottom_arrow);
		// setCompoundDrawables draws only within the bounds set beforehand. The same Drawable
		// instance is shared by both filter labels.
		arrowDrawable.setBounds(0, 0, arrowDrawable.getIntrinsicWidth(), arrowDrawable.getIntrinsicHeight());
		tvChooseFilter.setCompoundDrawables(null, null, arrowDrawable, null);
		tvChooseFilter.setCompoundDrawablePadding(res.getDimensionPixelSize(R.dimen.padding_medium));
		// 筛选栏
		tvHeaderFilter.setCompoundDrawables(null, null, arrowDrawable, null);
		tvHeaderFilter.setCompoundDrawablePadding(res.getDimensionPixelSize(R.dimen.padding_medium));

		
		llFilter.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					// The selected state is toggled before the popup is shown; the popup's dismiss
					// listener clears it again.
					v.setSelected(!v.isSelected());
					showFilterPopup();
			}
		});
		
	}
	
	/**
	 * A running fetch is cancelled before a new one starts. An HttpException is caught, published
	 * as progress, and null is returned; onFailed does nothing, so the category row is left as it
	 * was.
	 */
	private void getClassifyData() {
        if (getClassifyDataTask != null
                && getClassifyDataTask.getStatus() == AsyncTask.Status.RUNNING) {
        	getClassifyDataTask.cancel(true);
        }
        getClassifyDataTask = new BaseTask<Void, List<BookClassifyResult>>() {

            @Override
            protected List<BookClassifyResult> doInBackground(
                    Void... params) {
            	List<BookClassifyResult> result = null;
                try {
                    result = BookImpl.getBookClassify();
                } catch (HttpException e) {
                    publishProgress(new HttpException(e.getMessage()));
                    e.printStackTrace();
                }
                return result;
            }
        };

        getClassifyDataTask.setTaskListener(new BaseTask.TaskListener<List<BookClassifyResult>>() {

            @Override
            public void onSucess(List<BookClassifyResult> result) {
                classifyList.clear();
                // Whatever the result holds, "全部" with an empty id is placed first, so the row has
                // at least that one chip.
                if (!CollectionUtils.isEmpty(result)) {
                    classifyList.addAll(result);
                }

                BookClassifyResult bookClassifyResult = new BookClassifyResult();
    			bookClassifyResult.setName("全部");
    			bookClassifyResult.setId("");
    			//全部放在第一个
    			classifyList.add(0, bookClassifyResult);
                buildClassify(classifyList);
            }

            @Override
            public void onFailed(HttpException exception) {
            }
        });
        getClassifyDataTask.asynExecute();
    }
	
	/**
	 * The chip row is rebuilt from list. Each chip's tag is its index, which the click handler
	 * uses both to find the list entry and to decide which chip is highlighted.
	 */
	private void buildClassify(final List<BookClassifyResult> list) {
		// 字体大小, 边距
		final float textSize16sp = res.getDimensionPixelSize(R.dimen.font_h4);
		final int paddingSmall = res.getDimensionPixelSize(R.dimen.padding_small);
		final int paddingMedium = res.getDimensionPixelSize(R.dimen.padding_medium);

		llClassifyContainer.removeAllViews(); // 清空所有View
		for (int i = 0; i < list.size(); ++i) {
			// 设置参数
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			// 最后一个有右边距
			if (i == 0) {
				// With a single entry, the i == 0 branch wins, so a lone chip gets no right
				// margin.
				lp.setMargins(paddingSmall, 0, 0, 0);
			} else if (i == list.size() - 1) {
				lp.setMargins(paddingSmall, 0, paddingMedium, 0);
			} else {
				lp.setMargins(paddingSmall, 0, 0, 0);
			}

			// 构建新的View
			TextView tv = new TextView(activity);
			tv.setGravity(android.view.Gravity.CENTER);
			tv.setLayoutParams(lp);
			tv.setTextColor(res.getColor(R.color.main_text));
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize16sp);
			tv.setPadding(paddingSmall, 0, paddingSmall, 0);
			tv.setText(list.get(i).getName());
			tv.setTag(i);
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 只选中被点击的标签
					int position = (Integer) v.getTag();
					int count = llClassifyContainer.getChildCount();
					for (int i = 0; i < count; ++i) {
						TextView t = (TextView) llClassifyContainer.getChildAt(i);
						if (position == (Integer)t.getTag()) {
							t.setSelected(true);
							t.setTextColor(res.getColor(R.color.theme_color));
						} else {
							t.setSelected(false);
							t.setTextColor(res.getColor(R.color.main_text));
						}
					}
                    sortId = list.get(position).getId();
                    pageNum = 1;
                    getListData(LOAD_REFREASH);
                    showLoadingDialog();
				}
			});

			// 默认第一个选择
			if (i == 0) {
				tv.setSelected(true);
				tv.setTextColor(res.getColor(R.color.theme_color));
			}
			llClassifyContainer.addView(tv);
		}
	}

	/**
	 * This method follows the same layout and selection rules as buildClassify, but a tap stores
	 * the entry's integer id in levelId.
	 */
	private void buildLevel(final List<BookLevelResult> list) {
		// 字体大小, 边距
		final float textSize16sp = res.getDimensionPixelSize(R.dimen.font_h4);
		final int paddingSmall = res.getDimensionPixelSize(R.dimen.padding_small);
		final int paddingMedium = res.getDimensionPixelSize(R.dimen.padding_medium);

		llLevelContainer.removeAllViews(); // 清空所有View
		for (int i = 0; i < list.size(); ++i) {
			// 设置参数
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			// 最后一个有右边距
			if (i == 0) {
				lp.setMargins(paddingSmall, 0, 0, 0);
			} else if (i == list.size() - 1) {
				lp.setMargins(paddingSmall, 0, paddingMedium, 0);
			} else {
				lp.setMargins(paddingSmall, 0, 0, 0);
			}

			// 构建新的View
			TextView tv = new TextView(activity);
			tv.setGravity(android.view.Gravity.CENTER);
			tv.setLayoutParams(lp);
			tv.setTextColor(res.getColor(R.color.main_text));
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize16sp);
			tv.setPadding(paddingSmall, 0, paddingSmall, 0);
			tv.setText(list.get(i).getName());
			tv.setTag(i);
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 只选中被点击的标签
					int position = (Integer) v.getTag();
					int count = llLevelContainer.getChildCount();
					for (int i = 0; i < count; ++i) {
						TextView t = (TextView) llLevelContainer.getChildAt(i);
						if (position == (Integer)t.getTag()) {
							t.setSelected(true);
							t.setTextColor(res.getColor(R.color.theme_color));
						} else {
							t.setSelected(false);
							t.setTextColor(res.getColor(R.color.main_text));
						}
					}
                    // Tapping "全部" sets levelId to 0.
                    levelId = list.get(position).getId();
                    pageNum = 1;
                    getListData(LOAD_REFREASH);
                    showLoadingDialog();
				}
			});

			// 默认第一个选择
			if (i == 0) {
				tv.setSelected(true);
				tv.setTextColor(res.getColor(R.color.theme_color));
			}
			llLevelContainer.addView(tv);
		}
	}

	/**
	 * 显示筛选窗口
	 */
	private void showFilterPopup() {
		if (mFilterWindow == null) {
			mFilterWindow = new FilterPopupListWindow(activity);
			mFilterWindow.setAdapter(new QuickAdapter<String>(activity, R.layout.item_list_popup, filterList) {
				@Override
				protected void convert(BaseAdapterHelper helper, String item) {

					helper.setText(R.id.text, item);

					// filterSelectedPosition is read each time a row is bound, so only the current
					// sort option shows the theme color and check image.
					if (filterSelectedPosition == helper.getPosition()) {
						helper.setTextColor(R.id.text, res.getColor(R.color.theme_color));
						helper.setVisible(R.id.img, true);
					} else {
						helper.setTextColor(R.id.text, res.getColor(R.color.main_text));
						helper.setVisible(R.id.img, false);
					}
				}
			});
			// 两个footer的高度
			int windowHeight = UiHelper.getScreenHeight(activity) - UiHelper.getStatusBarHeight(activity) - res.getDimensionPixelSize(R.dimen.widget_footer_height) * 2;
			mFilterWindow.setHeight(windowHeight);
			mFilterWindow.setWidth(UiHelper.getScreenWidth(activity));
			mFilterWindow.setSelector(R.color.transparent);
			mFilterWindow.setBgColor(Color.parseColor("#80000000"));
			mFilterWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					// 变换按钮状态
					llFilter.setSelected(false);
					mFilterWindow.setWindowAlpha(1f);
				}
			});
			mFilterWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Tapping the option that is already selected does nothing and leaves the
					// window open.
					if (filterSelectedPosition != position) {
						filterSelectedPosition = position;
						tvChooseFilter.setText(filterList.get(position));
						tvHeaderFilter.setText(filterList.get(position));
						switch (position) {
						case 0:
							curTab = 1;
							break;
						case 1:
							curTab = 2;
							break;
						case 2:
							curTab = 0;
							break;
					}

						pageNum = 1;
						getListData(LOAD_REFREASH);
						showLoadingDialog();

						mFilterWindow.dismiss();
						llFilter.setSelected(false);
					}
				}
			});
		}
		mFilterWindow.setWindowAlpha(1f);
		int[] location = new int[2];
		llFilter.getLocationOnScreen(location);
		// The popup is anchored to llFilter's window with bottom gravity and no offset.
		mFilterWindow.showAtLocation(llFilter, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * LoadMoreListener is registered again after each full refresh, because a short page disables
	 * the previous one.
	 */
	class LoadMoreListener implements IXListViewLoadMore {
		@Override
		public void onLoadMore() {
            // The page advances before the request is made; onFailed steps it back.
            pageNum++;
            getListData(LOAD_MORE);
		}
	}
	// curTab: 0 最多人读，1 老师推荐，2 最多人分享
    private void getListData(final int type) {

        if (getDataTask != null
                && getDataTask.getStatus() == AsyncTask.Status.RUNNING) {
        	getDataTask.cancel(true);
        }

        // Only a refresh shows the loading dialog; a load-more relies on the list's own footer
        // indicator.
        if (type==LOAD_REFREASH) {
            showLoadingDialog();
        }


        getDataTask = new BaseTask<Void, ClassifyDetailResult>() {
            @Override
            protected ClassifyDetailResult doInBackground(Void... params) {
                ClassifyDetailResult result = null;
                try {
                	if (curTab==0) {
                    	result = BookImpl.getClassifyBook(pageNum,
                                limit,
                                sortId, levelId, "read","");
                    }else if (curTab==1) {
                    	result = BookImpl.getClassifyBook(pageNum,
                                limit,
                                sortId, levelId, "recommended","");
                    }else if (curTab==2) {
                    	result = BookImpl.getClassifyBook(pageNum,
                                limit,
                                sortId, levelId, "shared","");
                    }

                } catch (HttpException e) {
                    publishProgress(new HttpException(e.getMessage()));
                    e.printStackTrace();
                }
                return result;
            }
        };
        // Each listener keeps the type of its own request, so a result is handled as a refresh or
        // a load-more according to how it was started.
        getDataTask.setTaskListener(new GetDataTaskListener(type));

        getDataTask.execute();
    }
    class GetDataTaskListener implements BaseTask.TaskListener<ClassifyDetailResult>{
        int type;

        public GetDataTaskListener(int type) {
            this.type = type;
        }

        @Override
        public void onSucess(ClassifyDetailResult result) {
            // Both list indicators are stopped whichever kind of request finished.
            hideLoadingDialog();
            listview.stopRefresh();
            listview.stopLoadMore();
            List<BookInfoModel> list;
            // A missing data list is treated as an empty page.
            if (result.getData() == null) {
            	list=new ArrayList<>();
			}else{
                 list = result.getData();
			}
        	
            int dataCount = list.size();
            if (type == LOAD_REFREASH) {
                items = list;
                // Example: 3 rows of 200 px, a 60 px status bar and a 96 px footer give 600 + 60 +
                // 288 = 948 px. On a 1920 px screen that fits, so a placeholder of 1920 − 60 − 288
                // − 600 = 972 px is appended.
                if (dataCount < limit) {
                	listview.disablePullLoad();
                	int height = res.getDimensionPixelSize(R.dimen.book_item_height);
                	int listviewHeight = dataCount*height + UiHelper.getStatusBarHeight(activity)+ res.getDimensionPixelSize(R.dimen.widget_footer_height) * 3;
                	if (dataCount>0 && listviewHeight<=UiHelper.getScreenHeight(activity)) {
                		BookInfoModel baseModel = new BookInfoModel();
                		baseModel.setTmpData(1);
                		items.add(baseModel);	
        				//listview Item剩余高度
        				int restListviewHeight=UiHelper.getScreenHeight(activity) - UiHelper.getStatusBarHeight(activity) - res.getDimensionPixelSize(R.dimen.widget_footer_height) * 3 - dataCount*height;
        				adapter.setViewPlaceHeight(restListviewHeight);
        			}else if (dataCount == 0) {
        				BookInfoModel baseModel = new BookInfoModel();
        				baseModel.setTmpData(1);
                		items.add(baseModel);
        				int emptyHeight = res.getDimensionPixelSize(R.dimen.book_lib_empty_height);
        				
        				int restListviewHeight=UiHelper.getScreenHeight(activity) - UiHelper.getStatusBarHeight(activity) - res.getDimensionPixelSize(R.dimen.widget_footer_height) * 3 - emptyHeight+height;
        				adapter.setViewPlaceHeight(restListviewHeight);
        			}
				}else{
                    // A full page turns loading more back on, in case an earlier short page had
                    // disabled it.
                    listview.setPullLoadEnable(new LoadMoreListener());
				}
                //更新界面
                if (dataCount==0) {
                    updateEmptyStatus(true);
                    adapter.setList(items, curTab);
				}else{
                    updateEmptyStatus(false);
                    adapter.setList(items, curTab);
				}
            } else {
                // A short page ends paging; an empty page adds nothing to the list.
                if (dataCount < limit) {
                	listview.disablePullLoad();
                	
                	if (dataCount != 0) {
                        items.addAll(list);
                        adapter.setList(items, curTab);
                	}
				}else{
                    items.addAll(list);
                    adapter.setList(items, curTab);
				}
            }
        }

        @Override
        public void onFailed(HttpException exception) {
            hideLoadingDialog();
            if (type == LOAD_MORE) {
                // The page counter steps back only for a load-more; a failed refresh stays on page
                // 1.
                pageNum--;
            }
            FoxToast.showException(activity, R.string.ex_network_error,Toast.LENGTH_SHORT);
            // The empty view is shown only when nothing at all has been loaded.
            if (items.size() == 0) {
                updateEmptyStatus(true);
            }
            listview.stopLoadMore();
            listview.setLoadFailed();
        }
    }
    private void updateEmptyStatus(boolean isShow) {
        if (isShow) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

	/**
	 * The window is created once. Its height is the screen minus the status bar and three footers,
	 * plus an xlarge padding.
	 */
	private void showLevelExplainWindow() {
		if (levelExplainWindow == null) {
			levelExplainWindow = new LevelExplainWindow(activity);
			
			// 三个footer的高度, 加上一个padding高度
			int windowHeight = UiHelper.getScreenHeight(activity) - UiHelper.getStatusBarHeight(activity) - (res.getDimensionPixelSize(R.dimen.widget_footer_height) * 3) +res.getDimensionPixelSize(R.dimen.padding_xlarge);
			levelExplainWindow.setHeight(windowHeight);
			levelExplainWindow.setWidth(UiHelper.getScreenWidth(activity));
			levelExplainWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					levelExplainWindow.setWindowAlpha(1f);
				}
			});
		}
		levelExplainWindow.setWindowAlpha(1f);
		int[] location = new int[2];
		rlLevel.getLocationOnScreen(location);
		// The window is anchored to rlLevel's window with bottom gravity and no offset.
		levelExplainWindow.showAtLocation(rlLevel, Gravity.BOTTOM, 0, 0);
	}


	private void showLoadingDialog() {
		// A single dialog instance is created on first use and reused afterwards.
		if (dialogLoading == null) {
			dialogLoading = new LoadingDialog(activity);
		}
		dialogLoading.show();
	}

	private void hideLoadingDialog() {
		if (dialogLoading != null) {
			// The same instance is shown again next time.
			dialogLoading.dismiss();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Running requests and pending messages are dropped: their callbacks use the views unbound below.
		if (getDataTask != null) {
			getDataTask.cancel(true);
		}
		if (getClassifyDataTask != null) {
			getClassifyDataTask.cancel(true);
		}
		mHandler.removeCallbacksAndMessages(null);
		hideLoadingDialog();
		// After this call the bound view fields are null, until the next view creation binds them
		// again.
		ButterKnife.unbind(this);
	}
}
