// Stand-in for the WeChat SDK (not available from any registry): WeChat's answer to a request.
package com.tencent.mm.sdk.openapi;

public class BaseResp {
	// 0 sent, -2 cancelled by the user, -4 refused, anything else a failure
	public int errCode;
}
