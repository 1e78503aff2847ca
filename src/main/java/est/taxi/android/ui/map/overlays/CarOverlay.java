/*
 * Draws one car as a map pin and, when expanded, a balloon bitmap describing that car.
 * drawAfterRotation converts the car's stored coordinates to canvas pixels and skips cars outside
 * the visible area. It picks the pin through getOverlayBitmap, using the zoom level it stores in
 * mZoomLevel, and places the pin with the shared mMatrix. When the balloon is shown,
 * getExpansionBitmap measures and renders a photo column plus text rows into a new bitmap. It then
 * shifts that same mMatrix, so it must run after the pin's translation in the same draw call.
 */
package est.taxi.android.ui.map.overlays;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.NinePatchDrawable;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import est.map.view.EstMapController;
import est.map.view.MapViewState;
import est.taxi.android.R;
import est.taxi.android.json.MapCarInfo;
import est.taxi.android.utils.BaseAppUtils;
import est.taxi.android.utils.DrawingUtils;

/**
 * Map overlay showing a car icon; when expanded it draws a balloon with the
 * car photo, number, driver name, status, organisation, distance and car name.
 */
public class CarOverlay extends EMExpandableOverlay {
    private static final String TAG = "CarOverlay";
    /**
     * Above this base zoom the car's own pin is drawn with its bottom centre on the car's point
     * and registered as the tap rectangle; at or below it the small pin is centred on the point
     * instead.
     */
    private static final int ICONS_MAX_ZOOM = 11;

    private Bitmap mBalloonBitmap;

    private Bitmap mBalloonInnerBitmap, mBalloonTail, balloonBitmap;
    private Bitmap mOverlayBitmap;
    /** True when mOverlayBitmap holds the car's own pin rather than the small pin. */
    private boolean mLargeIconShown;
    private Bitmap mCarPhotoBitmap;

    private NinePatchDrawable mBalloonBackground;

    /**
     * Holds latitude in x and longitude in y, as set by setCarInfo; centerOverlayOnMap hands them
     * back to the controller in that order.
     */
    private PointF mPositionPoint;
    /**
     * Cached map-base position of mPositionPoint; null means it must be converted again on the
     * next draw.
     */
    private PointF mPosition22 = null;
    private Matrix mMatrix = new Matrix();

    private MapCarInfo mCarInfo;

    /**
     * Copied from the map state on every draw so getOverlayBitmap can choose the pin style.
     */
    private int mZoomLevel;

    public CarOverlay(Context c) {
        super(c);
        initPaints();
    }

    public CarOverlay(Context c, MapCarInfo carInfo) {
        super(c);
        this.mCarInfo = carInfo;
        setCarInfo(carInfo);
        initPaints();
    }

    /**
     * mPaint is used for both the pin and the balloon bitmap in drawAfterRotation.
     */
    private void initPaints() {
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
    }

    @Override
    public void drawBeforeRotation(Canvas c, MapViewState state) {
        // no drawing here
    }

    @Override
    public void drawAfterRotation(Canvas c, MapViewState state, Rect drawRect) {
        // The coordinate conversion is done once per position; setCarInfo clears the cache so a
        // moved car is converted again.
        if (mPosition22 == null) {
            mPosition22 = state.convertCoordToMapBase(mPositionPoint.x,
                    mPositionPoint.y, null);
        }

        PointF global = new PointF();
        state.convertMapBaseToMap(mPosition22, global);

        // check if icon is in visible area
        RectF descriptor = new RectF(state.pointLU.x, state.pointLU.y,
                state.pointRB.x, state.pointRB.y);
        // The test is on the car's point only, in map coordinates of the visible corners, so a car
        // just outside is not drawn even if part of its pin would show.
        if (!descriptor.contains(global.x, global.y)) {
            return;
        }

        PointF dp = new PointF();
        // Offset from the upper-left visible corner, scaled to canvas pixels; e.g. global.x 105,
        // pointLU.x 100, zoomSc 2 gives dp.x 10.
        dp.x = (global.x - state.pointLU.x) * state.zoomSc;
        dp.y = (global.y - state.pointLU.y) * state.zoomSc;

        mZoomLevel = state.baseZoom;

        Bitmap overlay = getOverlayBitmap();

        // E.g. a 40x60 px pin is shifted by (-20,-60) here, putting its bottom centre on dp; the
        // tap rectangle is only updated in this branch.
        if (mZoomLevel > ICONS_MAX_ZOOM) {

            mMatrix.setTranslate(-mOverlayBitmap.getWidth() / 2,
                    -mOverlayBitmap.getHeight());

            setOverlayScreenRect(new Rect((int) dp.x - overlay.getWidth() / 2,
                    (int) dp.y - overlay.getHeight(), (int) dp.x
                            + overlay.getWidth() / 2, (int) dp.y));
        } else {
            // Small-pin case: a 20x20 pin is shifted by (-10,-10) so its centre sits on dp.
            mMatrix.setTranslate(-mOverlayBitmap.getWidth() / 2,
                    -mOverlayBitmap.getHeight() / 2);
        }

        mMatrix.postTranslate(dp.x, dp.y);

        c.drawBitmap(mOverlayBitmap, mMatrix, mPaint);

        // getExpansionBitmap post-translates mMatrix, so the balloon is drawn relative to the pin
        // just drawn.
        if (isExpantionShowed()) {
            mBalloonBitmap = getExpansionBitmap();

            c.drawBitmap(mBalloonBitmap, mMatrix, mPaint);
        } else {
            if (mBalloonInnerBitmap != null) {
            }
            if (mBalloonBitmap != null) {
            }
            if (mBalloonTail != null) {
                if (!mBalloonTail.isRecycled()) {
                }
            }

            // Dropping the nine-patch while collapsed makes the next expansion load it from
            // resources again.
            mBalloonBackground = null;
        }
    }

