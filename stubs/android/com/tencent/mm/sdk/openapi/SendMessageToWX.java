// Stand-in for the WeChat SDK (not available from any registry): the send-message request.
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {
	public static class Req extends BaseReq {
		public WXMediaMessage message;
		// 0 a chat with a friend, 1 moments
		public int scene;

		@Override
		public int getType() {
			return 1;
		}
	}
}
