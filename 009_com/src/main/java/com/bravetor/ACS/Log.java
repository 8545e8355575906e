/*
 * Appends timestamped lines to three lazily opened text logs under the working directory: a
 * general log in logs, plus success and failure logs in their own folders. Each public method
 * opens its writer on first use through the matching init method and keeps it open for the rest of
 * the process, so a file's name is set by the date of that first call. Writers append and flush on
 * each println. When a file cannot be opened, output goes to standard error instead.
 */
package com.bravetor.ACS;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;

public class Log {
	
	private static PrintWriter log;
	
	private static PrintWriter logSuccess;
	private static PrintWriter logFailure;
	
	static {
		log = null;
		logSuccess = null;
		logFailure = null;
	}
	
	private static void init() {
		
		// An empty path made absolute resolves to the process working directory, which is the base
		// for every log folder.
		File directory = new File("");
		String currentPath = directory.getAbsolutePath();
		String separator = File.separator;
		
		int month = new Date().getMonth() + 1;
		int date = new Date().getDate();
		
		String fileName = month + "_" + date + "_" + "synchronize.log";
		
		// January's previous month is December
		String lastMonthFileName = (month == 1 ? 12 : month - 1) + "_" + date + "_" + "synchronize.log";
		// Deletes the file for the same day number one month back, e.g. 2_15 when opening 3_15, so
		// roughly one month of general logs is kept.
		File lastMonthFile = new File(currentPath + separator + "logs" + separator + lastMonthFileName);
		System.out.println(lastMonthFile.getAbsolutePath());
		if(lastMonthFile.exists()){
			lastMonthFile.delete();
		}
		
		String logFile = currentPath + separator + "logs" + separator + fileName;
		
		File fileDir = new File(currentPath + separator + "logs");
		if(!fileDir.exists()){
			// mkdir creates only the last folder, which is enough because the working directory
			// already exists.
			fileDir.mkdir();
		}
		
		try{
			log = new PrintWriter(new FileWriter(logFile,true),true);
		}catch(IOException ex){
			System.err.println("无法打开日志文件: " + logFile);
			log = new PrintWriter(System.err, true);
		}
		
	}
	
	private static void initSuccess() {
		
		File directory = new File("");
		String currentPath = directory.getAbsolutePath();
		String separator = File.separator;
		
		int year = new Date().getYear() + 1900;
		int month = new Date().getMonth() + 1;
		int date = new Date().getDate();
		
		// Success and failure names include the year and no old file is deleted, so these logs
		// accumulate.
		String fileName = year + "_" + month + "_" + date + "_" + "success.log";
		
		String logFile = currentPath + separator + "success" + separator + fileName;
		
		File fileDir = new File(currentPath + separator + "success");
		if(!fileDir.exists()){
			fileDir.mkdir();
		}
		
		try{
			logSuccess = new PrintWriter(new FileWriter(logFile,true),true);
		}catch(IOException ex){
			System.err.println("无法打开日志文件(同步成功文件): " + logFile);
			logSuccess = new PrintWriter(System.err, true);
		}
		
	}
	
	private static void initFailure() {
		
		File directory = new File("");
		String currentPath = directory.getAbsolutePath();
		String separator = File.separator;
		
		int year = new Date().getYear() + 1900;
		int month = new Date().getMonth() + 1;
		int date = new Date().getDate();
		
		String fileName = year + "_" + month + "_" + date + "_" + "failure.log";
		
		String logFile = currentPath + separator + "failure" + separator + fileName;
		
		File fileDir = new File(currentPath + separator + "failure");
		if(!fileDir.exists()){
			fileDir.mkdir();
		}
		
		try{
			logFailure = new PrintWriter(new FileWriter(logFile,true),true);
		}catch(IOException ex){
			System.err.println("无法打开日志文件(同步失败文件): " + logFile);
			logFailure = new PrintWriter(System.err, true);
		}
		
	}
	
	public static void log(String msg){
		if(log==null)
			init();
		
		log.println((new Date()).toLocaleString() + " -> " + msg);
	}
	
	public static void logSuccess(String msg){
		if(logSuccess==null)
			initSuccess();
		
		logSuccess.println((new Date()).toLocaleString() + " -> " + msg);
	}
	
	public static void logFailure(String msg){
		if(logFailure==null)
			initFailure();
		
		logFailure.println((new Date()).toLocaleString() + " -> " + msg);
	}

	/**
	 * Unlike log(String), these overloads stamp lines with Date.toString. When sign is true, they
	 * also echo the line to standard output.
	 */
	public static void log(String msg,boolean sign){
		if(log==null)
			init();
		
		log.println(new Date() + " : "+ msg);
		if(sign)
			System.out.println(new Date() + " : "+ msg);
	}

	public static void log(Throwable e,String msg){
		if(log==null)
			init();
		
		log.println(new Date() + " : 异常错误 : "+ msg);
		// Writes only the throwable's toString, not its stack trace.
		log.println(e.toString());
	}
	
	public static void logwarnning(String msg,boolean sign){
		if(log==null)
			init();
		log.println(new Date() + " : 警告 : "+ msg);
		if(sign)
			System.out.println(new Date() + " : 警告 : "+ msg);
	}

	public static void logexception(String msg,boolean sign){
		if(log==null)
			init();
		log.println(new Date() + " : 异常错误 : "+ msg);
		if(sign)
			System.out.println(new Date() + " : 异常错误 : "+ msg);
	}
	
	public static void main(String[] args) {
	}
	
}
