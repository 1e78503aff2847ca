/*
 * A TextView that fills its text with a two-colour linear gradient, optionally rotated, and draws
 * a shadow in a separate pass. Colours and angles come from the HeaderTextView styleable. The
 * shader is built lazily on the first draw and cached in mGradient. The colour setters and
 * onMeasure clear that cache, so it is rebuilt for new colours or a new size. onDraw draws the
 * text twice: first with the shadow and no shader, then with the gradient and no shadow.
 */
package est.taxi.android.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.text.BoringLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import est.taxi.android.R;

public class HeaderTextView extends TextView {

	private static final String TAG = "HeaderTextView";

	/**
	 * Cached shader; null means it must be rebuilt from the current size and colours.
	 */
	LinearGradient mGradient;

	BoringLayout mLayout;

	/**
	 * Boxed so that onDraw can fall back to plain TextView drawing when either colour is null.
	 */
	Integer mStartColor;
	Integer mEndColor;
	float mGradientAngle;
	int mTextAngle;
	String mText;

	/**
	 * Copies of the shadow set through setShadowLayer, kept because onDraw clears the paint's
	 * shadow for the gradient pass and must restore it before the next shadow pass.
	 */
	private float shadowRadius;
	private float shadowDx;
	private float shadowDy;
	private int shadowColor;
	private double sinA;
	private double cosA;

	public HeaderTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HeaderTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		int[] attr = new int[attrs.getAttributeCount()];

		for (int i = 0; i < attrs.getAttributeCount(); i++) {
			attr[i] = attrs.getAttributeNameResource(i);
		}

		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.HeaderTextView);

		// indices: start color, end color, gradient angle, text angle
		mStartColor = a.getColor(0, Color.WHITE);
		mEndColor = a.getColor(1, Color.WHITE);
		// Gradient angle is in degrees (getGradient converts it to radians); text angle is in
		// degrees as passed to canvas.rotate.
		mGradientAngle = a.getFloat(2, 0);
		mTextAngle = a.getInt(3, 0);
		sinA = Math.sin(mTextAngle);
		cosA = Math.cos(mTextAngle);
		a.recycle();
	}

	/**
	 * Dropping the cached shader makes the next onDraw build one with the new colours.
	 */
	public void setGradient(int startColor, int endColor) {
		mStartColor = startColor;
		mEndColor = endColor;
		mGradient = null;
		invalidate();
	}

	/**
	 * Finds the endpoints of a gradient line through the centre of a box that is 10 px shorter
	 * than the view, along the given angle, and extends the line until it reaches the nearer edge.
	 * Example for a 200x110 view at 45 degrees: my is 100 and the centre is (100,50). With tg
	 * about 1, n is 50 from the vertical and 100 from the horizontal, so 50 is kept. That gives a
	 * start of (50,0) and an end of (150,100). At 0 degrees, dy is 0 and the line runs from (0,50)
	 * to (200,50).
	 */
	private LinearGradient getGradient(int measuredWidth, int measuredHeight,
			float angle, int startColor, int endColor) {
		int mx = measuredWidth;
		int my = measuredHeight - 10;

		double a = Math.toRadians(angle);
		double tg = Math.tan(a);
		double dx = 1;
		double dy = tg;
		// An infinite tangent turns the direction straight down or straight up. For other angles
		// past PI, the x direction is reversed.
		if (tg == Double.POSITIVE_INFINITY) {
			dx = 0;
			dy = 1;
		} else if (tg == Double.NEGATIVE_INFINITY) {
			dx = 0;
			dy = -1;
		} else if (a > Math.PI) {
			dx *= -1;
		}

		int cx = mx / 2;
		int cy = my / 2;

		int sx, sy, ex, ey;
		double n;

		if (dx == 0) {
			n = cy / dy;
		} else if (dy == 0) {
			n = cx / dx;
		} else {
			n = cy / dy;
			double n2 = cx / dx;

			// Taking the smaller magnitude stops at whichever edge the line meets first.
			if (Math.abs(n2) < Math.abs(n)) {
				n = n2;
			}
		}

		sx = (int) (cx - n * dx);
		sy = (int) (cy - n * dy);
		ex = (int) (cx + n * dx);
		ey = (int) (cy + n * dy);

		// CLAMP paints the start and end colours past the endpoints.
		return new LinearGradient(sx, sy, ex + 0, ey, startColor, endColor,
				Shader.TileMode.CLAMP);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mStartColor == null || mEndColor == null) {
			Log.d(TAG, "Text color " + getCurrentTextColor());

			super.onDraw(canvas);

			return;
		}

		// The same TextPaint is used by both super.onDraw calls, so its shader and shadow must be
		// set before each pass.
		TextPaint paint = getPaint();

		paint.setShader(null);

		// first pass draws the shadow, second pass draws the gradient text
		paint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
		// An opaque colour is used so that the gradient pass, which draws with the paint's alpha,
		// comes out fully opaque.
		setTextColor(Color.BLACK);

		// The rotation stays on the canvas for both passes, about the view centre.
		if (mTextAngle != 0) {
			int cx = getWidth()/2;
			int cy = getHeight()/2;
			canvas.rotate(mTextAngle, cx , cy);
		}

		// An exception in the shadow pass is ignored, so the gradient pass still runs.
		try {
			super.onDraw(canvas);
		} catch (Exception e) {
		}

		if (mGradient == null) {
			mGradient = getGradient(getMeasuredWidth(), getMeasuredHeight(),
					mGradientAngle, mStartColor, mEndColor);
		}
		paint.setShader(mGradient);

		setTextColor(Color.BLACK);
		// Without clearing the shadow, the second pass would draw the shadow again over the first.
		paint.setShadowLayer(0, 0, 0, 0);

		super.onDraw(canvas);
	}

	/**
	 * Also records the values so onDraw can reapply them on each shadow pass.
	 */
	@Override
	public void setShadowLayer(float radius, float dx, float dy, int color) {
		super.setShadowLayer(radius, dx, dy, color);

		shadowRadius = radius;
		shadowDx = dx;
		shadowDy = dy;
		shadowColor = color;
	}

	/**
	 * Returns 0 when no start colour is set.
	 */
	public int getStartColor() {
		return (mStartColor != null ? mStartColor : 0);
	}

	public void setStartColor(int mStartColor) {
		this.mStartColor = mStartColor;
		mGradient = null;
		invalidate();
	}

	public int getEndColor() {
		return (mEndColor != null ? mEndColor : 0);
	}

	public void setEndColor(int mEndColor) {
		this.mEndColor = mEndColor;
		mGradient = null;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The gradient endpoints depend on the measured size, so a new measure drops the cache.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		mGradient = null;
	}

}
