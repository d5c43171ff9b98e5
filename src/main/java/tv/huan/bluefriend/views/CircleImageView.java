/*
 * Draws the view's drawable as a circle of paint backed by a BitmapShader, sized to the smaller
 * side of the padded content area and centred in it. The ring is stroked outside that circle with
 * a separate paint that init configures once from the border fields. onDraw redoes the scaling
 * every pass, so a new drawable or a new size needs no extra call.
 */
package tv.huan.bluefriend.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import tv.huan.bluefriend.R;

/**
 * ImageView that shows its picture cropped to a circle, with an optional ring drawn around it.
 * The ring's width and colour come from the layout attributes border_width and border_color.
 */
public class CircleImageView extends ImageView {

	/**
	 * A width of 0 means no ring is drawn, because onDraw strokes the ring only when borderWidth >
	 * 0.
	 */
	private static final int DEFAULT_BORDER_WIDTH = 0;
	private static final int DEFAULT_BORDER_COLOR = Color.BLACK;

	private int borderWidth = DEFAULT_BORDER_WIDTH;
	private int borderColor = DEFAULT_BORDER_COLOR;

	private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix shaderMatrix = new Matrix();

	public CircleImageView(Context context) {
		super(context);
		init();
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The TypedArray must be recycled once both values are read. init runs after this, so
		// borderPaint picks up the layout's width and colour and not the defaults.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyle, 0);
		borderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, DEFAULT_BORDER_WIDTH);
		borderColor = a.getColor(R.styleable.CircleImageView_border_color, DEFAULT_BORDER_COLOR);
		a.recycle();
		init();
	}

	private void init() {
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setColor(borderColor);
		borderPaint.setStrokeWidth(borderWidth);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		if (drawable == null || width <= 0 || height <= 0) {
			return;
		}
		Bitmap bitmap = getBitmap(drawable, width, height);
		if (bitmap == null) {
			return;
		}

		// Example: a 100x80 content area with a 4 px border gives size 80, radius 36 and centre
		// (50, 40) when there is no padding.
		float size = Math.min(width, height);
		float centerX = getPaddingLeft() + width / 2f;
		float centerY = getPaddingTop() + height / 2f;
		float radius = size / 2f - borderWidth;

		// scale the picture so it covers the circle, centred on it
		float diameter = 2 * radius;
		// Taking the larger ratio makes the picture cover the whole circle. For a 200x100 bitmap
		// and diameter 72 the scale is max(0.36, 0.72) = 0.72, giving 144x72, which is shifted so
		// its centre meets the circle's centre; CLAMP only matters for pixels outside the bitmap.
		float scale = Math.max(diameter / bitmap.getWidth(), diameter / bitmap.getHeight());
		shaderMatrix.reset();
		shaderMatrix.setScale(scale, scale);
		shaderMatrix.postTranslate(centerX - bitmap.getWidth() * scale / 2f,
				centerY - bitmap.getHeight() * scale / 2f);
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(shaderMatrix);
		bitmapPaint.setShader(shader);
		canvas.drawCircle(centerX, centerY, radius, bitmapPaint);

		if (borderWidth > 0) {
			// A stroke is centred on its path, so a radius of size/2 - borderWidth/2 makes the
			// ring run from the picture's edge (size/2 - borderWidth) out to size/2.
			canvas.drawCircle(centerX, centerY, size / 2f - borderWidth / 2f, borderPaint);
		}
	}

	/**
	 * A BitmapDrawable's own bitmap is used as is. Any other drawable is rendered into a new
	 * ARGB_8888 bitmap at its intrinsic size, or at the content size when the intrinsic size is
	 * unknown (0 or less). Its old bounds are restored afterwards so the drawable is left as it
	 * was.
	 */
	private Bitmap getBitmap(Drawable drawable, int width, int height) {
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : width;
		int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : height;
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Rect bounds = drawable.copyBounds();
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		drawable.setBounds(bounds);
		return bitmap;
	}
}
