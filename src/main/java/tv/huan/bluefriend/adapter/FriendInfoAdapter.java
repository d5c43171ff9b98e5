/*
 * Binds a Vector of string pairs to list rows: each element's first entry fills the title view of
 * the inflated row and its second entry fills the introduction view. getView stores a ListItemView
 * holder in each new row's tag, so a recycled row skips the view lookups and is only re-bound.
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

public class FriendInfoAdapter extends BaseAdapter {
	public static final String TAG = FriendInfoAdapter.class.getSimpleName();
	/**
	 * Each element is read as a title at index 0 and an introduction at index 1, so it needs at
	 * least two entries; a null vector counts as an empty list.
	 */
	private Vector<String[]> items;
	private LayoutInflater layoutInflater;
	private Context context;
	private int itemViewResource;

	static class ListItemView { // 自定义控件集合
		public TextView subTitle;
		public TextView subIntro;
	}
	
	public FriendInfoAdapter(Context context, Vector<String[]> items,
			int itemViewResource) {
		this.context = context;
		this.layoutInflater = LayoutInflater.from(context);
		this.itemViewResource = itemViewResource;
		this.items = items;
	}
 
	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView listItemView = null;
		if (convertView == null) {
			// 获取list_item布局文件的视图
			convertView = layoutInflater.inflate(itemViewResource, null);

			listItemView = new ListItemView();
			// 获取控件对象
			listItemView.subTitle = (TextView) convertView
					.findViewById(R.id.subcribe_item_title);
			listItemView.subIntro = (TextView) convertView
					.findViewById(R.id.subcribe_item_introduce);
			// 设置控件集到convertView
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		int size = items.size();
		// With an empty vector the row is returned as it is, without binding any text.
		if (size == 0) {
			return convertView;
		}
		String[] user = items.get(position);
		listItemView.subTitle.setText(user[0]);
		listItemView.subIntro.setText(user[1]);
		return convertView;
	}

}
