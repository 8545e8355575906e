/*
 * Declares a reply's code and message, with "OK" and "FAILED" constants.
 */
package com.zalbezo.SFSRes;

public interface ReturnMsg {

	   public static final String SUCCESS = "OK"; // 成功

	   public static final String FAILED = "FAILED"; // 失败

	   public String getMsg();
	    
	   public String getCode();
}
