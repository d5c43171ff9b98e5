/*
 * Binds a Vector of UserVip to avatar images through ArrayAdapter, where each item layout is a
 * single ImageView filled from the user's avatar URL with Picasso. Count and items are read from
 * the vector kept here, which is the same one handed to the superclass, so changes to it show
 * after the adapter is notified.
 */
package tv.huan.bluefriend.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.Vector;

import tv.huan.bluefriend.dao.impl.response.UserVip;

public class MicroBlogPraiseListArrayAdapter extends ArrayAdapter<UserVip> {
	public static final String TAG = MicroBlogListAdapter.class.getSimpleName();

	private Context context;
	private Vector<UserVip> pariseList;
	private int itemResource;

	public MicroBlogPraiseListArrayAdapter(Context context, int resource,
			Vector<UserVip> vector) {
		super(context, resource, vector);
		this.context = context;
		this.pariseList = vector;
		this.itemResource = resource;
	}

	@Override
	public int getCount() {
		// A null vector gives an empty list, and getItem below returns null for it.
		return pariseList == null ? 0 : pariseList.size();
	}

	@Override
	public UserVip getItem(int position) {
		return pariseList == null ? null : pariseList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		AvatarHolder holder;
		
		if (convertView == null) {
			holder = new AvatarHolder();

			LayoutInflater layoutInflater = LayoutInflater.from(context);
			// The cast requires the item layout's root to be an ImageView; that view serves as
			// both the row and the holder's avatar.
			ImageView imageView = (ImageView) layoutInflater
					.inflate(itemResource, null);
			
			view = imageView;
			holder.avatar = imageView;
			view.setTag(holder);

		} else {
			view = convertView;
			holder = (AvatarHolder) convertView.getTag();
		}
		
		UserVip user = pariseList.get(position);
		// A null user leaves whatever image the recycled view already had, and no placeholder is
		// set while a URL loads.
		if (user != null) {
			Picasso.with(context).load(user.getUserAvatar()).into(holder.avatar);
		}
		return view;
	}

	static class AvatarHolder {
		ImageView avatar;
	}

}
