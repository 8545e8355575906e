/*
 * Checks a reader id and password for web-service callers: loginCheck returns silently on success
 * and throws a RuntimeException when every attempt fails. Spring passes the two services to
 * instance setters, which store them in static fields, so the static loginCheck works only after
 * the component has been created. The GLOBAL_LIBRARY_CODE option picks the path. One code goes to
 * two remote WSDL endpoints, first with the password as ticket and then without it. Every other
 * code uses the local login and then compares the stored password to the MD5 hex of the given one.
 * Four codes also get a final check against a configured static key.
 */
package com.bravetor.opac.common;

import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.service.ReaderService;
import com.bravetor.opac.service.SystemOptionService;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class WebserviceAuthUtils {

	/**
	 * Static so the static loginCheck can reach the beans; it stays null until Spring calls the
	 * setter.
	 */
	private static ReaderService readerService;
	private static SystemOptionService systemOptionService;
	
	@Autowired
	public void setReaderService(ReaderService readerService) {
		WebserviceAuthUtils.readerService = readerService;
	}
	
	@Autowired
	public void setSystemOptionService(SystemOptionService systemOptionService) {
		WebserviceAuthUtils.systemOptionService = systemOptionService;
	}

	/**
	 * 认证
	 * @param rdid
	 * @param password
	 * @param isMd5Encode 密码是否经MD5加密
	 * @throws RuntimeException
	 */
	public static void loginCheck(String rdid,String password,boolean isMd5Encode) throws RuntimeException{
		Reader reader=new Reader();
		reader.setRdid(rdid);
		reader.setRdPasswd(password);
		
		// Only the local login overload receives this list, and its lines make up the failure
		// message.
		List<String> messages=new ArrayList<>();
		boolean authenticated=false;
		
		/*----------------以下认证为特殊图书馆-----------------*/
		
		if("U1HNX0731005".equals(systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE"))){
			String wsdlLocation="http://authority.university.example/authority/services/simpleAuthWS?wsdl";
			String ticketAuthWsdlLocation="http://authority.university.example/authority/services/validateStWS?wsdl";
			String loginTicket=password;
			
			authenticated=readerService.login(reader, wsdlLocation, ticketAuthWsdlLocation, loginTicket);
			if(!authenticated){
				// The second try passes a null ticket instead of the password.
				authenticated=readerService.login(reader, wsdlLocation, ticketAuthWsdlLocation, null);
			}
		}else{
			authenticated=readerService.login(reader, messages,isMd5Encode);
			if(!authenticated){
				//尝试对password进行一次MD5编码再进行比较
				Reader readerByRdid=readerService.getReaderByRdid(rdid);
				// Accepts a caller who sent plain text when the stored password is its MD5 hex.
				if(readerByRdid.getRdPasswd().equals(DigestUtils.md5Hex(password)))
					authenticated=true;
			}
		}
		
		// 尝试用静态KEY进行一次认证
		if(!authenticated && ("U1HNX0731005".equals(systemOptionService
				.getOptionValue("GLOBAL_LIBRARY_CODE"))
				|| "U2SXJ0356011".equals(systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE"))
				|| "U1TJ022008".equals(systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE"))
				|| "U2ZJ0577059".equals(systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE"))
				)) {
			// trimToEmpty turns a missing or blank option into an empty string, and the isNotEmpty
			// test then skips the key comparison.
			String staticKey = StringUtils.trimToEmpty(systemOptionService.getOptionValue("commonReaderLoginStaticKey"));
			if(StringUtils.isNotEmpty(staticKey) && password != null
					&& password.equals(MD5Utils.encode(rdid+staticKey)))
				authenticated=true;
		}
		
		if(!authenticated){
			// Each message is followed by a newline after the prefix, so two messages give
			// "认证失败:a\nb\n".
			if(messages.size()>0){
				StringBuilder sb=new StringBuilder();
				for (String message : messages) {
					sb.append(message).append("\n");
				}
				throw new RuntimeException("认证失败:"+sb.toString());
			}else{
				throw new RuntimeException("认证失败");
			}
		}
	}
}
