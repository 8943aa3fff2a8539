/*
 * Tests the home tab inside MainActivity_ against a live LBServer. User 1001 is in hell mode and
 * counts down to the plan's end; user 1002 is in normal mode and counts up from the plan's start.
 * open signs the user in before the launcher is set up, then finds the tab in the layout_content
 * container. Ring taps send requests on background threads, so each check waits through waitFor
 * for the answer, then checks that the waiting popup came down. The clock is tested both as a live
 * thread and by feeding its handlers chosen counter values.
 */
package com.example.lbquitsmoke.fragment;

import static com.example.lbquitsmoke.TestSupport.field;
import static com.example.lbquitsmoke.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.URL;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.lbquitsmoke.BLApplication;
import com.example.lbquitsmoke.R;
import com.example.lbquitsmoke.TestSupport;
import com.example.lbquitsmoke.activity.ChallengeActivity_;
import com.example.lbquitsmoke.activity.HealthActivity_;
import com.example.lbquitsmoke.activity.MainActivity_;
import com.example.lbquitsmoke.activity.MemberTreeActivity_;
import com.example.lbquitsmoke.activity.RegistModelActivity_;
import com.example.lbquitsmoke.activity.TodayPlanActivity_;
import com.example.lbquitsmoke.activity.utils.ShareShowDialog;
import com.example.lbquitsmoke.activity.utils.ToolUtils;
import com.example.lbquitsmoke.db.save.data.SaveUserInfo;
import com.example.lbquitsmoke.net.ServerCommand;


