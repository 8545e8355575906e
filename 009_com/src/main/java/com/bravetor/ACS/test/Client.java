/*
 * A thread that drives one socket as a load client. run sends each entry of G_cmds in order as a
 * line, waits for one reply line after each, and prints both with a running count and the
 * round-trip milliseconds. The whole list is repeated G_seqtimes times, and -1 means
 * Integer.MAX_VALUE rounds. The socket is opened in the constructor; a failed connect there only
 * prints a stack trace.
 */
package com.bravetor.ACS.test;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

public class Client extends Thread{
	Socket sk = null;
	BufferedReader reader = null;
	PrintWriter wtr = null;
	String[][] readerAndBookBar = null;
	
	ArrayList G_cmds = null;
	int G_seqtimes = -1;
	public Client(){
		try{
			sk = new Socket("127.0.0.1",6262);
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	public Client(String ip,int port){
		try{
			sk = new Socket(ip,port);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	public Client(String ip,int port,String[][] readerAndBar){
		try{
			sk = new Socket(ip,port);
			readerAndBookBar = readerAndBar;			
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public Client(String ip,int port,ArrayList cmds,int seqtimes){
		try{
			sk = new Socket(ip,port);
			G_cmds = cmds;
			G_seqtimes = seqtimes;
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	public void run(){
		try{				
			// Replies are decoded as UTF-8, while the writer uses the platform default charset.
			reader = new BufferedReader(new InputStreamReader(sk.getInputStream(),"utf-8"));
			wtr = new PrintWriter(sk.getOutputStream());
			
			String line = null;
			String tmpStr = "";
			if (G_seqtimes == -1) {
				G_seqtimes = Integer.MAX_VALUE;
			}
			int j = 0;
			int G_count=0;
			Date tmpStartDate = new Date();
			Date tmpEndDate = new Date();
			for(int i=0;i<G_seqtimes;i++){
				for(j=0;j<G_cmds.size();j++){
					tmpStr = G_cmds.get(j)+"";
					tmpStartDate = new Date();
					System.out.println(this.getName()+" ：请求("+(++G_count)+")["+"]："+tmpStr);
					wtr.println(tmpStr);
					wtr.flush();
					if(reader!=null){
						// The next command is not sent until this reply line arrives, so each
						// thread has at most one request outstanding.
						line = reader.readLine();
						tmpEndDate = new Date();
						System.out.println(this.getName()+" ： 应答("+G_count+")["+(tmpEndDate.getTime()-tmpStartDate.getTime())+"]："+line);
					}
				}
			}
			// Closing the writer also closes the socket stream; the finally block closes the
			// socket whether or not an exception occurred.
			wtr.close();
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(sk!=null){
				try{
					sk.close();
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
	}
	public static void main(String[] args){
		// Sends two empty lines in an endless cycle, since -1 becomes Integer.MAX_VALUE rounds.
		String[] cmds = {"",""};
		Client cl = new Client("127.0.0.1",6262,new ArrayList(Arrays.asList(cmds)),-1);
		cl.start();
		
	}
}
//end class
