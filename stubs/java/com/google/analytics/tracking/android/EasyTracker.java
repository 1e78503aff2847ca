// Stand-in for Google Analytics v3's EasyTracker: send logs each hit and keeps it for tests to read.
package com.google.analytics.tracking.android;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class EasyTracker {

	private static final String TAG = "EasyTracker";

	private static EasyTracker sInstance;

	private final List<Map<String, String>> mSentHits = Collections.synchronizedList(new ArrayList<Map<String, String>>());

	public static synchronized EasyTracker getInstance(Context context) {
		if (sInstance == null) sInstance = new EasyTracker();
		return sInstance;
	}

	public void send(Map<String, String> params) {
		Log.i(TAG, params.toString());
		mSentHits.add(params);
	}

	/** Every hit sent, oldest first. */
	public List<Map<String, String>> getSentHits() {
		return mSentHits;
	}
}
