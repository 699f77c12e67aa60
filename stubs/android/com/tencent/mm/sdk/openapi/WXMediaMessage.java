// Stand-in for the WeChat SDK (not available from any registry): a message and its content.
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {
	public IMediaObject mediaObject;
	public String title;
	public String description;
	public byte[] thumbData;

	public WXMediaMessage() {
	}

	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}

	/** Content a message can carry: text, image or webpage. */
	public interface IMediaObject {
	}
}
