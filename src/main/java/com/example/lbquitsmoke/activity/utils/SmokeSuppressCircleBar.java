/*
 * Same ring drawing and update as CircleBar, under a separate class name.
 */
package com.example.lbquitsmoke.activity.utils;

import android.content.Context;
import android.util.AttributeSet;

public class SmokeSuppressCircleBar extends CircleBar {
	public SmokeSuppressCircleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
