/*
 * Shows one micro-blog post, loaded by the id passed in the intent, and lets the user praise it,
 * comment on it, share it, open its comment list or play its video. onCreate binds the views and
 * measures the screen, then starts MicroBlogDetailTask, whose onPostExecute stores the post in
 * microblog and fills the screen with either an image list or a video cover. Until that load
 * finishes, microblog is null, and the click handlers that need it check for null first. Praise
 * and comment results are posted on EventBus, and comment events received here update microblog's
 * comment count, which onResume redraws. The bottom panel switches between a fixed 150-pixel bar
 * and a quarter of the screen height when the comment or share dialog opens.
 */
package tv.huan.bluefriend.ui.miblog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.AsyncTask.Status;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import tv.huan.bluefriend.BFApplication;
import tv.huan.bluefriend.R;
import tv.huan.bluefriend.dao.base.MicroBlogDao;
import tv.huan.bluefriend.dao.base.TaskDao;
import tv.huan.bluefriend.dao.base.impl.MicroBlogImpl;
import tv.huan.bluefriend.dao.base.impl.TaskImpl;
import tv.huan.bluefriend.dao.impl.response.ChoiceBean;
import tv.huan.bluefriend.dao.impl.response.DataBean;
import tv.huan.bluefriend.dao.impl.response.MicroBlog;
import tv.huan.bluefriend.ui.BFShare;
import tv.huan.bluefriend.ui.BaseActivity;
import tv.huan.bluefriend.ui.GuideActivity;
import tv.huan.bluefriend.utils.DateUtil;
import tv.huan.bluefriend.utils.LogUtil;
import tv.huan.bluefriend.utils.MicroBlogEvent;
import tv.huan.bluefriend.utils.MicroBlogEventBean;
import tv.huan.bluefriend.views.MyToast;
import tv.huan.bluefriend.views.Vote_ItemView;
import tv.huan.player.letv.HuanPlayUtils;

/**
 * The lifecycle order matters: onCreate binds views, records the display size and wires listeners
 * before the load task starts, so every field the task and the click handlers touch is already
 * set.
 */
public class MicroBlogDetail extends BaseActivity implements View.OnClickListener {

	/**
	 * Used both as the log tag and as the page name passed to the analytics calls in onResume and
	 * onPause.
	 */
	public final static String TAG = MicroBlogDetail.class.getSimpleName();

	private Context context;
	/**
	 * Read from the "blogId" intent extra and reused by the detail load, the praise request, the
	 * comment request and the events this screen posts.
	 */
	private String blogId;
	private String ret;
	private ImageView mbShare;
	private ImageView videoCover;
	private ImageView videoPlayBtn;
	private TextView menuBack;
	private TextView menuSet;
	private TextView menuTitle;
	private TextView microDetailTitle;
	private ImageView praiseImageBtn;
	private ImageView talkImageBtn;
	private TextView praiseNum;
	private TextView talkNum;
	private TextView content;
	TextView messageSource;
	private TextView createTime;
	private LinearLayout microblogDetailBottomTime;
	private RelativeLayout microblogDetailBottomCommentDialog;
	private TextView microblogDetailBottomCommentDialogTitle;
	private RelativeLayout microblogDetailBottom;
	private LinearLayout microblogDetailShareBar;
	private ImageView microblogDetailBottomBack;
	private ImageView microblogDetailBottomCommentClose;
	private ImageView microblogDetailBottomCommentCommit;
	private EditText microblogDetailBottomCommentEditText;
	private ImageView microblogDetailShareWechat;
	private ImageView microblogDetailShareWechatMoments;
	private ImageView microblogDetailShareSinaweibo;
	private ImageView microblogDetailShareQQ;
	private ImageView microblogDetailShareQzone;
	private ImageView microblogPulishComment;
	private View microblogVideo;
	/**
	 * Stays null until MicroBlogDetailTask receives data, and also stays null if the load times
	 * out or the response has no data.
	 */
	private MicroBlog microblog;
	private ViewGroup posterGroup;
	private TextView vote_lsattime = null;
	private LinearLayout vote_item_lin = null;
	private Vector<ImageView> imageVector = null;
	/**
	 * Read by index together with itemViews, so both must hold the same options in the same order.
	 */
	private Vector<ChoiceBean> choices;
	private Vote_ItemView vote_ItemView = null;
	private List<Vote_ItemView> itemViews = new ArrayList<Vote_ItemView>();
	/**
	 * Passed to DateUtil to work out the days, hours and minutes left in a vote.
	 */
	private String endtime = "";

