// Stand-in for the Weibo SDK (not available from any registry): Weibo's answer to a post.
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
	// 0 posted, 1 cancelled, 2 failed
	public int errCode;
	public String errMsg;
}
