// Stands in for the platform's HTTP side: the Local API on :8200 and, on :80, the site API, feedback, map tiles and VK.
package standin;

import static standin.StandIn.o;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Routes by path (the host names of stubs/hosts all lead here). A handler's answer is sent as: a
 * JSON object or text with 200, PNG bytes with 200, a URI as a 302 redirect, null as 404.
 */
class WebApi implements HttpHandler {

	private final StandIn p;
	private final HttpServer mLocal, mSite;
	private static byte[] sTile;

	WebApi(StandIn platform) throws IOException {
		p = platform;
		mLocal = serve(8200);
		mSite = serve(80);
	}

	private HttpServer serve(int port) throws IOException {
		HttpServer s = HttpServer.create(new InetSocketAddress(StandIn.HOST, port), 0);
		s.createContext("/", this);
		s.setExecutor(Executors.newCachedThreadPool(StandIn.DAEMONS));
		s.start();
		return s;
	}

	void close() {
		mLocal.stop(0);
		mSite.stop(0);
	}

	@Override
	public void handle(HttpExchange x) throws IOException {
		URI uri = x.getRequestURI();
		String body = new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		Map<String, String> q = params(uri.getRawQuery());
		String type = x.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("application/x-www-form-urlencoded")) q.putAll(params(body));
		Object answer;
		try {
			synchronized (p) {
				answer = x.getLocalAddress().getPort() == 8200 ? local(uri.getPath(), q, body) : site(uri, q);
			}
		} catch (Exception e) {
			answer = e;
		}
		byte[] out = answer instanceof byte[] ? (byte[]) answer : answer == null || answer instanceof URI ? new byte[0] : answer.toString().getBytes(StandardCharsets.UTF_8);
		if (answer instanceof URI) x.getResponseHeaders().set("Location", answer.toString());
		x.getResponseHeaders().set("Content-Type", answer instanceof byte[] ? "image/png" : answer instanceof JSONObject ? "application/json; charset=utf-8" : "text/plain; charset=utf-8");
		x.sendResponseHeaders(answer == null ? 404 : answer instanceof URI ? 302 : answer instanceof Exception ? 500 : 200, out.length == 0 ? -1 : out.length);
		x.getResponseBody().write(out);
		x.close();
	}

	/** The Local API (http://localapi.cabservice.example:8200). */
	private Object local(String path, Map<String, String> q, String body) throws Exception {
		switch (path) {
		case "/est-taxi/get-taxis/1.0/": {
			long city = num(q, "CITY_ID");
			StandIn.Device d = p.device(q.getOrDefault("DEVICE_UID", ""));
			JSONArray taxis = new JSONArray();
			for (JSONObject t : p.taxisIn(city)) {
				taxis.put(o("city-id", city, "city-name", p.byId("cities", city).optString("name"), "taxi-id", t.optLong("id"),
						"taxi-name", t.optString("name"), "is-default", p.defaultTaxi(d, city) == t.optLong("id") ? 1 : 0,
						"hosts", new JSONArray().put(o("ip", StandIn.HOST, "port-tcp", p.socketPort()))));
			}
			return ok("taxis", taxis);
		}
		case "/est-taxi/get-est-country/1.0/": {
			JSONArray countries = new JSONArray();
			for (JSONObject c : StandIn.list(p.mData, "countries")) {
				countries.put(o("country-id", c.optLong("id"), "country-name", c.optString("name"), "country-phone-code", c.optString("phone")));
			}
			return ok("est-countries", countries);
		}
		case "/est-taxi/get-est-city/1.0/": {
			JSONArray cities = new JSONArray();
			for (JSONObject c : StandIn.list(p.mData, "cities")) {
				long id = c.optLong("id");
				if (c.optLong("country") == num(q, "COUNTRY_ID")) {
					cities.put(o("main-city-id", id, "city-id", id, "city-www-id", id, "city-name", c.optString("name"),
							"region-name", c.optString("region"), "is-supported", p.taxisIn(id).isEmpty() ? 0 : 1));
				}
			}
			return ok("est-cities", cities);
		}
		case "/est-taxi/create-invite/1.0/": {
			JSONObject invite = new JSONObject(q.get("invite"));
			String phone = invite.optString("phone-number");
			if (!phone.matches("\\+\\d{7,15}")) return fail("The phone number is not valid");
			String code = String.format("%04d", p.mRandom.nextInt(10000));
			p.mInvites.put(phone, new String[] {code, invite.optString("account-id", "0")});
			p.sms(phone, code);
			return ok();
		}
		case "/est-taxi/activate-invite/1.0/": {
			JSONObject activation = new JSONObject(q.get("invite"));
			String phone = activation.optString("phone-number");
			String[] invite = p.mInvites.get(phone);
			if (invite == null || !invite[0].equals(activation.optString("activation-code"))) return fail("The activation code is wrong");
			p.mInvites.remove(phone);
			p.activate(p.device(activation.optString("device-uid")), phone, Long.parseLong(invite[1]));
			return ok();
		}
		case "/est-taxi/find-address-by-gps/1.0/": {
			double lat = dbl(q, "latitude"), lon = dbl(q, "longitude");
			List<JSONObject> near = new ArrayList<>();
			for (JSONObject a : p.mAddresses.values()) {
				if (a.optInt("t") == 5 && StandIn.distance(lat, lon, a.optDouble("lat"), a.optDouble("long")) <= dbl(q, "radius")) near.add(a);
			}
			near.sort(Comparator.comparingDouble(a -> StandIn.distance(lat, lon, a.optDouble("lat"), a.optDouble("long"))));
			JSONArray found = new JSONArray();
			for (JSONObject a : near) {
				JSONObject city = p.byId("cities", a.optLong("city-id"));
				found.put(o("CITY_SOCR", "c", "STREET_NAME", a.opt("street-name"), "LOC_LONGITUDE", a.opt("long"), "LOC_LATITUDE", a.opt("lat"),
						"ID_SETTLEMENT", a.opt("stl"), "ID_CITY", city.optLong("id"), "CITY_NAME", city.optString("name"),
						"ID_MAIN_SETTLEMENT", a.opt("stl"), "ID_ADDRESS", a.opt("id"), "STREET_SOCR", a.opt("socr"),
						"ID_STREET", a.opt("street-id"), "HOUSE", a.opt("house")));
			}
			return ok("house-addresses", found);
		}
		case "/get_route": {
			JSONArray points = new JSONObject(body).optJSONArray("coords"), route = new JSONArray();
			if (points == null || points.length() < 2) return "{}";
			for (int i = 1; i < points.length(); i++) {
				JSONObject a = points.getJSONObject(i - 1), b = points.getJSONObject(i);
				for (int k = i == 1 ? 0 : 1; k <= 10; k++) {
					route.put(o("la", a.getDouble("la") + (b.getDouble("la") - a.getDouble("la")) * k / 10,
							"lo", a.getDouble("lo") + (b.getDouble("lo") - a.getDouble("lo")) * k / 10));
				}
			}
			return o("coords", route);
		}
		case "/mobile/passangers/get-user-history/1.0/": {
			List<JSONObject> h = p.device(q.getOrDefault("deviceUid", "")).history;
			int from = (int) Math.min(num(q, "offset"), h.size());
			return ok("items", new JSONArray(h.subList(from, (int) Math.min(from + num(q, "limit"), h.size()))));
		}
		case "/est-taxi/activate_certificate/1.0/": {
			JSONObject cert = StandIn.find(StandIn.list(p.mData, "certificates"), "code", q.get("cert_code"));
			StandIn.Device d = null;
			for (StandIn.Device each : p.mDevices.values()) {
				if (each.phone.equals(q.get("phone_number"))) d = each;
			}
			if (cert == null || d == null) return fail(cert == null ? "The certificate is not known" : "The phone number is not registered");
			if (!p.mUsedCertificates.add(cert.optString("code"))) return fail("The certificate has already been used");
			d.balance += cert.optDouble("amount");
			p.mDeviceServer.push(d.id, StandIn.wrap("psgr-session-param", p.sessionParam(d, cert.optLong("city"))));
			return ok("cert_info", o("office_name", p.byId("taxis", cert.optLong("taxi")).optString("name"),
					"city_name", p.byId("cities", cert.optLong("city")).optString("name"), "id_office", cert.optLong("taxi"),
					"id_city", cert.optLong("city"), "amount", cert.optDouble("amount")));
		}
		case "/est-taxi/get-referrals/1.0/": {
			StandIn.Device d = p.mDevices.get(q.get("device_uid"));
			if (d == null || d.account == 0) return fail("The device is not registered");
			return ok("referrals", p.referrals(d));
		}
		case "/crash-report":
			p.mCrashReports.add(q);
			return "ok";
		}
		return null;
	}

	/** Port 80: the site API, feedback, map tiles of every tile source, and VK's OAuth and wall.post. */
	private Object site(URI uri, Map<String, String> q) throws Exception {
		String path = uri.getPath(), last = path.replaceAll(".*/([^/]+)/?$", "$1");
		if (path.startsWith("/taxi/list/city/")) {
			JSONObject city = p.byId("cities", Long.parseLong(last));
			if (city == null) return null;
			JSONArray items = new JSONArray();
			for (JSONObject t : p.taxisIn(city.optLong("id"))) {
				JSONArray phones = t.optJSONArray("phones");
				items.put(o("ID", t.optLong("id"), "NAME", t.optString("name"), "PHONE_RAW", phones.join(",").replace("\"", ""), "PHONE", phones));
			}
			return o("CITY_NAME", city.optString("name"), "ITEMS", items);
		}
		if (path.equals("/maps/geocoder/")) {
			String[] lonLat = q.getOrDefault("geocode", "0,0").split(",");
			JSONObject city = nearestCity(Double.parseDouble(lonLat[1]), Double.parseDouble(lonLat[0]));
			if (city == null) return o("RESULT", "NOT_FOUND");
			return o("RESULT", "OK", "ITEM", o("ID", city.optLong("id"), "NAME", city.optString("name"), "ORA_ID", city.optLong("id"),
					"COUNTRY_ID", city.optLong("country"), "COUNTRY_ORA_ID", city.optLong("country")));
		}
		if (path.startsWith("/drivers/stat/")) {
			double lat = dbl(q, "lat"), lon = dbl(q, "lon");
			int online = 0, free = 0, near = 0;
			for (JSONObject car : cars(Long.parseLong(last))) {
				online++;
				if (car.has("busy")) continue;
				free++;
				if (StandIn.distance(lat, lon, car.optDouble("la"), car.optDouble("lo")) < 3000) near++;
			}
			return o("LAT", lat, "LON", lon, "ONLINE", online, "FREE", free, "NEAR", near);
		}
		if (path.startsWith("/maps/city/")) {
			long city = Long.parseLong(last);
			// The platform lists each car once: a free car within a parking's radius in that parking,
			// every other car in CARS.
			JSONArray all = new JSONArray(), parkings = new JSONArray();
			List<JSONObject> street = cars(city);
			for (JSONObject pk : StandIn.list(p.byId("cities", city), "parkings")) {
				JSONArray there = new JSONArray();
				for (Iterator<JSONObject> it = street.iterator(); it.hasNext();) {
					JSONObject car = it.next();
					if (!car.has("busy") && StandIn.distance(car, pk) < 500) {
						there.put(car(car));
						it.remove();
					}
				}
				parkings.put(o("id_area", pk.optLong("id"), "area_name", pk.optString("name"), "lon", pk.optDouble("lo"),
						"lat", pk.optDouble("la"), "alt", 0, "cars", there));
			}
			for (JSONObject car : street) all.put(car(car));
			return o("CARS", all, "PARKINGS", parkings);
		}
		if (path.startsWith("/drivers/info/")) {
			JSONArray found = new JSONArray();
			// The app form-encodes the number into the path ("1234+AB-7").
			JSONObject car = StandIn.find(StandIn.list(p.mData, "cars"), "number",
					URLDecoder.decode(uri.getRawPath().replaceAll(".*/([^/]+)/?$", "$1"), StandardCharsets.UTF_8));
			if (car != null) found.put(car(car));
			return o("CARS", found);
		}
		if (path.equals("/feedback/")) {
			p.mFeedback.add(q);
			return "send".equals(q.get("action")) && !q.getOrDefault("message", "").isEmpty() ? "ok" : "error";
		}
		// VK's OAuth shows a login and permission page before it redirects. This stub skips both,
		// ignores client_id and scope, and redirects at once with a fresh token whose user id
		// counts up from 100001.
		if (path.equals("/authorize")) {
			String token = UUID.randomUUID().toString().replace("-", "");
			long user = 100000 + p.mVkTokens.size() + 1;
			p.mVkTokens.put(token, user);
			return URI.create(q.get("redirect_uri") + "#access_token=" + token + "&expires_in=0&user_id=" + user);
		}
		// VK's wall.post publishes to the wall named by owner_id and returns that wall's own post
		// id. This stub checks only the token, records the query fields, and numbers the posts 1,
		// 2, 3 in the order they arrive.
		if (path.equals("/method/wall.post")) {
			if (!p.mVkTokens.containsKey(q.get("access_token"))) {
				return o("error", o("error_code", 5, "error_msg", "User authorization failed: invalid access_token"));
			}
			q.put("post_id", "" + (p.mVkPosts.size() + 1));
			p.mVkPosts.add(q);
			return o("response", o("post_id", p.mVkPosts.size()));
		}
		// A real tile server returns map imagery for the tile asked for. This stub sends the same
		// plain 256-pixel image for every x, y and zoom.
		if (path.matches("/\\d+/\\d+/\\d+\\.png") || uri.toString().matches(".*[?&/]x=\\d+&y=\\d+&z=\\d+.*")) return tile();
		return null;
	}

	private List<JSONObject> cars(long city) {
		List<JSONObject> r = new ArrayList<>();
		for (JSONObject car : StandIn.list(p.mData, "cars")) {
			if (car.optLong("city") == city) r.add(car);
		}
		return r;
	}

	/** A car as the site's map sends it; its status is 3 free, 4 going, 5 waiting, 6 on a ride. */
	private JSONObject car(JSONObject car) {
		int state = car.optInt("state", 3);
		return o("id_status", state, "lat", car.optDouble("la"), "lon", car.optDouble("lo"), "driver_name", car.optString("driver"),
				"status", new String[] {"free", "going", "waiting", "busy"}[state - 3],
				"organization_name", p.byId("taxis", car.optLong("taxi")).optString("name"),
				"car_name", car.optString("brand") + " " + car.optString("model"), "car_number", car.optString("number"),
				"car_large", "", "id_car", car.optLong("id"));
	}

	/** The city whose centre is nearest, if within 50 km. */
	private JSONObject nearestCity(double lat, double lon) {
		JSONObject best = null;
		double min = 50000;
		for (JSONObject c : StandIn.list(p.mData, "cities")) {
			double d = StandIn.distance(lat, lon, c.optDouble("la"), c.optDouble("lo"));
			if (d < min) {
				min = d;
				best = c;
			}
		}
		return best;
	}

	/** A 256-pixel map tile: one colour with a grid line on its top and left edges. */
	private static synchronized byte[] tile() throws IOException {
		if (sTile == null) {
			BufferedImage image = new BufferedImage(256, 256, BufferedImage.TYPE_INT_RGB);
			for (int y = 0; y < 256; y++) {
				for (int x = 0; x < 256; x++) image.setRGB(x, y, x == 0 || y == 0 ? 0xC8C2B6 : 0xEDE8DF);
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(image, "png", out);
			sTile = out.toByteArray();
		}
		return sTile;
	}

	private static JSONObject ok(Object... kv) {
		return StandIn.put(o(kv), "result", o("result-state", 0));
	}

	private static JSONObject fail(String text) {
		return o("result", o("result-state", 1, "error-text", text));
	}

	private static Map<String, String> params(String raw) {
		Map<String, String> m = new HashMap<>();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) m.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
		}
		return m;
	}

	private static long num(Map<String, String> q, String key) {
		return Long.parseLong(q.getOrDefault(key, "0"));
	}

	private static double dbl(Map<String, String> q, String key) {
		return Double.parseDouble(q.getOrDefault(key, "0"));
	}
}
