/*
 * Shows prize entries, each row getting the prize title, its point cost with a fixed suffix, and
 * an image loaded by Picasso. The image height is computed once in the constructor from the screen
 * width. It is applied to each newly inflated row, so rows reused through the ViewHolder keep it.
 */
package tv.huan.bluefriend.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.Vector;

import tv.huan.bluefriend.BFApplication;
import tv.huan.bluefriend.R;
import tv.huan.bluefriend.dao.impl.response.PrizeBean;
import tv.huan.bluefriend.utils.LogUtil;

public class ToRedeemAdapter extends BaseAdapter {
	private final static String TAG = ToRedeemAdapter.class.getSimpleName();

	private Context context = null;
	/**
	 * Holds the holder of the row most recently bound; getView reassigns it on every call, so it
	 * only describes the current row inside that call.
	 */
	private ViewHolder viewHolder = null;
	private LayoutInflater layoutInflater;
	private int imageViewHeight=0; // height of the prize image
	private int imageViewWidth=0; // width of the prize image
	private Vector<PrizeBean> vector = null;

	public ToRedeemAdapter(Context context, Vector<PrizeBean> vector) {
		this.context = context;
		this.vector = vector;
		layoutInflater = LayoutInflater.from(context);

		// Width is half of the screen width minus 51 pixels of fixed margins, and height is a
		// truncated quarter of that width times 3. For a 1280-pixel screen, (1280-51)/2 = 614,
		// 614/4.0 = 153.5 truncated to 153, and 153*3 = 459. Only the height is applied to the
		// image; the width is just logged.
		imageViewWidth = (int)(float)(BFApplication.getWidthPixels(BFApplication.getDisplayMetrics())-15-16-20)/2;
		imageViewHeight = (int)(float)(imageViewWidth/4.0f)*3;
		LogUtil.d(TAG, "imageViewWidth=" + imageViewWidth + "  imageViewHeight="+imageViewHeight);
	}

	@Override
	public int getCount() {

		return vector == null ? 0 : vector.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the PrizeBean, so callers look the prize up in
		// their own list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.toredeem_adapter,
					null);
			viewHolder = new ViewHolder();
			viewHolder.toredeem_prize_logo = (ImageView) convertView
					.findViewById(R.id.toredeem_adapter_prizelogo_img);
			viewHolder.toredeem_prize_tv = (TextView) convertView
					.findViewById(R.id.toredeem_adapter_prize_tv);
			viewHolder.toredeem_integral_tv = (TextView) convertView
					.findViewById(R.id.toredeem_adapter_integral_tv);
			LinearLayout.LayoutParams imgLp = (LinearLayout.LayoutParams)viewHolder.toredeem_prize_logo.getLayoutParams();
			imgLp.height = imageViewHeight;
			viewHolder.toredeem_prize_logo.setLayoutParams(imgLp);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Title and points are written only when non-null; a reused row whose new prize lacks one
		// of them keeps the text it already had.
		if (vector.get(position).getTitle() != null) {
			viewHolder.toredeem_prize_tv.setText(vector.get(position).getTitle());
		}
		if (vector.get(position).getPoint() != null) {
			viewHolder.toredeem_integral_tv.setText(vector.get(position).getPoint()+"积分");
		}

		String url = null;
		// A null entry leaves url null, and Picasso then shows only the placeholder.
		if (vector.get(position) != null) {
			url = vector.get(position).getImages();
		}

		Picasso.with(context).load(url).placeholder(R.drawable.app_default_img).
			into(viewHolder.toredeem_prize_logo);
		
		
		return convertView;
	}

	class ViewHolder {
		TextView toredeem_prize_tv;
		TextView toredeem_integral_tv;
		ImageView toredeem_prize_logo;

	}
}
