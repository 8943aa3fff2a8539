/*
 * Shows a dialog with the show_quit_dialog layout whose button1 only dismisses it; the content
 * view is set before findViewById, so the button exists when its listener is attached.
 */
package com.example.lbquitsmoke.activity.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.example.lbquitsmoke.R;

/** The first-run encouragement on the home tab. */
public class QuitDialogTwo extends Dialog {
	public QuitDialogTwo(Context context) {
		super(context);
	}

	public void showDialog(Context context) {
		setContentView(R.layout.show_quit_dialog);
		findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		show();
	}
}
