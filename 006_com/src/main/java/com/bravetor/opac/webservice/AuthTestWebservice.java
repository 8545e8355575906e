package com.bravetor.opac.webservice;

import java.util.HashMap;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebService;

/**
 * 登录服务
 *   
 *   webservice返回数据全部使用HashMap<String, Object>
 */

@WebService
public interface AuthTestWebservice {
	
	
	/**
	 * 登录
	 * 
	 * 用户名、密码登录验证
	 * 
	 * @return HashMap
	 */
	@WebMethod      //第1步，定义成 webservice 服务
	HashMap<String, Object> login(@WebParam(name = "loginId") String loginId,
						 @WebParam(name = "password") String password);
	
	/**
	 * 通过读者账号获取读者信息
	 * 
	 * @return HashMap
	 * 			保存读者属性及读者信息
	 */
	@WebMethod      //第1步，定义成 webservice 服务
	HashMap<String,Object> getReaderInfo(@WebParam(name = "rdid") String rdid);
}
