/*
 * Tests the game's device services: stored settings, device and system facts, queued sounds, the
 * heartbeat timer and text recoding. Each test drives SysFunc as the game would, running frames
 * with MainThreadRun where queued work has to reach the game, and reads the outcome from the
 * recorded native calls or the engine's sound player.
 */
package com.bf.wzmjtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;

import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;

public class GameServicesTest extends GameTest {
	@Test
	public void settingsAreSavedReadAndRemoved() {
		SysFunc.SaveStringData("name", "east");
		SysFunc.SaveIntData("score", 42);
		assertEquals("east", SysFunc.LoadStringData("name"));
		assertEquals(42, SysFunc.LoadIntData("score"));
		// Once removed, a string key reads back as "" and an int key as 0, the same as keys that
		// were never saved.
		SysFunc.RemoveData("name");
		SysFunc.RemoveData("score");
		assertEquals("", SysFunc.LoadStringData("name"));
		assertEquals(0, SysFunc.LoadIntData("score"));
		SysFunc.SaveStringData("text", "abc");
		// Reading a key that holds a string as an int gives 0 instead of throwing.
		assertEquals(0, SysFunc.LoadIntData("text"));
	}

	@Test
	public void deviceFacts() {
		// The phone-state permission is granted first so the identity queries below are allowed.
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		ShadowBuild.setModel("Pixel 7 Pro");
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		// Index 0 gives the secure settings id stored just above; index 1 gives the package name,
		// and index 3 gives the SDK level.
		assertEquals("9774d56d682e549c", SysFunc.GetInfoFormJava(0));
		assertEquals("com.bf.yueqingmj", SysFunc.GetInfoFormJava(1));
		assertEquals("1", SysFunc.GetInfoFormJava(2));
		assertEquals(String.valueOf(Build.VERSION.SDK_INT), SysFunc.GetInfoFormJava(3));
		int width = Integer.parseInt(SysFunc.GetInfoFormJava(4));
		// The value at index 4 must be at least the one at index 5.
		assertTrue(width >= Integer.parseInt(SysFunc.GetInfoFormJava(5)));
		// Index 6 must be twelve hex digits; with the WiFi MAC cleared below, it gives "" instead.
		assertTrue(SysFunc.GetInfoFormJava(6).matches("[0-9a-fA-F]{12}"));
		// Index 7 gives null.
		assertNull(SysFunc.GetInfoFormJava(7));
		WifiManager wifi = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
		shadowOf(wifi.getConnectionInfo()).setMacAddress(null);
		assertEquals("", SysFunc.GetInfoFormJava(6));
		// The model "Pixel 7 Pro" comes back with its spaces removed.
		assertEquals("Pixel7Pro", SysFunc.GetDeviceName());
		int[] now = SysFunc.GetCurCalendar();
		Calendar c = Calendar.getInstance();
		// The month is compared 1-based, so Calendar's 0-based MONTH gets 1 added; for March, 2 +
		// 1 gives 3.
		assertEquals(Arrays.asList(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH)),
				Arrays.asList(now[0], now[1], now[2]));
	}

	@Test
	public void soundsPlayOnePerFrame() {
		SysFunc.AddSoundMsg("tile.mp3", false);
		SysFunc.AddSoundMsg("bgm.mp3", true);
		// Idling the main looper for 100 ms runs the queued sound requests; nothing plays until a
		// frame runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		SysFunc.MainThreadRun();
		assertEquals("[tile.mp3 false]", Cocos2dxActivity.soundPlayer.effects.toString());
		SysFunc.MainThreadRun();
		// Each frame plays only one queued sound, in the order queued.
		assertEquals("[tile.mp3 false, bgm.mp3 true]", Cocos2dxActivity.soundPlayer.effects.toString());
	}

	@Test
	public void heartbeatFiresOncePerIntervalWhileOn() {
		// With an interval of 10, winding the clock back 10001 ms puts it one millisecond past 10
		// × 1000.
		SysFunc.operateTimer(true, 10);
		SysFunc.MainThreadRun();
		SysFunc.m_timeNow -= 10001;
		SysFunc.MainThreadRun();
		SysFunc.MainThreadRun();
		// Of the three frames, only the one after the clock is wound back sends a heartbeat, so
		// there is exactly one.
		assertEquals("[Register, sendHeartBeat]", ShadowSysFunc.calls.toString());
		SysFunc.operateTimer(false, 10);
		SysFunc.m_timeNow -= 10001;
		// Once the timer is off, an elapsed interval sends no heartbeat.
		SysFunc.MainThreadRun();
		assertEquals("[Register, sendHeartBeat]", ShadowSysFunc.calls.toString());
	}

	@Test
	public void textIsRecodedBetweenGb18030AndUtf8() {
		String gb = "\u00d6\u00d0\u00ce\u00c4";
		String utf8 = "\u00e4\u00b8\u00ad\u00e6\u0096\u0087";
		// Each conversion must turn one of the two fixed strings into the other, in both
		// directions.
		assertEquals(utf8, SysFunc.GB_18030_2000ToUTF_8(gb));
		assertEquals(gb, SysFunc.UTF_8ToGB_18030_2000(utf8));
	}
}
