/*
 * Turns the server's currency description into a display symbol and a left or right position flag.
 */
package est.taxi.android.user;

import est.taxi.android.json.PsgrCurrency;

/**
 *Класс, который инкапсулирует параметры валюты, которую отображает приложение.
 */
public class Currency {
    public static final int POS_LEFT = 0;
    public static final int POS_RIGHT = 1;
    public String text;
    public int position;

    public Currency(PsgrCurrency dc) {
        Integer utf = dc.getUTF();
        // A code point from getUTF takes precedence over getText; any order value other than
        // "LEFT" gives POS_RIGHT.
        if (utf != null) text = "" + Character.toChars(utf)[0];
        else text = dc.getText();
        position = (dc.getOrder().equals("LEFT")) ? POS_LEFT : POS_RIGHT;
    }


}
