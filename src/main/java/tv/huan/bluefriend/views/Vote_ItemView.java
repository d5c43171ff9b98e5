/*
 * Builds one row of a voting list, with the choice title, a vote count, a progress bar and a
 * checkbox. The choice data and the total are given at construction, but the views are only
 * inflated and bound when getItemView is called, and updateItem depends on that having happened
 * first. When results are hidden, tapping the checkbox runs getVoteResult, which submits the vote
 * through MicroBlogDao on a background thread. The outcome goes to myHandler through the shared
 * backInfo field. On success the handler ticks the box, reports totalNum+1 and this row's index to
 * the registered OnCheckBoxClickListener, and shows a toast.
 */
package tv.huan.bluefriend.views;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import tv.huan.bluefriend.BFApplication;
import tv.huan.bluefriend.R;
import tv.huan.bluefriend.dao.base.MicroBlogDao;
import tv.huan.bluefriend.dao.base.impl.MicroBlogImpl;
import tv.huan.bluefriend.dao.impl.response.ChoiceBean;
import tv.huan.bluefriend.dao.impl.response.DataBean;

public class Vote_ItemView {
	private Context context = null;
	private LayoutInflater inflater = null;
	private View view = null;
	private TextView name_tv = null;
	private TextView count_tv = null;
	private ProgressBar progressBar = null;
	private CheckBox checkBox = null;
	private TextPaint tp_des = null;
	
	private ChoiceBean choiceBean = null;
	/**
	 * voteId and the checkbox's choice key identify the vote sent to the server, and totalNum is
	 * the overall vote count kept as a string, which is parsed for the progress bar's maximum.
	 */
	private String voteId = "";
	private String totalNum = "";
	/**
	 * Written by getVoteResult.onPostExecute just before it posts to myHandler, which then shows
	 * it as a toast.
	 */
	private String backInfo = "";
	private boolean showFlag = false;
	private OnCheckBoxClickListener boxClickListener;
	
	private MyClickListener myClickListener = null;
	
	private ProgressDialog pDialog = null;
	private int index = 0;
	
	

	
	/**
	 * Only stores the arguments; no view exists until getItemView is called.
	 */
	public Vote_ItemView(Context context, final ChoiceBean choiceBean,String voteId,String totalNum ,boolean showFlag,int index){
		this.index = index;
		this.context = context;
		this.choiceBean = choiceBean;
		this.voteId = voteId;
		this.totalNum = totalNum;
		this.showFlag = showFlag;
	}
	/**
	 * 获取inflater
	 * @param context
	 * @return
	 */
	public LayoutInflater getLayoutInflater(Context context) {
		if(inflater == null){
			inflater = LayoutInflater.from(context);
		}
		return inflater;
	}
	public void getViewInflater(){
		if(view == null){
			// Inflated once with no parent, so later getItemView calls return the same View
			// object.
			view = getLayoutInflater(context).inflate(R.layout.vote_itemview, null);
		}
	}
	
	/**
	 * 设置是否显示
	 * @param showFlag
	 */
	public void setShowFlag(boolean showFlag) {
		this.showFlag = showFlag;
	}
	
	/**
	 * The view is reused, but InitAllViews runs on every call, which rebinds the data from
	 * choiceBean and replaces the click listener.
	 */
	public View getItemView(){
		getViewInflater();
		InitAllViews(view);
		return view;
	}
	
