/*
 * Tests the game's HTTP calls against a local server with fixed routes: plain text, a redirect, a
 * 404, an echo of posted bodies and an image. Each result reaches the game as a recorded
 * HttpReturn line holding the content, a result flag and the URL. awaitCall runs frames until that
 * line appears, since requests finish off the main thread.
 */
package com.bf.wzmjtest;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.bf.yueqingmj.R;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class HttpTest extends GameTest {
	HttpServer server;
	String base;
	byte[] posted;

	@Before
	public void startServer() throws IOException {
		// Port 0 lets the system pick a free port, so base can only be built after the server
		// starts.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/hello", ex -> reply(ex, 200, "hello".getBytes()));
		server.createContext("/moved", ex -> {
			// The Location header points back at /hello, so following the redirect ends in the
			// hello body.
			ex.getResponseHeaders().add("Location", base + "/hello");
			reply(ex, 302, new byte[0]);
		});
		server.createContext("/missing", ex -> reply(ex, 404, "gone".getBytes()));
		server.createContext("/echo", ex -> {
			posted = ex.getRequestBody().readAllBytes();
			reply(ex, 200, ("got " + new String(posted, "UTF-8")).getBytes("UTF-8"));
		});
		// The image route serves the app's own icon resource, so the saved file must be a real
		// image.
		server.createContext("/pic", ex -> reply(ex,
				200, activity.getResources().openRawResource(R.drawable.icon).readAllBytes()));
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	static void reply(HttpExchange ex, int code, byte[] body) throws IOException {
		// HttpServer takes -1 to mean no body, while 0 would start a chunked one; the empty 302
		// therefore sends -1.
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}

	@Test
	public void getGivesTheBody() throws Exception {
		SysFunc.HttpGet(base + "/hello");
		// A result of 0 marks success, and the URL is the one that was asked for.
		assertEquals("HttpReturn hello 0 " + base + "/hello", awaitCall("HttpReturn"));
	}

	@Test
	public void redirectIsFollowedByTheFallback() throws Exception {
		SysFunc.HttpGet(base + "/moved");
		// The body comes from /hello, but the reported URL stays /moved, the one the game asked
		// for.
		assertEquals("HttpReturn hello 0 " + base + "/moved", awaitCall("HttpReturn"));
	}

	@Test
	public void getThatBothClientsFailReachesTheGameAsFailure() throws Exception {
		SysFunc.HttpGet(base + "/missing");
		// A 404 reaches the game as a fixed failure text with result 1.
		assertEquals("HttpReturn 读取异常 1 " + base + "/missing", awaitCall("HttpReturn"));
	}

	@Test
	public void postSendsTheBodyAndGivesTheReply() throws Exception {
		SysFunc.HttpPost(base + "/echo", "a=1&b=2");
		assertEquals("HttpReturn got a=1&b=2 0 " + base + "/echo", awaitCall("HttpReturn"));
		// The server must receive the form string byte for byte, without changes.
		assertArrayEquals("a=1&b=2".getBytes(), posted);
	}

	@Test
	public void failedPostReachesTheGameWithItsUrl() throws Exception {
		SysFunc.HttpPost(base + "/missing", "x");
		assertEquals("HttpReturn 读取异常 1 " + base + "/missing", awaitCall("HttpReturn"));
	}

	@Test
	public void noNetworkIsReported() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, a different fixed text with result 1 is reported.
		shadowOf(cm).setActiveNetworkInfo(null);
		SysFunc.HttpGet(base + "/hello");
		assertEquals("HttpReturn 网络未打开 1 " + base + "/hello", awaitCall("HttpReturn"));
	}

	@Test
	public void downloadIsSavedAsPng() throws Exception {
		SysFunc.WebInvoke_toJava(base + "/missing", "lost", 0, 0, 0);
		// A failed download reports through HttpReturn, and the next download must still succeed
		// after it.
		awaitCall("HttpReturn");
		SysFunc.WebInvoke_toJava(base + "/pic", "avatar", 0, 0, 0);
		// The download is stored in the app's files folder under the given name with ".png" added.
		File saved = new File(activity.getFilesDir(), "avatar.png");
		// Polls for up to 500 × 10 ms, about five seconds, and idles the main looper between
		// tries.
		for (int i = 0; i < 500 && !saved.exists(); i++) {
			Thread.sleep(10);
			idle();
		}
		assertTrue(saved.length() > 0);
	}
}
