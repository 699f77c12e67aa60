// Stand-in for the Weibo SDK (not available from any registry): receives Weibo's answers.
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {
	interface Response {
		void onResponse(BaseResponse response);
	}
}
