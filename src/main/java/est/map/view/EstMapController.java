/*
 * Holds the map's camera state (centre, fractional zoom, rotation in degrees, pitch, centre
 * offset) and the overlay list, and turns touch input into changes of that state.
 * dispatchTouchEvent feeds the pinch controller, whose scale and angle become zoom and rotation,
 * and a gesture detector, whose scrolls and taps go first to enabled overlays in list order and
 * otherwise pan the map. Changes to what is shown end in doInvalidate, which redraws through the
 * attached view if there is one. getState copies the state into a MapViewState snapshot used by
 * drawing and animations. init must run before any zoom or tile call.
 */
package est.map.view;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

import est.map.data.GeoPoint;
import est.map.data.MultiTouchController;
import est.map.tileprovider.EstTileProvider;
import est.map.tilesource.EstTileSource;
import est.map.tilesource.TSGoogle;
import est.map.tilesource.TSGoogleSat;
import est.map.tilesource.TSOsm;
import est.map.tilesource.TSTomTom;
import est.map.tilesource.TSYandex;

import java.util.ArrayList;

/**
 * The controller is its own single draggable object, so every pinch lands here; only zoom and
 * rotation are taken from it.
 */
public class EstMapController implements
        MultiTouchController.MultiTouchObjectCanvas<Object> {

    // control modes:
    public static final int CM_FREE = 0;
    public static final int CM_CENTER_FIXED = 1;
    public static final int CM_CENTER_ROT_FIXED = 2;

    // converts the multitouch scale into zoom levels
    private static final double ZOOM_SENSITIVITY = 1.3;
    /**
     * Zoom and pinch scale are related by scale = b^zoom, where b is the number inside the
     * logarithm. The two pinch callbacks apply this in opposite directions, so zoom 0 maps to
     * scale 1 and back to 0.
     */
    private static final double ZOOM_LOG_BASE_INV = 1 / Math
            .log(1.5384615384615383);

    private ArrayList<EMOverlay> overlays = new ArrayList<EMOverlay>();

    private EstTileProvider tileProvider;
    private EstTileSource tileSource;
    private GeoPoint center = new GeoPoint(0, 0);
    private float zoom;
    private float rotation;
    private float offCenterX = 0;
    private float offCenterY = 0;
    public float angle3D = 0;
    private boolean enable3D;
    private boolean enableRotation;
    private int controlMode = CM_FREE;
    
    private float density = 1; // 1 or 2; used both for drawing and for tracking of panning

    /**
     * These frame counters are shared with EMInfoOverlay, which reads fpsCount and restarts both
     * counters after each measured second.
     */
    public int fpsCount = 0;
    public long fpsTime = 0;

    /**
     * True between onAnimationStart and onAnimationEnd. zoomIn and zoomOut will not start while it
     * is set; animateTo does not check it.
     */
    private boolean isAnimating = false;
    /**
     * Final values for the running MapAnimation, applied exactly by onAnimationEnd. A null
     * targetGeo leaves the centre alone.
     */
    private float targetZoom = 0;
    private float targetRot = 0;
    private GeoPoint targetGeo = null;
    
    protected Bitmap scrBuffer = null;
    protected Canvas scrBufferCanvas = null; 
    
    public IEstMapView view = null;
    
    Context context;

    /** Pinch zoom and rotate. */
    private MultiTouchController<Object> multiTouchController = new MultiTouchController<Object>(
            this, false);

    private class MapViewGestureDetectorListener implements
            GestureDetector.OnGestureListener {
        @Override
        public boolean onDown(final MotionEvent e) {
            return true;
        }

        @Override
        public void onShowPress(final MotionEvent e) {
        }

        @Override
        public boolean onSingleTapUp(final MotionEvent e) {
        	return onOverlaysSingleTapUp(e);
        }

        @Override
        public boolean onScroll(final MotionEvent e1, final MotionEvent e2,
                final float distanceX, final float distanceY) {
           	// Overlays get the scroll first; the map pans only when none of them consumes it.
           	if (!onOverlaysScroll(e1, e2, distanceX, distanceY))
        		scrollCenter(distanceX, distanceY);

            return true;
        }

        @Override
        public void onLongPress(final MotionEvent e) {
            onOverlaysLongPress(e);
        }

        @Override
        public boolean onFling(final MotionEvent e1, final MotionEvent e2,
                final float velocityX, final float velocityY) {
	        
            // Flings are reported as handled without moving the map.
            return true;
        }

    }
    
    /**
     * Interpolates linearly over 400 ms from the snapshot taken at the start, not from the live
     * values, so frames do not compound on one another.
     */
    class MapAnimation extends Animation {
    	MapViewState state;
    	
    	boolean needZoom;
    	boolean needRot;
    	boolean needGeo;
    	
    	/**
    	 * Targets default to the snapshot, so onAnimationEnd writes back the start value for
    	 * anything that is not animated.
    	 */
    	void init() {
    		setDuration(400);
    		setRepeatCount(0);
    		setFillAfter(false);
    		setInterpolator(new LinearInterpolator());
    		needZoom = false;
    		needRot = false;
    		needGeo = false;
    		
    		targetZoom = state.zoom;
    		targetRot = state.rotation;
    		targetGeo = null;
    	}
    	
    	public MapAnimation(float toZoom, MapViewState state) {
    		this.state = state;
    		init();
    		initZoom(toZoom);
    	}

    	public MapAnimation(float z, float rot, GeoPoint geo, MapViewState state) {
    		this.state = state;
    		init();
    		initZoom(z);
    		initRot(rot);
    		initGeo(geo);
    	}
    	
    	void initZoom(float toZoom) {
    		if (toZoom != state.zoom) { 
    			needZoom = true;
    			targetZoom = toZoom;
    		}
    	}
    	
    	void initRot(float toRot) {
    		if (toRot != state.rotation) {
    			needRot = true;
    			targetRot = toRot;
    		}
    	}
    	
    	/**
    	 * Unlike zoom and rotation, the centre is always animated, even when the target equals the
    	 * current centre.
    	 */
    	void initGeo(GeoPoint geo) {
    		needGeo = true;
    		targetGeo = geo;
    	}
    	
    	@Override
		public void applyTransformation(float time, Transformation trans) {
			// time runs from 0 to 1. Going from zoom 10 to 11, time 0.5 sets 10.5, and setZoom
			// still clamps every frame.
			if (needZoom)
				setZoom(state.zoom + (targetZoom - state.zoom)*time); 
			if (needRot) 
				setMapRotation(state.rotation + (targetRot - state.rotation)*time); 
			if (needGeo) {
				double lat = state.lat + (targetGeo.getLatitude() - state.lat)*time;
				double lon = state.lon + (targetGeo.getLongitude() - state.lon)*time;
				setMapCenter(new GeoPoint(lat, lon));
			}
		}
    }

    public EstMapController(final Activity parent) {
        this.gestureDetector = new GestureDetector(parent.getApplicationContext(),
                new MapViewGestureDetectorListener());

        SharedPreferences preferences = 
        		parent.getSharedPreferences("themap", Context.MODE_PRIVATE);
        // Density comes from the "themap" preferences and defaults to 2 until setMapZoom stores a
        // value.
        float z = preferences.getFloat("density", 2);
        this.density = z;
        
        context = parent.getApplicationContext();
    }

    public EstMapController(Context context) {
        this.gestureDetector = new GestureDetector(context,
                new MapViewGestureDetectorListener());

        SharedPreferences preferences = 
        		context.getSharedPreferences("themap", Context.MODE_PRIVATE);
        float z = preferences.getFloat("density", 2);
        this.density = z;
        
        this.context = context.getApplicationContext();
    }

    // from MultiTouchObjectCanvas:
    @Override
    public Object getDraggableObjectAtPoint(final MultiTouchController.PointInfo pt) {
        return this;
    }

    @Override
    public void getPositionAndScale(final Object obj,
            final MultiTouchController.PositionAndScale objPosAndScaleOut) {
        // Gives e^(zoom·ln b) = b^zoom, the inverse of the conversion in setPositionAndScale;
        // rotation is sent out in radians.
        final float azoom = (float) Math.exp(getZoom() / ZOOM_LOG_BASE_INV);
        
        objPosAndScaleOut.set(
                0, 0,
                true, azoom,
                false, 0, 0,
                true, getMapRotation() / 180 * (float) Math.PI);
    }

    @Override
    public void selectObject(final Object obj, final MultiTouchController.PointInfo pt) {
    }

    @Override
    public boolean setPositionAndScale(final Object obj,
            final MultiTouchController.PositionAndScale aNewObjPosAndScale,
            final MultiTouchController.PointInfo aTouchPoint) {
    	float multiTouchScale = aNewObjPosAndScale.getScale();

        // A pinch that multiplies the scale by b raises zoom by exactly one level; setZoom clamps
        // the result.
        setZoom((float) (Math.log(multiTouchScale) * ZOOM_LOG_BASE_INV));

        // In CM_CENTER_ROT_FIXED the pinch angle is ignored. Otherwise rotation follows the pinch,
        // converted to degrees, when enabled, and is held at 0 when not.
        if (getControlMode() != EstMapController.CM_CENTER_ROT_FIXED)
        	if (getEnableRotation()) {
        		setMapRotation(aNewObjPosAndScale.getAngle() / (float) Math.PI * 180);
        	} else {
        		setMapRotation(0);
        	} 
        return true;

    }

    private GestureDetector gestureDetector;

    public boolean dispatchTouchEvent(final MotionEvent event) {
        // If the pinch controller returns true, the || short-circuits and the gesture detector
        // never sees the event. Every event is reported as handled.
        if ((this.multiTouchController != null && 
                (this.multiTouchController.onTouchEvent(event))) || !this.gestureDetector.onTouchEvent(event)) {
        }
        
        return true;
    }
  
  //-------- Actions 
    
  boolean canZoomOut(MapViewState state) {
  	return state.zoom > this.tileSource.minimumZoomLevel;
  }

  boolean canZoomIn(MapViewState state) {
  	// This upper limit matches the clamp in setZoom.
  	return state.zoom < this.tileSource.maximumZoomLevel + 2;
  }
  
  public void zoomIn() {
  	if (view==null) return;
  	MapViewState state = getState();
  	if (isAnimating) return;
  	// The animation starts from the snapshot and aims one whole level up; setZoom clamps it if it
  	// overshoots.
  	if (canZoomIn(state))
  		view.getYourSelf().startAnimation(new MapAnimation(getZoom() + 1, state));
  }

  public void zoomOut() {
  	if (view==null) return;
  	MapViewState state = getState();
  	if (isAnimating) return;
  	if (canZoomOut(state)) 
  		view.getYourSelf().startAnimation(new MapAnimation(getZoom() - 1, state));
  }
  
  public void onAnimationStart() {
  	isAnimating = true; 
  }
  
  /**
   * Snapping to the targets removes any gap left by the last interpolated frame.
   */
  public void onAnimationEnd() {
  	isAnimating = false;
  	
  	setZoom(targetZoom);
  	setMapRotation(targetRot);
  	if (targetGeo!=null) setMapCenter(targetGeo);
  }
  
  public void animateTo(GeoPoint gp, float zoom, float rot, boolean useRot) {
		if (view==null) return;
		MapViewState state = getState();
		// Without useRot the rotation stays as it is; with rotation disabled it is forced to 0
		// whatever was requested.
		if (!useRot) rot = state.rotation;
		
		if (!getEnableRotation()) rot = 0;
    	view.getYourSelf().startAnimation(new MapAnimation(zoom, rot, gp, state));
  }
  
  

    public void init(EstTileSource tileSource, double lat, double lon, int zoom) {
        this.tileSource = tileSource;
        // The provider must exist before setZoom below, which calls it. Every message posted to
        // this handler triggers a redraw.
        tileProvider = new EstTileProvider(context, tileSource, new Handler() {
	        @Override
	        public void handleMessage(Message msg) {
	    		doInvalidate();
	        }
        });
        
		// The zoomShift 1 layer goes into the list ahead of the zoomShift 0 layer.
		overlays.add(new EMTilesOverlay(this.tileProvider,1));
		overlays.add(new EMTilesOverlay(this.tileProvider,0));
		
        center.setCoords(lat, lon);
        setZoom(zoom);
        rotation = 0;
    }
    public synchronized void addOverlay(final EMOverlay o) {

    	// Duplicates are rejected by identity, so adding the same overlay twice leaves one entry.
    	for (final EMOverlay o2 : this.overlays)
    		if (o2==o) return;
    	
		this.overlays.add(o);
    }
    
    public synchronized void removeOverlay(final EMOverlay o) {
        overlays.remove(o);
    }
    
    /**
     * Returns the live list, and does so without the lock the other overlay methods take.
     */
    public ArrayList<EMOverlay> getOverlays() {
    	return overlays;
    }
        
    public synchronized void setControlMode(final int mode) {
    	controlMode = mode;
    }

    public int getControlMode() {
    	return controlMode;
    }

    public synchronized void setEnable3D(final boolean flag) {
    	enable3D = flag;
    	if (!enable3D)
    		angle3D = 0;
    	doInvalidate();
    }

    public synchronized void setEnableRotation(final boolean flag) {
    	enableRotation = flag;
    	// Turning rotation off also resets the angle to 0 at once.
    	if (!enableRotation)
    		rotation = 0;
    	doInvalidate();
    }

    public boolean getEnable3D() {
    	return enable3D;
    }

    public boolean getEnableRotation() {
    	return enableRotation;
    }

    public float getDensity() {
    	return density;
    }

    public int getBaseZoom() {
    	return tileSource.getBaseZoom(zoom);
    }

    public float getZoomScale() {
    	// This is 2 raised to the fraction above the base zoom, e.g. zoom 12.5 on base 12 gives
    	// about 1.414. getScreenRect divides the screen size by this factor.
    	final float zoomSc = (float) Math.pow(2, this.zoom - getBaseZoom());
        return zoomSc;
    }

    public float getMapRotation() {
        return this.rotation;
    }
    
    public synchronized void setMapRotation(final float r) {
    	this.rotation = r; 
        doInvalidate();
    }
    
    public synchronized void setMapCenterOffset(final float offX, final float offY) {
    	// Offsets are stored in density-independent units: at density 2, 100 screen pixels become
    	// 50.
    	this.offCenterX = offX/density;
    	this.offCenterY = offY/density;
    	doInvalidate();
    }
    
    public synchronized void setZoom(final float z) {
        // Clamped to [minimumZoomLevel, maximumZoomLevel + 2]. The provider then gets the new base
        // zoom before the redraw.
        if (z < tileSource.minimumZoomLevel) {
            this.zoom = tileSource.minimumZoomLevel;
        } else if (z > tileSource.maximumZoomLevel + 2) {
            this.zoom = tileSource.maximumZoomLevel + 2;
        } else {
            this.zoom = z;
        }
        
        tileProvider.setActuals(getBaseZoom());
        doInvalidate();
    }

    public synchronized void animateTo(final GeoPoint gp, final int z) {
    	animateTo(gp, z, rotation, false); 
    }
    
    public synchronized void animateTo(final GeoPoint gp) {
        animateTo(gp, zoom, rotation, false);
    }
    
    public EstTileSource getTileSource() {
    	return tileSource;
    }
    
    public synchronized void setTileSource(final EstTileSource ts) {
    	tileProvider.setTileSource(ts);
    	tileSource = ts;
    	
    	doInvalidate();
    }
    
    public GeoPoint getMapCenter(GeoPoint reuse) {
    	// The caller never receives the centre field itself, whether or not reuse is given.
    	if (reuse==null)
    		reuse = new GeoPoint(center);
    	else
    		reuse.setCoords(center.getLatitude(), center.getLongitude());

    	return reuse;
    }
    
    public synchronized void setMapCenter(GeoPoint p) {
    	this.center.setCoords(p.getLatitude(), p.getLongitude());
    	doInvalidate();
    }
    
    
    public synchronized void setMapCenter(double lat, double lon, float zoom) {
    	this.center.setCoords(lat, lon);
    	setZoom(zoom);
    	doInvalidate();
    }
    public float getZoom() {
        return this.zoom;
    }
    
    public void pitch(boolean forw) {
        // Steps the pitch by one degree within 0..89; a request past either end does nothing and
        // skips the redraw.
        if (forw && (angle3D < 89)) {
            angle3D += 1;
            doInvalidate();
            return;
        }
        if (!forw && (angle3D > 0)) {
            angle3D -= 1;
            doInvalidate();
            return;
        }

    }
    
    /**
     * The snapshot is taken under the lock, so a reader gets one consistent set of values.
     */
    public synchronized MapViewState getState() {
    	MapViewState s = new MapViewState();
    	s.lat = center.getLatitude(); s.lon = center.getLongitude();
    	
    	s.zoom = this.zoom;
    	s.rotation = this.rotation;
    	s.offCenterX = this.offCenterX;
    	s.offCenterY = this.offCenterY;
    	s.angle3D = this.angle3D;
    	s.baseZoom = getBaseZoom();
    	s.zoomSc = getZoomScale();
    	s.controller = this;
    	
    	return s;
    }

    public void doInvalidate() {
        if (view!=null) view.doInvalidate();
    }
    
    public synchronized void scrollCenter(float x, float y) {
    	PointF c = tileSource.LatLongToPixelXY(center.getLatitude(), center.getLongitude(), zoom, null); 
    	// Rotates the screen drag into map axes: at 90 degrees, dx becomes y and dy becomes -x.
    	double dx = x*Math.cos(rotation*Math.PI/180.0) + y*Math.sin(rotation*Math.PI/180.0);
    	double dy = (-x)*Math.sin(rotation*Math.PI/180.0) + y*Math.cos(rotation*Math.PI/180.0);
       	// Converts screen pixels to map pixels. With density 2 and zoom scale 1, a drag of 100
       	// moves the centre 50 pixels.
       	dx /= density; dy /= density;
       	float sc = getZoomScale();
       	dx /= sc;
       	dy /= sc;
       	c.x += dx; c.y += dy;
       	// center is passed in to receive the new coordinates; nothing else updates it here.
       	tileSource.PixelXYToLatLong(c.x, c.y, zoom, center);
        doInvalidate();
    }

    public synchronized boolean onOverlaysScroll(MotionEvent e1, MotionEvent e2, float x, float y) {
        // Enabled overlays are asked in list order and the first one to return true stops the
        // search.
        for (EMOverlay overlay : this.overlays)
          if (overlay.getEnabled())
          	if (overlay.onScroll(e1, e2, x, y, this))
          		return true;	
        return false;
    }
        
    public synchronized boolean onOverlaysSingleTapUp(MotionEvent e) {
        for (EMOverlay overlay : this.overlays)
          if (overlay.getEnabled()) 
          	if (overlay.onSingleTapUp(e, this)) 
          		return true;	
        return false;
    }
    
    public synchronized void onOverlaysLongPress(MotionEvent e) {
        for (EMOverlay overlay : this.overlays)
          if (overlay.getEnabled()) 
          	if (overlay.onOverlaysLongPress(e, this))
          		return;	
    }

    public float getPitch() {
        return angle3D;
    }
    
    public int getWidth() {
    	// Without a view, a 1000 by 1000 screen is assumed.
    	return view!=null ? view.getYourSelf().getWidth() : 1000;
    }
    
    public int getHeight() {
        return view!=null ? view.getYourSelf().getHeight() : 1000;
    }

    
    public RectF getScreenRect() {
    	MapViewState state = getState();
        // Screen size in base-zoom pixels: width 1080 at density 2 and zoom scale 1.5 spans 360.
        float sizeX = getWidth()/getDensity()/state.zoomSc;
        float sizeY = getHeight()/getDensity()/state.zoomSc;
        
        PointF centerMap = tileSource.LatLongToPixelXY(state.lat, state.lon, state.baseZoom, null);
        
        Rect scrRect = new Rect();
        scrRect.left = (int)(centerMap.x-sizeX/2);
        scrRect.right = (int)(scrRect.left+sizeX);
        scrRect.top = (int)(centerMap.y-sizeY/2);
        scrRect.bottom = (int)(scrRect.top+sizeY);
        GeoPoint geoLU = tileSource.PixelXYToLatLong(scrRect.left, scrRect.top, state.baseZoom, null);
        GeoPoint geoRB = tileSource.PixelXYToLatLong(scrRect.right, scrRect.bottom, state.baseZoom, null);
        
        // Left and right hold latitudes; top and bottom hold longitudes.
        return new RectF((float)geoLU.getLatitude(), (float)geoLU.getLongitude(), 
        		         (float)geoRB.getLatitude(), (float)geoRB.getLongitude());
    }
    
    public void setMapZoom(int zoomType, Context context) {
    	// zoomType 0 gives density 1 and any other value gives density 2. The choice is written to
    	// the preference the constructors read.
    	if (zoomType == 0) 
    		density = 1;
    	else
    		density = 2;
    	
        SharedPreferences preferences = 
        		context.getSharedPreferences("themap", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        editor.putFloat("density", density);
        editor.commit();

    	doInvalidate();
    }
    
	public int  getMapZoom(Context context) {
		int res;
		float d;
        SharedPreferences preferences = 
        		context.getSharedPreferences("themap", Context.MODE_PRIVATE);
        d = preferences.getFloat("density", 2);
		// A stored density of 2, or no stored value, gives 1; any other value gives 0.
		if (d == 2) res = 1;
		else res = 0;

		return res;
	}

	public void setSimpleMode(boolean simpleMode) {
		// Simple mode also resets rotation and pitch to 0 through these setters.
		setEnableRotation(!simpleMode);
		setEnable3D(!simpleMode);
        if (view!=null)
        	view.setSimpleMode(simpleMode);
	}
	
	public static EstTileSource makeTileSource(int ind) {
		EstTileSource res;
		// Indices 1 to 4 select a specific source; any other index gives TSOsm.
		switch (ind) {
		case 1 : res = new TSGoogle(); break;
		case 2 : res = new TSGoogleSat(); break;
		case 3 : res = new TSYandex(); break;
		case 4 : res = new TSTomTom(); break;
		default: res = new TSOsm(); break;
		}
		return res;
		
	}
}
