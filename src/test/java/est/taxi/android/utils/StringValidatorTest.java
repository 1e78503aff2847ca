/*
 * Pins down StringValidator's rules with cases on each side. isEmpty counts null and
 * whitespace-only text as empty. isEmail passes an address with surrounding spaces but fails one
 * with no domain, an inner space or a double @. isPhoneNumber passes 7, 9 and 10 bare digits and
 * fails a + prefix, spaces or 6 digits, and isActivationCode passes 4 to 6 digits and fails 3
 * digits or any space.
 */
package est.taxi.android.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The values FFeedback (e-mail, message) and FRegistration (national phone part, SMS code) check.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StringValidatorTest {

	@Test
	public void feedbackFields() {
		assertTrue(StringValidator.isEmpty(null));
		assertTrue(StringValidator.isEmpty(""));
		assertTrue(StringValidator.isEmpty("  \n"));
		assertFalse(StringValidator.isEmpty(" text "));

		assertTrue(StringValidator.isEmail("user@example.com"));
		// Passes despite its leading and trailing spaces.
		assertTrue(StringValidator.isEmail(" first.last@mail.example.by "));
		assertFalse(StringValidator.isEmail("user@"));
		assertFalse(StringValidator.isEmail("user example.com"));
		assertFalse(StringValidator.isEmail("user@@example.com"));
		assertFalse(StringValidator.isEmail(""));
	}

	@Test
	public void registrationPhoneWithoutPrefix() {
		assertTrue(StringValidator.isPhoneNumber("9161234567"));
		assertTrue(StringValidator.isPhoneNumber("291234567"));
		assertTrue(StringValidator.isPhoneNumber("5123456"));
		assertFalse(StringValidator.isPhoneNumber("+79161234567"));
		assertFalse(StringValidator.isPhoneNumber("916 123 45 67"));
		// Six digits are one too few; seven already pass.
		assertFalse(StringValidator.isPhoneNumber("123456"));
		assertFalse(StringValidator.isPhoneNumber(""));
	}

	@Test
	public void registrationSmsCode() {
		assertTrue(StringValidator.isActivationCode("1234"));
		assertTrue(StringValidator.isActivationCode("123456"));
		assertFalse(StringValidator.isActivationCode("123"));
		assertFalse(StringValidator.isActivationCode("12 34"));
		// A leading space fails a code, unlike an e-mail.
		assertFalse(StringValidator.isActivationCode(" 123"));
		assertFalse(StringValidator.isActivationCode(""));
	}
}
