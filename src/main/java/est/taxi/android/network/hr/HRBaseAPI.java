/*
 * Builds a request URL by appending a subclass-supplied path to a subclass-supplied site.
 */
package est.taxi.android.network.hr;

public abstract class HRBaseAPI {
    protected abstract String getRequestSite();
    abstract String getRequestLink();

    public String getRequestURL()
    {
        return getRequestSite() + getRequestLink();
    }
}
