// Stand-in for the Weibo SDK (not available from any registry): a sign-in token and when it
// expires.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

public class Oauth2AccessToken {
	private final String token;
	private final long expiresTime;

	public Oauth2AccessToken(String token, long expiresTime) {
		this.token = token;
		this.expiresTime = expiresTime;
	}

	/** Reads "access_token" and "expires_in" (seconds from now) as a sign-in hands them back. */
	public static Oauth2AccessToken parseAccessToken(Bundle values) {
		String token = values.getString("access_token", "");
		long seconds = 0;
		try {
			seconds = Long.parseLong(values.getString("expires_in", "0"));
		} catch (NumberFormatException e) {
			seconds = 0;
		}
		return new Oauth2AccessToken(token, System.currentTimeMillis() + seconds * 1000);
	}

	public String getToken() {
		return token;
	}

	public long getExpiresTime() {
		return expiresTime;
	}

	public boolean isSessionValid() {
		return token.length() > 0 && System.currentTimeMillis() < expiresTime;
	}
}
