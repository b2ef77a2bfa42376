/*
 * Tests the game's on-screen helpers: message boxes, notifications, the loading spinner, the
 * embedded web page and opening the browser. UI work is queued to the main looper, so each call is
 * followed by idle() before its effect is checked.
 */
package com.bf.wzmjtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

public class ScreenTest extends GameTest {
	@Test
	public void messageBoxReportsTheClickedSlot() {
		// The labels are split on "|", and the id 7 is passed back with the click.
		SysFunc.SysMessageBox("title", "text", "Yes|No", 7);
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Yes", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
		assertEquals("No", dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText());
		// With two labels the negative button is hidden, so the first label takes the positive
		// slot and the second the neutral slot.
		assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
		// The dialog cannot be cancelled, so it closes only through a button.
		assertFalse(shadowOf(dialog).isCancelable());
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		idle();
		// The neutral button is slot 1, so the game receives id 7 with 1.
		assertEquals("[Register, ButtonClickReturn 7 1]", ShadowSysFunc.calls.toString());
	}

	@Test
	public void notificationCarriesAppNameAndText() {
		SysFunc.LocalNotification("your turn");
		idle();
		NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification is posted with id 1, titled "Game" and carrying the given text.
		Notification n = shadowOf(nm).getNotification(1);
		assertEquals("Game", shadowOf(n).getContentTitle());
		assertEquals("your turn", shadowOf(n).getContentText());
	}

	@Test
	public void spinnerIsCentredOnThePointOrTheScreen() {
		SysFunc.AddLoadingView(100, 50, 0);
		idle();
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) SysFunc.pb.getLayoutParams();
		assertEquals(84, lp.leftMargin);
		// Both margins are 16 less than the point: 100 − 16 = 84 and 50 − 16 = 34, which centres
		// the spinner on the point.
		assertEquals(34, lp.topMargin);
		assertEquals(View.VISIBLE, SysFunc.pb.getVisibility());
		// Passing -1 for both coordinates centres the spinner on the screen with gravity.
		SysFunc.AddLoadingView(-1, -1, 0);
		idle();
		assertEquals(Gravity.CENTER, ((FrameLayout.LayoutParams) SysFunc.pb.getLayoutParams()).gravity);
		SysFunc.RemoveLoadingView();
		idle();
		assertEquals(View.GONE, SysFunc.pb.getVisibility());
	}

	@Test
	public void webPageShowsAtFullProgressThenHidesAndReloads() {
		WebView web = SysFunc.m_WebView;
		// Type 2 loads the URL into the embedded view at 300 × 200, keeps it hidden and shows the
		// spinner while the page loads.
		SysFunc.WebInvoke_toJava("http://127.0.0.1/page", "", 300, 200, 2);
		idle();
		ShadowWebView shadow = shadowOf(web);
		assertEquals("http://127.0.0.1/page", shadow.getLastLoadedUrl());
		assertEquals(300, web.getLayoutParams().width);
		assertEquals(200, web.getLayoutParams().height);
		assertEquals(View.GONE, web.getVisibility());
		assertEquals(View.VISIBLE, SysFunc.pb.getVisibility());
		// Reaching 100 percent progress swaps the spinner for the page.
		shadow.getWebChromeClient().onProgressChanged(web, 100);
		idle();
		assertEquals(View.VISIBLE, web.getVisibility());
		assertEquals(View.GONE, SysFunc.pb.getVisibility());
		SysFunc.WebInvoke_toJava("", "", 0, 0, 3);
		// Types 3 and 4 together must hide the page and reload it exactly once.
		SysFunc.WebInvoke_toJava("", "", 0, 0, 4);
		idle();
		assertEquals(View.GONE, web.getVisibility());
		assertEquals(1, shadow.getReloadInvocations());
	}

	@Test
	public void browserIsAskedToViewTheUrl() {
		// Type 1 sends the URL to the system with a view intent; no idle is needed, since the
		// activity start is recorded at once.
		SysFunc.WebInvoke_toJava("http://127.0.0.1/help", "", 0, 0, 1);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://127.0.0.1/help", intent.getDataString());
	}
}