	/**
	 * Each place that cancels it also sets it to null, so a later cancel in onDestroy or the
	 * handler skips the call.
	 */
	private Timer timer = null;
	/**
	 * Once true, message 0 in myHandler no longer updates the countdown; it is set by a vote click
	 * or when the vote expires.
	 */
	private boolean showFlag = false;
	
	/**
	 * Filled by Display() in onCreate, before any click can happen; heightDl sizes the bottom
	 * panel when it expands.
	 */
	private int widthDl = 0;
	private int heightDl = 0;

	/**
	 * For a vote click, the chosen index gets its stored number plus one and every other option
	 * keeps its own number, with 0 when the number is missing; e.g. nums "4" and "7" with index 1
	 * give counts 4 and 8.
	 */
	Vote_ItemView.OnCheckBoxClickListener boxClickListener = new Vote_ItemView.OnCheckBoxClickListener() {

		@Override
		public void onCheckBoxClick(int num, int index) {
			showFlag = true;
			for (int i = 0; i < itemViews.size(); i++) {
				LogUtil.d(TAG, "onCheckBoxClick   num=" + num + "  index="
						+ index);
				int count = 0;
				if (choices.get(i).getNum() != null) {
					if (index == i) {
						count = Integer.parseInt(choices.get(i).getNum()) + 1;
					} else {
						count = Integer.parseInt(choices.get(i).getNum());
					}
				}
				LogUtil.d(TAG, "onCheckBoxClick   count=" + count);
				itemViews.get(i).setShowFlag(showFlag);
				itemViews.get(i).updateItem(num, false, count);
			}
			// Stopping the timer here ends the countdown, so the success text is not overwritten
			// by a later tick.
			if (null != timer) {
				timer.cancel();
				timer = null;
			}
			vote_lsattime.setText("投票成功");
		}
	};

	/**
	 * Runs on the main thread, so the timer thread reaches the vote views only through messages to
	 * this handler.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Once a vote has been cast or has expired, ticks are ignored.
				if (!showFlag) {
					String[] date = DateUtil.getHourAndMinutes("", endtime);
					long left = DateUtil.getMinutes("", endtime);
					// While time remains, zero days shows minutes only and otherwise the full
					// text; e.g. date {"0","3","20"} shows "20分钟".
					if ("0".equals(date[0]) && left > 0) {
						vote_lsattime.setText("投票剩余时间" + date[2] + "分钟");
						break;
					} else if (!"0".equals(date[0]) && left > 0) {
						vote_lsattime.setText("投票剩余时间" + date[0] + "天" + date[1]
								+ "小时" + date[2] + "分钟");
						break;
					}
					// Reached only when no time is left: every option is shown with its number
					// plus one, in result mode.
					for (int i = 0; i < itemViews.size(); i++) {
						int count = 0;
						if (choices.get(i).getNum() != null) {
							count = Integer.parseInt(choices.get(i).getNum()) + 1;
						}
						itemViews.get(i).setShowFlag(true);
						itemViews.get(i).updateItem(0, true, count);
					}
					vote_lsattime.setText("投票已结束");
					if (null != timer) {
						timer.cancel();
						timer = null;
					}
					// Setting the flag makes any tick already queued do nothing.
					showFlag = true;
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Each tick sends message 0, with the view work done on the main thread in myHandler.
	 */
	TimerTask task = new TimerTask() {
		@Override
		public void run() {
			myHandler.obtainMessage(0, 0, 0).sendToTarget();
		}
	};

