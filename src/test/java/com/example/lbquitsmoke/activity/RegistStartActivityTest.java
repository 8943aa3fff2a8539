/*
 * Checks the plan setup screen. In quit mode a month seek bar sets the plan length; in control
 * mode buttons set a daily target. The start button saves both values into SaveRegistInfo's
 * preferences and starts RegistActivity_ with the target as an extra. The mode comes from the
 * saved smoke_flag, so it must be written before the screen is built. A last known location from
 * the location service is saved when the screen opens.
 */
package com.example.lbquitsmoke.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.widget.SeekBar;

import com.example.lbquitsmoke.R;
import com.example.lbquitsmoke.TestSupport;
import com.example.lbquitsmoke.db.save.data.SaveRegistInfo;

/** Plan setup: the chosen months or daily target are saved and handed on. */
@RunWith(RobolectricTestRunner.class)
public class RegistStartActivityTest {
	@Rule
	public final TestSupport.Setup setup = new TestSupport.Setup(false);
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The tests read the preferences file directly, so they see the stored strings themselves.
	 */
	private final SharedPreferences regist = app.getSharedPreferences(SaveRegistInfo.PREFS, Context.MODE_PRIVATE);

	/**
	 * Taps start, checks that RegistActivity_ was started, and returns that intent so its extras
	 * can be read.
	 */
	private Intent start(RegistStartActivity_ activity) {
		activity.findViewById(R.id.btn_regist_start).performClick();
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(RegistActivity_.class.getName(), next.getComponent().getClassName());
		return next;
	}

	@Test
	public void quitPlanSavesTheMonthsAndNoDailyTarget() {
		RegistStartActivity_ activity = Robolectric.setupActivity(RegistStartActivity_.class);
		// The month bar starts at 9 months, and progress 4 shows one year.
		assertEquals("9个月", activity.tv_month.getText().toString());
		((SeekBar) activity.findViewById(R.id.seekBar_month)).setProgress(4);
		assertEquals("1年", activity.tv_month.getText().toString());
		// Quit mode still passes 3 as the target extra, while it saves 0 as the target and 12 as
		// the month count.
		assertEquals("3", start(activity).getStringExtra("smoke_day_num_target"));
		assertEquals("12", regist.getString("modelMonth", null));
		assertEquals("0", regist.getString("smoke_day_num_target", null));
	}

	@Test
	public void controlPlanSavesTheTargetChosenBeforeTheScreenCameBack() {
		// smoke_flag 2 selects control mode. It is written before the screen is built, because the
		// screen reads it during setup.
		regist.edit().putString("smoke_flag", "2").commit();
		ActivityController<RegistStartActivity_> controller = Robolectric.buildActivity(RegistStartActivity_.class).setup();
		RegistStartActivity_ activity = controller.get();
		activity.findViewById(R.id.btn_num10).performClick();
		// Choosing 10 a day switches the hint to the smoke_more_person2 text.
		assertEquals(app.getString(R.string.smoke_more_person2), activity.tv_hint1.getText().toString());
		// The chosen target must survive a stop and a restart of the screen.
		controller.pause().stop().restart().start().resume();
		assertEquals("10", start(activity).getStringExtra("smoke_day_num_target"));
		// Control mode saves 0 months.
		assertEquals("0", regist.getString("modelMonth", null));
		assertEquals("10", regist.getString("smoke_day_num_target", null));
	}

	@Test
	public void aLocationFixIsSaved() {
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(31.23);
		fix.setLongitude(121.47);
		fix.setTime(System.currentTimeMillis());
		// The fix is placed before the screen is set up, since it is read as the screen opens.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
		Robolectric.setupActivity(RegistStartActivity_.class);
		// The coordinates are saved as the text form of the doubles.
		assertEquals("31.23", SaveRegistInfo.getNlatitude(app));
		assertEquals("121.47", SaveRegistInfo.getNlontitude(app));
	}
}
