/*
 * Builds WeChat SDK requests for text, an image or a webpage and sends them through the IWXAPI
 * registered in the constructor. The scene flag sets req.scene to 1 when true and 0 when false.
 * Image and webpage shares attach a PNG thumbnail, downscaled when the full PNG exceeds 10000
 * bytes, and recycle the bitmap they were given, so callers must not use it afterwards.
 * handleIntent passes this object as the event handler, so results reach onResp, which shows a
 * toast.
 */
package com.ixvoza.band2.share;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.Toast;

import com.ixvoza.band2.R;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

public class WeChatShareHandler implements IWXAPIEventHandler {
	private static final String sdCardPath = Environment.getExternalStorageDirectory()
			.getAbsolutePath();
	private IWXAPI api;
	private Context context;

	public WeChatShareHandler(Context context) {
		this.context = context;
		// The same app id is used for creating the API and for registering the app.
		api = WXAPIFactory.createWXAPI(this.context, "YOUR_WECHAT_APP_ID", false);
		api.registerApp("YOUR_WECHAT_APP_ID");
	}

	private String buildTransaction( String type) {
		// Appends the current millisecond time to the type. For example, "img" at time 12345 gives
		// "img12345"; a null type gives just the time.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type
				+ System.currentTimeMillis();
	}

	public void handleIntent(Intent intent) {
		api.handleIntent(intent, this);
	}

	public void shareImage( Bitmap shareimage, boolean scene) {
		WXImageObject imageObject;
		// When scene is false the full-size bitmap is sent. When it is true both sides are halved
		// and truncated, so 801x600 becomes 400x300.
		if (!scene) {
			imageObject = new WXImageObject(shareimage);
		} else {
			Bitmap bitmap1 = Bitmap.createScaledBitmap(shareimage, (int) (shareimage.getWidth() / 2.0D),
					(int) (shareimage.getHeight() / 2.0D), true);
			imageObject = new WXImageObject(bitmap1);
		}
		WXMediaMessage message = new WXMediaMessage();
		message.mediaObject = imageObject;
		int i;
		// The thumbnail is taken from the original bitmap, not the halved one.
		byte[] bytes = BitmapUtils.compressToPng(shareimage, false);
		if ((i = bytes.length) > 10000) {
			// Sets the side length to 10000 divided by the PNG size, times the height. For
			// example, a 40000-byte PNG of height 400 gives 100, so a 100x100 square is produced.
			i = (int) (10000.0 / i * shareimage.getHeight());
			Bitmap bitmap2 = Bitmap.createScaledBitmap(shareimage, i, i, true);
			// The scaled copy is recycled once its PNG bytes are taken.
			message.thumbData = BitmapUtils.compressToPng(bitmap2, true);
		} else {
			message.thumbData = bytes;
		}
		// Recycled after every use above, so the caller's bitmap is unusable once this returns.
		shareimage.recycle();
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("img");
		req.message = message;
		req.scene = (scene ? 1 : 0);
		api.sendReq(req);
	}

	public void shareWebpage(  String url,   String title,
			  String desc,  Bitmap thumb,  boolean scene) {
		WXWebpageObject webpageObject = new WXWebpageObject();
		webpageObject.webpageUrl = url;
		WXMediaMessage message = new WXMediaMessage(webpageObject);
		message.title = title;
		message.description = desc;
		int i;
		byte[] bytes = BitmapUtils.compressToPng(thumb, false);
		if ((i = bytes.length) > 10000) {
			// Same sizing as in shareImage, based on the thumb's PNG size and height.
			i = (int) (10000.0 / bytes.length * thumb.getHeight());
			Bitmap bitmap = Bitmap.createScaledBitmap(thumb, i, i, true);
			message.thumbData = BitmapUtils.compressToPng(bitmap, true);
		} else {
			message.thumbData = bytes;
		}
		thumb.recycle();
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = message;
		req.scene = (scene ? 1 : 0);
		api.sendReq(req);
	}

	public void shareText( String text, boolean scene) {
		// Null or empty text returns without sending any request.
		if (text == null || text.length() == 0)
			return;
		WXTextObject textObject = new WXTextObject();
		textObject.text = text;
		WXMediaMessage message = new WXMediaMessage();
		message.mediaObject = textObject;
		// The text is also set as the message description.
		message.description = text;
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("text");
		req.message = message;
		req.scene = (scene ? 1 : 0);
		api.sendReq(req);
	}

	@Override
	public void onReq(BaseReq req) {
		switch (req.getType()) {
			default:
		}
	}

	@Override
	public void onResp(BaseResp resp) {
		int i =0;
		// Maps errCode 0 to success, -2 to cancel and -4 to deny; any other code shows the failed
		// message.
		switch (resp.errCode) {
			case 0:
				i= R.string.weixin_send_success;
				break;
			case -2:
				i = R.string.weixin_cancel_send;
				break;
			case -4:
			i = R.string.weixin_deny;
				break;
			default:
				i = R.string.weixin_send_failed;
				break;
		}
		Toast.makeText(context, i, Toast.LENGTH_LONG).show();
	}
}
