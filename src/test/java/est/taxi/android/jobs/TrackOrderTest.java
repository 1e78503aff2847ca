/*
 * Drives the passenger app under Robolectric through the life of a taxi order and checks the
 * screens, toasts, dialogs, notifications and started services it produces. The journey tests log
 * in with registerAndLogin and place an order with placeOrder. They then wait for each FWorkOrder
 * screen in turn as AppHost.platform() moves the order's status on, and each test sets its own
 * status step. The rule tests below build orders with order() and store them with orders(), then
 * check what FWorkOrder.getInstance, the poll started through pollWith, DialogUtil or the system
 * receivers do with them.
 */
package est.taxi.android.jobs;

import static est.taxi.android.jobs.Journeys.MINSK;
import static est.taxi.android.jobs.Journeys.click;
import static est.taxi.android.jobs.Journeys.createOrder;
import static est.taxi.android.jobs.Journeys.pick;
import static est.taxi.android.jobs.Journeys.placeOrder;
import static est.taxi.android.jobs.Journeys.registerAndLogin;
import static est.taxi.android.jobs.Journeys.waitScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import est.connection.EstConnection;
import est.taxi.android.Act;
import est.taxi.android.App;
import est.taxi.android.R;
import est.taxi.android.host.AppHost;
import est.taxi.android.json.MapCarInfo;
import est.taxi.android.json.PsgrSessionParam;
import est.taxi.android.models.BMessage;
import est.taxi.android.network.SocketNetworkService;
import est.taxi.android.network.socket_requests.PsgrOrder;
import est.taxi.android.ui.fragments.FCreateOrder;
import est.taxi.android.ui.fragments.FMap;
import est.taxi.android.ui.fragments.FWorkOrder;
import est.taxi.android.ui.fragments.FWorkOrderBadStatus;
import est.taxi.android.ui.fragments.FWorkOrderCarIsGoing;
import est.taxi.android.ui.fragments.FWorkOrderCarIsHere;
import est.taxi.android.ui.fragments.FWorkOrderCarIsWaiting;
import est.taxi.android.ui.fragments.FWorkOrderContinueWaitForCar;
import est.taxi.android.ui.fragments.FWorkOrderNearestCarsList;
import est.taxi.android.ui.fragments.FWorkOrderResetForSale;
import est.taxi.android.ui.fragments.FWorkOrdersList;
import est.taxi.android.ui.map.overlays.ClientOverlaysLayer;
import est.taxi.android.utils.DialogUtil;

