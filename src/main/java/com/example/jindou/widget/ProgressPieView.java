/*
 * setProgress and setShowText store the value and redraw. onDraw centres a circle in the padded
 * area and paints a translucent disc, then the progress slice and, optionally, the label over it.
 */
package com.example.jindou.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round progress indicator: a pie slice from twelve o'clock grows clockwise with the progress
 * (0 to 100), with the percent written in the middle while text is shown.
 */
public class ProgressPieView extends View {
	private int progress;
	private boolean showText = true;
	private Paint backgroundPaint;
	private Paint progressPaint;
	private Paint textPaint;
	private final RectF oval = new RectF();

	public ProgressPieView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ProgressPieView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		backgroundPaint.setColor(0x99FFFFFF);
		progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		progressPaint.setColor(0xCCF4BC06);
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(0xFF333333);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}

	public void setShowText(boolean showText) {
		this.showText = showText;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The circle's diameter is the smaller padded side. Example: a 100 by 60 view without
		// padding gives a 60-pixel circle centred at (50, 30).
		float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
				getHeight() - getPaddingTop() - getPaddingBottom());
		float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
		float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		oval.set(cx - size / 2, cy - size / 2, cx + size / 2, cy + size / 2);
		canvas.drawOval(oval, backgroundPaint);
		// The sweep starts at -90 degrees, which is twelve o'clock. Example: progress 25 sweeps 90
		// degrees to three o'clock. The true argument joins the arc to the centre, so a filled
		// slice is drawn.
		canvas.drawArc(oval, -90, progress * 360f / 100, true, progressPaint);
		if (showText) {
			// ascent is negative and descent positive, so subtracting half their sum moves the
			// baseline down until the text's height is centred on cy.
			float baseline = cy - (textPaint.ascent() + textPaint.descent()) / 2;
			canvas.drawText(progress + "%", cx, baseline, textPaint);
		}
	}

}
