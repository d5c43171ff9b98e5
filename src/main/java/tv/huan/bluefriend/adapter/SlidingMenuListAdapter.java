/*
 * Shows the title of each VideoMenu in a shared vector as one row, using the layout id given to
 * the constructor, and keeps the title view in the row's tag so recycled rows skip the lookup.
 */
package tv.huan.bluefriend.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.Vector;

import tv.huan.bluefriend.R;
import tv.huan.bluefriend.dao.impl.response.VideoMenu;
import tv.huan.bluefriend.utils.LogUtil;

public class SlidingMenuListAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater layoutInflater;
	private int itemViewResource;
	private Vector<VideoMenu> items;
	
	public static final String TAG = SlidingMenuListAdapter.class.getSimpleName(); 

	public SlidingMenuListAdapter(Context context, Vector<VideoMenu> items,int ResId) {
		this.context = context;
		this.layoutInflater = LayoutInflater.from(context);
		this.itemViewResource = ResId;
		this.items = items;
	}

	@Override
	public int getCount() {
		// A null vector counts as empty, so no rows are shown.
		return (items == null) ? 0 : items.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object getItem(int position) {
		// Returns the VideoMenu itself, while getItemId returns the position.
		return items.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView listItemView = null;
		if (convertView == null) {
			convertView = layoutInflater.inflate(itemViewResource, null);
			listItemView = new ListItemView();
			listItemView.subTitle = (TextView) convertView.findViewById(R.id.subcribe_item_title);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		
		int size = items.size();
		LogUtil.e(TAG, "position :"+position+" size :"+size);
		// With an empty vector the row is returned without a title being set.
		if (size != 0) {
			VideoMenu user = items.get(position);
			listItemView.subTitle.setText(user.getTitle());
		}

		return convertView;
	}
	/**
	 * Holds the one title view of a row between binds.
	 */
	static class ListItemView {
		TextView subTitle;
	}


}
