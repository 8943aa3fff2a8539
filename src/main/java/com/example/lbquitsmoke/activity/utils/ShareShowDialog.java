/*
 * Builds a share text from stored user values and shows it in a dialog placed at the given offset.
 * Its share button hands that same text to the system chooser, and both buttons dismiss the
 * dialog.
 */
package com.example.lbquitsmoke.activity.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.example.lbquitsmoke.BLApplication;
import com.example.lbquitsmoke.R;
import com.example.lbquitsmoke.db.save.data.SaveUserInfo;

/**
 * Shares what BLApplication.ShareTyple names (1 the challenge result, 3 the home progress) through
 * Android's share sheet.
 */
public class ShareShowDialog extends Dialog {
	public ShareShowDialog(Context context) {
		super(context);
	}

	/** Shows the dialog offset by x and y from the window's gravity position. */
	public void showDialog(final Context context, int x, int y) {
		setContentView(R.layout.show_share_dialog_layout);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.x = x;
		params.y = y;
		getWindow().setAttributes(params);
		final String content;
		// Any ShareTyple other than 1 gets the home-progress text, not only 3.
		if (BLApplication.ShareTyple == 1) {
			content = "我的肺活量挑战得分" + SaveUserInfo.getChallageNum(context) + "分，肺活量约"
					+ BLApplication.vital_capacity + "，快来挑战我吧！";
		} else {
			// With diffDay 10, a suppress count of 3 and percent "80", this reads
			// 我已坚持戒烟10天，今天抵抗烟瘾3次，超过了80%的用户！; a percent that was never stored reads as an empty
			// string.
			content = "我已坚持戒烟" + BLApplication.diffDay + "天，今天抵抗烟瘾" + SaveUserInfo.getSuppressNum(context)
					+ "次，超过了" + SaveUserInfo.getPercent(context) + "%的用户！";
		}
		((TextView) findViewById(R.id.tv_share_title)).setText(context.getString(R.string.app_name));
		((TextView) findViewById(R.id.tv_share_content)).setText(content);
		findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent send = new Intent(Intent.ACTION_SEND);
				send.setType("text/plain");
				send.putExtra(Intent.EXTRA_TEXT, content);
				// The text was fixed when the dialog opened, so values that change while it is
				// showing are not shared.
				context.startActivity(Intent.createChooser(send, context.getString(R.string.app_name)));
				dismiss();
			}
		});
		findViewById(R.id.btn_quit_share).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		show();
	}
}
