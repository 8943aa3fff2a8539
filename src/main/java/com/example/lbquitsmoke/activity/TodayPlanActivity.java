package com.example.lbquitsmoke.activity;

import android.app.Activity;

import com.example.lbquitsmoke.R;

import org.androidannotations.annotations.EActivity;

/** 今日方案 */
@EActivity(R.layout.activity_today_plan)
public class TodayPlanActivity extends Activity {
}
