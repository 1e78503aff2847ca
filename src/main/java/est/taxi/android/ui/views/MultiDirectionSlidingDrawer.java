/*
 * Keeps the handle's offset along the drawer axis in mPos and derives every child position from
 * it: placeChildren lays the handle at mPos and the content directly behind it. Touch goes through
 * press, track and release, dragging mPos by the finger's travel, and a release or tap settles on
 * one end through animateTo, whose ValueAnimator feeds moveHandle each frame. moveHandle is the
 * one place mPos changes; it clamps to the two rest positions, lays out the children and reports
 * to the scroll listener.
 */
package est.taxi.android.ui.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import est.taxi.android.R;

/**
 * A drawer of two children given by id: a handle and the content that follows it. Direction
 * (attribute direction) topToBottom 0, bottomToTop 1 (default), leftToRight 2, rightToLeft 3 is
 * the way the handle moves when the drawer opens. Closed, the handle lies at the start side,
 * bottomOffset further out; open, at the far side, topOffset short of the edge. The handle is
 * dragged or flung; a tap on it toggles the drawer when allowSingleTap is set.
 */
public class MultiDirectionSlidingDrawer extends ViewGroup {

	public interface OnDrawerRealScrollListener {
		/**
		 * The handle's place along the drawer as a fraction of its length (top or left edge of
		 * the handle; 1.0 is the end edge), reported while the handle moves.
		 */
		void onScrolled(float scrollPercentage);
	}

	private final int mHandleId;
	private final int mContentId;
	private View mHandle;
	private View mContent;
	private final boolean mVertical;
	/** true when the handle opens towards the bottom or right. */
	private final boolean mInvert;
	private final int mTopOffset;
	private final int mBottomOffset;
	private final boolean mAllowSingleTap;
	private final boolean mAnimateOnClick;
	private final int mTouchSlop;
	private final int mMinFlingVelocity;

	/**
	 * Integer.MIN_VALUE matches no rest position, so the first onLayout moves the handle to its
	 * rest position through moveHandle.
	 */
	private int mPos = Integer.MIN_VALUE;
	/**
	 * The target state: animateTo sets it when an animation starts, so isOpened already reports
	 * the new state while the handle is still moving.
	 */
	private boolean mExpanded;
	private boolean mTracking;
	private boolean mPressed;
	/**
	 * The finger's axis coordinate, reset where the slop was crossed so the handle does not jump
	 * by the slop when dragging starts.
	 */
	private float mDownCoord;
	private int mDownPos;
	private VelocityTracker mVelocityTracker;
	private ValueAnimator mAnimator;
	private OnDrawerRealScrollListener mOnDrawerRealScrollListener;

