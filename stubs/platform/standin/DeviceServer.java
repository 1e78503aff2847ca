// Stands in for the platform's device server: the TCP socket the passenger app logs in to, with its commands and pushes.
package standin;

import static standin.StandIn.o;
import static standin.StandIn.put;
import static standin.StandIn.wrap;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Packets are a 7-byte header (type, body type, id, big-endian body length) and a JSON body. Each
 * request (type 10) is answered by a type-20 packet with the request's id: the data objects, then
 * {"cmd-result":{"cmd-name", "_CID_", "ok", "err"}}, one object a line. Pushes are type-10 packets;
 * every 30 s each connection gets a ping (type 100).
 */
class DeviceServer {

	private static final String NO_ORDER = "The order is not found";
	private static final Pattern STREET_AND_HOUSE = Pattern.compile("(.*?)[ ,]+(\\d\\S*)");
	private final StandIn p;
	private final ServerSocket mServer;
	private final List<Session> mSessions = new CopyOnWriteArrayList<>();

	DeviceServer(StandIn platform) throws IOException {
		p = platform;
		mServer = new ServerSocket(0, 50, InetAddress.getByName(StandIn.HOST));
		StandIn.DAEMONS.newThread(() -> {
			try {
				while (true) new Session(mServer.accept()).start();
			} catch (IOException e) {
			}
		}).start();
		p.mTimer.scheduleAtFixedRate(() -> {
			for (Session s : mSessions) s.send(100, s.nextId(), "");
		}, 30, 30, TimeUnit.SECONDS);
	}

	int port() {
		return mServer.getLocalPort();
	}

	void close() {
		try {
			mServer.close();
		} catch (IOException e) {
		}
		for (Session s : mSessions) s.close();
	}

	/** Sends a push to every connection the device is logged in on. */
	void push(String device, String body) {
		for (Session s : mSessions) {
			if (device.equals(s.mDevice)) s.send(10, s.nextId(), body);
		}
	}

	private class Session extends Thread {
		final Socket mSocket;
		volatile String mDevice;
		long mTaxi, mCity;
		private int mNextId;

		Session(Socket socket) {
			super("standin-session");
			setDaemon(true);
			mSocket = socket;
		}

		@Override
		public void run() {
			mSessions.add(this);
			try {
				DataInputStream in = new DataInputStream(mSocket.getInputStream());
				byte[] header = new byte[7];
				while (true) {
					in.readFully(header);
					byte[] body = new byte[ByteBuffer.wrap(header, 3, 4).getInt()];
					in.readFully(body);
					if (header[0] == 100) {
						send(101, header[2], "");
					} else if (header[0] == 10 && body.length > 0) {
						send(20, header[2], answer(new String(body, StandardCharsets.UTF_8)));
					}
				}
			} catch (Exception e) {
			}
			close();
		}

		synchronized int nextId() {
			return ++mNextId;
		}

		synchronized void send(int type, int id, String body) {
			byte[] b = body.getBytes(StandardCharsets.UTF_8);
			try {
				mSocket.getOutputStream().write(ByteBuffer.allocate(7 + b.length).put((byte) type).put((byte) 0).put((byte) id)
						.putInt(b.length).put(b).array());
			} catch (IOException e) {
				close();
			}
		}

		void close() {
			mSessions.remove(this);
			try {
				mSocket.close();
			} catch (IOException e) {
			}
		}

		String answer(String text) {
			String name = "", err;
			Object cid = null;
			List<String> lines = new ArrayList<>();
			try {
				JSONObject whole = new JSONObject(text);
				name = whole.keys().next();
				JSONObject request = whole.getJSONObject(name);
				cid = request.opt("_CID_");
				synchronized (p) {
					err = command(name, request, lines);
				}
			} catch (Exception e) {
				err = "Bad request: " + e;
			}
			lines.add(wrap("cmd-result", o("cmd-name", name, "_CID_", cid, "ok", err == null ? 1 : 0, "err", err)));
			return String.join("\n", lines);
		}

