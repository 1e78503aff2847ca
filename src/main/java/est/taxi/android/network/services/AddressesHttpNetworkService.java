package est.taxi.android.network.services;

/**
 * You can use this class to process address requests one after another in
 * a separate thread.
 */
public class AddressesHttpNetworkService extends BaseHttpNetworkService {

	/**
	 * The name passed to the superclass becomes the name of this service's worker thread, so
	 * address requests are queued and run one at a time on their own thread.
	 */
	public AddressesHttpNetworkService() {
		// The superclass installs this name for the worker thread of this service.
		super("find_address_est_service");
		TAG = "AddressesHttpNetworkService";
	}

}
