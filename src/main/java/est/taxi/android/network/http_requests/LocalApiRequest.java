/*
 * Picks the base URL for local API requests. In test mode the URL is fixed. Otherwise the host
 * name is resolved once into a static address list shared by every instance, and the first address
 * is used. setAddressFailed rotates that list so later requests try another address.
 */
package est.taxi.android.network.http_requests;

import android.util.Log;

import est.taxi.android.App;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;

public abstract class LocalApiRequest extends APIRequest {

	private static final String TAG = "BaseLocalapiRequest";
	private static ArrayList<InetAddress> localapiAddresses = null;

	@Override
	protected String getRequestSite() {
		String baseUrlToReturn = "";
		if (App.Settings.TEST_MODE) {
			baseUrlToReturn = "http://203.0.113.10:8200";
		} else {
			try {
				// This block holds the class lock, which is the same monitor that the static
				// synchronized setAddressFailed takes. Rotation therefore never interleaves with
				// reading the head of the list.
				synchronized (LocalApiRequest.class) {
					// If resolution throws, the list stays null and is retried on the next call.
					// If it yields an empty array, the empty list is cached and every later call
					// falls back to the host-name URL.
					if (localapiAddresses == null) {
						InetAddress[] wrappedAddresses = InetAddress.getAllByName("localapi.cabservice.example");
						localapiAddresses = new ArrayList<InetAddress>(Arrays.asList(wrappedAddresses));
					}
					if (localapiAddresses.size() == 0) {
						throw new UnknownHostException();
					} else {
						baseUrlToReturn = "http://" + localapiAddresses.get(0).getHostAddress() + ":8200";
					}
				}
			} catch (Exception e) {
				Log.w(TAG, "", e);
				baseUrlToReturn = "http://localapi.cabservice.example:8200";
			}
		}
		return baseUrlToReturn;
	}

	public synchronized static void setAddressFailed(String url) {
		if (localapiAddresses != null && localapiAddresses.size() > 0
				&& url.contains(localapiAddresses.get(0).getHostAddress())) {
			// move the failed address to the end of the list
			InetAddress addr = localapiAddresses.remove(0);
			// For example, with addresses [A, B, C] and a failed URL containing A's address, the
			// list becomes [B, C, A].
			localapiAddresses.add(localapiAddresses.size(), addr);
		}
	}

	@Override
	public String getRequestParams() {
		return null;
	}
}
