/*
 * Sends logged-in readers who have incomplete profile data to a completion page. Unless the
 * useImproveInfomationfilter option is exactly "0", a session reader with a blank rdLoginId or
 * rdEmail is forwarded internally to /reader/improveInformation instead of reaching the requested
 * resource. Anonymous requests and readers with both fields filled in continue down the chain.
 */
package com.bravetor.opac.filter;

import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.service.ReaderService;
import com.bravetor.opac.service.SystemOptionService;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

public class ImproveInfomationFilter implements Filter {

	   @Autowired
	    public ReaderService readerService;
	   
       @Autowired
       public SystemOptionService systemOptionService;

	    @Override
	    public void doFilter(ServletRequest request, ServletResponse response,
	                         FilterChain filterChain) throws IOException, ServletException {
	        HttpServletRequest req = (HttpServletRequest) request;
	        HttpServletResponse res = (HttpServletResponse) response;
	        
	        String optionValue = systemOptionService.getOptionValue("useImproveInfomationfilter");
	        //如果不验证直接跳过
	        if(StringUtils.equals("0", optionValue)){
	            filterChain.doFilter(request, response);
	            return;
	        }
	        
	        Object sessionReader = req.getSession().getAttribute("reader");
	        // Without a session reader, this filter checks nothing and leaves login handling to
	        // other code.
	        if (sessionReader == null) {
	            filterChain.doFilter(request, response);
	            return;
	        }
	        Reader reader = (Reader)sessionReader;

	        if(StringUtils.isBlank(reader.getRdLoginId()) || StringUtils.isBlank(reader.getRdEmail())){
	            // The forward is server-side, so the browser's URL does not change, and the
	            // remaining filters in this chain are skipped for the original request.
	            request.getRequestDispatcher("/reader/improveInformation").forward(request, response);
	        }else{
	            filterChain.doFilter(request, response);
	        }
	    }
}
