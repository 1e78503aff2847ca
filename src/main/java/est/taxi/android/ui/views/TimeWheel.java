/*
 * A WheelView drawn as a vertical time wheel with a highlighted centre band and top and bottom
 * shadows. The "position" attribute picks the left, right or middle drawable set and background.
 * The overridden processAttribute handles "position" and "shadow_size". The drawables are loaded
 * lazily by initResourcesIfNecessary, which drawCenterRect and drawShadows call when they find a
 * drawable still null.
 */
package est.taxi.android.ui.views;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import est.taxi.android.R;

import kankan.wheel.widget.WheelView;

public class TimeWheel extends WheelView {

	public TimeWheel(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Unlike the attribute constructors, this one calls initData and does not set isVertical.
	 */
	public TimeWheel(Context context) {
		super(context);
		initData(context);
	}

	public TimeWheel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		isVertical = true;
	}

	/**
	 * Defaults to 0, which matches no constant, so the middle set is used unless "position" says
	 * otherwise.
	 */
	protected int viewPosition;
	protected static final int POSITION_CENTER = 1, POSITION_LEFT = 2,
			POSITION_RIGHT = 3;
	private Drawable centerDrawable, shadowTop, shadowBottom;

	@Override
	protected void processAttribute(String attributeName, TypedArray a, int pos) {
		// A position string other than right, left or center leaves viewPosition unchanged.
		if(attributeName.equals("position")){
			String positionName = a.getString(pos);
			if(positionName.equals("right")) viewPosition = POSITION_RIGHT;
			else if(positionName.equals("left")) viewPosition = POSITION_LEFT;
			else if(positionName.equals("center")) viewPosition = POSITION_CENTER;
		}
		if(attributeName.equals("shadow_size")){
			// Falls back to 60 dp in pixels when the attribute has no dimension value.
			shadowSize = a.getDimensionPixelSize(pos, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, dm));
		}
	}

	private Resources r = getContext().getResources();
	private DisplayMetrics dm = r.getDisplayMetrics();
	/**
	 * DIP conversion multiplies by screen density; at density 2.0 this is 120 px.
	 */
	private int shadowSize = (int) TypedValue.applyDimension(
			TypedValue.COMPLEX_UNIT_DIP, 60, dm);

	/**
	 * Each drawable is loaded only while still null, so repeat calls reuse it, but the background
	 * resource is set again on every call.
	 */
	@Override
	protected void initResourcesIfNecessary() {
		if (viewPosition == POSITION_LEFT) {
			if (centerDrawable == null)
				centerDrawable = r
						.getDrawable(R.drawable.bg_scroller_shade_left);
			if (shadowTop == null)
				shadowTop = r
						.getDrawable(R.drawable.bg_scroller_shadow_top_left);
			if (shadowBottom == null)
				shadowBottom = r
						.getDrawable(R.drawable.bg_scroller_shadow_bottom_left);
			setBackgroundResource(R.drawable.bg_scroller_left);
		} else if (viewPosition == POSITION_RIGHT) {
			if (centerDrawable == null)
				centerDrawable = r
						.getDrawable(R.drawable.bg_scroller_shade_right);
			if (shadowTop == null)
				shadowTop = r
						.getDrawable(R.drawable.bg_scroller_shadow_top_right);
			if (shadowBottom == null)
				shadowBottom = r
						.getDrawable(R.drawable.bg_scroller_shadow_bottom_right);
			setBackgroundResource(R.drawable.bg_scroller_right);
		} else {
			if (centerDrawable == null)
				centerDrawable = r
						.getDrawable(R.drawable.bg_scroller_shade_middle);
			if (shadowTop == null)
				shadowTop = r
						.getDrawable(R.drawable.bg_scroller_shadow_top_middle);
			if (shadowBottom == null)
				shadowBottom = r
						.getDrawable(R.drawable.bg_scroller_shadow_bottom_middle);
			setBackgroundResource(R.drawable.bg_scroller_middle);
		}
	}

	@Override
	protected void drawCenterRect(Canvas canvas) {
		if(centerDrawable == null) initResourcesIfNecessary();
		Rect padding = new Rect();
		centerDrawable.getPadding(padding);
		int center = getHeight() / 2;
		// Example: an item height of 50 and a bottom padding of 10 give (40/2)*1.2 = 24. The band
		// then runs from center-24 to center+36, with a height of 1.2 items.
		int offset = (int) (((getItemHeight() - padding.bottom) / 2) * 1.2);
		centerDrawable.setBounds(0, center - offset, getWidth(), center
				- offset + (int) (getItemHeight() * 1.2));
		centerDrawable.draw(canvas);
	}

	@Override
	protected void drawShadows(Canvas canvas) {
		// Each shadow spans shadowSize pixels from its edge, so on a view shorter than twice that
		// the two shadows overlap.
		if(shadowTop == null || shadowBottom == null) initResourcesIfNecessary();
		shadowTop.setBounds(0, 0, getWidth(), shadowSize);
		shadowTop.draw(canvas);

		shadowBottom.setBounds(0, getHeight() - shadowSize, getWidth(),
				getHeight());
		shadowBottom.draw(canvas);
	}

}
