/*
 * Binds a list of CommunityListResult entries to rows of item_community_list, with the row layout
 * chosen by a tab number that setLists passes in together with the data. getView reuses inflated
 * rows through a ViewHolder stored as the row's tag. It then fills the avatar, name, date, book
 * name and description. Tab 0 also shows a reason block and a gray, padded detail area. Every
 * other tab hides that block, uses a white, unpadded detail area and shows a reply count. No rows
 * appear until setLists is called, because getCount reports 0 while the list is null.
 */
package cn.com.belterix.sunreading.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.belterix.sunreading.AppContext;
import cn.com.belterix.sunreading.R;
import cn.com.belterix.sunreading.bean.CommunityListResult;
import cn.com.belterix.sunreading.utils.BitmapManager;
import cn.com.belterix.sunreading.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CommunityAdapter extends BaseAdapter {
	/**
	 * lists and tab are only replaced together by setLists, so each bind reads the tab that came
	 * with the current data.
	 */
	private List<CommunityListResult> lists;
	private Context context;
	private int tab ;
	private BitmapManager bitmapManager;
	/**
	 * Created once per adapter with the default locale and reused for every row bind, rather than
	 * built on each getView call.
	 */
	private SimpleDateFormat dateFormat;

	public CommunityAdapter(Context context){
		this.context = context;
		bitmapManager = AppContext.getInstance().getBitmapManager();
		dateFormat = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
	}

	/**
	 * Swaps in both the data and the tab mode, then notifies the widget so every visible row is
	 * rebound under the new tab; passing null empties the list because getCount treats null as
	 * zero rows.
	 */
	public void setLists(int tab,List<CommunityListResult> lists) {
		this.lists = lists;
		this.tab= tab;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return lists == null ? 0 : lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids do not follow an entry when setLists supplies a
		// reordered list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final CommunityListResult model = lists.get(position);
		ViewHolder viewHolder = null;
		// A null convertView means no recycled row is available, so one is inflated and its child
		// views are cached in a ViewHolder tag to skip findViewById later. A reused row still
		// holds the previous entry's state, so every view below has to be overwritten.
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_community_list, null);
			viewHolder.iv_avatar = (ImageView)convertView.findViewById(R.id.iv_avatar);
			viewHolder.tv_name = (TextView)convertView.findViewById(R.id.tv_name);
			viewHolder.tv_date = (TextView)convertView.findViewById(R.id.tv_date);
			viewHolder.ll_book_share_reason = (LinearLayout)convertView.findViewById(R.id.ll_book_share_reason);
			viewHolder.tv_reason = (TextView)convertView.findViewById(R.id.tv_reason);
			viewHolder.tv_main_content = (TextView)convertView.findViewById(R.id.tv_main_content);
			viewHolder.tv_like_content = (TextView)convertView.findViewById(R.id.tv_like_content);
			viewHolder.tv_get_content = (TextView)convertView.findViewById(R.id.tv_get_content);
			viewHolder.ll_detail = (LinearLayout)convertView.findViewById(R.id.ll_detail);
			viewHolder.tv_title = (TextView)convertView.findViewById(R.id.tv_title);
			viewHolder.tv_detail = (TextView)convertView.findViewById(R.id.tv_detail);
			viewHolder.tv_reply = (TextView)convertView.findViewById(R.id.tv_reply);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		// Each branch sets visibility, background and padding of the shared views explicitly,
		// because a recycled row may last have been bound under a different tab after setLists
		// changed the mode.
		if(tab == 0) {
			bitmapManager.displayCircleAvatarImage(model.getAvatar(), viewHolder.iv_avatar);
			viewHolder.tv_name.setText(model.getStuName());
			// date is in seconds
			viewHolder.tv_date.setText(dateFormat.format(new Date(model.getDate() * 1000L)));
			viewHolder.ll_book_share_reason.setVisibility(View.VISIBLE);
			viewHolder.tv_title.setText(model.getBookName());
			viewHolder.tv_detail.setText(model.getDesc());
			viewHolder.tv_reply.setVisibility(View.GONE);
			viewHolder.ll_detail.setBackgroundColor(context.getResources().getColor(R.color.half_gray));
			// setPadding takes pixels, so this inset is 10 px on each side regardless of screen
			// density.
			viewHolder.ll_detail.setPadding(10,10,10,10);
			// With a non-empty description, the row shows only the reason text and hides the three
			// content views. Otherwise the reason is hidden, and each content view is shown only
			// if its own text is non-empty, so an entry with only like content shows a single
			// line.
			if(StringUtils.isNotEmpty(model.getDesc())){
				viewHolder.tv_reason.setVisibility(View.VISIBLE);
				viewHolder.tv_main_content.setVisibility(View.GONE);
				viewHolder.tv_like_content.setVisibility(View.GONE);
				viewHolder.tv_get_content.setVisibility(View.GONE);
				viewHolder.tv_reason.setText(model.getReason());
			}else{
				viewHolder.tv_reason.setVisibility(View.GONE);
				if(StringUtils.isNotEmpty(model.getMainContent())){
					viewHolder.tv_main_content.setVisibility(View.VISIBLE);
					viewHolder.tv_main_content.setText(model.getMainContent());
				}else{
					viewHolder.tv_main_content.setVisibility(View.GONE);
				}
				if(StringUtils.isNotEmpty(model.getLikeContent())){
					viewHolder.tv_like_content.setVisibility(View.VISIBLE);
					viewHolder.tv_like_content.setText(model.getLikeContent());
				}else{
					viewHolder.tv_like_content.setVisibility(View.GONE);
				}
				if(StringUtils.isNotEmpty(model.getGetContent())){
					viewHolder.tv_get_content.setVisibility(View.VISIBLE);
					viewHolder.tv_get_content.setText(model.getGetContent());
				}else{
					viewHolder.tv_get_content.setVisibility(View.GONE);
				}
			}
		}else if(tab ==1) {
			viewHolder.ll_book_share_reason.setVisibility(View.GONE);
			viewHolder.ll_detail.setBackgroundColor(context.getResources().getColor(R.color.white));
			viewHolder.ll_detail.setPadding(0,0,0,0);
			bitmapManager.displayCircleAvatarImage(model.getAvatar(), viewHolder.iv_avatar);
			viewHolder.tv_name.setText(model.getStuName());
			// Same seconds-to-milliseconds conversion as in tab 0; the long literal makes the
			// product a long.
			viewHolder.tv_date.setText(dateFormat.format(new Date(model.getDate() * 1000L)));
			viewHolder.tv_title.setText(model.getBookName());
			viewHolder.tv_detail.setText(model.getDesc());
			viewHolder.tv_reply.setVisibility(View.VISIBLE);
			// Appending "" turns the count into a String, so setText does not receive an int,
			// which TextView would treat as a string resource id.
			viewHolder.tv_reply.setText( model.getReplyCount()+"");
		}else {
			viewHolder.ll_book_share_reason.setVisibility(View.GONE);
			viewHolder.ll_detail.setBackgroundColor(context.getResources().getColor(R.color.white));
			viewHolder.ll_detail.setPadding(0,0,0,0);
			bitmapManager.displayCircleAvatarImage(model.getAvatar(), viewHolder.iv_avatar);
			viewHolder.tv_name.setText(model.getStuName());
			viewHolder.tv_date.setText(dateFormat.format(new Date(model.getDate() * 1000L)));
			viewHolder.tv_title.setText(model.getBookName());
			viewHolder.tv_detail.setText(model.getDesc());
			viewHolder.tv_reply.setVisibility(View.VISIBLE);
			viewHolder.tv_reply.setText( model.getReplyCount()+"");
		}

		return convertView;
	}

	/**
	 * Cached child views of one inflated row, kept as the row's tag; it holds the union of views
	 * that all tabs use, since the same layout serves every tab.
	 */
	class ViewHolder{
		
		ImageView iv_avatar;
		TextView tv_name;
		TextView tv_date;
		LinearLayout ll_book_share_reason;
		TextView tv_reason;
		TextView tv_main_content;
		TextView tv_like_content;
		TextView tv_get_content;
		LinearLayout ll_detail;
		TextView tv_title;
		TextView tv_detail;
		TextView tv_reply;
	}
}
