/*
 * Shows one comment thread. Position 0 is the comment passed to the constructor, drawn with a
 * header layout, and every later position n is reply n - 1 from the list given to setList, drawn
 * with a reply layout. getCount adds one for the header, so the header shows even before any
 * replies arrive. Both row kinds bind avatar, commenter, a yyyy-MM-dd date and content, prefixing
 * the reply target when one is set. Row taps go to ClickListener.onItemClick, and taps on a
 * reply's reply button go to onReplyClick, each with that row's CommentModel.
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
import cn.com.belterix.sunreading.bean.CommentModel;
import cn.com.belterix.sunreading.utils.BitmapManager;
import cn.com.belterix.sunreading.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CommentDetailListAdaper extends BaseAdapter {

    private BitmapManager bitmapManager;
    private ClickListener listener;
    private Context context;
    private List<CommentModel> list;
    /**
     * Built once in the constructor with the device's default locale and reused for every row.
     */
    private SimpleDateFormat dateFormat;
    /**
     * Header comment fixed at construction; setList replaces only the replies.
     */
    private CommentModel comment;
    private static final int VIEW_TYPE_COMMENT = 0;
    private static final int VIEW_TYPE_REPLY = 1;
    private static final int VIEW_TYPE_COUNT = 2;

    public CommentDetailListAdaper(Context ctx, CommentModel comment) {
        context = ctx;
        bitmapManager = AppContext.getInstance().getBitmapManager();
        dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        this.comment = comment;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header; positions 1, 2 and 3 are replies at list indices 0, 1 and
        // 2.
        return position == 0 ? VIEW_TYPE_COMMENT : VIEW_TYPE_REPLY;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    public void setList(List<CommentModel> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list gives 1, the header alone; a list of 3 replies gives 4 rows.
        return list == null ? 1 : list.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Same mapping as getView: position 0 is the header comment.
        return position == 0 ? comment : list.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommentViewHolder commentViewHolder = null;
        ReplyViewHolder replyViewHolder = null;
        // Inflate and cache the holder for this row's type on first use; on reuse the list view
        // hands back a view from the same type pool, so the tag cast matches.
        if (convertView == null) {
            switch (getItemViewType(position)) {
                case VIEW_TYPE_COMMENT:
                    commentViewHolder = new CommentViewHolder();
                    convertView = View.inflate(context, R.layout.item_comment_detail_header, null);
                    commentViewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                    commentViewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
                    commentViewHolder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
                    commentViewHolder.iv_avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
                    convertView.setTag(commentViewHolder);
                    break;
                case VIEW_TYPE_REPLY:
                    replyViewHolder = new ReplyViewHolder();
                    convertView = View.inflate(context, R.layout.item_comment, null);
                    replyViewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                    replyViewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
                    replyViewHolder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
                    replyViewHolder.tv_reply = (TextView) convertView.findViewById(R.id.tv_reply);
                    replyViewHolder.iv_avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
                    convertView.setTag(replyViewHolder);
                    break;
            }
        } else {
            switch (getItemViewType(position)) {
                case VIEW_TYPE_COMMENT:
                    commentViewHolder = (CommentViewHolder) convertView.getTag();
                    break;
                case VIEW_TYPE_REPLY:
                    replyViewHolder = (ReplyViewHolder) convertView.getTag();
                    break;
            }
        }
        switch (getItemViewType(position)) {
            case VIEW_TYPE_COMMENT:
                final CommentModel bean = comment;
                bitmapManager.displayCircleAvatarImage(bean.getCover(), commentViewHolder.iv_avatar);
                // The header row sends the header comment to onItemClick; the listener field is
                // read at click time, so one set after binding still receives the tap.
                convertView.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onItemClick(bean);
                        }
                    }
                });
                // createdTime is in seconds; multiplying by 1000L converts it to the milliseconds
                // Date expects and makes the product a long, so large second counts do not
                // overflow int.
                commentViewHolder.tv_date.setText(dateFormat.format(new Date(bean.getCreatedTime() * 1000L)));
                String content = bean.getContent();
                // A non-empty reply target turns content "hi" with target "X" into "回复X：hi";
                // otherwise the content is shown unchanged.
                if (!StringUtils.isEmpty(bean.getReplyToWho())) {
                    content = "回复" + bean.getReplyToWho() + "：" + content;
                }
                commentViewHolder.tv_content.setText(content);
                commentViewHolder.tv_name.setText(bean.getCommentor());
                break;

            case VIEW_TYPE_REPLY:
                // The index is offset by one because position 0 is the header.
                final CommentModel reply = list.get(position - 1);
                bitmapManager.displayCircleAvatarImage(reply.getCover(), replyViewHolder.iv_avatar);
                // Each bind attaches new listeners that capture this reply, so a recycled row
                // reports the reply it shows now rather than the one it held before.
                replyViewHolder.tv_reply.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onReplyClick(reply);
                        }
                    }
                });
                convertView.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onItemClick(reply);
                        }
                    }
                });
                replyViewHolder.tv_date.setText(dateFormat.format(new Date(reply.getCreatedTime() * 1000L)));
                String replyContent = reply.getContent();
                if (!StringUtils.isEmpty(reply.getReplyToWho())) {
                    replyContent = "回复" + reply.getReplyToWho() + "：" + replyContent;
                }
                replyViewHolder.tv_content.setText(replyContent);
                replyViewHolder.tv_name.setText(reply.getCommentor());
                break;
        }
        return convertView;
    }

    public void setListener(ClickListener listener) {
        this.listener = listener;
    }

    /**
     * Header holder; unlike the reply holder it has no reply button.
     */
    static class CommentViewHolder {
        private TextView tv_name;
        private TextView tv_date;
        private TextView tv_content;
        private ImageView iv_avatar;
    }
    
    static class ReplyViewHolder {
        private TextView tv_reply;
        private TextView tv_name;
        private TextView tv_date;
        private TextView tv_content;
        private ImageView iv_avatar;
    }

    /**
     * onItemClick fires for taps on the header or on a reply row, and onReplyClick only for the
     * reply button inside a reply row.
     */
    public interface ClickListener {
        void onItemClick(CommentModel comment);
        void onReplyClick(CommentModel comment);
    }
}
