package tv.huan.bluefriend.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

import tv.huan.bluefriend.R;

/**
 * ListView with a pull-down-to-refresh header (layout xlistview_header) and a pull-up / tap to
 * load more footer (layout xlistview_footer). The header is the list's first row (position 0),
 * the footer its last. The owner is told through {@link IXListViewListener} and ends each load
 * with {@link #stopRefresh()} / {@link #stopLoadMore()}.
 */
public class XListView extends ListView {

	public static final String TAG = XListView.class.getSimpleName();

	/**
	 * Told when the user asks for a refresh or for more rows.
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_LOADING = 2;

	private static final int SCROLL_BACK_HEADER = 0;
	private static final int SCROLL_BACK_FOOTER = 1;
	private static final int SCROLL_DURATION = 400;
	/** pull-up distance in px past which releasing loads more */
	private static final int PULL_LOAD_MORE_DELTA = 50;
	/** finger travel is divided by this, so the header follows with some resistance */
	private static final float OFFSET_RADIO = 1.8f;

	private IXListViewListener mListViewListener;
	private Scroller mScroller;
	private int mScrollBack;
	/**
	 * -1 means no gesture is being tracked; the next event seeds it.
	 */
	private float mLastY = -1;

	// header
	private LinearLayout mHeaderView;
	private View mHeaderViewContent;
	private View mHeaderArrow;
	private ProgressBar mHeaderProgressBar;
	private TextView mHeaderHintTextView;
	private TextView mHeaderTimeView;
	private int mHeaderViewHeight;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	// footer
	private LinearLayout mFooterView;
	private View mFooterViewContent;
	private ProgressBar mFooterProgressBar;
	private TextView mFooterHintView;
	private boolean mEnablePullLoad = true;
	private boolean mPullLoading = false;
	private boolean mIsFooterReady = false;

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		mScroller = new Scroller(context);
		LayoutInflater inflater = LayoutInflater.from(context);