    /**
     * Replaces the car and resets the cached map position, so the next draw reconverts the new
     * coordinates.
     */
    public void setCarInfo(MapCarInfo carInfo) {
        if (mPositionPoint == null) {
            mPositionPoint = new PointF();
        }
        mCarInfo = carInfo;
        mPosition22 = null;
        mPositionPoint.x = (float) carInfo.getLatitude();
        mPositionPoint.y = (float) carInfo.getLongitude();
    }

    @Override
    protected Bitmap getOverlayBitmap() {
        // At the levels next to the threshold (12 and 11) the bitmap is decoded on every call, and
        // it is also decoded whenever the icon style changes. Otherwise an existing bitmap
        // is reused unless it is null or recycled.
        if (mZoomLevel > ICONS_MAX_ZOOM) {
            if (mZoomLevel == ICONS_MAX_ZOOM + 1 || !mLargeIconShown) {
                mOverlayBitmap = decodeBitmapFromResources(mCarInfo
                        .getOverlayDrawableId());
                mLargeIconShown = true;
            }
            if ((mOverlayBitmap == null) || mOverlayBitmap.isRecycled()) {
                mOverlayBitmap = decodeBitmapFromResources(mCarInfo
                        .getOverlayDrawableId());
            }
        } else {
            // mLargeIconShown starts false, so a first draw below zoom 11 decodes nothing here and
            // relies on the null check below.
            if (mZoomLevel == ICONS_MAX_ZOOM || mLargeIconShown) {
                mOverlayBitmap = decodeBitmapFromResources(R.drawable.ic_map_pin_car_smallest);
                mLargeIconShown = false;
            }
            if ((mOverlayBitmap == null) || mOverlayBitmap.isRecycled()) {
                mOverlayBitmap = decodeBitmapFromResources(R.drawable.ic_map_pin_car_smallest);
            }
        }
        return mOverlayBitmap;
    }

