/*
 * Keeps the signed-in user's values in the user_info preferences file. saveUserInfo copies a
 * LoginMsgS2C answer field by field into keys whose names do not all match the field names. The
 * getters read these back, giving an empty string, 0 or true when nothing was stored.
 */
package com.example.lbquitsmoke.db.save.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.example.lbquitsmoke.net.msg.user.LoginMsgS2C;

/**
 * The signed-in user, kept in SharedPreferences.
 */
public class SaveUserInfo {
	public static final String PREFS = "user_info";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	private static String get(Context context, String key) {
		return prefs(context).getString(key, "");
	}

	private static void save(Context context, String key, String value) {
		// Each save commits on its own, so saveUserInfo writes the file once per field and blocks
		// until each write ends.
		prefs(context).edit().putString(key, value).commit();
	}

	/**
	 * Stores the user fields of a login or user-info answer.
	 */
	public static void saveUserInfo(Context context, LoginMsgS2C response) {
		// A null field in the answer removes its key, which then reads back as an empty string.
		save(context, "user_id", response.user_id);
		save(context, "smoke_type", response.smoke_type);
		// The daily target is stored under smoke_num, which getSmokeNum reads; the answer's own
		// smoke_num field goes to my_num below.
		save(context, "smoke_num", response.smoke_day_num_target);
		save(context, "smoke_end_time", response.smoke_end_time);
		save(context, "plan_start_time", response.plan_start_time);
		saveGrade(context, response.grade_name);
		save(context, "health", response.health_score);
		saveChallageNum(context, response.challenge_score);
		save(context, "percent", response.percent);
		saveSuppressNum(context, response.suppress_num);
		// Today's count from the answer becomes my_num, and allowance becomes my_num_scroe, the
		// remaining count.
		saveMyNum(context, response.smoke_num);
		saveMyNumScroe(context, response.allowance);
	}

	public static String getUserId(Context context) {
		return get(context, "user_id");
	}

	// 模式 "1" 地狱模式（倒计时） "2" 普通模式（正计时）
	public static String getSmokeType(Context context) {
		return get(context, "smoke_type");
	}

	// 每天目标吸烟数
	public static String getSmokeNum(Context context) {
		return get(context, "smoke_num");
	}

	public static String getSmokeEndTimeCreate(Context context) {
		return get(context, "smoke_end_time");
	}

	public static String getSmokePlanStartTime(Context context) {
		return get(context, "plan_start_time");
	}

	public static String getGrade(Context context) {
		return get(context, "grade");
	}

	public static void saveGrade(Context context, String grade) {
		save(context, "grade", grade);
	}

	public static String getHealth(Context context) {
		return get(context, "health");
	}

	public static String getChallageNum(Context context) {
		return get(context, "challage_num");
	}

	public static void saveChallageNum(Context context, String num) {
		save(context, "challage_num", num);
	}

	public static String getPercent(Context context) {
		return get(context, "percent");
	}

	// 今天抵抗次数
	public static int getSuppressNum(Context context) {
		// Stored with putInt, so this key must never be written as a string, because getInt on a
		// string value throws ClassCastException.
		return prefs(context).getInt("suppress_num", 0);
	}

	public static void saveSuppressNum(Context context, int num) {
		prefs(context).edit().putInt("suppress_num", num).commit();
	}

	// 今天吸烟数
	public static String getMyNum(Context context) {
		return get(context, "my_num");
	}

	public static void saveMyNum(Context context, String num) {
		save(context, "my_num", num);
	}

	// 今天剩余可吸烟数
	public static String getMyNumScroe(Context context) {
		return get(context, "my_num_scroe");
	}

	public static void saveMyNumScroe(Context context, String num) {
		save(context, "my_num_scroe", num);
	}

	public static boolean getShowQuitDialogBoo(Context context) {
		// Defaults to true, so the dialog is offered until saveShowQuitDialogBoo(false) has been
		// stored.
		return prefs(context).getBoolean("show_quit_dialog", true);
	}

	public static void saveShowQuitDialogBoo(Context context, boolean show) {
		prefs(context).edit().putBoolean("show_quit_dialog", show).commit();
	}
}
