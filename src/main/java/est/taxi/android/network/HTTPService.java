/*
 * Declares an empty class with no fields or methods.
 */
package est.taxi.android.network;

public class HTTPService {
}
