/*
 * Shows MediaBean items as grid tiles, each with a name, an episode-or-duration label and an image
 * loaded by Picasso, sized from the screen width. Tapping a tile either opens
 * LiveRecommendActivity for an item of type "1" or plays the item's url through HuanPlayUtils.
 * After playback starts, a background sendUserTask_Add reports the play through
 * TaskImpl.sendTaskAdd. A ViewHolder kept in each row's tag avoids repeated view lookups.
 */
package tv.huan.bluefriend.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import tv.huan.bluefriend.BFApplication;
import tv.huan.bluefriend.R;
import tv.huan.bluefriend.dao.base.TaskDao;
import tv.huan.bluefriend.dao.base.impl.TaskImpl;
import tv.huan.bluefriend.dao.impl.response.DataBean;
import tv.huan.bluefriend.ui.videos.LiveRecommendActivity;
import tv.huan.bluefriend.utils.LogUtil;
import tv.huan.player.letv.HuanPlayUtils;
import tv.huan.player.media.MediaBean;

public class LiveGridViewAdapter extends BaseAdapter {
	
	private static final String TAG = LiveGridViewAdapter.class.getSimpleName();
	private Context mContext;
	private LayoutInflater mInflaterFactory;
	private List<MediaBean> listData;
	private int position;
	private int imageViewHeight = 0;
	private int imageViewWidth = 0;

	public LiveGridViewAdapter(Context Context, List<MediaBean> mListData) {
		 listData = mListData;
		 mContext = Context;
		 mInflaterFactory = LayoutInflater.from(mContext);
		 // Two tiles fit side by side: (screen width − 25) / 2, so a width of 1080 gives 1055 / 2
		 // = 527.
		 imageViewWidth = (int) (BFApplication.getWidthPixels(BFApplication.getDisplayMetrics()) - 25)/2;
		 // Height follows 16:9, but width / 16 is cut to an int before multiplying by 9: 527 / 16F
		 // = 32.94 → 32 → 288.
		 imageViewHeight = (int)(imageViewWidth / 16F) * 9;
	}

	@Override
	public int getCount() {
		return listData == null ? 0 : listData.size();
	}

	@Override
	public MediaBean getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflaterFactory.inflate(
					R.layout.gv_item_recommend_bak, null);
			
			viewHolder.imgbtn_img = (ImageView) convertView
					.findViewById(R.id.imgbtn_img);
			viewHolder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);
			viewHolder.tv_duration = (TextView) convertView
					.findViewById(R.id.tv_duration);
			
			// The cast requires the image's parent to be a FrameLayout; only the height is set,
			// once per newly inflated view.
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) viewHolder.imgbtn_img.getLayoutParams();
			params.height =  imageViewHeight;
			viewHolder.imgbtn_img.setLayoutParams(params);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		final MediaBean  mediaBean = getItem(position);
		viewHolder.tv_name.setText(mediaBean.name);
		// Episode text takes precedence; a null or empty episode falls back to the duration.
		if(mediaBean.episode != null && !mediaBean.episode.equals("")){
			viewHolder.tv_duration.setText(mediaBean.episode);
		}else{
			viewHolder.tv_duration.setText(mediaBean.duration);
		}
		
		// If Picasso throws while starting the load, the exception is printed and the row is still
		// returned.
		try {
			Picasso.with(mContext)
			.load(mediaBean.imageUrl)
			.placeholder(R.drawable.app_default_img)
			.into(viewHolder.imgbtn_img);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// A new listener is attached on every bind and captures this position's bean, so a
		// recycled view acts on the item it now shows.
		viewHolder.imgbtn_img.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								LogUtil.e(TAG, "LiveGridViewAdapter type: "
										+ mediaBean.type + " url:" + mediaBean.url
										+ " title :" + mediaBean.name);
								// Type "1" opens the package screen with pid as packageId; any
								// other type plays the url directly.
								if (mediaBean.type.equals("1")) {
									Intent intent = new Intent(mContext,
											LiveRecommendActivity.class);
									intent.putExtra("packageId", mediaBean.pid);
									intent.putExtra("title", mediaBean.name);
									mContext.startActivity(intent);
								} else {
									HuanPlayUtils.playVideo(mContext, mediaBean.url, mediaBean.name);
									// A new task is created on each tap because an AsyncTask
									// instance can run only once.
									new sendUserTask_Add().execute();
								}
							}
						});
		return convertView;
	}

	/**
	 * Submits a play report with fixed arguments off the main thread; the result is only logged.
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
				// Any exception leaves dataBean null, and onPostExecute then does nothing.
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
					// Only error code 0 is logged; other codes pass silently.
					if (error.getCode() == 0) {
						LogUtil.v(TAG,"play mision success.");
					} 
			}
		}

	}

	class ViewHolder {
		ImageView imgbtn_img;
		TextView tv_name;
		TextView tv_duration;
	}
}
