/*
 * Holds the steps the Robolectric tests share. Setup is a JUnit rule. Before each test it puts the
 * app's statics and the event bus back to known values and, when asked, starts an LBServer on the
 * port of ServerCommand.SERVER; after the test it stops that server. signIn writes a user into the
 * saved user info, field reads private fields by reflection, and waitFor drives the main looper
 * while background requests finish.
 */
package com.example.lbquitsmoke;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.net.URI;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.example.lbquitsmoke.activity.utils.ToolUtils;
import com.example.lbquitsmoke.db.data.LBDataManager;
import com.example.lbquitsmoke.db.save.data.SaveUserInfo;
import com.example.lbquitsmoke.net.ServerCommand;
import com.example.lbquitsmoke.net.msg.user.LoginMsgS2C;

import de.greenrobot.event.EventBus;
import lbserver.LBServer;

/** Shared steps of the tests: the stand-in server, waiting for background work, a clean start. */
public final class TestSupport {
	private TestSupport() {
	}

	/** Each test's start and end: a clean app, and where asked a fresh stand-in server. */
	public static class Setup extends ExternalResource {
		private final boolean withServer;
		/**
		 * The field is public so that tests can stop the server early or read its state. It stays
		 * null when the rule was built without a server.
		 */
		public LBServer server;

		public Setup(boolean withServer) {
			this.withServer = withServer;
		}

		@Override
		protected void before() throws Exception {
			reset();
			if (withServer) {
				server = startServer();
			}
		}

		@Override
		protected void after() {
			// This also runs when a test has already stopped the server itself, so stop is then
			// called a second time.
			if (server != null) {
				server.stop();
			}
		}
	}

	/** Starts a fresh stand-in server where ServerCommand points. */
	public static LBServer startServer() throws Exception {
		// The port comes from the app's own server URL, so the app's requests reach this server
		// unchanged.
		return LBServer.start(URI.create(ServerCommand.SERVER).getPort());
	}

	/** Stores a user of the server's data file as the signed-in user, as a login does. */
	public static void signIn(String userId) {
		// Fetches the user's login data through LBDataManager with the app's key and saves it as a
		// LoginMsgS2C. The quit dialog flag is then cleared, so the home tab skips that dialog
		// unless a test turns it back on.
		Object data = LBDataManager.updateUserInfo(ToolUtils.getEncryptionKey(), userId);
		SaveUserInfo.saveUserInfo(RuntimeEnvironment.getApplication(), JSON.parseObject(data.toString(), LoginMsgS2C.class));
		SaveUserInfo.saveShowQuitDialogBoo(RuntimeEnvironment.getApplication(), false);
	}

	/** A private field of the code under test. */
	@SuppressWarnings("unchecked")
	public static <T> T field(Object target, String name) throws Exception {
		// Walks from the runtime class up the superclass chain, so a field declared in any parent
		// is found. The first class that declares the name wins.
		for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				// The cast is unchecked, so a wrong T fails with a ClassCastException at the
				// caller's assignment rather than here.
				return (T) f.get(target);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		// Reached only when no class in the chain declares the name.
		throw new NoSuchFieldException(name);
	}

	/** Runs the main looper until the condition holds, while background requests go on. */
	public static void waitFor(BooleanSupplier condition) {
		// The ten-second limit is on wall-clock time, because background threads run in real time
		// while the looper stays paused.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Running the queued main-thread work first lets results that background threads have
			// posted reach the views before each check.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			// The deadline is checked after the condition, so a condition that holds at the
			// deadline still passes.
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			try {
				// The short sleep gives the background threads time to progress between polls.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/**
	 * The app's statics go back to their first values, but for the home tab's update check and
	 * clock, which stay off unless a test turns them on; the application gets a new bus, so that
	 * no delivery left pending by the last test holds this one's up. The last tap's time goes too:
	 * each test's clock starts again near zero, so a tap of the last test's could make this one's
	 * first tap look like a double tap.
	 */
	public static void reset() throws Exception {
		// With the default instance cleared, the next EventBus.getDefault call builds a new bus.
		setStatic(EventBus.class, "defaultInstance", null);
		setStatic(ToolUtils.class, "lastClickTime", 0L);
		// This must come after the clear above. Otherwise the application would be registered on
		// the old bus only.
		EventBus.getDefault().register(BLApplication.getInstance());
		BLApplication.updateTime = false;
		BLApplication.isUpdateManager = true;
		BLApplication.isUpdatePlan = false;
		BLApplication.challengeBoo = false;
		BLApplication.currentActivity = null;
		BLApplication.ShareTyple = 0;
	}

	private static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}
}
