/*
 * Reads a country code from a locale reply and returns it with a fallback.
 */
package est.taxi.android.json;

import est.connection.json.MapJSON;
import est.connection.json.SMapJSON;

public class PsgrLocale extends SMapJSON {

    private String countryCode;

    public PsgrLocale(String JSON) {
        super.setJSON(JSON);
    }

    @Override
    public String getJSONName() {
        return "psgr-locale";
    }

    @Override
    public MapJSON makeNew() {
        return new PsgrLocale(null);
    }

    @Override
    protected void makeCash() {
        super.makeCash();
        if (this.isEmptyJSONObject()) return;
        countryCode = getString("coutry-code");
    }

    public String getCountryCode() {
        // A null, empty or blank code gives "RU". This covers an empty object, where makeCash
        // returns early. A value such as " DE" is returned as is, without trimming.
        return countryCode != null && countryCode.trim().length() != 0 ? countryCode : "RU";
    }

}
