/*
 * Binds BookInfoModel entries to grid cells from item_grid_my_bookcase, with edit mode switched on
 * from the start. Each cell shows the cover and name, plus a mask and a checkbox whose image
 * follows the model's selected flag. For book_type 0 it also shows a reading-progress label
 * computed from the max and total counts. Taps are forwarded to the ItemClickListener only in edit
 * mode. The adapter never changes the selected flag itself, so a selection change must come from
 * outside, followed by setGrid or notifyDataSetChanged to redraw.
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

import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class DeleteBookcaseGridAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<BookInfoModel> mLists;
	private ItemClickListener listener;
	/**
	 * Starts true here, unlike MyBookcaseGridAdapter. setEditMode does not notify the widget, so
	 * cells keep their old checkbox state until the next redraw; the click handler reads the flag
	 * at tap time.
	 */
	private boolean isInEditMode = true;
	private BitmapManager bitmapManager;

	public DeleteBookcaseGridAdapter(Context context ){
		this.mContext = context;
		bitmapManager = AppContext.getInstance().getBitmapManager() ;
	}

	public void setEditMode(boolean isInEditMode){
		this.isInEditMode = isInEditMode;
	}
	
	/**
	 * Keeps the caller's list instance rather than copying it, so later changes to that list
	 * appear at the next redraw.
	 */
	public void setGrid(final ArrayList<BookInfoModel> list) {
		this.mLists = list;
		DeleteBookcaseGridAdapter.this.notifyDataSetChanged();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		final BookInfoModel model = mLists.get(position);
		ViewHolder viewHolder = null;
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_grid_my_bookcase, null);

			viewHolder.iv_cover     = (ImageView) convertView.findViewById(R.id.iv_cover);
			viewHolder.iv_mask      = (ImageView) convertView.findViewById(R.id.iv_mask);
			viewHolder.tv_book_name = (TextView)  convertView.findViewById(R.id.tv_book_name);
			viewHolder.tvReadProgress = (TextView) convertView.findViewById(R.id.tv_read_progress);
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
		// Cancels a load still pending for this ImageView from its previous use, so a recycled
		// cell does not end up with the cover of the book it showed before.
		ImageLoader.getInstance().cancelDisplayTask(viewHolder.iv_cover);
		bitmapManager.displayImage(model.getCover(), viewHolder.iv_cover);

		viewHolder.tv_book_name.setText(model.getName());

		// A new listener is set on every bind so that it captures this position's model; a reused
		// cell would otherwise report the book it showed earlier.
		convertView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(isInEditMode && listener!=null){
					listener.onBookClick(v,model);
				}
			}
		});

		if(model.getBook_type() == 0) {
			// Multiplying by 100.0f makes the division floating point. For example, 3 of 8 gives
			// 37.5, shown as "37.50%". Exactly 0 (also a total of 0) and anything from 100 up get
			// fixed labels instead of a percentage.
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
		}else{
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
	}

	public void setListener(ItemClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Receives the tapped cell and its model; it is called only while in edit mode and only if a
	 * listener has been set.
	 */
	public interface ItemClickListener {
		void onBookClick(View view, BookInfoModel model);
	}

}
