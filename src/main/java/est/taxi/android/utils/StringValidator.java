package est.taxi.android.utils;

import android.util.Patterns;

/**
 * Checks of what the user types on the registration and feedback screens.
 */
public class StringValidator {

	/** null, empty or only blanks. */
	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	/** An e-mail address; blanks around it are allowed, as the address is sent trimmed. */
	public static boolean isEmail(String s) {
		return s != null && Patterns.EMAIL_ADDRESS.matcher(s.trim()).matches();
	}

	/**
	 * The national part of a phone number, 7 to 12 digits and nothing else: it is sent as typed,
	 * after the country prefix ("+375" + "291234567").
	 */
	public static boolean isPhoneNumber(String s) {
		return s != null && s.matches("\\d{7,12}");
	}

	/** The SMS code: at least 4 characters, none blank (it is sent as typed). */
	public static boolean isActivationCode(String s) {
		return s != null && s.matches("\\S{4,}");
	}
}