	public MultiDirectionSlidingDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MultiDirectionSlidingDrawer);
		int direction = a.getInt(R.styleable.MultiDirectionSlidingDrawer_direction, 1);
		mVertical = direction < 2;
		mInvert = direction == 0 || direction == 2;
		mHandleId = a.getResourceId(R.styleable.MultiDirectionSlidingDrawer_handle, 0);
		mContentId = a.getResourceId(R.styleable.MultiDirectionSlidingDrawer_content, 0);
		mTopOffset = (int) a.getDimension(R.styleable.MultiDirectionSlidingDrawer_topOffset, 0);
		mBottomOffset = (int) a.getDimension(R.styleable.MultiDirectionSlidingDrawer_bottomOffset, 0);
		mAllowSingleTap = a.getBoolean(R.styleable.MultiDirectionSlidingDrawer_allowSingleTap, true);
		mAnimateOnClick = a.getBoolean(R.styleable.MultiDirectionSlidingDrawer_animateOnClick, true);
		a.recycle();
		ViewConfiguration vc = ViewConfiguration.get(context);
		mTouchSlop = vc.getScaledTouchSlop();
		mMinFlingVelocity = vc.getScaledMinimumFlingVelocity();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mHandle = findViewById(mHandleId);
		mContent = findViewById(mContentId);
	}

	public void setOnDrawerRealScrollListener(OnDrawerRealScrollListener listener) {
		mOnDrawerRealScrollListener = listener;
	}

	public boolean isOpened() {
		return mExpanded;
	}

	public boolean isMoving() {
		return mTracking || (mAnimator != null && mAnimator.isRunning());
	}

	public void animateOpen() {
		animateTo(true);
	}

	public void animateClose() {
		animateTo(false);
	}

	private int length() {
		return mVertical ? getHeight() : getWidth();
	}

	private int handleLength() {
		return mVertical ? mHandle.getMeasuredHeight() : mHandle.getMeasuredWidth();
	}

	private int openPos() {
		// E.g. a vertical bottomToTop drawer 1000 high with a 100 handle and topOffset 50 opens at
		// 50; inverted it opens at 1000 - 100 - 50 = 850.
		return mInvert ? length() - handleLength() - mTopOffset : mTopOffset;
	}

	private int closedPos() {
		// With bottomOffset 20 the same drawer closes at 1000 - 100 + 20 = 920, or at -20 when
		// inverted, the handle then reaching 20 past the edge.
		return mInvert ? -mBottomOffset : length() - handleLength() + mBottomOffset;
	}

	private void animateTo(boolean open) {
		// Set before the layout check so a drawer opened before it is laid out still rests open
		// when onLayout runs.
		mExpanded = open;
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		if (length() == 0) {
			// not laid out yet: onLayout places the handle
			return;
		}
		// Starts from the current mPos, so an interrupted animation or a drag continues from where
		// the handle is.
		mAnimator = ValueAnimator.ofInt(mPos, open ? openPos() : closedPos());
		mAnimator.setDuration(300);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				moveHandle((Integer) animation.getAnimatedValue());
			}
		});
		mAnimator.start();
	}

	private void moveHandle(int pos) {
		int min = Math.min(openPos(), closedPos());
		int max = Math.max(openPos(), closedPos());
		// E.g. with ends 50 and 920 a drag to 1200 stops at 920, reported as 920 / 1000 = 0.92.
		mPos = Math.max(min, Math.min(max, pos));
		placeChildren();
		if (mOnDrawerRealScrollListener != null && length() > 0) {
			mOnDrawerRealScrollListener.onScrolled((float) mPos / length());
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		measureChild(mHandle, widthMeasureSpec, heightMeasureSpec);
		if (mVertical) {
			// The content fills what the handle and topOffset leave, e.g. 1000 - 100 - 50 = 850,
			// so when open it spans exactly from the handle to the far edge.
			int h = height - mHandle.getMeasuredHeight() - mTopOffset;
			mContent.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(Math.max(0, h), MeasureSpec.EXACTLY));
		} else {
			int w = width - mHandle.getMeasuredWidth() - mTopOffset;
			mContent.measure(MeasureSpec.makeMeasureSpec(Math.max(0, w), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// During a drag or animation mPos is kept; otherwise a size change moves the handle to its
		// state's new end.
		if (isMoving()) {
			placeChildren();
		} else {
			// first layout or a new size: the handle rests at its state's end
			int pos = mExpanded ? openPos() : closedPos();
			if (pos != mPos) {
				moveHandle(pos);
			} else {
				placeChildren();
			}
		}
	}

	private void placeChildren() {
		int hw = mHandle.getMeasuredWidth();
		int hh = mHandle.getMeasuredHeight();
		int cw = mContent.getMeasuredWidth();
		int ch = mContent.getMeasuredHeight();
		if (mVertical) {
			int left = (getWidth() - hw) / 2;
			mHandle.layout(left, mPos, left + hw, mPos + hh);
			// Inverted, the content sits before the handle with its bottom edge at mPos; otherwise
			// it starts at the handle's far edge.
			int top = mInvert ? mPos - ch : mPos + hh;
			mContent.layout(0, top, cw, top + ch);
		} else {
			int top = (getHeight() - hh) / 2;
			mHandle.layout(mPos, top, mPos + hw, top + hh);
			int left = mInvert ? mPos - cw : mPos + hw;
			mContent.layout(left, 0, left + cw, ch);
		}
	}

	private float coord(MotionEvent ev) {
		return mVertical ? ev.getY() : ev.getX();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// A press on the handle becomes a drag once it moves past the touch slop; until then the
		// handle's own children keep their clicks.
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				press(ev);
				// Returning false on down leaves the event to the handle's children; interception
				// starts only once track reports a drag.
				return false;
			case MotionEvent.ACTION_MOVE:
				return track(ev);
			default:
				return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// A down outside the handle returns false, so no further events of that gesture
				// arrive here.
				return press(ev);
			case MotionEvent.ACTION_MOVE:
				if (track(ev)) {
					// The handle follows the finger from where it was pressed; moveHandle clamps
					// it to the ends.
					moveHandle(mDownPos + (int) (coord(ev) - mDownCoord));
				}
				return mPressed;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (!mPressed) {
					return false;
				}
				release(ev);
				return true;
			default:
				return mPressed;
		}
	}

	private boolean press(MotionEvent ev) {
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		// Hit test against the handle's laid-out bounds, right and bottom exclusive.
		mPressed = x >= mHandle.getLeft() && x < mHandle.getRight() && y >= mHandle.getTop() && y < mHandle.getBottom();
		mTracking = false;
		if (mPressed) {
			// Grabbing the handle stops a running animation, and the drag then continues from
			// mPos.
			if (mAnimator != null) {
				mAnimator.cancel();
			}
			mDownCoord = coord(ev);
			mDownPos = mPos;
			if (mVelocityTracker == null) {
				mVelocityTracker = VelocityTracker.obtain();
			}
			mVelocityTracker.clear();
			mVelocityTracker.addMovement(ev);
		}
		return mPressed;
	}

	private boolean track(MotionEvent ev) {
		if (mPressed) {
			mVelocityTracker.addMovement(ev);
			if (!mTracking && Math.abs(coord(ev) - mDownCoord) > mTouchSlop) {
				mTracking = true;
				mDownCoord = coord(ev);
			}
		}
		return mTracking;
	}

	private void release(MotionEvent ev) {
		mPressed = false;
		mVelocityTracker.addMovement(ev);
		// Velocity in pixels per second along the drawer axis, positive towards the bottom or
		// right.
		mVelocityTracker.computeCurrentVelocity(1000);
		float velocity = mVertical ? mVelocityTracker.getYVelocity() : mVelocityTracker.getXVelocity();
		if (!mTracking) {
			// A press ending in ACTION_CANCEL without a drag changes nothing.
			if (mAllowSingleTap && ev.getActionMasked() == MotionEvent.ACTION_UP) {
				if (mAnimateOnClick) {
					animateTo(!mExpanded);
				} else {
					mExpanded = !mExpanded;
					moveHandle(mExpanded ? openPos() : closedPos());
				}
			}
			return;
		}
		mTracking = false;
		boolean open;
		// Releases faster than the system minimum fling velocity decide by direction; e.g. a
		// non-inverted drawer opens on negative velocity, towards the top or left.
		if (Math.abs(velocity) > mMinFlingVelocity) {
			// a fling towards the open end opens
			open = (velocity > 0) == mInvert;
		} else {
			// A slow release goes to the nearer end, e.g. mPos 400 with ends 50 and 920 opens
			// since 350 < 520.
			open = Math.abs(mPos - openPos()) < Math.abs(mPos - closedPos());
		}
		animateTo(open);
	}
}
