/*
 * Holds text-to-speech settings as string constants, each read once from ServerConfig when the
 * class is first initialised. Later changes to the configuration are not seen while the class
 * stays loaded.
 */
package com._3e.baidu.voice;

import com.mobile.common.utils.ServerConfig;

/**
 * The username, password and app id are read under keys joined with underscores, while the rest
 * use a dot after BAIDU_VOICE. Numeric settings such as speed, pitch, volume and speaker stay
 * strings, so callers pass them on as text or parse them.
 */
public class BaiDuContants {

	/** 16进制用户名 */
	public static final String TTS_VOICE_USERNAME = ServerConfig.getValue("BAIDU_VOICE_USERNAME");

	/** 16进制密码 */
	public static final String TTS__VOICE_PASSWORD = ServerConfig.getValue("BAIDU_VOICE_PASSWORD");

	/** API 源 */
	public static final String TTS_VOICE_APPID = ServerConfig.getValue("BAIDU_VOICE_APPID");
	
	/** 请求密钥 */
	public static final String TTS_ACCESS_KEY = ServerConfig.getValue("BAIDU_VOICE.ACCESS_KEY");
	
	/** 请求安全码 */
	public static final String TTS_SECRET_KEY = ServerConfig.getValue("BAIDU_VOICE.SECRET_KEY");
	
	/** 请求授权主机 */
	public static final String TTS_AUTHHOST = ServerConfig.getValue("BAIDU_VOICE.AUTHHOST");
	
	/** 请求语言 */
	public static final String TTS_LANGUAGE = ServerConfig.getValue("BAIDU_VOICE.LANGUAGE");
	
	/** 接收音频格式 会自动降至16k */
	public static final String TTS_CLIENTTYPE = ServerConfig.getValue("BAIDU_VOICE.CLIENTTYPE");
	
	/** 语速-取值0-15，默认为5中语速 */
	public static final String TTS_SPEED = ServerConfig.getValue("BAIDU_VOICE.SPEED");
	
	/** 音调-取值0-15,默认为5中语调 */
	public static final String TTS_PITCH = ServerConfig.getValue("BAIDU_VOICE.PITCH");
	
	/** 音量-取值0-9,默认为5中音量 */
	public static final String TTS_VOLUME = ServerConfig.getValue("BAIDU_VOICE.VOLUME");
	
	/** 发音人选择-0：女声（度逍遥，基础），1：男声（度昵星，基础），3:情感合成-度逍遥，4：度丫丫，基 础 */
	public static final String TTS_PERSON = ServerConfig.getValue("BAIDU_VOICE.PERSON");
	
	/** 请求地址*/
	public static final String TTS_REQUEST_URL = ServerConfig.getValue("BAIDU_VOICE.REQUEST_URL");
	
	/** 请求ID，可以是用户设备信息  选填*/
	public static final String TTS_CUID = ServerConfig.getValue("BAIDU_VOICE.CUID");
}
