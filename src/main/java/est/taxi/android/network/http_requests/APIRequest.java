/*
 * Base for serializable requests. The URL is the site plus the path, and subclasses may override
 * the body entity or the query string, which default to null.
 */
package est.taxi.android.network.http_requests;

import java.io.Serializable;

import org.apache.http.HttpEntity;

public abstract class APIRequest implements Serializable {

    protected abstract String getRequestSite();
    protected abstract String getRequestLink();

    public HttpEntity getRequestEntity()
    {
        return null;
    }

    public String getRequestParams()
    {
        return null;
    }

    public String getRequestURL()
    {
        return getRequestSite() + getRequestLink();
    }

}
