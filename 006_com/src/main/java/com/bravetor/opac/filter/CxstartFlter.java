/*
 * Spring aspect that post-processes the result of BookMetaController.getLinkByBookrecno. After
 * that method returns normally with status 200 and non-null data, the web and open links starting
 * with one fixed host prefix, and the mobile link starting with another, are replaced by the value
 * the injected service's getRedirectUrl returns. The DTO inside the returned JsonResult is
 * modified in place, so the controller's caller receives the rewritten links.
 */
package com.bravetor.opac.filter;

import com.bravetor.opac.controller.json.domain.JsonResult;
import com.bravetor.opac.domain.BookMetaLinkDto;
import com.bravetor.opac.service.CxstarService;

import javax.servlet.http.HttpServletResponse;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Aspect
@Component
public class CxstartFlter {
	private static final Logger log = LoggerFactory.getLogger(CxstartFlter.class);
	
	@Autowired
	CxstarService cxstarService;
	
	/**
	 * getLinkByBookrecno方法后置通知
	 */
	@Pointcut("execution(* com.bravetor.opac.controller.BookMetaController.getLinkByBookrecno(..))")
    public void point() {}
	
	@AfterReturning(value ="point()" , returning = "res")
    public void doAfterReturning(JoinPoint joinPoint, JsonResult<BookMetaLinkDto> res) throws Throwable {
        
        ((MethodSignature)joinPoint.getSignature()).getMethod(); //获取被拦截的方法

        if(res.getStatus()==HttpServletResponse.SC_OK) {
        	if(res.getData()!= null){
        		
        		// Any exception is logged and swallowed, including one from a null link calling
        		// startsWith. Links rewritten before the failure stay rewritten, and later ones
        		// keep their original values.
        		try {
        			BookMetaLinkDto dto = res.getData();
        			//畅想之星链接检验
        			if(dto.getWeburl().startsWith("https://www.cxstar.com/")) {
        				dto.setWeburl(cxstarService.getRedirectUrl(dto.getWeburl()));
        			}
        			if(dto.getOpenurl().startsWith("https://www.cxstar.com/")) {
        				dto.setOpenurl(cxstarService.getRedirectUrl(dto.getOpenurl()));
        			}
        			// The mobile link is checked against a different host prefix than the web and
        			// open links.
        			if(dto.getMobileurl().startsWith("https://m.cxstar.com/")) {
        				dto.setMobileurl(cxstarService.getRedirectUrl(dto.getMobileurl()));
        			}
        		}  catch (Exception e) {
        			log.error(getClass().getSimpleName()+ "." + Thread.currentThread().getStackTrace()[1].getMethodName(), e);
        		}
        	}
    	}
        
	}
	
}