	/**
	 * Set to true only after a praise request succeeds.
	 */
	boolean isPraise = false;
	/**
	 * Set to true after a comment is published, and passed in the event bean as the comment flag.
	 */
	boolean isComment = false;

	/**
	 * Holds the most recent comment task created by the commit button.
	 */
	PublishBlogCommentTask publishCommentTask = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 软键盘整体上推
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);	
		setContentView(R.layout.microblog_detail);
		// Registering before the load starts means comment events posted from other screens also
		// reach onEventMainThread; onDestroy unregisters.
		EventBus.getDefault().register(this); // 注册bus,接收数据
		context = this;
		
		Intent intent = getIntent();
		blogId = intent.getStringExtra("blogId");
		ret = intent.getStringExtra("return");
		// Must run before setListener and Display, since both use the bound fields.
		findViewById();
		Display();
		setListener();
		initResources();
		String[] params = { blogId };
		// The result is applied on the main thread in MicroBlogDetailTask.onPostExecute.
		new MicroBlogDetailTask().execute(params);
	}
	
	/**
	 * Stores the screen size in pixels; e.g. a height of 1920 gives heightDl 1920, which later
	 * makes a 480-pixel bottom panel.
	 */
	private void Display(){
		Display display = this.getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);

		widthDl = size.x;
		heightDl = size.y;
		
	}

	@SuppressLint("NewApi")
	@Override
	protected void findViewById() {
		menuBack = (TextView) findViewById(R.id.txt_back);
		menuBack.setBackgroundResource(R.drawable.menu_title_back_selector);
		menuTitle = (TextView) findViewById(R.id.txt_title);
		menuSet = (TextView) findViewById(R.id.txt_set);
		menuSet.setVisibility(View.GONE);
		microDetailTitle = (TextView) findViewById(R.id.microblog_detail_title);
		mbShare = (ImageView) findViewById(R.id.microblog_detail_share);
		posterGroup = (ViewGroup) findViewById(R.id.microblog_detail_poster_group);
		microblogVideo = findViewById(R.id.microblog_video);
		videoCover = (ImageView) findViewById(R.id.microblog_detail_item_poster);
		videoCover.setVisibility(View.GONE);
		videoPlayBtn = (ImageView) findViewById(R.id.microblog_detail_video_play_btn);
		videoCover.setVisibility(View.GONE);
		microblogDetailBottomTime = (LinearLayout) findViewById(R.id.microblog_detail_bottom_time);
		microblogDetailBottomBack = (ImageView) findViewById(R.id.microblog_detail_back);
		microblogPulishComment = (ImageView) findViewById(R.id.microblog_detail_editor_btn);
		content = (TextView) findViewById(R.id.microblog_detail_content);
		messageSource = (TextView) findViewById(R.id.microblog_detail_nickname);
		createTime = (TextView) findViewById(R.id.microblog_detail_time_create);
		praiseImageBtn = (ImageView) findViewById(R.id.microblog_detail_praise);
		praiseNum = (TextView) findViewById(R.id.microblog_detail_praise_num);
		talkImageBtn = (ImageView) findViewById(R.id.microblog_detail_talk);
		talkNum = (TextView) findViewById(R.id.microblog_detail_talk_num);
		vote_item_lin = (LinearLayout) findViewById(R.id.vote_main_item_lin);
		vote_lsattime = (TextView) findViewById(R.id.vote_main_lasttime);
		microblogDetailBottom = (RelativeLayout) findViewById(R.id.microblog_detail_bottom);
		microblogDetailBottomCommentDialog = (RelativeLayout) findViewById(R.id.microblog_detail_bottom_comment_dialog);
		microblogDetailBottomCommentDialogTitle = (TextView) findViewById(R.id.microblog_detail_comment_dialog_title);
		microblogDetailShareBar = (LinearLayout) findViewById(R.id.microblog_detail_share_bar);
		microblogDetailBottomCommentClose = (ImageView) findViewById(R.id.microblog_detail_comment_dialog_close);
		microblogDetailBottomCommentCommit = (ImageView) findViewById(R.id.microblog_detail_comment_dialog_commit);
		microblogDetailBottomCommentEditText = (EditText) findViewById(R.id.microblog_detail_comment_dialog_content);
		microblogDetailShareWechat = (ImageView) findViewById(R.id.microblog_detail_share_wechat);
		microblogDetailShareWechatMoments = (ImageView) findViewById(R.id.microblog_detail_share_wechat_moments);
		microblogDetailShareSinaweibo = (ImageView) findViewById(R.id.microblog_detail_share_sinaweibo);
		microblogDetailShareQQ = (ImageView) findViewById(R.id.microblog_detail_share_qq);
		microblogDetailShareQzone = (ImageView) findViewById(R.id.microblog_detail_share_qzone);
	}

	/**
	 * Receives bare event beans and only logs them; count updates come through onEventMainThread.
	 */
	public void onEvent(MicroBlogEventBean praiseBean) {
		LogUtil.e(TAG, "this is MicroBlogDetail onEvent!");
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the view id; txt_back and microblog_detail_back both close the screen.
		switch (v.getId()) {
		case R.id.txt_back:
		case R.id.microblog_detail_back:

			finish();

			break;

		// Playing needs a loaded post with a non-null video URL; otherwise a toast is shown and
		// nothing plays.
		case R.id.microblog_detail_video_play_btn:
			if (microblog == null) {
				Toast.makeText(context, R.string.play_error_url_null,
						Toast.LENGTH_LONG).show();
				break;
			}
			String video = microblog.getVideo();
			microblog.getTitle();
			if (video == null) {
				Toast.makeText(context, R.string.play_error_url_null,
						Toast.LENGTH_LONG).show();
				break;
			}

			HuanPlayUtils.playVideo(context, video, microblog.getTitle());
			// After handing the video to the player, a background task reports the play with fixed
			// arguments.
			new sendUserTask_Add().execute();
			break;

		case R.id.microblog_detail_comment_dialog_close:
			closeShareCommentBottomBar();
			break;

		case R.id.microblog_detail_comment_dialog_commit:
			// The dialog is hidden first, then the text is either sent in the background or
			// rejected with a toast.
			microblogDetailBottomCommentDialog.setVisibility(View.GONE);
			if (microblogDetailBottomCommentEditText != null) {
				String cMessage = microblogDetailBottomCommentEditText
						.getText().toString();
				// Only an empty string is rejected, so text made of spaces is still sent.
				if (cMessage != null && !cMessage.equals("")) {
					String[] paramsComment = { blogId, cMessage };
					publishCommentTask = new PublishBlogCommentTask();
					if (publishCommentTask != null
							&& publishCommentTask.getStatus() != Status.RUNNING) {
						publishCommentTask.execute(paramsComment);
					}
				} else {
					Toast.makeText(context, R.string.live_chat_send_blank_error,
							Toast.LENGTH_LONG).show();
				}
			}
			
			// Sets the bottom panel back to the 150-pixel height used by
			// closeShareCommentBottomBar.
			LayoutParams yParams = (LayoutParams) microblogDetailBottom.getLayoutParams();
			yParams.width = LayoutParams.MATCH_PARENT;
			yParams.height = 150;
			
			microblogDetailBottomTime.setVisibility(View.VISIBLE);
			break;

		// Each share button hands the platform name and the loaded post to BFShare, then collapses
		// the panel.
		case R.id.microblog_detail_share_wechat:
			BFShare.getInstance(context).setMBDataAndShare(Wechat.NAME,
					microblog);
			closeShareCommentBottomBar();
			break;
		case R.id.microblog_detail_share_wechat_moments:
			BFShare.getInstance(context).setMBDataAndShare(
					WechatMoments.NAME, microblog);
			closeShareCommentBottomBar();
			break;
		case R.id.microblog_detail_share_sinaweibo:
			BFShare.getInstance(context).setMBDataAndShare(SinaWeibo.NAME,
					microblog);
			closeShareCommentBottomBar();
			break;
		case R.id.microblog_detail_share_qq:
			BFShare.getInstance(context).setMBDataAndShare(QQ.NAME,
					microblog);
			closeShareCommentBottomBar();
			break;
		case R.id.microblog_detail_share_qzone:
			BFShare.getInstance(context).setMBDataAndShare(QZone.NAME,
					microblog);
			closeShareCommentBottomBar();
			break;

		// A praise is sent only when the server flag is "0"; any other value, including null,
		// shows the already-praised toast.
		case R.id.microblog_detail_praise:
			if (microblog == null) {
				break;
			}
			String praise = microblog.getIsPraise();
			if (praise != null && praise.equals("0")) {
				new AddMicroBlogPraise().execute(blogId);
			} else {
				Toast.makeText(context, R.string.add_praise_no_again,
						Toast.LENGTH_LONG).show();
			}
			break;

		// Opens the comment list for the loaded post's id.
		case R.id.microblog_detail_talk:
			if (microblog == null) {
				Toast.makeText(context, R.string.play_error_url_null,
						Toast.LENGTH_LONG).show();
				break;
			}
			Intent intent = new Intent(context, MicroBlogCommentList.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("blogId", microblog.getId());
			context.startActivity(intent);
			break;

		// Opens the comment form: edit text and commit button are shown, the share bar is hidden,
		// and the panel grows to a quarter of the screen height, e.g. 1920 / 4 = 480 pixels.
		case R.id.microblog_detail_editor_btn:
			microblogDetailBottomCommentDialogTitle.setText(BFApplication
					.getContext().getString(
							R.string.microblog_detail_comment_title_publish));
			microblogDetailBottomCommentEditText.setVisibility(View.VISIBLE);
			microblogDetailBottomCommentCommit.setVisibility(View.VISIBLE);
			microblogDetailShareBar.setVisibility(View.GONE);
			microblogDetailBottomCommentDialog.setVisibility(View.VISIBLE);
			
			LayoutParams params = (LayoutParams) microblogDetailBottom.getLayoutParams();
			params.width = LayoutParams.MATCH_PARENT;
			int hh = heightDl/4; 
			params.height =hh;
			microblogDetailBottom.setLayoutParams(params);
			
			microblogDetailBottomTime.setVisibility(View.GONE);
			break;

		// Opens the share bar instead of the comment form, at the same quarter-height panel size.
		case R.id.microblog_detail_share:
			microblogDetailBottomCommentDialogTitle.setText(BFApplication
					.getContext().getString(
							R.string.microblog_detail_comment_title_share));
			microblogDetailBottomCommentEditText.setVisibility(View.GONE);
			microblogDetailBottomCommentCommit.setVisibility(View.GONE);
			microblogDetailShareBar.setVisibility(View.VISIBLE);
			microblogDetailBottomCommentDialog.setVisibility(View.VISIBLE);
			
			LayoutParams shareParams = (LayoutParams) microblogDetailBottom.getLayoutParams();
			shareParams.width = LayoutParams.MATCH_PARENT;
			
			int fifth = heightDl/5;
			int quarter = heightDl/4;
			int third =heightDl/3;
			
			shareParams.height = quarter;
			microblogDetailBottom.setLayoutParams(shareParams);
			
			microblogDetailBottomTime.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Shared by the close button and all share buttons: restores the 150-pixel bar, hides the
	 * dialog and shows the time row again.
	 */
	private void closeShareCommentBottomBar() {
		LayoutParams xParams = (LayoutParams) microblogDetailBottom.getLayoutParams();
		xParams.width = LayoutParams.MATCH_PARENT;
		xParams.height = 150;
		microblogDetailBottomCommentDialog.setVisibility(View.GONE);
		microblogDetailBottomTime.setVisibility(View.VISIBLE);
	}

	/**
	 * Delivered on the main thread. A comment event keeps microblog's comment count in step with
	 * other screens, so onResume can redraw talkNum from it; praise events carry no count of
	 * comments and leave it.
	 */
	public void onEventMainThread(MicroBlogEvent item) {
		if (item != null) {
			MicroBlogEventBean pBean = item.getPrsiseBean();
			LogUtil.d(TAG,
					"Received event item" + pBean.getBlogId() + " isPraise :"
							+ pBean.isPraise());
			// An event arriving before the detail has loaded is ignored, since microblog is still
			// null.
			if (microblog != null && microblog.getId().equals(pBean.getBlogId()) && pBean.isComment()) {
				microblog.setCommentNum(pBean.getTalkNum());
			}
		}
	}

	/**
	 * Returns the error object from the praise response; it is null when the response is null or
	 * the request times out.
	 */
	class AddMicroBlogPraise extends
			AsyncTask<Object, Void, tv.huan.bluefriend.dao.impl.response.Error> {

		@Override
		protected tv.huan.bluefriend.dao.impl.response.Error doInBackground(
				Object... params) {
			tv.huan.bluefriend.dao.impl.response.Error e = null;

			// This local blogId shadows the field, but is filled with the field's value by the
			// click handler.
			String blogId = (String) params[0];
			MicroBlogDao mbDAO = new MicroBlogImpl(context);
			DataBean dataBean;
			try {
				dataBean = mbDAO.addPraiseBlog(blogId);
				LogUtil.e(TAG,
						"MicroBlogPariseList doInBackground dataBean :"
								+ dataBean);
				if (dataBean != null) {
					e = dataBean.getError();
				} else {
					return e;
				}
			} catch (SocketTimeoutException e1) {
				e1.printStackTrace();
			}
			return e;
		}

		@Override
		protected void onPostExecute(
				tv.huan.bluefriend.dao.impl.response.Error result) {
			if (result == null) {
				LogUtil.e(TAG, "MicroBlogPariseList onPostExecute dataBean :"
						+ result);

				Toast.makeText(context, R.string.add_praise_fail,
						Toast.LENGTH_LONG).show();
			} else {
				int code = result.getCode();
				// Code 0 means success, 3 means already praised, and any other code shows the
				// server's info text.
				if (code == 0) {

					praiseImageBtn.setImageResource(R.drawable.microblog_like_on);
					// praiseNum holds the number set from getPraiseNum, so it parses as an int;
					// e.g. "12" becomes 13.
					String text = (String) praiseNum.getText();
					LogUtil.e(TAG, "MicroBlogPariseList text :"
							+ text);
					int oldNum = Integer.parseInt(text) + 1;
					praiseNum.setText(oldNum+"");
					// The event carries the post id, the praise flag and the new count;
					// comment-count receivers such as onEventMainThread ignore it because its
					// comment flag is false.
					MicroBlogEventBean praise = new MicroBlogEventBean(blogId,
							true, oldNum, false, 0, null);
					EventBus.getDefault().post(new MicroBlogEvent(praise));
					isPraise = true;
					MyToast.showPraiseToastDialog();
				} else if (code == 3) {
					LogUtil.e(
							TAG,
							"MicroBlogPariseList onPostExecute :"
									+ R.string.add_praise_no_again);
					Toast.makeText(context, R.string.add_praise_no_again,
							Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(context, result.getInfo(),
							Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	@Override
	protected void initResources() {
	}

	/**
	 * Fetches the post in the background and fills every view from it in onPostExecute.
	 */
	class MicroBlogDetailTask extends AsyncTask<String, Void, DataBean> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected DataBean doInBackground(String... params) {
			String blogId = params[0];
			MicroBlogDao mbDAO = new MicroBlogImpl(context);
			DataBean dataBean = null;
			try {
				// A timeout returns null, and onPostExecute then leaves the screen as it is.
				dataBean = mbDAO.getBlogInfoById(blogId);
			} catch (SocketTimeoutException e) {
			}
			return dataBean;
		}

		@Override
		protected void onPostExecute(DataBean result) {
			if (result != null) {
				// A response without data leaves microblog null, and then nothing is shown.
				microblog = result.getData();
				if (microblog == null) {
					return;
				}
				menuTitle.setText(microblog.getNickName());
				microDetailTitle.setText(microblog.getTitle());
				String praise = microblog.getIsPraise();
				// A null praise flag leaves the icon from the layout unchanged.
				if (praise != null) {
					if (praise.equals("0")) {
						praiseImageBtn.setImageResource(R.drawable.microblog_like_off);
					} else {
						praiseImageBtn.setImageResource(R.drawable.microblog_like_on);
					}
				}
				//cover
				String video = microblog.getVideo();
				// Without a video URL the post's images are shown; with one, the cover image and
				// play button are shown instead.
				if (video == null) {
					//头条没有视频，则显示封面图
					microblogVideo.setVisibility(View.GONE);
					videoCover.setVisibility(View.GONE);
					videoPlayBtn.setVisibility(View.GONE);
					posterGroup.setVisibility(View.VISIBLE);
					
					String[] imgUri = microblog.getImages();
					// A blog with no image array is treated as having no images, so the content,
					// time and count fields below are still filled.
					if (imgUri == null) {
						imgUri = new String[0];
					}
					int len = imgUri.length;
					imageVector = new Vector<ImageView>();
					// Each image is inflated, set to full width with a 10-pixel top margin, loaded
					// by Picasso in the background, and appended in array order.
					for (int i = 0; i < len; i++) {
						ImageView mImageView = (ImageView) LayoutInflater
								.from(context).inflate(
										R.layout.microblog_poster_imageview_item,
										null);
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						lp.setMargins(0, 10, 0, 0);
						mImageView.setLayoutParams(lp);
						Picasso.with(context).load(imgUri[i]).into(mImageView);
						posterGroup.addView(mImageView);
					}
					
				} else {
					//有视频时显示视频封面图
					posterGroup.setVisibility(View.GONE);
					microblogVideo.setVisibility(View.VISIBLE);
					videoCover.setVisibility(View.VISIBLE);
					videoPlayBtn.setVisibility(View.VISIBLE);
					String coverUrl = microblog.getVideoCover();
					Picasso.with(context).load(coverUrl).into(videoCover);;
				}

				String ct = microblog.getContent();
				if (ct == null) {
					ct = "";
				}
				content.setText(ct);
				String time = microblog.getCreatedtime();
				if (time != null) {
					// The creation time is shown as a date only, in yyyy-MM-dd form.
					time = DateUtil.getTimeByFormat(time, "yyyy-MM-dd");
				} else {
					time = "";
				}
				// The source label is a fixed string resource, not a value from the post.
				messageSource
						.setText(BFApplication.getAppResources().getString(R.string.zjstv));
				createTime.setText(time);
				praiseNum.setText(microblog.getPraiseNum()+"");
				talkNum.setText(microblog.getCommentNum()+"");
				if (null == microblog.getVote()) {
				}
			}
		}

	}
	
	/**
	 * Routes every clickable view to onClick; it needs findViewById to have run first.
	 */
	@Override
	protected void setListener() {
		menuBack.setOnClickListener(this);
		videoPlayBtn.setOnClickListener(this);
		talkImageBtn.setOnClickListener(this);
		praiseImageBtn.setOnClickListener(this);
		microblogDetailBottomBack.setOnClickListener(this);
		mbShare.setOnClickListener(this);
		microblogPulishComment.setOnClickListener(this);
		microblogDetailBottomCommentClose.setOnClickListener(this);
		microblogDetailBottomCommentCommit.setOnClickListener(this);
		microblogDetailShareWechat.setOnClickListener(this);
		microblogDetailShareWechatMoments.setOnClickListener(this);
		microblogDetailShareSinaweibo.setOnClickListener(this);
		microblogDetailShareQQ.setOnClickListener(this);
		microblogDetailShareQzone.setOnClickListener(this);
	}

	@Override
	public void onDestroy() {
		// Unregistering stops events from reaching a destroyed activity, and the timer is
		// cancelled so it no longer sends ticks to the handler.
		EventBus.getDefault().unregister(this);// Unregister
		if (null != timer) {
			timer.cancel();
			timer = null;
		}
		super.onDestroy();
	}

	/**
	 * Takes the blog id in params[0] and the comment text in params[1].
	 */
	class PublishBlogCommentTask extends AsyncTask<String, Void, DataBean> {
		@Override
		protected DataBean doInBackground(String... params) {
			String bId = params[0];
			String content = params[1];
			DataBean dataBean = null;
			// Uses the application context rather than the activity.
			MicroBlogDao mbDAO = new MicroBlogImpl(BFApplication.getContext());
			try {
				dataBean = mbDAO.addBlogCommentByBlogId(bId, content);
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
			}
			return dataBean;
		}

		@Override
		protected void onPostExecute(DataBean result) {
			if (result != null) {
				tv.huan.bluefriend.dao.impl.response.Error error = result
						.getError();
				// A response with no error object shows no toast at all.
				if (error != null) {
					if (error.getCode() == 0) {
						microblogDetailBottomCommentEditText.setText("");
						// The shown count is incremented, e.g. "5" becomes 6, and posted as a
						// comment event; this activity is also registered, so onEventMainThread
						// copies 6 into microblog, and onResume then redraws the same number.
						int cNum = Integer.parseInt(talkNum.getText().toString());
						cNum = cNum + 1;
						talkNum.setText(cNum + "");
						isComment = true;
						MicroBlogEventBean mBlogEventBean = new MicroBlogEventBean(
								blogId, false, microblog != null ? microblog.getPraiseNum() : 0,
								isComment, cNum, null);
						EventBus.getDefault().post(
								new MicroBlogEvent(mBlogEventBean));
						Toast.makeText(context, R.string.send_comment_success,
								Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(context, R.string.send_comment_fail,
								Toast.LENGTH_LONG).show();
					}
				}
			} else {
				Toast.makeText(context, R.string.send_comment_fail,
						Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Back releases either start GuideActivity and close this screen when the flag is "1", or only
	 * close it when the flag is "2"; other values leave the key to the default handling.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if (GuideActivity.isActive.equals("1")) {

				Intent intent = new Intent(this, GuideActivity.class);

				this.startActivity(intent);
				finish();
			} else if (GuideActivity.isActive.equals("2")) {

				finish();
			}
		}
		return super.onKeyUp(keyCode, event);

	}

	@Override
	protected void processBiz() {

	}

	/**
	 * Starts analytics for this page and redraws the comment count from microblog, which comment
	 * events may have changed while another screen was shown.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);

		if (talkNum != null && microblog != null) {
			talkNum.setText(microblog.getCommentNum() + "");
		}

	}

	/**
	 * Ends the analytics page started in onResume.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	/**
	 * Reports a video play with fixed arguments; any exception is printed and the result is not
	 * used.
	 */
	class sendUserTask_Add extends AsyncTask<Object, Object, Object> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected DataBean doInBackground(Object... params) {
			TaskDao taskDao = new TaskImpl(BFApplication.getContext());
			DataBean dataBean = null;
			try {
				dataBean = taskDao.sendTaskAdd("1", "20", "liveVideo");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return dataBean;
		}
	}
}
