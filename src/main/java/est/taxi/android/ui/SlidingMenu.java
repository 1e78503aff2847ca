package est.taxi.android.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A behind view (the menu) under an above view (the screens). Showing the behind view slides the
 * above view right by the width less the behind offset; hiding slides it back. While sliding is
 * enabled the above view can also be dragged: from its left edge strip when closed, anywhere on
 * its visible part when open, where a tap closes the menu.
 */
public class SlidingMenu extends FrameLayout {

	final FrameLayout mBehind;
	final FrameLayout mAbove;
	private Drawable mShadow;
	private int mShadowWidth;
	private int mBehindOffset;
	private float mBehindScrollScale;
	private boolean mSlidingEnabled = true;
	private boolean mBehindShowing;
	private ValueAnimator mAnimator;
	private final int mTouchSlop;
	private float mDownX;
	private float mDownOffset;
	private boolean mCanDrag;
	private boolean mDragging;

	public SlidingMenu(Context context) {
		super(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mBehind = new FrameLayout(context);
		mAbove = new FrameLayout(context);
		addView(mBehind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mAbove, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mBehind.setVisibility(INVISIBLE);
	}

	public void setBehindOffsetRes(int resId) {
		mBehindOffset = getResources().getDimensionPixelSize(resId);
		((LayoutParams) mBehind.getLayoutParams()).rightMargin = mBehindOffset;
		requestLayout();
	}

	public void setBehindScrollScale(float scale) {
		mBehindScrollScale = scale;
	}

	public void setShadowDrawable(int resId) {
		mShadow = getResources().getDrawable(resId);
		invalidate();
	}

	public void setShadowWidth(int width) {
		mShadowWidth = width;
		invalidate();
	}

	public boolean isBehindShowing() {
		return mBehindShowing;
	}

	/** Turns dragging on or off; with it off, toggle no longer opens the menu. */
	public void setSlidingEnabled(boolean enabled) {
		mSlidingEnabled = enabled;
	}

	/** An open menu always closes, so a screen that disables sliding cannot leave it open. */
	void toggle() {
		if (mBehindShowing || mSlidingEnabled) {
			slideTo(!mBehindShowing);
		}
	}

	private int openOffset() {
		return getWidth() - mBehindOffset;
	}

	private void slideTo(boolean show) {
		mBehindShowing = show;
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		if (getWidth() == 0) {
			// not laid out yet: onSizeChanged places the above view
			return;
		}
		mAnimator = ValueAnimator.ofFloat(mAbove.getTranslationX(), show ? openOffset() : 0);
		mAnimator.setDuration(250);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setAboveOffset((Float) animation.getAnimatedValue());
			}
		});
		mAnimator.start();
	}

	private void setAboveOffset(float x) {
		mAbove.setTranslationX(x);
		mBehind.setTranslationX((x - openOffset()) * mBehindScrollScale);
		mBehind.setVisibility(x > 0 ? VISIBLE : INVISIBLE);
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (mAnimator == null || !mAnimator.isRunning()) {
			setAboveOffset(mBehindShowing ? openOffset() : 0);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		float x = mAbove.getTranslationX();
		if (mShadow != null && x > 0) {
			mShadow.setBounds((int) x - mShadowWidth, 0, (int) x, getHeight());
			mShadow.draw(canvas);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				float x = mAbove.getTranslationX();
				mDownX = ev.getX();
				mDownOffset = x;
				mDragging = false;
				// When open, the above view's strip takes every touch: a tap or drag there
				// closes the menu.
				mCanDrag = mBehindShowing ? mDownX >= x : mSlidingEnabled && mDownX < mBehindOffset;
				return mBehindShowing && mCanDrag;
			case MotionEvent.ACTION_MOVE:
				mDragging = mCanDrag && Math.abs(ev.getX() - mDownX) > mTouchSlop;
				return mDragging;
			default:
				return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mCanDrag) {
			return false;
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_MOVE:
				if (Math.abs(ev.getX() - mDownX) > mTouchSlop) {
					mDragging = true;
				}
				if (mDragging && mSlidingEnabled) {
					setAboveOffset(Math.max(0, Math.min(openOffset(), mDownOffset + ev.getX() - mDownX)));
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mCanDrag = false;
				slideTo(mDragging && mSlidingEnabled && mAbove.getTranslationX() > openOffset() / 2);
				return true;
			default:
				return true;
		}
	}
}
