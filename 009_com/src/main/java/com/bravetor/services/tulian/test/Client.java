/*
 * Acts as a one-shot test client: it connects to port 2200 on the local host, reads one packet's
 * bytes, wraps them in an InPacket and prints its state, rdid, info and available money. It pairs
 * with the test server on the same port, which must already be listening when this runs.
 */
package com.bravetor.services.tulian.test;

import com.bravetor.services.tulian.Util;
import com.bravetor.services.tulian.exception.PacketException;
import com.bravetor.services.tulian.packet.InPacket;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

public class Client {
	
	public static void main(String[] args) throws UnknownHostException,
			IOException, PacketException {
		Socket socket = new Socket(InetAddress.getLocalHost(),2200);
		DataInputStream in = new DataInputStream(socket.getInputStream());
		DataOutputStream out = new DataOutputStream(socket.getOutputStream());
		byte[] finalInPacketBytes = Util.readFromDataInputStream(in);
		InPacket inPacket = new InPacket(finalInPacketBytes);
		// A packet whose state is false is rejected with a PacketException before any field is
		// printed.
		if (!inPacket.getPacketState()) {
			throw new PacketException("\u83b7\u53d6\u4e00\u5361\u901a\u4f59\u989d\u63a5\u6536\u5230\u670d\u52a1\u5668\u7aef\u53d1\u9001\u7684\u6570\u636e\u5305\u89e3\u6790\u9519\u8bef!");
		}
		System.out.println();
		System.out.println("state: " + inPacket.getPacketState());
		System.out.println("rdid: " + inPacket.getRdid());
		System.out.println("info: " + inPacket.getPacketInfo());
		System.out.println("money: " + inPacket.getAvailableMoney());
	}
}
