/*
 * Static helpers shared by the screens: network checks and dialogs, MD5 hashing, input checks, a
 * tap debounce, the app version, and time text in yyyy-MM-dd HH:mm:ss form. The time-difference
 * helpers all go through distance, which parses both texts and splits the gap into day, hour,
 * minute and second parts.
 */
package com.example.lbquitsmoke.activity.utils;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.provider.Settings;

import com.example.lbquitsmoke.BLApplication;
import com.example.lbquitsmoke.activity.RegistModelActivity_;
import com.example.lbquitsmoke.parser.utils.DisplayUtil;

public class ToolUtils {
	private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
	private static final long SECOND = 1000, MINUTE = 60 * SECOND, HOUR = 60 * MINUTE, DAY = 24 * HOUR;
	private static final long FAST_CLICK_MS = 800;
	/**
	 * Time of the last tap that was let through, shared by every caller of isFastDoubleClick; 0
	 * means there has been none yet.
	 */
	private static long lastClickTime;

	/** The key sent with every request. */
	public static String getEncryptionKey() {
		return BLApplication.encryption_key;
	}

	public static boolean checkNet(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** 无网络提示 */
	public static void alertDialog(final Context context) {
		new AlertDialog.Builder(context).setTitle("网络提示").setMessage("当前网络不可用，请检查网络设置")
				.setPositiveButton("设置", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
					}
				}).setNegativeButton("取消", null).show();
	}

	/** 修改戒烟计划：确定后打开计划页面 */
	public static void changeModelDialog(final Context context, String title, String message) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						context.startActivity(new Intent(context, RegistModelActivity_.class));
					}
				}).setNegativeButton("取消", null).show();
	}

	public static String MD5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			// %032x pads the result to 32 hex digits, keeping the leading zeros that a BigInteger
			// drops when the digest starts with zero bytes.
			return String.format("%032x", new BigInteger(1, digest));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** An 11-digit mainland mobile number. */
	public static boolean isMobileNO(String mobile) {
		// Needs exactly 11 digits: a 1, then a digit from 3 to 9, then nine more digits; null and
		// any other length fail.
		return mobile != null && mobile.matches("1[3-9]\\d{9}");
	}

	/** The count inside a server text such as "今天已抵抗3次"; 0 where there is none. */
	public static int getDescriptTwoNum(String descript) {
		Matcher m = Pattern.compile("\\d+").matcher(descript == null ? "" : descript);
		// Takes only the first run of digits: "3次，共12次" gives 3, while null or text with no digit
		// gives 0.
		return m.find() ? Integer.parseInt(m.group()) : 0;
	}

	/** True for a second tap within a short time of the last one that counted. */
	public static boolean isFastDoubleClick() {
		long now = SystemClock.uptimeMillis();
		long sinceLast = now - lastClickTime;
		// Rejected taps do not move lastClickTime: taps at t, t+500 and t+900 ms give pass,
		// reject, pass, because the third tap is measured from t.
		if (lastClickTime != 0 && 0 < sinceLast && sinceLast < FAST_CLICK_MS) {
			return true;
		}
		lastClickTime = now;
		return false;
	}

	public static int getAppVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	public static String getCurrentTime() {
		// A new format object is made on each call, since SimpleDateFormat keeps state and must
		// not be shared across threads.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
	}

	public static String getCurrentTimeNow() {
		return new SimpleDateFormat(TIME_FORMAT, Locale.CHINA).format(new Date());
	}

	/** Whole days between a stored time and now. */
	public static int getDiffDay(String time, Context context) {
		// Truncates toward zero, so a gap of 1 day and 23 hours counts as 1 day.
		return (int) (distance(time, getCurrentTimeNow(), context) / DAY);
	}

	/** The hour part of the distance between a stored time and now. */
	public static int getDiffHour(String time, String now, Context context) {
		// A gap of 90061000 ms (1 day, 1 h, 1 min, 1 s) gives 1 here, and 1 from getDiffMin,
		// getDiffS and getDiffDay as well.
		return (int) (distance(time, now, context) % DAY / HOUR);
	}

	public static int getDiffMin(String time, String now, Context context) {
		return (int) (distance(time, now, context) % HOUR / MINUTE);
	}

	public static int getDiffS(String time, String now, Context context) {
		return (int) (distance(time, now, context) % MINUTE / SECOND);
	}

	private static long distance(String time, String now, Context context) {
		SimpleDateFormat format = new SimpleDateFormat(TIME_FORMAT, Locale.CHINA);
		try {
			// The absolute value makes the order of the two times irrelevant, so a future time
			// gives the same parts as a past one.
			return Math.abs(format.parse(now).getTime() - format.parse(time).getTime());
		} catch (ParseException e) {
			// A text that cannot be parsed shows a toast and yields 0, so every part reads 0.
			DisplayUtil.showToast("时间格式有误", context);
			return 0;
		}
	}
}
