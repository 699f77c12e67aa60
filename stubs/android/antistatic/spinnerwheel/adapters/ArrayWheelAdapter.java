// Stand-in for the spinnerwheel library's ArrayWheelAdapter: each text shown in an item layout.
package antistatic.spinnerwheel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class ArrayWheelAdapter {

	private final Context context;
	private final String[] items;
	private int itemResource;
	private int itemTextResource;

	public ArrayWheelAdapter(Context context, String[] items) {
		this.context = context;
		this.items = items;
	}

	/** Layout inflated for each item. */
	public void setItemResource(int itemResource) {
		this.itemResource = itemResource;
	}

	/** TextView in the item layout that shows the item's text. */
	public void setItemTextResource(int itemTextResource) {
		this.itemTextResource = itemTextResource;
	}

	public int getItemsCount() {
		return items.length;
	}

	/** The item's view; an index outside the items gives an invisible view of the same size. */
	public View getItem(int index, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(itemResource, parent, false);
		TextView text = (TextView) view.findViewById(itemTextResource);
		if (index >= 0 && index < items.length) {
			text.setText(items[index]);
		} else {
			view.setVisibility(View.INVISIBLE);
		}
		return view;
	}
}
