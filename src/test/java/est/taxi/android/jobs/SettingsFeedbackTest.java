/*
 * Drives a logged-in app through settings, feedback, about, exit, crash reports and analytics with
 * Robolectric, each test starting from loggedIn and reaching screens the way a user does: the menu
 * button, then the item found by its title. Settings that make the app start its Act again
 * (service area, language, profile removal) are followed by afterRestart, which waits for that
 * start and carries on with the new host. Results are read back from what the platform received
 * (feedback, crash reports), from toasts and dialogs through Robolectric shadows, and from the
 * hits the analytics tracker recorded.
 */
package est.taxi.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static est.taxi.android.jobs.Journeys.MINSK;
import static est.taxi.android.jobs.Journeys.click;
import static est.taxi.android.jobs.Journeys.pick;
import static est.taxi.android.jobs.Journeys.registerAndLogin;
import static est.taxi.android.jobs.Journeys.type;
import static est.taxi.android.jobs.Journeys.waitScreen;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import est.map.tilesource.TSYandex;
import est.map.view.EstMapView;
import est.taxi.android.App;
import est.taxi.android.R;
import est.taxi.android.host.AppHost;
import est.taxi.android.ui.fragments.FMap;
import est.taxi.android.ui.fragments.FRegistration;
import est.taxi.android.ui.fragments.FSettings;
import standin.StandIn;

