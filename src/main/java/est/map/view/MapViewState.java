/*
 * Holds the camera for one frame: centre lat/lon, the integer baseZoom that world pixels use, the
 * fractional zoom, zoomSc, rotation, tilt and centre offset, plus the visible corners set by
 * initDrawParams. Its methods convert between geographic coordinates, world pixels at baseZoom or
 * at fixed zoom 17, and screen pixels, all through the controller's tile source, so controller
 * must be set before any of them is called.
 */
package est.map.view;

import android.graphics.PointF;
import android.graphics.RectF;

import est.map.data.GeoPoint;

public class MapViewState {

	public EstMapController controller; 

	public double lat ,lon;
	public int baseZoom;
	
	public float zoom;
	public float zoomSc;
	public float rotation;
	public float angle3D;
	
	public float offCenterX;
	public float offCenterY;
	

    // Drawing properties
    public PointF pointLU,pointRB;
    public GeoPoint geoLU,geoRB;
	
	// координаты точки в системе zoom 17
	public PointF convertCoordToMapBase(double latitute,double longitude, PointF reuseResult)
	{
		return controller.getTileSource().LatLongToPixelXY(latitute, longitude, 17, reuseResult);
	}
	
	public PointF convertCoordToMapBase(GeoPoint p, PointF reuseResult)
	{
		return convertCoordToMapBase(p.getLatitude(),p.getLongitude(),reuseResult);
	}
	
	// экранные координаты в географические
	public GeoPoint convertMapToCoord(float x, float y, GeoPoint reuseResult)
	{
		// Inverse of convertCoordToScreen: the offset from the view centre is divided by density
		// and zoomSc, rotated by -rotation using the transposed matrix, and added to the centre in
		// baseZoom pixels.
		PointF c=controller.getTileSource().LatLongToPixelXY(lat,lon,baseZoom, null);

		
		float dx=x-controller.getWidth()/2.0f;
		float dy=y-controller.getHeight()/2.0f;
		dx/=controller.getDensity();
		dy/=controller.getDensity();
		dx/=zoomSc;
		dy/=zoomSc;
		
		 float rotationCos =(float)  Math.cos(Math.toRadians(rotation));
		 float rotationSin =(float) Math.sin(Math.toRadians(rotation));
		 
		float  dxRot = (dx * rotationCos) + (dy * rotationSin);
		float  dyRot = (-dx * rotationSin) + (dy * rotationCos);
		
		
		return controller.getTileSource().PixelXYToLatLong(c.x+dxRot, c.y+dyRot, baseZoom, reuseResult);
    }
	
	
	// географические координаты в экранные
	public PointF convertCoordToScreen(double latP,double lonP, PointF reuseResult)
	{
		// центр экрана
		PointF c=controller.getTileSource().LatLongToPixelXY(lat,lon,baseZoom, null);
		
		// позиция точки
		PointF p=controller.getTileSource().LatLongToPixelXY(latP,lonP,baseZoom, reuseResult);
		
		// положение точки относительно центра экрана
		float  dx=p.x-c.x ;
		float  dy=p.y-c.y;
		
		// радианы
		float rotationCos =(float) Math.cos(Math.toRadians(rotation));
		float rotationSin =(float) Math.sin(Math.toRadians(rotation));
		
		// поворот
		float  dxRot = (dx * rotationCos)- (dy * rotationSin) ;
		// Example: at rotation 90, dx 10 and dy 0 give dxRot about 0 and dyRot 10; with zoomSc 2
		// and density 1.5, the point ends about 30 px below the view centre.
		float  dyRot = (dx * rotationSin) +  (dy * rotationCos) ;
		
		// зумм
		dxRot*=zoomSc;
		dyRot*=zoomSc;
		
		dxRot*=controller.getDensity();
		dyRot*=controller.getDensity();
		
		// конечные координаты
		p.x=controller.getWidth()/2.0f+dxRot;
		p.y=controller.getHeight()/2.0f+dyRot;
		
		return p;
	}
	
	// координаты местоположения мыши
	public GeoPoint convertMapToCoord(PointF p, GeoPoint reuseResult)
	{
		return convertMapToCoord(p.x,p.y, reuseResult);
	}

	// текущая пиксельная в которой находится точка 
	public PointF convertMapBaseToMap(PointF inMap22, PointF reuseResult)
	{
		PointF f;
		if(reuseResult!=null)f=reuseResult;
		else f=new PointF();

		// Divides zoom-17 pixels by 2^(17-baseZoom); at baseZoom 15, sc is 4, so x 1000 becomes
		// 250.
		float sc=(float)Math.pow(2,17-baseZoom);
		f.set(inMap22.x/sc, inMap22.y/sc);
		
		return f;
	}
	
	
	
	// из  lat lon в систему zoom
	public PointF convertCoordToMap(double latitute,double longitude, PointF reuseResult)
	{
		// Unlike the other conversions, this one uses the fractional zoom rather than baseZoom.
		return controller.getTileSource().LatLongToPixelXY(latitute, longitude, zoom, reuseResult);
	}
	
	
	
	public PointF convertCoordToMap(GeoPoint p, PointF reuseResult)
	{
		return convertCoordToMap(p.getLatitude(),p.getLongitude(),reuseResult);
	}

	public RectF convertMapToMapBase(RectF in)
	{
		// Scales baseZoom pixels up to zoom 17 and reorders the corners with min and max, so the
		// result is normalized even when the input has top and bottom swapped.
		float sc=(float)Math.pow(2,17-baseZoom);
		float x0=in.left*sc;
		float x1=in.right*sc;
		
		float y0=in.bottom*sc;
		float y1=in.top*sc;

		return new RectF((float)Math.min(x0, x1), (float)Math.min(y0, y1),(float)Math.max(x0, x1),(float)Math.max(y0, y1));
	}

	
    // Call this function before any drawing begins
    public void initDrawParams(GeoPoint geoLU, GeoPoint geoRB)
    {
    	this.geoLU=geoLU;
    	this.geoRB=geoRB;
    	
    	// Caches both corners in baseZoom pixels; renderMap calls this before any overlay draws.
    	pointLU=controller.getTileSource().LatLongToPixelXY(geoLU.getLatitude(), geoLU.getLongitude(), baseZoom,null);
    	pointRB=controller.getTileSource().LatLongToPixelXY(geoRB.getLatitude(), geoRB.getLongitude(), baseZoom,null);
    }

}