/** Tracking an order: its screens, the orders list, the notification and the receivers, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class TrackOrderTest {

	/** Lenina 5 has a free car of Minsk's default taxi near; Lesnaya 3 (Borovlyany) has none within the stand-in's reach. */
	static final String NEAR_CARS = "Lenina 5", NO_CARS = "Lesnaya 3";

	@After
	public void defaultStep() throws Exception {
		// The platform is reached through a static accessor and the tests set the step to 3000,
		// 500, 60000 or 1500, so it is put back to 15000 after every test; without this the next
		// test would run with whatever step the last one left.
		AppHost.platform().setStatusStep(15000);
	}

	/**
	 * Looks the view up in the host's current activity and gives an empty string when that layout
	 * has no such view, so callers can test length() without a null check.
	 */
	static String text(AppHost host, int id) {
		TextView v = host.act.findViewById(id);
		return v == null ? "" : v.getText().toString();
	}

	/** The order screen's map holds so many overlays in the layer of that name (the map itself draws on a surface). */
	static boolean mapShows(AppHost host, String layer, int overlays) {
		// The layer is read from the screen's private field by name through ReflectionHelpers, so
		// renaming the field in FWorkOrder breaks these checks; any screen that is not an
		// FWorkOrder counts as not showing.
		Object screen = Journeys.screen(host);
		return screen instanceof FWorkOrder && ((ClientOverlaysLayer) ReflectionHelpers.getField(screen, layer)).size() == overlays;
	}

	static String string(int id) {
		// Resolved against the Robolectric application, so assertions compare with the same
		// resource strings the app shows.
		return RuntimeEnvironment.getApplication().getString(id);
	}

	static void okDialog() {
		// Presses the positive button of the most recent alert dialog, then idles the main looper
		// so the work the click posts has run before the test goes on.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void carComesDriverIsCalledTripEndsWithRatePrompt() throws Exception {
		// Uses a shorter status step than the 15000 default.
		AppHost.platform().setStatusStep(3000);
		AppHost host = registerAndLogin(MINSK[0], MINSK[1]);
		placeOrder(host, NEAR_CARS, "Lenina 15");
		List<String> shown = new ArrayList<String>();
		// Collects the registration numbers of the nearest-cars list once it has rows; the loop
		// guards against the list not being inflated yet, and waitFor retries the lambda for up to
		// 5000 ms, returning on the first call that found rows.
		assertTrue(host.waitFor(5000, () -> {
			ListView nearest = host.act.findViewById(R.id.fr_child_nearest_cars_list);
			for (int i = 0; nearest != null && i < nearest.getAdapter().getCount(); i++) {
				shown.add(((MapCarInfo) nearest.getAdapter().getItem(i)).getRegistrationNumber());
			}
			return !shown.isEmpty();
		}));
		// the parked Skoda once, as each other car
		assertEquals(new HashSet<String>(shown).size(), shown.size());
		// Keeps the car-is-going screen so the driver's phone can be read from its order later.
		// pump(20000) then lets the order run while the test waits for the driver row to fill and
		// the map to hold one route, one car and two from/to markers.
		FWorkOrder going = waitScreen(host, FWorkOrderCarIsGoing.class);
		host.pump(20000);
		assertTrue(host.waitFor(10000, () -> text(host, R.id.ad_driver_row_driver_name).length() > 0 && mapShows(host, "mRoutesOverlaysLayer", 1)
				&& mapShows(host, "mCarsOverlaysLayer", 1) && mapShows(host, "mFromToOverlaysLayer", 2)));
		click(host, R.id.ad_driver_row_call_driver);
		// getNextStartedActivity takes the intent started by the call button, whose data must be
		// the tel: URI of the order's driver phone number.
		assertEquals("tel:" + going.getOrder().getDriverPhoneNumber(), shadowOf(host.act).getNextStartedActivity().getDataString());

		// Leaving the order for the map through the menu must not lose it: the car-is-here screen
		// is still expected to come up next.
		pick(host, R.id.frMenuList, string(R.string.menu_map_title));
		waitScreen(host, FMap.class);
		waitScreen(host, FWorkOrderCarIsHere.class);
		// Pressing the coming button leads to car-is-waiting. After the trip the app returns to
		// FCreateOrder with the deleted-order toast and the rate-app dialog.
		click(host, R.id.fr_child_car_is_here_comming_button);
		waitScreen(host, FWorkOrderCarIsWaiting.class);
		waitScreen(host, FCreateOrder.class);
		assertEquals(string(R.string.order_status_toast_deleted), ShadowToast.getTextOfLatestToast());
		assertEquals(string(R.string.rate_app_text), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void orderNoCarTakesIsWaitedForThenPutBackOnSaleThenCanceled() throws Exception {
		// Placed where no car is near, the order shows its status timer area and then the
		// continue-waiting prompt.
		AppHost.platform().setStatusStep(500);
		AppHost host = registerAndLogin(MINSK[0], MINSK[1]);
		placeOrder(host, NO_CARS, "Lesnaya 7");
		assertEquals(View.VISIBLE, host.act.findViewById(R.id.fr_parent_order_status_timer_area).getVisibility());
		waitScreen(host, FWorkOrderContinueWaitForCar.class);
		click(host, R.id.fr_continue_wait_for_car_wait);
		waitScreen(host, FWorkOrderNearestCarsList.class);
		// After waiting again, the reset-for-sale screen comes up; resetting puts the order back
		// on the nearest-cars list. Cancelling needs the confirm dialog passed by okDialog before
		// FCreateOrder and the cancelled toast appear.
		waitScreen(host, FWorkOrderResetForSale.class);
		click(host, R.id.fr_child_reset_for_sale_reset);
		waitScreen(host, FWorkOrderNearestCarsList.class);
		click(host, R.id.fr_parent_order_status_cancel_order);
		okDialog();
		waitScreen(host, FCreateOrder.class);
		assertEquals(string(R.string.order_status_toast_canceled), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void severalOrdersOpenTheListWhichOpensEach() throws Exception {
		AppHost.platform().setStatusStep(60000);
		AppHost host = registerAndLogin(MINSK[0], MINSK[1]);
		placeOrder(host, NO_CARS, "Lesnaya 7");
		// With one order, the current-orders menu item opens FWorkOrdersList; a second order
		// placed from FCreateOrder, with its addresses swapped, lands on the list again, now with
		// two rows.
		pick(host, R.id.frMenuList, string(R.string.menu_current_orders_title));
		waitScreen(host, FWorkOrdersList.class);
		pick(host, R.id.frMenuList, string(R.string.menu_order_a_taxi_title));
		waitScreen(host, FCreateOrder.class);
		createOrder(host, "Lesnaya 7", NO_CARS);
		waitScreen(host, FWorkOrdersList.class);
		ListView list = host.act.findViewById(R.id.fr_current_orders_list_view);
		assertEquals(2, list.getAdapter().getCount());
		// performItemClick needs a row view, so the adapter builds one for position 1. The screen
		// that opens must hold that row's order id, and back must return to the list.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		FWorkOrder shown = waitScreen(host, FWorkOrder.class);
		assertEquals(((PsgrOrder) list.getAdapter().getItem(1)).getOrderId(), shown.getOrder().getOrderId());
		host.act.onBackPressed();
		waitScreen(host, FWorkOrdersList.class);
	}

	@Test
	public void statusIsNotifiedWhileTheAppIsHiddenAndTheCarsArrivalBringsItBack() throws Exception {
		AppHost.platform().setStatusStep(1500);
		AppHost host = registerAndLogin(MINSK[0], MINSK[1]);
		placeOrder(host, NEAR_CARS, "Lenina 15");
		// Pausing the activity hides the app; the status must then reach the user as notification
		// id 1, waited for until its text is the driver-defined status string.
		host.controller.pause();
		Application app = RuntimeEnvironment.getApplication();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		String going = string(R.string.order_status_driver_defined);
		assertTrue(host.waitFor(15000, () -> {
			Notification n = shadowOf(nm).getNotification(1);
			return n != null && going.equals(String.valueOf(shadowOf(n).getContentText()));
		}));
		// As the car arrives, the app must start an activity with
		// EXTRA_RESTART_APPLICATION_TO_MAIN_SCREEN set. peekNextStartedActivity leaves the intent
		// in place, so each retry sees it.
		assertTrue(host.waitFor(15000, () -> shadowOf(app).peekNextStartedActivity() != null
				&& shadowOf(app).peekNextStartedActivity().getBooleanExtra(Act.EXTRA_RESTART_APPLICATION_TO_MAIN_SCREEN, false)));
		// The restarted host must open on car-is-here and then remove notification 1.
		AppHost back = host.restart();
		waitScreen(back, FWorkOrderCarIsHere.class);
		assertTrue(back.waitFor(15000, () -> shadowOf(nm).getNotification(1) == null));
	}

	@Test
	public void connectivityChangeBringsTheOrdersPushesBack() throws Exception {
		AppHost.platform().setStatusStep(1500);
		AppHost host = registerAndLogin(MINSK[0], MINSK[1]);
		placeOrder(host, NEAR_CARS, "Lenina 15");
		// Takes the service's private connection and detaches its listener before closing it, so
		// the listener does not learn of the close. The connectivity broadcast is then what brings
		// the connection back, shown by the later statuses still arriving through car-is-here to
		// FCreateOrder.
		EstConnection lost = ReflectionHelpers.getField(host.service(SocketNetworkService.class), "mDeviceConnection");
		lost.setConnectionListener(null);
		lost.closeConnect();
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		waitScreen(host, FWorkOrderCarIsHere.class);
		waitScreen(host, FCreateOrder.class);
	}

	// ---- the rules these jobs rest on

	/** An order as the platform pushes it, due in dueMs from now. */
	static PsgrOrder order(long id, int status, long dueMs) {
		// The JSON has id, status s, tt set to now plus dueMs in epoch milliseconds, one address
		// object under af and a one-element list under at. For example, dueMs -1000 gives an order
		// already one second past its time.
		return new PsgrOrder("{\"id\":" + id + ",\"s\":" + status + ",\"tt\":" + (System.currentTimeMillis() + dueMs)
				+ ",\"af\":{\"t\":\"Lenina 5\",\"la\":53.8985,\"lo\":27.5565},\"at\":[{\"t\":\"Lenina 15\",\"la\":53.901,\"lo\":27.558}]}");
	}

	static void orders(PsgrOrder... orders) {
		// Stores a session param whose dt is now, then the given orders; called with none it
		// passes an empty list.
		App.app.client.insertPsgrSessionParam(new PsgrSessionParam("{\"dt\":" + System.currentTimeMillis() + "}"));
		App.app.client.insertPsgrOrder(new ArrayList<PsgrOrder>(Arrays.asList(orders)));
	}

	@Test
	public void statusPicksTheOrderScreen() {
		orders();
		// Each status is paired by index with the screen getInstance must pick for an order due in
		// 600000 ms, ten minutes: 1 and 11 to 14 give the nearest-cars list, 2, 4, 6 and 8
		// car-is-going, 3 car-is-here, 7 car-is-waiting, 15 reset-for-sale, and 0, 5, 99 and 100
		// the bad-status screen.
		int[] statuses = {1, 11, 12, 13, 14, 2, 4, 6, 8, 3, 7, 15, 0, 5, 99, 100};
		Class<?>[] screens = {FWorkOrderNearestCarsList.class, FWorkOrderNearestCarsList.class, FWorkOrderNearestCarsList.class,
				FWorkOrderNearestCarsList.class, FWorkOrderNearestCarsList.class, FWorkOrderCarIsGoing.class, FWorkOrderCarIsGoing.class,
				FWorkOrderCarIsGoing.class, FWorkOrderCarIsGoing.class, FWorkOrderCarIsHere.class, FWorkOrderCarIsWaiting.class,
				FWorkOrderResetForSale.class, FWorkOrderBadStatus.class, FWorkOrderBadStatus.class, FWorkOrderBadStatus.class,
				FWorkOrderBadStatus.class};
		for (int i = 0; i < statuses.length; i++) {
			assertEquals("status " + statuses[i], screens[i], FWorkOrder.getInstance(order(1, statuses[i], 600000)).getClass());
		}
		// Only these waiting statuses switch to the continue-waiting screen once the order is one
		// second past its time.
		for (int s : new int[] {1, 11, 12, 13, 14}) {
			assertEquals("status " + s + ", time up", FWorkOrderContinueWaitForCar.class, FWorkOrder.getInstance(order(1, s, -1000)).getClass());
		}
	}

	/** The orders change (a successful 26, which runs the poll at once); gives the screen shown then. */
	private static Object pollWith(Act act, PsgrOrder... orders) {
		// Idling the main looper after BMessage 26 lets the poll it starts finish before Act's
		// private currentFragment is read.
		orders(orders);
		act.sendBroadcastMessage(new BMessage(26));
		shadowOf(Looper.getMainLooper()).idle();
		return ReflectionHelpers.getField(act, "currentFragment");
	}

	@Test
	public void pollOpensTheOrderOrTheList() {
		Act act = Robolectric.buildActivity(Act.class).setup().get();
		// Four seconds of idling let the work the activity posted during start-up run before the
		// first poll.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		// One order opens its own screen and two open the list. A poll with unchanged orders keeps
		// the very same list instance, while a status change (order 1 from 2 to 4) builds a new
		// one.
		assertEquals(FWorkOrderCarIsGoing.class, pollWith(act, order(1, 2, 600000)).getClass());
		Object list = pollWith(act, order(1, 2, 600000), order(2, 1, 600000));
		assertTrue(list instanceof FWorkOrdersList);
		assertTrue(list == pollWith(act, order(1, 2, 600000), order(2, 1, 600000)));
		Object again = pollWith(act, order(1, 4, 600000), order(2, 1, 600000));
		assertTrue(again instanceof FWorkOrdersList && again != list);
		// Once order 2 is one second past its time, the poll opens order 2's continue-waiting
		// screen instead of the list.
		Object critical = pollWith(act, order(1, 4, 600000), order(2, 1, -1000));
		assertEquals(FWorkOrderContinueWaitForCar.class, critical.getClass());
		assertEquals(2, ((FWorkOrder) critical).getOrder().getOrderId());
	}

	@Test
	public void orderOpenedFromTheListKeepsItsWayBackWhenShownAgain() {
		Act act = Robolectric.buildActivity(Act.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		Object list = pollWith(act, order(1, 2, 600000), order(2, 1, 600000));
		ListView rows = act.findViewById(R.id.fr_current_orders_list_view);
		// Opens row 0, order 1, from the list; a poll with the same orders must leave that order
		// screen shown, and back must still return to the very list instance.
		rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
		assertTrue(pollWith(act, order(1, 2, 600000), order(2, 1, 600000)) instanceof FWorkOrder);
		act.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(list == ReflectionHelpers.getField(act, "currentFragment"));
	}

	@Test
	public void ratePromptFollowsItsPeriod() {
		Act act = Robolectric.buildActivity(Act.class).setup().get();
		// The first call shows the prompt; after the neutral button a second call shows nothing,
		// which reset() lets the null check prove.
		DialogUtil.showRateAppMessageIfNeeded(act);
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(prompt.isShowing());
		prompt.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog.reset();
		DialogUtil.showRateAppMessageIfNeeded(act);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// Moving the stored time back by RATE_ME_MESSAGE_PERIOD plus one second makes the prompt
		// due again; after its negative button the next call shows nothing either.
		App.app.preferences.setRateAppMessageTime(System.currentTimeMillis() - App.Settings.RATE_ME_MESSAGE_PERIOD - 1000);
		DialogUtil.showRateAppMessageIfNeeded(act);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog.reset();
		DialogUtil.showRateAppMessageIfNeeded(act);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void receiversConnectOnlyForStoredOrders() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		// Clearing the service's static lock lets the later isHeld check prove that the alarm path
		// set a held lock.
		SocketNetworkService.mGlobalLock = null;
		// With no stored orders, the connectivity broadcast must start no service.
		orders();
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(app).getNextStartedService());

		// An order in status 1 due in ten minutes makes boot start SocketNetworkService at once,
		// with no alarm.
		orders(order(1, 1, 10 * 60000));
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(SocketNetworkService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertNull(alarms.peekNextScheduledAlarm());

		// An order in status 14 due in 120 minutes makes boot start nothing and set an alarm 90
		// minutes from now, within 5 s, that is 30 minutes before the order's time. Firing its
		// PendingIntent must take the lock and start the service.
		orders(order(1, 14, 120 * 60000));
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(app).getNextStartedService());
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertEquals(90 * 60000, alarm.getTriggerAtMs() - System.currentTimeMillis(), 5000);
		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(SocketNetworkService.mGlobalLock.isHeld());
		assertEquals(SocketNetworkService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}
}
