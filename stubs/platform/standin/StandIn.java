// Stands in for the taxi platform the app talks to: its device server, Local API, site API, feedback, map tiles and VK.
package standin;

import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The platform in this process. start() opens the device server on a free port of 127.0.0.1 and the
 * HTTP side on 127.0.0.1:8200 and :80; every answer is computed from data.json (read from
 * -Dstandin.data, by default stubs/platform/standin/data.json) and from what the app sent. Its state
 * (devices, SMS codes, accounts, orders, history, bonuses, certificates, invites) lives in memory.
 */
public class StandIn {

	/** The loopback address that stubs/hosts gives the app's host names (127.0.0.1; a private copy may use another). */
	static final String HOST = hostAddress();
	/** The statuses an order walks through, one per step of the timer. */
	static final int[] STATUSES = {1, 2, 4, 3, 8, 100};
	/** How far from the pickup a free car is offered an order, in metres. */
	static final double SEARCH_RADIUS = 5000;
	/** How many steps of the timer a search for a car lasts. */
	static final int SEARCH_STEPS = 4;
	static final ThreadFactory DAEMONS = r -> {
		Thread t = new Thread(r, "standin");
		t.setDaemon(true);
		return t;
	};
	private static final String KEEPER = "standin-keeper";
	private static StandIn sRunning;

	final JSONObject mData;
	/** Psgr-addr objects of every settlement (t 4), street (3), house (5) and place (2), by id. */
	final Map<Long, JSONObject> mAddresses = new LinkedHashMap<>();
	final Map<String, Device> mDevices = new HashMap<>();
	final Map<Long, Order> mOrders = new LinkedHashMap<>();
	/** Calc-cost id to {level, price}. */
	final Map<Long, JSONObject> mCalcs = new HashMap<>();
	/** Phone to {activation code, referrer account id}. */
	final Map<String, String[]> mInvites = new HashMap<>();
	final Map<String, String> mSmsCodes = new HashMap<>();
	final Map<String, Long> mVkTokens = new HashMap<>();
	final List<JSONObject> mAccounts = new ArrayList<>();
	final Set<String> mUsedCertificates = new HashSet<>();
	final List<Map<String, String>> mFeedback = new CopyOnWriteArrayList<>();
	final List<Map<String, String>> mCrashReports = new CopyOnWriteArrayList<>();
	final List<Map<String, String>> mVkPosts = new CopyOnWriteArrayList<>();
	final Random mRandom = new Random();
	final ScheduledExecutorService mTimer = Executors.newSingleThreadScheduledExecutor(DAEMONS);
	private long mNextId = 5000;
	private volatile long mStatusStep = 15000;
	private boolean mStopped;
	private final Thread mKeeper;
	final DeviceServer mDeviceServer;
	private final WebApi mWeb;

	static class Device {
		final String id;
		String phone = "";
		long account;
		double balance, rideBonus;
		final Map<Long, Long> defaultTaxi = new HashMap<>();
		final List<JSONObject> history = new ArrayList<>();
		/** Pickup addresses of its orders, sent back as psgr-addr of type 1. */
		final Map<String, JSONObject> places = new LinkedHashMap<>();

		Device(String id) {
			this.id = id;
		}
	}

	static class Order {
		final long id, taxi, city;
		final String device;
		final JSONObject json, level, price;
		JSONObject car, carStart;
		int step;
		final long start = System.currentTimeMillis();

		Order(long id, String device, long taxi, long city, JSONObject json, JSONObject level, JSONObject price) {
			this.id = id;
			this.device = device;
			this.taxi = taxi;
			this.city = city;
			this.json = json;
			this.level = level;
			this.price = price;
		}
	}

	/**
	 * Starts the platform, or returns the one this class loader already runs. One started by another
	 * class loader of this JVM (another Robolectric sandbox) is stopped first, as the ports are shared.
	 */
	private static String hostAddress() {
		try {
			return InetAddress.getByName("localapi.cabservice.example").getHostAddress();
		} catch (java.net.UnknownHostException e) {
			return "127.0.0.1";
		}
	}

