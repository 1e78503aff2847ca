/*
 * Checks each projection as a round trip between latitude and longitude, map pixels, tiles and
 * screen points. The first test uses tile sources at a fixed zoom, and the second uses the view
 * state of a rotated controller.
 */
package est.map;

import static org.junit.Assert.assertEquals;

import android.graphics.Point;
import android.graphics.PointF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import est.map.data.GeoPoint;
import est.map.tilesource.EstTileSource;
import est.map.tilesource.TSGoogle;
import est.map.tilesource.TSOsm;
import est.map.tilesource.TSYandex;
import est.map.view.EstMapController;
import est.map.view.MapViewState;

/** Moscow (55.75, 37.62) is OSM tile 619/320 at zoom 10. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MapProjectionTest {

	static final double LAT = 55.75, LON = 37.62;

	@Test
	public void tileSystemPutsCoordinateOnTileAndPixelAndBack() {
		EstTileSource ts = new TSOsm();
		PointF px = ts.LatLongToPixelXY(LAT, LON, 10, null);
		assertEquals(158466.05, px.x, 0.05);
		assertEquals(81954.39, px.y, 0.05);
		// The int casts truncate to 158466 and 81954; then 158466 / 256 = 619.0 and 81954 / 256 =
		// 320.1, which gives tile 619/320.
		Point tile = ts.PixelXYToTileXY((int) px.x, (int) px.y, null);
		assertEquals(619, tile.x);
		assertEquals(320, tile.y);

		// This call fills a given GeoPoint while the Yandex call below passes null, and both forms
		// are expected to return the point.
		GeoPoint back = ts.PixelXYToLatLong(px.x, px.y, 10, new GeoPoint(0, 0));
		assertEquals(LAT, back.getLatitude(), 1e-5);
		assertEquals(LON, back.getLongitude(), 1e-5);

		// the ellipsoidal projection keeps x, moves y, and inverts as well
		EstTileSource yandex = new TSYandex();
		PointF py = yandex.LatLongToPixelXY(LAT, LON, 10, null);
		assertEquals(px.x, py.x, 0.05);
		back = yandex.PixelXYToLatLong(py.x, py.y, 10, null);
		assertEquals(LAT, back.getLatitude(), 1e-5);
		assertEquals(LON, back.getLongitude(), 1e-5);
	}

	@Test
	public void mapViewStateProjectsToScreenAndBack() {
		EstMapController controller = new EstMapController(RuntimeEnvironment.getApplication());
		controller.init(new TSGoogle(), LAT, LON, 15);
		// Rotation is switched on and set to 30 degrees, so the screen round trip below also goes
		// through the rotation.
		controller.setEnableRotation(true);
		controller.setMapRotation(30);
		MapViewState state = controller.getState();

		// markers are projected at zoom 17
		PointF base = state.convertCoordToMapBase(new GeoPoint(LAT, LON), null);
		// Zoom 17 is seven levels above the zoom 10 of the first test, so 158466.05 × 2^7 ≈
		// 20283654 and 81954.39 × 128 ≈ 10490162.
		assertEquals(20283654.1, base.x, 2);
		assertEquals(10490162.3, base.y, 2);

		// the centre is the middle of the 1000 x 1000 screen a controller without view has
		PointF centre = state.convertCoordToScreen(LAT, LON, null);
		assertEquals(500, centre.x, 0.01);
		assertEquals(500, centre.y, 0.01);

		// An off-centre screen point is turned into coordinates and back again, and it must land
		// within half a pixel of where it started.
		GeoPoint geo = state.convertMapToCoord(640, 380, null);
		PointF screen = state.convertCoordToScreen(geo.getLatitude(), geo.getLongitude(), null);
		assertEquals(640, screen.x, 0.5);
		assertEquals(380, screen.y, 0.5);
	}
}
