/*
 * Covers the app from its first start: the splash, registration by phone with the SMS code fetched
 * from the platform, skipping registration into a chosen country and city, later starts with the
 * platform up or stopped, and the side menu. Helpers find views, read the current screen's class
 * name through Act's private currentFragment field, list the menu's item ids and tap country or
 * city rows by name. A GPS fix set before AppHost.start decides which registration country the app
 * preselects. registered and skipTo run the host past the splash before touching the registration
 * screen, and the tests build on them.
 */
package est.taxi.android.jobs;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import est.taxi.android.Act;
import est.taxi.android.App;
import est.taxi.android.R;
import est.taxi.android.host.AppHost;
import est.taxi.android.json.EstCity;
import est.taxi.android.json.EstCountry;
import est.taxi.android.json.RegistrationCountry;
import standin.StandIn;

/** The first start, registration (by phone, skipped, from the menu), later starts and the side menu. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class StartAndRegistrationTest {

	/**
	 * The item ids of the work menu in the order the list must show them; tests compare menu()
	 * with it and take positions from it for clicks and counter rows.
	 */
	static final List<Long> WORK_MENU = asList(1L, 3L, 5L, 4L, 9L, 2L, 12L, 6L, 7L, 8L);

	static View view(AppHost h, int id) {
		return h.act.findViewById(id);
	}

	static boolean shown(AppHost h, int id) {
		// isShown also needs every ancestor visible, so a view that exists under a hidden parent
		// counts as not shown.
		return view(h, id) != null && view(h, id).isShown();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static String screen(AppHost h) throws Exception {
		// The field is private, so it is read by reflection; if Act renames it, getDeclaredField
		// throws NoSuchFieldException and every test using screen fails.
		Field f = Act.class.getDeclaredField("currentFragment");
		f.setAccessible(true);
		return f.get(h.act).getClass().getSimpleName();
	}

	static List<Long> menu(AppHost h) {
		ListView lv = (ListView) view(h, R.id.frMenuList);
		List<Long> ids = new ArrayList<Long>();
		for (int i = 0; i < lv.getCount(); i++) {
			ids.add(lv.getItemIdAtPosition(i));
		}
		return ids;
	}

	static void fix(double la, double lo) {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// The GPS provider is switched on before the fix is simulated.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(la);
		l.setLongitude(lo);
		l.setAccuracy(20);
		l.setTime(System.currentTimeMillis());
		shadowOf(lm).simulateLocation(l);
	}

	/** Taps the row of a country or city list that shows the name. */
	static void tap(AppHost h, int listId, String name) throws Exception {
		// Country and city lists fill after a request, so the test polls until a row with the name
		// exists; row gives -1 while it is missing.
		assertTrue(h.waitFor(10000, () -> row(h, listId, name) >= 0));
		ListView lv = (ListView) view(h, listId);
		lv.performItemClick(null, row(h, listId, name), 0);
		h.pump(0);
	}

	static int row(AppHost h, int listId, String name) {
		ListView lv = (ListView) view(h, listId);
		for (int i = 0; lv != null && i < lv.getCount(); i++) {
			Object o = lv.getItemAtPosition(i);
			// Any item that is not an EstCountry is cast to EstCity; a list of another type would
			// throw ClassCastException. A missing list skips the loop and gives -1.
			if (name.equals(o instanceof EstCountry ? ((EstCountry) o).getCountryName() : ((EstCity) o).getCityName())) {
				return i;
			}
		}
		return -1;
	}

	/** With the spinner at the country of the prefix: phone, "request code", the SMS code, "register". */
	static void register(AppHost h, String prefix, String phone) throws Exception {
		StandIn p = AppHost.platform();
		// The prefix appears only once the spinner's country has been applied, so the number is
		// typed after it.
		assertTrue(h.waitFor(10000, () -> prefix.equals(text(view(h, android.R.id.content), R.id.fr_registration_by_code_phone_prefix))));
		((EditText) view(h, R.id.fr_registration_by_code_phone_number)).setText(phone);
		view(h, R.id.fr_registration_by_code_request_code).performClick();
		String sent = App.app.getString(R.string.registration_sms_was_sent);
		// The toast marks the code request as done, so by then the platform holds a code for the
		// full number, prefix plus phone, which is what smsCode is asked for.
		assertTrue(h.waitFor(10000, () -> sent.equals(ShadowToast.getTextOfLatestToast())));
		((EditText) view(h, R.id.fr_registration_by_code_activation_number)).setText(p.smsCode(prefix + phone));
		view(h, R.id.fr_registration_by_code_register).performClick();
	}

	/** A first start in Minsk, registered by phone (+375 and the number): it reaches the work menu. */
	static AppHost registered(String phone) throws Exception {
		// The fix is simulated before start, so the app's first location read already sees Minsk
		// and preselects Belarus.
		fix(53.9000, 27.5590);
		AppHost h = AppHost.start();
		// The splash lasts between 2900 and 3100 ms, as the first test shows, so 3100 ms lands on
		// the registration screen.
		h.run(3100);
		Spinner countries = (Spinner) view(h, R.id.fr_registration_by_code_countries_spinner);
		assertTrue(h.waitFor(10000, () -> countries.getCount() == 2));
		assertEquals("Belarus", ((RegistrationCountry) countries.getSelectedItem()).getCountryName());
		register(h, "+375", phone);
		assertTrue(h.waitFor(20000, () -> h.act.workMode == Act.WM_WORK));
		return h;
	}

	/** First start, "skip registration", then the country and city: the app restarts into the city's menu. */
	static AppHost skipTo(String country, String city) throws Exception {
		AppHost h = AppHost.start();
		h.run(3100);
		view(h, R.id.bPassRegistration).performClick();
		h.pump(0);
		tap(h, R.id.fr_country_list_view, country);
		tap(h, R.id.fr_city_list_view, city);
		// Choosing the city finishes the Act; restart gives a new host for the started Act, and
		// one second lets it reach its menu.
		assertTrue(h.act.isFinishing());
		AppHost next = h.restart();
		next.run(1000);
		return next;
	}

	@Test
	public void firstStartShowsTheSplashThenRegistration() throws Exception {
		AppHost h = AppHost.start();
		assertEquals("FSplash", screen(h));
		assertEquals(App.getVersionName(true), text(view(h, android.R.id.content), R.id.fr_splash_version));
		h.run(2900);
		assertEquals("FSplash", screen(h));
		h.run(200);
		assertEquals("FRegistration", screen(h));
		assertTrue(shown(h, R.id.bPassRegistration));
	}

	@Test
	public void registrationByPhoneActivatesTheDeviceAndLogsIn() throws Exception {
		// 1000000 plus a truncated random value below 8999999 gives 1000000 to 9999998, always
		// seven digits, so each run registers a fresh number.
		AppHost h = registered("29" + (1000000 + (int) (Math.random() * 8999999)));
		assertTrue(App.app.preferences.isDeviceProfileActivated());
		assertEquals(10, App.app.preferences.getCurrentPassengerProfile().getTaxiId());
		assertEquals(WORK_MENU, menu(h));
	}

	@Test
	public void skippingRegistrationInACityATaxiServesGivesTheIntroductionMenu() throws Exception {
		AppHost h = skipTo("Belarus", "Minsk");
		assertEquals(Act.WM_INTRODUCTION, h.act.workMode);
		// The introduction menu is the work menu with the registration item appended last, which
		// is why the later test taps the final row.
		List<Long> intro = new ArrayList<Long>(WORK_MENU);
		intro.add((long) Act.ID_REGISTRATION);
		assertEquals(intro, menu(h));
	}

	@Test
	public void skippingRegistrationInACityNoTaxiServesGivesTheReducedMenu() throws Exception {
		AppHost h = skipTo("Russia", "Smolensk");
		assertEquals(Act.WM_WORK_BADCITY, h.act.workMode);
		assertEquals(asList(2L, 5L, 6L, 7L, 8L), menu(h));
	}

	@Test
	public void registrationFromTheIntroductionMenuLoadsTheProfilesAndRestarts() throws Exception {
		AppHost h = skipTo("Belarus", "Minsk");
		ListView lv = (ListView) view(h, R.id.frMenuList);
		lv.performItemClick(null, lv.getCount() - 1, Act.ID_REGISTRATION);
		h.pump(0);
		assertEquals("FRegistration", screen(h));
		// Opened from the menu, registration hides the skip button.
		assertFalse(shown(h, R.id.bPassRegistration));
		register(h, "+375", "29" + (1000000 + (int) (Math.random() * 8999999)));
		assertTrue(h.waitFor(15000, () -> h.act.isFinishing()));
		AppHost next = h.restart();
		assertTrue(next.waitFor(20000, () -> next.act.workMode == Act.WM_WORK));
		assertEquals(10, App.app.preferences.getCurrentPassengerProfile().getTaxiId());
	}

	@Test
	public void laterStartsLogInFromTheSplashOrOfferRetryOfflineAndExit() throws Exception {
		AppHost h = registered("291110003");
		h.controller.pause().stop().destroy();
		AppHost later = AppHost.start();
		boolean[] splash = {false};
		// The flag array lets the lambda keep state; once the splash message has been seen at any
		// poll it stays true, and only then does the work mode decide the wait.
		assertTrue(later.waitFor(20000, () -> (splash[0] |= shown(later, R.id.fr_splash_state_message)) && later.act.workMode == Act.WM_WORK));
		later.controller.pause().stop().destroy();
		// The platform stops; the next start brings up a new one on another port, so the saved servers do not answer.
		AppHost.platform().stop();
		AppHost down = AppHost.start();
		assertTrue(down.waitFor(30000, () -> shown(down, R.id.rlStandardDialog)));
		// The first button retries: the dialog closes and, since the servers still do not answer,
		// comes back; the second goes on offline into the order screen; on a fresh start the third
		// finishes the Act.
		view(down, R.id.bStandardDialogButton1).performClick();
		assertFalse(shown(down, R.id.rlStandardDialog));
		assertTrue(down.waitFor(30000, () -> shown(down, R.id.rlStandardDialog)));
		view(down, R.id.bStandardDialogButton2).performClick();
		down.pump(0);
		assertEquals(Act.WM_WORK, down.act.workMode);
		assertEquals("FCreateOrder", screen(down));
		down.controller.pause().stop().destroy();
		AppHost exit = AppHost.start();
		assertTrue(exit.waitFor(30000, () -> shown(exit, R.id.rlStandardDialog)));
		view(exit, R.id.bStandardDialogButton3).performClick();
		assertTrue(exit.act.isFinishing());
	}

	@Test
	public void sideMenuOpensClosesOpensEachScreenAndShowsTheCounters() throws Exception {
		AppHost h = registered("291110002");
		view(h, R.id.ivMenuButton).performClick();
		h.run(300);
		assertTrue(h.act.isMenuShowed());
		view(h, R.id.ivMenuButton).performClick();
		h.run(300);
		assertFalse(h.act.isMenuShowed());

		ListView lv = (ListView) view(h, R.id.frMenuList);
		View referrals = lv.getAdapter().getView(WORK_MENU.indexOf(9L), null, lv);
		// The counter shows 3 and must also equal the friends count the client holds.
		assertEquals("3", text(referrals, R.id.ad_referral_menu_item_counter));
		assertEquals("" + App.app.client.getPsgrBonusInfo().getFriendsCount(), text(referrals, R.id.ad_referral_menu_item_counter));
		assertEquals(0, App.app.client.getAllPsgrOrders().size());
		// With no orders the orders counter is hidden.
		assertEquals(View.GONE, lv.getAdapter().getView(WORK_MENU.indexOf(3L), null, lv).findViewById(R.id.ad_orders_menu_item_counter).getVisibility());
		View bonuses = lv.getAdapter().getView(WORK_MENU.indexOf(4L), null, lv);
		assertEquals(View.VISIBLE, bonuses.findViewById(R.id.ad_bonus_menu_item_digit5).getVisibility());

		String[] screens = {"FCreateOrder", "FWorkOrdersList", "FMap", "FBonuses", "FReferrals", "FTaxiCatalog", "FHistoryOrdersList", "FSettings", "FFeedback", "FAbout"};
		// Positions 1 to 9 come first and 0 last; screens[i] is the screen expected at menu
		// position i, and each click must leave the menu closed.
		for (int i : new int[] {1, 2, 3, 4, 5, 6, 7, 8, 9, 0}) {
			h.act.toggleMenu(false);
			h.run(300);
			assertTrue(h.act.isMenuShowed());
			lv.performItemClick(null, i, WORK_MENU.get(i));
			h.run(800);
			assertEquals(screens[i], screen(h));
			assertFalse(h.act.isMenuShowed());
		}
	}

	@Test
	public void aPhoneNumberThatIsNotOneIsRefused() throws Exception {
		// A fix near Smolensk makes the preselected country Russia and the prefix +7.
		fix(54.7826, 32.0453);
		AppHost h = AppHost.start();
		h.run(3100);
		// Near Smolensk the geocoder's guess is Russia.
		Spinner countries = (Spinner) view(h, R.id.fr_registration_by_code_countries_spinner);
		assertTrue(h.waitFor(10000, () -> countries.getCount() == 2 && countries.getSelectedItemPosition() == 1));
		assertEquals("Russia", ((RegistrationCountry) countries.getSelectedItem()).getCountryName());
		assertTrue(h.waitFor(10000, () -> "+7".equals(text(view(h, android.R.id.content), R.id.fr_registration_by_code_phone_prefix))));
		((EditText) view(h, R.id.fr_registration_by_code_phone_number)).setText("910-12-34");
		view(h, R.id.fr_registration_by_code_request_code).performClick();
		// The dialog is checked at once, with no waiting, so the number is refused before any
		// request is made.
		assertEquals(App.app.getString(R.string.registration_error_phone_number_not_valid),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
