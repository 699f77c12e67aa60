/*
 * Shows the share-target list and holds the content to share. create sets up the static WeChat and
 * Weibo handlers and returns a dialog. The caller then fills the fields through setShareContent
 * before showing it. onCreate builds the three-row list, and ShareItemClickListener reads this
 * dialog's fields to pick and call a handler.
 */
package com.ixvoza.band2.share;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.Window;
import android.widget.ListView;

import com.ixvoza.band2.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class ShareDialog extends Dialog {
	private static ShareRegistry registry;
	/**
	 * The handlers are static and shared by every dialog, rebuilt from the context passed to each
	 * create, so they act for the screen that shares.
	 */
	static WeiboShareHandler weiboHandler;
	static WeChatShareHandler wechatHandler;
	/**
	 * Resolved once when the class loads and shared by every dialog.
	 */
	private static final String sdCardPath = Environment.getExternalStorageDirectory()
	        .getAbsolutePath();
	private ListView listView;
	Bitmap image;
	Bitmap thumbnail;
	String text;
	String title;
	String description;
	String webpageUrl;
	private String imagePath;
	Context context;

	public ShareDialog(Context context) {
		super(context);
		this.context = context;
	}

	public static ShareDialog create(Context context) {
		if (registry == null || wechatHandler == null || weiboHandler == null) {
			weiboHandler = new WeiboShareHandler(context);
			wechatHandler = new WeChatShareHandler(context);
		}
		return new ShareDialog(context);
	}

	public WeChatShareHandler getWechatHandler() {
		return wechatHandler;
	}

	public void setShareContent(   String sharetext,   Bitmap shareimage,
	        String _title,   String _description,   String _webpageUrl,
	          Bitmap thumb,   String url) {
		// A url takes priority: when it is given, thumb is ignored and the thumbnail is downloaded
		// on the calling thread before this method returns.
		if (url != null) {
			byte[] bs = BitmapUtils.downloadBytes(url);
			imagePath = url;
			// If the download fails, bs is null and there is no thumbnail.
			thumbnail = bs == null ? null : BitmapFactory.decodeByteArray(bs, 0, bs.length);
		} else if (thumb != null) {
			// mkdir creates only this one level under the external storage root.
			File dir = new File(sdCardPath + "/" + context.getString(R.string.app_name));
			if (!dir.exists()) {
				dir.mkdir();
			}
			// Every call writes to the same tmp.png, replacing the previous file.
			File path = new File(sdCardPath + "/" + context.getString(R.string.app_name)
			        + "/tmp.png");
			try {
				OutputStream out = new FileOutputStream(path);
				// Compressed without recycling, because thumb is kept as the thumbnail below.
				byte[] bs = BitmapUtils.compressToPng(thumb, false);
				out.write( bs);
				out.flush();
				out.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			thumbnail = thumb;
			imagePath = path.getAbsolutePath();
		}
		// When both url and thumb are null, thumbnail and imagePath keep their earlier values,
		// while the other fields are always replaced.
		text = sharetext;
		image = shareimage;
		title = _title;
		description = _description;
		webpageUrl = _webpageUrl;
	}

	public WeiboShareHandler getWeiboHandler() {
		return weiboHandler;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.share_dialog);

		setCanceledOnTouchOutside(true);

		listView = (ListView) findViewById(R.id.list);
		// The order of labels and icons fixes row positions 0, 1 and 2, which
		// ShareItemClickListener switches on.
		ArrayList<String> labels = new ArrayList<String>();
		labels.add(context.getString(R.string.share_wechat_friends));
		labels.add(context.getString(R.string.share_wechat_moment));
		labels.add(context.getString(R.string.share_weibo));
		ArrayList<Integer> icons = new ArrayList<Integer>();
		icons.add(R.drawable.ic_weixin);
		icons.add(R.drawable.ic_moment);
		icons.add(R.drawable.ic_sina);
		ShareAdapter adapter = new ShareAdapter(this,context, labels, icons);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ShareItemClickListener(this));
	}

}
