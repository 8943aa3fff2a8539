/*
 * Takes all of CircleBar's behavior unchanged, under its own view type name.
 */
package com.example.lbquitsmoke.activity.utils;

import android.content.Context;
import android.util.AttributeSet;

public class SmokeChallageCircleBar extends CircleBar {
	public SmokeChallageCircleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
