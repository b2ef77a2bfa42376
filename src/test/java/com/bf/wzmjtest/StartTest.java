/*
 * Checks the state right after launch: a landscape game size, hidden spinner and web view, and
 * Register as the only native call.
 */
package com.bf.wzmjtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;

public class StartTest extends GameTest {
	@Test
	public void appStartsAndRegistersWithTheGame() {
		System.out.println("started: game " + SysFunc.nGameWidth + "x" + SysFunc.nGameHeight
				+ ", native calls " + ShadowSysFunc.calls);
		// The game area must be landscape, with a height above zero.
		assertTrue(SysFunc.nGameWidth >= SysFunc.nGameHeight);
		assertTrue(SysFunc.nGameHeight > 0);
		assertEquals(View.GONE, SysFunc.pb.getVisibility());
		assertEquals(View.GONE, SysFunc.m_WebView.getVisibility());
		// Start-up must make only the Register call.
		assertEquals("[Register]", ShadowSysFunc.calls.toString());
	}
}
