/*
 * Draws a parking marker whose look depends on the base zoom. Above zoom 11 it draws a pin
 * anchored at its bottom centre, with the number of cars or free cars printed on it, and records
 * the pin rectangle for taps. At zoom 11 or below it draws a small icon centred on the point and
 * leaves the tap rectangle unchanged. The map-base projection of the position is cached in
 * mPosition22 and reset by setParkingInfo.
 */
package est.taxi.android.ui.map.overlays;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

import est.map.view.MapViewState;
import est.taxi.android.R;
import est.taxi.android.json.MapParkingInfo;
import est.taxi.android.utils.DrawingUtils;

public class ParkingOverlay extends EMExpandableOverlay {
	private static final int ICONS_MAX_ZOOM = 11;

	private int mZoomLevel;
	private Bitmap mOverlayBitmap;
	private boolean mBitmapIsPin;
	private PointF mPositionPoint;
	private MapParkingInfo mParkingInfo;
	
	
	private Matrix mMatrix;


	/**
	 * This constructor leaves mPositionPoint null, so setParkingInfo must be called before the
	 * first draw.
	 */
	public ParkingOverlay(Context context) {
		super(context);

		mMatrix = new Matrix();


		initPaints();

	}


	public ParkingOverlay(Context context, MapParkingInfo parkingInfo, boolean showFreeCarsOnly) {
		super(context);
		mParkingInfo = parkingInfo;
		
		// The field initializer for showFreeCarsOnlyCount runs before this body, so this
		// assignment is the one that sticks.
		showFreeCarsOnlyCount = showFreeCarsOnly;
		
		mMatrix = new Matrix();
		setParkingInfo(parkingInfo);
		initPaints();


	}



