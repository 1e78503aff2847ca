/*
 * Map view backed by OpenGL. An EstMapGLRenderer draws only on request, and each frame calls back
 * renderMap to paint the map into the renderer's 1024×1024 bitmap, which is then shown as a
 * texture with zoom and rotation applied by the GPU. renderMap therefore paints plain, unrotated
 * world pixels and runs only the before-rotation overlay pass. Controller linking and touch
 * forwarding work as in the SurfaceView variant.
 */
package est.map.view;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;
import android.view.View;

import est.map.data.GeoPoint;
import est.map.tilesource.EstTileSource;

import java.util.ArrayList;

public class EstMapViewGL extends GLSurfaceView implements  IEstMapView {

	public EstMapViewGL(Activity parent)
	{
		super(parent.getApplicationContext());
	
        // setRenderer must come before setRenderMode, which GLSurfaceView accepts only once a
        // renderer exists; in when-dirty mode, frames are drawn only after requestRender.
        setRenderer(new EstMapGLRenderer(this));
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        
		this.getHolder().setFormat(PixelFormat.TRANSPARENT);
		
		controller=null;
	}
	
	@Override
	public void mountController(EstMapController c)
	{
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
	
	
	public EstMapController getController(){return controller;}
	// reference on controller
	private EstMapController controller;
	
	@Override
	protected void onAnimationStart()
	{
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
    
    
	  Rect scrRect=new Rect();
	  public void renderMap(Canvas canvas,MapViewState state)
	  {
	  		
	      // Runs on the GL thread under the controller's lock, and is skipped while zoom is 0 or
	      // no controller is mounted.
	      if(state.zoom!=0 && controller!=null)
	      {
	  				synchronized (controller) {
	  					
	  					// параметры карты 
	  					EstTileSource tileSource=controller.getTileSource();
	  					
	  					// список оверлеев
	  					ArrayList<EMOverlay> overlays=controller.getOverlays();
	  					
	  					// размеры текстуры
	  					Point scrSize=new Point(1024,1024);

	  					canvas.drawColor(Color.LTGRAY);
	  					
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
	  			    
	  				
	  					// The covered area is a fixed 1024×1024 square of baseZoom world pixels
	  					// around the offset centre, matching the bitmap size one pixel to one
	  					// pixel.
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
	  					
	  			        // Reset canvas matrix
	  					Matrix bufMatrix=new Matrix();
	  					// Identity matrix, because zoom and rotation are applied to the textured
	  					// square in the renderer, so the bitmap must hold plain world pixels.
	  					canvas.setMatrix(bufMatrix);
	  					
	  					// draw before rotation
	  			        for(EMOverlay o:overlays) { if(o.getEnabled())o.drawBeforeRotation(canvas,state);	}
	  			        
	  	  			    
	  				}
	      
	      }
	      
	  }

	  
	    // вызывать doInvalidate()
	    // если нужно отрисовать новый кадр
		public void doInvalidate()
		{
			// Asks the GL thread for one frame, which leads to onDrawFrame and from there to
			// renderMap.
			this.requestRender();
		}

		@Override
		public boolean dispatchTouchEvent(MotionEvent ev)
		{
			return controller!=null?controller.dispatchTouchEvent(ev):false;
		}


		@Override
		public View getYourSelf() {
			return this;
		}


		@Override
		public void doPause() 	{
			// GLSurfaceView must have onPause and onResume called so that its rendering thread and
			// GL context follow the host's lifecycle.
			super.onPause();
		}


		@Override
		public void doResume() {
			super.onResume();
		}
		
		@Override
		public void setSimpleMode(boolean simpleMode)
		{
		}


		
}
