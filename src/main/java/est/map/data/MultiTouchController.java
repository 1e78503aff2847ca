package est.map.data;

import android.view.MotionEvent;

/**
 * Turns the moves of two fingers into a new position, scale and angle of the object under them.
 * A move is measured from where the fingers were when they last changed, applied to the
 * object's position and scale at that moment. Events it does not use (pointers going down or
 * up, one finger unless handleSingleTouchEvents) return false, so the caller's gesture detector
 * still sees them.
 */
public class MultiTouchController<T> {

	public interface MultiTouchObjectCanvas<T> {
		/** The object to move for a gesture starting at pt, or null for none. */
		T getDraggableObjectAtPoint(PointInfo pt);

		void getPositionAndScale(T obj, PositionAndScale objPosAndScaleOut);

		/** Called with the object when a gesture starts and with null when it ends. */
		void selectObject(T obj, PointInfo pt);

		boolean setPositionAndScale(T obj, PositionAndScale newObjPosAndScale, PointInfo pt);
	}

	/** The touch points of an event: their centre, and the distance and angle between the first two. */
	public static class PointInfo {
		private int mNumPoints;
		private float mX, mY, mSpan, mAngle;

		void set(final MotionEvent event) {
			mNumPoints = event.getPointerCount();
			mX = event.getX(0);
			mY = event.getY(0);
			if (mNumPoints > 1) {
				final float dx = event.getX(1) - mX;
				final float dy = event.getY(1) - mY;
				mSpan = (float) Math.hypot(dx, dy);
				mAngle = (float) Math.atan2(dy, dx);
				mX += dx / 2;
				mY += dy / 2;
			}
		}
	}

	/** Offset, scale and angle (radians) of an object; the flags tell which of them it takes. */
	public static class PositionAndScale {
		private float mXOff, mYOff, mScale, mScaleX, mScaleY, mAngle;
		private boolean mUpdateScale, mUpdateScaleXY, mUpdateAngle;

		public void set(final float xOff, final float yOff, final boolean updateScale, final float scale,
				final boolean updateScaleXY, final float scaleX, final float scaleY,
				final boolean updateAngle, final float angle) {
			mXOff = xOff;
			mYOff = yOff;
			mUpdateScale = updateScale;
			mScale = scale;
			mUpdateScaleXY = updateScaleXY;
			mScaleX = scaleX;
			mScaleY = scaleY;
			mUpdateAngle = updateAngle;
			mAngle = angle;
		}

		public float getScale() {
			return mScale;
		}

		public float getAngle() {
			return mAngle;
		}
	}

	private final MultiTouchObjectCanvas<T> mObjectCanvas;
	private final boolean mHandleSingleTouchEvents;
	private final PointInfo mCurrPt = new PointInfo();
	private final PositionAndScale mStartPosAndScale = new PositionAndScale();
	private final PositionAndScale mNewPosAndScale = new PositionAndScale();
	private T mSelectedObject;
	private float mStartX, mStartY, mStartSpan, mStartAngle;

	public MultiTouchController(final MultiTouchObjectCanvas<T> objectCanvas, final boolean handleSingleTouchEvents) {
		mObjectCanvas = objectCanvas;
		mHandleSingleTouchEvents = handleSingleTouchEvents;
	}

	public boolean onTouchEvent(final MotionEvent event) {
		final int minPoints = mHandleSingleTouchEvents ? 1 : 2;
		if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() >= minPoints) {
			mCurrPt.set(event);
			if (mSelectedObject == null) {
				// first move of this set of fingers: remember where they and the object are
				mSelectedObject = mObjectCanvas.getDraggableObjectAtPoint(mCurrPt);
				if (mSelectedObject == null) return false;
				mObjectCanvas.selectObject(mSelectedObject, mCurrPt);
				mObjectCanvas.getPositionAndScale(mSelectedObject, mStartPosAndScale);
				mStartX = mCurrPt.mX;
				mStartY = mCurrPt.mY;
				mStartSpan = mCurrPt.mSpan;
				mStartAngle = mCurrPt.mAngle;
			} else {
				float ratio = 1, turn = 0;
				if (mCurrPt.mNumPoints > 1) {
					ratio = mCurrPt.mSpan / mStartSpan;
					turn = mCurrPt.mAngle - mStartAngle;
				}
				final PositionAndScale s = mStartPosAndScale;
				mNewPosAndScale.set(s.mXOff + mCurrPt.mX - mStartX, s.mYOff + mCurrPt.mY - mStartY,
						s.mUpdateScale, s.mScale * ratio, s.mUpdateScaleXY, s.mScaleX * ratio, s.mScaleY * ratio,
						s.mUpdateAngle, s.mAngle + turn);
				mObjectCanvas.setPositionAndScale(mSelectedObject, mNewPosAndScale, mCurrPt);
			}
			return true;
		}
		// the fingers changed or lifted: the next move starts a new gesture
		if (mSelectedObject != null) {
			mSelectedObject = null;
			mObjectCanvas.selectObject(null, mCurrPt);
		}
		return false;
	}
}
