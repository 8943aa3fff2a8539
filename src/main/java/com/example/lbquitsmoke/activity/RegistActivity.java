package com.example.lbquitsmoke.activity;

import android.app.Activity;

import com.example.lbquitsmoke.R;

import org.androidannotations.annotations.EActivity;

/** 注册 */
@EActivity(R.layout.activity_regist)
public class RegistActivity extends Activity {
}
