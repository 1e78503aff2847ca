/*
 * Drives the map controller with synthetic multi-touch events and then checks its zoom and centre.
 * Each test starts from a controller set up on one tile source at latitude 55.75, longitude 37.62
 * and zoom 12. The touch method builds an event through fingers, dispatches it and recycles it.
 * Every event in a test shares the downTime taken in setUp, and each event is stamped with a later
 * event time than the one before.
 */
package est.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import est.map.data.GeoPoint;
import est.map.tilesource.TSOsm;
import est.map.view.EstMapController;

/** Touches go through EstMapController.dispatchTouchEvent, as the map view hands them on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MapGestureTest {

	EstMapController controller;
	/**
	 * Down time of every event the test sends, including the events of a second gesture in the
	 * same test.
	 */
	long downTime;

	@Before
	public void setUp() {
		controller = new EstMapController(RuntimeEnvironment.getApplication());
		controller.init(new TSOsm(), 55.75, 37.62, 12);
		downTime = SystemClock.uptimeMillis();
	}

	void touch(int action, float... xy) {
		// Sleeping first gives each event a later event time than the previous one, so the
		// controller sees the gesture move forward in time.
		SystemClock.sleep(20);
		MotionEvent e = fingers(downTime, action, xy);
		controller.dispatchTouchEvent(e);
		// The event goes back to the pool once it has been dispatched and is not used afterwards.
		e.recycle();
	}

	/** A touch of one finger per x, y pair, at this moment, of a gesture that began at downTime. */
	public static MotionEvent fingers(long downTime, int action, float... xy) {
		// This is integer division, so an odd count of values drops the last one; pointer ids run
		// from 0 to n-1 in the order the pairs are given.
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
			coords[i].pressure = 1;
			coords[i].size = 1;
		}
		// Meta state, button state, device, edge flags, source and flags are all 0, and the x and
		// y precision are both 1.
		return MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	int pointer2(int action) {
		// Puts pointer index 1 into the action, so a POINTER_DOWN or POINTER_UP names the second
		// finger: ACTION_POINTER_DOWN gives 5 | (1 << 8) = 261.
		return action | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
	}

	@Test
	public void pinchZoomsAndKeepsCentre() {
		GeoPoint before = controller.getMapCenter(null);
		touch(MotionEvent.ACTION_DOWN, 400, 500);
		touch(pointer2(MotionEvent.ACTION_POINTER_DOWN), 400, 500, 600, 500);
		touch(MotionEvent.ACTION_MOVE, 400, 500, 600, 500);
		touch(MotionEvent.ACTION_MOVE, 350, 500, 650, 500);
		// The midpoint stays at 500, 500 while the gap between the fingers grows from 200 px to
		// 400 px.
		touch(MotionEvent.ACTION_MOVE, 300, 500, 700, 500);
		// fingers twice as far apart: scale doubles, zoom grows by log(2)/log(1/0.65)
		assertEquals(12 + Math.log(2) / Math.log(1.5384615384615383), controller.getZoom(), 1e-3);
		touch(pointer2(MotionEvent.ACTION_POINTER_UP), 300, 500, 700, 500);
		// After the second finger lifts, the remaining finger moves by 5 px before it goes up, and
		// the centre must still match within 1e-3 degrees.
		touch(MotionEvent.ACTION_MOVE, 305, 500);
		touch(MotionEvent.ACTION_UP, 305, 500);

		GeoPoint after = controller.getMapCenter(null);
		assertEquals(before.getLatitude(), after.getLatitude(), 1e-3);
		assertEquals(before.getLongitude(), after.getLongitude(), 1e-3);
		// a pinch that closes the fingers zooms out
		touch(MotionEvent.ACTION_DOWN, 300, 500);
		touch(pointer2(MotionEvent.ACTION_POINTER_DOWN), 300, 500, 700, 500);
		touch(MotionEvent.ACTION_MOVE, 300, 500, 700, 500);
		// The gap shrinks from 400 px back to 200 px, which halves the scale, so the zoom returns
		// to 12.
		touch(MotionEvent.ACTION_MOVE, 400, 500, 600, 500);
		assertEquals(12, controller.getZoom(), 1e-3);
	}

	@Test
	public void oneFingerDragMovesCentre() {
		// Centre in map pixels at zoom 12 before the drag; the shift checked below is measured
		// from this point.
		PointF c0 = controller.getTileSource().LatLongToPixelXY(55.75, 37.62, 12, null);
		touch(MotionEvent.ACTION_DOWN, 500, 500);
		touch(MotionEvent.ACTION_MOVE, 500, 450);
		touch(MotionEvent.ACTION_MOVE, 500, 400);
		touch(MotionEvent.ACTION_UP, 500, 400);

		// A delta of 0 means a one-finger drag must not change the zoom at all.
		assertEquals(12, controller.getZoom(), 0);
		// the finger went up 100 px: at density 2 the map centre moves 50 map pixels south
		GeoPoint centre = controller.getMapCenter(null);
		PointF c1 = controller.getTileSource().LatLongToPixelXY(centre.getLatitude(), centre.getLongitude(), 12, null);
		assertEquals(c0.x, c1.x, 0.1);
		assertEquals(c0.y + 50, c1.y, 0.1);
		assertTrue(centre.getLatitude() < 55.75);
	}
}
