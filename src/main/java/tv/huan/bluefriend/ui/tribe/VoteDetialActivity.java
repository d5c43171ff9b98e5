/*
 * Shows one vote, received as a VoteBean under the "vote" Intent extra, either as a choice form or
 * as a result list. initResources reads the bean and passes it to voted(), which picks the layout.
 * An unvoted vote that has not closed shows up to six radio choices. Any other vote hides the form
 * and shows the tallies. Selecting a radio stores its view id in checkedId; pressing confirm maps
 * that id to the choice at the same index and starts VoteAddTask, whose successful response is
 * passed back to voted() to redraw the page as results.
 */
package tv.huan.bluefriend.ui.tribe;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.util.Vector;

import tv.huan.bluefriend.BFApplication;
import tv.huan.bluefriend.R;
import tv.huan.bluefriend.adapter.VoteDetailResultAdapter;
import tv.huan.bluefriend.dao.base.MicroBlogDao;
import tv.huan.bluefriend.dao.base.impl.MicroBlogImpl;
import tv.huan.bluefriend.dao.impl.response.ChoiceBean;
import tv.huan.bluefriend.dao.impl.response.VoteBean;
import tv.huan.bluefriend.dao.impl.response.VoteResultBean;
import tv.huan.bluefriend.ui.BaseActivity;
import tv.huan.bluefriend.utils.DateUtil;
import tv.huan.bluefriend.utils.LogUtil;
import tv.huan.bluefriend.views.MyToast;

/**
 * 投票详细信息页面
 */
