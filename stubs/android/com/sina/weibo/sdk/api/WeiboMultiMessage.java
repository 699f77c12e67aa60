// Stand-in for the Weibo SDK (not available from any registry): one post's text, image and webpage.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
	public TextObject textObject;
	public ImageObject imageObject;
	public WebpageObject mediaObject;
}
