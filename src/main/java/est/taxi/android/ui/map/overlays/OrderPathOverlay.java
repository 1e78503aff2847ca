/*
 * Draws an order's route as a two-tone polyline. setPoints keeps coordinates, latitude as x and
 * longitude as y, only when at least two locations are given. The first draw projects them to
 * map-base points cached in pathMap until clearPath runs again. Each draw walks the cached points
 * from last to first, skipping parts outside the visible area and steps of a pixel or less. It
 * strokes the result twice: a wide dark line under a narrower light one.
 */
package est.taxi.android.ui.map.overlays;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.location.Location;
import android.util.Log;

import est.map.view.MapViewState;
import est.taxi.android.utils.GAnalyticsSender;

import java.util.ArrayList;

public class OrderPathOverlay extends EMExpandableOverlay {
	private ArrayList<PointF> pathCoords;
	private ArrayList<PointF> pathMap;

	/**
	 * This public field hides the inherited mPaint, and every stroke setting in this class applies
	 * to this field.
	 */
	public Paint mPaint = new Paint();
	
	public OrderPathOverlay(Context context) {
		super(context);
		

		mPaint.setAntiAlias(true);
		mPaint.setStrokeWidth(10f);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStyle(Paint.Style.STROKE);

		// Both lists start empty, so drawBeforeRotation can call size() before any points are set.
		clearPath();
	}

	private final Path mPath = new Path();
	private final PointF mTempPoint1 = new PointF();
	private final PointF mTempPoint2 = new PointF();
	private final RectF mLineBounds = new RectF();
	
	public void clearPath() {
		pathCoords = new ArrayList<PointF>();
		pathMap = new ArrayList<PointF>();
	}

	public void setPoints(ArrayList<Location> points) {
		clearPath();

		// A null list or fewer than two locations leaves the path empty, and nothing is drawn.
		if (points != null  && points.size() >= 2) {
			Log.d("anddr", "path added " + points.size() + " items");
			try {
				for (Location l : points) {
					pathCoords.add(new PointF(Double.valueOf(l.getLatitude()).floatValue(),
											  Double.valueOf(l.getLongitude()).floatValue()));
				}
			} catch (Exception e) {
				GAnalyticsSender.pokemonExceptionHandled(mWeakContext.get(), e);
				// A failure midway clears the partly filled list, so either all points are kept or
				// none.
				pathCoords.clear();
			}
		}

	}

	@Override
	public void drawBeforeRotation(Canvas canvas, MapViewState state) {
		int s = pathCoords.size();
		if (s < 2)
			return;

		
		
		// Projection happens only while pathMap is empty, and setPoints resets it through
		// clearPath.
		if (pathMap.size() == 0) {
			for (PointF p : pathCoords) {
				pathMap.add(state.convertCoordToMapBase(p.x, p.y, null));
			}
		}
		
		
		PointF sTemp = null;
		PointF end = state.convertCoordToMapBase(state.geoLU, null);
		PointF start = state.convertCoordToMapBase(state.geoRB, null);
		// The visible area in map-base coordinates comes from the geographic corners geoLU and
		// geoRB.
		final RectF clipBounds = new RectF(end.x, end.y, start.x, start.y);

		mPath.rewind();
		PointF pTemp = pathMap.get(s -1);
		// mLineBounds grows with each next point and is reset to a single point only after a
		// segment is added. It therefore covers every point since the last one drawn.
		mLineBounds.set(pTemp.x, pTemp.y, pTemp.x, pTemp.y);
		for (int i = s - 2; i >=0; i--) {
			final PointF sNext = pathMap.get(i);

			mLineBounds.union(sNext.x, sNext.y);
			if (!RectF.intersects(clipBounds, mLineBounds)) {
				// segment is out of screen area. But there could be further
				// segments that will intersect
				// screen. So just skip this iteration, not break from loop
				pTemp = sNext;
				// Clearing sTemp forces a moveTo at the next visible segment, so no line is drawn
				// across the skipped stretch.
				sTemp = null;
				continue;
			}

			if (sTemp == null) {
				// sTemp holds the screen position of the last point put into the path, and a new
				// sub-path starts there.
				sTemp = state.convertMapBaseToMap(pTemp, mTempPoint1);
				float jirafikX = sTemp.x - state.pointLU.x;
				float jirafikY = sTemp.y - state.pointLU.y;
				mPath.moveTo(jirafikX, jirafikY);
			}
			
			final PointF sNextTemp = state.convertMapBaseToMap(sNext, mTempPoint2);
			final float dx = Math.abs(sNextTemp.x - sTemp.x);
			final float dy = Math.abs(sNextTemp.y - sTemp.y);

			// The test uses the sum of the x and y distances. For example, dx 0.4 and dy 0.5 are
			// skipped, and pTemp stays put, so the next point is measured from the same start.
			if (dx + dy <= 1) {
				// both points fall on the same pixel, nothing to draw
				continue;
			}

			final float jirafikX = sNextTemp.x - state.pointLU.x;
			final float jirafikY = sNextTemp.y - state.pointLU.y;
			mPath.lineTo(jirafikX, jirafikY);

			// The drawn point becomes the new start. Its screen position is copied into sTemp
			// because sNextTemp is overwritten on the next iteration.
			pTemp = sNext;
			sTemp.x = sNextTemp.x;
			sTemp.y = sNextTemp.y;

			mLineBounds.set(pTemp.x, pTemp.y, pTemp.x, pTemp.y);
		}

		// The 10 px dark stroke under the 7 px light one leaves a 1.5 px dark border on each side
		// of the route.
		mPaint.setStrokeWidth(10f);
		mPaint.setColor(0xFF325E20);
		canvas.drawPath(mPath, mPaint);

		mPaint.setStrokeWidth(7f);
		mPaint.setColor(0xFF84CD68);
		canvas.drawPath(mPath, mPaint);
	}


	@Override
	protected Bitmap getOverlayBitmap() {
		return null;
	}

	@Override
	protected Bitmap getExpansionBitmap() {
		return null;
	}

	@Override
	protected void recycle() {
		
	}

}
