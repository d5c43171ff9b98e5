/*
 * Shows the user's points and the current task list, fetching page 1 of 20 tasks through TaskImpl
 * on an AsyncTask. The fetch runs on the first resume, while taskVector is still null, and again
 * on each pull-refresh, which is routed through myHandler with a one-second delay. On success the
 * server's point value is stored in BFApplication and shown. The task list is then replaced by the
 * server's data, filtered to tasks active at the server's time, and a new adapter is attached. The
 * redeem button opens ToRedeemActivity.
 */
package tv.huan.bluefriend.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.util.Vector;

import tv.huan.bluefriend.BFApplication;
import tv.huan.bluefriend.R;
import tv.huan.bluefriend.adapter.MissionAdapter;
import tv.huan.bluefriend.dao.base.TaskDao;
import tv.huan.bluefriend.dao.base.impl.TaskImpl;
import tv.huan.bluefriend.dao.impl.response.TaskBean;
import tv.huan.bluefriend.dao.impl.response.TaskList;
import tv.huan.bluefriend.ui.tribe.ToRedeemActivity;
import tv.huan.bluefriend.utils.DateUtil;
import tv.huan.bluefriend.views.Dialogs;
import tv.huan.bluefriend.views.XListView;

/**
 * 做任务
 * 任务专区
 */
public class MissionActivity extends Activity implements View.OnClickListener, XListView.IXListViewListener{
	public static final String TAG = MissionActivity.class.getSimpleName();
	private TextView title = null;
	private TextView mission_integral_des_tv = null;
	private TextView mission_integral_val_tv = null;
	private Button mission_toredeem_bt = null;
	
	private TextPaint tp_des = null;
	private TextPaint tp_val = null;

