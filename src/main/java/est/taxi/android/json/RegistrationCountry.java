/*
 * Holds one country offered at registration: name, phone prefix, numeric country code and flag
 * drawable resource id. The constructor sets them once, and with no setters they stay fixed after
 * creation.
 */
package est.taxi.android.json;

public class RegistrationCountry {
    private String countryName;
    private String countryPhonePrefix;
    private long countryCode;
    private int flagDrawableId;

    public RegistrationCountry(String countryName, String countryPhonePrefix, long countryCode, int flagDrawableId) {
        this.countryName = countryName;
        this.countryPhonePrefix = countryPhonePrefix;
        this.countryCode = countryCode;
        this.flagDrawableId = flagDrawableId;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getCountryPhonePrefix() {
        return countryPhonePrefix;
    }

    public int getFlagDrawableId() {
        return flagDrawableId;
    }

    public long getCountryCode() {
        return countryCode;
    }
}
