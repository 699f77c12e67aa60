// Stand-in for the spinnerwheel library's changing listener: a wheel tells it the old and new index of its current item.
package antistatic.spinnerwheel;

public interface OnWheelChangedListener {

	void onChanged(AbstractWheel wheel, int oldValue, int newValue);
}
