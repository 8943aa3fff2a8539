package com.example.lbquitsmoke.activity;

import android.app.Activity;

import com.example.lbquitsmoke.R;

import org.androidannotations.annotations.EActivity;

/** 登录 */
@EActivity(R.layout.activity_login)
public class LoginActivity extends Activity {
}
