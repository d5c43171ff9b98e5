/*
 * Lists users with a name, an avatar and a button that adds or removes each one as a friend. The
 * static Constant.MoreBlogPraiseListDataType sets how entries of the untyped vector are read: 0 as
 * BlogUserBean, 1 as UserFrienndsBean and 2 as UserFansBean. Both getView and the background task
 * cast by it, so it must match the data passed to setData. A button tap starts UserFriendAttention
 * with the button and its position; the task calls the user DAO to delete or add the friend, flips
 * the bean's friend flag on success, and onPostExecute swaps the button image to match.
 */
package tv.huan.bluefriend.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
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

import tv.huan.bluefriend.BFApplication;
import tv.huan.bluefriend.R;
import tv.huan.bluefriend.dao.base.UserDao;
import tv.huan.bluefriend.dao.base.impl.UserImpl;
import tv.huan.bluefriend.dao.impl.response.BlogUserBean;
import tv.huan.bluefriend.dao.impl.response.DataBean;
import tv.huan.bluefriend.dao.impl.response.UserFansBean;
import tv.huan.bluefriend.dao.impl.response.UserFrienndsBean;
import tv.huan.bluefriend.utils.Constant;
import tv.huan.bluefriend.utils.LogUtil;

public class MoreBlogPraiseAdapter extends BaseAdapter
{
	private Context context = null;
	private ViewHolder viewHolder = null;
	private LayoutInflater layoutInflater;
	private Vector<Object> vector = null;
	
	private static final String TAG = MoreBlogPraiseAdapter.class.getSimpleName();

	/**
	 * These are loaded once in the constructor so onPostExecute can swap the button image without
	 * a resource lookup; they are the same selectors getView sets by resource id.
	 */
	private Drawable friendAddDrawable;
	private Drawable friendDelDrawable;
	
	public MoreBlogPraiseAdapter(Context context)
	{
		this.context = context;
		layoutInflater = LayoutInflater.from(this.context);
		friendAddDrawable = BFApplication.getAppResources().getDrawable(R.drawable.friend_praise_add_selector);
		friendDelDrawable = BFApplication.getAppResources().getDrawable(R.drawable.friend_praise_del_selector);
	}
	
	
	/**
	 * Until this is called, getCount returns 0; the vector is kept by reference, so later changes
	 * to it show on the next bind and in any running task.
	 */
	public void setData(Vector<Object> vector)
	{
		this.vector = vector;
	}

	@Override
	public int getCount() 
	{
		return vector == null ? 0 : vector.size();
	}

