/*
 * Receives the result of the Weibo SSO authorization that WeiboShareHandler starts when the stored
 * token is not valid. On a valid token it saves it through TokenStore and sends the content parked
 * in the handler's pending fields; otherwise it shows a failure toast.
 */
package com.ixvoza.band2.share;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.ixvoza.band2.R;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

class WeiboAuthFlowListener implements WeiboAuthListener {
	final WeiboShareHandler handler;

	WeiboAuthFlowListener(WeiboShareHandler wa) {
		handler = wa;
	}

	@Override
	public void onCancel() {
		Toast.makeText(handler.context, R.string.weibosdk_demo_toast_auth_canceled, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onComplete( Bundle values) {
		// handler.accessToken is replaced even when the parsed token turns out not to be valid.
		handler.accessToken = Oauth2AccessToken.parseAccessToken(values);
		if (handler.accessToken.isSessionValid()) {
			TokenStore.save(handler.context, handler.accessToken);
			// Sends whatever setPendingContent stored in the shareContent call that started this
			// authorization.
			handler.sendMultiMessage(handler.pendingText, handler.pendingImage, handler.pendingWebpage);
			Toast.makeText(handler.context, R.string.weibosdk_demo_toast_auth_success,
					Toast.LENGTH_SHORT).show();
		} else {
			String code = values.getString("code");
			String message = handler.context.getString(R.string.weibosdk_demo_toast_auth_failed);
			// A failed authorization may still return a code; it is added to the toast only when
			// non-empty.
			if (!TextUtils.isEmpty(code)) {
				message = message + "\nObtained the code: " + code;
			}
			Toast.makeText(handler.context, message, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onWeiboException( WeiboException e) {
		Toast.makeText(handler.context, "Auth exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
	}
}
