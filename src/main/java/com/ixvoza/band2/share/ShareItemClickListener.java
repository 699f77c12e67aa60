/*
 * Routes a tap on a share row to a handler by row position. Rows 0 and 1 go to WeChat with scene
 * false and true. Row 2 sends every field to Weibo. The dialog is dismissed after each tap.
 */
package com.ixvoza.band2.share;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.ixvoza.band2.R;

class ShareItemClickListener implements AdapterView.OnItemClickListener {
	final ShareDialog dialog;

	ShareItemClickListener(ShareDialog d) {
		dialog = d;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Title, description and thumbnail alone do not count as content; with no text, url or
		// image, only a toast is shown.
		if (dialog.text == null && dialog.webpageUrl == null && dialog.image == null) {
			Toast.makeText(dialog.context, dialog.context.getString(R.string.empty_share), Toast.LENGTH_SHORT).show();
			dialog.dismiss();
		} else {
			switch (position) {
				case 0:
					// For WeChat an image wins over a webpage. For example, with both image and
					// webpageUrl set, only the image is shared. Text is used only when neither is
					// set.
					if (dialog.webpageUrl == null && dialog.image == null) {
						ShareDialog.wechatHandler.shareText(dialog.text, false);
					} else if (dialog.image != null) {
						ShareDialog.wechatHandler.shareImage(dialog.image, false);
					} else if (dialog.webpageUrl != null) {
						ShareDialog.wechatHandler.shareWebpage(dialog.webpageUrl, dialog.title, dialog.description, dialog.thumbnail, false);
					}
					break;
				case 1:
					if (dialog.webpageUrl == null && dialog.image == null) {
						ShareDialog.wechatHandler.shareText(dialog.text, true);
					} else if (dialog.image != null) {
						ShareDialog.wechatHandler.shareImage(dialog.image, true);
					} else if (dialog.webpageUrl != null) {
						ShareDialog.wechatHandler.shareWebpage(dialog.webpageUrl, dialog.title, dialog.description, dialog.thumbnail, true);
					}
					break;
				case 2:
					ShareDialog.weiboHandler.shareContent(dialog.text, dialog.image, dialog.title, dialog.description, dialog.webpageUrl, dialog.thumbnail);
					break;
			}
			dialog.dismiss();
		}
	}
}
