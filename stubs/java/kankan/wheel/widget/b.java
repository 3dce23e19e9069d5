// Stand-in for android-wheel's wheel-changed listener, under the name the app imports
// (kankan.wheel.widget.b): told by WheelView whenever its current item changes.
package kankan.wheel.widget;

public interface b {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
