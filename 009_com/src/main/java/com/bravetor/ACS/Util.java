/*
 * Holds one shared pair of timestamps in static fields. start sets the begin time, and
 * printInterval stamps the end and prints the elapsed milliseconds after a label.
 */
package com.bravetor.ACS;

public class Util {
	public static long startTime = 0;
	public static long endTime = 0;
	
	public static void start(){
		startTime = System.currentTimeMillis();
	}
	
	public static void end(){
		endTime = System.currentTimeMillis();
	}
	
	public static void printInterval(String str){
		end();
		System.out.println(str+" 耗时: "+(endTime-startTime)+" ms.");
	}
	
	public static void main(String[] args){
	}
}