	public void InitAllViews(View view){
		name_tv = (TextView)view.findViewById(R.id.vote_item_name);
		count_tv = (TextView)view.findViewById(R.id.vote_item_count);
		progressBar = (ProgressBar)view.findViewById(R.id.vote_item_progress_bar);
		checkBox = (CheckBox)view.findViewById(R.id.vote_item_cb);
		
		tp_des=name_tv.getPaint();
		tp_des.setFakeBoldText(true);
		myClickListener = new MyClickListener();

		
		if(choiceBean.getTitle() != null){
			name_tv.setText(choiceBean.getTitle());
		}
		
		
		// Integer.parseInt throws for non-numeric text; a null or empty total leaves the bar at
		// its default maximum.
		if(totalNum != null && !"".equals(totalNum)){
			progressBar.setMax(Integer.parseInt(totalNum));
		}
		
		// Results mode shows the count and disables voting. With num "12" and totalNum "40" the
		// bar reads 12 of 40 and the text reads "12"; the parse and reformat also turns "007" into
		// "7".
		if(showFlag == true){
			count_tv.setVisibility(View.VISIBLE);
			checkBox.setEnabled(false);
			
			
			if(choiceBean.getNum() != null && !choiceBean.getNum().equals("")){

				String count = choiceBean.getNum();
				progressBar.setProgress(Integer.parseInt(count));
				count_tv.setText(new StringBuilder(String.valueOf(Integer.parseInt(count))).toString());

			}else{
				count_tv.setText("0");
			}
		}else{
			// INVISIBLE rather than GONE, so the row keeps the same layout in both modes.
			count_tv.setVisibility(View.INVISIBLE);
		}
		
		checkBox.setOnClickListener(myClickListener);
		
		
	}
	/**
	 * 更新列表的信息
	 * @param num --投票的总数
	 * @param timeover --是否已经过了投票的时间
	 * @param progress --进度条的进度
	 */
	public void updateItem(int num,boolean timeover,int progress){
		// Uses the views bound by InitAllViews. With timeover the maximum goes back to totalNum
		// and the progress and text are left as they were; otherwise num=50 and progress=13 give a
		// bar at 13 of 50 and the text "13".
		if(showFlag==true){
			Log.d("test", "updateItem     num="+num+"  timeover="+timeover+"  progress="+progress );
			count_tv.setVisibility(View.VISIBLE);
			checkBox.setEnabled(false);
			if(timeover == true){
				progressBar.setMax(Integer.parseInt(totalNum));
			}else{
				progressBar.setMax(num);
				progressBar.setProgress(progress);
				count_tv.setText(new StringBuilder(String.valueOf(progress)).toString());
			}
		}else{
			count_tv.setVisibility(View.INVISIBLE);
		}
		

	}
	
	
	/**
	 * what 0 means the vote was accepted and what 1 means it was refused; backInfo holds the
	 * message in both cases.
	 */
	Handler myHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what){	
			
				case 0:
					// These log lines print the raw getNum and totalNum values before the check below.
					Log.d("test", "count="+choiceBean.getNum());
					Log.d("test", "totalcount="+totalNum);
					checkBox.setChecked(true);
					// An empty total is stored as "0", so with totalNum "40" the listener receives
					// 41, and with an empty total it receives 1.
					if(totalNum == null || "".equals(totalNum)){
						totalNum = "0";
					}
					// A listener has to be set through setOnScrollListener before a successful
					// vote reaches this line.
					boxClickListener.onCheckBoxClick(Integer.parseInt(totalNum)+1, index);
					
					MyToast.showMyToast(context, backInfo);
					break;
				case 1:
					MyToast.showMyToast(context, backInfo);
					break;
			}

		}
	};
	
	class MyClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.vote_item_cb:
				// In results mode the box is also disabled, so this only submits while results are
				// hidden.
				if(showFlag != true){
					new getVoteResult().execute();
				}
				break;

			}
		}
	}
	
	class getVoteResult extends AsyncTask<Object, Object, Object> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// An indeterminate dialog that each branch of onPostExecute dismisses.
			pDialog = ProgressDialog.show(context, "正在投票...", "请稍后...",
					true);
		}
		@Override
		protected DataBean doInBackground(Object... params) {
			MicroBlogDao miBlogDao = new MicroBlogImpl(BFApplication.getContext());
			DataBean dataBean = null;
			// Any exception is printed and a null result is returned, which onPostExecute treats
			// as a silent failure.
			try {
				dataBean = miBlogDao.getVoteResult(voteId, choiceBean.getKey());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return dataBean;
		}
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			Log.d("test", "result="+result);
			if (result != null) {
				DataBean dataBean = (DataBean) result;
				tv.huan.bluefriend.dao.impl.response.Error error = dataBean.getError();
				Log.d("test", "error="+error);
				// A response with no error object only closes the dialog, and the checkbox keeps
				// whatever state the tap gave it.
				if (error == null) {
					pDialog.dismiss();
					
				}else {
					if (error.getCode()==0) {
						backInfo = "投票成功";
						myHandler.obtainMessage(0,0,0).sendToTarget();
						
						
					}else {
						backInfo = error.getInfo();
						myHandler.obtainMessage(1,0,0).sendToTarget();
						
						// The tap already toggled the box, so a refused vote unchecks it again.
						checkBox.setChecked(false);
				
					}
					pDialog.dismiss();
				}
			}else {
				pDialog.dismiss();
			}
		}

	}

	
	
	/**
	 * 设置checkbox点击监听器
	 * @param checkBoxClickListener
	 */
	public void setOnScrollListener(OnCheckBoxClickListener checkBoxClickListener) {
		// Despite its name, this registers the listener that receives the updated count after a
		// successful vote.
		this.boxClickListener = checkBoxClickListener;
	}
	
	
	/**
	 * 声明接口  供其他类实现
	 *
	 */
	public interface OnCheckBoxClickListener {
		/**
		 * 点击checkbox时更改进度条
		 * @param num 所投的人数
		 * @param position 点击的位置
		 */
		public void onCheckBoxClick(int num,int position);

	}



}
