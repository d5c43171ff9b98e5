/*
 * Shows one user's microblogs in a pull-to-refresh list and lets the viewer follow or unfollow
 * that user. The caller passes the user name, nick name and current friend state as intent extras.
 * Refresh and load-more both run LoadMicroBlogDetailList, which fetches the page held in pageNum
 * and appends it to allvector, the data the adapter shows. The follow button runs
 * UserFriendAttention, whose result updates isCurFriend, and the back button hands that state back
 * to the caller.
 */
package tv.huan.bluefriend.ui;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.net.SocketTimeoutException;
import java.util.Vector;

import tv.huan.bluefriend.R;
import tv.huan.bluefriend.adapter.MicroBlogListAdapter;
import tv.huan.bluefriend.dao.base.MicroBlogDao;
import tv.huan.bluefriend.dao.base.UserDao;
import tv.huan.bluefriend.dao.base.impl.MicroBlogImpl;
import tv.huan.bluefriend.dao.base.impl.UserImpl;
import tv.huan.bluefriend.dao.impl.response.DataBean;
import tv.huan.bluefriend.dao.impl.response.MicroBlog;
import tv.huan.bluefriend.dao.impl.response.MicroBlogList;
import tv.huan.bluefriend.utils.LogUtil;
import tv.huan.bluefriend.views.MyToast;
import tv.huan.bluefriend.views.XListView;

public class MicroblogDetailList extends BaseActivity implements AdapterView.OnItemClickListener, XListView.IXListViewListener {

	public static final String TAG=MicroblogDetailList.class.getSimpleName();
	
	private RelativeLayout mbDetailListTitleBar;
	private TextView microblogBackBtn;//返回键
	private TextView microblogTitle;//标题
	private TextView microblogSubscribe;//关注或取消关注
	private XListView microblogListView;//listview
	private Context context;
	private BlueFriendShare blueFriendShare=null;
	
	/**
	 * Every item fetched since the last refresh, in order; the adapter is built over this vector,
	 * so it is changed in place rather than replaced.
	 */
	private Vector<MicroBlog> allvector = new Vector<MicroBlog>();
	//当前页
	private int pageNum=1;
	//页大小
	private int pageSize=30;
	
	
	//刷新时间
	private String lastrefreshTime="刚刚";
	LoadMicroBlogDetailList loadMBDetailList;
	/**
	 * False from a list load's onPreExecute until its onPostExecute; onRefresh and onLoadMore do
	 * nothing meanwhile, so only one load runs and pageNum stays fixed for it.
	 */
	private boolean requsetFlag=true;
	
	private MicroBlogListAdapter mbListAdapter=null;
	
