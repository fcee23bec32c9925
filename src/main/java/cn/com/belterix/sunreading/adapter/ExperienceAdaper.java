/*
 * Shows reading-record entries (ExperienceResult details) as rows of item_experience, grouped
 * under date headers. getView reuses rows through a ViewHolder tag and fills the book name, a
 * formatted word count and the cover. It shows a header only where the during value differs from
 * the previous row's. The numeric status becomes a reading-way label and, for offline entries, a
 * colored status badge. Entries with the same during value share one header only when they sit
 * next to each other in the list.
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
import cn.com.belterix.sunreading.bean.ExperienceResult;
import cn.com.belterix.sunreading.utils.BitmapManager;
import cn.com.belterix.sunreading.utils.StringUtils;

import java.util.List;

public class ExperienceAdaper extends BaseAdapter {

    private Context context;
    private List<ExperienceResult.DataBean.DetailsBean> list;
    private BitmapManager bitmapManager;

    public ExperienceAdaper(Context context) {
        this.context = context;
        bitmapManager = AppContext.getInstance().getBitmapManager();
    }

    /**
     * Replaces the list and notifies the widget; null gives zero rows because getCount checks for
     * it.
     */
    public void setList(List<ExperienceResult.DataBean.DetailsBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return null == list ? 0 : list.size();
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

        final ExperienceResult.DataBean.DetailsBean model = list.get(position);

        ViewHolder viewHolder;

        if (null == convertView) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_experience, null);
            viewHolder.tvDate = (TextView) convertView.findViewById(R.id.tv_date);
            viewHolder.ll_date = convertView.findViewById(R.id.ll_date);
            viewHolder.tvBookName = (TextView) convertView.findViewById(R.id.tv_book_name);
            viewHolder.tvWordCount = (TextView) convertView.findViewById(R.id.tv_word_count);
            viewHolder.ivBookCover = (ImageView) convertView.findViewById(R.id.iv_book_cover);
            viewHolder.tvReadWay = (TextView) convertView.findViewById(R.id.tv_read_way);
            viewHolder.tvStatus = (TextView) convertView.findViewById(R.id.tv_status);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.tvBookName.setText(model.getName());

        // The header logic compares only with the previous row: for during values A, A, B the
        // header shows on rows 0 and 2 and is hidden on row 1. Both branches set visibility
        // because a recycled row may still have its header hidden.
        if (0 == position) {
            viewHolder.ll_date.setVisibility(View.VISIBLE);
            viewHolder.tvDate.setText(model.getDuring());
        } else {
            ExperienceResult.DataBean.DetailsBean beforeModel = list.get(position -1);
            if (beforeModel.getDuring().equals(model.getDuring())) {
                viewHolder.ll_date.setVisibility(View.GONE);
            } else {
                viewHolder.ll_date.setVisibility(View.VISIBLE);
                viewHolder.tvDate.setText(model.getDuring());
            }
        }
        // Status 3 gets the online-reading label and no badge. Any other status gets the offline
        // label and a visible badge, whose text, color and background are chosen for 0, 1 and 2.
        if (3 == model.getStatus()) {
            viewHolder.tvReadWay.setText(R.string.online_reading);
            viewHolder.tvStatus.setVisibility(View.GONE);
        } else {
            viewHolder.tvReadWay.setText(R.string.offline_reading);
            viewHolder.tvStatus.setVisibility(View.VISIBLE);
            if (0 == model.getStatus()) {
                viewHolder.tvStatus.setText("待确认");
                viewHolder.tvStatus.setTextColor(context.getResources().getColor(R.color.red));
                viewHolder.tvStatus.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_cornor_red));
            } else if (1 == model.getStatus()) {
                viewHolder.tvStatus.setText("已通过");
                viewHolder.tvStatus.setTextColor(context.getResources().getColor(R.color.widget_login_login_bt_up));
                viewHolder.tvStatus.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_cornor_green));
            } else if (2 == model.getStatus()) {
                viewHolder.tvStatus.setText("未通过");
                viewHolder.tvStatus.setTextColor(context.getResources().getColor(R.color.red));
                viewHolder.tvStatus.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_cornor_red));
            }

        }
        // book_number is a format-string resource, and the word count is passed in as its
        // argument.
        viewHolder.tvWordCount.setText(context.getString(R.string.book_number, model.getWord_count()));
        // An empty cover falls back to a local placeholder drawable instead of starting an image
        // load.
        if (StringUtils.isEmpty(model.getCover())) {
            viewHolder.ivBookCover.setImageDrawable(context.getResources().getDrawable(R.drawable.bg_offline_cover));
        } else {
          bitmapManager.displayBookCoverImage(model.getCover(), viewHolder.ivBookCover);
        }

        return convertView;
    }


    /**
     * ll_date is kept as a plain View because only its visibility is changed.
     */
    static class ViewHolder {
        private View ll_date;
        private TextView tvDate;
        private TextView tvBookName;
        private TextView tvWordCount;
        private ImageView ivBookCover;
        private TextView tvReadWay;
        private TextView tvStatus;

    }
}
