/*
 * Prefixes the SMS content with a library signature chosen by the GLOBAL_LIBRARY_CODE option, then
 * sends through the SendSmsOperationEnum constant named by operationname and returns its result.
 */
package com.bravetor.opac.operation.judge;

import com.bravetor.opac.operation.enums.SendSmsOperationEnum;
import com.bravetor.opac.service.SystemOptionService;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class SendSmsOperationJudge {

	@Autowired
    private SystemOptionService systemOptionService;
	
	public boolean judge(String operationname, String url, String user, String password, String phone, String content, Map<String, Object> map){
		String glc = systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE");
		// Comparing from the literal tolerates a null option; any other code leaves the content
		// unchanged.
		if("P2ZJ0574007".equals(glc)){
			content = "【宁波图书馆】" + content;
		}
		if("P1LN024018".equals(glc)){
			content = "【辽宁省图书馆】" + content;
		}
		// operationname must be an exact constant name, with no prefix added; otherwise valueOf
		// throws.
		return SendSmsOperationEnum.valueOf(operationname).op(url, user, password, phone, content, map);
	}
}
