/*
 * Sends analytics events through the EasyTracker instance for the given Context. Each event is
 * built with MapBuilder.createEvent(category, action, label, value) under a UI, exceptional or
 * network category. No state is kept; the tracker is fetched on every call. Only
 * pokemonExceptionHandled and bug156 swallow failures; the other methods let tracker exceptions
 * reach the caller.
 */
package est.taxi.android.utils;

import android.content.Context;
import android.util.Log;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import java.io.PrintWriter;
import java.io.StringWriter;

public class GAnalyticsSender {
	
	/**
	 * These strings are sent verbatim as event fields, so renaming one changes how every later
	 * event is recorded.
	 */
	private static final String CATEGORY_UI_EVENT = "UI_Event";
	private static final String ACTION_SCREEN_SHOWED = "Screen_Showed";
	private static final String ACTION_BUTTON_PRESSED = "Button_Pressed";
	private static final String ACTION_RFERRAL_SHARED = "Referral_Link_Shared";
	private static final String ACTION_ORDER_STATUS_SHOWED = "Order_Status_Showed";
	
	private static final String CATEGORY_EXCEPTIONAL_EVENTS = "Exceptional_Events";
	private static final String ACTION_POKEMON_HANDLED = "Pokemon_Exception_Handled";
	private static final String ACTION_DUMMY_ORDER_STATUS_SHOWED = "Dummy_Order_Status_Showed";
	private static final String ACTION_EXCEPTION_WHILE_CONNECTING = "Exception_On_Device_Server_Connection";
	
	private static final String CATEGORY_NETWORK_EVENT = "Network_Event";

	private static final String ACTION_BUG_156 = "Etaxia_Bug_156";
	
	// per-screen
	public static void screenShowed(Context context, String screenName) {
		// The screen name is the event label; the value is left null.
		EasyTracker tracker = EasyTracker.getInstance(context);
		tracker.send(MapBuilder.createEvent(CATEGORY_UI_EVENT, ACTION_SCREEN_SHOWED, screenName, null).build());
	}
	
	public static void orderStatusShowed(Context context, String orderStatus) {
		EasyTracker tracker = EasyTracker.getInstance(context);
		tracker.send(MapBuilder.createEvent(CATEGORY_UI_EVENT, ACTION_ORDER_STATUS_SHOWED, orderStatus, null).build());
	}
	
	public static void dummyStatusShowed(Context context, String orderJson) {
		EasyTracker tracker = EasyTracker.getInstance(context);
		// The whole order JSON travels as the label under the exceptional category.
		tracker.send(MapBuilder.createEvent(CATEGORY_EXCEPTIONAL_EVENTS, ACTION_DUMMY_ORDER_STATUS_SHOWED, orderJson, null).build());
	}
	
	public static void exceptionOnDeviceServerConnection(Context context, String currentProfile) {
		EasyTracker tracker = EasyTracker.getInstance(context);
		tracker.send(MapBuilder.createEvent(CATEGORY_EXCEPTIONAL_EVENTS, ACTION_EXCEPTION_WHILE_CONNECTING, currentProfile, null).build());
	}
	
	// per-button
	public static void buttonPressed(Context context, String buttonName) {
		EasyTracker tracker = EasyTracker.getInstance(context);
		tracker.send(MapBuilder.createEvent(CATEGORY_UI_EVENT, ACTION_BUTTON_PRESSED, buttonName, null).build());
	}
	
	// per-network-request
	public static void networkRequestPerformed(Context context, String requestName, String value) {
		EasyTracker tracker = EasyTracker.getInstance(context);
		// The caller's requestName becomes the action itself, so each request type is its own
		// action.
		tracker.send(MapBuilder.createEvent(CATEGORY_NETWORK_EVENT, requestName, value, null).build());
	}
	
	// Sends the stack trace of a caught exception as an analytics event
	public static void pokemonExceptionHandled(Context context, Exception e) {
		Log.i("GOOGLEANAL", "pokemonExceptionHandled " + e.getMessage());
		try {
			StringWriter writer = new StringWriter();
			PrintWriter print = new PrintWriter(writer);
			// The trace, including causes, is written to an in-memory StringWriter and sent as the
			// label.
			e.printStackTrace(print);
			
			EasyTracker tracker = EasyTracker.getInstance(context);
			// Failures are ignored because callers run this inside their own catch blocks, where a
			// new exception would escape.
			tracker.send(MapBuilder.createEvent(CATEGORY_EXCEPTIONAL_EVENTS, ACTION_POKEMON_HANDLED, writer.toString(), null).build());
		} catch (Exception e1) { }
	}
	
	public static void referralLinksShared(Context context, String wayToShare, Long count) {
		EasyTracker tracker = EasyTracker.getInstance(context);
		// count is the only caller-supplied event value here; the other methods pass null.
		tracker.send(MapBuilder.createEvent(CATEGORY_UI_EVENT, ACTION_RFERRAL_SHARED, wayToShare, count).build());
	}
	
	public static void bug156(Context context, String info) {
		try {
			EasyTracker tracker = EasyTracker.getInstance(context);
			tracker.send(MapBuilder.createEvent(CATEGORY_EXCEPTIONAL_EVENTS, ACTION_BUG_156, info, null).build());
		} catch (Exception e) { }
	}
	
	public static void vertexStarted(Context context) {
		EasyTracker tracker = EasyTracker.getInstance(context);
		// A fixed action with no label or value, so the event records only that it occurred.
		tracker.send(MapBuilder.createEvent(CATEGORY_UI_EVENT, "Vertex version started", null, null).build());
	}
}
