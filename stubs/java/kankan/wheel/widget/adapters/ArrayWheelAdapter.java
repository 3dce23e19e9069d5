// Stand-in for android-wheel's array adapter: gives a WheelView the items of an array, shown as
// their text.
package kankan.wheel.widget.adapters;

import android.content.Context;

public class ArrayWheelAdapter<T> {
	private final T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		this.items = items;
	}

	public int getItemsCount() {
		return items.length;
	}

	/** The text of item index, or null outside the array. */
	public CharSequence getItemText(int index) {
		// A null item gives null in this stub, where android-wheel's adapter throws.
		if (index < 0 || index >= items.length || items[index] == null) {
			return null;
		}
		return items[index].toString();
	}
}
