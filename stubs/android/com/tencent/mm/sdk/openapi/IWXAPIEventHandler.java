// Stand-in for the WeChat SDK (not available from any registry): receives what WeChat hands back.
package com.tencent.mm.sdk.openapi;

public interface IWXAPIEventHandler {
	void onReq(BaseReq req);

	void onResp(BaseResp resp);
}