	public static synchronized StandIn start() throws Exception {
		if (sRunning == null) {
			for (Thread t : Thread.getAllStackTraces().keySet()) {
				if (t.getName().equals(KEEPER)) {
					t.interrupt();
					t.join(5000);
				}
			}
			sRunning = new StandIn();
			System.out.println("[standin] device server " + HOST + ":" + sRunning.socketPort() + ", Local API " + HOST
					+ ":8200, site API, feedback, tiles and VK " + HOST + ":80");
		}
		return sRunning;
	}

	private StandIn() throws Exception {
		mData = new JSONObject(new String(Files.readAllBytes(Paths.get(System.getProperty("standin.data",
				"stubs/platform/standin/data.json"))), StandardCharsets.UTF_8));
		for (JSONObject c : list(mData, "cities")) {
			long city = c.getLong("id");
			for (JSONObject s : list(c, "settlements")) {
				long stl = s.getLong("id");
				String stlName = s.getString("name");
				mAddresses.put(stl, o("t", 4, "id", stl, "name", stlName, "city-id", city, "stl", stl));
				for (JSONObject st : list(s, "streets")) {
					long sid = st.getLong("id");
					String street = st.getString("socr") + ". " + st.getString("name");
					mAddresses.put(sid, o("t", 3, "id", sid, "street-id", sid, "name", street, "street", street,
							"settlement-name", stlName, "show-addr", 1, "city-id", city, "stl", stl));
					JSONArray houses = st.getJSONArray("houses");
					for (int i = 0; i < houses.length(); i++) {
						JSONArray h = houses.getJSONArray(i);
						long id = sid * 100 + i + 1;
						mAddresses.put(id, o("t", 5, "id", id, "street-id", sid, "name", street + " " + h.getString(0),
								"street", street, "house", h.getString(0), "lat", h.getDouble(1), "long", h.getDouble(2),
								"settlement-name", stlName, "show-addr", 1, "city-id", city, "stl", stl,
								"socr", st.getString("socr"), "street-name", st.getString("name")));
					}
				}
			}
			for (JSONObject pl : list(c, "places")) {
				mAddresses.put(pl.getLong("id"), o("t", 2, "id", pl.getLong("id"), "quick-address-group-id", pl.getLong("group"),
						"name", pl.getString("name"), "lat", pl.getDouble("la"), "long", pl.getDouble("lo"), "show-addr", 1, "city-id", city));
			}
		}
		mAccounts.addAll(list(mData, "accounts"));
		mDeviceServer = new DeviceServer(this);
		mWeb = new WebApi(this);
		mKeeper = new Thread(() -> {
			try {
				Thread.sleep(Long.MAX_VALUE);
			} catch (InterruptedException e) {
				stop();
			}
		}, KEEPER);
		mKeeper.setDaemon(true);
		mKeeper.start();
	}

	/** Closes its sockets and servers; a later start() opens a new platform with fresh state. */
	public void stop() {
		synchronized (StandIn.class) {
			if (sRunning == this) sRunning = null;
		}
		synchronized (this) {
			if (mStopped) return;
			mStopped = true;
		}
		mTimer.shutdownNow();
		mDeviceServer.close();
		mWeb.close();
		mKeeper.interrupt();
	}

	/** How long each order status lasts before the next one, in ms (15 s unless set). */
	public void setStatusStep(long ms) {
		mStatusStep = ms;
	}

	/** How long an order waits for a car before the passenger is asked to wait more. */
	long searchTime() {
		return SEARCH_STEPS * mStatusStep;
	}

	public int socketPort() {
		return mDeviceServer.port();
	}

	/** The last activation code "sent by SMS" to a phone (e.g. "+375291234567"), or null. */
	public synchronized String smsCode(String phone) {
		return mSmsCodes.get(phone);
	}

	/** Feedback the app sent (the query fields of each GET /feedback/). */
	public List<Map<String, String>> feedback() {
		return mFeedback;
	}

	/** Crash reports the app posted to /crash-report (form fields filename, stacktrace). */
	public List<Map<String, String>> crashReports() {
		return mCrashReports;
	}

