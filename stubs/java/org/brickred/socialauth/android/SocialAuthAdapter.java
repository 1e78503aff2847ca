// Stand-in for socialauth-android's SocialAuthAdapter: sign-in succeeds at once, and a status update is logged and kept for tests to read.
package org.brickred.socialauth.android;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The listeners are called later on the main thread, as after the library's login dialog and
 * network call.
 */
public class SocialAuthAdapter {

	public enum Provider {
		TWITTER, FACEBOOK, ODNOKLASSNIKI
	}

	private static final String TAG = "SocialAuthAdapter";

	/** The status code onExecute reports for an update that went through. */
	private static final int STATUS_OK = 200;

	private static final List<String> sPosts = Collections.synchronizedList(new ArrayList<String>());

	private final DialogListener mDialogListener;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private Provider mProvider;

	public SocialAuthAdapter(DialogListener listener) {
		mDialogListener = listener;
	}

	/** Every status posted, oldest first. */
	public static List<String> getPosts() {
		return sPosts;
	}

	public void authorize(Context context, final Provider provider) {
		mProvider = provider;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				Bundle values = new Bundle();
				values.putString("provider", provider.toString());
				mDialogListener.onComplete(values);
			}
		});
	}

	public void signOut(Context context, String providerName) {
		mProvider = null;
	}

	public void updateStatus(final String message, final SocialAuthListener<Integer> listener, boolean shareAll) {
		final Provider provider = mProvider;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (provider == null) {
					listener.onError(new SocialAuthError("Not signed in", null));
					return;
				}
				Log.i(TAG, provider + " status: " + message);
				sPosts.add(message);
				listener.onExecute(provider.toString(), STATUS_OK);
			}
		});
	}
}
