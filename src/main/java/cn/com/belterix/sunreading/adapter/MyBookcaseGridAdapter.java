/*
 * Binds BookInfoModel entries to cells of item_grid_my_bookcase for the bookshelf grid. Outside
 * edit mode a tap goes to the ItemClickListener. In edit mode a tap flips the model's selected
 * flag and redraws the grid so the checkbox image follows. A long press goes to the
 * ItemDeleteListener in both modes, with the position and bookshelf id. Each cell shows the cover
 * or a local placeholder and the name, plus either a reading-progress label for book_type 0 or an
 * offline marker for other types.
 */
package cn.com.belterix.sunreading.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.belterix.sunreading.AppContext;
import cn.com.belterix.sunreading.R;
import cn.com.belterix.sunreading.bean.BookInfoModel;
import cn.com.belterix.sunreading.utils.BitmapManager;
import cn.com.belterix.sunreading.utils.StringUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class MyBookcaseGridAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<BookInfoModel> mLists;
	private ItemClickListener listener;
	private ItemDeleteListener deleteListener;
	/**
	 * Starts false. setEditMode does not notify the widget, so callers need setGrid or
	 * notifyDataSetChanged to show or hide the checkboxes right away; the click handler reads the
	 * flag at tap time.
	 */
	private boolean isInEditMode = false;
	private BitmapManager bitmapManager ;

	public MyBookcaseGridAdapter(Context context ){
		this.mContext = context;
		bitmapManager = AppContext.getInstance().getBitmapManager() ;
	}

	public void setEditMode(boolean isInEditMode){
		this.isInEditMode = isInEditMode;
	}
	
	/**
	 * Keeps the caller's list instance, and the click handler mutates its models' selected flags
	 * in place.
	 */
	public void setGrid(final ArrayList<BookInfoModel> list) {
		this.mLists = list;
		MyBookcaseGridAdapter.this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mLists!=null ? mLists.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final BookInfoModel model = mLists.get(position);
		ViewHolder viewHolder = null;
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_grid_my_bookcase, null);

			viewHolder.iv_cover     = (ImageView) convertView.findViewById(R.id.iv_cover);
			viewHolder.iv_mask      = (ImageView) convertView.findViewById(R.id.iv_mask);
			viewHolder.tv_book_name = (TextView)  convertView.findViewById(R.id.tv_book_name);
			viewHolder.tvReadProgress = (TextView) convertView.findViewById(R.id.tv_read_progress);
			viewHolder.tvOffline = (TextView) convertView.findViewById(R.id.tv_offline);
			viewHolder.iv_cb 			  = (ImageView) convertView.findViewById(R.id.iv_cb);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		if(isInEditMode){
			viewHolder.iv_cb.setVisibility(View.VISIBLE);
			viewHolder.iv_mask.setVisibility(View.VISIBLE);
			if (model.isSelected()) // 选中
			{
				viewHolder.iv_cb.setImageDrawable(mContext.getResources().getDrawable(R.drawable.cb_checked));
			} else // 未选中
			{
				viewHolder.iv_cb.setImageDrawable(mContext.getResources().getDrawable(R.drawable.cb_normal));
			}
		} else {
			viewHolder.iv_cb.setVisibility(View.GONE);
			viewHolder.iv_mask.setVisibility(View.GONE);
		}

		ImageLoader.getInstance().cancelDisplayTask(viewHolder.iv_cover);
		// An empty cover gets a local placeholder; combined with the cancel above, this also
		// replaces any image a recycled cell still held.
		if (StringUtils.isEmpty(model.getCover())) {
			viewHolder.iv_cover.setImageDrawable(mContext.getResources().getDrawable(R.drawable.bg_offline_cover));
		} else {
			bitmapManager.displayBookCoverImage(model.getCover(),viewHolder.iv_cover);
		}

		// book_type 0 shows the progress label; any other type shows the offline marker instead.
		if(0 == model.getBook_type()) {
			viewHolder.tvOffline.setVisibility(View.GONE);
			viewHolder.tvReadProgress.setVisibility(View.VISIBLE);
		} else {
			viewHolder.tvOffline.setVisibility(View.VISIBLE);
			viewHolder.tvReadProgress.setVisibility(View.GONE);
		}
		viewHolder.tv_book_name.setText(model.getName());
		// Returning true consumes the long press, so the click listener does not also fire for it.
		// The position and model come from this bind.
		convertView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {

				if (deleteListener != null) {
					deleteListener.onBookDelete(v,position,model.getBookshelf_id());
				}
				return true;
			}
		});
		// In edit mode the tap toggles the model's selected flag and notifies the adapter so
		// getView redraws the checkbox, and the click listener is not called. Outside edit mode
		// only the listener receives the tap.
		convertView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(isInEditMode){
					model.setSelected(!model.isSelected());
					MyBookcaseGridAdapter.this.notifyDataSetChanged();
				} else {
					if (listener != null) {
						listener.onBookClick(v, model);
					}
				}
			}
		});

		if(model.getBook_type() == 0) {
			// Multiplying by 100.0f gives floating-point division. For example, 3 of 8 gives 37.5,
			// shown as "37.50%". A value of exactly 0 (also a total of 0) and anything from 100 up
			// get fixed labels instead.
			float schedule = model.getTotalCount() == 0 ? 0 : model.getMaxCount() * 100.0f / model.getTotalCount();
			if (schedule == 0){
				viewHolder.tvReadProgress.setText("未阅读");
			} else if (schedule >= 100) {
				viewHolder.tvReadProgress.setText("已读完");
			} else {
				DecimalFormat df = new DecimalFormat("0.00");
				String percent = df.format(schedule);
				viewHolder.tvReadProgress.setText(percent + "%");
			}
			viewHolder.tvReadProgress.setVisibility(View.VISIBLE);
		} else {
			// Other book types hide the progress label; the offline marker above is shown for
			// them.
			viewHolder.tvReadProgress.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Cached child views of one grid cell, stored as the cell's tag so recycled cells skip
	 * findViewById.
	 */
	static class ViewHolder {
		private ImageView iv_cover;
		private ImageView iv_mask;
		private ImageView iv_cb;
		private TextView tvReadProgress;
		private TextView tv_book_name;
		private TextView tvOffline;
	}

	public void setListener(ItemClickListener listener) {
		this.listener = listener;
	}

	public interface ItemClickListener {
		void onBookClick(View view, BookInfoModel model);
	}

	public void setDeleteListener(ItemDeleteListener listener) {
		this.deleteListener = listener;
	}

	/**
	 * Receives the long-pressed cell, its adapter position and the bookshelf id; it is called in
	 * both normal and edit mode.
	 */
	public interface ItemDeleteListener {
		void onBookDelete(View view,int position,String bookshelfId);
	}
}