/**
 * Settings, feedback, about, exit, crash reports and analytics, for a user registered by phone
 * and SMS code and logged in, each reached the way the app reaches it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class SettingsFeedbackTest {

	@Test
	public void mapTypeChosenInSettingsIsTheMapScreensTiles() throws Exception {
		AppHost host = loggedIn();
		menu(host, R.string.menu_settings_title);
		click(host, R.id.fr_settings_change_map_area);
		// The label in settings is checked first, so a failure on the map side is not mistaken for
		// the choice never being saved.
		click(host, R.id.fr_select_map_yandex);
		assertEquals(str(R.string.settings_map_yandex), text(host, R.id.fr_settings_map_type));
		menu(host, R.string.menu_map_title);
		waitScreen(host, FMap.class);
		// The map view is the first child of the fr_map_map_view container, and its controller's
		// tile source has to follow the settings choice.
		EstMapView map = (EstMapView) ((ViewGroup) host.act.findViewById(R.id.fr_map_map_view)).getChildAt(0);
		assertTrue(map.getController().getTileSource() instanceof TSYandex);
	}

	@Test
	public void changingCityAndTaxiServiceLogsInWithTheChosenService() throws Exception {
		AppHost host = loggedIn();
		menu(host, R.string.menu_settings_title);
		click(host, R.id.fr_settings_change_service_area);
		pick(host, R.id.fr_country_list_view, "Belarus");
		pick(host, R.id.fr_city_list_view, "Brest");
		pick(host, R.id.fr_services_list_view, "Taxi 7788");
		// Picking the service makes the app start again; the new host must show the chosen service
		// and the saved profile must carry the chosen city.
		final AppHost next = afterRestart(host);
		assertTrue(next.waitFor(20000, () -> next.visibleTexts().contains("Taxi 7788")));
		assertEquals("Brest", App.app.preferences.getCurrentPassengerProfile().getCityName());
	}

	@Test
	public void languageChoiceRestartsOntoSettingsInThatLanguage() throws Exception {
		AppHost host = loggedIn();
		menu(host, R.string.menu_settings_title);
		click(host, R.id.fr_settings_change_language);
		click(host, R.id.fr_select_language_russian);
		// The restart comes straight back onto the settings screen, and the default locale is
		// Russian afterwards, so the screen's texts are checked in Russian.
		AppHost next = afterRestart(host);
		waitScreen(next, FSettings.class);
		assertEquals("ru", Locale.getDefault().getLanguage());
		assertEquals("Русский", text(next, R.id.fr_settings_selected_language));
		assertTrue(next.visibleTexts().containsAll(Arrays.asList("Настройки", "Тип карты", "Язык", "Удалить профиль")));
	}

	@Test
	public void deletingTheProfileRestartsOntoRegistration() throws Exception {
		AppHost host = loggedIn();
		menu(host, R.string.menu_settings_title);
		click(host, R.id.fr_setttings_remove_profile_area);
		// The removal asks for confirmation first; only the positive button goes on to remove the
		// profile.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost next = afterRestart(host);
		assertFalse(App.app.preferences.isDeviceProfileActivated());
		waitScreen(next, FRegistration.class);
	}

	@Test
	public void feedbackReachesThePlatform() throws Exception {
		AppHost host = loggedIn();
		menu(host, R.string.menu_feedback_title);
		type(host, R.id.fr_feedback_email, "rider@example.com");
		type(host, R.id.fr_feedback_name, "Rider");
		click(host, R.id.fr_feedback_type_error);
		type(host, R.id.fr_feedback_message, "The car came fast");
		click(host, R.id.fr_feedback_send);
		// The toast comes only once the send has finished, so the test polls for it for up to 10 s
		// before reading what the platform holds.
		assertTrue(host.waitFor(10000, () -> str(R.string.feedback_message_sent).equals(ShadowToast.getTextOfLatestToast())));
		Map<String, String> sent = last(AppHost.platform().feedback());
		assertEquals("The car came fast", sent.get("message"));
		assertEquals("rider@example.com", sent.get("email"));
		// The fr_feedback_type_error choice reaches the platform as the type value BUGREPORT.
		assertEquals("BUGREPORT", sent.get("type"));
	}

	@Test
	public void feedbackWithAnEmptyFieldOrABadEmailIsRefused() throws Exception {
		AppHost host = loggedIn();
		// The count taken before anything is typed lets the end of the test prove that neither
		// refused attempt reached the platform.
		int before = AppHost.platform().feedback().size();
		menu(host, R.string.menu_feedback_title);
		type(host, R.id.fr_feedback_email, "rider@example.com");
		// With only the email filled the app refuses with the empty-field message; the second try
		// fills the message but gives an email without an at sign and gets the format message.
		click(host, R.id.fr_feedback_send);
		assertEquals(str(R.string.feedback_error_empty), dialogMessage());
		type(host, R.id.fr_feedback_email, "rider.example.com");
		type(host, R.id.fr_feedback_message, "Hello");
		click(host, R.id.fr_feedback_send);
		assertEquals(str(R.string.feedback_error_format), dialogMessage());
		// One second is left for any request to arrive before the platform's count is compared.
		host.run(1000);
		assertEquals(before, AppHost.platform().feedback().size());
	}

	@Test
	public void aboutShowsTheVersionAndOpensTheStorePage() throws Exception {
		AppHost host = loggedIn();
		menu(host, R.string.menu_about_title);
		assertEquals(str(R.string.about_version) + " " + App.getVersionName(false), text(host, R.id.fr_about_version));
		click(host, R.id.fr_about_rate_on_gp);
		Intent store = shadowOf(host.act).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=est.taxi.android", store.getDataString());
	}

	@Test
	public void backTwiceWithinTwoSecondsExits() throws Exception {
		AppHost host = loggedIn();
		host.act.onBackPressed();
		// The first back only warns; after 2.5 s the window has passed, so the next back starts a
		// new window rather than exiting, and a third back inside it finishes the Act.
		assertEquals(str(R.string.main_exit_message), ShadowToast.getTextOfLatestToast());
		host.run(2500);
		host.act.onBackPressed();
		assertFalse(host.act.isFinishing());
		host.act.onBackPressed();
		assertTrue(host.act.isFinishing());
	}

	@Test
	public void aCrashIsWrittenAndSentOnTheNextStart() throws Exception {
		AppHost host = AppHost.start();
		// The JVM's own handler is kept so the finally block can put it back for later tests.
		Thread.UncaughtExceptionHandler jvm = Thread.getDefaultUncaughtExceptionHandler();
		final List<Throwable> passedOn = new ArrayList<Throwable>();
		try {
			// The handler App installs passes each crash on to the one it found, which would end
			// the process; here that one only records it.
			Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn.add(e));
			App.app.onCreate();
			IllegalStateException crash = new IllegalStateException("crash in the test");
			// The app's handler is called directly, as the runtime would on an uncaught throw; it
			// must write a .stacktrace file and then hand the same throwable on.
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
			assertEquals(crash, passedOn.get(0));
			final StandIn platform = AppHost.platform();
			// This second onCreate stands for the next start, which sends any stored .stacktrace
			// file.
			App.app.onCreate();
			// Sent once: the file goes when the platform has taken it.
			assertTrue(host.waitFor(10000, () -> App.app.getFilesDir().list((dir, name) -> name.endsWith(".stacktrace")).length == 0));
			Map<String, String> report = last(platform.crashReports());
			assertTrue(report.get("filename").endsWith(".stacktrace"));
			assertTrue(report.get("stacktrace").contains("IllegalStateException: crash in the test"));
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(jvm);
		}
	}

	@Test
	public void theLoginIsReportedToAnalytics() throws Exception {
		loggedIn();
		boolean found = false;
		// Every recorded hit is scanned, since other events are sent around the login; &ec, &ea
		// and &el are the tracker's keys for category, action and label.
		for (Map<String, String> hit : EasyTracker.getInstance(App.app).getSentHits()) {
			found |= "Network_Event".equals(hit.get("&ec")) && "psgr-login".equals(hit.get("&ea")) && "Capital Taxi".equals(hit.get("&el"));
		}
		assertTrue(found);
	}

	static AppHost loggedIn() throws Exception {
		// Registers and logs in with the two Journeys.MINSK values, so the logged-in profile is
		// the same for every test here.
		return registerAndLogin(MINSK[0], MINSK[1]);
	}

	/** Waits for the app to start its Act again and follows it there. */
	static AppHost afterRestart(AppHost host) throws Exception {
		// peekNextStartedActivity reads the queued start without taking it off the queue.
		assertTrue(host.waitFor(20000, () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
		AppHost next = host.restart();
		// Half a second lets the new Act run its start-up before the caller asserts on it.
		next.run(500);
		return next;
	}

	/** Opens the menu with the screen's menu button and taps the item. */
	static void menu(AppHost host, int title) throws Exception {
		click(host, R.id.ivMenuButton);
		// pick matches the row by its text, so the title is resolved through str in the app's
		// current language.
		pick(host, R.id.frMenuList, str(title));
		host.run(500);
	}

	static String text(AppHost host, int id) {
		return ((TextView) host.act.findViewById(id)).getText().toString();
	}

	static String str(int id) {
		// Resolved through the app's context, so the text follows whatever locale the app has set.
		return App.app.getString(id);
	}

	private static String dialogMessage() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Reads the newest alert dialog only; an older dialog still open is ignored.
		return shadowOf(d).getMessage().toString();
	}

	private static <T> T last(List<T> l) {
		// An empty list makes get(-1) throw, which fails the test rather than returning nothing.
		return l.get(l.size() - 1);
	}
}
