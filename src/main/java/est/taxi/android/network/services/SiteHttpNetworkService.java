package est.taxi.android.network.services;

/**
 * An intent service to make requests to the site. 
 */
public class SiteHttpNetworkService extends BaseHttpNetworkService {

	/**
	 * The name passed to the superclass becomes the name of this service's worker thread, so site
	 * requests run in their own queue.
	 */
	public SiteHttpNetworkService() {
		super("web_site_est_service");
		TAG = "SiteHttpNetworkService";
	}

}
