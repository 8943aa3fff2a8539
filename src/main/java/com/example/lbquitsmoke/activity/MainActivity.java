/*
 * Makes the home screen the current activity in BLApplication each time it comes to the front. It
 * also pairs JPushInterface resume and pause calls with the activity's own lifecycle callbacks.
 */
package com.example.lbquitsmoke.activity;

import android.app.Activity;

import cn.jpush.android.api.JPushInterface;

import com.example.lbquitsmoke.BLApplication;
import com.example.lbquitsmoke.R;

import org.androidannotations.annotations.EActivity;

/**
 * The launcher: its layout hosts the home tab FragmentQuitsmoke_.
 */
@EActivity(R.layout.activity_main)
public class MainActivity extends Activity {

	@Override
	protected void onResume() {
		super.onResume();
		BLApplication.currentActivity = this;
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}
}
