// Stand-in for Google Analytics v3's MapBuilder: builds a hit's parameter map.
package com.google.analytics.tracking.android;

import java.util.LinkedHashMap;
import java.util.Map;

/** Event hits carry the hit type and the category, action, label and value that are not null. */
public class MapBuilder {

	private final Map<String, String> mMap = new LinkedHashMap<String, String>();

	public static MapBuilder createEvent(String category, String action, String label, Long value) {
		MapBuilder builder = new MapBuilder();
		builder.set("&t", "event");
		builder.set("&ec", category);
		builder.set("&ea", action);
		builder.set("&el", label);
		builder.set("&ev", value == null ? null : value.toString());
		return builder;
	}

	private void set(String key, String value) {
		if (value != null) mMap.put(key, value);
	}

	public Map<String, String> build() {
		return new LinkedHashMap<String, String>(mMap);
	}
}
