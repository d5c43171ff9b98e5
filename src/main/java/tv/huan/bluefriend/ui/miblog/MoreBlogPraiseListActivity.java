/*
 * Shows a paged list of users of one of three kinds, picked by the static
 * Constant.MoreBlogPraiseListDataType: users who praised the post named by the blogId extra (0),
 * followed users (1) or fans (2). The same value is read again when results arrive and when a row
 * is clicked, so it chooses the request, the cast of the result and the fields used. A
 * getBlogPraiseList task fetches page pageNum of pageSize rows; its onPostExecute appends them to
 * totalvector, hands that vector to the adapter and sets the title to the row count. requsetFlag
 * drops refreshes and load-mores while a task runs.
 */
package tv.huan.bluefriend.ui.miblog;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.Vector;

import tv.huan.bluefriend.BFApplication;
import tv.huan.bluefriend.R;
import tv.huan.bluefriend.adapter.MoreBlogPraiseAdapter;
import tv.huan.bluefriend.dao.base.MicroBlogDao;
import tv.huan.bluefriend.dao.base.UserDao;
import tv.huan.bluefriend.dao.base.impl.MicroBlogImpl;
import tv.huan.bluefriend.dao.base.impl.UserImpl;
import tv.huan.bluefriend.dao.impl.response.BlogUserBean;
import tv.huan.bluefriend.dao.impl.response.BlogUserList;
import tv.huan.bluefriend.dao.impl.response.UserFansBean;
import tv.huan.bluefriend.dao.impl.response.UserFansBeanList;
import tv.huan.bluefriend.dao.impl.response.UserFrienndsBean;
import tv.huan.bluefriend.dao.impl.response.UserFrienndsBeanList;
import tv.huan.bluefriend.ui.user.UserFriendInformationActivity;
import tv.huan.bluefriend.utils.Constant;
import tv.huan.bluefriend.utils.LogUtil;
import tv.huan.bluefriend.views.MyToast;
import tv.huan.bluefriend.views.XListView;

/**
 * @description 点赞/关注/粉丝用户列表
 */
public class MoreBlogPraiseListActivity extends Activity implements XListView.IXListViewListener, View.OnClickListener, AdapterView.OnItemClickListener {

	public static final String TAG = MoreBlogPraiseAdapter.class.getSimpleName();
	private XListView listView;

	private MoreBlogPraiseAdapter listViewAdapter;

	private String blogId = "";

	private getBlogPraiseList blogPraiseList = null;

	/**
	 * Holds rows of whichever bean type the current mode returns, hence Object; onRefresh empties
	 * it and each successful page appends to it.
	 */
	private Vector<Object> totalvector = new Vector<Object>();
	



	private TextView title_tv = null;
	private TextView back_tv = null;

