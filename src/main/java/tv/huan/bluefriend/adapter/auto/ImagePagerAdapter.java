/*
 * Shows recommended items as clickable images in a pager. A tap routes to a video player, a
 * micro-blog detail screen or a web page, chosen by the item's content type. getView maps the
 * pager position to a list index through getPosition, loads the image with Picasso and binds a
 * click listener built from that item's fields. Both video branches also start a sendUserTask_Add,
 * which sends a task record on a background thread.
 */
package tv.huan.bluefriend.adapter.auto;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.List;

import tv.huan.bluefriend.BFApplication;
import tv.huan.bluefriend.R;
import tv.huan.bluefriend.dao.base.TaskDao;
import tv.huan.bluefriend.dao.base.impl.TaskImpl;
import tv.huan.bluefriend.dao.impl.response.DataBean;
import tv.huan.bluefriend.dao.impl.response.VideoHomeRecommendBean;
import tv.huan.bluefriend.ui.WebViewActivity;
import tv.huan.bluefriend.ui.miblog.MicroBlogDetail;
import tv.huan.bluefriend.utils.ListUtils;
import tv.huan.bluefriend.utils.LogUtil;
import tv.huan.player.letv.HuanPlayUtils;

/**
 * {@link RecyclingPagerAdapter} that shows recommended items as images.
 */
public class ImagePagerAdapter extends RecyclingPagerAdapter {

	private Context context;

	/**
	 * Recommended items to show
	 */
	private List<VideoHomeRecommendBean> imageIdList;
	/**
	 * List size taken once in the constructor and used for wrapping and for the loop check; it is
	 * not updated if the list changes later, while getCount in non-looping mode re-reads the list.
	 */
	private int size;
	/**
	 * Off by default; setInfiniteLoop returns the adapter so the flag can be set in the same
	 * expression as construction.
	 */
	private boolean isInfiniteLoop;

	/**
	 * ImagePagerAdapter constructor
	 */
	public ImagePagerAdapter(Context context, List<VideoHomeRecommendBean> imageIdList) {
		this.context = context;
		this.imageIdList = imageIdList;
		this.size = ListUtils.getSize(imageIdList);
		isInfiniteLoop = false;
	}

	@Override
	public int getCount() {
		// Infinite loop
		return isInfiniteLoop && size > 0 ? Integer.MAX_VALUE :ListUtils.getSize(imageIdList);
	}
	
	/**
	 * Maps the pager position to the index in the list.
	 */
	private int getPosition(int position) {
		// Example: size 4, position 10 gives index 2. When size is 0 the position is used as is.
		return isInfiniteLoop && size > 0 ? position % size : position;
	}

	@Override
	public View getView(final int position,View view, ViewGroup container) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.microblog_poster_imageview_item, null);
			holder.imageView = (ImageView) view;
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		
		VideoHomeRecommendBean bean = imageIdList.get(getPosition(position));
		Log.i("info", ""+bean);
		// The bean's fields are copied into final locals so the click listener below captures this
		// row's values.
		final String imageUrl = bean.getImage();
		final String videoId = bean.getTypeExtraParam();
		final String content = bean.getContent_type();
		final String id = bean.getVideoId();
		final String webtitle = bean.getWebTitle();
		holder.imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// curPosition is only logged; routing uses the captured fields.
				int curPosition =position % size ;
				
				LogUtil.e("TAG", curPosition+"");
				// null plays by getVideoId, "Video" plays by getTypeExtraParam, "Blog" opens that
				// parameter as blogId, and "Web" opens the page built by WedId; any other value
				// does nothing, and matching is case-sensitive.
				if (content==null) {
					HuanPlayUtils.playVideo(context, id,"");
					  new sendUserTask_Add().execute();
				}else if (content.equals("Blog")) {
					Intent intent = new Intent(context,MicroBlogDetail.class);
					intent.putExtra("blogId", videoId);
					context.startActivity(intent);
				}else if (content.equals("Video")) {
					HuanPlayUtils.playVideo(context, videoId,"");
					 new sendUserTask_Add().execute();
				}else if (content.equals("Web")) {
					String video =  WedId(videoId);
					Intent intent1 = new Intent(context, WebViewActivity.class);
		            intent1.putExtra("url", video);
		           intent1.putExtra("urlid", "1"); 
		            intent1.putExtra("title", webtitle);
					context.startActivity(intent1);
				}
			}
		});
		
		// Picasso shows the placeholder until the image arrives; targeting the same recycled
		// ImageView replaces the request from its previous bind.
		Picasso.with(context)
		.load(imageUrl)
		.placeholder(R.drawable.app_default_img)
		.into(holder.imageView);
		return view;
		
		
	}

	/**
	 * @return the isInfiniteLoop
	 */
	public boolean isInfiniteLoop() {
		return isInfiniteLoop;
	}

	/**
	 * @param isInfiniteLoop the isInfiniteLoop to set
	 */
	public ImagePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
		this.isInfiniteLoop = isInfiniteLoop;
		return this;
	}
	
    public static String WedId(String videoId){
    	// Appends the current username as a query string, e.g. "page" with username "u1" gives
    	// "page?username=u1".
    	final String url=videoId+ "?" +"username="+BFApplication.getUsername();
	    return url;
	
    }
	
	static class ViewHolder {
		ImageView imageView;
	}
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
				// Exceptions are printed and swallowed, leaving the result null; no onPostExecute
				// reads the result either way.
				dataBean = taskDao.sendTaskAdd("1", "20", "liveVideo");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return dataBean;
		}
	}
}