	private void initPaints() {
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);

	}
	
	private PointF mPosition22 = null;


	@Override
	public void drawBeforeRotation(Canvas canvas, MapViewState state) {
		
	}

	/**
	 * When true, the pin shows the free car count; otherwise it shows the total car count.
	 */
	private boolean showFreeCarsOnlyCount = false;

	@Override
	public void drawAfterRotation(Canvas c, MapViewState state, Rect scrRect) {
		// The projection is computed here, because drawBeforeRotation does nothing in this class.
		if (mPosition22 == null)
			mPosition22 = state.convertCoordToMapBase(mPositionPoint.x, mPositionPoint.y, null);
		PointF global = new PointF();	
		state.convertMapBaseToMap(mPosition22, global);
		RectF globalPixelRect = new RectF(state.pointLU.x, state.pointLU.y, state.pointRB.x, state.pointRB.y);

		if (globalPixelRect.contains(global.x, global.y)) {
			PointF dp = new PointF();
			dp.x = (global.x - state.pointLU.x) * state.zoomSc;
			dp.y = (global.y - state.pointLU.y) * state.zoomSc;
			
			// mZoomLevel must be set before getOverlayBitmap, which picks the bitmap from it.
			mZoomLevel = state.baseZoom;

			mOverlayBitmap = getOverlayBitmap();

			

			if (mZoomLevel > ICONS_MAX_ZOOM) {
				// pin is anchored at its bottom center
				mMatrix.setTranslate(-mOverlayBitmap.getWidth()/2, -mOverlayBitmap.getHeight());

				setOverlayScreenRect(new Rect((int)dp.x - mOverlayBitmap.getWidth()/2,
											  (int)dp.y - mOverlayBitmap.getHeight(),
											  (int)dp.x + mOverlayBitmap.getWidth()/2,
											  (int)dp.y));
				
			} else {
				mMatrix.setTranslate(-mOverlayBitmap.getWidth()/2, -mOverlayBitmap.getHeight()/2);
			}

			
			
			mMatrix.postTranslate(dp.x, dp.y);

			if (state.baseZoom > ICONS_MAX_ZOOM) {
				// A new bitmap of the pin's size is made on each frame. The pin is copied into it,
				// and the count is drawn over it.
				Bitmap bigmap = DrawingUtils.createBitmap(mOverlayBitmap.getWidth(), mOverlayBitmap.getHeight(), Bitmap.Config.ARGB_8888);
				Paint tp = new Paint();
				tp.setStyle(Paint.Style.FILL);
				tp.setColor(Color.WHITE);
				tp.setTextSize(mWeakContext.get().getResources().getDimension(R.dimen.map_parking_count));
				tp.setAntiAlias(true);
				tp.setTypeface(Typeface.DEFAULT_BOLD);

				Canvas cc = new Canvas(bigmap);

				// Concatenating with the empty string turns the count into text.
				String itemsCountStr = "";
				
				if (showFreeCarsOnlyCount) {
					itemsCountStr = itemsCountStr + mParkingInfo.getFreeCarsCount();
				} else {
					itemsCountStr = itemsCountStr + mParkingInfo.getCarsCount();
				}

				Rect bounds = new Rect();
				tp.getTextBounds(itemsCountStr, 0, itemsCountStr.length(), bounds);

				int textw = Math.abs(bounds.right - bounds.left);

				cc.drawBitmap(mOverlayBitmap, 0, 0, new Paint());


				// The text is centred horizontally, with its baseline at 55% of the height. For
				// example, a 40x60 pin with 14 px text puts it at x = 13, y = 33.
				cc.drawText(itemsCountStr, 
						mOverlayBitmap.getWidth()/2 - textw/2,
						mOverlayBitmap.getHeight()*55/100, tp);

				c.drawBitmap(bigmap, mMatrix, mPaint);
			} else {
				c.drawBitmap(mOverlayBitmap, mMatrix, mPaint);
			}

			if (isExpantionShowed()) {
				
			}
		}
	}

	/**
	 * Latitude goes in x and longitude in y. The cached projection is cleared so the next draw
	 * reprojects the new point.
	 */
	public void setParkingInfo(MapParkingInfo parkingInfo) {
		if (mPositionPoint == null)
			mPositionPoint = new PointF();

		mParkingInfo = parkingInfo;
		mPosition22 = null;
		mPositionPoint.x = (float) parkingInfo.getLatitude();
		mPositionPoint.y = (float) parkingInfo.getLongitude();
	}



	/**
	 * At zoom 12 and 11 the icon is fetched from the cache on every call. At other zooms the last
	 * bitmap is kept unless it is null, recycled or of the other kind.
	 */
	@Override
	protected Bitmap getOverlayBitmap() {
		if (mZoomLevel > ICONS_MAX_ZOOM) {
			
			// mBitmapIsPin records which drawable mOverlayBitmap holds, so crossing the zoom
			// threshold reloads the right one. For example, zooming from 11 to 13 finds it false
			// and loads the pin.
			if (mZoomLevel == ICONS_MAX_ZOOM + 1 || !mBitmapIsPin) {
				mOverlayBitmap = decodeBitmapFromResources(R.drawable.ic_map_pin_parking);
			}
			mBitmapIsPin = true;
			
			// Because the cache hands out shared bitmaps, a bitmap recycled elsewhere is replaced
			// here.
			if (mOverlayBitmap == null || mOverlayBitmap.isRecycled()) {
				mOverlayBitmap = decodeBitmapFromResources(R.drawable.ic_map_pin_parking);
			}
		} else {
			
			if (mZoomLevel == ICONS_MAX_ZOOM || mBitmapIsPin) {
				mOverlayBitmap = decodeBitmapFromResources(R.drawable.ic_map_pin_car_smallest);
			}
			mBitmapIsPin = false;
			
			if (mOverlayBitmap == null || mOverlayBitmap.isRecycled()) {
				mOverlayBitmap = decodeBitmapFromResources(R.drawable.ic_map_pin_car_smallest);
			}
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
	}

	
	
}