	/** Posts made through wall.post (owner_id, message, access_token, post_id). */
	public List<Map<String, String>> vkPosts() {
		return mVkPosts;
	}

	public static void main(String[] args) throws Exception {
		StandIn s = start();
		if (args.length > 0) s.setStatusStep(Long.parseLong(args[0]));
		Thread.currentThread().join();
	}

	// ---- state

	synchronized long nextId() {
		return ++mNextId;
	}

	synchronized Device device(String id) {
		return mDevices.computeIfAbsent(id, Device::new);
	}

	synchronized void sms(String phone, String code) {
		mSmsCodes.put(phone, code);
		System.out.println("[standin] SMS to " + phone + ": activation code " + code);
	}

	/** Binds the phone to the device and to its account, which is made (under the referrer) if new. */
	synchronized void activate(Device d, String phone, long referrer) {
		JSONObject account = find(mAccounts, "phone", phone);
		if (account == null) {
			account = o("id", nextId(), "phone", phone, "parent", referrer, "created", System.currentTimeMillis());
			mAccounts.add(account);
		}
		d.phone = phone;
		d.account = account.optLong("id");
		d.balance = account.optDouble("balance", d.balance);
	}

	synchronized Order order(long id, String device) {
		Order o = mOrders.get(id);
		return o != null && o.device.equals(device) ? o : null;
	}

	long defaultTaxi(Device d, long city) {
		Long t = d.defaultTaxi.get(city);
		if (t != null) return t;
		for (JSONObject taxi : taxisIn(city)) {
			if (has(taxi.optJSONArray("default-in"), city)) return taxi.optLong("id");
		}
		return 0;
	}

	// ---- data

	JSONObject byId(String key, long id) {
		for (JSONObject j : list(mData, key)) {
			if (j.optLong("id") == id) return j;
		}
		return null;
	}

	List<JSONObject> taxisIn(long city) {
		List<JSONObject> r = new ArrayList<>();
		for (JSONObject t : list(mData, "taxis")) {
			if (has(t.optJSONArray("cities"), city)) r.add(t);
		}
		return r;
	}

	/** The tariff asked for: a service level id, else a contractor's, else the taxi's default. */
	JSONObject level(JSONObject taxi, long serviceLevel, long contractor) {
		for (JSONObject l : list(taxi, "levels")) {
			if (serviceLevel > 0 ? l.optLong("id-office-service-level") == serviceLevel
					: contractor > 0 ? l.optLong("id-contractor") == contractor : l.optInt("is-default") == 1) return l;
		}
		return null;
	}

	/**
	 * The price of a ride of the given length: the prepay, the distance beyond the prepaid one times
	 * the tariff, and the extra services. Gives {cost, dist (m), group (a details group)}.
	 */
	JSONObject price(JSONObject level, double metres, JSONArray addServices) {
		double km = metres / 1000, prepay = level.optDouble("prepay", 0);
		double byDistance = Math.max(0, km - level.optDouble("prepaid-distance", 0)) * level.optDouble("cost-per-distance-unit", 0);
		double cost = prepay + byDistance;
		JSONArray extra = new JSONArray();
		for (int i = 0; addServices != null && i < addServices.length(); i++) {
			JSONObject asked = addServices.optJSONObject(i);
			JSONObject service = find(list(level, "service-level-elements"), "add-service-acronym", asked.optString("add-service-acronym"));
			if (service == null) continue;
			int n = asked.optInt("nmbr", 1);
			double sum = n * (service.optDouble("cost", 0) + km * service.optDouble("add-cost-4-dist-unit", 0));
			cost += sum;
			extra.put(o("code", asked.optString("add-service-acronym"), "name", asked.optString("add-service-acronym"), "units", n, "sum", round(sum)));
		}
		JSONArray base = new JSONArray().put(o("code", "prepay", "name", "Prepay", "units", 1, "sum", round(prepay)))
				.put(o("code", "distance", "name", "Distance", "units", round(km), "sum", round(byDistance)));
		return o("cost", round(cost), "dist", Math.round(metres),
				"group", o("trip-details", base, "additional-trip-details", extra, "discount", 0));
	}

