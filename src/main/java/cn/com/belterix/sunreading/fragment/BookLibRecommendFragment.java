/*
 * Shows four book sections (hot, teacher recommended, student shared and reading series), each
 * filled by its own background request. onCreateView inflates the layout, works out the usable
 * width, wires the "more" links, and then starts four BaseTask requests that call
 * BookImpl.getBookLibRecommend with a different type string each. On success, each listener
 * inflates one item view per returned book, sets its cover and name, makes it open
 * BookDetailActivity with the book id, and appends it to that section's container. The four tasks
 * share only screenWidth and bitmapManager, which onCreateView sets before starting them.
 */
package cn.com.belterix.sunreading.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import cn.com.belterix.sunreading.AppContext;
import cn.com.belterix.sunreading.R;
import cn.com.belterix.sunreading.activity.BookDetailActivity;
import cn.com.belterix.sunreading.activity.ClassifyDetailActivity;
import cn.com.belterix.sunreading.activity.StudentShareActivity;
import cn.com.belterix.sunreading.activity.TeacherRecommendActivity;
import cn.com.belterix.sunreading.api.BookImpl;
import cn.com.belterix.sunreading.bean.ClassifyDetailResult;
import cn.com.belterix.sunreading.utils.BitmapManager;
import cn.com.belterix.sunreading.utils.CollectionUtils;
import cn.com.belterix.sunreading.utils.StringUtils;
import cn.com.belterix.sunreading.utils.UiHelper;
import cn.com.belterix.sunreading.utils.task.BaseTask;
import cn.com.belterix.sunreading.utils.task.HttpException;

/**
 * 书城页推荐
 */
public class BookLibRecommendFragment extends BaseFragment {

	/**
	 * Image loader taken from the app singleton in onCreateView; the success listeners use it to
	 * load non-empty cover strings into item views.
	 */
	private BitmapManager bitmapManager;
	/**
	 * Bound views, four per section: the title, the "more" link, the LinearLayout that receives
	 * item views, and the surrounding RelativeLayout.
	 */
	@Bind(R.id.tv_subject)
	TextView tvSubject;
	@Bind(R.id.tv_subject_more)
	TextView tvSubjectMore;
	@Bind(R.id.ll_subject_container)
	LinearLayout llSubjectContainer;
	@Bind(R.id.ll_subject)
	RelativeLayout llSubject;
	
	@Bind(R.id.tv_recommend)
	TextView tvRecommend;
	@Bind(R.id.tv_recommend_more)
	TextView tvRecommendMore;
	@Bind(R.id.ll_recommend_container)
	LinearLayout llRecommendContainer;
	@Bind(R.id.ll_recommend)
	RelativeLayout llRecommend;
	
	@Bind(R.id.tv_share)
	TextView tvShare;
	@Bind(R.id.tv_share_more)
	TextView tvShareMore;
	@Bind(R.id.ll_share_container)
	LinearLayout llShareContainer;
	@Bind(R.id.ll_share)
	RelativeLayout llShare;
	
	@Bind(R.id.tv_reading)
	TextView tvReading;
	@Bind(R.id.tv_reading_more)
	TextView tvReadingMore;
	@Bind(R.id.ll_reading_container)
	LinearLayout llReadingContainer;
	@Bind(R.id.ll_reading)
	RelativeLayout llReading;

	/**
	 * Screen width minus the padding_medium dimension, in pixels; each book item is given a third
	 * of it.
	 */
	private int screenWidth;

	/**
	 * Task of the hot-books section; the next three fields hold the tasks for the recommended,
	 * shared and reading sections.
	 */
	private BaseTask<Void, ClassifyDetailResult> getBookTask;

	private BaseTask<Void, ClassifyDetailResult> getRecommendTask;

	private BaseTask<Void, ClassifyDetailResult> getShareTask;

	private BaseTask<Void, ClassifyDetailResult> getReadingTask;

	@Override
	public View onCreateView(BaseLayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_book_lib_recommend, null);
		bitmapManager = AppContext.getInstance().getBitmapManager();
		// Worked example: a 1080 px wide screen with a 30 px padding_medium gives 1050, so each
		// item later gets 1050/3 = 350 px.
		screenWidth = UiHelper.getScreenWidth(getActivity()) - getResources().getDimensionPixelSize(R.dimen.padding_medium);
		
		// bitmapManager and screenWidth are assigned above because the four success listeners read
		// them. initView calls setOnClickListener on bound views, so those fields must already be
		// set when it runs.
		initView();
		
		// 获取热门图书
		getBook();
		// 获取推荐图书
		getRecommend();
		// 获取学生分享图书
		getShare();
		// 获取读书系列
		getReading();
		
