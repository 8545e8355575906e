/*
 * Command-line client that sends reloadCircRules to a server over a line-based socket exchange and
 * prints the reply line. It then sends end and prints the second reply.
 */
package com.bravetor.ACS;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.Socket;

public class ReloadACSParameters {
	
	public static void main(String[] args) throws IOException{
		// Expects the host and then the port as arguments. Only a refused connection is caught;
		// other I/O errors propagate.
		String serverIP = args[0];
		int serverPort = Integer.parseInt(args[1]);
		InetAddress inetAddress = InetAddress.getByName(serverIP);
		Socket socket = null;
		try {
			socket = new Socket(inetAddress,serverPort);
		} catch (ConnectException c){
			c.printStackTrace();
			System.out.println("连接不上服务器,请确保您输入的ip和端口正确.");
			return;
		}
		try {
		BufferedReader in = new BufferedReader(new InputStreamReader(
				socket.getInputStream()));
		PrintWriter out = new PrintWriter(socket.getOutputStream());

		out.println("reloadCircRules");
		out.flush();
		System.out.println("已向服务器发送请求完成.");
		System.out.println(in.readLine());
		out.println("end");
		out.flush();
		System.out.println(in.readLine());
		} finally {
			// Closes the socket even if a read or write fails.
			socket.close();
		}
	}
}
