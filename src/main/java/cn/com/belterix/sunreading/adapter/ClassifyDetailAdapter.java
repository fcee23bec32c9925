/*
 * Binds BookInfoModel rows to a list that mixes two row kinds: book rows, laid out like a plain
 * book row plus a status line, and blank placeholder rows whose height comes from
 * setViewPlaceHeight. Each bean's tmpData picks the kind, and getViewTypeCount tells the list view
 * to keep a separate recycle pool for each. setList stores the list together with curTab, the tab
 * index that decides which counter the status line shows, and setShowStatus hides or shows that
 * line. getView fetches or creates the holder for the row's kind, then fills it.
 */
package cn.com.belterix.sunreading.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.belterix.sunreading.AppContext;
import cn.com.belterix.sunreading.R;
import cn.com.belterix.sunreading.bean.BookInfoModel;
import cn.com.belterix.sunreading.utils.BitmapManager;
import cn.com.belterix.sunreading.utils.StringUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ClassifyDetailAdapter extends BaseAdapter {

    private BitmapManager bitmapManager;
    private ItemClickListener listener;
    private Context context;
    private List<BookInfoModel> list;
    /**
     * Defaults to true, so the status box is visible until setShowStatus(false) is called.
     */
    private boolean showStatus = true;
    /**
     * Tab index given with each setList; 0, 1 and 2 select the read, recommended and shared
     * counters for the status line.
     */
    private int curTab;
    /**
     * View type ids returned by getItemViewType; they must stay in the range 0 to
     * getViewTypeCount() - 1, here 0 and 1.
     */
    final int TYPE_BOOK = 0;
    final int TYPE_PLACE = 1;
    /**
     * Placeholder row height in pixels, as LayoutParams take it; stays 0 until setViewPlaceHeight
     * is called.
     */
    private int viewPlaceHeight;

    public ClassifyDetailAdapter(Context ctx) {
        context = ctx;
        bitmapManager = AppContext.getInstance().getBitmapManager();
    }

    public void setList(List<BookInfoModel> list, int curTab) {
        // The list and the tab are set together and one notifyDataSetChanged covers both, so every
        // visible row rebinds with the new status counter.
        this.list = list;
        this.curTab= curTab;
        notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType can return: two here, book and
        // placeholder.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Any nonzero tmpData marks a placeholder: 0 gives TYPE_BOOK, while 1 or 5 give
        // TYPE_PLACE. The list is read unguarded, so this is only called for positions below
        // getCount.
        return list.get(position).getTmpData() == 0 ? TYPE_BOOK : TYPE_PLACE;
    }

    public void setViewPlaceHeight(int viewPlaceHeight) {
        // Takes effect as placeholder rows are next bound, since getView applies the height on
        // each bind.
        this.viewPlaceHeight = viewPlaceHeight;
    }

    public void setShowStatus(boolean showStatus) {
        this.showStatus = showStatus;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        ViewPlaceHolder viewPlaceHolder = null;
        final BookInfoModel bean = list.get(position);
        // Exactly one of viewHolder and viewPlaceHolder gets filled, chosen by the same view type
        // switch each time, so the bind step below only touches the holder for this row's kind.
        if (convertView == null) {
            switch (getItemViewType(position)) {
                case TYPE_BOOK:
                    viewHolder = new ViewHolder();
                    convertView = View.inflate(context,
                            R.layout.item_classify_detail, null);
                    viewHolder.tvBookName = (TextView) convertView
                            .findViewById(R.id.tv_book_name);
                    viewHolder.tvBookAuthor = (TextView) convertView
                            .findViewById(R.id.tv_book_author);
                    viewHolder.tvBookNumber = (TextView) convertView
                            .findViewById(R.id.tv_book_number);
                    viewHolder.tvBookDesc = (TextView) convertView
                            .findViewById(R.id.tv_book_desc);
                    viewHolder.ivBookCover = (ImageView) convertView
                            .findViewById(R.id.iv_book_cover);
                    viewHolder.tvStatus = (TextView) convertView
                            .findViewById(R.id.tv_status);
                    viewHolder.ll_status_box = (LinearLayout) convertView.findViewById(R.id.ll_status_box);
                    convertView.setTag(viewHolder);
                    break;
                case TYPE_PLACE:
                    viewPlaceHolder = new ViewPlaceHolder();
                    convertView = View.inflate(context, R.layout.view_blank_place, null);
                    viewPlaceHolder.viewPlace = convertView.findViewById(R.id.view_place);
                    convertView.setTag(viewPlaceHolder);
                    break;
            }
        } else {
            // The list view recycles within a type pool, so a convertView handed back for a book
            // position was inflated as a book row and its tag casts to ViewHolder; the same holds
            // for placeholders.
            switch (getItemViewType(position)) {
                case TYPE_BOOK:
                    viewHolder = (ViewHolder) convertView.getTag();
                    break;
                case TYPE_PLACE:
                    viewPlaceHolder = (ViewPlaceHolder) convertView.getTag();
                    break;
            }
        }
        switch (getItemViewType(position)) {
            case TYPE_BOOK:
                // Cancels a cover load still pending on a reused ImageView so an earlier book's
                // image cannot overwrite this one.
                ImageLoader.getInstance().cancelDisplayTask(viewHolder.ivBookCover);
                if (StringUtils.isEmpty(bean.getCover())) {
                    viewHolder.ivBookCover.setImageDrawable(context.getResources()
                            .getDrawable(R.drawable.bg_offline_cover));
                } else {
                    bitmapManager.displayBookCoverImage(bean.getCover(),
                            viewHolder.ivBookCover);
                    Log.d("CoverDebug", "coverUrl:" + bean.getCover());
                }

                viewHolder.tvBookName.setText(bean.getName());
                viewHolder.tvBookAuthor.setText(context.getString(
                        R.string.book_author, bean.getAuthor()));
                viewHolder.tvBookNumber.setText(context.getString(
                        R.string.book_number, bean.getWord_count()));
                viewHolder.tvBookDesc.setText(bean.getDescription());

                // GONE rather than INVISIBLE, so a hidden status box takes no space in the row.
                if (showStatus) {
                    viewHolder.ll_status_box.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.ll_status_box.setVisibility(View.GONE);
                }
                // Each branch sets both text and color, because a recycled row may still carry
                // another tab's color; for example, curTab 1 formats getRecommended() into
                // book_recommended_count and colors it green.
                if (curTab == 0) {
                    viewHolder.tvStatus.setText(context.getString(R.string.book_readed_count, bean.getReaded()));
                    viewHolder.tvStatus.setTextColor(context.getResources().getColor(R.color.theme_color));
                } else if (curTab == 1) {
                    viewHolder.tvStatus.setText(context.getString(R.string.book_recommended_count, bean.getRecommended()));
                    viewHolder.tvStatus.setTextColor(context.getResources().getColor(R.color.green));
                } else if (curTab == 2) {
                    viewHolder.tvStatus.setText(context.getString(R.string.book_shared_count, bean.getShared()));
                    viewHolder.tvStatus.setTextColor(context.getResources().getColor(R.color.blue));
                }
                // A new listener is attached on every bind so a click reports this position's
                // bean, not the one the recycled view held before. Without a listener the row
                // stays unclickable, so the list's OnItemClickListener gets the tap.
                if (listener != null) convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onItemClick(v, bean);
                        }
                    }
                });
                break;
            case TYPE_PLACE:
                // A fresh LayoutParams with MATCH_PARENT width and the stored height is set on
                // every bind, so a later setViewPlaceHeight also reaches placeholder rows that
                // already exist.
                viewPlaceHolder.viewPlace.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, viewPlaceHeight));
                break;
        }

        return convertView;
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Holder for book rows: the five views of a plain book row plus the status text and its
     * container box.
     */
    class ViewHolder {
        private TextView tvBookName;
        private TextView tvBookAuthor;
        private TextView tvBookNumber;
        private TextView tvBookDesc;
        private ImageView ivBookCover;
        private TextView tvStatus;
        private LinearLayout ll_status_box;
    }
    /**
     * Holder for placeholder rows, holding only the blank view whose height gets set.
     */
    class ViewPlaceHolder {
        private View viewPlace;
    }

    public interface ItemClickListener {
        void onItemClick(View view, BookInfoModel bean);
    }
}
