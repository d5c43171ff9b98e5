/*
 * Builds the rows of a live-video list from a title array: each row shows the title at its
 * position and embeds a GridView fed from the list stored under the same position in the map. That
 * list goes through BeanUtil.getMediaBean and is shown by a new LiveGridViewAdapter. setData must
 * supply the titles before the list is shown, because getCount reads the array length. Tapping a
 * row's title bar opens a screen chosen by matching the tapped title against the first four
 * titles. videoPackages and videos are only kept for their getters and setters here.
 */
package tv.huan.bluefriend.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import tv.huan.bluefriend.R;
import tv.huan.bluefriend.dao.impl.response.Video;
import tv.huan.bluefriend.dao.impl.response.VideoPackage;
import tv.huan.bluefriend.ui.videos.LiveRecommendActivity;
import tv.huan.bluefriend.ui.videos.LiveVarietyActivity;
import tv.huan.bluefriend.utils.BeanUtil;
import tv.huan.player.media.MediaBean;

public class LiveFgmtLstAdapter extends BaseAdapter {
	private static final String TAG = LiveFgmtLstAdapter.class.getSimpleName();
	private Context mContext;
	private LayoutInflater mInflaterFactory;
	/**
	 * Per instance, so each adapter keeps the map it was constructed with; empty when none was
	 * given.
	 */
	private HashMap<Integer, List> datas = new HashMap<Integer, List>();
	/**
	 * Row titles whose order picks the tap target in btnMoreClick: entries 0, 1 and 3 open
	 * LiveRecommendActivity, and entry 2 opens LiveVarietyActivity.
	 */
	private String[] listData;
	private List<VideoPackage> videoPackages;
	private List<Video> videos;

	public LiveFgmtLstAdapter(Context Context) {
		mContext = Context;
		mInflaterFactory = LayoutInflater.from(mContext);
	}

	public LiveFgmtLstAdapter(Context Context, HashMap<Integer, List> data) {
		mContext = Context;
		mInflaterFactory = LayoutInflater.from(mContext);
		datas = data;
	}

	public void setData(String[] mlistData) {
		listData = mlistData;
	}

	@Override
	public int getCount() {
		return listData.length;
	}

	@Override
	public Object getItem(int position) {
		return listData[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused, but its views are looked up again on every bind because no
		// holder is kept.
		if (convertView == null) {
			convertView = mInflaterFactory.inflate(
					R.layout.gv_item_recommend, null);
		}
		TextView tv_programName = (TextView) convertView
				.findViewById(R.id.tv_programName);
		tv_programName.setText(listData[position]);

		RelativeLayout rlaut_title = (RelativeLayout) convertView
				.findViewById(R.id.rlaut_title);
		// The tag carries the row title so btnMoreClick can tell which row was tapped.
		rlaut_title.setTag(listData[position]);
		rlaut_title.setOnClickListener(btnMoreClick);
		// The more button gets the same tag but no listener in this adapter.
		convertView.findViewById(R.id.imgbtn_more).setTag(listData[position]);

		GridView gv_programContent = (GridView) convertView
				.findViewById(R.id.gv_programContent);
		// The map is keyed by row position, so row i shows the list stored under key i.
		List<MediaBean> mediaBeans = BeanUtil.getMediaBean(datas.get(position));
		// A new grid adapter is built on every bind, including for recycled rows.
		LiveGridViewAdapter gvad = new LiveGridViewAdapter(mContext, mediaBeans);
		gv_programContent.setAdapter(gvad);
		return convertView;
	}

	private List<MediaBean> fillplayList() {
		List<MediaBean> playList = new ArrayList<MediaBean>();
		for (int i = 0; i < 4; i++) {

			MediaBean mb = new MediaBean();
			mb.pid = "";
			mb.name = "test图片名称";
			mb.imageUrl = "http://";
			playList.add(mb);
		}
		return playList;
	}

	private View.OnClickListener btnMoreClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Titles are compared in order with equals and the first match wins, so a duplicate
			// title resolves to its earliest index. A tag that matches none of the four titles
			// does nothing.
			if (listData[0].toString().equals(v.getTag())) {
				Intent intent = new Intent(mContext,
						LiveRecommendActivity.class);
				// The first entry passes only title and type "0"; entries 1 and 3 also add a fixed
				// packageId.
				intent.putExtra("title", listData[0]);
				intent.putExtra("type", "0");
				mContext.startActivity(intent);
			} else if (listData[1].toString().equals(v.getTag())) {
				Intent intent = new Intent(mContext,
						LiveRecommendActivity.class);
				intent.putExtra("packageId", "53a913b5b147008a5b8b551c");
				intent.putExtra("title", listData[1]);
				intent.putExtra("type", "0");
				mContext.startActivity(intent);
			} else if (listData[2].toString().equals(v.getTag())) {
				Intent intent = new Intent(mContext,
						LiveVarietyActivity.class);
				// The variety screen gets only a type extra, with no title or package id.
				intent.putExtra("type", "variety");
				mContext.startActivity(intent);
			} else if (listData[3].toString().equals(v.getTag())) {
				Intent intent = new Intent(mContext,
						LiveRecommendActivity.class);
				intent.putExtra("packageId", "53a2d4c2b1470066658b4f89");
				intent.putExtra("title", listData[3]);
				intent.putExtra("type", "0");
				mContext.startActivity(intent);
			}
		}
	};

	public List<VideoPackage> getVideoPackages() {
		return videoPackages;
	}

	public void setVideoPackages(List<VideoPackage> videoPackages) {
		this.videoPackages = videoPackages;
	}

	public List<Video> getVideos() {
		return videos;
	}

	public void setVideos(List<Video> videos) {
		this.videos = videos;
	}

}
