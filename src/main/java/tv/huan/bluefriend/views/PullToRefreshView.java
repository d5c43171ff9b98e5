/*
 * All pulling is done by changing the header's top margin. In a vertical LinearLayout this shifts
 * the header and every child below it. At rest the margin is minus the header height, which hides
 * the header above the top edge. Pulling down drives the margin to 0 or more to reveal the header;
 * pulling up drives it down to minus (header + footer height) to reveal the footer below the
 * content. onInterceptTouchEvent uses isRefreshViewScroll to decide when to take over a gesture
 * from the child. onTouchEvent then moves the margin and, on release, either starts a refresh or
 * snaps back. Each side then stays REFRESHING until its complete method is called.
 */
package tv.huan.bluefriend.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import tv.huan.bluefriend.R;

/**
 * Vertical layout around one scrolling child (a list/grid or a ScrollView): pulling the child down
 * from its top shows a header (layout refresh_header) and, released far enough, asks the
 * OnHeaderRefreshListener to refresh; pulling it up from its bottom shows a footer (layout
 * refresh_footer) and asks the OnFooterRefreshListener to load more. The owner closes them with
 * onHeaderRefreshComplete / onFooterRefreshComplete.
 */
public class PullToRefreshView extends LinearLayout {

	public static final String TAG = PullToRefreshView.class.getSimpleName();

