/*
 * Binds microblog posts into feed rows: title, author avatar on the home feed, a video cover or
 * first image, creation date, and praise and comment counts. Taps on the title or poster open the
 * post detail, the talk icon opens its comment list, and the play button starts playback and
 * reports a video task in the background. A praise tap runs AddMicroBlogPraiseTask, whose result
 * updates both the same MicroBlog object and the tapped row. Because the object itself changes,
 * later binds from the shared vector show the same state. The poster size is worked out once in
 * the constructor from the device width and applied to each newly inflated row.
 */
package tv.huan.bluefriend.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Vector;

import tv.huan.bluefriend.BFApplication;
import tv.huan.bluefriend.R;
import tv.huan.bluefriend.dao.base.MicroBlogDao;
import tv.huan.bluefriend.dao.base.TaskDao;
import tv.huan.bluefriend.dao.base.impl.MicroBlogImpl;
import tv.huan.bluefriend.dao.base.impl.TaskImpl;
import tv.huan.bluefriend.dao.impl.response.DataBean;
import tv.huan.bluefriend.dao.impl.response.MicroBlog;
import tv.huan.bluefriend.dao.impl.response.UserVip;
import tv.huan.bluefriend.ui.BlueFriendActivity;
import tv.huan.bluefriend.ui.miblog.MicroBlogCommentList;
import tv.huan.bluefriend.ui.miblog.MicroBlogDetail;
import tv.huan.bluefriend.utils.DateUtil;
import tv.huan.bluefriend.utils.StringUtil;
import tv.huan.bluefriend.views.MyToast;
import tv.huan.player.letv.HuanPlayUtils;

public class MicroBlogListAdapter extends BaseAdapter {
	public static final String TAG = MicroBlogListAdapter.class
			.getSimpleName();
	
	private Context context;
	private LayoutInflater layoutInflater;
	private Vector<MicroBlog> items;
	private int itemViewResource;
	/**
	 * Fixed for the adapter's life: "home" shows author avatars, and any other value hides them
	 * and pins the title bar to the left.
	 */
	private String from;
	
	@SuppressLint("UseSparseArrays")
	private HashMap<Integer, Vector<UserVip>> praiseMap = new HashMap<Integer, Vector<UserVip>>();
	@SuppressLint("UseSparseArrays")
	private HashMap<Integer, MicroBlogPraiseListAdapter> praiseAdapterMap = new HashMap<Integer, MicroBlogPraiseListAdapter>();

	private int imageViewWidth = 0;
	private int imageViewHeight = 0;
	
