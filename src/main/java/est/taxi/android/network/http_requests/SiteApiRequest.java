/*
 * Supplies the fixed site API base URL inherited by the requests extending it.
 */
package est.taxi.android.network.http_requests;

public abstract class SiteApiRequest extends APIRequest {

	@Override
	protected String getRequestSite() {
		return "http://siteapi.cabservice.example";
	}
}
