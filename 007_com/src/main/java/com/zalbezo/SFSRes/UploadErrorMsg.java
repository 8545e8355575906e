/*
 * Failure reply whose code starts as FAILED and is not reassigned here, and whose message falls
 * back to a default text.
 */
package com.zalbezo.SFSRes;

import org.apache.commons.lang3.StringUtils;

public class UploadErrorMsg implements ReturnMsg{

	
	
	   String       code = FAILED;      // 响应码

	   String       msg;      // 返回信息

	    /**
	     * 
	     * @Fun 上传错误提示
	     *
	     * @param msg 为空时使用默认提示
	     */
	    public UploadErrorMsg(String msg){

	    	// isBlank treats null, empty and whitespace-only text as missing, and each of them
	    	// gets the default.
	    	if(StringUtils.isBlank(msg)){

	    		msg = "上传失败";
	    	}

	    	this.msg = msg;
	    	
	    }

	    
	    public UploadErrorMsg(){

	    	msg = "上传失败";
	    }

	   @Override
	   public String getMsg() {
	   return msg;
	   }


	   @Override
	   public String getCode() {
	   return code;
	   }
}
