/*
 * Uses CircleBar's drawing and update unchanged, as its own view type for layouts.
 */
package com.example.lbquitsmoke.activity.utils;

import android.content.Context;
import android.util.AttributeSet;

public class QuitSmokeCircleBar extends CircleBar {
	public QuitSmokeCircleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
