/*
 * Fetches the latest version on a new thread. If the server's version is newer than the given
 * code, it posts a dialog to the main thread that opens the download address in a viewer.
 */
package com.example.lbquitsmoke.activity.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.lbquitsmoke.db.data.LBDataManager;
import com.example.lbquitsmoke.net.ServerCommand;

/** Asks the server for the latest version and offers a newer one in a dialog. */
public class UpdateManager {
	private final Context context;

	public UpdateManager(Context context) {
		this.context = context;
	}

	public void checkUpdate(final int versionCode) {
		// Bound to the main looper, so the dialog is built on the UI thread whichever thread calls
		// checkUpdate.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			public void run() {
				String data = LBDataManager.request(ServerCommand.LB_VERSION);
				if (data == null) {
					return;
				}
				final JSONObject version = JSON.parseObject(data);
				// Needs msg 0 and a strictly higher code: with versionCode 5, a server code of 6
				// shows the dialog and 5 does not; fastjson reads a missing key as 0.
				if (version.getIntValue("msg") == 0 && version.getIntValue("version_code") > versionCode) {
					handler.post(new Runnable() {
						public void run() {
							showNoticeDialog(version.getString("version_name"), version.getString("url"));
						}
					});
				}
			}
		}).start();
	}

	private void showNoticeDialog(String versionName, final String url) {
		// Skips the dialog once the activity is finishing, since its window is closing.
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return;
		}
		new AlertDialog.Builder(context).setTitle("软件更新").setMessage("发现新版本" + versionName + "，是否更新？")
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					}
				}).setNegativeButton("以后再说", null).show();
	}
}
