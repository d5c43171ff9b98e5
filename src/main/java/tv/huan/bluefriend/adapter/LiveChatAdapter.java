/*
 * Shows live chat messages as rows, filling three text views of each row from one LiveChatInfo.
 * setData swaps the list the adapter reads. getView inflates a row only when the list view offers
 * none to recycle, and otherwise reuses the text views cached in the row's tag.
 */
package tv.huan.bluefriend.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import tv.huan.bluefriend.R;
import tv.huan.bluefriend.dao.impl.response.LiveChatInfo;

/**
 * Rows of the live chat: each message's sender nickname, send time and text.
 */
public class LiveChatAdapter extends BaseAdapter {

	public static final String TAG = LiveChatAdapter.class.getSimpleName();

	private LayoutInflater mInflater;
	private List<LiveChatInfo> mData;

	public LiveChatAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Keeps the given list itself, not a copy, and does not refresh the list view; the caller has
	 * to notify the adapter afterwards.
	 */
	public void setData(List<LiveChatInfo> data) {
		mData = data;
	}

	@Override
	public int getCount() {
		// Null data counts as an empty list, so the list can be shown before setData is first
		// called.
		return mData == null ? 0 : mData.size();
	}

	@Override
	public LiveChatInfo getItem(int position) {
		// No null check here, since the list view asks for items only when getCount is above zero.
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflating with the parent but without attaching gives the row the list's layout
			// params.
			convertView = mInflater.inflate(R.layout.live_chat_item, parent, false);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.msg = (TextView) convertView.findViewById(R.id.msg);
			// The holder in the tag spares the three findViewById lookups each time a row is
			// recycled.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		LiveChatInfo info = getItem(position);
		holder.name.setText(info.getNickName());
		holder.time.setText(info.getSendTime());
		holder.msg.setText(info.getMsgContent());
		return convertView;
	}

	static class ViewHolder {
		TextView name;
		TextView time;
		TextView msg;
	}
}
