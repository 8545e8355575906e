/*
 * Every two minutes, and only for one fixed library code, replays logged reader password changes
 * to an external account service. Each row from LogMapper.getReaderPwd gives the card id and the
 * old and new passwords in Base64. userValidate looks up the remote user id, pwdUpdate applies the
 * change, and updateLogByRdid records the success.
 */
package com.bravetor.opac.quartz;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bravetor.opac.common.Base64;
import com.bravetor.opac.mapper.LogMapper;
import com.bravetor.opac.service.ReaderService;
import com.bravetor.opac.service.SystemOptionService;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
public class PushReaderNewPwdAndOldPwd {

	private static final Logger log = LoggerFactory.getLogger(PushReaderNewPwdAndOldPwd.class);
	@Autowired
	private ReaderService readerService;
	@Autowired
	private SystemOptionService systemOptionService;
	@Autowired
	private LogMapper logMapper;
	
	@Scheduled(cron = "0 0/2 * * * ? ")
	public void doJob() {	
		String glc = systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE");
		if (!"EBJ010038".equals(glc)) {
			return;
		}
		List<Map<String,String>> readerPwd = logMapper.getReaderPwd();
		if(readerPwd.size()>0){
			 for(Map<String,String> map : readerPwd){
				String rdCardId = map.get("RDCARDID");	
				String oldPwd = base64Decoding(map.get("OLDPWD"));
				String newPwd = base64Decoding(map.get("NEWPWD"));
				//调用接口，修改密码
				try {
					// The update goes ahead only when the lookup result is non-null with status
					// "200". The remote user id is read from the JSON held in its data field.
					JSONObject userExist = readerService.userValidate(rdCardId);
					if(null != userExist){
						if ("200".equals(userExist.getString("status"))) {
							JSONObject data = JSON.parseObject(userExist.getString("data"));
							Map<String,Object> msgMap = readerService.pwdUpdate(data.getString("id"), newPwd, oldPwd);
							if ("200".equals(""+msgMap.get("status"))) {
								log.info("修改读者ID："+rdCardId+"的密码成功");
								// The log row is matched using the original encoded values, not
								// the decoded ones. When the update fails, the row is not touched.
								logMapper.updateLogByRdid(rdCardId,map.get("OLDPWD"),map.get("NEWPWD"));//回填状态
							} else {
								//读者的状态、信用、借书限额、log表的修改密码信息不做处理
								log.error(String.valueOf(msgMap.get("msg")));
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					log.error("盲文图书馆，id为："+rdCardId+"的读者，密码推送失败");
				}
			}
		}else{
			log.info("未找到需要同步的读者信息");
		}	
	}

	/**
	 * Decodes with the NO_PADDING flag and builds the string using the platform default charset.
	 */
	public String base64Decoding(String pwd){
		byte[] decode = Base64.decode(pwd,Base64.NO_PADDING);
		return new String(decode);
	}
}
