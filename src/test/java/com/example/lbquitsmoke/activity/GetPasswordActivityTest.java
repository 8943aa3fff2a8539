/*
 * Drives the password reset screen against a live LBServer. The SMS button asks the server to text
 * a code, and the test reads that code from the server's private codes map. The reset button then
 * sends the mobile number, the code and the new password. fill sets all three fields at once, so
 * each check starts from known input. The screen checks its fields before any request and reports
 * problems as toasts; without a network a dialog shows instead of any request.
 */
package com.example.lbquitsmoke.activity;

import static com.example.lbquitsmoke.TestSupport.field;
import static com.example.lbquitsmoke.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.alibaba.fastjson.JSON;
import com.example.lbquitsmoke.R;
import com.example.lbquitsmoke.TestSupport;
import com.example.lbquitsmoke.activity.utils.ToolUtils;
import com.example.lbquitsmoke.db.data.LBDataManager;


/** Password reset: an SMS code from the server to the phone, then the new password under that code. */
@RunWith(RobolectricTestRunner.class)
public class GetPasswordActivityTest {
	@Rule
	public final TestSupport.Setup setup = new TestSupport.Setup(true);
	private final Application app = RuntimeEnvironment.getApplication();
	private GetPasswordActivity_ activity;

	@Before
	public void setUp() {
		// A new screen is built for each test, after the rule has reset the statics and started
		// the server.
		activity = Robolectric.setupActivity(GetPasswordActivity_.class);
	}

	private void fill(String mobile, String code, String password) {
		activity.et_mobile_number.setText(mobile);
		activity.et_identifying_code.setText(code);
		activity.et_password.setText(password);
	}

	/**
	 * Clears earlier toasts first, so the returned text is the one this tap produced, or null if
	 * it produced none.
	 */
	private String reset() {
		ShadowToast.reset();
		activity.btn_getpassword.performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void resetsThePasswordWithTheCodeTheServerTextsThePhone() throws Exception {
		fill("13800138000", "", "");
		activity.btn_getsmscode.performClick();
		// The request runs in the background, so the test waits for the button to turn disabled.
		// Its text then shows the 60-second countdown.
		waitFor(() -> !activity.btn_getsmscode.isEnabled());
		assertEquals("60秒后重发", activity.btn_getsmscode.getText().toString());
		// The code reaches the phone alone: the answer to the app carries none.
		Object answer = LBDataManager.sendSmsLBData("13800138000", "2", ToolUtils.getEncryptionKey());
		assertFalse(answer.toString(), JSON.parseObject(answer.toString()).containsKey("identifying_code"));
		// The server keeps its codes keyed by mobile number. The code stored here is the one it
		// would have texted.
		Map<String, String> sms = field(setup.server, "codes");
		fill("13800138000", sms.get("13800138000"), "newpass");
		activity.btn_getpassword.performClick();
		// Success finishes the screen and opens the login screen.
		waitFor(() -> activity.isFinishing());
		assertEquals("密码修改成功，请重新登录", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity_.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void checksTheFieldsBeforeAsking() {
		fill("", "", "");
		// The checks run in field order and stop at the first failure: an empty number, then an
		// empty code, then an empty password, then a five-character one, which is below the six
		// required.
		assertEquals("请输手机号~", reset());
		fill("13800138000", "", "");
		assertEquals("请输入正确的验证码~", reset());
		fill("13800138000", "123456", "");
		assertEquals("请输入密码~", reset());
		fill("13800138000", "123456", "12345");
		assertEquals("请输入6位以上密码~", reset());
		// A ten-digit number passes the empty check but fails the format check when a code is
		// requested.
		fill("1380013800", "", "");
		activity.btn_getsmscode.performClick();
		assertEquals("手机号有误~", ShadowToast.getTextOfLatestToast());
		// None of these inputs got as far as a request, so the screen stays open.
		assertFalse(activity.isFinishing());
	}

	@Test
	public void theServerRefusesAnUnknownMobileAndAWrongCode() {
		// The server refuses a number it has no user for, and its answer is shown as a toast.
		fill("13700137000", "", "");
		activity.btn_getsmscode.performClick();
		waitFor(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));
		// This code was never sent for this number, so the server refuses the reset and the screen
		// stays open.
		fill("13800138000", "123456", "newpass");
		activity.btn_getpassword.performClick();
		waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(activity.isFinishing());
	}

	@Test
	public void withoutNetworkTheNoNetworkDialogShows() {
		// Without a network the dialog shows and no toast does, so no request was tried.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		fill("13800138000", "", "");
		activity.btn_getsmscode.performClick();
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
		assertNull(ShadowToast.getTextOfLatestToast());
	}
}
