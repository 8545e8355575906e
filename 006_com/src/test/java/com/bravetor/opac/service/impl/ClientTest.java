/*
 * Tests the line-based socket Client against an in-test server thread that reads GBK lines and
 * answers each with exactly one line. A "09" command gets a fixed return reply. Any other command
 * gets "180001|AB" followed by the command minus its first two characters. The second test checks
 * the failure path when nothing is listening.
 */
package com.bravetor.opac.service.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.jupiter.api.Test;

class ClientTest {

	/** ACS_Server 的行协议：每条指令一行，应答一行（gb2312/GBK）；同一连接可连续收发 */
	@Test
	void eachCommandLineGetsOneReplyLine() throws Exception {
		try (ServerSocket server = new ServerSocket(0)) {
			Thread acs = new Thread(() -> {
				try (Socket s = server.accept();
						BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "GBK"));
						PrintStream out = new PrintStream(s.getOutputStream(), true, "GBK")) {
					String line;
					while ((line = in.readLine()) != null) {
						// For "170", substring(2) is "0", so the reply is "180001|AB0".
						out.println(line.startsWith("09") ? "101YNN|AF还书成功|AG" : "180001|AB" + line.substring(2));
					}
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			});
			acs.start();
			Client client = new Client();
			client.startup("127.0.0.1", server.getLocalPort());
			assertEquals("101YNN|AF还书成功|AG", client.send("09N20240101    120000AB123|"));
			assertEquals("180001|AB0", client.send("170"));
			// Closing the client ends the server's readLine loop with null. join is capped at 5
			// seconds so a stuck server thread cannot hang the test.
			client.close();
			acs.join(5000);
		}
	}

	/** ACS_Server 未启动时连接失败；之后发指令得到 IOException，而不是空指针 */
	@Test
	void sendAfterAFailedStartupIsAnIOException() throws Exception {
		// The socket is opened only to learn a free port and is closed at once, so startup to that
		// port is refused.
		int port;
		try (ServerSocket closed = new ServerSocket(0)) {
			port = closed.getLocalPort();
		}
		Client client = new Client();
		assertThrows(IOException.class, () -> client.startup("127.0.0.1", port));
		assertThrows(IOException.class, () -> client.send("170"));
	}
}
