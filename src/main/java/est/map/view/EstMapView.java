/*
 * Software map view on a SurfaceView. A background thread, started in surfaceCreated, polls a
 * needInvalidate flag every 10 ms; when the flag is set, it locks the surface canvas and calls
 * renderMap with the controller's current state. renderMap paints enabled overlays into an
 * off-screen bitmap owned by the controller, then draws that bitmap to the screen rotated and
 * scaled by density, and also zoomed when rotation is enabled; finally it lets overlays draw on
 * top. Frames are requested through doInvalidate or invalidate, and nothing is drawn while no
 * controller is mounted.
 */
package est.map.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import est.map.data.GeoPoint;
import est.map.tilesource.EstTileSource;

import java.util.ArrayList;

//////////////////////////////////
// карта
/////////////////////////////////
public class EstMapView extends SurfaceView  implements  IEstMapView, SurfaceHolder.Callback {
	
	/**
	 * Dithering and bitmap filtering are on except in simple mode; they apply when the buffer
	 * bitmap is drawn onto the screen.
	 */
	Paint paintBitmapFilter=new Paint();
	
	
	/**
	 * Visible area in world pixels at state.baseZoom, recomputed on each renderMap and passed to
	 * drawAfterRotation.
	 */
	Rect scrRect=new Rect();
	
	public EstMapController controller;
	
	/**
	 * Set by the surface callbacks and read by the drawing thread, hence volatile; the drawing
	 * loop ends once it becomes false.
	 */
	volatile boolean surfaceOk=false;	
	public EstMapView(Activity parent,boolean simpleMode)
	{
		super(parent.getApplicationContext());
		
		this.getHolder().addCallback(this);
		this.getHolder().setFormat(PixelFormat.TRANSPARENT);
		
		controller=null;
        paintBitmapFilter.setDither(!simpleMode);
        paintBitmapFilter.setFilterBitmap(!simpleMode);
	}
	
	public EstMapView(Context context,boolean simpleMode)
	{
		super(context);
		
		this.getHolder().addCallback(this);
		this.getHolder().setFormat(PixelFormat.TRANSPARENT);
		
		controller=null;
        paintBitmapFilter.setDither(!simpleMode);
        paintBitmapFilter.setFilterBitmap(!simpleMode);
	}
	
	@Override
	public void mountController(EstMapController c)
	{
		// Unmounting first clears the previous controller's back-reference before the new
		// controller is linked both ways.
		unmountController();
		controller=c;
		c.view=this;
	}
	
	@Override
	public void unmountController()
	{
		if(controller!=null){controller.view=null;}
		controller=null;
	}
	
	@Override
	public EstMapController getController(){return controller;}
	
	// размер буфера карты с запасом под поворот
	public Point getRotatedScreenSize(Point reuse)
	{
		// Fills reuse when one is given, else a new Point. With rotation on, the side is the
		// longer screen edge times √2 divided by density, bumped to an even value, so a square
		// buffer covers the screen at any angle: 480×800 at density 1.5 gives 754.2, truncated to
		// 754. Without rotation it is the screen size divided by density, 320×533 here.
		Point out;
		if(reuse==null){out=new Point();}else{out=reuse;}
		
		if(controller.getEnableRotation())
		{
			int scrH=this.getHeight();
			int scrW=this.getWidth();
			if(scrH>scrW){scrW=scrH;}else{scrH=scrW;}
			
			int res=(int)(Math.sqrt(2)*scrW/controller.getDensity());
			if(res%2==1){res++;}
			
			out.x=out.y=res;
		}else
		{
			out.x=(int)(this.getWidth()/controller.getDensity());
			out.y=(int)(this.getHeight()/controller.getDensity());
		}
		
		return out;
	}
	
