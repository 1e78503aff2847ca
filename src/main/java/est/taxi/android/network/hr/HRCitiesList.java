/*
 * Supplies the city-list path for one country to the local API site, with the country id appended
 * as the COUNTRY_ID query parameter.
 */
package est.taxi.android.network.hr;

public class HRCitiesList extends HRLocalAPI {

    private long countryId = 0l;

    public HRCitiesList(long countryId) {
        this.countryId = countryId;
    }

    @Override
    public String getRequestLink() {
        return "/est-taxi/get-est-city/1.0/?COUNTRY_ID=" + countryId;
    }

    public long getCountryId()
    {
        return this.countryId;
    }
}
