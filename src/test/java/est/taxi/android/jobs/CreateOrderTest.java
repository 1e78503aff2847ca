/*
 * Drives the app through whole ordering journeys under Robolectric: each test registers and logs
 * in at a location through Journeys, then taps, types and picks on the order screens and checks
 * both the views and the order template the client holds. The map drag, car and cost tests reach
 * private fields by reflection to read the map controller, the car overlay and the platform's
 * data. After each test the platform is stopped, so nothing carries into the next. The helpers
 * text, destinationRow, costValue and newCost read views by id on the screen shown.
 */
package est.taxi.android.jobs;

import static est.taxi.android.jobs.Journeys.MINSK;
import static est.taxi.android.jobs.Journeys.click;
import static est.taxi.android.jobs.Journeys.contacts;
import static est.taxi.android.jobs.Journeys.pick;
import static est.taxi.android.jobs.Journeys.registerAndLogin;
import static est.taxi.android.jobs.Journeys.search;
import static est.taxi.android.jobs.Journeys.tap;
import static est.taxi.android.jobs.Journeys.texts;
import static est.taxi.android.jobs.Journeys.type;
import static est.taxi.android.jobs.Journeys.waitScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.PointF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.LocalDateTime;
import java.time.ZoneOffset;

import kankan.wheel.widget.WheelView;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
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
import est.taxi.android.ui.fragments.FCreateOrderCarsOnMap;
import est.taxi.android.ui.fragments.FCreateOrderCostDetails;
import est.taxi.android.ui.fragments.FCreateOrderFindAddressOnMap;
import est.taxi.android.ui.fragments.FCreateOrderHousesList;
import est.taxi.android.ui.fragments.FCreateOrderNotifPhone;
import est.taxi.android.ui.fragments.FCreateOrderParams;
import est.taxi.android.ui.fragments.FCreateOrderPreorder;
import est.taxi.android.ui.fragments.FCreateOrderSettelmentStreetsList;
import est.taxi.android.ui.fragments.FWorkOrder;
import est.taxi.android.ui.map.overlays.ClientOverlaysLayer;

