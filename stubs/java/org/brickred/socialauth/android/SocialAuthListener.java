// Stand-in for socialauth-android's SocialAuthListener: the outcome of a SocialAuthAdapter call.
package org.brickred.socialauth.android;

public interface SocialAuthListener<T> {

	void onExecute(String provider, T t);

	void onError(SocialAuthError error);
}