	private String username;
	private String  nickname;
	private boolean isCurFriend=false;//当前用户是否是好友
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.microblog_detail_list);
		context=this;
		Intent intent=this.getIntent();
		username=intent.getStringExtra("user_name");
		nickname=intent.getStringExtra("nick_name");
		
		isCurFriend=intent.getBooleanExtra("is_friend", false);
		LogUtil.i(TAG, "username :"+username+" nickname ="+nickname+" isFriend:"+isCurFriend);
		// Must follow reading the extras, because it puts nickname in the title and picks the
		// follow icon from isCurFriend.
		findViewById();
		setListener();
		// Pull-load stays off until the first page arrives; onPostExecute turns it on, then off
		// again when a page is short or the server reports an error.
		microblogListView.setPullRefreshEnable(true);
		microblogListView.startPullRefresh();
		microblogListView.setPullLoadEnable(false);
	}

	@Override
	protected void findViewById() {
		mbDetailListTitleBar=(RelativeLayout)this.findViewById(R.id.microblog_detail_list_title_bar);
		microblogBackBtn=(TextView)mbDetailListTitleBar.findViewById(R.id.txt_back);
		microblogBackBtn.setBackgroundResource(R.drawable.menu_title_back_selector);
		
		microblogTitle=(TextView)mbDetailListTitleBar.findViewById(R.id.txt_title);
		microblogTitle.setText(nickname);
		
		microblogSubscribe=(TextView)mbDetailListTitleBar.findViewById(R.id.txt_set);
		microblogSubscribe.setVisibility(View.VISIBLE);
		//如果是自己的好友，界面上取消关注
		if(isCurFriend){
			microblogSubscribe.setBackgroundResource(R.drawable.microblog_subscribe_off);	
		}else{
			microblogSubscribe.setBackgroundResource(R.drawable.microblog_subscribe_on);
		}		
		
		microblogListView=(XListView)this.findViewById(R.id.microblog_detail_list);
		microblogListView.setXListViewListener(this);
		//share
		blueFriendShare=new BlueFriendShare(this);
		
	}

	@Override
	protected void setListener() {
		microblogListView.setOnItemClickListener(this);
		microblogBackBtn.setOnClickListener(this);
		microblogSubscribe.setOnClickListener(this);
	}

	@Override
	protected void processBiz() {
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case  R.id.txt_back:
			// Returns the follow state, which may have changed on this screen, to the caller as
			// is_friend with RESULT_OK.
			Intent intent=new Intent();
			intent.putExtra("is_friend", isCurFriend);
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.txt_set:
			//订阅和取消订阅
			UserFriendAttention useFAttion=new UserFriendAttention();
			LogUtil.e(TAG, "isCurFriend:"+isCurFriend);
			// The current state decides the request: true makes the task unfollow, false makes it
			// follow.
			useFAttion.execute(username,isCurFriend);
			break;
		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
	}
	
	/**
	 * 微博列表刷新
	 */
	@Override
	public void onRefresh() {
		if(requsetFlag){
			microblogListView.setRefreshTime(lastrefreshTime);
			// A refresh restarts paging at page 1; allvector is emptied when that page arrives.
			this.pageNum=1;
			loadMBDetailList=new LoadMicroBlogDetailList();
			loadMBDetailList.execute(username);
		}
	}

	@Override
	public void onLoadMore() {
		if(requsetFlag){
			// pageNum is advanced before the request and read later by the background task, so it
			// must not change while a load is running; a load that returns nothing rolls it back.
			this.pageNum++;
			loadMBDetailList=new LoadMicroBlogDetailList();
			loadMBDetailList.execute(username);
		}
	}
	
	
	class LoadMicroBlogDetailList extends AsyncTask<String,Void,MicroBlogList> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			requsetFlag=false;

		}

		@Override
		protected MicroBlogList doInBackground(String... params) {
			MicroBlogDao mbDAO=new MicroBlogImpl(context);
			MicroBlogList mbList=null;
			String username=params[0];
			try {
				 // pageNum is read here on the worker thread; a socket timeout leaves mbList null,
				 // which onPostExecute treats as a failed load.
				 mbList=mbDAO.getBlogListByUser( username, pageNum+"", pageSize+"");
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
			}
			return mbList;
		}

		@Override
		protected void onPostExecute(MicroBlogList result) {
			// The busy flag is cleared and both indicators stopped before any branch, so every
			// outcome leaves the list usable; the branches below turn load-more off again where
			// paging ends.
			requsetFlag=true;
			microblogListView.stopRefresh();
			microblogListView.stopLoadMore();
			microblogListView.setPullLoadEnable(true);
			if(result!=null){
				// A server error disables load-more and shows the server's message; pageNum is not
				// rolled back on this path.
				if(result.getError().getCode()!=0){
					microblogListView.setPullLoadEnable(false);
					MyToast.showMyToast(getApplicationContext(), result.getError().getInfo());
				}else{
					// The server's time is kept and shown as the last refresh time at the next
					// pull refresh.
					lastrefreshTime=result.getDatetime();
					Vector<MicroBlog> vector=result.getDatas();
					if(vector!=null){
						int vSize=vector.size();
						LogUtil.e(TAG, "vector size "+vSize);
						// Page 1 means a refresh, so the old items are dropped before the new ones
						// are appended.
						if(pageNum==1){
							allvector.clear();
							if(mbListAdapter!=null){
								mbListAdapter.notifyDataSetChanged();
							}
						}
						for(MicroBlog microBlog:vector){
							allvector.add(microBlog);
						}
						if(allvector.size()>0){
							// The adapter is created and attached once, on the first non-empty
							// result, together with the share listener; later pages only notify
							// it.
							if(mbListAdapter==null){
								mbListAdapter=new MicroBlogListAdapter(context,allvector,R.layout.microblog_detail_item_linear,"microblog");
								mbListAdapter.setOnScrollListener(onShareListener);
								microblogListView.setAdapter(mbListAdapter);
							}else{
								mbListAdapter.notifyDataSetChanged();
							}
						}
						//如果当前返回的总数据量小于每页的数量，则不在进行刷新。
						if(vSize<pageSize){
							microblogListView.setPullLoadEnable(false);
						}
					}else{
						// With no data list only a toast is shown; allvector is unchanged and
						// load-more stays enabled.
						Toast.makeText(context, R.string.no_data_for_now, Toast.LENGTH_SHORT).show();
						return;
					}
				}
			}else{
				// A failed request undoes the increment from onLoadMore, e.g. pageNum 3 goes back
				// to 2 so the next load-more asks for page 3 again; page 1 is never lowered.
				if(pageNum>1){
					pageNum--;
				}
				Toast.makeText(context, R.string.no_data_for_now, Toast.LENGTH_SHORT).show();
			}

		}

	}
	/**
	 * 关注或者取消关注
	 */
	class UserFriendAttention extends AsyncTask<Object, Void , Object>{

		@Override
		protected Object doInBackground(Object... params) {
			String userName=(String)params[0];
			boolean isFriend=(Boolean)params[1];
			DataBean dataBean=null;
			try {
				UserDao userDao=	new UserImpl(context);
				if(isFriend){
					dataBean=userDao.delUserFriend(userName);
				}else{
					dataBean=userDao.addUserFriend(userName);
				}
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
			}
			if(dataBean!=null){
				tv.huan.bluefriend.dao.impl.response.Error error=dataBean.getError();
				if(error!=null&&error.getCode()==0){
					return new Object[]{isFriend?!isFriend:(!isFriend)};					
				}
			}
			return null;
		}
		@Override
		protected void onPostExecute(Object result) {
			if(result!=null){
				Object[] obj=(Object[])result;
				boolean isFriend=(Boolean)obj[0];			
				LogUtil.e(TAG, " isFriend :"+isFriend);
				// The icon and isCurFriend both follow the returned state, so the next tap sends
				// the opposite request.
				if(isFriend){
					microblogSubscribe.setBackgroundResource(R.drawable.microblog_subscribe_off);
					MyToast.showToastDialog(R.string.add_subscribe_succes);
					isCurFriend=true;
				}else{
					MyToast.showToastDialog(R.string.unsubscribed_success);
					microblogSubscribe.setBackgroundResource(R.drawable.microblog_subscribe_on);
					isCurFriend=false;
				}
			}
		};
	}
	
	//share
	MicroBlogListAdapter.OnShareListener onShareListener=new MicroBlogListAdapter.OnShareListener() {
				@Override
				public void onShare(MicroBlog mblog) {
					blueFriendShare.setMicroBlog(mblog);
					blueFriendShare.showSelectDialog("other");
				}
			};
	

}
