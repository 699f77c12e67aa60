// Stand-in for the Weibo SDK (not available from any registry): text of a Weibo post.
package com.sina.weibo.sdk.api;

public class TextObject {
	public String text;
}
