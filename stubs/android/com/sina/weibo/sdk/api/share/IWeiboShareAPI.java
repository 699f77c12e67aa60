// Stand-in for the Weibo SDK (not available from any registry): no Weibo app is here to open, so
// sendRequest keeps each request it takes in the order sent; handleWeiboResponse reads Weibo's
// answer from an intent's extras ("_weibo_errCode", "_weibo_errMsg") and hands it to the handler.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

import java.util.ArrayList;
import java.util.List;

public class IWeiboShareAPI {
	public final List<SendMultiMessageToWeiboRequest> sent = new ArrayList<SendMultiMessageToWeiboRequest>();
	private final String appKey;

	IWeiboShareAPI(String appKey) {
		this.appKey = appKey;
	}

	public boolean registerApp() {
		return appKey != null;
	}

	public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request, AuthInfo authInfo,
			String token, WeiboAuthListener listener) {
		sent.add(request);
		return true;
	}

	public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
		if (intent == null || !intent.hasExtra("_weibo_errCode")) {
			return false;
		}
		BaseResponse response = new BaseResponse();
		response.errCode = intent.getIntExtra("_weibo_errCode", 0);
		response.errMsg = intent.getStringExtra("_weibo_errMsg");
		handler.onResponse(response);
		return true;
	}
}
