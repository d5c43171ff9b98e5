/*
 * Loads the comments of the post whose id arrives as the "blogId" intent extra, lists them, and
 * sends a new comment typed by the user. Both network calls run in AsyncTasks. LoadBlogCommentList
 * puts the fetched comments into a new adapter. PublishBlogComment posts the id and text and, on a
 * zero error code, starts a new LoadBlogCommentList so that the new comment appears.
 */
package tv.huan.bluefriend.ui.miblog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import de.greenrobot.event.EventBus;

import java.net.SocketTimeoutException;
import java.util.Vector;

import tv.huan.bluefriend.BFApplication;
import tv.huan.bluefriend.R;
import tv.huan.bluefriend.adapter.MicroblogCommentAdapter;
import tv.huan.bluefriend.dao.base.MicroBlogDao;
import tv.huan.bluefriend.dao.base.impl.MicroBlogImpl;
import tv.huan.bluefriend.dao.impl.response.DataBean;
import tv.huan.bluefriend.dao.impl.response.UserVip;
import tv.huan.bluefriend.utils.LogUtil;
import tv.huan.bluefriend.utils.MicroBlogEvent;
import tv.huan.bluefriend.utils.MicroBlogEventBean;

public class MicroBlogCommentList extends Activity implements View.OnClickListener {

	public static final String TAG = MicroBlogCommentList.class.getSimpleName();
	private ListView commentListView;
	private Button commentSend;
	private EditText commentContent;
	private ImageButton commentBack;
	public Context context;
	/**
	 * Set once from the intent; both tasks send it to the server.
	 */
	private String blogId = null;
	private MicroblogCommentAdapter microblogCommentAdapter = null;
	/**
	 * Comments from the latest successful load; replaced rather than merged on each reload.
	 */
	private Vector<UserVip> vector = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.microblog_comment_list);
		context = this;
		commentListView = (ListView) this
				.findViewById(R.id.microblog_comment_listview);
		commentSend = (Button) this.findViewById(R.id.microblog_comment_send_text);
		commentBack = (ImageButton) this.findViewById(R.id.microblog_comment_back);
		commentContent = (EditText) this.findViewById(R.id.microblog_comment_message_text);

		commentSend.setOnClickListener(this);
		commentBack.setOnClickListener(this);
		
		Intent intent = this.getIntent();
		if (intent != null) {
			blogId = intent.getStringExtra("blogId");
			LoadBlogCommentList loadblogCL = null;
			// With no id, no load starts and the list stays empty.
			if (blogId != null) {

				loadblogCL = new LoadBlogCommentList();
				String[] params = { blogId };

				loadblogCL.execute(params);
			}
		}
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.microblog_comment_back:
			finish();
			break;
		// 发送评论
		case R.id.microblog_comment_send_text:
			
			if (commentContent != null) {
				// The field is emptied before the blank check, so a blank send also clears it and
				// then shows the blank-message toast.
				String cMessage = commentContent.getText().toString();
				commentContent.setText("");
				
				if (cMessage != null && !cMessage.equals("")) {
					// A new task is built for each send, since an AsyncTask instance can be
					// executed only once.
					publishComment = new PublishBlogComment();
					// Order matters: PublishBlogComment reads the id at index 0 and the text at
					// index 1.
					String[] params = {blogId , cMessage};
					if (publishComment != null
							&& publishComment.getStatus() != AsyncTask.Status.RUNNING)
						publishComment.execute(params);
				}else {
					Toast.makeText(context, R.string.live_chat_send_blank_error, Toast.LENGTH_LONG).show();
				}
				
			}

			break;
		}

	}

	// 发送评论的任务
	PublishBlogComment publishComment = null;

	// 用来异步加载微博评论列表
	class LoadBlogCommentList extends
			AsyncTask<String, Void, DataBean> {

		private String refresh = "0";

		// 得到新数据
		@Override
		protected DataBean doInBackground(String... params) {

			// The single parameter is the post id, passed from onCreate or after a successful
			// send.
			String bId = params[0];
			
			DataBean dataBean = null;
			// 取数据的类
			MicroBlogDao mbDAO = new MicroBlogImpl(BFApplication.getContext());
			try {
				dataBean = mbDAO.getBlogCommentListByBlogId(bId);

			} catch (SocketTimeoutException e) {
				e.printStackTrace();
				return dataBean;
			}
			LogUtil.e(TAG, "dataBean is " + dataBean);
			return dataBean;
		}

		@Override
		protected void onPostExecute(DataBean result) {

			if (result != null) {
				// The previous list is emptied before the new reply takes its place.
				if (vector != null) {
					vector.clear();
				}

				vector = result.getDatas();

				LogUtil.e(TAG, "vector is "
						+ (vector == null ? " null " : vector.size() + ""));

				if (vector != null) {
					// The screens that show this post's comment count learn the new count.
					EventBus.getDefault().post(new MicroBlogEvent(new MicroBlogEventBean(
							blogId, false, 0, true, vector.size(), null)));
					// An empty reply also gets a new adapter, so the list shows no rows.
					microblogCommentAdapter = new MicroblogCommentAdapter(
							context, vector, R.layout.microblog_comment_list_item, null);
					commentListView.setAdapter(microblogCommentAdapter);
				}

			}
		}
	}

	// 发送评论
	class PublishBlogComment extends
			AsyncTask<String, Void, DataBean> {

		@Override
		protected DataBean doInBackground(String... params) {

			String bId = params[0];
			String content = params[1];

			// Stays null if the call times out, which onPostExecute turns into the failure toast.
			DataBean dataBean = null;
			// 取数据的类
			MicroBlogDao mbDAO = new MicroBlogImpl(BFApplication.getContext());
			try {
				dataBean = mbDAO.addBlogCommentByBlogId(bId, content);

			} catch (SocketTimeoutException e) {
				e.printStackTrace();
				return dataBean;
			}
			LogUtil.e(TAG, "dataBean is " + dataBean);
			return dataBean;
		}

		@Override
		protected void onPostExecute(DataBean result) {

			if (result != null) {
				tv.huan.bluefriend.dao.impl.response.Error error = result.getError();
				LogUtil.e(TAG, "error is " + error);

				// A reply without an error object closes the screen; a nonzero code shows the
				// send failure toast.
				if (error != null) {

					// Code 0 means the comment was accepted; reloading the list shows it, and that
					// load also posts the updated count event.
					if (error.getCode() == 0) {
						
						// Clears the input again, even though onClick already emptied it before
						// sending.
						commentContent.setText("");
						
						LoadBlogCommentList loadblogCL = new LoadBlogCommentList();
						String[] params = { blogId };
						loadblogCL.execute(params);
					} else {
						Toast.makeText(context, R.string.send_comment_fail,
								Toast.LENGTH_LONG).show();
					}
				} else {
					finish();
				}

			} else {
				// A null result, for example after a timeout, also shows the send failure toast.
				Toast.makeText(context, R.string.send_comment_fail,
						Toast.LENGTH_LONG).show();
			}
		}
	}
}
