/*
 * Draws the device's current location on the map: a faint accuracy circle before map rotation, and
 * a pin bitmap centred on the point after rotation. setLocation stores latitude in x, longitude in
 * y and the accuracy, and clears the cached map-base projection. The next drawBeforeRotation
 * recomputes that projection. drawAfterRotation draws nothing until the projection exists, so the
 * pin appears only after at least one drawBeforeRotation pass that follows a location update. The
 * pin's screen rectangle is recorded so the base class can test taps against it.
 */
package est.taxi.android.ui.map.overlays;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.NinePatchDrawable;
import android.location.Location;

import est.map.view.MapViewState;
import est.taxi.android.R;

public class CurrentLocationOverlay extends EMExpandableOverlay {
	private String mAdddress = "Примерная улица 1";

	private PointF mPosition;
	private PointF mTempPoint;
	private Paint mCirclePaint;
	private Paint mCirclePaintS;

	private Bitmap mOverlayBitmap;
	private Bitmap mBalloonTail;

	private Matrix mMatrix;
	private Bitmap mBalloonBitmap;
	private NinePatchDrawable mBalloonBackground;
	private Bitmap mBalloonInnerBitmap;


	public CurrentLocationOverlay(Context context) {
		super(context);
		// The point and paints are created before initPaints, which configures them. The pin
		// bitmap is loaded last, through the shared bitmap cache.
		mTempPoint = new PointF();

		mCirclePaint = new Paint();
		mCirclePaintS = new Paint();
		
		mMatrix = new Matrix();


		initPaints();
		mOverlayBitmap = getOverlayBitmap();

	}


	public CurrentLocationOverlay(Context context, Location currentLocation) {
		super(context);
		mTempPoint = new PointF();

		mCirclePaint = new Paint();
		mCirclePaintS = new Paint();

		mMatrix = new Matrix();

		initPaints();
		// Without a location, mPosition stays null and neither draw pass does anything until
		// setLocation is called.
		setLocation(currentLocation);
		mOverlayBitmap = getOverlayBitmap();

	}

	private void initPaints() {
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);


		mCirclePaint.setAntiAlias(true);
		// These are ARGB colours: the fill is black at alpha 0x0f (about 6%), and the outline
		// below is black at alpha 0x3f (about 25%).
		mCirclePaint.setColor(0x0f000000);
		mCirclePaint.setStyle(Paint.Style.FILL);