/** The home tab, hosted by the launcher, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class FragmentQuitsmokeTest {
	@Rule
	public final TestSupport.Setup setup = new TestSupport.Setup(true);
	private final Application app = RuntimeEnvironment.getApplication();
	private MainActivity_ main;
	private FragmentQuitsmoke_ home;

	private void open(String userId) {
		TestSupport.signIn(userId);
		main = Robolectric.setupActivity(MainActivity_.class);
		// The tab is looked up in the layout_content container only after the activity is set up.
		home = (FragmentQuitsmoke_) main.getFragmentManager().findFragmentById(R.id.layout_content);
	}

	private String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	private String ring(int id) {
		// The ring views report their state as value/max in their content description, and that is
		// what the ring checks read.
		return main.findViewById(id).getContentDescription().toString();
	}

	private void tap(int id) {
		main.findViewById(id).performClick();
	}

	private void waitForText(final int id, final String expected) {
		waitFor(() -> text(id).equals(expected));
	}

	@Test
	public void loadsHellModeCountingDownToTheEnd() {
		open("1001");
		assertEquals(app.getString(R.string.plan_dell_model), text(R.id.tv_quitsmoke_title));
		assertEquals("还有", text(R.id.smoke_text));
		assertEquals(View.VISIBLE, main.findViewById(R.id.tv_hint_time).getVisibility());
		String end = SaveUserInfo.getSmokeEndTimeCreate(app);
		// The day count must equal getDiffDay for the saved end time, worked out the same way
		// here.
		assertEquals(String.valueOf(ToolUtils.getDiffDay(end, app)), text(R.id.tv_diff_day));
		assertEquals("0 次", text(R.id.tv_suppress));
		assertEquals("80 分", text(R.id.tv_challage_scroe));
		assertEquals("80/100", ring(R.id.smoke_challage_circlebar));
		assertEquals("0/15", ring(R.id.smoke_suppress_circlebar));
		assertEquals("70/100", ring(R.id.health_index_circlebar));
	}

	@Test
	public void loadsNormalModeCountingUpWithMaximaSetBeforeTheRings() {
		TestSupport.signIn("1002");
		// Counts saved before the launcher starts are the ones the tab shows.
		SaveUserInfo.saveMyNum(app, "3");
		SaveUserInfo.saveSuppressNum(app, 2);
		main = Robolectric.setupActivity(MainActivity_.class);
		assertEquals(app.getString(R.string.plan_normal_model), text(R.id.tv_quitsmoke_title));
		assertEquals("控烟第", text(R.id.smoke_text));
		assertEquals(View.GONE, main.findViewById(R.id.tv_hint_time).getVisibility());
		String start = SaveUserInfo.getSmokePlanStartTime(app);
		assertEquals(String.valueOf(ToolUtils.getDiffDay(start, app)), text(R.id.tv_diff_day));
		// This field shows a tab character between the count and its unit, unlike the space it
		// shows after a smoke tap.
		assertEquals("3\t次", text(R.id.tv_mysmoke));
		assertEquals("2 次", text(R.id.tv_suppress));
		assertEquals("2/15", ring(R.id.smoke_suppress_circlebar));
		// With 3 smoked, the ring shows the 7 left out of 10, which only holds if the maximum was
		// set before the value.
		assertEquals("7/10", ring(R.id.smoke_my_circlebar));
		assertEquals("戒烟学徒", text(R.id.btn_grade_tree));
	}

	@Test
	public void showsTheQuitDialogOnce() {
		TestSupport.signIn("1002");
		// signIn clears this flag, so it is set again here.
		SaveUserInfo.saveShowQuitDialogBoo(app, true);
		Robolectric.setupActivity(MainActivity_.class);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.reset();
		// The dialog shows only once, so a second launcher start shows none.
		Robolectric.setupActivity(MainActivity_.class);
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void suppressCountsTheCravingAndMovesTheGrade() throws Exception {
		open("1001");
		// The count, the saved number and the custom toast view all follow the server's answer to
		// the tap.
		tap(R.id.smoke_suppress_circlebar);
		waitForText(R.id.tv_suppress, "1 次");
		assertEquals(1, SaveUserInfo.getSuppressNum(app));
		TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast);
		assertEquals("今天已抵抗1次", toast.getText().toString());
		assertFalse(((PopupWindow) field(home, "popup")).isShowing());
		// The fifth point makes a new grade: the tab reloads the user and the grade name.
		waitForText(R.id.btn_grade_tree, "戒烟学徒");
		// After the grade reload, the web view loads the animation page for this user, with the
		// user id and key in the query.
		String url = ServerCommand.LB_FIRST_ANNIMTION + "user_id=1001&encryption_key=" + ToolUtils.getEncryptionKey();
		assertEquals(url, shadowOf(home.webView1).getLastLoadedUrl());
		// Fetches the same page straight from the server to check that it carries the new count
		// and the grade name.
		try (Scanner page = new Scanner(new URL(url).openStream(), "UTF-8")) {
			String html = page.useDelimiter("\\A").next();
			assertTrue(html, html.contains("今天已抵抗1次") && html.contains("戒烟学徒"));
		}
	}

	@Test
	public void smokingCountsTheCigaretteAndTheAllowance() throws Exception {
		open("1002");
		tap(R.id.smoke_my_circlebar);
		waitForText(R.id.tv_mysmoke, "1 次");
		assertEquals("1", SaveUserInfo.getMyNum(app));
		assertEquals("9", SaveUserInfo.getMyNumScroe(app));
		assertEquals("9/10", ring(R.id.smoke_my_circlebar));
		assertFalse(((PopupWindow) field(home, "popup")).isShowing());
	}

	@Test
	public void smokingOverTheTargetWarnsAndAnEmptyTargetCountsAsZero() {
		TestSupport.signIn("1002");
		for (String target : new String[] { "0", "" }) {
			// The target is written directly into the user preferences. Both 0 and the empty
			// string are tried, and the empty one must count as 0.
			app.getSharedPreferences(SaveUserInfo.PREFS, 0).edit().putString("smoke_num", target).commit();
			// A plan change reads the target too.
			BLApplication.isUpdatePlan = target.isEmpty();
			main = Robolectric.setupActivity(MainActivity_.class);
			// One second passes on the main looper's clock, so this tap is not within the fast
			// double-tap window of the previous pass's tap.
			shadowOf(main.getMainLooper()).idleFor(Duration.ofSeconds(1));
			tap(R.id.smoke_my_circlebar);
			// The saved count carries over into the second pass. That pass sees 2 smoked against a
			// target of 0, so the warning names 2.
			int smoked = target.isEmpty() ? 2 : 1;
			waitForText(R.id.tv_mysmoke, smoked + " 次");
			TextView title = ShadowToast.getLatestToast().getView().findViewById(R.id.tv_test);
			assertEquals("今日抽烟超目标" + smoked + "支！", title.getText().toString());
		}
	}

	@Test
	public void smokingInHellModeOffersAPlanChange() throws Exception {
		open("1001");
		tap(R.id.smoke_my_circlebar);
		// In hell mode a smoke tap answers with a dialog offering a plan change, and its positive
		// button opens RegistModelActivity_.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("修改戒烟计划", shadowOf(dialog).getTitle().toString());
		assertFalse(((PopupWindow) field(home, "popup")).isShowing());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the work the click posted before the started activity is looked up.
		shadowOf(main.getMainLooper()).idle();
		assertEquals(RegistModelActivity_.class.getName(), next().getComponent().getClassName());
	}

	@Test
	public void anErrorOrNoAnswerTakesTheWaitingPopupDown() throws Exception {
		TestSupport.signIn("1002");
		// Replaces the saved user id with one the server does not know, so each request gets the
		// server's error answer.
		app.getSharedPreferences(SaveUserInfo.PREFS, 0).edit().putString("user_id", "9999").commit();
		main = Robolectric.setupActivity(MainActivity_.class);
		home = (FragmentQuitsmoke_) main.getFragmentManager().findFragmentById(R.id.layout_content);
		tapEachRingUntil("用户不存在");
		// Once the server is stopped, each request gets no answer at all.
		setup.server.stop();
		tapEachRingUntil(app.getString(R.string.system_error_hint));
	}

	private void tapEachRingUntil(String toast) throws Exception {
		for (int ring : new int[] { R.id.smoke_suppress_circlebar, R.id.smoke_my_circlebar }) {
			// Toasts are cleared for each ring, so the wait sees only this tap's toast.
			ShadowToast.reset();
			tap(ring);
			waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
			assertFalse(((PopupWindow) field(home, "popup")).isShowing());
			// One second on the looper clock keeps the next ring's tap from counting as a double
			// tap.
			shadowOf(main.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
	}

	@Test
	public void theClockThreadEndsWithItsTabAndTheNextTabStartsItsOwn() throws Exception {
		// A default handler collects crashes from any thread, including the first tab's clock
		// thread after that tab is destroyed.
		List<Throwable> crashes = new CopyOnWriteArrayList<>();
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
		BLApplication.updateTime = true;
		TestSupport.signIn("1001");
		ActivityController<MainActivity_> next = null;
		try {
			// Takes one launcher through its full lifecycle to destroy, then allows 2.5 seconds of
			// real time in which a clock still running would act on the destroyed tab.
			Robolectric.buildActivity(MainActivity_.class).setup().pause().stop().destroy();
			Thread.sleep(2500);
			assertEquals(Collections.emptyList(), crashes);
			next = Robolectric.buildActivity(MainActivity_.class).setup();
			main = next.get();
			String start = clock();
			// The second launcher's clock must move on its own.
			waitFor(() -> !clock().equals(start));
		} finally {
			// The second launcher is destroyed and the old crash handler put back even when a
			// check fails, so later tests see neither.
			if (next != null) {
				next.pause().stop().destroy();
			}
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}

	private Intent next() {
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void opensTheScreensOfTheTab() {
		open("1002");
		tap(R.id.btn_grade_tree);
		assertEquals(MemberTreeActivity_.class.getName(), next().getComponent().getClassName());
		tap(R.id.btn_today);
		Intent today = next();
		assertEquals(TodayPlanActivity_.class.getName(), today.getComponent().getClassName());
		// The intent carries the tab's diffDay, an updatePlane of 1 and a suppress count of 0.
		assertEquals(home.diffDay, today.getIntExtra("diffDay", -1));
		assertEquals(1, today.getIntExtra("updatePlane", 0));
		assertEquals(0, today.getIntExtra("suppressNum", -1));
		tap(R.id.health_index_circlebar);
		assertEquals(HealthActivity_.class.getName(), next().getComponent().getClassName());
		tap(R.id.smoke_challage_circlebar);
		assertEquals(ChallengeActivity_.class.getName(), next().getComponent().getClassName());
		tap(R.id.img_share);
		// Share sets ShareTyple to 3 and shows a ShareShowDialog. The dialog's button opens a
		// chooser wrapped around a text send intent.
		assertEquals(3, BLApplication.ShareTyple);
		ShareShowDialog share = (ShareShowDialog) ShadowDialog.getLatestDialog();
		assertTrue(share.isShowing());
		share.findViewById(R.id.btn_share).performClick();
		Intent chooser = next();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("我已坚持戒烟"));
	}

	@Test
	public void checksForAnUpdateOnceAndOffersANewerVersion() throws Exception {
		BLApplication.isUpdateManager = false;
		open("1002");
		assertTrue(BLApplication.isUpdateManager);
		// Runs the work the check posted. No update dialog appears.
		shadowOf(main.getMainLooper()).idle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// Publishes a newer version on the server through a direct request; a fresh launcher's
		// check must then offer it.
		new URL(ServerCommand.SERVER + "version/publish?version_code=8&version_name=1.0.8&encryption_key=k").openStream().close();
		// The first check set the flag, and a set flag skips the check, so the flag is cleared
		// again here.
		BLApplication.isUpdateManager = false;
		main = Robolectric.setupActivity(MainActivity_.class);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("软件更新", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	@Test
	public void withoutNetworkEachServerTapShowsTheNoNetworkDialog() {
		open("1002");
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// Each ring or button that talks to the server tests the network first. The no-network
		// dialog shows, no screen starts and no share type is set.
		for (int id : new int[] { R.id.smoke_suppress_circlebar, R.id.smoke_my_circlebar, R.id.smoke_challage_circlebar,
				R.id.img_share }) {
			ShadowAlertDialog.reset();
			tap(id);
			assertEquals("网络提示", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		}
		assertNull(next());
		assertEquals(0, BLApplication.ShareTyple);
	}

	private Handler handler(String name) throws Exception {
		return field(home, name);
	}

	private String clock() {
		return text(R.id.tv_diff_day) + " " + text(R.id.tv_diff_hour) + ":" + text(R.id.tv_diff_min) + ":"
				+ text(R.id.tv_diff_s);
	}

	/**
	 * Sets the four counters, then hands one message straight to the named private handler, so a
	 * single clock step can be checked without waiting a second.
	 */
	private void tick(String handler, int day, int hour, int min, int s) throws Exception {
		home.diffDay = day;
		home.diffHour = hour;
		home.diffMin = min;
		home.diffS = s;
		handler(handler).handleMessage(Message.obtain());
	}

	@Test
	public void theCountUpRollsOverAcrossItsUnits() throws Exception {
		open("1002");
		// Counting up adds one second and carries into the next unit, so 2 23:59:59 becomes 3
		// 00:00:00.
		tick("handler", 2, 23, 59, 59);
		assertEquals("3 00:00:00", clock());
		// Likewise 0 4:59:59 becomes 0 05:00:00, and 4:05:09 becomes 04:05:10. Hours, minutes and
		// seconds always show two digits.
		tick("handler", 0, 4, 59, 59);
		assertEquals("0 05:00:00", clock());
		tick("handler", 0, 4, 5, 9);
		assertEquals("0 04:05:10", clock());
	}

	@Test
	public void theCountdownBorrowsOnlyWhenAUnitRunsOut() throws Exception {
		open("1001");
		// The countdown takes away one second and borrows from a larger unit only at zero. So 1
		// 0:30:10 becomes 1 00:30:09, 0 1:00:00 becomes 0 00:59:59, and 1 0:00:00 becomes 0
		// 23:59:59.
		tick("handlerEnd", 1, 0, 30, 10);
		assertEquals("1 00:30:09", clock());
		tick("handlerEnd", 0, 1, 0, 0);
		assertEquals("0 00:59:59", clock());
		tick("handlerEnd", 1, 0, 0, 0);
		assertEquals("0 23:59:59", clock());
		// Once every unit is at zero, the countdown stays at zero.
		tick("handlerEnd", 0, 0, 0, 0);
		assertEquals("0 00:00:00", clock());
	}
}