	/** Told when the user pulls down to refresh. */
	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	/** Told when the user pulls up to load more. */
	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}

	/**
	 * Values of mHeaderState and mFooterState. They go from PULL_TO_REFRESH to RELEASE_TO_REFRESH
	 * as a threshold is crossed, and to REFRESHING on release. While either is REFRESHING,
	 * isRefreshViewScroll starts no new pull.
	 */
	private static final int PULL_TO_REFRESH = 2;
	private static final int RELEASE_TO_REFRESH = 3;
	private static final int REFRESHING = 4;

	/**
	 * Values of mPullState, set by isRefreshViewScroll and read by onTouchEvent and
	 * changingHeaderViewTopMargin.
	 */
	private static final int PULL_UP_STATE = 0;
	private static final int PULL_DOWN_STATE = 1;

	/** finger travel is multiplied by this, so the header follows with some resistance */
	private static final float DRAG_RATE = 0.3f;

	private View mHeaderView;
	private View mFooterView;
	private ImageView mHeaderImageView;
	private ImageView mFooterImageView;
	private ProgressBar mHeaderProgressBar;
	private ProgressBar mFooterProgressBar;
	private TextView mHeaderTextView;
	private TextView mFooterTextView;
	private TextView mHeaderUpdateTextView;

	private AdapterView<?> mAdapterView;
	private ScrollView mScrollView;

	/**
	 * Measured once in init. The header height is the resting offset and the pull-down threshold;
	 * header plus footer is the pull-up threshold.
	 */
	private int mHeaderViewHeight;
	private int mFooterViewHeight;
	private int mHeaderState;
	private int mFooterState;
	private int mPullState;
	/**
	 * Screen Y (getRawY) of the previous event, used to compute per-event finger travel.
	 */
	private int mLastMotionY;

	private boolean enablePullTorefresh = true;
	private boolean enablePullLoadMoreData = true;

	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;

	public PullToRefreshView(Context context) {
		super(context);
		init();
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(LinearLayout.VERTICAL);
		LayoutInflater inflater = LayoutInflater.from(getContext());

		mHeaderView = inflater.inflate(R.layout.refresh_header, this, false);
		mHeaderImageView = (ImageView) mHeaderView.findViewById(R.id.pull_to_refresh_image);
		mHeaderTextView = (TextView) mHeaderView.findViewById(R.id.pull_to_refresh_text);
		mHeaderUpdateTextView = (TextView) mHeaderView.findViewById(R.id.pull_to_refresh_updated_at);
		mHeaderProgressBar = (ProgressBar) mHeaderView.findViewById(R.id.pull_to_refresh_progress);
		// Measured before the header is added, since the negative margin below needs its height
		// before any layout pass.
		mHeaderViewHeight = measureHeight(mHeaderView);
		// the header sits above the top edge until pulled
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderViewHeight);
		// Example: a 60 px header gets topMargin -60, which places it just above the visible area.
		params.topMargin = -mHeaderViewHeight;
		addView(mHeaderView, params);

		mFooterView = inflater.inflate(R.layout.refresh_footer, this, false);
		mFooterImageView = (ImageView) mFooterView.findViewById(R.id.pull_to_load_image);
		mFooterTextView = (TextView) mFooterView.findViewById(R.id.pull_to_load_text);
		mFooterProgressBar = (ProgressBar) mFooterView.findViewById(R.id.pull_to_load_progress);
		mFooterViewHeight = measureHeight(mFooterView);

		mHeaderState = PULL_TO_REFRESH;
		mFooterState = PULL_TO_REFRESH;
	}

	/**
	 * UNSPECIFIED specs give the view's natural height without a parent size.
	 */
	private static int measureHeight(View view) {
		view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		return view.getMeasuredHeight();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// the footer goes after the children from the layout, below the bottom edge
		addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, mFooterViewHeight));
		for (int i = 0; i < getChildCount(); i++) {
			View view = getChildAt(i);
			if (view instanceof AdapterView<?>) {
				mAdapterView = (AdapterView<?>) view;
			} else if (view instanceof ScrollView) {
				mScrollView = (ScrollView) view;
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		// mLastMotionY is not updated on moves here. The first move that reaches onTouchEvent
		// after interception therefore measures from the down position.
		int y = (int) e.getRawY();
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			int deltaY = y - mLastMotionY;
			if (isRefreshViewScroll(deltaY)) {
				return true;
			}
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int y = (int) event.getRawY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			int deltaY = y - mLastMotionY;
			if (mPullState == PULL_DOWN_STATE) {
				headerPrepareToRefresh(deltaY);
			} else if (mPullState == PULL_UP_STATE) {
				footerPrepareToRefresh(deltaY);
			}
			// Updated after each move so the next deltaY covers only the travel since this event.
			mLastMotionY = y;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int topMargin = getHeaderTopMargin();
			if (mPullState == PULL_DOWN_STATE) {
				// Pull down: a margin of 0 or more means the header is fully shown, so the refresh
				// starts; otherwise the header snaps back to rest.
				if (topMargin >= 0) {
					headerRefreshing();
				} else {
					setHeaderTopMargin(-mHeaderViewHeight);
				}
			} else if (mPullState == PULL_UP_STATE) {
				// Pull up: with a 60 px header and a 50 px footer, the footer refreshes only when
				// the margin is -110 or lower.
				if (Math.abs(topMargin) >= mHeaderViewHeight + mFooterViewHeight) {
					footerRefreshing();
				} else {
					setHeaderTopMargin(-mHeaderViewHeight);
				}
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Whether a move of deltaY should pull the header or footer instead of scrolling the child.
	 * Sets mPullState to the direction of the pull.
	 */
	private boolean isRefreshViewScroll(int deltaY) {
		// No new pull is taken over while a refresh or load is in progress.
		if (mHeaderState == REFRESHING || mFooterState == REFRESHING) {
			return false;
		}
		if (mAdapterView != null) {
			if (deltaY > 0) {
				if (!enablePullTorefresh) {
					return false;
				}
				// An empty list can always be pulled down. Otherwise the list must show its first
				// item with that item's top not above the list's top padding.
				View child = mAdapterView.getChildAt(0);
				if (child == null) {
					mPullState = PULL_DOWN_STATE;
					return true;
				}
				if (mAdapterView.getFirstVisiblePosition() == 0
						&& child.getTop() >= mAdapterView.getPaddingTop()) {
					mPullState = PULL_DOWN_STATE;
					return true;
				}
			} else if (deltaY < 0) {
				if (!enablePullLoadMoreData) {
					return false;
				}
				// Pull up needs a visible last item that is the adapter's last position, with its
				// bottom within this layout's height. An empty list never pulls up.
				View lastChild = mAdapterView.getChildAt(mAdapterView.getChildCount() - 1);
				if (lastChild == null) {
					return false;
				}
				if (lastChild.getBottom() <= getHeight()
						&& mAdapterView.getLastVisiblePosition() == mAdapterView.getCount() - 1) {
					mPullState = PULL_UP_STATE;
					return true;
				}
			}
		}
		if (mScrollView != null) {
			View child = mScrollView.getChildAt(0);
			// The ScrollView is at its top when scrollY is 0. It counts as at its bottom when its
			// content height fits within this layout's height plus scrollY.
			if (deltaY > 0 && mScrollView.getScrollY() == 0) {
				if (!enablePullTorefresh) {
					return false;
				}
				mPullState = PULL_DOWN_STATE;
				return true;
			} else if (deltaY < 0 && child != null
					&& child.getMeasuredHeight() <= getHeight() + mScrollView.getScrollY()) {
				if (!enablePullLoadMoreData) {
					return false;
				}
				mPullState = PULL_UP_STATE;
				return true;
			}
		}
		return false;
	}

	private void headerPrepareToRefresh(int deltaY) {
		int newTopMargin = changingHeaderViewTopMargin(deltaY);
		// Labels and the arrow change only when the state actually changes. At exactly minus the
		// header height neither branch runs, and the state stays as it was.
		if (newTopMargin >= 0 && mHeaderState != RELEASE_TO_REFRESH) {
			mHeaderTextView.setText(R.string.pull_to_refresh_release_label);
			mHeaderImageView.setRotation(180);
			mHeaderState = RELEASE_TO_REFRESH;
		} else if (newTopMargin < 0 && newTopMargin > -mHeaderViewHeight) {
			mHeaderTextView.setText(R.string.pull_to_refresh_pull_label);
			mHeaderImageView.setRotation(0);
			mHeaderState = PULL_TO_REFRESH;
		}
	}

	private void footerPrepareToRefresh(int deltaY) {
		int newTopMargin = changingHeaderViewTopMargin(deltaY);
		if (Math.abs(newTopMargin) >= (mHeaderViewHeight + mFooterViewHeight)
				&& mFooterState != RELEASE_TO_REFRESH) {
			mFooterTextView.setText(R.string.pull_to_refresh_footer_release_label);
			mFooterImageView.setRotation(180);
			mFooterState = RELEASE_TO_REFRESH;
		} else if (Math.abs(newTopMargin) < (mHeaderViewHeight + mFooterViewHeight)) {
			mFooterTextView.setText(R.string.pull_to_refresh_footer_pull_label);
			mFooterImageView.setRotation(0);
			mFooterState = PULL_TO_REFRESH;
		}
	}

	/** Moves the header (and with it everything below) by deltaY with resistance. */
	private int changingHeaderViewTopMargin(int deltaY) {
		LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
		// Example: a 100 px finger move changes the margin by 30 px. The result is truncated to an
		// int below.
		float newTopMargin = params.topMargin + deltaY * DRAG_RATE;
		// a pull in one direction cannot move the header past its resting place the other way
		if (deltaY > 0 && mPullState == PULL_UP_STATE && Math.abs(params.topMargin) <= mHeaderViewHeight) {
			return params.topMargin;
		}
		if (deltaY < 0 && mPullState == PULL_DOWN_STATE && Math.abs(params.topMargin) >= mHeaderViewHeight) {
			return params.topMargin;
		}
		params.topMargin = (int) newTopMargin;
		mHeaderView.setLayoutParams(params);
		invalidate();
		return params.topMargin;
	}

	private void headerRefreshing() {
		mHeaderState = REFRESHING;
		// A margin of 0 keeps the header fully shown while the listener, called last, does its
		// work.
		setHeaderTopMargin(0);
		mHeaderImageView.setVisibility(View.GONE);
		mHeaderProgressBar.setVisibility(View.VISIBLE);
		mHeaderTextView.setText(R.string.pull_to_refresh_refreshing_label);
		if (mOnHeaderRefreshListener != null) {
			mOnHeaderRefreshListener.onHeaderRefresh(this);
		}
	}

	private void footerRefreshing() {
		mFooterState = REFRESHING;
		// Holds the content scrolled up by header plus footer height, so the footer stays fully
		// shown during the load.
		setHeaderTopMargin(-(mHeaderViewHeight + mFooterViewHeight));
		mFooterImageView.setVisibility(View.GONE);
		mFooterProgressBar.setVisibility(View.VISIBLE);
		mFooterTextView.setText(R.string.pull_to_refresh_footer_refreshing_label);
		if (mOnFooterRefreshListener != null) {
			mOnFooterRefreshListener.onFooterRefresh(this);
		}
	}

	private void setHeaderTopMargin(int topMargin) {
		LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
		params.topMargin = topMargin;
		mHeaderView.setLayoutParams(params);
		invalidate();
	}

	private int getHeaderTopMargin() {
		return ((LayoutParams) mHeaderView.getLayoutParams()).topMargin;
	}

	/** Closes the header after a refresh. */
	public void onHeaderRefreshComplete() {
		// The owner must call this (or the overload) after a refresh. Until then mHeaderState
		// stays REFRESHING and isRefreshViewScroll blocks every pull.
		setHeaderTopMargin(-mHeaderViewHeight);
		mHeaderImageView.setVisibility(View.VISIBLE);
		mHeaderImageView.setRotation(0);
		mHeaderTextView.setText(R.string.pull_to_refresh_pull_label);
		mHeaderProgressBar.setVisibility(View.GONE);
		mHeaderState = PULL_TO_REFRESH;
	}

	/**
	 * Closes the header after a refresh and shows lastUpdated as the time of the last update.
	 */
	public void onHeaderRefreshComplete(CharSequence lastUpdated) {
		mHeaderUpdateTextView.setText(lastUpdated);
		// A null lastUpdated hides the update line instead of showing it empty.
		mHeaderUpdateTextView.setVisibility(lastUpdated != null ? View.VISIBLE : View.GONE);
		onHeaderRefreshComplete();
	}

	/** Closes the footer after a load. */
	public void onFooterRefreshComplete() {
		// Putting the margin back to minus the header height also hides the footer, because the
		// footer is laid out below the content.
		setHeaderTopMargin(-mHeaderViewHeight);
		mFooterImageView.setVisibility(View.VISIBLE);
		mFooterImageView.setRotation(0);
		mFooterTextView.setText(R.string.pull_to_refresh_footer_pull_label);
		mFooterProgressBar.setVisibility(View.GONE);
		mFooterState = PULL_TO_REFRESH;
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener headerRefreshListener) {
		mOnHeaderRefreshListener = headerRefreshListener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener footerRefreshListener) {
		mOnFooterRefreshListener = footerRefreshListener;
	}

	/** Turns pulling down to refresh on or off. */
	public void setEnablePullTorefresh(boolean enable) {
		// Checked only when a pull starts, in isRefreshViewScroll, so a refresh already running is
		// not affected.
		enablePullTorefresh = enable;
	}

	/** Turns pulling up to load more on or off. */
	public void setEnablePullLoadMoreDataStatus(boolean enable) {
		enablePullLoadMoreData = enable;
	}
}
