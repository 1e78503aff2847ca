/*
 * Holds configuration values for the app: a currency built from the server's currency data and the
 * city center coordinates.
 */
package est.taxi.android.user;

import est.taxi.android.json.PsgrCurrency;

/**
 *Класс для передачи в приложение конфигурационных параметров.
 */
public class Config {
    double cityCenterLat;
    double cityCenterLon;
    private Currency currency;

    /**
     * getCurrency returns null until this is called; the city center stays 0.0, 0.0 until
     * setCityCenter.
     */
    public void setCurrency(PsgrCurrency cur) {
        currency = new Currency(cur);
    }

    public Currency getCurrency() {
        return currency;
    }

    public void setCityCenter(double lat, double lon) {
        cityCenterLat = lat;
        cityCenterLon = lon;
    }

    public double getCityCenterLat() {
        return cityCenterLat;
    }

    public double getCityCenterLon() {
        return cityCenterLon;
    }
}
