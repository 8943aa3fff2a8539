/*
 * Keeps one shared, lazily created stack of activities, with each activity held at most once.
 */
package com.example.lbquitsmoke.activity.utils;

import java.util.Stack;

import android.app.Activity;

/** The app's open screens, newest on top. */
public class ActivityStack {
	private static ActivityStack instance;
	private final Stack<Activity> activities = new Stack<Activity>();

	public static synchronized ActivityStack getInstance() {
		if (instance == null) {
			instance = new ActivityStack();
		}
		return instance;
	}

	public void pushActivity(Activity activity) {
		// Removing first moves an activity that is already present to the top, instead of pushing
		// a duplicate.
		activities.remove(activity);
		activities.push(activity);
	}
}
