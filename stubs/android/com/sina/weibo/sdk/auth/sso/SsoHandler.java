// Stand-in for Weibo's sign-in (a service not reachable here): sign-in cannot happen, so a started
// sign-in is answered as cancelled once the caller's current work is done, and no token is ever
// granted.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {
	private final Activity activity;
	private WeiboAuthListener waiting;

	public SsoHandler(Activity activity, AuthInfo authInfo) {
		this.activity = activity;
	}

	public void authorize(WeiboAuthListener listener) {
		waiting = listener;
		new Handler(activity.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				answerCancel();
			}
		});
	}

	/** An activity result while a sign-in waits is that sign-in coming back unfinished. */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
		answerCancel();
	}

	private void answerCancel() {
		WeiboAuthListener listener = waiting;
		waiting = null;
		if (listener != null) {
			listener.onCancel();
		}
	}
}
