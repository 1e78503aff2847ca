// Stand-in for the Kate VK API library's Api: a wall post through VK's wall.post method.
package com.perm.kate.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collection;

public class Api {

	private static final String BASE_URL = "http://api.vk.com/method/";

	private final String mAccessToken;

	public Api(String accessToken, String appId) {
		mAccessToken = accessToken;
	}

	/**
	 * Sends owner_id and message with the token; the other arguments are not sent (the app passes
	 * none). Returns the new post's id; a reply without one throws JSONException.
	 */
	public long createWallPost(long ownerId, String message, Collection<String> attachments, String services,
			boolean fromGroup, boolean signed, boolean friendsOnly, Long publishDate, Double lat, Double lon,
			String captchaKey, String captchaSid) throws IOException, JSONException {
		String form = "owner_id=" + ownerId + "&message=" + URLEncoder.encode(message, StandardCharsets.UTF_8)
				+ "&access_token=" + URLEncoder.encode(mAccessToken, StandardCharsets.UTF_8);
		HttpURLConnection connection = (HttpURLConnection) new URL(BASE_URL + "wall.post").openConnection();
		try {
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			out.write(form.getBytes(StandardCharsets.UTF_8));
			out.close();
			String reply = new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
			return new JSONObject(reply).getJSONObject("response").getLong("post_id");
		} finally {
			connection.disconnect();
		}
	}
}
