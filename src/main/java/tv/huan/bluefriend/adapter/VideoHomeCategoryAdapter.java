/*
 * Shows video packages as rows of up to three video tiles under a package title. setData supplies
 * the list, and getView fills tiles from each package's first three videos. Tapping a tile plays
 * that video through HuanPlayUtils and starts a background task that reports to the server.
 * Tapping the title opens LiveRecommendActivity for the whole package. Each row's listeners
 * capture their package when the row is bound.
 */
package tv.huan.bluefriend.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import tv.huan.bluefriend.BFApplication;
import tv.huan.bluefriend.R;
import tv.huan.bluefriend.dao.base.TaskDao;
import tv.huan.bluefriend.dao.base.impl.TaskImpl;
import tv.huan.bluefriend.dao.impl.response.DataBean;
import tv.huan.bluefriend.dao.impl.response.Video;
import tv.huan.bluefriend.dao.impl.response.VideoPackage;
import tv.huan.bluefriend.ui.videos.LiveRecommendActivity;
import tv.huan.bluefriend.utils.LogUtil;
import tv.huan.player.letv.HuanPlayUtils;

public class VideoHomeCategoryAdapter extends BaseAdapter{
	
	private Context mContext;
	private LayoutInflater mInflaterFactory;
	private List<VideoPackage> listData;
	private String[] programName;
	private final static String TAG = VideoHomeCategoryAdapter.class.getSimpleName();
	
	public VideoHomeCategoryAdapter(Context context){
		mContext = context;
	}
	
	/**
	 * Stores the given list reference rather than a copy; setData itself does not call
	 * notifyDataSetChanged.
	 */
	public void setData(List<VideoPackage> dataList){
		listData = dataList;
	}
	
	public int getCount(){
		// A null list, before setData or after setData(null), counts as empty.
		return listData == null ? 0 : listData.size();
	}
	
	public VideoPackage getItem(int position){
		return listData.get(position);
	}
	
