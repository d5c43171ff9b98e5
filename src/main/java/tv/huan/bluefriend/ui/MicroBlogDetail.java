/*
 * Shows one micro-blog post: onCreate reads the "blogId" extra, wires the click handlers and
 * starts MicroBlogDetailTask, which fetches the post off the UI thread and fills in the title,
 * praise state, either images or a video cover, content, time, counts and an optional vote. The
 * showFlag field gates voting. It is true once the user has voted or the vote has ended, and while
 * vote items exist and it is false the comment button refuses to open the comment list. A Timer
 * posts to myHandler every 50 ms to refresh the remaining-time text until time runs out or the
 * user votes, and onDestroy cancels it. Praise requests go through AddMicroBlogPraise, which
 * raises the shown count when the server returns code 0.
 */
package tv.huan.bluefriend.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.net.SocketTimeoutException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import tv.huan.bluefriend.R;
import tv.huan.bluefriend.dao.base.MicroBlogDao;
import tv.huan.bluefriend.dao.base.impl.MicroBlogImpl;
import tv.huan.bluefriend.dao.impl.response.ChoiceBean;
import tv.huan.bluefriend.dao.impl.response.DataBean;
import tv.huan.bluefriend.dao.impl.response.Error;
import tv.huan.bluefriend.dao.impl.response.MicroBlog;
import tv.huan.bluefriend.utils.DateUtil;
import tv.huan.bluefriend.utils.LogUtil;
import tv.huan.bluefriend.views.MyToast;
import tv.huan.bluefriend.views.Vote_ItemView;
import tv.huan.player.letv.HuanPlayUtils;

/**
 * 微视详情
 */
public class MicroBlogDetail extends BaseActivity implements View.OnClickListener {

	/**
	 * Log tag passed to every LogUtil call in this class.
	 */
	public static final String TAG = MicroBlogDetail.class.getSimpleName();
	
	/**上下文, 用来启动另外的activity*/
	private Context context;
	
	/**
	 * Title bar views; findViewById hides the settings entry because this screen does not use it.
	 */
	private TextView menuBack;
	private TextView menuTitle;
	private TextView menuSet;
	
	private TextView microDetailTitle;
	private ImageView mbShare;
	private ViewGroup posterGroup;
	private ImageView videoCover;
	private ImageView videoPlayBtn;
	private TextView content;
	private TextView createTime;
	private ImageView praiseImageBtn;
	private TextView praiseNum;
	private ImageView talkImageBtn;
	private TextView talkNum;
	
	/**
	 * Post id taken from the intent extra and passed to both tasks; getStringExtra yields null
	 * when the extra is absent.
	 */
	private String blogId;
	/**
	 * Stays null until MicroBlogDetailTask returns data, which is why each click branch checks it
	 * before use.
	 */
	private MicroBlog microblog;
	private View microblogVideo;
	/**
	 * Shows either the countdown, "voting succeeded" or "voting ended".
	 */
	private TextView vote_lsattime=null;
	private LinearLayout vote_item_lin=null;
	private Vector<ImageView> imageVector=null ;
	private BlueFriendShare blueFriendShare=null;
	private Vote_ItemView vote_ItemView=null;
	/**
	 * Kept in the same order as itemViews; myHandler and boxClickListener index both lists with
	 * the same i, so they must be rebuilt together.
	 */
	private Vector<ChoiceBean> choices;
	private List<Vote_ItemView> itemViews=new ArrayList<Vote_ItemView>();
	/**
	 * Vote end time read by myHandler on every tick; it stays empty until a vote with an end time
	 * loads.
	 */
	private String endtime="";
	/**
	 * Created at most once, only while null, and cancelled and nulled when the vote ends, the user
	 * votes, or the activity is destroyed.
	 */
	private Timer timer=null;
	
