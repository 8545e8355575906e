/*
 * Holds application-wide settings: token key, page size, redirect attribute, message types, file
 * server access, upload mode and push target codes.
 */
package com.mobile.common.contants;

public class Contants {
	
	public static final String TOKEN_KEY = "_ZALBEZO_TOKEN_KEY_00000001";


	/**
	 * These fields are not final, so any code may change them at runtime for every user of the
	 * class.
	 */
	public static int PAGE_SIZE = 10;
	
	/**
	 * 通过redirect方式传递过程中使用的参数
	 */
	public static String REDIRECTATTRIBUTE_REQINFO = "requestinfo";
	
	/**
	 * 消息类型，一个默认的消息
	 */
	public static String MSGTYPE_DEFAULT = "0";
	
	/**
	 * 提示用户输入密匙
	 */
	public static String MSGTYPE_TOLOGIN = "2";
	
	/**
	 *  SFS参数
	 */
	public static String SFS_USERNAME = "default";
	public static String SFS_PASSWORD = "SFS_PASSWORD_PLACEHOLDER";
	public static String SFS_SERVERURL = "http://localhost:8080/simplefileserver/upload";
	public static UploadModeEnum FILE_UPLOAD_MODE = UploadModeEnum.ZALBEZO;
	
	public static String PUSH_BY_APPKEY = "1";
	public static String PUSH_BY_ALIAS ="2";
	public static String PUSH_BY_TAGS = "3";
}
