package est.taxi.android.jobs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import est.taxi.android.R;
import est.taxi.android.host.AppHost;
import est.taxi.android.network.socket_requests.PsgrOrder;
import est.taxi.android.ui.fragments.FCreateOrder;
import est.taxi.android.ui.fragments.FCreateOrderApartment;
import est.taxi.android.ui.fragments.FCreateOrderFindAddressOnMap;
import est.taxi.android.ui.fragments.FWorkOrder;
import standin.StandIn;

/** The ways a user brings the app to where other jobs start, done on the app's own screens against the stand-in. */
public final class Journeys {

	/** A phone number as typed after Belarus' +375. */
	public static final String PHONE = "291234567";
	/** Beside ave. Nezavisimosti 12, Minsk (data.json). */
	public static final double[] MINSK = {53.9001, 27.5591};

	private Journeys() {
	}

	/**
	 * The phone has a fix at lat, lon; the app starts, the user registers PHONE (the country the app
	 * preselects, Belarus) with the code the stand-in "sent by SMS", the app logs in to the city it
	 * finds there and opens its first menu item, "order a taxi" (FCreateOrder).
	 */
	public static AppHost registerAndLogin(double lat, double lon) throws Exception {
		return registerAndLogin(PHONE, lat, lon);
	}

	/** As registerAndLogin(lat, lon), with another phone number (as typed after +375). */
	public static AppHost registerAndLogin(String phone, double lat, double lon) throws Exception {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lon);
		fix.setAccuracy(10);
		fix.setTime(System.currentTimeMillis() - 60000);
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		StandIn platform = AppHost.platform();
		AppHost host = AppHost.start();
		assertTrue(host.waitFor(20000, () -> host.act.findViewById(R.id.fr_registration_by_code_phone_prefix) != null
				&& "+375".equals(((TextView) host.act.findViewById(R.id.fr_registration_by_code_phone_prefix)).getText().toString())));
		type(host, R.id.fr_registration_by_code_phone_number, phone);
		click(host, R.id.fr_registration_by_code_request_code);
		String sent = host.act.getString(R.string.registration_sms_was_sent);
		assertTrue(host.waitFor(10000, () -> sent.equals(ShadowToast.getTextOfLatestToast())));
		type(host, R.id.fr_registration_by_code_activation_number, platform.smsCode("+375" + phone));
		click(host, R.id.fr_registration_by_code_register);
		waitScreen(host, FCreateOrder.class);
		return host;
	}

	/**
	 * From the order screen: the pickup and the destination found by typing them (e.g. "Lenina 15",
	 * a house the stand-in's search returns), the apartment screen confirmed, the cost awaited, then
	 * Create. Returns the new order as the app's order screen shows it.
	 */
	public static PsgrOrder placeOrder(AppHost host, String from, String to) throws Exception {
		createOrder(host, from, to);
		return waitScreen(host, FWorkOrder.class).getOrder();
	}

	/** As placeOrder, up to the tap on Create; what the app shows next is the caller's to await. */
	public static void createOrder(AppHost host, String from, String to) throws Exception {
		click(host, R.id.fr_create_order_from_address_area);
		search(host, from);
		waitScreen(host, FCreateOrderApartment.class);
		click(host, R.id.fr_set_apartment_ok);
		waitScreen(host, FCreateOrder.class);
		((ViewGroup) host.act.findViewById(R.id.fr_create_order_to_addresses_area)).getChildAt(0).performClick();
		search(host, to);
		waitScreen(host, FCreateOrder.class);
		assertTrue(host.waitFor(10000, () -> host.act.findViewById(R.id.fr_create_order_main_cost_area).getVisibility() == View.VISIBLE));
		click(host, R.id.fr_create_order_create_it);
	}

	/** On the address search screen (which this waits for): types the text and taps the first found row that shows it. */
	public static void search(AppHost host, String text) throws Exception {
		waitScreen(host, FCreateOrderFindAddressOnMap.class);
		type(host, R.id.fr_parent_find_address_search_text, text);
		pick(host, R.id.fr_child_address_list_view, text);
	}

	/** The screen Act shows now. */
	public static Object screen(AppHost host) {
		return ReflectionHelpers.getField(host.act, "currentFragment");
	}

	public static <T> T waitScreen(AppHost host, Class<T> screen) throws Exception {
		assertTrue(screen.getSimpleName() + " expected, shown " + screen(host), host.waitFor(15000, () -> screen.isInstance(screen(host))));
		host.pump(0);
		return screen.cast(screen(host));
	}

	public static void click(AppHost host, int id) throws Exception {
		host.act.findViewById(id).performClick();
		host.pump(0);
	}

	public static void type(AppHost host, int id, String text) throws Exception {
		((TextView) host.act.findViewById(id)).setText(text);
		host.pump(0);
	}

	/** Waits for a row of the list that shows the text, and taps it. */
	public static void pick(AppHost host, int listId, String text) throws Exception {
		int[] row = {-1};
		ListView list = host.act.findViewById(listId);
		assertTrue("no row " + text + " in " + texts(list), host.waitFor(10000, () -> (row[0] = rowShowing(list, text)) >= 0));
		list.performItemClick(list.getAdapter().getView(row[0], null, list), row[0], list.getAdapter().getItemId(row[0]));
		host.pump(0);
	}

	/** Taps the view under root that shows the text (or the nearest of its parents that takes taps). */
	public static void tap(AppHost host, View root, String text) throws Exception {
		View v = showing(root, text);
		assertTrue("nothing shows " + text + " in " + texts(root), v != null);
		while (!v.hasOnClickListeners()) {
			v = (View) v.getParent();
		}
		v.performClick();
		host.pump(0);
	}

	private static View showing(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
			return v;
		}
		View found = null;
		for (int i = 0; found == null && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			found = showing(((ViewGroup) v).getChildAt(i), text);
		}
		return found;
	}

	private static int rowShowing(ListView list, String text) {
		Adapter adapter = list == null ? null : list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			if (adapter.getItem(i) != null && texts(adapter.getView(i, null, list)).contains(text)) {
				return i;
			}
		}
		return -1;
	}

	/** The texts a view and its children hold, joined by "|". */
	public static String texts(View v) {
		StringBuilder s = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() + "|" : "");
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			s.append(texts(((ViewGroup) v).getChildAt(i)));
		}
		return s.toString();
	}

	/** The platform's contacts: rows of {name, phone, e-mail}. */
	public static class Contacts extends ContentProvider {
		static String[][] sRows = {};

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			boolean phones = uri.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
			MatrixCursor c = new MatrixCursor(args == null ? new String[] {"_id", "display_name", "has_phone_number"} : new String[] {"_id", "data1", "data2"});
			for (int i = 0; i < sRows.length; i++) {
				if (args == null) c.addRow(new Object[] {i + 1, sRows[i][0], 1});
				else if (args[0].equals("" + (i + 1))) c.addRow(new Object[] {100 + i, sRows[i][phones ? 1 : 2], 1});
			}
			return c;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Puts the contacts, rows of {name, phone, e-mail}, into the platform's contacts provider. */
	public static void contacts(String[]... rows) {
		Contacts.sRows = rows;
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
	}
}