		/** Runs one command; gives null on success or the error text. */
		String command(String name, JSONObject req, List<String> out) throws JSONException {
			if (name.equals("psgr-login")) {
				JSONObject taxi = p.byId("taxis", req.optLong("taxi-id")), city = p.byId("cities", req.optLong("city-id"));
				if (taxi == null || city == null || !StandIn.has(taxi.optJSONArray("cities"), city.optLong("id"))) {
					return "This taxi service does not work in this city";
				}
				mDevice = req.optString("device-id");
				mTaxi = taxi.optLong("id");
				mCity = city.optLong("id");
				out.addAll(p.login(p.device(mDevice), taxi, city));
				return null;
			}
			if (mDevice == null) return "Log in first";
			StandIn.Device d = p.device(mDevice);
			StandIn.Order order = p.order(req.optLong(req.has("id") ? "id" : "order-id"), mDevice);
			switch (name) {
			case "psgr-find-address":
				out.add(wrap("psgr-addr-container", findAddress(req)));
				return null;
			case "find-address-houses": {
				JSONArray houses = new JSONArray();
				String ptrn = req.optString("ptrn");
				for (JSONObject a : p.mAddresses.values()) {
					if (a.optInt("t") == 5 && a.optLong("street-id") == req.optLong("street-id") && a.optString("house").startsWith(ptrn)
							&& houses.length() < req.optInt("c", 2000)) {
						houses.put(o("address-id", a.opt("id"), "house", a.opt("house"), "lat", a.opt("lat"), "long", a.opt("long")));
					}
				}
				out.add(wrap("psgr-houses", o("ptrn", ptrn, "houses", houses)));
				return null;
			}
			case "psgr-calc-cost": {
				JSONArray pos = req.optJSONArray("pos");
				JSONObject level = p.level(p.byId("taxis", mTaxi), req.optLong("id-of-sl"), req.optLong("contractor-id"));
				if (pos == null || pos.length() < 2 || level == null) return "The cost needs two points and a known tariff";
				double metres = 0;
				for (int i = 1; i < pos.length(); i++) metres += StandIn.distance(pos.getJSONObject(i - 1), pos.getJSONObject(i));
				JSONObject price = p.price(level, metres, req.optJSONArray("add-services"));
				long id = p.nextId();
				p.mCalcs.put(id, o("level", level, "price", price, "pos", pos));
				out.add(wrap("psgr-calc-cost-result", o("calc-cost-id", id, "cost", price.opt("cost"), "dist", price.opt("dist"), "pos", pos,
						"contractor-id", level.opt("id-contractor"), "details", o("trip-details", price.opt("group")))));
				return null;
			}
			case "psgr-take-order":
				return takeOrder(d, req, out);
			case "psgr-cancel-order":
				if (order == null) return NO_ORDER;
				p.finish(order, 99);
				return null;
			case "psgr-set-order-idle-time":
				if (order == null) return NO_ORDER;
				p.waitMore(order);
				return null;
			case "psgr-driver-arrive-call":
				return order == null ? NO_ORDER : null;
			case "psgr-reset-for-sale":
				if (order == null) return NO_ORDER;
				p.restart(order);
				return null;
			case "psgr-set-default-taxi": {
				JSONObject taxi = p.byId("taxis", req.optLong("taxi-id"));
				if (taxi == null || !StandIn.has(taxi.optJSONArray("cities"), req.optLong("city-id"))) return "This taxi service does not work in this city";
				d.defaultTaxi.put(req.optLong("city-id"), req.optLong("taxi-id"));
				return null;
			}
			case "psgr-delete-profile":
				for (StandIn.Order o : new ArrayList<>(p.mOrders.values())) {
					if (o.device.equals(mDevice)) p.finish(o, 99);
				}
				p.mDevices.remove(mDevice);
				return null;
			default:
				return "Unknown command " + name;
			}
		}

		/**
		 * Streets, settlements and places of the login city (or streets of settlement "stl") whose name
		 * holds the text; "street 12" finds the houses of matching streets whose number starts so.
		 */
		private JSONObject findAddress(JSONObject req) {
			String ptrn = req.optJSONArray("ptrn").optString(0), text = ptrn.trim().toLowerCase();
			long stl = req.optLong("stl");
			Matcher m = STREET_AND_HOUSE.matcher(text);
			boolean house = m.matches();
			String street = house ? m.group(1) : text;
			JSONArray found = new JSONArray();
			for (JSONObject a : p.mAddresses.values()) {
				int t = a.optInt("t");
				boolean in = stl > 0 ? a.optLong("stl") == stl && t != 4 : a.optLong("city-id") == mCity;
				boolean match = house ? t == 5 && a.optString("street").toLowerCase().contains(street) && a.optString("house").toLowerCase().startsWith(m.group(2))
						: t != 5 && a.optString("name").toLowerCase().contains(street);
				if (in && match && found.length() < req.optInt("c", 100)) found.put(a);
			}
			return o("ptrn", ptrn, "addr-list", found);
		}

