package est.taxi.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import est.map.MapGestureTest;
import est.map.view.EstMapController;
import est.map.view.EstMapView;
import est.taxi.android.Act;
import est.taxi.android.App;
import est.taxi.android.R;
import est.taxi.android.host.AppHost;
import est.taxi.android.host.ShadowFileDecode;
import est.taxi.android.json.HistorycalOrder;
import est.taxi.android.json.responses.HistoryResponse;
import est.taxi.android.json.responses.MapCityInfo;
import est.taxi.android.user.History;

/**
 * A registered, logged-in user's jobs from the menu against the stand-in: the map with the cars and
 * the own position, the taxi catalogue and the order history. The map is a
 * SurfaceView, which Robolectric never draws: a test draws the frame the map's draw thread would.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp", shadows = ShadowFileDecode.class)
public class MapCatalogHistoryTest {

	/** The stand-in's tile colour as the map's RGB_565 buffer gives it back. */
	static final int TILE = 0xFFEFEBDE;
	/** The centre of ic_location_pin. */
	static final int OWN_PIN = 0xFF2979FF;

	long mDown;


	@Test
	public void mapShowsTilesAndCarsPansZoomsAndOpensACarsBalloon() throws Exception {
		AppHost host = Journeys.registerAndLogin(Journeys.MINSK[0], Journeys.MINSK[1]);
		menu(host, Act.ID_MAP);
		final EstMapView map = map(host);
		EstMapController c = map.getController();
		assertTrue(host.waitFor(15000, () -> frame(map).getPixel(5, 5) == TILE));
		MapCityInfo info = App.app.client.getMapCityInfo();
		// the two cars on the street; the Skoda only in its parking
		assertEquals(2, info.getCarsList().size());
		assertEquals(1, info.getParkingsList().get(0).getCarsList().size());

		double lat = c.getMapCenter(null).getLatitude();
		drag(map, 180, 500, 180, 200);
		assertTrue(c.getMapCenter(null).getLatitude() < lat - 0.003);
		// a tap finds what the last frame drew: the stand-in's Kia (data.json), now in view, its pin above its place
		frame(map);
		PointF kia = c.getState().convertCoordToScreen(53.8950, 27.5600, null);
		touch(map, MotionEvent.ACTION_DOWN, kia.x, kia.y - 10);
		touch(map, MotionEvent.ACTION_UP, kia.x, kia.y - 10);
		assertEquals(53.8950, c.getMapCenter(null).getLatitude(), 1e-4);
		assertTrue(darkAboveCentre(frame(map)) > 3000);

		host.run(10500);
		assertNotSame(info, App.app.client.getMapCityInfo());
		float zoom = c.getZoom();
		touch(map, MotionEvent.ACTION_DOWN, 140, 300);
		touch(map, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 140, 300, 220, 300);
		touch(map, MotionEvent.ACTION_MOVE, 140, 300, 220, 300);
		touch(map, MotionEvent.ACTION_MOVE, 100, 300, 260, 300);
		assertTrue(c.getZoom() > zoom + 1);
	}

	@Test
	public void mapShowsTheOwnPositionFromLocationUpdates() throws Exception {
		AppHost host = Journeys.registerAndLogin(Journeys.MINSK[0], Journeys.MINSK[1]);
		menu(host, Act.ID_MAP);
		EstMapView map = map(host);
		fix(53.8980, 27.5590);
		host.pump(0);
		PointF own = map.getController().getState().convertCoordToScreen(53.8980, 27.5590, null);
		assertEquals(OWN_PIN, frame(map).getPixel((int) own.x, (int) own.y));
		// 11 m on, after the 10-s update interval: the app keeps the fix it has
		host.run(10500);
		fix(53.8979, 27.5590);
		host.pump(0);
		assertEquals(53.8980, App.app.preferences.getLasLocationPoint().getLatitude(), 1e-5);
	}

	@Test
	public void catalogueListsTheCitysServicesAndDialsThem() throws Exception {
		AppHost host = Journeys.registerAndLogin(Journeys.MINSK[0], Journeys.MINSK[1]);
		menu(host, Act.ID_TAXI_CATALOG);
		final ListView list = (ListView) host.act.findViewById(R.id.fr_taxi_catalog_list);
		assertTrue(host.waitFor(10000, () -> list.getChildCount() == 2));
		assertTrue(host.visibleTexts().containsAll(Arrays.asList("Minsk", "Capital Taxi", "Taxi 7788", "+375297788000")));
		list.getChildAt(1).findViewById(R.id.ad_taxi_list_item_call).performClick();
		assertEquals("tel:+375297788000", dialled(host));

		list.performItemClick(list.getChildAt(0), 0, 0);
		host.pump(0);
		ViewGroup phones = (ViewGroup) host.act.findViewById(R.id.fr_taxi_service_details_phones);
		assertEquals(Arrays.asList("Taxi services", "Capital Taxi", "+375171000001", "+375291000001"), host.visibleTexts());
		phones.getChildAt(1).performClick();
		assertEquals("tel:+375291000001", dialled(host));
		host.act.onBackPressed();
		host.pump(0);
		assertTrue(host.visibleTexts().contains("Taxi 7788"));
	}

	@Test
	public void historyListsAFinishedRideAndShowsItsReceipt() throws Exception {
		final AppHost host = Journeys.registerAndLogin(Journeys.MINSK[0], Journeys.MINSK[1]);
		assertTrue(host.waitFor(10000, () -> host.visibleTexts().contains("ave. Nezavisimosti 12")));
		AppHost.platform().setStatusStep(100);
		try {
			host.act.findViewById(R.id.fr_create_order_create_it).performClick();
			final String closed = host.act.getString(R.string.order_status_toast_deleted);
			assertTrue(host.waitFor(15000, () -> closed.equals(ShadowToast.getTextOfLatestToast())));
		} finally {
			AppHost.platform().setStatusStep(15000);
		}
		menu(host, Act.ID_HISTORY);
		final ListView list = (ListView) host.act.findViewById(R.id.lvOrderList);
		// the first page holds the ride and a loading row, which asks for the next, empty page
		assertTrue(host.waitFor(10000, () -> list.getCount() == 1));
		assertTrue(host.visibleTexts().contains("ave. Nezavisimosti 12"));

		final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		list.performItemClick(list.getChildAt(0), 0, 0);
		host.run(2500);
		assertTrue(host.visibleTexts().containsAll(Arrays.asList("ave. Nezavisimosti 12", "Capital Taxi", "Minsk", "Skoda Octavia", "white")));
		assertEquals(1, players.size());
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
	}

	/** Pages count every record that came; closed orders show newest first, then a loading row until a page comes empty. */
	@Test
	public void historyPagesUntilAnEmptyPage() {
		History history = new History();
		assertNull(history.getHistory());
		history.addHistory(page("{'ID_ORDER':1,'ID_ORDER_STATUS':100,'START_DT':1000}", "{'ID_ORDER':2,'ID_ORDER_STATUS':99,'START_DT':3000}",
				"{'ID_ORDER':3,'ID_ORDER_STATUS':100,'START_DT':2000}"));
		assertEquals(3, history.historyNumberLoaded);
		assertEquals(Arrays.asList(3L, 1L, -(long) HistorycalOrder.SS_UPDATE_NEED), ids(history.getHistory()));
		history.addHistory(page());
		assertEquals(3, history.historyNumberLoaded);
		assertEquals(Arrays.asList(3L, 1L), ids(history.getHistory()));
	}

	static HistoryResponse page(String... items) {
		return new HistoryResponse(("{'result':{'result-state':0},'items':[" + String.join(",", items) + "]}").replace('\'', '"'));
	}

	/** The rows' order ids; a special row gives minus its status. */
	static List<Long> ids(List<HistorycalOrder> list) {
		List<Long> ids = new ArrayList<Long>();
		for (HistorycalOrder o : list) {
			ids.add(o.getSpecialStatus() == 0 ? o.getOrderId() : -o.getSpecialStatus());
		}
		return ids;
	}

	/** A fix of the GPS provider, taken now; the location client hands it on to the app. */
	static void fix(double la, double lo) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(la);
		l.setLongitude(lo);
		l.setAccuracy(20);
		l.setTime(System.currentTimeMillis());
		l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
	}

	static void menu(AppHost host, int id) throws Exception {
		ListView menu = (ListView) host.act.findViewById(R.id.frMenuList);
		for (int i = 0; i < menu.getCount(); i++) {
			if (menu.getItemIdAtPosition(i) == id) {
				menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, id);
			}
		}
		host.run(500);
	}

	static String dialled(AppHost host) {
		Intent intent = shadowOf(host.act).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		return intent.getDataString();
	}

	static EstMapView map(AppHost host) {
		return (EstMapView) ((ViewGroup) host.act.findViewById(R.id.fr_map_map_view)).getChildAt(0);
	}

	/** The frame the map's draw thread would post to its surface now. */
	static Bitmap frame(EstMapView map) {
		Bitmap frame = Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888);
		map.renderMap(new Canvas(frame), map.getController().getState());
		return frame;
	}

	/** Dark pixels just above the frame's centre, where a balloon (black) stands over its pin. */
	static int darkAboveCentre(Bitmap frame) {
		int dark = 0;
		for (int y = frame.getHeight() / 2 - 150; y < frame.getHeight() / 2 - 40; y++) {
			for (int x = frame.getWidth() / 2 - 80; x < frame.getWidth() / 2 + 80; x++) {
				int p = frame.getPixel(x, y);
				dark += Color.red(p) < 0x40 && Color.green(p) < 0x40 && Color.blue(p) < 0x40 ? 1 : 0;
			}
		}
		return dark;
	}

	void drag(View v, float x0, float y0, float x1, float y1) {
		touch(v, MotionEvent.ACTION_DOWN, x0, y0);
		for (int k = 1; k <= 5; k++) {
			touch(v, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * k / 5, y0 + (y1 - y0) * k / 5);
		}
		touch(v, MotionEvent.ACTION_UP, x1, y1);
	}

	/** A touch of one finger per x, y pair, handed to the view as the window would. */
	void touch(View v, int action, float... xy) {
		SystemClock.sleep(20);
		if (action == MotionEvent.ACTION_DOWN) {
			mDown = SystemClock.uptimeMillis();
		}
		MotionEvent e = MapGestureTest.fingers(mDown, action, xy);
		v.dispatchTouchEvent(e);
		e.recycle();
	}
}
