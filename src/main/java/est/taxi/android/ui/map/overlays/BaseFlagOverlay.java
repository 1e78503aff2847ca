/*
 * Draws a flag bitmap at one geographic point on the map and, when the overlay is expanded, an
 * address balloon above it. setLocation stores the point and clears the cached map-base position,
 * which drawAfterRotation converts lazily, maps to map pixels, skips when outside the visible map
 * rectangle, and otherwise turns into screen offsets. The flag image id comes from getFlagImageId,
 * which subclasses can override, and getOverlayBitmap decodes and caches it. One shared matrix
 * positions the flag and is then shifted by getExpansionBitmap, so the balloon must be built after
 * the flag is drawn.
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
import android.graphics.drawable.NinePatchDrawable;
import android.location.Location;

import est.map.view.EstMapController;
import est.map.view.MapViewState;
import est.taxi.android.R;
import est.taxi.android.utils.BaseAppUtils;
import est.taxi.android.utils.DrawingUtils;

public class BaseFlagOverlay extends EMExpandableOverlay {
    // ===========================================================
    // Constants
    // ===========================================================

    private static final int ICONS_MAX_ZOOM = 11;

    // ===========================================================
    // Fields
    // ===========================================================

    private String mAddressText;

    private Location mLocationInfo;
    private PointF mPositionPoint;

    private Bitmap mBalloonBitmap;
    private Bitmap mBalloonTail;

    private NinePatchDrawable mBalloonBackground;

    private Bitmap mOverlayBitmap;
    private Matrix mMatrix = new Matrix();

    private int mZoomLevel;
    /**
     * Cached map-base coordinates of the point; null means they are recomputed on the next draw.
     */
    private PointF mPosition22 = null;

    // ===========================================================
    // Constructors
    // ===========================================================

    public BaseFlagOverlay(Context context) {
        super(context);
        // No location is set by this constructor, so setLocation must be called before the first
        // draw, which reads mPositionPoint.
        initPaints();
    }

    public BaseFlagOverlay(Context context, Location location, String addressText) {
        super(context);

        mLocationInfo = location;
        mAddressText = addressText;
        setLocation(location);

        initPaints();
    }

    private void initPaints() {
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
    }

    // ===========================================================
    // Methods for/from SuperClass/Interfaces
    // ===========================================================

    @Override
    public void drawBeforeRotation(Canvas canvas, MapViewState state) {

    }

    @Override
    public void drawAfterRotation(Canvas c, MapViewState state, Rect scrRect) {
        // Converted once per location, because setLocation resets this field to null.
        if (mPosition22 == null) {
            mPosition22 = state.convertCoordToMapBase(mPositionPoint.x, mPositionPoint.y, null);
        }

        PointF global = new PointF();
        state.convertMapBaseToMap(mPosition22, global);

        RectF mapRealPixRect = new RectF(state.pointLU.x, state.pointLU.y, state.pointRB.x, state.pointRB.y);
        if (mapRealPixRect.contains(global.x, global.y)) {
            PointF dp = new PointF();
            // The screen offset is the distance from the visible map's left-upper corner scaled by
            // zoomSc; for example global.x 150, pointLU.x 100 and zoomSc 2 give dp.x 100.
            dp.x = (global.x - state.pointLU.x) * state.zoomSc;
            dp.y = (global.y - state.pointLU.y) * state.zoomSc;

            mZoomLevel = state.baseZoom;
            // Must run before the branch below, which reads mOverlayBitmap's size.
            getOverlayBitmap();

            if (mZoomLevel > ICONS_MAX_ZOOM) {
                mMatrix.setTranslate(-mOverlayBitmap.getWidth() / 2, -mOverlayBitmap.getHeight());
                // For a 40 by 60 bitmap at dp (100, 200) the rect is left 80, top 140, right 120,
                // bottom 200, so the flag's bottom centre sits on the point.
                setOverlayScreenRect(new Rect((int) dp.x - mOverlayBitmap.getWidth() / 2,
                        (int) dp.y - mOverlayBitmap.getHeight(), (int) dp.x + mOverlayBitmap.getWidth() / 2, (int) dp.y));
            } else {
                mMatrix.setTranslate(-mOverlayBitmap.getWidth() / 2, -mOverlayBitmap.getHeight() / 2);
            }
            mMatrix.postTranslate(dp.x, dp.y);
            c.drawBitmap(mOverlayBitmap, mMatrix, mPaint);

            if (isExpantionShowed()) {
                // getExpansionBitmap also shifts mMatrix, so the balloon is drawn with the flag's
                // translation plus that shift.
                mBalloonBitmap = getExpansionBitmap();
                if (mBalloonBitmap != null) {
                    c.drawBitmap(mBalloonBitmap, mMatrix, mPaint);
                }
            } else {
                if (mBalloonBitmap != null) {
                }

                if (mBalloonTail != null && !mBalloonTail.isRecycled()) {
                }
                mBalloonBackground = null;
            }
        }
    }

    public void setLocation(Location location) {
        if (mPositionPoint == null) {
            mPositionPoint = new PointF();
        }
        mPosition22 = null;
        // Latitude goes into x and longitude into y, the order in which convertCoordToMapBase
        // receives them.
        mPositionPoint.x = (float) location.getLatitude();
        mPositionPoint.y = (float) location.getLongitude();
    }

    @Override
    protected Bitmap getOverlayBitmap() {
        // At base zoom 12 the flag is decoded again on each call; otherwise the cached bitmap is
        // reused unless it is null or recycled.
        if (mZoomLevel == 12) {
            mOverlayBitmap = decodeBitmapFromResources(getFlagImageId());
        }

        if (mOverlayBitmap == null || mOverlayBitmap.isRecycled()) {
            mOverlayBitmap = decodeBitmapFromResources(getFlagImageId());
        }
        return mOverlayBitmap;
    }

    protected int getFlagImageId() {
        return 0;
    }

    @Override
    protected Bitmap getExpansionBitmap() {
        if (mBalloonTail == null || mBalloonTail.isRecycled()) {
            mBalloonTail = decodeBitmapFromResources(R.drawable.bg_balloon_tail_black);
        }

        if (mBalloonBackground == null) {
            mBalloonBackground = (NinePatchDrawable) mWeakContext.get().getResources()
                    .getDrawable(R.drawable.bg_balloon_black);
        }

        Rect bounds = new Rect();
        Paint p = new Paint();

        p.setStyle(Paint.Style.FILL);
        p.setColor(Color.WHITE);
        p.setTextSize(BaseAppUtils.dipToInt(mWeakContext.get(), 16));
        p.setAntiAlias(true);
        p.setTypeface(Typeface.DEFAULT);
        p.setShadowLayer(1, 1, 1, Color.BLACK);
        // mAddressText must be non-null here, which holds only when the location constructor was
        // given a non-null text.
        p.getTextBounds(mAddressText, 0, mAddressText.length(), bounds);

        int addressWidth = Math.abs(bounds.right - bounds.left);
        int addressHeight = Math.abs(bounds.bottom - bounds.top);

        // The text bitmap is padded by 8 dip in width and 10 dip in height, and the text is drawn
        // 4 dip in from the left with its baseline at the measured text height.
        int resultBitmapWidth = addressWidth + BaseAppUtils.dipToInt(mWeakContext.get(), 8);
        int resultBitmapHeight = addressHeight + BaseAppUtils.dipToInt(mWeakContext.get(), 10);

        // Bitmap sizes must be positive, so a non-positive width or height falls back to a 1 by 1
        // bitmap.
        if (resultBitmapWidth <= 0 || resultBitmapHeight <= 0) {
            resultBitmapWidth = 1;
            resultBitmapHeight = 1;
        }

        Bitmap b = DrawingUtils.createBitmap(resultBitmapWidth, resultBitmapHeight, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawText(mAddressText, BaseAppUtils.dipToInt(mWeakContext.get(), 4), addressHeight, p);

        b = getBallonBitmap(b, mBalloonBackground, mBalloonTail);

        // Added to the flag's translation, this puts the balloon's top-left at dp.x minus half the
        // balloon width and at dp.y minus the flag height minus the balloon height, so it is
        // centred above a bottom-anchored flag.
        mMatrix.postTranslate(-b.getWidth() / 2 + mOverlayBitmap.getWidth() / 2, -b.getHeight());
        return b;
    }

    @Override
    protected void recycle() {
        if (mOverlayBitmap != null && !mOverlayBitmap.isRecycled()) {
        }
    }

    // ===========================================================
    // Methods
    // ===========================================================

    @Override
    protected void centerOverlayOnMap(EstMapController mapController) {

    }
}
