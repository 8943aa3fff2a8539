/*
 * Opens the challenge result screen with a score, a description and a vital capacity in the
 * intent, then checks what it shows, saves and starts. open builds and sets up a fresh activity on
 * each call, so every score in the range table gets its own screen. Sharing sets
 * BLApplication.ShareTyple and shows the share dialog only when a network is reported; with none,
 * the no-network dialog shows instead.
 */
package com.example.lbquitsmoke.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import com.example.lbquitsmoke.BLApplication;
import com.example.lbquitsmoke.R;
import com.example.lbquitsmoke.TestSupport;
import com.example.lbquitsmoke.db.save.data.SaveUserInfo;

/** The lung-capacity challenge result: score, description, the range hint, share and back. */
@RunWith(RobolectricTestRunner.class)
public class ChallengeResualtActivityTest {
	@Rule
	public final TestSupport.Setup setup = new TestSupport.Setup(false);
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * These extra keys must match the ones the activity reads, spelling included.
	 */
	private ChallengeResualtActivity_ open(String score) {
		Intent intent = new Intent(app, ChallengeResualtActivity_.class).putExtra("vital_score", score)
				.putExtra("discription", "肺活量不错").putExtra("vital_capacity", "4500");
		return Robolectric.buildActivity(ChallengeResualtActivity_.class, intent).setup().get();
	}

	@Test
	public void showsSavesSharesAndGoesBack() {
		ChallengeResualtActivity_ activity = open("90");
		assertEquals("90", activity.challenge_vital_score.getText().toString());
		assertEquals("肺活量不错", activity.challenge_discription.getText().toString());
		// As soon as the screen is set up, the score is saved through SaveUserInfo and the vital
		// capacity is put into a BLApplication static.
		assertEquals("90", SaveUserInfo.getChallageNum(app));
		assertEquals("4500", BLApplication.vital_capacity);
		activity.img_share_result.performClick();
		assertEquals(1, BLApplication.ShareTyple);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		activity.btn_back.performClick();
		// Back both finishes this screen and starts ChallengeActivity_ again.
		assertTrue(activity.isFinishing());
		assertEquals(ChallengeActivity_.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theHintFollowsTheScoreRanges() {
		// The hint texts are taken from the activity itself, so the table below follows its array
		// rather than copies of the strings.
		String[] hints = open("0").challageHint;
		// The pairs sit at each range edge: 45 gives hint 4, 46 and 65 give hint 3, 66 and 85 give
		// hint 2, 86 and 95 give hint 1, and 96 and 100 give hint 0.
		String[][] cases = { { "45", hints[4] }, { "46", hints[3] }, { "65", hints[3] }, { "66", hints[2] },
				{ "85", hints[2] }, { "86", hints[1] }, { "95", hints[1] }, { "96", hints[0] }, { "100", hints[0] } };
		for (String[] c : cases) {
			ChallengeResualtActivity_ activity = open(c[0]);
			// The score is the assertion message, so a failure names its case.
			assertEquals(c[0], View.VISIBLE, activity.tv_hint.getVisibility());
			assertEquals(c[0], c[1], activity.tv_hint.getText().toString());
		}
		// Above 100 the hint is hidden but keeps its space, since it is INVISIBLE rather than
		// GONE.
		assertEquals(View.INVISIBLE, open("101").tv_hint.getVisibility());
	}

	@Test
	public void withoutNetworkSharingShowsTheNoNetworkDialog() {
		ChallengeResualtActivity_ activity = open("90");
		// A null active network makes the app see no connection.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		activity.img_share_result.performClick();
		assertEquals("网络提示", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		// ShareTyple stays at the 0 that reset set, which shows that no share was started.
		assertEquals(0, BLApplication.ShareTyple);
	}
}
