package com.example.lbquitsmoke.activity;

import android.app.Activity;

import com.example.lbquitsmoke.R;

import org.androidannotations.annotations.EActivity;

/** 等级树 */
@EActivity(R.layout.activity_member_tree)
public class MemberTreeActivity extends Activity {
}
