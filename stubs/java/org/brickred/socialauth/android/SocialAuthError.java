// Stand-in for socialauth-android's SocialAuthError: a failed SocialAuthAdapter call and its cause.
package org.brickred.socialauth.android;

public class SocialAuthError extends Exception {

	private final Exception mInnerException;

	public SocialAuthError(String message, Exception innerException) {
		super(message);
		mInnerException = innerException;
	}

	public Exception getInnerException() {
		return mInnerException;
	}
}
