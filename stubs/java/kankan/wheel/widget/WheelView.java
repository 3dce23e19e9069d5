// Stand-in for android-wheel's WheelView: a vertical list of an adapter's items with the current
// one in the middle row. Dragging by a row height or tapping above/below the middle row moves the
// current item; every change is reported to the changing listeners.
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class WheelView extends View {
	private static final int[] SHADOW_COLORS = new int[] { 0xDDFFFFFF, 0x00FFFFFF };

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int itemHeight;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private ArrayWheelAdapter<?> adapter;
	private int currentItem;
	private int visibleItems = 5;
	private boolean drawShadows = true;
	private Drawable centerForeground;
	private Drawable centerBackground;
	private float lastY;
	private boolean dragged;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
				getResources().getDisplayMetrics()));
		itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
				getResources().getDisplayMetrics());
	}

	public void setDrawShadows(boolean drawShadows) {
		this.drawShadows = drawShadows;
		invalidate();
	}

	public void setWheelBackground(int resource) {
		setBackgroundResource(resource);
	}

	/** Drawn over the middle row. */
	public void setWheelForeground(int resource) {
		centerForeground = getContext().getDrawable(resource);
		invalidate();
	}

	/** Drawn behind the text of the middle row. */
	public void setWheelForBackground(int resource) {
		centerBackground = getContext().getDrawable(resource);
		invalidate();
	}

	/**
	 * Only an ArrayWheelAdapter is taken here; android-wheel's setViewAdapter accepts any
	 * WheelViewAdapter.
	 */
	public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
		this.adapter = adapter;
		requestLayout();
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** An index outside the adapter's items is ignored. */
	public void setCurrentItem(int index) {
		// There is no cyclic mode here; android-wheel wraps out-of-range indices when set to
		// cyclic.
		if (adapter == null || index < 0 || index >= adapter.getItemsCount() || index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		invalidate();
		for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
			listener.onChanged(this, old, currentItem);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(itemHeight * visibleItems, heightMeasureSpec));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			dragged = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			// Dragging up by one row height brings the next item to the middle.
			int rows = (int) ((lastY - event.getY()) / itemHeight);
			if (rows != 0) {
				// The item jumps row by row here, while android-wheel scrolls smoothly, flings and
				// then settles on an item.
				dragged = true;
				lastY -= rows * itemHeight;
				setCurrentItem(Math.max(0, Math.min(currentItem + rows, adapter == null ? 0
						: adapter.getItemsCount() - 1)));
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (!dragged) {
				int middleTop = (getHeight() - itemHeight) / 2;
				if (event.getY() < middleTop) {
					setCurrentItem(currentItem - 1);
				} else if (event.getY() > middleTop + itemHeight) {
					setCurrentItem(currentItem + 1);
				}
			}
			return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int middleTop = (getHeight() - itemHeight) / 2;
		if (centerBackground != null) {
			centerBackground.setBounds(0, middleTop, width, middleTop + itemHeight);
			centerBackground.draw(canvas);
		}
		if (adapter != null) {
			float baseline = middleTop + (itemHeight - paint.ascent() - paint.descent()) / 2;
			int reach = visibleItems / 2 + 1;
			for (int i = currentItem - reach; i <= currentItem + reach; i++) {
				// Items are drawn as text from getItemText here; android-wheel lays out the
				// adapter's item views instead.
				CharSequence text = adapter.getItemText(i);
				if (text != null) {
					paint.setColor(i == currentItem ? 0xFF222222 : 0xFF999999);
					canvas.drawText(text.toString(), width / 2f, baseline + (i - currentItem) * itemHeight,
							paint);
				}
			}
		}
		if (centerForeground != null) {
			centerForeground.setBounds(0, middleTop, width, middleTop + itemHeight);
			centerForeground.draw(canvas);
		}
		if (drawShadows) {
			Drawable top = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, SHADOW_COLORS);
			top.setBounds(0, 0, width, middleTop);
			top.draw(canvas);
			Drawable bottom = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, SHADOW_COLORS);
			bottom.setBounds(0, middleTop + itemHeight, width, getHeight());
			bottom.draw(canvas);
		}
	}
}
