/*
 * A CircleBar with no changes, used as a separately named view in layouts.
 */
package com.example.lbquitsmoke.activity.utils;

import android.content.Context;
import android.util.AttributeSet;

public class RegistHealthCircleBar extends CircleBar {
	public RegistHealthCircleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
