/*
 * Checks how order data turns into what is sent and read back: a PsgrAddr as an order address, a
 * PsgrTakeOrder's body after prepareOrderData, a PsgrCalcCostResult parsed from a reply string,
 * and the preorder wheels as the template's time. The first three tests build their objects
 * directly and need no screen. The last starts an AppHost, gives the client session params with a
 * server time and a city offset, then opens the preorder screen from FAbout and reads the time
 * back from the order template.
 */
package est.taxi.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.time.Instant;

import kankan.wheel.widget.WheelView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import est.taxi.android.App;
import est.taxi.android.R;
import est.taxi.android.host.AppHost;
import est.taxi.android.json.PsgrAddr;
import est.taxi.android.json.PsgrCalcCostResult;
import est.taxi.android.json.PsgrSessionParam;
import est.taxi.android.network.socket_requests.PsgrTakeOrder;
import est.taxi.android.ui.fragments.FAbout;
import est.taxi.android.ui.fragments.FCreateOrderPreorder;

/** The rules ordering rests on: addresses as an order sends them, the psgr-take-order body, the cost reply, the preorder time of the wheels. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class CreateOrderRulesTest {

	/**
	 * Builds an address of type 5 at a fixed point from the source keys the constructor reads; the
	 * ids it is given come back under the order keys.
	 */
	static PsgrAddr house(long id, String street, String house) throws Exception {
		return new PsgrAddr(new JSONObject().put("t", 5).put("id", id).put("street", street).put("house", house).put("lat", 53.9).put("long", 27.5));
	}

	@Test
	public void anAddressIsSentWithItsStreetAndHouse() throws Exception {
		// Each source key comes back under an "a-" name: t as a-t, id as a-id, street as a-str,
		// house as a-bld.
		JSONObject sent = house(10303, "st. Lenina", "15").convertToPsgrOrderAddress().getJSON();
		assertEquals(5, sent.getInt("a-t"));
		assertEquals(10303, sent.getLong("a-id"));
		assertEquals("st. Lenina", sent.getString("a-str"));
		assertEquals("15", sent.getString("a-bld"));

		// A street typed by hand has neither id nor house, so those keys must be absent rather
		// than sent empty.
		PsgrAddr typed = new PsgrAddr();
		typed.setStreetManually("Lesnaya");
		sent = typed.convertToPsgrOrderAddress().getJSON();
		assertEquals("Lesnaya", sent.getString("a-str"));
		assertFalse(sent.has("a-id") || sent.has("a-bld"));
	}

	@Test
	public void theTemplateBecomesTheTakeOrderBody() throws Exception {
		PsgrTakeOrder order = new PsgrTakeOrder();
		PsgrAddr from = house(10202, "ave. Pobeditelei", "9");
		from.setFlat("305");
		from.setPorch("2");
		from.setInfo("Blue door");
		order.setFromAddr(from, false);
		// prepareOrderData runs before every getJSON, so the body shows the template as it stands
		// at that moment.
		order.prepareOrderData();
		JSONObject body = order.getJSON();
		// The pickup keys carry "fa-"; joining all seven into one string makes a mismatch show
		// every value at once.
		assertEquals("5 10202 ave. Pobeditelei 9 305 2 Blue door", body.get("fa-t") + " " + body.get("fa-id") + " " + body.get("fa-str") + " "
				+ body.get("fa-bld") + " " + body.get("fa-flt") + " " + body.get("fa-p") + " " + body.get("fa-info"));
		// what is not set is not sent
		for (String key : new String[] {"ta-id", "o-a", "p-rpl", "otime", "contr-id", "car-class-mask", "cost-id", "used-bonuses", "add-services"}) {
			assertFalse(key, body.has(key));
		}

		order.setToAddr(house(10402, "st. Lesnaya", "7"), 0);
		order.addNewToAddr();
		order.setToAddr(house(10303, "st. Lenina", "15"), 1);
		order.setNotificationsPhoneNumber("+375291112233");
		order.setOrderTime(Instant.parse("2030-01-03T07:30:00Z").toEpochMilli(), 3 * 3600000);
		order.setContractorId(501);
		order.setCarClassMask(4);
		order.setCostId(5002);
		order.setDiscountSize(10);
		order.setAddServiceState("SERVICE_CHILD_SEAT", 2);
		order.prepareOrderData();
		body = order.getJSON();
		assertEquals(10402, body.getLong("ta-id"));
		assertEquals("st. Lesnaya", body.getString("ta-str"));
		assertEquals("7", body.getString("ta-bld"));
		assertEquals("[{\"a-t\":5,\"a-id\":10303,\"a-str\":\"st. Lenina\",\"a-bld\":\"15\"}]", body.getJSONArray("o-a").toString());
		assertEquals("+375291112233", body.getString("p-rpl"));
		assertEquals("2030-01-03 10:30", body.getString("otime"));
		assertEquals(501, body.getLong("contr-id"));
		assertEquals(4, body.getLong("car-class-mask"));
		assertEquals(5002, body.getLong("cost-id"));
		assertEquals(10, body.getDouble("used-bonuses"), 0);
		// Two entries though only the child seat was set: it must carry nmbr 2, and the other
		// entry nmbr 1, in either order.
		JSONArray services = body.getJSONArray("add-services");
		assertEquals(2, services.length());
		for (int i = 0; i < 2; i++) {
			JSONObject s = services.getJSONObject(i);
			assertEquals(s.getString("add-service-acronym").equals("SERVICE_CHILD_SEAT") ? 2 : 1, s.getInt("nmbr"));
		}

		// a blank destination is left out, the ones after it are still sent
		PsgrTakeOrder gap = new PsgrTakeOrder();
		// Index 1 stays blank, so this "o-a" must equal the earlier one, which held only st.
		// Lenina 15.
		gap.setToAddr(house(10402, "st. Lesnaya", "7"), 0);
		gap.addNewToAddr();
		gap.addNewToAddr();
		gap.setToAddr(house(10303, "st. Lenina", "15"), 2);
		gap.prepareOrderData();
		assertEquals(body.getJSONArray("o-a").toString(), gap.getJSON().getJSONArray("o-a").toString());
	}

	/** A cost reply whose details have no extra services still gives its cost and its breakdown. */
	@Test
	public void aCostBreakdownWithoutExtraServicesIsRead() throws Exception {
		// The breakdown sits under "trip-details" twice nested; with no extra-services key,
		// addElements is still a list (size 0), not null.
		PsgrCalcCostResult cost = new PsgrCalcCostResult("{\"cost\":7.5,\"details\":{\"trip-details\":{\"trip-details\":"
				+ "[{\"code\":\"prepay\",\"name\":\"Prepay\",\"units\":1,\"sum\":2.5}]}}}");
		assertEquals(7.5, cost.getCost(), 0);
		assertEquals("Prepay", cost.getDetails().tripDetails.elements.get(0).getName());
		assertEquals(0, cost.getDetails().tripDetails.addElements.size());
	}

	/** At 00:50 on 2 January in a city at +3 h (21:50 on 1 January UTC): day 1 of the wheel is 2 January, day 2 is 3 January. */
	@Test
	public void theWheelsGiveTheCityTimeOfTheChosenDay() throws Exception {
		// The session param sets the app's clock to 21:50 UTC and its offset to 10800000 ms, that
		// is 3 h.
		AppHost host = AppHost.start();
		App.app.client.insertPsgrSessionParam(new PsgrSessionParam(
				"{\"dt\":" + Instant.parse("2030-01-01T21:50:00Z").toEpochMilli() + ",\"tzo\":10800000}"));
		// Each case: day item, hour item, minute item, expected "otime", expected instant. Minute
		// items 11 and 6 give 55 and 30, so the wheel steps by 5; e.g. day 1, 23, 11 is 23:55 on 2
		// January local, 20:55 UTC.
		String[][] cases = {{"1", "23", "11", "2030-01-02 23:55", "2030-01-02T20:55:00Z"}, {"2", "10", "6", "2030-01-03 10:30", "2030-01-03T07:30:00Z"}};
		for (String[] c : cases) {
			// Each pass reopens the preorder screen from FAbout, and OK returns to FAbout before
			// the template is read.
			host.act.showPreorderSetTime(new FAbout());
			Journeys.waitScreen(host, FCreateOrderPreorder.class);
			((WheelView) host.act.findViewById(R.id.fr_preoprder_day_wheel)).setCurrentItem(Integer.parseInt(c[0]));
			((WheelView) host.act.findViewById(R.id.fr_preoprder_hours_wheel)).setCurrentItem(Integer.parseInt(c[1]));
			((WheelView) host.act.findViewById(R.id.fr_preoprder_minutes_wheel)).setCurrentItem(Integer.parseInt(c[2]));
			Journeys.click(host, R.id.fr_preoprder_ok_button);
			Journeys.waitScreen(host, FAbout.class);
			PsgrTakeOrder order = App.app.client.getOrderTemplate();
			assertEquals(c[3], order.getOrderTime());
			assertEquals(Instant.parse(c[4]).toEpochMilli(), order.getOrderTimeInMillis());
		}
	}
}
