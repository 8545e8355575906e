/*
 * Shared separator bytes, record and field size limits, the default charset name and two
 * field-kind codes, all as package-level statics.
 */
package com.bravetor.MarcUtil;

public class CONSTANTS { 
	static byte	IS1 = 0x1f; 	//子字段分割符[域结束] 
	static byte	IS2 = 0x1e; 	//域结束符
	static byte	IS3 = 0x1d; 	//记录结束符
	static int MRECLEN = 10240; 	//最大记录长度
	static int MFLDLEN = 4096;  	//最大单个字段长度
	static String ENCODE = "GB2312";//默认字符集
	static int FIXED_FIELD = 1;
	static int COMMON_FIELD = 2;
}
