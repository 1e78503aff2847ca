/*
 * Formats money amounts as text, either through the platform currency format or, when the app
 * config defines a currency, as a truncated number joined to that currency's text. The Spannable
 * variants then shrink the currency marker to half size while leaving digits, signs, separators
 * and spaces at full size.
 */
package est.taxi.android.utils;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;

import est.taxi.android.App;
import est.taxi.android.user.Currency;

import java.text.NumberFormat;
import java.util.Locale;

public class CurrencyFormatUtils {
	
	private static final float CURRENCY_TEXT_SIZE = 0.5f;
	
	public static Spannable getSpannableFormatedCurrency(String lang, long cur) {
		return formatLocalizedCurrency(CurrencyFormatUtils.customFormat(lang, cur, 0));
	}
	
	public static String getFormatedCurrency(String lang, long cur) {
		return CurrencyFormatUtils.customFormat(lang, cur, 0);
	}
	
	public static Spannable getSpannableFormatedCurrency(String lang, double cur) {
        return getSpannableFormatedCurrency(lang, cur, false);
	}

    public static Spannable getSpannableFormatedCurrency(String lang, double cur, boolean signAhead) {
        // Whole values such as 150.0 get no decimals; others such as 150.75 are cut to one, giving
        // 150.7 with a configured currency. A "+" is added only for positive amounts.
        String fmtedCurrency = CurrencyFormatUtils.customFormat(lang, cur, (long)cur == cur ? 0 : 1);
        if (signAhead && cur > 0) fmtedCurrency = "+" + fmtedCurrency;
		return formatLocalizedCurrency(fmtedCurrency);
	}
	
	public static String getFormatedCurrency(String lang, double cur) {
		return CurrencyFormatUtils.customFormat(lang, cur, (long) cur == cur ? 0 : 1);
	}

	private static Spannable formatLocalizedCurrency(String originalCurrency) {
		// Уменьшить в строке с локализованной валютой всё, кроме числового формата (включая
		// разделители тысяч и дробную часть) и символов "+" и "-", т.е. обозначение валюты.
		Spannable formatedCurrency = new SpannableString(originalCurrency);
		int start = -1;
		int len = -1;
		for (int i = 0; i < originalCurrency.length(); i++) {
			boolean isCur = false;
			if (Character.isDigit(originalCurrency.charAt(i))) {
				isCur = true;
			} else if (originalCurrency.charAt(i) == '+'
					|| originalCurrency.charAt(i) == '-') {
				isCur = true;
			} else if (originalCurrency.charAt(i) == ',') {
				isCur = true;
			} else if (originalCurrency.charAt(i) == '.'
					&& i != originalCurrency.length() - 1) {
				// A dot counts as a separator only when it is not the last character, so an
				// abbreviation ending in a dot is shrunk together with its dot.
				isCur = true;
			} else if (Character.isSpaceChar(originalCurrency.charAt(i))) {
				isCur = true;
			}

			// start becomes the first non-numeric character and len one past the last, so in "12
			// USD" the span covers 3..6; anything numeric between them is shrunk too.
			if (!isCur) {
				len = i + 1;
				if (i > start && start == -1)
					start = i;
			}
		}
		formatedCurrency.setSpan(new RelativeSizeSpan(CURRENCY_TEXT_SIZE),
				start, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		return formatedCurrency;
	}
	
	public static String customFormat(String language, double value, int fDigi) {
        Currency app_currency = App.app.config.getCurrency();
        String result = "";
        if (app_currency == null) {
            // Without a configured currency, the language argument becomes the country of the
            // locale, which picks the currency, while the language comes from the device default.
            NumberFormat format =NumberFormat.getCurrencyInstance(new Locale(
                    Locale.getDefault().getLanguage(), language));
            format.setMaximumFractionDigits(fDigi);
            result = format.format(value);
        } else {
            double temp_value;
            if (fDigi == 0) {
                temp_value = (int)value;
            } else
                temp_value = ((int)(value*10))/10.d;


            // position 0: currency text before the amount
            if (app_currency.position == 0) {
                result = app_currency.text + " " + printDoubleNoZero(temp_value);
            } else {
                result = printDoubleNoZero(temp_value) + " " + app_currency.text;
            }
        }
        return result;
	}

    public static String printDoubleNoZero(Double d) {
        if (d == null) return "0";
        String str = Double.toString(d);
        // Strips the ".0" that Double.toString adds to whole values, e.g. 12.0 prints as "12".
        if (str.length() >= 3 && str.endsWith(".0")) str = str.substring(0, str.length()-2);
        return str;
    }

    public static String printDoubleNoZero2(Double d) {
        if (d == null) return "0.0";
        String str = String.format("%.2f", d);
        // для разных локалей нужно корректировать символ-разделитель целой и дробной частей
        str = str.replace(",", ".");
        if (str.length() >= 3) {
            if (str.endsWith(".0")) {
                // %.2f rounds to two decimals and only a ".00" ending is removed, so 3.0 gives "3"
                // but 3.5 stays "3.50".
                str = str.substring(0, str.length() - 2);
            } else if (str.endsWith(".00")) {
                str = str.substring(0, str.length() - 3);
            }
        }
        return str;
    }
}
