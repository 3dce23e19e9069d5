/*
 * A click only forwards to the listener, so the caller must call start itself once the code has
 * been sent. The countdown is a Runnable that re-posts itself on the view's own queue every second
 * until the count reaches zero.
 */
package com.itl.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

/**
 * The "send code" button. A click asks the listener to validate (and send); start() then disables
 * the button for a countdown shown as prefix + seconds left + suffix.
 */
public class SMSButton extends Button {

	/** Asked on each click to check the input and request the code. */
	public interface SMSOnClickListener {
		void validate();
	}

	private static final int COUNTDOWN_SECONDS = 60;

	private SMSOnClickListener smsOnClickListener;

	private String delayPrefix = "";

	private String delaySuffix = "";

	private CharSequence normalText;

	private int secondsLeft;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			// From 60 the text shows 59, 58 and so on down to 1, one per second. The tick that
			// reaches 0 restores the saved text and re-enables the button.
			secondsLeft--;
			if (secondsLeft > 0) {
				setText(delayPrefix + secondsLeft + delaySuffix);
				postDelayed(this, 1000);
			} else {
				setText(normalText);
				setEnabled(true);
			}
		}
	};

	public SMSButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (smsOnClickListener != null) {
					smsOnClickListener.validate();
				}
			}
		});
	}

	public void setDelayText(String prefix, String suffix) {
		delayPrefix = prefix;
		delaySuffix = suffix;
	}

	public void setSMSOnClickListener(SMSOnClickListener listener) {
		smsOnClickListener = listener;
	}

	/** Starts the countdown; the button is disabled until it ends. */
	public void start() {
		// The normal text is saved only while no countdown is running, so a restart never saves
		// the countdown text as the normal one. removeCallbacks keeps two ticks from running at
		// once.
		if (secondsLeft <= 0) {
			normalText = getText();
		}
		removeCallbacks(tick);
		secondsLeft = COUNTDOWN_SECONDS;
		setEnabled(false);
		setText(delayPrefix + secondsLeft + delaySuffix);
		postDelayed(tick, 1000);
	}
}
