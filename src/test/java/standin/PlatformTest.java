/*
 * Talks to the StandIn server over a real EstConnection and reads its answers with the app's own
 * json classes, checking the login answer and fare calculation. StandIn starts once for the class.
 * Before each test, login opens a connection to its socket port, sending psgr-login with _CID_ 2,
 * and the receiver queues every answer string. next() takes these answers in order and files the
 * parsed objects in lists keyed by JSON name; the connection is closed after each test.
 */
package standin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import est.connection.EstConnection;
import est.connection.data.EstServerList;
import est.connection.interfaces.IJSONReceiver;
import est.connection.json.MapJSON;
import est.connection.json.MapJSONFabric;
import est.connection.json.SMapJSON;
import est.taxi.android.json.AddServiceProperties;
import est.taxi.android.json.MapCarInfo;
import est.taxi.android.json.PsgrAddr;
import est.taxi.android.json.PsgrBonusInfo;
import est.taxi.android.json.PsgrCalcCostResult;
import est.taxi.android.json.PsgrCurrency;
import est.taxi.android.json.PsgrLocale;
import est.taxi.android.json.PsgrServiceLevel;
import est.taxi.android.json.PsgrSessionParam;
import est.taxi.android.json.responses.CmdResult;
import est.taxi.android.utils.AddServicesCollector;

/** The app's connection and json classes against the stand-in's device server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlatformTest {

	private static StandIn platform;
	/**
	 * Filled by the connection's receiver and emptied by next(), which can wait up to 10 s for an
	 * answer.
	 */
	private final BlockingQueue<String> answers = new LinkedBlockingQueue<>();
	private EstConnection connection;

	@BeforeClass
	public static void startPlatform() throws Exception {
		platform = StandIn.start();
	}

	@AfterClass
	public static void stopPlatform() {
		platform.stop();
	}

	@Before
	public void login() {
		connection = new EstConnection(new IJSONReceiver() {
			public void incomingRequest(String request) {
			}

			public void incomingAnswer(String answer) {
				answers.add(answer);
			}
		}, status -> { });
		// The server list holds one host:port entry for the StandIn socket.
		connection.connect(new EstServerList(new String[] {StandIn.HOST + ":" + platform.socketPort()}),
				request("psgr-login", "taxi-id", 10L, "city-id", 1L, "device-id", "platform-test", "_CID_", 2L));
	}

	@After
	public void close() {
		connection.closeConnect();
	}

	@Test
	public void loginAnswersWithTheObjectsTheAppStores() throws Exception {
		// The first packet is the login answer; its cmd-result echoes the name and _CID_ 2 that
		// login sent.
		Map<String, List<MapJSON>> login = next();
		CmdResult result = (CmdResult) login.get("cmd-result").get(0);
		assertEquals("psgr-login", result.getCmdName());
		assertEquals(2, result.getCID());
		assertEquals(1, result.getOk());
		assertEquals("BY", ((PsgrLocale) login.get("psgr-locale").get(0)).getCountryCode());
		assertEquals("RIGHT", ((PsgrCurrency) login.get("currency").get(0)).getOrder());
		PsgrSessionParam session = (PsgrSessionParam) login.get("psgr-session-param").get(0);
		// The session time must be within a minute of now, and the timezone is 10800000 ms, three
		// hours.
		assertEquals(System.currentTimeMillis(), session.getTime(), 60000);
		assertEquals(10800000, session.getTimezone());
		assertEquals(1, login.get("psgr-bonus-info").size());
		assertTrue(defaultLevel(login).getCostDist() > 0);
		assertEquals(2, ((PsgrAddr) login.get("psgr-addr").get(0)).getAddressType());
		// Checked after next() has parsed the login answer, with AddServiceProperties among the
		// registered types.
		assertEquals("Child seat", AddServicesCollector.getAddServiceName("SERVICE_CHILD_SEAT"));
	}

	@Test
	public void calcCostFollowsTheDistanceBetweenThePoints() throws Exception {
		// defaultLevel(next()) takes the login answer off the queue first, so the next call to
		// next() reads the cost answer.
		PsgrServiceLevel level = defaultLevel(next());
		double[] a = {53.8949, 27.5469}, b = {53.9125, 27.5840};
		JSONArray pos = new JSONArray();
		for (double[] p : new double[][] {a, b}) pos.put(new JSONObject().put("lat", p[0]).put("long", p[1]));
		connection.makeRequest(request("psgr-calc-cost", "id-of-sl", level.getId(), "pos", pos, "_CID_", 3L));

		Map<String, List<MapJSON>> answer = next();
		CmdResult result = (CmdResult) answer.get("cmd-result").get(0);
		assertEquals("psgr-calc-cost", result.getCmdName());
		assertEquals(1, result.getOk());
		PsgrCalcCostResult cost = (PsgrCalcCostResult) answer.get("psgr-calc-cost-result").get(0);
		// The expected distance comes from the app's own distanceToSimple, within 1 m. The cost is
		// prepay plus the kilometres beyond the prepay distance times the cost per km, within
		// 0.02. For example, with prepay 3.0, prepay distance 2 and 1.0 per km, 4 km gives 3.0 + 2
		// × 1.0 = 5.0.
		double metres = new MapCarInfo((String) null).distanceToSimple(a[0], a[1], b[0], b[1]);
		assertEquals(metres, cost.getDistance(), 1);
		assertEquals(level.getPrepay() + Math.max(0, metres / 1000 - level.getPrepayDist()) * level.getCostDist(), cost.getCost(), 0.02);
		// Both points come back, along with two trip-details elements.
		assertEquals(2, cost.getPointsList().size());
		assertEquals(2, cost.getDetails().tripDetails.elements.size());
	}

	/** The next answer packet, read by the app's json classes as SocketNetworkService registers them. */
	private Map<String, List<MapJSON>> next() throws InterruptedException {
		// Waits up to 10 s for the next queued answer string.
		String packet = answers.poll(10, TimeUnit.SECONDS);
		Map<String, List<MapJSON>> found = new HashMap<>();
		MapJSONFabric fabric = new MapJSONFabric();
		// One object of each type is registered with a handler that files every parsed object
		// under its JSON name; a name absent from the packet has no key, so get returns null.
		for (MapJSON m : new MapJSON[] {new CmdResult(), new PsgrLocale(null), new PsgrCurrency(), new PsgrSessionParam(null),
				new PsgrBonusInfo(null), new PsgrServiceLevel(null), new PsgrAddr(), new AddServiceProperties(), new PsgrCalcCostResult()}) {
			fabric.addMapJSON(m, json -> found.computeIfAbsent(json.getJSONName(), k -> new ArrayList<>()).add(json));
		}
		fabric.parseJSON(packet);
		return found;
	}

	/**
	 * Returns the first level marked as default, and fails the test if none is.
	 */
	private static PsgrServiceLevel defaultLevel(Map<String, List<MapJSON>> login) {
		for (MapJSON m : login.get("psgr-service-level")) {
			if (((PsgrServiceLevel) m).isDefault()) return (PsgrServiceLevel) m;
		}
		throw new AssertionError("no default service level");
	}

	/**
	 * Builds an outgoing request as an anonymous SMapJSON named by name; fields must alternate
	 * field name and value, so their count must be even.
	 */
	private static MapJSON request(final String name, Object... fields) {
		MapJSON request = new SMapJSON() {
			public String getJSONName() {
				return name;
			}

			public MapJSON makeNew() {
				return null;
			}
		};
		for (int i = 0; i < fields.length; i += 2) request.setAnyField((String) fields[i], fields[i + 1]);
		return request;
	}
}
