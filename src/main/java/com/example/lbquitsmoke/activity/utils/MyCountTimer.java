/*
 * Runs a 60-second countdown with one-second ticks that keeps the button disabled and shows the
 * seconds left, then re-enables it with resend text; the caller must call start().
 */
package com.example.lbquitsmoke.activity.utils;

import android.os.CountDownTimer;
import android.widget.Button;

/** The resend countdown on the SMS button: disabled for a minute, then it asks again. */
public class MyCountTimer extends CountDownTimer {
	private final Button button;

	public MyCountTimer(Button button) {
		super(60000, 1000);
		this.button = button;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		button.setEnabled(false);
		button.setText(millisUntilFinished / 1000 + "秒后重发");
	}

	@Override
	public void onFinish() {
		button.setEnabled(true);
		button.setText("重新获取");
	}
}
