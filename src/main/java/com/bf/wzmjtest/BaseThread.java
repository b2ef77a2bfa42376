package com.bf.wzmjtest;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.util.Arrays;

/**
 * The game's TCP connection. A reader thread buffers what arrives; the game thread learns of it
 * from MainThreadRun and takes it with Recv.
 */
public class BaseThread implements Runnable {
	String strIP = "";
	int nPort;
	Socket m_Socket;
	private final ByteArrayOutputStream recvBuf = new ByteArrayOutputStream();

	public BaseThread(Context context, int nType) {
	}

	/**
	 * usPort is unsigned: a port above 32767 arrives as a negative short.
	 */
	public void setIPAndPort(String lpszHost, short usPort) {
		strIP = lpszHost;
		// Example: a port of 40000 arrives as the short -25536, and masking with 0xFFFF gives back
		// 40000.
		nPort = usPort & 0xFFFF;
	}

	public boolean CreatSocket() {
		try {
			// The constructor blocks until it connects. A refused or unknown host is an
			// IOException, so callers get false rather than an exception.
			m_Socket = new Socket(strIP, nPort);
			return true;
		} catch (IOException e) {
			Log.v("debug", "CreatSocket failed:" + e);
			return false;
		}
	}

	public void StartService() {
		// Call this only after CreatSocket returned true, because run() uses m_Socket without a
		// null check.
		new Thread(this).start();
	}

	/**
	 * Closing the socket ends the reader thread's blocked read.
	 */
	public void StopService() {
		try {
			if (m_Socket != null) {
				m_Socket.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void run() {
		byte[] buf = new byte[1024];
		try {
			InputStream is = m_Socket.getInputStream();
			int len;
			// read returns -1 once the peer or StopService closes the stream, which ends this
			// thread.
			while ((len = is.read(buf)) > 0) {
				// This is the same lock Recv and MainThreadRun take, so neither can see half of a
				// chunk.
				synchronized (recvBuf) {
					recvBuf.write(buf, 0, len);
				}
			}
		} catch (IOException e) {
			Log.v("debug", "socket closed:" + e);
		}
	}

	public void SendMsg(byte[] lpBuf) {
		try {
			if (m_Socket != null && lpBuf != null) {
				m_Socket.getOutputStream().write(lpBuf);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Hands back up to nBufLength buffered bytes in arrival order and removes them.
	 */
	public byte[] Recv(int nBufLength) {
		synchronized (recvBuf) {
			byte[] all = recvBuf.toByteArray();
			// Example: with 10 bytes buffered and nBufLength 4, the first 4 come back and 6 stay.
			// A length of 0 returns nothing and keeps everything.
			int n = Math.min(nBufLength, all.length);
			recvBuf.reset();
			recvBuf.write(all, n, all.length - n);
			return Arrays.copyOf(all, n);
		}
	}

	/**
	 * Runs on the game thread every frame and tells the game how many bytes are waiting.
	 */
	public void MainThreadRun() {
		int n;
		synchronized (recvBuf) {
			n = recvBuf.size();
		}
		// Bytes that arrive after the size is read stay buffered for the next frame.
		if (n > 0) {
			SysFunc.haveBytes(n);
		}
	}
}
