/*
 * Binds a list of rows in one of two modes chosen at construction. Video-menu mode shows only each
 * VideoMenu title. User mode shows a UserVip's nickname, intro and avatar plus a follow toggle.
 * Tapping the toggle starts a UserFriendAttention task, which adds or removes the friend on a
 * background thread and flips the stored flag on success. Back on the UI thread it swaps the icon
 * and shows a toast. Row views are reused through a ListItemView holder kept in each view's tag.
 */
package tv.huan.bluefriend.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.net.SocketTimeoutException;
import java.util.Vector;

import tv.huan.bluefriend.R;
import tv.huan.bluefriend.dao.base.UserDao;
import tv.huan.bluefriend.dao.base.impl.UserImpl;
import tv.huan.bluefriend.dao.impl.response.DataBean;
import tv.huan.bluefriend.dao.impl.response.UserVip;
import tv.huan.bluefriend.dao.impl.response.VideoMenu;
import tv.huan.bluefriend.utils.LogUtil;
import tv.huan.bluefriend.views.MyToast;

public class SubscribeAdapter extends BaseAdapter {

	public final static String TAG = SubscribeAdapter.class.getSimpleName();
	private Context context;
	private LayoutInflater mInflater;
	private Vector<UserVip> items;
	private Vector<VideoMenu> vMenuItems;
	private int itemViewResource;
	/**
	 * Selects which list getCount, getItem and getView read; it is true only when the video-menu
	 * constructor passes true, so the other two constructors always give user mode.
	 */
	private boolean isVideoMenu;


	/**
	 * Leaves both lists null, so an adapter built with this constructor alone reports 0 rows; the
	 * other constructors chain here to get the context, inflater and layout id.
	 */
	public SubscribeAdapter(Context context,int itemViewResource) {
		this.context = context;
		this.mInflater =  LayoutInflater.from(context);
		this.itemViewResource = itemViewResource;
	}

	public SubscribeAdapter(Context context,Vector<UserVip> items,int itemViewResource) {
		this(context,itemViewResource);
		this.items = items;
	}
	
	public SubscribeAdapter(Context context,boolean isVideoMenu,Vector<VideoMenu> items,int itemViewResource) {
		this(context,itemViewResource);
		this.isVideoMenu = isVideoMenu;
		this.vMenuItems = items;
	}
	
	@Override
	public int getCount() {
		int size = 0;
		// Only the list of the active mode is counted, and a null list gives 0 rather than an
		// exception.
		if (isVideoMenu) {
			if (vMenuItems != null) {
				size = vMenuItems.size();
			}
		}else {
			if (items != null) {
				size = items.size();
			}
		}

		return size;
	}

	@Override
	public Object getItem(int position) {
		return isVideoMenu ? vMenuItems.get(position) : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ListItemView listItemView = null;
		if (convertView == null) {
			convertView = mInflater.inflate(itemViewResource, null);
			listItemView = new ListItemView();
			listItemView.subIcon = (ImageView) convertView.findViewById(R.id.subscribe_item_icon);
			listItemView.subTitle = (TextView) convertView.findViewById(R.id.subcribe_item_title);
			listItemView.subIntro = (TextView) convertView.findViewById(R.id.subcribe_item_introduce);
			listItemView.attention = (ImageView) convertView.findViewById(R.id.subscribe_item_attention);
			convertView.setTag(listItemView);
		}else {
			listItemView = (ListItemView) convertView.getTag();
		}
		
		// The row is filled only when the active list is non-empty; the video-menu branch sets the
		// title alone.
		final int size = isVideoMenu ? vMenuItems.size() : items.size();
		if (size != 0) {
			if (isVideoMenu) {
				VideoMenu vMenu = vMenuItems.get(position);
				listItemView.subTitle.setText(vMenu.getTitle());
			}else {
				UserVip user = items.get(position);			
				listItemView.subTitle.setText(user.getNickName());
				listItemView.subIntro.setText(user.getIntro());
				Picasso.with(context).load(user.getAvatar()).
					placeholder(R.drawable.useravatar_white).into(listItemView.subIcon);
				// A fresh listener is attached on every bind, so the captured position matches the
				// row this recycled view currently shows; the task receives the tapped view and
				// that position.
				listItemView.attention.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						UserFriendAttention useFAttion = new UserFriendAttention();
						LogUtil.e(TAG, "position: "+position);
						useFAttion.execute(new Object[]{v,position});
					}
				});
				// The icon mirrors the current flag: the delete selector for a friend, the add
				// selector otherwise, the same icons onPostExecute sets after a successful toggle.
				boolean isFriend = user.isFriend();
				if (isFriend) {
					listItemView.attention.setImageResource(R.drawable.subscribe_del_selector);
				}else {
					listItemView.attention.setImageResource(R.drawable.subscribe_add_selector);
				}
			}
		}
		return convertView;
	}
	
	class UserFriendAttention extends AsyncTask<Object, Void, Object>{

		@Override
		protected Object doInBackground(Object... params) {
			Object[] objects = null;

			// The position arrives boxed as an Object and is turned back into an int through its
			// string form, e.g. Integer 3 becomes "3" and then 3.
			String index = String.valueOf(params[1]);
			int pos = -1;
			if (index != null) {
				pos = Integer.parseInt(index);
			}
			boolean isFriend = false;
			if (pos != -1) {
				UserVip user = items.get(pos);
				String username = user.getUsername();
				isFriend = user.isFriend();

				DataBean dataBean = null;
				try {
					UserDao userDao = new UserImpl(context);
					// The current flag decides the call: a friend is removed, anyone else is
					// added. A SocketTimeoutException leaves dataBean null, so no flag changes and
					// null is returned.
					if (user.isFriend()) {
						dataBean = userDao.delUserFriend(username);
					}else {
						dataBean = userDao.addUserFriend(username);
					}
				} catch (SocketTimeoutException e) {
					e.printStackTrace();
				}

				if (dataBean != null) {
					tv.huan.bluefriend.dao.impl.response.Error error = dataBean.getError();
					// Only an error object with code 0 counts as success; the model flag is then
					// flipped and the result pairs the tapped view with the new state, e.g. a
					// non-friend yields [view, true].
					if (error != null && error.getCode() == 0) {
						if (isFriend) {
							objects = new Object[2];
							objects[0]= params[0];
							objects[1]= !isFriend;
							user.setFriend(false);
						}else {
							objects = new Object[2];
							objects[0]= params[0];
							objects[1]= !isFriend;
							user.setFriend(true);
						}
					}
				}
			}
			return objects;
		}

		@Override
		protected void onPostExecute(Object result) {
			// A null result means the request failed or timed out, so icon and flag stay as they
			// were; otherwise the new state picks both the toast text and the icon.
			if (result != null) {
				Object[] obj = (Object[]) result;
				ImageView v = (ImageView) obj[0];
				boolean isFriend = (Boolean) obj[1];
				LogUtil.e(TAG, " isFriend :"+isFriend);
				if (isFriend) {
					MyToast.showToastDialog(R.string.subscribed_success);
					v.setImageResource(R.drawable.subscribe_del_selector);
				}else {
					MyToast.showToastDialog(R.string.unsubscribed_success);
					v.setImageResource(R.drawable.subscribe_add_selector);
				}
			}
		}

	}

	static class ListItemView {
		ImageView subIcon;
		TextView subTitle;
		TextView subIntro;
		ImageView attention;
	}

}