		return view;
	}

	private void initView() {
		// 热门图书点击更多
		tvSubjectMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Hot books reuse the category detail screen with sortid 0, the localized
				// hot_books text as sortName, and a from value of lib_recommend.
				Intent intent = new Intent(getContext(), ClassifyDetailActivity.class);
				intent.putExtra("sortid", 0);
				intent.putExtra("sortName", getResources().getString(R.string.hot_books));
				intent.putExtra("from", "lib_recommend");
				startActivity(intent);
			}
		});
		// 老师推荐点击更多
		tvRecommendMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The teacher and student "more" screens are started without extras.
				Intent intent = new Intent(getContext(), TeacherRecommendActivity.class);
				startActivity(intent);
			}
		});
		// 学生晒书点击更多
		tvShareMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getContext(), StudentShareActivity.class);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * 获取热门图书
	 */
	private void getBook() {
		// Runs the request through BaseTask. On HttpException it passes a new HttpException
		// carrying only the message to publishProgress, and returns null instead of a result.
		getBookTask = new BaseTask<Void, ClassifyDetailResult>() {
			@Override
			protected ClassifyDetailResult doInBackground(Void... params) {
				ClassifyDetailResult classifyDetailResult = null;
				try {
					// The arguments 1 and 6 are the same in all four sections; only the type
					// string, "book" here, differs.
					classifyDetailResult = BookImpl.getBookLibRecommend(1, 6, "book");
				} catch (HttpException e) {
					publishProgress(new HttpException(e.getMessage()));
					e.printStackTrace();
				}
				return classifyDetailResult;
			}
		};
		getBookTask.setTaskListener(new BaseTask.TaskListener<ClassifyDetailResult>() {

			@Override
			public void onSucess(ClassifyDetailResult result) {
				// An empty list adds nothing, so the container keeps whatever the layout gave it.
				if(!CollectionUtils.isEmpty(result.getData())) {
					// Integer division drops the remainder: 1050 px gives 350 px per item, and
					// 1051 px would also give 350.
					int width = screenWidth/3;
					// One LayoutParams object is shared by every item of the section, so all items
					// get the same width and a content-sized height.
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
					for(int i =0;i<result.getData().size();i++) {
						View v = View.inflate(getActivity(), R.layout.item_book_related, null);
						ImageView ivCover = (ImageView) v.findViewById(R.id.iv_cover);
						TextView tvBookName = (TextView) v.findViewById(R.id.tv_book_name);
						// 显示图书图片
						if (StringUtils.isEmpty(result.getData().get(i).getCover())) {
							// Books with an empty cover string show the bundled offline
							// placeholder instead of requesting an image.
							ivCover.setImageDrawable(getResources().getDrawable(R.drawable.bg_offline_cover));
						} else {
							bitmapManager.displayImage(result.getData().get(i).getCover(), ivCover);
						}
						// 显示图书名称
						tvBookName.setText(result.getData().get(i).getName());
						// 图书点击打开详情
						final String relatedBookId = result.getData().get(i).getId();
						// relatedBookId is a fresh final local on each iteration, so every
						// listener opens the book of its own item rather than the last one.
						v.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								Intent intent = new Intent(getContext(), BookDetailActivity.class);
								intent.putExtra("bookId", relatedBookId);
								startActivity(intent);
							}
						});
						v.setLayoutParams(params);
						// Items are appended in list order after whatever the container already
						// holds.
						llSubjectContainer.addView(v);
					}
				}
			}
			// Failures are ignored, so a section whose request fails stays without items.
			@Override
			public void onFailed(HttpException e) {
			}
		});
		// Starts the request. The four sections' tasks run independently and may finish in any
		// order, and each one touches only its own container.
		getBookTask.execute();
	}
	
	/**
	 * 获取老师推荐图书
	 */
	private void getRecommend() {
		// Same flow as getBook, but it requests the "recommend" type and fills
		// llRecommendContainer.
		getRecommendTask = new BaseTask<Void, ClassifyDetailResult>() {
			@Override
			protected ClassifyDetailResult doInBackground(Void... params) {
				ClassifyDetailResult classifyDetailResult = null;
				try {
					classifyDetailResult = BookImpl.getBookLibRecommend(1, 6, "recommend");
				} catch (HttpException e) {
					publishProgress(new HttpException(e.getMessage()));
					e.printStackTrace();
				}
				return classifyDetailResult;
			}
		};
		getRecommendTask.setTaskListener(new BaseTask.TaskListener<ClassifyDetailResult>() {

			@Override
			public void onSucess(ClassifyDetailResult result) {
				if(!CollectionUtils.isEmpty(result.getData())) {
					int width = screenWidth/3;
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
					for(int i =0;i<result.getData().size();i++) {
						View v = View.inflate(getActivity(), R.layout.item_book_related, null);
						ImageView ivCover = (ImageView) v.findViewById(R.id.iv_cover);
						TextView tvBookName = (TextView) v.findViewById(R.id.tv_book_name);
						// 显示图书图片
						if (StringUtils.isEmpty(result.getData().get(i).getCover())) {
							ivCover.setImageDrawable(getResources().getDrawable(R.drawable.bg_offline_cover));
						} else {
							bitmapManager.displayImage(result.getData().get(i).getCover(), ivCover);
						}
						// 显示图书名称
						tvBookName.setText(result.getData().get(i).getName());
						// 图书点击打开详情
						final String relatedBookId = result.getData().get(i).getId();
						v.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								Intent intent = new Intent(getContext(), BookDetailActivity.class);
								intent.putExtra("bookId", relatedBookId);
								startActivity(intent);
							}
						});
						v.setLayoutParams(params);
						llRecommendContainer.addView(v);
					}
				}
			}
			@Override
			public void onFailed(HttpException e) {
			}
		});
		getRecommendTask.execute();
	}
	
	/**
	 * 获取晒书目
	 */
	private void getShare() {
		// Same flow as getBook, but it requests the "share" type and fills llShareContainer.
		getShareTask = new BaseTask<Void, ClassifyDetailResult>() {
			@Override
			protected ClassifyDetailResult doInBackground(Void... params) {
				ClassifyDetailResult classifyDetailResult = null;
				try {
					classifyDetailResult = BookImpl.getBookLibRecommend(1, 6, "share");
				} catch (HttpException e) {
					publishProgress(new HttpException(e.getMessage()));
					e.printStackTrace();
				}
				return classifyDetailResult;
			}
		};
		getShareTask.setTaskListener(new BaseTask.TaskListener<ClassifyDetailResult>() {

			@Override
			public void onSucess(ClassifyDetailResult result) {
				if(!CollectionUtils.isEmpty(result.getData())) {
					int width = screenWidth/3;
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
					for(int i =0;i<result.getData().size();i++) {
						View v = View.inflate(getActivity(), R.layout.item_book_related, null);
						ImageView ivCover = (ImageView) v.findViewById(R.id.iv_cover);
						TextView tvBookName = (TextView) v.findViewById(R.id.tv_book_name);
						// 显示图书图片
						if (StringUtils.isEmpty(result.getData().get(i).getCover())) {
							ivCover.setImageDrawable(getResources().getDrawable(R.drawable.bg_offline_cover));
						} else {
							bitmapManager.displayImage(result.getData().get(i).getCover(), ivCover);
						}
						// 显示图书名称
						tvBookName.setText(result.getData().get(i).getName());
						// 图书点击打开详情
						final String relatedBookId = result.getData().get(i).getId();
						v.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								Intent intent = new Intent(getContext(), BookDetailActivity.class);
								intent.putExtra("bookId", relatedBookId);
								startActivity(intent);
							}
						});
						v.setLayoutParams(params);
						llShareContainer.addView(v);
					}
				}
			}
			@Override
			public void onFailed(HttpException e) {
			}
		});
		getShareTask.execute();
	}
	
	/**
	 * 获取读书系列
	 */
	private void getReading() {
		// Same flow as getBook, but it requests the "reading" type and fills llReadingContainer.
		getReadingTask = new BaseTask<Void, ClassifyDetailResult>() {
			@Override
			protected ClassifyDetailResult doInBackground(Void... params) {
				ClassifyDetailResult classifyDetailResult = null;
				try {
					classifyDetailResult = BookImpl.getBookLibRecommend(1, 6, "reading");
				} catch (HttpException e) {
					publishProgress(new HttpException(e.getMessage()));
					e.printStackTrace();
				}
				return classifyDetailResult;
			}
		};
		getReadingTask.setTaskListener(new BaseTask.TaskListener<ClassifyDetailResult>() {

			@Override
			public void onSucess(ClassifyDetailResult result) {
				if(!CollectionUtils.isEmpty(result.getData())) {
					int width = screenWidth/3;
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
					for(int i =0;i<result.getData().size();i++) {
						View v = View.inflate(getActivity(), R.layout.item_book_related, null);
						ImageView ivCover = (ImageView) v.findViewById(R.id.iv_cover);
						TextView tvBookName = (TextView) v.findViewById(R.id.tv_book_name);
						// 显示图书图片
						if (StringUtils.isEmpty(result.getData().get(i).getCover())) {
							ivCover.setImageDrawable(getResources().getDrawable(R.drawable.bg_offline_cover));
						} else {
							bitmapManager.displayImage(result.getData().get(i).getCover(), ivCover);
						}
						// 显示图书名称
						tvBookName.setText(result.getData().get(i).getName());
						// 图书点击打开详情
						final String relatedBookId = result.getData().get(i).getId();
						v.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								Intent intent = new Intent(getContext(), BookDetailActivity.class);
								intent.putExtra("bookId", relatedBookId);
								startActivity(intent);
							}
						});
						v.setLayoutParams(params);
						// Each reading item is a third of screenWidth wide, like the items of the
						// other three sections.
						llReadingContainer.addView(v);
					}
				}
			}
			@Override
			public void onFailed(HttpException e) {
			}
		});
		// This task is started last in onCreateView, but it may still complete before the others.
		getReadingTask.execute();
	}
}