	private XListView missionListView = null;
	private MissionAdapter missionAdapter = null;
	private AsyncTaskList taskList = null;
	/**
	 * Null until a successful load; onResume relies on that to fetch only once.
	 */
	private Vector<TaskBean> taskVector = null;
	/**
	 * Server time from the last response, read by filterByTime.
	 */
	private String curServerTime;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mission_main);
		initViews();
	}
	
	public void initViews(){
		title = (TextView) findViewById(R.id.txt_title);
		mission_integral_des_tv = (TextView) findViewById(R.id.mission_main_integral_des_tv);
		mission_integral_val_tv = (TextView) findViewById(R.id.mission_main_integral_value_tv);
		mission_toredeem_bt = (Button) findViewById(R.id.mission_main_toredeem_bt);
		missionListView = (XListView) findViewById(R.id.mission_main_mission_list);
		
		tp_des = mission_integral_des_tv.getPaint();
		tp_des.setFakeBoldText(true);
		tp_val = mission_integral_val_tv.getPaint();
		tp_val.setFakeBoldText(true);
		
		title.setText(R.string.mission_title);
		mission_toredeem_bt.setOnClickListener(this);
		missionListView.setPullLoadEnable(false);//不支持加载更多
		missionListView.setXListViewListener(this);
		missionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
			}
		});
	}
	
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
		// A failed or error response leaves taskVector null, so the next resume tries again; after
		// a success, returning from another screen does not refetch.
		if(taskVector == null){
			taskList = new AsyncTaskList();
			taskList.execute();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.mission_main_toredeem_bt:
			try {				
				Intent intent = new Intent(this,ToRedeemActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}
	class AsyncTaskList extends AsyncTask<Object,Object,Object>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected TaskList doInBackground(Object... params) {
			TaskList taskBeanList = null;
			TaskDao dao = new TaskImpl(BFApplication.getContext());
			// Always asks for page 1 with 20 items. Any exception is printed and null is returned,
			// which onPostExecute skips after stopping the refresh header.
			try {
				//获取第一页任务数据
				taskBeanList = dao.getTaskList("1", "20");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return taskBeanList;
		}
		
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			missionListView.stopRefresh();
			if(result != null){
				tv.huan.bluefriend.dao.impl.response.Error error = ((TaskList)result).getError();
				// A nonzero code only toasts the non-empty info text; points and list are left as
				// they were.
				if(error.getCode() != 0){
					if(error.getInfo() != null && !"".equals(error.getInfo()))
						Toast.makeText(MissionActivity.this,error.getInfo(), Toast.LENGTH_SHORT).show();
				}else{
					// The label is only updated when the server sends a point value; otherwise it
					// keeps its previous text.
					if(((TaskList)result).getPoint() != null){
						String point = ((TaskList)result).getPoint();//服务器端获取用户积分
						BFApplication.setPoint(point);
						mission_integral_val_tv.setText(point);
					}
					if(taskVector == null)
						taskVector = new Vector<TaskBean>();
					else
						taskVector.clear();
					// The list becomes the server's vector itself, which filterByTime then prunes
					// in place.
					taskVector = ((TaskList)result).getDatas();
					curServerTime = ((TaskList)result).getDatetime();//获取服务器当前时间
					taskVector = filterByTime(taskVector);
					// A new adapter is built on every successful load rather than notifying the
					// old one.
					missionAdapter = new MissionAdapter(BFApplication.getContext(),taskVector);
					missionListView.setAdapter(missionAdapter);
					onLoad();
				}
			}
		}
	}
	/**
	 * 根据服务器当前时间过滤任务
	 */
	private Vector<TaskBean> filterByTime(Vector<TaskBean> tVector) {
		if (tVector != null) {
			int size = tVector.size();
			// Walks from the end so each removal only shifts entries already checked. Example:
			// with 3 tasks where indexes 2 and 0 fall outside their window, removing index 2 then
			// index 0 leaves the middle task at index 0. A task stays only when DateUtil.isDuring
			// accepts curServerTime against its start and end, and a null vector is returned
			// unchanged.
			for (int i = size - 1; i >= 0; i--) {
				TaskBean taskBean = tVector.get(i);
				if (!DateUtil.isDuring(curServerTime,
						taskBean.getStartTime(), taskBean.getEndTime()))
					tVector.remove(i);
			}
			return tVector;
		} else {
			return tVector;
		}
	}
	/**
	 *整理控件界面 
	 */
	private void onLoad() {
        missionListView.stopRefresh();
        missionListView.stopLoadMore();
        // Sets the header's last-refresh label to fixed text rather than a timestamp.
        missionListView.setRefreshTime("刚刚");
    }
	
    /**
     * Distinct from 0 and 1, which the handler uses to show and close the loading dialog.
     */
    static final  int FRESH = 0xff11;
    static final  int LOADMORE = 0xff12;
    
	/**
	 * Refresh only posts FRESH after one second; the handler then starts a new AsyncTaskList, and
	 * the header stays in its refreshing state until onPostExecute stops it.
	 */
	@Override
	public void onRefresh() {
		//延迟执行刷新
		myHandler.sendEmptyMessageDelayed(FRESH, 1000);
	}

	/**
	 * Posts LOADMORE after one second, though load-more is turned off in initViews.
	 */
	@Override
	public void onLoadMore() {
		//延迟执行加载更多
		myHandler.sendEmptyMessageDelayed(LOADMORE, 1000);
	}

	/**
	 * Bound to the main thread's looper. Messages 0 and 1 show and close the loading dialog, FRESH
	 * starts a new fetch, and every other value, LOADMORE included, is ignored.
	 */
	Handler myHandler = new Handler(){
		   public void handleMessage(Message msg) {
		    	switch (msg.what) {
				case 0:
					Dialogs.showLoadingDialog(MissionActivity.this,R.string.load_data_info);
					break;
				case 1:
					Dialogs.closeLoadingDialog();
					break;
				case FRESH:
					// 获取最新数据
					taskList = new AsyncTaskList();
					taskList.execute();
					break;
				default:
					break;
		    	}
		    }
	};
}