		/**
		 * Makes the order: its points come from the calc-cost it names (cost-id), else from the
		 * addresses' ids; the answer carries it at status 1, then it walks on the timer.
		 */
		private String takeOrder(StandIn.Device d, JSONObject req, List<String> out) throws JSONException {
			JSONObject calc = p.mCalcs.get(req.optLong("cost-id", -1));
			JSONObject level = calc != null ? calc.getJSONObject("level") : p.level(p.byId("taxis", mTaxi), req.optLong("id-of-sl"), req.optLong("contr-id"));
			if (level == null) return "The tariff is not known";
			List<JSONObject> stops = new ArrayList<>();
			stops.add(stop(req.optString("fa-str"), req.optString("fa-bld"), req.optLong("fa-id")));
			if (req.has("ta-id") || req.has("ta-str")) stops.add(stop(req.optString("ta-str"), req.optString("ta-bld"), req.optLong("ta-id")));
			JSONArray more = req.optJSONArray("o-a");
			for (int i = 0; more != null && i < more.length(); i++) {
				JSONObject a = more.getJSONObject(i);
				stops.add(stop(a.optString("a-str"), a.optString("a-bld"), a.optLong("a-id")));
			}
			JSONArray pos = calc != null ? calc.getJSONArray("pos") : new JSONArray();
			for (int i = 0; i < stops.size() && i < pos.length(); i++) {
				put(stops.get(i), "la", pos.getJSONObject(i).optDouble("lat"), "lo", pos.getJSONObject(i).optDouble("long"));
			}
			JSONObject from = stops.get(0);
			if (!from.has("la")) return "The pickup address is not known";
			double metres = 0;
			JSONObject last = from;
			for (JSONObject s : stops) {
				if (!s.has("la")) continue;
				metres += StandIn.distance(last, s);
				last = s;
			}
			JSONObject price = calc != null ? calc.getJSONObject("price") : p.price(level, metres, req.optJSONArray("add-services"));
			String otime = req.optString("otime");
			JSONObject country = p.byId("countries", p.byId("cities", mCity).optLong("country"));
			long tt = otime.isEmpty() ? System.currentTimeMillis() + p.searchTime() : LocalDateTime.parse(otime, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"))
					.toInstant(ZoneOffset.ofTotalSeconds((int) (country.optLong("tzo") / 1000))).toEpochMilli();
			double used = Math.min(req.optDouble("used-bonuses", 0), d.balance);
			d.balance -= used;
			long id = p.nextId();
			JSONObject json = o("id", id, "s", 1, "ttp", otime.isEmpty() ? 0 : 1, "tt", tt, "af", from,
					"at", new JSONArray(stops.subList(1, stops.size())), "i", req.optString("fa-info"), "icl", level.optInt("is-cashless"),
					"cts", used, "of", 0, "tid", level.optLong("id-office-service-level", level.optLong("id-contractor")),
					"msum", price.opt("cost"), "distance", price.optLong("dist") / 1000.0);
			StandIn.Order order = new StandIn.Order(id, mDevice, mTaxi, mCity, json, level, price);
			p.mOrders.put(id, order);
			d.places.put(from.optString("t"), o("t", 1, "id", req.optLong("fa-id"), "name", from.optString("t"), "street", req.optString("fa-str"),
					"house", req.optString("fa-bld"), "lat", from.optDouble("la"), "long", from.optDouble("lo"), "show-addr", 1));
			out.add(wrap("psgr-order", json));
			if (used > 0) out.add(wrap("psgr-session-param", p.sessionParam(d, mCity)));
			p.schedule(order);
			return null;
		}

		/** An order point {t: title, la, lo}; the title and place come from the text, else the address id. */
		private JSONObject stop(String street, String house, long id) {
			JSONObject a = p.mAddresses.get(id), s = o("t", (street + " " + house).trim());
			if (s.optString("t").isEmpty() && a != null) put(s, "t", a.optString("name"));
			if (a != null && a.has("lat")) put(s, "la", a.optDouble("lat"), "lo", a.optDouble("long"));
			return s;
		}
	}
}
