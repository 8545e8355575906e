/*
 * Appends text lines to files under the process working directory: timestamped info lines to
 * wePayLog/info, errors to wePayLog/error, and results to log/result. Each public write opens a
 * fresh append writer chain into shared static fields, writes, then closes it. The synchronized
 * methods keep one caller from replacing those fields mid-write. I/O failures are printed to
 * standard error and the message is lost.
 */
package com.bravetor.opac.common;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogUtils {
	/**
	 * The writer chain is shared by every method. It is valid only between an open call and
	 * closeWriter, and each open replaces it.
	 */
	private static FileWriter fw = null;
	private static BufferedWriter bw = null;
	private static PrintWriter pw = null;

	private static String getBinPath() {
		String path = System.getProperty("user.dir");
		return path + "/";
	}

	public static synchronized void println(String str) {
		try {
			openInfoWriter();
			pw.println(new Date().toLocaleString() + " " + str);
			closeWriter();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static synchronized void println(String str, String fileName) {
		try {
			openWriter(fileName);
			pw.println(str);
			closeWriter();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * ! 输出错误信息
	 * 
	 * @param e
	 *            异常信息
	 */
	public static synchronized void printErr(Exception e) {
		try {
			// The timestamp goes to the info file first, because println opens and closes its own
			// writer under the same reentrant lock. The error then goes to the error file, so the
			// two halves land in different files.
			printCurrentTime();

			openErrorWriter();
			e.printStackTrace(pw);
			closeWriter();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * ! 输出错误信息
	 * 
	 * @param e
	 *            异常信息
	 */
	public static synchronized void printErr(String e) {
		try {
			printCurrentTime();

			openErrorWriter();
			pw.println(e);
			closeWriter();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * ! 输出当前时间
	 */
	public static void printCurrentTime() {
		println(new Timestamp(System.currentTimeMillis()).toString());
	}

	/**
	 * ! 设置文件流
	 * 
	 * @throws Exception
	 */
	private static void openErrorWriter() throws Exception {
		// The file name holds the current date as yyyyMMdd, so each day starts a new file and
		// later writes that day append to it.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		String fileName = getBinPath() + "wePayLog/error/"
				+ sdf.format(new Date()) + ".txt";
		fw = new FileWriter(fileName, true);
		bw = new BufferedWriter(fw);
		pw = new PrintWriter(bw);
	}

	private static void openInfoWriter() throws IOException {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		String fileName = getBinPath() + "wePayLog/info/"
				+ sdf.format(new Date()) + ".txt";
		fw = new FileWriter(fileName, true);
		bw = new BufferedWriter(fw);
		pw = new PrintWriter(bw);
	}

	private static void openWriter(String fileName) throws Exception {
		// This uses the same log/result directory as printResult, so a fileName in yyyyMMdd form
		// writes into that day's result file.
		String filePath = getBinPath() + "log/result/" + fileName + ".txt";
		fw = new FileWriter(filePath, true);
		bw = new BufferedWriter(fw);
		pw = new PrintWriter(bw);
	}

	private static void closeWriter() throws Exception {
		pw.close();
		bw.close();
		fw.close();
	}

	/**
	 * ! 输出结果信息
	 * 
	 * @param e
	 *            结果信息
	 */
	public static synchronized void printResult(String e) {
		try {
			openResultWriter();
			pw.println(e);
			closeWriter();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	private static void openResultWriter() throws IOException {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		String fileName = getBinPath() + "log/result/"
				+ sdf.format(new Date()) + ".txt";
		fw = new FileWriter(fileName, true);
		bw = new BufferedWriter(fw);
		pw = new PrintWriter(bw);
	}
}
