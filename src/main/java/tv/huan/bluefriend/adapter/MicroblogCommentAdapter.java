/*
 * Fills each comment row of a list from a shared vector of UserVip entries: nickname, floor
 * number, formatted creation time, content text and an avatar loaded by Picasso. Rows are recycled
 * through a holder stored in the view tag, so findViewById runs only when a row is first inflated.
 * Tapping an avatar goes through onItemClick, which reads the same vector by position and opens
 * the user detail screen with that entry.
 */
package tv.huan.bluefriend.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.util.Vector;

import tv.huan.bluefriend.R;
import tv.huan.bluefriend.dao.impl.response.UserVip;
import tv.huan.bluefriend.ui.user.UserFriendInformationActivity;
import tv.huan.bluefriend.utils.DateUtil;
import tv.huan.bluefriend.utils.LogUtil;
import tv.huan.bluefriend.views.CircleImageView;

/**
 * 动态评论adapter
 * 
 */
public class MicroblogCommentAdapter extends BaseAdapter {

	 private Context context;
	 private LayoutInflater layoutInflater;											//使用的布局容器
	 private int itemViewResource;														//适配器视图所使用的布局文件ID 
	 private Vector<UserVip> commentList = null;	//数据源
	 
	 private static final String TAG = MicroblogCommentAdapter.class.getSimpleName();

	public MicroblogCommentAdapter(Context context, Vector<UserVip> commentList, int ResId, DisplayImageOptions options) {
		this.context = context;
		this.layoutInflater = LayoutInflater.from(context);
		this.commentList = commentList;
		this.itemViewResource = ResId;
	}

	/**
	 * A null list counts as empty, so the list shows no rows.
	 */
	public int getCount() {
		return (commentList == null) ? 0 : commentList.size();
	}

	public Object getItem(int position) {
		return commentList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		MBCommentItem item = null;

		// Only a fresh row is inflated and has its child views looked up; a recycled row reuses
		// the holder saved in its tag.
		if (convertView == null) {
			convertView = layoutInflater.inflate(itemViewResource, null);
			item = new MBCommentItem();
			item.userAvatar = (CircleImageView) convertView
					.findViewById(R.id.comment_user_avatar);
			item.nickName = (TextView) convertView
					.findViewById(R.id.comment_nickname);
			item.floor = (TextView) convertView
					.findViewById(R.id.comment_floor);
			item.createTime = (TextView) convertView
					.findViewById(R.id.comment_create_time);
			item.content = (TextView) convertView
					.findViewById(R.id.comment_content);

			convertView.setTag(item);

		} else {
			item = (MBCommentItem) convertView.getTag();
		}

		UserVip user = (UserVip) getItem(position);
		item.nickName.setText(user.getUserNickName());

		// The floor is shown with a trailing hash, so floor 3 reads "3#".
		item.floor.setText(user.getFloor() + "#");

		String onTime = user.getCreatedTime();
		// If the time cannot be parsed, onTime keeps the raw string from the entry, so the
		// unformatted value is shown.
		try {
			onTime = DateUtil.getTime(onTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// When onTime is null, the time view is left unchanged.
		if (onTime != null) {
			item.createTime.setText(onTime);
		}

		item.content.setText(user.getContent());

		Picasso.with(context)
				.load(user.getUserAvatar())
				.placeholder(R.drawable.useravatar_white)
				.into(item.userAvatar);
		 
		//当用户点击头像对话框时，跳转到用户详情界面，查看用户主页数据
		item.userAvatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onItemClick(position);
			}
		});

		return convertView;
	}
	
	/**
	 * 当用户点击头像对话框时，跳转到用户详情界面，查看用户主页数据
	 * @param position
	 */
	 private void onItemClick(int position) 
	 {
		LogUtil.e(TAG, "onItemClick position :"+position);
		UserVip userBean =  commentList.get(position);
		Intent intent = new Intent();
		intent.setClass(context, UserFriendInformationActivity.class);
		Bundle bundle = new Bundle();
		// The whole entry is passed to the detail screen as a Serializable under the key
		// "uservip".
		bundle.putSerializable("uservip", userBean);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	/**
	 * Caches one row's child views so rebinding skips the view lookups.
	 */
	static class MBCommentItem {

		CircleImageView userAvatar;
		TextView nickName;
		TextView floor;
		TextView createTime;
		TextView content;
	}
}
