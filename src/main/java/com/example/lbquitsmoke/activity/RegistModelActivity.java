package com.example.lbquitsmoke.activity;

import android.app.Activity;

import com.example.lbquitsmoke.R;

import org.androidannotations.annotations.EActivity;

/** 选择戒烟计划 */
@EActivity(R.layout.activity_regist_mobel)
public class RegistModelActivity extends Activity {
}
