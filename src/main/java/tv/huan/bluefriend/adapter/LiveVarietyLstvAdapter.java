/*
 * Shows VideoPackages as list rows, each a title bar plus up to three video tiles filled from the
 * package's first three videos. A tile shows the video title, an episode-or-duration label and an
 * image loaded by Picasso. When a package has fewer videos, the spare tiles are set INVISIBLE, so
 * they keep their space in the row. Tapping the title bar opens LiveRecommendActivity with the
 * package's id and type "1". Tapping a tile plays that video through HuanPlayUtils and then
 * submits a play report through sendUserTask_Add. setData supplies the list, and a null list
 * counts as empty.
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

public class LiveVarietyLstvAdapter extends BaseAdapter {
	private static final String TAG = LiveVarietyLstvAdapter.class
			.getSimpleName();
	private Context mContext;
	private LayoutInflater mInflaterFactory;
	private String[] programName;
	private List<VideoPackage> listData;

	/**
	 * Only the context is stored; getView makes its own inflater from it on each inflate.
	 */
	public LiveVarietyLstvAdapter(Context context) {
		mContext = context;
	}

	/**
	 * The list is stored by reference, and the adapter does not refresh itself.
	 */
	public void setData(List<VideoPackage> videoPackages) {
		this.listData = videoPackages;
	}

	@Override
	public int getCount() {
		return listData == null ? 0 : listData.size();
	}

	@Override
	public VideoPackage getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// All tile, label and title views are looked up once per inflated row and kept in the
		// holder stored in the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.gv_item_variety, null);
			holder.videoArea0 = (LinearLayout) convertView
					.findViewById(R.id.video_area);
			holder.videoArea1 = (LinearLayout) convertView
					.findViewById(R.id.video_area1);
			holder.videoArea2 = (LinearLayout) convertView
					.findViewById(R.id.video_area2);
			holder.tvName0 = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tvName1 = (TextView) convertView.findViewById(R.id.tv_name1);
			holder.tvName2 = (TextView) convertView.findViewById(R.id.tv_name2);

			holder.tvImage0 = (ImageView) convertView
					.findViewById(R.id.imgbtn_img);
			holder.tvImage1 = (ImageView) convertView
					.findViewById(R.id.imgbtn_img1);
			holder.tvImage2 = (ImageView) convertView
					.findViewById(R.id.imgbtn_img2);

			holder.tvDuration0 = (TextView) convertView
					.findViewById(R.id.tv_duration);
			holder.tvDuration1 = (TextView) convertView
					.findViewById(R.id.tv_duration1);
			holder.tvDuration2 = (TextView) convertView
					.findViewById(R.id.tv_duration2);

			holder.rlaut_variteyTitle = (RelativeLayout) convertView
					.findViewById(R.id.rlaut_variteyTitle);
			holder.tv_variteyTitleName = (TextView) convertView.findViewById(R.id.tv_variteyTitleName);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		VideoPackage videoPackage = listData.get(position);
		// Only a non-empty package binds tiles; an empty package hides the tiles of a recycled
		// row and binds only its title bar.
		if (videoPackage.getVideos() != null
				&& videoPackage.getVideos().size() > 0) {
			Video video0 = videoPackage.getVideos().get(0);
			// The area is set back to VISIBLE because a recycled row may have hidden it while
			// showing an empty package.
			holder.videoArea0.setVisibility(View.VISIBLE);
			holder.tvName0.setText(video0.getTitle());
			if(video0.getEpisode() != null && !video0.getEpisode().equals("")){
				holder.tvDuration0.setText(video0.getEpisode());
			}else{
				holder.tvDuration0.setText(video0.getDuration());
			}
			
			// Images load asynchronously into the recycled ImageView, with the placeholder shown
			// until the load finishes.
			Picasso.with(mContext).load(video0.getImage())
					.placeholder(R.drawable.app_default_img)
					.into(holder.tvImage0);

			// Tiles 1 and 2 are bound only when the package holds that many videos; otherwise
			// they are hidden.
			if (videoPackage.getVideos().size() > 1) {
			Video video1 = videoPackage.getVideos().get(1);
			holder.videoArea1.setVisibility(View.VISIBLE);
			holder.tvName1.setText(video1.getTitle());
			if(video1.getEpisode() != null && !video1.getEpisode().equals("")){
				holder.tvDuration1.setText(video1.getEpisode());
			}else{
				holder.tvDuration1.setText(video1.getDuration());
			}
			Picasso.with(mContext).load(video1.getImage())
					.placeholder(R.drawable.app_default_img)
					.into(holder.tvImage1);
			} else {
				holder.videoArea1.setVisibility(View.INVISIBLE);
			}

			if (videoPackage.getVideos().size() > 2) {
			Video video2 = videoPackage.getVideos().get(2);
			holder.videoArea2.setVisibility(View.VISIBLE);
			holder.tvName2.setText(video2.getTitle());
			if(video2.getEpisode() != null && !video2.getEpisode().equals("")){
				holder.tvDuration2.setText(video2.getEpisode());
			}else{
				holder.tvDuration2.setText(video2.getDuration());
			}
			Picasso.with(mContext).load(video2.getImage())
					.placeholder(R.drawable.app_default_img)
					.into(holder.tvImage2);
			} else {
				holder.videoArea2.setVisibility(View.INVISIBLE);
			}
			
			// All three tiles share one listener type; ImageOnclick picks the video by the id of
			// the clicked view.
			holder.tvImage0.setOnClickListener(new ImageOnclick(position));
			holder.tvImage1.setOnClickListener(new ImageOnclick(position));
			holder.tvImage2.setOnClickListener(new ImageOnclick(position));
			
			holder.tv_variteyTitleName.setText(videoPackage.getTitle());
			// A new title listener is set on each bind so the bar opens the package now shown in
			// this row.
			holder.rlaut_variteyTitle.setOnClickListener(new TitleOnclick(position));
		} else {
			// An empty or null video list hides all three tiles, but the title bar is still bound
			// and clickable.
			holder.videoArea0.setVisibility(View.INVISIBLE);
			holder.videoArea1.setVisibility(View.INVISIBLE);
			holder.videoArea2.setVisibility(View.INVISIBLE);
			holder.tv_variteyTitleName.setText(videoPackage.getTitle());
			holder.rlaut_variteyTitle.setOnClickListener(new TitleOnclick(position));
		}

		return convertView;

	}

	/**
	 * Captures the package when the listener is built during getView, so a click opens the package
	 * that was bound to the row.
	 */
	class TitleOnclick implements View.OnClickListener{
		int pos;
		VideoPackage videoPackage;
		public TitleOnclick(int pos) {
			this.pos = pos;
			videoPackage = getItem(pos);
		}

		@Override
		public void onClick(View arg0) {
			Intent intent = new Intent(mContext, LiveRecommendActivity.class);
			intent.putExtra("packageId", videoPackage.getId());
			intent.putExtra("title", videoPackage.getTitle());
			// Type "1" is sent with the package id and title.
			intent.putExtra("type", "1");
			mContext.startActivity(intent);
		}
	}

	class ImageOnclick implements View.OnClickListener{
		int pos;
		VideoPackage videoPackage;
		public ImageOnclick(int pos) {
			this.pos = pos;
			videoPackage = getItem(pos);
		}

		@Override
		public void onClick(View v) {

			Video video = null;
			// The clicked view id maps to an index: imgbtn_img to 0, imgbtn_img1 to 1, imgbtn_img2
			// to 2; any other id leaves video null.
			if(v.getId() == R.id.imgbtn_img){
				video = videoPackage.getVideos().get(0);
			}else if(v.getId() == R.id.imgbtn_img1){
				video = videoPackage.getVideos().get(1);
			}else if(v.getId() == R.id.imgbtn_img2){
				video = videoPackage.getVideos().get(2);
			}

			HuanPlayUtils.playVideo(mContext, video.getUrl(), video.getTitle());
			// Each tap starts a new report task after playback begins, since an AsyncTask instance
			// runs only once.
			new sendUserTask_Add().execute();
		}
		
	}
	
	public class ViewHolder {

		private LinearLayout []  tvAreas;
		private TextView[] textViews;
		private ImageView[] imageViews;
		private TextView[] tvDurations;
		

		/**
		 * The numbered fields hold tiles 0 to 2 in row order, matching the video indexes read in
		 * getView and ImageOnclick.
		 */
		private LinearLayout videoArea0;
		private LinearLayout videoArea1;
		private LinearLayout videoArea2;
		
		private TextView tvName0;
		private TextView tvName1;
		private TextView tvName2;
		
		private ImageView tvImage0;
		private ImageView tvImage1;
		private ImageView tvImage2;
		
		private TextView tvDuration0;
		private TextView tvDuration1;
		private TextView tvDuration2;
		
		RelativeLayout rlaut_variteyTitle;
		private TextView tv_variteyTitleName;
	}

	/**
	 * Submits a play report with fixed arguments off the main thread and logs the result when the
	 * service returns code 0.
	 */
	class sendUserTask_Add extends AsyncTask<Object, Object, Object> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected DataBean doInBackground(Object... params) {

			final TaskDao taskDao = new TaskImpl(BFApplication.getContext());
			DataBean dataBean = null;
			try {
				// Any exception leaves dataBean null, and onPostExecute then skips the result
				// check.
				dataBean = taskDao.sendTaskAdd("1", "20", "liveVideo");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return dataBean;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			if (result != null) {
				tv.huan.bluefriend.dao.impl.response.Error error = ((DataBean) result)
						.getError();
				if (error.getCode() == 0) {
					LogUtil.d(TAG,"play video mission submit");
				}
			}
		}

	}
}
