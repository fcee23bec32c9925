/*
 * Feeds a list of ranking entries into an Android list view, one row per entry built from
 * item_rank. setList replaces the backing list and asks the view to redraw. getCount reports zero
 * until a list is set, so getView and getItem are only reached after that. Rows are recycled
 * through a ViewHolder kept in the view's tag. A tap on a row's love area is forwarded to whatever
 * ClickListener setListener last stored.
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
import cn.com.belterix.sunreading.bean.RankResult;
import cn.com.belterix.sunreading.utils.BitmapManager;

import java.util.List;

public class RankAdapter extends BaseAdapter{

    private Context context;
    private List<RankResult.DataBean> list;
    private BitmapManager bitmapManager;
    private ClickListener listener;

    public RankAdapter(Context context) {
        this.context = context;
        // The bitmap manager is fetched once from the AppContext singleton and reused for every
        // row's avatar.
        bitmapManager = AppContext.getInstance().getBitmapManager();
    }

    public void setList(List<RankResult.DataBean> list) {
        this.list = list;
        // The caller's list is held by reference, so later changes the caller makes to it appear
        // only after another notify call.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, which keeps the view from asking for rows before setList
        // has been called.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across setList calls.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final RankResult.DataBean bean = list.get(position);
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context,R.layout.item_rank,null);
            viewHolder.tv_ranking = (TextView) convertView.findViewById(R.id.tv_ranking);
            viewHolder.tv_love_count = ((TextView) convertView.findViewById(R.id.tv_love_count));
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tv_reading_count = (TextView) convertView.findViewById(R.id.tv_reading_count);
            viewHolder.iv_avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            viewHolder.ll_love = (LinearLayout)convertView.findViewById(R.id.ll_love);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }

        // The rank shown is the 1-based row position, so the list must already be in rank order;
        // position 0 shows 1.
        viewHolder.tv_ranking.setText(String.valueOf(position+1));
        viewHolder.tv_love_count.setText(String.valueOf(bean.getLike_count()));
        viewHolder.tv_name.setText(bean.getName());
        bitmapManager.displayCircleAvatarImage(bean.getAvatar(),viewHolder.iv_avatar);

        // A fresh click listener is attached on every bind, so a recycled row reports the bean and
        // position it shows now, not those it was first inflated for.
        viewHolder.ll_love.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read at tap time, so a listener set after the rows are
                // drawn still receives clicks.
                if (listener != null) {
                    listener.onLoveClick(bean,position);
                }
            }
        });

        return convertView;

    }

    public void setListener(ClickListener listener) {
        this.listener = listener;
    }


    public interface ClickListener{
        void onLoveClick(RankResult.DataBean bean,int position);
    }

    class ViewHolder {
        TextView tv_ranking,tv_love_count, tv_name,tv_reading_count;
        LinearLayout ll_love;
        ImageView iv_avatar;
    }
}
