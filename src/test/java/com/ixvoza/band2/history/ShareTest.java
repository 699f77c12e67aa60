/*
 * Exercises the share dialog opened from the day card and from the lab result screen, with native
 * graphics so that sent PNGs decode to real bitmaps. Choosing a row hands a request to the WeChat
 * or Weibo handler. Each handler's api object is read by reflection and keeps the requests it got
 * in its sent list. Response intents, delivered through newIntent, and activity results show
 * toasts; answers that arrive before any share show none.
 */
package com.ixvoza.band2.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvoza.band2.R;
import com.ixvoza.band2.main.LabResultActivity;
import com.ixvoza.band2.main.ShareActivity;
import com.ixvoza.band2.share.ShareDialog;
import com.ixvoza.band2.share.TokenStore;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXImageObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareTest extends HistoryTestBase {
	/**
	 * Kept so that response intents can be delivered to the open card through newIntent.
	 */
	ActivityController<ShareActivity> controller;
	ShareActivity card;

	@Before
	public void openCard() {
		controller = Robolectric.buildActivity(ShareActivity.class).setup();
		card = controller.get();
	}

	@Test
	public void theCardGoesToWechatFriendsAndMomentsAsAnImage() {
		ShareDialog dialog = openShare();
		assertTrue(dialog.isShowing());
		ListView list = (ListView) dialog.findViewById(R.id.list);
		int[] labels = { R.string.share_wechat_friends, R.string.share_wechat_moment, R.string.share_weibo };
		for (int i = 0; i < 3; i++) {
			// Rows 0, 1 and 2 are WeChat friends, WeChat moments and Weibo, and choose() relies on
			// this order.
			assertEquals(app.getString(labels[i]), ((TextView) list.getChildAt(i).findViewById(R.id.label)).getText().toString());
		}
		choose(dialog, 0);
		assertFalse(dialog.isShowing());
		// The dialog's WeChat handler keeps its api in a private field named api.
		IWXAPI api = ReflectionHelpers.getField(dialog.getWechatHandler(), "api");
		View cardLayout = card.findViewById(R.id.cardLayout);
		// The first request goes to scene 0 and carries the card at its full laid-out size.
		Bitmap friends = sentImage(api, 0, 0);
		assertEquals(cardLayout.getWidth(), friends.getWidth());
		assertEquals(cardLayout.getHeight(), friends.getHeight());

		// moments get the card at half size
		choose(openShare(), 1);
		// Moments is the second request, in scene 1, with the card at half width.
		assertEquals(cardLayout.getWidth() / 2, sentImage(api, 1, 1).getWidth());
	}

	@Test
	public void aLabResultOpensTheShareDialog() {
		LabResultActivity lab = Robolectric.buildActivity(LabResultActivity.class, new Intent().putExtra("tds", 120)).setup().get();
		lab.findViewById(R.id.share).performClick();
		idle();
		assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void answersBeforeAnyShareAreIgnored() {
		LabResultActivity lab = Robolectric.buildActivity(LabResultActivity.class, new Intent().putExtra("tds", 120)).setup().get();
		// Both screens get an activity result, and the card a WeChat response, before any share
		// was made; none of these may toast.
		shadowOf(lab).callOnActivityResult(1, Activity.RESULT_CANCELED, null);
		shadowOf(card).callOnActivityResult(1, Activity.RESULT_CANCELED, null);
		controller.newIntent(new Intent().putExtra("_wechat_errCode", 0));
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void weiboWithoutATokenAsksForSignInAndShowsItsCancel() {
		ShareDialog dialog = openShare();
		choose(dialog, 2);
		assertEquals(app.getString(R.string.weibosdk_demo_toast_auth_canceled), ShadowToast.getTextOfLatestToast());
		// With no saved token the share goes through sign-in, which here ends in the cancel toast
		// with nothing sent.
		assertTrue(((IWeiboShareAPI) ReflectionHelpers.getField(dialog.getWeiboHandler(), "shareApi")).sent.isEmpty());
	}

	@Test
	public void weiboWithASavedTokenSendsTheCardAtOnce() {
		// The token expires an hour from now, so it is still valid when the share is chosen.
		TokenStore.save(card, new Oauth2AccessToken("saved", System.currentTimeMillis() + 3600000));
		ShareDialog dialog = openShare();
		choose(dialog, 2);
		IWeiboShareAPI api = ReflectionHelpers.getField(dialog.getWeiboHandler(), "shareApi");
		SendMultiMessageToWeiboRequest request = api.sent.get(0);
		assertNotNull(request.multiMessage.imageObject.imageData);
		// the card's empty text and missing page are left out
		assertNull(request.multiMessage.textObject);
		assertNull(request.multiMessage.mediaObject);
	}

	@Test
	public void responseIntentsShowTheirToasts() {
		openShare();
		int[][] wechat = { { 0, R.string.weixin_send_success }, { -2, R.string.weixin_cancel_send },
				{ -4, R.string.weixin_deny }, { -1, R.string.weixin_send_failed } };
		for (int[] answer : wechat) {
			controller.newIntent(new Intent().putExtra("_wechat_errCode", answer[0]));
			assertEquals(app.getString(answer[1]), ShadowToast.getTextOfLatestToast());
		}
		// Weibo answers carry the app key extra, and each answer copies this intent to keep it.
		Intent weibo = new Intent().putExtra("_weibo_appKey", "YOUR_WEIBO_APP_KEY");
		controller.newIntent(new Intent(weibo).putExtra("_weibo_errCode", 0));
		assertEquals(app.getString(R.string.weibosdk_demo_toast_share_success), ShadowToast.getTextOfLatestToast());
		controller.newIntent(new Intent(weibo).putExtra("_weibo_errCode", 1));
		assertEquals(app.getString(R.string.weibosdk_demo_toast_share_canceled), ShadowToast.getTextOfLatestToast());
		controller.newIntent(new Intent(weibo).putExtra("_weibo_errCode", 2).putExtra("_weibo_errMsg", "timeout"));
		// For errCode 2 the failure toast has "Error Message: " and the _weibo_errMsg value added
		// to it.
		assertEquals(app.getString(R.string.weibosdk_demo_toast_share_failed) + "Error Message: timeout", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void nothingToShareSaysSo() {
		ShareDialog dialog = ShareDialog.create(card);
		// All seven share fields are null.
		dialog.setShareContent(null, null, null, null, null, null, null);
		dialog.show();
		idle();
		choose(dialog, 0);
		assertEquals(app.getString(R.string.empty_share), ShadowToast.getTextOfLatestToast());
		assertFalse(dialog.isShowing());
		assertTrue(((IWXAPI) ReflectionHelpers.getField(dialog.getWechatHandler(), "api")).sent.isEmpty());
	}

	@Test
	public void aThumbnailThatFailsToDownloadStillShares() throws Exception {
		// Binding port 0 and then closing the socket leaves a local port with nothing listening,
		// so fetching the thumbnail fails.
		java.net.ServerSocket closed = new java.net.ServerSocket(0);
		closed.close();
		ShareDialog dialog = ShareDialog.create(card);
		dialog.setShareContent("hello", null, null, null, null, null, "http://127.0.0.1:" + closed.getLocalPort() + "/t.png");
		dialog.show();
		idle();
		choose(dialog, 0);
		SendMessageToWX.Req req = (SendMessageToWX.Req) ((IWXAPI) ReflectionHelpers.getField(dialog.getWechatHandler(), "api")).sent.get(0);
		// The message still goes out, with its text as the description.
		assertEquals("hello", req.message.description);
	}

	ShareDialog openShare() {
		card.findViewById(R.id.buttonShare).performClick();
		idle();
		return (ShareDialog) ShadowDialog.getLatestDialog();
	}

	static void choose(ShareDialog dialog, int position) {
		ListView list = (ListView) dialog.findViewById(R.id.list);
		// Passes the row view, its position and the position again as the id, then idles so the
		// share work runs.
		list.performItemClick(list.getChildAt(position), position, position);
		idle();
	}

	static Bitmap sentImage(IWXAPI api, int index, int scene) {
		SendMessageToWX.Req req = (SendMessageToWX.Req) api.sent.get(index);
		assertEquals(scene, req.scene);
		// The image bytes are decoded with BitmapFactory so their pixel size can be compared.
		byte[] png = ((WXImageObject) req.message.mediaObject).imageData;
		return BitmapFactory.decodeByteArray(png, 0, png.length);
	}
}