	// 页码
	private int pageNum = 1;
	// 页大小
	private int pageSize = 15;
	// 刷新时间
	private String lastrefreshTime = "";
	private boolean requsetFlag = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.moreblogpriselist_main);

		back_tv =(TextView)findViewById(R.id.txt_back);
		title_tv = (TextView)findViewById(R.id.txt_title);

		back_tv.setBackgroundResource(R.drawable.menu_btnback_selector);
		
		back_tv.setOnClickListener(this);
		// blogId is needed only in mode 0; without it that mode sends no request and the task
		// returns null.
		blogId = getIntent().getStringExtra("blogId");
		LogUtil.d(TAG, "blogId=" + blogId);

		listView = (XListView) findViewById(R.id.more_bloglist_main_lv);
		listViewAdapter = new MoreBlogPraiseAdapter(this);
		listView.setAdapter(listViewAdapter);
		listView.setOnItemClickListener(this);
		listView.setXListViewListener(this);
		listView.startPullRefresh();
		// Load-more starts off; each finished task turns it on, and a short total turns it off
		// again.
		listView.setPullLoadEnable(false);

	}

	@Override
	public void onRefresh() {
		if (requsetFlag) {
			// A refresh drops the rows held and restarts at page 1 before the request goes out,
			// and load-more stays off until it finishes.
			totalvector.clear();
			pageNum = 1;
			listView.setRefreshTime(lastrefreshTime);
			listView.setPullLoadEnable(false);
			blogPraiseList = new getBlogPraiseList();
			blogPraiseList.execute();
		}
	}

	@Override
	public void onLoadMore() {
		if (requsetFlag) {
			// Moves to the next page before the request; the rows already held stay and the new
			// page is appended to them.
			pageNum++;
			blogPraiseList = new getBlogPraiseList();
			blogPraiseList.execute();
		}
	}

	class getBlogPraiseList extends AsyncTask<Object, Object, Object> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			requsetFlag = false;
		}

		@Override
		protected Object doInBackground(Object... params) {

			MicroBlogDao miBlogDao = new MicroBlogImpl(BFApplication.getContext());
			UserDao userDao = new UserImpl(BFApplication.getContext());
			Object dataBean = null;
			LogUtil.e(TAG, "MoreBlogPraiseListDataType :" + Constant.MoreBlogPraiseListDataType);
			try {
				// Mode 0 with a null or empty blogId, and any mode other than 0 to 2, return null,
				// as does any exception from the DAO calls.
				switch (Constant.MoreBlogPraiseListDataType) {
				case 0:
					if (blogId != null && !"".equals(blogId)) {
						dataBean = miBlogDao.getBlogUserList(pageNum + "", pageSize + "", blogId);
					}
					break;

				case 1:
					dataBean = userDao.getUserFriend(pageNum + "", pageSize + "", "0");
					break;

				case 2:
					dataBean = userDao.getUserFans(pageNum + "", pageSize + "", "0");
					break;

				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return dataBean;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// The request is over whatever came back, so later refreshes and load-mores run.
			requsetFlag = true;
			
			listView.stopRefresh();
			listView.stopLoadMore();
			listView.setPullLoadEnable(true);

			LogUtil.d(TAG, "result=" + result);
			// A null result only resets the list indicators; the rows and the title stay as they
			// were.
			if (result != null) {
				int backcode = 0;
				String baseTxt = "";
				String backinfo = "";
				// Each case casts the result to the list type its request returns and takes the
				// error code, error text, refresh time and the title label for that kind.
				switch (Constant.MoreBlogPraiseListDataType) {
				case 0:
					BlogUserList blogUserList = (BlogUserList) result;
					backcode = blogUserList.getError().getCode();
					baseTxt = BFApplication.getAppResources().getString(R.string.praise_num);
					backinfo = blogUserList.getError().getInfo();
					lastrefreshTime = blogUserList.getDatetime();
					break;

				case 1:
					UserFrienndsBeanList frienndsBeanList = (UserFrienndsBeanList) result;
					backcode = frienndsBeanList.getError().getCode();
					baseTxt = BFApplication.getAppResources().getString(R.string.user_attention);
					backinfo = frienndsBeanList.getError().getInfo();
					lastrefreshTime = frienndsBeanList.getDatetime();
					break;

				case 2:
					UserFansBeanList fansBeanList = (UserFansBeanList) result;
					backcode = fansBeanList.getError().getCode();
					baseTxt = BFApplication.getAppResources().getString(R.string.user_fans);
					backinfo = fansBeanList.getError().getInfo();
					lastrefreshTime = fansBeanList.getDatetime();
					break;
				default:
					break;
				}

				if (backcode == 0) {

					if (Constant.MoreBlogPraiseListDataType == 0) {
						Vector<BlogUserBean> vector = ((BlogUserList) result).getDatas();
						for (BlogUserBean blogUserBean : vector) {
							totalvector.add(blogUserBean);
						}
						LogUtil.e(TAG, " total vector size :" + totalvector.size());

					} else if (Constant.MoreBlogPraiseListDataType == 1) {

						Vector<UserFrienndsBean> vector = ((UserFrienndsBeanList) result).getDatas();
						for (UserFrienndsBean frienndsBean : vector) {
							// Every row of this list is one the user follows, so each is marked
							// followed before the adapter shows it.
							frienndsBean.setFriend(true);
							totalvector.add(frienndsBean);
						}
					} else if (Constant.MoreBlogPraiseListDataType == 2) {
						Vector<UserFansBean> vector = ((UserFansBeanList) result).getDatas();
						for (UserFansBean fansBean : vector) {
							totalvector.add(fansBean);
						}
					}

					// Compares the total held, not the latest page: with pageSize 15, a first page
					// of 12 rows turns load-more off, while pages of 15 and then 4 hold 19 and
					// leave it on.
					if (totalvector.size() < pageSize) {
						listView.setPullLoadEnable(false);
					}

					// The title is the count followed by the label, e.g. 19 and the praise_num
					// text in mode 0.
					title_tv.setText(totalvector.size() + baseTxt);
					listViewAdapter.setData(totalvector);

					listViewAdapter.notifyDataSetChanged();

				} else {
					// Errors without info text show nothing.
					if (backinfo != null && !"".equals(backinfo)) {
						MyToast.showMyToast(MoreBlogPraiseListActivity.this, backinfo);
					}
				}
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_back:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		LogUtil.e(TAG, "position :" + position);


		int size = 0;
		if (totalvector == null) {
			size = 0;
		} else
			size = totalvector.size();

		// position 0 is the list header
		if (position > 0 && position <= size) {

			String username = "";
			String nickname = ""; 

			if (Constant.MoreBlogPraiseListDataType == 0) {
				
				// The row index is position minus one for the header, so position 1 reads
				// totalvector[0]. Mode 2 sets only the user name, so the nickname extra stays
				// empty.
				username = ((BlogUserBean)totalvector.get(position-1)).getUsername();
				nickname = ((BlogUserBean)totalvector.get(position-1)).getUserNickName();
				
			} else if (Constant.MoreBlogPraiseListDataType == 1) {
				
				username = ((UserFrienndsBean)totalvector.get(position-1)).getFriendUsername();
				nickname = ((UserFrienndsBean)totalvector.get(position-1)).getFriendNickname();
			} else if (Constant.MoreBlogPraiseListDataType == 2) {
				
				username = ((UserFansBean)totalvector.get(position-1)).getUsername();
			}

			// A null or empty user name shows an error toast instead of opening the profile.
			if (username != null && !"".equals(username) ) {

				Intent intent = new Intent(this, UserFriendInformationActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("friend_user_name", username);
				intent.putExtra("friend_nick_name", nickname);
				startActivity(intent);
			} else {
				MyToast.showMyToast(this, "数据出错");
			}
		}

	}

}
