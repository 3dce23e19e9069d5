/*
 * Progress is pushed in by setPercent, which marks the view as uploading and redraws; clear ends
 * the shade.
 */
package com.example.jindou.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Dark shade laid over a picture while it uploads. Its top edge sinks as the upload goes on, from
 * the top at 0 to the bottom at 1; nothing is drawn before the first percent or after clear().
 */
public class ImageUpLoadView extends View {
	private float percent;
	private boolean uploading;
	private Paint paint;

	public ImageUpLoadView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ImageUpLoadView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint = new Paint();
		paint.setColor(0x99000000);
	}

	public void clear() {
		// The uploading flag, not a percent of 0, is what hides the shade: setPercent(0) still
		// draws it over the whole view.
		uploading = false;
		percent = 0;
		invalidate();
	}

	/**
	 * Fraction sent so far, 0 to 1.
	 */
	public void setPercent(float percent) {
		uploading = true;
		this.percent = percent;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (uploading) {
			// Example: height 200 and percent 0.25 draw from y 50 to 200, so the lower three
			// quarters stay shaded; percent 1 draws nothing.
			canvas.drawRect(0, getHeight() * percent, getWidth(), getHeight(), paint);
		}
	}

}