	JSONObject sessionParam(Device d, long city) {
		JSONObject country = byId("countries", byId("cities", city).optLong("country"));
		return o("dt", System.currentTimeMillis(), "tzo", country.optLong("tzo"), "balance-value", round(d.balance));
	}

	/** The data objects a login answer carries, the device's current orders last. */
	synchronized List<String> login(Device d, JSONObject taxi, JSONObject city) {
		List<String> l = new ArrayList<>();
		JSONObject country = byId("countries", city.optLong("country"));
		l.add(wrap("psgr-session-param", put(sessionParam(d, city.optLong("id")), "phone-number", d.phone,
				"transfer-sums", mData.optJSONArray("transfer-sums"), "car-class-default", taxi.optLong("car-class-default"),
				"double-tariff", 0, "tariff-2-0", taxi.optInt("tariff-2-0"))));
		l.add(wrap("psgr-locale", o("coutry-code", country.optString("code"))));
		l.add(wrap("currency", country.optJSONObject("currency")));
		JSONArray referrals = referrals(d);
		int friends = 0;
		for (int i = 0; i < referrals.length(); i++) {
			if (referrals.optJSONObject(i).optInt("level") > 0) friends++;
		}
		JSONObject bonus = o("fc", friends, "ntb", round(d.rideBonus));
		for (String k : new String[] {"pb", "f-f", "n-f", "f-ff", "n-ff", "ncb"}) put(bonus, k, taxi.optJSONObject("bonus").opt(k));
		l.add(wrap("psgr-bonus-info", bonus));
		for (JSONObject c : list(mData, "car-classes")) l.add(wrap("psgr-ref-car-class", c));
		l.add(wrap("psgr-zero-config", o("invite-text", mData.optString("invite-text"), "invite-url", mData.optString("invite-url"),
				"city-center", o("la", city.optDouble("la"), "lo", city.optDouble("lo")))));
		l.add(wrap("psgr-add-service-properties", o("add-service-properties", mData.optJSONArray("add-services"))));
		for (JSONObject sl : list(taxi, "levels")) l.add(wrap("psgr-service-level", sl));
		for (JSONObject c : list(taxi, "contractors")) l.add(wrap("psgr-contractor", c));
		for (JSONObject a : mAddresses.values()) {
			if (a.optInt("t") == 2 && a.optLong("city-id") == city.optLong("id")) l.add(wrap("psgr-addr", a));
		}
		for (JSONObject a : d.places.values()) l.add(wrap("psgr-addr", a));
		for (Order o : mOrders.values()) {
			if (o.device.equals(d.id)) l.add(wrap("psgr-order", o.json));
		}
		return l;
	}

	/** The account's referral tree: its referrer (level -1), itself (0), and two levels below. */
	synchronized JSONArray referrals(Device d) {
		JSONArray r = new JSONArray();
		JSONObject me = find(mAccounts, "id", d.account);
		if (me == null) return r;
		JSONObject parent = find(mAccounts, "id", me.optLong("parent"));
		if (parent != null) r.put(referral(parent, -1));
		r.put(referral(me, 0));
		for (JSONObject c : children(d.account)) {
			r.put(referral(c, 1));
			for (JSONObject g : children(c.optLong("id"))) r.put(referral(g, 2));
		}
		return r;
	}

	private JSONObject referral(JSONObject account, int level) {
		return o("level", level, "description", account.optString("phone"), "account_create_dt", account.optLong("created"),
				"referrals_number", children(account.optLong("id")).size());
	}

	private List<JSONObject> children(long account) {
		List<JSONObject> r = new ArrayList<>();
		for (JSONObject a : mAccounts) {
			if (a.optLong("parent") == account) r.add(a);
		}
		return r;
	}

	// ---- dispatch

	void schedule(Order o, long delay) {
		if (!mTimer.isShutdown()) mTimer.schedule(() -> advance(o), delay, TimeUnit.MILLISECONDS);
	}

