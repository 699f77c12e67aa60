/*
 * Handles the authorization result of a request sent by sendMultiMessage. On completion it parses
 * the returned values into a token, saves it through TokenStore and shows it in a toast. Cancel
 * does nothing, and an exception is only logged.
 */
package com.ixvoza.band2.share;

import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

class WeiboTokenListener implements WeiboAuthListener {
	final WeiboShareHandler handler;

	WeiboTokenListener(WeiboShareHandler h) {
		handler = h;
	}

	@Override
	public void onCancel() {
	}

	@Override
	public void onComplete( Bundle values) {
		// The parsed token is saved whether or not its session is valid.
		Oauth2AccessToken token = Oauth2AccessToken.parseAccessToken(values);
		TokenStore.save(handler.context, token);
		Toast.makeText(handler.context, "onAuthorizeComplete token = "
				+ token.getToken(), Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onWeiboException( WeiboException e) {
		Log.e("shareweibo", "weibo exception");
	}
}
