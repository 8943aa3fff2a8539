/*
 * Shows a short toast; it must run on a thread with a Looper, normally the main thread.
 */
package com.example.lbquitsmoke.parser.utils;

import android.content.Context;
import android.widget.Toast;

public class DisplayUtil {
	public static void showToast(String msg, Context context) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
