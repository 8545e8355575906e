/*
 * Opens one TCP connection to port 2000 on the local host and sends a single message chosen by
 * index from a table of sample pipe-delimited requests. It then prints the one reply line and the
 * milliseconds from sending to receiving, and closes the socket.
 */
package com.bravetor.ACS;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Date;

/**
 * 测试该程序时所使用的客户端
 * 
 *
 */
public class SimulateClients {
	/**
	 * Static so main can reach it; opened once per run and closed at the end.
	 */
	static Socket server;

	/**
	 * Convenient test method for ACS SIP Server to use
	 */
	public static void main(String[] args) throws Exception{
		
		// getLocalHost may resolve to the machine's network address rather than loopback, so the
		// server must listen on that address.
		server = new Socket(InetAddress.getLocalHost(), 2000);
		BufferedReader in = new BufferedReader(new InputStreamReader(server.getInputStream()));
		// No autoflush is set, so the explicit flush after println is what actually puts the
		// message on the wire.
		PrintWriter out = new PrintWriter(server.getOutputStream());
		
		BufferedReader sin = new BufferedReader(new InputStreamReader(System.in));

		// Each sample starts with a two-digit command code, followed by '|'-separated fields with
		// two-letter tags. Only the entry picked by the index below is sent; valid indexes are 0
		// to 23.
		String sendDatas[]={
				"65YN20080828    15294220080828    152942AO|AA100125|AY1AZF44D",
				"65YN20080828    15294220080828    152942AO|AA100122|AY1AZF44D",
				"65YN20080828    15294220080828    152942AO|AA100123|AY1AZF44D",
				"65YN20080828    15294220080828    152942AO|AA0100010441|AY1AZF44D",
				"65YN20080828    15294220080828    152942AO|AA0100000289|AY1AZF44D",
				"63YN20080828    15294220080828    152942AO|AAppp|AY1AZF44D",
			"81YN20080828    15294220080828    152942AO|AAxiu|AD123456|AEjoe|AMJNT|BP13800000000|BEuser@mail.example|BD示例路88号|BT|BV100|XO110101199001010011|XT999_GJ|XB2009-01-11|XH1985-06-18|XN汉|XP湖南|XF测试sip2||XD|XE2009-01-11|XM1||||||XK01",
			"81YN20080828    15294220080828    152942AO|AAxiu|AD123456|AEjoejoe|AMJNT|BP13800000000|BEuser@mail.example|BD示例路88号|BT|BV100|XO110101199001010011|XT999_GJ|XB2009-01-11|XH1985-06-18|XN汉|XP湖南|XF测试sip2||XD|XE2009-01-11|XM1||||||XK02",
			"85YN20080828    15294220080828    152942AO|AA|XO110101199001010011|XK13",
			"83YN20080828    15294220080828    152942AO|AAxiu|AD123456|XK08",
			"83YN20080828    15294220080828    152942AO|AA4|AD444444|XK06",
			"81YN20080828    15294220080828    152942AO|AA1|AD123456|XK03",
			"83YN20080828    15294220080828    152942AO|AA1|AD123456|XK09",
			"83YN20080828    15294220080828    152942AO|AA1|AD123456|XK10",
			"83YN20080828    15294220080828    152942AO|AA1|AD123456|XK07",
			"81YN20080828    15294220080828    152942AO|AA4|AD444444|AEjoe|AMJNT|BP13800000000|BEuser@mail.example|BD示例路88号|BT|BV100|XO110101199001010011|XT999_GJ|XB2009-01-11|XH1985-06-18|XN汉|XP湖南|XF测试sip2||XD|XE2009-01-11|XM1|XA4p|||||XK04",
			"81YN20080828    15294220080828    152942AO|AA5|AD555555|AEjoe|AMJNT|BP13800000000|BEuser@mail.example|BD示例街88号|BT|BV100|XO110101199001010011|XT999_GJ|XB2009-01-11|XH1985-06-18|XN汉|XP湖南|XF测试sip2||XD|XE2009-01-11|XM1|XA5P|||||XK05",
			"83YN20080828    15294220080828    152942AO|AA1|AD123456|XK11",
			"8100120080508    202845AO|AA9999002|AD111111|AE小明|AMJNT|BV200|XO441900000000000008|XT999_GJ||XH1985-06-18||XK01|AY1AZF400",
			"81YN20080828    15294220080828    152942AO|AAxiu1|AD123456|AEjoe|AMJNT|BP13800000000|BEuser@mail.example|BD示例路88号|BT|BV100|XO110101199001010011|XT999_GJ|XB2009-01-11|XH1985-06-18|XN汉|XP湖南|XF测试sip2||XD|XE2009-01-11|XM1||||||XK01",
			"09N20080831    155504                  AP|AO|AB00000100304438|AC|BIN|AY1AZF0CC",
			"11YN19960212   10051419960212   100514AO|AA110000000000001|AB03330100042401|AC|AY3AZEDB7",
			"9900402.00AY1AZFCA5",
			"63001123456789020090407 163519AO|AA00001|AY1AZF4A6",

		};
		int k=0;
		// The timer starts after this one-second pause, so the printed figure covers only sending
		// plus waiting for the reply line, not the connect.
		Thread.sleep(1000*1);
		///下面这句进行测试时间
		long startTime = new Date().getTime();
		// This string is never sent. It only feeds the "end" check below, which always passes for
		// this literal, so the reply is always read.
		String command ="09N20080831    155504                  AP|AO|AB00000100019277|AC|BIN|AY1AZF0CC";
		if(++k>2) k=0;
		// Index 22 is the message beginning "99". Change the index to send a different sample.
		out.println(sendDatas[22]);
		out.flush();

		// readLine blocks until the server ends a line; if the server closes first it returns
		// null, which prints as "null".
		if (!command.equals("end")) {
			//Test it is present by getting the message from server and show it.
			System.out.println(in.readLine());
			System.out.println("发送到接收到信息耗时: "+(new Date().getTime()-startTime)+" ms.");
		}

		server.close();

	}
}
