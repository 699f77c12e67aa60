/*
 * Backs the share list. Each row shows the label and the icon at the same index, so labels and
 * icons must be equally long and in matching order, with icons holding Integer drawable ids and
 * labels CharSequences.
 */
package com.ixvoza.band2.share;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvoza.band2.R;

import java.util.ArrayList;

class ShareAdapter   extends BaseAdapter {
	final ShareDialog dialog;
	Context context;
	ArrayList labels;
	ArrayList icons;
	public ShareAdapter(ShareDialog d,Context c, ArrayList l, ArrayList i) {
		dialog= d;
		context = c;
		labels = l;
		icons = i;
	}

	@Override
	public int getCount() {
		// The row count comes only from labels, so icons needs at least as many entries.
		return labels.size();
	}

	@Override
	public Object getItem(int position) {
		return labels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		ViewHolder holder;
		// A view is inflated only when there is no recycled one. Its ViewHolder is stored as the
		// tag, so a reused row skips findViewById.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.share_item, null);
			holder = new ViewHolder(this);
			holder.icon = (ImageView) view.findViewById(R.id.icon);
			holder.label = (TextView) view.findViewById(R.id.label);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		// The icon id is set as the view's background, not as its image source.
		holder.icon.setBackgroundResource(((Integer)icons.get(position)).intValue());
		holder.label.setText((CharSequence)labels.get(position));
		return view;
	}
}