	public long getItemId(int position){
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent){
		ViewHolder holder = null;
		if(null == convertView){
			holder = new ViewHolder();
			// Each new row is inflated once, and the holder caches the three tiles' area, name,
			// image and duration views plus the title bar, so recycled rows skip the lookups.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.gv_item_variety, null);
			holder.videoArea0 = (LinearLayout) convertView.findViewById(R.id.video_area);
			holder.videoArea1 = (LinearLayout) convertView.findViewById(R.id.video_area1);
			holder.videoArea2 = (LinearLayout) convertView.findViewById(R.id.video_area2);
			holder.tvName0 = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tvName1 = (TextView) convertView.findViewById(R.id.tv_name1);
			holder.tvName2 = (TextView) convertView.findViewById(R.id.tv_name2);
			holder.tvImage0 = (ImageView) convertView.findViewById(R.id.imgbtn_img);
			holder.tvImage1 = (ImageView) convertView.findViewById(R.id.imgbtn_img1);
			holder.tvImage2 = (ImageView) convertView.findViewById(R.id.imgbtn_img2);
			holder.tvDuration0 = (TextView) convertView.findViewById(R.id.tv_duration);
			holder.tvDuration1 = (TextView) convertView.findViewById(R.id.tv_duration1);
			holder.tvDuration2 = (TextView) convertView.findViewById(R.id.tv_duration2);
			holder.rlaut_variteyTitle = (RelativeLayout)convertView.findViewById(R.id.rlaut_variteyTitle); 
			holder.tv_variteyTitleName = (TextView) convertView.findViewById(R.id.tv_variteyTitleName);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		VideoPackage videoPackage = getItem(position);
		List<Video> mVideos = videoPackage.getVideos();
		// Any non-empty list is accepted; the tiles for indexes 1 and 2 are hidden when the
		// package holds fewer videos.
		if(null != mVideos && mVideos.size()>0){
			
			final Video video0 = videoPackage.getVideos().get(0);
			holder.videoArea0.setVisibility(View.VISIBLE);
			holder.tvName0.setText(video0.getTitle());
			// A non-empty episode string wins over the duration: a video with episode "12" shows
			// 12, while one with a null or empty episode shows its duration instead.
			if (video0.getEpisode() != null && !video0.getEpisode().equals("")) {
				holder.tvDuration0.setText(video0.getEpisode());
			}
			else {
				holder.tvDuration0.setText(video0.getDuration());
			}
			Picasso.with(mContext).load(video0.getImage()).placeholder(R.drawable.app_default_img).
				into(holder.tvImage0);
			
			// Tiles 1 and 2 follow the same episode-or-duration rule; a package with two videos
			// shows tiles 0 and 1 and hides tile 2.
			if (mVideos.size() > 1) {
			final Video video1 = videoPackage.getVideos().get(1);
			holder.videoArea1.setVisibility(View.VISIBLE);
			holder.tvName1.setText(video1.getTitle());
			if (video1.getEpisode() != null && !video1.getEpisode().equals("")) {
				holder.tvDuration1.setText(video1.getEpisode());
			} else {
				holder.tvDuration1.setText(video1.getDuration());
			}
			Picasso.with(mContext).load(video1.getImage()).placeholder(R.drawable.app_default_img).
				into(holder.tvImage1);
			} else {
				holder.videoArea1.setVisibility(View.GONE);
			}

			if (mVideos.size() > 2) {
			Video video2 = videoPackage.getVideos().get(2);
			holder.videoArea2.setVisibility(View.VISIBLE);
			holder.tvName2.setText(video2.getTitle());
			if (video2.getEpisode() != null && !video2.getEpisode().equals("")) {
				holder.tvDuration2.setText(video2.getEpisode());
			} else {
				holder.tvDuration2.setText(video2.getDuration());
			}
			Picasso.with(mContext).load(video2.getImage()).placeholder(R.drawable.app_default_img).
				into(holder.tvImage2);
			} else {
				holder.videoArea2.setVisibility(View.GONE);
			}
			
			// All three images get listeners even when their tile is hidden; a view set to GONE
			// cannot be tapped, so only tiles that hold a video receive clicks.
			holder.tvImage0.setOnClickListener(new ImageOnclick(position));
			holder.tvImage1.setOnClickListener(new ImageOnclick(position));
			holder.tvImage2.setOnClickListener(new ImageOnclick(position));
			
			holder.tv_variteyTitleName.setText(videoPackage.getTitle());
			// The title bar listener opens the package-level screen for the same position.
			holder.rlaut_variteyTitle.setOnClickListener(new TitleOnclick(position));
			
		}
		
		return convertView;
	}
	
	/**
	 * Looks up the package when the listener is built, so a later setData does not change what an
	 * existing row's tiles play until that row is bound again.
	 */
	class ImageOnclick implements View.OnClickListener {
		int pos;
		VideoPackage videoPackage;

		public ImageOnclick(int pos) {
			this.pos = pos;
			videoPackage = VideoHomeCategoryAdapter.this.getItem(pos);
		}

		@Override
		public void onClick(View v) {
			Video video = null;
			// The tapped view's id picks video index 0, 1 or 2, matching the three tile images
			// wired in getView.
			if (v.getId() == R.id.imgbtn_img) {
				video = videoPackage.getVideos().get(0);
			}else if(v.getId() == R.id.imgbtn_img1){
				video = videoPackage.getVideos().get(1);
			}else if(v.getId() == R.id.imgbtn_img2){
				video = videoPackage.getVideos().get(2);
			}
			LogUtil.e(TAG, "imgbtn_img url: "+video.getUrl()+" title :"+video.getTitle());
			HuanPlayUtils.playVideo(mContext,video.getUrl(),video.getTitle());
			
			// A new task is made for every tap because an AsyncTask instance can be executed only
			// once.
			sendUserTask_Add sUTask = new sendUserTask_Add();
			sUTask.execute();
		}
	}

	class TitleOnclick implements View.OnClickListener {
		int pos;
		VideoPackage videoPackage;

		public TitleOnclick(int pos) {
			this.pos = pos;
			videoPackage = VideoHomeCategoryAdapter.this.getItem(pos);
		}
		@Override
		public void onClick(View arg0) {
			
			// The extras carry the package id, its title and a type of "1" for
			// LiveRecommendActivity to read.
			Intent intent = new Intent(mContext,
					LiveRecommendActivity.class);
			intent.putExtra("packageId", videoPackage.getId());
			intent.putExtra("title", videoPackage.getTitle());
			intent.putExtra("type", "1");
			mContext.startActivity(intent);
		}
		
		
	}
	
	public class ViewHolder{
		private LinearLayout[] tvAreas;
		private LinearLayout videoArea0;
		private LinearLayout videoArea1;
		private LinearLayout videoArea2;
		private TextView[] textViews;
		private TextView tvName0;
		private TextView tvName1;
		private TextView tvName2;
		private ImageView[] imageViews;
		private ImageView tvImage0;
		private ImageView tvImage1;
		private ImageView tvImage2;
		private TextView[] tvDurations;
		private TextView tvDuration0;
		private TextView tvDuration1;
		private TextView tvDuration2;
		
		RelativeLayout rlaut_variteyTitle;
		private TextView tv_variteyTitleName;
	}
	

	/**
	 * Reports a task record for the played video off the UI thread, then logs when the server
	 * answers with success.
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
	            // Any exception, not only a timeout, is caught and leaves dataBean null, which
	            // onPostExecute treats as nothing to report.
	            dataBean = taskDao.sendTaskAdd("1","20","liveVideo");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return dataBean;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			if (result != null) {
				DataBean dbean = (DataBean) result;
				tv.huan.bluefriend.dao.impl.response.Error error = dbean.getError();
				// Code 0 counts as success and is logged; any other code passes silently.
				if (error.getCode() == 0) {
					
					LogUtil.d(TAG, "play video mission submit");
				}

			}

		}

	}

}
