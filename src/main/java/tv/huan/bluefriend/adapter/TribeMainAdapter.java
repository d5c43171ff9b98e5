/*
 * Lists tribe entries, binding each TribeBean's title, content and image into a row reused through
 * a ViewHolder kept in the view's tag. A missing title or content falls back to one fixed
 * placeholder text. The image is loaded by Picasso with a default drawable shown while loading. A
 * position-based click callback can be registered, but getView attaches no listeners.
 */
package tv.huan.bluefriend.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.Vector;

import tv.huan.bluefriend.R;
import tv.huan.bluefriend.dao.impl.response.TribeBean;

public class TribeMainAdapter extends BaseAdapter {
	private final static String TAG = TribeMainAdapter.class.getSimpleName();

	private Context context = null;
	private LayoutInflater layoutInflater;
	private OnChildClickListener clickListener;
	private Vector<TribeBean> vector = null;

	public TribeMainAdapter(Context context, Vector<TribeBean> vector) {
		this.context = context;
		this.vector = vector;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {

		return vector == null ? 0 : vector.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the TribeBean at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;

		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.tribe_main_adapter,
					null);
			viewHolder = new ViewHolder();
			viewHolder.tribe_title_tv = (TextView) convertView
					.findViewById(R.id.tribe_adapter_name);
			viewHolder.tribe_content_tv = (TextView) convertView
					.findViewById(R.id.tribe_adapter_content);
			viewHolder.tribe_pic = (ImageView) convertView
					.findViewById(R.id.tribe_adapter_pic);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		TribeBean tribBean = vector.get(position);
		String title = tribBean.getTitle();
		String content = tribBean.getContent();
		String logoUrl = tribBean.getImage();
		
		// Both text fields are written on every bind, either the value or the placeholder, so a
		// recycled row never keeps the previous entry's text.
		if (title != null) {
			viewHolder.tribe_title_tv.setText(title);
		} else {
			viewHolder.tribe_title_tv.setText("暂无");
		}

		if (content != null) {
			viewHolder.tribe_content_tv.setText(content);
		} else {
			viewHolder.tribe_content_tv.setText("暂无");
		}

		Picasso.with(context).load(logoUrl).placeholder(R.drawable.app_default_img).
			into(viewHolder.tribe_pic);

		return convertView;
	}

	class ViewHolder {
		TextView tribe_title_tv;
		TextView tribe_content_tv;
		ImageView tribe_pic;

	}
	
	/**
	 * Stores the callback in clickListener; a later call replaces the earlier one, and passing
	 * null clears it.
	 */
	public void setOnScrollListener(OnChildClickListener clickListener) {
		this.clickListener = clickListener;
	}

	/**
	 * Callbacks keyed by row position, one for the image button and one for the check box.
	 */
	public interface OnChildClickListener {

		void onImageBtClick(int position);

		void onCheckBoxClick(int position);

	}
}