	    /**
	     * True once voting is closed for this user, either already voted or expired; Vote_ItemView
	     * receives it to decide how items render.
	     */
	    private boolean showFlag=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.microblog_detail);
		
		// Kept so the async tasks and click handlers can show toasts and start activities.
		context = this;
		
		Intent intent = getIntent();
		blogId = intent.getStringExtra("blogId");
		blueFriendShare=new BlueFriendShare(this);
		
		findViewById();
		setListener();
		
		String[] params = new String[]{blogId};
		// Runs asynchronously, so the views stay empty until onPostExecute fills them.
		new MicroBlogDetailTask().execute(params);
	}
	
	@SuppressLint("NewApi")
	protected void findViewById() {	
		// 标题
		menuBack =  (TextView)findViewById(R.id.txt_back);
		menuBack.setBackgroundResource(R.drawable.menu_title_back_selector);
		menuTitle = (TextView)findViewById(R.id.txt_title);
		menuSet = (TextView)findViewById(R.id.txt_set);
		menuSet.setVisibility(View.GONE);
		
		// 微博详情
		microDetailTitle = (TextView)findViewById(R.id.microblog_detail_title);
		mbShare=(ImageView)findViewById(R.id.microblog_detail_share);
		posterGroup = (ViewGroup) findViewById(R.id.microblog_detail_poster_group);
		microblogVideo=findViewById(R.id.microblog_video);
		videoCover = (ImageView) findViewById(R.id.microblog_detail_item_poster);
		// The cover stays hidden until onPostExecute chooses between video and image display.
		videoCover.setVisibility(View.GONE);
		videoPlayBtn = (ImageView) findViewById(R.id.microblog_detail_video_play_btn);
		videoCover.setVisibility(View.GONE);
		content = (TextView) findViewById(R.id.microblog_detail_content);
		createTime = (TextView) findViewById(R.id.microblog_detail_time_create);
		praiseImageBtn = (ImageView) findViewById(R.id.microblog_detail_praise);
		praiseNum = (TextView) findViewById(R.id.microblog_detail_praise_num);
		talkImageBtn = (ImageView) findViewById(R.id.microblog_detail_talk);
		talkNum = (TextView) findViewById(R.id.microblog_detail_talk_num);

		vote_item_lin=(LinearLayout) findViewById(R.id.vote_main_item_lin);
		vote_lsattime=(TextView) findViewById(R.id.vote_main_lasttime);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_back:// 返回
			this.finish();
			break;
		case R.id.microblog_detail_share://分享
			// Sharing needs loaded post data; before that only a toast is shown.
			if(microblog!=null){
			blueFriendShare.setMicroBlog(microblog);
			blueFriendShare.showSelectDialog("other");
			}else{
				Toast.makeText(context, R.string.no_data_for_now, Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.microblog_detail_video_play_btn:// 播放
			if(microblog == null){
				Toast.makeText(context, R.string.play_error_url_null, Toast.LENGTH_LONG).show();
				break;
			}
			String video = microblog.getVideo();
			String title =microblog.getTitle();
			// The null-safe title is used only in the log line; playVideo receives getTitle()
			// directly.
			title =  title == null ? "" : title;
			LogUtil.e(TAG, "title:"+title+" video :"+video);
			if(video == null){
				Toast.makeText(context, R.string.play_error_url_null, Toast.LENGTH_LONG).show();
				break;
			}
			HuanPlayUtils.playVideo(context, video,microblog.getTitle());
			break;
			
		case R.id.microblog_detail_praise:// 点赞
			if(microblog == null){
				Toast.makeText(context, R.string.no_data_for_now, Toast.LENGTH_LONG).show();
				break;
			}
			String praise = microblog.getIsPraise();
			// "0" means the user has not praised yet; null or any other value is treated as
			// already praised and sends no request.
			if(praise != null && praise.equals("0")){
				new AddMicroBlogPraise().execute(blogId);
			}else{
				Toast.makeText(context, R.string.add_praise_no_again, Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.microblog_detail_talk:// 评论
			// While vote items exist and the user has not voted on an open vote, comments stay
			// locked behind a toast.
			if(itemViews!=null && itemViews.size()>0 && showFlag==false){
				MyToast.showMyToast(getApplicationContext(),"您还没有进行投票");
			}else{
			LogUtil.e(TAG, "microblog_detail_talk microblog:"+microblog);
			if(microblog == null){
				Toast.makeText(context, R.string.play_error_url_null, Toast.LENGTH_LONG).show();
				break;
			}
			Intent intent = new Intent(context,MicroBlogCommentList.class);
			// Set because the start goes through the context field rather than a plain
			// startActivity call.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("blogId",microblog.getId());
			context.startActivity(intent);
			}
			break;

		
		default:
			break;
		}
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
	protected void setListener() {
		
		menuBack.setOnClickListener(this);
		videoPlayBtn.setOnClickListener(this);
		
		talkImageBtn.setOnClickListener(this);
		praiseImageBtn.setOnClickListener(this);
		mbShare.setOnClickListener(this);
	}
	@Override
	public void onDestroy() {
		// Stops the timer so its task no longer posts ticks to myHandler after the activity is
		// gone.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		super.onDestroy();
	}
	class MicroBlogDetailTask extends AsyncTask<String, Void, DataBean>{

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
				dataBean = mbDAO.getBlogInfoById(blogId);
			} catch (SocketTimeoutException e) {
			}
			return dataBean;
		}
		
		@Override
		protected void onPostExecute(DataBean result) {
			if(result != null){
				// A response without data leaves microblog null, and then nothing is shown.
				microblog = result.getData();
				if(microblog == null){
					return;
				}
				menuTitle.setText(microblog.getNickName());
				microDetailTitle.setText(microblog.getTitle());
				String praise = microblog.getIsPraise();
				if(praise != null){
					// "0" (praise allowed) shows the like_on drawable, and any other value shows
					// like_off.
					if(praise.equals("0")){
						praiseImageBtn.setBackgroundResource(R.drawable.microblog_like_on);
					}else{
						praiseImageBtn.setBackgroundResource(R.drawable.microblog_like_off);
					}
				}
				String video = microblog.getVideo();
				// A post without video shows its images instead; with no images none are added,
				// and content, time, counts and vote are still filled.
				if(video == null){
					microblogVideo.setVisibility(View.GONE);
					videoCover.setVisibility(View.GONE);
					videoPlayBtn.setVisibility(View.GONE);
					posterGroup.setVisibility(View.VISIBLE);
					
					
					String[] imgUri = microblog.getImages();
					if(imgUri == null){
						// With no images the loop adds nothing, but the rest of the post is still
						// filled.
						imgUri = new String[0];
					}
					int len = imgUri.length;
					imageVector=new Vector<ImageView>();
					
		
					for(int i=0;i<len;i++){
		
				        // Each image is inflated from its own layout with a 10 px top margin, and
				        // Picasso loads it into the view asynchronously.
				        ImageView	mImageView = (ImageView) LayoutInflater.from(context).inflate(R.layout.microblog_poster_imageview_item, null);  
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						lp.setMargins(0, 10, 0, 0);
		   				mImageView.setLayoutParams(lp);
		   				
		   				Picasso.with(context).load(imgUri[i]).into(mImageView);
		   				posterGroup.addView(mImageView);	
					}
	
				}else{
					posterGroup.setVisibility(View.GONE);
					microblogVideo.setVisibility(View.VISIBLE);
					videoCover.setVisibility(View.VISIBLE);
					videoPlayBtn.setVisibility(View.VISIBLE);
					String coverUrl = microblog.getVideoCover();
					Picasso.with(context).load(coverUrl).into(videoCover);
				}
				
				// A null content is shown as empty text.
				String ct = microblog.getContent();
				ct = ct==null ? "" : ct;
				content.setText(ct);
				
				String time = microblog.getCreatedtime();
				if(time != null){
					try {
						// Formats the server time for display, and a parse failure shows an empty
						// string.
						time  = DateUtil.getTime(time);
					} catch (ParseException e) {
						time  = "";
					}
				}else{
					time  = "";
				}
				
				createTime.setText(time);
				// Concatenating with "" yields a String, so setText treats it as text whatever
				// type the getter returns.
				praiseNum.setText(""+microblog.getPraiseNum());
				talkNum.setText(""+microblog.getCommentNum());
				
	

				if(microblog.getVote()!=null){
					long day=0;	
				if(microblog.getVote().getChoices()!=null){
					
					if(microblog.getVote().getEndTime()!=null){
						endtime=  microblog.getVote().getEndTime();
						// Time left until the end; with no end time day stays 0, and the vote is
						// shown as ended unless the user has already voted.
						day=DateUtil.getMinutes("",endtime);
					}
					showFlag=false;	
					// isVote "1" marks a vote the user has already cast.
					if(microblog.getVote().getIsVote()!=null&&"1".equals(microblog.getVote().getIsVote())){
						showFlag=true;	
					}
					
					
					// The countdown runs only while time remains and the user has not voted;
					// Timer(true) uses a daemon thread, with the first tick after 500 ms and then
					// every 50 ms.
					if(day>0&&showFlag==false){
					if(timer == null){
						try{
							timer = new Timer(true);
							timer.schedule(task,500, 50);
						}catch(Exception e){
							e.printStackTrace();
						}
					}
					}else{
						// Without a countdown the text shows success or ended, and showFlag is
						// forced true so items render as results and comments unlock.
						if(showFlag==true){
							vote_lsattime.setText("投票成功");
						}else{
							vote_lsattime.setText("投票已结束");
						}
						showFlag=true;	
					}

					
				// Clearing first keeps itemViews parallel to choices when the items are rebuilt.
				vote_item_lin.removeAllViews();
				itemViews.clear();
				choices=microblog.getVote().getChoices();

				if(choices!=null){
				for (int i = 0; i < choices.size(); i++) {
					 // Index i is handed to the item and comes back as the index argument of
					 // onCheckBoxClick.
					 vote_ItemView=new Vote_ItemView(MicroBlogDetail.this,choices.get(i),microblog.getVote().getVoteId(),microblog.getVote().getPeopleNum(),showFlag,i);
					 vote_ItemView.setOnScrollListener(boxClickListener);
					 itemViews.add(vote_ItemView);
					 vote_item_lin.addView(vote_ItemView.getItemView());
					
				}
				}
				}
			}
			}
		}
	}
	    
	    /**
	     * Created during activity construction on the main thread, so handleMessage runs there and
	     * can touch the views that the timer thread cannot.
	     */
	    Handler myHandler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					// Ticks that arrive after voting closed are ignored, including any already
					// queued when the timer was cancelled.
					if(showFlag==false){
					String []date= DateUtil.getHourAndMinutes("",endtime);
					long left=DateUtil.getMinutes("",endtime);
					
	  				  	// date holds day, hour and minute strings from getHourAndMinutes; while
	  				  	// time remains, day "0" shows minutes only and a nonzero day shows the full
	  				  	// day/hour/minute text; otherwise the vote is treated as having ended.
	  				  	if("0".equals(date[0])&&left>0){
	  						vote_lsattime.setText("投票剩余时间"+ date[2]+"分钟");
	  				  	}else if(!"0".equals(date[0])&&left>0){
	  				  		vote_lsattime.setText("投票剩余时间"+date[0]+"天"+date[1]+"小时"+ date[2]+"分钟");
	  				  	}else{
	  				  	
	  				  		// Time is up, so every item switches to result display with showFlag
	  				  		// true.
	  				  		for (int i = 0; i < itemViews.size(); i++) {
	  				  			int count=0;
	 		 					if(choices.get(i).getNum()!=null){
	 		 					count=Integer.parseInt(choices.get(i).getNum())+1;
	 		 					}
	 		 					itemViews.get(i).setShowFlag(true);
	 		 					itemViews.get(i).updateItem(0, true, count);
	 						}
	  				  		vote_lsattime.setText("投票已结束");
	  				  		// No further ticks are needed once the vote has ended.
	  				  		if (timer != null) {
								timer.cancel();
								timer = null;
							}
	  				  		showFlag=true;	
	  				  	}
					}
  					break;
				default:
					break;
				}
			}
	     	};		    
	    	/**
	    	 * Runs on the Timer thread and only posts message 0 to myHandler, leaving all view
	    	 * work to the UI thread.
	    	 */
	    	TimerTask task = new TimerTask() {
	    		@Override
	    		public void run() {
	    			Message msg = myHandler.obtainMessage(0,0,0);
	    			msg.sendToTarget();
	    		}
	    	};

			/**
	    	 * vote投票选项切换回调事件
	    	 */
	    	 Vote_ItemView.OnCheckBoxClickListener boxClickListener=new Vote_ItemView.OnCheckBoxClickListener(){
	    		 // Called by a Vote_ItemView when the user picks a choice; it marks voting done
	    		 // and redraws every item with counts.
	    		 @Override
	    		 public void onCheckBoxClick(int num,int index) {
	    			 showFlag=true;	
	    			 for (int i = 0; i < itemViews.size(); i++) {
	    				 LogUtil.d(TAG, "onCheckBoxClick   num="+num+"  index="+index);				
	    				 int count=0;
	    				 // The chosen index gets its stored num plus one and the others keep
	    				 // theirs; for example, nums "4" and "7" with index 1 give counts 4 and 8,
	    				 // and a null num gives 0.
	    				 if(choices.get(i).getNum()!=null){
	  		 					if(index==i){
	    				        count=Integer.parseInt(choices.get(i).getNum())+1;
	  		 					}else{
	  		 						count=Integer.parseInt(choices.get(i).getNum());
	  		 					}
	  		 				}
	  		 				LogUtil.d(TAG, "onCheckBoxClick   count="+count);	
	  		 				itemViews.get(i).setShowFlag(showFlag);
	    					itemViews.get(i).updateItem(num, false, count);
	 					} 
	    			 // The vote is cast, so the countdown stops.
	    			 if (timer != null) {
							timer.cancel();
							timer = null;
						}
	    			 vote_lsattime.setText("投票成功");
	    		 }
	    	 };
	class AddMicroBlogPraise extends AsyncTask<Object, Void, Error> {

		@Override
		protected Error doInBackground(Object... params) {
			String blogId = (String)params[0];
			MicroBlogDao mbDAO = new MicroBlogImpl(context);
			DataBean dataBean = null;
			try {
				dataBean = mbDAO.addPraiseBlog(blogId);
				LogUtil.e(TAG, "MicroBlogPariseList doInBackground dataBean :"+dataBean);
				// A null response returns null, which onPostExecute reports as a failed praise.
				if(dataBean == null)
					return null;
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
				return null;
			}
			// Only the error part is returned; its code tells onPostExecute which outcome to show.
			return dataBean.getError(); 
		}

		@Override
		protected void onPostExecute(Error result) {
			if(result == null){
				LogUtil.e(TAG, "MicroBlogPariseList onPostExecute dataBean :"+result);
				Toast.makeText(context, R.string.add_praise_fail, Toast.LENGTH_LONG).show();
			}else{
				int code = result.getCode();
				if(code == 0){
					// Code 0 is success: the icon switches to like_off and the shown count rises
					// by one.
					praiseImageBtn.setBackgroundResource(R.drawable.microblog_like_off);
					
					String text = (String) praiseNum.getText();
					LogUtil.e(TAG, "MicroBlogPariseList text :"+text);
					// praiseNum was set from ""+getPraiseNum(), so it holds integer text; for
					// example, "12" becomes "13".
					int oldNum = Integer.parseInt(text);
					praiseNum.setText((oldNum+1)+"");
					
					MyToast.showToastDialog(R.string.add_praise_succes);
				}else if(code == 3){
					LogUtil.e(TAG, "MicroBlogPariseList onPostExecute :"+R.string.add_praise_no_again );
					Toast.makeText(context, R.string.add_praise_no_again, Toast.LENGTH_LONG).show();
				}else{
					// Any other code shows the server's own info text.
					Toast.makeText(context, result.getInfo(), Toast.LENGTH_LONG).show();
				}
			}
		}
	}
}