	void schedule(Order o) {
		schedule(o, Math.max(mStatusStep, o.json.optLong("tt") - System.currentTimeMillis() - 600000));
	}

	/** One step of an order: the nearest free car is sent, drives to the pickup, then to the end. */
	synchronized void advance(Order o) {
		if (mOrders.get(o.id) != o) return;
		JSONObject from = o.json.optJSONObject("af"), to = from;
		JSONArray at = o.json.optJSONArray("at");
		for (int i = 0; i < at.length(); i++) {
			if (at.optJSONObject(i).has("la")) to = at.optJSONObject(i);
		}
		if (o.step == 0) {
			int was = o.json.optInt("s");
			o.car = nearestCar(o, from, was == 13);
			if (o.car == null) {
				// No free car near: once the search time is up the passenger is asked to wait more;
				// unanswered as long again, the order goes on sale (13) to the city's other taxis,
				// and with no car there either the sale is cancelled (15).
				int s = was == 13 ? 15 : System.currentTimeMillis() >= o.json.optLong("tt") + searchTime() ? 13 : was;
				if (s != was) {
					put(o.json, "s", s);
					mDeviceServer.push(o.device, wrap("psgr-order", o.json));
				}
				if (s != 15) schedule(o, mStatusStep);
				return;
			}
			o.carStart = o("la", o.car.optDouble("la"), "lo", o.car.optDouble("lo"));
			put(o.car, "busy", o.id);
			put(o.json, "car-color", o.car.optString("color"), "car-number", o.car.optString("number"),
					"car-name", o.car.optString("brand") + " " + o.car.optString("model"), "driver-phone", o.car.optString("phone"));
		}
		int s = STATUSES[++o.step];
		JSONObject where = s == 4 ? middle(o.carStart, from) : s == 3 ? from : s == 8 ? middle(from, to) : s == 100 ? to : o.carStart;
		put(o.car, "la", where.optDouble("la"), "lo", where.optDouble("lo"), "state", s == 3 ? 5 : s == 8 ? 6 : s == 100 ? 3 : 4);
		put(o.json, "s", s);
		if (s == 100) {
			finish(o, 100);
		} else {
			mDeviceServer.push(o.device, wrap("psgr-order", o.json));
			schedule(o, mStatusStep);
		}
	}

	/** The nearest free car within SEARCH_RADIUS of the pickup: of the order's taxi, or, on sale, of the city's other taxis. */
	private JSONObject nearestCar(Order o, JSONObject from, boolean onSale) {
		JSONObject best = null;
		for (JSONObject car : list(mData, "cars")) {
			double d = distance(car, from);
			if ((car.optLong("taxi") == o.taxi) != onSale && car.optLong("city") == o.city && !car.has("busy") && d <= SEARCH_RADIUS
					&& (best == null || d < distance(best, from))) best = car;
		}
		return best;
	}

	/** The passenger waits more: the search time starts again. */
	synchronized void waitMore(Order o) {
		put(o.json, "tt", System.currentTimeMillis() + searchTime());
		mDeviceServer.push(o.device, wrap("psgr-order", o.json));
	}

