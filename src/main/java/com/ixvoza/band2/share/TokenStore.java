package com.ixvoza.band2.share;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixvoza.band2.util.AppConfig;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * Keeps the Weibo token in the app's preferences. load never returns null: with nothing saved it
 * gives an empty token, whose isSessionValid() is false.
 */
public class TokenStore {

	public static void save(Context context, Oauth2AccessToken token) {
		// Only the token string and its expiry time are stored, so load rebuilds a token from
		// those two alone. commit writes synchronously.
		context.getSharedPreferences(AppConfig.prefsName, Context.MODE_PRIVATE).edit()
				.putString("weiboToken", token.getToken())
				.putLong("weiboExpiresTime", token.getExpiresTime()).commit();
	}

	public static Oauth2AccessToken load(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(AppConfig.prefsName, Context.MODE_PRIVATE);
		// With nothing saved, this gives token "" and expiry 0.
		return new Oauth2AccessToken(prefs.getString("weiboToken", ""), prefs.getLong("weiboExpiresTime", 0));
	}
}
