/*
 * Pages the first-run guide with views built in advance and held in a list. instantiateItem
 * attaches the view at the position to the container and returns it as the page key.
 * isViewFromObject then matches that key by identity, and destroyItem detaches it again. The views
 * are never rebuilt here, so each one keeps its state between visits.
 */
package tv.huan.bluefriend.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pager adapter of the first-run guide: one page per view of the given list.
 */
public class GuidePageAdapter extends PagerAdapter {

	public static final String TAG = GuidePageAdapter.class.getSimpleName();

	private List<View> mListViews;

	public GuidePageAdapter(List<View> mListViews) {
		this.mListViews = mListViews;
	}

	@Override
	public int getCount() {
		// The page count follows the list size, so the list must not be null.
		return mListViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mListViews.get(position);
		container.addView(view, 0);
		// The view itself is the key the pager hands back, which is why isViewFromObject compares
		// by identity.
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
