/*
 * Serves two JSON lookups that let an outside login service check a library reader: UserInfoCheck
 * compares a password hash and answers with a numeric code plus profile fields, and getReader
 * returns the whole Reader when an MD5 key built from rdid, a configured static key and a time
 * value matches. Both turn the login string into a reader through getReaderByLoginId, which tries
 * card number, register name, ID-card column and work-card column in that order and stops at the
 * first hit. Settings are read from SystemOptionService on each call, and no state is kept between
 * requests.
 */
package com.bravetor.opac.controller.json;

import com.bravetor.opac.common.MD5Utils;
import com.bravetor.opac.controller.json.domain.JsonResult;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.service.ReaderService;
import com.bravetor.opac.service.SystemOptionService;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 *	cas接口封装类
 */
@RequestMapping("/guilinlib")
@Controller
public class JsonGlLibCasController {

  private final Logger log = LoggerFactory.getLogger(getClass());

  @Autowired
  public ReaderService readerService;
  
  @Autowired
  public SystemOptionService systemOptionService;
  
  @RequestMapping("/")
  @ResponseBody
  public JsonResult root(HttpServletRequest request, HttpServletResponse response) {
		return new JsonResult();
  }
  
  /**
   * 根据读者账号检查数据库中是否存在该读者账号
   * @param request
   * @param response
   * @param loginid    ---读者证号
   * @param passWord   ---密码
   * @param checkKey   ---校验码
   * @return   返回一个MAP结构， 其中：
   *             code    1:  表示校验通过
   *                       0:  表示没有该读者信息
   *                      -1:  表示校验不通过
   *                      999: 表示检验过程发生了异常
   *             user    用户信息（map），
   *                        displayName    显示名
   *                           sex         性别
   *                           mobile      手机
   *                           email       邮箱
   *                           birthday    生日
   */
  @RequestMapping("/UserInfoCheck")
  @ResponseBody
  public Map UserInfoCheck(HttpServletRequest request, HttpServletResponse response, 
  		@RequestParam(required=false, value="LoginId") String loginid, 
  		@RequestParam(required=false, value="PassWord") String passWord,  
  		@RequestParam(required=false, value="CheckKey") String checkKey) {
		Map<String,Object> result = new HashMap<String,Object>(); //返回信息
		try {
			String time = request.getParameter("time");
			Reader newReader = this.getReaderByLoginId(loginid);  //查询用户信息
			// A reader whose stored password is null falls into the code 0 branch, the same as a
			// reader that was not found.
			if(newReader != null && newReader.getRdPasswd() != null){
				String staticKey = systemOptionService.getOptionValue("commonReaderLoginStaticKey");
				String pwd = newReader.getRdPasswd();
				// When the service reports that passwords are not stored encrypted, the stored
				// value is hashed here so both sides of the comparison below are MD5 digests;
				// otherwise the stored value is compared as is and matches only if it equals the
				// MD5 of the submitted password.
				if (!readerService.isEncrypted()) {
					pwd = MD5Utils.encode(pwd);
				}
				String checkKeyCmp = MD5Utils.encode(loginid + staticKey + newReader.getRdPasswd() + time);
				String checkKeyCmp1 = MD5Utils.encode(loginid + pwd + time);
				// Success needs both the CheckKey parameter, upper-cased, to equal P2GX0773007, so
				// p2gx0773007 also passes, and the MD5 of PassWord to equal pwd; anything else
				// gives code -1 with no user entry.
				if(checkKey != null && "P2GX0773007".equals(checkKey.toUpperCase()) && 
						pwd.equals(MD5Utils.encode(passWord))){ //验证成功
					Map<String,Object> user = new HashMap<String,Object>();  //填充用户返回信息
					user.put("displayName", newReader.getRdName());  //姓名
					// An rdSex of 1 maps to M, 0 maps to F, and any other value maps to U.
					user.put("sex", (newReader.getRdSex() == 1) ? "M" : ((newReader.getRdSex() == 0) ? "F" : "U"));   //性别
					user.put("mobile", newReader.getRdLoginId());  //手机号码
					user.put("email", newReader.getRdEmail());    //电子邮件
					user.put("birthday", newReader.getRdBornDate());  //出生日期
					result.put("code", 1);
					result.put("user", user);
				}else{
					result.put("code", -1);      //验证失败
				}
			}
			else{
				result.put("code", 0);         //查询不到当前用户
				result.put("user", null);
			}
		} catch (Exception e) {
				// Any exception thrown by the lookups, the option read or the hashing ends here,
				// and the map then carries only code 999.
				result.put("code", 999);    //验证过程发生异常
		}
		return result;
  }

  
  /**
   * 根据读者账号获取读者data
	 * @param rdid
	 * @param key
	 * @param time
	 */
  @RequestMapping(value = "/getReader", method = RequestMethod.POST)
  @ResponseBody
  public Reader getReader(@RequestParam String rdid, @RequestParam String key, @RequestParam String time) {
  	// Only an installation whose GLOBAL_LIBRARY_CODE equals P2GX0773007 answers; every other
  	// installation gets a null body.
  	String glc = this.systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE");
  	if(glc.equals("P2GX0773007")) {
    	
    	//验证key是否正确：MD5(rdid|commonReaderLoginStaticKey|time)
  		String staticKey = this.systemOptionService.getOptionValue("commonReaderLoginStaticKey");
  		// For rdid R1, static key K and time T, the expected key is the MD5 of "R1|K|T". The
  		// incoming key is lower-cased before the comparison, and a mismatch returns null.
  		String md5 = MD5Utils.encode(rdid + "|" + staticKey + "|" + time);
  		if (md5.equals(key.toLowerCase())) {
  			return getReaderByLoginId(rdid);
  		} else {
  			return null;
  		}
    }
    return null;
}

  /**
   * 根据用户账号字符串查询用户信息
   * @param loginid
   * @return
   */
  private Reader getReaderByLoginId(String loginid) {
  	//尝试不同的方式查询用户信息，直到查到用户，停止查询，默认查到一个结果
		Reader reader = new Reader();
		reader.setRdid(loginid);  //读者证号查询
    Reader newReader = readerService.getReader(reader);
    
    if(newReader == null){      //没有根据证号查到
    	// A fresh Reader is built so the card-number criterion set above is not carried into the
    	// register-name query.
    	reader = new Reader();
    	reader.setRdRegisterName(loginid);  //根据注册名是否等于传入信息查找
      newReader = readerService.getReader(reader);
    }
    if(newReader == null){      //没有根据注册名查到
        // The last two lookups go by column name, so a value that matches both an ID-card number
        // and a work-card number resolves to the ID-card holder.
        newReader = readerService.getReaderByColumnName("rdcertify",loginid);  //根据身份证号查找
    }
    if(newReader == null){      //没有根据身份证号查到
    	newReader = readerService.getReaderByColumnName("workcardno",loginid);  //根据工号查找
    }
    // Null when none of the four lookups finds a reader.
    return newReader;
  }
}