	public MicroBlogListAdapter(Context context, Vector<MicroBlog> vector,
							int resource, String from) {
		super();
		this.context = context;
		// Width is the device width less 10, and the height keeps a 16:9 ratio. The division is
		// truncated before the multiply by 9: width 1000 gives 62.5, cut to 62, times 9 = 558,
		// while width 1280 gives exactly 720.
		this.imageViewWidth = BlueFriendActivity.deviceWidth - 10 ;
		this.imageViewHeight =  (int) (imageViewWidth  / 16.0F ) * 9;
		Log.i("infoMBD", "i v w :" + imageViewWidth  + "  i v h :" + imageViewHeight);
		layoutInflater = LayoutInflater.from(context);
		this.itemViewResource = resource;
		this.items = vector;
		this.from = from;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view;
		final MBListItem mbListItem;
		// Only a newly inflated row gets the poster size; a recycled row already carries it, so it
		// is not set again.
		if (convertView == null) {
			view = layoutInflater.inflate(itemViewResource, null);
			mbListItem = new MBListItem();
			mbListItem.microblogUserAavatar = (ImageView) view.findViewById(R.id.microblog_user_avatar);
			mbListItem.microblogTitleParent = (RelativeLayout) view.findViewById(R.id.microblog_title_bar);
			mbListItem.microblogTitle = (TextView) view.findViewById(R.id.microblog_title);
			
			mbListItem.microblogPoster = (ImageView) view.findViewById(R.id.microblog_item_poster);
			mbListItem.microblogVideoPlayerBtn = (ImageView) view.findViewById(R.id.microblog_video_play_btn);
			
			mbListItem.microblogCreated = (TextView) view.findViewById(R.id.microblog_time_create);
			//我为微博点赞
			mbListItem.microblogPraise  = (ImageView) view.findViewById(R.id.microblog_praise);
			mbListItem.microblogPraiseNum  = (TextView) view.findViewById(R.id.microblog_praise_num);
			//我要聊聊
			mbListItem.microblogTalk = (ImageView) view.findViewById(R.id.microblog_talk);
			mbListItem.microblogTalkNum = (TextView) view.findViewById(R.id.microblog_talk_num);
			
			// The cast requires the poster's parent in the item layout to be a FrameLayout.
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mbListItem.microblogPoster.getLayoutParams();
			lp.height = imageViewHeight;
			lp.width = imageViewWidth;
			mbListItem.microblogPoster.setLayoutParams(lp);
			view.setTag(mbListItem);
		} else {
			view = convertView;
			mbListItem = (MBListItem) convertView.getTag();
		}
		
		final MicroBlog mblog = items.get(position);
		if("home".equals(from)){
			mbListItem.microblogUserAavatar.setVisibility(View.VISIBLE);
			String avatar = mblog.getAvatar();
			Picasso.with(context).load(avatar)
					.placeholder(R.drawable.usericon3)
					.into(mbListItem.microblogUserAavatar);
			mblog.getNickName();
			
		}else{
			mbListItem.microblogUserAavatar.setVisibility(View.GONE);
			RelativeLayout.LayoutParams rp = (android.widget.RelativeLayout.LayoutParams) mbListItem.microblogTitleParent.getLayoutParams();
			// -1 is RelativeLayout.TRUE. With the avatar gone, the title bar aligns to the
			// parent's left edge instead. Since from is only assigned in the constructor, every
			// row takes the same branch and the rule is not removed on recycled rows.
			rp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
			mbListItem.microblogTitleParent.setLayoutParams(rp);
		}
		
		mbListItem.microblogTitle.setText(mblog.getTitle());
		// The captured mblog is the post bound now, and the listener is replaced on each bind, so
		// taps on a recycled row open its current post.
		mbListItem.microblogTitle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent mbDetail = new Intent(context, MicroBlogDetail.class);
				// FLAG_ACTIVITY_NEW_TASK lets the start succeed even when context is not an
				// Activity.
				mbDetail.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mbDetail.putExtra("blogId", mblog.getId());
				context.startActivity(mbDetail);
			}
		});
		
		// Only the string "1" counts as praised; null or any other value shows the off icon.
		String isPraise = mblog.getIsPraise();
		if (isPraise != null && "1".equals(isPraise)) {
			mbListItem.microblogPraise.setImageResource(R.drawable.microblog_like_on);
		} else {
			mbListItem.microblogPraise.setImageResource(R.drawable.microblog_like_off);
		}
		
		int pN = mblog.getPraiseNum();
		// The raw count is formatted for display through StringUtil.unifyUnit; the comment count
		// below is formatted the same way.
		mbListItem.microblogPraiseNum.setText(StringUtil.unifyUnit(pN));
		mbListItem.microblogPraise.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Read at tap time, so a post praised since the row was bound is not sent again.
				if ("1".equals(mblog.getIsPraise())) {
					Toast.makeText(context, R.string.add_praise_no_again, Toast.LENGTH_LONG).show();
				} else {
					// The clicked view and the post travel with the request so onPostExecute can
					// update the post and the icon and count of that row.
					Object[] obj = new Object[] { v, mblog };
					AddMicroBlogPraiseTask addMicroBlogPraiseTask = new AddMicroBlogPraiseTask();
					addMicroBlogPraiseTask.execute(obj);
					
				}
				
			}
		});
		
		//视频
		final String video = mblog.getVideo();
		final String videoCover = mblog.getVideoCover();
		// Any non-null video selects the video branch. Otherwise only the first image is used; a
		// post without images shows no poster.
		if (video != null) {
			mbListItem.microblogPoster.setVisibility(View.VISIBLE);
			mbListItem.microblogVideoPlayerBtn.setVisibility(View.VISIBLE);
			// The default drawable stands in for the cover both while it loads and when it fails.
			Picasso.with(context).load(videoCover).placeholder(R.drawable.app_default_img).error(R.drawable.app_default_img).into(mbListItem.microblogPoster);
			mbListItem.microblogVideoPlayerBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Playback uses the post title as its display name, then a background task
					// reports the watch; its result is not read here.
					HuanPlayUtils.playVideo(context, video, mblog.getTitle());
					//听视频
					new sendUserTask_Add().execute();
				}
			});
		} else {
			String [] images = mblog.getImages();
			// INVISIBLE keeps the play button's space in the layout, while a post without images
			// drops the poster entirely with GONE.
			mbListItem.microblogVideoPlayerBtn.setVisibility(View.INVISIBLE);
			boolean hasImage = images != null && images.length > 0 && images[0] != null;
			mbListItem.microblogPoster.setVisibility(hasImage ? View.VISIBLE : View.GONE);
			if (hasImage) {
				Picasso.with(context).load(images[0]).placeholder(R.drawable.app_default_img).error(R.drawable.app_default_img).into(mbListItem.microblogPoster);
			}
		}
		// Set in both branches, so tapping the cover of a video post opens the detail screen
		// rather than playing it.
		mbListItem.microblogPoster.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent mbDetail = new Intent(context, MicroBlogDetail.class);
				mbDetail.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mbDetail.putExtra("blogId", mblog.getId());
				context.startActivity(mbDetail);
				
			}
		});
		
		String time =  DateUtil.getTimeByFormat(mblog.getCreatedtime(),"yyyy-MM-dd");
		// A null result from the formatter shows an empty date instead of the text "null".
		mbListItem.microblogCreated.setText(time==null?"":time);
		
		int cN = mblog.getCommentNum();
		mbListItem.microblogTalkNum.setText(StringUtil.unifyUnit(cN)); 
		mbListItem.microblogTalk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent talkIntent = new Intent(context, MicroBlogCommentList.class);
				// The comment list is keyed by the same blogId extra that the detail screen
				// receives.
				talkIntent.putExtra("blogId", mblog.getId());
				context.startActivity(talkIntent);
			}
		});
		
		return view;
	}

	/**
	 * Sends a like for one blog. Params are {clicked view, blog}; the result is {Error, view, blog},
	 * or null when no DataBean came back.
	 */
	class AddMicroBlogPraiseTask extends AsyncTask<Object, Void, Object> {

		@Override
		protected Object doInBackground(Object... params) {

			// params[1] is the MicroBlog; params[0], the tapped view, is only passed through to
			// onPostExecute.
			String blogId = ((MicroBlog) params[1]).getId();
			DataBean dataBean = null;
			MicroBlogDao mbDAO = new MicroBlogImpl(context);
			try {
				dataBean = mbDAO.addPraiseBlog(blogId);
			} catch (SocketTimeoutException e) {
				// A timeout returns null, so onPostExecute shows nothing and the row stays
				// unpraised.
				e.printStackTrace();
				return null;
			}
			if (dataBean == null) {
				return null;
			}
			tv.huan.bluefriend.dao.impl.response.Error error = dataBean.getError();
			return new Object[] { error, params[0], params[1] };
		}

		@Override
		protected void onPostExecute(Object result) {
			if (result != null) {
				Object[] obj = (Object[]) result;
				tv.huan.bluefriend.dao.impl.response.Error error = (tv.huan.bluefriend.dao.impl.response.Error) obj[0];
				// On success the post is marked praised and its count raised locally rather than
				// reloaded, so a later bind of the row shows the same.
				if (error.getCode() == 0) {
					// 调用自定义的动画显示toast
					MyToast.showPraiseToastDialog();

					// obj[1] is the tapped praise ImageView, and its parent must contain the count
					// view with id microblog_praise_num.
					View v = (View) obj[1];
					ImageView imageView = (ImageView) v;
					imageView
							.setImageResource(R.drawable.microblog_like_on);
					View parentView = (View) v.getParent();
					TextView practiseNumView = (TextView) parentView
							.findViewById(R.id.microblog_praise_num);
					MicroBlog mblog = (MicroBlog) obj[2];
					// For example, a post with a count of 9 becomes praised with 10, and its icon
					// switches to the on state.
					mblog.setIsPraise("1");
					mblog.setPraiseNum(mblog.getPraiseNum() + 1);
					practiseNumView.setText(StringUtil.unifyUnit(mblog.getPraiseNum()));
				} else {
					// A non-zero code shows the info text from the response as a long toast and
					// leaves the post unchanged.
					Toast.makeText(context, error.getInfo(), Toast.LENGTH_LONG)
							.show();
				}
			}
		}
	}
	
	/**
	 * Holds one row's child views as that view's tag, so a recycled row is bound without new
	 * lookups.
	 */
	static class MBListItem {
		ImageView microblogUserAavatar;
		RelativeLayout microblogTitleParent;
		TextView microblogTitle;
		ImageView microblogPoster;
		ImageView microblogVideoPlayerBtn;
		
		TextView microblogCreated;
		
		ImageView microblogPraise;
		TextView microblogPraiseNum;
		
		ImageView microblogTalk;
		TextView microblogTalkNum;
	}
	
	/**
	 * Reports a video-watch task through TaskDao with fixed arguments, using the application
	 * context; the returned DataBean is not read by any callback.
	 */
	class sendUserTask_Add extends AsyncTask<Object, Object, Object>{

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
