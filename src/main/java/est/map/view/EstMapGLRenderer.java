/*
 * Draws the map through OpenGL ES 1.x. On each frame, the attached EstMapViewGL paints the map
 * into a shared 1024×1024 bitmap. That bitmap is uploaded to one texture, and the texture is drawn
 * on a single square whose model-view transform applies the state's zoom, tilt and rotation.
 * onSurfaceCreated must run before any frame, because it creates the bitmap, its canvas and the
 * texture name that createTexture and Map1024.draw share through the textures array.
 * onSurfaceChanged sets the perspective projection that frames the square.
 */
package est.map.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class EstMapGLRenderer implements GLSurfaceView.Renderer {

	 /**
	  * Static, so one bitmap is shared by every renderer instance and outlives surface recreation;
	  * onSurfaceCreated creates it only while it is still null.
	  */
	 static Bitmap scrBuffer  = null;
	 Canvas  scrBufferCanvas;
	 
	 
     Map1024 map1024 = new Map1024();
     /**
      * Holds the single texture name, written by glGenTextures and read by both createTexture
      * overloads and by Map1024.draw.
      */
     int[] textures = new int[1];
     EstMapViewGL view = null;
     
     public EstMapGLRenderer(EstMapViewGL view)
     {
     	this.view = view;
     }
     
     private float   mAngle = 0;
     
     /**
      * Geometry for a textured square spanning -1..1 on x and y at z=0, drawn as two triangles.
      */
     public class Map1024
     {
         private IntBuffer   mVertexBuffer;
         private ByteBuffer  mIndexBuffer;
         private IntBuffer   mColorBuffer;        
         public  FloatBuffer mTextureBuffer;

     	 /**
     	  * 1.0 in the 16.16 fixed-point format that GL_FIXED vertex data uses.
     	  */
     	 static final  int  one=0x10000;
         public Map1024()
         {
             int size=1;
             int vertices[] = {
                     -size*one, -size*one,  0*one,
                      size*one, -size*one,  0*one,
                     -size*one,  size*one,  0*one,
                      size*one,  size*one,  0*one,
                     };
             
             int colors[] = {
            		 0,    0,    0,    one,
                     one,  0,    0,    one,
                     one,  one,  0,    one,
                     0,    one,  0,    one,
                     };
             
             // Two triangles, 0-3-1 and 0-2-3, over corners 0 (-1,-1), 1 (1,-1), 2 (-1,1) and 3
             // (1,1); these six indices match the count passed to glDrawElements.
             byte indices[] = {
                     0,3,
                     1,0,
                     2,3
             };

      		// Vertex 0 at the bottom-left takes t=1, so the bitmap's first row, uploaded at t=0,
      		// lands at the top edge of the square.
      		float textures[] = { 
             				0.0f, 	1.0f, 
                             1.0f, 	1.0f,
                             0.0f, 	0.0f,
                             1.0f,  0.0f,};

             ByteBuffer vbb = ByteBuffer.allocateDirect(vertices.length*4);
             vbb.order(ByteOrder.nativeOrder());
             mVertexBuffer = vbb.asIntBuffer();
             mVertexBuffer.put(vertices);
             mVertexBuffer.position(0);
             
             ByteBuffer cbb = ByteBuffer.allocateDirect(colors.length*4);
             cbb.order(ByteOrder.nativeOrder());
             mColorBuffer = cbb.asIntBuffer();
             mColorBuffer.put(colors);
             mColorBuffer.position(0);

             mIndexBuffer = ByteBuffer.allocateDirect(indices.length);
             mIndexBuffer.put(indices);
             mIndexBuffer.position(0);
             
     		// Buffers to be passed to gl*Pointer() functions
     		// must be direct, i.e., they must be placed on the
     		// native heap where the garbage collector cannot
     		// move them.
     		//
     		// Buffers with multi-byte datatypes (e.g., short, int, float)
     		// must have their byte order set to native order
     		ByteBuffer tbb = ByteBuffer.allocateDirect(textures.length * 4);
     		tbb.order(ByteOrder.nativeOrder());
     		mTextureBuffer = tbb.asFloatBuffer();
     		mTextureBuffer.put(textures);
     		mTextureBuffer.position(0);

         }
         
         /**
          * Needs a current GL context with textures[0] already filled. The client states enabled
          * here are disabled again after the draw, while GL_TEXTURE_2D stays enabled.
          */
         public void draw(GL10 gl)
         {
         	gl.glVertexPointer(3, GL10.GL_FIXED, 0, mVertexBuffer);
         	gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);

     		gl.glEnable(GL10.GL_TEXTURE_2D);
     		gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[0]);
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mTextureBuffer);
			gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
             
             gl.glDrawElements(GL10.GL_TRIANGLES, 6, GL10.GL_UNSIGNED_BYTE, mIndexBuffer);
             
             gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
             gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
         }
     }
    
    /**
     * Does nothing until a controller is mounted; each drawn frame bumps the controller's
     * fpsCount.
     */
    public void onDrawFrame(GL10 gl) {
    	EstMapController con = (EstMapController)view.getController();
		
    	if(con!=null)
    	{
    		con.fpsCount++;
    		MapViewState state=con.getState();
    	
    		// рисуем  в buffer
    		view.renderMap(scrBufferCanvas, state);
    		
    		// отправляем на текстуру
    		createTexture(gl, scrBuffer);

    		
    		
    	   	// The map is painted into the bitmap and uploaded before the clear, so the square
    	   	// drawn below shows the state fetched for this same frame.
    	   	gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
    		
            gl.glMatrixMode(GL10.GL_MODELVIEW);            

    			// Matrices multiply on the right, so a vertex is first rotated about z by
    			// -rotation, then tilted about x when angle3D is positive, then scaled by zoomSc,
    			// and finally pushed 3 units away from the eye.
    			gl.glLoadIdentity();
            	gl.glTranslatef(0, 0, -3.0f);
    			gl.glScalef(state.zoomSc, state.zoomSc, 1.0f);
            	if(state.angle3D>0) gl.glRotatef(-state.angle3D, 1, 0, 0);
    			gl.glRotatef(-state.rotation, 0, 0, 1);
    			
    			 map1024.draw(gl);
    			 
    			 
    			 mAngle += 1.2f;
    	}
    }
    
    
    /**
     * Generates a new texture name into textures[0], replacing the one from onSurfaceCreated,
     * fills it from a decoded drawable resource, recycles that bitmap and returns the resource id
     * it was given.
     */
    public int createTexture(GL10 gl, Context context,int res)
    {
        Bitmap b = BitmapFactory.decodeResource(context.getResources(), res);
    	
        gl.glGenTextures(1, textures, 0); 
       
        gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[0]);
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, b, 0);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);       
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
      
        b.recycle();
        return res;
    }
    
    /**
     * Re-uploads the whole bitmap into the existing texture on every call, so textures[0] must
     * already have been generated on the current context.
     */
    public int createTexture(GL10 gl, Bitmap b)
    {
        gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[0]);
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, b, 0);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);       
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
      
        return textures[0];
    }

    
    
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        gl.glViewport(0, 0, width, height);
        
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
    	gl.glEnable(GL10.GL_NORMALIZE);
        
        float zNear = 1;
        float zFar = 1000;
        float fieldOfView = 1.5706806f;
        float size;
        // Example: a 480×800 view gives ratio 0.6. Since tan of half the field of view is about 1,
        // size is about 1, and the portrait branch spans x ±1 and y about ±1.67 at the near plane,
        // keeping the shorter side at ±size.
        float ratio = 1.0f*width/height;
        size = zNear * (float)Math.tan((fieldOfView / 2));
        if (width < height) {
		gl.glFrustumf(-size,
			      size,
			      -size / ratio,
			      size / ratio,
			      zNear, zFar);
        } else {
		gl.glFrustumf(-size * ratio,
			      size * ratio,
			      -size,
			      size,
			      zNear, zFar);
        }
		// Set view scaling module
		gl.glScalef(10.0f, 10.0f, 1.0f);        
    }

    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        gl.glDisable(GL10.GL_DITHER);
        
        gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT,
                  GL10.GL_FASTEST);

        gl.glClearColor(1,1,1, 1);
        gl.glShadeModel(GL10.GL_SMOOTH);
        
        Log.d("OGL","make Textures");
        
        
        // The bitmap is created only once, while the canvas below is rebuilt for each new surface
        // and wraps that same bitmap.
        if(scrBuffer==null)scrBuffer  = Bitmap.createBitmap(1024, 1024, Bitmap.Config.ARGB_8888);

        // A fresh name is generated for each surface because texture names belong to the GL
        // context, which is recreated along with the surface.
        gl.glGenTextures(1, textures, 0);     
        
        scrBufferCanvas=new Canvas(scrBuffer);
        
        Log.d("OGL","make Textures ok");
        
    }
}
