// Stand-in for the Weibo SDK (not available from any registry): an error from Weibo.
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
	public WeiboException(String message) {
		super(message);
	}
}
