/*
 * Acts as a one-shot test server that accepts a single connection on port 2200 and sends it a
 * fixed byte sequence.
 */
package com.bravetor.services.tulian.test;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

public class Server {
	public static void main(String[] args) throws IOException {
		ServerSocket server = new ServerSocket(2200);
		Socket socket = server.accept();
		DataInputStream in = new DataInputStream(socket.getInputStream());
		DataOutputStream out = new DataOutputStream(socket.getOutputStream());
		int[] i = new int[]{255,255,255,255,1,2,0,50,0,0,0,62,62,62,62,63,62,62,62,62,60,59,58,62,32,62,62,
				62,62,62,62,62,60,62,63,62,62,58,62,61,62,62,62,61,122,123,98,103,111,96,62,62,
				62,62,62,62,62,62,61,60,47,58}; 
		byte[] inPacketBytes = new byte[i.length];
		// Each int is narrowed to a byte, so 255 becomes -1 while values up to 127 keep their
		// value.
		for (int j = 0; j < i.length; j++) {
			inPacketBytes[j] = (byte)i[j];
		}
		System.out.println("out.length: " + i.length);
		out.write(inPacketBytes);
	}
}
