package com.bf.wzmjtest;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bf.yueqingmj.AppActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Launches the app as a device would; the tests then call SysFunc as the native game does. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
	AppActivity activity;

	@Before
	public void launch() {
		// calls is static, so it is cleared here; otherwise calls from the previous test would
		// carry over.
		ShadowSysFunc.calls.clear();
		// setup() runs onCreate, so every test starts with Register already in calls.
		activity = Robolectric.buildActivity(AppActivity.class).setup().get();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs game frames until the native side has received a call starting with prefix. */
	static String awaitCall(String prefix) throws InterruptedException {
		// Gives up after at most 1000 frames spaced 10 ms apart, about 10 s.
		for (int i = 0; i < 1000; i++) {
			// Runs work posted to the main looper before each frame.
			idle();
			SysFunc.MainThreadRun();
			for (String call : ShadowSysFunc.calls) {
				if (call.startsWith(prefix)) {
					return call;
				}
			}
			Thread.sleep(10);
		}
		fail("no call " + prefix + " in " + ShadowSysFunc.calls);
		// fail throws, so this return only satisfies the compiler.
		return null;
	}
}
