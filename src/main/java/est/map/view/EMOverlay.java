/*
 * Base overlay whose hooks do nothing by default. The touch hooks return false, so the controller
 * moves on to the next overlay. The draw hooks are empty. The enabled flag decides whether the
 * controller calls the touch hooks at all.
 */
package est.map.view;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;

public class EMOverlay {
    private boolean enabled = true;

    public boolean onScroll(MotionEvent pEvent1, MotionEvent pEvent2,
            float pDistanceX, float pDistanceY, EstMapController con) {
      return false;
    }

    public boolean onSingleTapUp(MotionEvent e, EstMapController con) {
      return false;
    }
    
    public boolean onOverlaysLongPress(MotionEvent e, EstMapController con) {
      return false;
    }
    
    public void drawBeforeRotation(Canvas c, MapViewState state) {
    	
    }
    
    public void drawAfterRotation(Canvas c, MapViewState state, Rect scrRect) {
    	
    }
    
    public void setEnabled(boolean e) {
    	enabled = e;
    }
    public boolean getEnabled() {
    	return enabled;
    }

}
