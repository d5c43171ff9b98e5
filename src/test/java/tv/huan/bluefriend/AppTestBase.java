package tv.huan.bluefriend;

import java.net.BindException;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowLooper;

import appserver.AppServer;

/**
 * Starts the replacement server once on port 80 (the port the app's URLs imply; the hosts file in
 * stubs/ points their hosts at this machine).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	/**
	 * Static, so one server serves all test classes in the same JVM.
	 */
	private static AppServer server;

	@Before
	public void startServer() throws Exception {
		// The host's part for screens embedded with LocalActivityManager: launching one asks the
		// SDK-sandbox check, which Robolectric's package manager can't answer; this app has no
		// SDK sandbox, so the feature is off.
		ReflectionHelpers.setStaticField(com.android.sdksandbox.flags.Flags.class, "FEATURE_FLAGS",
				new com.android.sdksandbox.flags.CustomFeatureFlags((name, value) -> false));
		// Only the first test starts it; later tests reuse it.
		if (server == null) {
			server = new AppServer();
			try {
				server.start(80);
			} catch (BindException e) {
				// another test sandbox already serves the port
			}
		}
	}

	/** Lets background tasks answer and runs the main looper, for about the given time. */
	protected static void settle(long millis) {
		// The loop runs at least once, even for 0.
		long end = System.currentTimeMillis() + millis;
		do {
			ShadowLooper.idleMainLooper();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interrupt ends waiting at once and skips the final run of the looper.
				return;
			}
		} while (System.currentTimeMillis() < end);
		// Runs work posted during the last sleep.
		ShadowLooper.idleMainLooper();
	}
}
