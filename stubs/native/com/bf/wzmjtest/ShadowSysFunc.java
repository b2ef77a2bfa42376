/*
 * Stand-in for the game's native library, which is not part of this project: a Robolectric
 * shadow of SysFunc's native methods. It keeps each call the game would receive as one line,
 * in order, and takes the bytes on haveBytes as the game does.
 */
package com.bf.wzmjtest;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(SysFunc.class)
public class ShadowSysFunc {
	public static final List<String> calls = new ArrayList<String>();

	@Implementation
	protected void Register() {
		calls.add("Register");
	}

	@Implementation
	protected static void ButtonClickReturn(int id, int which) {
		calls.add("ButtonClickReturn " + id + " " + which);
	}

	@Implementation
	protected static void HttpReturn(String content, int result, String url) {
		calls.add("HttpReturn " + content + " " + result + " " + url);
	}

	@Implementation
	protected static void haveBytes(int nHaveBytes) {
		calls.add("haveBytes " + nHaveBytes + " " + new String(SysFunc.Recv(nHaveBytes)));
	}

	@Implementation
	protected static void sendHeartBeat() {
		calls.add("sendHeartBeat");
	}
}
