/*
 * Registers three model instances with MapJSONFabric, each reporting to the same found list, then
 * parses a newline-separated packet of four objects. The checks show that the object under an
 * unregistered name yields nothing, that the others arrive in packet order, and that each model's
 * fields, nested ones included, are filled.
 */
package est.connection.json;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import est.taxi.android.json.PsgrCalcCostResult;
import est.taxi.android.json.PsgrLocale;
import est.taxi.android.json.responses.CmdResult;

public class MapJSONFabricTest {

	@Test
	public void aPacketOfSeveralObjectsGivesEachRegisteredModelInOrder() {
		String packet = "{\"psgr-locale\":{\"coutry-code\":\"BY\"}}\n"
				+ "{\"unknown\":{\"a\":1}}\n"
				+ "{\"psgr-calc-cost-result\":{\"calc-cost-id\":7,\"details\":{\"trip-details\":"
				+ "{\"trip-details\":[{\"code\":\"prepay\",\"sum\":3}],\"additional-trip-details\":[]}}}}\n"
				+ "{\"cmd-result\":{\"cmd-name\":\"psgr-calc-cost\",\"_CID_\":3,\"ok\":1}}";
		List<MapJSON> found = new ArrayList<>();
		MapJSONFabric fabric = new MapJSONFabric();
		for (MapJSON m : new MapJSON[] {new PsgrLocale(null), new PsgrCalcCostResult(), new CmdResult()}) {
			fabric.addMapJSON(m, found::add);
		}
		fabric.parseJSON(packet);

		// Four objects in, three out: the "unknown" one has no registered model.
		assertEquals(3, found.size());
		assertEquals("BY", ((PsgrLocale) found.get(0)).getCountryCode());
		PsgrCalcCostResult cost = (PsgrCalcCostResult) found.get(1);
		assertEquals(7, cost.getCalcCostId());
		// objects nested under unregistered names stay JSON objects the model reads itself
		assertEquals(3.0, cost.getDetails().tripDetails.elements.get(0).getSum(), 0);
		CmdResult result = (CmdResult) found.get(2);
		assertEquals("psgr-calc-cost", result.getCmdName());
		assertEquals(3, result.getCID());
		assertEquals(1, result.getOk());
	}
}
