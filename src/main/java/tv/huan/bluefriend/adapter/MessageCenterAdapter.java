/*
 * Binds message-center entries from a Vector of MessageBean into list rows, choosing title,
 * content, icons and image from each entry's contentType and formatting its creation time. Each
 * row's checkbox state and visibility come from a boolean array and an edit flag. The owning
 * screen sets these through the two setters and must keep them in step with the vector, since
 * getView indexes the array by row position. Checkbox taps are passed as positions to the
 * OnChildClickListener registered through setOnScrollListener; the adapter itself does not change
 * the array.
 */
package tv.huan.bluefriend.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.util.Vector;

import tv.huan.bluefriend.R;
import tv.huan.bluefriend.dao.impl.response.MessageBean;
import tv.huan.bluefriend.utils.DateUtil;

public class MessageCenterAdapter extends BaseAdapter {
	
	private final static String TAG = MessageCenterAdapter.class.getSimpleName();

	private Context context = null;
	/**
	 * Owned by the caller and read again on each bind, so changes show once the list is redrawn.
	 */
	private Vector<MessageBean> vector = null;
	private boolean editFlag = false;
	/**
	 * Indexed by row position in getView, so it must hold at least getCount() entries whenever
	 * rows are bound.
	 */
	private boolean[] checkBox = null;
	private LayoutInflater layoutInflater = null;
	
	// 定义接口
	private OnChildClickListener clickListener;
	
	public MessageCenterAdapter(Context context, Vector<MessageBean> vector) {
		this.context = context;
		this.vector = vector;
		
		this.layoutInflater = LayoutInflater.from(context);
	}

	public void setEditFlag(boolean editFlag) {
		this.editFlag = editFlag;
	}

	public void setCheckBoxFlag(boolean[] checkBox) {
		this.checkBox = checkBox;
	}

	@Override
	public int getCount() {
		// A null vector gives an empty list.
		return vector ==null?0:vector.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		
		// The listener is replaced on every bind, so a recycled checkbox reports the position of
		// the row it shows now, not the row it was first inflated for.
		final int index = position;
		
		final ViewHolder viewHolder;
		
		// A row is inflated only when no recycled view is offered; the ViewHolder stored as the
		// tag spares the findViewById lookups on later binds.
		if (view == null) {
			view = layoutInflater.inflate(R.layout.messagecenter_adapter, null);
			
			viewHolder = new ViewHolder();
			viewHolder.message_title_tv = (TextView) view.findViewById(R.id.messagecenter_adapter_title);
			viewHolder.message_content_tv = (TextView) view.findViewById(R.id.messagecenter_adapter_content);
			viewHolder.message_time_tv = (TextView) view.findViewById(R.id.messagecenter_adapter_time);
			viewHolder.message_checkBox = (CheckBox) view.findViewById(R.id.messagecenter_adapter_cb);
			viewHolder.message_img = (ImageView) view.findViewById(R.id.messagecenter_adapter_img);
			viewHolder.message_coin = (ImageView) view.findViewById(R.id.messagecenter_adapter_cion);
			
			view.setTag(viewHolder);
			
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		//CheckBox点击事件
		viewHolder.message_checkBox.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//调用CheckBox接口方法
				clickListener.onCheckBoxClick(index);
			}
		});
		
		String title = vector.get(position).getTitle();
		String content = vector.get(position).getContent();
		String extra = vector.get(position).getExtra();
		String contentType = vector.get(position).getContentType();
		String createdTime = vector.get(position).getCreatedTime();
		// 初始化为不显示，不然使用缓存时会显示成蓝币图标
		viewHolder.message_coin.setVisibility(View.GONE);
		
		// The type string picks the branch; a null or unknown type falls to the last branch, which
		// shows title, content and the image view.
		if ("friendAdd".equals(contentType)) {
			
			viewHolder.message_title_tv.setText(title);
			viewHolder.message_content_tv.setText(content);
			String url = null;
			if(vector.get(position) != null){
				url =vector.get(position). getPic();
			}
			// Picasso shows the white avatar placeholder until the sender's picture has loaded.
			Picasso.with(context).load(url).placeholder(R.drawable.useravatar_white)
					.into(viewHolder.message_img);
			
			viewHolder.message_img.setVisibility(View.VISIBLE);
			
		} else if ("exchange".equals(contentType) || "systemNotice".equals(contentType)) {
			
			viewHolder.message_title_tv.setText(title);
			viewHolder.message_content_tv.setText(content);
			viewHolder.message_img.setVisibility(View.GONE);
			
		} else if ("taskReward".equals(contentType)) {
			
			viewHolder.message_title_tv.setText(title);
			// Reward rows show the extra value as a count next to a coin icon, e.g. extra "20" is
			// shown as "x20".
			viewHolder.message_content_tv.setText("x" + extra);
			viewHolder.message_img.setVisibility(View.GONE);
			viewHolder.message_coin.setBackgroundResource(R.drawable.coin);
			viewHolder.message_coin.setVisibility(View.VISIBLE);
			
		} else if ("programUpdate".equals(contentType)) {
			
			viewHolder.message_title_tv.setText(title);
			viewHolder.message_content_tv.setText(content);
			// Program updates reuse the image view with a selector background instead of a loaded
			// picture.
			viewHolder.message_img.setBackgroundResource(R.drawable.message_play_bg_selector);
			viewHolder.message_img.setVisibility(View.VISIBLE);
			
		} else {
			
			viewHolder.message_title_tv.setText(title);
			viewHolder.message_content_tv.setText(content);
			viewHolder.message_img.setVisibility(View.VISIBLE);
			
		}
		
		// 格式化发送时间
		try {
			// If parsing fails the raw time string from the entry is shown unchanged.
			createdTime = DateUtil.getMonthDay(createdTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		viewHolder.message_time_tv.setText(createdTime);
		
		// The checked state is set both ways on every bind, so a recycled row does not keep the
		// previous row's tick.
		if (checkBox[position]) {
			viewHolder.message_checkBox.setChecked(true);
		} else {
			viewHolder.message_checkBox.setChecked(false);
		}

		// setEditFlag only stores the flag, so the caller has to redraw the list for the
		// checkboxes to appear or hide.
		if (editFlag) {
			viewHolder.message_checkBox.setVisibility(View.VISIBLE);
		} else {
			viewHolder.message_checkBox.setVisibility(View.GONE);
		}

		return view;
	}

	class ViewHolder {
		ImageView message_coin, message_img;
		TextView message_title_tv, message_content_tv, message_time_tv;
		CheckBox message_checkBox;
	}
	
	public interface OnChildClickListener{
		//对于ListView里面的CheckBox监听方法
		void onCheckBoxClick(int position);
		//对于ListView里面的ImageBt监听
		void onImageBtClick(int position);
	}
	
	//监听事件接口
	public void setOnScrollListener(OnChildClickListener clickListener) {
		// Must be set before any checkbox is tapped, since the click handler calls it without a
		// null check.
		this.clickListener = clickListener;
	}
}
