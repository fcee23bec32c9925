/*
 * Shows the growth forest as a grid. onCreate sets the layout, wires the header and attaches an
 * empty ForestAdapter, then starts a background load from TreeApiImpl. The task's listener fills
 * the adapter on success or shows a network-error warning toast on failure. initViews must run
 * before getForestData, because the success callback writes into adapter.
 */
package cn.com.belterix.sunreading.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.sunreading.AppContext;
import cn.com.belterix.sunreading.BaseActivity;
import cn.com.belterix.sunreading.R;
import cn.com.belterix.sunreading.adapter.ForestAdapter;
import cn.com.belterix.sunreading.api.TreeApiImpl;
import cn.com.belterix.sunreading.bean.ForeastResult;
import cn.com.belterix.sunreading.utils.CollectionUtils;
import cn.com.belterix.sunreading.utils.task.BaseTask;
import cn.com.belterix.sunreading.utils.task.HttpException;
import cn.com.belterix.sunreading.widget.FoxToast;
import cn.com.belterix.sunreading.widget.RotateImageView;

import java.util.List;

public class GrowthForestActivity extends BaseActivity {
   @Bind(R.id.widget_header_back)
   RotateImageView widgetHeaderBack;
   @Bind(R.id.widget_header_title)
   TextView widgetHeaderTitle;
   @Bind(R.id.gridview)
   GridView gridview;
   private Context context;
   private ForestAdapter adapter;
   private BaseTask<Void,List<ForeastResult>> getForestDataTask;
   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_growth_forest);
      // Kept so that the adapter, created later in initViews, gets this activity as its Context.
      context=this;
      initViews();
      getForestData();
   }

   private void initViews() {
      widgetHeaderBack.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            finish();
         }
      });
      widgetHeaderTitle.setText(R.string.growth_forest);
      adapter=new ForestAdapter(context);
      gridview.setAdapter(adapter);
   }

   /**
    * A previous task is cancelled only while its status is RUNNING; a pending or finished one is
    * simply replaced by the new task.
    */
   private void getForestData(){
      if(getForestDataTask!=null&&getForestDataTask.getStatus()== AsyncTask.Status.RUNNING)
         getForestDataTask.cancel(true);
      getForestDataTask=new BaseTask<Void, List<ForeastResult>>() {
         @Override
         protected List<ForeastResult> doInBackground(Void... params) {
            // result stays null when the request throws. The HttpException is rewrapped with the
            // same message and passed to publishProgress instead of escaping the background
            // thread.
            List<ForeastResult> result=null;
            try{
               result= TreeApiImpl.getForestData("");
            } catch (HttpException e) {
               publishProgress(new HttpException(e.getMessage()));
               e.printStackTrace();
            }
            return result;
         }

      };
      getForestDataTask.setTaskListener(new BaseTask.TaskListener<List<ForeastResult>>() {
         @Override
         public void onSucess(List<ForeastResult> result) {
            // An empty result leaves whatever the adapter already holds on screen.
            if(!CollectionUtils.isEmpty(result)){
               adapter.setList(result);
            }
         }

         @Override
         public void onFailed(HttpException exception) {
            FoxToast.showWarning(AppContext.getInstance(),"出现网络异常！", Toast.LENGTH_SHORT);
         }
      });
      getForestDataTask.asynExecute();

   }
}