		// The header row wraps the content in a container whose height is the visible part; it
		// starts at 0, so the header is hidden.
		mHeaderView = new LinearLayout(context);
		mHeaderViewContent = inflater.inflate(R.layout.xlistview_header, null);
		mHeaderView.addView(mHeaderViewContent, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// A height of 0 keeps the header row hidden until it is pulled.
		mHeaderView.setLayoutParams(new ListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		// Bottom gravity keeps the content against the row's bottom edge, so a growing height
		// reveals it from below.
		mHeaderView.setGravity(android.view.Gravity.BOTTOM);
		mHeaderArrow = mHeaderViewContent.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgressBar = (ProgressBar) mHeaderViewContent.findViewById(R.id.xlistview_header_progressbar);
		mHeaderHintTextView = (TextView) mHeaderViewContent.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTimeView = (TextView) mHeaderViewContent.findViewById(R.id.xlistview_header_time);
		addHeaderView(mHeaderView);

		// Natural height before layout; the listener below replaces it with the laid-out height
		// once that is above 0.
		mHeaderViewContent.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mHeaderViewHeight = mHeaderViewContent.getMeasuredHeight();
		getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if (mHeaderViewContent.getHeight() > 0) {
					mHeaderViewHeight = mHeaderViewContent.getHeight();
				}
			}
		});

		// The footer's content is pushed up by a bottom margin while the user pulls.
		mFooterView = new LinearLayout(context);
		mFooterViewContent = inflater.inflate(R.layout.xlistview_footer, null);
		mFooterView.addView(mFooterViewContent, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		mFooterProgressBar = (ProgressBar) mFooterViewContent.findViewById(R.id.xlistview_footer_progressbar);
		mFooterHintView = (TextView) mFooterViewContent.findViewById(R.id.xlistview_footer_hint_textview);

		setHeaderState(STATE_NORMAL);
		setFooterState(STATE_NORMAL);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// the footer is added once, before the first adapter, so it stays the last row
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			addFooterView(mFooterView);
			// Sets the footer's visibility and click listener; until this runs, tapping the footer
			// does nothing.
			setPullLoadEnable(mEnablePullLoad);
		}
		super.setAdapter(adapter);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	/**
	 * Turns pull-down refresh on or off; off hides the header's content.
	 */
	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		mHeaderViewContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * Turns load-more on or off; off hides the footer's content and ignores taps on it.
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (!mEnablePullLoad) {
			mFooterViewContent.setVisibility(View.GONE);
			mFooterViewContent.setOnClickListener(null);
		} else {
			mFooterViewContent.setVisibility(View.VISIBLE);
			mFooterViewContent.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
		}
	}

	/**
	 * Opens the header in its refreshing state and asks the listener to refresh, as if the user
	 * had pulled the list down.
	 */
	public void startPullRefresh() {
		mPullRefreshing = true;
		setHeaderState(STATE_LOADING);
		setHeaderVisibleHeight(mHeaderViewHeight);
		if (mListViewListener != null) {
			mListViewListener.onRefresh();
		}
	}

	/** Ends a refresh: the header closes. */
	public void stopRefresh() {
		// Without a refresh in progress this does nothing, so repeated calls are harmless.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			resetHeaderHeight();
			setHeaderState(STATE_NORMAL);
		}
	}

	/** Ends a load-more: the footer shows its normal hint again. */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			setFooterState(STATE_NORMAL);
		}
	}

	/**
	 * Sets the text shown in the header as the time of the last refresh.
	 */
	public void setRefreshTime(String time) {
		mHeaderTimeView.setText(time);
	}

	private void startLoadMore() {
		// A tap and a pull cannot start two loads at once.
		if (mPullLoading) {
			return;
		}
		mPullLoading = true;
		setFooterState(STATE_LOADING);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	private void setHeaderState(int state) {
		if (state == STATE_LOADING) {
			mHeaderArrow.setVisibility(View.INVISIBLE);
			mHeaderProgressBar.setVisibility(View.VISIBLE);
			mHeaderHintTextView.setText(R.string.xlistview_header_hint_loading);
		} else {
			mHeaderArrow.setVisibility(View.VISIBLE);
			mHeaderProgressBar.setVisibility(View.INVISIBLE);
			// the arrow points down while pulling and up once releasing would refresh
			mHeaderArrow.setRotation(state == STATE_READY ? 180 : 0);
			mHeaderHintTextView.setText(state == STATE_READY ? R.string.xlistview_header_hint_ready
					: R.string.xlistview_header_hint_normal);
		}
	}

	private void setFooterState(int state) {
		if (state == STATE_LOADING) {
			mFooterHintView.setVisibility(View.INVISIBLE);
			mFooterProgressBar.setVisibility(View.VISIBLE);
		} else {
			mFooterHintView.setVisibility(View.VISIBLE);
			mFooterProgressBar.setVisibility(View.INVISIBLE);
			mFooterHintView.setText(state == STATE_READY ? R.string.xlistview_footer_hint_ready
					: R.string.xlistview_footer_hint_normal);
		}
	}

	private int getHeaderVisibleHeight() {
		return mHeaderView.getLayoutParams().height;
	}

	private void setHeaderVisibleHeight(int height) {
		// Heights below 0 are clamped to 0, keeping the header closed.
		if (height < 0) {
			height = 0;
		}
		ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
		lp.height = height;
		mHeaderView.setLayoutParams(lp);
	}

	private int getFooterBottomMargin() {
		return ((LinearLayout.LayoutParams) mFooterViewContent.getLayoutParams()).bottomMargin;
	}

	private void setFooterBottomMargin(int margin) {
		// Negative margins are clamped to 0.
		if (margin < 0) {
			margin = 0;
		}
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterViewContent.getLayoutParams();
		lp.bottomMargin = margin;
		mFooterViewContent.setLayoutParams(lp);
	}

	private void updateHeaderHeight(float delta) {
		setHeaderVisibleHeight((int) delta + getHeaderVisibleHeight());
		if (mEnablePullRefresh && !mPullRefreshing) {
			// Release is armed once more than the header's full height is showing.
			setHeaderState(getHeaderVisibleHeight() > mHeaderViewHeight ? STATE_READY : STATE_NORMAL);
		}
		// Keeps the list at its top so the growing header stays in view.
		setSelection(0);
	}

	private void updateFooterHeight(float delta) {
		int height = getFooterBottomMargin() + (int) delta;
		if (mEnablePullLoad && !mPullLoading) {
			// A margin of 40 plus a delta of 15 gives 55, above 50, so the footer shows its ready
			// hint.
			setFooterState(height > PULL_LOAD_MORE_DELTA ? STATE_READY : STATE_NORMAL);
		}
		setFooterBottomMargin(height);
	}

	/** Scrolls the header back: fully closed, or to its own height while refreshing. */
	private void resetHeaderHeight() {
		int height = getHeaderVisibleHeight();
		if (height == 0) {
			return;
		}
		// While refreshing, a header at or below its full height stays where it is.
		if (mPullRefreshing && height <= mHeaderViewHeight) {
			return;
		}
		int finalHeight = 0;
		if (mPullRefreshing && height > mHeaderViewHeight) {
			finalHeight = mHeaderViewHeight;
		}
		mScrollBack = SCROLL_BACK_HEADER;
		// With a 150 px header row, a 100 px content height and a refresh running, the row scrolls
		// from 150 by -50 over 400 ms.
		mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		invalidate();
	}

	private void resetFooterHeight() {
		int bottomMargin = getFooterBottomMargin();
		if (bottomMargin > 0) {
			mScrollBack = SCROLL_BACK_FOOTER;
			mScroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
			invalidate();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// A gesture can reach here without a down event, for example after the parent took over,
		// so the first Y is seeded.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header comes first; the footer is pulled only when the header is not.
			if (mEnablePullRefresh && getFirstVisiblePosition() == 0
					&& (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
				// OFFSET_RADIO example: a 90 px finger move adds 50 px of header.
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			} else if (mEnablePullLoad && mIsFooterReady && getLastVisiblePosition() == getCount() - 1
					&& (getFooterBottomMargin() > 0 || deltaY < 0)) {
				// Negated so that an upward move (deltaY < 0) grows the margin.
				updateFooterHeight(-deltaY / OFFSET_RADIO);
			}
			break;
		// Every action other than down and move lands here, including up and cancel, so release
		// handling runs and mLastY is reset.
		default:
			mLastY = -1;
			if (getFirstVisiblePosition() == 0) {
				// A release with more than the full header showing starts a refresh;
				// resetHeaderHeight then settles the row at its height.
				if (mEnablePullRefresh && !mPullRefreshing && getHeaderVisibleHeight() > mHeaderViewHeight) {
					mPullRefreshing = true;
					setHeaderState(STATE_LOADING);
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				}
				resetHeaderHeight();
			}
			if (mIsFooterReady && getLastVisiblePosition() == getCount() - 1) {
				if (mEnablePullLoad && getFooterBottomMargin() > PULL_LOAD_MORE_DELTA) {
					startLoadMore();
				}
				resetFooterHeight();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		// True while the scroll-back runs; each frame applies the current value and asks for the
		// next frame.
		if (mScroller.computeScrollOffset()) {
			if (mScrollBack == SCROLL_BACK_HEADER) {
				setHeaderVisibleHeight(mScroller.getCurrY());
			} else {
				setFooterBottomMargin(mScroller.getCurrY());
			}
			postInvalidate();
		}
		super.computeScroll();
	}
}
