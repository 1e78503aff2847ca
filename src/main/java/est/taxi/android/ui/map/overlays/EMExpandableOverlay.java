/*
 * Base for map overlays that show a bitmap marker and can expand when tapped. Subclasses supply
 * the marker and expansion bitmaps and record their on-screen rectangles while drawing.
 * onSingleTapUp tests a tap against the marker rectangle, sets the expanded flag accordingly and
 * asks the controller to redraw. Resource bitmaps are decoded once and shared by every instance
 * through a static LRU cache keyed by resource id.
 */
package est.taxi.android.ui.map.overlays;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.support.v4.util.LruCache;
import android.view.MotionEvent;

import est.map.view.EMOverlay;
import est.map.view.EstMapController;
import est.taxi.android.utils.DrawingUtils;

import java.lang.ref.WeakReference;

public abstract class EMExpandableOverlay extends EMOverlay {
	/**
	 * This is the maxSize of an LruCache that does not override sizeOf, so it bounds the number of
	 * entries: 2048 * 1024 = 2097152.
	 */
	private static final int MAX_CACHE_SIZE = 2048 * 1024;

	private static final String TAG = "EMExpandableOverlay";

	/**
	 * A weak reference keeps the overlay from holding the Context. Decoding calls get() and needs
	 * the Context to still be live at that point.
	 */
	protected WeakReference<Context> mWeakContext;

	protected Rect mOverlayRect;

	private boolean isExpantionShowed = false;

	protected Rect mExpantionRect;

	protected abstract Bitmap getOverlayBitmap();
	protected abstract Bitmap getExpansionBitmap();

	/**
	 * The cache is static, so every overlay of every subclass shares it; clearPinsBitmapCache
	 * empties it.
	 */
	private static LruCache<Integer, Bitmap> mBitmapsCache = new LruCache<Integer, Bitmap>(MAX_CACHE_SIZE);


	protected Paint mPaint = new Paint();

	protected abstract void recycle();

	public static void clearPinsBitmapCache() {
		mBitmapsCache.evictAll();
	}
	
	public EMExpandableOverlay(Context context) {
		super();
		mWeakContext = new WeakReference<Context>(context);
	}


	/**
	 * Returns the cached bitmap for imageId, or decodes the resource and caches it on a miss.
	 * Callers for the same id therefore get the same Bitmap object.
	 */
	protected Bitmap decodeBitmapFromResources(int imageId) {
		Bitmap result = null;

		if (mBitmapsCache != null) {
			result = mBitmapsCache.get(imageId);
			if (result == null) {
				result = BitmapFactory.decodeResource(mWeakContext.get().getResources(), imageId);
				mBitmapsCache.put(imageId, result);
			}
		} else {
			result = BitmapFactory.decodeResource(mWeakContext.get().getResources(), imageId);
			mBitmapsCache.put(imageId, result);
		}

		return result;
	}

	protected void centerOverlayOnMap(EstMapController con) {

	}

	protected void setOverlayScreenRect(Rect r) {
		mOverlayRect = r;

	}

	protected void setExpantionScreenRect(Rect r) {
		mExpantionRect = r;
	}

	protected boolean isOverlayTapped(MotionEvent e) {
		if (mOverlayRect != null) {
			// Touch coordinates are truncated to ints; for example, (10.9, 5.2) is tested as (10,
			// 5). Rect.contains includes the left and top edges but not the right and bottom.
			return mOverlayRect.contains((int) e.getX(), (int) e.getY());
		} else {
			return false;
		}
	}

	protected boolean isExpantionTapped(MotionEvent e) {
		if (mExpantionRect != null) {
			return mExpantionRect.contains((int) e.getX(), (int) e.getY());
		} else {
			return false;
		}
	}


	public boolean isExpantionShowed() {
		return isExpantionShowed;
	}

	public void setExpantionShowed(boolean isShowed) {
		isExpantionShowed = isShowed;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e, EstMapController con)
	{


		// A tap on the marker expands it, lets subclasses centre it through centerOverlayOnMap
		// (empty here), redraws and consumes the event.
		if (isOverlayTapped(e)) {
			setExpantionShowed(true);
			centerOverlayOnMap(con);
			con.doInvalidate();
			return true;
		} else {
			// Any other tap collapses the expansion and drops its rectangle. The view is still
			// redrawn, but false is returned so the event is not consumed.
			setExpantionShowed(false);
			mExpantionRect = null;
			con.doInvalidate();
		}
		return false;
	}

	/**
	 * The balloon is built from the nine-patch sized to the inner bitmap plus padding, with the
	 * tail centred under it. For example, a 100x40 inner bitmap with 10 px padding on each side
	 * gives w = 120, h = 60, and a bitmap 60 + tail height tall.
	 */
	protected Bitmap getBallonBitmap(Bitmap innerBitmap, NinePatchDrawable ballonDecor, Bitmap ballonTail) {
		final Rect npadding = new Rect();
		ballonDecor.getPadding(npadding);

		int w = innerBitmap.getWidth() + npadding.left + npadding.right;
		int h = innerBitmap.getHeight() + npadding.top + npadding.bottom;

		ballonDecor.setBounds(new Rect(0,0, w, h));

		Bitmap bb = DrawingUtils.createBitmap(w, h + ballonTail.getHeight(), Bitmap.Config.ARGB_8888);

		Canvas c = new Canvas(bb);
		ballonDecor.draw(c);

		// The inner bitmap sits 3 px below the top padding, and the tail starts at y = h, just
		// below the nine-patch body.
		c.drawBitmap(innerBitmap, npadding.left, npadding.top + 3, mPaint);
		c.drawBitmap(ballonTail, w/2 - ballonTail.getWidth()/2, h, mPaint);
		return bb;
	}

}
