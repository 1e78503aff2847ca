/*
 * Declares an empty class with no members.
 */
package est.taxi.android.utils;

public class FragmentsUtils {
}
