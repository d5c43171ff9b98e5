package tv.huan.bluefriend.views.autoscrollviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager that moves on to the next page by itself every {@link #setInterval(long) interval}
 * milliseconds between {@link #startAutoScroll()} and {@link #stopAutoScroll()}; after the last
 * page it goes back to the first.
 */
public class AutoScrollViewPager extends ViewPager {

	public static final String TAG = AutoScrollViewPager.class.getSimpleName();

	private static final int DEFAULT_INTERVAL = 1500;
	private static final int SCROLL_WHAT = 0;

	private long interval = DEFAULT_INTERVAL;
	/**
	 * The no-argument Handler binds to the looper of the constructing thread, so page turns run
	 * there.
	 */
	private final Handler handler;

	public AutoScrollViewPager(Context context) {
		super(context);
		handler = new ScrollHandler();
	}

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		handler = new ScrollHandler();
	}

	/**
	 * @param interval time between two pages, in milliseconds
	 */
	public void setInterval(long interval) {
		this.interval = interval;
	}

	/** Starts (or restarts) turning the pages. */
	public void startAutoScroll() {
		// sendScrollMessage clears any pending message first, so repeated starts never turn pages
		// twice as fast.
		sendScrollMessage();
	}

	/** Stops turning the pages. */
	public void stopAutoScroll() {
		handler.removeMessages(SCROLL_WHAT);
	}

	private void sendScrollMessage() {
		// Removing first keeps at most one scroll message pending.
		handler.removeMessages(SCROLL_WHAT);
		handler.sendEmptyMessageDelayed(SCROLL_WHAT, interval);
	}

	/** Shows the next page, or the first one after the last. */
	private void scrollOnce() {
		PagerAdapter adapter = getAdapter();
		// With fewer than two pages nothing moves, but the timer keeps running, so pages start
		// turning once the adapter has more.
		if (adapter == null || adapter.getCount() <= 1) {
			return;
		}
		int next = getCurrentItem() + 1;
		if (next >= adapter.getCount()) {
			// With 3 pages, item 2 gives next = 3, so the pager jumps without animation to item 0.
			setCurrentItem(0, false);
		} else {
			setCurrentItem(next, true);
		}
	}

	private class ScrollHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == SCROLL_WHAT) {
				scrollOnce();
				// Scheduled after each page, so a new interval applies from the next turn.
				sendScrollMessage();
			}
		}
	}
}