    /**
     * Lays out a left column (placeholder photo over the plate image) and a right column of text
     * rows starting at x = leftWidth. Row heights are summed into heightMaxRight and row widths
     * maxed into widthMaxRight. The canvas is that size clamped to the display, and the finished
     * balloon is positioned by shifting mMatrix.
     */
    @Override
    protected Bitmap getExpansionBitmap() {

        Bitmap carNumberImage = DrawingUtils.getSmallCarNumberImage(
                mWeakContext.get(), mCarInfo.getRegistrationNumber());

        WindowManager wm = (WindowManager) mWeakContext.get().getSystemService(
                Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // A 10 px margin caps the balloon size and is the width limit for the car-name wrap test.
        int displayWidth = display.getWidth() - 10;
        int displayHeight = display.getHeight() - 10;

        int widthMaxRight = 0, heightMaxRight = 0;

        // The tail is decoded once and reused until it is recycled.
        if ((mBalloonTail == null) || (mBalloonTail.isRecycled())) {
            mBalloonTail = decodeBitmapFromResources(R.drawable.bg_balloon_tail_black);
        }

        if (mBalloonBackground == null) {
            mBalloonBackground = (NinePatchDrawable) mWeakContext.get()
                    .getResources().getDrawable(R.drawable.bg_balloon_black);
        }
        // The placeholder is decoded once and fixes the left column size together with the plate
        // image.
        if (mBalloonInnerBitmap == null) {
            mBalloonInnerBitmap = decodeBitmapFromResources(R.drawable.ic_car_placeholder_big);

            if (!mCarInfo.getCarLargeImageURL().trim().equals("")) {
            }
        }

        // leftWidth is the wider of plate and placeholder plus a 4 dp gap; every text row is drawn
        // at this x.
        int leftWidth = Math.max(carNumberImage.getWidth(),
                mBalloonInnerBitmap.getWidth())
                + BaseAppUtils.dipToInt(mWeakContext.get(), 4);
        int leftHeight = carNumberImage.getHeight()
                + mBalloonInnerBitmap.getHeight();

        Rect bounds = new Rect(); // temporary

        // measure name of car driver

        Paint paintDriverName = new Paint();
        paintDriverName.setStyle(Paint.Style.FILL);
        paintDriverName.setColor(-1);
        paintDriverName.setTextSize(BaseAppUtils.dipToInt(
                mWeakContext.get(), 16));
        paintDriverName.setAntiAlias(true);
        paintDriverName.setTypeface(Typeface.DEFAULT);
        paintDriverName.setShadowLayer(1, 1, 1, -16777216);

        int heightNameMax = 0;
        // One row per whitespace-separated word, each row heightNameMax tall (tallest word plus 4
        // dp). Empty tokens are skipped when measuring but still counted, e.g. " Ab Cd" splits
        // into three tokens and gets three rows.
        String[] names = mCarInfo.getDriverName().split("\\s+");
        for (String name : names) {

            if (name.length() > 0) {
                paintDriverName.getTextBounds(name, 0, name.length(), bounds);
                widthMaxRight = Math.max(widthMaxRight, BaseAppUtils.dipToInt(
                        mWeakContext.get(), 4) + Math.abs(bounds.right - bounds.left));
                heightNameMax = Math.max(heightNameMax, BaseAppUtils.dipToInt(
                        mWeakContext.get(), 4) + Math.abs(bounds.bottom - bounds.top));
            }
        }
        heightMaxRight += heightNameMax * names.length;

        Log.d("est", "leftHeight=" + leftHeight + ", rightHeight=" + heightMaxRight + " parts.length="+names.length + " topStringHeight="+heightNameMax);

        // measure status

        Paint paintStatusName = new Paint();
        paintStatusName.setStyle(Paint.Style.FILL);
        paintStatusName.setColor(-4934733);
        paintStatusName.setTextSize(BaseAppUtils.dipToInt(mWeakContext.get(),
                12));
        paintStatusName.setAntiAlias(true);
        paintStatusName.setTypeface(Typeface.DEFAULT_BOLD);
        paintStatusName.setShadowLayer(1, 1, 1, -16777216);

        int heightStatusName = 0;
        // An empty status still reserves a 16 dp row, so the status text drawn below is then an
        // empty string.
        if (mCarInfo.getStatusName().length() != 0) {
            paintStatusName.getTextBounds(mCarInfo.getStatusName(), 0,
                    mCarInfo.getStatusName().length(), bounds);
            widthMaxRight = Math.max(widthMaxRight, BaseAppUtils.dipToInt(
                    mWeakContext.get(), 4) + Math.abs(bounds.right - bounds.left));
            heightStatusName = Math.abs(bounds.bottom - bounds.top)
                    + BaseAppUtils.dipToInt(mWeakContext.get(), 4);

            Log.d("CarOverlay", "statusHeight=" + bounds.toString());
        } else {
            heightStatusName = BaseAppUtils.dipToInt(mWeakContext.get(), 16);
            Log.d("CarOverlay", "statusHeight=" + heightStatusName);
        }
        heightMaxRight += heightStatusName;

        // measure organisation name

        int heightOrgName = 0;
        // The quotes make the length at least 2, so the test below is true only when the
        // organisation name is not empty; it is measured with the status paint and 5 dp padding.
        String orgName = "\"" + mCarInfo.getOrganizationName() + "\"";

        if (orgName.length() > 2) {
            paintStatusName.getTextBounds(orgName, 0, orgName.length(), bounds);
            widthMaxRight = Math.max(widthMaxRight, BaseAppUtils.dipToInt(
                    mWeakContext.get(), 5) + Math.abs(bounds.right - bounds.left));
            heightOrgName = Math.abs(bounds.bottom - bounds.top)
                    + BaseAppUtils.dipToInt(mWeakContext.get(), 5);

            heightMaxRight += heightOrgName;
        }

        // measure distance from main location
        Paint paintDistance = new Paint();
        paintDistance.setStyle(Paint.Style.FILL);
        paintDistance.setColor(-7341698);
        paintDistance.setTextSize(BaseAppUtils.dipToInt(mWeakContext.get(), 12));
        paintDistance.setAntiAlias(true);
        paintDistance.setTypeface(Typeface.DEFAULT_BOLD);
        paintDistance.setShadowLayer(1, 1, 1, -16777216);

        int heightDistance = 0;
        // getDistance never returns null, so this block always runs and a row is reserved even
        // when the text is a single space.
        String distance = getDistance();
        if (distance != null) {
            paintDistance.getTextBounds(distance, 0, distance.length(), bounds);
            widthMaxRight = Math.max(widthMaxRight, BaseAppUtils.dipToInt(
                    mWeakContext.get(), 4) + Math.abs(bounds.right - bounds.left));

            heightDistance = Math.abs(bounds.bottom - bounds.top)
                    + BaseAppUtils.dipToInt(mWeakContext.get(), 9);

            // The extra 5 dp matches the padding added after the distance is drawn.
            heightMaxRight += BaseAppUtils.dipToInt(mWeakContext.get(), 5)
                    + heightDistance;
        }

        // measure car name

        int widthCarName = 0, heightSingleRowCarNameMax = 0;
        String[] carNames = null;

        String carNameStr = mCarInfo.getFullCarName();

        int canvasWidth, canvasHeight;

        if (carNameStr.length() > 0) {

            paintDriverName.getTextBounds(mCarInfo.getFullCarName(), 0, mCarInfo
                    .getFullCarName().length(), bounds);
            // one row car name height

            int singleRowHeightMax = Math.abs(bounds.bottom - bounds.top);
            widthCarName = Math.abs(bounds.right - bounds.left)
                    + BaseAppUtils.dipToInt(mWeakContext.get(), 4);

            // checks whether car name fits on one row
            // or has to be split into one row per word

            if (leftWidth + widthCarName > displayWidth) {

                // car name is drawn one word per row

                carNames = mCarInfo.getFullCarName().split("\\s");
                widthCarName = 0;

                for (String string : carNames) {
                    paintDriverName.getTextBounds(string, 0, string.length(),
                            bounds);
                    widthCarName = Math.max(widthCarName, BaseAppUtils.dipToInt(
                            mWeakContext.get(), 4) + Math.abs(bounds.right - bounds.left));
                    heightSingleRowCarNameMax = Math.max(heightSingleRowCarNameMax,
                            BaseAppUtils.dipToInt(mWeakContext.get(), 4)
                            + Math.abs(bounds.bottom - bounds.top));
                }
                heightMaxRight += carNames.length * heightSingleRowCarNameMax;

            } else {
                // car name is drawn on one row
                carNames = new String[] { mCarInfo.getFullCarName() };

                heightSingleRowCarNameMax = singleRowHeightMax
                        + BaseAppUtils.dipToInt(mWeakContext.get(), 4);
                heightMaxRight += heightSingleRowCarNameMax;
            }

            widthMaxRight = Math.max(widthMaxRight, widthCarName);
            // Trailing 4 dp below the last car-name row.
            heightMaxRight += BaseAppUtils.dipToInt(mWeakContext.get(), 4); // calculate
                                                                             // additional
                                                                             // height
        }

        // Rows beyond the clamped size are cut off by the canvas; the layout is not reflowed to
        // fit.
        canvasWidth = Math.min(leftWidth + widthMaxRight, displayWidth);
        canvasHeight = Math.min(Math.max(leftHeight, heightMaxRight),
                displayHeight);

        // init bitmaps
        balloonBitmap = DrawingUtils.createBitmap(canvasWidth,
                canvasHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(balloonBitmap);

        // draw photo

        canvas.drawBitmap(mBalloonInnerBitmap, 0, 0, new Paint());
        canvas.drawBitmap(carNumberImage,
                BaseAppUtils.dipToInt(mWeakContext.get(), 2),
                mBalloonInnerBitmap.getHeight(), new Paint());

        if (mCarPhotoBitmap != null) {
            Canvas canvas1 = new Canvas(balloonBitmap);

            // Centre-square crop, e.g. a 400x300 photo gives size 300 and source x 50..350; it is
            // drawn into the 8..98 by 9..98 dp box.
            int carPhotoSize = Math.min(mCarPhotoBitmap.getWidth(),
                    mCarPhotoBitmap.getHeight());
            int startXCanvas = (mCarPhotoBitmap.getWidth() - carPhotoSize) / 2;
            int startYCanvas = (mCarPhotoBitmap.getHeight() - carPhotoSize) / 2;
            Rect photoImageSrc = new Rect(startXCanvas, startYCanvas,
                    startXCanvas + carPhotoSize, startYCanvas + carPhotoSize);
            Rect photoImageDest = new Rect(BaseAppUtils.dipToInt(
                    mWeakContext.get(), 8), BaseAppUtils.dipToInt(mWeakContext
                    .get(), 9),
                    BaseAppUtils.dipToInt(mWeakContext.get(), 98),
                    BaseAppUtils.dipToInt(mWeakContext.get(), 98));
            canvas1.drawBitmap(mCarPhotoBitmap, photoImageSrc, photoImageDest,
                    new Paint());
        }
        // The plate image is created again on every call, so it is recycled once drawn.
        carNumberImage.recycle();

        // draw driver name
        int top = 0;

        // drawText takes a baseline, so top advances by a row height before each row is drawn.
        for (String string : names) {

            top += heightNameMax;
            canvas.drawText(string, leftWidth, top, paintDriverName);
        }

        top+=heightStatusName;

        if(heightStatusName>0){
        canvas.drawText(mCarInfo.getStatusName(), leftWidth,top,
                paintStatusName);
        }

        top+=heightOrgName;

        if(heightOrgName>0){
         canvas.drawText(orgName, leftWidth, top, paintStatusName);
        }

        if (distance != null){
            top += heightDistance;
            canvas.drawText(distance, leftWidth, top, paintDistance);
            top += BaseAppUtils.dipToInt(mWeakContext.get(), 5);//padding between
        }

        if (carNameStr.length() > 0) {
            if (carNames != null) {
                for (String string : carNames) {
                    top += heightSingleRowCarNameMax;
                    canvas.drawText(string, leftWidth, top, paintDriverName);
                    Log.d("est", "top=" + top);
                }
            }
        }
        // The content bitmap is combined with the nine-patch background and tail, and the result's
        // size is used for the shift below.
        balloonBitmap = getBallonBitmap(balloonBitmap, mBalloonBackground,
                mBalloonTail);

        // Centres the balloon over the pin and lifts it by its own height; e.g. a 300x200 balloon
        // over a 40 px pin moves by (-130,-200), so the balloon's bottom meets the pin's top.
        mMatrix.postTranslate(-balloonBitmap.getWidth() / 2
                + mOverlayBitmap.getWidth() / 2, -balloonBitmap.getHeight());

        return balloonBitmap;

    }

    /**
     * Fills the %s in the distance pattern; a missing distance becomes a single space, so the
     * result is never null.
     */
    private String getDistance() {

        String distance = mCarInfo.getDistanceToReferenceLocation();
        if (distance == null) {
            distance = " ";
        } else {
            Resources res = mWeakContext.get().getResources();
            distance = res.getString(R.string.main_distance_pattern).replace(
                    "%s", distance);
        }
        return distance;
    }

    @Override
    protected void recycle() {
        if (mOverlayBitmap != null) {
            if (!mOverlayBitmap.isRecycled()) {
            }
        }

        if (mBalloonBitmap != null) {
            if (!mBalloonBitmap.isRecycled()) {
            }
        }

        if (mBalloonTail != null) {
            if (!mBalloonTail.isRecycled()) {
            }
        }

        if (mBalloonInnerBitmap != null) {
            if (!mBalloonInnerBitmap.isRecycled()) {
            }
        }

        mBalloonBackground = null;

    }

    public MapCarInfo getCarInfo() {
        return mCarInfo;
    }

    @Override
    protected void centerOverlayOnMap(EstMapController mc) {
        // Recentres the map on the car's stored latitude/longitude pair and keeps the current
        // zoom.
        mc.setMapCenter(mPositionPoint.x, mPositionPoint.y, mc.getZoom());
    }
}
