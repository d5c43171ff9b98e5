/*
 * Lists system messages, each row showing a MessageBean's content and creation time in a layout
 * the caller picks through itemViewResource. Views are inflated once per new row and then reused
 * via a ListItemView holder stored in the tag.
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
import tv.huan.bluefriend.dao.impl.response.MessageBean;
import tv.huan.bluefriend.utils.LogUtil;

public class UserSystemMessageAdapter extends BaseAdapter {
	
	public final static String TAG = UserSystemMessageAdapter.class.getSimpleName();
	private Context context;
	private LayoutInflater mInflater;
	private Vector<MessageBean> items;
	private int itemViewResource;

	public UserSystemMessageAdapter(Context context,Vector<MessageBean> items,int itemViewResource) {
		this.context = context;
		this.mInflater =  LayoutInflater.from(context);
		this.itemViewResource = itemViewResource;
		this.items = items;
	}
	
	@Override
	public int getCount() {

		// A null list counts as empty, so the list shows no rows instead of failing.
		return null == items ? 0 :items.size();
	}

	@Override
	public long getItemId(int position) {
		
		return 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the MessageBean itself, while getItemId is 0 for every row.
		return items.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView listItemView = null;
		if (convertView == null) {
			convertView = mInflater.inflate(itemViewResource, null);
			listItemView= new ListItemView();
			listItemView.sysMessageContent = (TextView) convertView.findViewById(R.id.user_system_message_content);
			listItemView.sysMessageCreateTime = (TextView) convertView.findViewById(R.id.user_system_message_content_create);
			convertView.setTag(listItemView);
		}else {
			listItemView = (ListItemView) convertView.getTag();
		}
		// Binding is skipped when the list is empty; the log line records each requested position
		// against the current size.
		int size = items.size();
		LogUtil.e(TAG, "position :"+position+" size :"+size);
		if ( size != 0) {
			MessageBean messageBean = items.get(position);
			listItemView.sysMessageContent.setText(messageBean.getContent());
			listItemView.sysMessageCreateTime.setText(messageBean.getCreatedTime());
		}
		return convertView;
	}
	
	static class ListItemView {
		TextView sysMessageContent;
		TextView sysMessageCreateTime;
		
	}

}
