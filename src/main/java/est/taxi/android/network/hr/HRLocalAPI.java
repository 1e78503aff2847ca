/*
 * Picks the local API site for requests. Outside test mode it resolves the host once, caches all
 * its addresses in a static list, and builds the site from the first address. setAddressFailed
 * rotates that list so that later requests start with another address.
 */
package est.taxi.android.network.hr;

import est.taxi.android.App;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;

public abstract class HRLocalAPI extends HRBaseAPI {

    /**
     * Filled on the first non-test call and shared by all subclasses. The head of the list is the
     * address that URLs are built from.
     */
    private static ArrayList<InetAddress> localapiAddresses;

    @Override
    protected String getRequestSite() {
        if (App.Settings.TEST_MODE)
            return "http://203.0.113.10:8200";

        String site = "http://localapi.sample-host.example:8200";
        try {
            // Resolution happens only once. If the lookup throws, the field stays null, so the
            // next call tries the lookup again.
            if (localapiAddresses == null) {
                InetAddress[] addresses = InetAddress.getAllByName("localapi.sample-host.example");
                localapiAddresses = new ArrayList<>(Arrays.asList(addresses));
            }
            // An empty list goes to the same fallback as a failed lookup, which keeps the host
            // name in the URL.
            if (localapiAddresses.size() == 0)
                throw new UnknownHostException();
            site = "http://" + localapiAddresses.get(0).getHostAddress() + ":8200";
        } catch (UnknownHostException e) {
            // falls back to the host name
        }
        return site;
    }

    // moves the failed address to the end of the list so the next one is tried first
    public static void setAddressFailed(String url) {
        // Rotates only when the URL contains the current head's address. A second report for an
        // address that was already moved does nothing. With addresses A, B, C and a failed URL
        // containing A, the list becomes B, C, A.
        if (localapiAddresses != null && localapiAddresses.size() > 0
                && url.contains(localapiAddresses.get(0).getHostAddress())) {
            InetAddress failed = localapiAddresses.remove(0);
            localapiAddresses.add(localapiAddresses.size(), failed);
        }
    }

}
