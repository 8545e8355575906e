/*
 * Keeps at most one socket open and runs one request per call. startup opens the socket and its
 * GBK reader and writer. Each send writes one line and blocks until one reply line arrives. close
 * drops all three fields together.
 */
package com.bravetor.opac.service.impl;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.OutputStreamWriter;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * 自助借还（SIP2）指令的 socket 客户端，连接 ACS_Server：每条指令一行发出，读回一行应答。
 * ACS_Server 默认按 gb2312 收发，这里用其超集 GBK。
 */
public class Client {

	/**
	 * Used for both directions, so requests and replies are encoded the same way.
	 */
	private static final String CHARSET = "GBK";

	/**
	 * In milliseconds. It limits the connect, and through SO_TIMEOUT each readLine as well, so a
	 * silent server ends send with a SocketTimeoutException after 30 seconds.
	 */
	private static final int TIMEOUT = 30000;

	private Socket socket;

	private BufferedReader reader;

	private PrintWriter writer;

	/**
	 * Closes any earlier connection first. If connect or stream setup fails, the finally block
	 * closes the half-open socket and the exception still propagates, so the fields end up null.
	 */
	public void startup(String ip, int port) throws IOException {
		close();
		socket = new Socket();
		boolean connected = false;
		try {
			socket.connect(new InetSocketAddress(ip, port), TIMEOUT);
			socket.setSoTimeout(TIMEOUT);
			reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), CHARSET));
			writer = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), CHARSET));
			connected = true;
		} finally {
			if (!connected) {
				close();
			}
		}
	}

	/**
	 * startup must have succeeded first. println adds the platform line separator after msg.
	 */
	public String send(String msg) throws IOException {
		if (socket == null) {
			throw new IOException("not connected");
		}
		writer.println(msg);
		writer.flush();
		// PrintWriter swallows IOExceptions, so a failed write only shows up through checkError.
		if (writer.checkError()) {
			throw new IOException("send failed");
		}
		String line = reader.readLine();
		// readLine returns null when the server has closed its end of the stream.
		if (line == null) {
			throw new IOException("connection closed by server");
		}
		return line;
	}

	/**
	 * Can be called repeatedly. The fields are nulled even when socket.close throws, so a later
	 * send reports "not connected".
	 */
	public void close() throws IOException {
		if (socket != null) {
			try {
				socket.close();
			} finally {
				socket = null;
				reader = null;
				writer = null;
			}
		}
	}
}
