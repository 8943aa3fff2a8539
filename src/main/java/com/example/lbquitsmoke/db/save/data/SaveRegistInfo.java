/*
 * Reads and writes registration values as strings in the regist_info preferences file. Each getter
 * and its setter use the same key string, so renaming a key on one side only loses the value. A
 * value that was never stored reads as the getter's default.
 */
package com.example.lbquitsmoke.db.save.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The plan being set up during registration, kept in SharedPreferences.
 */
public class SaveRegistInfo {
	public static final String PREFS = "regist_info";

	private static SharedPreferences prefs(Context context) {
		// MODE_PRIVATE keeps the file readable only by this app.
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	private static String get(Context context, String key, String defValue) {
		return prefs(context).getString(key, defValue);
	}

	private static void set(Context context, String key, String value) {
		// commit writes to disk before it returns, so the value can be read at once, but the call
		// blocks the thread it runs on.
		prefs(context).edit().putString(key, value).commit();
	}

	// 吸烟或者戒烟标记，默认"1"
	public static String getSmoke_flag(Context context) {
		// Unlike the other getters, which default to an empty string, this one reports "1" before
		// anything is stored.
		return get(context, "smoke_flag", "1");
	}

	public static String getReg_mobile(Context context) {
		return get(context, "reg_mobile", "");
	}

	public static String getProving_code(Context context) {
		return get(context, "proving_code", "");
	}

	public static String getUserPassword(Context context) {
		return get(context, "userPassword", "");
	}

	public static String getSmoke_time(Context context) {
		return get(context, "smoke_time", "");
	}

	public static void setSmoke_time(Context context, String smoke_time) {
		set(context, "smoke_time", smoke_time);
	}

	public static String getSmoke_day_num(Context context) {
		return get(context, "smoke_day_num", "");
	}

	public static void setSmoke_day_num(Context context, String smoke_day_num) {
		set(context, "smoke_day_num", smoke_day_num);
	}

	public static void setSmoke_day_num_target(Context context, String target) {
		set(context, "smoke_day_num_target", target);
	}

	public static void setModelMonth(Context context, String months) {
		set(context, "modelMonth", months);
	}

	public static String getNlatitude(Context context) {
		return get(context, "nlatitude", "");
	}

	/**
	 * Coordinates are kept as the text given; nothing here parses or checks them.
	 */
	public static void setNlatitude(Context context, String nlatitude) {
		set(context, "nlatitude", nlatitude);
	}

	public static String getNlontitude(Context context) {
		return get(context, "nlontitude", "");
	}

	public static void setNlontitude(Context context, String nlontitude) {
		set(context, "nlontitude", nlontitude);
	}
}