	@Override
	public Object getItem(int position) 
	{
		// Returns the position itself, not the entry.
		return position;
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) 
	{
		if (convertView == null) 
		{
			convertView = layoutInflater.inflate(R.layout.moreblogpraise_adapter, null);
			viewHolder = new ViewHolder();
			viewHolder.blog_photo_img = (ImageView) convertView.findViewById(R.id.moreblogpraise_adapter_img);
			viewHolder.blog_name_tv = (TextView) convertView.findViewById(R.id.moreblogpraise_adapter_name);
			viewHolder.blog_add_img = (ImageView) convertView.findViewById(R.id.moreblogpraise_adapter_bt);
			
			convertView.setTag(viewHolder);
		} 
		else 
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		String name = "";
		String photo = "";
		boolean isFriend = false;
		// For any other type value, name and photo stay empty and the row shows as not a friend,
		// with the placeholder avatar.
		if (Constant.MoreBlogPraiseListDataType == 0) 
		{
			BlogUserBean blogUserBean = (BlogUserBean) vector.get(position);
			if (vector != null) 
			{
				if (blogUserBean.getUserNickName() != null ) 
				{
					name = blogUserBean.getUserNickName();
				}
				if (blogUserBean.getUserAvatar() != null ) 
				{
					photo = blogUserBean.getUserAvatar();	
				}
			}

			isFriend = blogUserBean.isFriend();
		}
		else if (Constant.MoreBlogPraiseListDataType == 1) 
		{
			UserFrienndsBean userFrienndsBean = (UserFrienndsBean) vector.get(position);
			if (vector != null) 
			{
				if (userFrienndsBean.getFriendNickname() != null ) 
				{
					name = userFrienndsBean.getFriendNickname();
				}
				if (userFrienndsBean.getFriendAvatar() != null ) 
				{
					photo = userFrienndsBean.getFriendAvatar();
				}
			}
			// Every entry in the friends list starts as a friend; the list screen marks it so.
			isFriend = userFrienndsBean.isFriend();
		}
		else if (Constant.MoreBlogPraiseListDataType == 2) 
		{
			UserFansBean userFansBean = (UserFansBean) vector.get(position);
			if (vector != null) 
			{
				if (userFansBean.getUsername() != null ) 
				{
					name = userFansBean.getUsername();
				}
				if (userFansBean.getUserAvatar() != null ) 
				{
					photo = userFansBean.getUserAvatar();
				}
			}
			isFriend = userFansBean.isFriend();
		}
		
		if (isFriend) 
		{
			viewHolder.blog_add_img.setImageResource(R.drawable.friend_praise_del_selector);
		}
		else
		{
			viewHolder.blog_add_img.setImageResource(R.drawable.friend_praise_add_selector);
		}
		
		{
			// The listener is set on every bind, so a recycled button acts on its current
			// position; the view itself is passed so the task can update exactly this image.
			viewHolder.blog_add_img.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					UserFriendAttention useFAttion = new UserFriendAttention();
					LogUtil.e(TAG, "position: " + position);
					useFAttion.execute(new Object[] {v,position});
				}
			});
		}
		
		viewHolder.blog_name_tv.setText(name);

		// An empty photo becomes null, which Picasso shows as the placeholder instead of
		// requesting an empty path.
		Picasso.with(context)
				.load(photo.isEmpty() ? null : photo)
				.placeholder(R.drawable.useravatar_white)
				.error(R.drawable.useravatar_white)
				.into(viewHolder.blog_photo_img);
		return convertView;
	}

	class ViewHolder 
	{
		private ImageView blog_photo_img;
		private TextView blog_name_tv;
		private ImageView blog_add_img;

	}
	
	
	/**
	 * Runs the add or remove call off the UI thread. Its params are the tapped view and the row
	 * position, and its result is either null or an array of that view and the new friend state.
	 */
	class UserFriendAttention extends AsyncTask<Object, Void, Object>
	{
		@Override
		protected Object doInBackground(Object... params) 
		{
			// The position arrives as an Integer and is turned into a string and back into an int.
			String positiionString = String.valueOf(params[1]);
			int position = -1;
			if (positiionString != null) 
			{
				position = Integer.parseInt(positiionString);
			}
			
			if (position == -1) 
			{
				return null;
			}
			
			// Unlike the displayed name, the request uses the account name; for type 2 both come
			// from getUsername.
			String userNameString = "";
			boolean isFriend = false;
			
			if (Constant.MoreBlogPraiseListDataType == 0) 
			{
				BlogUserBean blogUserBean = (BlogUserBean) vector.get(position);
				if (vector != null) 
				{
					if (blogUserBean.getUsername() != null) 
					{
						userNameString = blogUserBean.getUsername();
					}
				}
				isFriend = blogUserBean.isFriend();
			}
			else if (Constant.MoreBlogPraiseListDataType == 1) 
			{
				UserFrienndsBean userFrienndsBean = (UserFrienndsBean) vector.get(position);
				if (vector != null) 
				{
					if (userFrienndsBean.getFriendUsername() != null) 
					{
						userNameString = userFrienndsBean.getFriendUsername();
					}
				}
				isFriend = userFrienndsBean.isFriend();
			}
			else if (Constant.MoreBlogPraiseListDataType == 2) 
			{
				UserFansBean userFansBean = (UserFansBean) vector.get(position);
				if (vector != null) 
				{
					if (userFansBean.getUsername() != null) 
					{
						userNameString = userFansBean.getUsername();
					}
				}
				isFriend = userFansBean.isFriend();
			}
			
			LogUtil.e(TAG, "position " +position+ " isFriend :" + isFriend);
			
			DataBean dataBean = null;
			try 
			{
				UserDao userDao = new UserImpl(context);
				
				// The current flag decides the request: a friend is deleted and anyone else is
				// added.
				if (isFriend) 
				{
					dataBean = userDao.delUserFriend(userNameString);
				}
				else
				{
					dataBean = userDao.addUserFriend(userNameString);
				}
			} 
			catch (SocketTimeoutException e) 
			{
				e.printStackTrace();
			}
			
			if (dataBean != null) 
			{
				tv.huan.bluefriend.dao.impl.response.Error error = dataBean.getError();
				
				if (error != null) 
				{
					int code = error.getCode();
					// Only error code 0 counts as success; any other code, or a missing error,
					// leaves the bean and the image unchanged.
					if (code == 0) 
					{
						// Both branches store the opposite of the old flag: true becomes false
						// after a delete, and false becomes true after an add.
						if (isFriend) 
						{
							if (Constant.MoreBlogPraiseListDataType == 0) 
							{
								BlogUserBean blogUserBean = (BlogUserBean) vector.get(position);
								if (vector != null) 
								{
									blogUserBean.setFriend(!isFriend);
								}
							}
							else if (Constant.MoreBlogPraiseListDataType == 1) 
							{
								UserFrienndsBean userFrienndsBean = (UserFrienndsBean) vector.get(position);
								if (vector != null) 
								{
									userFrienndsBean.setFriend(!isFriend);
								}
							}
							else if (Constant.MoreBlogPraiseListDataType == 2) 
							{
								UserFansBean userFansBean = (UserFansBean) vector.get(position);
								if (vector != null) 
								{
									userFansBean.setFriend(!isFriend);
								}
							}
						}
						else
						{
							if (Constant.MoreBlogPraiseListDataType == 0) 
							{
								BlogUserBean blogUserBean = (BlogUserBean) vector.get(position);
								if (vector != null) 
								{
									blogUserBean.setFriend(true);
								}
							}
							else if (Constant.MoreBlogPraiseListDataType == 1) 
							{
								UserFrienndsBean userFrienndsBean = (UserFrienndsBean) vector.get(position);
								if (vector != null) 
								{
									userFrienndsBean.setFriend(true);
								}
							}
							else if (Constant.MoreBlogPraiseListDataType == 2) 
							{
								UserFansBean userFansBean = (UserFansBean) vector.get(position);
								if (vector != null) 
								{
									userFansBean.setFriend(true);
								}
							}
						}
						
						// Example: a tapped friend is deleted, the bean is set to false, and false
						// is returned, so onPostExecute shows the add image.
						return new Object [] { params[0], !isFriend};
					}
				}
			}
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Object result) 
		{
			if (result != null) 
			{
				Object[] objects = (Object[]) result;
				ImageView img = (ImageView) objects[0];
				boolean isFriend = (Boolean) objects[1];
				
				LogUtil.e(TAG, " isFriend :" + isFriend);
				if (isFriend) 
				{  
					img.setImageDrawable(friendDelDrawable);
				}
				else
				{
					img.setImageDrawable(friendAddDrawable);
				}
			}
		}
		
	}
}
