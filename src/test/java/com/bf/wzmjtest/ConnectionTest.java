/*
 * Tests the game's socket path against a local server: connecting, sending, incoming bytes
 * reaching the game on a frame, closing, and connecting to a port where nothing listens.
 */
package com.bf.wzmjtest;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

public class ConnectionTest extends GameTest {
	@Test
	public void connectSendReceiveAndClose() throws Exception {
		try (ServerSocket server = new ServerSocket(0)) {
			// A system-chosen port may exceed 32767, so the short cast makes it negative; the
			// connect only succeeds if it is read as unsigned.
			assertTrue(SysFunc.Connect((short) server.getLocalPort(), "127.0.0.1"));
			Socket peer = server.accept();
			assertEquals(4, SysFunc.Send("ping".getBytes(), 4));
			byte[] got = new byte[4];
			InputStream in = peer.getInputStream();
			// A single read may return fewer than four bytes, so reading repeats until all four
			// are in.
			for (int n = 0; n < 4; n += in.read(got, n, 4 - n)) {
			}
			assertArrayEquals("ping".getBytes(), got);
			peer.getOutputStream().write("pong".getBytes());
			// The recorded haveBytes call pulls the bytes through Recv, so this line checks both
			// the count and the content.
			assertEquals("haveBytes 4 pong", awaitCall("haveBytes"));
			SysFunc.Close();
			assertEquals(-1, in.read());
		}
	}

	@Test
	public void connectWhereNobodyListensFails() throws Exception {
		int port;
		try (ServerSocket server = new ServerSocket(0)) {
			// Closing the server frees the port, so the connect below finds no listener and must
			// return false rather than throw.
			port = server.getLocalPort();
		}
		assertFalse(SysFunc.Connect((short) port, "127.0.0.1"));
	}
}
