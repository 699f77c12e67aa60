// Stand-in for the WeChat SDK (not available from any registry): no WeChat app is here to open,
// so sendReq keeps each request it is sent in the order sent; handleIntent reads WeChat's answer
// from an intent's extras ("_wechat_errCode") and hands it to the handler.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class IWXAPI {
	public final List<BaseReq> sent = new ArrayList<BaseReq>();
	private final String appId;
	private boolean registered;

	IWXAPI(String appId) {
		this.appId = appId;
	}

	public boolean registerApp(String appId) {
		registered = this.appId.equals(appId);
		return registered;
	}

	public boolean sendReq(BaseReq req) {
		if (!registered) {
			return false;
		}
		sent.add(req);
		return true;
	}

	public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
		if (intent == null || !intent.hasExtra("_wechat_errCode")) {
			return false;
		}
		BaseResp resp = new BaseResp();
		resp.errCode = intent.getIntExtra("_wechat_errCode", 0);
		handler.onResp(resp);
		return true;
	}
}
