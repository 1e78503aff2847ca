// Stand-in for the Kate VK API library's Auth: the VK OAuth login URL and the token its redirect carries.
package com.perm.kate.api;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class Auth {

	public static final String redirect_url = "http://oauth.vk.com/blank.html";

	public static String getUrl(String appId, String scope) {
		return "http://oauth.vk.com/authorize?client_id=" + appId + "&scope=" + scope + "&redirect_uri="
				+ URLEncoder.encode(redirect_url, StandardCharsets.UTF_8) + "&display=touch&response_type=token";
	}

	/** Returns {access_token, user_id} from the URL's fragment. */
	public static String[] parseRedirectUrl(String url) throws Exception {
		String token = null;
		String userId = null;
		int hash = url.indexOf('#');
		for (String pair : hash < 0 ? new String[0] : url.substring(hash + 1).split("&")) {
			if (pair.startsWith("access_token=")) token = pair.substring("access_token=".length());
			else if (pair.startsWith("user_id=")) userId = pair.substring("user_id=".length());
		}
		// The message leaves the URL out, since it may hold the token.
		if (token == null || userId == null) throw new Exception("No access_token or user_id in the redirect URL");
		return new String[] { token, userId };
	}
}
