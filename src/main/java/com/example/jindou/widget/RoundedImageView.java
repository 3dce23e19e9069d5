/*
 * Each draw clips the canvas to a rounded rectangle the size of the view and lets ImageView draw
 * the picture inside it.
 */
package com.example.jindou.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose picture is drawn with rounded corners (radius 6dp).
 */
public class RoundedImageView extends ImageView {
	private final Path clipPath = new Path();
	private final RectF bounds = new RectF();
	private float radius;

	public RoundedImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Example: density 2 gives a 12-pixel radius.
		radius = 6 * getResources().getDisplayMetrics().density;
		// Older hardware-accelerated canvases can't clip to a path; a software layer can.
		setLayerType(LAYER_TYPE_SOFTWARE, null);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		bounds.set(0, 0, getWidth(), getHeight());
		// The path is rebuilt on every draw, so it follows the current size after layout changes.
		clipPath.reset();
		clipPath.addRoundRect(bounds, radius, radius, Path.Direction.CW);
		// Saving first and restoring afterwards limits the clip to the picture drawn by
		// super.onDraw.
		int saveCount = canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restoreToCount(saveCount);
	}

}
