/*
 * Checks how the application reacts to the network layer's bus events. A failed request and a
 * numeric error event each show a toast. A request event shows a waiting popup, which the
 * application keeps in its private requestPopup field, and the next error event takes it down. No
 * server is started, so every real request from the home tab fails.
 */
package com.example.lbquitsmoke;

import static com.example.lbquitsmoke.TestSupport.field;
import static com.example.lbquitsmoke.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.widget.PopupWindow;

import com.example.lbquitsmoke.activity.MainActivity_;
import com.example.lbquitsmoke.constant.ErrorCode;
import com.example.lbquitsmoke.event.MklServerErrorEvent;
import com.example.lbquitsmoke.event.MklServerRequestEvent;

import de.greenrobot.event.EventBus;

/** The application's handling of the network layer's events. */
@RunWith(RobolectricTestRunner.class)
public class BLApplicationTest {
	@Rule
	public final TestSupport.Setup setup = new TestSupport.Setup(false);
	private final BLApplication app = (BLApplication) RuntimeEnvironment.getApplication();

	@Test
	public void aFailedRequestShowsWhyOnTheScreen() {
		// No server runs: the home tab's daily sign-in fails.
		Robolectric.setupActivity(MainActivity_.class);
		// The test waits for the system error hint first. By then the NET_ERROR message must also
		// have been shown as a toast.
		waitFor(() -> ShadowToast.showedToast(app.getString(R.string.system_error_hint)));
		assertTrue(ShadowToast.showedToast(ErrorCode.getErrorMsg(ErrorCode.NET_ERROR)));
	}

	@Test
	public void theRequestPopupShowsUntilTheRequestEnds() throws Exception {
		Robolectric.setupActivity(MainActivity_.class);
		// Clears the toasts from the home tab's own failed request, so the checks below see only
		// this test's events.
		ShadowToast.reset();
		EventBus.getDefault().post(new MklServerRequestEvent("onRequest"));
		PopupWindow popup = field(app, "requestPopup");
		assertTrue(popup.isShowing());
		// A numeric error code closes the popup and shows that code's text from ErrorCode.
		EventBus.getDefault().post(new MklServerErrorEvent(404));
		assertFalse(popup.isShowing());
		assertEquals(ErrorCode.getErrorMsg(404), ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		// An error event built from a string shows no toast at all.
		EventBus.getDefault().post(new MklServerErrorEvent("hello"));
		assertEquals(0, ShadowToast.shownToastCount());
	}
}