	// прорисовка дисплея
    public void renderMap(Canvas canvas,MapViewState state)
    {
    		
        // Skips drawing when zoom is 0 or no controller is mounted. The lock on the controller
        // keeps other code that synchronizes on it from changing the buffer or the overlays
        // mid-frame.
        if(state.zoom!=0 && controller!=null)
        {
    				synchronized (controller) {
    					
    					// параметры карты 
    					EstTileSource tileSource=controller.getTileSource();
    					
    					// список оверлеев
    					ArrayList<EMOverlay> overlays=controller.getOverlays();
    					
    					// реальные размеры экрана
    					Point scrSize=getRotatedScreenSize(null);    			

    					
    					
    					// The buffer is reallocated only when missing or when its size no longer
    					// matches, such as after a screen-size or rotation-mode change; the old
    					// bitmap is recycled first.
    					if(controller.scrBuffer==null || controller.scrBufferCanvas==null	||
    							controller.scrBuffer.getWidth()!=scrSize.x || controller.scrBuffer.getHeight() !=scrSize.y)
    					{
    						if(controller.scrBuffer!=null)controller.scrBuffer.recycle();
    						controller.scrBuffer  = Bitmap.createBitmap(scrSize.x ,scrSize.y, Bitmap.Config.RGB_565);
    						controller.scrBufferCanvas=new Canvas(controller.scrBuffer);
    					}
    					
    					controller.scrBufferCanvas.drawColor(Color.LTGRAY);
    					
    					// смещение центра с учетом его как вектора
    					PointF centerOffVector=new PointF(state.offCenterX/state.zoomSc, state.offCenterY/state.zoomSc);

    					//центр карты
    					// это вектор от "нулевой" точки отсчета мировой карты  те от  LatLongToPixelXY
    					// третий параметр zoom задает система в которой выдать координаты:
    					// zoom=0 - coord*256
    					// zoom=1 - coord*256*2 и тд
    				    PointF centerMap=tileSource.LatLongToPixelXY(state.lat, state.lon, state.baseZoom,null);
    					
    					// относительно левого верхнего угла of rect
    				    float zoomScrSizeX=scrSize.x;
    			        float zoomScrSizeY=scrSize.y;
    			    
    			        
    			        // Without rotation, the buffer canvas is scaled by zoomSc, so the buffer
    			        // covers scrSize/zoomSc world pixels; for example, 320 wide at zoomSc 2
    			        // spans 160. With rotation on, the buffer holds unscaled world pixels and
    			        // the zoom is applied when drawing to the screen.
    			        if(!controller.getEnableRotation())
    			        {
    			        	zoomScrSizeX/=state.zoomSc;
    			        	zoomScrSizeY/=state.zoomSc;
    			        }
    			        
    			        	
    					
    					
    					// The rectangle is centred on the map centre shifted against the centre
    					// offset, which was divided by zoomSc to convert screen-scaled units into
    					// world pixels.
    					scrRect.left =(int)(centerMap.x-zoomScrSizeX/2 - centerOffVector.x);
    					scrRect.right=(int)(scrRect.left+zoomScrSizeX);
    					
    					scrRect.top=(int)(centerMap.y-zoomScrSizeY/2 - centerOffVector.y);
    					scrRect.bottom=(int)(scrRect.top+zoomScrSizeY);
    					
    					// границы экрана
    					GeoPoint geoLU=tileSource.PixelXYToLatLong(scrRect.left, scrRect.top, state.baseZoom, null);
    			        GeoPoint geoRB=tileSource.PixelXYToLatLong(scrRect.right, scrRect.bottom, state.baseZoom, null);
    					
    			        // Init draw parameters
       					state.initDrawParams(geoLU, geoRB);
    					
    					
    					// начало графики
    					
    			        // Buffer scale matrix
    					Matrix bufMatrix=new Matrix();
    					
    					// draw before rotation
    			        if(!controller.getEnableRotation())
    			        {
    			        	// Becomes the buffer canvas matrix so that overlays drawing in world
    			        	// pixels come out zoomed in the buffer.
    			        	bufMatrix.setScale(state.zoomSc, state.zoomSc);
    			        	controller.scrBufferCanvas.setMatrix(bufMatrix);
    			        }
    			        
    			        
    			        
    					// Overlays draw only after initDrawParams has filled in the state's corner
    					// points.
    					for(EMOverlay o:overlays) { if(o.getEnabled())o.drawBeforeRotation(controller.scrBufferCanvas,state);	}
    			        
    			        
    					// draw rotation
    					Matrix  matrix = new Matrix();
    					// Applied to a point in order: move the buffer centre to the origin, scale
    					// buffer units up by density, rotate by state.rotation degrees, then move
    					// to the view centre; with rotation on, the zoom is applied last, around
    					// the view centre.
    					matrix.setTranslate(-scrSize.x/2, -scrSize.y/2);
    					
    					matrix.postScale(controller.getDensity(), controller.getDensity());
    					matrix.postRotate(state.rotation);
    					matrix.postTranslate(this.getWidth()/2, this.getHeight()/2);
    					
    			        if(controller.getEnableRotation())
    			        {
    			    	matrix.postScale(state.zoomSc, state.zoomSc,this.getWidth()/2, this.getHeight()/2);
    			        }
    					// The screen is filled with the background first because the transformed
    					// buffer need not cover every pixel, for example when zoomSc is below 1.
    					canvas.drawColor(Color.LTGRAY);
    			        canvas.drawBitmap(controller.scrBuffer, matrix, paintBitmapFilter);
    			        
    			        // draw after rotation
    					for(EMOverlay o:overlays){if(o.getEnabled())o.drawAfterRotation(canvas, state, scrRect);}
    				}
        
        }
        else{Log.e("OGL","renderMap NULL");}
    }
	


