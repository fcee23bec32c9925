/*
 * Feeds a list of BookInfoModel rows into an Android list view, one item_classify_detail row per
 * book showing cover, name, author, word count and description. setList swaps the backing list and
 * triggers a rebind. getView then recycles row views through a ViewHolder stored as the view tag,
 * cancels any cover load still pending on the reused ImageView, and starts a new one through the
 * BitmapManager. An optional ItemClickListener set with setListener receives the tapped view and
 * its bean.
 */
package cn.com.belterix.sunreading.adapter;

import android.content.Context;
import android.util.Log;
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

import java.util.List;

public class BookInfoAdapter extends BaseAdapter {

    private BitmapManager bitmapManager;
    private ItemClickListener listener;
    private Context context;
    private List<BookInfoModel> list;

    public BookInfoAdapter(Context ctx) {
        context = ctx;
        // The BitmapManager is fetched once here from the AppContext singleton and reused for
        // every row this adapter binds.
        bitmapManager = AppContext.getInstance().getBitmapManager();
    }

    public void setList(List<BookInfoModel> list) {
        // Keeps the caller's list reference as is; notifyDataSetChanged then makes the list view
        // call getCount and getView again, and a null list yields zero rows.
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike getCount this reads list directly; the list view only asks for positions below
        // getCount, which is 0 while list is null.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids follow positions rather than books across
        // setList calls.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        final BookInfoModel bean = list.get(position);
        // A null convertView means there is nothing to recycle: inflate the row, look its child
        // views up once and park them in a ViewHolder tag so later binds skip findViewById.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_classify_detail,
                    null);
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
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // A recycled ImageView may still have a download queued for the book it showed before;
        // cancelling it first keeps that older image from landing on this row after the new one is
        // set.
        ImageLoader.getInstance().cancelDisplayTask(viewHolder.ivBookCover);
        // Books with no cover URL get the bundled offline cover, so the previous row's bitmap does
        // not stay in the recycled ImageView.
        if (StringUtils.isEmpty(bean.getCover())) {
            viewHolder.ivBookCover.setImageDrawable(context.getResources()
                    .getDrawable(R.drawable.bg_offline_cover));
        } else {
            bitmapManager.displayBookCoverImage(bean.getCover(),
                    viewHolder.ivBookCover);
            Log.d("CoverDebug","coverUrl:"+ bean.getCover());
        }

        viewHolder.tvBookName.setText(bean.getName());
        // book_author and book_number are format strings; the author and the word count are passed
        // in as their format arguments.
        viewHolder.tvBookAuthor.setText(context.getString(
                R.string.book_author, bean.getAuthor()));
        viewHolder.tvBookNumber.setText(context.getString(
                R.string.book_number, bean.getWord_count()));
        viewHolder.tvBookDesc.setText(bean.getDescription());
        // Without a listener the row stays unclickable, so the list's OnItemClickListener gets the tap.
        if (listener != null) convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(v, bean);
            }
        });
        return convertView;
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Caches the five child views of one inflated row; it lives as the row's tag and is reused
     * each time that row is recycled.
     */
    class ViewHolder {
        private TextView tvBookName;
        private TextView tvBookAuthor;
        private TextView tvBookNumber;
        private TextView tvBookDesc;
        private ImageView ivBookCover;
    }

    /**
     * Callback for row taps; the bean is the one captured when the row was last bound.
     */
    public interface ItemClickListener {
        void onItemClick(View view,  BookInfoModel bean);
    }
}
