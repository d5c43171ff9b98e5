/*
 * Binds a Vector of UserVip into avatars of users who praised a post. An entry whose avatar equals
 * the sentinel "praisemore" is drawn with a local "more" icon, while any other entry loads its
 * avatar URL with a fallback drawable. Tapping any avatar stores 0 in the shared static
 * Constant.MoreBlogPraiseListDataType and then opens MoreBlogPraiseListActivity. The user's id is
 * passed under the extra "blogId".
 */
package tv.huan.bluefriend.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.squareup.picasso.Picasso;

import java.util.Vector;

import tv.huan.bluefriend.R;
import tv.huan.bluefriend.dao.impl.response.UserVip;
import tv.huan.bluefriend.ui.miblog.MoreBlogPraiseListActivity;
import tv.huan.bluefriend.utils.Constant;

public class MicroBlogPraiseListAdapter extends BaseAdapter {
	public static final String TAG = MicroBlogPraiseListAdapter.class.getSimpleName();

	private Context context;
	private Vector<UserVip> pariseList;
	private int itemResource;

	public MicroBlogPraiseListAdapter(Context context,
			Vector<UserVip> pariseList, int itemResource) {
		super();
		this.context = context;
		this.pariseList = pariseList;
		this.itemResource = itemResource;
	}

	@Override
	public int getCount() {
		return pariseList == null ? 0 : pariseList.size();
	}

	@Override
	public Object getItem(int position) {
		// A null list yields null instead of an exception.
		return pariseList == null ? null : pariseList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		final AvatarHolder holder;
		
		// The item layout's root must be a RelativeLayout that holds the avatar view.
		if (convertView == null) {
			holder = new AvatarHolder();

			LayoutInflater layoutInflater = LayoutInflater.from(context);
			RelativeLayout relativeLayout = (RelativeLayout) layoutInflater
					.inflate(itemResource, null);
			
			view = relativeLayout;
			holder.avatar = (ImageView) view
					.findViewById(R.id.microblog_praise_list_item_useravatar);
			view.setTag(holder);

		} else {
			view = convertView;
			holder = (AvatarHolder) convertView.getTag();
		}
		
		final UserVip user = pariseList.get(position);
		// Bound for every position, including the "more" entry, and user.getId() is read only when
		// tapped.
		holder.avatar.setOnClickListener(new View.OnClickListener() { // 显示更多的点赞列表
			
			@Override
			public void onClick(View arg0) {
				// Stored in the shared static field before startActivity, so it already holds 0
				// when the activity is started.
				Constant.MoreBlogPraiseListDataType = 0;
				Intent intent = new Intent(context, MoreBlogPraiseListActivity.class);
				intent.putExtra("blogId", user.getId());
				context.startActivity(intent);
			}
		});
		if (user != null) {
			// The sentinel avatar string marks the "more" entry, which shows a local drawable
			// rather than a downloaded image.
			if(user.getUserAvatar() != null && "praisemore".equals(user.getUserAvatar())){
				// 如果是"更多"项就显示本地图片
				Picasso.with(context).load(R.drawable.microblog_praise_more).into(holder.avatar);
			}else{
				// Placeholder and error use the same drawable, so a slow or broken URL still shows
				// a default avatar.
				Picasso.with(context).load(user.getUserAvatar()).placeholder(R.drawable.useravatar_praise).error(R.drawable.useravatar_praise).into(holder.avatar);
			}
		}
		return view;
	}

	static class AvatarHolder {
		ImageView avatar;
	}
}
