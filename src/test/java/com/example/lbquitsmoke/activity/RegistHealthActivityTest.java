/*
 * Drives the health assessment screen against a live LBServer. The first tap sends the smoking
 * years and daily amount from the seek bars for a score and locks the bars. The second tap saves
 * them through SaveRegistInfo and moves on to RegistModelActivity_. The tests cover the score
 * texts, an error answer, no answer, a return to the screen after scoring, and no network. The
 * waiting popup is read from the private popup field and must be down once any answer or failure
 * arrives.
 */
package com.example.lbquitsmoke.activity;

import static com.example.lbquitsmoke.TestSupport.field;
import static com.example.lbquitsmoke.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.PopupWindow;

import com.example.lbquitsmoke.BLApplication;
import com.example.lbquitsmoke.R;
import com.example.lbquitsmoke.TestSupport;
import com.example.lbquitsmoke.db.save.data.SaveRegistInfo;


/** The health assessment: scored by the server on the first tap, saved on the second. */
@RunWith(RobolectricTestRunner.class)
public class RegistHealthActivityTest {
	@Rule
	public final TestSupport.Setup setup = new TestSupport.Setup(true);
	private final Application app = RuntimeEnvironment.getApplication();
	private RegistHealthActivity_ activity;

	@Before
	public void setUp() {
		activity = Robolectric.setupActivity(RegistHealthActivity_.class);
	}

	@After
	public void tearDown() {
		// encryption_key is a static that TestSupport.reset leaves alone. Without this, the value
		// one test sets would reach the tests after it.
		BLApplication.encryption_key = "YOUR_ENCRYPTION_KEY";
	}

	private void tap() {
		activity.findViewById(R.id.btn_regist_health).performClick();
	}

	@Test
	public void scoresThenSavesTheBarsAsShown() {
		// These are the bars' starting values: 8 years, and the 21-25 range, which is saved as
		// step 5.
		assertEquals("8年", activity.tv_year.getText().toString());
		assertEquals("21-25支", activity.tv_num.getText().toString());
		tap();
		// The percentage text is filled in only when the server's answer arrives.
		waitFor(() -> activity.tv_healthIndexPercent.getText().length() > 0);
		// 8 years and step 5: 100 - 2 * 8 - 5 * 5
		assertEquals("59/100", activity.health_detailindex_circlebar.getContentDescription().toString());
		assertEquals("超过了53%的烟民", activity.tv_healthIndexPercent.getText().toString());
		// Once the score is in, the year bar no longer takes input.
		assertFalse(activity.seekBar_year.isEnabled());
		// The second tap saves the years and the daily step as strings and starts the next screen.
		tap();
		assertEquals("8", SaveRegistInfo.getSmoke_time(app));
		assertEquals("5", SaveRegistInfo.getSmoke_day_num(app));
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(RegistModelActivity_.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void anErrorAnswerShowsItsMessageAndTakesThePopupDown() throws Exception {
		BLApplication.encryption_key = "";
		activity = Robolectric.setupActivity(RegistHealthActivity_.class);
		tap();
		// The answer comes back on a background request, so the test waits for its error message
		// to appear as a toast.
		waitFor(() -> "缺少密钥".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(((PopupWindow) field(activity, "popup")).isShowing());
	}

	@Test
	public void aReturnAfterTheScoreAsksForAFreshOne() {
		// The controller is kept so the screen can be taken through a stop and a restart later.
		ActivityController<RegistHealthActivity_> controller = Robolectric.buildActivity(RegistHealthActivity_.class).setup();
		activity = controller.get();
		// The year bar is moved off its start value, so the reset after the return can be seen.
		activity.seekBar_year.setProgress(2);
		tap();
		waitFor(() -> activity.tv_healthIndexPercent.getText().length() > 0);
		// Leaving and coming back after a score puts the bars back at their start values and drops
		// the score.
		controller.pause().stop().restart().start().resume();
		assertEquals("8年", activity.tv_year.getText().toString());
		// The first tap after the return saves nothing and starts no screen; it asks for a new
		// score instead.
		tap();
		assertEquals("", SaveRegistInfo.getSmoke_time(app));
		assertNull(shadowOf(app).getNextStartedActivity());
		// The bars lock again once the new score arrives, and only then does a tap save.
		waitFor(() -> !activity.seekBar_year.isEnabled());
		tap();
		assertEquals("8", SaveRegistInfo.getSmoke_time(app));
	}

	@Test
	public void noAnswerShowsTheSystemErrorHintAndTakesThePopupDown() throws Exception {
		// With the server stopped the request gets no answer, so the system error hint is shown.
		setup.server.stop();
		tap();
		waitFor(() -> ShadowToast.shownToastCount() > 0);
		assertEquals(app.getString(R.string.system_error_hint), ShadowToast.getTextOfLatestToast());
		assertFalse(((PopupWindow) field(activity, "popup")).isShowing());
	}

	@Test
	public void withoutNetworkNothingIsSent() {
		// Without a network a dialog shows and nothing is saved.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		tap();
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("", SaveRegistInfo.getSmoke_time(app));
	}
}
