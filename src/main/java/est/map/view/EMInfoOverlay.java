/*
 * Measures frame rate once more than a second has passed since the controller's fpsTime: it
 * divides fpsCount by the elapsed milliseconds, logs the result and restarts both counters.
 */
package est.map.view;

import android.graphics.Canvas;
import android.util.Log;

public class EMInfoOverlay extends EMOverlay {
	EstMapController con;
	float fps = 0;
	EMInfoOverlay(EstMapController con){
		this.con = con;
	}
	@Override
	public void drawBeforeRotation(Canvas kan, MapViewState state) {
		long time = System.currentTimeMillis();
		if (con.fpsTime==0) {
			fps = 0;
			con.fpsTime = time; con.fpsCount = 0;
		} else {
			if (time-con.fpsTime<=1000) return;
			long dt = time-con.fpsTime;
			fps = con.fpsCount / (float)dt;
			con.fpsTime = time; con.fpsCount = 0;
		}
		
		Log.w("OGL", "FPS="+(int)(fps*1000));
	}
	
}
