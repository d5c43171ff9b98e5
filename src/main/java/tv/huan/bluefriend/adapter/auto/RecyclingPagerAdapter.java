package tv.huan.bluefriend.adapter.auto;

import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * PagerAdapter that builds its pages like a list adapter: {@link #getView(int, View, ViewGroup)}
 * gets a page view of the same type that the pager let go of earlier, to fill in again, or null.
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {

	/** pages the pager has let go of, by view type */
	private final SparseArray<List<View>> scrapViews = new SparseArray<List<View>>();

	@Override
	public final Object instantiateItem(ViewGroup container, int position) {
		int viewType = getItemViewType(position);
		View convertView = null;
		List<View> scrap = scrapViews.get(viewType);
		if (scrap != null && !scrap.isEmpty()) {
			// Takes from the end, so the ArrayList shifts nothing.
			convertView = scrap.remove(scrap.size() - 1);
		}
		View view = getView(position, convertView, container);
		container.addView(view);
		return view;
	}

	@Override
	public final void destroyItem(ViewGroup container, int position, Object object) {
		View view = (View) object;
		container.removeView(view);
		// The type is worked out again from position. It must equal the type the page had when it
		// was built, or the view is reused for the wrong kind of page.
		int viewType = getItemViewType(position);
		List<View> scrap = scrapViews.get(viewType);
		if (scrap == null) {
			scrap = new ArrayList<View>();
			scrapViews.put(viewType, scrap);
		}
		scrap.add(view);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/**
	 * The type of the page at position; pages are only reused for pages of the same type.
	 */
	public int getItemViewType(int position) {
		// One type by default, so all pages share one scrap list.
		return 0;
	}

	/**
	 * Builds the page at position.
	 *
	 * @param convertView an earlier page of the same type to fill in, or null
	 * @param container the pager
	 */
	public abstract View getView(int position, View convertView, ViewGroup container);
}
