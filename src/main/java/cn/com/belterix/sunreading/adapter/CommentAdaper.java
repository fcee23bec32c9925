package cn.com.belterix.sunreading.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.com.belterix.sunreading.AppContext;
import cn.com.belterix.sunreading.R;
import cn.com.belterix.sunreading.bean.CommentModel;

import java.util.List;

/**
 * Plain comment list: every row is a reply row of CommentDetailListAdaper (same item_comment
 * layout and bindings), without the header row, plus a delete control on the host's own comments.
 */
public class CommentAdaper extends CommentDetailListAdaper {

    private List<CommentModel> list;
    private ClickListener listener;

    public CommentAdaper(Context ctx) {
        super(ctx, null);
    }

    @Override
    public void setList(List<CommentModel> list) {
        this.list = list;
        super.setList(list);
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Shifted by one, so every row is a reply row.
        return super.getItemViewType(position + 1);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The parent shows list entry position at its row position + 1.
        View view = super.getView(position + 1, convertView, parent);
        final CommentModel bean = list.get(position);
        View delete = view.findViewById(R.id.tv_delete);
        // Only the author may delete a comment.
        String hostId = AppContext.getInstance().getHost().getId();
        delete.setVisibility(hostId != null && hostId.equals(bean.getCommentorId()) ? View.VISIBLE : View.GONE);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDeleteClick(bean);
                }
            }
        });
        return view;
    }

    public void setListener(ClickListener listener) {
        this.listener = listener;
        super.setListener(listener);
    }

    public interface ClickListener extends CommentDetailListAdaper.ClickListener {
        void onDeleteClick(CommentModel comment);
    }
}
