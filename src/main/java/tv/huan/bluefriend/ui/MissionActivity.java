/*
 * Shows the user's task list and points balance, with a button that opens ToRedeemActivity.
 * onResume starts AsyncTaskList only while taskVector is null. A pull refresh posts FRESH to
 * myHandler, which starts a new AsyncTaskList one second later. Each load fetches page 1 with 20
 * items; on success the points value is stored in BFApplication and shown, and a new
 * MissionAdapter over the returned items replaces the old one.
 */
package tv.huan.bluefriend.ui;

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

import java.util.Vector;

import tv.huan.bluefriend.BFApplication;
import tv.huan.bluefriend.R;
import tv.huan.bluefriend.adapter.MissionAdapter;
import tv.huan.bluefriend.dao.base.TaskDao;
import tv.huan.bluefriend.dao.base.impl.TaskImpl;
import tv.huan.bluefriend.dao.impl.response.TaskBean;
import tv.huan.bluefriend.dao.impl.response.TaskList;
import tv.huan.bluefriend.views.Dialogs;
import tv.huan.bluefriend.views.XListView;

public class MissionActivity extends Activity implements View.OnClickListener,XListView.IXListViewListener{
	
	public static final String TAG=MissionActivity.class.getSimpleName();
	
	private TextView title = null;
	private TextView mission_integral_des_tv = null;
	private TextView mission_integral_val_tv = null;
	private Button mission_toredeem_bt = null;
	private TextPaint tp_des = null;
	private TextPaint tp_val = null;
	private XListView missionListView = null;
	private MissionAdapter missionAdapter = null;
	private AsyncTaskList taskList = null;//我的任务
	
	private Vector<TaskBean> taskVector = null;
	
	/**
	 * Message codes for myHandler, distinct from the codes 0 and 1 it also handles.
	 */
	static final int FRESH=0x00FF11;
	static final int LOADMORE=0x00FF12;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mission_main);
		initViews();
	}

	public void initViews(){
		title = (TextView)findViewById(R.id.txt_title);
		mission_integral_des_tv = (TextView)findViewById(R.id.mission_main_integral_des_tv);//积分描述
		mission_integral_val_tv = (TextView)findViewById(R.id.mission_main_integral_value_tv);//积分值
		mission_toredeem_bt = (Button)findViewById(R.id.mission_main_toredeem_bt);
		missionListView = (XListView)findViewById(R.id.mission_main_mission_list);
		
		tp_des = mission_integral_des_tv.getPaint();
		tp_des.setFakeBoldText(true);
		tp_val=mission_integral_val_tv.getPaint();
		tp_val.setFakeBoldText(true);
		
		title.setText(R.string.mission_title);
		mission_toredeem_bt.setOnClickListener(this);
		missionListView.setPullLoadEnable(false);
		missionListView.setXListViewListener(this);
		
		missionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
			}
			
		});
		
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// taskVector stays null until a successful load, so coming back to this screen reloads
		// only while no list has been stored; a success whose item list is null leaves it null,
		// and the next resume loads again.
		if(taskVector==null){
			taskList = new AsyncTaskList();
			taskList.execute();
		}
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.mission_main_toredeem_bt:
				try{
					Intent intent = new Intent(MissionActivity.this,ToRedeemActivity.class);
					startActivity(intent);
					MissionActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}catch(Exception e){
					e.printStackTrace();
				}
				break;
		}
	}
	
	/**
	 * Stops both indicators and labels the refresh time with fixed text rather than a time from
	 * the server.
	 */
	private void onLoad() {
		missionListView.stopRefresh();
		missionListView.stopLoadMore();
		missionListView.setRefreshTime("刚刚");
	}

	/**
	 * 延迟1秒后在myHandler里执行的列表请求
	 */
	Handler myHandler =new Handler(){
		// The handler is created with the activity on the main thread, so its messages run there
		// and may touch views and start the task.
		public void handleMessage(Message msg) {
			switch(msg.what){
				case 0://请求开始
					Dialogs.showLoadingDialog(MissionActivity.this, R.string.load_data_info);
					break;
				case 1://请求结束，取消Loading框
					Dialogs.closeLoadingDialog();
					break;
				case FRESH://请求执行刷新
					taskList = new AsyncTaskList();
					taskList.execute();
					break;
				case LOADMORE://加载更多
					break;
					
			}
		};
		};
	
	@Override
	public void onRefresh() {
		// Each pull posts its own FRESH message, so the request starts one second after the
		// gesture rather than at once.
		myHandler.sendEmptyMessageDelayed(FRESH, 1000);
	}

	@Override
	public void onLoadMore() {
		myHandler.sendEmptyMessageDelayed(LOADMORE, 1000);
	}
	
	class AsyncTaskList extends AsyncTask<Object,Object,Object>{
		@Override
		protected void onPreExecute(){
			super.onPreExecute();
		}
		
		@Override
		protected TaskList doInBackground(Object... params) {
			TaskList taskList = null;
			TaskDao dao = new TaskImpl(BFApplication.getContext());
			try{
				// Always page 1 with 20 items, so a refresh replaces the list rather than
				// extending it; any exception yields null.
				taskList = dao.getTaskList("1", "20");
			}catch(Exception e){
				e.printStackTrace();
			}
			return taskList;
		}
		
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// The refresh indicator stops first; a null result skips the rest, so the list keeps
			// showing.
			missionListView.stopRefresh();
			if(result!=null){
				tv.huan.bluefriend.dao.impl.response.Error error = ((TaskList) result).getError();
				// A non-zero code shows the server message only if it is non-empty and leaves the
				// list and points as they were; onLoad is not called on this path.
				if(error.getCode()!=0){
					if(error.getInfo()!=null && !"".equals(error.getInfo())){
						Toast.makeText(MissionActivity.this, error.getInfo(), Toast.LENGTH_SHORT).show();
					}
				}else{
					if(((TaskList) result).getPoint()!=null){
						String point = ((TaskList) result).getPoint();
						BFApplication.setPoint(point);
						mission_integral_val_tv.setText(point);
					}
					if(taskVector==null){
						taskVector = new Vector<TaskBean>();
					}else{
						taskVector.clear();
					}
					// The returned vector becomes taskVector and a new adapter is set on each
					// successful load, so the list shows exactly the latest response.
					taskVector = ((TaskList)result).getDatas();
					missionAdapter = new MissionAdapter(BFApplication.getContext(),taskVector);
					missionListView.setAdapter(missionAdapter);
					onLoad();
				}
			}
		}
	}
}
