package est.taxi.android.network.services;

/**
 * You can use this class to process high priority requests
 * in a separate thread.
 */
public class HighPriorityHttpNetworkService extends BaseHttpNetworkService {
	
	/**
	 * The name passed to the superclass becomes the name of this service's worker thread, so these
	 * requests are queued apart from the other services.
	 */
	public HighPriorityHttpNetworkService() {
		super("hight_priority_est_service");
		TAG = "HighPriorityHttpNetworkService";
	}
	
}
