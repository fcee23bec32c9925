/*
 * Binds students' shared book notes to list rows built from item_student_share. Each row shows a
 * cover, title, author and sharer name, then up to three optional text sections. Each section is a
 * pair of views that are shown or hidden together, depending on whether the bean's text is empty.
 * setList swaps the data and triggers a redraw. Rows are recycled through a ViewHolder stored in
 * the view tag, so every bind must set each field again to clear what the previous item left
 * behind.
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
import cn.com.belterix.sunreading.bean.StudentShareResult;
import cn.com.belterix.sunreading.utils.BitmapManager;
import cn.com.belterix.sunreading.utils.StringUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class StudentShareAdapter extends BaseAdapter{

    private Context context;
    private List<StudentShareResult.DataBean> list;
    private BitmapManager bitmapManager;
    private ItemClickListener listener;

    public StudentShareAdapter(Context context) {
        this.context = context;
        bitmapManager = AppContext.getInstance().getBitmapManager();
    }

    public void setList(List<StudentShareResult.DataBean> list) {
        this.list = list;
        notifyDataSetChanged();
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

        // getCount returns zero while no list is set, so this lookup is only reached after
        // setList.
        final StudentShareResult.DataBean bean = list.get(position);

        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_student_share,null);
            viewHolder.tvBookName = (TextView) convertView.findViewById(R.id.tv_book_name);
            viewHolder.tvBookAuthor = (TextView) convertView.findViewById(R.id.tv_book_author);
            viewHolder.tvBookDesc = (TextView) convertView.findViewById(R.id.tv_book_desc);
            viewHolder.ivBookCover = (ImageView) convertView.findViewById(R.id.iv_book_cover);

            viewHolder.tv_from = (TextView)convertView.findViewById(R.id.tv_from);
            viewHolder.tv_main_content = (TextView)convertView.findViewById(R.id.tv_main_content);
            viewHolder.tv_like_content = (TextView)convertView.findViewById(R.id.tv_like_content);
            viewHolder.tv_get_content = (TextView)convertView.findViewById(R.id.tv_get_content);
            viewHolder.main_content = (TextView)convertView.findViewById(R.id.main_content);
            viewHolder.like_content = (TextView)convertView.findViewById(R.id.like_content);
            viewHolder.get_content = (TextView)convertView.findViewById(R.id.get_content);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)(convertView.getTag());
        }

        // Cancels any cover load still pending on this recycled ImageView, so an older request
        // cannot finish later and overwrite the cover of the item now shown.
        ImageLoader.getInstance().cancelDisplayTask(viewHolder.ivBookCover);

        // An empty cover URL gets the bundled placeholder drawable; without this branch a recycled
        // row would keep the previous item's cover image.
        if (StringUtils.isEmpty(bean.getCover())) {
            viewHolder.ivBookCover.setImageDrawable(
                    context.getResources().getDrawable(R.drawable.bg_offline_cover)
            );
        } else {
            bitmapManager.displayImage(bean.getCover(), viewHolder.ivBookCover);
            Log.d("ShareCover","coverUrl:"+bean.getCover());
        }
        viewHolder.tvBookName.setText(bean.getName());
        // Author and sharer name are inserted into formatted string resources. getShare() is
        // dereferenced directly, so each bean needs a non-null share object.
        viewHolder.tvBookAuthor.setText(context.getString(R.string.book_author, bean.getAuthor()));
        viewHolder.tv_from.setText(context.getString(R.string.share_from,bean.getShare().getName()));

        // Each section toggles both of its views, and text is only set when the section is
        // visible. For example, a note with only like_content shows that pair and hides the main
        // and get pairs, even if the recycled row had shown them.
        if (StringUtils.isNotEmpty(bean.getMain_content())) {
            viewHolder.tv_main_content.setText(bean.getMain_content());
            viewHolder.main_content.setVisibility(View.VISIBLE);
            viewHolder.tv_main_content.setVisibility(View.VISIBLE);
        } else {
            viewHolder.main_content.setVisibility(View.GONE);
            viewHolder.tv_main_content.setVisibility(View.GONE);
        }

        if (StringUtils.isNotEmpty(bean.getLike_content())) {
            viewHolder.tv_like_content.setText(bean.getLike_content());
            viewHolder.like_content.setVisibility(View.VISIBLE);
            viewHolder.tv_like_content.setVisibility(View.VISIBLE);
        } else {
            viewHolder.like_content.setVisibility(View.GONE);
            viewHolder.tv_like_content.setVisibility(View.GONE);
        }

        if (StringUtils.isNotEmpty(bean.getGet_content())) {
            viewHolder.tv_get_content.setText(bean.getGet_content());
            viewHolder.get_content.setVisibility(View.VISIBLE);
            viewHolder.tv_get_content.setVisibility(View.VISIBLE);
        } else {
            viewHolder.get_content.setVisibility(View.GONE);
            viewHolder.tv_get_content.setVisibility(View.GONE);
        }

        return convertView;
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }


    /**
     * Views are looked up once at inflation and reused. main_content, like_content and get_content
     * always share visibility with tv_main_content, tv_like_content and tv_get_content
     * respectively.
     */
    class ViewHolder{
        private TextView tvBookAuthor, tvBookName, tvBookDesc,main_content,like_content,get_content;
        private TextView tv_main_content,tv_like_content,tv_get_content,tv_from;
        private ImageView ivBookCover;
    }


    public interface ItemClickListener{
        void onItemClick(View view, BookInfoModel bean);
    }
}