/** Ordering a taxi from the order screen the app opens after registration and login, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class CreateOrderTest {

	/** The app's connection outlives the test: a fresh platform keeps this test's orders and pushes from the next one. */
	@After
	public void freshPlatform() throws Exception {
		AppHost.platform().stop();
	}

	/**
	 * The view must be a TextView on the current screen, or the cast or the call fails.
	 */
	static String text(AppHost host, int id) {
		return ((TextView) host.act.findViewById(id)).getText().toString();
	}

	/**
	 * Children of the destinations area are the destination rows in order; row 0 is the first
	 * destination.
	 */
	static View destinationRow(AppHost host, int i) {
		return ((ViewGroup) host.act.findViewById(R.id.fr_create_order_to_addresses_area)).getChildAt(i);
	}

	@Test
	public void pickupIsFoundByStreetThenHouseWithItsApartment() throws Exception {
		// At MINSK a house lies near the fix, so the pickup starts filled in; the search below
		// replaces it.
		AppHost host = registerAndLogin(MINSK[0], MINSK[1]);
		click(host, R.id.fr_create_order_from_address_area);
		// "Pobed" names only a street, so the picked row leads to its houses list, not straight
		// back to the order screen.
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

		// The main line shows street, house and settlement; the comment goes to the secondary
		// line; flat and porch appear only in the template.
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
		// Lets the map lay out and settle on its centre before the centre is read.
		host.run(500);
		// the finger moves the map by the pixels between the centre and st. Lenina 5 (data.json)
		EstMapController map = ReflectionHelpers.getField(screen, "mMapController");
		// c and t are tile pixels at the current zoom for the map centre and the target house; k
		// turns tile pixels into screen pixels.
		PointF c = map.getTileSource().LatLongToPixelXY(map.getMapCenter(null).getLatitude(), map.getMapCenter(null).getLongitude(), map.getZoom(), null);
		PointF t = map.getTileSource().LatLongToPixelXY(53.8985, 27.5565, map.getZoom(), null);
		float k = map.getDensity() * map.getZoomScale(), dx = (t.x - c.x) * k, dy = (t.y - c.y) * k;
		View touch = host.act.findViewById(R.id.fr_child_find_address_touch_container);
		long down = SystemClock.uptimeMillis();
		// Down at (300, 400), four moves each a quarter of the way, then up where the last move
		// ended; Math.min(i, 4) keeps i = 5 at the full offset. Moving by -dx, -dy brings the
		// target under the pin, e.g. i = 2 puts the finger at 300 - dx / 2.
		for (int i = 0; i <= 5; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 5 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			touch.dispatchTouchEvent(MotionEvent.obtain(down, down + 20 * i, action, 300 - dx * Math.min(i, 4) / 4, 400 - dy * Math.min(i, 4) / 4, 0));
		}
		String button = host.act.getString(R.string.find_address_on_map_slide_map_to_select_address);
		// The button keeps its prompt until the address under the pin is looked up, so a changed
		// text means the lookup is done.
		assertTrue(host.waitFor(10000, () -> !text(host, R.id.fr_child_find_address_main_button).equals(button)));
		assertEquals("st. Lenina 5", text(host, R.id.fr_child_find_address_main_button));
		click(host, R.id.fr_child_find_address_main_button);
		waitScreen(host, FCreateOrderApartment.class);
		click(host, R.id.fr_set_apartment_ok);
		waitScreen(host, FCreateOrder.class);

		// 10302 is the id of st. Lenina 5.
		assertEquals(10302, App.app.client.getOrderTemplate().getFromAddr().getId());
		assertTrue(text(host, R.id.fr_create_order_from_address_main).contains("Lenina 5"));
	}

	@Test
	public void destinationsAreFoundThroughASettlementAndByStreetWithHouse() throws Exception {
		AppHost host = registerAndLogin(MINSK[0], MINSK[1]);
		destinationRow(host, 0).performClick();
		// "Borov" matches a settlement, so the next lists are its streets and then that street's
		// houses.
		search(host, "Borov");
		waitScreen(host, FCreateOrderSettelmentStreetsList.class);
		pick(host, R.id.fr_settlements_streets_list_list_view, "Lesnaya");
		waitScreen(host, FCreateOrderHousesList.class);
		pick(host, R.id.fr_houses_list_list_view, "7");
		waitScreen(host, FCreateOrder.class);
		// The plus icon on row 0 adds row 1; "Lenina 15" names the house, so picking it returns
		// straight to the order screen.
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
		// With two destinations set, the cost area turns visible once a cost arrives.
		assertTrue(host.waitFor(10000, () -> host.act.findViewById(R.id.fr_create_order_main_cost_area).getVisibility() == View.VISIBLE));
	}

	@Test
	public void theOrderIsPlacedAndShown() throws Exception {
		AppHost host = registerAndLogin(MINSK[0], MINSK[1]);
		PsgrOrder order = Journeys.placeOrder(host, "Pobeditelei 9", "Lenina 15");

		// The new order comes back with status id 1 and is first in the client's list of orders.
		assertEquals(1, order.getStatusId());
		assertEquals(order.getOrderId(), App.app.client.getAllPsgrOrders().get(0).getOrderId());
		assertTrue(host.visibleTexts().contains("ave. Pobeditelei 9"));
		assertTrue(host.visibleTexts().contains("st. Lenina 15"));
		assertEquals(host.act.getString(R.string.create_order_created), ShadowToast.getTextOfLatestToast());
		// the template is new for the next order
		assertTrue(App.app.client.getOrderTemplate().getToAddr(0).isEmptyJSONObject());
	}

	@Test
	public void anOrderWithoutPickupIsRefused() throws Exception {
		// no known house within 100 m of the phone, so no pickup is filled in
		AppHost host = registerAndLogin(53.93, 27.60);
		// performClick calls the listener even on a disabled button, so the app's own check runs
		// and shows the refusal dialog.
		assertFalse(host.act.findViewById(R.id.fr_create_order_create_it).isEnabled());
		click(host, R.id.fr_create_order_create_it);
		// Gives the dialog time to appear before it is read.
		host.run(2000);

		assertEquals(host.act.getString(R.string.create_order_no_from_address), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertTrue(App.app.client.getAllPsgrOrders().isEmpty());
	}

	static View costValue(AppHost host) {
		return host.act.findViewById(R.id.in_cost_plate_cost_area).findViewById(R.id.in_cost_plate_cost_value);
	}

	/** Waits for the cost plate to show a cost other than the one given. */
	static String newCost(AppHost host, String old) throws Exception {
		// Waits until the area is visible, the value is shown and its text differs from old;
		// passing "" takes the first cost shown. The test fails after ten seconds.
		assertTrue(host.waitFor(10000, () -> host.act.findViewById(R.id.fr_create_order_main_cost_area).getVisibility() == View.VISIBLE
				&& costValue(host).isShown() && !((TextView) costValue(host)).getText().toString().equals(old)));
		return ((TextView) costValue(host)).getText().toString();
	}

	@Test
	public void freeCarsAroundAreShownAndPolledEveryTenSeconds() throws Exception {
		AppHost host = registerAndLogin(MINSK[0], MINSK[1]);
		// Minsk has three cars, all free and within 3 km of the pickup (data.json)
		assertTrue(host.waitFor(10000, () -> "3".equals(text(host, R.id.fr_create_order_cars_free))));
		assertEquals("3", text(host, R.id.fr_create_order_cars_online));
		assertEquals("3", text(host, R.id.fr_create_order_cars_nearby));
		click(host, R.id.fr_create_order_free_cars_area);
		FCreateOrderCarsOnMap screen = waitScreen(host, FCreateOrderCarsOnMap.class);
		ClientOverlaysLayer pins = ReflectionHelpers.getField(screen, "mCarsOverlaysLayer");
		// the parking (with the Skoda in it) and the two free cars on the street
		assertTrue(host.waitFor(10000, () -> pins.size() == 3 && "3".equals(text(host, R.id.fr_cars_on_map_free_cars_count))));

		// another passenger's ride takes a car
		JSONObject car = ((JSONObject) ReflectionHelpers.getField(AppHost.platform(), "mData")).getJSONArray("cars").getJSONObject(1);
		car.put("busy", 1).put("state", 6);
		// The app polls every ten seconds: 5 s in, the pins still show 3; after 11 s in all, a
		// poll has seen the busy car.
		host.run(5000);
		assertEquals(3, pins.size());
		host.run(6000);
		assertTrue(host.waitFor(5000, () -> pins.size() == 2 && "2".equals(text(host, R.id.fr_cars_on_map_free_cars_count))));
		// The busy car is still online, so the online count stays 3, and switching to online cars
		// shows all 3 pins again.
		assertEquals("3", text(host, R.id.fr_cars_on_map_online_cars_count));
		click(host, R.id.fr_cars_on_map_online_cars_area);
		assertEquals(3, pins.size());
	}

	@Test
	public void parametersGoIntoTheOrder() throws Exception {
		contacts(new String[] {"Anna", "+375 29 111-22-33", ""});
		AppHost host = registerAndLogin(MINSK[0], MINSK[1]);
		click(host, R.id.fr_create_order_additional_params_area);
		waitScreen(host, FCreateOrderParams.class);
		click(host, R.id.fr_order_params_contractor_area);
		click(host, R.id.fr_select_contractor_cash);
		click(host, R.id.fr_order_params_discount_area);
		tap(host, host.act.findViewById(R.id.fr_dialog_select_discount_dicounts_area), "10");
		click(host, R.id.fr_order_params_class_standard_area);
		click(host, R.id.fr_order_params_notification_phone_area);
		waitScreen(host, FCreateOrderNotifPhone.class);
		pick(host, R.id.fr_notification_phones_list, "Anna");
		waitScreen(host, FCreateOrderParams.class);
		click(host, R.id.fr_order_params_preorder_area);
		waitScreen(host, FCreateOrderPreorder.class);
		((WheelView) host.act.findViewById(R.id.fr_preoprder_day_wheel)).setCurrentItem(2);
		((WheelView) host.act.findViewById(R.id.fr_preoprder_hours_wheel)).setCurrentItem(10);
		((WheelView) host.act.findViewById(R.id.fr_preoprder_minutes_wheel)).setCurrentItem(6);
		// Day item 2, hour item 10 and minute item 6 give 10:30 on the day after the date the
		// wheels start from.
		click(host, R.id.fr_preoprder_ok_button);
		waitScreen(host, FCreateOrderParams.class);

		PsgrTakeOrder template = App.app.client.getOrderTemplate();
		assertEquals(0, template.getContractorId());
		assertEquals(10.0, template.getDiscountSize(), 0);
		assertEquals(4, template.getCarClassMask());
		assertEquals("+375291112233", text(host, R.id.fr_order_params_notification_phone_text));
		// The template's timeToString is what the params screen and the order screen both show.
		assertEquals(template.timeToString(), text(host, R.id.fr_order_params_preorder_text));
		host.act.onBackPressed();
		waitScreen(host, FCreateOrder.class);
		assertEquals(template.timeToString(), text(host, R.id.fr_create_order_preorder_time_to));
		assertEquals(host.act.getString(R.string.order_params_class_standard), text(host, R.id.fr_create_order_class_text_view));
		// The discount icon is selected once discount 10 is chosen.
		assertTrue(host.act.findViewById(R.id.fr_create_order_discount_icon).isSelected());

		// tomorrow 10:30 at the city's offset (+3 h, data.json), as the wheels gave it
		ZoneOffset city = ZoneOffset.ofHours(3);
		// The expected date is the city date 20 minutes from now, plus one day; e.g. at 23:45 city
		// time the date rolls over first, so 10:30 falls two calendar days later.
		LocalDateTime preorder = LocalDateTime.now(city).plusMinutes(20).toLocalDate().plusDays(1).atTime(10, 30);
		Journeys.createOrder(host, "Pobeditelei 9", "Lenina 15");
		PsgrOrder order = waitScreen(host, FWorkOrder.class).getOrder();
		// The placed order keeps the preorder instant as epoch milliseconds.
		assertEquals(preorder.toInstant(city).toEpochMilli(), order.getOrderTimeTo());
	}

	@Test
	public void serviceLevelAndAdditionalServicesOfATariff20Taxi() throws Exception {
		// Brest's taxi (data.json) works on tariff 2.0: the pickup is st. Sovetskaya 10
		AppHost host = registerAndLogin(52.0931, 23.6931);
		destinationRow(host, 0).performClick();
		search(host, "Masherova 17");
		waitScreen(host, FCreateOrder.class);
		// The first cost is taken before the tariff changes, to compare with the cost after.
		String cost = newCost(host, "");
		click(host, R.id.fr_create_order_additional_params_area);
		waitScreen(host, FCreateOrderParams.class);
		// The tariff button opens the level selector; tapping a description then toggles its
		// service, here the pet, to count 1.
		click(host, R.id.llTarifButton);
		tap(host, host.act.findViewById(R.id.llServLevelSelector), "Standard");
		assertEquals("Standard", text(host, R.id.tvTarifName));
		tap(host, host.act.findViewById(R.id.llTarifDescr), "PET");
		assertEquals(1, App.app.client.getOrderTemplate().getAddServiceState("SERVICE_ANIMAL_TRANSPORTATION"));
		host.act.onBackPressed();
		waitScreen(host, FCreateOrder.class);
		assertEquals("Standard", text(host, R.id.fr_create_order_class_text_view));
		// the pet costs 3 more (data.json)
		assertEquals(Double.parseDouble(cost.replaceAll("[^0-9.]", "")) + 3, Double.parseDouble(newCost(host, cost).replaceAll("[^0-9.]", "")), 0.001);
	}

	@Test
	public void costComesFromTheStandInWithItsDetails() throws Exception {
		AppHost host = registerAndLogin(MINSK[0], MINSK[1]);
		destinationRow(host, 0).performClick();
		search(host, "Pobeditelei 20");
		waitScreen(host, FCreateOrder.class);
		String byContractor = newCost(host, "");
		click(host, R.id.fr_create_order_additional_params_area);
		waitScreen(host, FCreateOrderParams.class);
		click(host, R.id.fr_order_params_contractor_area);
		click(host, R.id.fr_select_contractor_cash);
		host.act.onBackPressed();
		waitScreen(host, FCreateOrder.class);
		// Waiting for a cost other than byContractor ensures it is the one recomputed for cash.
		String economy = newCost(host, byContractor);
		// 2.73 km (data.json): the contractor's tariff is 1 BYN a km; Economy's is 3 BYN and 0.9 BYN a km
		assertEquals("2.7 BYN", byContractor);
		// The details below give 3 BYN prepaid plus 2.4 BYN by distance, 5.4 BYN in all.
		assertEquals("5.4 BYN", economy);
		costValue(host).performClick();
		waitScreen(host, FCreateOrderCostDetails.class);
		// Gives the details time to load.
		host.run(2500);
		// The pickup is ave. Nezavisimosti 12, the house the MINSK fix fills in.
		assertEquals("ave. Nezavisimosti 12 > ave. Pobeditelei 20", text(host, R.id.tvFrom) + " > " + text(host, R.id.tvTo));
		// texts ends every TextView with "|", so the items read label|sum| in order.
		assertEquals(host.act.getString(R.string.ocd_prepay) + "|3 BYN|" + host.act.getString(R.string.ocd_by_distance) + "|2.4 BYN|",
				texts(host.act.findViewById(R.id.llDetailItems)));
		assertEquals("5.4 BYN", text(host, R.id.tvItogo));
	}
}
