/*
 * Starts the app under Robolectric as a signed-in user and checks that the launcher comes up on
 * the home tab. The Setup rule resets the app's statics and starts a local LBServer before the
 * test. signIn stores the user's data before the activity is built, so the tab has it to read
 * during setup. A walk over the view tree gathers the visible texts, prints them and checks the
 * title against the user's plan mode.
 */
package com.example.lbquitsmoke;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.lbquitsmoke.activity.MainActivity_;
import com.example.lbquitsmoke.db.save.data.SaveUserInfo;

import de.greenrobot.event.EventBus;

/**
 * The app starts as Android starts it: BLApplication, then the launcher with the home tab, for a
 * user of the stand-in server's data file. Prints what the first screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
	@Rule
	public final TestSupport.Setup setup = new TestSupport.Setup(true);

	@Test
	public void startsOnTheHomeTab() {
		BLApplication app = (BLApplication) RuntimeEnvironment.getApplication();
		assertTrue(EventBus.getDefault().isRegistered(app));
		assertNotNull(app.mLocationClient);
		// The lbquitsmoke.user system property lets a run pick another user from the server's data
		// file. Without it, user 1002 is used.
		TestSupport.signIn(System.getProperty("lbquitsmoke.user", "1002"));
		// As a fresh start of the app has them: the home tab's update check and its clock run.
		BLApplication.updateTime = true;
		BLApplication.isUpdateManager = false;

		// setupActivity runs create through resume. After it returns, both flags have flipped,
		// which shows that the update check and the clock both started.
		MainActivity_ main = Robolectric.setupActivity(MainActivity_.class);
		assertSame(main, BLApplication.currentActivity);
		assertTrue(BLApplication.isUpdateManager);
		assertFalse(BLApplication.updateTime);
		// The condition is already true, but waitFor idles the main looper before it checks, so
		// this runs one pass of the posted work.
		TestSupport.waitFor(() -> true);
		StringBuilder screen = new StringBuilder();
		collect(main.findViewById(android.R.id.content), screen);
		System.out.println("First screen:" + screen);
		// The title follows the signed-in user's plan mode, as the home tab chooses it.
		int title = "1".equals(SaveUserInfo.getSmokeType(main)) ? R.string.plan_dell_model : R.string.plan_normal_model;
		// The check uses greater than zero rather than zero or more because every collected entry
		// begins with a space, so a real match is never at index 0.
		assertTrue(screen.toString(), screen.indexOf(app.getString(title)) > 0);
	}

	/**
	 * Walks the tree depth first. Each visible view adds its text in brackets, or its content
	 * description in parentheses when it has no text. A hidden view drops its whole subtree, and a
	 * TextView with empty text falls back to its description.
	 */
	private static void collect(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(" [").append(((TextView) view).getText()).append(']');
		} else if (view.getContentDescription() != null) {
			out.append(" (").append(view.getContentDescription()).append(')');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
