/*
 * Adds nothing to CircleBar; it exists as a distinct view type for layouts.
 */
package com.example.lbquitsmoke.activity.utils;

import android.content.Context;
import android.util.AttributeSet;

public class SmokeMyCircleBar extends CircleBar {
	public SmokeMyCircleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
