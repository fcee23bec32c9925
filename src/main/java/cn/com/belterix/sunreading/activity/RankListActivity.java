/*
 * Shows a ranking list fetched in the background and lets the user like other users' entries.
 * onCreate reads the current user's id, wires the header and adapter in initViews, then starts
 * getRankData, whose listener copies the fetched entries into list and hands it to the adapter. A
 * like click goes to doLike, which on a true result updates the clicked entry in place instead of
 * reloading. Both network calls run as BaseTask instances held in fields, so a task that is still
 * running can be detected.
 */
package cn.com.belterix.sunreading.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.sunreading.AppContext;
import cn.com.belterix.sunreading.BaseActivity;
import cn.com.belterix.sunreading.R;
import cn.com.belterix.sunreading.adapter.RankAdapter;
import cn.com.belterix.sunreading.api.TreeApiImpl;
import cn.com.belterix.sunreading.bean.RankResult;
import cn.com.belterix.sunreading.utils.task.BaseTask;
import cn.com.belterix.sunreading.utils.task.HttpException;
import cn.com.belterix.sunreading.widget.FoxToast;
import cn.com.belterix.sunreading.widget.RotateImageView;

import java.util.ArrayList;
import java.util.List;

public class RankListActivity extends BaseActivity {

    @Bind(R.id.widget_header_back)
    RotateImageView widgetHeaderBack;
    @Bind(R.id.widget_header_title)
    TextView widgetHeaderTitle;
    @Bind(R.id.listview)
    ListView listview;

    private RankAdapter adapter;

    private BaseTask<Void, RankResult> getRankDataTask;
    private BaseTask<Void, Boolean> likeTask;

    /**
     * Cleared and refilled on each successful load rather than replaced, and indexed by the
     * adapter position that doLike receives.
     */
    List<RankResult.DataBean> list = new ArrayList<>();

    private Context context;
    private String uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rank_list);

        context = this;
        // Must be read before initViews, because the like-click listener compares each entry's id
        // against it.
        uid = AppContext.getInstance().getHost().getId();

        initViews();

        getRankData();
    }

    private void initViews() {
        widgetHeaderBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        widgetHeaderTitle.setText(R.string.rank_list);

        adapter = new RankAdapter(context);

        listview.setAdapter(adapter);
        adapter.setListener(new RankAdapter.ClickListener() {
            @Override
            public void onLoveClick(RankResult.DataBean dataBean, int position) {
                // Clicking one's own entry opens LikeUserActivity instead of liking; an entry
                // already marked liked only gets a toast, so no request is sent.
                if (dataBean.getId().equals(uid)){
                    Intent i = new Intent(context, LikeUserActivity.class);
                    startActivity(i);
                }else {
                    if (dataBean.isLiked()){
                        FoxToast.showToast(context, "已经点赞了！", Toast.LENGTH_SHORT);
                    }else {
                        doLike(dataBean.getId(), position);
                    }
                }
            }
        });
    }

    private void getRankData(){
        // A still-running earlier load is cancelled before a new task replaces the field.
        if (getRankDataTask != null && getRankDataTask.getStatus() == AsyncTask.Status.RUNNING){
            getRankDataTask.cancel(true);
        }

        getRankDataTask = new BaseTask<Void, RankResult>() {
            @Override
            protected RankResult doInBackground(Void... params) {
                RankResult result = null;
                try {
                    // On HttpException the result stays null, and a fresh HttpException carrying
                    // only the message is passed to publishProgress.
                    result = TreeApiImpl.getRankData();
                } catch (HttpException e) {
                    this.publishProgress(new HttpException(e.getMessage()));
                    e.printStackTrace();
                }
                return result;
            }
        };

        getRankDataTask.setTaskListener(new BaseTask.TaskListener<RankResult>() {
            @Override
            public void onSucess(RankResult result) {
                // A null result or null data leaves the current list and adapter untouched.
                if (result != null && result.getData() != null){
                    list.clear();
                    list.addAll(result.getData());
                    adapter.setList(list);
                }
            }

            @Override
            public void onFailed(HttpException exception) {
                FoxToast.showWarning(AppContext.getInstance(),"出现网络异常！", Toast.LENGTH_SHORT);
            }
        });

        getRankDataTask.asynExecute();
    }

    private void doLike(final String id, final int positon){

        // A second like while one is in flight is dropped, not queued.
        if (likeTask != null && likeTask.getStatus() == AsyncTask.Status.RUNNING)
            return;

        likeTask = new BaseTask<Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                Boolean result = null;
                try {
                    result = TreeApiImpl.doLike(id);
                } catch (HttpException e) {
                    this.publishProgress(new HttpException(e.getMessage()));
                    e.printStackTrace();
                }
                return result;
            }
        };

        likeTask.setTaskListener(new BaseTask.TaskListener<Boolean>() {
            @Override
            public void onSucess(Boolean result) {
                // The count is bumped locally, e.g. 4 becomes 5, and the entry is marked liked
                // before the adapter is notified; nothing is refetched. positon must still index
                // the same entry in list, and a reload in between would change that.
                if (result){
                    list.get(positon).setLiked(true);
                    list.get(positon).setLike_count(list.get(positon).getLike_count()+1);
                    adapter.notifyDataSetChanged();

                    FoxToast.showToast(context,"点赞成功了！", Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailed(HttpException exception) {
                FoxToast.showWarning(AppContext.getInstance(), R.string.ex_network_error, Toast.LENGTH_SHORT);
            }
        });

        likeTask.asynExecute();
    }
}
