// Stand-in for android-wheel's wheel-changed listener: told by WheelView whenever its current
// item changes.
package kankan.wheel.widget;

public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
