/*
 * Lists the users returned by TreeApiImpl.getLikeUser for the current host's id, each row showing
 * a name and a circular avatar. onCreate fetches the shared BitmapManager and builds the header
 * and an inner adapter over the activity's list field. It then runs a background task that fills
 * that list on success or shows a network-error toast on failure. The adapter reads list directly,
 * so the task callback and getView share that one store.
 */
package cn.com.belterix.sunreading.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.sunreading.AppContext;
import cn.com.belterix.sunreading.BaseActivity;
import cn.com.belterix.sunreading.R;
import cn.com.belterix.sunreading.api.TreeApiImpl;
import cn.com.belterix.sunreading.bean.RankResult;
import cn.com.belterix.sunreading.utils.BitmapManager;
import cn.com.belterix.sunreading.utils.CollectionUtils;
import cn.com.belterix.sunreading.utils.task.BaseTask;
import cn.com.belterix.sunreading.utils.task.HttpException;
import cn.com.belterix.sunreading.widget.FoxToast;
import cn.com.belterix.sunreading.widget.RotateImageView;

import java.util.ArrayList;
import java.util.List;

public class LikeUserActivity extends BaseActivity {
   @Bind(R.id.widget_header_back)
   RotateImageView widgetHeaderBack;
   @Bind(R.id.widget_header_title)
   TextView widgetHeaderTitle;
   @Bind(R.id.listview)
   ListView listview;
   private Context context;
   private LikeUserAdapter adapter;
   /**
    * Created empty so the adapter reports zero rows before the first load finishes. It is only
    * ever mutated, never reassigned.
    */
   private List<RankResult.DataBean> list=new ArrayList<>();
   private BitmapManager bitmapManager;
   private BaseTask<Void,List<RankResult.DataBean>> getLikeUserTask;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_like_user);
      context=this;
      // Must be set before any row is bound, because getView uses it for every avatar.
      bitmapManager=AppContext.getInstance().getBitmapManager();
      initView();
      getLikeUser();
   }

   private void initView() {
      widgetHeaderBack.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            finish();
         }
      });
      widgetHeaderTitle.setText("赞的人");
      adapter=new LikeUserAdapter();
      listview.setAdapter(adapter);
   }

   private void getLikeUser() {
      // Only a task still in the RUNNING state is cancelled; otherwise the field is simply
      // replaced by a fresh task.
      if(getLikeUserTask!=null&&getLikeUserTask.getStatus()== AsyncTask.Status.RUNNING)
         getLikeUserTask.cancel(true);
      getLikeUserTask=new BaseTask<Void, List<RankResult.DataBean>>() {
         @Override
         protected List<RankResult.DataBean> doInBackground(Void... params) {
            List<RankResult.DataBean> result=null;
            try{
               // The host id is read on the background thread when the task runs, not when the
               // task is created.
               String id=AppContext.getInstance().getHost().getId();
               result= TreeApiImpl.getLikeUser(id);
            } catch (HttpException e) {
               // On HttpException, result stays null and the error goes to publishProgress,
               // rewrapped with the same message, rather than being thrown.
               publishProgress(new HttpException(e.getMessage()));
               e.printStackTrace();
            }
            return result;
         }
      };
      getLikeUserTask.setTaskListener(new BaseTask.TaskListener<List<RankResult.DataBean>>() {
         @Override
         public void onSucess(List<RankResult.DataBean> result) {
            if(!CollectionUtils.isEmpty(result)){
               // Clearing and then calling addAll keeps the same list object the adapter reads.
               // Calling notifyDataSetChanged afterwards makes the ListView query getCount and
               // getView again. An empty result skips this step, so earlier rows stay.
               list.clear();
               list.addAll(result);
               adapter.notifyDataSetChanged();
            }
         }
         @Override
         public void onFailed(HttpException exception) {
            FoxToast.showWarning(AppContext.getInstance(),"出现网络异常！", Toast.LENGTH_SHORT);
         }
      });
      getLikeUserTask.asynExecute();

   }

   class LikeUserAdapter extends BaseAdapter{

      @Override
      public int getCount() {
         return list.size();
      }

      @Override
      public Object getItem(int position) {
         return list.get(position);
      }

      @Override
      public long getItemId(int position) {
         // The position serves as the id, so a row's id changes if the list is reordered.
         return position;
      }

      @Override
      public View getView(int position, View convertView, ViewGroup parent) {
         ViewHolder viewHolder;
         // A new row inflates item_rank and caches its child views in a ViewHolder stored as the
         // view's tag. A recycled row takes its holder back from the tag and skips findViewById.
         if(convertView==null){
            viewHolder=new ViewHolder();
            convertView=View.inflate(context,R.layout.item_rank,null);
            viewHolder.tv_ranking=(TextView)convertView.findViewById(R.id.tv_ranking);
            viewHolder.tv_name=(TextView)convertView.findViewById(R.id.tv_name);
            viewHolder.tv_reading_count=(TextView)convertView.findViewById(R.id.tv_reading_count);
            viewHolder.iv_avatar=(ImageView)convertView.findViewById(R.id.iv_avatar);
            viewHolder.ll_love=(LinearLayout) convertView.findViewById(R.id.ll_love);
            convertView.setTag(viewHolder);
         }else{
            viewHolder=(ViewHolder)convertView.getTag();
         }
         // The ranking, love and reading-count views are hidden on every bind, not only on
         // inflation, because item_rank contains them and this list shows only the name and
         // avatar.
         viewHolder.tv_ranking.setVisibility(View.GONE);
         viewHolder.ll_love.setVisibility(View.GONE);
         viewHolder.tv_reading_count.setVisibility(View.GONE);
         viewHolder.tv_name.setText(list.get(position).getName());
         bitmapManager.displayCircleAvatarImage(list.get(position).getAvatar(),viewHolder.iv_avatar);
         return convertView;
      }

      class ViewHolder{
         TextView tv_ranking;
         TextView tv_name;
         TextView tv_reading_count;
         ImageView iv_avatar;
         LinearLayout ll_love;
      }
   }
}