	@Override
	protected void onAnimationStart()
	{
		// Expects a mounted controller.
		controller.onAnimationStart();		
		super.onAnimationStart();
	}
	
	  @Override
	    protected void onAnimationEnd()
	    {
	    	this.clearAnimation();
	    	controller.onAnimationEnd();
	    	super.onAnimationEnd();
	    }
    
    
    
    // вызывать doInvalidate()
    // если нужно отрисовать новый кадр
	volatile boolean needInvalidate=false;
	/**
	 * Only sets the flag; the drawing thread picks it up within about 10 ms, so several calls in
	 * between collapse into one frame.
	 */
	public void doInvalidate()
	{
		needInvalidate=true;
	}
	
	// не изменять
	@Override
	public void invalidate()
	{
		// System invalidations also reach the drawing thread through the flag, in addition to the
		// normal view invalidation.
		needInvalidate=true;
		super.invalidate();
	}
	
	// отрисовка на внутренней поверхности экрана
	void drawSurface()
	{
		// Returns without drawing when the surface is gone, no controller is mounted, or no holder
		// or canvas is available.
		if(!surfaceOk||controller==null){return;}
		SurfaceHolder sh=this.getHolder();
		if(sh==null)
		{
			Log.d("OGL","getHolder null");
			return;
		}
		Canvas c=null;
		 // Any error while locking or rendering is logged and the frame is dropped; the finally
		 // block still runs on that return.
		 try { 
		      
             c = sh.lockCanvas();
             if(c==null)
     		{
            	Log.d("OGL","lockCanvas null");
            	return;
     		}
             	
           
           
           // рисуем  на экран 
           MapViewState state=controller.getState();
   		   renderMap(c, state);
         }
		 catch(Throwable err)
		 {
			err.printStackTrace();
			Log.d("OGL","lockCanvas exc "+err.getMessage());
			return;
		 }
         finally { 
           // do this in a finally so that if an exception is thrown 
           // during the above, we don't leave the Surface in an 
           // inconsistent state 
           if(c!=null) 
           {
	           // A canvas is posted only if it was actually locked, and a failure while posting is
	           // logged rather than thrown.
	           try {
	           sh.unlockCanvasAndPost(c);
	           }
	           catch(Exception err)
	           {
	        	   err.printStackTrace();
	        	   Log.d("OGL","unlockCanvas exc "+err.getMessage());
	           }
           }
           
         } 
	}
	 
	Thread drawThread=null;
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,int height) {
		surfaceOk=true;
		Log.e("OGL","surfaceChanged");
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceOk=true;
		Log.e("OGL","surfaceCreated");
		drawThread=new Thread(){
			@Override
		    public void run() {
								
    			while(surfaceOk)
    			{
    				if(needInvalidate==true)
    				{
    					// The flag is cleared before drawing, so a request that arrives during a
    					// frame triggers another one.
    					needInvalidate=false;
    		    		drawSurface();
    				}
					
	                // Sleeps with the thread object as lock; an interrupt from surfaceDestroyed
	                // ends the sleep early, and the loop then sees surfaceOk false.
	                synchronized (this) {
	                    	try {sleep(10);}catch(Exception err){}
					}
					
    			}   			
    			Log.w("EstMapView drawSurf", "STOP "+this.toString());
		    }
		};
		drawThread.start();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// surfaceOk is cleared before the interrupt so the loop cannot continue. join waits for
		// any frame in progress, so no drawing touches the surface after this returns.
		surfaceOk=false;
		
		if(drawThread!=null)
		{
			Thread tmp=drawThread;
			drawThread=null;
			tmp.interrupt();
			try {tmp.join();}catch(InterruptedException err){Thread.currentThread().interrupt();}
		}
		
		Log.e("OGL","surfaceDestroyed");
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		// Touches go to the controller; without one, the event is reported as not handled.
		return controller!=null?controller.dispatchTouchEvent(ev):false;
	}

	@Override
	public View getYourSelf() {
		return this;
	}

	@Override
	public void doPause() {}

	@Override
	public void doResume() {}
	
	@Override
	public void setSimpleMode(boolean simpleMode)
	{
        paintBitmapFilter.setDither(!simpleMode);
        paintBitmapFilter.setFilterBitmap(!simpleMode);

	}
   
}
