/*
 * Fills a rectangle from the left edge, in the all_title_blue colour, whose width is the same
 * fraction of the view's width as progress is of 100. Each setProgress call stores the value and
 * redraws at once.
 */
package tv.huan.bluefriend.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import tv.huan.bluefriend.R;

/**
 * A thin horizontal bar that shows a page's loading progress, 0 to 100.
 */
public class MyProgressBarView extends View {

	private static final int MAX = 100;

	private int progress = 0;
	private final Paint paint = new Paint();

	public MyProgressBarView(Context context) {
		super(context);
		init(context);
	}

	public MyProgressBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		paint.setColor(context.getResources().getColor(R.color.all_title_blue));
		paint.setStyle(Paint.Style.FILL);
	}

	/**
	 * @param progress 0 to 100
	 */
	public void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The float division keeps the fraction. Example: a width of 300 and a progress of 40 give
		// right = 120.
		float right = getWidth() * progress / (float) MAX;
		canvas.drawRect(0, 0, right, getHeight(), paint);
	}
}
