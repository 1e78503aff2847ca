package est.taxi.android.jobs;

import static est.taxi.android.jobs.Journeys.MINSK;
import static est.taxi.android.jobs.Journeys.click;
import static est.taxi.android.jobs.Journeys.pick;
import static est.taxi.android.jobs.Journeys.registerAndLogin;
import static est.taxi.android.jobs.Journeys.search;
import static est.taxi.android.jobs.Journeys.texts;
import static est.taxi.android.jobs.Journeys.type;
import static est.taxi.android.jobs.Journeys.waitScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.graphics.PointF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import est.map.view.EstMapController;
import est.taxi.android.App;
import est.taxi.android.R;
import est.taxi.android.host.AppHost;
import est.taxi.android.json.PsgrAddr;
import est.taxi.android.network.socket_requests.PsgrOrder;
import est.taxi.android.network.socket_requests.PsgrTakeOrder;
import est.taxi.android.ui.fragments.FCreateOrder;
import est.taxi.android.ui.fragments.FCreateOrderApartment;
import est.taxi.android.ui.fragments.FCreateOrderFindAddressOnMap;
import est.taxi.android.ui.fragments.FCreateOrderHousesList;
import est.taxi.android.ui.fragments.FCreateOrderSettelmentStreetsList;

/** Ordering a taxi (SCREENS.md J3..J3f) from the order screen the app opens after registration and login, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class CreateOrderTest {

	static String text(AppHost host, int id) {
		return ((TextView) host.act.findViewById(id)).getText().toString();
	}

	static View destinationRow(AppHost host, int i) {
		return ((ViewGroup) host.act.findViewById(R.id.fr_create_order_to_addresses_area)).getChildAt(i);
	}

	@Test
	public void pickupIsFoundByStreetThenHouseWithItsApartment() throws Exception {
		AppHost host = registerAndLogin(MINSK[0], MINSK[1]);
		click(host, R.id.fr_create_order_from_address_area);
		search(host, "Pobed");
		waitScreen(host, FCreateOrderHousesList.class);
		pick(host, R.id.fr_houses_list_list_view, "9");
		waitScreen(host, FCreateOrderApartment.class);
		click(host, R.id.fr_set_apartment_apartment_area);
		click(host, R.id.fr_dialog_apt_office_area);
		type(host, R.id.fr_set_apartment_apt_number, "305");
		type(host, R.id.fr_set_apartment_entrance_number, "2");
		type(host, R.id.fr_set_apartment_comment, "Blue door");
		click(host, R.id.fr_set_apartment_ok);
		waitScreen(host, FCreateOrder.class);

		assertEquals("ave. Pobeditelei 9 (Minsk)", text(host, R.id.fr_create_order_from_address_main));
		assertEquals("Blue door", text(host, R.id.fr_create_order_from_address_secondary_text));
		PsgrAddr from = App.app.client.getOrderTemplate().getFromAddr();
		assertEquals(10202, from.getId());
		assertEquals("305", from.getFlat());
		assertEquals("2", from.getPorch());
		assertEquals(PsgrAddr.APARTMENT_TYPE_OFFICE, from.getFlatType());
	}

	@Test
	public void pickupIsTheHouseUnderThePinAfterDraggingTheMap() throws Exception {
		AppHost host = registerAndLogin(MINSK[0], MINSK[1]);
		click(host, R.id.fr_create_order_from_address_area);
		FCreateOrderFindAddressOnMap screen = waitScreen(host, FCreateOrderFindAddressOnMap.class);
		host.run(500);
		// the finger moves the map by the pixels between the centre and st. Lenina 5 (data.json)
		EstMapController map = ReflectionHelpers.getField(screen, "mMapController");
		PointF c = map.getTileSource().LatLongToPixelXY(map.getMapCenter(null).getLatitude(), map.getMapCenter(null).getLongitude(), map.getZoom(), null);
		PointF t = map.getTileSource().LatLongToPixelXY(53.8985, 27.5565, map.getZoom(), null);
		float k = map.getDensity() * map.getZoomScale(), dx = (t.x - c.x) * k, dy = (t.y - c.y) * k;
		View touch = host.act.findViewById(R.id.fr_child_find_address_touch_container);
		long down = SystemClock.uptimeMillis();
		for (int i = 0; i <= 5; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 5 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			touch.dispatchTouchEvent(MotionEvent.obtain(down, down + 20 * i, action, 300 - dx * Math.min(i, 4) / 4, 400 - dy * Math.min(i, 4) / 4, 0));
		}
		String button = host.act.getString(R.string.find_address_on_map_slide_map_to_select_address);
		assertTrue(host.waitFor(10000, () -> !text(host, R.id.fr_child_find_address_main_button).equals(button)));
		assertEquals("st. Lenina 5", text(host, R.id.fr_child_find_address_main_button));
		click(host, R.id.fr_child_find_address_main_button);
		waitScreen(host, FCreateOrderApartment.class);
		click(host, R.id.fr_set_apartment_ok);
		waitScreen(host, FCreateOrder.class);

		assertEquals(10302, App.app.client.getOrderTemplate().getFromAddr().getId());
		assertTrue(text(host, R.id.fr_create_order_from_address_main).contains("Lenina 5"));
	}

	@Test
	public void destinationsAreFoundThroughASettlementAndByStreetWithHouse() throws Exception {
		AppHost host = registerAndLogin(MINSK[0], MINSK[1]);
		destinationRow(host, 0).performClick();
		search(host, "Borov");
		waitScreen(host, FCreateOrderSettelmentStreetsList.class);
		pick(host, R.id.fr_settlements_streets_list_list_view, "Lesnaya");
		waitScreen(host, FCreateOrderHousesList.class);
		pick(host, R.id.fr_houses_list_list_view, "7");
		waitScreen(host, FCreateOrder.class);
		destinationRow(host, 0).findViewById(R.id.ad_to_address_row_plus_minus_icon).performClick();
		destinationRow(host, 1).performClick();
		search(host, "Lenina 15");
		waitScreen(host, FCreateOrder.class);

		PsgrTakeOrder order = App.app.client.getOrderTemplate();
		assertEquals(2, order.getToAddrs().size());
		assertEquals(10402, order.getToAddr(0).getId());
		assertEquals(10303, order.getToAddr(1).getId());
		assertTrue(texts(destinationRow(host, 0)).contains("st. Lesnaya 7 (Borovlyany)"));
		assertTrue(texts(destinationRow(host, 1)).contains("st. Lenina 15 (Minsk)"));
		assertTrue(host.waitFor(10000, () -> host.act.findViewById(R.id.fr_create_order_main_cost_area).getVisibility() == View.VISIBLE));
	}

	@Test
	public void theOrderIsPlacedAndShown() throws Exception {
		AppHost host = registerAndLogin(MINSK[0], MINSK[1]);
		PsgrOrder order = Journeys.placeOrder(host, "Pobeditelei 9", "Lenina 15");

		assertEquals(1, order.getStatusId());
		assertEquals(order.getOrderId(), App.app.client.getAllPsgrOrders().get(0).getOrderId());
		assertTrue(order.getAddressFrom().toString(), host.visibleTexts().contains("ave. Pobeditelei 9"));
		assertTrue(host.visibleTexts().contains("st. Lenina 15"));
		assertEquals(host.act.getString(R.string.create_order_created), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		// the template is new for the next order
		assertTrue(App.app.client.getOrderTemplate().getToAddr(0).isEmptyJSONObject());
	}

	@Test
	public void anOrderWithoutPickupIsRefused() throws Exception {
		// no known house within 100 m of the phone, so no pickup is filled in
		AppHost host = registerAndLogin(53.93, 27.60);
		assertFalse(host.act.findViewById(R.id.fr_create_order_create_it).isEnabled());
		click(host, R.id.fr_create_order_create_it);
		host.run(2000);

		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(host.act.getString(R.string.create_order_no_from_address), org.robolectric.Shadows.shadowOf(dialog).getMessage().toString());
		assertTrue(App.app.client.getAllPsgrOrders().isEmpty());
	}
}