public class VoteDetialActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener{
	/**调试标签**/
	public static final String TAG = VoteDetialActivity.class.getSimpleName();
	/**返回按钮**/
	private TextView voteDetailBack = null;
	/**页面标题**/
	private TextView voteDetailTitle = null;
	/**投票标题**/
	private TextView voteDetailItemTitle = null;
	/**投票创建时间**/
	private TextView voteDetailItemCreateTime = null;
	/**投票提示**/
	private TextView voteDetailItemPrompt = null;
	/**单选按钮组**/
	private RadioGroup radioGroup;
	/**投票确定按钮**/
	private Button voteDetailConfim;
	/**投票结果ListView**/
	private ListView voteResultListView;
	/**投票结果Adpter**/
	private VoteDetailResultAdapter voteDetailResultAdppter;
	/**记录选择情况**/
	private int checkedId;
	/**投票对象**/
	private VoteBean voteBean;
	/**投票id**/
	private String voteId;
	/**投票内容key**/
	private String key;
	/**投票**/
	private VoteAddTask voteAddTask;
	/**你的选择**/
	private TextView votedetailOwnChoice;
	/**item id**/
	private int[] radios = {R.id.vote_detail_choice_a,R.id.vote_detail_choice_b,R.id.vote_detail_choice_c,
			R.id.vote_detail_choice_d,R.id.vote_detail_choice_e,R.id.vote_detail_choice_f};
	/**单选radioBtn**/
	private RadioButton[] radiosButton;
	/**上下文**/
	private Context context ;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Order matters: setListener and initResources use the views that findViewById looks up
		// first.
		try {
	        setContentView(R.layout.vote_detail_layout);
	        context = this;
	        findViewById();
	        setListener();
	        initResources();
		} catch(OutOfMemoryError e){
			
		}
        
    }
	/**
	 * 开始时，记录页面统计
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG); 
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG); 
		MobclickAgent.onPause(this);
    }
	
	@Override
	public void onStop() {
		super.onStop();
		// voteBean is cleared on stop, and onClick and voted are not null-guarded, so onRestart
		// loads the bean again before a vote can be pressed after returning from the background.
		voteBean = null;
		key = null;
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		// Only the field is restored from the same extra that initResources read; the views are
		// not redrawn, and key stays null until the next confirm press.
		voteBean = (VoteBean) getIntent().getExtras().get("vote");
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		voteBean = null;
		key = null;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.txt_back:
				this.finish();
				break;
			case R.id.vote_detail_item_hint:
				//判断选中项
				for(int i=0;i<radios.length;i++){
					if(checkedId==radios[i]){
						voteId = voteBean.getId();
						key = voteBean.getChoices().get(i).getKey();
						LogUtil.e(TAG, "voteId :"+voteId+" key :"+key);
						// The order is fixed: doInBackground reads args[0] as the vote id and
						// args[1] as the choice key.
						String[] params = {voteId,key};
						voteAddTask = new VoteAddTask();
						voteAddTask.execute(params);
						// Stops the search so only one task starts for each press.
						break;
					}
				}
				break;
			default:
				break;
		}
	}
	
	@Override
	protected void findViewById() {
		voteDetailBack = (TextView) findViewById(R.id.txt_back);
		voteDetailTitle = (TextView) findViewById(R.id.txt_title);
		
		voteDetailItemTitle = (TextView) findViewById(R.id.vote_detail_item_title);
		voteDetailItemCreateTime = (TextView) findViewById(R.id.vote_detail_item_create_time);
		voteDetailItemPrompt = (TextView) findViewById(R.id.vote_detail_item_prompt);
		radioGroup = (RadioGroup) findViewById(R.id.vote_detail_item_radios);
		voteDetailConfim = (Button) findViewById(R.id.vote_detail_item_hint);
		voteResultListView = (ListView) findViewById(R.id.vote_detail_result_listview);
		votedetailOwnChoice =  (TextView) findViewById(R.id.vote_detail_own_choice);
	}
	@Override
	protected void initResources() {
		voteDetailTitle.setText(BFApplication.getAppResources().getString(R.string.vote_title_value));
		voteDetailBack.setBackgroundResource(R.drawable.menu_btnback_selector);
		//获取传递过来的投票对象
		Intent intent = getIntent();
		voteBean = (VoteBean) intent.getExtras().get("vote");
		voteDetailItemTitle.setText(voteBean.getTitle());
		voteDetailItemCreateTime.setText(voteBean.getCreatedTime());
		//判断是否投过票
		voted(voteBean);
	}
	
	/**
	 * 是否已经投过票，并重新绘制
	 * @param voteBean
	 */
	private void voted(VoteBean voteBean){
		int size = voteBean.getChoices().size();
		Vector<ChoiceBean> tempVector = voteBean.getChoices();
		 
		boolean isInvalidVote = false;
		// A vote counts as closed when it has an end time and DateUtil.isBefore returns false for
		// it; a vote with no end time never closes here.
		if(voteBean.getEndTime()!=null&&(!DateUtil.isBefore(voteBean.getEndTime()))){
			isInvalidVote = true;
		}
		// The form is shown only when both conditions hold; any other isVote value, or a closed
		// vote, goes to the results branch.
		if(voteBean.getIsVote().equals("0")&&!isInvalidVote){//未投票且投票未过期
			//显示选项
			voteResultListView.setVisibility(View.GONE);
			votedetailOwnChoice.setVisibility(View.GONE);
			// radios holds six ids, so at most six choices are shown. With four choices, for
			// example, buttons e and f are hidden, and choices past the sixth are never displayed.
			radiosButton = new RadioButton[radios.length];
			for(int i=0;i<radios.length;i++){
				radiosButton[i] = (RadioButton) findViewById(radios[i]);
				if(i<size){
					ChoiceBean choiceBean = tempVector.get(i);
					LogUtil.e(TAG, "text :"+choiceBean.getKey()+choiceBean.getTitle());
					radiosButton[i].setText(choiceBean.getKey()+"."+choiceBean.getTitle());
				}else{
					radiosButton[i].setVisibility(View.GONE);
				}
				
			}
		}else{
			// Results branch: the form and confirm button are hidden, so no further vote can be
			// sent from this page.
			radioGroup.setVisibility(View.GONE);
			voteDetailConfim.setVisibility(View.GONE);
			
			voteResultListView.setVisibility(View.VISIBLE);
			votedetailOwnChoice.setVisibility(View.VISIBLE);
			// The prompt appears only when the vote has closed, not when the user has already
			// voted.
			if(isInvalidVote){
				voteDetailItemPrompt.setVisibility(View.VISIBLE);
			}
			//投票结果
			if(voteBean.getChecked()!=null){
				votedetailOwnChoice.setText((context.getResources().getString(R.string.vote_checked_pre)+voteBean.getChecked()
						+context.getResources().getString(R.string.vote_checked_end)));
			}else{
				votedetailOwnChoice.setVisibility(View.INVISIBLE);
			}
			// peopleNum arrives as a string and is parsed to an int as the total the adapter uses;
			// a non-numeric value throws NumberFormatException.
			voteDetailResultAdppter = new VoteDetailResultAdapter(context,tempVector,Integer.parseInt(voteBean.getPeopleNum()));
			voteResultListView.setAdapter(voteDetailResultAdppter);
		}
	}

	@Override
	protected void processBiz() {
		
	}

	@Override
	protected void setListener() {
		voteDetailBack.setOnClickListener(this);
		voteDetailTitle.setOnClickListener(this);
		voteDetailConfim.setOnClickListener(this);
		radioGroup.setOnCheckedChangeListener(this);
	}
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		LogUtil.e(TAG, "checkedId :"+checkedId);
		// Only stored here; onClick reads it when the confirm button is pressed.
		this.checkedId = checkedId;
	}
	
	/**
	 * 提交投票
	 */
	class VoteAddTask extends AsyncTask<Object,Object,Object> {
		
		@Override
		protected VoteResultBean doInBackground(Object... args) {

			MicroBlogDao voteDao = new MicroBlogImpl(BFApplication.getContext());
			VoteResultBean voteResultBean = null;
			try {
				voteResultBean = voteDao.getVoteResultData((String)args[0],(String)args[1]);
			} catch (Exception e) {
				e.printStackTrace();
				return voteResultBean;
			}
			LogUtil.d(TAG, "投票列表="+voteResultBean);
			return voteResultBean;
		}
	
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			if (result != null) {
				VoteResultBean voteResultBean = (VoteResultBean) result;
				tv.huan.bluefriend.dao.impl.response.Error error = voteResultBean.getError();
				// A nonzero code shows the server's message, if it has one, and leaves the form as
				// it is. Code 0 redraws the page from the returned data.
				if(error.getCode()!=0){
					//提示错误信息
					if (error.getInfo()!=null && !"".equals(error.getInfo())) {
						MyToast.showMyToast(VoteDetialActivity.this,error.getInfo());
					}
				}else{
					//提示投票成功
					MyToast.showMessageToast(R.string.vote_message_success);
					//更新投票页面
					voted(voteResultBean.getData());
				}
			}
		}
	}
}
