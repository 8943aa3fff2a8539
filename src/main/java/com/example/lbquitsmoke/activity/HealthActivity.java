package com.example.lbquitsmoke.activity;

import android.app.Activity;

import com.example.lbquitsmoke.R;

import org.androidannotations.annotations.EActivity;

/** 健康指数 */
@EActivity(R.layout.activity_health)
public class HealthActivity extends Activity {
}