		mCirclePaintS.setAntiAlias(true);
		mCirclePaintS.setColor(0x3f000000);
		mCirclePaintS.setStyle(Paint.Style.STROKE);

	}
	
	/**
	 * Map-base projection of mPosition. It is computed on the first draw after each setLocation and
	 * reused on later frames.
	 */
	private PointF mPosition22 = null;

	private float mAccuracy = 0f;
	@Override
	public void drawBeforeRotation(Canvas canvas, MapViewState state) {
		if (mPosition != null) {
			// The projection is cached across frames, so only the conversion from map base to
			// current map pixels runs on each frame.
			if (mPosition22 == null)
				mPosition22 = state.convertCoordToMapBase(mPosition.x, mPosition.y, null);
			state.convertMapBaseToMap(mPosition22, mTempPoint);

			PointF pointLU = state.pointLU;


			// The accuracy divided by k gives the radius in pixels at the base zoom. For example,
			// 30 m of accuracy at k = 2 gives a 15 px circle.
			float k = (float) state.controller.getTileSource().GroundResolution(mPosition.x, state.baseZoom);

			// accuracy radius in pixels
			float m = mAccuracy/k;



			// Subtracting pointLU turns map pixels into canvas coordinates. Fill and outline share
			// centre and radius, so the stroke traces the edge of the fill.
			canvas.drawCircle(mTempPoint.x - pointLU.x, mTempPoint.y - pointLU.y, m, mCirclePaint);
			canvas.drawCircle(mTempPoint.x - pointLU.x, mTempPoint.y - pointLU.y, m, mCirclePaintS);

		}
	}

	@Override
	public void drawAfterRotation(Canvas c, MapViewState state, Rect scrRect) {
		// This tests mPosition22 rather than mPosition, so nothing is drawn until
		// drawBeforeRotation has projected the point.
		if (mPosition22 != null) {
			PointF global = new PointF();	
			state.convertMapBaseToMap(mPosition22, global);
			RectF globalPixelRect = new RectF(state.pointLU.x, state.pointLU.y, state.pointRB.x, state.pointRB.y);
			
			// The pin is drawn only when its map pixel lies inside the visible rectangle from
			// pointLU to pointRB.
			if (globalPixelRect.contains(global.x, global.y)) {
				PointF dp = new PointF();
				float zs = state.zoomSc;
				// The offset from the top-left corner is scaled by zoomSc. For example, an offset
				// of 100 at zoomSc 1.5 places the pin at 150 px.
				dp.x = (global.x - state.pointLU.x) * zs;
				dp.y = (global.y - state.pointLU.y) * zs;

			
				
				// Shifting by half the bitmap size and then translating to dp centres the pin on
				// the point. For example, a 40x40 pin at (200, 300) is drawn from (180, 260).
				mMatrix.setTranslate(-mOverlayBitmap.getWidth()/2, -mOverlayBitmap.getHeight()/2);

				// This box matches the drawn pin and is what isOverlayTapped checks touches
				// against.
				setOverlayScreenRect(new Rect((int)dp.x - mOverlayBitmap.getWidth()/2,
									(int)dp.y - mOverlayBitmap.getHeight()/2,
									(int)dp.x + mOverlayBitmap.getWidth()/2,
									(int)dp.y + mOverlayBitmap.getHeight()/2));


				mMatrix.postTranslate(dp.x, dp.y);

				c.drawBitmap(mOverlayBitmap, mMatrix, mPaint);

				
				if (isExpantionShowed()) {
					// The balloon uses the same matrix as the pin, and it is drawn only when
					// getExpansionBitmap returns a bitmap.
					mBalloonBitmap = getExpansionBitmap();
										
					if (mBalloonBitmap != null) {
						c.drawBitmap(mBalloonBitmap, mMatrix, mPaint);
					}
					
				} else {
					if (mBalloonInnerBitmap != null) {
					}
					
					if (mBalloonBitmap != null) {
					}
					
					if (mBalloonTail != null && !mBalloonTail.isRecycled()) {
					}
					
					mBalloonBackground = null;
				}
				
			}
			

		}
	}

	public void setLocation(Location currentLocation) {
		if (mPosition == null)
			mPosition = new PointF();

		// Latitude goes in x and longitude in y; the draw pass hands them to convertCoordToMapBase
		// in that order.
		mPosition.x = (float) currentLocation.getLatitude();
		mPosition.y = (float) currentLocation.getLongitude();
		mAccuracy = currentLocation.getAccuracy();
		// Clearing the cached projection makes the next drawBeforeRotation reproject the new
		// position.
		mPosition22 = null;

	}
	
	public void setAddress(String address) {
		mAdddress = address;
	}

	@Override
	protected Bitmap getOverlayBitmap() {
		// The held pin is reused unless it is null or recycled. Otherwise it comes from the shared
		// cache, which decodes the resource only on a miss.
		if (mOverlayBitmap == null || mOverlayBitmap.isRecycled()) {
			return decodeBitmapFromResources(R.drawable.ic_location_pin);
		}
		
		return mOverlayBitmap;
	}


	@Override
	protected Bitmap getExpansionBitmap() {
		return null;
	}


	@Override
	protected void recycle() {
		if (mOverlayBitmap != null && !mOverlayBitmap.isRecycled()) {
		}
		
		if (mBalloonBitmap != null && !mBalloonBitmap.isRecycled()) {
		}
		
		if (mBalloonTail != null && !mBalloonTail.isRecycled()) {
		}
		
		if (mBalloonInnerBitmap != null && !mBalloonInnerBitmap.isRecycled()) {
		}
		
		mBalloonBackground = null;
		
	}

	
	
}
