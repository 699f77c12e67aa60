/*
 * Holds a share row's icon and label views; ShareAdapter stores it as the row's tag.
 */
package com.ixvoza.band2.share;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
	ImageView icon;
	TextView label;
	final ShareAdapter adapter;
	ViewHolder(ShareAdapter a) {
		adapter = a;
	}
}
