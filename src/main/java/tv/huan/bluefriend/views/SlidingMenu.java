package tv.huan.bluefriend.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import tv.huan.bluefriend.R;

/**
 * Side menu of the main screen. Its single child is a horizontal LinearLayout holding two views:
 * the menu, then the content. The menu is as wide as the screen less the attribute rightPadding,
 * the content as wide as the screen; "closed" means scrolled so that only the content shows. A
 * drag that ends more than half open snaps open, otherwise it snaps closed.
 */
public class SlidingMenu extends HorizontalScrollView {

	public static final String TAG = SlidingMenu.class.getSimpleName();

	/** rightPadding when the layout gives none, in dp */
	private static final int DEFAULT_RIGHT_PADDING_DP = 50;

	private int screenWidth;
	private int menuRightPadding;
	private int menuWidth;
	private boolean measured = false;
	private boolean isOpen = false;

	public SlidingMenu(Context context) {
		this(context, null);
	}

	public SlidingMenu(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlidingMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Read once at construction, so menu widths follow the screen width at that moment.
		screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		int defaultPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				DEFAULT_RIGHT_PADDING_DP, context.getResources().getDisplayMetrics());
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlidingMenu, defStyle, 0);
		menuRightPadding = a.getDimensionPixelSize(R.styleable.SlidingMenu_rightPadding, defaultPadding);
		a.recycle();
		setHorizontalScrollBarEnabled(false);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Widths are set only on the first measure that has a child. The child must be a ViewGroup
		// with the menu at index 0 and the content at index 1.
		if (!measured && getChildCount() > 0) {
			ViewGroup wrapper = (ViewGroup) getChildAt(0);
			// A 1080 px screen with a 150 px rightPadding gives a 930 px menu and a 1080 px
			// content.
			menuWidth = screenWidth - menuRightPadding;
			wrapper.getChildAt(0).getLayoutParams().width = menuWidth;
			wrapper.getChildAt(1).getLayoutParams().width = screenWidth;
			measured = true;
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// changed is true only when this view's size or position changes.
		if (changed) {
			// keep the menu in the state it was last put in
			scrollTo(isOpen ? 0 : menuWidth, 0);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			// scrollX runs from 0 (open) to menuWidth (closed). With a 930 px menu, releasing at
			// 500 closes and at 400 opens.
			if (getScrollX() > menuWidth / 2) {
				closeMenu();
			} else {
				openMenu();
			}
			// Up and cancel never reach the base class, so no fling of its own competes with the
			// snap.
			return true;
		}
		return super.onTouchEvent(ev);
	}

	/** Slides the menu open. */
	public void openMenu() {
		smoothScrollTo(0, 0);
		// Set at once, before the slide has finished.
		isOpen = true;
	}

	/** Slides the menu closed. */
	public void closeMenu() {
		smoothScrollTo(menuWidth, 0);
		isOpen = false;
	}

	/** Closes the menu at once, without sliding. */
	public void forceCloseMenu() {
		scrollTo(menuWidth, 0);
		isOpen = false;
	}

	public boolean isOpened() {
		return isOpen;
	}
}