	/** Ends an order: closed (100, into the history, with the ride bonus) or cancelled (99). */
	synchronized void finish(Order o, int status) {
		mOrders.remove(o.id);
		Device d = device(o.device);
		if (o.car != null) {
			o.car.remove("busy");
			put(o.car, "state", 3);
		}
		if (status == 100) {
			double bonus = round(o.price.optDouble("cost") * byId("taxis", o.taxi).optJSONObject("bonus").optDouble("ride-percent", 0) / 100);
			d.rideBonus += bonus;
			d.balance += bonus;
			JSONArray at = o.json.optJSONArray("at");
			d.history.add(0, o("ID_ORDER", o.id, "ID_ORDER_STATUS", 100, "START_DT", o.start, "FINISH_DT", System.currentTimeMillis(),
					"ADDRESS_FROM", o.json.optJSONObject("af").optString("t"),
					"ADDRESS_TO", at.length() > 0 ? at.optJSONObject(at.length() - 1).optString("t") : "",
					"OFFICE_NAME", byId("taxis", o.taxi).optString("name"), "CITY_NAME", byId("cities", o.city).optString("name"),
					"PAY_SUM", Math.round(o.price.optDouble("cost") - o.json.optDouble("cts", 0)), "DISTANCE", o.price.optLong("dist"),
					"CAR_NAME", o.json.optString("car-name") + " " + o.car.optString("number"), "CAR_MODEL", o.car.optString("model"),
					"CAR_BRAND", o.car.optString("brand"), "CAR_COLOR", o.car.optString("color"), "CAR_REGNUM", o.car.optString("number"),
					"TRIP_COST_CALCULATION_RESULT", o("trip-details-close", o.price.optJSONObject("group"))));
			mDeviceServer.push(o.device, wrap("psgr-session-param", sessionParam(d, o.city)));
		}
		mDeviceServer.push(o.device, wrap("psgr-order-del", o("id", o.id, "status", status)));
	}

	/** Puts an order back on sale: its car is freed and it walks again from status 1, with a new search time. */
	synchronized void restart(Order o) {
		if (o.car != null) {
			o.car.remove("busy");
			put(o.car, "state", 3);
		}
		o.car = null;
		o.step = 0;
		for (String k : new String[] {"car-color", "car-number", "car-name", "driver-phone"}) o.json.remove(k);
		put(o.json, "s", 1, "tt", System.currentTimeMillis() + searchTime());
		mDeviceServer.push(o.device, wrap("psgr-order", o.json));
		schedule(o, mStatusStep);
	}

	// ---- helpers

	/** A JSON object from name, value pairs; a null value leaves its name out. */
	static JSONObject o(Object... kv) {
		return put(new JSONObject(), kv);
	}

	static JSONObject put(JSONObject j, Object... kv) {
		try {
			for (int i = 0; i < kv.length; i += 2) j.put((String) kv[i], kv[i + 1]);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		return j;
	}

	/** One object as the app's MapJSON encodes it: {"name":{...}}. */
	static String wrap(String name, JSONObject body) {
		return "{\"" + name + "\":" + body + "}";
	}

	static List<JSONObject> list(JSONObject j, String key) {
		List<JSONObject> r = new ArrayList<>();
		JSONArray a = j.optJSONArray(key);
		for (int i = 0; a != null && i < a.length(); i++) r.add(a.optJSONObject(i));
		return r;
	}

	static JSONObject find(List<JSONObject> l, String key, Object value) {
		for (JSONObject j : l) {
			if (String.valueOf(value).equals(j.optString(key))) return j;
		}
		return null;
	}

	static boolean has(JSONArray a, long v) {
		for (int i = 0; a != null && i < a.length(); i++) {
			if (a.optLong(i) == v) return true;
		}
		return false;
	}

	static double round(double v) {
		return Math.round(v * 100) / 100.0;
	}

	/** Metres between two points, by the great-circle formula of the app's MapCarInfo. */
	static double distance(double la1, double lo1, double la2, double lo2) {
		double f1 = Math.toRadians(la1), f2 = Math.toRadians(la2), dl = Math.toRadians(lo2 - lo1);
		double a = Math.pow(Math.sin((f2 - f1) / 2), 2) + Math.cos(f1) * Math.cos(f2) * Math.pow(Math.sin(dl / 2), 2);
		return 2 * Math.asin(Math.sqrt(a)) * 6372795.0;
	}

	/** Between two points given as {la, lo} or {lat, long}. */
	static double distance(JSONObject a, JSONObject b) {
		return distance(a.optDouble("la", a.optDouble("lat")), a.optDouble("lo", a.optDouble("long")),
				b.optDouble("la", b.optDouble("lat")), b.optDouble("lo", b.optDouble("long")));
	}

	private static JSONObject middle(JSONObject a, JSONObject b) {
		return o("la", (a.optDouble("la") + b.optDouble("la")) / 2, "lo", (a.optDouble("lo") + b.optDouble("lo")) / 2);
	}
}
