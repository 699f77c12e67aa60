/*
 * Shares to Weibo. shareContent loads the stored token and either sends a multi-message at once
 * or, when the token is not valid, starts SSO authorization and parks the content in the pending
 * fields. WeiboAuthFlowListener sends that content once authorization succeeds. The context must
 * be an Activity, because the constructor and sendMultiMessage cast it. handleActivityResult
 * passes activity results to the SSO handler, and handleIntent passes Weibo response intents to
 * onResponse.
 */
package com.ixvoza.band2.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.Toast;

import com.ixvoza.band2.R;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.utils.Utility;

public class WeiboShareHandler implements IWeiboHandler.Response {
	Context context;
	private AuthInfo authInfo;
	private SsoHandler ssoHandler;
	Oauth2AccessToken accessToken;
	private IWeiboShareAPI shareApi = null;
	@SuppressWarnings("unused")
	private int shareMode = 1;
	String pendingText;
	Bitmap pendingImage;
	WebpageObject pendingWebpage;

	public WeiboShareHandler(  Context context) {
		this.context = context;
		authInfo = new AuthInfo(this.context, "YOUR_WEIBO_APP_KEY", "http://redirect.example/",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		// Casting the context means a non-Activity context throws ClassCastException here.
		ssoHandler = new SsoHandler((Activity) this.context, authInfo);
		shareApi = WeiboShareSDK.createWeiboAPI(this.context, "YOUR_WEIBO_APP_KEY");
		shareApi.registerApp();
	}

	private ImageObject buildImageObject( Bitmap b) {
		ImageObject imageObject = new ImageObject();
		imageObject.setImageObject(b);
		return imageObject;
	}

	private TextObject buildTextObject(  String text) {
		TextObject textObject = new TextObject();
		textObject.text = text;
		return textObject;
	}

	private WebpageObject buildWebpageObject( String title,  String desc,
			 String url,   Bitmap thumb) {
		// A null url gives no webpage object, so the message then carries no media object.
		if (url == null)
			return null;
		WebpageObject webpageObject = new WebpageObject();
		// Each webpage object gets a freshly generated GUID.
		webpageObject.identify = Utility.generateGUID();
		webpageObject.title = title;
		webpageObject.description = desc;
		webpageObject.setThumbImage(thumb);
		webpageObject.actionUrl = url;
		webpageObject.defaultText = "Webpage 默认文案";
		return webpageObject;
	}

	private void startAuthorize() {
		ssoHandler.authorize(new WeiboAuthFlowListener(this));
	}

	private void setPendingContent( String text,  Bitmap image,
			 WebpageObject webpage) {
		pendingText = text;
		pendingImage = image;
		pendingWebpage = webpage;
	}

	final void sendMultiMessage( String text,  Bitmap image,
			 WebpageObject webpage) {
		WeiboMultiMessage message = new WeiboMultiMessage();
		// Null or empty text is left out, as is a null image or webpage; any mix of the three can
		// be sent.
		if (text != null && !text.equals(""))
			message.textObject = buildTextObject(text);
		if (image != null)
			message.imageObject = buildImageObject(image);
		if (webpage != null)
			message.mediaObject = webpage;
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		// The transaction id is the current millisecond time.
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = message;
		AuthInfo requestAuthInfo = new AuthInfo(this.context, "YOUR_WEIBO_APP_KEY",
				"http://redirect.example/",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		String token;
		// Without a stored token an empty token string is passed. Any authorization result of this
		// request goes to WeiboTokenListener.
		Oauth2AccessToken storedToken = TokenStore.load(this.context);
		if (storedToken != null) {
			token = storedToken.getToken();
		} else
			token = "";
		shareApi.sendRequest((Activity) this.context, request,
				requestAuthInfo, token, new WeiboTokenListener(this));
	}

	public void handleActivityResult(  int requestCode,   int resultCode,   Intent data) {
		// The log line and callback run only when an SSO handler exists.
		if (ssoHandler != null) {
			Log.i("result", requestCode + " " + resultCode + " ");
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	public void handleIntent( Intent intent) {
		shareApi.handleWeiboResponse(intent, this);
	}

	public void shareContent(    String shareText,   Bitmap shareImage,
			  String title,   String description,
			  String webpageUrl,   Bitmap webimage) {
		// accessToken is reloaded from TokenStore on every share, replacing any earlier value.
		accessToken = TokenStore.load(context);
		if (!accessToken.isSessionValid()) {
			// Authorization starts before the content is parked, but both happen within this call,
			// before any result can arrive.
			startAuthorize();
			setPendingContent(shareText, shareImage, buildWebpageObject(title, description,
					webpageUrl, shareImage));
		} else {
			sendMultiMessage(shareText, shareImage, buildWebpageObject(title, description,
					webpageUrl, shareImage));
		}
	}

	@Override
	public void onResponse( BaseResponse response) {
		String failedText;
		// Codes 0 and 1 show success or cancel, and 2 shows the failure text with errMsg; any
		// other code shows nothing.
		switch (response.errCode) {
			case 0:
				Toast.makeText(this.context, R.string.weibosdk_demo_toast_share_success, Toast.LENGTH_LONG).show();
				return;
			case 1:
				Toast.makeText(this.context, R.string.weibosdk_demo_toast_share_canceled, Toast.LENGTH_LONG).show();
				return;
			case 2:
				failedText = this.context.getString(R.string.weibosdk_demo_toast_share_failed);
				Toast.makeText(this.context,
						failedText + "Error Message: " + response.errMsg, Toast.LENGTH_LONG).show();
				break;
		}
	}
}
