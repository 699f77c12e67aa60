// Stand-in for the spinnerwheel library's AbstractWheel: a vertical wheel showing its adapter's items, the current one centred.
package antistatic.spinnerwheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import antistatic.spinnerwheel.adapters.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

public class AbstractWheel extends LinearLayout {

	/** The previous, the current (centre) and the next item. */
	private static final int VISIBLE_ITEMS = 3;

	private ArrayWheelAdapter adapter;
	private int currentItem;
	private final List<OnWheelChangedListener> listeners = new ArrayList<OnWheelChangedListener>();
	private float lastY;

	public AbstractWheel(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public AbstractWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setViewAdapter(ArrayWheelAdapter adapter) {
		this.adapter = adapter;
		currentItem = Math.max(0, Math.min(currentItem, adapter.getItemsCount() - 1));
		showItems();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** Moves to the index (kept within the items) and tells the listeners when it changed. */
	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		// An index outside the items is clamped here, whereas the library's non-cyclic wheel
		// ignores such an index.
		index = Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
		if (index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		showItems();
		for (OnWheelChangedListener listener : listeners) {
			listener.onChanged(this, old, index);
		}
	}

	/** Adds a changing listener. */
	public void addChangingListener(OnWheelChangedListener listener) {
		listeners.add(listener);
	}

	private void showItems() {
		removeAllViews();
		for (int i = currentItem - VISIBLE_ITEMS / 2; i <= currentItem + VISIBLE_ITEMS / 2; i++) {
			View item = adapter.getItem(i, this);
			if (i == currentItem) {
				item.setBackgroundColor(0x331E88E5);
			} else {
				item.setAlpha(0.4f);
			}
			addView(item);
		}
	}

	/** Dragging up by one item's height steps to the next item, down to the previous one. */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null) {
			return super.onTouchEvent(event);
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			float step = Math.max(1, getHeight() / VISIBLE_ITEMS);
			while (event.getY() - lastY <= -step) {
				lastY -= step;
				setCurrentItem(currentItem + 1);
			}
			while (event.getY() - lastY >= step) {
				lastY += step;
				setCurrentItem(currentItem - 1);
			}
			return true;
		default:
			return true;
		}
	}
}
